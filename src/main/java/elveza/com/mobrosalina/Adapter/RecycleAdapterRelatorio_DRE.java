/*
 * Lists one row per Venda_model in the list_dre layout, showing a department code, a description
 * and a value with two decimals formatted through Mascaras. The list is kept by reference from the
 * constructor until setfilter or resetList replaces it with a copy. Each replacement is followed
 * by a full refresh.
 */
package elveza.com.mobrosalina.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import elveza.com.mobrosalina.Model.Venda_model;
import elveza.com.mobrosalina.R;
import elveza.com.mobrosalina.util.Mascaras;

public class RecycleAdapterRelatorio_DRE extends RecyclerView.Adapter<RecycleAdapterRelatorio_DRE.MyViewHolder> implements View.OnClickListener {

    Activity pActivity;
    Context context;
    MyViewHolder holder;
    private List<Venda_model> relatorioList;
    Venda_model relatorio;
    CustomItemClickListenerRelatorio mListener;
    View view;
    String numrelatorio;
    int condicao;
    Mascaras mascaras = new Mascaras();
    private int position;
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txtcodgrupo, txtdescricao, txtvalor;

        public MyViewHolder(View view) {
            super(view);
            txtcodgrupo = view.findViewById(R.id.txtcodgrupo);
            txtdescricao = view.findViewById(R.id.txtdescricao);
            txtvalor = view.findViewById(R.id.txtvalor);
        }

    }

    public RecycleAdapterRelatorio_DRE(Activity activity, Context context, List<Venda_model> relatorioList,
                                       CustomItemClickListenerRelatorio listener) {
        this.pActivity = activity;
        this.view = view;
        this.context = context;
        // The caller's list is not copied, so changes made to it elsewhere appear after the next
        // refresh.
        this.relatorioList = relatorioList;
        this.mListener = listener;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_dre, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final int adapterPosition = holder.getAbsoluteAdapterPosition();

        relatorio = relatorioList.get(position);

        holder.txtcodgrupo.setText(relatorio.getCODEPTO());
        holder.txtdescricao.setText(relatorio.getDESCRICAO());
        // The value string must parse as a number: null makes Double.valueOf throw
        // NullPointerException, and non-numeric text makes it throw NumberFormatException.
        // "1234.5" reaches Mascaras as 1234.5 for two-decimal display.
        holder.txtvalor.setText(mascaras.arredondamentoComPontoDuasCasasString(Double.valueOf(relatorio.getVLVENDA())));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Only the most recently bound holder is kept.
        this.holder = holder;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {

        this.position = position;
    }
    @Override
    public void onViewRecycled(MyViewHolder holder) {
        // Drops any long-click listener before the holder goes back to the pool.
        holder.itemView.setOnLongClickListener(null);
        super.onViewRecycled(holder);
    }

    /**
     * Builds a new list from the given entries, so later edits to the caller's list do not reach
     * the adapter, then redraws every row.
     */
    public void setfilter(List<Venda_model> listitem1) {

        relatorioList = new ArrayList<>();
        relatorioList.addAll(listitem1);
        notifyDataSetChanged();
    }


    public void resetList(List<Venda_model> listitem1) {
        this.relatorioList = new ArrayList<>();
        // Does the same copy and refresh as setfilter.
        this.relatorioList.addAll(listitem1);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return relatorioList.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are the positions themselves and shift when rows are inserted or removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so RecyclerView only reuses a holder for the
        // position it was created for.
        return position;
    }

    @Override
    public void onClick(View v) {

    }
}
