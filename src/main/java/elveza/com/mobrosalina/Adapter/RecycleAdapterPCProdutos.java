/*
 * Shows products grouped under expandable department headers, using RecycleDataPai groups. Each
 * Contagem_model child keeps its data in one ";"-joined name: product code, auxiliary code,
 * description, price and observation. A tap on a child finds that child's index in its group by
 * product code, saves the group, holder and child in expGroup, expholder and expchildData, and
 * notifies the CustomItemClickListener. altera then uses those saved references to write a new
 * price into the child's name and row, and redraws headers through the last bound group holder, so
 * it must follow a child tap. contagemList feeds filtering and the first-letter section index, but
 * it is not the list of groups shown.
 */
package elveza.com.mobrosalina.Adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class RecycleAdapterPCProdutos extends ExpandableRecyclerViewAdapter<ParentViewHolder, ChildViewHoldersConcorrente> implements SectionIndexer {
    private Context mContext;
    private List<Contagem_model> itensGrupo;
    private String[] sections;
    private HashMap<String, Integer> mapIndex = new HashMap<>();
    /**
     * childData and holder are overwritten on every child bind, so they describe the last bound
     * row. expchildData and expholder describe the last tapped row.
     */
    Contagem_model childData, expchildData;
    String departamento = "", chamadaWS;
    ExpandableGroup expGroup, expGroupDep;
    ChildViewHoldersConcorrente holder, expholder;
    View viewPai, mView;
    ProgressDialog dialog;
    CustomItemClickListener mListener;
    /**
     * Refers to the groups shown. alterarCorDepartamento replaces this field with the list it
     * receives.
     */
    List<? extends ExpandableGroup> groups;
    ParentViewHolder parentViewHolder;
    ConstraintLayout layoutPai;

    private List<Contagem_model> contagemList;


    public RecycleAdapterPCProdutos(Context context, List<? extends ExpandableGroup> recycleDadosPai, View mView, List<Contagem_model> contagemModelList, CustomItemClickListener listener) {
        super(recycleDadosPai);
        this.groups = recycleDadosPai;
        mContext = context;
        this.mView = mView;
        this.mListener = listener;
        this.contagemList = contagemModelList;
        runIndex();
    }


    @Override
    public ParentViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        viewPai = mInflater.inflate(R.layout.list_contagem_itens_pai, parent, false);
        ParentViewHolder parentViewHolder = new ParentViewHolder(viewPai);
        parentViewHolder.expand();

        return parentViewHolder;
    }

    @Override
    public ChildViewHoldersConcorrente onCreateChildViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View childView = mInflater.inflate(R.layout.list_pesquisa_semanal_itens, parent, false);

        final ChildViewHoldersConcorrente hold = new ChildViewHoldersConcorrente(childView);

        // onBindChildViewHolder sets another listener on this same itemView, which replaces this
        // one. This listener subtracts one from the adapter position to index contagemList.
        childView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                childData = contagemList.get(hold.getAdapterPosition() - 1);

                holder = hold;

                mListener.onItemClick(v, hold.getAdapterPosition(), hold.getAdapterPosition());

            }
        });

        return hold;
    }

    @Override
    public void onBindChildViewHolder(ChildViewHoldersConcorrente holder, final int flatPosition, final ExpandableGroup group, final int childIndex) {
        // group must be a RecycleDataPai.
        RecycleDataPai grupo = (RecycleDataPai) group;

        Contagem_model nome = grupo.getItems().get(childIndex);

        childData = grupo.getItems().get(childIndex);

        this.holder = holder;

        expGroup = group;

        grupo.getTitle();
        List<Contagem_model> traco = grupo.getItems();

        // Splits "10;789;ARROZ;5,00;ok" into code, auxiliary code, description, price and
        // observation, in that order. Fields after the fifth are ignored, and a missing field
        // leaves that view as it was.
        String nome1[] = nome.getName().split(Pattern.quote(";"));

        final int[] i = {0};



        for (String campo : nome1) {

            switch (i[0]) {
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
                    holder.setPreco(campo);
                    break;
                case 4:
                    holder.setObservacao(campo);
                    break;


            }

            i[0]++;

        }


        // Set on every bind, replacing the listener added in onCreateChildViewHolder.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                expGroup = group;

                expholder = holder;

                itensGrupo = ((RecycleDataPai) group).getItems();

                // Starts at 0, so a code that matches nothing selects the group's first child.
                int posicao = 0;

                // Checks every ";" field of every child, so a child matches if any field equals
                // the tapped product code, and the last match wins. For example, with "10" tapped
                // and children "7;1;A" and "10;2;B", posicao is 1.
                for (int i = 0; i < itensGrupo.size(); i++) {

                    String codprod = ((TextView)v.findViewById(R.id.txtcodprod)).getText().toString();
                    String nomes = itensGrupo.get(i).getName();

                    String nomes1[] = nomes.split(Pattern.quote(";"));
                    for (String n : nomes1) {

                        if(codprod.equals(n)){
                            posicao = i;
                        }

                    }

                }


                // Saved for altera, together with expGroup and expholder.
                expchildData = ((RecycleDataPai) group).getItems().get(posicao);

                mListener.onItemClick(v, posicao, posicao);

            }
        });


    }

    @Override
    public void onBindGroupViewHolder(ParentViewHolder holder, int flatPosition, ExpandableGroup group) {

        // Keeps the last bound group and its holder. alterarCorDepartamento calls through
        // parentViewHolder, so at least one header must have been bound first.
        expGroupDep = group;

        parentViewHolder = holder;

        holder.setGroupName(group);

    }

    /**
     * Rebuilds mapIndex and sections from contagemList, mapping each upper-cased first description
     * letter to its first index.
     */
    private void runIndex() {

        mapIndex.clear();
        sections = new String[0];

        List<String> mStringList = new ArrayList<>();

        Cotacao_model hashmap = new Cotacao_model();

        for (Contagem_model contagem : contagemList) {

            HashMap<String, String> dados = new HashMap<>();

            dados.put("DESCRICAO", contagem.getDescricao());

            mStringList.add(String.valueOf(dados));

        }

        for (int i = 0; i < contagemList.size(); i++) {

            // "{DESCRICAO=" is 11 characters, so this takes the description's first character:
            // "Milho" gives "M", an empty description gives "}" and a null one gives "N".
            String ch = mStringList.get(i).substring(11, 12).toUpperCase();

            if (!mapIndex.containsKey(ch)) {
                mapIndex.put(ch, i);
            }

            Set<String> sectionLetters = mapIndex.keySet();

            // sort the sections in natural order
            ArrayList<String> sectionList = new ArrayList<>(sectionLetters);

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
    public int getPositionForSection(int i) {
        return mapIndex.get(sections[i]);
    }

    @Override
    public int getSectionForPosition(int i) {
        return 0;
    }


    public void filter(String text) {

        // Empty text leaves contagemList unchanged. Other text keeps only matching descriptions
        // from the current list, so calls narrow it step by step. The view is refreshed in both
        // cases.
        if (!text.isEmpty()) {

            List<Contagem_model> filtrados = new ArrayList<>();

            for (Contagem_model n : contagemList) {

                if (n.getDescricao().toLowerCase().contains(text.toLowerCase())) {

                    filtrados.add(n);
                }

            }

            contagemList = filtrados;
            runIndex();

        }
        notifyDataSetChanged();

    }

    public void setfilter(List<Contagem_model> listItem) {
        contagemList = new ArrayList<>();
        contagemList.addAll(listItem);
        runIndex();
        notifyDataSetChanged();
    }

    public void resetList(List<Contagem_model> listItensModel) {
        contagemList = new ArrayList<>();
        contagemList.addAll(listItensModel);//refill the list
        runIndex();
        notifyDataSetChanged();
    }

    /**
     * Only posts an insertion at position. The group must already be in the list shown.
     */
    public void add(ExpandableGroup item, int position) {
        notifyItemInserted(position);

    }

    /**
     * Empties contagemList and its section index through setfilter, which also redraws.
     */
    public void clear() {
        contagemList = new ArrayList<>();
        setfilter(contagemList);

    }

    /**
     * Stores groups, then calls setGroupNameAlterado for each group, in list order, on the single
     * last bound header holder.
     */
    public void alterarCorDepartamento(List<RecycleDataPai> groups) {

        this.groups = groups;

        for (ExpandableGroup gs : groups) {

            parentViewHolder.setGroupNameAlterado(gs);

        }

    }

    /**
     * Must follow a child tap, which sets expchildData, expholder and expGroup. posicao indexes
     * that group's children. The method reloads code, auxiliary code and description from the
     * saved name, then rebuilds the name with s as the fourth field. For example,
     * "10;789;ARROZ;5,00;ok" with s "6,00" becomes "10;789;ARROZ;6,00;" followed by
     * getObservacao().
     */
    public void altera(String s, int posicao, List<RecycleDataPai> groups) {

        String[] nome1 = expchildData.getName().split(Pattern.quote(";"));

        final int[] i = {0};

        for (String campo : nome1) {

            switch (i[0]) {
                case 0:
                    expchildData.setCodProd(campo);
                    break;
                case 1:
                    expchildData.setCodAuxiliar(campo);
                    break;
                case 2:
                    expchildData.setDescricao(campo);
                    break;
                // Field 3, the old price, has no case because s replaces it. Field 4 is shown in
                // the tapped row.
                case 4:
                    expholder.setObservacao(campo);
                    break;
            }

            i[0]++;

        }

        String nomeG = expchildData.getCodProd() + ";" + expchildData.getCodAuxiliar() + ";" + expchildData.getDescricao() + ";" + s + ";" + expchildData.getObservacao();

        expholder.setPreco(s);

        ((RecycleDataPai) expGroup).getItems().get(posicao).setName(nomeG);

        // Redraws the department headers first, then notifies the whole adapter.
        alterarCorDepartamento(groups);

        notifyDataSetChanged();

    }


    /**
     * Appends to the adapter's own group list, which must be a modifiable List, then redraws
     * everything.
     */
    public void addAll(List<ExpandableGroup> groups) {
        ((List<ExpandableGroup>) this.getGroups()).addAll(groups);

        notifyDataSetChanged();
    }


}
