/*
 * Lets the user pick competitors from a list of Contagem_model, marking each with a "0"/"1"
 * selection flag and capping the selection at five. Each bind colors the row and shows the check
 * icon from the model's flag, and copies that flag into a hidden TextView. A tap reads the hidden
 * flag, recounts the flagged items, toggles both the row and the model, then notifies the listener
 * with the competitor code. getItensSelecionados turns the current flags into a comma-separated
 * code list for the caller.
 */
package elveza.com.mobrosalina.Adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;

import elveza.com.mobrosalina.Model.Contagem_model;
import elveza.com.mobrosalina.R;

public class RecycleAdapterPCConcorrentes extends RecyclerView.Adapter<RecycleAdapterPCConcorrentes.MyViewHolder> implements View.OnClickListener {
    /**
     * Implementors supply only onCheckItem; the default onItemClick forwards the click arguments
     * to it. The third argument therefore arrives as the competitor code, even though the
     * parameter is named preco.
     */
    public interface OnCheckSelecionarItem extends CustomItemClickListenerConc {
        void onCheckItem(View view, int index, String Selecionado);

        @Override
        default void onItemClick(View v, int position, String preco) {
            onCheckItem(v, position, preco);
        }
    }


    private List<Contagem_model> concorrenteList;
    Context context;
    Activity pActivity;
    View view;
    Contagem_model pesquisa;
    /**
     * contagemselecionados holds the number of items marked "1" in the list; it is recounted on
     * each tap, so items already selected in the list passed in are included.
     */
    int contagemselecionados = 0, condicao, row_index = -1;
    String codconcorrente;
    /**
     * Always 0; it is exposed only through getChangeButtonStatusCallback.
     */
    private final int changeButtonStatusCallback = 0;

    CustomItemClickListenerConc mListener;

    private int position;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public final int getChangeButtonStatusCallback() {
        return changeButtonStatusCallback;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txtcodconc, txtconcorrente, txtselecionado;
        ImageView ib_menu;
        ConstraintLayout layoutStatus;

        public MyViewHolder(View itemView) {
            super(itemView);
            txtcodconc = itemView.findViewById(R.id.txtcodconc);
            txtconcorrente = itemView.findViewById(R.id.txtconcorrente);
            ib_menu = itemView.findViewById(R.id.iv_selected);
            layoutStatus =  itemView.findViewById(R.id.cv_icon);
            txtselecionado = itemView.findViewById(R.id.txtselecionado);
        }
    }

    public RecycleAdapterPCConcorrentes(Activity pActivity, Context context, List<Contagem_model> concorrenteList, CustomItemClickListenerConc mListener) {
        this.pActivity = pActivity;
        this.view = view;
        this.context = context;
        this.concorrenteList = concorrenteList;
        this.mListener = mListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_pesquisa_concorrente_conc, parent, false);
        return new MyViewHolder(itemLayoutView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        row_index = position;
        pesquisa = new Contagem_model();
        pesquisa = concorrenteList.get(position);

        holder.txtcodconc.setText(pesquisa.getCodconcor());
        holder.txtconcorrente.setText(pesquisa.getConcorrente());
        // The flag TextView stays invisible; it exists to carry the row's state to the click
        // handler.
        holder.txtselecionado.setVisibility(View.INVISIBLE);

        holder.txtselecionado.setText(pesquisa.getSelecionado());

        // Any flag other than "0" is drawn as selected, but a tap toggles only rows whose flag is
        // exactly "0" or "1", and only "1" counts toward the limit.
        if (!pesquisa.getSelecionado().equals("0")) {
            holder.layoutStatus.setBackgroundColor(holder.itemView.getResources().getColor(R.color.colorMenu));
            holder.ib_menu.setVisibility(View.VISIBLE);
        } else {
            holder.layoutStatus.setBackgroundColor(holder.itemView.getResources().getColor(R.color.white));
            holder.ib_menu.setVisibility(View.INVISIBLE);
            concorrenteList.get(position).setSelecionado("0");
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                condicao = -1;
                TextView concorrente = v.findViewById(R.id.txtcodconc);
                TextView selecao = v.findViewById(R.id.txtselecionado);

                codconcorrente = concorrente.getText().toString();
                // The flag is taken from the tapped row's hidden TextView, not from the model.
                String selecionado = selecao.getText().toString();
                pesquisa = concorrenteList.get(position);

                // Example: with three items flagged "1", tapping an unflagged row selects it and
                // the count becomes 4; with five flagged, the snackbar appears and nothing
                // changes.
                contagemselecionados = 0;
                for (Contagem_model item : concorrenteList) {
                    if ("1".equals(item.getSelecionado())) {
                        contagemselecionados++;
                    }
                }

                if (selecionado.equals("0")) {
                    // at most 5 competitors may be selected at once
                    if (contagemselecionados < 5) {
                        holder.layoutStatus.setBackgroundColor(holder.itemView.getResources().getColor(R.color.colorMenu));
                        holder.ib_menu.setVisibility(View.VISIBLE);
                        concorrenteList.get(position).setSelecionado("1");
                        selecao.setText("1");
                        contagemselecionados++;
                    }else{
                        // The snackbar is anchored on R.id.coordconcorrente in pActivity; the cast
                        // below needs that parent to be a CoordinatorLayout.
                        Snackbar snackbar = Snackbar.make(pActivity.findViewById(R.id.coordconcorrente),
                                "Você já selecionou os 5 concorrentes, não é possível selecionar mais.", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.WHITE)
                                .setBackgroundTint(Color.BLACK);

                        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                        params.setMargins(8, 8, 8, 8);
                        snackbar.getView().setLayoutParams(params);

                        snackbar.show();
                    }
                } else if (selecionado.equals("1")) {
                    holder.layoutStatus.setBackgroundColor(holder.itemView.getResources().getColor(R.color.white));
                    holder.ib_menu.setVisibility(View.INVISIBLE);
                    concorrenteList.get(position).setSelecionado("0");
                    selecao.setText("0");
                    // This keeps the field in step with the list until the next tap recounts it.
                    contagemselecionados--;
                }
                // The listener runs after every tap, including one refused by the limit, and
                // receives the code even when the row was just deselected.
                mListener.onItemClick(v,position, codconcorrente);
            }
        });
    }

    /**
     * Returns the codes of items flagged "1", joined by commas in list order, or "0" when none is
     * flagged; for example, codes 10 and 30 flagged give "10,30".
     */
    public String getItensSelecionados() {
        List<Contagem_model> selecionados = new ArrayList<>();
        String concorrente = "0";

        for(Contagem_model item : concorrenteList){
            if(item.getSelecionado().equals("1")){
                selecionados.add(item);

                if(concorrente.equals("0")){
                    concorrente = item.getCodconcor();
                }else{
                    concorrente = concorrente + "," + item.getCodconcor();
                }
            }
        }
        return concorrente;
    }

    @Override
    public void onViewRecycled(@NonNull MyViewHolder holder) {
        holder.itemView.setOnLongClickListener(null);
        super.onViewRecycled(holder);
    }

    @Override
    public int getItemCount() {
        return concorrenteList.size();
    }

    @Override
    public long getItemId(int i) {
        // Ids equal list indices rather than anything stored in the model.
        return i;
    }

    @Override
    public int getItemViewType(int i) {

        // Every index reports its own view type, so holders are never shared between positions.
        return i;
    }

    @Override
    public void onClick(View v) {

    }
}
