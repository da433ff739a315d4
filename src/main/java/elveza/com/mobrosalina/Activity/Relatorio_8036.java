/*
 * Shows the finalized rupture-control records for one branch and the logged-in user, and lets the
 * user open one record's items. onCreate reads the user through Permissoes from the shared
 * preferences and the branch code from the "codfilial" extra, then EnviarDados starts a
 * LoadContagem request. LoadContagem reports back through onLoaded or onError on this activity.
 * onLoaded fills the list, and tapping an item opens Relatorio_8036_itens; when that screen
 * returns with request code 1, the same request runs again so the list is refreshed.
 */
package elveza.com.mobrosalina.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import elveza.com.mobrosalina.Adapter.RecycleAdapterControleRupturaFinalizado;
import elveza.com.mobrosalina.Control.LoadContagem;
import elveza.com.mobrosalina.Model.Contagem_model;
import elveza.com.mobrosalina.Model.Usuario_model;
import elveza.com.mobrosalina.R;
import elveza.com.mobrosalina.util.Permissoes;

/**
 * Acts as the LoadContagem listener, so each request started in EnviarDados ends in exactly one of
 * onLoaded or onError here.
 */
public class Relatorio_8036 extends AppCompatActivity implements LoadContagem.Listener {
    private Toolbar mToolbar;
    SharedPreferences prefs;
    RecyclerView rv_controle;
    ConstraintLayout progressBarHolder;
    TextView textProgress;
    AlphaAnimation inAnimation;
    AlphaAnimation outAnimation;
    /**
     * Same preference file name as Relatorio_DRE uses, so both screens read the same stored login
     * data through Permissoes.
     */
    public static final String NOME_PREFERENCE = "INFORMACOES_LOGIN_AUTOMATICO_ELVEZA";
    Usuario_model usuarioModel;
    String cod;
    String ChamadaWS;
    String json;
    /**
     * numruptura holds the comma-joined list built in onLoaded; the two Select fields keep the
     * last item tapped in the list.
     */
    String numruptura,numrupturaSelect,numrupturaLocalSelect;

    private RecycleAdapterControleRupturaFinalizado adapteControle;//Criando o adapter
    private List<HashMap<String, String>> rupturaList = new ArrayList<>();
    List<Contagem_model> listRuptura = new ArrayList<Contagem_model>();// CARREGAR NA THREAD
    int condicaoRuptura = 1;
    int position;
    Permissoes permissoes = new Permissoes();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_controle_ruptura_gerenciar);
        // The activity must be started with extras containing "codfilial", since getExtras returns
        // null when no extras were put.
        Bundle params = getIntent().getExtras();
        rupturaList = new ArrayList<>();
        prefs = getSharedPreferences(NOME_PREFERENCE, MODE_PRIVATE);
        permissoes.permissoes(prefs);
        usuarioModel = permissoes.retornoPermissoes();
        cod = params.getString("codfilial");
        progressBarHolder = (ConstraintLayout) findViewById(R.id.progressBarHolder);
        textProgress = (TextView) findViewById(R.id.textView111);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle("Análise de Ruptura");
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        GridLayoutManager mLayoutManager = new GridLayoutManager(this, 1);
        rv_controle = (RecyclerView) findViewById(R.id.list_controle);
        rv_controle.setLayoutManager(mLayoutManager);
        rv_controle.setItemAnimator(new DefaultItemAnimator());
        rv_controle.setBackgroundColor(5);
        // Registers the list for context menus, so a long press on it can open one.
        registerForContextMenu(rv_controle);

        condicaoRuptura = 1;

        textProgress.setText("Buscando, aguarde !");
        // The branch code and the user's registration number are appended as the last two path
        // segments of the request.
        ChamadaWS = "http://server.example:8246/WebApp/webresources/generic/buscaControleRupturaFinalizada/get/"+cod+"/"+String.valueOf(permissoes.retornoPermissoes().getMatricula());
        EnviarDados(ChamadaWS);
    }

    /**
     * Registers the view only while its context menu is opened and unregisters it right after, so
     * later long presses on the same view do not open the menu.
     */
    public void onButtonClickEvent(View v) {
        registerForContextMenu(v);
        openContextMenu(v);
        unregisterForContextMenu(v);
    }

    /**
     * Fades the progress overlay in over 200 ms before starting the background request; onLoaded
     * or onError hides it again.
     */
    public void EnviarDados(String Chamada) {
        try {
            inAnimation = new AlphaAnimation(0f, 1f);
            inAnimation.setDuration(200);
            progressBarHolder.setAnimation(inAnimation);
            progressBarHolder.setVisibility(View.VISIBLE);
            new LoadContagem(Relatorio_8036.this).execute(Chamada);
        } catch (Exception ex) {
            // Reached only if creating or starting the task throws right away; later network
            // failures come back through onError instead.
            Snackbar bar = Snackbar.make(findViewById(R.id.coordcontrole), "Sem conexão com o servidor, tente novamente !", Snackbar.LENGTH_LONG);
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) bar.getView().getLayoutParams();
            params.setMargins(8, 8, 8, 8);
            bar.getView().setLayoutParams(params);
            bar.show();

        }
    }

    public class ok implements View.OnClickListener {
        @Override
        public void onClick(View v) {

        }
    }

    @Override
    public void onLoaded(List<Contagem_model> listEntreg) {
        listRuptura = listEntreg;
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        // The joined string always starts with "0": records numbered 12 and 15 give "0,12,15", and
        // an empty list leaves just "0".
        String contagem = "0";
        for (Contagem_model contagem_model : listEntreg) {
            contagem = contagem +","+contagem_model.getNumcontagem();
        }
        numruptura = contagem;
        // On item tap, remembers the position and the selected numbers, then opens the item screen
        // with the branch and the tapped number.
        adapteControle = new RecycleAdapterControleRupturaFinalizado(Relatorio_8036.this, getApplicationContext(), listEntreg, (view, position, contagem_model, numruptura, numrupturalocal) -> {
            this.position = position;
            numrupturaLocalSelect = contagem_model.getNumrupturalocal();
            List<HashMap<String, String>> rupturaLista = new ArrayList<>();
            this.numrupturaSelect = numruptura;
            Intent intent = new Intent(Relatorio_8036.this, Relatorio_8036_itens.class);
            Bundle params = new Bundle();
            params.putString("codfilial", cod);
            params.putString("numruptura", numruptura);
            intent.putExtras(params);
            // Request code 1 is what onActivityResult checks to trigger the reload.
            startActivityForResult(intent, 1);
        });
        rv_controle.setAdapter(adapteControle);

    }

    @Override
    public void onError() {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        Snackbar bar = Snackbar.make(findViewById(R.id.coordcontrole), "Sem conexão com o servidor, tente novamente !", Snackbar.LENGTH_LONG);
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) bar.getView().getLayoutParams();
        params.setMargins(8, 8, 8, 8);
        bar.getView().setLayoutParams(params);
        bar.show();
    }

    /**
     * Any return from request 1 reloads the list, whatever the result code or data.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
           rupturaList.clear();
            ChamadaWS = "http://server.example:8246/WebApp/webresources/generic/buscaControleRupturaFinalizada/get/"+cod+"/"+String.valueOf(permissoes.retornoPermissoes().getMatricula());
            EnviarDados(ChamadaWS);
        }
        super.onActivityResult(requestCode, resultCode, data);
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
        Intent mensagem = new Intent();
        mensagem.putExtra("mensagem","");
        setResult(1, mensagem);
        super.onBackPressed();
    }
}
