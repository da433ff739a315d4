/* Stand-in for bignerdranch recyclerview-multiselect's SwappingHolder (served only for the old support library,
 * unusable with AndroidX): a row view holder tied to the MultiSelector of its list. */
package com.bignerdranch.android.multiselector;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SwappingHolder extends RecyclerView.ViewHolder {
    private final MultiSelector multiSelector;

    public SwappingHolder(View itemView, MultiSelector multiSelector) {
        super(itemView);
        this.multiSelector = multiSelector;
    }
}
