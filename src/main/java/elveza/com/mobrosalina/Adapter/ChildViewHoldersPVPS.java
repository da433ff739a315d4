/*
 * Binds one expandable-list child row showing product codes, description, quantity, item number,
 * due date and a day count, plus a status container. The constructor resolves the views, and the
 * adapter fills the texts through the setters.
 */
package elveza.com.mobrosalina.Adapter;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder;

import elveza.com.mobrosalina.R;

public class ChildViewHoldersPVPS extends ChildViewHolder {
    public TextView textView_child;
    public TextView txtcodprod;
    public TextView txtcodauxiliar;
    public TextView txtdescricao;
    public TextView  txtqtpedida;
    public TextView  txtnumitem;
    public TextView  txtdatavenc;
    public TextView  txtdias;
    /**
     * Package-private with no setter, so code in this package changes this status container by
     * reaching the field directly.
     */
    ConstraintLayout layoutStatus;

    public ChildViewHoldersPVPS(View itemView) {
        super(itemView);
        // The status container is the layout's relativeLayout14.
        layoutStatus = itemView.findViewById(R.id.relativeLayout14);
        txtcodprod =  itemView.findViewById(R.id.txtcodprod);
        txtcodauxiliar =  itemView.findViewById(R.id.txtcodauxiliar);
        txtdescricao =  itemView.findViewById(R.id.txtdescricao);
        txtqtpedida =  itemView.findViewById(R.id.txtqtpedida);
        txtdatavenc =  itemView.findViewById(R.id.txtdatavenc);
        // The item-number view is read from the id txtitem.
        txtnumitem =  itemView.findViewById(R.id.txtitem);
        txtdias =  itemView.findViewById(R.id.txtdias);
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
    public void setQuantidade(String value) {
        txtqtpedida.setText(value);
    }
    public void setNumitem(String value) {
        txtnumitem.setText(value);
    }
    public void setDataVenc(String value) {
        txtdatavenc.setText(value);
    }
    /**
     * The day count is shown as passed; any calculation from the due date happens in the caller.
     */
    public void setDias(String value) {txtdias.setText(value); }

}
