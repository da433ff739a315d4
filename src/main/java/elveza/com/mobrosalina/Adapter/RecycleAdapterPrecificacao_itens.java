/*
 * Shows a list of Produto_model rows in a RecyclerView, using the list_precificacao_itens layout,
 * and lets the user edit a price on each row. The constructor loads the saved permission values
 * into a Permissoes instance, and binding later reads its rounding and minimum-margin settings.
 * For each row, onBindViewHolder fills the texts and highlights the price column chosen by
 * codfilial. It then works out a suggested price, the differences and the margins through
 * Mascaras, and installs the listeners. The checkbox, the price field's editor action, the margin
 * area and the row itself write back into produtosList and report through
 * CustomItemClickListenerProd with action codes 3, 0, 1 and 2. setfilter and setAtualizarDados
 * swap in a copied list and rebind every row.
 */
package elveza.com.mobrosalina.Adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

import elveza.com.mobrosalina.Model.Produto_model;
import elveza.com.mobrosalina.Model.Usuario_model;
import elveza.com.mobrosalina.R;
import elveza.com.mobrosalina.dao.Produto_dao;
import elveza.com.mobrosalina.util.Mascaras;
import elveza.com.mobrosalina.util.Permissoes;

public class RecycleAdapterPrecificacao_itens extends RecyclerView.Adapter<RecycleAdapterPrecificacao_itens.MyViewHolder> implements  View.OnClickListener {
    /**
     * Name of the preferences file the constructor opens; all permission values read during
     * binding come from it.
     */
    public static final String NOME_PREFERENCE = "INFORMACOES_LOGIN_AUTOMATICO_ELVEZA";
    /**
     * Held by reference as passed in, so row edits write into the caller's list until setfilter or
     * setAtualizarDados replace it with a new ArrayList copy.
     */
    private List<Produto_model> produtosList;
    private Context mContext;
    SharedPreferences prefs;
    /**
     * Loaded once in the constructor. Binding calls equals on getArredonda_preco() and
     * getMargem_min(), so both must be non-null once the preferences have been read.
     */
    Permissoes permissoes = new Permissoes();
    Usuario_model usuarioModel;
    Mascaras mascaras = new Mascaras();
    private final  Window window;
    /**
     * The scrollView given to the constructor; every onItemClick call passes this view rather than
     * the view that was clicked.
     */
    View view;
    String acessoLocal;
    int condicao;
    /**
     * Expected to hold "1" to "8" to pick the matching price column; null skips the whole pricing
     * block in onBindViewHolder, and any other value leaves pvenda at "0".
     */
    String codfilial;
    /**
     * Plain state behind getPosition and setPosition; binding and the listeners use their own
     * positions, not this one.
     */
    private int position;
    boolean undoOn;

    Produto_dao produto_dao;

    FloatingActionButton fab;
    RecyclerView recycler;
    int alterarMargem = 1;
    List<Produto_model> listCurva;
    int exibir = 0;

    String permissao;
    /**
     * Receives every row event and is called without a null check, so a listener must be supplied.
     * The last argument is the action: 0 edited price, 1 margin area, 2 row click, 3 checkbox.
     */
    CustomItemClickListenerProd mListener;

    /**
     * The order matters: the preferences must be opened before permissoes.permissoes(prefs) loads
     * them, and retornoPermissoes is read only after that load.
     */
    public RecycleAdapterPrecificacao_itens(View scrollView, Context mContext, Window window, List<Produto_model> produtosList, List<Produto_model> listCurva, RecyclerView recyclerView, String codfilial, CustomItemClickListenerProd listener) {
        this.mContext = mContext;
        this.codfilial = codfilial;
        this.view = scrollView;
        this.window = window;
        this.recycler = recyclerView;
        this.produtosList = produtosList;
        this.listCurva = listCurva;
        this.acessoLocal = acessoLocal;
        // The file name must match the one the login screen writes, or the permission getters
        // used while binding will not see the saved values.
        prefs = mContext.getSharedPreferences(NOME_PREFERENCE, Context.MODE_PRIVATE); //CAPTURANDO PERMISSÕES
        produto_dao = new Produto_dao(mContext);
        permissao = prefs.getString("Permissoes", null);
        permissoes.permissoes(prefs);
        usuarioModel =  permissoes.retornoPermissoes();
        this.mListener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because the RecyclerView attaches the item view itself; the
            // parent is passed only so layout parameters resolve.
            View itemView = LayoutInflater.from(parent.getContext())

                    .inflate( R.layout.list_precificacao_itens, parent, false);


        return new MyViewHolder(itemView);
    }

    /**
     * Both fields are overwritten by each bind, so they always refer to the most recently bound
     * row; alterarlayout and FocusNextItem act on that holder.
     */
    int row_index = -1;
    MyViewHolder holder;
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        row_index = position;
        this.holder = holder;
        Produto_model produto_model = produtosList.get(position);
        holder.txtcodprod.setText(produto_model.getCodProd());
        holder.txtcodprodprinc.setText(produto_model.getCodProdPrincipal());
        holder.txtcodauxiliar.setText(produto_model.getCodAuxiliar());
        holder.txtdescricao.setText(produto_model.getDescricaoecf());
        holder.txtdescricao_emb.setText(produto_model.getDescricaoAuxiliar());
        // The unit and the quantity are joined into one label, for example "UN QT: 6".
        holder.txtemb.setText(produto_model.getUnidade()+" QT: "+produto_model.getqt());
        holder.txtreplica.setText(produto_model.getAceitaprecoreplicado());

        // txtqt keeps the raw quantity so the editor listener can copy it into the model it
        // reports.
        holder.txtqt.setText(produto_model.getqt());
        // The eight column texts are also the source the checkbox and editor listeners later read
        // the branch price from, so they use what is displayed rather than the model.
        holder.txtf1.setText(produto_model.getPvenda_f1());
        holder.txtf2.setText(produto_model.getPvenda_f2());
        holder.txtf3.setText(produto_model.getPvenda_f3());
        holder.txtf4.setText(produto_model.getPvenda_f4());
        holder.txtf5.setText(produto_model.getPvenda_f5());
        holder.txtf6.setText(produto_model.getPvenda_f6());
        holder.txtf7.setText(produto_model.getPvenda_f7());
        holder.txtf8.setText(produto_model.getPvenda_f8());


        holder.txtcategoria.setText(produto_model.getCategoria() );
        holder.txtcurva.setText(produto_model.getClasse());
        holder.txtcurvacat.setText(produto_model.getClasse_cat());
        holder.txtp1.setText(produto_model.getPrecoconcorrente_1());
        holder.txtp2.setText(produto_model.getPrecoconcorrente_2());
        holder.txtp3.setText(produto_model.getPrecoconcorrente_3());
        holder.txtp4.setText(produto_model.getPrecoconcorrente_4());
        holder.txtp5.setText(produto_model.getPrecoconcorrente_5());
        holder.txtnp1.setText(produto_model.getNomeconcorrente_1());
        holder.txtnp2.setText(produto_model.getNomeconcorrente_2());
        holder.txtnp3.setText(produto_model.getNomeconcorrente_3());
        holder.txtnp4.setText(produto_model.getNomeconcorrente_4());
        holder.txtnp5.setText(produto_model.getNomeconcorrente_5());
         holder.txtdtgeracao.setText(produto_model.getDtemissao());
        // Only an exact "S" checks the box; null or any other value unchecks it. Both states are
        // set explicitly because a recycled holder keeps the check state of the row it showed
        // before.
        if(produto_model.getSelecionado()!=null){
            if(produto_model.getSelecionado().equals("S")){
                holder.cb_enviar.setChecked(true);
            }else{
                holder.cb_enviar.setChecked(false);

            }
        }else{
            holder.cb_enviar.setChecked(false);
        }

        // The search section appears only when the model has a date; that date is also the text of
        // txtdtgeracao.
        if(produto_model.getDtemissao()!=null) {
            holder.layoutPesquisa.setVisibility(View.VISIBLE);
        }else{
            holder.layoutPesquisa.setVisibility(View.GONE);
        }

        // With no branch code, the cost, margin, suggestion and price fields are left as they are,
        // and only the columns, checkbox and listeners are bound.
        if(codfilial!=null)
        {
            holder.txtcusto.setBackgroundColor(ContextCompat.getColor(mContext, R.color.possible_result_points));

            // Null and empty margins take the same path: the suggested margin is highlighted. A
            // non-empty margin highlights the ideal margin instead.
            if(produto_model.getMargem()!=null) {
                if (!produto_model.getMargem().equals("")) {
                    holder.txtmargemideal.setBackgroundColor(ContextCompat.getColor(mContext, R.color.possible_result_points));

                    holder.txtmargematual.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
                    holder.txtmargemsug.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
                }else {
                    holder.txtmargemideal.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
                    holder.txtmargematual.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
                    holder.txtmargemsug.setBackgroundColor(ContextCompat.getColor(mContext, R.color.possible_result_points));
                }
            }else {
                holder.txtmargemideal.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
                holder.txtmargematual.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
                holder.txtmargemsug.setBackgroundColor(ContextCompat.getColor(mContext, R.color.possible_result_points));
            }



            // Used as the cost for every branch. The parses below do not replace commas in it, so
            // a comma-formatted cost falls into the catch blocks and shows "0".
            String valorultent_f1 = produto_model.getValorultent_f1();
            // Stays "0" when codfilial matches none of the cases below; then no column is
            // highlighted and txtfilial, txtpvenda and txtvenda keep their previous text.
            String pvenda = "0";
            switch (codfilial) {
                case "1"://FILIAL 1
                    pvenda = produto_model.getPvenda_f1();
                    holder.txtfilial.setText("Filial 1");
                    holder.txtpvenda.setText(produto_model.getPvenda_f1());
                    holder.txtvenda.setText(produto_model.getPvenda_f1());
                    holder.txtf1.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryDark));
                    holder.txtf1.setTypeface(null, Typeface.BOLD);
                    break;
                case "2"://FILIAL 2
                    pvenda = produto_model.getPvenda_f2();
                    holder.txtfilial.setText("Filial 2");
                    holder.txtpvenda.setText(produto_model.getPvenda_f2());
                    holder.txtvenda.setText(produto_model.getPvenda_f2());
                    holder.txtf2.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryDark));
                    holder.txtf2.setTypeface(null, Typeface.BOLD);

                    break;
                case "3"://FILIAL 3
                    pvenda = produto_model.getPvenda_f3();
                    holder.txtfilial.setText("Filial 3");
                    holder.txtpvenda.setText(produto_model.getPvenda_f3());
                    holder.txtvenda.setText(produto_model.getPvenda_f3());
                    holder.txtf3.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryDark));
                    holder.txtf3.setTypeface(null, Typeface.BOLD);
                    break;
                case "4"://FILIAL 4
                    pvenda = produto_model.getPvenda_f4();
                    holder.txtfilial.setText("Filial 4");
                    holder.txtpvenda.setText(produto_model.getPvenda_f4());
                    holder.txtvenda.setText(produto_model.getPvenda_f4());
                    holder.txtf4.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryDark));
                    holder.txtf4.setTypeface(null, Typeface.BOLD);
                    break;
                case "5"://FILIAL 5
                    pvenda = produto_model.getPvenda_f5();
                    holder.txtfilial.setText("Filial 5");
                    holder.txtpvenda.setText(produto_model.getPvenda_f5());
                    holder.txtvenda.setText(produto_model.getPvenda_f5());
                    holder.txtf5.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryDark));
                    holder.txtf5.setTypeface(null, Typeface.BOLD);
                    break;
                case "6"://FILIAL 6
                    pvenda = produto_model.getPvenda_f6();
                    holder.txtfilial.setText("Filial 6");
                    holder.txtpvenda.setText(produto_model.getPvenda_f6());
                    holder.txtvenda.setText(produto_model.getPvenda_f6());
                    holder.txtf6.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryDark));
                    holder.txtf6.setTypeface(null, Typeface.BOLD);
                    break;
                case "7"://FILIAL 7
                    pvenda = produto_model.getPvenda_f7();
                    holder.txtfilial.setText("Filial 7");
                    holder.txtpvenda.setText(produto_model.getPvenda_f7());
                    holder.txtvenda.setText(produto_model.getPvenda_f7());
                    holder.txtf7.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryDark));
                    holder.txtf7.setTypeface(null, Typeface.BOLD);
                    break;
                case "8"://FILIAL 8
                    pvenda = produto_model.getPvenda_f8();
                    holder.txtfilial.setText("Filial 8");
                    holder.txtpvenda.setText(produto_model.getPvenda_f8());
                    holder.txtvenda.setText(produto_model.getPvenda_f8());
                    holder.txtf8.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryDark));
                    holder.txtf8.setTypeface(null, Typeface.BOLD);
                    break;


            }
            // Starts at "0"; a null table price makes replaceAll throw, and the catch keeps "0". A
            // value such as "10,50" becomes "10.50".
            String psugestao = "0";
            try {
                 psugestao = produto_model.getPtabela().replaceAll(",",".");
            }catch (Exception e){


            }
            // With no table price, the suggestion comes from the branch 1 suggested price, when
            // there is one, rounded to two places, for example 12.987 becomes "12.99".
            if(produto_model.getPtabela()==null && produto_model.getPsugestao_f1()!=null) {
               // psugestaoF1 must parse as a number once its comma is turned into a point, for
               // example "12,987" becomes 12.987; this parse is not inside a try.
               String psugestaoF1 = produto_model.getPsugestao_f1();
                double qt = Double.parseDouble(produto_model.getqt());
                  psugestao = mascaras.arredondamentoComPontoDuasCasasString(Double.parseDouble(psugestaoF1.replaceAll(",",".")));
            }


            // Only when price rounding is enabled is the suggestion rounded with the two
            // configured rounding values and shown in the edit field. Otherwise the edit field
            // shows the product's own table price, if any.
            if(permissoes.getArredonda_preco().equals("S")){
                // Both rounding values come from the loaded permissions and are passed through
                // unchanged.
                psugestao = mascaras.arredondaPreco(psugestao, permissoes.getArredonda_1(), permissoes.getArredonda_2());

                // Minimum margin rule: a suggestion at or below the current branch price is raised
                // to that price, and the current margin is highlighted instead. For example,
                // psugestao "9.90" and pvenda "10.50" give 9.90 <= 10.50, so psugestao becomes
                // "10.50".
                if(permissoes.getMargem_min().equals("S")) {
                    if(produto_model.getCodAuxiliar().equals("7103")){

                    }
                   try {
                       // A null or unparsable pvenda throws here, and the outer catch leaves the
                       // rounded suggestion in place.
                       if (Double.parseDouble(psugestao.replaceAll(",",".")) <= Double.parseDouble(pvenda.replaceAll(",",".")))
                       {
                           try {
                               holder.txtmargematual.setBackgroundColor(ContextCompat.getColor(mContext, R.color.possible_result_points));
                               holder.txtmargemideal.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
                               holder.txtmargemsug.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
                           }catch (Exception e){

                           }


                           // pvenda is assigned as stored, so a comma-formatted price keeps its
                           // comma in psugestao; later uses replace commas again before parsing.
                           psugestao = pvenda;
                       }
                   }catch (Exception e){

                   }
                }
                // Only this branch shows the computed suggestion in the edit field.
                holder.edit_pvenda.setText(psugestao);
            }else{
                // The same minimum margin rule without rounding. An unparsable value leaves the
                // suggestion as it is.
                if(permissoes.getMargem_min().equals("S")) {
                    try {
                        if(Double.parseDouble(psugestao.replaceAll(",","."))<=Double.parseDouble(pvenda.replaceAll(",","."))){
                            psugestao = pvenda;
                        }
                    }catch (Exception e){

                    }
                }
                // The edit field shows the stored table price, but psugestao, possibly raised
                // above, still drives the difference and margin texts below.
                holder.edit_pvenda.setText(produto_model.getPtabela());
            }

            // Difference between the branch price and the cost. For example, "12.50" - "8.00" =
            // 4.5, shown with two places. Any parse failure, including a comma in either value,
            // shows "0".
            double li = 0;
            try {
                li = Double.parseDouble(pvenda) - Double.parseDouble(valorultent_f1);
                holder.txtli.setText(mascaras.arredondamentoComPontoDuasCasasString(li));
            }catch (Exception e){
                holder.txtli.setText("0");
            }


            // The same difference for the suggested price; only the suggestion has its comma
            // replaced before parsing.
            try {
               li = Double.parseDouble(psugestao.replaceAll(",",".")) - Double.parseDouble(valorultent_f1);
                holder.txtlisug.setText(mascaras.arredondamentoComPontoDuasCasasString(li));
            }catch (Exception e){
                holder.txtlisug.setText("0");
            }

            try {
                // This text is read back by both listeners as the row's cost, so it must stay a
                // plain number for them to parse it.
                holder.txtcusto.setText(mascaras.arredondamentoComPontoDuasCasasString(Double.parseDouble(valorultent_f1)));
            }catch (Exception e){
                holder.txtcusto.setText("0");
            }

            try {
                // A "NaN" inside the margin text, for example from a zero cost, is replaced by
                // "0"; an exception also shows "0".
                holder.txtmargematual.setText(mascaras.calcularMargem(pvenda,valorultent_f1).replaceAll("NaN","0"));
            }catch (Exception e){
                holder.txtmargematual.setText("0");
            }
            try {
                holder.txtmargemsug.setText(mascaras.calcularMargem(psugestao.replaceAll(",","."), valorultent_f1).replaceAll("NaN","0"));
            }catch (Exception e){
                holder.txtmargemsug.setText("0");
            }


            try {
                // The ideal margin is shown exactly as stored, with no formatting.
                holder.txtmargemideal.setText(produto_model.getMargem());
            }catch (Exception e){
                holder.txtmargemideal.setText("0");
            }


            try {
                // Both "NaN" and "-NaN" become "0". The text color comes from the value rounded to
                // two places, while the unrounded text is what is displayed.
                String r = mascaras.calcularPercentual(pvenda, psugestao.replaceAll(",","."));
                if(r.equals("NaN")){
                    r="0";
                }
                if(r.equals("-NaN")){
                    r="0";
                }
                double result = mascaras.arredondamentoDComPontoDuasCasas(r.replaceAll(",","."));

                if(result < 0){
                    holder.txtmargemzero.setTextColor(ContextCompat.getColor(mContext, R.color.colorAccent));
                }else{
                    holder.txtmargemzero.setTextColor(ContextCompat.getColor(mContext, R.color.black));

                }
                holder.txtmargemzero.setText(r);

            }catch (Exception e){
                holder.txtmargemzero.setText("0");
            }
        }

        // The checkbox state has already toggled when onClick runs. A price field holding exactly
        // "0" or "" unchecks the box and nothing is saved or reported. Text such as "0,00" is not
        // treated as zero.
        holder.cb_enviar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String selecionado = "N";
                String pvenda2 = "0";
              if(holder.edit_pvenda.getText().toString().equals("0")){
                  holder.cb_enviar.setChecked(false);
              }else{
                  if(holder.edit_pvenda.getText().toString().equals("")){
                      holder.cb_enviar.setChecked(false);
                  }else{

                        if (holder.cb_enviar.isChecked()) {
                            selecionado = "S";
                        }


                        // pvenda2 comes from the displayed column and stays "0" for a null or
                        // unknown branch code.
                        switch (codfilial != null ? codfilial : "") {
                            case "1"://FILIAL 1
                                pvenda2 = holder.txtf1.getText().toString();
                                break;
                            case "2"://FILIAL 2
                                pvenda2 = holder.txtf2.getText().toString();
                                break;
                            case "3"://FILIAL 3
                                pvenda2 = holder.txtf3.getText().toString();
                                break;
                            case "4"://FILIAL 4
                                pvenda2 = holder.txtf4.getText().toString();
                                break;
                            case "5"://FILIAL 5
                                pvenda2 = holder.txtf5.getText().toString();
                                break;
                            case "6"://FILIAL 6
                                pvenda2 = holder.txtf6.getText().toString();
                                break;
                            case "7"://FILIAL 7
                                pvenda2 = holder.txtf7.getText().toString();
                                break;
                            case "8"://FILIAL 8
                                pvenda2 = holder.txtf8.getText().toString();
                                break;

                        }
                        // The current adapter position is used because the row may have moved
                        // since binding, for example after remove; NO_POSITION means the row is
                        // leaving the list, so nothing is written.
                        int position = holder.getAdapterPosition();
                        if (position == RecyclerView.NO_POSITION) return;
                        produtosList.get(position).setSelecionado(selecionado);
                        produtosList.get(position).setCusto(holder.txtcusto.getText().toString());
                        produtosList.get(position).setPvenda(pvenda2);
                        produtosList.get(position).setCodAuxiliar(holder.txtcodauxiliar.getText().toString());
                        produtosList.get(position).setCodProd(holder.txtcodprod.getText().toString());
                        produtosList.get(position).setCodProdPrincipal(holder.txtcodprodprinc.getText().toString());
                        produtosList.get(position).setCusto(holder.txtcusto.getText().toString());
                        produtosList.get(position).setDescricaoecf(holder.txtdescricao.getText().toString());
                        // The edited price is stored with a point as separator and sent the same
                        // way with action code 3, together with the updated list entry.
                        produtosList.get(position).setPtabela(holder.edit_pvenda.getText().toString().replaceAll(",","."));
                        mListener.onItemClick(view, position, produtosList.get(position), holder.edit_pvenda.getText().toString().replaceAll(",","."), 3);
                  }

              }

            }
        });


        // Only the NEXT and DONE actions run the update. Returning false lets the keyboard's
        // default handling, such as moving focus, still happen.
        holder.edit_pvenda.setOnEditorActionListener(( textView, i, keyEvent ) ->  {
            alterarMargem = 0;
            String psugerido = "";
            boolean handled = false;
            if (i == EditorInfo.IME_ACTION_NEXT) {
                handled = true;
            }

            if (i == EditorInfo.IME_ACTION_DONE) {
                handled = true;
            }

            if (handled) {

                String digitado = holder.edit_pvenda.getText().toString().replaceAll(",",".");
                // The package quantity must parse as a number, since this parse is outside the
                // try; an unparsable typed price leaves psugerido empty.
                double qt = Double.parseDouble(produto_model.getqt());
                try {
                    // o preço digitado é multiplicado pela quantidade da embalagem
                    psugerido = mascaras.arredondamentoComPontoDuasCasasString(Double.parseDouble(digitado)*qt);

                }catch (Exception e){

                }

                try {
                    double custo = Double.parseDouble(holder.txtcusto.getText().toString());
                }catch (Exception e){


                }
                if(permissoes.getArredonda_preco().equals("S")){
                    // Rounding uses the same permission values as binding; the result has its
                    // comma turned into a point so the parses below accept it.
                    psugerido = mascaras.arredondaPreco(psugerido, permissoes.getArredonda_1(), permissoes.getArredonda_2());
                    psugerido = psugerido.replaceAll(",",".");
                }


                // The field is replaced with the total. For example, typing "2,50" with quantity
                // "6" gives 2.50 * 6 = "15.00" before rounding.
                holder.edit_pvenda.setText(psugerido);


                // An empty result skips the margin update and reporting, leaving the checkbox as
                // it was.
                if(!psugerido.equals("")) {
                    String valorultent_f1 = "";
                    String pvenda = "";
                    // The branch price comes from the displayed column; a null or unknown code
                    // uses "0".
                    switch (codfilial != null ? codfilial : "") {
                        case "1"://FILIAL 1
                            pvenda = holder.txtf1.getText().toString();
                            break;
                        case "2"://FILIAL 2
                            pvenda = holder.txtf2.getText().toString();
                            break;
                        case "3"://FILIAL 3
                            pvenda = holder.txtf3.getText().toString();
                            break;
                        case "4"://FILIAL 4
                            pvenda = holder.txtf4.getText().toString();
                            break;
                        case "5"://FILIAL 5
                            pvenda = holder.txtf5.getText().toString();
                            break;
                        case "6"://FILIAL 6
                            pvenda = holder.txtf6.getText().toString();
                            break;
                        case "7"://FILIAL 7
                            pvenda = holder.txtf7.getText().toString();
                            break;
                        case "8"://FILIAL 8
                            pvenda = holder.txtf8.getText().toString();
                            break;
                        default:
                            pvenda = "0";


                    }
                    // The cost text is normalized before parsing: comma to point, the "R$" symbol
                    // and non-breaking spaces removed, so a formatted value such as "R$ 7,20"
                    // parses as 7.20. An unparsable cost leaves custo at 0.
                    valorultent_f1 = holder.txtcusto.getText().toString();
                    valorultent_f1 = valorultent_f1.replaceAll(",", ".");
                    valorultent_f1 = valorultent_f1.replaceAll("R\\$", "");
                    valorultent_f1 = valorultent_f1.replaceAll("\u00A0", "");
                    double custo = 0;
                    try {
                        custo = Double.parseDouble(valorultent_f1);
                    } catch (NumberFormatException ex)
                    {

                    }
                    // Stays 0 when the total cannot be parsed; a zero total clears the suggested
                    // margin text instead of computing one.
                    double precovenda_sug = 0;
                    try {
                        precovenda_sug = Double.parseDouble(psugerido.replaceAll(",","."));
                    } catch (NumberFormatException ex)
                    {

                    }
                    if (precovenda_sug != 0) {

                        String margem = mascaras.calcularMargem(psugerido, valorultent_f1);
                        holder.txtmargemsug.setText(margem);
                    }else{
                        holder.txtmargemsug.setText("");
                    }



                    try {
                        // A "NaN" result becomes "0"; a negative percentage is colored with the
                        // accent color, and any parse failure shows "0".
                        String r = mascaras.calcularPercentual(pvenda, psugerido);
                        if(r.equals("NaN")){
                            r="0";
                        }
                        double percentual = Double.parseDouble(r.replaceAll(",","."));


                        if (percentual < 0) {

                            holder.txtmargemzero.setTextColor(ContextCompat.getColor(mContext, R.color.colorAccent));
                        }else{
                            holder.txtmargemzero.setTextColor(ContextCompat.getColor(mContext, R.color.black));

                        }
                        holder.txtmargemzero.setText(r);
                    }catch (Exception e){
                        holder.txtmargemzero.setText("0");
                    }


                    // A new model built from the row's texts is reported, rather than the list
                    // entry itself; only the table price and selection are also written into
                    // produtosList.
                    Produto_model nprodutos_espelhos = new Produto_model();
                    nprodutos_espelhos.setCodProdPrincipal(holder.txtcodprodprinc.getText().toString());
                    nprodutos_espelhos.setCodAuxiliar(holder.txtcodauxiliar.getText().toString());
                    nprodutos_espelhos.setCodProd(holder.txtcodprod.getText().toString());



                    // Cost minus the suggestion, stored as text. For example, 7.20 - 15.00 gives
                    // "-7.8".
                    double dif_f1 = custo - precovenda_sug;
                    nprodutos_espelhos.setDif_f1(String.valueOf(dif_f1));
                    if (!psugerido.equals("")) {

                        // A result that parses as zero unchecks the row. Any other
                        // value selects it, stores the new table price in the list and reports it
                        // with action code 0 and the raw typed text.
                        if(precovenda_sug == 0)
                        {
                            holder.cb_enviar.setChecked(false);
                        }else{
                            // Suggestion minus cost, for example 15.00 - 7.20 = 7.80, shown with
                            // two places.
                            holder.txtlisug.setText(mascaras.arredondamentoComPontoDuasCasasString(precovenda_sug-custo));
                            holder.cb_enviar.setChecked(true);
                            nprodutos_espelhos.setPtabela(psugerido);
                            // Uses the position this row was bound with, captured when the
                            // listener was created.
                            produtosList.get(position).setPtabela(psugerido);
                            nprodutos_espelhos.setPvenda(pvenda);
                            nprodutos_espelhos.setCodAuxiliar(holder.txtcodauxiliar.getText().toString());
                            nprodutos_espelhos.setCodProd(holder.txtcodprod.getText().toString());
                            nprodutos_espelhos.setCodProdPrincipal(holder.txtcodprodprinc.getText().toString());
                            nprodutos_espelhos.setAceitaprecoreplicado(holder.txtreplica.getText().toString());
                            nprodutos_espelhos.setqt(holder.txtqt.getText().toString());
                            nprodutos_espelhos.setCusto(holder.txtcusto.getText().toString());
                            nprodutos_espelhos.setDescricaoecf(holder.txtdescricao.getText().toString());
                            nprodutos_espelhos.setSelecionado("S");
                            produtosList.get(position).setSelecionado("S");
                            // The raw typed text is passed, before multiplication and rounding;
                            // the reported model carries the computed psugerido.
                            mListener.onItemClick(view, position, nprodutos_espelhos, digitado, 0);
                    }

                    }else{
                        holder.cb_enviar.setChecked(false);
                    }

                }

            }
            holder.edit_pvenda.post(new Runnable()
            {
                public void run()
                {

                }
            });

            return false;
        });

        // Reports action code 1 with the bound position, the list entry and the current edit text
        // with commas turned into points.
        holder.layoutMargem.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){;

                mListener.onItemClick(view, position, produtosList.get(position), holder.edit_pvenda.getText().toString().replaceAll(",","."), 1);


            }
        });


        // A tap anywhere else on the row reports action code 2 with the same arguments as the
        // margin area.
        holder.itemView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){;

                    mListener.onItemClick(view, position, produtosList.get(position), holder.edit_pvenda.getText().toString().replaceAll(",","."), 2);

            }
        });
    }




    /**
     * Stores a flag that the adapter only exposes through isUndoOn.
     */
    public void setUndoOn(boolean b) {
       this.undoOn = b;
    }

    public boolean isUndoOn() {
        return undoOn;
    }

    public RecyclerView getRecyclerView() {
        return recycler;
    }

    /**
     * position must be inside the current list. Only this item is notified, so later rows shift by
     * one, which is why the checkbox listener reads the adapter position at click time.
     */
    public void remove(int position) {
        produtosList.remove(position);
        notifyItemRemoved(position);

    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Copies the given items into a new list, so later changes to listitems do not reach the
     * adapter, then rebinds every row.
     */
    public void setfilter(List<Produto_model> listitems) {
        produtosList = new ArrayList<>();
        produtosList.addAll(listitems);
        notifyDataSetChanged();
    }

    /**
     * Same copy and full rebind as setfilter, for reloaded data.
     */
    public void setAtualizarDados(List<Produto_model> nlistitems) {
        produtosList = new ArrayList<>();
        produtosList.addAll(nlistitems);
        notifyDataSetChanged();
    }

    /**
     * Works on the holder stored by the most recent bind; neither parameter is read.
     */
    public void FocusNextItem(RecyclerView view, int posicao) {
        holder.edit_pvenda.isFocused();
    }


    /**
     * Stores tipo in exibir and shows both sections on the last bound holder, so at least one row
     * must have been bound first. The full rebind then sets each row's search section again from
     * its date.
     */
    public void alterarlayout(RecyclerView.Adapter mAdapter, RecyclerView recyclerView, int tipo){
        exibir = tipo;
        if(tipo == 1) {
            holder.layoutPreco.setVisibility(View.VISIBLE);
            holder.layoutPesquisa.setVisibility(View.VISIBLE);

            }else{

            holder.layoutPreco.setVisibility(View.VISIBLE);
            holder.layoutPesquisa.setVisibility(View.VISIBLE);

        }

        notifyDataSetChanged();
    }

    /**
     * Clears any long-click listener before the holder goes back to the pool; the click listeners
     * are replaced on the next bind.
     */
    @Override
    public void onViewRecycled(MyViewHolder holder)
    {
        holder.itemView.setOnLongClickListener(null);
        super.onViewRecycled(holder);
    }

    @Override
    public int getItemCount() {
        // Counts the current list, which is the copy once setfilter or setAtualizarDados has run.
        return produtosList.size();
    }
    @Override
    public void onClick(View v) {

    }

/**
 * Looks up each view once per inflated item, so every id must exist in list_precificacao_itens.
 * Some field names differ from their ids: txtqt is txtemb2, txtdtgeracao is txtdtpesquisa and
 * edit_pvenda is txt_fut.
 */
public class MyViewHolder extends RecyclerView.ViewHolder {
    TextView txtcodprod, txtcodprodprinc, txtcodauxiliar, txtdescricao_emb, txtreplica, txtdescricao, txtemb, txtcusto,  txtvenda, txtqt, txtf1, txtf2, txtf3, txtf4, txtf5, txtf6, txtf7, txtf8, txtli, txtp1, txtp2, txtp3, txtp4, txtp5, txtnp1, txtnp2, txtnp3, txtnp4, txtnp5, txtdtgeracao, txtpvenda, txtfilial, txtlisug, txtcategoria, txtcurva, txtcurvacat, txtmargematual, txtmargemsug, txtmargemideal, txtmargemzero;
    CheckBox cb_enviar;
    ConstraintLayout layoutStatus, layoutPesquisa, layoutPreco, layoutMargem;
    EditText edit_pvenda;

    public MyViewHolder(View view) {
        super(view);
        txtcodprod = (TextView) view.findViewById(R.id.txtcodprod);
        txtcodprodprinc = (TextView) view.findViewById(R.id.txtcodprodprinc);
        txtcodauxiliar = (TextView) view.findViewById(R.id.txtcodauxiliar);
        txtdescricao_emb = (TextView) view.findViewById(R.id.txtdescricao_emb);
        txtreplica = (TextView) view.findViewById(R.id.txtreplica);
        txtdescricao = (TextView) view.findViewById(R.id.txtdescricao);
        txtemb = (TextView) view.findViewById(R.id.txtemb);
        txtcusto = (TextView) view.findViewById(R.id.txtcusto);

        txtvenda = (TextView) view.findViewById(R.id.txtvenda);
        txtqt = (TextView) view.findViewById(R.id.txtemb2);
        txtf1 = (TextView) view.findViewById(R.id.txtf1);
        txtf2 = (TextView) view.findViewById(R.id.txtf2);
        txtf3 = (TextView) view.findViewById(R.id.txtf3);
        txtf4 = (TextView) view.findViewById(R.id.txtf4);
        txtf5 = (TextView) view.findViewById(R.id.txtf5);
        txtf6 = (TextView) view.findViewById(R.id.txtf6);
        txtf7 = (TextView) view.findViewById(R.id.txtf7);
        txtf8 = (TextView) view.findViewById(R.id.txtf8);
        txtli = (TextView) view.findViewById(R.id.txtli);
        txtp1 = (TextView) view.findViewById(R.id.txtp1);
        txtp2 = (TextView) view.findViewById(R.id.txtp2);
        txtp3 = (TextView) view.findViewById(R.id.txtp3);
        txtp4 = (TextView) view.findViewById(R.id.txtp4);
        txtp5 = (TextView) view.findViewById(R.id.txtp5);
        txtnp1 = (TextView) view.findViewById(R.id.txtnp1);
        txtnp2 = (TextView) view.findViewById(R.id.txtnp2);
        txtnp3 = (TextView) view.findViewById(R.id.txtnp3);
        txtnp4 = (TextView) view.findViewById(R.id.txtnp4);
        txtnp5 = (TextView) view.findViewById(R.id.txtnp5);
        txtdtgeracao = (TextView) view.findViewById(R.id.txtdtpesquisa);
        txtpvenda = (TextView) view.findViewById(R.id.txtpvenda);
        txtfilial = (TextView) view.findViewById(R.id.txtfilial);
        txtlisug = (TextView) view.findViewById(R.id.txtlisug);
        txtcategoria = (TextView) view.findViewById(R.id.txtcategoria);
        txtcurva = (TextView) view.findViewById(R.id.txtcurva);
        txtcurvacat = (TextView) view.findViewById(R.id.txtcurvacat);
        txtmargematual = (TextView) view.findViewById(R.id.txtmargematual);
        txtmargemsug = (TextView) view.findViewById(R.id.txtmargemsug);
        txtmargemideal = (TextView) view.findViewById(R.id.txtmargemideal);
        txtmargemzero = (TextView) view.findViewById(R.id.txtmargemzero);

        edit_pvenda = (EditText)view.findViewById(R.id.txt_fut);
        cb_enviar = (CheckBox) view.findViewById(R.id.cb_enviar);
        // Each of these ids must be a ConstraintLayout in the layout, or the cast fails when the
        // holder is created.
        layoutStatus = (ConstraintLayout)view.findViewById(R.id.linearLayout2);
        layoutPesquisa = (ConstraintLayout)view.findViewById(R.id.layoutPesquisa);
        layoutPreco = (ConstraintLayout)view.findViewById(R.id.layoutPreco);
        layoutMargem = (ConstraintLayout)view.findViewById(R.id.layoutMargem);



    }
}
}
