/*
 * Shows the result of a finished checklist, lets the user filter its items by answer, view photos
 * attached to each question, export a PDF report and save a closing comment. onCreate reads the
 * intent extras, builds the request path and starts LoadChecklist. onLoaded fills the summary
 * counters, groups the items by sector with getSetor and then getList, installs the adapter and
 * expands every group. The filter icons and the clear link rebuild the same groups from a filtered
 * or the full list. Row taps open a dialog that pages through three photos via
 * LoadChecklistImagem. The menu triggers LoadChecklistRelatorio, which writes a PDF and opens it,
 * or InserirDados, which saves and closes the screen with result 4.
 */
package elveza.com.mobrosalina.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import elveza.com.mobrosalina.Adapter.RecycleAdapterChecklist_resultado;
import elveza.com.mobrosalina.Control.InserirDados;
import elveza.com.mobrosalina.Control.LoadChecklist;
import elveza.com.mobrosalina.Control.LoadChecklistImagem;
import elveza.com.mobrosalina.Control.LoadChecklistRelatorio;
import elveza.com.mobrosalina.Model.Checklist_model;
import elveza.com.mobrosalina.Model.Cotacao_model;
import elveza.com.mobrosalina.Model.RecycleDataPaiChecklist;
import elveza.com.mobrosalina.Model.Usuario_model;
import elveza.com.mobrosalina.R;
import elveza.com.mobrosalina.util.Arquivos;
import elveza.com.mobrosalina.util.Mascaras;
import elveza.com.mobrosalina.util.Permissoes;

/**
 * Receives results from four background loaders through their listener callbacks; each start
 * method shows a progress holder with a fade-in, and the matching success or error callback hides
 * it again.
 */
public class CheckList_resultado extends AppCompatActivity implements LoadChecklist.Listener, LoadChecklistRelatorio.Listener, InserirDados.Listener, LoadChecklistImagem.Listener {
    TextView txtfiltro, txtlimpar,txtnomechecklist, txtperc, txtitensresp, txtresponsavel,txtperiodo,txtavaliador;
    TextView txtqtava1, txtqtava2, txtqtava3, txtqtava4, txtqtava5, txtqtava6, txtresultado;
    /**
     * Name of the shared preferences file that Permissoes reads to recover the logged-in user, the
     * user's matricula and the allowed branches.
     */
    public static final String NOME_PREFERENCE = "INFORMACOES_LOGIN_AUTOMATICO_ELVEZA";
    SharedPreferences prefs;
    EditText t_nomepesquisa, t_dica;
    ImageView im_na, im_nao, im_sim, im_triste, im_normal, im_feliz;
    private Toolbar mToolbar;
    /**
     * ChamadaWS keeps the last request path so the retry listeners can repeat it; caminhoImagem is
     * the per-question photo prefix set on each row tap, to which the page number is appended.
     */
    String ChamadaWS, caminhoImagem, filiais, codfilialSelecionada, numchecklist, codgrupos;
    ConstraintLayout layout_pesquisa, relativeLayout17, relativeLayout18, progressBarHolder;
    public ImageView iconeResposta;
    ConstraintLayout progressBarHolderDialog;
    RecyclerView rv_checklist;
    /**
     * Value "1" puts the screen in read-only mode: the advance button is hidden, the comment field
     * is disabled and the save menu item does nothing.
     */
    String responsavel = "0";
    AlphaAnimation inAnimation;
    AlphaAnimation outAnimation;
    TextView textProgress, textProgressDialog;
    private RecycleAdapterChecklist_resultado adapterCheck;
    public TextView txtcomentario, txtresposta, txtpergunta;
    ImageView im_checklist;
    ConstraintLayout layoutComentario, layoutImagem;
    TextView txtpaginas2;
    String textoProgress;
    int position;
    /**
     * Result code handed to setResult in onBackPressed; it stays 1 unless a save succeeds, which
     * sets it to 4 before closing.
     */
    int retorno = 1;
    /**
     * posicaoTela is the photo page shown in the dialog, kept between 1 and totalTela (3) by the
     * previous and next buttons.
     */
    int condicao = 1, posicaoTela = 1, totalTela = 3;
    Arquivos arquivos = new Arquivos();
    Usuario_model usuarioModel;
    private Checklist_model checklist_model;
    /**
     * list_parent receives one empty group per sector change from getSetor; getList fills
     * list_parent2 and returns that same object, so after a rebuild list and list_parent2 refer to
     * one list, and clearing either empties both.
     */
    List<RecycleDataPaiChecklist> list_parent = new ArrayList<>();
    List<RecycleDataPaiChecklist> list_parent2 = new ArrayList<>();
    List<RecycleDataPaiChecklist> list = new ArrayList<>();
    /**
     * listaChecklist holds the full, unfiltered server result; filters, the clear action and the
     * photo flag lookup all read from it, never from the grouped copies.
     */
    List<Checklist_model> filteredModelList = new ArrayList<>();
    List<Checklist_model> listaChecklist = new ArrayList<>();
    /**
     * Title of the last sector seen; getSetor opens a new group only when an item's title differs
     * from it, so it is reset to "" before each rebuild.
     */
    String setor ="";
    Permissoes permissoes = new Permissoes();
    Mascaras mascaras = new Mascaras();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checklist_resultado);

        Intent intent = getIntent();
        Bundle bundle;
        bundle = intent.getExtras();
        // All four values come from the caller's extras; codgrupos uses ';' between group codes,
        // which the request paths turn into commas.
        numchecklist = bundle.getString("numchecklist");
        codfilialSelecionada = bundle.getString("codfilial");
        responsavel = bundle.getString("responsavel");
        codgrupos = bundle.getString("codgrupos");

        mToolbar = findViewById(R.id.toolbar);
        mToolbar.setTitle("Checklist - Resultado");
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        progressBarHolder = findViewById(R.id.progressBarHolder);
        layout_pesquisa = findViewById(R.id.layout_pesquisa);
        textProgress = findViewById(R.id.textView111);

        txtlimpar = findViewById(R.id.txtlimpar);
        txtfiltro = findViewById(R.id.textView76);
        txtnomechecklist = findViewById(R.id.txtnomechecklist);
        txtperc = findViewById(R.id.txtperc);
        txtperiodo = findViewById(R.id.txtperiodo);
        txtresponsavel = findViewById(R.id.txtresponsavel);
        txtavaliador = findViewById(R.id.txtavaliador);
        txtitensresp = findViewById(R.id.txtitensresp);
        txtqtava1 = findViewById(R.id.txtqtava1);
        txtqtava2 = findViewById(R.id.txtqtava2);
        txtqtava3 = findViewById(R.id.txtqtava3);
        txtqtava4 = findViewById(R.id.txtqtava4);
        txtqtava5 = findViewById(R.id.txtqtava5);
        txtqtava6 = findViewById(R.id.txtqtava6);
        im_na = findViewById(R.id.imageView22);
        im_triste = findViewById(R.id.imageView21);
        im_normal = findViewById(R.id.imageView20);
        im_feliz = findViewById(R.id.imageView16);
        im_nao = findViewById(R.id.imageView24);
        im_sim = findViewById(R.id.imageView25);
        txtresultado = findViewById(R.id.txtresultado);

        GridLayoutManager manager = new GridLayoutManager(this, 1);

        rv_checklist = findViewById(R.id.rv_grupo);
        rv_checklist.setLayoutManager(manager);
        rv_checklist.setItemAnimator(new DefaultItemAnimator());
        rv_checklist.setBackgroundColor(5);

        Button b_avancar = findViewById(R.id.b_avancar);

        prefs = getSharedPreferences(NOME_PREFERENCE, MODE_PRIVATE);
        permissoes.permissoes(prefs);
        usuarioModel = permissoes.retornoPermissoes();
        filiais = permissoes.retornaCodfilial();
        t_nomepesquisa = findViewById(R.id.t_descricao);
        // Path segments are branch, checklist number, current user's matricula and the group list;
        // for example codgrupos "3;7" is sent as "3,7".
        ChamadaWS = "http://servidor.example:8246/WebApp/webresources/generic/checklistFinalizado/get/" +
                codfilialSelecionada + "/" + numchecklist + "/" + permissoes.retornoPermissoes().getMatricula() + "/" + codgrupos.replaceAll(";", ",");

        // Starts the first load; the outcome arrives later in onLoaded or onError.
        EnviarDados(ChamadaWS);

        // In read-only mode the final comment can be seen but not edited or sent.
        if (responsavel.equals("1")) {
            b_avancar.setVisibility(View.GONE);
            t_nomepesquisa.setEnabled(false);
        }
        b_avancar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enviarDados();
            }
        });
        txtlimpar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                limparFiltro();
            }
        });
        // Each icon filters by scale and answer, but only when its counter is not "0", so tapping
        // an empty category leaves the list as it is. Here: scale "1", answer "1".
        im_na.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!txtqtava1.getText().toString().equals("0")) {
                    filtrar("1","1");
                }
            }
        });
        // Scale "1", answer "4", counted in txtqtava2.
        im_triste.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!txtqtava2.getText().toString().equals("0")) {
                    filtrar("1","4");
                }
            }
        });
        // Scale "1", answer "3", counted in txtqtava3.
        im_normal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!txtqtava3.getText().toString().equals("0")) {
                    filtrar("1","3");
                }
            }
        });
        // Scale "1", answer "2", counted in txtqtava4.
        im_feliz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!txtqtava4.getText().toString().equals("0")) {
                    filtrar("1","2");
                }
            }
        });
        // Scale "2", answer "0", counted in txtqtava5.
        im_nao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!txtqtava5.getText().toString().equals("0")) {
                    filtrar("2","0");
                }
            }
        });
        // Scale "2", answer "1", counted in txtqtava6.
        im_sim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!txtqtava6.getText().toString().equals("0")) {
                    filtrar("2","1");
                }
            }
        });
    }
    /**
     * Starts the same checklist load as EnviarDados but shows textoProgress as the progress text;
     * the TentarNovamente retry listener calls it with ChamadaWS.
     */
    public void buscaGrupo(String urls) {
        try {
            textProgress.setText(textoProgress);

            inAnimation = new AlphaAnimation(0f, 1f);
            inAnimation.setDuration(200);
            progressBarHolder.setAnimation(inAnimation);
            progressBarHolder.setVisibility(View.VISIBLE);
            new LoadChecklist(this).execute(urls);
        } catch (Exception e) {
            mensagemErro("Sem conexão com o servidor, tente novamente !");
        }
    }
    /**
     * Builds and shows the detail dialog for one tapped question. The dialog's views are stored in
     * activity fields so that buscarImagem and the onLoadedImagem and onErrorImagem callbacks can
     * update the dialog that is currently open.
     */
    private void exibeDialogPerguntas(Checklist_model modelo)
    {
        final Dialog dayalog = new Dialog(this);
        dayalog.setContentView(R.layout.dialog_checklist_imagem);
        dayalog.setTitle("Comentario");
        dayalog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        final ImageButton b_fechar = dayalog.findViewById(R.id.b_fechar4);
        final Button bt_anterior = dayalog.findViewById(R.id.bt_anterior2);
        final Button bt_proximo = dayalog.findViewById(R.id.bt_proximo2);
        progressBarHolderDialog = dayalog.findViewById(R.id.progressBarHolder);
        textProgressDialog = dayalog.findViewById(R.id.textView111);
        txtpaginas2 = dayalog.findViewById(R.id.txtpaginas2);
        im_checklist = dayalog.findViewById(R.id.im_checklist);
        layoutComentario = dayalog.findViewById(R.id.relativeLayout17);
        layoutImagem = dayalog.findViewById(R.id.relativeLayout16);
        txtpergunta = dayalog.findViewById(R.id.txtpergunta);
        txtcomentario = dayalog.findViewById(R.id.txtcomentario);
        txtresposta = dayalog.findViewById(R.id.txtresposta);
        iconeResposta = dayalog.findViewById(R.id.imageView23);
        relativeLayout17 = dayalog.findViewById(R.id.relativeLayout17);
        relativeLayout18 = dayalog.findViewById(R.id.relativeLayout18);

        // A single space is the placeholder getList substitutes for a missing comment, so it hides
        // the comment box instead of showing an empty one.
        if(modelo.getComentario().equals(" "))
        {
            relativeLayout17.setVisibility(View.GONE);
        }else {
            txtcomentario.setText(modelo.getComentario());
            relativeLayout17.setVisibility(View.VISIBLE);
        }
        txtpergunta.setText(modelo.getPergunta());
        // Scale "1" shows one emoji per answer value with its own background tint; answers other
        // than "1" to "4" keep the layout's default icon.
        if(modelo.getEscalaavaliativa().equals("1"))
        {
            layoutImagem.setVisibility(View.VISIBLE);
            relativeLayout18.setVisibility(View.GONE);
            if(modelo.getResposta().equals("1")) {
                iconeResposta.setImageResource(R.mipmap.ic_emoji_na);
                layoutImagem.setBackgroundTintList(getResources().getColorStateList(R.color.grey));
            }
            else if(modelo.getResposta().equals("2"))
            {
                iconeResposta.setImageResource(R.drawable.emoji_feliz);
                layoutImagem.setBackgroundTintList(getResources().getColorStateList(R.color.colorLightGreenBox));
            }
            else if(modelo.getResposta().equals("3"))
            {
                iconeResposta.setImageResource(R.drawable.emoji_neutro);
                layoutImagem.setBackgroundTintList(getResources().getColorStateList(R.color.colorOrangeInfo));
            }
            else if(modelo.getResposta().equals("4"))
            {
                iconeResposta.setImageResource(R.drawable.emoji_triste);
                layoutImagem.setBackgroundTintList(getResources().getColorStateList(R.color.colorAccent));
            }
        }else if (modelo.getEscalaavaliativa().equals("2")) {
            layoutImagem.setVisibility(View.VISIBLE);
            relativeLayout18.setVisibility(View.GONE);
            if(modelo.getResposta().equals("0"))
            {
                iconeResposta.setImageResource(R.mipmap.ic_emoji_nao);
                layoutImagem.setBackgroundTintList(getResources().getColorStateList(R.color.grey));
            }
            else if (modelo.getResposta().equals("1"))
            {
                iconeResposta.setImageResource(R.mipmap.ic_emoji_sim);
                layoutImagem.setBackgroundTintList(getResources().getColorStateList(R.color.grey));
            }
        } else if (modelo.getEscalaavaliativa().equals("3")) {
            iconeResposta.setImageResource(R.mipmap.ic_emoji_na);
            layoutImagem.setBackgroundTintList(getResources().getColorStateList(R.color.grey));
            if (modelo.getResposta().equals("") || modelo.getResposta().equals("null"))
            {
                relativeLayout18.setVisibility(View.GONE);
            } else {
                txtresposta.setText(modelo.getResposta());
                relativeLayout18.setVisibility(View.VISIBLE);
            }
        }
        // Each opening starts at page 1 and requests the first photo at once; caminhoImagem must
        // already be set, which the row tap callback does before calling this method. For example,
        // prefix "foto_12_5_3_1_77_" requests "foto_12_5_3_1_77_1".
        posicaoTela = 1;
        buscarImagem(caminhoImagem + posicaoTela);
        bt_anterior.setEnabled(false);
        // Going back re-enables the next button, restores its label and shows the placeholder icon
        // until the new photo arrives; on page 1 the tap does nothing.
        bt_anterior.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (posicaoTela > 1)
                {
                    bt_proximo.setEnabled(true);
                    bt_proximo.setText("Avançar");
                    posicaoTela = posicaoTela - 1;
                    if(posicaoTela > 0) {
                        txtpaginas2.setText(posicaoTela + " de " + totalTela);
                        im_checklist.setImageResource(R.mipmap.ic_imagem);

                        // Every case requests the photo for the new page in the same way; the
                        // switch only limits requests to pages 1 to 3.
                        switch (posicaoTela) {
                            case 1:
                                buscarImagem(caminhoImagem + posicaoTela);
                                break;

                            case 2:
                                buscarImagem(caminhoImagem + posicaoTela);
                                break;

                            case 3:
                                buscarImagem(caminhoImagem + posicaoTela);

                                break;
                        }
                    }
                    else
                    {
                        bt_anterior.setEnabled(false);
                    }
                }
            }
        });
        // Advances while below totalTela; a tap on the last page (3 of 3) disables the next button
        // instead of moving.
        bt_proximo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(posicaoTela < totalTela) {
                    bt_anterior.setEnabled(true);
                    posicaoTela = posicaoTela + 1;
                    txtpaginas2.setText(posicaoTela+" de "+totalTela);
                    switch (posicaoTela) {
                        case 1:
                            buscarImagem(caminhoImagem + posicaoTela);
                            break;

                        case 2:
                            buscarImagem(caminhoImagem + posicaoTela);
                            break;

                        case 3:
                            buscarImagem(caminhoImagem + posicaoTela);

                            break;
                    }
                }
                else
                {
                    bt_proximo.setEnabled(false);
                }
            }
        });
        b_fechar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dayalog.dismiss();
            }
        });
        dayalog.show();
    }
    /**
     * Starts the PDF report request with the given path; onLoadedRelatorio or onErrorRelatorio
     * receive the result.
     */
    public void gerarRelatorio(String retorno)
    {
        try {
            String urls = retorno;
            textProgress.setText("Gerando relatório, aguarde !");

            inAnimation = new AlphaAnimation(0f, 1f);
            inAnimation.setDuration(200);
            progressBarHolder.setAnimation(inAnimation);
            progressBarHolder.setVisibility(View.VISIBLE);
            new LoadChecklistRelatorio(this).execute(urls);
        } catch (Exception e) {
            mensagemErro("Sem conexão com o servidor, tente novamente !");
        }
    }
    /**
     * Only result code 1 from a child screen closes this screen too, which passes this screen's
     * own retorno back to its caller.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 1) {
            onBackPressed();
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_checklist_ava, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                onBackPressed();
                break;
            // The report path is stored in ChamadaWS so the retry action in onErrorRelatorio
            // repeats the same request.
            case R.id.relatorio:
                ChamadaWS = "http://servidor.example:8246/WebApp/webresources/generic/checklistPDFNovo/get/" + codfilialSelecionada + "/" + numchecklist + "/" + codgrupos.replaceAll(";", ",");
                gerarRelatorio(ChamadaWS);
                break;
            case R.id.salvar:
                // Saving is ignored in read-only mode, matching the hidden advance button.
                if(!responsavel.equals("1")) {
                    enviarDados();
                }
                break;
        }

        return super.onOptionsItemSelected(item);
    }
    /**
     * Every exit, whether by back, the home button, a successful save or a child result, goes
     * through here, so the caller always receives retorno as the result code along with an empty
     * "mensagem" extra.
     */
    @Override
    public void onBackPressed() {
        Intent it = new Intent();
        it.putExtra("mensagem", "");
        setResult(retorno, it);
        super.onBackPressed();
    }
    /**
     * Receives the loaded checklist items. An empty list only hides the progress holder: no
     * header, counters or adapter are set up.
     */
    @Override
    public void onLoaded(List<Checklist_model> lista) {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        listaChecklist = lista;

        if (lista.size() > 0) {
            List<RecycleDataPaiChecklist> list2 = new ArrayList<>();
            list.clear();
            list_parent.clear();
            list_parent2.clear();
            // Header fields (name, score, period, evaluator, responsible) are taken from the first
            // item alone.
            txtnomechecklist.setText(numchecklist +"-"+ lista.get(0).getDescricao());
            txtperc.setText(lista.get(0).getNota() + "%");
            txtperiodo.setText(lista.get(0).getDtcadastro()+" a "+lista.get(0).getDtfinalizado());
            txtavaliador.setText(lista.get(0).getCodavaliador());
            txtresponsavel.setText(lista.get(0).getResponsavel());
            int itensres = 0, qtava1 = 0, qtava2 = 0, qtava3 = 0, qtava4 = 0, qtava5 = 0, qtava6 = 0;
            int itensresp = 0;
            boolean respondido = false;


            // Counts answers per category for the filter icons. For example, items with scale "1"
            // answer "4", scale "2" answer "1" and scale "3" answer "ok" give qtava2 = 1, qtava6 =
            // 1 and qtava1 = 1.
            for (int c = 0; c < lista.size(); c++) {
                //qtavaliativa
                if (lista.get(c).getEscalaavaliativa().equals("2")) {
                    if (lista.get(c).getResposta().equals("0")) {
                        qtava5 = qtava5 + 1;
                    } else if (lista.get(c).getResposta().equals("1")) {
                        qtava6 = qtava6 + 1;
                    }
                } else if (lista.get(c).getEscalaavaliativa().equals("1")) {
                    if (lista.get(c).getResposta().equals("1")) {
                        qtava1 = qtava1 + 1;
                    } else if (lista.get(c).getResposta().equals("4")) {
                        qtava2 = qtava2 + 1;
                    } else if (lista.get(c).getResposta().equals("3")) {
                        qtava3 = qtava3 + 1;
                    } else if (lista.get(c).getResposta().equals("2")) {
                        qtava4 = qtava4 + 1;
                    }
                } else if (lista.get(c).getEscalaavaliativa().equals("3")) {
                    // Answered text questions are added to the same counter as scale "1" answer
                    // "1".
                    if (!lista.get(c).getResposta().equals("") & !lista.get(c).getResposta().equals("null")) {
                        qtava1 = qtava1 + 1;
                    }

                }
                // Only optional items ("N") whose answer, comment and image flag are all the
                // string "null" count as unanswered; mandatory items always count as answered.
                respondido = false;
                if (lista.get(c).getObrigatorio().equals("N")) {
                    if (lista.get(c).getResposta().equals("null") && lista.get(c).getResposta_comentario().equals("null") && lista.get(c).getResposta_imagem().equals("null")) {
                        respondido = true;
                    } else {
                        respondido = false;
                    }
                }
                if (respondido) {
                    itensres = itensres + 1;
                }
            }
            // For example, 10 items with 2 untouched optional ones show "8 de 10".
            itensresp = lista.size()-itensres;
            txtitensresp.setText(itensresp + " de " + lista.size());

            txtqtava1.setText(String.valueOf(qtava1));
            txtqtava2.setText(String.valueOf(qtava2));
            txtqtava3.setText(String.valueOf(qtava3));
            txtqtava4.setText(String.valueOf(qtava4));
            txtqtava5.setText(String.valueOf(qtava5));
            txtqtava6.setText(String.valueOf(qtava6));

            // Prefills the editable field with the saved final comment, which enviarDados sends
            // back on save.
            if(lista.get(0).getComentariofinal() != null) {
                t_nomepesquisa.setText(lista.get(0).getComentariofinal());
            }
            // getSetor must run before getList, because getList creates one child list for each
            // group getSetor added to list_parent.
            if (getSetor(lista)) {
                list = getList(lista);

                for (Checklist_model modelo : lista) {
                    String setor = "Setor " + modelo.getCodgrupo() + " | " + modelo.getGrupo();
                    Map<String, ArrayList<String>> listaSetor = new HashMap<>();
                    list2.add(new RecycleDataPaiChecklist(setor, lista));
                }
            }

            // The click callback builds the photo prefix from checklist number, question number,
            // group, branch and the first item's responsible code. Adapter rows are rebuilt from
            // joined text without the image flag, so the flag is copied from the matching item in
            // listaChecklist by question number and group.
            adapterCheck = new RecycleAdapterChecklist_resultado(this, list, getWindow().getDecorView().findViewById(android.R.id.content), lista, (v, i1, modelo, descricao, posicao) -> {
                caminhoImagem = "foto_"+numchecklist+"_"+modelo.getNumpergunta()+"_"+modelo.getCodgrupo()+"_"+codfilialSelecionada+"_"+listaChecklist.get(0).getCodresponsavel()+"_";
                for (Checklist_model item : listaChecklist) {
                    if (item.getNumpergunta().equals(modelo.getNumpergunta()) && item.getCodgrupo().equals(modelo.getCodgrupo())) modelo.setResposta_imagem(item.getResposta_imagem());
                }
                // A missing flag counts as "N"; only "S" opens the dialog, anything else shows a
                // short notice.
                if(modelo.getResposta_imagem() == null) {
                    modelo.setResposta_imagem("N");
                }
                if(modelo.getResposta_imagem().equals("S")) {
                exibeDialogPerguntas(modelo);
                }else {
                    final Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcheck), "Sem imagem para exibir.", Snackbar.LENGTH_SHORT).setTextColor(Color.WHITE).setActionTextColor(Color.BLACK).setBackgroundTint(getBaseContext().getResources().getColor(R.color.colorPrimary));
                    CoordinatorLayout.LayoutParams params2 =(CoordinatorLayout.LayoutParams)snackbar.getView().getLayoutParams();
                    params2.setMargins(8, 8, 8, 8);
                    snackbar.getView().setLayoutParams(params2);
                    snackbar.show();
                }
            });
            rv_checklist.setAdapter(adapterCheck);
            // Opens every group after the adapter is set, so the full list is visible from the
            // start.
            for (int p = adapterCheck.getGroups().size()-1; p >= 0; p--) {
                expandGroup(p);
            }
        }
    }

    /**
     * Requests one photo by appending the given name to the image endpoint; it drives the dialog's
     * own progress holder, so it can be used only after exibeDialogPerguntas has assigned the
     * dialog fields.
     */
    public void buscarImagem(String retorno)
    {
        try {
            String[] urls = new String[1];
            urls[0] = "http://servidor.example:8246/WebApp/webresources/generic/buscaImagemChecklist/get/" + retorno;
            textProgressDialog.setText("Buscando imagem");

            inAnimation = new AlphaAnimation(0f, 1f);
            inAnimation.setDuration(200);
            progressBarHolderDialog.setAnimation(inAnimation);
            progressBarHolderDialog.setVisibility(View.VISIBLE);
            new LoadChecklistImagem(this).execute(urls);
        } catch (Exception e) {
            mensagemErro("Sem conexão com o servidor, tente novamente !");
        }
    }
    /**
     * toggleGroup would collapse a group that is already open, so the state is checked first to
     * make the call idempotent.
     */
    public void expandGroup(int num) {
        if (adapterCheck.isGroupExpanded(num)){
            return;
        }
        adapterCheck.toggleGroup(num);
    }
    /**
     * Walks the items in order and appends an empty group whenever the sector title differs from
     * the previous item's, remembered in setor. For example, sectors A, A, B give two groups, A
     * and B, so items are expected to arrive already ordered by sector.
     */
    private boolean getSetor(List<Checklist_model> lista) {
        for (Checklist_model modelo : lista) {
            String descricao = "Setor "+modelo.getCodgrupo()+" | "+modelo.getGrupo();
            if(descricao != null) {
                if (!setor.equals(descricao)) {
                    ArrayList<Checklist_model> childList = new ArrayList<>();
                    list_parent.add(new RecycleDataPaiChecklist("Setor " + modelo.getCodgrupo() + " | " + modelo.getGrupo(), childList));
                    setor = "Setor "+modelo.getCodgrupo()+" | "+modelo.getGrupo();
                }
            }
            else
            {
                return false;
            }
        }
        return true;
    }
    /**
     * For each group, scans every item and copies those whose sector title matches into a new
     * child built from pergunta;comentario;escala;resposta;codgrupo;numpergunta joined by ';'. The
     * group title is taken from setor as left by the last match. Results are appended to
     * list_parent2, which is also the returned list.
     */
    private List<RecycleDataPaiChecklist> getList(List<Checklist_model> lista) {
        for (int p = 0; p < list_parent.size(); p++) {
            List<Checklist_model> childList = new ArrayList<>();
            for (int i = 0; i < lista.size(); i++)
            {
                String descricao = "Setor "+lista.get(i).getCodgrupo()+" | "+lista.get(i).getGrupo();
                String comentarioAux = lista.get(i).getResposta_comentario();
                String comentario;
                // A null, "null" or empty comment becomes a single space, the value the detail
                // dialog checks to hide its comment box.
                if(comentarioAux == null)
                {
                    comentarioAux = " ";
                }
                if(comentarioAux.equals("null"))
                {
                    comentarioAux = " ";
                }
                if(comentarioAux.equals(""))
                {
                    comentario = " ";
                }else
                {
                    comentario = comentarioAux;
                }
                if (list_parent.get(p).getTitle().equals(descricao)) {
                    setor = "Setor "+lista.get(i).getCodgrupo()+" | "+lista.get(i).getGrupo();

                    childList.add(new Checklist_model(lista.get(i).getPergunta() + ";" + comentario + ";" + lista.get(i).getEscalaavaliativa() + ";" + lista.get(i).getResposta() + ";"+lista.get(i).getCodgrupo()+";"+ lista.get(i).getNumpergunta() ));
                }
            }
            list_parent2.add(new RecycleDataPaiChecklist(setor, childList));
        }
        return list_parent2;
    }
    /**
     * Starts the checklist load with a fixed progress text; onLoaded or onError receive the
     * outcome.
     */
    public void EnviarDados(String urls) {
        try {
            textProgress.setText("Buscando Checklist, aguarde !");

            inAnimation = new AlphaAnimation(0f, 1f);
            inAnimation.setDuration(200);
            progressBarHolder.setAnimation(inAnimation);
            progressBarHolder.setVisibility(View.VISIBLE);
            new LoadChecklist(this).execute(urls);
        } catch (Exception e) {
            mensagemErro("Sem conexão com o servidor, tente novamente !");
        }
    }
    /**
     * Load failure: hides the progress holder and shows a short error message.
     */
    @Override
    public void onError() {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        mensagemErro("Erro ao carregar grupos !");
    }
    public Checklist_model getChecklist_model() {
        return checklist_model;
    }
    public void setChecklist_model(Checklist_model checklist_model) {
        this.checklist_model = checklist_model;
    }
    /**
     * Writes the received report to Documents/MOBROSALINA/CHECKLIST in public storage, named by
     * checklist and branch, for example checklist_12_filial_1.pdf. Arquivos turns the incoming
     * file data into bytes and writes them; only when writing succeeds is a notice shown and a PDF
     * viewer launched.
     */
    @Override
    public void onLoadedRelatorio(List<Checklist_model> lista) {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);

        if (lista.size() > 0) {
            File disco = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS+"/MOBROSALINA/CHECKLIST/"+"checklist_"+numchecklist+"_filial_"+codfilialSelecionada+".pdf");
            byte bArquivo[] = arquivos.tratarPDF(disco, lista.get(0).getIncomingFile());
            if (arquivos.criarPDF(disco, bArquivo)) {
                final Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcheck), "Arquivo criado ", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(getBaseContext().getResources().getColor(R.color.colorAccent));
                CoordinatorLayout.LayoutParams params2 = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                params2.setMargins(8, 8, 8, 8);
                snackbar.getView().setLayoutParams(params2);
                snackbar.show();
                Intent target = new Intent(Intent.ACTION_VIEW);
                // The file is shared through a FileProvider content URI with the ".provider2"
                // authority, and the read grant flag lets the viewer app open it.
                target.setDataAndType(FileProvider.getUriForFile(CheckList_resultado.this, getPackageName() + ".provider2", disco), "application/pdf");
                target.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(target);
            }
        }
    }
    /**
     * Report failure keeps an indefinite message on screen whose action repeats gerarRelatorio
     * with the path stored in ChamadaWS.
     */
    @Override
    public void onErrorRelatorio() {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        final Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcheck), "Erro ao gerar relatório", Snackbar.LENGTH_INDEFINITE).setTextColor(Color.WHITE).setActionTextColor(Color.BLACK).setBackgroundTint(getBaseContext().getResources().getColor(R.color.colorAccent));
        CoordinatorLayout.LayoutParams params2 = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
        params2.setMargins(8, 8, 8, 8);
        snackbar.getView().setLayoutParams(params2);
        snackbar.setAction("Tentar novamente", new tentarRelatorio());
        snackbar.show();
    }
    /**
     * Sends the closing data: checklist number, groups separated by commas, branch and the final
     * comment. The model is serialized to JSON with Gson and passed as the task argument, while
     * the endpoint goes to the InserirDados constructor; onLoadedIncluir or onErrorIncluir receive
     * the outcome.
     */
    public void enviarDados() {
        checklist_model = new Checklist_model();
        checklist_model.setNumchecklist(numchecklist);
        checklist_model.setCodgrupos(codgrupos.replaceAll(";", ","));
        checklist_model.setCodfilial(codfilialSelecionada);
        checklist_model.setComentario(t_nomepesquisa.getText().toString());


        String[] urls = new String[1];
        Gson gson = new Gson();
        String jsonString = gson.toJson(checklist_model);
        urls[0] = jsonString;
        try {
            textProgress.setText("Enviando checklist, aguarde !");
            inAnimation = new AlphaAnimation(0f, 1f);
            inAnimation.setDuration(200);
            progressBarHolder.setAnimation(inAnimation);
            progressBarHolder.setVisibility(View.VISIBLE);
            new InserirDados(this,"http://servidor.example:8246/WebApp/webresources/generic/ChecklistConcluir/alterar").execute(urls);
        } catch (Exception e) {
            progressBarHolder.setAnimation(outAnimation);
            progressBarHolder.setVisibility(View.GONE);
            mensagemErro("Sem conexão com o servidor.");
        }
    }
    /**
     * A response with a non-null status counts as success: retorno becomes 4 and the screen
     * closes. A null status shows an error. An empty response list only hides the progress holder.
     */
    @Override
    public void onLoadedIncluir(List<Cotacao_model> lista) {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        for (Cotacao_model modelo : lista) {
            if (modelo.status != null) {
                retorno = 4;
                onBackPressed();
            } else {
                if(modelo.status == null) {
                    mensagemErro("Erro ao criar Checklist !");
                }
            }
        }
    }
    /**
     * Retry action that repeats the save with the current comment text.
     */
    public class TentarNovamenteSalvar implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            enviarDados();
        }
    }

    /**
     * Retry action that reloads the checklist using the path in ChamadaWS.
     */
    public class TentarNovamente implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            buscaGrupo(ChamadaWS);
        }
    }

    /**
     * Retry action used by onErrorRelatorio; it resends the report request stored in ChamadaWS.
     */
    public class tentarRelatorio implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            gerarRelatorio(ChamadaWS);
        }
    }
    /**
     * Shows a short message on the coordcheck layout with 8 pixel margins; the cast requires that
     * view's parent to be a CoordinatorLayout, as every snackbar in this screen assumes.
     */
    public void mensagemErro(String mensagem)
    {
        final Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcheck), mensagem, Snackbar.LENGTH_SHORT).setTextColor(Color.WHITE).setActionTextColor(Color.WHITE).setBackgroundTint(getBaseContext().getResources().getColor(R.color.colorAccent));
        CoordinatorLayout.LayoutParams params2 =(CoordinatorLayout.LayoutParams)snackbar.getView().getLayoutParams();
        params2.setMargins(8, 8,8,8);
        snackbar.getView().setLayoutParams(params2);
        snackbar.show();
    }
    /**
     * Shows the filter bar and rebuilds the groups from the matching items only. The lists are
     * cleared and setor reset because getSetor and getList append and compare against previous
     * state. For example, 3 matches out of 20 show "Filtro ativado 3 de 20".
     */
    public void filtrar(String modo, String resposta)
    {
        layout_pesquisa.setVisibility(View.VISIBLE);
        filteredModelList = new ArrayList<>();
        filteredModelList= filter(listaChecklist, modo,resposta);

        list.clear();
        list_parent.clear();
        list_parent2.clear();
        setor = "";
        if (getSetor(filteredModelList)) { //create the group list
            list = getList(filteredModelList); //create the Child list based on the groupList size
        }

        txtfiltro.setText("Filtro ativado "+filteredModelList.size() + " de "+ listaChecklist.size());
        adapterCheck.filtrar(list);

        for (int p = adapterCheck.getGroups().size()-1; p >= 0; p--) {
            expandGroup(p);
        }
    }
    /**
     * Hides the filter bar and rebuilds the groups from the full listaChecklist, with the same
     * reset steps as filtrar.
     */
    public void limparFiltro()
    {
        layout_pesquisa.setVisibility(View.GONE);

        list.clear();
        list_parent.clear();
        list_parent2.clear();
        setor = "";
        if (getSetor(listaChecklist)) { //create the group list
            list = getList(listaChecklist); //create the Child list based on the groupList size
        }

        adapterCheck.filtrar(list);

        for (int p = adapterCheck.getGroups().size()-1; p >= 0; p--) {
            expandGroup(p);
        }
    }
    /**
     * Keeps items whose scale contains modo and whose answer contains query; matching is by
     * substring, not equality. For example, modo "2" and query "1" keep yes answers on scale "2".
     * When modo is "3", every item on that scale is kept regardless of its answer.
     */
    private List<Checklist_model> filter(List<Checklist_model> models, String modo, String query) {
        query=query.toUpperCase();

        final List<Checklist_model> filteredModelList = new ArrayList<>();
        for (Checklist_model model : models) {
            final String text = model.getEscalaavaliativa();

            if (text.contains(modo)) {
                if(modo.equals("3"))
                {
                    filteredModelList.add(model);
                }
                else {
                    final String texto = model.getResposta();

                    if (texto.contains(query)) {
                        filteredModelList.add(model);
                    }
                }
            }
        }
        return filteredModelList;
    }
    /**
     * Save failure: hides the progress holder and shows an error; the screen stays open with the
     * comment intact.
     */
    @Override
    public void onErrorIncluir() {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        mensagemErro("Erro ao salvar Checklist !");
    }
    /**
     * Shows the no-photo image first and replaces it only if Arquivos decodes a bitmap from the
     * returned data; an empty result leaves the dialog's current image unchanged.
     */
    @Override
    public void onLoadedImagem(List<Checklist_model> lista) {
        progressBarHolderDialog.setAnimation(outAnimation);
        progressBarHolderDialog.setVisibility(View.GONE);

        if (lista.size() > 0) {
            im_checklist.setImageResource(R.drawable.sem_foto);
            Bitmap bplano2;
            bplano2 = arquivos.tratarImagem(lista.get(0).getImagem(), 270);
            if (bplano2 != null) {
                im_checklist.setImageBitmap(bplano2);
            }
        }
    }
    /**
     * Marks the dialog image as failed so the user can tell an error from a slow load, then hides
     * the dialog's progress holder.
     */
    @Override
    public void onErrorImagem() {
        im_checklist.setImageResource(R.drawable.erro_foto);
        progressBarHolderDialog.setAnimation(outAnimation);
        progressBarHolderDialog.setVisibility(View.GONE);
    }
}
