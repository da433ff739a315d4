/*
 * Lists counting types for editing, showing each one's code, description and quotation number. A
 * row click reads those three values back from the row's text views and hands them, with the bound
 * position, to the listener. Unlike the selection adapter, it never changes a model's selecionado,
 * so getItensSelecionados reports whatever selection the models already carry.
 */
package elveza.com.mobrosalina.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import elveza.com.mobrosalina.Model.Contagem_model;
import elveza.com.mobrosalina.R;

public class RecycleAdapterContagemTipoEditar extends RecyclerView.Adapter<RecycleAdapterContagemTipoEditar.MyViewHolder> implements  View.OnClickListener{
    /**
     * Adds no members to CustomItemClickListenerCont; the constructor takes the parent interface
     * directly.
     */
    public interface onItemClickListener extends CustomItemClickListenerCont {
    }


    private int position;

    private final int changeButtonStatusCallback = getChangeButtonStatusCallback();
    /**
     * Set to the last bound position on every bind.
     */
    int row_index =-1;
    int condicao;
    String codcontagem;
    int contagemselecionados=0;

    CustomItemClickListenerCont mListener;

    private List<Contagem_model> contagemList;

    Context context;
    View view;
    Activity pActivity;
    Contagem_model pesquisa;


    public RecycleAdapterContagemTipoEditar(Activity pActivity, Context context, List<Contagem_model> contagemList, CustomItemClickListenerCont onItemClick) {


        this.pActivity = pActivity;
        this.view = view;

        this.context = context;
        this.contagemList = contagemList;
        this.mListener = onItemClick;
    }


    @NonNull
    @Override
    public RecycleAdapterContagemTipoEditar.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_contagem_semanal_tipo_editar,parent,false);
        return new RecycleAdapterContagemTipoEditar.MyViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull RecycleAdapterContagemTipoEditar.MyViewHolder holder, final int position) {
        row_index = position;
        pesquisa = contagemList.get(position);
        holder.txtcodconc.setText(pesquisa.getCodcontagem());
        holder.txtcontagem.setText(pesquisa.getDesccontagem());
        // getnumCotacao fills the third text view, which the click handler reads back.
        holder.txtnumcotacao.setText(pesquisa.getnumCotacao());


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                condicao= -1;
                TextView txtcodcontagem = v.findViewById(R.id.txtcodconc);
                TextView txtdesccontagem = v.findViewById(R.id.txtcontagem);
                TextView txtnumcotacao = v.findViewById(R.id.txtnumcotacao);




                // Values are taken from the clicked row's views, so the listener gets what the row
                // displays.
                codcontagem = txtcodcontagem.getText().toString();;



                pesquisa = (contagemList.get(position));

                // position is the value captured when the row was bound.
                mListener.onItemClick(v, position,txtcodcontagem.getText().toString(),txtdesccontagem.getText().toString(),txtnumcotacao.getText().toString());

            }
        });


    }

    public int getPosition() {
        return position;
    }

    /**
     * Same format as in the selection adapter: codes of models whose selecionado is '1',
     * comma-joined (e.g. '5,9'), or '0' when none match.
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
    public void onViewRecycled(@NonNull RecycleAdapterContagemTipoEditar.MyViewHolder holder) {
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

        TextView txtcodconc,txtcontagem, txtnumcotacao;




        public MyViewHolder(@NonNull final View itemView) {
            super(itemView);

            txtcodconc = itemView.findViewById(R.id.txtcodconc);
            txtcontagem = itemView.findViewById(R.id.txtcontagem);
            txtnumcotacao = itemView.findViewById(R.id.txtnumcotacao);








        }

    }




    /**
     * Always returns 0; it initializes changeButtonStatusCallback.
     */
    public final int getChangeButtonStatusCallback() {
        return 0;
    }



}
