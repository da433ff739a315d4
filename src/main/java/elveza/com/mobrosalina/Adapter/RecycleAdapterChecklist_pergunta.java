/*
 * Shows checklist questions in a RecyclerView and reports user actions on them to a
 * CustomItemClickListenerCheck. onBindViewHolder copies each Checklist_model's number, question,
 * group and status into a row and reveals the chips that match its scale and attachment flags. A
 * plain tap on a row and the row's "Ativar/Desativar" context-menu entry both call the same
 * onItemClick, told apart by condicao: 1 for the tap, 2 for the menu. The adapter keeps the
 * caller's list and reads it by position, so that list must not change without the adapter being
 * notified.
 */
package elveza.com.mobrosalina.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.Chip;

import java.util.List;

import elveza.com.mobrosalina.Model.Checklist_model;
import elveza.com.mobrosalina.R;

public  class RecycleAdapterChecklist_pergunta extends RecyclerView.Adapter<RecycleAdapterChecklist_pergunta.MyViewHolder> implements View.OnClickListener {
    Checklist_model pesquisa;
    private int position;
    View view;
    CustomItemClickListenerCheck mListener;
    Activity pActivity;
    Context context;
    /**
     * Overwritten with the position on every bind, so it only ever holds the last bound position.
     */
    int row_index = -1;
    String numpergunta;
    int condicao;
    private final int changeButtonStatusCallback = 0;
    private List<Checklist_model> perguntaList;
    int contagemselecionados = 0;


    public RecycleAdapterChecklist_pergunta(Activity pActivity,Context context, List<Checklist_model> concorrentes, CustomItemClickListenerCheck listener) {
        this.pActivity = pActivity;
        this.view = view;
        this.context = context;
        this.perguntaList = concorrentes;
        this.mListener = listener;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_checklist_pergunta, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        this.row_index = position;
        pesquisa = new Checklist_model();
        // pesquisa is shared by all rows and holds whichever model was bound or clicked last.
        pesquisa = perguntaList.get(position);
        holder.txtnumpergunta.setText(pesquisa.getNumpergunta());
        holder.txtpergunta.setText(pesquisa.getPergunta());
        holder.txtsetor.setText(pesquisa.getGrupo());
        // Only the exact string "1" reads as active; any other situacao value shows "Desativada".
        String descricao = pesquisa.getSituacao().equals("1") ?
                "Ativa" :
                        "Desativada";
        holder.txtsituacao.setText(descricao);

        // Chips are only ever made visible here and never hidden again. Because getItemViewType
        // gives every position its own type, a holder is only rebound to the same position, so the
        // chips shown still match its row.
        if(pesquisa.getEscalaavaliativa().equals("1")){
            holder.escolha1ava_esc.setVisibility(View.VISIBLE);
        }else if(pesquisa.getEscalaavaliativa().equals("2")){
            holder.escolha2ava_esc.setVisibility(View.VISIBLE);
        }else if(pesquisa.getEscalaavaliativa().equals("3")){
            holder.escolha3ava_esc.setVisibility(View.VISIBLE);
        }

        // The comment and image chips are checked separately, so both show when both are "S".
        if(pesquisa.getComentario().equals("S")){
            holder.escolha1com.setVisibility(View.VISIBLE);
        }
        if(pesquisa.getImagem().equals("S")){
            holder.escolha2com.setVisibility(View.VISIBLE);
        }


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                condicao = 1;
                // Reads the number back from the row's own txtcodpergunta, which bind filled with
                // getNumpergunta.
                TextView txtc = v.findViewById(R.id.txtcodpergunta);
                numpergunta = txtc.getText().toString();
                pesquisa = perguntaList.get(position);
                // position is the value captured at bind time, not a fresh adapter position.
                mListener.onItemClick(v,position, perguntaList.get(position),numpergunta,condicao);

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
    public void onViewRecycled(@NonNull RecycleAdapterChecklist_pergunta.MyViewHolder holder) {
        holder.itemView.setOnLongClickListener(null);
        super.onViewRecycled(holder);
    }

    @Override
    public int getItemCount() {
        return perguntaList.size();
    }

    public final int getChangeButtonStatusCallback() {
        return changeButtonStatusCallback;
    }

    /**
     * An item's id is its position, so ids shift whenever rows are inserted or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Each position is its own view type, so no holder is shared between positions and every row
     * is inflated once.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onClick(View v) {

    }



    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnCreateContextMenuListener {
        TextView txtsetor, txtpergunta, txtnumpergunta,txtsituacao;
        Chip escolha1com,escolha2com,escolha1ava_esc,escolha2ava_esc,escolha3ava_esc;
        ImageButton ib_menu;

        public MyViewHolder(View view) {
            super(view);
            txtnumpergunta = view.findViewById(R.id.txtcodpergunta);
            txtpergunta = view.findViewById(R.id.txtpergunta);
            txtsetor = view.findViewById(R.id.txtgrupo);
            txtsituacao = view.findViewById(R.id.txtsituacao);
            escolha1com = view.findViewById(R.id.escolha1com2);
            escolha2com = view.findViewById(R.id.escolha2com2);
            escolha1ava_esc = view.findViewById(R.id.escolha1ava);
            escolha2ava_esc = view.findViewById(R.id.escolha2ava);
            escolha3ava_esc = view.findViewById(R.id.escolha3ava);
            ib_menu = view.findViewById(R.id.ib_menu);
            // The root view and ib_menu both open the same context menu through this holder.
            view.setOnCreateContextMenuListener(this);
            ib_menu.setOnCreateContextMenuListener(this);
            // Must run after setOnCreateContextMenuListener, since that call marks ib_menu
            // long-clickable and this undoes it.
            disableLongClick();
        }


        private void disableLongClick() {

            ib_menu.setOnLongClickListener(null);
            ib_menu.setLongClickable(false);
        }
        @Override
        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
            menu.setHeaderTitle("Selecione uma ação:");
            // Item id 0 is the id onMenu checks before reporting the action.
            menu.add(0, 0, 0, "Ativar/Desativar").setOnMenuItemClickListener(onMenu);
        }

        private final MenuItem.OnMenuItemClickListener onMenu
                = new MenuItem.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {

                // getAdapterPosition gives the holder's position at the moment the menu item is
                // chosen; it also overwrites the adapter's position field.
                position = getAdapterPosition();
                pesquisa = perguntaList.get(position);
                String s = txtnumpergunta.getText().toString();

                if (item.getItemId() == 0) {
                    condicao = 2;
                    mListener.onItemClick(view, position, pesquisa,s,condicao);
                }
                return true;
            }
        };

    }

}
