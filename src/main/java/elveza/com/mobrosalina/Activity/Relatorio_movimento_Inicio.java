/*
 * An Android screen that collects the filters for a product movement report and opens the report
 * screen with them. The filters are a date range, a branch, a classification level with its chosen
 * codes, and a movement type. When the screen is created it downloads departments, then sections,
 * then categories through LoadProdutoCadastro. The shared tipoCadastro field tells each callback
 * which list it has just received and which request to start next. The classification dialogs
 * leave their adapter in adapterClassif and their level in condicaoClassif, and validarDados reads
 * both when it builds the Produto_model. That model is sent to Relatorio_movimento_itens as JSON,
 * and result codes 2 and 3 coming back show a message and clear the filters.
 */
package elveza.com.mobrosalina.Activity;

import android.app.Activity;
import android.app.Dialog;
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
import elveza.com.mobrosalina.Fragment.CalendarioDialog;
import elveza.com.mobrosalina.Model.Produto_model;
import elveza.com.mobrosalina.R;
import elveza.com.mobrosalina.dao.Produto_dao;
import elveza.com.mobrosalina.util.Mascaras;
import elveza.com.mobrosalina.util.Permissoes;

/**
 * Acts as the calendar dialog's callback through onDataSelected, and as the download task's
 * listener through onLoadedProdutoCadastro, onErrorProdutoCadastro and onCancelled.
 */
public class Relatorio_movimento_Inicio extends AppCompatActivity implements CalendarioDialog.Callback,
        LoadProdutoCadastro.Listener {

    /**
     * Name of the private preferences file. onCreate reads "codfiliais" from it and validarDados
     * reads "matricula", so both keys must be stored before this screen opens.
     */
    public static final String NOME_PREFERENCE = "INFORMACOES_LOGIN_AUTOMATICO_ELVEZA";
    double margemInformada = 0;
    private Toolbar mToolbar;
    Mascaras mascaras = new Mascaras();
    SharedPreferences prefs;
    RecycleAdapterPricingClassif adapterClassif;
    /**
     * Level the current adapterClassif was built for: 1 department, 2 section, 3 category. It is
     * set together with adapterClassif each time a classification dialog opens.
     */
    int condicaoClassif;
    int quantFilial;
    String curvaSelecionada;
    int posicaoFilial;
    String codprodutos = "0";
    ImageButton b_pesq_dep, b_pesq_sec, b_pesq_cat, b_pesquisar2;
    /**
     * Rows that verificaLocal overwrites with the values stored locally for the selected branch.
     */
    List<Produto_model> produtosNota = new ArrayList<>();
    /**
     * Source list that retornaDepartamento, retornaSecao and retornaCategoria reduce to one row
     * per distinct name.
     */
    List<Produto_model> produtosFiltro = new ArrayList<>();
    /**
     * These three lists start empty and are replaced one by one as the chained downloads finish. A
     * search button pressed before its download ends therefore hands an empty list to the dialog.
     */
    List<Produto_model> listaDepartamento = new ArrayList<>();
    List<Produto_model> listaSecao = new ArrayList<>();
    List<Produto_model> listaCategoria = new ArrayList<>();

    List<Produto_model> produtosNotaLocal = new ArrayList<>();
    List<Produto_model> listCurva = new ArrayList<>();
    /**
     * retorno is the result code onBackPressed hands back to the caller.
     */
    int tempesquisa = 0, retorno = 1, busca = 1;
    TextInputEditText i_numpesq;
    EditText edit_dtinicial, edit_dtfinal, t_numpesq, t_dep, t_sec, t_cat;
    private SQLiteDatabase db;
    private DatabaseHelper banco;
    /**
     * codfilialSelecionadaPreco starts as the branch received in the intent and changes only when
     * a branch chip is clicked. It is sent both inside the model and as the "codfilial" extra.
     */
    String filiais, codfilialSelecionadaPreco, data, dt_inicial, dt_final;
    ConstraintLayout progressBarHolder, layoutClassificacao;
    Button bt_confirmar;
    TextView textProgress;
    AlphaAnimation inAnimation;
    AlphaAnimation outAnimation;
    ImageButton calendario;
    Cursor cursor;
    /**
     * Day-month-year with hyphens, the same shape as the ##-##-#### mask put on the date fields.
     */
    SimpleDateFormat formataData = new SimpleDateFormat("dd-MM-yyyy");
    Chip chip_departamento, chip_secao, chip_categoria, chip_produto, chip_quebra, chip_consumo, chip_troca, chip_inventario, chip_venda, chip_insumo, chip_compra;

    Chip chip_f1, chip_f2, chip_f3, chip_f4, chip_f5, chip_f6, chip_f7, chip_f8, chip_f9;
    Chip chipd_f1, chipd_f2, chipd_f3, chipd_f4, chipd_f5, chipd_f6, chipd_f7, chipd_f8;
    Produto_dao produto_dao;
    /**
     * codfiliais is written first by verificaFilialPreco, then by the received branch, then by
     * each branch chip click.
     */
    String filiaisAlteracao, codfiliais;
    Permissoes permissoes = new Permissoes();
    /**
     * Which list the pending download belongs to: 1 departments, 2 sections, 3 categories. It must
     * be set before buscarCadastro is called, because the callback reads it.
     */
    int tipoCadastro = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_relatorio_movimento_inicio);
        // The starting intent must carry extras that include codfilial. That value is switched on
        // below, and a switch on a null String throws.
        Bundle bundle = getIntent().getExtras();
        String codfilial = bundle.getString("codfilial");
        data = bundle.getString("data");
        codfilialSelecionadaPreco = codfilial;
        produto_dao = new Produto_dao(getBaseContext());
        progressBarHolder = (ConstraintLayout) findViewById(R.id.progressBarHolder);
        textProgress = (TextView) findViewById(R.id.textView111);
        layoutClassificacao = (ConstraintLayout) findViewById(R.id.layout_class);
        // ativa a toolbar
        mToolbar = findViewById(R.id.toolbar);
        mToolbar.setTitle("Movimentação de Produtos");
        setSupportActionBar(mToolbar);
        // define o botão de voltar na action bar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        prefs = getSharedPreferences(NOME_PREFERENCE, MODE_PRIVATE);
        filiais = prefs.getString("codfiliais", null);
        // Loads the permission values from prefs. When either value is missing, a default "N" is
        // saved and the values are loaded again, so the getters used later find a stored value.
        permissoes.permissoes(prefs);
        if (permissoes.getArredonda_preco() == null) {
            permissoes.salvarArredondamento("N", "", "");
            permissoes.permissoes(prefs);
        }
        if (permissoes.getMargem_min() == null) {
            permissoes.salvarMargemmin("N");
            permissoes.permissoes(prefs);
        }
        edit_dtinicial = findViewById(R.id.txt_dtinicial);
        edit_dtfinal = findViewById(R.id.txt_dtfinal);
        i_numpesq = findViewById(R.id.i_numpesq);
        t_numpesq = findViewById(R.id.t_numpesq);
        t_dep = findViewById(R.id.t_dep);
        t_sec = findViewById(R.id.t_sec);
        t_cat = findViewById(R.id.t_cat);


        b_pesq_dep = findViewById(R.id.b_pesq_dep);
        b_pesq_sec = findViewById(R.id.b_pesq_sec);
        b_pesq_cat = findViewById(R.id.b_pesq_cat);
        b_pesquisar2 = findViewById(R.id.b_pesquisar2);
        chip_departamento = findViewById(R.id.departamento);
        chip_secao = findViewById(R.id.secao);
        chip_categoria = findViewById(R.id.categoria);
        chip_produto = findViewById(R.id.produto);

        chip_f1 = findViewById(R.id.escolha1);
        chip_f2 = findViewById(R.id.escolha2);
        chip_f3 = findViewById(R.id.escolha3);
        chip_f4 = findViewById(R.id.escolha4);
        chip_f5 = findViewById(R.id.escolha5);
        chip_f6 = findViewById(R.id.escolha6);
        chip_f7 = findViewById(R.id.escolha7);
        chip_f8 = findViewById(R.id.escolha8);

        chip_quebra = findViewById(R.id.quebra);
        chip_consumo = findViewById(R.id.consumo);
        chip_insumo = findViewById(R.id.insumo);
        chip_troca = findViewById(R.id.troca);
        chip_inventario = findViewById(R.id.inventario);
        chip_compra = findViewById(R.id.compra);
        chip_venda = findViewById(R.id.venda);

        filiaisAlteracao = "0";

        // The mask is attached before the default dates are written into the fields.
        edit_dtfinal.addTextChangedListener(Mascaras.Mask.insert("##-##-####", edit_dtfinal));
        edit_dtinicial.addTextChangedListener(Mascaras.Mask.insert("##-##-####", edit_dtinicial));
        // Both fields get the same default date. If building it throws, the fields stay empty and
        // validarDados later asks the user to fill them in.
        try {
            edit_dtinicial.setText(mascaras.retornarDataFormatada(-1));
            edit_dtfinal.setText(mascaras.retornarDataFormatada(-1));
        } catch (Exception e) {
            e.printStackTrace();
        }
        dt_inicial = edit_dtinicial.getText().toString();
        dt_final = edit_dtfinal.getText().toString();
        // The overlay text is set before the first request; onLoadedProdutoCadastro changes it
        // before each following request.
        textProgress.setText("Buscando departamentos, aguarde !");
        // Setting 1 here makes the first download callback store its list as departments and then
        // start the section request.
        tipoCadastro = 1;
        buscarCadastro("http://servidor.example:8246/WebLoja/webresources/generic/BuscaDepartamento/get/");
        calendario = findViewById(R.id.b_data3);
        calendario.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fields are cleared before the calendar opens. If no date comes back, they
                // stay empty and validarDados blocks confirmation.
                edit_dtinicial.setText("");
                edit_dtfinal.setText("");
                new CalendarioDialog().setSingle(false).setFirstMonday(false).setStartDate(new Date()).setCallback(Relatorio_movimento_Inicio.this).show(getSupportFragmentManager(), "TAG_SLYCALENDAR");

            }
        });
        // This runs before the switch below. It makes the user's allowed branch chips visible;
        // codfiliais then takes the received branch, which is checked.
        verificaFilialPreco(filiais);
        codfiliais = codfilial;
        // marca a filial recebida
        switch (codfilial) {
            case "1":
                chip_f1.setChecked(true);
                break;
            case "2":
                chip_f2.setChecked(true);
                break;
            case "3":
                chip_f3.setChecked(true);
                break;
            case "4":
                chip_f4.setChecked(true);
                break;
            case "5":
                chip_f5.setChecked(true);
                break;
            case "6":
                chip_f6.setChecked(true);
                break;
            case "7":
                chip_f7.setChecked(true);
                break;
            case "8":
                chip_f8.setChecked(true);
                break;

        }
        bt_confirmar = findViewById(R.id.b_salvar5);
        bt_confirmar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validarDados();

            }
        });
        // Each search button opens the same dialog with its own list and level number. That number
        // decides which text field the saved selection is written to.
        b_pesq_dep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exibeDialogClassificacao(listaDepartamento, 1);
            }
        });
        b_pesq_sec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exibeDialogClassificacao(listaSecao, 2);
            }
        });
        b_pesq_cat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exibeDialogClassificacao(listaCategoria, 3);
            }
        });

        // Each branch chip sets both branch codes to its own number. setChecked(true) keeps the
        // chip checked even when the click has just toggled it off.
        chip_f1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                codfiliais = "1";
                codfilialSelecionadaPreco = "1";
                chip_f1.setChecked(true);
            }
        });
        chip_f2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                codfiliais = "2";
                codfilialSelecionadaPreco = "2";
                chip_f2.setChecked(true);
            }
        });
        chip_f3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                codfilialSelecionadaPreco = "3";
                codfiliais = "3";
                chip_f3.setChecked(true);
            }
        });
        chip_f4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                codfilialSelecionadaPreco = "4";
                codfiliais = "4";
                chip_f4.setChecked(true);
            }
        });
        chip_f5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                codfilialSelecionadaPreco = "5";
                codfiliais = "5";
                chip_f5.setChecked(true);
            }
        });
        chip_f6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                codfilialSelecionadaPreco = "6";
                codfiliais = "6";
                chip_f6.setChecked(true);
            }
        });
        chip_f7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                codfilialSelecionadaPreco = "7";
                codfiliais = "7";
                chip_f7.setChecked(true);
            }
        });
        chip_f8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                codfilialSelecionadaPreco = "8";
                codfiliais = "8";
                chip_f8.setChecked(true);
            }
        });
        chip_departamento.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checking departamento shows the classification layout. Unchecking it hides the
                // layout unless secao or categoria is still checked.
                if (chip_departamento.isChecked()) {
                    layoutClassificacao.setVisibility(View.VISIBLE);
                } else {
                    if (!(chip_secao.isChecked() || chip_categoria.isChecked())) {
                        layoutClassificacao.setVisibility(View.GONE);
                    }
                }
            }
        });
        // Checking section shows the classification layout. Unchecking it hides the layout unless
        // departamento and categoria are both still checked.
        chip_secao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chip_secao.isChecked()) {
                    layoutClassificacao.setVisibility(View.VISIBLE);
                } else {
                    if (!(chip_departamento.isChecked() && chip_categoria.isChecked())) {
                        layoutClassificacao.setVisibility(View.GONE);
                    }
                }
            }
        });
        chip_categoria.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chip_categoria.isChecked()) {
                    layoutClassificacao.setVisibility(View.VISIBLE);
                } else {
                    if (!(chip_secao.isChecked() && chip_departamento.isChecked())) {
                        layoutClassificacao.setVisibility(View.GONE);
                    }
                }
            }
        });
        // Checking produto shows the classification layout. Unchecking it hides the layout unless
        // secao and departamento are both still checked.
        chip_produto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chip_produto.isChecked()) {
                    layoutClassificacao.setVisibility(View.VISIBLE);
                } else {
                    if (!(chip_secao.isChecked() && chip_departamento.isChecked())) {
                        layoutClassificacao.setVisibility(View.GONE);
                    }
                }
            }
        });
    }


    /**
     * Snackbar action used by ExibeDialog. It leaves the screen through onBackPressed, so the
     * caller still receives the retorno result.
     */
    public class MyUndoListenerVoltar implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            onBackPressed();

        }
    }

    /**
     * Builds the report filter and opens the report screen, or shows a message when a date is
     * missing. The level checks run in order and each one overwrites tipo, so the last checked
     * level in that order wins. For example, with departamento and categoria both checked, tipo
     * ends as "3". The codes start from the text fields and are replaced only as described in the
     * existing comment.
     */
    public void validarDados() {
        int informar = 0;

        Produto_model produto_model = new Produto_model();
        produto_model.setCodfilial(codfilialSelecionadaPreco);
        produto_model.setCodFiliais(codfiliais);
        produto_model.setCodepto(t_dep.getText().toString());
        produto_model.setCodsecao(t_sec.getText().toString());
        produto_model.setCodcategoria(t_cat.getText().toString());
        produto_model.setTipo("1");
        if (chip_departamento.isChecked()) {
            if (adapterClassif != null && condicaoClassif == 1) {
                // adapterClassif holds whichever dialog was opened last. The selection is read
                // from it only when it was built for this level; otherwise the saved field is kept.
                produto_model.setCodepto(adapterClassif.getItensSelecionados(1));
            } else if (adapterClassif == null) {
                // With no dialog ever opened, any text typed into the code field is replaced by
                // "0" for a checked level.
                produto_model.setCodepto("0");
            }
            produto_model.setTipo("1");
        }
        if (chip_secao.isChecked()) {
            if (adapterClassif != null && condicaoClassif == 2) {
                produto_model.setCodsecao(adapterClassif.getItensSelecionados(2));
            } else if (adapterClassif == null) {
                produto_model.setCodsecao("0");
            }
            produto_model.setTipo("2");
        }
        if (chip_categoria.isChecked()) {
            if (adapterClassif != null && condicaoClassif == 3) {
                produto_model.setCodcategoria(adapterClassif.getItensSelecionados(3));
            } else if (adapterClassif == null) {
                produto_model.setCodcategoria("0");
            }
            produto_model.setTipo("3");
        }
        // Produto sets tipo "4" but keeps whatever level codes were filled in above.
        if (chip_produto.isChecked()) {
            produto_model.setTipo("4");
        }
        // codigo: tipos de movimento consultados; codigo2: tipo de movimento escolhido (o último marcado prevalece)
        String codigo = "0", codigo2 = "0";
        // These checks run in a fixed order and later ones overwrite earlier ones. For example,
        // with compra and insumo both checked, codigo2 is "7" and codigo is "303". With no
        // movement chip checked, both stay "0".
        if (chip_quebra.isChecked()) {
            codigo2 = "1";
            codigo = "410";
        }
        if (chip_consumo.isChecked()) {
            codigo2 = "2";
            codigo = "302";
        }
        if (chip_troca.isChecked()) {
            codigo2 = "3";
            codigo = "401";
        }
        if (chip_inventario.isChecked()) {
            codigo2 = "4";
            codigo = "801,802";
        }
        if (chip_venda.isChecked()) {
            codigo2 = "5";
            codigo = "101";
        }
        if (chip_compra.isChecked()) {
            codigo2 = "6";
            codigo = "201,202,203,305";
        }
        if (chip_insumo.isChecked()) {
            codigo2 = "7";
            codigo = "303";
        }
        produto_model.setTipoValor(codigo2);
        produto_model.setTipomovimentokey(codigo);
        // The model's codfunc comes from the permission object, while the "codfunc" extra below is
        // read straight from prefs.
        produto_model.setCodfunc(permissoes.retornoPermissoes().getMatricula());
        produto_model.setTIPOM("N");
        // The dates are read again from the fields, so manual edits made after a calendar pick are
        // what get sent. Only emptiness is checked here, not the format.
        dt_inicial = edit_dtinicial.getText().toString();
        dt_final = edit_dtfinal.getText().toString();
        if (dt_inicial == null || dt_inicial.isEmpty()) {
            informar = 1;
            mensagem("É necessário informar a  data inicial");
            edit_dtinicial.requestFocus();
        } else if (dt_final == null || dt_final.isEmpty()) {
            informar = 1;
            mensagem("É necessário informar a data final");
            edit_dtfinal.requestFocus();
        } else {
            produto_model.setDataIni(dt_inicial);
            produto_model.setDataFim(dt_final);
        }

        // The whole model is serialized with Gson. tipo and tipoValor are also sent as separate
        // extras. Request code 1 is used, and onActivityResult reacts only to the result code.
        if (informar == 0) {
            Gson gson = new Gson();
            String json_produto = gson.toJson(produto_model);

            Intent intent = new Intent(this, Relatorio_movimento_itens.class);
            Bundle params = new Bundle();
            params.putString("codfilial", codfilialSelecionadaPreco);
            params.putString("codfiliais", codfiliais);
            params.putString("filtroSelecionado1", produto_model.getTipo());
            params.putString("filtroSelecionado2", produto_model.getTipoValor());
            params.putString("codfunc", prefs.getString("matricula", null));
            params.putString("json", json_produto);
            intent.putExtras(params);
            startActivityForResult(intent, 1);
        }
    }

    /**
     * Resets the classification and movement chips and the code fields. The dates and the branch
     * chips are not reset.
     */
    public void limparFiltro() {
        chip_departamento.setChecked(false);
        chip_secao.setChecked(false);
        chip_categoria.setChecked(false);
        chip_produto.setChecked(false);
        chip_quebra.setChecked(false);
        chip_consumo.setChecked(false);
        chip_inventario.setChecked(false);
        chip_troca.setChecked(false);
        chip_compra.setChecked(false);
        chip_venda.setChecked(false);
        chip_insumo.setChecked(false);
        t_dep.setText("");
        t_sec.setText("");
        t_cat.setText("");
    }

    /**
     * Keeps the first row seen for each department name, compared without regard to case, in
     * first-seen order. For example, rows with departments "A", "a" and "B" give the first and the
     * third row. An empty produtosFiltro gives an empty list. Each row is compared with every row
     * kept so far.
     */
    private List<Produto_model> retornaDepartamento() {
        List<Produto_model> newLista = new ArrayList<>();
        int verifica = 0;
        for (int x = 0; x < produtosFiltro.size(); x++) {
            if (newLista.isEmpty()) {
                newLista.add(produtosFiltro.get(x));
            } else {
                verifica = 0;
                for (Produto_model c : newLista) {
                    if (produtosFiltro.get(x).getDepartamento().equalsIgnoreCase(c.getDepartamento())) {
                        verifica = verifica + 1;
                    }
                }
                if (verifica == 0) {
                    newLista.add(produtosFiltro.get(x));
                }
            }

        }
        return newLista;
    }

    /**
     * Same first-seen de-duplication as retornaDepartamento, keyed on the section name without
     * regard to case.
     */
    private List<Produto_model> retornaSecao() {
        List<Produto_model> newLista = new ArrayList<>();
        int verifica = 0;
        for (int x = 0; x < produtosFiltro.size(); x++) {
            if (newLista.isEmpty()) {
                newLista.add(produtosFiltro.get(x));
            } else {
                verifica = 0;
                for (Produto_model c : newLista) {
                    if (produtosFiltro.get(x).getSecao().equalsIgnoreCase(c.getSecao())) {
                        verifica = verifica + 1;
                    }
                }
                if (verifica == 0) {
                    newLista.add(produtosFiltro.get(x));
                }
            }

        }
        return newLista;
    }

    /**
     * Same first-seen de-duplication as retornaDepartamento, keyed on the category name without
     * regard to case.
     */
    private List<Produto_model> retornaCategoria() {
        List<Produto_model> newLista = new ArrayList<>();
        int verifica = 0;
        for (int x = 0; x < produtosFiltro.size(); x++) {
            if (newLista.isEmpty()) {
                newLista.add(produtosFiltro.get(x));
            } else {
                verifica = 0;
                for (Produto_model c : newLista) {
                    if (produtosFiltro.get(x).getCategoria().equalsIgnoreCase(c.getCategoria())) {
                        verifica = verifica + 1;
                    }
                }
                if (verifica == 0) {
                    newLista.add(produtosFiltro.get(x));
                }
            }

        }
        return newLista;
    }

    /**
     * Shows the progress overlay with a 200 ms fade-in, then starts the download task. The try
     * covers only starting the task; the task's own outcome comes back through the listener
     * methods.
     */
    public void buscarCadastro(String url) {
        try {
            inAnimation = new AlphaAnimation(0f, 1f);
            inAnimation.setDuration(200);
            progressBarHolder.setAnimation(inAnimation);
            progressBarHolder.setVisibility(View.VISIBLE);

            new LoadProdutoCadastro(this).execute(url);
        } catch (Exception e) {
            // The cast of the layout params assumes the snackbar view sits inside a
            // CoordinatorLayout. The 8 px margins lift it off the screen edges.
            Snackbar snackbar2 = Snackbar.make(findViewById(R.id.coordinicio), "Sem conexão com o servidor !", Snackbar.LENGTH_LONG)
                    .setTextColor(Color.WHITE)
                    .setActionTextColor(Color.RED)
                    .setBackgroundTint(Color.BLACK);
            CoordinatorLayout.LayoutParams params1 = (CoordinatorLayout.LayoutParams) snackbar2.getView().getLayoutParams();
            params1.setMargins(8, 8, 8, 8);
            snackbar2.getView().setLayoutParams(params1);
            snackbar2.show();
        }

    }

    /**
     * Same styling as mensagem, but anchored to a view inside the given dialog, so the message
     * shows above that dialog, and with a short duration.
     */
    public void mensagemDialog(String texto, Dialog dialogfiltro) {
        Snackbar snackbar2 = Snackbar.make(dialogfiltro.findViewById(R.id.coordrelatorio), texto, Snackbar.LENGTH_SHORT)
                .setTextColor(Color.WHITE)
                .setActionTextColor(Color.BLACK)
                .setBackgroundTint(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
        CoordinatorLayout.LayoutParams params1 = (CoordinatorLayout.LayoutParams) snackbar2.getView().getLayoutParams();
        params1.setMargins(8, 8, 8, 8);
        snackbar2.getView().setLayoutParams(params1);
        snackbar2.show();
    }

    /**
     * Used for the missing-date messages, download errors and report results. It is anchored to
     * coordrelatorio in this screen's layout.
     */
    public void mensagem(String texto) {
        Snackbar snackbar2 = Snackbar.make(findViewById(R.id.coordrelatorio), texto, Snackbar.LENGTH_LONG)
                .setTextColor(Color.WHITE)
                .setActionTextColor(Color.BLACK)
                .setBackgroundTint(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
        CoordinatorLayout.LayoutParams params1 = (CoordinatorLayout.LayoutParams) snackbar2.getView().getLayoutParams();
        params1.setMargins(8, 8, 8, 8);
        snackbar2.getView().setLayoutParams(params1);
        snackbar2.show();
    }

    /**
     * For each locally stored row of the selected branch, copies ptabela and selecionado onto
     * every produtosNota row with the same codprod and codauxiliar. Both codes must match.
     */
    public void verificaLocal() {
        produtosNotaLocal = produto_dao.buscaPrecificacaoLocal(codfilialSelecionadaPreco);
        for (Produto_model c : produtosNotaLocal) {

            for (int x = 0; x < produtosNota.size(); x++) {
                if (c.getCodProd().equals(produtosNota.get(x).getCodProd()) &&
                        c.getCodAuxiliar().equals(produtosNota.get(x).getCodAuxiliar())) {
                    produtosNota.get(x).setPtabela(c.getPtabela());
                    produtosNota.get(x).setSelecionado(c.getSelecionado());
                }
            }

        }
    }

    /**
     * True when at least one locally stored pricing row exists for the selected branch.
     */
    public boolean verificaConclusao() {
        List<Produto_model> produtoLocal = produto_dao.buscaPrecificacaoLocal(codfilialSelecionadaPreco);

        if (produtoLocal.isEmpty()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Shows an error with a "Voltar" action that leaves the screen, and hides the progress
     * overlay.
     */
    public void ExibeDialog() {
        Snackbar snackbar = Snackbar.make(findViewById(R.id.prod), "Erro ao buscar preço de venda dos produtos", Snackbar.LENGTH_SHORT)
                .setTextColor(Color.WHITE)
                .setActionTextColor(Color.BLACK)
                .setBackgroundTint(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
        CoordinatorLayout.LayoutParams params1 = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
        params1.setMargins(8, 8, 8, 8);
        snackbar.getView().setLayoutParams(params1);
        snackbar.setAction("Voltar", new MyUndoListenerVoltar());
        snackbar.show();
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
    }


    @Override
    public void onCancelled() {

    }

    @Override
    public void onLoadedProdutoCadastro(List<Produto_model> lista) {
        // The overlay is hidden here; the next buscarCadastro call in the chain shows it again.
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        // busca em sequência: departamentos, seções e categorias
        switch (tipoCadastro) {
            // Trace: the first callback stores departments, sets 2 and asks for sections; the
            // second stores sections, sets 3 and asks for categories; the third stores categories
            // and resets to 1, so a later buscarCadastro would again be treated as departments.
            case 1:
                tipoCadastro = 2;
                listaDepartamento = lista;
                textProgress.setText("Buscando seção, aguarde !");
                buscarCadastro("http://servidor.example:8246/WebLoja/webresources/generic/BuscaSecao/get/");
                break;
            case 2:
                tipoCadastro = 3;
                listaSecao = lista;
                textProgress.setText("Buscando categoria, aguarde !");
                buscarCadastro("http://servidor.example:8246/WebLoja/webresources/generic/BuscaCategoria/get/");
                break;
            case 3:
                tipoCadastro = 1;
                listaCategoria = lista;
                break;

        }
    }

    @Override
    public void onErrorProdutoCadastro() {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        mensagem("Erro ao buscar dados.");
    }

    @Override
    public void onDataSelected(Calendar firstDate, Calendar endDate, int hour,int minute) {
        if (firstDate != null) {
            if (endDate == null) {
                edit_dtinicial.setText(formataData.format(firstDate.getTime()).replaceAll("/", "-"));
                edit_dtfinal.setText(formataData.format(firstDate.getTime()).replaceAll("/", "-"));
                dt_inicial = formataData.format(firstDate.getTime());
                dt_final = formataData.format(firstDate.getTime());
            } else {
                edit_dtinicial.setText(formataData.format(firstDate.getTime()).replaceAll("/", "-"));
                edit_dtfinal.setText(formataData.format(endDate.getTime()).replaceAll("/", "-"));
                dt_inicial = formataData.format(firstDate.getTime());
                dt_final = formataData.format(firstDate.getTime());
            }
        }
    }

    /**
     * Opens a new selection dialog each time. adapterClassif and condicaoClassif are replaced as
     * soon as it opens, even when the user closes it without saving. So validarDados reads the
     * selection of the most recently opened dialog when its level matches, whether or not it was
     * saved.
     */
    private void exibeDialogClassificacao(final List<Produto_model> list_dep, final int condicao) {
        final Dialog dialogfiltro2 = new Dialog(this);
        dialogfiltro2.setContentView(R.layout.dialog_pricing_classif);
        dialogfiltro2.setTitle("Alteração de Preço:");
        dialogfiltro2.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        ImageButton bfechar = (ImageButton) dialogfiltro2.findViewById(R.id.b_fechar);
        Button bsalvar = (Button) dialogfiltro2.findViewById(R.id.b_salvar4);
        final RecyclerView listar_secao = (RecyclerView) dialogfiltro2.findViewById(R.id.list_secao);
        int mNoOfColumns = 1;
        listar_secao.setLayoutManager(new GridLayoutManager(this, mNoOfColumns));
        listar_secao.setItemAnimator(new DefaultItemAnimator());
        listar_secao.setBackgroundColor(5);
        adapterClassif = new RecycleAdapterPricingClassif(this, list_dep, condicao);
        condicaoClassif = condicao;
        listar_secao.setAdapter(adapterClassif);
        // Save copies the adapter's selection for this level into the matching code field, then
        // closes the dialog. Closing without saving leaves the field unchanged.
        bsalvar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (condicao) {
                    case 1:
                        t_dep.setText(adapterClassif.getItensSelecionados(1));
                        break;
                    case 2:
                        t_sec.setText(adapterClassif.getItensSelecionados(2));
                        break;
                    case 3:
                        t_cat.setText(adapterClassif.getItensSelecionados(3));
                        break;
                }
                dialogfiltro2.dismiss();
            }
        });
        bfechar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogfiltro2.dismiss();
            }
        });
        dialogfiltro2.show();
    }

    /**
     * Splits the text on commas after upper-casing it and adds a row once for each piece found in
     * its class. For example, "a,b" against class "AB" adds that row twice. An empty text gives
     * the single piece "", which every class contains, so every row is kept.
     */
    private List<Produto_model> filtrarCurva(List<Produto_model> nlista, String texto) {
        String[] separado = texto.toUpperCase().split(Pattern.quote(","));
        List<Produto_model> newLista = new ArrayList<>();
        for (Produto_model c : nlista) {
            for (int x = 0; x < separado.length; x++) {
                if (c.getClasse().contains(separado[x])) {
                    newLista.add(c);
                }
            }

        }
        return newLista;
    }

    /**
     * Removes spaces, splits on ';' and shows the chip for each code from 1 to 8. codfiliais ends
     * as the last such code in the list. For example, "1; 3" shows chips 1 and 3 and leaves
     * codfiliais at "3". Other codes are ignored. The result is false in every case.
     */
    public boolean verificaFilialPreco(String filiais) {
        filiais = filiais.replaceAll(" ", "");
        String[] separado = filiais.split(Pattern.quote(";"));
        for (int x = 0; x < separado.length; x++) {
            if (separado[x].equals("1")) {
                codfiliais = "1";
                chip_f1.setVisibility(View.VISIBLE);
            }
            if (separado[x].equals("2")) {
                codfiliais = "2";
                chip_f2.setVisibility(View.VISIBLE);
            }
            if (separado[x].equals("3")) {
                codfiliais = "3";
                chip_f3.setVisibility(View.VISIBLE);
            }
            if (separado[x].equals("4")) {
                codfiliais = "4";
                chip_f4.setVisibility(View.VISIBLE);
            }
            if (separado[x].equals("5")) {
                codfiliais = "5";
                chip_f5.setVisibility(View.VISIBLE);
            }
            if (separado[x].equals("6")) {
                codfiliais = "6";
                chip_f6.setVisibility(View.VISIBLE);
            }
            if (separado[x].equals("7")) {
                codfiliais = "7";
                chip_f7.setVisibility(View.VISIBLE);
            }
            if (separado[x].equals("8")) {
                codfiliais = "8";
                chip_f8.setVisibility(View.VISIBLE);
            }


        }
        return false;
    }

    /**
     * Shows dialog branch chips by this mapping: "1", "2", "3" and "6" to the chips with the same
     * number, "7" to chipd_f4, "8" to chipd_f5 and chipd_f8, and "10" to chipd_f7. Codes "4" and
     * "5" show nothing.
     */
    public boolean verificaFilialPrecoDialog(String filiais) {
        filiais = filiais.replaceAll(" ", "");
        String[] separado = filiais.split(Pattern.quote(";"));
        for (int x = 0; x < separado.length; x++) {
            if (separado[x].equals("1")) {
                chipd_f1.setVisibility(View.VISIBLE);
            }
            if (separado[x].equals("2")) {
                chipd_f2.setVisibility(View.VISIBLE);
            }
            if (separado[x].equals("3")) {
                chipd_f3.setVisibility(View.VISIBLE);
            }
            if (separado[x].equals("7")) {
                chipd_f4.setVisibility(View.VISIBLE);
            }
            if (separado[x].equals("8")) {
                chipd_f5.setVisibility(View.VISIBLE);
            }
            if (separado[x].equals("6")) {
                chipd_f6.setVisibility(View.VISIBLE);
            }
            if (separado[x].equals("10")) {
                chipd_f7.setVisibility(View.VISIBLE);
            }
            if (separado[x].equals("8")) {
                chipd_f8.setVisibility(View.VISIBLE);
            }


        }
        return false;
    }

    /**
     * Hides the soft keyboard for the window that holds the given view, with no flags.
     */
    public static void hideSoftKeyboard(Activity activity, View view) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(
                        Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(
                view.getApplicationWindowToken(), 0);
    }

    /**
     * Returns true without inflating any menu here.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return true;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.conf:
                break;
            case R.id.limpar:
                limparFiltro();
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Upper-cases only the search text, so a description matches only where it holds that
     * upper-case text. An empty text matches every row.
     */
    private List<Produto_model> filter(List<Produto_model> nlista, String texto) {
        texto = texto.toUpperCase();
        List<Produto_model> newLista = new ArrayList<>();
        for (Produto_model c : nlista) {
            if (c.getDescricaoecf().contains(texto)) {
                newLista.add(c);
            }
        }
        return newLista;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
            case 2://ok
                mensagem("Atualização realizada.");
                limparFiltro();
                break;
            case 3:
                mensagem("Atualização sendo realizada, aguarde e consulte na rotina de precificação.");
                limparFiltro();
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("mensagem", "");
        setResult(retorno, intent);

        super.onBackPressed();
    }
}
