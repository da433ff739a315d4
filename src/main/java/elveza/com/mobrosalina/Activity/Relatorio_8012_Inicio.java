/*
 * Builds the start screen of a monthly sales comparison report: the user picks a branch, a value
 * type, ABC curves and department, section or category codes, and the choices travel as JSON and
 * extras to Relatorio_8012_itens. On creation the screen chains three LoadProdutoCadastro requests
 * that fill the department, section and category lists, with tipoCadastro recording which reply is
 * expected next. Those lists feed a selection dialog whose picks are written into the code fields.
 * A second path, driven by LoadProdutoNota with busca set to 3, loads the curve limits and opens a
 * dialog that edits them and saves rounding and minimum-margin settings through Permissoes.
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
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import elveza.com.mobrosalina.Adapter.RecycleAdapterPricingClassif;
import elveza.com.mobrosalina.Control.DatabaseHelper;
import elveza.com.mobrosalina.Control.LoadProdutoCadastro;
import elveza.com.mobrosalina.Control.LoadProdutoNota;
import elveza.com.mobrosalina.Model.Produto_model;
import elveza.com.mobrosalina.R;
import elveza.com.mobrosalina.dao.Produto_dao;
import elveza.com.mobrosalina.util.Mascaras;
import elveza.com.mobrosalina.util.Permissoes;

/**
 * Activity that receives the results of two background loaders through their listener interfaces,
 * one for the department, section and category lists and one for curve data, and hides the
 * progress overlay in every success and error callback.
 */
public class Relatorio_8012_Inicio extends AppCompatActivity implements LoadProdutoNota.Listener, LoadProdutoCadastro.Listener {
    /**
     * Name of the private SharedPreferences file read in onCreate; it supplies the allowed branch
     * list, the employee registration and the Permissoes settings.
     */
    public final static String NOME_PREFERENCE = "INFORMACOES_LOGIN_AUTOMATICO_ELVEZA";
    Button bt_confirmar;
    /**
     * Adapter of the classification dialog; it is replaced each time the dialog opens, and the
     * dialog's save button reads the selection from it.
     */
    RecycleAdapterPricingClassif adapterClassif;
    private DatabaseHelper banco;
    private SQLiteDatabase db;


    double margemInformada = 0;
    /**
     * Stage of the loading chain: 1 expects departments, 2 sections, 3 categories;
     * onLoadedProdutoCadastro moves it forward and puts it back to 1 after categories.
     */
    int tipoCadastro = 1;
    Mascaras mascaras = new Mascaras(); // classe para formatar
    Produto_dao produto_dao;
    // views
    String curvaSelecionada, filiaisAlteracao;
    SharedPreferences prefs;
    String codprodutos = "0";
    AlphaAnimation inAnimation;
    AlphaAnimation outAnimation;
    List<Produto_model> produtosNota = new ArrayList<>();
    List<Produto_model> produtosFiltro = new ArrayList<>();
    List<Produto_model> listaDepartamento = new ArrayList<>();
    List<Produto_model> listaSecao = new ArrayList<>();
    List<Produto_model> listaCategoria = new ArrayList<>();
    List<Produto_model> produtosNotaLocal = new ArrayList<>();
    /**
     * Curve rows loaded by buscaCurva; each row's descricaoecf holds the curve letter A to D and
     * its classe holds the value shown and edited in the configuration dialog.
     */
    List<Produto_model> listCurva = new ArrayList<>();
    int tempesquisa = 0;
    /**
     * Result code sent back to the caller in onBackPressed.
     */
    int retorno = 1;
    /**
     * Marks which LoadProdutoNota request is running; onLoadedProd acts on the data only when it
     * is 3, the value buscaCurva sets.
     */
    int busca = 1;
    Cursor cursor;
    SimpleDateFormat formataData = new SimpleDateFormat("dd-MM-yyyy");
    TextInputEditText i_numpesq;
    TextView textProgress;
    EditText t_numpesq, t_dep, t_sec, t_cat;
    ImageButton b_pesq_dep, b_pesq_sec, b_pesq_cat, b_pesquisar2;

    Chip chip_curva_a, chip_curva_b, chip_curva_c, chip_curva_d, chip_departamento, chip_secao, chip_categoria, chip_f1, chip_f2, chip_f3, chip_f4, chip_f5, chip_f6, chip_f7, chip_f8,
            chip_valor, chip_perc, chip_margem, chip_volume;
    Chip chipd_f1, chipd_f2, chipd_f3, chipd_f4, chipd_f5, chipd_f6, chipd_f7, chipd_f8;

    ConstraintLayout progressBarHolder, layoutClassificacao;

    private Toolbar mToolbar;
    String filiais, codfiliais, data;
    /**
     * Selected branch code; every branch chip sets it together with codfiliais, so both normally
     * hold the same code.
     */
    String codfilialSelecionadaPreco;
    int quantFilial, posicaoFilial;
    Permissoes permissoes = new Permissoes();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras must hold "codfilial" and "data"; the branch code is used below to pre-check
        // its chip and becomes the default selection.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_relatorio_8012_inicio);
        final Bundle dados = getIntent().getExtras();
        String filial = dados.getString("codfilial");
        data = dados.getString("data");
        codfilialSelecionadaPreco = filial;
        produto_dao = new Produto_dao(getBaseContext());
        progressBarHolder = (ConstraintLayout) findViewById(R.id.progressBarHolder);
        textProgress = (TextView) findViewById(R.id.textView111);
        layoutClassificacao = findViewById(R.id.layout_class);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle("Comparativo de venda Mensal");
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Permissoes reads its settings from these preferences; the calls below need them loaded
        // first.
        prefs = getSharedPreferences(NOME_PREFERENCE, MODE_PRIVATE);
        filiais = prefs.getString("codfiliais", null);
        permissoes.permissoes(prefs);
        // Stores "N" defaults when rounding or minimum margin were never saved and then reloads,
        // so that exibeConfiguracao can call equals on getMargem_min() and read the rounding
        // values.
        if (permissoes.getArredonda_preco() == null) {
            permissoes.salvarArredondamento("N", "", "");
            permissoes.permissoes(prefs);
        }
        if (permissoes.getMargem_min() == null) {
            permissoes.salvarMargemmin("N");
            permissoes.permissoes(prefs);
        }

        i_numpesq = (TextInputEditText) findViewById(R.id.i_numpesq);
        t_numpesq = (EditText) findViewById(R.id.t_numpesq);
        t_dep = (EditText) findViewById(R.id.t_dep);
        t_sec = (EditText) findViewById(R.id.t_sec);
        t_cat = (EditText) findViewById(R.id.t_cat);

        b_pesq_dep = (ImageButton) findViewById(R.id.b_pesq_dep);
        b_pesq_sec = (ImageButton) findViewById(R.id.b_pesq_sec);
        b_pesq_cat = (ImageButton) findViewById(R.id.b_pesq_cat);

        b_pesquisar2 = (ImageButton) findViewById(R.id.b_pesquisar2);

        chip_curva_a = (Chip) findViewById(R.id.curva_a);
        chip_curva_b = (Chip) findViewById(R.id.curva_b);
        chip_curva_c = (Chip) findViewById(R.id.curva_c);
        chip_curva_d = (Chip) findViewById(R.id.curva_d);

        chip_departamento = (Chip) findViewById(R.id.departamento);
        chip_secao = (Chip) findViewById(R.id.secao);
        chip_categoria = (Chip) findViewById(R.id.categoria);

        chip_f1 = (Chip) findViewById(R.id.escolha1);
        chip_f2 = (Chip) findViewById(R.id.escolha2);
        chip_f3 = (Chip) findViewById(R.id.escolha3);
        chip_f4 = (Chip) findViewById(R.id.escolha4);
        chip_f5 = (Chip) findViewById(R.id.escolha5);
        chip_f6 = (Chip) findViewById(R.id.escolha6);
        chip_f7 = (Chip) findViewById(R.id.escolha7);
        chip_f8 = (Chip) findViewById(R.id.escolha8);

        chip_valor = (Chip) findViewById(R.id.valor);
        chip_perc = (Chip) findViewById(R.id.perc);
        chip_margem = (Chip) findViewById(R.id.margem);
        chip_volume = (Chip) findViewById(R.id.volume);

        // filiaisAlteracao gets "0" here.
        filiaisAlteracao = "0";

        // Starts the chain at stage 1; the reply to this departments request triggers the sections
        // request, and that reply triggers the categories request.
        textProgress.setText("Buscando departamentos, aguarde !");
        tipoCadastro = 1;
        buscarCadastro("http://servidor.example:8246/WebApp/webresources/generic/BuscaDepartamento/get/");

        // Runs before codfiliais is set to the incoming branch, so the branch passed in wins over
        // the last code verificaFilialPreco assigned while revealing chips.
        verificaFilialPreco(filiais);
        codfiliais = filial;
        // Pre-checks the chip of the incoming branch; a code outside "1" to "8" leaves every
        // branch chip unchecked while both branch fields still hold that code.
        switch (filial) {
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

        bt_confirmar = (Button) findViewById(R.id.b_salvar5);

        // Confirm builds the filter from the current chips and fields and opens the items screen.
        bt_confirmar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validarDados();
            }
        });


        // Each search button opens the same dialog with its own list and condition 1, 2 or 3; a
        // list whose request has not finished is still empty, so the dialog then shows no rows.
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
        // Each branch chip sets both branch fields to its own code and forces itself checked
        // again, so tapping an already chosen chip cannot leave it unchecked.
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
        // The classification fields appear as soon as the department chip is checked; unchecking
        // it hides them only when neither the section chip nor the category chip is checked.
        chip_departamento.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chip_departamento.isChecked()) {
                    layoutClassificacao.setVisibility(View.VISIBLE);
                } else if (!chip_secao.isChecked() && !chip_categoria.isChecked()) {
                    layoutClassificacao.setVisibility(View.GONE);
                }
            }
        });
        // Checking the section chip, like the category chip below, reveals the classification
        // fields.
        chip_secao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chip_secao.isChecked()) {
                    layoutClassificacao.setVisibility(View.VISIBLE);
                } else if (!chip_departamento.isChecked() || !chip_categoria.isChecked()) {
                    layoutClassificacao.setVisibility(View.GONE);
                }
            }
        });
        chip_categoria.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chip_categoria.isChecked()) {
                    layoutClassificacao.setVisibility(View.VISIBLE);
                } else if (!chip_secao.isChecked() || !chip_departamento.isChecked()) {
                    layoutClassificacao.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Collects the screen state into a Produto_model, serialises it with Gson and starts
     * Relatorio_8012_itens with request code 1; onActivityResult handles what that screen returns.
     */
    public void validarDados() {

        Produto_model produto_model = new Produto_model();
        produto_model.setCodfilial(codfilialSelecionadaPreco);
        produto_model.setCodFiliais(codfiliais);
        produto_model.setCodepto(t_dep.getText().toString());
        produto_model.setCodsecao(t_sec.getText().toString());
        produto_model.setCodcategoria(t_cat.getText().toString());
        // Tipo defaults to "1" and the checks run department, section, category, so the last
        // checked chip wins: with section and category checked, tipo is "3".
        produto_model.setTipo("1");
        if (chip_departamento.isChecked()) {
            produto_model.setTipo("1");
        }
        if (chip_secao.isChecked()) {
            produto_model.setTipo("2");
        }
        if (chip_categoria.isChecked()) {
            produto_model.setTipo("3");
        }
        // The curve string starts with the "Y," prefix and gains one letter per checked chip in
        // order A to D; for example A and C give "Y,AC", C alone gives "Y,C", and no chip empties
        // it.
        String curva = "Y,";
        if (chip_curva_a.isChecked()) {
            curva = "Y,A";
        }
        if (chip_curva_b.isChecked()) {
            curva = curva + "B";
        }
        if (chip_curva_c.isChecked()) {
            curva = curva + "C";
        }
        if (chip_curva_d.isChecked()) {
            curva = curva + "D";
        }
        if (curva.equals("Y,")) {
            curva = "";
        }
        // Value type is "0" when none is checked; otherwise the last checked of value, percentage,
        // margin and volume wins, giving "1" to "4".
        String tipoValor = "0";
        if (chip_valor.isChecked()) {
            tipoValor = "1";
        }
        if (chip_perc.isChecked()) {
            tipoValor = "2";
        }
        if (chip_margem.isChecked()) {
            tipoValor = "3";
        }
        if (chip_volume.isChecked()) {
            tipoValor = "4";
        }
        // The model holds only the letters, "Y,AC" becoming "AC", while the "curva" extra below
        // keeps the prefixed form.
        produto_model.setClasse(curva.replaceAll("Y,", ""));
        produto_model.setTipoValor(tipoValor);
        // The model takes the registration from Permissoes, whereas the "codfunc" extra reads
        // "matricula" straight from the preferences.
        produto_model.setCodfunc(permissoes.retornoPermissoes().getMatricula());
        produto_model.setTIPOM("N");
        String json = new Gson().toJson(produto_model);
        Intent intent = new Intent(this, Relatorio_8012_itens.class);
        Bundle params = new Bundle();
        params.putString("codfilial", codfilialSelecionadaPreco);
        params.putString("codfiliais", codfiliais);
        params.putString("curva", curva);
        params.putString("filtroSelecionado1", produto_model.getTipoValor());
        params.putString("filtroSelecionado2", produto_model.getTipo());
        params.putString("codfunc", prefs.getString("matricula", null));
        params.putString("json", json);

        intent.putExtras(params);
        startActivityForResult(intent, 1);
    }

    /**
     * Unchecks the classification and value-type chips and clears the three code fields; curve and
     * branch chips keep their state.
     */
    public void limparFiltro() {
        chip_departamento.setChecked(false);
        chip_secao.setChecked(false);
        chip_categoria.setChecked(false);
        chip_valor.setChecked(false);
        chip_perc.setChecked(false);
        chip_margem.setChecked(false);
        chip_volume.setChecked(false);

        t_dep.setText("");
        t_sec.setText("");
        t_cat.setText("");
    }

    /**
     * Returns one row per department name, keeping the first row seen for each; names compare
     * case-insensitively, so "Bebidas", "BEBIDAS" and "Limpeza" yield the first and third rows.
     * Each row is checked against every kept row, so the cost grows with the square of the list
     * size.
     */
    private List<Produto_model> retornaDepartamento() {
        List<Produto_model> filteredModelList = new ArrayList<>();
        for (int a = 0; a < produtosFiltro.size(); a++) {
            if (filteredModelList.isEmpty()) {
                filteredModelList.add(produtosFiltro.get(a));
            } else {
                int encontrado = 0;
                for (Produto_model item : filteredModelList) {
                    if (produtosFiltro.get(a).getDepartamento().equalsIgnoreCase(item.getDepartamento())) {
                        encontrado++;
                    }
                }
                if (encontrado == 0) {
                    filteredModelList.add(produtosFiltro.get(a));
                }
            }
        }
        return filteredModelList;
    }

    /**
     * Same first-occurrence, case-insensitive de-duplication as retornaDepartamento, keyed on the
     * section name.
     */
    private List<Produto_model> retornaSecao() {
        List<Produto_model> filteredModelList = new ArrayList<>();
        for (int a = 0; a < produtosFiltro.size(); a++) {
            if (filteredModelList.isEmpty()) {
                filteredModelList.add(produtosFiltro.get(a));
            } else {
                int encontrado = 0;
                for (Produto_model item : filteredModelList) {
                    if (produtosFiltro.get(a).getSecao().equalsIgnoreCase(item.getSecao())) {
                        encontrado++;
                    }
                }
                if (encontrado == 0) {
                    filteredModelList.add(produtosFiltro.get(a));
                }
            }
        }
        return filteredModelList;
    }

    /**
     * Same first-occurrence, case-insensitive de-duplication as retornaDepartamento, keyed on the
     * category name.
     */
    private List<Produto_model> retornaCategoria() {
        List<Produto_model> filteredModelList = new ArrayList<>();
        for (int a = 0; a < produtosFiltro.size(); a++) {
            if (filteredModelList.isEmpty()) {
                filteredModelList.add(produtosFiltro.get(a));
            } else {
                int encontrado = 0;
                for (Produto_model item : filteredModelList) {
                    if (produtosFiltro.get(a).getCategoria().equalsIgnoreCase(item.getCategoria())) {
                        encontrado++;
                    }
                }
                if (encontrado == 0) {
                    filteredModelList.add(produtosFiltro.get(a));
                }
            }
        }
        return filteredModelList;
    }

    /**
     * Shows the progress overlay with a 200 ms fade-in and starts a LoadProdutoCadastro for the
     * url; the result comes back through onLoadedProdutoCadastro or onErrorProdutoCadastro, and an
     * exception while starting only shows a connection message.
     */
    public void buscarCadastro(String url) {

        try {
            inAnimation = new AlphaAnimation(0f, 1f);
            inAnimation.setDuration(200);
            progressBarHolder.setAnimation(inAnimation);
            progressBarHolder.setVisibility(View.VISIBLE);

            LoadProdutoCadastro task = new LoadProdutoCadastro(this);
            task.execute(url);
        } catch (Exception e) {
            Snackbar snackbar = Snackbar.make(this.findViewById(R.id.coordinicio), "Sem conexão com o servidor !", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE)
                    .setActionTextColor(Color.RED)
                    .setBackgroundTint(Color.BLACK);
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
            // setMargins takes pixels, so the snackbar is inset by 8 px on every side; the other
            // snackbars in this screen use the same inset.
            params.setMargins(8, 8, 8, 8);
            snackbar.getView().setLayoutParams(params);
            snackbar.show();
        }

    }

    /**
     * Sets busca to 3 before starting the request so that onLoadedProd treats the reply as curve
     * data and opens the configuration dialog.
     */
    public void buscaCurva() {
        busca = 3;
        inAnimation = new AlphaAnimation(0f, 1f);
        inAnimation.setDuration(200);
        progressBarHolder.setAnimation(inAnimation);
        progressBarHolder.setVisibility(View.VISIBLE);
        textProgress.setText("Buscando curva, aguarde !");
        LoadProdutoNota task = new LoadProdutoNota(this);
        task.execute("http://servidor.example:8246/WebApp/webresources/generic/buscaCurva/get/");
    }

    /**
     * Anchors the snackbar to a view inside the given dialog so the message appears over the
     * dialog rather than behind it.
     */
    public void mensagemDialog(String mensagem, Dialog dialog) {
        Snackbar snackbar = Snackbar.make(dialog.findViewById(R.id.coordrelatorio), mensagem, Snackbar.LENGTH_SHORT).setTextColor(Color.WHITE)
                .setActionTextColor(Color.BLACK)
                .setBackgroundTint(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
        params.setMargins(8, 8, 8, 8);
        snackbar.getView().setLayoutParams(params);
        snackbar.show();
    }

    /**
     * Same styled snackbar as mensagemDialog but anchored to the activity layout and shown for the
     * long duration.
     */
    public void mensagem(String mensagem) {
        Snackbar snackbar = Snackbar.make(this.findViewById(R.id.coordrelatorio), mensagem, Snackbar.LENGTH_LONG).setTextColor(Color.WHITE)
                .setActionTextColor(Color.BLACK)
                .setBackgroundTint(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
        params.setMargins(8, 8, 8, 8);
        snackbar.getView().setLayoutParams(params);
        snackbar.show();
    }

    /**
     * Loads the locally stored pricing rows for the selected branch and copies their table price
     * and selected flag into every produtosNota entry with the same product code and auxiliary
     * code; entries without a local match stay as they are.
     */
    public void verificaLocal() {
        produtosNotaLocal = produto_dao.buscaPrecificacaoLocal(codfilialSelecionadaPreco);
        //atualiza dados caso já exista alguma preparação local
        for (Produto_model pr : produtosNotaLocal) {
            for (int a = 0; a < produtosNota.size(); a++) {
                if (pr.getCodProd().equals(produtosNota.get(a).getCodProd())) {
                    if (pr.getCodAuxiliar().equals(produtosNota.get(a).getCodAuxiliar())) {
                        produtosNota.get(a).setPtabela(pr.getPtabela());
                        produtosNota.get(a).setSelecionado(pr.getSelecionado());
                    }
                }
            }
        }
    }

    /**
     * True when at least one locally stored pricing row exists for the selected branch.
     */
    public boolean verificaConclusao() {
        List<Produto_model> lista = produto_dao.buscaPrecificacaoLocal(codfilialSelecionadaPreco);
        if (lista.isEmpty()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Shows a price error with a "Voltar" action that leaves the screen through onBackPressed, and
     * hides the progress overlay.
     */
    public void ExibeDialog() {
        Snackbar snackbar = Snackbar.make(findViewById(R.id.prod), "Erro ao buscar preço de venda dos produtos", Snackbar.LENGTH_SHORT).setTextColor(Color.WHITE)
                .setActionTextColor(Color.BLACK)
                .setBackgroundTint(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
        params.setMargins(8, 8, 8, 8);
        snackbar.getView().setLayoutParams(params);
        snackbar.setAction("Voltar", new Relatorio_8012_Inicio.MyUndoListenerVoltar());
        snackbar.show();
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
    }

    /**
     * The overlay is hidden for every reply, but the list is kept and the configuration dialog
     * opened only for the curve request (busca equal to 3).
     */
    @Override
    public void onLoadedProd(List<Produto_model> produtos) {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        if (busca == 3) {
            listCurva = produtos;
            exibeConfiguracao();
        }
    }


    public class MyUndoListenerVoltar implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    }

    /**
     * The snackbar stays until dismissed; its "Tentar novamente" action runs buscaCurva again
     * through tentarNovamente.
     */
    @Override
    public void onErrorProd() {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        Snackbar snackbar = Snackbar.make(this.findViewById(R.id.coordrelatorio), "Sem conexão com o servidor !", Snackbar.LENGTH_INDEFINITE).setTextColor(Color.WHITE)
                .setActionTextColor(Color.BLACK).setBackgroundTint(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
        params.setMargins(8, 8, 8, 8);
        snackbar.getView().setLayoutParams(params);
        snackbar.setAction("Tentar novamente", new Relatorio_8012_Inicio.tentarNovamente());
        snackbar.show();
    }

    public class tentarNovamente implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            buscaCurva();
        }
    }

    /**
     * Stores each reply in the list for the current stage and starts the next request: departments
     * lead to sections and sections to categories, and after categories the stage goes back to 1
     * so a new chain would start with departments.
     */
    @Override
    public void onLoadedProdutoCadastro(List<Produto_model> produtos) {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        switch (tipoCadastro) {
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
     * An error ends the chain at its current stage; tipoCadastro is left there, and the lists of
     * later stages keep their earlier content.
     */
    @Override
    public void onErrorProdutoCadastro() {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        mensagem("Erro ao buscar dados.");
    }

    /**
     * Opens a dialog listing modelList through RecycleAdapterPricingClassif; condicao 1, 2 or 3 is
     * passed to the adapter and picks which code field receives the selection on save.
     */
    private void exibeDialogClassificacao(List<Produto_model> modelList, int condicao) {

        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_pricing_classif);
        dialog.setTitle("Alteração de Preço:");
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        ImageButton b_fechar = (ImageButton) dialog.findViewById(R.id.b_fechar);
        Button b_salvar = (Button) dialog.findViewById(R.id.b_salvar4);
        RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.list_secao);

        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setBackgroundColor(5);
        adapterClassif = new RecycleAdapterPricingClassif(this, modelList, condicao);
        recyclerView.setAdapter(adapterClassif);

        b_salvar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // aqui ele pega o item selecionado no dialog, e envia para o editText principal.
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
                dialog.dismiss();
            }
        });
        b_fechar.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    /**
     * Upper-cases the curve string and splits it on a literal comma, so "y,abc" gives the tokens
     * "Y" and "ABC"; a model is kept when its class contains a token.
     */
    private List<Produto_model> filtrarCurva(List<Produto_model> modelList, String curva) {
        String[] curvas = curva.toUpperCase().split(Pattern.quote(","));
        List<Produto_model> filteredModelList = new ArrayList<>();
        for (Produto_model model : modelList) {
            for (String s : curvas) {
                if (model.getClasse().contains(s)) {
                    filteredModelList.add(model);
                }
            }
        }
        return filteredModelList;
    }

    /**
     * Starts from "A" and returns the last checked curve chip in order A to D, so with B and D
     * checked the result is "D"; the value is also stored in curvaSelecionada.
     */
    public String validarCurvaSelecionada() {
        curvaSelecionada = "A";
        if (chip_curva_a.isChecked()) {
            curvaSelecionada = "A";
        }
        if (chip_curva_b.isChecked()) {
            curvaSelecionada = "B";
        }
        if (chip_curva_c.isChecked()) {
            curvaSelecionada = "C";
        }
        if (chip_curva_d.isChecked()) {
            curvaSelecionada = "D";
        }
        return curvaSelecionada;
    }

    /**
     * Removes spaces and splits the stored list on semicolons, so "1; 3;8" reveals the chips of
     * branches 1, 3 and 8; codfiliais ends on the last listed code from 1 to 8.
     */
    public boolean verificaFilialPreco(String filiais) {
        String[] arrayFiliais = filiais.replaceAll(" ", "").split(Pattern.quote(";"));
        for (String f : arrayFiliais) {

            if (f.equals("1")) {
                codfiliais = "1";
                chip_f1.setVisibility(View.VISIBLE);
            }
            if (f.equals("2")) {
                codfiliais = "2";
                chip_f2.setVisibility(View.VISIBLE);
            }
            if (f.equals("3")) {
                codfiliais = "3";
                chip_f3.setVisibility(View.VISIBLE);
            }
            if (f.equals("4")) {
                codfiliais = "4";
                chip_f4.setVisibility(View.VISIBLE);
            }
            if (f.equals("5")) {
                codfiliais = "5";
                chip_f5.setVisibility(View.VISIBLE);
            }
            if (f.equals("6")) {
                codfiliais = "6";
                chip_f6.setVisibility(View.VISIBLE);
            }
            if (f.equals("7")) {
                codfiliais = "7";
                chip_f7.setVisibility(View.VISIBLE);
            }
            if (f.equals("8")) {
                codfiliais = "8";
                chip_f8.setVisibility(View.VISIBLE);
            }
        }
        return false;
    }

    /**
     * Parses the branch list the same way as verificaFilialPreco but only changes the visibility
     * of the chipd_ chips; codfiliais is not touched.
     */
    public boolean verificaFilialPrecoDialog(String filiais) {
        String[] arrayFiliais = filiais.replaceAll(" ", "").split(Pattern.quote(";"));
        for (String f : arrayFiliais) {
            if (f.equals("1")) {
                chipd_f1.setVisibility(View.VISIBLE);
            }
            if (f.equals("2")) {
                chipd_f2.setVisibility(View.VISIBLE);
            }
            if (f.equals("3")) {
                chipd_f3.setVisibility(View.VISIBLE);
            }
            if (f.equals("7")) {
                chipd_f4.setVisibility(View.VISIBLE);
            }
            if (f.equals("8")) {
                chipd_f5.setVisibility(View.VISIBLE);
            }
            if (f.equals("6")) {
                chipd_f6.setVisibility(View.VISIBLE);
            }
            if (f.equals("10")) {
                chipd_f7.setVisibility(View.VISIBLE);
            }
            if (f.equals("8")) {
                chipd_f8.setVisibility(View.VISIBLE);
            }
        }
        return false;
    }


    /**
     * Builds the configuration dialog from listCurva and the Permissoes settings; saving writes
     * the typed values back into the listCurva rows and into Permissoes, and deleting clears the
     * local pricing table.
     */
    private void exibeConfiguracao() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_precificacao_conf);
        dialog.setTitle("Alteração de Preço:");
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        ImageButton b_fechar = (ImageButton) dialog.findViewById(R.id.b_fechar);
        Button b_salvar = (Button) dialog.findViewById(R.id.b_salvar);
        Button bt_excluir = (Button) dialog.findViewById(R.id.bt_excluir);
        final EditText txt_arredonda_1 = (EditText) dialog.findViewById(R.id.txt_arred1);
        final EditText txt_arredonda_2 = (EditText) dialog.findViewById(R.id.txt_arred2);
        final EditText txt_curva_a = (EditText) dialog.findViewById(R.id.txt_curva_a);
        final EditText txt_curva_b = (EditText) dialog.findViewById(R.id.txt_curva_b);
        final EditText txt_curva_c = (EditText) dialog.findViewById(R.id.txt_curva_c);
        final EditText txt_curva_d = (EditText) dialog.findViewById(R.id.txt_curva_d);
        // Fills each curve field from the row whose descricaoecf is that letter; a letter with no
        // row leaves its field empty, which the save check below will then report.
        for (Produto_model produto_model : listCurva) {

            switch (produto_model.getDescricaoecf()) {
                case "A":
                    txt_curva_a.setText(produto_model.getClasse());
                    break;
                case "B":
                    txt_curva_b.setText(produto_model.getClasse());
                    break;
                case "C":
                    txt_curva_c.setText(produto_model.getClasse());
                    break;
                case "D":
                    txt_curva_d.setText(produto_model.getClasse());
                    break;
            }
        }
        final SwitchMaterial sw_arredondar = (SwitchMaterial) dialog.findViewById(R.id.sw_arredondar);
        final SwitchMaterial sw_margem_min = (SwitchMaterial) dialog.findViewById(R.id.sw_margem_min);
        // The rounding fields are editable only while the rounding switch is on, both when the
        // dialog opens and whenever the switch is toggled.
        if (permissoes.ValidarArredondamento()) {
            sw_arredondar.setChecked(true);
            txt_arredonda_1.setEnabled(true);
            txt_arredonda_2.setEnabled(true);
        } else {
            sw_arredondar.setChecked(false);
            txt_arredonda_1.setEnabled(false);
            txt_arredonda_2.setEnabled(false);
        }
        txt_arredonda_1.setText(permissoes.getArredonda_1());
        txt_arredonda_2.setText(permissoes.getArredonda_2());
        if (permissoes.getMargem_min().equals("S")) {
            sw_margem_min.setChecked(true);
        }

        sw_arredondar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (sw_arredondar.isChecked()) {
                    txt_arredonda_1.setEnabled(true);
                    txt_arredonda_2.setEnabled(true);
                } else {
                    txt_arredonda_1.setEnabled(false);
                    txt_arredonda_2.setEnabled(false);
                }
            }
        });

        b_fechar.setOnClickListener(v -> dialog.dismiss());

        bt_excluir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a writable database only for this delete and closes the helper right
                // after; on success the dialog closes and the filters are cleared.
                banco = new DatabaseHelper(Relatorio_8012_Inicio.this);
                db = banco.getWritableDatabase();
                boolean excluido = banco.deletarDadosPrecificacao(db);
                banco.close();
                if (excluido) {
                    dialog.dismiss();
                    mensagem("Tabela de precificação excluída");
                    limparFiltro();
                } else {
                    mensagemDialog("Erro ao excluir tabela.", dialog);
                }
            }
        });


        b_salvar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The four curve fields are checked in order A to D; the first empty one gets
                // focus and a message, and nothing is saved.
                if (txt_curva_a.getText().toString().equals("")) {
                    txt_curva_a.requestFocus();
                    mensagemDialog("Informe a curva A", dialog);
                } else if (txt_curva_b.getText().toString().equals("")) {
                    txt_curva_b.requestFocus();
                    mensagemDialog("Informe a curva B", dialog);
                } else if (txt_curva_c.getText().toString().equals("")) {
                    txt_curva_c.requestFocus();
                    mensagemDialog("Informe a curva C", dialog);
                } else if (txt_curva_d.getText().toString().equals("")) {
                    txt_curva_d.requestFocus();
                    mensagemDialog("Informe a curva D", dialog);
                } else {
                    for (int a = 0; a < listCurva.size(); a++) {
                        if (listCurva.get(a).getDescricaoecf().equals("A")) {
                            listCurva.get(a).setClasse(txt_curva_a.getText().toString());
                        }
                        if (listCurva.get(a).getDescricaoecf().equals("B")) {
                            listCurva.get(a).setClasse(txt_curva_b.getText().toString());
                        }
                        if (listCurva.get(a).getDescricaoecf().equals("C")) {
                            listCurva.get(a).setClasse(txt_curva_c.getText().toString());
                        }
                        if (listCurva.get(a).getDescricaoecf().equals("D")) {
                            listCurva.get(a).setClasse(txt_curva_d.getText().toString());
                        }
                    }
                    // With rounding on, both values are required and the dialog stays open while
                    // one is empty; with rounding off the current texts are saved with "N" and the
                    // dialog closes.
                    if (sw_arredondar.isChecked()) {
                        if (txt_arredonda_1.getText().toString().equals("")) {
                            mensagemDialog("É necessário informar o valor arredondado 1.", dialog);
                            txt_arredonda_1.requestFocus();
                        } else if (txt_arredonda_2.getText().toString().equals("")) {
                            mensagemDialog("É necessário informar o valor arredondado 2.", dialog);
                            txt_arredonda_2.requestFocus();
                        } else {
                            permissoes.setArredonda_preco("S");
                            permissoes.salvarArredondamento("S",
                                    txt_arredonda_1.getText().toString(),
                                    txt_arredonda_2.getText().toString());
                            dialog.dismiss();
                        }
                    } else {
                        permissoes.setArredonda_preco("N");
                        permissoes.salvarArredondamento("N",
                                txt_arredonda_1.getText().toString(),
                                txt_arredonda_2.getText().toString());
                        dialog.dismiss();
                    }
                    // Runs after the rounding branch whatever its outcome, so the minimum-margin
                    // flag is saved and the settings reloaded from preferences even while the
                    // dialog stays open for a missing rounding value.
                    if (sw_margem_min.isChecked()) {
                        permissoes.salvarMargemmin("S");
                    } else {
                        permissoes.salvarMargemmin("N");
                    }
                    permissoes.permissoes(prefs);
                }
            }
        });
        dialog.show();
    }

    /**
     * Hides the soft keyboard for the window holding view; static so any activity can call it.
     */
    public static void hideSoftKeyboard(Activity activity, View view) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(
                        Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(
                view.getApplicationWindowToken(), 0);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return true;
    }

    /**
     * Home leaves the screen through onBackPressed and the "limpar" item clears the filters; any
     * other item only reaches the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
        } else if (id != R.id.conf && id == R.id.limpar) {
            limparFiltro();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The query is upper-cased but descricaoecf is compared as stored, so a match needs the
     * description to contain the query in upper case: "arroz" finds "ARROZ TIPO 1" but not
     * "Arroz".
     */
    private List<Produto_model> filter(List<Produto_model> modelList, String texto) {
        texto = texto.toUpperCase();

        List<Produto_model> filteredModelList = new ArrayList<>();
        for (Produto_model model : modelList) {

            if (model.getDescricaoecf().contains(texto)) {
                filteredModelList.add(model);
            }
        }
        return filteredModelList;
    }

    //
    // Retorno da tela de itens do relatório.
    //
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 2 means the update finished and 3 that it is still running; both show a
        // message and clear the filters, and other codes do nothing here.
        switch (resultCode) {
            case 2:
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
        // setResult runs before super.onBackPressed finishes the activity, so the caller receives
        // code retorno and an empty "mensagem" extra.
        Intent returnIntent = new Intent();
        returnIntent.putExtra("mensagem", "");
        setResult(retorno, returnIntent);
        super.onBackPressed();
    }
}
