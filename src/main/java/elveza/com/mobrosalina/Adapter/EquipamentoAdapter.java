package elveza.com.mobrosalina.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import elveza.com.mobrosalina.Model.Equipamento_model;
import elveza.com.mobrosalina.R;

public class EquipamentoAdapter extends ArrayAdapter<Equipamento_model> {

    private final List<Equipamento_model> todos;

    public EquipamentoAdapter(Context context, List<Equipamento_model> lista) {
        super(context, R.layout.item_equipamento, new ArrayList<>(lista));
        todos = new ArrayList<>(lista);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        if (convertView == null) {
            // A new row is inflated only when no recycled view is passed in.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_equipamento, parent, false);
        }
        TextView tvDescricao = convertView.findViewById(R.id.tvDescricao);
        tvDescricao.setText(texto(getItem(position)));
        return convertView;
    }

    private static String texto(Equipamento_model item) {
        return item.getCodEquipamento() + " - " + item.getDescricao();
    }

    @NonNull
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence busca) {
                List<Equipamento_model> achados = new ArrayList<>();
                // A null query becomes "", which every string contains, so clearing the search
                // brings back the full list.
                String texto = busca == null ? "" : busca.toString().toUpperCase();
                for (Equipamento_model item : todos) {
                    // The code and the description are matched together: the query "bom" becomes
                    // "BOM" and matches item 12 "Bomba" through "12 - BOMBA".
                    if (texto(item).toUpperCase().contains(texto)) {
                        achados.add(item);
                    }
                }
                FilterResults resultado = new FilterResults();
                resultado.values = achados;
                resultado.count = achados.size();
                return resultado;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence busca, FilterResults resultado) {
                clear();
                if (resultado.values != null) {
                    addAll((List<Equipamento_model>) resultado.values);
                }
                notifyDataSetChanged();
            }

            @Override
            public CharSequence convertResultToString(Object resultado) {
                return texto((Equipamento_model) resultado);
            }
        };
    }
}
