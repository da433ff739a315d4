/*
 * Shows a store sales report in two panels: a period panel listing sales by day, department or
 * collection type with summed sale, cost and profit, and an hourly panel with a list and a line
 * chart. Each search builds a request address from a base address, the checked branch codes and
 * the shared dt_inicial and dt_final dates, then starts a loader with this activity as listener.
 * The matching onLoaded or onError callback then fills adapters and totals, or offers a retry
 * snackbar. condicaoPesquisa must be set before buscaDados so onLoaded picks the right adapter.
 * Tapping a department opens a section dialog, and tapping a section opens a category dialog.
 */
package elveza.com.mobrosalina.Activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.clans.fab.FloatingActionMenu;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import elveza.com.mobrosalina.Adapter.RecycleAdapterRelatorio_Vendas;
import elveza.com.mobrosalina.Adapter.RecycleAdapterRelatorio_VendasCat;
import elveza.com.mobrosalina.Adapter.RecycleAdapterRelatorio_VendasCob;
import elveza.com.mobrosalina.Adapter.RecycleAdapterRelatorio_VendasDep;
import elveza.com.mobrosalina.Adapter.RecycleAdapterRelatorio_VendasSec;
import elveza.com.mobrosalina.Control.LoadVenda;
import elveza.com.mobrosalina.Control.LoadVendaCat;
import elveza.com.mobrosalina.Control.LoadVendaDep;
import elveza.com.mobrosalina.Control.LoadVendasFinalizadora;
import elveza.com.mobrosalina.Control.LoadVendasHorario;
import elveza.com.mobrosalina.Fragment.CalendarioDialog;
import elveza.com.mobrosalina.Model.Usuario_model;
import elveza.com.mobrosalina.Model.Venda_model;
import elveza.com.mobrosalina.R;
import elveza.com.mobrosalina.util.Mascaras;
import elveza.com.mobrosalina.util.Permissoes;

/**
 * Acts as listener for every loader it starts and for the date-range dialog, so all results come
 * back into the callbacks below, which share the fields declared here.
 */
public class Relatorio_Vendas extends AppCompatActivity implements CalendarioDialog.Callback, LoadVendasFinalizadora.Listener, LoadVendasHorario.Listener, LoadVendaCat.Listener, LoadVendaDep.Listener, LoadVenda.Listener {
    /**
     * Name of the preferences file opened in onCreate; exibirFiliais reads the branch list stored
     * under "codfiliais" in it.
     */
    public static final String NOME_PREFERENCE = "INFORMACOES_LOGIN_AUTOMATICO_ELVEZA";
    /**
     * Map key for the collection name in the DetalheList entries built by onLoadedFinalizadora.
     */
    private static final String KEY_COBRANCA = "COBRANCA";
    /**
     * Branch code from the launching intent's "codfilial" extra. Being static, it is shared by
     * every instance; exibirFiliais uses it to pre-check one chip in each group.
     */
    public static String cod;
    String Chamada_det_2;
    /**
     * Rows of the last hourly load; onLoadedHorario replaces this reference and carregarGrafico
     * plots it.
     */
    List<Venda_model> vendaModelList = new ArrayList<>();
    /**
     * Keys under which row values are stored in the HashMaps of VendasList and DetalheList; the
     * hourly SimpleAdapter binds by these same keys.
     */
    private static final String KEY_VLCUSTO = "VLCUSTO";
    private static final String KEY_DEPTO = "DEPTO";
    private static final String KEY_DTSAIDA = "DTSAIDA";
    private static final String KEY_DESCRICAO = "DESCRICAO";
    private static final String KEY_VLLUCRO = "VLLUCRO";
    private static final String KEY_MEDIO = "MEDIO";
    private static final String KEY_MEDIAITEM = "MEDIAITEM";
    private static final String operadora = "OPERADORA";
    private static final String KEY_QTCUPOM = "QTCUPOM";
    private static final String KEY_QTDEITEM = "QTDEITEM";
    private static final String KEY_VLVENDA = "VLVENDA";
    ChipGroup chipGroupFilial;
    Double codfilial;
    String filiais;
    SharedPreferences prefs;
    TextView t_dtinicio, t_dtfinal, t_dtinicio_hora, t_dtfinal_hora;
    /**
     * Row maps for the hourly list. buscaDados and buscaHorario clear it before each request, and
     * onLoaded and onLoadedHorario append one map per row.
     */
    private List<HashMap<String, String>> VendasList = new ArrayList<>();
    private List<HashMap<String, String>> DetalheList = new ArrayList<>();
    private List<Venda_model> listaSecao = new ArrayList<>();
    private List<Venda_model> listaCategoria = new ArrayList<>();
    private ListView listView_detalhe;
    private ListView listView_vendasHorario;
    /**
     * Range bounds in dd-MM-yyyy form, shared by both panels and every request address; dataAtual
     * sets both to today and onDataSelected overwrites them.
     */
    public String dt_inicial;
    public String dt_final;
    String departamentoSelecionado;
    String secaoSelecionado;
    Mascaras mascaras = new Mascaras();
    /**
     * Running sums rebuilt from zero on each load: onLoaded sums all three, while onLoadedHorario
     * sums valorTotal only.
     */
    Double valorTotal = 0.0, custoTotal = 0.0, lucroTotal = 0.0;
    TextView total, total_hora;
    TextView custo_total, lucro_total;
    TextView txtlegenda;
    /**
     * Day-month-year pattern with two-digit day and month. This exact text is shown in the date
     * views and inserted into the request address segments.
     */
    SimpleDateFormat formataData = new SimpleDateFormat("dd-MM-yyyy");
    Calendar dateTime = Calendar.getInstance();
    Calendar dateTimef = Calendar.getInstance();
    Calendar calendarioAtual = Calendar.getInstance();
    int buscaDepartamento = 1;
    private int mYearIni;
    private int mMonthIni;
    private int mDayIni;
    private int sYearIni;
    private int sMonthIni;
    private int sDayIni;
    /**
     * Mode chips for the period panel; whichever is checked decides the base address and
     * condicaoPesquisa in onDataSelected.
     */
    Chip chip_evolucao, chip_departamento, chip_cobranca;
    /**
     * One chip per branch code 1 to 8 in the period panel, shown by exibirFiliais only when the
     * code is in the stored list, and read by filialSelecionada.
     */
    Chip chip_1, chip_2, chip_3, chip_4, chip_5, chip_6, chip_7, chip_8;
    /**
     * The same eight branch codes for the hourly panel, read by filialSelecionadaHorario, so the
     * two panels can filter different branches.
     */
    Chip chip_1_2, chip_2_2, chip_3_2, chip_4_2, chip_5_2, chip_6_2, chip_7_2, chip_8_2;
    public String dados;
    /**
     * progressBarHolder is the activity's loading overlay; vendasPeriodo and vendasHorario are the
     * two panels, and the code keeps one visible and the other gone.
     */
    ConstraintLayout progressBarHolder, vendasPeriodo, vendasHorario;
    /**
     * Loading overlay inside the section dialog; it is null until ExibeDialogSecao binds it, and
     * it is rebound to the new dialog each time that method runs.
     */
    ConstraintLayout progressBarHolderSecao;
    AlphaAnimation inAnimation;
    AlphaAnimation outAnimation;
    FloatingActionButton fab;
    TextView textProgress, textProgressSecao;
    Dialog dialogS;
    private RecyclerView rv_vendas;
    /**
     * Base address of the current main query. The mode chips, onDataSelected and dataAtual set it;
     * buscaDados or buscaHorario append the filter segments, and the retry listeners reuse
     * whatever it holds.
     */
    String ChamadaWSSAL;
    /**
     * Full section address, kept so tentarNovamenteSecao can resend the same request.
     */
    String ChamadaWSSecao;
    private RecycleAdapterRelatorio_Vendas adapterRelatorio;
    private RecycleAdapterRelatorio_VendasDep adapterRelatorioDep;
    private RecycleAdapterRelatorio_VendasCob adapterRelatorioCob;

    private RecyclerView rv_secao;
    private RecycleAdapterRelatorio_VendasSec adapterRelatoriosSec;

    private RecyclerView rv_categoria;
    /**
     * Full category address, kept so tentarNovamenteCategoria can resend the same request.
     */
    String ChamadaWSCategoria;
    private RecycleAdapterRelatorio_VendasCat adapterRelatoriosCategoria;

    private Toolbar mToolbar;
    private Toolbar mToolbarHora;
    private com.github.clans.fab.FloatingActionButton fab_horario;
    private com.github.clans.fab.FloatingActionButton fab_periodo;
    private FloatingActionMenu menuRed;
    private List<FloatingActionMenu> menus;
    private Handler mUiHandler = new Handler();
    /**
     * 1 when the date dialog was opened for the period panel, 2 for the hourly panel;
     * onDataSelected branches on it.
     */
    int OpcaoSelecionada;
    private LineChart lineChart;
    private LineDataSet lineDataSet;
    /**
     * Period-panel mode: 1 for chip_evolucao, 2 for chip_departamento, 3 for chip_cobranca.
     * onLoaded picks the adapter by this value, so it must be set before the request starts.
     */
    int condicaoPesquisa = 1;
    Usuario_model usuarioModel;
    Permissoes permissoes = new Permissoes();



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_vendas_periodo);

        Intent intent = getIntent();
        // The launching intent must carry a "codfilial" string extra. It is read first because the
        // Double parse below and exibirFiliais depend on it.
        cod = intent.getExtras().getString("codfilial");

        // Throws NumberFormatException unless the code is numeric; for example, "3" gives 3.0.
        codfilial = Double.valueOf(cod.toString());

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbarHora = (Toolbar) findViewById(R.id.toolbar_hora);
        mToolbar.setTitle("Resumo de Venda");
        mToolbarHora.setTitle("Resumo de Venda");
        // The period toolbar is the action bar at start; onDataSelected swaps in mToolbarHora when
        // the hourly panel is opened.
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        // Permissions are loaded from these preferences before any search, because buscaDados
        // reads the user's matricula through permissoes.
        prefs = getSharedPreferences(NOME_PREFERENCE, MODE_PRIVATE);
        permissoes.permissoes(prefs);
        usuarioModel = permissoes.retornoPermissoes();
        filiais = permissoes.retornaCodfilial();

        GridLayoutManager layoutManager = new GridLayoutManager(this, 1);
        rv_vendas = (RecyclerView) findViewById(R.id.list_vendas);
        rv_vendas.setLayoutManager(layoutManager);
        rv_vendas.setItemAnimator(new DefaultItemAnimator());
        rv_vendas.setBackgroundColor(5);

        listView_vendasHorario = (ListView) findViewById(R.id.list_vendas2);


        progressBarHolder = (ConstraintLayout) findViewById(R.id.progressBarHolder);
        vendasHorario = (ConstraintLayout) findViewById(R.id.vendas_horario);
        vendasPeriodo = (ConstraintLayout) findViewById(R.id.vendas_periodo);

        // The period panel is shown first, matching the evolution search that dataAtual starts.
        vendasPeriodo.setVisibility(View.VISIBLE);
        vendasHorario.setVisibility(View.GONE);

        textProgress = (TextView) findViewById(R.id.textView111);
        menuRed = (FloatingActionMenu) findViewById(R.id.menu_red);
        fab_periodo = (com.github.clans.fab.FloatingActionButton) findViewById(R.id.fab_periodo);
        fab_horario = (com.github.clans.fab.FloatingActionButton) findViewById(R.id.fab_horario);
        t_dtinicio = (TextView) findViewById(R.id.t_dtinicial);
        t_dtfinal = (TextView) findViewById(R.id.t_dtfinal);
        t_dtinicio_hora = (TextView) findViewById(R.id.t_dtinicial_hora);
        t_dtfinal_hora = (TextView) findViewById(R.id.t_dtfinal_hora);
        total = (TextView) findViewById(R.id.t_total2);
        custo_total = (TextView) findViewById(R.id.t_custo_total);
        lucro_total = (TextView) findViewById(R.id.t_lucro_total);
        total_hora = (TextView) findViewById(R.id.t_total_hora);

        sMonthIni = calendarioAtual.get(Calendar.MONTH);
        sDayIni = calendarioAtual.get(Calendar.DAY_OF_MONTH);
        sYearIni = calendarioAtual.get(Calendar.YEAR);

        // Must run after prefs is set and before dataAtual. It binds the chips and checks the
        // launching branch, and dataAtual's first search reads those chips through
        // filialSelecionada.
        exibirFiliais();

        lineChart = (LineChart) findViewById(R.id.lineChart);

        // Sets today as the range and starts the first period load.
        dataAtual();

        menuRed.getVisibility();

        menuRed.setClosedOnTouchOutside(true);
        menuRed.hideMenuButton(false);
        menuRed.getMenuIconView().setImageResource(R.drawable.ic_menu);
        // Add FloatingActionMenu items to a list -
        int delay = 400;
        // Each menu's button appears with animation after a staggered delay: 400 ms for the first
        // and 150 ms more for each one after it. With the single menu in this list, it shows at
        // 400 ms.
        menus = new ArrayList<>();
        menus.add(menuRed);
        fab_periodo.setOnClickListener(clickListener);
        fab_horario.setOnClickListener(clickListener);

        for (final FloatingActionMenu menu : menus) {
            mUiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    menu.showMenuButton(true);
                }
            }, delay);
            delay += 150;
        }
        mUiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

            }
        }, delay+=150);
        // Tapping the round button opens or closes the menu with animation. When the menu is
        // closed, the icon is first reset to ic_menu.
        menuRed.setOnMenuButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!menuRed .isOpened()) {
                    menuRed.getMenuIconView().setImageResource(R.drawable.ic_menu);
                }

                menuRed.toggle(true);
            }
        });
        // Installs the shrink-and-grow icon swap that the menu plays on toggle.
        createCustomAnimation();
    }

    /**
     * Plots vendaModelList as one line, using each row's hour as x and its sale value as y. For
     * example, HORA "14" with VLVENDA "250.5" gives the point (14, 250.5).
     */
    private void carregarGrafico() {
        // Clearing first drops the previous data set, so points from an earlier range don't
        // remain.
        lineChart.clear();

        ArrayList<Entry> lineEntries = new ArrayList();
        for (int a = 0; a < vendaModelList.size(); a++) {
            // HORA must be an integer string and VLVENDA a decimal string, or the parse throws.
            int hora = Integer.valueOf(vendaModelList.get(a).getHORA());
            float valor = Float.valueOf(vendaModelList.get(a).getVLVENDA());
            Entry entry = new Entry(hora, valor);
            lineEntries.add(entry);
        }
        menuRed.getMenuIconView().setImageResource(R.drawable.ic_menu);
        lineDataSet = new LineDataSet(lineEntries, "Valores em R$");
        LineData data = new LineData();
        data.addDataSet(lineDataSet);
        lineChart.setData(data);
    }

    /**
     * The icon shrinks to 20% in 50 ms, then grows back in 150 ms with an overshoot of tension 2.
     * The set is handed to the menu, which plays it on each toggle.
     */
    private void createCustomAnimation() {
        AnimatorSet set = new AnimatorSet();

        ObjectAnimator scaleOutX = ObjectAnimator.ofFloat(menuRed.getMenuIconView(), "scaleX", 1.0f, 0.2f);
        ObjectAnimator scaleOutY = ObjectAnimator.ofFloat(menuRed.getMenuIconView(), "scaleY", 1.0f, 0.2f);

        ObjectAnimator scaleInX = ObjectAnimator.ofFloat(menuRed.getMenuIconView(), "scaleX", 0.2f, 1.0f);
        ObjectAnimator scaleInY = ObjectAnimator.ofFloat(menuRed.getMenuIconView(), "scaleY", 0.2f, 1.0f);

        scaleOutX.setDuration(50);
        scaleOutY.setDuration(50);

        scaleInX.setDuration(150);
        scaleInY.setDuration(150);

        // The image is swapped when the grow phase starts, so the change happens while the icon is
        // at its smallest. It picks ic_menu if the menu reports open at that moment and ic_close
        // otherwise.
        scaleInX.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                menuRed.getMenuIconView().setImageResource(menuRed.isOpened()
                        ? R.drawable.ic_menu : R.drawable.ic_close);
            }
        });

        // Scale X and Y run together, and the grow pair starts only after the shrink finishes.
        set.play(scaleOutX).with(scaleOutY);
        set.play(scaleInX).with(scaleInY).after(scaleOutX);
        set.setInterpolator(new OvershootInterpolator(2));

        menuRed.setIconToggleAnimatorSet(set);
    }

    /**
     * Shared by both menu buttons; the button id decides which panel the picked range is for.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (v.getId() == R.id.fab_periodo) {

                // Closes the menu and resets its icon before the dialog appears.
                menuRed.close(true);
                menuRed.getMenuIconView().setImageResource(R.drawable.ic_menu);
                // Recorded so that onDataSelected, called back with the chosen range, fills and
                // loads the period panel.
                OpcaoSelecionada = 1;
                CalendarioDialog calendarioDialog = new CalendarioDialog();
                // setSingle(false) lets the user pick a range, and the dialog reports back through
                // this activity's onDataSelected.
                calendarioDialog
                        .setSingle(false)
                        .setStartDate(new Date())
                        .setFirstMonday(false)
                        .setCallback(Relatorio_Vendas.this)
                        .show(getSupportFragmentManager(), "TAG_SLYCALENDAR");
            } else if (v.getId() == R.id.fab_horario) {
                menuRed.close(true);
                menuRed.getMenuIconView().setImageResource(R.drawable.ic_menu);
                // 2 routes the dialog's result to the hourly panel.
                OpcaoSelecionada = 2;
                CalendarioDialog calendarioDialog = new CalendarioDialog();
                calendarioDialog
                        .setSingle(false)
                        .setStartDate(new Date())
                        .setFirstMonday(false)
                        .setCallback(Relatorio_Vendas.this)
                        .show(getSupportFragmentManager(), "TAG_SLYCALENDAR");
            }

        }
    };

    /**
     * Reveals a chip in both groups for each branch code stored in preferences, attaches the
     * listeners and pre-checks the launching branch.
     */
    public void exibirFiliais() {

        // This local hides the filiais field. The stored value must not be null, since replaceAll
        // is called on it.
        String filiais = prefs.getString("codfiliais", null);

        chipGroupFilial = (ChipGroup) findViewById(R.id.chipGroup);

        chip_evolucao = (Chip) findViewById(R.id.chip_evolucao);
        chip_departamento = (Chip) findViewById(R.id.chip_departamento);
        chip_cobranca = (Chip) findViewById(R.id.chip_cobranca);

        chip_1 = (Chip) findViewById(R.id.escolha1);
        chip_2 = (Chip) findViewById(R.id.escolha2);
        chip_3 = (Chip) findViewById(R.id.escolha3);
        chip_4 = (Chip) findViewById(R.id.escolha4);
        chip_5 = (Chip) findViewById(R.id.escolha5);
        chip_6 = (Chip) findViewById(R.id.escolha6);
        chip_7 = (Chip) findViewById(R.id.escolha7);
        chip_8 = (Chip) findViewById(R.id.escolha8);
        chip_1_2 = (Chip) findViewById(R.id.escolha1_2);
        chip_2_2 = (Chip) findViewById(R.id.escolha2_2);
        chip_3_2 = (Chip) findViewById(R.id.escolha3_2);
        chip_4_2 = (Chip) findViewById(R.id.escolha4_2);
        chip_5_2 = (Chip) findViewById(R.id.escolha5_2);
        chip_6_2 = (Chip) findViewById(R.id.escolha6_2);
        chip_7_2 = (Chip) findViewById(R.id.escolha7_2);
        chip_8_2 = (Chip) findViewById(R.id.escolha8_2);

        // Spaces are stripped, then the list is split on ";". For example, "1; 3;5" becomes
        // "1;3;5" and shows chips 1, 3 and 5 in both groups. Codes outside 1 to 8 match no chip
        // and are ignored.
        String filiais2 = filiais.replaceAll(" ", "");
        for (String codFiliais : filiais2.split(Pattern.quote(";"))) {

            if (codFiliais.equals("1")) {
                chip_1.setVisibility(View.VISIBLE);
                chip_1.setText(" 1");
                chip_1_2.setVisibility(View.VISIBLE);
                chip_1_2.setText(" 1");
            }
            if (codFiliais.equals("2")) {
                chip_2.setVisibility(View.VISIBLE);
                chip_2.setText(" 2");
                chip_2_2.setVisibility(View.VISIBLE);
                chip_2_2.setText(" 2");
            }
            if (codFiliais.equals("3")) {
                chip_3.setVisibility(View.VISIBLE);
                chip_3.setText(" 3");
                chip_3_2.setVisibility(View.VISIBLE);
                chip_3_2.setText(" 3");
            }
            if (codFiliais.equals("4")) {
                chip_4.setVisibility(View.VISIBLE);
                chip_4.setText(" 4");
                chip_4_2.setVisibility(View.VISIBLE);
                chip_4_2.setText(" 4");
            }
            if (codFiliais.equals("5")) {
                chip_5.setVisibility(View.VISIBLE);
                chip_5.setText(" 5");
                chip_5_2.setVisibility(View.VISIBLE);
                chip_5_2.setText(" 5");
            }
            if (codFiliais.equals("6")) {
                chip_6.setVisibility(View.VISIBLE);
                chip_6.setText(" 6");
                chip_6_2.setVisibility(View.VISIBLE);
                chip_6_2.setText(" 6");
            }
            if (codFiliais.equals("7")) {
                chip_7.setVisibility(View.VISIBLE);
                chip_7.setText(" 7");
                chip_7_2.setVisibility(View.VISIBLE);
                chip_7_2.setText(" 7");
            }
            if (codFiliais.equals("8")) {
                chip_8.setVisibility(View.VISIBLE);
                chip_8.setText(" 8");
                chip_8_2.setVisibility(View.VISIBLE);
                chip_8_2.setText(" 8");
            }

        }

        // Listeners are attached before the chips are checked below. setChecked does not fire
        // click listeners, so no search starts from here.
        intentChipFilial();

        // Checks the launching branch in both groups. A code outside 1 to 8 leaves this switch
        // checking nothing, and filialSelecionada then returns just "0".
        switch (cod) {

            case "1":
                chip_1.setChecked(true);
                chip_1_2.setChecked(true);
                break;
            case "2":
                chip_2.setChecked(true);
                chip_2_2.setChecked(true);
                break;
            case "3":
                chip_3.setChecked(true);
                chip_3_2.setChecked(true);
                break;
            case "4":
                chip_4.setChecked(true);
                chip_4_2.setChecked(true);
                break;
            case "5":
                chip_5.setChecked(true);
                chip_5_2.setChecked(true);
                break;
            case "6":
                chip_6.setChecked(true);
                chip_6_2.setChecked(true);
                break;
            case "7":
                chip_7.setChecked(true);
                chip_7_2.setChecked(true);
                break;
            case "8":
                chip_8.setChecked(true);
                chip_8_2.setChecked(true);
                break;
        }
    }

    /**
     * Builds the branch filter for period requests: "0" plus ",n" for each checked period chip, in
     * code order. For example, chips 2 and 5 checked give "0,2,5"; with none checked the result is
     * "0".
     */
    public String filialSelecionada() {

        String codfiliais = "0";

        if (chip_1.isChecked()) {
            codfiliais += ",1";
        }
        if (chip_2.isChecked()) {
            codfiliais += ",2";
        }
        if (chip_3.isChecked()) {
            codfiliais += ",3";
        }
        if (chip_4.isChecked()) {
            codfiliais += ",4";
        }
        if (chip_5.isChecked()) {
            codfiliais += ",5";
        }
        if (chip_6.isChecked()) {
            codfiliais += ",6";
        }
        if (chip_7.isChecked()) {
            codfiliais += ",7";
        }
        if (chip_8.isChecked()) {
            codfiliais += ",8";
        }

        return codfiliais;

    }

    /**
     * Same as filialSelecionada but reads the hourly chips, so hourly requests use that panel's
     * own branch choice.
     */
    public String filialSelecionadaHorario() {

        String codfiliais = "0";

        if (chip_1_2.isChecked()) {
            codfiliais += ",1";
        }
        if (chip_2_2.isChecked()) {
            codfiliais += ",2";
        }
        if (chip_3_2.isChecked()) {
            codfiliais += ",3";
        }
        if (chip_4_2.isChecked()) {
            codfiliais += ",4";
        }
        if (chip_5_2.isChecked()) {
            codfiliais += ",5";
        }
        if (chip_6_2.isChecked()) {
            codfiliais += ",6";
        }
        if (chip_7_2.isChecked()) {
            codfiliais += ",7";
        }
        if (chip_8_2.isChecked()) {
            codfiliais += ",8";
        }

        return codfiliais;

    }

    /**
     * Branch chips repeat the current search with the new branch set, and mode chips switch the
     * period query.
     */
    public void intentChipFilial() {

        // A period branch chip reruns buscaDados with the current ChamadaWSSAL, so the mode stays
        // the same and only the branch list changes. The chip's checked state has already toggled
        // when this listener runs.
        chip_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                buscaDados(ChamadaWSSAL);

            }
        });
        chip_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                buscaDados(ChamadaWSSAL);

            }
        });
        chip_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                buscaDados(ChamadaWSSAL);

            }
        });
        chip_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                buscaDados(ChamadaWSSAL);

            }
        });
        chip_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                buscaDados(ChamadaWSSAL);

            }
        });
        chip_6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                buscaDados(ChamadaWSSAL);

            }
        });
        chip_7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                buscaDados(ChamadaWSSAL);

            }
        });
        chip_8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                buscaDados(ChamadaWSSAL);

            }
        });
        // Hourly branch chips reset ChamadaWSSAL to the hourly base address before calling
        // buscaHorario, overwriting whatever period address it held.
        chip_1_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                ChamadaWSSAL = "http://servidor.example:8246/WebApp/webresources/generic/VendasHorario/get/";
                buscaHorario(ChamadaWSSAL);

            }
        });
        chip_2_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ChamadaWSSAL = "http://servidor.example:8246/WebApp/webresources/generic/VendasHorario/get/";
                buscaHorario(ChamadaWSSAL);

            }
        });
        chip_3_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                ChamadaWSSAL = "http://servidor.example:8246/WebApp/webresources/generic/VendasHorario/get/";
                buscaHorario(ChamadaWSSAL);

            }
        });
        chip_4_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                ChamadaWSSAL = "http://servidor.example:8246/WebApp/webresources/generic/VendasHorario/get/";
                buscaHorario(ChamadaWSSAL);

            }
        });
        chip_5_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                ChamadaWSSAL = "http://servidor.example:8246/WebApp/webresources/generic/VendasHorario/get/";
                buscaHorario(ChamadaWSSAL);

            }
        });
        chip_6_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                ChamadaWSSAL = "http://servidor.example:8246/WebApp/webresources/generic/VendasHorario/get/";
                buscaHorario(ChamadaWSSAL);

            }
        });
        chip_7_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                ChamadaWSSAL = "http://servidor.example:8246/WebApp/webresources/generic/VendasHorario/get/";
                buscaHorario(ChamadaWSSAL);

            }
        });
        chip_8_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ChamadaWSSAL = "http://servidor.example:8246/WebApp/webresources/generic/VendasHorario/get/";
                buscaHorario(ChamadaWSSAL);

            }
        });

        // condicaoPesquisa is set first so onLoaded builds the evolution adapter. setChecked(true)
        // forces the chip back to checked after the tap.
        chip_evolucao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                condicaoPesquisa = 1;
                chip_evolucao.setChecked(true);

                ChamadaWSSAL = "http://servidor.example:8246/WebApp/webresources/generic/Vendas/get/";
                buscaDados(ChamadaWSSAL);
            }
        });

        // Mode 2 loads department rows, whose adapter click opens the section drill-down.
        chip_departamento.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                condicaoPesquisa = 2;

                chip_departamento.setChecked(true);

                ChamadaWSSAL = "http://servidor.example:8246/WebApp/webresources/generic/VendasDepartamento/get/";
                buscaDados(ChamadaWSSAL);
            }
        });

        // Mode 3 loads sales by collection type and shows them with the collection adapter.
        chip_cobranca.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                condicaoPesquisa = 3;
                chip_cobranca.setChecked(true);

                ChamadaWSSAL = "http://servidor.example:8246/WebApp/webresources/generic/VendasCobranca/get/";
                buscaDados(ChamadaWSSAL);
            }
        });

    }

    /**
     * Callback of the date dialog. A null start means nothing was picked, and nothing happens. A
     * null end means a single day, so both bounds get the start date.
     */
    @Override
    public void onDataSelected(Calendar startDate, Calendar endDate, int hour, int minute) {
        if (startDate != null) {

            // OpcaoSelecionada, set by the menu button that opened the dialog, picks which panel
            // receives the range.
            switch (OpcaoSelecionada) {

                case 1:
                    vendasPeriodo.setVisibility(View.VISIBLE);
                    vendasHorario.setVisibility(View.GONE);
                    // If only a start day was picked, the start and end both become that day's
                    // dd-MM-yyyy text.
                    if (endDate == null) {
                        t_dtinicio.setText(formataData.format(startDate.getTime()));
                        t_dtfinal.setText(formataData.format(startDate.getTime()));
                        dt_final = formataData.format(startDate.getTime());
                        dt_inicial = formataData.format(startDate.getTime());
                    } else {
                        t_dtinicio.setText(formataData.format(startDate.getTime()));
                        // The bound is read back from the text view, which holds the same
                        // formatted string.
                        dt_inicial = t_dtinicio.getText().toString();
                        t_dtfinal.setText(formataData.format(endDate.getTime()));
                        dt_final = t_dtfinal.getText().toString();
                    }
                    // The search repeats the mode whose chip is checked, testing department, then
                    // collection, then evolution. If none is checked, the dates change but no
                    // request starts.
                    if (chip_departamento.isChecked()) {
                        condicaoPesquisa = 2;
                        ChamadaWSSAL = "http://servidor.example:8246/WebApp/webresources/generic/VendasDepartamento/get/";
                        buscaDados(ChamadaWSSAL);
                    } else {
                        if (chip_cobranca.isChecked()) {
                            condicaoPesquisa = 3;
                            ChamadaWSSAL = "http://servidor.example:8246/WebApp/webresources/generic/VendasCobranca/get/";
                            buscaDados(ChamadaWSSAL);
                        } else {
                            if (chip_evolucao.isChecked()) {
                                condicaoPesquisa = 1;
                                ChamadaWSSAL = "http://servidor.example:8246/WebApp/webresources/generic/Vendas/get/";
                                buscaDados(ChamadaWSSAL);
                            }
                        }
                    }
                    break;
                case 2:
                    vendasPeriodo.setVisibility(View.GONE);
                    vendasHorario.setVisibility(View.VISIBLE);

                    // The hourly panel has its own toolbar, so it becomes the action bar here and
                    // needs the Up arrow enabled again.
                    setSupportActionBar(mToolbarHora);
                    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                    if (endDate == null) {
                        t_dtinicio_hora.setText(formataData.format(startDate.getTime()));
                        t_dtfinal_hora.setText(formataData.format(startDate.getTime()));
                        dt_final = formataData.format(startDate.getTime());
                        dt_inicial = formataData.format(startDate.getTime());
                    } else {
                        t_dtinicio_hora.setText(formataData.format(startDate.getTime()));
                        dt_inicial = t_dtinicio_hora.getText().toString();
                        t_dtfinal_hora.setText(formataData.format(endDate.getTime()));
                        dt_final = t_dtfinal_hora.getText().toString();
                        // Clears the shown hourly total before the new range loads.
                        total_hora.setText("");
                    }

                    // Hourly requests always use the hourly base address, whatever period mode is
                    // active.
                    ChamadaWSSAL = "http://servidor.example:8246/WebApp/webresources/generic/VendasHorario/get/";
                    buscaHorario(ChamadaWSSAL);
                    break;
            }
        }
    }

    /**
     * Sets the start-up range to today for both bounds in both panels, then runs an evolution-mode
     * load, since condicaoPesquisa starts at 1 and ChamadaWSSAL is set to the evolution base
     * address.
     */
    public void dataAtual() {

        OpcaoSelecionada = 1;

        // Writes the static field declared further down, so the value is shared with every
        // instance of this class.
        data = new Date();
        dt_inicial = formataData.format(data);
        dt_final = formataData.format(data);
        t_dtinicio.setText(dt_inicial);
        t_dtfinal.setText(dt_final);
        t_dtinicio_hora.setText(dt_inicial);
        t_dtfinal_hora.setText(dt_final);

        ChamadaWSSAL = "http://servidor.example:8246/WebApp/webresources/generic/Vendas/get/";
        buscaDados(ChamadaWSSAL);
    }

    /**
     * Hides the main overlay and shows an indefinite snackbar whose retry reruns buscaDados with
     * the current ChamadaWSSAL. buscaDet and buscaSecao call it when starting their loader throws.
     */
    private void ExibeDialogError() {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);

        Snackbar snackbar = Snackbar
                .make(findViewById(R.id.coordvendasperiodo), "Sem conexão com o servidor !", Snackbar.LENGTH_INDEFINITE)
                .setTextColor(Color.WHITE)
                .setActionTextColor(Color.RED)
                .setBackgroundTint(Color.BLACK);
        // The cast assumes the snackbar sits in a CoordinatorLayout; the margins add 8 pixels on
        // every side.
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
        params.setMargins(8, 8, 8, 8);
        snackbar.getView().setLayoutParams(params);

        snackbar.setAction("Tentar novamente", new MyUndoListener());


        snackbar.show();
    }

    /**
     * Static, so one value is shared by every instance; dataAtual sets it to the current time.
     */
    public static Date data = new Date();

    /**
     * Result of LoadVenda for the period panel. Totals restart at zero so a new range never adds
     * to the old one.
     */
    @Override
    public void onLoaded(List<Venda_model> listaProdutos) {

        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);

        valorTotal = 0.0;
        custoTotal = 0.0;
        lucroTotal = 0.0;


        // On an empty result, a short snackbar appears, the list gets no adapter, and all three
        // totals show zero as formatted by mascaras.
        if (listaProdutos.size() == 0) {
            Snackbar snackbar = Snackbar
                    .make(findViewById(R.id.coordvendasperiodo), "Sem dados para exibir, tente novamente!", Snackbar.LENGTH_LONG)
                    .setTextColor(Color.WHITE)
                    .setActionTextColor(Color.RED)
                    .setBackgroundTint(Color.BLACK);
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
            params.setMargins(8, 8, 8, 8);
            snackbar.getView().setLayoutParams(params);
            snackbar.show();
            rv_vendas.setAdapter(null);
            total.setText(mascaras.arredondamentoComPontoDuasCasasString(valorTotal));
            custo_total.setText(mascaras.arredondamentoComPontoDuasCasasString(custoTotal));
            lucro_total.setText(mascaras.arredondamentoComPontoDuasCasasString(lucroTotal));
        } else {


            // Adicionando mapas com os valores de cada venda na Lista
            for (int a = 0; a < listaProdutos.size(); a++) {

                Double vlVenda = 0.0;
                HashMap<String, String> map = new HashMap<>();

                // Each row's VLVENDA, VLCUSTO and VLLUCRO must parse as Double. For example, rows
                // with VLVENDA "10.5" and "4.5" give a valorTotal of 15.0.
                vlVenda = Double.valueOf(listaProdutos.get(a).getVLVENDA());

                Double vlCusto = Double.valueOf(listaProdutos.get(a).getVLCUSTO());
                Double vlLucro = Double.valueOf(listaProdutos.get(a).getVLLUCRO());

                valorTotal = (valorTotal + vlVenda);
                custoTotal = (custoTotal + vlCusto);
                lucroTotal = (lucroTotal + vlLucro);


                // Guards the getMedia().replaceAll call below; it relies on setMEDIO changing what
                // getMedia returns.
                if (listaProdutos.get(a).getMedia() == null)
                    listaProdutos.get(a).setMEDIO("0");

                map.put(KEY_DTSAIDA, listaProdutos.get(a).getData());
                map.put(KEY_VLVENDA, mascaras.arredondamentoComPontoDuasCasasString(Double.valueOf(listaProdutos.get(a).getVLVENDA())));
                map.put(KEY_VLCUSTO, mascaras.arredondamentoComPontoDuasCasasString(Double.valueOf(listaProdutos.get(a).getVLCUSTO())));
                map.put(KEY_VLLUCRO, mascaras.arredondamentoComPontoDuasCasasString(Double.valueOf(listaProdutos.get(a).getVLLUCRO())));
                // Spaces are stripped from the average text before it is stored.
                map.put(KEY_MEDIO, listaProdutos.get(a).getMedia().replaceAll(" ", ""));
                map.put(KEY_QTCUPOM, listaProdutos.get(a).getQTCUPOM());

                VendasList.add(map);

            }

            // Totals are shown only after the loop has summed all rows.
            total.setText(mascaras.arredondamentoComPontoDuasCasasString(valorTotal));
            custo_total.setText(mascaras.arredondamentoComPontoDuasCasasString(custoTotal));
            lucro_total.setText(mascaras.arredondamentoComPontoDuasCasasString(lucroTotal));

            // Each load adds one scroll listener, so the old ones are removed first to keep a
            // single listener on the list.
            rv_vendas.clearOnScrollListeners();
            // condicaoPesquisa, fixed before the request started, decides which adapter shows the
            // rows; each adapter is given listaProdutos directly.
            switch (condicaoPesquisa) {

                case 1:
                    // Evolution rows ignore taps.
                    adapterRelatorio = new RecycleAdapterRelatorio_Vendas(this, getApplicationContext(), listaProdutos, ((view, position, moviment_Model, StringExtra, data) -> {

                    }));
                    rv_vendas.setAdapter(adapterRelatorio);

                    // Scrolling down (dy > 0) hides the menu button and scrolling up shows it
                    // again, so the button does not cover rows.
                    rv_vendas.addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                            super.onScrollStateChanged(recyclerView, newState);

                        }

                        @Override
                        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                            super.onScrolled(recyclerView, dx, dy);

                            if (dy > 0 && menuRed.getVisibility() == View.VISIBLE) {
                                menuRed.setVisibility(View.GONE);
                            } else if (dy < 0 && menuRed.getVisibility() != View.VISIBLE) {
                                menuRed.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                    break;
                case 2:
                    adapterRelatorioDep = new RecycleAdapterRelatorio_VendasDep(this, getApplicationContext(), listaProdutos, ((view, position, moviment_Model, StringExtra, data) -> {

                        // A department tap stores its label for the section dialog's title and
                        // requests that department's sections for the same branches and range. The
                        // result comes back in onLoadedDep.
                        departamentoSelecionado = moviment_Model.getDEPTO();
                        ChamadaWSSecao = "http://servidor.example:8246/WebApp/webresources/generic/BuscaSecao/get/"
                                + filialSelecionada() + "/" + moviment_Model.getCODEPTO() + "/" + dt_inicial + "/" + dt_final;
                        buscaSecao(ChamadaWSSecao);
                    }));
                    rv_vendas.setAdapter(adapterRelatorioDep);

                    rv_vendas.addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                            super.onScrollStateChanged(recyclerView, newState);

                        }

                        @Override
                        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                            super.onScrolled(recyclerView, dx, dy);

                            if (dy > 0 && menuRed.getVisibility() == View.VISIBLE) {
                                menuRed.setVisibility(View.GONE);
                            } else if (dy < 0 && menuRed.getVisibility() != View.VISIBLE) {
                                menuRed.setVisibility(View.VISIBLE);
                            }
                        }
                    });

                    break;
                case 3:

                    // Collection rows ignore taps.
                    adapterRelatorioCob = new RecycleAdapterRelatorio_VendasCob(this, getApplicationContext(), listaProdutos, ((view, position, moviment_Model, StringExtra, data) -> {
                    }));
                    rv_vendas.setAdapter(adapterRelatorioCob);

                    rv_vendas.addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                            super.onScrollStateChanged(recyclerView, newState);

                        }

                        @Override
                        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                            super.onScrolled(recyclerView, dx, dy);

                            if (dy > 0 && menuRed.getVisibility() == View.VISIBLE) {
                                menuRed.setVisibility(View.GONE);
                            } else if (dy < 0 && menuRed.getVisibility() != View.VISIBLE) {
                                menuRed.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                    break;
            }

        }
    }

    /**
     * Fills the hourly list from VendasList and draws the chart. onLoadedHorario calls it after
     * building the maps and valorTotal.
     */
    private void loadListViewHorario() {

        menuRed.getVisibility();

        total_hora.setText(mascaras.arredondamentoComPontoDuasCasasString(valorTotal));

        // Keys and view ids pair by position: MEDIO to txtmedio, MEDIAITEM to txtmediaitem,
        // DESCRICAO to txthorario, VLVENDA to txtvalor and QTCUPOM to txtqtcupom. Reordering one
        // array without the other swaps the columns.
        ListAdapter adapter = new SimpleAdapter(
                this, VendasList,
                R.layout.list_vendas_horario, new String[]{KEY_MEDIO, KEY_MEDIAITEM, KEY_DESCRICAO, KEY_VLVENDA, KEY_QTCUPOM},
                new int[]{R.id.txtmedio, R.id.txtmediaitem, R.id.txthorario, R.id.txtvalor, R.id.txtqtcupom});

        listView_vendasHorario.setAdapter(adapter);

        // The chart reads vendaModelList, which onLoadedHorario set before calling this method.
        carregarGrafico();

    }

    /**
     * LoadVenda's failure callback hides the overlay and offers a retry that reruns buscaDados
     * with the current ChamadaWSSAL.
     */
    @Override
    public void onError() {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);

        Snackbar snackbar = Snackbar
                .make(findViewById(R.id.coordvendasperiodo), "Sem conexão com o servidor !", Snackbar.LENGTH_INDEFINITE)
                .setTextColor(Color.WHITE)
                .setActionTextColor(Color.RED)
                .setBackgroundTint(Color.BLACK);
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
        params.setMargins(8, 8, 8, 8);
        snackbar.getView().setLayoutParams(params);

        snackbar.setAction("Tentar novamente", new MyUndoListener());


        snackbar.show();
    }



    /**
     * Failure callback of the section load started by buscaSecao; its retry resends
     * ChamadaWSSecao.
     */
    @Override
    public void onErrorDep() {

        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);

        Snackbar snackbar = Snackbar
                .make(findViewById(R.id.coordvendasperiodo), "Sem conexão com o servidor !", Snackbar.LENGTH_INDEFINITE)
                .setTextColor(Color.WHITE)
                .setActionTextColor(Color.RED)
                .setBackgroundTint(Color.BLACK);
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
        params.setMargins(8, 8, 8, 8);
        snackbar.getView().setLayoutParams(params);

        snackbar.setAction("Tentar novamente", new tentarNovamenteSecao());


        snackbar.show();
    }

    /**
     * Appends one map per finalizer row, holding its value and collection name. Repeated calls add
     * to the same DetalheList.
     */
    @Override
    public void onLoadedFinalizadora(List<Venda_model> listaProdutos) {


        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);

        // Adicionando mapas com valor e cobrança de cada finalizadora na Lista
        for (Venda_model moviment_Model : listaProdutos) {
            HashMap<String, String> map = new HashMap<>();

            map.put(KEY_VLVENDA, moviment_Model.getVLVENDA());
            map.put(KEY_COBRANCA, moviment_Model.getCob());

            DetalheList.add(map);
        }


    }

    /**
     * Same error display as onError, with the buscaDados retry.
     */
    @Override
    public void onErrorFinalizadora() {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);

        Snackbar snackbar = Snackbar
                .make(findViewById(R.id.coordvendasperiodo), "Sem conexão com o servidor !", Snackbar.LENGTH_INDEFINITE)
                .setTextColor(Color.WHITE)
                .setActionTextColor(Color.RED)
                .setBackgroundTint(Color.BLACK);
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
        params.setMargins(8, 8, 8, 8);
        snackbar.getView().setLayoutParams(params);

        snackbar.setAction("Tentar novamente", new MyUndoListener());


        snackbar.show();
    }

    /**
     * Result of LoadVendasHorario. The list is kept in vendaModelList for the chart, and only
     * valorTotal is summed.
     */
    @Override
    public void onLoadedHorario(List<Venda_model> listaProdutos) {

        valorTotal = 0.0;
        custoTotal = 0.0;
        lucroTotal = 0.0;

        vendaModelList = listaProdutos;

        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);

        // An empty result shows a snackbar; the list and chart are not touched.
        if (listaProdutos.size() == 0) {
            Snackbar snackbar = Snackbar
                    .make(findViewById(R.id.coordvendasperiodo), "Sem dados para exibir, tente novamente!", Snackbar.LENGTH_LONG)
                    .setTextColor(Color.WHITE)
                    .setActionTextColor(Color.RED)
                    .setBackgroundTint(Color.BLACK);
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
            params.setMargins(8, 8, 8, 8);
            snackbar.getView().setLayoutParams(params);
            snackbar.show();
        } else {
            for (Venda_model produto : listaProdutos) {
                HashMap<String, String> map = new HashMap<>();


                // For example, hour rows with VLVENDA "100" and "50.25" give a valorTotal of
                // 150.25, which loadListViewHorario then shows.
                Double vlVenda = Double.valueOf(produto.getVLVENDA());
                valorTotal = (valorTotal + vlVenda);


                map.put(KEY_DESCRICAO, produto.getDESCRICAO());
                map.put(KEY_VLVENDA, mascaras.arredondamentoComPontoDuasCasasString(Double.valueOf(produto.getVLVENDA())));
                map.put(KEY_MEDIAITEM, produto.getMEDIAITEM());
                map.put(KEY_MEDIO, produto.getMedia());
                // Here the QTCUPOM key holds QTVENDA, so the hourly list's txtqtcupom column shows
                // that value.
                map.put(KEY_QTCUPOM, produto.getQTVENDA());

                VendasList.add(map);
            }

            // Runs only after every row's map is added, so the adapter and chart see the full
            // range.
            loadListViewHorario();
        }


    }

    /**
     * Result of the category load. It hides the overlay bound by ExibeDialogSecao, so it needs
     * that dialog to have been built. The category dialog opens only when rows came back.
     */
    @Override
    public void onLoadedCat(List<Venda_model> listaProdutos) {
        progressBarHolderSecao.setAnimation(outAnimation);
        progressBarHolderSecao.setVisibility(View.GONE);
        listaCategoria = listaProdutos;

        if (listaCategoria.size() > 0)
            ExibeDialogCategoria();

    }

    /**
     * Failure callback of the category load. The snackbar is anchored inside the section dialog,
     * and its retry resends ChamadaWSCategoria.
     */
    @Override
    public void onErrorCat() {
        progressBarHolderSecao.setAnimation(outAnimation);
        progressBarHolderSecao.setVisibility(View.GONE);

        Snackbar snackbar = Snackbar
                .make(dialogS.findViewById(R.id.coordvendadialog), "Sem conexão com o servidor !", Snackbar.LENGTH_INDEFINITE)
                .setTextColor(Color.WHITE)
                .setActionTextColor(Color.RED)
                .setBackgroundTint(Color.BLACK);
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
        params.setMargins(8, 8, 8, 8);
        snackbar.getView().setLayoutParams(params);

        snackbar.setAction("Tentar novamente", new tentarNovamenteCategoria());


        snackbar.show();
    }

    /**
     * Builds a new section dialog each time from listaSecao, which onLoadedDep has just set. It
     * also rebinds progressBarHolderSecao and textProgressSecao, which the category load needs.
     */
    private void ExibeDialogSecao() {

        dialogS = new Dialog(this);
        dialogS.setContentView(R.layout.dialog_vendas_secao);
        dialogS.setTitle("Seção:");

        ImageButton b_fechar = (ImageButton) dialogS.findViewById(R.id.b_fechar);
        TextView txt_date = (TextView) dialogS.findViewById(R.id.txtdata);

        // The title uses the department label stored when the department row was tapped.
        txt_date.setText("Departamento:" + departamentoSelecionado);

        textProgressSecao = (TextView) dialogS.findViewById(R.id.textView111);
        progressBarHolderSecao = (ConstraintLayout) dialogS.findViewById(R.id.progressBarHolder);

        GridLayoutManager layoutManager = new GridLayoutManager(this, 1);

        rv_secao = (RecyclerView) dialogS.findViewById(R.id.list_secao);

        rv_secao.setLayoutManager(layoutManager);
        rv_secao.setItemAnimator(new DefaultItemAnimator());
        rv_secao.setBackgroundColor(5);

        // A section tap stores its label for the category title and requests categories for the
        // same branches and range, keyed by the section code.
        adapterRelatoriosSec = new RecycleAdapterRelatorio_VendasSec(dialogS.getOwnerActivity(), getApplicationContext(), listaSecao, ((view, position, moviment_Model, StringExtra, data) -> {

            secaoSelecionado = moviment_Model.getDEPTO();
            ChamadaWSCategoria = "http://servidor.example:8246/WebApp/webresources/generic/BuscaCategoria/get/"
                    + filialSelecionada() + "/" + moviment_Model.getCODSECAO() + "/" + dt_inicial + "/" + dt_final;
            buscaCategoria(ChamadaWSCategoria);

        }));
        rv_secao.setAdapter(adapterRelatoriosSec);

        b_fechar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogS.dismiss();
            }
        });
        dialogS.show();
    }

    /**
     * Shows the rows in listaCategoria in a new dialog. Category rows have no drill-down, so the
     * click handler is empty.
     */
    private void ExibeDialogCategoria() {

        Dialog dialogE = new Dialog(this);
        dialogE.setContentView(R.layout.dialog_vendas_categoria);
        dialogE.setTitle("Seção:");

        ImageButton b_fechar = (ImageButton) dialogE.findViewById(R.id.b_fechar);
        TextView tv_caminho = (TextView) dialogE.findViewById(R.id.tv_caminho);

        TextView txt_date = (TextView) dialogE.findViewById(R.id.txtdata);

        txt_date.setText("Seção:" + secaoSelecionado);

        GridLayoutManager layoutManager = new GridLayoutManager(this, 1);

        // The category layout reuses the list_secao id for its list.
        rv_categoria = (RecyclerView) dialogE.findViewById(R.id.list_secao);

        rv_categoria.setLayoutManager(layoutManager);
        rv_categoria.setItemAnimator(new DefaultItemAnimator());
        rv_categoria.setBackgroundColor(5);

        tv_caminho.setText("VENDAS POR CATEGORIA");
        adapterRelatoriosCategoria = new RecycleAdapterRelatorio_VendasCat(dialogE.getOwnerActivity(), getApplicationContext(), listaCategoria, ((view, position, moviment_Model, StringExtra, data) -> {

        }));
        rv_categoria.setAdapter(adapterRelatoriosCategoria);

        b_fechar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogE.dismiss();
            }
        });
        dialogE.show();
    }

    /**
     * Result of the section request from buscaSecao. It hides the main overlay, shown over the
     * department list, and opens the section dialog only when rows came back.
     */
    @Override
    public void onLoadedDep(List<Venda_model> listaProdutos) {


        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        listaSecao = listaProdutos;

        if (listaSecao.size() > 0)
            ExibeDialogSecao();

    }

    /**
     * Retry for the main period query. It reads ChamadaWSSAL when tapped, so it repeats the latest
     * base address with the current chips and dates.
     */
    public class MyUndoListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {


            buscaDados(ChamadaWSSAL);

        }
    }

    /**
     * Resends the last section address unchanged.
     */
    public class tentarNovamenteSecao implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            buscaSecao(ChamadaWSSecao);


        }
    }

    /**
     * Resends the last category address unchanged.
     */
    public class tentarNovamenteCategoria implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            buscaCategoria(ChamadaWSCategoria);


        }
    }

    /**
     * Retry for the hourly query, which rebuilds the filters from the hourly chips and current
     * dates.
     */
    public class tentarNovamenteHorario implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            buscaHorario(ChamadaWSSAL);
        }
    }

    /**
     * Starts a period load at the base address plus branches/start/end/matricula, for example
     * "0,1,3/<dd-MM-yyyy>/<dd-MM-yyyy>/<matricula>". The parameter hides the ChamadaWSSAL field.
     */
    public void buscaDados(String ChamadaWSSAL) {

        dados = filialSelecionada() + "/" + dt_inicial + "/" + dt_final + "/" + permissoes.retornoPermissoes().getMatricula();

        // Old row maps are dropped before the new request.
        VendasList.clear();
        textProgress.setText("Buscando dados, aguarde !");
        // A 200 ms fade-in for the overlay is recreated on every call.
        inAnimation = new AlphaAnimation(0f, 1f);
        inAnimation.setDuration(200);
        progressBarHolder.setAnimation(inAnimation);
        progressBarHolder.setVisibility(View.VISIBLE);

        // Only exceptions thrown while creating or starting the loader reach this catch; results
        // come back through onLoaded and the loader's failures through onError.
        try {


            new LoadVenda(this).execute(ChamadaWSSAL + dados);

        } catch (Exception e) {
            progressBarHolder.setAnimation(outAnimation);
            progressBarHolder.setVisibility(View.GONE);

            Snackbar snackbar = Snackbar
                    .make(findViewById(R.id.coordvendasperiodo), "Sem conexão com o servidor !", Snackbar.LENGTH_INDEFINITE)
                    .setTextColor(Color.WHITE)
                    .setActionTextColor(Color.RED)
                    .setBackgroundTint(Color.BLACK);
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
            params.setMargins(8, 8, 8, 8);
            snackbar.getView().setLayoutParams(params);

            snackbar.setAction("Tentar novamente", new MyUndoListener());


            snackbar.show();
        }

    }

    /**
     * Hourly load: like buscaDados but using the hourly chips and no matricula segment, for
     * example "0,2/<start>/<end>".
     */
    public void buscaHorario(String ChamadaWSVendasHorario) {

        dados = filialSelecionadaHorario() + "/" + dt_inicial + "/" + dt_final;

        VendasList.clear();
        textProgress.setText("Buscando dados, aguarde !");
        inAnimation = new AlphaAnimation(0f, 1f);
        inAnimation.setDuration(200);
        progressBarHolder.setAnimation(inAnimation);
        progressBarHolder.setVisibility(View.VISIBLE);

        try {


            new LoadVendasHorario(this).execute(ChamadaWSVendasHorario + dados);

        } catch (Exception e) {
            // A failure to start the load is shown through the same callback the loader uses.
            onErrorHorario();
        }

    }

    /**
     * Loads finalizer rows from a full address given by the caller; onLoadedFinalizadora appends
     * the result to DetalheList.
     */
    public void buscaDet(String url) {

        textProgress.setText("Buscando finalizadoras, aguarde !");
        inAnimation = new AlphaAnimation(0f, 1f);
        inAnimation.setDuration(200);
        progressBarHolder.setAnimation(inAnimation);
        progressBarHolder.setVisibility(View.VISIBLE);
        try {

            new LoadVendasFinalizadora(this).execute(url);

        } catch (Exception e) {
            ExibeDialogError();
        }

    }

    /**
     * Starts the section request under the main overlay, since the department list it drills into
     * is on the activity screen.
     */
    public void buscaSecao(String url) {

        textProgress.setText("Buscando seção, aguarde !");
        inAnimation = new AlphaAnimation(0f, 1f);
        inAnimation.setDuration(200);
        progressBarHolder.setAnimation(inAnimation);
        progressBarHolder.setVisibility(View.VISIBLE);
        try {

            new LoadVendaDep(this).execute(url);

        } catch (Exception e) {
            ExibeDialogError();
        }

    }

    /**
     * Uses the section dialog's overlay and snackbar anchor, so it can run only after that dialog
     * has been built; the section click is its caller here.
     */
    public void buscaCategoria(String url) {


        inAnimation = new AlphaAnimation(0f, 1f);
        inAnimation.setDuration(200);
        progressBarHolderSecao.setAnimation(inAnimation);
        progressBarHolderSecao.setVisibility(View.VISIBLE);

        try {
            new LoadVendaCat(this).execute(url);

        } catch (Exception e) {
            progressBarHolderSecao.setAnimation(outAnimation);
            progressBarHolderSecao.setVisibility(View.GONE);

            Snackbar snackbar = Snackbar
                    .make(dialogS.findViewById(R.id.coordvendadialog), "Sem conexão com o servidor !", Snackbar.LENGTH_INDEFINITE)
                    .setTextColor(Color.WHITE)
                    .setActionTextColor(Color.RED)
                    .setBackgroundTint(Color.BLACK);
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
            params.setMargins(8, 8, 8, 8);
            snackbar.getView().setLayoutParams(params);

            snackbar.setAction("Tentar novamente", new tentarNovamenteCategoria());


            snackbar.show();
        }

    }

    /**
     * The toolbar's Up arrow goes through onBackPressed, so the result below is set in that case
     * too.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:

                onBackPressed();
                return true;

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns result code 1 with an empty "mensagem" extra. setResult comes before
     * super.onBackPressed, which finishes the activity and delivers the result.
     */
    @Override
    public void onBackPressed() {

        Intent intent = new Intent();
        intent.putExtra("mensagem", "");
        setResult(1, intent);
        super.onBackPressed();

    }

    /**
     * Failure of the hourly load, whether reported by LoadVendasHorario or raised in
     * buscaHorario's catch; the retry calls buscaHorario again.
     */
    @Override
    public void onErrorHorario() {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);

        Snackbar snackbar = Snackbar
                .make(findViewById(R.id.coordvendasperiodo), "Sem conexão com o servidor !", Snackbar.LENGTH_INDEFINITE)
                .setTextColor(Color.WHITE)
                .setActionTextColor(Color.RED)
                .setBackgroundTint(Color.BLACK);
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
        params.setMargins(8, 8, 8, 8);
        snackbar.getView().setLayoutParams(params);

        snackbar.setAction("Tentar novamente", new tentarNovamenteHorario());

        snackbar.show();
    }

    /**
     * Required by a listener interface; does nothing when a load is cancelled.
     */
    @Override
    public void onCancelled() {

    }


}
