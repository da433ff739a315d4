/*
 * Lists Contagem_model entries by code and type description. Tapping a row opens
 * RateioCarne_gerenciar_itens through startActivityForResult with request code 1, passing the
 * row's code and description plus "visualiza" set to "0" in a Bundle. getItensSelecionados scans
 * the same list and joins the getCodconcor values of entries whose getSelecionado is "1" into a
 * comma-separated string.
 */
package elveza.com.mobrosalina.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import elveza.com.mobrosalina.Activity.RateioCarne_gerenciar_itens;
import elveza.com.mobrosalina.Control.DatabaseHelper;
import elveza.com.mobrosalina.Model.Contagem_model;
import elveza.com.mobrosalina.R;

public class RecycleAdapterRateioTipo extends RecyclerView.Adapter<RecycleAdapterRateioTipo.MyViewHolder> implements View.OnClickListener{

    /**
     * Holds the caller's list object itself; nothing in this adapter replaces it.
     */
    private List<Contagem_model> tipoList;
    Contagem_model pesquisa;
    int row_index = -1;
    View view;
    Context context;
    String codtipo, descricao;
    int condicao;
    Activity pActivity;
    CustomItemClickListenerPesq mListener;
    private int position;

    private DatabaseHelper banco;
    private SQLiteDatabase db;
    Cursor cursor;

    public RecycleAdapterRateioTipo(Activity activity, Context context, List<Contagem_model> listconcorrentes) {
        this.pActivity = activity;
        this.view = view;
        this.context = context;
        this.tipoList = listconcorrentes;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_rateio_tipo, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        row_index = position;

        // pesquisa is shared by all rows and overwritten on each bind; the click handler below
        // does not read it.
        pesquisa = tipoList.get(position);

        holder.txtcodtipo.setText(pesquisa.getCodtipo());
        holder.txtdescricao.setText(pesquisa.getTipo());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads code and description from the tapped row's own views, so the extras match
                // what the row shows. txtvalor is the view filled from getCodtipo.
                TextView txtcodtipo = v.findViewById(R.id.txtvalor);
                TextView txttipo = v.findViewById(R.id.txtdescricao);

                codtipo = txtcodtipo.getText().toString();
                descricao = txttipo.getText().toString();

                Intent intent = new Intent(pActivity, RateioCarne_gerenciar_itens.class);
                Bundle b = new Bundle();
                b.putString("visualiza", "0");

                b.putString("codtipo", codtipo);
                b.putString("tipo", descricao);

                intent.putExtras(b);
                // Request code 1 is what the calling activity sees in onActivityResult when
                // RateioCarne_gerenciar_itens finishes.
                pActivity.startActivityForResult(intent, 1);

            }
        });
    }

    public String getItensSelecionados() {


        // Starts as "0", which also serves as the "nothing added yet" marker. With codes "3" and
        // "7" selected the result is "3,7", and with none it is "0". A first code that is itself
        // "0" is replaced by the next one, so "0" then "5" gives "5".
        String codigos = "0";
        List<Contagem_model> itemSelecionado = new ArrayList<>();

        for (Contagem_model l : tipoList) {

            // getSelecionado must not return null, or equals throws. Only the exact string "1"
            // counts as selected.
            if(l.getSelecionado().equals("1")){
                itemSelecionado.add(l);

                // Builds a comma-separated list of the selected codes
                if(codigos.equals("0"))
                    codigos = l.getCodconcor();
                else
                    codigos = codigos + "," +l.getCodconcor();

            }
        }
        return codigos;
    }


    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public void onViewRecycled(MyViewHolder holder) {

        holder.itemView.setOnLongClickListener(null);
        super.onViewRecycled(holder);

    }

    @Override
    public int getItemCount() {
        return tipoList.size();
    }

    @Override
    public void onClick(View v) {

    }


    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView txtcodtipo, txtdescricao;
        ConstraintLayout layoutStatus;


        public MyViewHolder(View view) {
            super(view);

            txtcodtipo = view.findViewById(R.id.txtvalor);
            txtdescricao = view.findViewById(R.id.txtdescricao);


        }


    }
}
