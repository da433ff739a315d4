/*
 * Fragment screen that shows one product's data for a chosen filial and lets the user print a
 * shelf label or change the sale price. Loading starts in onCreateView through verificaTipoAcesso.
 * That path either sends a remote request through LoadProdutoCadastro or reads the product locally
 * through Produto_dao, and both end in onLoadedProdutoCadastro, which fills the views and then
 * asks the same loader for the entry notes. The shared field condicaoPesquisa tells that callback
 * which reply it holds, so it must be set before each request. Price changes run from
 * ExibeDialogAlteracao through validarFiliaisSelecionadas to validarPreco or atualizaPrecoFamilia.
 * The field ChamadaWS keeps the last request address so the retry listeners can resend it.
 */
package elveza.com.mobrosalina.Fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.OvershootInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.snackbar.Snackbar;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import elveza.com.mobrosalina.Activity.Consulta_produtos;
import elveza.com.mobrosalina.Adapter.RecycleAdapterNota;
import elveza.com.mobrosalina.Control.DatabaseHelper;
import elveza.com.mobrosalina.Control.LoadCotacaoOnline_nova;
import elveza.com.mobrosalina.Control.LoadEtiqueta;
import elveza.com.mobrosalina.Control.LoadProdutoAtualizacao;
import elveza.com.mobrosalina.Control.LoadProdutoBlue;
import elveza.com.mobrosalina.Control.LoadProdutoCadastro;
import elveza.com.mobrosalina.Control.LoadProdutoFamilia;
import elveza.com.mobrosalina.Model.Cotacao_model;
import elveza.com.mobrosalina.Model.ProdutoModel;
import elveza.com.mobrosalina.Model.Produto_model;
import elveza.com.mobrosalina.Model.Usuario_model;
import elveza.com.mobrosalina.R;
import elveza.com.mobrosalina.dao.Produto_dao;
import elveza.com.mobrosalina.util.IOnBackPressed;
import elveza.com.mobrosalina.util.Mascaras;
import elveza.com.mobrosalina.util.Permissoes;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static androidx.recyclerview.widget.LinearLayoutManager.HORIZONTAL;

/**
 * Implements one Listener per loader. Each request started here reports back through the matching
 * onLoaded or onError method below, and the progress overlay shown before a request is hidden
 * again in those callbacks.
 */
public class Con_consulta extends Fragment implements IOnBackPressed, LoadCotacaoOnline_nova.Listener, LoadEtiqueta.Listener, LoadProdutoCadastro.Listener, LoadProdutoAtualizacao.Listener, LoadProdutoFamilia.Listener,LoadProdutoBlue.Listener {

    ListAdapter adapterped;
    View rootView;
    AlphaAnimation inAnimation, outAnimation;
    ConstraintLayout progressBarHolder, layout_local, layout_desatualizada;
    ConstraintLayout etiqueta1, etiqueta2, etiqueta3, etiqueta4, etiqueta5, etiqueta6, etiqueta7, etiqueta8;
    TextView textProgress, dtinicial, dtfinal;
    SharedPreferences prefs;
    Produto_model produto_model, produtoFilial;
    ProdutoModel produtoFilial2;
    /**
     * Static, so these views can be reached without an instance of this fragment. Each
     * onCreateView replaces them with the newest inflated views.
     */
    public static TextView txtCodfilial, txtCodprod, txtCodauxiliar,txtDescricaoECF;
    private TextView txtPvenda, txtPoferta, txttabela, txtCusto,txtAvaria, txtMargem, txtqtdias, txtQtestger, txtestminimo, txtmesatual, txtmes1, txtmes2, txtmes3, txtesttemp, txtvalidade;
    TextView txtvltotalPedido, txtvltotalPedidoNovo;
    private static final String Codauxiliar = "Codauxiliar";
    private static final String Descricao = "Descricao";
    private static final String Pvenda = "Pvenda";
    private DatabaseHelper banco;
    /**
     * CodFilialPreco is the filial whose row is shown and priced, and chip clicks change it.
     * ChamadaWS holds the last request address for the retry listeners. codprod and codauxiliar
     * come from the last product reply and feed the price update request. pvenda holds the price
     * the user typed.
     */
    String dadosPreco, codauxiliar, descricao, pvenda,pvendaOriginal, custo, custoUnit, quantidade, estoque, dat, CodProd, ChamadaWS, CodFilialPreco, codprod, codprincipal, estminimo, permissao ,acessoLocal,dtatualizacao;
    Cursor cursor;
    private SQLiteDatabase db;
    Dialog dialogE;
    /**
     * filiais keeps the permission list exactly as stored, separated by ";". filiaisAlteracao is
     * the comma list of filiais checked in the price dialog, or "0" when none is checked.
     * codfilialSelecionadaPreco is the filial of the last per-filial price request.
     */
    String desc, convert, codigo, codfornec, numerocotacao, codFornecProd, enviacot,filiais,filiaisAlteracao,codfilialSelecionadaPreco;
    /**
     * Holds the price-change dialog built by ExibeDialogAlteracao. validarFiliaisSelecionadas,
     * validarPreco, atualizarPTabelaFinal, onErrorProduto and onLoadedProdutoAtualizacao all use
     * this instance to anchor snackbars or to dismiss it, so it must have been created before
     * those run.
     */
    public Dialog dialog;
    Dialog dialogC, dialogPedido, dialogEstoque;
    /**
     * Set in validarFiliaisSelecionadas and dialogFamilia. posicaoFilial is reset to 0, and
     * quantFilial gets the count of filiais picked for a price change.
     */
    int posicaoFilial,quantFilial;
    /**
     * Name of the SharedPreferences file read in private mode in onCreateView. The permissions and
     * the local update date ("dataCadastro") come from it.
     */
    public static final String NOME_PREFERENCE = "INFORMACOES_LOGIN_AUTOMATICO_ELVEZA";
    Mascaras mascaras = new Mascaras();
    private final String USER_AGENT = "Mozilla/5.0";
    Usuario_model usuarioModel;
    private static int PROGRESSO = 25;
    int condicaoatualizacao = 1;

    /**
     * Label layout number from 1 to 8, chosen in exibeDialogEtiqueta and sent as the last path
     * segment of the label request.
     */
    int tipoEtiqueta = 1;
    /**
     * Stores the picked date in dateTime and shows it as day-month-year on b_data. DatePicker
     * months start at zero, hence the +1: dayOfMonth 5 with monthOfYear 2 shows as 5-3- followed
     * by the year.
     */
    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            dateTime.set(Calendar.YEAR, year);
            dateTime.set(Calendar.MONTH, monthOfYear);
            dateTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            b_data.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
        }
    };



    Calendar dateTime = Calendar.getInstance();
    Calendar dateTimef = Calendar.getInstance();
    Calendar calendarAuxiliar = Calendar.getInstance();
    String alteraQt = "0";
    String qtcotacao = "1";
    /**
     * "0" until a product reply sets it from getQuantFamilia. In validarFiliaisSelecionadas a null
     * value is treated as "1". "1" sends one price request per filial, and any other value first
     * asks whether the whole family should change.
     */
    String qtFamilia = "0";
    String nome_cotacao;


    Chip chip_1, chip_2,chip_3,chip_4,chip_5,chip_6,chip_7,chip_8,chip_1p,chip_2p,chip_3p,chip_4p,chip_5p,chip_6p,chip_7p,chip_8p;
    Button b_data;


    private FloatingActionButton fab_imprimir, fab_preco;
    private FloatingActionMenu menuRed;
    private Handler mUiHandler = new Handler();
    private List<FloatingActionMenu> menus = new ArrayList<>();
    /**
     * Shared handler for both menu buttons, attached in onActivityCreated. The price button goes
     * to ValidaBotaoAlteracao, and the print button checks the label permission first.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.fab_preco) {
                ValidaBotaoAlteracao();
            } else if (id == R.id.fab_imprimir) {
                // The single | is the non-short-circuit OR, so both sides are evaluated. Printing
                // is refused when R2012 is null or when CodFilialPreco differs from the filial
                // currently shown in txtCodfilial.
                if (permissoes.retornoPermissoes().getR2012() == null | !CodFilialPreco.equals(txtCodfilial.getText().toString())) {
                    Snackbar snackbar = Snackbar.make(rootView.findViewById(R.id.prod), "Você não tem permissão para imprimir etiqueta, verifique a liberação de acesso !", Snackbar.LENGTH_LONG)
                            .setTextColor(Color.WHITE)
                            .setActionTextColor(Color.RED)
                            .setBackgroundTint(Color.BLACK);

                    // Every snackbar in this class is styled the same way. The view is taken out,
                    // given an 8-pixel margin on each side through its CoordinatorLayout params,
                    // then shown.
                    View snackview = snackbar.getView();
                    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackview.getLayoutParams();
                    params.setMargins(8, 8, 8, 8);// LEFT, TOP, RIGHT, BOTTOM
                    snackview.setLayoutParams(params);
                    snackbar.show();
                } else {
                    exibeDialogEtiqueta();
                }
            }
        }
    };
    private static OutputStream outputStream;
    private BluetoothSocket mBluetoothSocket;
    EditText txtqtcotacao,txt_fut2;
    private List<HashMap<String, String>> pedidoList = new ArrayList<>();

    private WebView mWebView;
    private ListView listView_pedido,lv;
    private RecyclerView recycleCotacao;
    private RecycleAdapterNota adapter;
    RecyclerView rv_nota;
    private EditText txResult;
    private List<String> minhaLista;


    double resultado;
    private ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

    int OpcaoSelecionada = 0;
    int OpcaoPedido = 0;


    Date data = new Date();
    SimpleDateFormat formataData = new SimpleDateFormat("dd-MM-yyyy");

    Produto_dao produto_dao;
    List<Produto_model> listaProdutos = new ArrayList<Produto_model>();
    List<Produto_model> listprodutoLocal = new ArrayList<Produto_model>();
    /**
     * Routes replies in onLoadedProdutoCadastro. 1 means product rows, filled into the main views
     * and chips. 2 means entry-note rows, shown in rv_nota. ExibirDados sets 1 and
     * buscaDadosNotaEntrada sets 2. buscaDadosLocal does not set it, so it relies on the value
     * already being 1.
     */
    int condicaoPesquisa = 1;
    /**
     * Filled from the preferences by permissoes.permissoes(prefs) in onCreateView. Each later
     * read, such as retornoPermissoes or retornaCodfiliais, depends on that call having run first.
     */
    Permissoes permissoes = new Permissoes();
    TextView txtcurva;


    public Con_consulta() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Builds the screen, loads permissions, shows the chips for the allowed filiais and starts
        // the first data load. The returned view is what rootView.findViewById uses in every later
        // callback.
        rootView = inflater.inflate(R.layout.tab_consulta_produtos, container, false);

        minhaLista = new ArrayList<String>();

        // Reads the code left in Consulta_produtos.cod before it is overwritten a few steps below
        // with the user's own filial. So the displayed filial starts from the caller's value,
        // while the label request and the local lookup use the permission value.
        CodFilialPreco = Consulta_produtos.cod;

        progressBarHolder = rootView.findViewById(R.id.progressBarHolder);
        textProgress = rootView.findViewById(R.id.textView111);
        txtCodfilial = rootView.findViewById(R.id.txtcodfilial);
        txtCodprod = rootView.findViewById(R.id.txtcodprod);
        txtCodauxiliar = rootView.findViewById(R.id.txtcodauxiliar);
        txtDescricaoECF = rootView.findViewById(R.id.txtdescricao);
        txtPvenda = rootView.findViewById(R.id.txtvendap);
        txtcurva = rootView.findViewById(R.id.txtcurva);
        txtPoferta = rootView.findViewById(R.id.txtpoferta);
        txttabela = rootView.findViewById(R.id.txttabela);
        txtCusto = rootView.findViewById(R.id.txtcusto);
        txtMargem = rootView.findViewById(R.id.txtmargem);
        // Database handle opened through DatabaseHelper.
        db = new DatabaseHelper(getContext()).getDatabase();
        txtAvaria = rootView.findViewById(R.id.txtavaria);
        txtqtdias = rootView.findViewById(R.id.txtqtdias);
        txtQtestger = rootView.findViewById(R.id.txtqtestger);
        txtestminimo = rootView.findViewById(R.id.txtestminimo);
        txtmesatual = rootView.findViewById(R.id.txtmesatual);
        txtmes1 = rootView.findViewById(R.id.txtmes1);
        txtesttemp = rootView.findViewById(R.id.txtesttemp);
        txtmes2 = rootView.findViewById(R.id.txtmes2);
        txtmes3 = rootView.findViewById(R.id.txtmes3);
        final TextView lb_mesatual = rootView.findViewById(R.id.textView42);
        final TextView lb_mes1 = rootView.findViewById(R.id.textView61);
        final TextView lb_mes2 = rootView.findViewById(R.id.textView62);
        final TextView lb_mes3 = rootView.findViewById(R.id.textView63);
        txtvalidade = rootView.findViewById(R.id.txtvalidade);
        chipGroup = rootView.findViewById(R.id.chip_filiais);
        chip_1 = rootView.findViewById(R.id.escolha1);
        chip_2 = rootView.findViewById(R.id.escolha2);
        chip_3 = rootView.findViewById(R.id.escolha3);
        chip_4 = rootView.findViewById(R.id.escolha4);
        chip_5 = rootView.findViewById(R.id.escolha5);
        chip_6 = rootView.findViewById(R.id.escolha6);
        chip_7 = rootView.findViewById(R.id.escolha7);
        chip_8 = rootView.findViewById(R.id.escolha8);

        menuRed = (FloatingActionMenu) rootView.findViewById(R.id.menu_red);

        fab_preco = (FloatingActionButton) rootView.findViewById(R.id.fab_preco);

        fab_imprimir = (FloatingActionButton) rootView.findViewById(R.id.fab_imprimir);


        layout_local = rootView.findViewById(R.id.layout_local);
        layout_desatualizada = rootView.findViewById(R.id.layout_desatualizada);

        ImageButton mainBtn = (ImageButton) rootView.findViewById(R.id.mainButton);


        // The permission block must run before verificaFilial and verificaTipoAcesso, since both
        // read filiais and acessoLocal.
        prefs = getActivity().getSharedPreferences(NOME_PREFERENCE,
                Context.MODE_PRIVATE);

        permissoes.permissoes(prefs);
        acessoLocal = permissoes.retornaAcessoLocal();
        usuarioModel = permissoes.retornoPermissoes();
        filiais = usuarioModel.getCODFILIAIS().replaceAll(";", ",");

        Consulta_produtos.cod = permissoes.retornaCodfilial();
        // Replaces the comma form built just above with the raw list. verificaFilial and
        // verificaFilialPreco split on ";", so they need this form. A list such as "1;2;3"
        // therefore reaches them unchanged.
        filiais = permissoes.retornoPermissoes().getCODFILIAIS();


        produto_dao = new Produto_dao(getContext());
        rv_nota = (RecyclerView) rootView.findViewById(R.id.list_nota);

        // Entry notes scroll sideways in a horizontal LinearLayoutManager with the default item
        // animations.
        final LinearLayoutManager recyclerViewLayoutManager2 = new LinearLayoutManager(requireContext(), HORIZONTAL, false);
        rv_nota.setLayoutManager(recyclerViewLayoutManager2);
        rv_nota.setItemAnimator(new DefaultItemAnimator());
        rv_nota.setBackgroundColor(5);

        // The offsets 0, -1, -2 and -3 label the four columns filled from getMESATUAL, getMES1,
        // getMES2 and getMES3 in onLoadedProdutoCadastro, in that order.
        lb_mesatual.setText(mascaras.retornaMesCompleto(0));
        lb_mes1.setText(mascaras.retornaMesCompleto(-1));
        lb_mes2.setText(mascaras.retornaMesCompleto(-2));
        lb_mes3.setText(mascaras.retornaMesCompleto(-3));

        // All eight chips start hidden. verificaFilial then shows only those listed in the user's
        // permissions, so a filial outside the list never gets a visible chip.
        chip_1.setVisibility(GONE);
        chip_2.setVisibility(GONE);
        chip_3.setVisibility(GONE);
        chip_4.setVisibility(GONE);
        chip_5.setVisibility(GONE);
        chip_6.setVisibility(GONE);
        chip_7.setVisibility(GONE);
        chip_8.setVisibility(GONE);



        verificaFilial(filiais);

        // Starts the first load. On the remote path the reply arrives later, and on the local path
        // buscaDadosLocal is posted, so the chip check below happens before the chip texts are
        // filled.
        verificaTipoAcesso();

        // Checks the chip for the starting filial. A code outside "1" to "8" leaves every chip
        // unchecked and raises no error.
        switch (CodFilialPreco) {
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

        menuRed.getVisibility();


        // A touch outside closes the open menu. The menu button stays hidden until
        // onActivityCreated shows it after a delay, and its icon starts as ic_menu.
        menuRed.setClosedOnTouchOutside(true);

        menuRed.hideMenuButton(false);

        menuRed.getMenuIconView().setImageResource(R.drawable.ic_menu);


        return rootView;

    }

    /**
     * Shows a chip for each allowed filial and gives chips 1 to 8 their click handlers. Handlers
     * are attached to all eight chips, visible or not. The method returns false in every case.
     */
    public boolean verificaFilial(String filial) {

        // Spaces are removed before the split, and Pattern.quote makes ";" a literal separator for
        // the regex-based split. Example: " 1; 3;9" becomes "1;3;9" and then ["1","3","9"], so
        // chips 1 and 3 are shown and "9" matches nothing.
        String[] lista_filial = filial.replaceAll(" ", "").split(Pattern.quote(";"));


        for(String filiais :lista_filial){

            if(filiais.equals("1")){
                chip_1.setVisibility(VISIBLE);
            }
            if(filiais.equals("2")){
                chip_2.setVisibility(VISIBLE);
            }
            if(filiais.equals("3")){
                chip_3.setVisibility(VISIBLE);
            }
            if(filiais.equals("4")){
                chip_4.setVisibility(VISIBLE);
            }
            if(filiais.equals("5")){
                chip_5.setVisibility(VISIBLE);
            }
            if(filiais.equals("6")){
                chip_6.setVisibility(VISIBLE);
            }
            if(filiais.equals("7")){
                chip_7.setVisibility(VISIBLE);
            }
            if(filiais.equals("8")){
                chip_8.setVisibility(VISIBLE);
            }

        }

        // Each chip handler keeps its chip checked, moves CodFilialPreco to its number and reloads
        // the product remotely through ExibirDados. It does this whatever the local-access setting
        // is.
        chip_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chip_1.setChecked(true);
                CodFilialPreco = "1";
                ExibirDados();
            }
        });

        chip_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chip_2.setChecked(true);
                CodFilialPreco = "2";
                ExibirDados();
            }
        });

        chip_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chip_3.setChecked(true);
                CodFilialPreco = "3";
                ExibirDados();
            }
        });

        chip_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chip_4.setChecked(true);
                CodFilialPreco = "4";
                ExibirDados();
            }
        });

        chip_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chip_5.setChecked(true);
                CodFilialPreco = "5";
                ExibirDados();
            }
        });

        chip_6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chip_6.setChecked(true);
                CodFilialPreco = "6";
                ExibirDados();
            }
        });

        chip_7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chip_7.setChecked(true);
                CodFilialPreco = "7";
                ExibirDados();
            }
        });
        chip_8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chip_8.setChecked(true);
                CodFilialPreco = "8";
                ExibirDados();
            }
        });

        return false;
    }

    /**
     * Opens the chooser with eight label layouts. Picking one sends a print request for the shown
     * barcode and closes the chooser.
     */
    private void exibeDialogEtiqueta() {
        Dialog dialog;

        dialog = new Dialog(getContext());
        dialog.setContentView(R.layout.dialog_etiqueta);
        dialog.setTitle("Comentario");

        // Asks for the soft keyboard to be visible while the dialog has focus.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        // The barcode is read once, when the chooser opens, and each click handler below uses this
        // captured value.
        String codauxiliar = txtCodauxiliar.getText().toString();


        ImageButton b_fechar = dialog.findViewById(R.id.b_fechar);

        etiqueta1 = dialog.findViewById(R.id.etiqueta1);
        etiqueta2 = dialog.findViewById(R.id.etiqueta2);
        etiqueta3 = dialog.findViewById(R.id.etiqueta3);
        etiqueta4 = dialog.findViewById(R.id.etiqueta4);
        etiqueta5 = dialog.findViewById(R.id.etiqueta5);
        etiqueta6 = dialog.findViewById(R.id.etiqueta6);
        etiqueta7 = dialog.findViewById(R.id.etiqueta7);
        etiqueta8 = dialog.findViewById(R.id.etiqueta8);


        // Sets tipoEtiqueta and builds the request from Consulta_produtos.cod, the barcode and the
        // type. The address goes into the ChamadaWS field before sending so that tentarEtiqueta
        // can resend the same request if sending fails. The other seven handlers differ only in
        // the type number.
        etiqueta1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipoEtiqueta = 1;
                ChamadaWS = "http://servidor-loja.example:8246/WebApp/webresources/generic/etiqueta/get/" + Consulta_produtos.cod + "/" + codauxiliar + "/" + tipoEtiqueta;
                EnviarEtiqueta(ChamadaWS);
                dialog.dismiss();
            }
        });

        etiqueta2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipoEtiqueta = 2;
                ChamadaWS = "http://servidor-loja.example:8246/WebApp/webresources/generic/etiqueta/get/" + Consulta_produtos.cod + "/" + codauxiliar + "/" + tipoEtiqueta;
                EnviarEtiqueta(ChamadaWS);
                dialog.dismiss();
            }
        });  

        etiqueta3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipoEtiqueta = 3;
                ChamadaWS = "http://servidor-loja.example:8246/WebApp/webresources/generic/etiqueta/get/" + Consulta_produtos.cod + "/" + codauxiliar + "/" + tipoEtiqueta;
                EnviarEtiqueta(ChamadaWS);
                dialog.dismiss();
            }
        });


        etiqueta4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipoEtiqueta = 4;
                ChamadaWS = "http://servidor-loja.example:8246/WebApp/webresources/generic/etiqueta/get/" + Consulta_produtos.cod + "/" + codauxiliar + "/" + tipoEtiqueta;
                EnviarEtiqueta(ChamadaWS);
                dialog.dismiss();
            }
        });

        etiqueta5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipoEtiqueta = 5;
                ChamadaWS = "http://servidor-loja.example:8246/WebApp/webresources/generic/etiqueta/get/" + Consulta_produtos.cod + "/" + codauxiliar + "/" + tipoEtiqueta;
                EnviarEtiqueta(ChamadaWS);
                dialog.dismiss();
            }
        });

        etiqueta6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipoEtiqueta = 6;
                ChamadaWS = "http://servidor-loja.example:8246/WebApp/webresources/generic/etiqueta/get/" + Consulta_produtos.cod + "/" + codauxiliar + "/" + tipoEtiqueta;
                EnviarEtiqueta(ChamadaWS);
                dialog.dismiss();
            }
        });

        etiqueta7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipoEtiqueta = 7;
                ChamadaWS = "http://servidor-loja.example:8246/WebApp/webresources/generic/etiqueta/get/" + Consulta_produtos.cod + "/" + codauxiliar + "/" + tipoEtiqueta;
                EnviarEtiqueta(ChamadaWS);
                dialog.dismiss();
            }
        });

        etiqueta8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipoEtiqueta = 8;
                ChamadaWS = "http://servidor-loja.example:8246/WebApp/webresources/generic/etiqueta/get/" + Consulta_produtos.cod + "/" + codauxiliar + "/" + tipoEtiqueta;
                EnviarEtiqueta(ChamadaWS);
                dialog.dismiss();
            }
        });


        // Closes the chooser without printing.
        b_fechar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        dialog.show();
    }

    /**
     * Decides where product data comes from. "N" hides the local-data panels and asks the server.
     * Any other value shows those panels and reads the product from the local database, with a
     * notice when the stored update date is not current.
     */
    public void verificaTipoAcesso(){

        // The comparison is exact, so only an uppercase "N" selects the remote path.
        if(acessoLocal.equals("N")){
            layout_local.setVisibility(GONE);
            layout_desatualizada.setVisibility(GONE);
            ExibirDados();
        }else {
            layout_local.setVisibility(VISIBLE);
            layout_desatualizada.setVisibility(VISIBLE);
            // Shows the progress overlay and loads the stored update date into dtatualizacao. The
            // overlay stays up until buscaDadosLocal reaches onLoadedProdutoCadastro or a branch
            // below hides it.
            buscaDataAtualizacao();
            if(dtatualizacao!=null) {
                try {
                    Date data, datavendas;
                    // The stored text is parsed and reduced to a date, and so is today.
                    // mascaras.verificaDatas decides whether the update notice is hidden (true) or
                    // kept (false).
                    Date data_final = mascaras.converterDataStringParaDateUtil(dtatualizacao);
                    data = mascaras.converterDateUSParaData(data_final);
                    Date data_atual = mascaras.retornarDate();
                    datavendas = mascaras.converterDateUSParaData(data_atual);

                    if (mascaras.verificaDatas(data, datavendas)) {
                        layout_desatualizada.setVisibility(GONE);
                    } else {
                        layout_desatualizada.setVisibility(VISIBLE);
                    }
                    // View.post queues buscaDadosLocal on the UI thread until the view is
                    // attached. So the local read runs after onCreateView has returned and the
                    // starting chip has been checked.
                    rootView.post(this::buscaDadosLocal);
                }catch (Exception e){
                    progressBarHolder.setVisibility(View.GONE);
                    layout_desatualizada.setVisibility(VISIBLE);
                    Snackbar snackbar = Snackbar.make(rootView.findViewById(R.id.prod), "Erro ao obter data atual da base local.", Snackbar.LENGTH_SHORT)
                            .setTextColor(Color.WHITE)
                            .setActionTextColor(Color.RED)
                            .setBackgroundTint(Color.BLACK);

                    View snackview = snackbar.getView();
                    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackview.getLayoutParams();
                    params.setMargins(8, 8, 8, 8);// LEFT, TOP, RIGHT, BOTTOM
                    snackview.setLayoutParams(params);
                    snackbar.show();
                    e.printStackTrace();
                }
            }else {
                progressBarHolder.setVisibility(View.GONE);
                layout_desatualizada.setVisibility(VISIBLE);
            }
            layout_local.setVisibility(VISIBLE);
        }


    }


    /**
     * Shows the progress overlay and returns the "dataCadastro" preference, or null when it was
     * never stored. The result is also kept in dtatualizacao, which verificaTipoAcesso reads.
     */
    public String buscaDataAtualizacao(){

        textProgress.setText("Buscando dados, aguarde !");
        inAnimation = new AlphaAnimation(0f, 1f);
        inAnimation.setDuration(200);
        progressBarHolder.setAnimation(inAnimation);
        progressBarHolder.setVisibility(View.VISIBLE);

        List<HashMap<String, String>> pedidoList = new ArrayList<>();

        dtatualizacao = prefs.getString("dataCadastro", null);

        return dtatualizacao;
    }


    /**
     * Opens a dialog with a WebView that loads an external product page keyed by
     * Consulta_produtos.mostraTexto. JavaScript and pinch zoom are on, and the page is laid out in
     * a single column.
     */
    public void dialogImagem() {
        Dialog dialog;

        dialog = new Dialog(getContext());
        dialog.setContentView(R.layout.dialog_pesq_imagem_web);

        ImageButton b_fechar = dialog.findViewById(R.id.b_fechar);



        mWebView = (WebView) dialog.findViewById(R.id.web);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);

        mWebView.getSettings().setLayoutAlgorithm
                (WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);


        mWebView.loadUrl("https://cdn-cosmos.bluesoft.com.br/products/" + Consulta_produtos.mostraTexto);

        b_fechar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();


    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

    }



    /**
     * Reads one product for Consulta_produtos.cod and the searched text from Produto_dao. It wraps
     * the result in a one-item list and hands it to onLoadedProdutoCadastro, so local and remote
     * data go through the same filling code.
     */
    public void buscaDadosLocal(){

        listprodutoLocal.clear();
        produto_model = produto_dao.buscaProdutoCodigo(Consulta_produtos.cod, Consulta_produtos.mostraTexto);

        listprodutoLocal.add(produto_model);


        // The row is treated as product data only while condicaoPesquisa is 1, because this method
        // does not set the flag itself.
        onLoadedProdutoCadastro(listprodutoLocal);

    }


    /**
     * Requests the product rows for all allowed filiais from the server. Setting condicaoPesquisa
     * to 1 first makes onLoadedProdutoCadastro treat the reply as product data.
     */
    public void ExibirDados(){

        condicaoPesquisa = 1;



        // Path segments in order: the shown filial, the allowed filiais, the user's registration
        // (getMatricula) and the searched text. Only "; " pairs become commas, so "1; 2; 3" is
        // sent as "1,2,3" while "1;2" passes through as it is.
        String ChamadaWS = "http://servidor-loja.example:8246/WebApp/webresources/generic/buscarProdutoNovo/get/"  + CodFilialPreco+"/"+permissoes.retornaCodfiliais().replaceAll("; ", ",")+"/"+permissoes.retornoPermissoes().getMatricula()+"/"+Consulta_produtos.mostraTexto;


        // The catch only covers exceptions thrown while starting the load. Replies reach this
        // class through the LoadProdutoCadastro.Listener methods.
        try {


            inAnimation = new AlphaAnimation(0f, 1f);
            inAnimation.setDuration(200);
            progressBarHolder.setAnimation(inAnimation);
            progressBarHolder.setVisibility(View.VISIBLE);
            textProgress.setText("Buscando dados, aguarde !");

            new LoadProdutoCadastro(this).execute(ChamadaWS);

        }catch (Exception e) {

            progressBarHolder.setAnimation(outAnimation);
            progressBarHolder.setVisibility(View.GONE);

            Snackbar snackbar = Snackbar.make(rootView.findViewById(R.id.prod), "Sem conexão com o servidor !", Snackbar.LENGTH_SHORT)
                    .setTextColor(Color.WHITE)
                    .setActionTextColor(Color.RED)
                    .setBackgroundTint(Color.BLACK);

            View snackview = snackbar.getView();
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackview.getLayoutParams();
            params.setMargins(8, 8, 8, 8);// LEFT, TOP, RIGHT, BOTTOM
            snackview.setLayoutParams(params);
            snackbar.setAction("Tentar novamente", new tentar());
            snackbar.show();
        }

    }ChipGroup chipGroup;


    /**
     * Retry action used by the connection-error snackbars. It runs verificaTipoAcesso again, so
     * the retry follows the local or remote choice from the start instead of repeating the last
     * request.
     */
    public class tentar implements View.OnClickListener {
        @Override
        public void onClick(View view) {

            verificaTipoAcesso();
        }
    }

    /**
     * Requests the entry notes of the shown product for CodFilialPreco, using the code already
     * written to txtCodprod. Both callers run it after a product reply has been handled, so it
     * does not overlap the product request that shares its callback.
     */
    public void buscaDadosNotaEntrada(){

        // Removes the previous product's notes so they are not shown while the new request runs.
        rv_nota.setAdapter(null);

        String ChamadaWS = "http://servidor-loja.example:8246/WebApp/webresources/generic/buscarNotasProduto/get/" + CodFilialPreco+"/"+txtCodprod.getText().toString();

        // Makes onLoadedProdutoCadastro pass this reply to the note list instead of the product
        // views.
        condicaoPesquisa = 2;

        textProgress.setText("Buscando dados, aguarde !");

        try {



            inAnimation = new AlphaAnimation(0f, 1f);
            inAnimation.setDuration(200);
            progressBarHolder.setAnimation(inAnimation);
            progressBarHolder.setVisibility(View.VISIBLE);

            new LoadProdutoCadastro(this).execute(ChamadaWS);

        }catch (Exception e) {

            progressBarHolder.setAnimation(outAnimation);
            progressBarHolder.setVisibility(View.GONE);

            Snackbar snackbar = Snackbar.make(rootView.findViewById(R.id.prod), "Sem conexão com o servidor !", Snackbar.LENGTH_SHORT)
                    .setTextColor(Color.WHITE)
                    .setActionTextColor(Color.RED)
                    .setBackgroundTint(Color.BLACK);

            View snackview = snackbar.getView();
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackview.getLayoutParams();
            params.setMargins(8, 8, 8, 8);// LEFT, TOP, RIGHT, BOTTOM
            snackview.setLayoutParams(params);
            snackbar.setAction("Tentar novamente", new tentar());
            snackbar.show();
        }

    }


    /**
     * Handles the family price update reply. For each row whose STATUS is set, the chips, the
     * price field and listaProdutos are refreshed through alteracaoTextview and a confirmation
     * snackbar is shown. Rows without STATUS change nothing.
     */
    @Override
    public void onLoadedProdutoFamilia(List<Produto_model> produto_model) {

        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);

        for(Produto_model produto : produto_model) {
            if (produto.getSTATUS()!=null){
                alteracaoTextview();
                Snackbar snackbar = Snackbar.make(rootView.findViewById(R.id.prod), "Preço da família atualizado, verifique a rotina 2017 para validar !", Snackbar.LENGTH_SHORT)
                        .setTextColor(Color.WHITE)
                        .setActionTextColor(Color.RED)
                        .setBackgroundTint(Color.BLACK);

                View snackview = snackbar.getView();
                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackview.getLayoutParams();
                params.setMargins(8, 8, 8, 8);// LEFT, TOP, RIGHT, BOTTOM
                snackview.setLayoutParams(params);

                snackbar.show();
            }
        }

    }

    @Override
    public void onErrorProdutoFamilia() {

        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);

        Snackbar snackbar = Snackbar.make(rootView.findViewById(R.id.prod), "Erro de conexão.", Snackbar.LENGTH_SHORT)
                .setTextColor(Color.WHITE)
                .setActionTextColor(Color.RED)
                .setBackgroundTint(Color.BLACK);

        View snackview = snackbar.getView();
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackview.getLayoutParams();
        params.setMargins(8, 8, 8, 8);// LEFT, TOP, RIGHT, BOTTOM
        snackview.setLayoutParams(params);

        snackbar.show();

    }

    /**
     * Fills the main code fields from a product reply whose first element carries a data list. It
     * acts only while condicaoPesquisa is 1, and it ends by loading the entry notes.
     */
    @Override
    public void onLoadedProdutoBlue(List<ProdutoModel> produto_model) {

        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);

        boolean ExibirDados = false;

        if (condicaoPesquisa == 1) {

            if(produto_model.get(0).getData()!=null){

                // Each item overwrites produtoFilial2, so the last item of the data list is the
                // one displayed.
                for(ProdutoModel data_produto : produto_model.get(0).getData()){
                    produtoFilial2 = data_produto;
                    ExibirDados = true;
                }



            }else{


                // A missing data list is reported as a product that is not registered, and the
                // views keep their previous values.
                ExibeDialog();

            }

            if ( ExibirDados == true) {

                Double PrecoCusto = 0.00;
                Double PrecoOferta = 0.00;

                Double PrecoVenda = 0.00;

                txtCodprod.setText(String.valueOf(produtoFilial2.getProdutoKey()));
                codauxiliar = produtoFilial2.getGtinPrincipal();
                codprod = String.valueOf(produtoFilial2.getProdutoKey());
                txtCodauxiliar.setText(produtoFilial2.getGtinPrincipal());
                txtDescricaoECF.setText(produtoFilial2.getDescricao());
                // Con_extrato.exibirTextView is called before the notes are requested, once the
                // code fields hold the new product.
                Con_extrato.exibirTextView();
                buscaDadosNotaEntrada();



            }

        }

    }

    /**
     * Connection failure for the ProdutoBlue request. The snackbar stays until dismissed and
     * offers the tentar retry.
     */
    @Override
    public void onErrorProdutoBlue() {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);

        Snackbar snackbar = Snackbar.make(rootView.findViewById(R.id.prod), "Sem conexão com o servidor !", Snackbar.LENGTH_INDEFINITE)
                .setTextColor(Color.WHITE)
                .setActionTextColor(Color.RED)
                .setBackgroundTint(Color.BLACK);

        View snackview = snackbar.getView();
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackview.getLayoutParams();
        params.setMargins(8, 8, 8, 8);// LEFT, TOP, RIGHT, BOTTOM
        snackview.setLayoutParams(params);
        snackbar.setAction("Tentar novamente", new tentar());
        snackbar.show();
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
    }

    /**
     * Shows the progress overlay and sends the label request built by the caller. If starting it
     * throws, the overlay is hidden and the snackbar's retry resends the ChamadaWS field.
     */
    public void EnviarEtiqueta(String ChamadaWS) {



        try {

            textProgress.setText("Enviando dados, aguarde !");

            inAnimation = new AlphaAnimation(0f, 1f);
            inAnimation.setDuration(200);
            progressBarHolder.setAnimation(inAnimation);
            progressBarHolder.setVisibility(View.VISIBLE);

            new LoadEtiqueta(this).execute(ChamadaWS);

        }catch (Exception e) {
            progressBarHolder.setAnimation(outAnimation);
            progressBarHolder.setVisibility(View.GONE);

            Snackbar snackbar = Snackbar.make(rootView.findViewById(R.id.prod), "Sem conexão com o servidor !", Snackbar.LENGTH_SHORT)
                    .setTextColor(Color.WHITE)
                    .setActionTextColor(Color.RED)
                    .setBackgroundTint(Color.BLACK);

            View snackview = snackbar.getView();
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackview.getLayoutParams();
            params.setMargins(8, 8, 8, 8);// LEFT, TOP, RIGHT, BOTTOM
            snackview.setLayoutParams(params);
            snackbar.setAction("Tentar novamente", new tentarEtiqueta());
            snackbar.show();
        }
    }

    /**
     * Receives both product rows (condicaoPesquisa 1) and entry-note rows (2) from
     * LoadProdutoCadastro, and buscaDadosLocal calls it directly too. In mode 1 it writes each
     * filial's price onto its chip and copies the row for CodFilialPreco into the views. In mode 2
     * it shows the notes.
     */
    @Override
    public void onLoadedProdutoCadastro(List<Produto_model> produto_model) {

        // Reset on each reply, so a reply without a row for the shown filial cannot reuse a
        // previous product.
        produtoFilial = new Produto_model();

        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);


        if (condicaoPesquisa == 1) {

            // Kept so that alteracaoTextview can later patch the price of the rows whose filiais
            // were changed.
            listaProdutos = produto_model;

            boolean ExibirDados = false;


            for (Produto_model produto : produto_model) {


                // A row without a filial code is reported with ExibeDialog. The snackbar appears
                // once for each such row, and the other rows are still processed.
                if (produto.getCodfilial() != null) {


                    String codfilial = produto.getCodfilial();
                    String preco = produto.getPvenda();

                    // Chip text takes the form "code: price ". For example, filial "3" with price
                    // "12,50" reads "3: 12,50 ". Codes outside 1 to 8 update no chip.
                    switch (codfilial) {
                        case "1":
                            chip_1.setText("1: " + preco + " ");
                            break;
                        case "2":
                            chip_2.setText("2: " + preco + " ");
                            break;
                        case "3":
                            chip_3.setText("3: " + preco + " ");
                            break;
                        case "4":
                            chip_4.setText("4: " + preco + " ");
                            break;
                        case "5":
                            chip_5.setText("5: " + preco + " ");
                            break;
                        case "6":
                            chip_6.setText("6: " + preco + " ");
                            break;
                        case "7":
                            chip_7.setText("7: " + preco + " ");
                            break;
                        case "8":
                            chip_8.setText("8: " + preco + " ");
                            break;
                    }

                    // Only the row for the shown filial feeds the views. Its family count and main
                    // product code are kept for the price-change flow.
                    if (codfilial.equals(CodFilialPreco)) {

                        produtoFilial = produto;

                        qtFamilia = produto.getQuantFamilia();
                        codprincipal = produto.getCodProdPrincipal();
                        ExibirDados = true;


                    }
                } else {


                    ExibeDialog();

                }
            }

            // When no row matched CodFilialPreco, the views keep their previous values and the
            // notes are not requested.
            if (ExibirDados == true) {

                Double PrecoCusto = 0.00;
                Double PrecoOferta = 0.00;

                Double PrecoVenda = 0.00;
                Double PrecoTabela = 0.00;
                Double percCmv = 0.00;
                Double CMV = 0.00;

                // Cost is turned into a Double, passed to text through the two-place mascaras
                // helper and parsed back. The raw text stays in custo.
                PrecoCusto = mascaras.arredondamentoStringComPontoDuasCasasDouble(mascaras.arredondamentoComPontoDuasCasasString((Double.valueOf(produtoFilial.getCusto()))));
                custo = produtoFilial.getCusto();

                // The offer price is parsed without the comma-to-dot step used for the table and
                // sale prices, so it must already use a dot.
                if(produtoFilial.getPoferta()!=null){
                    PrecoOferta = Double.valueOf(produtoFilial.getPoferta());
                }

                if(produtoFilial.getPtabela()!=null){
                    PrecoTabela = Double.valueOf(produtoFilial.getPtabela().replaceAll(",","."));

                }




                // The CMV share applies only when a sale price exists, and percCmv stays 0 without
                // a percentage. Example: sale "12,50" becomes 12.5, and percentage "4" gives 12.5
                // * 4 / 100 = 0.5 before the mascaras helper formats it.
                if(produtoFilial.getPvenda()!=null){
                    PrecoVenda = Double.valueOf(produtoFilial.getPvenda().replaceAll(",","."));

                    if(produtoFilial.getPercCMV()!=null){
                        percCmv =  Double.valueOf(produtoFilial.getPercCMV().replaceAll(",","."));
                    }

                    CMV = mascaras.arredondamentoComPontoDuasCasasDouble((PrecoVenda*percCmv)/100);
                }


                // The cost shown is the product cost plus that CMV amount. Example: cost 10.00
                // plus 0.5 is passed as 10.5 to the formatting helper. valorCMV is the CMV part on
                // its own.
                String custoCMV = mascaras.arredondamentoComPontoDuasCasasString(PrecoCusto+CMV);
                String valorCMV = mascaras.arredondamentoComPontoDuasCasasString(CMV);





                txtCodfilial.setText(produtoFilial.getCodfilial());
                txtCodprod.setText(produtoFilial.getCodProd());
                codauxiliar = produtoFilial.getCodAuxiliar();
                codprod = produtoFilial.getCodProd();
                txtCodauxiliar.setText(produtoFilial.getCodAuxiliar());
                txtDescricaoECF.setText(produtoFilial.getDescricaoecf());
                txtPvenda.setText(mascaras.arredondamentoComPontoDuasCasasString(PrecoVenda));
                txtcurva.setText(produtoFilial.getclasseVenda());
                txtPoferta.setText(mascaras.arredondamentoComPontoDuasCasasString(PrecoOferta));
                txttabela.setText(mascaras.arredondamentoComPontoDuasCasasString(PrecoTabela));
                txtCusto.setText(custoCMV);
                txtMargem.setText(produtoFilial.getMargem());
                txtAvaria.setText(produtoFilial.getAvaria());
                codfornec = produtoFilial.getcodfornec();
                txtqtdias.setText(produtoFilial.getnumdiasmov());
                // Stock shows getEstoque when present, otherwise getQtestger.
                txtQtestger.setText(produtoFilial.getEstoque() != null ? produtoFilial.getEstoque() : produtoFilial.getQtestger());
                txtmesatual.setText(produtoFilial.getMESATUAL());
                txtmes1.setText(produtoFilial.getMES1());
                txtmes2.setText(produtoFilial.getMES2());
                txtmes3.setText(produtoFilial.getMES3());
                codFornecProd = produtoFilial.getcodfornec();
                txtesttemp.setText(produtoFilial.getqtindustria());
                txtvalidade.setText(produtoFilial.getdtvalidade());
                txtestminimo.setText(produtoFilial.getestminimo());
                // The code fields must be filled before buscaDadosNotaEntrada, which reads the
                // product code from txtCodprod.
                Con_extrato.exibirTextView();
                buscaDadosNotaEntrada();


            }

        }else if (condicaoPesquisa == 2){

            // An empty note list leaves rv_nota without an adapter, since it was cleared when the
            // request started.
            if(produto_model.size()>0){
                adapter = new RecycleAdapterNota(rootView,getContext(), produto_model, txtCodprod.getText().toString(),CodFilialPreco);

                rv_nota.setAdapter(adapter);

                // Scrolls to the last note. For example, five notes put position 4 in view.
                rv_nota.scrollToPosition(produto_model.size() - 1);
            }

        }


    }

    /**
     * Connection failure for the product or note request. The snackbar stays until dismissed and
     * its retry restarts through verificaTipoAcesso.
     */
    @Override
    public void onErrorProdutoCadastro() {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);

        Snackbar snackbar = Snackbar.make(rootView.findViewById(R.id.prod), "Sem conexão com o servidor !", Snackbar.LENGTH_INDEFINITE)
                .setTextColor(Color.WHITE)
                .setActionTextColor(Color.RED)
                .setBackgroundTint(Color.BLACK);

        View snackview = snackbar.getView();
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackview.getLayoutParams();
        params.setMargins(8, 8, 8, 8);// LEFT, TOP, RIGHT, BOTTOM
        snackview.setLayoutParams(params);
        snackbar.setAction("Tentar novamente", new tentar());
        snackbar.show();
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
    }


    /**
     * Closes the floating menu and reports each row of the label reply. Only a status of exactly
     * "ok" counts as printed, and null or any other text shows the print-error message.
     */
    @Override
    public void onLoadedEtiqueta(List<Produto_model> produto_model) {
        menuRed.close(true);

        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);

        for (Produto_model p : produto_model) {

           // Null is tested first because calling equals on a null status would throw.
           if(p.getStatus()==null){
               progressBarHolder.setAnimation(outAnimation);
               progressBarHolder.setVisibility(View.GONE);
               Snackbar snackbar = Snackbar.make(rootView.findViewById(R.id.prod), "Erro ao enviar impressão, tente novamente!", Snackbar.LENGTH_LONG)
                       .setTextColor(Color.WHITE)
                       .setActionTextColor(Color.RED)
                       .setBackgroundTint(Color.BLACK);

               View snackview = snackbar.getView();
               CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackview.getLayoutParams();
               params.setMargins(8, 8, 8, 8);// LEFT, TOP, RIGHT, BOTTOM
               snackview.setLayoutParams(params);

               snackbar.show();

           }else if(p.getStatus().equals("ok")){
               progressBarHolder.setAnimation(outAnimation);
               progressBarHolder.setVisibility(View.GONE);
               Snackbar snackbar = Snackbar.make(rootView.findViewById(R.id.prod), "Impressão realizada com sucesso, verifique na impressora", Snackbar.LENGTH_LONG)
                       .setTextColor(Color.WHITE)
                       .setActionTextColor(Color.RED)
                       .setBackgroundTint(Color.BLACK);

               View snackview = snackbar.getView();
               CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackview.getLayoutParams();
               params.setMargins(8, 8, 8, 8);// LEFT, TOP, RIGHT, BOTTOM
               snackview.setLayoutParams(params);

               snackbar.show();
           }else{

               progressBarHolder.setAnimation(outAnimation);
               progressBarHolder.setVisibility(View.GONE);
               Snackbar snackbar = Snackbar.make(rootView.findViewById(R.id.prod), "Erro ao enviar impressão, tente novamente!", Snackbar.LENGTH_LONG)
                       .setTextColor(Color.WHITE)
                       .setActionTextColor(Color.RED)
                       .setBackgroundTint(Color.BLACK);

               View snackview = snackbar.getView();
               CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackview.getLayoutParams();
               params.setMargins(8, 8, 8, 8);// LEFT, TOP, RIGHT, BOTTOM
               snackview.setLayoutParams(params);

               snackbar.show();
           }

        }
    }

    /**
     * Connection failure while printing. The retry resends the address kept in ChamadaWS.
     */
    @Override
    public void onErrorEtiqueta() {
        Snackbar snackbar = Snackbar.make(rootView.findViewById(R.id.prod), "Sem conexão com o servidor !", Snackbar.LENGTH_INDEFINITE)
                .setTextColor(Color.WHITE)
                .setActionTextColor(Color.RED)
                .setBackgroundTint(Color.BLACK);

        View snackview = snackbar.getView();
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackview.getLayoutParams();
        params.setMargins(8, 8, 8, 8);// LEFT, TOP, RIGHT, BOTTOM
        snackview.setLayoutParams(params);
        snackbar.setAction("Tentar novamente", new tentarEtiqueta());
        snackbar.show();
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
    }

    /**
     * Resends the last label request. It depends on ChamadaWS still holding the label address,
     * which a later request of another kind would replace.
     */
    public class tentarEtiqueta implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            EnviarEtiqueta(ChamadaWS);
        }
    }

    /**
     * Keeps the quotation number from each non-null item, so the last one wins. A null item shows
     * an error snackbar instead.
     */
    @Override
    public void onLoadedCotacaoNova(List<Cotacao_model> cotacao_model) {

        for (Cotacao_model c : cotacao_model) {

            if(c != null){
                numerocotacao = c.getnumCotacao();
            }else{
                if(c == null){
                    Snackbar snackbar = Snackbar.make(rootView.findViewById(R.id.prod), "Erro ao gerar o número da cotação, ou sem conexão com o servidor, retorne a tela e tente novamente !", Snackbar.LENGTH_LONG)
                            .setTextColor(Color.WHITE)
                            .setActionTextColor(Color.RED)
                            .setBackgroundTint(Color.BLACK);


                    View snackview = snackbar.getView();
                    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackview.getLayoutParams();
                    params.setMargins(8, 8, 8, 8);// LEFT, TOP, RIGHT, BOTTOM
                    snackview.setLayoutParams(params);
                    snackbar.show();
                }

            }
        }
    }

    @Override
    public void onErrorNova() {
        Snackbar snackbar = Snackbar.make(rootView.findViewById(R.id.prod), "Sem conexão com o servidor !", Snackbar.LENGTH_LONG)
                .setTextColor(Color.WHITE)
                .setActionTextColor(Color.RED)
                .setBackgroundTint(Color.BLACK);


        View snackview = snackbar.getView();
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackview.getLayoutParams();
        params.setMargins(8, 8, 8, 8);// LEFT, TOP, RIGHT, BOTTOM
        snackview.setLayoutParams(params);
        snackbar.show();
    }


    /**
     * Reports a product that is not registered with a snackbar that stays until acted on, and
     * hides the progress overlay. Its "Voltar" action calls onBackPressed through
     * MyUndoListenerVoltar.
     */
    public void ExibeDialog() {

        Snackbar snackbar = Snackbar.make(rootView.findViewById(R.id.prod), "Produto não cadastrado, retorne a tela e tente novamente !", Snackbar.LENGTH_INDEFINITE)
                .setTextColor(Color.WHITE)
                .setActionTextColor(Color.RED)
                .setBackgroundTint(Color.BLACK);

        View snackview = snackbar.getView();
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackview.getLayoutParams();
        params.setMargins(8, 8, 8, 8);// LEFT, TOP, RIGHT, BOTTOM
        snackview.setLayoutParams(params);
        snackbar.setAction("Voltar", new MyUndoListenerVoltar());
        snackbar.show();

        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
    }

    /**
     * Stores the quotation request address in ChamadaWS and starts it through the one-argument
     * ExibirDados. The reply arrives in onLoadedCotacaoNova.
     */
    public void ProxNumCotacao(Double valor) {

        ChamadaWS = "http://servidor-loja.example:8246/WebApp/webresources/generic/proxCotacaoSAL/";
        ExibirDados("http://servidor-loja.example:8246/WebApp/webresources/generic/proxCotacaoSAL/");
    }

    /**
     * Starts a quotation-number request for the given address with LoadCotacaoOnline_nova. The
     * parameter is a local that hides the ChamadaWS field.
     */
    public void ExibirDados(String ChamadaWS) {

        try {

            new LoadCotacaoOnline_nova(this).execute(ChamadaWS);

        }catch (Exception e) {

            Snackbar snackbar = Snackbar.make(rootView.findViewById(R.id.prod), "Sem conexão com o servidor, tente novamente !", Snackbar.LENGTH_LONG)
                    .setTextColor(Color.WHITE)
                    .setActionTextColor(Color.RED)
                    .setBackgroundTint(Color.BLACK);

            View snackview = snackbar.getView();
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackview.getLayoutParams();
            params.setMargins(8, 8, 8, 8);// LEFT, TOP, RIGHT, BOTTOM
            snackview.setLayoutParams(params);
            snackbar.show();
        }
    }


    /**
     * Wires the floating menu once the activity exists. The fragment's click handler goes on both
     * buttons, the hidden menu button is revealed after a delay, and the icon animation is
     * installed.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Menus
        menus.add(menuRed);

        // Listeners
        fab_imprimir.setOnClickListener(clickListener);
        fab_preco.setOnClickListener(clickListener);


        // Each menu in menus is revealed 150 ms after the one before, starting at 400 ms. With
        // menuRed as the only entry, it appears at 400 ms.
        int delay = 400;
        for (final FloatingActionMenu menu : menus) {
            mUiHandler.postDelayed(new Runnable() {
                @Override public void run() {
                    menu.showMenuButton(true);
                }
            }, delay);
            delay += 150;
        }

        delay += 150;
        new Handler().postDelayed(new Runnable() {
            @Override public void run() {
            }
        }, delay);


        // Tapping the menu button opens or closes the menu with animation.
        menuRed.setOnMenuButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuRed.isOpened();
                menuRed.toggle(true);

            }
        });

        createCustomAnimation();
    }

    /**
     * Builds the icon swap for opening and closing. The icon shrinks to 0.2 in 50 ms, then grows
     * back to 1.0 in 150 ms, with the image changed as it starts to grow.
     */
    private void createCustomAnimation() {
        AnimatorSet set = new AnimatorSet();

        ObjectAnimator scaleOutX = ObjectAnimator.ofFloat(menuRed.getMenuIconView(), "scaleX", 1.0f, 0.2f);
        ObjectAnimator scaleOutY = ObjectAnimator.ofFloat(menuRed.getMenuIconView(), "scaleY", 1.0f, 0.2f);

        ObjectAnimator scaleInX = ObjectAnimator.ofFloat(menuRed.getMenuIconView(), "scaleX", 0.2f, 1.0f);
        ObjectAnimator scaleInY = ObjectAnimator.ofFloat(menuRed.getMenuIconView(), "scaleY", 0.2f, 1.0f);

        scaleOutX.setDuration(50);
        scaleOutY.setDuration(50);

        scaleInX.setDuration(150);
        scaleInY.setDuration(150);

        // The image is picked from isOpened() at the moment growth starts, ic_menu when true and
        // ic_close when false. The swap therefore happens while the icon is at its smallest.
        scaleInX.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                menuRed.getMenuIconView().setImageResource(menuRed.isOpened()
                        ? R.drawable.ic_menu : R.drawable.ic_close);
            }
        });

        set.play(scaleOutX).with(scaleOutY);
        set.play(scaleInX).with(scaleInY).after(scaleOutX);
        // Applied to the whole set. A tension of 2 makes the growth pass slightly beyond full size
        // before it settles.
        set.setInterpolator(new OvershootInterpolator(2));

        menuRed.setIconToggleAnimatorSet(set);
    }


    /**
     * Only an R2017 value of exactly "N" refuses price changes. Any other value opens the dialog
     * with the code, description, price, cost and filial currently shown.
     */
    public void ValidaBotaoAlteracao() {

        String filial = txtCodfilial.getText().toString();

        if (permissoes.retornoPermissoes().getR2017().equals("N")) {
            Snackbar.make(getView(), "Você não tem acesso a alteração de preço, verifique a liberação de acesso !", Snackbar.LENGTH_SHORT)
                    .setTextColor(Color.WHITE)
                    .setActionTextColor(Color.RED)
                    .setBackgroundTint(Color.BLACK)
                    .setAction("Action", null).show();
            menuRed.close(true);


        } else {
            ExibeDialogAlteracao(txtCodauxiliar.getText().toString(),txtDescricaoECF.getText().toString(), txtPvenda.getText().toString(), txtCusto.getText().toString(), txtCodfilial.getText().toString());
        }
    }


    /**
     * Builds the price-change dialog and keeps it in the dialog field. The dialog's chips are
     * assigned to chip_1p to chip_8p again each time it opens, so validarFiliaisSelecionadas
     * always reads the current dialog.
     */
    private void ExibeDialogAlteracao(String txt_cod,String txt_descricao, String txt_venda, String valor_custo, String txt_cod_filial) {

        dialog = new Dialog(getContext());
        dialog.setContentView(R.layout.dialog_alt_preco);
        dialog.setTitle("Alteração de Preço:");
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        ImageButton b_fechar = dialog.findViewById(R.id.b_fechar);
        Button b_salvar = dialog.findViewById(R.id.b_salvar);


        final TextView txt_descricaodialog = dialog.findViewById(R.id.txtdescricao);
        final TextView txt_codigo = dialog.findViewById(R.id.txtcodbarras);
        final TextView txt_custodialog = dialog.findViewById(R.id.txtcusto);
        final TextView txt_vendadialog = dialog.findViewById(R.id.txtvenda);
        final ChipGroup chipGroup_alterar_filial = dialog.findViewById(R.id.chip_filiais);

        // Reset on each opening, so filiais from a previous change are not reused.
        filiaisAlteracao = "0";

        txt_fut2 = dialog.findViewById(R.id.txt_fut);

        chip_1p = dialog.findViewById(R.id.escolha1);
        chip_2p = dialog.findViewById(R.id.escolha2);
        chip_3p = dialog.findViewById(R.id.escolha3);
        chip_4p = dialog.findViewById(R.id.escolha4);
        chip_5p = dialog.findViewById(R.id.escolha5);
        chip_6p = dialog.findViewById(R.id.escolha6);
        chip_7p = dialog.findViewById(R.id.escolha7);
        chip_8p = dialog.findViewById(R.id.escolha8);



        txt_descricaodialog.setText(txt_descricao);
        txt_codigo.setText(txt_cod);
        txt_custodialog.setText(valor_custo);
        txt_vendadialog.setText(txt_venda);
        // The editable price starts as the current sale price.
        txt_fut2.setText(txt_venda);


        // Clearing and then requesting focus puts the cursor in the price field when the dialog
        // opens. The focus listener is attached later, so it only acts on later focus gains.
        txt_fut2.clearFocus();
        txt_fut2.requestFocus();

        // verificaFilialPreco only makes chips visible. Chips for filiais outside the permission
        // list keep the visibility set in the layout.
        verificaFilialPreco(filiais);

        // Pre-checks the filial now shown. Codes outside 1 to 8 leave every chip unchecked.
        switch (CodFilialPreco) {
            case "1":
                chip_1p.setChecked(true);
                break;
            case "2":
                chip_2p.setChecked(true);
                break;
            case "3":
                chip_3p.setChecked(true);
                break;
            case "4":
                chip_4p.setChecked(true);
                break;
            case "5":
                chip_5p.setChecked(true);
                break;
            case "6":
                chip_6p.setChecked(true);
                break;
            case "7":
                chip_7p.setChecked(true);
                break;
            case "8":
                chip_8p.setChecked(true);
                break;
        }


        // A click on the chip matching CodFilialPreco checks it again, so the shown filial stays
        // selected. Clicks on the other chips are left to the chip's own behaviour. The next seven
        // handlers do the same for their numbers.
        chip_1p.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(CodFilialPreco.equals("1")){
                    chip_1p.setChecked(true);
                }
            }
        });

        chip_2p.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(CodFilialPreco.equals("2")) {
                    chip_2p.setChecked(true);
                }
            }
        });

        chip_3p.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(CodFilialPreco.equals("3")) {
                    chip_3p.setChecked(true);
                }
            }
        });

        chip_4p.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(CodFilialPreco.equals("4")) {
                    chip_4p.setChecked(true);
                }
            }
        });

        chip_5p.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(CodFilialPreco.equals("5")) {
                    chip_5p.setChecked(true);
                }
            }
        });

        chip_6p.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(CodFilialPreco.equals("6")) {
                    chip_6p.setChecked(true);
                }
            }
        });

        chip_7p.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(CodFilialPreco.equals("7")) {
                    chip_7p.setChecked(true);
                }
            }
        });

        chip_8p.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(CodFilialPreco.equals("8")) {
                    chip_8p.setChecked(true);
                }
            }
        });


        // Moves the cursor to the end of the text each time the field gains focus, so typing adds
        // to the existing price.
        txt_fut2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    txt_fut2.setSelection(txt_fut2.getText().length());
                }
            }
        });

        // The keyboard action does what the save button does. Returning false leaves the editor's
        // default handling in place.
        txt_fut2.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {


                validarFiliaisSelecionadas();
                menuRed.close(true);
                return false;
            }
        });

        b_salvar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validarFiliaisSelecionadas();
                menuRed.close(true);
            }
        });





        // Closing discards the typed price, hides the keyboard through this button's window and
        // closes the floating menu.
        b_fechar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();

                hideSoftKeyboard(getActivity(), v);
                menuRed.close(true);
            }
        });

        dialog.show();
    }

    /**
     * Hides the soft keyboard for the window that holds view, using the activity's input method
     * service.
     */
    public static void hideSoftKeyboard(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(
                Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
    }

    /**
     * Same parsing as verificaFilial, applied to the dialog's chips. It attaches no listeners and
     * returns false in every case.
     */
    public boolean verificaFilialPreco(String filial) {

        String[] lista_filial = filial.replaceAll(" ", "").split(Pattern.quote(";"));


        for(String filiais :lista_filial){

            if(filiais.equals("1")){
                chip_1p.setVisibility(VISIBLE);
            }
            if(filiais.equals("2")){
                chip_2p.setVisibility(VISIBLE);
            }
            if(filiais.equals("3")){
                chip_3p.setVisibility(VISIBLE);
            }
            if(filiais.equals("4")){
                chip_4p.setVisibility(VISIBLE);
            }
            if(filiais.equals("5")){
                chip_5p.setVisibility(VISIBLE);
            }
            if(filiais.equals("6")){
                chip_6p.setVisibility(VISIBLE);
            }
            if(filiais.equals("7")){
                chip_7p.setVisibility(VISIBLE);
            }
            if(filiais.equals("8")){
                chip_8p.setVisibility(VISIBLE);
            }

        }




        return false;
    }

    /**
     * Collects the checked filiais and starts the price change. With one product in the family it
     * sends one request per filial. Otherwise it closes the dialog and asks whether the whole
     * family should change.
     */
    public void validarFiliaisSelecionadas() {




        // "0" marks an empty list. Checked chips are appended as ",n", so chips 2 and 5 give
        // "0,2,5".
        filiaisAlteracao = "0";

        if(chip_1p.isChecked()){
            filiaisAlteracao =  filiaisAlteracao+","+"1";
        }if(chip_2p.isChecked()){
            filiaisAlteracao =  filiaisAlteracao+","+"2";
        }if(chip_3p.isChecked()){
            filiaisAlteracao =  filiaisAlteracao+","+"3";
        }if(chip_4p.isChecked()){
            filiaisAlteracao =  filiaisAlteracao+","+"4";
        }if(chip_5p.isChecked()){
            filiaisAlteracao =  filiaisAlteracao+","+"5";
        }if(chip_6p.isChecked()){
            filiaisAlteracao =  filiaisAlteracao+","+"6";
        }if(chip_7p.isChecked()){
            filiaisAlteracao =  filiaisAlteracao+","+"7";
        }if(chip_8p.isChecked()){
            filiaisAlteracao =  filiaisAlteracao+","+"8";
        }

        // Removing "0," turns "0,2,5" into "2,5". With nothing checked the text stays "0" and is
        // caught below.
        filiaisAlteracao = filiaisAlteracao.replace("0,","");

        // quantFilial is set from the count, for example 2 for "2,5".
        if(!filiaisAlteracao.equals("0")){

            String[] lista_filial = filiaisAlteracao.replaceAll(" ", "").split(Pattern.quote(","));
            posicaoFilial = 0;
            quantFilial = lista_filial.length;

            // A product reply without a family count is treated as a single product.
            if(qtFamilia == null){
                qtFamilia = "1";
            }

            // Each call overwrites ChamadaWS before sending, so a retry after an error resends the
            // request for the last filial in the list.
            if(qtFamilia.equals("1")) {

                for(String filiais :lista_filial){

                    validarPreco(filiais);

                }

            }else {

                // The price dialog is dismissed before the family question, but the field stays
                // set, so the "NÃO" branch still reads txt_fut2 and anchors its snackbars in it.
                dialog.dismiss();
                dialogFamilia();

            }


        }else{
            Snackbar snackbar = Snackbar.make(dialog.findViewById(R.id.coordproddialog), "È necessário selecionar uma filial para continuar.", Snackbar.LENGTH_SHORT)
                    .setTextColor(Color.WHITE)
                    .setActionTextColor(Color.RED)
                    .setBackgroundTint(Color.BLACK);

            View snackview = snackbar.getView();
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackview.getLayoutParams();
            params.setMargins(8, 8, 8, 8);// LEFT, TOP, RIGHT, BOTTOM
            snackview.setLayoutParams(params);

            snackbar.show();
        }


    }


    /**
     * Checks the typed price for one filial and sends it. Only an empty text or the exact text "0"
     * is refused here, each with a snackbar inside the dialog.
     */
    public void validarPreco(String filial) {

        codfilialSelecionadaPreco = filial;

        pvenda = txt_fut2.getText().toString();

        if (!pvenda.equals("")) {
            if (!pvenda.equals("0")) {


                // The price is sent with a comma as decimal separator, for example "12.5" becomes
                // "12,5".
                String precoEnvio = pvenda.replace('.', ',');

                // Path segments in order: product code, barcode, price, filial and the user's
                // registration. The address is stored in ChamadaWS, which atualizarPTabelaFinal
                // and its retry read.
                ChamadaWS = "http://servidor-loja.example:8246/WebApp/webresources/generic/atualizaPrecoTabela/get/" + codprod + "/" + codauxiliar + "/" + precoEnvio + "/" + codfilialSelecionadaPreco + "/"+permissoes.retornoPermissoes().getMatricula();
                atualizarPTabelaFinal();

            } else {

                Snackbar snackbar = Snackbar.make(dialog.findViewById(R.id.coordproddialog), "Preço de venda não pode ser zerado.", Snackbar.LENGTH_SHORT)
                        .setTextColor(Color.WHITE)
                        .setActionTextColor(Color.RED)
                        .setBackgroundTint(Color.BLACK);

                View snackview = snackbar.getView();
                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackview.getLayoutParams();
                params.setMargins(8, 8, 8, 8);// LEFT, TOP, RIGHT, BOTTOM
                snackview.setLayoutParams(params);

                snackbar.show();
            }
        } else {
            Snackbar snackbar = Snackbar.make(dialog.findViewById(R.id.coordproddialog), "É necessário informar um preço de venda.", Snackbar.LENGTH_SHORT)
                    .setTextColor(Color.WHITE)
                    .setActionTextColor(Color.RED)
                    .setBackgroundTint(Color.BLACK);

            View snackview = snackbar.getView();
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackview.getLayoutParams();
            params.setMargins(8, 8, 8, 8);// LEFT, TOP, RIGHT, BOTTOM
            snackview.setLayoutParams(params);

            snackbar.show();

        }
    }


    /**
     * Shows the progress overlay and sends the address in ChamadaWS with LoadProdutoAtualizacao.
     * Starting errors are reported inside the price dialog.
     */
    private void atualizarPTabelaFinal() {

        try{
            inAnimation = new AlphaAnimation(0f, 1f);
            inAnimation.setDuration(200);
            progressBarHolder.setAnimation(inAnimation);
            progressBarHolder.setVisibility(View.VISIBLE);

            textProgress.setText("Atualizando preço, aguarde !");


            new LoadProdutoAtualizacao(this).execute(ChamadaWS);
        }catch (Exception e){
            Snackbar snackbar = Snackbar.make(dialog.findViewById(R.id.coordproddialog), "Sem conexão com o servidor, tente novamente !", Snackbar.LENGTH_LONG)
                    .setTextColor(Color.WHITE)
                    .setActionTextColor(Color.RED)
                    .setBackgroundTint(Color.BLACK);

            View snackview = snackbar.getView();
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackview.getLayoutParams();
            params.setMargins(8, 8, 8, 8);// LEFT, TOP, RIGHT, BOTTOM
            snackview.setLayoutParams(params);

            snackbar.show();
        }


    }

    /**
     * Shows the price in pvenda on the chips of the filiais in filiaisAlteracao, clears the offer
     * price and puts the new price in the sale field. It also writes pvenda into the matching rows
     * of listaProdutos.
     */
    public void alteracaoTextview(){

        // filiaisAlteracao is comma-separated, for example "2,5", which updates chips 2 and 5.
        String[] lista_filial = filiaisAlteracao.replaceAll(" ", "").split(Pattern.quote(","));

        for (String filial: lista_filial){

            switch (filial) {
                case "1":
                    chip_1.setText("1: " + pvenda + " ");
                    break;
                case "2":
                    chip_2.setText("2: " + pvenda + " ");
                    break;
                case "3":
                    chip_3.setText("3: " + pvenda + " ");
                    break;
                case "4":
                    chip_4.setText("4: " + pvenda + " ");
                    break;
                case "5":
                    chip_5.setText("5: " + pvenda + " ");
                    break;
                case "6":
                    chip_6.setText("6: " + pvenda + " ");
                    break;
                case "7":
                    chip_7.setText("7: " + pvenda + " ");
                    break;
                case "8":
                    chip_8.setText("8: " + pvenda + " ");
                    break;
            }

        }

        txtPoferta.setText("");
        txtPvenda.setText(pvenda);


        // Only rows whose filial code equals one of the changed codes are patched, and the others
        // keep their price.
        for (String filial: lista_filial){

            for (int i = 0; i < listaProdutos.size(); i++) {
               if(filial.equals(listaProdutos.get(i).getCodfilial())){
                   listaProdutos.get(i).setPvenda(pvenda);

               }
            }
        }


    }


    /**
     * Confirms a per-filial price update. It hides the overlay, closes the price dialog and shows
     * a snackbar with an "Ok" action. The chips and price fields are not changed here.
     */
    @Override
    public void onLoadedProdutoAtualizacao(List<Produto_model> produto_model) {

        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        dialog.dismiss();


        Snackbar snackbar = Snackbar.make(rootView.findViewById(R.id.prod), "Preço tabela atualizado, valide a alteração na rotina 2017!", Snackbar.LENGTH_LONG)
                .setTextColor(Color.WHITE)
                .setActionTextColor(Color.RED)
                .setBackgroundTint(Color.BLACK);

        View snackview = snackbar.getView();
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackview.getLayoutParams();
        params.setMargins(8, 8, 8, 8);// LEFT, TOP, RIGHT, BOTTOM
        snackview.setLayoutParams(params);

        snackbar.setAction("Ok",  null);
        snackbar.show();





    }

    /**
     * Resends the price update kept in ChamadaWS.
     */
    public class TentarNovamenteAtualizar implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            atualizarPTabelaFinal();
        }
    }

    /**
     * Snackbar action that calls this fragment's onBackPressed.
     */
    public class MyUndoListenerVoltar implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            onBackPressed();

        }
    }

    /**
     * Sends a label request built from Consulta_produtos.cod and the shown barcode, with no type
     * segment. It stores the address in ChamadaWS like the chooser does.
     */
    public class ImprimirEtiqueta implements View.OnClickListener {
        @Override
        public void onClick(View view) {

            String codauxiliar = txtCodauxiliar.getText().toString();

            ChamadaWS = "http://servidor-loja.example:8246/WebApp/webresources/generic/etiqueta/get/" + Consulta_produtos.cod + "/" + codauxiliar;
            EnviarEtiqueta(ChamadaWS);

        }
    }



    /**
     * Connection failure for the price update. The snackbar is anchored inside the price dialog,
     * so that dialog must have been built. Its retry resends ChamadaWS.
     */
    @Override
    public void onErrorProduto() {


        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);

        Snackbar snackbar = Snackbar.make(dialog.findViewById(R.id.coordproddialog), "Sem conexão com o servidor!", Snackbar.LENGTH_INDEFINITE)
                .setTextColor(Color.WHITE)
                .setActionTextColor(Color.RED)
                .setBackgroundTint(Color.BLACK);

        View snackview = snackbar.getView();
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackview.getLayoutParams();
        params.setMargins(8, 8, 8, 8);// LEFT, TOP, RIGHT, BOTTOM
        snackview.setLayoutParams(params);
        snackbar.setAction("Tentar novamente", new TentarNovamenteAtualizar());
        snackbar.show();
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);

    }

    /**
     * Asks whether the whole family should get the new price. "SIM" sends one family request.
     * "NÃO" falls back to one request per filial in filiaisAlteracao.
     */
    public void dialogFamilia() {

        AlertDialog.Builder alert = new AlertDialog.Builder(getContext());
        alert.setTitle("Familia");
        alert.setMessage("Deseja alterar os preços da família?");

        alert.setPositiveButton("SIM", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

                // Inside these handlers, dialog is the alert's own DialogInterface parameter, so
                // dismiss closes the question and not the price dialog.
                atualizaPrecoFamilia(codprincipal);

                dialog.dismiss();
            }
        });

        alert.setNegativeButton("NÃO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {


                String[] lista_filial = filiaisAlteracao.replaceAll(" ", "").split(Pattern.quote(","));

                quantFilial = lista_filial.length;

                for(String filiais :lista_filial){

                    validarPreco(filiais);

                }
                dialog.dismiss();
            }
        });

        alert.create().show();

    }

    /**
     * Sends the typed price for every product in the family with main code cod, for the filiais in
     * filiaisAlteracao. The reply arrives in onLoadedProdutoFamilia.
     */
    public void atualizaPrecoFamilia(String cod){

        // A price starting with a dot gets a leading zero, so ".99" becomes "0.99". The result
        // stays in pvenda for alteracaoTextview.
        if(txt_fut2.getText().toString().startsWith(".")){
            pvenda = "0"+ txt_fut2.getText().toString();
        }else{
            pvenda = txt_fut2.getText().toString();
        }

        // Path segments in order: main product code, the price passed through
        // mascaras.converterVirgulaParaPonto, the comma list of filiais such as "2,5", and the
        // user's registration.
        String ChamadaWS = "http://servidor-loja.example:8246/WebApp/webresources/generic/atualizaPrecoFamilia/get/"+cod+"/"+mascaras.converterVirgulaParaPonto(pvenda)+"/"+filiaisAlteracao+"/"+permissoes.retornoPermissoes().getMatricula();

        try {


            inAnimation = new AlphaAnimation(0f, 1f);
            inAnimation.setDuration(200);
            progressBarHolder.setAnimation(inAnimation);
            progressBarHolder.setVisibility(View.VISIBLE);
            textProgress.setText("Atualizando preço da Família, aguarde !");


            new LoadProdutoFamilia(this).execute(ChamadaWS);

        }catch (Exception e){

            Snackbar snackbar = Snackbar.make(rootView.findViewById(R.id.prod), "Sem conexão com o servidor !", Snackbar.LENGTH_SHORT)
                    .setTextColor(Color.WHITE)
                    .setActionTextColor(Color.RED)
                    .setBackgroundTint(Color.BLACK);

            View snackview = snackbar.getView();
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackview.getLayoutParams();
            params.setMargins(8, 8, 8, 8);// LEFT, TOP, RIGHT, BOTTOM
            snackview.setLayoutParams(params);
            snackbar.show();
        }

    }





    /**
     * Handler for IOnBackPressed. It returns true and does nothing else.
     */
    @Override
    public boolean onBackPressed() {
        return true;
    }

}
