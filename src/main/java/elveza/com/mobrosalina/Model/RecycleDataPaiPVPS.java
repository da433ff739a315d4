/*
 * Expandable-list section of PVPS_model items that sorts by title: compareTo uses case-sensitive
 * String order, so "Z" comes before "a".
 */
package elveza.com.mobrosalina.Model;

import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import java.util.List;

public class RecycleDataPaiPVPS extends ExpandableGroup<PVPS_model> implements Comparable<RecycleDataPaiPVPS> {

    public RecycleDataPaiPVPS(String title, List<PVPS_model> items) {
        super(title, items);
    }

    @Override
    public int compareTo(RecycleDataPaiPVPS outro) {
        return getTitle().compareTo(outro.getTitle());
    }
}
