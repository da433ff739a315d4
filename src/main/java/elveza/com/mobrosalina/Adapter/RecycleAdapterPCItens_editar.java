/*
 * Lists Cotacao_model products in a RecyclerView, with each row showing the product code,
 * auxiliary code and description, and reports row taps to a CustomItemClickListenerCot. The rows
 * come from the static produtoList, so all instances of this class share the same list and each
 * one replaces it. When the list is replaced through the constructor, filter, setfilter or
 * resetList, runIndex rebuilds a first-letter index for the SectionIndexer methods.
 * onCreateViewHolder has to store the parent context before it builds a ViewHolder, because the
 * holder's constructor reads shared preferences through that context.
 */
package elveza.com.mobrosalina.Adapter;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.appcompat.view.ActionMode;
import androidx.recyclerview.widget.RecyclerView;

import com.bignerdranch.android.multiselector.MultiSelector;
import com.bignerdranch.android.multiselector.SingleSelector;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import elveza.com.mobrosalina.Model.Cotacao_model;
import elveza.com.mobrosalina.R;

public class RecycleAdapterPCItens_editar  extends RecyclerView.Adapter<RecycleAdapterPCItens_editar.ViewHolder> implements SectionIndexer {
    /**
     * Lets a caller implement onItemClickRSC instead of onItemClick. The default onItemClick
     * forwards all six arguments in order, so cotacao arrives as textoItem, data as textoAuxiliar
     * and codfornec as quantidade.
     */
    public interface OnRecyclerItemClickListener extends CustomItemClickListenerCot {
        void onItemClickRSC(View view, int position, String textoItem, String textoAuxiliar, Cotacao_model cotacaomodel, int quantidade);

        @Override
        default void onItemClick(View v, int position, String cotacao, String data, Cotacao_model cotacao_model, int codfornec) {
            onItemClickRSC(v, position, cotacao, data, cotacao_model, codfornec);
        }
    }


    /**
     * Holds one false flag for each row index present when the constructor ran.
     */
    private SparseBooleanArray expandState = new SparseBooleanArray();
    /**
     * Static, so assigning it here replaces the rows of every instance. The constructor keeps the
     * caller's list itself, while filter, setfilter, resetList and add swap in new lists, and
     * remove edits whichever list is current.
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
     * Index of the most recently bound row, which is not necessarily the row that was tapped.
     */
    int posicao;

    /**
     * Maps an upper-cased first description character to the first index in produtoList with that
     * character. sections holds the same keys, sorted.
     */
    private HashMap<String, Integer> mapIndex = new HashMap<>();

    public RecycleAdapterPCItens_editar(List<Cotacao_model> listaCotacao, CustomItemClickListenerCot listener) {
        this.produtoList = listaCotacao;

        for (int i = 0; i < listaCotacao.size(); i++) {
            expandState.append(i, false);

        }
        runIndex();

        this.mListener = listener;

    }


    @Override
    public RecycleAdapterPCItens_editar.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Must be set before new ViewHolder below, because the ViewHolder constructor reads shared
        // preferences through this context.
        context = parent.getContext();
        View itemView = LayoutInflater.
                from(parent.getContext()).
                inflate(R.layout.list_pesquisa_concorrente_itens_editar, parent, false);


        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int i) {
        // This holder is kept out of the recycled pool, so rows that scroll in later get newly
        // created holders, and each of them reads the preferences again.
        holder.setIsRecyclable(false);
        final Cotacao_model pesquisa = produtoList.get(i);
        posicao = i;

        // Every row that gets bound is marked selected on its model, and nothing in this class
        // clears the flag.
        produtoList.get(i).setSelected(true);


        holder.txtcodprod.setText(pesquisa.getCodProd());
        holder.txtcodauxiliar.setText(pesquisa.getCodAuxiliar());
        holder.txtdescricao.setText(pesquisa.getDescricao());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener receives the row's current position and the model captured at bind
                // time, with fixed empty strings and type 1.
                mListener.onItemClick(v, holder.getAdapterPosition(), "", "", pesquisa, 1);
            }
        });


    }

    /**
     * Returns true only for non-null text with at least one non-whitespace character, so "  "
     * gives false.
     */
    public static boolean isValidText(String text) {
        return (text != null && text.trim().length() > 0);
    }

    @Override
    public int getItemCount() {
        return produtoList.size();
    }

    /**
     * Rebuilds mapIndex and sections from the current produtoList. It must run after each
     * replacement of the list so that the section positions match the rows.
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

            // String.valueOf on a one-entry HashMap gives "{DESCRICAO=arroz}". The 11 characters
            // before the value make substring(11, 12) the description's first character, "a",
            // which is stored as "A". An empty description gives "}" and a null one gives "N" from
            // the printed "null".
            String ch = mStringList.get(i).substring(11, 12).toUpperCase();

            // Keeps only the first row for each letter, so with "Arroz" at 0 and "Açúcar" at 3,
            // "A" maps to 0.
            if (!mapIndex.containsKey(ch)) {
                mapIndex.put(ch, i);
            }

            // The sorted sections array is rebuilt on every pass, so after the loop it holds every
            // letter seen, in String order. An empty list leaves the empty array set at the start.
            Set<String> sectionLetters = mapIndex.keySet();

            // sort the sections in natural order
            ArrayList<String> sectionList = new ArrayList<>(sectionLetters);

            Collections.sort(sectionList);

            sections = new String[sectionList.size()];

            sectionList.toArray(sections);

        }
    }

    /**
     * The constructor also reads the "codfiliais" preference and calls replaceAll on it, so that
     * preference must be stored before any row is created.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView txtcodprod, txtcodauxiliar, txtdescricao, txtqtpedida;

        public ViewHolder(View itemView) {
            super(itemView);

            txtcodprod = (TextView) itemView.findViewById(R.id.txtcodprod);
            txtcodauxiliar = (TextView) itemView.findViewById(R.id.txtcodauxiliar);
            txtdescricao = (TextView) itemView.findViewById(R.id.txtdescricao);
            txtqtpedida = (TextView) itemView.findViewById(R.id.txtqtpedida);

            // filiais pre definidas nas preferencias
            String sharedPreferedFiliais = context.getSharedPreferences(NOME_PREFERENCE, Context.MODE_PRIVATE).getString("codfiliais", null);

            // Removes all spaces and then splits on a literal ";", so "A; B ;C" becomes "A", "B"
            // and "C".
            String lista[] = sharedPreferedFiliais.replaceAll(" ","").split(Pattern.quote(";"));


            for (String coisa : lista) {
            }


        }

    }

    /**
     * Builds a 300 ms rotation from the "from" angle to the "to" angle, in degrees, at constant
     * speed. The caller has to start it.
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
        // Returns the first list index for section i. i must be within sections, and the lookup
        // always finds a key because sections is built from mapIndex's keys.
        return mapIndex.get(sections[i]);
    }

    @Override
    public int getSectionForPosition(int i) {
        // Every position reports section 0.
        return 0;
    }

    //Pesquisa dos itens
    public void filter(String text) {

        // Keeps the rows whose lower-cased description contains the lower-cased text, so "ARR"
        // keeps "arroz". It searches the current list, so a second call narrows the first result;
        // setfilter or resetList restores a full list.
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
     * Copies listItem into a fresh list so that later edits by the caller do not change the rows,
     * then rebuilds the index before redrawing.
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
     * Copies the current list before inserting, so a list handed in by the constructor is not
     * modified. position must be from 0 to the size, and the section index is not rebuilt here.
     */
    public void add(Cotacao_model item, int position) {
        produtoList = new ArrayList<>(produtoList);
        produtoList.add(position, item);
        notifyDataSetChanged();
    }

    /**
     * Finds the row with equals and removes it in place. The item must be in the list, because
     * indexOf returns -1 otherwise and remove(-1) throws IndexOutOfBoundsException.
     */
    public void remove(Cotacao_model item) {
        int position = produtoList.indexOf(item);
        produtoList.remove(position);
        notifyItemRemoved(position);
    }
}
