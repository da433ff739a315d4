/*
 * Shows PVPS product lines (codes, description, cost, offer, price, stock, entries, exits,
 * previous count) with an editable future-price field, and reports each price edit to
 * CustomItemClickListenerPVPS with condicao 1. It also implements SectionIndexer using an index
 * built once in the constructor, which maps the first letter of each description to the first row
 * that has it. Binding turns off recycling and stores the bound model in pvps. When the price is
 * committed, by an editor action or by losing focus, the field's listeners fill pvps from the
 * row's displayed codes and the typed price before calling the listener.
 */
package elveza.com.mobrosalina.Adapter;

import android.util.SparseBooleanArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import elveza.com.mobrosalina.Model.PVPS_model;
import elveza.com.mobrosalina.R;
import elveza.com.mobrosalina.util.Mascaras;

public class RecycleAdapterPVPS_finalizar_itens extends RecyclerView.Adapter<RecycleAdapterPVPS_finalizar_itens.ViewHolder> implements SectionIndexer {
    public List<PVPS_model> pvpsList;
    public List<PVPS_model> list;
    CustomItemClickListenerPVPS mListener;
    ConstraintLayout layoutStatus;

    /**
     * Gets one false entry per row present at construction.
     */
    private SparseBooleanArray expandState = new SparseBooleanArray();
    PVPS_model pvps = new PVPS_model();
    //Parte de grupo
    private String[] sections;
    /**
     * Maps an upper-case first letter to the index of the first row whose description starts with
     * it.
     */
    private HashMap<String, Integer> mapIndex = new HashMap<>();
    Mascaras mascaras = new Mascaras();

    public RecycleAdapterPVPS_finalizar_itens(List<PVPS_model> pvpsList, CustomItemClickListenerPVPS listener) {
        this.pvpsList = pvpsList;
        for (int i = 0; i < pvpsList.size(); i++) {
            expandState.append(i, false);
        }
        // runIndex must run after pvpsList is set; setfilter and resetList rebuild the index
        // for the list they install.
        runIndex();
        this.mListener = listener;
    }
    private void runIndex(){
        mapIndex.clear();
        sections = null;
        List<String> listaDescricao = new ArrayList<>();
        for(PVPS_model item : pvpsList){
            Map<String, String> map = new HashMap<String,String>();
            map.put("DESCRICAO",item.getDescricao());
            // String.valueOf of a one-entry HashMap gives "{DESCRICAO=value}", where the prefix
            // "{DESCRICAO=" is 11 characters long.
            listaDescricao.add(String.valueOf(map));
        }
        for(int i = 0; i < pvpsList.size(); i++){
            // substring(11,12) therefore takes the first character of the description; a null
            // description gives "{DESCRICAO=null}", which yields "N", and an empty one yields "}".
            String ch = listaDescricao.get(i).substring(11,12).toUpperCase();
            // Only the first occurrence of a letter is kept: for ARROZ, ACUCAR, FEIJAO this gives
            // A→0 and F→2.
            if(!mapIndex.containsKey(ch)){
                mapIndex.put(ch,i);
            }
            // sections is rebuilt on every pass, and only the final pass matters; for an empty
            // list it stays null.
            Set<String> sectionLetters = mapIndex.keySet();
            ArrayList<String> sectionList = new ArrayList<>(sectionLetters);
            Collections.sort(sectionList);
            sections = new String[sectionList.size()];
            sectionList.toArray(sections);
        }
    }
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view_comp = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_pvps_finalizar_itens, parent, false);
        return new ViewHolder(view_comp);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        // Holders are never reused, so listeners attached in one holder always belong to the row
        // views they read.
        holder.setIsRecyclable(false);
        pvps = pvpsList.get(position);
        holder.itemView.setTag(pvps);
        String qtValidade = pvpsList.get(position).getName();

        // Both a missing value and the literal text "null" are shown as "0".
        if(qtValidade == null)
            qtValidade = "0";
        else if(qtValidade.equals("null"))
            qtValidade = "0";

        String pfuturo = pvpsList.get(position).getPfuturo();
        // A missing future price falls back to the offer value, which the margin field also shows.
        if(pfuturo == null)
            pfuturo = pvpsList.get(position).getPoferta();

        holder.txtcodprod.setText(pvpsList.get(position).getCodprod());
        holder.txtcodauxiliar.setText(pvpsList.get(position).getCodauxiliar());
        holder.txtdescricao.setText(pvpsList.get(position).getDescricao());
        holder.txtvalidadeqt.setText(qtValidade);
        holder.txtvlcusto.setText(pvpsList.get(position).getCustounit());
        holder.txtmargem.setText(pvpsList.get(position).getPoferta());
        holder.txtpreco.setText(pvpsList.get(position).getPRECO());

        holder.t_pfuturo.setText(pfuturo);
        holder.txtestoque2.setText(pvpsList.get(position).getQtest());
        // Focusing the price field selects its whole text so typing replaces it.
        holder.t_pfuturo.setSelectAllOnFocus(true);

        holder.txtentrada.setText(pvpsList.get(position).getQtentrada());
        holder.txtsaida.setText(pvpsList.get(position).getQtsaida());
        holder.txtanterior.setText(pvpsList.get(position).getQtcontagemAnt());
    }

    @Override
    public int getItemCount() {
        return pvpsList.size();
    }

    public int getCount(){
        return pvpsList.size();
    }

    @Override
    public Object[] getSections() {
        return sections;
    }

    @Override
    public int getPositionForSection(int i) {
        // Uses the sorted letters: with sections [A, F], section 1 returns row 2. A missing index
        // raises an error when unboxing the result.
        return mapIndex.get(sections[i]);
    }

    @Override
    public int getSectionForPosition(int i) {
        return 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        public TextView txtcodprod,txtcodauxiliar,txtdescricao,txtvalidadeqt,txtpreco,txtmargem,txtvlcusto,txtentrada,txtsaida,txtanterior,txtestoque2;
        public EditText t_pfuturo;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            layoutStatus = itemView.findViewById(R.id.relativeLayout14);
            txtcodprod = itemView.findViewById(R.id.txtcodprod);
            txtcodauxiliar = itemView.findViewById(R.id.txtcodauxiliar);
            txtdescricao = itemView.findViewById(R.id.txtdescricao);
            txtvalidadeqt = itemView.findViewById(R.id.txtvalidadeqt);
            txtpreco = itemView.findViewById(R.id.txtpreco2);
            txtmargem = itemView.findViewById(R.id.txtmargem2);
            txtvlcusto = itemView.findViewById(R.id.txtcusto2);
            t_pfuturo = itemView.findViewById(R.id.t_pfuturo);
            txtentrada = itemView.findViewById(R.id.txtentrada);
            txtsaida = itemView.findViewById(R.id.txtsaida);
            txtanterior = itemView.findViewById(R.id.txtanterior);
            txtestoque2 = itemView.findViewById(R.id.txtestoque2);

            t_pfuturo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When the field already has focus, it drops and regains focus, then
                    // setSelection(length, 0) selects everything from the end back to the start.
                    if (t_pfuturo.isFocused()) {
                        t_pfuturo.clearFocus();
                        t_pfuturo.requestFocus();
                        t_pfuturo.setSelection(t_pfuturo.getText().length(), 0);
                    } else {
                        // When it does not have focus, it takes focus and releases it right away;
                        // this can fire the focus listener below with hasFocus false.
                        t_pfuturo.requestFocus();
                        t_pfuturo.clearFocus();
                    }
                }
            });

            t_pfuturo.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    pvps = (PVPS_model) itemView.getTag();
                    String pfuturo = t_pfuturo.getText().toString();
                    // Only this path also copies the description into pvps before reporting.
                    pvps.setDescricao(txtdescricao.getText().toString());
                    pvps.setCodauxiliar(txtcodauxiliar.getText().toString());
                    pvps.setCodprod(txtcodprod.getText().toString());
                    pvps.setPfuturo(pfuturo);
                    int condicao = 1;
                    // condicao 1 marks a price edit, while the other adapters send -1 for row
                    // selection. Returning false lets the keyboard's default action go on.
                    mListener.onItemClick(v, getAbsoluteAdapterPosition(), pvps, pfuturo, condicao);
                    return false;
                }
            });
            t_pfuturo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Losing focus commits the typed price the same way as an editor action, so
                    // leaving the field without pressing an action key still reports it.
                    if (!hasFocus) {
                        pvps = (PVPS_model) itemView.getTag();
                        String pfuturo = t_pfuturo.getText().toString();

                        pvps.setCodauxiliar(txtcodauxiliar.getText().toString());
                        pvps.setCodprod(txtcodprod.getText().toString());
                        pvps.setPfuturo(pfuturo);
                        int condicao = 1;
                        mListener.onItemClick(v, getAbsoluteAdapterPosition(), pvps, pfuturo, condicao);
                    }
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }
    public void filter(String text_search){
        // An empty search text leaves pvpsList as it is; both branches end by notifying the
        // RecyclerView.
        if(text_search.isEmpty()){

        }else{
            List<PVPS_model> filtrada = new ArrayList<>();
            for (PVPS_model item : pvpsList){
                if(item.getDescricao().toLowerCase().contains(text_search.toLowerCase())){
                    filtrada.add(item);
                }
            }
            pvpsList = filtrada;
        }
        notifyDataSetChanged();
    }

    /**
     * Replaces the shown rows with a copy of the given list and rebuilds the section index;
     * expandState is not updated.
     */
    public void setfilter(List<PVPS_model> novaLista){
        pvpsList = new ArrayList<>();
        pvpsList.addAll(novaLista);
        runIndex();
        notifyDataSetChanged();
    }
    public void resetList(List<PVPS_model> list){
        pvpsList = new ArrayList<>();
        pvpsList.addAll(list);
        runIndex();
        notifyDataSetChanged();
    }
}
