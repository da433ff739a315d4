/*
 * Loads a list of types from the web service when opened and shows them in a one-column
 * RecyclerView, each starting unselected. The advance button reads the selection from the adapter
 * and, unless it is exactly "0", requests creation of a new record for those codes. A non-empty
 * reply closes the screen with result code 1, while leaving by back or Up without a successful
 * creation returns result code 3. The two background tasks report through the listener callbacks
 * implemented here, which hide the progress overlay and show errors as snackbars.
 */
package elveza.com.mobrosalina.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import java.util.List;

import elveza.com.mobrosalina.Adapter.RecycleAdapterRateioTipoNovo;
import elveza.com.mobrosalina.Control.LoadCotacaoOnline_nova;
import elveza.com.mobrosalina.Control.LoadPesqConcorrente;
import elveza.com.mobrosalina.Model.Contagem_model;
import elveza.com.mobrosalina.Model.Cotacao_model;
import elveza.com.mobrosalina.Model.Usuario_model;
import elveza.com.mobrosalina.R;
import elveza.com.mobrosalina.util.Permissoes;

public class RateioCarne_novo extends AppCompatActivity implements LoadPesqConcorrente.Listener,
        LoadCotacaoOnline_nova.Listener{

    ConstraintLayout progressBarHolder;
    ConstraintLayout layout_local;
    Button b_avancar;

    String numinvent;
    /**
     * Last service URL used; InserirRateio replaces the type-list URL with the creation URL, and
     * onActivityResult reloads with whatever value it holds then.
     */
    String ChamadaWS;

    TextView textProgress;

    /**
     * Message EnviarDados shows on the overlay while the type list loads.
     */
    String textoProgress;

    AlphaAnimation inAnimation;
    AlphaAnimation outAnimation;

    SharedPreferences prefs;
    public static final String NOME_PREFERENCE = "INFORMACOES_LOGIN_AUTOMATICO_ELVEZA";
    private RecycleAdapterRateioTipoNovo adapterRateio;
    // toolbar
    private Toolbar mToolbar;
    /**
     * Result code reported on leaving: 3 from onCreate, changed to 1 only after a successful
     * creation in onLoadedCotacaoNova.
     */
    int retorno;

    RecyclerView rv_rateio;
    String json;
    /**
     * Selection string from the adapter, appended to the creation URL by InserirRateio.
     */
    String codtipo;

    Usuario_model usuarioModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rateio_novo);
        retorno = 3;
        //Receber parâmetros da activity anterior.
        Bundle extras = getIntent().getExtras();
        prefs = getSharedPreferences(NOME_PREFERENCE, Context.MODE_PRIVATE);

        // Parses the stored login preferences first; retornoPermissoes is called afterwards to
        // fetch the parsed user.
        Permissoes permissoes = new Permissoes();
        permissoes.permissoes(prefs);

        usuarioModel = permissoes.retornoPermissoes();

        //atribuir cabeçalho.
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle("Criar Rateio");
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        progressBarHolder = (ConstraintLayout) findViewById(R.id.progressBarHolder);
        layout_local = (ConstraintLayout) findViewById(R.id.layout_local);
        textProgress = (TextView) findViewById(R.id.textView111);

        // Span count 1 gives a single-column list.
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1);

        b_avancar = (Button)findViewById(R.id.b_avancar);

        rv_rateio = (RecyclerView) findViewById(R.id.rv_rateio);

        rv_rateio.setLayoutManager(gridLayoutManager);

        rv_rateio.setItemAnimator(new DefaultItemAnimator());

        rv_rateio.setBackgroundColor(5);

        textoProgress = "Buscando Tipos, aguarde !";
        ChamadaWS = "http://servidor.example:8246/WebApp/webresources/generic/buscaRateioTipo/";
        // Loading the types at startup is what creates adapterRateio. Pressing the button before
        // onLoadedConcorrente has run is ignored while the adapter is null.
        EnviarDados(ChamadaWS);

        b_avancar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (adapterRateio == null) {
                    return;
                }
                // The code treats "0" as nothing selected, as the snackbar text below says.
                codtipo = adapterRateio.getItensSelecionados();

                // matches("0") needs the whole string to equal 0, so values such as "10" or "0,5"
                // go on to InserirRateio.
                if(codtipo.matches("0")){
                    Snackbar mSnackBar = Snackbar.make(findViewById(R.id.coordconcorrente), "É necessário selecionar pelo menos um tipo para continuar!", Snackbar.LENGTH_LONG)
                            .setTextColor(Color.WHITE)
                            .setActionTextColor(Color.WHITE)
                            .setBackgroundTint(Color.BLACK);

                    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) mSnackBar.getView().getLayoutParams();
                    params.setMargins(8, 8, 8, 8);
                    mSnackBar.getView().setLayoutParams(params);
                    mSnackBar.show();
                }else{

                    InserirRateio();
                }
            }
        });
    }

    /**
     * Appends the selection to the creation URL, so codtipo "12" gives a URL ending in /get/12,
     * and starts LoadCotacaoOnline_nova. It overwrites ChamadaWS, so a later reload in
     * onActivityResult uses this URL instead of the type list.
     */
    public void InserirRateio(){

        ChamadaWS = "http://servidor.example:8246/WebApp/webresources/generic/NovaRateioItem/get/"+codtipo;

        try {


            textProgress.setText("Criando Rateio, aguarde");

            inAnimation = new AlphaAnimation(0f, 1f);
            inAnimation.setDuration(200);
            progressBarHolder.setAnimation(inAnimation);
            progressBarHolder.setVisibility(View.VISIBLE);

            LoadCotacaoOnline_nova tarefa = new LoadCotacaoOnline_nova(this);
            tarefa.execute(ChamadaWS);

        } catch (Exception e) {
            // The catch only sees exceptions thrown while setting up and starting the task, and
            // reports them as a connection problem.
            Snackbar mSnackBar = Snackbar.make(findViewById(R.id.coordrateio), "Sem conexão com o servidor, tente novamente !", Snackbar.LENGTH_LONG)
                    .setTextColor(Color.WHITE)
                    .setActionTextColor(Color.RED)
                    .setBackgroundTint(Color.BLACK);

            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) mSnackBar.getView().getLayoutParams();
            params.setMargins(8, 8, 8, 8);
            mSnackBar.getView().setLayoutParams(params);
            mSnackBar.show();
        }
    }

    /**
     * Shows the overlay with textoProgress and starts LoadPesqConcorrente with the given URL; the
     * loaded list arrives in onLoadedConcorrente, which builds the adapter.
     */
    public void EnviarDados(String ChamadaWS) {

        try {


            textProgress.setText(textoProgress);

            inAnimation = new AlphaAnimation(0f, 1f);
            inAnimation.setDuration(200);
            progressBarHolder.setAnimation(inAnimation);
            progressBarHolder.setVisibility(View.VISIBLE);

            LoadPesqConcorrente tarefa = new LoadPesqConcorrente(this);
            tarefa.execute(ChamadaWS);

        } catch (Exception e) {
            Snackbar mSnackBar = Snackbar.make(findViewById(R.id.coordrateio), "Sem conexão com o servidor, tente novamente !", Snackbar.LENGTH_LONG)
                    .setTextColor(Color.WHITE)
                    .setActionTextColor(Color.RED)
                    .setBackgroundTint(Color.BLACK);

            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) mSnackBar.getView().getLayoutParams();
            params.setMargins(8, 8, 8, 8);
            mSnackBar.getView().setLayoutParams(params);
            mSnackBar.show();
        }
    }

    @Override
    public void onLoadedConcorrente(List<Contagem_model> contagem_modelList) {

        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        for(int i = 0; i < contagem_modelList.size();i++){

            contagem_modelList.get(i).setSelecionado("0");
        }

        adapterRateio = new RecycleAdapterRateioTipoNovo(this, getApplicationContext(), contagem_modelList);
        rv_rateio.setAdapter(adapterRateio);
    }

    @Override
    public void onError() {

        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);

        Snackbar mSnackBar = Snackbar.make(findViewById(R.id.coordrateio), "Erro ao pesquisar, tente novamente!", Snackbar.LENGTH_LONG)
                .setTextColor(Color.WHITE)
                .setActionTextColor(Color.RED)
                .setBackgroundTint(Color.BLACK);

        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) mSnackBar.getView().getLayoutParams();
        params.setMargins(8, 8, 8, 72);
        mSnackBar.getView().setLayoutParams(params);
        mSnackBar.show();
    }

    @Override
    public void onLoadedCotacaoNova(List<Cotacao_model> cotacao_models) {

        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);

        if(cotacao_models.size() > 0){
            retorno = 1;
            onBackPressed();

        }else{

            Snackbar mSnackBar = Snackbar.make(findViewById(R.id.coordrateio), "Erro ao criar, tente novamente!", Snackbar.LENGTH_LONG)
                    .setTextColor(Color.WHITE)
                    .setActionTextColor(Color.RED)
                    .setBackgroundTint(Color.BLACK);

            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) mSnackBar.getView().getLayoutParams();
            params.setMargins(8, 8, 8, 72);
            mSnackBar.getView().setLayoutParams(params);
            mSnackBar.show();
        }
    }

    @Override
    public void onErrorNova() {

        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);

        Snackbar mSnackBar = Snackbar.make(findViewById(R.id.coordrateio), "Erro ao criar, tente novamente!", Snackbar.LENGTH_LONG)
                .setTextColor(Color.WHITE)
                .setActionTextColor(Color.RED)
                .setBackgroundTint(Color.BLACK);

        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) mSnackBar.getView().getLayoutParams();
        params.setMargins(8, 8, 8, 72);
        mSnackBar.getView().setLayoutParams(params);
        mSnackBar.show();
    }

    /**
     * For request code 1 the extras of data are read, so that result must carry extras; the list
     * is then reloaded from the current ChamadaWS, which is the creation URL once InserirRateio
     * has run.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            Bundle extras = data.getExtras();
            String mensagem=extras.getString("mensagem");

            EnviarDados(ChamadaWS);

        }
        super.onActivityResult(requestCode, resultCode,data);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();



        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {

        Intent returnIntent = new Intent();
        returnIntent.putExtra("mensagem", numinvent);
        setResult(retorno, returnIntent);
        super.onBackPressed();
    }
}
