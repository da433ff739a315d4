/*
 * Lets the user review a store's daily sales targets, adjust them by a typed number, save them,
 * and then move to the next screen. onCreate reads the store code and a flag from the intent.
 * buscaDados then fetches either the saved daily targets or suggested ones through LoadExtrato,
 * and the onLoaded/onError callbacks fill listaVenda, compute a total and bind the RecyclerView
 * adapter. Typing in edit_perc recalculates the days on a copied list. The advance button
 * validates the adapter's list, and salvarMetaDia posts it as JSON through InserirDados, whose
 * callbacks open Relatorio_mapa_config_dep or offer a retry.
 */
package elveza.com.mobrosalina.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import elveza.com.mobrosalina.Adapter.RecycleAdapterMapaConfDia;
import elveza.com.mobrosalina.Control.InserirDados;
import elveza.com.mobrosalina.Control.LoadExtrato;
import elveza.com.mobrosalina.Model.Cotacao_model;
import elveza.com.mobrosalina.Model.Produto_model;
import elveza.com.mobrosalina.Model.Response;
import elveza.com.mobrosalina.R;
import elveza.com.mobrosalina.util.Mascaras;
import elveza.com.mobrosalina.util.Permissoes;

/**
 * Implementing both listener interfaces lets this activity receive the fetch results
 * (onLoaded/onError) and the save results (onLoadedIncluir/onErrorIncluir) itself.
 */
public class Relatorio_mapa_config_dia extends AppCompatActivity implements LoadExtrato.Listener, InserirDados.Listener {

    private Toolbar mToolbar;

    /**
     * Name of the private SharedPreferences file opened in onCreate and handed to permissoes.
     */
    public static final String NOME_PREFERENCE ="INFORMACOES_LOGIN_AUTOMATICO_ELVEZA" ;
    SharedPreferences prefs;

    Button b_avancar;
    TextView txt_venda, txtmeta5;
    EditText edit_perc;

    /**
     * Rows shown and saved; each load replaces it with the fetched list, and the advance button
     * replaces it with the adapter's list.
     */
    List<Produto_model> listaVenda = new ArrayList<>();
    /**
     * Independent copy built by recalcularDia through a Gson round trip.
     */
    List<Produto_model> listaVenda2 = new ArrayList<>();

    /**
     * percTotal is the sum of the loaded vlvenda values; vlmargem is the last number typed in
     * edit_perc, or 0 when the field is blank or unparseable.
     */
    double percTotal = 0,vlmargem;
    /**
     * Result code handed back in onBackPressed: 1 by default, 2 once the next screen finishes with
     * code 2.
     */
    int retorno=1;

    Mascaras mascaras = new Mascaras();
    Permissoes permissoes = new Permissoes();
    /**
     * A value of 1 loads the saved targets; any other value loads suggestions for the current
     * month.
     */
    int comMeta = 0;

    Date data = new Date();
    String dt_inicial,dt_final,codfilialSelecionada;

    RecyclerView rv_dep;
    RecycleAdapterMapaConfDia adapter;

    ConstraintLayout progressBarHolder;
    AlphaAnimation inAnimation;
    AlphaAnimation outAnimation;
    TextView textProgress;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_relatorio_mapa_config_dia);

        // getExtras() returns null when the caller sent no extras, so the following getString call
        // needs the caller to supply them.
        Bundle bundle = getIntent().getExtras();
        final String codfilial              = bundle.getString("codfilial");
        // getInt yields 0 when the key is absent, which selects the suggestion branch in
        // buscaDados.
        comMeta                             = bundle.getInt("commeta");
        codfilialSelecionada                = codfilial;

        prefs = getSharedPreferences(NOME_PREFERENCE, Context.MODE_PRIVATE);

        /*configura o toolbar*/
        mToolbar =  findViewById(R.id.toolbar);
        mToolbar.setTitle("Meta dia L"+codfilial);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        progressBarHolder   = findViewById(R.id.progressBarHolder);
        textProgress        = findViewById(R.id.textView111);
        txt_venda           = findViewById(R.id.txtperctotal);
        txtmeta5            = findViewById(R.id.txtmeta5);

        permissoes.permissoes(prefs);

        // Requests that the soft keyboard be shown when this window gains focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        //RECYCLERVIEW
        GridLayoutManager mGridLayoutManager = new GridLayoutManager(this, 1);

        rv_dep = findViewById(R.id.rv_meta);
        rv_dep.setLayoutManager(mGridLayoutManager);
        rv_dep.setItemAnimator(new DefaultItemAnimator());
        rv_dep.setBackgroundColor(5);

        /*INSTANCIA DE VARIAVEIS*/
        b_avancar = findViewById(R.id.b_avancar3);
        edit_perc = findViewById(R.id.edit_perc);

        /*AÇÃO DO BOTÃO*/
        b_avancar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens until a load has produced rows; the adapter used below is only
                // created in that case.
                if(listaVenda.size()>0) {
                    // The adapter's list holds the values edited in the rows, so those are the
                    // ones validated and saved.
                    listaVenda = adapter.retornaLista();
                    boolean valorFaltando = false;
                    for (int i = 0; i < listaVenda.size(); i++) {

                        // A day counts as missing when its value is null, empty, "0" or a zero
                        // currency text such as "R$ 0,00", with any ordinary or non-breaking
                        // spaces after the symbol. The null test is joined with ||, so the string
                        // calls are skipped for null.
                        if (listaVenda.get(i).getVlvenda() == null || listaVenda.get(i).getVlvenda().matches("R\\$[\\s\\u00A0]*0,00") | listaVenda.get(i).getVlvenda().equals("0") | listaVenda.get(i).getVlvenda().equals("")) {
                            valorFaltando = true;
                        }

                        // Each row gets the selected store code before serialisation, whether or
                        // not validation passes.
                        listaVenda.get(i).setCodfilial(codfilialSelecionada);
                    }

                    if (!valorFaltando)
                        salvarMetaDia();
                    else
                        mensagem("É ncessário informar um valor para todos os dias.");
                }

            }
        });

        // The fetch runs asynchronously; its rows arrive later in onLoaded, or onError is called.
        buscaDados();

        edit_perc.isFocused();
        edit_perc.addTextChangedListener(new TextWatcher() {

            int SpannedLength =0;
            int chipLength = 0;

            @Override
            public void onTextChanged(final CharSequence s, int start, int before, int count) {
                    // Empty text restores the loaded values instead of recalculating.
                    if(s.length() >0) {
                        SpannedLength = s.length();

                        // Accepts a comma decimal separator: "12,5" becomes "12.5" and parses as
                        // 12.5.
                        String perc = edit_perc.getText().toString().replaceAll(",",".");

                        // texto que não forma número vale 0
                        try{
                            vlmargem = Double.parseDouble(perc);
                        }catch(NumberFormatException e){
                            vlmargem = 0;
                        }

                        // Runs on every text change, so typing "12" recalculates once for "1" and
                        // again for "12".
                        recalcularDia();
                    } else{
                        // The adapter only exists after a non-empty load, so it is refreshed
                        // only when present.
                        if (adapter != null)
                            atualizarAdapter();
                        vlmargem=0;
                        // Puts the total from the last load back into the label.
                        txt_venda.setText(mascaras.arredondamentoDoubleMoedaString(percTotal));
                    }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void afterTextChanged(Editable editable) {
            editable.length();
        }
        });
    }

    /**
     * Serialises listaVenda as a JSON array and posts it to the update endpoint. The answer comes
     * back in onLoadedIncluir or onErrorIncluir, so the catch block only sees exceptions thrown
     * while the request is being started.
     */
    public void salvarMetaDia(){

        Gson gson = new Gson();
        String json = gson.toJson(this.listaVenda);

        try{
            // The overlay stays visible until one of the save callbacks hides it.
            textProgress.setText("Salvando Meta, aguarde !");
            inAnimation = new AlphaAnimation(0f, 1f);
            inAnimation.setDuration(200);
            progressBarHolder.setAnimation(inAnimation);
            progressBarHolder.setVisibility(View.VISIBLE);


            InserirDados inserirDados = new InserirDados(this, "http://servidor-metas.example:8246/WebApp/webresources/generic/MetaDia/atualizar" );
            inserirDados.execute(json);
        }catch (Exception ex1){
            Snackbar snackbar = Snackbar.make(findViewById(R.id.coordmapa), "Sem conexão com o servidor, tente novamente !", Snackbar.LENGTH_LONG)
                    .setTextColor(Color.WHITE)
                    .setActionTextColor(Color.WHITE)
                    .setBackgroundTint(Color.BLACK);
            CoordinatorLayout.LayoutParams params1 = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
            params1.setMargins(8, 8, 8, 8);
            snackbar.getView().setLayoutParams(params1);
            snackbar.show();
        }
    }


    /**
     * Short snackbar used for validation and recalculation messages, with 8-pixel margins set on
     * its CoordinatorLayout parameters.
     */
    public void mensagem(String msg){
        Snackbar snackbar = Snackbar.make(findViewById(R.id.coordmapa), msg, Snackbar.LENGTH_SHORT)
                .setTextColor(Color.WHITE)
                .setActionTextColor(Color.RED)
                .setBackgroundTint(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
        params.setMargins(8, 8, 8, 8);
        snackbar.getView().setLayoutParams(params);
        snackbar.show();
    }

    /**
     * Shows the progress overlay, builds the endpoint link from comMeta and the selected store,
     * and starts LoadExtrato with this activity as listener.
     */
    public void buscaDados(){
        inAnimation = new AlphaAnimation(0f, 1f);
        inAnimation.setDuration(200);
        progressBarHolder.setAnimation(inAnimation);
        progressBarHolder.setVisibility(View.VISIBLE);
        textProgress.setText("Buscando metas e sugestões, aguarde !");

        String link;

        if (comMeta==1) {
            link = "http://servidor-metas.example:8246/WebApp/webresources/generic/buscarMetaDia/get/"+codfilialSelecionada;
        }else{
            try{
                // The range runs from the first day of the current month to yesterday, with
                // slashes turned into dashes so each date fits in one path segment. If a
                // conversion throws, the fields keep their previous values (null on the first
                // load), and those values are concatenated into the link.
                dt_inicial  = mascaras.converterDataStringParaDateString(mascaras.retornaPrimeiroDiaMes(0)).replaceAll("/","-");
                dt_final    = mascaras.converterStringData(mascaras.addDias(-1,data)).replaceAll("/","-");
            }catch (Exception ex1){
                ex1.printStackTrace();
            }

            link = "http://servidor-metas.example:8246/WebApp/webresources/generic/buscarSugestaoMetaDia/get/"+
                    codfilialSelecionada + "/"+dt_inicial+"/"+dt_final+"/";
        }

        LoadExtrato task = new LoadExtrato(Relatorio_mapa_config_dia.this);
        task.execute(link);
    }

    /**
     * Hides the soft keyboard for the window that holds the given view.
     */
    public static void hideSoftKeyboard(Activity activity, View view) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(
                view.getApplicationWindowToken(),
                0
        );
    }

    @Override
    public void onLoaded(List<Produto_model> produto) {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        this.listaVenda = produto;

        if (!produto.isEmpty()) {
            // calcularTotal has to run first because the loop below reads the total back from the
            // label's text.
            calcularTotal();

            for (int i = 0; i < listaVenda.size(); i++) {
                try {
                    // Undoes the currency format by stripping "R$", removing thousands dots,
                    // turning the comma into a point and dropping non-breaking spaces, so "R$
                    // 1.234,50" parses as 1234.5.
                    double vltotal  = Double.parseDouble(txt_venda.getText().toString().replaceAll("R\\$","").replaceAll("\\.","").replaceAll(",",".").replaceAll("\u00A0", ""));
                    // vlvenda is treated as a percentage of the total. For example, rows "25" and
                    // "75" give a total of 100, so the "25" row gets 100 × 0.25 = 25.0. A row
                    // whose value does not parse gets "0".
                    double vlPerc   = Double.parseDouble(listaVenda.get(i).getVlvenda()) / 100;
                    double total    = vltotal * vlPerc;

                    listaVenda.get(i).setValorTotalDoItem(mascaras.arredondamentoDoubleMoedaString(total));
                } catch (Exception ex1) {
                    listaVenda.get(i).setValorTotalDoItem("0");
                }
            }

            // The adapter wraps the same list object that listaVenda now holds, and its row
            // callback does nothing.
            adapter = new RecycleAdapterMapaConfDia(getApplicationContext(), produto, (view, indice, list_produto, tag, posicao) -> {
            });

            rv_dep.setAdapter(adapter);
        }
    }

    /**
     * Needs an adapter, which exists only after a non-empty load.
     */
    public void atualizarAdapter(){
        adapter.setfilter(listaVenda);
    }

    /**
     * Values that are null or unparseable throw inside the loop and are skipped, so they add
     * nothing to the total.
     */
    public void calcularTotal(){
        percTotal = 0;
        for (Produto_model produto_model : listaVenda) {
            try{
                percTotal+= Double.parseDouble(produto_model.getVlvenda());
            }catch (Exception ex1){
            }
        }

        txt_venda.setText(mascaras.arredondamentoDoubleMoedaString(percTotal));
    }

    /**
     * Recalculates with vlmargem on fresh Produto_model objects made by a JSON round trip, so
     * listaVenda's own objects are not passed to mascaras.recalcularDia.
     */
    public void recalcularDia(){
        List<Produto_model> listaFiltrada = new ArrayList<>(listaVenda);

        Gson gson           = new Gson();
        String json         = gson.toJson(this.listaVenda);
        try {
            // Gson maps JSON keys onto Response's fields, so this wrapper key must match the field
            // behind getList_produto. If parsing fails, listaVenda2 keeps its previous contents.
            json = "{\"produto\":" + json + "}";
            listaVenda2 = gson.fromJson(json, Response.class).getList_produto();
        }catch (JsonSyntaxException ex1){
            ex1.printStackTrace();
        }

        if (!listaVenda2.isEmpty()) {
            List<Produto_model> lista = mascaras.recalcularDia(listaVenda2, vlmargem);
            // The label shows the first recalculated row's valorTotalDoItem, not a sum computed
            // here.
            txt_venda.setText(mascaras.arredondamentoMoedaString(lista.get(0).getValorTotalDoItem()));
            adapter.setfilter(lista);
        } else{
            mensagem("Erro ao recalcular dia, realize o processo novamente.");
        }
    }

    @Override
    public void onError() {
        // An indefinite snackbar stays visible until the user picks the retry action or something
        // replaces it.
        Snackbar snackbar = Snackbar.make(findViewById(R.id.coordmapa), "Sem conexão com o servidor !", Snackbar.LENGTH_INDEFINITE)
                .setTextColor(Color.WHITE)
                .setActionTextColor(Color.RED)
                .setBackgroundTint(Color.BLACK);
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
        params.setMargins(8, 8, 8, 8);
        snackbar.getView().setLayoutParams(params);
        snackbar.setAction("Tentar novamente", new MyUndoListener());
        snackbar.show();

        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
    }

    @Override
    public void onLoadedIncluir(List<Cotacao_model> cotacao_model) {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);

        for (Cotacao_model c_model : cotacao_model) {
            if (c_model.getSTATUS()!=null) {
                if (c_model.getSTATUS().equals("ok")){
                    Intent it = new Intent(this,Relatorio_mapa_config_dep.class);
                    final Bundle bundle = new Bundle();
                    bundle.putString("codfilial", codfilialSelecionada);
                    bundle.putString("vlvenda", txt_venda.getText().toString());
                    it.putExtras(bundle);
                    // Request code 1; onActivityResult looks only at the result code.
                    startActivityForResult(it,1);
                }else {
                    Snackbar snackbar = Snackbar.make(findViewById(R.id.coordmapa), "Erro ao salvar metas !", Snackbar.LENGTH_INDEFINITE)
                            .setTextColor(Color.WHITE)
                            .setActionTextColor(Color.RED)
                            .setBackgroundTint(Color.BLACK);
                    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                    params.setMargins(8, 8, 8, 8);
                    snackbar.getView().setLayoutParams(params);
                    snackbar.setAction("Tentar novamente", new TentarNovamenteSalvar());
                    snackbar.show();
                }
            }else {
                Snackbar snackbar = Snackbar.make(findViewById(R.id.coordmapa), "Erro ao salvar metas !", Snackbar.LENGTH_INDEFINITE)
                        .setTextColor(Color.WHITE)
                        .setActionTextColor(Color.RED)
                        .setBackgroundTint(Color.BLACK);
                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                params.setMargins(8, 8, 8, 8);
                snackbar.getView().setLayoutParams(params);
                snackbar.setAction("Tentar novamente", new TentarNovamenteSalvar());
                snackbar.show();
            }

        }
    }

    @Override
    public void onErrorIncluir() {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);

        Snackbar snackbar = Snackbar.make(findViewById(R.id.coordmapa), "Erro ao salvar metas !", Snackbar.LENGTH_INDEFINITE)
                .setTextColor(Color.WHITE)
                .setActionTextColor(Color.RED)
                .setBackgroundTint(Color.BLACK);
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
        params.setMargins(8, 8, 8, 8);
        snackbar.getView().setLayoutParams(params);
        snackbar.setAction("Tentar novamente", new TentarNovamenteSalvar());
        snackbar.show();

    }

    /**
     * Load retry: runs buscaDados again with the same store and flag.
     */
    public class MyUndoListener implements android.view.View.OnClickListener {

        @Override
        public void onClick(View v) {
            buscaDados();

        }
    }

    public class ImprimirPedido implements View.OnClickListener {
        @Override
        public void onClick(View v) {

        }
    }

    /**
     * Save retry: posts listaVenda as it stands now, without validating it again.
     */
    public class TentarNovamenteSalvar implements android.view.View.OnClickListener {
        @Override
        public void onClick(View v) {
            salvarMetaDia();
        }
    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result of 2 from the next screen closes this one too, and passes 2 on to this screen's
        // caller through onBackPressed.
        if(resultCode == 2){
            retorno=2;
            onBackPressed();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_fechar, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.

        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow and the close item both go through onBackPressed, so the result
                // code is set on these paths too.
                onBackPressed();
                break;

            case R.id.fechar:
                onBackPressed();
                break;

        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The result carries an empty "mensagem" extra, with retorno as the code.
        Intent it = new Intent();
        it.putExtra("mensagem", "");
        setResult(retorno, it);
        super.onBackPressed();
    }
}
