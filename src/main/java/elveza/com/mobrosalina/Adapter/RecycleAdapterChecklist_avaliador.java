/*
 * Shows checklists to an evaluator in a RecyclerView and turns taps and context-menu choices into
 * calls on a CustomItemClickListenerCheck. onBindViewHolder maps each Checklist_model's
 * agendamento and finalizado codes to readable text. A row tap or menu choice then checks that
 * displayed status before calling the listener with a condicao code: 1 report, -1 release, 2 edit,
 * 3 clone. Refused actions show a Snackbar in the activity's R.id.coordcheck view. Bind and click
 * handlers share the adapter-level fields pesquisa, numpesquisa, situacao and condicao, which
 * always hold the values from the last row touched.
 */
package elveza.com.mobrosalina.Adapter;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;

import elveza.com.mobrosalina.Control.DatabaseHelper;
import elveza.com.mobrosalina.Model.Checklist_model;
import elveza.com.mobrosalina.R;

public class RecycleAdapterChecklist_avaliador extends RecyclerView.Adapter<RecycleAdapterChecklist_avaliador.MyViewHolder> implements View.OnClickListener {
    private List<Checklist_model> checklistList;
    String numpesquisa;
    Checklist_model pesquisa;
    CustomItemClickListenerCheck mListener;
    Context context;
    View view;
    int row_index = -1;
    private int position;
    String situacao;
    int condicao;
    String acessoLocal;
    MyViewHolder holder;
    private DatabaseHelper banco ;
    private SQLiteDatabase db;
    Activity pActivity;

    /**
     * listidpeso is accepted but not kept; only the activity, context, list, access string and
     * listener are stored.
     */
    public RecycleAdapterChecklist_avaliador(Activity activity, Context context, List<Checklist_model> checklistList, List<Checklist_model> listidpeso, String acessoLocal, CustomItemClickListenerCheck mListener) {
        this.pActivity = activity;
        this.context = context;
        this.checklistList = checklistList;
        this.mListener= mListener;
        this.acessoLocal = acessoLocal;
    }

    /**
     * Wires one row's views and its long-press context menu; menu choices reach the listener
     * through onMenu.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnCreateContextMenuListener {
        TextView txtdatacad, txtsituacao ,txtnumchecklist, txtdescricao, txtcodfilial, txtperiodicidade;
        int position = -1;
        ImageButton ib_menu;


        ConstraintLayout layoutStatus;

        public MyViewHolder(@NonNull View itemView) {

            super(itemView);
            txtdatacad = itemView.findViewById(R.id.txtdtcadastro);
            txtsituacao = itemView.findViewById(R.id.txtsituacao);
            txtdescricao = itemView.findViewById(R.id.txtdeschecklist);
            txtnumchecklist =  itemView.findViewById((R.id.txtnumchecklist));
            txtperiodicidade = itemView.findViewById((R.id.txtperiodicidade));
            txtcodfilial = itemView.findViewById((R.id.txtcodfilial));
            ib_menu =  itemView.findViewById(R.id.ib_menu);
            layoutStatus = itemView.findViewById(R.id.relativeLayout14);
            itemView.setOnCreateContextMenuListener(this);

            ib_menu.setOnCreateContextMenuListener(this);
            // Must run after setOnCreateContextMenuListener, which makes ib_menu long-clickable;
            // this turns long press off on the button again.
            disableLongClick();

            // The first holder created opens a DatabaseHelper into the adapter's banco and db
            // fields; later holders reuse it.
            if (banco == null) {
                banco = new DatabaseHelper((context));
                db =banco.getWritableDatabase();
            }

        }

        private void disableLongClick() {
            ib_menu.setOnLongClickListener(null);
            ib_menu.setLongClickable(false);
        }

        /**
         * Item ids 0, 1 and 2 chosen here are the cases onMenu switches on, so the two must change
         * together.
         */
        @Override
        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
            menu.setHeaderTitle("Selecione uma ação:");
            menu.add(0, 0, 0, "Liberar para o responsável").setOnMenuItemClickListener(onMenu);
            menu.add(0, 1, 1, "Editar").setOnMenuItemClickListener(onMenu);
            menu.add(0, 2, 2, "Clonar").setOnMenuItemClickListener(onMenu);
        }

        private final MenuItem.OnMenuItemClickListener onMenu = new MenuItem.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                // The holder's current adapter position picks the model; it must not be
                // NO_POSITION (-1), which checklistList.get would reject.
                position = getAdapterPosition();
                pesquisa = checklistList.get(position);
                // Number and status are read back from this holder's TextViews, so they reflect
                // the text onBindViewHolder wrote.
                numpesquisa = txtnumchecklist.getText().toString();
                situacao = txtsituacao.getText().toString();
            switch (item.getItemId()) {
                case 0:

                    // Release is refused for a null or "A" finalizado, the rows shown as "Em
                    // aberto"; other rows reach the listener with -1.
                    if(pesquisa.getFinalizado() == null || pesquisa.getFinalizado().equals("A"))
                    {
                        Snackbar flasher2 = Snackbar.make(pActivity.findViewById(R.id.coordcheck), "Checklist aberto, não é possível alterar.", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE)
                                .setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
                        View view = flasher2.getView();
                        // The cast assumes R.id.coordcheck is a CoordinatorLayout. The margins (8,
                        // 8, 8, 72 px) lift the Snackbar above the bottom edge.
                        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) view.getLayoutParams();
                        params.setMargins(8, 8, 8, 72);
                        view.setLayoutParams(params);
                        flasher2.show();
                    }else {
                        condicao = -1;
                        mListener.onItemClick(view,position, pesquisa, numpesquisa, condicao);
                    }
                    return true;
                case 1:

                    // Edit is allowed only while the displayed status is "Em aberto", that is
                    // finalizado null or "A"; "Bloqueado", "Aguardando avaliação" and "Avaliado"
                    // get the Snackbar.
                    if( situacao.equals("Em aberto")){
                        condicao = 2;
                        mListener.onItemClick(view, position, pesquisa, numpesquisa, condicao);
                    }else {
                        Snackbar flasher2 = Snackbar.make(pActivity.findViewById(R.id.coordcheck), "Não é possível editar um checklist bloqueado ou finalizado", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE)
                                .setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
                        View view = flasher2.getView();
                        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) view.getLayoutParams();
                        params.setMargins(8, 8, 8, 72);
                        view.setLayoutParams(params);
                        flasher2.show();
                    }
                    return true;

                // Clone has no status check and passes condicao 3 for any row.
                case 2:
                    condicao = 3;
                    mListener.onItemClick(view, position, pesquisa, numpesquisa, condicao);
            }
            return true;
            }
        };
    }


    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_checklist_avaliador, parent, false);

        return new MyViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        this.holder = holder;
        // The returned position is discarded; the bind-time position parameter is what the click
        // handler below captures.
        holder.getAbsoluteAdapterPosition();

        pesquisa = checklistList.get(position);
        this.position = position;
        holder.txtcodfilial.setText(pesquisa.getCodfilial());
        holder.txtdatacad.setText(pesquisa.getDtcadastro());
        holder.txtnumchecklist.setText(pesquisa.getNumchecklist());
        holder.txtdescricao.setText(pesquisa.getDescricao());

        // Maps agendamento codes: null or "0" gives "Eventual", "1" "Diária", "2" "Semanal", "3"
        // "Mensal", and any other value gives an empty string.
        String periodo = (pesquisa.getAgendamento() == null || pesquisa.getAgendamento().equals("0")) ? ("Eventual") : (
                (pesquisa.getAgendamento().equals("1")) ? ("Diária") :
                        ((pesquisa.getAgendamento().equals("2")) ? ("Semanal")  : (
                                (pesquisa.getAgendamento().equals("3")) ? ("Mensal") : ("") ) )
        );

        holder.txtperiodicidade.setText(periodo);

        // Status codes: null and "A" show "Em aberto", "B" "Bloqueado", "S" "Aguardando
        // avaliação", "C" "Avaliado". Any other code leaves txtsituacao as it was.
        if(pesquisa.getFinalizado() == null)
        {
            holder.txtsituacao.setText("Em aberto");

        }else if (pesquisa.getFinalizado().equals("A"))
        {
            holder.txtsituacao.setText("Em aberto");

        }else if (pesquisa.getFinalizado().equals("B")){
            holder.txtsituacao.setText("Bloqueado");

        }else if (pesquisa.getFinalizado().equals("S")){
            holder.txtsituacao.setText("Aguardando avaliação");

        }else if (pesquisa.getFinalizado().equals("C")){
            holder.txtsituacao.setText("Avaliado");

        }


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                 // The report action is gated on the status text just bound. Only "Aguardando
                 // avaliação" or "Avaliado" rows (finalizado "S" or "C") reach the listener with
                 // condicao 1.
                 condicao = 1;
                TextView txtstatus = v.findViewById(R.id.txtsituacao);
                String texto = txtstatus.getText().toString();
                boolean emaberto = texto.equals("Em aberto");
                boolean bloaberto = texto.equals("Bloqueado");

                // Non-short-circuit OR of two booleans; either match blocks the report.
                if (emaberto | bloaberto) {
                    Snackbar flasher = Snackbar.make(pActivity.findViewById(R.id.coordcheck), "Checklist aberto ou bloqueado, não é possível gerar o relatório.", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE)
                            .setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);

                    View view = flasher.getView();

                    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) view.getLayoutParams();
                    params.setMargins(8, 8, 8, 72);
                    view.setLayoutParams(params);
                    flasher.show();


                } else {

                    TextView txtPesquisa = v.findViewById(R.id.txtnumchecklist);
                    numpesquisa = txtPesquisa.getText().toString();
                    // position here is the bind-time value captured by this listener, not
                    // getAdapterPosition.
                    pesquisa = checklistList.get(position);
                    mListener.onItemClick(v, position, pesquisa, numpesquisa, condicao);

                }
            }
        });
    }

    @Override
    public void onViewRecycled(@NonNull RecycleAdapterChecklist_avaliador.MyViewHolder holder) {
        // Clears any long-click listener before the holder goes back to the pool.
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

    /**
     * Holds the position last set by onBindViewHolder or setPosition.
     */
    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * The id is the position, so it changes whenever the list is replaced by a filter.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onClick(View v) {

    }



    /**
     * Replaces the shown list with a copy of filterlist and redraws every row. Later edits to the
     * caller's list do not reach the adapter.
     */
    public void setfilter(List<Checklist_model> filterlist) {

         checklistList = new ArrayList<>();
        checklistList.addAll(filterlist);
        notifyDataSetChanged();
    }

    /**
     * Same as setfilter: shows filterlist and redraws every row.
     */
    public void setfilter2(List<Checklist_model> filterlist) {
        setfilter(filterlist);
    }



}
