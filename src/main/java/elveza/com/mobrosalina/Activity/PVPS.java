/*
 * Lists the PVPS counts of the user's branch and lets the user open, close out or delete each one.
 * At startup the "AcessoLocal" preference picks the source: the web service through LoadPVPS, or
 * the local database through PVPS_dao. Both sources end in onLoadedPVPS, and condicaoContagem
 * decides what happens there: state 1 builds the list adapter, while state 2 stores the downloaded
 * items locally through LoadSalvardb and then opens PVPS_itens. Closing a count sends its locally
 * stored items as JSON through AtualizarContagem, and onLoadedAtualizar then deletes the local
 * copy and reloads the list. Fields such as cod, numcontagemSelect, listContagem and json carry
 * state between these asynchronous callbacks, so each step must be set up before the task whose
 * result depends on it is started.
 */
package elveza.com.mobrosalina.Activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.OvershootInterpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import elveza.com.mobrosalina.Adapter.RecycleAdapterPVPS;
import elveza.com.mobrosalina.Control.AtualizarContagem;
import elveza.com.mobrosalina.Control.LoadContagemTipo_atualizar;
import elveza.com.mobrosalina.Control.LoadPVPS;
import elveza.com.mobrosalina.Model.Cotacao_model;
import elveza.com.mobrosalina.Model.PVPS_model;
import elveza.com.mobrosalina.Model.Usuario_model;
import elveza.com.mobrosalina.R;
import elveza.com.mobrosalina.dao.PVPS_dao;
import elveza.com.mobrosalina.util.CustomSpinner;
import elveza.com.mobrosalina.util.Permissoes;

/**
 * The background tasks are each built with this activity as their listener and report back through
 * the overriding callback methods below. The progress overlay in progressBarHolder is shown before
 * each request and hidden in the matching result or error callback.
 */
public class PVPS extends AppCompatActivity implements LoadPVPS.Listener, LoadContagemTipo_atualizar.Listener, AtualizarContagem.Listener {

    /**
     * Name of the SharedPreferences file that onCreate reads, both for the "AcessoLocal" flag and
     * for the permissions loaded by Permissoes.
     */
    public static final String NOME_PREFERENCE = "INFORMACOES_LOGIN_AUTOMATICO_ELVEZA";
    private static final String SERVIDOR = "app-server.example:8246";
    /**
     * Holds the most recently built web-service URL. Each request path overwrites it just before
     * calling EnviarDados or EnviarDadosAlterar.
     */
    String ChamadaWS;
    PVPS_dao pvps_dao;
    ConstraintLayout progressBarHolder;
    TextView textProgress;
    private List<HashMap<String, String>> cotacaoList = new ArrayList<HashMap<String, String>>();
    Usuario_model usuarioModel;
    SharedPreferences prefs;
    String acessoLocal;
    CustomSpinner spinner;
    /**
     * Index of the last tapped row, set in the adapter callback and used to write the default
     * finalizada value back into that row of the loaded list.
     */
    int position;
    ArrayAdapter<String> dataAdapter;
    /**
     * Branch code from the launching intent, parsed as a Double. cod itself is overwritten a few
     * lines later by the value from Permissoes.
     */
    Double codfilial;
    ConstraintLayout layout_local;
    /**
     * Counts of the loaded list that verificaContagemLocal finds on the device. This is handed to
     * the adapter together with the full list.
     */
    List<PVPS_model> contagemlocal = new ArrayList<>();
    RecyclerView rv_contagem;
    private RecycleAdapterPVPS adapterPVPS;
    private Toolbar mToolbar;
    /**
     * Count number of the tapped row, taken from the adapter's opcao argument. It feeds the item
     * download URL, the status URL, the local deletes and the extras sent to PVPS_itens.
     */
    String numcontagemSelect;
    String desccontagemSelect;
    int OpcaoSelecionada = 0;
    /**
     * Tells onLoadedPVPS what the next LoadPVPS result is: 1 means the list of counts, 2 means the
     * items of numcontagemSelect. It must be set before EnviarDados is called, because both kinds
     * of data arrive through the same callback.
     */
    int condicaoContagem = 1;
    /**
     * Replaced on every onLoadedPVPS call. It holds counts in state 1 and items in state 2, and
     * buscaProdutos reuses it for the items to send. The spinner filter and LoadSalvardb both read
     * whatever it holds at that moment.
     */
    List<PVPS_model> listContagem = new ArrayList<>();
    List<PVPS_model> listContagemLocal = new ArrayList<>();
    /**
     * cod is the branch code used in URLs and local queries. filiais is the semicolon-separated
     * branch list for the spinner. numcontagem is the comma list built in onLoadedPVPS. json is
     * the last payload sent, kept so the retry action can resend it.
     */
    String cod, filiais,numcontagem,json;
    /**
     * Branch code chosen in the spinner, or 0 while the placeholder entry is selected.
     */
    int filial = 0;
    /**
     * A new fade-in is created every time the progress overlay is shown.
     */
    AlphaAnimation inAnimation;
    AlphaAnimation outAnimation;

    /**
     * Each menu in this list is revealed with a staggered delay in onCreate.
     */
    private List<FloatingActionMenu> menus = new ArrayList<>();
    private Handler mUiHandler = new Handler();

    private FloatingActionMenu menuRed;
    private FloatingActionButton fab_contagem, fab_tipo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pvps);
        // The launching intent must carry "codfilial" as a numeric string. With no extras, or with
        // a value that is not a number, these two lines throw before any view is wired up.
        cod = getIntent().getExtras().getString("codfilial");
        codfilial = Double.valueOf(cod.toString());

        cotacaoList = new ArrayList<>();

        progressBarHolder = findViewById(R.id.progressBarHolder);
        textProgress = findViewById(R.id.textView111);
        mToolbar = findViewById(R.id.toolbar);
        mToolbar.setTitle("PVPS");
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        layout_local = findViewById(R.id.layout_local);

        prefs = getSharedPreferences(NOME_PREFERENCE, MODE_PRIVATE);//Nome das preferencias armazenadas de acesso ao sistema
        // onCreate compares this value with "N" to choose between the web service and the local
        // database.
        acessoLocal = prefs.getString("AcessoLocal", null);



        // A single-column grid, so the counts are laid out one per row.
        GridLayoutManager grid = new GridLayoutManager(this, 1);
        rv_contagem = findViewById(R.id.list_pvps);
        rv_contagem.setLayoutManager(grid);
        rv_contagem.setItemAnimator(new DefaultItemAnimator());
        rv_contagem.setBackgroundColor(5);

        // The DAO is created once here and shared by every local read, insert and delete in this
        // activity, including the background inserts in LoadSalvardb.
        pvps_dao = new PVPS_dao(getBaseContext());

        ////chamando a classe permissoes
        Permissoes permissoes = new Permissoes();
        // Permissoes loads the logged-in user's data from the same preferences. usuarioModel is
        // later read to decide whether the action menu may open.
        permissoes.permissoes(prefs);
        usuarioModel = permissoes.retornoPermissoes();
        // From here on cod is the branch stored with the permissions, not the intent extra. Every
        // URL, local query and the spinner's starting selection use this value.
        cod = permissoes.retornaCodfilial();

        filiais = permissoes.retornoPermissoes().getCODFILIAIS();

        fab_contagem = findViewById(R.id.fab_contagem);
        menuRed = findViewById(R.id.menu_red);
        spinner = findViewById(R.id.spinner_filial3);
        fab_tipo = findViewById(R.id.fab_tipo);

        fab_contagem.setOnClickListener(clickListener);
        fab_tipo.setOnClickListener(clickListener);

        // Must run after filiais and cod are assigned, because loadSpinner parses the first and
        // selects the entry matching the second.
        loadSpinner();
        // Only "N" uses the server. Any other value, including "S", loads from the device. Both
        // paths end in onLoadedPVPS with condicaoContagem at 1.
        if (acessoLocal.equals("N")) {//preferencia salva
            condicaoContagem = 1;
            layout_local.setVisibility(View.GONE);
            textProgress.setText("Buscando, aguarde !");
            ChamadaWS = "http://" + SERVIDOR + "/WebApp/webresources/generic/buscaPVPS/get/";
            EnviarDados(ChamadaWS);
        } else {
            //buscar conteudo salvo no dispositivo

            buscaContagemLocal();
        }



        // Staggers the menu reveal: the first menu appears after 400 ms and each later one 150 ms
        // after the previous. With three menus the delays are 400, 550 and 700 ms.
        int i = 400;
        for (final FloatingActionMenu menu : menus) {
            mUiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    menu.showMenuButton(true);
                }
            }, i);

            i += 150;
        }

        Handler handler = new Handler();
        Runnable r = new Runnable() {
            @Override
            public void run() {
            }
        };
        handler.postDelayed(r, i += 150);


        menuRed.setOnMenuButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String R6108_50 = usuarioModel.getR6108_50();
                // Only "S" lets the menu open and "N" shows the permission message. Any other
                // value, null excepted, makes the tap do nothing.
                if (R6108_50.equals("S")) {
                    boolean isOpened = menuRed.isOpened();
                    menuRed.toggle(true);
                } else {
                    if (R6108_50.equals("N")) {
                        Snackbar snackbar = Snackbar
                                .make(findViewById(R.id.coordcotacao), "Sem permissão para gerenciar. (Rotina 6108 - 50)", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).
                                        setActionTextColor(Color.RED)
                                .setBackgroundTint(Color.BLACK);
                        CoordinatorLayout.LayoutParams params =
                                (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                        // These margins are raw pixel values, applied through the
                        // CoordinatorLayout params so the snackbar floats clear of the screen
                        // edges.
                        params.setMargins(8, 8, 8, 8);
                        snackbar.getView().setLayoutParams(params);
                        snackbar.show();

                    }
                }
            }
        });

        // Needs menuRed to be found already, because the animation targets its icon view.
        createCustomAnimation();

    }

    /**
     * Fills the spinner with a placeholder at index 0, followed by each entry of filiais split on
     * ";" after all spaces are removed. For "1; 2;3" the items are the placeholder, "1", "2" and
     * "3". The starting selection is the entry equal to cod; getPosition gives -1 when no entry
     * matches.
     */
    public void loadSpinner() {
        // Spinner Drop down elements
        List<String> categories = new ArrayList<>();
        categories.add("Selecione uma filial");
        String[] t = filiais.replaceAll(" ", "").split(Pattern.quote(";"));
        for (String s : t) {
            categories.add(s);
        }
        // Creating adapter for spinner
        dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, categories);
        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(cdflynn.android.library.checkview.R.layout.support_simple_spinner_dropdown_item);
        // attaching data adapter to spinner
        spinner.setAdapter(dataAdapter);
        spinner.setSelection(dataAdapter.getPosition(cod));

        spinner.setSpinnerEventsListener(new CustomSpinner.OnSpinnerEventsListener() {

            @Override
            public void onSpinnerOpened() {
                // Marks the spinner as selected while its drop-down is open and clears the mark
                // when the drop-down closes.
                spinner.setSelected(true);
            }

            @Override
            public void onSpinnerClosed() {
                spinner.setSelected(false);
            }

        });

        // Spinner item selection Listener
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {

                // Maps the spinner position to a branch code. Position 0, the placeholder, gives
                // 0. Any other position gives the branch code shown at that position.
                if (position == 0) {
                    filial = 0;
                } else {
                    // Every entry after the placeholder must be an integer string, or parseInt
                    // throws. Leading zeros are dropped, so "01" becomes 1.
                    filial = Integer.parseInt(dataAdapter.getItem(position));
                }

                //filtra a lista pela filial selecionada
                if (adapterPVPS != null) {
                    // Compares against String.valueOf(filial), so after the leading zero is
                    // dropped a spinner entry "01" matches only counts whose codfilial is "1".
                    final List<PVPS_model> filteredModelList = filter(listContagem, String.valueOf(filial));
                    adapterPVPS.setfilter(filteredModelList);
                    int size = filteredModelList.size();
                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                Toast.makeText(getApplicationContext(), "Nothing selected", Toast.LENGTH_SHORT).show();
            }
        });


    }


    /**
     * Keeps, in their original order, the models whose getCodfilial() equals the query exactly.
     * The query is upper-cased first, which leaves digit strings unchanged. A query that matches
     * nothing gives an empty list.
     */
    private List<PVPS_model> filter(List<PVPS_model> models, String query) {
        final String upperCaseQuery = query.toUpperCase();
        final List<PVPS_model> filteredModelList = new ArrayList<>();
        for (PVPS_model model : models) {
            final String text = model.getCodfilial();
            if (text.equals(upperCaseQuery)) {
                filteredModelList.add(model);
            }
        }
        return filteredModelList;
    }

    /**
     * Opens a context menu for v once. Registering, opening and then unregistering keeps later
     * long presses on v from opening it again.
     */
    public void onButtonClickEvent(View v) {
        registerForContextMenu(v);
        openContextMenu(v);
        unregisterForContextMenu(v);

    }

    /**
     * Loads the counts of branch cod from the local database and shows them. A non-empty result
     * goes to onLoadedPVPS in list mode. An empty one hides the overlay and shows a snackbar that
     * stays until dismissed.
     */
    public void buscaContagemLocal() {

        textProgress.setText("Buscando dados, aguarde !");
        inAnimation = new AlphaAnimation(0f, 1f);
        inAnimation.setDuration(200);
        progressBarHolder.setAnimation(inAnimation);
        progressBarHolder.setVisibility(View.VISIBLE);
        //Pegar do banco de dados local
        if (acessoLocal.equals("S")) {
            listContagem.clear();
            listContagemLocal.clear();
        }
        listContagemLocal = pvps_dao.buscaPVPSLocal(cod);

        if (acessoLocal.equals("S")) {
            // In "S" mode the result reaches onLoadedPVPS here even when it is empty, under
            // whatever state condicaoContagem currently holds.
            onLoadedPVPS(listContagemLocal);
        }

        if (listContagemLocal.size() > 0) {
            // Reset to list mode so the result is shown as counts even if an earlier item download
            // left the state at 2.
            condicaoContagem = 1;
            onLoadedPVPS(listContagemLocal);

        } else {
            progressBarHolder.setAnimation(outAnimation);
            progressBarHolder.setVisibility(View.GONE);
            Snackbar snackbar = Snackbar
                    .make(findViewById(R.id.coordcotacao), "Sem PVPS salvo no dispositivo ", Snackbar.LENGTH_INDEFINITE).setTextColor(Color.WHITE).
                            setActionTextColor(Color.RED)
                    .setBackgroundTint(Color.BLACK);
            CoordinatorLayout.LayoutParams params =
                    (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
            params.setMargins(8, 8, 8, 8);
            snackbar.getView().setLayoutParams(params);
            snackbar.show();
        }
    }

    /**
     * Shows the overlay and starts LoadPVPS on the given URL. The result or error comes back to
     * this activity. The catch only sees exceptions raised while the task is being started;
     * failures inside the background request never reach it.
     */
    public void EnviarDados(String ChamadaWS) {
        try {

            textProgress.setText("Buscando PVPS, aguarde !");
            inAnimation = new AlphaAnimation(0f, 1f);
            inAnimation.setDuration(200);
            progressBarHolder.setAnimation(inAnimation);
            progressBarHolder.setVisibility(View.VISIBLE);
            LoadPVPS task = new LoadPVPS(PVPS.this);
            task.execute(ChamadaWS);
        } catch (Exception excecao) {

            Snackbar snackbar = Snackbar
                    .make(findViewById(R.id.coordcotacao), "Sem conexão com o servidor, tente novamente !", Snackbar.LENGTH_LONG);
            CoordinatorLayout.LayoutParams params =
                    (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
            params.setMargins(8, 8, 8, 8);
            snackbar.getView().setLayoutParams(params);
            snackbar.show();
        }
    }

    /**
     * Receives every LoadPVPS result and every local list, and acts according to condicaoContagem.
     * In state 1 it rebuilds the list and the row actions; in state 2 it stores the received items
     * locally.
     */
    @Override
    public void onLoadedPVPS(List<PVPS_model> listCotacao) {

        List<PVPS_model> pvps = new ArrayList<>();
        this.listContagem = listCotacao;

        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);

        // Builds a comma list of count numbers that starts with "0", so it is never empty. For
        // counts 12 and 15 it becomes "0,12,15", and verificaContagemLocal receives that string.
        String num = "0";

        switch (condicaoContagem) {
            case 1:

                for (PVPS_model item : listCotacao) {
                    //PESQUISAR OS TIPOS DE CONTAGEM
                    num += "," + item.getNumpvps();

                }
                numcontagem = num;
                contagemlocal = pvps_dao.verificaContagemLocal(cod, num);
                // The row callback receives the tapped position, the row's model, its count number
                // (opcao) and an action code. Code -1 opens the count, 1 closes it out on the
                // server, 2 deletes its local copy, and any other value is ignored.
                adapterPVPS = new RecycleAdapterPVPS(PVPS.this, getApplicationContext(), listCotacao, contagemlocal, acessoLocal, (View view, int posisao, PVPS_model contagem, String opcao,int rotina) -> {

                    position = posisao;
                    List<PVPS_model> contagem2 = new ArrayList<>();


                    position = posisao;
                    int Numcotacao_Local =  contagem.getNumpvps_local();
                    List<PVPS_model> listaTipo = new ArrayList<>();
                    numcontagemSelect = opcao;
                    desccontagemSelect = contagem.getDescricao();

                    switch (rotina) {
                        case -1:

                            // Zero takes the download path: the header is saved and the items are
                            // fetched before the items screen opens. Any other value opens the
                            // items screen directly.
                            if (Numcotacao_Local == 0) {
                                String finalizada = "";
                                // An empty finalizada is treated as "0" and written back into the
                                // loaded row. Only "0" allows the count to be downloaded; any
                                // other value shows the closed-count message.
                                if (TextUtils.isEmpty(contagem.getFinalizada())) {
                                    listCotacao.get(position).setFinalizada("0");
                                    finalizada = "0";
                                } else {
                                    finalizada = contagem.getFinalizada();
                                }

                                if(finalizada.equals("0")) {

                                    boolean salvar = pvps_dao.insereCabecalho(contagem);
                                    if (salvar == true) {
                                        // State 2 makes onLoadedPVPS store the coming item list
                                        // instead of rebuilding the screen. The header has to be
                                        // saved before the items are fetched.
                                        condicaoContagem = 2;
                                        textProgress.setText("Buscando produtos, aguarde !");
                                        ChamadaWS = "http://" + SERVIDOR + "/WebApp/webresources/generic/buscaPVPSItens/get/" + cod + "/" + numcontagemSelect;
                                        EnviarDados(ChamadaWS);
                                    } else {
                                        Snackbar snackbar = Snackbar
                                                .make(findViewById(R.id.coordcotacao), "Erro ao salvar cabeçalho, tente novamente.", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).
                                                        setActionTextColor(Color.RED)
                                                .setBackgroundTint(Color.BLACK);
                                        CoordinatorLayout.LayoutParams params =
                                                (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                                        params.setMargins(8, 8, 8, 72);
                                        snackbar.getView().setLayoutParams(params);
                                        snackbar.show();
                                        // When the header insert fails, whatever is stored locally
                                        // for this branch and count is removed.
                                        pvps_dao.excluirPVPSLocal(Integer.parseInt(cod), numcontagemSelect);
                                    }



                                }else{
                                    Snackbar snackbar = Snackbar
                                            .make(findViewById(R.id.coordcotacao), "Contagem encerrada, não é possível editar.", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).
                                                    setActionTextColor(Color.RED)
                                            .setBackgroundTint(Color.BLACK);
                                    CoordinatorLayout.LayoutParams params =
                                            (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                                    params.setMargins(8, 8, 8, 72);
                                    snackbar.getView().setLayoutParams(params);
                                    snackbar.show();
                                }

                            } else {
                                // visualiza "0" is sent on both paths that open PVPS_itens from
                                // this screen.
                                Intent activity = new Intent(PVPS.this, PVPS_itens.class);
                                Bundle params = new Bundle();
                                params.putString("numpvps", numcontagemSelect);
                                params.putString("codfilial",cod);
                                params.putString("descricao",desccontagemSelect);
                                params.putString("visualiza", "0");
                                activity.putExtras(params);

                                // Request code 1 marks server mode and 2 marks local mode.
                                // onActivityResult uses the code to reload from the server or from
                                // the database.
                                if(acessoLocal.equals("N")){
                                    startActivityForResult(activity,1);
                                }else{
                                    startActivityForResult(activity,2);
                                }

                            }

                            break;

                        case 1:
                            // Closing out is only offered in server mode. After confirmation,
                            // buscaProdutos reads the stored items and sends them. "Não" only
                            // dismisses the dialog.
                            if (acessoLocal.equals("N")) {//preferencia salva

                                //ENTRAR EM UM ALERT DIALOG - PERGUNTAR SE REALMENTE DESEJA ENCERRAR
                                AlertDialog.Builder builder = new AlertDialog.Builder(PVPS.this);

                                builder.setTitle("Encerrar a lista");
                                builder.setMessage("Deseja encerrar ? Após esse processo, não será possível editar a lista.");

                                builder.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        //envia os itens ao servidor

                                        buscaProdutos();

                                    }

                                });
                                builder.setNegativeButton("Não", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                });

                                AlertDialog alert = builder.create();
                                alert.show();


                            } else {
                                Snackbar snackbar = Snackbar
                                        .make(findViewById(R.id.coordcotacao), "É necessário acessar pelo servidor para encerrar a contagem.", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).
                                                setActionTextColor(Color.RED)
                                        .setBackgroundTint(Color.BLACK);
                                CoordinatorLayout.LayoutParams params =
                                        (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                                params.setMargins(8, 8, 8, 8);
                                snackbar.getView().setLayoutParams(params);
                                snackbar.show();
                            }

                            break;

                        case 2:

                            // Removes the count from the local database for branch cod. On
                            // success the list is reloaded from the same source the screen started
                            // with.
                            boolean condicaoTipo= pvps_dao.excluirPVPSLocal(Integer.parseInt(cod),numcontagemSelect);
                            if(condicaoTipo == true){
                                Snackbar snackbar = Snackbar
                                        .make(findViewById(R.id.coordcotacao), "PVPS excluída da base local", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).
                                                setActionTextColor(Color.RED)
                                        .setBackgroundTint(Color.BLACK);
                                CoordinatorLayout.LayoutParams params =
                                        (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                                params.setMargins(8, 8, 8, 8);
                                snackbar.getView().setLayoutParams(params);
                                snackbar.show();
                                if (acessoLocal.equals("N")) {//preferencia salva
                                    condicaoContagem = 1;
                                    textProgress.setText("Buscando PVPS, aguarde !");
                                    ChamadaWS = "http://" + SERVIDOR + "/WebApp/webresources/generic/buscaPVPS/get/";
                                    EnviarDados(ChamadaWS);
                                } else {
                                    //buscar conteudo salvo no dispositivo

                                    buscaContagemLocal();
                                }
                            }else{
                                Snackbar snackbar = Snackbar
                                        .make(findViewById(R.id.coordcotacao), "Erro ao excluir", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).
                                                setActionTextColor(Color.RED)
                                        .setBackgroundTint(Color.BLACK);
                                CoordinatorLayout.LayoutParams params =
                                        (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                                params.setMargins(8, 8, 8, 8);
                                snackbar.getView().setLayoutParams(params);
                                snackbar.show();
                            }



                            break;

                            default:break;
                    }
                });

                // Each list load replaces the previous adapter, so filters applied before the load
                // are lost until the spinner changes again.
                rv_contagem.setAdapter(adapterPVPS);


                // Old scroll listeners are removed first so that repeated loads do not stack them.
                rv_contagem.clearOnScrollListeners();
                rv_contagem.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                    }

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        if (dy > 0 && menuRed.getVisibility() == View.VISIBLE) {
                        } else if (dy < 0) {
                            menuRed.getVisibility();
                        }
                    }
                });
                break;

            case 2:
                // Here listContagem holds the downloaded items of numcontagemSelect, and
                // executarSalvardb writes them to the local database.
                for (int j = 0; j < listContagem.size(); j++) {

                }

                executarSalvardb();


                break;

            default:
                break;
        }

    }


    /**
     * Starts the background insert of listContagem. The catch only covers failures raised while
     * the task is being started.
     */
    public void executarSalvardb() {
        try {


            LoadSalvardb task = new LoadSalvardb();
            task.execute();
        } catch (Exception excecao) {
            Snackbar snackbar = Snackbar
                    .make(findViewById(R.id.coordcotacao), "Erro ao salvar.", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).
                            setActionTextColor(Color.RED)
                    .setBackgroundTint(Color.BLACK);
            CoordinatorLayout.LayoutParams params =
                    (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
            params.setMargins(8, 8, 8, 72);
            snackbar.getView().setLayoutParams(params);
            snackbar.show();
        }
    }

    /**
     * Reached when a LoadPVPS request fails. It hides the overlay and reports the connection
     * error.
     */
    @Override
    public void onErrorPVPS() {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        Snackbar snackbar = Snackbar
                .make(findViewById(R.id.coordcotacao), "Sem conexão com o servidor, tente novamente !", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).
                        setActionTextColor(Color.RED)
                .setBackgroundTint(Color.BLACK);
        CoordinatorLayout.LayoutParams params =
                (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
        params.setMargins(8, 8, 8, 8);
        snackbar.getView().setLayoutParams(params);
        snackbar.show();


    }


    /**
     * Inserts the downloaded items one by one off the UI thread and shows progress. It then either
     * opens the items screen or removes the partial local copy.
     */
    private class LoadSalvardb extends AsyncTask<Void, Void, Void> {

        /**
         * Captured when executarSalvardb creates the task, from listContagem as onLoadedPVPS left
         * it.
         */
        int tamanho = listContagem.size();
        TextView txtView;

        int posicao = 0;

        @Override
        protected void onPreExecute() {

            textProgress.setText("Salvando dados, aguarde !");

        }

        @Override
        protected Void doInBackground(Void... params) {

            // Stops at the first failed insert. With 5 items and a failure on the third, posicao
            // stays at 2, which is less than tamanho.
            for (int i = 0; i < tamanho; i++) {
                boolean salvar = pvps_dao.insereItens(listContagem.get(i));
                if (!salvar) {
                    break;
                }
                posicao = i + 1;
                String numView = "Salvando o item " + posicao + "/" + listContagem.size() + ", aguarde !";

                // Views may only be touched on the UI thread, so the progress text is posted
                // there. numView is a fresh local on each pass, so each post shows its own count.
                runOnUiThread(() -> textProgress.setText(numView));


            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            // posicao equals tamanho only if every insert succeeded, because it is set to i + 1
            // after each successful insert. For 5 items it ends at 5. With an empty list both are
            // 0, so that case also takes the success branch.
            if (tamanho == posicao) {

                // The status update is started without waiting for it: the overlay is hidden and
                // the items screen opens right away, while the status result arrives through
                // onLoadedTipo or onErrorTipo.
                textProgress.setText("Atualizando controle ruptura, aguarde !");
                ChamadaWS = "http://" + SERVIDOR + "/WebApp/webresources/generic/StatusControleRuptura/get/" + cod + "/" + numcontagemSelect + "/1/0";
                EnviarDadosAlterar(ChamadaWS);
                // Back in list mode, the next result reaching onLoadedPVPS, such as the reload
                // after returning from PVPS_itens, is treated as the list of counts.
                condicaoContagem = 1;
                progressBarHolder.setAnimation(outAnimation);
                progressBarHolder.setVisibility(View.GONE);
                Intent activity = new Intent(PVPS.this, PVPS_itens.class);
                Bundle params = new Bundle();
                params.putString("numpvps", numcontagemSelect);
                params.putString("codfilial",cod);
                params.putString("descricao",desccontagemSelect);
                params.putString("visualiza", "0");
                activity.putExtras(params);
                condicaoContagem = 1;
                if(acessoLocal.equals("N")){
                    startActivityForResult(activity,1);
                }else{
                    startActivityForResult(activity,2);
                }


            } else {
                Snackbar snackbar = Snackbar
                        .make(findViewById(R.id.coordcotacao), "Erro ao salvar localmente", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).
                                setActionTextColor(Color.RED)
                        .setBackgroundTint(Color.BLACK);
                CoordinatorLayout.LayoutParams params =
                        (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                params.setMargins(8, 8, 8, 72);
                snackbar.getView().setLayoutParams(params);
                snackbar.show();
                // After a partial save, the rows already written for this count are removed
                // through the same delete used elsewhere.
                pvps_dao.excluirPVPSLocal(Integer.parseInt(cod), numcontagemSelect);
            }

        }
    }

    /**
     * Shows the overlay and starts LoadContagemTipo_atualizar on the status URL, with this
     * activity as the listener. Starting failures show a connection message.
     */
    public void EnviarDadosAlterar(String ChamadaWS) {
        try {


            inAnimation = new AlphaAnimation(0f, 1f);
            inAnimation.setDuration(200);
            progressBarHolder.setAnimation(inAnimation);
            progressBarHolder.setVisibility(View.VISIBLE);
            LoadContagemTipo_atualizar task = new LoadContagemTipo_atualizar(this);
            task.execute(ChamadaWS);
        } catch (Exception excecao) {

            Snackbar snackbar = Snackbar
                    .make(findViewById(R.id.coordcotacao), "Sem conexão com o servidor, tente novamente !", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).
                            setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
            CoordinatorLayout.LayoutParams params =
                    (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
            params.setMargins(8, 8, 8, 8);
            snackbar.getView().setLayoutParams(params);
            snackbar.show();
        }
    }

    /**
     * Reads from the database the items of count numcontagemSelect that are ready to send. It
     * replaces listContagem with them, serializes them with Gson and sends the JSON. With no
     * items, nothing is sent and the user is told to analyse the count first.
     */
    public void buscaProdutos(){
        textProgress.setText("Buscando dados, aguarde !");
        inAnimation = new AlphaAnimation(0f, 1f);
        inAnimation.setDuration(200);
        progressBarHolder.setAnimation(inAnimation);
        progressBarHolder.setVisibility(View.VISIBLE);
        //Pegar do banco de dados local
        listContagem = pvps_dao.buscaPVPSProdutosEnviarLocal(cod,numcontagemSelect);

        if (listContagem.size() > 0) {
            Gson gson = new Gson();
            // The JSON is kept in the json field so the retry action can resend exactly the same
            // payload.
            json = gson.toJson(listContagem);

            chamarAsyncTask(json);
        } else {
            progressBarHolder.setAnimation(outAnimation);
            progressBarHolder.setVisibility(View.GONE);
            Snackbar snackbar = Snackbar
                    .make(findViewById(R.id.coordcotacao), "Sem itens para enviar ao servidor, realize a análise do PVPS e volte para enviar.", Snackbar.LENGTH_SHORT).setTextColor(Color.WHITE).
                            setActionTextColor(Color.RED)
                    .setBackgroundTint(Color.BLACK);
            CoordinatorLayout.LayoutParams params =
                    (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
            params.setMargins(8, 8, 8, 8);
            snackbar.getView().setLayoutParams(params);
            snackbar.show();


        }
    }

    /**
     * Shows the overlay and starts AtualizarContagem with the JSON payload. The server's answer
     * returns to onLoadedAtualizar or onErrorAtualizar.
     */
    private void chamarAsyncTask(String json) {
        try {
            textProgress.setText("Atualizando no servidor, aguarde !");
            inAnimation = new AlphaAnimation(0f, 1f);
            inAnimation.setDuration(200);
            progressBarHolder.setAnimation(inAnimation);
            progressBarHolder.setVisibility(View.VISIBLE);

            AtualizarContagem task = new AtualizarContagem(this);
            task.execute(json);

        } catch (Exception excecao) {

            Snackbar snackbar = Snackbar
                    .make(findViewById(R.id.coordcotacao), "Sem conexão com o servidor, tente novamente !", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).
                            setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
            CoordinatorLayout.LayoutParams params =
                    (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
            params.setMargins(8, 8, 8, 8);
            snackbar.getView().setLayoutParams(params);
            snackbar.show();
        }
    }

    @Override
    public void onLoadedTipo(List<Cotacao_model> listCotacaoModel) {


        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);

    }

    @Override
    public void onErrorTipo() {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        Snackbar snackbar = Snackbar
                .make(findViewById(R.id.coordcotacao), "Sem conexão com o servidor, tente novamente !", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).
                        setActionTextColor(Color.RED)
                .setBackgroundTint(Color.BLACK);
        CoordinatorLayout.LayoutParams params =
                (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
        params.setMargins(8, 8, 8, 8);
        snackbar.getView().setLayoutParams(params);
        snackbar.show();
    }

    /**
     * Reads each status entry returned after sending. An "ok" entry deletes the local copy of the
     * count, returns to list mode, clears listContagem and fetches the list again. Any other
     * status shows the retry snackbar.
     */
    @Override
    public void onLoadedAtualizar(List<Cotacao_model> listCotacaoModel) {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);

        for (Cotacao_model item : listCotacaoModel) {

            if (item.getSTATUS().equals("ok")) {
                boolean excluir = pvps_dao.excluirPVPSLocal(Integer.parseInt(cod),numcontagemSelect);
                if(excluir)
                {
                    Snackbar snackbar = Snackbar
                            .make(findViewById(R.id.coordcotacao), "PVPS Finalizada!", Snackbar.LENGTH_SHORT).setTextColor(Color.WHITE).
                                    setActionTextColor(Color.RED)
                            .setBackgroundTint(Color.BLACK);
                    CoordinatorLayout.LayoutParams params =
                            (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                    params.setMargins(8, 8, 8, 8);
                    snackbar.getView().setLayoutParams(params);
                    snackbar.show();
                }else{
                    // The server accepted the data but the local delete failed; the retry snackbar
                    // is shown while the list is still refreshed below.
                    error();
                }
                condicaoContagem = 1;
                listContagem.clear();
                textProgress.setText("Buscando PVPS, aguarde !");
                ChamadaWS = "http://" + SERVIDOR + "/WebApp/webresources/generic/buscaPVPS/get/";
                EnviarDados(ChamadaWS);
            } else {
                error();
            }
        }

    }

    /**
     * Shows an error snackbar that stays until the user acts on it. Its "Tentar novamente" action
     * resends json through chamarAsyncTask.
     */
    public void error()
    {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        Snackbar snackbar = Snackbar
                .make(findViewById(R.id.coordcotacao), "Erro ao atualizar !", Snackbar.LENGTH_INDEFINITE).setTextColor(Color.WHITE).
                        setActionTextColor(Color.RED)
                .setBackgroundTint(Color.BLACK);
        CoordinatorLayout.LayoutParams params =
                (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
        params.setMargins(8, 8, 8, 8);
        snackbar.getView().setLayoutParams(params);
        snackbar.setAction("Tentar novamente", new TentarNovamenteAtualizar());
        snackbar.show();

        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
    }
    /**
     * Reached when the send request itself fails. It offers the same resend action as error().
     */
    @Override
    public void onErrorAtualizar() {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);

        Snackbar snackbar = Snackbar
                .make(findViewById(R.id.coordcotacao), "Erro ao atualizar !", Snackbar.LENGTH_INDEFINITE).setTextColor(Color.WHITE).
                        setActionTextColor(Color.RED)
                .setBackgroundTint(Color.BLACK);
        CoordinatorLayout.LayoutParams params =
                (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
        params.setMargins(8, 8, 8, 8);
        snackbar.getView().setLayoutParams(params);
        snackbar.setAction("Tentar novamente", new TentarNovamenteAtualizar());
        snackbar.show();

        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
    }

    /**
     * Resends the last stored json without reading the database again, so items changed since the
     * first send are not included.
     */
    public class TentarNovamenteAtualizar implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            chamarAsyncTask(json);
        }
    }

    /**
     * Attached to both floating buttons in onCreate. Its onClick is empty.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
        }


    };

    /**
     * Request code 1 (server mode) fetches the list from the server again; code 2 reloads it from
     * the database. condicaoContagem is not set here, because both paths that open PVPS_itens
     * leave it at 1.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 1) {
            // For request 1 the returned intent must carry extras, or getExtras() is null and this
            // line throws.
            String state = intent.getExtras().getString("mensagem");
            cotacaoList.clear();
            ChamadaWS = "http://" + SERVIDOR + "/WebApp/webresources/generic/buscaPVPS/get/";
            EnviarDados(ChamadaWS);

            // A result code of 2 starts a second list request after the first.
            if (resultCode == 2) {
                if (requestCode == 2) {

                    Snackbar snackbar1 = Snackbar.make(findViewById(R.id.coordcotacao), "PVPS criada, agora localize a lista para iniciar!", Snackbar.LENGTH_LONG);
                    CoordinatorLayout.LayoutParams params1 =
                            (CoordinatorLayout.LayoutParams) snackbar1.getView().getLayoutParams();
                    params1.setMargins(8, 8, 8, 8);
                    snackbar1.getView().setLayoutParams(params1);
                    snackbar1.show();
                    String descricao = intent.getExtras().getString("mensagem");

                    cotacaoList.clear();

                }
                ChamadaWS = "http://" + SERVIDOR + "/WebApp/webresources/generic/buscaPVPS/get/";
                EnviarDados(ChamadaWS);

            }
        } else if (requestCode == 2) {
            buscaContagemLocal();
        }


        // The superclass still receives every result after the handling above.
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Builds the icon toggle for menuRed. The icon shrinks from 1.0 to 0.2 in 50 ms, then grows
     * back over 150 ms, all with an overshoot of tension 2.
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

        scaleInX.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The icon is swapped when the grow phase starts, based on isOpened() at that
                // moment: ic_menu when it reports open, ic_close otherwise.
                menuRed.getMenuIconView().setImageResource(menuRed.isOpened()
                        ? R.drawable.ic_menu : R.drawable.ic_close);
            }
        });

        set.play(scaleOutX).with(scaleOutY);
        // after(scaleOutX) makes the grow pair start only once the shrink finishes, so the swap
        // happens while the icon is small.
        set.play(scaleInX).with(scaleInY).after(scaleOutX);
        set.setInterpolator(new OvershootInterpolator(2));

        menuRed.setIconToggleAnimatorSet(set);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar Up arrow goes through onBackPressed, so it sets the same result as the back
        // key.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Every exit from this screen returns result code 1 with a "mensagem" extra before finishing.
     */
    @Override
    public void onBackPressed() {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("mensagem", ""); //passando uma string qualquer
        setResult(1, returnIntent);
        super.onBackPressed();
    }
}
