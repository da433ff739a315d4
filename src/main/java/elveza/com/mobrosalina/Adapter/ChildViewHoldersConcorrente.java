/*
 * Holds one expandable-list child row showing codprod, codauxiliar, descricao, preco and
 * observacao text. The constructor resolves each view once, and the adapter then writes strings
 * into them through the setters.
 */
package elveza.com.mobrosalina.Adapter;

import android.view.View;
import android.widget.TextView;

import com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder;

import elveza.com.mobrosalina.R;

public class ChildViewHoldersConcorrente extends ChildViewHolder {
    public TextView textView_child;
    public TextView txtcodprod;
    public TextView txtcodauxiliar;
    public TextView txtdescricao;
    public TextView  txtpreco;
    public TextView  txtobservacao;

    /**
     * Each view must exist in the inflated layout; otherwise its field is null and the matching
     * setter throws.
     */
    public ChildViewHoldersConcorrente(View itemView) {
        super(itemView);
        txtcodprod =  itemView.findViewById(R.id.txtcodprod);
        txtcodauxiliar =  itemView.findViewById(R.id.txtcodauxiliar);
        txtdescricao =  itemView.findViewById(R.id.txtdescricao);
        txtpreco =  itemView.findViewById(R.id.txtpreco);
        txtobservacao =  itemView.findViewById(R.id.txtobservacao);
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
     * The price is shown exactly as passed, so formatting has to happen before this call.
     */
    public void setPreco(String value) {
        txtpreco.setText(value);
    }
    public void setObservacao(String value) {
        txtobservacao.setText(value);
    }

}
