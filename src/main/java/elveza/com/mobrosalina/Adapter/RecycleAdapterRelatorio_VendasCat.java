/*
 * Lists per-group sales totals in a RecyclerView, one Venda_model per row, using the
 * list_vendas_dep layout. onBindViewHolder fills item count, sale count, cost, group name and sale
 * value from the model at the bound index. Tapping a row looks up its current model and its
 * section code, then reports both to the CustomItemClickListenerRelatorio given to the
 * constructor. setfilter and resetList replace the data with a copy and redraw all rows.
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

public class RecycleAdapterRelatorio_VendasCat extends RecyclerView.Adapter<RecycleAdapterRelatorio_VendasCat.MyViewHolder> implements  View.OnClickListener {

    /**
     * The constructor stores the caller's list as is. The two list-replacing methods install a
     * fresh ArrayList instead.
     */
    private List<Venda_model> relatorioList;
    /**
     * Reassigned on each bind, so it reflects only the latest row drawn.
     */
    Venda_model relatorio;
    MyViewHolder holder;
    Context context;
    String numrelatorio;

    Mascaras mascaras = new Mascaras();

    Activity pActivity;

    View view;
    int condicao;

    private int position;
    CustomItemClickListenerRelatorio mListener;

    /**
     * The listener supplied here receives every row tap. The list is kept by reference.
     */
    public RecycleAdapterRelatorio_VendasCat(Activity pActivity, Context context, List<Venda_model> relatorioList, CustomItemClickListenerRelatorio listener) {
        this.pActivity = pActivity;
        this.view = view;
        this.context = context;
        this.relatorioList = relatorioList;
        this.mListener = listener;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent,int viewType) {
        // Rows use list_vendas_dep and are inflated without attaching, so RecyclerView can add
        // them itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_vendas_dep, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int i) {
        final int position = holder.getAbsoluteAdapterPosition();
        relatorio = relatorioList.get(i);
        // The item count is parsed as a double and formatted with two decimals, so "3" goes
        // through as 3.0. Non-numeric text throws NumberFormatException.
        holder.txtqtitem.setText(mascaras.arredondamentoComPontoDuasCasasString(Double.valueOf(relatorio.getQTITENS())));
        // The sale count string is shown unparsed.
        holder.txtqtvenda.setText(relatorio.getQTCUPOM());
        // Cost and sale value must be numeric strings. null throws NullPointerException in
        // Double.valueOf.
        holder.txtvlcusto.setText(mascaras.arredondamentoComPontoDuasCasasString(Double.valueOf(relatorio.getVLCUSTO())));
        holder.txtdepartamento.setText(relatorio.getDEPTO());
        holder.txtvlvenda.setText(mascaras.arredondamentoComPontoDuasCasasString(Double.valueOf(relatorio.getVLVENDA())));


        // A new listener replaces the one from any earlier bind of this reused holder.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The position is read at tap time, not at bind time, so after inserts or removals
                // the tap reaches the row's current model. The code passed on is the section code.
                String codigo = relatorioList.get(holder.getAbsoluteAdapterPosition()).getCODSECAO();
                // Passes the tapped view, its position, the model, the code and a fixed 0 to
                // mListener. If mListener is null, the tap throws NullPointerException.
                mListener.onItemClick(v, holder.getAbsoluteAdapterPosition(), relatorioList.get(holder.getAbsoluteAdapterPosition()), codigo,0);

            }
        });
        // Keeps the last bound holder.
        this.holder = holder;
    }

    /**
     * Returns only what setPosition stored. Binding never writes this field.
     */
    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public void onViewRecycled(MyViewHolder holder) {
        // Removes any long-click listener before the holder is pooled for reuse.
        holder.itemView.setOnLongClickListener(null);
        super.onViewRecycled(holder);
    }

    @Override
    public long getItemId(int position) {
        // Ids are row indexes, not model identities.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each index is its own view type, so holders are reused only for the same position.
        return position;
    }



    /**
     * The copy isolates the rows from the caller's list. notifyDataSetChanged then rebinds every
     * visible row. null input throws in addAll.
     */
    public void setfilter(List<Venda_model> listitems){
        relatorioList = new ArrayList<>();
        relatorioList.addAll(listitems);
        notifyDataSetChanged();
    }

    /**
     * Uses the same copy-and-refresh steps as setfilter.
     */
    public void resetList(List<Venda_model> listitems){
        relatorioList = new ArrayList<>();
        relatorioList.addAll(listitems);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {

        // Follows the current list. Zero items shows an empty list.
        return relatorioList.size();
    }

    @Override
    public void onClick(View v) {


        }

    public class MyViewHolder extends RecyclerView.ViewHolder  {
        TextView  txtqtitem, txtqtvenda, txtvlcusto, txtdepartamento, txtvlvenda  ;

        /**
         * The text views are found once, when the holder is created, and reused on every bind.
         */
        public MyViewHolder(@NonNull View view) {
            super(view);

            txtqtitem = view.findViewById(R.id.txtqtitem);
            txtqtvenda = view.findViewById(R.id.txtqtvenda);
            txtvlcusto = view.findViewById(R.id.txtvlcusto);
            txtdepartamento = view.findViewById(R.id.txtdepartamento);
            txtvlvenda = view.findViewById(R.id.txtvlvenda);

        }
    }
}
