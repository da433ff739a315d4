/*
 * Lists sales totals per section in a RecyclerView, one Venda_model per row, reusing the
 * list_vendas_dep layout. onBindViewHolder fills item count, sale count, cost, name and sale value
 * from the model at the bound index, formatting numbers through Mascaras. A tap reads the row's
 * current model and section code and hands them to the CustomItemClickListenerRelatorio given to
 * the constructor. setfilter and resetList store a copy of new data and redraw.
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

public class RecycleAdapterRelatorio_VendasSec extends RecyclerView.Adapter<RecycleAdapterRelatorio_VendasSec.MyViewHolder> implements  View.OnClickListener {

    /**
     * Holds the caller's list from the constructor, or a private copy after setfilter or
     * resetList.
     */
    private List<Venda_model> relatorioList;
    /**
     * Overwritten per bind, so it holds only the last drawn row.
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
     * Taps on any row go to this listener. The list is stored by reference.
     */
    public RecycleAdapterRelatorio_VendasSec(Activity pActivity, Context context, List<Venda_model> relatorioList, CustomItemClickListenerRelatorio listener) {
        this.pActivity = pActivity;
        this.view = view;
        this.context = context;
        this.relatorioList = relatorioList;
        this.mListener = listener;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent,int viewType) {
        // Uses the same list_vendas_dep row layout, inflated unattached.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_vendas_dep, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int i) {
        final int position = holder.getAbsoluteAdapterPosition();
        // The model comes from bind index i. Each numeric string must parse, or Double.valueOf
        // throws.
        relatorio = relatorioList.get(i);


        // The item count "5" is parsed to 5.0 and then formatted with two decimals.
        holder.txtqtitem.setText(mascaras.arredondamentoComPontoDuasCasasString(Double.valueOf(relatorio.getQTITENS())));
        // The sale count is shown as the raw string.
        holder.txtqtvenda.setText(relatorio.getQTCUPOM());
        holder.txtvlcusto.setText(mascaras.arredondamentoComPontoDuasCasasString(Double.valueOf(relatorio.getVLCUSTO())));
        holder.txtdepartamento.setText(relatorio.getDEPTO());
        holder.txtvlvenda.setText(mascaras.arredondamentoComPontoDuasCasasString(Double.valueOf(relatorio.getVLVENDA())));


        // Any listener from an earlier bind of this holder is replaced.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The current position is read at tap time, so rows moved by list changes still
                // map to the right model. The code sent is the section code.
                String codigo = relatorioList.get(holder.getAbsoluteAdapterPosition()).getCODSECAO();
                // Forwards view, position, model, code and a fixed 0 to mListener. If mListener is
                // null, the tap throws NullPointerException.
                mListener.onItemClick(v, holder.getAbsoluteAdapterPosition(), relatorioList.get(holder.getAbsoluteAdapterPosition()), codigo,0);

            }
        });
        // Remembers the most recently bound holder.
        this.holder = holder;
    }

    /**
     * Returns what setPosition stored. Binding leaves the field alone.
     */
    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public void onViewRecycled(MyViewHolder holder) {
        // Long-click listener is removed before the holder is pooled.
        holder.itemView.setOnLongClickListener(null);
        super.onViewRecycled(holder);
    }

    @Override
    public long getItemId(int position) {
        // Row index used as id.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // A per-index view type confines each holder to one position.
        return position;
    }



    /**
     * The new ArrayList keeps rows independent of the caller's list, and then all rows rebind.
     * null throws in addAll.
     */
    public void setfilter(List<Venda_model> listitems){
        relatorioList = new ArrayList<>();
        relatorioList.addAll(listitems);
        notifyDataSetChanged();
    }

    /**
     * Identical to setfilter.
     */
    public void resetList(List<Venda_model> listitems){
        relatorioList = new ArrayList<>();
        relatorioList.addAll(listitems);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {

        // No items means no rows.
        return relatorioList.size();
    }

    @Override
    public void onClick(View v) {


        }

    public class MyViewHolder extends RecyclerView.ViewHolder  {
        TextView  txtqtitem, txtqtvenda, txtvlcusto, txtdepartamento, txtvlvenda  ;

        /**
         * Text views are resolved once per holder and reused on every bind.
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
