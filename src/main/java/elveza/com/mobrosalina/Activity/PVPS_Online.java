/*
 * Shows the PVPS lists of one branch and lets the user open a list or close it, using a web
 * service or the on-device database depending on the "AcessoLocal" preference. onCreate picks the
 * source: "N" starts LoadPVPS through EnviarDados, and its result comes back in onLoadedPVPS or
 * onErrorPVPS; any other value reads PVPS_dao in buscaContagemLocal and calls onLoadedPVPS
 * directly. Tapping an item either opens PVPS_itens or, after a confirmation, runs buscaProdutos →
 * chamarAsyncTask → AtualizarContagem → onLoadedAtualizar, which deletes the local rows and
 * reloads the list. The steps pass cod, numcontagemSelect, listContagem, ChamadaWS and json to
 * each other through fields, so each step reads what the step before it stored.
 */
package elveza.com.mobrosalina.Activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.clans.fab.FloatingActionMenu;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import elveza.com.mobrosalina.Adapter.RecycleAdapterPVPS_Online;
import elveza.com.mobrosalina.Control.AtualizarContagem;
import elveza.com.mobrosalina.Control.LoadContagemTipo_atualizar;
import elveza.com.mobrosalina.Control.LoadPVPS;
import elveza.com.mobrosalina.Model.Cotacao_model;
import elveza.com.mobrosalina.Model.PVPS_model;
import elveza.com.mobrosalina.Model.Usuario_model;
import elveza.com.mobrosalina.R;
import elveza.com.mobrosalina.dao.PVPS_dao;
import elveza.com.mobrosalina.util.Permissoes;

/**
 * Receives callbacks from three background loaders: the PVPS list, the status update and the
 * upload of counted items.
 */
public class PVPS_Online extends AppCompatActivity implements LoadPVPS.Listener, LoadContagemTipo_atualizar.Listener, AtualizarContagem.Listener {

    /**
     * Rebuilt on every onLoadedPVPS call in mode 1; its item callback is what drives opening and
     * closing lists.
     */
    private RecycleAdapterPVPS_Online adapterPVPS;
    private List<HashMap<String, String>> cotacaoList = new ArrayList<>();

    ArrayAdapter<String> dataAdapter;
    /**
     * Name of the preferences file that holds the login data; Permissoes reads the user and branch
     * from it.
     */
    public static final String NOME_PREFERENCE = "INFORMACOES_LOGIN_AUTOMATICO_ELVEZA";
    AlphaAnimation inAnimation;
    PVPS_dao pvps_dao;
    AlphaAnimation outAnimation;
    ConstraintLayout progressBarHolder,layout_local;
    private Toolbar mToolbar;
    private FloatingActionMenu menuRed;
    Usuario_model usuarioModel;

    TextView textProgress;
    List<PVPS_model> contagemlocal = new ArrayList<>();
    /**
     * Holds the most recently loaded or saved list; onLoadedPVPS, buscaProdutos and LoadSalvardb
     * each replace or clear it.
     */
    List<PVPS_model> listContagem = new ArrayList<>();
    List<PVPS_model> listContagemLocal = new ArrayList<>();

    RecyclerView rv_contagem;
    SharedPreferences prefs;
    int OpcaoSelecionada = 0;
    // 1 = exibir a lista de PVPS, 2 = salvar os itens carregados no banco local
    int condicaoContagem = 1;
    /**
     * Last web service URL that was built; TentarNovamente re-sends whatever URL was stored here
     * most recently.
     */
    String ChamadaWS;
    /**
     * "N" means work against the server; any other value, "S" included, makes the screen read and
     * write the local database.
     */
    String acessoLocal;
    /**
     * JSON sent by the last close request, kept so the "Tentar novamente" actions can resend the
     * same payload.
     */
    String json;
    /**
     * Branch code sent in every URL and DAO query; after onCreate it holds the value from
     * Permissoes, not the intent extra.
     */
    String cod;
    Double codfilial;
    String numcontagem;
    String filiais;
    /**
     * Number and description of the list last tapped; the dialog, LoadSalvardb and
     * onLoadedAtualizar run later and read them from these fields.
     */
    String numcontagemSelect;
    String desccontagemSelect;
    int filial = 0;

    int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pvps);

        // The "codfilial" extra is required: without extras this line fails before the layout is
        // usable.
        cod = getIntent().getExtras().getString("codfilial");
        // The intent value is parsed into codfilial here, before cod is overwritten at the
        // Permissoes step below.
        codfilial = Double.valueOf(cod.toString());

        cotacaoList = new ArrayList<>();
        progressBarHolder = findViewById(R.id.progressBarHolder);
        textProgress = findViewById(R.id.textView111);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle("PVPS");
        setSupportActionBar(mToolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        layout_local = findViewById(R.id.layout_local);

         // The preference must be present, because the acessoLocal.equals calls below are made on
         // the stored value.
         prefs = getSharedPreferences(NOME_PREFERENCE, MODE_PRIVATE);
        acessoLocal = prefs.getString("AcessoLocal", null);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1);

        rv_contagem = (RecyclerView) findViewById(R.id.list_pvps);

        rv_contagem.setLayoutManager(gridLayoutManager);

        rv_contagem.setItemAnimator(new DefaultItemAnimator());
        rv_contagem.setBackgroundColor(5);
        pvps_dao = new PVPS_dao(getBaseContext());

        Permissoes permissoes = new Permissoes();
        // Loads the logged-in user's data from the same preferences so the branch code and branch
        // list come from the login, not from the intent.
        permissoes.permissoes(prefs);

        usuarioModel = permissoes.retornoPermissoes();

        cod = permissoes.retornaCodfilial();


        filiais = permissoes.retornoPermissoes().getCODFILIAIS();

        // Online mode hides the local-only layout and fetches straight from the server; the
        // overlay stays up until LoadPVPS calls back.
        if (acessoLocal.equals("N")) {
            condicaoContagem = 1;

            layout_local.setVisibility(View.GONE);

            textProgress.setText("Buscando, aguarde !");
            ChamadaWS = "http://erp-server.example:8246/WebApp/webresources/generic/buscaPVPS/get/" + cod;
            EnviarDados(ChamadaWS);

        } else {
            buscaContagemLocal();
        }



    }

    /**
     * The view is registered only while the menu is being opened, so a later long press on it does
     * not bring the menu up again.
     */
    public void onButtonClickEvent(View view) {
        registerForContextMenu(view);
        openContextMenu(view);
        unregisterForContextMenu(view);
    }

    /**
     * Fills the list from the local database for the current branch and shows a persistent message
     * when nothing is stored.
     */
    public void buscaContagemLocal() {
        textProgress.setText("Buscando dados, aguarde !");

        inAnimation = new AlphaAnimation(0f, 1f);
        inAnimation.setDuration(200);
        progressBarHolder.setAnimation(inAnimation);
        progressBarHolder.setVisibility(View.VISIBLE);

        // In local mode the previous lists are emptied first, so entries from an earlier load do
        // not stay behind.
        if (acessoLocal.equals("S")){
            listContagem.clear();
            listContagemLocal.clear();
        }

        listContagemLocal = pvps_dao.buscaPVPSLocal(cod);

        // In local mode the result goes to onLoadedPVPS even when it is empty, so the adapter is
        // replaced by an empty one instead of keeping stale rows.
        if (acessoLocal.equals("S")) {
            onLoadedPVPS(listContagemLocal);
        }

        // A non-empty result forces display mode (1), so onLoadedPVPS builds the adapter rather
        // than saving the rows again.
        if (listContagemLocal.size() > 0) {
            condicaoContagem = 1;
            onLoadedPVPS(listContagemLocal);
        } else {
            progressBarHolder.setAnimation(outAnimation);
            progressBarHolder.setVisibility(View.GONE);

            // LENGTH_INDEFINITE keeps the message up until it is dismissed, since there is nothing
            // to show in the list.
            Snackbar snack = Snackbar.make(findViewById(R.id.coordcotacao), "Sem PVPS salvo no dispositivo ", Snackbar.LENGTH_INDEFINITE)
                    .setTextColor(Color.WHITE)
                    .setActionTextColor(Color.RED)
                    .setBackgroundTint(Color.BLACK);

            View view = snack.getView();
            // The snackbar sits in the CoordinatorLayout, so its layout params can be cast to set
            // an 8px margin on every side.
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) view.getLayoutParams();
            params.setMargins(8, 8, 8, 8);
            view.setLayoutParams(params);
            snack.show();
        }

    }

    /**
     * Shows the overlay and starts LoadPVPS; network failures arrive later through onErrorPVPS, so
     * the catch only covers errors thrown while starting the task.
     */
    public void EnviarDados(String url) {
        try {
            textProgress.setText("Buscando PVPS, aguarde !");

            inAnimation = new AlphaAnimation(0f, 1f);
            inAnimation.setDuration(200);
            progressBarHolder.setAnimation(inAnimation);
            progressBarHolder.setVisibility(View.VISIBLE);

            LoadPVPS task = new LoadPVPS(this);
            task.execute(url);
        } catch (Exception erro) {
            Snackbar snack = Snackbar.make(findViewById(R.id.coordcotacao), "Sem conexão com o servidor, tente novamente !", Snackbar.LENGTH_LONG);

            View view = snack.getView();
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) view.getLayoutParams();
            params.setMargins(8, 8, 8, 8);
            view.setLayoutParams(params);
            snack.show();

        }

    }

    @Override
    public void onLoadedPVPS(List<PVPS_model> listLoadPVPS) {

        List<HashMap<String, String>> pvps = new ArrayList<>();
        // Stored so LoadSalvardb can read the same rows when this call runs in save mode.
        listContagem = listLoadPVPS;


        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);

        switch (condicaoContagem) {

            case 1:
                // Builds "0" followed by each list number, for example "0,12,15" for lists 12 and
                // 15; the leading "0" keeps the string non-empty when no list is loaded.
                numcontagem = "0";

                for (PVPS_model item : listLoadPVPS) {
                    numcontagem = numcontagem + "," + item.getNumpvps();
                }


                adapterPVPS = new RecycleAdapterPVPS_Online(this,getApplicationContext(), listLoadPVPS, contagemlocal, acessoLocal,
                        (v, position, contagem_model, numcontagem, acao) -> {

                            this.position = position;

                            double numcontagem_local = 0.0;

                            numcontagem_local = contagem_model.getNumpvps_local();

                            // Copied to fields because the dialog, buscaProdutos and
                            // onLoadedAtualizar run after this callback has returned.
                            numcontagemSelect = numcontagem;

                            desccontagemSelect = contagem_model.getDescricao();

                            // 1 = encerrar a lista, -1 = abrir os itens da lista
                            switch (acao) {

                                case 1:


                                        // Closing is only offered online; "Sim" starts
                                        // buscaProdutos, "Não" just dismisses the dialog.
                                        if (acessoLocal.equals("N")) {
                                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                                            builder.setTitle("Encerrar a lista");
                                            builder.setMessage("Deseja encerrar ? Após esse processo, não será possível editar a lista.");

                                            builder.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    buscaProdutos();
                                                }
                                            });

                                            builder.setNegativeButton("Não", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {

                                                }
                                            });
                                            AlertDialog alertDialog = builder.create();
                                            alertDialog.show();


                                        } else {
                                            Snackbar snack = Snackbar.make(findViewById(R.id.coordcotacao), "É necessário acessar pelo servidor para encerrar a contagem.", Snackbar.LENGTH_LONG)
                                                    .setTextColor(Color.WHITE)
                                                    .setActionTextColor(Color.RED)
                                                    .setBackgroundTint(Color.BLACK);

                                            View view = snack.getView();
                                            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) view.getLayoutParams();
                                            params.setMargins(8, 8, 8, 8);
                                            view.setLayoutParams(params);
                                            snack.show();
                                        }



                                    break;

                                case -1:

                                    // The PVPS_itens screen gets the list number, branch,
                                    // description and "visualiza" set to "0".
                                    Intent intent = new Intent(this, PVPS_itens.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("numpvps", numcontagemSelect);
                                    bundle.putString("codfilial", cod);
                                    bundle.putString("descricao", desccontagemSelect);
                                    bundle.putString("visualiza", "0");
                                    intent.putExtras(bundle);


                                    // Request code 1 (online) makes onActivityResult reload the
                                    // list from the server on return; code 2 (local) triggers no
                                    // reload there.
                                    if (acessoLocal.equals("N")) {
                                        startActivityForResult(intent, 1);
                                    } else {
                                        startActivityForResult(intent, 2);
                                    }


                                    break;


                            }

                        });

                rv_contagem.setAdapter(adapterPVPS);
                // Old listeners are removed first so that reloading the list does not stack
                // another scroll listener each time.
                rv_contagem.clearOnScrollListeners();
                rv_contagem.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                    }

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        if (dy > 0) {
                            if (menuRed != null && menuRed.getVisibility() == View.VISIBLE) {
                            }
                        } else {
                            if (dy < 0) {
                                if (menuRed != null && menuRed.getVisibility() == View.VISIBLE) {
                                }
                            }
                        }
                    }
                });
                break;

            // Save mode: writes the loaded rows to the local database in the background through
            // LoadSalvardb.
            case 2:
                for (int i = 0; i < listContagem.size(); i++) {
                }

                executarSalvardb();

                break;
        }
    }

    /**
     * The catch only covers errors thrown while starting the task; insert progress and the final
     * result are handled inside LoadSalvardb.
     */
    public void executarSalvardb() {
        try {

            new LoadSalvardb().execute();
        } catch (Exception erro) {

            Snackbar snack = Snackbar.make(findViewById(R.id.coordcotacao), "Erro ao salvar.", Snackbar.LENGTH_LONG)
                    .setTextColor(Color.WHITE)
                    .setActionTextColor(Color.RED)
                    .setBackgroundTint(Color.BLACK);

            View view = snack.getView();
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) view.getLayoutParams();
            params.setMargins(8, 8, 8, 72);
            view.setLayoutParams(params);
            snack.show();
        }
    }

    /**
     * Saves listContagem row by row on a background thread, then reports the server status and
     * opens the saved list.
     */
    private class LoadSalvardb extends AsyncTask<Void, Void, Void> {
        TextView txtView;

        /**
         * Read when the task object is created on the UI thread, so rows added to listContagem
         * later are not saved by this run.
         */
        int tamanho = listContagem.size();
        int posicao = 0;

        @Override
        protected void onPreExecute() {

            textProgress.setText("Salvando dados, aguarde !");
        }

        @Override
        protected Void doInBackground(Void... values) {

            for (int i = 0; i < tamanho; i++) {
                // posicao ends equal to tamanho only when the loop reaches the last row;
                // onPostExecute uses that to decide success.
                posicao = i + 1;
                pvps_dao.insereItens(listContagem.get(i));

                String resultado = "Salvando o item " + posicao + "/" + listContagem.size() + ", aguarde !";
                // TextViews can only be changed on the UI thread, so each progress text, such as
                // "Salvando o item 3/10", is posted there.
                runOnUiThread(new Runnable() {
                    public void run() {
                        textProgress.setText(resultado);
                    }
                });
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            // With 0 rows both counters stay at 0, so an empty list also takes the success path.
            if (tamanho == posicao) {
                textProgress.setText("Atualizando controle ruptura, aguarde !");
                // Overwrites ChamadaWS, so a later TentarNovamente repeats this status URL rather
                // than the list URL.
                ChamadaWS = "http://erp-server.example:8246/WebApp/webresources/generic/StatusControleRuptura/get/" + cod + "/" + numcontagemSelect + "/1/0";
                // The status request runs in the background; the lines below hide the overlay and
                // open the list without waiting for onLoadedTipo.
                EnviarDadosAlterar(ChamadaWS);


                condicaoContagem = 1;
                progressBarHolder.setAnimation(outAnimation);
                progressBarHolder.setVisibility(View.GONE);
                Intent intItens = new Intent(PVPS_Online.this, PVPS_itens.class);
                Bundle bundle = new Bundle();
                bundle.putString("numpvps", numcontagemSelect);
                bundle.putString("codfilial", cod);
                bundle.putString("descricao", desccontagemSelect);
                bundle.putString("visualiza", "0");
                intItens.putExtras(bundle);

                condicaoContagem = 1;
                // Same request-code rule as the item tap: 1 online, 2 local.
                if (acessoLocal.equals("N")) {
                    startActivityForResult(intItens, 1);
                } else {
                    startActivityForResult(intItens, 2);
                }
            } else {
                Snackbar snack = Snackbar.make(findViewById(R.id.coordcotacao), "Erro ao salvar localmente", Snackbar.LENGTH_LONG)
                        .setTextColor(Color.WHITE)
                        .setActionTextColor(Color.RED)
                        .setBackgroundTint(Color.BLACK);

                View view = snack.getView();
                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) view.getLayoutParams();
                params.setMargins(8, 8, 8, 72);
                view.setLayoutParams(params);
                snack.show();

                // Removes the rows saved for numcontagemSelect so a failed save does not leave a
                // partial list, using the filial field as the branch.
                pvps_dao.excluirPVPSLocal(filial, numcontagemSelect);
            }

        }
    }

    @Override
    public void onErrorPVPS() {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);

        Snackbar snack = Snackbar.make(findViewById(R.id.coordcotacao), "Sem conexão com o servidor, tente novamente !", Snackbar.LENGTH_LONG)
                .setTextColor(Color.WHITE)
                .setActionTextColor(Color.RED)
                .setBackgroundTint(Color.BLACK);

        View view = snack.getView();
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) view.getLayoutParams();
        params.setMargins(8, 8, 8, 8);
        view.setLayoutParams(params);
        snack.setAction("Tentar novamente", new TentarNovamente());
        snack.show();
    }

    /**
     * Retry action for the list fetch; it depends on ChamadaWS still holding the URL to repeat.
     */
    public class TentarNovamente implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            EnviarDados(ChamadaWS);

        }
    }

    /**
     * Retry action for closing a list; it resends the json field that buscaProdutos set.
     */
    public class TentarNovamenteAtualizar implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            chamarAsyncTask(json);

        }
    }

    /**
     * Starts the status update request; its result comes back in onLoadedTipo or onErrorTipo.
     */
    public void EnviarDadosAlterar(String url) {
        try {

            inAnimation = new AlphaAnimation(0f, 1f);
            inAnimation.setDuration(200);
            progressBarHolder.setAnimation(inAnimation);
            progressBarHolder.setVisibility(View.VISIBLE);

            LoadContagemTipo_atualizar task = new LoadContagemTipo_atualizar(this);
            task.execute(url);
        } catch (Exception erro) {

            Snackbar snack = Snackbar.make(findViewById(R.id.coordcotacao), "Sem conexão com o servidor, tente novamente !", Snackbar.LENGTH_LONG)
                    .setTextColor(Color.WHITE)
                    .setActionTextColor(Color.RED)
                    .setBackgroundTint(Color.BLACK);

            View view = snack.getView();
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) view.getLayoutParams();
            params.setMargins(8, 8, 8, 8);
            view.setLayoutParams(params);
            snack.show();
        }

    }

    /**
     * Collects the counted items of the selected list from the local database and sends them as
     * JSON to close the list on the server.
     */
    public void buscaProdutos() {
        textProgress.setText("Buscando dados, aguarde !");

        inAnimation = new AlphaAnimation(0f, 1f);
        inAnimation.setDuration(200);
        progressBarHolder.setAnimation(inAnimation);
        progressBarHolder.setVisibility(View.VISIBLE);

        // Queried by branch and list number, so only the items of the list confirmed in the dialog
        // are sent.
        listContagem = pvps_dao.buscaPVPSProdutosEnviarLocal(cod, numcontagemSelect);

        if (listContagem.size() > 0) {

            // Gson serialises the list as a JSON array; the string is kept in the json field for
            // the retry actions.
            json = new Gson().toJson(listContagem);

            chamarAsyncTask(json);

        } else {
            progressBarHolder.setAnimation(outAnimation);
            progressBarHolder.setVisibility(View.GONE);

            Snackbar snack = Snackbar.make(findViewById(R.id.coordcotacao), "Sem itens para enviar ao servidor, realize a análise do PVPS e volte para enviar.", Snackbar.LENGTH_SHORT)
                    .setTextColor(Color.WHITE)
                    .setActionTextColor(Color.RED)
                    .setBackgroundTint(Color.BLACK);

            View view = snack.getView();
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) view.getLayoutParams();
            params.setMargins(8, 8, 8, 8);
            view.setLayoutParams(params);
            snack.show();
        }

    }

    @Override
    public void onLoadedTipo(List<Cotacao_model> listLoadTipo) {


        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);

    }

    @Override
    public void onErrorTipo() {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);

        Snackbar snack = Snackbar.make(findViewById(R.id.coordcotacao), "Sem conexão com o servidor, tente novamente !", Snackbar.LENGTH_LONG)
                .setTextColor(Color.WHITE)
                .setActionTextColor(Color.RED)
                .setBackgroundTint(Color.BLACK);

        View view = snack.getView();
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) view.getLayoutParams();

        params.setMargins(8, 8, 8, 8);

        view.setLayoutParams(params);
        snack.show();
    }

    /**
     * Shows the overlay and starts AtualizarContagem with the JSON; the parameter hides the json
     * field of the same name.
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
        } catch (Exception erro) {

            Snackbar snack = Snackbar.make(findViewById(R.id.coordcotacao), "Sem conexão com o servidor, tente novamente !", Snackbar.LENGTH_LONG)
                    .setTextColor(Color.WHITE)
                    .setActionTextColor(Color.RED)
                    .setBackgroundTint(Color.BLACK);

            View view = snack.getView();
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) view.getLayoutParams();
            params.setMargins(8, 8, 8, 8);
            view.setLayoutParams(params);
            snack.show();
        }
    }

    @Override
    public void onLoadedAtualizar(List<Cotacao_model> listLoadAtualizar) {

        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);

        for (Cotacao_model item : listLoadAtualizar) {
            if (item.getSTATUS().equals("ok")) {

                // cod must hold an integer string here, or Integer.parseInt throws
                // NumberFormatException.
                if (pvps_dao.excluirPVPSLocal(Integer.parseInt(cod), numcontagemSelect)) {

                    Snackbar snack = Snackbar.make(findViewById(R.id.coordcotacao), "PVPS Finalizada!", Snackbar.LENGTH_SHORT)
                            .setTextColor(Color.WHITE)
                            .setActionTextColor(Color.RED)
                            .setBackgroundTint(Color.BLACK);

                    View view = snack.getView();
                    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) view.getLayoutParams();
                    params.setMargins(8, 8, 8, 8);
                    view.setLayoutParams(params);
                    snack.show();
                } else {
                    error();
                }

                // Back to display mode, so the reload below shows the refreshed list instead of
                // saving it.
                condicaoContagem = 1;
                listContagem.clear();
                textProgress.setText("Buscando PVPS, aguarde !");

                ChamadaWS = "http://erp-server.example:8246/WebApp/webresources/generic/buscaPVPS/get/" + cod;

                // The reload runs once per "ok" status, and an empty status list hides the overlay
                // without any message.
                EnviarDados(ChamadaWS);

            } else {


                error();
            }

        }
    }

    /**
     * Shared failure path for closing a list; the indefinite snackbar stays until the user retries
     * or dismisses it.
     */
    public void error() {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);

        Snackbar snack = Snackbar.make(findViewById(R.id.coordcotacao), "Erro ao atualizar !", Snackbar.LENGTH_INDEFINITE)
                .setTextColor(Color.WHITE)
                .setActionTextColor(Color.RED)
                .setBackgroundTint(Color.BLACK);

        View view = snack.getView();
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) view.getLayoutParams();
        params.setMargins(8, 8, 8, 8);
        view.setLayoutParams(params);
        snack.setAction("Tentar novamente", new PVPS_Online.TentarNovamenteAtualizar());
        snack.show();
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
    }

    @Override
    public void onErrorAtualizar() {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);

        Snackbar snack = Snackbar.make(findViewById(R.id.coordcotacao), "Erro ao atualizar !", Snackbar.LENGTH_INDEFINITE)
                .setTextColor(Color.WHITE)
                .setActionTextColor(Color.RED)
                .setBackgroundTint(Color.BLACK);

        View view = snack.getView();
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) view.getLayoutParams();
        params.setMargins(8, 8, 8, 8);
        view.setLayoutParams(params);
        snack.setAction("Tentar novamente", new PVPS_Online.TentarNovamenteAtualizar());
        snack.show();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            String dadoIntent = data.getExtras().getString("mensagem");

            cotacaoList.clear();
            ChamadaWS = "http://erp-server.example:8246/WebApp/webresources/generic/buscaPVPS/get/" + cod;
            EnviarDados(ChamadaWS);

            // A result code of 2 also shows the message that the PVPS was created.
            if(resultCode == (2)) {
                // A result code of 2 also shows the message that the PVPS was created, after the
                // reload has started.
                if (requestCode == 1) {
                    Snackbar snack = Snackbar.make(findViewById(R.id.coordcotacao), "PVPS criada, agora localize a lista para iniciar!", Snackbar.LENGTH_LONG);

                    View view = snack.getView();
                    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) view.getLayoutParams();
                    params.setMargins(8, 8, 8, 8);
                    view.setLayoutParams(params);
                    snack.show();

                    String dados = data.getExtras().getString("mensagem");
                    cotacaoList.clear();

                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar up arrow goes through onBackPressed, so both ways of leaving return the same
        // result.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Returns result code 1 with an empty "mensagem" extra, so a caller reading that extra
        // gets a value.
        Intent resultado = new Intent();
        resultado.putExtra("mensagem", "");
        setResult(1, resultado);

        super.onBackPressed();

    }
}
