/*
 * Shows Produto_model items in list_produtos_pesquisa_ruptura rows with product code, auxiliary
 * code, description and unit, and forwards every tap to the CustomItemClickListenerProd passed in.
 * It does no navigation itself: on a tap it reads the product code back from the row, picks the
 * item at the bound position and calls onItemClick with condicao -1. resetList replaces the data
 * with a copy and rebinds all rows.
 */
package elveza.com.mobrosalina.Adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import elveza.com.mobrosalina.Model.Produto_model;
import elveza.com.mobrosalina.R;

public class RecycleAdapterProdutosRuptura extends RecyclerView.Adapter<RecycleAdapterProdutosRuptura.MyViewHolder> implements View.OnClickListener{

    int row_index = -1;
    String codprod;
    Produto_model pesquisa;
    private List<Produto_model> produtosList;
    Context context;
    private int position;
    /**
     * Receives every row tap; this adapter never calls it with any condicao other than -1.
     */
    CustomItemClickListenerProd mListener;
    Activity pActivity;
    View view;
    int condicao;
    String acessoLocal;

    /**
     * Keeps the caller's list reference until resetList replaces it with a copy.
     */
    public RecycleAdapterProdutosRuptura(List<Produto_model> produtosList, CustomItemClickListenerProd mListener) {
        this.produtosList = produtosList;
        this.mListener = mListener;
        this.acessoLocal = acessoLocal;
    }

    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_produtos_pesquisa_ruptura, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, @SuppressLint("RecyclerView") int position) {
        row_index = position;
        pesquisa = produtosList.get(position);
        // A null entry is skipped, so its holder keeps whatever texts it showed for its previous
        // item.
        if(pesquisa != null) {
            holder.txtcodprod.setText(pesquisa.getCodProd());
            holder.txtcodauxiliar.setText(pesquisa.getCodAuxiliar());
            holder.txtdescricao.setText(pesquisa.getDescricaoecf());
            holder.txt_unidade.setText(pesquisa.getUnidade());
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // -1 is the only condicao this adapter sends, marking a plain row tap.
                condicao = -1;
                final TextView txtprod = view.findViewById(R.id.txtcodprod);
                // The code comes from the row's txtcodprod text, which onBindViewHolder set from
                // getCodProd.
                codprod = txtprod.getText().toString();
                // Uses the position captured at bind time; it matches the item as long as every
                // list change goes through resetList, which rebinds all rows.
                pesquisa = produtosList.get(position);
                mListener.onItemClick(view, position, pesquisa, codprod, condicao);
            }
        });
    }

    public int getPosition(){
        return position;
    }

    public void setPosition(int position){
        this.position = position;
    }

    /**
     * Copies the given list, so later changes to the argument do not reach the adapter, then
     * rebinds every row.
     */
    public void resetList(List<Produto_model> novaLista){
        produtosList = new ArrayList<>();
        produtosList.addAll(novaLista);
        notifyDataSetChanged();
    }

    @Override
    public void onViewRecycled(MyViewHolder holder) {
        holder.itemView.setOnLongClickListener(null);
        super.onViewRecycled(holder);
    }

    @Override
    public int getItemCount() {
        return produtosList.size();
    }

    @Override
    public void onClick(View v) {
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txtcodprod, txtcodauxiliar, txtdescricao, txt_unidade;
        ConstraintLayout layoutStatus;
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            txtcodprod = itemView.findViewById(R.id.txtcodprod);
            txtcodauxiliar = itemView.findViewById(R.id.txtcodauxiliar);
            txtdescricao = itemView.findViewById(R.id.txtdescricao);
            txt_unidade = itemView.findViewById(R.id.txtunid);
            layoutStatus = itemView.findViewById(R.id.relativeLayout14);
        }
    }
}
