/*
 * Shows a list of Produto_model rows in a RecyclerView, each with its description, quantity and a
 * delete button. The constructor stores the list in a static field, so every instance reads the
 * latest list. onCreateViewHolder inflates each row, ViewHolder looks up its views once, and
 * onBindViewHolder fills them. Tapping delete only reports the product and its position to the
 * CustomItemClickListenerAud. Removing the data is a separate step: remove(Produto_model) drops it
 * from the list and notifies the view.
 */
package elveza.com.mobrosalina.Adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import elveza.com.mobrosalina.Model.Produto_model;
import elveza.com.mobrosalina.R;

public class RecycleAdapterControle_item extends RecyclerView.Adapter<RecycleAdapterControle_item.ViewHolder> implements View.OnClickListener {
    CustomItemClickListenerAud mListener;
    private Context context;
    int excluir;
    public static List<Produto_model> list;

    /**
     * Static, so each constructor call replaces the list for every instance of this adapter;
     * getItemCount, onBindViewHolder and remove(Produto_model) all read it.
     */
    public static List<Produto_model> produtoList;
    private SparseBooleanArray expandState = new SparseBooleanArray();
    public static final String NOME_PREFERENCE = "INFORMACOES_LOGIN_AUTOMATICO_Elveza";

    /**
     * The caller's list is stored by reference, so remove(Produto_model) also shrinks the caller's
     * list.
     */
    public RecycleAdapterControle_item(List<Produto_model> produtoList, CustomItemClickListenerAud mListener, int excluir) {
        this.produtoList = produtoList;
        this.mListener = mListener;
        this.excluir = excluir;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        this.context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_controle_despesa_itens, parent, false);      // aqui estou encapsulando e mostrando a informação para o usuario dizendo ,bindviewholder, declarando o layout a ser chamado dentro do adapter
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {   // aqui ele exibe na lista
        viewHolder.getAbsoluteAdapterPosition();
        final Produto_model produto = produtoList.get(position);

        viewHolder.txtdescricao.setText(produto.getDescricao());
        viewHolder.txtquant.setText(produto.getqt());
        // excluir set to 0 hides the delete button; any other value leaves the button as the
        // layout inflated it.
        if (excluir == 0) {
            viewHolder.bt_deletar.setVisibility(View.GONE);
        }

        viewHolder.bt_deletar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at tap time rather than captured at bind, so it matches the
                // row's place after earlier removals; the bound product and the fixed value 1 go
                // along with it.
                mListener.onItemClick(view, viewHolder.getAbsoluteAdapterPosition(), "", "", produto, 1);
            }
        });
    }


    @Override
    public int getItemCount() {
        return produtoList.size();
    }
    public int getCount(){
        return produtoList.size();
    }
    @Override
    public void onClick(View view) {

    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        ConstraintLayout layoutStatus;

        TextView txtdescricao;
        TextView txtquant;

        int position = -1;
        ImageButton bt_deletar;

        public ViewHolder(View view) {
            super(view);
            txtdescricao = (TextView) view.findViewById(R.id.txtdescricao);
            txtquant = (TextView) view.findViewById(R.id.txtquant);

            bt_deletar = (ImageButton) itemView.findViewById(R.id.bt_deletar);
        }
    }
    /**
     * This only notifies the view. The caller must already have removed the item from
     * produtoList, or the count and the view will disagree.
     */
    public void remove(int position) {
        notifyItemRemoved(position);
    }
    /**
     * Finds the row by equals, removes it and notifies at that same index so only that row
     * animates out; an item not in the list gives index -1, and remove then throws
     * IndexOutOfBoundsException.
     */
    public void remove(Produto_model data) {
        int position = produtoList.indexOf(data);
        produtoList.remove(position);
        notifyItemRemoved(position);
    }

}
