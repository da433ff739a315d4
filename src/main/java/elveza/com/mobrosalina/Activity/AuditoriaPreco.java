/*
 * Shows a branch's price audits and keeps a local copy of the product register in step with a web
 * service before the list is shown. At startup the saved register date decides between a full
 * download, an incremental update, or wiping the local products and downloading them again. Each
 * download ends in a listener callback that hands the received list to one of three background
 * tasks, which write to the local database through Produto_dao. After an update the tasks chain:
 * changed products are updated, new ones are inserted, then removed products are fetched and
 * deleted. Each successful save stores today's date under "dataCadastro", and exibirAuditorias
 * rebuilds the audit list from the database after saves, deletions and returns from the screens it
 * opens.
 */
package elveza.com.mobrosalina.Activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.snackbar.Snackbar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import elveza.com.mobrosalina.Adapter.RecycleAdapterAuditoria;
import elveza.com.mobrosalina.Control.DatabaseHelper;
import elveza.com.mobrosalina.Control.LoadProdutoAtualizacao;
import elveza.com.mobrosalina.Control.LoadProdutoCadastro;
import elveza.com.mobrosalina.Control.LoadProdutoExclusao;
import elveza.com.mobrosalina.Fragment.CalendarioDialog;
import elveza.com.mobrosalina.Model.Cotacao_model;
import elveza.com.mobrosalina.Model.Produto_model;
import elveza.com.mobrosalina.Model.Usuario_model;
import elveza.com.mobrosalina.R;
import elveza.com.mobrosalina.dao.Produto_dao;
import elveza.com.mobrosalina.util.Mascaras;
import elveza.com.mobrosalina.util.Permissoes;

/**
 * Implements the three download listeners and the calendar callback, so network results and the
 * chosen date range come back as calls on this activity.
 */
public class AuditoriaPreco extends AppCompatActivity implements LoadProdutoAtualizacao.Listener,
        CalendarioDialog.Callback,LoadProdutoExclusao.Listener,LoadProdutoCadastro.Listener {
    /**
     * progressBarHolder covers audit list loading and progressBarHolderAtualizacao covers the
     * register sync; onCreate looks both up from the same view id, so they act on one overlay.
     */
    ConstraintLayout progressBarHolder,progressBarHolderAtualizacao,layout_local;
    /**
     * cod is the current branch code from Permissoes and filiais is its ';'-separated list of
     * branches; acessoLocal holds the "AcessoLocal" preference, checked before a manual register
     * update.
     */
    String numcontagem,desccontagemSelect,codcontagemSelect,numcontagemSelect,json,filiais,cod,acessoLocal,permissao;
    /**
     * inAnimation is rebuilt as a 200 ms fade-in each time a sync step or the date lookup shows
     * the overlay.
     */
    AlphaAnimation inAnimation,outAnimation;
    private List<HashMap<String, String>> cotacaoList = new ArrayList<>();
    TextView textProgress;
    private Toolbar mToolbar;
    Chip chip_1;
    Double codfilial;
    Usuario_model usuarioModel;
    Produto_dao produto_dao;
    RecycleAdapterAuditoria adapterAuditoria;
    /**
     * Audits for the branch and the current chip filter, replaced on every exibirAuditorias call.
     */
    List<Produto_model> listAuditoria = new ArrayList<>();
    Cursor cursor;
    private SQLiteDatabase db;
    private DatabaseHelper banco;
    /**
     * Reset to 1 whenever a child screen returns result code 2.
     */
    int tentarNovamente = 1;
    List<Cotacao_model> listcotacaoProd = new ArrayList<>();
    List<Cotacao_model> cotacaoModelList = new ArrayList<>();
    /**
     * produtosLista is the batch that the save and update tasks work on, produtosNovoLista holds
     * products flagged new in an update, and produtosExcluidoLista holds products to delete. The
     * tasks read these list sizes when they are constructed, so each list must be assigned before
     * its task is created.
     */
    List<Produto_model> produtosLista = new ArrayList<>();
    List<Produto_model> produtosNovoLista = new ArrayList<>();
    List<Produto_model> produtosExcluidoLista = new ArrayList<>();
    SharedPreferences prefs;
    /**
     * Name of the preferences file that holds "AcessoLocal" and the "dataCadastro" date of the
     * last successful local save.
     */
    public static final String NOME_PREFERENCE = "INFORMACOES_LOGIN_AUTOMATICO_ELVEZA";
    RecyclerView rv_auditoria;
    ChipGroup chipGroup;
    /**
     * Register save date as read by buscaDataAtualizacao. The save tasks write a new date only to
     * preferences, so later URLs built in the same run still use the date read at start.
     */
    String dtatualizacao;
    int condicaocotacao = 1;
    /**
     * The value 2 lets an incoming update list be written by LoadAtualizarProdutosdb. With any
     * other value, onLoadedProdutoAtualizacao only splits the list and starts no task.
     */
    int condicaoatualizacao = 1;
    int condicaoContagem = 1;
    int tipoSalvamento = 0;
    Mascaras mascaras = new Mascaras();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auditoria_preco);
        Bundle bundle = getIntent().getExtras();

        cotacaoList = new ArrayList<>();
        progressBarHolder = (ConstraintLayout) findViewById(R.id.progressBarHolder);
        progressBarHolderAtualizacao = (ConstraintLayout) findViewById(R.id.progressBarHolder);
        textProgress = (TextView)findViewById(R.id.textView111);
        mToolbar = (Toolbar)findViewById(R.id.toolbar);
        prefs = getSharedPreferences(NOME_PREFERENCE, MODE_PRIVATE);
        Permissoes permissoes = new Permissoes();
        // Permissoes is given the preferences before the branch code is requested; the toolbar
        // title then shows that code.
        permissoes.permissoes(prefs);
        cod = permissoes.retornaCodfilial();
        mToolbar.setTitle("Auditoria de Preços - Filial "+cod);
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        layout_local = (ConstraintLayout) findViewById(R.id.layout_local);
        prefs = getSharedPreferences(NOME_PREFERENCE, MODE_PRIVATE);
        acessoLocal = prefs.getString("AcessoLocal", null);
        produto_dao = new Produto_dao(getBaseContext());

        // User data, the branch list and the branch code are read from the same Permissoes object
        // after it has loaded the preferences.
        usuarioModel =  permissoes.retornoPermissoes();
                filiais = permissoes.retornaCodfiliais();
                cod = permissoes.retornaCodfilial();

        rv_auditoria = findViewById(R.id.rv_auditoria);
        // A one-column grid, so the audits show as a single vertical list.
        GridLayoutManager manager = new GridLayoutManager(this, 1);
        rv_auditoria.setLayoutManager(manager);
        rv_auditoria.setItemAnimator(new DefaultItemAnimator());
        rv_auditoria.setBackgroundColor(5);

        chipGroup = findViewById(R.id.chipGroup);
        chip_1 =  findViewById(R.id.escolha1);
        // Starts the register sync before the chip listener and buttons are wired. On its success
        // paths the sync ends in exibirAuditorias, which fills the list.
        verificarBaseLocal();

        // Any chip change reloads the list. exibirAuditorias reads chip_1 itself, so it does not
        // need the checked id that is passed in here.
        chipGroup.setOnCheckedChangeListener(new ChipGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ChipGroup chipGroup, int i) {
                Chip chip = chipGroup.findViewById(i);
                    exibirAuditorias();
                }
        });

        Button b_calendario= findViewById(R.id.b_novo);
        ImageButton b_alterados = findViewById(R.id.b_alterados);

        // Creates an audit row with status "1", today's date and the current branch, then opens
        // the camera screen with the number returned by inserirAuditoria. Its result comes back in
        // onActivityResult with request code 1.
        b_calendario.setOnClickListener(v -> {
            Produto_model auditoria = new Produto_model();
            auditoria.setCodfilial(cod);
            auditoria.setSTATUS("1");
            auditoria.setDtemissao(mascaras.retornarData());
            String numAuditoria = produto_dao.inserirAuditoria(auditoria);
            Intent intent = new Intent(this,AuditoriaPreco_camera.class);
            Bundle dados_auditoria = new Bundle();
            dados_auditoria.putString("NUMAUDITORIA", numAuditoria);
            intent.putExtras(dados_auditoria);
            startActivityForResult(intent,1);
        });

        // Opens the calendar in range mode, starting at today and not Monday-first; the picked
        // range arrives in onDataSelected.
        b_alterados.setOnClickListener(view -> {
            CalendarioDialog calendario = new CalendarioDialog()
                    .setSingle(false)
                    .setStartDate(new Date())
                    .setFirstMonday(false)
                    .setCallback(this);
            calendario.show(getSupportFragmentManager(), "TAG_SLYCALENDAR");
        });
    }

    /**
     * Opens the changed-products label screen for the picked range, with both ends formatted as
     * dd-MM-yyyy. With no start date nothing happens. With only a start date, the end equals the
     * start, so a single picked day becomes a one-day range.
     */
    @Override
    public void onDataSelected(Calendar dtinicial, Calendar dtfinal, int hour, int minute) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        String dtini,dtfim;
        if (dtinicial != null)
        {
            Intent intent = new Intent(AuditoriaPreco.this, Etiqueta_produtos_alterados.class);
            Bundle bundle = new Bundle();
            dtini = sdf.format(dtinicial.getTime());
            dtini = sdf.format(dtinicial.getTime());
            if (dtfinal != null)
            {
                dtfim = sdf.format(dtfinal.getTime());
            }
            else { dtfim = dtini;}
            bundle.putString("codfilial", cod);
            bundle.putString("dtinicial", dtini);
            bundle.putString("dtfinal", dtfim);
            intent.putExtras(bundle);
            startActivityForResult(intent,1);
        }
    }

    /**
     * Reloads the branch's audits from the local database and binds a new adapter each time. The
     * status filter is "1" by default and "2" when chip_1 is checked. The adapter calls back with
     * metodo 1 to open an audit's result screen and with 2 to confirm its deletion; other values
     * do nothing.
     */
    public void exibirAuditorias()
    {
        progressBarHolder.setAnimation(inAnimation);
        progressBarHolder.setVisibility(View.VISIBLE);
        String pendente = "1";
        if (chip_1.isChecked()) {
            pendente = "2";
        }

        listAuditoria = produto_dao.buscaAuditoria(cod,pendente);
        // Inside this callback the parameter cod shadows the field, so the audit number comes from
        // the parameter and the branch code from this.cod.
        adapterAuditoria = new RecycleAdapterAuditoria(listAuditoria, (view, position,cod,desc,auditoria,metodo) -> {
            switch (metodo) {
                case 1:
                    Intent intent = new Intent(AuditoriaPreco.this, AuditoriaPreco_resultado.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("NUMAUDITORIA", cod);
                    bundle.putString("codfilial", this.cod);
                    intent.putExtras(bundle);
                    startActivityForResult(intent,1);
                    break;

                case 2:
                    AlertDialog.Builder builder = new AlertDialog.Builder(AuditoriaPreco.this);
                    builder.setTitle("EXCLUIR");
                    builder.setMessage("Deseja EXCLUIR a auditoria "+auditoria.getNumauditoria()+"?");
                    builder.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // After a successful delete the list reloads by calling
                            // exibirAuditorias again, which builds a fresh adapter; after a
                            // failure the list stays as it is.
                            if (produto_dao.excluirAuditoria(String.valueOf(auditoria.getNumauditoria()))) {
                                Snackbar snackbar = Snackbar
                                        .make(findViewById(R.id.coordcotacao), "Auditoria excluída.", Snackbar.LENGTH_LONG)
                                        .setTextColor(Color.WHITE)
                                        .setActionTextColor(Color.RED)
                                        .setBackgroundTint(Color.BLACK);
                                View snackbar_view = snackbar.getView();
                                // The snackbar is anchored on coordcotacao, so its view's params
                                // are cast to CoordinatorLayout params. Most messages in this
                                // class use this same pattern to set an 8-pixel margin on all
                                // sides.
                                CoordinatorLayout.LayoutParams params =(CoordinatorLayout.LayoutParams)snackbar_view.getLayoutParams();
                                params.setMargins(8, 8, 8, 8);
                                snackbar.getView().setLayoutParams( params );
                                snackbar.show();
                                exibirAuditorias();
                            }
                            else{
                                Snackbar snackbar = Snackbar
                                        .make(findViewById(R.id.coordcotacao), "Erro ao excluir", Snackbar.LENGTH_LONG)
                                        .setTextColor(Color.WHITE)
                                        .setActionTextColor(Color.RED)
                                        .setBackgroundTint(Color.BLACK);
                                View snackbar_view = snackbar.getView();
                                CoordinatorLayout.LayoutParams params =(CoordinatorLayout.LayoutParams)snackbar_view.getLayoutParams();
                                params.setMargins(8, 8, 8, 8);
                                snackbar.getView().setLayoutParams( params );
                                snackbar.show();
                            }
                        }
                    });
                    builder.setNegativeButton("Não", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) { }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                    break;

                default: break;
            }
        });
        // The overlay is shown and hidden within one synchronous call on the UI thread, and the
        // database query runs between those two steps on that same thread.
        rv_auditoria.setAdapter(adapterAuditoria);
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
    }

    /**
     * Chooses the sync path from the saved date. With no date it downloads everything. With a
     * date, it converts the date through the Mascaras helpers and compares it with today using
     * verificaDatas. A true result sets condicaoatualizacao to 2, requests an incremental update
     * and returns true. A false result clears the local products and downloads everything again,
     * but only if the delete reports success. Any exception during conversion or deletion shows a
     * message and starts no download.
     */
    public boolean verificarBaseLocal()
    {
        buscaDataAtualizacao();
        boolean resposta = false;
        if (dtatualizacao == null) {
                condicaoatualizacao = 1;
                buscarbaseCadastro();
        }
        else {
            try {
                Date lastWeek = mascaras.converterDateUSParaData(mascaras.converterDataSubtrairDiaStringParaDateUtil(dtatualizacao,0));
                Date hoje = mascaras.converterDateUSParaData(mascaras.retornarDate());
                boolean r = mascaras.verificaDatas(lastWeek, hoje);
                if (r) {
                    condicaoatualizacao = 2;
                    buscarbaseCadastroAtualizacao();
                    resposta = true;
                }
                else
                {
                    condicaoatualizacao = 1;
                    // The database is opened only for the delete and closed right after it.
                    banco = new DatabaseHelper(this);
                    db = banco.getWritableDatabase();
                    boolean retorno = banco.deletarDadosProdutos(db);
                    db.close();
                    if (retorno)
                    {buscarbaseCadastro();}
                }
            }
            catch (Exception e){
                Snackbar snackbar = Snackbar
                        .make(findViewById(R.id.coordcotacao), "Erro ao obter data atual da base local.", Snackbar.LENGTH_SHORT)
                        .setTextColor(Color.WHITE)
                        .setActionTextColor(Color.RED)
                        .setBackgroundTint(Color.BLACK);
                View snackbar_view = snackbar.getView();
                CoordinatorLayout.LayoutParams params =(CoordinatorLayout.LayoutParams)snackbar_view.getLayoutParams();
                params.setMargins(8, 8, 8, 8);
                snackbar.getView().setLayoutParams( params );
                snackbar.show();
                e.printStackTrace();
            }
        }
        return resposta;
    }

    /**
     * Builds the request path from the branch list, with ';' replaced by ',', and the saved date,
     * with '/' replaced by '-'. For example, branches "1;2" become "1,2". The result arrives in
     * onLoadedProdutoAtualizacao.
     */
    public void buscarbaseCadastroAtualizacao()
    {
        String url = "http://servidor.example:8246/WebServicos/webresources/generic/buscaCadastroProdutosAtualizacao2/get/" + filiais.replaceAll(";", ",") + "/" + dtatualizacao.replaceAll("/", "-");
        try {
            textProgress.setText("Atualizando cadastro de produtos, aguarde !");
            inAnimation = new AlphaAnimation(0f, 1f);
            inAnimation.setDuration(200);
            progressBarHolderAtualizacao.setAnimation(inAnimation);
            progressBarHolderAtualizacao.setVisibility(View.VISIBLE);
            new LoadProdutoAtualizacao(this).execute(url);
        } catch (Exception e) {

            Snackbar snackbar = Snackbar
                    .make(findViewById(R.id.coordcotacao), "Sem conexão com o servidor !", Snackbar.LENGTH_LONG)
                    .setTextColor(Color.WHITE)
                    .setActionTextColor(Color.RED)
                    .setBackgroundTint(Color.BLACK);
            View snackbar_view = snackbar.getView();
            CoordinatorLayout.LayoutParams params =(CoordinatorLayout.LayoutParams)snackbar_view.getLayoutParams();
            params.setMargins(8, 8, 8, 8);
            snackbar.getView().setLayoutParams( params );
            snackbar.show();

        }
    }

    /**
     * Requests products removed since the saved date. Only the date goes into this path, not the
     * branches, and the result goes to onLoadedProdutoExclusao.
     */
    public void buscarbaseCadastroExclusao()
    {
        String url = "http://servidor.example:8246/WebServicos/webresources/generic/buscarCadastroExcluidos/get/" + dtatualizacao.replaceAll("/", "-");
        try {
            textProgress.setText("Buscando produtos excluídos, aguarde !");
            inAnimation = new AlphaAnimation(0f, 1f);
            inAnimation.setDuration(200);
            progressBarHolderAtualizacao.setAnimation(inAnimation);
            progressBarHolderAtualizacao.setVisibility(View.VISIBLE);
            new LoadProdutoExclusao(this).execute(url);
        } catch (Exception e) {

            Snackbar snackbar = Snackbar
                    .make(findViewById(R.id.coordcotacao), "Sem conexão com o servidor !", Snackbar.LENGTH_LONG)
                    .setTextColor(Color.WHITE)
                    .setActionTextColor(Color.RED)
                    .setBackgroundTint(Color.BLACK);
            View snackbar_view = snackbar.getView();
            CoordinatorLayout.LayoutParams params =(CoordinatorLayout.LayoutParams)snackbar_view.getLayoutParams();
            params.setMargins(8, 8, 8, 8);
            snackbar.getView().setLayoutParams( params );
            snackbar.show();

        }
    }

    /**
     * Requests the full register for every branch in filiais; onLoadedProdutoCadastro then saves
     * each product it receives.
     */
    public void buscarbaseCadastro()
    {
        String url = "http://servidor.example:8246/WebServicos/webresources/generic/buscaCadastroProdutosBlue/get/" + filiais.replaceAll(";", ",");
        try {
            textProgress.setText("Buscando cadastro de produtos, aguarde !");
            inAnimation = new AlphaAnimation(0f, 1f);
            inAnimation.setDuration(200);
            progressBarHolderAtualizacao.setAnimation(inAnimation);
            progressBarHolderAtualizacao.setVisibility(View.VISIBLE);
            new LoadProdutoCadastro(this).execute(url);
        } catch (Exception e) {

            Snackbar snackbar = Snackbar
                    .make(findViewById(R.id.coordcotacao), "Sem conexão com o servidor !", Snackbar.LENGTH_LONG)
                    .setTextColor(Color.WHITE)
                    .setActionTextColor(Color.RED)
                    .setBackgroundTint(Color.BLACK);
            View snackbar_view = snackbar.getView();
            CoordinatorLayout.LayoutParams params =(CoordinatorLayout.LayoutParams)snackbar_view.getLayoutParams();
            params.setMargins(8, 8, 8, 8);
            snackbar.getView().setLayoutParams( params );
            snackbar.show();

        }
    }

    /**
     * Shows the sync overlay and loads "dataCadastro" into dtatualizacao. It returns null when the
     * key is absent, which verificarBaseLocal treats as the first run.
     */
    public String buscaDataAtualizacao()
    {
        textProgress.setText("Buscando dados, aguarde !");
        inAnimation = new AlphaAnimation(0f, 1f);
        inAnimation.setDuration(200);
        progressBarHolderAtualizacao.setAnimation(inAnimation);
        progressBarHolderAtualizacao.setVisibility(View.VISIBLE);

        dtatualizacao = prefs.getString("dataCadastro", null);
        return dtatualizacao;
    }

    /**
     * Opens the view's context menu once per tap. Unregistering right away removes the long-press
     * hook that registerForContextMenu installs, so a long press does not open the menu again.
     */
    public void onButtonClickEvent(View view) {
        registerForContextMenu(view);
        openContextMenu(view);
        unregisterForContextMenu(view);
    }

    /**
     * The downloaded list becomes produtosLista before the save task is created, because the task
     * reads the list size when it is built. The overlay stays visible until the task's
     * onPostExecute hides it.
     */
    @Override
    public void onLoadedProdutoCadastro(List<Produto_model> produtosLista) {
        this.produtosLista = produtosLista;
        tipoSalvamento = 1;
        new AuditoriaPreco.LoadSalvarProdutosdb().execute();
        runOnUiThread(() -> {progressBarHolderAtualizacao.setVisibility(View.VISIBLE);});
    }

    /**
     * Splits the update. Products with PRODNOVO equal to 1 go to produtosNovoLista and are removed
     * from the received list, which is the same object as produtosLista. For 5 products with 2
     * flagged new, LoadAtualizarProdutosdb updates 3 and the other 2 are inserted afterwards. An
     * empty list shows a message and reloads the audits without saving a date.
     */
    @Override
    public void onLoadedProdutoAtualizacao(List<Produto_model> produtosLista) {
        // Cleared first so that new products from an earlier update in this activity do not carry
        // over.
        produtosNovoLista.clear();
        this.produtosLista = produtosLista;
        runOnUiThread(() -> {
            textProgress.setText("Verificando produtos novos, aguarde !");
        });
        if (produtosLista.size() > 0) {
            for (Produto_model p : produtosLista) {
                if (p.getPRODNOVO() == 1) {
                    produtosNovoLista.add(p);
                }
            }

            // Done before the update task is created, so the task's size snapshot counts only
            // existing products.
            produtosLista.removeAll(produtosNovoLista);

            if (condicaoatualizacao == 2) {
                new AuditoriaPreco.LoadAtualizarProdutosdb().execute();
                runOnUiThread(() -> {
                    progressBarHolderAtualizacao.setVisibility(View.VISIBLE);
                });
            }

        } else {
            progressBarHolderAtualizacao.setAnimation(outAnimation);
            progressBarHolderAtualizacao.setVisibility(View.GONE);
            Snackbar snackbar = Snackbar
                    .make(findViewById(R.id.coordcotacao), "Sem produtos para atualizar.", Snackbar.LENGTH_LONG)
                    .setTextColor(Color.WHITE)
                    .setActionTextColor(Color.RED)
                    .setBackgroundTint(Color.BLACK);
            View snackbar_view = snackbar.getView();
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar_view.getLayoutParams();
            params.setMargins(8, 8, 8, 8);
            snackbar.getView().setLayoutParams(params);
            snackbar.show();
            exibirAuditorias();
        }
    }

    /**
     * Hides the overlay. A non-empty list is stored, and LoadExcluirProdutosdb deletes its
     * products and then reloads the audits. An empty list only shows a message and triggers no
     * reload.
     */
    @Override
    public void onLoadedProdutoExclusao(List<Produto_model> produtosExcluidoLista) {
        progressBarHolderAtualizacao.setAnimation(outAnimation);
        progressBarHolderAtualizacao.setVisibility(View.GONE);
        if (produtosExcluidoLista.size() > 0) {
            this.produtosExcluidoLista = produtosExcluidoLista;
            new AuditoriaPreco.LoadExcluirProdutosdb().execute();
            runOnUiThread(() -> {
                textProgress.setText("Verificando produtos novos, aguarde !");
            });
        } else {
            progressBarHolderAtualizacao.setAnimation(outAnimation);
            progressBarHolderAtualizacao.setVisibility(View.GONE);
            Snackbar snackbar = Snackbar
                    .make(findViewById(R.id.coordcotacao), "Sem produtos para excluir.", Snackbar.LENGTH_LONG)
                    .setTextColor(Color.WHITE)
                    .setActionTextColor(Color.RED)
                    .setBackgroundTint(Color.BLACK);
            View snackbar_view = snackbar.getView();
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar_view.getLayoutParams();
            params.setMargins(8, 8, 8, 8);
            snackbar.getView().setLayoutParams(params);
            snackbar.show();
        }
    }

    /**
     * Failure callback: hides the sync overlay and asks the user to try again. No local data
     * changes and no date is saved, so the next start takes the same path.
     */
    @Override
    public void onErrorProduto() {
        progressBarHolderAtualizacao.setAnimation(outAnimation);
        progressBarHolderAtualizacao.setVisibility(View.GONE);
        Snackbar snackbar = Snackbar
                .make(findViewById(R.id.coordcotacao), "Sem conexão com o servidor para buscar produtos, tente novamente !", Snackbar.LENGTH_LONG)
                .setTextColor(Color.WHITE)
                .setActionTextColor(Color.RED)
                .setBackgroundTint(Color.BLACK);
        View snackbar_view = snackbar.getView();
        CoordinatorLayout.LayoutParams params =(CoordinatorLayout.LayoutParams)snackbar_view.getLayoutParams();
        params.setMargins(8, 8, 8, 8);
        snackbar.getView().setLayoutParams( params );
        snackbar.show();
    }

    /**
     * Handled the same way as onErrorProduto: the overlay closes and a retry message appears. A
     * new attempt can come from the menu action or from reopening the screen.
     */
    @Override
    public void onErrorProdutoCadastro() {
        progressBarHolderAtualizacao.setAnimation(outAnimation);
        progressBarHolderAtualizacao.setVisibility(View.GONE);
        Snackbar snackbar = Snackbar
                .make(findViewById(R.id.coordcotacao), "Sem conexão com o servidor para buscar produtos, tente novamente !", Snackbar.LENGTH_LONG)
                .setTextColor(Color.WHITE)
                .setActionTextColor(Color.RED)
                .setBackgroundTint(Color.BLACK);
        View snackbar_view = snackbar.getView();
        CoordinatorLayout.LayoutParams params =(CoordinatorLayout.LayoutParams)snackbar_view.getLayoutParams();
        params.setMargins(8, 8, 8, 8);
        snackbar.getView().setLayoutParams( params );
        snackbar.show();
    }

    /**
     * Hides the list overlay and shows a general connection message.
     */
    public void onError()
    {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        Snackbar snackbar = Snackbar
                .make(findViewById(R.id.coordcotacao), "Sem conexão com o servidor, tente novamente !", Snackbar.LENGTH_LONG)
                .setTextColor(Color.WHITE)
                .setActionTextColor(Color.RED)
                .setBackgroundTint(Color.BLACK);
        View snackbar_view = snackbar.getView();
        CoordinatorLayout.LayoutParams params =(CoordinatorLayout.LayoutParams)snackbar_view.getLayoutParams();
        params.setMargins(8, 8, 8, 8);
        snackbar.getView().setLayoutParams( params );
        snackbar.show();
    }

    /**
     * Every screen opened from here uses request code 1. Result 2 resets tentarNovamente and, for
     * request 1, tells the user the labels are ready before reloading. Result 1, which this
     * screen's own onBackPressed also sends, only reloads. Any other result code leaves the list
     * unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch( resultCode ) {
            case 2:
                tentarNovamente = 1;

                if( requestCode == 1 ) {
                    Snackbar snackbar = Snackbar
                            .make(findViewById(R.id.coordcotacao), "Auditoria finalizada, retire as etiquetas na impressora.", Snackbar.LENGTH_LONG)
                            .setTextColor(Color.WHITE)
                            .setActionTextColor(Color.RED)
                            .setBackgroundTint(Color.BLACK);
                    View snackbar_view = snackbar.getView();
                    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar_view.getLayoutParams();
                    params.setMargins(8, 8, 8, 8);
                    snackbar.getView().setLayoutParams(params);
                    snackbar.show();
                    String msg = data.getExtras().getString("mensagem");
                    exibirAuditorias();
                }
                else{
                    exibirAuditorias();
                }
                break;
            case 1:
                exibirAuditorias();
                break;
            default:
                break;
        }

        super.onActivityResult( requestCode, resultCode, data );
    }
    @Override
    public void onCancelled() { }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu.
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.cotacao, menu);
        return true;
    }

    /**
     * The ac_visualizar item forces a manual sync when acessoLocal is "N": incremental if a saved
     * date exists, otherwise a full download. In local access mode it only explains that updating
     * is not possible.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.ac_visualizar:
                    if (acessoLocal.equals("N")) {
                        // Set to 2 before either path, so that a later update list is written to
                        // the database.
                        condicaoatualizacao = 2;
                        if (dtatualizacao != null){buscarbaseCadastroAtualizacao();}
                        else {buscarbaseCadastro();}
                    }
                    else {
                        Snackbar snackbar = Snackbar
                                .make(findViewById(R.id.coordcotacao), "Não é possível atualizar o cadastro no acesso local.", Snackbar.LENGTH_SHORT)
                                .setTextColor(Color.WHITE)
                                .setActionTextColor(Color.WHITE)
                                .setBackgroundTint(getResources().getColor(R.color.colorAccent));
                        View snackbar_view = snackbar.getView();
                        CoordinatorLayout.LayoutParams params =(CoordinatorLayout.LayoutParams)snackbar_view.getLayoutParams();
                        params.setMargins(8, 8, 8, 8);
                        snackbar.getView().setLayoutParams( params );
                        snackbar.show();
                    }
                return true;

            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Returns result code 1 with an empty mensagem extra to the caller before the default back
     * handling closes the screen.
     */
    @Override
    public void onBackPressed() {

        Intent resultado = new Intent();
        resultado.putExtra("mensagem", "");
        setResult(1, resultado);
        super.onBackPressed();
    }

    /**
     * Inserts produtosLista into the local database one product at a time on a background thread,
     * reporting progress such as "Salvando o item 3/10". tamanho and posicao are set when the task
     * is constructed on the UI thread, so the list must be assigned first. On success it saves
     * today's date as "dataCadastro" and reloads the audits.
     */
    private class LoadSalvarProdutosdb extends AsyncTask<Void, Void, Void> {
        TextView txtView;
        int tamanho =  produtosLista.size();
        int posicao = 0;
        @Override
        protected void onPreExecute() {
            runOnUiThread(() -> {
                textProgress.setText("Salvando cadastro de produtos, aguarde !");
            });
        }
        @Override
        protected Void doInBackground(Void... params) {
            for (int i = 0; i<tamanho;i++) {
                posicao = i+1;
                String txt = "Salvando o item " + posicao + "/" + produtosLista.size() + ", aguarde !";
                // Views may only be touched on the UI thread, so the progress text is posted with
                // runOnUiThread. txt is a fresh local on each pass, so each post shows its own
                // count.
                runOnUiThread(() -> textProgress.setText(txt));
                produto_dao.insereProdutos(produtosLista.get(i));
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void input) {
            // posicao reaches tamanho only when the loop ran through every item. An empty list
            // also passes, since 0 equals 0, so the date is still saved.
            if (tamanho == posicao) {
                SharedPreferences.Editor ed;
                SharedPreferences prefs = getSharedPreferences(NOME_PREFERENCE, MODE_PRIVATE);
                ed = prefs.edit();
                // Saving today's date makes the next start take the incremental path, as long as
                // verificaDatas accepts it.
                ed.putString("dataCadastro", mascaras.retornarData());
                ed.commit();
                progressBarHolderAtualizacao.setAnimation(outAnimation);
                progressBarHolderAtualizacao.setVisibility(View.GONE);
                Snackbar snackbar = Snackbar
                        .make(findViewById(R.id.coordcotacao), "Cadastro de Produtos salvo localmente", Snackbar.LENGTH_LONG)
                        .setTextColor(Color.WHITE)
                        .setActionTextColor(Color.RED)
                        .setBackgroundTint(Color.BLACK);
                View snackbar_view = snackbar.getView();
                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar_view.getLayoutParams();
                // This message and the other task messages use a 72-pixel bottom margin instead of
                // the 8 used elsewhere.
                params.setMargins(8, 8, 8, 72);
                snackbar.getView().setLayoutParams(params);
                snackbar.show();
                condicaocotacao = 1;
                exibirAuditorias();
            } else {
                progressBarHolderAtualizacao.setAnimation(outAnimation);
                progressBarHolderAtualizacao.setVisibility(View.GONE);
                Snackbar snackbar = Snackbar
                        .make(findViewById(R.id.coordcotacao), "Erro ao salvar localmente", Snackbar.LENGTH_LONG)
                        .setTextColor(Color.WHITE)
                        .setActionTextColor(Color.RED)
                        .setBackgroundTint(Color.BLACK);
                View snackbar_view = snackbar.getView();
                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar_view.getLayoutParams();
                params.setMargins(8, 8, 8, 72);
                snackbar.getView().setLayoutParams(params);
                snackbar.show();
            }
        }
    }

    /**
     * Follows the same pattern as the save task but calls atualizarProdutos for each existing
     * product. On success it writes the date, then either hands produtosNovoLista to a new save
     * task or reloads the audits. In both cases it then asks the server for removed products.
     */
    private class LoadAtualizarProdutosdb extends AsyncTask<Void, Void, Void> {
        TextView txtView;
        int tamanho =  produtosLista.size();
        int posicao = 0;
        @Override
        protected void onPreExecute() {
            runOnUiThread(() -> {
                textProgress.setText("Salvando atualização dos produtos, aguarde !");
            });
        }
        @Override
        protected Void doInBackground(Void... params) {
            for (int i = 0; i<tamanho;i++) {
                posicao = i+1;
                produto_dao.atualizarProdutos(produtosLista.get(i));
                String txt = "Atualizando o item " + posicao + "/" + produtosLista.size() + ", aguarde !";
                runOnUiThread(() -> textProgress.setText(txt));
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void input) {
            if (tamanho == posicao) {
                SharedPreferences.Editor ed;
                SharedPreferences prefs = getSharedPreferences(NOME_PREFERENCE, MODE_PRIVATE);
                ed = prefs.edit();
                ed.putString("dataCadastro", mascaras.retornarData());
                ed.commit();
                progressBarHolderAtualizacao.setAnimation(outAnimation);
                progressBarHolderAtualizacao.setVisibility(View.GONE);
                Snackbar snackbar = Snackbar
                        .make(findViewById(R.id.coordcotacao), "Cadastro de produtos atualizado", Snackbar.LENGTH_LONG)
                        .setTextColor(Color.WHITE)
                        .setActionTextColor(Color.RED)
                        .setBackgroundTint(Color.BLACK);
                View snackbar_view = snackbar.getView();
                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar_view.getLayoutParams();
                params.setMargins(8, 8, 8, 72);
                snackbar.getView().setLayoutParams(params);
                snackbar.show();
                condicaocotacao = 1;
                // Produtos novos recebidos na atualização são inseridos em seguida
                if (produtosNovoLista.size() > 0) {
                    // produtosLista is switched to the new products before the save task is built,
                    // because that task takes produtosLista.size() when it is constructed.
                    produtosLista = produtosNovoLista;
                    new AuditoriaPreco.LoadSalvarProdutosdb().execute();
                    runOnUiThread(() -> {
                        progressBarHolderAtualizacao.setVisibility(View.VISIBLE);
                    });
                } else {
                    exibirAuditorias();
                }

                // Runs whether or not new products were found, and uses the date read at startup,
                // not the one just written.
                buscarbaseCadastroExclusao();
            } else {
                progressBarHolderAtualizacao.setAnimation(outAnimation);
                progressBarHolderAtualizacao.setVisibility(View.GONE);
                Snackbar snackbar = Snackbar
                        .make(findViewById(R.id.coordcotacao), "Erro ao salvar localmente", Snackbar.LENGTH_LONG)
                        .setTextColor(Color.WHITE)
                        .setActionTextColor(Color.RED)
                        .setBackgroundTint(Color.BLACK);
                View snackbar_view = snackbar.getView();
                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar_view.getLayoutParams();
                params.setMargins(8, 8, 8, 72);
                snackbar.getView().setLayoutParams(params);
                snackbar.show();
            }
        }


    }

    /**
     * Deletes each removed product by its product code, reporting progress such as "Excluindo o
     * item 2/4". A completed loop writes the date again.
     */
    private class LoadExcluirProdutosdb extends AsyncTask<Void, Void, Void> {
        TextView txtView;
        int tamanho =  produtosExcluidoLista.size();
        int posicao = 0;
        @Override
        protected void onPreExecute() {
            runOnUiThread(() -> {
                textProgress.setText("Excluindo produtos, aguarde !");
            });
        }
        @Override
        protected Void doInBackground(Void... params) {
            for (int i = 0; i<tamanho;i++) {
                posicao = i+1;
                produto_dao.excluiritem(produtosExcluidoLista.get(i).getCodProd());
                String txt = "Excluindo o item " + posicao + "/" + produtosExcluidoLista.size() + ", aguarde !";
                runOnUiThread(() -> textProgress.setText(txt));
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void input) {
            // As in the other tasks, success means posicao reached the size captured at
            // construction; an empty list counts as success.
            if (tamanho == posicao) {
                SharedPreferences.Editor ed;
                SharedPreferences prefs = getSharedPreferences(NOME_PREFERENCE, MODE_PRIVATE);
                ed = prefs.edit();
                ed.putString("dataCadastro", mascaras.retornarData());
                ed.commit();
                progressBarHolderAtualizacao.setAnimation(outAnimation);
                progressBarHolderAtualizacao.setVisibility(View.GONE);
                Snackbar snackbar = Snackbar
                        .make(findViewById(R.id.coordcotacao), "Produtos excluídos.", Snackbar.LENGTH_LONG)
                        .setTextColor(Color.WHITE)
                        .setActionTextColor(Color.RED)
                        .setBackgroundTint(Color.BLACK);
                View snackbar_view = snackbar.getView();
                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar_view.getLayoutParams();
                params.setMargins(8, 8, 8, 72);
                snackbar.getView().setLayoutParams(params);
                snackbar.show();
                condicaocotacao = 1;
            } else {
                progressBarHolderAtualizacao.setAnimation(outAnimation);
                progressBarHolderAtualizacao.setVisibility(View.GONE);
                Snackbar snackbar = Snackbar
                        .make(findViewById(R.id.coordcotacao), "Erro ao excluir localmente", Snackbar.LENGTH_LONG)
                        .setTextColor(Color.WHITE)
                        .setActionTextColor(Color.RED)
                        .setBackgroundTint(Color.BLACK);
                View snackbar_view = snackbar.getView();
                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar_view.getLayoutParams();
                params.setMargins(8, 8, 8, 72);
                snackbar.getView().setLayoutParams(params);
                snackbar.show();
            }
            // Placed outside the if, so the audit list reloads after both outcomes.
            exibirAuditorias();
        }


    }
}
