/*
 * Loads a list of expense reasons from a web service, shows them in a RecyclerView, and lets the
 * user create, edit or switch the status of a reason. onCreate sets up the screen and calls
 * buscarMotivos, whose reply feeds exibirDados. The adapter callback built there either opens the
 * ExibeDialogNovo form (action 1) or flips the status and saves at once (action 2). salvarMotivo
 * takes no parameters; it reads desc, codMotivo, tipoSelecionado, situacao and novo from fields,
 * so every caller must set them first. Its reply goes to onLoadedIncluir, which reloads the list
 * on success, and failed calls offer a retry action.
 */
package elveza.com.mobrosalina.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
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
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import elveza.com.mobrosalina.Adapter.RecycleAdapterControleDespesa_setor;
import elveza.com.mobrosalina.Control.ApiService;
import elveza.com.mobrosalina.Model.Equipamento_model;
import elveza.com.mobrosalina.Model.Usuario_model;
import elveza.com.mobrosalina.R;
import elveza.com.mobrosalina.util.Permissoes;

/**
 * Activity that owns the reason list and the create/edit dialog; most state travels between
 * callbacks through the fields below rather than through parameters.
 */
public class ControleDespesa_motivo extends AppCompatActivity {
    /**
     * codMotivo is the code of the last reason tapped in the list; it stays null until a row is
     * tapped, and salvarMotivo turns null into "0".
     */
    String ChamadaWS, cod, codMotivo;
    RecyclerView rv_checklist;
    Usuario_model usuarioModel;
    List<Equipamento_model> listEquipamento = new ArrayList<>();
    /**
     * Rebuilt on every fetch by exibirDados, so it always reflects the latest server list.
     */
    private RecycleAdapterControleDespesa_setor adapterSetor;
    /**
     * desc is the description salvarMotivo sends; a row tap or the dialog's save checks fill it.
     */
    String desc = "", log;
    /**
     * Holds the most recently built dialog, which onLoadedIncluir dismisses on success and uses to
     * host error snackbars while it is showing.
     */
    Dialog dialog;
    SharedPreferences prefs;
    /**
     * Name of the shared preferences file read in onCreate to rebuild the user's permissions.
     */
    public static final String NOME_PREFERENCE = "INFORMACOES_LOGIN_AUTOMATICO_ELVEZA";
    /**
     * Status sent with the record: the dialog sets "S", an edit then restores the row's own
     * status, and action 2 flips between "S" and "N".
     */
    String situacao = "1";
    String filiais;
    AlphaAnimation inAnimation, outAnimation;
    private Toolbar mToolbar;
    ConstraintLayout progressBarHolder;
    TextView textProgress;
    FloatingActionButton fab;
    /**
     * novo is 1 when the floating button opened the dialog for a new record and 0 for edits; it
     * selects the endpoint and the progress and success texts.
     */
    int novo = 0;
    Double codfilial;
    /**
     * tipoSelecionado "0" means no type chosen, and both dialog save paths refuse to save while it
     * is "0"; the chips set "1" to "4".
     */
    String tipoSelecionado = "0";


    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);

        setContentView(R.layout.activity_controle_despesa_setor);

        // The launching intent must carry a numeric string under "codfilial"; a missing extra or
        // non-numeric text makes these lines throw and onCreate fails.
        cod = getIntent().getExtras().getString("codfilial");
        codfilial = Double.valueOf(cod.toString());

        progressBarHolder = (ConstraintLayout) findViewById(R.id.progressBarHolder);
        textProgress = findViewById(R.id.textView111);

        mToolbar = findViewById(R.id.toolbar);
        mToolbar.setTitle("Motivo");
        setSupportActionBar(mToolbar);

        // setSupportActionBar has just installed the toolbar, so the action bar is present here;
        // the up arrow is handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        prefs = getSharedPreferences(NOME_PREFERENCE, Context.MODE_PRIVATE);

        // A grid with one span lays the rows out as a single column.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 1);
        rv_checklist = findViewById(R.id.list_checklist);
        rv_checklist.setLayoutManager(layoutManager);
        rv_checklist.setItemAnimator(new DefaultItemAnimator());
        rv_checklist.setBackgroundColor(5);

        // Rebuilds the logged-in user's permissions from the saved preferences and reads back the
        // user model and the codfilial list.
        Permissoes permissoes = new Permissoes();
        permissoes.permissoes(prefs);
        usuarioModel = permissoes.retornoPermissoes();

        filiais = permissoes.retornaCodfilial();

        ImageButton btnAjuda = findViewById(R.id.bt_ajuda);

        // The first fetch starts before the floating button is wired; its reply arrives later
        // through the callback, so the order does not matter.
        buscarMotivos();
        fab = findViewById(R.id.fab9);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty description and type "0" leave all four chips visible and unchecked, so
                // the user must pick a type before saving.
                novo = 1;
                ExibeDialogNovo("", "0");

            }
        });
    }

    @SuppressLint("ResourceAsColor")
    public void buscarMotivos() {
        textProgress.setText("Buscando motivos, aguarde !");
        inAnimation = new AlphaAnimation(0f, 1f);
        inAnimation.setDuration(200);
        progressBarHolder.setAnimation(inAnimation);
        progressBarHolder.setVisibility(View.VISIBLE);

        // A new client with 60-second connect, read and write limits is built on every call; a
        // timeout ends in onFailure.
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

        ApiService apiService = retrofit.create(ApiService.class);
        Call<Equipamento_model> chamada = apiService.obterMotivo();

        chamada.enqueue(new Callback<Equipamento_model>() {
            @Override
            public void onResponse(Call<Equipamento_model> call, Response<Equipamento_model> response) {

                // On an HTTP 2xx reply, the overlay is hidden and the list inside the body is
                // handed to exibirDados.
                if (response.isSuccessful()) {

                    progressBarHolder.setAnimation(outAnimation);
                    progressBarHolder.setVisibility(View.GONE);
                    Equipamento_model equipamentoModel = response.body();

                    exibirDados(equipamentoModel.getEquipamento());
                } else {
                    progressBarHolder.setAnimation(outAnimation);
                    progressBarHolder.setVisibility(View.GONE);

                    // An indefinite snackbar stays until the user acts on it; its action (tentar)
                    // calls buscarMotivos again.
                    Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcontrole),
                            "Erro ao obter dados. Erro: " + response.code() + " " + response.message(), Snackbar.LENGTH_INDEFINITE)
                            .setTextColor(Color.WHITE)
                            .setActionTextColor(Color.BLACK)
                            .setBackgroundTint(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
                    // The cast relies on the snackbar sitting in a CoordinatorLayout
                    // (coordcontrole); the 8-pixel margins inset it from the screen edges.
                    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                    params.setMargins(8, 8, 8, 8);
                    snackbar.getView().setLayoutParams(params);
                    snackbar.setAction("Tentar novamente", new tentar());
                    snackbar.show();
                }
            }

            @SuppressLint("ResourceAsColor")
            @Override
            public void onFailure(Call<Equipamento_model> call, Throwable t) {
                // Reached on network errors or timeouts, with no HTTP reply; it shows the same
                // retry snackbar with the exception message.
                progressBarHolder.setAnimation(outAnimation);
                progressBarHolder.setVisibility(View.GONE);

                Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcontrole),
                        "Erro ao obter dados. Erro: " + t.getMessage(), Snackbar.LENGTH_INDEFINITE)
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
     * Replaces the stored list and binds a new adapter. The row callback copies the tapped model
     * into the fields that salvarMotivo later reads.
     */
    public void exibirDados(List<Equipamento_model> lista) {
        final List<Equipamento_model> novaLista = new ArrayList<>();

        this.listEquipamento = lista;
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        adapterSetor = new RecycleAdapterControleDespesa_setor(this, getApplicationContext(), lista, ((view, position, model, codigo, acao) -> {
            // Both actions need the row's code and description, so they are stored before
            // branching; salvarMotivo then sends this code, which makes the server update this
            // row.
            codMotivo = String.valueOf(model.getCodsetor());
            desc = model.getDescricao();
            condicao = acao;
            // Edit: the dialog opens prefilled with the row's type from getCodAtivo. The dialog
            // sets situacao to "S" while being built, and the next line overwrites it afterwards.
            // So a row whose situacao is "N" is saved with "N" unless action 2 is used.
            if (acao == 1) {
                novo = 0;
                ExibeDialogNovo(desc, String.valueOf(model.getCodAtivo()));
                situacao = model.getSituacao();
            } else if (acao == 2) {
                novo = 0;
                tipoSelecionado = String.valueOf(model.getCodAtivo());
                if (model.getSituacao().equals("S")) {
                    situacao = "N";
                } else {
                    situacao = "S";
                }
                salvarMotivo();
            }
        }));

        rv_checklist.setAdapter(adapterSetor);

        RecyclerView.OnScrollListener listener = new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Scrolling down (dy > 0) hides the floating button and scrolling up shows it
                // again; the visibility checks avoid redundant calls.
                if (dy > 0 && fab.getVisibility() == View.VISIBLE) {
                    fab.setVisibility(View.GONE);
                } else if (dy < 0 && fab.getVisibility() != View.VISIBLE) {
                    fab.setVisibility(View.VISIBLE);
                }
            }
        };
        // exibirDados runs after every fetch, so old listeners are removed first; otherwise one
        // more listener would be added with each reload.
        rv_checklist.clearOnScrollListeners();
        rv_checklist.addOnScrollListener(listener);

    }

    /**
     * Registers v only for this call and opens its context menu, then unregisters it so a later
     * long press on v opens nothing.
     */
    public void onButtonClickEvent(View v) {
        registerForContextMenu(v);
        openContextMenu(v);
        unregisterForContextMenu(v);
    }

    /**
     * Holds the last action code received from the row callback.
     */
    int condicao;

    @SuppressLint("ResourceAsColor")
    private void ExibeDialogNovo(String descricao, String tipo) {
        tipoSelecionado = tipo;

        dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_despesa_motivo_novo);
        // Asks for the soft keyboard to be shown when the dialog opens, together with the focus
        // request on the description.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        ImageButton btnfechar = (ImageButton) dialog.findViewById(R.id.b_fechar);
        Button btnsalvar = dialog.findViewById(R.id.b_salvar);
        EditText txtdescricao = dialog.findViewById(R.id.t_descricao);
        txtdescricao.setText(descricao);
        txtdescricao.requestFocus();

        Chip chip_equipamento = dialog.findViewById(R.id.chip_equipamento);
        Chip chip_obra = dialog.findViewById(R.id.chip_obra);
        Chip chip_veiculo = dialog.findViewById(R.id.chip_veiculo);
        Chip chip_uso = dialog.findViewById(R.id.chip_uso);

        // when editing, only the chip of the current type is shown
        switch (tipoSelecionado) {
            case "1":
                chip_equipamento.setChecked(true);
                chip_obra.setVisibility(View.GONE);
                chip_veiculo.setVisibility(View.GONE);
                chip_uso.setVisibility(View.GONE);
                break;

            case "2":
                chip_obra.setChecked(true);
                chip_equipamento.setVisibility(View.GONE);
                chip_veiculo.setVisibility(View.GONE);
                chip_uso.setVisibility(View.GONE);
                break;

            case "3":
                chip_veiculo.setChecked(true);
                chip_equipamento.setVisibility(View.GONE);
                chip_obra.setVisibility(View.GONE);
                chip_uso.setVisibility(View.GONE);
                break;

            case "4":
                chip_uso.setChecked(true);
                chip_equipamento.setVisibility(View.GONE);
                chip_obra.setVisibility(View.GONE);
                chip_veiculo.setVisibility(View.GONE);
                break;

            // Type "0" (a new record) or any other value leaves all four chips visible and
            // unchecked.
            default:
                break;

        }

        // Each chip re-checks itself on click so a second tap cannot leave it unchecked, and
        // records its type code: "1" for chip_equipamento, "2" for chip_obra, "3" for chip_veiculo
        // and "4" for chip_uso.
        chip_equipamento.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chip_equipamento.setChecked(true);
                tipoSelecionado = "1";
            }
        });

        chip_obra.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chip_obra.setChecked(true);
                tipoSelecionado = "2";
            }
        });

        chip_veiculo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chip_veiculo.setChecked(true);
                tipoSelecionado = "3";
            }
        });

        chip_uso.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chip_uso.setChecked(true);
                tipoSelecionado = "4";
            }
        });


        // New records are saved as "S"; on the edit path the row callback replaces this value
        // after the method returns.
        this.situacao = "S";
        // The keyboard's Done action runs the same checks as the save button: an empty description
        // first, then type "0", and otherwise a save. Returning true consumes Done so the IME does
        // not act on it again.
        txtdescricao.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    desc = txtdescricao.getText().toString();
                    if (desc.equals("")) {
                        Snackbar snackbar = Snackbar.make(dialog.findViewById(R.id.coordcontroleg),
                                "É necessário informar o motivo para continuar.", Snackbar.LENGTH_LONG)
                                .setTextColor(Color.WHITE)
                                .setActionTextColor(Color.RED)
                                .setBackgroundTint(Color.BLACK);

                        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                        params.setMargins(8, 8, 8, 72);
                        snackbar.getView().setLayoutParams(params);
                        snackbar.show();
                    } else if (tipoSelecionado.equals("0")) {
                        Snackbar snackbar = Snackbar.make(dialog.findViewById(R.id.coordcontroleg),
                                "É necessário informar selecionar o tipo de requisição para continuar.", Snackbar.LENGTH_LONG)
                                .setTextColor(Color.WHITE)
                                .setActionTextColor(Color.RED)
                                .setBackgroundTint(Color.BLACK);

                        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                        params.setMargins(8, 8, 8, 72);
                        snackbar.getView().setLayoutParams(params);
                        snackbar.show();
                    } else {
                        // The dialog stays open during the request; only onLoadedIncluir closes
                        // it, once the server answers "ok".
                        salvarMotivo();
                        hideSoftKeyboard(ControleDespesa_motivo.this, v);
                    }
                    return true;
                }

                return false;
            }
        });

        // Same validation as the Done action. The text is read again on each click, so edits made
        // after a failed attempt are sent.
        btnsalvar.setOnClickListener(v -> {
            desc = txtdescricao.getText().toString();
            if (desc.equals("")) {
                Snackbar snackbar = Snackbar.make(dialog.findViewById(R.id.coordcontroleg),
                        "É necessário informar o nome do setor para continuar.", Snackbar.LENGTH_LONG)
                        .setTextColor(Color.WHITE)
                        .setActionTextColor(Color.RED)
                        .setBackgroundTint(Color.BLACK);

                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                params.setMargins(8, 8, 8, 72);
                snackbar.getView().setLayoutParams(params);
                snackbar.show();
            } else if (tipoSelecionado.equals("0")) {
                Snackbar snackbar = Snackbar.make(dialog.findViewById(R.id.coordcontroleg),
                        "É necessário informar selecionar o tipo de requisição para continuar.", Snackbar.LENGTH_LONG)
                        .setTextColor(Color.WHITE)
                        .setActionTextColor(Color.RED)
                        .setBackgroundTint(Color.BLACK);

                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                params.setMargins(8, 8, 8, 72);
                snackbar.getView().setLayoutParams(params);
                snackbar.show();
            } else {
                salvarMotivo();
                hideSoftKeyboard(ControleDespesa_motivo.this, v);
            }
        });

        // Closes without saving; desc, codMotivo and tipoSelecionado keep their values until the
        // next row tap or dialog.
        btnfechar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    @SuppressLint("ResourceAsColor")
    public void salvarMotivo() {
        inAnimation = new AlphaAnimation(0f, 1f);
        inAnimation.setDuration(200);
        progressBarHolder.setAnimation(inAnimation);
        progressBarHolder.setVisibility(View.VISIBLE);

        Equipamento_model equipamentoModel = new Equipamento_model();
        equipamentoModel.setDescricao(desc);
        if (codMotivo == null) {
            codMotivo = "0";
        }
        equipamentoModel.setCodsetor(Integer.valueOf(codMotivo));
        equipamentoModel.setCodAtivo(Integer.valueOf(tipoSelecionado));
        equipamentoModel.setSituacao(situacao);

        Gson gson = new Gson();
        // The same novo flag later chooses the endpoint, so the text matches the call being made.
        if (novo == 1) {
            textProgress.setText("Salvando motivo, aguarde !");
        } else {
            textProgress.setText("Alterando motivo, aguarde !");
        }
        String jsonString = gson.toJson(equipamentoModel);

        final OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();

        final Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://servidor.example:8246/WebApp/webresources/generic/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build();

        final ApiService apiService = retrofit.create(ApiService.class);

        // the record is sent inside an "equipamento" list, wrapped in '*'
        Call<Equipamento_model> chamada;
        // novo 1 posts through salvarMotivo, otherwise through atualizarMotivo, with the same
        // payload format.
        if (novo == 1) {
            chamada = apiService.salvarMotivo("*{\"equipamento\":[" + jsonString + "]}*");
        } else {
            chamada = apiService.atualizarMotivo("*{\"equipamento\":[" + jsonString + "]}*");
        }

        chamada.enqueue(new Callback<Equipamento_model>() {
            @SuppressLint("ResourceAsColor")
            @Override
            public void onResponse(Call<Equipamento_model> call, Response<Equipamento_model> response) {

                if (response.isSuccessful()) {
                    progressBarHolder.setAnimation(outAnimation);
                    progressBarHolder.setVisibility(View.GONE);
                    Equipamento_model equipamentoModel = response.body();

                    // The server reports the outcome per entry in the returned list, which
                    // onLoadedIncluir examines.
                    onLoadedIncluir(equipamentoModel.getEquipamento());
                } else {
                    progressBarHolder.setAnimation(outAnimation);
                    progressBarHolder.setVisibility(View.GONE);

                    Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcontrole),
                            "Erro ao obter dados. Erro: " + response.code() + " " + response.message(), Snackbar.LENGTH_INDEFINITE)
                            .setTextColor(Color.WHITE)
                            .setActionTextColor(Color.BLACK)
                            .setBackgroundTint(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
                    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                    params.setMargins(8, 8, 8, 8);
                    snackbar.getView().setLayoutParams(params);
                    // Here the retry action repeats the save with the current field values, not
                    // the fetch.
                    snackbar.setAction("Tentar novamente", new TentarNovamenteSalvar());
                    snackbar.show();
                }
            }

            @SuppressLint("ResourceAsColor")
            @Override
            public void onFailure(Call<Equipamento_model> call, Throwable t) {
                progressBarHolder.setAnimation(outAnimation);
                progressBarHolder.setVisibility(View.GONE);

                Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcontrole),
                        "Erro ao obter dados. Erro: " + t.getMessage(), Snackbar.LENGTH_INDEFINITE)
                        .setTextColor(Color.WHITE)
                        .setActionTextColor(Color.BLACK)
                        .setBackgroundTint(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));

                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                params.setMargins(8, 8, 8, 8);
                snackbar.getView().setLayoutParams(params);
                snackbar.setAction("Tentar novamente", new TentarNovamenteSalvar());
                snackbar.show();
            }
        });
    }

    @SuppressLint("ResourceAsColor")
    public void onLoadedIncluir(List<Equipamento_model> lista) {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);

        for (Equipamento_model equipamento : lista) {
            // Comparing from the literal is null-safe; the null case is handled in the next
            // branch.
            if ("ok".equals(equipamento.getSituacao())) {
                if (dialog != null)
                    dialog.dismiss();

                if (novo == 1) {
                    log = "Setor criado com sucesso.";
                } else {
                    log = "Setor alterado com sucesso.";
                }

                Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcontrole),
                        log, Snackbar.LENGTH_LONG)
                        .setTextColor(Color.WHITE)
                        .setActionTextColor(Color.RED)
                        .setBackgroundTint(Color.BLACK);

                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                params.setMargins(8, 8, 8, 72);
                snackbar.getView().setLayoutParams(params);
                snackbar.show();

                buscarMotivos();
            } else if (equipamento.getSituacao() == null) {

                // The error appears inside the dialog while it is open, so it is not hidden behind
                // it; otherwise it appears on the activity's layout.
                Snackbar snackbar = Snackbar.make(dialog != null && dialog.isShowing() ? dialog.findViewById(R.id.coordcontroleg) : findViewById(R.id.coordcontrole),
                        "Erro ao salvar setor.", Snackbar.LENGTH_INDEFINITE)
                        .setTextColor(Color.WHITE)
                        .setActionTextColor(Color.RED)
                        .setBackgroundTint(Color.BLACK);

                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                params.setMargins(8, 8, 8, 8);
                snackbar.getView().setLayoutParams(params);
                snackbar.setAction("Tentar novamente", new ControleDespesa_motivo.TentarNovamenteSalvar());
                snackbar.show();

                progressBarHolder.setAnimation(outAnimation);
                progressBarHolder.setVisibility(View.GONE);
            } else if (!equipamento.getSituacao().equals("ok")) {
                Snackbar snackbar = Snackbar.make(dialog != null && dialog.isShowing() ? dialog.findViewById(R.id.coordcontroleg) : findViewById(R.id.coordcontrole),
                        "Erro ao salvar setor.", Snackbar.LENGTH_INDEFINITE)
                        .setTextColor(Color.WHITE)
                        .setActionTextColor(Color.RED)
                        .setBackgroundTint(Color.BLACK);

                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                params.setMargins(8, 8, 8, 8);
                snackbar.getView().setLayoutParams(params);
                snackbar.setAction("Tentar novamente", new ControleDespesa_motivo.TentarNovamenteSalvar());
                snackbar.show();

                progressBarHolder.setAnimation(outAnimation);
                progressBarHolder.setVisibility(View.GONE);
            }
        }
    }

    int tentarNovamente = 1;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 1) {
            tentarNovamente = 1;
            data.getExtras().getString("mensagem");
            listEquipamento.clear();
            tentarNovamente = 1;
        } else if (resultCode == 2) {
            tentarNovamente = 1;
        }
        buscarMotivos();
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Hides the keyboard using the given view's window token; being static, it needs the activity
     * passed in.
     */
    public static void hideSoftKeyboard(Activity activity, View view) {
        InputMethodManager imm =
                (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates menu_filtro; onOptionsItemSelected handles only the up arrow and passes other
        // items to the superclass.
        getMenuInflater().inflate(R.menu.menu_filtro, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow goes through onBackPressed so the caller gets the same result as from the
        // back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Returns result code 1 with an empty "mensagem", the same shape that onActivityResult
        // here expects for code 1.
        Intent intent = new Intent();
        intent.putExtra("mensagem", "");
        setResult(1, intent);
        super.onBackPressed();
    }


    /**
     * Inner, non-static class so its click can call the enclosing activity's salvarMotivo; used as
     * the retry action after failed saves.
     */
    public class TentarNovamenteSalvar implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            salvarMotivo();
        }
    }

    /**
     * Retry action for failed fetches; each use calls buscarMotivos again.
     */
    public class tentar implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            buscarMotivos();
        }
    }
}
