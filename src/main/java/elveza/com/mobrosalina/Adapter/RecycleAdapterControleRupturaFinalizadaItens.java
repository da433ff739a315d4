/*
 * Shows finalized count items as expandable groups, with every group opened as its holder is
 * created. Each child's name string is split on semicolons into code, auxiliary code, description
 * and two dates for the holder. Tapping a child opens Consulta_produtos with that row's auxiliary
 * code and the branch code. Separately, a SectionIndexer over contagemList maps uppercase first
 * letters of descriptions to positions through mapIndex and sections, which runIndex builds.
 */
package elveza.com.mobrosalina.Adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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

import elveza.com.mobrosalina.Activity.Consulta_produtos;
import elveza.com.mobrosalina.Model.Contagem_model;
import elveza.com.mobrosalina.Model.RecycleDataPai;
import elveza.com.mobrosalina.Model.Ruptura_model;
import elveza.com.mobrosalina.R;
import elveza.com.mobrosalina.util.Mascaras;

public class RecycleAdapterControleRupturaFinalizadaItens extends ExpandableRecyclerViewAdapter<ParentViewHolderRuptura, ChildViewHoldersControleRupturaFinalizada> implements SectionIndexer {
    private Context mContext;
    View mView;
    List<? extends ExpandableGroup> groups;
    ExpandableGroup expGroup;
    private String[] sections;        // section Headers
    /**
     * Maps an uppercase first letter to the first index in contagemList whose description starts
     * with it.
     */
    private HashMap<String, Integer> mapIndex = new HashMap<String, Integer>();
    private List<Contagem_model> contagemList;
    private List<Contagem_model> cotacaoModelList;
    Contagem_model expchildData;
    ProgressDialog dialog;
    String codfilial;
    Mascaras mascaras = new Mascaras();

    public RecycleAdapterControleRupturaFinalizadaItens(Context context, List<? extends ExpandableGroup> groups, View view, List<Contagem_model> contagemList, String codfilial){
        super(groups);
        this.groups = groups;
        mContext = context;
        this.contagemList = contagemList;
        this.codfilial = codfilial;
    }
    ParentViewHolderRuptura parentViewHolder;
    @Override
    public ParentViewHolderRuptura onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View expListLayout = inflater.inflate(R.layout.list_contagem_itens_pai, parent, false);
        final ParentViewHolderRuptura parentViewHolder = new ParentViewHolderRuptura(expListLayout);
        // Groups start expanded, and parentViewHolder keeps only the most recently created group
        // holder.
        parentViewHolder.expand();
        this.parentViewHolder = parentViewHolder;
        return parentViewHolder;
    }
    ChildViewHoldersControleRupturaFinalizada expholder;
    @Override
    public ChildViewHoldersControleRupturaFinalizada onCreateChildViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = inflater.inflate(R.layout.list_controle_ruptura_itens_finalizada, parent, false);
        ChildViewHoldersControleRupturaFinalizada cHolder = new ChildViewHoldersControleRupturaFinalizada(mView);
        return cHolder;
    }

    @Override
    public void onBindChildViewHolder(ChildViewHoldersControleRupturaFinalizada holder, int flatPosition, ExpandableGroup expGroup, int childPosition) {
        // The cast requires every group handed to the adapter to be a RecycleDataPai.
        RecycleDataPai pai = (RecycleDataPai) expGroup;
        Contagem_model contagem_model = pai.getItems().get(childPosition);
        String stitle = expGroup.getTitle();
        expchildData = pai.getItems().get(childPosition);
        this.expGroup = expGroup;
        List<Contagem_model> children = pai.getItems();
        int count = 0;
        String codauxiliar = "";
        String produto = "";
        String descricao = "";
        String dtvenda = "";
        String dtcompra = "";
        // Name holds "codprod;codauxiliar;descricao;dtcompra;dtvenda"
        String[] ar = contagem_model.getName().split(Pattern.quote(";"));
        // count is the field index; Pattern.quote makes the semicolon literal, and parts past
        // index 4 fall through the switch with no effect.
        for (String a: ar) {
            switch(count){
                case 0:
                    produto = a;
                    holder.setCodprod(produto);
                    break;
                case 1:
                    codauxiliar = a;
                    holder.setCodauxiliar(codauxiliar);
                    break;
                case 2:
                    descricao = a;
                    holder.setDescricao(descricao);
                    break;
                case 3:
                    // The literal text "null" becomes an empty date; any other text is reformatted
                    // by converterData3String.
                    if(a.equals("null")){
                        dtcompra = "";
                    }else{
                        dtcompra = mascaras.converterData3String(a);
                    }
                    holder.setDtcompra(dtcompra);
                    break;
                case 4:
                    if(a.equals("null")){
                        dtvenda = "";
                    }else{
                        dtvenda = mascaras.converterData3String(a);
                    }
                    holder.setDtvenda(dtvenda);
                    break;
            }
            count = count + 1;
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent consulta = new Intent(mContext, Consulta_produtos.class);
                Bundle tipopedido = new Bundle();
                // The auxiliary code is read from the holder's text view when the tap happens, so
                // it matches whatever row the holder currently shows.
                tipopedido.putString("codauxiliar", holder.txtcodauxiliar.getText().toString());
                tipopedido.putString("codfilial", codfilial);
                consulta.putExtras(tipopedido);
                mContext.startActivity(consulta);
            }
        });

    }

    @Override
    public void onBindGroupViewHolder(ParentViewHolderRuptura holder, int flatPosition, ExpandableGroup group) {
        holder.setGroupName(group);
    }
    /**
     * Builds a "{DESCRICAO=...}" string for each item with HashMap.toString, then records the
     * first position of each leading letter and rebuilds the sorted sections array.
     */
    private void runIndex() {
        List<String> listaDescricao = new ArrayList<>();
        Ruptura_model listafast = new Ruptura_model();
        for (Contagem_model contagem : contagemList) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("DESCRICAO", contagem.getDescricao());
            listaDescricao.add(String.valueOf(map));
        }

        String currentIndex = "";

        for (int pos = 0; pos < contagemList.size(); pos++) {
            // First letter of the description inside "{DESCRICAO=...}"
            String cvalor = listaDescricao.get(pos).substring(11, 12).toUpperCase();
            currentIndex = cvalor;
            // The first occurrence of a letter is kept, so the section points at the earliest
            // matching row.
            if (!mapIndex.containsKey(currentIndex)) {
                mapIndex.put(currentIndex, pos);
            }
            // The sections array is rebuilt on every pass, and only the last pass leaves the final
            // sorted letters.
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
        return mapIndex.get(sections[sectionIndex]);
    }

    /**
     * Every position reports section 0.
     */
    @Override
    public int getSectionForPosition(int i) {
        return 0;
    }
    public void filter(String charText) {
        if(!charText.isEmpty()){
            List<Contagem_model> filtrados = new ArrayList<>();
            for(Contagem_model vo : contagemList){
                if(vo.getDescricao().toLowerCase().contains(charText.toLowerCase())){
                    filtrados.add(vo);
                }
            }
            contagemList = filtrados;
        }
        notifyDataSetChanged();
    }
    /**
     * Replaces contagemList with a new copy of the given list, so later changes to the caller's
     * list are not seen here.
     */
    public void setfilter(List<Contagem_model> listitem) {
        contagemList = new ArrayList<>();
        contagemList.addAll(listitem);
        notifyDataSetChanged();
    }
    public void resetList (List<Contagem_model> listwork) {
        contagemList = new ArrayList<>();
        contagemList.addAll(listwork);
        notifyDataSetChanged();
    }
    /**
     * Only notifies; the item must already have been inserted into groups by the caller.
     */
    public void add(ExpandableGroup item, int position) {
        notifyItemInserted(position);
    }
    /**
     * Finds the group by equals; if it is absent, indexOf returns -1 and groups.remove(-1) throws
     * IndexOutOfBoundsException.
     */
    public void remove(Ruptura_model item) {
        int position = groups.indexOf(item);
        groups.remove(position);
        notifyDataSetChanged();
    }
}
