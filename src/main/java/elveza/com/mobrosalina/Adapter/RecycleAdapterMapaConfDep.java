/*
 * Edits department sales goals. Each row shows a section, its share of total sales in percent, a
 * margin, and the resulting goal. When the user submits the share or margin field, the entered
 * values are written back into the list item. The goal is then recomputed from the total sales
 * figure given to the constructor, and the listener gets a new model holding share, margin and
 * section. `retornaLista` hands back the list with those edits applied. Each new adapter loads the
 * user's permissions from shared preferences.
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

public class RecycleAdapterMapaConfDep extends RecyclerView.Adapter<RecycleAdapterMapaConfDep.MyViewHolder> implements View.OnClickListener {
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
    /**
     * Name of the shared-preferences file that the constructor reads the stored permissions from.
     */
    public static final String NOME_PREFERENCE = "INFORMACOES_LOGIN_AUTOMATICO_ELVEZA";

    int row_index = -1;

    Permissoes permissoes = new Permissoes();
    Usuario_model usuarioModel;
    Mascaras mascaras = new Mascaras();
    String valorVenda;
    String valorCompra;

    CustomItemClickListenerProd listener;


    public RecycleAdapterMapaConfDep(Context contexto, List<Produto_model> produtosList, String valorVenda, CustomItemClickListenerProd listener) {
        this.mContext = contexto;
        this.valorVenda = valorVenda;
        this.produtosList = produtosList;
        this.acessoLocal = acessoLocal;
        this.listener = listener;

        // If no "Permissoes" entry exists, `permissao` stays null. `Permissoes` reads the same
        // preferences to build `usuarioModel`.
        prefs = contexto.getSharedPreferences(NOME_PREFERENCE, Context.MODE_PRIVATE);
        permissao = prefs.getString("Permissoes", null);
        permissoes.permissoes(prefs);
        usuarioModel = permissoes.retornoPermissoes();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_meta_config_depart, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {

        // `row_index` and `pesquisa` are overwritten on every bind, so they only reflect the last
        // row bound. The editor handlers below read from `holder` and the captured `position`
        // instead.
        row_index = position;
        pesquisa = produtosList.get(position);

        holder.txtdepart.setText(pesquisa.getSecao());
        holder.txt_participacao_venda.setText(pesquisa.getVlvenda());
        holder.txt_participacao.setText(pesquisa.getMargem());
        holder.txtmetavenda.setText(pesquisa.getValorTotalDoItem());

        // Runs when the keyboard action is submitted on the share field. Commas become dots so
        // "12,5" can be parsed as 12.5.
        holder.txt_participacao_venda.setOnEditorActionListener((v, actionId, event) -> {

            String margem = holder.txt_participacao.getText().toString().replaceAll(",", ".");
            String vlvenda = holder.txt_participacao_venda.getText().toString().replaceAll(",", ".");
            String secao = holder.txtdepart.getText().toString();


            Produto_model produto_model = new Produto_model();
            produto_model.setVlvenda(vlvenda);
            produto_model.setMargem(margem);
            produto_model.setSecao(secao);

            // The list item is updated in place. Rebinding after scrolling and `retornaLista()`
            // then show the edited share and margin.
            produtosList.get(position).setVlvenda(vlvenda);
            produtosList.get(position).setMargem(margem);

            try {
                // meta do departamento = venda total x participação (%)
                double vendaTotal = Double.parseDouble(valorVenda.replaceAll("\u00A0", ""));
                // The share is a percentage. For example, a total of "10000" and a share of "12,5"
                // give 10000 × 0.125 = 1250 before `Mascaras` formats it. Only non-breaking spaces
                // are removed from the total, so a total containing commas or dots as thousands
                // separators fails to parse.
                double participacao = (Double.parseDouble(vlvenda)) / 100;
                String aux = mascaras.arredondamentoDoubleMoedaString(vendaTotal * (participacao));
                holder.txtmetavenda.setText(aux);
                produtosList.get(position).setValorTotalDoItem(aux);
            } catch (Exception e) {
                holder.txtmetavenda.setText("0");
            }

            listener.onItemClick(view, position, produto_model, "", 0);
            // Returning false leaves the event unconsumed, so the keyboard's default action still
            // runs after this handler.
            return false;
        });

        // Same recomputation as the share field; the goal is shown and stored back into the list
        // item.
        holder.txt_participacao.setOnEditorActionListener((v, actionId, event) -> {

            String margem = holder.txt_participacao.getText().toString().replaceAll(",", ".");
            String vlvenda = holder.txt_participacao_venda.getText().toString().replaceAll(",", ".");
            String secao = holder.txtdepart.getText().toString();


            Produto_model produto_model = new Produto_model();
            produto_model.setVlvenda(vlvenda);
            produto_model.setMargem(margem);
            produto_model.setSecao(secao);

            produtosList.get(position).setVlvenda(vlvenda);
            produtosList.get(position).setMargem(margem);

            try {
                double vendaTotal = Double.parseDouble(valorVenda.replaceAll("\u00A0", ""));
                double participacao = (Double.parseDouble(vlvenda)) / 100;
                String aux = mascaras.arredondamentoDoubleMoedaString(vendaTotal * (participacao));
                holder.txtmetavenda.setText(aux);
                produtosList.get(position).setValorTotalDoItem(aux);
            } catch (Exception e) {
                holder.txtmetavenda.setText("0");
            }

            // The listener receives an empty status and 0, the same as from the share field.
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

    /**
     * Copies the given elements into a new list so that later changes to `lista`'s structure do
     * not affect the rows. The element objects are shared, so edits still reach them. Then every
     * row is rebound.
     */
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
        // Removes any long-click listener from the row before its holder goes back to the
        // recycling pool.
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
        TextView txtmetavenda, txtdepart;
        EditText txt_participacao_venda , txt_participacao;


        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            txtdepart = itemView.findViewById(R.id.txtdepart);
            txtmetavenda = itemView.findViewById(R.id.txtmetavenda);
            txt_participacao_venda = itemView.findViewById(R.id.txt_participacao_venda);
            txt_participacao = itemView.findViewById(R.id.txt_participacao);

        }

    }
}
