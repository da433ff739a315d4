/*
 * Lists Contagem_model surveys in list_pesquisa_concorrente rows and colours each row by whether
 * it also appears in pesqLocalList or is marked finalized with "S". A plain tap forwards the row
 * to the CustomItemClickListenerPesq with condicao -1. A context menu on the row or its ib_menu
 * button offers five actions, and each reports a code to the same listener: -1 save, 1 close, 2
 * delete local, 3 view items, 4 clone. Before forwarding, the menu handler checks the row's
 * Finalizada flag, its Numpesquisalocal and acessoLocal. When an action is refused, it shows a
 * Snackbar in coordconcorrente instead. The first view holder also opens a writable database through
 * DatabaseHelper, and later holders reuse it.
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

public class RecycleAdapterPesquisaConcorrente extends RecyclerView.Adapter<RecycleAdapterPesquisaConcorrente.MyViewHolder> implements  View.OnClickListener {
    private List<Contagem_model> pesquisaList;
    private List<Contagem_model> pesqLocalList;
    private int position;
    Activity pActivity;
    Context context;
    View view;

    String numpesquisa;
    String acessoLocal;
    CustomItemClickListenerPesq mListener;
    /**
     * Shared by binding, the tap handler and the menu handler, each of which overwrites it with
     * the item it is working on.
     */
    Contagem_model pesquisa;
    private SQLiteDatabase db;
    private DatabaseHelper banco;

    int row_index = -1;
    Cursor cursor;


    public RecycleAdapterPesquisaConcorrente(Activity pActivity, Context context, List<Contagem_model> pesquisaList, List<Contagem_model> pesqLocalList, String acessoLocal, CustomItemClickListenerPesq mListener) {
        this.pActivity = pActivity;
          this.view = view;
        this.context = context;
        this.pesquisaList = pesquisaList;
        this.pesqLocalList = pesqLocalList;
        this.mListener = mListener;
        this.acessoLocal = acessoLocal;
    }

    /**
     * Set just before every listener call to the action code: -1 for tap or save, 1 close, 2
     * delete local, 3 view items, 4 clone.
     */
    int condicao;

    @NonNull
    @Override
    public RecycleAdapterPesquisaConcorrente.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_pesquisa_concorrente, parent, false);

        return new RecycleAdapterPesquisaConcorrente.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecycleAdapterPesquisaConcorrente.MyViewHolder holder, @SuppressLint("RecyclerView") final int position) {

        // Ends up holding the position of the row bound most recently.
        row_index = position;

        pesquisa = this.pesquisaList.get(position);
        holder.txtdata.setText(pesquisa.getDTCADASTRO());
        holder.txtconcorrente.setText(pesquisa.getNumpesquisa());
        holder.txtdescricao.setText(pesquisa.getDescricaopesq());

        if (pesquisa != null) {
            String finalizada;

            // An empty or null flag is written back into the list item as "N". This ensures the
            // menu handler's getFinalizada().equals("N") later sees "N" rather than an empty
            // value.
            if (TextUtils.isEmpty(pesquisa.getFinalizada())) {
                pesquisaList.get(position).setFinalizada("N");
                finalizada = "N";
            } else {
                finalizada = pesquisa.getFinalizada();
            }


            holder.layoutStatus.setBackground(holder.statusBackground == null ? null : holder.statusBackground.newDrawable(holder.itemView.getResources()));

            // Destaca as pesquisa salvas no dispositivo.
            if (pesqLocalList.size() != 0) {
                // A match copies Numpesquisalocal onto the list item (menu cases 0, 2 and 3 test
                // it) and sets possible_result_points, which a finalized item keeps.
                for (Contagem_model registroLocal : pesqLocalList) {
                    if (pesquisa.getNumpesquisa().equals(registroLocal.getNumpesquisalocal())) {

                        pesquisaList.get(position).setNumpesquisalocal(registroLocal.getNumpesquisalocal());
                        holder.layoutStatus.setBackgroundColor(holder.itemView.getResources().getColor(R.color.possible_result_points));
                        break;
                    } else if (pesquisa.getFinalizada().equals("S")) {
                        holder.layoutStatus.setBackgroundColor(holder.itemView.getResources().getColor(R.color.colorNavButton));

                    }
                }
            } else if (finalizada.equals("S")) {

                holder.layoutStatus.setBackgroundColor(holder.itemView.getResources().getColor(R.color.colorNavButton));

            }

        }

        // repassa o clique no item ao listener.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                condicao = -1;
                // txtvalor is the view that shows getNumpesquisa, so numpesquisa is the survey
                // number displayed on the row.
                TextView txt_valor = view.findViewById(R.id.txtvalor);

                numpesquisa = txt_valor.getText().toString();
                pesquisa = pesquisaList.get(position);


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
    public void onViewRecycled(@NonNull RecycleAdapterPesquisaConcorrente.MyViewHolder holder) {
        // remove o listener de clique longo da view reciclada.
        holder.itemView.setOnLongClickListener(null);
        super.onViewRecycled(holder);

    }

    @Override
    public int getItemCount() {
        return pesquisaList.size();
    }

    @Override
    public void onClick(View view) {

    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnCreateContextMenuListener  {
        TextView txtdata;
        TextView txtconcorrente;
        TextView txtdescricao;
        ImageButton ib_menu;

        ConstraintLayout layoutStatus;
        Drawable.ConstantState statusBackground;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            txtdata = itemView.findViewById(R.id.txtdata);
            txtconcorrente = itemView.findViewById(R.id.txtvalor);
            txtdescricao = itemView.findViewById(R.id.txtdescricao);
            ib_menu = itemView.findViewById(R.id.ib_menu);
            layoutStatus = itemView.findViewById(R.id.relativeLayout14);
            Drawable background = layoutStatus.getBackground();
            statusBackground = background == null ? null : background.getConstantState();

            // Registering the context-menu listener on both views lets either one open the same
            // menu.
            itemView.setOnCreateContextMenuListener(this);
            ib_menu.setOnCreateContextMenuListener(this);

            // Called after setOnCreateContextMenuListener, because registering that listener makes
            // a view long-clickable. Reversing the order would leave ib_menu long-clickable.
            disableLongClick();

            // The helper and database go into adapter fields, opened by the first holder and
            // reused by the ones after it.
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

            // These item ids 0 to 4 are the values the onMenu switch dispatches on.
            MenuItem salvar = menu.add(Menu.NONE, 0, 0, "Salvar Local");
            MenuItem encerrar = menu.add(Menu.NONE, 1, 1, "Encerrar");
            MenuItem excluir = menu.add(Menu.NONE, 2, 2, "Excluir Local");
            MenuItem itens = menu.add(Menu.NONE, 3, 3, "Visualizar Itens");
            MenuItem clonar = menu.add(Menu.NONE, 4, 4, "Clonar");

            salvar.setOnMenuItemClickListener(onMenu);
            encerrar.setOnMenuItemClickListener(onMenu);
            excluir.setOnMenuItemClickListener(onMenu);


            // Items 3 and 4 get the handler only when acessoLocal is "N". Otherwise choosing them
            // runs no handler in this class.
            if (acessoLocal.equals("N")) {

                itens.setOnMenuItemClickListener(onMenu);
                clonar.setOnMenuItemClickListener(onMenu);
            }

        }

        private final MenuItem.OnMenuItemClickListener onMenu = new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {

                // Stores the holder's adapter position in the adapter field that getPosition
                // returns, then uses it to fetch the item.
                position = getAdapterPosition();
                pesquisa = pesquisaList.get(position);

                numpesquisa = txtconcorrente.getText().toString();


                // A survey not yet finalized allows every action. A finalized one allows only
                // clone (id 4), and any other item shows a refusal Snackbar.
                if (pesquisa.getFinalizada().equals("N")) {

                    switch (menuItem.getItemId()) {
                        case 0:

                            condicao = -1;
                            // Numpesquisalocal is non-null only when onBindViewHolder matched the
                            // item in pesqLocalList, meaning it is already saved on the device.
                            if (pesquisa.getNumpesquisalocal() != null) {
                                Snackbar sb = Snackbar.make(pActivity.findViewById(R.id.coordconcorrente),
                                        "Pesquisa já está salva no dispositivo.", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE)
                                        .setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);

                                // The cast requires the Snackbar's parent to be a
                                // CoordinatorLayout. The margins are in pixels, and the bottom
                                // value of 72 lifts the bar above the bottom edge.
                                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) sb.getView().getLayoutParams();

                                params.setMargins(8, 8, 8, 72);
                                sb.getView().setLayoutParams(params);
                                sb.show();


                            } else {

                                mListener.onItemClick(view, position, pesquisa, numpesquisa, condicao);

                            }


                            return true;

                        case 1:
                            condicao = 1;
                            mListener.onItemClick(view, position, pesquisa, numpesquisa, condicao);

                            return true;

                        case 2:

                            // Delete local is forwarded with code 2 only for a survey already
                            // saved on the device. Otherwise only the Snackbar appears, even
                            // though condicao is still set to 2.
                            if (pesquisa.getNumpesquisalocal() == null) {

                                condicao = 2;
                                Snackbar sb = Snackbar.make(pActivity.findViewById(R.id.coordconcorrente),
                                        "Pesquisa não está salva no dispositivo.", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE)
                                        .setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);

                                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) sb.getView().getLayoutParams();

                                params.setMargins(8, 8, 8, 72);
                                sb.getView().setLayoutParams(params);
                                sb.show();

                            } else {
                                condicao = 2;
                                mListener.onItemClick(view, position, pesquisa, numpesquisa, condicao);

                            }


                            return true;

                        case 3:

                            // The reverse of case 2: items can be viewed only when the survey is
                            // not saved on the device.
                            if (pesquisa.getNumpesquisalocal() == null) {

                                condicao = 3;
                                mListener.onItemClick(view, position, pesquisa, numpesquisa, condicao);

                            } else {
                                condicao = 3;
                                Snackbar sb = Snackbar.make(pActivity.findViewById(R.id.coordconcorrente),
                                        "Não é possível visualizar os itens com a pesquisa salva no dispositivo.", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE)
                                        .setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);

                                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) sb.getView().getLayoutParams();

                                params.setMargins(8, 8, 8, 72);
                                sb.getView().setLayoutParams(params);
                                sb.show();


                            }

                            return true;

                        case 4:

                            condicao = 4;
                            // Cloning is forwarded only when acessoLocal is "N". Any other value
                            // shows a Snackbar.
                            if (acessoLocal.equals("N")) {

                                mListener.onItemClick(view, position, pesquisa, numpesquisa, condicao);

                            } else {

                                Snackbar sb = Snackbar.make(pActivity.findViewById(R.id.coordconcorrente),
                                        "Não é possível clonar pesquisa no acesso local.", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE)
                                        .setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);

                                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) sb.getView().getLayoutParams();

                                params.setMargins(8, 8, 8, 72);
                                sb.getView().setLayoutParams(params);
                                sb.show();


                            }

                            return true;


                    }
                } else {

                    // For a finalized survey, clone follows the same acessoLocal rule as case 4
                    // above.
                    if (menuItem.getItemId() == 4) {
                        condicao = 4;

                        if (acessoLocal.equals("N")) {

                            mListener.onItemClick(view, position, pesquisa, numpesquisa, condicao);

                        } else {

                            Snackbar sb = Snackbar.make(pActivity.findViewById(R.id.coordconcorrente),
                                    "Não é possível clonar pesquisa no acesso local.", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE)
                                    .setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);

                            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) sb.getView().getLayoutParams();

                            params.setMargins(8, 8, 8, 72);
                            sb.getView().setLayoutParams(params);
                            sb.show();


                        }

                    } else {

                        Snackbar sb = Snackbar.make(pActivity.findViewById(R.id.coordconcorrente),
                                "Pesquisa finalizada, não é possível alterar.", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE)
                                .setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);

                        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) sb.getView().getLayoutParams();

                        params.setMargins(8, 8, 8, 72);
                        sb.getView().setLayoutParams(params);
                        sb.show();

                    }

                }
                // Returning true marks the menu click as handled, including ids the switch does
                // not match.
                return true;
            }

        };

    }
}
