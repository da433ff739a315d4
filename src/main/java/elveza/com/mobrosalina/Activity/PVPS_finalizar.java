/*
 * Shows the PVPS lists of the user's branches, fetched from a web service, and lets the user open
 * one for review. LoadPVPS, LoadContagemTipo_atualizar and AtualizarContagem run the network calls
 * and report back through this activity's listener methods. The shared field condicaoContagem
 * decides whether onLoadedPVPS shows the list (1) or saves it to the local database through
 * LoadSalvardb (2). buscaProdutos sends the locally stored items as JSON; an "ok" reply deletes
 * the local copy and reloads the list. Each async call shows the progressBarHolder overlay, and
 * its callback hides it again.
 */
package elveza.com.mobrosalina.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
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

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import elveza.com.mobrosalina.Adapter.RecycleAdapterPVPS_finalizar;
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
 * Screen that lists PVPS records and sends finished ones to the server. It implements the three
 * loader listener interfaces, so every network result comes back as a callback on this activity.
 */
public class PVPS_finalizar extends AppCompatActivity implements LoadPVPS.Listener,
        LoadContagemTipo_atualizar.Listener,
        AtualizarContagem.Listener {
    private Toolbar mToolbar;
    SharedPreferences prefs;
    RecyclerView rv_contagem;

    /**
     * filial is the branch code used to filter the list. It starts as cod and changes when a
     * spinner entry is picked; 0 means the "Filial" placeholder is selected.
     */
    int filial = 0, position;
    /**
     * listContagem holds whatever the last load returned and is shared by filter, LoadSalvardb and
     * buscaProdutos; listContagemLocal holds the local-database result.
     */
    List<PVPS_model> contagemlocal = new ArrayList<>(), listContagem = new ArrayList<>(), listContagemLocal = new ArrayList<>();
    /**
     * numcontagemSelect and desccontagemSelect are set when a row is tapped. Later local saves,
     * deletes and sends use them as the key. json keeps the last serialized payload so that a
     * retry can send it again.
     */
    String ChamadaWS, numcontagem, dataCadastro, cod, json, numcontagemSelect, desccontagemSelect, acessoLocal;
    private List<HashMap<String, String>> cotacaoList = new ArrayList<HashMap<String, String>>();
    Usuario_model usuarioModel;
    CustomSpinner spinner;
    ArrayAdapter<String> dataAdapter;
    String filiais;
    private RecycleAdapterPVPS_finalizar adapterCotacao;
    AlphaAnimation inAnimation;
    ConstraintLayout progressBarHolder;
    public static final String NOME_PREFERENCE = "INFORMACOES_LOGIN_AUTOMATICO_ELVEZA";
    PVPS_dao pvps_dao;
    /**
     * 1 makes onLoadedPVPS rebuild the visible list; 2 makes it save listContagem locally instead.
     */
    int condicaoContagem = 1;
    TextView textProgress;
    Double codfilial;
    AlphaAnimation outAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pvps_finalizar);
        // The launching intent must carry a "codfilial" string that parses as a number, otherwise
        // Double.valueOf throws and the activity fails to start.
        codfilial = Double.valueOf(getIntent().getExtras().getString("codfilial").toString());
        cotacaoList = new ArrayList<>();
        progressBarHolder = findViewById(R.id.progressBarHolder);
        textProgress = findViewById(R.id.textView111);
        mToolbar = findViewById(R.id.toolbar);
        mToolbar.setTitle("PVPS");
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        prefs = this.getSharedPreferences(NOME_PREFERENCE, MODE_PRIVATE);
        // Compared later against "S" and "N"; getString returns null when the key was never
        // stored.
        acessoLocal = prefs.getString("AcessoLocal", null);
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(this, 1);
        rv_contagem = (RecyclerView) findViewById(R.id.list_pvps);
        rv_contagem.setLayoutManager(layoutManager);
        rv_contagem.setItemAnimator(new DefaultItemAnimator());
        rv_contagem.setBackgroundColor(5);
        pvps_dao = new PVPS_dao(getBaseContext());
        Permissoes permissoes = new Permissoes();
        // permissoes reads the stored login from prefs. Only after that do retornoPermissoes and
        // retornaCodfilial return the user, the branch code and the branch list used below.
        permissoes.permissoes(prefs);
        usuarioModel = permissoes.retornoPermissoes();
        cod = permissoes.retornaCodfilial();
        filiais = permissoes.retornoPermissoes().getCODFILIAIS();
        spinner = (CustomSpinner) findViewById(R.id.spinner_filial3);
        // cod must be a plain integer string here, because parseInt throws otherwise; it seeds the
        // filter before the user touches the spinner.
        filial = Integer.parseInt(cod);
        condicaoContagem = 1;
        textProgress.setText("Buscando, aguarde !");
        ChamadaWS = "http://pvps-server.example:8246/WebApp/webresources/generic/buscaPVPS/get/";
        // The fetch starts before the spinner is filled. When the list arrives, onLoadedPVPS
        // filters it with the filial value current at that moment.
        EnviarDados(ChamadaWS);
        loadSpinner();
    }

    /**
     * Fills the branch spinner with a "Filial" placeholder at index 0, followed by each code from
     * the semicolon-separated filiais string. For example, "1; 2;3" loses its spaces to become
     * "1;2;3", which gives the entries Filial, 1, 2 and 3.
     */
    public void loadSpinner() {
        List<String> categories = new ArrayList<String>();
        categories.add("Filial");
        String p[] = filiais.replaceAll(" ", "").split(Pattern.quote(";"));
        for (String s : p) {
            categories.add(s);
        }
        dataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, categories);
        dataAdapter.setDropDownViewResource(cdflynn.android.library.checkview.R.layout.support_simple_spinner_dropdown_item);
        spinner.setAdapter(dataAdapter);
        // Preselects the entry whose label equals cod, so the spinner opens on the user's own
        // branch.
        spinner.setSelection(dataAdapter.getPosition(cod));
        spinner.setSpinnerEventsListener(new CustomSpinner.OnSpinnerEventsListener() {
            @Override
            public void onSpinnerOpened() {
                // The open and close events toggle the selected state, which the spinner's
                // drawable can use to show whether the dropdown is open.
                spinner.setSelected(true);
            }

            @Override
            public void onSpinnerClosed() {
                spinner.setSelected(false);
            }
        });
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // filial takes the filial code from the selected label. Index 0, the "Filial"
                // placeholder, gives 0.
                if (position == 0) {
                    filial = 0;
                } else {
                    // Every label other than the placeholder must be numeric, since it is parsed
                    // straight into the filter code.
                    filial = Integer.parseInt(dataAdapter.getItem(position));
                }
                // adapterCotacao is null until the first onLoadedPVPS. Before that, only filial
                // changes, and the filter is applied when the list arrives.
                if (adapterCotacao != null) {
                    // Filters the full listContagem and not the rows already shown, so switching
                    // from branch 1 to branch 2 still finds branch 2's rows.
                    List<PVPS_model> filteredModelList = filter(listContagem, String.valueOf(filial));
                    adapterCotacao.setfilter(filteredModelList);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                Toast.makeText(getApplicationContext(), "Nothing selected", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Keeps the rows whose getCodfilial string equals the query exactly. For example, query "12"
     * keeps "12" but not "012". Uppercasing has no effect on numeric codes, and a query of "0"
     * keeps only rows stored with code "0".
     */
    private List<PVPS_model> filter(List<PVPS_model> dataCotacao, String query) {
        query = query.toUpperCase();
        final List<PVPS_model> filteredModelList = new ArrayList<>();
        for (final PVPS_model model : dataCotacao) {
            if (model.getCodfilial().equals(query)) {
                filteredModelList.add(model);
            }
        }
        return filteredModelList;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {

        }
    };

    /**
     * Registers the view for a context menu, opens the menu, and unregisters it at once. The menu
     * therefore appears only through this call and not on a later long-press of the same view.
     */
    public void onButtonClickEvent(View v) {
        registerForContextMenu(v);
        openContextMenu(v);
        unregisterForContextMenu(v);
    }

    /**
     * Loads the PVPS saved on the device for branch cod and shows it through onLoadedPVPS. If
     * nothing is stored, it hides the overlay and shows a snackbar that stays until dismissed.
     */
    public void buscaContagemLocal() {
        textProgress.setText("Buscando dados, aguarde !");
        inAnimation = new AlphaAnimation(0f, 1f);
        inAnimation.setDuration(200);
        progressBarHolder.setAnimation(inAnimation);
        progressBarHolder.setVisibility(View.VISIBLE);

        // With local access "S", both lists are emptied before the database read replaces
        // listContagemLocal.
        if (acessoLocal.equals("S")) {
            listContagem.clear();
            listContagemLocal.clear();
        }
        listContagemLocal = pvps_dao.buscaPVPSLocal(cod);
        // With "S", the result goes to onLoadedPVPS under the current condicaoContagem. If it is
        // non-empty, the next block hands it over again with condicaoContagem forced to 1.
        if (acessoLocal.equals("S")) {
            onLoadedPVPS(listContagemLocal);
        }
        if (listContagemLocal.size() > 0) {
            condicaoContagem = 1;
            onLoadedPVPS(listContagemLocal);
        } else {
            progressBarHolder.setAnimation(outAnimation);
            progressBarHolder.setVisibility(View.GONE);
            Snackbar snack = Snackbar.make(findViewById(R.id.coordcotacao),
                    "Sem PVPS salvo no dispositivo ", Snackbar.LENGTH_INDEFINITE).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snack.getView().getLayoutParams();
            params.setMargins(8, 8, 8, 8);
            snack.getView().setLayoutParams(params);
            snack.show();
        }
    }

    /**
     * Shows the overlay and starts a fresh LoadPVPS for the given URL. The reply arrives in
     * onLoadedPVPS, or in onErrorPVPS on failure. The catch only sees exceptions thrown while the
     * task is being started.
     */
    public void EnviarDados(final String ChamadaWS) {
        try {
            textProgress.setText("Buscando PVPS, aguarde !");
            inAnimation = new AlphaAnimation(0f, 1f);
            inAnimation.setDuration(200);
            progressBarHolder.setAnimation(inAnimation);
            progressBarHolder.setVisibility(View.VISIBLE);
            LoadPVPS get = new LoadPVPS(this);
            get.execute(ChamadaWS);
        } catch (Exception e) {
            Snackbar snack = Snackbar.make(findViewById(R.id.coordcotacao),
                    "Sem conexão com o servidor, tente novamente !", Snackbar.LENGTH_LONG);
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snack.getView().getLayoutParams();
            params.setMargins(8, 8, 8, 8);
            snack.getView().setLayoutParams(params);
            snack.show();
        }
    }

    /**
     * Handles every list delivery, from the server or from local storage. listContagem takes the
     * received list itself, without copying it, so later clears and filters act on that same
     * object.
     */
    @Override
    public void onLoadedPVPS(List<PVPS_model> contagemlocals) {
        List<PVPS_model> cotacaoListAuxiliar = new ArrayList<PVPS_model>();
        listContagem = contagemlocals;
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        // 1: exibe a lista de PVPS; 2: salva os itens localmente
        switch (condicaoContagem) {
            case 1:
                // numcontagem becomes a comma list starting with "0". For example, rows numbered 5
                // and 7 give "0,5,7".
                numcontagem = "0";
                for (PVPS_model cad_contagem : contagemlocals) {
                    numcontagem += "," + cad_contagem.getNumpvps();
                }
                // The tap callback records the chosen row and opens PVPS_finalizar_itens with
                // request code 1. Its result comes back in onActivityResult, which reloads the
                // list. The branch sent is filial, the spinner value, and not cod.
                adapterCotacao = new RecycleAdapterPVPS_finalizar(contagemlocals, (view, position, pvps, numpvps, condicao) -> {
                    PVPS_finalizar.this.position = position;
                    final List<String> userDetailsList = new ArrayList<String>();
                    PVPS_finalizar.this.position = position;
                    dataCadastro = pvps.getDTCADASTRO();
                    numcontagemSelect = numpvps;
                    desccontagemSelect = pvps.getDescricao();
                    Intent intent = new Intent(this, PVPS_finalizar_itens.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("numpvps", numcontagemSelect);
                    bundle.putString("codfilial", String.valueOf(filial));
                    bundle.putString("dataCadastro", dataCadastro);
                    bundle.putString("visualiza", "0");
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 1);
                });
                rv_contagem.setAdapter(adapterCotacao);
                // The adapter gets the full list and is then narrowed right away to the current
                // branch, so the first frame already shows only matching rows.
                List<PVPS_model> filteredModelList = filter(listContagem, String.valueOf(filial));
                adapterCotacao.setfilter(filteredModelList);
                break;
            case 2:
                for (int i = 0; i < listContagem.size(); i++) {
                }
                // Saves the delivered list into the local database on a background thread.
                executarSalvardb();
                break;
        }
    }

    /**
     * Background task that inserts each row of listContagem into the local database and then moves
     * on to the item screen. tamanho is read when the task object is created, so it reflects the
     * list size at that moment.
     */
    private class LoadSalvardb extends AsyncTask<Void, Void, Void> {
        TextView txtView;
        int tamanho = listContagem.size();
        int posicao = 0;

        @Override
        protected void onPreExecute() {
            textProgress.setText("Salvando dados, aguarde !");
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            for (int i = 0; i < tamanho; i++) {
                // posicao counts finished inserts, starting from 1. The text update is posted to
                // the UI thread because this loop runs off it. For example, three rows show "1/3",
                // then "2/3", then "3/3".
                posicao = i + 1;
                pvps_dao.insereItens(listContagem.get(i));
                final String mensage = "Salvando o item " + posicao + "/" + listContagem.size() + ", aguarde !";
                runOnUiThread(() -> textProgress.setText(mensage));
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // posicao reaches tamanho only when the loop ran to the end. With zero rows both stay
            // 0, so an empty list also takes the success branch.
            if (tamanho == posicao) {
                textProgress.setText("Atualizando controle ruptura, aguarde !");
                ChamadaWS = "http://pvps-server.example:8246/WebApp/webresources/generic/StatusControleRuptura/get/";
                // Starts the ruptura-control status update, which answers in onLoadedTipo or
                // onErrorTipo.
                EnviarDadosAlterar(ChamadaWS);
                condicaoContagem = 1;
                // The overlay that EnviarDadosAlterar has just shown is hidden again here, so the
                // status call keeps running without blocking the screen.
                progressBarHolder.setAnimation(outAnimation);
                progressBarHolder.setVisibility(View.GONE);
                Intent intent = new Intent(PVPS_finalizar.this, PVPS_itens.class);
                Bundle bundle = new Bundle();
                bundle.putString("numpvps", numcontagemSelect);
                bundle.putString("codfilial", cod);
                bundle.putString("descricao", desccontagemSelect);
                bundle.putString("visualiza", "0");
                intent.putExtras(bundle);
                condicaoContagem = 1;
                // Opens PVPS_itens with the branch cod. It uses request code 1 when access is "N",
                // so onActivityResult reloads the list on return. Any other value uses request
                // code 2, which that method does not handle.
                if (acessoLocal.equals("N")) {
                    startActivityForResult(intent, 1);
                } else {
                    startActivityForResult(intent, 2);
                }
            } else {
                Snackbar snack = Snackbar.make(findViewById(R.id.coordcotacao),
                        "Erro ao salvar localmente", Snackbar.LENGTH_LONG)
                        .setTextColor(Color.WHITE)
                        .setActionTextColor(Color.RED)
                        .setBackgroundTint(Color.BLACK);
                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snack.getView().getLayoutParams();
                params.setMargins(8, 8, 8, 8 + 64);
                snack.getView().setLayoutParams(params);
                snack.show();
                // When the loop did not reach the end, it removes what was stored under this
                // branch and the selected PVPS number.
                pvps_dao.excluirPVPSLocal(filial, numcontagemSelect);
            }
        }
    }

    /**
     * Starts a new LoadSalvardb. The catch only covers exceptions thrown while the task is being
     * launched.
     */
    public void executarSalvardb() {
        try {
            new LoadSalvardb().execute();
        } catch (Exception e) {
            Snackbar snack = Snackbar.make(findViewById(R.id.coordcotacao),
                    "Erro ao salvar.", Snackbar.LENGTH_LONG)
                    .setTextColor(Color.WHITE)
                    .setActionTextColor(Color.RED)
                    .setBackgroundTint(Color.BLACK);
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snack.getView().getLayoutParams();
            params.setMargins(8, 8, 8, 8 + 64);
            snack.getView().setLayoutParams(params);
            snack.show();
        }
    }

    /**
     * LoadPVPS failure: hides the overlay and offers no retry, so the user must leave the screen
     * or trigger another load.
     */
    @Override
    public void onErrorPVPS() {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        Snackbar snack = Snackbar.make(findViewById(R.id.coordcotacao),
                "Sem conexão com o servidor, tente novamente !", Snackbar.LENGTH_LONG)
                .setTextColor(Color.WHITE)
                .setActionTextColor(Color.RED)
                .setBackgroundTint(Color.BLACK);
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snack.getView().getLayoutParams();
        params.setMargins(8, 8, 8, 8);
        snack.getView().setLayoutParams(params);
        snack.show();
    }

    /**
     * Calls the status endpoint with LoadContagemTipo_atualizar. Unlike EnviarDados, it does not
     * change textProgress, so the caller sets the message.
     */
    public void EnviarDadosAlterar(final String ChamadaWS) {
        try {
            inAnimation = new AlphaAnimation(0f, 1f);
            inAnimation.setDuration(200);
            progressBarHolder.setAnimation(inAnimation);
            progressBarHolder.setVisibility(View.VISIBLE);
            LoadContagemTipo_atualizar put = new LoadContagemTipo_atualizar(this);
            put.execute(ChamadaWS);
        } catch (Exception e) {
            Snackbar snack = Snackbar.make(findViewById(R.id.coordcotacao),
                    "Sem conexão com o servidor, tente novamente !", Snackbar.LENGTH_LONG)
                    .setTextColor(Color.WHITE)
                    .setActionTextColor(Color.RED)
                    .setBackgroundTint(Color.BLACK);
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snack.getView().getLayoutParams();
            params.setMargins(8, 8, 8, 8);
            snack.getView().setLayoutParams(params);
            snack.show();
        }
    }

    /**
     * Reads the items stored on the device for branch cod and the selected PVPS, and sends them as
     * JSON. If there are none, it hides the overlay and tells the user to finish the analysis
     * first.
     */
    public void buscaProdutos() {
        textProgress.setText("Buscando dados, aguarde !");
        inAnimation = new AlphaAnimation(0f, 1f);
        inAnimation.setDuration(200);
        progressBarHolder.setAnimation(inAnimation);
        progressBarHolder.setVisibility(View.VISIBLE);
        listContagem = pvps_dao.buscaPVPSProdutosEnviarLocal(cod, numcontagemSelect);
        if (listContagem.size() > 0) {
            Gson gson = new Gson();
            // The serialized list is kept in the json field, because the retry action in
            // TentarNovamenteAtualizar sends that same payload again.
            json = gson.toJson(listContagem);
            chamarAsyncTask(json);
        } else {
            progressBarHolder.setAnimation(outAnimation);
            progressBarHolder.setVisibility(View.GONE);
            Snackbar snack = Snackbar.make(findViewById(R.id.coordcotacao),
                    "Sem itens para enviar ao servidor, realize a análise do PVPS e volte para enviar.", Snackbar.LENGTH_SHORT)
                    .setTextColor(Color.WHITE)
                    .setActionTextColor(Color.RED)
                    .setBackgroundTint(Color.BLACK);
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snack.getView().getLayoutParams();
            params.setMargins(8, 8, 8, 8);
            snack.getView().setLayoutParams(params);
            snack.show();
        }
    }

    /**
     * Sends the JSON payload with AtualizarContagem. The server reply arrives in
     * onLoadedAtualizar, or in onErrorAtualizar on failure.
     */
    private void chamarAsyncTask(final String json) {
        try {
            textProgress.setText("Atualizando no servidor, aguarde !");
            inAnimation = new AlphaAnimation(0f, 1f);
            inAnimation.setDuration(200);
            progressBarHolder.setAnimation(inAnimation);
            progressBarHolder.setVisibility(View.VISIBLE);
            AtualizarContagem put = new AtualizarContagem(this);
            put.execute(json);
        } catch (Exception e) {
            Snackbar snack = Snackbar.make(findViewById(R.id.coordcotacao),
                    "Sem conexão com o servidor, tente novamente !", Snackbar.LENGTH_LONG)
                    .setTextColor(Color.WHITE)
                    .setActionTextColor(Color.RED)
                    .setBackgroundTint(Color.BLACK);
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snack.getView().getLayoutParams();
            params.setMargins(8, 8, 8, 8);
            snack.getView().setLayoutParams(params);
            snack.show();
        }
    }

    /**
     * Status-update success: only the overlay is hidden, and the returned list is not read.
     */
    @Override
    public void onLoadedTipo(List<Cotacao_model> listProdutoCompra) {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
    }

    @Override
    public void onErrorTipo() {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        Snackbar snack = Snackbar.make(findViewById(R.id.coordcotacao),
                "Sem conexão com o servidor, tente novamente !", Snackbar.LENGTH_LONG)
                .setTextColor(Color.WHITE)
                .setActionTextColor(Color.RED)
                .setBackgroundTint(Color.BLACK);
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snack.getView().getLayoutParams();
        params.setMargins(8, 8, 8, 8);
        snack.getView().setLayoutParams(params);
        snack.show();
    }

    /**
     * Handles the server reply to the JSON send. Each returned entry is checked on its own: "ok"
     * deletes the local copy of the selected PVPS and starts a full reload, and any other status
     * shows the retry snackbar. A reply with two "ok" entries therefore runs the delete and the
     * reload twice.
     */
    @Override
    public void onLoadedAtualizar(List<Cotacao_model> listProdutoCompra) {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        for (Cotacao_model model : listProdutoCompra) {
            if (model.getSTATUS().equals("ok")) {
                // The delete uses filial, the spinner value, together with numcontagemSelect.
                // excluirPVPSLocal returning false falls into error().
                if (pvps_dao.excluirPVPSLocal(filial, numcontagemSelect)) {
                    Snackbar snack = Snackbar.make(findViewById(R.id.coordcotacao),
                            "PVPS Finalizada!", Snackbar.LENGTH_SHORT)
                            .setTextColor(Color.WHITE)
                            .setActionTextColor(Color.RED)
                            .setBackgroundTint(Color.BLACK);
                    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snack.getView().getLayoutParams();
                    params.setMargins(8, 8, 8, 8);
                    snack.getView().setLayoutParams(params);
                    snack.show();
                } else {
                    error();
                }
                condicaoContagem = 1;
                // The list is emptied before the reload. Because listContagem refers to the last
                // delivered list, this also empties that list object.
                listContagem.clear();
                textProgress.setText("Buscando PVPS, aguarde !");
                ChamadaWS = "http://pvps-server.example:8246/WebApp/webresources/generic/buscaPVPS/get/";
                EnviarDados(ChamadaWS);
            } else {
                error();
            }
        }
    }

    /**
     * Shows an indefinite "Erro ao atualizar !" snackbar whose action resends the last json
     * payload. The overlay is hidden before and after building the snackbar.
     */
    public void error() {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        Snackbar snack = Snackbar.make(findViewById(R.id.coordcotacao),
                "Erro ao atualizar !", Snackbar.LENGTH_INDEFINITE)
                .setTextColor(Color.WHITE)
                .setActionTextColor(Color.RED)
                .setBackgroundTint(Color.BLACK);
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snack.getView().getLayoutParams();
        params.setMargins(8, 8, 8, 8);
        snack.getView().setLayoutParams(params);
        snack.setAction("Tentar novamente", new TentarNovamenteAtualizar());
        snack.show();
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
    }

    /**
     * AtualizarContagem failure: shows the same snackbar and retry action as error().
     */
    @Override
    public void onErrorAtualizar() {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        Snackbar snack = Snackbar.make(findViewById(R.id.coordcotacao),
                "Erro ao atualizar !", Snackbar.LENGTH_INDEFINITE)
                .setTextColor(Color.WHITE)
                .setActionTextColor(Color.RED)
                .setBackgroundTint(Color.BLACK);
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snack.getView().getLayoutParams();
        params.setMargins(8, 8, 8, 8);
        snack.getView().setLayoutParams(params);
        snack.setAction("Tentar novamente", new TentarNovamenteAtualizar());
        snack.show();
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
    }

    /**
     * Retry action that calls chamarAsyncTask again with whatever json buscaProdutos stored last.
     */
    public class TentarNovamenteAtualizar implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            chamarAsyncTask(json);
        }
    }

    /**
     * Any result for request code 1 reloads the list from the server. When resultCode is also 2, a
     * second EnviarDados call starts. Results for request code 2 only reach super.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            // Reads "mensagem" from the returned intent's extras, so the child screen is expected
            // to return an intent that has extras.
            String mensagem1 = data.getExtras().getString("mensagem");
            cotacaoList.clear();
            ChamadaWS = "http://pvps-server.example:8246/WebApp/webresources/generic/buscaPVPS/get/";
            EnviarDados(ChamadaWS);
            if (resultCode == 2) {
                if (requestCode == 2) {
                    Snackbar snack = Snackbar.make(findViewById(R.id.coordcotacao),
                            "PVPS criada, agora localize a lista para iniciar!", Snackbar.LENGTH_LONG);
                    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snack.getView().getLayoutParams();
                    params.setMargins(8, 8, 8, 8);
                    snack.getView().setLayoutParams(params);
                    snack.show();
                    String mensagem = data.getExtras().getString("mensagem");
                    cotacaoList.clear();
                }
                ChamadaWS = "http://pvps-server.example:8246/WebApp/webresources/generic/buscaPVPS/get/";
                EnviarDados(ChamadaWS);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar up arrow goes through onBackPressed, so it sets the same result as the
        // system back button.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns result code 1 with an empty "mensagem" extra before finishing, so the caller
     * receives an intent that has extras.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("mensagem", "");
        setResult(1, intent);
        super.onBackPressed();
    }
}
