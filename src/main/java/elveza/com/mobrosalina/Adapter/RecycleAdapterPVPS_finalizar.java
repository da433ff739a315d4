/*
 * Lists PVPS records for finalisation using the same row layout as the online list, with the
 * branch code added, and forwards a tapped row to CustomItemClickListenerPVPS with condicao -1 and
 * the displayed count number. There is no context menu. Binding fills the row views and replaces
 * an empty finalizada flag with "0" in the model. Both getItemId and getItemViewType return the
 * position, so every row is its own view type and a holder is never reused for a different
 * position.
 */
package elveza.com.mobrosalina.Adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import elveza.com.mobrosalina.Model.PVPS_model;
import elveza.com.mobrosalina.R;

public class RecycleAdapterPVPS_finalizar extends RecyclerView.Adapter<RecycleAdapterPVPS_finalizar.MyViewHolder>
        implements View.OnClickListener{

    private List<PVPS_model> pvpsList;
    PVPS_model pesquisa;
    CustomItemClickListenerPVPS mListener;
    /**
     * Overwritten on every bind; it holds the last bound position.
     */
    int row_index = -1;

    MyViewHolder holder;
    private int position;

    int condicao;
    String numpesquisa;

    public RecycleAdapterPVPS_finalizar(List<PVPS_model> pvpsList, CustomItemClickListenerPVPS listener) {
        this.pvpsList = pvpsList;
        this.mListener = listener;
    }
    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view_pesquisa = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_pvps, parent, false);

        return new MyViewHolder(view_pesquisa);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        // Like the fields pesquisa and holder, this is shared across rows and ends up reflecting
        // the last row bound.
        row_index = position;
        pesquisa = pvpsList.get(position);
        holder.txtdatacad.setText(pesquisa.getDTCADASTRO());
        holder.txtdataini.setText(pesquisa.getDTINIVIGENCIA());
        holder.txtdatafim.setText(pesquisa.getDTFIMVIGENCIA());
        holder.txtcontagem.setText(String.valueOf(pesquisa.getNumpvps()));
        holder.txtdesccontagem.setText(pesquisa.getDescricao());
        holder.txtcodfilial.setText(pesquisa.getCodfilial());

        if(pesquisa != null) {

            // An empty flag is stored back as "0" in the shared model object; a non-empty flag is
            // left unchanged.
            if (TextUtils.isEmpty(pesquisa.getFinalizada())) {
                pvpsList.get(position).setFinalizada("0");
            }else{
                pesquisa.getFinalizada();
            }
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                condicao = -1;
                // numpesquisa comes from the tapped row's displayed text, which binding set to
                // getNumpvps().
                TextView txtcontagem = view.findViewById(R.id.txtnumcontagem);
                numpesquisa = txtcontagem.getText().toString();
                pesquisa = pvpsList.get(position);
                mListener.onItemClick(view, position, pesquisa, numpesquisa, condicao);
            }
        });
        this.holder = holder;
    }

    @Override
    public int getItemCount() {
        return pvpsList.size();
    }

    /**
     * Ids equal positions, so an item's id changes whenever rows before it are added or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * With one view type per position, RecyclerView keeps a separate pool for each row instead of
     * reusing holders across rows.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public void onViewRecycled(@NonNull MyViewHolder holder) {
        holder.itemView.setOnLongClickListener(null);
        super.onViewRecycled(holder);
    }

    /**
     * Copies into a new ArrayList, leaving the caller's list object unshared; setfilter and
     * resetList behave the same way.
     */
    public void setfilter(List<PVPS_model> listitem){
        pvpsList = new ArrayList<>();
        pvpsList.addAll(listitem);
        notifyDataSetChanged();
    }

    public void resetList(List<PVPS_model> newlist){
        pvpsList = new ArrayList<>();
        pvpsList.addAll(newlist);
        notifyDataSetChanged();
    }

    /**
     * Only looks up the row's views; all click handling is attached in onBindViewHolder.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txtdatacad,txtdataini,txtdatafim,txtcontagem,txtdesccontagem,txtcodfilial;
        ConstraintLayout layoutStatus;
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            txtdatacad = itemView.findViewById(R.id.txtdtcadastro);
            txtdataini = itemView.findViewById(R.id.txtdtinicial);
            txtdatafim = itemView.findViewById(R.id.txtdtfinal);
            txtcontagem = itemView.findViewById(R.id.txtnumcontagem);
            txtdesccontagem = itemView.findViewById(R.id.txtdesccontagem);
            txtcodfilial = itemView.findViewById(R.id.txtcodfilial);
            layoutStatus = itemView.findViewById(R.id.relativeLayout14);
        }

    }

    @Override
    public void onClick(View v) {

    }
}
