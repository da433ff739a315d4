/*
 * Shows the items of one inventory count, read from a local SQLite table and filtered to one
 * result category, in a RecyclerView. onCreate reads the inventory number, branch, employee code
 * and category label from the Intent extras, opens the database and parses the stored permission
 * JSON. It then calls buscaProdutosLocal, which runs the grouped query, fills inventarioModelList
 * and hands it to exibir to build the RecycleAdapterProduto. The database is opened in onCreate
 * and closed in onDestroy. Going back returns result code 1 with an empty "mensagem" extra to the
 * caller.
 */
package elveza.com.mobrosalina.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import elveza.com.mobrosalina.Control.DatabaseHelper;
import elveza.com.mobrosalina.Model.Inventario_model;
import elveza.com.mobrosalina.Model.Response;
import elveza.com.mobrosalina.Model.Usuario_model;
import elveza.com.mobrosalina.R;

public class InventarioOnline_itens extends AppCompatActivity implements SearchView.OnQueryTextListener {

    /**
     * Values read from the Intent extras in onCreate; tipo must match one of the category labels
     * produced by the query in buscaProdutosLocal, because it is compared to that text.
     */
    String numinvent, cod, codfunc, tipo;
    String json;
    Inventario_model inventario;
    private static final String CODFILIAL = "CODFILIAL";
    private static final String CODPROD = "CODPROD";
    private static final String CODAUXILIAR = "CODAUXILIAR";
    private static final String DESCRICAO = "DESCRICAO";
    private static final String QTPEDIDA = "QTPEDIDA";
    private static final String PEDIDOGERADO = "PEDIDOGERADO";
    String filialSelecionada;
    private RecyclerView rv_produto;
    /**
     * List of maps kept alongside the model list; onActivityResult clears it together with the
     * adapter.
     */
    private List<HashMap<String, String>> inventarioList = new ArrayList<>();
    RecycleAdapterProduto adapterInventario;
    /**
     * Rows returned by buscaProdutosLocal; the adapter built in exibir holds this same list
     * object, not a copy.
     */
    List<Inventario_model> inventarioModelList = new ArrayList<>();
    private DatabaseHelper banco ;
    private Toolbar mToolbar;
    ConstraintLayout progressBarHolder;
    TextView textProgress;
    public List<Usuario_model> acessoModelList;
    String permissao;
    AlphaAnimation inAnimation;
    AlphaAnimation outAnimation;
    Double codfilial;
    /**
     * posicaoItem is the row exibir scrolls to when alteracaoQuantidade equals 1.
     */
    int position;
    int posicaoItem;
    private SQLiteDatabase db;
    Cursor cursor;
    ArrayAdapter<String> adapter;
    String filiais;
    ArrayList<String> lines;
    int opcaoSelecionada=0;
    int alteracaoQuantidade=0;


    /**
     * SharedPreferences file holding the "Permissoes" JSON fragment that permissoes() parses.
     */
    public static final String NOME_PREFERENCE = "INFORMACOES_LOGIN_AUTOMATICO_ELVEZA";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inventario_online_itens);
        Bundle bundle = getIntent().getExtras();
        // All four extras are required: cod is parsed as a number just below, and the others are
        // bound as query parameters.
        numinvent = bundle.getString("numinvent");
        cod = bundle.getString("codfilial");
        codfunc = bundle.getString("codfunc");
        tipo = bundle.getString("tipo");
        // The branch code arrives as text and is parsed as a number, e.g. "10" becomes 10.0; a
        // missing or non-numeric extra throws here.
        codfilial = Double.valueOf(cod.toString());
        inventarioList = new ArrayList<>();

        //Recycle view itens do inventário
        rv_produto = (RecyclerView) findViewById(R.id.rec_inventario_itens);
        // Item views keep the same size, so RecyclerView does not re-measure itself when the
        // adapter content changes.
        rv_produto.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        rv_produto.setLayoutManager(layoutManager);


        banco = new DatabaseHelper(getBaseContext());
        // The one writable handle used by every query in this screen; it stays open until
        // onDestroy.
        db = banco.getWritableDatabase();


        //configura a toolbar
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        // The title shows the inventory number and the category label, e.g. "123: Produtos
        // zerados".
        mToolbar.setTitle(numinvent + ": " + tipo);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        SharedPreferences settings = getSharedPreferences(InventarioOnline_itens.NOME_PREFERENCE, Context.MODE_PRIVATE);
        permissao = settings.getString("Permissoes", null);
        // Parsing happens synchronously here; the branch list ends up in filiais through
        // onLoadedPermissao.
        permissoes();

        //configura a barra de progresso
        progressBarHolder = (ConstraintLayout) findViewById(R.id.progressBarHolder);
        textProgress = (TextView) findViewById(R.id.textView111);

        // Must run after progressBarHolder and textProgress are assigned, because the load first
        // writes the status text and shows the holder.
        buscaProdutosLocal();



    }

    @Override
    protected void onDestroy() {
        // The database handle is closed before the helper that created it.
        if (db != null) {
            db.close();
        }
        if (banco != null) {
            banco.close();
        }
        super.onDestroy();
    }



    /**
     * Loads the inventory rows for numinvent and codfunc in the category tipo, then either shows
     * them or shows an indefinite "no products" snackbar.
     */
    public void buscaProdutosLocal() {
        textProgress.setText("Buscando dados, aguarde !");
        inAnimation = new AlphaAnimation(0f, 1f);
        inAnimation.setDuration(200);
        progressBarHolder.setAnimation(inAnimation);
        progressBarHolder.setVisibility(View.VISIBLE);
        // Rows are gathered into a new list and assigned to the field only after the cursor has
        // been read fully.
        List<Inventario_model> inventario_modelList = new ArrayList<>();

        //tipo:
        // 1-"Produtos coletados"
        // 2-"Produtos sem contagem"
        // 3-"Produtos zerados"

        //consulta sqlite
        String query = "select * from " +
                "(select  CODFILIAL , p.NUMINVENT\n" +
                ",codprod\n" +
                ",codauxiliar\n" +
                ",descricao,unidade, datacont1,datacont2,datacont3,   qt1,qt2,qt3,numseq,\n" +
                "case when qtnulo=1 then 'Produtos sem contagem' when qtzerada=1 then 'Produtos zerados' " +
                "when qtcoletada=1 then 'Produtos coletados' end tipo\n" +
                "\n" +
                "  from (select CODFILIAL , NUMINVENT\n" +
                ",codprod\n" +
                ",codauxiliar\n" +
                ",descricao,unidade, numseq,datacont1,datacont2,datacont3,   qt1,qt2,qt3, \n" +
                "case when  qt1+qt2+qt3=-3 then 1 else 0 end qtnulo,\n" +
                "case when  qt1<=0 and qt2<=0 and qt3<=0   then 1 else 0 end qtzerada,\n" +
                "case when  qt1+qt2+qt3>-3 then 1 else 0 end qtcoletada\n" +
                "\n" +
                "\n" +
                "from (SELECT  PCINVENTROTFILHO.CODFILIAL , PCINVENTROTFILHO.NUMINVENT\n" +
                ",PCINVENTROTFILHO.codprod\n" +
                ",codauxiliar\n" +
                ",descricao , unidade, numseq,datacont1,datacont2,datacont3  \n" +
                ",ifnull(sum(PCINVENTROTFILHO.qt1),-1) qt1\n" +
                ",ifnull(sum(PCINVENTROTFILHO.qt2),-1) qt2\n" +
                ",ifnull(sum(PCINVENTROTFILHO.qt3),-1) qt3           \n" +
                " FROM PCINVENTROTFILHO \n" +
                "WHERE    PCINVENTROTFILHO.numinvent = ?\n" +
                "AND PCINVENTROTFILHO.codfuncmontagem = ?  GROUP BY PCINVENTROTFILHO.NUMINVENT\n" +
                ", PCINVENTROTFILHO.CODFILIAL\n" +
                " , PCINVENTROTFILHO.codprod , unidade, numseq,datacont1,datacont2,datacont3)) as p     \n" +
                " left join\n" +
                " (select \n" +
                "numinvent,case when qt1semcontagem>qt2semcontagem then qt1semcontagem \n" +
                " when qt1semcontagem>qt3semcontagem then qt1semcontagem\n" +
                "  when qt2semcontagem>qt3semcontagem then qt2semcontagem else qt3semcontagem\n" +
                "end semcontagem,\n" +
                "case when qt1coletada>qt2coletada then qt1coletada\n" +
                " when qt1coletada>qt3coletada then qt1coletada\n" +
                "  when qt2coletada>qt3coletada then qt2coletada else qt3coletada\n" +
                "end coletada,\n" +
                "case when qt1zerada>qt2zerada then qt1zerada\n" +
                " when qt1zerada>qt3zerada then qt1zerada\n" +
                "  when qt2zerada>qt3zerada then qt2zerada else qt3zerada\n" +
                "end zerada\n" +
                "from (select  numinvent\n" +
                ",ifnull(sum(qt1semcontagem),0) qt1semcontagem,ifnull(sum(qt1coletada),0) qt1coletada,ifnull(sum(q1zerada),0) qt1zerada\n" +
                ",ifnull(sum(qt2semcontagem),0) qt2semcontagem,ifnull(sum(qt2coletada),0) qt2coletada,ifnull(sum(q2zerada),0) qt2zerada\n" +
                ",ifnull(sum(qt3semcontagem),0) qt3semcontagem,ifnull(sum(qt3coletada),0) qt3coletada,ifnull(sum(q3zerada),0) qt3zerada\n" +
                " from (select numinvent, case when qt1=-1 then count(qt1) end qt1semcontagem,\n" +
                "case when qt1>0 then count(qt1) end qt1coletada,\n" +
                "case when qt1=0 then count(qt1) end q1zerada \n" +
                ", case when qt2=-1 then count(qt2) end qt2semcontagem,\n" +
                "case when qt2>0 then count(qt2) end qt2coletada,\n" +
                "case when qt2=0 then count(qt2) end q2zerada \n" +
                ", case when qt3=-1 then count(qt3) end qt3semcontagem,\n" +
                "case when qt3>0 then count(qt3) end qt3coletada,\n" +
                "case when qt3=0 then count(qt3) end q3zerada \n" +
                " from (SELECT PCINVENTROTFILHO.codprod\n" +
                "\n" +
                "                , PCINVENTROTFILHO.NUMINVENT\n" +
                "                   , PCINVENTROTFILHO.CODFILIAL          \n" +
                "                   ,ifnull(sum(PCINVENTROTFILHO.qt1),-1) qt1\n" +
                "                   ,ifnull(sum(PCINVENTROTFILHO.qt2),-1) qt2\n" +
                "                   ,ifnull(sum(PCINVENTROTFILHO.qt3),-1) qt3           \n" +
                "              FROM PCINVENTROTFILHO \n" +
                "                 WHERE    PCINVENTROTFILHO.numinvent = ?\n" +
                "                AND PCINVENTROTFILHO.codfuncmontagem = ?   GROUP BY PCINVENTROTFILHO.NUMINVENT\n" +
                "             , PCINVENTROTFILHO.CODFILIAL\n" +
                "             , PCINVENTROTFILHO.codprod)\n" +
                "             group by numinvent, qt1, qt2,qt3) \n" +
                "             group by numinvent)) as d)\n" +
                "             where tipo=?\n" +
                "            order by numinvent,  descricao;";

        // Five bound values in placeholder order: numinvent and codfunc for the product rows, the
        // same pair again for the joined per-inventory counts, then tipo for the category filter.
        cursor = db.rawQuery(query, new String[]{String.valueOf(numinvent), String.valueOf(codfunc),
                String.valueOf(numinvent), String.valueOf(codfunc), String.valueOf(tipo)});
        cursor.moveToFirst();
        Inventario_model inventario_model;
        // Column indexes follow the outer select list: 0 branch, 1 inventory, 2 codprod, 3
        // codauxiliar, 4 description, 5 unit, 6-8 count dates, 9-11 quantities, 12 sequence.
        while (cursor.isAfterLast() == false) {
            HashMap<String, String> map = new HashMap<>();
            inventario_model = new Inventario_model();

            inventario_model.setCodfilial(cursor.getString(0));
            inventario_model.setNUMINVENT(cursor.getString(1));
            inventario_model.setCodprod(cursor.getString(2));
            inventario_model.setCodauxiliar(cursor.getString(3));
            inventario_model.setDescricao(cursor.getString(4));
            inventario_model.setEMBALAGEM(cursor.getString(5));
            inventario_model.setDATACONT(cursor.getString(6));
            inventario_model.setDATACONT2(cursor.getString(7));
            inventario_model.setDATACONT3(cursor.getString(8));
            // Removes every "-1" in the text, so the no-count marker shows as an empty cell, e.g.
            // "-1" becomes "" while "7" stays "7".
            inventario_model.setQT1(cursor.getString(9).replaceAll("-1", ""));
            inventario_model.setQT2(cursor.getString(10).replaceAll("-1", ""));
            inventario_model.setQT3(cursor.getString(11).replaceAll("-1", ""));
            inventario_model.setNUMSEQ(cursor.getString(12));


            inventario_modelList.add(inventario_model);
            cursor.moveToNext();
        }
        inventarioModelList = inventario_modelList;
        cursor.close();



            // An empty result never reaches exibir; the progress holder is hidden here instead,
            // and the user gets a snackbar that stays until dismissed.
            if (inventarioModelList.size() > 0)
            {exibir();}
            else {
                progressBarHolder.setAnimation(outAnimation);
                progressBarHolder.setVisibility(View.GONE);
                Snackbar snackbar1 = null;
                snackbar1 = Snackbar.make(findViewById(R.id.coordinventario), "Sem produtos para exibir. ", Snackbar.LENGTH_INDEFINITE)
                        .setTextColor(Color.WHITE)
                        .setActionTextColor(Color.RED)
                        .setBackgroundTint(Color.BLACK);
                // The snackbar view is inset by 8 pixels on each side inside the coordinator
                // layout.
                CoordinatorLayout.LayoutParams layoutParams1 = (CoordinatorLayout.LayoutParams) snackbar1.getView().getLayoutParams();
                layoutParams1.setMargins(8, 8, 8, 8);
                snackbar1.getView().setLayoutParams(layoutParams1);
                snackbar1.show();


            }
    }

    /**
     * Hides the progress holder and attaches a new adapter over inventarioModelList, optionally
     * restoring the scroll position.
     */
    public void exibir() {

        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        Inventario_model produto = new Inventario_model();
        if (inventarioModelList != null) {
            if (inventarioModelList.size() > 0) {

                inventarioModelList = inventarioModelList;
                // When alteracaoQuantidade is 1, the list scrolls so that posicaoItem is at the
                // top with no offset; otherwise the flag is reset to 0.
                if(alteracaoQuantidade==1){
                    ((LinearLayoutManager)rv_produto.getLayoutManager()).scrollToPositionWithOffset(posicaoItem, 0);
                }else{
                    alteracaoQuantidade=0;
                }
            } else {

                // On an empty list a placeholder item whose inventory number is "Erro" is added,
                // so the adapter shows one row instead of none.
                produto.setNUMINVENT("Erro");
                inventarioModelList.add(produto);
            }
        }
        // A new adapter is created on each call, wrapping the activity's own list object.
        adapterInventario = new RecycleAdapterProduto(InventarioOnline_itens.this,  inventarioModelList);
        rv_produto.setAdapter(adapterInventario);
    }

    /**
     * A null response is ignored, so acessoModelList and filiais are only set after a successful
     * parse.
     */
    protected void onPostExecutePermissao(Response response) {
        if (response != null) {
            onLoadedPermissao(response.getList_acesso());
        }
    }

    /**
     * Wraps the stored fragment as {"acesso":[...]} so Gson can read it into Response. The parsed
     * object is delivered through onPostExecutePermissao, not through the return value. Malformed
     * JSON is caught and printed, which leaves the permission fields unset.
     */
    public Response permissoes() {
        Response response = null;
        try {

            String jsonStr = "{\"acesso\":[" + permissao + "]}";
            Gson gson = new Gson();

            gson.fromJson(jsonStr, Response.class);
            response = gson.fromJson(jsonStr, Response.class);
            onPostExecutePermissao(response);

        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void onLoadedPermissao(List<Usuario_model> acesso) {

        acessoModelList = acesso;

        // Only the first access entry is read; its semicolon-separated branch list becomes
        // comma-separated, e.g. "1;2;5" becomes "1,2,5".
        filiais = acessoModelList.get(0).getCODFILIAIS().replaceAll(";", ",");

    }

    /**
     * Shows the quantity dialog for one item. Only codauxiliar, descricao and quantidade are used;
     * codigo, n1 and n4 are ignored.
     */
    private void ExibeDialogAtualizarProd(String codigo, String n1, String codauxiliar, String descricao, String n4, String quantidade) {
        final Dialog dialog_atualizarprod = new Dialog(InventarioOnline_itens.this);
        dialog_atualizarprod.setContentView(R.layout.dialog_inventario_item_alterar);
        dialog_atualizarprod.setTitle("Incluir produto:");
        // Asks the window to open the soft keyboard as soon as the dialog appears.
        dialog_atualizarprod.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        ImageButton fecharDiag = (ImageButton) dialog_atualizarprod.findViewById(R.id.b_fechar);
        Button salvarDiag = (Button) dialog_atualizarprod.findViewById(R.id.b_salvar);
        TextView txtdescricao = (TextView) dialog_atualizarprod.findViewById(R.id.txtdescricao);
        TextView txtcodbarras = (TextView) dialog_atualizarprod.findViewById(R.id.txtcodbarras);
        final EditText editQuant1 = (EditText) dialog_atualizarprod.findViewById(R.id.editQuant1);
        txtdescricao.setText(descricao);
        txtcodbarras.setText(codauxiliar);
        editQuant1.setText(quantidade);


        editQuant1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The keyboard request is posted so that it runs after the focus change has been
                // applied to the view.
                editQuant1.post(new Runnable() {
                    public void run() {
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.showSoftInput(editQuant1, InputMethodManager.SHOW_IMPLICIT);
                    }
                });
            }
        });


        //Obter foco
        editQuant1.requestFocus();

        editQuant1.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(final TextView v, int actionId, KeyEvent event) {

                String quant1 = editQuant1.getText().toString();

                boolean vazio = quant1.equals("");

                    // An entry is rejected only when it is empty or exactly "0"; text such as "00"
                    // passes. The single | evaluates both tests.
                    if (quant1.equals("0") | (vazio == true)) {

                        Snackbar.make(v, "É necessário informar uma quantidade para continuar.", Snackbar.LENGTH_LONG)
                                .setTextColor(Color.WHITE)
                                .setActionTextColor(Color.RED)
                                .setBackgroundTint(Color.BLACK)
                                .show();
                    } else {


                        // A valid quantity closes the dialog here; nothing is written to the
                        // database in this handler.
                        dialog_atualizarprod.dismiss();

                    }

                // The keyboard is hidden after every editor action, whether or not the entry was
                // accepted.
                hideSoftKeyboard(InventarioOnline_itens.this, v);


                // Returning false leaves the editor action unconsumed, so the default IME handling
                // still runs.
                return false;
            }
        });


        salvarDiag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String quant1 = editQuant1.getText().toString();

                boolean vazio = quant1.equals("");

                // Same check as the keyboard action: an empty entry or exactly "0" is rejected
                // with a snackbar anchored on the button.
                if (quant1.equals("0") | (vazio == true)) {

                    Snackbar.make(v, "É necessário informar uma quantidade para continuar.", Snackbar.LENGTH_LONG)
                            .setTextColor(Color.WHITE)
                            .setActionTextColor(Color.RED)
                            .setBackgroundTint(Color.BLACK)
                            .show();
                } else {


                    dialog_atualizarprod.dismiss();

                }
            }
        });


        fecharDiag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_atualizarprod.dismiss();
            }
        });
        dialog_atualizarprod.show();
    }

    /**
     * Hides the progress holder and shows a short "no connection" snackbar with the same 8-pixel
     * margins as the empty-result message.
     */
    public void onError() {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        Snackbar snackbar1 = null;
        snackbar1 = Snackbar.make(findViewById(R.id.coordinventario), "Sem conexão com o servidor !", Snackbar.LENGTH_LONG);
        CoordinatorLayout.LayoutParams layoutParams1 = (CoordinatorLayout.LayoutParams) snackbar1.getView().getLayoutParams();
        layoutParams1.setMargins(8, 8, 8, 8);
        snackbar1.getView().setLayoutParams(layoutParams1);
        snackbar1.show();
    }


    /**
     * Binds Inventario_model items to rows of list_inventario_winthor_itens. The list passed in is
     * kept by reference, so clear() empties the caller's list too, while setfilter and resetList
     * switch to a private copy.
     */
    public class RecycleAdapterProduto  extends RecyclerView.Adapter<RecycleAdapterProduto.MyViewHolder> {
        private Context mContext;
        public List<Inventario_model> produtoList;
        ProgressDialog dialog;


        public RecycleAdapterProduto(Context mContext, List<Inventario_model> produtos) {
            this.mContext = mContext;
            this.produtoList = produtos;
        }

        @Override
        public RecycleAdapterProduto.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_inventario_winthor_itens, parent, false);
            return new RecycleAdapterProduto.MyViewHolder(v);
        }

        @Override
        public void onBindViewHolder(final RecycleAdapterProduto.MyViewHolder holder, final int position) {
            Inventario_model produto = produtoList.get(position);

            // sem informação de alteração a contagem é exibida como não alterada
            String atualiz="NÃO";
            if(produto.getAlteroucontagem()!=null){

                switch(produto.getAlteroucontagem()){
                    case "S":

                        atualiz="SIM";
                        break;
                    case "N":

                        atualiz="NÃO";
                        break;
                    default:

                        atualiz="";
                        break;

                }

            }

            holder.txtcodprod.setText(produto.getCodprod());
            holder.txtcodauxiliar.setText(produto.getCodauxiliar());
            holder.txtdescricao.setText(produto.getDescricao());
            holder.txtemb.setText(produto.getEMBALAGEM());
            holder.txtqt1.setText(produto.getQT1());
            holder.txtqt2.setText(produto.getQT2());
            holder.txtqt3.setText(produto.getQT3());
            // Only the first count date is shown; the second and third dates are loaded but not
            // bound.
            holder.txtdatacontagem.setText(produto.getDATACONT());
            holder.txtatualiz.setText(atualiz);

            // Row taps are received but do nothing.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });


        }

        /**
         * The size is read before clearing, so the removal notice covers every former position,
         * e.g. 0 to 11 for 12 rows.
         */
        public void clear() {
            int size = produtoList.size();
            produtoList.clear();
            notifyItemRangeRemoved(0,size);
        }


        @Override
        public int getItemCount() {
            return produtoList.size();
        }

        public void setfilter(List<Inventario_model>lista){
            // Copies the given list into a fresh one, so later changes to the caller's list do not
            // reach the adapter.
            produtoList = new ArrayList<Inventario_model>();
            produtoList.addAll(lista);
            notifyDataSetChanged();
        }

        public void resetList(List<Inventario_model>lista){
            produtoList = new ArrayList<Inventario_model>();
            produtoList.addAll(lista);
            notifyDataSetChanged();
        }

        /**
         * Caches the nine text views of a row so onBindViewHolder does not look them up on every
         * bind.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            TextView txtcodprod, txtcodauxiliar, txtemb, txtdescricao,
                    txtqt1, txtqt2,txtqt3, txtdatacontagem,txtatualiz;


            public MyViewHolder(View view) {
                super(view);

                txtcodprod = (TextView) view.findViewById(R.id.txtcodprod);
                txtcodauxiliar = (TextView) view.findViewById(R.id.txtcodauxiliar);
                txtemb = (TextView) view.findViewById(R.id.txtemb);
                txtdescricao = (TextView) view.findViewById(R.id.txtdescricao);
                txtqt1 = (TextView) view.findViewById(R.id.txtqt1);
                txtqt2 = (TextView) view.findViewById(R.id.txtqt2);
                txtqt3 = (TextView) view.findViewById(R.id.txtqt3);
                txtdatacontagem = (TextView) view.findViewById(R.id.txtdatacontagem);
                txtatualiz = (TextView) view.findViewById(R.id.txtatualiz);

            }
        }
    }

    //menu com a pesquisa
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_cotacao_pesquisar, menu);


        MenuItem searchItem = menu.findItem(R.id.action_search);

        SearchView searchView = (SearchView) searchItem.getActionView();
        // The hint says the search is by description, which is the field filter() compares.
        searchView.setQueryHint("Informe a descrição");

        searchView.setOnQueryTextListener(this);
        // Expands the search field right away instead of showing only the icon.
        searchView.setIconified(false);


        return true;
    }


    //action bar - voltar
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // The toolbar's up arrow goes through onBackPressed, so the caller gets the same result as
        // with the system back key.
        if (id == android.R.id.home) {
            onBackPressed();

        } else if (id == R.id.action_search) {

        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For request code 1 the Intent must be non-null, because its extras are read. The list
        // adapter is then detached and the map list cleared.
        if (requestCode == 1) {
            data.getExtras().getString("mensagem");
            rv_produto.setAdapter(null);
            inventarioList.clear();
        }
        // Passed on to the superclass for every request code.
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void atualizaRecycle(){

    }


    @Override
    public boolean onQueryTextSubmit(String query) {

        return true;

    }

    @Override
    public void onBackPressed() {

        // The result carries an empty "mensagem" extra, so a caller that reads the extras gets a
        // non-null Intent.
        Intent intent = new Intent();
        intent.putExtra("mensagem", "");
        // Result code 1 is used instead of RESULT_OK.
        setResult(1, intent);
        super.onBackPressed();
    }

    @Override
    public boolean onQueryTextChange(String newText) {

        // Returning false leaves text changes to the SearchView's default handling.
        return false;
    }


    /**
     * Returns the items whose description contains the query in upper case. The match is
     * case-sensitive after that conversion: "arroz" matches "ARROZ TIPO 1" but not "Arroz tipo 1".
     * An empty query matches every item.
     */
    private List<Inventario_model> filter(List<Inventario_model> pl, String query) {
        query = query.toUpperCase();

        final List<Inventario_model> filteredModelList = new ArrayList<>();

        for (Inventario_model model : pl) {
            final String text = model.getDescricao();

            if (text.contains(query)) {

                filteredModelList.add(model);
            }

        }
        return filteredModelList;
    }


    /**
     * Hides the keyboard for the window that owns the given view, which may be a dialog's window
     * rather than the activity's.
     */
    public static void hideSoftKeyboard(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
    }
}
