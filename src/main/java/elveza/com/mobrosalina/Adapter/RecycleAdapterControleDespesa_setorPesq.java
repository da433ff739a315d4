/*
 * Shows the same rows as a selectable list. Tapping a row toggles its selection, which is kept
 * both in the model's selecionado field ("1" or "0") and in the row's txtselecionado text,
 * recolors the status area, and shows or hides the menu button. Every tap is reported to
 * CustomItemClickListenerEquip with condition 1 and an empty code. The context menu reports
 * condition 2 with the shown code. getItensSelecionados walks the whole list and joins the
 * selected rows' codes with commas. Because the list is held by reference, selection flags are
 * written into the caller's models.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import elveza.com.mobrosalina.Model.Equipamento_model;
import elveza.com.mobrosalina.R;

public class RecycleAdapterControleDespesa_setorPesq extends RecyclerView.Adapter<RecycleAdapterControleDespesa_setorPesq.MyViewHolder> implements View.OnClickListener {

    private final int changeButtonStatusCallback = 0;
    View view;
    private List<Equipamento_model> setorList;
    Equipamento_model pesquisa;
    Context context;
    Activity pActivity;
    CustomItemClickListenerEquip mListener;
    private int position;
    String codsetor, situacao;
    int condicao;
    int row_index = -1;
    /**
     * Running count changed by +1 on each selecting tap and -1 on each deselecting tap.
     */
    int contagemselecionados = 0;

    @NonNull
    public RecycleAdapterControleDespesa_setorPesq.MyViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_controle_despesa_setor_editar, parent, false);
        RecycleAdapterControleDespesa_setorPesq.MyViewHolder pvh = new RecycleAdapterControleDespesa_setorPesq.MyViewHolder(itemView);
        return pvh;
    }

    @Override
    public void onBindViewHolder(@NonNull RecycleAdapterControleDespesa_setorPesq.MyViewHolder holder, final int position) {
        row_index = position;
        pesquisa = new Equipamento_model();
        pesquisa = setorList.get(position);

        // situacao is a field here, shared with the click handler. Rule: codEquipamento 5 with
        // situacao "true" shows "5 / Ativo"; codEquipamento 0 with codsetor 12 and situacao "N"
        // shows "12 / Desativado".
        situacao = "Ativo";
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

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // condicao is set to -1 here, while the listener call at the end passes the
                // literal 1.
                condicao = -1;
                TextView txtcodsetor2 = view.findViewById(R.id.txtnumpergunta);
                TextView txtselecionado = view.findViewById(R.id.txtselecionado);
                codsetor = txtcodsetor2.getText().toString();
                // The selection state is read from the row's txtselecionado text, not from the
                // model, so the text and the model flag must agree. Each branch below updates both
                // together.
                String selecao = txtselecionado.getText().toString();

                pesquisa = setorList.get(position);
                // Selecting sets the colorPrimary background, refreshes the code and label with
                // the same rule as binding, shows the menu button, sets the model and the text to
                // "1", and adds one to the count. For example, a fresh row with text "0" becomes
                // "1" and the count goes from 0 to 1.
                if (selecao.equals("0")) {

                    holder.layoutStatus.setBackgroundColor(holder.itemView.getResources().getColor(R.color.colorPrimary));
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

                    holder.ib_menu.setVisibility(View.VISIBLE);
                    setorList.get(position).setSelecionado("1");
                    txtselecionado.setText("1");
                    contagemselecionados += 1;

                } else if (selecao.equals("1")) {

                    // Deselecting mirrors the branch above: white background, hidden menu button,
                    // flag back to "0", count down by one. Text other than "0" or "1" changes
                    // nothing here but is still reported below.
                    holder.layoutStatus.setBackgroundColor(holder.itemView.getResources().getColor(R.color.white));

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

                    holder.ib_menu.setVisibility(View.INVISIBLE);
                    setorList.get(position).setSelecionado("0");
                    txtselecionado.setText("0");
                    contagemselecionados -= 1;

                }
                // Runs after every tap, whichever branch ran, with the bind-time position and the
                // model at that index.
                mListener.onItemClick(view, position, setorList.get(position), "", 1);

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
    public void onViewRecycled(@NonNull final RecycleAdapterControleDespesa_setorPesq.MyViewHolder holder) {
        // Drops the row's long-click listener before the holder is returned to the pool.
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
        // One view type per index, so holders are never shared between positions.
        return position;
    }

    /**
     * Collects codsetor (never codEquipamento) of rows whose flag is "1", in list order. The start
     * value "0" is also the result when nothing is selected. With rows of codsetor 3 and 8
     * selected, the first match replaces "0" with "3" and the second appends ",8", giving "3,8".
     */
    public String getItensSelecionados() {
        String itensEditar = "0";
        List<Equipamento_model> itensMarcados = new ArrayList<>();
        for (Equipamento_model cl : setorList) {
            if (cl.getSelecionado().equals("1")) {
                itensMarcados.add(cl);
                if (itensEditar.equals("0")) {
                    itensEditar = String.valueOf(cl.getCodsetor());
                } else {
                    itensEditar = itensEditar + "," + cl.getCodsetor();
                }
            }
        }
        return itensEditar;
    }

    public RecycleAdapterControleDespesa_setorPesq(Activity pActivity, Context context, List<Equipamento_model> itens, final CustomItemClickListenerEquip listener) {

        this.pActivity = pActivity;
        this.view = view;
        this.context = context;
        this.setorList = itens;
        mListener = listener;

    }

    /**
     * Besides the text views, keeps layoutStatus (cv_icon) for the selection color and ib_menu,
     * whose visibility follows the selection.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnCreateContextMenuListener {

        TextView txtcodsetor, txtsetor, txtsituacao,txtselecionado;
        ImageButton ib_menu;
        ConstraintLayout layoutStatus;

        public MyViewHolder(View itemView) {
            super(itemView);
            txtcodsetor = (TextView) itemView.findViewById(R.id.txtcodgrupo);
            txtsetor = (TextView) itemView.findViewById(R.id.txtgrupo);
            txtsituacao = (TextView) itemView.findViewById(R.id.txtsituacao);
            layoutStatus = (ConstraintLayout) itemView.findViewById(R.id.cv_icon);
            txtselecionado = (TextView) itemView.findViewById(R.id.txtselecionado);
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
         * Resolves the row with getAdapterPosition when the item is chosen, stores it in the
         * adapter's position field, and sends condition 2 with the code currently shown in
         * txtcodsetor. Only item id 0 exists.
         */
        private final MenuItem.OnMenuItemClickListener onMenu = new MenuItem.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                position = getAdapterPosition();
                pesquisa = setorList.get(position);
                String codsetor = txtcodsetor.getText().toString();
                switch (item.getItemId()) {
                    case 0:
                        condicao = 2;
                        mListener.onItemClick(view, position, pesquisa, codsetor, condicao);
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
