/*
 * Shows a branch's checklists to a user who evaluates or views them. The rows come from the web
 * service through LoadChecklist, or from Checklist_dao when the "AcessoLocal" preference is not
 * "N". Each Enviar* request stores a code in condicaoChecklist before it starts: 2 for a list
 * fetch, 3 for a clone, and 1 (set by the item callback) for a release. onLoaded and onError
 * branch on that shared code. onLoaded keeps the rows meant for this user and builds an adapter
 * whose item callback releases, opens results, edits or clones a checklist. Status chips and the
 * search box narrow the rows through setfilter. Branch chips, the calendar and returning from
 * child screens all run the list fetch again.
 */
package elveza.com.mobrosalina.Activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.Chip;
import com.google.android.material.snackbar.Snackbar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import elveza.com.mobrosalina.Adapter.RecycleAdapterChecklist_avaliador;
import elveza.com.mobrosalina.Control.LoadChecklist;
import elveza.com.mobrosalina.Fragment.CalendarioDialog;
import elveza.com.mobrosalina.Model.Checklist_model;
import elveza.com.mobrosalina.Model.Usuario_model;
import elveza.com.mobrosalina.R;
import elveza.com.mobrosalina.dao.Checklist_dao;
import elveza.com.mobrosalina.util.Arquivos;
import elveza.com.mobrosalina.util.Mascaras;
import elveza.com.mobrosalina.util.Permissoes;

/**
 * Implements three callbacks: the calendar range choice, the LoadChecklist result and error, and
 * the search box text.
 */
public class CheckList_avaliador extends AppCompatActivity implements CalendarioDialog.Callback, LoadChecklist.Listener,
        SearchView.OnQueryTextListener {

    /**
     * Base URL for every server call; each call appends "webresources/generic/<operation>/get/"
     * and slash-separated path values.
     */
    private static final String IP = "http://servidor.example:8246/WebChecklist/";

    String numchecklist;
    RecyclerView rv_checklistAvaliador;
    RecycleAdapterChecklist_avaliador adapterCheckAvaliador;
    /**
     * Rows kept for this user by the latest list fetch. It is the source for every status chip and
     * for the search filter. onLoaded replaces it with a new list and refills it only when
     * condicaoChecklist is 2.
     */
    List<Checklist_model> listChecklistAvaliador = new ArrayList<>();
    List<Checklist_model> contagemlocal = new ArrayList<>();
    /**
     * Rows read from Checklist_dao for the selected branch when running in local mode.
     */
    List<Checklist_model> listContagemLocal = new ArrayList<>();
    Chip chip_aberto, chip_todos, chip_concluido, chip_aguardando, chip_bloqueado;
    Chip chip_f1, chip_f2, chip_f3, chip_f4, chip_f5, chip_f6, chip_f7, chip_f8;
    /**
     * ChamadaWSAvaliador is the list URL prefix chosen by tipo; it is set only in server mode.
     * Branch chips, the calendar and onActivityResult reuse it. codfilialSelecionada is the branch
     * placed in every request URL.
     */
    String ChamadaWSAvaliador, acessoLocal, cod, codfunc, codfilialSelecionada, setorSelect;
    SharedPreferences prefs;
    private Toolbar mToolbar;
    /**
     * Name of the SharedPreferences file that holds login data, permissions, "AcessoLocal" and
     * "codfiliais".
     */
    public static final String NOME_PREFERENCE = "INFORMACOES_LOGIN_AUTOMATICO_ELVEZA";
    public static int OpcaoSelecionada;
    Checklist_dao checklist_dao;
    ConstraintLayout progressBarHolder;
    /**
     * tentarNovamente counts automatic list retries in onError; each onLoaded and each
     * child-screen return reset it to 1. condicaoContagem is set to 4 by the release request so
     * onError shows the release message; the other paths set it back to 1. position holds the
     * adapter position last tapped.
     */
    int tentarNovamente = 1, condicaoContagem = 1, position;
    List<Checklist_model> listContagem = new ArrayList<>();
    AlphaAnimation inAnimation, outAnimation;
    ImageButton bt_ajuda;
    TextView textProgress;
    /**
     * Request kind the next onLoaded or onError answers: 1 = release, 2 = list fetch, 3 = clone.
     */
    int condicaoChecklist = 1;
    /**
     * Static so other classes can read the permissions loaded in onCreate without holding this
     * activity.
     */
    public static Usuario_model usuarioModel;
    /**
     * Branch received in the intent; visualizarFiliais uses it to decide which branch chip starts
     * checked.
     */
    public static String codfilial;
    String filiais;
    Calendar C = Calendar.getInstance();
    Checklist_model checklist_model = new Checklist_model();
    String numchecklistSelect;
    String codgrupoSelect, json;
    Mascaras mascaras = new Mascaras();
    /**
     * Status filter re-applied after every list fetch: 1 = all, 2 = "A", 3 = "C", 4 = "S", 5 =
     * "B". The default 4 means the first list shows only rows whose finalizado is "S".
     */
    int filtroSelecionado = 4;
    /**
     * Day count sent as the last URL segment of the list fetch. The calendar range replaces the
     * default "7".
     */
    String quantDias = "7";
    ConstraintLayout layout_avaliador, layout_gerenciar, layout_responsavel, layout_local;
    /**
     * Turns calendar picks into dd-MM-yyyy strings, which the Mascaras converters then parse back
     * into dates.
     */
    SimpleDateFormat formataData = new SimpleDateFormat("dd-MM-yyyy");
    Permissoes permissoes = new Permissoes();
    Arquivos arquivos = new Arquivos();
    /**
     * "1" selects the evaluator list endpoint; any other value selects the viewer endpoint.
     */
    String tipo = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checklist_avaliador);
        // The intent must carry extras with "codfilial" and "tipo", because tipo.equals is later
        // called without a null check.
        final Bundle extras = getIntent().getExtras();
        cod = extras.getString("codfilial");
        tipo = extras.getString("tipo");
        // The static branch and the selected branch start equal; only branch chips change the
        // selected one.
        codfilial = cod;
        codfilialSelecionada = cod;
        progressBarHolder = (ConstraintLayout) findViewById(R.id.progressBarHolder);
        textProgress = (TextView) findViewById(R.id.textView111);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle("Checklist - Avaliador");
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        layout_gerenciar = (ConstraintLayout) findViewById(R.id.layout_gerenciar);
        layout_avaliador = (ConstraintLayout) findViewById(R.id.layout_avaliador);
        layout_responsavel = (ConstraintLayout) findViewById(R.id.layout_realizar);
        layout_local = (ConstraintLayout) findViewById(R.id.layout_local);

        prefs = getSharedPreferences(NOME_PREFERENCE, Context.MODE_PRIVATE);
        checklist_dao = new Checklist_dao(getBaseContext());
        // Loads permissions from the preferences before retornoPermissoes and retornaCodfilial are
        // read below.
        permissoes.permissoes(prefs);
        usuarioModel = permissoes.retornoPermissoes();

        // Must be present: "N" means server mode, and any other value leads to buscaContagemLocal.
        acessoLocal = prefs.getString("AcessoLocal", null);
        filiais = permissoes.retornaCodfilial();
        // The user's registration. It goes into the list and clone URLs and is matched against
        // each row's viewer and evaluator codes.
        codfunc = permissoes.retornoPermissoes().getMatricula();
        // A span count of 1 makes the grid a single-column list.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 1);
        rv_checklistAvaliador = (RecyclerView) findViewById(R.id.list_checklist_avaliador);
        rv_checklistAvaliador.setLayoutManager(layoutManager);
        rv_checklistAvaliador.setItemAnimator(new DefaultItemAnimator());
        rv_checklistAvaliador.setBackgroundColor(5);

        chip_todos = (Chip) findViewById(R.id.chip_todos);
        chip_aberto = (Chip) findViewById(R.id.chip_aberto);
        chip_concluido = (Chip) findViewById(R.id.chip_concluido);
        chip_aguardando = (Chip) findViewById(R.id.chip_aguardando);
        chip_bloqueado = (Chip) findViewById(R.id.chip_bloqueado);

        chip_f1 = (Chip) findViewById(R.id.escolha1);
        chip_f2 = (Chip) findViewById(R.id.escolha2);
        chip_f3 = (Chip) findViewById(R.id.escolha3);
        chip_f4 = (Chip) findViewById(R.id.escolha4);
        chip_f5 = (Chip) findViewById(R.id.escolha5);
        chip_f6 = (Chip) findViewById(R.id.escolha6);
        chip_f7 = (Chip) findViewById(R.id.escolha7);
        chip_f8 = (Chip) findViewById(R.id.escolha8);

        bt_ajuda = (ImageButton) findViewById(R.id.bt_ajuda3);
        // Opens the help dialog.
        bt_ajuda.setOnClickListener((View v) -> {
            exibeDialogAjuda();
        });

        //Busca no servidor
        if(acessoLocal.equals("N")){
            // Server mode hides the local-mode panel and starts the first list fetch with the
            // endpoint that tipo selects.
            condicaoContagem = 1;
            layout_local.setVisibility(View.GONE);
			textProgress.setText("Buscando, aguarde !");
            // "1" means evaluator mode; the other endpoint serves viewers.
            if(tipo.equals("1")){
                ChamadaWSAvaliador = IP + "webresources/generic/buscaChecklistAvaliador/get/";
                EnviarDadosAvaliador(ChamadaWSAvaliador);
            }else {
                ChamadaWSAvaliador = IP + "webresources/generic/buscaChecklistVisualizador/get/";
                EnviarDadosAvaliador(ChamadaWSAvaliador);
            }
        }else{
            //Busca local
            buscaContagemLocal();
        }

        // Click handlers go on all eight branch chips, but only the chips whose codes appear in
        // "codfiliais" are made visible.
        intentChipFilial();
        visualizarFiliais();

        chip_todos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The choice is stored even when no adapter exists yet, so onLoaded applies it
                // once rows arrive.
                filtroSelecionado = 1;
                if (adapterCheckAvaliador == null) return;
                adapterCheckAvaliador.setfilter(listChecklistAvaliador);
            }
        });

        chip_aberto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows only rows whose finalizado is "A", which includes rows with a null
                // finalizado (see filtrar).
                filtroSelecionado = 2;
                if (adapterCheckAvaliador == null) return;
                adapterCheckAvaliador.setfilter(filtrar("A"));
            }
        });

        chip_concluido.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filtroSelecionado = 3;
                if (adapterCheckAvaliador == null) return;
                adapterCheckAvaliador.setfilter(filtrar("C"));
            }
        });

        chip_aguardando.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filtroSelecionado = 4;
                if (adapterCheckAvaliador == null) return;
                adapterCheckAvaliador.setfilter(filtrar("S"));
            }
        });

        chip_bloqueado.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filtroSelecionado = 5;
                if (adapterCheckAvaliador == null) return;
                adapterCheckAvaliador.setfilter(filtrar("B"));
            }
        });

    }

    /**
     * Builds a new list from listChecklistAvaliador holding the rows whose finalizado equals s;
     * the source list is left unchanged. For rows with finalizado null, "C" and "S", filtrar("A")
     * returns only the first row, because null counts as "A".
     */
    private List<Checklist_model> filtrar(String s) {
        List<Checklist_model> listChecklistBusca = new ArrayList<>();
        String buscaFinaliz;
        for (Checklist_model checklist : listChecklistAvaliador) {
            buscaFinaliz = checklist.getFinalizado();
            // A null finalizado is treated as "A" so equals below never runs on null.
            if(checklist.getFinalizado() == null){buscaFinaliz = "A";}
            if (buscaFinaliz.equals(s)) {
                listChecklistBusca.add(checklist);
            }
        }
        return listChecklistBusca;
    }

    /**
     * Local-mode load: shows the progress overlay and reads the saved rows of the selected branch
     * from Checklist_dao. Non-empty results go to onLoaded. An empty result hides the overlay and
     * shows a message that stays until dismissed.
     */
    public void buscaContagemLocal() {
        textProgress.setText("Buscando dados, aguarde !");
        inAnimation = new AlphaAnimation(0f, 1f);
        inAnimation.setDuration(200);
        progressBarHolder.setAnimation(inAnimation);
        progressBarHolder.setVisibility(View.VISIBLE);
        // In "S" mode both lists are cleared before the read, so rows from an earlier read do not
        // linger.
        if(acessoLocal.equals("S")){
            listContagem.clear();
            listContagemLocal.clear();
        }
        listContagemLocal = checklist_dao.buscaChecklistLocal(codfilialSelecionada);
        if(acessoLocal.equals("S")){
            onLoaded(listContagemLocal);
        }
        // An empty DAO result means nothing is saved on the device for this branch.
        if (listContagemLocal.size() > 0) {
            condicaoContagem = 1;
            onLoaded(listContagemLocal);
        } else {
            progressBarHolder.setAnimation(outAnimation);
            progressBarHolder.setVisibility(View.GONE);
            Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcheck), "Sem contagem salva no dispositivo ", Snackbar.LENGTH_INDEFINITE)
                    .setTextColor(Color.WHITE)
                    .setActionTextColor(Color.RED)
                    .setBackgroundTint(Color.BLACK);

            // The cast relies on coordcheck being a CoordinatorLayout, so the snackbar view is
            // laid out with CoordinatorLayout parameters; the 8-pixel margins keep it off the
            // screen edges.
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
            params.setMargins(8, 8, 8, 8);
            snackbar.getView().setLayoutParams(params);
            snackbar.show();
        }
    }

    /**
     * Reads the "codfiliais" preference, which must be non-null, as a semicolon-separated list.
     * Spaces are removed first, so "1; 3;8" becomes "1;3;8" and chips 1, 3 and 8 become visible
     * with their code as label. Codes outside 1 to 8 show no chip.
     */
    public void visualizarFiliais() {
        String filiais = prefs.getString("codfiliais", null);
        filiais = filiais.replaceAll(" ", "");
        // Pattern.quote makes split treat ";" as literal text rather than as a regex.
        String[] codigofiliais = filiais.split(Pattern.quote(";"));

        // The loop variable shadows the static codfilial only inside this loop.
        for (String codfilial : codigofiliais) {
            if (codfilial.equals("1")) {
                chip_f1.setVisibility(View.VISIBLE);
                chip_f1.setText(" 1");
            }
            if (codfilial.equals("2")) {
                chip_f2.setVisibility(View.VISIBLE);
                chip_f2.setText(" 2");
            }
            if (codfilial.equals("3")) {
                chip_f3.setVisibility(View.VISIBLE);
                chip_f3.setText(" 3");
            }
            if (codfilial.equals("4")) {
                chip_f4.setVisibility(View.VISIBLE);
                chip_f4.setText(" 4");
            }
            if (codfilial.equals("5")) {
                chip_f5.setVisibility(View.VISIBLE);
                chip_f5.setText(" 5");
            }
            if (codfilial.equals("6")) {
                chip_f6.setVisibility(View.VISIBLE);
                chip_f6.setText(" 6");
            }
            if (codfilial.equals("7")) {
                chip_f7.setVisibility(View.VISIBLE);
                chip_f7.setText(" 7");
            }
            if (codfilial.equals("8")) {
                chip_f8.setVisibility(View.VISIBLE);
                chip_f8.setText(" 8");
            }
        }

        // Checks the chip of the branch received in the intent. A value outside "1" to "8" leaves
        // every chip unchecked, and a null value would throw in the string switch.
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

    }

    /**
     * Each branch chip empties the RecyclerView, stores its code as codfilialSelecionada, and runs
     * the list fetch again with the current endpoint and day count. The list stays blank until
     * onLoaded sets a new adapter.
     */
    public void intentChipFilial() {
        chip_f1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rv_checklistAvaliador.setAdapter(null);
                codfilialSelecionada = "1";
                EnviarDadosAvaliador(ChamadaWSAvaliador);

            }
        });
        chip_f2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rv_checklistAvaliador.setAdapter(null);
                codfilialSelecionada = "2";
                EnviarDadosAvaliador(ChamadaWSAvaliador);

            }
        });
        chip_f3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rv_checklistAvaliador.setAdapter(null);
                codfilialSelecionada = "3";
                EnviarDadosAvaliador(ChamadaWSAvaliador);
            }
        });
        chip_f4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rv_checklistAvaliador.setAdapter(null);
                codfilialSelecionada = "4";
                EnviarDadosAvaliador(ChamadaWSAvaliador);
            }
        });
        chip_f5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rv_checklistAvaliador.setAdapter(null);
                codfilialSelecionada = "5";
                EnviarDadosAvaliador(ChamadaWSAvaliador);
            }
        });
        chip_f6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rv_checklistAvaliador.setAdapter(null);
                codfilialSelecionada = "6";
                EnviarDadosAvaliador(ChamadaWSAvaliador);
            }
        });
        chip_f7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rv_checklistAvaliador.setAdapter(null);
                codfilialSelecionada = "7";
                EnviarDadosAvaliador(ChamadaWSAvaliador);
            }
        });
        chip_f8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rv_checklistAvaliador.setAdapter(null);
                codfilialSelecionada = "8";
                EnviarDadosAvaliador(ChamadaWSAvaliador);
            }
        });
    }

    /**
     * Registers, opens and unregisters in one call, so the view shows its context menu for this
     * click only and not on later long presses.
     */
    public void onButtonClickEvent(View view) {
        this.registerForContextMenu(view);
        this.openContextMenu(view);
        this.unregisterForContextMenu(view);
    }

    /**
     * Starts a list fetch. condicaoChecklist becomes 2 so onLoaded rebuilds the list. The URL is
     * ChamadaWS + branch + "/" + codfunc + "/" + quantDias. For example, prefix
     * ".../buscaChecklistAvaliador/get/", branch "3", codfunc "120" and quantDias "7" give
     * ".../buscaChecklistAvaliador/get/3/120/7".
     */
    public void EnviarDadosAvaliador(String ChamadaWS) {
        condicaoChecklist = 2;
        try {
            textProgress.setText("Buscando Checklist, aguarde !");
            inAnimation = new AlphaAnimation(0f, 1f);
            inAnimation.setDuration(200);
            progressBarHolder.setAnimation(inAnimation);
            progressBarHolder.setVisibility(View.VISIBLE);
            new LoadChecklist(this).execute(ChamadaWS + codfilialSelecionada + "/" + codfunc + "/" + quantDias);


        } catch (Exception erro) {
            Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcheck), "Sem conexão com o servidor, tente novamente !", Snackbar.LENGTH_LONG);
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
            params.setMargins(8, 8, 8, 8);
            snackbar.getView().setLayoutParams(params);
            snackbar.show();
        }
    }

    /**
     * Starts a release request. condicaoContagem = 4 lets onError choose the release message and
     * retry action. condicaoChecklist keeps the 1 set by the item callback, so onLoaded only hides
     * the overlay and does not rebuild the list.
     */
    public void EnviarDadosLiberarResp(String chamada) {
        condicaoContagem = 4;
        textProgress.setText("Liberando checklist, aguarde !");
        try {
            inAnimation = new AlphaAnimation(0f, 1f);
            inAnimation.setDuration(200);
            progressBarHolder.setAnimation(inAnimation);
            progressBarHolder.setVisibility(View.VISIBLE);
            new LoadChecklist(this).execute(chamada);
        } catch (
                Exception erro) {
            Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcheck), "Sem conexão com o servidor, tente novamente !", Snackbar.LENGTH_LONG);
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
            params.setMargins(8, 8, 8, 8);
            snackbar.getView().setLayoutParams(params);
            snackbar.show();
        }
    }

    /**
     * Runs for every LoadChecklist result. It hides the overlay, resets the retry counter and
     * replaces listChecklistAvaliador with an empty list, then acts on condicaoChecklist: 2
     * rebuilds the list and adapter, 3 checks the clone reply, and any other value does nothing
     * more.
     */
    @Override
    public void onLoaded(List<Checklist_model> contagens) {
        List<Checklist_model> contag = new ArrayList<>();
        listContagem = contagens;
        tentarNovamente = 1;
        listChecklistAvaliador = new ArrayList<>();
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);

        //Preenche o adaptador normal
        if (condicaoChecklist == 2) {
            // If codfunc is "13" or "494", every row is kept. Otherwise a row is kept when its
            // viewer or its evaluator code equals codfunc. For example, codfunc "120" with viewer
            // "55" and evaluator "120" is kept by the third test. getCodvisualizador is called
            // without a null check, so those rows need a non-null value there.
            for (Checklist_model checklist : contagens) {
                if (codfunc.equals("13") | codfunc.equals("494")) {
                    listChecklistAvaliador.add(checklist);
                    //CASO O USUÁRIO SEJA O VISUALIZADOR DO CHECKLIST
                } else if (checklist.getCodvisualizador().equals(codfunc)) {
                    listChecklistAvaliador.add(checklist);
                    //CASO FOR O AVALIADOR, SERÃO VIZUALIZADO TODOS OS CHECKLIT EM QUE O MESMO FOI COLOCADO COMO AVALIADOR
                } else if (checklist.getCodavaliador().equals(codfunc)) {
                    listChecklistAvaliador.add(checklist);
                }
            }


            // The item callback receives the row, its position, its number and an action code. -1
            // releases the checklist, 1 opens the result screen, 2 opens the editor, and 3 asks
            // before cloning. position and numchecklistSelect are stored so tentarLiberar can
            // resend the release.
            adapterCheckAvaliador = new RecycleAdapterChecklist_avaliador(this, getBaseContext(), listChecklistAvaliador, contagemlocal, acessoLocal,
                    (view1, posicao, checklist, numchecklist1, condicao) -> {
                        position = posicao;
                        numchecklistSelect = numchecklist1;
						codgrupoSelect = checklist.getCodgrupo();
                        String codgrupos = checklist.getCodgrupos();
                        if (condicao == -1) {
                            // Marks the coming reply as a release so onLoaded and onError handle
                            // it in the release branch.
                            condicaoChecklist = 1;
                            // The release URL takes the checklist number first and the branch
                            // second, the reverse of the list URL's branch-first order.
                            EnviarDadosLiberarResp(IP + "webresources/generic/liberarChecklist/get/" + numchecklistSelect + "/" + codfilialSelecionada);
                        } else if (condicao == 1) {
                            // Request code 1 lands in onActivityResult case 1, which falls through
                            // into case 2's result handling.
                            Intent intent2 = new Intent(this, CheckList_resultado.class);
                            Bundle bundle2 = new Bundle();
                            bundle2.putString("numchecklist", numchecklistSelect);
                            bundle2.putString("codfilial", codfilialSelecionada);
                            bundle2.putString("codgrupos", codgrupos);
                            // "1" tells the result screen that the current user is this row's
                            // viewer; any other user gets "0".
                            if(checklist.getCodvisualizador().equals(codfunc)){
                                bundle2.putString("responsavel", "1");
                            }else{
                                bundle2.putString("responsavel", "0");
                            }
                            intent2.putExtras(bundle2);
                            startActivityForResult(intent2, 1);

                        } else if (condicao == 2) {
                            // The editor gets the row's data with fixed values for programado,
                            // agendamento and diaagendamento. Request code 3 selects the "criado"
                            // and "programado" messages in onActivityResult.
                            Intent intent2 = new Intent(this, Checklist_novo.class);
                            Bundle bundle2 = new Bundle();
                            bundle2.putString("numchecklist", numchecklistSelect);
                            bundle2.putString("numperguntas", checklist.getNumperguntaSelecionadas());
                            bundle2.putString("programado", "N");
                            bundle2.putString("codfiliais", codfilialSelecionada);
                            bundle2.putString("agendamento", "0");
                            bundle2.putString("diaagendamento", "0");
                            bundle2.putString("codgrupos", checklist.getCodgrupos());
                            bundle2.putString("codresponsavel", checklist.getCodresponsavel());
                            bundle2.putString("codavaliador", checklist.getCodavaliador());
                            bundle2.putString("descricao", checklist.getDescricao());
                            intent2.putExtras(bundle2);
                            startActivityForResult(intent2, 3);

                        } else if (condicao == 3) {
                            // Cloning runs only after the user confirms with "Sim"; "Não" closes
                            // the dialog and does nothing else.
                            AlertDialog.Builder alerta = new AlertDialog.Builder(this);
                            alerta.setTitle("CLONAR");
                            alerta.setMessage("Deseja clonar o checklist " + numchecklistSelect + " ?");
                            alerta.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The clone URL takes branch, then user, then checklist
                                    // number.
                                    String Chamada = IP + "webresources/generic/clonarChecklist/get/" + codfilialSelecionada + "/" + codfunc + "/" + numchecklistSelect;
                                    EnviarDadosClonar(Chamada);
                                }
                            });
                            alerta.setNegativeButton("Não", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                            alerta.create().show();
                        }
                    });
            // After the new adapter is set, the remembered status filter is applied again. With
            // the default filtroSelecionado of 4, a fresh list shows only rows with finalizado
            // "S".
            rv_checklistAvaliador.setAdapter(adapterCheckAvaliador);

            switch (filtroSelecionado) {
                case 1:
                    adapterCheckAvaliador.setfilter(listChecklistAvaliador);
                    break;

                case 2:
                    adapterCheckAvaliador.setfilter(filtrar("A"));
                    break;
                case 3:
                    adapterCheckAvaliador.setfilter(filtrar("C"));
                    break;
                case 4:
                    adapterCheckAvaliador.setfilter(filtrar("S"));
                    break;
                case 5:
                    adapterCheckAvaliador.setfilter(filtrar("B"));
                    break;
            }
        }else if (condicaoChecklist == 3) {
            // Only the first row's status is checked. "S" shows the clone message and fetches the
            // list again; an empty reply or any other status leaves the screen with only the
            // overlay hidden.
            if (contagens.size() > 0) {
                if (contagens.get(0).getStatus().equals("S")) {
                    Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcheck), "Checklist clonado", Snackbar.LENGTH_INDEFINITE)
                            .setTextColor(Color.WHITE)
                            .setActionTextColor(Color.RED)
                            .setBackgroundTint(Color.BLACK);
                    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                    params.setMargins(8, 8, 8, 8);
                    snackbar.getView().setLayoutParams(params);
                    snackbar.show();
                    condicaoContagem = 1;
                    if(tipo.equals("1")){
                        ChamadaWSAvaliador = IP + "webresources/generic/buscaChecklistAvaliador/get/";
                        EnviarDadosAvaliador(ChamadaWSAvaliador);
                    }else {
                        ChamadaWSAvaliador = IP + "webresources/generic/buscaChecklistVisualizador/get/";
                        EnviarDadosAvaliador(ChamadaWSAvaliador);
                    }
                }
            }
        }
    }

    /**
     * Starts a clone request; condicaoChecklist = 3 sends the reply to the clone branch of
     * onLoaded and to the retry branch of onError.
     */
    public void EnviarDadosClonar(String chamadaAtualizar) {
        condicaoChecklist = 3;
        try {
            textProgress.setText("Clonando Checklist, aguarde !");
            inAnimation = new AlphaAnimation(0f, 1f);
            inAnimation.setDuration(200);
            progressBarHolder.setAnimation(inAnimation);
            progressBarHolder.setVisibility(View.VISIBLE);
            new LoadChecklist(this).execute(chamadaAtualizar);

        } catch (
                Exception erro) {
            Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcheck), "Sem conexão com o servidor, tente novamente !", Snackbar.LENGTH_LONG);
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
            params.setMargins(8, 8, 8, 8);
            snackbar.getView().setLayoutParams(params);
            snackbar.show();
        }
    }

    /**
     * Leaves the overlay and every field as they are.
     */
    @Override
    public void onCancelled() {
    }

    /**
     * Hides the overlay, then branches on the request kind. A failed release shows an error with a
     * "Tentar novamente" action that resends it; a kind-1 error with any other condicaoContagem
     * shows nothing. A failed list fetch or clone runs the list fetch again automatically.
     * tentarNovamente starts at 1, so a first error raises it to 2 and a second to 3, both
     * retrying. The third error stops, giving three attempts before the manual message.
     */
    @Override
    public void onError() {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        if (condicaoChecklist == 1) {
            if (condicaoContagem == 4) {
                Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcheck), "Erro ao liberar checklist!", Snackbar.LENGTH_INDEFINITE)
                        .setTextColor(Color.WHITE)
                        .setActionTextColor(Color.RED)
                        .setBackgroundTint(Color.BLACK);
                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                params.setMargins(8, 8, 8, 8);
                snackbar.getView().setLayoutParams(params);
                snackbar.setAction("Tentar novamente", new tentarLiberar());
                snackbar.show();
            }
        } else {
            // Clone failures also land here, and they retry the list fetch, not the clone.
            if (tentarNovamente < 3) {
                tentarNovamente++;
                if(tipo.equals("1")){
                    ChamadaWSAvaliador = IP + "webresources/generic/buscaChecklistAvaliador/get/";
                    EnviarDadosAvaliador(ChamadaWSAvaliador);
                }else {
                    ChamadaWSAvaliador = IP + "webresources/generic/buscaChecklistVisualizador/get/";
                    EnviarDadosAvaliador(ChamadaWSAvaliador);
                }
            } else {
                Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcheck), "Erro ao buscar dados !", Snackbar.LENGTH_INDEFINITE)
                        .setTextColor(Color.WHITE)
                        .setActionTextColor(Color.RED)
                        .setBackgroundTint(Color.BLACK);
                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                params.setMargins(8, 8, 8, 8);
                snackbar.getView().setLayoutParams(params);
                snackbar.setAction("Tentar novamente", new tentar());
                snackbar.show();
            }
        }
    }

    /**
     * Rebuilds the release URL from the last tapped checklist and the current branch. It relies on
     * condicaoChecklist still being 1 so a new failure shows the release message again.
     */
    public class tentarLiberar implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            String Chamada = IP + "webresources/generic/liberarChecklist/get/" + numchecklistSelect + "/" + codfilialSelecionada;
            EnviarDadosLiberarResp(Chamada);
        }
    }

    /**
     * Manual retry of the list fetch. It does not reset tentarNovamente, so after three failures
     * each further failure shows this message again instead of retrying automatically.
     */
    public class tentar implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if(tipo.equals("1")){
                ChamadaWSAvaliador = IP + "webresources/generic/buscaChecklistAvaliador/get/";
                EnviarDadosAvaliador(ChamadaWSAvaliador);
            }else {
                ChamadaWSAvaliador = IP + "webresources/generic/buscaChecklistVisualizador/get/";
                EnviarDadosAvaliador(ChamadaWSAvaliador);
            }
        }
    }

    /**
     * Shows the help layout in a plain dialog; its close button only dismisses the dialog.
     */
    private void exibeDialogAjuda() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_checklist_dica);
        dialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        Button bt = (Button) dialog.findViewById(R.id.b_fechar);
        bt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * A null first date ignores the pick. With one day, both dates are that day. Only a day count
     * derived from the range reaches the server: quantDias becomes diasEntreDatas(start, end) - 1,
     * so a result of 10 sends "9". If parsing throws, quantDias keeps its old value and the fetch
     * still runs.
     */
    @Override
    public void onDataSelected(Calendar firstDate, Calendar endDate, int hour, int minute) {
        if (firstDate != null) {
            String date1 = "";
            String date2 = "";
            if (endDate == null) {
                date1 = formataData.format(firstDate.getTime());
                date2 = formataData.format(firstDate.getTime());
            } else {
                date1 = formataData.format(firstDate.getTime());
                date2 = formataData.format(endDate.getTime());
            }

            try {
                quantDias = String.valueOf(mascaras.diasEntreDatas(mascaras.converterDataStringParaDate2(date1), mascaras.converterDataStringParaDate2(date2)) - 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
            EnviarDadosAvaliador(ChamadaWSAvaliador);
        }

    }

    /**
     * Handles the return from the result screen (1) or the editor (3). The snackbar text depends
     * on both codes: request 1 or 2 with result 3 shows "criado" and with 4 "avaliado", while
     * request 3 with 4 shows "criado" and with 3 "programado". For request 1 the child must return
     * an intent with extras, because getExtras is used without a check.
     */
    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1: {
                tentarNovamente = 1;
                String message = data.getExtras().getString("mensagem");
                // segue para o tratamento do caso 2
            }
            case 2: {
                tentarNovamente = 1;
                if (resultCode == 3) {
                    Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcheck), "Checklist criado.", Snackbar.LENGTH_LONG)
                            .setTextColor(Color.WHITE)
                            .setActionTextColor(Color.RED)
                            .setBackgroundTint(Color.BLACK);
                    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                    params.setMargins(8, 8, 8, 8);
                    snackbar.getView().setLayoutParams(params);
                    snackbar.show();
                    String message = data.getExtras().getString("mensagem");
                } else if (resultCode == 2) {

                } else if (resultCode == 4) {
                    Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcheck), "Checklist avaliado.", Snackbar.LENGTH_LONG)
                            .setTextColor(Color.WHITE)
                            .setActionTextColor(Color.RED)
                            .setBackgroundTint(Color.BLACK);
                    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                    params.setMargins(8, 8, 8, 8);
                    snackbar.getView().setLayoutParams(params);
                    snackbar.show();
                    String message = data.getExtras().getString("mensagem");
                }
                break;
            }
            case 3: {
                tentarNovamente = 1;
                if (resultCode == 4) {
                    Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcheck), "Checklist criado.", Snackbar.LENGTH_LONG)
                            .setTextColor(Color.WHITE)
                            .setActionTextColor(Color.RED)
                            .setBackgroundTint(Color.BLACK);
                    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                    params.setMargins(8, 8, 8, 8);
                    snackbar.getView().setLayoutParams(params);
                    snackbar.show();
                    String message = data.getExtras().getString("mensagem");
                } else if (resultCode == 3) {
                    Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcheck), "Checklist programado.", Snackbar.LENGTH_LONG)
                            .setTextColor(Color.WHITE)
                            .setActionTextColor(Color.RED)
                            .setBackgroundTint(Color.BLACK);
                    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                    params.setMargins(8, 8, 8, 8);
                    snackbar.getView().setLayoutParams(params);
                    snackbar.show();
                    String message = data.getExtras().getString("mensagem");
                }
                break;
            }

        }
        // Runs for every request code, including unknown ones: the old rows are dropped and the
        // list is fetched again with the current endpoint, branch and day count.
        listChecklistAvaliador.clear();
        condicaoContagem = 1;
        EnviarDadosAvaliador(ChamadaWSAvaliador);
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * The search view starts expanded, and this activity receives its text changes and submits.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_filtro_checklist, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);

        SearchView searchView = (SearchView) searchItem.getActionView();

        // Add a search hint
        searchView.setQueryHint("Informe o checklist");

        // Set an OnQueryTextListener
        searchView.setOnQueryTextListener(this);

        searchView.setIconified(false);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Up navigation goes through onBackPressed so the caller still receives result code 1.
        if (id == android.R.id.home) {
            onBackPressed();
        } else if (id == R.id.action_search) {

        } else if (id == R.id.calendario) {
            // Opens the calendar in range mode, starting from today; the chosen range comes back
            // through onDataSelected.
            new CalendarioDialog()
                    .setSingle(false)
                    .setStartDate(new Date())
                    .setFirstMonday(false)
                    .setCallback(this)
                    .show(getSupportFragmentManager(), "TAG_SLYCALENDAR");
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public boolean onQueryTextSubmit(String query) {
        // Only confirms the submit; the filtering happens in onQueryTextChange.
        Toast.makeText(this, "Query Inserted", Toast.LENGTH_SHORT).show();
        return true;
    }

    /**
     * Empty text shows every kept row again; other text matches descriptions across all kept rows,
     * so it replaces any status chip filter. It returns false even after filtering the list.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        if (adapterCheckAvaliador == null) return false;
        if (TextUtils.isEmpty(newText)) {
            adapterCheckAvaliador.setfilter(listChecklistAvaliador);
        } else {
            List<Checklist_model> filteredModelList = filter(listChecklistAvaliador, newText);
            adapterCheckAvaliador.setfilter(filteredModelList);
        }
        return false;
    }

    /**
     * Matches case-insensitively by upper-casing both the query and each description. For example,
     * "abc" becomes "ABC" and matches a description "XABCY". Rows need a non-null description,
     * because toUpperCase is called on it directly.
     */
    private List<Checklist_model> filter(List<Checklist_model> models, String query) {
        query = query.toUpperCase();

        final List<Checklist_model> filteredModelList = new ArrayList<>();
        for (Checklist_model model : models) {
            final String text = model.getDescricao().toUpperCase();
            if (text.contains(query)) {
                filteredModelList.add(model);
            }
        }
        return filteredModelList;
    }

    @Override
    public void onBackPressed() {
        // Always returns result code 1 with an empty "mensagem" extra, so the caller can read the
        // extra without a null intent.
        Intent intentMessage = new Intent();
        String message = "";
        intentMessage.putExtra("mensagem", message);
        setResult(1, intentMessage);
        super.onBackPressed();
    }

}
