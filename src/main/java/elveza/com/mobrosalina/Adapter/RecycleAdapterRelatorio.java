/*
 * Shows a list of reports by name and code and hands a tapped row's model and displayed code to
 * the CustomItemClickListenerRelatorio given at construction, with condicao -1. setfilter and
 * resetList both replace the shown list with a copy of the one passed and redraw every row. Every
 * position reports its own view type, and its id equals its position, so a holder is only reused
 * for the same position.
 */
package elveza.com.mobrosalina.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import elveza.com.mobrosalina.Model.Venda_model;
import elveza.com.mobrosalina.R;

public class RecycleAdapterRelatorio extends RecyclerView.Adapter<RecycleAdapterRelatorio.MyViewHolder> implements View.OnClickListener{

    private List<Venda_model> relatorioList;
    Activity pActivity;
    View view;
    Context context;
    private int position;
    /**
     * Holds the last holder passed to onBindViewHolder and is overwritten on every bind.
     */
    MyViewHolder holder;
    Venda_model relatorio ;
    CustomItemClickListenerRelatorio mListener;
    String numrelatorio;
    int condicao;

    //Guarda uma referência para as views dos layouts
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txtnomerelatorio,txtcodrelatorio;

        public MyViewHolder(View itemView) {
            super(itemView);
            txtnomerelatorio = (TextView) itemView.findViewById(R.id.txtnomerelatorio);
            txtcodrelatorio = (TextView) itemView.findViewById(R.id.txtcodrelatorio);

        } //end myviewholder

    }

    public RecycleAdapterRelatorio(Activity pActivity, Context context, List<Venda_model> relatorioList, CustomItemClickListenerRelatorio mListener) {
        this.pActivity = pActivity;
        this.view = view;
        this.context = context;
        this.relatorioList = relatorioList;
        this.mListener = mListener;

    }
    /**
     * Copies the filtered items into a new ArrayList before redrawing, so the caller can keep
     * changing its own list.
     */
    public void setfilter(List<Venda_model> filterpesquisa) {

        relatorioList = new ArrayList<>();
        relatorioList.addAll(filterpesquisa);
        notifyDataSetChanged();
    }




    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View  v = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.list_relatorio, parent, false);
        MyViewHolder holder = new MyViewHolder(v);
        return holder;
    }

    public void onBindViewHolder(final MyViewHolder holder , final int position) {

        holder.getAbsoluteAdapterPosition();
        relatorio = relatorioList.get(position);
        holder.txtnomerelatorio.setText(relatorio.getNOMERELATORIO());
        holder.txtcodrelatorio.setText(relatorio.getCODRELATORIO());

        // A new listener is attached on every bind and captures that bind's position, which is
        // then used to look up the tapped report.
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                condicao = -1;
                TextView txtnumrelatorio = (TextView) view.findViewById(R.id.txtcodrelatorio);
                // The code sent to the listener is the text of txtcodrelatorio, which was filled
                // from getCODRELATORIO.
                numrelatorio = txtnumrelatorio.getText().toString();
                relatorio = relatorioList.get(position);
                mListener.onItemClick(view, position,relatorio,numrelatorio,condicao);

            }
        });

        this.holder = holder;
    }

    @Override
    public void onViewRecycled(MyViewHolder holder){
        holder.itemView.setOnLongClickListener(null);
        super.onViewRecycled(holder);
    }

    @Override
    public int getItemCount() {
        return relatorioList.size();

    }

    @Override
    public void onClick(View view) {

    }

    public int getPosition() {
        return position;
    }



    public void setPosition(int position) {
        this.position = position;
    }

    public void resetList(List<Venda_model> list) {

        relatorioList = new ArrayList<>();
        relatorioList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }


}
