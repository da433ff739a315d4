/*
 * Lists expense requisitions for the logged-in employee, fetched from a web service, and lets the
 * user narrow them with branch chips, asset type chips, a description search and a date range.
 * buscarRequisicao sends an asynchronous Retrofit request with the selected branch, the employee's
 * matricula and the tipo extra. Its callback passes the rows to exibeDados, which stores them in
 * listContagem, keeps only situation "C" and builds the adapter; the adapter's click handler opens
 * the approval screen or shows the approval reason. The chip filters read listContagem, chain an
 * optional situation filter, a codAtivo type filter and a branch filter, and push the result to
 * the adapter with setfiltroSituacao. They do nothing until the first response has created the
 * adapter. Returning from another screen, an "ok" status from the AtualizarContagem update task,
 * or a date range choice triggers a new fetch; the first two clear listContagem first.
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

/**
 * Acts as the listener for the search box, the date range dialog and the AtualizarContagem update
 * task, so each of those reports back into this activity.
 */
public class ControleDespesa_requisicao_finalizado extends AppCompatActivity implements SearchView.OnQueryTextListener, CalendarioDialog.Callback, AtualizarContagem.Listener {


    List<HashMap<String, String>> cotacaoList = new ArrayList<>();
    RecycleAdapterControleDespesa adapterDespesas;
    /**
     * codfilial is the branch received in the intent. codfilialSelecionada starts equal to it and
     * is then overwritten by the branch chips, with "99" meaning every branch. tipo and codfunc
     * are sent unchanged with each fetch.
     */
    String codfilial, codfilialSelecionada, filiais, codfunc, tipo, json,ChamadaWS;
    RecyclerView rv_checklist;
    /**
     * Master list that every chip and search filter starts from. Each response replaces it,
     * exibeDados then narrows it to situation "C" items, and it is cleared before refetches.
     */
    List<Requisicao_model> listContagem = new ArrayList<>();
    ConstraintLayout progressBarHolder;
    TextView textProgress;
    Mascaras mascaras = new Mascaras();
    /**
     * exibeDados only builds the adapter while condicaoChecklist and condicaoContagem are both 1;
     * the refetch paths set condicaoContagem back to 1 before fetching.
     */
    int tentarNovamente = 1,condicaoContagem = 1,condicaoChecklist = 1;
    /**
     * Holds the requisition last clicked in the list. The field shares its name with the model
     * class, and inside this class the simple name in an expression resolves to this field.
     */
    Requisicao_model Requisicao_model = new Requisicao_model();
    Permissoes permissoes = new Permissoes();
    AlphaAnimation inAnimation;
    AlphaAnimation outAnimation;
    /**
     * Set from the click callback: the adapter position and the requisition number of the clicked
     * item.
     */
    int position,numReqSelect;
    /**
     * Day count derived from the date range dialog, kept as text; starts as "7".
     */
    String quantDias = "7";
    SimpleDateFormat formataData = new SimpleDateFormat("dd-MM-yyyy");
    /**
     * Situation filter used by filtrar(): 1 keeps every situation, 2 keeps "O" and 3 keeps "A".
     * Any other value makes filtrar() leave the adapter unchanged.
     */
    int filtroSelecionado = 1;
    Toolbar mToolbar;
    Chip chip_f1, chip_ftodos, chip_f2, chip_f3, chip_f4, chip_f5, chip_f6, chip_f7,chip_f8;
    Chip chip_equipamento,chip_obra,chip_uso,chip_veiculo,chip_tipo_todos;
    /**
     * Asset type filter matched against getCodAtivo(): "1" to "4" select one type and "5" disables
     * type filtering.
     */
    String tipo_requisicao = "5";
    Usuario_model usuarioLogado;
    SharedPreferences prefs;
    /**
     * Name of the private SharedPreferences file from which Permissoes reads the logged-in user.
     */
    public static final String NOME_PREFERENCE = "INFORMACOES_LOGIN_AUTOMATICO_ELVEZA";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_controle_despesa_requisicao_finalizado);

        // informacoes enviadas pela intente
        Bundle bundle = getIntent().getExtras();
        // The extras are required: codfilial seeds the selected branch and tipo is sent with every
        // fetch.
        codfilial = bundle.getString("codfilial");
        tipo = bundle.getString("tipo");


        cotacaoList = new ArrayList<HashMap<String, String>>();
        // progressBarHolder is the overlay shown while a request runs, and textProgress carries
        // its message.
        progressBarHolder = (ConstraintLayout) findViewById(R.id.progressBarHolder);
        textProgress = (TextView) findViewById(R.id.textView111);
        prefs = getSharedPreferences(NOME_PREFERENCE, MODE_PRIVATE);


        // Configurando a toolbar
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle("Finalizados");
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The first fetch uses the branch from the intent; later fetches use whichever branch chip
        // was picked last.
        codfilialSelecionada = codfilial;

        // A one-column grid, so rows are laid out as in a vertical list.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1);
        rv_checklist = (RecyclerView) findViewById(R.id.list_checklist);
        rv_checklist.setLayoutManager(gridLayoutManager);
        rv_checklist.setItemAnimator(new DefaultItemAnimator());
        rv_checklist.setBackgroundColor(5);


        //definindo chips

        chip_ftodos = (Chip) findViewById(R.id.escolhatodas);
        chip_f1 = (Chip) findViewById(R.id.escolha1);
        chip_f2 = (Chip) findViewById(R.id.escolha2);
        chip_f3 = (Chip) findViewById(R.id.escolha3);
        chip_f4 = (Chip) findViewById(R.id.escolha4);
        chip_f5 = (Chip) findViewById(R.id.escolha5);
        chip_f6 = (Chip) findViewById(R.id.escolha6);
        chip_f7 = (Chip) findViewById(R.id.escolha7);
        chip_f8 = (Chip) findViewById(R.id.escolha8);


        chip_equipamento = (Chip) findViewById(R.id.chip_equipamento);
        chip_obra = (Chip) findViewById(R.id.chip_obra);
        chip_uso = (Chip) findViewById(R.id.chip_uso);
        chip_veiculo = (Chip) findViewById(R.id.chip_veiculo);
        chip_tipo_todos = (Chip) findViewById(R.id.chip_tipo_todos);

        //obtendo permissões do usuario logado
        permissoes.permissoes(prefs);

        // Permissoes must have read prefs first. The logged user's matricula becomes codfunc, the
        // employee key of the server query.
        usuarioLogado = permissoes.retornoPermissoes();

        filiais = permissoes.retornaCodfilial();

        codfunc = permissoes.retornoPermissoes().getMatricula();


        // Chip listeners are wired before the first fetch. Clicks that arrive before the response
        // find adapterDespesas null and do nothing.
        intentChipFilial();
        buscarRequisicao();



        // The equipment, obra and veículo chips filter listContagem by type and branch directly
        // instead of through filtrar(), so filtroSelecionado is not applied on these clicks;
        // chip_uso goes through filtrar().
        chip_equipamento.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                tipo_requisicao = "1";
                chip_equipamento.setChecked(true);

                // The adapter exists only after the first successful response.
                if (adapterDespesas != null)
                    adapterDespesas.setfiltroSituacao(filtroFilial(filtroTipo(listContagem, 1),codfilialSelecionada));
            }
        });

        chip_obra.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                tipo_requisicao = "2";
                chip_obra.setChecked(true);

                if (adapterDespesas != null)
                    adapterDespesas.setfiltroSituacao(filtroFilial(filtroTipo(listContagem, 2),codfilialSelecionada));
            }
        });

        chip_veiculo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                tipo_requisicao = "3";
                chip_veiculo.setChecked(true);

                if (adapterDespesas != null)
                    adapterDespesas.setfiltroSituacao(filtroFilial(filtroTipo(listContagem, 3),codfilialSelecionada));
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

                // All types: only the branch filter is applied.
                if (adapterDespesas != null)
                    adapterDespesas.setfiltroSituacao(filtroFilial(listContagem,codfilialSelecionada));

            }
        });

    }



    /**
     * Retry action of the fetch error snackbars; it repeats buscarRequisicao with the current
     * branch, codfunc and tipo.
     */
    public class tentar implements View.OnClickListener {

        @Override
        public void onClick(View view) {

            buscarRequisicao();

        }
    }

    /**
     * Returns a new list with the items of listContagem whose situation equals the argument.
     * Example: with items in situations "C", null and "A", filtrar("R") returns just the null one.
     */
    private List<Requisicao_model> filtrar(String situacao) {
        List<Requisicao_model> filtrado = new ArrayList<>();

        for (Requisicao_model item : listContagem) {
            String situacaoItem = item.getSituacao();

            // situacao nula e tratada como "R"
            if (item.getSituacao() == null)
                situacaoItem = "R";

            if (situacaoItem.equals(situacao)) {
                filtrado.add(item);
            }
        }

        return filtrado;
    }

    /**
     * Wires the nine branch chips: escolha1 to escolha8 select branches "1" to "8", and
     * escolhatodas selects "99", meaning all branches. Each then re-applies filtrar() on the data
     * already loaded, with no new request.
     */
    public void intentChipFilial() {

        chip_f1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                codfilialSelecionada = "1";

                filtrar();
            }
        });

        chip_f2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                codfilialSelecionada = "2";

                filtrar();
            }
        });

        chip_f3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                codfilialSelecionada = "3";

                filtrar();
            }
        });

        chip_f4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                codfilialSelecionada = "4";

                filtrar();
            }
        });

        chip_f5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                codfilialSelecionada = "5";

                filtrar();
            }
        });

        chip_f6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                codfilialSelecionada = "6";

                filtrar();
            }
        });
        chip_f7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                codfilialSelecionada = "7";

                filtrar();
            }
        });
        chip_f8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                codfilialSelecionada = "8";

                filtrar();
            }
        });
        chip_ftodos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                codfilialSelecionada = "99";

                filtrar();
            }
        });
    }

    /**
     * Rebuilds the visible list from listContagem in three steps: an optional situation filter
     * chosen by filtroSelecionado, a type filter unless tipo_requisicao is "5", then the branch
     * filter. Example: filtroSelecionado 1, tipo_requisicao "3" and branch "2" show items with
     * codAtivo 3 and codFilial "2".
     */
    public void filtrar() {
        if (adapterDespesas == null)
            return;
        switch (filtroSelecionado) {
            case 1:

                // Integer.valueOf only runs when tipo_requisicao is not "5"; the chips set it only
                // to "1" through "5", so the parse gets a digit.
                if(tipo_requisicao.equals("5")){
                    adapterDespesas.setfiltroSituacao(filtroFilial(listContagem,codfilialSelecionada));
                }else
                adapterDespesas.setfiltroSituacao(filtroFilial(filtroTipo(listContagem, Integer.valueOf(tipo_requisicao)),codfilialSelecionada));

                break;



            case 2:

                if(tipo_requisicao.equals("5")){
                    adapterDespesas.setfiltroSituacao(filtroFilial(filtrar("O"),codfilialSelecionada));
                }else
                adapterDespesas.setfiltroSituacao(filtroFilial(filtroTipo(filtrar("O"), Integer.valueOf(tipo_requisicao)),codfilialSelecionada));
                break;

            case 3:

                if(tipo_requisicao.equals("5")){
                    adapterDespesas.setfiltroSituacao(filtroFilial(filtrar("A"),codfilialSelecionada));
                }else
                adapterDespesas.setfiltroSituacao(filtroFilial(filtroTipo(filtrar("A"), Integer.valueOf(tipo_requisicao)),codfilialSelecionada));
                break;
        }
    }

    /**
     * Shows the progress overlay, then requests the requisitions asynchronously. The result or
     * error arrives later in the callback, so listContagem is not yet refreshed when this method
     * returns.
     */
    public void buscarRequisicao() {

        textProgress.setText("Buscando dados, aguarde !");
        inAnimation = new AlphaAnimation(0f, 1f);
        inAnimation.setDuration(200);
        progressBarHolder.setAnimation(inAnimation);
        progressBarHolder.setVisibility(View.VISIBLE);

        // chama o serviço
        OkHttpClient httpClient = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();

        Retrofit retrofit = new Retrofit
                .Builder()
                .baseUrl("http://servidor.example:8246/WebService/webresources/generic/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClient)
                .build();

        //faz referência a API
        final ApiService caller = retrofit.create(ApiService.class);

        // The query uses codfilialSelecionada, so after a branch chip click any retry or refetch
        // asks the server for that branch code, "99" included.
        final Call<Requisicao_model> call = caller.obterRequisicaoDespesas(codfilialSelecionada,codfunc,tipo);

        // On Android, Retrofit delivers enqueue callbacks on the main thread, which is why they
        // can update views directly.
        call.enqueue(new Callback<Requisicao_model>() {
            @Override
            public void onResponse(Call<Requisicao_model> call, Response<Requisicao_model> response) {
                // Only 2xx responses reach exibeDados; the overlay is hidden on every path.
                if (response.isSuccessful()) {

                    progressBarHolder.setAnimation(outAnimation);
                    progressBarHolder.setVisibility(View.GONE);

                    // The body is a Requisicao_model wrapper whose getRequisicao() holds the rows.
                    Requisicao_model requisicao_model = response.body();
                    List<Requisicao_model> listaRequisicao = requisicao_model.getRequisicao();

                    exibeDados(listaRequisicao);

                } else {
                    progressBarHolder.setAnimation(outAnimation);
                    progressBarHolder.setVisibility(View.GONE);

                    // Indefinite snackbar with the HTTP code and message; it stays until the user
                    // taps the retry action or it is dismissed.
                    Snackbar snackbar = Snackbar
                            .make(findViewById(R.id.coordcontrole), "Erro ao obter dados. Erro: " + response.code() + " " + response.message(), Snackbar.LENGTH_INDEFINITE)
                            .setTextColor(Color.WHITE)
                            .setActionTextColor(Color.BLACK)
                            .setBackgroundTint(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
                    // The cast needs the snackbar's parent to be a CoordinatorLayout, the
                    // coordcontrole view; the 8 pixel margins lift it off the screen edges.
                    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                    params.setMargins(8, 8, 8, 8);
                    snackbar.getView().setLayoutParams(params);
                    snackbar.setAction("Tentar novamente", new tentar());
                    snackbar.show();
                }
            }

            // Network errors and timeouts end here, with the exception message and the same retry
            // action.
            @Override
            public void onFailure(Call<Requisicao_model> call, Throwable t) {
                progressBarHolder.setAnimation(outAnimation);
                progressBarHolder.setVisibility(View.GONE);


                Snackbar snackbar = Snackbar
                        .make(findViewById(R.id.coordcontrole), "Erro ao obter dados. Erro: " + t.getMessage(), Snackbar.LENGTH_INDEFINITE)
                        .setTextColor(Color.WHITE)
                        .setActionTextColor(Color.BLACK)
                        .setBackgroundTint(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                params.setMargins(8, 8, 8, 8);
                snackbar.getView().setLayoutParams(params);
                snackbar.setAction("Tentar novamente", new tentar());
                snackbar.show();
            }
        });


    }

    /**
     * Keeps items whose getCodAtivo() equals tipo, in input order, in a new list.
     */
    private List<Requisicao_model> filtroTipo(List<Requisicao_model> lista, int tipo) {
        List<Requisicao_model> filtrado = new ArrayList<>();

        for (Requisicao_model item : lista) {

            if (item.getCodAtivo() == tipo) {
                filtrado.add(item);
            }
        }

        return filtrado;
    }

    /**
     * With "99" the input list itself is returned, not a copy, so the adapter may receive
     * listContagem as is. Any other code returns a new list of the items whose getCodFilial()
     * equals it.
     */
    private List<Requisicao_model> filtroFilial(List<Requisicao_model> lista, String filial) {

        List<Requisicao_model> filtrado = new ArrayList<>();
        // "99" representa todas as filiais
        if (!filial.equals("99")) {
            for (Requisicao_model item : lista) {
                if (item.getCodFilial().equals(filial)) {
                    filtrado.add(item);
                }
            }
            lista = filtrado;
        }

        return lista;

    }


    /**
     * Shows the help dialog, whose close button only dismisses it; the soft keyboard is requested
     * visible when the window appears.
     */
    private void exibeDialogAjuda() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_checklist_dica);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        //evento dos botões
        Button b_fechar = (Button) dialog.findViewById(R.id.b_fechar);

        b_fechar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();

    }

    /**
     * Opens the context menu for v once. Registering, opening and unregistering in sequence means
     * the view does not keep showing this activity's context menu on long press afterwards.
     */
    public void onButtonClickEvent(View v) {
        registerForContextMenu(v);
        openContextMenu(v);
        unregisterForContextMenu(v);
    }

    /**
     * Logs when the list has no adapter yet.
     */
    public void dispatchLayout() {
        if (adapterDespesas == null) {
            Log.e("RecyclerView", "No adapter attached; skipping layout");
        } else if (adapterDespesas == null) {
            Log.e("RecyclerView", "No layout manager attached; skipping layout");
        }
    }

    /**
     * Receives each successful response: stores it as listContagem and hides the overlay. When
     * both condition flags are 1, it creates a fresh adapter with the click handler and shows only
     * situation "C" items.
     */
    public void exibeDados(List<Requisicao_model> requisicoes) {
        List<Requisicao_model> finais = new ArrayList<>();

        listContagem = requisicoes;

        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);


        if (condicaoChecklist == 1 && condicaoContagem == 1) {

            // Click callback: it records the clicked position, number and item first, then acts
            // only when acao is -1.
            adapterDespesas = new RecycleAdapterControleDespesa(this, this, requisicoes, (view, pos, requisicao, codReq, acao) -> {

                position = pos;
                numReqSelect = requisicao.getNumReq();
                Requisicao_model = requisicao;

                if (acao == -1) {
                    // The situation decides the action: "C" opens the approval screen for this
                    // requisition, "A" and "AR" show the stored approval reason, and any other
                    // situation does nothing.
                    if (requisicao.getSituacao().equals("C")) {

                        Intent intent = new Intent(this, ControleDespesa_requisicao_aprovacao.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("codfilial", codfilialSelecionada);
                        bundle.putString("codreq", codReq);
                        // The approval screen gets the asset type of the clicked item as text; for
                        // example, codAtivo 3 becomes "3".
                        bundle.putString("tipo", String.valueOf(Requisicao_model.getCodAtivo()));

                        intent.putExtras(bundle);

                        // Request code 1 routes the return to onActivityResult, which shows
                        // "Requisição atualizada." for result code 2.
                        startActivityForResult(intent, 1);
                    } else if (requisicao.getSituacao().equals("A"))
                        mensagem("Requisição já aprovada, aguardando execução. Motivo: "+requisicao.getMotivoAprovacao());
                    else if (requisicao.getSituacao().equals("AR"))
                        mensagem("Requisição rejeitada. Motivo: "+requisicao.getMotivoAprovacao());

                }

            });

            // From here listContagem holds only situation "C" items, so later chip, search and
            // situation filters all work within that subset; filtrar("O") or filtrar("A") on it
            // yields an empty list.
            listContagem = filtrar("C");
            rv_checklist.setAdapter(adapterDespesas);
            dispatchLayout();
            // The adapter was built with the full response, and is now told to show a separate
            // "C"-only list produced by a second filtrar call.
            adapterDespesas.setfiltroSituacao(filtrar("C"));

        }
    }

    /**
     * Short snackbar for information messages, in the primary colour with the same 8 pixel margins
     * as the error snackbars.
     */
    public void mensagem(String texto){
        Snackbar snackbar = Snackbar
                .make(findViewById(R.id.coordcontrole), texto, Snackbar.LENGTH_SHORT)
                .setTextColor(Color.WHITE)
                .setActionTextColor(Color.WHITE)
                .setBackgroundTint(getBaseContext().getResources().getColor(R.color.colorPrimary));

        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
        params.setMargins(8, 8, 8, 8);
        snackbar.getView().setLayoutParams(params);

        snackbar.show();

    }

    /**
     * Shows the overlay and sends jsoni through an AtualizarContagem task that reports back to
     * onLoadedAtualizar, onErrorAtualizar or onCancelled. The catch only covers exceptions thrown
     * while starting the task, not failures reported later.
     */
    private void chamarAsyncTask(String jsoni) {
        try {
            textProgress.setText("Atualizando no servidor, aguarde !");
            inAnimation = new AlphaAnimation(0f, 1f);
            inAnimation.setDuration(200);
            progressBarHolder.setAnimation(inAnimation);
            progressBarHolder.setVisibility(View.VISIBLE);

            new AtualizarContagem(ControleDespesa_requisicao_finalizado.this).execute(jsoni);

        } catch (Exception e) {
            Snackbar snackbar = Snackbar
                    .make(findViewById(R.id.coordcontrole), "Sem conexão com o servidor, tente novamente !", Snackbar.LENGTH_LONG)
                    .setTextColor(Color.WHITE)
                    .setActionTextColor(Color.RED)
                    .setBackgroundTint(Color.BLACK);

            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
            params.setMargins(8, 8, 8, 8);
            snackbar.getView().setLayoutParams(params);

            snackbar.show();
        }
    }

    /**
     * Handles each status returned by the update task. "ok" clears listContagem, resets
     * condicaoContagem, refetches and shows a confirmation; any other status shows the retry
     * snackbar. With two "ok" entries the fetch and the snackbar run twice, and an empty list only
     * hides the overlay.
     */
    @Override
    public void onLoadedAtualizar(List<Cotacao_model> cotacoes) {

        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);

        for (Cotacao_model cotacao : cotacoes) {

            String status = cotacao.getSTATUS();
            if (status.equals("ok")) {

                condicaoContagem = 1;
                // Clearing before the refetch makes the chip filters show nothing, rather than old
                // rows, while the new response is pending.
                listContagem.clear();


                textProgress.setText("Buscando contagem, aguarde !");
                buscarRequisicao();

                Snackbar snackbar = Snackbar
                        .make(findViewById(R.id.coordcontrole), "Contagem Finalizada!", Snackbar.LENGTH_SHORT)
                        .setTextColor(Color.WHITE)
                        .setActionTextColor(Color.RED)
                        .setBackgroundTint(Color.BLACK);

                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                params.setMargins(8, 8, 8, 8);
                snackbar.getView().setLayoutParams(params);

                snackbar.show();
            } else
                error();
        }
    }

    /**
     * Error snackbar for failed updates; its retry action resends json through chamarAsyncTask.
     */
    public void error() {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);

        Snackbar snackbar = Snackbar
                .make(findViewById(R.id.coordcontrole), "Erro ao atualizar !", Snackbar.LENGTH_INDEFINITE)
                .setTextColor(Color.WHITE)
                .setActionTextColor(Color.RED)
                .setBackgroundTint(Color.BLACK);

        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
        params.setMargins(8, 8, 8, 8);
        snackbar.getView().setLayoutParams(params);
        snackbar.setAction("Tentar novamente", new TentarNovamenteAtualizar());
        snackbar.show();

        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
    }

    /**
     * Called by AtualizarContagem when the update fails; shows the same retry snackbar as error().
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

        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
        params.setMargins(8, 8, 8, 8);
        snackbar.getView().setLayoutParams(params);
        snackbar.setAction("Tentar novamente", new TentarNovamenteAtualizar());
        snackbar.show();

        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
    }

    @Override
    public void onCancelled() {

    }


    /**
     * Retry action for update errors; it resends whatever json holds.
     */
    public  class TentarNovamenteAtualizar implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            chamarAsyncTask(json);
        }
    }


    /**
     * Request codes 1 and 2 show the update message, and 3 shows the checklist messages for result
     * codes 4 and 3; any other request code shows nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {

            case 1:
            case 2:
                tentarNovamente = 1;

                // Only result code 2 shows the update message; other results still reach the
                // reload below.
                if (resultCode == 2) {
                    Snackbar snackbar = Snackbar
                            .make(findViewById(R.id.coordcontrole), "Requisição atualizada.", Snackbar.LENGTH_LONG)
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

                if (resultCode == 4) {
                    Snackbar snackbar = Snackbar
                            .make(findViewById(R.id.coordcontrole), "Checklist criado.", Snackbar.LENGTH_LONG)
                            .setTextColor(Color.WHITE)
                            .setActionTextColor(Color.BLACK)
                            .setBackgroundTint(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));

                    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                    params.setMargins(8, 8, 8, 8);
                    snackbar.getView().setLayoutParams(params);
                    snackbar.show();
                } else if (resultCode == 3) {
                    Snackbar snackbar = Snackbar
                            .make(findViewById(R.id.coordcontrole), "Checklist programado.", Snackbar.LENGTH_LONG)
                            .setTextColor(Color.WHITE)
                            .setActionTextColor(Color.RED)
                            .setBackgroundTint(Color.BLACK);

                    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                    params.setMargins(8, 8, 8, 8);
                    snackbar.getView().setLayoutParams(params);
                    snackbar.show();
                }

                break;

            default:
                break;
        }

        // Runs for every request code and result, including a back press on the approval screen,
        // so any return reloads the list from the server.
        listContagem.clear();
        condicaoContagem = 1;
        buscarRequisicao();

        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * setIconified(false) opens the search field already expanded, and this activity receives its
     * text changes.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_filtro_checklist, menu);

        MenuItem search = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) search.getActionView();
        searchView.setQueryHint("Informe o checklist");
        searchView.setOnQueryTextListener(this);
        searchView.setIconified(false);

        return true;
    }

    /**
     * Called by CalendarioDialog. A null first date ignores the selection, a single date becomes a
     * one-day range, and the range is converted to a day count before refetching.
     */
    @Override
    public void onDataSelected(Calendar firstCalendar, Calendar secondCalendar,int hour, int minute) {

        if (firstCalendar != null) {
            String dataInicial,dataFinal;

            if(secondCalendar == null){
                dataInicial =  formataData.format(firstCalendar.getTime());
                dataFinal =  formataData.format(firstCalendar.getTime());
            }else{
                dataInicial =  formataData.format(firstCalendar.getTime());
                dataFinal =  formataData.format(secondCalendar.getTime());
            }

            try {
                // Both dates go through the dd-MM-yyyy text form and back to Date before
                // diasEntreDatas, and the result minus one is stored. If parsing fails, quantDias
                // keeps its previous value and the fetch still runs.
                quantDias = String.valueOf(mascaras.diasEntreDatas(mascaras.converterDataStringParaDate2(dataInicial), mascaras.converterDataStringParaDate2(dataFinal))-1);
            } catch (Exception e) {
                e.printStackTrace();
            }

            buscarRequisicao();
        }
    }

    /**
     * home finishes through onBackPressed so the result is set; the search item is handled by its
     * SearchView; calendario opens a range dialog starting today. Every item also goes on to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int selectedId = item.getItemId();
        if (selectedId == android.R.id.home) {
            onBackPressed();

        } else if (selectedId == R.id.action_search) {

        } else if (selectedId == R.id.calendario) {
            // setSingle(false) allows choosing a range, which onDataSelected receives as two
            // calendars.
            new CalendarioDialog()
                    .setSingle(false)
                    .setStartDate(new Date())
                    .setFirstMonday(false)
                    .setCallback(this)
                    .show(getSupportFragmentManager(), "TAG_SLYCALENDAR");
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returning true marks the submit as handled; the list itself is filtered on each text change.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        Toast.makeText(this, "Query Inserted", Toast.LENGTH_SHORT).show();
        return true;
    }

    /**
     * Filters on every keystroke. An empty query shows listContagem without the chip filters, and
     * returning false leaves the SearchView's default handling in place.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        if (adapterDespesas == null)
            return false;
        if (TextUtils.isEmpty(newText)) {
            adapterDespesas.setfiltroSituacao(listContagem);
        } else {
            List<Requisicao_model> filteredModelList = filter(listContagem, newText);
            adapterDespesas.setfiltroSituacao(filteredModelList);
        }
        return false;
    }

    /**
     * Case-insensitive substring match on getDescricao(), with both sides upper-cased in the
     * default locale. Example: query "bomba" becomes "BOMBA" and matches "Troca de bomba".
     */
    private List<Requisicao_model> filter(List<Requisicao_model> models, String query) {
        query = query.toUpperCase();

        final List<Requisicao_model> filtroModelList = new ArrayList<>();
        for (Requisicao_model model : models) {
            final String text = model.getDescricao().toUpperCase();
            if (text.contains(query)) {
                filtroModelList.add(model);
            }
        }
        return filtroModelList;
    }

    /**
     * Sets result code 1 with an empty "mensagem" extra before super finishes the activity, so the
     * caller always gets that result on back.
     */
    @Override
    public void onBackPressed() {

        Intent intent=new Intent();
        intent.putExtra("mensagem","");
        setResult(1,intent);
        super.onBackPressed();
    }

    public void EnviarDadosLiberarResp(String resposta){

    }
}
