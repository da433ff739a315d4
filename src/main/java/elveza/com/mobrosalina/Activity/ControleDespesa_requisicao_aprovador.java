/*
 * Shows the expense requisitions an approver works on and lets them narrow the list by situation,
 * requisition type, branch and description text. onCreate reads the branch and type extras, sets
 * the default filters, wires the chips and calls buscarRequisicao. buscarRequisicao fetches the
 * list through Retrofit and hands it to exibeDados, which builds the adapter and applies
 * filtrar(). Each chip changes one of three shared fields (filtroSelecionado, tipo_requisicao,
 * codfilialSelecionada) and reapplies filtrar(), which always starts again from listContagem, so
 * the three filters combine instead of narrowing an already narrowed list. Tapping a row opens the
 * approval screen for a result, and every returning result reloads the list.
 */
package elveza.com.mobrosalina.Activity;

import android.app.Dialog;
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
import com.google.android.material.snackbar.Snackbar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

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

public class ControleDespesa_requisicao_aprovador extends AppCompatActivity implements SearchView.OnQueryTextListener,CalendarioDialog.Callback, AtualizarContagem.Listener{
    RecyclerView rv_checklist;
    ConstraintLayout progressBarHolder;
    AlphaAnimation inAnimation;
    AlphaAnimation outAnimation;
    private Toolbar mToolbar;
    TextView textProgress;
    List<HashMap<String, String>> cotacaoList = new ArrayList<>();
    /**
     * Full list from the last fetch; every filter builds a new list from it, and it is replaced at
     * the start of each fetch.
     */
    List<Requisicao_model> listContagem = new ArrayList<>();
    /**
     * codfilial comes from the launching intent; codfilialSelecionada is the current branch filter
     * and is also sent to the server and forwarded to the approval screen.
     */
    String codfilial,json,codfilialSelecionada;
    Chip chip_equipamento,chip_obra,chip_uso,chip_veiculo,chip_tipo_todos,chip_todos, chip_pendente, chip_aguardando;
    Chip chip_ftodos,chip_f1,chip_f2,chip_f3,chip_f4,chip_f5,chip_f6,chip_f7,chip_f8;
    RecycleAdapterControleDespesa adapterDespesas;
    Mascaras mascaras = new Mascaras();
    int tentarNovamente = 1;
    int position, numReqSelect;
    SharedPreferences prefs;
    public static final String NOME_PREFERENCE = "INFORMACOES_LOGIN_AUTOMATICO_ELVEZA";
    /**
     * Read together with condicaoChecklist by exibeDados: the adapter is only built when both are
     * 1. Both start at 1 and the code here only ever sets them to 1, so the adapter is rebuilt on
     * every load.
     */
    int condicaoContagem = 1;
    int condicaoChecklist = 1;
    Usuario_model usuarioModel;
    /**
     * Field named like its type; holds the row last tapped in the list.
     */
    Requisicao_model Requisicao_model = new Requisicao_model();
    String filiais,codfunc;
    Permissoes permissoes = new Permissoes();
    /**
     * Starts at "7" and is recomputed by onDataSelected from the chosen date range.
     */
    String quantDias = "7";
    String tipo;
    /**
     * Day-month-year pattern used to turn the calendar selection into strings before Mascaras
     * parses them back.
     */
    SimpleDateFormat formataData = new SimpleDateFormat("dd-MM-yyyy");
    String ChamadaWS;
    /**
     * Situation filter read by filtrar(): 1 keeps every situation, 2 keeps "O", 3 keeps "A". It
     * starts at 2, the value chip_pendente sets.
     */
    int filtroSelecionado = 2;
    /**
     * "1" to "4" are set by the type chips and compared with getCodAtivo after Integer.valueOf;
     * "5" means no type filter.
     */
    String tipo_requisicao;

    /**
     * Reads the "codfilial" and "tipo" extras straight from getExtras(), which returns null for an
     * intent without extras, so the screen must be started with a bundle.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_controle_despesa_requisicao_aprovador);
        Bundle extras = getIntent().getExtras();
        codfilial = extras.getString("codfilial");
        tipo = extras.getString("tipo");
        cotacaoList = new ArrayList<>();
        progressBarHolder = (ConstraintLayout) findViewById(R.id.progressBarHolder);
        textProgress = (TextView) findViewById(R.id.textView111);
        prefs = getSharedPreferences(NOME_PREFERENCE, MODE_PRIVATE);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle("Aprovação");
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The intent's branch is the first fetch parameter and the first branch filter, until a
        // branch chip is tapped.
        codfilialSelecionada = codfilial;
        GridLayoutManager gridLayoutManager_checklist = new GridLayoutManager(this, 1);
        rv_checklist = (RecyclerView) findViewById(R.id.list_checklist);
        rv_checklist.setLayoutManager(gridLayoutManager_checklist);
        rv_checklist.setItemAnimator(new DefaultItemAnimator());
        rv_checklist.setBackgroundColor(5);
        chip_equipamento = (Chip) findViewById(R.id.chip_equipamento);
        chip_obra = (Chip) findViewById(R.id.chip_obra);
        chip_uso = (Chip) findViewById(R.id.chip_uso);
        chip_veiculo = (Chip) findViewById(R.id.chip_veiculo);
        chip_tipo_todos = (Chip) findViewById(R.id.chip_tipo_todos);
        chip_todos = (Chip) findViewById(R.id.chip_todos);
        chip_pendente = (Chip) findViewById(R.id.chip_pendente);
        chip_aguardando = (Chip) findViewById(R.id.chip_aguardando);
        chip_ftodos = (Chip) findViewById(R.id.escolhatodas);
        chip_f1 = (Chip) findViewById(R.id.escolha1);
        chip_f2 = (Chip) findViewById(R.id.escolha2);
        chip_f3 = (Chip) findViewById(R.id.escolha3);
        chip_f4 = (Chip) findViewById(R.id.escolha4);
        chip_f5 = (Chip) findViewById(R.id.escolha5);
        chip_f6 = (Chip) findViewById(R.id.escolha6);
        chip_f7 = (Chip) findViewById(R.id.escolha7);
        chip_f8 = (Chip) findViewById(R.id.escolha8);
        // Loads the logged user from the shared preferences; the matricula becomes codfunc, which
        // every fetch sends.
        permissoes.permissoes(prefs);
        usuarioModel = permissoes.retornoPermissoes();
        filiais = permissoes.retornaCodfilial();
        codfunc = permissoes.retornoPermissoes().getMatricula();
        intentChipFilial();
        // Default type filter "5" (all types), with the matching chip checked so the UI agrees
        // with filtrar().
        tipo_requisicao = "5";
        chip_tipo_todos.setChecked(true);

        // The fetch is asynchronous, so the listeners below are set before any data arrives. A tap
        // before the response reaches filtrar(), which returns at its null-adapter guard, but the
        // new field value is kept and applied when exibeDados calls filtrar().
        buscarRequisicao();

        // Situation chips change only filtroSelecionado and keep the current type and branch
        // filters.
        chip_todos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            chip_todos.setChecked(true);
            filtroSelecionado = 1;
            filtrar();
        }
    });

        chip_pendente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chip_pendente.setChecked(true);
                filtroSelecionado = 2;
                filtrar();
            }
        });

        chip_aguardando.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            chip_aguardando.setChecked(true);
            filtroSelecionado = 3;
            filtrar();
        }
    });

        // Type chips change only tipo_requisicao; the string is parsed to an int inside filtrar().
        chip_equipamento.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            tipo_requisicao = "1";
            chip_equipamento.setChecked(true);
            filtrar();
        }
    });

        chip_obra.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            tipo_requisicao = "2";
            chip_obra.setChecked(true);
            filtrar();
        }
    });

        chip_veiculo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipo_requisicao = "3";
                chip_veiculo.setChecked(true);
                filtrar();
            }
        });

        chip_uso.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipo_requisicao = "4";
                chip_uso.setChecked(true);
                filtrar();
            }
        });

        chip_tipo_todos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipo_requisicao = "5";
                chip_tipo_todos.setChecked(true);
                filtrar();
            }
        });
    }


    /**
     * Rebuilds the visible list in a fixed order: situation first (the whole list, or "O" or "A"
     * through filtrar(String)), then type unless tipo_requisicao is "5", then branch. Example:
     * filtroSelecionado 3, tipo "2", branch "4" keeps rows with situation "A", codAtivo 2 and
     * codFilial "4". A filtroSelecionado outside 1 to 3 matches no case and leaves the adapter as
     * it was.
     */
    public void filtrar(){
        // No adapter exists until the first successful fetch reaches exibeDados.
        if (adapterDespesas == null) {
            return;
        }
        switch(filtroSelecionado){
            case 1:
                if(tipo_requisicao.equals("5")){
                    adapterDespesas.setfiltroSituacao(filtroFilial(listContagem,codfilialSelecionada));
                }else{
                    adapterDespesas.setfiltroSituacao(filtroFilial(filtroTipo(listContagem, Integer.valueOf(tipo_requisicao)),codfilialSelecionada));
                }
                break;
            case 2:
                if(tipo_requisicao.equals("5")){
                    // filtrar("O") is the String overload, which reads listContagem itself.
                    adapterDespesas.setfiltroSituacao(filtroFilial(filtrar("O"),codfilialSelecionada));
                }else{
                    adapterDespesas.setfiltroSituacao(filtroFilial(filtroTipo(filtrar("O"),Integer.valueOf(tipo_requisicao)),codfilialSelecionada));
                }
                break;
            case 3:
                if(tipo_requisicao.equals("5")){
                    adapterDespesas.setfiltroSituacao(filtroFilial(filtrar("A"),codfilialSelecionada));
                }else{
                    adapterDespesas.setfiltroSituacao(filtroFilial(filtroTipo(filtrar("A"),Integer.valueOf(tipo_requisicao)),codfilialSelecionada));
                }
                break;
        }
    }

    /**
     * Branch chips only change codfilialSelecionada and refilter the rows already loaded; they do
     * not call buscarRequisicao. "1" to "8" select one branch, and "99" turns branch filtering off
     * in filtroFilial.
     */
    public void intentChipFilial() {
        chip_f1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chip_f1.setChecked(true);
                codfilialSelecionada = "1";
                filtrar();
            }
        });

        chip_f2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chip_f2.setChecked(true);
                codfilialSelecionada = "2";
                filtrar();
            }
        });

        chip_f3.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            chip_f3.setChecked(true);
            codfilialSelecionada = "3";
            filtrar();
        }
    });

        chip_f4.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            chip_f4.setChecked(true);
            codfilialSelecionada = "4";
            filtrar();
        }
    });


        chip_f5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chip_f5.setChecked(true);
                codfilialSelecionada = "5";
                filtrar();
            }
        });

        chip_f6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chip_f6.setChecked(true);
                codfilialSelecionada = "6";
                filtrar();
            }
        });

        chip_f7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chip_f7.setChecked(true);
                codfilialSelecionada = "7";
                filtrar();
            }
        });

        chip_f8.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            chip_f8.setChecked(true);
            codfilialSelecionada = "8";
            filtrar();
        }
    });

        chip_ftodos.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            chip_ftodos.setChecked(true);
            codfilialSelecionada = "99";
            filtrar();
        }
    });
    }

    /**
     * For "99" it returns the same list object without filtering. Otherwise it returns a new list
     * of rows whose getCodFilial equals codfil as an exact string, so "01" would not match "1".
     */
    private List<Requisicao_model> filtroFilial(List<Requisicao_model>lista,String codfil){
        String codfilial = codfil;
        List<Requisicao_model>novaLista = new ArrayList<>();
        if(!codfilial.equals("99")) {
            for (Requisicao_model ficha : lista) {
                if (ficha.getCodFilial().equals(codfilial)) {
                    novaLista.add(ficha);
                }
            }
            lista = novaLista;
        }
        return lista;
    }

    /**
     * Scans listContagem and not a caller-supplied list, which is why filtrar() applies the
     * situation step first. A null situation counts as "R". No chip asks for "R", so such rows
     * appear only under filtroSelecionado 1.
     */
    private List<Requisicao_model> filtrar(String COD){
        String codsituacao = COD;
        List<Requisicao_model>novaLista = new ArrayList<>();
        for(Requisicao_model ficha : listContagem){
            String situ = ficha.getSituacao();
            // sem situação informada conta como "R"
            if(ficha.getSituacao()==null){
                situ = "R";
            }
            if(situ.equals(codsituacao)){
                novaLista.add(ficha);
            }
        }
        return novaLista;
    }

    /**
     * Shows the progress overlay with a 200 ms fade-in and calls obterRequisicaoDespesas with the
     * current branch, codfunc and the intent's tipo. On success the overlay is hidden and
     * getRequisicao() of the body goes to exibeDados. On an HTTP error or a network failure an
     * indefinite snackbar offers "Tentar novamente", which runs this method again with the field
     * values current at that moment.
     */
    public void buscarRequisicao() {
        // Replaced before the request, so any filter that runs while the request is in flight sees
        // an empty list.
        listContagem = new ArrayList<>();
        textProgress.setText("Buscando dados, aguarde !");
        inAnimation = new AlphaAnimation(0f, 1f);
        inAnimation.setDuration(200);
        progressBarHolder.setAnimation(inAnimation);
        progressBarHolder.setVisibility(View.VISIBLE);
        // A new client and Retrofit instance are built on every call, each with 60-second connect,
        // read and write timeouts.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://servidor.example:8246/WebService/webresources/generic/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();

        ApiService service = retrofit.create(ApiService.class);
        // Uses codfilialSelecionada as it is now, so after a branch chip tap, a retry or reload
        // asks the server for that branch.
        Call<Requisicao_model> call = service.obterRequisicaoDespesas(codfilialSelecionada, codfunc, tipo);

        call.enqueue(new Callback<Requisicao_model>() {
            @Override
            public void onResponse(Call<Requisicao_model> call, Response<Requisicao_model> response) {
                // isSuccessful() is true for 2xx codes; the body is then used directly, so it must
                // not be null.
                if (response.isSuccessful()) {
                    progressBarHolder.setAnimation(outAnimation);
                    progressBarHolder.setVisibility(View.GONE);

                    Requisicao_model responseBody = response.body();
                    exibeDados(responseBody.getRequisicao());
                } else {
                    progressBarHolder.setAnimation(outAnimation);
                    progressBarHolder.setVisibility(View.GONE);

                    // The text carries the HTTP status code and message, for example "Erro: 500
                    // Internal Server Error".
                    Snackbar snackbar = Snackbar
                            .make(findViewById(R.id.coordcontrole), "Erro ao obter dados. Erro: " + response.code() + " " + response.message(), Snackbar.LENGTH_INDEFINITE)
                            .setTextColor(Color.WHITE)
                            .setActionTextColor(Color.BLACK)
                            .setBackgroundTint(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));

                    View sbView = snackbar.getView();
                    // The cast requires the snackbar to sit in the CoordinatorLayout
                    // coordcontrole; the margins are raw pixels, 8 on each side.
                    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) sbView.getLayoutParams();
                    params.setMargins(8, 8, 8, 8);
                    sbView.setLayoutParams(params);

                    snackbar.setAction("Tentar novamente", new tentar());
                    snackbar.show();
                }
            }

            @Override
            public void onFailure(Call<Requisicao_model> call, Throwable t) {
                progressBarHolder.setAnimation(outAnimation);
                progressBarHolder.setVisibility(View.GONE);

                Snackbar snackbar = Snackbar
                        .make(findViewById(R.id.coordcontrole), "Erro ao obter dados. Erro: " + t.getMessage(), Snackbar.LENGTH_INDEFINITE)
                        .setTextColor(Color.WHITE)
                        .setActionTextColor(Color.BLACK)
                        .setBackgroundTint(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));

                View sbView = snackbar.getView();
                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) sbView.getLayoutParams();
                params.setMargins(8, 8, 8, 8);
                sbView.setLayoutParams(params);

                snackbar.setAction("Tentar novamente", new tentar());
                snackbar.show();
            }
        });
    }



    /**
     * Builds a help dialog from dialog_checklist_dica whose only wired control, b_fechar,
     * dismisses it.
     */
    private void exibeDialogAjuda() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_checklist_dica);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        Button b_fechar_dialog = (Button) dialog.findViewById(R.id.b_fechar);
        b_fechar_dialog.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Registers, opens and unregisters right away, so the view shows its context menu only through
     * this click and not on a later long press.
     */
    public void onButtonClickEvent(View view) {
        registerForContextMenu(view);
        openContextMenu(view);
        unregisterForContextMenu(view);
    }

    /**
     * Logs and returns when no adapter is attached yet.
     */
    public void dispatchLayout() {

        final RecyclerView.Adapter adapter = adapterDespesas;
        if (adapter == null) {
            Log.e("RecyclerView", "No adapter attached; skipping layout");
            return;
        }
        if (adapter == null) {
            Log.e("RecyclerView", "No layout manager attached; skipping layout");
        }
    }

    public void EnviarDadosLiberarResp(String strJson) {

    }

    /**
     * Retry action for fetch errors; it repeats the whole fetch with the current filters.
     */
    public class tentar implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            buscarRequisicao();
        }
    }

    /**
     * Retry action for update errors; it resends the json field through chamarAsyncTask.
     */
    public class TentarNovamenteAtualizar implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            chamarAsyncTask(json);
        }
    }

    /**
     * Stores the fetched list, hides the overlay and builds a fresh adapter with a row callback.
     * acao -1 opens ControleDespesa_requisicao_aprovacao with request code 1, passing the current
     * branch, codReq and the row's codAtivo as "tipo". Other acao values only record the
     * selection.
     */
    public void exibeDados(List<Requisicao_model> req) {
        listContagem = req;
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        if (condicaoChecklist == 1 && condicaoContagem == 1) {
            adapterDespesas = new RecycleAdapterControleDespesa( this,this, listContagem, (view, position, requisicao,codReq, acao) -> {
                // Keeps the position, number and model of the tapped row in fields.
                this.position=position;
                numReqSelect = requisicao.getNumReq();
                Requisicao_model= requisicao;
                if (acao == -1) {
                    Intent intent = new Intent(this, ControleDespesa_requisicao_aprovacao.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("codfilial",codfilialSelecionada);
                    bundle.putString("codreq", codReq);
                    bundle.putString("tipo", String.valueOf(requisicao.getCodAtivo()));
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 1);
                }
            });
            rv_checklist.setAdapter(adapterDespesas);
            dispatchLayout();
            // Without this call the new adapter would show the unfiltered listContagem and ignore
            // the checked chips.
            filtrar();
        }
    }

    /**
     * Short snackbar in the primary colour, with the same 8-pixel margins as the other snackbars.
     */
    public void mensagem(String mensagem){
        Snackbar snackbar = Snackbar
                .make(findViewById(R.id.coordcontrole), mensagem, Snackbar.LENGTH_SHORT)
                .setTextColor(Color.WHITE)
                .setActionTextColor(Color.WHITE)
                .setBackgroundTint(getBaseContext().getResources().getColor(R.color.colorPrimary));
        View sbView = snackbar.getView();
        CoordinatorLayout.LayoutParams params=(CoordinatorLayout.LayoutParams)sbView.getLayoutParams();
        params.setMargins(8, 8, 8, 8);
        sbView.setLayoutParams(params);
        snackbar.show();
    }

    /**
     * Shows the overlay with the update message and runs AtualizarContagem on json. Its result
     * returns through onLoadedAtualizar or onErrorAtualizar. The catch only covers exceptions
     * thrown while the task is being started.
     */
    private void chamarAsyncTask(String json) {
        try {
            textProgress.setText("Atualizando no servidor, aguarde !");
            inAnimation = new AlphaAnimation(0f, 1f);
            inAnimation.setDuration(200);
            progressBarHolder.setAnimation(inAnimation);
            progressBarHolder.setVisibility(View.VISIBLE);
            new AtualizarContagem(ControleDespesa_requisicao_aprovador.this).execute(json);
        } catch (Exception ex) {
            Snackbar snackbar = Snackbar
                    .make(findViewById(R.id.coordcontrole), "Sem conexão com o servidor, tente novamente !", Snackbar.LENGTH_LONG)
                    .setTextColor(Color.WHITE)
                    .setActionTextColor(Color.RED)
                    .setBackgroundTint(Color.BLACK);
            View sbView = snackbar.getView();
            CoordinatorLayout.LayoutParams params=(CoordinatorLayout.LayoutParams)sbView.getLayoutParams();
            params.setMargins(8, 8, 8, 8);
            sbView.setLayoutParams(params);
            snackbar.show();
        }
    }

    /**
     * Hides the overlay and leaves an indefinite snackbar whose retry resends json.
     * onLoadedAtualizar calls it for each entry whose status is not "ok".
     */
    public void error() {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        Snackbar snackbar = Snackbar
                .make(findViewById(R.id.coordcontrole), "Erro ao atualizar !", Snackbar.LENGTH_INDEFINITE)
                .setTextColor(Color.WHITE)
                .setActionTextColor(Color.RED)
                .setBackgroundTint(Color.BLACK);
        View sbView = snackbar.getView();
        CoordinatorLayout.LayoutParams params=(CoordinatorLayout.LayoutParams)sbView.getLayoutParams();
        params.setMargins(8, 8, 8, 8);
        sbView.setLayoutParams(params);
        snackbar.setAction("Tentar novamente", new TentarNovamenteAtualizar());
        snackbar.show();
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
    }

    /**
     * Listener callback for a failed update; it shows the same overlay-hide and retry snackbar as
     * error().
     */
    @Override
        public void onErrorAtualizar() {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        Snackbar snackbar = Snackbar
                .make(findViewById(R.id.coordcontrole), "Erro ao atualizar !", Snackbar.LENGTH_INDEFINITE)
                .setTextColor(Color.WHITE)
                .setActionTextColor(Color.RED)
                .setBackgroundTint(Color.BLACK);
        View sbView = snackbar.getView();
        CoordinatorLayout.LayoutParams params=(CoordinatorLayout.LayoutParams)sbView.getLayoutParams();
        params.setMargins(8, 8, 8, 8);
        sbView.setLayoutParams(params);
        snackbar.setAction("Tentar novamente", new TentarNovamenteAtualizar());
        snackbar.show();
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
    }

    /**
     * Runs once per returned entry. Each "ok" entry clears the list, starts a new fetch and shows
     * "Contagem Finalizada!". Any other status calls error(). So two "ok" entries start two
     * fetches, and a mixed response shows both messages.
     */
    @Override
    public void onLoadedAtualizar(List<Cotacao_model> requisicao) {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        for (Cotacao_model ct : requisicao) {
            if (ct.getSTATUS().equals("ok")) {
                condicaoContagem = 1;
                listContagem.clear();
                textProgress.setText("Buscando contagem, aguarde !");
                buscarRequisicao();
                Snackbar snackbar = Snackbar
                        .make(findViewById(R.id.coordcontrole), "Contagem Finalizada!", Snackbar.LENGTH_SHORT)
                        .setTextColor(Color.WHITE)
                        .setActionTextColor(Color.RED)
                        .setBackgroundTint(Color.BLACK);
                View sbView = snackbar.getView();
                CoordinatorLayout.LayoutParams params=(CoordinatorLayout.LayoutParams)sbView.getLayoutParams();
                params.setMargins(8, 8, 8, 8);
                sbView.setLayoutParams(params);
                snackbar.show();
            } else {
                error();
            }
        }
    }


    /**
     * The snackbar depends on the pair of codes: for example request 1 with result 2 shows
     * "Requisição atualizada.", and request 3 shows "Checklist criado." for result 4 or "Checklist
     * programado." for result 3. Whatever the codes, the list is cleared and fetched again before
     * super is called. The only activity started here uses request code 1.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
                tentarNovamente = 1;
                if(resultCode == 2){
                    Snackbar snackbar = Snackbar
                            .make(findViewById(R.id.coordcontrole), "Requisição atualizada.", Snackbar.LENGTH_LONG)
                            .setTextColor(Color.WHITE)
                            .setActionTextColor(Color.BLACK)
                            .setBackgroundTint(ContextCompat.getColor(getBaseContext(), R.color.colorPrimary));
                    View sbView = snackbar.getView();
                    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) sbView.getLayoutParams();
                    params.setMargins(8, 8, 8, 8);
                    sbView.setLayoutParams(params);
                    snackbar.show();

                }
                break;
            case 2:
                tentarNovamente = 1;
                if(resultCode == 2){
                    Snackbar snackbar = Snackbar
                            .make(findViewById(R.id.coordcontrole), "Requisição atualizada.", Snackbar.LENGTH_LONG)
                            .setTextColor(Color.WHITE)
                            .setActionTextColor(Color.BLACK)
                            .setBackgroundTint(ContextCompat.getColor(getBaseContext(), R.color.colorPrimary));
                    View sbView = snackbar.getView();
                    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) sbView.getLayoutParams();
                    params.setMargins(8, 8, 8, 8);
                    sbView.setLayoutParams(params);
                    snackbar.show();

                }
                break;
            case 3:
                tentarNovamente = 1;
                if(resultCode == 4){
                    Snackbar snackbar = Snackbar
                            .make(findViewById(R.id.coordcontrole), "Checklist criado.", Snackbar.LENGTH_LONG)
                            .setTextColor(Color.WHITE)
                            .setActionTextColor(Color.BLACK)
                            .setBackgroundTint(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
                    View sbView = snackbar.getView();
                    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) sbView.getLayoutParams();
                    params.setMargins(8, 8, 8, 8);
                    sbView.setLayoutParams(params);
                    snackbar.show();
                }
                else if(resultCode == 3){
                    Snackbar snackbar = Snackbar
                            .make(findViewById(R.id.coordcontrole), "Checklist programado.", Snackbar.LENGTH_LONG)
                            .setTextColor(Color.WHITE)
                            .setActionTextColor(Color.RED)
                            .setBackgroundTint(Color.BLACK);
                    View sbView = snackbar.getView();
                    CoordinatorLayout.LayoutParams params=(CoordinatorLayout.LayoutParams)sbView.getLayoutParams();
                    params.setMargins(8, 8, 8, 8);
                    sbView.setLayoutParams(params);
                    snackbar.show();
                }

                break;

        }
        // Runs for every request and result code, including a plain back press on the child
        // screen, so the list always reflects the server after returning.
        listContagem.clear();
        condicaoContagem = 1;
        buscarRequisicao();
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * Inflates the filter menu and opens the search field already expanded, with this activity
     * receiving the text events.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_filtro_checklist, menu);
        MenuItem menuItem = menu.findItem(R.id.action_search);
        SearchView searchview = (SearchView) menuItem.getActionView();
        searchview.setQueryHint("Informe o checklist");
        searchview.setOnQueryTextListener(this);
        searchview.setIconified(false);
        return true;
    }
    /**
     * A single-day pick has no second date, so both strings are the same day. quantDias becomes
     * the value Mascaras.diasEntreDatas returns for the two parsed dates, minus one. A parsing
     * exception is printed and leaves quantDias as it was. With no first date, nothing happens.
     */
    @Override
    public void onDataSelected(Calendar firstDate, Calendar secondDate, int hour, int minute) {
        if (firstDate != null) {
            String data1 = null;
            String data2 = null;

            if (secondDate == null) {
                data1 = formataData.format(firstDate.getTime());
                data2 = formataData.format(firstDate.getTime());

            } else {
                data1 = formataData.format(firstDate.getTime());
                data2 = formataData.format(secondDate.getTime());
            }
            try {
                quantDias = String.valueOf(mascaras.diasEntreDatas(mascaras.converterDataStringParaDate2(data1), mascaras.converterDataStringParaDate2(data2)) - 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
            buscarRequisicao();
        }
    }
    /**
     * Home goes through onBackPressed so the caller gets result 1. The calendar item opens a range
     * picker starting today, with this activity as its callback.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.action_search:
                break;
            case R.id.calendario:
                new CalendarioDialog()
                        .setSingle(false)
                        .setStartDate(new Date())
                        .setFirstMonday(false)
                        .setCallback(this)
                        .show(getSupportFragmentManager(), "TAG_SLYCALENDAR");
                break;
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Submitting only shows a toast; the list is filtered as the text changes.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        Toast.makeText(this, "Query Inserted", Toast.LENGTH_SHORT).show();
        return true;
    }
    /**
     * Works on the full listContagem and not on the chip-filtered rows. Clearing the text
     * therefore shows every loaded row until a chip is tapped again. Returning false lets the
     * SearchView keep its default handling.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        if (adapterDespesas == null) {
            return false;
        }
        if (TextUtils.isEmpty(newText)) {
            adapterDespesas.setfiltroSituacao(listContagem);
        } else {
            List<Requisicao_model> filteredModelList = filter(listContagem, newText);
            adapterDespesas.setfiltroSituacao(filteredModelList);
        }
        return false;
    }
    /**
     * Case-insensitive substring match on the description, done by uppercasing both sides.
     * Example: the query "oleo" becomes "OLEO" and matches "Troca de oleo".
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
    /**
     * Keeps the rows whose getCodAtivo equals the given code, compared as ints.
     */
    private List<Requisicao_model> filtroTipo(List<Requisicao_model>lista, int tipo){
        int ativo = tipo;
        List<Requisicao_model>novaLista = new ArrayList<>();

        for(Requisicao_model req : lista){
            if(req.getCodAtivo()==ativo){
                novaLista.add(req);
            }
        }

        return novaLista;
    }

    @Override
    public void onCancelled() {

    }
    /**
     * Always returns result code 1 with an empty "mensagem" extra, so the calling screen can tell
     * that this screen was left with back.
     */
    @Override
    public void onBackPressed() {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("mensagem","");
        setResult(1,returnIntent);
        super.onBackPressed();
    }

}
