/*
 * Binds a two-level expandable list. Each group is a RecycleDataPai8007 whose title holds
 * marker-tagged tokens joined by ';', and each child is a Venda_model whose name holds positional
 * ';'-separated fields. The library superclass owns the groups passed to the constructor and
 * drives the create and bind calls. A separate Venda_model list feeds a first-letter index for
 * SectionIndexer and can be filtered or replaced, but the rows drawn come only from the groups.
 */
package elveza.com.mobrosalina.Adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;

import com.thoughtbot.expandablerecyclerview.ExpandableRecyclerViewAdapter;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import elveza.com.mobrosalina.Model.RecycleDataPai8007;
import elveza.com.mobrosalina.Model.Venda_model;
import elveza.com.mobrosalina.R;
import elveza.com.mobrosalina.util.Mascaras;

public class RecycleAdapterRelatorio_8007 extends ExpandableRecyclerViewAdapter<ParentViewHolder8007, ChildViewHolders8007>
        implements SectionIndexer {

    Mascaras mascaras = new Mascaras();
    private List<Venda_model> cotacaoModelList;
    /**
     * Read only by runIndex and filter. Replacing it through filter, setfilter or resetList leaves
     * the groups drawn by the superclass unchanged.
     */
    private List<Venda_model> contagemList;
    ParentViewHolder8007 parentViewHolder;
    ExpandableGroup expGroup = null;
    ChildViewHolders8007 expholder = null;
    private Context mContext;
    List<? extends ExpandableGroup> groups;
    Venda_model expchildData = null;
    View mView;
    String codfilial;

    private String[] sections;
    ProgressDialog dialog;

    /**
     * Maps the upper-cased first letter of an operator name to the first contagemList index where
     * that letter occurs.
     */
    private HashMap<String, Integer> mapIndex = new HashMap<String, Integer>();


    public RecycleAdapterRelatorio_8007(Context context,
                                        List<? extends ExpandableGroup> groups, View view, List<Venda_model> objetos, String fcodfilial) {
        super(groups);
        this.groups = groups;
        this.mContext = context;
        this.contagemList = objetos;
        this.codfilial = fcodfilial;
    }


    @Override
    public ParentViewHolder8007 onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        View mView = LayoutInflater.from(mContext).inflate(R.layout.list_relatorio_8007_pai, parent, false);
        ParentViewHolder8007 parentViewHolders = new ParentViewHolder8007(mView);
        parentViewHolders.expand();
        parentViewHolder = parentViewHolders;
        return parentViewHolders;
    }

    @Override
    public ChildViewHolders8007 onCreateChildViewHolder(ViewGroup parent, int viewType) {
        mView = LayoutInflater.from(mContext).inflate(R.layout.list_relatorio_8007, parent, false);
        return new ChildViewHolders8007(mView);
    }

    @Override
    public void onBindChildViewHolder(ChildViewHolders8007 holder, int flatPosition, ExpandableGroup group, int childIndex) {
        RecycleDataPai8007 recycleDataPai = ((RecycleDataPai8007) group);
        Venda_model childData = recycleDataPai.getItems().get(childIndex);
        String groupName = group.getTitle();
        expchildData = recycleDataPai.getItems().get(childIndex);
        expGroup = group;
        List<Venda_model> itens = recycleDataPai.getItems();

        // campos separados por ";": data, banco, vale, fiscal, valor
        String[] dados = childData.getName().split(Pattern.quote(";"));


        // cont is the field's position in dados, so each value reaches the setter for its slot.
        // Fields past index 4 are ignored. split drops trailing empty fields, so a name like
        // "d;b;;;" gives two fields and only the first two setters run.
        int cont = 0;
        for (String valor : dados) {
            switch (cont) {
                case 0:
                    holder.setDtcadastro(valor);
                    break;
                case 1:
                    holder.setBanco(valor);
                    break;
                case 2:
                    holder.setNumvale(valor);
                    break;
                case 3:
                    holder.setFiscal(valor);

                    break;
                case 4:
                    // "12.5" is shown through Mascaras with two decimals. Non-numeric text here
                    // makes Double.valueOf throw NumberFormatException.
                    holder.setValor(mascaras.arredondamentoComPontoDuasCasasString(Double.valueOf(valor)));
                    break;

            }
            cont++;
        }


        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
    }


    @Override
    public void onBindGroupViewHolder(ParentViewHolder8007 holder, int flatPosition, ExpandableGroup group) {

        // Each token is classified by its marker. A token with TITULO becomes the group name with
        // the marker stripped, and one with UNITARIO is parsed and shown with two decimals.
        // Anything else is treated as operator data. For example, "TITULOabc;UNITARIO12.5;x" gives
        // the name "abc", a value from 12.5 and operator data "x".
        String[] dadosgroup = group.getTitle().split(Pattern.quote(";"));
        for (String valorgroup : dadosgroup) {
            if (valorgroup.contains("TITULO")) {
                holder.setGroupName(valorgroup.replace("TITULO", ""));
            } else {
                if (valorgroup.contains("UNITARIO")) {
                    holder.setValorOperador(mascaras.arredondamentoComPontoDuasCasasString(Double.valueOf(valorgroup.replace("UNITARIO", ""))));
                }else{

                    holder.setDadosOperador(valorgroup);

                }

            }
        }

    }

    /**
     * Each operator name is wrapped in a one-entry HashMap and converted to text, so "abc" yields
     * "{DESCRICAO=abc}".
     */
    private void runIndex() {
        List<String> list = new ArrayList<String>();
        Venda_model recyclerModel = new Venda_model();
        HashMap<String, String> map = null;
        for (Venda_model venda : contagemList) {
            map = new HashMap<String, String>();
            map.put("DESCRICAO", venda.getOPERADORA());
            list.add(String.valueOf(map));
        }


        for (int x = 0; x < contagemList.size(); x++) {
            // The prefix "{DESCRICAO=" is 11 characters long, so this takes the operator's first
            // letter, and 'a' becomes "A". An empty name yields "}", and a null one yields "N"
            // from the text "null".
            String ch = list.get(x).substring(11, 12);
            ch = ch.toUpperCase();
            if (!mapIndex.containsKey(ch)) {
                mapIndex.put(ch, x);
            }

            // Sections are rebuilt on every pass, so after the last pass they hold mapIndex's keys
            // in sorted order.
            Set<String> sectionLetters = mapIndex.keySet();

            ArrayList<String> sectionList = new ArrayList<String>(sectionLetters);

            Collections.sort(sectionList);

            sections = new String[sectionList.size()];

            sectionList.toArray(sections);
        }

    }

    @Override
    public int getSectionForPosition(int position) {
        // Reports section 0 for every position.
        return 0;
    }

    @Override
    public Object[] getSections() {
        // Null until runIndex has filled it.
        return sections;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Returns the first contagemList index recorded for that section's letter.
        return mapIndex.get(sections[sectionIndex]);

    }

    /**
     * Matches the query as a substring of the operator name, ignoring case. Each call narrows the
     * current contagemList, so repeated calls compound until setfilter or resetList restores a
     * full list. An empty query changes nothing but still triggers a refresh.
     */
    public void filter(String query) {

        if (!query.isEmpty()) {
            List<Venda_model> filtrados = new ArrayList<>();

            for(Venda_model venda: contagemList){

                if (venda.getOPERADORA().toLowerCase().contains(query.toLowerCase())) {
                    filtrados.add(venda);
                }

            }
            contagemList = filtrados;
        }
        notifyDataSetChanged();
    }

    /**
     * Copies the entries, so later edits to the caller's list are not seen here.
     */
    public void setfilter(List<Venda_model> listitem1) {

        contagemList = new ArrayList<>();
        contagemList.addAll(listitem1);
        notifyDataSetChanged();
    }

    /**
     * The item is not stored; the view is only told that a row was inserted at position.
     */
    public void add(ExpandableGroup item, int position) {
        notifyItemInserted(position);
    }

    /**
     * Uses the model's equals to remove the first match from the first group that holds it, then
     * redraws. If no group holds it, nothing happens.
     */
    public void remove(Venda_model venda_model) {
        for (ExpandableGroup grupo : groups) {
            if (grupo.getItems().remove(venda_model)) {
                notifyDataSetChanged();
                return;
            }
        }
    }

    /**
     * Does the same copy and refresh as setfilter.
     */
    public void resetList(List<Venda_model> listitem1) {
        this.contagemList = new ArrayList<>();
        this.contagemList.addAll(listitem1);
        notifyDataSetChanged();
    }

}
