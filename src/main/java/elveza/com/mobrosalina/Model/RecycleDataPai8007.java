/*
 * Same section wrapper for Venda_model items: a title plus its children, passed straight to
 * ExpandableGroup.
 */
package elveza.com.mobrosalina.Model;

import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import java.util.List;

public class RecycleDataPai8007 extends ExpandableGroup<Venda_model> {

    public RecycleDataPai8007(String title, List<Venda_model> items) {
        super(title, items);
    }
}
