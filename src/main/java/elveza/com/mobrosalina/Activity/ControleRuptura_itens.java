/*
 * Shows the items of one control number (NUMRUPTURA) for one branch, read from the local SQLite
 * table PCCONTROLERUPTURAI and grouped by department in a RecyclerView. buscaProdutos loads the
 * rows into cotacaoModelList, and exibir builds the department groups through getDepartamento and
 * getList and hands them to the adapter. When the adapter reports a change, its callback stores
 * the product code, position and new VERIFICADO value in fields. crud.atualizarProduto then writes
 * those values to the table, patches the in-memory row and regroups through atualizaRecycle. A
 * button opens the per-depot screen, and returning from it with request code 2 reloads everything.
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
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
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
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import elveza.com.mobrosalina.Adapter.RecycleAdapterControleRupturaItens;
import elveza.com.mobrosalina.Control.DatabaseHelper;
import elveza.com.mobrosalina.Model.Contagem_model;
import elveza.com.mobrosalina.Model.RecycleDataPai;
import elveza.com.mobrosalina.R;
import elveza.com.mobrosalina.util.Mascaras;

public class ControleRuptura_itens extends AppCompatActivity implements SearchView.OnQueryTextListener, CompoundButton.OnCheckedChangeListener{
    private static final String DESCRICAO = "DESCRICAO";
    private static final String NUMCONTROLE = "numcontrole";
    private static final String CODFILIAL = "CODFILIAL";
    private static final String PEDIDOGERADO = "PEDIDOGERADO";
    /**
     * CODPROD and VERIFICADO serve both as HashMap keys in exibir and as column names in the
     * update in crud.
     */
    private static final String CODPROD = "CODPROD";
    private static final String CODAUXILIAR = "CODAUXILIAR";
    private static final String VERIFICADO = "VERIFICADO";
    Switch switch_exibir_produtos;
    RecycleAdapterControleRupturaItens controlerupturaItens;
    Contagem_model ruptura = new Contagem_model();
    String chamadaWS;
    /**
     * Only appended to in exibir, one map per row each time the grouped list is built;
     * buscaProdutos does not clear it.
     */
    private List<HashMap<String, String>> cotacaoList = new ArrayList<>();
    /**
     * Rows of the current control as loaded by buscaProdutos; shared by grouping, filtering and
     * the in-memory patch after an update.
     */
    List<Contagem_model> cotacaoModelList = new ArrayList<>();
    Cursor cursor;
    ArrayList<String> lines;
    File myFile;
    String NomeArq;
    /**
     * Last department title seen. getDepartamento compares each row against it, and getList
     * overwrites it with the prefixed title, which makes the next getDepartamento pass start a new
     * group on its first row.
     */
    String departamento = "";
    /**
     * position, codprod and verificado are set by the adapter callback in exibir and read by
     * crud.atualizarProduto and atualizaRecycle, so an update always targets the item last
     * reported.
     */
    int position;
    private Toolbar mToolbar;
    String codprod;
    private RecyclerView rvitens;
    Button b_deposito;
    String numcontrole;
    String cod;
    ConstraintLayout progressBarHolder;
    AlphaAnimation inAnimation;
    TextView textProgress;
    AlphaAnimation outAnimation;
    String verificado;
    ArrayAdapter<String> adapter;
    private SQLiteDatabase db;
    private DatabaseHelper banco;
    Double codfilial;
    int i = 0;
    int qtdepartamento = 0;
    /**
     * One header per department with an empty child list, filled by getDepartamento.
     */
    List<RecycleDataPai> list_parent = new ArrayList<>();
    /**
     * Headers with prefixed titles and their item rows, built by getList; list refers to this same
     * ArrayList once getList has returned.
     */
    List<RecycleDataPai> list_parent2 = new ArrayList<>();
    List<RecycleDataPai> list = new ArrayList<>();
    public static final String NOME_PREFERENCE = "INFORMACOES_LOGIN_AUTOMATICO_ELVEZA";
    String codfunc;
    /**
     * Taken once in onCreate, so every update made while the screen stays open writes this same
     * value to DTLANC.
     */
    String dtAtual;
    Date data = new Date();
    Mascaras mascaras = new Mascaras();
    int condicao = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_controle_ruptura_itens);
        rvitens = findViewById(R.id.rvitens_contagem);
        rvitens.setLayoutManager(new LinearLayoutManager(this));
        b_deposito = (Button) findViewById(R.id.b_deposito);
        // Extras must carry numcontrole and codfilial; codfilial is parsed as a number here, so a
        // non-numeric value throws before the list loads.
        Bundle b = getIntent().getExtras();
        numcontrole = b.getString(NUMCONTROLE);
        cod = b.getString("codfilial");
        b.getString("visualiza");
        codfilial = Double.valueOf(cod);
        cotacaoList = new ArrayList<>();
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle("Controle de Ruptura - " + numcontrole);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // codfunc stays null if no login was saved, and that null is later written to CODFUNCLANC.
        SharedPreferences sp_N = getSharedPreferences(NOME_PREFERENCE, MODE_PRIVATE);
        codfunc = sp_N.getString("matricula", null);
        FloatingActionButton fab1 = findViewById(R.id.fab);
        progressBarHolder =  findViewById(R.id.progressBarHolder);
        textProgress = findViewById(R.id.textView111);
        dtAtual = mascaras.retornarDataHora();
        banco = new DatabaseHelper(getBaseContext());
        // This connection serves buscaProdutos and is closed in onDestroy; crud opens its own.
        db = banco.getWritableDatabase();
        buscaProdutos();
        b_deposito.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(ControleRuptura_itens.this, ControleRuptura_itens_dep.class);
                Bundle b = new Bundle();
                b.putString(NUMCONTROLE, numcontrole);
                b.putString("codfilial", cod);
                i.putExtras(b);
                // Request code 2 is what onActivityResult matches to reload the list after the
                // depot screen returns.
                startActivityForResult(i, 2);
            }
        });
    }


    public void buscaProdutos(){
        textProgress.setText("Buscando dados, aguarde !");
        inAnimation = new AlphaAnimation(0f, 1f);
        inAnimation.setDuration(200);
        progressBarHolder.setAnimation(inAnimation);
        progressBarHolder.setVisibility(View.VISIBLE);
        // Both header lists are cleared before reloading so groups are not added twice;
        // cotacaoModelList is replaced wholesale below.
        list_parent.clear();
        list_parent2.clear();
        List<Contagem_model> modelList = new ArrayList<>();
        String query = "SELECT " +
                "CODFILIAL," +
                "NUMRUPTURA," +
                "CODEPTO, " +
                "DEPARTAMENTO, " +
                "codprod, " +
                "codauxiliar, " +
                "descricao, "+
                "UNIDADE, "+
                "codfunclanc," +
                "verificado, "+
                "verificadodep "+
                "FROM PCCONTROLERUPTURAI WHERE CODFILIAL=? and NUMRUPTURA=? order by departamento,descricao;";
        // Both parameters are bound as strings. ORDER BY departamento keeps the rows of one
        // department adjacent, which getDepartamento needs to emit one header per department.
        cursor = db.rawQuery(query, new String[]{String.valueOf(cod), String.valueOf(numcontrole)});
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            HashMap<String, String> map = new HashMap<>();
            Contagem_model contagem_model = new Contagem_model();
            // Column indexes follow the order of the SELECT list, so adding or moving a column
            // there means shifting these indexes.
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
            modelList.add(contagem_model);
            cursor.moveToNext();
        }
        cotacaoModelList = modelList;
        cursor.close();
        // With no rows, exibir is skipped and the adapter is never created; the overlay is hidden
        // here and an indefinite snackbar is shown instead.
        if(cotacaoModelList.size() > 0){
            exibir();
        }else{
            progressBarHolder.setAnimation(outAnimation);
            progressBarHolder.setVisibility(View.GONE);
            Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcontrole), "Sem ruptura salva no dispositivo ", Snackbar.LENGTH_INDEFINITE).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
            View snackBarView = snackbar.getView();
            CoordinatorLayout.LayoutParams params1 =(CoordinatorLayout.LayoutParams)snackBarView.getLayoutParams();
            params1.setMargins(8, 8, 8, 8);
            snackbar.getView().setLayoutParams(params1);
            snackbar.show();
        }
    }

    public void exibir(){
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        List<RecycleDataPai> lmrCPai = new ArrayList<>();
        List<String> lmrCFilhoString = new ArrayList<>();
        // getDepartamento always returns true, so the grouped list is always built here.
        if(getDepartamento(cotacaoModelList) == true) {
            list = getList(cotacaoModelList);
            for (Contagem_model contagem_model : cotacaoModelList) {
                String title = contagem_model.getDepartamento();
                HashMap<String, String> map = new HashMap<>();
                lmrCPai.add(new RecycleDataPai(title, cotacaoModelList));
                map.put(CODPROD, contagem_model.getCodProd());
                map.put(CODAUXILIAR, contagem_model.getCodAuxiliar());
                map.put(DESCRICAO, contagem_model.getDescricao());
                map.put(VERIFICADO, contagem_model.getVERIFICADO());
                cotacaoList.add(map);
            }
        }
        for(Contagem_model contagem_model:cotacaoModelList) {
            HashMap<String, String> map = new HashMap<>();
            map.put("DESCRICAO", contagem_model.getDescricao());
            lmrCFilhoString.add(String.valueOf(map));


        }
        Collections.sort(lmrCFilhoString);
        // The callback receives the adapter position, product code and new VERIFICADO value. They
        // are stored in fields before the update because crud reads them from there, not from
        // parameters.
        controlerupturaItens = new RecycleAdapterControleRupturaItens(this, list, getWindow().getDecorView().findViewById(android.R.id.content),cotacaoModelList, (view, position, codprod, verificado) -> {
               this.position = position;
               this.verificado = verificado;
               this.codprod = codprod;
            new crud().atualizarProduto();
        });
        // A one-column grid lays the department groups out as a single vertical list.
        GridLayoutManager layoutManager4 = new GridLayoutManager(this ,1);
        rvitens.setLayoutManager(layoutManager4);
        rvitens.setItemAnimator(new DefaultItemAnimator());
        rvitens.setBackgroundColor(5);
        rvitens.setAdapter(controlerupturaItens);
    }

    /**
     * Walks the rows in query order and adds a header each time the department differs from the
     * last one seen. Example: with the field holding "" and rows in departments A, A, B, it yields
     * headers A and B. A department that reappears after another would get a second header, so the
     * input must stay sorted.
     */
    private boolean getDepartamento(List<Contagem_model> parent) {

        for (Contagem_model contagem_model : parent) {
            String depto = contagem_model.getDepartamento();
            if (!departamento.equals(depto)){
                ArrayList<Contagem_model> child = new ArrayList<>();
                list_parent.add(new RecycleDataPai(contagem_model.getDepartamento(), child));
                departamento = contagem_model.getDepartamento();
            }
        }
        return true;
    }

    /**
     * For each header, scans every row and collects that department's rows as Contagem_model built
     * from "codprod;codauxiliar;descricao;verificado". It returns list_parent2, which is the same
     * list on every call.
     */
    private List<RecycleDataPai> getList(List<Contagem_model> child) {
        int n = 0, x = 0 , m1 = 0;
        for(int i=0; i < list_parent.size(); i++) {
            List<Contagem_model> childArr = new ArrayList<>();
            n=0;
            x=0;
            m1 = 0;
            for (int j = 0; j < child.size(); j++) {
                String departamento = child.get(j).getDepartamento();
                String visualizado = child.get(j).getVERIFICADO();
                // A null or empty VERIFICADO counts as "N", and that normalized value is also what
                // goes into the child string.
                if(visualizado == null)visualizado = "N";
                if(visualizado.equals("")) visualizado = "N";
                if (list_parent.get(i).getTitle().equals(departamento)) {
                    // m1 counts the rows in the department, n the unverified ones and x the rest,
                    // so n + x always equals m1.
                    m1++;
                    if(visualizado.equals("N")) {
                        n++;
                    }else if(!visualizado.equals("N")){
                        x++;
                    }
                    // Writes the field, not the inner-loop local, because the title built below
                    // reads the field after the local has gone out of scope.
                    this.departamento = child.get(j).getDepartamento();
                    childArr.add(new Contagem_model(child.get(j).getCodProd() + ";"+child.get(j).getCodAuxiliar()+";"+child.get(j).getDescricao()+";"+visualizado));
                }
            }
            // prefixo do departamento: 0 = nenhum verificado, 2 = todos verificados, 1 = parcial
            if(n == m1) {
                departamento = "0" + departamento;
            }else if(x==m1){
                departamento = "2" + departamento;
            }else{
                departamento = "1" + departamento;
            }
            // Example: three rows with VERIFICADO "N", "" and "S" give m1 = 3, n = 2 and x = 1.
            // Neither test holds, so department X becomes "1X". The n test runs first, so a
            // department with no rows would get "0".
            list_parent2.add(new RecycleDataPai(departamento, childArr));
        }
        return list_parent2;
    }

    /**
     * Static helper that asks the input method manager to hide the soft keyboard for the given
     * view's window.
     */
    public static void hideSoftKeyboard(Activity activity, View view)
    {
        InputMethodManager imm = (InputMethodManager)activity.getSystemService(
                Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Both branches run the same update. isChecked is not passed on, so the value
                // written is the verificado last stored by the adapter callback.
                if (isChecked){
                    new crud().atualizarProduto();
                } else if (!isChecked){
                    new crud().atualizarProduto();
                }
    }

    /**
     * Hides the loading overlay and shows an indefinite snackbar whose retry action reruns the
     * update with the stored product fields.
     */
    public void onError() {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcontrole), "Erro ao atualizar!", Snackbar.LENGTH_INDEFINITE).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
        View snackBarView = snackbar.getView();
        CoordinatorLayout.LayoutParams params1 =(CoordinatorLayout.LayoutParams)snackBarView.getLayoutParams();
        params1.setMargins(8, 8, 8, 8);
        snackbar.getView().setLayoutParams(params1);
        snackbar.setAction("Tentar novamente", new tentarAdicionarProd());
        snackbar.show();
    }

    public class tentarAdicionarProd implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            new crud().atualizarProduto();
        }
    }

    /**
     * Rebuilds the department groups from cotacaoModelList after an in-memory change and passes
     * them to the adapter with the last reported position. Because list and list_parent2 are one
     * ArrayList after a previous getList, clearing either empties both before getList refills it.
     */
    public void atualizaRecycle(){
        List<RecycleDataPai> listnew = new ArrayList<>();
        List<RecycleDataPai> list_parentnew = new ArrayList<>();
        list.clear();
        list_parent.clear();
        list_parent2.clear();
        if(getDepartamento(cotacaoModelList) == true) {
            list = getList(cotacaoModelList);
        }
        controlerupturaItens.altera(position, list);
        controlerupturaItens.notifyDataSetChanged();
    }

    /**
     * Adapter state is saved and restored along with the activity. The adapter only exists after
     * a non-empty load, so these calls are skipped when it is null.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (controlerupturaItens != null) controlerupturaItens.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (controlerupturaItens != null) controlerupturaItens.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Closes the helper behind the activity-wide db opened in onCreate.
        banco.close();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home ) {
            onBackPressed();
        } else if(item.getItemId() == R.id.action_search ){

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Reloads from the table whatever result code the depot screen returns.
            case 2:
                buscaProdutos();
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("mensagem", "");
        // Result code 1 with an empty mensagem extra goes back to the caller on every back
        // navigation, the toolbar home button included.
        setResult(1, intent);
        super.onBackPressed();
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
         return true;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        // An empty query restores the full row list; any other text shows only the filtered
        // subset.
        if (TextUtils.isEmpty(s)) {
            controlerupturaItens.resetList(cotacaoModelList);
        } else {
            List<Contagem_model> filteredModelList = filter(cotacaoModelList, s);
            controlerupturaItens.setfilter(filteredModelList);
        }
        return false;
    }

    /**
     * Only the query is uppercased, so the match is exact against descriptions as stored: "cafe"
     * becomes "CAFE" and matches "CAFE MOIDO" but not "Cafe moido".
     */
    private List<Contagem_model> filter(List<Contagem_model> models, String query) {
        String upperCaseQuery = query.toUpperCase();
        final List<Contagem_model> filteredCotacaoModelList = new ArrayList<>();
        for ( Contagem_model model : models) {
            final String text = model.getDescricao();
            if (text.contains(upperCaseQuery)) {
                filteredCotacaoModelList.add(model);
            }
        }
        return filteredCotacaoModelList;
    }

    /**
     * Runs the update for the product stored in the activity fields, using its own DatabaseHelper
     * that is opened and closed on each call.
     */
    public class crud {
        long resultado;
        private DatabaseHelper banco;
        private SQLiteDatabase db;

        /* ATUALIZA O PRODUTO NA TABELA */
        public void atualizarProduto() {
            banco = new DatabaseHelper(getBaseContext());
            db = banco.getWritableDatabase();
            ContentValues values = new ContentValues();
            // DTLANC gets dtAtual, the time the screen was opened, not the time of this call.
            values.put(VERIFICADO, verificado);
            values.put("DTLANC", dtAtual);
            values.put("CODFUNCLANC", codfunc);
            // Matches on product, branch and control number, so every row of that product in this
            // control gets the same value.
            resultado = db.update("PCCONTROLERUPTURAI", values,
                    CODPROD+"=? and "+
                            CODFILIAL+"=? and "+
                            "numruptura"+"=?"
                    ,
                    new String[]{String.valueOf(codprod), String.valueOf(cod), String.valueOf(numcontrole)});
            banco.close();
            // update returns the number of rows changed, so the success branch runs for any count
            // that is not -1, zero included.
            if (resultado != -1) {
                Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcontrole), "Produto atualizado", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
                View snackBarView = snackbar.getView();
                CoordinatorLayout.LayoutParams params1 =(CoordinatorLayout.LayoutParams)snackBarView.getLayoutParams();
                params1.setMargins(8, 8, 8, 72);
                snackbar.getView().setLayoutParams(params1);
                snackbar.show();
                // Patches only the first in-memory row with this product code, then regroups so
                // the department prefix reflects the new state.
                for(int i =0 ;i < cotacaoModelList.size();i++) {
                    if (cotacaoModelList.get(i).getCodProd().equals(codprod)) {
                        cotacaoModelList.get(i).setVERIFICADO(verificado);
                        break;
                    }
                }
                atualizaRecycle();

            } else {
                Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcontrole), "Erro ao atualizar", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
                View snackBarView = snackbar.getView();
                CoordinatorLayout.LayoutParams params1 =(CoordinatorLayout.LayoutParams)snackBarView.getLayoutParams();
                params1.setMargins(8, 8, 8, 72);
                snackbar.getView().setLayoutParams(params1);
                snackbar.show();
            }
        }
    }

}
