/*
 * Lists Produto_model products with their code, auxiliary code, ECF description and an active flag
 * shown as SIM/NÃO. A row tap or an "Editar" context-menu choice is reported to the
 * CustomItemClickListenerAud passed in. Each view holder wires its click and context-menu
 * listeners once in its constructor, so the bind step only fills text. Both paths turn the shown
 * SIM/NÃO back into "1"/"0" and call onItemClick with condicao -1. The first holder created opens a
 * writable database through DatabaseHelper and stores it in the adapter's banco and db fields,
 * which later holders reuse.
 */
package elveza.com.mobrosalina.Adapter;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import elveza.com.mobrosalina.Control.DatabaseHelper;
import elveza.com.mobrosalina.Model.Produto_model;
import elveza.com.mobrosalina.R;

public class RecycleAdapterReceituario extends RecyclerView.Adapter<RecycleAdapterReceituario.MyViewHolder> implements View.OnClickListener{

    private List<Produto_model> produtoList;
    Activity pActivity;
    View view;
    Context context;
    private DatabaseHelper banco;
    private SQLiteDatabase db;
    Produto_model pesquisa ;
    private int position;
    CustomItemClickListenerAud mListener;
    Cursor cursor;
    String codprod;
    int condicao;
    int row_index = -1;

    //Guarda uma referência para as views dos layouts
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnCreateContextMenuListener{
        TextView txtcodprod,txtcodauxiliar,txtdescricao,txtstatus;
        ConstraintLayout layoutStatus;
        public MyViewHolder(View itemView) {
            super(itemView);
            txtcodprod = (TextView) itemView.findViewById(R.id.txtcodprodrec);
            txtcodauxiliar = (TextView) itemView.findViewById(R.id.txtcodauxiliarr);
            txtdescricao = (TextView) itemView.findViewById(R.id.txtdescricao);
            txtstatus = (TextView) itemView.findViewById(R.id.txtstatus);
            layoutStatus = (ConstraintLayout) itemView.findViewById(R.id.relativeLayout14);
            // Registering the holder as the context-menu listener makes a long press open the menu
            // built in onCreateContextMenu.
            itemView.setOnCreateContextMenuListener(this);
            disableLongClick();

            // This uses the adapter's context field, so the constructor must have received a
            // usable Context before any holder is created.
            if (banco == null) {
                banco = new DatabaseHelper(context);
                db = banco.getWritableDatabase();
            }

            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    condicao = -1;
                    TextView txtcodprod = (TextView) view.findViewById(R.id.txtcodprodrec);
                    codprod = txtcodprod.getText().toString();
                    // getAbsoluteAdapterPosition finds the model for the row as it stands now,
                    // because this listener is set once per holder and outlives many binds.
                    int pos = getAbsoluteAdapterPosition();
                    pesquisa = produtoList.get(pos);
                    String status = txtstatus.getText().toString();
                    // Reverses the mapping done at bind time: the label "SIM" becomes "1", and
                    // anything else, including "NÃO", becomes "0".
                    if(status.equals("SIM")) {
                        status = "1";
                    }else{
                        status = "0";
                    }
                    condicao = -1;
                    // The position argument is the tapped row's current adapter position.
                    mListener.onItemClick(RecycleAdapterReceituario.this.view, pos,codprod,status,pesquisa,condicao);
                }
            });
        } //end myviewholder

        private void disableLongClick(){

        }

        //Menu de contexto do item (Editar)
        private final MenuItem.OnMenuItemClickListener onMenu = new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Stores the holder's current adapter position in the shared field, and both the
                // model lookup and the callback use it.
                position = getAdapterPosition();
                pesquisa = produtoList.get(position);
                codprod = txtcodprod.getText().toString();
                String status = txtstatus.getText().toString();
                if(status.equals("SIM")) {
                    status = "1";
                }else{
                    status = "0";
                }
                condicao = -1;
                mListener.onItemClick(view, position,codprod,status,pesquisa,condicao);
                return true;
            }
        };

        public void onCreateContextMenu(ContextMenu menu,View view,ContextMenu.ContextMenuInfo menuInfo) {

            menu.setHeaderTitle("Selecione uma ação:");
            // Adds one item, "Editar", with group, id and order all 0; choosing it runs onMenu.
            menu.add(0,0, 0, "Editar").setOnMenuItemClickListener(onMenu);

        }

    }

    public RecycleAdapterReceituario(Activity pActivity, Context context, List<Produto_model> produtoList,CustomItemClickListenerAud mListener) {
        this.pActivity = pActivity;
        this.view = view;
        this.context = context;
        this.produtoList = produtoList;
        this.mListener = mListener;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View  v = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.list_receituario, parent, false);
        MyViewHolder holder = new MyViewHolder(v);
        return holder;
    }

    public void onBindViewHolder(final MyViewHolder holder , final int position) {

        pesquisa = produtoList.get(position);
        holder.txtcodprod.setText(pesquisa.getCodProd());
        holder.txtcodauxiliar.setText(pesquisa.getCodAuxiliar());
        holder.txtdescricao.setText(pesquisa.getDescricaoecf());
        String status = pesquisa.getativo();
        // Any getativo value other than "1" shows NÃO, and a null value would throw here.
        if(status.equals("1")) {
            status = "SIM";
        }else{
            status = "NÃO";
        }
        holder.txtstatus.setText(status);

    }

    @Override
    public void onViewRecycled(MyViewHolder holder){
        holder.itemView.setOnLongClickListener(null);
        super.onViewRecycled(holder);
    }

    @Override
    public int getItemCount() {
        return produtoList.size();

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

    /**
     * Copies the given items into a fresh ArrayList, so later changes to the caller's list don't
     * alter what is shown, then redraws every row.
     */
    public void resetList(List<Produto_model> list) {

        produtoList = new ArrayList<>();
        produtoList.addAll(list);
        notifyDataSetChanged();
    }

}
