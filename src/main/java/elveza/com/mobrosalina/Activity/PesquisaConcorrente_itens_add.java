/*
 * Sets up a pesquisa for one branch and a list of concorrente codes, and hosts two tabs for adding
 * items to it, one by barcode and one by description. On create it reads the launch extras and the
 * stored permission JSON. When not editing, it asks a web service for the next pesquisa number.
 * That reply arrives in onLoadedCotacaoNova and triggers gerarPesquisa, which posts one record per
 * concorrente code. Both network steps are tasks built with this activity as their Listener, and
 * each shows progressBarHolder while it runs. Number, description, branch and employee code live
 * in public static fields, which outlive the instance.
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
import elveza.com.mobrosalina.Fragment.Pesquisa_concorrente_codbarras;
import elveza.com.mobrosalina.Fragment.Pesquisa_concorrente_descricao;
import elveza.com.mobrosalina.Model.Cotacao_model;
import elveza.com.mobrosalina.Model.Response;
import elveza.com.mobrosalina.Model.Usuario_model;
import elveza.com.mobrosalina.R;
import elveza.com.mobrosalina.util.zbar.FullScannerActivity;

public class PesquisaConcorrente_itens_add extends AppCompatActivity implements LoadCotacaoOnline_nova.Listener, InserirPesqConcorrente_nova.Listener {

    private final String USER_AGENT = "Mozilla/5.0";
    private Toolbar mToolbar;

    ProgressDialog dialog;

    private ListView listView;
    private List<HashMap<String, String>> produtoList = new ArrayList<>();
    private final  static String Codauxiliar = "Codauxiliar";
    private final static String Descricao = "Descricao";
    RadioButton radio_desc;
    RadioButton radio_cod;
    ConstraintLayout progressBarHolder;

    public static final String PREFS_NAME = "MyPrefsFile";

    EditText nome_cotacao;

    private File diretorio;

    /**
     * Request code for the document picker; onActivityResult matches it to forward the chosen file
     * to the import screen.
     */
    public static final int PICK_TEXT = 2;

    /**
     * Static, so these keep the values of the latest instance; codf is the branch code as received
     * and codfilial its numeric parse.
     */
    static public String codf;
    static public Double codfilial;

    private SectionsPagerAdapter mSectionsPagerAdapter;


    private ViewPager mViewPagerc;
    private EditText txPesquisa;
    String ChamadaWSProx;
    String editar;

    String numpesquisaEditar;
    /**
     * Set from the 'numpesquisa' extra when editing, or from the web service reply otherwise;
     * gerarPesquisa, visualizar and the import flow all read it, so they depend on one of those
     * having run first.
     */
    static public String numpesquisa;
    static public String descricaopesquisa;
    String codcorrentes;
    TextView textProgress;


    SharedPreferences prefs;
    public static final boolean MODE_APPEND = true;

    /**
     * Employee code from the first permission entry; if parsing yields nothing it keeps whatever
     * an earlier instance stored.
     */
    static public String codfunc;

    /**
     * permissao is the raw 'Permissoes' preference text; permissao_novo is the flag that gates CSV
     * import, where only "S" allows it.
     */
    String permissao;
    String permissao_novo;

    /**
     * Preferences file holding the stored login data, read here only for its 'Permissoes' entry.
     */
    public static final String NOME_PREFERENCE = "INFORMACOES_LOGIN_AUTOMATICO_ELVEZA";

    AlphaAnimation inAnimation;
    AlphaAnimation outAnimation;

    public List<Usuario_model> acessoModelList;

    String ChamadaWSNova;
    /**
     * Needs extras with a numeric 'codfilial' and a non-null 'editar'. A missing value fails on
     * codf.toString() or editar.equals, and a non-numeric branch code fails in Double.valueOf.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pesquisa_concorrente_add);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Bundle extras = getIntent().getExtras();

        codf = extras.getString("codfilial");
        editar = extras.getString("editar");
        numpesquisaEditar = extras.getString("numpesquisa");
        codcorrentes = extras.getString("codconc");
        descricaopesquisa = extras.getString("descricaopesquisa");
        // For example, "12" becomes 12.0; a non-numeric value throws NumberFormatException here.
        codfilial = Double.valueOf(codf.toString());

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle("Pesquisa: ");
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        progressBarHolder = (ConstraintLayout) findViewById(R.id.progressBarHolder);
        textProgress = (TextView)findViewById(R.id.textView111);

        // Create the adapter that will return a fragment for each of the
        // primary sections of the activity.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        mViewPagerc = (ViewPager) findViewById(R.id.containertabc);
        mViewPagerc.setAdapter(mSectionsPagerAdapter);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabsconcorrente);
        tabLayout.setupWithViewPager(mViewPagerc);

        // Permissions are parsed before any menu action can run, because the import item reads
        // permissao_novo.
        prefs = getSharedPreferences(NOME_PREFERENCE, MODE_PRIVATE);
        permissao = prefs.getString("Permissoes", null);
        permissoes();

        // Editing reuses the given number and skips the web service; a new pesquisa first fetches
        // the next number, and that reply then creates the records.
        if(editar.equals("1")){
            mToolbar.setTitle("Pesquisa: "+numpesquisaEditar);
            numpesquisa = numpesquisaEditar;
            descricaopesquisa = extras.getString("descricaopesquisa");
        }
        else {
            ProxNumPesquisa();
        }

    }

    /**
     * Wraps the stored text as the array value of "acesso", so a stored text of {...},{...}
     * becomes {"acesso":[{...},{...}]}, and hands the parsed Response on. Malformed JSON is caught
     * and only printed, which leaves permissao_novo and codfunc unchanged. It returns null on
     * every path.
     */
    public Response permissoes() {
        try {

            String json = "{\"acesso\":[" + permissao + "]}";
            Gson gson = new Gson();
            gson.fromJson(json, Response.class);

            onPostExecutePermissao(gson.fromJson(json, Response.class));


        } catch (JsonSyntaxException t) {
            t.printStackTrace();
        }
        return null;
    }

    protected void onPostExecutePermissao(Response result) {

        if (result != null) {
            onLoadedPermissao(result.getList_acesso());
        }
    }

    /**
     * Only index 0 is used, for both the import flag and codfunc; an empty list throws
     * IndexOutOfBoundsException here.
     */
    public void onLoadedPermissao(List<Usuario_model> acessoModelList) {

        this.acessoModelList = acessoModelList;

        permissao_novo = acessoModelList.get(0).getR2054_2();

        codfunc = acessoModelList.get(0).getMatricula();

    }

    /**
     * Fixed endpoint with nothing appended; its reply is handled by onLoadedCotacaoNova.
     */
    public void ProxNumPesquisa(){

        ChamadaWSProx = "http://loja.example:8246/WebLoja/webresources/generic/proxPesquisa/";

        ExibirDados(ChamadaWSProx);
    }

    /**
     * The catch covers only exceptions thrown while creating or starting the task. The reply is
     * not returned here but comes back through this activity's Listener methods.
     */
    public  void ExibirDados(String url) {
        try {

            textProgress.setText("Gerando número da pesquisa, aguarde !");
            // The anonymous subclass only adds a 200 ms fade-in of the progress overlay before the
            // request starts.
            LoadCotacaoOnline_nova loadCotacaoOnlineProx = new LoadCotacaoOnline_nova(this) {
                @Override
                protected void onPreExecute() {

                    inAnimation = new AlphaAnimation(0f, 1f);
                    inAnimation.setInterpolator(new DecelerateInterpolator());
                    inAnimation.setDuration(200);
                    progressBarHolder.setAnimation(inAnimation);
                    progressBarHolder.setVisibility(View.VISIBLE);

                }
            };
            loadCotacaoOnlineProx.execute(url);

        }  catch (Exception e) {
            Snackbar snackbar = Snackbar.make(findViewById(R.id.coordconcorrente), "Sem conexão com o servidor, tente novamente !", Snackbar.LENGTH_LONG)
                    .setTextColor(Color.WHITE)
                    .setActionTextColor(Color.WHITE)
                    .setBackgroundTint(Color.BLACK);

            // The cast holds because the snackbar is attached under coordconcorrente, so its view
            // carries CoordinatorLayout.LayoutParams.
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
            params.setMargins(8, 8, 8, 8); //substitute parameters for left, top, right, bottom
            snackbar.getView().setLayoutParams(params);
            snackbar.show();
        }
    }

    /**
     * Builds one Cotacao_model per concorrente code, all sharing numpesquisa, branch, codfunc and
     * description, and posts them together as one JSON array. For example, codconc "3,7" gives two
     * records whose codconcor are "3" and "7". numpesquisa must already be set.
     */
    public void gerarPesquisa() {

        // Pattern.quote makes the comma literal, and String.split drops trailing empty pieces, so
        // "3,7," still yields two codes.
        String[] cod = codcorrentes.split(Pattern.quote(","));

        List<Cotacao_model> cotacaoLista = new ArrayList<>();

        for (String a: cod) {

            Cotacao_model cotacaoModel = new Cotacao_model();
            cotacaoModel.setNumpesquisa(numpesquisa);
            cotacaoModel.setCodconcor(a);
            cotacaoModel.setCodfilial(codf);
            cotacaoModel.setCodfunclanc(codfunc);
            cotacaoModel.setDescricaopesq(descricaopesquisa);

            cotacaoLista.add(cotacaoModel);

        }

        Gson gson = new Gson();
        String json = gson.toJson(cotacaoLista);

        try {
            textProgress.setText("Gerando Pesquisa, aguarde !");
            // Same overlay fade-in as the number request; the reply arrives in onLoadedIncluir or
            // onErrorIncluir.
            InserirPesqConcorrente_nova postRequest = new InserirPesqConcorrente_nova(this) {
                @Override
                protected void onPreExecute() {

                    inAnimation = new AlphaAnimation(0f, 1f);
                    inAnimation.setDuration(200);
                    progressBarHolder.setAnimation(inAnimation);
                    progressBarHolder.setVisibility(View.VISIBLE);
                }

            };
            postRequest.execute(json);

        } catch (Exception e) {
            Snackbar snackbar = Snackbar.make(findViewById(R.id.coordconcorrente), "Sem conexão com o servidor, tente novamente !", Snackbar.LENGTH_LONG)
                    .setTextColor(Color.WHITE)
                    .setActionTextColor(Color.WHITE)
                    .setBackgroundTint(Color.BLACK);

            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
            params.setMargins(8, 8, 8, 8); //substitute parameters for left, top, right, bottom
            snackbar.getView().setLayoutParams(params);
            snackbar.show();
        }
    }

    /**
     * Hides the overlay, then handles each entry. A non-null entry sets numpesquisa and the title
     * and calls gerarPesquisa, so a reply with two entries posts twice. A null entry shows an
     * indefinite snackbar whose retry repeats ProxNumPesquisa. An empty list only hides the
     * overlay.
     */
    @Override
    public void onLoadedCotacaoNova(List<Cotacao_model> cotacaoModelList) {

        // outAnimation is only created here; onLoadedIncluir and both error callbacks reuse it.
        outAnimation = new AlphaAnimation(0f, 1f);
        outAnimation.setInterpolator(new AccelerateInterpolator());
        outAnimation.setStartOffset(200);
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);

        for (Cotacao_model f : cotacaoModelList) {

            if (f != null) {

                numpesquisa = f.getNumpesquisa();
                mToolbar.setTitle("Pesquisa: " + numpesquisa);
                gerarPesquisa();

            } else if (f == null)

            {

                Snackbar snackbar = Snackbar.make(findViewById(R.id.coordconcorrente), "Erro ao gerar o número da pesquisa !", Snackbar.LENGTH_INDEFINITE)
                        .setTextColor(Color.WHITE)
                        .setActionTextColor(Color.RED)
                        .setBackgroundTint(Color.BLACK);

                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                params.setMargins(8, 8, 8, 8); //substitute parameters for left, top, right, bottom
                snackbar.getView().setLayoutParams(params);
                snackbar.setAction("Tentar novamente", new TentarNovamenteProx());
                snackbar.show();
            }

        }

    }

    /**
     * Each returned record without a status shows the error snackbar; a record with any non-null
     * status passes silently, and no success message is shown.
     */
    @Override
    public void onLoadedIncluir(List<Cotacao_model> cotacaoModelList) {

        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);

        for (Cotacao_model cotacaoModel : cotacaoModelList) {

            if ((cotacaoModel.status != null) || (cotacaoModel.status != null)) {

            } else {
                Snackbar snackbar = Snackbar.make(findViewById(R.id.coordconcorrente), "Erro ao gerar a pesquisa, ou sem conexão com o servidor, retorne a tela e tente novamente !", Snackbar.LENGTH_LONG);

                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                params.setMargins(8, 8, 8, 8); //substitute parameters for left, top, right, bottom
                snackbar.getView().setLayoutParams(params);
                snackbar.show();

            }

        }

    }

    /**
     * Error callback of the insert task: it hides the overlay and shows a message with no retry
     * action.
     */
    @Override
    public void onErrorIncluir() {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        Snackbar snackbar = Snackbar.make(findViewById(R.id.coordconcorrente), "Sem conexão com o servidor !", Snackbar.LENGTH_LONG)
                .setTextColor(Color.WHITE)
                .setActionTextColor(Color.WHITE)
                .setBackgroundTint(Color.BLACK);

        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
        params.setMargins(8, 8, 8, 8); //substitute parameters for left, top, right, bottom
        snackbar.getView().setLayoutParams(params);
        snackbar.show();
    }

    /**
     * Error callback of the number request; unlike a null entry in onLoadedCotacaoNova, it offers
     * no retry.
     */
    @Override
    public void onErrorNova() {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        Snackbar snackbar = Snackbar.make(findViewById(R.id.coordconcorrente), "Sem conexão com o servidor !", Snackbar.LENGTH_LONG)
                .setTextColor(Color.WHITE)
                .setActionTextColor(Color.WHITE)
                .setBackgroundTint(Color.BLACK);

        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
        params.setMargins(8, 8, 8, 8); //substitute parameters for left, top, right, bottom
        snackbar.getView().setLayoutParams(params);
        snackbar.show();
    }

    public void onLoadedCot(List<Cotacao_model> cotacaoModelList) {

    }

    /**
     * Retry action: it requests a new number again, and a good reply then runs gerarPesquisa just
     * as on the first attempt.
     */
    public class TentarNovamenteProx implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            ProxNumPesquisa();
        }
    }

    /**
     * Starts the scanner with request code 0; onActivityResult has no branch for code 0 and acts
     * only when a result code of 5 comes back.
     */
    public void scan_codBarras(View view) {

        Intent i = new Intent(this, FullScannerActivity.class);
        startActivityForResult(i, 0);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.concorrente_adicionar, menu);
        return true;
    }

    /**
     * Home goes through onBackPressed so the caller still gets result code 1. Import needs
     * permissao_novo equal to "S"; calling equals on the constant also treats a null flag as
     * denied.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        if (id == R.id.ac_visualizar) {

            visualizar();
            return true;
        }

        if (id == R.id.ac_importar) {

            if ("S".equals(permissao_novo)) {
                importarCSV();

            } else {
                Snackbar snackbar = Snackbar.make(findViewById(R.id.coordconcorrente), "Você não possui acesso a importar arquivos. (2)!", Snackbar.LENGTH_LONG)
                        .setTextColor(Color.WHITE)
                        .setActionTextColor(Color.WHITE)
                        .setBackgroundTint(Color.BLACK);

                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                params.setMargins(8, 8, 8, 8); //substitute parameters for left, top, right, bottom
                snackbar.getView().setLayoutParams(params);
                snackbar.show();
            }

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens the item screen for the current numpesquisa with both 'visualiza' and 'editar' set to
     * "1", and does not wait for a result.
     */
    public void visualizar() {

        Intent intent3 = new Intent(this, PesquisaConcorrente_itens_editar.class);
        Bundle params7 = new Bundle();

        params7.putString("numpesquisa", numpesquisa);
        params7.putString("descricaopesquisa", descricaopesquisa);
        params7.putString("codfilial", codf);
        params7.putString("visualiza", "1");
        params7.putString("editar", "1");

        intent3.putExtras(params7);

        startActivity(intent3);

    }

    public void importarCSV() {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        intent.setType("text/*");
        startActivityForResult(Intent.createChooser(intent, "Selecione o arquivo CSV"), PICK_TEXT);
    }

    /**
     * The PICK_TEXT branch ignores resultCode and goes ahead whenever an Intent came back. It
     * starts the import screen with request code 5. The other branch tests resultCode, not
     * requestCode, so result code 5 from any other request shows the 'Itens importados.' snackbar
     * with a view action.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (requestCode == PICK_TEXT) {

            if (intent != null) {

                Uri uri = intent.getData();
                Toast.makeText(this, "Arquivo carregado ", Toast.LENGTH_LONG).show();

                Intent intent5 = new Intent(PesquisaConcorrente_itens_add.this, PesquisaConcorrente_itens_importar.class);

                Bundle params1 = new Bundle();
                // putExtra and the later putExtras both write into the same extras, so 'caminho'
                // stays alongside the string values.
                intent5.putExtra("caminho", uri);

                params1.putString("codfunc", codfunc);
                params1.putString("descricaopesquisa", descricaopesquisa);
                params1.putString("numpesquisa", numpesquisa);
                params1.putString("codfilial", codf);
                intent5.putExtras(params1);

                startActivityForResult(intent5, 5);

            }

        } else if (resultCode == 5) {


                Snackbar snackbar = Snackbar.make(findViewById(R.id.coordconcorrente), "Itens importados.", Snackbar.LENGTH_INDEFINITE)
                        .setTextColor(Color.WHITE)
                        .setActionTextColor(Color.RED)
                        .setBackgroundTint(Color.BLACK);

                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                params.setMargins(8, 8, 8, 8); //substitute parameters for left, top, right, bottom
                snackbar.getView().setLayoutParams(params);
                snackbar.setAction("Visualizar itens ", new visualizarItens());
                snackbar.show();

        }

    }

    /**
     * Returns result code 1 with an empty 'mensagem'. setResult must come before
     * super.onBackPressed, which finishes the activity.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("mensagem", "");
        setResult(1, intent);
        super.onBackPressed();
    }

    /**
     * Like visualizar, but without 'editar', and started for a result with request code 1.
     */
    public class visualizarItens implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            Intent intent3 = new Intent(PesquisaConcorrente_itens_add.this, PesquisaConcorrente_itens_editar.class);
            Bundle params7 = new Bundle();

            params7.putString("numpesquisa", numpesquisa);
            params7.putString("descricaopesquisa", descricaopesquisa);
            params7.putString("codfilial", codf);
            params7.putString("visualiza", "1");
            intent3.putExtras(params7);

            startActivityForResult(intent3, 1);
        }
    }

    /**
     * A {@link FragmentPagerAdapter} that returns a fragment corresponding to
     * one of the sections/tabs/pages.
     */

    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Position 0 is the barcode tab and 1 the description tab; the pager asks only for
         * positions below getCount, so the null default is not reached.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;

            switch (position) {
                case 0:
                    fragment = new Pesquisa_concorrente_codbarras();
                    break;
                case 1:
                    fragment = new Pesquisa_concorrente_descricao();
                    break;

            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 2;
        }

        /**
         * These labels are taken up by the TabLayout linked in onCreate; their order must match
         * getItem.
         */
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

}
