/*
 * Registers a new piece of equipment or edits an existing one, picked by the "codequipamento"
 * extra, where "0" means new. For an existing record, buscarEquipamento fetches it from the web
 * service, fills the form and shows its stored image, and only then calls buscarSetores. A new
 * record calls buscarSetores directly, and exibeDados fills the sector spinner. The user picks a
 * branch chip and a sector and may photograph the equipment; the photo file is named after the
 * patrimony code. validarDados gates salvarEquipamento, which posts the record as JSON and returns
 * result code 2 or 3 to the caller through onBackPressed. All steps share the activity's fields
 * (novo, codsetor, codsetorSelecionado, imagemString, photoFile, codfilialSelecionada).
 */
package elveza.com.mobrosalina.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.dev.materialspinner.MaterialSpinner;
import com.google.android.material.chip.Chip;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import elveza.com.mobrosalina.Control.ApiService;
import elveza.com.mobrosalina.Control.AtualizarContagem;
import elveza.com.mobrosalina.Fragment.CalendarioDialog;
import elveza.com.mobrosalina.Model.Cotacao_model;
import elveza.com.mobrosalina.Model.Equipamento_model;
import elveza.com.mobrosalina.Model.Requisicao_model;
import elveza.com.mobrosalina.Model.Usuario_model;
import elveza.com.mobrosalina.R;
import elveza.com.mobrosalina.util.Arquivos;
import elveza.com.mobrosalina.util.Mascaras;
import elveza.com.mobrosalina.util.Permissoes;

/**
 * The two interfaces make this activity the callback target: CalendarioDialog reports dates to
 * onDataSelected, and AtualizarContagem reports to onLoadedAtualizar, onErrorAtualizar or
 * onCancelled.
 */
public class ControleDespesa_equipamento_novo extends AppCompatActivity implements CalendarioDialog.Callback, AtualizarContagem.Listener {

    private Toolbar mToolbar;
    Button b_avancar;
    EditText t_descricao, t_codigo, t_marca, t_serie;
    private MaterialSpinner spinner_setor;
    /**
     * currentDir is the public Documents subfolder the camera writes into. photoFile is the
     * prepared or captured photo; it is null when no photo was taken or the capture was cancelled,
     * and then validarDados and salvarEquipamento fall back on imagemString.
     */
    File currentDir = null, photoFile = null;
    File folder;
    AlphaAnimation outAnimation,inAnimation;
    ScrollView mScrollView;
    ConstraintLayout progressBarHolder;
    TextView textProgress;
    ImageButton im_equipamento;
    /**
     * codsetor holds the sector of the loaded record and drives the spinner preselection.
     * codsetorSelecionado holds the picked sector reduced to the text before " - ", or the
     * placeholder "Selecione um setor". imagemString is the image string from the server. json
     * keeps the last payload so TentarNovamenteAtualizar can resend it.
     */
    String json, filiais, descricao, nserie, marca, codsetor, codsetorSelecionado,
             codfunc, imagemString, codfilialSelecionada,
            ChamadaWS,resposta_imagem,codequipamento,codfilial;

    int position;
    Chip chip_f1, chip_f2, chip_f3, chip_f4, chip_f5, chip_f6, chip_f7, chip_f8;
    /**
     * The preferences file this screen reads the login data from; onCreate hands it to Permissoes,
     * and visualizarFiliais reads its "codfiliais" key.
     */
    public static final String NOME_PREFERENCE = "INFORMACOES_LOGIN_AUTOMATICO_ELVEZA";
    SharedPreferences prefs;
    /**
     * Result code that onBackPressed hands back to the caller: 1 unless a save succeeded, 2 after
     * a new record was saved, 3 after an existing one was updated.
     */
    int retorno=1;

    ArrayAdapter<String> spinnerAdapter;
    List<Equipamento_model> listaSetor = new ArrayList<>();
    List<Requisicao_model> listChecklist = new ArrayList<Requisicao_model>();
    Usuario_model usuarioModel;
    Mascaras mascaras = new Mascaras();
    int tentarNovamente = 1, condicaoContagem=1, condicaoChecklist=1;
    int numReqSelect;
    Requisicao_model Requisicao_model = new Requisicao_model();
    Permissoes permissoes = new Permissoes();
    /**
     * Day count for the date range; it starts at "7" and onDataSelected recomputes it.
     */
    String quantDias="7";
    Arquivos arquivos = new Arquivos();
    /**
     * dd-MM-yyyy is the text form that onDataSelected produces and then hands back to Mascaras for
     * parsing, so the two must agree on the pattern.
     */
    SimpleDateFormat formataData = new SimpleDateFormat("dd-MM-yyyy");
    /**
     * "1" means the screen creates a new record, "0" means it edits the one named by
     * codequipamento. It picks between the load paths here and the save or update endpoints in
     * salvarEquipamento.
     */
    String novo="0";
    /**
     * Setup order matters. The extras are read first, because novo decides which fetch starts.
     * prefs is loaded before Permissoes and visualizarFiliais read it. The intent must carry
     * "codequipamento", since calling equals on a missing value throws NullPointerException.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_controle_despesa_equipamento_novo);

        Bundle extras = getIntent().getExtras();
        codfilial = extras.getString("codfilial");
        codequipamento = extras.getString("codequipamento");
        if (codequipamento.equals("0")){
            novo="1";
        }

        progressBarHolder = (ConstraintLayout) findViewById(R.id.progressBarHolder);
        textProgress = (TextView) findViewById(R.id.textView111);
        prefs = getSharedPreferences(NOME_PREFERENCE, MODE_PRIVATE);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle("Cadastro de equipamento");
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The caller's branch is the selection until the user taps a chip, whose listener replaces
        // it.
        codfilialSelecionada = codfilial;

        mScrollView = (ScrollView) findViewById(R.id.scrooll);
        im_equipamento = (ImageButton) findViewById(R.id.im_equipamento);

        b_avancar = (Button) findViewById(R.id.b_avancar);
        t_descricao = (EditText) findViewById(R.id.t_descricao);
        t_codigo = (EditText) findViewById(R.id.t_codigo);
        t_marca = (EditText) findViewById(R.id.t_marca);
        t_serie = (EditText) findViewById(R.id.t_serie);
        spinner_setor = (MaterialSpinner) findViewById(R.id.spinner_setor);

        //sera aberto os chips para escolha da filial
        chip_f1 = (Chip) findViewById(R.id.escolha1);
        chip_f2 = (Chip) findViewById(R.id.escolha2);
        chip_f3 = (Chip) findViewById(R.id.escolha3);
        chip_f4 = (Chip) findViewById(R.id.escolha4);
        chip_f5 = (Chip) findViewById(R.id.escolha5);
        chip_f6 = (Chip) findViewById(R.id.escolha6);
        chip_f7 = (Chip) findViewById(R.id.escolha7);
        chip_f8 = (Chip) findViewById(R.id.escolha8);

        // Permissoes builds the user model from the saved preferences. Its matricula becomes
        // codfunc, which salvarEquipamento parses as an integer.
        permissoes.permissoes(prefs);
        usuarioModel = permissoes.retornoPermissoes();
        filiais = permissoes.retornaCodfilial();
        codfunc = permissoes.retornoPermissoes().getMatricula();

        mScrollView = (ScrollView) findViewById(R.id.scrooll);

        // When editing, buscarSetores waits until buscarEquipamento has set codsetor, so
        // exibeDados can preselect the record's sector.
        if (novo.equals("0")) {
            buscarEquipamento();
        }else{
            buscarSetores();
        }

        // Listeners are attached before visualizarFiliais checks the starting chip. Checking a
        // chip with setChecked does not fire its click listener, so codfilialSelecionada keeps its
        // value from onCreate.
        intentChipFilial();
        visualizarFiliais();

        // Photos are written here by carregarImagem and read back from the same path by
        // onActivityResult.
        currentDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS+"/MOBROSALINA/DESPESAS/");

        //metodo para configurar a camera
        im_equipamento.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The photo file is named foto_<code>.jpg, so the patrimony code is needed before
                // the camera opens. Copying the typed code into codequipamento lets
                // onActivityResult rebuild the same file name. For example, code 345 gives
                // foto_345.jpg.
                if (t_codigo.getText().toString().equals("")) {
                    mensagemAlerta("É necessário informar o número do patrimônio antes de continuar.");
                }else{
                    codequipamento = t_codigo.getText().toString();
                    criarDiretorio();
                    // "1" is the request code; carregarImagem parses it with Integer.valueOf.
                    carregarImagem("1");
                }
            }
        });


        b_avancar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                validarDados();
            }
        });
    }

    /**
     * Shows a long orange Snackbar on the coordcontrole view with 8-pixel margins. The cast to
     * CoordinatorLayout.LayoutParams only holds while coordcontrole is a CoordinatorLayout.
     */
    public void mensagemAlerta(String mensagem) {
        Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcontrole), mensagem, Snackbar.LENGTH_LONG)
                .setTextColor(Color.WHITE)
                .setActionTextColor(Color.RED)
                .setBackgroundTint(ContextCompat.getColor(getBaseContext(), R.color.colorOrangeInfo));
        View view = snackbar.getView();
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) view.getLayoutParams();
        params.setMargins(8, 8, 8, 8);
        view.setLayoutParams(params);
        snackbar.show();
    }

    /**
     * Launches the camera only if some app can handle ACTION_IMAGE_CAPTURE. It passes a
     * FileProvider content URI as EXTRA_OUTPUT so the full-size photo lands in photoFile. The
     * authority is the package name plus ".provider2" and has to match a FileProvider registered
     * for the app. The result reaches onActivityResult with requestCode parsed from the string,
     * and non-numeric text throws NumberFormatException.
     */
    public void carregarImagem(String requestCode) {
        Intent capturarImagemIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (capturarImagemIntent.resolveActivity(getPackageManager()) != null) {
            if (!currentDir.exists()) {
                currentDir.mkdirs();
            }
            photoFile = new File(currentDir, "foto_" + codequipamento + ".jpg");
            try {
                // An old photo is deleted, otherwise an empty file is created. Opening a
                // FileOutputStream then creates or truncates the file, so either way it exists
                // with zero length before the camera writes to it.
                if (photoFile.exists()) {
                    photoFile.delete();
                } else {
                    photoFile.createNewFile();
                }
                FileOutputStream fos = new FileOutputStream(photoFile);
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
                photoFile = null;
                mensagemAlerta("Erro ao criar o arquivo da imagem !");
            }

            if (photoFile != null) {
                Uri photoURI = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider2", photoFile);
                capturarImagemIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(capturarImagemIntent, Integer.valueOf(requestCode));

            }
        } else {
            View parentLayout = findViewById(R.id.coordcontrole);
            Snackbar snackbar = Snackbar.make(parentLayout, "Erro ao carregar camera !", Snackbar.LENGTH_INDEFINITE)
                    .setTextColor(Color.WHITE)
                    .setActionTextColor(Color.RED)
                    .setBackgroundTint(Color.BLACK);
            View view = snackbar.getView();
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) view.getLayoutParams();
            params.setMargins(8, 8, 8, 8);
            view.setLayoutParams(params);
            snackbar.show();
        }
    }

    /**
     * Builds the DESPESAS folder path from the external storage root and creates any missing
     * parent folders. The image button calls it just before carregarImagem.
     */
    public void criarDiretorio() {
        folder = new File(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DOCUMENTS+"/MOBROSALINA/DESPESAS/");
        if (!folder.exists()) {
            folder.mkdirs();
        }
    }

    /**
     * Reads the ";"-separated "codfiliais" preference, removes the spaces and makes each listed
     * chip visible with its number. Pattern.quote makes ";" a literal separator. For example, "1;
     * 3;8" becomes ["1","3","8"], which shows chips 1, 3 and 8. Only the codes 1 to 8 have chips,
     * and other values are ignored. A missing preference gives null, and replaceAll then throws.
     */
    public void visualizarFiliais() {
        String[] filiais_serv = prefs.getString("codfiliais", null).replaceAll(" ", "").split(Pattern.quote(";"));

        for (String s : filiais_serv) {
            if (s.equals("1")) {
                chip_f1.setVisibility(View.VISIBLE);
                chip_f1.setText(" 1");
            }
            if (s.equals("2")) {
                chip_f2.setVisibility(View.VISIBLE);
                chip_f2.setText(" 2");
            }
            if (s.equals("3")) {
                chip_f3.setVisibility(View.VISIBLE);
                chip_f3.setText(" 3");
            }
            if (s.equals("4")) {
                chip_f4.setVisibility(View.VISIBLE);
                chip_f4.setText(" 4");
            }
            if (s.equals("5")) {
                chip_f5.setVisibility(View.VISIBLE);
                chip_f5.setText(" 5");
            }
            if (s.equals("6")) {
                chip_f6.setVisibility(View.VISIBLE);
                chip_f6.setText(" 6");
            }
            if (s.equals("7")) {
                chip_f7.setVisibility(View.VISIBLE);
                chip_f7.setText(" 7");
            }
            if (s.equals("8")) {
                chip_f8.setVisibility(View.VISIBLE);
                chip_f8.setText(" 8");
            }
        }

        // With no branch from the intent, the logged-in user's branch is the one pre-checked.
        if (codfilial == null) {
            codfilial = usuarioModel.getCodFilial();
        }

        switch (codfilial) {
            case "1":
                chip_f1.setChecked(true);
                break;
            case "2":
                chip_f2.setChecked(true);
                break;
            case "3":
                chip_f3.setChecked(true);
                break;
            case "4":
                chip_f4.setChecked(true);
                break;
            case "5":
                chip_f5.setChecked(true);
                break;
            case "6":
                chip_f6.setChecked(true);
                break;
            case "7":
                chip_f7.setChecked(true);
                break;
            case "8":
                chip_f8.setChecked(true);
                break;
        }
    }

    /**
     * Checks the fields in order and stops at the first failure, showing its message and focusing
     * the field where there is one. codsetorSelecionado is null until the spinner listener has
     * run, and the placeholder also counts as no sector. A photo is required only when there is
     * neither a server image nor a new file. For example, editing a record whose stored image is
     * non-null saves without a new photo.
     */
    public void validarDados(){
        if (t_codigo.getText().toString().equals("")){
            mensagemAlerta("É necessário o número do patrimônio");
            t_codigo.requestFocus();
        }else if (t_descricao.getText().toString().equals("")){
            mensagemAlerta("É necessário o nome do equipamento");
            t_descricao.requestFocus();
        }else if (t_serie.getText().toString().equals("")){
            mensagemAlerta("É necessário o número de série do equipamento");
            t_serie.requestFocus();
        }else if (t_marca.getText().toString().equals("")){
            mensagemAlerta("É necessário a marca/modelo do equipamento");
            t_marca.requestFocus();
        }else if (codsetorSelecionado == null || codsetorSelecionado.equals("Selecione um setor")){
            mensagemAlerta("É necessário selecionar um setor");
        }else if (codsetorSelecionado.equals("")){
            mensagemAlerta("É necessário selecionar um setor");
        }else if (imagemString == null){
            if (photoFile==null){
                mensagemAlerta("É necessário fotografar o equipamento");
            }else{
                salvarEquipamento();
            }
        }else{
            salvarEquipamento();
        }
    }

    /**
     * Shows the progress overlay with a 200 ms fade-in. It builds an OkHttp client with 60-second
     * connect, read and write timeouts and a Retrofit instance with a Gson converter, then queues
     * obterEquipamentoCod. Retrofit delivers the callback on the main thread, so the views can be
     * updated directly.
     */
    public void buscarEquipamento() {
        textProgress.setText("Buscando equipamento, aguarde !");
        inAnimation = new AlphaAnimation(0f, 1f);
        inAnimation.setDuration(200);
        progressBarHolder.setAnimation(inAnimation);
        progressBarHolder.setVisibility(View.VISIBLE);

        OkHttpClient httpClient = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://servidor.example:8246/WebApp/webresources/generic/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClient)
                .build();

        ApiService service = retrofit.create(ApiService.class);
        Call<Equipamento_model> call = service.obterEquipamentoCod(codequipamento);

        call.enqueue(new Callback<Equipamento_model>() {
            @Override
            public void onResponse(Call<Equipamento_model> call, Response<Equipamento_model> response) {
                if (response.isSuccessful()) {
                    progressBarHolder.setAnimation(outAnimation);
                    progressBarHolder.setVisibility(View.GONE);
                    // A successful response is expected to carry a body. An empty list hides the
                    // overlay and leaves the form blank, and the sectors are then not loaded.
                    if (!response.body().getEquipamento().isEmpty()) {
                        Equipamento_model equipamento_model = response.body().getEquipamento().get(0);
                        descricao = equipamento_model.getDescricao();
                        nserie = equipamento_model.getObs1();
                        marca = equipamento_model.getMarca();
                        // The sector is read from codAtivo, the same property salvarEquipamento
                        // fills with the chosen sector, so the two directions stay consistent.
                        codsetor = String.valueOf(equipamento_model.getCodAtivo());
                        imagemString = equipamento_model.getImagem();
                        t_codigo.setText(codequipamento);
                        // The patrimony code is the record's key and names the photo file, so it
                        // is locked while editing.
                        t_codigo.setEnabled(false);
                        t_descricao.setText(descricao);
                        t_marca.setText(marca);
                        t_serie.setText(nserie);

                        if (imagemString!=null) {
                            // Arquivos turns the stored string into a bitmap. The result is scaled
                            // to 550×700, the same size onActivityResult ends up with after its
                            // rotation.
                            Bitmap bitmap = arquivos.tratarImagem(imagemString,0);
                            if (bitmap!= null){
                                Bitmap bitmap1 =Bitmap.createScaledBitmap(bitmap, 550, 700, true);
                                im_equipamento.setImageBitmap(bitmap1);
                            }
                        }

                        buscarSetores();
                    }
                } else {
                    // HTTP error: shows an indefinite Snackbar with the status code and message,
                    // whose "Tentar novamente" action runs buscarEquipamento again through
                    // tentarEquipamento.
                    progressBarHolder.setAnimation(outAnimation);
                    progressBarHolder.setVisibility(View.GONE);
                    View parentLayout = findViewById(R.id.coordcontrole);
                    Snackbar snackbar = Snackbar.make(parentLayout, "Erro ao obter dados. Erro: " + response.code() + " " + response.message(), Snackbar.LENGTH_INDEFINITE).setTextColor(Color.WHITE)
                            .setActionTextColor(Color.BLACK)
                            .setBackgroundTint(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
                    View view = snackbar.getView();
                    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) view.getLayoutParams();
                    params.setMargins(8, 8, 8, 8);
                    view.setLayoutParams(params);
                    snackbar.setAction("Tentar novamente", new ControleDespesa_equipamento_novo.tentarEquipamento());
                    snackbar.show();
                }
            }

            @Override
            public void onFailure(Call<Equipamento_model> call, Throwable t) {
                progressBarHolder.setAnimation(outAnimation);
                progressBarHolder.setVisibility(View.GONE);

                View parentLayout = findViewById(R.id.coordcontrole);
                Snackbar snackbar = Snackbar.make(parentLayout, "Erro ao obter dados. Erro: " + t.getMessage(), Snackbar.LENGTH_INDEFINITE).setTextColor(Color.WHITE)
                        .setActionTextColor(Color.BLACK)
                        .setBackgroundTint(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
                View view = snackbar.getView();
                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) view.getLayoutParams();
                params.setMargins(8, 8, 8, 8);
                view.setLayoutParams(params);
                snackbar.setAction("Tentar novamente", new ControleDespesa_equipamento_novo.tentarEquipamento());
                snackbar.show();
            }
        });
    }

    /**
     * Builds a single Equipamento_model from the form. Obs1 carries the serial number, Obs2 is
     * fixed at "0" and Tipo at "1". Integer.parseInt throws NumberFormatException on non-digit
     * text, so the patrimony code, codfunc and the sector code must be numeric.
     */
    public void salvarEquipamento() {
        List<Equipamento_model> equipamento_modelList = new ArrayList<Equipamento_model>();
        Equipamento_model equipamentoModel = new Equipamento_model();

        equipamentoModel.setCodEquipamento(Integer.parseInt(t_codigo.getText().toString()));
        equipamentoModel.setCodEquipamento(Integer.parseInt(t_codigo.getText().toString()));
        equipamentoModel.setDescricao(t_descricao.getText().toString());
        equipamentoModel.setMarca(t_marca.getText().toString());
        equipamentoModel.setObs1(t_serie.getText().toString());
        equipamentoModel.setObs2("0");
        equipamentoModel.setTipo("1");
        equipamentoModel.setCodFuncInclusao(Integer.parseInt(codfunc));
        equipamentoModel.setCodFilial(codfilialSelecionada);
        // The spinner keeps the text before the dash, so it still has a trailing space; removing
        // the spaces makes it parseable. For example, "12 - Manutenção" becomes "12 ", and then
        // 12.
        equipamentoModel.setCodAtivo(Integer.parseInt(codsetorSelecionado.replaceAll(" ", "")));

        // A new photo replaces the image; otherwise the string loaded from the server is sent
        // again unchanged.
        if ( photoFile ==null){
            equipamentoModel.setImagem(imagemString);
        }else{
            equipamentoModel.setImagem(arquivos.gerarStringImagem(photoFile));
        }
        equipamento_modelList.add(equipamentoModel);
        // Gson serializes a one-element list. It is then wrapped as *{"equipamento":[...]}*, and
        // the asterisks are part of the string sent.
        json = new Gson().toJson(equipamento_modelList);

        OkHttpClient httpClient = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://servidor.example:8246/WebApp/webresources/generic/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClient)
                .build();

        ApiService service = retrofit.create(ApiService.class);
        Call<Equipamento_model> call;
        // novo selects both the endpoint (save for a new record, update for an existing one) and
        // the progress text.
        if(novo.equals("1")) {
            textProgress.setText("Salvando equipamento, aguarde !");
            call = service.salvarEquipamento("*{\"equipamento\":" + json + "}*");
        }else{
            textProgress.setText("Atualizando equipamento, aguarde !");
            call = service.atualizarEquipamento("*{\"equipamento\":" + json + "}*");
        }

        inAnimation = new AlphaAnimation(0f, 1f);
        inAnimation.setDuration(200);
        progressBarHolder.setAnimation(inAnimation);
        progressBarHolder.setVisibility(View.VISIBLE);

        call.enqueue(new Callback<Equipamento_model>() {
            @Override
            public void onResponse(Call<Equipamento_model> call, Response<Equipamento_model> response) {
                if (response.isSuccessful()) {
                    progressBarHolder.setAnimation(outAnimation);
                    progressBarHolder.setVisibility(View.GONE);
                    Equipamento_model objRetorno = response.body();
                    // The server reports the outcome in the situacao of the first element.
                    // Anything other than "ok" is shown as is, with a retry that goes back through
                    // validarDados before sending again.
                    if (!objRetorno.getEquipamento().get(0).getSituacao().equals("ok")) {
                        View parentLayout = findViewById(R.id.coordcontrole);
                        Snackbar snackbar = Snackbar.make(parentLayout, "Retorno: " + objRetorno.getEquipamento().get(0).getSituacao(), Snackbar.LENGTH_INDEFINITE).setTextColor(Color.WHITE)
                                .setActionTextColor(Color.BLACK).setBackgroundTint(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
                        View view = snackbar.getView();
                        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) view.getLayoutParams();
                        params.setMargins(8, 8, 8, 8);
                        view.setLayoutParams(params);
                        snackbar.setAction("Tentar novamente", new ControleDespesa_equipamento_novo.tentarSalvar());
                        snackbar.show();
                    }else{
                        // On "ok" the result code is set before onBackPressed, so the caller can
                        // tell a creation (2) from an update (3).
                        if (novo.equals("1")) {
                            retorno=2;
                            onBackPressed();
                        }else{
                            retorno=3;
                            onBackPressed();
                        }
                    }

                } else {
                    progressBarHolder.setAnimation(outAnimation);
                    progressBarHolder.setVisibility(View.GONE);

                    View parentLayout = findViewById(R.id.coordcontrole);
                    Snackbar snackbar = Snackbar.make(parentLayout, "Erro ao obter dados. Erro: " + response.code() + " " + response.message(), Snackbar.LENGTH_INDEFINITE).setTextColor(Color.WHITE)
                            .setActionTextColor(Color.BLACK)
                            .setBackgroundTint(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
                    View view = snackbar.getView();
                    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) view.getLayoutParams();
                    params.setMargins(8, 8, 8, 8);
                    view.setLayoutParams(params);
                    snackbar.setAction("Tentar novamente", new ControleDespesa_equipamento_novo.tentarSalvar());
                    snackbar.show();
                }
            }

            @Override
            public void onFailure(Call<Equipamento_model> call, Throwable t) {
                progressBarHolder.setAnimation(outAnimation);
                progressBarHolder.setVisibility(View.GONE);

                View parentLayout = findViewById(R.id.coordcontrole);
                Snackbar snackbar = Snackbar.make(parentLayout, "Erro ao obter dados. Erro: " + t.getMessage(), Snackbar.LENGTH_INDEFINITE).setTextColor(Color.WHITE)
                        .setActionTextColor(Color.BLACK)
                        .setBackgroundTint(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
                View view = snackbar.getView();
                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) view.getLayoutParams();
                params.setMargins(8, 8, 8, 8);
                view.setLayoutParams(params);
                snackbar.setAction("Tentar novamente", new ControleDespesa_equipamento_novo.tentarSalvar());
                snackbar.show();
            }

        });
    }

    /**
     * Loads the full sector list, with the same overlay, timeouts and Gson converter as
     * buscarEquipamento. On success the list goes to exibeDados; on failure the Snackbar's retry
     * calls this method again through tentar.
     */
    public void buscarSetores() {
        textProgress.setText("Buscando setores, aguarde !");
        inAnimation = new AlphaAnimation(0f, 1f);
        inAnimation.setDuration(200);
        progressBarHolder.setAnimation(inAnimation);
        progressBarHolder.setVisibility(View.VISIBLE);

        OkHttpClient httpClient = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://servidor.example:8246/WebApp/webresources/generic/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClient)
                .build();

        ApiService service = retrofit.create(ApiService.class);
        Call<Equipamento_model> call = service.obterSetor();

        call.enqueue(new Callback<Equipamento_model>() {
            @Override
            public void onResponse(Call<Equipamento_model> call, Response<Equipamento_model> response) {
                if (response.isSuccessful()) {
                    progressBarHolder.setAnimation(outAnimation);
                    progressBarHolder.setVisibility(View.GONE);

                    Equipamento_model objRetorno = response.body();
                    exibeDados(objRetorno.getEquipamento());


                } else {
                    progressBarHolder.setAnimation(outAnimation);
                    progressBarHolder.setVisibility(View.GONE);

                    View parentLayout = findViewById(R.id.coordcontrole);
                    Snackbar snackbar = Snackbar.make(parentLayout, "Erro ao obter dados. Erro: " + response.code() + " " + response.message(), Snackbar.LENGTH_INDEFINITE).setTextColor(Color.WHITE)
                            .setActionTextColor(Color.BLACK)
                            .setBackgroundTint(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
                    View view = snackbar.getView();
                    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) view.getLayoutParams();
                    params.setMargins(8, 8, 8, 8);
                    view.setLayoutParams(params);
                    snackbar.setAction("Tentar novamente", new ControleDespesa_equipamento_novo.tentar());
                    snackbar.show();
                }
            }

            @Override
            public void onFailure(Call<Equipamento_model> call, Throwable t) {
                progressBarHolder.setAnimation(outAnimation);
                progressBarHolder.setVisibility(View.GONE);

                View parentLayout = findViewById(R.id.coordcontrole);
                Snackbar snackbar = Snackbar.make(parentLayout, "Erro ao obter dados. Erro: " + t.getMessage(), Snackbar.LENGTH_INDEFINITE).setTextColor(Color.WHITE)
                        .setActionTextColor(Color.BLACK)
                        .setBackgroundTint(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
                View view = snackbar.getView();
                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) view.getLayoutParams();
                params.setMargins(8, 8, 8, 8);
                view.setLayoutParams(params);
                snackbar.setAction("Tentar novamente", new ControleDespesa_equipamento_novo.tentar());
                snackbar.show();
            }
        });
    }

    /**
     * Each chip writes its own number into codfilialSelecionada, which salvarEquipamento sends as
     * the branch. Only a tap changes the value.
     */
    public void intentChipFilial() {
        chip_f1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                codfilialSelecionada = "1";
            }
        });

        chip_f2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                codfilialSelecionada = "2";
            }
        });

        chip_f3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                codfilialSelecionada = "3";
            }
        });

        chip_f4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                codfilialSelecionada = "4";
            }
        });

        chip_f5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                codfilialSelecionada = "5";
            }
        });

        chip_f6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                codfilialSelecionada = "6";
            }
        });

        chip_f7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                codfilialSelecionada = "7";
            }
        });

        chip_f8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                codfilialSelecionada = "8";
            }
        });
    }

    /**
     * Shows the help layout in a plain Dialog that its close button dismisses, with the soft
     * keyboard state set to visible.
     */
    private void exibeDialogAjuda() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_checklist_dica);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        Button b_fechar = (Button) dialog.findViewById(R.id.b_fechar);

        b_fechar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Registering, opening and then unregistering makes the context menu open on a normal click.
     * Registration has to come first for openContextMenu to work, and unregistering afterwards
     * stops a long press from opening it too.
     */
    public void onButtonClickEvent(View v) {
        // registra o context menu para o botão
        registerForContextMenu(v);

        // abre o menu
        openContextMenu(v);

        // desassocia o menu ao botão
        unregisterForContextMenu(v);
    }

    /**
     * Position 0 is the placeholder, and each sector follows as "<codsetor> - <descricao>"; for
     * example, code 12 "Manutenção" becomes "12 - Manutenção". When editing, the matching entry is
     * rebuilt with exactly the same format so getPosition can find it. codsetor must already be
     * set, which buscarEquipamento does before calling buscarSetores.
     */
    public void exibeDados(List<Equipamento_model> result) {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);

        List<String> stringList = new ArrayList<>();
        stringList.add("Selecione um setor");
        listaSetor = result;

        for (Equipamento_model item : result) {
            String dados = item.getCodsetor() + " - " + item.getDescricao();
            stringList.add(dados);
        }

        spinnerAdapter = new ArrayAdapter<>(ControleDespesa_equipamento_novo.this, android.R.layout.simple_spinner_item, stringList);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_expandable_list_item_1);
        spinner_setor.setAdapter(spinnerAdapter);

        if (novo.equals("0")) {
            for (Equipamento_model setor : listaSetor) {
                if (codsetor.equals(String.valueOf(setor.getCodsetor()))) {
                    String seleciona = setor.getCodsetor() + " - " + setor.getDescricao();

                    int spinnerPosition = spinnerAdapter.getPosition(seleciona);
                    spinner_setor.getSpinner().setSelection(spinnerPosition);
                    break;
                }
            }
        }
        // Turns the picked text into the sector code by cutting at the first "-". Every entry
        // built above contains " - " right after the code, so the cut lands there even if a
        // description contains dashes. The placeholder is stored unchanged so validarDados can
        // reject it.
        spinner_setor.getSpinner().setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                codsetorSelecionado = parent.getItemAtPosition(position).toString();
                if (!codsetorSelecionado.equals("Selecione um setor")) {
                    codsetorSelecionado.replace("-", "");
                    int l = codsetorSelecionado.length();
                    int i = codsetorSelecionado.indexOf("-");
                    codsetorSelecionado = codsetorSelecionado.substring(0, i);
                } else {
                    codsetorSelecionado = "Selecione um setor";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * Shows the overlay and runs AtualizarContagem with this activity as its listener. The outcome
     * comes back through onLoadedAtualizar or onErrorAtualizar. Any exception thrown while
     * starting the task is shown as a connection Snackbar.
     */
    private void chamarAsyncTask(String dados) {
        try {
            textProgress.setText("Atualizando no servidor, aguarde !");
            inAnimation = new AlphaAnimation(0f, 1f);
            inAnimation.setDuration(200);
            progressBarHolder.setAnimation(inAnimation);
            progressBarHolder.setVisibility(View.VISIBLE);

            AtualizarContagem task2 = new AtualizarContagem(this);
            task2.execute(dados);
        } catch (Exception e) {
            View parentLayout = findViewById(R.id.coordcontrole);
            Snackbar snackbar = Snackbar.make(parentLayout, "Sem conexão com o servidor, tente novamente !", Snackbar.LENGTH_LONG)
                    .setTextColor(Color.WHITE)
                    .setActionTextColor(Color.RED)
                    .setBackgroundTint(Color.BLACK);
            View view = snackbar.getView();
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) view.getLayoutParams();
            params.setMargins(8, 8, 8, 8);
            view.setLayoutParams(params);
            snackbar.show();
        }
    }

    @Override
    public void onCancelled() {
    }

    /**
     * Handles each returned item on its own. Each "ok" reloads the sectors and shows "Contagem
     * Finalizada!", and any other status opens the error Snackbar. An empty list only hides the
     * overlay.
     */
    @Override
    public void onLoadedAtualizar(List<Cotacao_model> result) {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);

        for (Cotacao_model item : result) {
            if (item.getSTATUS().equals("ok")) {
                condicaoContagem=1;
                textProgress.setText("Buscando contagem, aguarde !");
                buscarSetores();

                View parentLayout = findViewById(R.id.coordcontrole);
                Snackbar snackbar = Snackbar.make(parentLayout, "Contagem Finalizada!", Snackbar.LENGTH_SHORT)
                        .setTextColor(Color.WHITE)
                        .setActionTextColor(Color.RED)
                        .setBackgroundTint(Color.BLACK);
                View view = snackbar.getView();
                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) view.getLayoutParams();
                params.setMargins(8, 8, 8, 8);
                view.setLayoutParams(params);
                snackbar.show();
            } else {
                error();
            }
        }
    }

    /**
     * Indefinite error Snackbar whose retry resends the stored json through chamarAsyncTask.
     */
    public void error() {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);

        View parentLayout = findViewById(R.id.coordcontrole);
        Snackbar snackbar = Snackbar.make(parentLayout, "Erro ao atualizar !", Snackbar.LENGTH_INDEFINITE)
                .setTextColor(Color.WHITE)
                .setActionTextColor(Color.RED)
                .setBackgroundTint(Color.BLACK);
        View view = snackbar.getView();
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) view.getLayoutParams();
        params.setMargins(8, 8, 8, 8);
        view.setLayoutParams(params);
        snackbar.setAction("Tentar novamente", new TentarNovamenteAtualizar());
        snackbar.show();

        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
    }

    @Override
    public void onErrorAtualizar() {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);

        View parentLayout = findViewById(R.id.coordcontrole);
        Snackbar snackbar = Snackbar.make(parentLayout, "Erro ao atualizar !", Snackbar.LENGTH_INDEFINITE)
                .setTextColor(Color.WHITE)
                .setActionTextColor(Color.RED)
                .setBackgroundTint(Color.BLACK);
        View view = snackbar.getView();
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) view.getLayoutParams();
        params.setMargins(8, 8, 8, 8);
        view.setLayoutParams(params);
        snackbar.setAction("Tentar novamente", new TentarNovamenteAtualizar());
        snackbar.show();

        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
    }

    /**
     * Any result other than RESULT_OK clears photoFile, so validarDados asks for a photo again
     * unless a server image exists. On success the path is rebuilt from the same folder and
     * codequipamento as in carregarImagem. The photo is scaled to 700×550 and rotated 90 degrees,
     * so it is shown as 550×700. If the file cannot be decoded, decodeFile returns null, the
     * scaling step throws, and the catch shows a short Snackbar.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK) {
            photoFile = null;
        }
        if (resultCode == RESULT_OK) {
            try {
                File dir_image = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS+"/MOBROSALINA/DESPESAS/");
                File imgFile = new File(dir_image.getPath() + "/foto_" + codequipamento + ".jpg");
                photoFile = imgFile;
                Bitmap bitmap = BitmapFactory.decodeFile(imgFile.toString());

                Matrix mat = new Matrix();
                mat.postRotate(90);

                Bitmap bitmap1 =Bitmap.createScaledBitmap(bitmap, 700, 550, true);
                Bitmap bit= Bitmap.createBitmap(bitmap1, 0, 0, bitmap1.getWidth(), bitmap1.getHeight(), mat, true);
                im_equipamento.setImageBitmap(bit);
            } catch (Exception e) {
                View parentLayout = findViewById(R.id.coordcontrole);
                Snackbar snackbar = Snackbar.make(parentLayout, "Erro ao carregar imagem !", Snackbar.LENGTH_SHORT)
                        .setTextColor(Color.WHITE)
                        .setActionTextColor(Color.RED)
                        .setBackgroundTint(Color.BLACK);
                View view = snackbar.getView();
                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) view.getLayoutParams();
                params.setMargins(8, 8, 8, 8);
                view.setLayoutParams(params);
                snackbar.show();
            }
        } else if (resultCode == 2) {
            Bundle arguments = data.getExtras();

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * With a single date picked, secondDate is null and both ends of the range use the first date.
     * quantDias becomes the Mascaras day count minus one; if parsing throws, it keeps its previous
     * value. The branch, employee and day count go into ChamadaWS, and the sectors are then
     * reloaded.
     */
    @Override
    public void onDataSelected(Calendar firstDate, Calendar secondDate, int hours, int minutes) {
        if (firstDate != null) {
            String dataInicial;
            String dataFinal;
            if (secondDate == null) {
                dataInicial = formataData.format(firstDate.getTime());
                dataFinal = formataData.format(firstDate.getTime());
            } else {
                dataInicial = formataData.format(firstDate.getTime());
                dataFinal = formataData.format(secondDate.getTime());
            }

            try {
                quantDias = String.valueOf(mascaras.diasEntreDatas(mascaras.converterDataStringParaDate2(dataInicial), mascaras.converterDataStringParaDate2(dataFinal)) - 1);
            } catch (Exception e) {
                e.printStackTrace();
            }

            ChamadaWS = "http://servidor.example:8246/WebApp/webresources/generic/buscaChecklistNovo/get/" + codfilialSelecionada + "/" + codfunc + "/" + quantDias;
            buscarSetores();
        }
    }

    /**
     * Home returns to the caller through onBackPressed, carrying retorno. The calendar item opens
     * a range picker that starts today and reports back to onDataSelected.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
        } else if (id == R.id.action_search) {

        } else if (id == R.id.calendario) {
            new CalendarioDialog()
                    .setSingle(false)
                    .setStartDate(new Date())
                    .setFirstMonday(false)
                    .setCallback(this)
                    .show(getSupportFragmentManager(), "TAG_SLYCALENDAR");
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * setResult has to run before super.onBackPressed finishes the activity, otherwise the caller
     * would not receive retorno.
     */
    @Override
    public void onBackPressed() {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("mensagem", "");
        setResult(retorno, resultIntent);
        super.onBackPressed();
    }

    public void EnviarDadosLiberarResp(String dados) {

    }

    /**
     * These retry listeners are inner (non-static) classes, so each Snackbar action calls back
     * into this activity's current state: tentar reloads the sectors, tentarEquipamento reloads
     * the record, tentarSalvar validates again, and TentarNovamenteAtualizar resends json.
     */
    public class tentar implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            buscarSetores();
        }
    }

    public class tentarEquipamento implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            buscarEquipamento();
        }
    }

    public class tentarSalvar implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            validarDados();
        }
    }

    public class TentarNovamenteAtualizar implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            chamarAsyncTask(json);
        }
    }

}
