/*
 * Feeds an expandable list of RecycleDataPai groups with Contagem_model children, whose
 * semicolon-separated names show code, auxiliary code, description and a checked flag. A checkbox
 * click matches the displayed code against the first field of each item in the group and reports
 * that index to the CustomItemClickListenerRup. It then rewrites a name so its fourth field
 * becomes "S" or "N". The click keeps its group, holder and item in fields that altera reuses to
 * rebuild a record and restyle headers through the last created group holder. filter, setfilter
 * and resetList manage a separate contagemList, which runIndex turns into a letter index.
 */
package elveza.com.mobrosalina.Adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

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

public class RecycleAdapterControleRupturaItensDep extends ExpandableRecyclerViewAdapter<ParentViewHolder, ChildViewHoldersControleRuptura> implements SectionIndexer {
    /**
     * The same list is given to the superclass. alterarCorDepartamento later points this field
     * elsewhere, and remove searches whichever list it holds.
     */
    List<? extends ExpandableGroup> groups;
    String cod;
    private Context mContext;
    private List<Contagem_model> contagemList;
    private List<Contagem_model> itensGrupo;
    private SparseBooleanArray mCheckedItems;
    private String[] sections;
    /**
     * Holds the first contagemList index for each upper-case leading letter; nothing here clears
     * it.
     */
    private HashMap<String, Integer> mapIndex = new HashMap<>();
    String chamadaWS;
    TextView textProgress;
    AlphaAnimation inAnimation;
    AlphaAnimation outAnimation;
    String numContagem;
    CustomItemClickListenerRup mListener;
    String verificado, codfunc;
    Double codfilial;
    String departamento = "";
    /**
     * The item from the last bind or click; altera reads it and rewrites its fields.
     */
    Contagem_model expchildData;
    ConstraintLayout progressBarHolder;
    ProgressDialog dialog;
    ExpandableGroup expGroup;
    String codprod;
    /**
     * Set only in the checkbox listener, so altera depends on a prior click.
     */
    ChildViewHoldersControleRuptura expholder;
    View mView;
    ParentViewHolder parentViewHolder;

    public RecycleAdapterControleRupturaItensDep(Context mContext, List<? extends ExpandableGroup> groups, View view, List<Contagem_model> list, CustomItemClickListenerRup listener) {
        super(groups);
        this.groups = groups;

        this.mContext = mContext;
        mListener = listener;
        this.contagemList = list;
    }

    @Override
    public ParentViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.list_contagem_itens_pai, parent, false);
        ParentViewHolder parentViewHolder = new ParentViewHolder(view);
        parentViewHolder.expand();
        this.parentViewHolder = parentViewHolder;
        return parentViewHolder;
    }

    @Override
    public ChildViewHoldersControleRuptura onCreateChildViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Overwritten on every inflation; the click listener passes this latest row to the
        // listener.
        mView = inflater.inflate(R.layout.list_controle_ruptura_itens, parent, false);

        return new ChildViewHoldersControleRuptura(mView);
    }

    @Override
    public void onBindChildViewHolder(ChildViewHoldersControleRuptura holder, int flatPosition, ExpandableGroup group, int childIndex) {

        // Every group must be a RecycleDataPai, or the cast throws ClassCastException.
        RecycleDataPai expandableGroup = (RecycleDataPai) group;
        Contagem_model childData =
                expandableGroup.getItems().get(childIndex);

        String desc = group.getTitle();

        expchildData = expandableGroup.getItems().get(childIndex);
        expGroup = group;
        List<Contagem_model> items = expandableGroup.getItems();

        String[] newString;
        String delimiter = ";";// The pattern to use to split the string into pieces.
        // For example, "123;789;ARROZ;N" sets code 123, auxiliary 789, description ARROZ and
        // checked N. Extra fields are ignored, and missing ones leave the recycled holder's
        // earlier values.
        newString = childData.getName().split(Pattern.quote(delimiter));
        int recebeposicao = 0;
        for (String campo : newString) {
            switch (recebeposicao) {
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
                    holder.setVerificado(campo);
                    break;
            }
            recebeposicao++;
        }

        // Rebinding replaces this listener, so the captured group and childIndex always match the
        // row shown.
        holder.cb_verificado.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                expGroup = group;
                expholder = holder;
                itensGrupo = ((RecycleDataPai) group).getItems();
                // index of the item whose code is the clicked product code
                int posicaoItem = 0;
                // Keeps the last item whose code field equals the displayed code. It
                // defaults to 0 when none match.
                for (int i = 0; i < itensGrupo.size(); i++) {
                    codprod = holder.txtcodprod.getText().toString();
                    String newString2;
                    String delimiter2 = ";";// The pattern to use to split the string into pieces.
                    newString2 = itensGrupo.get(i).getName();
                    String[] newArray = newString2.split(Pattern.quote(delimiter2));
                    // Only the first field is compared, so an equal auxiliary code or description
                    // never matches.
                    if (codprod.equals(newArray[0])) {
                        posicaoItem = i;
                    }
                }
                String verificado = "N";
                if (holder.cb_verificado.isChecked()) {
                    verificado = "S";
                }
                // The record parsed below is the matched item at posicaoItem, not necessarily this
                // row's childIndex.
                expchildData = ((RecycleDataPai) group).getItems().get(posicaoItem);
                // The listener receives mView, the child view inflated last, which need not be
                // this row's view.
                mListener.onItemClick(mView, posicaoItem, codprod, verificado);

                String[] newString;
                String delimiter = ";";// The pattern to use to split the string into pieces.
                newString = expchildData.getName().split(Pattern.quote(delimiter));
                int recebeposicao = 0;
                // The fourth field is read but not stored; verificado replaces it in the rebuilt
                // name.
                for (String campo : newString) {
                    switch (recebeposicao) {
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

                    }
                    recebeposicao++;
                }
                String newValue = expchildData.getCodProd() + ";"+expchildData.getCodAuxiliar() + ";" + expchildData.getDescricao() + ";"+verificado;
                expholder.setVerificado(verificado);

                // Fields came from the item at posicaoItem, but the rebuilt name goes into the
                // item at childIndex. These are the same item when the displayed code matches this
                // row's own first field. Example: "123;789;ARROZ;N", checked, becomes
                // "123;789;ARROZ;S".
                Contagem_model update = ((RecycleDataPai) expGroup).getItems().get(childIndex);
                update.setName(newValue);
            }
        });

    }


    @Override
    public void onBindGroupViewHolder(ParentViewHolder holder, int flatPosition, ExpandableGroup group) {
        holder.setGroupName(group);
    }

    /**
     * Rebuilds the name of the item at index flatPosition inside expGroup from expchildData's
     * fields and expholder's checkbox, then restyles all group headers and refreshes. flatPosition
     * is used as an index into that group's items.
     */
    public void altera(int flatPosition, List<RecycleDataPai> list) {
        String[] newString;
        String delimiter = ";";// The pattern to use to split the string into pieces.
        newString = expchildData.getName().split(Pattern.quote(delimiter));
        int recebeposicao = 0;
        // The counter advances only in cases 0 to 2, so later fields fall into case 3 and are
        // ignored. The checkbox gives the same answer on every pass.
        for (String campo : newString) {
            switch (recebeposicao) {
                case 0:
                    expchildData.setCodProd(campo);
                    recebeposicao++;
                    break;
                case 1:
                    expchildData.setCodAuxiliar(campo);
                    recebeposicao++;
                    break;
                case 2:
                    expchildData.setDescricao(campo);
                    recebeposicao++;
                    break;
                case 3:
            }
            if (expholder.cb_verificado.isChecked()){
                verificado ="S";
            }else{
                verificado = "N";
            }

        }

        String newValue = expchildData.getCodProd() + ";"+expchildData.getCodAuxiliar() + ";" + expchildData.getDescricao() + ";"+ verificado;

        Contagem_model update = ((RecycleDataPai) expGroup).getItems().get(flatPosition);
        update.setName(newValue);

        alterarCorDepartamento(list);
        notifyDataSetChanged();
    }

    /**
     * Stores the new list and calls setGroupNameAlterado on the single stored group holder once
     * per group. A group holder must already exist.
     */
    public void alterarCorDepartamento(List<RecycleDataPai> groups){
            this.groups = groups;
        for (ExpandableGroup group : groups) {
                parentViewHolder.setGroupNameAlterado(group);

            }
        }

    /**
     * For each description, the map's string form "{DESCRICAO=text}" puts the first character at
     * index 11. For example, "feijao" gives key "F", and null gives "N" from "null". The first
     * index per letter is kept, and sections is re-sorted after every item.
     */
    private void runIndex() {
        List<String> mStringList = new ArrayList<String>();
        Cotacao_model countrydata= new Cotacao_model();
        for (Contagem_model contagem : contagemList) {
            HashMap<String, String> temp = new HashMap<String, String>();
            temp.put("DESCRICAO", contagem.getDescricao());
            mStringList.add(String.valueOf(temp));
        }

        for (int i = 0; i < contagemList.size(); i++) {
            String ch = mStringList.get(i).substring(11, 12).toUpperCase();
            if (!mapIndex.containsKey(ch)) {
                mapIndex.put(ch, i);
            }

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
    public int getSectionForPosition(int position) {
        // Every position reports section 0.
        return 0;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Returns the first contagemList index stored for that letter.
        return mapIndex.get(sections[sectionIndex]);
    }

    /**
     * An empty filter leaves the list as it is. Otherwise only descriptions containing the text,
     * ignoring case, are kept, and repeated calls narrow the list further.
     */
    public void filter(String filtro) {
        if(!filtro.isEmpty()){
            List<Contagem_model> filtrados = new ArrayList<>();
            for (Contagem_model contagem_model : this.contagemList) {
                if(contagem_model.getDescricao().toLowerCase().contains(filtro.toLowerCase())){
                    filtrados.add(contagem_model);
                }
            }
            contagemList = filtrados;
        }
        notifyDataSetChanged();
    }

    /**
     * Copies the given items into a new list; resetList behaves identically.
     */
    public void setfilter(List<Contagem_model> contagemList){
        this.contagemList = new ArrayList<>();
        this.contagemList.addAll(contagemList);
        notifyDataSetChanged();
    }

    public void resetList(List<Contagem_model> contagemList){
        this.contagemList = new ArrayList<>();
        this.contagemList.addAll(contagemList);
        notifyDataSetChanged();
    }


    /**
     * Only signals an inserted row; the data must already hold it.
     */
    public void add(ExpandableGroup expandableGroup, int flatPosition) {
        notifyItemInserted(flatPosition);
    }

    /**
     * Tries each group's items in order and stops after the first group that removed the item. If
     * no group holds it, nothing changes and no refresh happens.
     */
    public void remove(Contagem_model group) {
        for (ExpandableGroup grupo : groups) {
            if (grupo.getItems().remove(group)) {
                notifyDataSetChanged();
                return;
            }
        }
    }

}
