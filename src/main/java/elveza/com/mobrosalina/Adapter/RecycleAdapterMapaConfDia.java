/*
 * Edits a per-day sales amount. Each row is labelled with its section value and the result of
 * `Mascaras.diaSemana` for that value combined with the current month and year. When the user
 * submits the amount field, the text is stripped of currency symbols and separators and shown
 * again as formatted money. The cleaned value is stored in the list item, and the listener
 * receives a new model with that value and the row label. `setfilter` and `retornaLista` work as
 * in the department goal adapter.
 */
package elveza.com.mobrosalina.Adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

import elveza.com.mobrosalina.Model.Produto_model;
import elveza.com.mobrosalina.Model.Usuario_model;
import elveza.com.mobrosalina.R;
import elveza.com.mobrosalina.util.Mascaras;
import elveza.com.mobrosalina.util.Permissoes;

public class RecycleAdapterMapaConfDia extends RecyclerView.Adapter<RecycleAdapterMapaConfDia.MyViewHolder> implements View.OnClickListener {
    private Context mContext;
    private int position;

    private List<Produto_model> produtosList;

    FloatingActionButton fab;
    View view;

    Produto_model pesquisa;

    String acessoLocal;
    String permissao;
    int condicao;
    SharedPreferences prefs;
    public static final String NOME_PREFERENCE = "INFORMACOES_LOGIN_AUTOMATICO_ELVEZA";

    int row_index = -1;

    Permissoes permissoes = new Permissoes();
    Usuario_model usuarioModel;
    Mascaras mascaras = new Mascaras();
    String valorVenda;
    String valorCompra;

    CustomItemClickListenerProd listener;


    public RecycleAdapterMapaConfDia(Context contexto, List<Produto_model> produtosList, CustomItemClickListenerProd listener) {
        this.mContext = contexto;
        this.produtosList = produtosList;
        this.acessoLocal = acessoLocal;
        this.listener = listener;

        prefs = contexto.getSharedPreferences(NOME_PREFERENCE, Context.MODE_PRIVATE);
        permissao = prefs.getString("Permissoes", null);
        permissoes.permissoes(prefs);
        usuarioModel = permissoes.retornoPermissoes();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_meta_config_dia, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {

        row_index = position;
        pesquisa = produtosList.get(position);

        // The value passed to `diaSemana` is the section, a hyphen, and the month-year string from
        // `retornarMesAno()`.
        holder.txtdepart.setText(pesquisa.getSecao() + " - " + Mascaras.diaSemana(pesquisa.getSecao() + "-" + mascaras.retornarMesAno()));
        holder.txt_participacao_venda.setText( mascaras.arredondamentoMoedaString(pesquisa.getVlvenda()));

        holder.txt_participacao_venda.setOnEditorActionListener((v, actionId, event) -> {

            // Cleaning takes two steps. First dots are dropped as thousands separators; then the
            // three identical chains below remove "R", "$" and non-breaking spaces and turn commas
            // into dots. For example, "R$" plus a non-breaking space plus "1.234,56" becomes
            // "1234,56" after these steps and finally "1234.56". An ordinary space would not be
            // removed.
            String valorTotal = holder.txt_participacao_venda.getText().toString().replaceAll("\\.","");
            // This is the full label text, including the " - " suffix from `diaSemana`, not the
            // bare `getSecao()` value.
            String secao = holder.txtdepart.getText().toString();

            holder.txt_participacao_venda.setText( mascaras.arredondamentoMoedaString(valorTotal.replaceAll("R|\\$|","").replaceAll("\u00A0","").replaceAll(",",".")));

            Produto_model produto_model = new Produto_model();
            produto_model.setVlvenda(valorTotal.replaceAll("R|\\$|","").replaceAll("\u00A0","").replaceAll(",","."));
            produto_model.setSecao(secao);

            // Storing the cleaned value in place keeps the edit when the row is rebound and makes
            // it visible through `retornaLista()`.
            produtosList.get(position).setVlvenda(valorTotal.replaceAll("R|\\$|","").replaceAll("\u00A0","").replaceAll(",","."));

            // The listener receives an empty status and 0.
            listener.onItemClick(view, position, produto_model, "", 0);
            return false;
        });

    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setfilter(List<Produto_model> lista) {
        produtosList = new ArrayList<>();
        produtosList.addAll(lista);

        notifyDataSetChanged();
    }

    public List<Produto_model> retornaLista(){
        return produtosList;
    }

    @Override
    public void onViewRecycled(@NonNull MyViewHolder holder) {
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
        TextView  txtdepart;
        EditText txt_participacao_venda ;


        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            txtdepart = itemView.findViewById(R.id.txtdepart);
            txt_participacao_venda = itemView.findViewById(R.id.txt_participacao_venda);

        }

    }
}
