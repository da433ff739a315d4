/*
 * Shows the items of one finished stock-rupture count for a chosen branch, grouped by department
 * in an expandable list, and can fetch and open a PDF report of it. The branch code and count
 * number arrive as Intent extras, and the chips limit the branches to the user's permissions. Any
 * chip tap sets codfilialSelecionada and reloads through buscaRuptura, whose result comes back
 * through onLoaded or onError. onLoaded builds department groups in two passes, getDepartamento
 * and then getList, before handing them to the adapter. The search box filters that adapter, and
 * the report menu item downloads a PDF with Retrofit and opens it in a viewer.
 */
package elveza.com.mobrosalina.Activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.Chip;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import elveza.com.mobrosalina.Adapter.RecycleAdapterControleRupturaFinalizadaItens;
import elveza.com.mobrosalina.Adapter.RecycleAdapterProdutosRuptura;
import elveza.com.mobrosalina.Control.ApiService;
import elveza.com.mobrosalina.Control.LoadContagem;
import elveza.com.mobrosalina.Model.Contagem_model;
import elveza.com.mobrosalina.Model.Cotacao_model;
import elveza.com.mobrosalina.Model.RecycleDataPai;
import elveza.com.mobrosalina.R;
import elveza.com.mobrosalina.util.Arquivos;
import elveza.com.mobrosalina.util.Mascaras;
import elveza.com.mobrosalina.util.Permissoes;

public class Relatorio_8036_itens extends AppCompatActivity implements SearchView.OnQueryTextListener, LoadContagem.Listener {
    private Toolbar mToolbar;
    private static final String QTRUPTURA = "QTRUPTURA";
    private static final String DTENTRADA = "DTENTRADA";
    private static final String QUANTIDADE = "QUANTIDADE";
    private static final String DTVENDA = "DTVENDA";
    private static final String CODPROD = "CODPROD";
    private static final String DESCRICAO = "DESCRICAO";
    private static final String CODAUXILIAR = "CODAUXILIAR";
    private RecyclerView rvitens;
    /**
     * Flat item list from the last load; onQueryTextChange filters and resets against it, so it
     * must be replaced on every load.
     */
    List<Contagem_model> cotacaoModelList = new ArrayList<>();
    public EditText txPesquisa_sheet;
    ConstraintLayout progressBarHolder,layout_pesquisa;
    AlphaAnimation inAnimation;
    AlphaAnimation outAnimation;
    TextView textProgress,txtqtitems,txtqtruptura,txtperc,txtlimpar,txtfiltro;
    int novo = 0;
    /**
     * Running department name shared by getDepartamento and getList: the first uses it to detect a
     * change between items, the second overwrites it and adds a status digit in front.
     */
    String departamento ="";
    int position;
    Contagem_model ruptura = new Contagem_model();
    int tipoPesquisa = 1;
    String codprodutos = "0";
    String verificado;
    public RecycleAdapterProdutosRuptura produtoItens;
    int i = 0;
    int qtdepartamento = 0;
    Contagem_model produto;
    /**
     * Group headers with empty children, produced by getDepartamento and read by getList.
     */
    List<RecycleDataPai> list_parent = new ArrayList<>();
    /**
     * Final groups with their children and status-prefixed titles, returned by getList to the
     * adapter.
     */
    List<RecycleDataPai> list_parent2 = new ArrayList<>();
    List<RecycleDataPai> list = new ArrayList<>();
    int condicao = 1;
    String dtAtual;
    Date data = new Date();
    Arquivos arquivos = new Arquivos();
    Chip chip_f1,chip_f2,chip_f3,chip_f4,chip_f5,chip_f6,chip_f7,chip_f8;
    public static final String NOME_PREFERENCE = "INFORMACOES_LOGIN_AUTOMATICO_ELVEZA";
    Mascaras mascaras = new Mascaras();
    RecyclerView recyclerProd;
    int pesquisaAtiva = 0;
    Switch switch_exibir_produtos;
    String resposta = "";
    String cod;
    Double codfilial;
    public String numruptura;
    String codfunc;
    /**
     * Branch whose data is on screen; the report request, the PDF file name and the adapter all
     * read it, so chip taps must set it before reloading.
     */
    String codfilialSelecionada;
    Cursor cursor;
    List<Contagem_model> filteredModelList = new ArrayList<>();
    /**
     * Stays null until the first load with data; the search, save and restore methods check for
     * null before using it.
     */
    RecycleAdapterControleRupturaFinalizadaItens controlerupturaItens;
    String chamadaWS;
    ArrayAdapter<String> adapter;
    List<Contagem_model> listProduto = new ArrayList<>();
    Permissoes permissoes = new Permissoes();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_controle_ruptura_finalizada);
        rvitens = (RecyclerView) findViewById(R.id.rvitens_contagem);

        rvitens.setLayoutManager(
                new LinearLayoutManager(this));
        Bundle extras = getIntent().getExtras();
        cod = extras.getString("codfilial");
        numruptura = extras.getString("numruptura");
        codfilial = Double.valueOf(cod);
        // Starts as the launch branch, so the report works before any chip is tapped.
        codfilialSelecionada = cod;

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle("Análise de Ruptura - " + numruptura);
        setSupportActionBar(mToolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        SharedPreferences preferences = getSharedPreferences(NOME_PREFERENCE, MODE_PRIVATE);
        codfunc = preferences.getString("matricula", null);
        // Loads the permissions from the login preferences before retornaCodfiliais is read on the
        // next line.
        permissoes.permissoes(preferences);
        String filiaisPermitidas = permissoes.retornaCodfiliais();
        progressBarHolder = findViewById(R.id.progressBarHolder);
        textProgress = findViewById(R.id.textView111);
        txtqtitems = findViewById(R.id.txtqtitems);
        txtqtruptura = findViewById(R.id.txtqtruptura);
        txtperc = findViewById(R.id.txtperc);
        chip_f1 = (Chip) findViewById(R.id.escolha1);
        chip_f2 = (Chip) findViewById(R.id.escolha2);
        chip_f3 = (Chip) findViewById(R.id.escolha3);
        chip_f4 = (Chip) findViewById(R.id.escolha4);
        chip_f5 = (Chip) findViewById(R.id.escolha5);
        chip_f6 = (Chip) findViewById(R.id.escolha6);
        chip_f7 = (Chip) findViewById(R.id.escolha7);
        chip_f8 = (Chip) findViewById(R.id.escolha8);
        dtAtual = mascaras.retornarDataHora();
        // Must run after all eight chips are looked up, because it changes their visibility.
        verificaFilial(filiaisPermitidas);

        // Pre-checks the chip of the launch branch. A code outside "1" to "8" leaves every chip
        // unchecked.
        switch (cod){
            case "1":
                chip_f1.setChecked(true);
                break;
            case "2":
                chip_f2.setChecked(true);
                break;
            case "3":
                chip_f3.setChecked(true);
                break;
            case "4":
                chip_f4.setChecked(true);
                break;
            case "5":
                chip_f5.setChecked(true);
                break;
            case "6":
                chip_f6.setChecked(true);
                break;
            case "7":
                chip_f7.setChecked(true);
                break;
            case "8":
                chip_f8.setChecked(true);
                break;
        }
        // Listeners are attached after the pre-check, so setting the initial chip does not trigger
        // a second load.
        intentChipFilial();
        // First load for the branch passed in the Intent.
        buscaRuptura(cod);

    }
    /**
     * Each chip listener stores its branch code before calling buscaRuptura, so the report and the
     * adapter use the branch that was tapped. The method also looks up the search bar views and
     * hides the search layout.
     */
    public void intentChipFilial(){
       chip_f1.setOnClickListener(new View.OnClickListener() {
                                             @Override
                                             public void onClick(View v) {
                                                 codfilialSelecionada = "1";
                                                 buscaRuptura("1");
                                             }
                                         });
        chip_f2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                codfilialSelecionada = "2";
                buscaRuptura("2");
            }
        });
        chip_f3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                codfilialSelecionada = "3";
                buscaRuptura("3");
            }
        });
        chip_f4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                codfilialSelecionada = "4";
                buscaRuptura("4");
            }
        });
        chip_f5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                codfilialSelecionada = "5";
                buscaRuptura("5");
            }
        });
        chip_f6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                codfilialSelecionada = "6";
                buscaRuptura("6");
            }
        });
        chip_f7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                codfilialSelecionada = "7";
                buscaRuptura("7");
            }
        });
        chip_f8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                codfilialSelecionada = "8";
                buscaRuptura("8");
            }
        });
        layout_pesquisa = findViewById(R.id.layout_pesquisa);
        txtlimpar = findViewById(R.id.txtlimpar);
        txtfiltro = findViewById(R.id.textView76);
        layout_pesquisa.setVisibility(View.GONE);
        txtlimpar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }
    /**
     * Shows only the chips of the permitted branches. Spaces are removed before splitting on ";",
     * so "1; 3;8" gives "1", "3", "8" and shows chips 1, 3 and 8. Chips not in the list keep the
     * visibility they were given in the layout.
     */
    public boolean verificaFilial(String codfiliais){
        String[] arrayFiliais = codfiliais.replaceAll(" ", "").split(Pattern.quote(";"));
        for (String filial: arrayFiliais) {
            if (filial.equals("1")) {
                chip_f1.setVisibility(View.VISIBLE);
            } if (filial.equals("2")) {
                chip_f2.setVisibility(View.VISIBLE);
            }
            if (filial.equals("3")) {
                chip_f3.setVisibility(View.VISIBLE);
            }
            if (filial.equals("4")) {
                chip_f4.setVisibility(View.VISIBLE);
            }
            if (filial.equals("5")) {
                chip_f5.setVisibility(View.VISIBLE);
            }
            if (filial.equals("6")) {
                chip_f6.setVisibility(View.VISIBLE);
            }
            if (filial.equals("7")) {
                chip_f7.setVisibility(View.VISIBLE);
            }
            if (filial.equals("8")) {
                chip_f8.setVisibility(View.VISIBLE);
            }
        }
        return false;
    }
    /**
     * Hides the progress overlay and shows a snackbar, with margins, asking for a barcode or
     * description.
     */
    private void ExiberErro() {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        Snackbar sb = Snackbar.make(findViewById(R.id.coordcontrole), "Informe um código de barras ou descrição para pesquisar", Snackbar.LENGTH_SHORT);
        sb.setTextColor(Color.WHITE);
        sb.setActionTextColor(Color.RED);
        sb.setBackgroundTint(Color.BLACK);
        View sbView = sb.getView();
        CoordinatorLayout.LayoutParams params2 = (CoordinatorLayout.LayoutParams) sbView.getLayoutParams();
        params2.setMargins(8, 8, 8, 8); //To change margin
        sbView.setLayoutParams(params2);
        sb.show();
    }
    /**
     * Clears the adapter and every grouping list before the request, so groups from the previous
     * branch are never mixed into or shown during the new load. The overlay stays visible until
     * onLoaded or onError hides it.
     */
    public void buscaRuptura(String codfilial){
        tipoPesquisa = 1;
        rvitens.setAdapter(null);
        cotacaoModelList = new ArrayList<>();
        list = new ArrayList<>();
        list_parent = new ArrayList<>();
        list_parent2 = new ArrayList<>();
        // The path ends with the branch and then the count number, for example branch "2" and
        // count "15" give ".../get/2/15".
        String url = "http://erp-server.example:8246/WebApp/webresources/generic/buscaControleRupturaFinalizadaItens/get/"+ codfilial +"/" + numruptura;
        try {
            inAnimation = new AlphaAnimation(0f, 1f);
            inAnimation.setDuration(200);
            progressBarHolder.setAnimation(inAnimation);
            progressBarHolder.setVisibility(View.VISIBLE);
            textProgress.setText("Buscando dados, aguarde !");
            // The request runs in LoadContagem, and this activity receives the result as its
            // listener.
            new LoadContagem(this).execute(url);
        } catch (
                Exception ex) {
            Snackbar sb = Snackbar.make(findViewById(R.id.coordcontrole), "Sem conexão com o servidor !", Snackbar.LENGTH_SHORT);
            sb.setTextColor(Color.WHITE);
            sb.setActionTextColor(Color.RED);
            sb.setBackgroundTint(Color.BLACK);
            View sbView = sb.getView();
            CoordinatorLayout.LayoutParams params2 = (CoordinatorLayout.LayoutParams) sbView.getLayoutParams();
            params2.setMargins(8, 8, 8, 8); //To change margin
            sbView.setLayoutParams(params2);
            sb.show();
        }
    }

    @Override
    public void onError() {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        Snackbar sb = Snackbar.make(findViewById(R.id.coordcontrole), "Sem conexão com o servidor.", Snackbar.LENGTH_SHORT);
        sb.setTextColor(Color.WHITE);
        sb.setActionTextColor(Color.RED);
        sb.setBackgroundTint(Color.BLACK);
        View sbView = sb.getView();
        CoordinatorLayout.LayoutParams params2 = (CoordinatorLayout.LayoutParams) sbView.getLayoutParams();
        params2.setMargins(8, 8, 8, 8); //To change margin
        sbView.setLayoutParams(params2);
        sb.show();
    }

    @Override
    public void onLoaded(List<Contagem_model> cotacaoModelList) {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);

        List<String> listConcatenadafilho = new ArrayList<>();
        this.cotacaoModelList =  cotacaoModelList;
        list_parent = new ArrayList<>();
        list_parent2 = new ArrayList<>();
        // getDepartamento always returns true, so getList always runs when the list has items.
        if (cotacaoModelList.size() > 0) {

            if(getDepartamento(cotacaoModelList)){
                list = getList(cotacaoModelList);
            }

            for (Contagem_model contagemModel : cotacaoModelList) {
                HashMap<String, String> mapa = new HashMap<>();
                mapa.put(DESCRICAO, contagemModel.getDescricao());
                listConcatenadafilho.add(String.valueOf(mapa));
            }
            Collections.sort(listConcatenadafilho);
            // The item count, rupture count and percentage come from the first element only.
            txtqtitems.setText(cotacaoModelList.get(0).getQuantitens());
            txtqtruptura.setText(cotacaoModelList.get(0).getQuantruptura());
            txtperc.setText(cotacaoModelList.get(0).getPerc());
            // The adapter gets both the grouped list and the flat list, plus the branch code.
            controlerupturaItens = new RecycleAdapterControleRupturaFinalizadaItens(this, list,getWindow().getDecorView().findViewById(android.R.id.content), cotacaoModelList, codfilialSelecionada);
            GridLayoutManager mLayoutManager = new GridLayoutManager(this, 1);
            rvitens.setLayoutManager(mLayoutManager);
            rvitens.setItemAnimator(new DefaultItemAnimator());
            rvitens.setBackgroundColor(5);
            rvitens.setAdapter(controlerupturaItens);
            // Walks group indices from last to first and expands each group, so the list opens
            // fully expanded.
            for (int i = controlerupturaItens.getGroups().size()-1; i >= 0; i--) {
                expandGroup(i);
            }
        }else {
            txtqtitems.setText("");
            txtqtruptura.setText("");
            txtperc.setText("");
            Snackbar sb = Snackbar.make(findViewById(R.id.coordcontrole), "Sem dados para exibir.", Snackbar.LENGTH_SHORT);
            sb.setTextColor(Color.WHITE);
            sb.setActionTextColor(Color.RED);
            sb.setBackgroundTint(Color.BLACK);
            View sbView = sb.getView();
            CoordinatorLayout.LayoutParams params2 = (CoordinatorLayout.LayoutParams) sbView.getLayoutParams();
            params2.setMargins(8, 8, 8, 8); //To change margin
            sbView.setLayoutParams(params2);
            sb.show();
        }
    }

    /**
     * Adds a header to list_parent only when an item's department differs from the current value
     * of departamento, so neighbouring items of the same department share one header. For example,
     * departments A, A, B, A give the headers A, B, A. A null department is treated as "SEM
     * SEÇÂO".
     */
    private boolean getDepartamento(List<Contagem_model> cotacaoModelList) {
        for (Contagem_model depart : cotacaoModelList) {
            String nomeDepartamento = depart.getDepartamento();
            if(nomeDepartamento==null){
                nomeDepartamento = "SEM SEÇÂO";
            }
            if(!departamento.equals(nomeDepartamento)) {
                List<Contagem_model> listConcatenadafilho = new ArrayList<>();
                list_parent.add(new RecycleDataPai(nomeDepartamento, listConcatenadafilho));
                departamento = nomeDepartamento;
            }
        }
        return true;
    }

    /**
     * For each header, scans every item and gathers those of that department as children. Each
     * child is a new Contagem_model built from codprod, codauxiliar, descricao, dtentrada and
     * dtvenda joined with ";". It also counts the verified and unverified items of the header.
     */
    private List<RecycleDataPai> getList(List<Contagem_model> itens) {

        for (int j = 0; j < list_parent.size(); j++) {
            List<Contagem_model> listConcatenadafilho = new ArrayList<>();
            int naoVerificados = 0;
            int verificados = 0;
            int total = 0;
            for (int i = 0; i < itens.size(); i++) {

                String nomeDepartamento = itens.get(i).getDepartamento();
                if (nomeDepartamento == null) {
                    nomeDepartamento = "SEM SEÇÂO";
                }
                String verficado = itens.get(i).getVERIFICADO();
                // A null or empty VERIFICADO counts as "0", that is, not verified; any other value
                // counts as verified.
                if (verficado == null){
                    verficado = "0";
                }
                if (verficado.equals("")){
                    verficado = "0";
                }
                if (list_parent.get(j).getTitle().equals(nomeDepartamento)) {
                    total++;
                    if (verficado.equals("0")) {
                        naoVerificados++;
                    } else if (!verficado.equals("0")) {
                        verificados++;
                    }
                    departamento = nomeDepartamento;
                    listConcatenadafilho.add(new Contagem_model(itens.get(i).getCodProd() + ";" + itens.get(i).getCodAuxiliar() + ";" + itens.get(i).getDescricao() + ";" +
                           itens.get(i).getDtentrada()+ ";" + itens.get(i).getDtvenda()));
                }
            }
            // Prefix the group title with its status: 0 = none verified, 2 = all verified, 1 = partial
            if(naoVerificados == total) {
                departamento = "0" + departamento;
            } else{
                if(verificados == total) {
                    departamento = "2" + departamento;
                }else {
                    departamento = "1" + departamento;
                }
            }
            // The title comes from departamento, which the inner loop set to the department name
            // before the prefix was added.
            list_parent2.add(new RecycleDataPai(departamento, listConcatenadafilho));
        }
        return list_parent2 ;

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (controlerupturaItens != null) {
            controlerupturaItens.onSaveInstanceState(outState);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (controlerupturaItens != null) {
            controlerupturaItens.onRestoreInstanceState(savedInstanceState);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_ruptura, menu);
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setQueryHint("Informe a descrição");
        searchView.setOnQueryTextListener(this);
        searchView.setIconified(false);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The home arrow goes through onBackPressed, so the caller gets the same result as with
        // the back key.
        if (id == android.R.id.home) {
            onBackPressed();
        } else if (id == R.id.relatorio) {
            exibirRelatorio();
        } else if (id == R.id.action_search) {
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows the overlay, then asks the server for the report of the selected branch and count
     * using Retrofit with 60-second connect, read and write timeouts. The call is queued
     * asynchronously, and Retrofit on Android delivers its callbacks on the main thread, so they
     * can update views directly.
     */
    public void exibirRelatorio() {
        textProgress.setText("Gerando relatório, aguarde !");
        inAnimation= new AlphaAnimation(0f, 1f);
        inAnimation.setDuration(200);
        progressBarHolder.setAnimation(inAnimation);
        progressBarHolder.setVisibility(View.VISIBLE);
        OkHttpClient okHttpClient = new OkHttpClient.Builder().connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS).writeTimeout(60, TimeUnit.SECONDS)
                .build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://erp-server.example:8246/WebApp/webresources/generic/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build();
        ApiService service = retrofit.create(ApiService.class);
        Call<Cotacao_model> call = service.obterControleRupturaItensRel(codfilialSelecionada, numruptura);
        call.enqueue(new Callback<Cotacao_model>() {
            @Override
            public void onResponse(Call<Cotacao_model> call, Response<Cotacao_model> response) {
                if (response.isSuccessful()) {
                    progressBarHolder.setAnimation(outAnimation);
                    progressBarHolder.setVisibility(View.GONE);
                    Cotacao_model body = response.body();
                    // Each entry of the compra list is passed to carregarRelatorio; a null list
                    // does nothing beyond hiding the overlay.
                    if(body.getCompra()!=null) {
                        for (Cotacao_model dado : body.getCompra()) {
                            carregarRelatorio(dado);
                        }
                    }
                } else {
                    progressBarHolder.setAnimation(outAnimation);
                    progressBarHolder.setVisibility(View.GONE);
                    // An HTTP error keeps the snackbar open until it is dismissed, and its action
                    // retries through MyUndoListener.
                    Snackbar sb = Snackbar.make(findViewById(R.id.coordcontrole), "Erro ao obter dados. Erro: " + response.message(), Snackbar.LENGTH_INDEFINITE);
                    sb.setTextColor(Color.WHITE);
                    sb.setActionTextColor(Color.BLACK);
                    sb.setBackgroundTint(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
                    View sbView = sb.getView();
                    CoordinatorLayout.LayoutParams params2 = (CoordinatorLayout.LayoutParams) sbView.getLayoutParams();
                    params2.setMargins(8, 8, 8, 8); //To change margin
                    sbView.setLayoutParams(params2);
                    sb.setAction("Tentar novamente", new MyUndoListener());
                    sb.show();
                }
            }

            @Override
            public void onFailure(Call<Cotacao_model> call, Throwable t) {
                progressBarHolder.setAnimation(outAnimation);
                progressBarHolder.setVisibility(View.GONE);
                Snackbar sb = Snackbar.make(findViewById(R.id.coordcontrole), "Erro ao obte dados. Erro: " + t.getMessage(), Snackbar.LENGTH_INDEFINITE);
                sb.setTextColor(Color.WHITE);
                sb.setActionTextColor(Color.BLACK);
                sb.setBackgroundTint(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
                View sbView = sb.getView();
                CoordinatorLayout.LayoutParams params2 = (CoordinatorLayout.LayoutParams) sbView.getLayoutParams();
                params2.setMargins(8, 8, 8, 8); //To change margin
                sbView.setLayoutParams(params2);
                sb.setAction("Tentar novamente", new MyUndoListener());
                sb.show();
            }
        });
    }

    /**
     * Writes the Base64 or raw content of incomingFile (as tratarPDF handles it) to
     * Documents/MOBROSALINA/CHECKLIST/8036_filial_<branch>.pdf, for example 8036_filial_3.pdf for
     * branch "3". If writing succeeds, it opens the file in a PDF viewer. An empty incomingFile
     * does nothing. All entries of one response target the same path.
     */
    public void carregarRelatorio(Cotacao_model dado) {
        if (!dado.getIncomingFile().isEmpty()) {
            File arquivo = Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DOCUMENTS + "/MOBROSALINA/CHECKLIST/8036_filial_" + codfilialSelecionada + ".pdf");

            if (arquivos.criarPDF(arquivo, arquivos.tratarPDF(arquivo, dado.getIncomingFile()))) {
                Snackbar sb = Snackbar.make(findViewById(R.id.coordcontrole), "Arquivo criado ", Snackbar.LENGTH_LONG);
                sb.setTextColor(Color.WHITE);
                sb.setActionTextColor(Color.RED);
                sb.setBackgroundTint(getBaseContext().getResources().getColor(R.color.colorPrimary));
                View sbView = sb.getView();
                CoordinatorLayout.LayoutParams params2 = (CoordinatorLayout.LayoutParams) sbView.getLayoutParams();
                params2.setMargins(8, 8, 8, 8); //To change margin
                sbView.setLayoutParams(params2);
                sb.show();
                Intent target = new Intent(Intent.ACTION_VIEW);
                // The file is shared through the FileProvider authority package name plus
                // ".provider2", and the read grant lets the viewer app open the content URI.
                target.setDataAndType(FileProvider.getUriForFile(this, getPackageName() + ".provider2", arquivo), "application/pdf");
                target.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(target);
            }
        }
    }

    /**
     * Shows a short snackbar on the coordcheck view with the accent colour as background.
     */
    public void mensagemErro(String men) {
        Snackbar sb = Snackbar.make(findViewById(R.id.coordcheck), men, Snackbar.LENGTH_SHORT);
        sb.setTextColor(Color.WHITE);
        sb.setActionTextColor(Color.WHITE);
        sb.setBackgroundTint(getBaseContext().getResources().getColor(R.color.colorAccent));
        View sbView = sb.getView();
        CoordinatorLayout.LayoutParams params2 = (CoordinatorLayout.LayoutParams) sbView.getLayoutParams();
        params2.setMargins(8, 8, 8, 8); //To change margin
        sbView.setLayoutParams(params2);
        sb.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("mensagem", "");
        setResult(1, returnIntent);
        super.onBackPressed();
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        if (controlerupturaItens == null) {
            return false;
        }
        if (TextUtils.isEmpty(newText)) {
            controlerupturaItens.resetList(cotacaoModelList);
        } else {
            List<Contagem_model> filteredModelList = filter(cotacaoModelList, newText);
            controlerupturaItens.setfilter(filteredModelList);
        }
        return false;
    }

    /**
     * Skips groups that are already open, because toggleGroup would otherwise close them.
     */
    public void expandGroup(final int position) {
        if(controlerupturaItens.isGroupExpanded(position )) return;
        controlerupturaItens.toggleGroup (position );
    }

    /**
     * Upper-cases the query and keeps the models whose description contains it, in their original
     * order. For example, "arroz" becomes "ARROZ" and matches "ARROZ TIPO 1" but not "Arroz tipo
     * 1", because contains is case-sensitive.
     */
    private List<Contagem_model> filter(List<Contagem_model> models, String query) {
        query = query.toUpperCase();
        final List<Contagem_model> filteredModelList = new ArrayList<>();
        for (Contagem_model model : models) {

            final String text = model.getDescricao();
            if (text.contains(query)) {
                filteredModelList.add(model);
            }
        }
        return filteredModelList;
    }

    /**
     * Hides the soft keyboard for the window that holds the given view, using its application
     * window token.
     */
    public static void hideSoftKeyboard(Activity activity, View view)
    {
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(
                        Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(
                view.getApplicationWindowToken(), 0);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return true;
    }

    /**
     * Snackbar action that reruns exibirRelatorio with the branch and count currently selected.
     */
    public class MyUndoListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            exibirRelatorio();
        }
    }
}
