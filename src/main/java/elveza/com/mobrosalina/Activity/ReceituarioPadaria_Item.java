/*
 * Screen that shows one bakery recipe: the finished product's header, its ingredient list and its
 * photo, with a bottom sheet for searching products by barcode or description. onCreate reads the
 * product code and recipe flag from the intent, then starts a LoadProdutoCadastro request and a
 * Firebase Storage photo download. The request's results come back through
 * onLoadedProdutoCadastro, and condicaoPesquisa decides how each result is read and whether a
 * second request follows. Product searches go through LoadProdutoLista and return in
 * onLoadedProduto. The edit menu unlocks the fields and buttons, after which the image button
 * takes a camera photo that bt_salvar scales, rotates and uploads to the same storage path the
 * download reads.
 */
package elveza.com.mobrosalina.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import elveza.com.mobrosalina.Adapter.RecycleAdapterProdutosDescricao;
import elveza.com.mobrosalina.Adapter.RecycleAdapterReceituario;
import elveza.com.mobrosalina.Adapter.RecycleAdapterReceituario_item;
import elveza.com.mobrosalina.Control.LoadProdutoCadastro;
import elveza.com.mobrosalina.Control.LoadProdutoLista;
import elveza.com.mobrosalina.Model.Produto_model;
import elveza.com.mobrosalina.Model.Usuario_model;
import elveza.com.mobrosalina.R;
import elveza.com.mobrosalina.util.Mascaras;
import elveza.com.mobrosalina.util.Permissoes;
import elveza.com.mobrosalina.util.SlyCalendarData;
import elveza.com.mobrosalina.util.zbar.FullScannerActivity;

/**
 * Implements both loader listener interfaces, so each async request reports back to this activity;
 * the two loaders are told apart only by which callback fires.
 */
public class ReceituarioPadaria_Item extends AppCompatActivity implements LoadProdutoCadastro.Listener, LoadProdutoLista.Listener{
    RecyclerView rv_receituario;
    /**
     * Name of the private preferences file that onCreate reads for the login, permission and
     * branch data.
     */
    public static final String NOME_PREFERENCE = "INFORMACOES_LOGIN_AUTOMATICO_ELVEZA";
    private Toolbar mToolbar;
    private FloatingActionMenu menuRed;
    private List<FloatingActionMenu> menus = new ArrayList<>();
    private Handler mUiHandler = new Handler();
    private FloatingActionButton fab_criar;
    private FloatingActionButton fab_tipo;
    String codfunc;
    String permissao_editar;
    String cod;
    /**
     * Last URL sent through EnviarDados; TentarNovamente resends exactly this value, so it must be
     * assigned before each EnviarDados call for a retry to repeat the right step.
     */
    String ChamadaWS;
    /**
     * Selects how onLoadedProdutoCadastro reads a result: 1 means header and ingredients arrive in
     * one response, 2 means the header arrives from the recipe endpoint, and 3 means the
     * ingredient list that step 2 requests next.
     */
    int condicaoPesquisa = 1;
    int position;
    /**
     * Camera output file, null until carregarImagem or onActivityResult assigns it; bt_salvar
     * refuses to upload while it is null or cannot be decoded.
     */
    File photoFile = null;
    ImageButton bt_imagem;
    File folder;
    /**
     * Bitmap currently shown on bt_imagem, set by the Firebase download or by a camera result;
     * dialogImagem displays it.
     */
    Bitmap bitmapImagem;
    BottomSheetBehavior bottomSheetBehavior;
    ConstraintLayout layoutDadosSheet;
    public EditText txPesquisa_sheet;
    /**
     * Search text after escaping, read by buscaProduto and buscaProdutoDescricao when they build
     * their URLs, and overwritten by a scanned barcode.
     */
    String resposta = "";
    ConstraintLayout progressBarHolder;
    TextView textProgress;
    String textoProgress;
    AlphaAnimation inAnimation;
    AlphaAnimation outAnimation;
    String codbarras;
    Produto_model produto;
    Mascaras mascaras = new Mascaras();
    String acessoLocal;
    String codprod;
    String codprodItem;
    /**
     * Adapter for a search that returns more than one product; its click callback records the
     * chosen product in this activity's fields.
     */
    public static RecycleAdapterProdutosDescricao produtoItens;
    List<Produto_model> listProduto = new ArrayList<>();
    private RecyclerView recyclerProd;
    /**
     * Numeric copy of the branch code; Double.valueOf throws NumberFormatException if the stored
     * code is not a number.
     */
    Double codfilial;
    TextView txtdescricao;
    TextView txtcodprod;
    TextView txtunidade;
    TextView txtcodauxiliar;
    EditText edit_rendimento_quant;
    EditText edit_rendimento_kg;
    EditText edit_modopreparo;
    String receitanova;
    Button bt_salvar;
    Button bt_adicionar;
    List<Produto_model> produtosLista = new ArrayList<>();
    private RecycleAdapterReceituario_item adapterReceituario;
    Usuario_model usuarioModel;
    /**
     * "S" only after the edit menu succeeds; it switches bt_imagem from viewing the photo to
     * taking a new one.
     */
    String editar = "N";
    SharedPreferences prefs;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receituario_produto);

        // getExtras returns null when the starting intent carries no extras, so this screen must
        // always be opened with "codprod" and "receitanova".
        Bundle parametros = getIntent().getExtras();
        codprod = parametros.getString("codprod");
        receitanova = parametros.getString("receitanova");


         prefs = this.getSharedPreferences(
                NOME_PREFERENCE, Context.MODE_PRIVATE);
        Permissoes permissao = new Permissoes();
        // The user model and branch code read below come from this Permissoes object after it is
        // given the preferences.
        permissao.permissoes(prefs);
        acessoLocal = prefs.getString("AcessoLocal", null);


        usuarioModel = permissao.retornoPermissoes();
        cod = permissao.retornaCodfilial();
        // The branch code string is kept in cod for URLs and parsed here into a number.
        codfilial = Double.valueOf(cod);
        codfunc = usuarioModel.getMatricula();

        progressBarHolder = (ConstraintLayout) findViewById(R.id.progressBarHolder);
        textProgress = findViewById(R.id.textView111);
        // INICIALIZANDO TOOLBAR
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle("Receituário Padaria");
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        bt_imagem = findViewById(R.id.image_product);

        // A one-column grid lays the items out as a plain vertical list; both recycler views use
        // it.
        int numberOfColumns = 1;
        GridLayoutManager gLayoutManager = new GridLayoutManager(this, numberOfColumns);
        rv_receituario = (RecyclerView) findViewById(R.id.list_materiaprima);
        rv_receituario.setLayoutManager(gLayoutManager);
        rv_receituario.setItemAnimator(new DefaultItemAnimator());
        rv_receituario.setBackgroundColor(5);
        // Long presses on the recipe list open a context menu whose selection arrives in
        // onContextItemSelected.
        registerForContextMenu(rv_receituario);

        recyclerProd = (RecyclerView) findViewById(R.id.rec_itens);
        GridLayoutManager gLayoutManager2 = new GridLayoutManager(this, numberOfColumns);
        recyclerProd.setLayoutManager(gLayoutManager2);
        recyclerProd.setItemAnimator(new DefaultItemAnimator());
        recyclerProd.setBackgroundColor(5);

        prefs = getSharedPreferences(NOME_PREFERENCE, Context.MODE_PRIVATE);

        txtdescricao = findViewById(R.id.txtdescricaoprod);
        txtcodprod = findViewById(R.id.txtcodprod3);
        txtcodauxiliar = findViewById(R.id.txtcodauxiliar3);
        txtunidade = findViewById(R.id.txtunidade);
        edit_rendimento_quant = findViewById(R.id.edit_rendimento_quant);
        edit_rendimento_kg = findViewById(R.id.edit_rendimento);
        edit_modopreparo = findViewById(R.id.edit_modopreparo);
        bt_salvar = findViewById(R.id.bt_salvar);
        bt_adicionar = findViewById(R.id.bt_adicionar);

        // The sheet starts collapsed and its layout is GONE; bt_adicionar expands it, and
        // onBackPressed collapses it before leaving the screen.
        bottomSheetBehavior = BottomSheetBehavior.from(findViewById(R.id.bottom_sheet));
        bottomSheetBehavior.setHideable(true);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        layoutDadosSheet = findViewById(R.id.bottom_sheet);
        layoutDadosSheet.setVisibility(View.GONE);


        // A code of "0" skips loading and leaves the fields editable; any other code loads
        // read-only data, with save and add hidden until the edit menu is used.
        if (!codprod.equals("0")) {
            editar = "N";
            edit_rendimento_quant.setEnabled(false);
            edit_rendimento_kg.setEnabled(false);
            edit_modopreparo.setEnabled(false);

            bt_salvar.setVisibility(View.GONE);
            bt_adicionar.setVisibility(View.GONE);
            textoProgress = "Buscando produto, aguarde !";
            // With receitanova "0" one call returns header and ingredients (step 1); otherwise the
            // recipe endpoint returns the header first and onLoadedProdutoCadastro chains step 3
            // for the ingredients.
            if (receitanova.equals("0")) {
                condicaoPesquisa = 1;
                ChamadaWS = "http://servidor.example:8246/WebServico/webresources/generic/buscarReceituarioPadariaProd/get/" + cod + "/" + codprod;

            } else {
                condicaoPesquisa = 2;
                ChamadaWS = "http://servidor.example:8246/WebServico/webresources/generic/buscarReceita/get/" + cod + "/" + codprod;
            }

            // Both loads share progressBarHolder and textProgress, so the overlay shows the photo
            // message set last and is hidden by whichever load finishes first.
            EnviarDados(ChamadaWS);
            downloadFoto();
        }

        // In edit mode the tap prepares the folder and launches the camera into imagem.jpg;
        // otherwise it only shows the current bitmap in a dialog.
        bt_imagem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (editar.equals("S")) {
                    criarDiretorio("imagem.jpg");
                    carregarImagem("imagem.jpg");

                } else {
                    dialogImagem();
                }

            }
        });


        bt_salvar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Decodes the full camera file rather than the 300x300 preview, so the upload is
                // built from the original photo after gerarByteImagem shrinks it.
                Bitmap imagem = photoFile == null ? null : BitmapFactory.decodeFile(photoFile.getAbsolutePath());
                if (imagem == null) {
                    Toast.makeText(ReceituarioPadaria_Item.this, "Nenhuma imagem para salvar", Toast.LENGTH_SHORT).show();
                    return;
                }

                enviarImagem(gerarByteImagem(imagem));

            }
        });

        bt_adicionar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });


        txPesquisa_sheet = findViewById(R.id.t_pesquisa_sheet);
        final TextInputLayout i_pesquisa_sheet = findViewById(R.id.i_pesquisa_sheet);

        // The end icon opens the barcode scanner with request code 0; onActivityResult reads the
        // scanned code from the returned intent.
        i_pesquisa_sheet.setEndIconOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent d = new Intent(ReceituarioPadaria_Item.this, FullScannerActivity.class);
                startActivityForResult(d, 0);

            }
        });


        // A view keeps a single end-icon click listener, so this later registration is the one in
        // effect.
        i_pesquisa_sheet.setEndIconOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(ReceituarioPadaria_Item.this, FullScannerActivity.class);
                startActivityForResult(i, 0);

            }
        });

        txPesquisa_sheet.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {


                // Posting defers the keyboard request until the focus change has been processed;
                // it runs on both gaining and losing focus.
                txPesquisa_sheet.post(new Runnable() {
                    @Override
                    public void run() {
                        InputMethodManager lManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        lManager.showSoftInput(txPesquisa_sheet, InputMethodManager.SHOW_IMPLICIT);
                    }
                });


            }
        });

        // Clearing and requesting focus in turn makes the focus listener fire again, so each tap
        // asks for the keyboard even if the field already had focus.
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



        // Runs on the keyboard's action key; returning false leaves the default editor action in
        // place.
        txPesquisa_sheet.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                hideSoftKeyboard(ReceituarioPadaria_Item.this, v);
                resposta = txPesquisa_sheet.getText().toString();
                // Percent signs are escaped before spaces, so the "%25" put in for spaces is not
                // escaped again: "50% a" becomes "50%25%25a", not "50%2525%25a".
                resposta = resposta.replaceAll("%", "%25");
                resposta = resposta.replaceAll(" ", "%25");

                if (resposta.isEmpty()) {
                    ExiberErro();
                } else {
                    resposta = mascaras.removerCaractereEspeciais(resposta);


                    // Text that passes the numeric check is treated as a code or barcode; anything
                    // else is searched as a description.
                    if (mascaras.verificarNumeros(resposta)) {
                        buscaProduto();

                    } else {
                        buscaProdutoDescricao();

                    }

                }
                return false;
            }
        });


    }

    /**
     * Clears the results list and starts a code search whose answer arrives in onLoadedProduto or
     * onErrorProduto; the catch only sees errors thrown while starting the task, not network
     * failures.
     */
    public void buscaProduto() {
        recyclerProd.setAdapter(null);
        produtosLista.clear();

        // Branch code and search text become path segments, with a trailing slash, for example
        // "12/7891234/".
        String enviarcodigo = cod + "/" + resposta + "/";

        String[] enviarBusca = {"http://servidor.example:8246/WebServico/webresources/generic/ProdutoCodigoReceituario/get/" + enviarcodigo};

        try {

            textProgress.setText("Buscando dados, aguarde !");
            inAnimation = new AlphaAnimation(0f, 1f);
            inAnimation.setDuration(200);
            progressBarHolder.setAnimation(inAnimation);
            progressBarHolder.setVisibility(View.VISIBLE);

            LoadProdutoLista produtoLista = new LoadProdutoLista(this);
            produtoLista.execute(enviarBusca);


        } catch (Exception e) {
            Snackbar mensagem = Snackbar.make(findViewById(R.id.coordreceituario), "Sem conexão com o servidor !", Snackbar.LENGTH_LONG)
                    .setTextColor(Color.WHITE)
                    .setActionTextColor(Color.RED)
                    .setBackgroundTint(Color.BLACK);
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) mensagem.getView().getLayoutParams();
            params.setMargins(8, 8, 8, 8);
            mensagem.getView().setLayoutParams(params);
            mensagem.show();
        }

    }


    /**
     * Same flow as buscaProduto but against the description endpoint; the results still arrive in
     * onLoadedProduto.
     */
    public void buscaProdutoDescricao() {
        //=========== EXECUTA CONEXÃO COM SERVIDOR
        recyclerProd.setAdapter(null);
        listProduto.clear();

        // Slash, question mark and hash are percent-encoded so the description stays a single path
        // segment: "1/2" becomes "1%2F2".
        String enviarBusca = "http://servidor.example:8246/WebServico/webresources/generic/ProdDescReceituario/get/" + cod + "/" + resposta.replace("/", "%2F").replace("?", "%3F").replace("#", "%23");

        try {

            textProgress.setText("Buscando dados, aguarde !");
            inAnimation = new AlphaAnimation(0f, 1f);
            inAnimation.setDuration(200);
            progressBarHolder.setAnimation(inAnimation);
            progressBarHolder.setVisibility(View.VISIBLE);

            LoadProdutoLista produtoLista = new LoadProdutoLista(this);
            produtoLista.execute(enviarBusca);

        } catch (Exception e) {
            Snackbar mensagem = Snackbar.make(findViewById(R.id.coordreceituario), "Sem conexão com o servidor !", Snackbar.LENGTH_LONG)
                    .setTextColor(Color.WHITE)
                    .setActionTextColor(Color.RED)
                    .setBackgroundTint(Color.BLACK);
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) mensagem.getView().getLayoutParams();
            params.setMargins(8, 8, 8, 8);
            mensagem.getView().setLayoutParams(params);
            mensagem.show();
        }

    }


    /**
     * Called for an empty search; it also hides the progress overlay in case it was visible.
     */
    private void ExiberErro() {

        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        Snackbar mensagem = Snackbar.make(findViewById(R.id.coordreceituario), "Informe um código de barras ou descrição para pesquisar", Snackbar.LENGTH_LONG)
                .setTextColor(Color.WHITE)
                .setActionTextColor(Color.RED)
                .setBackgroundTint(Color.BLACK);
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) mensagem.getView().getLayoutParams();
        params.setMargins(8, 8, 8, 8);
        mensagem.getView().setLayoutParams(params);
        mensagem.show();

    }

    /**
     * Shows bitmapImagem in a dialog; when no image has been loaded or taken yet, the image view
     * is left empty.
     */
    public void dialogImagem() {

        Dialog d;
        d = new Dialog(this);
        d.setContentView(R.layout.content_imagem);
        SlyCalendarData calendarData = new SlyCalendarData();
        d.setTitle("Incluir produto:");

        d.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        Intent intent = getIntent();
        Bundle extra = intent.getExtras();
        int position = extra.getInt("position");
        String[] foto = intent.getStringArrayExtra("filepath");
        ImageView image = (ImageView) d.findViewById(R.id.full_image_view);
        image.setImageBitmap(bitmapImagem);

        d.show();
    }

    /**
     * mkdir creates only the last folder level and does nothing when a parent is missing;
     * carregarImagem later uses mkdirs on the public Documents folder.
     */
    public void criarDiretorio(String nomeImagem) {

        String root = Environment.getExternalStorageDirectory().toString();
             folder = new File(root + "/" + Environment.DIRECTORY_DOCUMENTS + "/MOBROSALINA/RECEITUARIO/" );
            if (!folder.exists()) {
                folder.mkdir();
            }


    }

    /**
     * Downloads the photo stored under the same path enviarImagem writes, keyed by codprod, and
     * shows it on the image button.
     */
    private void downloadFoto() {
        textProgress.setText("Buscando imagem no servidor, aguarde.");
        inAnimation = new AlphaAnimation(0f, 1f);
        inAnimation.setDuration(200);
        progressBarHolder.setAnimation(inAnimation);
        progressBarHolder.setVisibility(View.VISIBLE);

        FirebaseStorage storage = FirebaseStorage.getInstance();
        StorageReference fotoReference = storage.getReference();
        StorageReference imgRef = fotoReference.child("images/receituario/prod_" + codprod + ".jpg");

        // 1024 * 1024 = 1,048,576 bytes; a stored file larger than this makes getBytes fail, which
        // shows the same "no image" message as a missing file.
        final long MAX_BUFFER = 1024 * 1024;
        imgRef.getBytes(MAX_BUFFER).addOnSuccessListener(new OnSuccessListener<byte[]>() {
            @Override
            public void onSuccess(byte[] bytes) {

                geraImagemByte(bytes);

                progressBarHolder.setAnimation(outAnimation);
                progressBarHolder.setVisibility(View.GONE);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {

                progressBarHolder.setAnimation(outAnimation);
                progressBarHolder.setVisibility(View.GONE);
                Snackbar mensagem = Snackbar.make(findViewById(R.id.coordreceituario), "Sem imagem no servidor.", Snackbar.LENGTH_LONG)
                        .setTextColor(Color.WHITE)
                        .setActionTextColor(Color.RED)
                        .setBackgroundTint(Color.BLACK);
                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) mensagem.getView().getLayoutParams();
                params.setMargins(8, 8, 8, 8);
                mensagem.getView().setLayoutParams(params);
                mensagem.show();
            }
        });

    }

    /**
     * Launches the camera only when some app can handle the capture intent, writing the photo to
     * nomeImagem in the public Documents folder; the result returns with request code 1.
     */
    public void carregarImagem(String nomeImagem) {

        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        if (captureIntent.resolveActivity(getPackageManager()) != null) {

            File location = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS + "/MOBROSALINA/RECEITUARIO/");
            if (!location.exists()) {
                location.mkdirs();
            }

            photoFile = new File(location, nomeImagem);

            try {
                // Either branch ends with an empty file: an existing one is deleted and then
                // recreated by the output stream, a missing one is created directly.
                if (photoFile.exists()) {
                    photoFile.delete();
                } else {
                    photoFile.createNewFile();
                }
                FileOutputStream fos = new FileOutputStream(photoFile);
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
                // On any IO error the camera is not launched, and bt_salvar sees a null file.
                photoFile = null;
            }

            if (photoFile != null) {
                // The authority is the package name plus ".provider2" and must match a
                // FileProvider declared in the manifest, or getUriForFile throws.
                Uri outputUri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider2", photoFile);
                captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);

                startActivityForResult(captureIntent, 1);
            }
        }
    }


    /**
     * Shows the overlay with the message in textoProgress and starts a LoadProdutoCadastro
     * request; results arrive in onLoadedProdutoCadastro, failures in onErrorProdutoCadastro.
     */
    public void EnviarDados(String enviarBusca) {


        try {

            textProgress.setText(textoProgress);
            inAnimation = new AlphaAnimation(0f, 1f);
            inAnimation.setDuration(200);
            progressBarHolder.setAnimation(inAnimation);
            progressBarHolder.setVisibility(View.VISIBLE);

            LoadProdutoCadastro produtoCadastro = new LoadProdutoCadastro(this);
            produtoCadastro.execute(enviarBusca);

        } catch (Exception e) {
            Snackbar mensagem = Snackbar.make(findViewById(R.id.coordreceituario), "Sem conexão com o servidor, tente novamente !", Snackbar.LENGTH_LONG)
                    .setTextColor(Color.WHITE)
                    .setActionTextColor(Color.RED)
                    .setBackgroundTint(Color.BLACK);
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) mensagem.getView().getLayoutParams();
            params.setMargins(8, 8, 8, 8);
            mensagem.getView().setLayoutParams(params);
            mensagem.show();
        }

    }

    /**
     * Reads the result according to condicaoPesquisa; step 2 chains step 3 itself, so a retry
     * after a failure repeats whichever step was current.
     */
    @Override
    public void onLoadedProdutoCadastro(List<Produto_model> itens) {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);


        if (condicaoPesquisa == 1) {
            // Step 1 takes the header from the first item, so it expects at least one item in the
            // list.
            txtdescricao.setText(itens.get(0).getDescricaoAcab());
            txtcodprod.setText(itens.get(0).getCodProdAcab());
            txtcodauxiliar.setText(itens.get(0).getCodAuxiliar());
            txtunidade.setText(itens.get(0).getUnidade());

            // The click callback only records the tapped row's position in this activity.
            adapterReceituario = new RecycleAdapterReceituario_item(this, getApplicationContext(), itens,
                    (v, position, receita, receitakg, produtos, status) -> ReceituarioPadaria_Item.this.position = position);

            rv_receituario.setAdapter(adapterReceituario);

        } else if (condicaoPesquisa == 2) {

            // Each pass overwrites the header fields, so the last item's values stay on screen; an
            // empty list leaves them unchanged.
            for (Produto_model pro : itens) {
                txtdescricao.setText(pro.getDescricaoAcab());
                txtcodprod.setText(pro.getCodProdAcab());
                txtcodauxiliar.setText(pro.getCodAuxiliar());
                txtunidade.setText(pro.getUnidade());
            }

            // Com os dados do produto carregados, busca os itens da receita
            condicaoPesquisa = 3;
            ChamadaWS = "http://servidor.example:8246/WebServico/webresources/generic/buscarReceitaProd/get/" + cod + "/" + codprod;
            EnviarDados(ChamadaWS);

        } else if (condicaoPesquisa == 3) {
            adapterReceituario = new RecycleAdapterReceituario_item(this, getApplicationContext(), itens,
                    (v, position, receita, receitakg, produtos, status) -> ReceituarioPadaria_Item.this.position = position);

            rv_receituario.setAdapter(adapterReceituario);
        }

    }


    /**
     * Receives code or description search results: none shows a message, one opens
     * Consulta_produtos directly, and several fill the list in the bottom sheet.
     */
    @Override
    public void onLoadedProduto(List<Produto_model> itens) {

        listProduto = itens;
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);

        // For an empty list this message is followed by the "not found" snackbar from the else
        // branch below.
        if (listProduto.isEmpty()) {
            Snackbar mensagem = Snackbar.make(findViewById(R.id.coordreceituario), "Nenhum produto localizado, verique a descrição digitada !", Snackbar.LENGTH_LONG)
                    .setTextColor(Color.WHITE)
                    .setActionTextColor(Color.RED)
                    .setBackgroundTint(Color.BLACK);
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) mensagem.getView().getLayoutParams();
            params.setMargins(8, 8, 8, 8);
            mensagem.getView().setLayoutParams(params);
            mensagem.show();
        }

        if (listProduto.size() > 0) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            progressBarHolder.setAnimation(outAnimation);
            progressBarHolder.setVisibility(View.GONE);

            // A single match skips the list and opens the product query screen with the branch
            // code and the product's auxiliary code.
            if (listProduto.size() == 1) {

                codprodItem = listProduto.get(0).getCodProd();
                codbarras = listProduto.get(0).getCodAuxiliar();
                Intent cp = new Intent(this, Consulta_produtos.class);
                Bundle p = new Bundle();
                p.putString("codfilial", cod);
                p.putString("codauxiliar", codbarras);
                cp.putExtras(p);
                startActivity(cp);


            } else {
                // The selection callback stores the product, its position, its code and its
                // auxiliary code for later use in this activity.
                produtoItens = new RecycleAdapterProdutosDescricao(listProduto, (v, position, produto, codprod, opcao) -> {
                    ReceituarioPadaria_Item.this.produto = produto;
                    ReceituarioPadaria_Item.this.position = position;
                    codprodItem = codprod;
                    codbarras = produto.getCodAuxiliar();
                });

                recyclerProd.setAdapter(produtoItens);
            }

        } else {
            progressBarHolder.setAnimation(outAnimation);
            progressBarHolder.setVisibility(View.GONE);
            Snackbar mensagem = Snackbar.make(findViewById(R.id.coordreceituario), "Produto não localizado!", Snackbar.LENGTH_LONG)
                    .setTextColor(Color.WHITE)
                    .setActionTextColor(Color.RED)
                    .setBackgroundTint(Color.BLACK);
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) mensagem.getView().getLayoutParams();
            params.setMargins(8, 8, 8, 8);
            mensagem.getView().setLayoutParams(params);
            mensagem.show();
        }

    }

    @Override
    public void onErrorProduto() {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        Snackbar mensagem = Snackbar.make(findViewById(R.id.coordreceituario), "Erro ao pesquisar", Snackbar.LENGTH_LONG)
                .setTextColor(Color.WHITE)
                .setActionTextColor(Color.RED)
                .setBackgroundTint(Color.BLACK);
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) mensagem.getView().getLayoutParams();
        params.setMargins(8, 8, 8, 8);
        mensagem.getView().setLayoutParams(params);
        mensagem.show();
    }

    /**
     * The indefinite snackbar stays until dismissed; its action runs TentarNovamente, which
     * resends ChamadaWS with condicaoPesquisa unchanged.
     */
    @Override
    public void onErrorProdutoCadastro() {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        Snackbar mensagem = Snackbar.make(findViewById(R.id.coordreceituario), "Sem conexão com o servidor!", Snackbar.LENGTH_INDEFINITE)
                .setTextColor(Color.WHITE)
                .setActionTextColor(Color.RED)
                .setBackgroundTint(Color.BLACK);
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) mensagem.getView().getLayoutParams();
        params.setMargins(8, 8, 8, 8);
        mensagem.getView().setLayoutParams(params);
        mensagem.setAction("Tentar novamente", new ReceituarioPadaria_Item.TentarNovamente());
        mensagem.show();
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
    }

    /**
     * decodeByteArray returns null for bytes it cannot decode, which clears the button's image.
     */
    public void geraImagemByte(byte[] bytes) {

        bitmapImagem = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        bt_imagem.setImageBitmap(bitmapImagem);

    }

    /**
     * Shrinks each side to one fifth and turns the image a quarter turn before JPEG encoding at
     * quality 100: a 4000x3000 photo becomes 800x600, then 600x800 after rotation.
     */
    public byte[] gerarByteImagem(Bitmap imagem) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        //Rotaciona a imagem conforme foto.
        Matrix matrix = new Matrix();
        matrix.postRotate(90);
        Bitmap img= Bitmap.createScaledBitmap(imagem,imagem.getWidth()/5,imagem.getHeight()/5, true);
        Bitmap rotateBitmap = Bitmap.createBitmap(img, 0, 0, img.getWidth(), img.getHeight(), matrix, true);
        rotateBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return baos.toByteArray();
    }

    /**
     * Uploads to images/receituario/prod_<codprod>.jpg, replacing any file at that path, so
     * downloadFoto later returns this image.
     */
    public void enviarImagem(byte[] img) {

        textProgress.setText("Salvando imagens no servidor, aguarde.");
        inAnimation = new AlphaAnimation(0f, 1f);
        inAnimation.setDuration(200);
        progressBarHolder.setAnimation(inAnimation);
        progressBarHolder.setVisibility(View.VISIBLE);

        //FIREBASE STORAGE
        FirebaseStorage storage = FirebaseStorage.getInstance();
        StorageReference storageRef = storage.getReference();
        //add children
        StorageReference imgRef = storageRef.child("images/receituario/prod_" + codprod + ".jpg");

        UploadTask uploadTask = imgRef.putBytes(img);
        uploadTask.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception exception) {

                progressBarHolder.setAnimation(outAnimation);
                progressBarHolder.setVisibility(View.GONE);

                Toast toast = Toast.makeText(ReceituarioPadaria_Item.this, "Erro ao enviar imagem", Toast.LENGTH_SHORT);
                toast.show();
            }
        }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                progressBarHolder.setAnimation(outAnimation);
                progressBarHolder.setVisibility(View.GONE);

                Toast toast = Toast.makeText(ReceituarioPadaria_Item.this, "Imagem enviada com sucesso!", Toast.LENGTH_SHORT);
                toast.show();
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Scanner result: with request code 0, result code 0 and an intent present, the "barcode"
        // extra becomes the search text and starts a code search.
        if (requestCode == 0 && resultCode == 0 && data != null) {
            resposta = data.getStringExtra("barcode");
            buscaProduto();
        }
        // Checks only the result code, not the request code; it rereads imagem.jpg from the path
        // carregarImagem wrote and stores that file in photoFile for bt_salvar.
        if (resultCode == Activity.RESULT_OK) {

            File location = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS+"/MOBROSALINA/RECEITUARIO/");
            photoFile = new File(location.getPath() + "/imagem.jpg");

            Bitmap mbitmap = BitmapFactory.decodeFile(photoFile.toString());
            Matrix matrix = new Matrix();
            matrix.postRotate(90);

            // The preview is forced to 300x300 regardless of aspect ratio, then turned a quarter
            // turn, and becomes bitmapImagem.
            Bitmap img= Bitmap.createScaledBitmap(mbitmap,300, 300, true);
            Bitmap rotateBitmap = Bitmap.createBitmap(img, 0, 0, img.getWidth(), img.getHeight(), matrix, true);
            bitmapImagem = rotateBitmap;
            bt_imagem.setImageBitmap(rotateBitmap);
        }
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_editar, menu);
        return true;


    }

    /**
     * Home acts like the back key; the edit item unlocks the fields only when the user's "1122 -
     * 5" permission is "S".
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == android.R.id.home) {

            onBackPressed();
            return true;


        } else if (id == R.id.ac_editar) {
            if (usuarioModel.getR1122_5().equals("S")) {
                editar = "S";
                edit_rendimento_quant.setEnabled(true);
                edit_rendimento_kg.setEnabled(true);
                edit_modopreparo.setEnabled(true);
                edit_rendimento_quant.requestFocus();
                bt_salvar.setVisibility(View.VISIBLE);
                bt_adicionar.setVisibility(View.VISIBLE);
            } else {
                Snackbar mensagem = Snackbar.make(findViewById(R.id.coordreceituario), "Você não possui permissão para editar (1122 - 5)", Snackbar.LENGTH_LONG)
                        .setTextColor(Color.WHITE)
                        .setActionTextColor(Color.RED)
                        .setBackgroundTint(Color.BLACK);
                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) mensagem.getView().getLayoutParams();
                params.setMargins(8, 8, 8, 8);
                mensagem.getView().setLayoutParams(params);
                mensagem.show();

            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * An expanded bottom sheet is collapsed first; otherwise the activity finishes with result
     * code 1 and an empty "mensagem" extra.
     */
    @Override
    public void onBackPressed() {
        if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED)
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        else {
            Intent intent = new Intent();
            intent.putExtra("mensagem", "");
            setResult(1, intent);
            super.onBackPressed();
        }
    }


    /**
     * Static helper that hides the keyboard using the window token of the given view.
     */
    public static void hideSoftKeyboard(Activity activity, View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(
                view.getApplicationWindowToken(),
                0);
    }


    /**
     * The menu info is cast to the other adapter's view holder; when it is null or of another
     * type, the exception is logged and the default handling runs.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        RecycleAdapterReceituario.MyViewHolder holder = null;
        try {
            holder = (RecycleAdapterReceituario.MyViewHolder) item.getMenuInfo();
            holder.getAdapterPosition();
        } catch (Exception e) {
            Log.d("tag", e.getLocalizedMessage(), e);
            return super.onContextItemSelected(item);
        }

        // Choosing the edit item from the context menu behaves like the back key.
        if (item.getItemId() == R.id.ac_editar) {

            onBackPressed();

        }
        return super.onContextItemSelected(item);
    }


    /**
     * Retry action for the connection error snackbar; it resends ChamadaWS, so it repeats the last
     * request EnviarDados made.
     */
    public class TentarNovamente implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            EnviarDados(ChamadaWS);
        }
    }


}
