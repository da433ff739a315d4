/*
 * Hosts a two-tab screen for adding products, one tab by barcode and one by description, each
 * supplied as a fragment by the inner pager adapter. On creation it reads the branch, type code
 * and type from the launching intent, then replaces the branch with the one saved in the login
 * preferences and parses the saved permission text to get the employee's matricula. The network
 * flow chains two background tasks: ExibirDados requests a survey number, onLoadedCotacaoNova
 * stores it and calls gerarPesquisa, which posts one record per competitor code, and
 * onLoadedIncluir reports entries that came back without a status. Pressing back or the toolbar Up
 * button returns result code 1 to the caller.
 */
package elveza.com.mobrosalina.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import elveza.com.mobrosalina.Control.InserirPesqConcorrenteProduto;
import elveza.com.mobrosalina.Control.InserirPesqConcorrente_nova;
import elveza.com.mobrosalina.Control.LoadCotacaoOnline_nova;
import elveza.com.mobrosalina.Fragment.RateioCarne_gerenciar_itens_add_codbarras;
import elveza.com.mobrosalina.Fragment.RateioCarne_gerenciar_itens_add_descricao;
import elveza.com.mobrosalina.Model.Cotacao_model;
import elveza.com.mobrosalina.Model.Response;
import elveza.com.mobrosalina.Model.Usuario_model;
import elveza.com.mobrosalina.R;
import elveza.com.mobrosalina.util.zbar.FullScannerActivity;

/**
 * Implements three task listener interfaces so the background tasks can call back into this
 * screen; the callbacks touch views directly to hide the progress overlay and show snackbars.
 */
public class RateioCarne_gerenciar_itens_add extends AppCompatActivity
        implements LoadCotacaoOnline_nova.Listener,
        InserirPesqConcorrente_nova.Listener, InserirPesqConcorrenteProduto.Listener {
    private ListView listView;
    private final String USER_AGENT = "Mozilla/5.0";
    public static final boolean MODE_APPEND=true;
    private File diretorio;
    /**
     * Name of the private preference file that onCreate reads for the saved branch ("Filial") and
     * permission text ("Permissoes").
     */
    public static final String NOME_PREFERENCE = "INFORMACOES_LOGIN_AUTOMATICO_ELVEZA";
    private SectionsPagerAdapter mSectionsPagerAdapter;
    private Toolbar mToolbar;
    private ViewPager mViewPagerc;
    SharedPreferences prefs;
    public static final String PREFS_NAME = "MyPrefsFile";
    public static Double codfilial;
    /**
     * Branch code, static, so the value is shared by every instance of this class and outlives
     * this screen. onCreate first sets it from the intent extra and then overwrites it with the
     * saved preference.
     */
    public static String codf;
    /**
     * Type code from the launching intent; visualizar passes it on to the items screen.
     */
    public static String codtipo;
    String tipo;
    String ChamadaWSNova;
    String ChamadaWSProx;
    AlphaAnimation inAnimation;
    AlphaAnimation outAnimation;
    /**
     * Overlay shown while a background task runs; onLoadedCotacaoNova, onLoadedIncluir,
     * onErrorNova and onErrorIncluir hide it again.
     */
    ConstraintLayout progressBarHolder;
    /**
     * Comma-separated competitor codes; gerarPesquisa creates one record per entry, so "3,7"
     * yields two records.
     */
    String codcorrentes;
    /**
     * Matricula of the first user in the parsed permission list, set by onLoadedPermissao and
     * copied into each record built by gerarPesquisa.
     */
    public static String codfunc;
    String permissao;
    public List<Usuario_model> acessoModelList;
    /**
     * Survey number taken from the first task's reply and copied into every record built by
     * gerarPesquisa.
     */
    public static String numpesquisa;
    public static String descricaopesquisa;
    String json;
    EditText nome_cotacao;
    RadioButton radio_cod;
    RadioButton radio_desc;
    ProgressDialog dialog;
    TextView textProgress;

    private static final String Descricao = "Descricao";
    private static final String Codauxiliar = "Codauxiliar";
    private List<HashMap<String, String>> produtoList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pesquisa_concorrente_add);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // getExtras() returns null when the intent has no extras, so this screen must be started
        // with the codfilial, codtipo and tipo extras or the next line throws.
        Bundle extras = getIntent().getExtras();
        codf = extras.getString("codfilial");
        codtipo = extras.getString("codtipo");
        tipo = extras.getString("tipo");
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle("Adicionar Produto");
        setSupportActionBar( mToolbar );
        getSupportActionBar().setDisplayHomeAsUpEnabled( true );

        progressBarHolder = (ConstraintLayout)findViewById(R.id.progressBarHolder);
        textProgress = (TextView)findViewById(R.id.textView111);

        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        mViewPagerc = (ViewPager) findViewById(R.id.containertabc);

        mViewPagerc.setAdapter(mSectionsPagerAdapter);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabsconcorrente);
        // The adapter builds fragments on demand through getItem, and setupWithViewPager takes the
        // tab labels from getPageTitle.
        tabLayout.setupWithViewPager(mViewPagerc);

        prefs = getSharedPreferences(NOME_PREFERENCE, Context.MODE_PRIVATE);

        // Overwrites the branch taken from the intent; if the preference is missing, codf becomes
        // null.
        codf = prefs.getString("Filial", null);
        permissao = prefs.getString("Permissoes",null);
        // Must run after permissao is read, because it fills codfunc, which gerarPesquisa needs.
        permissoes();
    }
    /**
     * Wraps the stored permission text in an "acesso" array so Gson can map it to Response; a
     * stored value of {...} becomes {"acesso":[{...}]}. Malformed text is caught and only logged,
     * leaving codfunc unchanged. The method returns null, so callers get the parsed list through
     * onPostExecutePermissao instead.
     */
    public Response permissoes(){

        String json = "{\"acesso\":["+permissao+"]}";
        Response result = null;
        Gson gson = new Gson();
        try{
            result = gson.fromJson(json, Response.class);
            onPostExecutePermissao(result);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return null;
    }

    protected void onPostExecutePermissao(Response response) {
        // Passes the list on only when Gson produced a response object.
        if (response != null) {
            List<Usuario_model> list = response.getList_acesso();
            onLoadedPermissao(list);
        }
    }


    public void onLoadedPermissao(final List<Usuario_model> acessoModelList) {
        this.acessoModelList = acessoModelList;
        // Takes the matricula from the first entry only; an empty list throws
        // IndexOutOfBoundsException here.
        codfunc = acessoModelList.get(0).getMatricula();
    }
    /**
     * Shows the progress overlay with a 200 ms fade-in and starts LoadCotacaoOnline_nova with the
     * given service URL; the reply arrives in onLoadedCotacaoNova or onErrorNova. The catch only
     * sees exceptions thrown while setting up and starting the task here.
     */
    public void ExibirDados(String ChamadaWS) {

        try {
            textProgress.setText("Gerando número do rateio, aguarde !");

            inAnimation = new AlphaAnimation(0f, 1f);
            inAnimation.setInterpolator(new DecelerateInterpolator());
            inAnimation.setDuration(200);
            progressBarHolder.setAnimation(inAnimation);
            progressBarHolder.setVisibility(View.VISIBLE);

            LoadCotacaoOnline_nova tarefa = new LoadCotacaoOnline_nova(this);
            tarefa.execute(ChamadaWS);

        } catch (Exception e) {
            Snackbar mSnackBar = Snackbar.make(findViewById(R.id.coordconcorrente), "Sem conexão com o servidor, tente novamente !", Snackbar.LENGTH_LONG);

            // The cast assumes the snackbar's parent is a CoordinatorLayout; margins of 8 px on
            // each side keep the bar off the screen edges.
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams)mSnackBar.getView().getLayoutParams();
            params.setMargins(8,8,8,8);
            mSnackBar.getView().setLayoutParams(params);
            mSnackBar.show();
        }

    }
    /**
     * Builds one Cotacao_model per competitor code, each carrying the same survey number, branch,
     * employee and description, serializes the list to a JSON array with Gson and posts it through
     * InserirPesqConcorrente_nova.
     */
    public void gerarPesquisa(){

        List<Cotacao_model> dados_enviar = new ArrayList<>();

        // Pattern.quote makes the comma literal; split drops trailing empty strings, so "3,7,"
        // gives two codes, while ",3" gives an empty first code and then "3".
        String[] Listcorrentes = codcorrentes.split(Pattern.quote(","));

        for (String codcorr : Listcorrentes) {

            Cotacao_model cotacao_model = new Cotacao_model();
            cotacao_model.setNumpesquisa(numpesquisa);
            cotacao_model.setCodconcor(codcorr);
            cotacao_model.setCodfilial(codf);
            cotacao_model.setCodfunclanc(codfunc);
            cotacao_model.setDescricaopesq(descricaopesquisa);
            dados_enviar.add(cotacao_model);
        }



        Gson gson = new Gson();
        String json = gson.toJson(dados_enviar);

        try {

            textProgress.setText("Gerando Pesquisa, aguarde !");

            inAnimation = new AlphaAnimation(0f, 1f);
            inAnimation.setDuration(200);
            progressBarHolder.setAnimation(inAnimation);
            progressBarHolder.setVisibility(View.VISIBLE);

            InserirPesqConcorrente_nova tarefa = new InserirPesqConcorrente_nova(this);
            tarefa.execute(json);

        } catch (Exception e) {
            Snackbar mSnackBar = Snackbar.make(findViewById(R.id.coordconcorrente), "Sem conexão com o servidor, tente novamente !", Snackbar.LENGTH_LONG);

            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams)mSnackBar.getView().getLayoutParams();
            params.setMargins(8,8,8,8);
            mSnackBar.getView().setLayoutParams(params);
            mSnackBar.show();
        }
    }

    /**
     * Supplies the two tabs; the pager asks only for positions 0 and 1 because getCount returns 2,
     * so the null fallbacks are not reached.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            switch (position) {
                case 0:
                    return new RateioCarne_gerenciar_itens_add_codbarras();
                case 1:
                    return new RateioCarne_gerenciar_itens_add_descricao();
            }
            return null;
        }

        @Override
        public int getCount() {
            // Show 2 total pages.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {

            switch (position) {
                case 0:
                    return "COD. BARRAS";
                case 1:
                    return "DESCRIÇÃO";
            }
            return null;
        }
    }

    @Override
    public void onLoadedCotacaoNova(List<Cotacao_model> cotacao_models) {

        outAnimation = new AlphaAnimation(0f, 1f);
        outAnimation.setInterpolator(new AccelerateInterpolator());
        outAnimation.setStartOffset(200);
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);

        for (Cotacao_model cotacao : cotacao_models) {

            if (cotacao != null) {
                numpesquisa = cotacao.getNumpesquisa();
                mToolbar.setTitle("Pesquisa: " + numpesquisa);
                gerarPesquisa();
            } else if (cotacao == null) {

                Snackbar mSnackBar = Snackbar.make(findViewById(R.id.coordconcorrente), "Erro ao gerar o número da pesquisa !", Snackbar.LENGTH_INDEFINITE)
                        .setTextColor(Color.WHITE)
                        .setActionTextColor(Color.RED)
                        .setBackgroundTint(Color.BLACK);

                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) mSnackBar.getView().getLayoutParams();
                params.setMargins(8, 8, 8, 8);
                mSnackBar.getView().setLayoutParams(params);
                mSnackBar.setAction("Tentar novamente", new TentarNovamente());
                mSnackBar.show();
            }
        }
    }

    @Override
    public void onLoadedIncluirProd(List<Cotacao_model> cotacao_models) {

    }

    @Override
    public void onErrorIncluirProd() {
        Snackbar mSnackBar = Snackbar.make(findViewById(R.id.coordconcorrente), "Sem conexão com o servidor !", Snackbar.LENGTH_LONG);

        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) mSnackBar.getView().getLayoutParams();
        params.setMargins(8, 8, 8, 8);
        mSnackBar.getView().setLayoutParams(params);
        mSnackBar.show();
    }


    @Override
    public void onLoadedIncluir(List<Cotacao_model> cotacao_models) {

        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);

        for (Cotacao_model cotacao : cotacao_models) {

            if (cotacao.status == null && cotacao.status == null) {

                Snackbar mSnackBar = Snackbar.make(findViewById(R.id.coordconcorrente), "Erro ao gerar a pesquisa, " +
                        "ou sem conexão com o servidor, retorne a tela e tente novamente !", Snackbar.LENGTH_LONG);

                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) mSnackBar.getView().getLayoutParams();
                params.setMargins(8, 8, 8, 8);
                mSnackBar.getView().setLayoutParams(params);
                mSnackBar.show();
            }
        }
    }

    @Override
    public void onErrorIncluir() {
        progressBarHolder.setVisibility(View.GONE);
        Snackbar mSnackBar = Snackbar.make(findViewById(R.id.coordconcorrente), "Sem conexão com o servidor !", Snackbar.LENGTH_LONG);

        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) mSnackBar.getView().getLayoutParams();
        params.setMargins(8, 8, 8, 8);
        mSnackBar.getView().setLayoutParams(params);
        mSnackBar.show();
    }

    @Override
    public void onErrorNova() {
        progressBarHolder.setVisibility(View.GONE);
        Snackbar mSnackBar = Snackbar.make(findViewById(R.id.coordconcorrente), "Sem conexão com o servidor !", Snackbar.LENGTH_LONG);

        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) mSnackBar.getView().getLayoutParams();
        params.setMargins(8, 8, 8, 8);
        mSnackBar.getView().setLayoutParams(params);
        mSnackBar.show();
    }

    public void onLoadedCot(List<Cotacao_model> cotacao_models) {

    }

    /**
     * Public with a single View parameter, the signature Android requires for an android:onClick
     * handler; opens FullScannerActivity with request code 0.
     */
    public void scan_codBarras(View view) {
        Intent intent = new Intent(this,FullScannerActivity.class);
        startActivityForResult(intent,0);
    }



    public class TentarNovamente implements View.OnClickListener {

        @Override
        public void onClick(View v) {
        }
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.cotacao_add, menu);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();



        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        // Opens the items screen in view mode for the current type.
        if (id == R.id.ac_visualizar) {
            visualizar();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Starts RateioCarne_gerenciar_itens on top of this screen without finishing it, passing
     * codtipo, tipo and "visualiza" = "1", but not the branch.
     */
    public void visualizar(){

        Intent it = new Intent(this, RateioCarne_gerenciar_itens.class);
        Bundle extras = new Bundle();
        extras.putString("codtipo", codtipo);
        extras.putString("tipo", tipo);
        extras.putString("visualiza", "1");
        it.putExtras(extras);
        startActivity(it);
    }
    @Override
    public void onBackPressed() {

        // setResult must come before super.onBackPressed, because the result is delivered when the
        // activity finishes; the caller always sees code 1 and an empty "mensagem" from here.
        Intent returnIntent = new Intent();
        returnIntent.putExtra("mensagem","");
        setResult(1,returnIntent);
        super.onBackPressed();
    }



}
