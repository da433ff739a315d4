/*
 * Shows a summary with sales, taxes, CMV, revenue and profit for one or more branches chosen with
 * chips, plus a list of the returned rows. onCreate reads the branch code from the "codfilial"
 * extra and the user from the shared preferences. exibirFiliais then shows one chip per branch the
 * user may see and checks the incoming branch, and dataAtual sets the base request path and starts
 * the first load. buscaDados builds the rest of the path from the checked chips and the user's
 * registration number and runs LoadVenda, which calls back onLoaded or onError. Each chip click
 * and the retry action of the error bar call buscaDados again with the same base path, so
 * ChamadaWS must be set before any of them fires.
 */
package elveza.com.mobrosalina.Activity;

import android.app.Dialog;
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
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import elveza.com.mobrosalina.Adapter.RecycleAdapterRelatorio_DRE;
import elveza.com.mobrosalina.Adapter.RecycleAdapterRelatorio_VendasCat;
import elveza.com.mobrosalina.Adapter.RecycleAdapterRelatorio_VendasCob;
import elveza.com.mobrosalina.Adapter.RecycleAdapterRelatorio_VendasDep;
import elveza.com.mobrosalina.Adapter.RecycleAdapterRelatorio_VendasSec;
import elveza.com.mobrosalina.Control.LoadVenda;
import elveza.com.mobrosalina.Model.Usuario_model;
import elveza.com.mobrosalina.Model.Venda_model;
import elveza.com.mobrosalina.R;
import elveza.com.mobrosalina.util.Mascaras;
import elveza.com.mobrosalina.util.Permissoes;

public class Relatorio_DRE extends AppCompatActivity implements LoadVenda.Listener {

    private RecyclerView rv_dre;
    Usuario_model usuarioModel;
    List<Venda_model> vendaModelList = new ArrayList<Venda_model>();
    private List<HashMap<String, String>> DetalheList = new ArrayList<>();
    private List<Venda_model> listaSecao = new ArrayList<>();
    private List<Venda_model> listaCategoria = new ArrayList<>();
    ConstraintLayout progressBarHolder;
    TextView txtdescricao,txtvlreceita,txtvlvenda,txtvlimpostos, txtvlcmv,txtvllucro,textProgress,textProgressSecao;
    private RecycleAdapterRelatorio_DRE adapterRelatorio;
    private RecycleAdapterRelatorio_VendasDep adapterRelatorioDep;
    private RecycleAdapterRelatorio_VendasSec adapterRelatoriosSec;
    private RecycleAdapterRelatorio_VendasCat adapterRelatoriosCategoria;
    private RecycleAdapterRelatorio_VendasCob adapterRelatorioCob;
    String ChamadaWS;
    String departamentoSelecionado;
    private Toolbar mToolbar;
    /**
     * Static, so it is shared by all instances of this screen and overwritten by each onCreate;
     * exibirFiliais uses it to pick the initially checked chip.
     */
    public static String cod;
    ChipGroup chipGroupFilial;
    Chip chip_1,chip_2,chip_3,chip_4,chip_5,chip_6,chip_7,chip_8;
    /**
     * cod must be numeric text, since Double.valueOf throws NumberFormatException otherwise.
     */
    Double codfilial;
    String filiais;
    Dialog dialogS;
    FloatingActionButton fab;
    public String dados;

    public static final String NOME_PREFERENCE = "INFORMACOES_LOGIN_AUTOMATICO_ELVEZA";
    SharedPreferences prefs;
    public static Date data = new Date();

    Mascaras mascaras = new Mascaras();
    SimpleDateFormat formataData = new SimpleDateFormat("dd-MM-yyyy");
    int OpcaoSelecionada = 0;
    /**
     * onLoaded only fills the screen while this is 1, its initial value.
     */
    int condicaoPesquisa = 1;
    //Animações do progressDialog
    AlphaAnimation inAnimation;
    AlphaAnimation outAnimation;
    Permissoes permissoes = new Permissoes();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_relatorio_dre);
        cod = getIntent().getExtras().getString("codfilial");
        codfilial = Double.valueOf(cod.toString());

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle("DRE");
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        prefs = getSharedPreferences(NOME_PREFERENCE, MODE_PRIVATE);
        permissoes.permissoes(prefs);
        usuarioModel = permissoes.retornoPermissoes();
        filiais = permissoes.retornaCodfilial();

        GridLayoutManager mLayoutManager = new GridLayoutManager(this, 1);
        rv_dre = (RecyclerView) findViewById(R.id.rv_dre);
        rv_dre.setLayoutManager(mLayoutManager);
        rv_dre.setItemAnimator(new DefaultItemAnimator());
        rv_dre.setBackgroundColor(5);

        progressBarHolder = (ConstraintLayout) findViewById(R.id.progressBarHolder);
        txtdescricao = (TextView) findViewById(R.id.txtdescricao);
        textProgress = (TextView) findViewById(R.id.textView111);
        txtvlreceita = (TextView) findViewById(R.id.txtvlreceita);
        txtvlvenda = (TextView) findViewById(R.id.txtvlvenda);
        txtvlimpostos = (TextView) findViewById(R.id.txtvlimposto);
        txtvlcmv = (TextView) findViewById(R.id.txtvlcmv);
        txtvllucro = (TextView) findViewById(R.id.txtvllucro);

        // exibirFiliais must run before dataAtual, because buscaDados reads the chips through
        // filialSelecionada and they are looked up there.
        exibirFiliais();
        dataAtual();
    }

    /**
     * Looks up the eight chips, shows only those for branches listed in the user's preferences,
     * attaches the click listeners, and checks the chip matching the incoming branch.
     */
    public void exibirFiliais(){
        chipGroupFilial = (ChipGroup) findViewById(R.id.chipGroup);
        chip_1 = (Chip) findViewById(R.id.escolha1);
        chip_2 = (Chip) findViewById(R.id.escolha2);
        chip_3 = (Chip) findViewById(R.id.escolha3);
        chip_4 = (Chip) findViewById(R.id.escolha4);
        chip_5 = (Chip) findViewById(R.id.escolha5);
        chip_6 = (Chip) findViewById(R.id.escolha6);
        chip_7 = (Chip) findViewById(R.id.escolha7);
        chip_8 = (Chip) findViewById(R.id.escolha8);

        // The "codfiliais" preference must be stored, since a null value would fail on replaceAll.
        // It is a semicolon-separated list with spaces removed: "1; 3;5" gives ["1","3","5"], so
        // chips 1, 3 and 5 are shown.
        String[] filiaisSelect = prefs.getString("codfiliais",null).replaceAll(" ","").split(Pattern.quote(";"));

        // Values other than "1" to "8" match no chip and are ignored; chips not listed keep the
        // visibility set in the layout.
        for (String fil : filiaisSelect) {
            if (fil.equals("1")){
                chip_1.setVisibility(View.VISIBLE);
                chip_1.setText(" 1");
            }
            if (fil.equals("2")){
                chip_2.setVisibility(View.VISIBLE);
                chip_2.setText(" 2");
            }
            if (fil.equals("3")){
                chip_3.setVisibility(View.VISIBLE);
                chip_3.setText(" 3");
            }
            if (fil.equals("4")){
                chip_4.setVisibility(View.VISIBLE);
                chip_4.setText(" 4");
            }
            if (fil.equals("5")){
                chip_5.setVisibility(View.VISIBLE);
                chip_5.setText(" 5");
            }
            if (fil.equals("6")){
                chip_6.setVisibility(View.VISIBLE);
                chip_6.setText(" 6");
            }
            if (fil.equals("7")){
                chip_7.setVisibility(View.VISIBLE);
                chip_7.setText(" 7");
            }
            if (fil.equals("8")){
                chip_8.setVisibility(View.VISIBLE);
                chip_8.setText(" 8");
            }
        }
        // Listeners are attached before the initial setChecked, and setChecked does not call an
        // OnClickListener, so checking the start chip does not trigger an extra request; dataAtual
        // makes the first one.
        intentChipFilial();
        // A code outside "1" to "8" leaves every chip unchecked, and the first request then
        // carries only "0" as branch list.
        switch (cod){
            case "1" : chip_1.setChecked(true);break;
            case "2" : chip_2.setChecked(true);break;
            case "3" : chip_3.setChecked(true);break;
            case "4" : chip_4.setChecked(true);break;
            case "5" : chip_5.setChecked(true);break;
            case "6" : chip_6.setChecked(true);break;
            case "7" : chip_7.setChecked(true);break;
            case "8" : chip_8.setChecked(true);break;

        }

    }

    /**
     * Builds the branch list sent to the server, always starting with "0" so it is never empty.
     * With chips 2 and 5 checked the result is "0,2,5"; the order is always 1 to 8, not the order
     * in which chips were checked.
     */
    public String filialSelecionada(){
        String codfilial = "0";
        if(chip_1.isChecked() == true){
            codfilial = codfilial+",1";
        }
        if(chip_2.isChecked() == true){
            codfilial = codfilial+",2";
        }
        if(chip_3.isChecked() == true){
            codfilial = codfilial+",3";
        }
        if(chip_4.isChecked() == true){
            codfilial = codfilial+",4";
        }
        if(chip_5.isChecked() == true){
            codfilial = codfilial+",5";
        }
        if(chip_6.isChecked() == true){
            codfilial = codfilial+",6";
        }
        if(chip_7.isChecked() == true){
            codfilial = codfilial+",7";
        }
        if(chip_8.isChecked() == true){
            codfilial = codfilial+",8";
        }

        return codfilial;

    }

    /**
     * Every chip gets the same listener, which reloads with the chips' state at click time;
     * ChamadaWS is already set by dataAtual when onCreate finishes, so clicks always have a base
     * path.
     */
    public void intentChipFilial(){

        chip_1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                buscaDados(ChamadaWS);
            }
        });

        chip_2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                buscaDados(ChamadaWS);
            }
        });

        chip_3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                buscaDados(ChamadaWS);
            }
        });

        chip_4.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                buscaDados(ChamadaWS);
            }
        });

        chip_5.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                buscaDados(ChamadaWS);
            }
        });

        chip_6.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                buscaDados(ChamadaWS);
            }
        });

        chip_7.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                buscaDados(ChamadaWS);
            }
        });

        chip_8.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                buscaDados(ChamadaWS);
            }
        });
    }

    /**
     * Marks option 1, sets the base path of the summary request and starts the first load; no date
     * is added to the request here.
     */
    public void dataAtual(){
        OpcaoSelecionada = 1;
        ChamadaWS = "http://server.example:8246/WebApp/webresources/generic/buscaDRE/get/";
        buscaDados(ChamadaWS);
    }
    /**
     * Hides the overlay and shows an error bar that stays until dismissed, with a retry action.
     */
    private void ExibeDialogError(){
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        Snackbar bar = Snackbar.make(findViewById(R.id.coordrelatorio), "Sem conexão com o servidor !", Snackbar.LENGTH_INDEFINITE).setTextColor(Color.WHITE).setActionTextColor(Color.RED)
                .setBackgroundTint(Color.BLACK);
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) bar.getView().getLayoutParams();
        params.setMargins(8, 8, 8, 8);
        bar.getView().setLayoutParams(params);
        bar.setAction("Tentar novamente", new MyUndoListener());
        bar.show();
    }

    /**
     * Retry handler for the error bars: it reuses ChamadaWS, and buscaDados rebuilds the branch
     * part from the current chips.
     */
    public class MyUndoListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            buscaDados(ChamadaWS);
        }
    }

    @Override
    public void onLoaded(List<Venda_model> vendaModels) {

        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        if(vendaModels.size() == 0){
            Snackbar bar = Snackbar.make(findViewById(R.id.coordrelatorio), "Sem dados para exibir, tente novamente!", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED)
                    .setBackgroundTint(Color.BLACK);
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) bar.getView().getLayoutParams();
            params.setMargins(8, 8, 8, 8);
            bar.getView().setLayoutParams(params);

            bar.show();
        }else{

            // Items are read by position: item 0 gives the description and the sales value, then 1
            // taxes, 2 CMV, 3 revenue and 4 profit. A non-empty result therefore must have at
            // least five items, and each VLVENDA must parse as a number for Double.valueOf.
            if(condicaoPesquisa == 1){
                txtdescricao.setText(vendaModels.get(0).getDESCRICAO());
                txtvlvenda.setText(mascaras.arredondamentoComPontoDuasCasasString(Double.valueOf(vendaModels.get(0).getVLVENDA())));
                txtvlimpostos.setText(mascaras.arredondamentoComPontoDuasCasasString(Double.valueOf(vendaModels.get(1).getVLVENDA())));
                txtvlcmv.setText(mascaras.arredondamentoComPontoDuasCasasString(Double.valueOf(vendaModels.get(2).getVLVENDA())));
                txtvlreceita.setText(mascaras.arredondamentoComPontoDuasCasasString(Double.valueOf(vendaModels.get(3).getVLVENDA())));
                txtvllucro.setText(mascaras.arredondamentoComPontoDuasCasasString(Double.valueOf(vendaModels.get(4).getVLVENDA())));
                // The adapter is rebuilt on each load with the full list, so the list below the
                // totals also shows the five rows.
                adapterRelatorio = new RecycleAdapterRelatorio_DRE(Relatorio_DRE.this,getApplicationContext(), vendaModels, (view1, position, venda_model, dataselecionada, departamento) -> {

                });
                rv_dre.setAdapter(adapterRelatorio);


            }
        }
    }

    @Override
    public void onError() {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        Snackbar bar = Snackbar.make(findViewById(R.id.coordrelatorio), "Sem conexão com o servidor !", Snackbar.LENGTH_INDEFINITE).setTextColor(Color.WHITE).setActionTextColor(Color.RED)
                .setBackgroundTint(Color.BLACK);
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) bar.getView().getLayoutParams();
        params.setMargins(8, 8, 8, 8);
        bar.getView().setLayoutParams(params);
        bar.setAction("Tentar novamente", new MyUndoListener());
        bar.show();
    }

    /**
     * Shows the overlay and sends the request built from the base path given plus the branch list
     * and registration number.
     */
    public void buscaDados(String Chamada){
        // With chips 1 and 3 checked and registration number 123 this gives "0,1,3/123", which is
        // appended directly to the base path.
        dados = filialSelecionada()+"/"+String.valueOf(permissoes.retornoPermissoes().getMatricula());
        textProgress.setText("Buscando dados, aguarde !");
        inAnimation = new AlphaAnimation(0f, 1f);
        inAnimation.setDuration(200);
        progressBarHolder.setAnimation(inAnimation);
        progressBarHolder.setVisibility(View.VISIBLE);

        //Chamada URL
        try {
            // The task reports back through onLoaded or onError of this activity, which hide the
            // overlay again.
            new LoadVenda(Relatorio_DRE.this).execute(Chamada+dados);
        }catch(Exception ex){
            // Reached only if creating or starting the task throws right away; the overlay is
            // hidden and a retry is offered.
            progressBarHolder.setAnimation(outAnimation);
            progressBarHolder.setVisibility(View.GONE);
            Snackbar bar = Snackbar.make(findViewById(R.id.coordrelatorio), "Sem conexão com o servidor !", Snackbar.LENGTH_INDEFINITE).setTextColor(Color.WHITE).setActionTextColor(Color.RED)
                    .setBackgroundTint(Color.BLACK);
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) bar.getView().getLayoutParams();
            params.setMargins(8, 8, 8, 8);
            bar.getView().setLayoutParams(params);

            bar.setAction("Tentar novamente", new MyUndoListener());
            bar.show();
        }
    }


    //Escutador botão voltar
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if(id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        Intent mensagem = new Intent();
        mensagem.putExtra("mensagem","");
        setResult(1, mensagem);
        // Isto fecha a Atividade atual em execução. A Atividade parente voltará a ser ativada.
        super.onBackPressed();
    }
}
