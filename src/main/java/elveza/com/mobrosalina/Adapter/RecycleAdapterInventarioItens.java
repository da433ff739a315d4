/*
 * Shows a read-only list of counted inventory items: product code, auxiliary code, description,
 * packaging, three quantities and count date. The constructor keeps the caller's list reference,
 * and getItemCount reads its current size. The adapter has no method that changes its data, so
 * after the shared list changes the caller must call one of the notify methods.
 */
package elveza.com.mobrosalina.Adapter;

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

public class RecycleAdapterInventarioItens extends RecyclerView.Adapter<RecycleAdapterInventarioItens.MyViewHolder> implements View.OnClickListener {

    private Context mContext;
    private List<Inventario_model> inventarioList;
    ProgressDialog dialog;
    View view;

    public RecycleAdapterInventarioItens(Context mContext, List<Inventario_model> inventarioList, View view) {
        this.mContext = mContext;
        this.inventarioList = inventarioList;
        this.view = view;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_inventario_winthor_itens, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Each row copies its fields straight from the model at this position, with no other
        // processing.
        Inventario_model itens = inventarioList.get(position);
        holder.txtcodprod.setText(itens.getCodprod());
        holder.txtcodauxiliar.setText(itens.getCodauxiliar());
        holder.txtdescricao.setText(itens.getDescricao());
        holder.txtemb.setText(itens.getEMBALAGEM());
        holder.txtqt1.setText(itens.getQT1());
        holder.txtqt2.setText(itens.getQT2());
        holder.txtqt3.setText(itens.getQT3());
        holder.txtdatacontagem.setText(itens.getDATACONT());
// The empty listener makes the row clickable, but a tap does nothing.
holder.itemView.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View v) {


    }
});
    }

    @Override
    public int getItemCount() {
        return inventarioList.size();
    }
    @Override
    public void onClick(View v) {

    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txtcodprod, txtemb, txtqt2, txtdatacontagem, txtdescricao, txtcodauxiliar, txtqt3, txtqt1;

        public MyViewHolder(View itemView) {
            super(itemView);
            txtcodprod = itemView.findViewById(R.id.txtcodprod);
            txtcodauxiliar = itemView.findViewById(R.id.txtcodauxiliar);
            txtemb = itemView.findViewById(R.id.txtemb);
            txtdescricao = itemView.findViewById(R.id.txtdescricao);
            txtdatacontagem = itemView.findViewById(R.id.txtdatacontagem);
            txtqt1 = itemView.findViewById(R.id.txtqt1);
            txtqt2 = itemView.findViewById(R.id.txtqt2);
            txtqt3 = itemView.findViewById(R.id.txtqt3);
        }
    }

}
