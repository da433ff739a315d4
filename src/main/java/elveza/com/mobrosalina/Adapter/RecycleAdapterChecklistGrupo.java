/*
 * Presents checklist groups as a multi-select list: tapping a row toggles its selection, recolors
 * it, shows or hides the check icon and records "1" or "0" on the model. Selection lives in two
 * places, the model's selecionado field and a hidden text view in each row. The click handler
 * reads the text view to decide which way to toggle. Every tap is reported to the
 * CustomItemClickListenerCheck with condition 1. getItensSelecionados later turns the selected
 * models into a comma-separated list of group codes.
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

import elveza.com.mobrosalina.Model.Checklist_model;
import elveza.com.mobrosalina.R;

public class RecycleAdapterChecklistGrupo extends RecyclerView.Adapter<RecycleAdapterChecklistGrupo.MyViewHolder> implements View.OnClickListener {
    public interface DoAction extends CustomItemClickListenerCheck {
        void onAdapterInteraction(View view, int position, Checklist_model container, String comentario, int valor);

        @Override
        default void onItemClick(View v, int position, Checklist_model checklist, String resposta, int id_perg) {
            onAdapterInteraction(v, position, checklist, resposta, id_perg);
        }
    }

    String codconcorrente;
    int condicao;
    int row_index = -1;
    Activity pActivity;
    private List<Checklist_model> grupoList;
    CustomItemClickListenerCheck mListener;
    Context context;
    View view;
    Checklist_model pesquisa;
    private int position;
    private final int changeButtonStatusCallback = 0;
    /**
     * Taps raise or lower this count by one, while binding a selected row sets it to 1.
     */
    int contagemselecionados = 0;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView ib_menu;
        ConstraintLayout layoutStatus;
        TextView txtcodgrupo;
        TextView txtgrupo;
        TextView txtselecionado;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.txtcodgrupo = (TextView) itemView.findViewById(R.id.txtcodgrupo);
            this.txtgrupo = (TextView) itemView.findViewById(R.id.txtgrupo);
            this.ib_menu = (ImageView) itemView.findViewById(R.id.iv_selected);
            this.layoutStatus = (ConstraintLayout) itemView.findViewById(R.id.cv_icon);
            this.txtselecionado = (TextView) itemView.findViewById(R.id.txtselecionado);
        }
    }

    public RecycleAdapterChecklistGrupo(Activity pActivity, Context rootView, List<Checklist_model> Lista, CustomItemClickListenerCheck itemClickListener) {
        this.pActivity = pActivity;
        this.view = this.view;
        this.context = rootView;
        this.grupoList = Lista;
        this.mListener = itemClickListener;
    }

    public RecycleAdapterChecklistGrupo.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecycleAdapterChecklistGrupo.MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_checklist_grupo, parent, false));
    }

    public void onBindViewHolder(RecycleAdapterChecklistGrupo.MyViewHolder holder, final int position) {
        // row_index and pesquisa are overwritten on each bind, so they hold the last bound row.
        this.row_index = position;
        this.pesquisa = new Checklist_model();
        this.pesquisa = this.grupoList.get(position);
        holder.txtcodgrupo.setText(this.pesquisa.getCodgrupo());
        holder.txtgrupo.setText(this.pesquisa.getGrupo());
        // The selection flag is kept in an invisible text view, so the click handler can read the
        // row's state back from its own view.
        holder.txtselecionado.setVisibility(View.INVISIBLE);
        holder.txtselecionado.setText(this.pesquisa.getSelecionado());
        if (this.pesquisa.getSelecionado() == null) {
            holder.txtselecionado.setText("0");
        }
        String status = this.pesquisa.getSelecionado();
        if (status == null) {
            status = "0";
        }
        // Any value other than "0" counts as selected. Unselected rows get "0" written back, so a
        // null flag becomes "0" in the model once its row is bound.
        if (!status.equals("0")) {
            holder.layoutStatus.setBackgroundColor(holder.itemView.getResources().getColor(R.color.colorMenu));
            holder.ib_menu.setVisibility(View.VISIBLE);
            this.contagemselecionados = 1;
        } else {
            holder.layoutStatus.setBackgroundColor(holder.itemView.getResources().getColor(R.color.white));
            holder.ib_menu.setVisibility(View.INVISIBLE);
            this.grupoList.get(position).setSelecionado("0");
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                condicao = -1;
                TextView txtcodgrupo = (TextView) v.findViewById(R.id.txtcodgrupo);
                TextView txtselecionado = (TextView) v.findViewById(R.id.txtselecionado);
                codconcorrente = txtcodgrupo.getText().toString();
                // Because the toggle reads the hidden text rather than the model, a value other
                // than "0" or "1" leaves the row unchanged, yet the listener below is still
                // called.
                String status = txtselecionado.getText().toString();
                pesquisa = grupoList.get(position);
                if (status.equals("0")) {
                    holder.layoutStatus.setBackgroundColor(holder.itemView.getResources().getColor(R.color.colorMenu));
                    holder.ib_menu.setVisibility(View.VISIBLE);
                    grupoList.get(position).setSelecionado("1");
                    txtselecionado.setText("1");
                    contagemselecionados++;
                } else if (status.equals("1")) {
                    holder.layoutStatus.setBackgroundColor(holder.itemView.getResources().getColor(R.color.white));
                    holder.ib_menu.setVisibility(View.INVISIBLE);
                    grupoList.get(position).setSelecionado("0");
                    txtselecionado.setText("0");
                    contagemselecionados--;
                }
                // On every tap the listener receives the updated model, an empty number string and
                // condition 1.
                mListener.onItemClick(v, position, grupoList.get(position), "", 1);
            }
        });
    }

    public int getPosition() {
        return this.position;
    }

    /**
     * Joins, in list order, the group codes of models flagged "1", separated by commas. For
     * example, selected groups "3" and "7" give "3,7", and with none selected it returns "0".
     */
    public String getItensSelecionados() {
        List<Checklist_model> checkselecionado = new ArrayList<>();
        String itensselecionados = "0";
        for (Checklist_model m : this.grupoList) {
            if ("1".equals(m.getSelecionado())) {
                checkselecionado.add(m);
                if (itensselecionados.equals("0")) {
                    itensselecionados = m.getCodgrupo();
                } else {
                    itensselecionados = itensselecionados + "," + m.getCodgrupo();
                }
            }
        }
        return itensselecionados;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void onViewRecycled(RecycleAdapterChecklistGrupo.MyViewHolder holder) {
        holder.itemView.setOnLongClickListener(null);
        super.onViewRecycled(holder);
    }

    public int getItemCount() {
        return this.grupoList.size();
    }

    public final int getChangeButtonStatusCallback() {
        return this.changeButtonStatusCallback;
    }

    public long getItemId(int i) {
        return i;
    }

    /**
     * Each position is its own view type, so holders are never shared between positions.
     */
    public int getItemViewType(int position) {
        return position;
    }

    public void onClick(View v) {
    }
}
