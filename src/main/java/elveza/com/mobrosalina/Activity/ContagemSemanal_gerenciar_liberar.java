/*
 * Loads the closed counts of the branch given in the "codfilial" extra and lists them with every
 * item unselected. The button sends the adapter's selected items to the release endpoint. Fetching
 * runs through LoadContagem, which calls back onLoaded or onError, and releasing runs through
 * LoadContagemTipo_atualizar, which calls back onLoadedTipo or onErrorTipo. The release URL is
 * built in the click handler and kept in ChamadaWS, so the retry action of onErrorTipo resends the
 * same request. Leaving the screen returns result code 1 with an empty "mensagem" extra.
 */
package elveza.com.mobrosalina.Activity;

import android.content.Intent;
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

import elveza.com.mobrosalina.Adapter.RecycleAdapterContagem_liberar;
import elveza.com.mobrosalina.Control.LoadContagem;
import elveza.com.mobrosalina.Control.LoadContagemTipo_atualizar;
import elveza.com.mobrosalina.Model.Contagem_model;
import elveza.com.mobrosalina.Model.Cotacao_model;
import elveza.com.mobrosalina.R;

/**
 * Libera para nova digitação a última contagem encerrada de cada tipo selecionado, na filial recebida.
 */
public class ContagemSemanal_gerenciar_liberar extends AppCompatActivity implements LoadContagem.Listener, LoadContagemTipo_atualizar.Listener {

    /**
     * Stays null until the first successful load; the click handler treats a null adapter as
     * nothing selected.
     */
    private RecycleAdapterContagem_liberar adaptercontagem;
    RecyclerView rv_contagem;
    private Toolbar mToolbar;
    ConstraintLayout progressBarHolder;
    TextView textProgress;
    AlphaAnimation inAnimation;
    AlphaAnimation outAnimation;
    /**
     * cod is the branch code from the intent; ChamadaWS holds the last release URL built, which
     * liberar and its retry reuse.
     */
    String cod, ChamadaWS;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contagem_semanal_gerenciar_liberar);

        // The "codfilial" extra feeds the toolbar title and both request URLs.
        cod = getIntent().getExtras().getString("codfilial");

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle("Liberar Contagem - Filial " + cod);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        progressBarHolder = (ConstraintLayout) findViewById(R.id.progressBarHolder);
        textProgress = (TextView) findViewById(R.id.textView111);

        rv_contagem = (RecyclerView) findViewById(R.id.rv_contagem_liberar);
        rv_contagem.setLayoutManager(new GridLayoutManager(this, 1));
        rv_contagem.setItemAnimator(new DefaultItemAnimator());

        Button b_liberar = (Button) findViewById(R.id.b_liberar);
        b_liberar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getItensSelecionados yields "0" when nothing is chosen, and any other string
                // becomes the last path segment of the release URL. Before any load, the null
                // adapter is mapped to "0" as well.
                String itensSelecionados = adaptercontagem == null ? "0" : adaptercontagem.getItensSelecionados();
                if (itensSelecionados.equals("0")) {
                    mensagem("É necessário selecionar a contagem para continuar!");
                } else {
                    ChamadaWS = "http://servidor-loja.example:8246/WebLoja/webresources/generic/liberarContagem/get/" + cod + "/" + itensSelecionados;
                    liberar();
                }
            }
        });

        // Loading starts at once, so the list fills as soon as the fetch answers.
        buscarContagens();
    }

    /**
     * Shows the overlay with a 200 ms fade-in and starts the fetch of closed counts for the
     * branch; onError's retry also calls this.
     */
    public void buscarContagens() {
        textProgress.setText("Buscando contagens, aguarde !");
        inAnimation = new AlphaAnimation(0f, 1f);
        inAnimation.setDuration(200);
        progressBarHolder.setAnimation(inAnimation);
        progressBarHolder.setVisibility(View.VISIBLE);
        new LoadContagem(ContagemSemanal_gerenciar_liberar.this).execute("http://servidor-loja.example:8246/WebLoja/webresources/generic/buscaContagemFinalizada/get/" + cod);
    }

    /**
     * Repeats the overlay steps of buscarContagens but sends whatever ChamadaWS holds, so the
     * click handler must set it first.
     */
    public void liberar() {
        textProgress.setText("Liberando, aguarde !");
        inAnimation = new AlphaAnimation(0f, 1f);
        inAnimation.setDuration(200);
        progressBarHolder.setAnimation(inAnimation);
        progressBarHolder.setVisibility(View.VISIBLE);
        new LoadContagemTipo_atualizar(ContagemSemanal_gerenciar_liberar.this).execute(ChamadaWS);
    }

    @Override
    public void onLoaded(List<Contagem_model> contagens) {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        // Each count is reset to "0" (unselected) before the adapter is built, so the selection
        // starts empty after every reload.
        for (Contagem_model contagem : contagens) {
            contagem.setSelecionado("0");
        }
        // The item-click callback is empty; the selection is kept inside the adapter and read back
        // through getItensSelecionados.
        adaptercontagem = new RecycleAdapterContagem_liberar(this, getApplicationContext(), contagens, (view, position, numcontagem) -> {
        });
        rv_contagem.setAdapter(adaptercontagem);
        // An empty list still gets a new adapter, which clears the previous rows, and the user is
        // told there is nothing to release.
        if (contagens.isEmpty()) {
            mensagem("Sem contagem encerrada para liberar.");
        }
    }

    @Override
    public void onError() {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        // The indefinite duration keeps the bar up until the user taps retry, which reruns the
        // fetch.
        Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcontagem), "Erro ao buscar dados !", Snackbar.LENGTH_INDEFINITE).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
        // An 8 px margin on each side lifts the bar off the screen edges.
        params.setMargins(8, 8, 8, 8);
        snackbar.getView().setLayoutParams(params);
        snackbar.setAction("Tentar novamente", v -> buscarContagens());
        snackbar.show();
    }

    @Override
    public void onLoadedTipo(List<Cotacao_model> cotacoes) {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        // Each returned entry is checked on its own: status "ok" closes the screen through
        // onBackPressed, and any other status shows an error. With an empty list neither happens
        // and only the overlay hides.
        for (Cotacao_model cotacao : cotacoes) {
            if ("ok".equals(cotacao.status)) {
                onBackPressed();
            } else {
                mensagem("Erro ao liberar contagem !");
            }
        }
    }

    @Override
    public void onErrorTipo() {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcontagem), "Sem conexão com o servidor, tente novamente !", Snackbar.LENGTH_INDEFINITE).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
        params.setMargins(8, 8, 8, 8);
        snackbar.getView().setLayoutParams(params);
        // The retry resends ChamadaWS, which holds the same selection as the failed attempt.
        snackbar.setAction("Tentar novamente", v -> liberar());
        snackbar.show();
    }

    /**
     * Long-duration snackbar with no action, styled like the error bars.
     */
    public void mensagem(String texto) {
        Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcontagem), texto, Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
        params.setMargins(8, 8, 8, 8);
        snackbar.getView().setLayoutParams(params);
        snackbar.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Result code 1 with an empty "mensagem" extra goes back to the caller, both on back and
        // after a successful release.
        Intent returnIntent = new Intent();
        returnIntent.putExtra("mensagem", "");
        setResult(1, returnIntent);
        super.onBackPressed();
    }
}
