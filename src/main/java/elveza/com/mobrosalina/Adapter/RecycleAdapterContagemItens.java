/*
 * Shows count items in an expandable list of RecycleDataPai groups, where each child
 * Contagem_model packs six fields into one semicolon-separated name: product code, auxiliary code,
 * description, quantity, suggestion and curve. onBindChildViewHolder splits that string into the
 * row's views. A tap finds the item's index in its group and in contagemList by product code and
 * reports both to CustomItemClickListener. The tap also remembers the child, holder and group,
 * which altera then needs to rewrite the packed string with new quantities and refresh the group
 * headers. SectionIndexer lookups rely on the letter map that runIndex builds.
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
import java.util.Set;
import java.util.regex.Pattern;

import elveza.com.mobrosalina.Model.Contagem_model;
import elveza.com.mobrosalina.Model.Cotacao_model;
import elveza.com.mobrosalina.Model.RecycleDataPai;
import elveza.com.mobrosalina.R;

public class RecycleAdapterContagemItens extends ExpandableRecyclerViewAdapter<ParentViewHolder, ChildViewHolders> implements SectionIndexer {
    /**
     * Replaced by alterarCorDepartamento; the list passed to super stays with the base class.
     */
    List<? extends ExpandableGroup> groups;
    private Context mContext;
    View mView;
    /**
     * Set by a tap to the tapped group's items, while contagemList is the flat list given to the
     * constructor.
     */
    private List<Contagem_model> itensGrupo;
    private List<Contagem_model> contagemList;
    /**
     * expchildData, expholder and expGroup keep state from the last tap, and altera reads them.
     */
    Contagem_model expchildData;
    ChildViewHolders expholder;
    ExpandableGroup expGroup;
    /**
     * Only the last created group holder is kept, so alterarCorDepartamento can update just that
     * header.
     */
    ParentViewHolder parentViewHolder;
    CustomItemClickListener mListener;
    /**
     * Maps an upper-case first letter of a description to the index of its first item in
     * contagemList.
     */
    private HashMap<String, Integer> mapIndex = new HashMap<String, Integer>();
    private String[] sections;
    public RecycleAdapterContagemItens(Context mContext, List<? extends ExpandableGroup> groups, View mView, List<Contagem_model> contagemList, CustomItemClickListener mListener) {
        super(groups);
        this.groups = groups;
        this.mContext = mContext;
        this.mView = mView;
        this.mListener = mListener;
        this.contagemList = contagemList;
    }

    @Override
    public ParentViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View recyclerViewItem = inflater.inflate(R.layout.list_contagem_itens_pai, parent, false);
        ParentViewHolder holder = new ParentViewHolder(recyclerViewItem);
        // Each header is created in the expanded state.
        holder.expand();
        parentViewHolder = holder;

        return holder;
    }

    @Override
    public ChildViewHolders onCreateChildViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View recyclerViewItem = inflater.inflate(R.layout.list_contagem_semanal_itens, parent, false);
        return new ChildViewHolders(recyclerViewItem);
    }
    @Override
    public void onBindChildViewHolder(ChildViewHolders holder, final int flatPosition, final ExpandableGroup group, final int childIndex) {
        RecycleDataPai grupo = (RecycleDataPai) group;
        final Contagem_model childData = grupo.getItems().get(childIndex);
        String nomefilho = group.getTitle();
        grupo.getItems();

        // Pattern.quote makes ";" a literal separator. For example, "10;20;D;5;3;A" sets code 10,
        // auxiliary 20, description D, quantity 5, suggestion 3 and curve A; parts past the sixth
        // are ignored, and missing parts leave those views unchanged.
        String[] P = childData.getName().split(Pattern.quote(";"));
        int count2 = 0;
        for (String Itens : P) {
            switch (count2) {
                case 0:
                    holder.setCodprod(Itens);
                    break;
                case 1:
                    holder.setCodauxiliar(Itens);
                    break;
                case 2:

                    holder.setDescricao(Itens);
                    break;
                case 3:
                    holder.setQuantidade(Itens);
                    break;
                case 4:
                    holder.setQtSugestao(Itens);
                    break;
                case 5:
                    holder.setCurva(Itens);
                    break;
            }
            ++count2;
        }


        // The listener is replaced on every bind and captures this row's group and holder.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expGroup = group;
                expholder = holder;
                int posicaoContagem = 0;
                int posicaoItem = 0;
                itensGrupo = ((RecycleDataPai) group).getItems();
                TextView txtcodProd = v.findViewById(R.id.txtcodprod);
                String codprod = txtcodProd.getText().toString();

                // posicaoItem becomes the last index in the group where the product code field of
                // the packed name equals the tapped code, and it stays 0 if nothing matches.
                for(int i = 0 ; i < itensGrupo.size();i++){
                    String[] P = itensGrupo.get(i).getName().split(Pattern.quote(";"));
                    if(codprod.equals(P[0])){
                        posicaoItem = i;
                    }
                }
                // posicaoContagem becomes the last index in contagemList with the same product
                // code, and it stays 0 if none matches.
                for(int i = 0 ; i < contagemList.size();i++){
                    String cod = contagemList.get(i).getCodProd();
                        if(codprod.equals(cod)){
                            posicaoContagem = i;
                        }
                }

                // Remembered so that a later altera call edits this child.
                expchildData = ((RecycleDataPai) group).getItems().get(posicaoItem);
                mListener.onItemClick(v, posicaoItem,posicaoContagem);

            }
        });



    }

    @Override
    public void onBindGroupViewHolder(ParentViewHolder holder, int flatPosition, ExpandableGroup group) {
        holder.setGroupName(group);
    }
    /**
     * String.valueOf on a one-entry map gives "{DESCRICAO=...}", whose first 11 characters are
     * "{DESCRICAO=", so substring(11, 12) is the description's first character. For example,
     * "batata" gives key "B".
     */
    private void runIndex(){
        List<String> result = new ArrayList<>();
        Cotacao_model nome = new Cotacao_model();
        for (Contagem_model opcao : contagemList) {
            HashMap<String, String> opcMap = new HashMap<>();
            opcMap.put("DESCRICAO", opcao.getDescricao());
            result.add(String.valueOf(opcMap));

        }

        for (int i1 = 0; i1 < contagemList.size(); i1++) {
            // Only the first index for each letter is stored, and the sorted sections array is
            // rebuilt after every item.
            String ch = result.get(i1).substring(11, 12).toUpperCase();

            if (!mapIndex.containsKey(ch)) {
                mapIndex.put(ch, i1);
            }
            Set<String> sectionLetters = mapIndex.keySet();
            ArrayList<String> sectionList = new ArrayList<>(sectionLetters);
            Collections.sort(sectionList);
            sections = new String[sectionList.size()];
            sectionList.toArray(sections);
        }
    }

    @Override
    public int getSectionForPosition(int position) {
        // Every position reports section 0.
        return 0;
    }

    @Override
    public Object[] getSections() {
        if (sections == null) {
            runIndex();
        }
        return sections;
    }

    @Override
    public int getPositionForSection(int i) {
        // i indexes the sorted letters, and the result is that letter's first item index.
        if (sections == null) {
            runIndex();
        }
        return mapIndex.get(sections[i]);
    }

    public void filter(String text) {
        // Aqui é onde nós de fato filtramos os nossos itens baseado no texto
        // de pesquisa
        // Verificamos se o texto inserido para filtro não está vazio
        if (!text.isEmpty()) {
            List<Contagem_model> filtrados = new ArrayList<>();
            for (Contagem_model contagem : contagemList) {
                // Aqui nós comparamos o nome do item com o texto digitado sem
                // case sensitive
                if (contagem.getDescricao().toLowerCase().contains(text.toLowerCase())) {
                    filtrados.add(contagem);
                }
            }
            contagemList = filtrados;
        }
        // Notificamos o adaptador através do método notifyDataSetChanged
        notifyDataSetChanged();
    }

    /**
     * setfilter and resetList replace contagemList with a copy and redraw, leaving the group data
     * unchanged.
     */
    public void setfilter(List<Contagem_model> novaLista){
        contagemList = new ArrayList<>();
        contagemList.addAll(novaLista);
        notifyDataSetChanged();
    }
    public void resetList(List<Contagem_model> novaLista){
        contagemList = new ArrayList<>();
        contagemList.addAll(novaLista);
        notifyDataSetChanged();

    }

    /**
     * Only notifies the insertion; the item itself is not stored here.
     */
    public void add(ExpandableGroup item, int position) {
        notifyItemInserted(position);

    }



    /**
     * Requires a prior tap so that expchildData, expholder and expGroup are set; position indexes
     * expGroup's items, as posicaoItem from the tap does. Fields 0, 1, 2 and 5 are kept and 3 and 4
     * are replaced, so "7;8;X;1;2;B" with 5 and 9 becomes "7;8;X;5;9;B".
     */
    public void altera(String valorpedido, String valorsugestao, int position, List<RecycleDataPai> expGroupA){

        String[] PA = expchildData.getName().split(Pattern.quote(";"));

        int count = 0;
        for (String Itens : PA) {
            switch (count) {
                case 0:
                    expchildData.setCodProd(Itens);
                    break;
                case 1:
                    expchildData.setCodAuxiliar(Itens);
                    break;
                case 2:
                    expchildData.setDescricao(Itens);
                    break;
                case 3:
                    // Quantity and suggestion are skipped because the new values take their place
                    // below.
                    break;
                case 4:
                    break;
                case 5:
                    expchildData.setCurva(Itens);
                    break;
            }
            ++count;
        }

        String objdados =  expchildData.getCodProd()+";"+expchildData.getCodAuxiliar()+";"+expchildData.getDescricao()+";"+valorpedido+";"+valorsugestao+";"+expchildData.getCurva();

        // The visible holder is updated directly before the full refresh.
        expholder.setQuantidade(valorpedido);
        expholder.setQtSugestao(valorsugestao);


        ((RecycleDataPai) expGroup).getItems().get(position).setName(objdados);
        alterarCorDepartamento(expGroupA);
        notifyDataSetChanged();

    }
    /**
     * Replaces the groups field and passes each group only to the last created header holder, so
     * that header ends showing the last group in the list.
     */
    public void alterarCorDepartamento(List<RecycleDataPai> dadosFilhos){
        // Passa o objeto recebido para a lista
        groups = dadosFilhos;

        for(ExpandableGroup objeto : groups){
            if(parentViewHolder != null){
                parentViewHolder.setGroupNameAlterado(objeto);
            }
        }

    }

    public void remove(Contagem_model item) {
        for (ExpandableGroup grupo : groups) {
            if (grupo.getItems().remove(item)) {
                notifyDataSetChanged();
                return;
            }
        }
    }

    /**
     * Always returns true after refreshing the headers and the list.
     */
    public boolean filtrar(List<RecycleDataPai> groupsParam){
        alterarCorDepartamento(groupsParam);
        notifyDataSetChanged();
        return true;
    }

    /**
     * Does nothing when group 0 is expanded; otherwise it expands group 0.
     */
    public void expandir() {
        if(isGroupExpanded(0)){
            return;
        }else{
            toggleGroup(0);
        }
    }
}
