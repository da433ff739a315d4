/*
 * Shows finished checklists in a RecyclerView and passes every row tap to a
 * CustomItemClickListenerCheck with condicao -1, without any status check. onBindViewHolder writes
 * the registration-to-finish date span, number, description and a status label derived from
 * finalizado. setfilter swaps in copies of both lists and records a chosen position. As in the
 * evaluator adapter, pesquisa, numpesquisa and condicao are adapter-level fields overwritten by
 * each bind and click.
 */
package elveza.com.mobrosalina.Adapter;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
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

import elveza.com.mobrosalina.Control.DatabaseHelper;
import elveza.com.mobrosalina.Model.Checklist_model;
import elveza.com.mobrosalina.R;

public class RecycleAdapterChecklist_concluido extends RecyclerView.Adapter<RecycleAdapterChecklist_concluido.MyViewHolder> implements View.OnClickListener {
    private List<Checklist_model> checklistList , contagemLocalList;
    Checklist_model pesquisa;
    CustomItemClickListenerCheck mListener;
    String numpesquisa;
    Context context;
    View view;
    int row_index = -1;
    private int position;
    int condicao;
    String acessoLocal;
    RecycleAdapterChecklist_concluido.MyViewHolder holder;
    private DatabaseHelper banco ;
    private SQLiteDatabase db;

    Activity pActivity;

    public RecycleAdapterChecklist_concluido(Activity activity, Context context, List<Checklist_model> checklistList, List<Checklist_model> listidpeso, String acessoLocal, CustomItemClickListenerCheck mListener) {
        this.pActivity = activity;
        this.context = context;
        this.checklistList = checklistList;
        // listidpeso is kept as contagemLocalList; setfilter replaces it, and no other shown
        // method reads it.
        this.contagemLocalList = listidpeso;
        this.mListener= mListener;
        this.acessoLocal = acessoLocal;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txtdatacad, txtsituacao ,txtnumchecklist, txtdescricao;
        int position = -1;
        ImageButton ib_menu;


        ConstraintLayout layoutStatus;

        public MyViewHolder(@NonNull View itemView) {

            super(itemView);
            txtdatacad = itemView.findViewById(R.id.txtdtcadastro);
            txtsituacao = itemView.findViewById(R.id.txtsituacao);
            txtdescricao = itemView.findViewById(R.id.txtdeschecklist);
            txtnumchecklist =  itemView.findViewById((R.id.txtnumchecklist));
            layoutStatus = itemView.findViewById(R.id.relativeLayout14);

            // The first holder opens a DatabaseHelper into the adapter's banco and db fields;
            // later holders reuse them.
            if (db == null) {
                banco = new DatabaseHelper((context));
                db =banco.getWritableDatabase();
            }

        }

        private void disableLongClick() {
            ib_menu.setOnLongClickListener(null);
            ib_menu.setLongClickable(false);
        }

    }

    @NonNull
    @Override
    public RecycleAdapterChecklist_concluido.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_checklist_concluido, parent, false);

        return new RecycleAdapterChecklist_concluido.MyViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull RecycleAdapterChecklist_concluido.MyViewHolder holder, int position) {

        this.holder = holder;
        // The returned value is unused; the click listener relies on the position parameter
        // instead.
        holder.getAbsoluteAdapterPosition();

        pesquisa = checklistList.get(position);
        this.position = position;
        // Shows the period as dtcadastro and dtfinalizado joined by " a "; a null getter shows up
        // as the text "null".
        holder.txtdatacad.setText(pesquisa.getDtcadastro() + " a " + pesquisa.getDtfinalizado());
        holder.txtnumchecklist.setText(pesquisa.getNumchecklist());
        holder.txtdescricao.setText(pesquisa.getDescricao());

        // Only null, "S" and "C" are mapped here; "A", "B" or other codes leave txtsituacao
        // untouched.
        if(pesquisa.getFinalizado() == null)
        {
            holder.txtsituacao.setText("Em aberto");

        }else if (pesquisa.getFinalizado().equals("S")) {
            holder.txtsituacao.setText("Aguardando avaliação");

        }else if (pesquisa.getFinalizado().equals("C")) {
            holder.txtsituacao.setText("Avaliado");

        }


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // Always -1, whatever the row's status, so the listener must handle every
                    // finalizado value.
                    condicao = -1;
                    TextView txtPesquisa = v.findViewById(R.id.txtnumchecklist);
                    numpesquisa = txtPesquisa.getText().toString();
                    // Uses the position captured at bind time, so a row moved without rebinding
                    // would report its old index.
                    pesquisa = checklistList.get(position);
                    mListener.onItemClick(v, position, pesquisa, numpesquisa, condicao);
            }
        });
    }

    @Override
    public void onViewRecycled(@NonNull RecycleAdapterChecklist_concluido.MyViewHolder holder) {
        holder.itemView.setOnLongClickListener(null);
        super.onViewRecycled(holder);
    }

    @Override
    public int getItemCount() {
        return checklistList.size();    }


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
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onClick(View v) {

    }


    /**
     * Copies both lists, then takes pos as the selected row. pos must be a valid index into
     * filterlist, so an empty filterlist throws at the get call. notifyDataSetChanged then rebinds
     * all rows, and each bind overwrites position and pesquisa again.
     */
    public void setfilter(List<Checklist_model> filterlist, List<Checklist_model> filterloc, int pos) {

        checklistList = new ArrayList<>();
        contagemLocalList = new ArrayList<>();
        checklistList.addAll(filterlist);
        pesquisa = checklistList.get(pos);
        this.position = pos;

        contagemLocalList.addAll(filterloc);
        notifyDataSetChanged();
    }
}
