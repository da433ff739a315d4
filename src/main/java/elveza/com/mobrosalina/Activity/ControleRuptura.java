/*
 * Lists the ruptura controls of one branch and lets the user download, open, close or delete a
 * control. The list comes from a web service when the AcessoLocal preference is "N", and otherwise
 * from the local header table pccontrolerupturac. The field condicaoRuptura decides what the
 * shared onLoaded callback does: 1 means a header list arrived and the adapter is rebuilt, and 2
 * means the items of the chosen control arrived and LoadSalvardb writes them to
 * pccontrolerupturai. Once the items are saved, a status call through LoadContagemTipo_atualizar
 * reaches onLoadedTipo, which opens ControleRuptura_itens. Closing a control turns its local items
 * into JSON with Gson, sends them through AtualizarRuptura, deletes the local copy on an "ok"
 * answer and reloads the list. numrupturaSelect is set by the adapter callback and names the
 * control that each later delete, save and send acts on.
 */
package elveza.com.mobrosalina.Activity;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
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

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import elveza.com.mobrosalina.Adapter.RecycleAdapterControleRuptura;
import elveza.com.mobrosalina.Control.AtualizarRuptura;
import elveza.com.mobrosalina.Control.DatabaseHelper;
import elveza.com.mobrosalina.Control.LoadContagem;
import elveza.com.mobrosalina.Control.LoadContagemTipo_atualizar;
import elveza.com.mobrosalina.Model.Contagem_model;
import elveza.com.mobrosalina.Model.Cotacao_model;
import elveza.com.mobrosalina.Model.Usuario_model;
import elveza.com.mobrosalina.R;
import elveza.com.mobrosalina.util.Permissoes;

/**
 * Receives three kinds of async result: header or item lists from LoadContagem (onLoaded/onError),
 * the close response from AtualizarRuptura (onLoadedAtualizar/onErrorAtualizar), and the status
 * change from LoadContagemTipo_atualizar (onLoadedTipo/onErrorTipo).
 */
public class ControleRuptura extends AppCompatActivity implements LoadContagem.Listener, AtualizarRuptura.Listener, LoadContagemTipo_atualizar.Listener {
    private RecyclerView rv_controle;
    private RecycleAdapterControleRuptura adapteControle;
    private List<HashMap<String, String>> rupturaList = new ArrayList<>();
    private Toolbar mToolbar;
    FloatingActionButton fab;
    AlphaAnimation inAnimation;
    AlphaAnimation outAnimation;
    ConstraintLayout progressBarHolder;
    TextView textProgress;
    /**
     * ChamadaWS holds the last URL handed to a task, and json holds the last payload built by
     * buscaProdutos, which the retry action resends unchanged.
     */
    String ChamadaWS,json;
    String cod;
    Usuario_model usuarioModel;
    /**
     * Local header rows whose numbers match the current list, as returned by VerificaRupturaLocal
     * and passed to the adapter beside the full list.
     */
    List<Contagem_model> rupturalocal = new ArrayList<>();

    /**
     * Number of the control picked in the adapter callback; excluirRupturaLocal, buscaProdutos,
     * the status URL and the items screen all read it, so it must be set before any of them runs.
     */
    String numrupturaSelect;
    private DatabaseHelper banco;
    private SQLiteDatabase db;
    Cursor cursor;
    /**
     * Holds whatever onLoaded or buscaProdutos loaded last: header rows in state 1, item rows in
     * state 2 or after buscaProdutos, and LoadSalvardb reads it.
     */
    List<Contagem_model> listRuptura = new ArrayList<>();
    /**
     * Header rows read from pccontrolerupturac by buscaRupturaLocal.
     */
    List<Contagem_model> listRupturaLocal = new ArrayList<>();
    /**
     * Routing state for onLoaded: 1 treats incoming rows as headers and rebuilds the adapter, 2
     * treats them as the items of numrupturaSelect and saves them locally. It is set back to 1
     * after each item download.
     */
    int condicaoRuptura = 1;
    /**
     * Value of the AcessoLocal preference; "N" selects the server flow. It is compared with equals
     * without a null check, so the preference must be stored before this screen opens.
     */
    String acessoLocal;
    SharedPreferences prefs;
    public static final String NOME_PREFERENCE = "INFORMACOES_LOGIN_AUTOMATICO_ELVEZA";
    ConstraintLayout layout_local;
    int position;
    /**
     * Local control number from the tapped row; in the adapter callback a null value sends the row
     * down the download path.
     */
    String numrupturaLocalSelect;
    /**
     * Comma-separated list of the control numbers now shown, with a leading "0";
     * VerificaRupturaLocal splits it into query arguments.
     */
    String numruptura;
    Double codfilial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_controle_ruptura);
        // The branch code arrives as a string extra and is used unchanged in SQL arguments, URLs
        // and the title.
        cod = getIntent().getExtras().getString("codfilial");
        // Double.valueOf throws NumberFormatException if the extra is not numeric, which stops
        // onCreate here.
        codfilial = Double.valueOf(cod.toString());
        rupturaList = new ArrayList<>();
        layout_local = (ConstraintLayout) findViewById(R.id.layout_local);
        prefs = getSharedPreferences(NOME_PREFERENCE, MODE_PRIVATE);
        // Read once at creation; every later server-or-local branch in this class tests this
        // value.
        acessoLocal = prefs.getString("AcessoLocal", null);

        progressBarHolder = (ConstraintLayout) findViewById(R.id.progressBarHolder);
        textProgress = (TextView) findViewById(R.id.textView111);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle("Controle de Ruptura - Filial " + cod);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        banco = new DatabaseHelper(getBaseContext());
        db = banco.getWritableDatabase();
        GridLayoutManager gridLayoutManager = new GridLayoutManager(ControleRuptura.this, 1);
        rv_controle = (RecyclerView) findViewById(R.id.list_controle);
        rv_controle.setLayoutManager(gridLayoutManager);
        rv_controle.setItemAnimator(new DefaultItemAnimator());
        rv_controle.setBackgroundColor(5);
        registerForContextMenu(rv_controle);

        prefs = getSharedPreferences(NOME_PREFERENCE, MODE_PRIVATE);
        // Permissoes builds the user's rights from the same preferences; the fab handler reads the
        // R6080_50 flag from the result.
        Permissoes permissoes = new Permissoes();
        permissoes.permissoes(prefs);
        usuarioModel = permissoes.retornoPermissoes();
        fab = (FloatingActionButton) findViewById(R.id.fab3);


        // Server mode hides the local panel and asks the web service for the branch's headers,
        // with condicaoRuptura at 1 so the answer rebuilds the list. Any other value hides the
        // fab, so new controls can only be created in server mode, and reads the headers from
        // SQLite.
        if (acessoLocal.equals("N")) {
            layout_local.setVisibility(View.GONE);
            condicaoRuptura = 1;
            textProgress.setText("Buscando, aguarde !");
            ChamadaWS = "http://servidor-loja.example:8246/WebLoja/webresources/generic/buscaControleRuptura/get/" + cod;
            EnviarDados(ChamadaWS);
        } else {
            fab.setVisibility(View.GONE);
            buscaRupturaLocal();
        }

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the flag value "S" opens the creation screen; its result comes back to
                // onActivityResult under request code 3.
                if (usuarioModel.getR6080_50().equals("S")) {
                    Intent intentControleRuptura = new Intent(ControleRuptura.this, ControleRuptura_nova.class);
                    startActivityForResult(intentControleRuptura, 3);
                } else {


                    Snackbar snackbar = Snackbar
                            .make(findViewById(R.id.coordcontrole),
                                    "Sem permissão para criar um novo controle de ruptura! (Rotina 6080 - 50)", Snackbar.LENGTH_LONG)
                            .setTextColor(Color.WHITE)
                            .setActionTextColor(Color.RED)
                            .setBackgroundTint(Color.BLACK);


                    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                    params.setMargins(8, 8, 8, 8);
                    snackbar.getView().setLayoutParams(params);
                    snackbar.show();

                }

            }
        });

    }

    /**
     * Loads every local header of branch cod, ordered by dtini, into listRupturaLocal and hands it
     * to onLoaded as header data. With no rows it hides the progress overlay and shows a message
     * that stays until dismissed.
     */
    public void buscaRupturaLocal() {
        textProgress.setText("Buscando dados, aguarde !");
        inAnimation = new AlphaAnimation(0f, 1f);
        inAnimation.setDuration(200);
        progressBarHolder.setAnimation(inAnimation);
        progressBarHolder.setVisibility(View.VISIBLE);
        List<Contagem_model> ListContagem = new ArrayList<>();
        // The selected columns are read by position below (0 codfilial through 7 finalizada), so
        // changing their order changes which setter gets each value. qtitens goes into TOTPROD.
        String sql = "SELECT pccontrolerupturac.codfilial, pccontrolerupturac.numruptura ,pccontrolerupturac.qtitens              \n" +
                "        , dtini  \n" +
                "      , dtfin\n" +
                "  , DATACADASTRO,bloqueada,finalizada\n" +
                " FROM pccontrolerupturac \n" +
                " where PCCONTROLERUPTURAC.codfilial=? \n" +
                " order by dtini;";
        // Binds cod as an argument instead of joining it into the SQL text.
        cursor = db.rawQuery(sql, new String[]{cod});
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Contagem_model list = new Contagem_model();
            list.setCodfilial(cursor.getString(0));
            list.setNumcontagem(cursor.getString(1));
            list.setTOTPROD(cursor.getString(2));
            list.setDTINIVIGENCIA(cursor.getString(3));
            list.setDTFIMVIGENCIA(cursor.getString(4));
            list.setDTCADASTRO(cursor.getString(5));
            list.setBloqueada(cursor.getString(6));
            list.setFinalizada(cursor.getString(7));
            ListContagem.add(list);

            cursor.moveToNext();
        }
        // For any value other than "S" the earlier lists are not cleared here, but
        // listRupturaLocal is replaced on the next line either way.
        if (acessoLocal.equals("S")) {
            listRuptura.clear();
            listRupturaLocal.clear();
        }
        listRupturaLocal = ListContagem;
        cursor.close();

        // With "S" the list is passed to onLoaded here, and the size test below can pass it again,
        // which builds the adapter a second time from the same rows.
        if (acessoLocal.equals("S")) {
            onLoaded(listRupturaLocal);
        }
        if (listRupturaLocal.size() > 0) {

            condicaoRuptura = 1;
            onLoaded(listRupturaLocal);
        } else {
            // outAnimation is never given a value in this class, so hiding the overlay does not
            // animate.
            progressBarHolder.setAnimation(outAnimation);
            progressBarHolder.setVisibility(View.GONE);

            Snackbar snackbar = Snackbar
                    .make(findViewById(R.id.coordcontrole),
                            "Sem ruptura salva no dispositivo ", Snackbar.LENGTH_INDEFINITE)
                    .setTextColor(Color.WHITE)
                    .setActionTextColor(Color.RED)
                    .setBackgroundTint(Color.BLACK);


            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
            params.setMargins(8, 8, 8, 8);
            snackbar.getView().setLayoutParams(params);
            snackbar.show();
        }
    }

    /**
     * Registers the button for a context menu only long enough to open it, so a long press on it
     * afterwards shows no menu.
     */
    public void onButtonClickEvent(View button) {
        registerForContextMenu(button);
        openContextMenu(button);
        unregisterForContextMenu(button);
    }

    /**
     * Shows the progress overlay and starts LoadContagem on URL; the result comes back through
     * onLoaded or onError, and condicaoRuptura decides whether it is read as headers or items. The
     * catch only covers exceptions thrown while creating or starting the task.
     */
    public void EnviarDados(String URL) {
        try {
            inAnimation = new AlphaAnimation(0f, 1f);
            inAnimation.setDuration(200);
            progressBarHolder.setAnimation(inAnimation);
            progressBarHolder.setVisibility(View.VISIBLE);
            LoadContagem task = new LoadContagem(ControleRuptura.this);
            task.execute(URL);
        } catch (Exception e) {
            Snackbar snackbar = Snackbar
                    .make(findViewById(R.id.coordcontrole),
                            "Sem conexão com o servidor, tente novamente !", Snackbar.LENGTH_LONG);

            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
            params.setMargins(8, 8, 8, 8);
            snackbar.getView().setLayoutParams(params);
            snackbar.show();
        }

    }

    /**
     * Same shape as EnviarDados but runs LoadContagemTipo_atualizar, whose result reaches
     * onLoadedTipo or onErrorTipo; LoadSalvardb uses it to report the status change once all items
     * are saved.
     */
    public void EnviarDadosAlterar(String URL) {
        try {
            inAnimation = new AlphaAnimation(0f, 1f);
            inAnimation.setDuration(200);
            progressBarHolder.setAnimation(inAnimation);
            progressBarHolder.setVisibility(View.VISIBLE);
            LoadContagemTipo_atualizar task = new LoadContagemTipo_atualizar(ControleRuptura.this);
            task.execute(URL);
        } catch (Exception e) {
            Snackbar snackbar = Snackbar
                    .make(findViewById(R.id.coordcontrole),
                            "Sem conexão com o servidor, tente novamente !", Snackbar.LENGTH_LONG);

            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
            params.setMargins(8, 8, 8, 8);
            snackbar.getView().setLayoutParams(params);
            snackbar.show();
        }

    }

    /**
     * Shared callback for every LoadContagem result. The same list is read as control headers or
     * as control items depending on condicaoRuptura, so that field must be set before the task
     * starts.
     */
    @Override
    public void onLoaded(List<Contagem_model> rupturas) {
        listRuptura = rupturas;
        // Helper for writing the header row; it is captured by the row callback below, so each tap
        // on a row reuses this one instance.
        criarControleRupturaLocal criarControleRupturaLocal = new criarControleRupturaLocal(getBaseContext());
        switch (condicaoRuptura) {
            case 1:
                progressBarHolder.setAnimation(outAnimation);
                progressBarHolder.setVisibility(View.GONE);
                //***************variaveis para verificação de ruptura*********
                String PROD = "0";
                // Builds numruptura by joining the control numbers after a leading "0": rows 12
                // and 15 give "0,12,15". The leading "0" keeps the IN list in VerificaRupturaLocal
                // non-empty when no rows arrive.
                for (Contagem_model rupturas1 : rupturas) {
                    PROD = PROD + ',' + rupturas1.getNumcontagem();

                }
                numruptura = PROD;
                // Runs after numruptura is set, since VerificaRupturaLocal builds its query from
                // it.
                rupturalocal = VerificaRupturaLocal();
                // The adapter gets both the full list and the local copies it matches, and calls
                // back with the row position, its model, its control number and an action code: -1
                // download or open, 1 close, 2 delete the local copy.
                adapteControle = new RecycleAdapterControleRuptura
                        (ControleRuptura.this,
                                getApplicationContext(),
                                rupturas,
                                rupturalocal,
                                acessoLocal, (view, position, contagem_model, numcontagem, acao) -> {
                            // Position and selection are kept in fields because the async steps
                            // started from here read them later, after this callback has returned.
                            this.position = position;
                            numrupturaLocalSelect =contagem_model.getNumrupturalocal();

                            ArrayList<Contagem_model> rupturaLocal = new ArrayList<>();
                            numrupturaSelect = numcontagem;

                            switch (acao) {
                                case -1:

                                    // A null local number sends the row down the download path;
                                    // otherwise the items screen is opened straight away with the
                                    // local number.
                                    if(numrupturaLocalSelect==null) {
                                        String finalizada;
                                        // An empty finalizada counts as "0", and it is also
                                        // written back to the list entry so the header saved next
                                        // stores "0" rather than an empty value.
                                        if(TextUtils.isEmpty(contagem_model.getFinalizada()) ){
                                            rupturas.get(position).setFinalizada("0");
                                            finalizada = "0";
                                        } else {
                                            finalizada = contagem_model.getFinalizada();
                                        }
                                        // Only "0" may be downloaded; any other value counts as
                                        // finalized and only shows a message.
                                        if (finalizada.equals("0")) {

                                        // The header row is written before any items are
                                        // downloaded, so a header exists locally while the items
                                        // are still arriving. If the insert fails,
                                        // excluirRupturaLocal removes any rows left under this
                                        // number.
                                        if(criarControleRupturaLocal.insereCabecalho(contagem_model)){

                                           // Switching to 2 makes the next onLoaded treat the
                                           // answer as the items of numcontagem and save them with
                                           // LoadSalvardb.
                                           condicaoRuptura = 2;
                                            textProgress.setText("Buscando produtos, aguarde !");
                                            ChamadaWS = "http://servidor-loja.example:8246/WebLoja/webresources/generic/buscaControleRupturaItens/get/" + cod + "/" + numcontagem;
                                            EnviarDados(ChamadaWS);
                                        }else{
                                            Snackbar snackbar = Snackbar
                                                    .make(findViewById(R.id.coordcontrole),
                                                            "Erro ao salvar cabeçalho, tente novamente.", Snackbar.LENGTH_LONG)
                                                    .setTextColor(Color.WHITE)
                                                    .setActionTextColor(Color.RED)
                                                    .setBackgroundTint(Color.BLACK);

                                            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                                            params.setMargins(8, 8, 8, 72);
                                            snackbar.getView().setLayoutParams(params);
                                            snackbar.show();
                                            excluirRupturaLocal();
                                        }

                                        }else{
                                            Snackbar snackbar = Snackbar
                                                    .make(findViewById(R.id.coordcontrole),
                                                            "Controle de ruptura finalizada, não é possível editar.", Snackbar.LENGTH_LONG)
                                                    .setTextColor(Color.WHITE)
                                                    .setActionTextColor(Color.RED)
                                                    .setBackgroundTint(Color.BLACK);

                                            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                                            params.setMargins(8, 8, 8, 72);
                                            snackbar.getView().setLayoutParams(params);
                                            snackbar.show();

                                        }
                                    }else{
                                        Intent intentControleRupturaItens = new Intent(ControleRuptura.this, ControleRuptura_itens.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putString("numcontrole", numrupturaLocalSelect);
                                        bundle.putString("codfilial",cod);
                                        intentControleRupturaItens.putExtras(bundle);
                                        // The request code records the mode in which the items
                                        // screen was opened. onActivityResult reloads the list
                                        // only for code 1, so returning from a local-mode session
                                        // (code 2) leaves the current list as it is.
                                        if (acessoLocal.equals("N")) {
                                             startActivityForResult(intentControleRupturaItens, 1);
                                        } else {
                                            startActivityForResult(intentControleRupturaItens, 2);
                                        }
                                    }

                                    break;
                                // Closing a control needs the server, so local mode only explains
                                // this. In server mode the user confirms first, and buscaProdutos
                                // then collects the local items to send.
                                case 1:
                                    if (acessoLocal.equals("N")) {
                                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                                        builder.setTitle("Encerrar Controle de Ruptura");
                                        builder.setMessage("Deseja encerrar ? Após esse processo, não será possível editar a lista.");
                                        builder.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                buscaProdutos();
                                            }
                                        });

                                        builder.setNegativeButton("Não", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        });

                                        AlertDialog dialog = builder.create();
                                        dialog.show();

                                    } else {

                                        Snackbar snackbar = Snackbar
                                                .make(findViewById(R.id.coordcontrole),
                                                        "É necessário acessar pelo servidor para encerrar o controle de ruptura.", Snackbar.LENGTH_LONG)
                                                .setTextColor(Color.WHITE)
                                                .setActionTextColor(Color.RED)
                                                .setBackgroundTint(Color.BLACK);

                                        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                                        params.setMargins(8, 8, 8, 8);
                                        snackbar.getView().setLayoutParams(params);
                                        snackbar.show();


                                    }
                                    break;
                                // Removes the device copy of the chosen control, then reloads from
                                // wherever this mode reads: the web service with condicaoRuptura
                                // reset to 1, or the local table.
                                case 2:
                                    if (excluirRupturaLocal()) {
                                        Snackbar snackbar = Snackbar
                                                .make(findViewById(R.id.coordcontrole),
                                                        "Controle de ruptura excluído da base local", Snackbar.LENGTH_LONG)
                                                .setTextColor(Color.WHITE)
                                                .setActionTextColor(Color.RED)
                                                .setBackgroundTint(Color.BLACK);

                                        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                                        params.setMargins(8, 8, 8, 8);
                                        snackbar.getView().setLayoutParams(params);
                                        snackbar.show();
                                        if (acessoLocal.equals("N")) {
                                            condicaoRuptura = 1;
                                            textProgress.setText("Buscando dados, aguarde !");
                                            ChamadaWS = "http://servidor-loja.example:8246/WebLoja/webresources/generic/buscaControleRuptura/get/" + cod;
                                            EnviarDados(ChamadaWS);
                                        } else {
                                            buscaRupturaLocal();
                                        }

                                    } else {
                                        Snackbar snackbar = Snackbar
                                                .make(findViewById(R.id.coordcontrole),
                                                        "Erro ao excluir", Snackbar.LENGTH_LONG)
                                                .setTextColor(Color.WHITE)
                                                .setActionTextColor(Color.RED)
                                                .setBackgroundTint(Color.BLACK);

                                        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                                        params.setMargins(8, 8, 8, 8);
                                        snackbar.getView().setLayoutParams(params);
                                        snackbar.show();
                                    }
                                    break;
                            }

                        });

                rv_controle.setAdapter(adapteControle);
                break;
            // State 2: the rows in listRuptura are the items of numrupturaSelect, and they are
            // written to pccontrolerupturai in the background.
            case 2:
                executarSalvardb();
                break;

        }
    }
    /**
     * LoadSalvardb reads listRuptura's size when it is constructed here, so listRuptura must
     * already hold the item rows before this call.
     */
    public void executarSalvardb(){
        try{
            LoadSalvardb task = new LoadSalvardb();
            task.execute();

        }catch (Exception e){
            Snackbar snackbar = Snackbar
                    .make(findViewById(R.id.coordcontrole),
                            "Erro ao salvar.", Snackbar.LENGTH_LONG)
                    .setTextColor(Color.WHITE)
                    .setActionTextColor(Color.RED)
                    .setBackgroundTint(Color.BLACK);

            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
            params.setMargins(8, 8, 8, 72);
            snackbar.getView().setLayoutParams(params);
            snackbar.show();
        }
    }

    /**
     * Network failure of LoadContagem in either state; condicaoRuptura is not changed here, so
     * after a failed item download it is still 2 when the next answer arrives.
     */
    @Override
    public void onError() {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);

        Snackbar snackbar = Snackbar
                .make(findViewById(R.id.coordcontrole),
                        "Sem conexão com o servidor, tente novamente !", Snackbar.LENGTH_LONG);

        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
        params.setMargins(8, 8, 8, 8);
        snackbar.getView().setLayoutParams(params);
        snackbar.show();
    }

    /**
     * Deletes the header and then the items whose numruptura equals numrupturaSelect. Delete
     * returns a row count, so matching zero rows still counts as success; false comes only from a
     * -1 result.
     */
    public boolean excluirRupturaLocal() {
        String NumcontagemLocalSelected = numrupturaSelect;
         if(db.delete("pccontrolerupturac", " numruptura=?", new String[]{NumcontagemLocalSelected}) != -1){
             if(db.delete("pccontrolerupturai", " numruptura=?", new String[]{NumcontagemLocalSelected}) != -1){
                 return true;
             }else{
                 return false;
             }
         }else{
             return  false;
         }
    }

    /**
     * After the status call succeeds, opens the items screen for numrupturaSelect; the list in the
     * answer is not read.
     */
    @Override
    public void onLoadedTipo(List<Cotacao_model> lista) {

        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        Intent intentControleRupturaItens = new Intent(ControleRuptura.this, ControleRuptura_itens.class);
        Bundle bundle = new Bundle();
        bundle.putString("numcontrole", numrupturaSelect);
        bundle.putString("codfilial", cod);

        intentControleRupturaItens.putExtras(bundle);

        // Request code 1 makes onActivityResult reload the server list when the items screen
        // closes.
        if (acessoLocal.equals("N")) {
            startActivityForResult(intentControleRupturaItens, 1);
        } else {
            startActivityForResult(intentControleRupturaItens, 2);
        }
    }

    /**
     * Only hides the overlay and reports the failure; the items already written to the device stay
     * there.
     */
    @Override
    public void onErrorTipo() {

        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);

        Snackbar snackbar = Snackbar
                .make(findViewById(R.id.coordcontrole),
                        "Sem conexão com o servidor, tente novamente !", Snackbar.LENGTH_LONG);

        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
        params.setMargins(8, 8, 8, 8);
        snackbar.getView().setLayoutParams(params);
        snackbar.show();
    }

    /**
     * Returns the local header rows for branch cod whose numbers appear in numruptura. The IN
     * clause gets one placeholder per number instead of joined text.
     */
    public List<Contagem_model> VerificaRupturaLocal() {

        List<Contagem_model> ListRupturaLocal = new ArrayList<>();
        // "0,12,15" splits into three values, giving the placeholders "?,?,?".
        String[] numeros = numruptura.split(",");
        // One extra slot holds cod for the final codfilial placeholder, so with three numbers the
        // arguments are ["0","12","15",cod].
        String[] args = new String[numeros.length + 1];
        StringBuilder marcadores = new StringBuilder();
        for (int i = 0; i < numeros.length; i++) {
            if (i > 0) {
                marcadores.append(',');
            }
            marcadores.append('?');
            // trim drops stray spaces around each number before binding.
            args[i] = numeros[i].trim();
        }
        args[numeros.length] = cod;
        String sql = "select pccontrolerupturac.codfilial, pccontrolerupturac.numruptura from pccontrolerupturac" +
                " where pccontrolerupturac.numruptura in (" + marcadores + ") and pccontrolerupturac.codfilial in (?)";
        cursor = db.rawQuery(sql, args);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Contagem_model list = new Contagem_model();
            list.setCodfilial(cursor.getString(0));
            // The number goes into numrupturalocal, which the row callback reads to tell which
            // rows already have a local copy.
            list.setNumrupturalocal(cursor.getString(1));
            ListRupturaLocal.add(list);
            cursor.moveToNext();
        }
        cursor.close();
        return ListRupturaLocal;
    }

    /**
     * Reads the local items of numrupturaSelect for branch cod, stores them in listRuptura and
     * sends them as JSON to close the control. With no items it shows a message instead and sends
     * nothing.
     */
    public void buscaProdutos() {
        textProgress.setText("Buscando dados, aguarde !");
        inAnimation = new AlphaAnimation(0f, 1f);
        inAnimation.setDuration(200);
        progressBarHolder.setAnimation(inAnimation);
        progressBarHolder.setVisibility(View.VISIBLE);
        List<Contagem_model> ListControleRupturaItens = new ArrayList<>();
        // Columns are read by position below; quant goes into the QTPEDIDA field of the model.
        String sql = "SELECT CODFILIAL,\n" +
                "                NUMRUPTURA,\n" +
                "                codprod,\n" +
                "                quant,\n" +
                "                codfunclanc,\n" +
                "                 verificado,\n" +
                "                 verificadodep FROM pccontrolerupturai\n" +
                "           where CODFILIAL=? and NUMRUPTURA=?  ;";
        cursor = db.rawQuery(sql, new String[]{cod, numrupturaSelect});
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            HashMap<String, String> map = new HashMap<String, String>();
            Contagem_model list = new Contagem_model();
            list.setCodfilial(cursor.getString(0));
            list.setNumcontagem(cursor.getString(1));
            list.setCodProd(cursor.getString(2));
            list.setQTPEDIDA(cursor.getString(3));
            list.setCodfunclanc(cursor.getString(4));
            list.setVERIFICADO(cursor.getString(5));
            list.setVERIFICADODEP(cursor.getString(6));
            ListControleRupturaItens.add(list);
            cursor.moveToNext();
        }
        listRuptura = ListControleRupturaItens;
        cursor.close();
        if (listRuptura.size() > 0) {
            Gson gson = new Gson();
             json = gson.toJson(listRuptura);
             // The JSON is also kept in the json field so the retry action can resend exactly this
             // payload.
             chamarAsyncTask(json);
        } else {
            Snackbar snackbar = Snackbar
                    .make(findViewById(R.id.coordcontrole),
                            "Sem itens para enviar ao servidor, realize a análise de ruptura e volte para reenviar."
                            , Snackbar.LENGTH_SHORT)
                    .setTextColor(Color.WHITE)
                    .setActionTextColor(Color.RED)
                    .setBackgroundTint(Color.BLACK);


            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
            params.setMargins(8, 8, 8, 8);
            snackbar.getView().setLayoutParams(params);
            snackbar.show();
        }
    }

    /**
     * Starts AtualizarRuptura with the JSON payload; its answer arrives in onLoadedAtualizar or
     * onErrorAtualizar. The catch only covers exceptions thrown while starting the task.
     */
    private void chamarAsyncTask(String json) {
        try {
            textProgress.setText("Atualizando no servidor, aguarde !");
            inAnimation = new AlphaAnimation(0f, 1f);
            inAnimation.setDuration(200);
            progressBarHolder.setAnimation(inAnimation);
            progressBarHolder.setVisibility(View.VISIBLE);
            AtualizarRuptura task = new AtualizarRuptura(ControleRuptura.this);
            task.execute(json);
        } catch (Exception e) {
            Snackbar snackbar = Snackbar
                    .make(findViewById(R.id.coordcontrole),
                            "Sem conexão com o servidor, tente novamente !", Snackbar.LENGTH_LONG)
                    .setTextColor(Color.WHITE)
                    .setActionTextColor(Color.RED)
                    .setBackgroundTint(Color.BLACK);

            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
            params.setMargins(8, 8, 8, 8);
            snackbar.getView().setLayoutParams(params);
            snackbar.show();
        }
    }

    /**
     * Runs once for each entry in the server answer. An "ok" status deletes the local copy of
     * numrupturaSelect, and anything else, or a failed delete, shows the retry message. Each pass
     * then reloads the header list from the server.
     */
    @Override
    public void onLoadedAtualizar(List<Cotacao_model> dadosAtualizar) {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        for (Cotacao_model item : dadosAtualizar) {
            // getSTATUS is compared with equals, so each entry in the answer must carry a status.
            if (item.getSTATUS().equals("ok")) {
                              if(excluirRupturaLocal()) {
                                  Snackbar snackbar = Snackbar
                                          .make(findViewById(R.id.coordcontrole),
                                                  "Controle de ruptura encerrado!", Snackbar.LENGTH_SHORT)
                                          .setTextColor(Color.WHITE)
                                          .setActionTextColor(Color.RED)
                                          .setBackgroundTint(Color.BLACK);

                                  CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                                  params.setMargins(8, 8, 8, 8);
                                  snackbar.getView().setLayoutParams(params);
                                  snackbar.show();
                              }else{
                                  error();
                              }
            } else {
                error();
            }

            // Resetting to 1 makes the reload below be read as headers and rebuild the list.
            condicaoRuptura = 1;
            listRuptura.clear();
            textProgress.setText("Buscando pesquisas, aguarde !");
            ChamadaWS = "http://servidor-loja.example:8246/WebLoja/webresources/generic/buscaControleRuptura/get/" + cod;
            EnviarDados(ChamadaWS);
        }
    }
    /**
     * Error message with a retry action; the action resends the saved json through
     * chamarAsyncTask, so it repeats the last close request exactly.
     */
    public void error() {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        Snackbar snackbar = Snackbar
                .make(findViewById(R.id.coordcontrole),
                        "Erro ao atualizar !", Snackbar.LENGTH_INDEFINITE)
                .setTextColor(Color.WHITE)
                .setActionTextColor(Color.RED)
                .setBackgroundTint(Color.BLACK);

        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
        params.setMargins(8, 8, 8, 8);
        snackbar.getView().setLayoutParams(params);
        snackbar.setAction("Tentar novamente", new TentarNovamenteAtualizar());
        snackbar.show();
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
    }

    /**
     * Same as error(): the message stays until dismissed and offers to resend the last JSON
     * payload.
     */
    @Override
    public void onErrorAtualizar() {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        Snackbar snackbar = Snackbar
                .make(findViewById(R.id.coordcontrole),
                        "Erro ao atualizar !", Snackbar.LENGTH_INDEFINITE)
                .setTextColor(Color.WHITE)
                .setActionTextColor(Color.RED)
                .setBackgroundTint(Color.BLACK);

        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
        params.setMargins(8, 8, 8, 8);
        snackbar.getView().setLayoutParams(params);
        snackbar.setAction("Tentar novamente", new TentarNovamenteAtualizar());
        snackbar.show();
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
    }

    /**
     * Retry action for a failed close; it relies on json still holding the payload from the last
     * buscaProdutos call.
     */
    public class TentarNovamenteAtualizar implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            chamarAsyncTask(json);
        }
    }




    /**
     * Code 1 comes from the items screen in server mode and code 3 from the creation screen; both
     * reload the header list from the server. Other codes, including 2, fall through without a
     * reload.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
                // data and its extras are read without null checks, so the returning screen must
                // always set a result intent.
                String mensagem = data.getExtras().getString("mensagem");
                rupturaList.clear();
                ChamadaWS = "http://servidor-loja.example:8246/WebLoja/webresources/generic/buscaControleRuptura/get/" + cod;
                EnviarDados(ChamadaWS);

                break;
            // A result code of 1 from the creation screen means a control was created; the list is
            // reloaded whatever the result code.
            case 3:
                if (resultCode == 1) {
                    Snackbar snackbar = Snackbar
                            .make(findViewById(R.id.coordcontrole),
                                    "Controle de Ruptura criado, agora localize na lista para iniciar!", Snackbar.LENGTH_LONG)
                            .setTextColor(Color.WHITE)
                            .setActionTextColor(Color.RED)
                            .setBackgroundTint(Color.BLACK);

                    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                    params.setMargins(8, 8, 8, 8);
                    snackbar.getView().setLayoutParams(params);
                    snackbar.setAction("Ok", new ok());
                    snackbar.show();
                    String mensagemRetorno = data.getExtras().getString("mensagem");

                }

                rupturaList.clear();
                ChamadaWS = "http://servidor-loja.example:8246/WebLoja/webresources/generic/buscaControleRuptura/get/" + cod;
                EnviarDados(ChamadaWS);
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Action for the creation snackbar that does nothing, so tapping it only closes the message.
     */
    public class ok implements View.OnClickListener{
        @Override
        public void onClick(View v) { }

    }









    /**
     * The toolbar Up arrow goes through onBackPressed so the calling screen receives the same
     * result as a back press.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);

    }

    /**
     * Tries to read the adapter view holder from the menu info; if the cast fails, the exception
     * is logged and the item is passed to the default handling.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        try {

            RecycleAdapterControleRuptura.MyViewHolder adapterPos = (RecycleAdapterControleRuptura.MyViewHolder) item.getMenuInfo();
            int pos = adapterPos.getAdapterPosition();

        } catch (Exception e) {
            Log.d("tag", e.getLocalizedMessage(), e);
            return super.onContextItemSelected(item);

        }
        return super.onContextItemSelected(item);
    }


    /**
     * Closes the helper opened in onCreate, which also closes the db used by the queries and
     * deletes here.
     */
    @Override
    protected void onDestroy() {
        banco.close();
        super.onDestroy();
    }

    /**
     * Always returns result code 1 with an empty "mensagem" extra to the screen that opened this
     * one.
     */
    @Override
    public void onBackPressed() {
        Intent iGerencia = new Intent();
        iGerencia.putExtra("mensagem", "");
        setResult(1, iGerencia);
        super.onBackPressed();

    }

    /**
     * Writes control headers and items to the local tables through its own DatabaseHelper. Each
     * insert opens a writable database and closes it again, so the activity's db connection is not
     * used.
     */
    public class criarControleRupturaLocal {
        private SQLiteDatabase db;
        private DatabaseHelper banco;
        long resultado;

        public criarControleRupturaLocal(Context context) {
            banco = new DatabaseHelper(context);
        }

        /**
         * Inserts one header row for the model; BLOQUEADA is always stored as "1".
         * SQLiteDatabase.insert returns -1 on failure, which becomes false here.
         */
        public boolean insereCabecalho(Contagem_model contagemModel) {
            db = banco.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("CODFILIAL", contagemModel.getCodfilial());
            values.put("NUMRUPTURA", contagemModel.getNumcontagem());
            values.put("DATACADASTRO", contagemModel.getDTCADASTRO());
            values.put("DTINI", contagemModel.getDTINIVIGENCIA());
            values.put("DTFIN", contagemModel.getDTFIMVIGENCIA());
            // QTITENS comes from getQtcontagem, while buscaRupturaLocal reads this column back
            // into TOTPROD.
            values.put("QTITENS", contagemModel.getQtcontagem());//qtde produtos do controle.
            values.put("BLOQUEADA", "1");
            values.put("FINALIZADA", contagemModel.getFinalizada());
            resultado = db.insert("PCCONTROLERUPTURAC", null, values);
            db.close();
            if (resultado == -1) {
                return false;
            } else {
                return true;
            }
        }

        /**
         * Inserts one item row for the model; it reports false when insert returns -1, which makes
         * LoadSalvardb stop.
         */
        public boolean insereItens(Contagem_model contagemModel) {
            db = banco.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("NUMRUPTURA", contagemModel.getNumcontagem());
            values.put("CODFILIAL", contagemModel.getCodfilial());
            values.put("CODEPTO", contagemModel.getCodepto());
            values.put("DEPARTAMENTO", contagemModel.getDepartamento());
            values.put("CODPROD", contagemModel.getCodProd());
            values.put("CODAUXILIAR", contagemModel.getCodAuxiliar());
            values.put("DESCRICAO", contagemModel.getDescricao());
            values.put("UNIDADE", contagemModel.getUNIDADE());
            values.put("CODFUNCLANC", contagemModel.getCodfunclanc());
            values.put("VERIFICADO",contagemModel.getVERIFICADO() );
            values.put("VERIFICADODEP",contagemModel.getVERIFICADODEP() );
            resultado = db.insert("PCCONTROLERUPTURAI", null, values);
            db.close();
            if (resultado == -1) {
                return false;
            } else {
                return true;
            }
        }
    }
    /**
     * Writes each row of listRuptura to pccontrolerupturai in the background, then either reports
     * the status change to the server or removes the partial local copy.
     */
    private class LoadSalvardb extends AsyncTask<Void, Void, Void> {
        TextView txtView;
        /**
         * Taken when the task is constructed, so rows added to listRuptura later are not saved.
         */
        int tamanho =listRuptura.size();
        /**
         * After the loop this equals tamanho only if every insert succeeded; a failure sets it to
         * the failing index.
         */
        int posicao=0;
        @Override
        protected void onPreExecute() {
            textProgress.setText("Salvando dados, aguarde !");
        }
        @Override
        protected Void doInBackground(Void... voids) {
            criarControleRupturaLocal c=new criarControleRupturaLocal(ControleRuptura.this);
            // Example with 3 rows: success on all sets posicao to 1, 2, 3 and ends equal to
            // tamanho. If the second row (i=1) fails, posicao becomes 1 and the loop stops.
            for(int i=0;i<tamanho;i=i+1){ posicao=i+1;
                Boolean resposta =   c.insereItens(listRuptura.get(i));
                if (!resposta) { posicao = i; break; }
                String aux="Salvando o item "+posicao+"/"+listRuptura.size()+", aguarde !";
                // doInBackground runs off the main thread, so the progress text is changed through
                // runOnUiThread.
                runOnUiThread(new Runnable(){
                    public void run(){
                        textProgress.setText(aux);
                    }});
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {

            // An empty item list gives tamanho 0 and posicao 0, which also counts as success.
            if(tamanho==posicao){
                textProgress.setText("Atualizando controle ruptura, aguarde !");
                // The status URL carries the branch, the control number and the fixed values 1 and
                // 0; its answer reaches onLoadedTipo, which opens the items screen.
                ChamadaWS = "http://servidor-loja.example:8246/WebLoja/webresources/generic/StatusControleRuptura/get/" +cod+"/" +numrupturaSelect+"/1"+"/0";
                EnviarDadosAlterar(ChamadaWS);
            condicaoRuptura = 1;

    } else {

        Snackbar snackbar = Snackbar
                .make(findViewById(R.id.coordcontrole),
                        "Erro ao salvar localmente", Snackbar.LENGTH_LONG)
                .setTextColor(Color.WHITE)
                .setActionTextColor(Color.RED)
                .setBackgroundTint(Color.BLACK);

        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
        params.setMargins(8, 8, 8, 72);
        snackbar.getView().setLayoutParams(params);
        snackbar.show();
        condicaoRuptura = 1;
        // Removes the header and any items already written for numrupturaSelect, so a failed save
        // leaves no partial copy on the device.
        excluirRupturaLocal();
    }
}
}
}
