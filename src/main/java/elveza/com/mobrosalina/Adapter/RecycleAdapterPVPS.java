/*
 * Shows PVPS_model records in a RecyclerView, one row per entry of pvpsList, and colours
 * each row's status strip by whether the record also appears in contagemLocalList and whether it
 * is marked finished. A row tap and the three context-menu choices all end in the one
 * CustomItemClickListenerPVPS callback, with condicao telling the caller the action: -1 for a tap
 * or "Salvar Local", 1 for "Encerrar", 2 for "Excluir Local". Before calling back, the menu
 * handler checks the row's finished flag and local number, and shows a Snackbar instead when the
 * action does not apply. setfilter and resetList swap in a fresh copy of the list and rebind every
 * row.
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

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;

import elveza.com.mobrosalina.Control.DatabaseHelper;
import elveza.com.mobrosalina.Model.PVPS_model;
import elveza.com.mobrosalina.R;

public class RecycleAdapterPVPS extends RecyclerView.Adapter<RecycleAdapterPVPS.MyViewHolder> implements View.OnClickListener  {
    /**
     * Overwritten with the position of each row as it is bound, so it holds the last bound
     * position.
     */
    int row_index = -1;
    Activity pActivity;
    Context context;

    /**
     * Rows being shown; binding writes back into these objects, setting an empty finished flag to
     * "0" and copying a matched local number.
     */
    private List <PVPS_model> pvpsList;
    /**
     * Records held on the device, matched to rows by comparing a row's getNumpvps with each
     * record's getNumpvps_local.
     */
    private List <PVPS_model> contagemLocalList;
    String numpesquisa, acessoLocal;
    private SQLiteDatabase db;
    private DatabaseHelper banco;
    /**
     * Action code handed to the listener, set just before each callback.
     */
    int condicao;
    View view;
    /**
     * Shared by binding, row taps and the menu handler, each of which reassigns it to the record
     * it is working on.
     */
    PVPS_model pesquisa;
    MyViewHolder holder;
    CustomItemClickListenerPVPS mListener;
    /**
     * Set by the menu handler to the adapter position of the row whose menu was used; getPosition
     * returns it.
     */
    private int position;

    /**
     * Stores the given lists without copying them, so the writes made during binding land in the
     * caller's model objects.
     */
    public RecycleAdapterPVPS(Activity pActivity, Context context, List<PVPS_model> pvpsList,List<PVPS_model> contagemLocalList, String acessoLocal, CustomItemClickListenerPVPS mListener) {
        this.pActivity = pActivity;
        this.view = view;
        this.context = context;
        this.pvpsList = pvpsList;
        this.contagemLocalList = contagemLocalList;
        this.mListener = mListener;
        this.acessoLocal = acessoLocal;
    }

    @Override
    public RecycleAdapterPVPS.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_pvps, parent, false);
        return new RecycleAdapterPVPS.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecycleAdapterPVPS.MyViewHolder holder, int position) {

        String sFinalizada;
        row_index = position;

        pesquisa = pvpsList.get(position);
        holder.txtdatacad.setText(pesquisa.getDTCADASTRO());
        holder.txtdataini.setText(pesquisa.getDTINIVIGENCIA());
        holder.txtdatafim.setText(pesquisa.getDTFIMVIGENCIA());
        holder.txtcontagem.setText(String.valueOf(pesquisa.getNumpvps()));
        holder.txtdesccontagem.setText(pesquisa.getDescricao());
        holder.layoutStatus.setBackground(holder.statusBackground != null ? holder.statusBackground.newDrawable() : null);

        if (pesquisa != null) {
            // An empty or null finished flag becomes "0" both here and in the model, so the menu's
            // equals("0") test later lets actions through for such rows.
            if (TextUtils.isEmpty(pesquisa.getFinalizada())) {
                sFinalizada = "0";
                pvpsList.get(position).setFinalizada("0");
            } else {
                sFinalizada = pesquisa.getFinalizada();
            }

            // Each local record is compared in turn; the first one matching the row sets
            // possible_result_points and ends the loop, and until then a finished row gets
            // colorNavButton.
            if (contagemLocalList.size() != 0) {
                for (PVPS_model registroLocal :
                        contagemLocalList) {

                    if (pesquisa.getNumpvps() == registroLocal.getNumpvps_local()) {

                        // A match copies the local number into the row's model, which the menu
                        // handler later reads as "already saved" when it is above zero.
                        pvpsList.get(position).setNumpvps_local(registroLocal.getNumpvps_local());
                        holder.layoutStatus.setBackgroundColor(holder.itemView.getResources().getColor(R.color.possible_result_points));
                        break;
                    } else if (pesquisa.getFinalizada().equals("1")) {
                        holder.layoutStatus.setBackgroundColor(holder.itemView.getResources().getColor(R.color.colorNavButton));
                    }
                }
            }else {
                // With no local records, only finished rows ("1") get a background colour here.
                if(sFinalizada.equals("1")){
                    holder.layoutStatus.setBackgroundColor(holder.itemView.getResources().getColor(R.color.colorNavButton));
                }
            }
        }
        // A plain tap always reports condicao -1, takes the number from the row's txtnumcontagem
        // text, and uses the position captured when this row was bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                condicao = -1;
                TextView txtnumpesquisa = v.findViewById(R.id.txtnumcontagem);
                numpesquisa = txtnumpesquisa.getText().toString();
                pesquisa = pvpsList.get(position);
                mListener.onItemClick(v, position, pesquisa, numpesquisa, condicao);

            }
        });
        this.holder = holder;

    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Clears any long-click listener before the holder goes back to the pool.
     */
    @Override
    public void onViewRecycled(@NonNull MyViewHolder holder) {
        holder.itemView.setOnLongClickListener(null);
        super.onViewRecycled(holder);
    }

    /**
     * Caches the row's views and registers itself to build the context menu for both the row and
     * its ib_menu button.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnCreateContextMenuListener {

        TextView txtdatacad;
        TextView txtdataini;
        TextView txtdatafim;
        TextView txtcontagem;
        TextView txtdesccontagem;
        ImageButton ib_menu;
        ConstraintLayout layoutStatus;
        Drawable.ConstantState statusBackground;


        public MyViewHolder(final View itemView) {
            super(itemView);

            txtdatacad = (TextView) itemView.findViewById(R.id.txtdtcadastro);
            txtdataini = (TextView) itemView.findViewById(R.id.txtdtinicial);
            txtdatafim = (TextView) itemView.findViewById(R.id.txtdtfinal);
            txtcontagem = (TextView) itemView.findViewById(R.id.txtnumcontagem);
            txtdesccontagem = (TextView) itemView.findViewById(R.id.txtdesccontagem);
            ib_menu = (ImageButton) itemView.findViewById(R.id.ib_menu);
            layoutStatus = (ConstraintLayout) itemView.findViewById(R.id.relativeLayout14);
            statusBackground = layoutStatus.getBackground() != null ? layoutStatus.getBackground().getConstantState() : null;

            itemView.setOnCreateContextMenuListener(this);
            ib_menu.setOnCreateContextMenuListener(this);

            disableLongClick();
            ib_menu.setOnClickListener(View::showContextMenu);

            // The first holder created opens the adapter's banco and db fields; later holders
            // reuse them.
            if (banco == null) {
                banco = new DatabaseHelper(context);
                db = banco.getWritableDatabase();
            }

        }

        /**
         * Disables long click on the menu button.
         */
        private void disableLongClick() {
            // Clears both the flag and the listener on ib_menu.
            ib_menu.setLongClickable(false);
            ib_menu.setOnLongClickListener(null);
        }

        @Override
        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
            menu.setHeaderTitle("Selecione uma ação:");
            MenuItem Salvar = menu.add(Menu.NONE, 0, 0, "Salvar Local");
            MenuItem Encerrar = menu.add(Menu.NONE, 1, 1, "Encerrar");
            MenuItem Excluir = menu.add(Menu.NONE, 2, 2, "Excluir Local");

            Salvar.setOnMenuItemClickListener(onMenu);
            Encerrar.setOnMenuItemClickListener(onMenu);
            Excluir.setOnMenuItemClickListener(onMenu);
        }

        private final MenuItem.OnMenuItemClickListener onMenu = new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                // Reads the holder's current adapter position at click time rather than the
                // position from binding.
                position = getAdapterPosition();
                pesquisa = pvpsList.get(position);
                numpesquisa = txtcontagem.getText().toString();

                // Actions run only when the flag is exactly "0"; any other value, such as "1",
                // shows the finished-count message instead.
                if(pesquisa.getFinalizada().equals("0")){
                    switch (item.getItemId()) {
                        case 0:
                            condicao = -1;
                            // A local number above zero means binding found this record in
                            // contagemLocalList, so saving it again is refused.
                            if (pesquisa.getNumpvps_local() > 0 ) {
                                Snackbar snackbar = Snackbar.make(pActivity.findViewById(R.id.coordcotacao), "PVPS já está salva no dispositivo.", Snackbar.LENGTH_LONG)
                                        .setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
                                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                                // Margins are in pixels, with a bottom margin of 72 against 8 on
                                // the other sides.
                                params.setMargins(8, 8, 8, 72);
                                snackbar.getView().setLayoutParams(params);
                                snackbar.show();
                            }
                            else {
                                mListener.onItemClick(view, position, pesquisa, numpesquisa, condicao);
                            }
                            break;
                        case 1:
                            condicao = 1;
                            mListener.onItemClick(view, position, pesquisa, numpesquisa, condicao);
                            break;
                        case 2:
                            condicao = 2;
                            // Deleting needs a local number above zero; otherwise the record is
                            // reported as not saved on the device.
                            if (pesquisa.getNumpvps_local() <= 0 ) {
                                Snackbar snackbar = Snackbar.make(pActivity.findViewById(R.id.coordcotacao), "PVPS não está salvo no dispositivo.", Snackbar.LENGTH_LONG)
                                        .setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
                                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                                params.setMargins(8, 8, 8, 72);
                                snackbar.getView().setLayoutParams(params);
                                snackbar.show();
                            }
                            else {
                                mListener.onItemClick(view, position, pesquisa, numpesquisa, condicao);
                            }
                            break;
                    }
                }else{
                    Snackbar snackbar = Snackbar.make(pActivity.findViewById(R.id.coordcotacao), "Contagem semanal finalizada, não é possível alterar.", Snackbar.LENGTH_LONG)
                            .setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
                    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                    params.setMargins(8, 8, 8, 72);
                    snackbar.getView().setLayoutParams(params);
                    snackbar.show();
                }

                // Returning true marks the menu click as handled for every item, including refused
                // ones.
                return true;
            }
        };
    }

    /**
     * Copies the items into a new ArrayList so later changes to the caller's list do not alter the
     * rows shown, then rebinds everything.
     */
    public void setfilter(List<PVPS_model> listitem) {
        pvpsList = new ArrayList<>();
        pvpsList.addAll(listitem);
        notifyDataSetChanged();

    }

    /**
     * Same copy-and-rebind as setfilter.
     */
    public void resetList(List<PVPS_model> listitem) {
        pvpsList = new ArrayList<>();
        pvpsList.addAll(listitem);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return pvpsList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onClick(View v) {

    }
}
