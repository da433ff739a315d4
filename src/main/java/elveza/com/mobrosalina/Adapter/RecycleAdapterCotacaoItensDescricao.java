/*
 * Lists products in a RecyclerView, one row per Produto_model. Each row shows the codes,
 * description, sale price, cost, stock, sales class, previous cost and last-entry date and
 * quantity. A status strip is coloured by whether the product's quotation number is "0". Tapping a
 * row sends the listener the product at the bound position, the code shown in the row and
 * condicao, which is set to -1 before each call. setfilter swaps in a copy of a new list.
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

public class RecycleAdapterCotacaoItensDescricao extends RecyclerView.Adapter<RecycleAdapterCotacaoItensDescricao.MyViewHolder> implements View.OnClickListener {

    /**
     * Set to -1 on each row click before it is passed to the listener.
     */
    int condicao;
    View view;
    Activity pActivity;
    CustomItemClickListenerProd mListener;
    String codprod;
    String acessoLocal;
    int row_index = -1;
    /**
     * Overwritten by every bind and every click. The click handler reloads it from produtosList,
     * so it holds the clicked item when the listener runs.
     */
    Produto_model pesquisa;

    private List<Produto_model> produtosList;
    /**
     * Read and written only through getPosition and setPosition; onBindViewHolder does not read
     * it.
     */
    private int position;
    Context context;


    @Override
    public void onClick(View v) {


    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageButton ib_menu;
        TextView txtcodprod;
        TextView txtcodauxiliar;
        TextView txtdescricao;
        TextView txt_pvenda;
        TextView txt_custo;
        TextView txt_estoque;
        TextView txtclassevenda;
        TextView txt_dtultent;
        TextView txt_qtultent;
        TextView txt_custoant;
        ConstraintLayout layoutStatus;

        public MyViewHolder(View view) {
            super(view);
            txtcodprod = (TextView) view.findViewById(R.id.txtcodprod);
            txtcodauxiliar = (TextView) view.findViewById(R.id.txtcodauxiliar);
            txtdescricao = (TextView) view.findViewById(R.id.txtdescricao);
            txt_pvenda = (TextView) view.findViewById(R.id.txt_pvenda);
            txt_custo = (TextView) view.findViewById(R.id.txt_custo);
            txt_estoque = (TextView) view.findViewById(R.id.txt_estoque);
            txtclassevenda = (TextView) view.findViewById(R.id.txtclassevenda);
            txt_dtultent = (TextView) view.findViewById(R.id.txt_dtultent);
            txt_qtultent = (TextView) view.findViewById(R.id.txt_qtultent);
            txt_custoant = (TextView) view.findViewById(R.id.txt_custoant);
            layoutStatus = (ConstraintLayout) view.findViewById(R.id.relativeLayout14);
        }
    }

    public RecycleAdapterCotacaoItensDescricao(List<Produto_model> produtosList, CustomItemClickListenerProd listener) {
        this.produtosList = produtosList;
        this.mListener = listener;
        this.acessoLocal = acessoLocal;
    }


    @Override
    public RecycleAdapterCotacaoItensDescricao.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_cotacao_itens_pesquisa, parent, false);

        return new RecycleAdapterCotacaoItensDescricao.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecycleAdapterCotacaoItensDescricao.MyViewHolder holder, final int position) {
        this.row_index = position;
        this.pesquisa = produtosList.get(position);

        // A null entry leaves the row's texts and colour unchanged, but the click listener below
        // is still set.
        if (pesquisa != null) {
            holder.txtcodprod.setText(pesquisa.getCodProd());
            holder.txtcodauxiliar.setText(pesquisa.getCodAuxiliar());
            holder.txtdescricao.setText(pesquisa.getDescricaoecf());
            holder.txt_pvenda.setText(pesquisa.getPvenda());
            holder.txt_custo.setText(pesquisa.getCusto());
            holder.txt_estoque.setText(pesquisa.getQtestger());
            holder.txtclassevenda.setText(pesquisa.getclasseVenda());
            holder.txt_custoant.setText(pesquisa.getcust_ant());
            holder.txt_dtultent.setText(pesquisa.getDtultent());
            holder.txt_qtultent.setText(pesquisa.getQtultent());

            // getNumcotacao must not be null here. Any value other than "0" gets colorAccent, and
            // "0" gets colorNavButton.
            if (!pesquisa.getNumcotacao().equals("0")) {
                holder.layoutStatus.setBackgroundColor(holder.itemView.getResources().getColor(R.color.colorAccent));
            } else {
                holder.layoutStatus.setBackgroundColor(holder.itemView.getResources().getColor(R.color.colorNavButton));
            }

        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                condicao = -1;
                // Takes the code from the text shown in the clicked row, not from the model,
                // although bind sets that text from getCodProd.
                final TextView txtcodprod = v.findViewById(R.id.txtcodprod);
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
     * Copies newList into a new list, so the caller's list is not shared, then rebinds every row.
     */
    public void setfilter(List<Produto_model> newList) {
        produtosList = new ArrayList<>();
        produtosList.addAll(newList);
        notifyDataSetChanged();

    }

    public void onViewRecycled(RecycleAdapterCotacaoItensDescricao.MyViewHolder holder) {
        // Clears any long-click listener before the holder is reused; onBindViewHolder sets only a
        // plain click listener.
        holder.itemView.setOnLongClickListener(null);
        super.onViewRecycled(holder);
    }

    @Override
    public int getItemCount() {
        return produtosList.size();
    }
}
