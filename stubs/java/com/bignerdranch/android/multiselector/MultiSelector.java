/* Stand-in for bignerdranch recyclerview-multiselect's MultiSelector (served only for the old support library,
 * unusable with AndroidX): the selection mode shared by the rows of a list. */
package com.bignerdranch.android.multiselector;

public class MultiSelector {
    private boolean selectable;

    public boolean isSelectable() {
        return selectable;
    }
}
