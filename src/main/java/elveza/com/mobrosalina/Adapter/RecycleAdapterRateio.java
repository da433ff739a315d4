/*
 * Lists Contagem_model records in list_rateio rows (date, rateio number, type) and shades records
 * whose finalizada flag is "S" with colorNavButton. A tap forwards the record with condicao -1,
 * and a long press opens a five-action context menu. The menu handler refuses every action on a
 * record not flagged "N" and checks whether the record is saved on the device
 * (getNumpesquisalocal) before forwarding the action code as condicao. The
 * CustomItemClickListenerPesq supplied by the caller decides what each code does. The first view
 * holder also opens a writable database through DatabaseHelper into the adapter's shared fields.
 */
package elveza.com.mobrosalina.Adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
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

public class RecycleAdapterRateio extends RecyclerView.Adapter<RecycleAdapterRateio.MyViewHolder> implements View.OnClickListener{
    public interface OnItemClickListener extends CustomItemClickListenerPesq {
    }


    int row_index = -1;
    private List<Contagem_model> rateioList;
    Context context;
    Contagem_model pesquisa;
    /**
     * Gets both taps and menu actions, told apart by condicao: -1 for a tap or "Salvar Local", 1
     * "Finalizar", 2 "Excluir Local", 3 "Visualizar Itens", 4 "Clonar".
     */
    CustomItemClickListenerPesq mListener;
    /**
     * Set by the menu handler to the long-pressed row's adapter position; getPosition returns the
     * last one.
     */
    private int position;
    int condicao;
    Activity pActivity;
    View view;
    private DatabaseHelper banco;
    private SQLiteDatabase db;
    Cursor cursor;
    /**
     * Rateio number as shown in the row's txtvalor view, read at click time and passed to the
     * listener.
     */
    String numpesquisa;

    public RecycleAdapterRateio(Activity pActivity, Context context, List<Contagem_model> rateioList, CustomItemClickListenerPesq mListener) {
        this.pActivity = pActivity;
        this.view = view;
        this.context = context;
        this.rateioList = rateioList;
        this.mListener = mListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_rateio, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        row_index = position;
        pesquisa = rateioList.get(position);
        holder.txtdata.setText(pesquisa.getDTCADASTRO());
        // The rateio number goes into the view with id txtvalor, which both the tap and the menu
        // handler read back.
        holder.txtnumrateio.setText(pesquisa.getNumrateio());
        holder.txtdescricao.setText(pesquisa.getTipo());
        if (pesquisa != null) {
            String finalizada;
            // A null or empty flag is written back to the list as "N", so the menu handler's
            // equals("N") test always has a value for rows that have been bound.
            if (TextUtils.isEmpty(pesquisa.getFinalizada())) {
                rateioList.get(position).setFinalizada("N");
                finalizada = "N";
            }else {
                finalizada = pesquisa.getFinalizada();
            }
            // Only "S" changes the background; every other value restores the row's original
            // background.
            if (finalizada.equals("S")) {
                holder.layoutStatus.setBackgroundColor(holder.itemView.getResources().getColor(R.color.colorNavButton));
            } else {
                holder.layoutStatus.setBackground(holder.defaultBackground);
            }
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                condicao = -1;
                // txtvalor holds the rateio number set during binding.
                final TextView txtnumrateio = view.findViewById(R.id.txtvalor);
                numpesquisa = txtnumrateio.getText().toString();
                pesquisa = rateioList.get(position);
                // Sends the bound position and condicao -1, the same code the "Salvar Local" menu
                // action uses.
                mListener.onItemClick(view, position, pesquisa, numpesquisa, condicao);
            }
        });
    }

    public int getPosition(){
        return position;
    }

    public void setPosition(int position){
        this.position = position;
    }

    @Override
    public void onViewRecycled(MyViewHolder holder) {
        holder.itemView.setOnLongClickListener(null);
        super.onViewRecycled(holder);
    }

    @Override
    public int getItemCount() {
        return rateioList.size();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Also serves as the context menu builder for its own row.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnCreateContextMenuListener {
        TextView txtdata, txtnumrateio, txtdescricao;
        ConstraintLayout layoutStatus;
        Drawable defaultBackground;
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            txtdata = itemView.findViewById(R.id.txtdata);
            txtnumrateio = itemView.findViewById(R.id.txtvalor);
            txtdescricao = itemView.findViewById(R.id.txtdescricao);
            layoutStatus = itemView.findViewById(R.id.relativeLayout14);
            defaultBackground = layoutStatus.getBackground();

            // Registering here makes a long press on the row open the menu built in
            // onCreateContextMenu.
            itemView.setOnCreateContextMenuListener(this);
            disableLongClick();
            // The first holder creates a DatabaseHelper and opens a writable database into the
            // adapter's banco and db fields, and later holders share that connection.
            if (banco == null) {
                banco = new DatabaseHelper(context);
                db = banco.getWritableDatabase();
            }
        }

        private void disableLongClick() {
        }

        @Override
        public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
            // Item ids 0 to 4 are the switch cases in onMenu, and all five items share that one
            // handler.
            contextMenu.setHeaderTitle("Selecione uma ação:");
            MenuItem salvar = contextMenu.add(Menu.NONE, 0, 0, "Salvar Local");
            MenuItem finalizar = contextMenu.add(Menu.NONE, 1, 1, "Finalizar");
            MenuItem excluir = contextMenu.add(Menu.NONE, 2, 2, "Excluir Local");
            MenuItem itens = contextMenu.add(Menu.NONE, 3, 3, "Visualizar Itens");
            MenuItem clonar = contextMenu.add(Menu.NONE, 4, 4, "Clonar");

            salvar.setOnMenuItemClickListener(onMenu);
            finalizar.setOnMenuItemClickListener(onMenu);
            excluir.setOnMenuItemClickListener(onMenu);//recebe a ação do click e associa ao onMenu
            itens.setOnMenuItemClickListener(onMenu);
            clonar.setOnMenuItemClickListener(onMenu);
        }

        /**
         * Turns a chosen menu item into a condicao and forwards it, or shows a Snackbar when the
         * record's state does not allow the action.
         */
        private final MenuItem.OnMenuItemClickListener onMenu = new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // Position is taken at click time, not from binding, so the record matches the row
                // that was long-pressed.
                position = getAdapterPosition();
                view = itemView;
                pesquisa = rateioList.get(position);
                numpesquisa = txtnumrateio.getText().toString();
                // Any flag other than "N", including "S", blocks all five actions and shows the
                // finished message.
                if (pesquisa.getFinalizada().equals("N")) {
                    switch (menuItem.getItemId()) {
                        case 0:
                            condicao = -1;
                            // "Salvar Local" goes ahead only if the record has no local number
                            // yet; otherwise the user is told it is already saved.
                            if (pesquisa.getNumpesquisalocal() != null) {
                                // The anchor is looked up in pActivity, so the host activity must
                                // contain coordconcorrente as a CoordinatorLayout for the cast
                                // below; the bottom margin of 72 px lifts the bar higher than the
                                // 8 px sides.
                                Snackbar s = Snackbar.make(pActivity.findViewById(R.id.coordconcorrente), "Pesquisa já está salva no dispositivo.", Snackbar.LENGTH_LONG)
                                        .setTextColor(Color.WHITE).setActionTextColor(Color.RED)
                                        .setBackgroundTint(Color.BLACK);
                                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) s.getView().getLayoutParams();
                                params.setMargins(8, 8, 8, 72);
                                s.getView().setLayoutParams(params);
                                s.show();
                            } else {
                                mListener.onItemClick(view, position, pesquisa, numpesquisa, condicao);
                            }
                            break;
                        // "Finalizar" is forwarded without any local-save check.
                        case 1:
                            condicao = 1;
                            mListener.onItemClick(view, position, pesquisa, numpesquisa, condicao);
                            break;
                        // "Excluir Local" needs the record saved on the device, the reverse of the
                        // test in case 0.
                        case 2:
                            condicao = 2;
                            if (pesquisa.getNumpesquisalocal() == null) {
                                Snackbar s = Snackbar.make(pActivity.findViewById(R.id.coordconcorrente), "Pesquisa não está salva no dispositivo.", Snackbar.LENGTH_LONG)
                                        .setTextColor(Color.WHITE).setActionTextColor(Color.RED)
                                        .setBackgroundTint(Color.BLACK);
                                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) s.getView().getLayoutParams();
                                params.setMargins(8, 8, 8, 72);
                                s.getView().setLayoutParams(params);
                                s.show();
                            } else {
                                mListener.onItemClick(view, position, pesquisa, numpesquisa, condicao);
                            }
                            break;
                        // "Visualizar Itens" is allowed only while the record is not saved
                        // locally, the same test as "Salvar Local".
                        case 3:
                            condicao = 3;
                            if (pesquisa.getNumpesquisalocal() == null) {
                                mListener.onItemClick(view, position, pesquisa, numpesquisa, condicao);
                            }else {
                                Snackbar s = Snackbar.make(pActivity.findViewById(R.id.coordconcorrente), "Não é possível visualizar os itens com a pesquisa salva no dispositivo.", Snackbar.LENGTH_LONG)
                                        .setTextColor(Color.WHITE).setActionTextColor(Color.RED)
                                        .setBackgroundTint(Color.BLACK);
                                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) s.getView().getLayoutParams();
                                params.setMargins(8, 8, 8, 72);
                                s.getView().setLayoutParams(params);
                                s.show();
                            }
                            break;
                        // "Clonar" is forwarded without any local-save check.
                        case 4:
                            condicao = 4;
                            mListener.onItemClick(view, position, pesquisa, numpesquisa, condicao);
                            break;
                    }
                } else {
                    Snackbar s = Snackbar.make(pActivity.findViewById(R.id.coordconcorrente), "Pesquisa finalizada, não é possível alterar.", Snackbar.LENGTH_LONG)
                            .setTextColor(Color.WHITE).setActionTextColor(Color.RED)
                            .setBackgroundTint(Color.BLACK);
                    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) s.getView().getLayoutParams();
                    params.setMargins(8, 8, 8, 72);
                    s.getView().setLayoutParams(params);
                    s.show();
                }
                // Returning true marks the menu click as handled, including when only a Snackbar
                // was shown.
                return true;
            }
        };
    }
}
