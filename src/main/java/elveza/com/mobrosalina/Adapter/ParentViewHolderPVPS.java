/*
 * Group header that colors itself by matching the exact group title. setGroupName sets the text,
 * the background and the text color for four known titles, while setGroupNameAlterado sets only
 * the background. expand and collapse swap the right-hand arrow.
 */
package elveza.com.mobrosalina.Adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;
import com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder;

import elveza.com.mobrosalina.R;

public class ParentViewHolderPVPS extends GroupViewHolder {

    public TextView textView_parent;
        ConstraintLayout layoutPai;

    public ParentViewHolderPVPS(View itemView) {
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
        String titulo = group.getTitle();
        textView_parent.setText(titulo);
        // The switch matches the whole title exactly, case and accents included, so Vence nos
        // próximos 5 dias needs the ó. Any other title sets only the text and keeps the colors the
        // recycled view had before.
        switch (titulo) {
            case "Vencido":
                layoutPai.setBackgroundColor(itemView.getResources().getColor(R.color.colorAccent));
                // White text is used here and with colorNavButton. Black text is used with
                // colorOrangeInfo and possible_result_points.
                textView_parent.setTextColor(Color.WHITE);
                break;
            case "Vencendo hoje":
                 layoutPai.setBackgroundColor(itemView.getResources().getColor(R.color.colorOrangeInfo));
                textView_parent.setTextColor(Color.BLACK);
                break;
            case "Vence nos próximos 5 dias":
                layoutPai.setBackgroundColor(itemView.getResources().getColor(R.color.possible_result_points));
                textView_parent.setTextColor(Color.BLACK);
                break;

            case "Com mais de 5 dias":
                layoutPai.setBackgroundColor(itemView.getResources().getColor(R.color.colorNavButton));
                textView_parent.setTextColor(Color.WHITE);
                break;
        }
    }

    public void setGroupNameAlterado(ExpandableGroup group) {
        // Unlike setGroupName, the title text and text color are left unchanged, and only the
        // background changes for the same four titles. An empty title throws at the substring
        // below.
        String titulo = group.getTitle();
        String cor = group.getTitle().substring(0, 1);
        switch (titulo) {
            case "Vencido":
                layoutPai.setBackgroundColor(itemView.getResources().getColor(R.color.colorAccent));
                break;
            case "Vencendo hoje":
                 layoutPai.setBackgroundColor(itemView.getResources().getColor(R.color.colorOrangeInfo));
                break;
            case "Vence nos próximos 5 dias":
                layoutPai.setBackgroundColor(itemView.getResources().getColor(R.color.possible_result_points));
                break;

            case "Com mais de 5 dias":
                layoutPai.setBackgroundColor(itemView.getResources().getColor(R.color.colorNavButton));
                break;
        }
    }
}
