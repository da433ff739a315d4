/*
 * Shows counting items grouped under expandable department headers. Each child's product code,
 * auxiliary code, description, counted quantity, suggested quantity and curve are packed into one
 * ';'-separated name string. Binding splits that string into the child row. A click finds the
 * child's index in its group and in the flat contagemList by product code, reports both indexes to
 * the listener, and remembers the clicked child, group and holder. altera must follow such a
 * click: it rewrites that child's quantities in the name string and refreshes the row. Binds and
 * clicks share mutable fields (expGroup, expchildData), so the last bound or clicked group wins.
 */
package elveza.com.mobrosalina.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.thoughtbot.expandablerecyclerview.ExpandableRecyclerViewAdapter;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import elveza.com.mobrosalina.Model.Contagem_model;
import elveza.com.mobrosalina.Model.Cotacao_model;
import elveza.com.mobrosalina.Model.RecycleDataPai;
import elveza.com.mobrosalina.R;

public class RecycleAdapterContagemItensPr extends ExpandableRecyclerViewAdapter<ParentViewHolder, ChildViewHolders>implements SectionIndexer {

    View mView;
    CustomItemClickListener mListener;
    private String[] sections;
    /**
     * Maps the upper-cased first letter of a description to the first contagemList index with that
     * letter; runIndex fills it together with sections.
     */
    private HashMap<String, Integer> mapIndex = new HashMap<>();
    /**
     * Flat list used to resolve the model index passed to the listener; filter, setfilter and
     * resetList replace it, while child rows are read from the groups given to the super
     * constructor.
     */
    private List<Contagem_model> contagemList;
    List<? extends ExpandableGroup> groups;
    private Context mContext;
    ExpandableGroup expGroup;
    Contagem_model expchildData;
    /**
     * Holds only the most recently created group holder, which alterarCorDepartamento updates.
     */
    ParentViewHolder parentViewHolder;
    /**
     * Child holder of the last click; altera writes the new quantities into it.
     */
    ChildViewHolders expholder;
    private List<Contagem_model> itensGrupo;
    /**
     * Child and group captured at click time; altera restores expchildData and expGroup from these
     * because later binds overwrite those two fields.
     */
    private Contagem_model cliqueChildData;
    private ExpandableGroup cliqueGroup;

    public RecycleAdapterContagemItensPr(Context mContext, List<? extends ExpandableGroup> groups, View mView, List<Contagem_model> cotacaoList, CustomItemClickListener onItemClick) {
        super(groups);

        this.groups = groups;
        this.mContext = mContext;
        this.mView = mView;
        this.mListener =  onItemClick;
        this.contagemList = cotacaoList;

    }

    @Override
    public ParentViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.list_contagem_itens_pai, parent, false);
        ParentViewHolder parentViewHolderG = new ParentViewHolder(view);
        parentViewHolderG.expand();
        // Each new group holder replaces the previous one in this field.
        parentViewHolder=parentViewHolderG;
        return parentViewHolderG;
    }

    @Override
    public ChildViewHolders onCreateChildViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View  view  = layoutInflater.inflate(R.layout.list_contagem_semanal_itens, parent, false);

        return new ChildViewHolders(view);
    }

    @Override
    public void onBindChildViewHolder(final ChildViewHolders holder, int flatPosition, final ExpandableGroup group, int childIndex) {
        RecycleDataPai cs = (RecycleDataPai) group;
        final Contagem_model child = cs.getItems().get(childIndex);
        String title = group.getTitle();
        // Keeps the last bound child and group; altera uses the child and group stored at the
        // last click.
        expchildData= cs.getItems().get(childIndex);
        expGroup=group;


        int y=0;
        // Pattern.quote makes ';' a literal separator. Fields go to the holder by position: 0
        // code, 1 auxiliary code, 2 description, 3 counted quantity, 4 suggestion, 5 curve. Fields
        // beyond the sixth are ignored, and missing ones leave that holder field unset by this
        // bind. Example: '123;45;ARROZ;10;12;A' sets codprod 123 and quantity 10.
        String split[] = child.getName().split(Pattern.quote(";"));
        for (String campo :split) {
           switch (y) {
                case 0:
                    holder.setCodprod(campo);
                    break;
                case 1:
                    holder.setCodauxiliar(campo);
                    break;
                case 2:
                    holder.setDescricao(campo);
                    break;
               case 3:
                   holder.setQuantidade(campo);
                   break;
               case 4:
                   holder.setQtSugestao(campo);
                   break;
               case 5:
                   holder.setCurva(campo);
                   break;

            }
            y++;

        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {



               expGroup = group;
                expholder = holder;

                RecycleDataPai cs = (RecycleDataPai) group;
                itensGrupo =cs.getItems();


                // The code is read back from the clicked row's text view rather than from the
                // bound child, then used as the key for both lookups below.
                String codprod = ((TextView) v.findViewById(R.id.txtcodprod)).getText().toString();
                int posicao = 0;



                // Only the first ';' field, the code, is matched; when several
                // rows match, the last index wins, and with no match posicao stays 0.
                for (int i = 0; i < itensGrupo.size(); i++) {
                    String split[] = itensGrupo.get(i).getName().split(Pattern.quote(";"));
                    if(codprod.equals(split[0]))
                        posicao=i;
                }

                // Same last-match, default-0 rule, but against getCodProd in contagemList, so the
                // index refers to whichever list filter, setfilter or resetList last installed.
                int posicaoModel = 0;
                for (int i = 0; i < contagemList.size(); i++) {
                    if(codprod.equals(contagemList.get(i).getCodProd())) {

                        posicaoModel=i;

                    }
                }





                // The item at posicao, not necessarily the bound child, becomes the stored click
                // target that altera works on.
                expchildData= cs.getItems().get(posicao);
                cliqueChildData = expchildData;
                cliqueGroup = group;

                // The listener gets the row view, the index inside the group and the index in
                // contagemList.
                mListener.onItemClick(v, posicao,posicaoModel);
            }
        });

    }

    @Override
    public void onBindGroupViewHolder(ParentViewHolder holder, int flatPosition, ExpandableGroup group) {
        holder.setGroupName(group);
    }

    /**
     * Keys each row by the first character of its description. String.valueOf of a one-entry
     * HashMap gives '{DESCRICAO=value}', whose index 11 is the first character of value. Example:
     * 'arroz' and 'Azeite' both key 'A', and the first one's index is kept. Every description must
     * be non-empty or substring throws.
     */
    private void runIndex() {


        List<String> compareValue = new ArrayList<String>();


        Cotacao_model caregoria = new Cotacao_model();


        for (Contagem_model contagem : contagemList) {

            Map<String, String> obj = new HashMap<String, String>();
            obj.put("DESCRICAO", contagem.getDescricao());


            compareValue.add(String.valueOf(obj));
        }

        for (int i = 0; i < contagemList.size(); i++) {

            String strItem = compareValue.get(i).substring(11, 12).toUpperCase();
            if (!mapIndex.containsKey(strItem)) {
                mapIndex.put(strItem, i);
            }

            //chaves
            Set<String> sectionLetters = mapIndex.keySet();
            ArrayList<String> sectionList = new ArrayList<String>(sectionLetters);
            Collections.sort(sectionList);
            sections = new String[sectionList.size()];
            sectionList.toArray(sections);
        }

    }


    @Override
    public Object[] getSections() {
        return sections;

    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Unboxes the first row index stored for that letter; sectionIndex must lie within
        // sections.
        return mapIndex.get(sections[sectionIndex]);
    }

    @Override
    public int getSectionForPosition(int position) {
        // Every position reports section 0.
        return 0;
    }


    /**
     * Refreshes header state through alterarCorDepartamento, which also replaces the groups
     * searched by remove, then redraws; always returns true.
     */
    public boolean filtrar(List<RecycleDataPai> groups) {

        alterarCorDepartamento(groups);

        notifyDataSetChanged();

        return true;
    }

    /**
     * Case-insensitive substring match on descricao against the current list, so repeated calls
     * narrow it further; empty text keeps the list and only redraws.
     */
    public void filter(String text) {
        if (!text.isEmpty()) {
            List<Contagem_model> filtrados = new ArrayList<>();
            for (Contagem_model contagem : contagemList) {
                if (contagem.getDescricao().toLowerCase().contains(text.toLowerCase())) {
                    filtrados.add(contagem);

                }
            }
            contagemList = filtrados;

        }
        notifyDataSetChanged();
    }

    /**
     * Copies novaLista into a new list, so later additions or removals in the caller's list do not
     * change contagemList; resetList does the same.
     */
    public void setfilter(List<Contagem_model> novaLista) {
        contagemList = new ArrayList<>();
        contagemList.addAll(novaLista);
        notifyDataSetChanged();
    }

    public void resetList(List<Contagem_model> novaLista) {
        contagemList = new ArrayList<>();
        contagemList.addAll(novaLista);
        notifyDataSetChanged();
    }

    /**
     * Only signals an insertion at i; the item must already be in the group data the library was
     * given.
     */
    public void add(ExpandableGroup item, int i){
        notifyItemInserted(i);
    }

    /**
     * Requires a prior child click, since it works on cliqueChildData, cliqueGroup and expholder.
     * Fields 0-2 and 5 of the stored name are parsed back into the model, the two quantities are
     * replaced, and the result is stored at position in the clicked group. Example:
     * '123;45;ARROZ;10;12;A' with '15' and '12' becomes '123;45;ARROZ;15;12;A'.
     */
    public void altera(String strqtcontagem, String strqtSugestao, int position, List<RecycleDataPai> group){
        expchildData = cliqueChildData;
        expGroup = cliqueGroup;



        String split[] = expchildData.getName().split(Pattern.quote(";"));
        int y = 0;
        for (String campo : split) {
            switch (y) {
                case 0:
                    expchildData.setCodProd(campo);
                    break;
                case 1:
                    expchildData.setCodAuxiliar(campo);
                    break;
                case 2:
                    expchildData.setDescricao(campo);
                    break;
                case 3:

                    break;
                case 4:

                    break;
                case 5:
                    expchildData.setCurva(campo);
                    break;

            }
            y++;
        }

        String novaDescricao = expchildData.getCodProd() + ";" + expchildData.getCodAuxiliar() + ";" + expchildData.getDescricao() + ";" + strqtcontagem + ";" + strqtSugestao + ";" + expchildData.getCurva();

        // The clicked holder shows the new quantities directly, in addition to the name stored
        // below.
        expholder.setQuantidade(strqtcontagem);
        expholder.setQtSugestao(strqtSugestao);
        RecycleDataPai cs = (RecycleDataPai) expGroup;
        cs.getItems().get(position).setName(novaDescricao);


        alterarCorDepartamento(group);
        notifyDataSetChanged();

    }

    public void expandir() {

        // Checks the last stored group and toggles it only when it is collapsed.
        boolean isExpanded = isGroupExpanded(expGroup);
        if (isExpanded) {

            return;
        }

        toggleGroup(expGroup);

    }

    /**
     * Removes the model from the first group whose item list holds it and redraws once; if no
     * group holds it, nothing changes.
     */
    public void remove(Contagem_model removido) {
        for (ExpandableGroup grupo : groups) {
            if (grupo.getItems().remove(removido)) {
                notifyDataSetChanged();
                return;
            }
        }
    }

    /**
     * Replaces the groups field with the given list, then passes each group in turn to the single
     * stored group holder, so the last group's call is the final one. If no group holder has been
     * created yet, only the field changes.
     */
    public void alterarCorDepartamento(List<RecycleDataPai> group) {
        groups=group;
        for (ExpandableGroup exp : group) {


            if (parentViewHolder != null) {
                parentViewHolder.setGroupNameAlterado(exp);
            }



        }
    }


}
