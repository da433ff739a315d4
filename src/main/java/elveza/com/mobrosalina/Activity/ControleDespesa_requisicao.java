/*
 * Lists expense requisitions for a branch, filters them by status, branch or description, and lets
 * the user create, edit or deactivate one. onCreate reads the branch code and type from the intent
 * extras and loads the user's permissions from the preferences. It then calls buscarRequisicao,
 * which fetches the list through a Retrofit ApiService and passes it to exibeDados. exibeDados
 * builds a new RecycleAdapterControleDespesa over the result and reapplies the status filter that
 * filtroSelecionado records, so the chips, the search box and the reload after a child screen all
 * work on the same listChecklist. Branch chips change codfilialSelecionada and fetch again, and
 * each screen started for a result ends in onActivityResult, which clears the list and fetches
 * once more.
 */
package elveza.com.mobrosalina.Activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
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
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import elveza.com.mobrosalina.Adapter.RecycleAdapterControleDespesa;
import elveza.com.mobrosalina.Control.ApiService;
import elveza.com.mobrosalina.Control.AtualizarContagem;
import elveza.com.mobrosalina.Fragment.CalendarioDialog;
import elveza.com.mobrosalina.Model.Cotacao_model;
import elveza.com.mobrosalina.Model.Requisicao_model;
import elveza.com.mobrosalina.Model.Usuario_model;
import elveza.com.mobrosalina.R;
import elveza.com.mobrosalina.util.Mascaras;
import elveza.com.mobrosalina.util.Permissoes;

/**
 * Acts as its own listener three times: SearchView text changes reach onQueryTextChange, the date
 * dialog reports through onDataSelected, and AtualizarContagem, started by chamarAsyncTask,
 * reports through onLoadedAtualizar, onErrorAtualizar and onCancelled.
 */
public class ControleDespesa_requisicao extends AppCompatActivity implements SearchView.OnQueryTextListener, CalendarioDialog.Callback, AtualizarContagem.Listener {

    // Strings normais.
    String codfilial;
    /**
     * Starts at "7" and is replaced in onDataSelected by the Mascaras day count minus one; it only
     * feeds the ChamadaWS string.
     */
    String quantDias = "7";

    // Arrays.

    List<HashMap<String, String>> cotacaoList = new ArrayList<>();
    /**
     * Latest fetched list; the item callback in exibeDados searches it for the tapped requisition
     * number, and onLoadedAtualizar clears it.
     */
    List<Requisicao_model> listContagem = new ArrayList<>();
    /**
     * Full list the status chips, filtrar and the search filter read from. exibeDados assigns it
     * the same list object as listContagem, so clearing either one empties both.
     */
    List<Requisicao_model> listChecklist = new ArrayList<>();

    /**
     * Payload that TentarNovamenteAtualizar resends through chamarAsyncTask when the user taps
     * retry.
     */
    String json;

    // Inanimations.
    AlphaAnimation inAnimation;
    AlphaAnimation outAnimation;

    // Elementos layout.
    private Toolbar mToolbar;

    /**
     * Status chips; their listeners set filtroSelecionado to 1 (all), 2 (pending), 3 (approved) or
     * 4 (waiting).
     */
    Chip chip_todos;
    Chip chip_pendente;
    Chip chip_aprovado;
    Chip chip_aguardando;
    /**
     * Branch chips for codes one to eight; visualizarFiliais shows only those whose code is in the
     * saved branch list.
     */
    Chip chip_f1;
    Chip chip_f2;
    Chip chip_f3;
    Chip chip_f4;
    Chip chip_f5;
    Chip chip_f6;
    Chip chip_f7;
    Chip chip_f8;
    FloatingActionButton fab;
    /**
     * Selects every branch the user may see instead of a single code.
     */
    Chip chip_ftodos;

    /**
     * Overlay shown while a network call runs; textProgress below carries the message for the
     * current call.
     */
    ConstraintLayout progressBarHolder;
    TextView textProgress;
    RecyclerView rv_checklist;
    /**
     * Stays null until the first successful fetch, which is why the chip listeners and
     * onQueryTextChange check it before use.
     */
    RecycleAdapterControleDespesa adapterDespesas;
    Mascaras mascaras = new Mascaras();
    /**
     * Built in onDataSelected from the selected branch, codfunc and quantDias.
     */
    String ChamadaWS;

    // Variáveis auxiliares.
    int tentarNovamente = 1;
    /**
     * exibeDados builds the adapter only when both flags equal 1; onLoadedAtualizar and
     * onActivityResult set condicaoContagem back to 1.
     */
    int condicaoContagem = 1;
    int condicaoChecklist = 1;

    /**
     * Both are set by the adapter's item callback; numReqSelect appears in the deactivation
     * prompt.
     */
    int position;
    int numReqSelect;

    // Model
    Requisicao_model Requisicao_model = new Requisicao_model();

    /**
     * User data from Permissoes; supplies the fallback branch code in visualizarFiliais when the
     * intent carried none.
     */
    Usuario_model usuarioModel;
    // Variável para saber qual a requisição selecionada.
    int codreq = 0;

    // Preferencias
    SharedPreferences prefs;
    /**
     * Name of the preferences file that Permissoes reads and from which visualizarFiliais takes
     * the "codfiliais" list.
     */
    public static final String NOME_PREFERENCE = "INFORMACOES_LOGIN_AUTOMATICO_ELVEZA";

    Permissoes permissoes = new Permissoes();

    /**
     * Taken from permissoes.retornaCodfilial(); the local of the same name in visualizarFiliais
     * hides this field there.
     */
    String filiais;
    /**
     * Branch code sent with every fetch and passed to the create and edit screens. It starts as
     * the intent's codfilial, each branch chip replaces it with its own code, and chip_ftodos sets
     * it to permissoes.retornaCodfiliais().
     */
    String codfilialSelecionada;

    /**
     * Registration number from the permissions, sent with every fetch.
     */
    String codfunc;

    /**
     * Taken from the intent extras and sent unchanged with every fetch.
     */
    String tipo;

    /**
     * Turns the Calendar values from the date dialog into day-month-year text with hyphens before
     * Mascaras parses them back.
     */
    SimpleDateFormat formataData = new SimpleDateFormat("dd-MM-yyyy");
    /**
     * Status filter that exibeDados reapplies after each fetch: 1 shows all, 2 shows "R", 3 shows
     * "A", 4 shows "O" and 5 shows "C". The default of 2 makes the first load show pending items
     * only.
     */
    int filtroSelecionado = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_controle_despesa_requisicao);

        // The starting intent must carry extras, because getExtras returns null otherwise and the
        // next line would throw; a missing codfilial or tipo just reads as null.
        Bundle dados = getIntent().getExtras();
        codfilial = dados.getString("codfilial");
        tipo = dados.getString("tipo");
        cotacaoList = new ArrayList<>();

        progressBarHolder = findViewById(R.id.progressBarHolder);
        textProgress = findViewById(R.id.textView111);

        // prefs must exist before Permissoes and visualizarFiliais read from it further down.
        prefs = getSharedPreferences(NOME_PREFERENCE, MODE_PRIVATE);

        mToolbar = findViewById(R.id.toolbar);
        mToolbar.setTitle("Requisição");
        setSupportActionBar(mToolbar);
        // The up arrow is handled in onOptionsItemSelected, which routes it to onBackPressed.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The first fetch uses the branch the caller passed in.
        codfilialSelecionada = codfilial;
        // Criação do recycleView
        GridLayoutManager gridManager = new GridLayoutManager(this, 1);
        rv_checklist = findViewById(R.id.list_checklist);
        rv_checklist.setLayoutManager(gridManager);
        rv_checklist.setItemAnimator(new DefaultItemAnimator()); // Declara a animação do recycleview como padrão.
        rv_checklist.setBackgroundColor(5);

        // Inicialização elementos layout.
        chip_todos = findViewById(R.id.chip_todos);
        chip_aprovado = findViewById(R.id.chip_aprovado);
        chip_pendente = findViewById(R.id.chip_pendente);
        chip_aguardando = findViewById(R.id.chip_aguardando);

        fab = findViewById(R.id.fab);

// Seleção de filial
        chip_ftodos = findViewById(R.id.escolhatodas);
        chip_f1 = findViewById(R.id.escolha1);
        chip_f2 = findViewById(R.id.escolha2);
        chip_f3 = findViewById(R.id.escolha3);
        chip_f4 = findViewById(R.id.escolha4);
        chip_f5 = findViewById(R.id.escolha5);
        chip_f6 = findViewById(R.id.escolha6);
        chip_f7 = findViewById(R.id.escolha7);
        chip_f8 = findViewById(R.id.escolha8);

        // Permissoes receives prefs here, before any of its getters are read on the next lines.
        permissoes.permissoes(prefs);
        usuarioModel = permissoes.retornoPermissoes();

        filiais = permissoes.retornaCodfilial();
        codfunc = permissoes.retornoPermissoes().getMatricula();

        // Retrofit delivers Android callbacks on the main thread, so exibeDados runs only after
        // onCreate returns and the listeners below are already attached.
        buscarRequisicao();
        intentChipFilial();
        // Shows the branch chips the user may pick and checks the one matching codfilial.
        visualizarFiliais();

        // Opens the create screen for the selected branch with codreq "0" and request code 1;
        // onActivityResult then fetches the list again.
        fab.setOnClickListener(v -> {
            // Abre a tela de nova requisição para a filial selecionada.
            Intent intent = new Intent(ControleDespesa_requisicao.this, ControleDespesa_requisicao_novo.class);
            Bundle bundleNovo = new Bundle();
            bundleNovo.putString("codfilial", codfilialSelecionada);
            bundleNovo.putString("codreq", "0");
            intent.putExtras(bundleNovo);
            startActivityForResult(intent, 1);
        });

        // Each status chip records its filter number first. Before the first fetch the adapter is
        // null, so only filtroSelecionado changes, and exibeDados applies that filter when the
        // data arrives.
        chip_todos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chip_todos.setChecked(true);
                filtroSelecionado = 1;
                if (adapterDespesas != null) adapterDespesas.setfiltroSituacao(listChecklist);
            }
        });
        chip_pendente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chip_pendente.setChecked(true);
                filtroSelecionado = 2;
                // "R" counts as pending; filtrar also places items with no situation here.
                if (adapterDespesas != null) adapterDespesas.setfiltroSituacao(filtrar("R"));
            }
        });
        chip_aprovado.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chip_aprovado.setChecked(true);
                filtroSelecionado = 3;
                if (adapterDespesas != null) adapterDespesas.setfiltroSituacao(filtrar("A"));
            }
        });
        chip_aguardando.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chip_aguardando.setChecked(true);
                filtroSelecionado = 4;
                if (adapterDespesas != null) adapterDespesas.setfiltroSituacao(filtrar("O"));
            }
        });


    }


    /**
     * Returns a new list of the items in listChecklist whose situation equals texto, keeping their
     * order. For situations null, "R" and "A", asking for "R" returns the first two items.
     */
    private List<Requisicao_model> filtrar(String texto) {
        List<Requisicao_model> listaFiltrada = new ArrayList<>();

        for (Requisicao_model despesas : listChecklist) {
            String textoDespesa = despesas.getSituacao();
            // A null situation is treated as "R", so requisitions without a status appear under
            // pending.
            if (despesas.getSituacao() == null){
                textoDespesa = "R";
            }
            // Exact, case-sensitive match, so "AR" is not shown under "A".
            if (textoDespesa.equals(texto)) {
                listaFiltrada.add(despesas);
            }
        }

        return listaFiltrada;
    }

    /**
     * Reads the semicolon-separated branch list from prefs, removes the spaces, and shows and
     * labels one chip per code from one to eight. Other codes are skipped, so "1; 3;9" becomes
     * "1;3;9" and shows chips 1 and 3 only.
     */
    public void visualizarFiliais() {
        // Habilitando botões de filiais

        String filiais = prefs.getString("codfiliais", null).replaceAll(" ", "");
        // Pattern.quote makes split treat ";" as plain text rather than as a regular expression.
        String[] codigosFiliais = filiais.split(Pattern.quote(";"));

        for (String filial : codigosFiliais) {
            if (filial.equals("1")) {
                chip_f1.setVisibility(View.VISIBLE);
                chip_f1.setText(" 1"); // set text
            }
            if (filial.equals("2")) {
                chip_f2.setVisibility(View.VISIBLE);
                chip_f2.setText(" 2"); // set text
            }
            if (filial.equals("3")) {
                chip_f3.setVisibility(View.VISIBLE);
                chip_f3.setText(" 3"); // set text
            }
            if (filial.equals("4")) {
                chip_f4.setVisibility(View.VISIBLE);
                chip_f4.setText(" 4"); // set text
            }
            if (filial.equals("5")) {
                chip_f5.setVisibility(View.VISIBLE);
                chip_f5.setText(" 5"); // set text
            }
            if (filial.equals("6")) {
                chip_f6.setVisibility(View.VISIBLE);
                chip_f6.setText(" 6"); // set text
            }
            if (filial.equals("7")) {
                chip_f7.setVisibility(View.VISIBLE);
                chip_f7.setText(" 7"); // set text
            }
            if (filial.equals("8")) {
                chip_f8.setVisibility(View.VISIBLE);
                chip_f8.setText(" 8"); // set text
            }
        }
        // With no branch in the intent, the user's own branch code is the one that gets checked.
        if (codfilial == null) {
            codfilial = usuarioModel.getCodFilial();
        }
        // A switch on a String throws if codfilial is still null; codes outside one to eight leave
        // every chip unchecked.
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
     * Deactivates the requisition whose number is in codreq, which the confirm dialog sets just
     * before calling this. Every call builds a new OkHttp client with 60-second timeouts and a new
     * Retrofit instance using the Gson converter.
     */
    public void desativarRequisicao() {
        inAnimation = new AlphaAnimation(0f, 1f);
        inAnimation.setDuration(200);
        progressBarHolder.setAnimation(inAnimation);
        progressBarHolder.setVisibility(View.VISIBLE);

        OkHttpClient okClient = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://servidor-despesas.example:8246/WebApp/webresources/generic/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(okClient)
                .build();

        ApiService requestInterface = retrofit.create(ApiService.class);

        textProgress.setText("desativando requisição, aguarde !");
        // tentarDesativar calls this method again, so a retry sends the same codreq unless another
        // deactivation has replaced it.
        requestInterface.desativarRequisicao(String.valueOf(codreq)).enqueue(new Callback<Requisicao_model>() {
            @Override
            public void onResponse(Call<Requisicao_model> call, Response<Requisicao_model> response) {
                if (response.isSuccessful()) {
                    progressBarHolder.setAnimation(outAnimation); // Ocultando progressbar.
                    progressBarHolder.setVisibility(View.GONE);

                    Requisicao_model chekModel = response.body();
                    // Assumes a non-null body whose list has at least one element; the first
                    // element's situation carries the server's answer, and "ok" means success.
                    List<Requisicao_model> retorno = chekModel.getRequisicao();

                    // Any other answer is shown word for word. The retry action here refetches the
                    // list through tentar, whereas an HTTP error or a failed call repeats the
                    // deactivation through tentarDesativar.
                    if (!retorno.get(0).getSituacao().equals("ok")) {
                        Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcontrole), "Retorno: " + retorno.get(0).getSituacao(), Snackbar.LENGTH_INDEFINITE)
                                .setTextColor(Color.WHITE)
                                .setActionTextColor(Color.BLACK)
                                .setBackgroundTint(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
                        // The cast holds only while coordcontrole is a CoordinatorLayout, because
                        // the snackbar view takes its layout params from that parent.
                        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                        params.setMargins(8, 8, 8, 8);
                        snackbar.getView().setLayoutParams(params);
                        // Define um OnClickListener para o botão "Tentar" no snackbar.
                        snackbar.setAction("Tentar novamente", new tentar());
                        snackbar.show();  // Snackbar exibida.
                    } else {
                        mensagem("Requisição desativada");
                        // Fetches again so the list reflects the new state of the deactivated
                        // requisition.
                        buscarRequisicao();
                    }
                } else {
                    progressBarHolder.setAnimation(outAnimation); // Ocultando progressbar.
                    progressBarHolder.setVisibility(View.GONE);
                    // A non-2xx HTTP status lands here; the code and the reason text are shown in
                    // the message.
                    Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcontrole), "Erro ao obter dados. Erro: " + response.code() + " " + response.message(), Snackbar.LENGTH_INDEFINITE)
                            .setTextColor(Color.WHITE)
                            .setActionTextColor(Color.BLACK)
                            .setBackgroundTint(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
                    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                    params.setMargins(8, 8, 8, 8);
                    snackbar.getView().setLayoutParams(params);
                    // Define um OnClickListener para o botão "Tentar" no snackbar.
                    snackbar.setAction("Tentar novamente", new tentarDesativar());
                    snackbar.show();  // Snackbar exibida.
                }
            }

            @Override
            public void onFailure(Call<Requisicao_model> call, Throwable t) {
                // Network or conversion failures land here, and the throwable's message is shown.
                progressBarHolder.setAnimation(outAnimation); // Ocultando progressbar.
                progressBarHolder.setVisibility(View.GONE);
                Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcontrole), "Erro ao obter dados. Erro: " + t.getMessage(), Snackbar.LENGTH_INDEFINITE)
                        .setTextColor(Color.WHITE)
                        .setActionTextColor(Color.BLACK)
                        .setBackgroundTint(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                params.setMargins(8, 8, 8, 8);
                snackbar.getView().setLayoutParams(params);
                // Define um OnClickListener para o botão "Tentar" no snackbar.
                snackbar.setAction("Tentar novamente", new tentarDesativar());
                snackbar.show();  // Snackbar exibida.
            }
        });
    }

    /**
     * Fetches the requisitions for codfilialSelecionada, codfunc and tipo, and on success passes
     * the wrapped list to exibeDados. Every call builds a fresh client, and tentar repeats it with
     * whatever branch is selected at the moment of the tap.
     */
    public void buscarRequisicao() {
        textProgress.setText("Buscando dados, aguarde !");

        inAnimation = new AlphaAnimation(0f, 1f);
        inAnimation.setDuration(200);
        progressBarHolder.setAnimation(inAnimation);
        progressBarHolder.setVisibility(View.VISIBLE);

        OkHttpClient okClient = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://servidor-despesas.example:8246/WebApp/webresources/generic/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(okClient)
                .build();

        ApiService requestInterface = retrofit.create(ApiService.class);

        requestInterface.obterRequisicaoDespesas(codfilialSelecionada, codfunc, tipo).enqueue(new Callback<Requisicao_model>() {
            @Override
            public void onResponse(Call<Requisicao_model> call, Response<Requisicao_model> response) {
                if (response.isSuccessful()) {

                    progressBarHolder.setAnimation(outAnimation); // Ocultando progressbar.
                    progressBarHolder.setVisibility(View.GONE);
                    Requisicao_model chekModel = response.body();

                    // Assumes a non-null body; exibeDados receives the inner list, not the
                    // wrapper.
                    exibeDados(chekModel.getRequisicao());
                } else {
                    progressBarHolder.setAnimation(outAnimation); // Ocultando progressbar.
                    progressBarHolder.setVisibility(View.GONE);

                    Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcontrole), "Erro ao obter dados. Erro: " + response.code() + " " + response.message(), Snackbar.LENGTH_INDEFINITE)
                            .setTextColor(Color.WHITE)
                            .setActionTextColor(Color.BLACK)
                            .setBackgroundTint(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
                    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                    params.setMargins(8, 8, 8, 8);
                    snackbar.getView().setLayoutParams(params);
                    // Define um OnClickListener para o botão "Tentar" no snackbar.
                    snackbar.setAction("Tentar novamente", new tentar());
                    snackbar.show();  // Snackbar exibida.
                }
            }

            @Override
            public void onFailure(Call<Requisicao_model> call, Throwable t) {
                progressBarHolder.setAnimation(outAnimation); // Ocultando progressbar.
                progressBarHolder.setVisibility(View.GONE);
                Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcontrole), "Erro ao obter dados. Erro: " + t.getMessage(), Snackbar.LENGTH_INDEFINITE)
                        .setTextColor(Color.WHITE)
                        .setActionTextColor(Color.BLACK)
                        .setBackgroundTint(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                params.setMargins(8, 8, 8, 8);
                snackbar.getView().setLayoutParams(params);
                // Define um OnClickListener para o botão "Tentar" no snackbar.
                snackbar.setAction("Tentar novamente", new tentar());
                snackbar.show();  // Snackbar exibida.
            }
        });

    }

    /**
     * Wires the branch chips. Each one detaches the adapter so the previous branch's rows
     * disappear while loading, stores its branch code, and fetches again.
     */
    public void intentChipFilial() {
        chip_ftodos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rv_checklist.setAdapter(null);  // Resetando o recyclerview.
                // The value returned by retornaCodfiliais is sent as the branch parameter exactly
                // as a single code would be.
                codfilialSelecionada = permissoes.retornaCodfiliais();
                buscarRequisicao();
            }
        });
        chip_f1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rv_checklist.setAdapter(null);  // Resetando o recyclerview.
                codfilialSelecionada = "1";
                buscarRequisicao();
            }
        });
        chip_f2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rv_checklist.setAdapter(null);  // Resetando o recyclerview.
                codfilialSelecionada = "2";
                buscarRequisicao();
            }
        });
        chip_f3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rv_checklist.setAdapter(null);  // Resetando o recyclerview.
                codfilialSelecionada = "3";
                buscarRequisicao();
            }
        });
        chip_f4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rv_checklist.setAdapter(null);  // Resetando o recyclerview.
                codfilialSelecionada = "4";
                buscarRequisicao();
            }
        });
        chip_f5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rv_checklist.setAdapter(null);  // Resetando o recyclerview.
                codfilialSelecionada = "5";
                buscarRequisicao();
            }
        });
        chip_f6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rv_checklist.setAdapter(null);  // Resetando o recyclerview.
                codfilialSelecionada = "6";
                buscarRequisicao();
            }
        });
        chip_f7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rv_checklist.setAdapter(null);  // Resetando o recyclerview.
                codfilialSelecionada = "7";
                buscarRequisicao();
            }
        });
        chip_f8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rv_checklist.setAdapter(null);  // Resetando o recyclerview.
                codfilialSelecionada = "8";
                buscarRequisicao();
            }
        });
    }

    /**
     * Shows the tip dialog; its close button only dismisses it.
     */
    private void exibeDialogAjuda() {
        final Dialog dialog = new Dialog(ControleDespesa_requisicao.this);
        dialog.setContentView(R.layout.dialog_checklist_dica);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        Button but_fechar = dialog.findViewById(R.id.b_fechar);

        but_fechar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Registers the view only long enough to open its context menu, so it keeps no long-press menu
     * afterwards.
     */
    public void onButtonClickEvent(View view) {
        registerForContextMenu(view);
        openContextMenu(view);
        unregisterForContextMenu(view);
    }

    // Registra no log quando não há adapter na lista.
    public void dispatchLayout() {
        if (adapterDespesas == null) {
            Log.e("RecyclerView", "No adapter attached; skipping layout");
        } else if (adapterDespesas == null) {
            Log.e("RecyclerView", "No layout manager attached; skipping layout");
        }
    }


    /**
     * Receives each fetched list, hides the overlay, and when both condition flags are 1 builds a
     * new adapter, attaches it and reapplies the current status filter.
     */
    public void exibeDados(List<Requisicao_model> requisicoes) {
        // The same list object goes into listContagem and, below, into listChecklist, so later
        // clears of either affect both.
        listContagem = requisicoes;

        progressBarHolder.setAnimation(outAnimation); // Ocultando progressbar.
        progressBarHolder.setVisibility(View.GONE);

        if (condicaoChecklist == 1 && condicaoContagem == 1) {
            listChecklist = requisicoes;

            // The item callback receives the tapped row's view, position and model, the
            // requisition code as text, and an action number that the switch below acts on.
            adapterDespesas = new RecycleAdapterControleDespesa(this, this, requisicoes, (View view, int position, Requisicao_model model, String codigoRequisicao, int acao) -> {


                this.position = position; // Seta a posição recebida na interface para a variável global.
                numReqSelect = model.getNumReq();
                // The field keeps the tapped model; the loop below declares a local with the same
                // name that hides this field inside it.
                Requisicao_model = model;

                List<Requisicao_model> listaOrcamentoPorRequisicao = new ArrayList<>();

                // Copies the first entry with the tapped number into a new model; the break stops
                // at that first match, so duplicate numbers give a single copy.
                for (Requisicao_model requisicaoModel : listContagem) {
                    if (requisicaoModel.getNumReq() == numReqSelect) {
                        Requisicao_model Requisicao_model = new Requisicao_model();
                        String reqImagem = requisicaoModel.getImagemDefeito();
                        String reqOrcamento = requisicaoModel.getImagemOrcamento();
                        Requisicao_model.setImagemDefeito(reqImagem);
                        Requisicao_model.setImagemOrcamento(reqOrcamento);
                        Requisicao_model.setDescricao(requisicaoModel.getDescricao());
                        Requisicao_model.setDescricao2(requisicaoModel.getDescricao2());
                        Requisicao_model.setNumReq(requisicaoModel.getNumReq());
                        Requisicao_model.setCodFilial(requisicaoModel.getCodFilial());
                        Requisicao_model.setMotivo(requisicaoModel.getMotivo());
                        Requisicao_model.setMotivoAprovacao(requisicaoModel.getMotivoAprovacao());
                        Requisicao_model.setNumOrc(requisicaoModel.getNumOrc());
                        Requisicao_model.setFormapagamento(requisicaoModel.getFormapagamento());
                        Requisicao_model.setGrauurgencia(requisicaoModel.getGrauurgencia());
                        Requisicao_model.setCodEquipamento(requisicaoModel.getCodEquipamento());
                        Requisicao_model.setObs(requisicaoModel.getObs());
                        Requisicao_model.setSituacao(requisicaoModel.getSituacao());
                        Requisicao_model.setCodAtivo(requisicaoModel.getCodAtivo());
                        Requisicao_model.setValor(requisicaoModel.getValor());
                        listaOrcamentoPorRequisicao.add(Requisicao_model);
                        break;
                    }
                }
                // -1 opens the edit screen and 2 asks to deactivate; any other action only runs
                // the lookup above.
                switch (acao) {
                    case -1: // Edição.
                        Intent intent = new Intent(ControleDespesa_requisicao.this, ControleDespesa_requisicao_novo.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("codfilial", codfilialSelecionada);
                        bundle.putString("codreq", codigoRequisicao);
                        // The edit screen receives the model's codAtivo as text under the "tipo"
                        // key.
                        bundle.putString("tipo", String.valueOf(model.getCodAtivo()));
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 1);
                        break;
                    case 2: // Desativar.
                        AlertDialog.Builder alertaExclusao = new AlertDialog.Builder(this);
                        alertaExclusao.setTitle("EXCLUIR");
                        alertaExclusao.setMessage("Deseja desativar a requisição " + numReqSelect + " ?");
                        // Caixa de diálogo sim.
                        alertaExclusao.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Requisitions in situation "A" or "AR" cannot be deactivated and
                                // only get a message; otherwise codreq is set before
                                // desativarRequisicao runs, because that method reads the field.
                                if ("A".equals(model.getSituacao())) {
                                    mensagem("Não é possível excluir a requisição em execução");
                                } else if ("AR".equals(model.getSituacao())) {
                                    mensagem("Não é possível excluir a requisição rejeitada");
                                } else {
                                    codreq = model.getNumReq();
                                    desativarRequisicao();
                                }
                            }
                        });
                        // Caixa de diálogo não.
                        alertaExclusao.setNegativeButton("Não", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Não faz nada.
                            }
                        });
                        AlertDialog alertDialogExclusao = alertaExclusao.create();
                        alertDialogExclusao.show();
                        break;

                }
            });

            rv_checklist.setAdapter(adapterDespesas);
            dispatchLayout();

            // Reapplies the chip filter so a refetch keeps showing the same status the user
            // picked; other values apply no filter.
            switch (filtroSelecionado) {
                case 1: // todos
                    adapterDespesas.setfiltroSituacao(listChecklist);
                    break;
                case 2: // pendente
                    adapterDespesas.setfiltroSituacao(filtrar("R"));
                    break;
                case 3: // aprovado
                    adapterDespesas.setfiltroSituacao(filtrar("A"));
                    break;
                case 4: // aguardando
                    adapterDespesas.setfiltroSituacao(filtrar("O"));
                    break;
                case 5:
                    adapterDespesas.setfiltroSituacao(filtrar("C"));
                    break;
                default:
                    break;
            }

        }
    }

    public void mensagem(String mensagem) {
        // Short confirmation in the primary color, used after a deactivation and when a
        // deactivation is refused.
        Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcontrole), mensagem, Snackbar.LENGTH_SHORT)
                .setTextColor(Color.WHITE)
                .setActionTextColor(Color.WHITE)
                .setBackgroundTint(getBaseContext().getResources().getColor(R.color.colorPrimary));

        // Pega as margins da snackbar e evitas que ela comece nas extremidades.
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
        params.setMargins(8, 8, 8, 8);
        snackbar.getView().setLayoutParams(params);
        snackbar.show();  // Snackbar exibida.
    }


    /**
     * Shows the overlay and runs a new AtualizarContagem with the given text; its results arrive
     * in onLoadedAtualizar or onErrorAtualizar. An exception while starting the task shows a
     * no-connection snackbar instead.
     */
    private void chamarAsyncTask(String jsonEnviado) {
        try {
            textProgress.setText("Atualizando no servidor, aguarde !");

            inAnimation = new AlphaAnimation(0f, 1f);
            inAnimation.setDuration(200);
            progressBarHolder.setAnimation(inAnimation);
            progressBarHolder.setVisibility(View.VISIBLE);

            new AtualizarContagem(this).execute(jsonEnviado); // Chama a sincronização com o servidor.
        } catch (Exception e) {
            Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcontrole), "Sem conexão com o servidor, tente novamente !", Snackbar.LENGTH_LONG)
                    .setTextColor(Color.WHITE)
                    .setActionTextColor(Color.RED)
                    .setBackgroundTint(Color.BLACK);
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
            params.setMargins(8, 8, 8, 8);
            snackbar.getView().setLayoutParams(params);
            snackbar.show();  // Snackbar exibida.

        }
    }

    public void EnviarDadosLiberarResp(String jsonLber) {
    }

    @Override
    public void onLoadedAtualizar(List<Cotacao_model> result) {
        progressBarHolder.setAnimation(outAnimation); // Ocultando progressbar.
        progressBarHolder.setVisibility(View.GONE);
        for (Cotacao_model cotacao : result) {
            if (cotacao.getSTATUS().equals("ok")) {
                condicaoContagem = 1;
                // When exibeDados has run before, this list is also listChecklist, so the status
                // and search filters see an empty list until the fetch returns.
                listContagem.clear();
                textProgress.setText("Buscando contagem, aguarde !");
                buscarRequisicao();

                Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcontrole), "Contagem Finalizada!", Snackbar.LENGTH_SHORT)
                        .setTextColor(Color.WHITE)
                        .setActionTextColor(Color.RED)
                        .setBackgroundTint(Color.BLACK);
                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                params.setMargins(8, 8, 8, 8);
                snackbar.getView().setLayoutParams(params);
                snackbar.show();  // Snackbar exibida.

            } else { // Se o retorno for diferente de OK.
                error();
            }
        }
    }

    /**
     * Hides the overlay and shows an indefinite snackbar whose action resends json through
     * TentarNovamenteAtualizar.
     */
    public void error() {
        progressBarHolder.setAnimation(outAnimation); // Ocultando progressbar.
        progressBarHolder.setVisibility(View.GONE);
        Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcontrole), "Erro ao atualizar !", Snackbar.LENGTH_INDEFINITE)
                .setTextColor(Color.WHITE)
                .setActionTextColor(Color.RED)
                .setBackgroundTint(Color.BLACK);
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
        params.setMargins(8, 8, 8, 8);
        snackbar.getView().setLayoutParams(params);
        // Define um OnClickListener para o botão "Tentar" no snackbar.
        snackbar.setAction("Tentar novamente", new TentarNovamenteAtualizar());
        snackbar.show();  // Snackbar exibida.
        progressBarHolder.setAnimation(outAnimation); // Ocultando progressbar.
        progressBarHolder.setVisibility(View.GONE);
    }

    /**
     * Resends the field json, so a retry repeats the last update payload.
     */
    public class TentarNovamenteAtualizar implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            chamarAsyncTask(json);
        }
    }

    @Override
    public void onCancelled() { // Quando sincronização com o servidor é cancelada.

    }

    /**
     * Same handling as error(): hides the overlay and offers to resend json.
     */
    @Override
    public void onErrorAtualizar() {
        progressBarHolder.setAnimation(outAnimation); // Ocultando progressbar.
        progressBarHolder.setVisibility(View.GONE);
        Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcontrole), "Erro ao atualizar !", Snackbar.LENGTH_INDEFINITE)
                .setTextColor(Color.WHITE)
                .setActionTextColor(Color.RED)
                .setBackgroundTint(Color.BLACK);
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
        params.setMargins(8, 8, 8, 8);
        snackbar.getView().setLayoutParams(params);
        // Define um OnClickListener para o botão "Tentar" no snackbar.
        snackbar.setAction("Tentar novamente", new TentarNovamenteAtualizar());
        snackbar.show();  // Snackbar exibida.
        progressBarHolder.setAnimation(outAnimation); // Ocultando progressbar.
        progressBarHolder.setVisibility(View.GONE);
    }

    /**
     * Repeats the deactivation with the current codreq.
     */
    public class tentarDesativar implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            desativarRequisicao();
        }
    }

    /**
     * Repeats the fetch with the current branch, codfunc and tipo.
     */
    public class tentar implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            buscarRequisicao();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        String mensagemRetornada;
        switch (requestCode) {
            case 1:
            case 2:
                tentarNovamente = 1;
                if (resultCode == 3) { // Requisição solicitada.
                    mensagemRetornada = "Requisição solicitada.";
                    Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcontrole), mensagemRetornada, Snackbar.LENGTH_LONG)
                            .setTextColor(Color.WHITE)
                            .setActionTextColor(Color.BLACK)
                            .setBackgroundTint(ContextCompat.getColor(getBaseContext(), R.color.colorPrimary));
                    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                    params.setMargins(8, 8, 8, 8);
                    snackbar.getView().setLayoutParams(params);
                    snackbar.show();
                } else if (resultCode == 2) { // Requisição solicitada.
                    mensagemRetornada = "Requisição solicitada.";
                    Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcontrole), mensagemRetornada, Snackbar.LENGTH_LONG)
                            .setTextColor(Color.WHITE)
                            .setActionTextColor(Color.BLACK)
                            .setBackgroundTint(ContextCompat.getColor(getBaseContext(), R.color.colorPrimary));
                    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                    params.setMargins(8, 8, 8, 8);
                    snackbar.getView().setLayoutParams(params);
                    snackbar.show();
                } else if (resultCode == 3) { // Retorno da requisição atualizada.
                    mensagemRetornada = "Requisição atualizada.";
                    Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcontrole), mensagemRetornada, Snackbar.LENGTH_LONG)
                            .setTextColor(Color.WHITE)
                            .setActionTextColor(Color.BLACK)
                            .setBackgroundTint(ContextCompat.getColor(getBaseContext(), R.color.colorPrimary));
                    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                    params.setMargins(8, 8, 8, 8);
                    snackbar.getView().setLayoutParams(params);
                    snackbar.show();
                } else if (resultCode == 4) { // Retorno da requisição concluída.
                    mensagemRetornada = "Requisição concluida.";
                    Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcontrole), mensagemRetornada, Snackbar.LENGTH_LONG)
                            .setTextColor(Color.WHITE)
                            .setActionTextColor(Color.BLACK)
                            .setBackgroundTint(ContextCompat.getColor(getBaseContext(), R.color.colorPrimary));
                    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                    params.setMargins(8, 8, 8, 8);
                    snackbar.getView().setLayoutParams(params);
                    snackbar.show();
                }
                break;

            case 3:
                tentarNovamente = 1;
                if (resultCode == 4) { // Retorno da criação da programação do checklist.
                    mensagemRetornada = "Checklist criado.";
                    Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcontrole), mensagemRetornada, Snackbar.LENGTH_LONG)
                            .setTextColor(Color.WHITE)
                            .setActionTextColor(Color.BLACK)
                            .setBackgroundTint(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
                    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                    params.setMargins(8, 8, 8, 8);
                    snackbar.getView().setLayoutParams(params);
                    snackbar.show();
                } else if (resultCode == 3) { // Retorno da programação do checklist.
                    mensagemRetornada = "Checklist programado.";
                    Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcontrole), mensagemRetornada, Snackbar.LENGTH_LONG)
                            .setTextColor(Color.WHITE)
                            .setActionTextColor(Color.RED)
                            .setBackgroundTint(Color.BLACK);
                    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                    params.setMargins(8, 8, 8, 8);
                    snackbar.getView().setLayoutParams(params);
                    snackbar.show();
                }
                break;
        }

        // Para todos os casos, não importa o resultcode, recarrega as requisições.
        listChecklist.clear();
        // listChecklist, cleared just before, is the same object as listContagem after exibeDados,
        // so both stay empty until the new fetch answers; this also runs for unknown request codes
        // and a null data intent.
        condicaoContagem = 1;
        buscarRequisicao();
        super.onActivityResult(requestCode, resultCode, data);
    }

    // Para apresentação do filtro na activity.
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu supplies the search action and the calendar action.
        getMenuInflater().inflate(R.menu.menu_filtro_checklist, menu);

        final MenuItem searchItem = menu.findItem(R.id.action_search);

        // The menu's action view must be the androidx SearchView, or this cast throws.
        SearchView searchViewText = (SearchView) searchItem.getActionView();
        searchViewText.setQueryHint("Informe a requisição");
        searchViewText.setOnQueryTextListener(this);
        // The search box opens already expanded, and the text typed into it goes to
        // onQueryTextChange.
        searchViewText.setIconified(false);
        return true;
    }

    @Override
    public void onDataSelected(Calendar firstDate, Calendar secondDate, int hour, int minute) {
        if (firstDate != null) {
            String dataInicial;
            String dataFinal;

            if (secondDate == null) {
                dataInicial = formataData.format(firstDate.getTime());
                dataFinal = formataData.format(firstDate.getTime());
            } else {
                dataInicial = formataData.format(firstDate.getTime());
                dataFinal = formataData.format(secondDate.getTime());
            }

            try {
                quantDias = String.valueOf(mascaras.diasEntreDatas(mascaras.converterDataStringParaDate2(dataInicial), mascaras.converterDataStringParaDate2(dataFinal)) - 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
            ChamadaWS = "http://servidor-despesas.example:8246/WebApp/webresources/generic/buscaChecklistNovo/get/" + codfilialSelecionada + "/" + codfunc + "/" + quantDias;
            buscarRequisicao(); // Chama meio que imediatamente após a seleção da data.

        }

    }


    // Para funcionamento do filtro na activity.
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up goes to onBackPressed, the search item needs nothing here, and the calendar opens a
        // range dialog that starts today, does not start weeks on Monday, and reports to
        // onDataSelected.
        final int itemClicado = item.getItemId();
        if (itemClicado == android.R.id.home) {
            onBackPressed();
        } else if (itemClicado == R.id.action_search) {
        } else if (itemClicado == R.id.calendario) {
            CalendarioDialog dialog = new CalendarioDialog()
                    .setSingle(false)
                    .setStartDate(new Date())
                    .setFirstMonday(false)
                    .setCallback(this);
            dialog.show(getSupportFragmentManager(), "TAG_SLYCALENDAR");
        }

        // super runs for every item, including the ones handled above.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        Toast.makeText(this, "Query Inserted", Toast.LENGTH_SHORT).show();
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        if (adapterDespesas == null) {
            return false;
        }
        if (TextUtils.isEmpty(newText)) {
            adapterDespesas.setfiltroSituacao(listChecklist);
        } else {
            List<Requisicao_model> listaFiltrada = filter(listChecklist, newText);
            adapterDespesas.setfiltroSituacao(listaFiltrada);
        }
        return false;
    }

    /**
     * Case-insensitive substring match on the description, so "bom" becomes "BOM" and matches
     * "Troca de BOMBA". Every item must have a non-null description, or toUpperCase throws.
     */
    private List<Requisicao_model> filter(List<Requisicao_model> lista, String query) {
        query = query.toUpperCase();
        final List<Requisicao_model> filteredModelList = new ArrayList<>();
        for (Requisicao_model model : lista) {
            final String text = model.getDescricao().toUpperCase();
            if (text.contains(query)) {
                filteredModelList.add(model);
            }
        }
        return filteredModelList;

    }

    @Override
    public void onBackPressed() {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("mensagem", "");

        // Result code 1 with an empty "mensagem" extra is set before super finishes the activity,
        // so the caller receives it.
        setResult(1, returnIntent);
        super.onBackPressed();
    }
}
