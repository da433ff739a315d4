/*
 * Collects the filters for a pricing search and opens the Precificacao_Pricing screen with them,
 * then reacts to the result it sends back. onCreate reads the branch code from the launching
 * intent and the branch list from shared preferences. It then loads departments, sections and
 * categories from the web service, one request after another, through the LoadProdutoCadastro
 * callbacks. The user picks a branch group, an optional entry or cost date range, classification
 * levels and curve chips, and validarDados packs them into a Produto_model sent as JSON. The
 * menu's settings entry first loads curve values through LoadProdutoNota, then opens a dialog that
 * stores rounding and minimum margin options through Permissoes.
 */
package elveza.com.mobrosalina.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.Chip;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import elveza.com.mobrosalina.Adapter.RecycleAdapterPricingClassif;
import elveza.com.mobrosalina.Control.DatabaseHelper;
import elveza.com.mobrosalina.Control.LoadProdutoCadastro;
import elveza.com.mobrosalina.Control.LoadProdutoNota;
import elveza.com.mobrosalina.Fragment.CalendarioDialog;
import elveza.com.mobrosalina.Model.Produto_model;
import elveza.com.mobrosalina.R;
import elveza.com.mobrosalina.dao.Produto_dao;
import elveza.com.mobrosalina.util.Mascaras;
import elveza.com.mobrosalina.util.Permissoes;

public class Precificacao_Inicio extends AppCompatActivity implements LoadProdutoNota.Listener,CalendarioDialog.Callback,LoadProdutoCadastro.Listener {
    /**
     * filiais is the raw semicolon-separated branch list from preferences, and data is the "data"
     * extra of the launching intent.
     */
    String filiais,data,filiaisAlteracao;
    /**
     * codfiliais is the branch group sent with the search. It is set by verificaFilialPreco and by
     * the branch chip clicks, and stays null if neither assigns it.
     */
    String codprodutos = "0",codfiliais;
    EditText t_numpesq , edit_dtinicial,edit_dtfinal;
    TextInputEditText i_numpesq;
    Chip chip_departamento,chip_secao, chip_categoria, dtentrada, dtcusto;
    /**
     * Replaced each time the classification dialog opens, so it only refers to the adapter of the
     * last dialog shown.
     */
    RecycleAdapterPricingClassif adapterClassif;
    Button bt_confirmar;
    ImageButton b_pesquisar2,calendario;
    List<Produto_model> produtosNota = new ArrayList<>();
    List<Produto_model> produtosFiltro = new ArrayList<>();
    /**
     * These three lists are filled in turn by onLoadedProdutoCadastro and are the data behind the
     * classification dialogs.
     */
    List<Produto_model> listaDepartamento = new ArrayList<>();
    List<Produto_model> listaSecao = new ArrayList<>();
    List<Produto_model> listaCategoria = new ArrayList<>();
    List<Produto_model> produtosNotaLocal = new ArrayList<>();
    /**
     * Curve rows loaded by buscaCurva; each row's getDescricaoecf is the curve letter and
     * getClasse the value edited in the settings dialog.
     */
    List<Produto_model> listCurva = new ArrayList<>();

    public static final String NOME_PREFERENCE = "INFORMACOES_LOGIN_AUTOMATICO_ELVEZA";
    /**
     * busca tells onLoadedProd which request answered: 2 for the competitor search and 3 for the
     * curve load. retorno is the result code returned on back press.
     */
    int tempesquisa = 0, retorno = 1, busca = 1;
    ConstraintLayout progressBarHolder;
    TextView textProgress;
    private Toolbar mToolbar;
    AlphaAnimation inAnimation, outAnimation;
    private SQLiteDatabase db;
    int posicaoFilial, quantFilial;
    private DatabaseHelper banco;
    String codfilialSelecionadaPreco;
    double margemInformada = 0;
    /**
     * Produces day, month and four-digit year joined by hyphens, the same layout as the
     * "##-##-####" mask on the date fields.
     */
    SimpleDateFormat formataData = new SimpleDateFormat("dd-MM-yyyy");
    String dt_inicial,dt_final ;
    /**
     * Step of the classification loading chain: 1 department, 2 section, 3 category.
     * onLoadedProdutoCadastro advances it and resets it to 1 after the category step.
     */
    int tipoCadastro = 1;
    Permissoes permissoes = new Permissoes();
    Cursor cursor;
    SharedPreferences prefs;
    Produto_dao produto_dao;
    Mascaras mascaras = new Mascaras();
    Chip chipd_f1,chipd_f2,chipd_f3,chipd_f4,chipd_f5,chipd_f6,chipd_f7,chipd_f8;
    Chip chip_f1,chip_f2,chip_f3;
    Chip chip_curva_a,chip_curva_b,chip_curva_c,chip_curva_d;
    /**
     * Written only by validarCurvaSelecionada.
     */
    String curvaSelecionada;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_precificacao_inicio);

        // The launching intent must carry a "codfilial" extra, because the switch further down
        // throws on a null string.
        Bundle bundle = getIntent().getExtras();
        String codfilial = bundle.getString("codfilial");
        data = bundle.getString("data");
        codfilialSelecionadaPreco = codfilial;

        produto_dao = new Produto_dao(getBaseContext());
        progressBarHolder =  findViewById(R.id.progressBarHolder);
        textProgress=  findViewById(R.id.textView111);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle("Pricing");
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Also read in validarDados for the "matricula" value sent to the pricing screen.
        prefs = getSharedPreferences(NOME_PREFERENCE, Context.MODE_PRIVATE);
        // May be null if the key was never stored; verificaFilialPreco calls replaceAll on it, so
        // the preference must exist before this screen opens.
        filiais = prefs.getString("codfiliais", null);

        permissoes.permissoes(prefs);
        // Grava valores padrão quando os campos ainda não existem nas preferências
        if (permissoes.getArredonda_preco() == null){
            permissoes.salvarArredondamento("N","","");
            // Read again after saving, so the null check below and the settings dialog work from
            // the refreshed object.
            permissoes.permissoes(prefs);
        }

        if (permissoes.getMargem_min() == null){
            permissoes.salvarMargemmin("N");
            permissoes.permissoes(prefs);
        }

        edit_dtinicial = findViewById(R.id.txt_dtinicial);
        edit_dtfinal = findViewById(R.id.txt_dtfinal);
        i_numpesq = findViewById(R.id.i_numpesq);
        t_numpesq = findViewById(R.id.t_numpesq);
        b_pesquisar2 = findViewById(R.id.b_pesquisar2);
        chip_curva_a = findViewById(R.id.curva_a);
        chip_curva_b = findViewById(R.id.curva_b);
        chip_curva_c = findViewById(R.id.curva_c);
        chip_curva_d = findViewById(R.id.curva_d);
        chip_departamento = findViewById(R.id.departamento);
        chip_secao = findViewById(R.id.secao);
        chip_categoria = findViewById(R.id.categoria);

        chip_f1 = findViewById(R.id.escolha1);
        chip_f2 = findViewById(R.id.escolha2);
        chip_f3 = findViewById(R.id.escolha3);

        dtentrada = findViewById(R.id.dtentrada);
        dtcusto = findViewById(R.id.dtcusto);

        filiaisAlteracao = "0";
        // The mask uses the same layout as formataData, so typed dates and picked dates reach
        // validarDados in one format.
        edit_dtfinal.addTextChangedListener(Mascaras.Mask.insert("##-##-####",edit_dtfinal));
        edit_dtinicial.addTextChangedListener(Mascaras.Mask.insert("##-##-####",edit_dtinicial));

        textProgress.setText("Buscando departamentos, aguarde !");
        tipoCadastro = 1;
        // Starts the three-step loading chain with the department step; each later step is started
        // from onLoadedProdutoCadastro.
        buscarCadastro("http://servidor.example:8246/WebApp/webresources/generic/BuscaDepartamento/get/");

        // Runs before the switch below, so the chips are already made visible when one of them is
        // checked.
        verificaFilialPreco(filiais);


        // Only the codes "1", "2" and "3" check a chip. Any other code leaves all three unchecked,
        // while codfilialSelecionadaPreco still holds the code passed in.
        switch (codfilial){
            case "1":chip_f1.setChecked(true);break;
            case "2":chip_f2.setChecked(true);break;
            case "3":chip_f3.setChecked(true);break;
        }

        calendario = findViewById(R.id.b_data2);

        // Stays disabled until one of the date chips is checked.
        calendario.setEnabled(false);

        calendario.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    // The fields are cleared before the picker opens, and onCancelled does
                    // nothing, so a cancelled picker leaves both fields empty.
                    edit_dtinicial.setText("");
                    edit_dtfinal.setText("");

                    new CalendarioDialog()
                            .setSingle(false)
                            .setFirstMonday(false)
                            .setStartDate(new Date())
                            .setCallback(Precificacao_Inicio.this)
                            .show(getSupportFragmentManager(),"TAG_SLYCALENDAR");
            }
        });

        bt_confirmar = findViewById(R.id.b_salvar5);
        bt_confirmar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                validarDados();
            }
        });

        // Each click clears the dates. When the chip ends up checked, it opens the range picker
        // and enables the date inputs; otherwise it disables them.
        dtentrada.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                edit_dtinicial.setText("");
                edit_dtfinal.setText("");

                if (dtentrada.isChecked()){
                    new CalendarioDialog()
                            .setSingle(false)
                            .setFirstMonday(false)
                            .setStartDate(new Date())
                            .setCallback(Precificacao_Inicio.this)
                            .show(getSupportFragmentManager(),"TAG_SLYCALENDAR");
                    edit_dtfinal.setEnabled(true);
                    edit_dtinicial.setEnabled(true);
                    calendario.setEnabled(true);
                }else{
                    edit_dtfinal.setEnabled(false);
                    edit_dtinicial.setEnabled(false);
                    calendario.setEnabled(false);
                }

            }
        });

        // Same flow as the entry date chip. Both chips can be checked at once, and validarDados
        // then uses the entry date mode because it tests dtentrada first.
        dtcusto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                edit_dtinicial.setText("");
                edit_dtfinal.setText("");

                if (dtcusto.isChecked()){
                    new CalendarioDialog()
                            .setSingle(false)
                            .setFirstMonday(false)
                            .setStartDate(new Date())
                            .setCallback(Precificacao_Inicio.this)
                            .show(getSupportFragmentManager(),"TAG_SLYCALENDAR");
                    edit_dtfinal.setEnabled(true);
                    edit_dtinicial.setEnabled(true);
                    calendario.setEnabled(true);
                }else{
                    edit_dtfinal.setEnabled(false);
                    edit_dtinicial.setEnabled(false);
                    calendario.setEnabled(false);
                }
            }
        });

        // Sets the "1,2,3,9" group with branch "1" as the price branch. setChecked(true) means a
        // second click leaves the chip checked, so the choice cannot be cleared by clicking.
        chip_f1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                codfiliais = "1,2,3,9";
                codfilialSelecionadaPreco = "1";
                chip_f1.setChecked(true);
            }
        });

        // Selects the "5,7,8" group and uses branch "8" for prices.
        chip_f2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                codfiliais = "5,7,8";
                codfilialSelecionadaPreco = "8";
                chip_f2.setChecked(true);
            }
        });

        // Selects branch "7" alone, both as the group and as the price branch.
        chip_f3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                codfilialSelecionadaPreco = "7";
                codfiliais = "7";
                chip_f3.setChecked(true);
            }
        });

        // The dialog only opens when the click leaves the chip checked. Unchecking it drops the
        // department level from the search, but the selection stays stored in the list items.
        chip_departamento.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                if (chip_departamento.isChecked()){
                    exibeDialogClassificacao(listaDepartamento, 1);
                }
            }
        });

        chip_secao.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                if (chip_secao.isChecked()){
                    exibeDialogClassificacao(listaSecao, 2);
                }
             }
        });

        chip_categoria.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                if (chip_categoria.isChecked()){
                    exibeDialogClassificacao(listaCategoria, 3);
                }
            }
        });

    }

    /**
     * Called by CalendarioDialog. A single picked day has no last day, so both fields get the same
     * date.
     */
    @Override
    public void onDataSelected(Calendar primeiroDia, Calendar ultimoDia, int hora, int minuto) {
        if (primeiroDia != null) {
            if (ultimoDia == null) {
                edit_dtinicial.setText(formataData.format(primeiroDia.getTime()).replaceAll("/","-"));
                edit_dtfinal.setText(formataData.format(primeiroDia.getTime()).replaceAll("/","-"));

                // These values are overwritten from the text fields in validarDados, so a date
                // typed by hand after picking is the one that gets sent.
                dt_inicial = formataData.format(primeiroDia.getTime());
                dt_final = formataData.format(primeiroDia.getTime());
            } else {
                edit_dtinicial.setText(formataData.format(primeiroDia.getTime()).replaceAll("/","-"));
                edit_dtfinal.setText(formataData.format(ultimoDia.getTime()).replaceAll("/","-")); //getTime() porque Calendar

                dt_inicial = formataData.format(primeiroDia.getTime());
                dt_final = formataData.format(ultimoDia.getTime());

            }
        }
    }

    @Override
    public void onCancelled() {
    }

    /**
     * tipoPesquisa is 1 with no date filter, 2 for the entry date range and 3 for the cost date
     * range. status becomes true when a required date is missing, and then nothing is started.
     */
    public void validarDados(){
        int tipoPesquisa = 1;
        boolean status = false;

        Produto_model produto_model = new Produto_model();
        produto_model.setCodfilial(codfilialSelecionadaPreco);
        // codfiliais may still be null here if no branch code matched and no branch chip was
        // clicked.
        produto_model.setCodFiliais(codfiliais);

        if (dtentrada.isChecked()){
            dt_inicial = edit_dtinicial.getText().toString();
            dt_final = edit_dtfinal.getText().toString();
            produto_model.settipo_ent("1");
            tipoPesquisa = 2;

            if (dt_inicial == null || dt_inicial.isEmpty()){
                mensagem("É necessário informar a data inicial");
                edit_dtinicial.requestFocus();
                status = true;
            }else if (dt_final == null || dt_final.isEmpty()){
                mensagem("É necessário informar a data final");
                edit_dtfinal.requestFocus();
                status = true;
            }else{
                produto_model.setDtinicial(dt_inicial);
                produto_model.setDtfinal(dt_final);
            }
        }else if (dtcusto.isChecked()) {
            dt_inicial = edit_dtinicial.getText().toString();
            dt_final = edit_dtfinal.getText().toString();
            produto_model.settipo_ent("2");
            tipoPesquisa = 3;

            if (dt_inicial == null || dt_inicial.isEmpty()){
                mensagem("É necessário informar a data inicial");
                edit_dtinicial.requestFocus();
                status = true;
            }else if (dt_final == null || dt_final.isEmpty()){
                mensagem("É necessário informar a data final");
                edit_dtfinal.requestFocus();
                status = true;
            }else{
                produto_model.setDtinicial(dt_inicial);
                produto_model.setDtfinal(dt_final);
            }

        }else{
            // With no date chip checked, the model carries an empty entry type and no dates.
            produto_model.settipo_ent("");
        }

        // The selection is kept in each list's items, so each level is read from its own list,
        // whichever dialog was opened last.
        if (chip_departamento.isChecked()){
            produto_model.setCodepto(new RecycleAdapterPricingClassif(this, listaDepartamento, 1).getItensSelecionados(1));
        }
        if (chip_secao.isChecked()){
            produto_model.setCodsecao(new RecycleAdapterPricingClassif(this, listaSecao, 2).getItensSelecionados(2));
        }
        if (chip_categoria.isChecked()){
            produto_model.setCodcategoria(new RecycleAdapterPricingClassif(this, listaCategoria, 3).getItensSelecionados(3));
        }

        // The curve text starts with a "Y," prefix. A replaces it with "Y,A", and B, C and D are
        // appended in that order. For example, A and C give "Y,AC", only B gives "Y,B", and no
        // chip leaves "Y,", which is turned into "".
        String curva = "Y,";

        if (chip_curva_a.isChecked()){
            curva = "Y,A";
        }

        if (chip_curva_b.isChecked()){
            curva = curva+"B";
        }

        if (chip_curva_c.isChecked()){
            curva = curva+"C";
        }

        if (chip_curva_d.isChecked()){
            curva = curva+"D";
        }

        if (curva.equals("Y,")){
            curva = "";
        }

        // The model's classe gets the letters without the prefix, for example "AC", while the
        // "curva" extra below keeps the prefixed form.
        produto_model.setClasse(curva.replaceAll("Y,",""));

        if (status == false){
            // The whole filter travels as a JSON string in the "json" extra, next to the separate
            // branch, curve, employee and search type extras.
            String json = new Gson().toJson(produto_model);

            Intent intent = new Intent(Precificacao_Inicio.this, Precificacao_Pricing.class);

            Bundle bundle = new Bundle();
            bundle.putString("codfilial", codfilialSelecionadaPreco);
            bundle.putString("codfiliais", codfiliais);
            bundle.putString("curva", curva);
            bundle.putString("codfunc", prefs.getString("matricula", null));
            bundle.putString("json", json);
            bundle.putInt("tipoPesquisa", tipoPesquisa);
            intent.putExtras(bundle);

            // Request code 1. The pricing screen's answer is handled in onActivityResult by its
            // result code.
            startActivityForResult(intent, 1);
        }
    }

    /**
     * Resets the classification and date chips and the date fields. It does not touch the curve
     * chips, the branch chips, the calendar button or the selections held in the classification
     * lists.
     */
    public void limparFiltro(){
        chip_departamento.setChecked(false);
        chip_secao.setChecked(false);
        chip_categoria.setChecked(false);
        dtentrada.setChecked(false);
        dtcusto.setChecked(false);


        edit_dtinicial.setText("");
        edit_dtfinal.setText("");

        edit_dtinicial.setEnabled(false );
        edit_dtfinal.setEnabled(false );
    }

    /**
     * Keeps the first product of each department name, compared without regard to case, in order
     * of first appearance. For example, "Bebidas", "bebidas" and "Limpeza" give two items. Each
     * product is compared with every kept item, and a null department throws.
     */
    private List<Produto_model> retornaDepartamento() {
        List<Produto_model> filtrar = new ArrayList<>();
        for (int i = 0; i < produtosFiltro.size(); i++) {

            if (filtrar.isEmpty()) {
                filtrar.add(produtosFiltro.get(i));
            } else {
                int encontrado = 0;
                for (Produto_model item : filtrar) {
                    if (produtosFiltro.get(i).getDepartamento().equalsIgnoreCase(item.getDepartamento())) {
                        encontrado++;
                    }
                }
                if (encontrado == 0) {
                    filtrar.add(produtosFiltro.get(i));
                }
            }
        }

        return filtrar;
    }
    /**
     * Same first-of-each-name rule as retornaDepartamento, applied to the section name.
     */
    private List<Produto_model> retornaSecao() {
        List<Produto_model> filtrar = new ArrayList<>();

        for (int i = 0; i < produtosFiltro.size(); i++) {

            if (filtrar.isEmpty()) {
                filtrar.add(produtosFiltro.get(i));
            } else {
                int encontrado = 0;
                for (Produto_model item : filtrar) {
                    if (produtosFiltro.get(i).getSecao().equalsIgnoreCase(item.getSecao())) {
                        encontrado++;
                    }
                }
                if (encontrado == 0) {
                    filtrar.add(produtosFiltro.get(i));
                }
            }
        }
        return filtrar;
    }
    /**
     * Same first-of-each-name rule, applied to the category name.
     */
    private List<Produto_model> retornaCategoria() {
        List<Produto_model> filtrar = new ArrayList<>();
        for (int i = 0; i < produtosFiltro.size(); i++) {

            if (filtrar.isEmpty()) {
                filtrar.add(produtosFiltro.get(i));
            } else {
                int encontrado = 0;
                for (Produto_model item : filtrar) {
                    if (produtosFiltro.get(i).getCategoria().equalsIgnoreCase(item.getCategoria())) {
                        encontrado++;
                    }
                }
                if (encontrado == 0) {
                    filtrar.add(produtosFiltro.get(i));
                }
            }
        }
        return filtrar;
    }

    /**
     * Shows the progress overlay and starts the load with this activity as listener, so the result
     * arrives in onLoadedProdutoCadastro or onErrorProdutoCadastro. The catch only covers
     * exceptions thrown while starting the load.
     */
    public void buscarCadastro(String url){
        try {
            inAnimation = new AlphaAnimation(0f, 1f);
            inAnimation.setDuration(200);
            progressBarHolder.setAnimation(inAnimation);
            progressBarHolder.setVisibility(ConstraintLayout.VISIBLE);

            LoadProdutoCadastro loadProduto = new LoadProdutoCadastro(this);
            loadProduto.execute(url);
        } catch (Exception e) {
            Snackbar snackbar = Snackbar.make(findViewById(R.id.coordinicio), "Sem conexão com o servidor !", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
            params.setMargins(8, 8, 8, 8);
            snackbar.getView().setLayoutParams(params);
            snackbar.show();
        }
    }

    /**
     * Sets busca to 2. onLoadedProd only acts on 3, so this answer just hides the overlay.
     */
    public void buscaPesquisa() {
        busca = 2;
        tempesquisa = 0;
        inAnimation = new AlphaAnimation(0f, 1f);
        inAnimation.setDuration(200);
        progressBarHolder.setAnimation(inAnimation);
        progressBarHolder.setVisibility(ConstraintLayout.VISIBLE);
        textProgress.setText("Buscando pesquisa de concorrente, aguarde !");


        LoadProdutoNota loadProduto = new LoadProdutoNota(this);
        // The selected price branch code is appended as the last path segment.
        loadProduto.execute("http://servidor.example:8246/WebApp/webresources/generic/buscaPesquisaConcorrente/get/" + codfilialSelecionadaPreco);
    }

    /**
     * Sets busca to 3, so onLoadedProd stores the answer in listCurva and opens the settings
     * dialog. It is called from the settings menu entry and from the retry action of onErrorProd.
     */
    public void buscaCurva() {
        busca = 3;
        inAnimation = new AlphaAnimation(0f, 1f);
        inAnimation.setDuration(200);
        progressBarHolder.setAnimation(inAnimation);
        progressBarHolder.setVisibility(ConstraintLayout.VISIBLE);
        textProgress.setText("Buscando curva, aguarde !");

        LoadProdutoNota loadProduto = new LoadProdutoNota(this);
        loadProduto.execute("http://servidor.example:8246/WebApp/webresources/generic/buscaCurva/get/");
    }
    /**
     * Anchors the snackbar to a view inside the dialog so it shows over the dialog. The layout
     * params cast requires that view's snackbar to sit in a CoordinatorLayout.
     */
    public void mensagemDialog(String texto, Dialog dialog) {
        Snackbar snackbar = Snackbar.make(dialog.findViewById(R.id.coordprecificacao), texto, Snackbar.LENGTH_SHORT).setTextColor(Color.WHITE).setActionTextColor(Color.BLACK).setBackgroundTint(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
        params.setMargins(8, 8, 8, 8);
        snackbar.getView().setLayoutParams(params);
        snackbar.show();
    }
    /**
     * Same styling as mensagemDialog, but anchored to the activity layout and shown for the long
     * duration.
     */
    public void mensagem(String texto) {
        Snackbar snackbar = Snackbar.make(findViewById(R.id.coordprecificacao), texto, Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.BLACK).setBackgroundTint(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
        params.setMargins(8, 8, 8, 8);
        snackbar.getView().setLayoutParams(params);
        snackbar.show();
    }
    /**
     * Copies the locally stored price and selection flag onto each item of produtosNota with the
     * same product code and auxiliary code. If two local rows share a key, the later row wins. A
     * null code on a local row throws.
     */
    public void verificaLocal() {
        produtosNotaLocal = produto_dao.buscaPrecificacaoLocal(codfilialSelecionadaPreco);
        for (Produto_model item : produtosNotaLocal) {
            for (int i = 0; i < produtosNota.size(); i++) {
                if (item.getCodProd().equals(produtosNota.get(i).getCodProd()) && item.getCodAuxiliar().equals(produtosNota.get(i).getCodAuxiliar())) {
                    produtosNota.get(i).setPtabela(item.getPtabela());
                    produtosNota.get(i).setSelecionado(item.getSelecionado());
                }
            }
        }
    }
    /**
     * True when at least one local pricing row exists for the selected price branch; it uses its
     * own local list and leaves the field of the same name untouched.
     */
    public boolean verificaConclusao() {
        List<Produto_model> produtosNotaLocal = produto_dao.buscaPrecificacaoLocal(codfilialSelecionadaPreco);
        boolean conclusao = false;
        if (!produtosNotaLocal.isEmpty()) {
            conclusao = true;
        }
        return conclusao;
    }

    /**
     * The "Voltar" action runs onBackPressed, which closes the screen and returns retorno to the
     * caller.
     */
    public void ExibeDialog() {
        Snackbar snackbar = Snackbar.make(findViewById(R.id.prod), "Erro ao buscar preço de venda dos produtos", Snackbar.LENGTH_SHORT).setTextColor(Color.WHITE).setActionTextColor(Color.BLACK).setBackgroundTint(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
        params.setMargins(8, 8, 8, 8);
        snackbar.getView().setLayoutParams(params);
        snackbar.setAction("Voltar", new MyUndoListenerVoltar());
        snackbar.show();
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(ConstraintLayout.GONE);
    }

    @Override
    public void onLoadedProd(List<Produto_model> produtos) {
        // The overlay is hidden for every answer, but only the curve request (busca 3) goes on to
        // the settings dialog.
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(ConstraintLayout.GONE);
        if (busca == 3){
            listCurva = produtos;
            exibeConfiguracao();
        }
    }

    /**
     * The indefinite snackbar stays until acted on. Its retry always runs buscaCurva, whichever
     * request failed.
     */
    @Override
    public void onErrorProd() {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(ConstraintLayout.GONE);
        Snackbar snackbar = Snackbar.make(findViewById(R.id.coordprecificacao), "Sem conexão com o servidor !", Snackbar.LENGTH_INDEFINITE).setTextColor(Color.WHITE).setActionTextColor(Color.BLACK).setBackgroundTint(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
        params.setMargins(8, 8, 8, 8);
        snackbar.getView().setLayoutParams(params);
        snackbar.setAction("Tentar novamente", new tentarNovamente());
        snackbar.show();
    }

    public class MyUndoListenerVoltar implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    }

    public class tentarNovamente implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            buscaCurva();
        }
    }

    /**
     * Each step stores its list, sets the next step and starts the next request, which shows the
     * overlay again. Step 3 stores the categories and resets the chain to 1.
     */
    @Override
    public void onLoadedProdutoCadastro(List<Produto_model> produtos) {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(ConstraintLayout.GONE);
        switch (tipoCadastro){
            case 1:
                listaDepartamento = produtos;
                textProgress.setText("Buscando seção, aguarde !");
                tipoCadastro = 2;
                buscarCadastro("http://servidor.example:8246/WebApp/webresources/generic/BuscaSecao/get/");
                break;

            case 2:
                listaSecao = produtos;
                textProgress.setText("Buscando categoria, aguarde !");
                tipoCadastro = 3;
                buscarCadastro("http://servidor.example:8246/WebApp/webresources/generic/BuscaCategoria/get/");
                break;

            case 3:
                tipoCadastro = 1;
                listaCategoria = produtos;
                break;
        }

    }

    /**
     * The chain stops here with tipoCadastro unchanged, so the lists of the failed step and of any
     * later steps keep their previous contents.
     */
    @Override
    public void onErrorProdutoCadastro() {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(ConstraintLayout.GONE);
        mensagem("Erro ao buscar dados.");
    }

    /**
     * condicao is the list type: 1 department, 2 section, 3 category. It replaces the shared
     * adapterClassif. Both buttons just close the dialog, so any choice is kept in the list's
     * items, which validarDados reads.
     */
    private void exibeDialogClassificacao(List<Produto_model> produtos, int condicao) {

        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_pricing_classif);
        dialog.setTitle("Alteração de Preço:");
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        ImageButton b_fechar = dialog.findViewById(R.id.b_fechar);
        Button b_salvar = dialog.findViewById(R.id.b_salvar4);
        RecyclerView lista_secao = dialog.findViewById(R.id.list_secao);

        lista_secao.setLayoutManager(new GridLayoutManager(this, 1));
        lista_secao.setItemAnimator(new DefaultItemAnimator());
        lista_secao.setBackgroundColor(5);

        // Built over the list object passed in, so reopening a level shows the items of that same
        // list.
        adapterClassif = new RecycleAdapterPricingClassif(Precificacao_Inicio.this,produtos,condicao);
        lista_secao.setAdapter(adapterClassif);

        b_salvar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        b_fechar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                }
        });

        dialog.show();


    }

    /**
     * curva is a comma list such as "a,b", which is made upper case. An item is added once for
     * each code its classe contains. With classe "AB" and codes A and B, it is added twice, so the
     * result may hold duplicates.
     */
    private List<Produto_model> filtrarCurva(List<Produto_model> produto, String curva) {
        // Upper-casing lets "a,b" match the classes "A" and "B". The split drops trailing empty
        // parts, but a leading comma, as in ",A", yields an empty code that every classe contains,
        // so every item is added once for it. A null classe throws.
        String textoMaiusculo = curva.toUpperCase();
        String[] array = textoMaiusculo.split(Pattern.quote(","));
        List<Produto_model> itensFiltrados = new ArrayList<>();

        for (Produto_model item : produto) {
            for (String texto : array) {
                if (item.getClasse().contains(texto)) {
                    itensFiltrados.add(item);
                }
            }
        }
        return itensFiltrados;
    }

    /**
     * Returns the last checked curve in A, B, C, D order, or "A" when none is checked. For
     * example, A and C checked give "C".
     */
    public String validarCurvaSelecionada(){
        curvaSelecionada = "A";
        if (chip_curva_a.isChecked()){
            curvaSelecionada = "A";
        }
        if (chip_curva_b.isChecked()){
            curvaSelecionada = "B";
        }
        if (chip_curva_c.isChecked()){
            curvaSelecionada = "C";
        }
        if (chip_curva_d.isChecked()){
            curvaSelecionada = "D";
        }

        return curvaSelecionada;
    }

    /**
     * Spaces are removed before splitting on ";", so "1; 8" gives the codes "1" and "8". Each code
     * that matches shows its chip and overwrites codfiliais, so the last matching code decides the
     * group. In that example both chips show and codfiliais ends as "5,7,8". The method always
     * returns false.
     */
    public boolean verificaFilialPreco(String filiais){
        String[]arrayFiliais = filiais.replaceAll(" ","").split(Pattern.quote(";"));

        // Branch 7 shows chip_f3, whose click gives "7", and branch 8 shows chip_f2, whose click
        // gives the "5,7,8" group. The codes 2, 3 and 6 show a chip whose group differs from the
        // one set here, until a chip is clicked.
        for (String item : arrayFiliais) {
            if (item.equals("1")){
                codfiliais = "1,2,3,9";
                chip_f1.setVisibility(View.VISIBLE);}
            if (item.equals("2")){
                codfiliais = "1,2,3,9";
                chip_f2.setVisibility(View.VISIBLE);}
            if (item.equals("3")){
                codfiliais = "1,2,3,9";
                chip_f3.setVisibility(View.VISIBLE);}
            if (item.equals("7")){
                codfiliais = "7";
                chip_f3.setVisibility(View.VISIBLE);}
            if (item.equals("8")){
                codfiliais = "5,7,8";
                chip_f2.setVisibility(View.VISIBLE);}
            if (item.equals("6")){
                codfiliais = "1,2,3,9";
                chip_f3.setVisibility(View.VISIBLE);}
            if (item.equals("10")){
                codfiliais = "5,7,8";
                chip_f2.setVisibility(View.VISIBLE);}
            if (item.equals("8")){
                codfiliais = "5,7,8";
                chip_f2.setVisibility(View.VISIBLE);}
        }
        return  false;
    }

    /**
     * Uses the same split as verificaFilialPreco, but only shows one dialog chip per code and
     * leaves codfiliais as it is. It always returns false.
     */
    public boolean verificaFilialPrecoDialog(String filiais){
        String[]arrayFiliais = filiais.replaceAll(" ","").split(Pattern.quote(";"));

        for (String item : arrayFiliais) {
            if (item.equals("1")){chipd_f1.setVisibility(View.VISIBLE);}
            if (item.equals("2")){chipd_f2.setVisibility(View.VISIBLE);}
            if (item.equals("3")){chipd_f3.setVisibility(View.VISIBLE);}
            if (item.equals("7")){chipd_f4.setVisibility(View.VISIBLE);}
            if (item.equals("8")){chipd_f5.setVisibility(View.VISIBLE);}
            if (item.equals("6")){chipd_f6.setVisibility(View.VISIBLE);}
            if (item.equals("10")){chipd_f7.setVisibility(View.VISIBLE);}
            if (item.equals("8")){chipd_f8.setVisibility(View.VISIBLE);}
        }
        return  false;
    }

    /**
     * Opened by onLoadedProd once listCurva is loaded. The dialog's fields are filled from
     * listCurva and the stored Permissoes values.
     */
    private void exibeConfiguracao() {

        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_precificacao_conf);
        dialog.setTitle("Alteração de Preço:");
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        ImageButton b_fechar = dialog.findViewById(R.id.b_fechar);
        Button b_salvar = dialog.findViewById(R.id.b_salvar);
        Button bt_excluir = dialog.findViewById(R.id.bt_excluir);

        EditText txt_arred1 = dialog.findViewById(R.id.txt_arred1);
        EditText txt_arred2 = dialog.findViewById(R.id.txt_arred2);
        EditText txt_curva_a = dialog.findViewById(R.id.txt_curva_a);
        EditText txt_curva_b = dialog.findViewById(R.id.txt_curva_b);
        EditText txt_curva_c = dialog.findViewById(R.id.txt_curva_c);
        EditText txt_curva_d = dialog.findViewById(R.id.txt_curva_d);

        // Rows whose description is not A to D are ignored, and a null description throws in the
        // switch.
        for (Produto_model curva : listCurva){
            switch (curva.getDescricaoecf()){
                case "A":txt_curva_a.setText(curva.getClasse());break;

                case "B":txt_curva_b.setText(curva.getClasse());break;

                case "C":txt_curva_c.setText(curva.getClasse());break;

                case "D":txt_curva_d.setText(curva.getClasse());break;
            }
        }

        SwitchMaterial sw_arredondar = dialog.findViewById(R.id.sw_arredondar);
        SwitchMaterial sw_margem_min = dialog.findViewById(R.id.sw_margem_min);


        // The switch and both rounding fields follow the stored rounding flag, and the fields are
        // only editable while it is on.
        if (permissoes.ValidarArredondamento()) {
            sw_arredondar.setChecked(true);
            txt_arred1.setEnabled(true);
            txt_arred2.setEnabled(true);
        }else{
            sw_arredondar.setChecked(false);
            txt_arred1.setEnabled(false);
            txt_arred2.setEnabled(false);
        }

        txt_arred1.setText(permissoes.getArredonda_1());
        txt_arred2.setText(permissoes.getArredonda_2());

        // onCreate stores "N" when the value is missing, so the getter is expected to be non-null
        // here.
        if (permissoes.getMargem_min().equals("S")){
            sw_margem_min.setChecked(true);
        }

        // Keeps the rounding fields editable only while the switch is on.
        sw_arredondar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sw_arredondar.isChecked()) {
                    txt_arred1.setEnabled(true);
                    txt_arred2.setEnabled(true);
                }else{
                    txt_arred1.setEnabled(false);
                    txt_arred2.setEnabled(false);
                }
            }
        });

        b_fechar.setOnClickListener(v -> dialog.dismiss());

        // Deletes the local pricing table. On success it closes the dialog and clears the filters;
        // on failure the dialog stays open with an error. The helper is closed in both cases.
        bt_excluir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    banco = new DatabaseHelper(Precificacao_Inicio.this);
                    db = banco.getWritableDatabase();

                          if(banco.deletarDadosPrecificacao(db) == true){
                                dialog.dismiss();
                                mensagem("Tabela de precificação excluída");
                                limparFiltro();
                          }else{
                                mensagemDialog("Erro ao excluir tabela.", dialog);
                          }
                          banco.close();

                }
            });

        // The four curve fields are checked in A to D order, and the first empty one gets focus
        // and a message, so nothing is saved until all four are filled.
        b_salvar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (txt_curva_a.getText().toString().equals("")) {
                    txt_curva_a.requestFocus();
                    mensagemDialog("Informe a curva A",dialog);
                }else if (txt_curva_b.getText().toString().equals("")) {
                    txt_curva_b.requestFocus();
                    mensagemDialog("Informe a curva B",dialog);
                }else if (txt_curva_c.getText().toString().equals("")) {
                    txt_curva_c.requestFocus();
                    mensagemDialog("Informe a curva C",dialog);
                }else if (txt_curva_d.getText().toString().equals("")) {
                    txt_curva_d.requestFocus();
                    mensagemDialog("Informe a curva D",dialog);
                }else {

                    // Writes each field back into the listCurva row with the matching letter.
                    for (int i = 0; i < listCurva.size(); i++) {
                        if (listCurva.get(i).getDescricaoecf().equals("A")) {
                            listCurva.get(i).setClasse(txt_curva_a.getText().toString());
                        }
                        if (listCurva.get(i).getDescricaoecf().equals("B")) {
                            listCurva.get(i).setClasse(txt_curva_b.getText().toString());
                        }
                        if (listCurva.get(i).getDescricaoecf().equals("C")) {
                            listCurva.get(i).setClasse(txt_curva_c.getText().toString());
                        }
                        if (listCurva.get(i).getDescricaoecf().equals("D")) {
                            listCurva.get(i).setClasse(txt_curva_d.getText().toString());
                        }
                    }

                    // With rounding on, both values are required. A missing value keeps the dialog
                    // open, but the margin choice below is still saved, because that step runs
                    // after either branch.
                    if (sw_arredondar.isChecked()){
                        if (txt_arred1.getText().toString().equals("")){
                            mensagemDialog("É necessário informar o valor arredondado 1.",dialog);
                            txt_arred1.requestFocus();
                        }else if (txt_arred2.getText().toString().equals("")){
                            mensagemDialog("É necessário informar o valor arredondado 2.",dialog);
                            txt_arred2.requestFocus();
                        }else{
                            permissoes.setArredonda_preco("S");
                            permissoes.salvarArredondamento("S",
                                    txt_arred1.getText().toString() ,
                                    txt_arred2.getText().toString() );
                            dialog.dismiss();
                        }
                    }else{
                        // With rounding off, the flag is stored as "N" together with whatever
                        // values the fields hold.
                        permissoes.setArredonda_preco("N");
                        permissoes.salvarArredondamento("N",
                                txt_arred1.getText().toString() ,
                                txt_arred2.getText().toString() );
                        dialog.dismiss();
                    }

                    if (sw_margem_min.isChecked()) {
                        permissoes.salvarMargemmin("S");
                    }else{
                        permissoes.salvarMargemmin("N");
                    }
                    // Reloads Permissoes, so the next opening of the dialog shows what was just
                    // saved.
                    permissoes.permissoes(prefs);

               }
            }
        });
        dialog.show();
    }

    /**
     * Hides the keyboard for the window of the given view.
     */
    public static void hideSoftKeyboard(Activity activity, View view) {
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_precificacao_inicio, menu);
        return true;
    }

    /**
     * Home closes the screen, settings loads the curves before opening the dialog, and clear
     * resets the filters. Every item is also passed on to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();

        }else if (id == R.id.conf){
             buscaCurva();
        } else if (id == R.id.limpar){
            limparFiltro();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Only the query is upper-cased, so it matches descriptions case-sensitively: "abc" matches
     * only descriptions that contain "ABC". An empty query keeps every item, and a null
     * description throws.
     */
    private List<Produto_model> filter(List<Produto_model> produtos, String queryTexto) {
        queryTexto = queryTexto.toUpperCase();
        final List<Produto_model> filteredModelList = new ArrayList<>();
        for (Produto_model model : produtos) {
            final String text = model.getDescricaoecf();
            if (text.contains(queryTexto)) {

                filteredModelList.add(model);
            }
        }
        return filteredModelList;
    }

    /**
     * The request code is not checked. Result 2 means the update finished and 3 means it was
     * queued; both clear the filters, and any other code, including a cancel, changes nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode,  Intent data) {
            if (resultCode == 2) {
                String mensagem = "Atualização realizada.";
                mensagem(mensagem);
                limparFiltro();
            } else if (resultCode == 3) {
                String mensagem = "Atualização sendo realizada, aguarde e consulte na rotina de precificação.";
                mensagem(mensagem);
                limparFiltro();
            }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {

            // Hands retorno and an empty "mensagem" extra back to the caller before the screen
            // closes.
            Intent intent = new Intent();
            intent.putExtra("mensagem", "");
            setResult(retorno, intent);
            super.onBackPressed();
    }
}
