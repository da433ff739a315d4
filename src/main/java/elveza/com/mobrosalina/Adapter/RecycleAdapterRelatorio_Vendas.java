/*
 * Shows sales summary rows in a RecyclerView, one Venda_model per row, using the list_vendas
 * layout. The adapter keeps the current rows in relatorioList. onCreateViewHolder inflates a row
 * and MyViewHolder finds its text views once. onBindViewHolder then fills those views from the
 * model at the bound index, formatting money values through Mascaras. setfilter and resetList
 * replace the list with a copy and redraw every row.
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

public class RecycleAdapterRelatorio_Vendas extends RecyclerView.Adapter<RecycleAdapterRelatorio_Vendas.MyViewHolder> implements  View.OnClickListener {

    /**
     * Backs every row. The constructor stores the caller's list itself, while setfilter and
     * resetList swap in a fresh copy.
     */
    private List<Venda_model> relatorioList;
    /**
     * Overwritten on every bind, so it holds only the most recently drawn row's model.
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
     * Keeps the activity, context, data list and click listener. The list is not copied, so later
     * edits by the caller appear after the adapter is told to refresh.
     */
    public RecycleAdapterRelatorio_Vendas(Activity pActivity, Context context, List<Venda_model> relatorioList, CustomItemClickListenerRelatorio listener) {
        this.pActivity = pActivity;
        this.view = view;
        this.context = context;
        this.relatorioList = relatorioList;
        this.mListener = listener;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent,int viewType) {
        // attachToRoot is false so RecyclerView adds the row itself while the parent's layout
        // params still size it.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_vendas, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int i) {
        final int position = holder.getAbsoluteAdapterPosition();
        // The model is read by the bind index i. Cost, profit and sale arrive as strings and are
        // parsed to doubles before two-decimal formatting.
        relatorio = relatorioList.get(i);
        // Double.valueOf throws NumberFormatException for text such as "abc" and
        // NullPointerException for null, so each value must parse as a number like "1234.5".
        holder.txtcusto.setText(mascaras.arredondamentoComPontoDuasCasasString(Double.valueOf(relatorio.getVLCUSTO())));
        holder.txtlucro.setText(mascaras.arredondamentoComPontoDuasCasasString(Double.parseDouble(relatorio.getVLLUCRO())));
        // replaceAll(" ","") removes every space character, so "1 234,50" is shown as "1234,50". A
        // null value throws here.
        holder.txtmedio.setText(relatorio.getMedia().replaceAll(" ",""));
        holder.txtdata.setText(relatorio.getData());
        holder.txtvalor.setText(mascaras.arredondamentoComPontoDuasCasasString(Double.valueOf(relatorio.getVLVENDA())));
        // The coupon count is shown exactly as stored, with no numeric parsing.
        holder.txtqtcupom.setText(relatorio.getQTCUPOM());

        // Each bind attaches a new listener, which replaces the one left by an earlier bind of
        // this reused holder.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


            }
        });
        // Holds whichever holder was bound last.
        this.holder = holder;
    }

    /**
     * The position field changes only through setPosition. The local variable in onBindViewHolder
     * shadows it.
     */
    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public void onViewRecycled(MyViewHolder holder) {
        // Any long-click listener is removed before the holder goes back to the pool.
        holder.itemView.setOnLongClickListener(null);
        super.onViewRecycled(holder);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Using the index as the view type gives every position its own type, so a holder is
        // rebound only at the index it was created for. onCreateViewHolder ignores the type and
        // inflates one layout for all rows.
        return position;
    }



    /**
     * Copies listitems into a new ArrayList, so the caller's later edits do not change the rows,
     * then rebinds all rows. A null argument throws in addAll.
     */
    public void setfilter(List<Venda_model> listitems){
        relatorioList = new ArrayList<>();
        relatorioList.addAll(listitems);
        notifyDataSetChanged();
    }

    /**
     * Does the same copy-and-refresh as setfilter.
     */
    public void resetList(List<Venda_model> listitems){
        relatorioList = new ArrayList<>();
        relatorioList.addAll(listitems);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {

        // An empty list shows no rows.
        return relatorioList.size();
    }

    @Override
    public void onClick(View v) {


        }

    public class MyViewHolder extends RecyclerView.ViewHolder  {
        TextView txtcusto ,txtlucro,txtmedio,txtdata,txtvalor,txtqtcupom ;

        /**
         * Each view is looked up once per holder, so binding does not repeat findViewById.
         */
        public MyViewHolder(@NonNull View view) {
            super(view);

            txtcusto = view.findViewById(R.id.txtcusto);
            txtlucro = view.findViewById(R.id.txtlucro);
            txtmedio = view.findViewById(R.id.txtmedio);
            txtdata = view.findViewById(R.id.txtdata);
            txtvalor = view.findViewById(R.id.txtvalor);
            txtqtcupom = view.findViewById(R.id.txtqtcupom);

        }
    }
}
