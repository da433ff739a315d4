/*
 * Header row for the expandable groups of a grouped recycler list. The group title carries a
 * one-character prefix that is cut off before display. Expanding and collapsing the group swap the
 * arrow icon drawn at the right end of the title. The library calls the expand and collapse
 * overrides, and the adapter picks which setter fills the row.
 */
package elveza.com.mobrosalina.Adapter;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;
import com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder;

import elveza.com.mobrosalina.R;

public class ParentViewHolderRuptura extends GroupViewHolder {

    public TextView textView_parent;
    ConstraintLayout layoutPai;

    public ParentViewHolderRuptura(View itemView) {
        super(itemView);

        textView_parent = itemView.findViewById(R.id.tv_parent_item);
        layoutPai = itemView.findViewById(R.id.layoutPai);
    }

    @Override
    public void expand(){
        super.expand();

        // The icon goes in the end slot only, and the other three slots are cleared to 0. Without
        // calling this, the arrow keeps whatever state the recycled view last showed.
        textView_parent.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_down, 0);
    }

    @Override
    public void collapse() {
        super.collapse();
        textView_parent.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_up,0);
    }

    public void setGroupName(ExpandableGroup Parent){
        // Drops the first character, so "3Bebidas" is shown as "Bebidas". A title of length 0
        // makes substring(1, 0) throw StringIndexOutOfBoundsException.
        String titulo =  Parent.getTitle().substring(1,Parent.getTitle().length());
        textView_parent.setText(titulo);
        String ordem = Parent.getTitle().substring(0,1);
        layoutPai.setBackgroundColor(itemView.getResources().getColor(R.color.white));
    }

    /**
     * Same text as setGroupName, but the row background is left untouched, so a recycled view
     * keeps its previous colour.
     */
    public void setGroupNameAlterado(ExpandableGroup Parent){
        String titulo =  Parent.getTitle().substring(1,Parent.getTitle().length());
        textView_parent.setText(titulo);
        String ordem = Parent.getTitle().substring(0,1);
    }

}
