/*
 * Shows imported Cotacao_model products in a RecyclerView. Each row has the product code,
 * auxiliary code and description, plus a status strip that is white when getLocalizado() is 1 and
 * colorAccent when it is 0. The rows come from the static produtoList shared by all instances. The
 * constructor, filter, setfilter and resetList replace that list and call runIndex to rebuild the
 * first-letter index behind the SectionIndexer methods. Taps go to the CustomItemClickListenerCot
 * with the row's current position and its model.
 */
package elveza.com.mobrosalina.Adapter;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.appcompat.view.ActionMode;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bignerdranch.android.multiselector.MultiSelector;
import com.bignerdranch.android.multiselector.SingleSelector;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import elveza.com.mobrosalina.Model.Cotacao_model;
import elveza.com.mobrosalina.R;

public class RecycleAdapterPCItens_importar extends RecyclerView.Adapter<RecycleAdapterPCItens_importar.ViewHolder> implements SectionIndexer {

    private SparseBooleanArray expandState = new SparseBooleanArray();
    /**
     * Static: the constructor keeps the caller's list itself, while filter, setfilter, resetList
     * and add swap in new lists, and remove edits whichever list is current.
     */
    public static List<Cotacao_model> produtoList;
    public static final String NOME_PREFERENCE = "INFORMACOES_LOGIN_AUTOMATICO_ELVEZA";
    public static List<Cotacao_model> list, arrayCotacao2;
    LayoutInflater inflater;
    private Context context;
    private MultiSelector mMultiSelector = new MultiSelector();
    private MultiSelector mSingleSelector = new SingleSelector();
    private ActionMode mActionMode;
    private String[] sections;

    CustomItemClickListenerCot mListener;

    /**
     * Index of the last bound row, not the tapped one.
     */
    int posicao;

    /**
     * Maps an upper-cased first description character to the first index in produtoList with that
     * character. sections holds the sorted keys.
     */
    private HashMap<String, Integer> mapIndex = new HashMap<>();

    public RecycleAdapterPCItens_importar(List<Cotacao_model> listaCotacao, CustomItemClickListenerCot listener) {
        this.produtoList = listaCotacao;

        for (int i = 0; i < listaCotacao.size(); i++) {
            expandState.append(i, false);

        }
        runIndex();

        this.mListener = listener;

    }


    @Override
    public RecycleAdapterPCItens_importar.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View itemView = LayoutInflater.
                from(parent.getContext()).
                inflate(R.layout.list_pesquisa_concorrente_importar, parent, false);


        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int i) {
        // Holders are kept out of the recycled pool, so a holder's status strip is never left over
        // from another row. That matters because a getLocalizado() value other than 0 or 1 does
        // not set the background.
        holder.setIsRecyclable(false);

        posicao = i;

        final Cotacao_model pesquisa = produtoList.get(i);


        // A null entry still gets a row. Its views keep the layout defaults, and the click
        // listener below passes null to the listener.
        if (pesquisa != null) {


            // Every bound row's model is marked selected, and nothing in this class clears the
            // flag.
            produtoList.get(i).setSelected(true);

            holder.txtcodprod.setText(pesquisa.getCodProd());
            holder.txtcodauxiliar.setText(pesquisa.getCodAuxiliar());
            holder.txtdescricao.setText(pesquisa.getDescricao());

            // 1 paints the status strip white and 0 paints it colorAccent. Any other value keeps
            // the layout's background.
            if(pesquisa.getLocalizado() == 1){
                holder.layoutStatus.setBackgroundColor(holder.itemView.getResources().getColor(R.color.white));
            }else if (pesquisa.getLocalizado() == 0){
                holder.layoutStatus.setBackgroundColor(holder.itemView.getResources().getColor(R.color.colorAccent));
            }
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener receives the position at tap time and the model captured at bind
                // time, with empty strings and type 1.
                mListener.onItemClick(v, holder.getAdapterPosition(), "", "", pesquisa, 1);
            }
        });


    }

    /**
     * Returns true only for non-null text with at least one non-whitespace character.
     */
    public static boolean isValidText(String text) {
        return (text != null && text.trim().length() > 0);
    }

    @Override
    public int getItemCount() {
        return produtoList.size();
    }

    /**
     * Rebuilds mapIndex and sections from the current produtoList. It must follow every
     * replacement of the list.
     */
    private void runIndex() {

        mapIndex.clear();
        sections = new String[0];

        List<String> mStringList = new ArrayList<>();

        Cotacao_model hashmap = new Cotacao_model();

        for (Cotacao_model cotacao : produtoList) {

            HashMap<String, String> dados = new HashMap<>();

            dados.put("DESCRICAO", cotacao.getDescricao());

            mStringList.add(String.valueOf(dados));

        }

        for (int i = 0; i < produtoList.size(); i++) {

            // The HashMap prints as "{DESCRICAO=feijão}", so index 11 is the description's first
            // character and gives "F". An empty description gives "}" and a null one gives "N".
            String ch = mStringList.get(i).substring(11, 12).toUpperCase();

            // Only the first row for each letter is kept as that section's position.
            if (!mapIndex.containsKey(ch)) {
                mapIndex.put(ch, i);
            }

            // The sections array is rebuilt and sorted on every pass, so it ends with every letter
            // seen. An empty list leaves it empty.
            Set<String> sectionLetters = mapIndex.keySet();

            // sort the sections in natural order
            ArrayList<String> sectionList = new ArrayList<>(sectionLetters);

            Collections.sort(sectionList);

            sections = new String[sectionList.size()];

            sectionList.toArray(sections);

        }
    }

    /**
     * Its fields are filled by initializers that Java runs right after super(itemView) sets
     * itemView, so the constructor needs no lookups. The status strip is the view with id
     * linearLayout2.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView txtcodprod = itemView.findViewById(R.id.txtcodprod), txtcodauxiliar = itemView.findViewById(R.id.txtcodauxiliar), txtdescricao = itemView.findViewById(R.id.txtdescricao);
                TextView txtlocalizado = itemView.findViewById(R.id.txtlocalizado);

        ConstraintLayout layoutStatus = itemView.findViewById(R.id.linearLayout2);

        ImageButton ib_menu;

        public ViewHolder(View itemView) {
            super(itemView);
        }

    }

    /**
     * Builds a 300 ms linear rotation between the two angles, in degrees. The caller has to start
     * it.
     */
    private ObjectAnimator createRotateAnimator(final View target, final float from, final float to) {
        final ObjectAnimator animator = ObjectAnimator.ofFloat(target, "rotation", from, to);
        animator.setDuration(300);
        animator.setInterpolator(new LinearInterpolator());
        return animator;
    }

    public int getCount() {
        return produtoList.size();
    }

    @Override
    public Object[] getSections() {
        return sections;
    }

    @Override
    public int getPositionForSection(int i) {
        // Returns the first list index for section i. i must be within sections.
        return mapIndex.get(sections[i]);
    }

    @Override
    public int getSectionForPosition(int i) {
        // Every position reports section 0.
        return 0;
    }

    //Pesquisa dos itens
    public void filter(String text) {

        // Keeps rows whose lower-cased description contains the lower-cased text, taken from the
        // current list, so repeated calls narrow the result.
        if (!text.equals(null)) {

            List<Cotacao_model> filtrados = new ArrayList<>();

            for (Cotacao_model cotacao : produtoList) {

                String n = cotacao.getDescricao().toLowerCase();

                if (n.contains(text.toLowerCase())) {

                    filtrados.add(cotacao);
                }

            }
            produtoList = filtrados;
            runIndex();
            notifyDataSetChanged();

        }

    }


    /**
     * Copies listItem into a new list, rebuilds the index and redraws.
     */
    public void setfilter(List<Cotacao_model> listItem) {
        produtoList = new ArrayList<>();
        produtoList.addAll(listItem);
        runIndex();
        notifyDataSetChanged();
    }

    /**
     * Follows the same steps as setfilter.
     */
    public void resetList(List<Cotacao_model> listItensModel) {
        produtoList = new ArrayList<>();
        produtoList.addAll(listItensModel);//refill the list
        runIndex();
        notifyDataSetChanged();
    }

    /**
     * Copies the current list before inserting at position, which must be from 0 to the size. The
     * index is not rebuilt here.
     */
    public void add(Cotacao_model item, int position) {
        produtoList = new ArrayList<>(produtoList);
        produtoList.add(position, item);
        notifyDataSetChanged();
    }

    /**
     * The item must be present, because a missing one gives index -1 and remove(-1) throws.
     */
    public void remove(Cotacao_model item) {
        int position = produtoList.indexOf(item);
        produtoList.remove(position);
        notifyItemRemoved(position);
    }
}
