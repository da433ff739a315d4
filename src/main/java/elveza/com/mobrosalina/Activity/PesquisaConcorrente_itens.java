/*
 * Lists the products of one competitor price survey from the local SQLite database, grouped by
 * department, and lets the user record a competitor price and an observation for each product.
 * onCreate reads the survey, competitor and branch from the intent extras and opens the database.
 * buscaProdutos then left-joins the products with any stored prices into listConcorrentes, and
 * exibir groups them with getDepartamento and getList into department rows whose titles carry a
 * status prefix. Tapping a product opens ExibeDialogPreco, and saving goes through
 * InserirDadosLocal, which inserts or updates a PCCONCORRENTEI row, copies the new values into
 * listConcorrentes and calls atualizaRecycle to regroup. The tap callback and the dialog hand
 * values to the save code through shared fields such as preco, observacao, condicao, position and
 * concorrente, so the tap must run before the dialog saves.
 */
package elveza.com.mobrosalina.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import elveza.com.mobrosalina.Adapter.RecycleAdapterPCProdutos;
import elveza.com.mobrosalina.Control.DatabaseHelper;
import elveza.com.mobrosalina.Model.Contagem_model;
import elveza.com.mobrosalina.Model.RecycleDataPai;
import elveza.com.mobrosalina.R;
import elveza.com.mobrosalina.util.Mascaras;

/**
 * The search callbacks come from SearchView.OnQueryTextListener and filter the adapter by product
 * description.
 */
public class PesquisaConcorrente_itens extends AppCompatActivity implements SearchView.OnQueryTextListener {
    public static final String NOME_PREFERENCE = "INFORMACOES_LOGIN_AUTOMATICO_ELVEZA";
    /**
     * numPesquisa and codconc key every query and update; cod keeps the branch as the raw extra
     * string and is what insereItens stores; codfunc comes from shared preferences.
     */
    String conc, numPesquisa, dtAtual, codfunc, codconc, cod, NomeArq;
    /**
     * Numeric copy of cod, parsed in onCreate; parsing fails with an exception if the extra is
     * missing or not a number.
     */
    Double codfilial;
    ConstraintLayout progressBarHolder;
    /**
     * Shared cursor for the product query; buscaProdutos closes it once the rows are copied into
     * models.
     */
    Cursor cursor;
    private DatabaseHelper banco;
    /**
     * Opened in onCreate for the product read; banco is closed in onDestroy, while saves open
     * their own helper in InserirDadosLocal.
     */
    private SQLiteDatabase db;
    private ListView lv;
    /**
     * Filled by exibir with one map per product, keyed by the column-name constants declared
     * below.
     */
    private List<HashMap<String, String>> cotacaoList = new ArrayList<>();
    Mascaras mascaras = new Mascaras();
    ArrayAdapter<String> adapter;
    ArrayList<String> lines;
    /**
     * departamento is a running value that outlives each call: getDepartamento compares rows
     * against it, and getList overwrites it with the prefixed group title. preco, observacao,
     * codprod and codauxiliar are set by the save handlers and read by atualizarProduto.
     */
    String departamento = "", preco, observacao, codprod, codauxiliar;
    /**
     * condicao picks the save path: 1 when the tapped row showed the empty price marker " "
     * (insert first), 2 when it showed a price (update).
     */
    int i = 0, condicao = 1;
    Date data = new Date();
    int qtdepartamento = 0;
    Contagem_model concorrente = new Contagem_model();
    /**
     * Pattern for dtAtual, which is stored as DATALANC; a screen opened on 5 March 2024 stores
     * "05-03-2024".
     */
    SimpleDateFormat formataData = new SimpleDateFormat("dd-MM-yyyy");
    /**
     * list_parent holds one empty-child group per department from getDepartamento; list_parent2
     * holds the filled groups from getList; list points at list_parent2 once getList has run.
     */
    List<RecycleDataPai> list_parent = new ArrayList<>();
    List<RecycleDataPai> list_parent2 = new ArrayList<>();
    List<RecycleDataPai> list = new ArrayList<>();
    /**
     * Flat product rows that everything else is derived from; saves patch prices here before
     * regrouping.
     */
    List<Contagem_model> listConcorrentes = new ArrayList<>();
    private static final String numcontagem = "numContagem";
    AlphaAnimation inAnimation, outAnimation;
    File myFile;
    private Toolbar mToolbar;
    /**
     * Adapter position of the last tapped row, passed to the adapter's altera after a save.
     */
    int position;
    /**
     * Keys for the per-product maps in cotacaoList.
     */
    private static final String CODPROD = "CODPROD";
    private static final String CODAUXILIAR = "CODAUXILIAR";
    private static final String DESCRICAO = "DESCRICAO";
    private static final String UNIDADE = "UNIDADE";
    private static final String PRECOCONCOR = "PRECOCONCOR";
    private static final String CODFILIAL = "CODFILIAL";
    private static final String OBSERVACAO = "OBSERVACAO";
    private RecyclerView rvitens;
    RecycleAdapterPCProdutos concorrenteItens;
    String chamadaWS;
    TextView textProgress;
    ConstraintLayout layoutObservacao;
    ConstraintLayout layoutconcorrentepreco;

    public PesquisaConcorrente_itens() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pesquisa_concorrente_itens);
        rvitens = (RecyclerView) findViewById(R.id.rvitens_contagem);
        rvitens.setLayoutManager(new LinearLayoutManager(this));
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // The extras numpesquisa, codconc, conc and codfilial are expected; if codfilial is
        // absent, cod is null and the next line throws.
        numPesquisa = bundle.getString("numpesquisa");
        codconc = bundle.getString("codconc");
        conc = bundle.getString("conc");
        cod=bundle.getString("codfilial");
        codfilial =Double.parseDouble(cod.toString());
        cotacaoList = new ArrayList<>();
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle("Conc: " + conc);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        SharedPreferences sharedPreferences = getSharedPreferences(NOME_PREFERENCE, Context.MODE_PRIVATE);
        // May be null if no login was saved; it is written as CODFUNCLANC on every save.
        codfunc = sharedPreferences.getString("matricula", null);

        FloatingActionButton fabcontagem = (FloatingActionButton) findViewById(R.id.fab);
        progressBarHolder = findViewById(R.id.progressBarHolder);
        textProgress = findViewById(R.id.textView111);
        // Computed once when the screen opens, so every save made in this session carries the same
        // date.
        dtAtual = formataData.format(data);
        banco = new DatabaseHelper(getBaseContext());
        db = banco.getWritableDatabase();
        buscaProdutos();
    }


    /**
     * Loads every product of the survey together with any price already recorded for this
     * competitor, then builds the grouped list. The progress overlay is shown here and hidden in
     * exibir(), or here directly when the survey has no products.
     */
    public void buscaProdutos() {
        textProgress.setText("Buscando dados, aguarde !");
        inAnimation = new AlphaAnimation(0f, 1f);
        inAnimation.setDuration(200);
        progressBarHolder.setAnimation(inAnimation);
        progressBarHolder.setVisibility(View.VISIBLE);
        List<Contagem_model> lista = new ArrayList<>();
        // PROD selects the survey's products, and ITEM selects the prices already recorded for
        // this survey and competitor. The left join on survey, CODPROD and CODAUXILIAR keeps
        // products that have no price, with PRECOCONCOR and OBSERVACAO null. The outer ORDER BY
        // departamento keeps each department's rows contiguous, which getDepartamento relies on to
        // open one group per department.
        cursor = db.rawQuery("SELECT PROD.CODFILIAL, \n" +
                "PROD.numpesquisa,   codepto,\n" +
                "  departamento,\n" +
                "PROD.CODPROD, \n" +
                "PROD.CODAUXILIAR, \n" +
                "PROD.DESCRICAO, \n" +
                "PROD.UNIDADE,\n" +
                "PRECOCONCOR,ITEM.OBSERVACAO\n" +
                "  FROM (select CODFILIAL, \n" +
                "  numpesquisa,  codepto,\n" +
                "  departamento, \n" +
                "  CODPROD, \n" +
                "  CODAUXILIAR, \n" +
                "  DESCRICAO, \n" +
                "  UNIDADE\n" +
                "   \n" +
                "          from PCCONCORRENTEPROD\n" +
                "               where numpesquisa=?\n" +
                "               order by DESCRICAO) PROD\n" +
                "                \n" +
                "                left join (select NUMPESQUISA,CODPROD,codauxiliar, CODCONCOR,PRECOCONCOR,observacao \n" +
                "                           from pcconcorrentei \n" +
                "                                where numpesquisa=? AND CODCONCOR=? ) ITEM\n" +
                "                ON PROD.NUMPESQUISA=ITEM.NUMPESQUISA \n" +
                "                AND PROD.CODPROD=ITEM.CODPROD AND PROD.codauxiliar=ITEM.codauxiliar order by departamento;",
                new String[]{String.valueOf(numPesquisa), String.valueOf(numPesquisa), String.valueOf(codconc)});
        // On an empty result moveToFirst leaves the cursor after the last row, so the loop body
        // never runs and the list stays empty.
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            HashMap<String, String> map = new HashMap<>();
            Contagem_model cont = new Contagem_model();
            cont.setCodfilial((cursor.getString(0)));
            cont.setNumpesquisa((cursor.getString(1)));
            cont.setCodepto((cursor.getString(2)));
            cont.setDepartamento((cursor.getString(3)));
            cont.setCodProd((cursor.getString(4)));
            cont.setCodAuxiliar((cursor.getString(5)));
            cont.setDescricao((cursor.getString(6)));
            cont.setUNIDADE((cursor.getString(7)));
            // Null when the product has no price for this competitor; getList later shows it as "
            // ".
            cont.setPRECO(cursor.getString(8));
            String observacao= cursor.getString(9);
            // A missing observation becomes "" so that later string concatenation and the dialog
            // see a string rather than null.
            if(observacao==null){
                observacao="";


            }
            cont.setObservacao(observacao);

            lista.add(cont);


            cursor.moveToNext();
        }
        listConcorrentes = lista;


        //Fecha cursor
        cursor.close();

        // With no rows the adapter is never created, so the search callbacks that use
        // concorrenteItens need exibir() to have run first; the instance-state methods skip it.
        if (listConcorrentes.size() > 0) {
            exibir();
        } else {
            progressBarHolder.setVisibility(View.GONE);
        }



    }


    /**
     * Builds the department groups and the adapter from listConcorrentes, and hides the loading
     * overlay that buscaProdutos showed.
     */
    public void exibir() {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);

        List<RecycleDataPai> parentList = new ArrayList<>();
        List<String> myList = new ArrayList<>();


        // getDepartamento always returns true, so the grouping below always runs.
        if (getDepartamento(listConcorrentes)) {


            // After this call list and list_parent2 are the same object, which atualizaRecycle
            // depends on when it clears both.
            list = getList(listConcorrentes);


            for (Contagem_model cont : listConcorrentes) {
                String depto = cont.getDepartamento();

                HashMap<String, String> map = new HashMap<>();

                parentList.add(new RecycleDataPai(depto, listConcorrentes));
                map.put(CODPROD, cont.getCodProd());
                map.put(CODAUXILIAR, cont.getCodAuxiliar());
                map.put(DESCRICAO, cont.getDescricao());
                map.put(UNIDADE, cont.getUNIDADE());
                map.put(PRECOCONCOR, cont.getPRECO());
                map.put(OBSERVACAO, cont.getObservacao());
                cotacaoList.add(map);


            }

        }


        for (Contagem_model cont : listConcorrentes) {
            HashMap<String, String> map = new HashMap<>();
            map.put(DESCRICAO, cont.getDescricao());
            myList.add(String.valueOf(map));

        }

        Collections.sort(myList);


        // The adapter receives the grouped list, the root content view and the flat rows. Its
        // callback reads the tapped product's values back from the row's TextViews rather than
        // from the model, then opens the price dialog.
        concorrenteItens = new RecycleAdapterPCProdutos(this, list, getWindow().getDecorView().findViewById(android.R.id.content), listConcorrentes, (view, position, selected) -> {
            this.position = position;
            TextView txtcodprod = view.findViewById(R.id.txtcodprod);
            TextView txtcodauxiliar = view.findViewById(R.id.txtcodauxiliar);
            TextView txtdescricao = view.findViewById(R.id.txtdescricao);
            TextView txtpreco = view.findViewById(R.id.txtpreco);
            TextView txtobservacao = view.findViewById(R.id.txtobservacao);
            preco = txtpreco.getText().toString();
            // getList writes a missing or empty price as " ", so a row showing exactly " " is
            // treated as new (condicao 1) and any other text as an existing price (condicao 2).
            if(preco==null){preco=" ";};
            if (preco.equals(" ")) {condicao=1;}
            else {
                condicao=2;

            }

            Contagem_model produto = new Contagem_model();
            produto.setCodProd(txtcodprod.getText().toString());
            produto.setCodAuxiliar(txtcodauxiliar.getText().toString());
            produto.setDescricao(txtdescricao.getText().toString());
            produto.setPRECO(txtpreco.getText().toString());
            produto.setObservacao(txtobservacao.getText().toString());
            // The row view has no unit, so it is copied from the first flat row with the same
            // CODPROD and CODAUXILIAR; with no match the unit stays unset and insereItens stores
            // it that way.
            for (Contagem_model c : listConcorrentes) {
                if (produto.getCodProd().equals(c.getCodProd()) && produto.getCodAuxiliar().equals(c.getCodAuxiliar())) {
                    produto.setUNIDADE(c.getUNIDADE());
                    break;
                }
            }

            ExibeDialogPreco(produto);
        });


        // A one-column grid replaces the LinearLayoutManager set in onCreate and gives the same
        // single-column layout.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(this, 1);
        rvitens.setLayoutManager(layoutManager);
        rvitens.setItemAnimator(new DefaultItemAnimator());
        rvitens.setBackgroundColor(5);
        rvitens.setAdapter(concorrenteItens);


    }

    /**
     * Appends a group with an empty child list whenever a row's department differs from the
     * previous one. Example: departments A, A, B, B give groups A and B, but A, B, A gives three
     * groups. The comparison starts from the field's current value, which is "" on the first call,
     * so a leading row whose department is "" opens no group.
     */
    private boolean getDepartamento(List<Contagem_model> listConcorrentes) {

        for (Contagem_model cont : listConcorrentes) {
            String depto = cont.getDepartamento();


            if (!departamento.equals(depto)) {

                ArrayList sub_child_list = new ArrayList();


                list_parent.add(new RecycleDataPai(cont.getDepartamento(),sub_child_list));


                departamento = cont.getDepartamento();


            }


        }


        return true;
    }

    /**
     * For each group, this scans every row and collects those whose department equals the group
     * title, so the cost is groups times rows. Each child is one semicolon string:
     * codprod;codauxiliar;description with observation;price;observation.
     */
    private List<RecycleDataPai> getList(List<Contagem_model> listConcorrentes) {


        for (int f = 0; f < list_parent.size(); f++) {

            List sub_child = new ArrayList();


            int qtdprecoi = 0, qtdpreco = 0,qtdpreco3=0;
            int cont = 0;

            for (int i = 0; i < listConcorrentes.size(); i++) {
                String depto = listConcorrentes.get(i).getDepartamento();
                // This local preco shadows the field, so regrouping never changes the price that
                // the dialog left in the field.
                String preco=listConcorrentes.get(i).getPRECO();
                if(preco==null){preco=" ";}
                // null and "" are both turned into " " so the price slot is never empty and the
                // tap callback can test for " ".
                if(preco.equals("")){preco=" ";}
                if (list_parent.get(f).getTitle().equals(depto)) {

                    cont++;

                    if(preco.equals(" ")){

                        qtdprecoi++;}
                    else{
                        if(!preco.equals(" ")) {
                            qtdpreco3++;
                        }
                    }


                    // Keeps the raw department so that the prefix below is applied to it.
                    departamento = listConcorrentes.get(i).getDepartamento();
                    String observacao=" ("+listConcorrentes.get(i).getObservacao()+")";

                    // The observation is appended in parentheses and an empty pair is removed:
                    // with observation "PROMO" the description reads "ARROZ (PROMO)", and with ""
                    // it reads "ARROZ " with a trailing space.
                    sub_child.add(new Contagem_model(listConcorrentes.get(i).getCodProd()+";"+listConcorrentes.get(i).getCodAuxiliar()+";"+listConcorrentes.get(i).getDescricao()+observacao.replaceAll("\\(\\)","")+";"+preco+";"+ listConcorrentes.get(i).getObservacao()));


                }


            }

            // Prefixo do departamento: 0 = nenhum preço, 2 = todos com preço, 1 = parcial
            if (qtdprecoi == cont) {

                departamento = "0" + departamento;

            }
            else {
                // Example: three products with one priced give qtdprecoi 2, qtdpreco3 1 and cont
                // 3, so neither test matches and the title becomes "1" plus the department.
                if (qtdpreco3==cont){

                    departamento= "2" + departamento;


                }
                else {
                    departamento = "1" + departamento;
                }
            }
            // The stored title carries the prefix, such as "2BEBIDAS", and the field departamento
            // keeps that prefixed value after the method returns.
            list_parent2.add(new RecycleDataPai(departamento, sub_child));
        }

        return list_parent2;
    }

    public void alterarCorDepartamento(){


    }

    /**
     * preco is taken from the tapped row, and concorrente is kept so that the save code can find
     * the matching rows in listConcorrentes by CODAUXILIAR.
     */
    private void ExibeDialogPreco(Contagem_model cont) {
        preco = cont.getPRECO();
        concorrente = cont;
        final Dialog dialog = new Dialog(PesquisaConcorrente_itens.this);
        final Dialog dialog2 = new Dialog(PesquisaConcorrente_itens.this);
        dialog.setContentView(R.layout.dialog_concorrente_preco);
        dialog.setTitle("Incluir produto:");
        // Opens the soft keyboard with the dialog so the price can be typed at once.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);


        ImageButton b_fechar = (ImageButton) dialog.findViewById(R.id.b_fechar);
        ImageButton b_fechar1 = (ImageButton) dialog.findViewById(R.id.b_fechar1);
        // The dialog switches between two panels: the observation panel and the price panel; only
        // one is visible at a time.
        layoutObservacao = (ConstraintLayout) dialog.findViewById(R.id.layoutObservacao);

        layoutconcorrentepreco = (ConstraintLayout) dialog.findViewById(R.id.layoutconcorrentepreco);

        Button b_salvar = (Button) dialog.findViewById(R.id.b_salvar);
        Button b_obs = (Button) dialog.findViewById(R.id.b_obs);
        Button b_ok = (Button) dialog.findViewById(R.id.b_ok);

        TextView txtcodbarras = (TextView) dialog.findViewById(R.id.txtcodbarras);
        final TextView txtcodprod = (TextView) dialog.findViewById(R.id.txtcodprod);
        TextView txtdescricao = (TextView) dialog.findViewById(R.id.txtdescricao);
        TextView txtcodbarras1 = (TextView) dialog.findViewById(R.id.txtcodbarras1);
        TextView txtcodprod1 = (TextView) dialog.findViewById(R.id.txtcodprod1);
        TextView txtdescricao1 = (TextView) dialog.findViewById(R.id.txtdescricao1);
        final EditText text = (EditText) dialog.findViewById(R.id.editPreco);
        final EditText editObservacao = (EditText) dialog.findViewById(R.id.editObservacao);
        editObservacao.setText("");


        txtdescricao.setText(cont.getDescricao());
        txtcodbarras.setText(cont.getCodAuxiliar());
        txtcodprod.setText(cont.getCodProd());
        txtdescricao1.setText(cont.getDescricao());
        txtcodbarras1.setText(cont.getCodAuxiliar());
        txtcodprod1.setText(cont.getCodProd());
        String obs=cont.getObservacao();
        // cont comes from TextView text here, so its observation is always a string; the literal
        // text "null" is shown as empty.
        if(obs.equals("null"))
        {
            obs="";
        }
        editObservacao.setText(obs);

        b_obs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layoutObservacao.setVisibility(View.VISIBLE);
                layoutconcorrentepreco.setVisibility(View.GONE);
                editObservacao.requestFocus();
            }
        });
        // Stores the uppercased observation on cont and returns to the price panel. The save
        // handlers later set cont's observation again from the edit field as typed.
        b_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layoutObservacao.setVisibility(View.GONE);
                layoutconcorrentepreco.setVisibility(View.VISIBLE);
                text.requestFocus();
                String observacao=editObservacao.getText().toString().toUpperCase();
                cont.setObservacao(observacao);
            }
        });

        // Same as b_ok but without uppercasing, triggered by the keyboard's Done action.
        editObservacao.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    layoutObservacao.setVisibility(View.GONE);
                    layoutconcorrentepreco.setVisibility(View.VISIBLE);
                    text.requestFocus();
                    String observacao=editObservacao.getText().toString();
                    handled = true;
                    cont.setObservacao(observacao);

                }

                return handled;
            }

        });

        text.setText(cont.getPRECO());
        text.requestFocus();

        // Done on the price field saves. It first copies the edit and label texts into the shared
        // fields that atualizarProduto reads. An empty price is saved as "", which getList then
        // counts as unpriced.
        text.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    preco = text.getText().toString();
                    codprod = txtcodprod.getText().toString();
                    codauxiliar = txtcodbarras.getText().toString();
                    observacao=editObservacao.getText().toString();

                    InserirDadosLocal salvar = new InserirDadosLocal(getBaseContext());
                    // With condicao 1 it inserts, and if the insert fails it falls back to an
                    // update with the same fields; with condicao 2 it only updates. The update
                    // path refreshes the list itself when it succeeds.
                    switch (condicao)
                    {
                        case 1:
                            cont.setPRECO(preco);
                            cont.setObservacao(observacao);

                            if (salvar.insereItens(cont)) {

                                Snackbar snackbar = Snackbar
                                        .make(findViewById(R.id.coordconcorrente), "Produto inserido", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
                                CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                                layoutParams.setMargins(8, 8, 8, 72);
                                snackbar.getView().setLayoutParams(layoutParams);
                                snackbar.show();


                                // Every flat row whose CODAUXILIAR matches the edited product
                                // takes the new price and observation, whatever its CODPROD.
                                for (int i = 0; i < listConcorrentes.size(); i++) {
                                    if (listConcorrentes.get(i).getCodAuxiliar().equals(concorrente.getCodAuxiliar())) {
                                        listConcorrentes.get(i).setPRECO(preco);
                                        listConcorrentes.get(i).setObservacao(observacao);


                                    }
                                }
                                atualizaRecycle();

                            } else {
                                salvar.atualizarProduto();

                            }
                            break;
                        case 2:
                            salvar.atualizarProduto();
                            break;

                    }





                    handled = true;
                    dialog.dismiss();
                    // Unlike b_salvar, this path also hides the keyboard, using the editor view's
                    // window token.
                    PesquisaConcorrente_itens.hideSoftKeyboard(PesquisaConcorrente_itens.this, v);
                }

                return handled;
            }

        });
        // Same save logic as the Done action on the price field, triggered by the save button; it
        // dismisses the dialog without hiding the keyboard.
        b_salvar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                preco = text.getText().toString();
                codprod = txtcodprod.getText().toString();
                codauxiliar = txtcodbarras.getText().toString();
                observacao=editObservacao.getText().toString();

                InserirDadosLocal salvar = new InserirDadosLocal(getBaseContext());
                switch (condicao)
                {
                    case 1:
                        cont.setPRECO(preco);
                        cont.setObservacao(observacao);

                        if (salvar.insereItens(cont)) {

                            Snackbar snackbar = Snackbar
                                    .make(findViewById(R.id.coordconcorrente), "Produto inserido", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
                            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                            layoutParams.setMargins(8, 8, 8, 72);
                            snackbar.getView().setLayoutParams(layoutParams);
                            snackbar.show();


                            for (int i = 0; i < listConcorrentes.size(); i++) {
                                if (listConcorrentes.get(i).getCodAuxiliar().equals(concorrente.getCodAuxiliar())) {
                                    listConcorrentes.get(i).setPRECO(preco);
                                    listConcorrentes.get(i).setObservacao(observacao);

                                }
                            }
                            atualizaRecycle();

                        } else {
                            salvar.atualizarProduto();

                        }
                        break;
                    case 2:
                        salvar.atualizarProduto();
                        break;

                }





                dialog.dismiss();
            }
        });
        // Both close buttons only dismiss the dialog, so nothing typed is saved.
        b_fechar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        b_fechar1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        dialog.show();
    }

    /**
     * No menu resource is inflated here, so the toolbar gets no menu items from this method.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }


    /**
     * Hides the loading overlay and shows a no-connection message at the bottom of the coordinator
     * layout.
     */
    public void onError() {


        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);


        Snackbar snackbar = Snackbar
                .make(findViewById(R.id.coordconcorrente), "Sem conexão com o servidor !", Snackbar.LENGTH_LONG);
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
        layoutParams.setMargins(8, 8, 8, 8);
        snackbar.getView().setLayoutParams(layoutParams);
        snackbar.show();
    }

    /**
     * Regroups listConcorrentes after a save and pushes the new groups to the adapter. The three
     * lists are cleared first because getDepartamento and getList only append; without clearing,
     * every group would appear twice.
     */
    public void atualizaRecycle() {
        List<RecycleDataPai> parentList = new ArrayList<>();
        List<String> optionsList = new ArrayList<>();



        // list is the same object as list_parent2, so this clear also empties that list before it
        // is refilled.
        list.clear();
        list_parent.clear();
        list_parent2.clear();

        // departamento is not reset here, so the first row's department is compared against the
        // prefixed title that getList left behind.
        if (getDepartamento(listConcorrentes)) {


            list = getList(listConcorrentes);


        }


        // Passes the field preco and the tapped position along with the rebuilt groups.
        concorrenteItens.altera(preco, position, list);

    }

    /**
     * The adapter is null when the survey had no products, so it is only saved when it exists.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (concorrenteItens != null) {
            concorrenteItens.onSaveInstanceState(outState);
        }


    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (concorrenteItens != null) {
            concorrenteItens.onRestoreInstanceState(savedInstanceState);
        }
    }

    @Override
    protected void onDestroy() {
        // Closes the helper opened in onCreate; InserirDadosLocal closes its own database after
        // each write.
        if (banco != null) {
            banco.close();
        }
        super.onDestroy();
    }


    /**
     * An inner class, so it reads the activity's survey keys, date, employee code and shared price
     * fields directly; a new instance is created for every save.
     */
    public class InserirDadosLocal {


        private DatabaseHelper banco;
        private SQLiteDatabase db;
        long resultado;

        public InserirDadosLocal(Context ctx) {

            banco = new DatabaseHelper(ctx);


        }

        /**
         * Writes one PCCONCORRENTEI row for this survey, branch, competitor and product, with the
         * date and employee. db.insert returns -1 on failure, so true means a row was created.
         */
        public boolean insereItens(Contagem_model concorrente) {
            db = banco.getWritableDatabase();
            ContentValues valores = new ContentValues();


            valores.put("NUMPESQUISA", numPesquisa);
            valores.put("CODFILIAL", cod);
            valores.put("CODCONCOR", codconc);
            valores.put("CODPROD", concorrente.getCodProd());
            valores.put("CODAUXILIAR", concorrente.getCodAuxiliar());
            valores.put("DESCRICAO", concorrente.getDescricao());
            valores.put("UNIDADE", concorrente.getUNIDADE());
            valores.put("PRECOCONCOR", concorrente.getPRECO());
            valores.put("DATALANC", dtAtual);
            valores.put("CODFUNCLANC", codfunc);
            valores.put("OBSERVACAO", concorrente.getObservacao());
            //inserindo Produtos


            resultado = db.insert("PCCONCORRENTEI", null, valores);
            // The database is closed after each insert, so each later call opens it again.
            db.close();


            if (resultado > -1) {

                return true;

            } else {

                return false;
            }
        }
        /**
         * Updates the stored price and observation for the row matching the shared codprod,
         * codauxiliar, survey and competitor, using the values the save handler just copied into
         * the fields.
         */
        public void atualizarProduto() {

            banco = new DatabaseHelper(getBaseContext());

            // Seleciona o banco de dados
            db = banco.getWritableDatabase();

            // Define as colunas que serão atualiadas
            ContentValues valores = new ContentValues();

            valores.put("PRECOCONCOR", preco);
            valores.put("DATALANC", dtAtual);
            valores.put("CODFUNCLANC", codfunc);
            valores.put("OBSERVACAO", observacao);




            // resultado holds the count of rows changed. A count of 0, when no row matched, is not
            // -1, so it still reports "Produto atualizado" and refreshes the list.
            resultado = db.update("pcconcorrentei", valores, "CODPROD=? and CODAUXILIAR=? and numpesquisa=? and CODCONCOR=?", new String[]{codprod, codauxiliar, numPesquisa, codconc});
            db.close();

            if (resultado == -1) {
                Snackbar snackbar = Snackbar
                        .make(findViewById(R.id.coordconcorrente), "Erro ao atualizar", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
                CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                layoutParams.setMargins(8, 8, 8, 72);
                snackbar.getView().setLayoutParams(layoutParams);
                snackbar.show();

            } else {
                Snackbar snackbar = Snackbar
                        .make(findViewById(R.id.coordconcorrente), "Produto atualizado", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
                CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                layoutParams.setMargins(8, 8, 8, 72);
                snackbar.getView().setLayoutParams(layoutParams);
                snackbar.show();

                for (int i = 0; i < listConcorrentes.size(); i++) {
                    // concorrente is the product set in ExibeDialogPreco, so this patches the flat
                    // rows sharing its CODAUXILIAR before regrouping.
                    if (listConcorrentes.get(i).getCodAuxiliar().equals(concorrente.getCodAuxiliar())) {
                        listConcorrentes.get(i).setPRECO(preco);
                        listConcorrentes.get(i).setObservacao(observacao);
                    }
                }
                atualizaRecycle();
            }




        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            String mensagem1 = data.getExtras().getString("mensagem");

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The up arrow goes through onBackPressed, so the caller receives the same result as a
        // back press.
        if (id == android.R.id.home) {

            onBackPressed();


        }
        if (id == R.id.action_search) {

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Returns result code 1 with an empty mensagem extra to the calling screen.
        Intent returnIntent = new Intent();
        returnIntent.putExtra("mensagem", "");
        setResult(1, returnIntent);
        super.onBackPressed();

    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // An empty query restores the full flat list; any other text shows only the rows whose
        // description contains it. Returning false leaves the SearchView to its default handling.
        if (TextUtils.isEmpty(newText)) {
            concorrenteItens.resetList(listConcorrentes);

        } else {
            List<Contagem_model> mysearch = filter(listConcorrentes, newText);
            concorrenteItens.setfilter(mysearch);
        }
        return false;
    }

    private List<Contagem_model> filter(List<Contagem_model> contagem, String txtsearch) {
        // Only the query is uppercased and contains is case-sensitive, so "arroz" finds "ARROZ
        // TIPO 1" but not "arroz tipo 1".
        String txtsearch2 = txtsearch.toUpperCase();
        List<Contagem_model> mybusca = new ArrayList<>();
        for (Contagem_model cont : contagem) {
            if (cont.getDescricao().contains(txtsearch2)) {
                mybusca.add(cont);
            }


        }


        return mybusca;
    }


    /**
     * Static helper that hides the soft keyboard using the window token of the given view.
     */
    public static void hideSoftKeyboard(Activity activity, View view) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(
                        Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(
                view.getApplicationWindowToken(), 0);
    }

}
