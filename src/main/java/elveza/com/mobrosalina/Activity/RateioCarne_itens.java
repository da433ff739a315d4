/*
 * Runs the screen for one meat apportionment (rateio), identified by the type and number passed in
 * the launching intent. It loads the rateio's items from a web service and shows only those whose
 * branch code matches the branch chosen in the spinner. It fills the quantity, cost and totals
 * fields from the first matching item. The user can post a new quantity and cost, update one
 * item's price, push the whole list's prices, copy the rateio to other branches, or fetch the last
 * stock entry, and each of these starts a background task whose result comes back through the
 * listener callbacks implemented here. These paths share the static item list, the selected
 * branch, the last item touched and the last JSON body sent, which the retry buttons resend. Each
 * request shows the progress overlay, each callback hides it, and most successful results end by
 * reloading the item list.
 */
package elveza.com.mobrosalina.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import elveza.com.mobrosalina.Adapter.RecycleAdapterRateioItens;
import elveza.com.mobrosalina.Control.AtualizarPTabela;
import elveza.com.mobrosalina.Control.AtualizarRateio;
import elveza.com.mobrosalina.Control.AtualizarRateioPTabela;
import elveza.com.mobrosalina.Control.LoadCotacaoOnline;
import elveza.com.mobrosalina.Control.LoadPesqConcorrente;
import elveza.com.mobrosalina.Control.ReplicarRateioFilial;
import elveza.com.mobrosalina.Model.Contagem_model;
import elveza.com.mobrosalina.Model.Cotacao_model;
import elveza.com.mobrosalina.Model.RecycleDataPai;
import elveza.com.mobrosalina.Model.Usuario_model;
import elveza.com.mobrosalina.R;
import elveza.com.mobrosalina.util.CustomSpinner;
import elveza.com.mobrosalina.util.Mascaras;
import elveza.com.mobrosalina.util.Permissoes;

/**
 * Implements the search listener and six task listeners. Results reach this screen only through
 * the onLoaded and onError methods below, and those methods are the only place where the progress
 * overlay is hidden again.
 */
public class RateioCarne_itens extends AppCompatActivity implements SearchView.OnQueryTextListener, LoadPesqConcorrente.Listener,
        AtualizarRateio.Listener, AtualizarRateioPTabela.Listener, LoadCotacaoOnline.Listener, AtualizarPTabela.Listener,
        ReplicarRateioFilial.Listener {
    private static final String CODPROD = "CODPROD";
    private static final String CODAUXILIAR = "CODAUXILIAR";
    private static final String DESCRICAO = "DESCRICAO";
    private static final String UNIDADE = "UNIDADE";
    private static final String PRECOCONCOR = "PRECOCONCOR";
    private Toolbar mToolbar;

    private static final String CODFILIAL = "CODFILIAL";
    private static final String numcontagem = "numContagem";
    /**
     * Name of the private preferences file that onCreate reads; it supplies the "matricula" value
     * and is the source for the user permissions built by Permissoes.
     */
    public static final String NOME_PREFERENCE = "INFORMACOES_LOGIN_AUTOMATICO_ELVEZA";
    private RecyclerView rvitens;
    /**
     * Static, so this list outlives the activity instance. Every successful load replaces it, and
     * filter, the spinner handler and the price-push dialog all read whatever list was stored
     * last.
     */
    public static List<Contagem_model> listRateio = new ArrayList<>();
    RecycleAdapterRateioItens adapterRateio;
    /**
     * ChamadaWSSAL keeps the item-list URL so the reload paths can call EnviarDados again without
     * rebuilding it. json always holds the last request body that was built, and the retry
     * listeners resend exactly that body.
     */
    String chamadaWS, ChamadaWSSAL, cod, numRateio, codfunc, codtipo, descricaopesquisa;
    TextView txtcustototal, txtvendatotal, textProgress;
    Mascaras mascaras;
    EditText txtquantidade, txtvlcusto;
    /**
     * Product of quantidade and the parsed cost. It is recomputed on every post and shown
     * formatted in txtcustototal.
     */
    double custototal = 0 ;
    /**
     * Parsed from the intent's branch string. Double.valueOf throws NumberFormatException on text
     * that is not numeric.
     */
    Double codfilial;
    Cursor cursor;
    ImageButton b_atualizar;
    Button b_replicar, b_buscaNF;
    Dialog dialogReplicar;
    CustomSpinner spinner;
    ArrayAdapter<String> dataAdapter;
    /**
     * Keeps its last value whenever the quantity field or a row's quantity is empty. It starts at
     * 1, so entering only a cost of 10 posts a total of 1 × 10 = 10.
     */
    double quantidade = 1, vendatotal = 0;
    File myFile;
    SharedPreferences prefs;
    String subtipo = "", NomeArq, json, dtAtual;
    int i=0;
    /**
     * condicao and position are copied from the last click on an item in the adapter. In
     * onLoadedConcorrente, condicao 1 starts a price update and 2 opens the detail dialog.
     */
    int condicao=1, position;
    ArrayList<String> lines;
    /**
     * Layout state of the list, captured just before a price update is sent.
     */
    Parcelable recyclerViewState;
    /**
     * Branch code chosen in the spinner (0 to 8).
     */
    int filial=0;
    Date data = new Date();
    int qtsubtipo=0;
    /**
     * Item most recently built or clicked. ExibeDialogProd reads it, so a case 2 click must store
     * it before the dialog opens.
     */
    Contagem_model rateio;
    Contagem_model concorrente = new Contagem_model();
    ConstraintLayout progressBarHolder;
    /**
     * Day-month-year pattern with dashes, used to build dtAtual in onCreate.
     */
    SimpleDateFormat formataData = new SimpleDateFormat("dd-MM-yyyy");
    Usuario_model usuarioModel;
    /**
     * Parent lists that are cleared before each full reload in onLoadedAtualizarPtabela and
     * atualizaRecycle.
     */
    List<RecycleDataPai> list_parent  = new ArrayList<>();
    List<RecycleDataPai> list_parent2  = new ArrayList<>();
    List<RecycleDataPai> list2  = new ArrayList<>();
    List<Contagem_model> listRateioFilial = new ArrayList<>();
    /**
     * Reassigned each time exibeDialogReplicar builds a dialog, so these fields always point at
     * the views of the latest replicate dialog.
     */
    ChipGroup chipGroupFilial;
    Chip chip_1, chip_2, chip_3, chip_4, chip_5, chip_6, chip_7 ,chip_8;

    /**
     * A new 200 ms fade-in is built at each request start and attached to the overlay before the
     * overlay is made visible.
     */
    AlphaAnimation inAnimation;
    AlphaAnimation outAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rateio_itens);

        rvitens = (RecyclerView) findViewById(R.id.rvitens_contagem);
        // This linear manager is replaced a few steps later by a one-column grid, which lays out
        // the same way.
        rvitens.setLayoutManager(new LinearLayoutManager(this));
        rvitens.setHasFixedSize(true);

        GridLayoutManager mGridLayoutManager;
        mGridLayoutManager = new GridLayoutManager(this, 1);
        rvitens.setLayoutManager(mGridLayoutManager);

        rvitens.setItemAnimator(new DefaultItemAnimator());
        rvitens.setBackgroundColor(5);

        mascaras = new Mascaras();

        txtquantidade = (EditText) findViewById(R.id.t_quantidade);
        txtvlcusto = (EditText) findViewById(R.id.t_custo);
        txtcustototal = (TextView) findViewById(R.id.txtcustototal);
        txtvendatotal = (TextView) findViewById(R.id.txtvendatotal);
        b_atualizar = (ImageButton) findViewById(R.id.b_atualizar);
        b_replicar = (Button) findViewById(R.id.bt_replicar);
        b_buscaNF = (Button) findViewById(R.id.bt_buscaNF);

        // The launching intent must carry extras with "numrateio", "codtipo", "descricaopesquisa"
        // and "codfilial". Without extras, getExtras returns null and this screen fails on its
        // first read.
        Bundle extras = getIntent().getExtras();
        numRateio = extras.getString("numrateio");
        codtipo = extras.getString("codtipo");
        descricaopesquisa = extras.getString("descricaopesquisa");

        cod = extras.getString("codfilial"); // Filtro de filial
        codfilial = Double.valueOf(cod.toString());

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle(descricaopesquisa);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        SharedPreferences sharedPreferences = getSharedPreferences(NOME_PREFERENCE, MODE_PRIVATE);
        // This is null when no login was saved under that key.
        codfunc = sharedPreferences.getString("matricula", null);

        spinner = (CustomSpinner) findViewById(R.id.spinner_filial2);
        // The spinner gets its adapter and its selection listener here, before the branch from the
        // intent is applied to it below. The listener only sets filial until adapterRateio exists.
        loadSpinner();

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogAtualizarPTABELA();
            }
        });

        progressBarHolder = (ConstraintLayout) findViewById(R.id.progressBarHolder);

        textProgress = (TextView) findViewById(R.id.textView111);

        Permissoes permissoes = new Permissoes();
        permissoes.permissoes(sharedPreferences);
        // usuarioModel holds the allowed branch list that visualizarFiliais later splits to decide
        // which replicate chips appear.
        usuarioModel = permissoes.retornoPermissoes();

        dtAtual =  formataData.format(data);

        // The item-list URL is built from the rateio type and number only. Branch filtering is
        // done on the device by filter, not by the server.
        ChamadaWSSAL = "http://servidor.example:8246/WebApp/webresources/generic/buscaRateioItens/get/"
                + codtipo + "/" + numRateio;
        // First load. Its result arrives in onLoadedConcorrente, which builds the adapter.
        EnviarDados(ChamadaWSSAL);

        // The branch code from the intent picks the spinner position directly, so "1" through "8"
        // select positions 1-8, the branches of the same number. Any other code leaves position 0.
        // cod was already dereferenced when codfilial was parsed, so a null cod throws there before
        // reaching this check.
        if (cod != null){

            switch (cod) {
                case "1":
                    spinner.setSelection(1);
                    break;
                case "2":
                    spinner.setSelection(2);
                    break;
                case "3":
                    spinner.setSelection(3);
                    break;
                case "4":
                    spinner.setSelection(4);
                    break;
                case "5":
                    spinner.setSelection(5);
                    break;
                case "6":
                    spinner.setSelection(6);
                    break;
                case "7":
                    spinner.setSelection(7);
                    break;
                case "8":
                    spinner.setSelection(8);
                    break;
            }
        }

        ///// ONCLICK DO TXTCUSTO /////

        txtvlcusto.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            // Same flow as atualizarCadastro, started from the keyboard action on the cost field.
            // An empty cost gives 0, which shows the warning and sends nothing. Text such as "1,5"
            // makes Double.parseDouble throw NumberFormatException, because a comma is not
            // accepted there. Example: quantity 2 and cost 12.5 give custototal 25, which is
            // posted with the current filial.
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                double custo = 0;
                String vlcusto = txtvlcusto.getText().toString();
                String quantunit = txtquantidade.getText().toString();

                if (!vlcusto.equals("")){
                    custo = Double.parseDouble(vlcusto);
                }
                if (!quantunit.equals("")){
                    quantidade = Double.parseDouble(quantunit);
                }
                if (custo != 0){
                    custototal = quantidade * custo;
                    txtcustototal.setText(mascaras.arredondamentoComPontoSemVirgulaDuasCasasString(custototal));

                    rateio = new Contagem_model();
                    rateio.setCodfilial(String.valueOf(filial));
                    rateio.setNumrateio(numRateio);
                    rateio.setCodtipo(codtipo);
                    rateio.setVLCUSTO(mascaras.arredondamentoComPontoSemVirgulaDuasCasasString(custo));
                    rateio.setQTPEDIDA(mascaras.arredondamentoComPontoSemVirgulaDuasCasasString(quantidade));
                    rateio.setVLCUSTOTOTAL(mascaras.arredondamentoComPontoSemVirgulaDuasCasasString(custototal));

                    Gson gson = new Gson();
                    json = gson.toJson(rateio);

                    chamarAsyncTask(json);
                }
                else{

                    Snackbar snackbar = Snackbar.make(findViewById(R.id.coordrateio), "É necessário informar um custo para continuar", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
                    View view = snackbar.getView();
                    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) view.getLayoutParams();
                    params.setMargins(8, 8, 8, 8);
                    view.setLayoutParams(params);

                    snackbar.show();
                }

                // Returning false leaves the action unconsumed, so the editor still runs its
                // default handling after the post is started.
                return false;

            }
        });

        b_atualizar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                atualizarCadastro();
            }
        });


        b_replicar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyboard(RateioCarne_itens.this, v);
                exibeDialogReplicar();

            }
        });

        b_buscaNF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyboard(RateioCarne_itens.this, v);

                // Built from the type and the branch selected in the spinner, not the branch
                // passed in the intent. The rows come back through onLoadedCotacao.
                String url = "http://servidor.example:8246/WebApp/webresources/generic/buscaUltEntradaRateio/get/"
                        + codtipo + "/" + filial;

                buscarUltEntrada(url);
            }
        });

    } // close oncreate


    /**
     * Reads the quantity and cost fields, computes the total and posts one Contagem_model for the
     * selected branch, with cost, quantity and total run through Mascaras. The body is kept in
     * json, so TentarNovamenteAtualizar resends the same values. The result arrives in
     * onLoadedAtualizar or onErrorAtualizar. A zero or empty cost posts nothing and shows a
     * Snackbar instead.
     */
    public void atualizarCadastro() {

        double custo = 0;
        String vlcusto = txtvlcusto.getText().toString();
        String quantunit = txtquantidade.getText().toString();

        if (!vlcusto.equals("")){
            custo = Double.parseDouble(vlcusto);
        }
        if (!quantunit.equals("")){
            quantidade = Double.parseDouble(quantunit);
        }
        // A typed cost of 0 is treated the same as an empty field.
        if (custo != 0){
            custototal = quantidade * custo;
            txtcustototal.setText(mascaras.arredondamentoComPontoSemVirgulaDuasCasasString(custototal));

            rateio = new Contagem_model();
            rateio.setCodfilial(String.valueOf(filial));
            rateio.setNumrateio(numRateio);
            rateio.setCodtipo(codtipo);
            rateio.setVLCUSTO(mascaras.arredondamentoComPontoSemVirgulaDuasCasasString(custo));
            rateio.setQTPEDIDA(mascaras.arredondamentoComPontoSemVirgulaDuasCasasString(quantidade));
            rateio.setVLCUSTOTOTAL(mascaras.arredondamentoComPontoSemVirgulaDuasCasasString(custototal));

            Gson gson = new Gson();
            json = gson.toJson(rateio);

            chamarAsyncTask(json);

        }
        else{

            Snackbar snackbar = Snackbar.make(findViewById(R.id.coordrateio), "É necessário informar um custo para continuar", Snackbar.LENGTH_LONG);
            View view = snackbar.getView();
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) view.getLayoutParams();
            params.setMargins(8, 8, 8, 8);
            view.setLayoutParams(params);

            snackbar.show();
        }



    }

    /**
     * Requires dialogReplicar to exist, so the first call must come from the dialog built by
     * exibeDialogReplicar; the retry listener relies on the same dialog.
     */
    private void replicarRateio(String json) {
        try {

            // hide keeps the dialog and its checked chips, so the failure callbacks can show it
            // again without rebuilding it.
            dialogReplicar.hide();

            textProgress.setText("Replicando no servidor, aguarde !");
            inAnimation = new AlphaAnimation(0f, 1f);
            inAnimation.setDuration(200);
            progressBarHolder.setAnimation(inAnimation);
            progressBarHolder.setVisibility(View.VISIBLE);


            new ReplicarRateioFilial(RateioCarne_itens.this).execute(json);
        } catch (Exception e) {

            dialogReplicar.show();

            Snackbar snackbar = Snackbar.make(findViewById(R.id.coordrateio), "Sem conexão com o servidor, tente novamente !", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
            View view = snackbar.getView();
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) view.getLayoutParams();
            params.setMargins(8, 8, 8, 8);
            view.setLayoutParams(params);

            snackbar.show();
        }
    }

    /**
     * Posts a single item's price change. Unlike the other senders it does not show the progress
     * overlay. The result arrives in onLoadedAtualizarPtabela or onErrorAtualizarPtabela.
     */
    private void atualizarPTabela(String json) {
        try {
            new AtualizarRateioPTabela(RateioCarne_itens.this).execute(json);
        } catch (Exception e) {

            Snackbar snackbar = Snackbar.make(findViewById(R.id.coordrateio), "Sem conexão com o servidor, tente novamente !", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
            View view = snackbar.getView();
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) view.getLayoutParams();
            params.setMargins(8, 8, 8, 8);
            view.setLayoutParams(params);

            snackbar.show();
        }
    }

    /**
     * Posts the full item list built by DialogAtualizarPTABELA. The result arrives in
     * onLoadedAtualizarPtabelaFinal or onErrorAtualizarPtabelaFinal.
     */
    private void atualizarPTabelaFinal(String json) {
        try {
            new AtualizarPTabela(RateioCarne_itens.this).execute(json);
        } catch (Exception e) {

            Snackbar snackbar = Snackbar.make(findViewById(R.id.coordrateio), "Sem conexão com o servidor, tente novamente !", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
            View view = snackbar.getView();
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) view.getLayoutParams();
            params.setMargins(8, 8, 8, 8);
            view.setLayoutParams(params);

            snackbar.show();
        }
    }

    /**
     * Confirmation opened by the floating button. Only "Sim" sends anything.
     */
    public void DialogAtualizarPTABELA() {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("Selecione uma opção");
        alertDialog.setMessage("Deseja atualizar o PTABELA na PCEMBALAGEM?");
        alertDialog.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Gson gson = new Gson();
                // Serializes the whole stored list, every branch and not only the filtered view.
                // Keeping it in json lets the retry in onErrorAtualizarPtabelaFinal resend the
                // same list.
                json = gson.toJson(listRateio);
                atualizarPTabelaFinal(json);

                dialog.dismiss();
            }
        });
        alertDialog.setNegativeButton("Não", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();

            }
        });
        alertDialog.create().show();

    }

    /**
     * Shows the overlay, then starts the cost update with the given body. Cost edits, the
     * last-entry rows and the retry button all send through this method.
     */
    private void chamarAsyncTask(String json) {
        try {

            textProgress.setText("Atualizando no servidor, aguarde !");
            inAnimation = new AlphaAnimation(0f, 1f);
            inAnimation.setDuration(200);
            progressBarHolder.setAnimation(inAnimation);
            progressBarHolder.setVisibility(View.VISIBLE);

            new AtualizarRateio(RateioCarne_itens.this).execute(json);
        } catch (Exception e) {

            Snackbar snackbar = Snackbar.make(findViewById(R.id.coordrateio), "Sem conexão com o servidor, tente novamente !", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
            View view = snackbar.getView();
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) view.getLayoutParams();
            params.setMargins(8, 8, 8, 8);
            view.setLayoutParams(params);

            snackbar.show();
        }
    }

    @Override
    public void onLoadedAtualizar(List<Contagem_model> listRateio) {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);

        // Writes the static list through this; the static access in atualizaRecycle reads and
        // clears the same list.
        this.listRateio = listRateio;

        List<Contagem_model> list = filter(listRateio , String.valueOf(filial));

        if(list != null && !list.isEmpty()){

            if(list.get(0).getQTPEDIDA() != null) {
                txtquantidade.setText(list.get(0).getQTPEDIDA());
            }

            if(list.get(0).getVLCUSTO() != null) {
                txtvlcusto.setText(list.get(0).getVLCUSTO());
                txtcustototal.setText(list.get(0).getVLCUSTOTOTAL());
            }

            if(list.get(0).getVendatotal() != null){
                txtvendatotal.setText(list.get(0).getVendatotal());
            }

            EnviarDados(ChamadaWSSAL);

        }else{

            Snackbar snackbar = Snackbar.make(findViewById(R.id.coordrateio), "Erro ao atualizar!", Snackbar.LENGTH_INDEFINITE).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
            View view = snackbar.getView();
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) view.getLayoutParams();
            params.setMargins(8, 8, 8, 8);
            view.setLayoutParams(params);

            snackbar.setAction("Tentar novamente", new TentarNovamenteAtualizar());

            snackbar.show();
        }
    }

    @Override
    public void onErrorAtualizar() {

        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);

        Snackbar snackbar = Snackbar.make(findViewById(R.id.coordrateio), "Sem conexão com o servidor!", Snackbar.LENGTH_INDEFINITE).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
        View view = snackbar.getView();
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) view.getLayoutParams();
        params.setMargins(8, 8, 8, 8);
        view.setLayoutParams(params);

        snackbar.setAction("Tentar novamente", new TentarNovamenteAtualizar());

        snackbar.show();

    }


    ///////////////////// ONLOADED DE ATUALIZAR, QUE CARREGA NOVAMENTE O WS     /////////////////////
    @Override
    public void onLoadedAtualizarPtabela(List<Contagem_model> listRateio) {


        if (listRateio.get(0).getCodfilial() != null) {

////////////////////////////// TROCA O ITEM ATUALIZADO NA LISTA E NO ADAPTER /////////////////////

            for (int i = 0; i < this.listRateio.size(); i++) {

                if (listRateio.get(0).getCodfilial().equals(this.listRateio.get(i).getCodfilial())){
                    if (listRateio.get(0).getCodtipo().equals(this.listRateio.get(i).getCodtipo())){
                        if (listRateio.get(0).getCodAuxiliar().equals(this.listRateio.get(i).getCodAuxiliar())){
                            this.listRateio.remove(i);
                            this.listRateio.add(i, listRateio.get(0));
                            if (TextUtils.isEmpty(String.valueOf(filial))) {
                                adapterRateio.resetList(this.listRateio);
                            } else {
                                List<Contagem_model> list = filter(this.listRateio, String.valueOf(filial));
                                adapterRateio.setfilter(list);
                            }
                            break;
                        }
                    }
                }
            }
///////////////////////////////////////////////////////////////////////////////////////////////////

            list2.clear();
            list_parent.clear();
            list_parent2.clear();

            // The returned item becomes the current one, so a later detail dialog shows the
            // server's values.
            rateio = listRateio.get(0);


            adapterRateio.notifyDataSetChanged();

            ChamadaWSSAL = "http://servidor.example:8246/WebApp/webresources/generic/buscaRateioItens/get/"
                    + codtipo + "/" + numRateio;
            EnviarDados(ChamadaWSSAL);

        }

    }

    @Override
    public void onErrorAtualizarPtabela() {

        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);

        Snackbar snackbar = Snackbar.make(findViewById(R.id.coordrateio), "Sem conexão com o servidor!", Snackbar.LENGTH_INDEFINITE).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
        View view = snackbar.getView();
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) view.getLayoutParams();
        params.setMargins(8, 8, 8, 8);
        view.setLayoutParams(params);

        snackbar.setAction("Tentar novamente", v -> atualizarPTabela(json));

        snackbar.show();

    }

    /**
     * Same failure display as onErrorAtualizar, with a different message and the same resend of
     * json through chamarAsyncTask.
     */
    public void error(){

        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);

        Snackbar snackbar = Snackbar.make(findViewById(R.id.coordrateio), "Erro ao atualizar !", Snackbar.LENGTH_INDEFINITE).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
        View view = snackbar.getView();
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) view.getLayoutParams();
        params.setMargins(8, 8, 8, 8);
        view.setLayoutParams(params);

        snackbar.setAction("Tentar novamente", new TentarNovamenteAtualizar());

        snackbar.show();
    }

    @Override
    public void onLoadedAtualizarPtabelaFinal(List<Contagem_model> listRateio) {

        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);

        Snackbar snackbar = Snackbar.make(findViewById(R.id.coordrateio), "PTABELA atualizado, valide a alteração na rotina 2017!", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
        View view = snackbar.getView();
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) view.getLayoutParams();
        params.setMargins(8, 8, 8, 8);
        view.setLayoutParams(params);
        snackbar.setAction("Ok", null);

        snackbar.show();

    }

    @Override
    public void onErrorAtualizarPtabelaFinal() {

        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);

        Snackbar snackbar = Snackbar.make(findViewById(R.id.coordrateio), "Sem conexão com o servidor!", Snackbar.LENGTH_INDEFINITE).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
        View view = snackbar.getView();
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) view.getLayoutParams();
        params.setMargins(8, 8, 8, 8);
        view.setLayoutParams(params);

        snackbar.setAction("Tentar novamente", v -> atualizarPTabelaFinal(json));

        snackbar.show();

        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);



    }

    @Override
    public void onLoadedReplicarRateio(List<Contagem_model> replicar) {

        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);

        if (replicar.get(0).getSTATUS().equals("ok")){

            dialogReplicar.dismiss();

            Snackbar snackbar = Snackbar.make(findViewById(R.id.coordrateio), "Replicação realizada com sucesso!", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
            View view = snackbar.getView();
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) view.getLayoutParams();
            params.setMargins(8, 8, 8, 8);
            view.setLayoutParams(params);
            snackbar.setAction("Ok", null);
            snackbar.show();

            ChamadaWSSAL = "http://servidor.example:8246/WebApp/webresources/generic/buscaRateioItens/get/"
                    + codtipo + "/" + numRateio;
            EnviarDados(ChamadaWSSAL);

        }else{

            dialogReplicar.show();

            Snackbar snackbar = Snackbar.make(findViewById(R.id.coordrateio), "Erro ao replicar.", Snackbar.LENGTH_INDEFINITE).setTextColor(Color.WHITE).setActionTextColor(Color.BLACK).setBackgroundTint(Color.RED);
            View view = snackbar.getView();
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) view.getLayoutParams();
            params.setMargins(8, 8, 8, 8);
            view.setLayoutParams(params);
            snackbar.setAction("Tentar novamente", new TentarNovamenteReplicar());

            snackbar.show();

            progressBarHolder.setAnimation(outAnimation);
            progressBarHolder.setVisibility(View.GONE);

        }

    }

    @Override
    public void onErrorReplicarRateio() {

        dialogReplicar.show();

        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);

        Snackbar snackbar = Snackbar.make(findViewById(R.id.coordrateio), "Sem conexão com o servidor!", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
        View view = snackbar.getView();
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) view.getLayoutParams();
        params.setMargins(8, 8, 8, 8);
        view.setLayoutParams(params);

        snackbar.show();

    }


    /**
     * Fills the spinner with a placeholder at position 0 and eight branch entries, so each
     * position equals the branch code it selects. Changing the selection filters the list and
     * refreshes the fields.
     */
    public void loadSpinner(){

        ArrayList<String> categories = new ArrayList<>(Arrays.asList("Selecione a filial", "Filial 1 - Interlargos", "Filial 2 - Vila Sinhá", "Filial 3 - Morumbi", "Filial 4 - Ilhabela", "Filial 5 - Cruzeiro",
                "Filial 6 - Bosque", "Filial 7 - Lorena", "Filial 8 - Pinda"));

        // Creating adapter for spinner
        dataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, categories);

        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(androidx.appcompat.R.layout.support_simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        spinner.setAdapter(dataAdapter);

        // Marks the spinner as selected while its dropdown is open and clears that state when it
        // closes.
        spinner.setSpinnerEventsListener( new CustomSpinner.OnSpinnerEventsListener(){

            @Override
            public void onSpinnerOpened() {
                spinner.setSelected(true);
            }
            @Override
            public void onSpinnerClosed() {
                spinner.setSelected(false);
            }
        });

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {

                // Position n gives branch n, matching the labels in loadSpinner. Position 0 sets
                // filial to 0, and no item carries branch "0", so the list filters to empty.
                if(pos == 0)
                    filial = 0;

                if(pos == 1)
                    filial = 1;
                else if(pos == 2)
                    filial = 2;
                else if(pos == 3)
                    filial= 3;
                else if(pos == 4)
                    filial= 4;
                else if(pos == 5)
                    filial= 5;
                else if(pos == 6)
                    filial= 6;
                else if(pos == 7)
                    filial= 7;
                else if(pos == 8)
                    filial= 8;

                // adapterRateio is null until the first load arrives, so a selection made before
                // then only records filial.
                if (adapterRateio != null) {

                    txtquantidade.isFocusable();

                    List<Contagem_model> list = filter(listRateio , String.valueOf(filial));
                    adapterRateio.setfilter(list);

                    if(list.size()>0) {

                        // Unlike the load callbacks, this handler clears quantity, cost and total
                        // when the branch's first item has no value, so values from the previous
                        // branch do not stay on screen. With no item for the branch, the fields
                        // keep their old text.
                        if(list.get(0).getQTPEDIDA() != null) {
                            txtquantidade.setText(list.get(0).getQTPEDIDA());
                        }else{
                            txtquantidade.setText("");
                        }

                        if(list.get(0).getVLCUSTO() != null) {
                            txtvlcusto.setText(list.get(0).getVLCUSTO());
                            txtcustototal.setText(list.get(0).getVLCUSTOTOTAL());
                        }else{
                            txtvlcusto.setText("");
                            txtcustototal.setText("");
                        }

                        if(list.get(0).getVendatotal() != null){
                            txtvendatotal.setText(list.get(0).getVendatotal());
                        }


                    }


                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                // The toast text is shown as written.
                Toast.makeText(getApplicationContext(), "Nothing selected", Toast.LENGTH_SHORT).show();
            }
        });

    }


    /**
     * Shows the overlay and starts the last-entry lookup for the given URL. The rows arrive in
     * onLoadedCotacao and failures in onError.
     */
    public void buscarUltEntrada(String url){

        try {

            textProgress.setText("Buscando Última entrada, aguarde !");
            inAnimation = new AlphaAnimation(0f, 1f);
            inAnimation.setDuration(200);
            progressBarHolder.setAnimation(inAnimation);
            progressBarHolder.setVisibility(View.VISIBLE);

            new LoadCotacaoOnline(RateioCarne_itens.this).execute(url);

        } catch (Exception e) {

            Snackbar snackbar = Snackbar.make(findViewById(R.id.coordrateio), "Sem conexão com o servidor, tente novamente !", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
            View view = snackbar.getView();
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) view.getLayoutParams();
            params.setMargins(8, 8, 8, 8);
            view.setLayoutParams(params);

            snackbar.show();
        }
    }


    /**
     * Shows the overlay and starts the item-list load for the given URL. Every reload in this
     * screen goes through this method, and its result arrives in onLoadedConcorrente.
     */
    public void EnviarDados(String url) {
        try {

            textProgress.setText("Buscando produtos, aguarde !");
            inAnimation = new AlphaAnimation(0f, 1f);
            inAnimation.setDuration(200);
            progressBarHolder.setAnimation(inAnimation);
            progressBarHolder.setVisibility(View.VISIBLE);

            new LoadPesqConcorrente(RateioCarne_itens.this).execute(url);

        } catch (Exception e) {

            Snackbar snackbar = Snackbar.make(findViewById(R.id.coordrateio), "Sem conexão com o servidor, tente novamente !", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
            View view = snackbar.getView();
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) view.getLayoutParams();
            params.setMargins(8, 8, 8, 8);
            view.setLayoutParams(params);

            snackbar.show();
        }
    }


    @Override
    public void onLoadedConcorrente(final List<Contagem_model> listRateio) {

        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        this.listRateio = listRateio;
        listRateioFilial.clear();

        // The adapter reports which item was clicked and an action code. Case 1 posts that item's
        // future price, pfuturo, for the selected branch. Case 2 opens the read-only detail
        // dialog. Any other code only stores the click state.
        adapterRateio = new RecycleAdapterRateioItens(this, listRateio, (view, position, condicao, rateio, pfuturo) -> {

            this.rateio = rateio;
            this.condicao = condicao;
            this.position = position;

            switch (condicao) {
                case 1: {

                    recyclerViewState = rvitens.getLayoutManager().onSaveInstanceState();

                    Gson gson = new Gson();
                    // The branch, rateio number and type are written into the clicked item itself
                    // before serialization, so the adapter's own object is changed too.
                    rateio.setCodfilial(String.valueOf(filial));
                    rateio.setNumrateio(numRateio);
                    rateio.setCodtipo(codtipo);
                    rateio.setPfuturo(pfuturo);
                    json = gson.toJson(rateio);
                    atualizarPTabela(json);

                }
                break;

                case 2: {
                    ExibeDialogProd();
                }
                break;
            }


        });


        rvitens.setAdapter(adapterRateio);


        // cod comes from the intent, so this test and the filter below use the branch code even
        // when the spinner shows another one. If the filter finds nothing, the adapter keeps the
        // full list it was built with.
        if (TextUtils.isEmpty(cod)) {
            adapterRateio.resetList(this.listRateio);

        } else {

            List<Contagem_model> list = filter(this.listRateio, String.valueOf(filial));

            if(list.size()>0) {
                adapterRateio.setfilter(list);

                if(list.get(0).getQTPEDIDA() != null) {
                    txtquantidade.setText(list.get(0).getQTPEDIDA());
                }

                if(list.get(0).getVLCUSTO() != null) {
                    txtvlcusto .setText(list.get(0).getVLCUSTO());
                    txtcustototal.setText(list.get(0).getVLCUSTOTOTAL());
                }

                if(list.get(0).getVendatotal() != null){
                    txtvendatotal.setText(list.get(0).getVendatotal());
                }

            }

        }

    }

    /**
     * Shows the fields of the current rateio in a dialog; nothing in it is editable or sent. Money
     * fields are prefixed with "R$ ". The future price is empty when it is null, and any "null"
     * text inside it is removed. Both buttons only close the dialog.
     */
    private void ExibeDialogProd(){

        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_rateio_item);
        dialog.setTitle("Incluir produto:");

        dialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        ImageButton b_fechar = (ImageButton) dialog.findViewById(R.id.b_fechar);
        Button b_salvar = (Button) dialog.findViewById(R.id.b_salvar);

        TextView txtdescricao = (TextView) dialog.findViewById(R.id.txtdescricao);
        TextView txtperc = (TextView) dialog.findViewById(R.id.txtperc);
        TextView txtpeso = (TextView) dialog.findViewById(R.id.txtpeso);
        TextView txtcustounit = (TextView) dialog.findViewById(R.id.txtcustounit);
        TextView txticmsent = (TextView) dialog.findViewById(R.id.txticmsent);
        TextView txtcustototal = (TextView) dialog.findViewById(R.id.txtcustototal);
        TextView txtcmv = (TextView) dialog.findViewById(R.id.txtcmv);
        TextView txtprecovenda = (TextView) dialog.findViewById(R.id.txtprecovenda);
        TextView txtprecofuturo = (TextView) dialog.findViewById(R.id.txtprecofuturo);
        TextView txticmssaida = (TextView) dialog.findViewById(R.id.txticmssaida);
        TextView txtvendatotal = (TextView) dialog.findViewById(R.id.txtvendatotal);
        TextView txtpartvenda = (TextView) dialog.findViewById(R.id.txtpartvenda);
        TextView txtlucro = (TextView) dialog.findViewById(R.id.txtlucro);
        TextView txtmargem = (TextView) dialog.findViewById(R.id.txtmargem);


        String pfuturo = "";

        if(rateio.getPfuturo() != null){
            pfuturo = rateio.getPfuturo();
        }

        txtdescricao.setText(rateio.getDescricao());
        txtperc.setText(rateio.getPerc());
        txtpeso.setText(rateio.getQuantunit());
        txtcustounit.setText("R$ " + rateio.getCustounit());
        txticmsent.setText(rateio.getIcmsent());
        txtcustototal.setText("R$ " + rateio.getCustotunit());
        txtcmv.setText("R$ " + rateio.getCmv());
        txtprecovenda.setText("R$ " + rateio.getPRECO());
        txtprecofuturo.setText("R$ " + pfuturo.replaceAll("null", ""));
        txticmssaida.setText(rateio.getIcmssaida());
        txtvendatotal.setText("R$ " + rateio.getVltotal());
        txtpartvenda.setText(rateio.getPartvenda());
        txtlucro.setText("R$ " + rateio.getLucro());
        txtmargem.setText(rateio.getMargem());



        b_salvar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });

        b_fechar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dialog.dismiss();

            }
        });

        dialog.show();
    }


    /**
     * Builds a new replicate dialog on each call and rebinds the chip fields to it, so
     * filialSelecionadaReplicar reads this dialog's chips.
     */
    private void exibeDialogReplicar() {

        dialogReplicar = new Dialog(this);
        dialogReplicar.setContentView(R.layout.dialog_rateio_replicar);
        dialogReplicar.setTitle("Replicar entre filiais:");

        dialogReplicar.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);


        chipGroupFilial = (ChipGroup) dialogReplicar.findViewById(R.id.chipGroup);
        chip_1 = (Chip)  dialogReplicar.findViewById(R.id.escolha1);
        chip_2 = (Chip)  dialogReplicar.findViewById(R.id.escolha2);
        chip_3 = (Chip)  dialogReplicar.findViewById(R.id.escolha3);
        chip_4 = (Chip)  dialogReplicar.findViewById(R.id.escolha4);
        chip_5 = (Chip)  dialogReplicar.findViewById(R.id.escolha5);
        chip_6 = (Chip)  dialogReplicar.findViewById(R.id.escolha6);
        chip_7 = (Chip)  dialogReplicar.findViewById(R.id.escolha7);
        chip_8 = (Chip)  dialogReplicar.findViewById(R.id.escolha8);



        ImageButton b_fechar = (ImageButton) dialogReplicar.findViewById(R.id.b_fechar2);
        Button b_avancar = (Button) dialogReplicar.findViewById(R.id.b_avancar);

        // Must run after the chips are bound above, because it changes their visibility.
        visualizarFiliais();


        b_avancar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The body carries the source branch from the spinner and the target list, for
                // example "0,2,4", along with the rateio number and type.
                rateio = new Contagem_model();
                rateio.setCodfilial(String.valueOf(filial));
                rateio.setCodFiliais(filialSelecionadaReplicar());
                rateio.setNumrateio(numRateio);
                rateio.setCodtipo(codtipo);

                Gson gson = new Gson();
                json = gson.toJson(rateio);

                replicarRateio(json);


            }
        });


        b_fechar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dialogReplicar.dismiss();

            }
        });

        dialogReplicar.show();

    }

    /**
     * Shows one chip for each branch code the user may use, then hides the chip of the current
     * branch. For example, a CODFILIAIS value of "1; 3;5" loses its spaces, splits on the literal
     * semicolon into "1", "3" and "5", and shows chips 1, 3 and 5. Chips whose codes are absent
     * keep the visibility set by the layout. A null CODFILIAIS would throw here.
     */
    public void visualizarFiliais(){


        String[] f = usuarioModel.getCODFILIAIS().replaceAll(" ", "").split(Pattern.quote(";"));

        // Each chip is shown only when its number appears in the allowed list, matching values "1"
        // to "8", the branch code each chip sends.
        for(String filial:f) {

            if (filial.equals("1")) {
                chip_1.setVisibility(View.VISIBLE);
                chip_1.setText(" 1");
            }

            if (filial.equals("2")) {
                chip_2.setVisibility(View.VISIBLE);
                chip_2.setText(" 2");
            }

            if (filial.equals("3")) {
                chip_3.setVisibility(View.VISIBLE);
                chip_3.setText(" 3");
            }

            if (filial.equals("4")) {
                chip_4.setVisibility(View.VISIBLE);
                chip_4.setText(" 4");
            }

            if (filial.equals("5")) {
                chip_5.setVisibility(View.VISIBLE);
                chip_5.setText(" 5");
            }

            if (filial.equals("6")) {
                chip_6.setVisibility(View.VISIBLE);
                chip_6.setText(" 6");
            }

            if (filial.equals("7")) {
                chip_7.setVisibility(View.VISIBLE);
                chip_7.setText(" 7");
            }

            if (filial.equals("8")) {
                chip_8.setVisibility(View.VISIBLE);
                chip_8.setText(" 8");
            }

        }


        // Hides the chip for the branch currently on screen, so a rateio is not replicated onto
        // itself. This is the same mapping used by filialSelecionadaReplicar.
        switch (filial){

            case 1:
                chip_1.setVisibility(View.GONE);
            break;

            case 2:
                chip_2.setVisibility(View.GONE);
            break;

            case 3:
                chip_3.setVisibility(View.GONE);
            break;

            case 4:
                chip_4.setVisibility(View.GONE);
            break;

            case 5:
                chip_5.setVisibility(View.GONE);
            break;

            case 6:
                chip_6.setVisibility(View.GONE);
            break;

            case 7:
                chip_7.setVisibility(View.GONE);
            break;

            case 8:
                chip_8.setVisibility(View.GONE);
            break;

            default: break;
        }

    }

    /**
     * Reads the chips of the dialog most recently built by exibeDialogReplicar.
     */
    public String filialSelecionadaReplicar(){

        // The list always starts with "0", and each checked chip appends ",<code>". Example: chips
        // 1 and 5 checked give "0,1,5". With nothing checked the result is "0".
        String codfiliais = "0";

        // A checked chip counts even when visualizarFiliais has hidden it.
        if (chip_1.isChecked()){
            codfiliais+=",1";
        }

        if (chip_2.isChecked()){
            codfiliais+=",2";
        }

        if (chip_3.isChecked()){
            codfiliais+=",3";
        }

        if (chip_4.isChecked()){
            codfiliais+=",4";
        }

        if (chip_5.isChecked()){
            codfiliais+=",5";
        }

        if (chip_6.isChecked()){
            codfiliais+=",6";
        }

        if (chip_7.isChecked()){
            codfiliais+=",7";
        }

        if (chip_8.isChecked()){
            codfiliais+=",8";
        }

        return codfiliais;

    }

    /**
     * Turns each returned row into one cost update for that row's own branch. Each row starts its
     * own request, so several updates can run at once, each reloading the list when it completes.
     * A row whose quantity is empty reuses the previous quantidade. A row with an empty cost shows
     * the warning and is skipped. After the loop json holds only the last row's body. Each row's
     * cost and quantity must be non-null, or equals throws.
     */
    @Override
    public void onLoadedCotacao(List<Cotacao_model> cotacaoModels) {

        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);


        if (cotacaoModels.isEmpty()){

            Snackbar snackbar = Snackbar.make(findViewById(R.id.coordrateio), "Sem dados para exibir.", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
            View view = snackbar.getView();
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) view.getLayoutParams();
            params.setMargins(8, 8, 8, 8);
            view.setLayoutParams(params);

            snackbar.show();

        }else{

            for (Cotacao_model c : cotacaoModels){


                double custo = 0;
                String vlcusto = c.getVLCUSTO();
                String quantunit = c.getQuantunit();

                if (!vlcusto.equals("")){
                    custo = Double.parseDouble(vlcusto);
                }
                if (!quantunit.equals("")){
                    quantidade = Double.parseDouble(quantunit);
                }
                if (custo != 0){
                    // Example: a row with quantity 3 and cost 8 gives custototal 24, which is
                    // shown in the total field and posted for that row's branch.
                    custototal = quantidade * custo;
                    txtcustototal.setText(mascaras.arredondamentoComPontoSemVirgulaDuasCasasString(custototal));

                    rateio = new Contagem_model();
                    rateio.setCodfilial(c.getCodfilial());
                    rateio.setNumrateio(numRateio);
                    rateio.setCodtipo(codtipo);
                    rateio.setVLCUSTO(mascaras.arredondamentoComPontoSemVirgulaDuasCasasString(custo));
                    rateio.setQTPEDIDA(mascaras.arredondamentoComPontoSemVirgulaDuasCasasString(quantidade));
                    rateio.setVLCUSTOTOTAL(mascaras.arredondamentoComPontoSemVirgulaDuasCasasString(custototal));

                    Gson gson = new Gson();
                    json = gson.toJson(rateio);

                    chamarAsyncTask(json);
                }
                else{

                    Snackbar snackbar = Snackbar.make(findViewById(R.id.coordrateio), "É necessário informar um custo para continuar", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
                    View view = snackbar.getView();
                    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) view.getLayoutParams();
                    params.setMargins(8, 8, 8, 8);
                    view.setLayoutParams(params);

                    snackbar.show();
                }

            }
        }




    }

    @Override
    public void onError() {

        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);

        Snackbar snackbar = Snackbar.make(findViewById(R.id.coordrateio), "Sem conexão com o servidor !", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
        View view = snackbar.getView();
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) view.getLayoutParams();
        params.setMargins(8, 8, 8, 8);
        view.setLayoutParams(params);

        snackbar.show();

    }


    /**
     * Clears the cached lists and reloads.
     */
    public void atualizaRecycle() {

        list_parent.clear();
        list_parent2.clear();
        RateioCarne_itens.listRateio.clear();

        ChamadaWSSAL = "http://servidor.example:8246/WebApp/webresources/generic/buscaRateioItens/get/"
                + codtipo + "/" + numRateio;

        EnviarDados(ChamadaWSSAL);
    }

    /**
     * Adds the menu that holds the finish action handled below.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_rateio_itens, menu);
        return true;
    }

    /**
     * The finish action passes the intent's branch code cod, not the spinner's branch, and waits
     * for result code 1 under request code 1.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
        } else if (id == R.id.ac_finalizar) {

            Intent it = new Intent(this,RateioCarne_finalizar.class);
            Bundle localbundle = new Bundle();

            localbundle.putString("numrateio", numRateio);
            localbundle.putString("codtipo", codtipo);
            localbundle.putString("descricao", descricaopesquisa);
            localbundle.putString("codfilial", cod);

            it.putExtras(localbundle);
            startActivityForResult(it, 1);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if(requestCode == 1 && resultCode == 1){
            Snackbar snackbar = Snackbar.make(findViewById(R.id.coordrateio), "PTABELA atualizado, valide na rotina 2017.", Snackbar.LENGTH_INDEFINITE).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
            View view = snackbar.getView();
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) view.getLayoutParams();
            params.setMargins(8, 8, 8, 8);
            view.setLayoutParams(params);

            snackbar.setAction("Ok", new ok());

            snackbar.show();
            EnviarDados(ChamadaWSSAL);
            data.getExtras().getString("mensagem");

        }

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

        if (TextUtils.isEmpty(newText)) {

            adapterRateio.resetList(listRateio);

        } else {

            List<Contagem_model> list = filter(listRateio, newText);
            adapterRateio.setfilter(list);

        }
        return false;
    }

    /**
     * Keeps, in their original order, the models whose branch code equals the upper-cased query.
     * The model's own code is not upper-cased, and a model with a null code makes equals throw.
     * Example: the query "3" keeps items with code "3", while "03" and " 3" keep none.
     */
    private List<Contagem_model> filter(List<Contagem_model> models, String query) {
        query = query.toUpperCase();

        final List<Contagem_model> filteredModelList = new ArrayList<>();

        for (Contagem_model model : models) {
            final String text = model.getCodfilial();
            if (text.equals(query)) {
                filteredModelList.add(model);
            }
        }
        return filteredModelList;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {


        return true;
    }


    /**
     * Clicking a Snackbar action dismisses the bar, so this empty listener is enough to show an
     * "Ok" button that closes it.
     */
    public class ok implements View.OnClickListener {

        @Override
        public void onClick(View v) {

        }
    }

    /**
     * Closes the soft keyboard for the window the given view is attached to; flag 0 applies no
     * extra conditions.
     */
    public static void hideSoftKeyboard(Activity activity, View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
    }

    /**
     * Resends whatever json holds at click time. That is normally the cost body, but it can be
     * another body if a different request has rebuilt json since.
     */
    public class TentarNovamenteAtualizar implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            chamarAsyncTask(json);
        }
    }

    /**
     * Relies on dialogReplicar still existing, because replicarRateio hides it and shows it again
     * on failure.
     */
    public class TentarNovamenteReplicar implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            replicarRateio(json);
        }
    }
}
