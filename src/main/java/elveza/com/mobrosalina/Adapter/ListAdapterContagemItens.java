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

/**
 * Adapter over a static list of Cotacao_model rows, indexed by the first letter of each
 * description for fast scrolling. Every instance shares contagemList, so creating or resetting one
 * adapter changes what all of them show.
 */
public class ListAdapterContagemItens extends ArrayAdapter<JSONObject> implements SectionIndexer
{
    private Context context;
    public static List<Cotacao_model> contagemList;
    public static List<Cotacao_model> list;

    LayoutInflater inflater;
    private HashMap<String, Integer> mapIndex = new HashMap<String, Integer>();
    private String[] sections;

    public ListAdapterContagemItens(Context context, int textViewResourceId, List<Cotacao_model> objects)
    {
        super(context, textViewResourceId);
        this.context = context;
        // The caller's list is stored as is, not copied, so later changes the caller makes to it
        // show up here.
        contagemList = objects;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.runIndex();
    }
    // Builds the section index from the first letter of each description
    private void runIndex() {
        mapIndex.clear();
        sections = new String[0];
        List<String> mListItems = new ArrayList<String>();
        Cotacao_model cotacao1 = new Cotacao_model();

        for (Cotacao_model c : contagemList) {
            Map<String, String> m = new HashMap<String, String>();
            m.put("DESCRICAO", c.getDescricao());
            mListItems.add(String.valueOf(m));
        }

        for (int i = 0; i < contagemList.size(); i++) {
            // String.valueOf of a one-entry map gives "{DESCRICAO=text}", which is 11 characters
            // before the text, so index 11 is the description's first letter. Example:
            // "{DESCRICAO=arroz}" gives "A". An empty description leaves the string too short, and
            // substring throws.
            String ch = mListItems.get(i).substring(11, 12).toUpperCase();
            // Only the first row for each letter is kept, so each letter jumps to where that
            // letter first appears in list order.
            if (!mapIndex.containsKey(ch)) {
                mapIndex.put(ch, i);
            }

            // The sorted section array is rebuilt on every pass, so after the loop it holds every
            // letter. An empty list never runs the loop and leaves sections empty.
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
        // The row count comes from contagemList, not from ArrayAdapter's own storage, which the
        // constructor never fills.
        return contagemList.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;

        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.list_contagem_semanal_itens, null);
            holder = new ViewHolder();
            holder.txtcodprod = (TextView) convertView.findViewById(R.id.txtcodprod);
            holder.txtcodauxiliar = (TextView) convertView.findViewById(R.id.txtcodauxiliar);
            holder.txtdescricao = (TextView) convertView.findViewById(R.id.txtdescricao);
            holder.txtqtpedida = (TextView) convertView.findViewById(R.id.txtqtpedida);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Cotacao_model c = contagemList.get(position);
        // Every row that gets drawn is marked selected on the shared model object.
        contagemList.get(position).setSelected(true);

        holder.txtcodprod.setText(c.getCodProd());
        holder.txtcodauxiliar.setText(c.getCodAuxiliar());
        holder.txtdescricao.setText(c.getDescricao());
        holder.txtqtpedida.setText(c.getQtcontagem());

        return convertView;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Every position reports section 0.
        return 0;

    }

    @Override
    public Object[] getSections() {
        return sections;
    }

    @Override
    public int getPositionForSection(int section) {
        // Throws if section is outside sections.
        return mapIndex.get(sections[section]);
    }

    // Filter by description
    public void filter(String charText) {
        // An empty query skips the loop but still refreshes the view.
        charText = charText.toLowerCase();
        if (!charText.isEmpty()){
            List<Cotacao_model> filtered = new ArrayList<>();
            for (Cotacao_model wp : contagemList) {
                if (wp.getDescricao().toLowerCase().contains(charText)) {
                    filtered.add(wp);
                }
            }
            contagemList = filtered;
            this.runIndex();
        }
        notifyDataSetChanged();
    }

    public void setfilter(List<Cotacao_model> novaLista){
        contagemList = new ArrayList<>();
        contagemList.addAll(novaLista);
        this.runIndex();
        notifyDataSetChanged();
    }

    public void resetList(List<Cotacao_model> novaLista){
        contagemList = new ArrayList<>();
        contagemList.addAll(novaLista);
        notifyDataSetChanged();
    }

    static class ViewHolder
    {
        TextView txtcodprod,
                txtcodauxiliar,
                txtdescricao,
                txtqtpedida;
    }
}
