/*
 * Shows the outcome of one price audit and sends its label request to a server. onCreate reads the
 * audit number from the intent, parses the stored user permissions into acessoModelList and cod,
 * then fills the per-situation counters and the list of divergent products from the local
 * Produto_dao. "Continue" opens the camera screen and refreshes everything when it returns.
 * Choosing a label layout in the dialog runs gerarAuditoria, which posts one AuditoriaPreco_model
 * as JSON through LoadAuditoria_add. The listener callbacks then either mark the audit finished
 * locally and close the screen, or offer a retry. retornoFinalizar is the result code handed back
 * to the caller.
 */
package elveza.com.mobrosalina.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import elveza.com.mobrosalina.Adapter.RecycleAdapterAuditoriaResultado;
import elveza.com.mobrosalina.Adapter.RecycleAdapterEtiqueta;
import elveza.com.mobrosalina.Control.LoadAuditoria_add;
import elveza.com.mobrosalina.Model.AuditoriaPreco_model;
import elveza.com.mobrosalina.Model.Cotacao_model;
import elveza.com.mobrosalina.Model.Produto_model;
import elveza.com.mobrosalina.Model.Response;
import elveza.com.mobrosalina.Model.Usuario_model;
import elveza.com.mobrosalina.R;
import elveza.com.mobrosalina.dao.Produto_dao;

/**
 * Implements LoadAuditoria_add.Listener so the upload reports back through onLoadedCotAdd or
 * onErrorAdd.
 */
public class AuditoriaPreco_resultado extends AppCompatActivity implements LoadAuditoria_add.Listener{


    AlphaAnimation inAnimation;
    AlphaAnimation outAnimation;
    ConstraintLayout progressBarHolder;
    TextView textProgress;

    /**
     * Result code given to setResult in onBackPressed: 1 for a plain return through the home
     * button, 2 once labels were requested or the audit was finalized.
     */
    int retornoFinalizar = 1;
    /**
     * Label layout picked in the dialog, from 1 to 8. It is sent as text and reused when the
     * upload is retried.
     */
    int tipoEtiqueta = 1;

    public static final String NOME_PREFERENCE = "INFORMACOES_LOGIN_AUTOMATICO_ELVEZA";

    private Toolbar mToolbar;

    Cotacao_model cotacao;
    int  position;
    String cod;
    String coda;

    TextView txttotalprod;
    TextView txtdivergencia;
    TextView txtcorretos;
    TextView txtsemetiqueta;
    TextView txtsemcadastro;

    private List<HashMap<String,String>> cotacaoList = new ArrayList<HashMap<String,String>>();
    /**
     * Placeholder only; onCreate replaces it with the "NUMAUDITORIA" extra before any query uses
     * it.
     */
    String numauditoria = "numauditoria";
    String codbarras;
    Double codfilial;
    String codp;


    ArrayList<String> lines;
    RecyclerView rvitens;
    private RecyclerView lv;
    RecycleAdapterAuditoriaResultado adapterAuditoriaResultado;

    RecycleAdapterEtiqueta adapterEtiqueta;

    ConstraintLayout etiqueta1;
    ConstraintLayout etiqueta2;
    ConstraintLayout etiqueta3;
    ConstraintLayout etiqueta4;
    ConstraintLayout etiqueta5;
    ConstraintLayout etiqueta6;
    ConstraintLayout etiqueta7;
    ConstraintLayout etiqueta8;

    List<Produto_model> produtoModelList = new ArrayList<Produto_model>();
    List<Produto_model> produtoCodigosList = new ArrayList<Produto_model>();

    public List<Usuario_model> acessoModelList;
    String filiais;
    String permissao;
    String permissao_novo = "N";
    String permissao_excluir = "N";

    /**
     * Audit header loaded by exibirTotais. gerarAuditoria reads its branch and issue date, so the
     * totals must be loaded before an upload.
     */
    Produto_model produto_model = new Produto_model();
    Produto_dao produto_dao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auditoria_preco_resultado);
        // Assumes the caller always supplies extras; getExtras() returning null would throw here.
        numauditoria = getIntent().getExtras().getString("NUMAUDITORIA");
        cotacaoList = new ArrayList<HashMap<String,String>>();

        retornoFinalizar = 1;

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle("Auditoria de Preço - "+numauditoria);

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        SharedPreferences prefs = this.getSharedPreferences(NOME_PREFERENCE, MODE_PRIVATE);
        permissao = prefs.getString("Permissoes", null);
        // Must run before buscaProdutos, because it sets cod, the branch filter used for the
        // divergent-product query.
        permissoes();

        progressBarHolder = (ConstraintLayout) findViewById(R.id.progressBarHolder);
        textProgress = (TextView) findViewById(R.id.textView111);

        txttotalprod = (TextView) findViewById(R.id.txttotalprod);
        txtcorretos = (TextView) findViewById(R.id.txtcorretos);
        txtsemcadastro = (TextView) findViewById(R.id.txtsemcadastro);
        txtdivergencia = (TextView) findViewById(R.id.txtdivergencia);
        txtsemetiqueta = (TextView) findViewById(R.id.txtsemetiqueta);

        rvitens = (RecyclerView) findViewById(R.id.rv_prod_etiquetas);
        GridLayoutManager manager = new GridLayoutManager(this, 1);
        rvitens.setLayoutManager(manager);
        rvitens.setItemAnimator(new DefaultItemAnimator());
        rvitens.setBackgroundColor(5);

        produto_dao = new Produto_dao(getApplicationContext());

        // Runs before buscaProdutos and sets the counter texts to numbers, which the labels button
        // later parses.
        exibirTotais();

        buscaProdutos();

        Button bt_continuar = (Button) findViewById(R.id.bt_continuar);
        Button bt_etiquetas = (Button) findViewById(R.id.bt_etiquetas);

        bt_continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Intent intent = new Intent(AuditoriaPreco_resultado.this, AuditoriaPreco_camera.class);
                Bundle bundle = new Bundle();
                bundle.putString("NUMAUDITORIA", numauditoria);
                intent.putExtras(bundle);
                // Request code 1 is the one onActivityResult checks to reload totals and the list
                // after scanning.
                startActivityForResult(intent, 1);

            }
        });

        bt_etiquetas.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Reads the counts back from the text views. If divergent is 0 and without label
                // is 0, the sum is 0, so a message is shown and no dialog opens. Any other value
                // continues.
                if (Integer.parseInt(txtsemetiqueta.getText().toString())+Integer.parseInt(txtdivergencia.getText().toString()) == 0){

                    Snackbar snackbar = Snackbar
                            .make(findViewById(R.id.coordauditoria), "Não existem produtos para geração de etiquetas.", Snackbar.LENGTH_LONG)
                            .setTextColor(Color.WHITE)
                            .setActionTextColor(Color.WHITE)
                            .setBackgroundTint(Color.BLACK);

                    View sbView = snackbar.getView();
                    CoordinatorLayout.LayoutParams params=(CoordinatorLayout.LayoutParams)sbView.getLayoutParams();
                    params.setMargins(8, 8, 8, 8);
                    sbView.setLayoutParams(params);
                    snackbar.show();
                    return;

                }

                // Set before the dialog opens, so even backing out of the dialog returns 2 to the
                // caller.
                retornoFinalizar = 2;
                exibeDialogEtiqueta();
            }
        });
    }

    /**
     * Declares a local list that shadows the field of the same name, so the field keeps the
     * situation rows from exibirTotais. A new adapter replaces the old one on every refresh.
     */
    public void buscaProdutos(){

        List<Produto_model> produtoModelList = new ArrayList<Produto_model>();
        produtoModelList = produto_dao.buscaAuditoriaProdDivergente(cod, numauditoria);

        adapterAuditoriaResultado = new RecycleAdapterAuditoriaResultado(AuditoriaPreco_resultado.this, produtoModelList);
        rvitens.setAdapter(adapterAuditoriaResultado);
    }

    /**
     * Builds the single record sent to the server. codbarras starts with a fixed leading value and
     * gets each auxiliary code appended after a comma. For example, codes A and B give
     * "999999999999999,A,B". With no codes, only the leading value is sent.
     */
    public void gerarAuditoria(){

        codbarras = "999999999999999";
        produtoCodigosList = produto_dao.buscaAuditoriaCodBarras(numauditoria);

        List<AuditoriaPreco_model> auditorias = new ArrayList<AuditoriaPreco_model>();
        AuditoriaPreco_model auditoria;

        for (Produto_model produto_model : produtoCodigosList) {
            codbarras = codbarras+","+produto_model.getCodAuxiliar();
        }

        auditoria = new AuditoriaPreco_model();

        auditoria.setCODFILIAL(produto_model.getCodfilial());
        // numauditoria must be numeric text. Integer.valueOf is outside the try, so a non-numeric
        // value throws here.
        auditoria.setNUMAUDITORIA(Integer.valueOf(numauditoria));
        auditoria.setCODBARRAS(codbarras);
        auditoria.setDTCADASTRO(produto_model.getDtemissao());
        // The counts are sent as the strings currently displayed, so they match what the user saw.
        auditoria.setQTETIQUETAS(txttotalprod.getText().toString());
        auditoria.setQTDIVERGENTE(txtdivergencia.getText().toString());
        auditoria.setQTCAPTURACODBARRAS(txtsemetiqueta.getText().toString());
        auditoria.setQTSEMCADASTRO(txtsemcadastro.getText().toString());
        // The first permission entry is taken as the logged-in user.
        auditoria.setCODFUNC(acessoModelList.get(0).getMatricula());
        auditoria.setTipoEtiqueta(String.valueOf(tipoEtiqueta));

        auditorias.add(auditoria);
        // The record is wrapped in a one-element list, so the server receives a JSON array.
        String Json = new Gson().toJson(auditorias);

        String[] paremetros={Json};

        // The catch only covers exceptions raised while starting the request. Failures during
        // transmission arrive through onErrorAdd instead.
        try {
            textProgress.setText("Enviando etiquetas, aguarde !");
            inAnimation = new AlphaAnimation(0f, 1f);
            inAnimation.setDuration(200);
            progressBarHolder.setAnimation(inAnimation);
            progressBarHolder.setVisibility(View.VISIBLE);
            new LoadAuditoria_add(this).execute(paremetros);
        }catch (Exception e){
            Snackbar snackbar = Snackbar
                    .make(findViewById(R.id.coordauditoria), "Sem conexão com o servidor, tente novamente !", Snackbar.LENGTH_LONG)
                    .setTextColor(Color.WHITE)
                    .setActionTextColor(Color.WHITE)
                    .setBackgroundTint(Color.BLACK);

            View sbView = snackbar.getView();
            CoordinatorLayout.LayoutParams params=(CoordinatorLayout.LayoutParams)sbView.getLayoutParams();
            params.setMargins(8, 8, 8, 8);
            sbView.setLayoutParams(params);
            snackbar.show();
        }
    }
    /**
     * Offers eight label layouts. Tapping one stores its number in tipoEtiqueta, starts the upload
     * and closes the dialog. The close button dismisses the dialog without sending anything.
     */
    private void exibeDialogEtiqueta(){

        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_etiqueta);
        dialog.setTitle("Comentario");
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        ImageButton b_fechar = (ImageButton) dialog.findViewById(R.id.b_fechar);

        etiqueta1 = (ConstraintLayout) dialog.findViewById(R.id.etiqueta1);
        etiqueta2 = (ConstraintLayout) dialog.findViewById(R.id.etiqueta2);
        etiqueta3 = (ConstraintLayout) dialog.findViewById(R.id.etiqueta3);
        etiqueta4 = (ConstraintLayout) dialog.findViewById(R.id.etiqueta4);
        etiqueta5 = (ConstraintLayout) dialog.findViewById(R.id.etiqueta5);
        etiqueta6 = (ConstraintLayout) dialog.findViewById(R.id.etiqueta6);
        etiqueta7 = (ConstraintLayout) dialog.findViewById(R.id.etiqueta7);
        etiqueta8 = (ConstraintLayout) dialog.findViewById(R.id.etiqueta8);

        etiqueta1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipoEtiqueta = 1;
                gerarAuditoria();
                dialog.dismiss();
            }
        });

        etiqueta2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipoEtiqueta = 2;
                gerarAuditoria();
                dialog.dismiss();
            }
        });

        etiqueta3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipoEtiqueta = 3;
                gerarAuditoria();
                dialog.dismiss();
            }
        });

        etiqueta4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipoEtiqueta = 4;
                gerarAuditoria();
                dialog.dismiss();
            }
        });

        etiqueta5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipoEtiqueta = 5;
                gerarAuditoria();
                dialog.dismiss();
            }
        });
        etiqueta6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipoEtiqueta = 6;
                gerarAuditoria();
                dialog.dismiss();
            }
        });
        etiqueta7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipoEtiqueta = 7;
                gerarAuditoria();
                dialog.dismiss();
            }
        });
        etiqueta8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipoEtiqueta = 8;
                gerarAuditoria();
                dialog.dismiss();
            }
        });

        b_fechar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                dialog.dismiss();
            }
        });

        dialog.show();

    }

    /**
     * A null response is ignored, leaving acessoModelList null and cod unset.
     */
    protected void onPostExecutePermissao(Response response){
        if (response != null) {
            onLoadedPermissao(response.getList_acesso());
        }
    }

    /**
     * The stored preference holds permission objects without a wrapper, so it is placed inside
     * {"acesso":[ ... ]} to parse as a Response. For example, {"x":1} becomes
     * {"acesso":[{"x":1}]}. Both paths return null; the result is delivered through
     * onLoadedPermissao.
     */
    public Response permissoes() {

        Response response;
        try {
            String result = "{\"acesso\":[" + permissao + "]}";

            Gson g = new Gson();
            response = g.fromJson(result, Response.class);

            onPostExecutePermissao(response);

            return null;
        }catch (JsonSyntaxException j) {
            j.printStackTrace();
            return null;
        }
    }

    public void onLoadedPermissao(List<Usuario_model> usuarioModelList) {

        acessoModelList = usuarioModelList;
        // Only the first entry is used. cod becomes the branch filter for buscaProdutos.
        cod = acessoModelList.get(0).getCodFilial();
        // Turns a semicolon list into a comma list, e.g. "1;2;5" becomes "1,2,5".
        filiais = acessoModelList.get(0).getCODFILIAIS().replaceAll(";", ",");

        permissao_novo = acessoModelList.get(0).getR2054_2();
        permissao_excluir = acessoModelList.get(0).getR2054_4();

    }


    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // Resets the code so leaving through the home button reports 1, even after the
                // labels dialog set it to 2.
                retornoFinalizar = 1;
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void exibirTotais() {
        produtoModelList = produto_dao.resultadoAuditoria(numauditoria);
        produto_model = produto_dao.buscaAuditoriaNumero(numauditoria);

        // The overall total comes from the audit header, not from the situation rows.
        txttotalprod.setText(produto_model.getTOTPROD());

        // Each row carries one situation code and its count: 1 correct, 2 divergent, 3 without
        // registration, 4 without label. A situation with no row shows 0.
        txtcorretos.setText("0");
        txtdivergencia.setText("0");
        txtsemcadastro.setText("0");
        txtsemetiqueta.setText("0");
        // The loop variable shadows the produto_model field, so the header stays intact. Codes
        // other than 1–4 are ignored, and if a code appears twice, the later row wins.
        for (Produto_model produto_model : produtoModelList) {
            switch (produto_model.getSITUACAO()){
                case 1:
                    txtcorretos.setText(produto_model.getTOTPROD());
                    break;
                case 2:
                    txtdivergencia.setText(produto_model.getTOTPROD());
                    break;
                case 3:
                    txtsemcadastro.setText(produto_model.getTOTPROD());
                    break;
                case 4:
                    txtsemetiqueta.setText(produto_model.getTOTPROD());
                    break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Refreshes on request 1 whatever resultCode the camera screen returned.
        if (requestCode == 1) {
            exibirTotais();
            buscaProdutos();
        }

        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onLoadedCotAdd(List<AuditoriaPreco_model> auditorias) {

        // Hides the progress overlay that gerarAuditoria showed.
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);

        // Each returned record is handled in turn. An empty list only hides the overlay, with no
        // message and no navigation.
        for (AuditoriaPreco_model auditoria : auditorias) {

            // A non-null status means the server accepted the labels. The audit is then marked
            // finished locally, and the screen closes with result 2 only if that update reports
            // success.
            if(auditoria.getStatus() != null){

                if(produto_dao.atualizarFinalizarAuditoria(numauditoria) == true){

                    retornoFinalizar = 2;
                    onBackPressed();
                }

            }else{

                Snackbar snackbar = Snackbar
                        .make(findViewById(R.id.coordauditoria), "Erro ao transmitir etiquetas.", Snackbar.LENGTH_INDEFINITE)
                        .setTextColor(Color.WHITE)
                        .setActionTextColor(Color.RED)
                        .setBackgroundTint(Color.BLACK);

                View sbView = snackbar.getView();
                CoordinatorLayout.LayoutParams params=(CoordinatorLayout.LayoutParams)sbView.getLayoutParams();
                params.setMargins(8, 8, 8, 8);
                sbView.setLayoutParams(params);
                // The indefinite message stays until acted on. Its action resends with the last
                // chosen label layout.
                snackbar.setAction("Tentar novamente", new TentarNovamente());
                snackbar.show();
            }
        }
    }
    /**
     * Transmission failure: hides the overlay and shows the same retry message used for a rejected
     * record.
     */
    @Override
    public void onErrorAdd() {

        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);

        Snackbar snackbar = Snackbar
                .make(findViewById(R.id.coordauditoria), "Erro ao transmitir etiquetas.", Snackbar.LENGTH_INDEFINITE)
                .setTextColor(Color.WHITE)
                .setActionTextColor(Color.RED)
                .setBackgroundTint(Color.BLACK);

        View sbView = snackbar.getView();
        CoordinatorLayout.LayoutParams params=(CoordinatorLayout.LayoutParams)sbView.getLayoutParams();
        params.setMargins(8, 8, 8, 8);
        sbView.setLayoutParams(params);
        snackbar.setAction("Tentar novamente", new TentarNovamente());
        snackbar.show();
    }

    /**
     * Retry action for both failure paths. It rebuilds the payload from the current counters and
     * the last tipoEtiqueta.
     */
    public class TentarNovamente implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            retornoFinalizar = 2;
            gerarAuditoria();
        }
    }

    /**
     * setResult has to run before super.onBackPressed finishes the activity, or the caller would
     * not receive the code.
     */
    public void onBackPressed() {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("mensagem", "");
        setResult(retornoFinalizar, returnIntent);
        super.onBackPressed();
    }


}
