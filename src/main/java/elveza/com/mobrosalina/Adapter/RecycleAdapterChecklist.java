/*
 * Binds checklist records to list rows, showing dates, number and description, and tints each
 * row's status area by comparing the record with a second list of checklists stored on the device.
 * A row tap and the three context-menu actions all report back through the
 * CustomItemClickListenerCheck given to the constructor. Each report passes the row position, the
 * record, the number read from the row and a condition code. The adapter keeps the most recently
 * bound or clicked record, position and holder in shared fields. validaCor reads those fields, so
 * it only sees the row that onBindViewHolder has just set up.
 */
package elveza.com.mobrosalina.Adapter;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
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
 * Binding, taps and menu actions all write the row position, record and condition code into
 * adapter-wide fields, so these values describe whichever row was touched last rather than any
 * fixed row.
 */
public class RecycleAdapterChecklist extends RecyclerView.Adapter<RecycleAdapterChecklist.MyViewHolder> implements View.OnClickListener {
    private SQLiteDatabase db;
    private DatabaseHelper banco;
    String acessoLocal;
    Activity pActivity;
    Context context;
    /**
     * Records shown in the list; its size is the item count, and setfilter and setfiltroSituacao
     * replace it with a fresh copy.
     */
    private List<Checklist_model> checklistList;
    /**
     * Action code sent to the listener: -1 for a row tap or Salvar Local, 1 for Encerrar, 2 for
     * Excluir Local.
     */
    int condicao;
    Checklist_model pesquisa;
    private int position;
    int row_index = -1;
    String numpesquisa;
    CustomItemClickListenerCheck mListener;
    MyViewHolder holder;
    View view;
    /**
     * Checklists already saved on the device; a row counts as local when its number equals one
     * entry's local number.
     */
    private List<Checklist_model> contagemLocalList;
    public class MyViewHolder extends RecyclerView.ViewHolder implements android.view.View.OnCreateContextMenuListener {
        ImageButton ib_menu;
        ConstraintLayout layoutStatus;
        TextView txtdatacad;
        TextView txtdatafim;
        TextView txtdescricao;
        TextView txtnumchecklist;
        int position = -1;
        /**
         * One listener serves all three context-menu items. It finds the row from the holder's
         * current adapter position, reads the checklist number from the row's text view, then
         * branches on the menu item id.
         */
        private final MenuItem.OnMenuItemClickListener onMenu = new MenuItem.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                position = getAdapterPosition();
                pesquisa = checklistList.get(position);
                numpesquisa = txtnumchecklist.getText().toString();
                switch (item.getItemId()) {
                    // Salvar Local is forwarded only when the record has no local number yet;
                    // otherwise a message says it is already on the device.
                    case 0:
                        condicao = -1;
                        if (pesquisa.getNumchecklistLocal() != null) {
                            // The 72-pixel bottom margin keeps the bar off the screen edge.
                            Snackbar snack = Snackbar.make(pActivity.findViewById(R.id.coordcheck), "Checklist já está salva no dispositivo.", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
                            CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) snack.getView().getLayoutParams();
                            lp.setMargins(8, 8, 8, 72);
                            snack.getView().setLayoutParams(lp);
                            snack.show();
                            break;
                        } else {
                            mListener.onItemClick(view, position, pesquisa, numpesquisa, condicao);
                            break;
                        }
                    // Encerrar is always forwarded, whether or not the record is stored locally.
                    case 1:
                        condicao = 1;
                        mListener.onItemClick(view, position, pesquisa, numpesquisa, condicao);
                        break;
                    // Excluir Local is the reverse of case 0: it is forwarded only when a local
                    // number exists, otherwise a message says the checklist is not on the device.
                    case 2:
                        condicao = 2;
                        if (pesquisa.getNumchecklistLocal() != null) {
                            mListener.onItemClick(view, position, pesquisa, numpesquisa, condicao);
                            break;
                        } else {
                            Snackbar snack2 = Snackbar.make(pActivity.findViewById(R.id.coordcheck), "Checklist não está salvo no dispositivo.", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
                            CoordinatorLayout.LayoutParams lp2 = (CoordinatorLayout.LayoutParams) snack2.getView().getLayoutParams();
                            lp2.setMargins(8, 8, 8, 72);
                            snack2.getView().setLayoutParams(lp2);
                            snack2.show();
                            break;
                        }
                }
                return true;
            }
        };

        /**
         * Switches off long-click on the menu button, so holding the button does not itself raise
         * the context menu registered in the constructor.
         */
        private void disableLongClick() {
            this.ib_menu.setOnLongClickListener(null);
            this.ib_menu.setLongClickable(false);
        }

        /**
         * Menu item ids 0, 1 and 2 are the values the onMenu switch branches on, so they must stay
         * in step with its cases.
         */
        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
            menu.setHeaderTitle("Selecione uma ação:");
            MenuItem item = menu.add(0, 0, 0, "Salvar Local");
            MenuItem item2 = menu.add(0, 1, 1, "Encerrar");
            MenuItem item3 = menu.add(0, 2, 2, "Excluir Local");
            item.setOnMenuItemClickListener(this.onMenu);
            item2.setOnMenuItemClickListener(this.onMenu);
            item3.setOnMenuItemClickListener(this.onMenu);
        }

        public MyViewHolder(View v) {
            super(v);
            this.txtdatacad = (TextView) v.findViewById(R.id.txtdtcadastro);
            this.txtdatafim = (TextView) v.findViewById(R.id.txtdtfinal);
            this.txtdescricao = (TextView) v.findViewById(R.id.txtdeschecklist);
            this.txtnumchecklist = (TextView) v.findViewById(R.id.txtnumchecklist);
            this.ib_menu = (ImageButton) v.findViewById(R.id.ib_menu);
            this.layoutStatus = (ConstraintLayout) v.findViewById(R.id.relativeLayout14);
            // Both the whole row and the menu button register this holder, so either one can raise
            // the same menu.
            v.setOnCreateContextMenuListener(this);
            this.ib_menu.setOnCreateContextMenuListener(this);
            disableLongClick();
            // The first holder creates a DatabaseHelper and writable database and stores them in
            // the adapter's shared fields; later holders reuse them.
            if (db == null) {
                banco = new DatabaseHelper(context);
                db = banco.getWritableDatabase();
            }
        }
    }

    /**
     * Lista is kept by reference, so the finalizado and local-number updates made in validaCor
     * also show in the caller's list until a filter method replaces it with a copy.
     */
    public RecycleAdapterChecklist(Activity pActivity, Context rootView, List<Checklist_model> Lista, List<Checklist_model> contagemlocal, String acesso, CustomItemClickListenerCheck itemClickListener) {
        this.pActivity = pActivity;
        this.view = this.view;
        this.context = rootView;
        this.checklistList = Lista;
        this.contagemLocalList = contagemlocal;
        this.mListener = itemClickListener;
        this.acessoLocal = acesso;
    }

    public RecycleAdapterChecklist.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecycleAdapterChecklist.MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_checklist, parent, false));
    }

    public void onBindViewHolder(RecycleAdapterChecklist.MyViewHolder holder, final int position) {
        // holder, pesquisa and position must be set before validaCor runs, because it reads these
        // fields instead of taking arguments.
        this.holder = holder;
        holder.getAbsoluteAdapterPosition();
        this.pesquisa = this.checklistList.get(position);
        this.position = position;
        holder.txtdatacad.setText(this.pesquisa.getDtcadastro());
        holder.txtdatafim.setText(this.pesquisa.getDtfim());
        holder.txtnumchecklist.setText(this.pesquisa.getNumchecklist());
        holder.txtdescricao.setText(this.pesquisa.getDescricao());
        validaCor();
        // The click uses the final position parameter of this bind call, so it refers to the
        // position the row had when last bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                condicao = -1;
                // The number is read back from the tapped row's text view, which was filled from
                // getNumchecklist during binding.
                numpesquisa = ((TextView) v.findViewById(R.id.txtnumchecklist)).getText().toString();
                pesquisa = checklistList.get(position);
                pesquisa.getSituacao();
                if ("A".equals("S") | "A".equals("C")) {
                     Snackbar snack = Snackbar.make(pActivity.findViewById(R.id.coordcheck), "Checklist aberto ou bloqueado, não é possível gerar o relatório.", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
                    CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) snack.getView().getLayoutParams();
                    lp.setMargins(8, 8, 8, 72);
                    snack.getView().setLayoutParams(lp);
                    snack.show();
                } else {
                    // Row taps are sent with condition -1, the same code the Salvar Local menu
                    // action uses.
                    mListener.onItemClick(v, position, pesquisa, numpesquisa, condicao);
                }
            }
        });
    }

    // Colors the row by whether it is saved locally and by its completion status
    public void validaCor() {
        // Nothing is colored until a record has been bound or chosen through setfilter.
        if (this.pesquisa != null) {
            // The row starts from the layout's plain background (none), so a reused holder keeps
            // no tint from the record it showed before.
            this.holder.layoutStatus.setBackground(null);
            // An empty or null finalizado becomes "0" in both the list entry and the current
            // record, so the equals checks below always have a string to compare.
            if (TextUtils.isEmpty(this.pesquisa.getFinalizado())) {
                this.checklistList.get(this.position).setFinalizado("0");
                this.pesquisa.setFinalizado("0");
            }
            String finalizado = this.pesquisa.getFinalizado();
            if (this.contagemLocalList != null) {
                // With local entries present, each entry is compared in turn. A matching local
                // number tints the row #c0ffbd21, a color with alpha 0xC0 (192 of 255). A
                // non-match on a record whose finalizado is "1" gives colorNavButton.
                if (this.contagemLocalList.size() != 0) {
                    int i = 0;
                    while (i < this.contagemLocalList.size()) {
                        Checklist_model check = new Checklist_model();
                        check = this.contagemLocalList.get(i);
                        if (this.pesquisa.getNumchecklist().equals(check.getNumchecklistLocal())) {
                            // Copying the local number onto the record is what lets the Salvar
                            // Local and Excluir Local menu actions tell a saved checklist from an
                            // unsaved one.
                            this.checklistList.get(this.position).setNumchecklistLocal(check.getNumchecklistLocal());
                            this.pesquisa.setNumchecklistLocal(check.getNumchecklistLocal());
                            this.holder.layoutStatus.setBackgroundColor(Color.parseColor("#c0ffbd21"));
                            break;
                        } else if (finalizado.equals("1")) {
                            this.holder.layoutStatus.setBackgroundColor(this.holder.itemView.getResources().getColor(R.color.colorNavButton));
                        }
                        i++;
                    }
                } else {
                    // With an empty local list only status colors apply: "1" gives colorNavButton,
                    // and "S" or "C" gives colorPrimaryDark.
                    if (finalizado.equals("1")) {
                        this.holder.layoutStatus.setBackgroundColor(this.holder.itemView.getResources().getColor(R.color.colorNavButton));
                    }
                    if (this.checklistList != null) {
                        if (this.checklistList.size() != 0) {
                            for (int i = 0; i < this.checklistList.size(); i++) {
                                if (finalizado.equals("S") | finalizado.equals("C")) {
                                    this.holder.layoutStatus.setBackgroundColor(this.holder.itemView.getResources().getColor(R.color.colorPrimaryDark));
                                }
                            }
                        }
                    }
                }
            } else {
                // When no local list was supplied, the current row gets colorPrimaryDark if its
                // own finalizado is "S" or "C".
                if (this.checklistList != null) {
                    if (this.checklistList.size() != 0) {
                        for (int i = 0; i < this.checklistList.size(); i++) {
                            if (finalizado.equals("S") | finalizado.equals("C")) {
                                this.holder.layoutStatus.setBackgroundColor(this.holder.itemView.getResources().getColor(R.color.colorPrimaryDark));
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the position last written by binding, setfilter or setPosition, not a selected row.
     */
    public int getPosition() {
        return this.position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void onViewRecycled(RecycleAdapterChecklist.MyViewHolder holder) {
        // Clears any long-click listener before the holder is reused.
        holder.itemView.setOnLongClickListener(null);
        super.onViewRecycled(holder);
    }

    /**
     * Shows a copy of listitem and makes the record at position the current one. itemslocal is
     * appended to the existing local list rather than replacing it. notifyDataSetChanged then
     * rebinds every row.
     */
    public void setfilter(List<Checklist_model> listitem, List<Checklist_model> itemslocal, int position) {
        this.checklistList = new ArrayList<>();
        this.checklistList.addAll(listitem);
        this.pesquisa = this.checklistList.get(position);
        this.position = position;
        this.contagemLocalList.addAll(itemslocal);
        notifyDataSetChanged();
    }

    /**
     * Shows a copy of listitem without touching the local list or the current record.
     */
    public void setfiltroSituacao(List<Checklist_model> listitem) {
        this.checklistList = new ArrayList<>();
        this.checklistList.addAll(listitem);
        notifyDataSetChanged();
    }

    public int getItemCount() {
        return this.checklistList.size();
    }

    public long getItemId(int i) {
        return i;
    }

    /**
     * Returning the position gives every row its own view type, so RecyclerView only reuses a
     * holder for the same position; onCreateViewHolder ignores the type.
     */
    public int getItemViewType(int position) {
        return position;
    }

    public void onClick(View v) {
    }
}
