/*
 * Lists equipment rows showing code, description, sector and an Ativo/Desativado label that
 * depends on whether an exclusion date exists. A plain tap sends the row's model and code text to
 * CustomItemClickListenerEquip with condicao 1. A long press on the row opens a one-item context
 * menu that sends the same data with condicao 2, so the listener can tell the two actions apart.
 * The adapter works directly on the list the caller supplies.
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

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import elveza.com.mobrosalina.Model.Equipamento_model;
import elveza.com.mobrosalina.R;

public class RecycleAdapterControleDespesa_equip extends RecyclerView.Adapter<RecycleAdapterControleDespesa_equip.MyViewHolder> implements View.OnClickListener {
    private List<Equipamento_model> equipamentoList;
    View view;
    private int position;
    Equipamento_model pesquisa;
    Context context;
    Activity pActivity;
    private final int changeButtonStatusCallback = 0;
    int row_index = -1;
    int condicao;
    int contagemselecionados = 0;
    String codequipamento;
    CustomItemClickListenerEquip mListener;

    public int getPosition() { return position; }
    public void setPosition(int position) { this.position = position; }
    @Override
    public void onViewRecycled(MyViewHolder holder) {
        holder.itemView.setOnLongClickListener(null);
        super.onViewRecycled(holder);
    }
    public RecycleAdapterControleDespesa_equip(Activity activity, Context ctx, List<Equipamento_model> concorrente, CustomItemClickListenerEquip listener) {
        this.pActivity = activity;
        this.view = view;
        this.context = ctx;
        // Keeps the caller's list reference; nothing here copies or filters it.
        this.equipamentoList = concorrente;
        mListener = listener;
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_controle_despesa_equipamento, viewGroup, false);
        return new MyViewHolder(view);
    }
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        row_index = position;
        pesquisa = new Equipamento_model();
        pesquisa = equipamentoList.get(position);
        holder.txtcodequipamento.setText(String.valueOf(pesquisa.getCodEquipamento()));
        holder.txtequipamento.setText(pesquisa.getDescricao());
        holder.txtsetor.setText(pesquisa.getSetor());
        // A null exclusion date means the equipment is active; any non-null date shows it as
        // deactivated.
        String situacao = "";
        if(pesquisa.getDtExclusao()==null){
            situacao = "Ativo";
        }else{
            situacao = "Desativado";
        }
        holder.txtsituacao.setText(situacao);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 1 marks a plain tap; the context menu sends 2.
                condicao =1;
                // Reads back the code that bind wrote with String.valueOf(getCodEquipamento()).
                TextView txtcod = v.findViewById(R.id.txtcodequipamento) ;
                codequipamento = txtcod.getText().toString();
                pesquisa = equipamentoList.get(position);

                // Sends the live list element at the bound position rather than the shared
                // pesquisa field.
                mListener.onItemClick(v, position, equipamentoList.get(position), codequipamento, condicao);

            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public int getItemViewType(int position) { return position; }

    @Override
    public long getItemId(int position) { return position; }
    @Override
    public int getItemCount() {
        return equipamentoList.size();
    }

    public final int getChangeButtonStatusCallback() { return changeButtonStatusCallback; }

    /*------------------------------------------------ ViewHolder ---------------------------------------------------*/
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnCreateContextMenuListener{
        TextView txtcodequipamento,txtequipamento, txtsetor, txtsituacao;
        ImageButton ib_menu;

        private final MenuItem.OnMenuItemClickListener onMenu = new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // This holder has no position field, so this writes the adapter's position. A
                // holder that is no longer bound yields -1, and get then throws.
                position = getAdapterPosition();
                pesquisa = equipamentoList.get(position);
                String num = txtcodequipamento.getText().toString();
                // Case 0 matches the single item id 0 added in onCreateContextMenu.
                switch (item.getItemId()) {
                    case 0:
                        condicao = 2;
                        mListener.onItemClick(itemView, position, pesquisa, num, condicao);
                        break;
                }
                return true;
            }
        };
        public MyViewHolder(final View itemView) {
            super(itemView);
            this.txtcodequipamento = itemView.findViewById(R.id.txtcodequipamento);
            this.txtequipamento = itemView.findViewById(R.id.txtequipamento);
            this.txtsetor = itemView.findViewById(R.id.txtgrupo);
            this.txtsituacao = itemView.findViewById(R.id.txtsituacao);
            this.ib_menu = itemView.findViewById(R.id.ib_menu);
            // A long press on the row opens the context menu built below.
            itemView.setOnCreateContextMenuListener(this);
            ib_menu.setOnCreateContextMenuListener(this);
            // Runs after the menu listener is registered, since registering it makes the button
            // long-clickable; afterwards the button itself no longer opens the menu by long press.
            disableLongClick();
        }
        private void disableLongClick(){
            ib_menu.setLongClickable(false);
            ib_menu.setOnLongClickListener(null);
        }
        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
            menu.setHeaderTitle("Selecione uma ação:");
            // Group 0, id 0, order 0: the id is what routes the choice into case 0 above.
            menu.add(0, 0, 0, "Ativar/Desativar").setOnMenuItemClickListener(onMenu);
        }
    }
}
