/* Stand-in for thoughtbot expandablerecyclerview's GroupViewHolder (not served for AndroidX by any registry):
 * the view holder of a group row; a click on the row toggles its group in the adapter, and expand()/collapse()
 * are called as the group opens or closes (subclasses redraw there). */
package com.thoughtbot.expandablerecyclerview.viewholders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GroupViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public interface OnGroupClickListener {
        boolean onGroupClick(int flatPos);
    }

    private OnGroupClickListener listener;

    public GroupViewHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
    }

    public void setOnGroupClickListener(OnGroupClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        int pos = getAdapterPosition();
        if (listener != null && pos != RecyclerView.NO_POSITION) {
            if (listener.onGroupClick(pos)) {
                expand();
            } else {
                collapse();
            }
        }
    }

    public void expand() {
    }

    public void collapse() {
    }
}
