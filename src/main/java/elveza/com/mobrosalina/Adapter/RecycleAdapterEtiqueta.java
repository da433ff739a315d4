/*
 * Shows filter buttons as cards with one active choice. Each Produto_model row carries a label
 * (getBotao), a caption and a "0"/"1" selecionado flag, which is stored in the model and mirrored
 * in a hidden TextView. A tap first flips the tapped card. filtrar then sets every row's flag by
 * comparing its label with the tapped one and rebinds the whole list, and only after that is the
 * tap reported to a CustomItemClickListenerProd with the tapped label. The list belongs to the
 * caller and is changed in place.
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

import java.util.List;

import elveza.com.mobrosalina.Model.Produto_model;
import elveza.com.mobrosalina.R;

public class RecycleAdapterEtiqueta extends RecyclerView.Adapter<RecycleAdapterEtiqueta.MyViewHolder> implements View.OnClickListener{

    CustomItemClickListenerProd mListener;
    Activity pActivity;
    View view;
    String filtro;
    private List<Produto_model> filtroList;
    private final int changeButtonStatusCallback = 0;
    private int position;
    Produto_model pesquisa;
    int row_index = -1;
    int condicao;
    Context context;

    int contagemselecionados = 0;

    public RecycleAdapterEtiqueta(  Activity activity, Context context, List<Produto_model> arrayConcorrente, CustomItemClickListenerProd listener) {

        pActivity = activity;
        this.view = view;
        this.context = context;
        filtroList = arrayConcorrente;
        mListener = listener;
    }

    @Override
    public RecycleAdapterEtiqueta.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_etiquetas, parent, false);

        return new RecycleAdapterEtiqueta.MyViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(final RecycleAdapterEtiqueta.MyViewHolder holder, final int position) {

        row_index = position;

        pesquisa = new Produto_model();
        pesquisa = filtroList.get(position);


        holder.txtfiltro.setText(pesquisa.getBotao());
        holder.txtlegenda.setText(pesquisa.getDescBotao());

        // The flag text is kept in an invisible view because the click handler reads the selection
        // state back from the clicked view, not from the model.
        holder.txtselecionado.setVisibility(View.INVISIBLE);

        holder.txtselecionado.setText(pesquisa.getSelecionado());
        // This GONE stays only when the flag is neither "0" nor "1"; a null flag would throw at
        // equals below.
        holder.ib_menu.setVisibility(View.GONE);

        if(pesquisa.getSelecionado().equals("0")){

            holder.layoutStatus.setBackgroundColor(holder.itemView.getResources().getColor(R.color.colorPrimary));
            holder.ib_menu.setVisibility(View.INVISIBLE);
            holder.txtselecionado.setText("0");

        }else if(pesquisa.getSelecionado().equals("1")){

            holder.layoutStatus.setBackgroundColor(holder.itemView.getResources().getColor(R.color.colorPrimaryDark));
            holder.ib_menu.setVisibility(View.VISIBLE);
            holder.txtselecionado.setText("1");
        }

            // The lambda looks up views from the clicked view, which is this row's itemView, so
            // txtfiltro and txtselecionado are the same views the holder holds.
            holder.itemView.setOnClickListener(view -> {

                condicao = -1;
                TextView txttp = view.findViewById(R.id.txtfiltro);
                TextView txtselecionado = view.findViewById(R.id.txtselecionado);

                filtro = txttp.getText().toString();
                final String selecionado = txtselecionado.getText().toString();
                pesquisa = filtroList.get(position);

                // filtrar overrides this toggle, because the tapped row's label always equals
                // filtro and the row ends as "1". For example, with B selected, tapping B sets it
                // to "0" here and filtrar sets it back to "1", while tapping C leaves only C at
                // "1".
                if(selecionado.equals("0")){

                    holder.layoutStatus.setBackgroundColor(holder.itemView.getResources().getColor(R.color.colorPrimaryDark));
                    holder.ib_menu.setVisibility(View.VISIBLE);

                    filtroList.get(position).setSelecionado("1");
                    txtselecionado.setText("1");

                }else if(selecionado.equals("1")){

                    holder.layoutStatus.setBackgroundColor(holder.itemView.getResources().getColor(R.color.colorPrimary));
                    holder.ib_menu.setVisibility(View.INVISIBLE);

                    filtroList.get(position).setSelecionado("0");
                    txtselecionado.setText("0");
                }

                // filtrar runs before the callback so the listener sees the list with its final
                // flags.
                filtrar();
                mListener.onItemClick(view, position, filtroList.get(position), filtro, 0);

            });
    }
    /**
     * Sets "1" on every row whose label equals filtro and "0" on all others, so rows that share
     * the tapped label are all selected. It then rebinds every row and always returns true.
     */
    public boolean filtrar(){

        for(int i = 0; i < filtroList.size(); i++){

            if(filtroList.get(i).getBotao().equals(filtro)){
                filtroList.get(i).setSelecionado("1");
            }else{
                filtroList.get(i).setSelecionado("0");
            }

        }
        notifyDataSetChanged();
        return true;

    }
    public int getPosition()
    {
        return position;
    }

    public void setPosition(int position)
    {
        this.position = position;
    }
    /**
     * Clears any long-click listener before the holder is reused.
     */
    @Override
    public void onViewRecycled(RecycleAdapterEtiqueta.MyViewHolder holder) {
        holder.itemView.setOnLongClickListener(null);
        super.onViewRecycled(holder);
    }

    @Override
    public int getItemCount() {

        return filtroList.size();
    }

    public final int getChangeButtonStatusCallback() {
        return changeButtonStatusCallback;
    }

    /**
     * The ids are the positions themselves, so an item's id changes when it moves.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Using the position as the view type gives every row its own type, so a holder is only reused
     * for the same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }


    @Override
    public void onClick(View v) {

    }

    public class MyViewHolder extends RecyclerView.ViewHolder{

        TextView txtfiltro, txtlegenda, txtselecionado;
        ImageView ib_menu;
        ConstraintLayout layoutStatus;

        public MyViewHolder(View itemView) {
            super(itemView);

            txtfiltro = itemView.findViewById(R.id.txtfiltro);
            txtlegenda = itemView.findViewById(R.id.txtlegenda);

            ib_menu = itemView.findViewById(R.id.iv_selected);

            layoutStatus = itemView.findViewById(R.id.relativeLayout13);

            txtselecionado = itemView.findViewById(R.id.txtselecionado);

            }

    }
}
