/*
 * Group header that both shows and edits a product's quantity and cost. Its group title packs a
 * color code and four semicolon-separated fields, which setGroupName spreads over a label, two
 * EditTexts and a total TextView. expand and collapse show or hide expandableLayout and swap the
 * arrow. Getters hand the edit fields and the update button to code outside the holder.
 */
package elveza.com.mobrosalina.Adapter;

import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;
import com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder;

import java.util.regex.Pattern;

import elveza.com.mobrosalina.R;

public class ParentViewHolderRateio extends GroupViewHolder {

    private SparseBooleanArray expandState = new SparseBooleanArray();
    public TextView textView_parent;
    ConstraintLayout layoutPai;
    /**
     * Editable quantity and unit cost. setGroupName fills them from the title, and setQuant and
     * setCusto overwrite them directly.
     */
    EditText txtquantidade, txtvlcusto;
    TextView txtcustototal;
    ImageButton b_atualizar;
    ConstraintLayout layoutPrincipal;
    ConstraintLayout expandableLayout;

    public ParentViewHolderRateio(View itemView) {
        super(itemView);
        textView_parent = (TextView) itemView.findViewById(R.id.tv_parent_item);
        layoutPai = itemView.findViewById(R.id.layoutPai);
        txtquantidade = (EditText) itemView.findViewById(R.id.t_quantidade);
        txtvlcusto = (EditText) itemView.findViewById(R.id.t_custo);
        txtcustototal = (TextView) itemView.findViewById(R.id.txtcustototal);
        b_atualizar = (ImageButton) itemView.findViewById(R.id.b_atualizar);
        layoutPrincipal = (ConstraintLayout) itemView.findViewById(R.id.constraintLayout3);
        expandableLayout = (ConstraintLayout) itemView.findViewById(R.id.expandableLayout);
    }

    @Override
    public void expand() {
        super.expand();
        // The visibility of expandableLayout follows the expanded state, so the detail area
        // appears only while the group is open.
        expandableLayout.setVisibility(View.VISIBLE);
        textView_parent.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_down, 0);
    }

    @Override
    public void collapse() {
        super.collapse();
        expandableLayout.setVisibility(View.GONE);
        textView_parent.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_up, 0);
    }

    public void setGroupName(ExpandableGroup group) {
        //0.produto;
        //1.Quantidade;
        //2.Vlcusto;
        //3.Custo;
        String titulo = group.getTitle().substring(1, group.getTitle().length());
        // i counts the fields, so each field goes to its own view by position.
        int i = 0;
        // Pattern.quote makes the separator literal. Example: 1Arroz;10;2,50;N puts Arroz in the
        // label, 10 in quantity, 2,50 in cost and empty text in the total, on a
        // possible_result_points background. Fields after the fourth are ignored and missing ones
        // leave their views unchanged. Because String.split drops trailing empty fields, 0Arroz;;;
        // sets only the label.
        for (String retorno : titulo.split(Pattern.quote(";"))) {
            switch (i) {
                case 0:
                    textView_parent.setText(retorno);
                    break;
                case 1:
                    // N marks a missing value and is shown as empty text.
                    retorno = retorno.equals("N") ? "" : retorno;
                    txtquantidade.setText(retorno);
                    break;
                case 2:
                    retorno = retorno.equals("N") ? "" : retorno;
                    txtvlcusto.setText(retorno);
                    break;
                case 3:
                    retorno = retorno.equals("N") ? "" : retorno;
                    txtcustototal.setText(retorno);
                    break;
            }
            i += 1;
        }

        // The first character of the title is the color code: 1 gives possible_result_points, 2
        // gives colorNavButton, and anything else gives white.
        String cor = group.getTitle().substring(0, 1);

        layoutPai.setBackgroundColor(itemView.getResources().getColor(R.color.white));
        if (cor.equals("1")) {
            layoutPai.setBackgroundColor(itemView.getResources().getColor(R.color.possible_result_points));
        } else if (cor.equals("2")) {
            layoutPai.setBackgroundColor(itemView.getResources().getColor(R.color.colorNavButton));
        } else {
            layoutPai.setBackgroundColor(itemView.getResources().getColor(R.color.white));
        }
    }

    public void setGroupNameAlterado(ExpandableGroup group) {

        String titulo = group.getTitle().substring(1, group.getTitle().length());
        int i = 0;
        for (String retorno : titulo.split(Pattern.quote(";"))) {
            switch (i) {
                case 0:
                    textView_parent.setText(retorno);
                    break;
                case 1:
                    retorno = retorno.equals("N") ? "" : retorno;
                    txtquantidade.setText(retorno);
                    break;
                case 2:
                    retorno = retorno.equals("N") ? "" : retorno;
                    txtvlcusto.setText(retorno);
                    break;
                case 3:
                    retorno = retorno.equals("N") ? "" : retorno;
                    txtcustototal.setText(retorno);
                    break;
            }
            i += 1;
        }

        String cor = group.getTitle().substring(0, 1);
        // Unlike setGroupName, a code other than 0, 1 or 2 keeps the current background.
        if (cor.equals("1")) {
            layoutPai.setBackgroundColor(itemView.getResources().getColor(R.color.possible_result_points));
        } else if (cor.equals("2")) {
            layoutPai.setBackgroundColor(itemView.getResources().getColor(R.color.colorNavButton));
        } else if (cor.equals("0")) {
            layoutPai.setBackgroundColor(itemView.getResources().getColor(R.color.white));
        }
    }

    /**
     * Writes the value as given. Unlike setGroupName, an N is not turned into empty text here.
     */
    public void setQuant(String quant){
        txtquantidade.setText(quant);
    }

    public void setCusto(String custo){
        txtvlcusto.setText(custo);
    }

    /**
     * These getters return the holder's own widgets, so code outside the holder can read the typed
     * quantity and cost or act on the update button.
     */
    public EditText getQuant(){return txtquantidade;}

    public EditText getCusto(){return txtvlcusto;}

    public ImageButton getB_atualizar(){return b_atualizar;}
}
