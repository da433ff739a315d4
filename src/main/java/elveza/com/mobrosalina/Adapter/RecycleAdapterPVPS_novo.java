/*
 * Binds Produto_model items to rows inflated from list_pvps_pesquisa: it fills eight text fields
 * and colours a status layout from the item's Numpvps and dtvalidade values. setfilter swaps in a
 * new copy of a given list and redraws every row. Each view holder sets up its own click handler
 * once, when it is created. On a tap, the handler takes the item at the holder's current adapter
 * position and copies a few of its fields into a new PVPS_model. It passes that model, the row's
 * product code and condicao to the CustomItemClickListenerPVPS.
 */
package elveza.com.mobrosalina.Adapter;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import elveza.com.mobrosalina.Model.PVPS_model;
import elveza.com.mobrosalina.Model.Produto_model;
import elveza.com.mobrosalina.R;

public class RecycleAdapterPVPS_novo extends RecyclerView.Adapter<RecycleAdapterPVPS_novo.MyViewHolder> implements View.OnClickListener  {
    private List<Produto_model> produtosList;
    /**
     * Both onBindViewHolder and the holder's click handler overwrite this shared field, so it
     * holds whichever item was bound or tapped last.
     */
    Produto_model pesquisa;
    private int position;
    String codprod;
    String acessoLocal;
    CustomItemClickListenerPVPS mListener;




    public RecycleAdapterPVPS_novo(List<Produto_model> produtosList, CustomItemClickListenerPVPS listener) {
        this.produtosList = produtosList;
        this.mListener = listener;
        this.acessoLocal = acessoLocal;
    }
    /**
     * Shared with the click handler, which sets it to -1 before every callback, so this adapter
     * only ever reports -1.
     */
    int condicao;

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_pvps_pesquisa, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, @SuppressLint("RecyclerView") int position) {

        pesquisa = this.produtosList.get(position);

        if (pesquisa != null) {
            holder.txtcodprod.setText(pesquisa.getCodProd());
            holder.txtcodauxiliar.setText(pesquisa.getCodAuxiliar());
            holder.txtdescricao.setText(pesquisa.getDescricaoecf());
            holder.txt_pvenda.setText(pesquisa.getPvenda());
            holder.txt_custo.setText(pesquisa.getCusto());
            holder.txt_estoque.setText(pesquisa.getQtestger());
            holder.txtclassevenda.setText(pesquisa.getclasseVenda());
            holder.txt_dtultent.setText(pesquisa.getDtultent());

            // Numpvps is compared as text with "0". A value other than "0" with a non-null
            // dtvalidade gives colorAccent, and exactly "0" gives colorNavButton. A value other
            // than "0" with a null dtvalidade restores the layout's original background.
            if (!pesquisa.getNumpvps().equals("0")) {


                if (pesquisa.getdtvalidade() != null) {

                    holder.layoutStatus.setBackgroundColor(holder.itemView.getResources().getColor(R.color.colorAccent));
                } else {
                    holder.layoutStatus.setBackground(holder.statusBackground == null ? null : holder.statusBackground.getConstantState().newDrawable());
                }

            } else {
                holder.layoutStatus.setBackgroundColor(holder.itemView.getResources().getColor(R.color.colorNavButton));
            }

        }
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Copies the entries of listPesquisa into a fresh ArrayList, so later adds or removes on the
     * caller's list do not change the rows. notifyDataSetChanged then rebinds everything, and an
     * empty list leaves zero rows.
     */
    public void setfilter(List<Produto_model> listPesquisa) {
        produtosList = new ArrayList<>();

        produtosList.addAll(listPesquisa);

        notifyDataSetChanged();
    }

    @Override
    public void onViewRecycled(@NonNull MyViewHolder holder) {
        // remove o listener de clique longo da view reciclada.
        holder.itemView.setOnLongClickListener(null);
        super.onViewRecycled(holder);
    }

    @Override
    public int getItemCount() {
        return produtosList.size() ;
    }

    @Override
    public void onClick(View view) {

    }

    public class MyViewHolder extends  RecyclerView.ViewHolder  {
        TextView txtcodprod;
        TextView txtcodauxiliar;
        TextView txtdescricao;
        TextView txt_pvenda;
        TextView txt_custo;
        TextView txt_estoque;
        TextView txtclassevenda;
        TextView txt_dtultent;

        ImageButton ib_menu;

        ConstraintLayout layoutStatus;
        Drawable statusBackground;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            txtcodprod = itemView.findViewById(R.id.txtcodprod);
            txtcodauxiliar = itemView.findViewById(R.id.txtcodauxiliar);
            txtdescricao = itemView.findViewById(R.id.txtdescricao);
            txt_pvenda = itemView.findViewById(R.id.txt_pvenda);
            txt_custo = itemView.findViewById(R.id.txt_custo);
            txt_estoque = itemView.findViewById(R.id.txt_estoque);
            txtclassevenda = itemView.findViewById(R.id.txtclassevenda);
            txt_dtultent = itemView.findViewById(R.id.txt_dtultent);
            layoutStatus = itemView.findViewById(R.id.relativeLayout14);
            Drawable fundo = layoutStatus.getBackground();
            statusBackground = (fundo == null || fundo.getConstantState() == null) ? null : fundo.getConstantState().newDrawable();

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    condicao = -1;
                    // The code is read back from the tapped row's own text view, so it is the
                    // value onBindViewHolder last wrote there from getCodProd.
                    TextView txtcodpro = view.findViewById(R.id.txtcodprod);

                    codprod = txtcodpro.getText().toString();
                    // The position is read at tap time rather than captured at bind time, so the
                    // item matches the row's current place in produtosList.
                    if (getAbsoluteAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    pesquisa = produtosList. get(getAbsoluteAdapterPosition());

                    PVPS_model pvps = new PVPS_model();

                    pvps.setCodprod(codprod);
                    pvps.setCodauxiliar(txtcodauxiliar.getText().toString());
                    pvps.setDescricao(pesquisa.getDescricaoecf());
                    // The item's qt becomes the previous count (QtcontagemAnt) on the new
                    // PVPS_model, which the listener receives together with the conversion factor.
                    pvps.setQtcontagemAnt(pesquisa.getqt());
                    pvps.setFator(pesquisa.getFatorConversao());

                    mListener.onItemClick(view, getAbsoluteAdapterPosition(), pvps, codprod, condicao);
                }
            });
        }
    }
}
