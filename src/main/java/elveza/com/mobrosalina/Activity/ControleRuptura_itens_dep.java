/*
 * Shows the unverified items of one rupture control as department groups, loaded from the local
 * PCCONTROLERUPTURAI table for the control number and branch passed in the intent, and writes each
 * item's VERIFICADODEP flag. onCreate reads the extras and the login matricula, opens the database
 * and calls buscaProdutos, which loads the rows and hands them to exibir. exibir keeps rows with
 * VERIFICADO null or "N", builds groups through getDepartamento then getList, and installs the
 * adapter. An adapter callback sets codprod and verificado, then crud.atualizarProduto saves them,
 * patches the in-memory row and calls atualizaRecycle to rebuild the groups from shared fields.
 */
package elveza.com.mobrosalina.Activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import elveza.com.mobrosalina.Adapter.RecycleAdapterControleRupturaItensDep;
import elveza.com.mobrosalina.Control.DatabaseHelper;
import elveza.com.mobrosalina.Model.Contagem_model;
import elveza.com.mobrosalina.Model.RecycleDataPai;
import elveza.com.mobrosalina.R;
import elveza.com.mobrosalina.util.Mascaras;

/**
 * Also serves as the search listener, filtering rows by description, and as a check-change
 * listener that saves the current codprod and verificado through crud.
 */
public class ControleRuptura_itens_dep extends AppCompatActivity implements SearchView.OnQueryTextListener,  CompoundButton.OnCheckedChangeListener {

    private DatabaseHelper banco;
    private SQLiteDatabase db;
    private Toolbar mToolbar;
    private RecyclerView rvitens;
    /**
     * Flag value for the next update; the adapter callback sets it immediately before
     * crud.atualizarProduto reads it.
     */
    String verificado;
    /**
     * Name of the shared preferences file that holds the logged-in user's matricula, read in
     * onCreate.
     */
    public final static String NOME_PREFERENCE = "INFORMACOES_LOGIN_AUTOMATICO_ELVEZA";

    private List<HashMap<String, String>> cotacaoList = new ArrayList<HashMap<String, String>>();

    private ListView lv;
    Cursor cursor;

    AlphaAnimation inAnimation;
    AlphaAnimation outAnimation;
    ConstraintLayout progressBarHolder;
    TextView textProgress;

    RecycleAdapterControleRupturaItensDep controlerupturaItens;

    private static final String DESCRICAO = "DESCRICAO";
    private static final String CODPROD = "CODPROD";
    private static final String CODAUXILIAR = "CODAUXILIAR";
    private static final String PEDIDOGERADO = "PEDIDOGERADO";
    private static final String VERIFICADO = "VERIFICADO";
    private static final String NUMCONTROLE = "numcontrole";
    private static final String CODFILIAL = "CODFILIAL";
    Switch switch_exibir_produtos;
    String chamadaWS;

    /**
     * Control number from the intent extras; bound as NUMRUPTURA in both the select and the
     * update.
     */
    String numcontrole;
    /**
     * Numeric copy of cod; the query and update bind the string cod instead.
     */
    Double codfilial;
    /**
     * Timestamp taken once in onCreate, so every update made while this screen is open writes the
     * same DTLANC.
     */
    String dtAtual;
    String codfunc;
    /**
     * Product code of the row to update; paired with verificado and set by the adapter callback.
     */
    String codprod;
    File myFile;
    String NomeArq;
    String cod;
    ArrayList<String> lines;
    ArrayAdapter<String> adapter;
    int position;

    Date data = new Date();
    Mascaras mascaras = new Mascaras();

    /**
     * Subset of cotacaoModelList still shown (VERIFICADO "N"); it is the source for search
     * filtering and for every group rebuild after an update.
     */
    List<Contagem_model> cotacaoModelListAlterado = new ArrayList<>();
    /**
     * Every row returned for this branch and control number, verified or not.
     */
    List<Contagem_model> cotacaoModelList = new ArrayList<>();

    /**
     * Last department name seen; getDepartamento compares against it, and getList also overwrites
     * it with a prefixed title, so a later getDepartamento call starts from that value.
     */
    String departamento = "";
    SimpleDateFormat formataData = new SimpleDateFormat("dd-MM-yyyy");


    int i = 0;
    int qtdepartamento = 0;

    /**
     * Group builders: getDepartamento appends empty headers to list_parent, getList appends filled
     * groups to list_parent2 and returns it, and list holds that result for the adapter.
     */
    List<RecycleDataPai> list_parent = new ArrayList<>();
    List<RecycleDataPai> list_parent2 = new ArrayList<>();
    List<RecycleDataPai> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_controle_ruptura_itens_dep);

        rvitens = (RecyclerView) findViewById(R.id.rvitens_contagem);
        rvitens.setLayoutManager(new LinearLayoutManager(ControleRuptura_itens_dep.this));

        Bundle bundle = getIntent().getExtras();

        // cod must parse as a number, otherwise Double.valueOf throws and the activity fails to
        // start.
        numcontrole = bundle.getString("numcontrole");
        cod = bundle.getString("codfilial");
        bundle.getString("visualiza");
        codfilial = Double.valueOf(cod);

        mToolbar = findViewById(R.id.toolbar);
        mToolbar.setTitle("Controle de Ruptura - " + numcontrole);
        setSupportActionBar(mToolbar);
        //Ativar setanavigation
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        final SharedPreferences sharedPreferences = this.getSharedPreferences(NOME_PREFERENCE, MODE_PRIVATE);
        // Null when no matricula was saved; ContentValues then stores NULL in CODFUNCLANC on
        // update.
        codfunc = sharedPreferences.getString("matricula", null);

        final FloatingActionButton fab = findViewById(R.id.fab);
        progressBarHolder = (ConstraintLayout) findViewById(R.id.progressBarHolder);
        textProgress = (TextView) findViewById(R.id.textView111);

        dtAtual = mascaras.retornarDataHora();

        banco = new DatabaseHelper(getBaseContext());

        db = banco.getWritableDatabase();

        // Loads and shows the items before the screen finishes starting, so the layout, views and
        // database above must already be set up.
        buscaProdutos();

        File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS + "/MOBROSALINA/COTAÇÃO/");
        myFile = new File(file, numcontrole + ".txt");
    }

    public void buscaProdutos() {
        textProgress.setText("Buscando dados, aguarde !");

        inAnimation = new AlphaAnimation(0f, 1f);
        inAnimation.setDuration(200);
        progressBarHolder.setAnimation(inAnimation);
        progressBarHolder.setVisibility(View.VISIBLE);

        // Built locally and only assigned to the field once the whole cursor has been read.
        List<Contagem_model> cotacaoModelList = new ArrayList<Contagem_model>();

        String query = "SELECT CODFILIAL,NUMRUPTURA,CODEPTO, DEPARTAMENTO, codprod, codauxiliar, descricao, UNIDADE, codfunclanc,verificado, verificadodep FROM PCCONTROLERUPTURAI WHERE CODFILIAL="
                + "?" + " and NUMRUPTURA=" + "?" + " order by departamento,descricao;";
        // Placeholders bind cod and numcontrole; rows come sorted by department so that
        // getDepartamento sees each department as one contiguous run.
        cursor = db.rawQuery(query, new String[]{cod, numcontrole});
        // On an empty result moveToFirst leaves the cursor after the last row, so the loop is
        // skipped and the empty branch below runs.
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            HashMap<String, String> map = new HashMap<>();
            Contagem_model contagem_model = new Contagem_model();
            contagem_model.setCodfilial(cursor.getString(0));
            contagem_model.setNumcontagem(cursor.getString(1));
            contagem_model.setCodepto(cursor.getString(2));
            contagem_model.setDepartamento(cursor.getString(3));
            contagem_model.setCodProd(cursor.getString(4));
            contagem_model.setCodAuxiliar(cursor.getString(5));
            contagem_model.setDescricao(cursor.getString(6));
            contagem_model.setUNIDADE(cursor.getString(7));
            contagem_model.setCodfunclanc(cursor.getString(8));
            contagem_model.setVERIFICADO(cursor.getString(9));
            contagem_model.setVERIFICADODEP(cursor.getString(10));
            cotacaoModelList.add(contagem_model);
            cursor.moveToNext();
        }
        this.cotacaoModelList = cotacaoModelList;
        cursor.close();
        // exibir() hides the progress overlay when rows were found. When the query returns no
        // rows, the overlay is hidden here.
        if (this.cotacaoModelList.size() > 0) {
            exibir();
        } else {
            progressBarHolder.setAnimation(outAnimation);
            progressBarHolder.setVisibility(View.GONE);
        }
    }



    /**
     * Hides the overlay, narrows the rows to unverified ones, builds the department groups and
     * attaches a new adapter with the update callback.
     */
    public void exibir() {

        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);

        List<Contagem_model> cotacaoModelViewList = new ArrayList<Contagem_model>();

        for (Contagem_model contagem_model : cotacaoModelList) {
            // A null VERIFICADO is written back as "N" on the shared model object, so the row
            // counts as unverified everywhere afterwards.
            if (contagem_model.getVERIFICADO() == null) {
                contagem_model.setVERIFICADO("N");
                cotacaoModelViewList.add(contagem_model);
            } else {
                if (contagem_model.getVERIFICADO().equals("N")) {
                    cotacaoModelViewList.add(contagem_model);
                }
            }
        }
        this.cotacaoModelListAlterado = cotacaoModelViewList;

        List<RecycleDataPai> recycleDataPaiArrayList = new ArrayList<RecycleDataPai>();
        List<String> teste = new ArrayList<String>();

        // Fills list_parent with one header per department; getList then counts and fills each
        // header and returns the groups used by the adapter.
        if (getDepartamento(cotacaoModelViewList) == true) {
            list = getList(cotacaoModelViewList);

            for (Contagem_model contagem_model : cotacaoModelViewList) {
                String departamento = contagem_model.getDepartamento();

                RecycleDataPai dataPai = new RecycleDataPai(departamento, cotacaoModelViewList);

                recycleDataPaiArrayList.add(dataPai);
            }


        }


        for (Contagem_model contagem_model : cotacaoModelViewList) {

            HashMap<String, String> map = new HashMap<>();

            map.put("DESCRICAO", contagem_model.getDescricao());

            teste.add(String.valueOf(map));

        }

        Collections.sort(teste);


        controlerupturaItens = new RecycleAdapterControleRupturaItensDep(ControleRuptura_itens_dep.this, list,
                getWindow().getDecorView().findViewById(android.R.id.content) ,cotacaoModelViewList,
                (v, subposition, codprod, verificado) -> {

            ControleRuptura_itens_dep.this.verificado = verificado;
            ControleRuptura_itens_dep.this.codprod = codprod;
            new crud().atualizarProduto();

        });

        GridLayoutManager layoutManagerGRECYCLE = new GridLayoutManager(ControleRuptura_itens_dep.this, 1);
        rvitens.setLayoutManager(layoutManagerGRECYCLE);
        rvitens.setItemAnimator(new DefaultItemAnimator());
        rvitens.setBackgroundColor(5);
        rvitens.setAdapter(controlerupturaItens);

    }

    /**
     * Adds a header each time the department differs from the previous row, so it relies on the
     * input being ordered by department; unsorted input would give repeated headers for one
     * department. It returns true in every case.
     */
    private boolean getDepartamento(List<Contagem_model> cotacaoModelViewList) {

        for (Contagem_model contagem_model : cotacaoModelViewList) {
            String departamento = contagem_model.getDepartamento();
            if (!this.departamento.equals(departamento)) {
                List<Contagem_model> list = new ArrayList<Contagem_model>();
                RecycleDataPai dataPai = new RecycleDataPai(contagem_model.getDepartamento(), list);

                list_parent.add(dataPai);
                this.departamento = contagem_model.getDepartamento();

            }
        }
        return true;
    }


    /**
     * For each header it collects matching rows as children and prefixes the title with a status
     * digit. Children are built from a single string "codprod;codauxiliar;descricao;verificado".
     * Appends to list_parent2 without clearing it, so callers must clear it first.
     */
    private List<RecycleDataPai> getList(List<Contagem_model> cotacaoModelViewList) {

        for (int i = 0; i < list_parent.size(); i++) {
            List<Contagem_model> list = new ArrayList<Contagem_model>();
            int contagemN = 0;
            int contagemS = 0;
            int contagemCabecalho = 0;

            for (int j = 0; j < cotacaoModelViewList.size(); j++) {
                String depto = cotacaoModelViewList.get(j).getDepartamento();
                String verificado = cotacaoModelViewList.get(j).getVERIFICADODEP();

                // A null or empty VERIFICADODEP counts as "N", and that normalized value also goes
                // into the child string.
                if(verificado == null){
                    verificado = "N";
                }else if(verificado.equals("")){
                    verificado = "N";
                }

                if (list_parent.get(i).getTitle().equals(depto)) {
                    contagemCabecalho += 1;

                    if (verificado.equals("N")) {
                        contagemN += 1;
                    } else if (!verificado.equals("N")) {
                        contagemS += 1;
                    }

                    departamento = cotacaoModelViewList.get(j).getDepartamento();

                    list.add(new Contagem_model(cotacaoModelViewList.get(j).getCodProd() + ";" + cotacaoModelViewList.get(j).getCodAuxiliar() + ";" + cotacaoModelViewList.get(j).getDescricao() + ";" + verificado));

                }
            }
            // Prefix: 0 = none verified, 2 = all verified, 1 = partially verified
            if (contagemN == contagemCabecalho) {
                departamento = "0" + departamento;
            }else if(contagemS == contagemCabecalho){
                departamento = "2" + departamento;
            }else {
                departamento = "1" + departamento;
            }
            list_parent2.add(new RecycleDataPai(departamento, list));
        }
        return list_parent2;

    }


    /**
     * Click listener that saves the current codprod and verificado fields, the same write the
     * adapter callback triggers.
     */
    public class tentarAdicionarProd implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            crud updatepd = new crud();
            updatepd.atualizarProduto();
        }
    }

    /**
     * Hides the overlay and shows a long snackbar with 8-pixel margins on every side reporting no
     * server connection.
     */
    public void onError() {

        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        Snackbar snackbar = Snackbar
                .make(findViewById(R.id.coordcontrole), "Sem conexão com o servidor !", Snackbar.LENGTH_LONG);

        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
        params.setMargins(8,
                8,
                8,
                8);
        snackbar.getView().setLayoutParams(params);
        snackbar.show();

    }


    /**
     * Writes one product's flag using the outer activity's fields; it opens its own DatabaseHelper
     * for each write and closes it afterwards, separate from the activity's db.
     */
    public class crud {
        private DatabaseHelper banco;
        private SQLiteDatabase db;
        long resultado;

        public void atualizarProduto() {


            banco = new DatabaseHelper(getBaseContext());

            db = banco.getWritableDatabase();

            ContentValues valores;

            valores = new ContentValues();

            valores.put("VERIFICADODEP", verificado);
            valores.put("DTLANC", dtAtual);
            valores.put("CODFUNCLANC", codfunc);

            // Matches on product, branch and control number, so only that control's row for the
            // product changes. update returns the count of affected rows, so a count of 0 also
            // takes the success branch.
            resultado = db.update("PCCONTROLERUPTURAI", valores, "CODPROD=?" + " and CODFILIAL=?" + " and numruptura=?", new String[]{codprod, cod, numcontrole});
            banco.close();

            if (resultado != -1) {
                Snackbar snackbar = Snackbar
                        .make(findViewById(R.id.coordcontrole), "Produto atualizado", Snackbar.LENGTH_LONG)
                        .setTextColor(Color.WHITE)
                        .setActionTextColor(Color.RED)
                        .setBackgroundTint(Color.BLACK);

                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                // The larger bottom margin of 72 lifts the snackbar above the bottom of the
                // layout.
                params.setMargins(8,
                        8,
                        8,
                        72);
                snackbar.getView().setLayoutParams(params);
                snackbar.show();

                // Only the first row with the same codprod is patched; the in-memory flag must
                // match the database before atualizaRecycle recomputes the status prefixes.
                for (int i = 0; i < cotacaoModelListAlterado.size(); i++) {
                    if (cotacaoModelListAlterado.get(i).getCodProd().equals(codprod)) {
                        cotacaoModelListAlterado.get(i).setVERIFICADODEP(verificado);
                        break;
                    }
                }

                atualizaRecycle();

            } else {

                Snackbar snackbar = Snackbar
                        .make(findViewById(R.id.coordcontrole), "Erro ao atualizar", Snackbar.LENGTH_LONG)
                        .setTextColor(Color.WHITE)
                        .setActionTextColor(Color.RED)
                        .setBackgroundTint(Color.BLACK);

                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                params.setMargins(8,
                        8,
                        8,
                        72);
                snackbar.getView().setLayoutParams(params);
                snackbar.show();
            }

        }
    }

    /**
     * Both checked and unchecked states save the current verificado and codprod fields; isChecked
     * itself is never written.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            crud updatepd = new crud();
            updatepd.atualizarProduto();
        } else if (!isChecked) {
            crud updatepd = new crud();
            updatepd.atualizarProduto();
        }
    }

    /**
     * Clearing all three group lists first is required because getDepartamento and getList append
     * to them; without it each update would duplicate every department.
     */
    public void atualizaRecycle(){
        new ArrayList<RecycleDataPai>();
        new ArrayList<RecycleDataPai>();
        list.clear();
        list_parent.clear();
        list_parent2.clear();
        if (getDepartamento(cotacaoModelListAlterado) == true) {
            list = getList(cotacaoModelListAlterado);
        }
        // The rebuilt groups are handed to the existing adapter rather than a new one.
        controlerupturaItens.altera(position, list);
        controlerupturaItens.notifyDataSetChanged();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // Goes through onBackPressed so that the result intent is set before the activity
            // finishes.
            case android.R.id.home:
                // app icon in action bar clicked; goto parent activity.
                onBackPressed();

                break;

            case R.id.action_search:

        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 reloads the items from the database through buscaProdutos.
        if (requestCode == 1) {
            Bundle res = data.getExtras();
            String result = res.getString("mensagem");

            lv.setAdapter(null);
            cotacaoList.clear();
            buscaProdutos();

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {

        Intent returnIntent = new Intent();
        returnIntent.putExtra("mensagem", "");
        // Returns result code 2 with an empty "mensagem" extra to the calling activity.
        setResult(2, returnIntent);
        super.onBackPressed();

    }

    @Override
    public boolean onQueryTextSubmit(String query) {

        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Empty text restores the full unverified list; any other text shows only rows whose
        // description contains it.
        if (TextUtils.isEmpty(newText)) {
            controlerupturaItens.resetList(cotacaoModelListAlterado);
        } else {
            List<Contagem_model> filteredModeList = filter(cotacaoModelListAlterado, newText);

            controlerupturaItens.setfilter(filteredModeList);
        }


        // Returning false leaves the SearchView to apply its default handling as well.
        return false;
    }

    /**
     * Uppercases the query but not the description, so a match needs the same uppercase text
     * inside the description; for example "arroz" becomes "ARROZ" and matches "ARROZ TIPO 1".
     */
    private List<Contagem_model> filter(List<Contagem_model> cotacaoModelViewList, String query) {
        query = query.toUpperCase();
        final List<Contagem_model> filteredModelList = new ArrayList<>();

        for (Contagem_model model : cotacaoModelViewList) {
            final String text = model.getDescricao();
            if (text.contains(query)) {
                filteredModelList.add(model);
            }
        }
        return filteredModelList;
    }


    /**
     * Hides the soft keyboard attached to the window of the given view.
     */
    public static void hideSoftKeyboard(Activity activity, View view) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE);

        inputMethodManager.hideSoftInputFromWindow(
                view.getApplicationWindowToken(), 0);
    }


}
