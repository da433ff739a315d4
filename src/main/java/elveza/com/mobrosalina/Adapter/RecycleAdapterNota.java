/*
 * Binds a product's invoice-entry rows (list_nota layout) from a list of Produto_model and opens
 * the invoice screen for a tapped row. The constructor keeps the product and branch codes shared
 * by every row and loads the user's permission model from shared preferences. onBindViewHolder
 * fills the row's TextViews and attaches a click handler that reads those TextViews back. If the
 * invoice number is empty it shows a snackbar; otherwise it starts NotaFiscal_Visualizar with the
 * row values plus the two codes. setfilter swaps in a copy of a filtered list and redraws every
 * row.
 */
package elveza.com.mobrosalina.Adapter;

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

import elveza.com.mobrosalina.Activity.NotaFiscal_Visualizar;
import elveza.com.mobrosalina.Model.Produto_model;
import elveza.com.mobrosalina.Model.Usuario_model;
import elveza.com.mobrosalina.R;
import elveza.com.mobrosalina.util.Permissoes;

public class RecycleAdapterNota extends RecyclerView.Adapter<RecycleAdapterNota.MyViewHolder> implements View.OnClickListener {

    private List<Produto_model> produtosList;
    private Context mContext;
    Usuario_model usuarioModel;
    String codprod, codfilial, acessoLocal, permissao;
    Produto_model pesquisa;
    /**
     * row_index and pesquisa are overwritten by every bind, so they describe the row bound most
     * recently, not the row the user tapped.
     */
    int row_index = -1, condicao;
    FloatingActionButton fab;
    SharedPreferences prefs;
    private int position;
    public static final String NOME_PREFERENCE = "INFORMACOES_LOGIN_AUTOMATICO_ELVEZA";
    Permissoes permissoes = new Permissoes();
    View view;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txtcodfornec, txtfornec, txtnumnota, txtdtemissao,txtdtentrada,
                        txtqtentrada, txtvltotal,txtvlproduto;
        ConstraintLayout layoutStatus;

        public MyViewHolder(View itemView) {
            super(itemView);
            txtcodfornec = itemView.findViewById(R.id.txtcodfornec);
            txtfornec = itemView.findViewById(R.id.txtfornec);
            txtnumnota = itemView.findViewById(R.id.txtnumnota);
            txtdtentrada = itemView.findViewById(R.id.txtdtentrada);
            txtqtentrada = itemView.findViewById(R.id.txtqtentrada);
            txtdtemissao = itemView.findViewById(R.id.txtdtemissao);
            txtvltotal = itemView.findViewById(R.id.txtvltotal);
            txtvlproduto = itemView.findViewById(R.id.txtvlproduto);
            layoutStatus =  itemView.findViewById(R.id.linearLayout2);
        }
    }

    public RecycleAdapterNota(View view, Context mContext, List<Produto_model> ProdutosList, String codprod, String codfilial) {
        this.mContext = mContext;
        this.codprod = codprod;
        this.codfilial = codfilial;
        this.view = view;
        this.produtosList = ProdutosList;
        this.acessoLocal = acessoLocal;

        // The preferences are opened first because Permissoes.permissoes reads from them, and
        // retornoPermissoes is read only after that call; the raw "Permissoes" string is kept
        // separately in permissao.
        this.prefs = mContext.getSharedPreferences(NOME_PREFERENCE, Context.MODE_PRIVATE);
        this.permissao = this.prefs.getString("Permissoes", null);
        permissoes.permissoes(this.prefs);
        usuarioModel = permissoes.retornoPermissoes();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself; the parent is still
        // passed so the row's layout params are resolved against it.
        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_nota, parent, false);
        return new MyViewHolder(itemLayoutView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        row_index = position;
        pesquisa = produtosList.get(position);

        holder.txtcodfornec.setText(pesquisa.getcodfornec());
        holder.txtfornec.setText(pesquisa.getFornec());
        holder.txtdtemissao.setText(pesquisa.getDtemissao());
        holder.txtdtentrada.setText(pesquisa.getDtmov());
        holder.txtqtentrada.setText(pesquisa.getqt());
        holder.txtnumnota.setText(pesquisa.getnumnota());
        holder.txtvltotal.setText(pesquisa.getVlTotal());
        holder.txtvlproduto.setText(pesquisa.getVLUNITARIO());

        // Each bind installs a new listener, replacing the one left from the holder's previous
        // row. The handler reads the holder's TextViews rather than pesquisa, because pesquisa may
        // point at another row by the time of the tap.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                condicao = -1;

                // matches("") is a regex test against an empty pattern, so it is true only for a
                // zero-length number; a number made of spaces still opens the invoice screen.
                if (holder.txtnumnota.getText().toString().matches("")) {
                    // The snackbar is anchored on R.id.prod, looked up inside the view passed to
                    // the constructor.
                    Snackbar snackbar = Snackbar.make(view.findViewById(R.id.prod),
                            "Produto não possui NF de entrada.", Snackbar.LENGTH_SHORT).setTextColor(Color.WHITE).setActionTextColor(Color.RED)
                            .setBackgroundTint(Color.BLACK);

                    // The cast requires the snackbar's parent to be a CoordinatorLayout, or it
                    // throws ClassCastException; the margins of 8 are pixels on each side.
                    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                    params.setMargins(8, 8, 8, 8);
                    snackbar.getView().setLayoutParams(params);

                    snackbar.show();
                } else {

                    // The bundle carries codfilial and codprod from the constructor, plus the
                    // row's invoice number, supplier code and supplier name; "data" holds the
                    // entry date and "dataemissao" the issue date.
                    Intent intent = new Intent(mContext, NotaFiscal_Visualizar.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("codfilial", codfilial);
                    bundle.putString("codprod", codprod);
                    bundle.putString("numnota", holder.txtnumnota.getText().toString());
                    bundle.putString("codfornec", holder.txtcodfornec.getText().toString());
                    bundle.putString("fornec", holder.txtfornec.getText().toString());
                    bundle.putString("data", holder.txtdtentrada.getText().toString());
                    bundle.putString("dataemissao", holder.txtdtemissao.getText().toString());
                    intent.putExtras(bundle);
                    // The activity is started from the clicked view's context rather than
                    // mContext.
                    v.getContext().startActivity(intent);
                }
            }
        });
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setfilter(List<Produto_model> listafilter) {
        // A fresh ArrayList is filled so later changes to listafilter don't alter the displayed
        // rows; notifyDataSetChanged rebinds everything because no finer change is reported.
        produtosList = new ArrayList<>();
        produtosList.addAll(listafilter);
        notifyDataSetChanged();
    }

    @Override
    public void onViewRecycled(@NonNull RecycleAdapterNota.MyViewHolder holder) {

        // Only the long-click listener is cleared here; the click listener is replaced on the next
        // bind.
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
}
