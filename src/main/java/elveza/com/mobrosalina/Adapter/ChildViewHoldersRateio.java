/*
 * Binds one expandable-list child row for rateio data: product codes, description, price,
 * percentage, weight, cost and an editable pfuturo field. The constructor resolves eight views,
 * and the adapter fills the row through the setters. The ICMS, CMV and total-cost setters check
 * their field for null before writing.
 */
package elveza.com.mobrosalina.Adapter;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder;

import elveza.com.mobrosalina.R;

public class ChildViewHoldersRateio extends ChildViewHolder {
    public TextView textView_child;
    public TextView txtcodprod;
    public TextView txtcodauxiliar;
    public TextView txtdescricao;
    public TextView  txtpreco;
    public TextView  txtperc;
    public TextView  txtpeso;
    public TextView  txticmssaida;
    public TextView  txticmsent;
    /**
     * txticmssaida, txticmsent, txtcmv and txtvlcustot are not looked up in the constructor. They
     * hold a view only if other code assigns these public fields.
     */
    public TextView  txtcmv;
    public TextView  txtvlcusto;
    public TextView  txtvlcustot;
    /**
     * An EditText, so the user can type in it; setpFuturo overwrites whatever was typed whenever
     * the row is rebound.
     */
    public EditText t_pfuturo;

    public ChildViewHoldersRateio(View itemView) {
        super(itemView);
        txtcodprod =  itemView.findViewById(R.id.txtcodprod);
        txtcodauxiliar =  itemView.findViewById(R.id.txtcodauxiliar);
        txtdescricao =  itemView.findViewById(R.id.txtdescricao);
        txtpreco =  itemView.findViewById(R.id.txtpreco);
        txtperc =  itemView.findViewById(R.id.txtperc);
        txtpeso =  itemView.findViewById(R.id.txtpeso);
        // The cost view comes from the id txtcusto.
        txtvlcusto =  itemView.findViewById(R.id.txtcusto);
        t_pfuturo =  itemView.findViewById(R.id.t_pfuturo);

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
    public void setPerc(String value) {
        txtperc.setText(value);
    }
    public void setPeso(String value) {
        txtpeso.setText(value);
    }
    /**
     * Writes only when the field holds a view; while it is null the call does nothing instead of
     * throwing.
     */
    public void setIcmss(String value) {
        if (txticmssaida != null) txticmssaida.setText(value);
    }
    public void setIcmse(String value) {
        if (txticmsent != null) txticmsent.setText(value);
    }
    public void setCusto(String value) {
        txtvlcusto.setText(value);
    }
    /**
     * Guarded like the ICMS setters, so this call is skipped while txtvlcustot is null.
     */
    public void setCustot(String value) {
        if (txtvlcustot != null) txtvlcustot.setText(value);
    }
    public void setCmv(String value) {
        if (txtcmv != null) txtcmv.setText(value);
    }
    /**
     * setText replaces the current contents of the EditText, including any text the user typed.
     */
    public void setpFuturo(String value) {t_pfuturo.setText(value);}
    public void setPreco(String value) {txtpreco.setText(value);}

}
