/*
 * Loads the rateio types from a web service when opened and lists them in a single-column
 * RecyclerView through RecycleAdapterRateioTipo. EnviarDados fades in a progress overlay and
 * starts LoadPesqConcorrente; the task calls back onLoadedConcorrente to fill the list or onError
 * to show a message. When a child screen returns with request code 1, the same URL is requested
 * again so the list is refreshed. Leaving the screen always returns result code 3.
 */
package elveza.com.mobrosalina.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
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

import elveza.com.mobrosalina.Adapter.RecycleAdapterRateioTipo;
import elveza.com.mobrosalina.Control.LoadPesqConcorrente;
import elveza.com.mobrosalina.Model.Contagem_model;
import elveza.com.mobrosalina.Model.Usuario_model;
import elveza.com.mobrosalina.R;
import elveza.com.mobrosalina.util.Permissoes;

public class RateioCarne_gerenciar extends AppCompatActivity implements LoadPesqConcorrente.Listener {
    String cod,textoProgress,ChamadaWS;
    private RecycleAdapterRateioTipo adapterRateio;
    RecyclerView rv_rateio;
    TextView textProgress;
    /**
     * numinvent is never assigned in this class, so the mensagem extra returned by onBackPressed
     * is null.
     */
    String numinvent,codfunc;
    ConstraintLayout progressBarHolder,layout_local;
    /**
     * Fixed result code handed to the caller in onBackPressed.
     */
    int retorno=3;
    SharedPreferences prefs;
    public static final String NOME_PREFERENCE = "INFORMACOES_LOGIN_AUTOMATICO_ELVEZA";
    private Toolbar mToolbar;
    Usuario_model usuarioModel;
    AlphaAnimation inAnimation;
    AlphaAnimation outAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rateio_gerenciar);

        // Dados passados

        Bundle extras = getIntent().getExtras();

        prefs = getSharedPreferences(NOME_PREFERENCE, MODE_PRIVATE);


        Permissoes permissoes = new Permissoes();
        permissoes.permissoes(prefs);
        usuarioModel = permissoes.retornoPermissoes();

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle("Gerenciar Rateio");
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        progressBarHolder = (ConstraintLayout) findViewById(R.id.progressBarHolder);
        layout_local = (ConstraintLayout) findViewById(R.id.layout_local);
        textProgress = (TextView) findViewById(R.id.textView111);

        // A span count of 1 makes the grid a plain one-column list.
        GridLayoutManager mLayoutManager = new GridLayoutManager(RateioCarne_gerenciar.this, 1);
        rv_rateio = (RecyclerView) findViewById(R.id.rv_rateio);

        rv_rateio.setLayoutManager(mLayoutManager);
        rv_rateio.setItemAnimator(new DefaultItemAnimator());
        rv_rateio.setBackgroundColor(5);

        // Set before EnviarDados because that method copies textoProgress into the overlay label;
        // ChamadaWS is kept in a field so onActivityResult can resend the same request.
        textoProgress = "Buscando Tipos, aguarde !";
        ChamadaWS = "http://erp-server.example:8246/WebApp/webresources/generic/buscaRateioTipoProd/";
        EnviarDados(ChamadaWS);

    }


    /**
     * Shows the overlay with a 200 ms fade-in, then starts the background load; the overlay is
     * hidden again in onLoadedConcorrente or onError.
     */
    public void EnviarDados(String url) {


        try {

            textProgress.setText(textoProgress);
            // set the animation type for progressBar
            inAnimation = new AlphaAnimation(0f, 1f);
            inAnimation.setDuration(200);
            progressBarHolder.setAnimation(inAnimation);

            progressBarHolder.setVisibility(View.VISIBLE);

            new LoadPesqConcorrente(RateioCarne_gerenciar.this).execute(url);


        } catch (Exception e) {
            Snackbar snackbar = Snackbar
                    .make(findViewById(R.id.coordrateio), "Sem conexão com o servidor, tente novamente !", Snackbar.LENGTH_LONG)
                    .setTextColor(Color.WHITE)
                    .setActionTextColor(Color.RED)
                    .setBackgroundTint(Color.BLACK);

            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
            params.setMargins(8, 8, 8, 8);
            snackbar.getView().setLayoutParams(params);
            snackbar.show();
        }
    }


    // ------------------------------------------------------------------------------------------------------------
    // Função auxiliar.
    //  Recebe uma lista para ser exibida
    // ------------------------------------------------------------------------------------------------------------

    public void onLoadedConcorrente(List<Contagem_model> concorrente_list) {

        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        // Builds a fresh adapter on every load, so a reload replaces the whole list instead of
        // appending to it.
        adapterRateio = new RecycleAdapterRateioTipo(this, getApplicationContext(), concorrente_list);
        rv_rateio.setAdapter(adapterRateio);


    }

    @Override
    public void onError() {

        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        Snackbar snackbar = Snackbar
                .make(findViewById(R.id.coordrateio), "Sem conexão com o servidor, tente novamente!", Snackbar.LENGTH_LONG)
                .setTextColor(Color.WHITE)
                .setActionTextColor(Color.RED)
                .setBackgroundTint(Color.BLACK);

        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
        // Uses a larger bottom margin (72 px) than the 8 px on the other sides.
        params.setMargins(8, 8, 8, 72);
        snackbar.getView().setLayoutParams(params);
        snackbar.show();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Verifica qual requisição foi executada
        if (requestCode == 1) {
            // Obtém os dados da intent
            Bundle params = data.getExtras();
            // Obtém string
            String retorno_string = params.getString("mensagem");
            // Reloads for request code 1 whatever the result code is; data.getExtras() is
            // dereferenced, so the returning screen must set a result intent, as
            // RateioCarne_finalizar does.
            EnviarDados(ChamadaWS);
        }
        super.onActivityResult(requestCode, resultCode, data);

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {

            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }




    @Override
    public void onBackPressed() {


        Intent i = new Intent();
        i.putExtra("mensagem", numinvent);
        // Always returns 3 as the result code, together with the mensagem extra.
        setResult(retorno, i);

        super.onBackPressed();
    }

}
