/*
 * Displays a list of Produto_model rows as four text values and offers methods to remove, add,
 * filter or reset the shown list. Taps on a row are accepted but do nothing. Filter, reset and add
 * each build a new ArrayList, so after any of them the caller's list is no longer touched. Before
 * that, remove edits the caller's list directly.
 */
package elveza.com.mobrosalina.Adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import elveza.com.mobrosalina.Model.Produto_model;
import elveza.com.mobrosalina.R;

public class RecycleAdapterExtrato extends RecyclerView.Adapter<RecycleAdapterExtrato.ViewHolder> implements SectionIndexer {


    CustomItemClickListenerCot mListener;
    private Context context;
    public List<Produto_model> extratoList;
    /**
     * The constructor fills this with false for each starting position; for example, 3 items give
     * keys 0, 1 and 2.
     */
    private SparseBooleanArray expandState = new SparseBooleanArray();

    public static List<Produto_model> list;
    public static final String NOME_PREFERENCE = "INFORMACOES_LOGIN_AUTOMATICO_ELVEZA";

    boolean undoOn;
    private  String[] sections;
    private HashMap<String,Integer> mapIndex = new HashMap<String,Integer>();


    public RecycleAdapterExtrato(List<Produto_model> itens, CustomItemClickListenerCot listener){


        extratoList = itens;
        for (int i = 0; i < itens.size(); i++) {
            // append fits here because the keys arrive in ascending order.
            expandState.append(i, false);
        }
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        context = parent.getContext();

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_extrato, parent, false);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder,  int pos) {

        final int position = pos;
        // The holder is never returned to the recycled pool, so rows scrolling into view get newly
        // created holders instead of reused ones.
        holder.setIsRecyclable(false);

        final Produto_model produto = extratoList.get(position);
        // Every row that gets bound is flagged as selected in the model; rows never scrolled into
        // view keep their previous flag.
        extratoList.get(position).setSelected(true);

        holder.txtnomecodoper.setText(produto.getnomecodoper());
        holder.txtqt.setText(produto.getqt());
        holder.txtpmedio.setText(produto.getpmedio());
        holder.txttotal.setText(produto.gettotal());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

    }

    /**
     * True only for non-null text with at least one non-whitespace character, so "  " gives false.
     */
    public static boolean isValidText(String string) {
        return string != null && string.trim().length() > 0;
    }

    @Override
    public int getItemCount() {
        return extratoList.size();
    }

    public int getCount() {
        return extratoList.size();
    }


    @Override
    public Object[] getSections() {
        return sections;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        return sections == null ? 0 : mapIndex.get(sections[sectionIndex]);
    }

    /**
     * Every position reports section 0.
     */
    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        TextView txtnomecodoper, txtqt, txtpmedio, txttotal;


        public ViewHolder(View itemView) {
            super(itemView);

            txtnomecodoper = itemView.findViewById(R.id.txtnomecodoper);
            txtqt = itemView.findViewById(R.id.txtqt);
            txtpmedio = itemView.findViewById(R.id.txtpmedio);
            txttotal = itemView.findViewById(R.id.txttotal);

        }
    }

    /**
     * Works on whatever list extratoList holds, which is the caller's list until one of the
     * copying methods below runs. An out-of-range position throws before any notification.
     */
    public void remove(int position){

        extratoList.remove(position);
        notifyItemRemoved(position);

    }
    public void setfilter(List<Produto_model> novaLista) {

        // Copies into a fresh list so later add or remove calls never alter novaLista.
        extratoList =  new ArrayList<>();
        extratoList.addAll(novaLista);
        notifyDataSetChanged();
    }

    public void resetList(List<Produto_model> novaLista) {
        extratoList =  new ArrayList<>();
        extratoList.addAll(novaLista);
        notifyDataSetChanged();
    }

    public void add(Produto_model item, int position) {
        // Copies first so the insertion never alters a list the caller passed in; a position equal
        // to the size appends at the end.
        extratoList =  new ArrayList<>(extratoList);
        extratoList.add(position, item);
        notifyDataSetChanged();
    }


    /**
     * Removes the first element equal to item. If item is absent, indexOf gives -1 and remove
     * throws IndexOutOfBoundsException.
     */
    public void remove(Produto_model item) {
        int position = extratoList.indexOf(item);
        extratoList.remove(position);
        notifyItemRemoved(position);
    }

}
