/*
 * Lists Contagem_model rows with read-only product values and one editable field, t_pfuturo. A
 * non-empty value typed there is saved into the row's model and reported to mListener with code 1,
 * both when the editor action fires and when the field loses focus. Tapping the row reports code 2
 * with the field's current text. The adapter keeps the most recently bound holder, which setfilter
 * focuses before the list is replaced and redrawn.
 */
package elveza.com.mobrosalina.Adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import elveza.com.mobrosalina.Model.Contagem_model;
import elveza.com.mobrosalina.R;

public class RecycleAdapterRateioItens extends RecyclerView.Adapter<RecycleAdapterRateioItens.MyViewHolder> implements View.OnClickListener{

    private List<Contagem_model> rateioList;
    View view;
    ProgressDialog dialog;
    /**
     * Holder from the most recent onBindViewHolder call. With many rows this is only the last row
     * bound, not necessarily a visible or focused one, and it stays null until the first bind.
     */
    MyViewHolder holder;

    private Context mContext;
    CustomItemClickListenerRupI mListener;

    public RecycleAdapterRateioItens(Context mContext, List<Contagem_model> rateioList, CustomItemClickListenerRupI listener) {
        this.mContext = mContext;
        this.rateioList = rateioList;
        this.mListener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_rateio_itens, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        final Contagem_model rateio = rateioList.get(position);

        holder.txtcodprod.setText(rateio.getCodProd());
        holder.txtcodauxiliar.setText(rateio.getCodAuxiliar());
        holder.txtdescricao.setText(rateio.getDescricao());
        holder.txtperc.setText(rateio.getPerc());
        holder.txtpeso.setText(rateio.getQuantunit());
        holder.txtvlcusto.setText(rateio.getCustounit());
        holder.txtmargem.setText(rateio.getMargem());
        holder.txtpreco.setText(rateio.getPRECO());
        holder.t_pfuturo.setText(rateio.getPfuturo());
        // Gaining focus selects all of the text, so typing replaces the old price.
        holder.t_pfuturo.setSelectAllOnFocus(true);

        holder.t_pfuturo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refocusing re-triggers select-all; otherwise the focus is toggled off
                if (holder.t_pfuturo.isFocused()) {
                    holder.t_pfuturo.clearFocus();
                    holder.t_pfuturo.requestFocus();
                    // A reversed range from the end back to 0 selects the whole text: for "12,50"
                    // the call is setSelection(5, 0), covering all five characters.
                    holder.t_pfuturo.setSelection(holder.t_pfuturo.getText().length(), 0);
                } else {
                    holder.t_pfuturo.requestFocus();
                    holder.t_pfuturo.clearFocus();
                }
            }

        });

        holder.t_pfuturo.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String pfuturo = holder.t_pfuturo.getText().toString();

                // Empty text is ignored silently: the model keeps its old value and no callback is
                // made.
                if(!pfuturo.equals("")) {
                    rateioList.get(position);
                    // rateio is the item captured at bind time. The callback looks the item up
                    // again by position, which gives the same object unless the list changed since
                    // the bind.
                    rateio.setPfuturo(pfuturo);
                    mListener.onItemClick(v, position, 1, rateioList.get(position), pfuturo);
                }
                return false;
            }
        });




        // Losing focus saves the text too, so leaving the field without pressing the editor action
        // still stores the price, unless a new list (setfilter) no longer has this row's item here.
        holder.t_pfuturo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {

                if(!hasFocus) {
                    String pfuturo = holder.t_pfuturo.getText().toString();
                    // Example: for a row bound at position 3 whose item now sits at index 0 of a
                    // new list, indexOf returns 0. If the item is gone it returns -1. Either way
                    // nothing is saved or reported.
                    if(!pfuturo.equals("") && rateioList.indexOf(rateio) == position) {
                        rateioList.get(position);
                        rateio.setPfuturo(pfuturo);

                        // Together with the editor action above, one edit can report code 1 twice
                        // with the same text: once on the action and once when focus leaves.
                        mListener.onItemClick(view, position, 1, rateioList.get(position), pfuturo);

                    }
                }
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The tap sends whatever text the field shows, even empty, with code 2, and does
                // not store it in the model.
                String pfuturo = holder.t_pfuturo.getText().toString();

                mListener.onItemClick(v, position, 2, rateioList.get(position), pfuturo);

            }
        });
        this.holder = holder;

    }


    @Override
    public void onClick(View v) {

    }
    /**
     * rateioList is replaced before focus is requested. If moving focus makes another row's field
     * lose focus, that row's handler checks indexOf against the new list. With no row bound yet,
     * holder is null and the focus step is skipped.
     */
    public void setfilter(List<Contagem_model> listitem) {
        rateioList = new ArrayList<>();
        rateioList.addAll(listitem);
        if(holder !=null)
            holder.t_pfuturo.requestFocus();
        notifyDataSetChanged();
    }

    /**
     * Same copy as setfilter, without the focus request.
     */
    public void resetList(List<Contagem_model> listitem) {
        rateioList = new ArrayList<>();
        rateioList.addAll(listitem);
        notifyDataSetChanged();
    }



    @Override
    public int getItemCount() {
        return rateioList.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView txtcodprod, txtcodauxiliar, txtdescricao, txtpreco, txtperc, txtpeso, txtmargem, txtvlcusto;
        public EditText t_pfuturo;

        public MyViewHolder(View view) {
            super(view);

            txtcodprod = view.findViewById(R.id.txtcodprod);
            txtcodauxiliar = view.findViewById(R.id.txtcodauxiliar);
            txtdescricao = view.findViewById(R.id.txtdescricao);
            txtpreco = view.findViewById(R.id.txtpreco);
            txtperc = view.findViewById(R.id.txtperc);
            txtpeso = view.findViewById(R.id.txtpeso);
            txtmargem = view.findViewById(R.id.txtmargem);
            txtvlcusto = view.findViewById(R.id.txtcusto);
            t_pfuturo = view.findViewById(R.id.t_pfuturo);

        }

    }

}
