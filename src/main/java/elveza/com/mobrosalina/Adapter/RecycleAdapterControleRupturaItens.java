/*
 * Feeds an expandable list whose groups are RecycleDataPai objects and whose children are
 * Contagem_model items. Each item carries a semicolon-separated name whose first four fields are
 * shown as product code, auxiliary code, description and a checked flag. Clicking a row's checkbox
 * reports the matching item to the CustomItemClickListenerRup and rewrites that item's name so its
 * fourth field becomes "S" or "N". The click keeps its group, holder and item in fields, and
 * altera later reuses them. A separate contagemList is narrowed by filter and restored by
 * setfilter or resetList, and runIndex builds the letter index from it.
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

public class RecycleAdapterControleRupturaItens extends ExpandableRecyclerViewAdapter<ParentViewHolder, ChildViewHoldersControleRuptura> implements SectionIndexer {
    /**
     * The same list is handed to the superclass. alterarCorDepartamento later points this field at
     * another list, while the superclass keeps its own reference to the original.
     */
    List<? extends ExpandableGroup> groups;
    String cod;
    private Context mContext;
    private List<Contagem_model> contagemList;
    private List<Contagem_model> itensGrupo;
    private SparseBooleanArray mCheckedItems;
    /**
     * Sorted keys of mapIndex; this stays null until runIndex has run.
     */
    private String[] sections;
    /**
     * Maps an upper-case first letter of a description to the index in contagemList of the first
     * item starting with it. Nothing here clears it, so letters from earlier runs stay.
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
     * The item from the last bind or the last click; altera reads it and rewrites its fields.
     */
    Contagem_model expchildData;
    ConstraintLayout progressBarHolder;
    ProgressDialog dialog;
    ExpandableGroup expGroup;
    String codprod;
    /**
     * Set only by the checkbox click listener; altera reads this holder's checkbox.
     */
    ChildViewHoldersControleRuptura expholder;
    View mView;
    /**
     * The most recently created group holder; alterarCorDepartamento uses it for every group.
     */
    ParentViewHolder parentViewHolder;

    public RecycleAdapterControleRupturaItens(Context mContext, List<? extends ExpandableGroup> groups, View view, List<Contagem_model> list, CustomItemClickListenerRup listener) {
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
        // Overwritten on every inflation, so it always holds the newest child row.
        mView = inflater.inflate(R.layout.list_controle_ruptura_itens, parent, false);

        return new ChildViewHoldersControleRuptura(mView);
    }

    @Override
    public void onBindChildViewHolder(ChildViewHoldersControleRuptura holder, int flatPosition, ExpandableGroup group, int childIndex) {

        // The cast assumes every group is a RecycleDataPai; any other ExpandableGroup throws
        // ClassCastException here.
        RecycleDataPai expandableGroup = (RecycleDataPai) group;
        Contagem_model childData =
                expandableGroup.getItems().get(childIndex);

        String desc = group.getTitle();

        expchildData = expandableGroup.getItems().get(childIndex);
        expGroup = group;
        List<Contagem_model> items = expandableGroup.getItems();

        String[] newString;
        String delimiter = ";";// The pattern to use to split the string into pieces.
        // Quoting keeps ";" literal for the regex split. For example, "123;789;ARROZ;S" sets code
        // 123, auxiliary 789, description ARROZ and checked S. Fields past the fourth are ignored.
        // A name with fewer fields leaves the holder's remaining views as an earlier bind of this
        // recycled holder left them.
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

        // A new listener is attached on each bind and replaces the one from the holder's previous
        // item, so the group and childIndex it captures belong to the row now shown.
        holder.cb_verificado.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                expGroup = group;
                expholder = holder;
                itensGrupo = ((RecycleDataPai) group).getItems();
                // index of the item whose fields contain the clicked product code
                int posicaoItem = 0;
                // codprod is re-read from the displayed code on every pass. Every field of every
                // item is compared, so a match on an auxiliary code or description also counts.
                // The last match wins, and 0 stays when none match.
                for (int i = 0; i < itensGrupo.size(); i++) {
                    codprod = holder.txtcodprod.getText().toString();
                    String newString2;
                    String delimiter2 = ";";// The pattern to use to split the string into pieces.
                    newString2 = itensGrupo.get(i).getName();
                    String[] newArray = newString2.split(Pattern.quote(delimiter2));
                    for (String campo : newArray) {
                        if (codprod.equals(campo)) {
                            posicaoItem = i;
                        }

                    }
                }
                String verificado = "N";
                if (holder.cb_verificado.isChecked()) {
                    verificado = "S";
                }
                // The record is taken from this row's own childIndex, not from posicaoItem.
                expchildData = ((RecycleDataPai) group).getItems().get(childIndex);
                // The listener is told before the record is rewritten, and it receives this row's
                // view.
                mListener.onItemClick(holder.itemView, posicaoItem, codprod, verificado);

                String[] newString;
                String delimiter = ";";// The pattern to use to split the string into pieces.
                newString = expchildData.getName().split(Pattern.quote(delimiter));
                int recebeposicao = 0;
                // Copies the current name's fields into the item's separate properties. The fourth
                // field is read but not stored, because verificado takes its place below.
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
                // Example: "123;789;ARROZ;N" with the box checked becomes "123;789;ARROZ;S"; any
                // fields after the fourth are dropped.
                String newValue = expchildData.getCodProd() + ";" + expchildData.getCodAuxiliar() + ";" + expchildData.getDescricao() + ";" + verificado;
                expholder.setVerificado(verificado);

                // This is the same item as expchildData, so the new name lands in the group's list
                // that later binds read.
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
     * Rebuilds the name of the item at index flatPosition within expGroup from expchildData's
     * fields and expholder's checkbox. It then restyles the group headers from list and refreshes.
     * A checkbox click must have happened first, since expholder is set nowhere else. flatPosition
     * is used as an index into that group's items.
     */
    public void altera(int flatPosition, List<RecycleDataPai> list) {
        String[] newString;
        String delimiter = ";";// The pattern to use to split the string into pieces.
        newString = expchildData.getName().split(Pattern.quote(delimiter));
        int recebeposicao = 0;
        // The counter advances only in cases 0 to 2, so every field after the third falls into
        // case 3 and is ignored. The checkbox is read once per field, with the same result each
        // time.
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
            if (expholder.cb_verificado.isChecked()) {
                verificado = "S";
            } else {
                verificado = "N";
            }

        }

        // verificado here is the field, not a local, so its value stays for later calls.
        String newValue = expchildData.getCodProd() + ";" + expchildData.getCodAuxiliar() + ";" + expchildData.getDescricao() + ";" + verificado;

        Contagem_model update = ((RecycleDataPai) expGroup).getItems().get(flatPosition);
        update.setName(newValue);

        alterarCorDepartamento(list);
        notifyDataSetChanged();
    }

    /**
     * Points the groups field at the new list and calls setGroupNameAlterado on the one stored
     * group holder once per group. At least one group holder must already have been created.
     */
    public void alterarCorDepartamento(List<RecycleDataPai> groups) {
        this.groups = groups;
        for (ExpandableGroup group : groups) {
            parentViewHolder.setGroupNameAlterado(group);
        }
    }

    /**
     * Builds the letter index from contagemList. Each description is wrapped in a one-entry map
     * whose string form is "{DESCRICAO=" followed by the text, so index 11 is the description's
     * first character. For example, "arroz" gives "{DESCRICAO=arroz}" and key "A", and a null
     * description gives key "N" from "null". sections is rebuilt as the sorted letters after every
     * item.
     */
    private void runIndex() {
        List<String> mStringList = new ArrayList<String>();
        Cotacao_model countrydata = new Cotacao_model();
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
    public int getPositionForSection(int sectionIndex) {
        // Turns a section letter back into its first index in contagemList; sectionIndex must be
        // within sections.
        return mapIndex.get(sections[sectionIndex]);
    }

    @Override
    public int getSectionForPosition(int position) {
        // Every position reports section 0.
        return 0;
    }

    /**
     * An empty filter keeps the list unchanged. Otherwise only items whose description contains
     * the text, ignoring case, are kept. Each call narrows the already filtered list, so getting
     * the full list back needs setfilter or resetList.
     */
    public void filter(String filtro) {
        if (!filtro.isEmpty()) {
            List<Contagem_model> filtrada = new ArrayList<>();
            for (Contagem_model contagem_model : this.contagemList) {
                if (contagem_model.getDescricao().toLowerCase().contains(filtro.toLowerCase())) {
                    filtrada.add(contagem_model);
                }
            }
            contagemList = filtrada;
        }
        notifyDataSetChanged();
    }

    /**
     * Copies the given items into a new list, so later filtering never alters the caller's list.
     * resetList does the same.
     */
    public void setfilter(List<Contagem_model> contagemList) {
        this.contagemList = new ArrayList<>();
        this.contagemList.addAll(contagemList);
        notifyDataSetChanged();
    }

    public void resetList(List<Contagem_model> contagemList) {
        this.contagemList = new ArrayList<>();
        this.contagemList.addAll(contagemList);
        notifyDataSetChanged();
    }

    /**
     * Changes no data and only signals a row inserted at flatPosition, so the caller must already
     * have added it to the groups.
     */
    public void add(ExpandableGroup expandableGroup, int flatPosition) {
        notifyItemInserted(flatPosition);
    }

    /**
     * Looks the item up in groups by equals and removes that entry. If it is absent, indexOf
     * returns -1 and remove is called with -1.
     */
    public void remove(Contagem_model group) {
        int position = groups.indexOf(group);

        groups.remove(position);
        notifyDataSetChanged();
    }

}
