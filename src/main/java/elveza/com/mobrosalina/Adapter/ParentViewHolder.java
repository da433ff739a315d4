/*
 * Binds a group header of an expandable list. The group title carries a one-character color code
 * followed by the text to show, and the header background is picked from that code. expand and
 * collapse swap the arrow drawable at the right of the title.
 */
package elveza.com.mobrosalina.Adapter;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;
import com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder;

import elveza.com.mobrosalina.R;

public class ParentViewHolder extends GroupViewHolder {

    public TextView textView_parent;
    ConstraintLayout layoutPai;

    public ParentViewHolder(View itemView) {
        super(itemView);
        textView_parent = (TextView) itemView.findViewById(R.id.tv_parent_item);
        layoutPai = itemView.findViewById(R.id.layoutPai);
    }

    @Override
    public void expand() {
        super.expand();
        // The drawable goes in the right-hand slot, and the zeros leave the other three slots
        // empty.
        textView_parent.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_down, 0);
    }

    @Override
    public void collapse() {
        super.collapse();
        textView_parent.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_up, 0);
    }

    public void setGroupName(ExpandableGroup group) {
        // Example: the title 1Frutas shows Frutas on a possible_result_points background. Code 2
        // gives colorNavButton and any other code gives white. An empty title throws here.
        String titulo = group.getTitle().substring(1, group.getTitle().length());
        textView_parent.setText(titulo);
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
        textView_parent.setText(titulo);
        String cor = group.getTitle().substring(0, 1);
        // Unlike setGroupName, a code other than 0, 1 or 2 leaves the background as it was, which
        // on a recycled view can be another group's color.
        if (cor.equals("1")) {
            layoutPai.setBackgroundColor(itemView.getResources().getColor(R.color.possible_result_points));
        } else if (cor.equals("2")) {
            layoutPai.setBackgroundColor(itemView.getResources().getColor(R.color.colorNavButton));
        } else if (cor.equals("0")) {
            layoutPai.setBackgroundColor(itemView.getResources().getColor(R.color.white));
        }
    }
}
