/*
 * Section wrapper for Checklist_model items: the title and child list go unchanged to
 * ExpandableGroup.
 */
package elveza.com.mobrosalina.Model;

import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import java.util.List;

public class RecycleDataPaiChecklist extends ExpandableGroup<Checklist_model> {

    public RecycleDataPaiChecklist(String title, List<Checklist_model> items) {
        super(title, items);
    }
}
