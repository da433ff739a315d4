/*
 * Lists finalized rupture controls for viewing only, without status colouring or a context menu.
 * Each bind fills the registration date, start date, end date and count number from
 * rupturaList. A row tap reloads that row's model, reads the number from the tapped view and
 * forwards both to CustomItemClickListenerPesq with condicao -1. The shared fields ruptura_model,
 * numruptura and condicao are overwritten on every bind and every tap.
 */
package elveza.com.mobrosalina.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import elveza.com.mobrosalina.Model.Contagem_model;
import elveza.com.mobrosalina.R;

public class RecycleAdapterControleRupturaFinalizado extends RecyclerView.Adapter<RecycleAdapterControleRupturaFinalizado.MyViewHolder> implements View.OnClickListener{
    /**
     * Rows shown by the adapter; unlike the open-count adapter, binding never writes into these
     * entries.
     */
    private List<Contagem_model> rupturaList;
    CustomItemClickListenerPesq mListener;
    Contagem_model ruptura_model;
    int condicao;
    String numruptura;
    View view;
    private int position;
    Activity pActivity;
    Context context;
    int row_index = -1;
    public RecycleAdapterControleRupturaFinalizado(Activity activity, Context context, List<Contagem_model> rupturaList, CustomItemClickListenerPesq listener) {
        pActivity  = activity;
        this.view = view;
        this.context = context;
        this.rupturaList = rupturaList;
        mListener = listener;
    }
    @Override
    public RecycleAdapterControleRupturaFinalizado.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType){
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_controle_ruptura_gerenciar, parent, false);
        return new RecycleAdapterControleRupturaFinalizado.MyViewHolder(view);
    }
    @Override
    public void onViewRecycled(@NonNull RecycleAdapterControleRupturaFinalizado.MyViewHolder holder) {
        // Only a click listener is set during binding, so clearing the long-click listener here
        // has no binding counterpart to undo.
        holder.itemView.setOnLongClickListener(null);
        super.onViewRecycled(holder);
    }
    @Override
    public void onBindViewHolder(@NonNull final RecycleAdapterControleRupturaFinalizado.MyViewHolder holder, final int position ) {
        row_index=position;
        this.ruptura_model = rupturaList.get(position);

        holder.txtdatacad.setText(ruptura_model.getDTCADASTRO());
        holder.txtdataini.setText(ruptura_model.getDTINIVIGENCIA());
        holder.txtdatafim.setText(ruptura_model.getDTFIMVIGENCIA());
        holder.txtcontagem.setText(ruptura_model.getNumcontagem());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap always reports -1, since finalized rows offer no save, close or delete
                // actions here.
                condicao = -1;
                TextView txtnum = (TextView) v.findViewById(R.id.txtnumcontagem);
                // The number comes from the tapped row's own txtnumcontagem, which binding filled
                // from getNumcontagem.
                numruptura = txtnum.getText().toString();
                // position is the final bind-time parameter captured by this listener, not the
                // adapter field.
                ruptura_model = rupturaList.get(position);
                mListener.onItemClick(v, position, ruptura_model, numruptura, condicao);
            }
        });
    }

    /**
     * Only setPosition changes this value in this adapter.
     */
    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public void onClick(final View v) {

    }
    @Override
    public int getItemCount() {

        return rupturaList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txtdatacad;
        TextView txtdataini;
        TextView txtdatafim;
        TextView txtcontagem;
        ConstraintLayout layoutStatus;
        public MyViewHolder(View itemView) {
            super(itemView);

            txtdatacad = itemView.findViewById(R.id.txtdtcadastro);
            txtdataini = itemView.findViewById(R.id.txtdtinicial);
            txtdatafim = itemView.findViewById(R.id.txtdtfinal);
            txtcontagem = itemView.findViewById(R.id.txtnumcontagem);
        }
    }
}
