/*
 * Loads a list of competitors from a web service in the background, shows them in a one-column
 * list, and opens the item-adding screen once a description and a selection are given. onCreate
 * reads the branch code from the intent, sets up the toolbar and list, and calls EnviarDados.
 * EnviarDados starts a LoadPesqConcorrente task with this activity as its listener, and the task
 * reports back through onLoadedConcorrente or onError. onError offers a retry that repeats the
 * request stored in ChamadaWS. Back, the home arrow and a child result of 1 all leave this screen
 * with result code 1.
 */
package elveza.com.mobrosalina.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dev.materialspinner.MaterialSpinner;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;

import elveza.com.mobrosalina.Adapter.RecycleAdapterPCConcorrentes;
import elveza.com.mobrosalina.Control.LoadPesqConcorrente;
import elveza.com.mobrosalina.Model.Contagem_model;
import elveza.com.mobrosalina.Model.Cotacao_model;
import elveza.com.mobrosalina.R;

public class PesquisaConcorrente_nova extends AppCompatActivity implements LoadPesqConcorrente.Listener {
    private Toolbar mToolbar;
    ConstraintLayout progressBarHolder;
    AlphaAnimation inAnimation;
    AlphaAnimation outAnimation;
    /**
     * ChamadaWS keeps the request URL so the retry action in TentarNovamente can send the same
     * request again.
     */
    String cod, codconc, textoProgress, ChamadaWS;
    private MaterialSpinner spinner_concorrente;
    /**
     * Records the row last reported by the adapter's click callback; nothing in this class reads
     * it back.
     */
    int position;
    RecyclerView rv_concorrente;
    List<Cotacao_model> listConcorrentes = new ArrayList<Cotacao_model>();
    String concorSelecionado, codconcorSelecionado;
    List<String> itemList = new ArrayList<String>();
    EditText t_nomepesquisa;
    TextView textProgress;
    private RecycleAdapterPCConcorrentes adapterConcorrente;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pesquisa_concorrente_nova);
        Bundle bundle = getIntent().getExtras();
        // Assumes the starting intent carries extras with "codfilial"; getExtras returns null when
        // there are none, and the next call would then throw.
        cod = bundle.getString("codfilial");
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle("Pesq. Concorrente - Filial" + cod);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        progressBarHolder = (ConstraintLayout) this.findViewById(R.id.progressBarHolder);
        textProgress = (TextView) findViewById(R.id.textView111);
        t_nomepesquisa = (EditText) findViewById(R.id.t_nomepesquisa);
        Button bt_avancar = (Button) findViewById(R.id.b_avancar);
        // A span count of 1 makes the grid lay rows out as a single vertical column.
        GridLayoutManager layoutManager = new GridLayoutManager(PesquisaConcorrente_nova.this, 1);
        rv_concorrente = (RecyclerView) findViewById(R.id.rv_concorrentes);
        rv_concorrente.setLayoutManager(layoutManager);
        rv_concorrente.setItemAnimator(new DefaultItemAnimator());
        rv_concorrente.setBackgroundColor(5);
        t_nomepesquisa.requestFocus();

        ChamadaWS = "http://loja-server.example:8246/WebLoja/webresources/generic/buscaConcorrenteConc";
        // The competitor load starts as soon as the screen is created, before the user touches
        // anything.
        EnviarDados(ChamadaWS);


        bt_avancar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // While no load has succeeded the adapter is null, and itens becomes "0", the same
                // value the selection check below rejects.
                String itens = adapterConcorrente == null ? "0" : adapterConcorrente.getItensSelecionados();
                String descricaoPesquisa = t_nomepesquisa.getText().toString();
                // The description is checked before the selection, so with both missing only the
                // description message is shown.
                if (descricaoPesquisa.equals("")) {
                    Snackbar snackbar = Snackbar.make(findViewById(R.id.coordconcorrente), "É necessário informar uma descrição para continuar!", Snackbar.LENGTH_LONG)
                            .setTextColor(Color.WHITE)
                            .setActionTextColor(Color.WHITE)
                            .setBackgroundTint(Color.BLACK);
                    CoordinatorLayout.LayoutParams snackBarParams = (CoordinatorLayout.LayoutParams)
                            snackbar.getView().getLayoutParams();
                    snackBarParams.setMargins(8, 8, 8, 8);
                    snackbar.getView().setLayoutParams(snackBarParams);
                    snackbar.show();
                } else {
                    // matches tests the whole string as a pattern, so only exactly "0" is
                    // rejected; a value such as "10" passes.
                    if (itens.matches("0")) {
                        Snackbar snackbar = Snackbar.make(findViewById(R.id.coordconcorrente), "É necessário selecionar o concorrente para continuar!", Snackbar.LENGTH_LONG)
                                .setTextColor(Color.WHITE)
                                .setActionTextColor(Color.WHITE)
                                .setBackgroundTint(Color.BLACK);
                        CoordinatorLayout.LayoutParams snackBarParams = (CoordinatorLayout.LayoutParams)
                                snackbar.getView().getLayoutParams();
                        snackBarParams.setMargins(8, 8, 8, 8);
                        snackbar.getView().setLayoutParams(snackBarParams);
                        snackbar.show();
                    } else {
                        // Opens the item screen in new-research mode (editar "0") with request
                        // code 2; onActivityResult below does not check the request code.
                        Intent intent = new Intent(PesquisaConcorrente_nova.this, PesquisaConcorrente_itens_add.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("codfilial", cod);
                        bundle.putString("codconc", itens);
                        bundle.putString("editar", "0");
                        bundle.putString("descricaopesquisa", descricaoPesquisa);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 2);
                    }
                }
            }
        });


    }

    public void EnviarDados(String URLConcorrentes) {
        try {
            textProgress.setText(textoProgress);
            // An anonymous subclass overrides onPreExecute so the progress overlay fades in over
            // 200 ms before the background work starts.
            LoadPesqConcorrente pesqConcorrente = new LoadPesqConcorrente(this) {
                @Override
                protected void onPreExecute() {
                    inAnimation = new AlphaAnimation(0f, 1f);
                    inAnimation.setDuration(200);
                    progressBarHolder.setAnimation(inAnimation);
                    progressBarHolder.setVisibility(View.VISIBLE);
                }
            };
            pesqConcorrente.execute(URLConcorrentes);
        } catch (Exception e) {
            Snackbar snackbar = Snackbar.make(findViewById(R.id.coordconcorrente), "Sem conexão com o servidor, tente novamente !", Snackbar.LENGTH_LONG)
                    .setTextColor(Color.WHITE)
                    .setActionTextColor(Color.RED)
                    .setBackgroundTint(Color.BLACK);
            CoordinatorLayout.LayoutParams snackBarParams = (CoordinatorLayout.LayoutParams)
                    snackbar.getView().getLayoutParams();
            snackBarParams.setMargins(8, 8, 8, 8);
            snackbar.getView().setLayoutParams(snackBarParams);
            snackbar.show();
        }
    }

    /**
     * Used as the Snackbar action in onError, so tapping retry repeats the same load.
     */
    public class TentarNovamente implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            EnviarDados(ChamadaWS);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent myIntent) {
        // Only result code 1 is handled: this screen then closes itself through onBackPressed,
        // which also sets result 1 for its own caller, and super runs only in this branch.
        if (resultCode == 1) {
            onBackPressed();
            super.onActivityResult(requestCode, resultCode, myIntent);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                // The toolbar's home arrow goes through onBackPressed so the same result is set as
                // for the hardware back key.
                onBackPressed();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("mensagem", "");
        // setResult must come before super.onBackPressed finishes the activity, otherwise the
        // caller would not receive code 1 and the empty "mensagem" extra.
        setResult(1, resultIntent);
        super.onBackPressed();
    }

    @Override
    public void onLoadedConcorrente(List<Contagem_model> lconcor) {
        // Hides the progress overlay that onPreExecute made visible.
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        List<Contagem_model> list = new ArrayList<>();

        // Every loaded item is marked unselected ("0") and added to a new list, so a fresh load
        // never starts with rows already picked.
        for (Contagem_model item : lconcor) {

            item.setSelecionado("0");

            list.add(item);
        }
        // A new adapter replaces the old one on each successful load; its click callback only
        // stores the position.
        adapterConcorrente = new RecycleAdapterPCConcorrentes(this, getApplicationContext(), list, (v, pos, type) -> {
            position = pos;

            List<String> list1 = new ArrayList<>();
        });
        rv_concorrente.setAdapter(adapterConcorrente);
    }

    @Override
    public void onError() {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);

        // LENGTH_INDEFINITE keeps the error message, and with it the retry action, on screen until
        // the user acts on it.
        Snackbar snackbar = Snackbar.make(findViewById(R.id.coordconcorrente), "Erro ao atualizar !", Snackbar.LENGTH_INDEFINITE)
                .setTextColor(Color.WHITE)
                .setActionTextColor(Color.RED)
                .setBackgroundTint(Color.BLACK);
        CoordinatorLayout.LayoutParams snackBarParams = (CoordinatorLayout.LayoutParams)
                snackbar.getView().getLayoutParams();
        snackBarParams.setMargins(8, 8, 8, 8);
        snackbar.getView().setLayoutParams(snackBarParams);
        // Tapping "Tentar novamente" calls EnviarDados again, which shows the overlay and starts a
        // new task.
        snackbar.setAction("Tentar novamente", new TentarNovamente());
        snackbar.show();

        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
    }
}
