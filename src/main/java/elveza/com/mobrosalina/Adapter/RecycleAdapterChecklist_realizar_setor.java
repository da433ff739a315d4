/*
 * Shows a flat list of checklist groups (sectors), each row filled with the group's local code and
 * name from a Checklist_model, and sends a tapped row to the CustomItemClickListenerCheck with its
 * model, the shown name and the shown code parsed as an int. The adapter keeps its own list, which
 * setfilter and resetList replace with a fresh copy before redrawing every row. The view holder
 * also builds a one-item context menu whose choice sets condicao to 2 and sends the same callback.
 * The fields pesquisa, setor and codsetor are shared scratch values that each bind, tap or menu
 * choice overwrites.
 */
package elveza.com.mobrosalina.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import elveza.com.mobrosalina.Model.Checklist_model;
import elveza.com.mobrosalina.R;

public class RecycleAdapterChecklist_realizar_setor extends RecyclerView.Adapter<RecycleAdapterChecklist_realizar_setor.MyViewHolder> {
    View view;
    MyViewHolder holder;
    Checklist_model pesquisa;
    Activity pActivity;
    private int position;
    Context context;
    CustomItemClickListenerCheck mListener;
    private List<Checklist_model> checkList;
    String setor;
    int codsetor, condicao;

    public RecycleAdapterChecklist_realizar_setor(Activity activity, Context context, List<Checklist_model> checkList, CustomItemClickListenerCheck customItemClickListener){
          pActivity=activity;
          view=view;
          this.context=context;
          this.checkList=checkList;
          this.mListener=customItemClickListener;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
     View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_checklist_grupo, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        holder.getAbsoluteAdapterPosition();
        // Reassigned on every bind, so after scrolling it holds the last bound row rather than the
        // tapped one; the click handler reads the row again for that reason.
        pesquisa = checkList.get(position);
        holder.txtcodgrupo.setText(pesquisa.getCodgrupoLocal());
        holder.txtgrupo.setText(pesquisa.getGrupo());

        // The lambda keeps the position from bind time, while the name and code are read from the
        // clicked view v, so they always match the text the row shows.
        holder.itemView.setOnClickListener(v -> {
            TextView txtgrupo = v.findViewById(R.id.txtgrupo);
            TextView txtcodgrupo = v.findViewById(R.id.txtcodgrupo);
            setor = txtgrupo.getText().toString();
            // A code text of "12" gives 12; an empty or non-numeric text makes Integer.valueOf
            // throw NumberFormatException.
            codsetor = Integer.valueOf(txtcodgrupo.getText().toString());

            pesquisa = checkList.get(position);

            mListener.onItemClick(v, position, pesquisa, setor, codsetor);
        });

        // Only the most recently bound holder is kept, and each bind replaces it.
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
        // The click listener is set again on every bind, so only the long-click listener is
        // cleared when a holder goes back to the pool.
        holder.itemView.setOnLongClickListener(null);
        super.onViewRecycled(holder);
    }

    public void setfilter(List<Checklist_model> checkList) {
        // Copying into a new ArrayList means later changes to the caller's list do not reach the
        // adapter until it is passed in again.
        this.checkList=new ArrayList<>();
       this.checkList.addAll( checkList);
        notifyDataSetChanged();
    }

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
        // Ids equal positions, so they change whenever rows are inserted or removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position is its own view type, so a holder is reused only for the same position;
        // onCreateViewHolder ignores viewType and always inflates the same layout.
        return position;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnCreateContextMenuListener {
        TextView txtgrupo, txtcodgrupo;
        ImageView iv_selected;
        int position = -1;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            txtcodgrupo = itemView.findViewById(R.id.txtcodgrupo);
            txtgrupo = itemView.findViewById(R.id.txtgrupo);
            iv_selected = itemView.findViewById(R.id.iv_selected);
            // The selection mark stays hidden on every row.
            iv_selected.setVisibility(View.GONE);
        }

        @Override
        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
            menu.setHeaderTitle("Selecione uma ação:");
            MenuItem ativardesativar = menu.add(0, 0, 0, "Ativar/Desativar");

            ativardesativar.setOnMenuItemClickListener(onMenu);

        }

        private final MenuItem.OnMenuItemClickListener onMenu = new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Taken when the menu item is clicked; while the holder is not bound this is
                // RecyclerView.NO_POSITION (-1), which checkList.get would reject.
                position = getAdapterPosition();

                pesquisa = checkList.get(position);
                setor = txtgrupo.getText().toString();
                codsetor = Integer.valueOf(txtcodgrupo.getText().toString());
                // Only item id 0 is handled, and true is returned for any id, so no other listener
                // receives the click.
                switch (item.getItemId()) {

                    case 0:
                        condicao = 2;
                        mListener.onItemClick(view, position, pesquisa, setor, codsetor);
                        break;


                }
                return true;
            }
        };
    }
}
