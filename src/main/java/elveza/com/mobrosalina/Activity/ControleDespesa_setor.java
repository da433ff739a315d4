/*
 * Shows a list of sectors fetched from a web service and lets the user create a sector, rename one
 * or toggle its status, then reloads the list after each successful save. buscarSetores fetches
 * the list and hands it to exibirDados, which builds the adapter; the adapter's row callback and
 * the floating button set the shared fields novo, codSetor, desc and situacao before salvarSetor
 * runs. salvarSetor reads those fields at call time, so they must be set first; the retry actions
 * call it again with whatever values they hold then. onLoadedIncluir reads each item the server
 * returns, and on "ok" it closes the dialog and fetches the list again.
 */
package elveza.com.mobrosalina.Activity;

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
 * Network results arrive through Retrofit callbacks, which on Android run on the main thread, so
 * the views can be changed directly inside them.
 */
public class ControleDespesa_setor extends AppCompatActivity {
    private RecycleAdapterControleDespesa_setor adapterSetor;

    private Toolbar mToolbar;
    RecyclerView rv_checklist;
    /**
     * Replaced by exibirDados with the list from the latest fetch, and cleared when a child screen
     * returns result code 1.
     */
    List<Equipamento_model> listEquipamento = new ArrayList<Equipamento_model>();
    public static final String NOME_PREFERENCE = "INFORMACOES_LOGIN_AUTOMATICO_ELVEZA";
    SharedPreferences prefs;
    /**
     * desc and situacao hold the description and status that the next save will send. They are
     * overwritten by the dialog, by the row callback and by the button that creates a sector.
     */
    String log, desc="",situacao="1";
    FloatingActionButton fab;
    /**
     * codSetor is the code of the row last picked in the list, kept as text. salvarSetor parses it
     * only when updating.
     */
    String ChamadaWS,cod,codSetor,filiais;
    Usuario_model usuarioModel;
    Double codfilial;
    /**
     * novo picks the save mode: 1 means create (set by the floating button) and 0 means update
     * (set by the row callback). It also picks the success message in onLoadedIncluir. condicao
     * stores the last action code received from the adapter.
     */
    int tentarNovamente = 1, condicao, novo=0;
    Dialog dialog;
    ConstraintLayout progressBarHolder;
    TextView textProgress;
    /**
     * Each time the overlay is shown, inAnimation is created again as a 200 ms fade-in from 0 to 1
     * alpha.
     */
    AlphaAnimation inAnimation;
    AlphaAnimation outAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_controle_despesa_setor);

        // The screen must be started with a "codfilial" string extra. Without any extras,
        // getExtras() returns null and the screen fails here.
        cod = getIntent().getExtras().getString("codfilial");

        // Parses the branch code as a double, so "12" becomes 12.0. Text that is not numeric
        // throws NumberFormatException.
        codfilial = Double.valueOf(cod.toString());

        progressBarHolder = findViewById(R.id.progressBarHolder);
        textProgress = findViewById(R.id.textView111);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle("Controle despesas - Setor");

        setSupportActionBar(mToolbar);
        // The up arrow sends android.R.id.home, which onOptionsItemSelected routes to
        // onBackPressed so the caller still gets a result.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        prefs = getSharedPreferences(NOME_PREFERENCE, Context.MODE_PRIVATE);

        // A grid with a span count of 1 lays the rows out as a single vertical column.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 1);
        rv_checklist = (RecyclerView) findViewById(R.id.list_checklist);
        rv_checklist.setLayoutManager(layoutManager);
        rv_checklist.setItemAnimator(new DefaultItemAnimator());
        rv_checklist.setBackgroundColor(5);

        Permissoes p = new Permissoes();
        // Permissoes reads the login preferences. The user model and the branch codes it returns
        // are stored in fields.
        p.permissoes(prefs);
        usuarioModel = p.retornoPermissoes();
        filiais = p.retornaCodfilial();

        ImageButton bt_ajuda = (ImageButton) findViewById(R.id.bt_ajuda);

        // The first fetch starts here, before the floating button is wired up. The request is
        // asynchronous, so the button works while the list is still loading.
        buscarSetores();

        fab = findViewById(R.id.fab9);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets create mode before the dialog opens, so the dialog forces status "S" and
                // the save later calls salvarSetor rather than atualizarSetor.
                novo = 1;
                ExibeDialogNovo("");
            }
        });

    }
    /**
     * Shows the loading overlay, then sends an asynchronous GET for the sectors. Each call builds
     * a new OkHttp client with 60-second connect, read and write timeouts, and a new Retrofit
     * instance with a Gson converter.
     */
    public void buscarSetores() {
        textProgress.setText("Buscando setores, aguarde !");
        inAnimation = new AlphaAnimation(0f, 1f);
        inAnimation.setDuration(200);
        progressBarHolder.setAnimation(inAnimation);
        progressBarHolder.setVisibility(View.VISIBLE);

        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();

        final Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://servidor.example:8246/WebService/webresources/generic/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();
        ApiService request = retrofit.create(ApiService.class);
        Call<Equipamento_model> resultado = request.obterSetor();

        resultado.enqueue(new Callback<Equipamento_model>() {
            @Override
            public void onResponse(Call<Equipamento_model> call, Response<Equipamento_model> response) {
                if (response.isSuccessful()) {
                    progressBarHolder.setAnimation(outAnimation);
                    progressBarHolder.setVisibility(View.GONE);
                    Equipamento_model equipamentoModel = response.body();
                    // The response is a wrapper object whose equipamento list holds the rows. This
                    // local list shadows the field, which is updated later inside exibirDados.
                    List<Equipamento_model> listEquipamento = equipamentoModel.getEquipamento();
                    exibirDados(listEquipamento);

                } else {
                    progressBarHolder.setAnimation(outAnimation);
                    progressBarHolder.setVisibility(View.GONE);

                    // An HTTP error status such as 500 shows its code and message in a snackbar
                    // that stays until dismissed. Its action starts the fetch again.
                    Snackbar snackbar = Snackbar
                            .make(findViewById(R.id.coordcontrole), "Erro ao obter dados. Erro: " + response.code() + " " + response.message(), Snackbar.LENGTH_INDEFINITE)
                            .setTextColor(Color.WHITE)
                            .setActionTextColor(Color.BLACK)
                            .setBackgroundTint(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
                    // The snackbar view's layout params are cast to the CoordinatorLayout type, so
                    // the R.id.coordcontrole view it attaches to must sit inside a
                    // CoordinatorLayout.
                    CoordinatorLayout.LayoutParams objParamsSnackBar = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                    objParamsSnackBar.setMargins(8, 8, 8, 8);
                    snackbar.getView().setLayoutParams(objParamsSnackBar);
                    snackbar.setAction("Tentar novamente", new tentar());
                    snackbar.show();
                }
            }

            @Override
            public void onFailure(Call<Equipamento_model> call, Throwable t) {
                progressBarHolder.setAnimation(outAnimation);
                progressBarHolder.setVisibility(View.GONE);

                // Covers transport failures such as a timeout or no connection, where there is no
                // HTTP status to show, only the Throwable's message.
                Snackbar snackbar = Snackbar
                        .make(findViewById(R.id.coordcontrole), "Erro ao obter dados. Erro: " + t.getMessage(), Snackbar.LENGTH_INDEFINITE)
                        .setTextColor(Color.WHITE)
                        .setActionTextColor(Color.BLACK)
                        .setBackgroundTint(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
                CoordinatorLayout.LayoutParams objParamsSnackBar = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                objParamsSnackBar.setMargins(8, 8, 8, 8);
                snackbar.getView().setLayoutParams(objParamsSnackBar);
                snackbar.setAction("Tentar novamente", new tentar());
                snackbar.show();

            }
        });
    }
    /**
     * Retry action for the sector fetch. It repeats the whole request, overlay included.
     */
    public class tentar implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            buscarSetores();
        }
    }
    /**
     * Builds a new adapter for each loaded list. That is how the screen refreshes after a save,
     * since onLoadedIncluir calls buscarSetores and this method runs again.
     */
    public void exibirDados(List<Equipamento_model> lst){
        List<Equipamento_model> checklistList = new ArrayList<>();
        this.listEquipamento = lst;

        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);

        // The adapter reports a tapped row and an action code. Code 1 opens the edit dialog, and
        // code 2 toggles the status and saves at once; any other code only updates codSetor, desc
        // and condicao.
        adapterSetor = new RecycleAdapterControleDespesa_setor(this, getApplicationContext(), lst, (view, position, setor, codigo, condicao) -> {

                codSetor = String.valueOf(setor.getCodsetor());
                desc = setor.getDescricao();

                this.condicao = condicao;

                if(condicao==1){
                    novo=0;
                    // Keeps the row's current status, so a rename sends the same status back.
                    situacao = setor.getSituacao();
                    ExibeDialogNovo(setor.getDescricao());
                }else if(condicao==2){
                    novo = 0;
                    // Toggles the status: "S" becomes "N", and any other value, including "N",
                    // becomes "S". For example, a row with "S" is saved with "N" and its current
                    // description, with no dialog shown.
                    if(setor.getSituacao().equals("S")){
                        situacao = "N";
                    }else{
                        situacao = "S";
                    }

                    salvarSetor();
                }

        });
        rv_checklist.setAdapter(adapterSetor);

        // exibirDados runs after every fetch, so old scroll listeners are removed first to keep
        // them from stacking on the same RecyclerView.
        rv_checklist.clearOnScrollListeners();
        rv_checklist.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // A positive dy means the list scrolled down, so the button is hidden; a negative
                // dy brings it back. The visibility checks skip redundant calls.
                if (dy > 0 && fab.getVisibility() == View.VISIBLE) {
                    fab.setVisibility(View.GONE);
                } else if (dy < 0 && fab.getVisibility() != View.VISIBLE) {
                    fab.setVisibility(View.VISIBLE);
                }
            }
        });

    }
    /**
     * Opens the context menu with a plain click by registering the view, opening the menu, then
     * unregistering it. As a result, a long press on that view does not open the menu afterwards.
     */
    public void onButtonClickEvent(View view) {
        registerForContextMenu(view);
        openContextMenu(view);
        unregisterForContextMenu(view);
    }
    /**
     * Opens one dialog for both create (empty description) and edit (current description) and
     * stores it in the field. onLoadedIncluir can then dismiss it and anchor error messages inside
     * it.
     */
    private void ExibeDialogNovo(String descricao){
        dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_checklist_grupo_novo);
        // Asks for the soft keyboard to show as the dialog opens, with the cursor placed in the
        // description field by requestFocus.
        dialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        final ImageButton bt_fechar  = (ImageButton) dialog.findViewById(R.id.b_fechar);
        Button  bt_salvar = (Button) dialog.findViewById(R.id.b_salvar);
        final EditText texto = dialog.findViewById(R.id.t_descricao);

        texto.setText(descricao);
        texto.requestFocus();
        // A new sector always starts with status "S". In edit mode, situacao keeps the value the
        // row callback set.
        if(novo==1){
            situacao="S";
        }
        texto.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's Done action runs the same check-and-save as the save button.
                // Returning true consumes the action so the default handling does not run.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    desc = texto.getText().toString();
                    // Only an exactly empty string is rejected. A description of spaces passes and
                    // is saved.
                    if(desc.equals("")){
                        Snackbar snackbar = Snackbar
                                .make(dialog.findViewById(R.id.coordcheckg), "É necessário informar o nome do setor para continuar." , Snackbar.LENGTH_LONG)
                                .setTextColor(Color.WHITE)
                                .setActionTextColor(Color.RED)
                                .setBackgroundTint(Color.BLACK);
                        CoordinatorLayout.LayoutParams objParamsSnackBar = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                        // The bottom margin of 72 lifts the message above the dialog's lower edge.
                        // The other snackbars use 8.
                        objParamsSnackBar.setMargins(8, 8, 8, 72);
                        snackbar.getView().setLayoutParams(objParamsSnackBar);
                        snackbar.show();
                    }else{
                        salvarSetor();
                        hideSoftKeyboard(ControleDespesa_setor.this, v);
                    }
                    return true;
                }
                return false;
            }
        });
        bt_salvar.setOnClickListener((view -> {
            desc = texto.getText().toString();
            if(desc.equals("")){
                Snackbar snackbar = Snackbar
                        .make(dialog.findViewById(R.id.coordcheckg), "É necessário informar o nome do setor para continuar." , Snackbar.LENGTH_LONG)
                        .setTextColor(Color.WHITE)
                        .setActionTextColor(Color.RED)
                        .setBackgroundTint(Color.BLACK);
                CoordinatorLayout.LayoutParams objParamsSnackBar = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                objParamsSnackBar.setMargins(8, 8, 8, 72);
                snackbar.getView().setLayoutParams(objParamsSnackBar);
                snackbar.show();
            }else{
                salvarSetor();
                // The dialog stays open here. It is dismissed only when the server answers "ok",
                // so a failed save keeps the typed text.
                hideSoftKeyboard(this, view);
            }
        }));
        bt_fechar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing discards the typed text, but desc and situacao keep whatever was last
                // assigned to them.
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    /**
     * Builds one model from desc and situacao, adding the parsed codSetor when updating. It
     * serializes the model with Gson, then posts it to the create or update endpoint according to
     * novo.
     */
    public void salvarSetor() {
        textProgress.setText("Buscando setores, aguarde !");
        inAnimation = new AlphaAnimation(0f, 1f);
        inAnimation.setDuration(200);
        progressBarHolder.setAnimation(inAnimation);
        progressBarHolder.setVisibility(View.VISIBLE);

        Equipamento_model salvarsetor = new Equipamento_model();
        salvarsetor.setDescricao(desc);
        salvarsetor.setSituacao(situacao);

        Gson gson =  new Gson();

        if(novo==1){
            textProgress.setText("Salvando setor, aguarde !");
        }else{
            // In update mode, codSetor must hold a numeric code from the row callback, or
            // Integer.valueOf throws NumberFormatException.
            salvarsetor.setCodsetor(Integer.valueOf(codSetor));
            textProgress.setText("Alterando setor, aguarde !");
        }

        String json = gson.toJson(salvarsetor);

        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();

        final Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://servidor.example:8246/WebService/webresources/generic/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();
        ApiService request = retrofit.create(ApiService.class);
        Call<Equipamento_model>  resultado = null;
        if(novo==1){
            // The service expects the JSON wrapped in an array under "equipamento", with the whole
            // text between asterisks. For example, a serialized object {…} is sent as
            // *{"equipamento":[{…}]}*.
            resultado = request.salvarSetor("*{\"equipamento\":["+json+"]}*");
        }else{
            resultado = request.atualizarSetor("*{\"equipamento\":["+json+"]}*");
        }


        resultado.enqueue(new Callback<Equipamento_model>() {
            @Override
            public void onResponse(Call<Equipamento_model> call, Response<Equipamento_model> response) {
                if (response.isSuccessful()) {
                    progressBarHolder.setAnimation(outAnimation);
                    progressBarHolder.setVisibility(View.GONE);
                    Equipamento_model retornoModel = response.body();
                    List<Equipamento_model> listRetorno = retornoModel.getEquipamento();
                    // A successful HTTP status only means the request arrived. Whether the save
                    // worked is decided per item in onLoadedIncluir.
                    onLoadedIncluir(listRetorno);

                } else {
                    progressBarHolder.setAnimation(outAnimation);
                    progressBarHolder.setVisibility(View.GONE);

                    Snackbar snackbar = Snackbar
                            .make(findViewById(R.id.coordcontrole), "Erro ao obter dados. Erro: " + response.code() + " " + response.message(), Snackbar.LENGTH_INDEFINITE)
                            .setTextColor(Color.WHITE)
                            .setActionTextColor(Color.BLACK)
                            .setBackgroundTint(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
                    CoordinatorLayout.LayoutParams objParamsSnackBar = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                    objParamsSnackBar.setMargins(8, 8, 8, 8);
                    snackbar.getView().setLayoutParams(objParamsSnackBar);
                    // The retry action calls salvarSetor, which reads the current field values
                    // again rather than a saved copy of the request.
                    snackbar.setAction("Tentar novamente", new TentarNovamenteSalvar());
                    snackbar.show();
                }
            }

            @Override
            public void onFailure(Call<Equipamento_model> call, Throwable t) {
                progressBarHolder.setAnimation(outAnimation);
                progressBarHolder.setVisibility(View.GONE);

                Snackbar snackbar = Snackbar
                        .make(findViewById(R.id.coordcontrole), "Erro ao obter dados. Erro: " + t.getMessage(), Snackbar.LENGTH_INDEFINITE)
                        .setTextColor(Color.WHITE)
                        .setActionTextColor(Color.BLACK)
                        .setBackgroundTint(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
                CoordinatorLayout.LayoutParams objParamsSnackBar = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                objParamsSnackBar.setMargins(8, 8, 8, 8);
                snackbar.getView().setLayoutParams(objParamsSnackBar);
                snackbar.setAction("Tentar novamente", new TentarNovamenteSalvar());
                snackbar.show();

            }
        });

    }
    /**
     * Checks each returned item's situacao. "ok" counts as success, while null or any other text
     * is shown as a save error. An empty list shows nothing beyond hiding the overlay.
     */
    public void onLoadedIncluir(List<Equipamento_model> retorno) {

        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);

        for (Equipamento_model item : retorno) {
            // Putting the literal first keeps this test safe when situacao is null. That null case
            // is then handled by the next branch.
            if ("ok".equals(item.getSituacao())) {

                if(dialog!=null){
                    dialog.dismiss();
                }

                if(novo==1){
                    log = "Setor criado com sucesso.";
                }else{
                    log = "Setor alterado com sucesso.";
                }

                Snackbar snackbar = Snackbar
                        .make(findViewById(R.id.coordcontrole), log , Snackbar.LENGTH_LONG)
                        .setTextColor(Color.WHITE)
                        .setActionTextColor(Color.RED)
                        .setBackgroundTint(Color.BLACK);
                CoordinatorLayout.LayoutParams objParamsSnackBar = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                objParamsSnackBar.setMargins(8, 8, 8, 72);
                snackbar.getView().setLayoutParams(objParamsSnackBar);
                snackbar.show();

                // Reloads the list so the new or changed sector appears. The fetch rebuilds the
                // adapter through exibirDados.
                buscarSetores();

            } else if (item.getSituacao() == null) {

                // If the dialog is still open, the error is shown inside it; otherwise it is shown
                // on the main screen.
                Snackbar snackbar = Snackbar
                        .make(dialog != null && dialog.isShowing() ? dialog.findViewById(R.id.coordcheckg) : findViewById(R.id.coordcontrole),"Erro ao salvar setor.", Snackbar.LENGTH_INDEFINITE)
                        .setTextColor(Color.WHITE)
                        .setActionTextColor(Color.RED)
                        .setBackgroundTint(Color.BLACK);
                CoordinatorLayout.LayoutParams objParamsSnackBar = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                objParamsSnackBar.setMargins(8, 8, 8, 8);
                snackbar.getView().setLayoutParams(objParamsSnackBar);
                snackbar.setAction("Tentar novamente", new TentarNovamenteSalvar());
                snackbar.show();

                progressBarHolder.setAnimation(outAnimation);
                progressBarHolder.setVisibility(View.GONE);

            } else if (!item.getSituacao().equals("ok")) {
                Snackbar snackbar = Snackbar
                        .make(dialog != null && dialog.isShowing() ? dialog.findViewById(R.id.coordcheckg) : findViewById(R.id.coordcontrole),"Erro ao salvar setor.", Snackbar.LENGTH_INDEFINITE)
                        .setTextColor(Color.WHITE)
                        .setActionTextColor(Color.RED)
                        .setBackgroundTint(Color.BLACK);
                CoordinatorLayout.LayoutParams objParamsSnackBar = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                objParamsSnackBar.setMargins(8, 8, 8, 8);
                snackbar.getView().setLayoutParams(objParamsSnackBar);
                snackbar.setAction("Tentar novamente", new TentarNovamenteSalvar());
                snackbar.show();
                progressBarHolder.setAnimation(outAnimation);
                progressBarHolder.setVisibility(View.GONE);
            }
        }
    }
    /**
     * Retry action for a failed save. It repeats salvarSetor with the current field values.
     */
    public class TentarNovamenteSalvar implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            salvarSetor();;
        }
    }
    /**
     * The switch tests resultCode, not requestCode, so any child screen's result is handled the
     * same way. Whatever the code, the list is fetched again afterwards.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Verifica o resultado retornado
        switch (resultCode) {
            case 1:
                tentarNovamente=1;
                // Result code 1 requires an Intent whose extras include "mensagem". If data is
                // null, this line throws.
                String msg = data.getExtras().getString("mensagem");
                listEquipamento.clear();
                tentarNovamente=1;
                break;
            case 2:
                tentarNovamente=1;
                break;
        }
        buscarSetores();
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * Hides the keyboard using the window token of the given view, so any view attached to the
     * window in question works, including one inside the dialog.
     */
    public static void hideSoftKeyboard(Activity activity, View view) {
        InputMethodManager inputMethodManager = (InputMethodManager)
                activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(
                view.getApplicationWindowToken(), 0);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates menu_filtro for the toolbar. Of the selections, only the up arrow is handled
        // here; all others go to the superclass.
        getMenuInflater().inflate(R.menu.menu_filtro, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Every exit through back or up returns result code 1 with an empty "mensagem" extra. This
        // is the same shape that onActivityResult here expects for code 1.
        Intent returnIntent = new Intent();
        returnIntent.putExtra("mensagem", "");
        setResult(1, returnIntent);
        super.onBackPressed();
    }
}
