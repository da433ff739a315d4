/*
 * Backs a ListView of Cotacao_model rows and a fast-scroll index built from the first letter of
 * each row's description, so the scroll bar can jump to the first row for a letter. The row list
 * is a static field, so every instance reads and replaces the same list. filter, setfilter and
 * resetList replace that list, rebuild mapIndex and sections through runIndex, and notify the
 * view. getView only reads the list, marking each shown row selected.
 */
package elveza.com.mobrosalina.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

import elveza.com.mobrosalina.Model.Cotacao_model;
import elveza.com.mobrosalina.R;

public class ListAdapterCotacaoItens extends ArrayAdapter<JSONObject> implements SectionIndexer
{
    private Context context;
    /**
     * Static and shared by every instance. getCount and getView read it, and setfilter replaces it
     * with a new ArrayList.
     */
    public static List<Cotacao_model> arrayCotacao;
    public static List<Cotacao_model> list;

    LayoutInflater inflater;
    /**
     * Maps each upper-cased first letter to the first position whose description starts with it.
     * runIndex only adds to it, so callers clear it before a rebuild.
     */
    private HashMap<String, Integer> mapIndex = new HashMap<String, Integer>();
    /**
     * Sorted keys of mapIndex, handed to the fast-scroll bar. It stays null for an empty list,
     * because runIndex assigns it only inside its loop.
     */
    private String[] sections;

    public ListAdapterCotacaoItens(Context context, int textViewResourceId, List<Cotacao_model> objects)
    {
        // The rows live in arrayCotacao and are never passed to the superclass, so ArrayAdapter's
        // own storage stays empty and getCount is overridden.
        super(context, textViewResourceId);
        this.context = context;
        arrayCotacao = objects;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.runIndex();
    }

    // Builds the section index from the first letter of each description
    private void runIndex() {
        // Each entry is the string form of a one-key map, such as {DESCRICAO=Arroz}, so the
        // description's first character sits at index 11: the brace at 0, the nine letters of
        // DESCRICAO at 1 to 9, and the equals sign at 10.
        List<String> mListItems = new ArrayList<String>();
        Cotacao_model cotacao1 = new Cotacao_model();

        for (Cotacao_model c : arrayCotacao) {
            Map<String, String> m = new HashMap<String, String>();
            m.put("DESCRICAO", c.getDescricao());
            mListItems.add(String.valueOf(m));
        }

        for (int i = 0; i < arrayCotacao.size(); i++) {
            // Example: descriptions Arroz, Açúcar, Banana give A to 0 and B to 2, because the
            // containsKey check keeps only the first position for a letter. An empty description
            // yields the closing brace as its letter.
            String ch = mListItems.get(i).substring(11, 12).toUpperCase();
            if (!mapIndex.containsKey(ch)) {
                mapIndex.put(ch, i);
            }

            // The sorted array is rebuilt on every pass, so after the last pass it holds every
            // letter in String order, where accented capitals such as É sort after Z.
            Set<String> sectionLetters = mapIndex.keySet();
            ArrayList<String> sectionList = new ArrayList<String>(sectionLetters);
            Collections.sort(sectionList);
            sections = new String[sectionList.size()];
            sectionList.toArray(sections);
        }
    }

    @Override
    public int getCount()
    {
        return arrayCotacao.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;

        if (convertView == null)
        {
            // A row is inflated only when no recycled view is offered. Its four TextViews are
            // cached in a ViewHolder stored as the view's tag, so later calls skip findViewById.
            convertView = inflater.inflate(R.layout.list_cotacao_online_itens, null);
            holder = new ViewHolder();
            holder.txtcodprod = (TextView) convertView.findViewById(R.id.txtcodprod);
            holder.txtcodauxiliar = (TextView) convertView.findViewById(R.id.txtcodauxiliar);
            holder.txtdescricao = (TextView) convertView.findViewById(R.id.txtdescricao);
            holder.txtqtpedida = (TextView) convertView.findViewById(R.id.txtqtpedida);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Cotacao_model c = arrayCotacao.get(position);
        // Drawing a row marks its model selected, so every row that has come into view ends up
        // selected.
        arrayCotacao.get(position).setSelected(true);

        holder.txtcodprod.setText(c.getCodProd());
        holder.txtcodauxiliar.setText(c.getCodAuxiliar());
        holder.txtdescricao.setText(c.getDescricao());
        holder.txtqtpedida.setText(c.getQTPEDIDA());

        return convertView;
    }

    @Override
    public int getSectionForPosition(int position) {
        return 0;

    }

    @Override
    public Object[] getSections() {
        return sections;
    }

    @Override
    public int getPositionForSection(int section) {
        // Returns the first position stored for the section's letter. A section index outside
        // sections throws, and so does any call while sections is null.
        return mapIndex.get(sections[section]);
    }

    // Filter by description
    public void filter(String charText) {
        // The query narrows the current list, not the list given at construction, so repeated
        // calls keep narrowing. An empty query leaves the list as it is and only refreshes the
        // view.
        charText = charText.toLowerCase();
        if (!charText.isEmpty()){
            List<Cotacao_model> filtered = new ArrayList<Cotacao_model>();
            for (Cotacao_model wp : arrayCotacao) {
                if (wp.getDescricao().toLowerCase().contains(charText)) {
                    filtered.add(wp);
                }
            }
            // setfilter replaces the list, rebuilds the index and notifies the view.
            setfilter(filtered);
        }
        notifyDataSetChanged();
    }

    public void setfilter(List<Cotacao_model> novaLista){
        // A fresh ArrayList receives the given elements, so later adds or removes on novaLista do
        // not reach the adapter. The Cotacao_model objects themselves are shared.
        arrayCotacao = new ArrayList<>();
        // mapIndex and sections are rebuilt, so letter jumps follow the new positions.
        arrayCotacao.addAll(novaLista);
        mapIndex.clear();
        // Both are reset first because runIndex only adds to mapIndex and, for an empty list,
        // never assigns sections.
        sections = null;
        this.runIndex();
        notifyDataSetChanged();
    }

    public void resetList(List<Cotacao_model> novaLista){
        // Same effect as setfilter: the list is replaced and the index is rebuilt.
        setfilter(novaLista);
    }

    static class ViewHolder
    {
        TextView txtcodprod,
                txtcodauxiliar,
                txtdescricao,
                txtqtpedida;
    }
}
