/*
 * Shows a sales comparison report for one store branch and lets the user switch branches or export
 * the result. The launching intent supplies a JSON request body (`data`) and filter codes.
 * `buscaDados` and `gerarRelatorio` post that body through `AtualizarDadosVenda`, and each reply
 * comes back to `onLoadedAtualizar` or `onErrorAtualizar`. The shared flag `tipoPesquisa` decides
 * whether a reply replaces the list and totals (1) or is written to a PDF (2), so each request
 * sets it before it starts. Branch chips rewrite the branch inside `data` and reload, and the menu
 * exports the loaded list as PDF or XLS.
 */
package elveza.com.mobrosalina.Activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.Chip;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.regex.Pattern;

import elveza.com.mobrosalina.Adapter.RecycleAdapterProdutosRuptura;
import elveza.com.mobrosalina.Adapter.RecycleAdapterRelatorio_8012;
import elveza.com.mobrosalina.Control.AtualizarDadosVenda;
import elveza.com.mobrosalina.Model.Contagem_model;
import elveza.com.mobrosalina.Model.Produto_model;
import elveza.com.mobrosalina.Model.RecycleDataPai;
import elveza.com.mobrosalina.Model.Response;
import elveza.com.mobrosalina.Model.Venda_model;
import elveza.com.mobrosalina.R;
import elveza.com.mobrosalina.util.Arquivos;
import elveza.com.mobrosalina.util.Mascaras;
import elveza.com.mobrosalina.util.Permissoes;

/**
 * Implements `AtualizarDadosVenda.Listener`, so every request started here reports back through
 * `onLoadedAtualizar` or `onErrorAtualizar` on this same instance.
 */
public class Relatorio_8012_itens extends AppCompatActivity implements AtualizarDadosVenda.Listener {
    /**
     * Name of the preferences file read in onCreate for the employee id ("matricula") and the
     * branch permissions.
     */
    public static final String NOME_PREFERENCE = "INFORMACOES_LOGIN_AUTOMATICO_ELVEZA";
    /**
     * Result of the latest data request (mode 1). The XLS export reads it, and the menu runs that
     * export only when the list is non-empty.
     */
    List <Venda_model> vendaModelList = new ArrayList<>();
    ArrayAdapter<String> adapter;
    /**
     * `data` holds the request body as the text of one JSON object. Both requests send it
     * unchanged, and only `alterarFilial` rewrites it.
     */
    String curva, data;
    AlphaAnimation inAnimation, outAnimation;
    ConstraintLayout progressBarHolder, linearLayout2;
    TextView textProgress;
    /**
     * Set to 1 in onCreate. A value of 0 turns the totals into per-item averages, and a value of 2
     * skips making the total views visible.
     */
    int tipodado;
    /**
     * `filtroSelecionado1`/`filtroSelecionado2` are the filter codes from the intent, and
     * `filtro1`/`filtro2` are the labels built from them for the legend.
     */
    String filtroSelecionado1 = "1", filtroSelecionado2 = "1", filtro1 ="", filtro2 ="";
    String dtAtual;
    /**
     * Running totals of the loaded items, reset at the start of every data load and shown by
     * `exibirTotais`.
     */
    Double mesant = 0.0, mesatual = 0.0, mes1 = 0.0, mes2 = 0.0, mes3 = 0.0, anoant = 0.0, dif = 0.0, perc = 0.0;
    private RecycleAdapterRelatorio_8012 adapterRelatorio;
    TextView txtqtitems, txtdescricao, txtqtruptura, txtperc, legenda, txtmesatual, txtmesant, txtmes1, txtmes2, txtanoant, txtdif;
    Chip chip_f1, chip_f2, chip_f3, chip_f4, chip_f5, chip_f6, chip_f7, chip_f8;
    public String numruptura;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_relatorio_8012);
        rvitens = findViewById(R.id.list_checklist);
        rvitens.setLayoutManager(new LinearLayoutManager(this));
        // The launching intent must carry the extras "codfilial", "curva", "json",
        // "filtroSelecionado1" and "filtroSelecionado2". The branch and both filter codes are
        // dereferenced below (by `switch` and `equals`), so none of them may be null.
        Bundle b = getIntent().getExtras();
        String codfilial = b.getString("codfilial");
        curva = b.getString("curva");
        data = b.getString("json");
        filtroSelecionado1 = b.getString("filtroSelecionado1");
        filtroSelecionado2 = b.getString("filtroSelecionado2");
        // The starting branch becomes the current one. The legend and both export file names use
        // it until a chip changes it.
        codfilialSelecionada = codfilial;

        mToolbar = findViewById(R.id.toolbar);
        linearLayout2 = findViewById(R.id.linearLayout2);
        mToolbar.setTitle("Comparativo de venda");
        setSupportActionBar(mToolbar);
        // `getSupportActionBar` is non-null here only because `setSupportActionBar` ran on the
        // line before.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        SharedPreferences sharedPreferences = getSharedPreferences(NOME_PREFERENCE, MODE_PRIVATE);
        codfunc = sharedPreferences.getString("matricula", null);
        // `Permissoes` must be loaded from the preferences before `retornaCodfiliais` can return
        // this user's branch list.
        permissoes.permissoes(sharedPreferences);
        String codfiliais = permissoes.retornaCodfiliais();
        tipodado = 1;
        progressBarHolder = findViewById(R.id.progressBarHolder);
        textProgress = (TextView) findViewById(R.id.textView111);
        txtqtitems = findViewById(R.id.txtqtitems);
        txtqtruptura = findViewById(R.id.txtqtruptura);
        txtperc = findViewById(R.id.txtperc);
        legenda = findViewById(R.id.textView35);
        txtdescricao = findViewById(R.id.txtdescricao);
        txtmesatual = findViewById(R.id.txtmesatual);
        txtmesant = findViewById(R.id.txtmesant);
        txtmes1 = findViewById(R.id.txtmes1);
        txtmes2 = findViewById(R.id.txtmes2);
        txtdif = findViewById(R.id.txtdif);
        txtperc = findViewById(R.id.txtperc);
        txtanoant = findViewById(R.id.txtanoant);
        chip_f1 = findViewById(R.id.escolha1);
        chip_f2 = findViewById(R.id.escolha2);
        chip_f3 = findViewById(R.id.escolha3);
        chip_f4 = findViewById(R.id.escolha4);
        chip_f5 = findViewById(R.id.escolha5);
        chip_f6 = findViewById(R.id.escolha6);
        chip_f7 = findViewById(R.id.escolha7);
        chip_f8 = findViewById(R.id.escolha8);
        dtAtual = mascaras.retornarDataHora();
        // This provisional legend uses fixed filter labels. The first successful data load
        // replaces it with the real labels built below.
        legenda.setText("Filtros: Filial "+codfilial+" | 1 - Departamento | 1 - Valor");

        // `filtroSelecionado2` supplies the first label (grouping level) and `filtroSelecionado1`
        // the second (measure). A code outside the listed values leaves its label as an empty
        // string.
        if (filtroSelecionado2.equals("1")) {

            filtro1 = "1 - Departamento";
        } else if (filtroSelecionado2.equals("2")) {
            filtro1 = "2 - Seção";

        } else if (filtroSelecionado2.equals("3")) {
            filtro1 = "3 - Categoria";

        }
        if (filtroSelecionado1.equals("1")) {
            filtro2 = "1 - Valor";

        } else if (filtroSelecionado1.equals("2")) {
            filtro2 = "2 - Percentual";

        } else if (filtroSelecionado1.equals("3")) {
            filtro2 = "3 - Margem";
        } else if (filtroSelecionado1.equals("4")) {
            filtro2 = "4 - Volume";
        }
        // Only chips for branches the user may see are made visible. The boolean result is not
        // used.
        verificaFilial(codfiliais);

        // Checks the chip that matches the starting branch. A branch outside 1–8 leaves every chip
        // unchecked but still loads data.
        switch (codfilial) {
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
        // Chip listeners are attached before the first request, so a branch can be picked while it
        // is still loading.
        intentChipFilial();
        buscaDados();


    }

    /**
     * Sets mode 1 so the reply fills the list and totals, then fades in the progress overlay. A
     * new `AtualizarDadosVenda` is built for each request and given the current `data`.
     */
    public void buscaDados() {
        tipoPesquisa = 1;
        inAnimation = new AlphaAnimation(0f, 1f);
        inAnimation.setDuration(200);
        progressBarHolder.setAnimation(inAnimation);
        progressBarHolder.setVisibility(View.VISIBLE);
        textProgress.setText("Buscando dados, aguarde !");
        new AtualizarDadosVenda(this, "http://vendas-server.example:8246/WebApp/webresources/generic/Relatorio8012/get").execute(data);


    }

    /**
     * Current branch number as text. It is set in onCreate and by each chip, and it is read by the
     * legend and the PDF and XLS file names.
     */
    String codfilialSelecionada;
    /**
     * Each of the eight chips stores its own number as the current branch and calls
     * `alterarFilial`, which reloads the report for that branch.
     */
    public void intentChipFilial() {
        //CODFILIAL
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

    /**
     * Wraps the single object as {"produto":[data]} so Gson can parse it as a `Response` holding a
     * one-element product list. The first element's branch is replaced and that element is written
     * back to `data`. For example, tapping chip 3 makes the next request carry branch "3".
     */
    public void alterarFilial(){
        String json = "{\"produto\":[" + data + "]}";
        Gson gson = new Gson();
        try {
            Response response = gson.fromJson(json, Response.class);
            List<Produto_model> list_produto = response.getList_produto();

            list_produto.get(0).setCodfilial(codfilialSelecionada);
            // Gson writes only the fields that `Produto_model` declares, so any extra keys in the
            // original JSON are not carried into the new `data`.
            data = gson.toJson(list_produto.get(0));

        } catch (Exception e) {
        }
        buscaDados();
    }

    /**
     * Removes spaces and splits on a literal ';'. For example, "1; 3;8" becomes ["1","3","8"] and
     * shows chips 1, 3 and 8. Chips not listed keep whatever visibility the layout gave them, and
     * unknown entries are ignored.
     */
    public boolean verificaFilial(String codfiliais) {
        String filiais = codfiliais.replaceAll(" ", "");

        String desmembrar[] = filiais.split(Pattern.quote(";"));

        for (String elemento : desmembrar) {
            if (elemento.equals("1")){
                chip_f1.setVisibility(View.VISIBLE);
            }
            if (elemento.equals("2")){
                chip_f2.setVisibility(View.VISIBLE);
            }
            if (elemento.equals("3")){
                chip_f3.setVisibility(View.VISIBLE);
            }
            if (elemento.equals("4")){
                chip_f4.setVisibility(View.VISIBLE);
            }
            if (elemento.equals("5")){
                chip_f5.setVisibility(View.VISIBLE);
            }
            if (elemento.equals("6")){
                chip_f6.setVisibility(View.VISIBLE);
            }
            if (elemento.equals("7")){
                chip_f7.setVisibility(View.VISIBLE);
            }
            if (elemento.equals("8")){
                chip_f8.setVisibility(View.VISIBLE);
            }

        }


        return false;
    }

    /**
     * Hides the progress overlay and shows a short black snackbar asking for a barcode or
     * description.
     */
    private void ExiberErro() {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        Snackbar snackbar = Snackbar.make(findViewById(R.id.coordrelatorio), "Informe um código de barras ou descrição para pesquisar", Snackbar.LENGTH_SHORT).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);

        // The cast works because the snackbar is attached to `coordrelatorio`, a
        // `CoordinatorLayout` that becomes its parent. The 8-pixel margins keep it off the screen
        // edges.
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams)
                snackbar.getView().getLayoutParams();
        params.setMargins(8, 8, 8, 8);
        snackbar.getView().setLayoutParams(params);
        snackbar.show();
    }

    List<RecycleDataPai> list_parent = new ArrayList<>();
    List<RecycleDataPai> list_parent2 = new ArrayList<>();
    List<RecycleDataPai> list = new ArrayList<>();
    List<Contagem_model> filteredModelList = new ArrayList<>();
    List<Contagem_model> listProduto = new ArrayList<>();
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflates the export menu, which has a print (PDF) item and a report (XLS) item.
        getMenuInflater().inflate(R.menu.menu_relatorio_exportar, menu);

        return true;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // Home goes through `onBackPressed`, so the caller still gets its result. The XLS item
        // does nothing until a non-empty list has been loaded.
        if (id == android.R.id.home) {
            onBackPressed();
        } else if (id == R.id.imprimir) {
            gerarRelatorio();

        } else if (id == R.id.relatorio) {
            if (vendaModelList.size() > 0) {
                gerarXLS();
            }
        }


        return super.onOptionsItemSelected(item);
    }
    // 1 = busca dos dados do relatório, 2 = geração do PDF
    int tipoPesquisa = 1;
    /**
     * Switches to mode 2 so the next reply is written out as a PDF instead of replacing the list.
     * Because the flag is shared, the mode in force when a reply arrives decides how it is
     * handled.
     */
    public void gerarRelatorio() {
        tipoPesquisa = 2;
        try {
            textProgress.setText("Gerando relatório, aguarde !");
            inAnimation = new AlphaAnimation(0f, 1f);
            inAnimation.setDuration(200);
            progressBarHolder.setAnimation(inAnimation);
            progressBarHolder.setVisibility(View.VISIBLE);
            new AtualizarDadosVenda(this, "http://vendas-server.example:8246/WebApp/webresources/generic/relatorio8012rel/get/").execute(data);
        }catch(Exception e){
            // This catch sees only exceptions thrown while starting the request. Failures reported
            // by the request arrive through `onErrorAtualizar`.
            mensagemErro("Sem conexão com o servidor, tente novamente !");
        }

    }
    /**
     * Shows a short snackbar in the accent colour with the given text, using the same 8-pixel
     * margins as the other messages.
     */
    public void mensagemErro(String mensagem){
        Snackbar snackbar = Snackbar.make(findViewById(R.id.coordrelatorio), mensagem, Snackbar.LENGTH_SHORT)
                .setTextColor(Color.WHITE)
                .setActionTextColor(Color.WHITE)
                .setBackgroundTint(getBaseContext().getResources().getColor(R.color.colorAccent));

        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams)
                snackbar.getView().getLayoutParams();
        params.setMargins(8, 8, 8, 8);

        snackbar.getView().setLayoutParams(params);
        snackbar.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


    }

    /**
     * Returns result code 1 with an empty "mensagem" extra to the activity that started this
     * screen, then closes as usual.
     */
    @Override
    public void onBackPressed() {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("mensagem", "");
        setResult(1, returnIntent);
        super.onBackPressed();
    }

    int position;

    /**
     * Hides the soft keyboard using the window token of the given view.
     */
    public static void hideSoftKeyboard(Activity activity, View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
    }

    int i = 0;
    int qtdepartamento = 0;
    Mascaras mascaras = new Mascaras();
    Arquivos arquivos = new Arquivos();

    /**
     * Writes each total to its view rounded to two decimals through `Mascaras`. `mes3` is reset
     * with the others but is not displayed.
     */
    private void exibirTotais() {
        txtanoant.setText(mascaras.arredondamentoComPontoDuasCasasString(anoant ));
        txtmesant.setText(mascaras.arredondamentoComPontoDuasCasasString(mesant ));
        txtmes1.setText(mascaras.arredondamentoComPontoDuasCasasString(mes1 ));
        txtmes2.setText(mascaras.arredondamentoComPontoDuasCasasString(mes2 ));

        txtmesatual.setText(mascaras.arredondamentoComPontoDuasCasasString(mesatual ));
        txtdif.setText(mascaras.arredondamentoComPontoDuasCasasString(dif ));
        txtperc.setText(mascaras.arredondamentoComPontoDuasCasasString(perc ));
    }

    @Override
    public void onLoadedAtualizar(List<Venda_model> vendaModelList) {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        // Mode 1 means the reply is report data, and anything else is treated as the PDF reply
        // from `gerarRelatorio`.
        if (tipoPesquisa == 1) {
            this.vendaModelList = vendaModelList;
            // Totals are zeroed first so the sums from a previous branch or load are not added on
            // top.
            mesant = 0.0;
            mesatual = 0.0;
            mes1 = 0.0;
            mes2 = 0.0;
            mes3 = 0.0;
            anoant = 0.0;
            dif = 0.0;
            perc = 0.0;
            legenda.setText("Filtros: Filial "+codfilialSelecionada+" | "+filtro1+" | "+filtro2);
            progressBarHolder.setAnimation(outAnimation);
            progressBarHolder.setVisibility(View.GONE);
            // With no rows, the totals panel is hidden, the list is cleared and the views are
            // rewritten with the freshly zeroed totals.
            if (this.vendaModelList.size() == 0) {
                linearLayout2.setVisibility(View.GONE);
                rvitens.setAdapter(null);
                exibirTotais();
                Snackbar snackbar = Snackbar.make(findViewById(R.id.coordrelatorio), "Sem dados para exibir.", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);

                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams)
                        snackbar.getView().getLayoutParams();
                params.setMargins(8, 8, 8, 8);
                snackbar.getView().setLayoutParams(params);
                snackbar.show();
            } else {


                linearLayout2.setVisibility(View.VISIBLE);
                // All six fields are parsed before anything is added, so an item with any
                // unparseable or null value is skipped whole. For example, mesant "100" with
                // mesatual "120" adds 100 and 120 to the sums.
                for (Venda_model vm : this.vendaModelList) {
                    try {
                        Double mes1n = Double.valueOf(vm.getMes());
                        Double mes2n = Double.valueOf(vm.getMes2());
                        Double anoantn = Double.valueOf(vm.getAnoant());
                        Double difn = Double.valueOf(vm.getDif());
                        Double mesantn = Double.valueOf(vm.getMesant());
                        Double mesatuan = Double.valueOf(vm.getMesatual());


                        mesant = mesant + mesantn;
                        mesatual = mesatual + mesatuan;
                        mes1 = mes1 + mes1n;
                        mes2 = mes2 + mes2n;

                        anoant = anoant + anoantn;
                        dif = dif + difn;
                    } catch (Exception e) {

                    }


                }try {
                    // Month-over-month change in percent, taken from the totals. For example,
                    // mesatual 120 over mesant 100 gives (1.2 − 1) × 100 = 20.
                    perc = ((mesatual / mesant)-1) * 100;
                }catch (Exception e){

                }



                // tipodado 0 exibe a média por item em vez do total
                if (tipodado == 0) {
                    anoant = anoant / this.vendaModelList.size();
                    mesant = mesant / this.vendaModelList.size();
                    mes1 = mes1 / this.vendaModelList.size();
                    mes2 = mes2 / this.vendaModelList.size();
                    mesatual = mesatual / this.vendaModelList.size();
                    dif = mesatual-mesant;

                }
                if (tipodado != 2) {
                    txtanoant.setVisibility(View.VISIBLE);
                    txtmesant.setVisibility(View.VISIBLE);
                    txtmes1.setVisibility(View.VISIBLE);
                    txtmes2.setVisibility(View.VISIBLE);
                    txtmesatual.setVisibility(View.VISIBLE);
                    txtdif.setVisibility(View.VISIBLE);
                    txtperc.setVisibility(View.VISIBLE);
                }

                exibirTotais();

                // A new adapter is built for each load. Its click callback only records the tapped
                // position in `position`.
                adapterRelatorio = new RecycleAdapterRelatorio_8012(Relatorio_8012_itens.this, getApplicationContext(), vendaModelList,
                        (view, position, venda_model, estataualproduto, cont) -> {


                            this.position = position;

                        }, 1);
                rvitens.setAdapter(adapterRelatorio);
            }
        } else {
            // In PDF mode, only the first item's `getIncomingFile` content is written. It goes to
            // Documents/MOBROSALINA/CHECKLIST, named after the branch; branch 3 gives
            // 8012_filial_3.pdf. An empty reply or a failed write shows nothing.
            if (vendaModelList.size() > 0) {
                File f = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS + "/MOBROSALINA/CHECKLIST/" + "8012_filial_"+codfilialSelecionada+ ".pdf");
                if (arquivos.criarPDF(f, arquivos.tratarPDF(f, vendaModelList.get(0).getIncomingFile()))) {
                    Snackbar snackbar = Snackbar.make(findViewById(R.id.coordrelatorio), "Arquivo criado ", Snackbar.LENGTH_LONG)
                            .setTextColor(Color.WHITE)
                            .setActionTextColor(Color.RED)
                            .setBackgroundTint(getBaseContext().getResources().getColor(R.color.colorAccent));


                    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams)
                            snackbar.getView().getLayoutParams();
                    params.setMargins(8, 8, 8, 8);

                    snackbar.getView().setLayoutParams(params);
                    snackbar.show();
                    Intent target = new Intent(Intent.ACTION_VIEW);
                    // The file is exposed through the FileProvider whose authority is the package
                    // name plus ".provider2". The read grant lets the external PDF viewer open
                    // that content URI.
                    target.setDataAndType(FileProvider.getUriForFile(Relatorio_8012_itens.this, getPackageName() + ".provider2", f), "application/pdf");
                    target.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);


                    startActivity(target);
                }
            }
        }


    }

    /**
     * Builds the base name from the current branch; branch 3 gives "8012_FILIAL_3". The caller
     * must ensure the list is non-empty because the first item is read directly.
     */
    public void gerarXLS() {

        String nomearquivo = "8012" + "_FILIAL_"+ codfilialSelecionada;

        // Overwrites the first loaded item's branch with the legend text, so that item keeps the
        // legend string until the next load replaces the list.
        vendaModelList.get(0).setCodfilial(legenda.getText().toString());

        if (arquivos.CriarXLS8012(vendaModelList, nomearquivo)) {
            Snackbar snackbar = Snackbar.make(findViewById(R.id.coordrelatorio), "Arquivo criado: " + nomearquivo, Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);

            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams)
                    snackbar.getView().getLayoutParams();
            params.setMargins(8, 8, 8, 8);
            snackbar.getView().setLayoutParams(params);
            snackbar.show();
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS + "/MOBROSALINA/PVPS/");

            file = new File(file, nomearquivo + ".xls");
            intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(Objects.requireNonNull(getApplicationContext()), "elveza.com.mobrosalina.provider2", file));
            intent.setType("*/*");
            startActivity(intent);
        } else {
            // On a failed write only an error snackbar is shown, and nothing is shared.
            Snackbar snackbar = Snackbar.make(findViewById(R.id.coordrelatorio), "Erro ao criar o arquivo.", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);

            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams)
                    snackbar.getView().getLayoutParams();
            params.setMargins(8, 8, 8, 8);
            snackbar.getView().setLayoutParams(params);
            snackbar.show();
        }
    }

    /**
     * Any request failure hides the overlay and shows a snackbar that stays until dismissed. Its
     * retry action always re-runs the data request in mode 1, even when the failed call was the
     * PDF request.
     */
    @Override
    public void onErrorAtualizar() {

        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);

        Snackbar snackbar = Snackbar.make(findViewById(R.id.coordrelatorio), "Sem dados para exibir.", Snackbar.LENGTH_INDEFINITE).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);

        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams)
                snackbar.getView().getLayoutParams();
        params.setMargins(8, 8, 8, 8);
        snackbar.getView().setLayoutParams(params);
        snackbar.setAction("Tentar novamente", new Relatorio_8012_itens.tentar());
        snackbar.show();
    }
    int pesquisaAtiva =0;

    String codfunc;
    Permissoes permissoes = new Permissoes();
    Cursor cursor;
    int novo = 0;
    String cod;
    String departamento = "";
    int condicaoPesquisa = 0;
    String codprod, codprodutos = "0";
    int condicao = 1;
    Double codfilial;
    String resposta = "";
    public EditText txPesquisa_sheet;
    String verificado;
    Contagem_model produto;
    Contagem_model ruptura = new Contagem_model();
    public RecycleAdapterProdutosRuptura produtoItens;
    RecyclerView recyclerProd;
    Switch switch_exibir_produtos;
    /**
     * List that shows one row per loaded item; it gets a new adapter on each load and a null
     * adapter when a load is empty.
     */
    private RecyclerView rvitens;


    private Toolbar mToolbar;


    /**
     * Click listener for the retry action in `onErrorAtualizar`. It simply starts a fresh data
     * request for the current branch.
     */
    public class tentar implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            buscaDados();
        }
    }



}
