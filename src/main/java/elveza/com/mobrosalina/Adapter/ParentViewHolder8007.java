/*
 * Holds the three TextViews of a group header in an expandable list and fills them from plain
 * strings given by the caller. expand and collapse only defer to GroupViewHolder, and no text is
 * taken from an ExpandableGroup here.
 */
package elveza.com.mobrosalina.Adapter;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder;

import elveza.com.mobrosalina.R;

public class ParentViewHolder8007 extends GroupViewHolder {

    public TextView textView_parent;
    public TextView txtdadosOperador;
    public TextView txtvaloroperador;
    ConstraintLayout layoutPai;

    public ParentViewHolder8007(View itemView) {
        super(itemView);
        textView_parent = (TextView) itemView.findViewById(R.id.txtdadoscaixa);
        txtdadosOperador = (TextView) itemView.findViewById(R.id.txtdadosoperador);
        txtvaloroperador = (TextView) itemView.findViewById(R.id.txtvaloroperador);
        layoutPai = itemView.findViewById(R.id.layoutPai);
    }

    @Override
    public void expand() {
        super.expand();
    }

    @Override
    public void collapse() {
        super.collapse();
    }

    public void setGroupName(String nome) {
        // The name goes into the txtdadoscaixa view.
        textView_parent.setText(nome);
    }

    public void setDadosOperador(String dado) {
        txtdadosOperador.setText(dado);
    }

    public void setValorOperador(String valor) {
        txtvaloroperador.setText(valor);
    }
}
