/*
 * Lists the users of an inventory by code and name and lets each row be toggled as selected, shown
 * by a colored background and a visible check image. The selection is kept as "0" or "1" in each
 * model's selecionado field. Every tap toggles the row and then reports its position and user code
 * to a CustomItemClickListenerConc. getItensSelecionados then builds a comma-separated list of the
 * codes of rows marked "1". Binding always clears a row's selection, so a row that scrolls out of
 * view and back appears unselected.
 */
package elveza.com.mobrosalina.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import elveza.com.mobrosalina.Model.Inventario_model;
import elveza.com.mobrosalina.R;

public class RecycleAdapterInventarioDesbloquear extends RecyclerView.Adapter<RecycleAdapterInventarioDesbloquear.MyViewHolder> implements View.OnClickListener {
    CustomItemClickListenerConc mListener;

    int condicao;

    /**
     * Always 0; only returned by getChangeButtonStatusCallback.
     */
    private final int changeButtonStatusCallback = 0;


    Context context;
    private List<Inventario_model> inventarioList;
    Inventario_model inventario;
    /**
     * row_index is overwritten with each bound position.
     */
    int row_index = -1, contagemselecionados = 0;
    String codfunc;
    /**
     * Separate from the bind positions; it changes only through setPosition.
     */
    private int position;
    View view;
    Activity pActivity;


    public RecycleAdapterInventarioDesbloquear(Activity pActivity, Context context, List<Inventario_model> inventarioList, CustomItemClickListenerConc mListener) {
        this.pActivity = pActivity;
        this.view = view;
        this.context = context;
        this.inventarioList = inventarioList;
        this.mListener = mListener;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_inventario_usuarios, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {


        // After any bind, row_index holds the last position bound.
        row_index = position;
        inventario = inventarioList.get(position);
        holder.txtcoduser.setText(inventario.getCodfunc());
        holder.txtusuario.setText(inventario.getNomefunc());
        holder.txtselecionado.setVisibility(View.INVISIBLE);
        holder.layoutStatus.setBackgroundColor(holder.itemView.getResources().getColor(R.color.white));
        holder.ib_menu.setVisibility(View.INVISIBLE);
        // Binding resets selection both on screen and in the model, so the two stay in agreement.
        inventarioList.get(position).setSelecionado("0");


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String selecionado = "0";
                condicao = -1;
                // Looked up inside the tapped row v, so the code and marker belong to that row.
                final TextView txtcoduser = (TextView) v.findViewById(R.id.txtcoduser);
                final TextView txtselecionado = (TextView) v.findViewById(R.id.txtselecionado);
                codfunc = txtcoduser.getText().toString();
                inventario = inventarioList.get(position);
                selecionado = inventario.getSelecionado();
                // alterna a seleção do item clicado
                if (selecionado.equals("0")) {
                    holder.layoutStatus.setBackgroundColor(holder.itemView.getResources().getColor(R.color.colorMenu));
                    holder.ib_menu.setVisibility(View.VISIBLE);
                    inventarioList.get(position).setSelecionado("1");
                    txtselecionado.setText("1");
                } else if (selecionado.equals("1")) {
                    holder.layoutStatus.setBackgroundColor(holder.itemView.getResources().getColor(R.color.white));
                    holder.ib_menu.setVisibility(View.INVISIBLE);
                    inventarioList.get(position).setSelecionado("0");
                    txtselecionado.setText("0");
                }
                // Called after the toggle, so the listener sees the new state if it calls
                // getItensSelecionados.
                mListener.onItemClick(v, position, codfunc);
            }
        });
    }

    public final int getChangeButtonStatusCallback() {
        return changeButtonStatusCallback;
    }


    public int getPosition() {
        return this.position;
    }

    /**
     * Returns "0" when nothing is selected, otherwise the codes in list order joined by commas,
     * e.g. rows with codes "12" and "34" give "12,34".
     */
    public String getItensSelecionados(){
    String codfuncSelecionados = "0";
        List<Inventario_model> selecionados = new ArrayList<>();
        for (Inventario_model inventario : inventarioList){
            if (inventario.getSelecionado().equals("1")){
                selecionados.add(inventario);
                // "0" is the starting value, so the first selected code replaces it instead of
                // being added after a comma.
                if (codfuncSelecionados.equals("0")){
                   codfuncSelecionados = inventario.getCodfunc();
                }
                else{
                    codfuncSelecionados += "," + inventario.getCodfunc();
                }
            }
        }
        return codfuncSelecionados ;
    }
    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public void onViewRecycled(MyViewHolder holder) {
        // Clears any long-click listener before the holder is reused for another row.
        holder.itemView.setOnLongClickListener(null);
        super.onViewRecycled(holder);
    }

    @Override
    public int getItemCount() {
        return inventarioList.size();
    }

    @Override
    public void onClick(View v) {

    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txtusuario, txtcoduser;
        TextView txtselecionado;
        ImageView ib_menu;
        ConstraintLayout layoutStatus;


        public MyViewHolder(View itemView) {
            super(itemView);
            txtcoduser = itemView.findViewById(R.id.txtcoduser);
            txtusuario = itemView.findViewById(R.id.txtusuario);
            ib_menu = itemView.findViewById(R.id.iv_selected);
            layoutStatus = itemView.findViewById(R.id.cv_icon);
            txtselecionado = itemView.findViewById(R.id.txtselecionado);

        }



    }
}
