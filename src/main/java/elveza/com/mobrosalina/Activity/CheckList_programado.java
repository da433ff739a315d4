/*
 * Lists scheduled checklists fetched from a web service, filters them on screen by branch and by
 * schedule type, and lets the user open one for editing or delete it. onCreate starts a load
 * through EnviarDados, and the LoadChecklist.Listener callbacks onLoaded and onError report the
 * outcome. Because loads and deletions share the same callbacks, the field condicaoBusca records
 * which request is in flight (1 load, 2 delete), and onLoaded, onError and the retry handler all
 * branch on it. The full result is kept in listChecklist, and filtrarDados rebuilds a filtered
 * view from it whenever a chip is tapped. A successful deletion triggers a fresh load, and so does
 * a result code 3 returned from the edit screen.
 */
package elveza.com.mobrosalina.Activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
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

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import elveza.com.mobrosalina.Adapter.RecycleAdapterChecklist_editar;
import elveza.com.mobrosalina.Control.LoadChecklist;
import elveza.com.mobrosalina.Model.Checklist_model;
import elveza.com.mobrosalina.Model.Usuario_model;
import elveza.com.mobrosalina.R;
import elveza.com.mobrosalina.dao.Checklist_dao;
import elveza.com.mobrosalina.util.Permissoes;

public class CheckList_programado extends AppCompatActivity implements LoadChecklist.Listener {

    private Toolbar mToolbar;
    /**
     * cod holds the "codfilial" extra as received, and it is also passed to the DAO lookup.
     * ChamadaWS is the URL of the most recent request.
     */
    String cod, ChamadaWS, filiais;
    Double codfilial;
    /**
     * Only cleared in onActivityResult for request code 1.
     */
    private List<HashMap<String, String>> cotacaoList = new ArrayList<>();
    private RecycleAdapterChecklist_editar adapterCheck;
    RecyclerView rv_checklist;
    AlphaAnimation inAnimation;
    AlphaAnimation outAnimation;
    ConstraintLayout progressBarHolder;
    TextView textProgress;
    SharedPreferences prefs;
    public static final String NOME_PREFERENCE = "INFORMACOES_LOGIN_AUTOMATICO_ELVEZA";
    String acessoLocal;
    /**
     * Local records that the DAO returns for the loaded checklist numbers, handed to the adapter
     * alongside the server list.
     */
    List<Checklist_model> contagemlocal = new ArrayList<>();
    Usuario_model usuarioModel;
    Permissoes permissoes;
    ChipGroup chipGroupFilial;
    Chip chip_1, chip_2,chip_3, chip_4, chip_5, chip_6, chip_7, chip_8, chip_diario, chip_todos, chip_semanal, chip_mensal;
    Checklist_dao checklist_dao;
    /**
     * Set from the adapter callback for the row the user last acted on. numchecklistSelect feeds
     * the retry URL for deletions. numchecklist keeps the comma list that was sent to the DAO.
     */
    String numchecklistSelect, codgrupoSelect, setorSelect, numchecklist;
    List<Checklist_model> listContagem= new ArrayList<>();
    /**
     * Retry counter starting at 1. onError retries automatically while it is below 3, which allows
     * two silent retries. Only request code 1 in onActivityResult resets it.
     */
    int tentarNovamente=1;
    String json;
    int OpcaoSelecionada=0;
    int position;
    /**
     * 1 means a list load is in flight and 2 means a deletion. onLoaded, onError and tentar choose
     * their branch from this value, so it must be set before each request starts.
     */
    int condicaoBusca=1;
    /**
     * Unfiltered server result. filtrarDados reads it and never modifies it, so changing a filter
     * can always widen the list again.
     */
    List<Checklist_model> listChecklist = new ArrayList<>();
    List<Checklist_model> listContagemLocal= new ArrayList<>();
/**
 * Schedule filter: "0" keeps every item, while "1", "2" and "3" (set by the diario, semanal and
 * mensal chips) must equal the item's getAgendamento().
 */
String condicaoPesquisa="0";

/**
 * Last row chosen in the adapter callback.
 */
Checklist_model checklist_model = new Checklist_model();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checklist_programado);

        // The launching intent must carry extras with a "codfilial" string holding a number.
        // Without extras getString fails, and a non-numeric value makes Double.valueOf throw
        // NumberFormatException.
        Bundle parametro = getIntent().getExtras();
        cod = parametro.getString("codfilial");
        codfilial = Double.valueOf(cod.toString());

        cotacaoList = new ArrayList<>();

        progressBarHolder = findViewById(R.id.progressBarHolder);
        textProgress = findViewById(R.id.textView111);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle("Checklist Programado");
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        prefs = getSharedPreferences(NOME_PREFERENCE, Context.MODE_PRIVATE);

        // May be null when the preference was never written; it is passed unchanged to the
        // adapter.
        acessoLocal = prefs.getString("AcessoLocal", null);
        // A one-column grid lays the rows out as a plain vertical list.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1);
        rv_checklist = findViewById(R.id.list_checklist);
        rv_checklist.setLayoutManager(gridLayoutManager);

        rv_checklist.setItemAnimator(new DefaultItemAnimator());
        rv_checklist.setBackgroundColor(5);

        checklist_dao = new Checklist_dao(getBaseContext());

        // Permissoes reads the login preferences to build the user model and the branch code
        // string.
        permissoes = new Permissoes();
        permissoes.permissoes(prefs);
        usuarioModel = permissoes.retornoPermissoes();
        filiais = permissoes.retornaCodfilial();

        textProgress.setText("Buscando, aguarde !");
        ChamadaWS = "http://app-server.example:8246/WebApp/webresources/generic/buscaChecklistEditar/get/";
        // The load starts before the chips are wired. filtrarDados uses adapterCheck, which exists
        // only once onLoaded has handled a successful load.
        EnviarDados(ChamadaWS);

        exibirFiliais();

    }

    /**
     * Registers the view for a context menu only long enough to open it, then unregisters it so a
     * later long press does not open the menu again.
     */
    public void onButtonClickEvent(View view) {
        registerForContextMenu(view);
        openContextMenu(view);
        unregisterForContextMenu(view);

    }

/**
 * Shows one chip per branch allowed in the "codfiliais" preference, a semicolon-separated list of
 * codes. For example "1; 3" becomes ["1","3"] once spaces are removed, and that reveals chips 1
 * and 3. Codes other than 1 to 8 are ignored, and chips that are not listed keep the visibility
 * set in the layout. The preference must exist, because replaceAll on null throws. Chip listeners
 * are attached at the end.
 */
public void exibirFiliais(){

    chipGroupFilial = findViewById(R.id.chipGroup);
    chip_todos = findViewById(R.id.chip_todos);
    chip_diario = findViewById(R.id.chip_diario);
    chip_semanal = findViewById(R.id.chip_semanal);
    chip_mensal = findViewById(R.id.chip_mensal);

    chip_1 = findViewById(R.id.escolha1);
    chip_2 = findViewById(R.id.escolha2);
    chip_3 = findViewById(R.id.escolha3);
    chip_4 = findViewById(R.id.escolha4);
    chip_5 = findViewById(R.id.escolha5);
    chip_6 = findViewById(R.id.escolha6);
    chip_7 = findViewById(R.id.escolha7);
    chip_8 = findViewById(R.id.escolha8);

    String codigoFilialPermitida = prefs.getString("codfiliais",null);

    String[] values = codigoFilialPermitida.replaceAll(" ","").split(Pattern.quote(";"));

    for (String filial:values) {

        if(filial.equals("1")){chip_1.setVisibility(View.VISIBLE); chip_1.setText(" 1"); }
        if(filial.equals("2")){chip_2.setVisibility(View.VISIBLE); chip_2.setText(" 2"); }
        if(filial.equals("3")){chip_3.setVisibility(View.VISIBLE); chip_3.setText(" 3"); }
        if(filial.equals("4")){chip_4.setVisibility(View.VISIBLE); chip_4.setText(" 4"); }
        if(filial.equals("5")){chip_5.setVisibility(View.VISIBLE); chip_5.setText(" 5"); }
        if(filial.equals("6")){chip_6.setVisibility(View.VISIBLE); chip_6.setText(" 6"); }
        if(filial.equals("7")){chip_7.setVisibility(View.VISIBLE); chip_7.setText(" 7"); }
        if(filial.equals("8")){chip_8.setVisibility(View.VISIBLE); chip_8.setText(" 8"); }

    }

    intentChipFilial();
}

    /**
     * Builds a comma list that always starts with "0", followed by the checked branch codes. With
     * chips 2 and 5 checked the result is "0,2,5", and with none checked it is just "0".
     * filtrarDados treats a single element as "no branch selected". chip_1 replaces the seed
     * instead of appending to it, which works only because it is tested first.
     */
    public String filialSelecionada(){
        String codigoFiliaisSelecionada;

        codigoFiliaisSelecionada = "0";
        if(chip_1.isChecked()){
            codigoFiliaisSelecionada = "0,1";

        }
        if(chip_2.isChecked())codigoFiliaisSelecionada+=",2";
        if(chip_3.isChecked())codigoFiliaisSelecionada+=",3";
        if(chip_4.isChecked())codigoFiliaisSelecionada+=",4";
        if(chip_5.isChecked())codigoFiliaisSelecionada+=",5";
        if(chip_6.isChecked())codigoFiliaisSelecionada+=",6";
        if(chip_7.isChecked())codigoFiliaisSelecionada+=",7";
        if(chip_8.isChecked())codigoFiliaisSelecionada+=",8";
        return codigoFiliaisSelecionada;
    }

    /**
     * Branch chips only re-run the filter, since filialSelecionada reads their checked state
     * directly. Schedule chips first store their code in condicaoPesquisa and force themselves
     * checked, so tapping an already selected chip keeps it selected.
     */
    public void intentChipFilial(){
        chip_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filtrarDados();
            }
        });

        chip_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filtrarDados();
            }
        });

        chip_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filtrarDados();
            }
        });

        chip_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filtrarDados();
            }
        });

        chip_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filtrarDados();
            }
        });

        chip_6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filtrarDados();
            }
        });
        chip_7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filtrarDados();
            }
        });

        chip_8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filtrarDados();
            }
        });


        // "0" disables the schedule test in filtrarDados.
        chip_todos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                condicaoPesquisa = "0";
                chip_todos.setChecked(true);
                filtrarDados();
            }
        });
        chip_diario.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                condicaoPesquisa = "1";
                chip_diario.setChecked(true);
                filtrarDados();
            }
        });

        chip_semanal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                condicaoPesquisa = "2";
                chip_semanal.setChecked(true);
                filtrarDados();
            }
        });
        chip_mensal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                condicaoPesquisa = "3";
                chip_mensal.setChecked(true);
                filtrarDados();
            }
        });

    }

    /**
     * Rebuilds the visible list from listChecklist using the selected branches and
     * condicaoPesquisa.
     */
    public void filtrarDados(){

        List<Checklist_model> list_checklistAudit = new ArrayList<>();
        String filialSelecionada = filialSelecionada();
        String[] values = filialSelecionada.replaceAll(" ","").split(Pattern.quote(","));

        // Only "0" is present, so no branch chip is checked and every item is kept unless the
        // schedule test rejects it.
        if(values.length==1){
//condicao para buscar todas filiais

            for (Checklist_model model2:listChecklist) {

                if (condicaoPesquisa.equals("0"))
                    list_checklistAudit.add(model2);
                else {
                    if (model2.getAgendamento().equals(condicaoPesquisa))
                        list_checklistAudit.add(model2);
                }
            }
        }
        // Keeps items whose space-stripped getCodfilial() equals one of the codes. For example,
        // with values ["0","2"] and condicaoPesquisa "1", only branch-2 items whose agendamento is
        // "1" pass. An item's branch can match at most one of the distinct codes, so this loop
        // adds it at most once.
        for (Checklist_model model2:listChecklist) {

          for (String cod:values) {

                if(model2.getCodfilial().replaceAll(" ","").equals(cod)) {
                    if(condicaoPesquisa.equals("0"))
                        list_checklistAudit.add(model2);
                    else {
                     if (model2.getAgendamento().equals(condicaoPesquisa))
                             list_checklistAudit.add(model2);
                    }
                }
            }


        }

        // Only the adapter's data changes, and listChecklist keeps the full set.
        if (adapterCheck != null) adapterCheck.setfilter(list_checklistAudit);
    }


    /**
     * Marks the request as a load, fades the progress overlay in over 200 ms, and starts
     * LoadChecklist with this activity as listener. The result arrives later in onLoaded or
     * onError.
     */
    public void EnviarDados(String ChamadaWS) {
        condicaoBusca = 1;

        try {

            textProgress.setText("Buscando, aguarde !");
            inAnimation = new AlphaAnimation(0f, 1f);
            inAnimation.setDuration(200);
            progressBarHolder.setAnimation(inAnimation);
            progressBarHolder.setVisibility(View.VISIBLE);
           new LoadChecklist(this).execute(ChamadaWS);

        } catch (Exception e) {
            Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcheck), "Sem conexão com o servidor, tente novamente !", Snackbar.LENGTH_LONG);
            CoordinatorLayout.LayoutParams param = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
            param.setMargins(8, 8, 8, 8);
            snackbar.getView().setLayoutParams(param);
            snackbar.show();
        }

    }

    /**
     * Same sequence as EnviarDados, but it marks the request as a deletion so that onLoaded reads
     * the reply as a status list.
     */
    public void excluirDados(String ChamadaWS) {
        condicaoBusca = 2;

        try {

            textProgress.setText("Excluindo, aguarde !");
            inAnimation = new AlphaAnimation(0f, 1f);
            inAnimation.setDuration(200);
            progressBarHolder.setAnimation(inAnimation);
            progressBarHolder.setVisibility(View.VISIBLE);
           new LoadChecklist(this).execute(ChamadaWS);

        } catch (Exception e) {
            Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcheck), "Sem conexão com o servidor, tente novamente !", Snackbar.LENGTH_LONG);
            CoordinatorLayout.LayoutParams param = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
            param.setMargins(8, 8, 8, 8);
            snackbar.getView().setLayoutParams(param);
            snackbar.show();
        }

    }

    /**
     * Hides the overlay, then handles the reply according to condicaoBusca.
     */
    @Override
    public void onLoaded(List<Checklist_model> checklists) {

        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);

        // Load mode: the result becomes the full list used by the filters.
        if(condicaoBusca == 1) {
            listContagem = checklists;
            listChecklist = listContagem;
            // Collects the checklist numbers behind a "0" seed. Numbers 12 and 15 give "0,12,15",
            // and an empty result gives "0". The DAO uses this string and cod to find matching
            // local records.
            String codigos = "0";
            for (Checklist_model c : checklists) {
                codigos += "," + c.getNumchecklist();

            }
            numchecklist = codigos;
            contagemlocal = checklist_dao.verificaChecklistLocal(cod,codigos);


            // A new adapter is built on every load. Its callback reports the row position, the
            // item, its checklist number and an action code tipo. The position, number, group,
            // sector and item are stored before branching so the retry and delete paths can use
            // them. Action codes other than 1 and 3 do nothing.
            adapterCheck = new RecycleAdapterChecklist_editar(CheckList_programado.this, getApplicationContext(), checklists,contagemlocal,acessoLocal, (view, position, checklist_model, checklistSelect, tipo) -> {
                this.position = position;
                numchecklistSelect = checklistSelect;
                codgrupoSelect = checklist_model.getCodgrupo();
                setorSelect = checklist_model.getGrupo();
                String numchecklistLocal = checklist_model.getNumchecklist();
                this.checklist_model = checklist_model;
                switch (tipo) {

                    // Opens the edit screen for this scheduled checklist with request code 3 and
                    // passes the item's fields plus programado "S". onActivityResult reloads the
                    // list when that screen returns result code 3.
                    case 1:
                        Intent checklistPerguntas = new Intent(CheckList_programado.this, Checklist_novo.class);
                        Bundle parametro = new Bundle();
                        parametro.putString("numchecklist", numchecklistLocal);
                        parametro.putString("numperguntas", checklist_model.getNumperguntaSelecionadas());
                        parametro.putString("codfiliais", checklist_model.getCodfilial());
                        parametro.putString("programado","S");
                        parametro.putString("agendamento",checklist_model.getAgendamento());
                        parametro.putString("diaagendamento",checklist_model.getDiaagendamento());
                        parametro.putString("codgrupos",checklist_model.getCodgrupo());
                        parametro.putString("codresponsavel",checklist_model.getCodresponsavel());
                        parametro.putString("codavaliador",checklist_model.getCodavaliador());
                        parametro.putString("codvisualizador",checklist_model.getCodvisualizador());
                        parametro.putString("descricao",checklist_model.getDescricao());

                        checklistPerguntas.putExtras(parametro);
                        startActivityForResult(checklistPerguntas, 3);

                        break;

                    // Asks for confirmation first. Only "Sim" sends the deletion, built from the
                    // item's own checklist number, and "Não" simply closes the dialog.
                    case 3:
                        AlertDialog.Builder meuAlerta = new AlertDialog.Builder(CheckList_programado.this);
                        meuAlerta.setTitle("EXCLUIR");
                        meuAlerta.setMessage("Deseja excluir o checklist programado "+numchecklistSelect+" ?");
                        meuAlerta.setPositiveButton("Sim", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                condicaoBusca = 2;
                                ChamadaWS = "http://app-server.example:8246/WebApp/webresources/generic/excluirChecklistProgramado/get/"+numchecklistLocal;
                                excluirDados(ChamadaWS);
                            }
                        });
                        meuAlerta.setNegativeButton("Não", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                            }
                        });

                        AlertDialog alerta = meuAlerta.create();
                        alerta.show();

                        break;

                }

            });


            rv_checklist.setAdapter(adapterCheck);
        }else{
            for (Checklist_model c : checklists) {
                // Status "ok" confirms the deletion, and the list is reloaded so the removed
                // checklist disappears. Any other status leaves an indefinite snackbar whose
                // action repeats the request through tentar.
                if(c.getStatus().equals("ok")) {
                    Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcheck), "Checklist programado excluido", Snackbar.LENGTH_SHORT).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(getBaseContext().getResources().getColor(R.color.colorPrimary));
                    CoordinatorLayout.LayoutParams param = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                    param.setMargins(8, 8, 8, 8);
                    snackbar.getView().setLayoutParams(param);
                    snackbar.show();
                    condicaoBusca = 1;
                    ChamadaWS = "http://app-server.example:8246/WebApp/webresources/generic/buscaChecklistEditar/get/";
                    EnviarDados(ChamadaWS);

                }else{
                    Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcheck), "Erro ao excluir!", Snackbar.LENGTH_INDEFINITE).setTextColor(Color.WHITE).setActionTextColor(Color.WHITE).setBackgroundTint(getBaseContext().getResources().getColor(R.color.colorAccent));
                    CoordinatorLayout.LayoutParams param = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                    param.setMargins(8, 8, 8, 8);
                    snackbar.getView().setLayoutParams(param);
                    snackbar.setAction("Tentar novamente", new tentar());
                    snackbar.show();
                }
            }
        }
    }

    /**
     * Manual retry attached to error snackbars. It repeats the last kind of request according to
     * condicaoBusca, and a deletion retry rebuilds its URL from numchecklistSelect.
     */
    public class tentar implements View.OnClickListener{

        @Override
        public void onClick(View view){

            if(condicaoBusca == 1) {
                ChamadaWS = "http://app-server.example:8246/WebApp/webresources/generic/buscaChecklistEditar/get/";
                EnviarDados(ChamadaWS);
            }else {
                ChamadaWS = "http://app-server.example:8246/WebApp/webresources/generic/excluirChecklistProgramado/get/"+numchecklistSelect;
                excluirDados(ChamadaWS);
            }
        }
    }

    /**
     * Hides the overlay and retries automatically while tentarNovamente is below 3. Starting from
     * 1, the first two failures trigger retries with the counter moving to 2 and then 3. The third
     * failure shows an indefinite snackbar with a manual retry, and later failures go straight to
     * it until the counter is reset.
     */
    @Override
    public void onError() {

        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);

        if(tentarNovamente<3){
            tentarNovamente+=1;

            if(condicaoBusca == 1) {
                ChamadaWS = "http://app-server.example:8246/WebApp/webresources/generic/buscaChecklistEditar/get/";

                EnviarDados(ChamadaWS);
            }else {
                ChamadaWS = "http://app-server.example:8246/WebApp/webresources/generic/excluirChecklistProgramado/get/"+numchecklistSelect;

                excluirDados(ChamadaWS);
            }
        }else{
            Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcheck), "Erro ao buscar dados !", Snackbar.LENGTH_INDEFINITE).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
            CoordinatorLayout.LayoutParams param = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
            param.setMargins(8, 8, 8, 8);
            snackbar.getView().setLayoutParams(param);
            snackbar.setAction("Tentar novamente", new tentar());
            snackbar.show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1 resets the retry counter, reads the "mensagem" extra without using it and
        // clears cotacaoList. It requires a non-null result intent with extras. Request 3 comes
        // from the edit screen, and only result code 3 triggers a reload.
        switch (requestCode) {
            case 1:

                tentarNovamente = 1;
                data.getExtras().getString("mensagem");
                cotacaoList.clear();
                break;
            case 3:
            switch (resultCode) {
            case 3:

                ChamadaWS = "http://app-server.example:8246/WebApp/webresources/generic/buscaChecklistEditar/get/";

                EnviarDados(ChamadaWS);

                break;
        }
        break;

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow goes through onBackPressed, so the caller receives the same result
        // as with the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Always returns result code 1 with an empty "mensagem" extra before finishing, so the caller
     * can tell this screen was closed normally.
     */
    @Override
    public void onBackPressed() {

        Intent parametro = new Intent();
        parametro.putExtra("mensagem", "");
        setResult(1, parametro);

        super.onBackPressed();

    }
}
