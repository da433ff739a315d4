/*
 * Lists sales totals per billing type in a RecyclerView, using the list_vendas_cob layout with one
 * Venda_model per row. onBindViewHolder shows sale count, cost, billing name and sale value for
 * the model at the bound index. Cost and value are parsed from strings and formatted with two
 * decimals by Mascaras. setfilter and resetList install a copy of a new list and refresh all rows.
 */
package elveza.com.mobrosalina.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import elveza.com.mobrosalina.Model.Venda_model;
import elveza.com.mobrosalina.R;
import elveza.com.mobrosalina.util.Mascaras;

public class RecycleAdapterRelatorio_VendasCob extends RecyclerView.Adapter<RecycleAdapterRelatorio_VendasCob.MyViewHolder> implements  View.OnClickListener {

    /**
     * The constructor keeps the caller's list itself. The replace methods store a private copy.
     */
    private List<Venda_model> relatorioList;
    /**
     * Replaced on every bind, so it only holds the last row drawn.
     */
    Venda_model relatorio;
    MyViewHolder holder;
    Context context;
    String numrelatorio;
    Mascaras mascaras = new  Mascaras();


    Activity pActivity;

    View view;
    int condicao;

    private int position;
    CustomItemClickListenerRelatorio mListener;

    /**
     * The data list is stored by reference, not copied.
     */
    public RecycleAdapterRelatorio_VendasCob(Activity pActivity, Context context, List<Venda_model> relatorioList, CustomItemClickListenerRelatorio listener) {
        this.pActivity = pActivity;
        this.view = view;
        this.context = context;
        this.relatorioList = relatorioList;
        this.mListener = listener;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent,int viewType) {
        // Inflates list_vendas_cob without attaching it, leaving RecyclerView to add the row.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_vendas_cob, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int i) {
        final int position = holder.getAbsoluteAdapterPosition();
        // Reads by bind index i. A null or non-numeric cost or sale string throws while it is
        // being parsed.
        relatorio = relatorioList.get(i);
        holder.txtqtvenda.setText(relatorio.getQTCUPOM());
        holder.txtvlcusto.setText(mascaras.arredondamentoComPontoDuasCasasString(Double.valueOf(relatorio.getVLCUSTO())));
        // The billing name is shown as stored.
        holder.txtcobranca.setText(relatorio.getCOBRANCA());
        holder.txtvlvenda.setText(mascaras.arredondamentoComPontoDuasCasasString(Double.valueOf(relatorio.getVLVENDA())));


        // Each bind sets a new listener on the row, replacing the previous one.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


            }
        });

        // Remembers the last holder bound.
        this.holder = holder;
    }

    /**
     * Reflects only values set through setPosition.
     */
    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public void onViewRecycled(MyViewHolder holder) {
        // Any long-click listener is dropped before recycling.
        holder.itemView.setOnLongClickListener(null);
        super.onViewRecycled(holder);
    }

    @Override
    public long getItemId(int position) {
        // The id is the index, so it does not follow a model that moves.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the index as the view type keeps holders tied to one position each.
        return position;
    }



    /**
     * Copies the given items into a fresh list, then redraws everything. A null argument throws in
     * addAll.
     */
    public void setfilter(List<Venda_model> listitems){
        relatorioList = new ArrayList<>();
        relatorioList.addAll(listitems);
        notifyDataSetChanged();
    }

    /**
     * Behaves the same as setfilter.
     */
    public void resetList(List<Venda_model> listitems){
        relatorioList = new ArrayList<>();
        relatorioList.addAll(listitems);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {

        // An empty list gives zero rows.
        return relatorioList.size();
    }

    @Override
    public void onClick(View v) {


        }

    public class MyViewHolder extends RecyclerView.ViewHolder  {
        TextView txtcodcob, txtqtvenda, txtvlcusto, txtcobranca, txtvlvenda;

        /**
         * Only four of the declared text views are looked up here.
         */
        public MyViewHolder(@NonNull View view) {
            super(view);

            txtqtvenda = view.findViewById(R.id.txtqtvenda);
            txtvlcusto = view.findViewById(R.id.txtvlcusto);
            txtcobranca = view.findViewById(R.id.txtcobranca);
            txtvlvenda = view.findViewById(R.id.txtvlvenda);

        }
    }
}
