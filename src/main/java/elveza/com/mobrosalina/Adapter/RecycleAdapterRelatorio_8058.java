/*
 * Shows one comparison row per Venda_model: a description, current and previous month, two further
 * month columns, previous year, difference and percentage. When tipodado is 1, the figures are
 * numeric strings that are parsed and shown with two decimals through Mascaras; otherwise they are
 * shown as received. Each bind first restores the strip's inflated background, then colours it
 * when the difference is positive or zero. setfilter and resetList swap in a copy of a new list.
 */
package elveza.com.mobrosalina.Adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import elveza.com.mobrosalina.Model.Venda_model;
import elveza.com.mobrosalina.R;
import elveza.com.mobrosalina.util.Mascaras;

public class RecycleAdapterRelatorio_8058 extends RecyclerView.Adapter<RecycleAdapterRelatorio_8058.MyViewHolder> implements View.OnClickListener {

    Activity pActivity;
    Context context;
    MyViewHolder holder;
    private List<Venda_model> relatorioList;
    Venda_model relatorio;
    CustomItemClickListenerRelatorio mListener;
    View view;
    String numrelatorio;
    int condicao;
    Mascaras mascaras = new Mascaras();
    private int position;
    /**
     * A value of 1 selects parsed two-decimal formatting; any other value shows the raw strings.
     */
    int tipodado;
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txtdescricao, txtmesatual, txtmesant,txtmes1,txtmes2,txtdif,
                txtperc;
        ConstraintLayout layoutStatus;
        /**
         * Holds the strip's background as inflated, captured once per holder and used as the
         * starting point of every bind.
         */
        Drawable.ConstantState defaultBackground;
        TextView txtanoant;

        public MyViewHolder(View view) {
            super(view);
            txtdescricao = view.findViewById(R.id.txtdescricao);
            txtmesatual = view.findViewById(R.id.txtmesatual);
            txtmesant = view.findViewById(R.id.txtmesant);
            txtmes1 = view.findViewById(R.id.txtmes1);
            txtmes2 = view.findViewById(R.id.txtmes2);
            txtdif = view.findViewById(R.id.txtdif);
            txtperc = view.findViewById(R.id.txtperc);
            layoutStatus = view.findViewById(R.id.relativeLayout14);
            defaultBackground = layoutStatus.getBackground() != null ? layoutStatus.getBackground().getConstantState() : null;
            txtanoant = view.findViewById(R.id.txtanoant);

        }

    }

    public RecycleAdapterRelatorio_8058(Activity activity, Context context, List<Venda_model> relatorioList,
                                       CustomItemClickListenerRelatorio listener, int xtipo) {
        this.pActivity = activity;
        this.view = view;
        this.context = context;
        this.tipodado = xtipo;
        // The caller's list is kept by reference here, unlike setfilter and resetList, which copy
        // it.
        this.relatorioList = relatorioList;
        this.mListener = listener;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_relatorio_8058, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        final int adapterPosition = holder.getAbsoluteAdapterPosition();
        relatorio = relatorioList.get(position);

        // The description comes from getDESCRICAO, whereas the 8012 adapter uses getDesctipo.
        holder.txtdescricao.setText(relatorio.getDESCRICAO());
        if(tipodado==1){

            // In type 1, any of these six strings that is null or not a number makes the parse
            // throw. The percentage is never formatted.
            holder.txtmesatual.setText(mascaras.arredondamentoComPontoDuasCasasString(Double.parseDouble(relatorio.getMesatual())));
            holder.txtmesant.setText(mascaras.arredondamentoComPontoDuasCasasString(Double.parseDouble(relatorio.getMesant())));
            holder.txtmes1.setText(mascaras.arredondamentoComPontoDuasCasasString(Double.parseDouble(relatorio.getMes())));
            holder.txtmes2.setText(mascaras.arredondamentoComPontoDuasCasasString(Double.parseDouble(relatorio.getMes2())));
            holder.txtanoant.setText(mascaras.arredondamentoComPontoDuasCasasString(Double.parseDouble(relatorio.getAnoant())));
            holder.txtdif.setText(mascaras.arredondamentoComPontoDuasCasasString(Double.parseDouble(relatorio.getDif())));
        }else{
            holder.txtmesatual.setText(relatorio.getMesatual());
            holder.txtmesant.setText(relatorio.getMesant());
            holder.txtmes1.setText(relatorio.getMes());
            holder.txtmes2.setText(relatorio.getMes2());
            holder.txtanoant.setText(relatorio.getAnoant());
            holder.txtdif.setText(relatorio.getDif());
        }
        holder.txtperc.setText(relatorio.getPerc());

        // Resetting first means a recycled row never keeps a colour from its previous data. The
        // two checks below can then only override this, and a negative difference keeps the
        // inflated background.
        holder.layoutStatus.setBackground(holder.defaultBackground != null ? holder.defaultBackground.newDrawable(holder.itemView.getResources()) : null);
        // A positive difference gets the nav colour; the zero test below cannot also match, so at
        // most one colour is applied.
        if(mascaras.arredondamentoDComPontoDuasCasas(relatorio.getDif())>0){
            holder.layoutStatus.setBackgroundColor(holder.itemView.getResources().getColor(R.color.colorNavButton));
        }

        if(mascaras.arredondamentoDComPontoDuasCasas(relatorio.getDif())==0){
            holder.layoutStatus.setBackgroundColor(holder.itemView.getResources().getColor(R.color.colorOrangeInfo));
        }


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Only the most recently bound holder is kept.
        this.holder = holder;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {

        this.position = position;
    }

    @Override
    public void onViewRecycled(MyViewHolder holder) {
        // Drops any long-click listener before the holder goes back to the pool.
        holder.itemView.setOnLongClickListener(null);
        super.onViewRecycled(holder);
    }

    public void setfilter(List<Venda_model> listitem1) {

        // Copies the entries so later edits to the caller's list are not seen, then redraws
        // everything.
        relatorioList = new ArrayList<>();
        relatorioList.addAll(listitem1);
        notifyDataSetChanged();
    }


    public void resetList(List<Venda_model> listitem1) {
        // Does the same copy and refresh as setfilter.
        this.relatorioList = new ArrayList<>();
        this.relatorioList.addAll(listitem1);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return relatorioList.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are the positions themselves and shift when rows move.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a holder is only reused for the position it was
        // created for.
        return position;
    }

    @Override
    public void onClick(View v) {

    }
}
