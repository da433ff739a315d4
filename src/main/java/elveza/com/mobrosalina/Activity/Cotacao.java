/*
 * Shows a branch's purchase quotations in a list and lets the user download a quotation's items to
 * the device, open it, close it by sending its items to the server, or delete the saved copy. When
 * the prefs value acessoLocal is "N" it works online: it first makes sure the product registry
 * saved on the device is present and judged current, downloading and storing it otherwise, and
 * only then fetches the quotation list. In any other mode it reads quotations from the local
 * database and shows a banner when the registry date is missing or not judged current. Network
 * work runs in the Load* tasks, which report back through the listener methods here, while large
 * database writes run in two inner AsyncTasks that chain the next step from onPostExecute. Fields
 * such as condicaocotacao, ChamadaWS and numcotacaoSelecionado carry state between these steps, so
 * their values depend on the order in which callbacks arrive.
 */
package elveza.com.mobrosalina.Activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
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

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import elveza.com.mobrosalina.Adapter.RecycleAdapterCotacaoNv;
import elveza.com.mobrosalina.Control.LoadCotacaoOnline;
import elveza.com.mobrosalina.Control.LoadCotacaoOnline_itens;
import elveza.com.mobrosalina.Control.LoadCotacao_add_item;
import elveza.com.mobrosalina.Control.LoadProdutoCadastro;
import elveza.com.mobrosalina.Model.Cotacao_model;
import elveza.com.mobrosalina.Model.Produto_model;
import elveza.com.mobrosalina.Model.Usuario_model;
import elveza.com.mobrosalina.R;
import elveza.com.mobrosalina.dao.Cotacao_dao;
import elveza.com.mobrosalina.dao.Produto_dao;
import elveza.com.mobrosalina.util.Mascaras;
import elveza.com.mobrosalina.util.Permissoes;

/**
 * The four Listener interfaces let each background loader hand its result back to this activity;
 * every loader here is started with this activity as its listener.
 */
public class Cotacao  extends AppCompatActivity implements LoadCotacaoOnline.Listener, LoadCotacaoOnline_itens.Listener, LoadProdutoCadastro.Listener, LoadCotacao_add_item.Listener{
    /**
     * Map keys for the per-quotation rows that onLoadedCotacao appends to cotacaoList; each value
     * is read from the Cotacao_model getter of the same name.
     */
    private static final String TOTPROD = "TOTPROD";
    private static final String NUMCOTACAO = "NUMCOTACAO";
    private static final String DTINIVIGENCIA = "DTINIVIGENCIA";
    private static final String DTFIMVIGENCIA = "DTFIMVIGENCIA";
    private static final String DTCADASTRO = "DTCADASTRO";
    private static final String STATUS = "STATUS";

    private static final String TOTFORNEC = "TOTFORNEC";
    /**
     * Name of the private SharedPreferences file passed to Permissoes and holding the
     * "dataCadastro" registry date; LoadSalvarProdutosdb writes to the same file by repeating the
     * literal, so both places must change together.
     */
    public static final String NOME_PREFERENCE = "INFORMACOES_LOGIN_AUTOMATICO_ELVEZA";


    /**
     * One string map per quotation, appended by onLoadedCotacao on each call made while
     * condicaocotacao is 1.
     */
    private List<HashMap<String, String>> cotacaoList = new ArrayList<HashMap<String,String>>();
    AlphaAnimation inAnimation;
    AlphaAnimation outAnimation;

    ConstraintLayout layout_local;
    ConstraintLayout layout_desatualizada;
    private Toolbar mToolbar;
    List<Cotacao_model> cotacaolocal = new ArrayList<Cotacao_model>();
    RecycleAdapterCotacaoNv cotacaoAdapter;

    ArrayAdapter<String> adapter;
    /**
     * String state shared across callbacks: filiais is the comma-joined branch list used in URLs,
     * cod the current branch code, ChamadaWS the last URL set before a fetch,
     * numcotacaoSelecionado and numcotacaoLocalSelect the quotation last picked in the list, and
     * dtatualizacao the registry save date read from prefs.
     */
    String filiais, cod, acessoLocal, permissao, permissao_novo, permissao_atualizar, ChamadaWS, numcotacao, NomeArq, numcotacaoSelecionado, numcotacaoLocalSelect, dtatualizacao;
    TextView textProgress;
    /**
     * Overlay shown together with a message in textProgress while a load or save runs; the result
     * and error callbacks hide it.
     */
    ConstraintLayout progressBarHolder;
    Double codfilial;
    int position;

    SharedPreferences prefs;

    private RecyclerView lv;

    /**
     * listcotacao holds the quotations last passed to onLoadedCotacao, listcotacaoLocal those read
     * from the device for this branch, and listcotacaoProd the item rows being saved by
     * LoadSalvardb or sent by buscaProdutosEncerrar.
     */
    List<Cotacao_model> listcotacao = new ArrayList<>();
    List<Cotacao_model> listcotacaoLocal = new ArrayList<>();
    List<Cotacao_model> listcotacaoProd = new ArrayList<>();
    List<Cotacao_model> cotacaoModelList = new ArrayList<>();

    /**
     * produtosLista is the product registry received from the server and written to the device by
     * LoadSalvarProdutosdb.
     */
    List<Produto_model> produtosLista = new ArrayList<>();
    List<Produto_model> produtosNovoLista = new ArrayList<>();
    List<Produto_model> produtosExcluidoLista = new ArrayList<>();

    Cotacao_dao cotacao_dao;
    Produto_dao produto_dao;
    int tipoSalvamento = 0;
    /**
     * condicaocotacao gates onLoadedCotacao, which rebuilds the list only at 1; it is 2 while a
     * quotation's items are being downloaded, which also tells onError to remove the header saved
     * just before.
     */
    int condicaocotacao = 1, condicaoatualizacao =1;

    Usuario_model usuarioModel;
    Mascaras mascaras = new Mascaras();

    /**
     * Builds the list view and toolbar, reads the user's branches and mode through Permissoes,
     * then takes the online or local path; the floating button opens CotacaoOnline_nova with
     * request code 1, so onActivityResult refetches the online list when that screen returns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cotacao);


        // A grid with one column, so rows appear as a single vertical list.
        GridLayoutManager lLayout = new GridLayoutManager(Cotacao.this, 1);
        lv = (RecyclerView) findViewById(R.id.list_cotacao);
        lv.setLayoutManager(lLayout);
        lv.setItemAnimator(new DefaultItemAnimator());
        lv.setBackgroundColor(5);

        layout_local = (ConstraintLayout) findViewById(R.id.layout_local);
        layout_desatualizada = (ConstraintLayout) findViewById(R.id.layout_desatualizada);

        // This prefs file is read by Permissoes just below and also holds the dataCadastro date
        // used by buscaDataAtualizacao.
        prefs = getSharedPreferences(NOME_PREFERENCE, MODE_PRIVATE);

        Permissoes permissoes = new Permissoes();
        permissoes.permissoes(prefs);

        acessoLocal =permissoes.retornaAcessoLocal();
        usuarioModel = permissoes.retornoPermissoes();
        // Branch codes arrive separated by ";" and are joined with "," for URL paths, e.g. "1;2;7"
        // becomes "1,2,7".
        filiais = usuarioModel.getCODFILIAIS().replaceAll(";",",");
        cod = permissoes.retornaCodfilial();
        // Double.valueOf throws NumberFormatException if the branch code is not numeric, which
        // would end onCreate at this point.
        codfilial = Double.valueOf(permissoes.retornaCodfilial());

        cotacaoList = new ArrayList<HashMap<String,String>>();

        progressBarHolder = (ConstraintLayout) findViewById(R.id.progressBarHolder);
        textProgress = (TextView) findViewById(R.id.textView111);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle("Cotação Filial "+cod+"");
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Both DAOs are built with the base context rather than the activity itself.
        cotacao_dao = new Cotacao_dao(getBaseContext());
        produto_dao = new Produto_dao(getBaseContext());

        // Online mode hides both banners. If verificarBaseLocal returns true the quotation list is
        // fetched right away; otherwise that method has already started (or failed to start) the
        // registry download, and the quotation fetch follows from
        // LoadSalvarProdutosdb.onPostExecute once the products are saved.
        if (acessoLocal.equals("N")){
            layout_local.setVisibility(View.GONE);
            layout_desatualizada.setVisibility(View.GONE);
            /*Ele vai verificar se existe produtos cadastrados, caso tenha ele fara a
            atualização de cadastro, definindo a chamada com os produtos. caso contrario, ja fa
            rá a busca de cadastro e consequentemente a busca de cotação*/
            if (verificarBaseLocal()){
                ChamadaWS = "http://servidor.example:8246/WebApp/webresources/generic/buscaCotacao/"+cod;
                EnviarDados(ChamadaWS);
            }
            condicaocotacao=1;
        }else{
            // Local mode: the saved registry date decides the outdated banner, and a missing date
            // or one that fails to parse also shows it.
            buscaDataAtualizacao();
            if (dtatualizacao!=null){
                try {
                    Date data = mascaras.converterDateUSParaData(mascaras.converterDataStringParaDateUtil(dtatualizacao));
                    Date atual = mascaras.converterDateUSParaData(mascaras.retornarDate());
                    // verificaDatas receives the saved date and today's date, each passed through
                    // the same two Mascaras conversions; a true result hides the banner.
                    if(mascaras.verificaDatas(data,atual)){
                        layout_desatualizada.setVisibility(View.GONE);
                    }else{
                        layout_desatualizada.setVisibility(View.VISIBLE);
                    }

                }catch (Exception e){
                    layout_desatualizada.setVisibility(View.VISIBLE);
                    Snackbar snackbars = Snackbar.make(findViewById(R.id.coordcotacao), "Erro ao obter data atual da base local.", Snackbar.LENGTH_SHORT)
                            .setTextColor(Color.WHITE)
                            .setActionTextColor(Color.RED)
                            .setBackgroundTint(Color.BLACK);
                    CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) snackbars.getView().getLayoutParams();
                    lp.setMargins(8, 8, 8, 8);
                    snackbars.getView().setLayoutParams(lp);
                    snackbars.show();
                    e.printStackTrace();
                }
            }else{
                layout_desatualizada.setVisibility(View.VISIBLE);
            }
            // The local section is shown whenever this branch runs, and the list is then read from
            // the device database.
            layout_local.setVisibility(View.VISIBLE);
            condicaocotacao=1;
            buscaDadosLocal();
        }
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Cotacao.this, CotacaoOnline_nova.class);
                Bundle bundle = new Bundle();
                bundle.putString("codf", cod);
                intent.putExtras(bundle);
                startActivityForResult(intent, 1);
            }
        });

    }

    /**
     * Reads this branch's saved quotations and passes them to onLoadedCotacao, the method that
     * builds the list screen; with none saved it hides the overlay and shows a message that stays
     * until dismissed.
     */
    public void buscaDadosLocal(){
        listcotacaoLocal = cotacao_dao.buscaCotacaoLocal(cod);
        // In mode "S" the list goes to onLoadedCotacao whatever its size; the size check below
        // then runs in both modes.
        if (acessoLocal.equals("S")){
            onLoadedCotacao(listcotacaoLocal);
        }
        if (listcotacaoLocal.size()>0){
            condicaocotacao = 1;
            onLoadedCotacao(listcotacaoLocal);
        }else{
            progressBarHolder.setAnimation(outAnimation);
            progressBarHolder.setVisibility(View.GONE);
            Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcotacao), "Sem cotação salva no dispositivo ", Snackbar.LENGTH_INDEFINITE)
                    .setTextColor(Color.WHITE)
                    .setActionTextColor(Color.RED)
                    .setBackgroundTint(Color.BLACK);
            CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
            lp.setMargins(8, 8, 8, 8);
            snackbar.getView().setLayoutParams(lp);
            snackbar.show();
        }
    }

    // Retorna true somente quando o cadastro local existe e está atualizado
    public boolean verificarBaseLocal() {
        // Loads dtatualizacao from prefs and shows the overlay; the overlay is hidden later by
        // whichever callback ends the chain started here.
        buscaDataAtualizacao();

        boolean resp = false;
        // Never saved: the registry is downloaded with nothing to delete first, and false is
        // returned so the caller does not fetch quotations yet.
        if (dtatualizacao==null){
            condicaoatualizacao=1;
            buscarbaseCadastro();
        }else{
            try {
                Date data = mascaras.converterDateUSParaData(mascaras.converterDataStringParaDateUtil(dtatualizacao));
                Date atual = mascaras.converterDateUSParaData(mascaras.retornarDate());
                // Judged current: true is returned and the caller fetches the quotation list
                // itself.
                if(mascaras.verificaDatas(data,atual)){
                    resp = true;
                }else{
                    // Not judged current: the saved registry is deleted first and the download
                    // starts only if that delete reports success; false is returned in both cases.
                    condicaoatualizacao=2;
                    if (produto_dao.excluirCadastro()){
                        buscarbaseCadastro();
                    }
                    resp = false;
                }

            }catch (Exception e){
                // A date that fails to parse only shows this message: resp stays false and no
                // download starts, so nothing on this path fetches the quotation list.
                Snackbar snackbars = Snackbar.make(findViewById(R.id.coordcotacao), "Erro ao obter data atual da base local.", Snackbar.LENGTH_SHORT)
                        .setTextColor(Color.WHITE)
                        .setActionTextColor(Color.RED)
                        .setBackgroundTint(Color.BLACK);
                CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) snackbars.getView().getLayoutParams();
                lp.setMargins(8, 8, 8, 8);
                snackbars.getView().setLayoutParams(lp);
                snackbars.show();
                e.printStackTrace();
            }
        }
        return resp;
    }

    public void buscarbaseCadastro(){
        // A single URL whose last path segment is the comma-joined branch list; the catch below
        // only covers a failure to start the task, while failures during the download are reported
        // later through the listener.
        String[] urls = {
                "http://servidor.example:8246/WebApp/webresources/generic/buscaCadastroProdutos/get/"+filiais};
        try{
            textProgress.setText("Buscando cadastro de produtos, aguarde !");
            inAnimation = new AlphaAnimation(0f, 1f);
            inAnimation.setDuration(200);
            progressBarHolder.setAnimation(inAnimation);
            progressBarHolder.setVisibility(View.VISIBLE);
            new LoadProdutoCadastro(this).execute(urls);
        }catch (Exception e){
            Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcotacao), "Sem conexão com o servidor !", Snackbar.LENGTH_LONG)
                    .setTextColor(Color.WHITE)
                    .setActionTextColor(Color.RED)
                    .setBackgroundTint(Color.BLACK);

            CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
            lp.setMargins(8, 8, 8, 8);
            snackbar.getView().setLayoutParams(lp);
            snackbar.show();
        }
    }
    public String buscaDataAtualizacao(){
        // Besides reading the date this shows the overlay, so callers depend on a later callback
        // or branch to hide it.
        textProgress.setText("Buscando dados, aguarde !");
        inAnimation = new AlphaAnimation(0f, 1f);
        inAnimation.setDuration(200);
        progressBarHolder.setAnimation(inAnimation);
        progressBarHolder.setVisibility(View.VISIBLE);
        List<Produto_model> produtolist = new ArrayList<>();
        // Null until LoadSalvarProdutosdb has stored a date after a save in which every product
        // passed through its loop.
        dtatualizacao = prefs.getString("dataCadastro",null);
        return dtatualizacao;
    }



    /**
     * Collects the selected quotation's items from the device and sends them to the server through
     * LoadCotacao_add_item, whose reply is handled in onLoadedCotAdd; it is also rerun by the
     * "Tentar novamente" action of the send error messages.
     */
    public void buscaProdutosEncerrar(){
        textProgress.setText("Buscando dados, aguarde !");
        inAnimation = new AlphaAnimation(0f, 1f);
        inAnimation.setDuration(200);
        progressBarHolder.setAnimation(inAnimation);
        progressBarHolder.setVisibility(View.VISIBLE);
        listcotacaoProd = cotacao_dao.buscaProdutosCotacaoEnviar(filiais, numcotacaoSelecionado);
        if (listcotacaoProd.size()>0){
            // The whole list is serialized by Gson and passed as the task's single string
            // argument, in the slot where other loaders receive a URL.
            String[] urls = new String[]{new Gson().toJson(listcotacaoProd)};
            try{
                textProgress.setText("Adicionando os produtos na cotação, aguarde");
                inAnimation = new AlphaAnimation(0f, 1f);
                inAnimation.setDuration(200);
                progressBarHolder.setAnimation(inAnimation);
                progressBarHolder.setVisibility(View.VISIBLE);
                new LoadCotacao_add_item(this).execute(urls);
            }catch (Exception e){
                Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcotacao), "Sem conexão com o servidor !", Snackbar.LENGTH_INDEFINITE)
                        .setTextColor(Color.WHITE)
                        .setActionTextColor(Color.RED)
                        .setBackgroundTint(Color.BLACK);

                CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                lp.setMargins(8, 8, 8, 8);
                snackbar.getView().setLayoutParams(lp);
                snackbar.setAction("Tentar novamente", new Cotacao.TentarNovamenteEncerrar());
                snackbar.show();
            }


        }else{
            // With nothing to send no request is made and the local copy stays unchanged.
            Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcotacao), "Sem itens para enviar ao servidor.", Snackbar.LENGTH_SHORT)
                    .setTextColor(Color.WHITE)
                    .setActionTextColor(Color.RED)
                    .setBackgroundTint(Color.BLACK);
            CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
            lp.setMargins(8, 8, 8, 8);
            snackbar.getView().setLayoutParams(lp);
            snackbar.show();
        }
    }

    /**
     * Each returned element is checked on its own, so an element whose status is not "ok" calls
     * onErrorAdd even if another element succeeded. For "ok" the local copy is deleted and the
     * list is fetched again with the URL held in ChamadaWS; if that delete fails the user can
     * retry the whole send.
     */
    @Override
    public void onLoadedCotAdd(List<Cotacao_model> adicionaCotacao) {

        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        for (Cotacao_model c: adicionaCotacao){

            // Calling equals on the literal keeps a null status from throwing; null falls into the
            // error branch.
            if ("ok".equals(c.status)){
                if (cotacao_dao.excluirCotacaoLocal(cod, numcotacaoSelecionado)){
                    Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcotacao), "Cotação encerrada !", Snackbar.LENGTH_LONG)
                            .setTextColor(Color.WHITE)
                            .setActionTextColor(Color.RED)
                            .setBackgroundTint(Color.BLACK);
                    CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                    lp.setMargins(8, 8, 8, 8);
                    snackbar.getView().setLayoutParams(lp);
                    snackbar.show();
                    condicaocotacao=1;
                    listcotacaoProd.clear();
                    EnviarDados(ChamadaWS);
                }else{
                    progressBarHolder.setAnimation(outAnimation);
                    progressBarHolder.setVisibility(View.GONE);
                    Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcotacao), "Erro ao tentar excluir cotação da base local !", Snackbar.LENGTH_INDEFINITE)
                            .setTextColor(Color.WHITE)
                            .setActionTextColor(Color.RED)
                            .setBackgroundTint(Color.BLACK);

                    CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                    lp.setMargins(8, 8, 8, 8);
                    snackbar.getView().setLayoutParams(lp);
                    snackbar.setAction("Tentar novamente", new Cotacao.TentarNovamenteEncerrar());
                    snackbar.show();
                }
            }else if(!"ok".equals(c.status)){
                onErrorAdd();
            }
        }
    }

    /**
     * Starts the item download for the selected quotation, whose header was saved just before in
     * the adapter callback; if the task cannot even start, the catch deletes that header again so
     * the quotation is not left saved without items.
     */
    public void buscarItens(String chamada) {
        try {
            textProgress.setText("Buscando cotação, aguarde !");
            inAnimation = new AlphaAnimation(0f, 1f);
            inAnimation.setDuration(200);
            progressBarHolder.setAnimation(inAnimation);
            progressBarHolder.setVisibility(View.VISIBLE);
            new LoadCotacaoOnline_itens(this).execute(chamada);
        } catch (Exception e) {
            Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcotacao), "Sem conexão com o servidor, tente novamente !", Snackbar.LENGTH_LONG);
            CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
            lp.setMargins(8, 8, 8, 8);
            snackbar.getView().setLayoutParams(lp);
            snackbar.show();
            cotacao_dao.excluirCotacaoLocal(cod, numcotacaoSelecionado);
        }

    }

    /**
     * Shows a persistent error whose retry action reruns buscaProdutosEncerrar, which rereads the
     * items from the device before sending again.
     */
    @Override
    public void onErrorAdd() {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcotacao), "Erro ao enviar dados.", Snackbar.LENGTH_INDEFINITE)
                .setTextColor(Color.WHITE)
                .setActionTextColor(Color.RED)
                .setBackgroundTint(Color.BLACK);

        CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
        lp.setMargins(8, 8, 8, 8);
        snackbar.getView().setLayoutParams(lp);
        snackbar.setAction("Tentar novamente", new Cotacao.TentarNovamenteEncerrar());
        snackbar.show();
    }
    /**
     * Click handler used by the three send error messages; it is an inner class because it calls a
     * method of the enclosing activity.
     */
    public class TentarNovamenteEncerrar implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            buscaProdutosEncerrar();
        }
    }

    /**
     * Records the list and hides the overlay on every call, but builds rows only while
     * condicaocotacao is 1; a list arriving while it is 2 is stored in listcotacao without
     * redrawing the screen.
     */
    @Override
    public void onLoadedCotacao(List<Cotacao_model> adicionaCotacao) {
        listcotacao = adicionaCotacao;
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        if (condicaocotacao==1){
            for(Cotacao_model cotacao : adicionaCotacao){
                HashMap<String,String> map =new HashMap<>();

                map.put(NUMCOTACAO, cotacao.getnumCotacao());
                map.put(DTINIVIGENCIA, cotacao.getDTINIVIGENCIA());
                map.put(DTFIMVIGENCIA, cotacao.getDTFIMVIGENCIA());
                map.put(DTCADASTRO, cotacao.getDTCADASTRO());
                map.put(TOTPROD, cotacao.getTOTPROD());

                cotacaoList.add(map);
            }
            // Comma list of quotation numbers with a leading "0", so an empty list still yields
            // "0"; quotations 15 and 22 give "0,15,22". It is kept in numcotacao and passed with
            // the branch code to Verificacotacaolocal, whose result is what the adapter receives
            // as cotacaolocal.
            String cotacao ="0";
            for (Cotacao_model co: listcotacao){
                cotacao +=","+co.getnumCotacao();
            }
            numcotacao = cotacao;
            cotacaolocal = cotacao_dao.Verificacotacaolocal(cod, cotacao);

            // The adapter gets both the device rows and the full list, and calls back with the row
            // position, the quotation number as chaveValor, the row's model and an action code 0,
            // 1 or 2 handled in the switch below.
            cotacaoAdapter = new RecycleAdapterCotacaoNv(getBaseContext(), cotacaolocal, Cotacao.this, acessoLocal, listcotacao, (view, position, chaveValor,tipo,cotacaoModel, acao) -> {
                this.position = position;
                numcotacaoSelecionado = chaveValor;
                numcotacaoLocalSelect = cotacaoModel.getNumcotacaoLocal();
                switch (acao){

                    //BAIXAR A COTAÇÃO
                    case 0:
                        /*Caso a cotação não exista salva, ele ira fazer o salvamento do cabecalho
                             * e a busca dos itens, continuando a instrução de busca, caso exista, ai a cotação
                             * deve ser exibida */
                        if (numcotacaoLocalSelect == null) {
                            // The header is saved before any item is fetched; if the item download
                            // then fails, onError or the failure branch of LoadSalvardb removes
                            // the header again.
                            List<Cotacao_model> listPesquisaNumeroCotacaoLocal = cotacao_dao.Verificacotacaolocal(filiais, cotacaoModel.getnumCotacao());
                            if (cotacao_dao.insereCabecalho(listPesquisaNumeroCotacaoLocal, filiais, cotacaoModel)) {
                                //BAIXAR O PRODUTO DENTRO DO CABEÇALHO
                                condicaocotacao = 2;
                                textProgress.setText("Buscando produtos, aguarde !");
                                // Items URL ends with the branch list and then the selected
                                // number, e.g. branches "1,2" and quotation 15 end the path with
                                // "/1,2/15".
                                ChamadaWS = "http://servidor.example:8246/WebApp/webresources/generic/buscaCotacaoItens/get/"+ filiais+"/"+ numcotacaoSelecionado;
                                buscarItens(ChamadaWS);
                            }else{
                                Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcotacao), "Erro ao salvar cabeçalho, tente novamente.", Snackbar.LENGTH_LONG)
                                        .setTextColor(Color.WHITE)
                                        .setActionTextColor(Color.RED)
                                        .setBackgroundTint(Color.BLACK);

                                CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                                lp.setMargins(8, 8, 8, 72);
                                snackbar.getView().setLayoutParams(lp);
                                snackbar.show();
                            }
                        }else{
                            // Already saved on the device, so it opens directly: request code 1 in
                            // online mode and 2 in local mode, which decides whether
                            // onActivityResult refetches from the server or rereads the device.
                            Intent intent = new Intent(Cotacao.this, Cotacao_itens.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("numcotacao", numcotacaoSelecionado);
                            bundle.putString("codfilial", cod);
                            bundle.putString("visualiza", "0");
                            intent.putExtras(bundle);
                            if (acessoLocal.equals("N")){
                                startActivityForResult(intent, 1);
                            }else{
                                startActivityForResult(intent, 2);
                            }
                        }
                        break;

                        //ENCERRAR A COTAÇÃO E DEVE ENVIAR OS DADOS
                    case 1:
                        // Closing needs the server, so it is offered only in online mode and asks
                        // for confirmation first; choosing "Não" does nothing.
                        if (acessoLocal.equals("N")){
                            AlertDialog.Builder dialog = new AlertDialog.Builder(Cotacao.this);
                            dialog.setTitle("Encerrar a Cotação");
                            dialog.setMessage("Deseja encerrar ? ");
                            dialog.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    buscaProdutosEncerrar();
                                }
                            });
                            dialog.setNegativeButton("Não", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                            dialog.create().show();
                        }else{
                            Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcotacao), "É necessário sair do acesso local para encerrar a cotação.", Snackbar.LENGTH_LONG)
                                    .setTextColor(Color.WHITE)
                                    .setActionTextColor(Color.RED)
                                    .setBackgroundTint(Color.BLACK);
                            CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                            lp.setMargins(8, 8, 8, 8);
                            snackbar.getView().setLayoutParams(lp);
                            snackbar.show();
                        }
                        break;

                        //EXCLUIR A COTAÇÃO SALVA
                    case 2:
                        // Deleting works in both modes; afterwards the list is refreshed from the
                        // server with ChamadaWS in online mode or from the device otherwise.
                        if (cotacao_dao.excluirCotacaoLocal(cod, numcotacaoSelecionado)) {
                            Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcotacao), "Cotação excluída da base local", Snackbar.LENGTH_LONG)
                                    .setTextColor(Color.WHITE)
                                    .setActionTextColor(Color.RED)
                                    .setBackgroundTint(Color.BLACK);
                            CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                            lp.setMargins(8, 8, 8, 8);
                            snackbar.getView().setLayoutParams(lp);
                            snackbar.show();
                            if (acessoLocal.equals("N")) {
                                condicaocotacao = 1;
                                EnviarDados(ChamadaWS);
                            } else {
                                buscaDadosLocal();
                            }
                        }else{
                            Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcotacao), "Erro ao excluir", Snackbar.LENGTH_LONG)
                                    .setTextColor(Color.WHITE)
                                    .setActionTextColor(Color.RED)
                                    .setBackgroundTint(Color.BLACK);
                            CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                            lp.setMargins(8, 8, 8, 8);
                            snackbar.getView().setLayoutParams(lp);
                            snackbar.show();
                        }
                        break;
                }

            });
            lv.setAdapter(cotacaoAdapter);
        }
    }

    /**
     * Shows the overlay and starts LoadCotacaoOnline for the given URL; the catch only covers a
     * failure to start the task, not an error during the request.
     */
    public void EnviarDados(String chamada) {
        try {
            textProgress.setText("Buscando dados, aguarde !");
            inAnimation = new AlphaAnimation(0f, 1f);
            inAnimation.setDuration(200);
            progressBarHolder.setAnimation(inAnimation);
            progressBarHolder.setVisibility(View.VISIBLE);
            new LoadCotacaoOnline(this).execute(chamada);
        } catch (Exception e) {
            Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcotacao), "Sem conexão com o servidor !", Snackbar.LENGTH_LONG)
                    .setTextColor(Color.WHITE)
                    .setActionTextColor(Color.RED)
                    .setBackgroundTint(Color.BLACK);
            CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
            lp.setMargins(8, 8, 8, 8);
            snackbar.getView().setLayoutParams(lp);
            snackbar.show();
        }
    }
    /**
     * Receives the downloaded registry and saves it in the background. produtosLista must be
     * assigned before the task is constructed, because the task reads its size into tm in a field
     * initializer; runOnUiThread posts the visibility change to the main thread.
     */
    @Override
    public void onLoadedProdutoCadastro(List<Produto_model> enviarProdutos) {
            produtosLista = enviarProdutos;
            tipoSalvamento = 1;
            new LoadSalvarProdutosdb().execute();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBarHolder.setVisibility(View.VISIBLE);
                    }
                });
    }
    /**
     * Registry download failed: the overlay is hidden and a message shown, and the quotation list
     * is not fetched on this path.
     */
    @Override
    public void onErrorProdutoCadastro() {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcotacao), "Sem conexão com o servidor para buscar produtos, tente novamente !", Snackbar.LENGTH_LONG)
                .setTextColor(Color.WHITE)
                .setActionTextColor(Color.RED)
                .setBackgroundTint(Color.BLACK);

        CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
        lp.setMargins(8, 8, 8, 8);
        snackbar.getView().setLayoutParams(lp);
        snackbar.show();
    }
    /**
     * Receives a quotation's item rows and saves them in LoadSalvardb; as above, listcotacaoProd
     * is replaced before the task is built so that its tm holds the new size.
     */
    @Override
    public void onLoaded(List<Cotacao_model> adicionaCotacao) {
        listcotacaoProd = adicionaCotacao;
        tipoSalvamento = 2;
        new LoadSalvardb().execute();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressBarHolder.setVisibility(View.VISIBLE);
            }
        });
    }
    /**
     * If condicaocotacao is 2, a header was inserted for the selected quotation just before the
     * item download, and it is deleted here so the device does not keep a quotation without items.
     */
    @Override
    public void onError() {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcotacao), "Sem conexão com o servidor, tente novamente !", Snackbar.LENGTH_LONG)
                .setTextColor(Color.WHITE)
                .setActionTextColor(Color.RED)
                .setBackgroundTint(Color.BLACK);

        CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
        lp.setMargins(8, 8, 8, 8);
        snackbar.getView().setLayoutParams(lp);
        snackbar.show();

        if (condicaocotacao==2){
            cotacao_dao.excluirCotacaoLocal(cod, numcotacaoSelecionado);
        }
    }

    /**
     * Opens the context menu for a clicked view; registering only for this call and unregistering
     * straight after keeps a long press on that view from opening the menu as well.
     */
    public void onButtonClickEvent(View view) {
        registerForContextMenu(view);
        openContextMenu(view);
        unregisterForContextMenu(view);
    }

    /**
     * Writes produtosLista to the device database one product at a time, updating the progress
     * text after each; the fields tm and i are read in onPostExecute to decide success.
     */
    private class LoadSalvarProdutosdb extends AsyncTask<Void, Void, Void> {

        TextView txt;
        /**
         * Evaluated when the task object is constructed, not when it starts running.
         */
        int tm = produtosLista.size();
        int i = 0;

        @Override
        protected void onPreExecute() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    textProgress.setText("Salvando cadastro de produtos, aguarde !");
                }
            });
        }

        @Override
        protected Void doInBackground(Void... params) {

            for (int k = 0; k < tm; k = k + 1) {
                i = k + 1;
                // Text such as "Salvando o item 3/120, aguarde !"; att is final so the Runnable
                // can capture it, and the change is posted to the UI thread because views cannot
                // be changed from the worker thread.
                final String att = "Salvando o item " + i + "" + "/" + produtosLista.size() + ", aguarde !";
                runOnUiThread(new Runnable() {
                    public void run() {
                        textProgress.setText(att);
                    }
                });
                produto_dao.insereProdutos(produtosLista.get(k));
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // i equals tm once the loop has passed every row, and an empty list gives 0 == 0,
            // which also counts as success. On success today's date is stored as dataCadastro,
            // read by onCreate and verificarBaseLocal on later launches, and the quotation list is
            // fetched.
            if (tm == i) {
                SharedPreferences.Editor preferences = getSharedPreferences("INFORMACOES_LOGIN_AUTOMATICO_ELVEZA", MODE_PRIVATE).edit();
                preferences.putString("dataCadastro", mascaras.retornarData());
                // commit writes synchronously, so the date is stored before the quotation fetch
                // below starts.
                preferences.commit();
                progressBarHolder.setAnimation(outAnimation);
                progressBarHolder.setVisibility(View.GONE);
                Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcotacao), "Cadastro de Produtos salvo localmente", Snackbar.LENGTH_LONG)
                        .setTextColor(Color.WHITE)
                        .setActionTextColor(Color.RED)
                        .setBackgroundTint(Color.BLACK);
                CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                lp.setMargins(8, 8, 8, 72);
                snackbar.getView().setLayoutParams(lp);
                snackbar.show();

                condicaocotacao=1;
                ChamadaWS = "http://servidor.example:8246/WebApp/webresources/generic/buscaCotacao/"+cod;
                EnviarDados(ChamadaWS);
            } else {
                progressBarHolder.setAnimation(outAnimation);
                progressBarHolder.setVisibility(View.GONE);
                Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcotacao), "Erro ao salvar localmente", Snackbar.LENGTH_LONG)
                        .setTextColor(Color.WHITE)
                        .setActionTextColor(Color.RED)
                        .setBackgroundTint(Color.BLACK);
                CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                lp.setMargins(8, 8, 8, 72);
                snackbar.getView().setLayoutParams(lp);
                snackbar.show();
            }
        }
    }

    /**
     * Writes the downloaded item rows to the device, first choosing for each row the branch its
     * requested quantity belongs to, then opens the quotation screen when all rows are done.
     */
    private class LoadSalvardb extends AsyncTask<Void, Void, Void> {
        TextView txt;
        int tm = listcotacaoProd.size();
        int i = 0;

        @Override
        protected void onPreExecute() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    textProgress.setText("Atualizando cadastro de produtos, aguarde !");
                }
            });
        }

        @Override
        protected Void doInBackground(Void... params) {

            for (int k = 0; k < tm; k = k + 1) {
                i = k + 1;

                // The first non-null quantity wins, checked in the order f1, f2, f3, f7, f8, f4,
                // f5, f6; its branch number goes into codfilial and the quantity into QTPEDIDA. A
                // row with only qt_f7 = 5 and qt_f4 = 3 set gets branch "7" and quantity 5, and a
                // row with all eight null is inserted with both fields unchanged.
                if (listcotacaoProd.get(k).getQt_f1()!=null){
                    listcotacaoProd.get(k).setCodfilial("1");
                    listcotacaoProd.get(k).setQTPEDIDA(listcotacaoProd.get(k).getQt_f1());
                }else if (listcotacaoProd.get(k).getQt_f2()!=null){
                    listcotacaoProd.get(k).setCodfilial("2");
                    listcotacaoProd.get(k).setQTPEDIDA(listcotacaoProd.get(k).getQt_f2());
                }else if (listcotacaoProd.get(k).getQt_f3()!=null){
                    listcotacaoProd.get(k).setCodfilial("3");
                    listcotacaoProd.get(k).setQTPEDIDA(listcotacaoProd.get(k).getQt_f3());
                }else if (listcotacaoProd.get(k).getQt_f7()!=null){
                    listcotacaoProd.get(k).setCodfilial("7");
                    listcotacaoProd.get(k).setQTPEDIDA(listcotacaoProd.get(k).getQt_f7());
                }else if (listcotacaoProd.get(k).getQt_f8()!=null){
                    listcotacaoProd.get(k).setCodfilial("8");
                    listcotacaoProd.get(k).setQTPEDIDA(listcotacaoProd.get(k).getQt_f8());
                }else if (listcotacaoProd.get(k).getQt_f4()!=null){
                    listcotacaoProd.get(k).setCodfilial("4");
                    listcotacaoProd.get(k).setQTPEDIDA(listcotacaoProd.get(k).getQt_f4());
                }else if (listcotacaoProd.get(k).getQt_f5()!=null){
                    listcotacaoProd.get(k).setCodfilial("5");
                    listcotacaoProd.get(k).setQTPEDIDA(listcotacaoProd.get(k).getQt_f5());
                }else if (listcotacaoProd.get(k).getQt_f6()!=null){
                    listcotacaoProd.get(k).setCodfilial("6");
                    listcotacaoProd.get(k).setQTPEDIDA(listcotacaoProd.get(k).getQt_f6());
                }

                // The insert follows the branch choice, so the stored row carries the codfilial
                // and QTPEDIDA just set.
                cotacao_dao.insereItens(listcotacaoProd.get(k));

                final String att = "Salvando o item " + i + "" + "/" + listcotacaoProd.size() + ", aguarde !";
                runOnUiThread(new Runnable() {
                    public void run() {
                        textProgress.setText(att);
                    }
                });
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Success resets condicaocotacao to 1 so later list loads redraw again, and opens
            // Cotacao_itens with the same extras and request codes as the already-saved case in
            // the adapter callback.
            if (tm == i) {
                progressBarHolder.setAnimation(outAnimation);
                progressBarHolder.setVisibility(View.GONE);
                Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcotacao), "Cotação salva localmente", Snackbar.LENGTH_LONG)
                        .setTextColor(Color.WHITE)
                        .setActionTextColor(Color.RED)
                        .setBackgroundTint(Color.BLACK);
                CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                lp.setMargins(8, 8, 8, 72);
                snackbar.getView().setLayoutParams(lp);
                snackbar.show();
                condicaocotacao=1;
                Intent intent = new Intent(Cotacao.this, Cotacao_itens.class);
                Bundle bundle = new Bundle();
                bundle.putString("numcotacao", numcotacaoSelecionado);
                bundle.putString("codfilial", cod);
                bundle.putString("visualiza", "0");
                intent.putExtras(bundle);
                if (acessoLocal.equals("N")){
                    startActivityForResult(intent, 1);
                }else{
                    startActivityForResult(intent, 2);
                }


            } else {

                // On failure the header saved before the download is deleted as well.
                Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcotacao), "Erro ao salvar localmente", Snackbar.LENGTH_LONG)
                        .setTextColor(Color.WHITE)
                        .setActionTextColor(Color.RED)
                        .setBackgroundTint(Color.BLACK);
                CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                lp.setMargins(8, 8, 8, 72);
                snackbar.getView().setLayoutParams(lp);
                snackbar.show();
                cotacao_dao.excluirCotacaoLocal(cod, numcotacaoSelecionado);
            }
        }
    }

    /**
     * Code 1 comes from the new-quotation screen and from opening a quotation online, code 2 from
     * opening one in local mode. Code 1 clears the list and refetches from the server after
     * resetting ChamadaWS, which may still hold the items URL of the last download; code 2 rereads
     * the device.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode){
            case (1):
                data.getExtras().getString("mensagem");
                lv.setAdapter(null);
                ChamadaWS = "http://servidor.example:8246/WebApp/webresources/generic/buscaCotacao/"+cod;
                EnviarDados(ChamadaWS);
                break;
            case (2):
                buscaDadosLocal();
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Inflates the cotacao menu, which provides the ac_visualizar action handled below.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.

            getMenuInflater().inflate(R.menu.cotacao, menu);

        return true;
    }
    /**
     * Home goes through onBackPressed so the caller receives the same result as a back press.
     * ac_visualizar forces a fresh registry download in online mode, and after saving,
     * LoadSalvarProdutosdb refetches the quotation list.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }else if (id == R.id.ac_visualizar){
            if (acessoLocal.equals("N")){
                condicaoatualizacao=2;
                // When a date is known a registry is taken to be saved and is deleted first; if
                // that delete reports failure nothing is downloaded.
                if (dtatualizacao!=null){
                    if (produto_dao.excluirCadastro()){
                        buscarbaseCadastro();
                    }
                }else{
                    buscarbaseCadastro();
                }
            }else{
                Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcotacao), "Não é possível atualizar o cadastro no acesso local.", Snackbar.LENGTH_SHORT)
                        .setTextColor(Color.WHITE)
                        .setActionTextColor(Color.WHITE)
                        .setBackgroundTint(getResources().getColor(R.color.colorAccent));

                CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                lp.setMargins(8, 8, 8, 8);
                snackbar.getView().setLayoutParams(lp);
                snackbar.show();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * setResult must run before super.onBackPressed, which finishes the activity; the caller gets
     * result code 1 and an empty "mensagem" extra.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("mensagem", "");
        setResult(1, intent);
        super.onBackPressed();
    }

}
