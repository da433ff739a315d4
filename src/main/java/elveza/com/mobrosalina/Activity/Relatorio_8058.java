/*
 * Shows one branch's monthly sales by department. LoadVenda fetches the rows for the "codfilial"
 * extra and calls onLoaded or onError. onLoaded adds up the current and previous month columns
 * over all rows, shows both totals and the percent change, and hands the rows to the recycler
 * adapter. Errors show a snackbar whose retry reruns buscaDados, and leaving returns result code
 * 1.
 */
package elveza.com.mobrosalina.Activity;

import android.content.Intent;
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

import elveza.com.mobrosalina.Adapter.RecycleAdapterRelatorio_8058;
import elveza.com.mobrosalina.Control.LoadVenda;
import elveza.com.mobrosalina.Model.Venda_model;
import elveza.com.mobrosalina.R;
import elveza.com.mobrosalina.util.Mascaras;

public class Relatorio_8058 extends AppCompatActivity implements LoadVenda.Listener {
    private Toolbar mToolbar;
    private RecyclerView rv8058;
    private RecycleAdapterRelatorio_8058 adapterRelatorio;
    /**
     * cod is the branch; ChamadaWS is the report URL, built once in onCreate so every retry asks
     * for the same branch.
     */
    String cod, ChamadaWS;
    ConstraintLayout progressBarHolder;
    AlphaAnimation inAnimation;
    AlphaAnimation outAnimation;
    TextView textProgress, txtmesatual, txtmesant, txtperc;
    Mascaras mascaras = new Mascaras();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_relatorio_8058);

        cod = getIntent().getExtras().getString("codfilial");

        mToolbar = findViewById(R.id.toolbar);
        mToolbar.setTitle("Venda mensal por departamento - Filial " + cod);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        progressBarHolder = findViewById(R.id.progressBarHolder);
        textProgress = findViewById(R.id.textView111);
        txtmesatual = findViewById(R.id.txtmesatual);
        txtmesant = findViewById(R.id.txtmesant);
        txtperc = findViewById(R.id.txtperc);

        rv8058 = findViewById(R.id.rv8058);
        rv8058.setLayoutManager(new GridLayoutManager(this, 1));
        rv8058.setItemAnimator(new DefaultItemAnimator());

        ChamadaWS = "http://servidor-relatorios.example:8246/WebApp/webresources/generic/Relatorio8058/get/" + cod;
        buscaDados();
    }

    /**
     * Shows the overlay with a 200 ms fade-in and starts the fetch; both callbacks hide the
     * overlay again.
     */
    public void buscaDados() {
        textProgress.setText("Buscando dados, aguarde !");
        inAnimation = new AlphaAnimation(0f, 1f);
        inAnimation.setDuration(200);
        progressBarHolder.setAnimation(inAnimation);
        progressBarHolder.setVisibility(View.VISIBLE);
        new LoadVenda(this).execute(ChamadaWS);
    }

    @Override
    public void onLoaded(List<Venda_model> vendas) {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        // An empty reply shows a message with no retry and leaves the totals and the list as they
        // were.
        if (vendas.size() == 0) {
            mensagem("Sem dados para exibir.", false);
            return;
        }
        // The month fields arrive as strings and are parsed as doubles, so each row's values must
        // be numeric.
        double mesatual = 0, mesant = 0;
        for (Venda_model v : vendas) {
            mesatual += Double.parseDouble(v.getMesatual());
            mesant += Double.parseDouble(v.getMesant());
        }
        txtmesatual.setText(mascaras.arredondamentoComPontoDuasCasasString(mesatual));
        txtmesant.setText(mascaras.arredondamentoComPontoDuasCasasString(mesant));
        // The percent change is (current / previous − 1) × 100, so 1100 against 1000 gives 10.00.
        // A previous total of zero shows "0.00" instead of dividing.
        txtperc.setText(mesant == 0 ? "0.00" : mascaras.arredondamentoComPontoDuasCasasString(((mesatual / mesant) - 1) * 100));
        // Item clicks do nothing on this screen.
        adapterRelatorio = new RecycleAdapterRelatorio_8058(this, getApplicationContext(), vendas, (view, position, venda, tipo, qtitens) -> {
        }, 1);
        rv8058.setAdapter(adapterRelatorio);
    }

    @Override
    public void onError() {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        mensagem("Sem conexão com o servidor !", true);
    }

    /**
     * tentar chooses both an indefinite duration and a retry action; without it the bar is
     * long-duration with no action.
     */
    private void mensagem(String texto, boolean tentar) {
        Snackbar snackbar = Snackbar.make(findViewById(R.id.coordrelatorio), texto, tentar ? Snackbar.LENGTH_INDEFINITE : Snackbar.LENGTH_LONG)
                .setTextColor(Color.WHITE)
                .setActionTextColor(Color.RED)
                .setBackgroundTint(Color.BLACK);
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
        params.setMargins(8, 8, 8, 8);
        snackbar.getView().setLayoutParams(params);
        if (tentar) snackbar.setAction("Tentar novamente", v -> buscaDados());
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
        // Result code 1 with an empty "mensagem" extra.
        Intent back = new Intent();
        back.putExtra("mensagem", "");
        setResult(1, back);
        super.onBackPressed();
    }
}
