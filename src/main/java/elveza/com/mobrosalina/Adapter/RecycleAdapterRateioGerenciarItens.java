/*
 * Presents Cotacao_model rows with read-only code and description views and three EditText fields
 * (t_perc, t_icmsent, t_icmssaida), all filled from the model. When the editor action fires on one
 * of the EditTexts, its text is written into the matching model setter and the model is handed to
 * mListener with the string "1". If that field is empty, a Snackbar asks for a value and the model
 * is left unchanged. Tapping the row sends the same model with "2". setfilter and resetList swap
 * in a fresh copy of a list and redraw every row.
 */
package elveza.com.mobrosalina.Adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;

import elveza.com.mobrosalina.Model.Cotacao_model;
import elveza.com.mobrosalina.R;

public class RecycleAdapterRateioGerenciarItens extends RecyclerView.Adapter<RecycleAdapterRateioGerenciarItens.MyViewHolder> implements View.OnClickListener{
    /**
     * Lets a caller implement onMethodCallback instead of onItemClick: the default onItemClick
     * forwards all six arguments to it unchanged and in the same order.
     */
    public interface AdapterCallback extends CustomItemClickListenerCot {
        void onMethodCallback(View view, int posicao, String num, String db, Cotacao_model cotacao, int fint);

        @Override
        default void onItemClick(View v, int position, String cotacao, String data, Cotacao_model cotacao_model, int codfornec) {
            onMethodCallback(v, position, cotacao, data, cotacao_model, codfornec);
        }
    }


    private Context mContext;
    View view;
    /**
     * Starts as the caller's own list object. setfilter and resetList replace it with a new
     * ArrayList, after which changes to the caller's list no longer alter the rows, though the
     * Cotacao_model objects inside are still shared.
     */
    private List<Cotacao_model> rateioList;
    private SparseBooleanArray expandState = new SparseBooleanArray();
    CustomItemClickListenerCot mListener;

    public RecycleAdapterRateioGerenciarItens(Context mContext, List<Cotacao_model> rateioList, CustomItemClickListenerCot listener) {
        this.mContext = mContext;
        this.rateioList = rateioList;
        this.mListener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_rateio_gerenciar_itens, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // position is the adapter position at bind time. Every listener below captures it and
        // calls rateioList.get(position) when it fires, so it acts on whatever item sits at that
        // index at that moment.
        final Cotacao_model item = rateioList.get(position);
        holder.txtcodauxiliar.setText(item.getCodAuxiliar());
        holder.txtdescricao.setText(item.getDescricao());
        holder.txtcodprod.setText(item.getCodProd());
        holder.t_perc.setText(item.getPerc());
        holder.t_icmsent.setText(item.getIcmsent());
        holder.t_icmssaida.setText(item.getIcmssaida());

        // A TextView keeps one editor-action listener, so rebinding a recycled holder replaces the
        // previous row's listener rather than adding a second one.
        holder.t_perc.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                String perc = holder.t_perc.getText().toString();

                // Only an exactly empty string is rejected; spaces or non-numeric text are stored
                // and reported as typed.
                if(!perc.equals("")) {
                    Cotacao_model cotacao_model = rateioList.get(position);
                    cotacao_model.setPerc(perc);
                    // The setter runs before the callback, so the listener receives the model
                    // already holding the new value. The same "1" and 1 are sent for all three
                    // fields.
                    mListener.onItemClick(v, position, "1", "",  cotacao_model, 1);
                } else{
                    Snackbar snackbar = Snackbar.make(v.getRootView().findViewById(R.id.coordrateio), "É necessário informar um valor", Snackbar.LENGTH_LONG);
                    // This cast requires the Snackbar's view to be laid out inside a
                    // CoordinatorLayout; Snackbar.make chooses that parent starting from the view
                    // found as coordrateio.
                    CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                    // setMargins takes pixels, so the bar sits 8 px in from each edge.
                    lp.setMargins(8, 8, 8, 8);
                    snackbar.getView().setLayoutParams(lp);
                    snackbar.show();
                }
                // Returning false leaves the action unconsumed, so the keyboard's default handling
                // for that action still runs.
                return false;
            }
        });


        // Same flow as t_perc, but the text is stored with setIcmsent.
        holder.t_icmsent.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String icmsent = holder.t_icmsent.getText().toString();

                if(!icmsent.equals("")) {
                    Cotacao_model cotacao_model = rateioList.get(position);
                    cotacao_model.setIcmsent(icmsent);
                    mListener.onItemClick(v, position, "1", "", cotacao_model, 1);
                } else{
                    Snackbar snackbar = Snackbar.make(v.getRootView().findViewById(R.id.coordrateio), "É necessário informar um valor", Snackbar.LENGTH_LONG);
                    CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                    lp.setMargins(8, 8, 8, 8);
                    snackbar.getView().setLayoutParams(lp);
                    snackbar.show();
                }
                return false;
            }
        });

        // Same flow again, with the text stored through setIcmssaida.
        holder.t_icmssaida.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String icmssaida = holder.t_icmssaida.getText().toString();

                if(!icmssaida.equals("")) {
                    Cotacao_model cotacao_model = rateioList.get(position);
                    cotacao_model.setIcmssaida(icmssaida);
                    mListener.onItemClick(v, position, "1", "",  cotacao_model, 1);
                } else{
                    Snackbar snackbar = Snackbar.make(v.getRootView().findViewById(R.id.coordrateio), "É necessário informar um valor", Snackbar.LENGTH_LONG);
                    CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                    lp.setMargins(8, 8, 8, 8);
                    snackbar.getView().setLayoutParams(lp);
                    snackbar.show();
                }
                return false;
            }
        });


        // A row tap reads none of the EditTexts; it reports the current model with "2", so text
        // typed but not yet confirmed is not in it.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Cotacao_model cotacao_model = rateioList.get(position);
                mListener.onItemClick(v, position, "2", "",  cotacao_model , 1);

            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Copies listitem so later changes to that list don't alter the rows; resetList below does
     * exactly the same.
     */
    public void setfilter(List<Cotacao_model> listitem) {
        rateioList = new ArrayList<>();
        rateioList.addAll(listitem);
        notifyDataSetChanged();
    }

    public void resetList(List<Cotacao_model> listitem) {
        rateioList = new ArrayList<>();
        rateioList.addAll(listitem);
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return rateioList.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView txtcodauxiliar, txtdescricao, txtcodprod;
        EditText t_icmsent, t_icmssaida, t_perc;

        public MyViewHolder(View view) {
            super(view);
            txtcodauxiliar = view.findViewById(R.id.txtcodauxiliar);
            txtdescricao = view.findViewById(R.id.txtdescricao);
            txtcodprod = view.findViewById(R.id.txtcodprod);
            t_icmsent = view.findViewById(R.id.t_icmsent);
            t_icmssaida = view.findViewById(R.id.t_icmssaida);
            t_perc = view.findViewById(R.id.t_perc);



        }


    }




}
