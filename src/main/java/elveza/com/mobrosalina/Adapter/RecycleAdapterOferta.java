/*
 * Shows offers (list_ofertas layout) from a list of Ofertas_model and forwards taps to a
 * CustomItemClickListenerOferta supplied by the caller. Each bind writes the offer's code,
 * description, start date, end date and branch code into the row. It also sets a click handler
 * that hands the view, index, offer and displayed code to the listener. setfilter and resetList
 * both replace the list with a copy and redraw all rows.
 */
package elveza.com.mobrosalina.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import elveza.com.mobrosalina.Model.Ofertas_model;
import elveza.com.mobrosalina.R;

public class RecycleAdapterOferta extends RecyclerView.Adapter<RecycleAdapterOferta.MyViewHolder> implements View.OnClickListener {

    private List<Ofertas_model> OfertaList;
    Activity pActivity;
    Ofertas_model oferta;
    String numoferta;
    int condicao;
    /**
     * Holds whichever holder was bound last; every onBindViewHolder call replaces it.
     */
    MyViewHolder holder;

    CustomItemClickListenerOferta mListener;

    private int position;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txtcodoferta, txtnomeoferta, txtcodfilial, txtdtinicial, txtdtfinal;
        ConstraintLayout layoutStatus;
        int position= -1;

        public MyViewHolder(View itemView) {
            super(itemView);
            txtcodoferta = itemView.findViewById(R.id.txtcodoferta);
            txtnomeoferta = itemView.findViewById(R.id.txtnomeoferta);
            txtdtinicial = itemView.findViewById(R.id.txtdtinicial);
            txtdtfinal = itemView.findViewById(R.id.txtdtfinal);
            txtcodfilial = itemView.findViewById(R.id.txtcodfilial);
        }
    }

    public RecycleAdapterOferta(Activity pActivity, List<Ofertas_model> OfertaList, CustomItemClickListenerOferta mListener) {
        this.pActivity = pActivity;
        this.OfertaList = OfertaList;
        this.mListener = mListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_ofertas, parent, false);
        return new MyViewHolder(itemLayoutView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.getAbsoluteAdapterPosition();
        oferta = OfertaList.get(position);

        holder.txtcodoferta.setText(oferta.getCODOFERTA());
        holder.txtnomeoferta.setText(oferta.getDESCRICAO());
        holder.txtdtinicial.setText(oferta.getDTINICIAL());
        holder.txtdtfinal.setText(oferta.getDTFINAL());
        holder.txtcodfilial.setText(oferta.getCODFILIAL());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                condicao = -1;
                // numoferta is the text shown in the tapped row's own TextView, while oferta is
                // re-read from the current list at the index captured when the row was bound.
                TextView txtcodoferta = v.findViewById(R.id.txtcodoferta);
                numoferta = txtcodoferta.getText().toString();
                oferta = OfertaList.get(position);
                mListener.onItemClick(v,position, oferta, numoferta);
            }
        });
        this.holder = holder;
    }

    @Override
    public void onViewRecycled(@NonNull MyViewHolder holder) {
        holder.itemView.setOnLongClickListener(null);
        super.onViewRecycled(holder);
    }

    public void setfilter(List<Ofertas_model> listafilter) {
        // Copying into a new ArrayList detaches the adapter from the caller's list; resetList
        // below performs the identical replacement.
        OfertaList = new ArrayList<>();
        OfertaList.addAll(listafilter);
        notifyDataSetChanged();
    }

    public void resetList(List<Ofertas_model> listafilter) {
        OfertaList = new ArrayList<>();
        OfertaList.addAll(listafilter);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return OfertaList.size();
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemViewType(int i) {

        return i;
    }

    @Override
    public void onClick(View v) {

    }
}
