/*
 * Shows each scheduled checklist as a row and forwards row taps and context-menu choices to a
 * CustomItemClickListenerCheck. onBindViewHolder turns the record's agendamento code into a
 * periodicity label and a start text, fills the row, and sets a tap listener. MyViewHolder
 * registers a context menu with Editar, Clonar and Excluir, and its handler reports the chosen
 * action. Both paths pass onItemClick the row's Checklist_model, the text of txtnumchecklist and a
 * condicao code: 1 for a tap or Editar, 2 for Clonar, 3 for Excluir. The fields pesquisa,
 * numpesquisa and condicao are shared by all rows and are overwritten on every bind and every
 * click.
 */
package elveza.com.mobrosalina.Adapter;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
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

public class RecycleAdapterChecklist_editar extends RecyclerView.Adapter<RecycleAdapterChecklist_editar.MyViewHolder> implements View.OnClickListener {

    Activity pActivity;
    View view;
    private int position;
    MyViewHolder holder;
    Context context;
    String numpesquisa;
    private DatabaseHelper banco;
    private SQLiteDatabase db;
    private List<Checklist_model> checklistList;
    Checklist_model pesquisa;
    int condicao;
    CustomItemClickListenerCheck mListener;
    int row_index = -1;
    String acessoLocal;

    /**
     * Keeps the caller's list itself, not a copy, until setfilter replaces it; ProdutosList is
     * accepted but never stored.
     */
    public RecycleAdapterChecklist_editar(Activity pActivity, Context context, List<Checklist_model> checklistList, List<Checklist_model> ProdutosList, String acessoLocal, CustomItemClickListenerCheck mListener) {
        this.view = view;
        this.context = context;
        this.pActivity = pActivity;
        this.checklistList = checklistList;
        this.mListener = mListener;
        this.acessoLocal = acessoLocal;

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View viewRoot = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_checklist_programado, parent, false);

        MyViewHolder viewHolder = new MyViewHolder(viewRoot);
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        // Keeps the last bound holder in the adapter-wide holder field.
        this.holder = holder;

        int ajuste = holder.getAbsoluteAdapterPosition();
        pesquisa = checklistList.get(position);

        // Records the most recently bound position, not the selected one, so getPosition reflects
        // binding order.
        setPosition(position);
        holder.txtdatacad.setText(pesquisa.getDtcadastro());
        String periodicidade = "";
        // agendamento must be non-null because equals is called on it; the code "1" means daily,
        // with no start day shown.
        if (pesquisa.getAgendamento().equals("1")) {
            holder.txtdtinicial.setText("Não se aplica");
            periodicidade = "Diária";
        }
        if (pesquisa.getAgendamento().equals("2")) {
            // For weekly schedules, spaces are stripped from diaagendamento and the value is read
            // as a weekday from 1 = Domingo to 7 = Sábado, as Checklist_novo saves it. For example
            // " 4" becomes "4" and shows Quarta, while anything outside 1-7 clears the text.
            String dia_agendamento = pesquisa.getDiaagendamento().replaceAll(" ", "");
            periodicidade = "Semanal";
            switch (dia_agendamento) {
                case "1":
                    holder.txtdtinicial.setText("Domingo");
                    break;
                case "2":
                    holder.txtdtinicial.setText("Segunda");
                    break;
                case "3":
                    holder.txtdtinicial.setText("Terça");
                    break;
                case "4":
                    holder.txtdtinicial.setText("Quarta");
                    break;
                case "5":
                    holder.txtdtinicial.setText("Quinta");
                    break;
                case "6":
                    holder.txtdtinicial.setText("Sexta");
                    break;
                case "7":
                    holder.txtdtinicial.setText("Sábado");
                    break;
                default:
                    holder.txtdtinicial.setText("");
                    break;
            }
        }
        if (pesquisa.getAgendamento().equals("3")) {
            periodicidade = "Mensal";
            holder.txtdtinicial.setText("Todo dia: " + pesquisa.getDiaagendamento());
        }
        holder.txtperiodicidade.setText(periodicidade);
        holder.txtnumchecklist.setText(pesquisa.getNumchecklist());
        holder.txtdescricao.setText(pesquisa.getDescricao());
        holder.txtcodfilial3.setText(pesquisa.getCodfilial());

        // The tap handler uses the position captured at bind time, re-reads the model from the
        // list, takes the checklist number from the tapped view and reports condicao 1.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                condicao = 1;
                TextView textView = (TextView) view.findViewById(R.id.txtnumchecklist);
                numpesquisa = textView.getText().toString();
                pesquisa = checklistList.get(position);
                mListener.onItemClick(view, position, pesquisa, numpesquisa, condicao);
            }
        });

    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public void onViewRecycled(@NonNull MyViewHolder holder) {
        // Clears any long-click listener before the holder returns to the pool.
        holder.itemView.setOnLongClickListener(null);
        super.onViewRecycled(holder);
    }


    /**
     * Copies listitem into a fresh ArrayList, so later changes to the caller's list do not reach
     * the adapter, then redraws every row.
     */
    public void setfilter(List<Checklist_model> listitem) {
        checklistList = new ArrayList<>();
        checklistList.addAll(listitem);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return checklistList.size();
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returning the position as the view type gives every row its own type, so RecyclerView only
     * reuses a holder for the same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnCreateContextMenuListener {

        TextView txtdatacad;
        TextView txtperiodicidade;
        TextView txtdtinicial;
        TextView txtdescricao;
        TextView txtnumchecklist;
        TextView txtcodfilial3;
        ImageButton ib_menu;
        ConstraintLayout layoutStatus;
        int position = -1;

        /**
         * Looks up the row's views once, then makes this holder the context-menu creator for both
         * the row and ib_menu. It also opens a writable database into the adapter's shared banco
         * and db fields the first time a holder is created.
         */
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            txtdatacad = (TextView) itemView.findViewById(R.id.txtdtcadastro);
            txtperiodicidade = (TextView) itemView.findViewById(R.id.txtperiodicidade);
            txtdtinicial = (TextView) itemView.findViewById(R.id.txtdtinicial);
            txtdescricao = (TextView) itemView.findViewById(R.id.txtdeschecklist);
            txtnumchecklist = (TextView) itemView.findViewById(R.id.txtnumchecklist);
            txtcodfilial3 = (TextView) itemView.findViewById(R.id.txtcodfilial3);
            ib_menu = (ImageButton) itemView.findViewById(R.id.ib_menu);
            layoutStatus = (ConstraintLayout) itemView.findViewById(R.id.relativeLayout14);
            itemView.setOnCreateContextMenuListener(this);
            ib_menu.setOnCreateContextMenuListener(this);
            // This must run after the menu registration, because registering a context-menu
            // listener turns long-click on for ib_menu. The row view stays long-clickable, so a
            // long press on it still opens the menu.
            disableLongClick();

            if (banco == null) {
                banco = new DatabaseHelper(context);
                db = banco.getWritableDatabase();
            }
        }

        private void disableLongClick() {
            ib_menu.setOnLongClickListener(null);
            ib_menu.setLongClickable(false);
        }


        @Override
        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
            menu.setHeaderTitle("Selecione uma ação:");
            // Item ids 0, 1 and 2 are the values onMenu switches on, and the order argument lists
            // the entries in that sequence.
            MenuItem Editar = menu.add(0, 0, 0, "Editar");
            MenuItem Clonar = menu.add(0, 1, 1, "Clonar");
            MenuItem Excluir = menu.add(0, 2, 2, "Excluir");
            Editar.setOnMenuItemClickListener(onMenu);
            Clonar.setOnMenuItemClickListener(onMenu);
            Excluir.setOnMenuItemClickListener(onMenu);

        }

        private final MenuItem.OnMenuItemClickListener onMenu = new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Reads the holder's adapter position when the item is chosen rather than at bind
                // time, and stores it in the holder's own position field, which shadows the
                // adapter's.
                position = getAdapterPosition();
                pesquisa = checklistList.get(position);
                numpesquisa = txtnumchecklist.getText().toString();
                switch (item.getItemId()) {
                    case 0:
                        condicao = 1;
                        // Passes the adapter's view field as the view argument, not the row that
                        // was pressed.
                        mListener.onItemClick(view, position, pesquisa, numpesquisa, condicao);
                        break;
                    case 1:
                        condicao = 2;
                        mListener.onItemClick(view, position, pesquisa, numpesquisa, condicao);
                        break;
                    case 2:
                        condicao = 3;
                        mListener.onItemClick(view, position, pesquisa, numpesquisa, condicao);
                        break;

                }
                // Returning true marks the menu click as handled.
                return true;
            }
        };

    }

    @Override
    public void onClick(View view) {

    }
}
