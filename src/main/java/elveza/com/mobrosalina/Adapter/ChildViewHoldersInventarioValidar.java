/*
 * Binds one expandable-list child row for inventory validation: product codes, description,
 * packaging, three quantity slots, a date and an update marker. The constructor resolves each
 * TextView once, and the adapter then writes strings into them through the setters.
 */
package elveza.com.mobrosalina.Adapter;

import android.view.View;
import android.widget.TextView;

import com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder;

import elveza.com.mobrosalina.R;

public class ChildViewHoldersInventarioValidar extends ChildViewHolder {
    public TextView textView_child;
    public TextView txtcodprod;
    public TextView txtcodauxiliar;
    public TextView txtdescricao;
    public TextView  txtqt1;
    public TextView  txtqt2;
    public TextView  txtqt3;
    public TextView  txtembalagem;
    public TextView  txtdata;
    public TextView  txtatualizado;

    /**
     * Several fields use layout ids that differ from their names, so the ids below must match the
     * row layout.
     */
    public ChildViewHoldersInventarioValidar(View itemView) {
        super(itemView);
        txtcodprod =  itemView.findViewById(R.id.txtcodprod);
        txtcodauxiliar =  itemView.findViewById(R.id.txtcodauxiliar);
        txtdescricao =  itemView.findViewById(R.id.txtdescricao);
        // Packaging text comes from the id txtemb.
        txtembalagem =  itemView.findViewById(R.id.txtemb);
        txtqt1 =  itemView.findViewById(R.id.txtqt1);
        txtqt2 = itemView.findViewById(R.id.txtqt2);
        txtqt3 =  itemView.findViewById(R.id.txtqt3);
        // The update marker is read from txtatualiz, and the date field below is read from
        // txtdatacontagem.
        txtatualizado =  itemView.findViewById(R.id.txtatualiz);
        txtdata =  itemView.findViewById(R.id.txtdatacontagem);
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
    public void setEmbalagem(String value) {
        txtembalagem.setText(value);
    }
    /**
     * setQT1, setQT2 and setQT3 each write one independent quantity slot; none of them combines or
     * checks the others.
     */
    public void setQT1(String value) {
        txtqt1.setText(value);
    }
    public void setQT2(String value) {
        txtqt2.setText(value);
    }
    public void setQT3(String value) {
        txtqt3.setText(value);
    }
    public void setATUALIZADO (String value) {
        txtatualizado.setText(value);
    }
    public void setDATA(String value) {
        txtdata.setText(value);
    }

}
