/*
 * Lists the equipment of one branch (filial), fetched from a web service, and lets the user switch
 * branch with chips and open an edit screen for new or existing equipment. onCreate reads the
 * starting branch from the intent, loads login data from SharedPreferences, shows the chips for
 * the user's branches and starts the first load through buscarRequisicao. Each load cancels the
 * previous request and keeps the new one in chamadaAtual, so only the latest response reaches
 * exibirDados, which binds the list. The shared codfilialSelecionada decides which branch every
 * load asks for and which branch the edit screen receives. Results from the edit screen come back
 * through onActivityResult, which shows a message and reloads.
 */
package elveza.com.mobrosalina.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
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
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import elveza.com.mobrosalina.Adapter.RecycleAdapterControleDespesa_equip;
import elveza.com.mobrosalina.Control.ApiService;
import elveza.com.mobrosalina.Model.Equipamento_model;
import elveza.com.mobrosalina.Model.Usuario_model;
import elveza.com.mobrosalina.R;
import elveza.com.mobrosalina.util.Permissoes;

public class ControleDespesa_equipamento extends AppCompatActivity {
    RecyclerView rv_checklist;
    /**
     * codfilialSelecionada is the branch currently shown: chip clicks overwrite it, and
     * buscarRequisicao and the edit-screen intents read it.
     */
    String filiais, situacao, cod, codfilialSelecionada, acessoLocal, ChamadaWS;
    Usuario_model usuarioModel;
    /**
     * Attempt counter used by onError: it starts at 1 and a retry happens only while it is below
     * 3, which allows two automatic retries. onActivityResult sets it back to 1 for results 1, 2
     * and 3.
     */
    int tentarNovamente = 1;
    private RecycleAdapterControleDespesa_equip adapterChecklist;
    ConstraintLayout progressBarHolder;
    AlphaAnimation inAnimation;
    AlphaAnimation outAnimation;
    private Toolbar mToolbar;
    /**
     * SharedPreferences file with the stored login data; this screen reads "AcessoLocal" and
     * "codfiliais" from it and hands it to Permissoes.
     */
    public static final String NOME_PREFERENCE = "INFORMACOES_LOGIN_AUTOMATICO_ELVEZA";
    SharedPreferences prefs;
    /**
     * One chip per branch code 1 to 8; visualizarFiliais makes visible only those listed in the
     * user's preferences.
     */
    Chip chip_f1, chip_f2, chip_f3, chip_f4, chip_f5, chip_f6, chip_f7, chip_f8;
    /**
     * Holds the last list given to exibirDados; onActivityResult clears it before a reload.
     */
    List<Equipamento_model> listEquipamento = new ArrayList<>();
    /**
     * The most recent request; both callbacks compare their call with it so that answers to
     * superseded requests are dropped.
     */
    Call<Equipamento_model> chamadaAtual;

    FloatingActionButton fab;
    TextView textProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_controle_despesa_equipamento);
        // The activity must be started with an extras bundle carrying "codfilial"; that value
        // becomes the initial selected branch.
        cod = getIntent().getExtras().getString("codfilial");
        codfilialSelecionada = cod.toString();
        progressBarHolder = findViewById(R.id.progressBarHolder);
        textProgress = findViewById(R.id.textView111);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle("Equipamentos");
        setSupportActionBar(mToolbar);
        // The toolbar up arrow is handled in onOptionsItemSelected, which routes it through
        // onBackPressed.
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        prefs = getSharedPreferences(NOME_PREFERENCE, MODE_PRIVATE);
        acessoLocal = prefs.getString("AcessoLocal", null);


        // A span count of 1 makes the grid lay out as a single-column list.
        GridLayoutManager layoutManager = new GridLayoutManager(ControleDespesa_equipamento.this, 1);
        rv_checklist = findViewById(R.id.list_checklist);
        rv_checklist.setLayoutManager(layoutManager);

        rv_checklist.setItemAnimator(new DefaultItemAnimator());

        rv_checklist.setBackgroundColor(5);
        chip_f1 = findViewById(R.id.escolha1);
        chip_f2 = findViewById(R.id.escolha2);
        chip_f3 = findViewById(R.id.escolha3);
        chip_f4 = findViewById(R.id.escolha4);
        chip_f5 = findViewById(R.id.escolha5);
        chip_f6 = findViewById(R.id.escolha6);
        chip_f7 = findViewById(R.id.escolha7);
        chip_f8 = findViewById(R.id.escolha8);

        // Permissoes builds the user model from the same preferences; it must run before
        // visualizarFiliais, which falls back to usuarioModel's branch.
        Permissoes permissoes = new Permissoes();
        permissoes.permissoes(prefs);
        usuarioModel = permissoes.retornoPermissoes();
        filiais = permissoes.retornaCodfilial();


        ImageButton imageButton = findViewById(R.id.bt_ajuda);

        // Order matters: the chips must already be found and usuarioModel set before they are
        // shown and checked, and listeners go on before the first load starts.
        visualizarFiliais();
        intentChipFilial();

        buscarRequisicao();

        // The FAB opens the edit screen in creation mode, sending codequipamento "0" with the
        // current branch under request code 1.
        fab = findViewById(R.id.fab9);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ControleDespesa_equipamento.this, ControleDespesa_equipamento_novo.class);
                Bundle parametros = new Bundle();
                parametros.putString("codfilial", codfilialSelecionada);
                parametros.putString("codequipamento", "0");
                intent.putExtras(parametros);
                startActivityForResult(intent, 1);
            }
        });

        // buscarRequisicao has already set its own text and only enqueued the request, so this
        // text replaces it and stays on the overlay during the first load.
        textProgress.setText("Buscando, aguarde !");
    }

    /**
     * Shows the view's context menu on a normal click. Registration is removed right after
     * opening, so the menu comes up only through this call and not on a later long press.
     */
    public void onButtonClickEvent(View view) {
        registerForContextMenu(view);
        openContextMenu(view);
        unregisterForContextMenu(view);
    }

    /**
     * Reads the semicolon-separated branch list from preferences, where the "codfiliais" key must
     * be present. Example: "1; 3;8" loses its spaces to "1;3;8", splits into "1", "3" and "8", and
     * shows chips 1, 3 and 8 with texts " 1", " 3", " 8". Codes outside 1 to 8 are ignored, and
     * Pattern.quote makes ';' match literally.
     */
    public void visualizarFiliais() {
        String codFiliais = prefs.getString("codfiliais", null);
        String codFiliaisSemEspaco = codFiliais.replaceAll(" ", "");
        String[] codfiliais = codFiliaisSemEspaco.split(Pattern.quote(";"));
        for (int i = 0; i < codfiliais.length; i++) {
            if (codfiliais[i].equals("1")) {
                chip_f1.setVisibility(View.VISIBLE);
                chip_f1.setText(" 1");
            }
            if (codfiliais[i].equals("2")) {
                chip_f2.setVisibility(View.VISIBLE);
                chip_f2.setText(" 2");
            }
            if (codfiliais[i].equals("3")) {
                chip_f3.setVisibility(View.VISIBLE);
                chip_f3.setText(" 3");
            }
            if (codfiliais[i].equals("4")) {
                chip_f4.setVisibility(View.VISIBLE);
                chip_f4.setText(" 4");
            }
            if (codfiliais[i].equals("5")) {
                chip_f5.setVisibility(View.VISIBLE);
                chip_f5.setText(" 5");
            }
            if (codfiliais[i].equals("6")) {
                chip_f6.setVisibility(View.VISIBLE);
                chip_f6.setText(" 6");
            }
            if (codfiliais[i].equals("7")) {
                chip_f7.setVisibility(View.VISIBLE);
                chip_f7.setText(" 7");
            }
            if (codfiliais[i].equals("8")) {
                chip_f8.setVisibility(View.VISIBLE);
                chip_f8.setText(" 8");
            }
        }

        // With no branch from the intent, the user's own branch is used.
        if (codfilialSelecionada == null) {
            codfilialSelecionada = usuarioModel.getCodFilial();
        }

        // Checks the chip of the selected branch; a code outside 1 to 8 leaves every chip
        // unchecked.
        switch (codfilialSelecionada) {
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
     * Each chip carries a fixed branch code rather than reading its label. A click removes the
     * adapter so the old branch's rows disappear while loading, stores the code and starts a new
     * load.
     */
    public void intentChipFilial() {
        chip_f1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rv_checklist.setAdapter(null);
                codfilialSelecionada = "1";
                buscarRequisicao();
            }
        });
        chip_f2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rv_checklist.setAdapter(null);
                codfilialSelecionada = "2";
                buscarRequisicao();
            }
        });
        chip_f3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rv_checklist.setAdapter(null);
                codfilialSelecionada = "3";
                buscarRequisicao();
            }
        });
        chip_f4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rv_checklist.setAdapter(null);
                codfilialSelecionada = "4";
                buscarRequisicao();
            }
        });
        chip_f5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rv_checklist.setAdapter(null);
                codfilialSelecionada = "5";
                buscarRequisicao();
            }
        });
        chip_f6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rv_checklist.setAdapter(null);
                codfilialSelecionada = "6";
                buscarRequisicao();
            }
        });
        chip_f7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rv_checklist.setAdapter(null);
                codfilialSelecionada = "7";
                buscarRequisicao();
            }
        });
        chip_f8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rv_checklist.setAdapter(null);
                codfilialSelecionada = "8";
                buscarRequisicao();
            }
        });


    }

    /**
     * Shows the loading overlay with a 200 ms fade-in, then builds a client with 60-second
     * connect, read and write timeouts and a Retrofit instance. It creates them again on each call
     * and sends the selected branch with a fixed second argument "1".
     */
    public void buscarRequisicao() {

        textProgress.setText("Buscando dados, aguarde !");
        inAnimation = new AlphaAnimation(0f, 1f);
        inAnimation.setDuration(200);

        progressBarHolder.setAnimation(inAnimation);
        progressBarHolder.setVisibility(View.VISIBLE);

        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://servidor.example:8246/WebApp/webresources/generic/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build();

        ApiService requisicao = retrofit.create(ApiService.class);
        // Cancels the request still in flight. Example: clicking chip 2 and then chip 3 quickly
        // cancels the branch 2 request, so its rows cannot overwrite branch 3.
        if (chamadaAtual != null) {
            chamadaAtual.cancel();
        }
        Call<Equipamento_model> call = requisicao.obterEquipamento(codfilialSelecionada, "1");
        // Must be stored before enqueue so the callbacks can recognise this call as current.
        chamadaAtual = call;

        call.enqueue(new Callback<Equipamento_model>() {
            @Override
            public void onResponse(Call<Equipamento_model> call, Response<Equipamento_model> response) {
                // A response for a call that is no longer chamadaAtual is discarded without
                // touching the UI.
                if (call != chamadaAtual) {
                    return;
                }

                // On success the body is a wrapper whose getEquipamento list is what gets
                // displayed.
                if (response.isSuccessful()) {
                    progressBarHolder.setAnimation(outAnimation);
                    progressBarHolder.setVisibility(View.GONE);

                    Equipamento_model equipamentoModel = response.body();

                    List<Equipamento_model> equipamentos = equipamentoModel.getEquipamento();
                    exibirDados(equipamentos);
                } else {
                    progressBarHolder.setAnimation(outAnimation);
                    progressBarHolder.setVisibility(View.GONE);
                    Snackbar snackbar = Snackbar
                            .make(findViewById(R.id.coordcontrole), "Erro ao obter dados. Erro: " + response.code() + " " + response.message(), Snackbar.LENGTH_INDEFINITE);

                    int corTexto = Color.WHITE;
                    int corAcao = Color.BLACK;
                    int corFundo = ContextCompat.getColor(getBaseContext(), R.color.colorAccent);


                    snackbar.setTextColor(corTexto);
                    snackbar.setActionTextColor(corAcao);
                    snackbar.setBackgroundTint(corFundo);

                    View view = snackbar.getView();
                    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) view.getLayoutParams();
                    // setMargins takes pixels, so the snackbar sits 8 px from each edge of the
                    // coordinator.
                    params.setMargins(8, 8, 8, 8);
                    view.setLayoutParams(params);

                    snackbar.setAction("Tentar novamente", new tentar());

                    snackbar.show();
                }
            }

            @Override
            public void onFailure(Call<Equipamento_model> call, Throwable t) {
                // Retrofit also reports a cancelled call here; because chamadaAtual already points
                // to the newer call, this guard silently drops it.
                if (call != chamadaAtual) {
                    return;
                }
                progressBarHolder.setAnimation(outAnimation);
                progressBarHolder.setVisibility(View.GONE);
                Snackbar snackbar = Snackbar
                        .make(findViewById(R.id.coordcontrole), "Erro ao obter dados. Erro: " + t.getMessage(), Snackbar.LENGTH_INDEFINITE);

                int corTexto = Color.WHITE;
                int corAcao = Color.BLACK;
                int corFundo = ContextCompat.getColor(getBaseContext(), R.color.colorAccent);


                snackbar.setTextColor(corTexto);
                snackbar.setActionTextColor(corAcao);
                snackbar.setBackgroundTint(corFundo);

                View view = snackbar.getView();
                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) view.getLayoutParams();
                params.setMargins(8, 8, 8, 8);
                view.setLayoutParams(params);

                snackbar.setAction("Tentar novamente", new tentar());

                snackbar.show();
            }
        });


    }

    /**
     * Retry action for the error snackbars; it reruns the load for whatever branch is selected at
     * click time.
     */
    public class tentar implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            buscarRequisicao();
        }
    }

    /**
     * Stores the list, hides the overlay and builds a new adapter on every load. The adapter
     * callback opens the edit screen for the clicked equipment only when acao is 1; other acao
     * values do nothing here.
     */
    public void exibirDados(List<Equipamento_model> equipamentos) {

        new ArrayList<>();
        this.listEquipamento = equipamentos;
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);

        adapterChecklist = new RecycleAdapterControleDespesa_equip(ControleDespesa_equipamento.this,getApplicationContext(),equipamentos, (view, posicao, equipamento, codEquipamento, acao) -> {
            if (acao == 1) {
                Intent intent = new Intent(ControleDespesa_equipamento.this, ControleDespesa_equipamento_novo.class);
                Bundle parametros = new Bundle();
                parametros.putString("codfilial", codfilialSelecionada);
                parametros.putString("codequipamento", codEquipamento);
                intent.putExtras(parametros);
                startActivityForResult(intent, 1);
            }
        });
        rv_checklist.setAdapter(adapterChecklist);

        // exibirDados runs on every load, so existing scroll listeners are removed first;
        // otherwise each reload would add another FAB toggler.
        rv_checklist.clearOnScrollListeners();
        rv_checklist.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Scrolling down (dy > 0) hides the FAB and scrolling up brings it back; the
                // visibility checks skip calls that would change nothing.
                if ((dy > 0) && (fab.getVisibility() == View.VISIBLE))
                    fab.setVisibility(View.GONE);
                else if (dy < 0 && fab.getVisibility() != View.VISIBLE)
                    fab.setVisibility(View.VISIBLE);
            }
        });

    }

    /**
     * Retries by attempt count: with tentarNovamente at 1 it becomes 2 and reloads, at 2 it
     * becomes 3 and reloads, and at 3 it shows a lasting snackbar with a manual retry instead.
     */
    public void onError() {

        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);

        if (tentarNovamente < 3) {
            tentarNovamente++;
            buscarRequisicao();
        } else {
            Snackbar snackbar = Snackbar
                    .make(findViewById(R.id.coordcontrole), "Erro ao buscar dados !", Snackbar.LENGTH_INDEFINITE);

            int corTexto = Color.WHITE;
            int corAcao = Color.RED;
            int corFundo = Color.BLACK;

            snackbar.setTextColor(corTexto);
            snackbar.setActionTextColor(corAcao);
            snackbar.setBackgroundTint(corFundo);

            View view = snackbar.getView();
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) view.getLayoutParams();
            params.setMargins(8, 8, 8, 8);
            view.setLayoutParams(params);

            snackbar.setAction("Tentar novamente", new tentar());

            snackbar.show();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == 1) {
            tentarNovamente = 1;
            String mensage = data.getExtras().getString("mensagem");
            listEquipamento.clear();
        } else if (resultCode != 2 && resultCode != 3) {
            // Any other result just reloads the list without a message
            buscarRequisicao();
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }

        // Resets the automatic retry budget before the reload that follows a result from the edit
        // screen.
        tentarNovamente = 1;

        if (resultCode == 2) {
            Snackbar snackbar = Snackbar
                    .make(findViewById(R.id.coordcontrole), "Equipamento cadastrado!", Snackbar.LENGTH_LONG);

            int corTexto = Color.WHITE;
            int corAcao = Color.BLACK;
            // Success messages use the primary colour, while the load errors above use the accent
            // colour.
            int corFundo = ContextCompat.getColor(getBaseContext(), R.color.colorPrimary);

            snackbar.setTextColor(corTexto);
            snackbar.setActionTextColor(corAcao);
            snackbar.setBackgroundTint(corFundo);

            View view = snackbar.getView();
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) view.getLayoutParams();
            params.setMargins(8, 8, 8, 8);
            view.setLayoutParams(params);
            snackbar.show();

            String valor = data.getExtras().getString("mensagem");
            listEquipamento.clear();

        } else if (resultCode == 3) {
            Snackbar snackbar = Snackbar
                    .make(findViewById(R.id.coordcontrole), "Equipamento atualizado!", Snackbar.LENGTH_LONG);

            int corTexto = Color.WHITE;
            int corAcao = Color.BLACK;
            int corFundo = ContextCompat.getColor(getBaseContext(), R.color.colorPrimary);

            snackbar.setTextColor(corTexto);
            snackbar.setActionTextColor(corAcao);
            snackbar.setBackgroundTint(corFundo);

            View view = snackbar.getView();
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) view.getLayoutParams();
            params.setMargins(8, 8, 8, 8);
            view.setLayoutParams(params);
            snackbar.show();

            String valor = data.getExtras().getString("mensagem");
            listEquipamento.clear();

        }

        // Reloads after every handled result, so the list reflects what the edit screen saved.
        buscarRequisicao();
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the filter menu; only the home item is handled in this class, and the rest go
        // to the superclass.
        getMenuInflater().inflate(R.menu.menu_filtro, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Returns result code 1 with an empty "mensagem" extra, the same code and extra that this
        // screen's own result-1 branch reads. The toolbar up arrow ends here too.
        Intent returnIntent = new Intent();
        returnIntent.putExtra("mensagem", "");
        setResult(1, returnIntent);
        super.onBackPressed();
    }
}
