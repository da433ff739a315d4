/*
 * Binds one expandable-list child row with product codes, description and the dtcompra and dtvenda
 * date texts. The constructor resolves the five TextViews once, and the adapter fills them through
 * the setters.
 */
package elveza.com.mobrosalina.Adapter;

import android.view.View;
import android.widget.TextView;

import com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder;

import elveza.com.mobrosalina.R;

public class ChildViewHoldersControleRupturaFinalizada extends ChildViewHolder {
    public TextView textView_child;
    public TextView txtcodprod;
    public TextView txtcodauxiliar;
    public TextView txtdescricao;
    public TextView  txtdtcompra;
    public TextView  txtdtvenda;

    /**
     * If a recycled row is rebound, the adapter must call every setter again, or the old texts
     * remain on screen.
     */
    public ChildViewHoldersControleRupturaFinalizada(View itemView) {
        super(itemView);
        txtcodprod =  itemView.findViewById(R.id.txtcodprod);
        txtcodauxiliar =  itemView.findViewById(R.id.txtcodauxiliar);
        txtdescricao =  itemView.findViewById(R.id.txtdescricao);
        txtdtcompra =  itemView.findViewById(R.id.txtdtcompra);
        txtdtvenda =  itemView.findViewById(R.id.txtdtvenda);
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
     * The date string is shown verbatim, so its formatting is decided by the caller.
     */
    public void setDtcompra(String value) {
        txtdtcompra.setText(value);
    }
    public void setDtvenda(String value) {
        txtdtvenda.setText(value);
    }
}
