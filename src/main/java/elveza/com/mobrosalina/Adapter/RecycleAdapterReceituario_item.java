/*
 * Lists the component lines of a product: MP code, ECF description, auxiliary description, unit
 * and quantity. A row tap or an "Editar" context-menu choice is forwarded to the
 * CustomItemClickListenerAud passed in. The holder wires its listeners once at creation and the
 * bind step only fills text. There is no active flag here, so both paths pass an empty status
 * string along with condicao -1, the row's model and the code text read from the row.
 */
package elveza.com.mobrosalina.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import elveza.com.mobrosalina.Model.Produto_model;
import elveza.com.mobrosalina.R;

public class RecycleAdapterReceituario_item extends RecyclerView.Adapter<RecycleAdapterReceituario_item.MyViewHolder> implements View.OnClickListener{

    private List<Produto_model> itemList;
    Activity pActivity;
    View view;
    Context context;
    Produto_model pesquisa ;
    private int position;
    CustomItemClickListenerAud mListener;
    String codprod;
    int condicao;

    //Guarda uma referência para as views dos layouts
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnCreateContextMenuListener{
        TextView txtcodprod,txtdescricaoauxiliar,txtdescricao,txtunidade,txtquantidade;
        ConstraintLayout layoutStatus;
        public MyViewHolder(View itemView) {
            super(itemView);
            txtcodprod = (TextView) itemView.findViewById(R.id.txtcodprodrec);
            txtdescricaoauxiliar = (TextView) itemView.findViewById(R.id.txtdescricaoauxiliar);
            txtdescricao = (TextView) itemView.findViewById(R.id.txtdescricao3);
            txtunidade = (TextView) itemView.findViewById(R.id.txtunidademp);
            txtquantidade = (TextView) itemView.findViewById(R.id.txtquant);
            layoutStatus = (ConstraintLayout) itemView.findViewById(R.id.relativeLayout14);
            itemView.setOnCreateContextMenuListener(this);
            disableLongClick();

            // The code sent to the listener is read from the row's own text view, which
            // onBindViewHolder filled from getCodProdMP, so it is the MP code rather than
            // getCodProd.
            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    condicao = -1;
                    TextView txtcodprod = (TextView) view.findViewById(R.id.txtcodprodrec);
                    codprod = txtcodprod.getText().toString();
                    // getAbsoluteAdapterPosition finds the current model for this holder, because
                    // this listener is set once and reused across binds.
                    position = getAbsoluteAdapterPosition();
                    pesquisa = itemList.get(position);
                    // Passes the adapter's shared position field, just set from this holder,
                    // and "" for the status argument.
                    mListener.onItemClick(RecycleAdapterReceituario_item.this.view, position,codprod,"",pesquisa,condicao);
                }
            });
        } //end myviewholder

        private void disableLongClick(){

        }

        //Menu de contexto do item (Editar)
        private final MenuItem.OnMenuItemClickListener onMenu = new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Records the holder's adapter position in the shared field, so the model lookup
                // and the callback both use it.
                position = getAdapterPosition();
                pesquisa = itemList.get(position);
                codprod = txtcodprod.getText().toString();
                condicao = -1;
                mListener.onItemClick(view, position,codprod,"",pesquisa,condicao);
                return true;
            }
        };

        public void onCreateContextMenu(ContextMenu menu,View view,ContextMenu.ContextMenuInfo menuInfo) {

            menu.setHeaderTitle("Selecione uma ação:");
            // Adds a single "Editar" item with group, id and order all 0; choosing it runs onMenu.
            menu.add(0,0, 0, "Editar").setOnMenuItemClickListener(onMenu);

        }

    }

    public RecycleAdapterReceituario_item(Activity pActivity, Context context, List<Produto_model> itemList, CustomItemClickListenerAud mListener) {
        this.pActivity = pActivity;
        this.view = view;
        this.context = context;
        this.itemList = itemList;
        this.mListener = mListener;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View  v = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.list_receituario_item, parent, false);
        MyViewHolder holder = new MyViewHolder(v);
        return holder;
    }

    /**
     * Only sets the text of the five fields, because the listeners were attached when the holder
     * was created.
     */
    public void onBindViewHolder(final MyViewHolder holder , final int position) {

        pesquisa = itemList.get(position);
        holder.txtcodprod.setText(pesquisa.getCodProdMP());
        holder.txtdescricao.setText(pesquisa.getDescricaoecf());
        holder.txtunidade.setText(pesquisa.getUnidade());
        holder.txtdescricaoauxiliar.setText(pesquisa.getDescricaoAuxiliar());
        holder.txtquantidade.setText(pesquisa.getqt());

    }

    @Override
    public void onViewRecycled(MyViewHolder holder){
        // Drops any long-click listener on the row before the holder goes back for reuse.
        holder.itemView.setOnLongClickListener(null);
        super.onViewRecycled(holder);
    }

    @Override
    public int getItemCount() {
        return itemList.size();

    }

    @Override
    public void onClick(View view) {

    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
