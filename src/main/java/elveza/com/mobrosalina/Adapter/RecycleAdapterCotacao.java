/*
 * Lists Cotacao_model quotes in a RecyclerView, with filtering, insertion, removal and a letter
 * index for fast scrolling through SectionIndexer. The rows live in the static arrayCotacao, which
 * the constructor sets and which filter, setfilter, resetList and add replace with new lists, so
 * every instance reads the same rows. The letter index is built once in the constructor from each
 * description's first character. Later changes to the list leave it as it was. Binding fills five
 * text fields per row, and a tap hands the quote, its number and its position to the
 * CustomItemClickListenerCot.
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
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import elveza.com.mobrosalina.Model.Cotacao_model;
import elveza.com.mobrosalina.R;

public class RecycleAdapterCotacao extends RecyclerView.Adapter<RecycleAdapterCotacao.ViewHolder> implements SectionIndexer {
    public interface OnItemClickListener extends CustomItemClickListenerCot {
    }

    CustomItemClickListenerCot mListener;
    private Context context;
    private String[] sections;
    public static List<Cotacao_model> list;
    /**
     * Static, so the constructor, the filter methods and add change the rows seen by every
     * instance and by any code reading RecycleAdapterCotacao.arrayCotacao.
     */
    public static List<Cotacao_model> arrayCotacao;
    public static List<Cotacao_model> arrayCotacao2;
    private SparseBooleanArray expandState = new SparseBooleanArray();
    public static final String NOME_PREFERENCE = "INFORMACOES_LOGIN_AUTOMATICO_ELVEZA";
    private HashMap<String, Integer> mapIndex = new HashMap<>();


    public RecycleAdapterCotacao(List<Cotacao_model> arrayCotacao, CustomItemClickListenerCot mListener) {
        this.arrayCotacao = arrayCotacao;
        for (int i = 0; i < arrayCotacao.size(); i++) {
            expandState.append(i, false);
        }
        // The index is built only here, from the list as given, so it must come after arrayCotacao
        // is assigned above.
        runIndex();
        this.mListener = mListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        this.context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_cotacao, parent, false);      // aqui estou encapsulando e mostrando a informação para o usuario dizendo ,bindviewholder, declarando o layout a ser chamado dentro do addapter
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {   // aqui ele exibe na lista
           // Disabling recycling gives every row its own holder, which the click listener below
           // asks for its current position.
           viewHolder.setIsRecyclable(false);
        final Cotacao_model cotacao = arrayCotacao.get(position);
        final Cotacao_model cotacao_model = arrayCotacao.get(position);
        // cotacao and cotacao_model are the same object, so each bind marks that quote itself as
        // selected.
        cotacao_model.setSelected(true);

        //Set data to views
        viewHolder.txtnumcotacao.setText(cotacao.getnumCotacao());
        viewHolder.txtdtcadastro.setText(cotacao.getDTCADASTRO());
        viewHolder.txtdtinicial.setText(cotacao.getDTINIVIGENCIA());
        viewHolder.txtdtfinal.setText(cotacao.getDTFIMVIGENCIA());
        viewHolder.txttotprod.setText(cotacao.getTOTPROD());


        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This passes the holder's current adapter position, which follows items that shift
                // without a rebind.
                mListener.onItemClick(view, viewHolder.getAdapterPosition(), viewHolder.txtnumcotacao.getText().toString(),"", cotacao, 1);
            }
        });

    }

    /**
     * True only for non-null text holding at least one non-whitespace character; for example, "  "
     * gives false.
     */
    public static boolean isValidText(String text) {
        return text != null && text.trim().length() > 0;
    }

    @Override
    public int getItemCount() {
        return arrayCotacao.size();
    }

    /**
     * Example: descriptions "banana", "abacaxi", "Bolo" give B, A, B; mapIndex keeps the first row
     * per letter, {B=0, A=1}, and sections becomes the sorted [A, B]. A null description reads as
     * "null" and files under N. An empty list leaves sections null.
     */
    private void runIndex() {
        List<String> indexList = new ArrayList<>();
        Cotacao_model cotacao_model = new Cotacao_model();
        for (Cotacao_model cotacao : arrayCotacao) {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("DESCRICAO", cotacao.getDescricao());
            indexList.add(String.valueOf(hashMap));
        }
        for (int i = 0; i < arrayCotacao.size(); i++) {
            // index 11 is the first character after "{DESCRICAO="
            String ch = indexList.get(i).substring(11, 12).toUpperCase();
            if (!mapIndex.containsKey(ch)) {
                mapIndex.put(ch, i);
            }
            Set<String> sectionLetters = mapIndex.keySet();
            ArrayList<String> sectionList = new ArrayList<>(sectionLetters);
            Collections.sort(sectionList);
            sections = new String[sectionList.size()];
            sectionList.toArray(sections);
        }
    }

    public int getCount() {
        return arrayCotacao.size();
    }

    public Object[] getSections() {
        return sections;
    }

    /**
     * Gives the first row stored for that letter; in the example above, section 0 ("A") gives row
     * 1.
     */
    public int getPositionForSection(int sectionIndex) {
        return mapIndex.get(sections[sectionIndex]);
    }

    public int getSectionForPosition(int position) {
        return 0;
    }

    /**
     * Keeps rows whose description contains text, ignoring case, and an empty text keeps every
     * row. It filters whatever arrayCotacao holds now, so a second call narrows the first call's
     * result; resetList or setfilter brings back a wider list.
     */
    public void filter(String text) {
        if (!text.equals(null)) {
            List<Cotacao_model> filtered = new ArrayList<>();
            for (Cotacao_model cotacao_model : RecycleAdapterCotacao.arrayCotacao) {
                if (cotacao_model.getDescricao().toLowerCase().contains(text.toLowerCase())) {
                    filtered.add(cotacao_model);
                }
            }
            arrayCotacao = filtered;
        }
        notifyDataSetChanged();
    }

    boolean undoOn;

    public void setUndoOn(boolean undoOn) {
        this.undoOn = undoOn;
    }

    public boolean isUndoOn() {
        return undoOn;
    }

    public void remove(int position) {
        arrayCotacao.remove(position);
        notifyItemRemoved(position);
    }


    /**
     * Copies into a new list, so later add or remove calls leave the caller's list untouched;
     * resetList works the same way.
     */
    public void setfilter(List<Cotacao_model> filterFull) {
        arrayCotacao = new ArrayList<>();
        arrayCotacao.addAll(filterFull);
        notifyDataSetChanged();
    }

    public void resetList(List<Cotacao_model> resetlist) {
        arrayCotacao = new ArrayList<>();
        arrayCotacao.addAll(resetlist);
        notifyDataSetChanged();
    }

    public void add(Cotacao_model cotacao, int i) {
        // The current rows are copied into a fresh list before inserting at i.
        arrayCotacao = new ArrayList<>(arrayCotacao);
        arrayCotacao.add(i, cotacao);
        notifyDataSetChanged();
    }

    /**
     * Matches by equals; a quote not in the list gives index -1, and remove then throws
     * IndexOutOfBoundsException.
     */
    public void remove(Cotacao_model data) {
        int position = arrayCotacao.indexOf(data);
        arrayCotacao.remove(position);
        notifyItemRemoved(position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView txtnumcotacao;
        TextView txtdtcadastro;
        TextView txtdtinicial;
        TextView txtdtfinal;
        TextView txttotprod;

        public ViewHolder(View view) {
            super(view);

            txtnumcotacao = (TextView) view.findViewById(R.id.txtnumcotacao);
            txtdtcadastro = (TextView) view.findViewById(R.id.txtdtcadastro);
            txtdtinicial = (TextView) view.findViewById(R.id.txtdtinicial);
            txtdtfinal = (TextView) view.findViewById(R.id.txtdtfinal);
            txttotprod = (TextView) view.findViewById(R.id.txttotprod);
        }
    }
}
