/*
 * Loads per-section goal percentages for one branch, lets the user edit them, and posts the whole
 * list back to a web service. onCreate reads the branch code, sale value, margin and a goal flag
 * from the Intent extras, then buscaDados starts LoadExtrato, which reports back through onLoaded
 * or onError. listaVenda is shared by the adapter callback, calcularTotal and salvarMeta, so edits
 * change it in place and the totals are recomputed from it. A save is sent through InserirDados
 * only when the shown total is 100, and the result code held in retorno reaches the caller in
 * onBackPressed.
 */
package elveza.com.mobrosalina.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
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

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import elveza.com.mobrosalina.Adapter.RecycleAdapterMapaConfDep;
import elveza.com.mobrosalina.Control.InserirDados;
import elveza.com.mobrosalina.Control.LoadExtrato;
import elveza.com.mobrosalina.Model.Cotacao_model;
import elveza.com.mobrosalina.Model.Produto_model;
import elveza.com.mobrosalina.R;
import elveza.com.mobrosalina.util.Mascaras;
import elveza.com.mobrosalina.util.Permissoes;

/**
 * Implements both listener interfaces so the async loader and the async inserter hand their
 * results back to this activity.
 */
public class Relatorio_mapa_config_dep extends AppCompatActivity implements LoadExtrato.Listener, InserirDados.Listener {


    RecyclerView rv_dep;
    View view;
    AlphaAnimation inAnimation;
    AlphaAnimation outAnimation;
    ArrayList<String> lines;
    /**
     * Rows from the server; each row's vlvenda holds that section's percentage share of the sale
     * value. The whole list is replaced in onLoaded.
     */
    List<Produto_model> listaVenda = new ArrayList<>();
    File myFile;
    String NomeArq;
    ConstraintLayout progressBarHolder;
    TextView textProgress, txtperctotal,txt_venda,txtmeta5;
    /**
     * Sum of every row's parsed vlvenda, reset to zero at the start of each calcularTotal run.
     */
    double percTotal = 0;
    /**
     * retorno is the code passed to setResult, set to 2 after a successful save or a child result
     * of 2; comMeta is overwritten from the "commeta" extra, which Bundle.getInt reads as 0 when
     * absent.
     */
    int retorno = 1,comMeta = 1;

    Mascaras mascaras = new Mascaras();

    Date data = new Date();
    String dt_inicial,dt_final;
    int buscaFornecedor = 0;
    RecycleAdapterMapaConfDep adapter;

    private Toolbar mToolbar;
    /**
     * Name of the private SharedPreferences file opened in onCreate and handed to Permissoes.
     */
    public static final String NOME_PREFERENCE = "INFORMACOES_LOGIN_AUTOMATICO_ELVEZA";
    SharedPreferences prefs;

    private CoordinatorLayout coordinatorLayout;

    Permissoes permissoes = new Permissoes();
    Button b_avancar;

    String vlvenda = "0";
    String vlcompra = "0";
    String ChamadaWSPML,ChamadaWSSAL, ChamadaWSNES, ChamadaWSSJC,codfilialSelecionada;
    String Fornec;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_relatorio_mapa_config_dep);
        Bundle extras = getIntent().getExtras();
        // The launching Intent must carry these extras; "commeta" is read as an int, the rest as
        // strings.
        String codfilial = extras.getString("codfilial");
        String vlvenda = extras.getString("vlvenda");
        String vlcompra = extras.getString("vlcompra");
        String margem = extras.getString("margem");
        comMeta = extras.getInt("commeta");
        // Kept in a field because buscaDados appends it to the request path.
        codfilialSelecionada = codfilial;
        prefs = getSharedPreferences(NOME_PREFERENCE, Context.MODE_PRIVATE);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle("Meta Departamento - L" + codfilial);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        progressBarHolder = (ConstraintLayout) findViewById(R.id.progressBarHolder);
        textProgress = (TextView) findViewById(R.id.textView111);
        txtperctotal = (TextView) findViewById(R.id.txtperctotal);
        txt_venda = (TextView) findViewById(R.id.txtmeta4);
        txtmeta5 = (TextView) findViewById(R.id.txtmeta5);

        permissoes.permissoes(prefs);

        // onLoaded later parses this text back into a number, so it must stay in the currency form
        // handled there.
        txt_venda.setText(vlvenda);
        txtmeta5.setText(margem);


        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        // A grid with one column, which lays the rows out as a single vertical list.
        RecyclerView.LayoutManager manager = new GridLayoutManager(Relatorio_mapa_config_dep.this, 1);
        rv_dep = (RecyclerView) findViewById(R.id.rv_meta);
        rv_dep.setLayoutManager(manager);
        rv_dep.setItemAnimator(new DefaultItemAnimator());
        rv_dep.setBackgroundColor(5);

        b_avancar = (Button) findViewById(R.id.b_avancar3);
        b_avancar.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same entry point as the toolbar's save item, so both paths go through
                        // the 100% check.
                        tratarSalvar();
                    }
                }
        );

        // The list stays empty until LoadExtrato calls onLoaded.
        buscaDados();
    }

    /**
     * Reads the total written by calcularTotal and sends the save only if it converts to exactly
     * 100; a conversion failure counts as invalid. Example: shares 40, 35 and 25 give 100.00 and
     * reach salvarMeta, while 40, 35 and 20 give 95.00 and show the message.
     */
    public void tratarSalvar() {
        int valido = 1;
        try {
            double perc = mascaras.arredondamentoStringComPontoDuasCasasDouble(txtperctotal.getText().toString());
            if(perc != 100) {
                valido = 0;
            }else {
                valido = 1;
            }

        }catch (Exception e ){
            valido = 0;
        }


        if(valido == 1) {
            salvarMeta();
            return;
        }else {
            mensagem("O percentual deve ser igual a 100% para continuar.");
        }
    }

    /**
     * The layout params are cast to CoordinatorLayout.LayoutParams, so the view found as coordmapa
     * must be a CoordinatorLayout.
     */
    public void mensagem(String str){
        Snackbar snackbar = Snackbar
                .make(findViewById(R.id.coordmapa), str, Snackbar.LENGTH_SHORT).setTextColor(Color.WHITE)
                .setActionTextColor(Color.RED).setBackgroundTint(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent)) ;
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
        // setMargins takes pixels, so the gap is 8 px on each side.
        params.setMargins(8, 8, 8, 8);
        snackbar.getView().setLayoutParams(params);
        snackbar.show();
    }

    /**
     * Fades in the progress overlay before the request starts; onLoaded and onError are the two
     * places that hide it.
     */
    public void buscaDados() {


        inAnimation = new AlphaAnimation(0f, 1f);
        inAnimation.setDuration(200);
        progressBarHolder.setAnimation(inAnimation);
        progressBarHolder.setVisibility(View.VISIBLE);
        textProgress.setText("Buscando metas e sugestões, aguarde !");

        // The request path ends with the branch code taken from the extras.
        String ChamadaWSPML  = "http://servidor-metas.example:8246/WebServico/webresources/generic/buscarMetaSecao/get/"+ codfilialSelecionada;

        // When comMeta is not 1, the date range is built from the first day of the current month
        // and the day before the creation-time date, with slashes replaced by hyphens. If that
        // conversion throws, the trace is printed and both fields stay null.
        if (comMeta == 1) {
            ChamadaWSPML  = "http://servidor-metas.example:8246/WebServico/webresources/generic/buscarMetaSecao/get/"+ codfilialSelecionada;

        } else {

            try {

                dt_inicial  =  mascaras.converterDataStringParaDateString(mascaras.retornaPrimeiroDiaMes(0)).replaceAll("/","-");
                dt_final = mascaras.converterStringData(mascaras.addDias(-1,data)).replaceAll("/","-");

            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        // Runs asynchronously with this activity as listener, so nothing after this line waits for
        // the data.
        new LoadExtrato(this).execute(ChamadaWSPML);
    }

    /**
     * Uses the application window token of the given view, so the view must already be attached to
     * a window.
     */
    public static void hideSoftKeyboard(Activity activity, View view) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(
                view.getApplicationWindowToken(), 0);
    }

    /**
     * Hides the overlay and adopts the server list. An empty list leaves the recycler with no
     * adapter, and atualizarAdapter must not run in that state.
     */
    @Override
    public void onLoaded(List<Produto_model> listaMeta) {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        listaVenda = listaMeta;
        if (listaVenda.isEmpty()) {

        } else {
            // Totals are computed before the per-row values, so the header figures appear even if
            // some rows fail to parse below.
            calcularTotal();
            for(int x = 0; x < listaVenda.size(); x++) {
                try {
                  // Turns the currency text into a number by removing the R$ prefix, the thousands
                  // dots and non-breaking spaces, and turning the decimal comma into a dot.
                  // Example: "R$ 1.234,50" becomes " 1234.50", which parseDouble trims and reads
                  // as 1234.5.
                  double txt_venda_double = Double.parseDouble(txt_venda.getText().toString().replaceAll("R\\$", "").replaceAll("\\.", "")
                            .replaceAll("\\,", ".").replaceAll("\u00a0",""));
                    // A row's value is the sale times its share over 100. Example: 1234.5 with
                    // vlvenda "20" gives 246.9. Any parse failure sets the row value to "0".
                    double perc = Double.parseDouble(listaVenda.get(x).getVlvenda() )/ 100;
                    listaVenda.get(x).setValorTotalDoItem( mascaras.arredondamentoDoubleMoedaString(txt_venda_double * perc));
                } catch (Exception e) {
                    listaVenda.get(x).setValorTotalDoItem("0");
                }
            }

            // The adapter gets the same list object as listaVenda, plus the sale text with the
            // prefix and thousands dots removed and the comma changed to a dot.
            adapter = new RecycleAdapterMapaConfDep(getApplicationContext(), listaMeta,txt_venda.getText().toString().replaceAll("R\\$", "").replaceAll("\\.", "")
                    .replaceAll("\\,", ".")
                    , (view, pos, produto_model, botao, valor_digitado) ->
            {

                // For an edited row, copies its vlvenda and margem onto every row with the same
                // secao, skipping rows whose secao is null, then refreshes the totals. The adapter
                // itself is not notified here.
                for (int x=0; x < listaVenda.size();x++) {
                    if(listaVenda.get(x).getSecao() != null) {
                        if (listaVenda.get(x).getSecao().equals(produto_model.getSecao())) {
                            listaVenda.get(x).setVlvenda(produto_model.getVlvenda());
                            listaVenda.get(x).setMargem(produto_model.getMargem());

                        }
                    }
                }
                calcularTotal();

            });
            rv_dep.setAdapter(adapter);
        }
    }

    /**
     * Pushes listaVenda to the adapter; adapter is only set after a non-empty load.
     */
    public void atualizarAdapter() {
        adapter.setfilter(listaVenda);
    }

    /**
     * Sums every parseable vlvenda into percTotal and sums the margins, skipping rows whose value
     * fails to parse.
     */
    public void calcularTotal(){
        percTotal = 0;
        double percMargem = 0;

        for (Produto_model p : listaVenda) {
            try {
                double currentValue = Double.parseDouble(p.getVlvenda() );
                percTotal += currentValue;
            } catch (Exception e) {

            }

            if (p.getMargem() != null) {
                // A margin of "0" or "" is left out of the sum but still counted in the divisor
                // below. Example: margins "10", "0" and "20" give 30 / 3 = 10.00.
                if (!p.getMargem().equals("0") & !p.getMargem().equals("")) {
                    try {
                        double currentValue = Double.parseDouble(p.getMargem());
                        percMargem += currentValue;
                    } catch (Exception e) {

                    }
                }
            }
        }

        // The divisor is the full row count; callers only reach this after a non-empty load, so it
        // is never zero here.
        txtmeta5.setText(mascaras.arredondamentoComPontoDuasCasasString(percMargem/listaVenda.size()));
        txtperctotal.setText(String.valueOf(mascaras.arredondamentoComPontoDuasCasasString(percTotal)));

    }

    /**
     * The error stays until the user dismisses it. Its action uses MyUndoListener, and the overlay
     * is hidden after the message is shown.
     */
    @Override
    public void onError() {
        Snackbar snackbar = Snackbar
                .make(findViewById(R.id.coordmapa), "Sem conexão com o servidor !", Snackbar.LENGTH_INDEFINITE).setTextColor(Color.WHITE)
                .setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
        snackbar.setAction("Tentar novamente", new MyUndoListener());
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
        params.setMargins(8, 8, 8, 8);
        snackbar.getView().setLayoutParams(params);
        snackbar.show();
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
    }




    public class MyUndoListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
        }
    }

    /**
     * Retry action for failed saves; it calls salvarMeta directly, so the 100% check is not run
     * again.
     */
    public class TentarNovamenteSalvar implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            salvarMeta();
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





    /**
     * The whole list is serialized into one JSON array string and sent as the single vararg.
     * Example: three rows become one string holding an array of three objects.
     */
    public void salvarMeta(){
        List<String> listaVendaInsert = new ArrayList<String>();
        listaVendaInsert.add(new Gson().toJson(listaVenda));

        try {
            textProgress.setText("Salvando Meta, aguarde !");

            inAnimation = new AlphaAnimation(0f, 1f);
            inAnimation.setDuration(200);
            progressBarHolder.setAnimation(inAnimation);
            progressBarHolder.setVisibility(View.VISIBLE);
            // The result arrives asynchronously in onLoadedIncluir or onErrorIncluir. The catch
            // only covers exceptions thrown while the task is being started.
            new InserirDados(this,
                    "http://servidor-metas.example:8246/WebServico/webresources/generic/MetaMes/atualizar")
                    .execute(listaVendaInsert.toArray(new String[0]));
        } catch (Exception e ){
            Snackbar snackbar = Snackbar
                    .make(findViewById(R.id.coordmapa), "Sem conexão com o servidor, tente novamente !", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE)
                    .setActionTextColor(Color.WHITE).setBackgroundTint(Color.BLACK);
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
            params.setMargins(8, 8, 8, 8);
            snackbar.getView().setLayoutParams(params);
            snackbar.show();
        }
    }





    public class ImprimirPedido implements View.OnClickListener {

        @Override
        public void onClick(View v) {

        }
    }



    /**
     * Each element is checked in turn. A status of "ok" sets retorno to 2 and closes the screen,
     * while any other status, or a null one, shows an error with a save retry. An empty list only
     * hides the overlay.
     */
    @Override
    public void onLoadedIncluir(List<Cotacao_model> listaCotacao_model) {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        for (Cotacao_model p : listaCotacao_model) {
            if (p.getSTATUS() != null) {
                if (p.getSTATUS().equals("ok")) {
                    retorno = 2;
                    onBackPressed();
                } else {
                    Snackbar snackbar = Snackbar
                            .make(findViewById(R.id.coordmapa), "Erro ao salvar metas !", Snackbar.LENGTH_INDEFINITE).setTextColor(Color.WHITE)
                            .setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
                    snackbar.setAction("Tentar novamente", new TentarNovamenteSalvar());
                    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                    params.setMargins(8, 8, 8, 8);
                    snackbar.getView().setLayoutParams(params);
                    snackbar.show();
                }
            } else {
                Snackbar snackbar = Snackbar
                        .make(findViewById(R.id.coordmapa), "Erro ao salvar metas !", Snackbar.LENGTH_INDEFINITE).setTextColor(Color.WHITE)
                        .setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
                snackbar.setAction("Tentar novamente", new TentarNovamenteSalvar());
                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                params.setMargins(8, 8, 8, 8);
                snackbar.getView().setLayoutParams(params);
                snackbar.show();
            }
        }
    }

    @Override
    public void onErrorIncluir() {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        Snackbar snackbar = Snackbar
                .make(findViewById(R.id.coordmapa), "Erro ao salvar metas !", Snackbar.LENGTH_INDEFINITE).setTextColor(Color.WHITE)
                .setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
        snackbar.setAction("Tentar novamente", new TentarNovamenteSalvar());
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
        params.setMargins(8, 8, 8, 8);
        snackbar.getView().setLayoutParams(params);
        snackbar.show();
    }


    /**
     * A child screen that returns 2 passes success up: retorno becomes 2 and this screen closes
     * too.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 2) {
            retorno = 2;
            onBackPressed();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    public class MyUndoListenerPed implements View.OnClickListener {

        @Override
        public void onClick(View v) {
        }
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_precificacao_item, menu);
        return true;
    }


    /**
     * Both handled items still fall through to the superclass, whose return value is passed back.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.salvar:
                tratarSalvar();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The result must be set before super.onBackPressed finishes the activity, or the caller would
     * not receive retorno.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("mensagem", "");
        setResult(retorno, intent);
        super.onBackPressed();
    }


}
