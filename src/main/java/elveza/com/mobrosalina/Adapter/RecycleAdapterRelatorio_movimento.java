/*
 * Shows a list of Venda_model rows in a RecyclerView, one inflated list_movimento_produto row per
 * item, with the item's description, its value formatted by Mascaras, its quantity and a legend
 * picked by tipodado. Rows are bound on demand from relatorioList. A tap reports the tapped row's
 * model and its codprod to the CustomItemClickListenerRelatorio given at construction. setfilter
 * and resetList swap in a copy of a new list and redraw every row.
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

public class RecycleAdapterRelatorio_movimento extends RecyclerView.Adapter<RecycleAdapterRelatorio_movimento.MyViewHolder> implements View.OnClickListener{
    /**
     * Reassigned on every bind to the item being drawn, so it holds only the most recently bound
     * row, not the selected one.
     */
    Venda_model relatorio;
    /**
     * Kept by reference from the constructor until setfilter or resetList replaces it with a fresh
     * copy.
     */
    private List<Venda_model> relatorioList;
    Context context;
    View view;
    CustomItemClickListenerRelatorio mListener;
    String tipodado;
    String filtroSelecionado2;
    Activity pActivity;
    Mascaras mascaras = new Mascaras();
    String numrelatorio;
    int condicao;
    MyViewHolder holder;

    public RecycleAdapterRelatorio_movimento(Activity pActivity,
                                             Context context,
                                             List<Venda_model> relatorioList,
                                             CustomItemClickListenerRelatorio listener,String tipodado,String filtroSelecionado2) {
        this.pActivity = pActivity;
        this.view = view;
        this.context = context;
        this.tipodado = tipodado;
        this.filtroSelecionado2 = filtroSelecionado2;
        this.relatorioList = relatorioList;
        this.mListener = listener;
    }


    @Override
    public MyViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_movimento_produto, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder( MyViewHolder holder, final int position) {
        relatorio = relatorioList.get(position);
        holder.txtdescricao.setText(relatorio.getDescricao());
        // tipodado must be non-null, since a switch on a null String throws; values other than "1"
        // to "4" leave the legend with whatever text the layout or an earlier bind gave it.
        switch (tipodado) {
            case "1":
                holder.txtlegenda.setText("DEPARTAMENTO");
                break;
            case "2":
                holder.txtlegenda.setText("SEÇÃO");
                break;
            case "3":
                holder.txtlegenda.setText("CATEGORIA");
                break;
            case "4":
                holder.txtlegenda.setText("PRODUTO");
                break;
        }
        holder.txtvalor.setText(mascaras.arredondamentoMoedaString(relatorio.getValor()));
        holder.txtquantidade.setText(relatorio.getQuantidade());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view ) {
                // The position is read from the holder at tap time rather than captured at bind
                // time, so a tap maps to the row shown now; tapping index 3 passes item 3, its
                // codprod and a fixed 0.
                String numparam = relatorioList.get(holder.getAbsoluteAdapterPosition()).getCodprod();
                mListener.onItemClick(view, holder.getAbsoluteAdapterPosition(), relatorioList.get(holder.getAbsoluteAdapterPosition()),numparam,0);
            }
        });
        // Keeps only the last holder bound; each bind overwrites it.
        this.holder = holder;
    }

    /**
     * Changed only through setPosition; binding and taps never update it.
     */
    private int position;

    public int getPosition() {
        return position;
    }
    public void setPosition(int position) {
        this.position = position;
    }
    @Override
    public void onViewRecycled(MyViewHolder holder){
        holder.itemView.setOnLongClickListener(null);
        super.onViewRecycled(holder);
    }
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txtdescricao;
        TextView txtlegenda;
        TextView txtvalor;
        TextView txtquantidade;

        public MyViewHolder(View itemView) {
            super(itemView);
            txtdescricao = (TextView) itemView.findViewById(R.id.txtdescricao);
            txtlegenda = (TextView) itemView.findViewById(R.id.txtlegenda);
            txtvalor = (TextView) itemView.findViewById(R.id.txtvalor);
            txtquantidade = (TextView) itemView.findViewById(R.id.txtquantidade);
        }
    }
    /**
     * Copies novaLista into a new ArrayList so later edits to the caller's list do not reach the
     * adapter, then rebinds every row; a null list throws in addAll.
     */
    public void setfilter(List<Venda_model> novaLista){
        relatorioList=new ArrayList<>();
        relatorioList.addAll(novaLista);
        notifyDataSetChanged();
    }

    /**
     * Same steps as setfilter.
     */
    public void resetList(List<Venda_model> novaLista) {
        relatorioList = new ArrayList<>();
        relatorioList.addAll(novaLista);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return relatorioList.size();
    }
    @Override
    public void onClick(View view) {

    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    /**
     * Returning the position makes every row its own view type, so RecyclerView reuses a holder
     * only for the same position and inflates a new one for each other position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
