/*
 * Shows Contagem_model entries as rows with a code (getCodtipo) and a name (getTipo). Tapping a
 * row toggles a selected look, and getItensSelecionados later joins the codes of the selected
 * entries into one comma-separated string. Selection is kept in two places: the row's hidden
 * txtselecionado text, which the click handler reads to decide the toggle, and the model's
 * selecionado flag, which getItensSelecionados reads. onBindViewHolder restores the row's look
 * and text from the flag, so selections are kept when rows are bound again.
 */
package elveza.com.mobrosalina.Adapter;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import elveza.com.mobrosalina.Control.DatabaseHelper;
import elveza.com.mobrosalina.Model.Contagem_model;
import elveza.com.mobrosalina.R;

public class RecycleAdapterRateioTipoNovo extends RecyclerView.Adapter<RecycleAdapterRateioTipoNovo.MyViewHolder> implements View.OnClickListener{

    private List<Contagem_model> tipoList;
    Activity pActivity;
    View view;
    Context context;
    private DatabaseHelper banco;
    private SQLiteDatabase db;
    Contagem_model pesquisa ;
    String codtipo,descricao;
    private int position;
    CustomItemClickListenerPesq mListener;
    Cursor cursor;
    String codprod;
    ConstraintLayout layoutStatus;
    /**
     * contagemselecionados starts at 0 and moves by one on each toggle, up on select and down on
     * unselect; nothing in this class reads it.
     */
    int condicao,contagemselecionados = 0;
    int row_index = -1;

    //Guarda uma referência para as views dos layouts
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txtcodtipo,txtdescricao,txtselecionado;
        ImageView ib_menu;
        ConstraintLayout layoutStatus;
        public MyViewHolder(View itemView) {
            super(itemView);
            txtcodtipo = (TextView) itemView.findViewById(R.id.txtvalor);
            txtdescricao = (TextView) itemView.findViewById(R.id.txtdescricao);
            ib_menu = (ImageView) itemView.findViewById(R.id.iv_selected);
            layoutStatus = (ConstraintLayout) itemView.findViewById(R.id.relativeLayout13);
            txtselecionado = (TextView) itemView.findViewById(R.id.txtselecionado);

        } //end myviewholder

    }

    public RecycleAdapterRateioTipoNovo(Activity pActivity, Context context, List<Contagem_model> tipoList) {
        this.pActivity = pActivity;
        this.view = view;
        this.context = context;
        this.tipoList = tipoList;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View  v = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.list_rateio_tipo_novo, parent, false);
        MyViewHolder holder = new MyViewHolder(v);
        return holder;
    }

    public void onBindViewHolder(final MyViewHolder holder , final int position) {
        // row_index ends up holding the last position bound, which is not necessarily the row the
        // user tapped.
        row_index = position;
        pesquisa = tipoList.get(position);
        holder.txtcodtipo.setText(pesquisa.getCodtipo());
        holder.txtdescricao.setText(pesquisa.getTipo());
        boolean marcado = "1".equals(pesquisa.getSelecionado());
        holder.layoutStatus.setBackgroundColor(holder.itemView.getResources().getColor(marcado ? R.color.colorMenu : R.color.white));
        holder.ib_menu.setVisibility(marcado ? View.VISIBLE : View.INVISIBLE);
        holder.txtselecionado.setVisibility(View.INVISIBLE);
        holder.txtselecionado.setText(marcado ? "1" : "0");
        // Each bind restores the row's look and txtselecionado text from the model's flag; an
        // item whose flag is not "1" is marked unselected.
        if(!marcado){
            tipoList.get(position).setSelecionado("0");
        }


        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                condicao = -1;
                TextView txtcodtipo = (TextView) view.findViewById(R.id.txtvalor);
                TextView txtselecionado = (TextView) view.findViewById(R.id.txtselecionado);
                codtipo = txtcodtipo.getText().toString();
                String selecionado = txtselecionado.getText().toString();
                // position is the value captured when this row was bound, so the model looked up
                // is the one bound to this row.
                pesquisa = tipoList.get(position);
                // The toggle is driven by the row's text, not the model. With "0" the row gets
                // colorMenu, the check icon shows, and the flag and text become "1". With "1" all
                // of that is undone. Any other text leaves the row unchanged.
                if(selecionado.equals("0")){
                    holder.layoutStatus.setBackgroundColor(holder.itemView.getResources().getColor(R.color.colorMenu));
                    holder.ib_menu.setVisibility(View.VISIBLE);
                    tipoList.get(position).setSelecionado("1");
                    txtselecionado.setText("1");
                    contagemselecionados++;
                }else if(selecionado.equals("1")){
                    holder.layoutStatus.setBackgroundColor(holder.itemView.getResources().getColor(R.color.white));
                    holder.ib_menu.setVisibility(View.INVISIBLE);
                    tipoList.get(position).setSelecionado("0");
                    txtselecionado.setText("0");
                    contagemselecionados--;
                }

            }
        });

    }


    /**
     * Walks the whole list in order and joins getCodtipo of every item whose flag is "1" with
     * commas, returning "0" when none is selected. For example, selected items with codes 4 and 9
     * give "4,9". getSelecionado must be non-null for every item, since equals is called on it.
     */
    public String getItensSelecionados(){
        String itens_selecionados = "0";
        List<Contagem_model>  selecionados = new ArrayList<>();
        for(Contagem_model item : tipoList){
            if(item.getSelecionado().equals("1")){
                selecionados.add(item);

                // The starting value "0" also marks that nothing has been added yet, which decides
                // whether a comma goes before the next code.
                if(itens_selecionados.equals("0")){
                    itens_selecionados = item.getCodtipo();
                }else{
                    itens_selecionados += "," + item.getCodtipo();
                }

            }
        }

        return itens_selecionados;
    }

    @Override
    public int getItemCount() {
        return tipoList.size();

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

    @Override
    public void onViewRecycled(MyViewHolder holder){
        // Drops any long-click listener on the row before the holder is handed back for reuse.
        holder.itemView.setOnLongClickListener(null);
        super.onViewRecycled(holder);
    }

}
