/*
 * Shows an employee's local inventory count as a summary and sends the per-product totals to the
 * server to close the count. onCreate reads the inventory number and the user's permissions, then
 * buscaProdutosLocal folds the local PCINVENTROTFILHO rows into three summary lines (collected,
 * uncounted, zeroed); tapping one opens InventarioOnline_itens for that category. The advance
 * button works only when AcessoLocal is "N": it runs buscaProdutosFinalizar, which serializes
 * per-product totals into the json field and passes them to finalizar and
 * AtualizarInventarioQuantidade. onLoadedInventarioQuant gets the server reply, deletes the local
 * rows on "ok" and closes the screen with result code 2 through onBackPressed; failures show
 * snackbars whose retry action re-enters the chain.
 */
package elveza.com.mobrosalina.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dev.materialspinner.MaterialSpinner;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import elveza.com.mobrosalina.Adapter.RecycleAdapterInventarioValidar;
import elveza.com.mobrosalina.Control.AtualizarInventarioQuantidade;
import elveza.com.mobrosalina.Control.DatabaseHelper;
import elveza.com.mobrosalina.Control.LoadInventarioProx;
import elveza.com.mobrosalina.Model.Cotacao_model;
import elveza.com.mobrosalina.Model.Inventario_model;
import elveza.com.mobrosalina.Model.Usuario_model;
import elveza.com.mobrosalina.R;
import elveza.com.mobrosalina.util.Permissoes;

/**
 * Implements both listener interfaces so the background tasks report their results and errors to
 * the callbacks below, which all hide the progress overlay first.
 */
public class InventarioOnline_validar extends AppCompatActivity implements AtualizarInventarioQuantidade.Listener, LoadInventarioProx.Listener {
    private Toolbar mToolbar;
    private RecycleAdapterInventarioValidar adapterInventario;

    /**
     * numinvent and codfunc are the two bind values for every local query and for the delete; cod
     * is the branch code forwarded to the item screen.
     */
    String acessoLocal, numinvent, codfunc, cod, codconcorSelecionado, concorSelecionado, ChamadaWS;
    RecyclerView rv_inventario;

    SharedPreferences prefs;
    String json, textoProgress;
    public static final String NOME_PREFERENCE = "INFORMACOES_LOGIN_AUTOMATICO_ELVEZA";
    Usuario_model usuarioModel;
    AlphaAnimation inAnimation;
    AlphaAnimation outAnimation;
    /**
     * Index of the last tapped summary line, set by the adapter's click callback.
     */
    int position;
    ConstraintLayout progressBarHolder;
    TextView textProgress;
    List<Cotacao_model> listConcorrentes = new ArrayList<>();
    private MaterialSpinner spinner_concorrente;
    ConstraintLayout layout_local;
    private DatabaseHelper banco;
    private SQLiteDatabase db;
    Cursor cursor;
    /**
     * Result code returned to the caller in onBackPressed: it stays 3 unless a server reply
     * carries status "ok", which sets it to 2.
     */
    int retorno = 3;
    List<Inventario_model> inventarioModelList = new ArrayList<>();
    /**
     * Per-product rows read by buscaProdutosFinalizar; their Gson serialization in json is the
     * payload that finalizar sends and that the retry action resends.
     */
    List<Inventario_model> listinventario = new ArrayList<Inventario_model>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inventario_checklist);

        Bundle params = getIntent().getExtras();
        // The extras must contain "numinvent"; it labels the toolbar and filters every query.
        numinvent = params.getString("numinvent");
        codfunc = params.getString("codfunc");

        this.prefs = getSharedPreferences("INFORMACOES_LOGIN_AUTOMATICO_ELVEZA", MODE_PRIVATE);
        Permissoes permissoes = new Permissoes();
        permissoes.permissoes(this.prefs);
        acessoLocal = prefs.getString("AcessoLocal", null);
        usuarioModel = permissoes.retornoPermissoes();
        cod = permissoes.retornaCodfilial();
        // Replaces the codfunc extra read above with the logged-in user's matricula, so the
        // queries and the delete use the matricula.
        codfunc = usuarioModel.getMatricula();
        mToolbar = findViewById(R.id.toolbar);
        mToolbar.setTitle("Finalizar contagem "+numinvent);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        progressBarHolder = findViewById(R.id.progressBarHolder);
        layout_local = findViewById(R.id.layout_local);
        textProgress = findViewById(R.id.textView111);
        banco = new DatabaseHelper(getBaseContext());
        // A writable handle is needed because excluirInventarioLocal deletes rows through the same
        // db.
        db = banco.getWritableDatabase();
        Button b_avancar = findViewById(R.id.b_avancar);
        GridLayoutManager layoutManagerGrid = new GridLayoutManager(this, 1);
        rv_inventario = findViewById(R.id.rv_inventario);
        rv_inventario.setLayoutManager(layoutManagerGrid);
        rv_inventario.setItemAnimator(new DefaultItemAnimator());
        rv_inventario.setBackgroundColor(5);
        // sem acesso local oculta o layout de acesso local
        if (acessoLocal.equals("N")) {
            layout_local.setVisibility(View.GONE);
        }



        // Builds the summary right away, before the user can press advance.
        buscaProdutosLocal();
        b_avancar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only this branch sends anything; any other AcessoLocal value shows an indefinite
                // snackbar and sends nothing.
                if (acessoLocal.equals("N")) {
                    buscaProdutosFinalizar();
                } else {
                    Snackbar snackbar = Snackbar
                            .make(findViewById(R.id.coordinventario), "Não é possível finalizar o inventário no acesso local. ", Snackbar.LENGTH_INDEFINITE)
                            .setTextColor(Color.WHITE)
                            .setActionTextColor(Color.RED)
                            .setBackgroundTint(Color.BLACK);


                    // The cast relies on the snackbar view being placed in the CoordinatorLayout
                    // coordinventario, so setMargins can lift it off the screen edges.
                    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                    params.setMargins(8, 8, 8, 8);
                    snackbar.getView().setLayoutParams(params);
                    snackbar.show(); // Don’t forget to show!
                }
            }
        });
    }

    public void buscaProdutosLocal() {
        textProgress.setText("Buscando dados, aguarde !");
        inAnimation = new AlphaAnimation(0f, 1f);
        inAnimation.setDuration(200);
        progressBarHolder.setAnimation(inAnimation);
        progressBarHolder.setVisibility(View.VISIBLE);

        List<Inventario_model> itensList = new ArrayList<>();

        // query para localizar os produtos do inventario do funcionário
        String Sql = "select  p.NUMINVENT numinvent,\n" +
                "sum(qtnulo) semcontagem,sum(qtcoletada) coletada,count(codprod)-(sum(qtnulo)+sum(qtcoletada)) zerada\n" +
                "  from (select CODFILIAL , NUMINVENT\n" +
                ",codprod\n" +
                ",codauxiliar\n" +
                ",descricao, qt1,qt2,qt3, \n" +
                "case when  qt1+qt2+qt3=-3 then 1 else 0 end qtnulo,\n" +
                "case when  qt1+qt2+qt3>=0 then 1 else 0 end qtzerada,\n" +
                "case when  qt1>0 or qt2>0 or qt3>0 then 1 else 0 end qtcoletada\n" +
                "from (SELECT  PCINVENTROTFILHO.CODFILIAL , PCINVENTROTFILHO.NUMINVENT\n" +
                ",PCINVENTROTFILHO.codprod\n" +
                ",codauxiliar\n" +
                ",descricao   \n" +
                ",ifnull(sum(PCINVENTROTFILHO.qt1),-1) qt1\n" +
                ",ifnull(sum(PCINVENTROTFILHO.qt2),-1) qt2\n" +
                ",ifnull(sum(PCINVENTROTFILHO.qt3),-1) qt3           \n" +
                " FROM PCINVENTROTFILHO \n" +
                "WHERE    PCINVENTROTFILHO.numinvent =?\n" +
                "AND PCINVENTROTFILHO.codfuncmontagem =?   GROUP BY PCINVENTROTFILHO.NUMINVENT\n" +
                ", PCINVENTROTFILHO.CODFILIAL\n" +
                " , PCINVENTROTFILHO.codprod)) as p \n" +

                "            order by numinvent;";
        // The inner query sums qt1..qt3 per product and turns a missing sum into -1. A total of -3
        // means all three counts are missing (semcontagem); any count above zero means collected.
        // A product counted only as zero, such as qt1=0 with the other two missing, lands in
        // neither group, so it falls into zerada, the remainder of count(codprod) minus both
        // groups. The outer select aggregates with no GROUP BY, so it yields a single summary row.
        cursor = db.rawQuery(Sql, new String[]{String.valueOf(numinvent), String.valueOf(codfunc)});
        // On an empty cursor isAfterLast is already true after moveToFirst, so the loop body never
        // runs and itensList stays empty.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            HashMap<String, String> map = new HashMap<>();
            Inventario_model inventario_model = new Inventario_model();
            inventario_model.setNUMINVENT(cursor.getString(0));
            inventario_model.setSEMCONTAGEM(cursor.getString(1));
            inventario_model.setCOLETADO(cursor.getString(2));
            inventario_model.setZERADA(cursor.getString(3));
            itensList.add(inventario_model);
            cursor.moveToNext();
        }
        // Only the first row is read below, because the query aggregates down to one summary line.
        inventarioModelList = itensList;
        cursor.close();
        // On success the progress overlay is hidden and the one summary row is expanded into three
        // display rows. Their order gives the click positions: 0 collected, 1 uncounted, 2 zeroed.
        if (inventarioModelList.size() > 0) {
            progressBarHolder.setAnimation(outAnimation);
            progressBarHolder.setVisibility(View.GONE);
            List<Inventario_model> transacoes = new ArrayList<>();
            Inventario_model inventario_model2 = new Inventario_model();
            if (inventarioModelList != null) {

                inventario_model2.setDescricao("Produtos coletados");
                // Each display row puts its count in qtfunc, as the string the cursor returned for
                // that column.
                inventario_model2.setQtfunc(inventarioModelList.get(0).getCOLETADO());
                transacoes.add(0, inventario_model2);
                Inventario_model inventario_model3 = new Inventario_model();
                inventario_model3.setDescricao("Produtos sem contagem");
                inventario_model3.setQtfunc(inventarioModelList.get(0).getSEMCONTAGEM());
                transacoes.add(1, inventario_model3);
                Inventario_model inventario_model4 = new Inventario_model();
                inventario_model4.setDescricao("Produtos zerados");
                inventario_model4.setQtfunc(inventarioModelList.get(0).getZERADA());
                transacoes.add(2, inventario_model4);

            }
            // The adapter receives codfunc and builds the rows; its click callback supplies the
            // category "tipo" that the item screen filters on.
            adapterInventario = new RecycleAdapterInventarioValidar(this.getApplicationContext(), this,
                    transacoes, codfunc, new RecycleAdapterInventarioValidar.RecycleItemClick() {
                @Override
                public void onClick(@NonNull View caller, int position, Inventario_model inventario, String tipo, int liberado) {
                    // Remembers which summary line was opened before the item screen is launched.
                    InventarioOnline_validar.this.position = position;
                    Intent it = new Intent(InventarioOnline_validar.this, InventarioOnline_itens.class);
                    Bundle params = new Bundle();
                    params.putString("codfunc", codfunc);
                    params.putString("codfilial", cod);
                    params.putString("tipo", tipo);
                    params.putString("numinvent", numinvent);
                    it.putExtras(params);
                    // Request code 1 marks the result that InventarioOnline_itens returns to this
                    // activity.
                    startActivityForResult(it, 1);

                }
            });
            rv_inventario.setAdapter(adapterInventario);
        }else {
            // The overlay is hidden and no adapter is set, so the list stays empty while the
            // indefinite snackbar is shown.
            progressBarHolder.setAnimation(outAnimation);
            progressBarHolder.setVisibility(View.GONE);
            Snackbar snackbar = Snackbar
                    .make(findViewById(R.id.coordinventario), "Erro ao buscar produtos no dispositivo. ", Snackbar.LENGTH_INDEFINITE)
                    .setTextColor(Color.WHITE)
                    .setActionTextColor(Color.RED)
                    .setBackgroundTint(Color.BLACK);
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
            params.setMargins(8, 8, 8, 8);
            snackbar.getView().setLayoutParams(params);
            snackbar.show(); // Don’t forget to show!
        }

    }


    public void buscaProdutosFinalizar() {
        textProgress.setText("Buscando dados, aguarde !");
        inAnimation = new AlphaAnimation(0f, 1f);
        inAnimation.setDuration(200);
        progressBarHolder.setAnimation(inAnimation);
        progressBarHolder.setVisibility(View.VISIBLE);

        List<Inventario_model> itensList = new ArrayList<>();

        // query para localizar os produtos do inventario do funcionário
        String Sql = "SELECT PCINVENTROTFILHO.codprod\n" +
                "   , PCINVENTROTFILHO.NUMINVENT\n" +
                "   , PCINVENTROTFILHO.CODFILIAL          \n" +
                "   ,sum(PCINVENTROTFILHO.qt1) qt1\n" +
                "   ,sum(PCINVENTROTFILHO.qt2) qt2\n" +
                "   ,sum(PCINVENTROTFILHO.qt3) qt3   ,datacont1\n"+
                "   ,datacont2   \n" +
                "   ,datacont3     \n" +
                "   ,alteroucontagem                 \n" +
                "   ,codauxiliar                 \n" +
                "    FROM PCINVENTROTFILHO \n" +
                "    WHERE    PCINVENTROTFILHO.numinvent =?\n" +
                "    AND PCINVENTROTFILHO.codfuncmontagem =?   GROUP BY PCINVENTROTFILHO.NUMINVENT\n" +
                "  , PCINVENTROTFILHO.CODFILIAL\n" +
                "  , PCINVENTROTFILHO.codprod;";
        // Returns one row per product of this inventory and employee, with the three counts summed
        // over its rows. The date, alteroucontagem and codauxiliar columns are not aggregated, so
        // within a product group SQLite takes them from one of its rows.
        cursor = db.rawQuery(Sql, new String[]{String.valueOf(numinvent), String.valueOf(codfunc)});
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            HashMap<String, String> map = new HashMap<>();
            Inventario_model inventario_model = new Inventario_model();
            inventario_model.setCodprod(cursor.getString(0));
            inventario_model.setNUMINVENT(cursor.getString(1));
            inventario_model.setCodfilial(cursor.getString(2));
            inventario_model.setQT1(cursor.getString(3));
            inventario_model.setQT2(cursor.getString(4));
            inventario_model.setQT3(cursor.getString(5));
            // The cursor columns map by position: 6 is datacont1 (stored as DATACONT), then 7 is
            // datacont2, 8 is datacont3, 9 is alteroucontagem and 10 is codauxiliar.
            inventario_model.setDATACONT(cursor.getString(6));
            inventario_model.setDATACONT2(cursor.getString(7));
            inventario_model.setDATACONT3(cursor.getString(8));
            inventario_model.setAlteroucontagem(cursor.getString(9));
            inventario_model.setCodauxiliar(cursor.getString(10));
            // Every row carries the employee code, so the server receives it with each product.
            inventario_model.setCodfunc(codfunc);
            itensList.add(inventario_model);
            cursor.moveToNext();
        }
        listinventario = itensList;
        cursor.close();

        if (listinventario.size() > 0) {
            Gson gson = new Gson();
            // The JSON is kept in a field so that TentarNovamenteAtualizar can resend the same
            // payload without querying again.
            json = gson.toJson(listinventario);
            // The progress overlay stays visible here; finalizar only changes its text, and a
            // callback hides it.
            finalizar();
        }else{
            progressBarHolder.setAnimation(outAnimation);
            progressBarHolder.setVisibility(View.GONE);
            Snackbar snackbar = Snackbar
                    .make(findViewById(R.id.coordinventario), "Sem itens para enviar ao servidor, realize a análise de inventario e volte para reenviar.", Snackbar.LENGTH_SHORT)
                    .setTextColor(Color.WHITE)
                    .setActionTextColor(Color.RED)
                    .setBackgroundTint(Color.BLACK);
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
            params.setMargins(8, 8, 8, 8);
            snackbar.getView().setLayoutParams(params);
            snackbar.show(); // Don’t forget to show!
        }

    }

    public void finalizar() {
        try {
            textProgress.setText("Finalizando contagem, este processo pode demorar aguarde !");
            inAnimation = new AlphaAnimation(0f, 1f);
            inAnimation.setDuration(200);
            progressBarHolder.setAnimation(inAnimation);
            progressBarHolder.setVisibility(View.VISIBLE);


            // The json field is the only argument; the outcome comes back through
            // onLoadedInventarioQuant or onErrorInventarioQuant.
            new AtualizarInventarioQuantidade(this).execute(json);
        } catch (Exception e) {

            // Catches only exceptions thrown while the task is set up and started; the progress
            // overlay is left as it is.
            Snackbar snackbar = Snackbar
                    .make(findViewById(R.id.coordinventario), "Sem conexão com o servidor, tente novamente !", Snackbar.LENGTH_LONG)
                    .setTextColor(Color.WHITE)
                    .setActionTextColor(Color.RED)
                    .setBackgroundTint(Color.BLACK);
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
            // A larger bottom margin (72) keeps this snackbar higher than the others.
            params.setMargins(8, 8, 8, 72);
            snackbar.getView().setLayoutParams(params);
            snackbar.show(); // Don’t forget to show!
        }
    }

    @Override
    public void onInventarioProx(List<Inventario_model> Inventario_modelList) {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        for (Inventario_model inventario_model : Inventario_modelList) {
            String status = inventario_model.getStatus();
            // The comparison is written as a constant first, so an element with a null status does
            // not throw; any element with status "ok" sets result 2 and closes the screen.
            if ("ok".equals(status)) {

                retorno = 2;
                onBackPressed();


            }
        }

    }

    @Override
    public void onLoadedInventarioQuant(List<Inventario_model> Inventario_modelList) {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);

        for (Inventario_model inventario_model : Inventario_modelList) {
            // Each element of the reply is handled on its own, so a mixed reply can close the
            // screen for one element and show an error snackbar for another.
            if (inventario_model.getStatus().equals("ok")) {

                // Local rows are deleted only after the server reports "ok", so a failed send
                // leaves them in place to be sent again.
                if (excluirInventarioLocal()){
                    retorno = 2;
                    onBackPressed();
                }else{
                    // Reuses the update error handler, whose retry runs the full query-and-send
                    // chain again.
                    onErrorInventarioQuant();
                }

            } else  {
                Snackbar snackbar = Snackbar
                        .make(findViewById(R.id.coordinventario), "Erro ao finalizar !", Snackbar.LENGTH_INDEFINITE)
                        .setTextColor(Color.WHITE)
                        .setActionTextColor(Color.RED)
                        .setBackgroundTint(Color.BLACK);

                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                params.setMargins(8, 8, 8, 8);
                snackbar.getView().setLayoutParams(params);
                // The retry calls finalizar, which resends the stored json without reading the
                // database again.
                snackbar.setAction("Tentar novamente", new TentarNovamenteAtualizar());
                snackbar.show(); // Don’t forget to show!
            }

        }
    }

    @Override
    public void onErrorInventarioQuant() {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        Snackbar snackbar = Snackbar
                .make(findViewById(R.id.coordinventario), "Erro ao atualizar !", Snackbar.LENGTH_INDEFINITE)
                .setTextColor(Color.WHITE)
                .setActionTextColor(Color.RED)
                .setBackgroundTint(Color.BLACK);

        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
        params.setMargins(8, 8, 8, 8);
        snackbar.getView().setLayoutParams(params);
        // The retry calls buscaProdutosFinalizar, which rereads the local rows before sending.
        snackbar.setAction("Tentar novamente", new TentarNovamente());
        snackbar.show(); // Don’t forget to show!
    }
    public class TentarNovamente implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            // Restarts from the query, so the rows sent are the ones in the database at the moment
            // of the retry.
            buscaProdutosFinalizar();
        }
    }

    public class TentarNovamenteAtualizar implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            // Resends the json built by the last successful buscaProdutosFinalizar.
            finalizar();
        }
    }
    public boolean excluirInventarioLocal() {
        // Removes every local row of this employee and inventory; the values bind in the order of
        // the placeholders, codfunc first. The method returns true unless delete yields -1.
        return banco.getWritableDatabase().delete("pcinventrotfilho"," codfuncmontagem=? and numinvent=?", new String[]{String.valueOf(codfunc), String.valueOf(numinvent)})!=-1;
    }

    @Override
    public void onErrorInventarioProx() {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        // Reports a connection error for the LoadInventarioProx task, with no retry action, using
        // the raised bottom margin.
        Snackbar snackbar = Snackbar
                .make(findViewById(R.id.coordinventario), "Sem conexão com o servidor, tente novamente!", Snackbar.LENGTH_LONG)
                .setTextColor(Color.WHITE)
                .setActionTextColor(Color.RED)
                .setBackgroundTint(Color.BLACK);
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
        params.setMargins(8, 8, 8, 72);
        snackbar.getView().setLayoutParams(params);
        snackbar.show(); // Don’t forget to show!
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar Up arrow uses the same path as the back key, so the caller always
                // gets a result code.
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    @Override
    protected void onDestroy() {
        if (banco != null) {
            banco.close();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("mensagem", numinvent);
        // The caller gets retorno (2 after a server "ok", otherwise 3) and receives the inventory
        // number in the "mensagem" extra.
        setResult(retorno, returnIntent);
        super.onBackPressed();

    }
}
