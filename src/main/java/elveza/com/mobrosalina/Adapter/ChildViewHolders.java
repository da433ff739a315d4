/*
 * Binds one child row of a thoughtbot expandable RecyclerView to product text: the constructor
 * looks up each TextView once from the inflated row, and the adapter then fills them through the
 * setters. Each setter writes straight into the view the constructor found.
 */
package elveza.com.mobrosalina.Adapter;

import android.view.View;
import android.widget.TextView;

import com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder;

import elveza.com.mobrosalina.R;

public class ChildViewHolders extends ChildViewHolder {
    public TextView textView_child;
    public TextView txtcodprod;
    public TextView txtcodauxiliar;
    public TextView txtdescricao;
    public TextView  txtcurva;
    public TextView  txtqtpedida;
    public TextView  txtqtsugestao;

    /**
     * Views are looked up once per holder, so rebinding a recycled row only calls setText. The
     * layout must contain every id used here, or the matching setter will fail.
     */
    public ChildViewHolders(View itemView) {
        super(itemView);
        txtcodprod =  itemView.findViewById(R.id.txtcodprod);
        txtcodauxiliar =  itemView.findViewById(R.id.txtcodauxiliar);
        txtdescricao =  itemView.findViewById(R.id.txtdescricao);
        txtqtpedida =  itemView.findViewById(R.id.txtqtpedida);
        txtqtsugestao =  itemView.findViewById(R.id.txtqtsugestao);
        // This field is read from the layout id txtcurva2, not txtcurva, so a rename in the layout
        // has to be matched here.
        txtcurva =  itemView.findViewById(R.id.txtcurva2);

    }
    public void setCodprod(String value) {
        txtcodprod.setText(value);
    }
    public void setCodauxiliar(String value) {
        txtcodauxiliar.setText(value);
    }
    public void setDescricao(String value) {
        txtdescricao.setText(value);
    }
    /**
     * The ordered quantity is written to txtqtpedida exactly as passed, with no number formatting.
     */
    public void setQuantidade(String value) {
        txtqtpedida.setText(value);
    }
    public void setCurva(String value) {
        txtcurva.setText(value);
    }
    public void setQtSugestao(String value) {
        txtqtsugestao.setText(value);
    }

}
