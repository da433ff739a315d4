/*
 * Shows the list of meat rateio records for one filial and lets the user open, create or manage
 * them. onCreate reads the filial code from the launching Intent, sets up the toolbar, list and
 * floating menu, then calls EnviarDados. EnviarDados shows a progress overlay and runs
 * LoadPesqConcorrente, whose result arrives in onLoadedConcorrente (builds the list adapter) or
 * onError. Row taps and the two floating buttons start child screens for a result, and
 * onActivityResult then clears the list and reloads from the URL held in ChamadaWS. The retry
 * action runs chamarAsyncTask with AtualizarConcorrente, answered by onLoadedAtualizar or
 * onErrorAtualizar, and every path shares progressBarHolder and the textoProgress/ChamadaWS
 * fields.
 */
package elveza.com.mobrosalina.Activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.OvershootInterpolator;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;

import elveza.com.mobrosalina.Adapter.RecycleAdapterRateio;
import elveza.com.mobrosalina.Control.AtualizarConcorrente;
import elveza.com.mobrosalina.Control.LoadPesqConcorrente;
import elveza.com.mobrosalina.Model.Contagem_model;
import elveza.com.mobrosalina.Model.Cotacao_model;
import elveza.com.mobrosalina.R;

/**
 * Implements both task listener interfaces so the two background tasks can report success and
 * failure straight back to this screen.
 */
public class RateioCarne extends AppCompatActivity implements AtualizarConcorrente.Listener, LoadPesqConcorrente.Listener  {

    /**
     * Numeric form of the "codfilial" extra; Double.valueOf throws NumberFormatException if that
     * extra is not numeric.
     */
    Double codfilial;
    RecyclerView rv_rateio;
    private RecycleAdapterRateio adapterRateio;
    List<Contagem_model> listRateios;
    private static final String DTINIVIGENCIA = "DTINIVIGENCIA";private static final String DTFIMVIGENCIA = "DTFIMVIGENCIA";
    String json;
    ConstraintLayout progressBarHolder;
    AlphaAnimation inAnimation;
    AlphaAnimation outAnimation;
    public static final String NOME_PREFERENCE = "INFORMACOES_LOGIN_AUTOMATICO_ELVEZA";
    SharedPreferences prefs;
    String cod, codfunc;
    TextView textProgress;
    ArrayAdapter<String> adapter;
    /**
     * ChamadaWS keeps the buscaRateio URL so onActivityResult can repeat the same load;
     * numrateioSelect holds the value of the last tapped row.
     */
    String numpesquisa,numpesquisalocal,ChamadaWS,numrateioSelect;
    String descricaopesquisa;
    String textoProgress;

    private FloatingActionMenu menuRed;
    private FloatingActionButton fab_tipo;
    private FloatingActionButton fab_criar;


    /**
     * Adapter position of the last tapped row, set in the item click callback.
     */
    int position;
    public RateioCarne() {
        listRateios = new ArrayList<Contagem_model>();
    }
    /**
     * Menus to reveal one after another in onCreate; each entry is shown with a growing delay.
     */
    private List<FloatingActionMenu> menus = new ArrayList<>();
    private Handler mUiHandler = new Handler();
    private Toolbar mToolbar;

    private static final String NUMCOTACAO = "NUMCOTACAO";private static final String STATUS = "STATUS";private static final String DTCADASTRO = "DTCADASTRO";
    private static final String TOTFORNEC = "TOTFORNEC";private static final String TOTPROD = "TOTPROD";
    /**
     * Set to 1 before every load request.
     */
    int condicaoPesquisa=1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rateio_carne);

        // The launching Intent must carry extras with a "codfilial" string; otherwise the lines
        // below fail with a NullPointerException.
        Bundle bundle  = getIntent().getExtras();
        cod = bundle.getString("codfilial") ;
        codfunc = bundle.getString("codfunc") ;
        codfilial = Double.valueOf(cod.toString());
        progressBarHolder = (ConstraintLayout) findViewById(R.id.progressBarHolder);
        textProgress = (TextView) findViewById(R.id.textView111);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle("Rateio da Carne - "+ "Filial "+cod);

        setSupportActionBar(mToolbar);
        // The up arrow is routed through onOptionsItemSelected to onBackPressed, so it returns the
        // same result as the back key.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        GridLayoutManager mGrid = new GridLayoutManager(this,1);
        rv_rateio = (RecyclerView) findViewById(R.id.list_rateio);
        rv_rateio.setLayoutManager(mGrid);
        rv_rateio.setItemAnimator(new DefaultItemAnimator());
        rv_rateio.setBackgroundColor(5);
        // Lets the list show a context menu; selections are handled in onContextItemSelected.
        registerForContextMenu(rv_rateio);

        prefs = getSharedPreferences(NOME_PREFERENCE, MODE_PRIVATE);
        menuRed = (FloatingActionMenu) findViewById(R.id.menu_red);
        menuRed.getMenuIconView().setImageResource(R.drawable.ic_menu);

        fab_criar = (FloatingActionButton) findViewById(R.id.fab_criar);

        fab_tipo = (FloatingActionButton) findViewById(R.id.fab_tipo);

        fab_criar.setOnClickListener(clickListener);
        fab_tipo.setOnClickListener(clickListener);

        int delay1 = 400;

        // Staggers the reveal of each menu: the first shows at 400 ms, the second at 550 ms, the
        // third at 700 ms, and so on.
        for (final FloatingActionMenu menu : menus) {
            mUiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    menu.showMenuButton(true);
                }
            }, delay1);
            delay1 += 150;
        }


        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, delay1+=150);

        // toggle(true) opens or closes with animation; the icon swap is done by the animator set
        // installed in createCustomAnimation.
        menuRed.setOnMenuButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!menuRed.isOpened()) {
                } else {
                }
                menuRed.toggle(true);
            }
        });
        // Must run after menuRed is looked up, because it reads the menu's icon view.
        createCustomAnimation();

        condicaoPesquisa = 1;
        textoProgress = "Buscando rateio, aguarde !";
        ChamadaWS = "http://servidor-rateio.example:8246/WebServico/webresources/generic/buscaRateio/";
        // First load of the list; the result comes back through onLoadedConcorrente or onError.
        EnviarDados(ChamadaWS);
    }

    /**
     * Request code 2 marks the creation screen and 1 the management screen; onActivityResult shows
     * "Rateio criado." only for code 2 with result 1, and both codes trigger a reload.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.fab_criar:{
                    menuRed.close(true);
                    menuRed.getMenuIconView().setImageResource(R.drawable.ic_menu);
                    Intent intent = new Intent(RateioCarne.this, RateioCarne_novo.class);
                    startActivityForResult(intent, 2);
                }
                break;
                case R.id.fab_tipo:{
                    menuRed.close(true);
                    menuRed.getMenuIconView().setImageResource(R.drawable.ic_menu);
                    Intent intent = new Intent(RateioCarne.this, RateioCarne_gerenciar.class);
                    startActivityForResult(intent, 1);
                }
                break;
            }
        }
    };
    /**
     * Shows textoProgress on an overlay that fades in over 200 ms, then starts the load task. The
     * catch covers only exceptions thrown while starting the task; failures inside the task are
     * reported through onError.
     */
    public   void EnviarDados(String ChamadaWS){
        try {
            textProgress.setText(textoProgress);
            inAnimation = new AlphaAnimation(0.0f, 1.0f);
            inAnimation.setDuration(200);
            progressBarHolder.setAnimation(inAnimation);
            progressBarHolder.setVisibility(View.VISIBLE);
            LoadPesqConcorrente task = new LoadPesqConcorrente(this);
            task.execute(ChamadaWS);
        } catch (Exception e) {
                Snackbar customSnack = Snackbar.make(findViewById(R.id.coordrateio), "Sem conexão com o servidor, tente novamente !", Snackbar.LENGTH_LONG)
                        .setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
                View snackBarView = customSnack.getView();
                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackBarView.getLayoutParams();
                params.setMargins(8, 8, 8, 8);
                snackBarView.setLayoutParams(params);
                customSnack.show();
        }
    }

    @Override
    public void onLoadedConcorrente(List<Contagem_model> response) {
        // Hides the progress overlay before the list is rebuilt.
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        // Builds a comma list of every numpesquisa, starting with "0": items 12 and 15 give
        // "0,12,15". An empty response leaves just "0".
        String numpess="0";

            for(Contagem_model obj: response) {
                numpess = numpess + "," + obj.getNumpesquisa();
            }
            numpesquisa = numpess;

            // A new adapter is created on every load and replaces the previous one, so the list
            // always mirrors the latest response.
            adapterRateio = new RecycleAdapterRateio(this, getApplicationContext(), response, new RecycleAdapterRateio.OnItemClickListener() {
                @Override
                // Abre os itens do rateio selecionado
                public void onItemClick(View view, int pos, Contagem_model item, String numpesquisa, int contagemSelected) {
                    // The numpesquisa parameter passed by the adapter shadows the field of the
                    // same name; its value becomes numrateioSelect and is sent as the "numrateio"
                    // extra.
                    position = pos;
                    numrateioSelect = numpesquisa;
                    String codtipo = item.getCodtipo();
                    descricaopesquisa = item.getTipo();
                    Intent intent = new Intent(RateioCarne.this, RateioCarne_itens.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("codfilial", cod);
                    bundle.putString("codtipo", codtipo);
                    bundle.putString("numrateio", numrateioSelect);
                    bundle.putString("descricaopesquisa", descricaopesquisa);
                    intent.putExtras(bundle);
                    // Uses request code 1, so returning from the items screen also reloads the
                    // list.
                    startActivityForResult(intent, 1);
                }
            });

            rv_rateio.setAdapter(adapterRateio);

    }
    /**
     * Replaces the menu icon animation: the icon shrinks from 1.0 to 0.2 scale in 50 ms, then
     * grows back over 150 ms with an overshoot.
     */
    private void createCustomAnimation() {
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator scaleOutX = ObjectAnimator.ofFloat(menuRed.getMenuIconView(), "scaleX", 1.0f, 0.2f);
        ObjectAnimator scaleOutY = ObjectAnimator.ofFloat(menuRed.getMenuIconView(), "scaleY", 1.0f, 0.2f);
        ObjectAnimator scaleInX = ObjectAnimator.ofFloat(menuRed.getMenuIconView(), "scaleX", 0.2f, 1.0f);
        ObjectAnimator scaleInY = ObjectAnimator.ofFloat(menuRed.getMenuIconView(), "scaleY", 0.2f, 1.0f);
        scaleOutX.setDuration(50);
        scaleOutY.setDuration(50);
        scaleInX.setDuration(150);
        scaleInY.setDuration(150);
        scaleInX.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The swap happens when the grow starts, while the icon is at its smallest.
                // isOpened is read at that moment, so an open menu gets ic_menu and a closed one
                // gets ic_close.
                menuRed.getMenuIconView().setImageResource(menuRed.isOpened()
                        ? R.drawable.ic_menu : R.drawable.ic_close);
            }
        });
        set.play(scaleOutX).with(scaleOutY);
        // after(scaleOutX) makes the grow pair wait until the shrink pair has ended.
        set.play(scaleInX).with(scaleInY).after(scaleOutX);
        set.setInterpolator(new OvershootInterpolator(2));
        menuRed.setIconToggleAnimatorSet(set);
    }

    /**
     * Registers the view, opens its context menu, then unregisters it, so the view shows a context
     * menu only through this call and not on a long press.
     */
    public void onButtonClickEvent(View v){
        registerForContextMenu(v);
        openContextMenu(v);
        unregisterForContextMenu(v);
    }
    /**
     * Same overlay pattern as EnviarDados, but runs AtualizarConcorrente with the given URL and a
     * fixed "Atualizando" message; results come back to onLoadedAtualizar or onErrorAtualizar.
     */
    private void chamarAsyncTask(String novaChamada) {
        try {
            textProgress.setText("Atualizando no servidor, aguarde !");
            inAnimation = new AlphaAnimation(0.0f, 1.0f);
            inAnimation.setDuration(200);
            progressBarHolder.setAnimation(inAnimation);
            progressBarHolder.setVisibility(View.VISIBLE);
            AtualizarConcorrente task = new AtualizarConcorrente(this);
            task.execute(novaChamada);
        } catch (Exception e) {
                Snackbar customSnack = Snackbar.make(findViewById(R.id.coordrateio), "Sem conexão com o servidor, tente novamente !", Snackbar.LENGTH_LONG)
                        .setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
                View snackBarView = customSnack.getView();
                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackBarView.getLayoutParams();
                params.setMargins(8, 8, 8, 8);
                snackBarView.setLayoutParams(params);
                customSnack.show();
        }
    }
    @Override
    public void onLoadedAtualizar(List<Cotacao_model> response) {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        // Each item is checked on its own. An "ok" status only prepares textoProgress and
        // ChamadaWS for the next load and does not start one; every other status calls error()
        // again for that item.
        for(Cotacao_model obj: response) {
            if(obj.getSTATUS().equals("ok")){
                textoProgress = "Buscando pesquisas, aguarde !";
                ChamadaWS = "http://servidor-rateio.example:8246/WebServico/webresources/generic/buscaRateio/";
            }else{
                error();
            }
        }
    }
    /**
     * Shows an indefinite snackbar whose "Tentar novamente" action repeats the update through
     * TentarNovamenteAtualizar.
     */
    public void error() {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
                Snackbar customSnack = Snackbar.make(findViewById(R.id.coordrateio), "Erro ao atualizar !", Snackbar.LENGTH_INDEFINITE)
                        .setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
        View snackBarView = customSnack.getView();
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackBarView.getLayoutParams();
        int margin = 8;
        params.setMargins(margin, margin, margin, margin);
        snackBarView.setLayoutParams(params);

                customSnack.setAction("Tentar novamente",new TentarNovamenteAtualizar());
                customSnack.show();
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
    }

    /**
     * Called when the update task cannot reach the server; shows an indefinite snackbar with the
     * same retry action.
     */
    @Override
    public void onErrorAtualizar() {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
                Snackbar customSnack = Snackbar.make(findViewById(R.id.coordrateio), "Sem conexão com o servidor!", Snackbar.LENGTH_INDEFINITE)
                        .setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
        View snackBarView = customSnack.getView();
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackBarView.getLayoutParams();
        int margin = 8;
        params.setMargins(margin, margin, margin, margin);
        snackBarView.setLayoutParams(params);

                customSnack.setAction("Tentar novamente",new TentarNovamenteAtualizar());
                customSnack.show();
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
    }

    /**
     * Called when the list load fails; shows a long snackbar with no retry action, so the user has
     * to leave and return to try again.
     */
    @Override
    public void onError() {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
                Snackbar customSnack = Snackbar.make(findViewById(R.id.coordrateio), "Sem conexão com o servidor, tente novamente !", Snackbar.LENGTH_LONG);
        View snackBarView = customSnack.getView();
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackBarView.getLayoutParams();
        int margin = 8;
        params.setMargins(margin, margin, margin, margin);
        snackBarView.setLayoutParams(params);
                customSnack.show();
    }

    /**
     * Runs for every child screen started here, whatever the request code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //Verifica o responseCode para identificar a origem do resultado
        if (requestCode == 2) {
            if(resultCode == 1) {
                Snackbar customSnack = Snackbar.make(findViewById(R.id.coordrateio), "Rateio criado.", Snackbar.LENGTH_LONG);
                View snackBarView = customSnack.getView();
                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackBarView.getLayoutParams();
                params.setMargins(8, 8, 8, 8);
                snackBarView.setLayoutParams(params);
                customSnack.show();
            }
        }

        // Reads "mensagem" from the returned Intent; back navigation in the child screens must
        // return an Intent with extras for this to work.
        Bundle extras = data.getExtras();
        String mensagem = extras.getString("mensagem");
        // Clears the old rows so they are not shown while the new load is running.
        rv_rateio.setAdapter(null);

            condicaoPesquisa = 1;
            textoProgress = "Buscando pesquisas, aguarde !";
            // Reloads with the URL stored in ChamadaWS, which onCreate sets and onLoadedAtualizar
            // sets again.
            EnviarDados(ChamadaWS);

        super.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // android.R.id.home is the toolbar's up arrow enabled in onCreate.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onBackPressed() {
        // Returns result code 1 with an empty "mensagem" extra, the same shape this screen expects
        // back from its own child screens.
        Intent intent = new Intent();
        String msg = "";
        intent.putExtra("mensagem", msg);
        setResult(1, intent);
        super.onBackPressed();
    }
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        try {
            // Expects the menu info to be the adapter's view holder; if the cast fails, the error
            // is logged and default handling is used.
            RecycleAdapterRateio.MyViewHolder info = (RecycleAdapterRateio.MyViewHolder) item.getMenuInfo();
            info.getAdapterPosition();
        } catch (Exception e) {
            Log.d("tag", e.getLocalizedMessage(), e);
            return super.onContextItemSelected(item);
        }

        // Each listed action currently falls through to the default handling.
        switch (item.getItemId()) {

            case R.id.ac_visualizar: {
                return super.onContextItemSelected(item);
            }
            case R.id.ac_atualizar: {
                return super.onContextItemSelected(item);
            }
            case R.id.ac_liberar: {
                return super.onContextItemSelected(item);
            }
            case R.id.ac_excluir: {
                return super.onContextItemSelected(item);
            }
            case R.id.ac_clonar: {
                return super.onContextItemSelected(item);
            }
        } return super.onContextItemSelected(item);
    }
    /**
     * Retry action for the update snackbars; it calls chamarAsyncTask again with the value of the
     * json field.
     */
    public class TentarNovamenteAtualizar implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            chamarAsyncTask(json);
        }
    }
}
