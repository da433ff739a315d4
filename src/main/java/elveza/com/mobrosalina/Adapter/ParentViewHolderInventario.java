/*
 * Group header for an expandable list that shows the group title without its first character and
 * swaps the right-hand arrow on expand and collapse.
 */
package elveza.com.mobrosalina.Adapter;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;
import com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder;

import elveza.com.mobrosalina.R;

public class ParentViewHolderInventario extends GroupViewHolder {

    public TextView textView_parent;
    ConstraintLayout layoutPai;

    public ParentViewHolderInventario(View itemView) {
        super(itemView);
        textView_parent = (TextView) itemView.findViewById(R.id.tv_parent_item);
        layoutPai = itemView.findViewById(R.id.layoutPai);
    }

    @Override
    public void expand() {
        super.expand();
        textView_parent.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_down, 0);
    }

    @Override
    public void collapse() {
        super.collapse();
        textView_parent.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_up, 0);
    }

    public void setGroupName(ExpandableGroup group) {
        // The first character is dropped without being read, so no background color is chosen. For
        // example, 1Bebidas shows Bebidas. An empty title throws.
        String titulo = group.getTitle().substring(1, group.getTitle().length());
        textView_parent.setText(titulo);
    }

    public void setGroupNameAlterado(ExpandableGroup group) {
        // Gives the same result as setGroupName.
        String titulo = group.getTitle().substring(1, group.getTitle().length());
        textView_parent.setText(titulo);
    }
}
