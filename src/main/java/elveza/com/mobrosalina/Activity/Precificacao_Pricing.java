/*
 * Drives a pricing screen for one branch at a time. It fetches the product list for a search,
 * overlays prices already saved in the local database, merges competitor prices, then loads the
 * curve settings for classes A to D, with each step started from the previous step's callback. The
 * fields atualizacao and busca record which request is in flight, so each of the two loader
 * callbacks knows which branch to take. produtosNota holds the full fetched list and
 * produtosFiltro the curve-filtered subset used for totals; department, section, category,
 * margin-sign and text filters narrow only what the adapter shows. Price and margin edits are
 * written to the local table through Produto_dao, margin and curve settings are posted to the
 * server, and the totals bar is recomputed from produtosFiltro after each change.
 */
package elveza.com.mobrosalina.Activity;

import static java.lang.Boolean.FALSE;
import static java.lang.Boolean.TRUE;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.gson.Gson;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import elveza.com.mobrosalina.Adapter.RecycleAdapterPrecificacao_itens;
import elveza.com.mobrosalina.Adapter.RecycleAdapterPricingClassif;
import elveza.com.mobrosalina.Control.AtualizarDadosProduto;
import elveza.com.mobrosalina.Control.DatabaseHelper;
import elveza.com.mobrosalina.Control.LoadProdutoNota;
import elveza.com.mobrosalina.Model.Produto_model;
import elveza.com.mobrosalina.R;
import elveza.com.mobrosalina.dao.Produto_dao;
import elveza.com.mobrosalina.util.Mascaras;
import elveza.com.mobrosalina.util.Permissoes;

public class Precificacao_Pricing extends AppCompatActivity implements LoadProdutoNota.Listener, SearchView.OnQueryTextListener, AtualizarDadosProduto.Listener {
    AlphaAnimation inAnimation;
    AlphaAnimation outAnimation;
    private RecycleAdapterPrecificacao_itens adapter;
    private SQLiteDatabase db;
    private DatabaseHelper banco;
    private Toolbar mToolbar;
    Cursor cursor;
    /**
     * Search mode from the caller. The values 1, 2 and 3 choose the label shown in
     * txttipopesquisa, and any other value leaves the label unchanged.
     */
    int tipoPesquisa;
    String codfilialSelec;
    Chip chipd_f1;
    Chip chipd_f2;
    Chip chipd_f3;
    Chip chipd_f4;
    Chip chipd_f5;
    Chip chipd_f6;
    Chip chipd_f7;
    Chip chipd_f8;
    ChipGroup chipGroupFilial;
    Permissoes permissoes = new Permissoes();
    Produto_dao produto_dao;
    /**
     * Branch code currently being priced, "1" to "8". It keys every local-table lookup, the
     * competitor-price request and the review screen, and it changes when a branch chip is tapped.
     */
    String codfilialSelecionadaPreco;
    /**
     * Comma-separated branch codes passed by the caller. Only the chips for these codes are made
     * visible.
     */
    String filiais;
    /**
     * Branch list built by validarFiliaisSelecionadas for the ideal-margin request. It always
     * starts with "0".
     */
    String filiaisAlteracao;
    /**
     * Comma-separated curve classes from the caller. An empty string shows all four curve chips
     * and skips the curve filter when the list is first built.
     */
    String curva;
    int quantFilial;
    int posicaoFilial;
    Switch sw_familia;
    Dialog dialog;
    String data;
    /**
     * Margin typed in the bulk-margin dialog. LoadAtualizarProdutosdb reads it on its background
     * thread, so it must be set before that task is started.
     */
    double margemInformada = 0.0;
    Chip chip_curva_a;
    Chip chip_curva_b;
    Chip chip_curva_c;
    Chip chip_curva_d;
    Chip chip_departamento;
    Chip chip_secao;
    Chip chip_categoria;
    Chip chip_f1;
    Chip chip_f2;
    Chip chip_f3;
    Chip chip_f4;
    Chip chip_f5;
    Chip chip_f6;
    Chip chip_f7;
    Chip chip_f8;
    Button b_salvar6;
    TextView txtlimpar;
    TextView textProgress;
    ConstraintLayout progressBarHolder;
    /**
     * Bound in onCreate to the same view id as progressBarHolder, so both names show and hide one
     * overlay.
     */
    ConstraintLayout progressBarHolderAtualizacao;
    ConstraintLayout layout_filtro;
    ConstraintLayout layout_margempositiva;
    ConstraintLayout layout_margemnegativa;
    ConstraintLayout layout_margempositivav;
    ConstraintLayout layout_margemnegativav;
    ConstraintLayout layout_pesquisa;
    /**
     * Tags the current AtualizarDadosProduto request: 1 is a curve save, 2 an ideal-margin save, 3
     * a data fetch. onLoadedAtualizar and onErrorAtualizar branch on it, so it has to be set
     * before each execute.
     */
    int atualizacao = 1;
    Mascaras mascaras = new Mascaras();
    String codprodutos = "0";
    /**
     * Full list from the last fetch, with saved local prices and competitor data merged in. The
     * curve filter always starts again from this list.
     */
    List<Produto_model> produtosNota = new ArrayList<Produto_model>();
    /**
     * List used for totals and handed to the adapter. It is either produtosNota itself or a
     * curve-filtered list holding the same product objects, so a change to one item shows in both
     * lists.
     */
    List<Produto_model> produtosFiltro = new ArrayList<Produto_model>();
    List<Produto_model> produtosAtualizar = new ArrayList<Produto_model>();
    List<Produto_model> produtosAtualizarFamilia = new ArrayList<Produto_model>();
    List<Produto_model> produtosNotaLocal = new ArrayList<Produto_model>();
    /**
     * Curve settings, one entry per class, keyed by getDescricaoecf "A" to "D" with the threshold
     * in getClasse. buscaCurva fills it and atualizarCurva sends it back.
     */
    List<Produto_model> listCurva = new ArrayList<Produto_model>();
    /**
     * Set to 1 when the competitor-price request returns at least one row, and reset to 0 each
     * time that request starts.
     */
    int tempesquisa = 0;
    /**
     * Result code handed to the caller on back. It starts at 1 and takes 2 or 3 when the review
     * screen finishes with one of those codes.
     */
    int retorno = 1;
    /**
     * Tags the current LoadProdutoNota request so onLoadedProd knows the stage: 2 is competitor
     * prices and 3 is curve settings. 1 is the start value, and the price-update methods set 4 and
     * 5.
     */
    int busca = 1;
    SharedPreferences prefs;
    /**
     * Name of the SharedPreferences file whose contents are loaded into permissoes for the
     * rounding and minimum-margin settings.
     */
    public static final String NOME_PREFERENCE = "INFORMACOES_LOGIN_AUTOMATICO_ELVEZA";
    FastScrollRecyclerView rv_nota;
    TextView txtfiltro;
    TextView txtnumnota;
    TextView txtcusto;
    TextView txtvolume;
    TextView txtvlcusto;
    TextView txtperc;
    TextView txtvlvenda;
    TextView txtvenda;
    TextView txtvendasug;
    TextView txtvendaideal;
    TextView txtvendafut;
    TextView txtdescricao;
    TextView txtmargematual;
    TextView txtmargemsug;
    TextView txtmargemideal;
    TextView txtmargemfut;
    TextView txtmargemganho;
    TextView txtmargemperda;
    TextView txtmargemganhov;
    TextView txtmargemperdav;
    TextView txttipopesquisa;
    TextView txtfornec;

    /**
     * Shows the curve chip for each class listed in curva. Spaces are removed before splitting on
     * commas, so "A, C" shows the A and C chips. Unknown entries are ignored, and chips that are
     * not listed keep the visibility set by the layout.
     */
    public void verificaClasse() {
        String[] split = curva.replaceAll(" ", "").split(Pattern.quote(","));

        for (String s : split) {
            switch (s) {
                case "A":
                    chip_curva_a.setVisibility(View.VISIBLE);
                    break;
                case "B":
                    chip_curva_b.setVisibility(View.VISIBLE);
                    break;
                case "C":
                    chip_curva_c.setVisibility(View.VISIBLE);
                    break;
                case "D":
                    chip_curva_d.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    /**
     * Reads the launch extras, binds the views, fills missing permission settings and starts the
     * load chain with buscaDados. The progress views used by buscaDados and its callbacks must be
     * bound before that call.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_precificacao_pricing);

        // The intent must carry these extras. curva and codfilial are dereferenced below without
        // null checks, and json is the request body that buscaDados posts on every reload,
        // including reloads after a branch change.
        Bundle bundle = getIntent().getExtras();
        String codfilial = bundle.getString("codfilial");
        filiais = bundle.getString("codfiliais");
        curva = bundle.getString("curva");
        tipoPesquisa = bundle.getInt("tipoPesquisa");
        data = bundle.getString("json");

        // The launch branch is the working branch until a branch chip is tapped.
        codfilialSelecionadaPreco = codfilial;

        produto_dao = new Produto_dao(getBaseContext());
        progressBarHolder = findViewById(R.id.progressBarHolder);
        layout_filtro = findViewById(R.id.layout_filtro);
        b_salvar6 = findViewById(R.id.b_salvar6);
        layout_margempositiva = findViewById(R.id.constraintLayout14);
        layout_margemnegativa = findViewById(R.id.constraintLayout13);
        layout_margempositivav = findViewById(R.id.constraintLayout16);
        layout_margemnegativav = findViewById(R.id.constraintLayout17);
        // Uses the same view id as progressBarHolder, so the bulk-margin task shows the main
        // overlay.
        progressBarHolderAtualizacao = findViewById(R.id.progressBarHolder);
        layout_pesquisa = findViewById(R.id.layout_pesquisa);
        textProgress = findViewById(R.id.textView111);

        mToolbar = findViewById(R.id.toolbar);
        mToolbar.setTitle("Pricing");
        setSupportActionBar(mToolbar);
        // The home arrow is handled in onOptionsItemSelected as a back press, which returns
        // retorno to the caller.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        prefs = getSharedPreferences(NOME_PREFERENCE, MODE_PRIVATE);
        txtlimpar = findViewById(R.id.txtlimpar);
        txtfiltro = findViewById(R.id.textView76);
        txttipopesquisa = findViewById(R.id.txttipopesquisa);

        // Loads the rounding and minimum-margin settings from preferences. The null checks below
        // depend on this having run.
        permissoes.permissoes(prefs);

        // Sets the label before any data arrives; onLoadedAtualizar later adds the item count to
        // it.
        switch (tipoPesquisa) {
            case 1:
                txttipopesquisa.setText("Pesquisa por cadastro");
                break;
            case 2:
                txttipopesquisa.setText("Pesquisa por Data de entrada");
                break;
            case 3:
                txttipopesquisa.setText("Pesquisa por alteração de custo");
                break;
        }


        // Later code calls equals on these settings without null checks. A missing value is
        // therefore stored as "N" and the settings are read again; rounding is stored with empty
        // values for both rounding parameters.
        if (permissoes.getArredonda_preco() == null) {
            permissoes.salvarArredondamento("N", "", "");
            permissoes.permissoes(prefs);
        }
        if (permissoes.getMargem_min() == null) {
            permissoes.salvarMargemmin("N");
            permissoes.permissoes(prefs);
        }

        // The filter panel starts hidden and is toggled from the menu.
        layout_filtro.setVisibility(View.GONE);
        txtmargemganho = findViewById(R.id.txtmargemganho);
        txtmargemperda = findViewById(R.id.txtmargemperda);
        txtmargemganhov = findViewById(R.id.txtmargemganhov);
        txtmargemperdav = findViewById(R.id.txtmargemperdav);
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
        chip_f4 = findViewById(R.id.escolha4);
        chip_f5 = findViewById(R.id.escolha5);
        chip_f6 = findViewById(R.id.escolha6);
        chip_f7 = findViewById(R.id.escolha7);
        chip_f8 = findViewById(R.id.escolha8);
        rv_nota = findViewById(R.id.list_nota);

        // A grid with one column gives a plain vertical list.
        GridLayoutManager mLayoutManager = new GridLayoutManager(this, 1);
        rv_nota.setLayoutManager(mLayoutManager);
        rv_nota.setItemAnimator(new DefaultItemAnimator());
        rv_nota.setBackgroundColor(5);

        // Starts the chain fetch, local overlay, competitor prices, then curve settings. Each step
        // runs in a callback, so onCreate returns before any data arrives and the adapter stays
        // null until the competitor step finishes.
        buscaDados();
        filiaisAlteracao = "0";
        // Only chips for the branches in filiais become visible. Codes outside 1 to 8 are ignored.
        verificaFilialPreco(filiais);
        // With no curve from the caller every curve chip is shown; otherwise only the listed
        // classes are shown.
        if (!curva.equals("")) {
            verificaClasse();
        } else {
            chip_curva_a.setVisibility(View.VISIBLE);
            chip_curva_b.setVisibility(View.VISIBLE);
            chip_curva_c.setVisibility(View.VISIBLE);
            chip_curva_d.setVisibility(View.VISIBLE);
        }

        // Checks the chip for the launch branch. A code outside 1 to 8 leaves no branch chip
        // checked.
        switch (codfilial) {
            case "1":
                chip_f1.setChecked(TRUE);
                break;
            case "2":
                chip_f2.setChecked(TRUE);
                break;
            case "3":
                chip_f3.setChecked(TRUE);
                break;
            case "4":
                chip_f4.setChecked(TRUE);
                break;
            case "5":
                chip_f5.setChecked(TRUE);
                break;
            case "6":
                chip_f6.setChecked(TRUE);
                break;
            case "7":
                chip_f7.setChecked(TRUE);
                break;
            case "8":
                chip_f8.setChecked(TRUE);
                break;
        }


        // Opens the review screen only when the local table holds at least one saved row for the
        // working branch. It uses request code 1, and onActivityResult handles the result codes
        // that come back.
        b_salvar6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (verificaConclusao()) {
                    Intent i = new Intent(Precificacao_Pricing.this, Precificacao_revisao.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("codfilial", codfilialSelecionadaPreco);
                    i.putExtras(bundle);
                    startActivityForResult(i, 1);
                } else {
                    mensagem("Não é possível concluir, altere pelo menos um item para continuar");
                }
            }
        });

        // Each branch chip makes its branch the working one and reloads from the server. The fetch
        // body is the same json extra every time; the branch changes the local overlay, the
        // competitor-price request and the keys used for saving.
        chip_f1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                codfilialSelecionadaPreco = "1";
                chip_f1.setChecked(TRUE);
                buscaDados();
                layout_filtro.setVisibility(View.GONE);
            }
        });
        chip_f2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                codfilialSelecionadaPreco = "2";
                chip_f2.setChecked(TRUE);
                buscaDados();
                layout_filtro.setVisibility(View.GONE);
            }
        });
        chip_f3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                codfilialSelecionadaPreco = "3";
                chip_f3.setChecked(TRUE);
                buscaDados();
            }
        });
        chip_f4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                codfilialSelecionadaPreco = "4";
                chip_f4.setChecked(TRUE);
                buscaDados();
                layout_filtro.setVisibility(View.GONE);
            }
        });
        chip_f5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                codfilialSelecionadaPreco = "5";
                chip_f5.setChecked(TRUE);
                buscaDados();
                layout_filtro.setVisibility(View.GONE);
            }
        });
        chip_f6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                codfilialSelecionadaPreco = "6";
                chip_f6.setChecked(TRUE);
                buscaDados();
                layout_filtro.setVisibility(View.GONE);
            }
        });
        chip_f7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                codfilialSelecionadaPreco = "7";
                chip_f7.setChecked(TRUE);
                buscaDados();
                layout_filtro.setVisibility(View.GONE);
            }
        });
        chip_f8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                codfilialSelecionadaPreco = "8";
                chip_f8.setChecked(TRUE);
                buscaDados();
                layout_filtro.setVisibility(View.GONE);
            }
        });

        // Clears the earlier filters, then opens the chooser with one row per distinct department
        // in produtosFiltro. Mode 1 makes the chooser's save apply filtrarDepartamento.
        chip_departamento.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                limparFiltro();
                chip_departamento.setChecked(TRUE);
                txtfiltro.setText("Filtro departamento ativado");
                exibeDialogClassificacao(retornaDepartamento(), 1);
                layout_filtro.setVisibility(View.GONE);
            }
        });
        // Same as the department chip, with one row per distinct section and mode 2, which applies
        // filtrarSecao on save.
        chip_secao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                limparFiltro();
                chip_secao.setChecked(TRUE);
                txtfiltro.setText("Filtro seção ativado");
                exibeDialogClassificacao(retornaSecao(), 2);
                layout_filtro.setVisibility(View.GONE);
            }
        });
        // Same as the department chip, with one row per distinct category and mode 3, which
        // applies filtrarCategoria on save.
        chip_categoria.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                limparFiltro();
                chip_categoria.setChecked(TRUE);
                txtfiltro.setText("Filtro categoria ativado");
                exibeDialogClassificacao(retornaCategoria(), 3);
                layout_filtro.setVisibility(View.GONE);
            }
        });

        // Any curve chip clears the other filters, then rebuilds produtosFiltro from the full list
        // using the checked curve chips. A chip toggles its checked state before its click
        // listener runs, so the new state is already visible to validarCurvaSelecionada.
        chip_curva_a.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                limparFiltro();
                preparaFiltro();
            }
        });
        chip_curva_b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                limparFiltro();
                preparaFiltro();
            }
        });
        chip_curva_c.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                limparFiltro();
                preparaFiltro();
            }
        });
        chip_curva_d.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                limparFiltro();
                preparaFiltro();
            }
        });

        // The margin tiles show only products whose Dif_f1 is above zero (type 0) or below zero
        // (type 1). The filter starts from produtosFiltro, so it replaces any department or text
        // filter rather than narrowing it, and the totals bar is not recomputed. Nothing happens
        // before the adapter exists.
        layout_margempositiva.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter == null) return;
                adapter.setfilter(filtrarValores(produtosFiltro, 0));
                layout_pesquisa.setVisibility(View.VISIBLE);
            }
        });
        // Shows the products with a negative Dif_f1, under the same rules as the positive tile.
        layout_margemnegativa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter == null) return;
                adapter.setfilter(filtrarValores(produtosFiltro, 1));
                layout_pesquisa.setVisibility(View.VISIBLE);
            }
        });
        // The value tiles apply the same two filters as the percentage tiles above.
        layout_margempositivav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter == null) return;
                adapter.setfilter(filtrarValores(produtosFiltro, 0));
                layout_pesquisa.setVisibility(View.VISIBLE);
            }
        });
        layout_margemnegativav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter == null) return;
                adapter.setfilter(filtrarValores(produtosFiltro, 1));
                layout_pesquisa.setVisibility(View.VISIBLE);
            }
        });

        // Returns the list to produtosFiltro with totals recomputed. The curve chips are not
        // changed.
        txtlimpar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                limparFiltro();
            }
        });
    }    //FIM CREATE

    /***************************************************** MÉTODOS ****************************************************************************************************/
    public void limparFiltro() {
        // Recomputes the totals for produtosFiltro, unchecks the three classification chips, hides
        // the active-filter bar and shows produtosFiltro again. The curve chips and the curve
        // filter are left as they are.
        calculoTotais(produtosFiltro);
        chip_departamento.setChecked(FALSE);
        chip_secao.setChecked(FALSE);
        chip_categoria.setChecked(FALSE);
        layout_pesquisa.setVisibility(View.GONE);
        if (adapter != null) {
            adapter.setfilter(produtosFiltro);
        }
    }

    /**
     * Keeps the first product of each department, in produtosFiltro order, comparing names without
     * regard to case. For departments "X", "x", "Y" it returns the first "X" product and the "Y"
     * product. The chooser only needs one row per department, so the other fields of the kept
     * product do not matter there.
     */
    private List<Produto_model> retornaDepartamento() {
        List<Produto_model> produtoFinal = new ArrayList<>();
        int encontrado = 0;

        for (int i = 0; i < produtosFiltro.size(); i++) {

            // The first product is always kept because there is nothing to compare it with.
            if (produtoFinal.isEmpty()) {
                produtoFinal.add(produtosFiltro.get(i));
            } else {
                // Reset for each candidate. Any match in the kept list means the department is
                // already represented, so the candidate is skipped.
                encontrado = 0;

                for (Produto_model item : produtoFinal) {

                    if (produtosFiltro.get(i).getDepartamento().equalsIgnoreCase(item.getDepartamento())) {
                        encontrado++;

                    }
                }
                if (encontrado == 0) {
                    produtoFinal.add(produtosFiltro.get(i));
                }
            }
        }

        return produtoFinal;
    }

    /**
     * Same scan as retornaDepartamento, keeping the first product of each section, compared
     * without regard to case.
     */
    private List<Produto_model> retornaSecao() {
        List<Produto_model> produtoFinal = new ArrayList<>();
        int encontrado = 0;

        for (int i = 0; i < produtosFiltro.size(); i++) {

            if (produtoFinal.isEmpty()) {
                produtoFinal.add(produtosFiltro.get(i));
            } else {
                // Reset for each candidate, so only matches against the sections kept so far
                // count.
                encontrado = 0;

                for (Produto_model item : produtoFinal) {

                    if (produtosFiltro.get(i).getSecao().equalsIgnoreCase(item.getSecao())) {
                        encontrado++;

                    }
                }
                if (encontrado == 0) {
                    produtoFinal.add(produtosFiltro.get(i));
                }
            }
        }

        return produtoFinal;
    }

    /**
     * Same scan as retornaDepartamento, keeping the first product of each category, compared
     * without regard to case.
     */
    private List<Produto_model> retornaCategoria() {
        List<Produto_model> produtoFinal = new ArrayList<>();
        int encontrado = 0;

        for (int i = 0; i < produtosFiltro.size(); i++) {

            if (produtoFinal.isEmpty()) {
                produtoFinal.add(produtosFiltro.get(i));
            } else {
                // Reset for each candidate, so only matches against the categories kept so far
                // count.
                encontrado = 0;

                for (Produto_model item : produtoFinal) {

                    if (produtosFiltro.get(i).getCategoria().equalsIgnoreCase(item.getCategoria())) {
                        encontrado++;

                    }
                }
                if (encontrado == 0) {
                    produtoFinal.add(produtosFiltro.get(i));
                }
            }
        }

        return produtoFinal;
    }

    /**
     * Posts the whole listCurva as JSON to the curve-update endpoint. With atualizacao 1, success
     * triggers a reload only when busca is not 3, and failure shows the curve error message.
     */
    public void atualizarCurva() {
        atualizacao = 1;
        inAnimation = new AlphaAnimation(0f, 1f);
        inAnimation.setDuration(200);
        progressBarHolder.setAnimation(inAnimation);
        progressBarHolder.setVisibility(View.VISIBLE);
        textProgress.setText("Atualizando dados, aguarde !");
        Gson gs = new Gson();
        String strJson = gs.toJson(listCurva);
        AtualizarDadosProduto atualizarDadosProduto = new AtualizarDadosProduto(this, "http://servidor-precos.example:8246/WebApp/webresources/generic/AtualizarCurva/atualizar");
        atualizarDadosProduto.execute(strJson);
    }

    /**
     * Posts one product as JSON. The dialog has already set the typed margin on it and put the
     * chosen branch list in codfilial. On success onLoadedAtualizar pushes produtosFiltro to the
     * adapter.
     */
    public void atualizarMargemIdeal(Produto_model produto_model) {
        atualizacao = 2;
        inAnimation = new AlphaAnimation(0f, 1f);
        inAnimation.setDuration(200);
        progressBarHolder.setAnimation(inAnimation);
        progressBarHolder.setVisibility(View.VISIBLE);
        textProgress.setText("salvando margem ideal, aguarde !");
        Gson gs = new Gson();
        String strJson = gs.toJson(produto_model);
        AtualizarDadosProduto atualizarDadosProduto = new AtualizarDadosProduto(this, "http://servidor-precos.example:8246/WebApp/webresources/generic/AtualizarMargem/atualizar");
        atualizarDadosProduto.execute(strJson);
    }

    /**
     * First step of the load chain. It posts the json extra, and onLoadedAtualizar, with
     * atualizacao 3, stores the reply in produtosNota, overlays local rows and moves to competitor
     * prices.
     */
    public void buscaDados() {
        atualizacao = 3;
        inAnimation = new AlphaAnimation(0f, 1f);
        inAnimation.setDuration(200);
        progressBarHolder.setAnimation(inAnimation);
        progressBarHolder.setVisibility(View.VISIBLE);
        textProgress.setText("Buscando dados, aguarde !");
        // Executa a tarefa assíncrona
        AtualizarDadosProduto atualizarDadosProduto = new AtualizarDadosProduto(this, "http://servidor-precos.example:8246/WebApp/webresources/generic/buscaPrecificacao/get");
        atualizarDadosProduto.execute(data);
    }

    /**
     * Second step. It asks for the competitor prices of the working branch, whose code is appended
     * to the path. busca 2 sends the reply to the merge in onLoadedProd.
     */
    public void buscaPesquisa() {
        busca = 2;
        tempesquisa = 0;
        inAnimation = new AlphaAnimation(0f, 1f);
        inAnimation.setDuration(200);
        progressBarHolder.setAnimation(inAnimation);
        progressBarHolder.setVisibility(View.VISIBLE);
        textProgress.setText("Buscando pesquisa de concorrente, aguarde !");

        LoadProdutoNota loadProdutoNota = new LoadProdutoNota(this);
        loadProdutoNota.execute("http://servidor-precos.example:8246/WebApp/webresources/generic/buscaPesquisaConcorrente/get/" + codfilialSelecionadaPreco);
    }

    /**
     * Last step of the chain, also started from the settings menu when no curve data is held.
     * busca 3 makes onLoadedProd store the reply in listCurva.
     */
    public void buscaCurva() {
        busca = 3;
        inAnimation = new AlphaAnimation(0f, 1f);
        inAnimation.setDuration(200);
        progressBarHolder.setAnimation(inAnimation);
        progressBarHolder.setVisibility(View.VISIBLE);
        textProgress.setText("Buscando curva, aguarde !");

        LoadProdutoNota loadProdutoNota = new LoadProdutoNota(this);
        loadProdutoNota.execute("http://servidor-precos.example:8246/WebApp/webresources/generic/buscaCurva/get/");
    }

    /**
     * Needs the adapter, which exists only after the competitor step has finished. It is called
     * after an ideal-margin save and after the bulk-margin task.
     */
    public void atualizarAdapter() {
        adapter.setAtualizarDados(produtosFiltro);
    }

    /**
     * Copies the table price and Dif_f1 from produtosNota into the items of produtosFiltro with
     * the same product and auxiliary codes, so the shown list carries the prices just written
     * during a price edit. Every shown item is compared with every fetched item.
     */
    public void verificaFiltrosAtivos() {

        for (int i = 0; i < produtosFiltro.size(); i++) {
            for (Produto_model item : produtosNota) {
                if (produtosFiltro.get(i).getCodProd().equals(item.getCodProd()) && produtosFiltro.get(i).getCodAuxiliar().equals(item.getCodAuxiliar())) {
                    produtosFiltro.get(i).setPtabela(item.getPtabela());
                    produtosFiltro.get(i).setDif_f1(item.getDif_f1());
                }
            }
        }
    }

    /**
     * Shows a short snackbar anchored to the coordinator inside the given dialog, so it appears
     * over that dialog. The dialog's layout must contain that id, and the layout-params cast holds
     * when the snackbar sits in a CoordinatorLayout.
     */
    public void mensagemDialog(String mensagem, Dialog dialog_conf) {
        Snackbar snackbar = Snackbar.make(dialog_conf.findViewById(R.id.coordprecificacao), mensagem, Snackbar.LENGTH_SHORT).setTextColor(Color.WHITE).setActionTextColor(Color.BLACK).setBackgroundTint(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
        params.setMargins(8, 8, 8, 8);
        snackbar.getView().setLayoutParams(params);
        snackbar.show();
    }

    /**
     * Long snackbar on the screen's coordinator, with an 8-pixel margin on every side and the
     * primary colour as background.
     */
    public void mensagem(String mensagem) {
        Snackbar snackbar = Snackbar.make(findViewById(R.id.coordprecificacao), mensagem, Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.BLACK).setBackgroundTint(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
        params.setMargins(8, 8, 8, 8);
        snackbar.getView().setLayoutParams(params);
        snackbar.show();
    }

    /**
     * Reads the rows saved locally for the working branch and copies their table price and
     * selection flag onto the matching items of produtosNota, matched by product and auxiliary
     * code. Edits saved earlier therefore survive a reload, provided produtosNota already holds
     * the fresh list.
     */
    public void verificaLocal() {
        produtosNotaLocal = produto_dao.buscaPrecificacaoLocal(codfilialSelecionadaPreco);
        for (Produto_model pl : produtosNotaLocal) {
            for (int i = 0; i < produtosNota.size(); i++) {
                if (pl.getCodProd().equals(produtosNota.get(i).getCodProd()) && pl.getCodAuxiliar().equals(produtosNota.get(i).getCodAuxiliar())) {
                    produtosNota.get(i).setPtabela(pl.getPtabela());
                    produtosNota.get(i).setSelecionado(pl.getSelecionado());
                }
            }
        }
    }


    /**
     * True when the local table has any row for the working branch, that is, when at least one
     * price has been saved. Both the button and the menu use it to decide whether the review
     * screen may open.
     */
    public boolean verificaConclusao() {
        List<Produto_model> produtosNota2 = produto_dao.buscaPrecificacaoLocal(codfilialSelecionadaPreco);

        if (produtosNota2.isEmpty()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Reports a failed price fetch with a Voltar action that leaves the screen through
     * onBackPressed, so the caller gets the current retorno. It also hides the overlay.
     */
    public void ExibeDialog() {
        Snackbar snackbar = Snackbar.make(findViewById(R.id.prod), "Erro ao buscar preço de venda dos produtos", Snackbar.LENGTH_SHORT).setTextColor(Color.WHITE).setActionTextColor(Color.BLACK).setBackgroundTint(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
        params.setMargins(8, 8, 8, 8);
        snackbar.getView().setLayoutParams(params);
        snackbar.setAction("Voltar", new MyUndoListenerVoltar());
        snackbar.show();
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
    }

    /**
     * Snackbar action that closes this screen.
     */
    public class MyUndoListenerVoltar implements View.OnClickListener {
        public void onClick(View v) {
            onBackPressed();
        }
    }

    /**
     * Receives every LoadProdutoNota reply and reads busca to find the stage. Stage 2 merges
     * competitor data, applies the curve filter, computes totals, builds the adapter and then
     * starts stage 3. Stage 3 only stores the curve settings.
     */
    @Override
    public void onLoadedProd(List<Produto_model> list) {
        // The overlay is hidden for every stage; a following stage shows it again when it starts.
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);

        // Mirrors the fetch path of onLoadedAtualizar: store the list, overlay local rows, then
        // fetch competitor prices.
        if (busca == 1) {
            produtosNota = list;
            verificaLocal();
            buscaPesquisa();
        } else if (busca == 2) {

            // An empty reply leaves the competitor fields untouched, but the list is still built
            // below.
            if (!list.isEmpty()) {
                tempesquisa = 1;
                // Matches by product and auxiliary code. It copies the date, the five competitor
                // prices, names and notes, and the lowest price; items without a competitor row
                // keep whatever they held.
                for (int i = 0; i < produtosNota.size(); i++) {
                    for (Produto_model pl : list) {
                        if (pl.getCodProd().equals(produtosNota.get(i).getCodProd()) && pl.getCodAuxiliar().equals(produtosNota.get(i).getCodAuxiliar())) {
                            produtosNota.get(i).setDtemissao(pl.getDtemissao());
                            produtosNota.get(i).setPrecoconcorrente_1(pl.getPrecoconcorrente_1());
                            produtosNota.get(i).setPrecoconcorrente_2(pl.getPrecoconcorrente_2());
                            produtosNota.get(i).setPrecoconcorrente_3(pl.getPrecoconcorrente_3());
                            produtosNota.get(i).setPrecoconcorrente_4(pl.getPrecoconcorrente_4());
                            produtosNota.get(i).setPrecoconcorrente_5(pl.getPrecoconcorrente_5());
                            produtosNota.get(i).setMenorvalor(pl.getMenorvalor());
                            produtosNota.get(i).setNomeconcorrente_1(pl.getNomeconcorrente_1());
                            produtosNota.get(i).setNomeconcorrente_2(pl.getNomeconcorrente_2());
                            produtosNota.get(i).setNomeconcorrente_3(pl.getNomeconcorrente_3());
                            produtosNota.get(i).setNomeconcorrente_4(pl.getNomeconcorrente_4());
                            produtosNota.get(i).setNomeconcorrente_5(pl.getNomeconcorrente_5());
                            produtosNota.get(i).setObservacaoconcorrente_1(pl.getObservacaoconcorrente_1());
                            produtosNota.get(i).setObservacaoconcorrente_2(pl.getObservacaoconcorrente_2());
                            produtosNota.get(i).setObservacaoconcorrente_3(pl.getObservacaoconcorrente_3());
                            produtosNota.get(i).setObservacaoconcorrente_4(pl.getObservacaoconcorrente_4());
                            produtosNota.get(i).setObservacaoconcorrente_5(pl.getObservacaoconcorrente_5());
                        }
                    }
                }
            }
            // With a curve from the caller the list is narrowed by the checked curve chips.
            // Otherwise produtosFiltro becomes the same list object as produtosNota.
            if (!curva.equals("")) {
                produtosFiltro = filtrarCurva(produtosNota,validarCurvaSelecionada());
            }else {
                produtosFiltro = produtosNota;
            }


            calculoTotais(produtosFiltro);

            // The adapter receives the content view, window, shown list, curve settings, recycler
            // and branch, plus a callback. In the callback, indicadorVariavel selects the action
            // (0 price edit, 1 ideal margin, 2 product details, 3 selection toggle), i is the
            // shown position and s carries the typed value.
            adapter = new RecycleAdapterPrecificacao_itens(getWindow().getDecorView().findViewById(android.R.id.content), this, getWindow(), produtosFiltro, listCurva, rv_nota, codfilialSelecionadaPreco,
                    (view, i, produto_model, s, indicadorVariavel) -> {
                        // Price edit. Every item of produtosNota is visited, and one item can pass
                        // both the family check and the product-code check below, so it may be
                        // written twice.
                        if (indicadorVariavel == 0) {
                            Produto_model pf = new Produto_model();
                            produto_model.setCodfilial(codfilialSelecionadaPreco);

                            for (int ii = 0; ii < produtosNota.size(); ii++) {
                                // Every item is stamped with the working branch, because the local
                                // lookups and inserts below read the branch from the item.
                                produtosNota.get(ii).setCodfilial(codfilialSelecionadaPreco);
                                // The item that is the edited product takes its new sale price and
                                // cost.
                                if (produto_model.getCodProd().equals(produtosNota.get(ii).getCodProd()) && produto_model.getCodAuxiliar().equals(produtosNota.get(ii).getCodAuxiliar())) {
                                    produtosNota.get(ii).setPvenda(produto_model.getPvenda());
                                    produtosNota.get(ii).setCusto(produto_model.getCusto());
                                }

                                // Family replication. Items with the same CodProdPrincipal get the
                                // typed unit price times their own quantity: s "2.50" and qt "12"
                                // give 30.00. Both s and qt must parse as Java doubles, so a
                                // decimal comma throws here.
                                if (produto_model.getCodProdPrincipal() != null) {
                                    if (produto_model.getCodProdPrincipal().equals(produtosNota.get(ii).getCodProdPrincipal())) {

                                        String qt = produtosNota.get(ii).getqt();
                                        double ptab = Double.parseDouble(s) * Double.parseDouble(qt);

                                        // When the edited product accepts replicated prices, the
                                        // scaled price becomes the item's table price and is
                                        // written locally. A non-null auxiliary code in the lookup
                                        // result means a local row exists and is updated;
                                        // otherwise a row is inserted.
                                        if (produto_model.getAceitaprecoreplicado().equals("S")) {
                                            produtosNota.get(ii).setPtabela(mascaras.arredondamentoComPontoDuasCasasString(ptab));
                                            Produto_model pp = produto_dao.VerificaProdutoLocal(produtosNota.get(ii).getCodfilial(), produtosNota.get(ii).getCodAuxiliar());
                                            if (pp.getCodAuxiliar() != null) {
                                                if (produto_dao.atualizarProduto(mascaras.arredondamentoComPontoDuasCasasString(ptab), produtosNota.get(ii).getCodProd(), codfilialSelecionadaPreco, produtosNota.get(ii).getCodAuxiliar(), "S", produtosNota.get(ii).getCusto(), produtosNota.get(ii).getPvenda())) {
                                                    produtosNota.get(ii).setPtabela(mascaras.arredondamentoComPontoDuasCasasString(ptab));
                                                } else {
                                                    mensagem("Erro ao atualizar produto");
                                                }
                                            } else {
                                                if (produto_dao.insereProduto(mascaras.arredondamentoComPontoDuasCasasString(ptab), produtosNota.get(ii))) {
                                                    produtosNota.get(ii).setPtabela(mascaras.arredondamentoComPontoDuasCasasString(ptab));
                                                } else {
                                                    mensagem("Erro ao inserir produto");
                                                }
                                            }
                                        } else {
                                            // Without replication only the edited product is
                                            // stored, at the typed price s. A new local row is
                                            // inserted only when s differs from its current
                                            // pvenda, so retyping the same price writes nothing.
                                            produto_model.setCodfilial(codfilialSelecionadaPreco);
                                            pf = new Produto_model();
                                            pf = produto_dao.VerificaProdutoLocal(produto_model.getCodfilial(), produto_model.getCodAuxiliar());
                                            if (pf.getCodAuxiliar() != null) {
                                                if (produto_dao.atualizarProduto(s, produto_model.getCodProd(), codfilialSelecionadaPreco, produto_model.getCodAuxiliar(), "S", produto_model.getCusto(), produto_model.getPvenda())) {
                                                    produtosNota.get(ii).setPvenda(s);
                                                } else {
                                                    mensagem("Erro ao atualizar produto");
                                                }
                                            } else {
                                                if (!s.equals(produto_model.getPvenda())) {
                                                    if (produto_dao.insereProduto(mascaras.arredondamentoComPontoDuasCasasString(ptab), produto_model)) {
                                                        produtosNota.get(ii).setPtabela(mascaras.arredondamentoComPontoDuasCasasString(ptab));
                                                    } else {
                                                        mensagem("Erro ao atualizar produto");
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }

                                // Items with the same product code, such as other packings with a
                                // different auxiliary code, follow the same rules, with the price
                                // scaled by each item's own quantity.
                                if (produto_model.getCodProd().equals(produtosNota.get(ii).getCodProd())) {
                                    String qt = produtosNota.get(ii).getqt();
                                    double ptab = Double.parseDouble(s) * Double.parseDouble(qt);

                                    if (produto_model.getAceitaprecoreplicado().equals("S")) {
                                        produtosNota.get(ii).setPtabela(mascaras.arredondamentoComPontoDuasCasasString(ptab));
                                        pf = new Produto_model();
                                        pf = produto_dao.VerificaProdutoLocal(produtosNota.get(ii).getCodfilial(), produtosNota.get(ii).getCodAuxiliar());
                                        if (pf.getCodAuxiliar() != null) {
                                            if (produto_dao.atualizarProduto(mascaras.arredondamentoComPontoDuasCasasString(ptab), produtosNota.get(ii).getCodProd(), codfilialSelecionadaPreco, produtosNota.get(ii).getCodAuxiliar(), "S", produto_model.getCusto(), produto_model.getPvenda())) {
                                                produtosNota.get(ii).setPtabela(mascaras.arredondamentoComPontoDuasCasasString(ptab));
                                            } else {
                                                mensagem("Erro ao atualizar produto");
                                            }
                                        } else {
                                            // A new row is inserted only when the scaled price
                                            // differs from the item's current pvenda.
                                            if (!mascaras.arredondamentoComPontoDuasCasasString(ptab).equals(produtosNota.get(ii).getPvenda())) {
                                                if (produto_dao.insereProduto(mascaras.arredondamentoComPontoDuasCasasString(ptab), produtosNota.get(ii))) {
                                                    produtosNota.get(ii).setPtabela(mascaras.arredondamentoComPontoDuasCasasString(ptab));
                                                } else {
                                                    mensagem("Erro ao atualizar produto");
                                                }
                                            }
                                        }
                                    } else {
                                        // With replication off, the update or insert targets the
                                        // edited product's own codes, not the visited item's.
                                        produto_model.setCodfilial(codfilialSelecionadaPreco);
                                        pf = new Produto_model();
                                        pf = produto_dao.VerificaProdutoLocal(produto_model.getCodfilial(), produto_model.getCodAuxiliar());
                                        if (pf.getCodAuxiliar() != null) {
                                            if (produto_dao.atualizarProduto(s, produto_model.getCodProd(), codfilialSelecionadaPreco, produto_model.getCodAuxiliar(), "S", produto_model.getCusto(), produto_model.getPvenda())) {
                                                produtosNota.get(ii).setPvenda(s);
                                            } else {
                                                mensagem("Erro ao atualizar produto");
                                            }
                                        } else {
                                            if (!s.equals(produto_model.getPvenda())) {
                                                if (produto_dao.insereProduto(mascaras.arredondamentoComPontoDuasCasasString(ptab), produto_model)) {
                                                    produtosNota.get(ii).setPtabela(mascaras.arredondamentoComPontoDuasCasasString(ptab));
                                                } else {
                                                    mensagem("Erro ao atualizar produto");
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            // Syncs the table prices and Dif_f1 into the shown list, then
                            // refreshes the totals bar.
                            verificaFiltrosAtivos();
                            calculoTotais(produtosFiltro);
                        } else if (indicadorVariavel == 1) {//Margem ideal
                            // i is the shown position; the dialog writes the result back into
                            // produtosFiltro at that index.
                            exibeMargemIdeal(produto_model, i);
                        } else if (indicadorVariavel == 2) {//Exibe Informações
                            // Hides the keyboard first so it does not cover the details dialog.
                            hideSoftKeyboard(Precificacao_Pricing.this, view);
                            exibeInformacoesProd(produto_model);
                        } else if (indicadorVariavel == 3) {
                            if (produto_model.getSelecionado().equals("S")) {
                                Produto_model pf = new Produto_model();
                                produto_model.setCodfilial(codfilialSelecionadaPreco);
                                pf = produto_dao.VerificaProdutoLocal(produto_model.getCodfilial(), produto_model.getCodAuxiliar());

                                String qt = produto_model.getqt();
                                double ptab = Double.parseDouble(s) * Double.parseDouble(qt);
                                if (pf.getCodAuxiliar() != null) {
                                    // After an update the scaled price goes into pvenda of the
                                    // shown item; after an insert it goes into ptabela.
                                    if (produto_dao.atualizarProduto(mascaras.arredondamentoComPontoDuasCasasString(ptab), produto_model.getCodProd(), codfilialSelecionadaPreco, produto_model.getCodAuxiliar(), "S", produto_model.getCusto(), produto_model.getPvenda())) {
                                        produtosFiltro.get(i).setPvenda(mascaras.arredondamentoComPontoDuasCasasString(ptab));
                                    } else {
                                        mensagem("Erro ao atualizar produto");
                                    }
                                } else {
                                    if (produto_dao.insereProduto(mascaras.arredondamentoComPontoDuasCasasString(ptab), produto_model)) {
                                        produtosFiltro.get(i).setPtabela(mascaras.arredondamentoComPontoDuasCasasString(ptab));
                                    } else {
                                        mensagem("Erro ao atualizar produto");
                                    }
                                }
                            } else {
                                if (produto_dao.atualizarProduto(s, produto_model.getCodProd(), codfilialSelecionadaPreco, produto_model.getCodAuxiliar(), "N", produto_model.getCusto(), produto_model.getPvenda())) {
                                    produtosFiltro.get(i).setPvenda(s);
                                } else {
                                    mensagem("Erro ao atualizar produto");
                                }
                            }
                            // Totals are refreshed after every toggle, whether or not the write
                            // succeeded.
                            calculoTotais(produtosFiltro);
                        }
                    });
            // The adapter exists from here on. The curve fetch starts only after this, so
            // listCurva fills after the list is shown.
            rv_nota.setAdapter(adapter);
            buscaCurva();
        } else if (busca == 3) {
            // Stores the curve settings that exibeConfiguracao reads and atualizarCurva sends
            // back.
            listCurva = list;
        }
    }


    /**
     * Sums Dif_f1 per product into losses (below zero) and gains (zero or above), both as a plain
     * sum and weighted by VOLUME_F1, then writes the four totals. Dif_f1 "-2.5" with volume "10"
     * and "1.5" with volume "4" give losses of -2.5 and -25 and gains of 1.5 and 6. A Dif_f1 that
     * fails to parse counts as 0, but the volume is parsed with no guard. It returns true in every
     * case.
     */
    public boolean calculoTotais(List<Produto_model> list) {
        double porcentagem = 0.0;
        double porcentagemganho = 0.0;
        double financeiro = 0.0;
        double financeiroganho = 0.0;

        for (Produto_model mg : list) {
            double value = 0.0;
            String vl = mg.getDif_f1();
            String vlqt = mg.getVOLUME_F1();
            try {
                value = Double.parseDouble(vl);
            } catch (Exception e) {

            }

            if (value < 0) { //Perda
                financeiro += Double.parseDouble(vlqt) * value;
                porcentagem += value;
            } else { //Ganho
                financeiroganho += Double.parseDouble(vlqt) * value;
                porcentagemganho += value;
            }
        }

        txtmargemperda.setText(mascaras.arredondamentoComPontoDuasCasasString(porcentagem));
        txtmargemganho.setText(mascaras.arredondamentoComPontoDuasCasasString(porcentagemganho));
        txtmargemperdav.setText(mascaras.arredondamentoComPontoDuasCasasString(financeiro));
        txtmargemganhov.setText(mascaras.arredondamentoComPontoDuasCasasString(financeiroganho));
        return true;
    }

    /**
     * Writes one product's table price to the local table for the working branch with flag "N": an
     * update when a local row exists, an insert otherwise. It then mirrors the price into
     * produtosFiltro at i2 (pvenda after an update, ptabela after an insert), so i2 must be the
     * product's index there. LoadAtualizarProdutosdb calls it from its background thread.
     */
    public void salvarProdutoLocal(Produto_model produto_model, int i2) {
        Produto_model pf = new Produto_model();
        produto_model.setCodfilial(codfilialSelecionadaPreco);
        pf = produto_dao.VerificaProdutoLocal(produto_model.getCodfilial(), produto_model.getCodAuxiliar());
        if (pf.getCodAuxiliar() != null) {
            if (produto_dao.atualizarProduto(produto_model.getPtabela(), produto_model.getCodProd(), codfilialSelecionadaPreco, produto_model.getCodAuxiliar(), "N", produto_model.getCusto(), produto_model.getPvenda())) {
                produtosFiltro.get(i2).setPvenda(produto_model.getPtabela());
            } else {
                mensagem("Erro ao atualizar produto");
            }
        } else {
            if (produto_dao.insereProduto(produto_model.getPtabela(), produto_model)) {
                produtosFiltro.get(i2).setPtabela(produto_model.getPtabela());
            } else {
                mensagem("Erro ao atualizar produto");
            }
        }
    }

    /**
     * Retry action that restarts the whole load chain from the data fetch.
     */
    public class tentarNovamente implements View.OnClickListener {
        public void onClick(View v) {
            buscaDados();
        }
    }

    /**
     * Any LoadProdutoNota failure, whether for competitor prices or curve settings, hides the
     * overlay and offers a retry that starts again from buscaDados. The snackbar stays until it is
     * acted on or dismissed.
     */
    @Override
    public void onErrorProd() {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        Snackbar snackbar = Snackbar.make(findViewById(R.id.coordprecificacao), "Sem conexão com o servidor !", Snackbar.LENGTH_INDEFINITE).setTextColor(Color.WHITE).setActionTextColor(Color.BLACK).setBackgroundTint(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
        params.setMargins(8, 8, 8, 8);
        snackbar.getView().setLayoutParams(params);
        snackbar.setAction("Tentar novamente", new tentarNovamente());
        snackbar.show();
    }

    /**
     * Routes AtualizarDadosProduto replies by atualizacao. The price-update methods set only
     * busca, so their replies follow whatever value atualizacao last held.
     */
    @Override
    public void onLoadedAtualizar(List<Produto_model> list) {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        if (atualizacao == 1) {
            // Reloads after a curve save only when busca is not 3. Once the startup chain reaches
            // buscaCurva, busca stays 3 until another request changes it.
            if (busca != 3) {
                buscaDados();
            }
        } else if (atualizacao == 2) {
            atualizarAdapter();
        } else if (atualizacao == 3) {
            String tt = "";
            // For 42 items with tipoPesquisa 1 the label reads "Pesquisa por cadastro | Quant.
            // Itens: 42".
            tt = "| Quant. Itens: " + list.size();

            switch (tipoPesquisa) {
                case 1:
                    txttipopesquisa.setText("Pesquisa por cadastro " + tt);
                    break;
                case 2:
                    txttipopesquisa.setText("Pesquisa por Data de entrada " + tt);
                    break;
                case 3:
                    txttipopesquisa.setText("Pesquisa por alteração de custo " + tt);
                    break;
            }

            // The fresh list replaces produtosNota, and local saved prices are overlaid before
            // competitor data is requested.
            produtosNota = list;
            verificaLocal();
            buscaPesquisa();
        }
    }

    /**
     * Reports a failed update by type. Only the failed data fetch gets an indefinite snackbar with
     * a retry.
     */
    @Override
    public void onErrorAtualizar() {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        if (atualizacao == 1) {
            mensagem("Erro ao atualizar curva, tente novamente");
        } else if (atualizacao == 2) {
            mensagem("Erro ao atualizar margem ideal, tente novamente");
        } else if (atualizacao == 3) {
            Snackbar snackbar = Snackbar.make(findViewById(R.id.coordprecificacao), "Sem conexão com o servidor !", Snackbar.LENGTH_INDEFINITE).setTextColor(Color.WHITE).setActionTextColor(Color.BLACK).setBackgroundTint(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
            params.setMargins(8, 8, 8, 8);
            snackbar.getView().setLayoutParams(params);
            snackbar.setAction("Tentar novamente", new tentarNovamente());
            snackbar.show();
        }
    }

    /**
     * Opens a chooser listing the given rows, one per distinct classification value. Mode i (1
     * department, 2 section, 3 category) goes to the chooser adapter and also picks the filter
     * applied on save.
     */
    private void exibeDialogClassificacao(List<Produto_model> list_class, int i) {
        dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_pricing_classif);
        dialog.setTitle("Alteração de Preço:");
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        ImageButton b_fechar = (ImageButton) dialog.findViewById(R.id.b_fechar);
        Button b_salvar = (Button) dialog.findViewById(R.id.b_salvar4);

        RecyclerView list_secao = (RecyclerView) dialog.findViewById(R.id.list_secao);
        list_secao.setLayoutManager(new GridLayoutManager(this, 1));
        list_secao.setItemAnimator(new DefaultItemAnimator());
        list_secao.setBackgroundColor(5);
        RecycleAdapterPricingClassif adapterClassif = new RecycleAdapterPricingClassif(this, list_class, i);
        list_secao.setAdapter(adapterClassif);

        b_salvar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Shows the active-filter bar; limparFiltro hides it again.
                layout_pesquisa.setVisibility(View.VISIBLE);

                // The chooser returns the selected names as one comma-separated string. Each
                // filter works on produtosFiltro and recomputes the totals for the rows it keeps.
                // The adapter must exist, which holds once the list has loaded.
                switch (i) {
                    case 1:
                        adapter.setfilter(filtrarDepartamento(produtosFiltro, adapterClassif.getItensSelecionados2(1)));
                        break;
                    case 2:
                        adapter.setfilter(filtrarSecao(produtosFiltro, adapterClassif.getItensSelecionados2(2)));
                        break;
                    case 3:
                        adapter.setfilter(filtrarCategoria(produtosFiltro, adapterClassif.getItensSelecionados2(3)));
                        break;
                }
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
     * Rebuilds produtosFiltro from the full produtosNota using the checked curve chips, recomputes
     * the totals and shows the result. Text and classification filters are not reapplied.
     */
    public void preparaFiltro() {

        inAnimation = new AlphaAnimation(0f, 1f);
        inAnimation.setDuration(200);
        progressBarHolder.setAnimation(inAnimation);
        progressBarHolder.setVisibility(View.VISIBLE);
        textProgress.setText("Calculando Margens, aguarde!");

        produtosFiltro = filtrarCurva(produtosNota,validarCurvaSelecionada());

        // calculoTotais returns true in every case, so the overlay is hidden here every time.
        if (calculoTotais(produtosFiltro)){
            progressBarHolder.setAnimation(outAnimation);
            progressBarHolder.setVisibility(View.GONE);
        }

        if (adapter != null) {
            adapter.setfilter(produtosFiltro);
        }
    }

    /**
     * Keeps products whose class contains any of the comma-separated letters, which are uppercased
     * first; a product matching two letters is added once per letter. An empty curva splits to one
     * empty string, which every class contains, so all products pass.
     */
    private List<Produto_model> filtrarCurva(List<Produto_model> produtoLIST, String curva) {
        String[] filtro_curva = curva.toUpperCase().split(Pattern.quote(","));

        List<Produto_model> curvaBC = new ArrayList<>();
        for (Produto_model produto : produtoLIST) {
            for (String curvavalor : filtro_curva) {

                boolean sStatus = produto.getClasse().contains(curvavalor);
                if (sStatus) {
                    curvaBC.add(produto);
                }
            }
        }
        return curvaBC;
    }

    /**
     * Keeps products whose department contains any selected name. The names are uppercased but the
     * department is not, so the department matches only as stored. A product matching two names
     * appears twice, and the totals are recomputed for the result.
     */
    private List<Produto_model> filtrarDepartamento(List<Produto_model> produtoLIST, String departamento) {
        String[] filtro_dptos = departamento.toUpperCase().split(Pattern.quote(","));

        List<Produto_model> deptos = new ArrayList<>();
        for (Produto_model produto : produtoLIST) {
            for (String depto : filtro_dptos) {

                boolean sStatus = produto.getDepartamento().contains(depto);
                if (sStatus) {
                    deptos.add(produto);
                }
            }
        }
         calculoTotais(deptos);
        return deptos;
    }

    /**
     * Same rules as filtrarDepartamento, applied to the section.
     */
    private List<Produto_model> filtrarSecao(List<Produto_model> produtoLIST, String secao) {
        String[] filtro_dptos = secao.toUpperCase().split(Pattern.quote(","));

        List<Produto_model> secoes = new ArrayList<>();
        for (Produto_model produto : produtoLIST) {
            for (String depto : filtro_dptos) {

                boolean sStatus = produto.getSecao().contains(depto);
                if (sStatus) {
                    secoes.add(produto);
                }
            }
        }
         calculoTotais(secoes);
        return secoes;
    }

    /**
     * Same rules as filtrarDepartamento, applied to the category.
     */
    private List<Produto_model> filtrarCategoria(List<Produto_model> produtoLIST, String categorias) {
        String[] filtro_dptos = categorias.toUpperCase().split(Pattern.quote(","));

        List<Produto_model> categoria = new ArrayList<>();
        for (Produto_model produto : produtoLIST) {
            for (String depto : filtro_dptos) {

                boolean sStatus = produto.getCategoria().contains(depto);
                if (sStatus) {
                    categoria.add(produto);
                }
            }
        }
         calculoTotais(categoria);
        return categoria;
    }

    /**
     * Sets the filter label and keeps products with Dif_f1 above zero for tipo 0, or below zero
     * for any other tipo. Zero values, and values that fail to parse and are read as 0, are
     * dropped either way.
     */
    private List<Produto_model> filtrarValores(List<Produto_model> produtoLIST, int tipo) {
        List<Produto_model> filtroValor = new ArrayList<>();
        if (tipo == 1) {
            txtfiltro.setText("Filtro negativos ativado");
        } else {
            txtfiltro.setText("Filtro positivos ativado");
        }

        for (Produto_model produto : produtoLIST) {
            String dif_f1 = produto.getDif_f1();
            double value = 0.0;
            try {
                value = Double.parseDouble(dif_f1);
            } catch (Exception e) {

            }

            if (tipo == 0) { //Maior que
                if (value > 0) {
                    filtroValor.add(produto);
                }
            } else {    //menor que

                if (value < 0) {
                    filtroValor.add(produto);
                }
            }


        }

        return filtroValor;
    }

    String curvaSelecionada;

    /**
     * Returns a single letter. The checks run from A to D and each overwrites the last, so with B
     * and D checked the result is "D". With none checked it is "", which filtrarCurva treats as no
     * filter.
     */
    public String validarCurvaSelecionada() {
        curvaSelecionada = "";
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
     * Serializes the given list and sends it through AtualizarDadosProduto, with busca set to 5.
     * The reply goes to onLoadedAtualizar, which branches on atualizacao, not busca.
     */
    public void atualizaPreco(List<Produto_model> produtoLIST) {
        busca = 5;
        Gson gs = new Gson();
        String strJson = gs.toJson(produtoLIST);

        // The catch only sees failures raised while the task is being set up and started on this
        // thread. Errors during the request come back through the listener callbacks.
        try {
            inAnimation = new AlphaAnimation(0f, 1f);
            inAnimation.setDuration(200);
            progressBarHolder.setAnimation(inAnimation);
            progressBarHolder.setVisibility(View.VISIBLE);
            textProgress.setText("Atualizando preço, aguarde !");
            AtualizarDadosProduto atualizarDadosProduto = new AtualizarDadosProduto(this, " ");
            atualizarDadosProduto.execute(strJson);
        } catch (Exception e) {
            Snackbar snackbar = Snackbar.make(findViewById(R.id.coordprecificacao), "Sem conexão com o servidor !", Snackbar.LENGTH_SHORT).setTextColor(Color.WHITE).setActionTextColor(Color.BLACK).setBackgroundTint(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
            params.setMargins(8, 8, 8, 8);
            snackbar.getView().setLayoutParams(params);
            snackbar.show();
        }
    }

    /**
     * Sends produtosAtualizar the same way as atualizaPreco, with busca set to 4. The reply is
     * routed by atualizacao as well.
     */
    public void atualizaPrecoFamilia() {
        busca = 4;
        Gson gs = new Gson();
        String strJson = gs.toJson(produtosAtualizar);

        try {
            inAnimation = new AlphaAnimation(0f, 1f);
            inAnimation.setDuration(200);
            progressBarHolder.setAnimation(inAnimation);
            progressBarHolder.setVisibility(View.VISIBLE);
            textProgress.setText("Atualizando preço da Família, aguarde !");
            AtualizarDadosProduto atualizarDadosProduto = new AtualizarDadosProduto(this, " ");
            atualizarDadosProduto.execute(strJson);
        } catch (Exception e) {
            Snackbar snackbar = Snackbar.make(findViewById(R.id.coordprecificacao), "Sem conexão com o servidor !", Snackbar.LENGTH_SHORT).setTextColor(Color.WHITE).setActionTextColor(Color.BLACK).setBackgroundTint(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
            params.setMargins(8, 8, 8, 8);
            snackbar.getView().setLayoutParams(params);
            snackbar.show();
        }
    }

    /**
     * Shows the branch chip for each code in the comma-separated filiais, with spaces removed, so
     * "1, 3" shows chips 1 and 3. Codes outside 1 to 8 are ignored, and the method returns false
     * in every case.
     */
    public boolean verificaFilialPreco(String filiais) {
        String[] filialUser = filiais.replaceAll(" ", "").split(Pattern.quote(","));
        for (String filial : filialUser) {

            if (filial.equals("1")) {
                chip_f1.setVisibility(View.VISIBLE);
            }
            if (filial.equals("2")) {
                chip_f2.setVisibility(View.VISIBLE);
            }
            if (filial.equals("3")) {
                chip_f3.setVisibility(View.VISIBLE);
            }
            if (filial.equals("4")) {
                chip_f4.setVisibility(View.VISIBLE);
            }
            if (filial.equals("5")) {
                chip_f5.setVisibility(View.VISIBLE);
            }
            if (filial.equals("6")) {
                chip_f6.setVisibility(View.VISIBLE);
            }
            if (filial.equals("7")) {
                chip_f7.setVisibility(View.VISIBLE);
            }
            if (filial.equals("8")) {
                chip_f8.setVisibility(View.VISIBLE);
            }
        }
        return false;
    }

    /**
     * Same as verificaFilialPreco but for the ideal-margin dialog chips, and the list is split on
     * semicolons, so "1;3" shows chips 1 and 3. The chipd fields must already be bound by
     * exibeMargemIdeal.
     */
    public boolean verificaFilialPrecoDialog(String filiais) {
        String[] filialUser = filiais.replaceAll(" ", "").split(Pattern.quote(";"));
        for (String filial : filialUser) {

            if (filial.equals("1")) {
                chipd_f1.setVisibility(View.VISIBLE);
            }
            if (filial.equals("2")) {
                chipd_f2.setVisibility(View.VISIBLE);
            }
            if (filial.equals("3")) {
                chipd_f3.setVisibility(View.VISIBLE);
            }
            if (filial.equals("4")) {
                chipd_f4.setVisibility(View.VISIBLE);
            }
            if (filial.equals("5")) {
                chipd_f5.setVisibility(View.VISIBLE);
            }
            if (filial.equals("6")) {
                chipd_f6.setVisibility(View.VISIBLE);
            }
            if (filial.equals("7")) {
                chipd_f7.setVisibility(View.VISIBLE);
            }
            if (filial.equals("8")) {
                chipd_f8.setVisibility(View.VISIBLE);
            }
        }
        return false;
    }


    /**
     * Settings dialog for the curve thresholds, price rounding and minimum margin. The curve
     * fields are filled from listCurva, which is why the menu fetches the curve first when
     * listCurva is empty.
     */
    private void exibeConfiguracao() {

        Dialog dialog_conf = new Dialog(this);
        dialog_conf.setContentView(R.layout.dialog_precificacao_conf);
        dialog_conf.setTitle("Alteração de Preço:");
        dialog_conf.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        ImageButton b_fechar = (ImageButton) dialog_conf.findViewById(R.id.b_fechar);
        Button b_salvar = (Button) dialog_conf.findViewById(R.id.b_salvar);
        Button bt_excluir = (Button) dialog_conf.findViewById(R.id.bt_excluir);
        EditText arredonda_1 = (EditText) dialog_conf.findViewById(R.id.txt_arred1);
        EditText arredonda_2 = (EditText) dialog_conf.findViewById(R.id.txt_arred2);

        EditText txt_curva_a = (EditText) dialog_conf.findViewById(R.id.txt_curva_a);
        EditText txt_curva_b = (EditText) dialog_conf.findViewById(R.id.txt_curva_b);
        EditText txt_curva_c = (EditText) dialog_conf.findViewById(R.id.txt_curva_c);
        EditText txt_curva_d = (EditText) dialog_conf.findViewById(R.id.txt_curva_d);

        // Entries are matched by their getDescricaoecf letter. A letter missing from listCurva
        // leaves its field empty, and an empty field blocks saving below.
        for (Produto_model pm : listCurva) {
            switch (pm.getDescricaoecf()) {
                case "A":
                    txt_curva_a.setText(pm.getClasse());
                    break;
                case "B":
                    txt_curva_b.setText(pm.getClasse());
                    break;
                case "C":
                    txt_curva_c.setText(pm.getClasse());
                    break;
                case "D":
                    txt_curva_d.setText(pm.getClasse());
                    break;
            }
        }

        SwitchMaterial sw_arredondar = (SwitchMaterial) dialog_conf.findViewById(R.id.sw_arredondar);
        SwitchMaterial sw_margem_min = (SwitchMaterial) dialog_conf.findViewById(R.id.sw_margem_min);

        // The rounding fields can be edited only while the rounding switch is on.
        if (permissoes.ValidarArredondamento()) {
            sw_arredondar.setChecked(TRUE);
            arredonda_1.setEnabled(true);
            arredonda_2.setEnabled(true);
        } else {
            sw_arredondar.setChecked(false);
            arredonda_1.setEnabled(false);
            arredonda_2.setEnabled(false);
        }

        arredonda_1.setText(permissoes.getArredonda_1());
        arredonda_2.setText(permissoes.getArredonda_2());

        // The minimum-margin switch is checked only for "S"; otherwise it keeps the layout's
        // state.
        if (permissoes.getMargem_min().equals("S")) {
            sw_margem_min.setChecked(TRUE);
        }


        // Keeps the rounding fields enabled in step with the switch while the dialog is open.
        sw_arredondar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sw_arredondar.isChecked()) {
                    arredonda_1.setEnabled(true);
                    arredonda_2.setEnabled(true);
                } else {
                    arredonda_1.setEnabled(false);
                    arredonda_2.setEnabled(false);
                }
            }
        });


        b_fechar.setOnClickListener(v -> dialog_conf.dismiss());

        // Deletes the local pricing table, then clears the filters and reloads, so verificaLocal
        // finds no saved prices. On failure the dialog stays open and shows an error.
        bt_excluir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                banco = new DatabaseHelper(Precificacao_Pricing.this);
                db = banco.getWritableDatabase();
                if (banco.deletarDadosPrecificacao(db)) {
                    dialog_conf.dismiss();
                    mensagem("Tabela de precificação excluída");
                    limparFiltro();
                    buscaDados();
                } else {
                    mensagemDialog("Erro ao excluir tabela.", dialog_conf);
                }
            }
        });

        b_salvar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // All four curve values are required. The first empty field gets focus and a
                // message, and nothing is saved.
                if (txt_curva_a.getText().toString().equals("")) {
                    txt_curva_a.requestFocus();
                    mensagemDialog("Informe a curva A", dialog_conf);
                } else if (txt_curva_b.getText().toString().equals("")) {
                    txt_curva_b.requestFocus();
                    mensagemDialog("Informe a curva B", dialog_conf);
                } else if (txt_curva_c.getText().toString().equals("")) {
                    txt_curva_c.requestFocus();
                    mensagemDialog("Informe a curva C", dialog_conf);
                } else if (txt_curva_d.getText().toString().equals("")) {
                    txt_curva_d.requestFocus();
                    mensagemDialog("Informe a curva D", dialog_conf);
                } else {
                    // listCurva is changed in memory before the rounding checks. A failed rounding
                    // check keeps these values here even though atualizarCurva is not called.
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
                    // With rounding on, both rounding values are required. On success the curve is
                    // posted, the rounding flag is saved with both values and the dialog closes.
                    if (sw_arredondar.isChecked()) {
                        if (arredonda_1.getText().toString().equals("")) {
                            mensagemDialog("É necessário informar o valor arredondado 1.", dialog_conf);
                            arredonda_1.requestFocus();
                        } else if (arredonda_2.getText().toString().equals("")) {
                            mensagemDialog("É necessário informar o valor arredondado 2.", dialog_conf);
                            arredonda_2.requestFocus();
                        } else {
                            atualizarCurva();
                            permissoes.setArredonda_preco("S");
                            permissoes.salvarArredondamento("S", arredonda_1.getText().toString(), arredonda_2.getText().toString());
                            dialog_conf.dismiss();
                        }
                    } else {
                        // With rounding off the curve is posted and "N" is saved, keeping whatever
                        // rounding values were typed.
                        atualizarCurva();
                        permissoes.setArredonda_preco("N");
                        permissoes.salvarArredondamento("N", arredonda_1.getText().toString(), arredonda_2.getText().toString());
                        dialog_conf.dismiss();
                    }
                    // The minimum margin is saved, and the settings are read again, in every case
                    // that passed the curve checks, including when a rounding check left the
                    // dialog open.
                    if (sw_margem_min.isChecked()) {
                        permissoes.salvarMargemmin("S");
                    } else {
                        permissoes.salvarMargemmin("N");
                    }

                    permissoes.permissoes(prefs);
                }
            }
        });
        dialog_conf.show();
    }

    /**
     * Bulk-margin dialog. The keyboard's Next or Done action and the save button run the same
     * steps: store the margin in margemInformada and start LoadAtualizarProdutosdb over
     * produtosFiltro.
     */
    private void exibeMargem() {   //APLICA UMA MARGEM A TODOS OS PRODUTOS FILTRADOS

        Dialog dialog_conf = new Dialog(this);
        dialog_conf.setContentView(R.layout.dialog_precificacao_margem);
        dialog_conf.setTitle("Alteração de Preço:");
        dialog_conf.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        ImageButton b_fechar = (ImageButton) dialog_conf.findViewById(R.id.b_fechar);
        Button b_salvar = (Button) dialog_conf.findViewById(R.id.b_salvar);
        EditText txt_margem = (EditText) dialog_conf.findViewById(R.id.txt_margem);
        txt_margem.clearFocus();
        txt_margem.requestFocus();
        txt_margem.setSelectAllOnFocus(true);

        b_fechar.setOnClickListener(v -> dialog_conf.dismiss());

        txt_margem.setOnEditorActionListener((v, actionId, event) -> {
            boolean handled = false;
            // The single "|" evaluates both comparisons, so either Next or Done saves. The handler
            // returns false, leaving the key action unconsumed.
            if (actionId == EditorInfo.IME_ACTION_NEXT | actionId == EditorInfo.IME_ACTION_DONE) {

                if (txt_margem.getText().toString().equals("")) {
                    mensagemDialog("É necessário informar a margem para continuar.", dialog_conf);
                } else {
                    dialog_conf.dismiss();
                    // The typed margin is converted by Mascaras into a double before the task
                    // reads the field.
                    margemInformada = mascaras.arredondamentoDComPontoDuasCasas(txt_margem.getText().toString());
                    textProgress.setText("Calculando valores, aguarde !");
                    inAnimation = new AlphaAnimation(0f, 1f);
                    inAnimation.setDuration(200);
                    progressBarHolderAtualizacao.setAnimation(inAnimation);
                    progressBarHolderAtualizacao.setVisibility(View.VISIBLE);
                    new LoadAtualizarProdutosdb().execute();
                }
            }
            return handled;
        });


        b_salvar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (txt_margem.getText().toString().equals("")) {
                    mensagemDialog("É necessário informar a margem para continuar.", dialog_conf);
                } else {
                    dialog_conf.dismiss();
                    margemInformada = mascaras.arredondamentoDComPontoDuasCasas(txt_margem.getText().toString());
                    textProgress.setText("Calculando valores, aguarde !");
                    inAnimation = new AlphaAnimation(0f, 1f);
                    inAnimation.setDuration(200);
                    progressBarHolderAtualizacao.setAnimation(inAnimation);
                    progressBarHolderAtualizacao.setVisibility(View.VISIBLE);
                    new LoadAtualizarProdutosdb().execute();
                }
            }
        });
        dialog_conf.show();
    }

    /**
     * Applies margemInformada to every product of produtosFiltro off the main thread and saves
     * each new table price locally. onPostExecute then refreshes the adapter and shows a
     * confirmation on the main thread.
     */
    private class LoadAtualizarProdutosdb extends AsyncTask<Void, Void, Void> {
        int posicao = 0;
        int tamanho = produtosFiltro.size();
        TextView txtView;

        @Override
        protected void onPreExecute() {
            runOnUiThread(() -> {
                textProgress.setText("Atualizando os produtos, aguarde !");
            });
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Reads the field when the task runs, so margemInformada must be set before execute.
            calculoMargem(produtosFiltro, margemInformada);
            return null;
        }

        /**
         * For each product with a last-entry cost, the unit price is cost / (1 - margin/100),
         * multiplied by the product's quantity and, when rounding is on, passed through
         * arredondaPreco. Cost 10 at margin 20 gives 12.50 per unit, and with qt 6 gives 75.00. A
         * cost of "0", a cost that fails to parse, or a non-positive result leaves the product
         * untouched.
         */
        public boolean calculoMargem(List<Produto_model> produto, double margem) {
            double psugestao = 0.0;
            runOnUiThread(() -> {
                textProgress.setText("Atualizando margens, aguarde.");
            });
            for (int i = 0; i < produto.size(); i++) {
                psugestao = 0.0;
                String valorultent = "";
                double custo = 0.0;
                valorultent = produto.get(i).getValorultent_f1();

                if (!valorultent.equals("0")) {

                    try {
                        custo = Double.parseDouble(valorultent);
                    } catch (Exception e) {
                    }

                    if (custo > 0) {
                        // dividendo is negative for margins below 100, so its negation is the
                        // positive divisor 1 - margin/100; a margin above 100 makes the quotient
                        // negative.
                        double dividendo = (margem / 100) - 1;

                        // preço sugerido = custo / (1 - margem / 100)
                        psugestao = mascaras.arredondamentoComPontoDuasCasasDouble((custo / -(dividendo)));
                    }
                    if (psugestao > 0) {
                        String ppsug_deci = "0";
                        if (permissoes.getArredonda_preco().equals("S")) {
                            // produto is produtosFiltro here, so index i addresses the same item
                            // in both. The quantity must parse as a double.
                            double ppsug = Double.parseDouble(produtosFiltro.get(i).getqt()) * psugestao;
                            ppsug_deci = mascaras.arredondamentoComPontoDuasCasasString(ppsug);
                            ppsug_deci = mascaras.arredondaPreco(ppsug_deci, permissoes.getArredonda_1(), permissoes.getArredonda_2());
                        } else {
                            double ppsug = Double.parseDouble(produtosFiltro.get(i).getqt()) * psugestao;
                            ppsug_deci = mascaras.arredondamentoComPontoDuasCasasString(ppsug);
                        }
                        produtosFiltro.get(i).setPtabela(ppsug_deci);
                        // The counter shows the zero-based index, so the first item reads 0 out of
                        // the list size.
                        String msg = "Atualizando o item " + i + "/" + produtosFiltro.size() + ", aguarde !";
                        runOnUiThread(() -> {
                            textProgress.setText(msg);
                        });
                        // Each priced item is written locally at once, so an interruption keeps
                        // the items already saved.
                        salvarProdutoLocal(produtosFiltro.get(i), i);
                    }
                }
            }

            return true;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Runs on the main thread after all items are done: hides the overlay, pushes
            // produtosFiltro to the adapter and shows a snackbar with a larger bottom margin.
            progressBarHolderAtualizacao.setAnimation(outAnimation);
            progressBarHolderAtualizacao.setVisibility(View.GONE);

            atualizarAdapter();

            Snackbar snackbar = Snackbar.make(findViewById(R.id.coordprecificacao), "valores atualizados.", Snackbar.LENGTH_LONG).setTextColor(Color.parseColor("#FFFFFF")).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
            params.setMargins(8, 8, 8, 72);
            snackbar.getView().setLayoutParams(params);
            snackbar.show();
        }
    }


    /**
     * Per-item margin dialog. It shows the branch chips with the working branch held on, then on
     * save computes the suggested price from the typed margin, updates the shown item and the
     * first produtosNota item with the same product code, and posts the margin with the chosen
     * branch list.
     */
    private void exibeMargemIdeal(Produto_model produto_model, int pos) {   //ALTERAÇÃO DE MARGEM POR ITENS

        Dialog dialog_conf = new Dialog(this);
        dialog_conf.setContentView(R.layout.dialog_precificacao_margem);
        dialog_conf.setTitle("Alteração de Preço:");
        dialog_conf.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        ImageButton b_fechar = (ImageButton) dialog_conf.findViewById(R.id.b_fechar);
        Button b_salvar = (Button) dialog_conf.findViewById(R.id.b_salvar);
        EditText txt_margem = (EditText) dialog_conf.findViewById(R.id.txt_margem);
        final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(txt_margem, InputMethodManager.SHOW_IMPLICIT);
        // Accepts signed decimal numbers, so negative margins can be typed.
        txt_margem.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
        // Prefills the item's current margin, and select-all on focus lets typing replace it.
        txt_margem.setText(produto_model.getMargem());
        txt_margem.clearFocus();
        txt_margem.requestFocus();

        b_fechar.setOnClickListener(v -> dialog_conf.dismiss());

        chipGroupFilial = (ChipGroup) dialog_conf.findViewById(R.id.chipGroupFilial);
        chipd_f1 = (Chip) dialog_conf.findViewById(R.id.escolha1);
        chipd_f2 = (Chip) dialog_conf.findViewById(R.id.escolha2);
        chipd_f3 = (Chip) dialog_conf.findViewById(R.id.escolha3);
        chipd_f4 = (Chip) dialog_conf.findViewById(R.id.escolha4);
        chipd_f5 = (Chip) dialog_conf.findViewById(R.id.escolha5);
        chipd_f6 = (Chip) dialog_conf.findViewById(R.id.escolha6);
        chipd_f7 = (Chip) dialog_conf.findViewById(R.id.escolha7);
        chipd_f8 = (Chip) dialog_conf.findViewById(R.id.escolha8);
        SwitchMaterial sw_todas = (SwitchMaterial) dialog_conf.findViewById(R.id.sw_todas);

        chipGroupFilial.setVisibility(View.VISIBLE);
        sw_todas.setVisibility(View.VISIBLE);
        txt_margem.setSelectAllOnFocus(true);

        // Runs after the chipd fields are bound, because it checks the working branch's chip
        // through them.
        selecionarFiliais();

        // Switching "all" on checks every branch chip. Switching it off clears them and checks
        // only the working branch again.
        sw_todas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sw_todas.isChecked()) {
                    chipd_f1.setChecked(TRUE);
                    chipd_f2.setChecked(TRUE);
                    chipd_f3.setChecked(TRUE);
                    chipd_f4.setChecked(TRUE);
                    chipd_f5.setChecked(TRUE);
                    chipd_f6.setChecked(TRUE);
                    chipd_f7.setChecked(TRUE);
                    chipd_f8.setChecked(TRUE);
                } else {
                    chipGroupFilial.clearCheck();
                    selecionarFiliais();
                }
            }
        });

        // A chip toggles before its listener runs, so tapping the working branch's chip checks it
        // again and that branch cannot be left out. Other chips toggle freely.
        chipd_f1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (codfilialSelecionadaPreco.equals("1")) {
                    chipd_f1.setChecked(true);
                }
            }
        });
        chipd_f2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (codfilialSelecionadaPreco.equals("2")) {
                    chipd_f2.setChecked(true);
                }
            }
        });
        chipd_f3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (codfilialSelecionadaPreco.equals("3")) {
                    chipd_f3.setChecked(true);
                }
            }
        });
        chipd_f4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (codfilialSelecionadaPreco.equals("4")) {
                    chipd_f4.setChecked(true);
                }
            }
        });
        chipd_f5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (codfilialSelecionadaPreco.equals("5")) {
                    chipd_f5.setChecked(true);
                }
            }
        });
        chipd_f6.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (codfilialSelecionadaPreco.equals("6")) {
                    chipd_f6.setChecked(true);
                }
            }
        });
        chipd_f7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (codfilialSelecionadaPreco.equals("7")) {
                    chipd_f7.setChecked(true);
                }
            }
        });
        chipd_f8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (codfilialSelecionadaPreco.equals("8")) {
                    chipd_f8.setChecked(true);
                }
            }
        });


        txt_margem.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Either Next or Done saves; an empty field only shows a message.
                if (actionId == EditorInfo.IME_ACTION_NEXT | actionId == EditorInfo.IME_ACTION_DONE) {
                    if (txt_margem.getText().toString().equals("")) {
                        mensagemDialog("É necessário informar a margem para continuar.", dialog_conf);
                    } else {
                        // The margin text and the branch list go on the model before it is posted.
                        produto_model.setMargem(txt_margem.getText().toString());
                        // With chips 1 and 3 checked, codfilial becomes "0,1,3".
                        produto_model.setCodfilial(validarFiliaisSelecionadas());
                        dialog_conf.dismiss();

                        // Commas become dots, so "20,5" parses as 20.5.
                        String margem = txt_margem.getText().toString().replaceAll(",", ".");
                        String custo = produto_model.getValorultent_f1();
                        double dcusto = 0.0;
                        double dividendo = 0.0;
                        String psugest = "0";
                        // With rounding on, the price is cost / (1 - margin/100), so cost 8 at
                        // margin 20 gives 10.00, then arredondaPreco is applied. The result goes
                        // to the shown item and the posted model. A parse failure leaves psugest
                        // at "0".
                        if (permissoes.getArredonda_preco().equals("S")) {
                            try {
                                dcusto = Double.parseDouble(custo);
                                dividendo = -(Double.parseDouble(margem) / 100 - 1);
                                double vlVentaSugerido = dcusto / dividendo;
                                psugest = mascaras.arredondamentoComPontoDuasCasasString(vlVentaSugerido);
                                psugest = mascaras.arredondaPreco(String.valueOf(psugest), permissoes.getArredonda_1(), permissoes.getArredonda_2());
                                // a margem mínima é apenas consultada, sem alterar a sugestão
                                permissoes.getMargem_min().equals("S");
                            } catch (Exception e) {
                            }
                            produtosFiltro.get(pos).setPsugestao_f1(psugest);
                            produto_model.setPsugestao_f1(psugest);
                        } else {
                            // Without rounding the same price is computed but is not written to
                            // produtosFiltro at pos or to produto_model here; only the
                            // produtosNota write below receives it.
                            try {
                                dcusto = Double.parseDouble(produto_model.getValorultent_f1());
                                dividendo = -(Double.parseDouble(txt_margem.getText().toString().replaceAll(",", ".")) / 100 - 1);
                                double vlVentaSugerido = dcusto / dividendo;
                                psugest = mascaras.arredondamentoComPontoDuasCasasString(vlVentaSugerido);
                                // a margem mínima é apenas consultada, sem alterar a sugestão
                                permissoes.getMargem_min().equals("S");
                            } catch (Exception e) {
                            }
                        }
                        // The typed text is stored as the margin exactly as entered, comma
                        // included.
                        produtosFiltro.get(pos).setMargem(txt_margem.getText().toString());

                        // The break means only the first produtosNota item with this product code
                        // is updated, whatever its auxiliary code.
                        for (int i = 0; i < produtosNota.size(); i++) {
                            if (produtosNota.get(i).getCodProd().equals(produto_model.getCodProd())) {
                                produtosNota.get(i).setMargem(txt_margem.getText().toString());
                                produtosNota.get(i).setPsugestao_f1(psugest);
                                break;
                            }
                        }
                        // Posts the model; success refreshes the adapter from produtosFiltro.
                        atualizarMargemIdeal(produto_model);
                    }

                }
                return false;
            }
        });

        // The save button repeats the editor-action steps, including the rounding branch and the
        // produtosNota update.
        b_salvar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (txt_margem.getText().toString().equals("")) {
                    mensagemDialog("É necessário informar a margem para continuar.", dialog_conf);
                } else {
                    produto_model.setMargem(txt_margem.getText().toString());
                    produto_model.setCodfilial(validarFiliaisSelecionadas());
                    dialog_conf.dismiss();

                    String custo = produto_model.getValorultent_f1();
                    double dcusto = 0.0;
                    double dividendo = 0.0;
                    String psugest = "0";
                    if (permissoes.getArredonda_preco().equals("S")) {
                        try {
                            dcusto = Double.parseDouble(custo);
                            dividendo = -(Double.parseDouble(txt_margem.getText().toString().replaceAll(",", ".")) / 100 - 1);
                            double vlVentaSugerido = dcusto / dividendo;
                            psugest = mascaras.arredondamentoComPontoDuasCasasString(vlVentaSugerido);
                            psugest = mascaras.arredondaPreco(String.valueOf(psugest), permissoes.getArredonda_1(), permissoes.getArredonda_2());
                            // a margem mínima é apenas consultada, sem alterar a sugestão
                            permissoes.getMargem_min().equals("S");
                        } catch (Exception e) {
                        }
                        produtosFiltro.get(pos).setPsugestao_f1(psugest);
                        produto_model.setPsugestao_f1(psugest);
                    } else {
                        try {
                            dcusto = Double.parseDouble(produto_model.getValorultent_f1());
                            dividendo = -(Double.parseDouble(txt_margem.getText().toString().replaceAll(",", ".")) / 100 - 1);
                            double vlVentaSugerido = dcusto / dividendo;
                            psugest = mascaras.arredondamentoComPontoDuasCasasString(vlVentaSugerido);
                            // a margem mínima é apenas consultada, sem alterar a sugestão
                            permissoes.getMargem_min().equals("S");
                        } catch (Exception e) {
                        }
                    }
                    produtosFiltro.get(pos).setMargem(txt_margem.getText().toString());

                    for (int i = 0; i < produtosNota.size(); i++) {
                        if (produtosNota.get(i).getCodProd().equals(produto_model.getCodProd())) {
                            produtosNota.get(i).setMargem(txt_margem.getText().toString());
                            produtosNota.get(i).setPsugestao_f1(psugest);
                            break;
                        }
                    }
                    atualizarMargemIdeal(produto_model);
                }
            }
        });
        dialog_conf.show();
    }

    /**
     * Checks the dialog chip of the working branch and leaves the other chips as they are. A code
     * outside 1 to 8 checks nothing.
     */
    public void selecionarFiliais() {
        switch (codfilialSelecionadaPreco) {
            case "1":
                chipd_f1.setChecked(true);
                break;
            case "2":
                chipd_f2.setChecked(true);
                break;
            case "3":
                chipd_f3.setChecked(true);
                break;
            case "4":
                chipd_f4.setChecked(true);
                break;
            case "5":
                chipd_f5.setChecked(true);
                break;
            case "6":
                chipd_f6.setChecked(true);
                break;
            case "7":
                chipd_f7.setChecked(true);
                break;
            case "8":
                chipd_f8.setChecked(true);
                break;
        }
    }

    /**
     * Builds "0" followed by ",n" for each checked dialog chip, in order from 1 to 8. Chips 1 and
     * 3 give "0,1,3", and no checked chip gives "0". The value is stored in filiaisAlteracao as
     * well as returned.
     */
    public String validarFiliaisSelecionadas() {
        filiaisAlteracao = "0";
        if (chipd_f1.isChecked()) {
            filiaisAlteracao += ",1";
        }
        if (chipd_f2.isChecked()) {
            filiaisAlteracao += ",2";
        }
        if (chipd_f3.isChecked()) {
            filiaisAlteracao += ",3";
        }
        if (chipd_f4.isChecked()) {
            filiaisAlteracao += ",4";
        }
        if (chipd_f5.isChecked()) {
            filiaisAlteracao += ",5";
        }
        if (chipd_f6.isChecked()) {
            filiaisAlteracao += ",6";
        }
        if (chipd_f7.isChecked()) {
            filiaisAlteracao += ",7";
        }
        if (chipd_f8.isChecked()) {
            filiaisAlteracao += ",8";
        }
        return filiaisAlteracao;
    }


    /**
     * Hides the keyboard through the given view's window token. It is static, so any activity can
     * use it.
     */
    public static void hideSoftKeyboard(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
    }

    /**
     * Details dialog for one product. The dialog's text views are bound into the activity fields
     * before atualizarDialogInf runs, because that method writes through those fields. The save
     * button only closes the dialog.
     */
    private void exibeInformacoesProd(Produto_model produto_model) {
        Dialog dialog_conf = new Dialog(this);
        dialog_conf.setContentView(R.layout.dialog_precificacao_item);
        dialog_conf.setTitle("Alteração de Preço:");
        dialog_conf.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        ImageButton b_fechar = (ImageButton) dialog_conf.findViewById(R.id.b_fechar);
        Button b_salvar = (Button) dialog_conf.findViewById(R.id.b_salvar);

        txtdescricao = (TextView) dialog_conf.findViewById(R.id.txtdescricao);
        txtvolume = (TextView) dialog_conf.findViewById(R.id.txtvolume);
        txtvlvenda = (TextView) dialog_conf.findViewById(R.id.txtvlvenda);
        txtvlcusto = (TextView) dialog_conf.findViewById(R.id.txtvlcusto);
        txtperc = (TextView) dialog_conf.findViewById(R.id.txtperc);
        txtcusto = (TextView) dialog_conf.findViewById(R.id.txtcusto);
        txtvenda = (TextView) dialog_conf.findViewById(R.id.txtvenda);
        txtvendasug = (TextView) dialog_conf.findViewById(R.id.txtvendasug);
        txtvendaideal = (TextView) dialog_conf.findViewById(R.id.txtvendaideal);
        txtvendafut = (TextView) dialog_conf.findViewById(R.id.txtvendafut);
        txtmargematual = (TextView) dialog_conf.findViewById(R.id.txtmargematual);
        txtmargemsug = (TextView) dialog_conf.findViewById(R.id.txtmargemsug);
        txtmargemideal = (TextView) dialog_conf.findViewById(R.id.txtmargemideal);
        txtmargemfut = (TextView) dialog_conf.findViewById(R.id.txtmargemfut);

        b_fechar.setOnClickListener(v -> dialog_conf.dismiss());

        txtdescricao.setText(produto_model.getDescricaoecf());
        atualizarDialogInf(produto_model);

        b_salvar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_conf.dismiss();
            }
        });

        dialog_conf.show();
    }

    /**
     * Fills the details dialog for the working branch. Each case uses that branch's current price
     * (getPvenda_f1 to getPvenda_f8) for the current price and current margin, while cost,
     * suggested price and the other margins come from the _f1 fields in every case. A branch code
     * outside 1 to 8 fills only volume, cost and sale value.
     */
    public void atualizarDialogInf(Produto_model produto_model) {

        txtvolume.setText(produto_model.getVOLUME_F1());
        // A "R$" prefix is stripped before parsing. Apart from that, cost and sale value must be
        // plain dot-decimal numbers or parseDouble throws.
        txtvlcusto.setText(mascaras.arredondamentoComPontoDuasCasasString(Double.parseDouble(produto_model.getCusto_f1().replaceAll("R\\$", ""))));
        String vlrvenda = String.valueOf(mascaras.arredondamentoComPontoDuasCasasString(Double.parseDouble(produto_model.getVLVENDA_F1()))).replaceAll("R\\$", "");
        txtvlvenda.setText(vlrvenda);

        switch (codfilialSelecionadaPreco) {
            case "1":
                txtvenda.setText(produto_model.getPvenda_f1());
                txtperc.setText(produto_model.getPerc());
                txtcusto.setText(mascaras.arredondamentoComPontoDuasCasasString(Double.parseDouble(produto_model.getValorultent_f1())));
                txtvendaideal.setText(produto_model.getPvenda());
                txtvendafut.setText(produto_model.getPtabela());
                txtmargemideal.setText(produto_model.getMargem());
                txtmargematual.setText(mascaras.calcularMargem(produto_model.getPvenda_f1(), produto_model.getValorultent_f1()));
                txtmargemsug.setText(mascaras.calcularMargem(produto_model.getPsugestao_f1(), produto_model.getValorultent_f1()));
                txtmargemfut.setText(mascaras.calcularMargem(produto_model.getPtabela(), produto_model.getValorultent_f1()));

                // The ideal price is cost / (1 - margin/100), computed as cost / (margin/100 - 1)
                // and then negated: cost 8 at margin 20 gives 8 / -0.8 = -10, shown as 10.00. A
                // margin of 0 or one that fails to parse keeps the ideal price set above, and a
                // zero cost with a margin clears it.
                double dcusto = 0.0;
                double margemideal = 0.0;
                try {
                    dcusto = Double.parseDouble(produto_model.getValorultent_f1());
                    margemideal = Double.parseDouble(produto_model.getMargem());
                    dcusto = Double.parseDouble(produto_model.getValorultent_f1());
                } catch (Exception ee) {
                }

                if ((margemideal != 0)) {
                    if (dcusto != 0) {
                        double dividendo = (margemideal / 100 - 1);
                        double vlVentaSugerido = dcusto / dividendo;
                        txtvendaideal.setText(mascaras.arredondamentoComPontoDuasCasasString(vlVentaSugerido * -1));

                    } else {
                        txtvendaideal.setText("");
                    }
                }


                // With minimum margin on, a suggestion at or below the current price is replaced
                // by the current price, so a suggestion of 9.90 against 10.50 shows 10.50. In the
                // rounding branch commas become dots before the comparison.
                if (permissoes.getArredonda_preco().equals("S")) {
                    String psugest = mascaras.arredondaPreco(produto_model.getPsugestao_f1(), permissoes.getArredonda_1(), permissoes.getArredonda_2());
                    if (permissoes.getMargem_min().equals("S")) {
                        if (Double.parseDouble(psugest.replaceAll(",", ".")) <= Double.parseDouble(produto_model.getPvenda_f1().replaceAll(",", "."))) {
                            psugest = produto_model.getPvenda_f1();
                        }
                    }
                    txtvendasug.setText(psugest);
                } else {
                    txtvendasug.setText(produto_model.getPsugestao_f1());
                    if (permissoes.getMargem_min().equals("S")) {
                        if (Double.parseDouble(produto_model.getPsugestao_f1()) <= Double.parseDouble(produto_model.getPvenda_f1())) {
                            txtvendasug.setText(produto_model.getPvenda_f1());
                        }
                    }
                }

                break;
            // Same steps as branch 1, with getPvenda_f2 as the current price for the display, the
            // current margin and the minimum-margin comparison.
            case "2":
                txtvenda.setText(produto_model.getPvenda_f2());
                txtperc.setText(produto_model.getPerc());
                txtcusto.setText(mascaras.arredondamentoComPontoDuasCasasString(Double.parseDouble(produto_model.getValorultent_f1())));
                txtvendaideal.setText(produto_model.getPvenda());
                txtvendafut.setText(produto_model.getPtabela());
                txtmargemideal.setText(produto_model.getMargem());
                txtmargematual.setText(mascaras.calcularMargem(produto_model.getPvenda_f2(), produto_model.getValorultent_f1()));
                txtmargemsug.setText(mascaras.calcularMargem(produto_model.getPsugestao_f1(), produto_model.getValorultent_f1()));
                txtmargemfut.setText(mascaras.calcularMargem(produto_model.getPtabela(), produto_model.getValorultent_f1()));

                // dcusto and margemideal are declared in case 1 and, through the switch's shared
                // scope, reused by every later case. They are reset here before reuse.
                dcusto = 0.0;
                margemideal = 0.0;
                try {
                    dcusto = Double.parseDouble(produto_model.getValorultent_f1());
                    margemideal = Double.parseDouble(produto_model.getMargem());
                    dcusto = Double.parseDouble(produto_model.getValorultent_f1());
                } catch (Exception ee) {
                }

                if ((margemideal != 0)) {
                    if (dcusto != 0) {
                        double dividendo = (margemideal / 100 - 1);
                        double vlVentaSugerido = dcusto / dividendo;
                        txtvendaideal.setText(mascaras.arredondamentoComPontoDuasCasasString(vlVentaSugerido * -1));

                    } else {
                        txtvendaideal.setText("");
                    }
                }
                if (permissoes.getArredonda_preco().equals("S")) {
                    String psugest = mascaras.arredondaPreco(produto_model.getPsugestao_f1(), permissoes.getArredonda_1(), permissoes.getArredonda_2());
                    if (permissoes.getMargem_min().equals("S")) {
                        if (Double.parseDouble(psugest.replaceAll(",", ".")) <= Double.parseDouble(produto_model.getPvenda_f2().replaceAll(",", "."))) {
                            psugest = produto_model.getPvenda_f2();
                        }
                    }
                    txtvendasug.setText(psugest);
                } else {
                    txtvendasug.setText(produto_model.getPsugestao_f1());
                    if (permissoes.getMargem_min().equals("S")) {
                        if (Double.parseDouble(produto_model.getPsugestao_f1()) <= Double.parseDouble(produto_model.getPvenda_f2())) {
                            txtvendasug.setText(produto_model.getPvenda_f2());
                        }
                    }
                }
                break;
            // Same steps as branch 1, with getPvenda_f3 as the current price.
            case "3":
                txtvenda.setText(produto_model.getPvenda_f3());
                txtperc.setText(produto_model.getPerc());
                txtcusto.setText(mascaras.arredondamentoComPontoDuasCasasString(Double.parseDouble(produto_model.getValorultent_f1())));
                txtvendaideal.setText(produto_model.getPvenda());
                txtvendafut.setText(produto_model.getPtabela());
                txtmargemideal.setText(produto_model.getMargem());
                txtmargematual.setText(mascaras.calcularMargem(produto_model.getPvenda_f3(), produto_model.getValorultent_f1()));
                txtmargemsug.setText(mascaras.calcularMargem(produto_model.getPsugestao_f1(), produto_model.getValorultent_f1()));
                txtmargemfut.setText(mascaras.calcularMargem(produto_model.getPtabela(), produto_model.getValorultent_f1()));

                dcusto = 0.0;
                margemideal = 0.0;
                try {
                    dcusto = Double.parseDouble(produto_model.getValorultent_f1());
                    margemideal = Double.parseDouble(produto_model.getMargem());
                    dcusto = Double.parseDouble(produto_model.getValorultent_f1());
                } catch (Exception ee) {
                }

                if ((margemideal != 0)) {
                    if (dcusto != 0) {
                        double dividendo = (margemideal / 100 - 1);
                        double vlVentaSugerido = dcusto / dividendo;
                        txtvendaideal.setText(mascaras.arredondamentoComPontoDuasCasasString(vlVentaSugerido * -1));

                    } else {
                        txtvendaideal.setText("");
                    }
                }
                if (permissoes.getArredonda_preco().equals("S")) {
                    String psugest = mascaras.arredondaPreco(produto_model.getPsugestao_f1(), permissoes.getArredonda_1(), permissoes.getArredonda_2());
                    if (permissoes.getMargem_min().equals("S")) {
                        if (Double.parseDouble(psugest.replaceAll(",", ".")) <= Double.parseDouble(produto_model.getPvenda_f3().replaceAll(",", "."))) {
                            psugest = produto_model.getPvenda_f3();
                        }
                    }
                    txtvendasug.setText(psugest);
                } else {
                    txtvendasug.setText(produto_model.getPsugestao_f1());
                    if (permissoes.getMargem_min().equals("S")) {
                        if (Double.parseDouble(produto_model.getPsugestao_f1()) <= Double.parseDouble(produto_model.getPvenda_f3())) {
                            txtvendasug.setText(produto_model.getPvenda_f3());
                        }
                    }
                }
                break;
            // Same steps as branch 1, with getPvenda_f4 as the current price.
            case "4":
                txtvenda.setText(produto_model.getPvenda_f4());
                txtperc.setText(produto_model.getPerc());
                txtcusto.setText(mascaras.arredondamentoComPontoDuasCasasString(Double.parseDouble(produto_model.getValorultent_f1())));
                txtvendaideal.setText(produto_model.getPvenda());
                txtvendafut.setText(produto_model.getPtabela());
                txtmargemideal.setText(produto_model.getMargem());
                txtmargematual.setText(mascaras.calcularMargem(produto_model.getPvenda_f4(), produto_model.getValorultent_f1()));
                txtmargemsug.setText(mascaras.calcularMargem(produto_model.getPsugestao_f1(), produto_model.getValorultent_f1()));
                txtmargemfut.setText(mascaras.calcularMargem(produto_model.getPtabela(), produto_model.getValorultent_f1()));
                dcusto = 0.0;
                margemideal = 0.0;
                try {
                    dcusto = Double.parseDouble(produto_model.getValorultent_f1());
                    margemideal = Double.parseDouble(produto_model.getMargem());
                    dcusto = Double.parseDouble(produto_model.getValorultent_f1());
                } catch (Exception ee) {
                }

                if ((margemideal != 0)) {
                    if (dcusto != 0) {
                        double dividendo = (margemideal / 100 - 1);
                        double vlVentaSugerido = dcusto / dividendo;
                        txtvendaideal.setText(mascaras.arredondamentoComPontoDuasCasasString(vlVentaSugerido * -1));

                    } else {
                        txtvendaideal.setText("");
                    }
                }
                if (permissoes.getArredonda_preco().equals("S")) {
                    String psugest = mascaras.arredondaPreco(produto_model.getPsugestao_f1(), permissoes.getArredonda_1(), permissoes.getArredonda_2());
                    if (permissoes.getMargem_min().equals("S")) {
                        if (Double.parseDouble(psugest.replaceAll(",", ".")) <= Double.parseDouble(produto_model.getPvenda_f4().replaceAll(",", "."))) {
                            psugest = produto_model.getPvenda_f4();
                        }
                    }
                    txtvendasug.setText(psugest);
                } else {
                    txtvendasug.setText(produto_model.getPsugestao_f1());
                    if (permissoes.getMargem_min().equals("S")) {
                        if (Double.parseDouble(produto_model.getPsugestao_f1()) <= Double.parseDouble(produto_model.getPvenda_f4())) {
                            txtvendasug.setText(produto_model.getPvenda_f4());
                        }
                    }
                }
                break;
            // Same steps as branch 1, with getPvenda_f5 as the current price.
            case "5":
                txtvenda.setText(produto_model.getPvenda_f5());
                txtperc.setText(produto_model.getPerc());
                txtcusto.setText(mascaras.arredondamentoComPontoDuasCasasString(Double.parseDouble(produto_model.getValorultent_f1())));
                txtvendaideal.setText(produto_model.getPvenda());
                txtvendafut.setText(produto_model.getPtabela());
                txtmargemideal.setText(produto_model.getMargem());
                txtmargematual.setText(mascaras.calcularMargem(produto_model.getPvenda_f5(), produto_model.getValorultent_f1()));
                txtmargemsug.setText(mascaras.calcularMargem(produto_model.getPsugestao_f1(), produto_model.getValorultent_f1()));
                txtmargemfut.setText(mascaras.calcularMargem(produto_model.getPtabela(), produto_model.getValorultent_f1()));

                dcusto = 0.0;
                margemideal = 0.0;
                try {
                    dcusto = Double.parseDouble(produto_model.getValorultent_f1());
                    margemideal = Double.parseDouble(produto_model.getMargem());
                    dcusto = Double.parseDouble(produto_model.getValorultent_f1());
                } catch (Exception ee) {
                }

                if ((margemideal != 0)) {
                    if (dcusto != 0) {
                        double dividendo = (margemideal / 100 - 1);
                        double vlVentaSugerido = dcusto / dividendo;
                        txtvendaideal.setText(mascaras.arredondamentoComPontoDuasCasasString(vlVentaSugerido * -1));

                    } else {
                        txtvendaideal.setText("");
                    }
                }
                if (permissoes.getArredonda_preco().equals("S")) {
                    String psugest = mascaras.arredondaPreco(produto_model.getPsugestao_f1(), permissoes.getArredonda_1(), permissoes.getArredonda_2());
                    if (permissoes.getMargem_min().equals("S")) {
                        if (Double.parseDouble(psugest.replaceAll(",", ".")) <= Double.parseDouble(produto_model.getPvenda_f5().replaceAll(",", "."))) {
                            psugest = produto_model.getPvenda_f5();
                        }
                    }
                    txtvendasug.setText(psugest);
                } else {
                    txtvendasug.setText(produto_model.getPsugestao_f1());
                    if (permissoes.getMargem_min().equals("S")) {
                        if (Double.parseDouble(produto_model.getPsugestao_f1()) <= Double.parseDouble(produto_model.getPvenda_f5())) {
                            txtvendasug.setText(produto_model.getPvenda_f5());
                        }
                    }
                }
                break;
            // Same steps as branch 1, with getPvenda_f6 as the current price.
            case "6":
                txtvenda.setText(produto_model.getPvenda_f6());
                txtperc.setText(produto_model.getPerc());
                txtcusto.setText(mascaras.arredondamentoComPontoDuasCasasString(Double.parseDouble(produto_model.getValorultent_f1())));
                txtvendaideal.setText(produto_model.getPvenda());
                txtvendafut.setText(produto_model.getPtabela());
                txtmargemideal.setText(produto_model.getMargem());
                txtmargematual.setText(mascaras.calcularMargem(produto_model.getPvenda_f6(), produto_model.getValorultent_f1()));
                txtmargemsug.setText(mascaras.calcularMargem(produto_model.getPsugestao_f1(), produto_model.getValorultent_f1()));
                txtmargemfut.setText(mascaras.calcularMargem(produto_model.getPtabela(), produto_model.getValorultent_f1()));

                dcusto = 0.0;
                margemideal = 0.0;
                try {
                    dcusto = Double.parseDouble(produto_model.getValorultent_f1());
                    margemideal = Double.parseDouble(produto_model.getMargem());
                    dcusto = Double.parseDouble(produto_model.getValorultent_f1());
                } catch (Exception ee) {
                }

                if ((margemideal != 0)) {
                    if (dcusto != 0) {
                        double dividendo = (margemideal / 100 - 1);
                        double vlVentaSugerido = dcusto / dividendo;
                        txtvendaideal.setText(mascaras.arredondamentoComPontoDuasCasasString(vlVentaSugerido * -1));

                    } else {
                        txtvendaideal.setText("");
                    }
                }
                if (permissoes.getArredonda_preco().equals("S")) {
                    String psugest = mascaras.arredondaPreco(produto_model.getPsugestao_f1(), permissoes.getArredonda_1(), permissoes.getArredonda_2());
                    if (permissoes.getMargem_min().equals("S")) {
                        if (Double.parseDouble(psugest.replaceAll(",", ".")) <= Double.parseDouble(produto_model.getPvenda_f6().replaceAll(",", "."))) {
                            psugest = produto_model.getPvenda_f6();
                        }
                    }
                    txtvendasug.setText(psugest);
                } else {
                    txtvendasug.setText(produto_model.getPsugestao_f1());
                    if (permissoes.getMargem_min().equals("S")) {
                        if (Double.parseDouble(produto_model.getPsugestao_f1()) <= Double.parseDouble(produto_model.getPvenda_f6())) {
                            txtvendasug.setText(produto_model.getPvenda_f6());
                        }
                    }
                }
                break;
            // Same steps as branch 1, with getPvenda_f7 as the current price.
            case "7":
                txtvenda.setText(produto_model.getPvenda_f7());
                txtperc.setText(produto_model.getPerc());
                txtcusto.setText(mascaras.arredondamentoComPontoDuasCasasString(Double.parseDouble(produto_model.getValorultent_f1())));
                txtvendaideal.setText(produto_model.getPvenda());
                txtvendafut.setText(produto_model.getPtabela());
                txtmargemideal.setText(produto_model.getMargem());
                txtmargematual.setText(mascaras.calcularMargem(produto_model.getPvenda_f7(), produto_model.getValorultent_f1()));
                txtmargemsug.setText(mascaras.calcularMargem(produto_model.getPsugestao_f1(), produto_model.getValorultent_f1()));
                txtmargemfut.setText(mascaras.calcularMargem(produto_model.getPtabela(), produto_model.getValorultent_f1()));

                dcusto = 0.0;
                margemideal = 0.0;
                try {
                    dcusto = Double.parseDouble(produto_model.getValorultent_f1());
                    margemideal = Double.parseDouble(produto_model.getMargem());
                    dcusto = Double.parseDouble(produto_model.getValorultent_f1());
                } catch (Exception ee) {
                }

                if ((margemideal != 0)) {
                    if (dcusto != 0) {
                        double dividendo = (margemideal / 100 - 1);
                        double vlVentaSugerido = dcusto / dividendo;
                        txtvendaideal.setText(mascaras.arredondamentoComPontoDuasCasasString(vlVentaSugerido * -1));

                    } else {
                        txtvendaideal.setText("");
                    }
                }
                if (permissoes.getArredonda_preco().equals("S")) {
                    String psugest = mascaras.arredondaPreco(produto_model.getPsugestao_f1(), permissoes.getArredonda_1(), permissoes.getArredonda_2());
                    if (permissoes.getMargem_min().equals("S")) {
                        if (Double.parseDouble(psugest.replaceAll(",", ".")) <= Double.parseDouble(produto_model.getPvenda_f7().replaceAll(",", "."))) {
                            psugest = produto_model.getPvenda_f7();
                        }
                    }
                    txtvendasug.setText(psugest);
                } else {
                    txtvendasug.setText(produto_model.getPsugestao_f1());
                    if (permissoes.getMargem_min().equals("S")) {
                        if (Double.parseDouble(produto_model.getPsugestao_f1()) <= Double.parseDouble(produto_model.getPvenda_f7())) {
                            txtvendasug.setText(produto_model.getPvenda_f7());
                        }
                    }
                }
                break;
            // Same steps as branch 1, with getPvenda_f8 as the current price.
            case "8":
                txtvenda.setText(produto_model.getPvenda_f8());
                txtperc.setText(produto_model.getPerc());
                txtcusto.setText(mascaras.arredondamentoComPontoDuasCasasString(Double.parseDouble(produto_model.getValorultent_f1())));
                txtvendaideal.setText(produto_model.getPvenda());
                txtvendafut.setText(produto_model.getPtabela());
                txtmargemideal.setText(produto_model.getMargem());
                txtmargematual.setText(mascaras.calcularMargem(produto_model.getPvenda_f8(), produto_model.getValorultent_f1()));
                txtmargemsug.setText(mascaras.calcularMargem(produto_model.getPsugestao_f1(), produto_model.getValorultent_f1()));
                txtmargemfut.setText(mascaras.calcularMargem(produto_model.getPtabela(), produto_model.getValorultent_f1()));
                dcusto = 0.0;
                margemideal = 0.0;
                try {
                    dcusto = Double.parseDouble(produto_model.getValorultent_f1());
                    margemideal = Double.parseDouble(produto_model.getMargem());
                    dcusto = Double.parseDouble(produto_model.getValorultent_f1());
                } catch (Exception ee) {
                }

                if ((margemideal != 0)) {
                    if (dcusto != 0) {
                        double dividendo = (margemideal / 100 - 1);
                        double vlVentaSugerido = dcusto / dividendo;
                        txtvendaideal.setText(mascaras.arredondamentoComPontoDuasCasasString(vlVentaSugerido * -1));

                    } else {
                        txtvendaideal.setText("");
                    }
                }
                if (permissoes.getArredonda_preco().equals("S")) {
                    String psugest = mascaras.arredondaPreco(produto_model.getPsugestao_f1(), permissoes.getArredonda_1(), permissoes.getArredonda_2());
                    if (permissoes.getMargem_min().equals("S")) {
                        if (Double.parseDouble(psugest.replaceAll(",", ".")) <= Double.parseDouble(produto_model.getPvenda_f8().replaceAll(",", "."))) {
                            psugest = produto_model.getPvenda_f8();
                        }
                    }
                    txtvendasug.setText(psugest);
                } else {
                    txtvendasug.setText(produto_model.getPsugestao_f1());
                    if (permissoes.getMargem_min().equals("S")) {
                        if (Double.parseDouble(produto_model.getPsugestao_f1()) <= Double.parseDouble(produto_model.getPvenda_f8())) {
                            txtvendasug.setText(produto_model.getPvenda_f8());
                        }
                    }
                }

                break;
        }

    }

    /*********************************************************************  MENU  *********************************************************************************************/

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the menu and opens the search field at once (setIconified false). Every change
        // in the query text goes to onQueryTextChange.
        getMenuInflater().inflate(R.menu.menu_precificacao, menu);
        final MenuItem item = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) item.getActionView();
        searchView.setQueryHint("Informe a descrição");
        searchView.setOnQueryTextListener(this);
        searchView.setIconified(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home acts as back, the filter item toggles the filter panel, the margin item opens the
        // bulk dialog, the settings item opens the settings dialog and the save item opens the
        // review screen.
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
        } else if (id == R.id.action_search) {
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        } else if (id == R.id.filtro) {
            if (layout_filtro.getVisibility() == View.VISIBLE) {
                layout_filtro.setVisibility(View.GONE);
            } else {
                layout_filtro.setVisibility(View.VISIBLE);
            }
        } else if (id == R.id.margem) {
            exibeMargem();
        } else if (id == R.id.conf) {
            // Without curve settings the fetch is started instead of the dialog, and the user has
            // to tap again once the settings have arrived.
            if (listCurva.isEmpty()) {
                buscaCurva();
            } else {
                exibeConfiguracao();
            }
        } else if (id == R.id.salvar) {

            // Same check as the save button: the review screen opens only when something has been
            // saved locally for the working branch.
            if (verificaConclusao()) {
                Intent i = new Intent(this, Precificacao_revisao.class);
                Bundle bundle = new Bundle();
                bundle.putString("codfilial", codfilialSelecionadaPreco);
                i.putExtras(bundle);
                startActivityForResult(i, 1);
            } else {
                mensagem("Não é possível concluir, altere pelo menos um item para continuar");
            }
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Returning true marks the submit as handled; the list itself is filtered on every change
     * instead.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {

        //Here u can get the value "query" which is entered in the search box.
        Toast.makeText(this,
                "Query Inserted", Toast.LENGTH_SHORT).show();
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {

        // Filters produtosFiltro by description on every keystroke, and clearing the text shows
        // produtosFiltro again. Any curve filter stays in force, while department, section,
        // category and margin filters are replaced. The adapter must exist. Returning false lets
        // the SearchView keep its default handling.
        if (TextUtils.isEmpty(newText)) {
            adapter.setfilter(produtosFiltro);
        } else {
            List<Produto_model> produtos = filter(produtosFiltro, newText);
            adapter.setfilter(produtos);
        }

        return false;
    }

    /**
     * Uppercases the query and keeps products whose description contains it. Descriptions are not
     * uppercased, so the query only matches text stored in upper case.
     */
    private List<Produto_model> filter(List<Produto_model> produtoLIST, String query) {
        query = query.toUpperCase();

        final List<Produto_model> filteredModelList = new ArrayList<>();
        for (Produto_model model : produtoLIST) {
            final String text = model.getDescricaoecf();
            if (text.contains(query)) {
                filteredModelList.add(model);
            }
        }
        return filteredModelList;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // When the review screen returns 2 or 3, that code is stored in retorno and this screen
        // closes at once, passing the same code to its caller. Other codes keep the screen open.
        if (resultCode == 2) {
            retorno = 2;
            onBackPressed();
        } else if (resultCode == 3) {
            retorno = 3;
            onBackPressed();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {

        // Every exit goes through here and returns retorno with an empty mensagem extra; retorno
        // stays 1 unless the review screen returned 2 or 3.
        Intent dados = new Intent();
        dados.putExtra("mensagem", "");
        setResult(retorno, dados);
        super.onBackPressed();
    }
}
