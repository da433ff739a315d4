/*
 * Binds product rows into the list_precificacao_revisao layout for a pricing review and reports
 * checkbox changes to a listener. onBindViewHolder fills the identity columns for every row. Only
 * when the adapter was built with a non-null codfilial does it also fill the price columns and the
 * values derived from them. Ticking or unticking the checkbox writes "S" or "N" into the product's
 * selecionado. It then calls the listener with action code 3. setfilter and setAtualizarDados swap
 * in a copied list and redraw every row.
 */
package elveza.com.mobrosalina.Adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import elveza.com.mobrosalina.Model.Produto_model;
import elveza.com.mobrosalina.Model.Usuario_model;
import elveza.com.mobrosalina.R;
import elveza.com.mobrosalina.dao.Produto_dao;
import elveza.com.mobrosalina.util.Mascaras;
import elveza.com.mobrosalina.util.Permissoes;

public class RecycleAdapterPrecificacao_revisao extends RecyclerView.Adapter<RecycleAdapterPrecificacao_revisao.MyViewHolder> implements View.OnClickListener {
    /**
     * Lets a caller implement only onHeaderClick: the default onItemClick forwards every argument
     * unchanged, so the adapter's onItemClick calls arrive there.
     */
    public interface TableHeaderListener extends CustomItemClickListenerProd {
        void onHeaderClick(View view, int position, Produto_model produto_model, String novoPreco, int acao);

        @Override
        default void onItemClick(View v, int position, Produto_model produto, String st_produto, int codauxiliar) {
            onHeaderClick(v, position, produto, st_produto, codauxiliar);
        }
    }


    Produto_model pesquisa;
    Usuario_model usuarioModel;
    String permissao, codfilial;
    SharedPreferences prefs;
    /**
     * Holder from the most recent bind; it is overwritten on each onBindViewHolder call.
     */
    MyViewHolder holder;
    private int position;
    /**
     * Position of the most recently bound row, set at the start of each bind.
     */
    int row_index = -1;
    Produto_dao produto_dao;
    Permissoes permissoes = new Permissoes();
    Mascaras mascaras = new Mascaras();
    public static final String NOME_PREFERENCE = "INFORMACOES_LOGIN_AUTOMATICO_ELVEZA";
    private List<Produto_model> produtosList;
    CustomItemClickListenerProd mListener;
    View view;
    String acessoLocal;

    /**
     * The list reference is kept as given, so the caller's Produto_model objects are the ones
     * whose selecionado the checkbox changes. setfilter or setAtualizarDados later replace the
     * list with a private copy.
     */
    public RecycleAdapterPrecificacao_revisao(View view, Context context, List<Produto_model> produtosLists, String codfilial, CustomItemClickListenerProd listener) {
        this.codfilial = codfilial;
        this.view = view;
        this.produtosList = produtosLists;
        this.acessoLocal = acessoLocal;
        // Opens the login preferences under NOME_PREFERENCE in private mode; the raw "Permissoes"
        // string is null when the key was never stored.
        prefs = context.getSharedPreferences(NOME_PREFERENCE, Context.MODE_PRIVATE);
        produto_dao = new Produto_dao(context);
        permissao = prefs.getString("Permissoes", null);
        // Hands the preferences to Permissoes before asking it for the user model, so usuarioModel
        // is taken after the load.
        permissoes.permissoes(prefs);
        usuarioModel = permissoes.retornoPermissoes();
        this.mListener = listener;

    }

    @Override
    public RecycleAdapterPrecificacao_revisao.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_precificacao_revisao, parent, false);
        return new RecycleAdapterPrecificacao_revisao.MyViewHolder(v);
    }


    @Override
    public void onBindViewHolder(RecycleAdapterPrecificacao_revisao.MyViewHolder holder, final int position) {
        row_index = position;
        this.holder = holder;
        pesquisa = produtosList.get(position);
        holder.txtcodprod.setText(pesquisa.getCodProd());
        holder.txtcodauxiliar.setText(pesquisa.getCodAuxiliar());
        holder.txtdescricao.setText(pesquisa.getDescricaoecf());
        holder.txtemb.setText(pesquisa.getUnidade());
        holder.txtcategoria.setText(pesquisa.getCategoria());
        // When getSelecionado() is null, the checkbox is cleared, so a recycled holder does not
        // keep the state it showed for its previous row.
        if (pesquisa.getSelecionado() != null) {
            if (pesquisa.getSelecionado().equals("S")) {
                holder.cb_enviar.setChecked(true);
            } else {
                holder.cb_enviar.setChecked(false);
            }
        } else {
            holder.cb_enviar.setChecked(false);
        }
        // A null codfilial skips every price column, so only the identity columns and the checkbox
        // are set.
        if (codfilial != null) {
            holder.txtfuturo.setText(pesquisa.getPtabela());
            holder.txtcusto.setText(pesquisa.getCusto());
            holder.txtpvenda.setText(pesquisa.getPvenda());
            // Commas are replaced with dots so Double.parseDouble accepts decimal-comma text:
            // ptabela "12,50" and custo "10,00" give 2.5, which is passed to
            // arredondamentoComPontoDuasCasasString for txtli. Both margins go through
            // calcularMargem with the price first and the cost second.
            try {
                holder.txtli.setText(mascaras.arredondamentoComPontoDuasCasasString(Double.parseDouble(pesquisa.getPtabela().replaceAll(",", ".")) - Double.parseDouble(pesquisa.getCusto().replaceAll(",", "."))));
                holder.txtmargemsug.setText(mascaras.calcularMargem(pesquisa.getPtabela().replaceAll(",", "."), pesquisa.getCusto().replaceAll(",", ".")));
                holder.txtmargem.setText(mascaras.calcularMargem(pesquisa.getPvenda().replaceAll(",", "."), pesquisa.getCusto().replaceAll(",", ".")));
            } catch (Exception e) {
                holder.txtli.setText("0");
                holder.txtmargemsug.setText("0");
                holder.txtmargem.setText("0");
            }
        }




        // The listener is set again on every bind and replaces the one from the row this holder
        // showed before. It runs after the click has already toggled the box, so isChecked gives
        // the new state.
        holder.cb_enviar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String acao;
                    if (holder.cb_enviar.isChecked()) {
                        acao = "S";
                    } else {
                        acao = "N";
                    }
                    produtosList.get(position).setSelecionado(acao);
                    // Passes the view given to the constructor rather than the clicked one, the
                    // row's ptabela as the string argument, and 3 as the action code.
                    mListener.onItemClick(view, position, produtosList.get(position),produtosList.get(position).getPtabela(),3);
                }
            });



    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }


    /**
     * Copies the entries into a new ArrayList, so later changes to the argument list do not alter
     * the adapter's rows. notifyDataSetChanged then rebinds every visible row.
     */
    public void setfilter(List<Produto_model> listitemsite) {
        produtosList = new ArrayList<>();
        produtosList.addAll(listitemsite);
        notifyDataSetChanged();
    }

    /**
     * Does the same copy and full refresh as setfilter.
     */
    public void setAtualizarDados(List<Produto_model> listitemsite) {
        produtosList = new ArrayList<>();
        produtosList.addAll(listitemsite);
        notifyDataSetChanged();
    }

    /**
     * Clears any long-click listener on the row before the holder is reused; the checkbox listener
     * is replaced on the next bind instead.
     */
    @Override
    public void onViewRecycled(RecycleAdapterPrecificacao_revisao.MyViewHolder holder) {
        holder.itemView.setOnLongClickListener(null);
        super.onViewRecycled(holder);
    }

    @Override
    public int getItemCount() {
        return produtosList.size();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Looks up each child view once per inflated row, so binds only set text and state. txtpvenda
     * is the view with id txtvendaatual.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txtcodprod, txtcodauxiliar, txtdescricao, txtemb,txtcusto,txtpvenda,txtli,txtcategoria,txtfuturo,txtmargemsug,txtmargem;
        ConstraintLayout layoutStatus;
        CheckBox cb_enviar;


        public MyViewHolder(View itemView) {
            super(itemView);
            this.txtcodprod = (TextView) itemView.findViewById(R.id.txtcodprod);
            this.txtcodauxiliar = (TextView) itemView.findViewById(R.id.txtcodauxiliar);
            this.txtdescricao = (TextView) itemView.findViewById(R.id.txtdescricao);
            this.txtemb = (TextView) itemView.findViewById(R.id.txtemb);
            this.txtcusto = (TextView) itemView.findViewById(R.id.txtcusto);
            this.txtpvenda = (TextView) itemView.findViewById(R.id.txtvendaatual);
            this.txtli = (TextView) itemView.findViewById(R.id.txtli);
            this.txtcategoria = (TextView) itemView.findViewById(R.id.txtcategoria);
            this.txtmargemsug = (TextView) itemView.findViewById(R.id.txtmargemsug);
            this.txtmargem = (TextView) itemView.findViewById(R.id.txtmargem);
            this.txtfuturo = (TextView) itemView.findViewById(R.id.txtfuturo);
            this.cb_enviar = (CheckBox) itemView.findViewById(R.id.cb_enviar);
            this.layoutStatus = (ConstraintLayout) itemView.findViewById(R.id.linearLayout2);
        }
    }
}
