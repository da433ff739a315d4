/*
 * Shows the checklist setores of one filial in a list, lets the user create a setor, rename it or
 * flip its situacao, and reloads the list after each save. EnviarDados starts LoadChecklist, whose
 * results come back through onLoaded or onError. Actions from the floating button and from the
 * list adapter set the shared fields novo, codSetor, desc and situacao, and then call salvarSetor.
 * salvarSetor serialises those fields and starts InserirDados, which answers through
 * onLoadedIncluir or onErrorIncluir. A successful save calls EnviarDados again, so the list always
 * ends up reloaded from the server.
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
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import elveza.com.mobrosalina.Adapter.RecycleAdapterChecklist_grupo;
import elveza.com.mobrosalina.Control.InserirDados;
import elveza.com.mobrosalina.Control.LoadChecklist;
import elveza.com.mobrosalina.Model.Checklist_model;
import elveza.com.mobrosalina.Model.Cotacao_model;
import elveza.com.mobrosalina.Model.Usuario_model;
import elveza.com.mobrosalina.R;
import elveza.com.mobrosalina.util.Permissoes;

/**
 * Receives the results of both background tasks through the two listener interfaces, so every load
 * and save finishes in one of the callback methods below.
 */
public class CheckList_realizar_setor extends AppCompatActivity implements LoadChecklist.Listener, InserirDados.Listener{

    Usuario_model usuarioModel;
    SharedPreferences prefs;
    /**
     * Name of the SharedPreferences file. onCreate reads AcessoLocal from it and hands it to
     * Permissoes.
     */
    public static final String NOME_PREFERENCE = "INFORMACOES_LOGIN_AUTOMATICO_ELVEZA";
    private Toolbar mToolbar;
    /**
     * Holds the last list delivered to onLoaded; it is the same instance the adapter displays.
     * onActivityResult clears it on result code 1.
     */
    List<Checklist_model> listChecklist = new ArrayList<>();
    RecyclerView rv_checklist;
    /**
     * codSetor is only assigned in the adapter callback, so a save sends the code of the row
     * tapped most recently.
     */
    String cod, acessoLocal, codSetor, log;
    Dialog dialog;
    Double codfilial;
    private RecycleAdapterChecklist_grupo adapterChecklist;
    FloatingActionButton fab;
    /**
     * Name sent by salvarSetor: either the text typed in the dialog or the description the adapter
     * passes for a row.
     */
    String desc ="";
    /**
     * Action code from the adapter: 1 opens the rename dialog, 2 toggles situacao and saves at
     * once; other values do nothing.
     */
    int condicao;
    ConstraintLayout progressBarHolder;
    TextView textProgress;
    String ChamadaWS;
    /**
     * Sent as a string, "1" or "0", in the saved model.
     */
    String situacao = "1";
    AlphaAnimation inAnimation;
    AlphaAnimation  outAnimation;
    String filiais;
    /**
     * 1 makes salvarSetor call the incluir endpoint and show the "criado" message; 0 selects
     * alterar and "alterado".
     */
    int novo = 0;
    /**
     * Counts load attempts starting at 1. onError retries while it is below 3: a failure at 1
     * retries as 2, a failure at 2 retries as 3, and a failure at 3 shows the snackbar. That makes
     * three requests in total. Only onActivityResult sets it back to 1.
     */
    int tentarNovamente = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checklist_grupo);

        // recebe codigo da filial selecionada
        Bundle extra = getIntent().getExtras();
        // Expects the launching Intent to carry "codfilial"; getExtras returns null when the
        // Intent has no extras.
        cod = extra.getString("codfilial");
        // Parses the text as a double, for example "12" becomes 12.0. Text that is not numeric
        // throws NumberFormatException here.
        codfilial = Double.valueOf(cod.toString());

        progressBarHolder = findViewById(R.id.progressBarHolder);
        textProgress = findViewById(R.id.textView111);

        //SETAR TOOLBAR
        mToolbar = findViewById(R.id.toolbar);
        mToolbar.setTitle("Check-list - Setor");
        setSupportActionBar(mToolbar);
        // The up arrow arrives as android.R.id.home in onOptionsItemSelected, which routes it
        // through onBackPressed so the result is still set.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true); // add botão voltar

        // recupera informações de acesso do usuario
        prefs = getSharedPreferences(NOME_PREFERENCE, Context.MODE_PRIVATE);

        // carrega acesso local ao usuario
        acessoLocal = prefs.getString("AcessoLocal", null);

        // recyclerview
        GridLayoutManager manager = new GridLayoutManager(CheckList_realizar_setor.this, 1);
        rv_checklist = (RecyclerView) findViewById(R.id.list_checklist);
        rv_checklist.setLayoutManager(manager);
        rv_checklist.setItemAnimator(new DefaultItemAnimator());
        rv_checklist.setBackgroundColor(5);

        // chamadas de funções
        Permissoes permissoes = new Permissoes();
        // Loads the permissions from prefs into this instance before the two getters below read
        // them back.
        permissoes.permissoes(prefs);
        usuarioModel = permissoes.retornoPermissoes();
        filiais  = permissoes.retornaCodfilial();

        final ImageButton imgButtonHelp = (ImageButton) findViewById(R.id.bt_ajuda);

        fab = (FloatingActionButton) findViewById(R.id.fab6);
        fab.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v){
                // Must be set before the dialog opens, so that saving from this dialog creates a
                // setor instead of altering one.
                novo = 1;
                ExibeDialogNovo("");
            }
        });

        textProgress.setText("Buscando, aguarde !");
        // The list endpoint is kept in a field so that automatic retries, the snackbar retry and
        // reloads after a save all reuse it.
        ChamadaWS =  "http://servidor-loja.example:8246/WebServico/webresources/generic/buscaChecklistGrupoEditar/get/";

        // chama metodo para realizar a busca
        EnviarDados(ChamadaWS);
    }

    // abre o menu de contexto da view clicada
    public void onButtonClickEvent(View view){
        // Registering, opening and unregistering in a row shows the context menu for this one
        // click without leaving the view registered for long presses.
        registerForContextMenu(view);
        openContextMenu(view);
        unregisterForContextMenu(view);
    }

    /**
     * Shows the progress overlay and starts LoadChecklist asynchronously. Only exceptions thrown
     * while starting the task reach the catch; every other outcome arrives later through onLoaded
     * or onError.
     */
    public void EnviarDados(String WS){
        try {
            textProgress.setText("Buscando grupos, aguarde !");
            // A new 200 ms fade-in from transparent to opaque is built on each call.
            inAnimation = new AlphaAnimation(0f, 1f);
            inAnimation.setDuration(200);
            progressBarHolder.setAnimation(inAnimation);
            progressBarHolder.setVisibility(View.VISIBLE);

            LoadChecklist loadChecklist = new LoadChecklist(CheckList_realizar_setor.this);
            loadChecklist.execute(WS);

        }catch (Exception ex){
            Snackbar snackbar1 = Snackbar.make(findViewById(R.id.coordcheck), "Sem conexão com o servidor, tente novamente !", Snackbar.LENGTH_LONG);
            // get snackbar view
            View snackbarView = snackbar1.getView();
            CoordinatorLayout.LayoutParams params =  (CoordinatorLayout.LayoutParams) snackbarView.getLayoutParams();
            params.setMargins(8, 8, 8, 8);
            snackbarView.setLayoutParams(params);
            snackbar1.show();
        }
    }

    // retorno dados busca metodo GET
    @Override
    public void onLoaded(List<Checklist_model> checklist) {
        List<Checklist_model> ret = new ArrayList<>();
        // The adapter below receives this same list instance.
        listChecklist = checklist;

        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);

        // Called for a tapped row with its model p, its description and an action code. Code 1
        // opens the dialog prefilled with desc in edit mode. Code 2 skips the dialog, flips
        // situacao and saves straight away.
        adapterChecklist = new RecycleAdapterChecklist_grupo(CheckList_realizar_setor.this, getApplicationContext(), checklist, (v, position, p, desc, condicao) -> {
            // Assigned before either branch runs, so salvarSetor sends this row's code in both
            // cases.
            codSetor = p.getCodgrupo();
            
                this.desc = desc;
                this.condicao = condicao;
                if (condicao == 1) {
                    novo = 0;
                    ExibeDialogNovo(desc);
                    situacao = p.getSituacao();
                } else if (condicao == 2) {
                    novo = 0;
                    // Toggle example: "1" becomes "0"; "0", or any other value, becomes "1".
                    if (p.getSituacao().equals("1")) {
                        situacao = "0";
                    } else {
                        situacao = "1";
                    }
                    // No dialog is opened on this path; onLoadedIncluir therefore checks for a
                    // null dialog before dismissing it.
                    salvarSetor();
                }
        });
        rv_checklist.setAdapter(adapterChecklist);

        // Hides the button while the list scrolls down (dy > 0) and shows it again while scrolling
        // up (dy < 0). When dy is 0 the visibility stays as it is.
        rv_checklist.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (dy > 0 && fab.getVisibility() == View.VISIBLE) {
                    fab.setVisibility(View.GONE);
                } else if (dy < 0 && fab.getVisibility() != View.VISIBLE) {
                    fab.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Action of the load-error snackbar. The retry counter is not reset, so after it reaches 3 a
     * single new failure brings the snackbar back at once.
     */
    public class tentar implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            EnviarDados(ChamadaWS);
        }
    }

    @Override
    public void onError() {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);

        // Retries run without waiting and without showing a message until the third failed
        // attempt.
        if(tentarNovamente < 3) {
            tentarNovamente = tentarNovamente + 1;
            //tenta novamente
            EnviarDados(ChamadaWS);
        } else {
            Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcheck), "Erro ao buscar dados !", Snackbar.LENGTH_INDEFINITE)
                    .setTextColor(Color.WHITE)
                    .setActionTextColor(Color.RED)
                    .setBackgroundTint(Color.BLACK);

            // get snackbar view
            View snackbarView = snackbar.getView();
            CoordinatorLayout.LayoutParams params =  (CoordinatorLayout.LayoutParams) snackbarView.getLayoutParams();
            params.setMargins(8, 8, 8, 8);
            snackbarView.setLayoutParams(params);

            snackbar.setAction("Tentar novamente", new tentar());
            snackbar.show();

        }
    }

    /**
     * Builds a new Dialog each time and stores it in the dialog field, so onLoadedIncluir
     * dismisses the dialog opened last. The dialog stays open after a save starts; it closes only
     * when the save succeeds.
     */
    private void ExibeDialogNovo(String descricao) {
        dialog = new Dialog(CheckList_realizar_setor.this);
        dialog.setContentView(R.layout.dialog_checklist_grupo_novo);
        // Asks for the soft keyboard to be shown when the dialog window appears, so the user can
        // type into the focused field at once.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        final ImageButton imgFechar = (ImageButton) dialog.findViewById(R.id.b_fechar);
        final Button btSalvar = (Button) dialog.findViewById(R.id.b_salvar);
        final EditText txtdescricao = dialog.findViewById(R.id.t_descricao);
        txtdescricao.setText(descricao);

        txtdescricao.requestFocus();
        // Every dialog open resets situacao to "1" for a new setor. The edit path then restores
        // the row's own situacao, so editing the name keeps it.
        situacao = "1";

        txtdescricao.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action is handled here. Returning false for other actions leaves
                // them to the default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // Code que vai ser executado depois do usuário tocar no botão enter

                    // salvar bt
                    desc = txtdescricao.getText().toString();
                    // valida nome novo grupo
                    if(desc.equals("")) {
                        Snackbar snackbar3 = Snackbar.make(findViewById(R.id.coordcheckg), "É necessário informar o nome do setor para continuar.", Snackbar.LENGTH_LONG)
                                .setTextColor(Color.WHITE)
                                .setActionTextColor(Color.RED)
                                .setBackgroundTint(Color.BLACK);

                        // get snackbar view
                        View snackbarView3 = snackbar3.getView();
                        CoordinatorLayout.LayoutParams params =  (CoordinatorLayout.LayoutParams) snackbarView3.getLayoutParams();
                        params.setMargins(8, 8, 8, 72);
                        snackbarView3.setLayoutParams(params);
                        snackbar3.show();
                    } else {
                        salvarSetor();
                        // Hides the keyboard, but the dialog stays open until onLoadedIncluir
                        // reports success.
                        hideSoftKeyboard(CheckList_realizar_setor.this, v);
                    }
                    return true;
                }
                return false;
            }
        });

        // salvar clicado
        btSalvar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                desc = txtdescricao.getText().toString();
                // valida nome novo grupo
                if(desc.equals("")) {
                    Snackbar snackbar3 = Snackbar.make(findViewById(R.id.coordcheckg), "É necessário informar o nome do setor para continuar.", Snackbar.LENGTH_LONG)
                            .setTextColor(Color.WHITE)
                            .setActionTextColor(Color.RED)
                            .setBackgroundTint(Color.BLACK);

                    // get snackbar view
                    View snackbarView3 = snackbar3.getView();
                    CoordinatorLayout.LayoutParams params =  (CoordinatorLayout.LayoutParams) snackbarView3.getLayoutParams();
                    params.setMargins(8, 8, 8, 72);
                    snackbarView3.setLayoutParams(params);
                    snackbar3.show();
                } else {
                    // chama metodo para salvar o nome digitado no grupo
                    salvarSetor();
                    hideSoftKeyboard(CheckList_realizar_setor.this, v); // fecha teclado
                }

            }
        });

        // fechar clicado
        imgFechar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Closing only dismisses the dialog; novo, desc and situacao keep their values
               // until the next action sets them.
               dialog.dismiss();
            }
        });

        dialog.show();
    }

    // função para salvar setor.
    public void salvarSetor(){
        // Builds the model from codSetor, desc and situacao, serialises it to JSON and starts
        // InserirDados with it. The result arrives through onLoadedIncluir or onErrorIncluir.
        // Callers must set those fields, and novo, before calling this method.
        String WS = null;

        Checklist_model p  = new Checklist_model();
        p.setCodgrupo(codSetor);
        p.setGrupo(desc);
        p.setSituacao(situacao);

        Gson g = new Gson();
        // Gson maps the model's fields to JSON keys and, with its default settings, leaves out
        // fields that are null.
        String json = g.toJson(p);

        try {
            // se for novo setor
            if(novo == 1){
                // novo equal to 1 selects incluir; any other value goes to the alterar branch.
                WS = "http://servidor-loja.example:8246/WebServico/webresources/generic/ChecklistGrupo/incluir"; // incluir novo setor
                textProgress.setText("Salvando setor, aguarde !");
            } else {
                WS = "http://servidor-loja.example:8246/WebServico/webresources/generic/ChecklistGrupo/alterar"; // alterar setor
                textProgress.setText("Alterando setor, aguarde !");
            }

            inAnimation = new AlphaAnimation(0f, 1f);
            inAnimation.setDuration(200);
            progressBarHolder.setAnimation(inAnimation);
            progressBarHolder.setVisibility(View.VISIBLE);

            InserirDados inserirDados = new InserirDados(CheckList_realizar_setor.this, WS);
            inserirDados.execute(json);

        }catch (Exception ex){
            Snackbar snackbar1 = Snackbar.make(findViewById(R.id.coordcheckg), "Sem conexão com o servidor, tente novamente !", Snackbar.LENGTH_LONG)
                .setTextColor(Color.WHITE)
                .setActionTextColor(Color.WHITE)
                .setBackgroundTint(Color.BLACK);

            // get snackbar view
            View snackbarView1 = snackbar1.getView();
            CoordinatorLayout.LayoutParams params =  (CoordinatorLayout.LayoutParams) snackbarView1.getLayoutParams();
            params.setMargins(8, 8, 8, 8);
            snackbarView1.setLayoutParams(params);
            snackbar1.show();
        }
    }

    @Override
    public void onLoadedIncluir(List<Cotacao_model> cotacao) {
        // Handles each element of the reply in turn. A non-null status counts as success, and a
        // null status as a failed save. An empty reply only hides the overlay and shows no
        // message.
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);

        for (Cotacao_model p : cotacao) {
            if (p.status != null) {
                // o dialogo pode nunca ter sido aberto (alteração de situação pela lista)
                if (dialog != null) {
                    // On success the dialog is closed, a message matching novo is shown and the
                    // list is reloaded with EnviarDados.
                    dialog.dismiss();
                }
                if(novo == 1){
                    log = "Setor criado com sucesso.";
                } else {
                    log = "Setor alterado com sucesso.";
                }

                Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcheck), log, Snackbar.LENGTH_LONG)
                        .setTextColor(Color.WHITE)
                        .setActionTextColor(Color.RED)
                        .setBackgroundTint(Color.BLACK);

                // get snackbar view
                View snackbarView = snackbar.getView();
                CoordinatorLayout.LayoutParams params =  (CoordinatorLayout.LayoutParams) snackbarView.getLayoutParams();
                params.setMargins(8, 8, 8, 72);
                snackbarView.setLayoutParams(params);
                snackbar.show();

                // chama metodo para realizar a busca
                EnviarDados(ChamadaWS);

            } else if(p.status == null) {
                // The failure snackbar stays on screen until dismissed and offers a retry, which
                // resends the current fields.
                Snackbar snackbar2 = Snackbar.make(findViewById(R.id.coordcheckg), "Erro ao salvar setor.", Snackbar.LENGTH_INDEFINITE)
                        .setTextColor(Color.WHITE)
                        .setActionTextColor(Color.RED)
                        .setBackgroundTint(Color.BLACK);

                // get snackbar view
                View snackbarView2 = snackbar2.getView();
                CoordinatorLayout.LayoutParams params =  (CoordinatorLayout.LayoutParams) snackbarView2.getLayoutParams();
                params.setMargins(8, 8, 8, 8);
                snackbarView2.setLayoutParams(params);

                snackbar2.setAction("Tentar novamente", new TentarNovamenteSalvar());
                snackbar2.show();

                progressBarHolder.setAnimation(outAnimation);
                progressBarHolder.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onErrorIncluir() {
        // Failure callback of InserirDados. It offers the same retry action as the null-status
        // case and hides the overlay.
        Snackbar snackbar2 = Snackbar.make(findViewById(R.id.coordcheckg), "Erro ao salvar pergunta.", Snackbar.LENGTH_INDEFINITE)
                .setTextColor(Color.WHITE)
                .setActionTextColor(Color.RED)
                .setBackgroundTint(Color.BLACK);

        // get snackbar view
        View snackbarView2 = snackbar2.getView();
        CoordinatorLayout.LayoutParams params =  (CoordinatorLayout.LayoutParams) snackbarView2.getLayoutParams();
        params.setMargins(8, 8, 8, 8);
        snackbarView2.setLayoutParams(params);

        snackbar2.setAction("Tentar novamente", new CheckList_realizar_setor.TentarNovamenteSalvar());
        snackbar2.show();

        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
    }

    /**
     * Calls salvarSetor again, which rebuilds the JSON from the current field values. If a field
     * changed after the failed attempt, the retry sends the new value.
     */
    public class TentarNovamenteSalvar implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            salvarSetor();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Branches on resultCode, not requestCode. Code 1 reads "mensagem", which needs a non-null
        // data Intent, clears the list and resets the retry counter. Code 2 only resets the
        // counter. Every case, including unknown codes, reloads the list.
        switch (resultCode) {
            case 1:
                tentarNovamente = 1;
                String vlMensagem = data.getExtras().getString("mensagem");
                listChecklist.clear();
                tentarNovamente = 1;
                break;
            case 2:
                tentarNovamente = 1;
                break;
        }
        // chama metodo para realizar a busca
        EnviarDados(ChamadaWS);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Hides the keyboard for the window that owns the view's application token; flag 0 means no
     * extra hide conditions.
     */
    public static void hideSoftKeyboard(Activity activity, View view) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(
                        Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(
                view.getApplicationWindowToken(), 0);
    }

    // menu da toolbar
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the toolbar menu; onOptionsItemSelected handles only the home item and passes
        // everything else to the superclass.
        getMenuInflater().inflate(R.menu.menu_filtro, menu);
        return true;
    }

    // click botão voltar da toolbar
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home: {
                onBackPressed();
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    // botão voltar android
    @Override
    public void onBackPressed() {
        // Returns result code 1 with an empty "mensagem" to the caller. setResult runs before
        // super.onBackPressed, which finishes the activity, so the result is in place when it
        // closes.
        Intent intent = new Intent();

        intent.putExtra("mensagem", "");
        setResult(1, intent);
        //encerra activity atual
        super.onBackPressed();
    }
}
