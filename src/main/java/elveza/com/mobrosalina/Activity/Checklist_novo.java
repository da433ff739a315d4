/*
 * Builds a checklist create-or-edit screen: the user names the checklist, picks a branch chip, a
 * responsible, evaluator and viewer user, a schedule period and weekday, and the groups with their
 * chosen questions. Loading runs as a chain of background tasks whose list results return to
 * onLoaded, which reads condicaoPesquisa (set by each request method before it starts its task) to
 * know what arrived: groups (1), then branch users (2), then, when editing, the saved checklist
 * (4). Tapping a group fetches its questions (3) into a selection dialog, and the choices are kept
 * on SetorModelList. Saving posts one JSON record per selected group, and onLoadedIncluir sets the
 * activity result and closes the screen.
 */
package elveza.com.mobrosalina.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CalendarView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dev.materialspinner.MaterialSpinner;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Pattern;

import elveza.com.mobrosalina.Adapter.RecycleAdapterChecklistGrupo_novo;
import elveza.com.mobrosalina.Adapter.RecycleAdapterChecklistPergunta;
import elveza.com.mobrosalina.Control.InserirDados;
import elveza.com.mobrosalina.Control.InserirPesqConcorrente_nova;
import elveza.com.mobrosalina.Control.LoadChecklist;
import elveza.com.mobrosalina.Control.LoadChecklistUser;
import elveza.com.mobrosalina.Control.LoadCotacaoOnline_nova;
import elveza.com.mobrosalina.Model.Checklist_model;
import elveza.com.mobrosalina.Model.Cotacao_model;
import elveza.com.mobrosalina.Model.Usuario_model;
import elveza.com.mobrosalina.R;
import elveza.com.mobrosalina.util.Mascaras;
import elveza.com.mobrosalina.util.Permissoes;

/**
 * Acts as listener for every background task it starts, so each fetch or save reports success or
 * failure back into this activity on completion.
 */
public class Checklist_novo extends AppCompatActivity implements LoadChecklist.Listener, InserirDados.Listener,
        LoadChecklistUser.Listener, LoadCotacaoOnline_nova.Listener, InserirPesqConcorrente_nova.Listener{



    /**
     * Group adapter built in onLoaded once the first fetch returns; the Avançar button and both
     * save methods read its selected codes, so it is only usable after that fetch has completed.
     */
    private RecycleAdapterChecklistGrupo_novo adapterGrupo;
    private MaterialSpinner spinner_responsavel;
    private MaterialSpinner spinner_avaliador;
    private MaterialSpinner spinner_visualizador;
    /**
     * One adapter backs all three user spinners, so positions found with getPosition are valid for
     * the responsible, evaluator and viewer spinners alike.
     */
    ArrayAdapter<String> spinnerAdapter;
    private Toolbar mToolbar;
    Usuario_model usuarioModel;
    ConstraintLayout layout_diario;
    ConstraintLayout layout_mensal;
    ConstraintLayout progressBarHolder;
    AlphaAnimation inAnimation;
    AlphaAnimation outAnimation;
    TextView textProgress;
    List<Checklist_model> listUsuarios;
    String textoProgress;
    int year;
    int month;
    int day;

    /**
     * Result code handed to setResult on back: 1 by default, 3 after a scheduled checklist saves,
     * 4 after a manual one.
     */
    int retorno = 1;
    SharedPreferences prefs;
    /**
     * Name of the preferences file this screen reads for user permissions and for the "codfiliais"
     * branch list.
     */
    public static final String NOME_PREFERENCE = "INFORMACOES_LOGIN_AUTOMATICO_ELVEZA";

    ChipGroup chipGroupFilial;
    ChipGroup chipGroupPeriodo;
    Chip chip_domingo;
    Chip chip_segunda;
    Chip chip_terca;
    Chip chip_quarta;
    Chip chip_quinta;
    Chip chip_sexta;
    Chip chip_sabado;

    /**
     * Stays empty until onLoadedCotacaoNova receives a number; onBackPressed returns it to the
     * caller as the "mensagem" extra.
     */
    String numpesquisa = "";
    /**
     * "0" marks a new checklist; any other value is the number being edited and switches the
     * title, the preloading in onCreate and onLoaded, and which save method runs.
     */
    String numchecklist;
    String numperguntas;
    int pesquisaconc = 1;
    /**
     * Tells onLoaded and TentarNovamente which request the latest list result or failure belongs
     * to: 1 group list, 2 branch users, 3 questions of one group, 4 saved checklist rows. Each
     * request method sets it just before starting its task.
     */
    int condicaoPesquisa = 1;
    Mascaras mascaras = new Mascaras();
    String dataFormatada = "";
    String dtAtual;
    /**
     * Set by the weekday chip clicks; the save methods read the weekday from the chips' checked
     * state through diaSelecionado.
     */
    String diaSemana = "0";
    /**
     * Receives the date picked in the calendar; only the day, month and year fields are
     * overwritten, the time of day stays as created.
     */
    Calendar dateTime = Calendar.getInstance();
    Calendar C = Calendar.getInstance();
    /**
     * Last URL used for a group, question or saved-checklist fetch; retries and the return from
     * the question editor reuse it, so it must describe the request that was last sent.
     */
    String ChamadaWS;

    //Configurações de Titulo e listas
    String codfilialSelecionada;
    /**
     * Group list from the first fetch; each entry also carries its chosen questions in
     * numperguntaSelecionadas, which the save methods copy into the outgoing records by group
     * code.
     */
    List<Checklist_model> SetorModelList;
    Chip chip_1; //Código 01
    Chip chip_2; //Código 02
    Chip chip_3; //Código 03
    Chip chip_4; //Código 04
    Chip chip_5; //Código 05
    Chip chip_6; //Código 06
    Chip chip_7; //Código 07
    Chip chip_8; //Código 08
    Chip chip_0p; //Pesquisa manual padrão checked
    Chip chip_2p; //Pesquisa diária
    Chip chip_3p; //Pesquisa mensal
    /**
     * Adapter position of the most recently tapped group, passed to the adapter's filtro when that
     * group's question choice is empty or abandoned.
     */
    int position;

    //Variaveis globais
    String usuarioSelecionado;
    String diaagendamento;
    String codgrupos;
    String codgrupo;
    String codSetores;
    String codresponsavel;
    String codavaliador;
    String codvisualizador;
    String avaliadorSelecionado;
    String codavaliadorSelecionado;
    String codvisualizadorSelecionado;
    String codusuarioSelecionado;
    /**
     * Code of the group whose questions are open in the dialog; the dialog's save button uses it
     * to find the entry in SetorModelList.
     */
    String codgruposelecionado;
    String descricao;
    EditText t_nomepesquisa;
    String codfunc;
    String codfiliais;
    String agendamento;
    /**
     * Comma-separated question numbers for the group in the dialog, or "0" for none; carregarLista
     * marks rows whose number appears here.
     */
    String perguntaSelecionada = "0";
    /**
     * "S" for a scheduled checklist, "N" otherwise, as passed by the caller; chooses the edit
     * endpoint, the title and whether a scheduled checklist's saved rows are fetched.
     */
    String programado = "S";
    FloatingActionButton fab;
    Chip chip_1p;

    RecycleAdapterChecklistPergunta adapterChecklist;
    RecyclerView rc_check;
    RecyclerView rv_grupo;

    Chip escolha1ava_esc_dia;
    Chip escolha2ava_esc_dia;
    Chip escolha3ava_esc_dia;
    Chip escolha1com_dia;
    Chip escolha2com_dia;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checklist_novo);

        //Preenchendo objetos chamados através de tela anterior
        Bundle extras = getIntent().getExtras();
        // Preferences must be loaded before Permissoes reads them and before visualizarFiliais
        // reads the branch list from them.
        prefs = getSharedPreferences(NOME_PREFERENCE, MODE_PRIVATE);

        Permissoes permissoes = new Permissoes();
        permissoes.permissoes(prefs);
        usuarioModel = permissoes.retornoPermissoes();

        // Callers must pass these extras: numchecklist is dereferenced just below, and when
        // editing, agendamento, diaagendamento, codresponsavel and codavaliador are dereferenced
        // too.
        numchecklist = extras.getString("numchecklist");
        numperguntas = extras.getString("numperguntas");
        programado =extras.getString("programado");
        codfiliais = extras.getString("codfiliais");
        agendamento =extras.getString("agendamento");
        diaagendamento = extras.getString("diaagendamento");
        codgrupos = extras.getString("codgrupos");
        codresponsavel = extras.getString("codresponsavel");
        codavaliador = extras.getString("codavaliador");
        codvisualizador = extras.getString("codvisualizador");
        descricao = extras.getString("descricao");

        // With no viewer passed, the evaluator's code is used to preselect the viewer spinner when
        // editing.
        if(codvisualizador ==null){
            codvisualizador = codavaliador;
        }

        codfunc = usuarioModel.getMatricula();
        // A branch list from the caller takes precedence; otherwise the logged-in user's branch
        // from Permissoes is used.
        if(codfiliais==null){
            codfilialSelecionada= permissoes.retornaCodfilial();
        }else{
            codfilialSelecionada= codfiliais;
        }

        mToolbar = (Toolbar) findViewById(R.id.toolbar);

        // New checklists get a fixed title; edited ones show their number, with "Programado" added
        // when programado is "S".
        if(numchecklist.equals("0")){
            mToolbar.setTitle("Checklist - Novo");
        }else{
            if(programado.equals("S")){
                mToolbar.setTitle("Checklist Programado "+numchecklist);
            }else{
                mToolbar.setTitle("Checklist "+numchecklist);
            }
        }
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        progressBarHolder = (ConstraintLayout) findViewById(R.id. progressBarHolder);
        textProgress = (TextView) findViewById(R.id.textView111);
        Button b_avancar = (Button) findViewById(R.id.b_avancar);

        GridLayoutManager manager = new GridLayoutManager(this, 1);
        rv_grupo = (RecyclerView) findViewById(R.id.rv_setor);
        rv_grupo.setLayoutManager(manager);
        rv_grupo.setItemAnimator(new DefaultItemAnimator());
        rv_grupo.setBackgroundColor(5);

        layout_diario = (ConstraintLayout)findViewById(R.id.layout_periodo_diaria);
        layout_mensal = (ConstraintLayout)findViewById(R.id.layout_periodo_mensal);

        // Both schedule detail panels start hidden; the period chip listeners and the edit preload
        // below reveal the matching one.
        layout_diario.setVisibility(View.GONE);
        layout_mensal.setVisibility(View.GONE);

        chipGroupFilial = (ChipGroup) findViewById(R.id.chipGroup);
        chipGroupPeriodo = (ChipGroup) findViewById(R.id.chipGroup_periodo);

        chip_1 = (Chip) findViewById(R.id.escolha1);
        chip_2 = (Chip) findViewById(R.id.escolha2);
        chip_3 = (Chip) findViewById(R.id.escolha3);
        chip_4 = (Chip) findViewById(R.id.escolha4);
        chip_5 = (Chip) findViewById(R.id.escolha5);
        chip_6 = (Chip) findViewById(R.id.escolha6);
        chip_7 = (Chip) findViewById(R.id.escolha7);
        chip_8 = (Chip) findViewById(R.id.escolha8);

        chip_0p = (Chip) findViewById(R.id.escolha0p);
        chip_1p = (Chip) findViewById(R.id.escolha1p);
        chip_2p = (Chip) findViewById(R.id.escolha2p);
        chip_3p = (Chip) findViewById(R.id.escolha3p);

        t_nomepesquisa = (EditText)findViewById(R.id.t_descricao);

        //Días da semana
        chip_domingo = (Chip)findViewById(R.id.chip_domingo);
        chip_segunda = (Chip)findViewById(R.id.chip_segunda);
        chip_terca = (Chip)findViewById(R.id.chip_terca);
        chip_quarta = (Chip)findViewById(R.id.chip_quarta);
        chip_quinta = (Chip)findViewById(R.id.chip_quinta);
        chip_sexta = (Chip)findViewById(R.id.chip_sexta);
        chip_sabado = (Chip)findViewById(R.id.chip_sabado);

        // intentChip reads numchecklist and agendamento, and visualizarFiliais reads prefs and
        // codfilialSelecionada, so these calls must follow the extras and the chip lookups above.
        intentChip();
        intentChipFilial();
        carregarCalendario();

        t_nomepesquisa.requestFocus();
        // Losing focus on the name field hides the soft keyboard, so the keyboard does not stay
        // over the chips and lists below.
        t_nomepesquisa.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                ocultarTeclado();
            }
        });

        // Spinners de usuários
        spinner_avaliador = (MaterialSpinner) findViewById(R.id.spinner_avaliador);
        spinner_responsavel = (MaterialSpinner) findViewById(R.id.spinner_responsavel);
        spinner_visualizador = (MaterialSpinner) findViewById(R.id.spinner_visualizador);
        visualizarFiliais();

        // Starts the load chain: EnviarDados sets condicaoPesquisa to 1, and when the group list
        // arrives onLoaded builds the group adapter and then asks for the branch users.
        pesquisaconc = 1;
        ChamadaWS = "http://servidor.example:8246/WebApp/webresources/generic/buscaChecklistGrupo/get/";
        EnviarDados(ChamadaWS);


        // Keeps only the code part of the chosen "code - name" entry, the text before the first
        // hyphen: "123 - NAME" gives "123 " with its trailing space. Picking the placeholder
        // stores the placeholder text, which the Avançar checks read as no choice.
        spinner_responsavel.getSpinner().setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                codusuarioSelecionado = parent.getItemAtPosition(position).toString();
                if (!codusuarioSelecionado.equals("Selecione um usuário")) {
                    codusuarioSelecionado.replace("-", "");
                    int count = codusuarioSelecionado.length();
                    int count2 = codusuarioSelecionado.indexOf("-");
                    codusuarioSelecionado = codusuarioSelecionado.substring(0, count2);
                } else {
                    codusuarioSelecionado = "Selecione um usuário";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Same parsing as the responsible spinner; the result is what salvarChecklist and
        // atualizarChecklist send as the evaluator.
        spinner_avaliador.getSpinner().setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                codavaliadorSelecionado = parent.getItemAtPosition(position).toString();
                if (!codavaliadorSelecionado.equals("Selecione um usuário")) {
                    codavaliadorSelecionado.replace("-", "");
                    int count = codavaliadorSelecionado.length();
                    int count2 = codavaliadorSelecionado.indexOf("-");
                    codavaliadorSelecionado = codavaliadorSelecionado.substring(0, count2);
                } else {
                    codavaliadorSelecionado = "Selecione um usuário";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Same parsing again for the viewer; unlike evaluator and responsible, a placeholder
        // viewer is allowed and is turned into "0" when the payload is built.
        spinner_visualizador.getSpinner().setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                codvisualizadorSelecionado = parent.getItemAtPosition(position).toString();
                if (!codvisualizadorSelecionado.equals("Selecione um usuário")) {
                    codvisualizadorSelecionado.replace("-", "");
                    int count = codvisualizadorSelecionado.length();
                    int count2 = codvisualizadorSelecionado.indexOf("-");
                    codvisualizadorSelecionado = codvisualizadorSelecionado.substring(0, count2);
                } else {
                    codvisualizadorSelecionado = "Selecione um usuário";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // Checks run in a fixed order (name, evaluator, responsible, at least one group) and only
        // the first failing rule is reported. matches("0") needs the whole string to be "0", which
        // is how the group adapter's getItensSelecionados reports an empty selection. When all
        // pass, numchecklist "0" saves a new checklist and any other value updates the existing
        // one.
        b_avancar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                codgrupo = adapterGrupo.getItensSelecionados();
                if (t_nomepesquisa.getText().toString().equals("")) {
                    Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcheck), "É necessário informar um nome para o checklist.", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
                    View sbView = snackbar.getView();
                    // The snackbar sits in a CoordinatorLayout, so its view's params can be cast
                    // to CoordinatorLayout params; the 8-pixel margins lift it off the screen
                    // edges. The same pattern repeats for every snackbar here.
                    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) sbView.getLayoutParams();
                    params.setMargins(8, 8, 8, 8);
                    sbView.setLayoutParams(params);
                    snackbar.show();
                    t_nomepesquisa.requestFocus();
                } else if (codavaliadorSelecionado.equals("Selecione um usuário")) {
                    Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcheck), "É necessário informar um funcionário avaliador para continuar!", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.WHITE).setBackgroundTint(Color.BLACK);
                    View sbView = snackbar.getView();
                    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) sbView.getLayoutParams();
                    params.setMargins(8, 8, 8, 8);
                    sbView.setLayoutParams(params);
                    snackbar.show();
                    spinner_avaliador.requestFocus();
                } else if (codusuarioSelecionado.equals("Selecione um usuário")) {
                    Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcheck), "É necessário informar um funcionário responsável para continuar!", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.WHITE).setBackgroundTint(Color.BLACK);
                    View sbView = snackbar.getView();
                    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) sbView.getLayoutParams();
                    params.setMargins(8, 8, 8, 8);
                    sbView.setLayoutParams(params);
                    snackbar.show();
                    spinner_responsavel.requestFocus();
                } else if (codgrupo.matches("0")) {
                    Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcheck), "É necessário selecionar ao menos um setor para continuar!", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.WHITE).setBackgroundTint(Color.BLACK);
                    View sbView = snackbar.getView();
                    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) sbView.getLayoutParams();
                    params.setMargins(8, 8, 8, 8);
                    sbView.setLayoutParams(params);
                    snackbar.show();

                } else {
                    if(numchecklist.equals("0")){
                        salvarChecklist();
                    }else{
                        atualizarChecklist();
                    }
                }

            }
        });

        // Edit mode restores the saved values into the form. The agendamento switch also shows the
        // matching detail panel; a code outside 0 to 3 leaves chip_0p, which intentChip checked,
        // as the period.
        if(!numchecklist.equals("0")){
            filiaisSelecionadas(codfilialSelecionada);
            t_nomepesquisa.setText(descricao);
            switch (agendamento){
                case "0":
                    chip_0p.setChecked(true);
                    break;
                case "1":
                    chip_1p.setChecked(true);
                    layout_diario.setVisibility(View.VISIBLE);
                    break;
                case "2":
                    chip_2p.setChecked(true);
                    layout_diario.setVisibility(View.VISIBLE);
                    break;
                case "3":
                    chip_3p.setChecked(true);
                    layout_mensal.setVisibility(View.VISIBLE);
                    break;
            }

            // Removes each run of that many spaces, so a code stored with that padding after the
            // digit still matches its case below.
            String dia = diaagendamento.replaceAll("         ","");

            // Weekday codes run from 1 for Sunday to 7 for Saturday, the same mapping
            // diaSelecionado uses when saving; any other value leaves every weekday chip
            // unchecked.
            switch (dia){
                case "1":
                    chip_domingo.setChecked(true);
                    break;
                case "2":
                    chip_segunda.setChecked(true);
                    break;
                case "3":
                    chip_terca.setChecked(true);
                    break;
                case "4":
                    chip_quarta.setChecked(true);
                    break;
                case "5":
                    chip_quinta.setChecked(true);
                    break;
                case "6":
                    chip_sexta.setChecked(true);
                    break;
                case "7":
                    chip_sabado.setChecked(true);
                    break;
            }
        }
    }

    /**
     * Each branch chip records its code as the selected branch and reloads that branch's users
     * into the spinners through buscarUsuario and onLoaded branch 2. When editing, that reload
     * also repeats the user preselection and the saved-checklist fetch.
     */
    public void intentChipFilial(){
        chip_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A chip click toggles its checked state before this listener runs; forcing it
                // back to checked means tapping the current branch again cannot leave it
                // unselected.
                chip_1.setChecked(true);
                codfilialSelecionada = "1";
                String urlUsuarios = "http://servidor.example:8246/WebApp/webresources/generic/usuarioChecklist/get/" + codfilialSelecionada;
                buscarUsuario(urlUsuarios);
            }
        });

        chip_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chip_2.setChecked(true);
                codfilialSelecionada = "2";
                String urlUsuarios = "http://servidor.example:8246/WebApp/webresources/generic/usuarioChecklist/get/" + codfilialSelecionada;
                buscarUsuario(urlUsuarios);
            }
        });

        chip_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chip_3.setChecked(true);
                codfilialSelecionada = "3";
                String urlUsuarios = "http://servidor.example:8246/WebApp/webresources/generic/usuarioChecklist/get/" + codfilialSelecionada;
                buscarUsuario(urlUsuarios);
            }
        });

        chip_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chip_4.setChecked(true);
                codfilialSelecionada = "4";
                String urlUsuarios = "http://servidor.example:8246/WebApp/webresources/generic/usuarioChecklist/get/" + codfilialSelecionada;
                buscarUsuario(urlUsuarios);
            }
        });

        chip_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chip_5.setChecked(true);
                codfilialSelecionada = "5";
                String urlUsuarios = "http://servidor.example:8246/WebApp/webresources/generic/usuarioChecklist/get/" + codfilialSelecionada;
                buscarUsuario(urlUsuarios);
            }
        });

        chip_6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chip_6.setChecked(true);
                codfilialSelecionada = "6";
                String urlUsuarios = "http://servidor.example:8246/WebApp/webresources/generic/usuarioChecklist/get/" + codfilialSelecionada;
                buscarUsuario(urlUsuarios);
            }
        });
        chip_7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chip_7.setChecked(true);
                codfilialSelecionada = "7";
                String urlUsuarios = "http://servidor.example:8246/WebApp/webresources/generic/usuarioChecklist/get/" + codfilialSelecionada;
                buscarUsuario(urlUsuarios);
            }
        });
        chip_8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chip_8.setChecked(true);
                codfilialSelecionada = "8";
                String urlUsuarios = "http://servidor.example:8246/WebApp/webresources/generic/usuarioChecklist/get/" + codfilialSelecionada;
                buscarUsuario(urlUsuarios);
            }
        });
    }

    /**
     * Wires the period and weekday chips. Each period chip shows only its own panel: chip_2p the
     * daily layout, chip_3p the monthly layout, chip_0p and chip_1p neither.
     */
    public void intentChip(){

        //Pesquisa programada
        chip_0p.setChecked(true);


        chip_0p.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-checking after the click keeps a period always chosen, since
                // periodoSelecionada falls back to "0" when none is checked.
                chip_0p.setChecked(true);
                layout_diario.setVisibility(View.GONE);
                layout_mensal.setVisibility(View.GONE);
            }
        });

        chip_1p.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chip_1p.setChecked(true);
                layout_diario.setVisibility(View.GONE);
                layout_mensal.setVisibility(View.GONE);
            }
        });

        chip_2p.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chip_2p.setChecked(true);
                layout_diario.setVisibility(View.VISIBLE);
                layout_mensal.setVisibility(View.GONE);
            }
        });

        chip_3p.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chip_3p.setChecked(true);
                layout_diario.setVisibility(View.GONE);
                layout_mensal.setVisibility(View.VISIBLE);
            }
        });

        //Días da semana
        chip_domingo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                diaSemana = "1";
            }
        });

        chip_segunda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                diaSemana = "2";
            }
        });

        chip_terca.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                diaSemana = "3";
            }
        });

        chip_quarta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                diaSemana = "4";
            }
        });

        chip_quinta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                diaSemana = "5";
            }
        });

        chip_sexta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                diaSemana = "6";
            }
        });

        chip_sabado.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                diaSemana = "7";
            }
        });

        // Editing a manual checklist (agendamento "0") hides every period chip, so its period
        // cannot be changed on this screen.
        if(!numchecklist.equals("0")){
            if(agendamento.equals("0")){
                chip_0p.setVisibility(View.GONE);
                chip_1p.setVisibility(View.GONE);
                chip_2p.setVisibility(View.GONE);
                chip_3p.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Uses the name field's window token, which belongs to the activity window, and flag 0 hides
     * the keyboard however it was opened.
     */
    public void ocultarTeclado() {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(t_nomepesquisa.getWindowToken(), 0);
    }

    /**
     * Limits the calendar to dates from today on and records each picked date in dataFormatada as
     * dd/MM/yyyy.
     */
    public void carregarCalendario() {
        CalendarView calendar = (CalendarView) findViewById(R.id.calendario_checklist);
        final Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);//Day means the day of the month

        SimpleDateFormat mascara = new SimpleDateFormat("dd/MM/yyyy");

        dtAtual = mascaras.retornarData();
        // The current date text is split on "/" and read as day, month and year in that order, so
        // retornarData must produce that order.
        String[] data = dtAtual.split("/");
        day = Integer.parseInt(data[0]);
        month = Integer.parseInt(data[1]);
        year = Integer.parseInt(data[2]);

        c.set(Calendar.YEAR, year);
        // Calendar months are zero-based, so month 3 from the text becomes 2.
        c.set(Calendar.MONTH, month - 1);
        c.set(Calendar.DAY_OF_MONTH, day);
        // Setting today as the minimum date makes earlier days unselectable; setDate then scrolls
        // the view to it with animation.
        calendar.setMinDate(c.getTimeInMillis());
        calendar.setDate(c.getTimeInMillis(),true,true);

        // The listener's month is already zero-based, so it goes into dateTime unchanged.
        calendar.setOnDateChangeListener((view, year, month, dayOfMonth) -> {
            dateTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            dateTime.set(Calendar.MONTH, month);
            dateTime.set(Calendar.YEAR, year);
            dataFormatada = mascara.format(dateTime.getTime());
        });
    }

    /**
     * Shows the loading overlay with a 200 ms fade-in and sets condicaoPesquisa to 2 so onLoaded
     * fills the user spinners with the result.
     */
    public void buscarUsuario(String url){
        inAnimation = new AlphaAnimation(0f, 1f);
        inAnimation.setDuration(200);
        progressBarHolder.setAnimation(inAnimation);
        progressBarHolder.setVisibility(View.VISIBLE);
        condicaoPesquisa = 2;
        // The catch only covers exceptions raised while starting the task; a failed request comes
        // back later through onError, whose retry repeats this call.
        try {
            textProgress.setText(textoProgress);
            new LoadChecklistUser(Checklist_novo.this).execute(url);
        }catch (Exception e){
            Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcheck), "Sem conexão com o servidor, tente novamente !", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
            View sbView = snackbar.getView();
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) sbView.getLayoutParams();
            params.setMargins(8, 8, 8, 8);
            sbView.setLayoutParams(params);
            snackbar.show();
        }
    }

    /**
     * Checks the chip of every branch code in a semicolon list: "1; 3" loses its spaces, becomes
     * "1;3", splits into "1" and "3" and checks chip_1 and chip_3. Codes outside 1 to 8 are
     * ignored; Pattern.quote makes the split treat ";" literally.
     */
    public void filiaisSelecionadas(String codfiliais){
        String filiaisex = codfiliais.replaceAll(" ","");
        String[] filiais = filiaisex.split(Pattern.quote(";"));

        for(String f:filiais){
            switch (f){
                case "1":
                    chip_1.setChecked(true);
                    break;
                case "2":
                    chip_2.setChecked(true);
                    break;
                case "3":
                    chip_3.setChecked(true);
                    break;
                case "4":
                    chip_4.setChecked(true);
                    break;
                case "5":
                    chip_5.setChecked(true);
                    break;
                case "6":
                    chip_6.setChecked(true);
                    break;
                case "7":
                    chip_7.setChecked(true);
                    break;
                case "8":
                    chip_8.setChecked(true);
                    break;
            }
        }
    }

    /**
     * Only branches listed under "codfiliais" in preferences get a visible chip, labelled with the
     * code after a space (" 3"). The chip for codfilialSelecionada is then checked, provided it is
     * one of 1 to 8.
     */
    public void visualizarFiliais(){
        String listaFiliais = prefs.getString("codfiliais",null);
        listaFiliais = listaFiliais.replaceAll(" ","");
        String[] filiais = listaFiliais.split(Pattern.quote(";"));

        for(String f:filiais){
            if(f.equals("1")){
                chip_1.setVisibility(View.VISIBLE);
                chip_1.setText(" "+f);
            }
            if(f.equals("2")){
                chip_2.setVisibility(View.VISIBLE);
                chip_2.setText(" "+f);
            }
            if(f.equals("3")){
                chip_3.setVisibility(View.VISIBLE);
                chip_3.setText(" "+f);
            }
            if(f.equals("4")){
                chip_4.setVisibility(View.VISIBLE);
                chip_4.setText(" "+f);
            }
            if(f.equals("5")){
                chip_5.setVisibility(View.VISIBLE);
                chip_5.setText(" "+f);
            }
            if(f.equals("6")){
                chip_6.setVisibility(View.VISIBLE);
                chip_6.setText(" "+f);
            }
            if(f.equals("7")){
                chip_7.setVisibility(View.VISIBLE);
                chip_7.setText(" "+f);
            }
            if(f.equals("8")){
                chip_8.setVisibility(View.VISIBLE);
                chip_8.setText(" "+f);
            }
        }

        switch (codfilialSelecionada){
            case "1":
                chip_1.setChecked(true);
                break;
            case "2":
                chip_2.setChecked(true);
                break;
            case "3":
                chip_3.setChecked(true);
                break;
            case "4":
                chip_4.setChecked(true);
                break;
            case "5":
                chip_5.setChecked(true);
                break;
            case "6":
                chip_6.setChecked(true);
                break;
            case "7":
                chip_7.setChecked(true);
                break;
            case "8":
                chip_8.setChecked(true);
                break;
        }
    }

    /**
     * Checks run from chip_0p to chip_3p and each match overwrites the previous one, so if several
     * were checked the last would win; with none checked the result is "0".
     */
    public String periodoSelecionada(){
        String periodo = "0";

        if (chip_0p.isChecked()) {
            periodo = "0";
        }
        if (chip_1p.isChecked()) {
            periodo = "1";
        }
        if (chip_2p.isChecked()) {
            periodo = "2";
        }

        if (chip_3p.isChecked()) {
            periodo = "3";
        }
        return periodo;
    }

    /**
     * Same last-wins order from Sunday to Saturday; with no weekday chip checked the default is
     * "1", Sunday.
     */
    public String diaSelecionado(){
        String diadasemana = "1";
        if (chip_domingo.isChecked()) {
            diadasemana = "1";
        }
        if (chip_segunda.isChecked()) {
            diadasemana = "2";
        }
        if (chip_terca.isChecked()) {
            diadasemana = "3";
        }
        if (chip_quarta.isChecked()) {
            diadasemana = "4";
        }
        if (chip_quinta.isChecked()) {
            diadasemana = "5";
        }
        if (chip_sexta.isChecked()) {
            diadasemana = "6";
        }
        if (chip_sabado.isChecked()) {
            diadasemana = "7";
        }
        return diadasemana;
    }

    /**
     * Builds one Cotacao_model per code in the comma list codgrupo, all sharing numpesquisa,
     * branch and the user's registration, and sends them as a JSON array. "4,7" produces two
     * objects. It runs once for each non-null number received by onLoadedCotacaoNova.
     */
    public void gerarPesquisa() {
        List<Cotacao_model> jSonList = new ArrayList<>();

        String[] codgrupos = codgrupo.split(Pattern.quote(","));

        for (String dados : codgrupos)
        {
            Cotacao_model PesqConc = new Cotacao_model();

            PesqConc.setNumpesquisa(numpesquisa);
            PesqConc.setCodconcor(dados);
            PesqConc.setCodfilial(codfilialSelecionada);
            PesqConc.setCodfunclanc(codfunc);

            jSonList.add(PesqConc);
        }

        Gson gson = new Gson();
        String json = gson.toJson(jSonList);

        try {
            textProgress.setText("Gerando Pesquisa, aguarde !");
            inAnimation = new AlphaAnimation(0f, 1f);
            inAnimation.setDuration(200);
            progressBarHolder.setAnimation(inAnimation);
            progressBarHolder.setVisibility(View.VISIBLE);
            new InserirPesqConcorrente_nova(Checklist_novo.this).execute(json);
        } catch (Exception e) {
            Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcheck), "Sem conexão com o servidor, tente novamente !", Snackbar.LENGTH_LONG);
            View sbView = snackbar.getView();
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) sbView.getLayoutParams();
            params.setMargins(8, 8, 8, 8);
            sbView.setLayoutParams(params);
            snackbar.show();
        }
    }

    /**
     * Fetches the group list: sets condicaoPesquisa to 1, shows the overlay and starts
     * LoadChecklist, whose result lands in onLoaded.
     */
    public void EnviarDados(String url){
        inAnimation = new AlphaAnimation(0f, 1f);
        inAnimation.setDuration(200);
        progressBarHolder.setAnimation(inAnimation);
        progressBarHolder.setVisibility(View.VISIBLE);
        condicaoPesquisa = 1;
        try {
            textProgress.setText(textoProgress);
            new LoadChecklist(Checklist_novo.this).execute(url);
        }catch (Exception e){
            Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcheck), "Sem conexão com o servidor, tente novamente !", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
            View sbView = snackbar.getView();
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) sbView.getLayoutParams();
            params.setMargins(8, 8, 8, 8);
            sbView.setLayoutParams(params);
            snackbar.show();
        }
    }

    /**
     * Sends the edited checklist as one record per selected group, each carrying numchecklist so
     * the server edits the existing checklist. Name, branch, users, period and weekday are read
     * from the form at call time, so a retry rebuilds the payload from the current screen.
     */
    public void atualizarChecklist(){
        List<Checklist_model> jSonList = new ArrayList<>();

        codSetores = adapterGrupo.getItensSelecionados();

        // The adapter's selection is a comma list; "4,7" yields two records with identical header
        // fields and group codes 4 and 7.
        String[] codSetor = codSetores.split(Pattern.quote(","));

        for (String dados : codSetor)
        {
            Checklist_model checklist = new Checklist_model();
            checklist.setDescricao(t_nomepesquisa.getText().toString());
            checklist.setCodgrupo(dados);
            checklist.setNumchecklist(numchecklist);
            checklist.setCodfilial(codfilialSelecionada);
            checklist.setCodresponsavel(codusuarioSelecionado);
            checklist.setCodavaliador(codavaliadorSelecionado);

            // An empty or unselected viewer code is sent as "0".
            if(codvisualizadorSelecionado.isEmpty() || codvisualizadorSelecionado.equals("Selecione um usuário")){
                codvisualizadorSelecionado = "0";
            }

            checklist.setCodvisualizador(codvisualizadorSelecionado);
            checklist.setAgendamento(periodoSelecionada());
            checklist.setDiaagendamento(diaSelecionado());

            jSonList.add(checklist);
        }

        // Copies each group's chosen questions from SetorModelList into the record with the same
        // group code; a record with no matching group keeps its question field unset.
        for(int i =0; i<jSonList.size(); i++){
            for(Checklist_model item:SetorModelList){
                if(jSonList.get(i).getCodgrupo().equals(item.getCodgrupo())){
                    jSonList.get(i).setNumperguntaSelecionadas(item.getNumperguntaSelecionadas());
                }
            }
        }


        // Gson serializes the list as a JSON array of the model's fields; InserirDados posts it
        // and reports through onLoadedIncluir or onErrorIncluir.
        Gson gson = new Gson();
        String json = gson.toJson(jSonList);

        try {
            String url;
         // The edit endpoint follows the programado flag from the caller: "N" uses the plain
         // checklist endpoint, any other value the scheduled one.
         if(programado.equals("N")){
                url = "http://servidor.example:8246/WebApp/webresources/generic/Checklist/editar";
            }else{
                url = "http://servidor.example:8246/WebApp/webresources/generic/ChecklistProgramado/editar";
            }

            textProgress.setText("Atualizando Checklist, aguarde !");
            inAnimation = new AlphaAnimation(0f, 1f);
            inAnimation.setDuration(200);
            progressBarHolder.setAnimation(inAnimation);
            progressBarHolder.setVisibility(View.VISIBLE);
            new InserirDados(Checklist_novo.this, url).execute(json);
        }catch (Exception e){
            Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcheck), "Sem conexão com o servidor, tente novamente !", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.WHITE).setBackgroundTint(Color.BLACK);
            View sbView = snackbar.getView();
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) sbView.getLayoutParams();
            params.setMargins(8, 8, 8, 8);
            sbView.setLayoutParams(params);
            snackbar.show();
        }

    }

    /**
     * Same payload as atualizarChecklist without numchecklist, so the server creates a new
     * checklist; the endpoint depends on the chosen period, not on programado.
     */
    public void salvarChecklist(){

        List<Checklist_model> jSonList = new ArrayList<>();

        codSetores = adapterGrupo.getItensSelecionados();

        String[] codSetor = codSetores.split(Pattern.quote(","));

        for (String dados : codSetor)
        {
            Checklist_model checklist = new Checklist_model();
            checklist.setDescricao(t_nomepesquisa.getText().toString());
            checklist.setCodgrupo(dados);
            checklist.setCodfilial(codfilialSelecionada);
            checklist.setCodresponsavel(codusuarioSelecionado);
            checklist.setCodavaliador(codavaliadorSelecionado);
            // Viewer is optional: an empty or placeholder choice is sent as "0". The field itself
            // is overwritten, so later records and retries also see "0".
            if(codvisualizadorSelecionado.isEmpty() || codvisualizadorSelecionado.equals("Selecione um usuário")){
                codvisualizadorSelecionado = "0";
            }
            checklist.setCodvisualizador(codvisualizadorSelecionado);
            checklist.setAgendamento(periodoSelecionada());
            checklist.setDiaagendamento(diaSelecionado());

            jSonList.add(checklist);
        }

        for(int i =0; i<jSonList.size(); i++){
            for(Checklist_model item:SetorModelList){
                if(jSonList.get(i).getCodgrupo().equals(item.getCodgrupo())){
                    jSonList.get(i).setNumperguntaSelecionadas(item.getNumperguntaSelecionadas());
                }
            }
        }


        Gson gson = new Gson();
        String json = gson.toJson(jSonList);

        try {
            String url;
            // Period "0" (manual) goes to the plain checklist insert; any scheduled period goes to
            // the scheduled insert.
            if(periodoSelecionada().equals("0")){
                url = "http://servidor.example:8246/WebApp/webresources/generic/Checklist/incluir";
            }else{
                url = "http://servidor.example:8246/WebApp/webresources/generic/ChecklistProgramado/incluir";
            }

            textProgress.setText("Salvando Checklist, aguarde !");
            inAnimation = new AlphaAnimation(0f, 1f);
            inAnimation.setDuration(200);
            progressBarHolder.setAnimation(inAnimation);
            progressBarHolder.setVisibility(View.VISIBLE);
            new InserirDados(Checklist_novo.this, url).execute(json);
        }catch (Exception e){
            Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcheck), "Sem conexão com o servidor, tente novamente !", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.WHITE).setBackgroundTint(Color.BLACK);
            View sbView = snackbar.getView();
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) sbView.getLayoutParams();
            params.setMargins(8, 8, 8, 8);
            sbView.setLayoutParams(params);
            snackbar.show();
        }
    }

    /**
     * Receives every list result from LoadChecklist and LoadChecklistUser and branches on
     * condicaoPesquisa, which records which request was last sent.
     */
    @Override
    public void onLoaded(List<Checklist_model> checklistModelList) {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        if (condicaoPesquisa == 1) {
            SetorModelList = checklistModelList;
            // The group adapter reports taps with an action code; for action 0 the group code and
            // position are stored first, so the dialog save and filtro know which group the
            // questions belong to, and then that group's active questions are fetched.
            adapterGrupo = new RecycleAdapterChecklistGrupo_novo(this, getApplicationContext(), SetorModelList, (view, posicao, checklistModel, codGrupo, acao) -> {
                codgruposelecionado = codGrupo;
                position = posicao;
                if(acao==0){
                    ocultarTeclado();
                    // The group's earlier choice, if any, becomes the starting selection that
                    // carregarLista marks in the dialog; null is normalised to "0".
                    perguntaSelecionada = checklistModel.getNumperguntaSelecionadas();
                    if (perguntaSelecionada == null) {
                        perguntaSelecionada = "0";
                    }
                    ChamadaWS = "http://servidor.example:8246/WebApp/webresources/generic/buscaChecklistPerguntaAtiva/get/" + codGrupo;
                    buscarPerguntas(ChamadaWS);
                }
            });
            // Once the groups are shown, the chain continues with the users of the selected
            // branch, handled by the next branch below.
            rv_grupo.setAdapter(adapterGrupo);
            String urlUsuarios = "http://servidor.example:8246/WebApp/webresources/generic/usuarioChecklist/get/" + codfilialSelecionada;
            buscarUsuario(urlUsuarios);
        }

        else if (condicaoPesquisa == 2) {
            // The placeholder is added first so it sits at position 0 and is the initial choice in
            // all three spinners.
            List<String> usuarios = new ArrayList<>();

            usuarios.add("Selecione um usuário");
            listUsuarios = checklistModelList;
            for (Checklist_model item : listUsuarios) {
                // Entries are "code - comentario"; the spinner listeners cut the code back out by
                // splitting at the first hyphen.
                usuarios.add(item.getCodresponsavel() + " - " + item.getComentario());
            }

            spinnerAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, usuarios);
            spinnerAdapter.setDropDownViewResource(android.R.layout.simple_expandable_list_item_1);
            spinner_avaliador.setAdapter(spinnerAdapter);
            spinner_responsavel.setAdapter(spinnerAdapter);
            spinner_visualizador.setAdapter(spinnerAdapter);
            // When editing, each spinner is set to the entry whose code matches the saved one;
            // getPosition finds it by rebuilding the same "code - comentario" text. The first
            // matching user is used.
            if(!numchecklist.equals("0")){
                for(Checklist_model usuario:listUsuarios){
                    if(codresponsavel.equals(usuario.getCodresponsavel())){
                        String usuarioSelecionado = usuario.getCodresponsavel() + " - " + usuario.getComentario();
                        int responsavel = spinnerAdapter.getPosition(usuarioSelecionado);
                        spinner_responsavel.getSpinner().setSelection(responsavel);
                        break;
                    }
                }

                for(Checklist_model usuario:listUsuarios){
                    if(codavaliador.equals(usuario.getCodresponsavel())){
                        String usuarioSelecionado = usuario.getCodresponsavel() + " - " + usuario.getComentario();
                        int avaliador = spinnerAdapter.getPosition(usuarioSelecionado);
                        spinner_avaliador.getSpinner().setSelection(avaliador);
                        break;
                    }
                }

                for(Checklist_model usuario:listUsuarios){
                    if(codvisualizador.equals(usuario.getCodresponsavel())){
                        String usuarioSelecionado = usuario.getCodresponsavel() + " - " + usuario.getComentario();
                        int visualizador = spinnerAdapter.getPosition(usuarioSelecionado);
                        spinner_visualizador.getSpinner().setSelection(visualizador);
                        break;
                    }
                }

                // Manual checklists load their saved rows from the plain edit query; scheduled
                // ones do so only when programado is "S", and in any other case no saved rows are
                // fetched and no group is pre-selected.
                if(agendamento.equals("0")){
                    ChamadaWS = "http://servidor.example:8246/WebApp/webresources/generic/buscaChecklistEditar2/get/"+codfilialSelecionada+"/"+numchecklist;
                    buscarChecklist(ChamadaWS);
                }else{
                    if(programado.equals("S")){
                        ChamadaWS = "http://servidor.example:8246/WebApp/webresources/generic/buscaChecklistEditar2Prog/get/"+codfilialSelecionada+"/"+numchecklist;
                        buscarChecklist(ChamadaWS);
                    }

                }
            }
        }

        else if (condicaoPesquisa == 3) {
            // A group with questions opens the selection dialog; an empty list calls filtro with
            // the tapped position and shows the no-questions message.
            if (checklistModelList.size() > 0) {
                exibeDialogPerguntas(checklistModelList);
            }else{
                adapterGrupo.filtro(position);
                Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcheck), "Setor sem perguntas associadas.", Snackbar.LENGTH_SHORT).setTextColor(Color.WHITE).setActionTextColor(Color.WHITE).setBackgroundTint(Color.BLACK);
                View sbView = snackbar.getView();
                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) sbView.getLayoutParams();
                params.setMargins(8, 8, 8, 8);
                sbView.setLayoutParams(params);
                snackbar.show();
            }

        }

        else if (condicaoPesquisa == 4) {
            if (checklistModelList.size() > 0) {
                // Marks every group whose code appears in the saved rows as selected and stores
                // the row's question number as its choice; if several rows share a group code, the
                // last one read wins. setfilter then redraws the group list.
                for(int i = 0; i<SetorModelList.size(); i++) {
                    for (Checklist_model model : checklistModelList) {
                        if (SetorModelList.get(i).getCodgrupo().equals(model.getCodgrupo())) {
                            SetorModelList.get(i).setSelecionado("1");
                            SetorModelList.get(i).setNumperguntaSelecionadas(model.getNumpergunta());
                        }
                    }
                }
                adapterGrupo.setfilter(SetorModelList);
            } else {
                adapterGrupo.filtro(position);
                Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcheck), "Setor sem perguntas associadas.", Snackbar.LENGTH_SHORT).setTextColor(Color.WHITE).setActionTextColor(Color.WHITE).setBackgroundTint(Color.BLACK);
                View sbView = snackbar.getView();
                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) sbView.getLayoutParams();
                params.setMargins(8, 8, 8, 8);
                sbView.setLayoutParams(params);
                snackbar.show();
            }
        }
    }

    /**
     * Opens the question picker for one group. The select-all switch, the editor button, save and
     * close each update perguntaSelecionada, and save writes the choice back into SetorModelList
     * for codgruposelecionado.
     */
    private void exibeDialogPerguntas(List<Checklist_model> checklistModelList) {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_checklist_pergunta);
        dialog.setTitle("Comentario");
        // Asks for the soft keyboard to be shown when the dialog's window gets focus.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        ImageButton b_fechar = (ImageButton) dialog.findViewById(R.id.b_fechar5);
        Button b_salvar = (Button) dialog.findViewById(R.id.b_salvar3);

        fab = (FloatingActionButton) dialog.findViewById(R.id.fab8);

        Switch selecionado = (Switch) dialog.findViewById(R.id.switch_selecionado);
        // Turning the switch on marks every question; turning it off also resets
        // perguntaSelecionada to "0", otherwise carregarLista would mark the earlier choice again
        // right after clearing.
        selecionado.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if(isChecked){
                selecionarTodos(checklistModelList, "1");
            }else if(!isChecked){
                perguntaSelecionada = "0";
                selecionarTodos(checklistModelList, "0");
            }
        });

        // Saves the current ticks into perguntaSelecionada and opens the question editor with
        // request code 1; on return onActivityResult refetches the same group's questions, and the
        // new dialog re-marks these ticks.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                perguntaSelecionada = adapterChecklist.getItensSelecionados();
                Intent intent = new Intent(Checklist_novo.this, CheckList_pergunta_nova.class);
                Bundle bundle = new Bundle();
                bundle.putString("codf", codfilialSelecionada);
                bundle.putString("numpergunta", "0");
                intent.putExtras(bundle);
                startActivityForResult(intent, 1);
            }
        });

        // rc_check must be set up before carregarLista, which attaches the new adapter to it.
        rc_check = (RecyclerView) dialog.findViewById(R.id.list_checklist_pergunta);
        GridLayoutManager manager = new GridLayoutManager(this, 1);
        rc_check.setLayoutManager(manager);
        rc_check.setItemAnimator(new DefaultItemAnimator());
        rc_check.setBackgroundColor(5);

        carregarLista(checklistModelList);

        // Save needs at least one ticked question ("0" means none). The choice is stored on the
        // SetorModelList entry of the open group, the list is redrawn, and the save methods later
        // copy it into the payload.
        b_salvar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                perguntaSelecionada = adapterChecklist.getItensSelecionados();
                if (!perguntaSelecionada.equals("0")) {
                    dialog.dismiss();
                    for (int i =0; i<SetorModelList.size(); i++){
                        if(SetorModelList.get(i).getCodgrupo().equals(codgruposelecionado)){
                            SetorModelList.get(i).setNumperguntaSelecionadas(perguntaSelecionada);
                        }
                    }
                    adapterGrupo.setfilter(SetorModelList);
                } else {
                    Snackbar snackbar = Snackbar.make(dialog.findViewById(R.id.coordcheckg), "É necessário selecionar pelo menos uma pergunta para continuar.", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.WHITE).setBackgroundTint(Color.BLACK);
                    View sbView = snackbar.getView();
                    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) sbView.getLayoutParams();
                    params.setMargins(8, 8, 8, 8);
                    sbView.setLayoutParams(params);
                    snackbar.show();
                }
            }
        });

        // Closing discards the choice: perguntaSelecionada goes back to "0", filtro is called with
        // the group's position, and the message tells the user the group was unselected.
        b_fechar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                perguntaSelecionada = "0";
                Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcheck), "Setor desmarcado, necessário selecionar as perguntas para manter o setor selecionado.", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.WHITE).setBackgroundTint(Color.BLACK);
                View sbView = snackbar.getView();
                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) sbView.getLayoutParams();
                params.setMargins(8, 8, 8, 8);
                sbView.setLayoutParams(params);
                snackbar.show();
                adapterGrupo.filtro(position);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Sets every row's selecionado flag to acao ("1" or "0") in place, then rebuilds the dialog
     * list so the ticks redraw.
     */
    public void selecionarTodos(List<Checklist_model> lista, String acao){
        for (int i =0; i<lista.size(); i++){
            lista.get(i).setSelecionado(acao);
        }
        carregarLista(lista);
    }

    /**
     * Changes the given models in place: for each code in perguntaSelecionada, such as "12,15",
     * the first row with that question number gets selecionado "1". Rows already marked stay
     * marked, because nothing here sets "0".
     */
    public void carregarLista(List<Checklist_model> checklistModels) {

        if (!perguntaSelecionada.equals("0")) {
            String[] codperguntas = perguntaSelecionada.split(Pattern.quote(","));

            for(String codpergunta: codperguntas){
                for(int i =0; i<checklistModels.size(); i++){
                    if(checklistModels.get(i).getNumpergunta().equals(codpergunta)){
                        checklistModels.get(i).setSelecionado("1");
                        break;
                    }
                }
            }
        }
        // A new adapter is built on every call; the fab and save handlers read adapterChecklist,
        // so they always see the latest list. Row taps have an empty handler here.
        adapterChecklist = new RecycleAdapterChecklistPergunta(this, getApplicationContext(), checklistModels, (view, codigo, checklistModel, acao, position) -> { //Metodo Lambda para click
        });
        rc_check.setAdapter(adapterChecklist);
    }

    /**
     * Sets condicaoPesquisa to 3 so onLoaded opens the question dialog with the result; the URL
     * given is also what a retry or the editor's return reuses through ChamadaWS.
     */
    public void buscarPerguntas(String url) {
        try {
            condicaoPesquisa = 3;
            textProgress.setText("Buscando perguntas, aguarde !");
            inAnimation = new AlphaAnimation(0f, 1f);
            inAnimation.setDuration(200);
            progressBarHolder.setAnimation(inAnimation);
            progressBarHolder.setVisibility(View.VISIBLE);
            new LoadChecklist(Checklist_novo.this).execute(url);
        }catch (Exception e){
            Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcheck), "Sem conexão com o servidor, tente novamente !", Snackbar.LENGTH_LONG);
            View sbView = snackbar.getView();
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) sbView.getLayoutParams();
            params.setMargins(8, 8, 8, 8);
            sbView.setLayoutParams(params);
            snackbar.show();
        }
    }

    /**
     * Sets condicaoPesquisa to 4 so onLoaded marks the groups and questions of the saved
     * checklist.
     */
    public void buscarChecklist(String link) {
        try {
            condicaoPesquisa = 4;
            textProgress.setText("Buscando checklist, aguarde !");
            inAnimation = new AlphaAnimation(0f, 1f);
            inAnimation.setDuration(200);
            progressBarHolder.setAnimation(inAnimation);
            progressBarHolder.setVisibility(View.VISIBLE);
            new LoadChecklist(Checklist_novo.this).execute(link);
        }catch (Exception e){
            Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcheck), "Sem conexão com o servidor, tente novamente !", Snackbar.LENGTH_LONG);
            View sbView = snackbar.getView();
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) sbView.getLayoutParams();
            params.setMargins(8, 8, 8, 8);
            sbView.setLayoutParams(params);
            snackbar.show();
        }
    }

    /**
     * Any failed list fetch ends here: the overlay is hidden and an indefinite snackbar offers a
     * retry that repeats the request recorded in condicaoPesquisa.
     */
    @Override
    public void onError() {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcheck), "Erro ao buscar dados!", Snackbar.LENGTH_INDEFINITE).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
        View sbView = snackbar.getView();
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) sbView.getLayoutParams();
        params.setMargins(8, 8, 8, 8);
        sbView.setLayoutParams(params);
        snackbar.setAction("Tentar novamente", new TentarNovamente());
        snackbar.show();
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
    }

    /**
     * Retry action attached by onError.
     */
    public class TentarNovamente implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Retries repeat the request type recorded in condicaoPesquisa; the user list is asked
            // for the current branch, the others reuse whatever URL ChamadaWS holds at that moment.
            if (condicaoPesquisa == 1) {
                EnviarDados(ChamadaWS);
            } else if (condicaoPesquisa == 2) {
                buscarUsuario("http://servidor.example:8246/WebApp/webresources/generic/usuarioChecklist/get/" + codfilialSelecionada);
            } else if (condicaoPesquisa == 3) {
                buscarPerguntas(ChamadaWS);
            }else if (condicaoPesquisa == 4) {
                buscarChecklist(ChamadaWS);
            }
        }
    }

    /**
     * Receives the generated research number. outAnimation is first created here, so until this
     * callback runs the other handlers pass whatever outAnimation holds at that moment. Each
     * non-null entry sets numpesquisa, retitles the toolbar and sends the research through
     * gerarPesquisa.
     */
    @Override
    public void onLoadedCotacaoNova(List<Cotacao_model> cotacao) {
        outAnimation = new AlphaAnimation(0f, 1f);
        outAnimation.setInterpolator(new AccelerateInterpolator());
        outAnimation.setStartOffset(200);
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        for (Cotacao_model model : cotacao) {
            if (model != null) {
                numpesquisa = model.getNumpesquisa();
                mToolbar.setTitle("Pesquisa: "+numpesquisa);
                gerarPesquisa();
            } else if(model == null) {
                Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcheck), "Erro ao gerar o número da pesquisa !", Snackbar.LENGTH_INDEFINITE).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
                View sbView = snackbar.getView();
                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) sbView.getLayoutParams();
                params.setMargins(8, 8, 8, 8);
                sbView.setLayoutParams(params);
                snackbar.setAction("Tentar novamente", new TentarNovamenteProx());
                snackbar.show();
            }
        }
    }

    @Override
    public void onErrorNova() {
        Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcheck), "Sem conexão com o servidor !", Snackbar.LENGTH_LONG);
        View sbView = snackbar.getView();
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) sbView.getLayoutParams();
        params.setMargins(8, 8, 8, 8);
        sbView.setLayoutParams(params);
        snackbar.show();
    }

    public class TentarNovamenteProx implements View.OnClickListener {
        @Override
        public void onClick(View v) {
        }
    }

    /**
     * Result of an insert or edit post; an empty list only hides the overlay and the screen stays
     * open.
     */
    @Override
    public void onLoadedIncluir(List<Cotacao_model> cotacao) {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);

        // Only STATUS "ok" counts as success; a missing or different status shows a retry that
        // saves the checklist again.
        for (Cotacao_model model : cotacao) {
            if (model.getSTATUS() != null) {
                if (model.getSTATUS().equals("ok")) {
                    // Scheduled and manual saves return different result codes, 3 and 4, so the
                    // caller can tell which kind was created.
                    if(!periodoSelecionada().equals("0")){
                        retorno = 3;
                    }else{
                        retorno = 4;
                    }

                    // Closing through onBackPressed is what hands retorno and numpesquisa to the
                    // caller.
                    onBackPressed();

                } else {
                    Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcheck), "Erro ao criar Checklist !", Snackbar.LENGTH_INDEFINITE).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
                    View sbView = snackbar.getView();
                    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) sbView.getLayoutParams();
                    params.setMargins(8, 8, 8, 8);
                    sbView.setLayoutParams(params);
                    snackbar.setAction("Tentar novamente", new TentarNovamenteSalvar());
                    snackbar.show();
                }
            } else {
                Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcheck), "Erro ao criar Checklist !", Snackbar.LENGTH_INDEFINITE).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
                View sbView = snackbar.getView();
                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) sbView.getLayoutParams();
                params.setMargins(8, 8, 8, 8);
                sbView.setLayoutParams(params);
                snackbar.setAction("Tentar novamente", new TentarNovamenteSalvar());
                snackbar.show();
            }
        }
    }

    /**
     * A failed save post offers a retry that rebuilds and resends the payload from the current
     * form.
     */
    @Override
    public void onErrorIncluir() {
        Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcheck), "Erro ao salvar Checklist !", Snackbar.LENGTH_INDEFINITE).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
        View sbView = snackbar.getView();
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) sbView.getLayoutParams();
        params.setMargins(8, 8, 8, 8);
        sbView.setLayoutParams(params);
        snackbar.setAction("Tentar novamente", new TentarNovamenteSalvar());
        snackbar.show();
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
    }

    /**
     * Repeats the save that matches the screen's mode: insert for a new checklist, edit for an
     * existing one.
     */
    public class TentarNovamenteSalvar implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if(numchecklist.equals("0")){
                salvarChecklist();
            }else{
                atualizarChecklist();
            }
        }
    }

    /**
     * Coming back from the question editor (request 1), whatever its result, refetches the
     * questions using ChamadaWS, which still holds the URL of the group that opened the editor.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            buscarPerguntas(ChamadaWS);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's up arrow goes through onBackPressed, so it returns the same result as the
        // back key.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * setResult must run before super.onBackPressed, which finishes the activity; the caller
     * receives retorno as the result code and numpesquisa, empty unless a number was generated,
     * under "mensagem".
     */
    @Override
    public void onBackPressed() {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("mensagem", numpesquisa);
        setResult(retorno, returnIntent);
        super.onBackPressed();

    }
}
