/*
 * Lists checklist questions as rows that can be toggled, storing each row's selection as "1" or
 * "0" in the model's selecionado field. onBindViewHolder colors a row from that flag, marks
 * required questions, and shows the chips that match the question's scale, comment and image
 * settings. Its click handler flips the flag, recolors the row and calls the listener given to the
 * constructor. The nested DoAction interface lets a caller implement onAdapterInteraction instead
 * of onItemClick. getItensSelecionados reads the flags back as a comma-separated list of question
 * numbers, and resetList swaps in a whole new list.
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

import com.google.android.material.chip.Chip;

import java.util.ArrayList;
import java.util.List;

import elveza.com.mobrosalina.Model.Checklist_model;
import elveza.com.mobrosalina.R;

public class RecycleAdapterChecklistPergunta extends RecyclerView.Adapter<RecycleAdapterChecklistPergunta.MyViewHolder> implements View.OnClickListener {
    /**
     * The default onItemClick forwards its five arguments unchanged to onAdapterInteraction, so
     * resposta and id_perg arrive as comentario and valor; this adapter always sends "" and 1 for
     * those two.
     */
    public interface DoAction extends CustomItemClickListenerCheck {
        void onAdapterInteraction(View view, int position, Checklist_model container, String comentario, int valor);

        @Override
        default void onItemClick(View v, int position, Checklist_model checklist, String resposta, int id_perg) {
            onAdapterInteraction(v, position, checklist, resposta, id_perg);
        }
    }

    private List<Checklist_model> perguntaList;
    Checklist_model pesquisa;
    CustomItemClickListenerCheck mListener;
    String codconcorrente;
    Context context;
    Activity pActivity;
    View view;
    private int position;
    int condicao;
    private final int changeButtonStatusCallback = 0;
    int row_index = -1;
    /**
     * Binding a selected row sets this to 1, while each click adds or subtracts one depending on
     * the direction of the toggle.
     */
    int contagemselecionados = 0;


    /**
     * Holds the views of list_checklist_pergunta_selecionada: the hidden txtselecionado mirrors
     * the flag, txtobrigatorio2 marks required questions, two chips cover comment and image, and
     * three chips cover the scale value.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txtpergunta;
        public TextView txtnumpergunta;
        public TextView txtselecionado;
        public TextView txtobrigatorio2;
        public ImageView ib_menu;
        public ConstraintLayout layoutStatus;
        public Chip escolha1com;
        public Chip escolha2com;

        public Chip escolha1ava_esc;
        public Chip escolha2ava_esc;
        public Chip escolha3ava_esc;



        public MyViewHolder(View view) {
            super(view);
            txtnumpergunta = (TextView) view.findViewById(R.id.txtnumpergunta);
            txtpergunta = (TextView) view.findViewById(R.id.txtpergunta);
            ib_menu = (ImageView) view.findViewById(R.id.iv_selected);
            txtobrigatorio2 = (TextView) view.findViewById(R.id.txtobrigatorio2);
            layoutStatus = (ConstraintLayout) view.findViewById(R.id.cv_icon);
            txtselecionado = (TextView) view.findViewById(R.id.txtselecionado);
            escolha1com=(Chip) view.findViewById(R.id.escolha1com2);
            escolha2com=(Chip) view.findViewById(R.id.escolha2com2);
            escolha1ava_esc=(Chip) view.findViewById(R.id.escolha1ava);
            escolha2ava_esc=(Chip) view.findViewById(R.id.escolha2ava);
            escolha3ava_esc=(Chip) view.findViewById(R.id.escolha3ava);
        }
    }

    /**
     * The list is kept by reference, so toggles write into the caller's list and Checklist_model
     * objects.
     */
    public RecycleAdapterChecklistPergunta(Activity pActivity, Context context, List<Checklist_model> perguntaList, CustomItemClickListenerCheck mListener) {
        this.pActivity = pActivity;
        this.view = view;
        this.context = context;
        this.perguntaList = perguntaList;
        this.mListener = mListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int i) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_checklist_pergunta_selecionada, parent, false);

        return new MyViewHolder(itemView);

    }

    /**
     * Each position is its own view type, so a recycled holder is only reused at the position it
     * was created for.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public void SelecionarTodos(){
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        row_index = position;
        pesquisa = new Checklist_model();
        pesquisa = perguntaList.get(position);
        holder.txtnumpergunta.setText(pesquisa.getNumpergunta());
        holder.txtpergunta.setText(pesquisa.getPergunta());
        holder.txtselecionado.setVisibility(View.INVISIBLE);
        holder.txtselecionado.setText(pesquisa.getSelecionado());
        String status = pesquisa.getSelecionado();
        // Only the exact value "N" hides the required marker, and GONE also removes its space from
        // the layout; any other value shows the marker.
        if(pesquisa.getObrigatorio().equals("N")){
            holder.txtobrigatorio2.setVisibility(View.GONE);
        } else {
            holder.txtobrigatorio2.setVisibility(View.VISIBLE);
        }
        // A null flag is shown as "0" and, through the else branch below, is written back to the
        // model as "0".
        if (status == null) {
            holder.txtselecionado.setText("0");
            status = "0";
        }
        // Selected rows get a colorPrimary background with white text; unselected rows get white
        // with black text. Any value other than "0" counts as selected.
        if (!status.equals("0")) {
            holder.layoutStatus.setBackgroundColor(holder.itemView.getResources().getColor(R.color.colorPrimary));
            holder.txtpergunta.setTextColor(holder.itemView.getResources().getColor(R.color.white));
            holder.txtnumpergunta.setTextColor(holder.itemView.getResources().getColor(R.color.white));
            holder.ib_menu.setVisibility(View.VISIBLE);
            contagemselecionados = 1;
        } else {
            holder.layoutStatus.setBackgroundColor(holder.itemView.getResources().getColor(R.color.white));
            holder.txtpergunta.setTextColor(holder.itemView.getResources().getColor(R.color.black));
            holder.txtnumpergunta.setTextColor(holder.itemView.getResources().getColor(R.color.black));
            holder.ib_menu.setVisibility(View.INVISIBLE);

            // Sets the model's flag to "0", so getItensSelecionados, which matches exactly "1",
            // treats the row as unselected.
            perguntaList.get(position).setSelecionado("0");
        }


        // Only one scale chip is shown, for "1", "2" or "3"; any other value leaves all three
        // hidden.
        holder.escolha1ava_esc.setVisibility(View.GONE);
        holder.escolha2ava_esc.setVisibility(View.GONE);
        holder.escolha3ava_esc.setVisibility(View.GONE);
        if (pesquisa.getEscalaavaliativa().equals("1")) {
            holder.escolha1ava_esc.setVisibility(View.VISIBLE);
        } else if (pesquisa.getEscalaavaliativa().equals("2")) {
            holder.escolha2ava_esc.setVisibility(View.VISIBLE);
        } else if (pesquisa.getEscalaavaliativa().equals("3")) {
            holder.escolha3ava_esc.setVisibility(View.VISIBLE);
        }

        // The comment and image chips are checked separately, so both show when both are "S".
        holder.escolha1com.setVisibility(View.GONE);
        holder.escolha2com.setVisibility(View.GONE);
        if (pesquisa.getComentario().equals("S")) {
            holder.escolha1com.setVisibility(View.VISIBLE);
        }
        if(pesquisa.getImagem().equals("S")){
            holder.escolha2com.setVisibility(View.VISIBLE);
        }


        // A new listener is set on every bind and captures this bind's position and holder.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                condicao = -1;
                // v is the item view itself, so these lookups find the holder's own views. The
                // question number is read into codconcorrente but is not passed to the listener.
                TextView txtcodpergunta = (TextView) v.findViewById(R.id.txtnumpergunta);
                TextView txtselecionado = (TextView) v.findViewById(R.id.txtselecionado);
                codconcorrente = txtcodpergunta.getText().toString();
                String selecionada = txtselecionado.getText().toString();
                pesquisa = perguntaList.get(position);

                // Only "0" and "1" toggle; any other text leaves the row and the model as they
                // are, but the listener below is still called.
                if (selecionada.equals("0")) {
                    holder.layoutStatus.setBackgroundColor(holder.itemView.getResources().getColor(R.color.colorPrimary));
                    holder.txtpergunta.setTextColor(holder.itemView.getResources().getColor(R.color.white));
                    holder.txtnumpergunta.setTextColor(holder.itemView.getResources().getColor(R.color.white));
                    holder.ib_menu.setVisibility(View.VISIBLE);
                    perguntaList.get(position).setSelecionado("1");
                    txtselecionado.setText("1");
                    contagemselecionados=contagemselecionados+1;
                } else if (selecionada.equals("1")) {
                    holder.layoutStatus.setBackgroundColor(holder.itemView.getResources().getColor(R.color.white));
                    holder.txtpergunta.setTextColor(holder.itemView.getResources().getColor(R.color.black));
                    holder.txtnumpergunta.setTextColor(holder.itemView.getResources().getColor(R.color.black));
                    holder.ib_menu.setVisibility(View.INVISIBLE);
                    perguntaList.get(position).setSelecionado("0");
                    txtselecionado.setText("0");
                    contagemselecionados=contagemselecionados-1;
                }

                // Passes the fixed values "" and 1 instead of the question number or the previous
                // state. The toggled model arrives as the third argument.
                mListener.onItemClick(v, position, perguntaList.get(position), "", 1);

            }
        });

    }

    public void onClick(View v) {
    }

    /**
     * The adapter adopts listItem itself rather than a copy, so it shares the caller's list;
     * notifyDataSetChanged then rebinds every row from it.
     */
    public void resetList(List<Checklist_model> listItem) {
        perguntaList = new ArrayList<>();
        perguntaList = listItem;
        notifyDataSetChanged();
    }

    /**
     * Joins the question numbers of rows whose flag is exactly "1", in list order. For example,
     * questions 2 and 5 selected give "2,5"; with none selected the result is "0".
     */
    public String getItensSelecionados() {
        List<elveza.com.mobrosalina.Model.Checklist_model> input = new ArrayList<>();
        String codgrupoTemp = "0";
        for (Checklist_model s : perguntaList) {
            if ("1".equals(s.getSelecionado())) {
                input.add(s);
                if (codgrupoTemp.equals("0")) {
                    codgrupoTemp = s.getNumpergunta();
                } else {
                    codgrupoTemp = codgrupoTemp + "," + s.getNumpergunta();
                }
            }
        }
        return codgrupoTemp;
    }

    /**
     * The id equals the position, so an item's id changes when resetList changes its position.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Always returns the constant 0 stored in changeButtonStatusCallback.
     */
    public final int getChangeButtonStatusCallback() {
        return changeButtonStatusCallback;
    }


    /**
     * Clears any long-click listener before reuse; the click listener is set again on the next
     * bind.
     */
    @Override
    public void onViewRecycled(MyViewHolder holder) {

        holder.itemView.setOnLongClickListener(null);
        super.onViewRecycled(holder);

    }


    @Override
    public int getItemCount() {
        return perguntaList.size();
    }

}
