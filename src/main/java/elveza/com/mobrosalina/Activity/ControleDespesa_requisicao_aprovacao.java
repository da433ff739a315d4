/*
 * Shows one expense requisition fetched from a web service by the code passed in the launching
 * intent. The user can approve or reject it, or confirm a finished one, and the result is posted
 * back. onCreate wires the views and the tipo-specific labels, then starts buscarRequisicao, whose
 * callback hands the returned list to exibeDadosRequisicao. That method fills the screen from the
 * first element and keeps the list in requisicoes. The forward button reads that list and the
 * aprovar flag set by the approve and reject icons, then salvarRequisicao sends the first element
 * back; a successful save closes the screen with result code 2.
 */
package elveza.com.mobrosalina.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.Log;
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
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.chrisbanes.photoview.PhotoView;
import com.google.android.material.chip.Chip;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;

import java.io.File;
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

import elveza.com.mobrosalina.Adapter.RecycleAdapterControleDespesa;
import elveza.com.mobrosalina.Adapter.RecycleAdapterControle_item;
import elveza.com.mobrosalina.Control.ApiService;
import elveza.com.mobrosalina.Model.Produto_model;
import elveza.com.mobrosalina.Model.Requisicao_model;
import elveza.com.mobrosalina.Model.Usuario_model;
import elveza.com.mobrosalina.R;
import elveza.com.mobrosalina.util.Arquivos;
import elveza.com.mobrosalina.util.Mascaras;
import elveza.com.mobrosalina.util.Permissoes;

/**
 * Screen state lives in fields shared by the click listeners and the Retrofit callbacks. Retrofit
 * on Android runs enqueue callbacks on the main thread, so these fields are only touched from that
 * thread.
 */
public class ControleDespesa_requisicao_aprovacao extends AppCompatActivity {



    ConstraintLayout progressBarHolder,layout_status,layout_orcamento;
    ConstraintLayout progressBarHolderDialog;
    int tentarNovamente = 1;
    int condicaoContagem = 1;
    int condicaoChecklist = 1;
    RecyclerView rv_checklist,rvitens;
    String codfilial;
    String ChamadaWS;
    /**
     * Scaled copies of the defect, budget and return photos, selected as 1, 2 and 3 by
     * exibeDialogImagem and rotacionarImagem. Each stays null when the requisition has no such
     * image or its string does not decode.
     */
    Bitmap bitmapReduzido,bitmapReduzido2,bitmapReduzido3;
    String codfilialSelecionada;
    List<HashMap<String, String>> cotacaoList = new ArrayList<>();

    List<Requisicao_model> listContagem = new ArrayList<>();
    /**
     * Last list received by exibeDadosRequisicao, of which only element 0 is read. That same
     * object is changed and sent by salvarRequisicao. The list is empty until the first fetch
     * succeeds.
     */
    List<Requisicao_model> requisicoes = new ArrayList<>();
    Mascaras mascaras = new Mascaras();
    RecycleAdapterControle_item adapter;
    EditText t_motivo, t_numorc, t_valor, t_parcela,t_nota;
    ImageButton im_defeito;ImageButton im_defeitoDialog, im_orcamento, im_retorno;
    PhotoView im_dialog;
    ImageView im_aprovar, im_negar;
    TextView txtusuario,txtstatus,txt_equipamento,txtmotivo,txt_prestador,txtretorno,txtlegendaeq,txtlegendahist,txtlegendaobs,txtlegendafoto;
    CardView card_finalizado;
    TextView textProgress, textProgressDialog,t_observacao;
    TextInputLayout i_parcela;
    Button b_avancar;
    SharedPreferences prefs;
    /**
     * Name of the private SharedPreferences file passed to Permissoes, which returns the user
     * model, branch list and registration number from it.
     */
    public static final String NOME_PREFERENCE = "INFORMACOES_LOGIN_AUTOMATICO_ELVEZA";
    String json;
    String codreq;
    RecycleAdapterControleDespesa adapterDespesas;
    Usuario_model usuarioModel;
    private Toolbar mToolbar;
    /**
     * Result code handed to the caller in onBackPressed: 1 by default, set to 2 only after the
     * server confirms a save.
     */
    int retorno = 1;
    int numReqSelect;
    /**
     * Decision picked with the icons: -1 none yet, 0 reject, 1 approve. salvarRequisicao maps 1 to
     * situation A and every other value to AR.
     */
    int aprovar = -1;

    Requisicao_model Requisicao_model = new Requisicao_model();
    Permissoes permissoes = new Permissoes();
    /**
     * Situation of the loaded requisition as read by the forward button; tentarSalvar reuses it on
     * retry. The local variable of the same name in exibeDadosRequisicao does not write this
     * field.
     */
    String situacao = "";
    String codfunc;

    Dialog dialog;
    String filiais;
    int position;

    AlphaAnimation inAnimation;
    AlphaAnimation outAnimation;


    /**
     * Consumption items parsed by exibirItensConsumo and listed in rvitens. The adapter's click
     * callback removes entries from this list.
     */
    List<Produto_model> listProd = new ArrayList<>();
    Chip chip_equipamento,chip_obra,chip_veiculo,chip_boleto,chip_dinheiro,chip_cartao,chip_pix,chip_uso;
    Chip escolha1,escolha2,escolha4;
    String tipo;
    String imagemStringEq,imagemStringOrc;
    File fotoDefeito = null;
    int filtroSelecionado = 2;
    /**
     * Payment form and urgency codes copied from the requisition. The switches near the end of
     * exibeDadosRequisicao pick the chip for each value.
     */
    int formapagamento = 0;
    int grauurgencia = 0;
    Arquivos arquivos = new Arquivos();

    String quantDias = "7";
    SimpleDateFormat formataData = new SimpleDateFormat("dd-MM-yyyy");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_controle_despesa_requisicao_aprovacao);
        // Extras and the three strings are read without null checks. tipo is compared with equals
        // further down, so the launching intent must supply it or onCreate throws.
        Bundle extras = getIntent().getExtras();
        codfilial = extras.getString("codfilial");
        tipo = extras.getString("tipo");
        codreq = extras.getString("codreq");



        cotacaoList = new ArrayList<>();
        progressBarHolder = findViewById(R.id.progressBarHolder);
        textProgress = findViewById(R.id.textView111);

        im_aprovar = findViewById(R.id.im_aprovar);
        im_negar = findViewById(R.id.im_negar);

        im_defeito = findViewById(R.id.im_defeito);
        im_retorno = findViewById(R.id.im_retorno);
        b_avancar = findViewById(R.id.b_avancar);
        im_orcamento = findViewById(R.id.im_orcamento);
        t_numorc = findViewById(R.id.t_numorc);
        t_nota = findViewById(R.id.t_nota);
        txtretorno = findViewById(R.id.txtretorno);
        t_valor = findViewById(R.id.t_valor);
        t_parcela = findViewById(R.id.t_parcela);
        i_parcela = findViewById(R.id.i_parcela);
        txt_equipamento = findViewById(R.id.txtequipamento);
        txtlegendaeq = findViewById(R.id.textView269);
        txtlegendahist = findViewById(R.id.textView284);
        txtlegendaobs = findViewById(R.id.textView281);
        txtlegendafoto = findViewById(R.id.textView271);
        t_motivo = findViewById(R.id.t_motivo);
        t_observacao = findViewById(R.id.txtobservacao);
        txt_prestador = findViewById(R.id.atxt_prestador);
        card_finalizado= findViewById(R.id.card_finalizado);


        chip_equipamento = findViewById(R.id.chip_equipamento);
        chip_obra = findViewById(R.id.chip_obra);
        chip_veiculo = findViewById(R.id.chip_veiculo);
        chip_boleto = findViewById(R.id.chip_boleto);
        chip_uso = findViewById(R.id.chip_uso);
        chip_cartao = findViewById(R.id.chip_cartao);
        chip_pix = findViewById(R.id.chip_pix);
        chip_dinheiro = findViewById(R.id.chip_dinheiro);
        escolha1= findViewById(R.id.escolha1);
        escolha2= findViewById(R.id.escolha2);
        escolha4= findViewById(R.id.escolha4);
        layout_orcamento= findViewById(R.id.layout_orcamento);

        layout_status = findViewById(R.id.layout_status);
        layout_status.setVisibility(View.GONE);
        txtstatus = findViewById(R.id.textView77);
        txtusuario = findViewById(R.id.txtusuario3);
        txtmotivo = findViewById(R.id.txtmotivo);

        txtstatus.setText("");
        txtusuario.setVisibility(View.GONE);



        prefs = getSharedPreferences(NOME_PREFERENCE, Context.MODE_PRIVATE);
        mToolbar = findViewById(R.id.toolbar);
        // The toolbar title shows the requisition code received in the intent.
        mToolbar.setTitle("Aprovação Req: "+codreq);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        codfilialSelecionada = codfilial;
        GridLayoutManager layoutManager = new GridLayoutManager(this, 1);
        rv_checklist = findViewById(R.id.list_checklist);
        rv_checklist.setLayoutManager(layoutManager);
        rv_checklist.setItemAnimator(new DefaultItemAnimator());
        rv_checklist.setBackgroundColor(5);

        rvitens = findViewById(R.id.rvitens);
        GridLayoutManager layoutManager2 = new GridLayoutManager(this, 1);
        rvitens.setLayoutManager(layoutManager2);
        rvitens.setItemAnimator(new DefaultItemAnimator());
        rvitens.setBackgroundColor(5);

        // Permissoes is given the preferences first; its getters then return the user model, the
        // branch list and the registration number. salvarRequisicao later parses that number as
        // the approver code.
        permissoes.permissoes(prefs);
        usuarioModel = permissoes.retornoPermissoes();
        filiais = permissoes.retornaCodfilial();
        codfunc = permissoes.retornoPermissoes().getMatricula();

        card_finalizado.setVisibility(View.GONE);

        // tipo 1 to 4 picks the category chip and the return-photo prompt: equipment, construction
        // work, vehicle or delivered materials. Any other value shows no chip and leaves the
        // prompt unchanged.
        if (tipo.equals("1")){
            chip_equipamento.setVisibility(View.VISIBLE);
            txtretorno.setText("Fotografe o equipamento");
        }else  if (tipo.equals("2")){
            chip_obra.setVisibility(View.VISIBLE);
            txtretorno.setText("Fotografe a obra concluída");
        } else  if (tipo.equals("3")){
            chip_veiculo.setVisibility(View.VISIBLE);
            txtretorno.setText("Fotografe o veículo");
        }else  if (tipo.equals("4")){
            chip_uso.setVisibility(View.VISIBLE);
            txtretorno.setText("Fotografe os materias entregues");

        }

        // Starts the asynchronous fetch. The progress overlay covers the screen until the callback
        // hides it.
        buscarRequisicao();

        // Rejecting sets aprovar to 0 and greys out the approve icon, so only the chosen decision
        // looks active. The approve listener below does the reverse.
        im_negar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                aprovar = 0;
                im_aprovar.setImageResource(R.mipmap.ic_aprovar_cinza);
                im_negar.setImageResource(R.mipmap.ic_negar);


            }
        });
        // The three thumbnails open the same zoom dialog. The argument picks which stored bitmap
        // is shown and rotated: 1 defect, 2 budget, 3 return.
        im_defeito.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               exibeDialogImagem(1);

            }
        });

        im_orcamento.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exibeDialogImagem(2);
            }
        });

        im_retorno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exibeDialogImagem(3);
            }
        });


        im_aprovar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                aprovar = 1;
                im_negar.setImageResource(R.mipmap.ic_negar_cinza);
                im_aprovar.setImageResource(R.mipmap.ic_aprovar);

            }
        });
        b_avancar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Before the first successful fetch the list is empty and situacao stays empty. In
                // that case the checks below still run, and salvarRequisicao then reports that the
                // requisition is not loaded.
                if(!requisicoes.isEmpty()){
                    situacao = requisicoes.get(0).getSituacao();
                }


                // A finished requisition (situation C) is saved without asking for a decision or a
                // reason; every other situation needs both. Example: situation O with aprovar
                // still -1 shows the first message and sends nothing. With aprovar 1 but an empty
                // reason, it shows the second message.
                if (situacao.equals("C")){
                    salvarRequisicao(situacao);
                }else{
                    if (aprovar == -1){
                        mensagem("É necessário aprovar ou rejeitar a requisição");
                    }else{
                        if (t_motivo.getText().toString().equals("") ) {
                            mensagem("É necessário informar o motivo da aprovação ou rejeição");
                        } else {
                            salvarRequisicao(situacao);
                        }
                    }




                }

            }
        });


    }


    /**
     * Copies the decision, the user's code, the reason text and the invoice number into the first
     * loaded requisition, then posts it as a one-element JSON array. The argument only picks the
     * endpoint: C goes to aprovacaoRequisicaoNota, anything else to aprovacaoRequisicao.
     * requisicaoSalvar is the same object held in requisicoes, so these setters also change the
     * in-memory copy, and a retry resends the edited values.
     */
    public void salvarRequisicao(String situacaoNova) {
        List<Requisicao_model> listaSalvar = new ArrayList<>();
        Requisicao_model requisicaoSalvar = new Requisicao_model();


            if (requisicoes.isEmpty()) {
                mensagem("Requisição ainda não carregada");
                return;
            }
            requisicaoSalvar = requisicoes.get(0);

           // Approve maps to A. Reject and any other value map to AR.
           if (aprovar == 1){
               requisicaoSalvar.setSituacao("A");
           }else {
               requisicaoSalvar.setSituacao("AR");
           }

            // Integer.valueOf throws NumberFormatException when the stored registration number is
            // not a plain integer, which stops the save before any request is built.
            requisicaoSalvar.setCodFuncAprovado(Integer.valueOf(codfunc));
            requisicaoSalvar.setMotivoAprovacao(t_motivo.getText().toString());
            requisicaoSalvar.setNumNota(t_nota.getText().toString());

            listaSalvar.add(requisicaoSalvar);

        Gson gson = new Gson();
        // Gson serialises the single-element list as a JSON array, for example
        // [{"situacao":"A",...}].
        json = gson.toJson(listaSalvar);


        // A new client and a new Retrofit instance are built on every save. Each has 60-second
        // connect, read and write limits.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://servidor.example:8246/WebApp/webresources/generic/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(client).build();


        ApiService service = retrofit.create(ApiService.class);
        final Call<Requisicao_model> call;
        textProgress.setText("Atualizando requisição, aguarde !");
        if (situacaoNova.equals("C")){
            // The JSON array is wrapped in an object under the key requisicao and framed by
            // asterisks before being passed as one string. Example: [{...}] becomes
            // *{"requisicao":[{...}]}*. The same framing is used for both endpoints.
            call = service.aprovacaoRequisicaoNota("*{\"requisicao\":" + json.toString() + "}*");
        }else{
            call = service.aprovacaoRequisicao("*{\"requisicao\":" + json.toString() + "}*");
        }

        // The overlay fades in over 200 ms and stays visible until one of the callbacks hides it.
        inAnimation = new AlphaAnimation(0f, 1f);
        inAnimation.setDuration(200);
        progressBarHolder.setAnimation(inAnimation);
        progressBarHolder.setVisibility(View.VISIBLE);
        call.enqueue(new Callback<Requisicao_model>() {
            @Override
            public void onResponse(Call<Requisicao_model> call, Response<Requisicao_model> response) {
                if (response.isSuccessful()) {
                    progressBarHolder.setAnimation(outAnimation);
                    progressBarHolder.setVisibility(View.GONE);
                    Requisicao_model responseRequisicao = response.body();
                    // The server reports the outcome in the situation of the first element of the
                    // returned list. Exactly ok means saved; any other text is shown to the user
                    // in an indefinite snackbar with a retry action.
                    if (!responseRequisicao.getRequisicao().get(0).getSituacao().equals("ok")) {

                        Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcontrole), "Retorno: " + responseRequisicao.getRequisicao().get(0).getSituacao(), Snackbar.LENGTH_INDEFINITE)
                                .setTextColor(Color.WHITE).setActionTextColor(Color.BLACK).setBackgroundTint(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
                        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                        params.setMargins(8, 8, 8, 8);
                        snackbar.getView().setLayoutParams(params);

                        // tentarSalvar calls salvarRequisicao again with the field situacao. The
                        // request is rebuilt from the current screen values, not resent as-is.
                        snackbar.setAction("Tentar novamente", new tentarSalvar());
                        snackbar.show();

                    } else {
                        // Result 2 tells the caller the save went through. onBackPressed then sets
                        // that result and closes the activity.
                        retorno = 2;
                        onBackPressed();
                    }
                } else {
                    // An HTTP error status shows its code and message, with the same retry action
                    // as a server-side refusal.
                    progressBarHolder.setAnimation(outAnimation);
                    progressBarHolder.setVisibility(View.GONE);

                    Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcontrole), "Erro ao obter dados. Erro: " + response.code() + " " + response.message(), Snackbar.LENGTH_INDEFINITE)
                            .setTextColor(Color.WHITE).setActionTextColor(Color.BLACK).setBackgroundTint(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
                    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                    params.setMargins(8, 8, 8, 8);
                    snackbar.getView().setLayoutParams(params);

                    snackbar.setAction("Tentar novamente", new tentarSalvar());
                    snackbar.show();
                }
            }

            @Override
            public void onFailure(Call<Requisicao_model> call, Throwable t) {
                // A transport failure, such as a timeout after the 60-second limit, shows the
                // exception message and offers the same retry.
                progressBarHolder.setAnimation(outAnimation);
                progressBarHolder.setVisibility(View.GONE);

                Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcontrole), "Erro ao obter dados. Erro: " + t.getMessage(), Snackbar.LENGTH_INDEFINITE)
                        .setTextColor(Color.WHITE).setActionTextColor(Color.BLACK).setBackgroundTint(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                params.setMargins(8, 8, 8, 8);
                snackbar.getView().setLayoutParams(params);

                snackbar.setAction("Tentar novamente", new tentarSalvar());
                snackbar.show();

            }
        });


    }

    /**
     * Opens a zoom dialog on one stored photo with rotate and close buttons. The parameter tipo
     * hides the field of the same name and only chooses the bitmap.
     */
    private void exibeDialogImagem(int tipo) {

        final Dialog dialog = new Dialog(ControleDespesa_requisicao_aprovacao.this);
        dialog.setContentView(R.layout.dialog_requisicao_imagem);

        ImageButton rotacionar = dialog.findViewById(R.id.b_rotacionar);
        dialog.setTitle("Comentario");
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        ImageButton fechar = dialog.findViewById(R.id.b_fechar6);
        progressBarHolderDialog = dialog.findViewById(R.id.progressBarHolder);
        textProgressDialog = dialog.findViewById(R.id.textView111);
        im_dialog = dialog.findViewById(R.id.im_checklist);
        im_defeitoDialog = (ImageButton) dialog.findViewById(R.id.im_defeito2);

        // 1 shows the defect photo, 2 the budget photo and any other value the return photo. A
        // null bitmap leaves the view empty.
        if(tipo ==1){
            im_dialog.setImageBitmap(bitmapReduzido);
        }else if(tipo ==2){
            im_dialog.setImageBitmap(bitmapReduzido2);
        }else {
            im_dialog.setImageBitmap(bitmapReduzido3);
        }

        // The dialog layout's own photo button is hidden, so the dialog only displays.
        im_defeitoDialog.setVisibility(View.INVISIBLE);

        rotacionar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each press rotates another 90 degrees, starting from the bitmap stored after the
                // previous press.
                rotacionarImagem(90, tipo);
            }
        });


        fechar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();



    }

    /**
     * Rotates the chosen stored bitmap by graus, shows it in the dialog and replaces the stored
     * copy, so rotations accumulate across presses and dialog openings. Example: a 550x700 defect
     * image rotated 90 degrees becomes 700x550, and four presses restore the original orientation.
     * im_dialog must already point to an open dialog's view, as set by exibeDialogImagem. Nothing
     * happens when the chosen image is null.
     */
    private void rotacionarImagem(float graus, int tipo) {

        Bitmap imagem;
        if(tipo == 1){
             imagem = bitmapReduzido;
        }else if(tipo == 2){
            imagem = bitmapReduzido2;
        }else {
            imagem = bitmapReduzido3;
        }

        if (imagem != null) {
            Matrix matrix = new Matrix();
            matrix.postRotate(graus);
            Bitmap bitmapRotacionado = Bitmap.createBitmap(imagem, 0, 0, imagem.getWidth(), imagem.getHeight(), matrix, true);
            im_dialog.setImageBitmap(bitmapRotacionado);
            if(tipo == 1){
                bitmapReduzido = bitmapRotacionado;
            }else if(tipo == 2){
                bitmapReduzido2 = bitmapRotacionado;
            }else {
                bitmapReduzido3 = bitmapRotacionado;
            }
        }
    }

    /**
     * Fills the screen from the first element of the fetched list and keeps the list for the
     * forward button. An empty list throws at the first get(0). Apart from labels, the order is:
     * tipo labels, photo, names, situation banner, then budget block.
     */
    public void exibeDadosRequisicao(List<Requisicao_model> requisicoes) {
        this.requisicoes = requisicoes;

        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);

        // Types 1 and 3 show getDescricao, type 2 shows getDescricao2, and type 4 lists
        // consumption items instead. Type 1 does not call exibirCampos.
        if (tipo.equals("1")){
            txtlegendaeq.setText("Histórico do equipamento:");
            txt_equipamento.setText(requisicoes.get(0).getDescricao());
        }else if (tipo.equals("2")){
            txtlegendaeq.setText("O que será feito: ");
            txtlegendahist.setText("Historico de obras similares:");
            txt_equipamento.setText(requisicoes.get(0).getDescricao2());
            exibirCampos();
        }else if (tipo.equals("3")){
            txtlegendaeq.setText("O que será feito: ");
            txtlegendahist.setText("Histórico do veículo:");
            txt_equipamento.setText(requisicoes.get(0).getDescricao());
            exibirCampos();

        }else if (tipo.equals("4")){

            // A null item string leaves the item list empty and shows an error, but the rest of
            // the screen still loads.
            if (requisicoes.get(0).getItens_consumo() != null) {
                exibirItensConsumo(requisicoes.get(0).getItens_consumo());
            } else {
                mensagem("Erro ao carregar os itens");
            }

            txtlegendahist.setText("Histórico de uso e consumo:");
            exibirCampos();

        }

        t_observacao.setText(requisicoes.get(0).getObs());

        // Decoded by Arquivos.tratarImagem and stretched to 550x700 whatever the source's aspect
        // ratio. A failed decode keeps the button visible with its layout image; a missing string
        // hides the button entirely.
        if (requisicoes.get(0).getImagemDefeito()!= null) {
            imagemStringEq = requisicoes.get(0).getImagemDefeito();
            Bitmap bitmap = arquivos.tratarImagem(imagemStringEq, 0);
            if (!(bitmap == null) ) {
                bitmapReduzido = Bitmap.createScaledBitmap(bitmap, 550, 700, true);
                im_defeito.setImageBitmap(bitmapReduzido);
            }
        }else{
            im_defeito.setVisibility(View.GONE);

        }

        if (requisicoes.get(0).getMotivoAprovacao()!= null){
            t_motivo.setText(requisicoes.get(0).getMotivoAprovacao());
        }

        // Each optional name adds its own line after the requester line, which is always shown.
        // Example: with only an approver set, the text is "Func. Requisição: X", a line break,
        // "Func. Aprovação: Y" and a trailing line break.
        String nomeResponsavel,nomeAprovador,nomeFinalizador;
        nomeResponsavel = "";
        nomeAprovador = "";
        nomeFinalizador = "";
        if (requisicoes.get(0).getFuncOrcamento()!= null){

            nomeResponsavel = "Func. Orçamento: "+requisicoes.get(0).getFuncOrcamento()+"\n";

        }
        if (requisicoes.get(0).getFuncAprovador()!= null){
            nomeAprovador = "Func. Aprovação: "+requisicoes.get(0).getFuncAprovador()+"\n";

        }

        if (requisicoes.get(0).getFuncFinalizador()!= null){
            nomeFinalizador = "Func. Finalizado: "+requisicoes.get(0).getFuncFinalizador();

        }


        txtusuario.setVisibility(View.VISIBLE);
        txtusuario.setText("Func. Requisição: "+requisicoes.get(0).getFuncRequisicao()+"\n"+nomeResponsavel+nomeAprovador+nomeFinalizador);

        // Local copy, separate from the field read by the forward button.
        String situacao = requisicoes.get(0).getSituacao();
        // Budget and description fields become read-only. t_motivo and t_nota are not touched
        // here, so they keep their enabled state unless the C branch below disables t_motivo.
        habilitaCampos(false);

        // Situation codes as shown to the user: R awaits a budget, O awaits approval, A approved,
        // AR rejected, C finished. A and AR also preset the icons to the stored decision, but
        // aprovar stays -1.
        if (situacao.equals("R")) {
            layout_status.setVisibility(View.VISIBLE);
            txtstatus.setText("Aguardando orçamento, sem orçamento não é possível aprovar.");
        }else if (situacao.equals("O")) {
            layout_status.setVisibility(View.VISIBLE);
            txtstatus.setText("Aguardando aprovação.");
        }else if (situacao.equals("A")) {
            im_aprovar.setImageResource(R.mipmap.ic_aprovar);
            im_negar.setImageResource(R.mipmap.ic_negar_cinza);

            layout_status.setVisibility(View.VISIBLE);
            layout_status.setBackground(ContextCompat.getDrawable(getBaseContext(), R.color.result_points));
            txtstatus.setText("Aprovado, realizar o serviço, após a execução conclua a requisição.\n Motivo: "+requisicoes.get(0).getMotivoAprovacao());
        }else if (situacao.equals("AR")) {
            im_aprovar.setImageResource(R.mipmap.ic_aprovar_cinza);
            im_negar.setImageResource(R.mipmap.ic_negar);

            layout_status.setVisibility(View.VISIBLE);
            layout_status.setBackground(ContextCompat.getDrawable(getBaseContext(), R.color.colorAccent));
            txtstatus.setTextColor(getResources().getColor(R.color.white));
            txtstatus.setText("Requisição Reprovada.\n Motivo: "+requisicoes.get(0).getMotivoAprovacao());
        }else if (situacao.equals("C")) {

            // A finished requisition shows the return photo and the closed card, hides both
            // decision icons and locks the reason. t_nota is left editable for the save that the
            // forward button sends through aprovacaoRequisicaoNota.
            if (requisicoes.get(0).getImagemRetorno()!= null) {
                String imagemRetorno = requisicoes.get(0).getImagemRetorno();
                Bitmap bitmap = arquivos.tratarImagem(imagemRetorno, 0);
                if (!(bitmap == null) ) {
                    bitmapReduzido3 = Bitmap.createScaledBitmap(bitmap, 550, 700, true);
                    im_retorno.setImageBitmap(bitmapReduzido3);
                }
            }else{
                im_retorno.setVisibility(View.INVISIBLE);

            }

            card_finalizado.setVisibility(View.VISIBLE);
            im_aprovar.setVisibility(View.GONE);
            im_negar.setVisibility(View.GONE);
            t_motivo.setEnabled(false);
            layout_status.setBackground(ContextCompat.getDrawable(getBaseContext(), R.color.colorPrimary));
            layout_status.setVisibility(View.VISIBLE);
            txtstatus.setTextColor(getResources().getColor(R.color.white));
            txtstatus.setText("Requisição finalizada.");
        }

        // Budget data is shown only when the budget number is above zero. Otherwise the budget
        // layout keeps the visibility set in the layout file.
        if (requisicoes.get(0).getNumOrc() > 0) {

            layout_orcamento.setVisibility(View.VISIBLE);

            t_numorc.setText(String.valueOf(requisicoes.get(0).getNumOrc()));
            t_nota.setText(requisicoes.get(0).getNumNota());

            t_valor.setText(String.valueOf(requisicoes.get(0).getValor()));
            txt_prestador.setText(requisicoes.get(0).getCodPrestador());
            t_parcela.setText(String.valueOf(requisicoes.get(0).getQtparcelas()));
            txtmotivo.setText(requisicoes.get(0).getDescmotivo());

            if (requisicoes.get(0).getImagemOrcamento()!= null) {
                imagemStringOrc = requisicoes.get(0).getImagemOrcamento();
                Bitmap bitmap = arquivos.tratarImagem(imagemStringOrc, 0);
                if (!(bitmap == null) ) {
                    bitmapReduzido2 = Bitmap.createScaledBitmap(bitmap, 550, 700, true);
                    im_orcamento.setImageBitmap(bitmapReduzido2);
                }
            }else{
                im_orcamento.setVisibility(View.INVISIBLE);

            }

            // 1 and 2 show the installments field; 3 and 4 hide it. Codes outside 1 to 4,
            // including 0, change no chip.
            formapagamento = requisicoes.get(0).getFormapagamento();
            switch (formapagamento) {
                case 1:
                    chip_boleto.setVisibility(View.VISIBLE);
                    i_parcela.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    chip_cartao.setVisibility(View.VISIBLE);
                    chip_cartao.setChecked(true);
                    i_parcela.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    chip_pix.setVisibility(View.VISIBLE);
                    i_parcela.setVisibility(View.GONE);
                    chip_pix.setChecked(true);
                    break;
                case 4:
                    chip_dinheiro.setVisibility(View.VISIBLE);
                    i_parcela.setVisibility(View.GONE);
                    chip_dinheiro.setChecked(true);
                    break;
            }

            // Only urgency codes 1, 2 and 4 have a chip. Any other code, such as 3, leaves all
            // three unchanged.
            grauurgencia = requisicoes.get(0).getGrauurgencia();
            switch (grauurgencia){
                case 1: escolha1.setVisibility(View.VISIBLE); escolha1.setChecked(true); break;
                case 2:escolha2.setVisibility(View.VISIBLE); escolha2.setChecked(true); break;
                case 4:escolha4.setVisibility(View.VISIBLE); escolha4.setChecked(true); break;

            }
        }

    }

    public void exibirItensConsumo(String itens) {

        // Itens no formato "descricao-quantidade;descricao-quantidade;..."
        String[] produtos = itens.split(";");

        for (String item : produtos) {
            // Splits on the last hyphen only, so descriptions may contain hyphens. Example:
            // "Cimento-CP-2;Areia-3" gives ("Cimento-CP","2") and ("Areia","3"). A piece without
            // any hyphen yields one part and is dropped.
            String[] dados = item.split("-(?=[^-]*$)");
            if (dados.length == 2) {
                Produto_model produtoModel = new Produto_model();

                String descricao = dados[0];
                String quantidade = dados[1];

                produtoModel.setDescricao(descricao);
                produtoModel.setqt(quantidade);
                // Items are appended, so a second call, for example after a retried fetch, adds to
                // the entries already in listProd.
                listProd.add(produtoModel);
            }
        }
        exibirRecycleConsumo();
    }

    /**
     * Builds a fresh adapter over listProd each time it is called. The click callback removes the
     * tapped item from listProd and has the adapter drop that position.
     */
    public void exibirRecycleConsumo() {

        adapter = new RecycleAdapterControle_item(listProd, (view, position, codigoProd, name, produto, indice) -> {
            listProd.remove(produto);
            adapter.remove(position);
        }, 0);

        rvitens.setAdapter(adapter);
    }

        /**
         * Adjusts labels and visibility for each tipo once data has arrived. exibeDadosRequisicao
         * calls it only for types 2, 3 and 4.
         */
        public void exibirCampos() {

        switch (tipo)
        {
            case "1":
                txt_equipamento.setVisibility(View.VISIBLE);

                break;
            case "2":
                txtlegendaobs.setText("Observação (Breve relato do ocorrido):");
                txtlegendafoto.setText("Foto do local da obra:");
                break;
            case "3":
                txtlegendaeq.setVisibility(View.VISIBLE);
                txt_equipamento.setVisibility(View.VISIBLE);
                txtlegendahist.setVisibility(View.VISIBLE);
                txtlegendaobs.setText("Observação (Breve relato do ocorrido):");
                txtlegendafoto.setText("Foto do veículo:");
                break;
            case "4":
                txt_equipamento.setVisibility(View.GONE);
                txtlegendaeq.setText("Material requisitado:");
                txtlegendaobs.setText("Observação:");

                break;

        }

    }


    /**
     * Toggles the budget, description, urgency and payment controls together. exibeDadosRequisicao
     * always passes false, so they display values but cannot be changed.
     */
    public void habilitaCampos(boolean habilitar){

        t_observacao.setEnabled(habilitar);
        t_valor.setEnabled(habilitar);
        t_numorc.setEnabled(habilitar);
        i_parcela.setEnabled(habilitar);
        txt_equipamento.setEnabled(habilitar);

        escolha1.setEnabled(habilitar);
        escolha2.setEnabled(habilitar);
        escolha4.setEnabled(habilitar);

        chip_pix.setEnabled(habilitar);
        chip_cartao.setEnabled(habilitar);
        chip_boleto.setEnabled(habilitar);
        chip_dinheiro.setEnabled(habilitar);

    }
    /**
     * Shows the overlay and asks the service for the requisition by codreq, with a new client
     * using 60-second limits. On success the body's list goes to exibeDadosRequisicao. HTTP errors
     * and failures show an indefinite snackbar whose action, tentar, repeats this whole method.
     */
    public void buscarRequisicao() {

        textProgress.setText("Buscando requisição, aguarde !");
        inAnimation = new AlphaAnimation(0f, 1f);
        inAnimation.setDuration(200);
        progressBarHolder.setAnimation(inAnimation);
        progressBarHolder.setVisibility(View.VISIBLE);

        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://servidor.example:8246/WebApp/webresources/generic/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(client).build();

        ApiService service = retrofit.create(ApiService.class);
        final Call<Requisicao_model> call =service.obterRequisicaoDespesas(codreq);

        call.enqueue(new Callback<Requisicao_model>() {
            @Override
            public void onResponse(Call<Requisicao_model> call, Response<Requisicao_model> response) {
                if(response.isSuccessful()){
                    progressBarHolder.setAnimation(outAnimation);
                    progressBarHolder.setVisibility(View.GONE);
                    Requisicao_model Requisicao = response.body();
                    // A successful response must carry a body with a non-empty list, because
                    // exibeDadosRequisicao reads its first element right away.
                    exibeDadosRequisicao(Requisicao.getRequisicao());


                } else {
                    progressBarHolder.setAnimation(outAnimation);
                    progressBarHolder.setVisibility(View.GONE);

                    Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcontrole), "Erro ao obter dados. Erro: "+response.code()+" "+response.message(), Snackbar.LENGTH_INDEFINITE)
                            .setTextColor(Color.WHITE).setActionTextColor(Color.BLACK).setBackgroundTint(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
                    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                    params.setMargins(8, 8, 8, 8);
                    snackbar.getView().setLayoutParams(params);


                    snackbar.setAction("Tentar novamente", new tentar());
                    snackbar.show();
                }
            }

            @Override
            public void onFailure(Call<Requisicao_model> call, Throwable t) {
                progressBarHolder.setAnimation(outAnimation);
                progressBarHolder.setVisibility(View.GONE);

                Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcontrole), "Erro ao obter dados. Erro: "+t.getMessage(), Snackbar.LENGTH_INDEFINITE)
                        .setTextColor(Color.WHITE).setActionTextColor(Color.BLACK).setBackgroundTint(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                params.setMargins(8, 8, 8, 8);
                snackbar.getView().setLayoutParams(params);


                snackbar.setAction("Tentar novamente", new tentar());
                snackbar.show();

            }
        });
    }

    /**
     * Shows the tips dialog; its only button dismisses it.
     */
    private void exibeDialogAjuda() {

        final Dialog dialog = new Dialog(ControleDespesa_requisicao_aprovacao.this);
        dialog.setContentView(R.layout.dialog_checklist_dica);

        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        Button ok = (Button) dialog.findViewById(R.id.b_fechar);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

            }
        });

        dialog.show();
    }

    public void EnviarDadosLiberarResp(String respon) {
    }

    /**
     * Opens the view's context menu at once, then unregisters it so later long-presses on that
     * view do not open the menu.
     */
    public void onButtonClickEvent(View view) {

        registerForContextMenu(view);
        openContextMenu(view);
        unregisterForContextMenu(view);

    }

    /**
     * Logs an error when adapterDespesas is null and otherwise does nothing.
     */
    public void dispatchLayout() {
        if (adapterDespesas == null) {
            Log.e("RecyclerView", "No adapter attached; skipping layout");

        } else if (adapterDespesas == null) {
            Log.e("RecyclerView", "No layout manager attached; skipping layout");
        }


    }

    /**
     * Short snackbar in the primary color. The cast of its layout params requires the snackbar to
     * be hosted by a CoordinatorLayout, and the 8-pixel margins are applied through that cast.
     */
    public void mensagem(String mensagem) {
        Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcontrole), mensagem, Snackbar.LENGTH_SHORT)
                .setTextColor(Color.WHITE).setActionTextColor(Color.WHITE).setBackgroundTint(getBaseContext().getResources().getColor(R.color.colorPrimary));
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
        params.setMargins(8, 8, 8, 8);
        snackbar.getView().setLayoutParams(params);
        snackbar.show();
    }

    /**
     * Request 1 has no break, so it runs request 2's handling too: result 3 announces a checklist
     * and result 2 a requisition. Every path resets condicaoContagem and passes the result to the
     * superclass exactly once.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
                tentarNovamente = 1;

            case 2:
                tentarNovamente = 1;
                if(resultCode == 3){
                    Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcontrole), "Checklist criado.", Snackbar.LENGTH_LONG)
                            .setTextColor(Color.WHITE).setActionTextColor(Color.BLACK).setBackgroundTint(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
                    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                    params.setMargins(8, 8, 8, 8);
                    snackbar.getView().setLayoutParams(params);
                    snackbar.show();

                }else if (resultCode == 2){
                    Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcontrole), "Requisição solicitada.", Snackbar.LENGTH_LONG)
                            .setTextColor(Color.WHITE).setActionTextColor(Color.BLACK).setBackgroundTint(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
                    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                    params.setMargins(8, 8, 8, 8);
                    snackbar.getView().setLayoutParams(params);
                    snackbar.show();

                }

                break;

            default:
                condicaoContagem = 1;

                super.onActivityResult(requestCode, resultCode, data);
                return;
        }
        condicaoContagem = 1;
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow goes through onBackPressed so the result is set the same way as
        // with the back key.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Every exit through back or the up arrow first sets the result: code retorno with an empty
     * mensagem extra.
     */
    @Override
    public void onBackPressed() {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("mensagem", "");
        setResult(retorno,returnIntent);
        super.onBackPressed();
    }

    /**
     * Retry action for a failed or refused save. It rebuilds and resends the request from the
     * current field values.
     */
    public class tentarSalvar implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            salvarRequisicao(situacao);
        }
    }
    /**
     * Retry action for a failed fetch. It runs buscarRequisicao again from the start, overlay
     * included.
     */
    public class tentar implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            buscarRequisicao();
        }
    }

}
