/*
 * Screen that clones an existing competitor pesquisa into a new one. It loads every competitor,
 * preselects those already linked to the source pesquisa, and lets the user pick a branch chip,
 * edit the description and change the competitor selection. Confirming runs a chain of three
 * server steps, each started from the previous step's listener callback: fetch the next pesquisa
 * number, insert the new pesquisa with one record per chosen competitor, then copy the source
 * pesquisa's items into it. Shared fields carry the user's choices between those steps
 * (codcorrentes, numpesquisa, descricaopesquisa and the checked chip). Every failure shows a
 * snackbar whose retry action re-runs only the step that failed.
 */
package elveza.com.mobrosalina.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dev.materialspinner.MaterialSpinner;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import elveza.com.mobrosalina.Adapter.RecycleAdapterPCConcorrentes;
import elveza.com.mobrosalina.Control.InserirPesqConcorrente_nova;
import elveza.com.mobrosalina.Control.LoadCotacaoOnline_nova;
import elveza.com.mobrosalina.Control.LoadPesqConcorrente;
import elveza.com.mobrosalina.Control.LoadPesquisa_clonar_item;
import elveza.com.mobrosalina.Model.Contagem_model;
import elveza.com.mobrosalina.Model.Cotacao_model;
import elveza.com.mobrosalina.Model.Usuario_model;
import elveza.com.mobrosalina.R;
import elveza.com.mobrosalina.util.Permissoes;

/**
 * Implements four loader listener interfaces; each loader started below is given this activity,
 * and the callbacks further down continue the flow.
 */
public class PesquisaConcorrente_clonar extends AppCompatActivity implements LoadPesquisa_clonar_item.Listener,LoadPesqConcorrente.Listener,
LoadCotacaoOnline_nova.Listener,InserirPesqConcorrente_nova.Listener {
    RecyclerView rv_concorrente;
    /**
     * numpesquisaclonar is the source pesquisa from the intent. descricaopesquisa starts as its
     * description and is overwritten with the edited text on confirm. ChamadaWS keeps the first
     * list endpoint so TentarNovamente can repeat it.
     */
    String numpesquisaclonar,ChamadaWS,cod,codfunc,ChamadaWSProx,descricaopesquisa;
    /**
     * Index of the last row the adapter reported through onCheckItem.
     */
    int position;
    private Toolbar mToolbar;
    /**
     * Comma-separated competitor codes chosen in the adapter, or "0" when nothing is selected;
     * gerarPesquisa and clonarItens split it into one record per code.
     */
    String codcorrentes;
    //----------vars filiais--------------
    Chip chip_1,chip_2,chip_3,chip_4,chip_5,chip_6,chip_7,chip_8;
    ChipGroup chipGroupFilial;

    EditText t_nomepesquisa;
    private MaterialSpinner spinner_concorrente;
    String codconcorSelecionado,concorSelecionado;
    Usuario_model usuarioModel;
    /**
     * Every competitor from the first load, each flagged selecionado "0" or "1"; this same list
     * backs the adapter.
     */
    List<Contagem_model> listConcorrentes = new ArrayList<>();
    List<Contagem_model> ConcorrenteModelListAtualizada = new ArrayList<>();
    private RecycleAdapterPCConcorrentes adapterConcorrente;
    /**
     * Preference file holding the logged-in user's data, including the codfiliais list read by
     * visualizarFiliais.
     */
    public static final String NOME_PREFERENCE = "INFORMACOES_LOGIN_AUTOMATICO_ELVEZA";
    SharedPreferences prefs;
    /**
     * Overlay shown while any request runs; textProgress inside it says which step is in progress.
     */
    ConstraintLayout progressBarHolder;
    AlphaAnimation inAnimation;
    AlphaAnimation outAnimation;
    TextView textProgress;
    String textoProgress;
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pesquisa_concorrente_clonar);
        // Both extras are required: the caller must supply the source pesquisa number and its
        // description.
        Bundle extras = getIntent().getExtras();
        numpesquisaclonar = extras.getString("numpesquisa");
        descricaopesquisa = extras.getString("descricaopesquisa");
        prefs = getSharedPreferences(NOME_PREFERENCE,MODE_PRIVATE);
        // Permissoes reads the stored preferences to supply the user model and the current branch
        // code cod, which decides the preselected chip and appears in the toolbar title.
        Permissoes permissoes = new Permissoes();
        permissoes.permissoes(prefs);
        usuarioModel = permissoes.retornoPermissoes();
        cod = permissoes.retornaCodfilial();
        codfunc = usuarioModel.getMatricula();
        mToolbar = findViewById(R.id.toolbar);
        mToolbar.setTitle("Pesquisa de concorrente - Filial" +cod);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        progressBarHolder = findViewById(R.id.progressBarHolder);
        textProgress = findViewById(R.id.textView111);
        t_nomepesquisa = findViewById(R.id.t_nomepesquisa);
        Button b_finalizar = findViewById(R.id.b_avancar);
        GridLayoutManager layoutManager = new GridLayoutManager(this,1);
        rv_concorrente = findViewById(R.id.rv_concorrentes);
        rv_concorrente.setLayoutManager(layoutManager);
        rv_concorrente.setItemAnimator(new DefaultItemAnimator());
        rv_concorrente.setBackgroundColor(5);
        // Prefills the editable description with the source one; an empty field later blocks
        // confirmation.
        t_nomepesquisa.setText(descricaopesquisa);
        t_nomepesquisa.requestFocus();
        //--------filiais------------------
        chipGroupFilial = findViewById(R.id.chipGroup);
        chip_1 = findViewById(R.id.escolha1);
        chip_2 = findViewById(R.id.escolha2);
        chip_3 = findViewById(R.id.escolha3);
        chip_4 = findViewById(R.id.escolha4);
        chip_5 = findViewById(R.id.escolha5);
        chip_6 = findViewById(R.id.escolha6);
        chip_7 = findViewById(R.id.escolha7);
        chip_8 = findViewById(R.id.escolha8);
        // Must run after all eight chips are looked up, since it shows and checks them.
        visualizarFiliais();
        // Marks the first list response as the full competitor list; onLoadedConcorrente reads
        // this flag.
        this.pesquisaconc = 1;
        this.ChamadaWS = "http://server.example:8246/WebApp/webresources/generic/buscaConcorrenteConc";
        EnviarDados(ChamadaWS);
        // Confirm handler. It checks the branch, then the description, then the competitor choice,
        // and shows a snackbar for the first check that fails. Only when all three pass does it
        // start the chain with ProxNumPesquisa.
        b_finalizar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the list has not loaded yet or the adapter returns null, codcorrentes becomes
                // "0", which the third check rejects.
                if(adapterConcorrente != null){
                    if(adapterConcorrente.getItensSelecionados() != null){
                        codcorrentes = adapterConcorrente.getItensSelecionados();
                    }else{
                        codcorrentes = "0";
                    }
                }else{
                    codcorrentes = "0";
                }
                descricaopesquisa = t_nomepesquisa.getText().toString();
                if(filialSelecionada().equals("0")){
                    // The cast below needs the snackbar to sit in a CoordinatorLayout, which
                    // coordconcorrente provides; the same margin setup repeats for every snackbar
                    // in this class.
                    Snackbar snackbar = Snackbar.make(findViewById(R.id.coordconcorrente), "É necessário selecionar uma filial!", Snackbar.LENGTH_LONG)
                            .setTextColor(Color.WHITE)
                            .setActionTextColor(Color.WHITE)
                            .setBackgroundTint(Color.BLACK);
                    CoordinatorLayout.LayoutParams params =
                            (CoordinatorLayout.LayoutParams) snackbar.getView()
                                    .getLayoutParams();
                    params.setMargins(8, 8, 8, 8);
                    snackbar.getView().setLayoutParams(params);
                    snackbar.show();
                }else{
                    if(descricaopesquisa.equals("")){
                        Snackbar snackbar = Snackbar.make(findViewById(R.id.coordconcorrente), "É necessário informar uma descrição para continuar!", Snackbar.LENGTH_LONG)
                                .setTextColor(Color.WHITE)
                                .setActionTextColor(Color.WHITE)
                                .setBackgroundTint(Color.BLACK);
                        CoordinatorLayout.LayoutParams params =
                                (CoordinatorLayout.LayoutParams) snackbar.getView()
                                        .getLayoutParams();
                        params.setMargins(8, 8, 8, 8);
                        snackbar.getView().setLayoutParams(params);
                        snackbar.show();
                    }else{
                    // matches requires the whole string to be "0", so a code list such as "10" or
                    // "0,3" passes this check.
                    if(codcorrentes.matches("0")){
                        Snackbar snackbar = Snackbar.make(findViewById(R.id.coordconcorrente), "É necessário selecionar o concorrente para continuar!", Snackbar.LENGTH_LONG)
                                .setTextColor(Color.WHITE)
                                .setActionTextColor(Color.WHITE)
                                .setBackgroundTint(Color.BLACK);
                        CoordinatorLayout.LayoutParams params =
                                (CoordinatorLayout.LayoutParams) snackbar.getView()
                                        .getLayoutParams();
                        params.setMargins(8, 8, 8, 8);
                        snackbar.getView().setLayoutParams(params);
                        snackbar.show();
                    }else{
                       ProxNumPesquisa();
                    }
                }
                }
           }
        });
    }
    //-------------------------filiais---------------------------------
    public void visualizarFiliais(){
        String listFiliais;
        listFiliais  = prefs.getString("codfiliais", null);
        listFiliais = listFiliais.replaceAll(" ","");
        String[] result  = listFiliais.split(Pattern.quote(";"));
        for (String aResult : result) {
            if (aResult.equals("1")) {
                chip_1.setVisibility(View.VISIBLE);
                chip_1.setText(" 1");
            }
            if (aResult.equals("2")) {
                chip_2.setVisibility(View.VISIBLE);
                chip_2.setText(" 2");
            }
            if (aResult.equals("3")) {
                chip_3.setVisibility(View.VISIBLE);
                chip_3.setText(" 3");
            }
            if (aResult.equals("4")) {
                chip_4.setVisibility(View.VISIBLE);
                chip_4.setText(" 4");
            }
            if (aResult.equals("5")) {
                chip_5.setVisibility(View.VISIBLE);
                chip_5.setText(" 5");
            }
            if (aResult.equals("6")) {
                chip_6.setVisibility(View.VISIBLE);
                chip_6.setText(" 6");
            }
            if (aResult.equals("7")) {
                chip_7.setVisibility(View.VISIBLE);
                chip_7.setText(" 7");
            }
            if (aResult.equals("8")) {
                chip_8.setVisibility(View.VISIBLE);
                chip_8.setText(" 8");
            }
        }
        switch (cod){
            case "1":
                chip_1.setChecked(true);
                break;
            case "2":
                chip_2.setChecked(true);
                break;
            case "3":
                chip_3.setChecked(true);
                break;
            case "4":
                chip_4.setChecked(true);
                break;
            case "5":
                chip_5.setChecked(true);
                break;
            case "6":
                chip_6.setChecked(true);
                break;
            case "7":
                chip_7.setChecked(true);
                break;
            case "8":
                chip_8.setChecked(true);
                break;
        }
    }
    /**
     * Tests chips 1 to 8 in order and keeps the last checked one, so with chips 2 and 5 checked it
     * returns "5". With none checked it returns "0", which the confirm handler treats as no branch
     * chosen.
     */
    public String filialSelecionada(){
        String codigoSelecionado = "0";
        if(chip_1.isChecked())
        {
            codigoSelecionado = "1";
        }
        if(chip_2.isChecked())
        {
            codigoSelecionado = "2";
        }
        if(chip_3.isChecked())
        {
            codigoSelecionado = "3";
        }
        if(chip_4.isChecked())
        {
            codigoSelecionado = "4";
        }
        if(chip_5.isChecked())
        {
            codigoSelecionado = "5";
        }
        if(chip_6.isChecked())
        {
            codigoSelecionado = "6";
        }
        if(chip_7.isChecked())
        {
            codigoSelecionado = "7";
        }
        if(chip_8.isChecked())
        {
            codigoSelecionado = "8";
        }
        return codigoSelecionado;
    }
    /**
     * Third step, run after the new pesquisa is inserted. Builds one model per competitor code,
     * each linking the source numpesquisaclonar to the new numpesquisa, and sends them together as
     * one JSON array. With codcorrentes "3,7", two models are sent that differ only in codconcor.
     * The result arrives in onLoadedPesqAdd.
     */
    public void clonarItens()
    {
        List<Cotacao_model>clonaitens = new ArrayList<>();
        // Pattern.quote makes the comma a literal separator; a single code without commas yields
        // one element.
        String[] result = codcorrentes.split(Pattern.quote(","));
        for (String aResult : result) {
            Cotacao_model cotacaoModel = new Cotacao_model();
            cotacaoModel.setNumpesquisaclonar(numpesquisaclonar);
            cotacaoModel.setNumpesquisa(numpesquisa);
            cotacaoModel.setCodconcor(aResult);
            cotacaoModel.setCodfilial(filialSelecionada());
            cotacaoModel.setCodfunclanc(codfunc);
            cotacaoModel.setDescricaopesq(descricaopesquisa);
            clonaitens.add(cotacaoModel);
        }
        Gson gson = new Gson();
        String json = gson.toJson(clonaitens);
        // The catch only covers exceptions thrown while creating or starting the task here.
        try {

            textProgress.setText("Clonando itens da pesquisa, aguarde !");
            new LoadPesquisa_clonar_item(this){
                @Override
                protected void onPreExecute() {
                    inAnimation = new AlphaAnimation(0f, 1f);
                    inAnimation.setDuration(200);
                    progressBarHolder.setAnimation(inAnimation);
                    progressBarHolder.setVisibility(View.VISIBLE);
                }
            }.execute(json);
        } catch (Exception e) {
            Snackbar snackbar = Snackbar.make(findViewById(R.id.coordconcorrente), "Sem conexão com o servidor, tente novamente !", Snackbar.LENGTH_LONG);
            CoordinatorLayout.LayoutParams params =
                    (CoordinatorLayout.LayoutParams) snackbar.getView()
                            .getLayoutParams();
            params.setMargins(8, 8, 8, 8);
            snackbar.getView().setLayoutParams(params);
            snackbar.show();
        }
    }
    //--------------numero da pesquisa---------------
    public void ProxNumPesquisa(){
        this.ChamadaWSProx = "http://server.example:8246/WebApp/webresources/generic/proxPesquisa/";
        try {
            textProgress.setText("Gerando número da pesquisa, aguarde !");
            new LoadCotacaoOnline_nova(this){
                @Override
                protected void onPreExecute() {
                    inAnimation = new AlphaAnimation(0f, 1f);
                    inAnimation.setInterpolator(new DecelerateInterpolator());
                    inAnimation.setDuration(200);
                    progressBarHolder.setAnimation(inAnimation);
                    progressBarHolder.setVisibility(View.VISIBLE);
                }
            }.execute(ChamadaWSProx);
        } catch (Exception e) {
            Snackbar snackbar = Snackbar.make(findViewById(R.id.coordconcorrente), "Sem conexão com o servidor, tente novamente !", Snackbar.LENGTH_LONG);
            CoordinatorLayout.LayoutParams params =
                    (CoordinatorLayout.LayoutParams) snackbar.getView()
                            .getLayoutParams();
            params.setMargins(8, 8, 8, 8);
            snackbar.getView().setLayoutParams(params);
            snackbar.show();
        }
    }
    //--------------gerar pesquisa------------------------------------------
    public void gerarPesquisa(){
        List<Cotacao_model>cotacaoModelList = new ArrayList<>();
        String[] result = codcorrentes.split(Pattern.quote(","));
        for (String aResult : result) {
            Cotacao_model cotacaoModel = new Cotacao_model();
            cotacaoModel.setNumpesquisa(numpesquisa);
            cotacaoModel.setCodconcor(aResult);
            cotacaoModel.setCodfilial(filialSelecionada());
            cotacaoModel.setCodfunclanc(codfunc);
            cotacaoModel.setDescricaopesq(descricaopesquisa);
            cotacaoModelList.add(cotacaoModel);
        }
        Gson gson = new Gson();
        String json = gson.toJson(cotacaoModelList);

        try {
            textProgress.setText("Gerando Pesquisa, aguarde !");
            new InserirPesqConcorrente_nova(this){
                @Override
                protected void onPreExecute() {
                    inAnimation = new AlphaAnimation(0f, 1f);
                    inAnimation.setDuration(200);
                    progressBarHolder.setAnimation(inAnimation);
                    progressBarHolder.setVisibility(View.VISIBLE);
                }
            }.execute(json);

        } catch (Exception e) {
            Snackbar snackbar = Snackbar.make(findViewById(R.id.coordconcorrente), "Sem conexão com o servidor, tente novamente !", Snackbar.LENGTH_LONG);
            CoordinatorLayout.LayoutParams params =
                    (CoordinatorLayout.LayoutParams) snackbar.getView()
                            .getLayoutParams();
            params.setMargins(8, 8, 8, 8);
            snackbar.getView().setLayoutParams(params);
            snackbar.show();
        }
    }
    //--------------fim gerar pesquisa-------------------------------
    int pesquisaconc = 1;
    /**
     * Shows the overlay, then starts LoadPesqConcorrente on the given URL, the same sequence as
     * EnviarDados. Its response also lands in onLoadedConcorrente and is routed by pesquisaconc.
     */
    public void EnviarDadosConcPesq(String url){
        inAnimation = new AlphaAnimation(0f, 1f);
        inAnimation.setDuration(200);
        progressBarHolder.setAnimation(inAnimation);
        progressBarHolder.setVisibility(View.VISIBLE);
        try {
            textProgress.setText(textoProgress);
            new LoadPesqConcorrente(this).execute(url);
        } catch (Exception e) {
            Snackbar snackbar = Snackbar.make(findViewById(R.id.coordconcorrente), "Sem conexão com o servidor, tente novamente !", Snackbar.LENGTH_LONG)
                    .setTextColor(Color.WHITE)
                    .setActionTextColor(Color.RED)
                    .setBackgroundTint(Color.BLACK);
            CoordinatorLayout.LayoutParams params =
                    (CoordinatorLayout.LayoutParams) snackbar.getView()
                            .getLayoutParams();
            params.setMargins(8, 8, 8, 8);
            snackbar.getView().setLayoutParams(params);
            snackbar.show();
        }
    }
    /**
     * Starts a competitor list request, showing the overlay before the task starts so it covers
     * the whole load. Both the full list and the source pesquisa's list go through here; only
     * pesquisaconc tells them apart.
     */
    public void EnviarDados(String url){
        inAnimation = new AlphaAnimation(0f, 1f);
        inAnimation.setDuration(200);
        progressBarHolder.setAnimation(inAnimation);
        progressBarHolder.setVisibility(View.VISIBLE);
        try {
            textProgress.setText(textoProgress);
            new LoadPesqConcorrente(this).execute(url);
        } catch (Exception e) {
            Snackbar snackbar = Snackbar.make(findViewById(R.id.coordconcorrente), "Sem conexão com o servidor, tente novamente !", Snackbar.LENGTH_LONG)
                    .setTextColor(Color.WHITE)
                    .setActionTextColor(Color.RED)
                    .setBackgroundTint(Color.BLACK);
            CoordinatorLayout.LayoutParams params =
                    (CoordinatorLayout.LayoutParams) snackbar.getView()
                            .getLayoutParams();
            params.setMargins(8, 8, 8, 8);
            snackbar.getView().setLayoutParams(params);
            snackbar.show();
        }
    }
    /**
     * Retry for a failed list load. Resets pesquisaconc to 1 so the load restarts from the full
     * list, since phase two can only flag rows that phase one has stored.
     */
    public class TentarNovamente implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            pesquisaconc = 1;
            EnviarDados(ChamadaWS);
        }
    }
    /**
     * Retry for step one: requests a new pesquisa number.
     */
    public class TentarNovamenteProx implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            ProxNumPesquisa();
        }
    }
    /**
     * Retry for step two: re-sends the insert with the numpesquisa already obtained.
     */
    public class TentarNovamenteNovaPesq implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            gerarPesquisa();
        }
    }
    /**
     * Retry for step three: re-sends the item clone for the same numpesquisa.
     */
    public class TentarNovamenteClonarItens implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            clonarItens();
        }
    }
    @Override
    public void onLoadedConcorrente(List<Contagem_model> ConcorrenteModelList) {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        if (pesquisaconc == 1){
            // A fresh list each time phase one runs, so a retry does not append duplicates.
            listConcorrentes = new ArrayList<>();
            pesquisaconc = 2;
                EnviarDados("http://server.example:8246/WebApp/webresources/generic/buscaConcorrenteConcPesquisa/get/" + numpesquisaclonar);
                for (Contagem_model contagemModel : ConcorrenteModelList) {
                    contagemModel.setSelecionado("0");
                    listConcorrentes.add(contagemModel);
                }
        }else{
            for (Contagem_model contagemModel : ConcorrenteModelList) {
                for( int i = 0; i < listConcorrentes.size(); i++){
                    // This local cod hides the branch code field; here it is the competitor code
                    // of row i.
                    String cod = listConcorrentes.get(i).getCodconcor();
                    // Codes in the second list that are missing from the first list match nothing
                    // and are ignored.
                    if(contagemModel.getCodconcor().equals(cod)){
                        listConcorrentes.get(i).setSelecionado("1");
                    }
                }
            }
            // The adapter gets listConcorrentes itself. The confirm handler reads the final choice
            // through getItensSelecionados, not through the listener below.
            adapterConcorrente = new RecycleAdapterPCConcorrentes(this,getApplicationContext(), listConcorrentes, new RecycleAdapterPCConcorrentes.OnCheckSelecionarItem() {
                @Override
                public void onCheckItem(View view, int index, String Selecionado) {
                    position = index;
                    ArrayList<String> selecionado = new ArrayList<String>();
                }
            });
            rv_concorrente.setAdapter(adapterConcorrente);
        }
    }
    @Override
    public void onError() {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        Snackbar snackbar = Snackbar.make(findViewById(R.id.coordconcorrente), "Erro ao pesquisar concorrente !", Snackbar.LENGTH_INDEFINITE).setTextColor(Color.WHITE)
                .setActionTextColor(Color.RED)
                .setBackgroundTint(Color.BLACK);
        CoordinatorLayout.LayoutParams params =
                (CoordinatorLayout.LayoutParams) snackbar.getView()
                        .getLayoutParams();
        params.setMargins(8, 8, 8, 8);
        snackbar.getView().setLayoutParams(params);
        snackbar.setAction("Tentar novamente", new TentarNovamente());
        snackbar.show();
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
    }
    /**
     * Number of the new pesquisa; it stays empty until step one succeeds, and onBackPressed
     * returns it.
     */
    String numpesquisa = "";
    @Override
    public void onLoadedCotacaoNova(List<Cotacao_model> cotacaoModelList) {
        // outAnimation is created here and reused by the later callbacks that hide the overlay.
        outAnimation = new AlphaAnimation(0f, 1f);
        outAnimation.setInterpolator(new AccelerateInterpolator());
        outAnimation.setStartOffset(200);
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        for (Cotacao_model cotacaoModel : cotacaoModelList) {
            if (cotacaoModel != null) {
                numpesquisa = cotacaoModel.getNumpesquisa();
                mToolbar.setTitle("Pesquisa: " + numpesquisa);
                gerarPesquisa();
            } else {
                if (cotacaoModel == null) {
                    Snackbar snackbar = Snackbar.make(findViewById(R.id.coordconcorrente), "Erro ao gerar o número da pesquisa !", Snackbar.LENGTH_INDEFINITE).setTextColor(Color.WHITE)
                            .setActionTextColor(Color.RED)
                            .setBackgroundTint(Color.BLACK);
                    CoordinatorLayout.LayoutParams params =
                            (CoordinatorLayout.LayoutParams) snackbar.getView()
                                    .getLayoutParams();
                    params.setMargins(8, 8, 8, 8);
                    snackbar.getView().setLayoutParams(params);
                    snackbar.setAction("Tentar novamente", new TentarNovamenteProx());
                    snackbar.show();
                }
            }
        }
    }

    /**
     * Shared handler for the three chain errors: hides the overlay and shows a snackbar that stays
     * until the user acts, with the given retry for the failed step.
     */
    private void semConexao(View.OnClickListener tentar) {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        Snackbar snackbar = Snackbar.make(findViewById(R.id.coordconcorrente), "Sem conexão com o servidor !", Snackbar.LENGTH_INDEFINITE);
        CoordinatorLayout.LayoutParams params =
                (CoordinatorLayout.LayoutParams) snackbar.getView()
                        .getLayoutParams();
        params.setMargins(8, 8, 8, 8);
        snackbar.getView().setLayoutParams(params);
        snackbar.setAction("Tentar novamente", tentar);
        snackbar.show();
    }

    @Override
    public void onErrorNova() {
        // Number request failed; the retry fetches a number again.
        semConexao(new TentarNovamenteProx());
    }

    @Override
    public void onLoadedIncluir(List<Cotacao_model> cotacaoModelList) {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        for (Cotacao_model cotacaoModel : cotacaoModelList) {
            if (cotacaoModel.status != null) {
                clonarItens();
            }else{
                if (cotacaoModel.status == null) {
                    Snackbar snackbar = Snackbar.make(findViewById(R.id.coordconcorrente), "Erro ao clonar a pesquisa !", Snackbar.LENGTH_INDEFINITE).setTextColor(Color.WHITE)
                            .setActionTextColor(Color.RED)
                            .setBackgroundTint(Color.BLACK);
                    CoordinatorLayout.LayoutParams params =
                            (CoordinatorLayout.LayoutParams) snackbar.getView()
                                    .getLayoutParams();
                    params.setMargins(8, 8, 8, 8);
                    snackbar.getView().setLayoutParams(params);
                    snackbar.setAction("Tentar novamente", new TentarNovamenteNovaPesq());
                    snackbar.show();
                }
            }
        }
    }

    @Override
    public void onErrorIncluir() {
        // Insert failed; the retry re-sends gerarPesquisa with the numpesquisa already obtained,
        // not a new number.
        semConexao(new TentarNovamenteNovaPesq());
    }

    @Override
    public void onLoadedPesqAdd(List<Cotacao_model> cotacaoModelList) {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        for (Cotacao_model cotacaoModel : cotacaoModelList){
            String retorno = cotacaoModel.status;
            if ("ok".equals(retorno)) {
                onBackPressed();
            }else{
                if (!"ok".equals(retorno)) {
                    Snackbar snackbar = Snackbar.make(findViewById(R.id.coordconcorrente), "Erro ao clonar os itens !", Snackbar.LENGTH_INDEFINITE).setTextColor(Color.WHITE)
                            .setActionTextColor(Color.RED)
                            .setBackgroundTint(Color.BLACK);
                    CoordinatorLayout.LayoutParams params =
                            (CoordinatorLayout.LayoutParams) snackbar.getView()
                                    .getLayoutParams();
                    params.setMargins(8, 8, 8, 8);
                    snackbar.getView().setLayoutParams(params);
                    snackbar.setAction("Tentar novamente", new TentarNovamenteClonarItens());
                    snackbar.show();
                }
            }
        }
    }

    @Override
    public void onErrorPesqAdd() {
        // Item clone failed; the retry re-sends clonarItens for the same pesquisa.
        semConexao(new TentarNovamenteClonarItens());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onBackPressed()
    {
        Intent intent = new Intent();
        intent.putExtra("mensagem", numpesquisa);
        setResult(1, intent);
        super.onBackPressed();
    }
}
