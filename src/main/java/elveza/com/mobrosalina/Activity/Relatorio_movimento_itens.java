/*
 * Shows a report of product movements for one branch. The Intent supplies a JSON filter payload
 * and the filter codes. Each load posts that payload through Retrofit, and the reply lands in
 * exibirDados, which chooses what to do from the shared field tipoPesquisa: mode 1 rebuilds the
 * main list, totals and pie chart; modes 2 to 4 open drill-down dialogs for section, group and
 * product; mode 5 writes and opens a PDF. Branch chips and row taps rewrite the payload string in
 * data through a Gson round trip, set tipoPesquisa, and call buscaDados again. The menu exports
 * the current list as a spreadsheet and shares it.
 */
package elveza.com.mobrosalina.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.google.android.material.chip.Chip;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import elveza.com.mobrosalina.Adapter.RecycleAdapterRelatorio_VendasCat;
import elveza.com.mobrosalina.Adapter.RecycleAdapterRelatorio_VendasSec;
import elveza.com.mobrosalina.Adapter.RecycleAdapterRelatorio_movimento;
import elveza.com.mobrosalina.Control.ApiService;
import elveza.com.mobrosalina.Model.Produto_model;
import elveza.com.mobrosalina.Model.Venda_model;
import elveza.com.mobrosalina.R;
import elveza.com.mobrosalina.util.Arquivos;
import elveza.com.mobrosalina.util.Mascaras;
import elveza.com.mobrosalina.util.Permissoes;

public class Relatorio_movimento_itens extends AppCompatActivity {

    /**
     * Name of the SharedPreferences file that onCreate reads for the employee registration and,
     * through Permissoes, for the list of branches the user may see.
     */
    public static final String NOME_PREFERENCE = "INFORMACOES_LOGIN_AUTOMATICO_ELVEZA";
    private RecyclerView rvitens;
    private RecycleAdapterRelatorio_movimento adapterRelatorio;
    /**
     * Rows last received. exibirDados replaces this field with a new list in mode 1 and with the
     * response list in modes 2 to 4. After a drill-down it holds that level's rows, and those are
     * what gerarXLS exports.
     */
    List<Venda_model> vendaModelList = new ArrayList<>();
    /**
     * progressBarHolderSecao stays null until ExibeDialogSecao assigns it from the section dialog,
     * so every use of it is guarded by a null check.
     */
    ConstraintLayout progressBarHolder, progressBarHolderSecao;
    ArrayAdapter<String> adapter;

    Double codfilial;
    /**
     * data holds the JSON of the single filter object sent on every request. alterarFilial and
     * alterarClassificacao replace it with a re-serialised copy after editing one field.
     */
    String curva, data;
    String verificado;

    int tipodado;
    AlphaAnimation inAnimation, outAnimation;
    TextView textProgress,textProgressSecao,txtqtitems, txtqtruptura, txtperc;
    TextView legenda;
    ConstraintLayout linearLayout2;
    TextView txtdescricao, txtmesatual, txtmesant, txtmes1, txtmes2, txtdif;
    String codfilialSelecionada;
    TextView txtanoant;
    /**
     * filtroSelecionado1 is the grouping level (1 department, 2 section, 3 group, 4 product) and
     * filtroSelecionado2 is the movement type. onCreate overwrites both from the Intent and calls
     * equals on them directly, so the starting Intent must carry both keys.
     */
    String filtroSelecionado1="1",filtroSelecionado2="1",tipomovimentokey = "";

    Chip chip_f1, chip_f2, chip_f3, chip_f4, chip_f5, chip_f6, chip_f7, chip_f8;

    private Toolbar mToolbar;
    Mascaras mascaras = new Mascaras();
    Arquivos arquivos = new Arquivos();
    public PieChart chart;
    /**
     * Only valorTotal and quantTotal are read by the shown code. exibirDados rebuilds them for
     * mode 1, and valorTotal is the divisor that turns each row value into a slice percentage in
     * carregarGrafico.
     */
    Double valorTotal = 0.0, quantTotal = 0.0, mes1 = 0.0, mes2 = 0.0, mes3 = 0.0, anoant = 0.0, dif = 0.0;
    /**
     * Mode read by buscaDados to pick the progress overlay and by exibirDados to pick the handling
     * of the reply. exibirDados reads it when the response arrives, not when the request was sent,
     * so it must be set before buscaDados is called.
     */
    int tipoPesquisa = 1;
    String dtAtual;
    String filtro1="",filtro2="";
    Double perc = 0.0;
    Dialog dialogS;
    int novo = 0;
    Produto_model dadosProd = new Produto_model();
    public String numruptura;
    Permissoes permissoes = new Permissoes();
    String codfunc;

    /**
     * Index of the row tapped last; every row callback stores it before acting.
     */
    int position;
    private RecyclerView rv_secao,rv_categoria;
    private RecycleAdapterRelatorio_VendasSec adapterRelatoriosSec;
    private RecycleAdapterRelatorio_VendasCat adapterRelatoriosCategoria;
    private List<Venda_model> listaSecao = new ArrayList<>();
    private List<Venda_model> listaCategoria = new ArrayList<>();
    /**
     * The *Selecionado fields hold the code of the tapped row (taken from getCodprod), which
     * alterarClassificacao copies into the payload. The plain names hold the row descriptions
     * shown as dialog headers.
     */
    String departamento,secao,secaoSelecionado,categoria,catSelecionado,departamentoSelecionado;
    String ChamadaWSSecao,ChamadaWSCategoria;
    String codprod;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_relatorio_movimento);

        // Main report list, laid out vertically; its adapter is set in exibirDados once mode 1
        // rows arrive.
        rvitens = (RecyclerView) findViewById(R.id.list_checklist);
        rvitens.setLayoutManager(new LinearLayoutManager(this));

        // RECEBE OS DADOS DA ACTIVITY ANTERIOR PELO INTENT
        Bundle bundle = getIntent().getExtras();
        // getExtras is used without a null check, so this screen must be started with extras
        // holding codfilial, curva, json and both filter codes.
        codfilialSelecionada = bundle.getString("codfilial");
        curva = bundle.getString("curva");
        data = bundle.getString("json");
        filtroSelecionado1 = bundle.getString("filtroSelecionado1");
        filtroSelecionado2 = bundle.getString("filtroSelecionado2");

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        linearLayout2 = (ConstraintLayout) findViewById(R.id.linearLayout2);

        mToolbar.setTitle("Movimento de produtos");
        setSupportActionBar(mToolbar);
        // The home arrow is handled in onOptionsItemSelected, which routes it to onBackPressed so
        // the caller still gets a result.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        SharedPreferences sharedPreferences = getSharedPreferences(NOME_PREFERENCE, MODE_PRIVATE);
        codfunc = sharedPreferences.getString("matricula", null);//nome da preferencia e valor padrao caso não exista a preferencia
        // Permissoes is loaded from the same preferences first, and then returns the
        // semicolon-separated branch codes that verificaFilial turns into visible chips.
        permissoes.permissoes(sharedPreferences);
        final String codfiliais = permissoes.retornaCodfiliais();

        // variavel para usar de base nas intefaces
        tipodado = 1;

        progressBarHolder = (ConstraintLayout) findViewById(R.id.progressBarHolder);
        textProgress = (TextView) findViewById(R.id.textView111);
        txtqtitems = (TextView) findViewById(R.id.txtqtitems);
        txtqtruptura = (TextView) findViewById(R.id.txtqtruptura);
        txtperc = (TextView) findViewById(R.id.txtperc);

        legenda = (TextView) findViewById(R.id.textView35);

        txtdescricao = (TextView) findViewById(R.id.txtdescricao);
        txtmesatual = (TextView) findViewById(R.id.txtmesatual);
        txtmesant = (TextView) findViewById(R.id.txtmesant);
        txtmes1 = (TextView) findViewById(R.id.txtmes1);
        txtmes2 = (TextView) findViewById(R.id.txtmes2);
        txtdif = (TextView) findViewById(R.id.txtdif);
        txtperc = (TextView) findViewById(R.id.txtperc);
        txtanoant = (TextView) findViewById(R.id.txtanoant);

        chip_f1 = (Chip) findViewById(R.id.escolha1);
        chip_f2 = (Chip) findViewById(R.id.escolha2);
        chip_f3 = (Chip) findViewById(R.id.escolha3);
        chip_f4 = (Chip) findViewById(R.id.escolha4);
        chip_f5 = (Chip) findViewById(R.id.escolha5);
        chip_f6 = (Chip) findViewById(R.id.escolha6);
        chip_f7 = (Chip) findViewById(R.id.escolha7);
        chip_f8 = (Chip) findViewById(R.id.escolha8);


        chart = (PieChart) findViewById(R.id.pieChart);
        // Both listener methods are empty, so tapping a slice only highlights it.
        chart.setOnChartValueSelectedListener(new pieChartOnChartValueSelectedListener());

        dtAtual = mascaras.retornarDataHora();

        // Placeholder legend. exibirDados replaces it with the real branch and filter names when
        // the first mode 1 reply arrives.
        legenda.setText("Filtros: Filial "+codfilialSelecionada+" | 1 - Departamento | 1 - Valor");

        // Turns the grouping code into the label used in the legend; any other code leaves the
        // label empty.
        if (filtroSelecionado1.equals("1")){
            filtro1="Departamento";
        } else if (filtroSelecionado1.equals("2")){
            filtro1="Seção";
        }else if (filtroSelecionado1.equals("3")){
            filtro1="Grupo";
        }else if (filtroSelecionado1.equals("4")){
            filtro1="Produto";
        }else{
            filtro1="";
        }

        // Turns the movement type code into a label and a comma-separated key list. For example,
        // "6" gives "Compra" with keys 201,202,203,305, and "4" gives "Inventário" with keys
        // 801,802. Each branch tests a distinct code, so their order does not matter. An unknown
        // code leaves the key empty.
        if(filtroSelecionado2.equals("1")) {
            filtro2="Descarte";
            tipomovimentokey="410";
        }else if (filtroSelecionado2.equals("2")) {
            filtro2="Consumo";
            tipomovimentokey="302";
        }else if (filtroSelecionado2.equals("4")) {
            filtro2="Inventário";
            tipomovimentokey="801,802";
        }else if (filtroSelecionado2.equals("3")) {
            filtro2="Troca";
            tipomovimentokey="401";
        }else if (filtroSelecionado2.equals("6")) {
            filtro2="Compra";
            tipomovimentokey="201,202,203,305";
        }else if (filtroSelecionado2.equals("5")) {
            filtro2="Venda";
            tipomovimentokey="101";
        }else if (filtroSelecionado2.equals("7")) {
            filtro2="Insumo";
            tipomovimentokey="303";
        }else{
            filtro2="";
        }

        // VERIFICA AS FILIAIS O USUARIO TEM PERMISSAO E HABILITA OS CHIPS
        verificaFilial(codfiliais);

        // Pre-checks the chip of the branch the report opened with. A code outside 1 to 8 leaves
        // every chip unchecked.
        switch (codfilialSelecionada){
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

        // The chips get click listeners, not checked-change listeners, so the programmatic
        // setChecked above does not start an extra search.
        intentChipFilial();

        // The first load always runs in mode 1, which fills the main list.
        tipoPesquisa = 1;
        buscaDados();
    }

    /**
     * Sends the current payload to the report service and hands the reply to exibirDados, or shows
     * a retry bar on error. It reads data and tipoPesquisa as they are when called.
     */
    public void buscaDados() {

        // LIMPAR LISTA
        if (tipoPesquisa == 1){
            vendaModelList.clear();
            rvitens.setAdapter(null);
            chart.clear();
        }


        // EXIBIR ANIMACAO DE ESPERA
        inAnimation = new AlphaAnimation(0f, 1f);
        inAnimation.setDuration(200);
        // Modes 1 and 2 use the main overlay with the department text, and mode 4 uses it with the
        // products text. Every other mode uses the section dialog's overlay, and only if that
        // dialog has been built; otherwise no progress indicator shows.
        if (tipoPesquisa == 1 || tipoPesquisa == 2) {
            textProgress.setText("Buscando departamento, aguarde !");
            progressBarHolder.setAnimation(inAnimation);
            progressBarHolder.setVisibility(View.VISIBLE);
        }else if(tipoPesquisa == 4){
            textProgress.setText("Buscando produtos, aguarde !");
            progressBarHolder.setAnimation(inAnimation);
            progressBarHolder.setVisibility(View.VISIBLE);
        }else if (progressBarHolderSecao != null){
            textProgressSecao.setText("Buscando dados, aguarde !");
            progressBarHolderSecao.setAnimation(inAnimation);
            progressBarHolderSecao.setVisibility(View.VISIBLE);
        }

        //Defini o tempo de Timeout em 60 Segundos
        final OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();

        // A fresh client and Retrofit instance are built on every call. The Gson converter maps
        // the reply body into Venda_model.
        final Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://servidor.example:8246/WebElveza/webresources/generic/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(client).build();

        ApiService apiService = retrofit.create(ApiService.class);

        // The payload is wrapped as a "produtos" array inside asterisks. For example, a data value
        // of {...} is sent as *{"produtos":[{...}]}*. The local rewrites in alterarFilial and
        // alterarClassificacao parse a different wrapper without asterisks, under the key
        // "produto".
        String entrada = "*{\"produtos\":[" + data + "]}*";
        Call<Venda_model> call = apiService.obterDadosRelatorioMovimento(entrada);
        // enqueue runs the request off the main thread, and Retrofit on Android delivers both
        // callbacks on the main thread, so they update views directly.
        call.enqueue(new Callback<Venda_model>() {
            @Override
            public void onResponse(Call<Venda_model> call, Response<Venda_model> response) {
                if (response.isSuccessful()) {
                    // A successful status is taken to carry a body, and its getVendas list goes
                    // straight to exibirDados without a null check.
                    Venda_model control = response.body();
                    exibirDados(control.getVendas());
                } else {
                    // ERRO DE CONEXÃO
                    progressBarHolder.setAnimation(outAnimation);
                    progressBarHolder.setVisibility(View.GONE);
                    if(progressBarHolderSecao!=null){
                        progressBarHolderSecao.setVisibility(View.GONE);
                    }

                    // ERRO DE CONEXÃO
                    Snackbar snackbar = Snackbar.make(findViewById(R.id.coordrelatorio), "Erro ao obter dados. Erro: " + response.code() + " " + response.message(), Snackbar.LENGTH_INDEFINITE).setTextColor(Color.WHITE).setActionTextColor(Color.BLACK).setBackgroundTint(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
                    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                    params.setMargins(8, 8, 8, 8);
                    snackbar.getView().setLayoutParams(params);
                    snackbar.setAction("Tentar novamente", new tentar());
                    snackbar.show();
                }
            }

            @Override
            public void onFailure(Call<Venda_model> call, Throwable t) {
                // ERRO DE CONEXÃO
                progressBarHolder.setAnimation(outAnimation);
                progressBarHolder.setVisibility(View.GONE);
                if(progressBarHolderSecao!=null){
                    progressBarHolderSecao.setVisibility(View.GONE);
                }

                // ERRO DE CONEXÃO
                Snackbar snackbar = Snackbar.make(findViewById(R.id.coordrelatorio), "Erro ao obter dados. Erro: " + t.getMessage(), Snackbar.LENGTH_INDEFINITE).setTextColor(Color.WHITE).setActionTextColor(Color.BLACK).setBackgroundTint(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                params.setMargins(8, 8, 8, 8);
                snackbar.getView().setLayoutParams(params);
                snackbar.setAction("Tentar novamente", new tentar());
                snackbar.show();
            }
        });
    }

    /**
     * Each chip stores its own branch code in codfilialSelecionada and then calls alterarFilial,
     * which rewrites the payload and reloads in mode 1.
     */
    public void intentChipFilial(){
        chip_f1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                codfilialSelecionada = "1";
                alterarFilial();
            }
        });
        chip_f2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                codfilialSelecionada = "2";
                alterarFilial();
            }
        });
        chip_f3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                codfilialSelecionada = "3";
                alterarFilial();
            }
        });
        chip_f4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                codfilialSelecionada = "4";
                alterarFilial();
            }
        });
        chip_f5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                codfilialSelecionada = "5";
                alterarFilial();
            }
        });
        chip_f6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                codfilialSelecionada = "6";
                alterarFilial();
            }
        });
        chip_f7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                codfilialSelecionada = "7";
                alterarFilial();
            }
        });
        chip_f8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                codfilialSelecionada = "8";
                alterarFilial();
            }
        });
    }

    public void alterarFilial(){
        // Wraps data so Gson can read it into a Response with a product list, changes the branch
        // on the first element only, and serialises that element back as the new data.
        String entrada = "{\"produto\":[" + data + "]}";
        Gson gson = new Gson();
        try {
            elveza.com.mobrosalina.Model.Response response = gson.fromJson(entrada, elveza.com.mobrosalina.Model.Response.class);
            List<Produto_model> lista = response.getList_produto();
            // If data does not parse or the list is empty, the exception is swallowed and data
            // stays unchanged, but the reload below still runs.
            lista.get(0).setCodfilial(codfilialSelecionada);
            data = gson.toJson(lista.get(0));
        } catch (Exception e) {

        }
        // A branch change always goes back to the top-level list, whatever dialog mode was active.
        tipoPesquisa = 1;
        buscaDados();
    }

    /**
     * Rewrites the payload's classification and the code for that level, then reloads. It does not
     * touch tipoPesquisa, so each caller sets the mode first to decide which dialog the reply
     * opens.
     */
    public void alterarClassificacao(String classificacao) {

        String entrada = "{\"produto\":[" + data + "]}";
        Gson gson = new Gson();
        try {
            elveza.com.mobrosalina.Model.Response response = gson.fromJson(entrada, elveza.com.mobrosalina.Model.Response.class);
            List<Produto_model> lista = response.getList_produto();
            // tipo is set for every code, but a code other than 2, 3 or 4 changes nothing else in
            // the payload.
            lista.get(0).setTipo(classificacao);

            switch (classificacao) {
                case "2": //DEPARTAMENTO
                    lista.get(0).setCodepto(departamentoSelecionado);
                    break;
                case "3": //SECAO
                    lista.get(0).setCodsecao(secaoSelecionado);
                    break;
                case "4": //CATEGORIA
                    lista.get(0).setCodcategoria(catSelecionado);
                    break;
            }

            // Only the first element is kept. If parsing fails, the catch leaves data as it was
            // and the search below repeats the previous request.
            data = gson.toJson(lista.get(0));

        } catch (Exception e) {

        }

        buscaDados();
    }

    /**
     * Strips spaces and splits on a literal semicolon; Pattern.quote is needed because split takes
     * a regex. For example, "1; 3;8" gives 1, 3 and 8, which shows chips 1, 3 and 8. Unknown items
     * are ignored, and the result is always false, which onCreate ignores.
     */
    public boolean verificaFilial(String filiaisRef){
        String[] itens = filiaisRef.replaceAll(" ", "").split(Pattern.quote(";"));
        for (String item : itens){
            if (item.equals("1")){
                chip_f1.setVisibility(View.VISIBLE);
            }
            if (item.equals("2")){
                chip_f2.setVisibility(View.VISIBLE);
            }
            if (item.equals("3")){
                chip_f3.setVisibility(View.VISIBLE);
            }
            if (item.equals("4")){
                chip_f4.setVisibility(View.VISIBLE);
            }
            if (item.equals("5")){
                chip_f5.setVisibility(View.VISIBLE);
            }
            if (item.equals("6")){
                chip_f6.setVisibility(View.VISIBLE);
            }
            if (item.equals("7")){
                chip_f7.setVisibility(View.VISIBLE);
            }
            if (item.equals("8")){
                chip_f8.setVisibility(View.VISIBLE);
            }
        }
        return false;
    }

    /**
     * Opens the section level for a tapped department. The reply rows are already in
     * vendaModelList.
     */
    private void ExibeDialogSecao() {
        dialogS = new Dialog(this);
        dialogS.setContentView(R.layout.dialog_vendas_secao);
        dialogS.setTitle("Seção:");
        ImageButton b_fechar = (ImageButton) dialogS.findViewById(R.id.b_fechar);
        TextView txtdata = (TextView) dialogS.findViewById(R.id.txtdata);
        txtdata.setText("Departamento:"+departamento);


        // ANIMACAO
        textProgressSecao = (TextView) dialogS.findViewById(R.id.textView111);
        progressBarHolderSecao = (ConstraintLayout) dialogS.findViewById(R.id.progressBarHolder);

        // PREPARA O RECYCLE
        RecyclerView.LayoutManager gerenciaLayout = new GridLayoutManager(this, 1);
        rv_secao = (RecyclerView) dialogS.findViewById(R.id.list_secao);
        rv_secao.setLayoutManager(gerenciaLayout);
        rv_secao.setItemAnimator(new DefaultItemAnimator());
        rv_secao.setBackgroundColor(5);

        // The mode string passed to the adapter is taken when the adapter is built, here "2",
        // since this dialog opens only from mode 2. This dialog stays open when a row is tapped,
        // so the next dialog opens on top of it.
        adapterRelatorio = new RecycleAdapterRelatorio_movimento(this, getApplicationContext(), vendaModelList, (v, position, listavendas, texto, indice) -> {

            this.position = position;

            secaoSelecionado = listavendas.getCodprod();
            secao = listavendas.getDescricao();
            // Mode 3 is set before the reload so the reply opens the category dialog.
            tipoPesquisa = 3;

            alterarClassificacao("3");

        }, String.valueOf(tipoPesquisa),filtroSelecionado2);

        rv_secao.setAdapter(adapterRelatorio);

        b_fechar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogS.dismiss();
            }
        });

        dialogS.show();
    }

    /**
     * Builds a code from the checked chips: "01" if chip 1 is checked, otherwise "0", then appends
     * the digit of each other checked chip. For example, chips 1 and 3 give "013", and chip 4
     * alone gives "04".
     */
    public String filialSelecionada(){
        String codigo="";
        if (chip_f1.isChecked()){
            codigo="01";
        } else {

            codigo="0";
        }

        if (chip_f2.isChecked()){
            codigo = codigo+"2";
        }
        if (chip_f3.isChecked()){
            codigo = codigo+"3";
        }
        if (chip_f4.isChecked()){
            codigo = codigo+"4";
        }
        if (chip_f5.isChecked()){
            codigo = codigo+"5";
        }
        if (chip_f6.isChecked()){
            codigo = codigo+"6";
        }
        if (chip_f7.isChecked()){
            codigo = codigo+"7";
        }
        if (chip_f8.isChecked()){
            codigo = codigo+"8";
        }
        return codigo;
    }

    /**
     * Group level opened from a section tap, or from a main-list tap when grouping by section. It
     * does not reassign the progress overlay fields, so they still point at the section dialog's
     * views if that dialog was built.
     */
    private void ExibeDialogCategoria() {
        final Dialog dialogE = new Dialog(Relatorio_movimento_itens.this);
        dialogE.setContentView(R.layout.dialog_vendas_categoria);
        dialogE.setTitle("Seção:");
        ImageButton b_fechar = (ImageButton) dialogE.findViewById(R.id.b_fechar);
        TextView tv_caminho = (TextView) dialogE.findViewById(R.id.tv_caminho);
        TextView txtdata = (TextView) dialogE.findViewById(R.id.txtdata);
        txtdata.setText("Seção:"+secao);


        // PREPARA O RECYCLE
        RecyclerView.LayoutManager gerenciaLayout = new GridLayoutManager(this, 1);
        rv_categoria = (RecyclerView) dialogE.findViewById(R.id.list_secao);
        rv_categoria.setLayoutManager(gerenciaLayout);
        rv_categoria.setItemAnimator(new DefaultItemAnimator());
        rv_categoria.setBackgroundColor(5);
        tv_caminho.setText("POR GRUPO");

        adapterRelatorio = new RecycleAdapterRelatorio_movimento(this, getApplicationContext(), vendaModelList, (v, position, listavendas, texto, indice) -> {

            this.position = position;
            catSelecionado = listavendas.getCodprod();
            categoria = listavendas.getDescricao();
            // Mode 4 is set before the reload so the reply opens the product dialog.
            tipoPesquisa = 4;

            alterarClassificacao("4");

        }, String.valueOf(tipoPesquisa),filtroSelecionado2);

        rv_categoria.setAdapter(adapterRelatorio);

        b_fechar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogE.dismiss();
            }
        });

        dialogE.show();
    }

    /**
     * Product level. A row tap opens the product lookup screen and sends no request.
     */
    private void ExibeDialogProduto() {
        final Dialog dialogE = new Dialog(Relatorio_movimento_itens.this);
        dialogE.setContentView(R.layout.dialog_vendas_categoria);
        dialogE.setTitle("Seção:");
        ImageButton b_fechar = (ImageButton) dialogE.findViewById(R.id.b_fechar);
        TextView tv_caminho = (TextView) dialogE.findViewById(R.id.tv_caminho);
        TextView txtdata = (TextView) dialogE.findViewById(R.id.txtdata);
        txtdata.setText("Departamento:"+departamento);


        // PREPARA O RECYCLE
        RecyclerView.LayoutManager gerenciaLayout = new GridLayoutManager(this, 1);
        rv_categoria = (RecyclerView) dialogE.findViewById(R.id.list_secao);
        rv_categoria.setLayoutManager(gerenciaLayout);
        rv_categoria.setItemAnimator(new DefaultItemAnimator());
        rv_categoria.setBackgroundColor(5);
        tv_caminho.setText("POR PRODUTO");

        adapterRelatorio = new RecycleAdapterRelatorio_movimento(this, getApplicationContext(), vendaModelList, (v, position, listavendas, texto, indice) -> {

            this.position = position;

            // VAI PARA ACTIVITY DE CONSULTA DO PRODUTO
            Intent intent = new Intent(Relatorio_movimento_itens.this, Consulta_produtos.class);
            Bundle extras = new Bundle();
            // Here the product code goes in codprod with codauxiliar "0". A main-list tap in
            // product grouping instead puts the row code in codauxiliar and sends no codprod.
            extras.putString("codauxiliar", "0");
            extras.putString("codprod", listavendas.getCodprod());
            extras.putString("codfilial", codfilialSelecionada);
            intent.putExtras(extras);
            startActivity(intent);

        }, String.valueOf(tipoPesquisa),filtroSelecionado2);

        rv_categoria.setAdapter(adapterRelatorio);

        b_fechar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogE.dismiss();
            }
        });

        dialogE.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_relatorio_exportar, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.relatorio:
                if(vendaModelList.size() > 0 ){
                    gerarXLS();
                }
                break;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Shows a short bar with the given text at the same margins as the other bars in this screen.
     */
    public void mensagemErro(String mensagem) {
        Snackbar snackbar = Snackbar.make(findViewById(R.id.coordrelatorio), mensagem, Snackbar.LENGTH_SHORT).setTextColor(Color.WHITE).setActionTextColor(Color.WHITE).setBackgroundTint(getBaseContext().getResources().getColor(R.color.colorAccent));
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
        params.setMargins(8, 8, 8, 8);
        snackbar.getView().setLayoutParams(params);
        snackbar.show();
    }

    /**
     * Retry action for the error bars. It calls buscaDados with the current state, so it repeats
     * the last request in the same mode.
     */
    public class tentar implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            buscaDados();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }



    // BOTAO DE VOLTAR DA ACTIVITY
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("mensagem", "");
        setResult(1, intent);
        super.onBackPressed();


    }

    //OCULTA TECLADO DO USUARIO
    public static void hideSoftKeyboard(Activity activity, View view) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(
                        Activity.INPUT_METHOD_SERVICE);
        inputMethodManager

                .hideSoftInputFromWindow(
                        view.getApplicationWindowToken(), 0);
    }


    /**
     * Turns each row's value into a whole-number share of valorTotal and draws one slice per
     * description. Rows whose value throws while parsing contribute 0.
     */
    private void carregarGrafico() {
        double conversao = 0;
        // Keyed by description, so rows that share a description keep only the last share. Slice
        // order follows HashMap iteration, not list order.
        Map<String, Integer> percentuais = new HashMap<String, Integer>();
        for (Venda_model inf : vendaModelList) {


            try{
                // Slice share in percent of the total kept above. For example, value "250" with a
                // total of 1000 gives 25. A value that cannot be parsed gives 0.
                conversao = (mascaras.converterVirgulaParaPontoReturnFloat(inf.getValor()) / valorTotal) * 100;
            }catch (Exception e){
                conversao = 0;
            }
            // The share is reduced to an int by semcasaDecimal before it becomes a slice value.
            int valor = mascaras.semcasaDecimal(conversao);

            percentuais.put(inf.getDescricao(), valor);
        }
        // pieDataSet: One slice data of pieChart: PieEntry

        ArrayList<PieEntry> pieEntrylist = new ArrayList<>();

        for (String item : percentuais.keySet()) {
            int pie = percentuais.get(item);

            pieEntrylist.add(new PieEntry(pie, item));

        }
        // The empty label leaves the dataset without a legend title.
        PieDataSet pieDataSet = new PieDataSet(pieEntrylist, "");

        pieDataSet.setValueTextSize(10f);
        pieDataSet.setValueTextColor(Color.WHITE);


        PieData pieData = new PieData(pieDataSet);
        pieData.setDrawValues(true);
        // Slice colours are taken from the library's COLORFUL_COLORS template.
        pieDataSet.setColors(ColorTemplate.COLORFUL_COLORS);
        pieData.setValueFormatter(new PercentFormatter());

        chart.setData(pieData);
        chart.invalidate();
    }

    private class pieChartOnChartValueSelectedListener implements OnChartValueSelectedListener {


        @Override
        public void onValueSelected(Entry e, Highlight h) {
        }

        @Override
        public void onNothingSelected() {

        }
    }

    /**
     * Hides the progress overlays, then acts on the reply according to tipoPesquisa. Each mode
     * with an empty reply shows "Sem dados para exibir." and leaves the screen as it was.
     */
    public void exibirDados(List<Venda_model> vendas) {
        // ANIMACAO DE CARREGANDO
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);

        if(progressBarHolderSecao!=null){
            progressBarHolderSecao.setAnimation(outAnimation);
            progressBarHolderSecao.setVisibility(View.GONE);
        }



        if (tipoPesquisa == 1) {

            // Mode 1 starts from a new list and zero totals, so a branch reload replaces the
            // previous figures instead of adding to them.
            vendaModelList = new ArrayList<>();
            valorTotal = 0d;
            quantTotal = 0d;
            // The legend now shows the real labels, for example "Filtros: Filial 3 | Seção |
            // Consumo".
            legenda.setText("Filtros: Filial "+codfilialSelecionada+" | "+filtro1+" | "+filtro2);
            // ANIMACAO
            progressBarHolder.setAnimation(outAnimation);
            progressBarHolder.setVisibility(View.GONE);

            Venda_model itemVenda;

            // VERIFICA SE VEM DADOS
            if (vendas.size() == 0) {

                Snackbar snackbar = Snackbar.make(findViewById(R.id.coordrelatorio), "Sem dados para exibir.", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                params.setMargins(8, 8, 8, 8);
                snackbar.getView().setLayoutParams(params);
                snackbar.show();

            } else {
                // EXIBIR VALOR TOTAL
                linearLayout2.setVisibility(View.VISIBLE);
                if (tipoPesquisa == 1) {



                    // Rows whose value parses to 0, or fails to parse, are dropped and add to
                    // neither total. For example, values parsing to 10, 0 and 5 keep two rows and
                    // give valorTotal 15.
                    for (int i = 0; i < vendas.size(); i++) {
                        double valortotal = 0;
                        try {
                            valortotal = mascaras.converterVirgulaParaPontoReturnFloat(vendas.get(i).getValor());
                        } catch (Exception e) {

                        }
                        if(valortotal != 0) {

                            valorTotal = valorTotal + valortotal;
                            quantTotal = quantTotal + mascaras.converterVirgulaParaPontoReturnFloat(vendas.get(i).getQuantidade());
                            itemVenda = vendas.get(i);
                            vendaModelList.add(itemVenda);
                        }
                    }

                    // The quantity total goes into txtanoant and the value total into txtdif,
                    // going by what the code writes.
                    txtanoant.setText(mascaras.arredondamentoComPontoDuasCasasString(quantTotal));
                    txtdif.setText(mascaras.arredondamentoDoubleMoedaString(valorTotal));

                    if (vendaModelList.size() > 0) {

                        // Group and product groupings hide the chart; department and section
                        // groupings build it from the kept rows.
                        if (filtroSelecionado1.equals("4") | filtroSelecionado1.equals("3")){
                            chart.setVisibility(View.GONE);
                        }else{
                            // CARREGA GRAFICO
                            carregarGrafico();
                        }

                        // PREENCHER A LISTA
                        adapterRelatorio = new RecycleAdapterRelatorio_movimento(this, getApplicationContext(), vendaModelList, (v, position, listavendas, texto, indice) -> {

                            this.position = position;

                            // The row tap drills down one level according to the current filter: a
                            // department tap opens the section dialog, a section tap the category
                            // dialog and a group tap the product dialog.
                            if (filtroSelecionado1.equals("1")) {
                                tipoPesquisa = 2;

                                departamentoSelecionado = listavendas.getCodprod();
                                departamento = listavendas.getDescricao();

                                alterarClassificacao("2");
                            } else if (filtroSelecionado1.equals("2")) {
                                tipoPesquisa = 3;

                                secaoSelecionado = listavendas.getCodprod();
                                secao = listavendas.getDescricao();

                                alterarClassificacao("3");
                            } else if (filtroSelecionado1.equals("3")) {
                                tipoPesquisa = 4;

                                catSelecionado = listavendas.getCodprod();
                                categoria = listavendas.getDescricao();

                                alterarClassificacao("4");
                            } else if (filtroSelecionado1.equals("4")) {

                                // VAI PARA ACTIVITY DE CONSULTA DO PRODUTO
                                Intent intent = new Intent(Relatorio_movimento_itens.this, Consulta_produtos.class);
                                Bundle extras = new Bundle();
                                extras.putString("codauxiliar", listavendas.getCodprod());
                                extras.putString("codfilial", codfilialSelecionada);
                                intent.putExtras(extras);
                                startActivity(intent);
                            }
                        }, String.valueOf(tipoPesquisa),filtroSelecionado2);

                        rvitens.setAdapter(adapterRelatorio);

                    } else {
                        Snackbar snackbar = Snackbar.make(findViewById(R.id.coordrelatorio), "Sem dados para exibir.", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
                        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                        params.setMargins(8, 8, 8, 8);
                        snackbar.getView().setLayoutParams(params);
                        snackbar.show();
                    }
                }

            }
        } else if (tipoPesquisa == 2) {

            // Modes 2 to 4 make the reply the current list before opening the dialog, because each
            // dialog builds its adapter from vendaModelList.
            if (vendas.size()>0){
                vendaModelList = vendas;
                ExibeDialogSecao();
            }else{
                Snackbar snackbar = Snackbar.make(findViewById(R.id.coordrelatorio), "Sem dados para exibir.", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                params.setMargins(8, 8, 8, 8);
                snackbar.getView().setLayoutParams(params);
                snackbar.show();
            }
            
        } else if (tipoPesquisa == 3) {


            if (vendas.size()>0){
                vendaModelList = vendas;
                ExibeDialogCategoria();
            }else{
                Snackbar snackbar = Snackbar.make(findViewById(R.id.coordrelatorio), "Sem dados para exibir.", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                params.setMargins(8, 8, 8, 8);
                snackbar.getView().setLayoutParams(params);
                snackbar.show();
            }

        } else if (tipoPesquisa == 4) {
            if (vendas.size()>0){
                vendaModelList = vendas;
                ExibeDialogProduto();
            }else{
                Snackbar snackbar = Snackbar.make(findViewById(R.id.coordrelatorio), "Sem dados para exibir.", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                params.setMargins(8, 8, 8, 8);
                snackbar.getView().setLayoutParams(params);
                snackbar.show();
            }
        } else if (tipoPesquisa == 5) {
            // Mode 5 uses the rows already held, not the reply passed in. It writes the first
            // row's getIncomingFile content to Documents/MOBROSALINA/CHECKLIST; for example,
            // branch 3 gives movimento_filial_3.pdf.
            if (vendaModelList.size()>0) {

                File arquivo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "/MOBROSALINA/CHECKLIST/" + "movimento_filial_" + codfilialSelecionada + ".pdf");
                if (arquivos.criarPDF(arquivo, arquivos.tratarPDF(arquivo, vendaModelList.get(0).getIncomingFile()))) {
                    Snackbar snackbar = Snackbar.make(findViewById(R.id.coordrelatorio), "Arquivo criado ", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(getBaseContext().getResources().getColor(R.color.colorAccent));
                    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                    params.setMargins(8, 8, 8, 8);
                    snackbar.getView().setLayoutParams(params);
                    snackbar.show();

                    // ABRE O PDF GERADO
                    Intent target = new Intent(Intent.ACTION_VIEW);
                    // The file is exposed through the FileProvider authority built from the
                    // package name plus ".provider2". The read grant lets the chosen viewer open
                    // the content URI.
                    Uri pdfUri = FileProvider.getUriForFile(this, getPackageName() + ".provider2", arquivo);
                    target.setDataAndType(pdfUri, "application/pdf");
                    target.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    startActivity(target);
                }
            }

        }
    }

    /**
     * The file name joins the fixed prefix with the branch; for example, branch 2 gives
     * 8012_FILIAL_2.
     */
    public void gerarXLS(){
            String nomearquivo = "8012" + "_FILIAL_" + codfilialSelecionada;

        // The legend text is stored in the first row's codfilial before the list goes to
        // CriarXLS8012, so it changes that row inside vendaModelList itself.
        vendaModelList.get(0).setCodfilial(legenda.getText().toString());
        if (arquivos.CriarXLS8012(vendaModelList, nomearquivo)) {
            Snackbar snackbar = Snackbar.make(findViewById(R.id.coordrelatorio), "Arquivo criado: " + nomearquivo, Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
            params.setMargins(8, 8, 8, 8);
            snackbar.getView().setLayoutParams(params);
            snackbar.show();

            Intent emailIntent = new Intent();
            emailIntent.setAction(Intent.ACTION_SEND);
            // The share points at Documents/MOBROSALINA/PVPS/<name>.xls, so the spreadsheet must
            // exist at that path for the receiving app to read it.
            File myDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "/MOBROSALINA/PVPS/");

            File newFile = new File(myDir, nomearquivo + ".xls");
            // Unlike the PDF path, this one uses a fixed provider authority string.
            Uri path = FileProvider.getUriForFile(Objects.requireNonNull(getApplicationContext()), "elveza.com.mobrosalina.provider2", newFile);
            emailIntent.putExtra(Intent.EXTRA_STREAM, path);
            // The wildcard type lets any app that accepts ACTION_SEND offer itself as a target.
            emailIntent.setType("*/*");
            startActivity(emailIntent);

        } else {
            Snackbar snackbar = Snackbar.make(findViewById(R.id.coordrelatorio), "Erro ao criar o arquivo.", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
            params.setMargins(8, 8, 8, 8);
            snackbar.getView().setLayoutParams(params);
            snackbar.show();
        }

    }

    /**
     * Hides both progress overlays and shows a bar that stays until dismissed, with a retry action
     * that reruns buscaDados in the current mode.
     */
    public void onErrorAtualizar() {
        // ANIMACAO
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);

        if(progressBarHolderSecao!=null){
            progressBarHolderSecao.setAnimation(outAnimation);
            progressBarHolderSecao.setVisibility(View.GONE);
        }

        // ERRO DE CONEXÃO
        Snackbar snackbar = Snackbar.make(findViewById(R.id.coordrelatorio), "Erro ao buscar dados", Snackbar.LENGTH_INDEFINITE).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
        params.setMargins(8, 8, 8, 8);
        snackbar.getView().setLayoutParams(params);
        snackbar.setAction("Tentar novamente", new tentar());
        snackbar.show();
    }

}
