/*
 * Lets a user start a new weekly count. On creation it fetches the count options from a web
 * service into a single-column list. It also shows one chip for each branch the logged-in user may
 * access and preselects the user's own branch. The continue button checks that an option and at
 * least one branch are chosen, then builds and sends the creation request. Two loaders take the
 * activity as listener and report back through onLoaded/onError for the list and
 * onLoadedCotAdd/onErrorAdd for creation. ChamadaWS holds the request built most recently, and the
 * retry actions reuse it.
 */
package elveza.com.mobrosalina.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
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
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import elveza.com.mobrosalina.Adapter.RecycleAdapterContagemTipo;
import elveza.com.mobrosalina.Control.LoadContagem;
import elveza.com.mobrosalina.Control.LoadCotacao_nova_add;
import elveza.com.mobrosalina.Model.Contagem_model;
import elveza.com.mobrosalina.Model.Cotacao_model;
import elveza.com.mobrosalina.Model.Usuario_model;
import elveza.com.mobrosalina.R;
import elveza.com.mobrosalina.util.Permissoes;

public class ContagemSemanal_nova extends AppCompatActivity implements LoadContagem.Listener, LoadCotacao_nova_add.Listener {

    private RecycleAdapterContagemTipo adaptercontagem;
    private Toolbar mToolbar;
    /**
     * ChamadaWS first holds the list request; a valid click on continue replaces it with the
     * creation request, and every retry handler sends whatever it holds at that moment. cod is the
     * user's own branch code, used only to preselect a chip.
     */
    String ChamadaWS,cod;

    private MaterialSpinner spinner_contagem;
    RecyclerView rv_contagem;
    /**
     * Written by the list's item-click callback in onLoaded with the index of the clicked row.
     */
    int position;
    String textoProgress;
    List<Cotacao_model> listcontagems = new ArrayList<>();

    ConstraintLayout progressBarHolder;
    TextView textProgress;
    AlphaAnimation inAnimation;
    AlphaAnimation outAnimation;
    /**
     * Stays 0 until the server answers a creation request with status "ok", then becomes 1;
     * onBackPressed hands it back to the caller.
     */
    int contagemcriada = 0;
     ChipGroup chipGroupFilial;
    Chip chip_1;
    Chip chip_2;
    Chip chip_3;
    Chip chip_4;
    Chip chip_5;
    Chip chip_6;
    Chip chip_7;
    Chip chip_8;
    /**
     * Name of the preferences file that Permissoes reads the logged-in user's data from.
     */
    public static final String NOME_PREFERENCE = "INFORMACOES_LOGIN_AUTOMATICO_ELVEZA";
    SharedPreferences prefs;

    String concorSelecionado;
    String codconcorSelecionado;
    Usuario_model usuarioModel;

    List<String> itemList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contagem_semanal_nova);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle("Contagem Semanal");
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        progressBarHolder = findViewById(R.id.progressBarHolder);
        textProgress = (TextView) findViewById(R.id.textView111);
        Button b_continuar = findViewById(R.id.b_avancar);
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(this, 1);
        rv_contagem = (RecyclerView) findViewById(R.id.rv_contagem);
        rv_contagem.setLayoutManager(layoutManager);
        rv_contagem.setItemAnimator(new DefaultItemAnimator());
        rv_contagem.setBackgroundColor(5);
         chipGroupFilial = findViewById(R.id.chipGroup);
         chip_1 = findViewById(R.id.escolha1);
         chip_2 = findViewById(R.id.escolha2);
         chip_3 = findViewById(R.id.escolha3);
         chip_4 = findViewById(R.id.escolha4);
         chip_5 = findViewById(R.id.escolha5);
         chip_6 = findViewById(R.id.escolha6);
         chip_7 = findViewById(R.id.escolha7);
         chip_8 = findViewById(R.id.escolha8);

        // Must run before visualizarFiliais, which reads both usuarioModel (for the branch list)
        // and cod (for the preselected chip).
        prefs = getSharedPreferences(NOME_PREFERENCE, MODE_PRIVATE);
        Permissoes permissoes = new Permissoes();
        permissoes.permissoes(prefs);
        usuarioModel = permissoes.retornoPermissoes();
        cod = permissoes.retornoPermissoes().getCodFilial();

        visualizarFiliais();


        // The list fetch starts immediately; its result arrives in onLoaded or onError.
        ChamadaWS = "http://servidor-loja.example:8246/WebApp/webresources/generic/buscaContagemSem/get/";
        EnviarDados(ChamadaWS);




        b_continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // adaptercontagem is created only in onLoaded, so this handler does nothing until
                // the first load has succeeded.
                if (adaptercontagem == null) {
                    return;
                }
                String itensSelecionados = adaptercontagem.getItensSelecionados();
                // matches requires the whole string to equal "0", which this handler takes to mean
                // that nothing is selected in the list.
                if(itensSelecionados.matches("0")){

                    Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcontagem), "É necessário selecionar o contagem para continuar!", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE)
                                .setActionTextColor(Color.WHITE)
                                .setBackgroundTint(Color.BLACK);
                        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams)
                                snackbar.getView().getLayoutParams();
                        layoutParams.setMargins(8, 8, 8, 8);
                        snackbar.getView().setLayoutParams(layoutParams);

                        snackbar.show();
                } else  if(filialSelecionada().matches("0")){

                    // filialSelecionada always starts with "0", so it equals exactly "0" only when
                    // no chip is checked; with chips 2 and 5 checked it is "0,2,5" and validation
                    // passes.
                    Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcontagem), "É necessário selecionar uma filial!", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE)
                            .setActionTextColor(Color.WHITE)
                            .setBackgroundTint(Color.BLACK);
                    CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams)
                            snackbar.getView().getLayoutParams();
                    layoutParams.setMargins(8, 8, 8, 8);
                    snackbar.getView().setLayoutParams(layoutParams);

                    snackbar.show();
                } else {
                        // The selection and the branch list become the last two path segments,
                        // e.g. items <items> and branches 0,2,5 end the address with
                        // <items>/0,2,5.
                        ChamadaWS = "http://servidor-loja.example:8246/WebApp/webresources/generic/NovaContagemC/get/" + itensSelecionados + "/" + filialSelecionada();
                        // InserirContagem reads ChamadaWS, so the assignment above has to come
                        // first.
                        InserirContagem();

                }

            }
        });
    }

    public void visualizarFiliais(){
       String [] codfiliais;
       // Spaces are stripped first and the split is on a literal ";", so "1; 3;8" becomes "1;3;8"
       // and then {"1","3","8"}, which shows chips 1, 3 and 8 labelled " 1", " 3", " 8". A code
       // outside 1–8 matches no chip and is ignored.
       codfiliais= usuarioModel.getCODFILIAIS().replaceAll( " ", "").split(Pattern.quote(";")); // Metodo Split

        for(String filial : codfiliais){

            if(filial.equals("1")){
                chip_1.setVisibility(View.VISIBLE);
                chip_1.setText(" 1");
            }
            if(filial.equals("2")){
                chip_2.setVisibility(View.VISIBLE);
                chip_2.setText(" 2");
            }
            if(filial.equals("3")){
                chip_3.setVisibility(View.VISIBLE);
                chip_3.setText(" 3");
            }
            if(filial.equals("4")){
                chip_4.setVisibility(View.VISIBLE);
                chip_4.setText(" 4");
            }
            if(filial.equals("5")){
                chip_5.setVisibility(View.VISIBLE);
                chip_5.setText(" 5");
            }
            if(filial.equals("6")){
                chip_6.setVisibility(View.VISIBLE);
                chip_6.setText(" 6");
            }
            if(filial.equals("7")){
                chip_7.setVisibility(View.VISIBLE);
                chip_7.setText(" 7");
            }
            if(filial.equals("8")){
                chip_8.setVisibility(View.VISIBLE);
                chip_8.setText(" 8");
            }
        }

        // Preselects the chip for the user's own branch. For a cod outside 1–8 nothing is checked,
        // and the continue button will then ask for a branch.
        switch (cod){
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

    // Filiais marcadas separadas por virgula, sempre iniciando com "0"
    public  String filialSelecionada( ){
        // Chips are tested in order 1 to 8, so the list is always ascending whatever order they
        // were clicked in: checking 7 and then 3 gives "0,3,7".
        String filiaisSelecionadas;
        filiaisSelecionadas = "0";
        if(chip_1.isChecked()){
            filiaisSelecionadas = filiaisSelecionadas+",1";
        }
        if(chip_2.isChecked()){
            filiaisSelecionadas = filiaisSelecionadas+",2";
        }
        if(chip_3.isChecked()){
            filiaisSelecionadas = filiaisSelecionadas+",3";
        }
        if(chip_4.isChecked()){
            filiaisSelecionadas = filiaisSelecionadas+",4";
        }
        if(chip_5.isChecked()){
            filiaisSelecionadas = filiaisSelecionadas+",5";
        }
        if(chip_6.isChecked()){
            filiaisSelecionadas = filiaisSelecionadas+",6";
        }
        if(chip_7.isChecked()){
            filiaisSelecionadas = filiaisSelecionadas+",7";
        }
        if(chip_8.isChecked()){
            filiaisSelecionadas = filiaisSelecionadas+",8";
        }

       return filiaisSelecionadas;
    }



    /**
     * Shows the progress overlay with a 200 ms fade-in and starts the creation loader with the
     * request in ChamadaWS. The catch only covers exceptions thrown while starting the loader. In
     * that case an indefinite snackbar offers a retry through tentarCriar.
     */
    public void InserirContagem(){
        try {
            textProgress.setText("Criando contagem semanal, aguarde");
            inAnimation = new AlphaAnimation(0f, 1f);
            inAnimation.setDuration(200);
            progressBarHolder.setAnimation(inAnimation);
            progressBarHolder.setVisibility(View.VISIBLE);
            LoadCotacao_nova_add loadCotacao = new LoadCotacao_nova_add(this);
            loadCotacao.execute(ChamadaWS);
        }catch (Exception e) {

            final Snackbar   snackbar = Snackbar.make(findViewById(R.id.coordcontagem), "Sem conexão com o servidor !", Snackbar.LENGTH_INDEFINITE).setTextColor(Color.WHITE)
                    .setActionTextColor(Color.RED)
                    .setBackgroundTint(Color.BLACK);
            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams)
                    snackbar.getView().getLayoutParams();
            layoutParams.setMargins(8, 8, 8, 8);
            snackbar.getView().setLayoutParams(layoutParams);
            snackbar.setAction("Tentar novamente", new tentarCriar());

            snackbar.show();
        }

    }
    /**
     * Retry action that resends the last creation request, with the same items and branches chosen
     * at the last valid click.
     */
    public class tentarCriar implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            InserirContagem();
        }
    }

    /**
     * Same overlay-and-start pattern as InserirContagem, but for the list loader. A failure to
     * start gives a long snackbar with no retry action.
     */
    public void EnviarDados(String Chamada) {
        try {
            textProgress.setText(textoProgress);
            inAnimation = new AlphaAnimation(0f, 1f);
            inAnimation.setDuration(200);
            progressBarHolder.setAnimation(inAnimation);
            progressBarHolder.setVisibility(View.VISIBLE);
            LoadContagem loadContagem = new LoadContagem(this);
            loadContagem.execute(Chamada);
        } catch (Exception e) {

            Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcontagem), "Sem conexão com o servidor, tente novamente !", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE)
                    .setActionTextColor(Color.RED)
                    .setBackgroundTint(Color.BLACK);
            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams)
                    snackbar.getView().getLayoutParams();
            layoutParams.setMargins(8, 8, 8, 8);
            snackbar.getView().setLayoutParams(layoutParams);


            snackbar.show();

        }
    }

    /**
     * Only result code 1 is handled: this screen closes through onBackPressed, so its own caller
     * still receives code 3. Other result codes are not passed to super.
     */
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

        if (resultCode == 1) {
            onBackPressed();

            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {

            // The toolbar's up arrow goes through onBackPressed, so the result is set the same way
            // as with the system back button.
            case android.R.id.home:
                onBackPressed();
                return true;
        }


        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {


        // The result must be set before super.onBackPressed finishes the activity. The caller gets
        // code 3 with "mensagem" set to 1 after a successful creation, and 0 otherwise.
        Intent returnIntent = new Intent();
        returnIntent.putExtra("mensagem", contagemcriada);
        setResult(3, returnIntent);
        super.onBackPressed();
    }

    /**
     * Hides the overlay and resets every item's selecionado to "0" so the list opens with nothing
     * chosen. Each call builds a fresh adapter that replaces the previous one, and from here on
     * the continue button is active.
     */
    @Override
    public void onLoaded(List<Contagem_model> contagens) {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        List<Contagem_model> selectNames = new ArrayList<>();

        for (Contagem_model contagem_model : contagens) {
            contagem_model.setSelecionado("0");
            selectNames.add(contagem_model);
        }


            adaptercontagem = new RecycleAdapterContagemTipo
                    (this, getApplicationContext(), selectNames, (view, position, contt) -> {
                        // The qualified name is needed because the lambda parameter position
                        // shadows the field.
                        ContagemSemanal_nova.this.position = position;
                        List<Contagem_model> dadosCompletos = new ArrayList<>();
                    });
            rv_contagem.setAdapter(adaptercontagem);

    }

    /**
     * Hides the overlay and shows an indefinite snackbar whose action reruns the list fetch
     * through tentar.
     */
    @Override
    public void onError() {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcontagem), "Erro ao buscar dados !", Snackbar.LENGTH_INDEFINITE).setTextColor(Color.WHITE)
                .setActionTextColor(Color.RED)
                .setBackgroundTint(Color.BLACK);
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams)
                snackbar.getView().getLayoutParams();
        layoutParams.setMargins(8, 8, 8, 8);
        snackbar.getView().setLayoutParams(layoutParams);
        snackbar.setAction("Tentar novamente", new tentar());

        snackbar.show();
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
    }

    /**
     * Retry action for the list fetch; it sends whatever ChamadaWS holds when clicked.
     */
    public class tentar implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            EnviarDados(ChamadaWS);


        }
    }

    /**
     * Same behaviour as tentar: it reruns EnviarDados with the current ChamadaWS.
     */
    public class TentarNovamente implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            EnviarDados(ChamadaWS);
        }
    }


    /**
     * Each returned item is checked in turn. Status "ok" sets contagemcriada to 1 and leaves
     * through onBackPressed, and any other status shows an indefinite snackbar that can resend the
     * creation request. An empty list only hides the overlay.
     */
    @Override
    public void onLoadedCotAdd(List<Cotacao_model> listaCotacoes) {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        for (Cotacao_model cotacao_model : listaCotacoes) {
            String retorno = cotacao_model.status;
            if ("ok".equals(retorno)) {
                contagemcriada =1;
                onBackPressed();
            }
            else if (!"ok".equals(retorno)) {
                final Snackbar   snackbar = Snackbar.make(findViewById(R.id.coordcontagem), "Erro ao criar contagem semanal !", Snackbar.LENGTH_INDEFINITE).setTextColor(Color.WHITE)
                        .setActionTextColor(Color.RED)
                        .setBackgroundTint(Color.BLACK);
                CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams)
                        snackbar.getView().getLayoutParams();
                layoutParams.setMargins(8, 8, 8, 8);
                snackbar.getView().setLayoutParams(layoutParams);
                snackbar.setAction("Tentar novamente", new tentarCriar());

                snackbar.show();
            }
        }
    }


    /**
     * Loader-level failure of the creation request. It hides the overlay and shows the same
     * message and tentarCriar retry as a non-"ok" status.
     */
    @Override
    public void onErrorAdd() {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);

        final Snackbar   snackbar = Snackbar.make(findViewById(R.id.coordcontagem), "Erro ao criar contagem semanal !", Snackbar.LENGTH_INDEFINITE).setTextColor(Color.WHITE)
                .setActionTextColor(Color.RED)
                .setBackgroundTint(Color.BLACK);
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams)
                snackbar.getView().getLayoutParams();
        layoutParams.setMargins(8, 8, 8, 8);
        snackbar.getView().setLayoutParams(layoutParams);
        snackbar.setAction("Tentar novamente", new tentarCriar());

        snackbar.show();



    }


}
