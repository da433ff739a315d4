/*
 * Lists quotations in a RecyclerView and highlights the ones that also appear in a second list of
 * quotations saved on the device. Taps and context-menu choices go to a CustomItemClickListenerCot
 * as a condicao code. A plain tap and "Salvar Local" send 0, "Encerrar" sends 1 and "Excluir
 * Local" sends 2, each with the row position, the displayed quotation number and the row's model.
 * Binding copies the local number into the matching remote entries, and the menu later reads that copy
 * through getNumcotacaoLocal to tell saved quotations from unsaved ones. The adapter fields
 * position, cotacao, condicao and numcotacao are scratch values that every bind or click
 * overwrites.
 */
package elveza.com.mobrosalina.Adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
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

import elveza.com.mobrosalina.Model.Cotacao_model;
import elveza.com.mobrosalina.R;

public class RecycleAdapterCotacaoNv extends RecyclerView.Adapter<RecycleAdapterCotacaoNv.MyViewHolder> implements View.OnClickListener{

    CustomItemClickListenerCot mListener;
    /**
     * cotacaoList is what the rows show, and binding changes its entries; cotacaoListLocal is only
     * read, to find which of those quotations are saved on the device.
     */
    private List<Cotacao_model> cotacaoList, cotacaoListLocal;
    private Activity pActivity;
    private int position;
    Cotacao_model cotacao;
    ProgressDialog dialog;
    /**
     * Compared with "N" when "Encerrar" is chosen; any other value blocks closing, and a null
     * value would throw at that comparison.
     */
    String acessoLocal;

    int condicao;

    String numcotacao;
    private Context context;
    String codfunc, codf;

    /**
     * Both lists are kept by reference, so the changes binding makes to cotacaoList entries are
     * visible to the caller.
     */
    public RecycleAdapterCotacaoNv(Context ac, List<Cotacao_model> arrayCotLocal, Activity activity, String acessoLoc, List<Cotacao_model> arrayCotacao, CustomItemClickListenerCot listener){

        pActivity = activity;
        context = ac;
        cotacaoList = arrayCotacao;
        cotacaoListLocal = arrayCotLocal;
        mListener = listener;
        acessoLocal = acessoLoc;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_cotacao_nova, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        // cotacao is an adapter field, so this value holds only until the next bind or click
        // replaces it.
        cotacao = cotacaoList.get(position);
        holder.txtnumcotacao.setText(cotacao.getnumCotacao());
        holder.txtdtcadastro.setText(cotacao.getDTCADASTRO());
        holder.txtdtinicial.setText(cotacao.getDTINIVIGENCIA());
        holder.txtdtfinal.setText(cotacao.getDTFIMVIGENCIA());
        holder.txttotprod.setText(cotacao.getTOTPROD());
        // Every row starts from the layout's own background; only a local match below changes it.
        holder.layoutStatus.setBackground(holder.defaultStatus == null ? null : holder.defaultStatus.newDrawable());

        if(cotacao != null){

            if(cotacaoListLocal.size() != 0 ){

                // Each local entry whose number equals this row's number is merged in, and with
                // duplicate local entries the last match wins. Setting NumcotacaoLocal here is
                // what later makes the menu treat the row as already saved.
                for (Cotacao_model cotLoc : cotacaoListLocal){


                    if(cotacao.getnumCotacao().equals(cotLoc.getNumcotacaoLocal())){

                        // The local entry has no dates and its TOTPROD counts every local
                        // quotation, so the row keeps the remote values.
                        cotacaoList.get(position).setNumcotacaoLocal(cotLoc.getNumcotacaoLocal());

                        holder.layoutStatus.setBackgroundColor(holder.itemView.getResources().getColor(R.color.possible_result_points));

                    }
                }
            }

        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // The number is read back from the bound TextView, which was filled from the same
                // model entry above.
                String numcot = holder.txtnumcotacao.getText().toString();
                cotacao = cotacaoList.get(position);
                condicao = 0;
                // A tap reports condicao 0 with an empty fourth argument, the same values "Salvar
                // Local" sends for an unsaved quotation.
                mListener.onItemClick(view, position, numcot, "", cotacao, condicao);

            }
        });

    }

    @Override
    public int getItemCount() {
        return cotacaoList.size();
    }


    /**
     * Holds the row views and builds the long-press context menu whose items drive the save, close
     * and delete actions.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnCreateContextMenuListener {

        TextView txtnumcotacao, txtdtcadastro, txtdtinicial, txtdtfinal, txttotprod;
        ImageButton ib_menu;
        ConstraintLayout layoutStatus;
        Drawable.ConstantState defaultStatus;

        public MyViewHolder(View itemView) {
            super(itemView);

            txtnumcotacao = itemView.findViewById(R.id.txtnumcotacao);
            txtdtcadastro = itemView.findViewById(R.id.txtdtcadastro);
            txtdtinicial = itemView.findViewById(R.id.txtdtinicial);
            txtdtfinal = itemView.findViewById(R.id.txtdtfinal);
            txttotprod = itemView.findViewById(R.id.txttotprod);

            ib_menu = itemView.findViewById(R.id.ib_menu2);

            layoutStatus = itemView.findViewById(R.id.relativeLayout14);
            defaultStatus = layoutStatus.getBackground() == null ? null : layoutStatus.getBackground().getConstantState();

            // Registering a context-menu listener also makes a view long-clickable, which is why
            // ib_menu's long click is switched off right after.
            itemView.setOnCreateContextMenuListener(this);
            ib_menu.setOnCreateContextMenuListener(this);

            disableLongClick();

        }

        /**
         * Clears the long-clickable flag that the registration above set, so a long press on
         * ib_menu does not open the menu.
         */
        private void disableLongClick() {

            ib_menu.setOnLongClickListener(null);
            ib_menu.setLongClickable(false);
        }

        @Override
        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

            menu.setHeaderTitle("Selecione uma ação:");

            // The item ids 0, 1 and 2 are the cases switched on in onMenu, so changing an id here
            // means changing its case too.
            MenuItem salvar = menu.add(Menu.NONE, 0, 0, "Salvar Local");
            MenuItem encerrar = menu.add(Menu.NONE, 1, 1, "Encerrar");
            MenuItem excluir = menu.add(Menu.NONE, 2, 2, "Excluir Local");

            salvar.setOnMenuItemClickListener(onMenu);
            encerrar.setOnMenuItemClickListener(onMenu);
            excluir.setOnMenuItemClickListener(onMenu);

        }



        private final MenuItem.OnMenuItemClickListener onMenu =  new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final MenuItem item) {

                // getAdapterPosition gives this holder's current position rather than the one
                // captured at bind time, so the model and the number match the row that was
                // pressed.
                position = getAdapterPosition();
                cotacao = cotacaoList.get(position);
                numcotacao = txtnumcotacao.getText().toString();

                switch (item.getItemId()){


                    case 0 : // Salvar Local


                        condicao = 0;

                        // A non-null NumcotacaoLocal, set during binding when a local match
                        // exists, means the quotation is already saved, so only a message is
                        // shown.
                        if(cotacao.getNumcotacaoLocal() != null){

                            Snackbar snackbar = Snackbar.make(pActivity.findViewById(R.id.coordcotacao), "Cotação já está salva no dispositivo.", Snackbar.LENGTH_LONG)
                                    .setTextColor(Color.WHITE)
                                    .setActionTextColor(Color.RED)
                                    .setBackgroundTint(Color.BLACK);

                            // The cast holds when the Snackbar sits in a CoordinatorLayout, as
                            // R.id.coordcotacao must provide. The 8-pixel margins keep the bar off
                            // the screen edges.
                            CoordinatorLayout.LayoutParams params =
                                    (CoordinatorLayout.LayoutParams)snackbar.getView().getLayoutParams();
                            params.setMargins(8, 8, 8, 8);

                            snackbar.getView().setLayoutParams(params);
                            snackbar.show();


                        }else{

                            cotacao = cotacaoList.get(position);
                            mListener.onItemClick(itemView, position, numcotacao, "", cotacao, condicao);
                        }

                        break;

                    case 1 : // Encerrar

                        condicao = 1;

                        // Closing is forwarded only when acessoLocal is exactly "N"; for any other
                        // value the user sees only the Snackbar.
                        if(acessoLocal.equals("N")){
                            cotacao = cotacaoList.get(position);
                            mListener.onItemClick(itemView, position, numcotacao, "", cotacao, condicao);

                        }else{

                            Snackbar snackbar = Snackbar.make(pActivity.findViewById(R.id.coordcotacao), "Não é possível encerrar no acesso local.", Snackbar.LENGTH_LONG)
                                    .setTextColor(Color.WHITE)
                                    .setActionTextColor(Color.RED)
                                    .setBackgroundTint(Color.BLACK);

                            CoordinatorLayout.LayoutParams params =
                                    (CoordinatorLayout.LayoutParams)snackbar.getView().getLayoutParams();
                            params.setMargins(8, 8, 8, 8);

                            snackbar.getView().setLayoutParams(params);
                            snackbar.show();

                        }
                        break;

                    case 2 : // Excluir

                        condicao = 2;

                        // Deleting needs a local copy, so this is the reverse of the save check: a
                        // null NumcotacaoLocal shows only a message.
                        if(cotacao.getNumcotacaoLocal() == null){

                            Snackbar snackbar = Snackbar.make(pActivity.findViewById(R.id.coordcotacao), "Cotação não está salva no dispositivo.", Snackbar.LENGTH_LONG)
                                    .setTextColor(Color.WHITE)
                                    .setActionTextColor(Color.RED)
                                    .setBackgroundTint(Color.BLACK);

                            CoordinatorLayout.LayoutParams params =
                                    (CoordinatorLayout.LayoutParams)snackbar.getView().getLayoutParams();
                            params.setMargins(8, 8, 8, 8);

                            snackbar.getView().setLayoutParams(params);
                            snackbar.show();

                        }else{
                            cotacao = cotacaoList.get(position);
                            mListener.onItemClick(itemView, position, numcotacao, "", cotacao, condicao);

                        }

                        break;
                }
                // Returning true marks the menu click as handled for every item, including ids
                // that have no case.
                return true;
            }
        };
    }



    @Override
    public void onClick(View v) {

    }

}
