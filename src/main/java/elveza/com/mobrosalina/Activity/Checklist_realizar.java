/*
 * Walks the user through one group of checklist questions one screen at a time. Each answer,
 * comment and photo flag goes into the local database as it is entered, and the finished checklist
 * is then uploaded. onCreate reads the checklist, group, sector and branch codes from the
 * launching Intent, then buscaChecklist loads the rows through Checklist_dao and exibir fills the
 * widgets for the 1-based screen index posicaoTela. Closing runs in two chained stages: photos are
 * attached and sent through AtualizarChecklist, whose onLoadedAtualizar starts enviarDados and its
 * InserirDados post. Photo files live under Documents/MOBROSALINA/CHECKLIST and are named from
 * checklist, question, group, branch, user and slot 1 to 3, and the capture, preview, upload and
 * delete code each rebuild that name.
 */
package elveza.com.mobrosalina.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import elveza.com.mobrosalina.Adapter.RecycleAdapterChecklist_pendencia;
import elveza.com.mobrosalina.Adapter.RecycleAdapterChecklist_realizar;
import elveza.com.mobrosalina.Control.AtualizarChecklist;
import elveza.com.mobrosalina.Control.InserirDados;
import elveza.com.mobrosalina.Model.Checklist_model;
import elveza.com.mobrosalina.Model.Cotacao_model;
import elveza.com.mobrosalina.R;
import elveza.com.mobrosalina.dao.Checklist_dao;
import elveza.com.mobrosalina.util.Arquivos;
import elveza.com.mobrosalina.util.Mascaras;

/**
 * Receives the outcome of both upload stages through the InserirDados and AtualizarChecklist
 * listener callbacks.
 */
public class Checklist_realizar extends AppCompatActivity implements InserirDados.Listener,AtualizarChecklist.Listener{
    private List<HashMap<String, String>> cotacaoList =  new ArrayList<HashMap<String, String>>();
    private Toolbar mToolbar;
    /**
     * cod is the branch code as the text received in the Intent; it is part of every database key
     * and photo file name built here.
     */
    String chamadaWS,cod;
    /**
     * codfunc is the "matricula" value from the login preferences, and it is part of every photo
     * file name.
     */
    String NomeArq,codfunc,acessoLocal;
    private ListView lv;
    Button bt_proximo,bt_anterior;
    RecycleAdapterChecklist_realizar checklistRealizar;
    String json,codgrupo,setor;
    /**
     * Name of the SharedPreferences file that onCreate reads for "matricula" and "AcessoLocal".
     */
    public static final String NOME_PREFERENCE = "INFORMACOES_LOGIN_AUTOMATICO_ELVEZA";
    /**
     * Overlay with a text and a progress indicator; it is made visible before each load or network
     * step and hidden when the step ends or fails.
     */
    ConstraintLayout progressBarHolder;
    TextView textProgress,txtpergunta,txtdica,txtpaginas;
    /**
     * Numeric form of cod. A non-numeric branch text makes Double.valueOf throw in onCreate, for
     * example "12" gives 12.0.
     */
    Double codfilial;
    ChipGroup group_chip_avaliativa,group_chip_avaliativa_escolha;
    Chip chip_escolha_sim,chip_escolha_nao,escolha1ava_esc,escolha2ava_esc,escolha3ava_esc,escolha4ava_esc;
    /**
     * Public Documents/MOBROSALINA/CHECKLIST directory; set at the end of onCreate and used by
     * carregarImagem and encerrarChecklist to place and find photo files.
     */
    File currentDir = null;
    ImageButton bt_imagem1,bt_imagem2,bt_imagem3;
    String numChecklist, dtAtual, resposta_imagem;
    /**
     * Last computed paths of the three photo slots; carregarImagemSalva, excluiImagemSalva and
     * onActivityResult each overwrite them.
     */
    File caminhoImagem1, caminhoImagem2, caminhoImagem3,folder;
    ConstraintLayout layout_imagem;
    /**
     * carregarImagem starts the camera with the slot number 1, 2 or 3 as request code, and
     * onActivityResult switches on that number rather than on these constants.
     */
    static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 1;
    static final int REQUEST_TAKE_PHOTO = 1;
    /**
     * Item rows of the group from buscaChecklistItemLocal, indexed by posicaoTela - 1; edits are
     * kept here as well as in the database, and the whole list is serialized to JSON when the
     * checklist is closed.
     */
    List<Checklist_model> cotacaoModelList = new ArrayList<Checklist_model>();
    /**
     * Question rows of the group from buscaChecklistPerguntas; its size becomes totalTela, and its
     * entry at posicaoTela - 1 supplies numpergunta and the group code used to fetch items.
     */
    List<Checklist_model> checklistGrupo = new ArrayList<Checklist_model>();
    File myFile,photoFile = null;
    AlphaAnimation inAnimation;
    AlphaAnimation outAnimation;
    /**
     * Replaced in the Concluir branch with the key of the last question; enviarDados later passes
     * this same object to buscaChecklistLocalEnviar, so that branch must run before the send.
     */
    Checklist_model checklist_model = new Checklist_model();
    Checklist_dao checklist_dao;
    /**
     * Position of the item last tapped in the pending-items dialog.
     */
    int position;
    ArrayList<String> lines;
    Mascaras mascaras = new Mascaras();
    public EditText edit_resposta,edit_comentario;
    public TextInputLayout i_comentario,i_resposta;
    /**
     * Result code given to setResult in onBackPressed: it stays 1 and becomes 2 only after the
     * server accepted the checklist and the local copy was deleted; both values sit at or above
     * Activity.RESULT_FIRST_USER, so they don't clash with RESULT_OK or RESULT_CANCELED.
     */
    int retorno = 1;
    /**
     * Question number of the screen on display, set by exibir; every answer, comment and photo
     * update and every photo file name use it.
     */
    String numpergunta;
    /**
     * 1-based screen index and total screens; with 4 questions, screen 4 shows "4 de 4" and the
     * forward button reads "Concluir".
     */
    int posicaoTela = 1;
    int totalTela = 1;
    Arquivos arquivos = new Arquivos();
    public TextView txtobrigatorio;
    static final int REQUEST_IMAGE_CAPTURE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checklist_itens);
        bt_proximo = findViewById(R.id.bt_proximo);
        bt_anterior = findViewById(R.id.bt_anterior);

        // The launcher must supply numchecklist, codgrupo, setor, codfilial and visualiza;
        // getExtras returns null without extras, and a missing codfilial or visualiza makes
        // toString throw a NullPointerException.
        Bundle extras = getIntent().getExtras();
        numChecklist = extras.getString("numchecklist");
        codgrupo = extras.getString("codgrupo");
        setor = extras.getString("setor");
        cod = extras.getString("codfilial");
        String visualiza  = extras.getString("visualiza");
        codfilial = Double.valueOf(cod.toString());
        Double.valueOf(visualiza.toString());
        cotacaoList = new ArrayList<>();
        // Replaced further down by a DAO built on the base context, which is the instance all
        // later calls use.
        checklist_dao = new Checklist_dao(this);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle(setor);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Private preferences written elsewhere at login; a missing "matricula" leaves codfunc
        // null, which then appears as "null" inside photo file names.
        SharedPreferences pref = getSharedPreferences(NOME_PREFERENCE, MODE_PRIVATE);
        codfunc = pref.getString("matricula", null);
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        progressBarHolder = (ConstraintLayout) findViewById(R.id.progressBarHolder);
        textProgress = (TextView) findViewById(R.id.textView111);
        txtpergunta = (TextView) findViewById(R.id.txtpergunta);
        txtdica = (TextView) findViewById(R.id.txtdica);
        txtpaginas = (TextView) findViewById(R.id.txtpaginas);
        // Current date and time as text from Mascaras.
        dtAtual = mascaras.retornarDataHora();
        acessoLocal = pref.getString("AcessoLocal", null);
        txtobrigatorio = (TextView)findViewById( R.id.txtobrigatorio);
        edit_resposta = (EditText) findViewById(R.id.edit_resposta);
        i_resposta = findViewById(R.id.i_resposta);
        edit_comentario = (EditText) findViewById(R.id.edit_comentario);
        i_comentario = findViewById(R.id.i_comentario);
        //imagens checklist
        bt_imagem1 = (ImageButton)findViewById(R.id.bt_imagem1);
        bt_imagem2 = (ImageButton)findViewById(R.id.bt_imagem2);
        bt_imagem3 = (ImageButton)findViewById(R.id.bt_imagem3);
        layout_imagem = (ConstraintLayout)findViewById(R.id.layout_imagem);
        // chips
        group_chip_avaliativa = (ChipGroup)findViewById(R.id.group_chip_avaliativa);
        group_chip_avaliativa_escolha = findViewById(R.id.group_chip_avaliativa_escolha);
        chip_escolha_sim = (Chip)findViewById(R.id.chip_escolha_sim);
        chip_escolha_nao = (Chip)findViewById(R.id.chip_escolha_nao);
        escolha1ava_esc = findViewById(R.id.escolha1ava_esc);
        escolha2ava_esc = findViewById(R.id.escolha2ava_esc);
        escolha3ava_esc = findViewById(R.id.escolha3ava_esc);
        escolha4ava_esc = findViewById(R.id.escolha4ava_esc);
        checklist_dao = new Checklist_dao(getBaseContext());

        // Forward button: on screens before the last it saves and moves on; on the last it saves
        // and either lists pending questions or offers to close the checklist.
        bt_proximo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-registers the chip and focus listeners while the leaving screen's fields are
                // still visible, since the focus listeners are attached only to visible fields.
                salvarAlteracoesDB();
                // Text fields are written here because otherwise they are stored only when they
                // lose focus, which may not happen before the screen changes.
                if(posicaoTela < totalTela){
                    if(i_comentario.getVisibility() == View.VISIBLE){
                        atualizarDadosComentario(numpergunta,edit_comentario.getText().toString());
                    }
                    if(i_resposta.getVisibility() == View.VISIBLE){
                        atualizarDados(numpergunta,edit_resposta.getText().toString());
                    }
                    bt_anterior.setEnabled(true);
                    // desabilitarCampos clears the text boxes, so the two saves above must come
                    // first; the index then grows and buscaChecklist reloads the next question
                    // from the database.
                    desabilitarCampos();
                    posicaoTela++;
                    buscaChecklist();
                }else{
                    // The label is compared as shown, and exibir sets it to "Concluir" only when
                    // posicaoTela equals totalTela.
                    if(bt_proximo.getText().equals("Concluir")){
                        if(i_comentario.getVisibility() == View.VISIBLE){
                            atualizarDadosComentario(numpergunta,edit_comentario.getText().toString());
                        }
                        if(i_resposta.getVisibility() == View.VISIBLE){
                            atualizarDados(numpergunta,edit_resposta.getText().toString());
                        }
                        // The key built here is also kept in the checklist_model field that
                        // enviarDados uses after the upload.
                        checklist_model = new Checklist_model();
                        List<Checklist_model> retornoPergunta = new ArrayList<>();
                        checklist_model.setNumchecklist(numChecklist);
                        checklist_model.setNumpergunta(numpergunta);
                        checklist_model.setCodgrupo(codgrupo);
                        checklist_model.setCodfilial(cod);
                        retornoPergunta = checklist_dao.verificarPendencia(checklist_model);
                        // No pending rows from verificarPendencia means the checklist may be
                        // closed; otherwise the dialog lets the user jump to one of the listed
                        // questions.
                        if(retornoPergunta.size() < 1){
                            encerrarChecklist();
                        }else{
                            exibeDialogPendencia(retornoPergunta);
                        }

                    }
                }
            }
        });
        // Back button: does nothing on the first screen; otherwise it restores the "Avançar"
        // label, steps the index back and reloads that question.
        bt_anterior.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                salvarAlteracoesDB();
                if (posicaoTela > 1) {
                    bt_proximo.setEnabled(true);
                    bt_proximo.setText("Avançar");
                    posicaoTela--;
                    if (posicaoTela > 0) {
                        // Going back writes only the comment field directly; the free-text answer
                        // relies on its focus listener.
                        if (i_comentario.getVisibility() == View.VISIBLE) {
                            atualizarDadosComentario(numpergunta, edit_comentario.getText().toString());
                        }
                        desabilitarCampos();
                        buscaChecklist();
                    } else {
                        bt_anterior.setEnabled(false);
                    }
                }
            }
        });

        // The first screen has no previous question, so the back button starts disabled until the
        // forward button enables it.
        bt_anterior.setEnabled(false);

        // Each photo button fills one of three slots; the slot number becomes both the file name
        // suffix and the camera request code.
        bt_imagem1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                criarDiretorio("foto_1.jpg");
                carregarImagem("1");
            }
        });

        bt_imagem2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                criarDiretorio("foto_2.jpg");
                carregarImagem("2");
            }
        });

        bt_imagem3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                criarDiretorio("foto_3.jpg");
                carregarImagem("3");
            }
        });
        // Loads and shows the first question, then registers listeners; salvarAlteracoesDB checks
        // field visibility, so it needs exibir to have run first.
        buscaChecklist();
        salvarAlteracoesDB();

        // Assigned only after the first screen is shown; carregarImagemSalva builds its own
        // directory, so the first preview does not depend on this field.
        currentDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOCUMENTS + "/MOBROSALINA/CHECKLIST/"
        );
    }

    /**
     * Hides every answer widget and clears all text and chip states so exibir can reveal only what
     * the next question uses. setChecked and setText fire no click listener, so this reset writes
     * nothing to the database.
     */
    public void desabilitarCampos(){
        group_chip_avaliativa_escolha.setVisibility(View.GONE);
        group_chip_avaliativa.setVisibility(View.GONE);
        i_resposta.setVisibility(View.GONE);
        layout_imagem.setVisibility(View.GONE);
        i_comentario.setVisibility(View.GONE);
        txtobrigatorio.setVisibility(View.GONE);
        edit_comentario.setText("");
        edit_resposta.setText("");
        chip_escolha_nao.setChecked(false);
        chip_escolha_sim.setChecked(false);
        escolha1ava_esc.setChecked(false);
        escolha2ava_esc.setChecked(false);
        escolha3ava_esc.setChecked(false);
        escolha4ava_esc.setChecked(false);
    }

    /**
     * Reloads both lists from the database on every navigation, which is why answers are written
     * there at once: in-memory edits are replaced by what the database holds.
     */
    public void buscaChecklist() {
        textProgress.setText("Buscando dados, aguarde !");
        inAnimation = new AlphaAnimation(0f, 1f);
        inAnimation.setDuration(200);
        progressBarHolder.setAnimation(inAnimation);
        progressBarHolder.setVisibility(View.VISIBLE);
        // An empty question list means the local copy is damaged or missing, and the message asks
        // the user to delete it and download it again.
        checklistGrupo = checklist_dao.buscaChecklistPerguntas(cod,numChecklist,codgrupo);
        if(checklistGrupo.size() > 0) {
            // Items are fetched with the group code of the question at posicaoTela - 1; on screen
            // 2 that is checklistGrupo index 1.
            cotacaoModelList = checklist_dao.buscaChecklistItemLocal(cod, numChecklist, checklistGrupo.get(posicaoTela-1).getCodgrupo());
            if(cotacaoModelList.size()> 0){
                exibir();
            }else{
                progressBarHolder.setAnimation(outAnimation);
                progressBarHolder.setVisibility(View.GONE);
                Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcheck), "Sem checklist.", Snackbar.LENGTH_INDEFINITE).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
                // The cast requires the Snackbar's parent to be a CoordinatorLayout (coordcheck);
                // the margins are 8 pixels on each side.
                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                params.setMargins(
                        8,
                        8,
                        8,
                        8);
                snackbar.getView().setLayoutParams(params);
                snackbar.show();
            }

        }else{
            progressBarHolder.setAnimation(outAnimation);
            progressBarHolder.setVisibility(View.GONE);
            Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcheck), "Erro no checklist, retorne a tela principal, apague o checklist e baixe novamente.", Snackbar.LENGTH_INDEFINITE).setTextColor(Color.WHITE).setActionTextColor(Color.WHITE).setBackgroundTint(getBaseContext().getResources().getColor(R.color.colorAccent));
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
            params.setMargins(
                    8,
                    8,
                    8,
                    8);
            snackbar.getView().setLayoutParams(params);
            snackbar.show();
        }
    }

    /**
     * Fills the screen for posicaoTela: question text, hint, page counter, button states, saved
     * answer, comment and photo thumbnails, then shows only the widgets the question's flags ask
     * for.
     */
    public void exibir(){
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        if (cotacaoModelList.size() > 0) {
            // numpergunta comes from checklistGrupo while the texts come from cotacaoModelList at
            // the same index, so both lists must hold the questions in the same order.
            numpergunta = checklistGrupo.get(posicaoTela-1).getNumpergunta();
            txtpergunta.setText(cotacaoModelList.get(posicaoTela-1).getNumpergunta() + "-" + cotacaoModelList.get(posicaoTela-1).getPergunta());
            txtdica.setText(cotacaoModelList.get(posicaoTela-1).getDica());
            totalTela = checklistGrupo.size();
            txtpaginas.setText(posicaoTela + " de " + totalTela);

            if (posicaoTela == 0) {
                bt_proximo.setEnabled(true);
            } else if (posicaoTela == totalTela) {
                bt_proximo.setText("Concluir");
                if (!txtpaginas.getText().toString().equals("1 de 1")) {
                    bt_anterior.setEnabled(true);
                }
            }

            // The answer is placed in the text box before the scale decides whether that box is
            // visible.
            edit_resposta.setText(cotacaoModelList.get(posicaoTela-1).getResposta());
            carregarImagemSalva(cotacaoModelList.get(posicaoTela-1).getNumchecklist(),cotacaoModelList.get(posicaoTela-1).getNumpergunta(),cotacaoModelList.get(posicaoTela-1).getCodgrupo(),cotacaoModelList.get(posicaoTela-1).getCodfilial());
            String res = cotacaoModelList.get(posicaoTela-1).getResposta();
            String comentario = cotacaoModelList.get(posicaoTela-1).getResposta_comentario();

            // Scale "1" is the four-option chip group, whose listeners store "1" to "4"; scale "2"
            // is yes/no, stored as "1" and "0"; scale "3" is free text; the stored answer selects
            // the matching chip.
            if(cotacaoModelList.get(posicaoTela-1).getEscalaavaliativa().equals("1")) {
                group_chip_avaliativa_escolha.setVisibility(View.VISIBLE);
                if(res != null) {
                    if (res.equals("1")) {
                        escolha1ava_esc.setChecked(true);
                    } else if (res.equals("2")) {
                        escolha2ava_esc.setChecked(true);
                    } else if (res.equals("3")) {
                        escolha3ava_esc.setChecked(true);
                    } else if (res.equals("4")) {
                        escolha4ava_esc.setChecked(true);
                    }
                }
            }else if(cotacaoModelList.get(posicaoTela-1).getEscalaavaliativa().equals("2")){
                group_chip_avaliativa.setVisibility(View.VISIBLE);
                if(res != null) {
                    if (res.equals("1")) {
                        chip_escolha_sim.setChecked(true);
                    } else if (res.equals("0")) {
                        chip_escolha_nao.setChecked(true);
                    }
                }

            }else if(cotacaoModelList.get(posicaoTela-1).getEscalaavaliativa().equals("3")) {
                i_resposta.setVisibility(View.VISIBLE);
                if(res != null){
                    edit_resposta.setText(res);
                }
            }
            // Each of these three flags is "S" to show the photo row, the comment field or the
            // mandatory label; a null flag throws on equals.
            if(cotacaoModelList.get(posicaoTela-1).getImagem().equals("S")) {
                layout_imagem.setVisibility(View.VISIBLE);
            }
            if(cotacaoModelList.get(posicaoTela-1).getComentario().equals("S")) {
                i_comentario.setVisibility(View.VISIBLE);
                if(comentario != null){
                    edit_comentario.setText(comentario);
                }
            }
            if(cotacaoModelList.get(posicaoTela-1).getObrigatorio().equals("S")){

                txtobrigatorio.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Variant of exibir that takes the question text from checklistGrupo and restores no chip
     * selection; it writes the stored answer and comment into the text fields even when they are
     * null.
     */
    public void exibir2(){
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        if (cotacaoModelList.size() > 0) {
            numpergunta = checklistGrupo.get(posicaoTela-1).getNumpergunta();
            txtpergunta.setText(checklistGrupo.get(posicaoTela-1).getNumpergunta() + "-" +checklistGrupo.get(posicaoTela-1).getPergunta());
            txtdica.setText(cotacaoModelList.get(posicaoTela-1).getDica());
            totalTela = checklistGrupo.size();
            txtpaginas.setText(posicaoTela + " de " + totalTela);

            if (posicaoTela == 0) {
                bt_proximo.setEnabled(true);
            } else if (posicaoTela == totalTela) {
                bt_proximo.setText("Concluir");
                if (!txtpaginas.getText().toString().equals("1 de 1")) {
                    bt_anterior.setEnabled(true);
                }
            }
            carregarImagemSalva(cotacaoModelList.get(posicaoTela-1).getNumchecklist(),cotacaoModelList.get(posicaoTela-1).getNumpergunta(),cotacaoModelList.get(posicaoTela-1).getCodgrupo(),cotacaoModelList.get(posicaoTela-1).getCodfilial());
            if(cotacaoModelList.get(posicaoTela-1).getEscalaavaliativa().equals("1")) {
                group_chip_avaliativa_escolha.setVisibility(View.VISIBLE);
            }else if(cotacaoModelList.get(posicaoTela-1).getEscalaavaliativa().equals("2")){
                group_chip_avaliativa.setVisibility(View.VISIBLE);
            }else if(cotacaoModelList.get(posicaoTela-1).getEscalaavaliativa().equals("3")) {
                i_resposta.setVisibility(View.VISIBLE);
                edit_resposta.setText(cotacaoModelList.get(posicaoTela - 1).getResposta());
            }
            if(cotacaoModelList.get(posicaoTela-1).getImagem().equals("S")) {
                layout_imagem.setVisibility(View.VISIBLE);
            }
            if(cotacaoModelList.get(posicaoTela-1).getComentario().equals("S")) {
                i_comentario.setVisibility(View.VISIBLE);
                edit_comentario.setText(cotacaoModelList.get(posicaoTela-1).getResposta_comentario());
            }
            if(cotacaoModelList.get(posicaoTela-1).getObrigatorio().equals("S")){

                txtobrigatorio.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Shows the saved photos of one question as thumbnails; decodeFile returns null for a missing,
     * empty or unreadable file, and that slot falls back to the camera icon.
     */
    public void carregarImagemSalva(String numchecklistArg,String perguntaArg,String grupoArg,String filialArg){
        File currentDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOCUMENTS + "/MOBROSALINA/CHECKLIST/"
        );

        // Here the branch part comes from the argument, while the capture and upload code use cod;
        // the two must hold the same text for the files to match.
        caminhoImagem1 = new File(currentDir.getPath() + "/" + "foto_"+numchecklistArg+"_"+perguntaArg+"_"+grupoArg+"_"+filialArg+"_"+codfunc+"_1" + ".jpg");
        caminhoImagem2 = new File(currentDir.getPath() + "/" + "foto_"+numchecklistArg+"_"+perguntaArg+"_"+grupoArg+"_"+filialArg+"_"+codfunc+"_2" + ".jpg");
        caminhoImagem3 = new File(currentDir.getPath() + "/" + "foto_"+numchecklistArg+"_"+perguntaArg+"_"+grupoArg+"_"+filialArg+"_"+codfunc+"_3" + ".jpg");

        Bitmap b1 = BitmapFactory.decodeFile(caminhoImagem1.toString());
        Matrix matrix = new Matrix();
        matrix.postRotate(90);
        if (b1 != null) {
            // Every photo is forced to a 300 by 300 square and then turned 90 degrees clockwise,
            // so a 4000 by 3000 photo is squeezed to 300 by 300 before rotation.
            Bitmap bitmap = Bitmap.createScaledBitmap(b1, 300, 300, true);
            Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap , 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            bt_imagem1.setImageBitmap(rotatedBitmap);
        }else{
            bt_imagem1.setImageResource(R.mipmap.ic_camera);
        }
        Bitmap b2 = BitmapFactory.decodeFile(caminhoImagem2.toString());
        if (b2 != null) {
            Bitmap bitmap = Bitmap.createScaledBitmap(b2, 300, 300, true);
            Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap , 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            bt_imagem2.setImageBitmap(rotatedBitmap);
        }else{
            bt_imagem2.setImageResource(R.mipmap.ic_camera);
        }
        Bitmap b3 = BitmapFactory.decodeFile(caminhoImagem3.toString());
        if (b3 != null) {
            Bitmap bitmap = Bitmap.createScaledBitmap(b3, 300, 300, true);
            Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap , 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            bt_imagem3.setImageBitmap(rotatedBitmap);
        }else{
            bt_imagem3.setImageResource(R.mipmap.ic_camera);
        }
    }

    /**
     * Deletes the three slot files of every item in cotacaoModelList, skipping slots that have no
     * file.
     */
    public void excluiImagemSalva(){
        for(Checklist_model checklist:cotacaoModelList){
            File currentDir = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOCUMENTS + "/MOBROSALINA/CHECKLIST/"
            );

            caminhoImagem1 = new File(currentDir.getPath() + "/" + "foto_"+checklist.getNumchecklist()+"_"+checklist.getNumpergunta()+"_"+checklist.getCodgrupo()+"_"+cod+"_"+codfunc+"_1" + ".jpg");
            caminhoImagem2 = new File(currentDir.getPath() + "/" + "foto_"+checklist.getNumchecklist()+"_"+checklist.getNumpergunta()+"_"+checklist.getCodgrupo()+"_"+cod+"_"+codfunc+"_2" + ".jpg");
            caminhoImagem3 = new File(currentDir.getPath() + "/" + "foto_"+checklist.getNumchecklist()+"_"+checklist.getNumpergunta()+"_"+checklist.getCodgrupo()+"_"+cod+"_"+codfunc+"_3" + ".jpg");

            if (caminhoImagem1.exists()) {
                caminhoImagem1.delete();
            }
            if (caminhoImagem2.exists()) {
                caminhoImagem2.delete();
            }
            if (caminhoImagem3.exists()) {
                caminhoImagem3.delete();
            }

        }
    }

    /**
     * Hides the overlay and shows a short no-connection message.
     */
    public void onError() {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcheck), "Sem conexão com o servidor !", Snackbar.LENGTH_SHORT);
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
        params.setMargins(
                8,
                8,
                8,
                8);
        snackbar.getView().setLayoutParams(params);
        snackbar.show();
    }


    /**
     * Stores an answer both in the item on screen and in the database row keyed by checklist,
     * question, the activity's group code and branch.
     */
    public void atualizarDados(String num, String resposta) {
        Checklist_model checklist_model = new Checklist_model();
        checklist_model.setResposta(resposta);
        checklist_model.setNumchecklist(numChecklist);
        checklist_model.setNumpergunta(num);
        checklist_model.setCodgrupo(codgrupo);
        checklist_model.setCodfilial(cod);

        // If the list has no entry at posicaoTela - 1, the message shows the position, and the
        // database update below still runs.
        try {
            cotacaoModelList.get(posicaoTela - 1).setResposta(resposta);
        } catch (Exception e) {
            Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcheck), "Ocorreu algum erro ao atualizar dados. Posição da tela: " + posicaoTela, Snackbar.LENGTH_SHORT).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
            params.setMargins(
                    8,
                    8,
                    8,
                    72);
            snackbar.getView().setLayoutParams(params);
            snackbar.show();
        }

        // atualizarResposta returning false is reported; the in-memory copy has already changed by
        // then.
        if (!checklist_dao.atualizarResposta(checklist_model)) {
            Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcheck), "Erro ao atualizar", Snackbar.LENGTH_SHORT).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
            params.setMargins(
                    8,
                    8,
                    8,
                    72);
            snackbar.getView().setLayoutParams(params);
            snackbar.show();
        }


    }

    /**
     * Same as atualizarDados for the comment text, without the guard: a list shorter than
     * posicaoTela throws IndexOutOfBoundsException here.
     */
    public void atualizarDadosComentario(String num,String comentario) {
        Checklist_model checklist_model = new Checklist_model();
        checklist_model.setResposta_comentario(comentario);
        checklist_model.setNumchecklist(numChecklist);
        checklist_model.setNumpergunta(num);
        checklist_model.setCodfilial(cod);
        checklist_model.setCodgrupo(codgrupo);

        cotacaoModelList.get(posicaoTela-1).setResposta_comentario(comentario);
        if (!checklist_dao.atualizarRespostaComentario(checklist_model)) {
            Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcheck), "Erro ao atualizar", Snackbar.LENGTH_SHORT).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
            params.setMargins(
                    8,
                    8,
                    8,
                    72);
            snackbar.getView().setLayoutParams(params);
            snackbar.show();
        }
    }

    /**
     * Closes the soft keyboard using the window token of the given view.
     */
    public static void hideSoftKeyboard(Activity activity, View view) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(
                view.getApplicationWindowToken(), 0);
    }

    /**
     * Lists the rows from verificarPendencia; tapping one closes the dialog and moves straight to
     * that question.
     */
    private void exibeDialogPendencia(List<Checklist_model> retornoP) {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_checklist_pendencia);
        dialog.setTitle("Comentario");
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE );
        ImageButton bFechar = (ImageButton) dialog.findViewById(R.id.b_fechar4);
        Button bSalvar = (Button) dialog.findViewById(R.id.b_salvar2);
        RecyclerView recycler = (RecyclerView) dialog.findViewById(R.id.list_checklist);
        recycler.setLayoutManager(new GridLayoutManager(this, 1));
        recycler.setItemAnimator(new DefaultItemAnimator());
        recycler.setBackgroundColor(5);
        recycler.setAdapter(new RecycleAdapterChecklist_pendencia(this,getApplicationContext(), retornoP, new RecycleAdapterChecklist_pendencia.OnTextURLListener() {
            @Override
            public void onTextClick(View v, int pos, Checklist_model savedCard, String num, int populacao) {
                position = pos;
                dialog.dismiss();
                // Looks the tapped number up in cotacaoModelList; the last match wins, and no
                // match leaves posicaoTela unchanged, e.g. question "7" at index 4 gives screen 5.
                for(int i =0;i < cotacaoModelList.size();i++){
                    if(cotacaoModelList.get(i).getNumpergunta().equals(num)){
                        posicaoTela = i + 1;
                    }
                }
                // Label and back button are set from the new position; the current fields were
                // already saved by the Concluir click that opened this dialog.
                bt_proximo.setText("Avançar");
                if(posicaoTela == 1){
                    bt_anterior.setEnabled(false);
                }else{
                    bt_anterior.setEnabled(true);
                }
                if(posicaoTela == totalTela){
                    bt_proximo.setText("Concluir");
                }
                desabilitarCampos();

                buscaChecklist();
            }
        }));
        // Both dialog buttons only close it, leaving the user on the last screen.
        bSalvar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        bFechar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Asks for confirmation; on "Sim" it attaches each existing photo to its item and starts the
     * image upload, while "Não" leaves everything as is.
     */
    public void encerrarChecklist(){
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("Encerrar a checklist");
        alert.setMessage("Deseja encerrar ? Após esse processo, não será possível editar.");
        alert.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                textProgress.setText("Compactando imagens, aguarde !");
                inAnimation = new AlphaAnimation(0f, 1f);
                inAnimation.setDuration(200);
                progressBarHolder.setAnimation(inAnimation);
                progressBarHolder.setVisibility(View.VISIBLE);
                // Only items whose resposta_imagem is set are read, and onActivityResult sets it
                // after a photo is taken; each existing slot file gives the item its file name and
                // the text from gerarStringImagem.
                for(int i = 0;i < cotacaoModelList.size();i++){
                resposta_imagem = cotacaoModelList.get(i).getResposta_imagem();
                if(resposta_imagem != null){
                        // The name uses numChecklist and cod from the activity with the item's
                        // question and group; it must match the name carregarImagem gave the file.
                        File foto_1 = new File(currentDir, "foto_"+numChecklist+"_"+ cotacaoModelList.get(i).getNumpergunta() + "_"+cotacaoModelList.get(i).getCodgrupo()+"_"+cod+"_"+codfunc+"_1" + ".jpg");
                        if (foto_1.exists()) {
                            cotacaoModelList.get(i).setNomeimagem1("foto_"+numChecklist+"_"+ cotacaoModelList.get(i).getNumpergunta() + "_"+cotacaoModelList.get(i).getCodgrupo()+"_"+cod+"_"+codfunc+"_1" + ".jpg");
                            cotacaoModelList.get(i).setImagem1(arquivos.gerarStringImagem(foto_1));
                        }

                        File foto_2 = new File(currentDir, "foto_"+numChecklist+"_"+ cotacaoModelList.get(i).getNumpergunta() + "_"+cotacaoModelList.get(i).getCodgrupo()+"_"+cod+"_"+codfunc+"_2" + ".jpg");
                        if (foto_2.exists()) {
                            cotacaoModelList.get(i).setNomeimagem2("foto_"+numChecklist+"_"+ cotacaoModelList.get(i).getNumpergunta() + "_"+cotacaoModelList.get(i).getCodgrupo()+"_"+cod+"_"+codfunc+"_2" + ".jpg");
                            cotacaoModelList.get(i).setImagem2(arquivos.gerarStringImagem(foto_2));
                        }

                        File foto_3 = new File(currentDir, "foto_"+numChecklist+"_"+ cotacaoModelList.get(i).getNumpergunta() + "_"+cotacaoModelList.get(i).getCodgrupo()+"_"+cod+"_"+codfunc+"_3" + ".jpg");
                        if (foto_3.exists()) {
                            cotacaoModelList.get(i).setNomeimagem3("foto_"+numChecklist+"_"+ cotacaoModelList.get(i).getNumpergunta() + "_"+cotacaoModelList.get(i).getCodgrupo()+"_"+cod+"_"+codfunc+"_3" + ".jpg");
                            cotacaoModelList.get(i).setImagem3(arquivos.gerarStringImagem(foto_3));
                        }

                    }
                }
                EnviarDados();

            }

        });
        alert.setNegativeButton("Não", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        alert.create().show();
    }

    /**
     * First upload stage: serializes the whole item list, images included, and hands it to
     * AtualizarChecklist; the outcome arrives in onLoadedAtualizar or onErrorAtualizar.
     */
    public void EnviarDados() {
        Gson PessoaJson = new Gson();
        json = PessoaJson.toJson(cotacaoModelList);
        try {
            textProgress.setText("Enviando imagens, aguarde !");
            inAnimation = new AlphaAnimation(0f, 1f);
            inAnimation.setDuration(200);
            progressBarHolder.setAnimation(inAnimation);
            progressBarHolder.setVisibility(View.VISIBLE);
            new AtualizarChecklist(Checklist_realizar.this).execute(
                    json
            );
        } catch (Exception e) {

            // Only an exception thrown while starting the task lands here; later network failures
            // come back through onErrorAtualizar.
            Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcheck), "Sem conexão com o servidor, tente novamente !", Snackbar.LENGTH_SHORT);
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
            params.setMargins(
                    8,
                    8,
                    8,
                    8);
            snackbar.getView().setLayoutParams(params);
            snackbar.show();
        }
    }

    /**
     * Second upload stage: reads the rows to send with the key kept in the checklist_model field
     * and posts them as JSON to ChecklistFinalizar/alterar through InserirDados; replies arrive in
     * onLoadedIncluir or onErrorIncluir.
     */
    public void enviarDados() {
        String chamadaWS;
        String model = Build.MODEL;
        String manufacturer = Build.MANUFACTURER;
        List<Checklist_model> checklist_models = new ArrayList<Checklist_model>();
        chamadaWS = "ChecklistFinalizar/alterar";
        checklist_models = checklist_dao.buscaChecklistLocalEnviar(checklist_model);
        if (checklist_models.size() > 0) {
            // Only the first row carries the device label, built as manufacturer and model joined
            // by an underscore.
            checklist_models.get(0).setDispositivo(manufacturer + "_" + model);
            Gson Json = new Gson();
            String json = Json.toJson(checklist_models);
            try {
                textProgress.setText("Enviando checklist, aguarde !");
                inAnimation = new AlphaAnimation(0f, 1f);
                inAnimation.setDuration(200);
                progressBarHolder.setAnimation(inAnimation);
                progressBarHolder.setVisibility(View.VISIBLE);
                new InserirDados(Checklist_realizar.this, "http://servidor.example:8246/WebServico/webresources/generic/" + chamadaWS).execute(
                        json
                );
            } catch (Exception e) {
                snackMensagem("Sem conexão com o servidor");
            }
        } else {
            // An empty result sends nothing and tells the user there is nothing to send.
            progressBarHolder.setAnimation(outAnimation);
            progressBarHolder.setVisibility(View.GONE);
            Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcheck),
                    "Sem itens para enviar ao servidor, realize a análise da contagem e volte para enviar.", Snackbar.LENGTH_SHORT).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
            params.setMargins(
                    8,
                    8,
                    8,
                    8);
            snackbar.getView().setLayoutParams(params);
            snackbar.show();
        }
    }

    /**
     * Makes a folder named after the checklist under Documents/MOBROSALINA/CHECKLIST; mkdir
     * creates only the last level, so the parent folders must already exist.
     */
    public void criarDiretorio(String nameImage) {
        folder = new File(Environment.getExternalStorageDirectory() + "/" +
                Environment.DIRECTORY_DOCUMENTS + "/MOBROSALINA/CHECKLIST/" + numChecklist);

        if (!folder.exists()) {
            folder.mkdir();
        }
    }

    /**
     * Each call replaces the chip click listeners, which write fixed answer codes; they read
     * numpergunta when clicked, so they always act on the question on display.
     */
    public void salvarAlteracoesDB(){
        chip_escolha_sim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                atualizarDados(numpergunta,"1");
            }
        });
        chip_escolha_nao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                atualizarDados(numpergunta,"0");
            }
        });
        escolha1ava_esc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                atualizarDados(numpergunta,"1");
            }
        });
        escolha2ava_esc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                atualizarDados(numpergunta,"2");
            }
        });
        escolha3ava_esc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                atualizarDados(numpergunta,"3");
            }
        });
        escolha4ava_esc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                atualizarDados(numpergunta,"4");
            }
        });

        // Focus listeners are attached only to fields visible at call time, and once attached they
        // stay on the reused widgets until replaced.
        if(i_resposta.getVisibility() == View.VISIBLE){
            edit_resposta.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if(!hasFocus){
                        atualizarDados(numpergunta,edit_resposta.getText().toString());
                    }
                }
            });
        }
        if(i_comentario.getVisibility() == View.VISIBLE){
            edit_comentario.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if(!hasFocus){
                        atualizarDadosComentario(numpergunta,edit_comentario.getText().toString());
                    }
                }
            });
        }

    }

    /**
     * Opens the camera for one slot, pointing its output at the slot's file through a FileProvider
     * Uri; without a camera app only an error message is shown.
     */
    public void carregarImagem(String foto) {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            if (!currentDir.exists()) {
                currentDir.mkdir();
            }
            photoFile = new File(
                    currentDir, "foto_"+numChecklist+"_"+numpergunta + "_" + codgrupo+"_"+cod+"_"+codfunc+"_"+foto + ".jpg"
            );
            try {
                // Both branches leave an empty file: an existing photo is deleted and the stream
                // then recreates it, so a retake replaces the old image.
                if (photoFile.exists()) {
                    photoFile.delete();
                } else {
                    photoFile.createNewFile();
                }
                FileOutputStream fos = new FileOutputStream(photoFile);
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (photoFile != null) {
                // The authority, package name plus ".provider2", must match a provider declared in
                // the manifest, or getUriForFile throws.
                Uri photoUri = FileProvider.getUriForFile(
                        getApplicationContext(),
                        getPackageName() + ".provider2", photoFile
                );
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                // The slot number becomes the request code, so "2" returns to onActivityResult as
                // 2 and updates the second button.
                startActivityForResult(takePictureIntent, Integer.valueOf(foto));
            }
        }else{
            Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcheck),
                    "Erro ao carregar camera !", Snackbar.LENGTH_INDEFINITE).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
            params.setMargins(
                    8,
                    8,
                    8,
                    8);
            snackbar.getView().setLayoutParams(params);
            snackbar.show();
        }
    }

    /**
     * Reply to the final post: each entry with a status deletes the local group and leaves the
     * screen with result 2, while an entry without one offers a retry; an empty list only hides
     * the overlay.
     */
    @Override
    public void onLoadedIncluir(List<Cotacao_model> listaRetorno) {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        for (Cotacao_model Retornocotacao : listaRetorno) {
            if (Retornocotacao.status != null) {
                if (checklist_dao.excluirChecklistLocalSetor(cod, numChecklist, codgrupo)) {
                    retorno = 2;
                    onBackPressed();
                } else {
                    snackMensagem("Erro ao excluir local");
                }

            } else if (Retornocotacao.status == null) {
                Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcheck), "Erro ao criar Checklist !", Snackbar.LENGTH_INDEFINITE).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                params.setMargins(
                        8,
                        8,
                        8,
                        8);
                snackbar.getView().setLayoutParams(params);
                snackbar.setAction("Tentar novamente", new Checklist_realizar.TentarNovamenteSalvar());
                snackbar.show();
            }
        }
    }

    @Override
    public void onErrorIncluir() {
        Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcheck), "Erro ao salvar Checklist !", Snackbar.LENGTH_INDEFINITE).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
        params.setMargins(
                8,
                8,
                8,
                8);
        snackbar.getView().setLayoutParams(params);
        snackbar.setAction("Tentar novamente", new Checklist_realizar.TentarNovamenteSalvar());
        snackbar.show();
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
    }

    @Override
    public void onLoadedAtualizar(List<Cotacao_model> Retornocotacao) {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        enviarDados();
    }

    @Override
    public void onErrorAtualizar() {
        Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcheck), "Erro ao salvar imagens !", Snackbar.LENGTH_INDEFINITE).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
        params.setMargins(
                8,
                8,
                8,
                8);
        snackbar.getView().setLayoutParams(params);
        snackbar.setAction("Tentar novamente", new Checklist_realizar.TentarNovamenteImagem());
        snackbar.show();
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();

        } else {
            switch (item.getItemId()) {
                case R.id.action_search:
                    break;
            }

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            try {
                File currentDir = Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DOCUMENTS + "/MOBROSALINA/CHECKLIST/"
                );

                photoFile = new File(currentDir.getPath() + "/" + "foto_"+numChecklist+"_"+numpergunta + "_" + codgrupo+"_"+cod+"_"+codfunc+"_"
                        + requestCode + ".jpg");

                // A file the camera left empty decodes to null, createScaledBitmap then throws,
                // and the catch shows the error with no flag stored.
                Bitmap b = BitmapFactory.decodeFile(photoFile.toString());
                Matrix matrix = new Matrix();
                matrix.postRotate(90);
                Bitmap bitmap = Bitmap.createScaledBitmap(b, 300, 300, true);
                Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap , 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                switch (requestCode) {
                    case 1:
                        caminhoImagem1 = photoFile;
                        bt_imagem1.setImageBitmap(rotatedBitmap);
                        break;
                    case 2:
                        caminhoImagem2 = photoFile;
                        bt_imagem2.setImageBitmap(rotatedBitmap);
                        break;
                    case 3:
                        caminhoImagem3 = photoFile;
                        bt_imagem3.setImageBitmap(rotatedBitmap);
                        break;
                }

                Checklist_model checklist_model = new Checklist_model();
                checklist_model.setNumchecklist(numChecklist);
                checklist_model.setNumpergunta(numpergunta);
                checklist_model.setCodfilial(cod);
                checklist_model.setResposta_imagem("S");
                checklist_model.setCodgrupo(codgrupo);
                // Marks the item on display as having a photo, which encerrarChecklist later
                // checks before attaching files.
                cotacaoModelList.get(posicaoTela - 1).setResposta_imagem("S");
                cotacaoModelList.get(posicaoTela - 1).setImagem("S");
                checklist_dao.atualizarRespostaImagem(checklist_model);
            } catch (Exception e) {
                Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcheck), "Erro ao carregar imagem !", Snackbar.LENGTH_SHORT).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                params.setMargins(
                        8,
                        8,
                        8,
                        8);
                snackbar.getView().setLayoutParams(params);
                snackbar.show();
            }
        } else if (resultCode == 2) {
            data.getExtras();
        }
    }

    /**
     * Snackbar retry action that repeats the final post.
     */
    public class TentarNovamenteSalvar implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            enviarDados();
        }
    }

    /**
     * Snackbar retry action that repeats the image upload and, through its callback, the final
     * post.
     */
    public class TentarNovamenteImagem implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            EnviarDados();
        }
    }

    public class Ok implements View.OnClickListener {
        @Override
        public void onClick(View v) {
        }
    }


    public void snackMensagem(String mensagem) {

    }
    @Override
    public void onBackPressed() {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("mensagem","");
        setResult(retorno,returnIntent);
        super.onBackPressed();
    }

}
