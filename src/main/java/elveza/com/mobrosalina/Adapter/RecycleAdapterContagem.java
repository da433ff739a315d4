/*
 * Shows weekly count records in a RecyclerView, tints each row by whether it is finished or saved
 * on the device, and passes taps and context-menu choices to a CustomItemClickListenerPesq.
 * onBindViewHolder fills each row and sets an empty finished flag to "0". It also copies the local
 * number and code from a matching entry of contagemLocalList into the contagemList entry. The
 * context menu later reads those fields to decide whether saving, closing or deleting locally is
 * allowed. Every action reaches the listener with a condicao code: -1 for a tap or a save, 1 for
 * close, 2 for local delete.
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

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;

import elveza.com.mobrosalina.Control.DatabaseHelper;
import elveza.com.mobrosalina.Model.Contagem_model;
import elveza.com.mobrosalina.R;

public class RecycleAdapterContagem extends RecyclerView.Adapter<RecycleAdapterContagem.MyViewHolder> implements View.OnClickListener {
    public interface listaItemsContagemClickListener extends CustomItemClickListenerPesq {
        void onclickAbrirContagem(View v, int position, Contagem_model cotacao, String numcontagemSelect, int OpcaoSelecionada);

        @Override
        default void onItemClick(View v, int position, Contagem_model produto, String st_contagem, int numcont) {
            onclickAbrirContagem(v, position, produto, st_contagem, numcont);
        }
    }

    /**
     * Rows shown by the adapter; getItemCount and the menu handler read it, and
     * setfilter/resetList replace it with a new ArrayList holding the same elements.
     */
    private List<Contagem_model> contagemList;
    Context context;
    /**
     * Action code shared by the row tap and the menu handler; it is set just before each listener
     * call, so only that call's value matters.
     */
    int condicao;
    /**
     * Records already stored on the device, matched against the rows by number and code during
     * binding.
     */
    private List<Contagem_model> contagemLocalList;
    MyViewHolder holder;
    Activity pActivity;
    /**
     * numpesquisa and pesquisa are shared scratch values overwritten by every bind, tap and menu
     * choice, so they are valid only right after being set.
     */
    String numpesquisa;
    Contagem_model pesquisa;

    View view;
    private DatabaseHelper banco;
    private SQLiteDatabase db;
    private int position;
    int row_index = -1;
    CustomItemClickListenerPesq mListener;
    String acessoLocal;
    /**
     * Holds one row's views and builds the same three-item context menu for both the whole row and
     * its menu button.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnCreateContextMenuListener {
        int position = -1;
        /**
         * One handler serves all three menu items and tells them apart by the ids 0, 1 and 2 given
         * in onCreateContextMenu.
         */
        private final MenuItem.OnMenuItemClickListener onMenu = new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The position is read when the item is clicked rather than at bind time, so it
                // matches the row's current place in contagemList.
                position = getAdapterPosition();
                pesquisa = contagemList.get(position);
                numpesquisa = txtcontagem.getText().toString();
                // Only counts whose flag is "0" can be changed; binding turns an empty flag into
                // "0", so any other value, such as "1", shows the finished message instead.
                if(pesquisa.getFinalizada().equals("0")) {
                    switch (item.getItemId()) {
                        case 0:
                            condicao = -1;
                            // Saving locally is refused when a local number is present, which
                            // binding copies only from a matching entry of contagemLocalList.
                            if(pesquisa.getNumcontagemLocal()!=null) {
                                Snackbar snackbar2 = Snackbar.make(pActivity.findViewById(R.id.coordcotacao), "Contagem semanal já está salva no dispositivo.", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
                                View view2 = snackbar2.getView();
                                CoordinatorLayout.LayoutParams params2 = (CoordinatorLayout.LayoutParams) view2.getLayoutParams();
                                // Margins are in pixels; the bottom value leaves 72 pixels between
                                // the bar and the bottom edge of coordcotacao.
                                params2.setMargins(8, 8, 8, 72);
                                view2.setLayoutParams(params2);
                                snackbar2.show();
                            }else {
                                mListener.onItemClick(view, position, pesquisa, numpesquisa, condicao);
                            }
                            break;
                        case 1:
                            condicao = 1;
                            mListener.onItemClick(view,position,pesquisa,numpesquisa,condicao);
                            break;
                        case 2:
                            condicao = 2;
                            // Local delete is the reverse of save: it needs the local number that
                            // binding copied, otherwise only the message is shown.
                            if(pesquisa.getNumcontagemLocal()==null) {
                                Snackbar snackbar2 = Snackbar.make(pActivity.findViewById(R.id.coordcotacao), "Contagem semanal não está salva no dispositivo.", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
                                View view2 = snackbar2.getView();
                                CoordinatorLayout.LayoutParams params2 = (CoordinatorLayout.LayoutParams) view2.getLayoutParams();
                                params2.setMargins(8, 8, 8, 72);
                                view2.setLayoutParams(params2);
                                snackbar2.show();
                            }else {
                                mListener.onItemClick(view,position,pesquisa,numpesquisa,condicao);
                            }
                            break;
                    }
                }else{
                    Snackbar snackbar2 = Snackbar.make(pActivity.findViewById(R.id.coordcotacao), "Contagem semanal finalizada, não é possível alterar.", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
                    View view2 = snackbar2.getView();
                    CoordinatorLayout.LayoutParams params2 = (CoordinatorLayout.LayoutParams) view2.getLayoutParams();
                    params2.setMargins(8, 8, 8, 72);
                    view2.setLayoutParams(params2);
                    snackbar2.show();
                }
                return true;
            }
        };
        TextView txtdatacad,txtdataini,txtdatafim,txtcontagem,txtdesccontagem,txtcodcontagem;
        ImageButton ib_menu;
        ConstraintLayout layoutStatus;
        Drawable.ConstantState defaultStatus;

        public MyViewHolder(View view) {
            super(view);
            txtdatacad = (TextView) view.findViewById(R.id.txtdtcadastro);
            txtdataini = (TextView) view.findViewById(R.id.txtdtinicial);
            txtdatafim = (TextView) view.findViewById(R.id.txtdtfinal);
            txtcontagem = (TextView) view.findViewById(R.id.txtnumcontagem);
            txtdesccontagem = (TextView) view.findViewById(R.id.txtdesccontagem);
            txtcodcontagem = (TextView) view.findViewById(R.id.txtcod);
            ib_menu = (ImageButton) view.findViewById(R.id.ib_menu);
            layoutStatus = view.findViewById(R.id.relativeLayout14);
            Drawable statusBg = layoutStatus.getBackground();
            defaultStatus = statusBg != null ? statusBg.getConstantState() : null;
            // Registering a context-menu listener makes a view long-clickable, so disableLongClick
            // must run after these calls for ib_menu to end up not long-clickable.
            view.setOnCreateContextMenuListener(this);
            ib_menu.setOnCreateContextMenuListener(this);

            disableLongClick();

            // The first holder opens the helper and writable database and stores them in the
            // adapter's banco and db fields, which later holders share.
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

            // Adiciona os menus
            MenuItem grav = menu.add(0, 0, 0, "Salvar Local");
            MenuItem encerr = menu.add(0, 1, 1, "Encerrar");
            MenuItem excluir = menu.add(0,2,2,"Excluir Local");
            // The ids passed to add (0 save, 1 close, 2 delete local) must stay in step with the
            // switch cases in onMenu.
            grav.setOnMenuItemClickListener(onMenu);
            encerr.setOnMenuItemClickListener(onMenu);
            excluir.setOnMenuItemClickListener(onMenu);
        }
    }

    /**
     * The lists are kept as given, so setFinalizada and setNumcontagemLocal calls during binding
     * change the caller's objects.
     */
    public RecycleAdapterContagem(Activity activity,Context context, List<Contagem_model> contagemList, List<Contagem_model> contagemLocalList,String acessoLocal, CustomItemClickListenerPesq mListener) {
        this.pActivity = activity;
        this.view = view;
        this.context = context;
        this.contagemList = contagemList;
        this.contagemLocalList = contagemLocalList;
        this.mListener = mListener;
        this.acessoLocal = acessoLocal;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemview = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_contagem, parent, false);
        return new MyViewHolder(itemview);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.getAbsoluteAdapterPosition();
        // The shared pesquisa field is overwritten on every bind.
        pesquisa = contagemList.get(position);
        holder.txtdatacad.setText(pesquisa.getDTCADASTRO());
        holder.txtdataini.setText(pesquisa.getDTINIVIGENCIA());
        holder.txtdatafim.setText(pesquisa.getDTFIMVIGENCIA());
        holder.txtcontagem.setText(pesquisa.getNumcontagem());
        holder.txtcodcontagem.setText(pesquisa.getCodcontagem());
        holder.txtdesccontagem.setText(pesquisa.getDesccontagem());

        if(pesquisa!=null) {
            String finalizada = "";

            // TextUtils.isEmpty is true for null or "", and the default "0" is written into the
            // list entry itself so onMenu sees it later.
            if (TextUtils.isEmpty(pesquisa.getFinalizada())) {
                contagemList.get(position).setFinalizada("0");
                finalizada= "0";
            }else{
                finalizada = pesquisa.getFinalizada();
            }

            holder.layoutStatus.setBackground(holder.defaultStatus != null ? holder.defaultStatus.newDrawable() : null);
            // Local entries are checked until one matches the row's number and code.
            if (contagemLocalList != null) {
                    if (contagemLocalList.size() != 0) {
                        //loop para percorrer as contagens salvas localmente
                        for (int i = 0; i < contagemLocalList.size(); i++) {
                            //compara numero e codigo da contagem atual com a contagem salva
                            Contagem_model objpesquisa = contagemLocalList.get(i);
                            // A matching number with a different code paints the row only when the
                            // count is finished.
                            if(pesquisa.getNumcontagem().equals(objpesquisa.getNumcontagemLocal())) {
                                if(pesquisa.getCodcontagem().equals(objpesquisa.getCodcontagemLocal())) {
                                    contagemList.get(position).setNumcontagemLocal(objpesquisa.getNumcontagemLocal());
                                    contagemList.get(position).setCodcontagemLocal(objpesquisa.getCodcontagemLocal());

                                    if(contagemList.get(position).getCodcontagemLocal() != null){
                                        holder.layoutStatus.setBackgroundColor(Color.parseColor("#c0ffbd21"));
                                    }
                                    break;
                                }else{
                                    if(pesquisa.getFinalizada().equals("1")){
                                        holder.layoutStatus.setBackgroundColor(Color.parseColor("#77D353"));
                                    }
                                }
                            }else{
                                if(pesquisa.getFinalizada().equals("1")){
                                    holder.layoutStatus.setBackgroundColor(holder.itemView.getResources().getColor(R.color.colorNavButton));
                                }
                            }
                        }
                    }else if(finalizada.equals("1")){
                        holder.layoutStatus.setBackgroundColor(holder.itemView.getResources().getColor(R.color.colorNavButton));
                    }
            }
        }

        // A new listener is set on every bind; a tap sends condicao -1 with the number read from
        // the tapped row's own text.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                condicao = -1;
                TextView txtnumpesquisa = v.findViewById(R.id.txtnumcontagem);
                numpesquisa = txtnumpesquisa.getText().toString();
                // position here is the bind-time parameter captured by the anonymous class, not
                // the adapter field set by setPosition.
                pesquisa = contagemList.get(position);
                mListener.onItemClick(v,position,pesquisa,numpesquisa,condicao);
            }
        });

        // Keeps only the most recently bound holder.
        this.holder = holder;

    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public void onViewRecycled(MyViewHolder holder) {
        // Clears any long-click listener before the holder is reused.
        holder.itemView.setOnLongClickListener(null);
        super.onViewRecycled(holder);
    }

    /**
     * setfilter and resetList behave the same: they copy the given list into a fresh ArrayList and
     * redraw every row.
     */
    public void setfilter(List<Contagem_model> listaconcorrente){
        contagemList = new ArrayList<>();
        contagemList.addAll(listaconcorrente);
        notifyDataSetChanged();
    }
    public void resetList(List<Contagem_model> listaconcorrente){
        contagemList = new ArrayList<>();
        contagemList.addAll(listaconcorrente);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {

        // The count follows contagemList, which must not be null.
        return contagemList.size();
    }



    @Override
    public long getItemId(int position) {
        // Item ids and view types both equal the position, so each position has its own view type
        // and a holder is reused only for the same position.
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
