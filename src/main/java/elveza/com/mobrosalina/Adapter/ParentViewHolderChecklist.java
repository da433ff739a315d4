/*
 * Group header for an expandable checklist that shows the group title in txtgrupo. expand and
 * collapse only defer to GroupViewHolder.
 */
package elveza.com.mobrosalina.Adapter;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;
import com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder;

import elveza.com.mobrosalina.R;

public class ParentViewHolderChecklist extends GroupViewHolder {

    public TextView textView_parent;
    public TextView txtquantgrupo;
    ConstraintLayout layoutPai;

    public ParentViewHolderChecklist(View itemView) {
        super(itemView);
        textView_parent = (TextView) itemView.findViewById(R.id.txtgrupo);
        txtquantgrupo = (TextView) itemView.findViewById(R.id.txtquantgrupo);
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

    public void setGroupName(ExpandableGroup group) {
        // The title is shown whole. Unlike the other group holders in this package, no leading
        // code character is stripped and no background color is chosen.
        String titulo = group.getTitle();
        textView_parent.setText(titulo);
    }
}
