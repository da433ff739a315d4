/*
 * Holds the views of one expandable-list child row with dtcadastro, banco, numvale, fiscal and
 * valor text, each filled from a string by its setter. The fields are private, so the adapter can
 * change the row only through these setters.
 */
package elveza.com.mobrosalina.Adapter;

import android.view.View;
import android.widget.TextView;

import com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder;

import elveza.com.mobrosalina.R;

public class ChildViewHolders8007 extends ChildViewHolder {
    public TextView textView_child;
    private TextView txtdtcadastro;
    private TextView txtbanco;
    private TextView txtnumvale;
    private TextView txtfiscal;
    private TextView txtvalor;

    /**
     * Resolves all five TextViews once; if an id is missing from the inflated layout, findViewById
     * returns null and that setter throws.
     */
    public ChildViewHolders8007(View itemView) {
        super(itemView);
        txtdtcadastro = itemView.findViewById(R.id.txtdtcadastro);
        txtbanco = itemView.findViewById(R.id.txtbanco);
        txtnumvale = itemView.findViewById(R.id.txtnumvale);
        txtfiscal = itemView.findViewById(R.id.txtfiscal);
        txtvalor = itemView.findViewById(R.id.txtvalor);

    }

    public void setDtcadastro(String value) {
        txtdtcadastro.setText(value);
    }
    public void setBanco(String value) {
        txtbanco.setText(value);
    }
    public void setNumvale(String value) {
        txtnumvale.setText(value);
    }
    public void setFiscal(String value) {
        txtfiscal.setText(value);
    }
    /**
     * The value is shown verbatim, so any currency or decimal formatting is the caller's job.
     */
    public void setValor(String value) {
        txtvalor.setText(value);
    }



}
