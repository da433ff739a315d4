/*
 * Runs a stock-count screen for one inventory and one counting round (contagem), where a product
 * is looked up by code, shown in a panel, and its counted quantity is written to the device-side
 * store reached through Inventario_dao. The AcessoLocal preference picks the lookup route: either
 * the dao synchronously or the LoadProduto web task, and both fill the panel through
 * onLoadedProduto. Confirming goes through verificaInventarioNovo and adicionarProd. A product
 * already in inventarioModelList is updated or summed locally, while other products go to the
 * server check (VerificaInventarioProduto) and then to an insert task, whose ok answer stores the
 * item locally. For an inventory still named "Novo", a number is first fetched with
 * LoadInventarioProx. The shared field u carries the item being written across these asynchronous
 * callbacks, and the list is reloaded from the dao after each write.
 */
package elveza.com.mobrosalina.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import elveza.com.mobrosalina.Control.InserirInventarioProduto;
import elveza.com.mobrosalina.Control.InserirInventarioProdutoNovo;
import elveza.com.mobrosalina.Control.LoadInventarioProx;
import elveza.com.mobrosalina.Control.LoadProduto;
import elveza.com.mobrosalina.Control.VerificaInventarioProduto;
import elveza.com.mobrosalina.Model.Inventario_model;
import elveza.com.mobrosalina.Model.Produto_model;
import elveza.com.mobrosalina.Model.Response;
import elveza.com.mobrosalina.Model.Usuario_model;
import elveza.com.mobrosalina.R;
import elveza.com.mobrosalina.dao.Inventario_dao;
import elveza.com.mobrosalina.util.Mascaras;
import elveza.com.mobrosalina.util.zbar.FullScannerActivity;

/**
 * Implements the callback interfaces of the five background tasks it starts, so their results and
 * failures come back through the onLoaded... and onError... methods below, on the activity
 * instance that started them.
 */
public class InventarioOnline extends AppCompatActivity implements LoadInventarioProx.Listener,
        VerificaInventarioProduto.Listener, InserirInventarioProduto.Listener,
        InserirInventarioProdutoNovo.Listener, LoadProduto.Listener {

    EditText t_descricao;
    Inventario_dao dao;
    TextInputLayout tinputPesquisa;
    ChipGroup chipGroup;
    Chip chip_1, chip_2, chip_3;
    /**
     * Name of the shared-preferences file read in onCreate for the Permissoes and AcessoLocal
     * values.
     */
    public static final String NOME_PREFERENCE = "INFORMACOES_LOGIN_AUTOMATICO_ELVEZA";
    /**
     * Raw permission text from preferences; permissoes() places it inside a JSON array under
     * "acesso" before parsing, so it is expected to be one or more JSON objects separated by
     * commas.
     */
    String permissao;
    /**
     * "S" routes product lookups to the device store, and any other value routes them to the web
     * service; "N" also hides layout_local in onCreate.
     */
    String acessoLocal;
    /**
     * "S" lets adicionarProd offer adding a product that is not yet in the inventory; it is set
     * from the first parsed permission entry.
     */
    String permissao_novo;
    String permissao_atualizar;
    Mascaras mascaras = new Mascaras();
    String dataInvent;
    /**
     * Numeric form of the branch string cod; the string itself is what goes to the dao, the JSON
     * bodies and the lookup URL.
     */
    Double codfilial;
    private Toolbar mToolbar;
    /**
     * Inventory number shown in the toolbar. The value "Novo" means no number yet: the initial
     * local load is skipped, and confirming first requests a number from the server, which
     * onInventarioProx writes back here.
     */
    public String numinvent;
    String codfunc;
    /**
     * From the INVENTNOVO extra. At 1 the bottom sheet starts hidden and every confirmation goes
     * through the server check. onLoadedIncluir sets it to 0 after the first successful insert.
     */
    int statusInvent;
    /**
     * Counting round from the CONTAGEM extra. The values 1, 2 and 3 pick which of QT1/QT2/QT3 (and
     * q/q2/q3) receives the typed value; any other value matches no case, so no quantity is taken
     * from the field.
     */
    int contagem;
    /**
     * Branch code from the codfilial extra. Several methods declare a local named cod that shadows
     * this field; pesquisa reaches it as this.cod.
     */
    String cod;
    /**
     * Lot key copied into every item built by addProdutoInventario.
     */
    String lote;

    public EditText t_quantidade;
    public EditText t_codauxiliar;
    TextView textProgress;
    ConstraintLayout progressBarHolder;
    ConstraintLayout layoutDadosProduto;
    ConstraintLayout layoutDadosSheet;
    ConstraintLayout layout_local;

    AlphaAnimation inAnimation;
    AlphaAnimation outAnimation;
    Button b_confirmar;
    ImageButton b_pesquisar;
    ImageButton b_camera;
    RadioButton r_atualizar;
    RadioButton r_somar;
    Button bt_finalizar;
    String ChamadaWS;
    /**
     * Cost taken from the last product lookup; addProdutoInventario copies it into a new item.
     */
    String custoUnit;

    TextView txtcontagem;
    TextView txtcodauxiliar;
    TextView txtcodprod;
    TextView txtdescricao;
    TextView txtunidade;
    TextView txtfator;
    TextView txtdata;
    /**
     * Shows the item count. addProdutoInventario and onLoadedIncluir parse it with
     * Integer.valueOf, so it has to keep holding plain integer text; it is set to "0" in onCreate.
     */
    TextView txtvltotal;

    /**
     * desc, emb, codprod and codauxiliar are a snapshot of the list row tapped last, filled by the
     * adapter's click handler and read by exibirProdutoAlteracao and ExibeDialogAtualizarProd.
     */
    String desc;
    String emb;
    String qtest;
    String qtestger;
    String codprod;
    String codauxiliar;
    private List<HashMap<String, String>> produtoList = new ArrayList<HashMap<String, String>>();
    BottomSheetBehavior bottomSheetBehavior;
    public RecyclerView rv_produto;
    RecycleAdapterProduto adapterInventario;
    /**
     * Typed quantities for rounds 1, 2 and 3. Each write sets only the current round's variable,
     * so the others keep values from earlier writes in this activity and are copied into u
     * whenever they are non-empty.
     */
    String q = "";
    String q2 = "";
    String q3 = "";
    String qant = "0";
    String q2ant = "0";
    String q3ant = "0";
    String quantprod = "0";
    /**
     * Either the item count or the next sequence number. It is set from list sizes and from the
     * count label plus one in addProdutoInventario, then passed to dao.insereItens.
     */
    int quaprod = 0;
    int numitem = 0;
    double resultado = 0;
    int statusPrimeiroProduto = 1;
    /**
     * Items of this inventory and user as last loaded from the dao. verificaProduto and the
     * filters read it, and the adapter shows copies of it once a filter is applied.
     */
    List<Inventario_model> inventarioModelList = new ArrayList<>();
    /**
     * Item being written. atualizarQt, somarQt and the dialog update it in place, while
     * addProdutoInventario replaces it with a fresh object. onLoadedIncluir and the retry handlers
     * read it again after the asynchronous call returns.
     */
    Inventario_model u = new Inventario_model();

    /**
     * Stored quantities of the matched or tapped item, filled by verificaProduto or the row click;
     * somarQt adds the new count to these and exibirProdutoAlteracao preloads the field from them.
     */
    String quantidade1;
    String quantidade2;
    String quantidade3;
    /**
     * Adapter position of the row tapped last; exibir scrolls back to it after a reload when
     * alteracaoQuantidade is 1.
     */
    int posicaoItem;
    /**
     * 1 while the quantity was opened from a list row and 0 after a code search. It decides the
     * scroll in exibir and the re-expanding of the sheet in atualizarProduto.
     */
    int alteracaoQuantidade = 0;

    /**
     * When set, onBackPressed hands off to this listener instead of the default, once the bottom
     * sheet is not expanded.
     */
    protected OnBackPressedListener onBackPressedListener;

    //CRIA UMA INTERFACE PARA QUE, NA CLASSE QUE VAI USAR,
    // O ONBACKPRESSED SÓ SEJA SUBSTITUIDO SE O MÉTODO SETONBACKPRESSEDLISTENER DESSA CLASSE FOR SETADA COM UM OBJETO

    public interface OnBackPressedListener {
        public void doBack();
    }

    /**
     * Filters the list by description as the search text changes, and swaps the field's end icon
     * between search and clear.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {

            // An empty query restores the full list in the adapter and checks the first chip
            // again.
            if (TextUtils.isEmpty(editable.toString().toLowerCase())) {
                tinputPesquisa.setEndIconDrawable(R.drawable.ic_search_white);
                adapterInventario.resetList(inventarioModelList);
                chip_1.setChecked(true);
            } else {
                tinputPesquisa.setEndIconDrawable(R.drawable.ic_action_close_white);
                // filter uppercases the query and compares case-sensitively. For example, typing
                // "arroz" matches a description "ARROZ TIPO 1" but not "Arroz tipo 1".
                List<Inventario_model> filtro = filter(inventarioModelList, editable.toString().toLowerCase());
                adapterInventario.setfilter(filtro);
            }

        }

    };

    /**
     * Reads the launch extras and preferences, parses permissions, binds the views and wires every
     * listener. When numinvent is not "Novo", it also loads the saved items synchronously from the
     * dao before the listeners are attached.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inventario_itens_add);

        // The launching intent has to carry these extras. cod is parsed with Double.valueOf a few
        // steps below, which throws NumberFormatException for non-numeric text.
        Bundle bundle = getIntent().getExtras();
        cod = bundle.getString("codfilial");
        numinvent = bundle.getString("numinvent");
        quantprod = bundle.getString("QTPROD");
        dataInvent = bundle.getString("DATA");
        codfunc = bundle.getString("codfunc");
        // getInt returns 0 when the extra is absent. A missing INVENTNOVO therefore behaves as an
        // existing inventory, and a missing CONTAGEM matches none of the round switches.
        statusInvent = bundle.getInt("INVENTNOVO");
        contagem = bundle.getInt("CONTAGEM");
        lote = bundle.getString("lote");

        SharedPreferences prefs_permissoes = this.getSharedPreferences(
                NOME_PREFERENCE, Context.MODE_PRIVATE);

        dao = new Inventario_dao(getBaseContext());
        permissao = prefs_permissoes.getString("Permissoes", null);
        acessoLocal = prefs_permissoes.getString("AcessoLocal", null);

        // Has to run after permissao is read, since it parses that string into permissao_novo and
        // permissao_atualizar.
        permissoes();

        codfilial = Double.valueOf(cod);
        produtoList = new ArrayList<>();

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle("Inventário - " + numinvent);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        chipGroup = findViewById(R.id.chipGroup);
        chip_1 = findViewById(R.id.escolha1);
        chip_2 = findViewById(R.id.escolha2);
        chip_3 = findViewById(R.id.escolha3);
        chip_1.setChecked(true);

        progressBarHolder = findViewById(R.id.progressBarHolder);
        layoutDadosProduto = findViewById(R.id.constraintLayout5);
        layout_local = findViewById(R.id.layout_local);
        layoutDadosSheet = findViewById(R.id.bottom_sheet);
        // In mode 1 the bottom sheet stays hidden until onLoadedIncluir shows it after the first
        // server answer to an insert.
        if (statusInvent == 1) {
            layoutDadosSheet.setVisibility(View.GONE);
        }
        layoutDadosProduto.setVisibility(View.GONE);
        textProgress = findViewById(R.id.textView111);
        t_codauxiliar = findViewById(R.id.t_codauxiliar);
        t_quantidade = findViewById(R.id.t_quantidade);
        txtcontagem = findViewById(R.id.txtcontagem);
        txtcodauxiliar = findViewById(R.id.txtcodauxiliar);
        txtcodprod = findViewById(R.id.txtcodprod);
        txtdescricao = findViewById(R.id.txtdescricao);
        txtunidade = findViewById(R.id.txtunid);
        txtfator = findViewById(R.id.txtfator);
        txtdata = findViewById(R.id.txtdata);
        b_pesquisar = findViewById(R.id.b_pesquisar);
        b_confirmar = findViewById(R.id.bt_confirmar);
        b_camera = findViewById(R.id.b_camera2);
        t_descricao = findViewById(R.id.t_descricao);
        tinputPesquisa = findViewById(R.id.i_descricao);
        tinputPesquisa.setHintTextColor(ColorStateList.valueOf(Color.WHITE));
        tinputPesquisa.setCounterTextColor(ColorStateList.valueOf(Color.WHITE));
        tinputPesquisa.setEndIconDrawable(R.drawable.ic_search_white);
        // The end icon clears the search text, which the text watcher turns into a full list
        // reset.
        tinputPesquisa.setEndIconOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                t_descricao.setText("");
            }
        });

        r_atualizar = findViewById(R.id.r_atualizar);
        r_somar = findViewById(R.id.r_somar);
        // Somar is the default, so confirming a product already in the list adds to its stored
        // quantity unless Atualizar is picked.
        r_somar.setChecked(true);
        rv_produto = (RecyclerView) findViewById(R.id.rec_itens);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1);
        rv_produto.setLayoutManager(gridLayoutManager);
        rv_produto.setItemAnimator(new DefaultItemAnimator());
        // The adapter starts on the still empty list; buscaProdutosLocal replaces it with a new
        // adapter through exibir.
        adapterInventario = new RecycleAdapterProduto(this, inventarioModelList);
        rv_produto.setAdapter(adapterInventario);
        rv_produto.setBackgroundColor(5);
        txtcontagem.setText("Contagem: " + String.valueOf(contagem));
        // The sheet starts hidden but cannot be hidden by the user; exibirProdutoAlteracao later
        // turns hiding on.
        bottomSheetBehavior = BottomSheetBehavior.from(findViewById(R.id.bottom_sheet));
        bottomSheetBehavior.setHideable(false);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        bt_finalizar = findViewById(R.id.bt_finalizar);
        txtvltotal = findViewById(R.id.txtvltotal);
        txtvltotal.setText("0");

        txtdata.setText(dataInvent);
        t_codauxiliar.requestFocus();

        // A new inventory has nothing stored yet, so the local load is skipped and the list stays
        // empty.
        if (!numinvent.equals("Novo")) {
            buscaProdutosLocal();
        }

        if (acessoLocal.equals("N")) {
            layout_local.setVisibility(View.GONE);
        }

        EditText editText_filtro = (EditText) findViewById(R.id.t_descricao);
        editText_filtro.addTextChangedListener(textWatcher);

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(t_codauxiliar, InputMethodManager.SHOW_IMPLICIT);

        final TextInputLayout textInput = (TextInputLayout) findViewById(R.id.i_codauxiliar);
        // The end icon of the code field opens the barcode scanner with request code 0; the
        // scanned code comes back in onActivityResult.
        textInput.setEndIconOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InventarioOnline.this, FullScannerActivity.class);
                startActivityForResult(intent, 0);
            }
        });

        t_codauxiliar.clearFocus();
        t_codauxiliar.requestFocus();

        // Runs the lookup for the typed code. alteracaoQuantidade is reset so that a later update
        // counts as search-driven rather than as a row edit.
        t_codauxiliar.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent keyEvent) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    alteracaoQuantidade = 0;
                    if (acessoLocal.equals("S")) {
                        buscaProdutoInventarioLocal();
                    } else {
                        pesquisa();
                    }

                    InventarioOnline.hideSoftKeyboard(InventarioOnline.this, v);
                    handled = true;
                }
                // IME_ACTION_UNSPECIFIED has the same value 0 as EditorInfo.IME_NULL, which the
                // framework passes for an Enter key press, so a hardware Enter gets the same
                // handling as Done.
                if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
                    alteracaoQuantidade = 0;
                    if (acessoLocal.equals("S")) {
                        buscaProdutoInventarioLocal();
                    } else {
                        pesquisa();
                    }

                    InventarioOnline.hideSoftKeyboard(InventarioOnline.this, v);
                    handled = true;
                }
                return handled;
            }
        });

        // Search button: hides the keyboard and runs the same lookup as the keyboard action.
        b_pesquisar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InventarioOnline.hideSoftKeyboard(InventarioOnline.this, view);
                alteracaoQuantidade = 0;

                if (acessoLocal.equals("S")) {
                    buscaProdutoInventarioLocal();
                } else {
                    pesquisa();
                }
            }
        });

        // Collapses the sheet and opens the validation screen with request code 2; a result code
        // of 2 from that screen closes this one too, in onActivityResult.
        bt_finalizar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                Intent intent = new Intent(InventarioOnline.this, InventarioOnline_validar.class);
                Bundle bundle = new Bundle();
                bundle.putString("codfunc", codfunc);
                bundle.putString("numinvent", numinvent);
                intent.putExtras(bundle);
                startActivityForResult(intent, 2);
            }
        });

        // && binds tighter than ||, so the condition reads as an Enter key event or a Done action;
        // either one confirms the typed count.
        t_quantidade.setOnEditorActionListener((v, action, event) -> {
            boolean ret = false;
            if (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode()
                    || action == EditorInfo.IME_ACTION_DONE) {
                hideSoftKeyboard(InventarioOnline.this, v);
                verificaInventarioNovo();
            }
            return ret;

        });

        b_confirmar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InventarioOnline.hideSoftKeyboard(InventarioOnline.this, view);
                verificaInventarioNovo();
            }
        });

        chipGroup.setOnCheckedChangeListener(new ChipGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ChipGroup group, int checkedId) {
                Chip chip = group.findViewById(checkedId);

                // With no chip checked, checkedId is View.NO_ID, the lookup returns null, and the
                // list keeps its current content.
                if (chip != null) {
                    switch (chip.getText().toString()) {
                        case "Todos":
                            adapterInventario.resetList(inventarioModelList);
                            break;
                        case "Coletados":
                            List<Inventario_model> filtro = filtercoletados(inventarioModelList);
                            adapterInventario.setfilter(filtro);

                            List<Inventario_model> novaLista = new ArrayList<>();
                            novaLista = filtercoletados(inventarioModelList);
                            break;
                        case "Não coletados":
                            List<Inventario_model> filtro2 = filterSemcontagem(inventarioModelList);
                            adapterInventario.setfilter(filtro2);

                            List<Inventario_model> novaLista2 = new ArrayList<>();
                            novaLista2 = filterSemcontagem(inventarioModelList);

                            break;
                    }
                }
            }
        });

    }

    /**
     * Looks up the typed code among this inventory's stored items through the dao, on the calling
     * thread. On a hit it reuses onLoadedProduto, so the panel is filled the same way as after a
     * server lookup.
     */
    public void buscaProdutoInventarioLocal() {

        final String cod = t_codauxiliar.getText().toString();
        textProgress.setText("Buscando produto, aguarde !");
        inAnimation = new AlphaAnimation(0f, 1f);
        inAnimation.setDuration(200);
        progressBarHolder.setAnimation(inAnimation);
        progressBarHolder.setVisibility(View.VISIBLE);
        List<Produto_model> produtoList = new ArrayList<>();

        produtoList = dao.buscaProdutoInventarioLocal(cod, numinvent, codfunc);

        // On a hit the count label is set to the number of matching products. On a miss the panel
        // keeps what it showed and only a message appears.
        if (produtoList.size() > 0) {
            quaprod = produtoList.size();
            txtvltotal.setText(String.valueOf(quaprod));
            onLoadedProduto(produtoList);
        } else {
            progressBarHolder.setAnimation(outAnimation);
            progressBarHolder.setVisibility(View.GONE);
            Snackbar snackbar = Snackbar
                    .make(findViewById(R.id.coordinventario), "Produto não localizado no inventário. ", Snackbar.LENGTH_LONG)
                    .setTextColor(Color.WHITE)
                    .setActionTextColor(Color.RED)
                    .setBackgroundTint(Color.BLACK);
            CoordinatorLayout.LayoutParams mlp = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
            mlp.setMargins(8, 8, 8, 8);
            snackbar.getView().setLayoutParams(mlp);
            snackbar.show();
        }

    }

    /**
     * Reloads this inventory's items for this user from the dao, updates the count label and
     * rebuilds the adapter through exibir; it runs at start and after every successful write.
     */
    public void buscaProdutosLocal() {
        textProgress.setText("Buscando dados, aguarde !");
        inAnimation = new AlphaAnimation(0f, 1f);
        inAnimation.setDuration(200);
        progressBarHolder.setAnimation(inAnimation);
        progressBarHolder.setVisibility(View.VISIBLE);

        inventarioModelList = dao.buscaProdutosLocal(numinvent, codfunc);
        // On an empty result, inventarioModelList now refers to the empty list but exibir is not
        // called, so the adapter keeps showing the rows it already held.
        if (inventarioModelList.size() > 0) {
            quaprod = inventarioModelList.size();
            txtvltotal.setText(String.valueOf(quaprod));
            exibir();
        } else {
            progressBarHolder.setAnimation(outAnimation);
            progressBarHolder.setVisibility(View.GONE);
            Snackbar snackbar = Snackbar
                    .make(findViewById(R.id.coordinventario), "Erro ao buscar produtos no dispositivo. ", Snackbar.LENGTH_INDEFINITE)
                    .setTextColor(Color.WHITE)
                    .setActionTextColor(Color.RED)
                    .setBackgroundTint(Color.BLACK);
            CoordinatorLayout.LayoutParams mlp = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
            mlp.setMargins(8, 8, 8, 8);
            snackbar.getView().setLayoutParams(mlp);
            snackbar.show();
        }
    }

    /**
     * Hides the progress overlay and binds a new adapter over inventarioModelList. When the reload
     * follows a row edit, it scrolls the tapped position to the top.
     */
    public void exibir() {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        Inventario_model model = new Inventario_model();
        if (inventarioModelList != null) {
            if (inventarioModelList.size() > 0) {
                this.inventarioModelList = inventarioModelList;
                if (alteracaoQuantidade == 1) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) rv_produto.getLayoutManager();
                    // The layout manager set in onCreate is a GridLayoutManager, which extends
                    // LinearLayoutManager, so this cast holds.
                    layoutManager.scrollToPositionWithOffset(posicaoItem, 0);
                } else {
                    alteracaoQuantidade = 0;
                }
            } else {
                // An empty list gets a placeholder item whose NUMINVENT is "Erro", so the adapter
                // has a row to show.
                model.setNUMINVENT("Erro");
                this.inventarioModelList.add(model);
            }
        }

        // A new adapter is created rather than updated, so any active text or chip filter is
        // dropped on every reload.
        adapterInventario = new RecycleAdapterProduto(this, inventarioModelList);
        rv_produto.setAdapter(adapterInventario);
    }

    /**
     * Writes u to the dao for this branch, inventory and round. On success it clears the entry
     * fields and reloads the list; on failure it offers a retry that repeats the update or sum
     * chosen by the radio buttons.
     */
    public void atualizarProduto() {
        if (dao.atualizarProduto(cod, numinvent, contagem, u) == true) {
            progressBarHolder.setAnimation(outAnimation);
            progressBarHolder.setVisibility(View.GONE);
            Snackbar snackbar = Snackbar
                    .make(findViewById(R.id.coordinventario), "Produto atualizado!", Snackbar.LENGTH_SHORT)
                    .setTextColor(Color.WHITE)
                    .setActionTextColor(Color.RED)
                    .setBackgroundTint(Color.BLACK);
            CoordinatorLayout.LayoutParams mlp = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
            mlp.setMargins(8, 8, 8, 8);
            snackbar.getView().setLayoutParams(mlp);
            snackbar.show();
            txtcodauxiliar.setText("");
            txtcodprod.setText("");
            txtdescricao.setText("");
            txtfator.setText("");
            txtunidade.setText("");
            t_codauxiliar.setText("");
            t_quantidade.setText("");
            // The reload comes after the write, so the list, the count and the scroll position
            // reflect the new quantity.
            buscaProdutosLocal();
            layoutDadosProduto.setVisibility(View.GONE);

            // After a row edit the sheet is expanded again, which brings the user back to the
            // list.
            if (alteracaoQuantidade == 1) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            } else {
                alteracaoQuantidade = 0;
            }

        } else {
            progressBarHolder.setAnimation(outAnimation);
            progressBarHolder.setVisibility(View.GONE);
            Snackbar snackbar = Snackbar
                    .make(findViewById(R.id.coordinventario), "Erro ao atualizar!", Snackbar.LENGTH_INDEFINITE)
                    .setTextColor(Color.WHITE)
                    .setActionTextColor(Color.RED)
                    .setBackgroundTint(Color.BLACK);
            CoordinatorLayout.LayoutParams mlp = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
            mlp.setMargins(8, 8, 8, 8);
            snackbar.getView().setLayoutParams(mlp);
            // The retry rebuilds u from the fields as they are at that moment, through atualizarQt
            // or somarQt, depending on the selected radio button.
            snackbar.setAction("Tentar novamente", new TentarNovamenteAtualizar());
            snackbar.show();
        }
    }

    /**
     * Parses the wrapped permission text with Gson into Response and passes it to
     * onPostExecutePermissao. A JsonSyntaxException is printed and swallowed, leaving both
     * permission fields unset. The method returns null in every case.
     */
    public Response permissoes() {
        String requestBody;
        requestBody = "{\"acesso\":[" + permissao + "]}";
        Gson g = new Gson();

        try {
            g.fromJson(requestBody, Response.class);
            Response response = g.fromJson(requestBody, Response.class);
            onPostExecutePermissao(response);
        } catch (JsonSyntaxException ex) {
            ex.printStackTrace();
        }
        return null;
    }

    protected void onPostExecutePermissao(Response response) {
        if (response != null) {
            onLoadedPermissao(response.getList_acesso());
        }
    }

    /**
     * Reads only the first access entry; get(0) throws IndexOutOfBoundsException if the parsed
     * list is empty.
     */
    public void onLoadedPermissao(List<Usuario_model> list) {
        permissao_novo = list.get(0).getR1147_13();
        permissao_atualizar = list.get(0).getR1147_7();
    }

    /**
     * Validates the entry and decides how to record it. A product found in the loaded list is
     * updated or summed locally when statusInvent is 0. An unlisted one may only be offered for
     * adding with permission. With statusInvent 1 everything goes to the server check first.
     */
    public void adicionarProd() {
        String quantidade = t_quantidade.getText().toString();
        String des = txtdescricao.getText().toString();
        // matches("") is true only for the empty string, so a blank quantity stops here before any
        // write.
        if (quantidade.matches("")) {
            Snackbar snackbar = Snackbar
                    .make(findViewById(R.id.coordinventario), "É necessário informar a quantidade", Snackbar.LENGTH_SHORT)
                    .setTextColor(Color.WHITE)
                    .setActionTextColor(Color.RED)
                    .setBackgroundTint(Color.BLACK);
            CoordinatorLayout.LayoutParams mlp = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
            mlp.setMargins(8, 8, 8, 8);
            snackbar.getView().setLayoutParams(mlp);
            snackbar.show();
        } else if ((des.matches(""))) {
            Snackbar snackbar = Snackbar
                    .make(findViewById(R.id.coordinventario), "É necessário localizar o produto antes de confirmar.", Snackbar.LENGTH_SHORT)
                    .setTextColor(Color.WHITE)
                    .setActionTextColor(Color.RED)
                    .setBackgroundTint(Color.BLACK);
            CoordinatorLayout.LayoutParams mlp = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
            mlp.setMargins(8, 8, 8, 8);
            snackbar.getView().setLayoutParams(mlp);
            snackbar.show();
            txtcodauxiliar.setText("");
            txtcodprod.setText("");
            txtdescricao.setText("");
            txtfator.setText("");
            txtunidade.setText("");
            t_codauxiliar.setText("");
            t_quantidade.setText("");
        } else {
            String cod = txtcodprod.getText().toString();
            // verificaProduto also copies the item's stored quantities into quantidade1..3, which
            // somarQt adds to, so it has to run before the sum.
            if (verificaProduto(cod) == true) {
                if (statusInvent == 0) {
                    if (r_atualizar.isChecked()) {
                        atualizarQt();
                    } else {
                        if (r_somar.isChecked()) {
                            somarQt();
                        }
                    }
                } else {
                    verificaProdutoInventario();
                }
            } else {
                if (statusInvent == 0) {
                    // With AcessoLocal "N" the message carries an "Adicionar?" action that starts
                    // the server check; with "S" only the message is shown.
                    if (permissao_novo.equals("S")) {
                        if (acessoLocal.equals("N")) {
                            Snackbar snackbar = Snackbar
                                    .make(findViewById(R.id.coordinventario), "Produto não localizado no inventário.", Snackbar.LENGTH_INDEFINITE)
                                    .setTextColor(Color.WHITE)
                                    .setActionTextColor(Color.RED)
                                    .setBackgroundTint(Color.BLACK);
                            CoordinatorLayout.LayoutParams mlp = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                            mlp.setMargins(8, 8, 8, 8);
                            snackbar.getView().setLayoutParams(mlp);
                            snackbar.setAction("Adicionar?", new adicionarInventario());
                            snackbar.show();
                        } else {
                            Snackbar snackbar = Snackbar
                                    .make(findViewById(R.id.coordinventario), "Produto não localizado no inventário.", Snackbar.LENGTH_LONG)
                                    .setTextColor(Color.WHITE)
                                    .setActionTextColor(Color.RED)
                                    .setBackgroundTint(Color.BLACK);
                            CoordinatorLayout.LayoutParams mlp = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                            mlp.setMargins(8, 8, 8, 8);
                            snackbar.getView().setLayoutParams(mlp);
                            snackbar.show();
                        }
                    } else {
                        Snackbar snackbar = Snackbar
                                .make(findViewById(R.id.coordinventario), "Produto não localizado no inventário e sem permissão para adicionar. (Rotina 1147 - 13)", Snackbar.LENGTH_LONG)
                                .setTextColor(Color.WHITE)
                                .setActionTextColor(Color.RED)
                                .setBackgroundTint(Color.BLACK);
                        CoordinatorLayout.LayoutParams mlp = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                        mlp.setMargins(8, 8, 8, 8);
                        snackbar.getView().setLayoutParams(mlp);
                        snackbar.show();
                    }
                } else {
                    verificaProdutoInventario();
                }
            }
        }

    }

    /**
     * Entry point for confirming a quantity. For a "Novo" inventory it validates the fields and
     * first requests a number from the server; otherwise it hands off to adicionarProd, which
     * repeats the same validation.
     */
    public void verificaInventarioNovo() {
        String quantidade = t_quantidade.getText().toString();
        String des = txtdescricao.getText().toString();

        if (numinvent.equals("Novo")) {
            if (quantidade.matches("")) {
                Snackbar snackbar = Snackbar
                        .make(findViewById(R.id.coordinventario), "É necessário informar a quantidade", Snackbar.LENGTH_SHORT)
                        .setTextColor(Color.WHITE)
                        .setActionTextColor(Color.RED)
                        .setBackgroundTint(Color.BLACK);
                CoordinatorLayout.LayoutParams mlp = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                mlp.setMargins(8, 8, 8, 8);
                snackbar.getView().setLayoutParams(mlp);
                snackbar.show();
            } else if ((des.matches(""))) {
                Snackbar snackbar = Snackbar
                        .make(findViewById(R.id.coordinventario), "É necessário localizar o produto antes de confirmar.", Snackbar.LENGTH_SHORT)
                        .setTextColor(Color.WHITE)
                        .setActionTextColor(Color.RED)
                        .setBackgroundTint(Color.BLACK);
                CoordinatorLayout.LayoutParams mlp = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                mlp.setMargins(8, 8, 8, 8);
                snackbar.getView().setLayoutParams(mlp);
                snackbar.show();
                txtcodauxiliar.setText("");
                txtcodprod.setText("");
                txtdescricao.setText("");
                txtfator.setText("");
                txtunidade.setText("");
                t_codauxiliar.setText("");
                t_quantidade.setText("");
            } else {
                // The number request runs as a task; onInventarioProx continues with
                // verificaProdutoInventario once a number arrives.
                GeraNumInventario("http://api.example:8246/WebApp/webresources/generic/proxInventario/");
            }
        } else {
            adicionarProd();
        }

    }

    /**
     * Shows the progress overlay and starts the task that fetches the next inventory number; its
     * outcome arrives in onInventarioProx or onErrorInventarioProx.
     */
    private void GeraNumInventario(String chamadaWS) {
        try {
            inAnimation = new AlphaAnimation(0f, 1f);
            inAnimation.setDuration(200);
            progressBarHolder.setAnimation(inAnimation);
            progressBarHolder.setVisibility(View.VISIBLE);
            textProgress.setText("Gerando número do inventário, aguarde !");
            new LoadInventarioProx(this).execute(chamadaWS);
        } catch (Exception ex) {
            Snackbar snackbar = Snackbar
                    .make(findViewById(R.id.coordinventario), "Sem conexão com o servidor, tente novamente !", Snackbar.LENGTH_LONG)
                    .setTextColor(Color.WHITE)
                    .setActionTextColor(Color.RED)
                    .setBackgroundTint(Color.BLACK);
            CoordinatorLayout.LayoutParams mlp = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
            mlp.setMargins(8, 8, 8, 72);
            snackbar.getView().setLayoutParams(mlp);
            snackbar.show();
        }
    }

    /**
     * Builds a fresh u for a product that is not in the list and sends it as JSON to the server.
     * The insert task is chosen by statusInvent, and onLoadedIncluir stores this same u locally
     * when the server answers ok.
     */
    private void addProdutoInventario() {
        Gson g = new Gson();
        u = new Inventario_model();
        Type type = new TypeToken<Inventario_model>() {
        }.getType();
        // The next sequence number is the shown count plus one; for example, a label of 12 gives
        // NUMSEQ "13".
        int i = Integer.valueOf(txtvltotal.getText().toString());
        quaprod = i + 1;
        u.setCodfilial(cod);
        u.setCodfunc(codfunc);
        u.setNUMSEQ(String.valueOf(quaprod));
        u.setNUMINVENT(numinvent);
        u.setCodprod(txtcodprod.getText().toString());
        u.setCodauxiliar(txtcodauxiliar.getText().toString());
        u.setCUSTO(custoUnit);
        u.setQTEST(qtest);
        u.setQTESTGER(qtestger);
        u.setLoteKey(lote);

        // Only the current round's variable takes the typed value; the other two keep whatever
        // earlier writes in this activity left in them.
        switch (contagem) {
            case 1:
                q = t_quantidade.getText().toString();
                break;
            case 2:
                q2 = t_quantidade.getText().toString();
                break;
            case 3:
                q3 = t_quantidade.getText().toString();
                break;
        }

        // Empty quantities stay unset on u, and Gson skips null fields by default, so the JSON
        // carries only the rounds that have a value.
        if (!q.equals("")) {
            u.setQT1(q);
        }
        if (!q2.equals("")) {
            u.setQT2(q2);
        }
        if (!q3.equals("")) {
            u.setQT3(q3);
        }
        final String json = g.toJson(u, type);
        try {
            textProgress.setText("adicionando o produto, aguarde !");
            inAnimation = new AlphaAnimation(0f, 1f);
            inAnimation.setDuration(200);
            progressBarHolder.setAnimation(inAnimation);
            progressBarHolder.setVisibility(View.VISIBLE);
            // statusInvent 0 uses InserirInventarioProdutoNovo and 1 uses
            // InserirInventarioProduto; the answer comes back through onLoadedIncluir or
            // onErrorIncluir.
            if (statusInvent == 0) {
                new InserirInventarioProdutoNovo(this).execute(json);
            } else {
                new InserirInventarioProduto(this).execute(json);
            }
        } catch (Exception ex) {
            Snackbar snackbar = Snackbar
                    .make(findViewById(R.id.coordinventario), "Sem conexão com o servidor, tente novamente !", Snackbar.LENGTH_LONG)
                    .setTextColor(Color.WHITE)
                    .setActionTextColor(Color.RED)
                    .setBackgroundTint(Color.BLACK);
            CoordinatorLayout.LayoutParams mlp = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
            mlp.setMargins(8, 8, 8, 8);
            snackbar.getView().setLayoutParams(mlp);
            snackbar.show();
        }

        t_codauxiliar.requestFocus();
    }

    /**
     * Takes the generated number from the returned items, retitles the toolbar and continues to
     * the server check; an item without a number shows an error instead.
     */
    @Override
    public void onInventarioProx(List<Inventario_model> list) {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        // Each item with a number overwrites numinvent and starts a check; an empty list does
        // nothing beyond hiding the overlay.
        for (Inventario_model item : list) {
            if (item.getNUMINVENT() != null) {
                numinvent = item.getNUMINVENT();
                mToolbar.setTitle("Inventário    - " + numinvent);
                verificaProdutoInventario();
            } else {
                progressBarHolder.setAnimation(outAnimation);
                progressBarHolder.setVisibility(View.GONE);
                Snackbar snackbar = Snackbar
                        .make(findViewById(R.id.coordinventario), "Erro ao gerar número do inventário, tente novamente!", Snackbar.LENGTH_LONG)
                        .setTextColor(Color.WHITE)
                        .setActionTextColor(Color.RED)
                        .setBackgroundTint(Color.BLACK);
                CoordinatorLayout.LayoutParams mlp = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                mlp.setMargins(8, 8, 8, 72);
                snackbar.getView().setLayoutParams(mlp);
                snackbar.show();
            }
        }

    }

    /**
     * The inventory number could not be generated; numinvent stays "Novo", so the next
     * confirmation asks again.
     */
    @Override
    public void onErrorInventarioProx() {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        Snackbar snackbar = Snackbar
                .make(findViewById(R.id.coordinventario), "Erro ao gerar o inventário, tente novamente!", Snackbar.LENGTH_LONG)
                .setTextColor(Color.WHITE)
                .setActionTextColor(Color.RED)
                .setBackgroundTint(Color.BLACK);
        CoordinatorLayout.LayoutParams mlp = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
        mlp.setMargins(8, 8, 8, 72);
        snackbar.getView().setLayoutParams(mlp);
        snackbar.show();
    }

    /**
     * Handles the server's answer to an insert. On status "ok" it stores u locally with
     * dao.insereItens, bumps the count, clears the fields, reloads the list and sets statusInvent
     * to 0, so later confirmations of listed products stay local.
     */
    @Override
    public void onLoadedIncluir(List<Inventario_model> list) {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        for (Inventario_model item : list) {
            // In mode 1 the bottom sheet is shown on the first answer, whether or not the insert
            // succeeded.
            if (statusInvent == 1) {
                layoutDadosSheet.setVisibility(View.VISIBLE);
            }
            if (item.getStatus().equals("ok")) {
                // Relies on u and quaprod still holding the values set by addProdutoInventario
                // when the request was sent.
                boolean insereu = dao.insereItens(u, contagem, quaprod);

                if (insereu == true) {
                    Snackbar snackbar = Snackbar
                            .make(findViewById(R.id.coordinventario), "Produto adicionado no inventário.", Snackbar.LENGTH_SHORT)
                            .setTextColor(Color.WHITE)
                            .setActionTextColor(Color.RED)
                            .setBackgroundTint(Color.BLACK);
                    CoordinatorLayout.LayoutParams mlp = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                    mlp.setMargins(8, 8, 8, 72);
                    snackbar.getView().setLayoutParams(mlp);
                    snackbar.show();

                    // The label is raised by one here, then set again from the reloaded list size
                    // inside buscaProdutosLocal.
                    int i = Integer.valueOf(txtvltotal.getText().toString());
                    int tot = i + 1;
                    txtcodauxiliar.setText("");
                    txtcodprod.setText("");
                    txtdescricao.setText("");
                    txtfator.setText("");
                    txtunidade.setText("");
                    t_codauxiliar.setText("");
                    t_quantidade.setText("");
                    txtvltotal.setText(String.valueOf(tot));
                    buscaProdutosLocal();
                    // From here on the activity behaves as for an existing inventory: products
                    // already in the list are updated locally without the server check.
                    statusInvent = 0;
                    layoutDadosProduto.setVisibility(View.GONE);
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(t_codauxiliar, InputMethodManager.SHOW_IMPLICIT);
                } else {
                    Snackbar snackbar = Snackbar
                            .make(findViewById(R.id.coordinventario), "Erro ao adicionar local !", Snackbar.LENGTH_INDEFINITE)
                            .setTextColor(Color.WHITE)
                            .setActionTextColor(Color.RED)
                            .setBackgroundTint(Color.BLACK);
                    CoordinatorLayout.LayoutParams mlp = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                    mlp.setMargins(8, 8, 8, 8);
                    snackbar.getView().setLayoutParams(mlp);
                    // The retry repeats only the local insert of the same u and quaprod.
                    snackbar.setAction("Tentar novamente", new TentarNovamenteSalvarLocal());
                    snackbar.show();
                    progressBarHolder.setAnimation(outAnimation);
                    progressBarHolder.setVisibility(View.GONE);
                }
            } else {
                // Any status other than "ok" leaves the fields filled, so the user can confirm
                // again.
                Snackbar snackbar = Snackbar
                        .make(findViewById(R.id.coordinventario), "Erro ao adicionar o produto no inventário, tente novamente!", Snackbar.LENGTH_LONG)
                        .setTextColor(Color.WHITE)
                        .setActionTextColor(Color.RED)
                        .setBackgroundTint(Color.BLACK);
                CoordinatorLayout.LayoutParams mlp = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                mlp.setMargins(8, 8, 8, 72);
                snackbar.getView().setLayoutParams(mlp);
                snackbar.show();
            }
        }
    }

    /**
     * The insert request failed; nothing is stored locally and the fields keep their values.
     */
    @Override
    public void onErrorIncluir() {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        Snackbar snackbar = Snackbar
                .make(findViewById(R.id.coordinventario), "Erro ao adicionar o produto no inventário, tente novamente!", Snackbar.LENGTH_LONG)
                .setTextColor(Color.WHITE)
                .setActionTextColor(Color.RED)
                .setBackgroundTint(Color.BLACK);
        CoordinatorLayout.LayoutParams mlp = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
        mlp.setMargins(8, 8, 8, 72);
        snackbar.getView().setLayoutParams(mlp);
        snackbar.show();
    }

    /**
     * Returns true once the first element could be reached and its getter called. A
     * NullPointerException, from a null list or a null first element, gives false. A first item
     * whose NUMINVENT is null still gives true, because the getter's result is not checked. An
     * empty list raises IndexOutOfBoundsException, which propagates to the caller.
     */
    public boolean verifica(List<Inventario_model> list) {
        boolean retorno = false;
        try {
            list.get(0).getNUMINVENT();
            retorno = true;
        } catch (NullPointerException ex) {
            retorno = false;
        }
        return retorno;
    }

    /**
     * The server check answers either with an inventory that already holds the product, which is
     * reported, or with nothing. In the second case a listed product is updated or summed, and an
     * unlisted one is sent for insertion.
     */
    @Override
    public void onLoadedVerifica(List<Inventario_model> list) {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        if (verifica(list) == true) {
            String numi = list.get(0).getNUMINVENT();
            Snackbar snackbar = Snackbar
                    .make(findViewById(R.id.coordinventario), "Produto informado já consta no inventário " + numi + "!", Snackbar.LENGTH_LONG)
                    .setTextColor(Color.WHITE)
                    .setActionTextColor(Color.RED)
                    .setBackgroundTint(Color.BLACK);
            CoordinatorLayout.LayoutParams mlp = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
            mlp.setMargins(8, 8, 8, 72);
            snackbar.getView().setLayoutParams(mlp);
            snackbar.show();
        } else {
            String cod = txtcodprod.getText().toString();
            if (verificaProduto(cod) == true) {
                if (r_atualizar.isChecked()) {
                    atualizarQt();
                } else {
                    if (r_somar.isChecked()) {
                        somarQt();
                    }
                }
            } else {
                addProdutoInventario();
            }
        }
    }


    /**
     * Reports a failed server check; the item is not written.
     */
    @Override
    public void onErrorVerifica() {
        Snackbar snackbar = Snackbar
                .make(findViewById(R.id.coordinventario), "Erro de conexão, tente novamente !", Snackbar.LENGTH_LONG)
                .setTextColor(Color.WHITE)
                .setActionTextColor(Color.RED)
                .setBackgroundTint(Color.BLACK);
        CoordinatorLayout.LayoutParams mlp = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
        mlp.setMargins(8, 8, 8, 72);
        snackbar.getView().setLayoutParams(mlp);
        snackbar.show();
    }

    /**
     * Server lookup of the typed code for this branch through LoadProduto; the answer arrives in
     * onLoadedProduto or onErrorProduto.
     */
    public void pesquisa() {
        final String cod = t_codauxiliar.getText().toString();
        // An empty code stops with a message before any request is made.
        if (cod.matches("")) {
            Snackbar snackbar = Snackbar
                    .make(findViewById(R.id.coordinventario), "É necessário informar um código para continuar", Snackbar.LENGTH_LONG)
                    .setTextColor(Color.WHITE)
                    .setActionTextColor(Color.RED)
                    .setBackgroundTint(Color.BLACK);
            CoordinatorLayout.LayoutParams mlp = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
            mlp.setMargins(8, 8, 8, 8);
            snackbar.getView().setLayoutParams(mlp);
            snackbar.show();
        } else {
            // The local cod holds the typed code and shadows the field, so the branch is reached
            // as this.cod; the URL ends with branch then code.
            String chamadaWS = "http://api.example:8246/WebApp/webresources/generic/ProdutoCodComRestricao/get/" + this.cod + "/" + cod;
            try {
                textProgress.setText("Buscando produto, aguarde !");
                inAnimation = new AlphaAnimation(0f, 1f);
                inAnimation.setDuration(200);
                progressBarHolder.setAnimation(inAnimation);
                progressBarHolder.setVisibility(View.VISIBLE);
                new LoadProduto(this).execute(chamadaWS);
            } catch (Exception ex) {
                progressBarHolder.setAnimation(outAnimation);
                progressBarHolder.setVisibility(View.GONE);
                Snackbar snackbar = Snackbar
                        .make(findViewById(R.id.coordinventario), "Sem conexão com o servidor, tente novamente !", Snackbar.LENGTH_LONG)
                        .setTextColor(Color.WHITE)
                        .setActionTextColor(Color.RED)
                        .setBackgroundTint(Color.BLACK);
                CoordinatorLayout.LayoutParams mlp = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                mlp.setMargins(8, 8, 8, 8);
                snackbar.getView().setLayoutParams(mlp);
                snackbar.show();
            }
        }
    }

    /**
     * Replaces the current round's quantity with the typed one on the reused u, then writes it
     * through atualizarProduto.
     */
    public void atualizarQt() {
        Gson g = new Gson();
        Type type = new TypeToken<Inventario_model>() {
        }.getType();
        // u is not recreated here, so fields set on it by an earlier addProdutoInventario, such as
        // CUSTO or LoteKey, stay on it.
        u.setCodfilial(cod);
        u.setCodfunc(codfunc);
        u.setNUMINVENT(numinvent);
        u.setCodprod(txtcodprod.getText().toString());

        switch (contagem) {
            case 1:
                q = t_quantidade.getText().toString();
                break;
            case 2:
                q2 = t_quantidade.getText().toString();
                break;
            case 3:
                q3 = t_quantidade.getText().toString();
                break;
        }

        if (!q.equals("")) {
            u.setQT1(q);
        }
        if (!q2.equals("")) {
            u.setQT2(q2);
        }
        if (!q3.equals("")) {
            u.setQT3(q3);
        }
        atualizarProduto();
        t_codauxiliar.requestFocus();

    }

    /**
     * Adds the typed quantity to the item's stored quantity for the round and writes the total.
     * For example, a stored QT1 of "5" and a typed "3" in round 1 give qt1 = 3.0 + 5.0, written as
     * "8.0".
     */
    public void somarQt() {
        Gson g = new Gson();
        Type type = new TypeToken<Inventario_model>() {
        }.getType();
        u.setCodfilial(cod);
        u.setCodfunc(codfunc);
        u.setNUMINVENT(numinvent);
        u.setCodprod(txtcodprod.getText().toString());
        String cod2 = txtcodauxiliar.getText().toString();
        Double qt1;
        Double qt2;
        Double qt3;

        switch (contagem) {
            case 1:
                q = t_quantidade.getText().toString();
                break;
            case 2:
                q2 = t_quantidade.getText().toString();
                break;
            case 3:
                q3 = t_quantidade.getText().toString();
                break;
        }

        // Empty round values count as 0.0. Double.valueOf throws NumberFormatException for text
        // such as "3,5" written with a comma.
        if (q.equals("")) {
            qt1 = 0.0;
        } else {
            if (!q.equals("")) {
                qt1 = Double.valueOf(q);
            } else {
                qt1 = 0.0;
            }
        }
        if (q2.equals("")) {
            qt2 = 0.0;
        } else {
            if (!q2.equals("")) {
                qt2 = Double.valueOf(q2);
            } else {
                qt2 = 0.0;
            }
        }
        if (q3.equals("")) {
            qt3 = 0.0;
        } else {
            if (!q3.equals("")) {
                qt3 = Double.valueOf(q3);
            } else {
                qt3 = 0.0;
            }
        }

        // A null or non-numeric stored amount throws inside the try and is ignored by the empty
        // catch, so the typed value is written alone.
        try {
            if (!quantidade1.equals("")) {
                qt1 = qt1 + Double.parseDouble(quantidade1);
            }
        } catch (Exception ex) {

        }

        try {
            if (!quantidade2.equals("")) {
                qt2 = qt2 + Double.parseDouble(quantidade2);
            }
        } catch (Exception ex) {

        }

        try {
            if (!quantidade3.equals("")) {
                qt3 = qt3 + Double.parseDouble(quantidade3);
            }
        } catch (Exception ex) {

        }

        // Only rounds with a typed value receive the summed total; for a round whose variable is
        // empty, u keeps what it already held.
        if (!q.equals("")) {
            u.setQT1(qt1.toString());
        }
        if (!q2.equals("")) {
            u.setQT2(qt2.toString());
        }
        if (!q3.equals("")) {
            u.setQT3(qt3.toString());
        }

        final String json = g.toJson(u, type);
        atualizarProduto();
        t_codauxiliar.requestFocus();

    }

    /**
     * Static so the listeners can pass the activity and any view; the view's window token tells
     * the input method which window's keyboard to hide.
     */
    public static void hideSoftKeyboard(Activity activity, View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(
                Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
    }

    /**
     * Fills the product panel from each non-null entry and moves focus and the keyboard to the
     * quantity field. With several entries the last one wins; a null entry shows a not-found
     * message instead.
     */
    @Override
    public void onLoadedProduto(List<Produto_model> productList) {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        for (Produto_model item : productList) {
            if (item != null) {
                txtcodprod.setText(item.getCodProd());
                txtdescricao.setText(item.getDescricaoecf());
                txtunidade.setText(item.getUnidade());
                txtfator.setText(item.getFatorConversao());
                txtcodauxiliar.setText(item.getCodAuxiliar());
                // Stock figures and cost are kept for addProdutoInventario, which copies them into
                // a new item.
                qtest = item.getQtest();
                qtestger = item.getQtestger();
                custoUnit = item.getCustoinvent();
                layoutDadosProduto.setVisibility(View.VISIBLE);
                t_quantidade.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(t_quantidade, InputMethodManager.SHOW_IMPLICIT);
            } else {
                Snackbar snackbar = Snackbar
                        .make(findViewById(R.id.coordinventario), "Produto não localizado, verifique o código digitado.", Snackbar.LENGTH_LONG)
                        .setTextColor(Color.WHITE)
                        .setActionTextColor(Color.RED)
                        .setBackgroundTint(Color.BLACK);
                CoordinatorLayout.LayoutParams mlp = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                mlp.setMargins(8, 8, 8, 8);
                snackbar.getView().setLayoutParams(mlp);
                snackbar.show();
            }
        }
    }

    /**
     * Leaves the overlay hidden and offers a retry that repeats the lookup by the route
     * AcessoLocal selects.
     */
    @Override
    public void onErrorProduto() {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        Snackbar snackbar = Snackbar
                .make(findViewById(R.id.coordinventario), "Sem conexão com o servidor !", Snackbar.LENGTH_INDEFINITE)
                .setTextColor(Color.WHITE)
                .setActionTextColor(Color.RED)
                .setBackgroundTint(Color.BLACK);
        CoordinatorLayout.LayoutParams mlp = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
        mlp.setMargins(8, 8, 8, 8);
        snackbar.getView().setLayoutParams(mlp);
        snackbar.setAction("Tentar novamente", new TenteNovamentePesquisa());
        snackbar.show();
    }

    /**
     * The retry action reads the code field again, so an edited code is what gets retried.
     */
    public class TenteNovamentePesquisa implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (acessoLocal.equals("S")) {
                buscaProdutoInventarioLocal();
            } else {
                pesquisa();
            }
        }
    }

    /**
     * Opens the product panel for a tapped list row. It marks the change as a row edit, collapses
     * the sheet and preloads the quantity field with the row's count for the current round. The
     * text is selected, so typing replaces it.
     */
    private void exibirProdutoAlteracao() {
        alteracaoQuantidade = 1;
        bottomSheetBehavior.setHideable(true);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        layoutDadosProduto.setVisibility(View.VISIBLE);
        t_quantidade.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(t_quantidade, InputMethodManager.SHOW_IMPLICIT);
        txtdescricao.setText(desc);
        txtcodprod.setText(codprod);
        txtunidade.setText(emb);

        switch (contagem) {
            case 1:
                t_quantidade.setText(quantidade1);
                break;
            case 2:
                t_quantidade.setText(quantidade2);
                break;
            case 3:
                t_quantidade.setText(quantidade3);
                break;
        }
        t_quantidade.setSelectAllOnFocus(true);
        t_quantidade.selectAll();
    }

    /**
     * Dialog form of a row edit: it shows the row's description and code and preloads the current
     * round's count. On save it writes the typed value to u and calls atualizarProduto, so the
     * value replaces the stored one instead of adding to it.
     */
    private void ExibeDialogAtualizarProd() {
        final Dialog dialog = new Dialog(this);
        resultado = 0.0;
        dialog.setContentView(R.layout.dialog_inventario_item_alterar);
        dialog.setTitle("Incluir produto:");
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        final ImageButton bt_fechar = (ImageButton) dialog.findViewById(R.id.b_fechar);
        final Button bt_confirmar = (Button) dialog.findViewById(R.id.b_salvar);
        // These locals shadow the activity's fields with the same names, so only the dialog's
        // views are touched.
        final TextView txtdescricao = (TextView) dialog.findViewById(R.id.txtdescricao);
        final TextView txtcodbarras = (TextView) dialog.findViewById(R.id.txtcodbarras);
        final EditText editQuant1 = (EditText) dialog.findViewById(R.id.editQuant1);
        editQuant1.requestFocus();

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editQuant1, InputMethodManager.SHOW_IMPLICIT);
        txtdescricao.setText(desc);
        txtcodbarras.setText(codauxiliar);

        switch (contagem) {
            case 1:
                editQuant1.setText(quantidade1);
                break;
            case 2:
                editQuant1.setText(quantidade2);
                break;
            case 3:
                editQuant1.setText(quantidade3);
                break;
        }

        bt_confirmar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Gson g = new Gson();
                Type type = new TypeToken<Inventario_model>() {
                }.getType();
                u.setCodfilial(cod);
                u.setCodfunc(codfunc);
                u.setNUMINVENT(numinvent);
                u.setCodprod(codprod);

                switch (contagem) {
                    case 1:
                        q = editQuant1.getText().toString();
                        break;
                    case 2:
                        q2 = editQuant1.getText().toString();
                        break;
                    case 3:
                        q3 = editQuant1.getText().toString();
                        break;
                }


                if (!q.equals("")) {
                    u.setQT1(q);
                }
                if (!q2.equals("")) {
                    u.setQT2(q2);
                }
                if (!q3.equals("")) {
                    u.setQT3(q3);
                }

                final String json = g.toJson(u, type);
                atualizarProduto();
                dialog.dismiss();
            }
        });

        bt_fechar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Searches inventarioModelList for the product code and copies the matching item's three
     * quantities into quantidade1..3. They are cleared to "" first, so a miss leaves them empty;
     * with duplicates the last match wins.
     */
    public boolean verificaProduto(String cod) {
        boolean retorno = false;

        quantidade1 = "";
        quantidade2 = "";
        quantidade3 = "";
        if (inventarioModelList != null) {
            for (int i = 0; i < inventarioModelList.size(); i++) {
                // equals is called on the argument, so an item with a null code simply fails to
                // match.
                if (cod.equals(inventarioModelList.get(i).getCodprod())) {
                    quantidade1 = inventarioModelList.get(i).getQT1();
                    quantidade2 = inventarioModelList.get(i).getQT2();
                    quantidade3 = inventarioModelList.get(i).getQT3();
                    retorno = true;
                }
            }
        }
        return retorno;
    }

    /**
     * Asks the server whether the product is already in an inventory, sending branch, inventory
     * number and product as JSON. It builds a local u, so the shared u is untouched, and the
     * answer comes back in onLoadedVerifica.
     */
    public void verificaProdutoInventario() {
        Gson g = new Gson();
        Inventario_model u = new Inventario_model();
        Type type = new TypeToken<Inventario_model>() {
        }.getType();
        u.setCodfilial(cod);
        u.setNUMINVENT(numinvent);
        u.setCodprod(txtcodprod.getText().toString());
        final String json = g.toJson(u, type);
        try {
            textProgress.setText("Verificando produto, aguarde !");
            inAnimation = new AlphaAnimation(0f, 1f);
            inAnimation.setDuration(200);
            progressBarHolder.setAnimation(inAnimation);
            progressBarHolder.setVisibility(View.VISIBLE);
            new VerificaInventarioProduto(this).execute(json);
        } catch (Exception ex) {
            Snackbar snackbar = Snackbar
                    .make(findViewById(R.id.coordinventario), "Sem conexão com o servidor, tente novamente !", Snackbar.LENGTH_LONG)
                    .setTextColor(Color.WHITE)
                    .setActionTextColor(Color.RED)
                    .setBackgroundTint(Color.BLACK);
            CoordinatorLayout.LayoutParams mlp = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
            mlp.setMargins(8, 8, 8, 8);
            snackbar.getView().setLayoutParams(mlp);
            snackbar.show();
        }
    }

    /**
     * Retry for a failed update, following the radio buttons as they are at the time of the click.
     */
    public class TentarNovamenteAtualizar implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (r_atualizar.isChecked()) {
                atualizarQt();
            } else {
                if (r_somar.isChecked()) {
                    somarQt();
                }
            }
        }
    }

    /**
     * Repeats the local insert of the same u and quaprod; its outcome is not shown to the user.
     */
    public class TentarNovamenteSalvarLocal implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            boolean insereu = dao.insereItens(u, contagem, quaprod);
        }
    }

    /**
     * Action of the not-in-inventory message. It starts the server check, which leads to
     * addProdutoInventario when the answer is empty.
     */
    public class adicionarInventario implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            verificaProdutoInventario();
        }
    }

    /**
     * Besides storing the listener, it sets result 1 with an empty "mensagem" extra and runs the
     * default back action at once, which finishes the activity.
     */
    public void setOnBackPressedListener(final OnBackPressedListener onBackPressedListener) {
        this.onBackPressedListener = onBackPressedListener;
        Intent returnIntent = new Intent();
        returnIntent.putExtra("mensagem", "");
        setResult(1, returnIntent);
        super.onBackPressed();
    }

    /**
     * The toolbar's up arrow gets the same back handling as the system back key.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * A back press first collapses an expanded bottom sheet. Only when the sheet is not expanded
     * does back go to the listener or to the default finish.
     */
    @Override
    public void onBackPressed() {
        if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        } else {
            if (onBackPressedListener != null) {
                onBackPressedListener.doBack();
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Keeps items whose description contains the uppercased query; the description itself is not
     * case-folded.
     */
    private List<Inventario_model> filter(List<Inventario_model> produtos, String query) {
        query = query.toUpperCase();

        final List<Inventario_model> filteredModeList = new ArrayList<>();
        for (Inventario_model model : produtos) {

            final String text = model.getDescricao();
            // The null check comes first, so items without a description are skipped instead of
            // throwing.
            if (model.getDescricao() != null && text.contains(query)) {
                filteredModeList.add(model);
            }
        }
        return filteredModeList;
    }

    /**
     * Returns the given list itself, not a copy.
     */
    private List<Inventario_model> filterTodos(List<Inventario_model> produtos) {
        return produtos;
    }

    /**
     * An item counts as not collected when its quantity for the current round is null; an empty
     * string still counts as collected. A round outside 1 to 3 gives an empty list.
     */
    private List<Inventario_model> filterSemcontagem(List<Inventario_model> produtos) {
        final List<Inventario_model> filteredModeList = new ArrayList<>();

        for (Inventario_model model : produtos) {
            switch (contagem) {
                case 1:
                    if (model.getQT1() == null) {
                        filteredModeList.add(model);
                    }
                    break;
                case 2:
                    if (model.getQT2() == null) {
                        filteredModeList.add(model);
                    }
                    break;
                case 3:
                    if (model.getQT3() == null) {
                        filteredModeList.add(model);
                    }
                    break;
            }


        }
        return filteredModeList;
    }

    /**
     * Complement of filterSemcontagem: it keeps items whose quantity for the current round is not
     * null.
     */
    private List<Inventario_model> filtercoletados(List<Inventario_model> produtos) {
        final List<Inventario_model> filteredModeList = new ArrayList<>();
        for (Inventario_model model : produtos) {
            switch (contagem) {
                case 1:
                    if (model.getQT1() != null) {
                        filteredModeList.add(model);
                    }
                    break;
                case 2:
                    if (model.getQT2() != null) {
                        filteredModeList.add(model);
                    }
                    break;
                case 3:
                    if (model.getQT3() != null) {
                        filteredModeList.add(model);
                    }
                    break;
            }

        }
        return filteredModeList;
    }

    /**
     * Request 0 is the scanner and request 2 the validation screen; a second switch also reads
     * speech results for requests 0 and 1.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {

            case 0: {
                // Result code 0 equals RESULT_CANCELED, so the barcode is read only when the
                // scanner returns that code with data.
                if (resultCode == 0) {
                    if (data != null) {

                        String s = data.getExtras().getString("barcode");
                        String r = s;

                        if (s.length() > 0) {
                            // Codes starting with "2" are cut to the four characters after that
                            // digit, then passed to mascaras.removerZeros. For example,
                            // "2012345678901" becomes "0123" first. Such a code shorter than 5
                            // characters makes substring throw StringIndexOutOfBoundsException.
                            if (s.substring(0, 1).equals("2")) {
                                r = s.substring(1, 5);
                                r = mascaras.removerZeros(r);
                            }
                        }

                        // The lookup starts at once, by the route AcessoLocal selects.
                        t_codauxiliar.setText(r);
                        if (acessoLocal.equals("S")) {
                            buscaProdutoInventarioLocal();
                        } else {
                            pesquisa();
                        }
                    } else {
                        t_codauxiliar.setText("");
                        Snackbar snackbar = Snackbar
                                .make(findViewById(R.id.coordinventario), "Codigo não capturado, tente novamente !", Snackbar.LENGTH_LONG)
                                .setTextColor(Color.WHITE)
                                .setActionTextColor(Color.RED)
                                .setBackgroundTint(Color.BLACK);
                        CoordinatorLayout.LayoutParams mlp = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                        mlp.setMargins(8, 8, 8, 8);
                        snackbar.getView().setLayoutParams(mlp);
                        snackbar.show();
                    }

                }
                break;
            }

            case 1: {
                break;
            }

            case 2: {
                // A validation result of 2 also closes this screen through onBackPressed; 3 and
                // any other code leave it open.
                if (resultCode != 3) {
                    if (resultCode == 2) {
                        onBackPressed();
                        // Returns early, so the speech switch below is skipped for this result.
                        super.onActivityResult(requestCode, resultCode, data);
                        return;
                    }
                }
                break;
            }

            default:
                break;
        }

        // Verifica se o reconhecimento de voz obteve êxito
        switch (requestCode) {
            // RESULT_OK (-1) for requests 0 or 1 is read as a speech result. The first alternative
            // has spaces and hyphens removed, so "12 34-5" becomes "12345", and it only fills the
            // field without starting a lookup.
            case 0:
            case 1: {
                if (resultCode == RESULT_OK) {
                    ArrayList<String> elementosReconhecidos =
                            data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    String voz = elementosReconhecidos.get(0).replace(" ", "").replace("-", "");
                    t_codauxiliar.setText(voz);
                }
                break;
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Adapter over a list of items. The constructor keeps the list it is given, while setfilter
     * and resetList switch it to a new copy.
     */
    public class RecycleAdapterProduto extends RecyclerView.Adapter<RecycleAdapterProduto.MyViewHolder> {

        private Context mContext;
        public List<Inventario_model> produtoList;
        ProgressDialog dialog;

        public RecycleAdapterProduto(Context context, List<Inventario_model> produtoList) {
            this.mContext = context;
            this.produtoList = produtoList;
        }


        @Override
        public RecycleAdapterProduto.MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

            View itemView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.list_inventario_winthor_itens, viewGroup, false);
            return new RecycleAdapterProduto.MyViewHolder(itemView);
        }

        /**
         * Binds one item's codes, description, package, three quantities, count date and lot key.
         * A click stores that row's values in the activity fields and opens the edit panel.
         */
        @Override
        public void onBindViewHolder(final RecycleAdapterProduto.MyViewHolder holder, final int position) {
            final Inventario_model inventario = produtoList.get(position);

            if (inventario.getAlteroucontagem() == null) {
            } else {
                switch (inventario.getAlteroucontagem()) {
                    case "N":
                        break;
                    case "S":
                        break;
                }
            }

            holder.txtcodprod.setText(inventario.getCodprod());
            holder.txtcodauxiliar.setText(inventario.getCodauxiliar());
            holder.txtdescricao.setText(inventario.getDescricao());
            holder.txtemb.setText(inventario.getEMBALAGEM());
            holder.txtqt1.setText(inventario.getQT1());
            holder.txtqt2.setText(inventario.getQT2());
            holder.txtqt3.setText(inventario.getQT3());
            holder.txtdatacontagem.setText(inventario.getDATACONT());
            holder.txtatualiz.setText(inventario.getLoteKey());

            holder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // The search text is cleared first; the text watcher then resets the list to
                    // all items.
                    t_descricao.setText("");
                    // The position at click time, which exibir later uses to scroll back to this
                    // row after the list reloads.
                    posicaoItem = holder.getPosition();
                    // Values are read back from the row's views. setText(null) shows empty text,
                    // so a null quantity arrives here as "", which somarQt treats as no stored
                    // amount.
                    desc = holder.txtdescricao.getText().toString();
                    emb = holder.txtemb.getText().toString();
                    codprod = inventario.getCodprod();
                    codauxiliar = holder.txtcodauxiliar.getText().toString();
                    quantidade1 = holder.txtqt1.getText().toString();
                    quantidade2 = holder.txtqt2.getText().toString();
                    quantidade3 = holder.txtqt3.getText().toString();

                    exibirProdutoAlteracao();

                }

            });

        }

        /**
         * Empties the current list object in place and reports all its rows as removed. Before any
         * filter, that object is the activity's own inventarioModelList.
         */
        public void clear() {
            final int size = produtoList.size();
            produtoList.clear();
            notifyItemRangeRemoved(0, size);
        }

        @Override
        public int getItemCount() {
            return produtoList.size();
        }

        /**
         * Holds the nine text views of one row, so binding does not look them up again.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {

            TextView txtcodprod;
            TextView txtcodauxiliar;
            TextView txtemb;
            TextView txtdescricao;
            TextView txtqt1;
            TextView txtqt2;
            TextView txtqt3;
            TextView txtdatacontagem;
            TextView txtatualiz;

            public MyViewHolder(View view) {
                super(view);

                txtcodprod = (TextView) view.findViewById(R.id.txtcodprod);
                txtcodauxiliar = (TextView) view.findViewById(R.id.txtcodauxiliar);
                txtemb = (TextView) view.findViewById(R.id.txtemb);
                txtdescricao = (TextView) view.findViewById(R.id.txtdescricao);
                txtqt1 = (TextView) view.findViewById(R.id.txtqt1);
                txtqt2 = (TextView) view.findViewById(R.id.txtqt2);
                txtqt3 = (TextView) view.findViewById(R.id.txtqt3);
                txtdatacontagem = (TextView) view.findViewById(R.id.txtdatacontagem);
                txtatualiz = (TextView) view.findViewById(R.id.txtatualiz);

            }
        }

        /**
         * Copies the given items into a new list owned by the adapter, then redraws every row; the
         * item objects themselves are shared.
         */
        public void setfilter(List<Inventario_model> filtroprodutos) {
            produtoList = new ArrayList<>();
            produtoList.addAll(filtroprodutos);
            notifyDataSetChanged();

        }

        /**
         * Same copying as setfilter, used to go back to the full list.
         */
        public void resetList(List<Inventario_model> produtos) {
            produtoList = new ArrayList<>();
            produtoList.addAll(produtos);
            notifyDataSetChanged();
        }
    }



}
