/*
 * Binds Equipamento_model rows into list_controle_despesa_setor_editar rows that show a code, a
 * description and an Ativo/Desativado label, and reports user actions through
 * CustomItemClickListenerEquip.onItemClick. A row tap reports condition 1 with the code shown in
 * the row. The row's "Ativar/Desativar" context menu item reports condition 2 with the same code.
 * The list is held by reference, and the fields pesquisa, position and condicao are shared by
 * binding and by the click handlers, so they hold only the values from the latest bind or click.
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

import java.util.List;

import elveza.com.mobrosalina.Model.Equipamento_model;
import elveza.com.mobrosalina.R;

public class RecycleAdapterControleDespesa_setor extends RecyclerView.Adapter<RecycleAdapterControleDespesa_setor.MyViewHolder> implements View.OnClickListener {

    private final int changeButtonStatusCallback = 0;
    View view;
    private List<Equipamento_model> setorList;
    Equipamento_model pesquisa;
    Context context;
    Activity pActivity;
    CustomItemClickListenerEquip mListener;
    private int position;
    String codsetor;
    int condicao;
    int row_index = -1;
    int contagemselecionados = 0;

    @NonNull
    public RecycleAdapterControleDespesa_setor.MyViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_controle_despesa_setor_editar, parent, false);
        RecycleAdapterControleDespesa_setor.MyViewHolder pvh = new RecycleAdapterControleDespesa_setor.MyViewHolder(itemView);
        return pvh;
    }

    @Override
    public void onBindViewHolder(@NonNull RecycleAdapterControleDespesa_setor.MyViewHolder holder, final int position) {
        // row_index and pesquisa are overwritten on every bind, so after scrolling they describe
        // the last row bound, not necessarily a row the user sees.
        row_index = position;
        pesquisa = new Equipamento_model();
        pesquisa = setorList.get(position);

        String situacao = "Ativo";
        // The shown code and the active rule depend on codEquipamento. With codEquipamento 7 the
        // row shows "7" and is Ativo only when situacao is "true". With codEquipamento 0 it shows
        // codsetor and is Ativo only when situacao is "S".
        if (pesquisa.getCodEquipamento() > 0) {
            holder.txtcodsetor.setText(String.valueOf(pesquisa.getCodEquipamento()));
            if (pesquisa.getSituacao().equals("true")) {
                situacao = "Ativo";
            } else {
                situacao = "Desativado";
            }
        } else {
            holder.txtcodsetor.setText(String.valueOf(pesquisa.getCodsetor()));
            if (pesquisa.getSituacao().equals("S")) {
                situacao = "Ativo";
            } else {
                situacao = "Desativado";
            }
        }

        holder.txtsetor.setText(pesquisa.getDescricao());
        holder.txtsituacao.setText(situacao);

        // The listener keeps the position from bind time, so a tap reports the index the row had
        // when it was last bound. The code is read back from txtcodgrupo, which is the same
        // TextView as txtcodsetor, so it is whichever code the bind chose.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                condicao = 1;
                TextView txtcodsetor = view.findViewById(R.id.txtcodgrupo);
                codsetor = txtcodsetor.getText().toString();
                pesquisa = setorList.get(position);
                mListener.onItemClick(view, position, setorList.get(position), codsetor, condicao);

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
    public void onViewRecycled(@NonNull final RecycleAdapterControleDespesa_setor.MyViewHolder holder) {
        holder.itemView.setOnLongClickListener(null);
        super.onViewRecycled(holder);
    }

    @Override
    public int getItemCount() {
        return setorList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public RecycleAdapterControleDespesa_setor(Activity pActivity, Context context, List<Equipamento_model> itens, final CustomItemClickListenerEquip listener) {

        this.pActivity = pActivity;
        this.view = view;
        this.context = context;
        this.setorList = itens;
        mListener = listener;

    }

    /**
     * Looks up the row views once and registers itself as the context menu creator for both the
     * row and the menu button, so a long press on either opens the same menu. The button itself
     * has long click turned off.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnCreateContextMenuListener {

        TextView txtcodsetor, txtsetor, txtsituacao;
        ImageButton ib_menu;

        public MyViewHolder(View itemView) {
            super(itemView);
            txtcodsetor = (TextView) itemView.findViewById(R.id.txtcodgrupo);
            txtsetor = (TextView) itemView.findViewById(R.id.txtgrupo);
            txtsituacao = (TextView) itemView.findViewById(R.id.txtsituacao);
            ib_menu = (ImageButton) itemView.findViewById(R.id.ib_menu5);
            itemView.setOnCreateContextMenuListener(this);
            ib_menu.setOnCreateContextMenuListener(this);
            disableLongClick();

        }

        private void disableLongClick() {
            ib_menu.setLongClickable(false);
            ib_menu.setOnLongClickListener(null);
        }

        @Override
        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
            menu.setHeaderTitle("Selecione uma ação:");
            MenuItem ativarDesativar = menu.add(0, 0, 0, "Ativar/Desativar");
            ativarDesativar.setOnMenuItemClickListener(onMenu);
        }

        /**
         * Finds the row with getAdapterPosition when the item is chosen and stores it in the
         * adapter's position field, which getPosition returns. It then sends condition 2 with the
         * text in txtcodsetor. Only item id 0 is added in onCreateContextMenu.
         */
        private final MenuItem.OnMenuItemClickListener onMenu = new MenuItem.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                position = getAdapterPosition();
                pesquisa = setorList.get(position);
                String numcad = txtcodsetor.getText().toString();
                switch (item.getItemId()) {
                    case 0:
                        condicao = 2;
                        mListener.onItemClick(view, position, pesquisa, numcad, condicao);
                        break;
                }
                return true;
            }
        };
    }

    public final int getChangeButtonStatusCallback() {
        return changeButtonStatusCallback;
    }

    @Override
    public void onClick(View v) {

    }
}
