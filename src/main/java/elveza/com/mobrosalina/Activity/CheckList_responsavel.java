/*
 * Lists checklists for one branch and employee, and lets the user switch branch, filter by status,
 * search by description and pick a date window. It also downloads a chosen checklist into the
 * local database and opens its sectors for filling in. Every server call goes through
 * LoadChecklist, and every reply arrives in onLoaded, which reads two shared fields to decide what
 * the data is: condicaoChecklist (list or clone) and condicaoContagem (list, header, items,
 * release). A download runs in a fixed order: sector header, then items, then a background save,
 * then the sector dialog. Results from the filling screen and AtualizarContagem uploads end by
 * reloading the list from the server.
 */
package elveza.com.mobrosalina.Activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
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
import java.util.regex.Pattern;

import elveza.com.mobrosalina.Adapter.RecycleAdapterChecklist;
import elveza.com.mobrosalina.Adapter.RecycleAdapterChecklist_realizar_setor;
import elveza.com.mobrosalina.Control.AtualizarContagem;
import elveza.com.mobrosalina.Control.LoadChecklist;
import elveza.com.mobrosalina.Fragment.CalendarioDialog;
import elveza.com.mobrosalina.Model.Checklist_model;
import elveza.com.mobrosalina.Model.Cotacao_model;
import elveza.com.mobrosalina.Model.Usuario_model;
import elveza.com.mobrosalina.R;
import elveza.com.mobrosalina.dao.Checklist_dao;
import elveza.com.mobrosalina.util.Mascaras;
import elveza.com.mobrosalina.util.Permissoes;

/**
 * Implements four callback interfaces. LoadChecklist and AtualizarContagem report request
 * outcomes, SearchView reports typed text, and CalendarioDialog reports a chosen date range. The
 * activity registers itself as the listener for all of them, so the state fields below are read
 * and written from inside those callbacks.
 */
public class CheckList_responsavel extends AppCompatActivity implements LoadChecklist.Listener, SearchView.OnQueryTextListener, CalendarioDialog.Callback , AtualizarContagem.Listener {
    List<HashMap<String, String>> cotacaoList = new ArrayList<>();

    /**
     * Upload body that TentarNovamenteAtualizar resends through chamarAsyncTask.
     */
    String json;
    /**
     * Checklist number of the row tapped last. It is used to build the sector, item and release
     * requests and is the key for local deletes and reads.
     */
    String numchecklistSelect;
    String codgrupoSelect;
    String setorSelect;
    /**
     * Name of the SharedPreferences file read for AcessoLocal, codfiliais and by Permissoes.
     */
    public static final String NOME_PREFERENCE = "INFORMACOES_LOGIN_AUTOMATICO_ELVEZA";
    SharedPreferences prefs;
    /**
     * "N" means lists come from the server. Any other value starts from the local database, and
     * "S" also clears the in-memory lists before that read.
     */
    String acessoLocal;
    ScrollView mScrollView;
    ConstraintLayout progressBarHolder;
    ConstraintLayout layout_local;
    RecyclerView rv_checklist;
    AlphaAnimation inAnimation;
    AlphaAnimation outAnimation;
    /**
     * Local checklists whose numbers appear in the current server list; handed to the adapter
     * together with the list.
     */
    List<Checklist_model> contagemlocal= new ArrayList<>();
    /**
     * Always the last list received by onLoaded, whatever the request was; LoadSalvardb saves its
     * items from here.
     */
    List<Checklist_model> listContagem = new ArrayList<>();
    /**
     * Unfiltered list behind the status chips and the search box; replaced only when a list reply
     * (condicaoContagem 1) arrives.
     */
    List<Checklist_model> listChecklist = new ArrayList<>();
    /**
     * Main list adapter, rebuilt on every list reply; the chips, the search box and step 3 of
     * onLoaded all call into it.
     */
    RecycleAdapterChecklist adapterCheck;
    TextView textProgress;
    /**
     * Local checklists for the selected branch, reread after a download and after a local read or
     * delete.
     */
    List<Checklist_model> listContagemLocal = new ArrayList<>();
    /**
     * Local database access for headers, items and the stored checklist list.
     */
    Checklist_dao checklist_dao;

    Mascaras mascaras = new Mascaras();
    ImageButton bt_ajuda;
    ImageButton bt_ajuda2;
    /**
     * Counts automatic retries of the list request in onError. It starts at 1, so two retries
     * happen before the retry snackbar appears; only onActivityResult sets it back to 1.
     */
    int tentarNovamente = 1;
    String ChamadaWS;
    String codfilial;
    String codfunc;
    /**
     * Step of the checklist flow that the next onLoaded or onError call belongs to: 1 list, 2
     * sector header, 3 items, 4 release.
     */
    int condicaoContagem = 1;
    /**
     * 1 for requests sent with EnviarDados and 3 for EnviarDadosClonar; onLoaded checks this
     * before condicaoContagem.
     */
    int condicaoChecklist =1;
    /**
     * Adapter position of the row or sector tapped last.
     */
    int position;
    String numchecklist;
    /**
     * Checklist of the row tapped last, replaced by the adapter callback.
     */
    Checklist_model checklist_model = new Checklist_model();
    private Toolbar mToolbar;
    Chip chip_todos;
    Chip chip_aberto;
    Chip chip_concluido;
    Chip chip_aguardando;
    Chip chip_f1;
    Chip chip_f2;
    Chip chip_f3;
    Chip chip_f4;
    Chip chip_f5;
    Chip chip_f6;
    Chip chip_f7;
    Chip chip_f8;

    /**
     * Branch used in every request and local query. It starts as the intent's codfilial and
     * changes when a branch chip is clicked.
     */
    String codfilialSelecionada;
    /**
     * Loaded from prefs in onCreate; supplies the user model, the branch list and codfunc.
     */
    Permissoes permissoes = new Permissoes();
    Usuario_model usuarioModel;
    String filiais;

    /**
     * Last segment of the list request; replaced by onDataSelected when a date range is picked.
     */
    String quantDias = "7";

    /**
     * Formats calendar dates as text before Mascaras parses them back.
     */
    SimpleDateFormat formataData = new SimpleDateFormat("dd-MM-yyyy");
    /**
     * Status chip chosen last: 1 all, 2 "A", 3 "C", 4 "S", 5 "B". onLoaded reapplies it after each
     * list load, so the default 2 makes the first list show only "A" rows.
     */
    int filtroSelecionado = 2;

    /**
     * Reads the branch from the intent extras, which must be present. It then sets up the toolbar,
     * list and chips, loads permissions, and starts either the server list request or the local
     * read depending on AcessoLocal. The status chip listeners call adapterCheck, which exists
     * only after onLoaded has built it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checklist_responsavel);
        codfilial = getIntent().getExtras().getString("codfilial") ;
        cotacaoList = new ArrayList<>();

        progressBarHolder = findViewById(R.id.progressBarHolder);
        textProgress = findViewById(R.id.textView111);

        prefs = getSharedPreferences(NOME_PREFERENCE, MODE_PRIVATE);

        mToolbar  = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle("Checklist - Responsável");
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Copied before visualizarFiliais may fill codfilial from the user model; that later
        // fallback does not reach this field.
        codfilialSelecionada = codfilial;

        layout_local =  findViewById(R.id.layout_local);
        mScrollView = findViewById(R.id.scrooll);
        // Read before the branch below, whose equals call needs this preference to be set.
        acessoLocal = prefs.getString("AcessoLocal", null);

        GridLayoutManager layoutManager = new GridLayoutManager(this, 1);
        rv_checklist = (RecyclerView) findViewById(R.id.list_checklist);
        rv_checklist.setLayoutManager(layoutManager);
        rv_checklist.setItemAnimator(new DefaultItemAnimator());
        rv_checklist.setBackgroundColor(5);

        checklist_dao = new Checklist_dao(CheckList_responsavel.this);

        chip_todos  = (Chip)findViewById(R.id.chip_todos);
        chip_aberto  = (Chip)findViewById(R.id.chip_aberto);
        chip_concluido  = (Chip)findViewById(R.id.chip_concluido);
        chip_aguardando  = (Chip)findViewById(R.id.chip_aguardando);

        chip_f1  = (Chip)findViewById(R.id.escolha1);
        chip_f2  = (Chip)findViewById(R.id.escolha2);
        chip_f3  = (Chip)findViewById(R.id.escolha3);
        chip_f4  = (Chip)findViewById(R.id.escolha4);
        chip_f5  = (Chip)findViewById(R.id.escolha5);
        chip_f6  = (Chip)findViewById(R.id.escolha6);
        chip_f7  = (Chip)findViewById(R.id.escolha7);
        chip_f8  = (Chip)findViewById(R.id.escolha8);

        // permissoes must load from prefs before retornoPermissoes and retornaCodfilial are read.
        permissoes.permissoes(prefs);
        usuarioModel = permissoes.retornoPermissoes();
        filiais = permissoes.retornaCodfilial();
        codfunc = permissoes.retornoPermissoes().getMatricula();

        bt_ajuda = findViewById(R.id.bt_ajuda) ;
        // Looked up with the same view id as bt_ajuda, so the listener below sits on that button.
        bt_ajuda2 = findViewById(R.id.bt_ajuda) ;
        mScrollView = findViewById(R.id.scrooll) ;


        // Server mode sends the list request directly with condicaoContagem 1 and hides the local
        // layout; any other value reads the local database instead.
        if(acessoLocal.equals("N")) {
            condicaoContagem = 1;
            layout_local.setVisibility(View.GONE);
            textProgress.setText("Buscando, aguarde !");
            // List request built from branch, employee and day window; the same form is rebuilt
            // wherever the list is reloaded.
            ChamadaWS = "http://servidor.example:8246/WebServico/webresources/generic/buscaChecklistNovo/get/" + codfilialSelecionada + "/" + codfunc + "/" + quantDias;
            EnviarDados(ChamadaWS);
        }
        else {
            buscaContagemLocal();
        }

        bt_ajuda2.setOnClickListener(view -> {
            exibeDialogAjuda();
        });

        // Branch chips get their listeners first. visualizarFiliais then shows only the branches
        // in codfiliais and checks the current one. setChecked does not fire a click listener, so
        // checking a chip sends no request.
        intentChipFilial();
        visualizarFiliais();

        chip_todos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Storing the choice lets onLoaded apply the same filter again after the next list
                // load.
                filtroSelecionado = 1;
                if (adapterCheck != null) {
                    adapterCheck.setfiltroSituacao(listChecklist) ;
                }
            }
        });

        chip_aberto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                filtroSelecionado = 2;
                if (adapterCheck != null) {
                    adapterCheck.setfiltroSituacao(filtrar("A")) ;
                }
            }
        });

        chip_concluido.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                filtroSelecionado = 3;
                if (adapterCheck != null) {
                    adapterCheck.setfiltroSituacao(filtrar("C")) ;
                }
            }
        });

        chip_aguardando.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                filtroSelecionado = 4;
                if (adapterCheck != null) {
                    adapterCheck.setfiltroSituacao(filtrar("S")) ;
                }
            }
        });

    }

    /**
     * Returns the rows of listChecklist whose getFinalizado equals the given code, treating a null
     * status as "A". For example, statuses null, "C" and "A" filtered by "A" give the first and
     * third rows. An empty listChecklist gives an empty list.
     */
    private List<Checklist_model> filtrar(String finalizado){
        List<Checklist_model> list = new ArrayList<>();
        // Iterates listChecklist, not the rows the adapter is showing, so one status filter never
        // stacks on another.
        for (Checklist_model checklist : listChecklist) {
            String status =  checklist.getFinalizado();
            if (checklist.getFinalizado() == null)
            {
                status = "A";
            }
            if (status.equals(finalizado)) {
                list.add(checklist);
            }
        }

        return list;
    }

    /**
     * Shows one chip per branch listed in the codfiliais preference and checks the chip of
     * codfilial. The preference is expected to be present. Spaces are stripped and it is split on
     * a literal ";", so "1; 3;5" becomes "1", "3" and "5" and shows chips 1, 3 and 5. Entries
     * outside "1" to "8" are ignored.
     */
    public void visualizarFiliais(){
        String codfiliais      = prefs.getString("codfiliais", null);
        codfiliais = codfiliais.replaceAll(" ", "");
        String[] codigosFiliais = codfiliais.split(Pattern.quote(";"));
        for (String filial : codigosFiliais){
            if (filial.equals("1")){
                chip_f1.setVisibility(View.VISIBLE);
                chip_f1.setText(" 1");
            }
            if (filial.equals("2")){
                chip_f2.setVisibility(View.VISIBLE);
                chip_f2.setText(" 2");
            }
            if (filial.equals("3")){
                chip_f3.setVisibility(View.VISIBLE);
                chip_f3.setText(" 3");
            }
            if (filial.equals("4")){
                chip_f4.setVisibility(View.VISIBLE);
                chip_f4.setText(" 4");
            }
            if (filial.equals("5")){
                chip_f5.setVisibility(View.VISIBLE);
                chip_f5.setText(" 5");
            }
            if (filial.equals("6")){
                chip_f6.setVisibility(View.VISIBLE);
                chip_f6.setText(" 6");
            }
            if (filial.equals("7")){
                chip_f7.setVisibility(View.VISIBLE);
                chip_f7.setText(" 7");
            }
            if (filial.equals("8")){
                chip_f8.setVisibility(View.VISIBLE);
                chip_f8.setText(" 8");
            }
        }

        // Without a codfilial extra, falls back to the branch in the user model.
        if (codfilial == null) {
            codfilial = usuarioModel.getCodFilial() ;
        }

        // Values outside "1" to "8" leave every chip unchecked.
        switch (codfilial) {
            case "1":
                chip_f1.setChecked(true);
                break;
            case "2": chip_f2.setChecked(true);
                break;
            case "3":chip_f3.setChecked(true);
                break;
            case "4":chip_f4.setChecked(true);
                break;
            case "5":chip_f5.setChecked(true);
                break;
            case "6":chip_f6.setChecked(true);
                break;
            case "7":chip_f7.setChecked(true);
                break;

            case "8":chip_f8.setChecked(true);
                break;
        }
    }

    /**
     * Each branch chip does the same work with its own number. It empties the list view, stores
     * the branch in codfilialSelecionada and sends the list request with the current codfunc and
     * quantDias. condicaoContagem is reset to 1 so onLoaded routes the reply as a list reply.
     */
    public void intentChipFilial(){

        chip_f1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Detaching the adapter blanks the list while the new branch loads; onLoaded
                // attaches a fresh adapter.
                rv_checklist.setAdapter(null);
                condicaoContagem = 1;
                codfilialSelecionada = "1";
                ChamadaWS = "http://servidor.example:8246/WebServico/webresources/generic/buscaChecklistNovo/get/" + codfilialSelecionada + "/" + codfunc + "/" + quantDias;
                EnviarDados(ChamadaWS);
            }
        });

        chip_f2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rv_checklist.setAdapter(null);
                condicaoContagem = 1;
                codfilialSelecionada = "2";
                ChamadaWS = "http://servidor.example:8246/WebServico/webresources/generic/buscaChecklistNovo/get/" + codfilialSelecionada + "/" + codfunc + "/" + quantDias;
                EnviarDados(ChamadaWS);

            }
        });

        chip_f3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rv_checklist.setAdapter(null);
                condicaoContagem = 1;
                codfilialSelecionada = "3";
                ChamadaWS = "http://servidor.example:8246/WebServico/webresources/generic/buscaChecklistNovo/get/" + codfilialSelecionada + "/" + codfunc + "/" + quantDias;
                EnviarDados(ChamadaWS);
            }
        });

        chip_f4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rv_checklist.setAdapter(null);
                condicaoContagem = 1;
                codfilialSelecionada = "4";
                ChamadaWS = "http://servidor.example:8246/WebServico/webresources/generic/buscaChecklistNovo/get/" + codfilialSelecionada + "/" + codfunc + "/" + quantDias;
                EnviarDados(ChamadaWS);
            }
        });

        chip_f5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rv_checklist.setAdapter(null);
                condicaoContagem = 1;
                codfilialSelecionada = "5";
                ChamadaWS = "http://servidor.example:8246/WebServico/webresources/generic/buscaChecklistNovo/get/" + codfilialSelecionada + "/" + codfunc + "/" + quantDias;
                EnviarDados(ChamadaWS);

            }
        });

        chip_f6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rv_checklist.setAdapter(null);
                condicaoContagem = 1;
                codfilialSelecionada = "6";
                ChamadaWS = "http://servidor.example:8246/WebServico/webresources/generic/buscaChecklistNovo/get/" + codfilialSelecionada + "/" + codfunc + "/" + quantDias;
                EnviarDados(ChamadaWS);
            }
        });

        chip_f7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rv_checklist.setAdapter(null);
                condicaoContagem = 1;
                codfilialSelecionada = "7";
                ChamadaWS = "http://servidor.example:8246/WebServico/webresources/generic/buscaChecklistNovo/get/" + codfilialSelecionada + "/" + codfunc + "/" + quantDias;
                EnviarDados(ChamadaWS);
            }
        });

        chip_f8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rv_checklist.setAdapter(null);
                condicaoContagem = 1;
                codfilialSelecionada = "8";
                ChamadaWS = "http://servidor.example:8246/WebServico/webresources/generic/buscaChecklistNovo/get/" + codfilialSelecionada + "/" + codfunc + "/" + quantDias;
                EnviarDados(ChamadaWS);
            }
        });

    }

    /**
     * Shows the help layout in a plain dialog; its close button only dismisses it.
     */
    private void exibeDialogAjuda() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_checklist_dica);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        Button b_fechar = dialog.findViewById(R.id.b_fechar);

        b_fechar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Opens the context menu for v on a click. Registering only for this call keeps a later long
     * press on v from opening the menu.
     */
    public void onButtonClickEvent(View v) {
        registerForContextMenu(v);
        openContextMenu(v);
        unregisterForContextMenu(v);
    }

    /**
     * Sends the release request. condicaoContagem 4 makes onLoaded treat the reply as a release
     * status, but only while condicaoChecklist is still 1. The catch covers exceptions raised
     * while starting the task; request failures come back through onError, which offers
     * tentarLiberar as a retry.
     */
    public void EnviarDadosLiberarResp(String ChamadaWS){
        condicaoContagem = 4;
        textProgress.setText("Liberando checklist, aguarde !");
        try {
            inAnimation = new AlphaAnimation(0f, 1f);
            inAnimation.setDuration(200);
            // Fades the overlay in over 200 ms; onLoaded and onError hide it again.
            progressBarHolder.setAnimation(inAnimation);
            progressBarHolder.setVisibility(View.VISIBLE);
            LoadChecklist mLoadChecklist = new LoadChecklist(CheckList_responsavel.this);
            mLoadChecklist.execute(ChamadaWS);
        }catch (Exception e) {
            Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcheck), "Sem conexão com o servidor, tente novamente !", Snackbar.LENGTH_LONG);
            ViewGroup.MarginLayoutParams snackbarLayoutPrams = (ViewGroup.MarginLayoutParams) snackbar.getView().getLayoutParams();
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbarLayoutPrams;
            int margem = 8;
            params.setMargins(margem, margem, margem, margem);
            snackbar.getView().setLayoutParams(params);
            snackbar.show();
        }
    }

    /**
     * Shared entry point for list, sector and item requests. It sets condicaoChecklist to 1, fades
     * in the progress overlay and starts LoadChecklist. Callers set condicaoContagem and often a
     * progress text first, but the text set here replaces theirs. Results arrive in onLoaded or
     * onError.
     */
    public void EnviarDados(String ChamadaWS){
        condicaoChecklist = 1;
        try {
            textProgress.setText("Buscando Checklist, aguarde !");
            inAnimation = new AlphaAnimation(0f, 1f);
            inAnimation.setDuration(200);
            progressBarHolder.setAnimation(inAnimation);
            progressBarHolder.setVisibility(View.VISIBLE);
            LoadChecklist mLoadChecklist = new LoadChecklist(CheckList_responsavel.this);
            mLoadChecklist.execute(ChamadaWS);


        }catch (Exception e) {
            Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcheck), "Sem conexão com o servidor, tente novamente !", Snackbar.LENGTH_LONG);
            ViewGroup.MarginLayoutParams snackbarLayoutPrams = (ViewGroup.MarginLayoutParams) snackbar.getView().getLayoutParams();
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbarLayoutPrams;
            int margem = 8;
            params.setMargins(margem, margem, margem, margem);
            snackbar.getView().setLayoutParams(params);
            snackbar.show();
        }
    }

    /**
     * Same as EnviarDados but with condicaoChecklist 3, so onLoaded reads the reply as a clone
     * result and skips the condicaoContagem steps.
     */
    public void EnviarDadosClonar(String ChamadaWS){
        condicaoChecklist = 3;
        try {
            textProgress.setText("Clonando Checklist, aguarde !");
            inAnimation = new AlphaAnimation(0f, 1f);
            inAnimation.setDuration(200);
            progressBarHolder.setAnimation(inAnimation);
            progressBarHolder.setVisibility(View.VISIBLE);
            LoadChecklist mLoadChecklist = new LoadChecklist(CheckList_responsavel.this);
            mLoadChecklist.execute(ChamadaWS);


        }catch (Exception e) {
            Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcheck), "Sem conexão com o servidor, tente novamente !", Snackbar.LENGTH_LONG);
            ViewGroup.MarginLayoutParams snackbarLayoutPrams = (ViewGroup.MarginLayoutParams) snackbar.getView().getLayoutParams();
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbarLayoutPrams;
            int margem = 8;
            params.setMargins(margem, margem, margem, margem);
            snackbar.getView().setLayoutParams(params);
            snackbar.show();
        }
    }

    /**
     * Receives every LoadChecklist result. It stores the list in listContagem, hides the overlay,
     * then branches on condicaoChecklist and, for 1, on condicaoContagem. Steps 2 and 3 each start
     * the next request from inside this method, so a download started by a row tap comes back here
     * twice: once with the sector header, once with the items.
     */
    @Override
    public void onLoaded(List<Checklist_model> list) {
        List<Checklist_model> checklists = new ArrayList<>();
        listContagem = list;
        tentarNovamente = 1;
        // The overlay is hidden before branching; a step that starts another request shows it
        // again through EnviarDados.
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        switch (condicaoChecklist){
            case 1:
                switch (condicaoContagem){
                    // List reply: it becomes the unfiltered list, is matched against local copies,
                    // and gets a new adapter whose callback handles row actions.
                    case 1: {
                        listChecklist = listContagem;
                        // Builds a comma list of the returned numbers starting with "0", so it is
                        // never empty; rows 12 and 15 give "0,12,15".
                        numchecklist = "0";
                        for(Checklist_model item:list){
                            numchecklist += ","+item.getNumchecklist();
                        }
                        // The DAO receives the branch and that number list and returns the stored
                        // copies handed to the adapter.
                        contagemlocal = checklist_dao.verificaChecklistLocal(codfilialSelecionada, numchecklist);

                        // The callback receives the row, its checklist and an action: -1 opens or
                        // downloads the checklist, and 2 asks to delete its local copy. It first
                        // records the selection in the shared fields that the later steps read.
                        adapterCheck = new RecycleAdapterChecklist(CheckList_responsavel.this, this, listContagem, contagemlocal,acessoLocal,  (View v, int posicao, Checklist_model checklist_model, String numchecklist, int acao) -> {
                            position = posicao;
                            numchecklistSelect = numchecklist;
                            codgrupoSelect = checklist_model.getCodgrupo();
                            setorSelect = checklist_model.getGrupo();

                            // A non-null local number means this checklist is already stored on
                            // the device.
                            String numchecklistLocal = checklist_model.getNumchecklistLocal();
                            this.checklist_model = checklist_model;
                            switch (acao){
                                case -1:{
                                    // No local copy yet, so the checklist must be downloaded
                                    // before its sectors can be shown.
                                    if (numchecklistLocal == null){
                                        String finalizado;
                                        // An empty status is written back as "0" on the row, so
                                        // later taps see a non-empty value.
                                        if(TextUtils.isEmpty(checklist_model.getFinalizado())) {
                                            finalizado = "0";
                                            checklist_model.setFinalizado("0");
                                        } else {
                                            finalizado = checklist_model.getFinalizado();
                                        }
                                        // "S" blocks editing and keeps the user on the list; the
                                        // break leaves the action switch.
                                        if(finalizado.equals("S")){
                                            Snackbar snackbari = Snackbar.make(findViewById(R.id.coordcheck), "Checklist finalizado, não é possível editar.", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
                                            ViewGroup.MarginLayoutParams snackbarLayoutPrams = (ViewGroup.MarginLayoutParams) snackbari.getView().getLayoutParams();
                                            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbarLayoutPrams;

                                            int margem = 8;
                                            params.setMargins(margem, margem, margem, 72);
                                            snackbari.getView().setLayoutParams(params);
                                            snackbari.show();
                                            break;
                                        }else{
                                            // Step 2: requests the sector header for this
                                            // checklist and its getCodgrupos groups.
                                            condicaoContagem = 2;
                                            textProgress.setText("Buscando setores, aguarde !");
                                            ChamadaWS = "http://servidor.example:8246/WebServico/webresources/generic/buscaChecklistSetor/get/"+codfilialSelecionada+"/"+numchecklistSelect+"/"+codfunc+"/"+checklist_model.getCodgrupos();
                                            EnviarDados(ChamadaWS);
                                        }
                                    }else{
                                        // Already stored locally, so the sectors come straight
                                        // from the database with no request.
                                        List<Checklist_model> listsetor =checklist_dao.verificaChecklistLocal(codfilialSelecionada, numchecklistSelect);
                                        exibeDialogSetores(listsetor);
                                    }
                                }break;
                                // Asks for confirmation first; "Não" closes the dialog without
                                // changes.
                                case 2:{
                                    AlertDialog.Builder builder = new AlertDialog.Builder(CheckList_responsavel.this);
                                    builder.setTitle("EXCLUIR");
                                    builder.setMessage("Deseja excluir o checklist local "+numchecklistSelect+" ?");
                                    builder.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            // On success the list is reread locally through
                                            // buscaContagemLocal; on failure only a message
                                            // appears and the list stays as it is.
                                            if (checklist_dao.excluirChecklistLocal(codfilialSelecionada, numchecklistSelect)) {
                                                Snackbar snackbars = Snackbar.make(findViewById(R.id.coordcheck), "checklist excluído da base local", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
                                                ViewGroup.MarginLayoutParams snackbarLayoutParams = (ViewGroup.MarginLayoutParams) snackbars.getView().getLayoutParams();
                                                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbarLayoutParams;
                                                int margem = 8;
                                                params.setMargins(margem, margem, margem, margem);
                                                snackbars.getView().setLayoutParams(params);
                                                snackbars.show();
                                                buscaContagemLocal();
                                            }else{
                                                Snackbar snackbars = Snackbar.make(findViewById(R.id.coordcheck), "Erro ao excluir", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
                                                ViewGroup.MarginLayoutParams snackbarLayoutParams = (ViewGroup.MarginLayoutParams) snackbars.getView().getLayoutParams();
                                                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbarLayoutParams;
                                                int margem = 8;
                                                params.setMargins(margem, margem, margem, margem);
                                                snackbars.getView().setLayoutParams(params);
                                                snackbars.show();
                                            }

                                        }
                                    });
                                    builder.setNegativeButton("Não", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {

                                        }
                                    });
                                    AlertDialog alerta = builder.create();
                                    alerta.show();
                                }break;
                            }
                        });
                        rv_checklist.setAdapter(adapterCheck);
                        // Applies the status filter chosen before the reload again; with the
                        // default 2, only "A" rows (null counted as "A") are shown.
                        switch (filtroSelecionado) {
                            case 1:
                                adapterCheck.setfiltroSituacao(listChecklist);
                                break;
                            case 2:
                                adapterCheck.setfiltroSituacao(filtrar("A"));
                                break;
                            case 3:
                                adapterCheck.setfiltroSituacao(filtrar("C"));
                                break;
                            case 4:
                                adapterCheck.setfiltroSituacao(filtrar("S"));
                                break;
                            case 5:
                                adapterCheck.setfiltroSituacao(filtrar("B"));
                                break;
                        }
                        break;
                    }
                    // Header reply: the header is saved before the items are requested, so items
                    // always find their header stored locally. If saving fails, whatever was
                    // stored for this checklist is deleted and the chain stops.
                    case 2:
                        if (checklist_dao.insereCabecalho(listContagem)) {
                            condicaoContagem = 3;
                            textProgress.setText("Buscando perguntas, aguarde !");
                            ChamadaWS = "http://servidor.example:8246/WebServico/webresources/generic/buscaChecklistItensNovo/get/"+codfilialSelecionada+"/"+codfunc+"/"+numchecklistSelect;
                            EnviarDados(ChamadaWS);
                        }else{
                            Snackbar snackbari = Snackbar.make(findViewById(R.id.coordcheck), "Erro ao salvar cabeçalho, tente novamente.", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
                            ViewGroup.MarginLayoutParams snackbarLayoutPrams = (ViewGroup.MarginLayoutParams) snackbari.getView().getLayoutParams();
                            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbarLayoutPrams;

                            int margem = 8;
                            params.setMargins(margem, margem, margem, 72);
                            snackbari.getView().setLayoutParams(params);
                            snackbari.show();
                            checklist_dao.excluirChecklistLocal(codfilialSelecionada,numchecklistSelect);
                        }
                        break;
                    // Items reply: starts the background save and, without waiting for it, marks
                    // the tapped row as stored locally and refreshes the adapter with the local
                    // list. The sector dialog opens later from LoadSalvardb.onPostExecute.
                    case 3: {
                        executarSalvardb();
                        // Marking the row with numchecklistSelect sends the next tap on it down
                        // the local path of action -1.
                        this.checklist_model.setNumchecklistLocal(numchecklistSelect);
                        listContagemLocal = checklist_dao.buscaChecklistLocal(codfilialSelecionada);
                        adapterCheck.setfilter(listChecklist, listContagemLocal, position);
                        break;
                    }
                    case 4:
                        // Release reply: only the status of the first element is read. "ok"
                        // reloads the list, any other or a null status shows an error, and an
                        // empty reply shows nothing.
                        if (listContagem.size() > 0) {
                            if (listContagem.get(0).getStatus() != null) {
                                if (listContagem.get(0).getStatus().equals("ok")) {
                                    Snackbar snackbari = Snackbar.make(findViewById(R.id.coordcheck), "Checklist liberado para o responsável.", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
                                    ViewGroup.MarginLayoutParams snackbarLayoutPrams = (ViewGroup.MarginLayoutParams) snackbari.getView().getLayoutParams();
                                    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbarLayoutPrams;

                                    int margem = 8;
                                    params.setMargins(margem, margem, margem, 72);
                                    snackbari.getView().setLayoutParams(params);
                                    snackbari.show();
                                    // Same list request as in onCreate, so the released checklist
                                    // appears with its new state.
                                    ChamadaWS = "http://servidor.example:8246/WebServico/webresources/generic/buscaChecklistNovo/get/" + codfilialSelecionada + "/" + codfunc + "/" + quantDias;
                                    condicaoContagem = 1;
                                    EnviarDados(ChamadaWS);
                                } else {
                                    Snackbar snackbari = Snackbar.make(findViewById(R.id.coordcheck), "Erro ao liberar.", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
                                    ViewGroup.MarginLayoutParams snackbarLayoutPrams = (ViewGroup.MarginLayoutParams) snackbari.getView().getLayoutParams();
                                    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbarLayoutPrams;

                                    int margem = 8;
                                    params.setMargins(margem, margem, margem, 72);
                                    snackbari.getView().setLayoutParams(params);
                                    snackbari.show();
                                }
                            } else {
                                Snackbar snackbari = Snackbar.make(findViewById(R.id.coordcheck), "Erro ao liberar.", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
                                ViewGroup.MarginLayoutParams snackbarLayoutPrams = (ViewGroup.MarginLayoutParams) snackbari.getView().getLayoutParams();
                                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbarLayoutPrams;

                                int margem = 8;
                                params.setMargins(margem, margem, margem, 72);
                                snackbari.getView().setLayoutParams(params);
                                snackbari.show();
                            }
                        }
                }
                break;
            // Clone reply: status "S" on the first element shows an indefinite message and reloads
            // the list with condicaoContagem 1; other replies only hide the overlay.
            case 3:
                if (listContagem.size()>0){
                    if ("S".equals(listContagem.get(0).getStatus())){
                        Snackbar snackbari = Snackbar.make(findViewById(R.id.coordcheck), "Checklist clonado", Snackbar.LENGTH_INDEFINITE).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
                        ViewGroup.MarginLayoutParams snackbarLayoutPrams = (ViewGroup.MarginLayoutParams) snackbari.getView().getLayoutParams();
                        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbarLayoutPrams;

                        int margem = 8;
                        params.setMargins(margem, margem, margem, margem);
                        snackbari.getView().setLayoutParams(params);
                        snackbari.show();

                        ChamadaWS = "http://servidor.example:8246/WebServico/webresources/generic/buscaChecklistNovo/get/"+codfilialSelecionada+"/"+codfunc;
                        condicaoContagem = 1;
                        EnviarDados(ChamadaWS);
                    }
                }
        }
    }

    /**
     * Reads the checklists stored on the device for codfilialSelecionada and shows them through
     * onLoaded as a list reply. With no stored rows it hides the overlay and shows an indefinite
     * message instead.
     */
    public void buscaContagemLocal(){
        textProgress.setText("Buscando dados, aguarde !");
        inAnimation = new AlphaAnimation(0f, 1f);
        inAnimation.setDuration(200);
        progressBarHolder.setAnimation(inAnimation);
        progressBarHolder.setVisibility(View.VISIBLE);

        // "S" clears both in-memory lists before the read and then, when no rows are stored,
        // passes the empty list to onLoaded as a list reply.
        if(acessoLocal.equals("S")) {
            listContagem.clear();
            listContagemLocal.clear();
        }

        listContagemLocal = checklist_dao.buscaChecklistLocal(codfilialSelecionada);

        if(acessoLocal.equals("S") && listContagemLocal.size() == 0) {
            condicaoContagem = 1;
            onLoaded(listContagemLocal);

        }

        // Forces condicaoContagem to 1 so onLoaded builds the list adapter from the local rows.
        if ( listContagemLocal.size() > 0 ) {
            condicaoContagem = 1;
            onLoaded(listContagemLocal);
        }else{
            progressBarHolder.setAnimation(outAnimation);
            progressBarHolder.setVisibility(View.GONE);
            Snackbar snackbars = Snackbar.make(findViewById(R.id.coordcheck), "Sem checklist salvo no dispositivo ", Snackbar.LENGTH_INDEFINITE).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
            ViewGroup.MarginLayoutParams snackbarLayoutParams = (ViewGroup.MarginLayoutParams) snackbars.getView().getLayoutParams();
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbarLayoutParams;

            int margem = 8;
            params.setMargins(margem, margem, margem, margem);
            snackbars.getView().setLayoutParams(params);
            snackbars.show();
        }
    }

    /**
     * Starts LoadSalvardb; the catch covers exceptions raised while starting the task, not
     * failures during the save.
     */
    public void executarSalvardb(){
        try {
            new CheckList_responsavel.LoadSalvardb().execute();
        }catch(Exception e){
            Snackbar snackbari = Snackbar.make(findViewById(R.id.coordcheck), "Erro ao salvar.", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
            ViewGroup.MarginLayoutParams snackbarLayoutPrams = (ViewGroup.MarginLayoutParams) snackbari.getView().getLayoutParams();
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbarLayoutPrams;

            int margem = 8;
            params.setMargins(margem, margem, margem, 72);
            snackbari.getView().setLayoutParams(params);
            snackbari.show();
        }
    }

    /**
     * Saves every item of listContagem to the local database on a background thread and updates
     * the progress text after each one. tamanho is fixed when the task is created, so rows added
     * to listContagem afterwards are not saved.
     */
    private class LoadSalvardb extends AsyncTask<Void, Void, Void> {
        TextView txtView;
        List<Checklist_model> itens = new ArrayList<>(listContagem);
        int tamanho = itens.size();
        /**
         * Number of items processed so far; equals tamanho once the loop has run to the end.
         */
        int posicao =0;

        @Override
        protected void onPreExecute() {
            textProgress.setText("Salvando dados, aguarde !");
        }

        @Override
        protected Void doInBackground(Void... params) {
            int i =0;

            // For 5 items the text goes from "Salvando o item 1/5" to "5/5". The text update is
            // posted with runOnUiThread because this loop runs off the main thread.
            for (i =0; i < tamanho; i++){
                posicao = i+1;
                Checklist_model contagem_model = itens.get(i);
                // Items are inserted one at a time; their header was stored earlier, in step 2.
                checklist_dao.insereItens(contagem_model);
                final String texto  = "Salvando o item "+posicao+"/"+itens.size()+", aguarde !";

                runOnUiThread(new Runnable() {
                    @Override
                    public void run(){
                        textProgress.setText(texto);
                    }

                });
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            // A finished loop leaves posicao equal to tamanho, and the stored sectors are shown;
            // an empty list also gives 0 == 0. When the counts differ, the local copy of this
            // checklist is deleted.
            if (tamanho == posicao){
                List<Checklist_model> listsetor =checklist_dao.verificaChecklistLocal(codfilialSelecionada, numchecklistSelect);
                exibeDialogSetores(listsetor);
            }else{
                Snackbar snackbari = Snackbar.make(findViewById(R.id.coordcheck), "Erro ao salvar localmente", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
                ViewGroup.MarginLayoutParams snackbarLayoutPrams = (ViewGroup.MarginLayoutParams) snackbari.getView().getLayoutParams();
                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbarLayoutPrams;
                int margem = 8;
                params.setMargins(margem, margem, margem, 72);
                snackbari.getView().setLayoutParams(params);
                snackbari.show();
                checklist_dao.excluirChecklistLocal(codfilialSelecionada, numchecklistSelect);
            }
        }
    }

    /**
     * Handles a failed LoadChecklist request. A failed release (condicaoContagem 4) offers
     * tentarLiberar. Any other failure resends the branch list request, not the step that failed.
     * Once tentarNovamente reaches 3, retrying is left to the user through the tentar snackbar.
     */
    @Override
    public void onError() {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);

        if(condicaoChecklist ==1) {
            if (condicaoContagem == 4) {
                Snackbar snackbari = Snackbar.make(findViewById(R.id.coordcheck), "Erro ao liberar checklist!", Snackbar.LENGTH_INDEFINITE).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
                ViewGroup.MarginLayoutParams snackbarLayoutPrams = (ViewGroup.MarginLayoutParams) snackbari.getView().getLayoutParams();
                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbarLayoutPrams;

                int margem = 8;
                params.setMargins(margem, margem, margem, margem);
                snackbari.getView().setLayoutParams(params);
                snackbari.setAction("Tentar novamente", new tentarLiberar());
                snackbari.show();
            }else {
                // Starting at 1, the counter allows retries at 1 and 2, and the third failure
                // shows the snackbar.
                if (tentarNovamente < 3) {
                    tentarNovamente = tentarNovamente + 1;
                    ChamadaWS = "http://servidor.example:8246/WebServico/webresources/generic/buscaChecklistNovo/get/" + codfilialSelecionada + "/" + codfunc + "/" + quantDias;
                    condicaoContagem = 1;
                    EnviarDados(ChamadaWS);
                } else {
                    Snackbar snackbari = Snackbar.make(findViewById(R.id.coordcheck), "Erro ao buscar dados !", Snackbar.LENGTH_INDEFINITE).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
                    ViewGroup.MarginLayoutParams snackbarLayoutPrams = (ViewGroup.MarginLayoutParams) snackbari.getView().getLayoutParams();
                    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbarLayoutPrams;

                    int margem = 8;
                    params.setMargins(margem, margem, margem, margem);
                    snackbari.getView().setLayoutParams(params);
                    snackbari.setAction("Tentar novamente", new tentar());
                    snackbari.show();
                }
            }
        }else{
            if (tentarNovamente < 3) {
                tentarNovamente = tentarNovamente + 1;
                ChamadaWS  = "http://servidor.example:8246/WebServico/webresources/generic/buscaChecklistNovo/get/" + codfilialSelecionada + "/" + codfunc + "/" + quantDias;
                EnviarDados(ChamadaWS);
            } else {
                Snackbar snackbari = Snackbar.make(findViewById(R.id.coordcheck), "Erro ao buscar dados !", Snackbar.LENGTH_INDEFINITE).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
                ViewGroup.MarginLayoutParams snackbarLayoutPrams = (ViewGroup.MarginLayoutParams) snackbari.getView().getLayoutParams();
                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbarLayoutPrams;

                int margem = 8;
                params.setMargins(margem, margem, margem, margem);
                snackbari.getView().setLayoutParams(params);
                snackbari.setAction("Tentar novamente", new tentar());
                snackbari.show();
            }
        }
    }

    /**
     * Shows the given sectors in a dialog; an empty list shows nothing. Picking a sector hides the
     * overlay and opens Checklist_realizar with the checklist number, sector group, sector name
     * and branch. The dialog closes right after the screen is started.
     */
    private void exibeDialogSetores(List<Checklist_model> listSetor) {
        if(listSetor.size() >0) {
            final Dialog dialog = new Dialog(CheckList_responsavel.this);
            dialog.setContentView(R.layout.dialog_checklist_realizar_setor);
            dialog.setTitle("Comentario");
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            ImageButton b_fechar = dialog.findViewById(R.id.b_fechar5);

            RecyclerView rv_checklist = (RecyclerView) dialog.findViewById(R.id.list_checklist_setor);
            GridLayoutManager layoutManager = new GridLayoutManager(CheckList_responsavel.this, 1);
            rv_checklist.setLayoutManager(layoutManager);
            rv_checklist.setItemAnimator(new DefaultItemAnimator());
            rv_checklist.setBackgroundColor(5);
            // The callback passes the sector name and its numeric group; the group is sent to the
            // next screen as text.
            RecycleAdapterChecklist_realizar_setor adapterCheck = new RecycleAdapterChecklist_realizar_setor(CheckList_responsavel.this, this, listSetor, (View v, int posicao, Checklist_model checklist_model,String setor, int codgrupo) -> {

                position = posicao;

                progressBarHolder.setAnimation(outAnimation);
                progressBarHolder.setVisibility(View.GONE);
                Intent intent = new Intent(CheckList_responsavel.this, Checklist_realizar.class);
                Bundle args = new Bundle();
                args.putString("numchecklist",numchecklistSelect);
                args.putString("codgrupo",codgrupo+"");
                args.putString("setor",setor);
                args.putString("codfilial",codfilialSelecionada);
                args.putString("visualiza","0");
                intent.putExtras(args);

                // Reset so the reload in onActivityResult is handled as a list reply.
                condicaoContagem = 1;
                // Request code 1 in server mode and 2 otherwise; onActivityResult handles both
                // alike, except that it reads the "mensagem" extra for 1.
                if (acessoLocal.equals("N")) {
                    startActivityForResult(intent, 1);
                }else{
                    startActivityForResult(intent, 2);
                }
                dialog.dismiss();
            });

            rv_checklist.setAdapter(adapterCheck);
            b_fechar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }

    /**
     * Retry action for list failures: rebuilds the list request from the current branch, employee
     * and quantDias, resetting condicaoContagem to 1.
     */
    public class tentar implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            ChamadaWS  = "http://servidor.example:8246/WebServico/webresources/generic/buscaChecklistNovo/get/" + codfilialSelecionada + "/" + codfunc + "/" + quantDias;
            condicaoContagem = 1;
            EnviarDados(ChamadaWS);
        }
    }

    /**
     * Retry action for release failures: resends the release for numchecklistSelect in
     * codfilialSelecionada.
     */
    public class tentarLiberar implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            ChamadaWS  = "http://servidor.example:8246/WebServico/webresources/generic/liberarChecklist/get/"+numchecklistSelect+"/"+codfilialSelecionada;
            EnviarDadosLiberarResp(ChamadaWS);
        }
    }

    /**
     * Retry action for failed uploads; resends the json field.
     */
    public class TentarNovamenteAtualizar implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            chamarAsyncTask(json);
        }
    }
    /**
     * Uploads a body with AtualizarContagem; the reply comes back in onLoadedAtualizar,
     * onErrorAtualizar or onCancelled. The catch covers exceptions raised while starting the task.
     */
    private void chamarAsyncTask(String json) {
        try {
            textProgress.setText("Atualizando no servidor, aguarde !");
            inAnimation = new AlphaAnimation(0f, 1f);
            inAnimation.setDuration(200);
            progressBarHolder.setAnimation(inAnimation);
            progressBarHolder.setVisibility(View.VISIBLE);

            AtualizarContagem mAtualizarContagem = new AtualizarContagem(CheckList_responsavel.this);
            mAtualizarContagem.execute(json);
        }catch (Exception e) {
            Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcheck), "Sem conexão com o servidor, tente novamente !", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
            ViewGroup.MarginLayoutParams snackbarLayoutPrams = (ViewGroup.MarginLayoutParams) snackbar.getView().getLayoutParams();
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbarLayoutPrams;

            int margem = 8;
            params.setMargins(margem, margem, margem, margem);
            snackbar.getView().setLayoutParams(params);
            snackbar.show();
        }
    }

    /**
     * Checks each status in the upload reply. For "ok", the local copy of numchecklistSelect is
     * deleted (error() if that fails), the list is reloaded from the server with condicaoContagem
     * 1, and a success message is shown. Any other status calls error(). An empty reply only hides
     * the overlay.
     */
    @Override
    public void onLoadedAtualizar(List<Cotacao_model> cotacao_models) {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        for (Cotacao_model item : cotacao_models){
            // Every element is checked, so several "ok" elements repeat the delete and the reload.
            if(item.getSTATUS().equals("ok")){
                boolean excluido = checklist_dao.excluirChecklistLocal(codfilialSelecionada,numchecklistSelect);
                if (excluido){
                    Snackbar snackbari = Snackbar.make(findViewById(R.id.coordcheck), "Contagem Finalizada!", Snackbar.LENGTH_SHORT).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
                    ViewGroup.MarginLayoutParams snackbarLayoutPrams = (ViewGroup.MarginLayoutParams) snackbari.getView().getLayoutParams();
                    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbarLayoutPrams;
                    int margem = 8;
                    params.setMargins(margem, margem, margem, margem);
                    snackbari.getView().setLayoutParams(params);
                    snackbari.show();
                }else{
                    error();
                }
                condicaoContagem = 1;
                // Clearing listContagem also empties listChecklist while both still point to the
                // same list after a list load.
                listContagem.clear();

                textProgress.setText("Buscando contagem, aguarde !");
                // Reloads for the same branch and window so the finished checklist shows its new
                // status.
                ChamadaWS = "http://servidor.example:8246/WebServico/webresources/generic/buscaChecklistNovo/get/"+codfilialSelecionada+"/"+codfunc+"/"+quantDias;
                EnviarDados(ChamadaWS);
                Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcheck), "Contagem Finalizada!", Snackbar.LENGTH_SHORT).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
                ViewGroup.MarginLayoutParams snackbarLayoutPrams2 = (ViewGroup.MarginLayoutParams) snackbar.getView().getLayoutParams();
                CoordinatorLayout.LayoutParams params2 = (CoordinatorLayout.LayoutParams) snackbarLayoutPrams2;

                int margem2 = 8;
                params2.setMargins(margem2, margem2, margem2, margem2);
                snackbar.getView().setLayoutParams(params2);
                if (excluido) {
                    snackbar.show();
                }
            }else{
                error();
            }
        }
    }

    @Override
    public void onErrorAtualizar() {
        error();
    }

    /**
     * Shows an indefinite upload error whose action resends json through TentarNovamenteAtualizar;
     * the overlay is hidden both before and after the message.
     */
    public void error(){
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        Snackbar snackbari = Snackbar.make(findViewById(R.id.coordcheck), "Erro ao atualizar !", Snackbar.LENGTH_INDEFINITE).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
        ViewGroup.MarginLayoutParams snackbarLayoutPrams = (ViewGroup.MarginLayoutParams) snackbari.getView().getLayoutParams();
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbarLayoutPrams;

        int margem = 8;
        params.setMargins(margem, margem, margem, margem);
        snackbari.getView().setLayoutParams(params);
        snackbari.setAction("Tentar novamente", new TentarNovamenteAtualizar());
        snackbari.show();

        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
    }

    /**
     * Nothing is undone when the upload is cancelled.
     */
    @Override
    public void onCancelled() {
    }

    /**
     * Handles the return from Checklist_realizar (requests 1 and 2) and from request 3, showing a
     * message chosen by the result code. It resets tentarNovamente for each of those requests.
     * Whatever the codes, it ends by clearing listChecklist and reloading the server list with
     * condicaoContagem 1.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch(requestCode){
            case 1:{
                tentarNovamente = 1;
                // Request 1 expects the returned Intent to carry extras.
                String mensagem = data.getExtras().getString("mensagem");
            }
            // continues with the same result handling as request 2
            case 2:{
                tentarNovamente = 1;
                // Result 3 shows "Checklist criado." and result 4 shows "Checklist avaliado.".
                // Result 2 reopens the stored sectors and shows "Checklist enviado.". Other codes
                // show nothing.
                if(resultCode == 3){
                    Snackbar snackbari = Snackbar.make(findViewById(R.id.coordcheck), "Checklist criado.", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
                    ViewGroup.MarginLayoutParams snackbarLayoutParams = (ViewGroup.MarginLayoutParams) snackbari.getView().getLayoutParams();
                    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbarLayoutParams;

                    int margem = 8;
                    params.setMargins(margem, margem, margem, margem);
                    snackbari.getView().setLayoutParams(params);
                    snackbari.show();
                } else if(resultCode == 2){
                    // Reopens the sector dialog for the same checklist, so the next sector can be
                    // picked without tapping the row again.
                    List<Checklist_model> listsetor = checklist_dao.verificaChecklistLocal(codfilialSelecionada, numchecklistSelect);
                    exibeDialogSetores(listsetor);

                    Snackbar snackbari = Snackbar.make(findViewById(R.id.coordcheck), "Checklist enviado.", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
                    ViewGroup.MarginLayoutParams snackbarLayoutParams = (ViewGroup.MarginLayoutParams) snackbari.getView().getLayoutParams();
                    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbarLayoutParams;

                    int margem = 8;
                    params.setMargins(margem, margem, margem, margem);
                    snackbari.getView().setLayoutParams(params);
                    snackbari.show();
                } else if(resultCode == 4){
                    Snackbar snackbari = Snackbar.make(findViewById(R.id.coordcheck), "Checklist avaliado.", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
                    ViewGroup.MarginLayoutParams snackbarLayoutParams = (ViewGroup.MarginLayoutParams) snackbari.getView().getLayoutParams();
                    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbarLayoutParams;

                    int margem = 8;
                    params.setMargins(margem, margem, margem, margem);
                    snackbari.getView().setLayoutParams(params);
                    snackbari.show();
                }

            }break;
            case 3:{
                tentarNovamente = 1;
                // For request 3 the codes carry other messages: 4 shows "Checklist criado." and 3
                // shows "Checklist programado.".
                if(resultCode == 4){
                    Snackbar snackbari = Snackbar.make(findViewById(R.id.coordcheck), "Checklist criado.", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
                    ViewGroup.MarginLayoutParams snackbarLayoutParams = (ViewGroup.MarginLayoutParams) snackbari.getView().getLayoutParams();
                    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbarLayoutParams;

                    int margem = 8;
                    params.setMargins(margem, margem, margem, margem);
                    snackbari.getView().setLayoutParams(params);
                    snackbari.show();
                } else if(resultCode == 3){
                    Snackbar snackbari = Snackbar.make(findViewById(R.id.coordcheck), "Checklist programado.", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
                    ViewGroup.MarginLayoutParams snackbarLayoutParams = (ViewGroup.MarginLayoutParams) snackbari.getView().getLayoutParams();
                    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbarLayoutParams;

                    int margem = 8;
                    params.setMargins(margem, margem, margem, margem);
                    snackbari.getView().setLayoutParams(params);
                    snackbari.show();
                }
            }break;
        }
        // Runs for every request and result code, so the list always reflects the server after
        // returning.
        listChecklist.clear();
        ChamadaWS = "http://servidor.example:8246/WebServico/webresources/generic/buscaChecklistNovo/get/" + codfilialSelecionada + "/" + codfunc + "/" + quantDias;
        condicaoContagem = 1;
        EnviarDados(ChamadaWS);
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Inflates the menu and opens the search field already expanded; this activity receives its
     * text changes.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_filtro_checklist, menu);
        MenuItem menuItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) menuItem.getActionView();
        searchView.setQueryHint("Informe o checklist");
        searchView.setOnQueryTextListener(this);
        searchView.setIconified(false);
        return true;

    }

    /**
     * Turns the picked range into quantDias and reloads the list. A single day (endDate null) uses
     * the same date for both ends. Both dates are formatted as dd-MM-yyyy, parsed back by
     * Mascaras, and quantDias gets its day count minus 1.
     */
    @Override
    public void onDataSelected(Calendar firstDate, Calendar endDate, int hour, int minute) {
        if (firstDate != null) {
            String diai = formataData.format(firstDate.getTime());
            String diaf;

            if (endDate == null) {
                diaf = formataData.format(firstDate.getTime());
            } else {
                diaf = formataData.format(endDate.getTime());
            }

            // If parsing or counting throws, quantDias keeps its previous value and the request
            // below is still sent.
            try {
                quantDias = String.valueOf(mascaras.diasEntreDatas(mascaras.converterDataStringParaDate2(diai), mascaras.converterDataStringParaDate2(diaf)) - 1);

            } catch (Exception e) {
                e.printStackTrace();
            }

            ChamadaWS = "http://servidor.example:8246/WebServico/webresources/generic/buscaChecklistNovo/get/" + codfilialSelecionada + "/" + codfunc + "/" + quantDias;
            condicaoContagem = 1;
            EnviarDados(ChamadaWS);
        }
    }

    /**
     * Home acts like back, so the caller gets result 1. The calendar item opens CalendarioDialog
     * in range mode starting today, and the dialog answers through onDataSelected. Every item
     * still reaches the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home: {
                onBackPressed();
            }
            break;

            case R.id.action_search: {
            }
            break;
            case R.id.calendario: {
                new CalendarioDialog()
                        .setSingle(false)
                        .setStartDate(new Date())
                        .setFirstMonday(false)
                        .setCallback(this)
                        .show(getSupportFragmentManager(), "TAG_SLYCALENDAR");
            }
            break;

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Submitting only shows a toast; returning true marks the submit as handled.
     */
    @Override
    public boolean onQueryTextSubmit(String s) {
        Toast.makeText(this, "Query Inserted", Toast.LENGTH_SHORT).show();
        return true;
    }

    /**
     * Filters as the user types, starting from listChecklist rather than the chip-filtered rows,
     * so typing replaces the status filter; clearing the text shows all rows. Returning false
     * leaves the SearchView's default handling in place.
     */
    @Override
    public boolean onQueryTextChange(String s) {
        if (TextUtils.isEmpty(s)) {
            adapterCheck.setfiltroSituacao(listChecklist);
        } else {
            List<Checklist_model> filteredModelList = filter(listChecklist, s);
            adapterCheck.setfiltroSituacao(filteredModelList);
        }
        return false;
    }

    /**
     * Keeps the models whose getDescricao contains the query, comparing both in upper case, so
     * "abc" matches "Checklist ABC". Every model needs a non-null description.
     */
    private List<Checklist_model> filter(List<Checklist_model> models, String query) {
        final String upperCaseQuery = query.toUpperCase();
        final List<Checklist_model> filteredModelList = new ArrayList<>();
        for (Checklist_model model : models) {
            final String text = model.getDescricao().toUpperCase();
            if (text.contains(upperCaseQuery)) {
                filteredModelList.add(model);
            }
        }
        return filteredModelList;

    }

    /**
     * Returns result 1 with an empty "mensagem" extra to the screen that started this one.
     */
    @Override
    public void onBackPressed() {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("mensagem", "");
        setResult(1, resultIntent);
        super.onBackPressed();
    }
}
