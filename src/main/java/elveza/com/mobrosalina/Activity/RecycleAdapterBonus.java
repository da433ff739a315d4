/*
 * Shows a list of Bonus_model rows using the list_bonus layout. Each row is coloured by comparing
 * its quantity with its getQtnf value. Tapping a row copies its auxiliary code into
 * Bonus.txtCodbarras and shows its description in a toast. The adapter keeps the list reference
 * passed to the constructor, so later changes to that list show up once the adapter is notified.
 */
package elveza.com.mobrosalina.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import elveza.com.mobrosalina.Model.Bonus_model;
import elveza.com.mobrosalina.R;

public class RecycleAdapterBonus extends RecyclerView.Adapter<RecycleAdapterBonus.MyViewHolder> implements View.OnClickListener {

    private Context mContext;
    private List<Bonus_model> bonusList;
    View view;
    ProgressDialog dialog;

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView txtdescricao, txtcodprod, txtcodauxiliar, txtvalidade, txtunid, txtquant;

        public MyViewHolder(View view) {

            super(view);
            txtdescricao = view.findViewById(R.id.txtdescricao);
            txtcodprod = view.findViewById(R.id.txtcodprod);
            txtcodauxiliar = view.findViewById(R.id.txtcodaux);
            txtvalidade = view.findViewById(R.id.txtvalidade);
            txtunid = view.findViewById(R.id.txtunid);
            txtquant = view.findViewById(R.id.txt_quant);
        }
    }

    public RecycleAdapterBonus(Context mContext, List<Bonus_model> bonusList) {
        this.mContext = mContext;
        this.bonusList = bonusList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_bonus, parent, false);

        return new MyViewHolder(itemView);

    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        // Every field of the row is rebound on each call, because holders are reused for other
        // positions while scrolling.
        Bonus_model bonus_model = bonusList.get(position);
        holder.txtdescricao.setText(bonus_model.getDescricao());
        holder.txtcodprod.setText(bonus_model.getCodProd());
        holder.txtcodauxiliar.setText(bonus_model.getCodAuxiliar());
        holder.txtvalidade.setText(bonus_model.getValidade());
        holder.txtunid.setText(bonus_model.getEmbalagem());
        holder.txtquant.setText(bonus_model.getQuant());

        // Red when either quantity is missing or they differ
        if ((bonusList.get(position).getQtnf() == null) | (bonusList.get(position).getQuant() == null)) {

            holder.itemView.setBackgroundColor(Color.RED);

        } else {

            if (!bonusList.get(position).getQuant().equals(bonusList.get(position).getQtnf())) {
                holder.itemView.setBackgroundColor(Color.RED);

            } else {
                // White has to be set explicitly, or a recycled holder would keep the red from a
                // mismatched row it showed before.
                holder.itemView.setBackgroundColor(Color.WHITE);
            }
        }

        // The listener captures the position from bind time and writes to the static txtCodbarras
        // field on Bonus.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bonus.txtCodbarras.setText(bonusList.get(position).getCodAuxiliar());

                Toast.makeText(mContext, bonusList.get(position).getDescricao(), Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count comes straight from the shared list, so a null list fails here.
        return bonusList.size();
    }

    @Override
    public void onClick(View v) {
    }
}
