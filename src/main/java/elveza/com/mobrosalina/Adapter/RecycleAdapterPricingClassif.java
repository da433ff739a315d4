/*
 * Shows classification rows as a code plus a name, where condicao picks whether department,
 * section or category fields are used. Tapping a row toggles its model's selecionado between "0"
 * and "1", recolors it and shows or hides the selected icon. A hidden txtselecionado TextView
 * carries each row's state, and the click handler reads that state back from the tapped view.
 * getItensSelecionados and getItensSelecionados2 then join the codes or the names of the rows
 * marked "1" into one comma-separated string.
 */
package elveza.com.mobrosalina.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import elveza.com.mobrosalina.Model.Produto_model;
import elveza.com.mobrosalina.R;

public class RecycleAdapterPricingClassif extends RecyclerView.Adapter<RecycleAdapterPricingClassif.MyViewHolder> implements View.OnClickListener {

    Produto_model pesquisa;
    private int position;
    String codcontagem;
    private List<Produto_model> contagemList;
    /**
     * Constant 0 returned by getChangeButtonStatusCallback; nothing in this class changes it.
     */
    private final int changeButtonStatusCallback = 0 ;
    Activity pActivity;
    int row_index =-1;
    /**
     * Running count of selections changed by taps: +1 when a row turns on and −1 when it turns
     * off. It starts at 0 and does not count rows that were already "1" when bound.
     */
    int contagemselecionados = 0;
    // 1 = departamento, 2 = secao, 3 = categoria
    int condicao;

    /**
     * The list is stored by reference, so the selecionado values written during bind and click
     * land in the caller's Produto_model objects, which the getItensSelecionados methods read.
     */
    public RecycleAdapterPricingClassif(Activity activity, List<Produto_model> contagemLists, int condicao) {
        this.pActivity = activity;
        this.contagemList = contagemLists;
        this.condicao = condicao;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_princing_classif, parent, false);
        return new MyViewHolder(v);
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        row_index = position;
        pesquisa = contagemList.get(position);
        // A condicao other than 1, 2 or 3 leaves txtcod and txtclassificao with whatever the
        // reused holder showed.
        if(condicao == 1){
            holder.txtcod.setText(pesquisa.getCodDep());
            holder.txtclassificao.setText(pesquisa.getDepartamento());
        }else if (condicao == 2){
            holder.txtcod.setText(pesquisa.getCodsecao());
            holder.txtclassificao.setText(pesquisa.getSecao());
        }else if (condicao == 3){
            holder.txtcod.setText(pesquisa.getCodcategoria());
            holder.txtclassificao.setText(pesquisa.getCategoria());
        }
        // The view is hidden but still carries the model's raw selecionado text for the click
        // handler. A null value becomes empty text, which the handler treats as unselected.
        holder.txtselecionado.setVisibility(View.INVISIBLE);
        holder.txtselecionado.setText(pesquisa.getSelecionado());
        // Normalizes a null selection to "0" in the model, so the string builders later see a
        // definite value.
        String selected = pesquisa.getSelecionado();
        if(selected == null) {
            contagemList.get(position).setSelecionado("0");
            selected = "0";
            }
        // Any value other than "0" is drawn as selected and stored back as "1". This keeps the
        // model limited to "0" and "1" for getItensSelecionados.
        if(selected.equals("0") ) {
            holder.layoutStatus.setBackgroundColor(holder.itemView.getResources().getColor(R.color.white));
            holder.txtclassificao.setTextColor(holder.itemView.getResources().getColor(R.color.colorPrimary));
            holder.ib_menu.setVisibility(View.INVISIBLE);
            contagemList.get(position).setSelecionado("0");
        }else {
            holder.layoutStatus.setBackgroundColor(holder.itemView.getResources().getColor(R.color.colorPrimary));
            holder.txtclassificao.setTextColor(holder.itemView.getResources().getColor(R.color.white));
            holder.ib_menu.setVisibility(View.VISIBLE);
            contagemList.get(position).setSelecionado("1");

            }


        // Reads the classification text and the selection state from the tapped row's own views
        // rather than from the model. codcontagem therefore receives the displayed name.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView txtclassificacao = (TextView) v.findViewById(R.id.txtdepartamento);
                TextView txtselecionado = (TextView) v.findViewById(R.id.txtselecionado);
                codcontagem = txtclassificacao.getText().toString();
                String selected = txtselecionado.getText().toString();
                pesquisa = contagemList.get(position);

                // check if item selected (by its old selection status)
                if(selected.equals("0") | selected.equals("")) {
                    holder.layoutStatus.setBackgroundColor(holder.itemView.getResources().getColor(R.color.colorPrimary));
                    holder.txtclassificao.setTextColor(holder.itemView.getResources().getColor(R.color.white));
                    holder.ib_menu.setVisibility(View.VISIBLE);
                    contagemList.get(position).setSelecionado("1");
                    // The hidden text is updated together with the model, so the next tap on this
                    // row reads the new state and toggles back.
                    txtselecionado.setText("1");
                    contagemselecionados = contagemselecionados +1;

                }
                else if (selected.equals("1")){
                    holder.layoutStatus.setBackgroundColor(holder.itemView.getResources().getColor(R.color.white));
                    holder.txtclassificao.setTextColor(holder.itemView.getResources().getColor(R.color.colorPrimary));
                    holder.ib_menu.setVisibility(View.INVISIBLE);
                    contagemList.get(position).setSelecionado("0");
                    txtselecionado.setText("0");
                    contagemselecionados = contagemselecionados -1;


                }


            }
        });

    }

    public int getPosition() {
        return position;
    }
    /**
     * Starts from the "0" marker: the first selected row replaces it and each later one is
     * appended after a comma. With selected codes 10 and 20 under tipo 1, the result is "10,20".
     * With no selection, or a tipo outside 1 to 3, the result stays "0".
     */
    public String getItensSelecionados(int tipo) {
        List<Produto_model> items = new ArrayList<Produto_model>();
        String codigosincluir = "0";
        for(Produto_model item : contagemList) {
            if(item.getSelecionado() != null && item.getSelecionado().equals("1")) {
                items.add(item);
                if(tipo == 1) {
                    if(codigosincluir.equals("0")){
                        codigosincluir = item.getCodDep();
                    }else{
                        codigosincluir = codigosincluir+","+item.getCodDep();
                    }
                }else if(tipo == 2){
                    if(codigosincluir.equals("0")){
                        codigosincluir = item.getCodsecao();
                    }else{
                        codigosincluir = codigosincluir+","+item.getCodsecao();
                    }
                }else if(tipo == 3){
                    if(codigosincluir.equals("0")){
                        codigosincluir = item.getCodcategoria();
                    }else{
                        codigosincluir = codigosincluir+","+item.getCodcategoria();
                    }
                }
            }
        }
        return codigosincluir;
    }
    /**
     * Builds the same joined string as getItensSelecionados but from the names, such as
     * getDepartamento, instead of the codes. Selected names A and B under tipo 1 give "A,B", and
     * no selection still returns "0".
     */
    public String getItensSelecionados2(int tipo) {
        List<Produto_model> items = new ArrayList<Produto_model>();
        String codigosincluir = "0";
        for(Produto_model item : contagemList) {
            if(item.getSelecionado() != null && item.getSelecionado().equals("1")) {
                items.add(item);
                if(tipo == 1) {
                    if(codigosincluir.equals("0")){
                        codigosincluir = item.getDepartamento();
                    }else{
                        codigosincluir = codigosincluir+","+item.getDepartamento();
                    }
                }else if(tipo == 2){
                    if(codigosincluir.equals("0")){
                        codigosincluir = item.getSecao();
                    }else{
                        codigosincluir = codigosincluir+","+item.getSecao();
                    }
                }else if(tipo == 3){
                    if(codigosincluir.equals("0")){
                        codigosincluir = item.getCategoria();
                    }else{
                        codigosincluir = codigosincluir+","+item.getCategoria();
                    }
                }
            }
        }
        return codigosincluir;
    }

    public void setPosition(int position) {
        this.position = position;
    }


    /**
     * Drops any long-click listener before the holder is reused; the click listener is set again
     * on every bind.
     */
    @Override
    public void onViewRecycled(MyViewHolder holder) {
        holder.itemView.setOnLongClickListener(null);
        super.onViewRecycled(holder);
    }

    @Override
    public int getItemCount() {
        return contagemList.size();
    }

    public final int getChangeButtonStatusCallback() {
        return changeButtonStatusCallback;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * txtclassificao is the view with id txtdepartamento for all three condicao modes, and the
     * click handler looks up that same id.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txtclassificao,txtcod;
        ImageView ib_menu;
        ConstraintLayout layoutStatus;
        TextView txtselecionado;


        public MyViewHolder(View itemView) {
            super(itemView);
            this.txtclassificao = (TextView) itemView.findViewById(R.id.txtdepartamento);
            this.txtcod = (TextView) itemView.findViewById(R.id.txtcod);
            this.ib_menu = (ImageView) itemView.findViewById(R.id.iv_selected3);
            this.layoutStatus = (ConstraintLayout) itemView.findViewById(R.id.linearLayout2);
            this.txtselecionado = (TextView) itemView.findViewById(R.id.txtselecionado);
        }
    }


}
