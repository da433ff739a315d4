/*
 * Lists counting items flat, one row per Contagem_model, and provides a letter index for fast
 * scrolling. runIndex builds the index from the current contagemList. The constructor reruns it,
 * and so does every method that replaces the list, so sections and mapIndex describe the rows
 * shown. A row click reports its adapter position to the listener in both position arguments.
 */
package elveza.com.mobrosalina.Adapter;

import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import elveza.com.mobrosalina.Model.Contagem_model;
import elveza.com.mobrosalina.R;

public class RecycleAdapterContagemItensProd extends RecyclerView.Adapter<RecycleAdapterContagemItensProd.ViewHolder> implements SectionIndexer {
    /**
     * Rows currently shown; filter, setfilter and resetList replace it.
     */
    public List<Contagem_model> contagemList;
    public List<Contagem_model> list;
    /**
     * Holds one false entry per starting row, keyed by position.
     */
    private SparseBooleanArray expandState = new SparseBooleanArray();
    /**
     * Maps the upper-cased first letter of a description to the first row index with that letter.
     */
    private HashMap<String, Integer> mapIndex = new HashMap<>();
    private String[] sections;

    CustomItemClickListener mListener;

    public RecycleAdapterContagemItensProd(List<Contagem_model> arrayCotacaoModel, CustomItemClickListener onItemClick) {
        this.contagemList = arrayCotacaoModel;
        for (int i = 0; i < contagemList.size(); i++) {
            expandState.append(i, false);
        }

        // The index is built here and rebuilt whenever the rows are replaced.
        runIndex();
        this.mListener =  onItemClick;
    }

    private void runIndex() {
        // Cleared first because the loop only adds letters not yet present; without clearing,
        // letters from an earlier list would remain.
        mapIndex.clear();
        // An empty list leaves sections as this empty array instead of null.
        sections = new String[0];


        List<String> compareValue = new ArrayList<String>();


        Contagem_model caregoria = new Contagem_model();


        for (Contagem_model contagem : contagemList) {

            Map<String, String> obj = new HashMap<String, String>();
            obj.put("DESCRICAO", contagem.getDescricao());


            // String.valueOf on a one-entry HashMap yields '{DESCRICAO=value}'; index 11 below is
            // the first character of value.
            compareValue.add(String.valueOf(obj));
        }

        for (int i = 0; i < contagemList.size(); i++) {

            // Example: descriptions 'arroz', 'Feijão' and 'azeite' give A→0 and F→1, and sections
            // ['A','F']. Every description must be non-empty or substring throws.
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

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v =  LayoutInflater.from(parent.getContext()).inflate(R.layout.list_contagem_semanal_itens, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        holder.txtcodprod.setText(contagemList.get(position).getCodProd());
        holder.txtcodauxiliar.setText(contagemList.get(position).getCodAuxiliar());
        holder.txtdescricao.setText(contagemList.get(position).getDescricao());
        // The quantity column shows getQtcontagemTotal.
        holder.txtqtpedida.setText(contagemList.get(position).getQtcontagemTotal());
        holder.txtqtsugestao.setText(contagemList.get(position).getQtsugestao());
        holder.txtcurva.setText(contagemList.get(position).getCurva());

    }

    @Override
    public int getItemCount() {
        return contagemList.size();
    }

    public int getCount() {
        return contagemList.size();
    }


    @Override
    public Object[] getSections() {
        return sections;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Returns the first row for the letter; with the example above, section 1 ('F') gives 1.
        return mapIndex.get(sections[sectionIndex]);
    }

    @Override
    public int getSectionForPosition(int position) {
        // Every position reports section 0.
        return 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        public TextView textView_child;
        public TextView txtcodprod;
        public TextView txtcodauxiliar;
        public TextView txtdescricao;
        public TextView txtqtpedida;
        public TextView txtqtsugestao;
        public TextView txtcurva;

        public ViewHolder(@NonNull final View itemView) {
            super(itemView);


            txtcodprod = itemView.findViewById(R.id.txtcodprod);
            txtcodauxiliar = itemView.findViewById(R.id.txtcodauxiliar);
            txtdescricao = itemView.findViewById(R.id.txtdescricao);
            txtqtpedida = itemView.findViewById(R.id.txtqtpedida);
            txtqtsugestao = itemView.findViewById(R.id.txtqtsugestao);

            txtcurva = itemView.findViewById(R.id.txtcurva2);



            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The same position goes in both slots, since in this flat list the row index
                    // and the model index are the same. getAbsoluteAdapterPosition returns
                    // RecyclerView.NO_POSITION (-1) while the row's position is pending or it is
                    // being removed.
                    mListener.onItemClick(v, getAbsoluteAdapterPosition(),getAbsoluteAdapterPosition());

                }
            });
        }
    }

    /**
     * Narrows the current rows, so repeated calls filter cumulatively; resetList or setfilter
     * restores a full list. Empty text changes nothing but the redraw, and the index is rebuilt
     * only when the list changes.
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
           runIndex();
       }
       notifyDataSetChanged();
   }

   /**
    * Copies novaLista, so later additions or removals there do not change the shown rows;
    * resetList does the same.
    */
   public void setfilter(List<Contagem_model> novaLista) {
        contagemList = new ArrayList<>();
        contagemList.addAll(novaLista);
        runIndex();
        notifyDataSetChanged();
   }

    public void resetList(List<Contagem_model> novaLista) {
        contagemList = new ArrayList<>();
        contagemList.addAll(novaLista);
        runIndex();
        notifyDataSetChanged();
    }


}
