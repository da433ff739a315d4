/*
 * Lists audit items with their code, auxiliary code, description, recorded price and selling
 * price. Each item is labelled "Divergente" or "Produto sem etiqueta". The adapter also acts as a
 * SectionIndexer: runIndex is called from the constructor and whenever the list is replaced, and
 * maps the first upper-cased letter of each description to the first position where it appears. getSections and
 * getPositionForSection read those arrays for fast-scroll. The backing list is a static field, so
 * every instance shares it, and the list-replacing methods swap it out for all of them.
 */
package elveza.com.mobrosalina.Adapter;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.view.ActionMode;
import androidx.recyclerview.widget.RecyclerView;

import com.bignerdranch.android.multiselector.MultiSelector;
import com.bignerdranch.android.multiselector.SingleSelector;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import elveza.com.mobrosalina.Model.Produto_model;
import elveza.com.mobrosalina.R;

public class RecycleAdapterAuditoriaResultado extends RecyclerView.Adapter<RecycleAdapterAuditoriaResultado.ViewHolder> implements SectionIndexer {
    public static List<Produto_model> produtoList;
    public static List<Produto_model> list;
    private Context context;
    private String[] sections;
    private SparseBooleanArray expandState = new SparseBooleanArray();
    private MultiSelector mMultiSelector = new MultiSelector();
    private MultiSelector mSingleSelector = new SingleSelector();
    private HashMap<String, Integer> mapIndex = new HashMap<>();

    LayoutInflater inflater;
    private ActionMode mActionMode;
    public static final String NOME_PREFERENCE = "INFORMACOES_LOGIN_AUTOMATICO_ELVEZA";
    int posicao;


    /**
     * runIndex has to come after produtoList is assigned because it walks that list. The context
     * argument is never stored; the field is only set in onCreateViewHolder.
     */
    public RecycleAdapterAuditoriaResultado(Context context, List<Produto_model> listagemCotacao) {

        produtoList = listagemCotacao;
        for (int i = 0; i < listagemCotacao.size(); i++) {
            expandState.append(i, false);
        }
        runIndex();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView txtcodprod, txtcodauxiliar, txtdescricao, txtpreco, txt_precocap, txtsituacao;


        public ViewHolder(View v) {
            super(v);

            txtcodprod = v.findViewById(R.id.txtcodprod);
            txtcodauxiliar = v.findViewById(R.id.txtcodauxiliar);
            txtdescricao = v.findViewById(R.id.txtdescricao);
            txt_precocap = v.findViewById(R.id.txt_precocap);
            txtpreco = v.findViewById(R.id.txtpreco);
            txtsituacao = v.findViewById(R.id.txtsituacao);

        }

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        View v = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.list_auditoria_preco_itens, parent, false);
        return new ViewHolder(v);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecycleAdapterAuditoriaResultado.ViewHolder holder,  int position) {

        // Views bound here are never handed back for reuse. Each row keeps its own holder, which
        // costs memory on long lists.
        holder.setIsRecyclable(false);
        Produto_model c = produtoList.get(position);
        // Holds the last position bound, which follows scrolling and does not show which row the
        // user is looking at.
        posicao = position;

        produtoList.get(position).setSelected(true);
        holder.txtcodprod.setText(c.getCodProd());
        holder.txtcodauxiliar.setText(c.getCodAuxiliar());
        holder.txtdescricao.setText(c.getDescricaoecf());
        holder.txt_precocap.setText(c.getPtabela());
        holder.txtpreco.setText(c.getPvenda());



          String situacao = "";
          // Only SITUACAO 2 counts as divergent. Every other value, including 0 and 1, shows
          // "Produto sem etiqueta".
          if(c.getSITUACAO() == 2){
            situacao = "Divergente";
          }else{
              situacao= "Produto sem etiqueta";
          }
          holder.txtsituacao.setText(situacao);

          holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
          });

           }

    public static boolean isValidText(String s) {
        return s != null && s.trim().length() > 0;
    }

    @Override
    public int getItemCount() {
        return produtoList.size();
    }

    /**
     * Builds a one-entry map for each description and turns it into a string, giving
     * "{DESCRICAO=Arroz}". The letter at index 11 is then the first character of the description.
     */
    private void runIndex(){

        mapIndex.clear();
        sections = new String[0];

        List<String> sideIndexList = new ArrayList<String>();
        Produto_model produto = new Produto_model();

        for (Produto_model item: produtoList){


            HashMap<String,String> map = new HashMap<String, String>();
            map.put("DESCRICAO", item.getDescricaoecf());


            sideIndexList.add(String.valueOf(map));
        }

        for(int i = 0; i < produtoList.size(); i++){

            // Character right after the "{DESCRICAO=" prefix of the map's string form
            String ch = sideIndexList.get(i).substring(11,12).toUpperCase();

            // Only the first occurrence is kept. For "Arroz", "Açúcar", "Batata" at 0, 1, 2 the
            // map is A→0 and B→2.
            if(!mapIndex.containsKey(ch)){
                mapIndex.put(ch,i);
            }

            Set<String> sectionLetters = mapIndex.keySet();

            ArrayList<String> sectionList = new ArrayList<String>(sectionLetters);

            // String order, so after the last pass sections is ["A", "B"] for the example above.
            Collections.sort(sectionList);

            sections = new String[sectionList.size()];
            sectionList.toArray(sections);

        }
    }

    /**
     * Spins the target view's rotation property from one angle to the other in 300 ms at a
     * constant speed. The caller has to start the animator.
     */
    private ObjectAnimator createRotateAnimator(final View target, final float from, final float to) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, "rotation", from, to);
        animator.setDuration(300);
        animator.setInterpolator(new LinearInterpolator());
        return animator;
    }

    public int getCount() {
        return produtoList.size();
    }

    @Nullable
    @Override
    public Object[] getSections() {
        return sections;
    }

    @Override
    public int getPositionForSection(int section) {
        // Turns a section index into its first row. With the example, section 1 ("B") gives row 2.
        // The index must be inside the sections array.
        return mapIndex.get(sections[section]);
    }

    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }

    public void filter(String charText) {
        if (!charText.equals(null)) {
            List<Produto_model> filtrada = new ArrayList<>();
            for (Produto_model g : produtoList) {
                if (g.getDescricaoecf().toLowerCase().contains(charText.toLowerCase())) {
                    filtrada.add(g);
                }
            }
            produtoList = filtrada;
            runIndex();
        }
        notifyDataSetChanged();
    }
    /**
     * The adapter switches to a new ArrayList holding the given items, so later changes to
     * listItem don't reach it. Because the field is static, other instances see the new list too.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void setfilter(List<Produto_model> listItem) {
        produtoList = new ArrayList<>();
        produtoList.addAll(listItem);
        runIndex();
        notifyDataSetChanged();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void resetList(List<Produto_model> listItem){
        produtoList = new ArrayList<>();
        produtoList.clear();
        produtoList.addAll(listItem);
        runIndex();
        notifyDataSetChanged();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void add(Produto_model listItem, int position) {
        produtoList = new ArrayList<>(produtoList);
        produtoList.add(position, listItem);
        notifyDataSetChanged();
    }

    /**
     * indexOf matches with equals, so the first equal item is the one removed, and only that row
     * is reported.
     */
    public void remove(Produto_model produto ) {
        int position = produtoList.indexOf(produto);
        produtoList.remove(position);
        notifyItemRemoved(position);
    }

}
