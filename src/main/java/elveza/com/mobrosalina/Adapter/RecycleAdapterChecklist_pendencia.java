/*
 * Lists a checklist's questions along with the parts still missing from each answer. A tap on a
 * row goes to CustomItemClickListenerCheck with condicao 1, the row's Checklist_model and the
 * question number read from txtcodpergunta. onBindViewHolder builds the missing-parts text from
 * three "N" flags on the model. setfilter and resetList replace the list with a copy and redraw
 * it. Rows have no context menu, and pesquisa, numpesquisa and condicao are adapter-wide fields
 * overwritten by every bind and tap.
 */
package elveza.com.mobrosalina.Adapter;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import elveza.com.mobrosalina.Control.DatabaseHelper;
import elveza.com.mobrosalina.Model.Checklist_model;
import elveza.com.mobrosalina.R;

public class RecycleAdapterChecklist_pendencia extends RecyclerView.Adapter<RecycleAdapterChecklist_pendencia.MyViewHolder> implements View.OnClickListener {
    public interface OnTextURLListener extends CustomItemClickListenerCheck {
        void onTextClick(View v, int pos, Checklist_model savedCard, String num, int populacao);

        @Override
        default void onItemClick(View v, int position, Checklist_model checklist, String resposta, int id_perg) {
            onTextClick(v, position, checklist, resposta, id_perg);
        }
    }


    Activity pActivity;
    View view;
    private int position;
    MyViewHolder holder;
    Context context;
    String numpesquisa;
    private DatabaseHelper banco;
    private SQLiteDatabase db;
    private List<Checklist_model> checkList;
    Checklist_model pesquisa;
    int condicao;
    String pergunta;
    CustomItemClickListenerCheck mListener;
    int row_index = -1;
    String acessoLocal;

    /**
     * Keeps the caller's list itself until setfilter or resetList copies a new one in.
     */
    public RecycleAdapterChecklist_pendencia(Activity pActivity, Context context, List<Checklist_model> checkList, CustomItemClickListenerCheck mListener) {
        this.view = view;
        this.context = context;
        this.pActivity = pActivity;
        this.checkList = checkList;
        this.acessoLocal = acessoLocal;
        this.mListener = mListener;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View viewRoot = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_checklist_pendencia, parent, false);

        MyViewHolder viewHolder = new MyViewHolder(viewRoot);
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        int ajuste = holder.getAbsoluteAdapterPosition();

        pesquisa = checkList.get(position);

        holder.txtcodpergunta.setText(pesquisa.getNumpergunta());
        holder.txtpergunta.setText(pesquisa.getPergunta());

        // Each flag equal to "N" appends its label with a " | " separator, so resposta "N", imagem
        // "S" and comentario "N" give "Resposta | Comentário | ", trailing separator included.
        // When no flag is "N" the text is empty, and all three values must be non-null.
        String pendencias = "";
        if (pesquisa.getResposta().equals("N")) {
            pendencias = "Resposta" + " | ";
        }
        if (pesquisa.getResposta_imagem().equals("N")) {
            pendencias = pendencias + "Imagem" + " | ";
        }
        if (pesquisa.getResposta_comentario().equals("N")) {
            pendencias = pendencias + "Comentário" + " | ";
        }
        holder.txtpendencia.setText(pendencias);

        // The tap handler uses the position bound here and reads the question number from the
        // tapped row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                condicao = 1;
                TextView textView = (TextView) view.findViewById(R.id.txtcodpergunta);
                numpesquisa = textView.getText().toString();
                pesquisa = checkList.get(position);
                mListener.onItemClick(RecycleAdapterChecklist_pendencia.this.view, position, pesquisa, numpesquisa, condicao);
            }
        });
        this.holder = holder;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public void onViewRecycled(@NonNull MyViewHolder holder) {
        holder.itemView.setOnLongClickListener(null);
        super.onViewRecycled(holder);
    }


    public void setfilter(List<Checklist_model> listitem) {
        checkList = new ArrayList<>();
        checkList.addAll(listitem);
        notifyDataSetChanged();
    }

    /**
     * Like setfilter, this copies the list into a new ArrayList and redraws every row.
     */
    public void resetList(List<Checklist_model> checkList) {
        this.checkList = new ArrayList<>();
        this.checkList.addAll(checkList);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return checkList.size();
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position as the view type keeps each holder tied to a single row.
        return position;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView txtcodpergunta;
        TextView txtpergunta;
        TextView txtpendencia;
        ConstraintLayout layoutStatus;
        int position = -1;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            txtcodpergunta = (TextView) itemView.findViewById(R.id.txtcodpergunta);
            txtpergunta = (TextView) itemView.findViewById(R.id.txtpergunta);
            txtpendencia = (TextView) itemView.findViewById(R.id.txtpendencia);
            layoutStatus = (ConstraintLayout) itemView.findViewById(R.id.relativeLayout14);

            // The first holder opens a writable database into the adapter's shared banco and db fields.
            if (banco == null) {
                banco = new DatabaseHelper(context);
                db = banco.getWritableDatabase();
            }
        }

    }

    @Override
    public void onClick(View view) {

    }
}
