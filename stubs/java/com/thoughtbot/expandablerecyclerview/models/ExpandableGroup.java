/* Stand-in for thoughtbot expandablerecyclerview's ExpandableGroup (not served for AndroidX by any registry):
 * a titled group of items, the header row of an ExpandableRecyclerViewAdapter. */
package com.thoughtbot.expandablerecyclerview.models;

import java.util.List;

public class ExpandableGroup<T> {
    private final String title;
    private final List<T> items;

    public ExpandableGroup(String title, List<T> items) {
        this.title = title;
        this.items = items;
    }

    public String getTitle() {
        return title;
    }

    public List<T> getItems() {
        return items;
    }

    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
}
