/*
 * Lists expense requisitions, deriving a category label from the asset code and a status label and
 * strip colour from the situation code. A plain tap forwards the row to
 * CustomItemClickListenerDesp with condicao -1. A long press opens a context menu whose single
 * action forwards condicao 2. The fields pesquisa, holder and position are overwritten on every
 * bind, and validaCor reads them, so it has to run inside onBindViewHolder after they are set.
 * setfilter and setfiltroSituacao replace the shown rows with a copy of a given list and redraw
 * everything.
 */
package elveza.com.mobrosalina.Adapter;

import android.annotation.SuppressLint;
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
import elveza.com.mobrosalina.Model.Requisicao_model;
import elveza.com.mobrosalina.R;

public class RecycleAdapterControleDespesa extends RecyclerView.Adapter<RecycleAdapterControleDespesa.MyViewHolder> implements View.OnClickListener {
    private List<Requisicao_model> despesaList;
    View view;
    private int position;
    Requisicao_model pesquisa;
    Context context;
    Activity pActivity;
    int row_index = -1;
    String acessoLocal;
    int condicao;
    String numpesquisa;
    /**
     * Refers to the most recently bound holder; validaCor paints through it.
     */
    MyViewHolder holder;
    /**
     * Every new holder opens a helper and a writable database into these shared fields, closing
     * and replacing what the previous holder stored.
     */
    private DatabaseHelper banco;
    private SQLiteDatabase db;
    CustomItemClickListenerDesp mListener;

    public int getPosition() {
        return position;
    }
    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        if (banco != null) {
            banco.close();
            banco = null;
            db = null;
        }
        super.onDetachedFromRecyclerView(recyclerView);
    }

    @Override
    public void onViewRecycled(MyViewHolder holder) {
        holder.itemView.setOnLongClickListener(null);
        super.onViewRecycled(holder);
    }

    public RecycleAdapterControleDespesa(Activity activity, Context ctx, List<Requisicao_model> concorrente, CustomItemClickListenerDesp listener) {
        this.pActivity = activity;
        this.context = ctx;
        // The caller's list is used until one of the filter methods swaps in a new ArrayList.
        this.despesaList = concorrente;
        mListener = listener;
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_requisicao, viewGroup, false);
        return new MyViewHolder(view);
    }
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // The holder, model and position are stored before validaCor runs, because it takes all
        // three from these fields.
        this.holder = holder;
        holder.getAbsoluteAdapterPosition();
        pesquisa = despesaList.get(position);
        this.position = position;
        holder.txtdatacad.setText(pesquisa.getDataCadastro());
        holder.txcodfilial.setText(String.valueOf(pesquisa.getCodFilial()));
        holder.txtnumrequisicao.setText(String.valueOf(pesquisa.getNumReq()));
        // Codes 1 and 3 show the model's description, while 2 and 4 show fixed text. Any other
        // code leaves the category empty and does not touch the description view.
        String strcateg = "";
        if (pesquisa.getCodAtivo() == 1){
            holder.txtdescricao.setText(pesquisa.getDescricao());
            strcateg = "Equipamentos";
        }
        if (pesquisa.getCodAtivo() == 2){
            holder.txtdescricao.setText("Requisição de obra");
            strcateg = "Obras";
        }
        if (pesquisa.getCodAtivo() == 3){
            holder.txtdescricao.setText(pesquisa.getDescricao());
            strcateg = "Veículos";
        }
        if (pesquisa.getCodAtivo() == 4){
            holder.txtdescricao.setText("Uso Consumo");
            strcateg = "Uso consumo";
        }
        // R, O, A, AR and C map to labels, and anything else gives an empty label. The situation
        // must be non-null here, because equals runs before validaCor turns empty values into "0".
        String situ = "";
        if (pesquisa.getSituacao().equals("R")){  situ = "Requisição"; }
        else if(pesquisa.getSituacao().equals("O")){  situ = "Orçamento"; }
        else if(pesquisa.getSituacao().equals("A")) { situ = "Aprovado"; }
        else if(pesquisa.getSituacao().equals("AR")) { situ = "Reprovado"; }
        else if(pesquisa.getSituacao().equals("C")) { situ = "Concluído"; }

        // The end-date view is reused to show the category label.
        holder.txtdatafim.setText(strcateg);
        holder.txtsituacao.setText(situ);
        // Runs last so the colour matches the situation just bound.
        validaCor();

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                condicao = -1;
                TextView txnumero = v.findViewById(R.id.txtnumrequisicao) ;
                // The requisition number is read from the row text, which is
                // String.valueOf(getNumReq()) as set above.
                numpesquisa = txnumero.getText().toString();
                pesquisa = despesaList.get(position);
                pesquisa.getSituacao();
                String status = "A";
                if(status.equals("AP") | status.equals("CP")){
                    Snackbar snackbar = Snackbar.make(pActivity.findViewById(R.id.coordcontrole), "requisicao abertA ou bloqueadA, não é possível gerar o relatório.", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
                    final CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                    params.setMargins(8,8,8,72);
                    snackbar.getView().setLayoutParams(params);
                    snackbar.show();
                }else{
                    // Passes the clicked model, its number text and condicao -1, which marks a
                    // plain tap, to the listener.
                    mListener.onItemClick(v, position, pesquisa, numpesquisa, condicao);
                }
            }
        });
    }
    /**
     * An empty or null situation is written back as "0" into both the list item and pesquisa. "0"
     * and unknown codes match no branch, so the strip keeps whatever colour the view already had.
     * O and R share orange, A is green, C is primary dark and AR is the accent colour.
     */
    public void validaCor() {
        if(pesquisa != null) {
            String val = pesquisa.getSituacao();
            if (TextUtils.isEmpty(val)) {
                val = "0";
                despesaList.get(position).setSituacao(val);
                pesquisa.setSituacao(val);
            }else {
                val = pesquisa.getSituacao();
            }
            if(val.equals("O")){
                holder.layoutStatus.setBackgroundColor(holder.itemView.getResources().getColor(R.color.colorOrangeInfo));

            }else if(val.equals("R")){
                holder.layoutStatus.setBackgroundColor(holder.itemView.getResources().getColor(R.color.colorOrangeInfo));
            }else if(val.equals("A")){
                holder.layoutStatus.setBackgroundColor(holder.itemView.getResources().getColor(R.color.green));
            }else if(val.equals("C")){
                holder.layoutStatus.setBackgroundColor(holder.itemView.getResources().getColor(R.color.colorPrimaryDark));
            }else if(val.equals("AR")){
                holder.layoutStatus.setBackgroundColor(holder.itemView.getResources().getColor(R.color.colorAccent));
            }
        }
    }
    //    Listener Simples
    public void onClick(View view) {
    }
    //    Metodo para filtrar os dados da pesquisa
    public void setfilter(List<Requisicao_model> lista, List<Requisicao_model> concorrenteListAll,int position) {
        // Replaces the rows with a copy of lista. position must be a valid index into lista; an
        // empty lista makes get throw IndexOutOfBoundsException.
        despesaList = new ArrayList<>();
        despesaList.addAll(lista);
        pesquisa = despesaList.get(position);
        this.position = position;
        // A full redraw is needed because the whole backing list has been replaced.
        this.notifyDataSetChanged();
    }
    //    Metodo para filtrar os dados da pesquisa
    @SuppressLint("NotifyDataSetChanged")
    public void setfiltroSituacao(List<Requisicao_model> lista) {
        // Copies lista so later changes to the caller's list do not reach the adapter. An empty
        // list just shows no rows.
        despesaList = new ArrayList<>();
        despesaList.addAll(lista);
        this.notifyDataSetChanged();
    }
    @Override
    public int getItemCount() {
        return despesaList.size();
    }
    @Override
    public int getItemViewType(int position) {
        // One view type per position, so holders are never shared between rows.
        return position;
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    //    ------------------------------------------------ ViewHolder ---------------------------------------------------
    @SuppressLint("NonConstantResourceId")
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnCreateContextMenuListener {
        TextView txtdatacad, txtdatafim, txcodfilial, txtsituacao, txtnumrequisicao, txtdescricao;
        ImageButton ib_menu;
        /**
         * Starts at -1 and is filled from getAdapterPosition only when a menu item is chosen.
         */
        int position = -1;
        ConstraintLayout layoutStatus;
        private final MenuItem.OnMenuItemClickListener onMenu = new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // If the holder is no longer bound, getAdapterPosition returns -1 and the list
                // lookup throws.
                position = getAdapterPosition();
                pesquisa = despesaList.get(position);
                numpesquisa = txtnumrequisicao.getText().toString();
                // onCreateContextMenu only adds item id 2, so only that case reaches the listener;
                // ids 0 and 1 would only set condicao.
                switch (item.getItemId()) {
                    case 0:
                        condicao = -1;
                        break;
                    case 1:
                        condicao = 1;
                        break;
                    case 2:
                        condicao = 2;
                        mListener.onItemClick(itemView, position, pesquisa, numpesquisa, condicao);
                        break;
                }
                return true;
            }
        };
        public MyViewHolder(final View itemView) {
            super(itemView);
            this.txtdatacad = itemView.findViewById(R.id.txtdtcadastro);
            this.txcodfilial = itemView.findViewById(R.id.txcodfilial);
            this.txtdatafim = itemView.findViewById(R.id.txtdtfinal);
            this.txtsituacao = itemView.findViewById(R.id.txtsituacao);
            this.txtdescricao = itemView.findViewById(R.id.txtdesrequisicao);
            this.txtnumrequisicao = itemView.findViewById(R.id.txtnumrequisicao);
            this.ib_menu = itemView.findViewById(R.id.ib_menu);
            this.layoutStatus = itemView.findViewById(R.id.relativeLayout14);
            // The row and the menu button both use this holder as their context menu source.
            itemView.setOnCreateContextMenuListener(this);
            ib_menu.setOnCreateContextMenuListener(this);
            // Must come after setOnCreateContextMenuListener, which turns long-clicking on. After
            // this, a long press on the button no longer opens the menu, while the row still does.
            disableLongClick();
            // Uses the adapter's context, so the adapter must be built with a non-null ctx before
            // any holder is created.
            if (banco != null) {
                banco.close();
            }
            banco = new DatabaseHelper(context);
            db = banco.getWritableDatabase();
        }
        private void disableLongClick(){
            ib_menu.setLongClickable(false);
            ib_menu.setOnLongClickListener(null);
        }
        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
            menu.setHeaderTitle("Selecione uma ação:");
            // Group 0, id 2, order 2: the id matches the handler's case 2, which sends condicao 2.
            menu.add(0, 2, 2, "Desativar requisição").setOnMenuItemClickListener(onMenu);
        }
    }
}
