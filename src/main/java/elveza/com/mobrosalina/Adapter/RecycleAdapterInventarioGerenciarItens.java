/*
 * Shows inventory items with auxiliary code, description and three quantities. Taps on a row do
 * nothing. The constructor keeps the caller's list; setfilter and resetList replace it with a new
 * ArrayList holding the given items and redraw every row. After either call, the adapter no longer
 * shares its list with the caller.
 */
package elveza.com.mobrosalina.Adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import elveza.com.mobrosalina.Model.Inventario_model;
import elveza.com.mobrosalina.R;

public class RecycleAdapterInventarioGerenciarItens extends RecyclerView.Adapter<RecycleAdapterInventarioGerenciarItens.MyViewHolder> implements View.OnClickListener {

    private Context mContext;
    private List<Inventario_model> inventarioList;
    ProgressDialog dialog;
    View view;

    public RecycleAdapterInventarioGerenciarItens(Context mContext, List<Inventario_model> inventarioList, View view) {
        this.mContext = mContext;
        this.inventarioList = inventarioList;
        this.view = view;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_inventario_gerenciar_itens, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // The shown row reads from whichever list was set last by the constructor, setfilter or
        // resetList.
        Inventario_model itens = inventarioList.get(position);

        holder.txtcodauxiliar.setText(itens.getCodauxiliar());
        holder.txtdescricao.setText(itens.getDescricao());
        holder.txtqt1.setText(itens.getQT1());
        holder.txtqt2.setText(itens.getQT2());
        holder.txtqt3.setText(itens.getQT3());


        // The empty listener makes the row clickable but does nothing on a tap.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


            }
        });
    }

    /**
     * Copies the filter results into a new list, so later changes to the caller's list do not
     * change the rows. notifyDataSetChanged then rebinds all of them.
     */
    public void setfilter(List<Inventario_model> filter) {
        inventarioList = new ArrayList<>();
        inventarioList.addAll(filter);
        notifyDataSetChanged();
    }

    /**
     * Works the same way as setfilter; it is used to load the full list again.
     */
    public void resetList(List<Inventario_model> filter) {
        inventarioList = new ArrayList<>();
        inventarioList.addAll(filter);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return inventarioList.size();
    }

    @Override
    public void onClick(View v) {

    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txtdescricao, txtcodauxiliar, txtqt1, txtqt2, txtqt3;

        public MyViewHolder(View itemView) {
            super(itemView);
            txtcodauxiliar = itemView.findViewById(R.id.txtcodauxiliar);
            txtdescricao = itemView.findViewById(R.id.txtdescricao);
            txtqt1 = itemView.findViewById(R.id.txtqt1);
            txtqt2 = itemView.findViewById(R.id.txtqt2);
            txtqt3 = itemView.findViewById(R.id.txtqt3);
        }
    }

}
