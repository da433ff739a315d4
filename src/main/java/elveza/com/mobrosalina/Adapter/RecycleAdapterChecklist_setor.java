/*
 * Shows checklist records from checklistList as rows of list_checklist and sends row taps and
 * context-menu choices to a CustomItemClickListenerCheck, together with an action code in
 * condicao. While binding, each row is checked against contagemLocalList. When a row matches a
 * locally saved entry, the adapter copies that entry's local identifiers into the row item and
 * tints the row. Finalized rows get a different tint. The adapter fields pesquisa, numpesquisa and
 * condicao are shared scratch state: binding, row clicks and menu clicks all overwrite them just
 * before each listener call.
 */
package elveza.com.mobrosalina.Adapter;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;

import elveza.com.mobrosalina.Control.DatabaseHelper;
import elveza.com.mobrosalina.Model.Checklist_model;
import elveza.com.mobrosalina.R;

/**
 * Lists and callbacks are set in the constructor, which must run before any holder is built,
 * because each holder reads context to open the database.
 */
public class RecycleAdapterChecklist_setor extends RecyclerView.Adapter<RecycleAdapterChecklist_setor.MyViewHolder> implements View.OnClickListener {


    /**
     * Backing list for the rows. The bind step writes finalizado and local identifiers back into
     * its items.
     */
    private List<Checklist_model> checklistList;
    /**
     * Locally saved checklists, matched against rows by number and group code. A null or empty
     * list skips matching.
     */
    private List<Checklist_model> contagemLocalList;
    Context context;
    Activity pActivity;
    Checklist_model pesquisa;
    int condicao;
    CustomItemClickListenerCheck mListener;
    private DatabaseHelper banco;
    private SQLiteDatabase db;
    String numpesquisa;
    View view;

    private int position;

    MyViewHolder holder;
    int row_index = -1;
    String acessoLocal;

    @Override
    public void onClick(View view) {

    }

    /**
     * Each position gets its own view type, so a row is never rebound with another position's
     * item. onCreateViewHolder ignores the value.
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


    /**
     * Row views plus a context menu offering save, close and delete, opened from the row or from
     * ib_menu.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnCreateContextMenuListener {

        TextView txtdatacad,txtdatafim,txtsetor, txtnumchecklist;
        /**
         * Shadows the adapter's position field. The menu handler writes here, not to the adapter
         * field.
         */
        int position = -1;
        ImageButton ib_menu;
        ConstraintLayout layoutStatus;
        Drawable.ConstantState fundoOriginal;


        public MyViewHolder(View view) {
            super(view);

            txtdatacad = (TextView) view.findViewById(R.id.txtdtcadastro);
            txtdatafim = (TextView) view.findViewById(R.id.txtdtfinal);
            txtsetor = (TextView) view.findViewById(R.id.txtdeschecklist);
            txtnumchecklist = (TextView) view.findViewById(R.id.txtnumchecklist);
            ib_menu = (ImageButton) view.findViewById(R.id.ib_menu);
            layoutStatus = (ConstraintLayout) view.findViewById(R.id.relativeLayout14);
            Drawable fundo = layoutStatus.getBackground();
            fundoOriginal = fundo != null ? fundo.getConstantState() : null;


            view.setOnCreateContextMenuListener(this);
            ib_menu.setOnCreateContextMenuListener(this);
            disableLongClick();

            // Opens a writable database once, for the first holder created, through the adapter's
            // DatabaseHelper and db fields.
            if (banco == null) {
                banco = new DatabaseHelper(context);
                db = banco.getWritableDatabase();
            }

        }

        /**
         * Clears the long-click flag and the long-click listener on ib_menu after it was
         * registered for context menus.
         */
        private void disableLongClick() {
            ib_menu.setOnLongClickListener(null);
            ib_menu.setLongClickable(false);
        }

        @Override
        public void onCreateContextMenu(ContextMenu menu, View v,
                                        ContextMenu.ContextMenuInfo menuInfo) {
            menu.setHeaderTitle("Selecione uma ação:");

            // The item ids 0, 1 and 2 are the switch cases in onMenu that pick the action.
            MenuItem Salvar = menu.add(Menu.NONE, 0, 0, "Salvar Local");
            MenuItem Encerrar = menu.add(Menu.NONE, 1, 1, "Encerrar");
            MenuItem Delete = menu.add(Menu.NONE, 2, 2, "Excluir Local");

            Salvar.setOnMenuItemClickListener(onMenu);
            Encerrar.setOnMenuItemClickListener(onMenu);
            Delete.setOnMenuItemClickListener(onMenu);

        }

        private final MenuItem.OnMenuItemClickListener onMenu = new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem Item) {
                // Reads the item at the holder's current adapter position, not the one it was
                // bound at. numpesquisa comes from the displayed text rather than from the model.
                position = getAdapterPosition();

                pesquisa = checklistList.get(position);
                numpesquisa = txtnumchecklist.getText().toString();

                // Only finalizado equal to "0" allows any action. Binding turns an empty value
                // into "0", so any other value, such as "1", falls to the "finalized" message.
                if (pesquisa.getFinalizado().equals("0")) {
                    switch (Item.getItemId()) {

                        case 0:

                            // Save is sent as code -1, the same code a plain row tap uses. It goes
                            // to the listener only when no local checklist number is recorded yet.
                            condicao = -1;

                            if (pesquisa.getNumchecklistLocal() != null) {
                                Snackbar snack = Snackbar.make(pActivity.findViewById(R.id.coordcheck), "Checklist já está salva no dispositivo.", Snackbar.LENGTH_LONG)
                                        .setTextColor(Color.WHITE)
                                        .setActionTextColor(Color.RED)
                                        .setBackgroundTint(Color.BLACK);
                                // The cast needs the snackbar to sit inside a CoordinatorLayout.
                                // The 72 px bottom margin lifts the message above the bottom edge.
                                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snack.getView().getLayoutParams();
                                params.setMargins(8, 8, 8, 72);
                                snack.getView().setLayoutParams(params);
                                snack.show();
                            } else mListener.onItemClick(itemView, position, pesquisa, numpesquisa, condicao);

                            break;

                        case 1:
                            // Close (code 1) is always sent for open checklists, whether or not
                            // they are saved locally.
                            condicao = 1;
                            mListener.onItemClick(itemView, position, pesquisa, numpesquisa, condicao);

                            break;
                        case 2:
                            // Delete (code 2) needs a local number. Otherwise the user is told the
                            // checklist is not on the device.
                            condicao = 2;
                            if (pesquisa.getNumchecklistLocal() == null) {
                                Snackbar snack = Snackbar.make(pActivity.findViewById(R.id.coordcheck), "Checklist não está salvo no dispositivo.", Snackbar.LENGTH_LONG)
                                        .setTextColor(Color.WHITE)
                                        .setActionTextColor(Color.RED)
                                        .setBackgroundTint(Color.BLACK);
                                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snack.getView().getLayoutParams();
                                params.setMargins(8, 8, 8, 72);
                                snack.getView().setLayoutParams(params);
                                snack.show();
                            } else mListener.onItemClick(itemView, position, pesquisa, numpesquisa, condicao);
                            break;

                    }
                } else {
                    Snackbar snack = Snackbar.make(pActivity.findViewById(R.id.coordcheck), "Checklist finalizado, não é possível alterar.", Snackbar.LENGTH_LONG)
                            .setTextColor(Color.WHITE)
                            .setActionTextColor(Color.RED)
                            .setBackgroundTint(Color.BLACK);
                    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snack.getView().getLayoutParams();
                    params.setMargins(8, 8, 8, 72);
                    snack.getView().setLayoutParams(params);
                    snack.show();
                }

                // Returns true for every item, so the event is treated as handled even when only a
                // snackbar was shown.
                return true;
            }
        };
    }

    public RecycleAdapterChecklist_setor(Activity pActivity,Context context, List<Checklist_model> checklistList, List<Checklist_model> contagemLocalList,String acessoLocal, CustomItemClickListenerCheck customItemClickListenerCheck) {
        this.pActivity = pActivity;
        this.view = view;
        this.context = context;
        this.checklistList = checklistList;
        this.contagemLocalList = contagemLocalList;
        this.mListener = customItemClickListenerCheck;
        this.acessoLocal = acessoLocal;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_checklist, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.getAbsoluteAdapterPosition();
        // pesquisa is the same object as the list element, so the setters below also change what
        // later reads of pesquisa see.
        pesquisa = checklistList.get(position);

        holder.txtdatacad.setText(pesquisa.getDtcadastro());
        holder.txtdatafim.setText(pesquisa.getDtfim());
        holder.txtnumchecklist.setText(pesquisa.getNumchecklist());
        holder.txtsetor.setText(pesquisa.getGrupo());

        String finalizado = null;

        holder.layoutStatus.setBackground(holder.fundoOriginal != null ? holder.fundoOriginal.newDrawable(holder.itemView.getResources()) : null);

        if (pesquisa != null) {
            // An empty or missing finalizado is stored as "0" in the list, which later menu checks
            // rely on.
            if (TextUtils.isEmpty(pesquisa.getFinalizado())){
                checklistList.get(position).setFinalizado("0");
                finalizado = "0";
            } else finalizado = pesquisa.getFinalizado();

            if (contagemLocalList != null) {
                if (contagemLocalList.size() != 0) {

                    // Every local entry is compared, and each match or miss may set the
                    // background. The last entry that applies decides the colour. For example,
                    // with local entries [match, other] and finalizado "1", the match tint is
                    // replaced by colorNavButton.
                    for (int i = 0; i < contagemLocalList.size(); i++) {

                        Checklist_model contagemAux = contagemLocalList.get(i);

                        if (pesquisa.getNumchecklist().equals(contagemAux.getNumchecklistLocal())) {

                            // A match needs both the checklist number and the group code. The same
                            // number in another group leaves the row untouched.
                            if (pesquisa.getCodgrupo().equals(contagemAux.getCodgrupoLocal())){

                                // Recording the local number here is what later lets Delete
                                // through and makes Save show "already saved".
                                checklistList.get(position).setNumchecklistLocal(contagemAux.getNumchecklistLocal());
                                checklistList.get(position).setCodgrupoLocal(contagemAux.getCodgrupoLocal());

                                holder.layoutStatus.setBackgroundColor(Color.parseColor("#c0ffbd21"));

                            }

                        }else{
                            if (pesquisa.getFinalizado().equals("1")) {
                                holder.layoutStatus.setBackgroundColor(holder.itemView.getResources().getColor(R.color.colorNavButton));
                            }
                        }
                    }

                } else {
                    // With no local entries, only finalized rows are tinted.
                    if (finalizado.equals("1")) {
                        holder.layoutStatus.setBackgroundColor(holder.itemView.getResources().getColor(R.color.colorNavButton));
                    }
                }

            }
        }
        // Row taps use the position captured at bind time and send code -1 with the number read
        // from the tapped row's view.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                condicao = -1;
                TextView txtLocal = (TextView) view.findViewById(R.id.txtnumchecklist);
                numpesquisa = txtLocal.getText().toString();
                pesquisa = checklistList.get(position);

                mListener.onItemClick(view, position,pesquisa, numpesquisa,condicao);
            }
        });

        // Keeps only the most recently bound holder.
        this.holder = holder;
    }

    @Override
    public void onViewRecycled(MyViewHolder holder) {
        // Removes any long-click listener before the holder is reused.
        holder.itemView.setOnLongClickListener(null);
        super.onViewRecycled(holder);
    }

    /**
     * Copies the items into a new list, so later changes to listItem do not change the rows. The
     * elements themselves stay shared, and binding still mutates them. All rows are then rebound.
     */
    public void setfilter(List<Checklist_model> listItem) {
        checklistList = new ArrayList<>();
        checklistList.addAll(listItem);
        notifyDataSetChanged();
    }

    /**
     * Works the same way as setfilter, copying contagems into a fresh list and rebinding every
     * row.
     */
    public void resetList(List<Checklist_model> contagems) {
        //THIS METHOD RESET THE ORIGINAL LIST THAT IS IN THE ADAPTER
        this.checklistList = new ArrayList<>();
        this.checklistList.addAll(contagems);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return checklistList.size();
    }

    @Override
    public long getItemId(int posicao) {
        return posicao;
    }

}
