/*
 * Shows read-only department sales results: the department name, the projected sales as the goal,
 * and the actual sales. The actual-sales area is coloured by whether the sales difference is
 * positive. Each numeric field is parsed independently, so one bad value shows "0" or neutral
 * colours without affecting the others. Permissions are loaded from shared preferences when the
 * adapter is built.
 */
package elveza.com.mobrosalina.Adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

import elveza.com.mobrosalina.Model.Produto_model;
import elveza.com.mobrosalina.Model.Usuario_model;
import elveza.com.mobrosalina.R;
import elveza.com.mobrosalina.util.Mascaras;
import elveza.com.mobrosalina.util.Permissoes;

public class RecycleAdapterMapaDep extends RecyclerView.Adapter<RecycleAdapterMapaDep.MyViewHolder> implements View.OnClickListener {
    private Context mContext;
    private int position;

    private List<Produto_model> produtosList;

    FloatingActionButton fab;

    Produto_model pesquisa;

    String acessoLocal;
    String permissao;
    int condicao;
    SharedPreferences prefs;
    public static final String NOME_PREFERENCE = "INFORMACOES_LOGIN_AUTOMATICO_ELVEZA";

    int row_index = -1;
    String codprod;

    Permissoes permissoes = new Permissoes();
    Usuario_model usuarioModel;
    Mascaras mascaras = new Mascaras();

    public RecycleAdapterMapaDep(Context contexto, List<Produto_model> produtosList, String codprod) {
        this.mContext = contexto;
        this.codprod = codprod;
        this.produtosList = produtosList;
        this.acessoLocal = acessoLocal;

        prefs = contexto.getSharedPreferences(NOME_PREFERENCE, Context.MODE_PRIVATE);
        permissao = prefs.getString("Permissoes", null);
        permissoes.permissoes(prefs);
        usuarioModel = permissoes.retornoPermissoes();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_meta_depart, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {

        row_index = position;

        pesquisa = produtosList.get(position);

        // Unlike the configuration adapters, the label here comes from `getDESCRICAO()`.
        holder.txtdepart.setText(pesquisa.getDESCRICAO());

        try {
            // A null or non-numeric projected value throws from `Double.valueOf` and is caught,
            // and the goal then shows "0".
            holder.txtmeta.setText(mascaras.arredondamentoDoubleMoedaString(Double.valueOf(pesquisa.getVlvenda_projetado())));
        } catch (Exception e) {
            holder.txtmeta.setText("0");
        }

        try {
            holder.txtrealizado.setText(mascaras.arredondamentoDoubleMoedaString(Double.valueOf(pesquisa.getVLVENDA())));
        } catch (Exception e) {
            holder.txtrealizado.setText("0");
        }

        // A difference above zero selects the nav-button colour with black text; zero or negative
        // selects the accent colour with white text. Every branch sets both background and text
        // colour, so a recycled row never keeps the colours of the row it showed before.
        try {
            if(Double.parseDouble(pesquisa.getVlvenda_dif()) > 0) {
                holder.layout_realizado.setBackgroundColor(holder.itemView.getResources().getColor(R.color.colorNavButton));
                holder.txtrealizado.setTextColor(holder.itemView.getResources().getColor(R.color.black));
            } else {
                holder.layout_realizado.setBackgroundColor(holder.itemView.getResources().getColor(R.color.colorAccent));
                holder.txtrealizado.setTextColor(holder.itemView.getResources().getColor(R.color.white));
            }
        } catch (Exception e) {
            holder.layout_realizado.setBackgroundColor(holder.itemView.getResources().getColor(R.color.white));
            holder.txtrealizado.setTextColor(holder.itemView.getResources().getColor(R.color.black));
        }
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Rows are rebuilt from a fresh copy of `lista`, and all of them are rebound.
     */
    public void setfilter(List<Produto_model> lista) {
        produtosList = new ArrayList<>();
        produtosList.addAll(lista);

        notifyDataSetChanged();
    }

    @Override
    public void onViewRecycled(@NonNull MyViewHolder holder) {
        // Removes any long-click listener from the row before its holder is reused.
        holder.itemView.setOnLongClickListener(null);
        super.onViewRecycled(holder);
    }

    @Override
    public int getItemCount() {

        return produtosList.size();
    }

    @Override
    public void onClick(View view) {

    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txtmeta,txtrealizado, txtdepart;
        ConstraintLayout layout_realizado;


        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            txtdepart = itemView.findViewById(R.id.txtdepart);
            txtmeta = itemView.findViewById(R.id.txtmeta);
            txtrealizado = itemView.findViewById(R.id.txtrealizado);
            layout_realizado = itemView.findViewById(R.id.layout_realizado);

        }

    }
}
