/*
 * Lists audit records, showing number, issue date, product total and a Pending or Finished status
 * band. Every tap is passed to the CustomItemClickListenerAud given at construction, with an
 * action code. A plain tap sends 1 and the "Excluir" context-menu entry sends 2. The backing list
 * is a static field, so it is shared by every instance and by any code reading
 * RecycleAdapterAuditoria.auditoriaList.
 */
package elveza.com.mobrosalina.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.SparseBooleanArray;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.List;

import elveza.com.mobrosalina.Model.Cotacao_model;
import elveza.com.mobrosalina.Model.Produto_model;
import elveza.com.mobrosalina.R;

public class RecycleAdapterAuditoria extends RecyclerView.Adapter<RecycleAdapterAuditoria.ViewHolder> implements View.OnClickListener {
    /**
     * Static, so it holds the caller's own list object and is shared by all adapters of this
     * class. Each constructor call replaces it for every existing instance as well.
     */
    public static List<Produto_model> auditoriaList;
    public static List<Produto_model> list;
    private Context context;
    private String[] sections;
    private SparseBooleanArray expandState = new SparseBooleanArray();
    private HashMap<String, Integer> mapIndex = new HashMap<>();
    public static final String NOME_PREFERENCE = "INFORMACOES_LOGIN_AUTOMATICO_Elveza";
    Produto_model auditoria;
    String numauditoria;
    boolean undoOn;



    CustomItemClickListenerAud mListener;

    /**
     * The list is stored by reference, not copied, so outside changes show up on the next bind.
     */
    public RecycleAdapterAuditoria(List<Produto_model> listagemCotacao, CustomItemClickListenerAud listener) {

        auditoriaList = listagemCotacao;
            for (int i = 0; i < listagemCotacao.size(); i++) {
                // Seeds one false entry per starting row, keyed by index.
                expandState.append(i, false);
            }

            mListener = listener;
        }

    @Override
    public void onClick(View view) {

    }


    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnCreateContextMenuListener {

        TextView txtsituacao, txtnumauditoria, txtdtcadastro, txttotprod;
        int position = -1;
        ImageButton ib_menu;
        ConstraintLayout layoutStatus;

        @SuppressLint("ClickableViewAccessibility")
        public ViewHolder (View v) {
            super(v);

            txtsituacao = v.findViewById(R.id.txtsituacao);
            txtnumauditoria = v.findViewById(R.id.txtnumauditoria);
            txtdtcadastro = v.findViewById(R.id.txtdtcadastro);
            txttotprod = v.findViewById(R.id.txttotprod);

            ib_menu = itemView.findViewById(R.id.ib_menu3);
            layoutStatus = itemView.findViewById(R.id.relativeLayout14);
            // Both the whole row and the menu button open the same context menu, built in
            // onCreateContextMenu.
            itemView.setOnCreateContextMenuListener(this);
            ib_menu.setOnCreateContextMenuListener(this);

            // Must run after setOnCreateContextMenuListener, which turns long-click on for the
            // button. Swapping the order would leave long-press active on ib_menu.
            disableLongClick();

            // The position is read when the tap happens, not when the view is bound, so it matches
            // the row's current place. The audit number goes in the third argument, the fourth is
            // "", and the action code is 1.
            itemView.setOnClickListener(view -> {
                        mListener.onItemClick(view, getAbsoluteAdapterPosition(),
                        txtnumauditoria.getText().toString(),"",auditoriaList.get(getAbsoluteAdapterPosition()),1);
                    });
        }

        private void disableLongClick() {
            ib_menu.setOnLongClickListener(null);
            ib_menu.setLongClickable(false);
        }

        @Override
        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
            menu.setHeaderTitle("Selecione uma ação:");
            // Group 0, id 2, order 2. The id is what onMenu checks before reporting a delete.
            menu.add(0, 2, 2, "Excluir").setOnMenuItemClickListener(onMenu);
        }

        private final MenuItem.OnMenuItemClickListener onMenu = new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The clicked row is stored in the outer adapter's auditoria and numauditoria
                // fields as well as passed on.
                position = getAdapterPosition();
                auditoria = auditoriaList.get(position);
                numauditoria = txtnumauditoria.getText().toString();


                if(item.getItemId() == 2){
                    // For action 2 the audit number moves to the fourth argument and the third is
                    // "", the reverse of the plain-tap call.
                    mListener.onItemClick(itemView,position,"",txtnumauditoria.getText().toString(),
                            auditoria,2);
                }
                return true;
            }
        };

    }

    @NonNull
    @Override
    public RecycleAdapterAuditoria.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        View v = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.list_auditoria, parent, false);
        return new RecycleAdapterAuditoria.ViewHolder(v);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(RecycleAdapterAuditoria.ViewHolder holder, @SuppressLint("RecyclerView") int position) {

        holder.getAbsoluteAdapterPosition();
        Produto_model c = auditoriaList.get(position);
        String numauditoria = String.valueOf(c.getNumauditoria());

        // Every row that gets bound is marked selected. Nothing here sets it back to false.
        auditoriaList.get(position).setSelected(true);

        holder.txtnumauditoria.setText(numauditoria);
        holder.txtdtcadastro.setText(c.getDtemissao());
        holder.txttotprod.setText(c.getTOTPROD());



        // SITUACAO 1 means pending and gets a colour parsed from an eight-digit string. Any other
        // value, including 0 or 3, shows "Finalizada" with a colour resource.
        if (c.getSITUACAO() == 1) {
            holder.layoutStatus.setBackgroundColor(Color.parseColor("#c0ffbd21"));
            holder.txtsituacao.setText("Pendente");

        } else{
            holder.txtsituacao.setText("Finalizada");
            holder.layoutStatus.setBackgroundColor(holder.itemView.getResources().getColor(R.color.colorNavButton));
        }


    }
    /**
     * Text made only of whitespace counts as empty, so "  " gives false and " a " gives true.
     */
    public static boolean isValidText(String s) {
        return s != null && s.trim().length() > 0;
    }

    @Override
    public int getItemCount() {
        return auditoriaList.size();
    }

    /**
     * Same value as getItemCount.
     */
    public int getCount() {
        return auditoriaList.size();
    }

    /**
     * Only this row is reported as removed, so the rows below slide up with animation instead of a
     * full refresh.
     */
    public void remove(int position) {
        auditoriaList.remove(position);
        notifyItemRemoved(position);
    }

    public void remove(Cotacao_model cotacao ) {
        int position = auditoriaList.indexOf(cotacao);
        auditoriaList.remove(position);
        notifyItemRemoved(position);
    }
}
