/*
 * Shows one row per inventory record with its description and employee quantity, and reports a row
 * tap to the listener passed in at construction. The adapter renders the caller's list directly,
 * so it must not be null. The tap handler sends the position, the model, the description as shown
 * on screen and a fixed flag of 1. `RecycleItemClick` lets a screen implement a single
 * five-argument `onClick` instead of the base listener method.
 */
package elveza.com.mobrosalina.Adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import elveza.com.mobrosalina.Model.Inventario_model;
import elveza.com.mobrosalina.R;

public class RecycleAdapterInventarioValidar extends RecyclerView.Adapter<RecycleAdapterInventarioValidar.MyViewHolder> implements View.OnClickListener {
    /**
     * The default `onItemClick` forwards its arguments unchanged. So the adapter's
     * `mListener.onItemClick` call arrives here with the row's description text as `tipo` and the
     * constant 1 as `liberado`.
     */
    public interface RecycleItemClick extends CustomItemClickListenerInvent {
        void onClick(View caller, int position, Inventario_model inventario, String tipo, int liberado);

        @Override
        default void onItemClick(View v, int position, Inventario_model inventario, String status, int numinvent) {
            onClick(v, position, inventario, status, numinvent);
        }
    }

    private Context context;
    private Activity pActivity;
    private int position;
    private List<Inventario_model> inventarioList;
    String codf;
    CustomItemClickListenerInvent mListener;
    ProgressDialog dialog;
    String somaqt1;
    String somaqt2;
    String codfunc;
    String  numinvent;


    public RecycleAdapterInventarioValidar(Context context, Activity pActivity, List<Inventario_model> inventarioList,String codfunc, CustomItemClickListenerInvent listener) {
        this.pActivity = pActivity;
        this.context = context;
        this.inventarioList = inventarioList;
        this.mListener = listener;
        codf=codf;
        this.codfunc = codfunc;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_inventario_validar, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        // `position` and `inventario` are captured as finals for the click handler. A tap
        // therefore reports the index and model from when this row was last bound.
        final Inventario_model inventario = inventarioList.get(position);
        holder.txtdescricao.setText(inventario.getDescricao());
        holder.txtqt.setText(inventario.getQtfunc());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read back from the row's view, which was filled from
                // `getDescricao()` during this same bind.
                String descr = holder.txtdescricao.getText().toString();
                mListener.onItemClick(v, position, inventario, descr, 1);

            }
        });

    }

    /**
     * Returns true only for non-null text with at least one non-whitespace character. For example,
     * "  " gives false and " a " gives true.
     */
    public static boolean isValidText(String strText) {
        return ((null != strText) && strText.trim().length() > 0);
    }

    @Override
    public int getItemCount() {

        return inventarioList.size();
    }

    @Override
    public void onClick(View view) {

    }

    public class MyViewHolder extends RecyclerView.ViewHolder{

        TextView txtdescricao;
        TextView txtqt;

        public MyViewHolder(View itemView) {
            super(itemView);

            txtdescricao =  itemView.findViewById(R.id.txtdescricao);
            txtqt = itemView.findViewById(R.id.txtqt);
        }
    }

}
