/*
 * Shows a list of inventories with date, number, description and type, and colors each row's
 * status strip by whether the inventory is finished or has a matching copy saved on the device.
 * Row taps and context-menu actions go to a CustomItemClickListenerInvent through onItemClick with
 * a condicao code: -1 for a tap or Salvar Local, 3 for Gerenciar, 1 for Encerrar and 2 for Excluir
 * Local. onBindViewHolder copies data from the matching local entry into inventarioList, and the
 * menu handlers later test that copied NUMINVENLOCAL to decide whether saving or deleting locally
 * is allowed. Gerenciar and Encerrar run only when acessoLocal is "N".
 */
package elveza.com.mobrosalina.Adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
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

import java.util.List;

import elveza.com.mobrosalina.Activity.Inventario_inicio;
import elveza.com.mobrosalina.Model.Inventario_model;
import elveza.com.mobrosalina.R;

public class RecycleAdapterInventario extends RecyclerView.Adapter<RecycleAdapterInventario.MyViewHolder> implements View.OnClickListener {
    /**
     * Receives every row action; the adapter never acts on a row itself.
     */
    CustomItemClickListenerInvent mListener;
    private Activity pActivity;
    private Context context;
    private List<Inventario_model> inventarioList;
    /**
     * Entries saved on the device, matched to inventarioList rows by comparing their NUMINVENLOCAL
     * with the row's inventory key as text.
     */
    private List<Inventario_model> inventarioListLocal;
    /**
     * "N" allows Gerenciar and Encerrar; any other value blocks them with a message.
     */
    String acessoLocal;
    /**
     * Shared between binding and the menu: it holds the last bound row until a menu click reloads
     * it from the adapter position.
     */
    Inventario_model inventario_model;
    ProgressDialog dialog;
    String codf, codfunc, numinvent;
    /**
     * Set just before each onItemClick call to tell the listener which action was chosen.
     */
    int condicao;
    /**
     * Passed as the first argument of onItemClick in place of the clicked view.
     */
    View view;

    /**
     * Stores the list references without copying, so the setters called on inventarioList during
     * binding change the caller's objects too.
     */
    public RecycleAdapterInventario(Context context, List<Inventario_model> inventarioListLocal, Activity pActivity, String acessoLocal, List<Inventario_model> inventarioList, View view, String codfunc, String codf, CustomItemClickListenerInvent mListener) {
        this.pActivity = pActivity;
        this.context = context;
        this.inventarioList = inventarioList;
        this.inventarioListLocal = inventarioListLocal;
        this.mListener = mListener;
        this.view = view;
        this.codf = codf;
        this.codfunc = codfunc;
        this.acessoLocal = acessoLocal;

    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_inventario_winthor, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // The row's texts are filled first; the local-copy merge below reads the date back from
        // txtdata.
        inventario_model = inventarioList.get(position);
        holder.txtdata.setText(inventario_model.getDataAbertura());
        holder.txtnuminvent.setText(String.valueOf(inventario_model.getInventarioKey()));
        holder.txtdescricao.setText(inventario_model.getDescricao());
        holder.txttipo.setText(inventario_model.getTipoDeInventario());
        holder.layoutStatus.setBackground(holder.fundoStatus != null ? holder.fundoStatus.newDrawable() : null);

        if (inventario_model != null) {
            String finalizadoWinthor = "N";
            // An empty finalizada is stored back as "N", so later reads of that entry see a value;
            // the local variable already holds "N".
            if (TextUtils.isEmpty(inventario_model.getFinalizada())) {
                inventarioList.get(position).setFinalizada("N");
            } else {
                finalizadoWinthor = inventario_model.getFinalizada();
            }

            // Each local entry is compared as text, e.g. inventory key 105 matches a local
            // NUMINVENLOCAL of "105".
            if (inventarioListLocal.size() != 0) {
                // Taken from the text view just set, so the merged DATA is the opening date as
                // shown.
                String txtdata = holder.txtdata.getText().toString();
                for (Inventario_model inventariolocal : inventarioListLocal) {

                    if (String.valueOf(inventario_model.getInventarioKey()).equals((inventariolocal.getNUMINVENLOCAL()))) {
// Inventario existe localmente.
                        try {
                            inventario_model.setLoteKeySelecionado(inventariolocal.getLoteKeySelecionado());
                        } catch (Exception e) {

                        }
                        // A non-null NUMINVENLOCAL marks the row as saved on the device; menu
                        // cases 1 and 3 check exactly this.
                        inventarioList.get(position).setNUMINVENLOCAL(inventariolocal.getNUMINVENLOCAL());
                        inventarioList.get(position).setQT1(inventariolocal.getQT1());
                        inventarioList.get(position).setQT2(inventariolocal.getQT2());
                        inventarioList.get(position).setQT3(inventariolocal.getQT3());
                        inventarioList.get(position).setDATA(txtdata);
                        holder.layoutStatus.setBackgroundColor(holder.itemView.getResources().getColor(R.color.possible_result_points));

                    } else {
                        if (finalizadoWinthor.equals("1") && inventario_model.getNUMINVENLOCAL() == null) {

                            holder.layoutStatus.setBackgroundColor(holder.itemView.getResources().getColor(R.color.colorAccent));
                        }
                    }
                }
            }

            // Checked after the loop, so "S" gives the accent color whatever the local entries
            // did.
            if (finalizadoWinthor.equals("S")) {

                holder.layoutStatus.setBackgroundColor(holder.itemView.getResources().getColor(R.color.colorAccent));
            }
        }


        // Rebuilt on every bind, so the listener uses the position and row text of the most recent
        // bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String numinvent = holder.txtnuminvent.getText().toString();
                // -1 is the code for a plain tap.
                condicao = -1;
                mListener.onItemClick(view, position, inventarioList.get(position), numinvent, condicao);
            }
        });
    }

    @Override
    public int getItemCount() {
        return inventarioList.size();
    }

    @Override
    public void onClick(View v) {


    }


    /**
     * Holds one row's views and builds the same context menu for both the row and its menu button.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnCreateContextMenuListener {
        TextView txtdata, txtdescricao, txtnuminvent;
        ImageButton ib_menu;
        ConstraintLayout layoutStatus;
        Drawable.ConstantState fundoStatus;
        TextView txttipo;

        /**
         * Turns off long-press on the menu button only; a long press on the row itself still opens
         * the menu.
         */
        private void disableLongClick() {
            ib_menu.setOnLongClickListener(null);
            ib_menu.setLongClickable(false);
        }

        public MyViewHolder(View itemView) {
            super(itemView);
            txtdata = itemView.findViewById(R.id.txtdata);
            txtnuminvent = itemView.findViewById(R.id.txtvalor);
            txtdescricao = itemView.findViewById(R.id.txtdescricao);
            txttipo = itemView.findViewById(R.id.txttipo);
            ib_menu = itemView.findViewById(R.id.ib_menu);
            layoutStatus = itemView.findViewById(R.id.relativeLayout14);
            Drawable fundo = layoutStatus.getBackground();
            fundoStatus = fundo != null ? fundo.getConstantState() : null;
            itemView.setOnCreateContextMenuListener(this);
            ib_menu.setOnCreateContextMenuListener(this);
            // Must come after setOnCreateContextMenuListener, because Android makes a view
            // long-clickable again when that listener is set.
            disableLongClick();

        }


        // Gerenciar , Encerrar, Salvar Local, Excluir Local
        @Override
        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
            // The item ids 0 to 3 match the cases in onMenu, and the order argument keeps them in
            // this sequence.
            menu.setHeaderTitle("Selecione uma ação:");


            MenuItem gerenciar = menu.add(Menu.NONE, 0, 0, "Gerenciar");

            MenuItem localSalva = menu.add(Menu.NONE, 1, 1, "Salvar Local");

            MenuItem encerrar = menu.add(Menu.NONE, 2, 2, "Encerrar");
            MenuItem localExcluir = menu.add(Menu.NONE, 3, 3, "Excluir Local");


            // All four items share one listener, which tells them apart by item id.
            gerenciar.setOnMenuItemClickListener(onMenu);
            localSalva.setOnMenuItemClickListener(onMenu);
            encerrar.setOnMenuItemClickListener(onMenu);
            localExcluir.setOnMenuItemClickListener(onMenu);


        }

        private final MenuItem.OnMenuItemClickListener onMenu = new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // If the row has no valid position (for example -1 while it is being removed), the
                // click is ignored.
                int p = getAdapterPosition();
                if (p == RecyclerView.NO_POSITION) return true;
                try {
                    inventario_model = inventarioList.get(p);
                } catch (Exception Ex) {

                }
                // The number comes from the row's text, which was set from getInventarioKey at
                // bind time.
                numinvent = txtnuminvent.getText().toString();
                switch (item.getItemId()) {
                    case 0:
// Gerenciar
                        if (acessoLocal.equals("N")) {
                            if (Inventario_inicio.permissao_gerenciar.equals("S")) {
                                condicao = 3;
                                mListener.onItemClick(view, p, inventario_model, numinvent, condicao);
                            } else {
                                // The cast to CoordinatorLayout.LayoutParams holds only if the
                                // snackbar's parent is a CoordinatorLayout.
                                Snackbar snackbar = Snackbar.make(pActivity.findViewById(R.id.coordinventario), "Sem permissão para gerenciar o inventário. (50)", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
                                View snackbarView = snackbar.getView();
                                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbarView.getLayoutParams();
                                // Margins are left, top, right and bottom in pixels; these
                                // messages use a bottom of 72, while the local-access messages use
                                // 8.
                                params.setMargins(8, 8, 8, 72);
                                snackbar.getView().setLayoutParams(params);
                                snackbar.show();
                            }
                        } else {
                            Snackbar snackbar = Snackbar.make(pActivity.findViewById(R.id.coordinventario), "Não é possível gerenciar no acesso local. ", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
                            View snackbarView = snackbar.getView();
                            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbarView.getLayoutParams();
                            params.setMargins(8, 8, 8, 8);
                            snackbar.getView().setLayoutParams(params);
                            snackbar.show();
                        }

                        break;

                    case 1:
// Salvar Local
                        condicao = -1;

                        // Non-null only when binding found a local copy for this row, so a row
                        // already saved cannot be saved again.
                        if (inventario_model.getNUMINVENLOCAL() != null) {
                            Snackbar snackbar = Snackbar.make(pActivity.findViewById(R.id.coordinventario), "Inventário já está salvo no dispositivo.", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
                            View snackbarView = snackbar.getView();
                            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbarView.getLayoutParams();
                            params.setMargins(8, 8, 8, 72);
                            snackbar.getView().setLayoutParams(params);
                            snackbar.show();
                        } else {
                            mListener.onItemClick(view, p, inventario_model, numinvent, condicao);
                        }

                        break;

                    case 2:
                        // The code is set before the access check, but it reaches the listener
                        // only when acessoLocal is "N".
                        condicao = 1;
// Encerrar

                        if (acessoLocal.equals("N")) {
                            mListener.onItemClick(view, p, inventario_model, numinvent, condicao);
                        } else {
                            Snackbar snackbar = Snackbar.make(pActivity.findViewById(R.id.coordinventario), "Não é possível encerrar no acesso local.", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
                            View snackbarView = snackbar.getView();
                            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbarView.getLayoutParams();
                            params.setMargins(8, 8, 8, 8);
                            snackbar.getView().setLayoutParams(params);
                            snackbar.show();
                        }
                        break;

                    case 3:
                        condicao = 2;
// Excluir Local
                        if (inventario_model.getNUMINVENLOCAL() == null) {
                            Snackbar snackbar = Snackbar.make(pActivity.findViewById(R.id.coordinventario), "Inventário não está salvo no dispositivo.", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
                            View snackbarView = snackbar.getView();
                            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbarView.getLayoutParams();
                            params.setMargins(8, 8, 8, 72);
                            snackbar.getView().setLayoutParams(params);
                            snackbar.show();
                        } else {
                            mListener.onItemClick(view, p, inventario_model, numinvent, condicao);
                        }
                        break;
                }
                // Always true, so the click is treated as handled for every item.
                return true;
            }
        };


    }
}
