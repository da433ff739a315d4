/*
 * Displays rupture-control counts as a list and colours each row by its local and finalized state.
 * Each bind fills the date and number fields and tints a status strip by matching the row against
 * controleLocalList and its finalizada flag. Row taps and context-menu choices go to
 * CustomItemClickListenerPesq with a condicao code: -1 for open or save, 1 for close, 2 for
 * delete. The shared fields ruptura_model, numruptura, condicao and position are overwritten by
 * every bind and every click, and are reloaded from rupturaList just before each listener
 * call.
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

import java.util.List;

import elveza.com.mobrosalina.Control.DatabaseHelper;
import elveza.com.mobrosalina.Model.Contagem_model;
import elveza.com.mobrosalina.R;

public class RecycleAdapterControleRuptura extends RecyclerView.Adapter<RecycleAdapterControleRuptura.MyViewHolder> implements View.OnClickListener{
    /**
     * Rows shown by the adapter; binding writes back into these entries, setting finalizada to "0"
     * and copying numrupturalocal from a matching local record.
     */
    private List<Contagem_model> rupturaList;
    /**
     * Records already saved on the device; a row counts as saved when a record's
     * getNumrupturalocal equals the row's getNumcontagem.
     */
    private List<Contagem_model> controleLocalList;
    CustomItemClickListenerPesq mListener;
    Contagem_model ruptura_model;
    Activity pActivity;
    String acessoLocal;
    /**
     * Action code passed to the listener: -1 for a tap or save, 1 for close, 2 for delete.
     */
    int condicao;
    String numruptura;
    View view;
    /**
     * Set by the menu handler from getAdapterPosition, so it holds the row of the last menu action
     * rather than the last bind.
     */
    private int position;
    private SQLiteDatabase db;
    private DatabaseHelper banco;
    Context context;
    int row_index = -1;
    public RecycleAdapterControleRuptura(Activity activity, Context context, List<Contagem_model> rupturaList, List<Contagem_model> controleLocalList, String acessoLocal, CustomItemClickListenerPesq listener) {
        pActivity  = activity;
        this.view = view;
        this.context = context;
        this.rupturaList = rupturaList;
        mListener = listener;
        this.controleLocalList = controleLocalList;
        this.acessoLocal = acessoLocal;
    }
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType){
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_controle_ruptura, parent, false);
        return new MyViewHolder(view);
    }
    @Override
    public void onViewRecycled(@NonNull MyViewHolder holder) {
        holder.itemView.setOnLongClickListener(null);
        super.onViewRecycled(holder);
    }
    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position ) {
        row_index=position;
        this.ruptura_model = rupturaList.get(position);

        holder.txtdatacad.setText(ruptura_model.getDTCADASTRO());
        holder.txtdataini.setText(ruptura_model.getDTINIVIGENCIA());
        holder.txtdatafim.setText(ruptura_model.getDTFIMVIGENCIA());
        holder.txtcontagem.setText(ruptura_model.getNumcontagem());

        if (ruptura_model != null) {
            String fin = "0";
            // An empty flag is written back as "0", so the later equals("0") check in the menu
            // handler treats the row as open instead of rejecting it.
            if (TextUtils.isEmpty(ruptura_model.getFinalizada())) {
                fin = "0";
                rupturaList.get(position).setFinalizada(fin);

            } else {
                fin = ruptura_model.getFinalizada();
            }
            holder.layoutStatus.setBackground(holder.statusBackground);
            // Local records are checked until one matches the row number; a match sets
            // possible_result_points and ends the loop, otherwise a finalized row gets colorNavButton.
            if (controleLocalList.size() != 0) {
                for (Contagem_model registroLocal : controleLocalList) {
                    if (ruptura_model.getNumcontagem().equals(registroLocal.getNumrupturalocal())) {
                        rupturaList.get(position).setNumrupturalocal(registroLocal.getNumrupturalocal());
                        holder.layoutStatus.setBackgroundColor(holder.itemView.getResources().getColor(R.color.possible_result_points));
                        break;

                    } else {
                        if (ruptura_model.getFinalizada().equals("1")) {
                            holder.layoutStatus.setBackgroundColor(holder.itemView.getResources().getColor(R.color.colorNavButton));
                        }
                    }
                }
            } else {
                // With no local records, only finalized rows are tinted; open rows keep the
                // layout's own background.
                if (fin.equals("1")) {
                    holder.layoutStatus.setBackgroundColor(holder.itemView.getResources().getColor(R.color.colorNavButton));
                }
            }
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A plain tap always reports -1, whatever the row's state, and skips the finalized
                // and saved checks that the menu applies.
                condicao = -1;
                TextView txtnum = v.findViewById(R.id.txtnumcontagem);
                numruptura = txtnum.getText().toString();
                // position here is the final bind-time parameter captured by this listener, not
                // the adapter field.
                ruptura_model = rupturaList.get(position);
                mListener.onItemClick(v, position, ruptura_model, numruptura, condicao);
            }
        });
    }

    /**
     * Returns the position stored by the menu handler or by setPosition.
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

    /**
     * Registers itself as the context-menu source for both the row and ib_menu, so both open the
     * same three actions. The first holder's constructor opens a writable database and stores it in
     * the adapter's shared banco and db fields, which later holders reuse.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnCreateContextMenuListener{
        TextView txtdatacad;
        TextView txtdataini;
        TextView txtdatafim;
        TextView txtcontagem;
        ImageButton ib_menu;
        ConstraintLayout layoutStatus;
        Drawable statusBackground;
        public MyViewHolder(View itemView) {
            super(itemView);

            txtdatacad = itemView.findViewById(R.id.txtdtcadastro);
            txtdataini = itemView.findViewById(R.id.txtdtinicial);
            txtdatafim = itemView.findViewById(R.id.txtdtfinal);
            txtcontagem = itemView.findViewById(R.id.txtnumcontagem);
            ib_menu = itemView.findViewById(R.id.ib_menu);
            layoutStatus = itemView.findViewById(R.id.relativeLayout14);
            statusBackground = layoutStatus.getBackground();
            itemView.setOnCreateContextMenuListener(this);
            ib_menu.setOnCreateContextMenuListener(this);
            // Must run after the context-menu registration: registering a menu listener makes
            // ib_menu long-clickable, and this turns that back off.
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
            MenuItem salvar = menu.add(0, 0, 0, "Salvar Local");
            MenuItem encerrar = menu.add(0, 1, 1, "Encerrar");
            MenuItem deletar = menu.add(0, 2, 2, "Excluir Local");
            // All three items share one listener, which tells them apart by the item ids given in
            // menu.add.
            salvar.setOnMenuItemClickListener(onMenu);
            encerrar.setOnMenuItemClickListener(onMenu);
            deletar.setOnMenuItemClickListener(onMenu);
        }
        private final MenuItem.OnMenuItemClickListener onMenu = new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The position is read when the item is clicked, so rows that moved since binding
                // still resolve to the right list entry.
                position = getAdapterPosition();
                view = itemView;
                ruptura_model = rupturaList.get(position);
                numruptura = txtcontagem.getText().toString();
                // Menu ids: 0 = salvar local, 1 = encerrar, 2 = excluir local
                if (ruptura_model.getFinalizada().equals("0")) {
                    // The switch is reached only for rows whose flag is "0"; any other value shows
                    // the finalized message instead.
                    switch (item.getItemId()) {
                        case 0:
                            condicao = -1;
                            // Saving is refused when numrupturalocal is set, which binding does
                            // whenever a local record matches this row's number.
                            if(ruptura_model.getNumrupturalocal() != null){
                                Snackbar snackbar = Snackbar.make(pActivity.findViewById(R.id.coordcontrole), "Controle de ruptura já está salvo no dispositivo.", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
                                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                                // setMargins takes pixels, so the 72-pixel bottom gap varies in
                                // physical size with screen density.
                                params.setMargins(8, 8, 8, 72);
                                snackbar.getView().setLayoutParams(params);
                                snackbar.show();
                            }else{
                                mListener.onItemClick(view, position, ruptura_model, numruptura, condicao);
                            }
                            break;
                        case 1:
                            // Closing goes to the listener without the saved or unsaved check that
                            // the other two actions make.
                            condicao = 1;
                            mListener.onItemClick(view, position, ruptura_model, numruptura, condicao);
                            break;
                        case 2:
                            condicao = 2;
                            // Deleting needs a local copy; the check is the inverse of the one on
                            // save.
                            if(ruptura_model.getNumrupturalocal() == null){
                                Snackbar snackbar = Snackbar.make(pActivity.findViewById(R.id.coordcontrole), "Controle de ruptura não está salvo no dispositivo.", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
                                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                                params.setMargins(8, 8, 8, 72);
                                snackbar.getView().setLayoutParams(params);
                                snackbar.show();
                            }else{
                                mListener.onItemClick(view, position, ruptura_model, numruptura, condicao);
                            }
                            break;
                    }
                }else{
                    Snackbar snackbar = Snackbar.make(pActivity.findViewById(R.id.coordcontrole), "Controle de ruptura finalizada, não é possível alterar.", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
                    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                    params.setMargins(8, 8, 8, 72);
                    snackbar.getView().setLayoutParams(params);
                    snackbar.show();
                }
                // Returning true in every branch consumes the click, even when only a snackbar was
                // shown.
                return true;
            }
        };
    }
}
