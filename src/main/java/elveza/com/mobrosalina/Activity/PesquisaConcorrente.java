/*
 * Lists competitor price surveys for one branch and lets the user download, fill in, close, clone
 * or delete them. The AcessoLocal preference picks the source: "N" fetches the list from a web
 * service through LoadPesqConcorrente, and any other value reads the surveys already stored in the
 * local SQLite database. All loader results arrive in onLoadedConcorrente, and the field
 * condicaoPesquisa decides what a result means. Downloading a survey therefore runs a header
 * insert, then a competitor request (state 2), then a product request (state 3), then a list
 * reload (state 1). Closing a survey gathers the locally entered prices into JSON, posts them
 * through AtualizarConcorrente, and deletes the local copy once the server answers "ok".
 */
package elveza.com.mobrosalina.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import elveza.com.mobrosalina.Adapter.RecycleAdapterPesquisaConcorrente;
import elveza.com.mobrosalina.Control.AtualizarConcorrente;
import elveza.com.mobrosalina.Control.DatabaseHelper;
import elveza.com.mobrosalina.Control.LoadPesqConcorrente;
import elveza.com.mobrosalina.Fragment.CalendarioDialog;
import elveza.com.mobrosalina.Model.Contagem_model;
import elveza.com.mobrosalina.Model.Cotacao_model;
import elveza.com.mobrosalina.Model.Response;
import elveza.com.mobrosalina.Model.Usuario_model;
import elveza.com.mobrosalina.R;
import elveza.com.mobrosalina.util.Mascaras;

/**
 * The activity is its own listener: date picks arrive in onDataSelected, list and download
 * responses in onLoadedConcorrente or onError, and close responses in onLoadedAtualizar or
 * onErrorAtualizar. Because every asynchronous result lands in the same callback, condicaoPesquisa
 * must be set before each request is started.
 */
public class PesquisaConcorrente extends AppCompatActivity implements CalendarioDialog.Callback, AtualizarConcorrente.Listener, LoadPesqConcorrente.Listener {
    SharedPreferences prefs;
    /**
     * Name of the shared preferences file. onCreate reads the AcessoLocal and Permissoes entries
     * from it, so both must have been written there before this screen opens.
     */
    public static final String NOME_PREFERENCE = "INFORMACOES_LOGIN_AUTOMATICO_ELVEZA";
    /**
     * Overlay shown while a request or local query runs. Each completion path below hides it again
     * with setVisibility(GONE).
     */
    ConstraintLayout progressBarHolder;
    ConstraintLayout layout_local;
    ConstraintLayout filtroLayout;

    private RecycleAdapterPesquisaConcorrente adapterConcorrente;
    /**
     * Only the value "N" selects server mode in onCreate, the row actions and onLoadedConcorrente.
     * Any other non-null value is treated as device-only mode, where the list comes from the local
     * tables and closing a survey is refused.
     */
    String acessoLocal;
    /**
     * Permission flags filled by onLoadedPermissao. Only the exact string "S" enables creating or
     * cloning (permissao_novo) and editing items (permissao_editar). null or any other value makes
     * those actions show a no-access snackbar.
     */
    String permissao_novo;
    String permissao_editar;

    /**
     * Day-month-year pattern with dashes. It is used both for the filter label and for the date
     * slots of the filter URL, so the service receives dates in this same form.
     */
    SimpleDateFormat formataData = new SimpleDateFormat("dd-MM-yyyy");

    /**
     * inAnimation is rebuilt each time the overlay is shown. outAnimation is only read.
     */
    AlphaAnimation inAnimation;
    AlphaAnimation outAnimation;

    /**
     * Holds the last JSON payload built by buscaProdutos so that the retry action can send the
     * same prices again without querying the database.
     */
    String json;
    /**
     * Last URL sent to the loader. onActivityResult reuses it to refresh the list with the same
     * filter the user had before leaving the screen.
     */
    String ChamadaWSSAL;
    /**
     * Text shown on the overlay. EnviarDados copies it at call time, so callers assign it before
     * calling.
     */
    String textoProgress;

    String permissao;

    /**
     * Branch code received as a string extra. It is used in every server URL and as the filter of
     * the local survey query.
     */
    String cod;
    String codfunc;
    /**
     * Survey number of the row last acted on. It keys the chained downloads, buscaProdutos and
     * excluirPesquisaLocal, and onActivityResult replaces it with the number returned by the clone
     * screen.
     */
    String numpesquisaSelect;

    Double codfilial;

    // 1 = listar pesquisas, 2 = salvar concorrentes localmente, 3 = salvar produtos localmente
    int condicaoPesquisa;

    /**
     * Survey numbers already saved on the device, as returned by VerificaPesquisaLocal and handed
     * to the adapter with each server list.
     */
    List<Contagem_model> pesquisalocal = new ArrayList<>();
    /**
     * Priced rows collected by buscaProdutos for closing a survey; onLoadedAtualizar clears it
     * after a successful close.
     */
    List<Contagem_model> listConcorrentes = new ArrayList<>();
    /**
     * Surveys read from the local header table by buscaPesquisaLocal.
     */
    List<Contagem_model> listConcorrentesLocal = new ArrayList<>();

    RecyclerView rv_controle;
    FloatingActionButton fab;
    TextView textProgress;
    TextView filtropequisa;
    EditText t_numpesq;
    String numpesquisalocal;
    /**
     * Serves two purposes: first the search text typed by the user, then, after a list arrives,
     * the comma-separated survey numbers that VerificaPesquisaLocal splits.
     */
    String numpesquisa;
    private Toolbar mToolbar;

    ArrayAdapter<String> adapter;

    /**
     * Helper and connection opened once in onCreate and shared by the local queries and deletes of
     * the activity. The inner criarPesquisaCLocal opens its own helper for inserts.
     */
    private DatabaseHelper banco;
    Cursor cursor;
    private SQLiteDatabase db;
    Mascaras mascaras = new Mascaras();


    /**
     * The launching intent must carry the extras "codfilial" and "codfunc". The values are read
     * straight from getExtras(), so a missing bundle or a missing branch code makes onCreate
     * throw.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pesquisa_concorrente);

        // Starts in list mode so that the first loader response is rendered as the survey list.
        condicaoPesquisa = 1;

        Bundle extras = getIntent().getExtras();

        cod = extras.getString("codfilial");
        codfunc = extras.getString("codfunc");

        // Double.valueOf throws NumberFormatException when the branch code is not numeric.
        codfilial = Double.valueOf(cod.toString());

        progressBarHolder = (ConstraintLayout) findViewById(R.id.progressBarHolder);
        layout_local = (ConstraintLayout) findViewById(R.id.layout_local);
        textProgress = (TextView) findViewById(R.id.textView111);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle("Pesq. Concorrente - Filial " + cod);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // A grid with a span count of 1 lays the rows out as a single vertical column.
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(PesquisaConcorrente.this, 1);
        rv_controle = (RecyclerView) findViewById(R.id.list_concorrente);
        rv_controle.setLayoutManager(mLayoutManager);
        rv_controle.setItemAnimator(new DefaultItemAnimator());
        rv_controle.setBackgroundColor(5);

        registerForContextMenu(rv_controle);

        filtroLayout = findViewById(R.id.filtro);
        filtropequisa = findViewById(R.id.textView23);
        t_numpesq = findViewById(R.id.t_numpesq);

        banco = new DatabaseHelper(getBaseContext());
        // The writable database is opened before permissoes() and before the mode switch below,
        // because buscaPesquisaLocal queries it immediately in device-only mode.
        db = banco.getWritableDatabase();

        prefs = getSharedPreferences(NOME_PREFERENCE, MODE_PRIVATE);
        acessoLocal = prefs.getString("AcessoLocal", null);
        // Either entry may be null when it was never stored. acessoLocal is compared with .equals
        // further down, so it must be present.
        permissao = prefs.getString("Permissoes", null);

        // Must run after permissao has been read, because it fills permissao_novo and
        // permissao_editar, which the fab and row actions check.
        permissoes();

        fab = (FloatingActionButton) findViewById(R.id.fab);

        ImageButton b_data;
        ImageButton b_pesquisar;

        b_data = findViewById(R.id.b_data);
        b_pesquisar = findViewById(R.id.b_pesquisar);

        // setSingle(false) lets the calendar return a range. The chosen dates come back through
        // onDataSelected, which builds the date-filter request.
        b_data.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyboard(PesquisaConcorrente.this, v);
                new CalendarioDialog()
                        .setSingle(false).setCallback(PesquisaConcorrente.this)
                        .show(getSupportFragmentManager(), "TAG_SLYCALENDAR");
            }
        });

        // Sends whatever the field contains as the text slot of the filter URL, with both date
        // slots set to the literal text null. It does not update the filter label.
        b_pesquisar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyboard(PesquisaConcorrente.this, v);
                numpesquisa = t_numpesq.getText().toString();
                condicaoPesquisa = 1;
                textoProgress = "Buscando pesquisas, aguarde !";
                ChamadaWSSAL = "http://servidor.example:8246/WebServico/webresources/generic/buscaConcorrenteFiltro/get/" + cod + "/" + numpesquisa + "/null/null";
                EnviarDados(ChamadaWSSAL);
            }
        });

        // Asks for the soft keyboard on the search field so that the user can type a survey number
        // or word straight away.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(t_numpesq, InputMethodManager.SHOW_IMPLICIT);
        // Keyboard action on the search field. Empty text only shows a hint; otherwise the label
        // is updated and the same filter request as the search button is sent. Returning false
        // lets the default editor action run as well.
        t_numpesq.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                hideSoftKeyboard(PesquisaConcorrente.this, v);
                numpesquisa = t_numpesq.getText().toString();
                if (numpesquisa.isEmpty()) {
                    Snackbar s = Snackbar.make(findViewById(R.id.coordconcorrente), "Informe alguma palavra para pesquisar",
                            Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
                    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) s.getView().getLayoutParams();
                    params.setMargins(8, 8, 8, 8);
                    s.getView().setLayoutParams(params);
                    s.show();
                } else {
                    filtropequisa.setText("Resultado da pesquisa: " + t_numpesq.getText().toString());
                    condicaoPesquisa = 1;
                    textoProgress = "Buscando pesquisas, aguarde !";
                    ChamadaWSSAL = "http://servidor.example:8246/WebServico/webresources/generic/buscaConcorrenteFiltro/get/" + cod + "/" + numpesquisa + "/null/null";
                    EnviarDados(ChamadaWSSAL);
                }
                return false;
            }

        });

        // A new survey is opened with request code 1, so onActivityResult reloads the list with
        // the last URL when that screen returns data.
        fab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                if ("S".equals(permissao_novo)){
                    Intent intent = new Intent(PesquisaConcorrente.this, PesquisaConcorrente_nova.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("codfilial", cod);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 1);
                }else{
                    Snackbar s = Snackbar.make(findViewById(R.id.coordconcorrente), "Você não possui acesso para criar uma nova pesquisa! (2)",
                            Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
                    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) s.getView().getLayoutParams();
                    params.setMargins(8, 8, 8, 8);
                    s.getView().setLayoutParams(params);
                    s.show();
                }
            }
        });


        // Server mode loads the branch's full survey list and shows the new-survey button.
        // Device-only mode hides the button and the filter bar and lists only what is stored
        // locally.
        if(acessoLocal.equals("N")) {
            layout_local.setVisibility(View.GONE);
            condicaoPesquisa = 1;
            textoProgress = "Buscando pesquisas, aguarde !";
            ChamadaWSSAL = "http://servidor.example:8246/WebServico/webresources/generic/buscaConcorrente/get/" + cod;
            EnviarDados(ChamadaWSSAL);
            fab.setVisibility(View.VISIBLE);
        }else {
            fab.setVisibility(View.GONE);
            filtroLayout.setVisibility(View.GONE);
            buscaPesquisaLocal();
        }

    }


    /**
     * The overlay text comes from textoProgress, so callers set it first. The anonymous subclass
     * only adds a fade-in of the overlay in onPreExecute. The loader reports back through
     * onLoadedConcorrente or onError. This catch covers only exceptions thrown while creating or
     * starting the task.
     */
    public void EnviarDados(String ChamadaWSSAL) {
        try {
            textProgress.setText(textoProgress);

            new LoadPesqConcorrente(this) {
                @Override
                protected void onPreExecute() {
                    inAnimation = new AlphaAnimation(0f, 1f);
                    inAnimation.setDuration(200);
                    progressBarHolder.setAnimation(inAnimation);
                    progressBarHolder.setVisibility(View.VISIBLE);
                }
            }.execute(ChamadaWSSAL);
        } catch (Exception e) {
            Snackbar s = Snackbar.make(findViewById(R.id.coordconcorrente), "Sem conexão com o servidor, tente novamente !",
                    Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) s.getView().getLayoutParams();
            params.setMargins(8, 8, 8, 8);
            s.getView().setLayoutParams(params);
            s.show();
        }
    }

    /**
     * Handles every loader response according to condicaoPesquisa. State 1 renders the list and
     * wires the row actions. State 2 stores the downloaded competitors and asks for products.
     * State 3 stores the products and reloads the list. States 2 and 3 undo the partial download
     * with excluirPesquisaLocal on failure.
     */
    @Override
    public void onLoadedConcorrente(final List<Contagem_model> response) {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);

        // Created for each response. Each insert method opens and closes its own connection,
        // independently of the activity's db field.
        criarPesquisaCLocal crud = new criarPesquisaCLocal(getBaseContext());
        switch (condicaoPesquisa) {
            case 1:
                // Builds the IN list for VerificaPesquisaLocal. Numbers 12 and 15 give "0,12,15",
                // and an empty response gives just "0". The leading "0" keeps at least one
                // placeholder in the query.
                String virgula = "0";
                for (Contagem_model c : response) {
                    virgula += "," + c.getNumpesquisa();
                }

                numpesquisa = virgula;
                pesquisalocal = VerificaPesquisaLocal();
                // The row callback passes an action code. -1 downloads or opens a survey, 1 closes
                // it, 2 deletes the local copy, 3 edits its items and 4 clones it. The clicked
                // row's description and number are kept in fields for the screens started below.
                adapterConcorrente = new RecycleAdapterPesquisaConcorrente(PesquisaConcorrente.this, this.getApplicationContext(), response, pesquisalocal, acessoLocal, (view, position, pesquisa, numpesquisaSelect, acao) -> {
                    this.position = position;
                    List<Contagem_model> pesquisas = new ArrayList<>();
                    this.numpesquisaSelect = numpesquisaSelect;
                    // A null local number means the survey is not yet on the device, so -1 offers
                    // a download; otherwise -1 opens the entry screen.
                    String numpesquisalocal = pesquisa.getNumpesquisalocal();
                    descricaopesquisa = pesquisa.getDescricaopesq();

                    String finalizada = "";

                    switch (acao) {

                        case -1:
                            if (numpesquisalocal == null) {

                                // A blank finished flag is treated as "N" and written back into
                                // the row, so insereCabecalho stores "N" instead of an empty
                                // value.
                                if (TextUtils.isEmpty(pesquisa.getFinalizada())) {
                                    pesquisa.setFinalizada("N");
                                    finalizada = "N";
                                } else {
                                    finalizada = pesquisa.getFinalizada();
                                }

                                if (finalizada.equals("N")) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(PesquisaConcorrente.this);
                                    builder.setTitle("Salvar Pesquisa no Dispositivo");
                                    builder.setMessage("Deseja salvar a pesquisa para liberar a digitação?");
                                    builder.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {

                                            // The header row is written first. Only if it succeeds
                                            // does the chain start: state 2 asks for the
                                            // competitors of the selected survey, and its response
                                            // continues to state 3.
                                            if (crud.insereCabecalho(pesquisa)) {
                                                condicaoPesquisa = 2;
                                                textoProgress = "Buscando concorentes, aguarde !";
                                                ChamadaWSSAL = "http://servidor.example:8246/WebServico/webresources/generic/buscaConcorrenteConc/get/" + PesquisaConcorrente.this.numpesquisaSelect;
                                                EnviarDados(ChamadaWSSAL);

                                            } else {
                                                Snackbar s = Snackbar.make(findViewById(R.id.coordconcorrente), "Erro ao salvar cabeçalho",
                                                        Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
                                                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) s.getView().getLayoutParams();
                                                params.setMargins(8, 8, 8, 72);
                                                s.getView().setLayoutParams(params);
                                                s.show();
                                            }
                                        }
                                    });
                                    builder.setNegativeButton("Não", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    });
                                    builder.create().show();

                                } else {
                                    // Surveys whose flag is anything other than "N" (after the
                                    // blank-to-"N" step) cannot be downloaded for editing.
                                    Snackbar s = Snackbar.make(findViewById(R.id.coordconcorrente), "Pesquisa finalizada, não é possível editar.",
                                            Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
                                    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) s.getView().getLayoutParams();
                                    params.setMargins(8, 8, 8, 72);
                                    s.getView().setLayoutParams(params);
                                    s.show();

                                }

                            } else {
                                // The survey is already local, so the entry screen opens. Request
                                // code 1 (server mode) reloads with the last URL on return;
                                // request code 2 (device-only mode) rereads the local tables.
                                Intent intent = new Intent(PesquisaConcorrente.this, PesquisaConcorrente_Conc.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("codfilial", cod);
                                bundle.putString("numpesquisa", pesquisa.getNumpesquisa());
                                intent.putExtras(bundle);
                                if (acessoLocal.equals("N")) {
                                    startActivityForResult(intent, 1);
                                } else {
                                    startActivityForResult(intent, 2);
                                }

                            }
                            break;

                        case 3:
                            // Item editing is gated by permissao_editar. The editor receives the
                            // survey number, description, branch and a visualiza flag of "0".
                            if ("S".equals(permissao_editar)){
                                Intent intent = new Intent(PesquisaConcorrente.this, PesquisaConcorrente_itens_editar.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("numpesquisa", numpesquisaSelect);
                                bundle.putString("descricaopesquisa", descricaopesquisa);
                                bundle.putString("codfilial", cod);
                                bundle.putString("visualiza", "0");
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }else{
                                Snackbar s = Snackbar.make(findViewById(R.id.coordconcorrente), "Você não possui acesso para visualizar/editar os itens! (3)",
                                        Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
                                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) s.getView().getLayoutParams();
                                params.setMargins(8, 8, 8, 8);
                                s.getView().setLayoutParams(params);
                                s.show();
                            }
                            break;

                        case 2:
                            // Deletes the local copy of the clicked survey. The list is then
                            // reloaded in the current mode so that rows no longer show as saved.
                            if (excluirPesquisaLocal()) {
                                Snackbar s = Snackbar.make(findViewById(R.id.coordconcorrente), "Pesquisa excluída da base local",
                                        Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
                                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) s.getView().getLayoutParams();
                                params.setMargins(8, 8, 8, 8);
                                s.getView().setLayoutParams(params);
                                s.show();

                                if (acessoLocal.equals("N")) {
                                    condicaoPesquisa = 1;
                                    textoProgress = "Buscando pesquisas, aguarde !";
                                    ChamadaWSSAL = "http://servidor.example:8246/WebServico/webresources/generic/buscaConcorrente/get/" + cod;
                                    EnviarDados(ChamadaWSSAL);

                                } else {
                                    buscaPesquisaLocal();
                                }
                            } else {
                                Snackbar s = Snackbar.make(findViewById(R.id.coordconcorrente), "Erro ao excluir",
                                        Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
                                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) s.getView().getLayoutParams();
                                params.setMargins(8, 8, 8, 8);
                                s.getView().setLayoutParams(params);
                                s.show();

                            }
                            break;

                        case 4:
                            // Cloning reuses the new-survey permission. Request code 3 makes
                            // onActivityResult read the clone's number from the returned
                            // "mensagem" extra.
                            if ("S".equals(permissao_novo)){
                                Intent intent = new Intent(PesquisaConcorrente.this, PesquisaConcorrente_clonar.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("numpesquisa", numpesquisaSelect);
                                bundle.putString("descricaopesquisa", descricaopesquisa);
                                bundle.putString("codfilial", cod);
                                intent.putExtras(bundle);
                                startActivityForResult(intent, 3);
                            }else{
                                Snackbar s = Snackbar.make(findViewById(R.id.coordconcorrente), "Você não possui acesso para clonar a pesquisa! (2)",
                                        Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
                                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) s.getView().getLayoutParams();
                                params.setMargins(8, 8, 8, 8);
                                s.getView().setLayoutParams(params);
                                s.show();
                            }
                            break;

                        case 1:
                            // Closing needs server mode because the prices are posted to the
                            // service. After confirmation, buscaProdutos collects and sends them.
                            if (acessoLocal.equals("N")) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(PesquisaConcorrente.this);
                                builder.setTitle("Encerrar Pesquisa");
                                builder.setMessage("Deseja encerrar ? Após esse processo, não será possível editar a pesquisa.");
                                builder.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        buscaProdutos();
                                    }
                                });
                                builder.setNegativeButton("Não", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });
                                builder.create().show();
                            } else {
                                Snackbar s = Snackbar.make(findViewById(R.id.coordconcorrente), "É necessário acessar pelo servidor para encerrar a pesquisa.",
                                        Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
                                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) s.getView().getLayoutParams();
                                params.setMargins(8, 8, 8, 8);
                                s.getView().setLayoutParams(params);
                                s.show();

                            }

                            break;
                    }
                });
                rv_controle.setAdapter(adapterConcorrente);
                // Hides the add button while scrolling down and shows it again when scrolling up.
                // The dy sign gives the direction, positive meaning content moving up.
                rv_controle.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx,
                                           int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        if (dy > 0 && fab.getVisibility() == View.VISIBLE) {
                            fab.hide();
                        } else if (dy < 0
                                && fab.getVisibility() != View.VISIBLE) {
                            fab.show();
                        }
                    }
                });
                break;

            case 2:
                // The response here is the competitor list of numpesquisaSelect. On success, state
                // 3 asks for its products. On failure, the header and any rows already written are
                // removed so that a half-downloaded survey is not left on the device.
                boolean verificar = crud.insereConcorrentes(response);
                if (verificar) {

                    condicaoPesquisa = 3;
                    textoProgress = "Buscando produtos, aguarde !";
                    ChamadaWSSAL = "http://servidor.example:8246/WebServico/webresources/generic/buscaConcorrenteItens/get/" + numpesquisaSelect;
                    EnviarDados(ChamadaWSSAL);

                } else {
                    Snackbar s = Snackbar.make(findViewById(R.id.coordconcorrente), "Erro ao salvar concorrentes",
                            Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
                    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) s.getView().getLayoutParams();
                    params.setMargins(8, 8, 8, 72);
                    s.getView().setLayoutParams(params);
                    s.show();
                    excluirPesquisaLocal();

                }
                break;

            case 3:
                // Inserts products one at a time and stops at the first failed insert. Any failure
                // removes everything stored for the survey, so the device keeps either the full
                // survey or none of it.
                boolean verificarItens = true;
                for (Contagem_model p : response) {
                    if (!crud.insereItens(p)) {
                        verificarItens = false;
                        break;
                    }
                }
                if (verificarItens) {

                    Snackbar s = Snackbar.make(findViewById(R.id.coordconcorrente), "Pesquisa salva localmente",
                            Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
                    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) s.getView().getLayoutParams();
                    params.setMargins(8, 8, 8, 72);
                    s.getView().setLayoutParams(params);
                    s.show();

                    // Reloads the server list in state 1 so that the downloaded survey now shows
                    // as saved on the device.
                    condicaoPesquisa = 1;
                    textoProgress = "Atualizando pesquisas, aguarde !";
                    ChamadaWSSAL = "http://servidor.example:8246/WebServico/webresources/generic/buscaConcorrente/get/" + cod;
                    EnviarDados(ChamadaWSSAL);


                } else {
                    Snackbar s = Snackbar.make(findViewById(R.id.coordconcorrente), "Erro ao salvar localmente",
                            Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
                    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) s.getView().getLayoutParams();
                    params.setMargins(8, 8, 8, 72);
                    s.getView().setLayoutParams(params);
                    s.show();
                    excluirPesquisaLocal();
                }
                break;
        }
    }

    /**
     * Removes the survey numbered numpesquisaSelect from the header, item, competitor and product
     * tables, in that order, so that field must be set before calling. The && chain stops at the
     * first delete whose result equals -1 and returns false.
     */
    public boolean excluirPesquisaLocal() {
        String PESQ = numpesquisaSelect;
        String table1 = "pcconcorrentec";

        String table2 = "pcconcorrentei";

        String table3 = "pcconcor";

        String table4 = "pcconcorrenteprod";

        String where1 = " numpesquisa=?";
        String[] args1 = new String[]{PESQ};

        return db.delete(table1, where1, args1) != -1 && db.delete(table2, where1, args1) != -1 && db.delete(table3, where1, args1) != -1 && db.delete(table4, where1, args1) != -1;
    }

    /**
     * Wraps the stored permission text in an array under the "acesso" key, so one stored JSON
     * object becomes {"acesso":[object]} and can be read as a Response. Malformed text is only
     * logged, leaving both permission flags null, which makes gated actions show their no-access
     * message. The method returns null on every path.
     */
    public Response permissoes() {
        try {

            String jsonStr = "{" +
                    "\"acesso\":[" + permissao + "]" + "}";

            Gson gson = new Gson();

            gson.fromJson(jsonStr, Response.class);
            onPostExecutePermissao(gson.fromJson(jsonStr, Response.class));
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * A null Response is ignored, so the permission flags keep their previous values.
     */
    protected void onPostExecutePermissao(final Response response) {
        if (response != null) {
            onLoadedPermissao(response.getList_acesso());
        }
    }

    /**
     * Reads only the first entry of the list, so the list needs at least one element; an empty
     * list throws IndexOutOfBoundsException.
     */
    public void onLoadedPermissao(final List<Usuario_model> response) {
        permissao_novo = response.get(0).getR2054_2();
        permissao_editar = response.get(0).getR2054_3();
    }

    /**
     * Clears the text search because the filter URL carries either text or dates, and here the
     * text slot is the literal null. A single date is sent as both the start and the end of the
     * range. Nothing happens when firstDate is null.
     */
    @Override
    public void onDataSelected(Calendar firstDate, Calendar secondDate, int hours, int minutes) {
        t_numpesq.setText("");
        if (firstDate != null) {
            if (secondDate == null) {
                filtropequisa.setText("Filtro por data: " + formataData.format(firstDate.getTime()));
                condicaoPesquisa = 1;
                textoProgress = "Buscando pesquisas, aguarde !";
                ChamadaWSSAL = "http://servidor.example:8246/WebServico/webresources/generic/buscaConcorrenteFiltro/get/" + cod + "/null/" + formataData.format(firstDate.getTime()) + "/" + formataData.format(firstDate.getTime());
                EnviarDados(ChamadaWSSAL);

            } else {
                formataData.format(firstDate.getTime());
                condicaoPesquisa = 1;
                filtropequisa.setText("Filtro por data: de " + formataData.format(firstDate.getTime()) + " á " + formataData.format(secondDate.getTime()));
                ChamadaWSSAL = "http://servidor.example:8246/WebServico/webresources/generic/buscaConcorrenteFiltro/get/" + cod + "/null/" + formataData.format(firstDate.getTime()) + "/" + formataData.format(secondDate.getTime());
                EnviarDados(ChamadaWSSAL);

            }

        }

    }

    /**
     * Lists the branch's surveys held on the device, newest number first. The join with the
     * product table means that only surveys with at least one stored product appear, and GROUP BY
     * gives one row per survey. The overlay is shown here and hidden later by onLoadedConcorrente
     * or by the empty branch.
     */
    public void buscaPesquisaLocal() {
        textProgress.setText("Buscando dados, aguarde !");
        inAnimation = new AlphaAnimation(0f, 1f);
        inAnimation.setDuration(200);
        progressBarHolder.setAnimation(inAnimation);
        progressBarHolder.setVisibility(View.VISIBLE);

        List<Contagem_model> concor = new ArrayList<>();

        cursor = db.rawQuery(" select pcconcorrentec.codfilial, pcconcorrentec.numpesquisa,descricaopesq, pcconcorrentec.datageracao \n" +
                " from pcconcorrentec,pcconcorrenteprod \n" +
                "                where pcconcorrentec.codfilial=? and\n" +
                "                pcconcorrentec.numpesquisa=pcconcorrenteprod.numpesquisa\n" +
                "                group by pcconcorrentec.numpesquisa,descricaopesq\n" +
                "                order by pcconcorrentec.numpesquisa desc;", new String[]{cod});

        // On an empty result, moveToFirst fails and isAfterLast is already true, so the loop body
        // never runs.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Contagem_model p = new Contagem_model();
            p.setCodfilial(cursor.getString(0));
            p.setNumpesquisa(cursor.getString(1));
            p.setDescricaopesq(cursor.getString(2));
            // The local generation date goes into the DTCADASTRO field, the same field
            // insereCabecalho saves as DATAGERACAO.
            p.setDTCADASTRO(cursor.getString(3));

            concor.add(p);
            cursor.moveToNext();
        }

        if(acessoLocal.equals("S")) {
            listConcorrentes.clear();
            listConcorrentesLocal.clear();
        }

        listConcorrentesLocal = concor;
        cursor.close();

        if(acessoLocal.equals("S")) {
            onLoadedConcorrente(listConcorrentesLocal);
        }

        // With rows, the list is rendered through state 1 of onLoadedConcorrente. Without rows,
        // the overlay is hidden and an indefinite snackbar tells the user that nothing is saved on
        // the device.
        if (listConcorrentesLocal.size() > 0) {
            condicaoPesquisa = 1;
            onLoadedConcorrente(listConcorrentesLocal);

        } else {
            progressBarHolder.setAnimation(outAnimation);
            progressBarHolder.setVisibility(View.GONE);
            Snackbar s = Snackbar.make(findViewById(R.id.coordconcorrente), "Sem pesquisa salva no dispositivo ",
                    Snackbar.LENGTH_INDEFINITE).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) s.getView().getLayoutParams();
            params.setMargins(8, 8, 8, 8);
            s.getView().setLayoutParams(params);
            s.show();

        }
    }


    /**
     * Gathers the prices entered for numpesquisaSelect in order to close it. Every stored product
     * is left-joined with its item rows on survey number, product code and auxiliary code, so a
     * product priced for two competitors yields two rows. Products with no entered price get a
     * null price and are dropped at the check below. If nothing is priced, the overlay is hidden
     * and nothing is sent.
     */
    public void buscaProdutos() {
        textProgress.setText("Buscando dados, aguarde !");
        inAnimation = new AlphaAnimation(0f, 1f);
        inAnimation.setDuration(200);
        progressBarHolder.setAnimation(inAnimation);
        progressBarHolder.setVisibility(View.VISIBLE);

        List<Contagem_model> concor = new ArrayList<>();
        cursor = db.rawQuery("SELECT PROD.CODFILIAL, \n" +
                "PROD.numpesquisa,   codepto,\n" +
                "  departamento,\n" +
                "PROD.CODPROD, \n" +
                "PROD.CODAUXILIAR, \n" +
                "PROD.DESCRICAO, \n" +
                "PROD.UNIDADE,CODCONCOR,\n" +
                "PRECOCONCOR, \n" +
                "ITEM.OBSERVACAO \n" +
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
                "                left join (select NUMPESQUISA,CODPROD,codauxiliar, CODCONCOR,PRECOCONCOR, OBSERVACAO \n" +
                "                           from pcconcorrentei \n" +
                "                                where numpesquisa=? ) ITEM\n" +
                "                ON PROD.NUMPESQUISA=ITEM.NUMPESQUISA \n" +
                "                AND PROD.CODPROD=ITEM.CODPROD AND PROD.codauxiliar=ITEM.codauxiliar;", new String[]{numpesquisaSelect, numpesquisaSelect});
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {

            Map<String, Object> it = new HashMap<String, Object>();
            Contagem_model p = new Contagem_model();
            p.setCodfilial(cursor.getString(0));
            p.setNumpesquisa(cursor.getString(1));
            p.setCodepto(cursor.getString(2));
            p.setDepartamento(cursor.getString(3));
            p.setCodProd(cursor.getString(4));
            p.setCodAuxiliar(cursor.getString(5));
            p.setDescricao(cursor.getString(6));
            p.setUNIDADE(cursor.getString(7));
            p.setCodconcor(cursor.getString(8));
            p.setPRECO(cursor.getString(9));
            p.setObservacao(cursor.getString(10));

            // Only priced rows go to the server; unpriced products are skipped.
            if (p.getPRECO() != null) {
                concor.add(p);
            }
            cursor.moveToNext();
        }
        listConcorrentes = concor;
        cursor.close();

        if (listConcorrentes.size() > 0) {
            Gson gson = new Gson();
            // Kept in the json field so that the retry action in error and onErrorAtualizar can
            // resend exactly this payload.
            json = gson.toJson(listConcorrentes);
            chamarAsyncTask(json);
        } else {
            progressBarHolder.setAnimation(outAnimation);
            progressBarHolder.setVisibility(View.GONE);
        }


    }

    /**
     * Despite its name, the parameter carries the JSON price payload built by buscaProdutos.
     * Results come back through onLoadedAtualizar or onErrorAtualizar.
     */
    private void chamarAsyncTask(String numpesq) {
        try {
            textProgress.setText("Atualizando no servidor, aguarde !");

            new AtualizarConcorrente(PesquisaConcorrente.this) {
                @Override
                protected void onPreExecute() {
                    inAnimation = new AlphaAnimation(0f, 1f);
                    inAnimation.setDuration(200);
                    progressBarHolder.setAnimation(inAnimation);
                    progressBarHolder.setVisibility(View.VISIBLE);

                }

            }.execute(numpesq);
        } catch (Exception e) {
            Snackbar s = Snackbar.make(findViewById(R.id.coordconcorrente), "Sem conexão com o servidor, tente novamente !",
                    Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) s.getView().getLayoutParams();
            params.setMargins(8, 8, 8, 8);
            s.getView().setLayoutParams(params);
            s.show();
        }
    }

    /**
     * Each status entry in the response is handled on its own. "ok" removes the local copy of
     * numpesquisaSelect and reloads the server list, so the closed survey no longer shows as
     * saved. Any other status, or a failed local delete, shows the retry snackbar.
     */
    @Override
    public void onLoadedAtualizar(List<Cotacao_model> response) {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);

        for (Cotacao_model o : response) {
            if (o.getSTATUS().equals("ok")) {
                if (excluirPesquisaLocal()) {
                    Snackbar s = Snackbar.make(findViewById(R.id.coordconcorrente), "Pesquisa Finalizada!",
                            Snackbar.LENGTH_SHORT).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
                    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) s.getView().getLayoutParams();
                    params.setMargins(8, 8, 8, 8);
                    s.getView().setLayoutParams(params);
                    s.show();
                    condicaoPesquisa = 1;
                    listConcorrentes.clear();

                    textoProgress = "Buscando pesquisas, aguarde !";
                    ChamadaWSSAL = "http://servidor.example:8246/WebServico/webresources/generic/buscaConcorrente/get/" + cod;
                    EnviarDados(ChamadaWSSAL);

                } else {
                    error();
                }
            } else {
                error();
            }
        }
    }

    /**
     * Update failure: shows an indefinite snackbar whose "Tentar novamente" action resends the
     * stored json through chamarAsyncTask.
     */
    public void error() {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        Snackbar s = Snackbar.make(findViewById(R.id.coordconcorrente), "Erro ao atualizar !",
                Snackbar.LENGTH_INDEFINITE).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) s.getView().getLayoutParams();
        params.setMargins(8, 8, 8, 8);
        s.getView().setLayoutParams(params);
        s.setAction("Tentar novamente", new TentarNovamenteAtualizar());
        s.show();
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);

    }
    @Override
    public void onCancelled() {
    }

    /**
     * Connection failure while posting the prices. It offers the same retry as error(), which
     * resends the last JSON payload.
     */
    @Override
    public void onErrorAtualizar() {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        Snackbar s = Snackbar.make(findViewById(R.id.coordconcorrente), "Sem conexão com o servidor!",
                Snackbar.LENGTH_INDEFINITE).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) s.getView().getLayoutParams();
        params.setMargins(8, 8, 8, 8);
        s.getView().setLayoutParams(params);
        s.setAction("Tentar novamente", new TentarNovamenteAtualizar());
        s.show();

        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);

    }

    /**
     * Load failure. If it happened during a download (state 2 or 3), the partly stored survey is
     * deleted and the state goes back to list mode, so the next response is rendered as a list
     * again.
     */
    @Override
    public void onError() {
        if (condicaoPesquisa != 1) {
            excluirPesquisaLocal();
            condicaoPesquisa = 1;
        }

        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        Snackbar s = Snackbar.make(findViewById(R.id.coordconcorrente), "Sem conexão com o servidor, tente novamente !",
                Snackbar.LENGTH_LONG);
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) s.getView().getLayoutParams();
        params.setMargins(8, 8, 8, 8);
        s.getView().setLayoutParams(params);
        s.show();


    }

    /**
     * Turns the comma list in numpesquisa into one bound parameter per value, so "0,12,15" becomes
     * three values and "?,?,?". It returns the survey numbers among them that have a header row on
     * the device. It must run after onLoadedConcorrente has replaced numpesquisa with that list.
     */
    public List<Contagem_model> VerificaPesquisaLocal() {
        List<Contagem_model> concor = new ArrayList<>();

        String[] valores = numpesquisa.split(",");
        StringBuilder marcadores = new StringBuilder();
        for (int i = 0; i < valores.length; i++) {
            if (i > 0) {
                marcadores.append(",");
            }
            marcadores.append("?");
        }

        cursor = db.rawQuery("select pcconcorrentec.numpesquisa from pcconcorrentec where pcconcorrentec.numpesquisa in (" + marcadores + ")", valores);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Contagem_model p = new Contagem_model();
            p.setNumpesquisalocal(cursor.getString(0));

            concor.add(p);
            cursor.moveToNext();
        }

        cursor.close();
        return concor;
    }


    /**
     * Description of the last clicked row. It is passed to the edit and clone screens and to
     * visualizarPesquisaClonada.
     */
    String descricaopesquisa;

    /**
     * Adapter position of the last clicked row, set by the row callback.
     */
    int position;

    /**
     * Writes a downloaded survey into the local header, competitor and product tables. Each method
     * opens a writable connection from its own helper and closes it after the insert. Prices are
     * not written here.
     */
    public class criarPesquisaCLocal {
        private DatabaseHelper banco;
        private SQLiteDatabase db;
        long resultado;

        public criarPesquisaCLocal(Context context) {
            banco = new DatabaseHelper(context);
        }

        /**
         * Stores one header row, including the finished flag set by the row callback. It returns
         * true when insert yields a row id, that is, anything other than -1.
         */
        public boolean insereCabecalho(Contagem_model p) {
            db = banco.getWritableDatabase();
            ContentValues values = new ContentValues();

            values.put("CODFILIAL", p.getCodfilial());
            values.put("NUMPESQUISA", p.getNumpesquisa());
            values.put("DATAGERACAO", p.getDTCADASTRO());
            values.put("DESCRICAOPESQ", p.getDescricaopesq());
            values.put("TIPO", p.getTipo());
            values.put("FINALIZADA", p.getFinalizada());

            resultado = db.insert("PCCONCORRENTEC", null, values);

            db.close();

            return resultado > -1;
        }

        // Retorna o resultado da última inserção
        public boolean insereConcorrentes(List<Contagem_model> response) {

            // Starts as false, so an empty competitor list returns false and state 2 treats it as
            // a failed download.
            boolean devolver = false;

            for (Contagem_model p : response) {
                db = banco.getWritableDatabase();
                ContentValues values = new ContentValues();

                values.put("NUMPESQUISA", p.getNumpesquisa());
                values.put("CODCONCOR", p.getCodconcor());
                values.put("CONCORRENTE", p.getConcorrente());

                resultado = db.insert("PCCONCOR", null, values);
                db.close();

                if (resultado == -1) {
                    devolver = false;
                    continue;
                }
                devolver = true;
            }
            return devolver;
        }


        /**
         * Stores one product row of the survey without any price. Prices entered later go to the
         * item table, which buscaProdutos joins back to these rows.
         */
        public boolean insereItens(Contagem_model p) {
            db = banco.getWritableDatabase();
            ContentValues values = new ContentValues();

            values.put("NUMPESQUISA", p.getNumpesquisa());
            values.put("CODFILIAL", p.getCodfilial());
            values.put("CODEPTO", p.getCodepto());
            values.put("DEPARTAMENTO", p.getDepartamento());
            values.put("CODPROD", p.getCodProd());
            values.put("CODAUXILIAR", p.getCodAuxiliar());
            values.put("DESCRICAO", p.getDescricao());
            values.put("UNIDADE", p.getUNIDADE());

            resultado = db.insert("PCCONCORRENTEPROD", null, values);

            db.close();

            return resultado > -1;
        }
    }

    private void hideOption(int id) {
    }

    private void showOption(int id) {
    }

    /**
     * Request code 1 comes from the new-survey screen, the entry screen in server mode and the
     * cloned-survey viewer; with returned data, the list is refreshed with the last URL so the
     * current filter stays. Request code 2 rereads the local tables. Request code 3 comes from the
     * clone screen and expects a "mensagem" extra.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {

            case 1:
                if (data != null) {
                    String message = data.getExtras().getString("mensagem");
                    // Clears the old adapter before the new response arrives so that stale rows
                    // are not shown.
                    rv_controle.setAdapter(null);

                    condicaoPesquisa = 1;
                    textoProgress = "Buscando pesquisas, aguarde !";
                    EnviarDados(ChamadaWSSAL);
                }
                break;

            case 2:
                buscaPesquisaLocal();
                break;

            case 3:
                String message = data.getExtras().getString("mensagem");
                if (data.getExtras().getString("mensagem") != null){

                    // The clone's number becomes the selected survey so that the Visualizar action
                    // opens the new copy. descricaopesquisa still holds the description of the
                    // source survey.
                    numpesquisaSelect = data.getExtras().getString("mensagem");
                    rv_controle.setAdapter(null);

                    condicaoPesquisa = 1;
                    textoProgress = "Buscando pesquisas, aguarde !";

                    // An empty clone number only refreshes the list; a non-empty one also offers a
                    // snackbar to view the clone.
                    if (numpesquisaSelect.equals("")){
                        EnviarDados(ChamadaWSSAL);

                    }else {

                        EnviarDados(ChamadaWSSAL);
                        Snackbar s = Snackbar.make(findViewById(R.id.coordconcorrente), "Pesquisa Clonada",
                                Snackbar.LENGTH_INDEFINITE).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
                        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) s.getView().getLayoutParams();
                        params.setMargins(8, 8, 8, 8);
                        s.setAction("Visualizar", new visualizarPesquisaClonada());
                        s.show();
                    }

                }
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow goes through onBackPressed so that the caller receives the same
        // result as with the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Registers the view for a context menu only for the duration of the call, opens that menu,
     * and then unregisters it, so the view does not keep a long-press menu afterwards.
     */
    public void onButtonClickEvent(View v)
    {
        registerForContextMenu(v);
        openContextMenu(v);
        unregisterForContextMenu(v);
    }

    /**
     * Returns result code 1 with an empty "mensagem" extra to the screen that started this one.
     */
    @Override
    public void onBackPressed() {

        Intent intent = new Intent();
        intent.putExtra("mensagem", "");
        setResult(1, intent);
        super.onBackPressed();
    }

    /**
     * Expects the menu info to be the adapter's view holder. A failed cast or any other exception
     * is logged and falls back to the default handling.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        try {
            final RecycleAdapterPesquisaConcorrente.MyViewHolder vh =
                    (RecycleAdapterPesquisaConcorrente.MyViewHolder) item.getMenuInfo();
            final int adapterPosition = vh.getAdapterPosition();
        }
        catch (final Exception ex) {
            Log.d("tag", ex.getLocalizedMessage(), ex);
            return super.onContextItemSelected(item);
        }
        return super.onContextItemSelected(item);
    }

    /**
     * Hides the soft keyboard using the window token of the given view. A null activity does
     * nothing.
     */
    public static void hideSoftKeyboard(Activity activity, View view) {
        if (activity != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
        }

    }







    /**
     * Snackbar action shown after a clone. It opens the item editor for the cloned survey with
     * request code 1, so on return the list is reloaded with the last URL.
     */
    public class visualizarPesquisaClonada implements View.OnClickListener {

        public visualizarPesquisaClonada() {
        }

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(PesquisaConcorrente.this, PesquisaConcorrente_itens_editar.class);
            Bundle bundle = new Bundle();
            bundle.putString("numpesquisa", numpesquisaSelect);
            bundle.putString("descricaopesquisa", descricaopesquisa);
            bundle.putString("codfilial", cod);
            bundle.putString("visualiza", "0");
            intent.putExtras(bundle);
            startActivityForResult(intent, 1);
        }
    }

    /**
     * Retry action of the update snackbars. It posts the last JSON built by buscaProdutos again
     * without rereading the database.
     */
    public class TentarNovamenteAtualizar implements View.OnClickListener {

        public TentarNovamenteAtualizar() {
        }

        @Override
        public void onClick(View view) {
            chamarAsyncTask(json);
        }
    }
}
