/*
 * Runs one screen for creating, editing and completing an expense requisition of four kinds,
 * chosen by tipo "1" to "4". Loading chains Retrofit calls: buscarEquipamentos feeds exibeDados
 * and then calls buscarMotivos, whose handler fills the motive spinner and only then, for an
 * existing requisition, calls buscarRequisicao, so the saved motive can be selected. Saving runs
 * validarDados, segundaValidacao, a confirmation dialog and salvarRequisicao, which posts one
 * Gson-serialized Requisicao_model and leaves through onBackPressed with a result code. Camera
 * photos go to files, and onActivityResult assigns each one to the defect, quote or return slot
 * named by tipoImagem.
 */
package elveza.com.mobrosalina.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dev.materialspinner.MaterialSpinner;
import com.github.chrisbanes.photoview.PhotoView;
import com.google.android.material.chip.Chip;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import elveza.com.mobrosalina.Adapter.EquipamentoAdapter;
import elveza.com.mobrosalina.Adapter.RecycleAdapterControle_item;
import elveza.com.mobrosalina.Control.ApiService;
import elveza.com.mobrosalina.Control.AtualizarContagem;
import elveza.com.mobrosalina.Model.Cotacao_model;
import elveza.com.mobrosalina.Model.Equipamento_model;
import elveza.com.mobrosalina.Model.Produto_model;
import elveza.com.mobrosalina.Model.Requisicao_model;
import elveza.com.mobrosalina.Model.Usuario_model;
import elveza.com.mobrosalina.R;
import elveza.com.mobrosalina.util.Arquivos;
import elveza.com.mobrosalina.util.Mascaras;
import elveza.com.mobrosalina.util.Permissoes;

/**
 * Implements AtualizarContagem.Listener so the background task started by chamarAsyncTask can
 * report back through onLoadedAtualizar and onErrorAtualizar. Network replies, dialogs and
 * listeners all read and write the fields below directly, so the order in which the chained loads
 * finish decides what each handler sees.
 */
public class ControleDespesa_requisicao_novo  extends AppCompatActivity implements AtualizarContagem.Listener{
    EditText txtcnpj,txtrazao,txtfantasia,txtcodprestador,t_observacao,t_quant,t_valor,t_numorc,t_parcela;
   TextInputLayout i_parcela;
    TextView txtlegenda_motivo,txtretorno,txtlegenda_patrimonio,txtlegenda_obs,txtlegenda_foto_eq,textView277,txtstatus,txtusuario,txtusuarioaprov;
    Button bt_confirmar,b_salvar_equipamento;
    ImageButton b_salvar_prestador,im_defeito,im_orcamento,im_retorno,im_equipamento,im_defeitoDialog;
    ConstraintLayout progressBarHolder,layout_pesquisa,layout_equipamento,layout_orcamento,layout_itens_consumo,layout_status,progressBarHolderDialog;
    AlphaAnimation inAnimation,outAnimation;
    /**
     * codequipamento and numorcamento hold the raw field texts captured just before a photo is
     * taken. onActivityResult rebuilds the file name from them, so they must keep those values
     * between launching the camera and receiving its result.
     */
    String codequipamento,numorcamento,codequipamentoSelecionado,filiais, codfunc;
    /**
     * Lists filled from server replies: listEquipamentos by exibeDados, listPrestadores by
     * exibeDadosPrestador and listamotivo by exibeDadosMotivo. Validation and motive selection
     * search them, so they reflect the last load that completed.
     */
    List<HashMap<String, String>> cotacaoList     = new ArrayList<>();
    List<Equipamento_model> listEquipamentos      = new ArrayList<>();
    List<Equipamento_model> listPrestadores       = new ArrayList<>();
    /**
     * listChecklist is read by filtrar and cleared after an update or after a registration result
     * in onActivityResult.
     */
    List<Requisicao_model> listChecklist          = new ArrayList<>();
    List<Equipamento_model> listamotivo           = new ArrayList<>();
    RecyclerView rvitens;
    Dialog dialog;
    /**
     * codmotivo is the motive preselected for a new requisition. codmotivoSelecionado holds the
     * code of the chosen motive. A value of "0" means no motive, and segundaValidacao refuses to
     * save with it.
     */
    String codmotivo = "0",codmotivoSelecionado="0";
    PhotoView im_dialog;
    /**
     * situacao is the status read from the server for an existing requisition, with "R", "O", "A",
     * "AR" and "C" being the values the code branches on, and it stays "R" for a new one. The
     * imagemString fields hold images received from the server; the return one is also set right
     * after a return photo is captured.
     */
    String situacao = "R",tipo,imagemStringEq,imagemStringOrc,imagemStringRet;
    /**
     * codfuncReq, codfuncorc and codfuncapr keep the employee codes loaded in
     * exibeDadosRequisicao, so salvarRequisicao can send them back unchanged when editing.
     */
    int position,tentarNovamente = 1,numReqSelect,codfuncReq,codfuncorc,codfuncapr;
    RecycleAdapterControle_item adapter;
    AutoCompleteTextView atxt_prestador;
    ScrollView mScrollView;
    Chip escolha1, escolha2,escolha4,chip_equipamento,chip_obra,chip_uso,chip_veiculo,chip_boleto,chip_cartao,chip_dinheiro,chip_pix;
    CardView card_finalizado;
    Bitmap bitmapReduzido = null;
    private Toolbar mToolbar;
    CheckBox cb_orcamento;
    /**
     * retorno is the result code handed to the caller in onBackPressed. It stays 1 unless a save
     * succeeds, which sets it to 2, 3 or 4.
     */
    int condicaoContagem = 1, retorno=1,condicaoChecklist = 1;
    TextView textProgress,textProgressDialog;
    /**
     * This field is named like its class. Type positions such as new Requisicao_model() or
     * Callback<Requisicao_model> still refer to the class.
     */
    Requisicao_model Requisicao_model = new Requisicao_model();
    ArrayAdapter<String> spinnerAdapter,autocompleteAdapter;
    AutoCompleteTextView atxt_equipamento,t_pesquisa_sheet;
    private MaterialSpinner spinner_motivo;
    /**
     * listProd holds the kind-4 items shown in rvitens. It is filled by typing or by
     * exibirItensConsumo, and salvarRequisicao packs it into one string when saving.
     */
    List<Produto_model> listProd = new ArrayList<>();
    /**
     * codreq "0" marks a new requisition; any other value is the number of the one being edited.
     * It decides the title, the first loads, the save endpoint and which employee fields are sent.
     */
    String json,codfilial, codreq="0",codfilialSelecionada,codprestadorSelecionado;
    /**
     * excluiritens is passed to RecycleAdapterControle_item and is set to 0 for approved, rejected
     * and completed requisitions. tipoImagem names the slot of the next camera result: 1 for
     * defect, 2 for quote and 3 for return.
     */
    int excluiritens = 1,tipoImagem = 1;
    /**
     * Name of the private shared preferences file handed to Permissoes to read the logged-in user.
     */
    public static final String NOME_PREFERENCE = "INFORMACOES_LOGIN_AUTOMATICO_ELVEZA";
    SharedPreferences prefs;
    Mascaras mascaras = new Mascaras();
    Permissoes permissoes = new Permissoes();
    /**
     * currentDir is where the capture methods create their files. fotoOrcamento, fotoRet and
     * fotoDefeito point at pictures taken in this session and stay null until one is taken. The
     * save and preview code uses that to prefer a new file over a server string.
     */
    File folder,currentDir = null,fotoOrcamento=null,fotoRet=null,fotoDefeito=null;
    Usuario_model usuarioModel;
    Equipamento_model prestador_model;
    String quantDias = "7";
    SimpleDateFormat formataData = new SimpleDateFormat("dd-MM-yyyy");
    /**
     * situacaoRequisicao is the status sent on save. segundaValidacao sets it to "R", or to "O"
     * when a quote is attached, and salvarRequisicao sets "C" when completing an approved
     * requisition.
     */
    String situacaoRequisicao ="R",ChamadaWS;
    /**
     * formapagamento uses 0 for no payment chosen, then 1 for boleto, 2 for card, 3 for pix and 4
     * for cash, as set by the chips. grauurgencia uses 0 for none and takes 1, 2 or 4 from the
     * urgency chips. Both are sent as numbers, and they are only validated when a quote is
     * attached.
     */
    int filtroSelecionado=2,formapagamento =0,grauurgencia=0;
    /**
     * Arquivos converts photo files to the image strings sent to the server, and decodes those
     * strings back into bitmaps.
     */
    Arquivos arquivos = new Arquivos();

    /**
     * Reads the extras codfilial, codreq and tipo, binds the views and hides the sections that
     * depend on kind and status. It then loads the user's permissions from the shared preferences
     * and wires every listener. For a new requisition nothing is fetched here: the equipment and
     * motive lists arrive only once a kind chip is pressed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_controle_despesa_requisicao_novo);
        Bundle parametros  =  getIntent().getExtras();
        // codreq and tipo are compared with equals right away, so the caller has to supply both
        // extras.
        codfilial          =  parametros.getString("codfilial");
        codreq             =  parametros.getString("codreq");
        tipo               =  parametros.getString("tipo");
        cotacaoList        =  new ArrayList<>();
        progressBarHolder           = (ConstraintLayout) findViewById(R.id.progressBarHolder);
        layout_equipamento         = (ConstraintLayout) findViewById(R.id.layout_equipamento);
        layout_orcamento         = (ConstraintLayout) findViewById(R.id.layout_orcamento);
        layout_status         = (ConstraintLayout) findViewById(R.id.layout_status);
        layout_itens_consumo         = (ConstraintLayout) findViewById(R.id.layout_itens_consumo);
        layout_pesquisa         = (ConstraintLayout) findViewById(R.id.constraintLayoutPesquisa);
        cb_orcamento             = (CheckBox) findViewById(R.id.cb_escala3);
        b_salvar_equipamento             = (Button) findViewById(R.id.b_avancar);
        rvitens             = (RecyclerView) findViewById(R.id.rvitens);
        // A one-column grid lays the consumption items out as a plain vertical list.
        GridLayoutManager gridlLayoutManager = new GridLayoutManager(this, 1);
        rvitens.setLayoutManager(gridlLayoutManager);
        rvitens.setItemAnimator(new DefaultItemAnimator());
        rvitens.setBackgroundColor(5);
        layout_equipamento.setVisibility(View.GONE);
        layout_orcamento.setVisibility(View.GONE);
        layout_status.setVisibility(View.GONE);
        layout_itens_consumo.setVisibility(View.GONE);
        textProgress                = (TextView) findViewById(R.id.textView111);
        txtstatus                = (TextView) findViewById(R.id.textView77);
        txtusuario                = (TextView) findViewById(R.id.txtusuario);
        txtusuarioaprov                = (TextView) findViewById(R.id.txtusuario2);
        txtstatus.setText("");
        t_pesquisa_sheet        = (AutoCompleteTextView) findViewById(R.id.t_pesquisa_sheet);
        t_quant                 =(EditText) findViewById(R.id.t_quantidade);
        im_equipamento = (ImageButton) findViewById(R.id.im_equipamento);
        b_salvar_prestador = (ImageButton) findViewById(R.id.im_prestador);
        bt_confirmar = (Button) findViewById(R.id.bt_confirmar);
        im_defeito = (ImageButton) findViewById(R.id.im_defeito);
        im_orcamento = (ImageButton) findViewById(R.id.im_orcamento);
        im_retorno = (ImageButton) findViewById(R.id.im_retorno);
        card_finalizado = (CardView) findViewById(R.id.card_finalizado);
        atxt_equipamento = (AutoCompleteTextView) findViewById(R.id.atxt_equipamento);
        atxt_prestador = (AutoCompleteTextView) findViewById(R.id.atxt_prestador);
        t_numorc = (EditText) findViewById(R.id.t_numorc);
        textView277 = (TextView) findViewById(R.id.textView277);
        txtlegenda_motivo = (TextView) findViewById(R.id.textView268);
        txtretorno = (TextView) findViewById(R.id.txtretorno);
        txtlegenda_patrimonio = (TextView) findViewById(R.id.textView269);
        txtlegenda_obs = (TextView) findViewById(R.id.textView114);
        txtlegenda_foto_eq = (TextView) findViewById(R.id.textView271);
        t_observacao        =  (EditText) findViewById(R.id.t_descricao);
        t_valor        =  (EditText) findViewById(R.id.t_valor);
        t_parcela        =  (EditText) findViewById(R.id.t_parcela);
        i_parcela        =  (TextInputLayout)  findViewById(R.id.i_parcela);
        chip_equipamento        =  (Chip) findViewById(R.id.chip_equipamento);
        chip_obra       =  (Chip) findViewById(R.id.chip_obra);
        chip_uso        =  (Chip) findViewById(R.id.chip_uso);
        chip_veiculo      =  (Chip) findViewById(R.id.chip_veiculo);
        chip_boleto     =  (Chip) findViewById(R.id.chip_boleto);
        chip_cartao     =  (Chip) findViewById(R.id.chip_cartao);
        chip_pix        =  (Chip) findViewById(R.id.chip_pix);
        chip_dinheiro   =  (Chip) findViewById(R.id.chip_dinheiro);
        escolha1        =  (Chip) findViewById(R.id.escolha1);
        escolha2        =  (Chip) findViewById(R.id.escolha2);
        escolha4        =  (Chip) findViewById(R.id.escolha4);
        txtusuario.setVisibility(View.GONE);
        txtusuarioaprov.setVisibility(View.GONE);
        spinner_motivo = (MaterialSpinner) findViewById(R.id.spinner_tipo_req);
        prefs = getSharedPreferences( NOME_PREFERENCE,Context.MODE_PRIVATE);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        // The title shows the requisition number when editing; for example, codreq "57" gives
        // "Requisição 57".
        if(codreq.equals("0")){
            mToolbar.setTitle("Nova requisição");
        }else{
            mToolbar.setTitle("Requisição "+codreq);
        }
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // codfilialSelecionada is sent as the branch of the requisition. It starts as the extra,
        // and nothing on this screen changes it.
        codfilialSelecionada       =  codfilial;
        mScrollView = (ScrollView) findViewById(R.id.scrooll);
        // Photos are stored under Documents/MOBROSALINA/DESPESAS in shared external storage. Each
        // capture method creates this folder with mkdirs when it is missing.
        currentDir = Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS + "/MOBROSALINA/DESPESAS/");
        i_parcela.setVisibility(View.GONE);
        textView277.setVisibility(View.GONE);
        card_finalizado.setVisibility(View.GONE);
        permissoes.permissoes(prefs);
        usuarioModel = permissoes.retornoPermissoes();
        filiais = permissoes.retornaCodfilial();
        // codfunc, the matricula read here, is parsed with Integer.valueOf in salvarRequisicao, so
        // it has to be numeric text.
        codfunc = permissoes.retornoPermissoes().getMatricula();
        mScrollView = (ScrollView) findViewById(R.id.scrooll);
        // When editing, the tipo extra fixes the kind and only its chip stays visible. The first
        // load is buscarEquipamentos for kinds 1 and 3, or buscarMotivos for kinds 2 and 4; either
        // one ends in buscarRequisicao. The visible chip ends disabled for kind 1 and enabled for
        // kinds 2, 3 and 4.
        if(!codreq.equals("0")) {
            if (tipo.equals("1")) {
                buscarEquipamentos();
                layout_equipamento.setVisibility(View.VISIBLE);
                chip_equipamento.setVisibility(View.VISIBLE);
                im_equipamento.setVisibility(View.VISIBLE);
                chip_veiculo.setVisibility(View.GONE);
                chip_obra.setVisibility(View.GONE);
                chip_uso.setVisibility(View.GONE);
                chip_veiculo.setEnabled(false);
                chip_equipamento.setEnabled(false);
                chip_obra.setEnabled(false);
            } else if (tipo.equals("2")) {
                buscarMotivos();
                layout_equipamento.setVisibility(View.VISIBLE);
                im_equipamento.setVisibility(View.GONE);
                chip_equipamento.setVisibility(View.GONE);
                chip_veiculo.setVisibility(View.GONE);
                chip_obra.setVisibility(View.VISIBLE);
                chip_uso.setVisibility(View.GONE);
                chip_uso.setEnabled(false);
                chip_veiculo.setEnabled(false);
                chip_obra.setEnabled(false);
                chip_equipamento.setEnabled(false);
                chip_obra.setEnabled(true);
            } else if (tipo.equals("3")) {
                buscarEquipamentos();
                layout_equipamento.setVisibility(View.VISIBLE);
                im_equipamento.setVisibility(View.VISIBLE);
                chip_equipamento.setVisibility(View.GONE);
                chip_veiculo.setVisibility(View.VISIBLE);
                chip_obra.setVisibility(View.GONE);
                chip_uso.setVisibility(View.GONE);
                chip_uso.setEnabled(false);
                chip_veiculo.setEnabled(true);
                chip_obra.setEnabled(false);
                chip_equipamento.setEnabled(false);
                chip_obra.setEnabled(true);
            } else if (tipo.equals("4")) {
                buscarMotivos();
                layout_equipamento.setVisibility(View.VISIBLE);
                im_equipamento.setVisibility(View.GONE);
                chip_equipamento.setVisibility(View.GONE);
                chip_veiculo.setVisibility(View.GONE);
                chip_obra.setVisibility(View.GONE);
                chip_uso.setVisibility(View.VISIBLE);
                chip_uso.setEnabled(true);
                chip_veiculo.setEnabled(false);
                chip_obra.setEnabled(false);
                chip_equipamento.setEnabled(false);
            }
            }
        // Registering requires the R3420_5 flag to be "S". Kind 1 opens the equipment form and any
        // other kind opens the vehicle form, both with codequipamento "0". A child that returns
        // result code 2 makes onActivityResult reload the list.
        im_equipamento.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (permissoes.retornoPermissoes().getR3420_5().equals("S")) {
                    if (tipo.equals("1")) {
                        Intent intent = new Intent(ControleDespesa_requisicao_novo.this, ControleDespesa_equipamento_novo.class);
                        Bundle parametros = new Bundle();
                        parametros.putString("codfilial", codfilial);
                        parametros.putString("codequipamento", "0");
                        intent.putExtras(parametros);
                        startActivityForResult(intent, 1);
                    } else {
                        Intent intent = new Intent(ControleDespesa_requisicao_novo.this, ControleDespesa_veiculo_novo.class);
                        Bundle parametros = new Bundle();
                        parametros.putString("codfilial", codfilial);
                        parametros.putString("codequipamento", "0");
                        intent.putExtras(parametros);
                        startActivityForResult(intent, 1);
                    }
                }else{
                    mensagemAlerta("Sem permissão para cadastrar equipamento (5)");
                }
            }
        });
        // The same R3420_5 check guards the dialog for registering a new prestador.
        b_salvar_prestador.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (permissoes.retornoPermissoes().getR3420_5().equals("S")) {
                    ExibeDialogPrestador();
                }else{
                    mensagemAlerta("Sem permissão para cadastrar prestador (5)");
                }
            }
        });
        bt_confirmar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                carregarListaConsumo();
            }
        });
        // Returning false lets the keyboard action continue with its default handling after the
        // quantity field is made focusable.
        t_pesquisa_sheet.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if ((event != null && (KeyEvent.KEYCODE_ENTER == event.getKeyCode())) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                    t_quant.setFocusable(true);
                }
                return false;
            }
        });
        // Enter or Done in the quantity field adds the item, exactly like the confirm button.
        t_quant.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if ((event != null && (KeyEvent.KEYCODE_ENTER == event.getKeyCode())) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                    carregarListaConsumo();
                }
                return false;
            }
        });
        // The defect photo button previews an existing picture, either a server string or a file
        // taken now, or it starts a new capture. For kinds 1 and 3 the equipment text is required
        // because it becomes part of the file name: "12 - Drill" gives defeito_12 - Drill.jpg.
        im_defeito.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tipo.equals("1")) {
                    if (atxt_equipamento.getText().toString().equals("")) {
                        mensagemAlerta("É necessário informar o patrimônio antes de continuar.");
                        atxt_equipamento.requestFocus();
                    }else if (imagemStringEq != null) {
                        exibeDialogImagem(1);
                    }else if (fotoDefeito != null) {
                        exibeDialogImagem(1);
                    }else{
                        // codequipamento and tipoImagem must be set before capturing, because
                        // onActivityResult rebuilds the file path from them.
                        codequipamento = atxt_equipamento.getText().toString();
                        criarDiretorio();
                        tipoImagem = 1;
                        carregarImagemDefeito("defeito_"+codequipamento);
                    }
                }else if (tipo.equals("3")) {
                    if (atxt_equipamento.getText().toString().equals("")) {
                        mensagemAlerta("É necessário informar o patrimônio antes de continuar.");
                        atxt_equipamento.requestFocus();
                    }else if (imagemStringEq != null) {
                        exibeDialogImagem(1);
                    }else if (fotoDefeito != null) {
                        exibeDialogImagem(1);
                    }else{
                        codequipamento = atxt_equipamento.getText().toString();
                        criarDiretorio();
                        tipoImagem = 1;
                        carregarImagemDefeito("veiculo_"+codequipamento);
                    }
                }else{
                    if (imagemStringEq != null) {
                        exibeDialogImagem(1);
                    }else if (fotoDefeito != null) {
                        exibeDialogImagem(1);
                    }else {
                        criarDiretorio();
                        tipoImagem = 1;
                        codequipamento = "0";
                        carregarImagemDefeito("obra");
                    }
                }
            }
        });
        // The quote photo requires the quote number first, because the number names the file; for
        // example, number 315 gives orcamento_315.jpg.
        im_orcamento.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (t_numorc.getText().toString().equals("")) {
                    mensagemAlerta("É necessário informar o número do orçamento antes de continuar.");
                    t_numorc.requestFocus();
                }else if (imagemStringOrc != null) {
                    exibeDialogImagem(2);
                }else if (fotoOrcamento != null) {
                    exibeDialogImagem(2);
                }else {
                    numorcamento = t_numorc.getText().toString();
                    criarDiretorio();
                    tipoImagem = 2;
                    carregarImagem("orcamento_"+numorcamento);
                }
            }
        });
        // The return photo always uses retorno.jpg, so a new capture replaces the previous one.
        im_retorno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imagemStringRet != null) {
                    exibeDialogImagem(3);
                }else if (fotoRet != null) {
                    exibeDialogImagem(3);
                }else {
                    criarDiretorio();
                    tipoImagem = 3;
                    carregarImagemRetorno("retorno");
                }
            }
        });
        // Each kind chip sets tipo, highlights itself with colorPrimary and greys out the other
        // three. It then relabels the form through exibirCampos and reloads the lists for the new
        // kind.
        chip_equipamento.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipo = "1";
                chip_equipamento.setChecked(true);
                chip_equipamento.setChipBackgroundColorResource(R.color.colorPrimary);
                chip_obra.setChipBackgroundColorResource(R.color.cinza);
                chip_veiculo.setChipBackgroundColorResource(R.color.cinza);
                chip_uso.setChipBackgroundColorResource(R.color.cinza);
                exibirCampos();
                layout_equipamento.setVisibility(View.VISIBLE);
                buscarEquipamentos();
            }
        });
        chip_obra.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipo = "2";
                chip_obra.setChecked(true);
                chip_equipamento.setChipBackgroundColorResource(R.color.cinza);
                chip_obra.setChipBackgroundColorResource(R.color.colorPrimary);
                chip_veiculo.setChipBackgroundColorResource(R.color.cinza);
                chip_uso.setChipBackgroundColorResource(R.color.cinza);
                exibirCampos();
                buscarEquipamentos();
                layout_equipamento.setVisibility(View.VISIBLE);
            }
        });
        chip_veiculo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipo = "3";
                chip_veiculo.setChecked(true);
                chip_equipamento.setChipBackgroundColorResource(R.color.cinza);
                chip_obra.setChipBackgroundColorResource(R.color.cinza);
                chip_veiculo.setChipBackgroundColorResource(R.color.colorPrimary);
                chip_uso.setChipBackgroundColorResource(R.color.cinza);
                exibirCampos();
                buscarEquipamentos();
                layout_equipamento.setVisibility(View.VISIBLE);
            }
        });
        chip_uso.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipo = "4";
                chip_uso.setChecked(true);
                chip_equipamento.setChipBackgroundColorResource(R.color.cinza);
                chip_obra.setChipBackgroundColorResource(R.color.cinza);
                chip_veiculo.setChipBackgroundColorResource(R.color.cinza);
                chip_uso.setChipBackgroundColorResource(R.color.colorPrimary);
                exibirCampos();
                buscarEquipamentos();
                layout_equipamento.setVisibility(View.VISIBLE);
            }
        });
        // Checking the quote box reveals the quote section and loads the prestadores; unchecking
        // only hides the section. segundaValidacao reads this checkbox to decide whether the quote
        // fields are required.
        cb_orcamento.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(cb_orcamento.isChecked()) {
                    buscarPrestador();
                    layout_orcamento.setVisibility(View.VISIBLE);
                }else{
                    layout_orcamento.setVisibility(View.GONE);
                }
            }
        });
        // The main button starts the save chain at validarDados.
        b_salvar_equipamento.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {validarDados();
            }
        });
        // The urgency chips store 1, 2 or 4 in grauurgencia. exibeDadosRequisicao matches the same
        // values to re-check a saved choice.
        escolha1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { escolha1.setChecked(true);
                grauurgencia = 1;
            }
        });
        escolha2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {  escolha2.setChecked(true);
                grauurgencia = 2;
            }
        });
        escolha4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {  escolha4.setChecked(true);
                grauurgencia = 4;
            }
        });
        // Cash (4) and pix (3) hide the installments field, while card (2) and boleto (1) show it.
        // segundaValidacao requires an installment count whenever i_parcela is visible.
        chip_dinheiro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {  chip_dinheiro.setChecked(true);
                i_parcela.setVisibility(View.GONE);
                textView277.setVisibility(View.GONE);
                formapagamento = 4;
            }
        });
        chip_pix.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {  chip_pix.setChecked(true);
                i_parcela.setVisibility(View.GONE);
                textView277.setVisibility(View.GONE);
                formapagamento = 3;
            }
        });
        chip_cartao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {  chip_cartao.setChecked(true);
                i_parcela.setVisibility(View.VISIBLE);
                textView277.setVisibility(View.VISIBLE);
                formapagamento = 2;
            }
        });
        chip_boleto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {  chip_boleto.setChecked(true);
                i_parcela.setVisibility(View.VISIBLE);
                textView277.setVisibility(View.VISIBLE);
                formapagamento = 1;
            }
        });
    }
    /**
     * Fetches requisition codreq and passes its records to exibeDadosRequisicao. Like the other
     * loaders, it builds a new OkHttp client with 60-second connect, read and write timeouts and a
     * Gson-backed Retrofit instance on every call. HTTP errors and failures show an indefinite
     * snackbar whose action repeats this call.
     */
    public void buscarRequisicao(){
        textProgress.setText("Buscando requisição, aguarde !");
        inAnimation = new AlphaAnimation(0f, 1f);
        inAnimation.setDuration(200);
        progressBarHolder.setAnimation(inAnimation);
        progressBarHolder.setVisibility(View.VISIBLE);
        final OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.connectTimeout(60, TimeUnit.SECONDS);
        httpClient.readTimeout(60, TimeUnit.SECONDS);
        httpClient.writeTimeout(60, TimeUnit.SECONDS);
        Retrofit retrofit2 = new Retrofit.Builder()
                .baseUrl("http://servidor-despesas.example:8246/WebServico/webresources/generic/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClient.build())
                .build();
        // Retrofit's enqueue runs the request off the main thread and delivers the callbacks on it
        // on Android, so the handlers can update views directly.
        retrofit2.create(ApiService.class)
                .obterRequisicaoDespesas(codreq).enqueue(new Callback<Requisicao_model>() {
            @Override
            public void onResponse(Call<Requisicao_model> call, Response<Requisicao_model> response) {
                if (response.isSuccessful()) {
                    progressBarHolder.setAnimation(outAnimation);
                    progressBarHolder.setVisibility(View.GONE);
                    Requisicao_model result = response.body();
                    // The reply wraps the data in a Requisicao_model, and its getRequisicao list
                    // carries the records.
                    exibeDadosRequisicao(result.getRequisicao());
                } else {
                    progressBarHolder.setAnimation(outAnimation);
                    progressBarHolder.setVisibility(View.GONE);
                    Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcontrole), "Erro ao obter dados. Erro: " + response.code() + " " + response.message(), Snackbar.LENGTH_INDEFINITE).setTextColor(Color.WHITE)
                            .setActionTextColor(Color.BLACK)
                            .setBackgroundTint(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
                    // The snackbar is anchored to the activity's coordcontrole view. Its layout
                    // params are cast to CoordinatorLayout.LayoutParams so an 8-pixel margin can
                    // be added on every side.
                    CoordinatorLayout.LayoutParams marginLayoutParams = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                    marginLayoutParams.setMargins(8, 8, 8, 8);
                    snackbar.getView().setLayoutParams(marginLayoutParams);
                    snackbar.setAction("Tentar novamente", new tentarRequisicao());
                    snackbar.show();
                }
            }
            @Override
            public void onFailure(Call<Requisicao_model> call, Throwable t) {
                progressBarHolder.setAnimation(outAnimation);
                progressBarHolder.setVisibility(View.GONE);
                Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcontrole), "Erro ao obter dados. Erro: " + t.getMessage(), Snackbar.LENGTH_INDEFINITE).setTextColor(Color.WHITE)
                        .setActionTextColor(Color.BLACK)
                        .setBackgroundTint(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
                CoordinatorLayout.LayoutParams marginLayoutParams = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                marginLayoutParams.setMargins(8, 8, 8, 8);
                snackbar.getView().setLayoutParams(marginLayoutParams);
                snackbar.setAction("Tentar novamente", new tentarRequisicao());
                snackbar.show();
            }
        });
    }
    /**
     * Retry action that repeats buscarRequisicao.
     */
    public class tentarRequisicao implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            buscarRequisicao();
        }
    }
    /**
     * Launches the camera for the quote photo only if some app can handle ACTION_IMAGE_CAPTURE.
     * The target file is deleted if present or created if not, then opened and closed with a
     * FileOutputStream, which leaves an empty file in place either way. Its content URI is passed
     * as EXTRA_OUTPUT, using the package name plus ".provider2" as the authority, which must match
     * the app's FileProvider declaration. Request code 1 is used, but onActivityResult tells the
     * slots apart by tipoImagem.
     */
    public void carregarImagem(String nomearquivo){
        Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (i.resolveActivity(getPackageManager()) != null) {
            if (!currentDir.exists()) {
                currentDir.mkdirs();
            }
            fotoOrcamento = new File(currentDir, nomearquivo + ".jpg");
            try {
                if (fotoOrcamento.exists()) {
                    fotoOrcamento.delete();
                } else {
                    fotoOrcamento.createNewFile();
                }
                new FileOutputStream(fotoOrcamento).close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (fotoOrcamento != null) {
                i.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getApplicationContext(),
                        getPackageName()+".provider2", fotoOrcamento));
                startActivityForResult(i, Integer.valueOf("1"));
            }
        }else{
            Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcontrole), "Erro ao carregar camera !", Snackbar.LENGTH_INDEFINITE).setTextColor(Color.WHITE).setActionTextColor(Color.RED)
                    .setBackgroundTint(Color.BLACK);
            CoordinatorLayout.LayoutParams marginLayoutParams = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
            marginLayoutParams.setMargins(8, 8, 8, 8);
            snackbar.getView().setLayoutParams(marginLayoutParams);
            snackbar.show();
        }
    }
    /**
     * Same flow as carregarImagem, but for the return photo, writing into fotoRet.
     */
    public void carregarImagemRetorno(String nomearquivo){
        Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (i.resolveActivity(getPackageManager()) != null) {
            if (!currentDir.exists()) {
                currentDir.mkdirs();
            }
            fotoRet = new File(currentDir, nomearquivo + ".jpg");
            try {
                if (fotoRet.exists()) {
                    fotoRet.delete();
                } else {
                    fotoRet.createNewFile();
                }
                new FileOutputStream(fotoRet).close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (fotoRet != null) {
                i.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getApplicationContext(),
                        getPackageName()+".provider2", fotoRet));
                startActivityForResult(i, Integer.valueOf("1"));
            }
        }else{
            Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcontrole), "Erro ao carregar camera !", Snackbar.LENGTH_INDEFINITE).setTextColor(Color.WHITE).setActionTextColor(Color.RED)
                    .setBackgroundTint(Color.BLACK);
            CoordinatorLayout.LayoutParams marginLayoutParams = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
            marginLayoutParams.setMargins(8, 8, 8, 8);
            snackbar.getView().setLayoutParams(marginLayoutParams);
            snackbar.show();
        }
    }
        /**
         * Same flow for the defect photo, writing into fotoDefeito. The name chosen by the caller
         * must match the one onActivityResult rebuilds for the current tipo.
         */
        public void carregarImagemDefeito(String nomearquivo){
        Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (i.resolveActivity(getPackageManager()) != null) {
            if (!currentDir.exists()) {
                currentDir.mkdirs();
            }
            fotoDefeito = new File(currentDir, nomearquivo + ".jpg");
            try {
                if (fotoDefeito.exists()) {
                    fotoDefeito.delete();
                }else{
                    fotoDefeito.createNewFile();
                }
                new FileOutputStream(fotoDefeito).close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (fotoDefeito != null) {
                i.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getApplicationContext(),
                        getPackageName()+".provider2", fotoDefeito));
                startActivityForResult(i, Integer.valueOf("1"));
            }
        }else{
            Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcontrole), "Erro ao carregar camera !", Snackbar.LENGTH_INDEFINITE).setTextColor(Color.WHITE).setActionTextColor(Color.RED)
                    .setBackgroundTint(Color.BLACK);
            CoordinatorLayout.LayoutParams marginLayoutParams = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
            marginLayoutParams.setMargins(8, 8, 8, 8);
            snackbar.getView().setLayoutParams(marginLayoutParams);
            snackbar.show();
        }
    }
    /**
     * Builds the same Documents/MOBROSALINA/DESPESAS path from getExternalStorageDirectory. mkdir
     * creates only the last folder, so its parents must already exist. The capture methods call
     * mkdirs on currentDir themselves.
     */
    public void criarDiretorio(){
        folder = new File(Environment.getExternalStorageDirectory() + "/"+ Environment.DIRECTORY_DOCUMENTS + "/MOBROSALINA/DESPESAS/");
        if (!folder.exists()) {
            folder.mkdir(); //Criar a pasta caso ela n exista
        }
    }
    /**
     * Shows a long orange snackbar on the main coordinator view. Every validation message on the
     * main screen goes through here.
     */
    public void mensagemAlerta(String msg){
        Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcontrole), msg, Snackbar.LENGTH_LONG).setTextColor(Color.BLACK)
                .setActionTextColor(Color.RED)
                .setBackgroundTint(ContextCompat.getColor(getBaseContext(),R.color.colorOrangeInfo));
        CoordinatorLayout.LayoutParams marginLayoutParams = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
        marginLayoutParams.setMargins(8, 8, 8, 8);
        snackbar.getView().setLayoutParams(marginLayoutParams);
        snackbar.show();
    }
    /**
     * Returns the listChecklist entries whose situacao equals opcao, counting a null situacao as
     * "P". For entries with status "A", null and "P", filtrar("P") returns the last two, in their
     * original order.
     */
    private List<Requisicao_model> filtrar(String opcao) {
        List<Requisicao_model> lista = new ArrayList<Requisicao_model>();
        for (Requisicao_model m : listChecklist) {
            String situacao;
            situacao = m.getSituacao();
            if(m.getSituacao()==null){
                situacao="P";
            }
            if (situacao.equals(opcao)) {
                lista.add(m);
            }
        }
        return lista;
    }
    /**
     * Loads the choices for the current kind from obterEquipamento(codfilial, tipo) and shows a
     * waiting text for that kind. On success, exibeDados fills the autocomplete and buscarMotivos
     * starts next, so the motives are reloaded after every list load. Errors offer a retry through
     * tentar.
     */
    public void buscarEquipamentos(){
       if (tipo.equals("1")) {
           textProgress.setText("Buscando equipamentos, aguarde !");
       }else if (tipo.equals("2")) {
           textProgress.setText("Buscando obras anteriores, aguarde !");
       }else if (tipo.equals("3")) {
           textProgress.setText("Buscando veículos, aguarde !");
       }else if (tipo.equals("4")) {
           textProgress.setText("Buscando materais já solicitados, aguarde !");
       }
        inAnimation = new AlphaAnimation(0f, 1f);
        inAnimation.setDuration(200);
        progressBarHolder.setAnimation(inAnimation);
        progressBarHolder.setVisibility(View.VISIBLE);
        final OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.connectTimeout(60, TimeUnit.SECONDS);
        httpClient.readTimeout(60, TimeUnit.SECONDS);
        httpClient.writeTimeout(60, TimeUnit.SECONDS);
        Retrofit retrofit2 = new Retrofit.Builder()
                .baseUrl("http://servidor-despesas.example:8246/WebServico/webresources/generic/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClient.build())
                .build();
        retrofit2.create(ApiService.class)
                .obterEquipamento(codfilial,tipo).enqueue(new Callback<Equipamento_model>() {
            @Override
            public void onResponse(Call<Equipamento_model> call, Response<Equipamento_model> response) {
                if (response.isSuccessful()) {
                    progressBarHolder.setAnimation(outAnimation);
                    progressBarHolder.setVisibility(View.GONE);
                    Equipamento_model result = response.body();
                    exibeDados(result.getEquipamento());
                    buscarMotivos();
                } else {
                    progressBarHolder.setAnimation(outAnimation);
                    progressBarHolder.setVisibility(View.GONE);
                    Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcontrole), "Erro ao obter dados. Erro: " + response.code() + " " + response.message(), Snackbar.LENGTH_INDEFINITE).setTextColor(Color.WHITE)
                            .setActionTextColor(Color.BLACK)
                            .setBackgroundTint(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
                    CoordinatorLayout.LayoutParams marginLayoutParams = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                    marginLayoutParams.setMargins(8, 8, 8, 8);
                    snackbar.getView().setLayoutParams(marginLayoutParams);
                    snackbar.setAction("Tentar novamente", new tentar());
                    snackbar.show();
                }
            }
            @Override
            public void onFailure(Call<Equipamento_model> call, Throwable t) {
                progressBarHolder.setAnimation(outAnimation);
                progressBarHolder.setVisibility(View.GONE);
                Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcontrole), "Erro ao obter dados. Erro: " + t.getMessage(), Snackbar.LENGTH_INDEFINITE).setTextColor(Color.WHITE)
                        .setActionTextColor(Color.BLACK)
                        .setBackgroundTint(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
                CoordinatorLayout.LayoutParams marginLayoutParams = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                marginLayoutParams.setMargins(8, 8, 8, 8);
                snackbar.getView().setLayoutParams(marginLayoutParams);
                snackbar.setAction("Tentar novamente", new tentar());
                snackbar.show();
            }
        });
    }
    /**
     * Retry action that repeats buscarEquipamentos.
     */
    public class tentar implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            buscarEquipamentos();
        }
    }
    /**
     * First step of saving. It always recomputes codequipamentoSelecionado from the equipment
     * field text, which for kinds 2 and 4 stays as typed and is later sent as the description.
     * When editing an approved requisition (situacao "A"), only the return photo is required and
     * the confirmation follows directly. Every other case goes through segundaValidacao.
     */
    public void validarDados(){
        codequipamentoSelecionado       =   atxt_equipamento.getText().toString();
        // For equipment and vehicles, the code is the text before the first dash with spaces
        // removed: "12 - Drill" gives "12". Text without a dash becomes null. The single |
        // evaluates both equals calls and gives the same result as ||.
        if (tipo.equals("1") | tipo.equals("3")) {
            if(!codequipamentoSelecionado.equals("")){
                int num = Integer.valueOf(codequipamentoSelecionado.indexOf("-"));
                if (num != -1) { // SE TRUE ENCONTROU ALGUM "-".
                    codequipamentoSelecionado = codequipamentoSelecionado.substring(0, num).replaceAll(" ","");
                } else { codequipamentoSelecionado = null; }
            }else{
                codequipamentoSelecionado=null;
            }
            // The loop resets codequip to null on each mismatch and stops at the first match, so
            // with a non-empty list only a code found in listEquipamentos survives.
            if(codequipamentoSelecionado != null) { String codequip  = "";
                for (Equipamento_model m : listEquipamentos) {
                    if(String.valueOf(m.getCodEquipamento()).equals(codequipamentoSelecionado)) {
                        codequip = codequipamentoSelecionado;
                        break;
                    }else{
                         codequip = null;
                    }
                }
                codequipamentoSelecionado = codequip;
            }
        }
        if(!codreq.equals("0")) { //SE A REQUISICAO NOVA FOR DIFERENTE DE 0 QUER DIZER QUE SE TRATA DE EDIÇAO ENTAO
            if (situacao.equals("A")) { //SE A SITUCAO FOR APROVADA
                // imagemStringRet is set only by onActivityResult after a return photo is taken.
                // Completing a requisition therefore needs a return photo captured in this
                // session.
                if(imagemStringRet==null){
                    if (tipo.equals("1")) {
                        mensagemAlerta("É necessário fotografar o equipamento");
                    }else if (tipo.equals("2")) {
                        mensagemAlerta("É necessário fotografar a obra concluída");
                    }else if (tipo.equals("3")) {
                        mensagemAlerta("É necessário fotografar o veículo");
                    }else if (tipo.equals("4")) {
                        mensagemAlerta("É necessário fotografar os materias entregues");
                    }
                }else{
                  dialogoSalvar();
                }
            }else {
                segundaValidacao();  //SENAO SEGUE PARA A SEGUNDA VALIDAÇAO
            }
        }else {
            segundaValidacao();   //SE O CODDREQ FOR IGUAL A 0 QUER DIZER QUE SE TRATA DE UMA NOVA REQUISIÇÃO E SEGUIR PARA A SEGUNDA VALIDACAO
        }
    }
    /**
     * Checks the fields in a fixed order and reports only the first problem: motive, equipment or
     * vehicle, observation, and items for kind 4. When the quote box is checked it goes on to
     * prestador, quote number, value, quote photo, payment, urgency and installments. It resets
     * situacaoRequisicao to "R" on every run and sets "O" once the quote branch is entered, so a
     * successful save with a quote sends "O".
     */
    public void segundaValidacao(){
         situacaoRequisicao ="R";
        if(codmotivoSelecionado.equals("0")){
            mensagemAlerta("É necessário selecionar um motivo");
            spinner_motivo.requestFocus();
        }else if(codequipamentoSelecionado==null){
            if(tipo.equals("1")) {
                mensagemAlerta("É necessário informar um patrimônio cadastrado");
            }else{
                mensagemAlerta("É necessário informar um veículo cadastrado");
            }
            atxt_equipamento.requestFocus();
        }else if (t_observacao.getText().toString().equals("")){
            mensagemAlerta("Informe uma observação");
            t_observacao.requestFocus();
        }else if (tipo.equals("4") && listProd.isEmpty()){
            mensagemAlerta("É necessário informar os itens da requisição");
            t_pesquisa_sheet.setFocusable(true);
        }else if(cb_orcamento.isChecked()){
            // The prestador code is cut at the first dash and checked against listPrestadores the
            // same way as the equipment code: "8 - Supplier - 123" gives "8".
            codprestadorSelecionado =   atxt_prestador.getText().toString();
            if(!codprestadorSelecionado.equals("")){
                int num = Integer.valueOf(codprestadorSelecionado.indexOf("-"));
                if (num != -1) { // Significa que encontrou algum "-".
                    codprestadorSelecionado = codprestadorSelecionado.substring(0, num).replaceAll(" ","");
                } else { codprestadorSelecionado = null; }
            }else{
                codprestadorSelecionado=null;
            }
            if(codprestadorSelecionado != null) {  String codequip  = "";
                for (Equipamento_model m : listPrestadores) {
                    if(String.valueOf(m.getCodEquipamento()).equals(codprestadorSelecionado)) {
                        codequip = codprestadorSelecionado;
                        break;
                    }else{
                        codequip = null;
                    }
                }
                codprestadorSelecionado = codequip;
            }
             situacaoRequisicao ="O";
            if(codprestadorSelecionado==null){
                mensagemAlerta("É necessário informar um prestador cadastrado");
                atxt_prestador.requestFocus();
            }else if (t_numorc.getText().toString().equals("")){
                mensagemAlerta("É necessário o número do orçamento");
                t_numorc.requestFocus();
            }else if (t_valor.getText().toString().equals("")){
                mensagemAlerta("Informe o valor do orçamento");
                t_valor.requestFocus();
            }else if (imagemStringOrc == null && fotoOrcamento == null){
                mensagemAlerta("É necessário uma foto do orçamento para continuar");
                im_orcamento.requestFocus();
            }
            else if (formapagamento==0){
                mensagemAlerta("É necessário informar a forma de pagamento");
            }  else if (grauurgencia==0){
                mensagemAlerta("É necessário informar o grau de urgencia");
            }
            else if (i_parcela.getVisibility()== View.VISIBLE){
                if(t_parcela.getText().toString().equals("")){
                    mensagemAlerta("É necessário informar a quantidade de parcelas");
                }else{
                    dialogoSalvar();
                }
            } else{

                dialogoSalvar();
            }
        }else{
            dialogoSalvar();
        }
    }
    /**
     * Asks for confirmation before calling salvarRequisicao; for an approved requisition the
     * question asks whether to complete it instead. Declining does nothing.
     */
    public void dialogoSalvar(){
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("Salvar");
        dialog.setMessage("Deseja salvar a requisição?");
        if(situacao.equals("A")){
            dialog.setMessage("Deseja concluir a requisição?");
        }
        dialog.setPositiveButton("Sim",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        salvarRequisicao();
                    }
                });
        dialog.setNegativeButton("Não",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {    }
                });
        dialog.create().show();
    }
    /**
     * Opens the new-prestador dialog and keeps it in the dialog field, which mensagemDialog and
     * onLoadedIncluir use afterwards. The code field is read-only. Saving requires the CPF/CNPJ,
     * legal name and trade name, checked in that order, before salvarPrestador runs and the
     * keyboard is hidden.
     */
    private void ExibeDialogPrestador() {
        dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_despesas_prestador);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        ImageButton img = (ImageButton) dialog.findViewById(R.id.b_fechar);
        Button b_salvar = (Button) dialog.findViewById(R.id.b_salvar);
        txtcnpj = (EditText) dialog.findViewById(R.id.t_cnpj);
        txtrazao = (EditText) dialog.findViewById(R.id.t_razao);
        txtfantasia = (EditText) dialog.findViewById(R.id.t_fantasia);
        txtcodprestador = (EditText) dialog.findViewById(R.id.t_codprestador);
        txtcodprestador.setEnabled(false);
        txtcnpj.isFocused();
        b_salvar.setOnClickListener(v -> {
            if (txtcnpj.getText().toString().equals("")) {
                mensagemDialog("É necessário informar um cpf ou cnpj para continuar.");
            } else if (txtrazao.getText().toString().equals("")) {
                mensagemDialog("É necessário informar a razão social para continuar.");
            } else if (txtfantasia.getText().toString().equals("")) {
                mensagemDialog("É necessário informar o nome fantasia para continuar.");
            } else {
                salvarPrestador();
                hideSoftKeyboard(this, v);
            }
        });
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    /**
     * Sends the dialog's fields as an Equipamento_model: trade name in descricao, legal name in
     * nome and the CPF/CNPJ in cpfCnpj. The JSON object goes inside an "equipamento" array, and
     * the whole text is framed by asterisks, the same framing used for requisitions. Replies go to
     * onLoadedIncluir, and errors offer a retry that reads the dialog fields again.
     */
    public void  salvarPrestador(){
        inAnimation = new AlphaAnimation(0f, 1f);
        inAnimation.setDuration(200);
        progressBarHolder.setAnimation(inAnimation);
        progressBarHolder.setVisibility(View.VISIBLE);
        Equipamento_model equipamento_model  = new Equipamento_model();
        equipamento_model.setDescricao(txtfantasia.getText().toString());
        equipamento_model.setNome(txtrazao.getText().toString());
        equipamento_model.setCpfCnpj(txtcnpj.getText().toString());
        Gson gson = new Gson();
        textProgress.setText("Salvando prestador, aguarde !");
        String prestador    =  gson.toJson(equipamento_model);
        final OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.connectTimeout(60, TimeUnit.SECONDS);
        httpClient.readTimeout(60, TimeUnit.SECONDS);
        httpClient.writeTimeout(60, TimeUnit.SECONDS);
        Retrofit retrofit3 = new Retrofit.Builder()
                .baseUrl("http://servidor-despesas.example:8246/WebServico/webresources/generic/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClient.build())
                .build();
        retrofit3.create(ApiService.class)
                .salvarPrestador("*{\"equipamento\":[" + prestador + "]}*").enqueue(new Callback<Equipamento_model>() {
            @Override
            public void onResponse(Call<Equipamento_model> call, Response<Equipamento_model> response) {
                if (response.isSuccessful()) {
                    progressBarHolder.setAnimation(outAnimation);
                    progressBarHolder.setVisibility(View.GONE);
                    Equipamento_model result = response.body();
                    onLoadedIncluir(result.getEquipamento());
                } else {
                    progressBarHolder.setAnimation(outAnimation);
                    progressBarHolder.setVisibility(View.GONE);
                    Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcontrole), "Erro ao obter dados. Erro: " + response.code() + " " + response.message(), Snackbar.LENGTH_INDEFINITE).setTextColor(Color.WHITE)
                            .setActionTextColor(Color.BLACK)
                            .setBackgroundTint(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
                    CoordinatorLayout.LayoutParams marginLayoutParams = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                    marginLayoutParams.setMargins(8, 8, 8, 8);
                    snackbar.getView().setLayoutParams(marginLayoutParams);
                    snackbar.setAction("Tentar novamente", new tentarIncluirPrestador());
                    snackbar.show();
                }
            }
            @Override
            public void onFailure(Call<Equipamento_model> call, Throwable t) {
                progressBarHolder.setAnimation(outAnimation);
                progressBarHolder.setVisibility(View.GONE);
                Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcontrole), "Erro ao obter dados. Erro: " + t.getMessage(), Snackbar.LENGTH_INDEFINITE).setTextColor(Color.WHITE)
                        .setActionTextColor(Color.BLACK)
                        .setBackgroundTint(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
                CoordinatorLayout.LayoutParams marginLayoutParams = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                marginLayoutParams.setMargins(8, 8, 8, 8);
                snackbar.getView().setLayoutParams(marginLayoutParams);
                snackbar.setAction("Tentar novamente", new tentarIncluirPrestador());
                snackbar.show();
            }
        });
    }
    public class tentarIncluirPrestador implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            salvarPrestador();
        }
    }
    /**
     * Handles each returned entry. "ok" closes the dialog, confirms on the main view with a
     * 72-pixel bottom margin and reloads the prestadores so the new one can be chosen. A null or
     * any other situacao shows an error inside the dialog's coordcheckg view with a retry. A reply
     * with several entries shows one message per entry.
     */
    public void onLoadedIncluir(List<Equipamento_model> result) {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        for (Equipamento_model m : result) {
            if ("ok".equals(m.getSituacao())) {
                if(dialog != null){
                    dialog.dismiss();
                }
                Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcontrole), "Prestador criado com sucesso.", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED)
                        .setBackgroundTint(ContextCompat.getColor(getBaseContext(),R.color.colorPrimary));
                CoordinatorLayout.LayoutParams marginLayoutParams = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                marginLayoutParams.setMargins(8, 8, 8, 72);
                snackbar.getView().setLayoutParams(marginLayoutParams);
                snackbar.show();
                buscarPrestador();
            }else if (m.getSituacao() == null) {
                // This error is anchored inside the prestador dialog, so the dialog field must be
                // set when this branch runs.
                Snackbar snackbar = Snackbar.make(dialog.findViewById(R.id.coordcheckg), "Erro ao salvar prestador.", Snackbar.LENGTH_INDEFINITE).setTextColor(Color.WHITE).setActionTextColor(Color.RED)
                        .setBackgroundTint(ContextCompat.getColor(getBaseContext(),R.color.colorAccent));
                CoordinatorLayout.LayoutParams marginLayoutParams = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                marginLayoutParams.setMargins(8, 8, 8, 8);
                snackbar.getView().setLayoutParams(marginLayoutParams);
                snackbar.setAction("Tentar novamente", new tentarIncluirPrestador());
                snackbar.show();
                progressBarHolder.setAnimation(outAnimation);
                progressBarHolder.setVisibility(View.GONE);
            } else if (!m.getSituacao().equals("ok")) {
                Snackbar snackbar = Snackbar.make(dialog.findViewById(R.id.coordcheckg), "Erro ao salvar setor.", Snackbar.LENGTH_INDEFINITE).setTextColor(Color.WHITE).setActionTextColor(Color.RED)
                        .setBackgroundTint(ContextCompat.getColor(getBaseContext(),R.color.colorAccent));
                CoordinatorLayout.LayoutParams marginLayoutParams = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                marginLayoutParams.setMargins(8, 8, 8, 8);
                snackbar.getView().setLayoutParams(marginLayoutParams);
                snackbar.setAction("Tentar novamente", new tentarIncluirPrestador());
                snackbar.show();
                progressBarHolder.setAnimation(outAnimation);
                progressBarHolder.setVisibility(View.GONE);
            }
        }
    }
    /**
     * Hides the soft keyboard for the window of the given view. It is static and works only
     * through the activity passed in.
     */
    public static void hideSoftKeyboard(Activity activity, View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
    }
    /**
     * Shows a message inside the prestador dialog through its coordcontroled view, so it can only
     * be used while that dialog is set.
     */
    public void mensagemDialog(String msg){
        Snackbar snackbar = Snackbar.make(dialog.findViewById(R.id.coordcontroled), msg, Snackbar.LENGTH_LONG).setTextColor(Color.WHITE)
                .setActionTextColor(Color.RED)
                .setBackgroundTint(Color.BLACK);
        CoordinatorLayout.LayoutParams marginLayoutParams = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
        marginLayoutParams.setMargins(8, 8, 8, 72);
        snackbar.getView().setLayoutParams(marginLayoutParams);
        snackbar.show();
    }
    /**
     * Builds the single Requisicao_model that is sent, picks create or update by codreq, and
     * interprets the reply. Only the quote value is parsed inside a try: an invalid value shows a
     * message and returns before any request is made.
     */
    public void salvarRequisicao(){
        String itensconsumo = ""; //INICIA A LISTA VAZIA
        // Kind 4 packs its items into one string, each prefixed by ";" and written as
        // description-quantity: items Cement 2 and Sand 3.5 give ";Cement-2;Sand-3.5".
        // exibirItensConsumo reverses this by splitting on ";" and then on the last dash.
        if(tipo.equals("4")) {  //VERIFICA SE É MATERIAS, POIS SE FOR OS ITENS SERAO ENVIADOS COM A REQUISICAO
            for (Produto_model p : listProd) { //PEGA ITEM NA LISTA E SALVA NA VARIAVEL ITENSCONSUMO
                itensconsumo = itensconsumo + ";" + p.getDescricao() + "-" + p.getqt();
            }
        }
        List<Requisicao_model> listReq = new ArrayList<>();
        Requisicao_model reqModel      = new Requisicao_model();  // PUXA A MODEL DA REQUISICAO
        reqModel.setItens_consumo(itensconsumo);
        reqModel.setCodAtivo(Integer.valueOf(tipo));
        reqModel.setMotivo(codmotivoSelecionado);
        // For a new requisition the current user is the requester. When editing, the requester is
        // restored from the loaded record and the current user fills the stage being worked on:
        // quote for "R" and "AR", finisher for "A". A save from "A" also changes the status sent
        // to "C" and attaches the return photo.
        reqModel.setCodFuncRequisicao(Integer.valueOf(codfunc));
        if(!codreq.equals("0")) {
            reqModel.setCodFuncRequisicao(codfuncReq);
            if(situacao.equals("R")) {  reqModel.setCodFuncOrcamento(Integer.valueOf(codfunc));
            }
            if(situacao.equals("AR")) {   reqModel.setCodFuncRequisicao(codfuncReq);
                                          reqModel.setCodFuncAprovado(codfuncapr);
                                          reqModel.setCodFuncOrcamento(Integer.valueOf(codfunc));
            }
            if(situacao.equals("A")) {    reqModel.setCodFuncRequisicao(codfuncReq);
                                          reqModel.setCodFuncOrcamento(codfuncorc);
                                          reqModel.setCodFuncAprovado(codfuncapr);
                                          reqModel.setCodFuncFinalizado(Integer.valueOf(codfunc));
                                          situacaoRequisicao = "C";
                 // A return photo file from this session is converted here; otherwise the string
                 // already made from it in onActivityResult is used.
                 if (fotoRet == null) { if (imagemStringRet != null) { reqModel.setImagemRetorno(imagemStringRet); } } else { reqModel.setImagemRetorno(arquivos.gerarStringImagem(fotoRet)); }
            }
        }
        // The installment count is sent only when typed, parsed with Integer.valueOf.
        if(!t_parcela.getText().toString().equals("")){ reqModel.setQtparcelas(Integer.valueOf(t_parcela.getText().toString())); }
        // Kinds 1 and 3 send the validated code as an integer equipment code. Kinds 2 and 4 send
        // the field text as the description.
        if (tipo.equals("1") | tipo.equals("3")) {  reqModel.setCodEquipamento(Integer.valueOf(codequipamentoSelecionado));
        }else{ reqModel.setDescricao(codequipamentoSelecionado); }
        reqModel.setObs(t_observacao.getText().toString());
        reqModel.setSituacao(situacaoRequisicao);
        double valor =0;
        if (!t_valor.getText().toString().equals("")) {
            try {
                valor   =  Double.parseDouble(t_valor.getText().toString());
            }catch (Exception e){
                 mensagemAlerta("Valor do orçamento inválido!");
                 return;
            }
        }
        reqModel.setValor(valor);
        // An empty quote number is sent as 0, which exibeDadosRequisicao later reads as no quote.
        if (t_numorc.getText().toString().equals("")){
            reqModel.setNumOrc(0);
        }else {
            reqModel.setNumOrc(Integer.valueOf(t_numorc.getText().toString()));
        }
        // codreq "0" goes out as number 0 for a new requisition.
        reqModel.setNumReq(Integer.valueOf(codreq));
        reqModel.setCodFilial(codfilialSelecionada);
        // For each photo slot, a file taken in this session is converted and sent; otherwise the
        // string received from the server is sent back. With neither, the field is left unset.
        if (fotoDefeito == null) { if (imagemStringEq != null) {reqModel.setImagemDefeito(imagemStringEq); } } else { reqModel.setImagemDefeito(arquivos.gerarStringImagem(fotoDefeito)); }
        if (fotoOrcamento == null) { if (imagemStringOrc != null) {reqModel.setImagemOrcamento(imagemStringOrc); } } else { reqModel.setImagemOrcamento(arquivos.gerarStringImagem(fotoOrcamento)); }
        if(codprestadorSelecionado!=null) {
            reqModel.setCodPrestador(codprestadorSelecionado);
        }
        reqModel.setFormapagamento(formapagamento);
        reqModel.setGrauurgencia(grauurgencia);
        listReq.add(reqModel);
        Gson gson = new Gson();
        // json keeps the serialized list in a field, so TentarNovamenteAtualizar can resend it
        // through chamarAsyncTask.
        json = gson.toJson(listReq);
        final OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.connectTimeout(60, TimeUnit.SECONDS);
        httpClient.readTimeout(60, TimeUnit.SECONDS);
        httpClient.writeTimeout(60, TimeUnit.SECONDS);
        Retrofit retrofit2 = new Retrofit.Builder()
                .baseUrl("http://servidor-despesas.example:8246/WebServico/webresources/generic/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClient.build())
                .build();
        Call c = null;
        if(codreq.equals("0")) { textProgress.setText("Salvando requisição, aguarde !");
            // The array from Gson is framed as *{"requisicao":[...]}* before sending. codreq "0"
            // goes to salvarRequisicao and any other value to atualizarRequisicao.
            c = retrofit2.create(ApiService.class).salvarRequisicao("*{\"requisicao\":" + json + "}*");
        }else{ textProgress.setText("Atualizando requisição, aguarde !");
            c=retrofit2.create(ApiService.class).atualizarRequisicao("*{\"requisicao\":" + json + "}*");
        }
        // The progress overlay appears only after the endpoint and its waiting text are chosen.
        inAnimation = new AlphaAnimation(0f, 1f);
        inAnimation.setDuration(200);
        progressBarHolder.setAnimation(inAnimation);
        progressBarHolder.setVisibility(View.VISIBLE);
        c.enqueue(new Callback<Requisicao_model>() {
            @Override
            public void onResponse(Call<Requisicao_model> call, Response<Requisicao_model> response) {
                if (response.isSuccessful()) {
                    progressBarHolder.setAnimation(outAnimation);
                    progressBarHolder.setVisibility(View.GONE);
                    Requisicao_model result = response.body();
                    // Only the first entry's situacao is checked. On "ok", the result code becomes
                    // 2 for status "R", 4 for "C" and 3 otherwise, which is the "O" sent with a
                    // quote, and onBackPressed returns it to the caller. Any other text from the
                    // server is shown with a retry.
                    if (result.getRequisicao().get(0).getSituacao().equals("ok")) {
                        if(situacaoRequisicao.equals("R")){
                            retorno=2;
                        }else if (situacaoRequisicao.equals("C")){
                            retorno=4;
                        }else {
                            retorno=3;
                        }
                        onBackPressed();
                    }else{
                        Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcontrole), "Retorno: "+result.getRequisicao().get(0).getSituacao(), Snackbar.LENGTH_INDEFINITE).setTextColor(Color.WHITE)
                                .setActionTextColor(Color.BLACK)
                                .setBackgroundTint(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
                        CoordinatorLayout.LayoutParams marginLayoutParams = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                        marginLayoutParams.setMargins(8, 8, 8, 8);
                        snackbar.getView().setLayoutParams(marginLayoutParams);
                        snackbar.setAction("Tentar novamente", new tentarSalvar());
                        snackbar.show();
                    }
                } else {
                    progressBarHolder.setAnimation(outAnimation);
                    progressBarHolder.setVisibility(View.GONE);
                    Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcontrole), "Erro ao obter dados. Erro: " + response.code() + " " + response.message(), Snackbar.LENGTH_INDEFINITE).setTextColor(Color.WHITE)
                            .setActionTextColor(Color.BLACK)
                            .setBackgroundTint(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
                    CoordinatorLayout.LayoutParams marginLayoutParams = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                    marginLayoutParams.setMargins(8, 8, 8, 8);
                    snackbar.getView().setLayoutParams(marginLayoutParams);
                    snackbar.setAction("Tentar novamente", new tentarSalvar());
                    snackbar.show();
                }
            }
            @Override
            public void onFailure(Call<Requisicao_model> call, Throwable t) {
                progressBarHolder.setAnimation(outAnimation);
                progressBarHolder.setVisibility(View.GONE);
                Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcontrole), "Erro ao obter dados. Erro: " + t.getMessage(), Snackbar.LENGTH_INDEFINITE).setTextColor(Color.WHITE)
                        .setActionTextColor(Color.BLACK)
                        .setBackgroundTint(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
                CoordinatorLayout.LayoutParams marginLayoutParams = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                marginLayoutParams.setMargins(8, 8, 8, 8);
                snackbar.getView().setLayoutParams(marginLayoutParams);
                snackbar.setAction("Tentar novamente", new tentarSalvar());
                snackbar.show();
            }
        });
    }
    /**
     * Retry action that restarts at validarDados, so the fields are checked again and the request
     * is rebuilt from the current screen.
     */
    public class tentarSalvar implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            validarDados();
        }
    }
    /**
     * Opens the view's context menu once. The view is registered only for the openContextMenu call
     * and unregistered right after.
     */
    public void onButtonClickEvent(View v){
        registerForContextMenu(v);
        openContextMenu(v);
        unregisterForContextMenu(v);
    }
    /**
     * Loads the motives for the current kind from obterMotivo(tipo) and hands them to
     * exibeDadosMotivo, which for an existing requisition goes on to buscarRequisicao. Errors
     * offer a retry through tentarMotivo.
     */
    public void buscarMotivos() {
        textProgress.setText("Buscando motivos, aguarde !");
        inAnimation = new AlphaAnimation(0f, 1f);
        inAnimation.setDuration(200);
        progressBarHolder.setAnimation(inAnimation);
        progressBarHolder.setVisibility(View.VISIBLE);
        final OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.connectTimeout(60, TimeUnit.SECONDS);
        httpClient.readTimeout(60, TimeUnit.SECONDS);
        httpClient.writeTimeout(60, TimeUnit.SECONDS);

        Retrofit retrofit2 = new Retrofit.Builder()
                .baseUrl("http://servidor-despesas.example:8246/WebServico/webresources/generic/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClient.build())
                .build();
        retrofit2.create(ApiService.class)
                .obterMotivo(tipo).enqueue(new Callback<Equipamento_model>() {
            @Override
            public void onResponse(Call<Equipamento_model> call, Response<Equipamento_model> response) {
                if (response.isSuccessful()) {
                    progressBarHolder.setAnimation(outAnimation);
                    progressBarHolder.setVisibility(View.GONE);
                    Equipamento_model result = response.body();
                    exibeDadosMotivo(result.getEquipamento());
                } else {
                    progressBarHolder.setAnimation(outAnimation);
                    progressBarHolder.setVisibility(View.GONE);
                    Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcontrole), "Erro ao obter dados. Erro: " + response.code() + " " + response.message(), Snackbar.LENGTH_INDEFINITE).setTextColor(Color.WHITE)
                            .setActionTextColor(Color.BLACK)
                            .setBackgroundTint(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
                    CoordinatorLayout.LayoutParams marginLayoutParams = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                    marginLayoutParams.setMargins(8, 8, 8, 8);
                    snackbar.getView().setLayoutParams(marginLayoutParams);
                    snackbar.setAction("Tentar novamente", new tentarMotivo());
                    snackbar.show();
                }
            }
            @Override
            public void onFailure(Call<Equipamento_model> call, Throwable t) {
                progressBarHolder.setAnimation(outAnimation);
                progressBarHolder.setVisibility(View.GONE);
                Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcontrole), "Erro ao obter dados. Erro: " + t.getMessage(), Snackbar.LENGTH_INDEFINITE).setTextColor(Color.WHITE)
                        .setActionTextColor(Color.BLACK)
                        .setBackgroundTint(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
                CoordinatorLayout.LayoutParams marginLayoutParams = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                marginLayoutParams.setMargins(8, 8, 8, 8);
                snackbar.getView().setLayoutParams(marginLayoutParams);
                snackbar.setAction("Tentar novamente", new tentarMotivo());
                snackbar.show();
            }
        });
    }
    /**
     * Loads all prestadores, with no filter argument, and passes them to exibeDadosPrestador. The
     * retry action here is a lambda that repeats this method.
     */
    public void buscarPrestador() {
        textProgress.setText("Buscando prestadores, aguarde !");
        inAnimation = new AlphaAnimation(0f, 1f);
        inAnimation.setDuration(200);
        progressBarHolder.setAnimation(inAnimation);
        progressBarHolder.setVisibility(View.VISIBLE);
        final OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.connectTimeout(60, TimeUnit.SECONDS);
        httpClient.readTimeout(60, TimeUnit.SECONDS);
        httpClient.writeTimeout(60, TimeUnit.SECONDS);
        Retrofit retrofit2 = new Retrofit.Builder()
                .baseUrl("http://servidor-despesas.example:8246/WebServico/webresources/generic/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClient.build())
                .build();
        retrofit2.create(ApiService.class)
                .obterPrestadorRequisicao().enqueue(new Callback<Equipamento_model>() {
            @Override
            public void onResponse(Call<Equipamento_model> call, Response<Equipamento_model> response) {
                if (response.isSuccessful()) {
                    progressBarHolder.setAnimation(outAnimation);
                    progressBarHolder.setVisibility(View.GONE);
                    Equipamento_model result = response.body();
                    exibeDadosPrestador(result.getEquipamento());
                } else {
                    progressBarHolder.setAnimation(outAnimation);
                    progressBarHolder.setVisibility(View.GONE);
                    Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcontrole), "Erro ao obter dados. Erro: " + response.code() + " " + response.message(), Snackbar.LENGTH_INDEFINITE).setTextColor(Color.WHITE)
                            .setActionTextColor(Color.BLACK)
                            .setBackgroundTint(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
                    CoordinatorLayout.LayoutParams marginLayoutParams = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                    marginLayoutParams.setMargins(8, 8, 8, 8);
                    snackbar.getView().setLayoutParams(marginLayoutParams);
                    snackbar.setAction("Tentar novamente", v -> buscarPrestador());
                    snackbar.show();
                }
            }
            @Override
            public void onFailure(Call<Equipamento_model> call, Throwable t) {
                progressBarHolder.setAnimation(outAnimation);
                progressBarHolder.setVisibility(View.GONE);
                Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcontrole), "Erro ao obter dados. Erro: " + t.getMessage(), Snackbar.LENGTH_INDEFINITE).setTextColor(Color.WHITE)
                        .setActionTextColor(Color.BLACK)
                        .setBackgroundTint(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
                CoordinatorLayout.LayoutParams marginLayoutParams = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                marginLayoutParams.setMargins(8, 8, 8, 8);
                snackbar.getView().setLayoutParams(marginLayoutParams);
                snackbar.setAction("Tentar novamente", v -> buscarPrestador());
                snackbar.show();
            }
        });
    }
    /**
     * Retry action that repeats buscarMotivos.
     */
    public class tentarMotivo implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            buscarMotivos();
        }
    }
    /**
     * Shows a slot's picture in the dialog's PhotoView. A null file means only the server string
     * exists; it is decoded by arquivos.tratarImagem and scaled to 550 by 700. Either bitmap is
     * kept in bitmapReduzido, so the rotate button starts from what is shown. If decoding gives
     * null, the view keeps its previous content.
     */
    private void exibirImagemDialog(File foto, String imagemString) {
        if (foto == null) { //SE FOTO FOR IGUAL A NULL QUER DIZER QUE VEIO DO SERVIDOR, OU SEJA, NAO FOI CAPTURADA NA ATIVIDADE ATUAL
            Bitmap bitmap = arquivos.tratarImagem(imagemString,0);
            if (bitmap != null) {
                final Bitmap bitmapTratado = Bitmap.createScaledBitmap(bitmap,550, 700, true);
                bitmapReduzido=bitmapTratado;
                im_dialog.setImageBitmap(bitmapTratado);
            }
        } else { //SENAO É UMA FOTO ACABADA DE CAPTURAR EXIBE ELA
            // A file taken now is shown turned 90 degrees, matching the thumbnails built in
            // onActivityResult.
            Bitmap bitmap = BitmapFactory.decodeFile((foto).toString());
            if (bitmap != null) {
                Matrix matrix = new Matrix();
                matrix.postRotate(90);
                Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                bitmapReduzido=rotatedBitmap;
                im_dialog.setImageBitmap(rotatedBitmap);
            }
        }
    }
    /**
     * Opens the preview dialog for slot 1 (defect), 2 (quote) or 3 (return). The parameter tipo
     * hides the field of the same name, so the retake handler reads the requisition kind through
     * ControleDespesa_requisicao_novo.this.tipo. It also stores im_dialog and the dialog's
     * progress views in fields that the helpers use.
     */
    private void exibeDialogImagem(int tipo) {
        final Dialog dialogImagem = new Dialog(this);
        dialogImagem.setContentView(R.layout.dialog_requisicao_imagem);
        dialogImagem.setTitle("Comentario");
        dialogImagem.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        ImageButton img               =  (ImageButton) dialogImagem.findViewById(R.id.b_fechar6);
        progressBarHolderDialog       =  (ConstraintLayout) dialogImagem.findViewById(R.id.progressBarHolder);
        textProgressDialog            =  (TextView) dialogImagem.findViewById(R.id.textView111);
        im_dialog                     =  (PhotoView) dialogImagem.findViewById(R.id.im_checklist);
        ImageButton BTrotacionar      =  (ImageButton) dialogImagem.findViewById(R.id.b_rotacionar);
        im_defeitoDialog              =  (ImageButton) dialogImagem.findViewById(R.id.im_defeito2);
        if (tipo == 1) {
            exibirImagemDialog(fotoDefeito, imagemStringEq);
        }else if (tipo == 2) {
            exibirImagemDialog(fotoOrcamento, imagemStringOrc);
        }else if (tipo == 3) {
            exibirImagemDialog(fotoRet, imagemStringRet);
        }
        // Each press turns the shown bitmap another 90 degrees, so four presses bring it back. The
        // stored file and image strings are not changed.
        BTrotacionar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rotacionarImagem(90,tipo,bitmapReduzido);
            }
        });
        // Retake closes the preview and captures again under the same file-name rules as the main
        // buttons. It sets tipoImagem first so the result lands in the right slot.
        im_defeitoDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogImagem.dismiss();
                if (tipo == 1) {
                    codequipamento = atxt_equipamento.getText().toString();
                    criarDiretorio();
                    tipoImagem = 1;
                    if (ControleDespesa_requisicao_novo.this.tipo.equals("3")) {
                        carregarImagemDefeito("veiculo_"+codequipamento);
                    } else if (ControleDespesa_requisicao_novo.this.tipo.equals("2")) {
                        carregarImagemDefeito("obra");
                    } else {
                        carregarImagemDefeito("defeito_"+codequipamento);
                    }
                }else if (tipo == 2) {
                    numorcamento = t_numorc.getText().toString();
                    criarDiretorio();
                    tipoImagem = 2;
                    carregarImagem("orcamento_"+numorcamento);
                }else{
                    numorcamento = t_numorc.getText().toString();
                    criarDiretorio();
                    tipoImagem = 3;
                    carregarImagemRetorno("retorno");
                }
            }
        });
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogImagem.dismiss();
            }
        });
        dialogImagem.show();
    }
    /**
     * Rotates the given bitmap by grau degrees into a new bitmap, shows it, and makes it the base
     * for the next rotation. A null bitmap does nothing.
     */
    private void rotacionarImagem(float grau, int tipo,Bitmap bitmap) {
        if (bitmap != null) {
            final Matrix matrix = new Matrix();
            matrix.postRotate(grau);
            final Bitmap bitmapRetateded = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            im_dialog.setImageBitmap(bitmapRetateded);
            bitmapReduzido = bitmapRetateded;
        }
    }
    /**
     * Fills the screen from the first record of the reply; an empty list leaves the screen
     * untouched. It depends on exibeDadosMotivo having run first, because it selects the saved
     * motive through spinnerAdapter and listamotivo.
     */
    public void exibeDadosRequisicao(List<Requisicao_model> resultRequisicao) {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        if (resultRequisicao.size() > 0) {
            exibirCampos();
            // A stage line is added only if the server filled that stage. For example, a record
            // with a quote employee but no approver or finisher shows the requester line and one
            // more.
            String comprar      =  "";
            String aprovado     =  "";
            String finalizado   =  "";
            if(resultRequisicao.get(0).getFuncOrcamento()!=null){
                comprar      =  "Func. Orçamento: "+resultRequisicao.get(0).getFuncOrcamento()+"\n";
            }
            if(resultRequisicao.get(0).getFuncAprovador()!=null){
                aprovado      =  "Func. Aprovação: "+resultRequisicao.get(0).getFuncAprovador()+"\n";
            }
            if(resultRequisicao.get(0).getFuncFinalizador()!=null){
                finalizado      =  "Func. Finalizado: "+resultRequisicao.get(0).getFuncFinalizador();
            }
            txtusuario.setVisibility(View.VISIBLE);
            // These codes are stored before any status branch, so salvarRequisicao can resend
            // them.
            codfuncReq  = resultRequisicao.get(0).getCodFuncRequisicao();
            codfuncorc  = resultRequisicao.get(0).getCodFuncOrcamento();
            codfuncapr  = resultRequisicao.get(0).getCodFuncAprovado();
            txtusuario.setText("Func. Requisição: "+resultRequisicao.get(0).getFuncRequisicao()+"\n"+comprar+aprovado+finalizado);
            t_observacao.setText(resultRequisicao.get(0).getObs());//OBSERVAÇÃO
            imagemStringEq = resultRequisicao.get(0).getImagemDefeito();//IMAGEM DO EQUIPAMENTO
            if(imagemStringEq !=null){
                Bitmap bitmap = arquivos.tratarImagem(imagemStringEq,0);
                if (bitmap != null) {
                    final Bitmap bitmapTratado = Bitmap.createScaledBitmap(bitmap,550, 700, true);
                    im_defeito.setImageBitmap(bitmapTratado); //EXIBE A IMAGEM INICIAL
                }
            }
            // Fields are first disabled and re-enabled only for the statuses "R", "O" and "AR".
            // Approved ("A") and completed ("C") requisitions stay read-only, except for the
            // finish button, which is re-enabled for "A".
            situacao = resultRequisicao.get(0).getSituacao(); //pega a situação
            habilitaCampos(false); //desabilita os campos da tela
            if (situacao.equals("R")) { //Requisição realizada mas sem orçamento
                habilitaCampos(true);
                layout_status.setVisibility(View.VISIBLE);
                txtstatus.setText("Aguardando orçamento, sem orçamento não é possível aprovar.");
            } else if (situacao.equals("O")) { //Requisição realizada com orçamento disponivel para aprovação
                habilitaCampos(true);
                layout_status.setVisibility(View.VISIBLE);
                txtstatus.setText("Aguardando aprovação.");
            }else if (situacao.equals("A")) { //Requisição aprovada, aguardando conclusão
                card_finalizado.setVisibility(View.VISIBLE);
                layout_status.setVisibility(View.VISIBLE);
                if (tipo.equals("1")) {
                    txtretorno.setText("Fotografe o equipamento");
                }else if (tipo.equals("2")) {
                    txtretorno.setText("Fotografe a obra concluída");
                }else if (tipo.equals("3")) {
                    txtretorno.setText("Fotografe o veículo");
                }else if (tipo.equals("4")) {
                    txtretorno.setText("Fotografe os materias entregues");
                }
                layout_status.setBackground(ContextCompat.getDrawable(getBaseContext(), R.color.green));
                txtstatus.setText("Aprovado! \nRealizar o serviço, após a execução conclua a requisição.\nObservação: "+resultRequisicao.get(0).getMotivoAprovacao());
                layout_pesquisa.setVisibility(View.GONE);
                // excluiritens is set to 0 before the items are rendered further down, so the item
                // list built for "A", "AR" and "C" gets that flag.
                excluiritens=0;
                b_salvar_equipamento.setEnabled(true);
                b_salvar_equipamento.setText("Finalizar requisição");
            }else if (situacao.equals("AR")) { //Requisição realizada mas reprovada
                habilitaCampos(true);
                layout_status.setVisibility(View.VISIBLE);
                layout_status.setBackground(ContextCompat.getDrawable(getBaseContext(), R.color.colorAccent));
                layout_pesquisa.setVisibility(View.GONE);
                excluiritens=0;
                txtstatus.setText("Requisição Reprovada.\nObservação: "+resultRequisicao.get(0).getMotivoAprovacao());
            }else if (situacao.equals("C")) { //Requisição concluída
                layout_pesquisa.setVisibility(View.GONE);
                excluiritens=0;
                layout_status.setBackground(ContextCompat.getDrawable(getBaseContext(), R.color.colorPrimary));
                layout_status.setVisibility(View.VISIBLE);
                txtstatus.setText("Requisição concluída.");
            }
            // Kinds 1 and 3 show getDescricao in the equipment field, kind 4 rebuilds the item
            // list, and other kinds show getDescricao2.
            if (tipo.equals("1")) {
                atxt_equipamento.setText(resultRequisicao.get(0).getDescricao());
            }else if (tipo.equals("3")) {
                atxt_equipamento.setText(resultRequisicao.get(0).getDescricao());
            }else if (tipo.equals("4")) {
                if(resultRequisicao.get(0).getItens_consumo()!=null) {
                    exibirItensConsumo(resultRequisicao.get(0).getItens_consumo());
                }else{
                    mensagemAlerta("Sem itens na requisição");
                }
            }else{
                atxt_equipamento.setText(resultRequisicao.get(0).getDescricao2());
            }
            //ESPECIFICO DAS DESPESAS
            codmotivoSelecionado = resultRequisicao.get(0).getMotivo();
            // The saved motive is found by matching its code to getCodsetor. The code then selects
            // the same "code - description" text that exibeDadosMotivo put in the adapter: code 5
            // described as Painting selects "5 - Painting".
            if (!codmotivoSelecionado.equals("0")) {
               for (Equipamento_model m : listamotivo) {
                    if (codmotivoSelecionado.equals(String.valueOf(m.getCodsetor()))) {
                        String seleciona = m.getCodsetor() + " - " + m.getDescricao();
                        int position = spinnerAdapter.getPosition(seleciona);
                        spinner_motivo.getSpinner().setSelection(position);
                        break;
                    }
                }
            }
            // A quote number above 0 marks a quote as present. The section is opened and the
            // checkbox locked as checked, the saved values and photo are shown, and the
            // prestadores are loaded. buscarPrestador is asynchronous, so the prestador field text
            // is set before its list arrives.
            if(resultRequisicao.get(0).getNumOrc()>0) {//SE HOUVER UM NUMERO DE ORCAMENTO QUER DIZER QUE O ORCAMENTO FOI INFORMADO
                buscarPrestador(); //BUSCA PRESTADORES
                atxt_prestador.setText(resultRequisicao.get(0).getCodPrestador());
                layout_orcamento.setVisibility(View.VISIBLE);
                cb_orcamento.setChecked(true);
                cb_orcamento.setEnabled(false);
                t_numorc.setText(String.valueOf(resultRequisicao.get(0).getNumOrc()));
                t_valor.setText(String.valueOf(resultRequisicao.get(0).getValor()));
                codmotivoSelecionado = resultRequisicao.get(0).getMotivo();
                imagemStringOrc      = resultRequisicao.get(0).getImagemOrcamento();
                if(imagemStringOrc!=null){
                    Bitmap bitmap = arquivos.tratarImagem(imagemStringOrc,0);
                    if (bitmap != null) {
                        final Bitmap bitmapTratado = Bitmap.createScaledBitmap(bitmap,550, 700, true);
                        im_orcamento.setImageBitmap(bitmapTratado); //EXIBE A IMAGEM INICIAL
                    }
                }
                formapagamento = resultRequisicao.get(0).getFormapagamento();
                // Boleto (1) and card (2) show the installments field with the saved count, while
                // pix (3) and cash (4) do not. Any other value checks no chip.
                switch (formapagamento){
                    case 1:  chip_boleto.setChecked(true);       t_parcela.setText(String.valueOf(resultRequisicao.get(0).getQtparcelas()));   i_parcela.setVisibility(View.VISIBLE);
                        break;
                    case 2:  chip_cartao.setChecked(true);        t_parcela.setText(String.valueOf(resultRequisicao.get(0).getQtparcelas()));    i_parcela.setVisibility(View.VISIBLE);
                        break;
                    case 3:  chip_pix.setChecked(true);
                        break;
                    case 4:  chip_dinheiro.setChecked(true);
                        break;
                }
                grauurgencia  = resultRequisicao.get(0).getGrauurgencia();
                switch ( grauurgencia){
                    case 1:  escolha1.setChecked(true);
                        break;
                    case 2:  escolha2.setChecked(true);
                        break;
                    case 4:  escolha4.setChecked(true);
                        break;
                }
               }
        }
    }
    /**
     * Rebuilds listProd from the packed string made in salvarRequisicao and shows it. Each piece
     * is split on its last dash only, so a description containing dashes survives: ";Pipe 3-4-2"
     * gives "Pipe 3-4" with quantity "2". The empty piece before the leading ";" and any piece
     * without a dash are skipped. Items are appended to whatever listProd already holds.
     */
    public void exibirItensConsumo(String itens){
        String produtos[] = itens.split(";");
        for ( String item : produtos){
            String dados[] = item.split("-(?=[^-]*$)");
            if(dados.length==2){ Produto_model p = new Produto_model();
                String descricao  = dados[0];
                String quantidade = dados[1];
                p.setDescricao(descricao);
                p.setqt(quantidade);
                listProd.add(p);
            }
        }
        exibirRecycleConsumo();
    }
    /**
     * Sets the numbered labels and visibility for the current kind. Kind 4 swaps the equipment
     * field and defect photo for the item list, and kind 2 hides the equipment registration
     * button. A tipo outside "1" to "4" changes nothing.
     */
    public void exibirCampos(){
        switch (tipo){
            case "1":
                txtlegenda_motivo.setText("2 - Motivo da requisição");
                txtlegenda_foto_eq.setText("5 - Fotografe o equipamento com o defeito");
                txtlegenda_obs.setText("4 - Informe uma observação ou complemento");
                txtlegenda_patrimonio.setText("3 - informe o equipamento");
                txtlegenda_patrimonio.setVisibility(View.VISIBLE);
                atxt_equipamento.setVisibility(View.VISIBLE);
                im_equipamento.setVisibility(View.VISIBLE);
                im_defeito.setVisibility(View.VISIBLE);
                layout_itens_consumo.setVisibility(View.GONE);
                break;
            case "2":
                txtlegenda_motivo.setText("2 - Motivo da requisição");
                txtlegenda_foto_eq.setText("5 - Fotografe o local da obra");
                txtlegenda_obs.setText("4 - Observação (Breve relato de onde será feito)");
                txtlegenda_patrimonio.setText("3 - O que será feito:");
                txtlegenda_patrimonio.setVisibility(View.VISIBLE);
                atxt_equipamento.setVisibility(View.VISIBLE);
                im_equipamento.setVisibility(View.GONE);
                im_defeito.setVisibility(View.VISIBLE);
                layout_itens_consumo.setVisibility(View.GONE);
                break;
            case "3":
                txtlegenda_motivo.setText("2 - Motivo da requisição");
                txtlegenda_foto_eq.setText("5 - Fotografe o veículo");
                txtlegenda_obs.setText("4 - Observação (Breve relato sobre o ocorrido)");
                txtlegenda_patrimonio.setText("3 - informe o veículo");
                txtlegenda_patrimonio.setVisibility(View.VISIBLE);
                im_defeito.setVisibility(View.VISIBLE);
                atxt_equipamento.setVisibility(View.VISIBLE);
                im_equipamento.setVisibility(View.VISIBLE);
                layout_itens_consumo.setVisibility(View.GONE);
                break;
            case "4":
                txtlegenda_motivo.setText("2 - Setor");
                txtlegenda_foto_eq.setVisibility(View.GONE);
                txtlegenda_obs.setText("4 - Observação");
                txtlegenda_patrimonio.setText("3 - informe o material e a quantidade requisitada ");
                txtlegenda_patrimonio.setVisibility(View.VISIBLE);
                atxt_equipamento.setVisibility(View.GONE);
                im_equipamento.setVisibility(View.GONE);
                im_defeito.setVisibility(View.GONE);
                layout_itens_consumo.setVisibility(View.VISIBLE);
                break;
        }
    }
    /**
     * Enables or disables every editable control of the form together. Disabling also hides the
     * equipment and prestador registration buttons. Enabling shows the prestador button, and the
     * equipment button only for kind 1. im_defeitoDialog is touched only when the dialog field is
     * set.
     */
    public void habilitaCampos(boolean ativo){
        t_observacao.setEnabled(ativo);
        t_valor.setEnabled(ativo);
        t_numorc.setEnabled(ativo);
        t_parcela.setEnabled(ativo);
        atxt_equipamento.setEnabled(ativo);
        atxt_prestador.setEnabled(ativo);
        im_equipamento.setEnabled(ativo);
        b_salvar_prestador.setEnabled(ativo);
        spinner_motivo.setEnabled(ativo);
        cb_orcamento.setEnabled(ativo);
        escolha1.setEnabled(ativo);
        escolha2.setEnabled(ativo);
        escolha4.setEnabled(ativo);
        chip_pix.setEnabled(ativo);
        chip_cartao.setEnabled(ativo);
        chip_boleto.setEnabled(ativo);
        chip_dinheiro.setEnabled(ativo);
        b_salvar_equipamento.setEnabled(ativo);
        if(ativo) {
            if(dialog!=null){ im_defeitoDialog.setVisibility(View.VISIBLE); }
            if (tipo.equals("1")) {  im_equipamento.setVisibility(View.VISIBLE);  }
            b_salvar_prestador.setVisibility(View.VISIBLE);
        }else{
            if(dialog!=null){ im_defeitoDialog.setVisibility(View.GONE); }
        im_equipamento.setVisibility(View.GONE);
        b_salvar_prestador.setVisibility(View.GONE);
        }

    }
    /**
     * Stores the list for validarDados and builds text entries: "code - description" for kinds 1
     * and 3, and the description alone otherwise. For kind 4 the entries feed the item search
     * field. For other kinds they replace the EquipamentoAdapter just set on the equipment field.
     */
    public void exibeDados(List<Equipamento_model> resultequipamento) {
        listEquipamentos = resultequipamento;
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        EquipamentoAdapter adapter = new EquipamentoAdapter(this, listEquipamentos);
        atxt_equipamento.setAdapter(adapter);
        List<String> listEquipamentosSpinner = new ArrayList<String>();
        for (Equipamento_model m : listEquipamentos) {
            if (tipo.equals("1") | tipo.equals("3")) {
                listEquipamentosSpinner.add(m.getCodEquipamento() + " - " + m.getDescricao());
            }else{
                listEquipamentosSpinner.add(m.getDescricao());
            }
        }
        autocompleteAdapter = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, listEquipamentosSpinner);
        if (tipo.equals("4")) {
            t_pesquisa_sheet.setAdapter(autocompleteAdapter);
            t_pesquisa_sheet.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long id) {
                    // The selection keeps the text before the first dash, spaces included, or ""
                    // if there is no dash. validarDados recomputes the value from the field text
                    // on save.
                    codequipamentoSelecionado = adapterView.getItemAtPosition(i).toString();
                    if(!codequipamentoSelecionado.equals("")){
                        codequipamentoSelecionado.replace("-", "");
                        int len = codequipamentoSelecionado.length();
                        int num = Integer.valueOf(codequipamentoSelecionado.indexOf("-"));
                        if (num != -1) { // Significa que encontrou algum "-".
                            codequipamentoSelecionado = codequipamentoSelecionado.substring(0, num);
                        } else { codequipamentoSelecionado = ""; }
                    }else{
                        codequipamentoSelecionado="";
                    }
                }
                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {     }
            });
        } else {
            atxt_equipamento.setAdapter(autocompleteAdapter);
            atxt_equipamento.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    codequipamentoSelecionado = parent.getItemAtPosition(position).toString();
                    if(!codequipamentoSelecionado.equals("")){
                        codequipamentoSelecionado.replace("-", "");
                        int len = codequipamentoSelecionado.length();
                        int num = Integer.valueOf(codequipamentoSelecionado.indexOf("-"));
                        if (num != -1) { // Significa que encontrou algum "-".
                            codequipamentoSelecionado = codequipamentoSelecionado.substring(0, num);
                        } else { codequipamentoSelecionado = ""; }
                    }else{
                        codequipamentoSelecionado="";
                    }
                }
                @Override
                public void onNothingSelected(AdapterView<?> parent) {    }
            });
        }
    }

    /**
     * Stores listPrestadores for segundaValidacao and lists each prestador as "code - description
     * - CPF/CNPJ". As with equipment, the adapter of strings replaces the EquipamentoAdapter, and
     * segundaValidacao recomputes the code from the field text.
     */
    public void exibeDadosPrestador(List<Equipamento_model> resultlistprestador) {
        listPrestadores = resultlistprestador;
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        EquipamentoAdapter adapter = new EquipamentoAdapter(this, listPrestadores);
        atxt_prestador.setAdapter(adapter);
        List<String> listPrestadoressSpinner = new ArrayList<String>();
        for (Equipamento_model m : listPrestadores) {
            listPrestadoressSpinner.add(m.getCodEquipamento() + " - " + m.getDescricao()+" - "+m.getCpfCnpj());
        }
        autocompleteAdapter = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, listPrestadoressSpinner);
        atxt_prestador.setAdapter(autocompleteAdapter);
        atxt_prestador.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Keeps the text before the first dash, so "8 - Supplier - 123" gives "8 " with
                // its trailing space; the value is overwritten on save anyway.
                codprestadorSelecionado = parent.getItemAtPosition(position).toString();
                if(!codprestadorSelecionado.equals("")){
                    codprestadorSelecionado.replace("-", "");
                    int len = codprestadorSelecionado.length();
                    int num = Integer.valueOf(codprestadorSelecionado.indexOf("-"));
                    if (num != -1) { // Significa que encontrou algum "-".
                        codprestadorSelecionado = codprestadorSelecionado.substring(0, num);
                    } else { codprestadorSelecionado = ""; }
                }else{
                    codprestadorSelecionado="";
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {   }
        });
    }

    /**
     * Builds the spinner with the placeholder "Selecione um motivo" at position 0, followed by
     * "code - description" entries. For a new requisition it preselects the motive whose code
     * equals codmotivo. For an existing requisition, buscarRequisicao starts only after the
     * adapter exists, so the saved motive can be matched.
     */
    public void exibeDadosMotivo(List<Equipamento_model> resultlistmotivo) {
        listamotivo = resultlistmotivo;
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        List<String> listsetor = new ArrayList<String>();
        listsetor.add("Selecione um motivo");
        for (Equipamento_model m : listamotivo) {
            listsetor.add(m.getCodsetor() + " - " + m.getDescricao());
        }
        // The open dropdown uses a different built-in row layout from the closed spinner.
        spinnerAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, listsetor);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_expandable_list_item_1);
        spinner_motivo.setAdapter(spinnerAdapter);
        // codmotivo is "0", so a preselection happens only if the server lists a motive with code
        // 0.
        if(codreq.equals("0")) { //CASO SEJA UM NOVO REGISTRO SELECIONA O MOTIVO PADRAO (codmotivo)
            for (Equipamento_model m : listamotivo) {
                if (codmotivo.equals(String.valueOf(m.getCodsetor()))) {
                    String seleciona = m.getCodsetor() + " - " + m.getDescricao();
                    int position = spinnerAdapter.getPosition(seleciona);
                    spinner_motivo.getSpinner().setSelection(position);
                    break;
                }
            }
        }
        spinner_motivo.getSpinner().setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Every entry except the placeholder contains a dash, so the code before it is
                // kept without spaces: "5 - Painting" gives "5". The placeholder gives "0", which
                // segundaValidacao rejects.
                codmotivoSelecionado = parent.getItemAtPosition(position).toString();
                if (!codmotivoSelecionado.equals("Selecione um motivo")) {
                    codmotivoSelecionado.replace("-", "");
                    int len = codmotivoSelecionado.length();
                    int num = Integer.valueOf(codmotivoSelecionado.indexOf("-"));
                    codmotivoSelecionado = codmotivoSelecionado.substring(0, num).replaceAll(" ","");
                } else { codmotivoSelecionado = "0"; }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });
        if (!codreq.equals("0")) {
            buscarRequisicao(); //DEPOIS DE FINALIZAR A EXIBIÇÃO DOS MOTIVOS, FAZER A EXIBIÇÃO DOS DADOS DA REQUISICAO, ASSIM EVITANDO CONFLITO
        }
    }
    /**
     * Shows the progress overlay and starts AtualizarContagem with the given JSON. Its outcome
     * comes back through onLoadedAtualizar or onErrorAtualizar. An exception while starting the
     * task shows a no-connection snackbar instead.
     */
    private void chamarAsyncTask(String json_recebido) {
        try {
            textProgress.setText("Atualizando no servidor, aguarde !");
            inAnimation = new AlphaAnimation(0f, 1f);
            inAnimation.setDuration(200);
            progressBarHolder.setAnimation(inAnimation);
            progressBarHolder.setVisibility(View.VISIBLE);
            AtualizarContagem contagemTask= new AtualizarContagem(this);
            contagemTask.execute(json_recebido);
        } catch (Exception e) {
            Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcontrole), "Sem conexão com o servidor, tente novamente !", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED)
                    .setBackgroundTint(Color.BLACK);
            CoordinatorLayout.LayoutParams marginLayoutParams = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
            marginLayoutParams.setMargins(8, 8, 8, 8);
            snackbar.getView().setLayoutParams(marginLayoutParams);
            snackbar.show();
        }
    }
    /**
     * Adds the typed item and quantity to listProd. The quantity is converted by
     * mascaras.converterVirgulaParaPontoReturnFloat, so "2,5" counts as 2.5. Text that fails to
     * convert stays 0 and, like any value below 1, is rejected and reset to "1". A description
     * already in the list has its quantity increased instead of being added again.
     */
    public void carregarListaConsumo(){
        String item = t_pesquisa_sheet.getText().toString();
        String qt   = t_quant.getText().toString();
        float qtf   = 0f;
        try{
            qtf = mascaras.converterVirgulaParaPontoReturnFloat(qt);
        }catch (Exception e){}
        if (item.equals("")) {
            mensagemAlerta("É necessário informar uma descrição do item");
        }else if (qtf < 1) {
            mensagemAlerta("É necessário informar uma quantidade maior que zero");
            t_quant.setText("1");
        }else{
            // verificaDuplicidade returns true when it merged the quantity into an existing item;
            // in that case nothing new is added.
            boolean isNew = verificaDuplicidade(item, qtf);
            if(isNew){
                mensagemAlerta("Quantidade do item atualizada");
            }else{
                Produto_model p = new Produto_model();
                p.setDescricao(item);
                // The quantity is stored as typed, so "2,5" is packed and sent with its comma.
                p.setqt(qt);
                listProd.add(p);
                t_pesquisa_sheet.setText("");
                t_quant.setText("1");
                t_pesquisa_sheet.setFocusable(true);
                exibirRecycleConsumo();
            }
        }
    }
    /**
     * Replaces the RecyclerView adapter with a new one over listProd, passing excluiritens. The
     * delete callback removes the item from listProd and from the adapter by position.
     */
    public void exibirRecycleConsumo(){
        adapter = new RecycleAdapterControle_item(listProd, (view, position, item, quant, p, codigo) -> {
                listProd.remove(p);
                adapter.remove(position);
        },excluiritens);
        rvitens.setAdapter(adapter);
    }
    /**
     * Looks for an item with exactly the same description, case included. On a match it adds the
     * new quantity and writes the sum back as a float string, so "2" plus 1.5 becomes "3.5". It
     * then resets the inputs and re-attaches the adapter. If the stored quantity fails to convert,
     * a message is shown and the search continues, so the item may still be added as new.
     */
    public boolean verificaDuplicidade(String descricao, float quant){
        float qtf = 0f;
        for(int i=0;i<listProd.size();i++) {
            String itemSalvo = listProd.get(i).getDescricao();
            if (itemSalvo.equals(descricao)) {
                try{
                qtf = mascaras.converterVirgulaParaPontoReturnFloat(listProd.get(i).getqt());
                    qtf +=quant;
                listProd.get(i).setqt(String.valueOf(qtf));
                t_quant.setText("1");
                t_pesquisa_sheet.setText("");
                // The existing adapter is re-attached rather than rebuilt, so the list redraws
                // with the changed quantity.
                rvitens.setAdapter(adapter);
                return true;
                }catch (Exception e){ mensagemAlerta("Erro ao atualizar item já incluso, tente novamente."); }
            }
        }
        return false;
    }
    /**
     * Listener callback from AtualizarContagem. Each "ok" entry resets condicaoContagem, clears
     * listChecklist and shows a finished message; any other status calls error().
     */
    @Override
    public void onLoadedAtualizar(List<Cotacao_model> result) {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        for (Cotacao_model s : result) {
            if (s.getSTATUS().equals("ok")) {
                    condicaoContagem = 1;
                    listChecklist.clear();
                    textProgress.setText("Buscando contagem, aguarde !");
                    Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcontrole), "Contagem Finalizada!", Snackbar.LENGTH_SHORT).setTextColor(Color.WHITE).setActionTextColor(Color.RED)
                            .setBackgroundTint(Color.BLACK);
                    CoordinatorLayout.LayoutParams marginLayoutParams = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                    marginLayoutParams.setMargins(8, 8, 8, 8);
                    snackbar.getView().setLayoutParams(marginLayoutParams);
                    snackbar.show();
            } else {
                error();
            }
        }
    }
    /**
     * Shows an indefinite update error with a retry that resends json through chamarAsyncTask.
     */
    public void error() {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcontrole), "Erro ao atualizar !", Snackbar.LENGTH_INDEFINITE).setTextColor(Color.WHITE).setActionTextColor(Color.RED)
                .setBackgroundTint(Color.BLACK);
        CoordinatorLayout.LayoutParams marginLayoutParams = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
        marginLayoutParams.setMargins(8, 8, 8, 8);
        snackbar.getView().setLayoutParams(marginLayoutParams);
        snackbar.setAction("Tentar novamente", new TentarNovamenteAtualizar());
        snackbar.show();
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
    }
    /**
     * Listener callback for a failed AtualizarContagem run, with the same message and retry as
     * error().
     */
    @Override
    public void onErrorAtualizar() {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcontrole), "Erro ao atualizar !", Snackbar.LENGTH_INDEFINITE).setTextColor(Color.WHITE).setActionTextColor(Color.RED)
                .setBackgroundTint(Color.BLACK);
        CoordinatorLayout.LayoutParams marginLayoutParams = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
        marginLayoutParams.setMargins(8, 8, 8, 8);
        snackbar.getView().setLayoutParams(marginLayoutParams);
        snackbar.setAction("Tentar novamente", new TentarNovamenteAtualizar());
        snackbar.show();
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
    }

    /**
     * Retry action that resends the last serialized requisition held in json.
     */
    public class TentarNovamenteAtualizar implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            chamarAsyncTask(json);
        }
    }
    /**
     * RESULT_OK is treated as a camera result for the slot in tipoImagem; the request code is not
     * checked. The path is rebuilt from the same folder and names used at capture time, with slot
     * 1 chosen by tipo, so codequipamento and numorcamento must still hold their capture-time
     * values. Each picture is scaled to 700 by 500 and turned 90 degrees into a 500 by 700
     * thumbnail. Result code 2 reloads the equipment list after a registration.
     */
    @Override
    public void onActivityResult(int requestCode, int resultado, Intent intent) {
        if(resultado == RESULT_OK){
            try {
                // This local folder shadows the field and repeats the public Documents path used
                // by the capture methods.
                File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS + "/MOBROSALINA/DESPESAS/");
                if (tipoImagem == 1) {
                    if (tipo.equals("1")) {
                        fotoDefeito = new File(folder.getPath()+"/defeito_"+codequipamento+".jpg");
                    }else if (tipo.equals("2")) {
                        fotoDefeito = new File(folder.getPath()+"/obra.jpg");
                    }else if (tipo.equals("3")) {
                        fotoDefeito = new File(folder.getPath()+"/veiculo_"+codequipamento+".jpg");
                    }else if (tipo.equals("4")) {
                        fotoDefeito = new File(folder.getPath()+"/defeito_"+codequipamento+".jpg");
                    }
                    // decodeFile returns null for a missing or unreadable file; the scaling that
                    // follows then throws, which lands in the catch and shows the load error.
                    final Bitmap bitmap = BitmapFactory.decodeFile((fotoDefeito).toString());
                    final Matrix matrix = new Matrix();
                    matrix.postRotate(90);
                    final Bitmap bitmapReduzido = Bitmap.createScaledBitmap(bitmap, 700, 500, true);
                    final Bitmap rotatedBitmap = Bitmap.createBitmap(bitmapReduzido, 0, 0, bitmapReduzido.getWidth(), bitmapReduzido.getHeight(), matrix, true);
                    im_defeito.setImageBitmap(rotatedBitmap);
                }  else if (tipoImagem == 2) {
                    fotoOrcamento = new File(folder.getPath()+"/orcamento_"+numorcamento+".jpg");
                    final Bitmap bitmap = BitmapFactory.decodeFile((fotoOrcamento).toString());
                    final Matrix matrix = new Matrix();
                    matrix.postRotate(90);
                    final Bitmap bitmapReduzido = Bitmap.createScaledBitmap(bitmap, 700, 500, true);
                    final Bitmap rotatedBitmap = Bitmap.createBitmap(bitmapReduzido, 0, 0, bitmapReduzido.getWidth(), bitmapReduzido.getHeight(), matrix, true);
                    im_orcamento.setImageBitmap(rotatedBitmap);
                }  else if (tipoImagem == 3) {
                    fotoRet = new File(folder.getPath()+"/retorno.jpg");
                    final Bitmap bitmap = BitmapFactory.decodeFile((fotoRet).toString());
                    final Matrix matrix = new Matrix();
                    matrix.postRotate(90);
                    final Bitmap bitmapReduzido = Bitmap.createScaledBitmap(bitmap, 700, 500, true);
                    final Bitmap rotatedBitmap = Bitmap.createBitmap(bitmapReduzido, 0, 0, bitmapReduzido.getWidth(), bitmapReduzido.getHeight(), matrix, true);
                    im_retorno.setImageBitmap(rotatedBitmap);
                    // Only the return photo is converted at once, so validarDados can see it
                    // exists before completing. The other slots are converted in salvarRequisicao.
                    imagemStringRet = arquivos.gerarStringImagem(fotoRet);
                }
            }catch (Exception e){
                Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcontrole), "Erro ao carregar imagem !", Snackbar.LENGTH_SHORT).setTextColor(Color.WHITE).setActionTextColor(Color.RED)
                        .setBackgroundTint(Color.BLACK);
                CoordinatorLayout.LayoutParams marginLayoutParams = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                marginLayoutParams.setMargins(8, 8, 8, 8);
                snackbar.getView().setLayoutParams(marginLayoutParams);
                snackbar.show();
            }
        }else if (resultado == 2) {
            listChecklist.clear();
            buscarEquipamentos();
            intent.getExtras();
            }
        super.onActivityResult(requestCode, resultado, intent);
    }
    /**
     * Inflates menu_fechar. Its fechar item and the toolbar's up arrow both leave through
     * onBackPressed.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_fechar, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if(id == android.R.id.home){
            onBackPressed();
        }else if(id == R.id.fechar){
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Every exit reports retorno as the result code, with an empty "mensagem" extra. The caller
     * learns from it whether and how the requisition was saved: 1 for nothing saved, 2 for saved
     * as "R", 3 for saved with a quote and 4 for completed.
     */
    @Override
    public void onBackPressed(){
        Intent it =  new Intent();
        it.putExtra("mensagem","");
        setResult(retorno,it);
        super.onBackPressed();
    }
}
