/*
 * Shows the counting types as selectable rows, with selection kept as the string '0' or '1' in
 * each model's selecionado field. Binding paints a selected row with the menu color and a visible
 * icon. A click toggles the state, mirrors it in a hidden text view, keeps a running count and
 * reports the position and counting code to the listener. getItensSelecionados then joins the
 * codes of all selected models.
 */
package elveza.com.mobrosalina.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import elveza.com.mobrosalina.Model.Contagem_model;
import elveza.com.mobrosalina.R;

public class RecycleAdapterContagemTipo extends RecyclerView.Adapter<RecycleAdapterContagemTipo.MyViewHolder> implements  View.OnClickListener{

    private int position;

    private final int changeButtonStatusCallback = getChangeButtonStatusCallback();
    /**
     * Set to the last bound position on every bind.
     */
    int row_index =-1;
    int condicao;
    String codcontagem;
    /**
     * Clicks increment and decrement this count; binding does not recount it.
     */
    int contagemselecionados=0;

    CustomItemClickListenerConc mListener;

    private List<Contagem_model> contagemList;

    Context context;
    View view;
    Activity pActivity;
    Contagem_model pesquisa;


    public RecycleAdapterContagemTipo(Activity pActivity, Context context, List<Contagem_model> contagemList, CustomItemClickListenerConc onItemClick) {


        this.pActivity = pActivity;
        this.view = view;

        this.context = context;
        this.contagemList = contagemList;
        this.mListener = onItemClick;
    }


    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_contagem_semanal_tipo,parent,false);
        return new MyViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        row_index = position;
        pesquisa = contagemList.get(position);
        holder.txtcodconc.setText(pesquisa.getCodcontagem());
        holder.txtcontagem.setText(pesquisa.getDesccontagem());
        holder.txtselecionado.setVisibility(View.INVISIBLE);
        // The state is also written into a hidden text view, which the click handler reads back
        // instead of the model.
        holder.txtselecionado.setText(pesquisa.getSelecionado());

        // Any value other than '0' counts as selected and is normalized to '1' in the model; the
        // hidden text keeps the raw value set just above.
        if (!pesquisa.getSelecionado().equals("0")){
            holder.layoutStatus.setBackgroundColor(holder.itemView.getResources().getColor(R.color.colorMenu));
            holder.ib_menu.setVisibility(View.VISIBLE);
            contagemList.get(position).setSelecionado("1");
        }else{
            holder.layoutStatus.setBackgroundColor(holder.itemView.getResources().getColor(R.color.white));
            holder.ib_menu.setVisibility(View.INVISIBLE);
            contagemList.get(position).setSelecionado("0");
        }

        /** se for clicado mostra o ícone do menu*/
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                condicao= -1;
                TextView txtcodcontagem = v.findViewById(R.id.txtcodconc);
                TextView txtselecionado = v.findViewById(R.id.txtselecionado);



                codcontagem = txtcodcontagem.getText().toString();;
                String selecionado = txtselecionado.getText().toString();


                pesquisa = (contagemList.get(position));

                // Only '0' and '1' toggle; any other text in the hidden view leaves the row
                // unchanged, though the listener is still called.
                if (selecionado.equals("0")){
                    holder.layoutStatus.setBackgroundColor(holder.itemView.getResources().getColor(R.color.colorMenu));
                    holder.ib_menu.setVisibility(View.VISIBLE);
                    contagemList.get(position).setSelecionado("1");
                    txtselecionado.setText("1");
                    contagemselecionados++;
                }else if(selecionado.equals("1")){
                    holder.layoutStatus.setBackgroundColor(holder.itemView.getResources().getColor(R.color.white));
                    holder.ib_menu.setVisibility(View.INVISIBLE);
                    contagemList.get(position).setSelecionado("0");
                    txtselecionado.setText("0");
                    contagemselecionados--;
                }

                // position is the value captured when the row was bound.
                mListener.onItemClick(v, position,codcontagem);

            }
        });


    }

    public int getPosition() {
        return position;
    }

    /**
     * Returns the selected codes joined by commas, for example '5,9' for codes 5 and 9, or '0'
     * when none is selected.
     */
    public String getItensSelecionados(){
        List<Contagem_model> contagemSelecionada = new ArrayList<>();
        String  cods="0";

        for (Contagem_model contagem: contagemList){
            if (contagem.getSelecionado().equals("1")){
                contagemSelecionada.add(contagem);
                if(cods.equals("0")) {
                    cods = contagem.getCodcontagem();
                }else{
                    cods += "," + contagem.getCodcontagem();
                }
            }
        }

        return cods;

    }

    /**
     * Plain field, not linked to binding or clicks.
     */
    public void setPosition(int position) {
        this.position = position;
    }



    @Override
    public void onViewRecycled(@NonNull MyViewHolder holder) {
        // Clears any long-click listener before the holder is reused.
        holder.itemView.setOnLongClickListener(null);
        super.onViewRecycled(holder);

    }

    @Override
    public int getItemCount() {
        return contagemList.size();
    }


    @Override
    public void onClick(View v) {

    }

    public class MyViewHolder extends RecyclerView.ViewHolder  {

        /**
         * txtselecionado stays invisible after binding and carries the selection state for the
         * click handler.
         */
        TextView txtcodconc,txtcontagem, txtselecionado;
        ConstraintLayout layoutStatus;
        ImageView ib_menu;

        public MyViewHolder(@NonNull final View itemView) {
            super(itemView);

            txtcodconc = itemView.findViewById(R.id.txtcodconc);
            txtcontagem = itemView.findViewById(R.id.txtcontagem);
            ib_menu = itemView.findViewById(R.id.iv_selected);
            layoutStatus = itemView.findViewById(R.id.cv_icon);
            txtselecionado = itemView.findViewById(R.id.txtselecionado);






        }

    }




    /**
     * Always returns 0; it initializes changeButtonStatusCallback.
     */
    public final int getChangeButtonStatusCallback() {
        return 0;
    }



}
