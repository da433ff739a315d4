/*
 * Fetches a report for one branch and a date range from a web service and shows it as expandable
 * groups, with a record count and a total. onCreate reads the launch branch, shows the branch
 * chips the saved permissions allow, sets today as the range and starts the first fetch.
 * buscaDados clears the previous results, builds the request from codfilialSelecionada, dt_inicial
 * and dt_final, and starts a LoadVenda task. The task calls back onLoaded or onError on this
 * activity. onLoaded groups consecutive records with the same title through getCaixa and then
 * getList, and hands the groups to the adapter. Chip clicks and the calendar dialog change the
 * branch or the dates and fetch again.
 */
package elveza.com.mobrosalina.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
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

import com.google.android.material.chip.Chip;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import elveza.com.mobrosalina.Adapter.RecycleAdapterRelatorio_8007;
import elveza.com.mobrosalina.Control.LoadVenda;
import elveza.com.mobrosalina.Fragment.CalendarioDialog;
import elveza.com.mobrosalina.Model.RecycleDataPai8007;
import elveza.com.mobrosalina.Model.Venda_model;
import elveza.com.mobrosalina.R;
import elveza.com.mobrosalina.util.Mascaras;
import elveza.com.mobrosalina.util.Permissoes;

/**
 * Acts as the calendar dialog's callback, the search box's listener and the LoadVenda listener, so
 * dates, search text and fetch results all come back into this one instance.
 */
public class Relatorio_8007 extends AppCompatActivity implements CalendarioDialog.Callback, SearchView.OnQueryTextListener, LoadVenda.Listener {

    String cod;
    Double codfilial;
    /**
     * Branch used by every fetch; it starts as the launch branch and is replaced on each chip
     * click.
     */
    String codfilialSelecionada;
    String codfunc;
    Cursor cursor;
    FloatingActionButton fab;
    Chip chip_f1, chip_f2, chip_f3, chip_f4, chip_f5, chip_f6, chip_f7, chip_f8;
    private RecyclerView rvitens;
    ConstraintLayout progressBarHolder, layout_pesquisa;
    AlphaAnimation inAnimation;
    AlphaAnimation outAnimation;
    String codprod, dtAtual;
    RecycleAdapterRelatorio_8007 rarelatorio_8007;
    TextView t_dtfinal, t_dtinicio, textProgress;
    TextView txtlimpar, txtfiltro, txtqt, txtvalortotal;
    Venda_model produto;
    ArrayAdapter<String> adapter;
    private Toolbar mToolbar;
    public EditText txPesquisa_sheet;

    private static final String CODPROD = "CODPROD";
    private static final String CODAUXILIAR = "CODAUXILIAR";
    private static final String DESCRICAO = "DESCRICAO";
    private static final String DTENTRADA = "DTENTRADA";
    private static final String QUANTIDADE = "QUANTIDADE";
    private static final String DTVENDA = "DTVENDA";
    private static final String QTRUPTURA = "QTRUPTURA";
    /**
     * Title of the group last opened by getCaixa; buscaDados must reset it so the first record of
     * a new load always opens a group.
     */
    String departamento = "";
    int condicaoPesquisa = 0;
    int qtdepartamento = 0;

    /**
     * Records from the latest load; the search filter and the adapter's reset both read from this
     * list.
     */
    List<Venda_model> cotacaoModelList = new ArrayList<>();
    List<Venda_model> filteredModelList = new ArrayList<>();
    List<Venda_model> listProduto = new ArrayList<>();
    /**
     * One placeholder group per run of consecutive equal titles, with empty children, built by
     * getCaixa and read by getList.
     */
    List<RecycleDataPai8007> list_parent = new ArrayList<>();
    /**
     * Groups with their children filled in, built by getList and passed to the adapter through
     * list.
     */
    List<RecycleDataPai8007> list_parent2 = new ArrayList<>();
    List<RecycleDataPai8007> list = new ArrayList<>();
    String chamadaWS = "";
    /**
     * Both range ends are dd-MM-yyyy strings that go straight into the request path, so their
     * dashes keep each date in a single path segment.
     */
    public String dt_final;
    public String dt_inicial;
    public String dados;
    public String numruptura;
    public static final String NOME_PREFERENCE = "INFORMACOES_LOGIN_AUTOMATICO_ELVEZA";

    int condicao = 1;
    Date data = new Date();
    /**
     * Zero-pads day and month to two digits, so every formatted date is ten characters long.
     */
    SimpleDateFormat formataData = new SimpleDateFormat("dd-MM-yyyy");
    Mascaras mascaras = new Mascaras();
    int pesquisaAtiva = 0;
    String resposta = "";
    Permissoes permissoes = new Permissoes();
    String verificado;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @SuppressLint("WrongConstant")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_relatorio_8007);

        rvitens = (RecyclerView) findViewById(R.id.rv8007);
        rvitens.setLayoutManager(new LinearLayoutManager(this));
        // The launching Intent must carry a "codfilial" extra holding a number as text;
        // Double.valueOf throws if the text is not numeric.
        cod = getIntent().getExtras().getString("codfilial");
        codfilial = Double.valueOf(cod);
        codfilialSelecionada = cod;
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle("Relatório de Sangrias");
        setSupportActionBar(mToolbar);
        // getSupportActionBar returns the toolbar only because setSupportActionBar ran on the line
        // before.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        SharedPreferences sharedPreferences = getSharedPreferences(NOME_PREFERENCE, MODE_PRIVATE);
        // Stays null when no matricula was saved at login.
        codfunc = sharedPreferences.getString("matricula", null);

        permissoes.permissoes(sharedPreferences);
        // Returns branch codes separated by semicolons, the form that verificaFilial parses.
        String codfiliais = permissoes.retornaCodfiliais();

        progressBarHolder = (ConstraintLayout) findViewById(R.id.progressBarHolder);
        textProgress = (TextView) findViewById(R.id.textView111);

        t_dtinicio = (TextView) findViewById(R.id.t_dtinicial2);
        t_dtfinal = (TextView) findViewById(R.id.t_dtfinal2);

        txtqt = (TextView) findViewById(R.id.txtqtitems);
        txtvalortotal = (TextView) findViewById(R.id.txtperc);

        chip_f1 = (Chip) findViewById(R.id.escolha1);
        chip_f2 = (Chip) findViewById(R.id.escolha2);
        chip_f3 = (Chip) findViewById(R.id.escolha3);
        chip_f4 = (Chip) findViewById(R.id.escolha4);
        chip_f5 = (Chip) findViewById(R.id.escolha5);
        chip_f6 = (Chip) findViewById(R.id.escolha6);
        chip_f7 = (Chip) findViewById(R.id.escolha7);
        chip_f8 = (Chip) findViewById(R.id.escolha8);

        // dataAtual fetches at once, so every view that buscaDados touches (rvitens,
        // progressBarHolder, textProgress, the date labels) must already be bound above.
        dtAtual = mascaras.retornarDataHora();

        /* Metódo onde será só setado a data inicial e a data final do
         * filtro de data que será o dia atual */
        dataAtual();
        // Makes visible only the chips for permitted branches, after the first fetch has already
        // been started.
        verificaFilial(codfiliais);

        // Checks the chip matching the launch branch; a code outside 1 to 8 leaves every chip
        // unchecked. The click listeners are installed only afterwards, so this does not start a
        // second fetch.
        switch (cod) {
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
        /*Passando parâmetrs para os chips.*/
        intentChipFilial();

    }

    /**
     * Each chip listener stores its branch and refetches with the current dates, so switching
     * branch keeps the chosen range. The method also binds the search panel, the calendar button
     * and the clear label.
     */
    public void intentChipFilial() {
        /*Recebendo o filtro por filial 1*/
        chip_f1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                codfilialSelecionada = "1";
                buscaDados(codfilialSelecionada);
            }
        });

        /*Recebendo o filtro por filial 2*/
        chip_f2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                codfilialSelecionada = "2";
                buscaDados(codfilialSelecionada);
            }
        });

        /*Recebendo o filtro por filial 3*/
        chip_f3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                codfilialSelecionada = "3";
                buscaDados(codfilialSelecionada);
            }
        });

        /*Recebendo o filtro por filial 4*/
        chip_f4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                codfilialSelecionada = "4";
                buscaDados(codfilialSelecionada);
            }
        });

        /*Recebendo o filtro por filial 5*/
        chip_f5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                codfilialSelecionada = "5";
                buscaDados(codfilialSelecionada);
            }
        });

        /*Recebendo o filtro por filial 6*/
        chip_f6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                codfilialSelecionada = "6";
                buscaDados(codfilialSelecionada);
            }
        });

        /*Recebendo o filtro por filial 7*/
        chip_f7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                codfilialSelecionada = "7";
                buscaDados(codfilialSelecionada);
            }
        });

        /*Recebendo o filtro por filial 8*/
        chip_f8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                codfilialSelecionada = "8";
                buscaDados(codfilialSelecionada);
            }
        });

        layout_pesquisa = (ConstraintLayout) findViewById(R.id.layout_pesquisa);
        txtlimpar = (TextView) findViewById(R.id.txtlimpar);
        txtfiltro = (TextView) findViewById(R.id.textView76);
        // The search panel starts hidden; nothing shown here makes it visible again.
        layout_pesquisa.setVisibility(View.GONE);
        fab = (FloatingActionButton) findViewById(R.id.fab4);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the dialog in range mode (setSingle(false)) starting at today; the chosen
                // dates come back through onDataSelected.
                new CalendarioDialog()
                        .setSingle(false)
                        .setStartDate(new Date())
                        .setFirstMonday(false)
                        .setCallback(Relatorio_8007.this)
                        .show(getSupportFragmentManager(), "TAG_SLYCALENDAR");
            }
        });

        txtlimpar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

    }

    @Override
    public void onDataSelected(Calendar startDate, Calendar endDate, int hour, int minute) {
        // Without a start date nothing changes and no fetch runs. With only a start date, both
        // ends become that day, so the query covers one day.
        if (startDate != null) {
            if (endDate == null) {
                t_dtinicio.setText(formataData.format(startDate.getTime()));
                t_dtfinal.setText(formataData.format(startDate.getTime()));
                dt_final = formataData.format(startDate.getTime());
                dt_inicial = formataData.format(startDate.getTime());
            } else {
                t_dtinicio.setText(formataData.format(startDate.getTime()));
                // Reading the label back yields the same dd-MM-yyyy string that was just written
                // to it.
                dt_inicial = t_dtinicio.getText().toString();
                t_dtfinal.setText(formataData.format(endDate.getTime()));
                dt_final = t_dtfinal.getText().toString();
            }
            // Refetches for the branch already selected, so a date change never resets the branch.
            buscaDados(codfilialSelecionada);
        }
    }

    public boolean verificaFilial(String codfiliais) {

        // Spaces are removed before splitting, so "1; 3;8" becomes "1", "3" and "8" and shows
        // chips 1, 3 and 8. Chips are only ever made visible here, so the layout decides the
        // visibility of every other chip.
        String[] codfilial = codfiliais.replaceAll(" ", "").split(Pattern.quote(";"));
        for (String filial : codfilial) {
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

    /*
     * Esconde o progresso e mostra a mensagem pedindo código de barras ou descrição
     * */

    private void ExiberErro() {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        // Hides the progress overlay before telling the user that a barcode or description is
        // needed.
        final String msg = "Informe um código de barras ou descrição para pesquisar";
        Snackbar snack = Snackbar.make(findViewById(R.id.coordrelatorio), msg, Snackbar.LENGTH_SHORT)
                .setTextColor(Color.WHITE)
                .setActionTextColor(Color.RED)
                .setBackgroundTint(Color.BLACK);
        View view = snack.getView();
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) view.getLayoutParams();
        // Insets the snackbar by 8 pixels on each side inside the coordinator layout.
        params.setMargins(8, 8, 8, 8);
        view.setLayoutParams(params);
        snack.show();
    }

    public void dataAtual() {
        // data is captured when the activity is created, so "today" means the day this screen was
        // opened.
        dt_inicial = formataData.format(data);
        dt_final = formataData.format(data);
        t_dtinicio.setText(dt_inicial);
        t_dtfinal.setText(dt_final);
        buscaDados(codfilialSelecionada);
    }

    public void buscaDados(String codfilialSelecionada) {
        // Detaching the adapter and replacing every list keeps groups from an earlier load from
        // mixing with the new one.
        rvitens.setAdapter(null);
        cotacaoModelList = new ArrayList<>();
        list = new ArrayList<>();
        list_parent = new ArrayList<>();
        list_parent2 = new ArrayList<>();
        departamento = "";
        // The path carries the branch, a fixed 0, the start date and the end date; branch 3 with
        // both ends equal to D requests .../3/0/D/D.
        chamadaWS = "http://servidor-relatorios.example:8246/WebApp/webresources/generic/Relatorio8007/get/" + codfilialSelecionada + "/0/" + dt_inicial + "/" + dt_final;

        try {
            inAnimation = new AlphaAnimation(0f, 1f);
            inAnimation.setDuration(200);
            progressBarHolder.setAnimation(inAnimation);
            progressBarHolder.setVisibility(View.VISIBLE);
            textProgress.setText("Buscando dados, aguarde !");
            // Runs off the UI thread; the result arrives later through onLoaded or onError. The
            // catch only covers exceptions thrown while starting the task, not network failures
            // inside it.
            new LoadVenda(this).execute(chamadaWS);
        } catch (Exception e) {
            Snackbar snackbar = Snackbar.make(findViewById(R.id.coordrelatorio),
                    "Sem conexão com o servidor !", Snackbar.LENGTH_SHORT)
                    .setTextColor(Color.WHITE)
                    .setActionTextColor(Color.RED)
                    .setBackgroundTint(Color.BLACK);
            View view = snackbar.getView();
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) view.getLayoutParams();
            params.setMargins(8, 8, 8, 8);
            view.setLayoutParams(params);
            snackbar.show();
        }
    }

    @Override
    public void onCancelled() {

    }

    @Override
    public void onError() {
        // Hides the overlay that buscaDados showed, then reports that the server could not be
        // reached.
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        Snackbar snackbar = Snackbar.make(findViewById(R.id.coordrelatorio),
                "Sem conexão com o servidor.", Snackbar.LENGTH_SHORT)
                .setTextColor(Color.WHITE)
                .setActionTextColor(Color.RED)
                .setBackgroundTint(Color.BLACK);
        View view = snackbar.getView();
        CoordinatorLayout.LayoutParams param = (CoordinatorLayout.LayoutParams) view.getLayoutParams();
        param.setMargins(8, 8, 8, 8);
        view.setLayoutParams(param);
        snackbar.show();
    }

    @Override
    public void onLoaded(List<Venda_model> dadosVendas) {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        List<Venda_model> itensMarca = new ArrayList<>();
        List<String> cxs = new ArrayList<>();
        cotacaoModelList = dadosVendas;
        // An empty result clears the count and the total and shows a message; the list stays empty
        // because buscaDados already detached the adapter.
        if (cotacaoModelList.size() > 0) {
            // getCaixa must run first, because getList builds one filled group per placeholder it
            // left in list_parent.
            if (getCaixa(cotacaoModelList)) {
                list = getList(cotacaoModelList);
            }

            for (Venda_model c : cotacaoModelList) {
                HashMap<String, String> hashMap = new HashMap<>();
                String cx = c.getOPERADORA();
                hashMap.put(DESCRICAO, cx);
                cxs.add(String.valueOf(hashMap));
            }
            Collections.sort(cxs);

            // Counts raw records, not groups.
            txtqt.setText(String.valueOf(cotacaoModelList.size()));

            Double vlTotal = 0D;
            try {
                // The total is read from the first record only. If that value is missing or not
                // numeric, the exception is swallowed and 0 is shown. For example, "1234.5" is
                // parsed to 1234.5 before formatting.
                vlTotal = Double.valueOf(cotacaoModelList.get(0).getValorTotal());
            } catch (Exception e) {
            }
            txtvalortotal.setText(mascaras.arredondamentoComPontoDuasCasasString(vlTotal));
            // The adapter receives the filled groups, the root content view, the raw records and
            // the selected branch.
            rarelatorio_8007 = new RecycleAdapterRelatorio_8007(this, list,
                    getWindow().getDecorView().findViewById(android.R.id.content),
                    cotacaoModelList, codfilialSelecionada);

            // A one-column grid lays the rows out like a vertical list.
            final GridLayoutManager manager = new GridLayoutManager(this, 1);
            rvitens.setLayoutManager(manager);
            rvitens.setItemAnimator(new DefaultItemAnimator());
            rvitens.setBackgroundColor(5);
            rvitens.setAdapter(rarelatorio_8007);
            /*
             * Esconde o botão do calendário ao rolar para baixo e mostra ao rolar para cima
             */
            rvitens.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    // A positive dy means the content moved up (the user scrolled down), so the
                    // calendar button is hidden; a negative dy shows it again; zero changes
                    // nothing.
                    if (dy > 0) { //check for scroll down
                        if (fab.getVisibility() == View.VISIBLE) {
                            fab.setVisibility(View.GONE);
                        }
                    } else if (dy < 0) {
                        if (fab.getVisibility() != View.VISIBLE) {
                            fab.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });

            // Expands every group, from the last index to the first, so all records are visible
            // right after loading.
            for (int i = rarelatorio_8007.getGroups().size() - 1; i >= 0; i--) {
                expandGroup(i);
            }
        } else {
            txtqt.setText("");
            txtvalortotal.setText("");
            Snackbar snackbar = Snackbar.make(findViewById(R.id.coordrelatorio),
                    "Sem dados para exibir.", Snackbar.LENGTH_SHORT)
                    .setTextColor(Color.WHITE)
                    .setActionTextColor(Color.RED)
                    .setBackgroundTint(Color.BLACK);
            View view = snackbar.getView();
            CoordinatorLayout.LayoutParams param = (CoordinatorLayout.LayoutParams) view.getLayoutParams();
            param.setMargins(8, 8, 8, 8);
            view.setLayoutParams(param);
            snackbar.show();
        }
    }

    int novo = 0;
    int i = 0;

    /**
     * Opens a group each time the title changes from the previous record. Titles A, A, B, A
     * therefore give three groups, A, B and A, because runs are not merged by title. The method
     * returns true in every case.
     */
    private boolean getCaixa(final List<Venda_model> vendas) {
        List<Venda_model> children;
        for (Venda_model venda : vendas) {
            // The title joins "TITULO", the cash-desk description, the name and "UNITARIO" with
            // the operator value. getList rebuilds exactly the same string to match records to
            // groups.
            String dep = "TITULO" + venda.getDesccaixa() + ";" + venda.getNome() + ";UNITARIO" + venda.getValorOperador();
            if (dep == null) {
                dep = "TITULOSEM CAIXA";
            }

            if (!departamento.equals(dep)) {
                children = new ArrayList<>();
                list_parent.add(new RecycleDataPai8007(dep, children));
                departamento = dep;

            }
        }
        return true;
    }

    /**
     * Each group collects the consecutive run of records that opened it in getCaixa.
     * departamento ends up holding that title again, so the group keeps the same title
     * it had in getCaixa.
     */
    private List<RecycleDataPai8007> getList(List<Venda_model> vendas) {
        // Marks where the next group's scan starts, just past the last record the previous group
        // took.
        int inicio = 0;
        for (int i = 0; i < list_parent.size(); i++) {
            List<Venda_model> children = new ArrayList<>();
            // For titles A, A, B, A, group 0 takes records 0 and 1 and stops at record 2. Group 1
            // starts at 2, takes it and stops at 3. Group 2 takes record 3.
            for (int i1 = inicio; i1 < vendas.size(); i1++) {
                String dep = "TITULO" + vendas.get(i1).getDesccaixa() + ";" + vendas.get(i1).getNome() +
                        ";UNITARIO" + vendas.get(i1).getValorOperador();
                if (list_parent.get(i).getTitle().equals(dep)) {
                    departamento = "TITULO" + vendas.get(i1).getDesccaixa() + ";" + vendas.get(i1).getNome() +
                            ";UNITARIO" + vendas.get(i1).getValorOperador();
                    // Each child is a new Venda_model built from one semicolon-joined string: full
                    // date, bank code, voucher number, fiscal name and value, in that order.
                    children.add(new Venda_model(vendas.get(i1).getDatacompleta() + ";" +
                            vendas.get(i1).getCodbanco() + ";" +
                            vendas.get(i1).getNumvale() + ";" +
                            vendas.get(i1).getNome_fiscal() + ";" +
                            vendas.get(i1).getValor()));
                    inicio = i1 + 1;
                } else if (!children.isEmpty()) {
                    break;
                }
            }
            list_parent2.add(new RecycleDataPai8007(departamento, children));
        }

        return list_parent2;
    }

    /*Salvando instancia do recycler ao rotacionar a tela*/
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The adapter is null until the first non-empty load, so there is no group state to save
        // before then.
        if (rarelatorio_8007 != null) {
            rarelatorio_8007.onSaveInstanceState(outState);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (rarelatorio_8007 != null) {
            // Restores the adapter's saved state only when an adapter already exists at restore
            // time.
            rarelatorio_8007.onRestoreInstanceState(savedInstanceState);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                // The toolbar's up arrow goes through onBackPressed so that it returns the same
                // result as the back key.
                this.onBackPressed();
                break;
            case R.id.filtro:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /*
     * Volta para a tela anterior sem passar informações de pesquisa
     * */
    @Override
    public void onBackPressed() {
        // Returns result code 1 with an empty "mensagem" extra, which the caller can read in its
        // onActivityResult.
        Intent intent = new Intent();
        intent.putExtra("mensagem", "");
        setResult(1, intent);
        super.onBackPressed();
    }

    @Override
    public boolean onQueryTextChange(String s) {
        // Needs rarelatorio_8007, which only onLoaded creates with data. Clearing the text gives
        // back the full loaded list.
        if (TextUtils.isEmpty(s)) {
            rarelatorio_8007.resetList(cotacaoModelList);
        } else {
            List<Venda_model> result = filter(cotacaoModelList, s);
            rarelatorio_8007.setfilter(result);
        }
        // Returning false lets the SearchView carry on with its default handling.
        return false;
    }

    public void expandGroup(int position) {
        // Checking first makes the call idempotent; toggling an open group would close it.
        if (rarelatorio_8007.isGroupExpanded(position))
            return;
        rarelatorio_8007.toggleGroup(position);
    }

    private List<Venda_model> filter(List<Venda_model> nomes, String query) {
        // Only the query is upper-cased, and contains is case-sensitive. So "cx" matches a
        // cash-desk description containing "CX", but not one containing "cx".
        query = query.toUpperCase();
        final List<Venda_model> filteredList = new ArrayList<>();
        for (Venda_model venda : nomes) {
            final String text = venda.getDesccaixa();
            if (text.contains(query)) {
                filteredList.add(venda);
            }
        }
        return filteredList;
    }

    public static void hideSoftKeyboard(Activity activity, View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Uses the given view's window token, and flags of 0, to close whatever keyboard that
        // window is showing.
        inputMethodManager.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
    }
}
