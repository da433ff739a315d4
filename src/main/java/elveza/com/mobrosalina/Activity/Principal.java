/*
 * Main screen shown after login. It reads the stored login and permission data, greets the user,
 * labels the branch, builds the button grid from a fixed JSON list, subscribes to or drops push
 * topics per permission flag, and sends an access log to the server. It also keeps a local product
 * catalog in sync with the server, using the stored "dataCadastro" date. If there is no date, it
 * downloads the full catalog and then the departments. If the date is stale, it updates changed
 * rows, inserts new ones, reloads departments and applies deletions. A bottom-sheet search sends
 * numeric codes to the product detail screen and text to a local or server lookup, with shared
 * fields such as produtosLista, tipoCadastro, condicaoatualizacao and resposta carrying state
 * between network callbacks and background tasks.
 */
package elveza.com.mobrosalina.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.speech.RecognizerIntent;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import elveza.com.mobrosalina.Adapter.CardAdapterMenuPrincipal;
import elveza.com.mobrosalina.Adapter.RecycleAdapterProdutosDescricao;
import elveza.com.mobrosalina.Control.LoadProdutoAtualizacao;
import elveza.com.mobrosalina.Control.LoadProdutoCadastro;
import elveza.com.mobrosalina.Control.LoadProdutoExclusao;
import elveza.com.mobrosalina.Control.LoadProdutoLista;
import elveza.com.mobrosalina.Control.LoadUsuario;
import elveza.com.mobrosalina.Model.Produto_model;
import elveza.com.mobrosalina.Model.Response;
import elveza.com.mobrosalina.Model.Usuario_model;
import elveza.com.mobrosalina.R;
import elveza.com.mobrosalina.dao.Produto_dao;
import elveza.com.mobrosalina.util.Mascaras;
import elveza.com.mobrosalina.util.Permissoes;
import elveza.com.mobrosalina.util.zbar.FullScannerActivity;

/**
 * Acts as the listener for five loaders: user/access log, full catalog or departments, text
 * search, incremental update and deletions. Each loader reports back through the matching
 * onLoaded... or onError... method below, and those methods chain the next sync step.
 */
public class Principal extends AppCompatActivity implements LoadUsuario.Listener, LoadProdutoCadastro.Listener, LoadProdutoLista.Listener, LoadProdutoAtualizacao.Listener, LoadProdutoExclusao.Listener {

    /**
     * Optional hook for the back key. When one is registered, onBackPressed calls doBack instead
     * of finishing once the search sheet is not expanded.
     */
    public interface OnBackPressedListener {
        public void doBack();
    }

    /**
     * Name of the single SharedPreferences file used throughout. It holds login and permission
     * data, the "Filial" branch, the "AcessoLocal" flag, "topico_*" markers and the "dataCadastro"
     * sync date.
     */
    public final static String NOME_PREFERENCE = "INFORMACOES_LOGIN_AUTOMATICO_ELVEZA";
    public List<Usuario_model> acessoModelList = new ArrayList<>();
    private CardAdapterMenuPrincipal adapter;
    private RecyclerView cardBotoes;
    private RecyclerView recyclerProd;
    /**
     * Static, so the latest search-result adapter outlives this instance; it is replaced on every
     * multi-row search.
     */
    public static RecycleAdapterProdutosDescricao produtoItens;
    protected OnBackPressedListener onBackPressedListener;
    /**
     * codbarras and codprod are set when a search result is picked. codf is the branch code as
     * text from "Filial". user names the per-user folder and is part of the access-log path.
     */
    public String codbarras, codprod, codfunc, codf, user, usernome;
    public EditText txPesquisa_sheet;
    Usuario_model usuarioModel;
    SharedPreferences prefs;
    Produto_dao produto_dao;
    TextView txtInformacoes;
    CircleImageView circularImageView;
    Produto_model produto;
    /**
     * Static index of the last tapped search row, written by the adapter callbacks.
     */
    public static int position;
    private File photoFile = null;
    /**
     * Current search term after escaping; buscaProduto and both description searches read it, so
     * it must be set before they are called.
     */
    String resposta = "";
    List<Produto_model> listProduto = new ArrayList<>();
    /**
     * Reused for three payloads in turn: the full catalog, the rows to update, and the department
     * list. Each background task reads it when constructed, so it must hold the right data before
     * the task is created.
     */
    List<Produto_model> produtosLista = new ArrayList<>();
    /**
     * Rows flagged PRODNOVO == 1 during an incremental sync; they are inserted rather than
     * updated.
     */
    List<Produto_model> produtosNovoLista = new ArrayList<>();
    /**
     * Rows the server reports as deleted; LoadExcluirProdutosdb removes them by product code.
     */
    List<Produto_model> produtosExcluidoLista = new ArrayList<>();
    /**
     * The topicoFirebase fields come from "topico_*" preference keys; a null marker means that
     * topic was never recorded on this install, so it is subscribed again. cod is the branch code
     * from Permissoes and prefixes most topic names.
     */
    String ChamadaWS, topicoFirebase, topicoFirebase1, topicoFirebase2, topicoFirebase3,topicoFirebase4,topicoFirebase5, cod, filiais, permissao, dtatualizacao, versao, acessoLocal;
    /**
     * progressBarHolder is the overlay shown during every network or database step, and
     * textProgress is its status label; concurrent steps overwrite each other's text.
     */
    ConstraintLayout progressBarHolder,layout_desatualizada,layoutDadosSheet, layoutQuantidade;
    TextView textProgress;
    AlphaAnimation inAnimation, outAnimation;
    BottomSheetBehavior bottomSheetBehavior;
    CardAdapterMenuPrincipal adapterMenu;
    TextView textUser;
    Mascaras mascaras;
    /**
     * 1 means a full download (no stored date), 2 means an incremental update; verificarBaseLocal
     * sets it just before starting the request.
     */
    int condicaoatualizacao = 1;
    /**
     * Set before a request to LoadProdutoCadastro so onLoadedProdutoCadastro knows what came back:
     * 1 saves the list as products, 2 saves it as departments.
     */
    int tipoCadastro = 0;
    int cadastro = 0;
    int codfilial;
    Uri outputFileUri;
    File storageDir;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_principal);

        getWindow().setNavigationBarColor(ContextCompat.getColor(this,R.color.colorPrimaryDark));

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();

        PackageInfo pInfo = null;
        try {
            // The version name is appended to the access log sent near the end of onCreate.
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        versao = pInfo.versionName;

        //instanciando as classes
        mascaras = new Mascaras();

        //usuario
        prefs = this.getSharedPreferences(NOME_PREFERENCE, MODE_PRIVATE);
        permissao = prefs.getString("Permissoes", null);

        // Permissoes is filled from prefs first; retornaAcessoLocal, retornoPermissoes and
        // retornaCodfilial read what this call parsed.
        Permissoes permissoes = new Permissoes();
        permissoes.permissoes(prefs);
        acessoLocal = permissoes.retornaAcessoLocal();

        produto_dao = new Produto_dao(getBaseContext());

        getWindow().setNavigationBarColor(ContextCompat.getColor(this,R.color.colorPrimaryDark));

        usuarioModel = permissoes.retornoPermissoes();
        acessoModelList = new ArrayList<>();
        // Single-element list holding the permissions of the logged-in user.
        acessoModelList.add(usuarioModel);

        //adicionando o codigo das filiais da associadas ao usuario
        filiais = usuarioModel.getCODFILIAIS().replaceAll(";", ",");
        cod = permissoes.retornaCodfilial();
        codf = prefs.getString("Filial", null);
        // "Filial" must hold a decimal number: if it is null or not numeric, Integer.valueOf
        // throws and onCreate stops here.
        codfilial = Integer.valueOf(codf);
        codfunc = permissoes.retornoPermissoes().getMatricula();
        //codigo do usuario
        user = permissoes.retornoPermissoes().getUsuarioDB();
        //nome do usuario
        usernome = permissoes.retornoPermissoes().getNome();

        progressBarHolder = findViewById(R.id.progressBarHolder);
        textProgress = findViewById(R.id.textView111);

        // Two-column grid for the menu buttons.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        cardBotoes = (RecyclerView) findViewById(R.id.card_botoes);
        cardBotoes.setLayoutManager(layoutManager);
        cardBotoes.setItemAnimator(new DefaultItemAnimator());
        cardBotoes.setBackgroundColor(5);
        // adapter is still null here. The real menu adapter is attached later by carregarMenu() through
        // onLoaded.
        cardBotoes.setAdapter(adapter);

        recyclerProd = (RecyclerView) findViewById(R.id.rec_itens);
        // Single-column list for product search results inside the bottom sheet.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1);
        recyclerProd.setLayoutManager(gridLayoutManager);
        recyclerProd.setItemAnimator(new DefaultItemAnimator());
        recyclerProd.setBackgroundColor(5);

        // Overwrites the value from Permissoes with the raw "AcessoLocal" preference. Only "S"
        // selects the on-device text search, and the editor listener calls equals on it, so it
        // needs a value whenever a text search runs.
        acessoLocal = prefs.getString("AcessoLocal", null);

        layoutDadosSheet = findViewById(R.id.bottom_sheet);
        // The search sheet stays gone unless permission R2013 is "S", checked a few lines below.
        layoutDadosSheet.setVisibility(View.GONE);
        layout_desatualizada = findViewById(R.id.layout_local);

        // Creates the document folders before any photo or file path under them is used.
        verificarDiretorios();
        // Only shows or hides the out-of-date banner here; no sync starts until the banner is
        // tapped.
        boolean atualizado = buscaDataAtualizacao();

        if(permissoes.retornoPermissoes().getR2013() != null) {
            if (permissoes.retornoPermissoes().getR2013().equals("S")) {
                layoutDadosSheet.setVisibility(View.VISIBLE);
            }
        }

        bottomSheetBehavior = BottomSheetBehavior.from(findViewById(R.id.bottom_sheet));

        // Not hideable by the user, but forced to hidden at start; searches expand it and back
        // collapses it.
        bottomSheetBehavior.setHideable(false);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);

        ImageButton button = (ImageButton) findViewById(R.id.b_sair);
        textUser = (TextView) findViewById(R.id.textView30);
        circularImageView = (CircleImageView) findViewById(R.id.imagemuser);
        txtInformacoes = (TextView) findViewById(R.id.txtinformacoes);

        // Greeting built from the name stored in the permissions.
        txtInformacoes.setText("Olá " + usernome + ", seja bem vindo !");


        // Branch label chosen by codfilial from 1 to 8; any other number leaves the layout's
        // default text.
        if(codfilial==1){
            textUser.setText("Filial 1 - Interlagos");
        }
        if(codfilial==2){
            textUser.setText("Filial 2 - Vila Sinhá");
        }
        if(codfilial==3){
            textUser.setText("Filial 3 - Morumbi");
        }
        if(codfilial==4){
            textUser.setText("Filial 4 - Ilhabela");
        }
        if(codfilial==5){
            textUser.setText("Filial 5 - Cruzeiro");
        }
        if(codfilial==6){
            textUser.setText("Filial 6- Bosque");
        }
        if(codfilial==7){
            textUser.setText("Filial 7 - Lorena");
        }
        if(codfilial==8){
            textUser.setText("Filial 8 - Pinda");
        }

        circularImageView = (CircleImageView) findViewById(R.id.imagemuser);

        //parte do codigo dedicado a alteracao de imagem de perfil
        storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS + "/MOBROSALINA/" + user + "/");
        photoFile = new File(storageDir.getPath() + "/foto.PNG");
        outputFileUri = Uri.fromFile(photoFile);
        //parte do codigo dedicado a alteracao de imagem de perfil

        carregarMenu();

        String modelo = Build.MODEL;
        String fabricante = Build.MANUFACTURER;

        // Access log sent as a single path segment built from device model, manufacturer, app
        // version and branch. Its result reaches onLoadedUsuario/onErrorUsuario, which do nothing.
        enviarDados("http://servidor.example:8246/WebApp/webresources/generic/salvarLogAcesso/get/"+user+"/"+modelo+"_"+fabricante+"_"+"VersãoMOB"+":"+versao+"_"+"Filial"+":"+codf);

        // Markers written by salvarTopicoLocalFirebase on earlier runs. They gate the
        // re-subscription of several topics.
        topicoFirebase = prefs.getString("topico_todos", null);
        topicoFirebase1 = prefs.getString("topico_pvps", null);
        topicoFirebase2 = prefs.getString("topico_contagem_semanal", null);
        topicoFirebase3 = prefs.getString("topico_pc", null);
        topicoFirebase4 = prefs.getString("topico_checklist", null);
        topicoFirebase5 = prefs.getString("topico_despesas", null);

        //topico principal
        if (topicoFirebase == null) {
            salvarTopicoLocalFirebase("todos", "todos");
            FirebaseMessaging.getInstance().subscribeToTopic("todos")
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                            String msg = "todos";
                            if (!task.isSuccessful()) {
                                msg = "ERRO";
                            }
                            Log.d("ContentValues", msg);
                        }
                    });
        }

        // PVPS topics: if manager flag R6108_50 is "S", subscribe to the shared "pvps_gerenciar"
        // topic and drop the branch one. Otherwise, with R6108 "S", subscribe to the branch topic
        // only when its marker is missing; with neither flag, drop both. Nothing changes when
        // R6108_50 is null.
        if(permissoes.retornoPermissoes().getR6108_50() != null) {
            if (permissoes.retornoPermissoes().getR6108_50().equals("S")) {
                salvarTopicoLocalFirebase("pvps", "pvps_gerenciar");
                FirebaseMessaging.getInstance().subscribeToTopic("pvps_gerenciar")
                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(Task<Void> task) {
                                String msg = "ok" + "_pvps_gerenciar";
                                if (!task.isSuccessful()) {
                                    msg = "ERRO";
                                }
                                Log.d("ContentValues", msg);
                            }
                        });
                // A manager leaves the branch-level topic, so notifications arrive through the
                // shared topic.
                FirebaseMessaging.getInstance().unsubscribeFromTopic(cod + "_pvps");
            } else {
                // Reached only when R6108_50 is not "S", and R6108 must then be non-null for
                // equals.
                if (permissoes.retornoPermissoes().getR6108().equals("S")) {
                    if (topicoFirebase1 == null) {
                        // Writes key "topico_pvps" = "pvps", the key read into topicoFirebase1,
                        // e.g. cod "3" subscribes to "3_pvps" once.
                        salvarTopicoLocalFirebase("pvps", "pvps");
                        FirebaseMessaging.getInstance().subscribeToTopic(cod + "_pvps")
                                .addOnCompleteListener(new OnCompleteListener<Void>() {
                                    @Override
                                    public void onComplete(Task<Void> task) {
                                        String msg = "ok" + cod + "_pvps";
                                        if (!task.isSuccessful()) {
                                            msg = "ERRO";
                                        }
                                        Log.d("ContentValues", msg);
                                    }
                                });
                    }
                } else {
                    FirebaseMessaging.getInstance().unsubscribeFromTopic(cod + "_pvps");
                    FirebaseMessaging.getInstance().unsubscribeFromTopic("pvps_gerenciar");
                }
            }
        }

        // Competitor-survey topics follow the same pattern: manager flag R2054_2 picks the shared
        // "concorrente_gerenciar" topic, R2054 picks the branch topic, and neither drops both.
        if(permissoes.retornoPermissoes().getR2054_2() != null) {
            if (permissoes.retornoPermissoes().getR2054_2().equals("S")) {
                salvarTopicoLocalFirebase("concorrente", "concorrente_gerenciar");
                FirebaseMessaging.getInstance().subscribeToTopic("concorrente_gerenciar")
                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(Task<Void> task) {
                                String msg = "ok" + "_concorrente_gerenciar";
                                if (!task.isSuccessful()) {
                                    msg = "ERRO";
                                }
                                Log.d("ContentValues", msg);
                            }
                        });
                FirebaseMessaging.getInstance().unsubscribeFromTopic(cod + "_concorrente");
            } else {
                // R2054 must be non-null when the manager flag is not "S".
                if (permissoes.retornoPermissoes().getR2054().equals("S")) {
                    if (topicoFirebase2 == null) {
                        salvarTopicoLocalFirebase("concorrente", "concorrente");
                        FirebaseMessaging.getInstance().subscribeToTopic(cod + "_concorrente")
                                .addOnCompleteListener(new OnCompleteListener<Void>() {
                                    @Override
                                    public void onComplete(Task<Void> task) {
                                        String msg = "ok" + cod + "_concorrente";
                                        if (!task.isSuccessful()) {
                                            msg = "ERRO";
                                        }
                                        Log.d("ContentValues", msg);
                                    }
                                });
                    }
                } else {
                    FirebaseMessaging.getInstance().unsubscribeFromTopic(cod + "_concorrente");
                    FirebaseMessaging.getInstance().unsubscribeFromTopic("concorrente_gerenciar");
                }
            }
        }

        // Checklist topics are per branch and employee number. For example, cod "3" and codfunc
        // "1234" give "3_checklist_responsavel_1234" for the responsible role and
        // "3_checklist_avaliador_1234" for the evaluator role.
        if(permissoes.retornoPermissoes().getR6098_3() != null) {
            if (permissoes.retornoPermissoes().getR6098_3().equals("S")) {
                salvarTopicoLocalFirebase("checklist", cod + "_checklist_responsavel_" + codfunc);
                FirebaseMessaging.getInstance().subscribeToTopic(cod + "_checklist_responsavel_" + codfunc)
                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(Task<Void> task) {
                                String msg = "ok" + "_checklist_responsavel";
                                if (!task.isSuccessful()) {
                                    msg = "ERRO";
                                }
                                Log.d("ContentValues", msg);
                            }
                        });
            } else {
                FirebaseMessaging.getInstance().unsubscribeFromTopic(cod + "_checklist_responsavel_" + codfunc);
            }
            // The evaluator check runs only inside the R6098_3 non-null block, and R6098_2 must
            // then be non-null.
            if (permissoes.retornoPermissoes().getR6098_2().equals("S")) {
                if (topicoFirebase4 == null) {
                    salvarTopicoLocalFirebase("checklist", cod + "_checklist_avaliador_" + codfunc);
                    FirebaseMessaging.getInstance().subscribeToTopic(cod + "_checklist_avaliador_" + codfunc)
                            .addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(Task<Void> task) {
                                    String msg = "ok" + cod + "_checklist";
                                    if (!task.isSuccessful()) {
                                        msg = "ERRO";
                                    }
                                    Log.d("ContentValues", msg);
                                }
                            });
                }
            } else {
                FirebaseMessaging.getInstance().unsubscribeFromTopic(cod + "_checklist_avaliador_" + codfunc);

            }
        }

        // Expense topics: approvers (R3420_2 "S") get "despesas_aprovacao_<codfunc>" with no
        // branch prefix. Requesters (R6098_1 "S") get "<cod>_despesas_requisicao_<codfunc>" when
        // topicoFirebase5 is null.
        if(permissoes.retornoPermissoes().getR3420_2() != null) {
            if (permissoes.retornoPermissoes().getR3420_2().equals("S")) {
                // Example: codfunc "77" stores key "topico_despesas_aprovacao_77" with value
                // "despesas".
                salvarTopicoLocalFirebase("despesas", "despesas_aprovacao_" + codfunc);
                FirebaseMessaging.getInstance().subscribeToTopic("despesas_aprovacao_" + codfunc)
                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(Task<Void> task) {
                                String msg = "ok" + "_despesas_aprovacao";
                                if (!task.isSuccessful()) {
                                    msg = "ERRO";
                                }
                                Log.d("ContentValues", msg);
                            }
                        });
            } else {
                FirebaseMessaging.getInstance().unsubscribeFromTopic("despesas_aprovacao_" + codfunc);
            }
            // R6098_1 is checked only when R3420_2 is non-null, and it must then be non-null
            // itself.
            if (permissoes.retornoPermissoes().getR6098_1().equals("S")) {
                if (topicoFirebase5 == null) {
                    salvarTopicoLocalFirebase("despesas", cod + "_despesas_requisicao_" + codfunc);
                    FirebaseMessaging.getInstance().subscribeToTopic(cod + "_despesas_requisicao_" + codfunc)
                            .addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(Task<Void> task) {
                                    String msg = "ok" + cod + "_despesas";
                                    if (!task.isSuccessful()) {
                                        msg = "ERRO";
                                    }
                                    Log.d("ContentValues", msg);
                                }
                            });
                }
            } else {
                FirebaseMessaging.getInstance().unsubscribeFromTopic(cod + "_despesas_requisicao_" + codfunc);
            }
        }

        // Tapping the out-of-date banner is the only trigger shown for the catalog sync.
        layout_desatualizada.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                verificarBaseLocal();
            }
        });

        // The exit button goes through onBackPressed, so an expanded search sheet collapses before
        // the screen closes.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Opens the profile screen with request code 10; on return, onActivityResult reloads the
        // photo from disk.
        circularImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Principal.this, DadosUsuario.class);
                intent.putExtra("usuario", user);
                startActivityForResult(intent, 10);
            }
        });

        txPesquisa_sheet = findViewById(R.id.t_pesquisa_sheet);
        TextInputLayout layoutPesquisa = findViewById(R.id.i_pesquisa_sheet);
        // The field's end icon opens the barcode scanner with request code 0; the code arrives in
        // onActivityResult.
        layoutPesquisa.setEndIconOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Principal.this, FullScannerActivity.class);
                startActivityForResult(intent, 0);
            }
        });

        layoutPesquisa.setEndIconOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Principal.this, FullScannerActivity.class);
                startActivityForResult(intent, 0);
            }
        });

        // Every focus change posts the keyboard request to the view's queue, so it runs after the
        // focus change has been applied.
        txPesquisa_sheet.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                txPesquisa_sheet.post(new Runnable() {
                    @Override
                    public void run() {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(txPesquisa_sheet, InputMethodManager.SHOW_IMPLICIT);
                    }
                });
            }
        });

        // Toggling focus fires the focus listener again, so a tap on the field reopens the
        // keyboard even if it already had focus.
        txPesquisa_sheet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (txPesquisa_sheet.isFocused()) {

                    txPesquisa_sheet.clearFocus();
                    txPesquisa_sheet.requestFocus();
                } else {
                    txPesquisa_sheet.requestFocus();
                    txPesquisa_sheet.clearFocus();
                }
            }
        });

        // Runs on the keyboard's action key. It builds resposta from the field and picks barcode
        // lookup, local text search or server text search.
        txPesquisa_sheet.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                hideSoftKeyboard(Principal.this, v);

                resposta = txPesquisa_sheet.getText().toString();
                // '%' is escaped before spaces become "%25"; in the opposite order the "%25" from
                // spaces would turn into "%2525". Example: "arroz tipo" becomes "arroz%25tipo".
                resposta = resposta.replaceAll("%", "%25");
                resposta = resposta.replaceAll(" ", "%25");

                // Empty input only shows a hint and starts no search.
                if (resposta.isEmpty()) {

                    ExiberErro();

                } else {
                    // Special characters are removed first; if Mascaras.verificarNumeros accepts
                    // what remains, the term is treated as a barcode and opens the detail screen
                    // directly.
                    resposta = mascaras.removerCaractereEspeciais(resposta);
                    boolean retorno = mascaras.verificarNumeros(resposta);
                    if (retorno) {
                        buscaProduto();
                    } else {
                        // Text searches use the on-device catalog when "AcessoLocal" is "S", and
                        // the server otherwise.
                        if(acessoLocal.equals("S")) {
                            buscaProdutoDescricaoLocal();
                        }else
                        {
                            buscaProdutoDescricao();
                        }
                    }
                }
                // Returning false leaves the editor action unconsumed, so the default handling of
                // the action still runs.
                return false;
            }
        });
    }
    /**
     * Decides which sync to start. With no stored date it starts the full download (condition 1).
     * If Mascaras.verificaDatas says the date is not current, it starts the incremental update
     * (condition 2). It returns true only when the date is current; a started sync or a parse
     * error returns false.
     */
    public boolean verificarBaseLocal(){
        boolean atualizado = false;

        // Re-reads "dataCadastro" into dtatualizacao, since a sync step may have stamped it after
        // onCreate.
        buscaDataAtualizacao();
        if(dtatualizacao == null)
        {
            //dados nao existem no banco
            condicaoatualizacao = 1;
            buscarbaseCadastro();

            return atualizado;
        }else {

            Date dataAtualLocal;
            Date dataAtualSistema;
            try {
                // The same conversion and comparison as buscaDataAtualizacao, repeated here to
                // choose the sync path.
                dataAtualLocal = mascaras.converterDateUSParaData(mascaras.converterDataStringParaDateUtil(dtatualizacao));
                dataAtualSistema = mascaras.converterDateUSParaData(mascaras.retornarDate());

                atualizado = mascaras.verificaDatas(dataAtualLocal, dataAtualSistema);
                if (!atualizado) {
                    //dados nao estao atualizado
                    condicaoatualizacao = 2;
                    // dtatualizacao is non-null on this path, which the URL builder and the later
                    // deletion request rely on.
                    buscarbaseCadastroAtualizacao();

                    return atualizado;
                }
            }catch (Exception e)
            {
                Snackbar snackbar = Snackbar.make(findViewById(R.id.coordinicio), "Erro ao obter data atual da base local.", Snackbar.LENGTH_SHORT).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
                CoordinatorLayout.LayoutParams marginLayoutParams =
                        (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                marginLayoutParams.setMargins(8, 8, 8, 8);
                snackbar.getView().setLayoutParams(marginLayoutParams);
                snackbar.show();
                e.printStackTrace();
                return atualizado;
            }
        }
        atualizado = true;
        return atualizado;
    }
    /**
     * Starts the full catalog download for every branch in filiais. tipoCadastro is set to 1 first
     * so onLoadedProdutoCadastro saves the answer with LoadSalvarProdutosdb. The catch shows "no
     * connection" only if starting the request itself throws.
     */
    public void buscarbaseCadastro() {

        tipoCadastro = 1;

        String[] urls = {"http://servidor.example:8246/WebApp/webresources/generic/buscaCadastroProdutos/get/" + filiais};
        try {
            textProgress.setText("Buscando cadastro de produtos, aguarde !");
            inAnimation = new AlphaAnimation(0f, 1f);
            inAnimation.setDuration(200);
            progressBarHolder.setAnimation(inAnimation);
            progressBarHolder.setVisibility(View.VISIBLE);
            // The overlay stays visible until onLoadedProdutoCadastro or onErrorProdutoCadastro
            // hides it.
            new LoadProdutoCadastro(Principal.this).execute(urls);
        }catch (Exception e)
        {
            Snackbar snackbar = Snackbar.make(findViewById(R.id.coordinicio), "Sem conexão com o servidor !", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
            CoordinatorLayout.LayoutParams marginLayoutParams =
                    (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
            marginLayoutParams.setMargins(8, 8, 8, 8);
            snackbar.getView().setLayoutParams(marginLayoutParams);
            snackbar.show();
        }
    }
    /**
     * Requests the department list through the same loader as the catalog. tipoCadastro = 2 makes
     * the callback save it with LoadSalvarDepartamentodb. It is called after products are saved in
     * both the full and the incremental flow.
     */
    public void buscarbaseCadastroDepartamento() {

        tipoCadastro = 2;

        String urls = "http://servidor.example:8246/WebApp/webresources/generic/BuscaDepartamento/get/";

        try {
            textProgress.setText("Buscando departamentos, aguarde !");
            inAnimation = new AlphaAnimation(0f, 1f);
            inAnimation.setDuration(200);
            progressBarHolder.setAnimation(inAnimation);
            progressBarHolder.setVisibility(View.VISIBLE);
            new LoadProdutoCadastro(Principal.this).execute(urls);
        }catch (Exception e)
        {
            Snackbar snackbar = Snackbar.make(findViewById(R.id.coordinicio), "Sem conexão com o servidor !", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
            CoordinatorLayout.LayoutParams marginLayoutParams =
                    (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
            marginLayoutParams.setMargins(8, 8, 8, 8);
            snackbar.getView().setLayoutParams(marginLayoutParams);
            snackbar.show();
        }
    }
    /**
     * Requests only rows changed since dtatualizacao for the branches in filiais. Slashes in the
     * stored date become hyphens so it stays one path segment, e.g. x/y/z becomes x-y-z. The
     * answer arrives in onLoadedProdutoAtualizacao.
     */
    public void buscarbaseCadastroAtualizacao() {

        String[] urls = {"http://servidor.example:8246/WebApp/webresources/generic/buscaCadastroProdutosAtualizacao2/get/"
                + filiais + "/" + dtatualizacao.replaceAll("/", "-")};
        try {
            textProgress.setText("Atualizando cadastro de produtos, aguarde !");
            inAnimation = new AlphaAnimation(0f, 1f);
            inAnimation.setDuration(200);
            progressBarHolder.setAnimation(inAnimation);
            progressBarHolder.setVisibility(View.VISIBLE);
            new LoadProdutoAtualizacao(Principal.this).execute(urls);
        }catch (Exception e)
        {
            Snackbar snackbar = Snackbar.make(findViewById(R.id.coordinicio), "Sem conexão com o servidor !", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
            CoordinatorLayout.LayoutParams marginLayoutParams =
                    (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
            marginLayoutParams.setMargins(8, 8, 8, 8);
            snackbar.getView().setLayoutParams(marginLayoutParams);
            snackbar.show();
        }
    }
    /**
     * Splits the changed rows into new and existing ones. Example: 10 rows with 3 flagged PRODNOVO
     * == 1 leave 7 in produtosLista for update and 3 in produtosNovoLista for insertion after the
     * update task. produtosLista is the list the loader passed in, so removeAll changes that list.
     */
    @Override
    public void onLoadedProdutoAtualizacao(List<Produto_model> produtos) {
        produtosNovoLista.clear();
        this.produtosLista = produtos;

        // Label changes go through runOnUiThread, so this works whatever thread the loader calls
        // back on.
        runOnUiThread(() -> textProgress.setText("Verificando produtos novos, aguarde !"));

        if (produtos.size() > 0){
            for (Produto_model produtoModel : produtos) {
                if (produtoModel.getPRODNOVO() == 1) {
                    produtosNovoLista.add(produtoModel);
                }
            }
            produtosLista.removeAll(produtosNovoLista);
            // The update task reads produtosLista.size() at construction, so it counts only
            // existing rows once removeAll has run. condicaoatualizacao is 2 here because
            // verificarBaseLocal sets it right before this request.
            if (condicaoatualizacao == 2) {
                new Principal.LoadAtualizarProdutosdb().execute();
                runOnUiThread(() -> progressBarHolder.setVisibility(View.VISIBLE));
            }
        }else
        {
            // With nothing changed, the flow skips straight to the deletion check, which also
            // stamps the sync date.
            progressBarHolder.setAnimation(outAnimation);
            progressBarHolder.setVisibility(View.GONE);
            Snackbar snackbar = Snackbar.make(findViewById(R.id.coordinicio), "Sem produtos para atualizar.", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
            CoordinatorLayout.LayoutParams marginLayoutParams =
                    (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
            marginLayoutParams.setMargins(8, 8, 8, 8);
            snackbar.getView().setLayoutParams(marginLayoutParams);
            snackbar.show();
            buscarbaseCadastroExclusao();
        }
    }
    /**
     * Asks for products deleted since dtatualizacao; unlike the other catalog requests, no branch
     * list is sent. The answer arrives in onLoadedProdutoExclusao.
     */
    public void buscarbaseCadastroExclusao() {

        String[] urls = {"http://servidor.example:8246/WebApp/webresources/generic/buscarCadastroExcluidos/get/"
                + dtatualizacao.replaceAll("/", "-")};
        try {
            textProgress.setText("Buscando produtos excluídos, aguarde !");
            inAnimation = new AlphaAnimation(0f, 1f);
            inAnimation.setDuration(200);
            progressBarHolder.setAnimation(inAnimation);
            progressBarHolder.setVisibility(View.VISIBLE);
            new LoadProdutoExclusao(Principal.this).execute(urls);
        }catch (Exception e)
        {
            Snackbar snackbar = Snackbar.make(findViewById(R.id.coordinicio), "Sem conexão com o servidor !", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
            CoordinatorLayout.LayoutParams marginLayoutParams =
                    (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
            marginLayoutParams.setMargins(8, 8, 8, 8);
            snackbar.getView().setLayoutParams(marginLayoutParams);
            snackbar.show();
        }
    }
    @Override
    public void onLoadedProdutoExclusao(List<Produto_model> produtos) {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        // An empty result shows a message, stamps the sync date and hides the banner.
        if (produtos.size() > 0) {
            // Must be assigned before the task is built, because LoadExcluirProdutosdb takes the
            // list size in its field initializer.
            produtosExcluidoLista = produtos;
            new Principal.LoadExcluirProdutosdb().execute();
            runOnUiThread(() -> textProgress.setText("Excluindo produtos, aguarde !"));
        }else
        {
            progressBarHolder.setAnimation(outAnimation);
            progressBarHolder.setVisibility(View.GONE);
            Snackbar snackbar = Snackbar.make(findViewById(R.id.coordinicio), "Sem produtos para excluir.", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
            CoordinatorLayout.LayoutParams marginLayoutParams =
                    (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
            marginLayoutParams.setMargins(8, 8, 8, 8);
            snackbar.getView().setLayoutParams(marginLayoutParams);
            snackbar.show();
            // commit writes synchronously, so the next buscaDataAtualizacao sees the new date at
            // once.
            getSharedPreferences(NOME_PREFERENCE, MODE_PRIVATE).edit().putString("dataCadastro", mascaras.retornarData()).commit();
            layout_desatualizada.setVisibility(View.GONE);
        }
    }
    /**
     * Records a subscribed topic as key "topico_" + topico with value valor, e.g. ("pvps", "pvps")
     * stores "topico_pvps" = "pvps". commit is synchronous, so the marker is on disk before
     * onCreate reads the next one.
     */
    public void salvarTopicoLocalFirebase(String valor, String topico) {
        SharedPreferences.Editor editor = getSharedPreferences(NOME_PREFERENCE, MODE_PRIVATE).edit();
        editor.putString("topico_"+topico, valor);
        editor.commit();
    }
    /**
     * Updates existing rows one by one off the UI thread and reports "item i/n" progress. On
     * success it starts the follow-up downloads; the sync date is saved by the deletions step.
     */
    private class LoadAtualizarProdutosdb extends AsyncTask<Void, Void, Void> {

        TextView txtView;
        /**
         * Taken when the task is constructed, i.e. after onLoadedProdutoCadastro or
         * onLoadedProdutoAtualizacao has set produtosLista.
         */
        int tamanho = produtosLista.size();
        int i = 0;

        @Override
        protected void onPreExecute() {
            runOnUiThread(() -> textProgress.setText("Salvando atualização dos produtos, aguarde !"));
        }

        @Override
        protected Void doInBackground(Void... params) {

            for (int x = 0; x < tamanho; x++) {
                {
                    // i ends equal to tamanho when the loop finishes; with an empty list both stay
                    // 0 and the success branch still runs.
                    i = x + 1;
                    // doInBackground runs on a worker thread, so each row's database update stays
                    // off the UI thread.
                    produto_dao.atualizarProdutos(produtosLista.get(x));
                }
                final String txtProduto = "Atualizando o item " + i + "/" + produtosLista.size() + ", aguarde !";
                // Views may only be touched on the UI thread, so each progress message is posted
                // there.
                runOnUiThread(() -> textProgress.setText(txtProduto));
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void nada) {
            Snackbar snackbar;
            if (tamanho == i) {
                SharedPreferences.Editor editor = getSharedPreferences(NOME_PREFERENCE, MODE_PRIVATE).edit();
                editor.putString("dataCadastro", mascaras.retornarData());
                // An editor whose changes are never committed is discarded, so in update mode (2)
                // this put has no effect.
                if (condicaoatualizacao == 1) editor.commit();

                progressBarHolder.setAnimation(outAnimation);
                progressBarHolder.setVisibility(View.GONE);
                snackbar = Snackbar.make(findViewById(R.id.coordinicio), "Cadastro de produtos atualizado", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
                CoordinatorLayout.LayoutParams marginLayoutParams =
                        (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                marginLayoutParams.setMargins(8, 8, 8, 72);
                snackbar.getView().setLayoutParams(marginLayoutParams);
                snackbar.show();

                // Departments are reloaded after every successful update. Then new rows are
                // inserted, and the deletion request starts right after, so these steps can run at
                // the same time and share the overlay.
                buscarbaseCadastroDepartamento();
                if (produtosNovoLista.size() > 0) {
                    // produtosLista must point at the new rows before LoadSalvarProdutosdb is
                    // built, since that task keeps this list reference. A later department
                    // callback can replace produtosLista without changing what the insert task
                    // saves.
                    produtosLista = produtosNovoLista;
                    new Principal.LoadSalvarProdutosdb().execute();
                    runOnUiThread(() -> progressBarHolder.setVisibility(View.VISIBLE));
                }else
                {
                    // With no new rows, the banner is hidden here; the deletion step still runs
                    // and stamps the date.
                    layout_desatualizada.setVisibility(View.GONE);
                }
                buscarbaseCadastroExclusao();

            } else {
                progressBarHolder.setAnimation(outAnimation);
                progressBarHolder.setVisibility(View.GONE);
                snackbar = Snackbar.make(findViewById(R.id.coordinicio), "Erro ao salvar localmente", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
                CoordinatorLayout.LayoutParams marginLayoutParams =
                        (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                marginLayoutParams.setMargins(8, 8, 8, 72);
                snackbar.getView().setLayoutParams(marginLayoutParams);
                snackbar.show();
            }
        }
    }
    /**
     * Deletes each product listed in produtosExcluidoLista by its product code. It is the only
     * task that commits "dataCadastro" in every successful run, which ends the incremental flow
     * and hides the banner.
     */
    private class LoadExcluirProdutosdb extends AsyncTask<Void, Void, Void> {

        TextView txtView;
        /**
         * Size taken at construction from the list onLoadedProdutoExclusao has just stored.
         */
        int tamanho = produtosExcluidoLista.size();
        int i = 0;

        @Override
        protected void onPreExecute() {
            runOnUiThread(() -> textProgress.setText("Excluindo produtos, aguarde !"));
        }

        @Override
        protected Void doInBackground(Void... params) {

            for (int x = 0; x < tamanho; x++) {
                {
                    i = x + 1;
                    produto_dao.excluiritem(produtosExcluidoLista.get(x).getCodProd());
                }
                final String txtProduto = "Excluindo o item " + i + "/" + produtosExcluidoLista.size() + ", aguarde !";
                runOnUiThread(() -> textProgress.setText(txtProduto));

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void nada) {
            Snackbar snackbar;
            // Success means the loop reached the end, i.e. every deletion call returned.
            if (tamanho == i) {
                SharedPreferences.Editor editor = getSharedPreferences(NOME_PREFERENCE, MODE_PRIVATE).edit();
                editor.putString("dataCadastro", mascaras.retornarData());
                editor.commit();

                progressBarHolder.setAnimation(outAnimation);
                progressBarHolder.setVisibility(View.GONE);
                layout_desatualizada.setVisibility(View.GONE);
                snackbar = Snackbar.make(findViewById(R.id.coordinicio), "Produtos excluídos.", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
                CoordinatorLayout.LayoutParams marginLayoutParams =
                        (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                marginLayoutParams.setMargins(8, 8, 8, 72);
                snackbar.getView().setLayoutParams(marginLayoutParams);
                snackbar.show();

            } else {
                progressBarHolder.setAnimation(outAnimation);
                progressBarHolder.setVisibility(View.GONE);
                snackbar = Snackbar.make(findViewById(R.id.coordinicio), "Erro ao excluir localmente", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
                CoordinatorLayout.LayoutParams marginLayoutParams =
                        (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                marginLayoutParams.setMargins(8, 8, 8, 72);
                snackbar.getView().setLayoutParams(marginLayoutParams);
                snackbar.show();
            }
        }
    }
    /**
     * Inserts the rows in produtosLista. It is used for the full catalog (condition 1) and for new
     * rows during an update (condition 2), and on success it starts the department download.
     */
    private class LoadSalvarProdutosdb extends AsyncTask<Void, Void, Void> {

        TextView txtView;
        /**
         * Keeps its own reference, so reassigning produtosLista afterwards, e.g. when departments
         * arrive, does not change the rows this task inserts.
         */
        List<Produto_model> lista = produtosLista;
        int tamanho = lista.size();
        int i = 0;

        @Override
        protected void onPreExecute() {
            runOnUiThread(() -> textProgress.setText("Salvando cadastro de produtos, aguarde !"));
        }

        @Override
        protected Void doInBackground(Void... params) {

            for (int x = 0; x < lista.size(); x++) {
                {
                    i = x + 1;
                    // The label uses the zero-based x, so 3 rows show "0/3", "1/3", "2/3".
                    final String txtProduto = "Salvando o item " + x + "/" + lista.size() + ", aguarde !";
                    runOnUiThread(() -> textProgress.setText(txtProduto));

                    produto_dao.insereProdutos(lista.get(x));
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void nada) {
            Snackbar snackbar;
            if (tamanho == i) {
                SharedPreferences.Editor editor = getSharedPreferences(NOME_PREFERENCE, MODE_PRIVATE).edit();
                editor.putString("dataCadastro", mascaras.retornarData());
                // In full-download mode the date is stamped here, so after the products are saved
                // the banner logic treats the catalog as current even while departments are still
                // loading.
                if (condicaoatualizacao == 1) editor.commit();

                progressBarHolder.setAnimation(outAnimation);
                progressBarHolder.setVisibility(View.GONE);
                snackbar = Snackbar.make(findViewById(R.id.coordinicio), "Cadastro de Produtos salvo localmente", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
                CoordinatorLayout.LayoutParams marginLayoutParams =
                        (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                marginLayoutParams.setMargins(8, 8, 8, 72);
                snackbar.getView().setLayoutParams(marginLayoutParams);
                snackbar.show();

                // Chains the department download: the full flow is catalog, then products saved,
                // then departments.
                buscarbaseCadastroDepartamento();

            } else {
                progressBarHolder.setAnimation(outAnimation);
                progressBarHolder.setVisibility(View.GONE);
                snackbar = Snackbar.make(findViewById(R.id.coordinicio), "Erro ao salvar localmente", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
                CoordinatorLayout.LayoutParams marginLayoutParams =
                        (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                marginLayoutParams.setMargins(8, 8, 8, 72);
                snackbar.getView().setLayoutParams(marginLayoutParams);
                snackbar.show();
            }
        }
    }
    /**
     * Replaces the department table with the list left in produtosLista by onLoadedProdutoCadastro
     * when tipoCadastro is 2.
     */
    private class LoadSalvarDepartamentodb extends AsyncTask<Void, Void, Void> {

        TextView txtView;
        int tamanho = produtosLista.size();
        int i = 0;

        @Override
        protected void onPreExecute() {
            runOnUiThread(() -> textProgress.setText("Salvando departamentos, aguarde !"));

        }

        @Override
        protected Void doInBackground(Void... params) {
            // The old departments are cleared first. If excluirDepartamento returns false, no rows
            // are inserted and i stays 0, so the error branch runs unless the list was empty.
            if (produto_dao.excluirDepartamento()) {
                for (int x = 0; x < tamanho; x++) {
                    {
                        i = x + 1;
                        final String txtProduto = "Salvando o departamento " + i + "/" + produtosLista.size() + ", aguarde !";
                        runOnUiThread(() -> textProgress.setText(txtProduto));

                        produto_dao.inserirDepartamento(produtosLista.get(x));
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void nada) {
            Snackbar snackbar;
            // Success requires a department insert call for every element of the list.
            if (tamanho == i) {
                SharedPreferences.Editor editor = getSharedPreferences(NOME_PREFERENCE, MODE_PRIVATE).edit();
                editor.putString("dataCadastro", mascaras.retornarData());
                if (condicaoatualizacao == 1) editor.commit();

                progressBarHolder.setAnimation(outAnimation);
                progressBarHolder.setVisibility(View.GONE);
                snackbar = Snackbar.make(findViewById(R.id.coordinicio), "Cadastro de Produtos salvo localmente", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
                CoordinatorLayout.LayoutParams marginLayoutParams =
                        (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                marginLayoutParams.setMargins(8, 8, 8, 72);
                snackbar.getView().setLayoutParams(marginLayoutParams);
                snackbar.show();
                // Saving departments ends the full flow and, in update mode, one branch of it, so
                // the banner is hidden here.
                layout_desatualizada.setVisibility(View.GONE);
            } else {
                progressBarHolder.setAnimation(outAnimation);
                progressBarHolder.setVisibility(View.GONE);
                snackbar = Snackbar.make(findViewById(R.id.coordinicio), "Erro ao salvar localmente", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
                CoordinatorLayout.LayoutParams marginLayoutParams =
                        (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                marginLayoutParams.setMargins(8, 8, 8, 72);
                snackbar.getView().setLayoutParams(marginLayoutParams);
                snackbar.show();
            }
        }
    }
    /**
     * Reads "dataCadastro" into dtatualizacao and shows the out-of-date banner when the date is
     * missing, not current per Mascaras.verificaDatas, or unreadable. It returns true only when
     * the stored date is current; the other methods rely on dtatualizacao being refreshed by this
     * call.
     */
    public boolean buscaDataAtualizacao()
    {
        boolean atualizado = false;

        dtatualizacao = prefs.getString("dataCadastro", null);
        Date dataAtualLocal;
        Date dataAtualSistema;

        if (dtatualizacao != null) {

            try {
                dataAtualLocal = mascaras.converterDateUSParaData(mascaras.converterDataStringParaDateUtil(dtatualizacao));
                dataAtualSistema = mascaras.converterDateUSParaData(mascaras.retornarDate());
                atualizado = mascaras.verificaDatas(dataAtualLocal,dataAtualSistema);
                if (atualizado)
                {
                    layout_desatualizada.setVisibility(View.GONE);
                }else
                {
                    layout_desatualizada.setVisibility(View.VISIBLE);
                }
            }catch (Exception e)
            {
                // A stored date that cannot be converted is treated as out of date.
                layout_desatualizada.setVisibility(View.VISIBLE);
                Snackbar snackbar = Snackbar.make(findViewById(R.id.coordinicio), "Erro ao obter data atual da base local.", Snackbar.LENGTH_SHORT).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
                CoordinatorLayout.LayoutParams marginLayoutParams =
                        (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                marginLayoutParams.setMargins(8, 8, 8, 8);
                snackbar.getView().setLayoutParams(marginLayoutParams);
                snackbar.show();
                e.printStackTrace();
                return atualizado;
            }
        }else
        {
            layout_desatualizada.setVisibility(View.VISIBLE);
        }
        return atualizado;
    }
    /**
     * Opens the product detail screen with the current term as "codauxiliar" and the branch as
     * "codfilial"; the lookup happens there.
     */
    public void buscaProduto() {

        Intent intent = new Intent(this, Consulta_produtos.class);

        Bundle bundle = new Bundle();
        bundle.putString("codauxiliar", resposta);
        bundle.putString("codfilial", codf);

        intent.putExtras(bundle);

        startActivity(intent);

    }
    /**
     * Local text search: expands the sheet, queries the on-device catalog for branch codf and term
     * resposta, and lists the result in the sheet.
     */
    public void buscaProdutoDescricaoLocal() {
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        textProgress.setText("Buscando dados, aguarde !");
        inAnimation = new AlphaAnimation(0f, 1f);
        inAnimation.setDuration(200);
        progressBarHolder.setAnimation(inAnimation);
        progressBarHolder.setVisibility(View.VISIBLE);
        // The old adapter and list are cleared first so earlier results never mix with the new
        // one.
        recyclerProd.setAdapter(null);
        listProduto.clear();

        // The lookup returns one Produto_model, so this path lists at most one product.
        produto = produto_dao.buscaProdutoCodigo(codf, resposta);

        listProduto.add(produto);

        if (listProduto.size()  > 0) {
            progressBarHolder.setAnimation(outAnimation);
            progressBarHolder.setVisibility(View.GONE);
            // Tapping a row records the product, row index and codes, then opens the detail screen
            // for that row's codAuxiliar at branch codf.
            produtoItens =
                    new RecycleAdapterProdutosDescricao(listProduto, (v, position, produto, codprod, indice) -> {
                        this.produto = produto;
                        Principal.position = position;
                        Principal.this.codprod = codprod;
                        codbarras = produto.getCodAuxiliar();


                        Intent it = new Intent(v.getContext(), Consulta_produtos.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("codfilial", codf);
                        bundle.putString("codauxiliar", codbarras);
                        it.putExtras(bundle);
                        startActivity(it);
                    });
            recyclerProd.setAdapter(produtoItens);
        } else {
            progressBarHolder.setAnimation(outAnimation);
            progressBarHolder.setVisibility(View.GONE);
            Snackbar snackbar = Snackbar.make(findViewById(R.id.coordinicio), "Produto não localizado!", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
            CoordinatorLayout.LayoutParams marginLayoutParams =
                    (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
            marginLayoutParams.setMargins(8, 8, 8, 8);
            snackbar.getView().setLayoutParams(marginLayoutParams);
            snackbar.show();
        }
    }
    /**
     * Server text search for branch codf; the answer arrives in onLoadedProduto or onErrorProduto.
     */
    public void buscaProdutoDescricao() {
        recyclerProd.setAdapter(null);
        listProduto.clear();
        try {
            textProgress.setText("Buscando dados, aguarde !");
            inAnimation = new AlphaAnimation(0f, 1f);
            inAnimation.setDuration(200);
            progressBarHolder.setAnimation(inAnimation);
            progressBarHolder.setVisibility(View.VISIBLE);
            // '/', '?' and '#' are escaped because they would split the path or start a query or
            // fragment, e.g. "a/b?" is sent as "a%2Fb%3F".
            new LoadProdutoLista(Principal.this).execute("http://servidor.example:8246/WebApp/webresources/generic/ProdDesc/get/" + codf + "/" + resposta.replace("/", "%2F").replace("?", "%3F").replace("#", "%23"));
        }catch (Exception e)
        {
            Snackbar snackbar = Snackbar.make(findViewById(R.id.coordinicio), "Sem conexão com o servidor !", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
            CoordinatorLayout.LayoutParams marginLayoutParams =
                    (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
            marginLayoutParams.setMargins(8, 8, 8, 8);
            snackbar.getView().setLayoutParams(marginLayoutParams);
            snackbar.show();
        }
    }
    /**
     * Sends the same request as buscaProdutoDescricao, with results handled by the same callbacks.
     */
    public void buscaProdutoDescricaoBlue() {
        recyclerProd.setAdapter(null);
        listProduto.clear();
        try {
            textProgress.setText("Buscando dados, aguarde !");
            inAnimation = new AlphaAnimation(0f, 1f);
            inAnimation.setDuration(200);
            progressBarHolder.setAnimation(inAnimation);
            progressBarHolder.setVisibility(View.VISIBLE);
            new LoadProdutoLista(Principal.this).execute("http://servidor.example:8246/WebApp/webresources/generic/ProdDesc/get/" + codf + "/" + resposta.replace("/", "%2F").replace("?", "%3F").replace("#", "%23"));
        }catch (Exception e)
        {
            Snackbar snackbar = Snackbar.make(findViewById(R.id.coordinicio), "Sem conexão com o servidor !", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
            CoordinatorLayout.LayoutParams marginLayoutParams =
                    (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
            marginLayoutParams.setMargins(8, 8, 8, 8);
            snackbar.getView().setLayoutParams(marginLayoutParams);
            snackbar.show();
        }
    }
    /**
     * Receives either the catalog or the departments, as chosen by tipoCadastro. The list is
     * stored in produtosLista before a task is created, because both save tasks read it in their
     * field initializers.
     */
    @Override
    public void onLoadedProdutoCadastro(List<Produto_model> produtos) {

        this.produtosLista = produtos;
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);

        if (tipoCadastro == 1) {
            new LoadSalvarProdutosdb().execute();
            // The overlay hidden just above is shown again at once because a save task follows.
            runOnUiThread(() -> progressBarHolder.setVisibility(View.VISIBLE));
        } else if (tipoCadastro == 2) {
            new LoadSalvarDepartamentodb().execute();
            runOnUiThread(() ->  progressBarHolder.setVisibility(View.VISIBLE));
        }
    }
    /**
     * The stored date is left unchanged, so the banner stays and a later tap retries the sync.
     */
    @Override
    public void onErrorProdutoCadastro() {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        Snackbar snackbar = Snackbar.make(findViewById(R.id.coordinicio), "Erro ao obter cadastros.", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
        CoordinatorLayout.LayoutParams marginLayoutParams =
                (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
        marginLayoutParams.setMargins(8, 8, 8, 8);
        snackbar.getView().setLayoutParams(marginLayoutParams);
        snackbar.show();
    }
    /**
     * Handles server search results. An empty list shows a message; one product opens the detail
     * screen directly; several are listed in the expanded sheet.
     */
    @Override
    public void onLoadedProduto(List<Produto_model> produtos) {
        listProduto = produtos;
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);

        if (listProduto.isEmpty()) {
            Snackbar snackbar = Snackbar.make(findViewById(R.id.coordinicio), "Nenhum produto localizado, verique a descrição digitada !", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
            CoordinatorLayout.LayoutParams marginLayoutParams =
                    (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
            marginLayoutParams.setMargins(8, 8, 8, 8);
            snackbar.getView().setLayoutParams(marginLayoutParams);
            snackbar.show();
        }

        if (listProduto.size() > 0) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            progressBarHolder.setAnimation(outAnimation);
            progressBarHolder.setVisibility(View.GONE);

            // Exactly one hit skips the list and goes straight to the detail screen with that
            // product's codAuxiliar.
            if (listProduto.size() == 1) {

                codprod = listProduto.get(0).getCodProd();
                codbarras = listProduto.get(0).getCodAuxiliar();

                Intent intent = new Intent(this, Consulta_produtos.class);

                Bundle bundle = new Bundle();
                bundle.putString("codfilial", codf);
                bundle.putString("codauxiliar", codbarras);

                intent.putExtras(bundle);

                startActivity(intent);

            } else {
                // The row callback mirrors the local-search one: record the pick, then open the
                // detail screen.
                produtoItens =
                        new RecycleAdapterProdutosDescricao(listProduto, (v, position, produto, codprod, indice) -> {
                            this.produto = produto;
                            Principal.position = position;
                            Principal.this.codprod = codprod;
                            codbarras = produto.getCodAuxiliar();


                            Intent it = new Intent(v.getContext(), Consulta_produtos.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("codfilial", codf);
                            bundle.putString("codauxiliar", codbarras);
                            it.putExtras(bundle);
                            startActivity(it);
                        });

                recyclerProd.setAdapter(produtoItens);
            }
        } else {
            progressBarHolder.setAnimation(outAnimation);
            progressBarHolder.setVisibility(View.GONE);
            Snackbar snackbar = Snackbar.make(findViewById(R.id.coordinicio), "Produto não localizado!", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
            CoordinatorLayout.LayoutParams marginLayoutParams =
                    (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
            marginLayoutParams.setMargins(8, 8, 8, 8);
            snackbar.getView().setLayoutParams(marginLayoutParams);
            snackbar.show();
        }
    }
    /**
     * Any loader failure during a search ends here: the overlay is hidden and a generic error is
     * shown.
     */
    @Override
    public void onErrorProduto() {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        Snackbar snackbar = Snackbar.make(findViewById(R.id.coordinicio), "Erro ao pesquisar", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
        CoordinatorLayout.LayoutParams marginLayoutParams =
                (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
        marginLayoutParams.setMargins(8, 8, 8, 8);
        snackbar.getView().setLayoutParams(marginLayoutParams);
        snackbar.show();
    }
    /**
     * Shown for empty search input; it also hides the overlay in case it was visible.
     */
    private void ExiberErro() {

        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        Snackbar snackbar = Snackbar.make(findViewById(R.id.coordinicio), "Informe um código de barras ou descrição para pesquisar", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
        CoordinatorLayout.LayoutParams marginLayoutParams =
                (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
        marginLayoutParams.setMargins(8, 8, 8, 8);
        snackbar.getView().setLayoutParams(marginLayoutParams);
        snackbar.show();

    }
    /**
     * Uses the view's window token, so any view in the window works; being static, other screens
     * can call it with their own activity.
     */
    public static void hideSoftKeyboard(Activity activity, View view) {
        InputMethodManager imm =
                (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
    }
    /**
     * Builds the menu from a fixed JSON list of 13 buttons, each with "Botao" and "DescBotao",
     * parsed by Gson into Response. The array order sets the grid order. Malformed JSON is only
     * logged, and the grid then has no adapter. The parsed value is passed on through
     * onPostExecute; the method returns null in every path.
     */
    public Response carregarMenu() {

        Response response;
        Gson gson = new Gson();
        String jsonResponse = "{\"produto\":[" +
                "{\"Botao\":\"Auditoria de Preço\",\"DescBotao\":\"Auditar a etiqueta de preços\"}," +
                "{\"Botao\":\"Mapa de Resultados\",\"DescBotao\":\"Mapa de Resultados\"}," +
                "{\"Botao\":\"Inventário\",\"DescBotao\":\"Criar inventário de produtos\"}," +
                "{\"Botao\":\"Controle de ruptura\",\"DescBotao\":\"ruptura\"}," +
                "{\"Botao\":\"Contagem semanal\",\"DescBotao\":\"Contagem semanal\"}," +
                "{\"Botao\":\"Pesquisa de concorrente\",\"DescBotao\":\"concorrente\"}," +
                "{\"Botao\":\"PVPS\",\"DescBotao\":\"PVPS\"}," +
                "{\"Botao\":\"Checklist\",\"DescBotao\":\"Checklist\"}," +
                "{\"Botao\":\"Relatórios\",\"DescBotao\":\"Relatórios\"}," +
                "{\"Botao\":\"Controle de despesas\",\"DescBotao\":\"despesas\"}," +
                "{\"Botao\":\"Precificação\",\"DescBotao\":\"Precificação\"}," +
                "{\"Botao\":\"Rateio da carne\",\"DescBotao\":\"Rateio\"}," +
                "{\"Botao\":\"Sobre\",\"DescBotao\":\"Sobre o aplicativo\"}" +
                "]}";

        try {
            response = gson.fromJson(jsonResponse, Response.class);

            onPostExecute(response);

        } catch (JsonSyntaxException e) {

            e.printStackTrace();
        }
        return null;
    }
    /**
     * Shares its name with AsyncTask's hook, but it is a plain method called synchronously from
     * carregarMenu(). A null response leaves the grid without an adapter.
     */
    protected void onPostExecute(Response responseBtn) {

        List<Produto_model> lst_botoes;

        if (responseBtn != null) {
            // getList_produto supplies the button list for the grid.
            lst_botoes = responseBtn.getList_produto();
            onLoaded(lst_botoes);
        }
    }
    /**
     * Creates the menu adapter with this activity, the application context, the button list and
     * the content root view, and replaces the placeholder set in onCreate.
     */
    public void onLoaded(List<Produto_model> lst_botoes) {
        adapterMenu = new CardAdapterMenuPrincipal(Principal.this, getApplicationContext(), lst_botoes, getWindow().getDecorView().findViewById(android.R.id.content));
        cardBotoes.setAdapter(adapterMenu);
    }
    /**
     * Changes the window's soft-input mode; it does not focus any field.
     */
    public void exibeTeclado() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }
    public void ocultarTeclado() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }
    /**
     * The access-log request needs no answer, so both user callbacks are empty.
     */
    @Override
    public void onErrorUsuario() {}
    @Override
    public void onLoadedUsuario(ArrayList<Usuario_model> usuario) {}
    /**
     * Fire and forget: any exception while starting the log request is swallowed so the screen
     * keeps working.
     */
    public void enviarDados(String urls) {
        try {
            new LoadUsuario(this).execute(urls);
        }catch (Exception ignored) {}
    }
    /**
     * Runs only when external storage is mounted. It creates Documents/MOBROSALINA and the
     * per-user, quotation, inventory, PVPS, checklist, certificate and XML subfolders if missing.
     * mkdirs also creates missing parents, and the result is only printed.
     */
    private void verificarDiretorios() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
            dir = dir.getAbsoluteFile();

            File comprovantes = new File(getExternalFilesDir(null), "comprovantes");
            File mastersaf = new File(dir, "MOBROSALINA");
            // The per-user folder also holds the profile photo foto.PNG.
            File masterafuser = new File(dir, "MOBROSALINA" + File.separator + user);
            File masterafcotacao = new File(dir, "MOBROSALINA" + File.separator + "COTAÇÃO");
            File masterinventario = new File(dir, "MOBROSALINA" + File.separator + "INVENTARIO");
            File masterpvps = new File(dir, "MOBROSALINA" + File.separator + "PVPS");
            File mastercheklist = new File(dir, "MOBROSALINA" + File.separator + "CHECKLIST");
            File mastercertidigital = new File(dir, "MOBROSALINA" + File.separator + "CERTIFICADO");
            File notaentrada = new File(dir, "MOBROSALINA" + File.separator + "XML");

            boolean doSave = false;

            if (!mastersaf.exists()) {
                doSave = mastersaf.mkdirs();
            }

            System.out.print("Directory created? " + doSave);
            if (!masterafuser.exists()) {
                doSave = masterafuser.mkdirs();
            }

            System.out.print("Directory created? " + doSave);
            if (!masterafcotacao.exists()) {
                doSave = masterafcotacao.mkdirs();
            }

            System.out.print("Directory created? " + doSave);
            if (!masterinventario.exists()) {
                doSave = masterinventario.mkdirs();
            }

            System.out.print("Directory created? " + doSave);
            if (!masterpvps.exists()) {
                doSave = masterpvps.mkdirs();
            }

            System.out.print("Directory created? " + doSave);
            if (!mastercheklist.exists()) {
                doSave = mastercheklist.mkdirs();
            }

            System.out.print("Directory created? " + doSave);
            if (!mastercertidigital.exists()) {
                doSave = mastercertidigital.mkdirs();
            }

            System.out.print("Directory created? " + doSave);
            if (!notaentrada.exists()) {
                doSave = notaentrada.mkdirs();
            }

            System.out.print("Directory created? " + doSave);
        }
    }
    /**
     * Request 0 is the barcode scanner, which is expected to answer with result code 0 and a
     * "barcode" extra. Request 1 is voice input. Request 10 is the profile screen, after which the
     * photo is reloaded.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 0:
                if (resultCode == 0) {
                    if (data != null) {
                        String barcode = data.getExtras().getString("barcode");

                        // A code starting with "2" is reduced to its 2nd to 5th characters and
                        // passed through removerZeros, e.g. "2012345678901" gives "0123" before
                        // zero removal.
                        if (barcode.length() > 0 && barcode.substring(0, 1).equals("2")) {
                            barcode = barcode.substring(1, 5);
                            barcode = mascaras.removerZeros(barcode);
                        }
                        resposta = barcode;
                        // The scanned code is searched as a barcode at once; the field is updated
                        // afterwards only to show it.
                        buscaProduto();

                        txPesquisa_sheet.setText(barcode);
                    } else {
                        Snackbar snackbar = Snackbar.make(findViewById(R.id.coordinicio), "Codigo não capturado, tente novamente !", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
                        CoordinatorLayout.LayoutParams marginLayoutParams =
                                (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                        marginLayoutParams.setMargins(8, 8, 8, 8);
                        snackbar.getView().setLayoutParams(marginLayoutParams);
                        snackbar.show();
                        // No data from the scanner clears the field and asks the user to try
                        // again.
                        txPesquisa_sheet.setText("");
                    }
                }
            case 1:
                if (resultCode == RESULT_OK) {
                    ArrayList<String> speaks = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    // The first recognition alternative is used, with spaces and hyphens removed
                    // before it becomes the search term.
                    String resultadofala = speaks.get(0).replace(" ", "").replace("-", "");

                    if (resultadofala.length() > 0 && resultadofala.substring(1, 1).equals("2")) {
                        resultadofala = resultadofala.substring(2, 7);
                        resultadofala = mascaras.removerZeros(resultadofala);
                    }

                    resposta = resultadofala;
                    txPesquisa_sheet.setText(resultadofala);
                    buscaProduto();
                }
        }
        super.onActivityResult(requestCode, resultCode, data);
        //parte do codigo dedicado a alteracao de imagem de perfil

        if (requestCode == 10) {
            // Rebuilds the photo path the profile screen writes to, since it may have replaced the
            // file.
            storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS + "/MOBROSALINA/" + user + "/");
            photoFile = new File(storageDir.getPath() + "/foto.PNG");
            outputFileUri = Uri.fromFile(photoFile);
            circularImageView = (CircleImageView) findViewById(R.id.imagemuser);
            if (photoFile.exists()) {
                // An unreadable file decodes to null and leaves the current image unchanged.
                // Otherwise the bitmap is written back as PNG at quality 100 and shown.
                Bitmap bitmap = BitmapFactory.decodeFile(photoFile.toString());
                if (bitmap != null) {
                    try (FileOutputStream outStream = new FileOutputStream(photoFile)) {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
                        circularImageView.setImageBitmap(bitmap);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            //parte do codigo dedicado a alteracao de imagem de perfil
        }
    }
    /**
     * Registering a listener also sets result code 1 with an empty "mensagem" extra and runs the
     * default back action, which closes the screen.
     */
    public void setOnBackPressedListener(OnBackPressedListener onBackPressedListener) {
        this.onBackPressedListener = onBackPressedListener;
        Intent it = new Intent();
        it.putExtra("mensagem", "");
        setResult(1, it);
        super.onBackPressed();
    }
    @Override
    public void onBackPressed() {
        // Back first collapses the open search sheet.
        // Only a second back press delegates to the listener or closes the screen.
        if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        } else {
            if (onBackPressedListener != null)
                onBackPressedListener.doBack();
            else
                super.onBackPressed();
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_menu, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.sair) {
            // The "sair" item follows the same rule as the back key: collapse the sheet first,
            // then close.
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }
}
