/*
 * Binds one expandable-list child row with product code, auxiliary code and description text, plus
 * a CheckBox driven by a string flag. The adapter sets the texts and the flag through the setters
 * after the constructor has resolved the views.
 */
package elveza.com.mobrosalina.Adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder;

import elveza.com.mobrosalina.R;

public class ChildViewHoldersControleRuptura extends ChildViewHolder {
    public TextView textView_child;
    public TextView txtcodprod;
    public TextView txtcodauxiliar;
    public TextView txtdescricao;
    /**
     * The box is set from data by setVerificado; this class attaches no listener to it.
     */
    public CheckBox cb_verificado;

    public ChildViewHoldersControleRuptura(View itemView) {
        super(itemView);
        txtcodprod =  itemView.findViewById(R.id.txtcodprod);
        txtcodauxiliar =  itemView.findViewById(R.id.txtcodauxiliar);
        txtdescricao =  itemView.findViewById(R.id.txtdescricao);
        cb_verificado =  itemView.findViewById(R.id.cb_verificado);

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
     * Only the exact string "S" checks the box, while "s", "N" or "" uncheck it. Because equals is
     * called on value, a null value throws NullPointerException.
     */
    public void setVerificado(String value) {
        if (value.equals("S")) {
            cb_verificado.setChecked(true);
        }
        else {
            cb_verificado.setChecked(false);
        }
    }
}
