/*
 * Lists checklist groups with code, name and an Ativo/Desativado status, and reports user actions
 * through CustomItemClickListenerCheck. A tap on a row sends condicao 1, and the single
 * context-menu entry Ativar/Desativar sends condicao 2. Both pass the row's Checklist_model and
 * the group name read from txtgrupo. The adapter-wide fields pesquisa, setor and condicao are
 * overwritten by every bind and click. setfilter and resetList swap in a copied list and redraw
 * everything.
 */
package elveza.com.mobrosalina.Adapter;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import elveza.com.mobrosalina.Control.DatabaseHelper;
import elveza.com.mobrosalina.Model.Checklist_model;
import elveza.com.mobrosalina.R;

public class RecycleAdapterChecklist_grupo extends RecyclerView.Adapter<RecycleAdapterChecklist_grupo.MyViewHolder> {

    Activity pActivity;
    View view;
    private int position;
    MyViewHolder holder;
    Context context;
    String setor;
    private DatabaseHelper banco;
    private SQLiteDatabase db;
    private List<Checklist_model> checkList;
    Checklist_model pesquisa;
    int condicao;
    CustomItemClickListenerCheck mListener;
    String acessoLocal;

    /**
     * Stores the caller's list directly; acessoLocal is never set by this constructor.
     */
    public RecycleAdapterChecklist_grupo(Activity pActivity, Context context, List<Checklist_model> checkList, CustomItemClickListenerCheck mListener) {
        this.view = view;
        this.context = context;
        this.pActivity = pActivity;
        this.checkList = checkList;
        this.mListener = mListener;

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View viewRoot = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_checklist_grupo_editar, parent, false);
        return new MyViewHolder(viewRoot);
    }


    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        int ajuste = holder.getAbsoluteAdapterPosition();
        pesquisa = checkList.get(position);
        holder.txtcodgrupo.setText(pesquisa.getCodgrupo());
        holder.txtgrupo.setText(pesquisa.getGrupo());
        // Only the exact string "1" counts as active. Any other value, including an empty one,
        // shows Desativado, and a null situacao throws.
        String situacao = pesquisa.getSituacao().equals("1") ? "Ativo" : "Desativado";
        holder.txtsituacao2.setText(situacao);

        // The tap handler uses the position bound here and reads the group name from the tapped
        // row's txtgrupo view.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                condicao = 1;
                TextView textView = (TextView) view.findViewById(R.id.txtgrupo);
                setor = textView.getText().toString();
                pesquisa = checkList.get(position);
                // Passes the adapter's view field rather than the tapped view.
                mListener.onItemClick(RecycleAdapterChecklist_grupo.this.view, position, pesquisa, setor, condicao);
            }
        });

        this.holder = holder;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public void onViewRecycled(@NonNull MyViewHolder holder) {
        holder.itemView.setOnLongClickListener(null);
        super.onViewRecycled(holder);
    }


    /**
     * Copies the given list into a new ArrayList, so the caller's list stays separate, then
     * redraws all rows.
     */
    public void setfilter(List<Checklist_model> listitem) {
        checkList = new ArrayList<>();
        checkList.addAll(listitem);
        notifyDataSetChanged();
    }

    /**
     * Does the same work as setfilter: it copies the list and then calls notifyDataSetChanged.
     */
    public void resetList(List<Checklist_model> checkList) {
        this.checkList = new ArrayList<>();
        this.checkList.addAll(checkList);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return checkList.size();
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position becomes its own view type, so a holder is only reused for the same row.
        return position;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnCreateContextMenuListener {

        TextView txtcodgrupo;
        TextView txtgrupo;
        TextView txtsituacao2;


        ImageButton ib_menu;
        int position = -1;

        /**
         * Each new holder opens a writable database into the adapter's shared banco and db fields
         * before it wires up the context menu.
         */
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            txtcodgrupo = (TextView) itemView.findViewById(R.id.txtcodgrupo);
            txtgrupo = (TextView) itemView.findViewById(R.id.txtgrupo);
            txtsituacao2 = (TextView) itemView.findViewById(R.id.txtsituacao2);
            ib_menu = (ImageButton) itemView.findViewById(R.id.ib_menu5);

            if (banco == null) {
                banco = new DatabaseHelper(context);
                db = banco.getWritableDatabase();
            }
            itemView.setOnCreateContextMenuListener(this);
            ib_menu.setOnCreateContextMenuListener(this);
            // This must follow the menu registration, which turns long-click on for ib_menu. The
            // row view itself stays long-clickable.
            disableLongClick();
        }

        private void disableLongClick() {
            ib_menu.setOnLongClickListener(null);
            ib_menu.setLongClickable(false);
        }

        @Override
        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
            menu.setHeaderTitle("Selecione uma ação:");
            // The single entry toggles the group's state. Its id 0 maps to condicao 2 in onMenu.
            MenuItem AtivarDesativar = menu.add(0, 0, 0, "Ativar/Desativar");
            AtivarDesativar.setOnMenuItemClickListener(onMenu);
        }

        private final MenuItem.OnMenuItemClickListener onMenu = new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Uses the position at the moment of the click and stores it in this holder's
                // position field, which shadows the adapter's.
                position = getAdapterPosition();
                pesquisa = checkList.get(position);
                setor = txtgrupo.getText().toString();
                switch (item.getItemId()) {
                    case 0:
                        condicao = 2;
                        mListener.onItemClick(view, position, pesquisa, setor, condicao);
                        break;

                }
                return true;
            }
        };


    }

}
