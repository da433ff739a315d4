/*
 * Shows a flat list of Contagem_model records, one row each with registration date, validity
 * start, validity end and count number, and passes row clicks to a CustomItemClickListenerPesq.
 * Each bind attaches a click listener. It reports the bound position, the record at that position,
 * the number read back from the row's text view, and a fixed condition of -1.
 */
package elveza.com.mobrosalina.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import elveza.com.mobrosalina.Model.Contagem_model;
import elveza.com.mobrosalina.R;

public class RecycleAdapterControleSemanal extends RecyclerView.Adapter<RecycleAdapterControleSemanal.MyViewHolder> implements View.OnClickListener{

    Activity pActivity;
    private List<Contagem_model> contagemList;
    Context context;
    Contagem_model pesquisa;
    /**
     * row_index is overwritten by each bind and ends up holding the last bound position; condicao
     * is set to -1 before every click report.
     */
    int row_index = -1, condicao;
    private int position;
    CustomItemClickListenerPesq mListener;
    String numpesquisa;
    View view;

    /**
     * Keeps a reference to the caller's list rather than a copy, so later changes to it appear
     * after a notify call.
     */
    public RecycleAdapterControleSemanal(Activity pActivity, Context context, List<Contagem_model> concorrentels, CustomItemClickListenerPesq listener) {
        this.pActivity = pActivity;
        this.view = view;
        this.context = context;
        this.contagemList = concorrentels;
        this.mListener = listener;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder  {
        TextView txtdatacad;
        TextView txtdataini;
        TextView txtdatafim;
        TextView txtcontagem;

        public MyViewHolder(View view) {
            super(view);

            txtdatacad = (TextView) view.findViewById(R.id.txtdtcadastro);
            txtdataini = (TextView) view.findViewById(R.id.txtdtinicial);
            txtdatafim = (TextView) view.findViewById(R.id.txtdtfinal);
            txtcontagem = (TextView) view.findViewById(R.id.txtnumcontagem);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_controle_ruptura, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        row_index = position;

        // pesquisa is shared by all rows and ends up holding the last bound record. The click
        // handler reloads it from the captured position before reporting.
        pesquisa = contagemList.get(position);

        holder.txtdatacad.setText(pesquisa.getDTCADASTRO());
        holder.txtdataini.setText(pesquisa.getDTINIVIGENCIA());
        holder.txtdatafim.setText(pesquisa.getDTFIMVIGENCIA());
        holder.txtcontagem.setText(pesquisa.getNumcontagem());

        // position is captured at bind time, so if items move without a rebind, the click still
        // reports the old index.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                condicao = -1;
                // The clicked row's text holds the getNumcontagem value set at bind.
                TextView txtnum = (TextView) view.findViewById(R.id.txtnumcontagem);
                numpesquisa = txtnum.getText().toString();
                pesquisa = contagemList.get(position);
                mListener.onItemClick(view, position, pesquisa, numpesquisa, condicao);
            }
        });
    }

    /**
     * position is touched only by these accessors; binding never changes it.
     */
    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public void onViewRecycled(MyViewHolder holder) {
        // Clears any long-click listener on recycling; the click listener is replaced at the next
        // bind.
        holder.itemView.setOnLongClickListener(null);
        super.onViewRecycled(holder);
    }

    @Override
    public int getItemCount() {
        return contagemList.size();
    }

    /**
     * This adapter-level handler does nothing; row clicks go through the listener set in
     * onBindViewHolder.
     */
    @Override
    public void onClick(View v) {
    }
}
