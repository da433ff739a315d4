/*
 * Creates a new price survey or reopens an existing one for a branch, then hosts two tabs (barcode
 * and description) for working on it. onCreate reads the branch, edit flag, survey number,
 * description and competitor codes from the launching Intent. It also loads user permissions from
 * SharedPreferences. For a new survey it asks a web service for the next number through
 * LoadCotacaoOnline_nova. When that number arrives, gerarPesquisa sends one record per competitor
 * as JSON through InserirPesqConcorrente_nova. Both loaders report back to this activity through
 * its listener callbacks. The public static fields numpvps, codf, codfilial, codfunc and
 * descricaopesquisa hold the current survey context, and the menu actions and later intents read
 * them.
 */
package elveza.com.mobrosalina.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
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
import android.widget.Toast;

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

import elveza.com.mobrosalina.Control.InserirPesqConcorrente_nova;
import elveza.com.mobrosalina.Control.LoadCotacaoOnline_nova;
import elveza.com.mobrosalina.Fragment.PVPS_codbarras;
import elveza.com.mobrosalina.Fragment.PVPS_descricao;
import elveza.com.mobrosalina.Model.Cotacao_model;
import elveza.com.mobrosalina.Model.Response;
import elveza.com.mobrosalina.Model.Usuario_model;
import elveza.com.mobrosalina.R;
import elveza.com.mobrosalina.util.Permissoes;
import elveza.com.mobrosalina.util.zbar.FullScannerActivity;

/**
 * Passes itself as the listener to both LoadCotacaoOnline_nova and InserirPesqConcorrente_nova, so
 * the results of both network steps come back to the callback methods below.
 */
public class PVPS_itens_add extends AppCompatActivity implements LoadCotacaoOnline_nova.Listener, InserirPesqConcorrente_nova.Listener {


    private Toolbar mToolbar;
    private ViewPager mViewPagerc;
    private SectionsPagerAdapter mSectionsPagerAdapter;

    private EditText txPesquisa;
    private ListView listView;
    private List<HashMap<String, String>> produtoList = new ArrayList<HashMap<String, String>>();
    private static final String Descricao = "Descricao";
    private static final String Codauxiliar = "Codauxiliar";


    /**
     * Static, so it is shared process-wide; it is first set from the Permissoes result and then
     * overwritten by onLoadedPermissao when the stored permission JSON parses.
     */
    public static String codfunc;


    public List<Usuario_model> acessoModelList;
    /**
     * Survey number. When editing it comes from the "numpvps" extra; otherwise it comes from the
     * server in onLoadedCotacaoNova. Every later Intent and every inserted record carries this
     * value.
     */
    public static String numpvps;
    String editar;
    String numpesquisaEditar;
    public static String descricaopesquisa;
    public static String codf;
    /**
     * Numeric copy of codf, parsed with Double.valueOf in onCreate; a non-numeric "codfilial"
     * extra throws NumberFormatException there.
     */
    public static Double codfilial;
    /**
     * Comma-separated competitor codes from the "codconc" extra, split into one record each in
     * gerarPesquisa.
     */
    String codcorrentes;
    String permissao;
    /**
     * Import permission flag; only the exact value "S" lets the import menu item open the file
     * picker.
     */
    String permissao_novo;


    public static final String PREFS_NAME = "MyPrefsFile";
    SharedPreferences prefs;
    public static final String NOME_PREFERENCE = "INFORMACOES_LOGIN_AUTOMATICO_ELVEZA";
    public static final boolean MODE_APPEND = true;


    /**
     * Request code for the CSV picker, matched in onActivityResult.
     */
    public static final int PICK_TEXT = 2;


    EditText nome_cotacao;

    private File diretorio;

    ProgressDialog dialog;

    RadioButton radio_cod;
    RadioButton radio_desc;
    ConstraintLayout progressBarHolder;
    TextView textProgress;
    AlphaAnimation inAnimation;
    AlphaAnimation outAnimation;
    private final String USER_AGENT = "Mozilla/5.0";
    String ChamadaWSProx;
    String ChamadaWSNova;


    Usuario_model usuarioModel;



    /**
     * The order of steps matters here. The extras are read first, because codf, editar and the
     * survey number drive everything else. The permission loading must finish before the edit
     * check, because a new survey's records use codfunc.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pesquisa_concorrente_add);
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // getExtras returns null when the Intent has no extras, so callers must always supply the
        // bundle, including a numeric "codfilial" and an "editar" value.
        Bundle b0 = getIntent().getExtras();

        codf = b0.getString("codfilial");
        editar = b0.getString("editar");
        numpesquisaEditar = b0.getString("numpvps");
        descricaopesquisa= b0.getString("descricaopesquisa");
        codcorrentes = b0.getString("codconc");

        codfilial = Double.valueOf(codf.toString());

        // The toolbar is looked up and installed a second time only to set the placeholder title;
        // it is replaced with "PVPS: " plus the number once the number is known.
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle("Pesquisa: ");
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        progressBarHolder = findViewById(R.id.progressBarHolder);
        textProgress = findViewById(R.id.textView111);

        // Initial permission and employee values come from the Permissoes helper reading the same
        // preferences file; permissoes() below may replace them.
        Permissoes objPermissoes = new Permissoes();
        prefs = this.getSharedPreferences(NOME_PREFERENCE, MODE_PRIVATE);
        objPermissoes.permissoes(prefs);
        usuarioModel = objPermissoes.retornoPermissoes();
        permissao_novo = usuarioModel.getR2054_2();
        codfunc = usuarioModel.getMatricula();


        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());


        mViewPagerc = findViewById(R.id.containertabc);
        mViewPagerc.setAdapter(mSectionsPagerAdapter);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabsconcorrente);

        tabLayout.setupWithViewPager(mViewPagerc);

        prefs = this.getSharedPreferences(NOME_PREFERENCE, MODE_PRIVATE);
        // Raw permission JSON fragment stored under "Permissoes"; permissoes() wraps it in an
        // array before parsing.
        permissao = prefs.getString("Permissoes", null);

        permissoes();
        // Only the string "1" means editing: the existing number is reused and no server call is
        // made. Any other value starts the two-step creation of a new survey.
        if(editar.equals("1")){

            mToolbar.setTitle("PVPS: " + numpesquisaEditar);
            numpvps = numpesquisaEditar;
            descricaopesquisa = b0.getString("descricaopesquisa");

        }else {
            ProxNumPesquisa();
        }

    }


    /**
     * Wraps the stored fragment as {"acesso":[...]}. For example, a stored "{...},{...}" becomes
     * an array of two user objects. The parsed Response is handed to onPostExecutePermissao.
     * Malformed JSON is caught and printed, which leaves the values taken from Permissoes in
     * place.
     */
    public Response permissoes() {
        Response obj = null;

        try {

            String json = "{\"acesso\":["+permissao+"]}";

            Gson gson = new Gson();
            Response response = gson.fromJson(json, Response.class);


            onPostExecutePermissao(gson.fromJson(json, Response.class));
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * A null parse result leaves permissao_novo and codfunc unchanged.
     */
    protected void onPostExecutePermissao(Response response) {

        if (response != null) {

            this.onLoadedPermissao(response.getList_acesso());

        }

    }

    /**
     * Only the first entry of the list is read, so the list must contain at least one user.
     */
    public void onLoadedPermissao(List<Usuario_model>  acessoModelList) {

        this.acessoModelList = acessoModelList;
        permissao_novo = this.acessoModelList.get(0).getR2054_2();
        codfunc = this.acessoModelList.get(0).getMatricula();

    }


    /**
     * Fixed endpoint for the next survey number; the call is repeated by the retry action of the
     * error snackbars.
     */
    public void ProxNumPesquisa() {
        ChamadaWSProx = "http://servidor-pvps.example:8246/WebServico/webresources/generic/proxPesquisa/";
        ExibirDados(ChamadaWSProx);


    }

    /**
     * Fades the progress overlay in over 200 ms, then starts the asynchronous load. The answer
     * arrives in onLoadedCotacaoNova, or in onErrorNova on failure. The catch only covers
     * exceptions thrown while starting the task, not failures inside it.
     */
    public void ExibirDados(String URL) {


        try {

            textProgress.setText("Gerando número da pesquisa, aguarde !");
            inAnimation = new AlphaAnimation(0f, 1f);
            inAnimation.setInterpolator(new DecelerateInterpolator());
            inAnimation.setDuration(200);
            progressBarHolder.setAnimation(inAnimation);
            progressBarHolder.setVisibility(View.VISIBLE);

            LoadCotacaoOnline_nova load = new LoadCotacaoOnline_nova(this);
            load.execute(URL);



        } catch (Exception erro) {


            Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcotacao), "Sem conexão com o servidor, tente novamente !", Snackbar.LENGTH_LONG)
                    .setTextColor(Color.WHITE).setActionTextColor(Color.WHITE)
                    .setBackgroundTint(Color.BLACK);
            // The cast assumes the snackbar's parent is the CoordinatorLayout with id
            // coordcotacao; setMargins takes pixels, so the 8-pixel gap shrinks visually on dense
            // screens.
            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
            int leftMargin = 8;
            int topMargin = 8;
            int rightMargin = 8;
            int bottomMargin = 8;

            layoutParams.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
            snackbar.getView().setLayoutParams(layoutParams);

            snackbar.show();

        }
    }

    /**
     * Needs numpvps already set, so it runs only after a number has been received. Example:
     * codcorrentes "3,7" gives two records that share the same number, branch, employee and
     * description, with codconcor "3" and "7".
     */
    public void gerarPesquisa(){

        List<Cotacao_model> listCot = new ArrayList<Cotacao_model>();
        // Pattern.quote makes the comma a literal separator. String.split drops trailing empty
        // pieces, so "3,7," still yields two codes.
        String[] codigos = codcorrentes.split(Pattern.quote(","));

        for (String codconcor : codigos) {
            Cotacao_model cotacao_model = new Cotacao_model();
            cotacao_model.setNumpesquisa(numpvps);
            cotacao_model.setCodconcor(codconcor);
            cotacao_model.setCodfilial(codf);
            cotacao_model.setCodfunclanc(codfunc);
            cotacao_model.setDescricaopesq(descricaopesquisa);

            listCot.add(cotacao_model);
        }

        Gson gson = new Gson();
        // Serialized as a JSON array with one object per competitor; this string is the single
        // argument to the insert task.
        String json = gson.toJson(listCot);

        try {

            textProgress.setText("Gerando Pesquisa, aguarde !");
            inAnimation = new AlphaAnimation(0f, 1f);
            inAnimation.setDuration(200);
            progressBarHolder.setAnimation(inAnimation);
            progressBarHolder.setVisibility(View.VISIBLE);

            // The outcome is reported to onLoadedIncluir, or to onErrorIncluir on failure.
            InserirPesqConcorrente_nova insert = new InserirPesqConcorrente_nova(this);
            insert.execute(json);



        } catch (Exception erro) {


            Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcotacao), "Sem conexão com o servidor, tente novamente !", Snackbar.LENGTH_LONG)
                    .setTextColor(Color.WHITE).setActionTextColor(Color.WHITE)
                    .setBackgroundTint(Color.BLACK);
            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
            int leftMargin = 8;
            int topMargin = 8;
            int rightMargin = 8;
            int bottomMargin = 8;

            layoutParams.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
            snackbar.getView().setLayoutParams(layoutParams);

            snackbar.show();

        }



    }


    /**
     * Not called by anything in this class and has an empty body.
     */
    public void onLoadedCot(List<Cotacao_model> resposta) {

    }

    /**
     * Receives the server's answer with the next number. The overlay is hidden first. Each
     * non-null entry stores its number, updates the title and triggers gerarPesquisa, so a list
     * with two non-null entries sends two inserts. A null entry offers a retry instead. An empty
     * list only hides the overlay.
     */
    @Override
    public void onLoadedCotacaoNova(List<Cotacao_model> resposta) {



        // Also stored in the field because onLoadedIncluir reuses this animation when it hides the
        // overlay after the insert.
        outAnimation = new AlphaAnimation(0f, 1f);
        outAnimation.setInterpolator(new AccelerateInterpolator());
        outAnimation.setStartOffset(200);
        progressBarHolder.setAnimation(outAnimation);

        progressBarHolder.setVisibility(View.GONE);



        for (Cotacao_model cot : resposta) {

            if (cot != null) {

                numpvps = cot.getNumpesquisa();
                mToolbar.setTitle("PVPS: " + numpvps);

                gerarPesquisa();

            }else if(cot == null){

                Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcotacao), "Erro ao gerar o número da pesquisa !", Snackbar.LENGTH_INDEFINITE)
                        .setTextColor(Color.WHITE).setActionTextColor(Color.RED)
                        .setBackgroundTint(Color.BLACK);
                CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                int leftMargin = 8;
                int topMargin = 8;
                int rightMargin = 8;
                int bottomMargin = 8;

                layoutParams.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
                snackbar.getView().setLayoutParams(layoutParams);
                snackbar.setAction("Tentar novamente", new TentarNovamenteProx());
                snackbar.show();

            }
        }

    }

    /**
     * Retry action that restarts the whole flow from requesting a new number, not just the failed
     * step.
     */
    public class TentarNovamenteProx implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            ProxNumPesquisa();
        }

    }



    /**
     * Runs after the insert. An entry whose status is null gets an error message; entries with any
     * non-null status show nothing, so success is silent.
     */
    @Override
    public void onLoadedIncluir(List<Cotacao_model> resposta) {


        progressBarHolder.setAnimation(outAnimation);

        progressBarHolder.setVisibility(View.GONE);



        for (Cotacao_model cot : resposta) {

            if (cot.status == null) {

                Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcotacao), "Erro ao gerar a pesquisa, ou sem conexão com o servidor, retorne a tela e tente novamente !", Snackbar.LENGTH_LONG);
                CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                int leftMargin = 8;
                int topMargin = 8;
                int rightMargin = 8;
                int bottomMargin = 8;

                layoutParams.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
                snackbar.getView().setLayoutParams(layoutParams);
                snackbar.show();
            }

        }




    }

    /**
     * Insert failure: it hides the overlay and shows a message but offers no retry action, unlike
     * onErrorNova.
     */
    @Override
    public void onErrorIncluir() {

        progressBarHolder.setVisibility(View.GONE);
        Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcotacao), "Sem conexão com o servidor !", Snackbar.LENGTH_LONG)
                .setTextColor(Color.WHITE).setActionTextColor(Color.WHITE)
                .setBackgroundTint(Color.BLACK);
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
        int leftMargin = 8;
        int topMargin = 8;
        int rightMargin = 8;
        int bottomMargin = 8;

        layoutParams.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
        snackbar.getView().setLayoutParams(layoutParams);
        snackbar.show();

    }

    /**
     * Number-request failure: it hides the overlay and offers to request a new number again.
     */
    @Override
    public void onErrorNova() {

        progressBarHolder.setVisibility(View.GONE);
        Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcotacao), "Sem conexão com o servidor !", Snackbar.LENGTH_LONG)
                .setTextColor(Color.WHITE).setActionTextColor(Color.WHITE)
                .setBackgroundTint(Color.BLACK);
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
        int leftMargin = 8;
        int topMargin = 8;
        int rightMargin = 8;
        int bottomMargin = 8;

        layoutParams.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
        snackbar.getView().setLayoutParams(layoutParams);
        snackbar.setAction("Tentar novamente", new TentarNovamenteProx());
        snackbar.show();
    }


    /**
     * Takes a View so it can serve as a click handler. It starts the scanner with request code 0,
     * which onActivityResult has no branch for, apart from the check on result code 5.
     */
    public void scan_codBarras(View v) {
        Intent intent = new Intent(this, FullScannerActivity.class);
        startActivityForResult(intent, 0);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.concorrente_adicionar, menu);
        return true;
    }


    /**
     * Two fixed pages; getCount caps positions at 0 and 1, so the null fallbacks in getItem and
     * getPageTitle are not reached by the pager.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new PVPS_codbarras();
                case 1:
                    return new PVPS_descricao();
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


    /**
     * The home arrow goes through onBackPressed so the caller still receives result code 1. Import
     * checks permissao_novo each time the item is chosen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int resId = item.getItemId();
        if (resId == android.R.id.home) {
            onBackPressed();
            return true;
        }
        else if (resId == R.id.ac_visualizar) {

            visualizar();

            return true;
        }else if (resId == R.id.ac_importar) {

            if(permissao_novo.equals("S")){

                importarCSV();

            }else{

                Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcotacao), "Você não possui acesso a importar arquivos. (2)!", Snackbar.LENGTH_LONG)
                        .setTextColor(Color.WHITE).setActionTextColor(Color.WHITE)
                        .setBackgroundTint(Color.BLACK);
                CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                int leftMargin = 8;
                int topMargin = 8;
                int rightMargin = 8;
                int bottomMargin = 8;

                layoutParams.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
                snackbar.getView().setLayoutParams(layoutParams);
                snackbar.show();

            }

            return true;
        }else {
            return super.onOptionsItemSelected(item);
        }
    }


    /**
     * Opens the items screen for the current survey in view mode, with both the "visualiza" and
     * "editar" flags set to "1".
     */
    public void visualizar(){

        Intent intent = new Intent(this,PVPS_itens.class);
        Bundle bundle = new Bundle();
        bundle.putString("numpvps", numpvps);
        bundle.putString("descricaopesquisa", descricaopesquisa);
        bundle.putString("codfilial", codf);
        bundle.putString("visualiza", "1");
        bundle.putString("editar", "1");
        intent.putExtras(bundle);
        startActivity(intent);

    }

    public void importarCSV() {

        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        intent.setType("text/*");
        startActivityForResult(Intent.createChooser(intent, "Selecione o arquivo CSV"), PICK_TEXT);

    }


    /**
     * Two separate paths. A PICK_TEXT result with data forwards the file Uri to the import screen
     * under request code 5; a cancelled picker returns null data and does nothing. The second
     * branch tests the result code, not the request code, so any returning activity that sets
     * result 5 triggers the "Itens importados." message.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == PICK_TEXT) {
            if (data != null) {
                Uri uri = data.getData();

                Toast.makeText(this, "Arquivo carregado ", Toast.LENGTH_LONG).show();
                Intent in = new Intent(this,PesquisaConcorrente_itens_importar.class);
                Bundle bundle = new Bundle();
                // The Uri is added before putExtras, which merges the bundle into the existing
                // extras, so "caminho" is kept alongside the string values.
                in.putExtra("caminho",uri);
                bundle.putString("codfunc", codfunc);
                bundle.putString("descricaopesquisa", descricaopesquisa);
                bundle.putString("numpvps", numpvps);
                bundle.putString("codfilial", codf);
                in.putExtras(bundle);
                startActivityForResult(in,5);

            }

        }else if(resultCode == 5){

            Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcotacao), "Itens importados.", Snackbar.LENGTH_INDEFINITE)
                    .setTextColor(Color.WHITE).setActionTextColor(Color.RED)
                    .setBackgroundTint(Color.BLACK);
            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
            int leftMargin = 8;
            int topMargin = 8;
            int rightMargin = 8;
            int bottomMargin = 8;

            layoutParams.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
            snackbar.getView().setLayoutParams(layoutParams);
            snackbar.setAction("Visualizar itens ", new PVPS_itens_add.visualizarItens());

            snackbar.show();

        }
    }


    /**
     * Snackbar action after an import. It opens the items screen in view mode without the "editar"
     * flag and uses request code 1, whose result onActivityResult only reacts to if it is 5.
     */
    public class visualizarItens implements View.OnClickListener {


        @Override
        public void onClick(View v) {
            Intent intent = new Intent(PVPS_itens_add.this, PVPS_itens.class);
            Bundle bundle = new Bundle();
            bundle.putString("numpvps", numpvps);
            bundle.putString("descricaopesquisa", descricaopesquisa);
            bundle.putString("codfilial", codf);
            bundle.putString("visualiza", "1");
            intent.putExtras(bundle);
            startActivityForResult(intent, 1);
        }

    }

    /**
     * Sets result code 1 with an empty "mensagem" before calling super, because the result must be
     * set before the activity finishes for the caller to receive it.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("mensagem", "");
        setResult(1, intent);
        super.onBackPressed();
    }



}
