/*
 * Binds Produto_model items to list_itensnota rows, showing product code, auxiliary code,
 * description, packaging, operation code, cost, quantity and total for each. The constructor reads
 * the login preferences once and loads the permission set, which the row click later checks. The
 * row whose product code equals codprod gets a highlight background and every other row gets
 * white. When the R2013 permission is "S", tapping a row opens Consulta_produtos with that row's
 * auxiliary code and branch; otherwise a Snackbar reports the missing access. setfilter swaps in a
 * copied list and redraws every row.
 */
package elveza.com.mobrosalina.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;

import elveza.com.mobrosalina.Activity.Consulta_produtos;
import elveza.com.mobrosalina.Model.Produto_model;
import elveza.com.mobrosalina.Model.Usuario_model;
import elveza.com.mobrosalina.R;
import elveza.com.mobrosalina.util.Permissoes;

public class RecycleAdapterProdutosNota extends RecyclerView.Adapter<RecycleAdapterProdutosNota.MyViewHolder> implements View.OnClickListener{
    /**
     * Name of the private SharedPreferences file read in the constructor; if no file with this
     * name holds the keys, getString returns null and the permissions load from empty preferences.
     */
    public static final String NOME_PREFERENCE = "INFORMACOES_LOGIN_AUTOMATICO_ELVEZA";
    /**
     * Product code to highlight; when null, onBindViewHolder sets no background at all.
     */
    String codprod;
    /**
     * Shared scratch slot, overwritten on every bind and every click, so it only means "the item
     * just handled" inside those calls.
     */
    Produto_model pesquisa;
    int row_index = -1;
    int condicao;
    Permissoes permissoes = new Permissoes();
    /**
     * Starts as the caller's own list reference; after setfilter it is a private copy, and later
     * changes to the caller's list no longer show.
     */
    private List<Produto_model> produtosList;
    private Context mContext;
    private int position;
    View view;
    SharedPreferences prefs;
    String permissao, acessoLocal;
    FloatingActionButton fab;
    Usuario_model usuarioModel;

    /**
     * view is the host layout where the Snackbar anchor coordvisualizanf is looked up; permissions
     * are read from preferences only here, not on each click.
     */
    public RecycleAdapterProdutosNota(View view, Context mContext, List<Produto_model> produtosList, String codprod) {
        this.mContext = mContext;
        this.codprod = codprod;
        this.view = view;
        this.produtosList = produtosList;
        this.acessoLocal = acessoLocal;
        prefs = mContext.getSharedPreferences(NOME_PREFERENCE, Context.MODE_PRIVATE);
        permissao = prefs.getString("Permissoes", null);
        // permissoes must be filled from prefs before retornoPermissoes is called, both here and
        // in the click handler.
        permissoes.permissoes(prefs);
        usuarioModel = permissoes.retornoPermissoes();
    }

    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_itensnota, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, @SuppressLint("RecyclerView") int position) {
        row_index = position;
        pesquisa = produtosList.get(position);
        holder.txtcodprod.setText(pesquisa.getCodProd());
        holder.txtcodauxiliar.setText(pesquisa.getCodAuxiliar());
        holder.txtdescricao.setText(pesquisa.getDescricaoecf());
        holder.txtemb.setText(pesquisa.getembalagem());
        holder.txtcodoper.setText(pesquisa.getcodoper());
        holder.txtcusto.setText(pesquisa.getCusto());
        holder.txtqt.setText(pesquisa.getQtultent());
        holder.txtvltotal.setText(pesquisa.getVlTotal());
        holder.txtcodoper.setText(pesquisa.getcodoper());
        // Both branches set a color because holders are reused; without the white branch, a row
        // bound after the highlighted item would keep the highlight.
        if (codprod != null) {
            if (codprod.equals(pesquisa.getCodProd())) {
                holder.mLayoutStatus.setBackgroundColor(holder.itemView.getResources().getColor(R.color.possible_result_points));
            }else {
                holder.mLayoutStatus.setBackgroundColor(holder.itemView.getResources().getColor(R.color.white));
            }
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (permissoes.retornoPermissoes().getR2013().equals("S")) {
                    condicao = -1;
                    // The auxiliary code is read back from the clicked row's own TextView, which
                    // onBindViewHolder filled from getCodAuxiliar.
                    final TextView txtcodauxiliar = view.findViewById(R.id.txtcodauxiliar);//txtcodauxiliar para rotina produtos
                    TextView txtcodprod = view.findViewById(R.id.txtcodprod);
                    String num = txtcodauxiliar.getText().toString();
                    // The holder's current absolute position is used rather than the bind-time
                    // position, so the branch comes from the item now shown in this row.
                    pesquisa = produtosList.get(holder.getAbsoluteAdapterPosition());
                    Intent it = new Intent(view.getContext(), Consulta_produtos.class);
                    Bundle params = new Bundle();
                    params.putString("codauxiliar", num);
                    params.putString("codfilial", pesquisa.getCodfilial());
                    it.putExtras(params);
                    view.getContext().startActivity(it);
                }else{
                    // The cast to CoordinatorLayout.LayoutParams two lines down holds only if
                    // coordvisualizanf is a CoordinatorLayout, because the Snackbar attaches to
                    // it.
                    Snackbar s = Snackbar.make(RecycleAdapterProdutosNota.this.view.findViewById(R.id.coordvisualizanf), "Você não possui acesso a rotina produtos", Snackbar.LENGTH_LONG)
                            .setTextColor(Color.WHITE).setActionTextColor(Color.RED)
                            .setBackgroundTint(Color.BLACK);
                    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) s.getView().getLayoutParams();
                    // setMargins takes pixels, so the 8 gives the bar a small inset on every side.
                    params.setMargins(8, 8, 8, 8);
                    s.getView().setLayoutParams(params);
                    s.show();
                }
            }
        });
    }


    public int getPosition(){
        return position;
    }

    public void setPosition(int position){
        this.position = position;
    }

    /**
     * Copies the given list instead of keeping it, then rebinds all rows; an empty list shows no
     * rows.
     */
    public void setfilter(List<Produto_model> novaLista){
        produtosList = new ArrayList<>();
        produtosList.addAll(novaLista);
        notifyDataSetChanged();
    }

    @Override
    public void onViewRecycled(MyViewHolder holder) {
        // Clears any long-click listener on reuse; the click listener needs no clearing because
        // each bind replaces it.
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
     * Caches the row's views once per holder; mLayoutStatus (id linearLayout2) is the view whose
     * background marks the codprod match.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txtcodprod, txtcodauxiliar, txtdescricao, txtcusto, txtqt, txtvltotal, txtcodoper, txtemb;
        ConstraintLayout mLayoutStatus;
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            txtcodprod = itemView.findViewById(R.id.txtcodprod);
            txtcodauxiliar = itemView.findViewById(R.id.txtcodauxiliar);
            txtdescricao = itemView.findViewById(R.id.txtdescricao);
            txtcusto = itemView.findViewById(R.id.txtcusto);
            txtqt = itemView.findViewById(R.id.txtqt);
            txtvltotal = itemView.findViewById(R.id.txtvltotal);
            txtcodoper = itemView.findViewById(R.id.txtcodoper);
            txtemb = itemView.findViewById(R.id.txtemb);
            mLayoutStatus = itemView.findViewById(R.id.linearLayout2);
        }
    }
}
