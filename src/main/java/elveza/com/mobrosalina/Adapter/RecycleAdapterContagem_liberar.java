/*
 * Shows counting records as rows the user can select by tapping. Each tap flips a "0"/"1"
 * selection flag, which is kept both in the model and in a hidden text view on the row, recolours
 * the row, shows or hides the check icon, and then notifies the click listener. The adapter edits
 * the list the caller passed in, not a copy, so the caller sees flag changes as they happen.
 * getItensSelecionados walks that same list to build a comma-separated string of the selected
 * codes.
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

import elveza.com.mobrosalina.Model.Contagem_model;
import elveza.com.mobrosalina.R;

public class RecycleAdapterContagem_liberar extends RecyclerView.Adapter<RecycleAdapterContagem_liberar.MyViewHolder> implements View.OnClickListener {
    private List<Contagem_model> contagemList;
    View view;
    private int position;
    Contagem_model pesquisa;
    Context context;
    Activity pActivity;
    private final int changeButtonStatusCallback = 0;
    int row_index = -1;
    int condicao;
    int contagemselecionados = 0;
    String numcontagem,codcontagem;
    CustomItemClickListenerConc mListener;

    public int getPosition() { return position; }

    /**
     * Starts from "0" and appends each selected item's code in list order, so no selection returns
     * "0" and selecting items with codes 5 and 9 returns "5,9".
     */
    public String getItensSelecionados(){
        List<Contagem_model> lista=new ArrayList<>();
        String codconc = "0";
        for (Contagem_model contagem : contagemList) {
            // getSelecionado must be non-null for every item, since equals is called on it
            // directly.
            if (contagem.getSelecionado().equals("1")){
                lista.add(contagem);
                if (codconc.equals("0")){
                    codconc = contagem.getCodcontagem();
                }else {
                    codconc = codconc + ","+ contagem.getCodcontagem();
                }
            }
        }
        return codconc;
    }
    public void setPosition(int position) { this.position = position; }
    @Override
    public void onViewRecycled(MyViewHolder holder) {
        // Clears any long-click listener before the holder goes back to the pool, so a reused
        // holder does not keep one.
        holder.itemView.setOnLongClickListener(null);
        super.onViewRecycled(holder);
    }
    public RecycleAdapterContagem_liberar(Activity activity, Context ctx, List<Contagem_model> concorrente, CustomItemClickListenerConc listener) {
        this.pActivity = activity;
        this.view = view;
        this.context = ctx;
        // Keeps the caller's list reference, so selection changes made on tap are visible to
        // whoever holds the list.
        this.contagemList = concorrente;
        mListener = listener;
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_contagem_liberar, viewGroup, false);
        return new MyViewHolder(view);
    }
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        row_index = position;
        pesquisa = new Contagem_model();
        pesquisa = contagemList.get(position);
        holder.txtdatacad.setText(pesquisa.getDTCADASTRO());
        holder.txtdataini.setText(pesquisa.getDTINIVIGENCIA());
        holder.txtdatafim.setText(pesquisa.getDTFIMVIGENCIA());
        holder.txtcontagem.setText(pesquisa.getNumcontagem());
        holder.txtcodcontagem.setText(pesquisa.getCodcontagem());
        holder.txtdesccontagem.setText(pesquisa.getDesccontagem());
        // The hidden text view holds the selection flag that the click handler reads back as the
        // current state.
        holder.txtselecionado.setVisibility(View.INVISIBLE);
        holder.txtselecionado.setText(pesquisa.getSelecionado());
        // Any value other than "0" is drawn as selected with colorMenu, but a tap selects with
        // holo_orange_light, so a freshly tapped row and a rebound selected row get different
        // colours.
        if(!pesquisa.getSelecionado().equals("0")){
            holder.layoutStatus.setBackgroundColor(holder.itemView.getResources().getColor(R.color.colorMenu));
            holder.ib_menu.setVisibility(View.VISIBLE);
        }else {
            holder.layoutStatus.setBackgroundColor(holder.itemView.getResources().getColor(R.color.white));
            holder.ib_menu.setVisibility(View.INVISIBLE);
            contagemList.get(position).setSelecionado("0");
        }
        // Toggles the item's selection state on click
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                condicao =-1;
                // v is the clicked itemView, so these lookups reach the same views the holder
                // already refers to.
                TextView txtcod = v.findViewById(R.id.txtcod) ;
                TextView numcnt = v.findViewById(R.id.txtnumcontagem) ;
                TextView txselecionado = v.findViewById(R.id.txtselecionado2) ;
                codcontagem = txtcod.getText().toString();
                numcontagem = numcnt.getText().toString();
                // State is read from the hidden view, not from the model; both are updated
                // together below so they stay in step.
                String status = txselecionado.getText().toString();
                pesquisa = contagemList.get(position);
                // "0" becomes "1" and "1" becomes "0". Any other flag value leaves the state as it
                // is, but the listener is still called.
                if (status.equals("0")) {
                    holder.layoutStatus.setBackgroundColor(holder.itemView.getResources().getColor(R.color.holo_orange_light));
                    holder.ib_menu.setVisibility(View.VISIBLE);
                    contagemList.get(position).setSelecionado("1");
                    txselecionado.setText("1");
                }else
                if (status.equals("1")) {
                    holder.layoutStatus.setBackgroundColor(holder.itemView.getResources().getColor(R.color.white));
                    holder.ib_menu.setVisibility(View.INVISIBLE);
                    contagemList.get(position).setSelecionado("0");
                    txselecionado.setText("0");
                }
                // Fires after the state has changed, with the position captured at bind time and
                // the count number read from the row.
                mListener.onItemClick(v, position, numcontagem);
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Returning the position as the view type makes every row its own type, so RecyclerView never
     * hands one row's holder to another position.
     */
    @Override
    public int getItemViewType(int position) { return position; }

    @Override
    public long getItemId(int position) { return position; }

    @Override
    public int getItemCount() {
        return contagemList.size();
    }

    /**
     * Always returns 0.
     */
    public final int getChangeButtonStatusCallback() { return changeButtonStatusCallback; }

/*------------------------------------------------ ViewHolder ---------------------------------------------------*/
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txtdatacad, txtdataini, txtdatafim, txtcodcontagem, txtcontagem, txtselecionado, txtdesccontagem;
        ImageView ib_menu;
        ConstraintLayout layoutStatus;
        /**
         * Resolves the row's views once per holder; these ids must exist in list_contagem_liberar
         * or the fields stay null.
         */
        public MyViewHolder(final View itemView) {
            super(itemView);
            this.txtdatacad = itemView.findViewById(R.id.txtdtcadastro);
            this.txtdataini = itemView.findViewById(R.id.txtdtinicial);
            this.txtdatafim = itemView.findViewById(R.id.txtdtfinal);
            this.txtcontagem = itemView.findViewById(R.id.txtnumcontagem);
            this.txtdesccontagem = itemView.findViewById(R.id.txtdesccontagem);
            this.txtcodcontagem = itemView.findViewById(R.id.txtcod);
            this.ib_menu = itemView.findViewById(R.id.iv_selected2);
            this.layoutStatus = itemView.findViewById(R.id.relativeLayout13);
            this.txtselecionado = itemView.findViewById(R.id.txtselecionado2);

        }


    }
}
