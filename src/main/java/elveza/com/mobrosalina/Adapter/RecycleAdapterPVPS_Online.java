/*
 * Shows PVPS count records as list rows with their dates, number and description, and turns row
 * taps and a context-menu action into calls on a CustomItemClickListenerPVPS. Binding replaces an
 * empty finalizada flag with "0" and colours the status strip when the record is finished and
 * there are no local counts. A tap always forwards the row with condicao -1. The "Gerenciar" menu
 * item forwards it only when the record is still open and not already stored locally; otherwise it
 * shows a Snackbar. Binding, taps and the menu share the fields pesquisa, numpesquisa, condicao
 * and position, and each handler overwrites them before use.
 */
package elveza.com.mobrosalina.Adapter;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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

import java.util.ArrayList;
import java.util.List;

import elveza.com.mobrosalina.Control.DatabaseHelper;
import elveza.com.mobrosalina.Model.PVPS_model;
import elveza.com.mobrosalina.R;

public class RecycleAdapterPVPS_Online extends RecyclerView.Adapter<RecycleAdapterPVPS_Online.MyViewHolder>
        implements View.OnClickListener{

    /**
     * Rows on display; setfilter and resetList replace this reference with a new list.
     */
    private List<PVPS_model> pvpsList;
    /**
     * Only checked for emptiness during binding, to decide whether the finished-status colour
     * applies.
     */
    private List<PVPS_model> contagemLocalList;
    PVPS_model pesquisa;
    Context context;
    CustomItemClickListenerPVPS mListener;
    /**
     * Overwritten on every bind, so it holds the last bound position, not a selection.
     */
    int row_index = -1;

    MyViewHolder holder;
    View view;
    Activity pActivity;
    /**
     * Set by the menu handler from getAdapterPosition(); getPosition and setPosition expose it.
     */
    private int position;
    private SQLiteDatabase db;
    private DatabaseHelper banco;

    int condicao;
    String numpesquisa,acessoLocal;

    public RecycleAdapterPVPS_Online(Activity mActivity, Context context, List<PVPS_model> pvpsList,
                                     List<PVPS_model> ContagemList, String acessoLocal, CustomItemClickListenerPVPS listener) {
        this.pActivity = mActivity;
        this.view = view;
        this.context = context;
        this.pvpsList = pvpsList;
        this.contagemLocalList = ContagemList;
        this.mListener = listener;
        this.acessoLocal = acessoLocal;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view_pesquisa = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_pvps, parent, false);

        return new MyViewHolder(view_pesquisa);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        // Starts at "0", so a record whose flag is empty is treated as open and never coloured.
        String status ="0";
        row_index = position;
        pesquisa = pvpsList.get(position);
        holder.txtdatacad.setText(pesquisa.getDTCADASTRO());
        holder.txtdataini.setText(pesquisa.getDTINIVIGENCIA());
        holder.txtdatafim.setText(pesquisa.getDTFIMVIGENCIA());
        holder.txtcontagem.setText(String.valueOf(pesquisa.getNumpvps()));
        holder.txtdesccontagem.setText(pesquisa.getDescricao());

        if(pesquisa != null) {

            if (TextUtils.isEmpty(pesquisa.getFinalizada())) {
                // Writing "0" back into the model gives the menu handler's equals("0") test a
                // non-null value for rows that have been bound.
                pvpsList.get(position).setFinalizada("0");
            }else{
                status = pesquisa.getFinalizada();
            }

            // The colour applies only when there are no local counts and the flag is exactly "1";
            // in every other case the layout's original background is restored.
            if(contagemLocalList.size() == 0 && status.equals("1"))
                holder.layoutStatus.setBackground(new ColorDrawable(holder.itemView.getResources().getColor(R.color.colorNavButton)));
            else
                holder.layoutStatus.setBackground(holder.statusBackground);

        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                condicao = -1;
                // The number is read from the tapped row's displayed text, so numpesquisa is the
                // String form of getNumpvps() shown by binding.
                TextView txtcontagem = view.findViewById(R.id.txtnumcontagem);
                numpesquisa = txtcontagem.getText().toString();
                pesquisa = pvpsList.get(position);
                mListener.onItemClick(view, position, pesquisa, numpesquisa, condicao);
            }
        });
        // Keeps only the most recently bound holder.
        this.holder = holder;
    }

    @Override
    public int getItemCount() {
        return pvpsList.size();
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public void onViewRecycled(@NonNull MyViewHolder holder) {
        holder.itemView.setOnLongClickListener(null);
        super.onViewRecycled(holder);
    }

    /**
     * Copying into a new ArrayList means the adapter no longer shares the caller's list object,
     * but the models are shared, so setFinalizada during binding still changes the caller's items.
     */
    public void setfilter(List<PVPS_model> listitem){
        pvpsList = new ArrayList<>();
        pvpsList.addAll(listitem);
        notifyDataSetChanged();
    }

    public void resetList(List<PVPS_model> newlist){
        pvpsList = new ArrayList<>();
        pvpsList.addAll(newlist);
        notifyDataSetChanged();
    }

    /**
     * Registered as the context-menu creator for both the whole row and the menu button, so either
     * one opens the same single-item menu.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnCreateContextMenuListener{
        TextView txtdatacad,txtdataini,txtdatafim,txtcontagem,txtdesccontagem;
        ImageButton ib_menu;
        ConstraintLayout layoutStatus;
        Drawable statusBackground;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            txtdatacad = itemView.findViewById(R.id.txtdtcadastro);
            txtdataini = itemView.findViewById(R.id.txtdtinicial);
            txtdatafim = itemView.findViewById(R.id.txtdtfinal);
            txtcontagem = itemView.findViewById(R.id.txtnumcontagem);
            txtdesccontagem = itemView.findViewById(R.id.txtdesccontagem);
            ib_menu = itemView.findViewById(R.id.ib_menu);
            layoutStatus = itemView.findViewById(R.id.relativeLayout14);
            statusBackground = layoutStatus.getBackground();
            itemView.setOnCreateContextMenuListener(this);
            ib_menu.setOnCreateContextMenuListener(this);
            disableLongClick();
            ib_menu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.showContextMenu();
                }
            });

            // The first holder built opens the helper and a writable database and stores them in
            // the adapter's banco and db fields; later holders reuse them.
            if (banco == null) {
                banco = new DatabaseHelper(context);
                db = banco.getWritableDatabase();
            }
        }

        private void disableLongClick(){
            ib_menu.setLongClickable(false);
            ib_menu.setOnLongClickListener(null);
        }

        @Override
        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The menu has one item, id 0, which is the only case the click handler acts on.
                menu.setHeaderTitle("Selecione uma ação:");
                menu.add(0,0,0,"Gerenciar")
                    .setOnMenuItemClickListener(onMenu);
        }

        //Implemento o listener para tratar o clique do item do menu
        private final MenuItem.OnMenuItemClickListener onMenu = new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                    // Reads the position at click time rather than at bind time, so the row is
                    // looked up where it is now.
                    position = getAdapterPosition(); //Pego o índice que está sendo trabalhado
                    pesquisa = pvpsList.get(position);
                    numpesquisa = txtcontagem.getText().toString();
                    // Depends on binding having replaced empty flags with "0"; a record whose flag
                    // is "1" goes to the "finished" message instead.
                    if(pesquisa.getFinalizada().equals("0")) {
                        switch (item.getItemId()) {
                            case 0:
                                condicao = -1;
                                // A positive local number means this PVPS already has a saved
                                // local copy, so the listener is not called.
                                if(pesquisa.getNumpvps_local() > 0){
                                    Snackbar snackbar_ = Snackbar.make(pActivity.findViewById(R.id.coordcotacao), "PVPS já está salva no dispositivo.",Snackbar.LENGTH_LONG)
                                            .setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
                                    View snackBarView_ = snackbar_.getView();
                                    // The cast holds when Snackbar.make finds a CoordinatorLayout
                                    // from coordcotacao; the margins are in pixels and raise the
                                    // bar 72 above the bottom.
                                    CoordinatorLayout.LayoutParams params_ = (CoordinatorLayout.LayoutParams) snackBarView_.getLayoutParams();
                                    params_.setMargins(8,8,8,72);
                                    snackBarView_.setLayoutParams(params_);
                                    snackbar_.show();
                                }else
                                    mListener.onItemClick(itemView, position, pesquisa, numpesquisa, condicao);
                                break;
                            default:
                                break;
                        }
                    }else{
                        Snackbar snackbar_ = Snackbar.make(pActivity.findViewById(R.id.coordcotacao), "Contagem semanal finalizada, não é possível alterar.",Snackbar.LENGTH_LONG)
                                .setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
                        View snackBarView_ = snackbar_.getView();
                        CoordinatorLayout.LayoutParams params_ = (CoordinatorLayout.LayoutParams) snackBarView_.getLayoutParams();
                        params_.setMargins(8,8,8,72);
                        snackBarView_.setLayoutParams(params_);
                        snackbar_.show();
                    }
                // Returns true for every item, so the click is always reported as handled.
                return true;
            }
        };
    }

    /**
     * Left empty; row taps are handled by the listener set in onBindViewHolder.
     */
    @Override
    public void onClick(View v) {

    }
}
