/*
 * Shows Produto_model search results with codes, description, prices, cost, stock, class and
 * last-entry date. A status strip is tinted according to getCodtipo. Tapping a row sends mListener
 * the item, the product code read from the tapped row's txtcodprod view, and condicao -1.
 * setfilter replaces the list with a copy and redraws. row_index, pesquisa, codprod and condicao
 * are shared fields, overwritten on each bind or tap.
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

public class RecycleAdapterRateioProdutos extends RecyclerView.Adapter<RecycleAdapterRateioProdutos.MyViewHolder> implements View.OnClickListener{

    Activity pActivity;
    /**
     * Overwritten with each bound position, so it ends as the last position bound rather than
     * marking a selection.
     */
    int row_index = -1;

    private List<Produto_model> produtosList;
    Produto_model pesquisa;
    View view;
    String codprod;
    Context context;
    CustomItemClickListenerProd mListener;
    String acessoLocal;
    /**
     * Only read and written through getPosition and setPosition. Inside onBindViewHolder, the
     * parameter named position hides this field.
     */
    private int position;
    int condicao;

    public RecycleAdapterRateioProdutos(List<Produto_model> listprodutos, CustomItemClickListenerProd listener) {
        this.produtosList = listprodutos;
        this.mListener = listener;
        this.acessoLocal = acessoLocal;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_cotacao_itens_pesquisa, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        row_index = position;

        pesquisa = produtosList.get(position);

        // A null entry skips every setText below, so a recycled holder keeps the texts it showed
        // for its earlier row.
        if(pesquisa != null) {

            holder.txtcodprod.setText(pesquisa.getCodProd());
            holder.txtcodauxiliar.setText(pesquisa.getCodAuxiliar());
            holder.txtdescricao.setText(pesquisa.getDescricaoecf());
            holder.txt_pvenda.setText(pesquisa.getPvenda());
            holder.txt_custo.setText(pesquisa.getCusto());
            holder.txt_estoque.setText(pesquisa.getEstoque());
            holder.txtclassevenda.setText(pesquisa.getclasseVenda());
            holder.txt_custoant.setText(pesquisa.getcust_ant());
            holder.txt_dtultent.setText(pesquisa.getDtultent());

            // Any codtipo other than "0" gets colorAccent, and "0" gets colorNavButton. getCodtipo
            // must not return null here, or equals throws.
            if(!pesquisa.getCodtipo().equals("0")){
                holder.layoutStatus.setBackgroundColor(holder.itemView.getResources().getColor(R.color.colorAccent));
            } else {
                holder.layoutStatus.setBackgroundColor(holder.itemView.getResources().getColor(R.color.colorNavButton));
            }
        }


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset on every tap, so this adapter always passes -1.
                condicao = -1;
                // v is the tapped itemView, so the lookup searches only this row, and the code
                // comes from the text shown rather than from the model.
                TextView txtcodprod = v.findViewById(R.id.txtcodprod);
                codprod = txtcodprod.getText().toString();
                // Re-reads the item at tap time, because the shared pesquisa field holds whichever
                // row was bound last.
                pesquisa = produtosList.get(position);

                mListener.onItemClick(v, position, pesquisa, codprod, condicao);

            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setfilter(List<Produto_model> listitem) {
        produtosList = new ArrayList<>();
        produtosList.addAll(listitem);
        notifyDataSetChanged();
    }

    /**
     * Clears any long-click listener before the holder is handed back for reuse.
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


    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView txtcodprod, txtcodauxiliar, txt_pvenda, txt_custo, txtdescricao, txt_estoque, txtclassevenda, txt_dtultent, txt_custoant;
        ImageButton ib_menu;
        ConstraintLayout layoutStatus;

        public MyViewHolder(View view) {
            super(view);

            txtcodprod = view.findViewById(R.id.txtcodprod);
            txtcodauxiliar = view.findViewById(R.id.txtcodauxiliar);
            txtdescricao = view.findViewById(R.id.txtdescricao);
            txt_pvenda = view.findViewById(R.id.txt_pvenda);
            txt_custo = view.findViewById(R.id.txt_custo);
            txt_estoque = view.findViewById(R.id.txt_estoque);
            txtclassevenda = view.findViewById(R.id.txtclassevenda);
            txt_dtultent = view.findViewById(R.id.txt_dtultent);
            txt_custoant = view.findViewById(R.id.txt_custoant);
            layoutStatus = view.findViewById(R.id.relativeLayout14);

        }


    }


}
