/*
 * Displays product search results in the list_produtos_pesquisa layout and forwards row taps to a
 * listener. Each bind copies the product's codes, description, sale price, cost, stock, sales
 * class, previous cost and last-entry date as text. A tap calls the listener with the tapped row's
 * product, the product code read from that row's txtcodprod view, and the action code -1.
 * setfilter replaces the rows with a copy of a new list and redraws them.
 */
package elveza.com.mobrosalina.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import elveza.com.mobrosalina.Model.Produto_model;
import elveza.com.mobrosalina.R;

public class RecycleAdapterProdutosDescricao extends RecyclerView.Adapter<RecycleAdapterProdutosDescricao.MyViewHolder> implements View.OnClickListener {

    Produto_model pesquisa;
    private int position;
    int condicao;
    String codprod;
    int row_index = -1;
    Context context;
    View view;
    Activity pActivity;
    private List<Produto_model> produtosList;
    CustomItemClickListenerProd mListener;
    String acessoLocal;

    /**
     * Keeps the given list by reference; setfilter later swaps in a private copy.
     */
    public RecycleAdapterProdutosDescricao(List<Produto_model> produtosLists, CustomItemClickListenerProd listener) {
        this.produtosList = produtosLists;
        this.mListener = listener;
        this.acessoLocal = acessoLocal;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_produtos_pesquisa, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        row_index = position;
        pesquisa = produtosList.get(position);
        // A null entry skips all text binding, so the reused holder keeps the texts of the row it
        // showed before, yet it still receives a click listener.
        if (pesquisa != null) {
            holder.txtcodprod.setText(pesquisa.getCodProd());
            holder.txtcodauxiliar.setText(pesquisa.getCodAuxiliar());
            holder.txtdescricao.setText(pesquisa.getDescricaoecf());
            holder.txt_pvenda.setText(pesquisa.getPvenda());
            holder.txt_custo.setText(pesquisa.getCusto());
            holder.txt_estoque.setText(pesquisa.getEstoque());
            holder.txtclassevenda.setText(pesquisa.getclasseVenda());
            holder.txt_custoant.setText(pesquisa.getCustoAnt());
            holder.txt_dtultent.setText(pesquisa.getDtultent());
        }

        // The handler is replaced on every bind. It looks up txtcodprod inside the clicked view,
        // so the code sent is the text currently displayed there.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // condicao is set to -1 before each call, so this adapter always reports -1 as the
                // action code.
                condicao = -1;
                TextView txtcodprod = (TextView) v.findViewById(R.id.txtcodprod);
                codprod = txtcodprod.getText().toString();
                pesquisa = produtosList.get(position);
                mListener.onItemClick(v, position, pesquisa, codprod, condicao);
            }
        });

    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Copies the entries into a new ArrayList, so the caller's list is not changed afterwards,
     * then rebinds every visible row through notifyDataSetChanged.
     */
    public void setfilter(List<Produto_model> listitemsite) {
        produtosList = new ArrayList<>();
        produtosList.addAll(listitemsite);
        notifyDataSetChanged();
    }

    /**
     * Clears any long-click listener before the holder is reused; the click listener is set again
     * at the next bind.
     */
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

    /**
     * Looks up each child view once per inflated row; layoutStatus is the view with id
     * relativeLayout14.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txtcodprod, txtcodauxiliar, txtdescricao, txt_pvenda, txt_custo, txt_estoque, txtclassevenda, txt_dtultent, txt_custoant;
        ConstraintLayout layoutStatus;
        ImageButton ib_menu;


        public MyViewHolder(View itemView) {
            super(itemView);
            this.txtcodprod = (TextView) itemView.findViewById(R.id.txtcodprod);
            this.txtcodauxiliar = (TextView) itemView.findViewById(R.id.txtcodauxiliar);
            this.txtdescricao = (TextView) itemView.findViewById(R.id.txtdescricao);
            this.txt_pvenda = (TextView) itemView.findViewById(R.id.txt_pvenda);
            this.txt_custo = (TextView) itemView.findViewById(R.id.txt_custo);
            this.txt_estoque = (TextView) itemView.findViewById(R.id.txt_estoque);
            this.txtclassevenda = (TextView) itemView.findViewById(R.id.txtclassevenda);
            this.txt_dtultent = (TextView) itemView.findViewById(R.id.txt_dtultent);
            this.txt_custoant = (TextView) itemView.findViewById(R.id.txt_custoant);
            this.layoutStatus = (ConstraintLayout) itemView.findViewById(R.id.relativeLayout14);
        }
    }
}
