/*
 * Lists checklist questions fetched from a web service and lets the user create, edit, or toggle
 * the status of each one. EnviarDados starts a LoadChecklist load that reports back through
 * onLoaded or onError; onLoaded builds the adapter, whose callback either toggles a question
 * (alterarPergunta posts it with InserirDados, answered by onLoadedIncluir or onErrorIncluir) or
 * opens the CheckList_pergunta_nova editor. The floating button opens the same editor for a new
 * question. ChamadaWS holds the list endpoint and is reused for every retry and reload;
 * tentarNovamente caps automatic load retries; checklist_model and situacao carry the question
 * being toggled into alterarPergunta and its retry.
 */
package elveza.com.mobrosalina.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import elveza.com.mobrosalina.Adapter.RecycleAdapterChecklist_pergunta;
import elveza.com.mobrosalina.Control.InserirDados;
import elveza.com.mobrosalina.Control.LoadChecklist;
import elveza.com.mobrosalina.Model.Checklist_model;
import elveza.com.mobrosalina.Model.Cotacao_model;
import elveza.com.mobrosalina.Model.Usuario_model;
import elveza.com.mobrosalina.R;
import elveza.com.mobrosalina.util.Permissoes;

public class CheckList_pergunta extends AppCompatActivity implements LoadChecklist.Listener, InserirDados.Listener {

    Usuario_model usuarioModel;
    private Toolbar mToolbar;
    RecyclerView rv_checklist;
    /**
     * Replaced by each onLoaded and cleared when the editor returns.
     */
    List<Checklist_model> listChecklist = new ArrayList<>();
    String cod;
    private RecycleAdapterChecklist_pergunta adapterChecklist;
    /**
     * Parsed from the string extra, so for example "12" becomes 12.0; a non-numeric "codfilial"
     * makes Double.valueOf throw NumberFormatException.
     */
    Double codfilial;
    FloatingActionButton fab;
    ConstraintLayout progressBarHolder;
    AlphaAnimation inAnimation, outAnimation;
    TextView textProgress;
    String  filiais;
    String ChamadaWS;
    /**
     * Counts load attempts starting at 1; onError retries while it is below 3, so up to three
     * requests are made automatically. It is reset to 1 when the editor returns.
     */
    int tentarNovamente =1;
    /**
     * The question chosen in the adapter's toggle callback; TentarNovamenteSalvar re-posts this
     * same object.
     */
    Checklist_model checklist_model;
    public static final String NOME_PREFERENCE = "INFORMACOES_LOGIN_AUTOMATICO_ELVEZA";
    SharedPreferences prefs;
    String acessoLocal, situacao;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.activity_checklist_pergunta);

        // The launching intent must carry extras with a "codfilial" string, or this line throws.
        cod                = getIntent().getExtras().getString("codfilial");
        codfilial          = Double.valueOf(cod.toString());
        progressBarHolder  = findViewById(R.id.progressBarHolder);
        textProgress       = (TextView) findViewById(R.id.textView111);

        mToolbar = findViewById(R.id.toolbar);
        mToolbar.setTitle("Check-list - Pergunta");
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        prefs                                   = getSharedPreferences(NOME_PREFERENCE, Context.MODE_PRIVATE);
        acessoLocal                             = prefs.getString("AcessoLocal", null);
        // A span count of 1 makes the grid a single-column list.
        GridLayoutManager gridLayoutManager     = new GridLayoutManager(this, 1);
        rv_checklist                            = (RecyclerView) findViewById(R.id.list_checklist);
        rv_checklist.setLayoutManager(gridLayoutManager);
        rv_checklist.setItemAnimator(new DefaultItemAnimator());
        rv_checklist.setBackgroundColor(5);
        Permissoes permissoes = new Permissoes();
        permissoes.permissoes(prefs);
        usuarioModel    =permissoes.retornoPermissoes();
        filiais         =permissoes.retornaCodfilial();
        final ImageButton bt_ajuda  = findViewById(R.id.bt_ajuda);


        this.fab = findViewById(R.id.fab5);
        // A new question is marked by numpergunta "0" and request code 2; onActivityResult shows
        // "Pergunta criada!" only when both the request code and the result code are 2.
        this.fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CheckList_pergunta.this, CheckList_pergunta_nova.class);
                Bundle bundle = new Bundle();
                bundle.putString("codf",cod);
                bundle.putString("numpergunta","0");
                intent.putExtras(bundle);
                startActivityForResult(intent, 2);
            }
        });

        textProgress.setText("Buscando, aguarde !");
        // Kept in a field so that onError, the tentar retry, and onActivityResult reload from the
        // same endpoint.
        ChamadaWS = "http://loja.example:8246/WebElveza/webresources/generic/buscaChecklistPergunta/get/0";
        EnviarDados(ChamadaWS);
    }

    /**
     * Opens a context menu for v on an ordinary click, then unregisters v so it is not left with a
     * long-press context menu.
     */
    public void onButtonClickEvent(View v) {
        registerForContextMenu(v);
        openContextMenu(v);
        unregisterForContextMenu(v);
    }

    /**
     * Shows the progress overlay with a 200 ms fade-in and starts LoadChecklist with this activity
     * as its listener. The catch only covers exceptions thrown while the load is being set up and
     * started.
     */
    public void EnviarDados(String url ){
        try {
            textProgress.setText("Buscando perguntas, aguarde !");
            inAnimation = new AlphaAnimation(0f, 1f);
            inAnimation.setDuration(200);
            progressBarHolder.setAnimation(inAnimation);
            progressBarHolder.setVisibility(View.VISIBLE);
            LoadChecklist loadChecklist = new LoadChecklist(this);
            loadChecklist.execute(url);
        } catch (Exception e) {

            Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcheck), "Sem conexão com o servidor, tente novamente !", Snackbar.LENGTH_LONG);
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
            params.setMargins(8, 8, 8, 8);
            snackbar.getView().setLayoutParams(params);
            snackbar.show();
        }
    }
    /**
     * Each load creates a new adapter over the returned list. Its callback code t selects the
     * action: 2 toggles the status and 1 opens the editor prefilled with the item's fields, using
     * request code 1.
     */
    @Override
    public void onLoaded(List<Checklist_model> checklist) {
        this.listChecklist = new ArrayList<>();
        this.listChecklist = checklist;
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        this.adapterChecklist = new RecycleAdapterChecklist_pergunta(CheckList_pergunta.this, getApplicationContext(), checklist, (view, position, item, numpergunta, t) -> {
            switch (t){
                case 2:{
                    // The status flips between "1" and "0": "1" becomes "0", and any other value
                    // becomes "1".
                    if(item.getSituacao().equals("1")){
                        situacao = "0";
                    }else{
                        situacao = "1";
                    }
                    checklist_model = item;
                    alterarPergunta();
                    break;
                }
                case 1: {
                    Intent intent = new Intent(CheckList_pergunta.this, CheckList_pergunta_nova.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("codf", cod);
                    bundle.putString("numpergunta", numpergunta);
                    bundle.putString("pergunta", item.getPergunta());
                    bundle.putString("escala", item.getEscalaavaliativa());
                    bundle.putString("dica", item.getDica());
                    bundle.putString("comp_comentario", item.getComentario());
                    bundle.putString("comp_foto", item.getImagem());
                    bundle.putString("codsetor", item.getCodgrupo());
                    bundle.putString("obrigatorio", item.getObrigatorio());
                    bundle.putString("situacao", item.getSituacao());
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 1);
                    break;
                }
            }
        });
        rv_checklist.setAdapter(this.adapterChecklist);
        rv_checklist.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Scrolling down (dy > 0) hides the floating button and scrolling up (dy < 0)
                // shows it again; dy == 0 leaves it unchanged.
                if (dy > 0 && fab.getVisibility() == View.VISIBLE) {
                    fab.setVisibility(View.GONE);
                } else if (dy < 0 && fab.getVisibility() != View.VISIBLE) {
                    fab.setVisibility(View.VISIBLE);
                }
            }
        });
    }
    /**
     * Trace: the first request fails with tentarNovamente 1, so it goes to 2 and retries; that
     * fails, so it goes to 3 and retries; the third failure shows an indefinite snackbar with a
     * manual retry instead.
     */
    @Override
    public void onError() {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        if(tentarNovamente<3){
            tentarNovamente = tentarNovamente +1;
            EnviarDados(ChamadaWS);
        }else {
            Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcheck), "Erro ao buscar dados !", Snackbar.LENGTH_INDEFINITE)
                    .setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
            params.setMargins(8, 8, 8, 8);
            snackbar.getView().setLayoutParams(params);
            snackbar.setAction("Tentar novamente", new tentar());
            snackbar.show();
        }
    }
    /**
     * Writes the new status into the model object the adapter holds, serializes the whole object
     * with Gson, and sends it as the only parameter to the alter endpoint through InserirDados.
     */
    public void alterarPergunta(){
        checklist_model.setSituacao(situacao);
        final String cha_sb = new Gson().toJson(checklist_model);
        String[] parans = {cha_sb};
        String  url = "http://loja.example:8246/WebElveza/webresources/generic/ChecklistPerguntaAD/alterar";
        try {
            textProgress.setText("Alterando pergunta, aguarde !");
            inAnimation = new AlphaAnimation(0f, 1f);
            inAnimation.setDuration(200);
            progressBarHolder.setAnimation(inAnimation);
            progressBarHolder.setVisibility(View.VISIBLE);
            InserirDados inserirDados = new InserirDados(this, url);
            inserirDados.execute(parans);
        } catch (Exception e) {
            Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcheck), "Sem conexão com o servidor, tente novamente !", Snackbar.LENGTH_LONG)
                    .setTextColor(Color.WHITE).setActionTextColor(Color.WHITE).setBackgroundTint(Color.BLACK);
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
            params.setMargins(8, 8, 8, 8);
            snackbar.getView().setLayoutParams(params);
            snackbar.show();
        }
    }

    /**
     * The list is reloaded after every save; the success message appears only when the returned
     * list has more than one element, so a list of size 1 reloads silently.
     */
    @Override
    public void onLoadedIncluir(List<Cotacao_model> cotacoes) {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        textProgress.setText("Buscando, aguarde !");
        EnviarDados(ChamadaWS);
        if (cotacoes.size() > 1) {
            Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcheck), "Pergunta alterada com sucesso.", Snackbar.LENGTH_LONG)
                    .setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
            params.setMargins(8, 8, 8, 72);
            snackbar.getView().setLayoutParams(params);
            snackbar.show();
        }
    }

    /**
     * The retry action calls alterarPergunta, which applies the same situacao to the same
     * checklist_model and posts it again.
     */
    @Override
    public void onErrorIncluir() {
        Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcheck), "Erro ao salvar pergunta.", Snackbar.LENGTH_INDEFINITE)
                .setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
        params.setMargins(8, 8, 8, 8);
        snackbar.getView().setLayoutParams(params);
        snackbar.setAction("Tentar novamente", new CheckList_pergunta.TentarNovamenteSalvar());
        snackbar.show();
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
    }

    /**
     * The manual retry does not reset tentarNovamente, which is already 3 here, so another failure
     * goes straight back to the snackbar.
     */
    public class tentar implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            EnviarDados(ChamadaWS);
        }
    }
    public class TentarNovamenteSalvar implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            alterarPergunta();
        }
    }

    /**
     * Every path below calls EnviarDados exactly once. Code 1 resets the counter and clears the
     * list; code 2 goes to the shared tail; any other code, such as RESULT_CANCELED when the
     * editor sets no result, reloads and returns at once. For code 1, and for request 2 with
     * result 2, data must carry extras, because getExtras() is dereferenced.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
            case 1: {
                tentarNovamente =1;
                String mensagem = data.getExtras().getString("mensagem");
                listChecklist.clear();
                break;
            }
            case 2: {
                break;
            }
            default: {
                EnviarDados(ChamadaWS);
                super.onActivityResult(requestCode, resultCode, data);
                return;
            }
        }
        tentarNovamente = 1;
        if(requestCode == 2 && resultCode == 2){
            Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcheck), "Pergunta criada!", Snackbar.LENGTH_LONG)
                    .setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
            params.setMargins(8, 8, 8, 8);
            snackbar.getView().setLayoutParams(params);
            snackbar.show();
            String mensagem = data.getExtras().getString("mensagem");
            listChecklist.clear();
        }

        EnviarDados(ChamadaWS);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_filtro, menu);
        return true;
    }

    /**
     * Only the toolbar's up arrow is handled here; it goes through onBackPressed, and every other
     * item falls through to super.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        //noinspection SimplifiableIfStatement
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns result code 1 with an empty "mensagem", the same convention that this class's own
     * onActivityResult reads for code 1.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("mensagem", "");
        setResult(1, intent);
        super.onBackPressed();
    }
}
