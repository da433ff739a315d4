/*
 * Wraps a title and its Contagem_model items as one expandable-list section, adding nothing to
 * ExpandableGroup.
 */
package elveza.com.mobrosalina.Model;

import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import java.util.List;

public class RecycleDataPai extends ExpandableGroup<Contagem_model> {

    public RecycleDataPai(String title, List<Contagem_model> items) {
        super(title, items);
    }
}
