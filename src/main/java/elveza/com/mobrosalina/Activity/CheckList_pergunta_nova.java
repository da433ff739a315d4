/*
 * Lets the user create a new checklist question or edit an existing one, then posts it as JSON to
 * a web service. onCreate reads the question's current values from the intent extras, prefills the
 * form when numpergunta is not "0", and starts an asynchronous LoadChecklist request whose
 * onLoaded callback fills the group list and marks the groups already linked to the question. The
 * save button runs validarDados, which checks the text, the group selection and the evaluation
 * scale before salvarPergunta builds a Checklist_model and sends it through InserirDados. The
 * onLoadedIncluir and onErrorIncluir callbacks end the flow: success sets the result code to 2 and
 * closes the screen, and failure offers a retry that reruns validation. A shared overlay,
 * progressBarHolder, is shown before each request and hidden again in each callback.
 */
package elveza.com.mobrosalina.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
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
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import elveza.com.mobrosalina.Adapter.RecycleAdapterChecklistGrupo;
import elveza.com.mobrosalina.Adapter.RecycleAdapterChecklistPergunta;
import elveza.com.mobrosalina.Control.InserirDados;
import elveza.com.mobrosalina.Control.LoadChecklist;
import elveza.com.mobrosalina.Model.Checklist_model;
import elveza.com.mobrosalina.Model.Cotacao_model;
import elveza.com.mobrosalina.R;

/**
 * Acts as the listener for both LoadChecklist and InserirDados, so their results come back to this
 * instance through onLoaded/onError and onLoadedIncluir/onErrorIncluir.
 */
public class CheckList_pergunta_nova extends AppCompatActivity implements LoadChecklist.Listener, InserirDados.Listener {

    private Toolbar mToolbar;
    ConstraintLayout progressBarHolder;
    AlphaAnimation inAnimation;
    AlphaAnimation outAnimation;
    String textoProgress;
    TextView textProgress;

    ChipGroup group_chip_avaliativa;
    ChipGroup chipGroup_complemento;
    Chip escolha1com;
    Chip escolha2com;
    Chip escolha1com_dia;
    Chip escolha2com_dia;
    Chip escolha1ava_esc;
    Chip escolha2ava_esc;
    Chip escolha3ava_esc;
    Chip escolha1ava_esc_dia;
    Chip escolha2ava_esc_dia;
    Chip escolha3ava_esc_dia;
    CheckBox cb_escala;

    /**
     * Values of the question being edited, copied from the intent extras; numpergunta "0" marks a
     * new question, and any other value marks an existing one.
     */
    String numpergunta;
    String pergunta;
    String dica;
    String escala;
    String comp_comentario;
    String comp_foto;
    String codsetores;
    String situacao;
    String obrigatorio;
    String ChamadaWS;
    /**
     * Selected group codes as returned by the group adapter. The field is written inside
     * validarDados's condition and later sent by salvarPergunta as codgrupos, so it is only
     * current after a validation pass.
     */
    String setor;
    RecyclerView rv_checklist;
    private RecycleAdapterChecklistGrupo adapterCheck;
    /**
     * Result code handed to setResult in onBackPressed: 1 by default, 2 once the server has
     * accepted the question.
     */
    int retorno = 1;
    private MaterialSpinner spinner_concorrente;
    private Checklist_model checklist_model;
    /**
     * Chooses what onLoaded does with a loaded list: 1 fills the group list, 2 opens the question
     * dialog.
     */
    int condicao = 1;
    List<Checklist_model> contagemlocal = new ArrayList<>();
    /**
     * Row position most recently reported by the question dialog's adapter callback.
     */
    int  position;
    EditText t_nomepesquisa;
    EditText t_dica;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checklist_pergunta_nova);

        // The extras are read without null checks, so the caller must supply them. numpergunta is
        // dereferenced on every launch, while escala, comp_comentario, comp_foto and obrigatorio
        // are dereferenced only in edit mode.
        Bundle bundle = getIntent().getExtras();
        this.numpergunta = bundle.getString("numpergunta");
        this.pergunta = bundle.getString("pergunta");
        this.dica = bundle.getString("dica");
        this.escala = bundle.getString("escala");
        this.comp_comentario = bundle.getString("comp_comentario");
        this.comp_foto = bundle.getString("comp_foto");
        this.codsetores = bundle.getString("codsetor");
        this.obrigatorio = bundle.getString("obrigatorio");
        this.situacao = bundle.getString("situacao");


        mToolbar = findViewById(R.id.toolbar);
        mToolbar.setTitle("Pergunta - Nova");
        setSupportActionBar(mToolbar);
        // The up arrow is handled in onOptionsItemSelected, which routes it through onBackPressed
        // so a result is still set.
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        progressBarHolder = findViewById(R.id.progressBarHolder);
        textProgress = findViewById(R.id.textView111);

        group_chip_avaliativa = findViewById(R.id.group_chip_avaliativa);
        chipGroup_complemento = findViewById(R.id.chipGroup_complemento);

        escolha1com = findViewById(R.id.escolha1com);
        escolha2com = findViewById(R.id.escolha2com);

        escolha1ava_esc = findViewById(R.id.escolha1ava);
        escolha2ava_esc = findViewById(R.id.escolha2ava);
        escolha3ava_esc = findViewById(R.id.escolha3ava);

        cb_escala = findViewById(R.id.cb_escala);


        // A one-column grid lays the groups out as a plain vertical list.
        int mNoOfColumns = 1;
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, mNoOfColumns);
        rv_checklist = (RecyclerView) findViewById(R.id.rv_grupo);
        rv_checklist.setLayoutManager(gridLayoutManager);
        rv_checklist.setItemAnimator(new DefaultItemAnimator());
        rv_checklist.setBackgroundColor(5);
        Button button = findViewById(R.id.b_avancar);

        t_nomepesquisa = findViewById(R.id.t_descricao);
        t_dica = findViewById(R.id.t_dica);
        t_nomepesquisa.requestFocus();
        ChamadaWS = "http://servidor.example:8246/WebApp/webresources/generic/buscaChecklistGrupo/get/";
        // Group loading starts at once. The save button can be tapped before it finishes;
        // validarDados then treats the null adapterCheck as "no group selected".
        buscaGrupo(ChamadaWS);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validarDados();
            }
        });

        // Prefill happens only in edit mode. Example: escala "2", comp_comentario "S", comp_foto
        // "N" and obrigatorio "S" check the second scale chip, the comment chip and the mandatory
        // checkbox, and leave the photo chip clear. A scale value outside "1" to "3" leaves every
        // scale chip unchecked, so saving is blocked until one is chosen.
        if(!numpergunta.equals("0")){
            t_nomepesquisa.setText(pergunta);
            t_dica.setText(dica);

            switch (escala){
                case "1":
                    escolha1ava_esc.setChecked(true);
                    break;
                case "2":
                    escolha2ava_esc.setChecked(true);
                    break;
                case "3":
                    escolha3ava_esc.setChecked(true);
                    break;
            }

            if(comp_comentario.equals("S"))
                escolha1com.setChecked(true);

            if(comp_foto.equals("S"))
                escolha2com.setChecked(true);

            if(obrigatorio.equals("S")){
                cb_escala.setChecked(true);
            }

        }
    }

    /**
     * The checks run in order and stop at the first failure: empty question text, then no group
     * selected, then no scale chosen. Only when all three pass is salvarPergunta called. Text made
     * only of spaces does not count as empty.
     */
    public void validarDados(){


        if (t_nomepesquisa.getText().toString().equals("")){
            Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcheck), "É necessário informar uma pergunta.", Snackbar.LENGTH_LONG)
                    .setTextColor(Color.WHITE)
                    .setActionTextColor(Color.RED)
                    .setBackgroundTint(Color.BLACK);
            // The cast relies on the snackbar being hosted by a CoordinatorLayout. The margin of 8
            // is in raw pixels, because setMargins takes pixels rather than dp.
            CoordinatorLayout.LayoutParams snackBarMarginLayoutParams = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
            int margin = 8;
            snackBarMarginLayoutParams.setMargins(margin, margin, margin, margin);
            snackbar.getView().setLayoutParams(snackBarMarginLayoutParams);
            snackbar.show();
            t_nomepesquisa.requestFocus();

        }else if(adapterCheck == null || (setor = adapterCheck.getItensSelecionados()).equals("") | setor.equals("0") ){

            // Reached when the adapter does not exist yet or its selection is "" or "0". The
            // assignment inside the condition also stores the selection in setor, which
            // salvarPergunta later sends.
            Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcheck), "É necessário selecionar um setor para continuar.", Snackbar.LENGTH_LONG)
                    .setTextColor(Color.WHITE)
                    .setActionTextColor(Color.RED)
                    .setBackgroundTint(Color.BLACK);
            CoordinatorLayout.LayoutParams snackBarMarginLayoutParams = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
            int margin = 8;
            snackBarMarginLayoutParams.setMargins(margin, margin, margin, margin);
            snackbar.getView().setLayoutParams(snackBarMarginLayoutParams);
            snackbar.show();

        }else {

            // At least one of the three scale chips must be checked; which one is chosen is
            // resolved in salvarPergunta.
            boolean escalaSelecionada = escolha1ava_esc.isChecked() || escolha2ava_esc.isChecked() || escolha3ava_esc.isChecked();

            if(escalaSelecionada==false){
                Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcheck), "É necessário selecionar uma escala avaliativa para continuar.", Snackbar.LENGTH_LONG)
                        .setTextColor(Color.WHITE)
                        .setActionTextColor(Color.RED)
                        .setBackgroundTint(Color.BLACK);
                CoordinatorLayout.LayoutParams snackBarMarginLayoutParams = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                int margin = 8;
                snackBarMarginLayoutParams.setMargins(margin, margin, margin, margin);
                snackbar.getView().setLayoutParams(snackBarMarginLayoutParams);
                snackbar.show();

            }else{ //salvar

                salvarPergunta();
            }



        }


    }
    /**
     * Shows the overlay and starts a LoadChecklist request on the given address; the result
     * arrives in onLoaded or onError. The catch sees only exceptions thrown synchronously while
     * the request is being started.
     */
    public void buscaGrupo(String ChamadaWS) {


        try {

            textProgress.setText(textoProgress);
            inAnimation = new AlphaAnimation(0f, 1f);
            inAnimation.setDuration(200);
            progressBarHolder.setAnimation(inAnimation);
            progressBarHolder.setVisibility(View.VISIBLE);
            new LoadChecklist(this).execute(ChamadaWS);

        } catch (Exception e){
            Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcheck), "Sem conexão com o servidor, tente novamente !", Snackbar.LENGTH_LONG)
                    .setTextColor(Color.WHITE)
                    .setActionTextColor(Color.RED)
                    .setBackgroundTint(Color.BLACK);
            CoordinatorLayout.LayoutParams snackBarMarginLayoutParams = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
            int margin = 8;
            snackBarMarginLayoutParams.setMargins(margin, margin, margin, margin);
            snackbar.getView().setLayoutParams(snackBarMarginLayoutParams);
            snackbar.show();
        }
    }

    /**
     * Builds a fresh Checklist_model from the form, serialises it with Gson and posts it through
     * InserirDados. It reads setor, so it must run after a validarDados call that passed.
     */
    public void salvarPergunta(){


        Checklist_model checklist_model = new Checklist_model();
        checklist_model.setPergunta(t_nomepesquisa.getText().toString());

        // Flags are sent as "S"/"N" strings. The scale is "1", "2" or "3" and comes from the first
        // checked chip, tested in that order: if chips 2 and 3 were both checked, "2" would be
        // sent.
        String Obrigatorio = (cb_escala.isChecked() ? "S" : "N");
        String Escalaava = "";
        String Comentario = "";
        String Imagem = "";


        if(escolha1ava_esc.isChecked()){
            Escalaava = "1";
        }else if(escolha2ava_esc.isChecked()){
            Escalaava = "2";
        }else if (escolha3ava_esc.isChecked()){
            Escalaava = "3";
        }

        Comentario = escolha1com.isChecked()?"S":"N";
        Imagem = escolha2com.isChecked()?"S":"N";

        // Only existing questions carry numpergunta and situacao; a new question leaves them unset
        // on the model. Both cases post to the same endpoint.
        if(!numpergunta.equals("0")) {
            checklist_model.setNumpergunta(numpergunta);
            checklist_model.setSituacao(situacao);
        }

        // Repeats the scale check from validarDados, so a call that skips validation still cannot
        // send an empty scale.
        if(Escalaava.equals("")){
            Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcheck), "É necessário selecionar a escala avaliativa", Snackbar.LENGTH_LONG)
                    .setTextColor(Color.WHITE)
                    .setActionTextColor(Color.WHITE)
                    .setBackgroundTint(Color.BLACK);
            CoordinatorLayout.LayoutParams snackBarMarginLayoutParams = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
            int margin = 8;
            snackBarMarginLayoutParams.setMargins(margin, margin, margin, margin);
            snackbar.getView().setLayoutParams(snackBarMarginLayoutParams);
            snackbar.show();

        }else{

            checklist_model.setObrigatorio(Obrigatorio);
            checklist_model.setEscalaavaliativa(Escalaava);
            checklist_model.setImagem(Imagem);
            checklist_model.setComentario(Comentario);
            checklist_model.setCodgrupos(setor);
            checklist_model.setDica(t_dica.getText().toString());


            // The JSON text is wrapped in a one-element array because InserirDados is started
            // through execute with an array of strings. Field names in the payload follow
            // Checklist_model's fields as Gson maps them.
            Gson gson = new Gson();
            String chamarService = "http://servidor.example:8246/WebApp/webresources/generic/ChecklistPergunta/incluir";
            String Enviar = gson.toJson(checklist_model);
            String[] parametrosEnviar = {Enviar};

            try {

                // The overlay shows a fixed saving message until onLoadedIncluir or onErrorIncluir
                // hides it.
                textProgress.setText("Salvando pergunta, aguarde !");
                inAnimation = new AlphaAnimation(0f, 1f);
                inAnimation.setDuration(200);
                progressBarHolder.setAnimation(inAnimation);
                progressBarHolder.setVisibility(View.VISIBLE);
                new InserirDados(this, chamarService).execute(parametrosEnviar);

            }catch (Exception e){

                Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcheck), "Sem conexão com o servidor, tente novamente !", Snackbar.LENGTH_LONG)
                        .setTextColor(Color.WHITE)
                        .setActionTextColor(Color.WHITE)
                        .setBackgroundTint(Color.BLACK);
                CoordinatorLayout.LayoutParams snackBarMarginLayoutParams = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                int margin = 8;
                snackBarMarginLayoutParams.setMargins(margin, margin, margin, margin);
                snackbar.getView().setLayoutParams(snackBarMarginLayoutParams);
                snackbar.show();

            }

        }
    }

    /**
     * Shows a dialog that lists the given questions in a one-column RecyclerView; onLoaded calls
     * it only when condicao is 2. Both buttons just dismiss the dialog, and the adapter callback
     * only records the touched row in the position field.
     */
    private void exibeDialogPerguntas(List<Checklist_model> contagem) {


        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_checklist_pergunta);
        dialog.setTitle("Comentario");
        // Asks for the soft keyboard to be shown when the dialog window opens.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        ImageButton b_fechar = dialog.findViewById(R.id.b_fechar5);
        Button b_salvar = dialog.findViewById(R.id.b_salvar3);
        RecyclerView list_checklist_pergunta = dialog.findViewById(R.id.list_checklist_pergunta);
        list_checklist_pergunta.setLayoutManager(new GridLayoutManager(this, 1));
        list_checklist_pergunta.setItemAnimator(new DefaultItemAnimator());
        list_checklist_pergunta.setBackgroundColor(5);
        list_checklist_pergunta.setAdapter(new RecycleAdapterChecklistPergunta(this, this
                .getApplicationContext(), contagem, new RecycleAdapterChecklistPergunta.DoAction() {
                    @Override
                    public void onAdapterInteraction(View view, int position, Checklist_model container, String comentario, int valor){

                        CheckList_pergunta_nova.this.position = position;


                    }
                }));

        b_salvar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        b_fechar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    /**
     * A child screen that returns result code 1 makes this screen close too, passing its own
     * retorno up to its caller. Other result codes are ignored, and super is called only in that
     * branch.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode == 1){
            onBackPressed();
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The toolbar's up arrow behaves like Back; all other menu items go to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Back, the up arrow and a successful save all end here, so the caller always receives a
     * result: retorno (1 unless a save succeeded) and an empty mensagem extra.
     */
    @Override
    public void onBackPressed() {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("mensagem", "");
        setResult(retorno, returnIntent);
        super.onBackPressed();
    }

    /**
     * Both overlay and list handling run on the result of LoadChecklist; condicao decides whether
     * the list becomes the group list or the question dialog.
     */
    @Override
    public void onLoaded(List<Checklist_model> checklist_model) {

        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        List<Checklist_model> contagem;

        if(condicao == 1) {
            contagem = new ArrayList<>();

            if(!numpergunta.equals("0")) {
                // Example: codsetores "3; 7" becomes "3;7" and splits into "3" and "7", so every
                // loaded group whose codgrupo equals either one is marked selecionado "1".
                // Pattern.quote keeps the separator literal. Codes are compared as strings, so
                // "07" would not match "7".
                String cod[] = codsetores.replaceAll(" ","").split(Pattern.quote(";"));
                for (String busca : cod) {
                    for (int i = 0; i < checklist_model.size(); i++) {
                        if (checklist_model.get(i).getCodgrupo().equals(busca)){
                            checklist_model.get(i).setSelecionado("1");
                        }
                    }

                }
            }


            // The adapter receives the loaded list itself with the selections already marked. Its
            // interaction callback is empty, so validarDados reads the choices later through
            // getItensSelecionados.
            adapterCheck = new RecycleAdapterChecklistGrupo(this, this
                    .getApplicationContext(), checklist_model, new RecycleAdapterChecklistGrupo.DoAction() {
                @Override
                    public void onAdapterInteraction(View view, int position, Checklist_model container, String comentario, int valor){
                }
            });
            rv_checklist.setAdapter(adapterCheck);


        }else if(condicao == 2){
            exibeDialogPerguntas(checklist_model);

        }



    }

    /**
     * Works like buscaGrupo, but with a fixed overlay text and an address chosen by the caller;
     * onLoaded then handles the result according to condicao. Its failure snackbar keeps the
     * default colours.
     */
    public void EnviarDados(String Servico) {

        try {

            textProgress.setText("Buscando perguntas, aguarde !");
            inAnimation = new AlphaAnimation(0f, 1f);
            inAnimation.setDuration(200);
            progressBarHolder.setAnimation(inAnimation);
            progressBarHolder.setVisibility(View.VISIBLE);

            new LoadChecklist(this).execute(Servico);
        } catch (Exception e) {

            Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcheck), "Sem conexão com o servidor, tente novamente !", Snackbar.LENGTH_LONG);
            CoordinatorLayout.LayoutParams snackBarMarginLayoutParams = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
            int margin = 8;
            snackBarMarginLayoutParams.setMargins(margin, margin, margin, margin);
            snackbar.getView().setLayoutParams(snackBarMarginLayoutParams);
            snackbar.show();
        }
    }

    /**
     * Hides the overlay and shows a snackbar that stays until dismissed. Its action retries
     * buscaGrupo with the stored ChamadaWS address.
     */
    @Override
    public void onError() {

        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);

        Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcheck), "Erro ao carregar grupos !", Snackbar.LENGTH_INDEFINITE)
                .setTextColor(Color.WHITE)
                .setActionTextColor(Color.RED)
                .setBackgroundTint(Color.BLACK);
        CoordinatorLayout.LayoutParams snackBarMarginLayoutParams = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
        int margin = 8;
        snackBarMarginLayoutParams.setMargins(margin, margin, margin, margin);
        snackbar.getView().setLayoutParams(snackBarMarginLayoutParams);
        snackbar.setAction("Tentar novamente", new TentarNovamente());
        snackbar.show();

        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);

    }

    /**
     * Each returned item is checked in turn. A non-null status counts as success: it sets retorno
     * to 2 and closes the screen. A null status shows a snackbar whose retry action revalidates
     * and saves again. An empty list only hides the overlay and leaves the screen open with no
     * message.
     */
    @Override
    public void onLoadedIncluir(List<Cotacao_model> cotacao_model) {

        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);

        for (Cotacao_model s : cotacao_model) {
            if (s.status != null) {
                retorno = 2;
                onBackPressed();
            } else if (s.status == null) {

                Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcheck), "Erro ao salvar pergunta.", Snackbar.LENGTH_INDEFINITE)
                        .setTextColor(Color.WHITE)
                        .setActionTextColor(Color.RED)
                        .setBackgroundTint(Color.BLACK);
                CoordinatorLayout.LayoutParams snackBarMarginLayoutParams = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                int margin = 8;
                snackBarMarginLayoutParams.setMargins(margin, margin, margin, margin);
                snackbar.getView().setLayoutParams(snackBarMarginLayoutParams);
                snackbar.setAction("Tentar novamente", new TentarNovamenteSalvar());
                snackbar.show();

                progressBarHolder.setAnimation(outAnimation);
                progressBarHolder.setVisibility(View.GONE);
            }

        }

    }

    /**
     * The retry action reruns validarDados rather than salvarPergunta, so the form is checked
     * again and setor is read again before the question is posted.
     */
    @Override
    public void onErrorIncluir() {

        Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcheck), "Erro ao salvar pergunta.", Snackbar.LENGTH_INDEFINITE)
                .setTextColor(Color.WHITE)
                .setActionTextColor(Color.RED)
                .setBackgroundTint(Color.BLACK);
        CoordinatorLayout.LayoutParams snackBarMarginLayoutParams = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
        int margin = 8;
        snackBarMarginLayoutParams.setMargins(margin, margin, margin, margin);
        snackbar.getView().setLayoutParams(snackBarMarginLayoutParams);
        snackbar.setAction("Tentar novamente", new TentarNovamenteSalvar());
        snackbar.show();

        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);

    }

    /**
     * This field is separate from the local model built in salvarPergunta; within this class it is
     * read and written only through these two accessors.
     */
    public Checklist_model getChecklist_model() {
        return checklist_model;
    }

    public void setChecklist_model(Checklist_model checklist_model) {
        this.checklist_model = checklist_model;
    }

    /**
     * An inner, non-static class, so its click handler can call buscaGrupo and read ChamadaWS on
     * the enclosing activity.
     */
    public class TentarNovamente implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            buscaGrupo(ChamadaWS);
        }
    }

    /**
     * Retry for a failed save; it goes through validarDados, so a form edited since the failure is
     * checked before it is sent.
     */
    public class TentarNovamenteSalvar implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            validarDados();
        }
    }

}
