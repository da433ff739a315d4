/*
 * Loads the items of one quotation, shows them in a list, and lets the user add, change or delete
 * the quantity an item has for a branch. onCreate reads the intent extras and the stored
 * permissions; the permissions supply the comma-separated branch list that goes into the fetch
 * URL. A row tap records the tapped item, its index in the full list and its branch in shared
 * fields, and the quantity dialog and every server reply read those fields later. Insert, update
 * and delete each run a background task with an overlay, then copy the branch quantities from the
 * tapped item into the list entry and refresh the adapter, either the branch-filtered view or the
 * full list. The branch switch and the search box both re-filter the loaded list without fetching
 * it again.
 */
package elveza.com.mobrosalina.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import elveza.com.mobrosalina.Adapter.RecycleAdapterCotacaoItens;
import elveza.com.mobrosalina.Control.AtualizarCotacao;
import elveza.com.mobrosalina.Control.LoadCotacaoOnline_itens;
import elveza.com.mobrosalina.Control.LoadCotacao_add_item;
import elveza.com.mobrosalina.Control.LoadProdutoCotacao;
import elveza.com.mobrosalina.Model.Cotacao_model;
import elveza.com.mobrosalina.Model.Response;
import elveza.com.mobrosalina.Model.Usuario_model;
import elveza.com.mobrosalina.R;

/**
 * Implements the listener interfaces of the three task classes it creates with `this`, plus the
 * switch and search-view callbacks, so results and user input all come back into methods of this
 * activity.
 */
public class CotacaoOnline_itens extends AppCompatActivity implements
        AdapterView.OnItemClickListener, LoadCotacao_add_item.Listener,
        AtualizarCotacao.Listener, LoadCotacaoOnline_itens.Listener, CompoundButton.OnCheckedChangeListener, androidx.appcompat.widget.SearchView.OnQueryTextListener{

    private Toolbar mToolbar;
    private RecyclerView lv;
    /**
     * Map form of each loaded item, keyed by the constants below; onLoaded appends to it and
     * onActivityResult clears it before a reload, but the adapter is built from cotacaoModelList
     * instead.
     */
    private List<HashMap<String, String>> cotacaoList = new ArrayList<HashMap<String, String>>();

    /**
     * Map keys for the rows built in onLoaded; that method writes four of them: CODPROD,
     * CODAUXILIAR, DESCRICAO and QTPEDIDA.
     */
    private static final String CODPROD = "CODPROD";
    private static final String QTPEDIDA = "QTPEDIDA";
    private static final String NUMCOTACAO = "NUMCOTACAO";
    private static final String CODAUXILIAR = "CODAUXILIAR";
    private static final String DESCRICAO = "DESCRICAO";
    private static final String CODFILIAL= "CODFILIAL";
    private static final String PEDIDOGERADO = "PEDIDOGERADO";

    /**
     * Full item list from the last load. Filtered views are always rebuilt from it, and `position`
     * indexes into it, not into whatever subset the adapter is showing.
     */
    List<Cotacao_model> cotacaoModelList= new ArrayList<>();

    /**
     * Parsed permission entries; only the first entry is read, to derive `filiais`.
     */
    public List<Usuario_model> acessoModelList;

    FloatingActionButton fab;
    /**
     * `json` holds the body of the last insert or update request, so the retry listeners can
     * resend it; `cod` is the branch code from the extras and `filiais` is the branch list used in
     * fetch URLs.
     */
    String json, cod, numCotacao, filiais;
    /**
     * `quantatual` keeps the quantity sent in an update so it can be written again on success;
     * `filialSelecionada` is the branch of the last tapped cell and picks which Qt_fN slot is read
     * or written.
     */
    String quantatual,filialSelecionada;
    /**
     * 0 means the dialog inserts a quantity for a branch that has none; 1 means it updates an
     * existing one. It is set before each quantity dialog opens.
     */
    int opcaoSelecionada = 0;
    /**
     * Numeric form of `cod`; for example the extra "3" becomes 3.0.
     */
    Double codfilial;
    /**
     * Raw permission text from shared preferences. permissoes() wraps it in a JSON array, so it is
     * expected to be one or more JSON objects separated by commas.
     */
    String permissao;
    ConstraintLayout progressBarHolder;
    TextView textProgress;
    ArrayList<String> lines;
    String ChamadaWS;
    /**
     * A fresh 200 ms fade-in is created each time the overlay is shown.
     */
    AlphaAnimation inAnimation,outAnimation;
    /**
     * Index of the tapped item in cotacaoModelList. The reply handlers use it to update the
     * matching list entry.
     */
    int position;
    ArrayAdapter<String> adapter;
    RecycleAdapterCotacaoItens cotacaoItens;
    /**
     * The tapped item. The dialog writes the new quantity into it before the request is sent, and
     * the reply handlers copy its eight branch slots back into the list.
     */
    Cotacao_model cotacao;
    /**
     * When checked, the list shows only items with a quantity in branch `cod`; when unchecked, it
     * shows every item.
     */
    Switch switch_exibir_produtos;

    public static final String NOME_PREFERENCE = "INFORMACOES_LOGIN_AUTOMATICO_ELVEZA";

    /**
     * Requires the extras "numcotacao", "codfilial" and "visualiza". Parsing codfilial and
     * visualiza with Double.valueOf throws if either is missing or not numeric.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cotacao_online_itens);
        final Bundle bundle2 = getIntent().getExtras();
        numCotacao = bundle2.getString("numcotacao");
        cod = bundle2.getString("codfilial");
        String visualiza = bundle2.getString("visualiza");
        codfilial = Double.valueOf(cod.toString());
        // Compared as a number, so both "1" and "1.0" give 1.0, which hides the add button in the
        // check below.
        Double dVisualiza = Double.valueOf(visualiza.toString());
        cotacaoList = new ArrayList<HashMap<String, String>>();
        mToolbar = findViewById(R.id.toolbar);
        mToolbar.setTitle("Cotação - " + numCotacao);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The permissions must be read and parsed here, before the URL is built at the end of
        // onCreate, because permissoes() fills `filiais`; if parsing fails, `filiais` stays null
        // and the URL carries "null".
        SharedPreferences settings = getSharedPreferences(NOME_PREFERENCE, Context.MODE_PRIVATE);
        permissao = settings.getString("Permissoes", null);
        permissoes();
        fab = findViewById(R.id.fab);
        progressBarHolder = findViewById(R.id.progressBarHolder);
        textProgress = findViewById(R.id.textView111);
        switch_exibir_produtos = findViewById(R.id.sw_itens_filial);
        // Checked before the listener is attached, so this call triggers no callback while the
        // adapter does not yet exist. The first load is then filtered by branch in onLoaded.
        switch_exibir_produtos.setChecked(true);
        switch_exibir_produtos.setOnCheckedChangeListener(this);
        switch_exibir_produtos.setText("Somente produtos da filial " + cod);
        if(dVisualiza == 1){
            fab.setVisibility(View.INVISIBLE);
        }
        else
        {
            fab.setVisibility(View.VISIBLE);
        }
        // Opens the add screen with the branch and quotation number under request code 1. The two
        // putExtras calls merge into one set of extras, and onActivityResult reloads the list when
        // the add screen returns.
        fab.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                final Intent cotacao = new Intent(CotacaoOnline_itens.this, CotacaoOnline_nova_add.class);
                Bundle params = new Bundle();
                params.putString("codfilial",cod);
                cotacao.putExtras(params);
                Bundle params2 = new Bundle();
                params2.putString("numcotacao",numCotacao);
                cotacao.putExtras(params2);
                startActivityForResult(cotacao, 1);
            }
        });

        // The path ends with the branch list and the quotation number; for example, filiais "1,2"
        // and numCotacao "55" give ".../get/1,2/55".
        ChamadaWS = "http://cotacao-server.example:8246/WebApp/webresources/generic/buscaCotacaoItens/get/" + filiais + "/" + numCotacao;
        EnviarDados(ChamadaWS);
    }

    /**
     * A null parse result leaves `filiais` and acessoModelList unchanged.
     */
    protected void onPostExecutePermissao(Response response) {
        if (response != null) {
            onLoadedPermissao(response.getList_acesso());
        }
    }

    /**
     * Wraps the stored text as {"acesso":[...]} and parses it with Gson, then passes the access
     * list on to onLoadedPermissao. A syntax error is only printed. The method always returns
     * null, so callers get its result through the fields it sets.
     */
    public Response permissoes(){
        try{
            String jsonStr = "{" +
                    "\"acesso\":[" + permissao + "]" +
                    "}";

            Gson gson = new Gson();
            gson.fromJson(jsonStr, Response.class);
            onPostExecutePermissao(gson.fromJson(jsonStr, Response.class));
        } catch (JsonSyntaxException ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Requires at least one entry, because only index 0 is read.
     */
    public void onLoadedPermissao(List<Usuario_model> response) {
        this.acessoModelList = response;
        // Turns the first entry's branch codes into the URL form; for example, "1;2;5" becomes
        // "1,2,5".
        filiais = response.get(0).getCODFILIAIS().replaceAll(";",",");
    }

    /**
     * Shows the overlay and starts the item fetch for `url`. The catch only covers exceptions
     * thrown while starting the task; the task's own results come back through onLoaded or
     * onError.
     */
    public void EnviarDados(String url) {
        try{
            textProgress.setText("Buscando dados, aguarde !");
            inAnimation = new AlphaAnimation(0f, 1f);
            inAnimation.setDuration(200);
            progressBarHolder.setAnimation(inAnimation);
            progressBarHolder.setVisibility(View.VISIBLE);
            LoadCotacaoOnline_itens asyncTaskRunner = new LoadCotacaoOnline_itens(this);
            asyncTaskRunner.execute(url);
        }
        catch (Exception e){
            Snackbar snackbar = Snackbar
                    .make(findViewById(R.id.coordcotacao), "Sem conexão com o servidor !", Snackbar.LENGTH_LONG)
                    .setTextColor(Color.WHITE)
                    .setActionTextColor(Color.RED)
                    .setBackgroundTint(Color.BLACK);
            // The cast requires the snackbar's parent to be a CoordinatorLayout, which is the case
            // because the snackbar is anchored to coordcotacao.
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
            params.setMargins(8, 8, 8, 8);
            snackbar.getView().setLayoutParams(params);
            snackbar.show();
        }
    }

    /**
     * Receives the fetched items, stores them as the full list, builds the adapter and its row-tap
     * handler, and applies the branch filter if the switch is checked.
     */
    @Override
    public void onLoaded(List<Cotacao_model> response) {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        cotacaoModelList = response;
        final List<String> table_strings_listName = new ArrayList<String>();
        for (Cotacao_model cotacao : cotacaoModelList){
            HashMap<String, String> cot = new HashMap<String, String>();
            cot.put(CODPROD, cotacao.getCodProd());
            cot.put(CODAUXILIAR, cotacao.getCodAuxiliar());
            cot.put(DESCRICAO, cotacao.getDescricao());
            cot.put(QTPEDIDA, cotacao.getQTPEDIDA());
            // Appends rather than replaces, so onActivityResult clears this list before each
            // reload.
            cotacaoList.add(cot);
        }

        for(Cotacao_model cot : cotacaoModelList){
            HashMap<String, String> tab_strings = new HashMap<String, String>();
            String c1 = cot.getDescricao();
            tab_strings.put("DESCRICAO", c1);
            // A map with one entry prints as "{DESCRICAO=<description>}", and that text is what
            // gets sorted.
            String listPrint = String.valueOf(tab_strings);
            table_strings_listName.add(listPrint);
        }
        Collections.sort(table_strings_listName);
        lv=  findViewById(R.id.list_cotacao);
        lv.setHasFixedSize(true);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        lv.setLayoutManager(layoutManager);
        // The adapter gets the full list. The tap lambda receives the cell's branch `filial` and
        // its quantity `qt1ped`, and saves the tapped item for the dialogs and reply handlers.
        cotacaoItens = new RecycleAdapterCotacaoItens(cotacaoModelList, (v, position, filial, qt1ped, cot, qo) -> {
            // indexOf looks the item up in the full list. This index can differ from the adapter's
            // `position` argument when a filter or search is active, and the reply handlers need
            // the full-list index.
            this.position = cotacaoModelList.indexOf(cot);
            this.cotacao = cot;
            filialSelecionada = filial;
            TextView qtCodProd = v.getRootView().findViewById(R.id.txtcodprod);
            TextView qtCodAuxiliar = v.getRootView().findViewById(R.id.txtcodauxiliar);
            TextView qtDescricao = v.getRootView().findViewById(R.id.txtdescricao);
            String quantidade = "0";
            // Reads the tapped branch's slot; for example, filial "3" reads getQt_f3(). A branch
            // outside "1"–"8" leaves the default "0", which counts as an existing quantity below.
            switch (filialSelecionada) {
                case "1":
                    quantidade = cot.getQt_f1();
                    break;
                case "2":
                    quantidade = cot.getQt_f2();
                    break;
                case "3":
                    quantidade = cot.getQt_f3();
                    break;
                case "4":
                    quantidade = cot.getQt_f4();
                    break;
                case "5":
                    quantidade = cot.getQt_f5();
                    break;
                case "6":
                    quantidade = cot.getQt_f6();
                    break;
                case "7":
                    quantidade = cot.getQt_f7();
                    break;
                case "8":
                    quantidade = cot.getQt_f8();
                    break;
            }
            // A null or empty slot becomes the marker "n", meaning the branch has no quantity yet.
            if(TextUtils.isEmpty(quantidade)){
                quantidade = "n";
            }
            // No quantity: open the dialog in insert mode (0). Otherwise, offer change or delete
            // first.
            if(quantidade.equals("n")){
                opcaoSelecionada = 0;
                ExibeDialogAtualizarProd(filial,cot.getCodProd(),cot.getCodAuxiliar(),cot.getDescricao(),CotacaoOnline_nova_add.numcotacao,qt1ped);
            }
            else {
                DialogChip(cot.getDescricao(),filial,cot.getCodProd(),cot.getCodAuxiliar(),qt1ped);
            }
        });
        lv.setAdapter(cotacaoItens);

        // Hides the add button while scrolling down (dy > 0) and shows it again on any upward
        // scroll (dy < 0).
        lv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if(dy > 0 && fab.getVisibility() == View.VISIBLE){
                    fab.hide();
                }
                else if(dy < 0 && fab.getVisibility()!= View.VISIBLE){
                    fab.show();
                }
            }
        });

        // Applies the branch filter on first display. An empty list skips it.
        if(cotacaoModelList.size()>0 && switch_exibir_produtos.isChecked() == true){
            atualizaRecycleFilias();
        }
    }

    /**
     * Asks whether to change or delete the item's quantity in `filial`. "Alterar" opens the
     * quantity dialog, and "Excluir" sends the delete request for that branch, quotation and
     * product.
     */
    public void DialogChip(String desc, String filial, String codp, String codaux, String qt) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Selecione uma opção");
        builder.setMessage("Deseja excluir ou alterar a quantidade do produto " + desc + " na filial " + filial + "?");
        builder.setPositiveButton("Alterar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // An empty cell quantity means there is nothing to update, so the dialog opens in
                // insert mode; any other value opens it in update mode (1).
                if(qt.equals("")){
                    opcaoSelecionada = 0;
                    ExibeDialogAtualizarProd(filial, codp, codaux, desc, CotacaoOnline_nova_add.numcotacao, qt);
                }
                else if(!qt.equals(""))
                {
                    opcaoSelecionada = 1;
                    ExibeDialogAtualizarProd(filial, codp, codaux, desc, CotacaoOnline_nova_add.numcotacao, qt);
                }
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("Excluir", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The delete path ends with branch, quotation number and product code, for example
                // ".../get/2/55/1234".
                String chamadaWS = "http://cotacao-server.example:8246/WebApp/webresources/generic/excluirCotacaoItens/get/" + filial + "/" + numCotacao + "/" + codp;
                excluirDados(chamadaWS);
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Builds the quantity dialog prefilled with `quantidade`. The keyboard action and the save
     * button run the same check and submit. Which request is sent depends on opcaoSelecionada, and
     * which slot of `cotacao` is written depends on filialSelecionada, both set before this dialog
     * opens.
     */
    private void ExibeDialogAtualizarProd(String filial, String codp, String codAuxiliar, String descricao, String numCotacaoDialog, String quantidade) {

        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_cotacao_item_alterar);
        dialog.setTitle("Incluir produto:");
        // Asks for the keyboard as soon as the dialog window appears.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        ImageButton ImageBFechar = dialog.findViewById(R.id.b_fechar);
        Button buttonSalvar = dialog.findViewById(R.id.b_salvar);
        TextView txtDescricao = dialog.findViewById(R.id.txtdescricao);
        TextView txtCodBarras = dialog.findViewById(R.id.txtcodbarras);
        EditText editQuant1 = dialog.findViewById(R.id.editQuant1);

        txtDescricao.setText(descricao);
        txtCodBarras.setText(codAuxiliar);
        editQuant1.setText(quantidade);

        editQuant1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The post runs showSoftInput only after the focus change has been handled, once
                // the field is attached and can receive input.
                editQuant1.post(new Runnable() {
                    @Override
                    public void run() {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(editQuant1, InputMethodManager.SHOW_IMPLICIT);
                    }
                });

            }
        });
        editQuant1.requestFocus();
        editQuant1.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String quant = editQuant1.getText().toString();
                // Only exactly "" or "0" is rejected, so "00" or "0.0" pass. The dialog stays open
                // on a rejected value.
                if(quant.equals("") | quant.equals("0")){
                    Snackbar snackbar = Snackbar.make(v, "É necessário informar uma quantidade para continuar.", Snackbar.LENGTH_LONG)
                            .setTextColor(Color.WHITE)
                            .setActionTextColor(Color.RED)
                            .setBackgroundTint(Color.BLACK);
                    snackbar.show();
                }
                else{
                    // Writes the new quantity into the tapped item before the server answers;
                    // onLoadedCotAdd and onLoadedAtualizar later copy these slots into the list
                    // entry.
                    switch (filialSelecionada){
                        case "1":
                            cotacao.setQt_f1(quant);
                            break;
                        case "2":
                            cotacao.setQt_f2(quant);
                            break;
                        case "3":
                            cotacao.setQt_f3(quant);
                            break;
                        case "4":
                            cotacao.setQt_f4(quant);
                            break;
                        case "5":
                            cotacao.setQt_f5(quant);
                            break;
                        case "6":
                            cotacao.setQt_f6(quant);
                            break;
                        case "7":
                            cotacao.setQt_f7(quant);
                            break;
                        case "8":
                            cotacao.setQt_f8(quant);
                            break;
                    }

                    // Insert sends a JSON array holding one item with branch, quotation, product
                    // and quantity. The array is stored in `json` because InserirCotacao and its
                    // retry listeners read that field.
                    if(opcaoSelecionada == 0){
                        List<Cotacao_model> myList = new ArrayList<>();
                        Gson gson = new Gson();
                        Cotacao_model tb = new Cotacao_model();
                        tb.setCodfilial(filial);
                        tb.setnumCotacao(cotacao.getnumCotacao());
                        tb.setCodProd(codp);
                        tb.setQTPEDIDA(quant);
                        myList.add(tb);
                        json = gson.toJson(myList);
                        InserirCotacao();
                    }
                    else if(opcaoSelecionada == 1){
                        // Update sends a single JSON object, not an array. quantatual keeps the
                        // quantity so onLoadedAtualizar can write it again after an "ok".
                        quantatual = quant;
                        Gson gson = new Gson();
                        Cotacao_model tb = new Cotacao_model();
                        Type type = new TypeToken<Cotacao_model>() {
                        }.getType();
                        tb.setCodfilial(filial);
                        tb.setCodProd(codp);
                        tb.setnumCotacao(cotacao.getnumCotacao());
                        tb.setQTPEDIDA(quant);
                        json = gson.toJson(tb, type);
                        chamarAsyncTask(json);
                    }
                    dialog.dismiss();
                }

                // Runs on every editor action, even after a rejected value. Returning false lets
                // the default editor handling continue.
                hideSoftKeyboard(CotacaoOnline_itens.this,v);

                return false;
            }
        });

        // Salvar o Produto
        buttonSalvar.setOnClickListener(new View.OnClickListener() {
            // Same check and submit as the keyboard action above, but the keyboard is not hidden
            // here.
            @Override
            public void onClick(View v) {
                String quant = editQuant1.getText().toString();
                if(quant.equals("") | quant.equals("0")){
                    Snackbar snackbar = Snackbar.make(v, "É necessário informar uma quantidade para continuar.", Snackbar.LENGTH_LONG)
                            .setTextColor(Color.WHITE)
                            .setActionTextColor(Color.RED)
                            .setBackgroundTint(Color.BLACK);
                    snackbar.show();
                }
                else{
                    switch (filialSelecionada){
                        case "1":
                            cotacao.setQt_f1(quant);
                            break;
                        case "2":
                            cotacao.setQt_f2(quant);
                            break;
                        case "3":
                            cotacao.setQt_f3(quant);
                            break;
                        case "4":
                            cotacao.setQt_f4(quant);
                            break;
                        case "5":
                            cotacao.setQt_f5(quant);
                            break;
                        case "6":
                            cotacao.setQt_f6(quant);
                            break;
                        case "7":
                            cotacao.setQt_f7(quant);
                            break;
                        case "8":
                            cotacao.setQt_f8(quant);
                            break;
                    }

                    if(opcaoSelecionada == 0){
                        List<Cotacao_model> myList = new ArrayList<>();
                        Gson gson = new Gson();
                        Cotacao_model tb = new Cotacao_model();
                        tb.setCodfilial(filial);
                        tb.setnumCotacao(cotacao.getnumCotacao());
                        tb.setCodProd(codp);
                        tb.setQTPEDIDA(quant);
                        myList.add(tb);
                        json = gson.toJson(myList);
                        InserirCotacao();
                    }
                    else if(opcaoSelecionada == 1){
                        quantatual = quant;
                        Gson gson = new Gson();
                        Cotacao_model tb = new Cotacao_model();
                        Type type = new TypeToken<Cotacao_model>() {
                        }.getType();
                        tb.setCodfilial(filial);
                        tb.setCodProd(codp);
                        tb.setnumCotacao(cotacao.getnumCotacao());
                        tb.setQTPEDIDA(quant);
                        json = gson.toJson(tb, type);
                        chamarAsyncTask(json);
                    }
                    dialog.dismiss();
                }
            }
        });

        // Closing the dialog changes nothing, because `cotacao` is written only after a valid
        // quantity is submitted.
        ImageBFechar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Starts the update task with the given JSON. The anonymous subclass shows the overlay in
     * onPreExecute; the reply comes back through onLoadedAtualizar or onErrorAtualizar.
     */
    private void chamarAsyncTask(String json){
        try{
            textProgress.setText("Atualizando quantidade, aguarde !");
            AtualizarCotacao asyncTaskRunner = new AtualizarCotacao(this) {
                @Override
                protected void onPreExecute() {
                    inAnimation = new AlphaAnimation(0f, 1f);
                    inAnimation.setDuration(200);
                    progressBarHolder.setAnimation(inAnimation);
                    progressBarHolder.setVisibility(View.VISIBLE);
                }
            };
            asyncTaskRunner.execute(json);
        }
        catch (Exception e){
            Snackbar snackbar = Snackbar
                    .make(findViewById(R.id.coordcotacao), "Sem conexão com o servidor, tente novamente !", Snackbar.LENGTH_LONG)
                    .setTextColor(Color.WHITE)
                    .setActionTextColor(Color.RED)
                    .setBackgroundTint(Color.BLACK);
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
            params.setMargins(8, 8, 8, 8);
            snackbar.getView().setLayoutParams(params);
            snackbar.show();
        }
    }

    /**
     * Handles each status entry in the update reply. On "ok", it writes the sent quantity into the
     * tapped item's branch slot, copies all eight slots into the list entry at `position`, and
     * refreshes either the filtered or the full view to match the switch.
     */
    @Override
    public void onLoadedAtualizar(List<Cotacao_model> response) {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        for(Cotacao_model cot : response){
            if(cot.getSTATUS().equals("ok")){
                Snackbar snackbar = Snackbar
                        .make(findViewById(R.id.coordcotacao), "Quantidade atualizada!", Snackbar.LENGTH_SHORT)
                        .setTextColor(Color.WHITE)
                        .setActionTextColor(Color.RED)
                        .setBackgroundTint(Color.BLACK);
                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                params.setMargins(8, 8, 8, 8);
                snackbar.getView().setLayoutParams(params);
                snackbar.show();
                switch (filialSelecionada){
                    case "1":
                        cotacao.setQt_f1(quantatual);
                        break;
                    case "2":
                        cotacao.setQt_f2(quantatual);
                        break;
                    case "3":
                        cotacao.setQt_f3(quantatual);
                        break;
                    case "4":
                        cotacao.setQt_f4(quantatual);
                        break;
                    case "5":
                        cotacao.setQt_f5(quantatual);
                        break;
                    case "6":
                        cotacao.setQt_f6(quantatual);
                        break;
                    case "7":
                        cotacao.setQt_f7(quantatual);
                        break;
                    case "8":
                        cotacao.setQt_f8(quantatual);
                        break;
                }
                // With the switch on, the copy happens here before re-filtering by branch; with it
                // off, atualizaRecycle does the same copy and shows the full list.
                if(switch_exibir_produtos.isChecked()== true){
                    cotacaoModelList.get(position).setQt_f1(cotacao.getQt_f1());
                    cotacaoModelList.get(position).setQt_f2(cotacao.getQt_f2());
                    cotacaoModelList.get(position).setQt_f3(cotacao.getQt_f3());
                    cotacaoModelList.get(position).setQt_f7(cotacao.getQt_f7());
                    cotacaoModelList.get(position).setQt_f8(cotacao.getQt_f8());
                    cotacaoModelList.get(position).setQt_f4(cotacao.getQt_f4());
                    cotacaoModelList.get(position).setQt_f5(cotacao.getQt_f5());
                    cotacaoModelList.get(position).setQt_f6(cotacao.getQt_f6());
                    atualizaRecycleFilias();
                }
                else{
                    atualizaRecycle();
                }
            }
            else{
                progressBarHolder.setAnimation(outAnimation);
                progressBarHolder.setVisibility(View.GONE);
                Snackbar snackbar = Snackbar
                        .make(findViewById(R.id.coordcotacao), "Erro ao atualizar !", Snackbar.LENGTH_INDEFINITE)
                        .setTextColor(Color.WHITE)
                        .setActionTextColor(Color.RED)
                        .setBackgroundTint(Color.BLACK);
                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                params.setMargins(8, 8, 8, 8);
                snackbar.getView().setLayoutParams(params);
                // An indefinite snackbar whose retry resends the current value of `json`.
                snackbar.setAction("Tentar novamente", new TentarNovamenteAtualizar());
                snackbar.show();
                progressBarHolder.setAnimation(outAnimation);
                progressBarHolder.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Resends the `json` field as it is when tapped, so a request built after the failure would be
     * the one sent.
     */
    public class TentarNovamenteAtualizar implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            chamarAsyncTask(json);
        }
    }

    /**
     * Hides the overlay and reports a failed update; nothing is resent automatically.
     */
    @Override
    public void onErrorAtualizar() {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        Snackbar snackbar = Snackbar
                .make(findViewById(R.id.coordcotacao), "Sem conexão com o servidor, tente novamente !", Snackbar.LENGTH_LONG)
                .setTextColor(Color.WHITE)
                .setActionTextColor(Color.RED)
                .setBackgroundTint(Color.BLACK);
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
        params.setMargins(8, 8, 8, 8);
        snackbar.getView().setLayoutParams(params);
        snackbar.show();
    }

    /**
     * Sends the insert request from the `json` field. The overlay is shown in onPreExecute, and
     * the reply comes back through onLoadedCotAdd or onErrorAdd.
     */
    public void InserirCotacao(){
        try{
            textProgress.setText("Adicionando item na cotação, aguarde");
            LoadCotacao_add_item asyncTaskRunnerInserir = new LoadCotacao_add_item(this) {
                @Override
                protected void onPreExecute() {
                    inAnimation = new AlphaAnimation(0f, 1f);
                    inAnimation.setDuration(200);
                    progressBarHolder.setAnimation(inAnimation);
                    progressBarHolder.setVisibility(View.VISIBLE);
                }
            };
            asyncTaskRunnerInserir.execute(json);
        }
        catch (Exception e){
            Snackbar snackbar = Snackbar
                    .make(findViewById(R.id.coordcotacao), "Sem conexão com o servidor !", Snackbar.LENGTH_INDEFINITE)
                    .setTextColor(Color.WHITE)
                    .setActionTextColor(Color.RED)
                    .setBackgroundTint(Color.BLACK);
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
            params.setMargins(8, 8, 8, 8);
            snackbar.getView().setLayoutParams(params);
            snackbar.setAction("Tentar novamente", new MyUndoListener());
            snackbar.show();
        }
    }

    /**
     * Retry for an insert that threw while starting; it rebuilds the task from the same `json`.
     */
    public class MyUndoListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            InserirCotacao();
        }
    }

    /**
     * Retry for an insert whose reply status was not "ok"; it also resends `json`.
     */
    public class TentarAdicionar implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            InserirCotacao();
        }
    }

    /**
     * Handles each entry of the insert reply. On "ok", the list entry at `position` gets the slots
     * of `cotacao`, which already holds the entered quantity. For example, entering 5 for branch 2
     * sets Qt_f2 = "5" there before the request, and the refresh shows 5.
     */
    @Override
    public void onLoadedCotAdd(List<Cotacao_model> response) {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        for (Cotacao_model cotacao_model : response) {
            String status = cotacao_model.status;
            // "ok".equals(...) also handles a null status, which falls into the retry branch
            // below.
            if ("ok".equals(status)) {
                Snackbar snackbar = Snackbar
                        .make(findViewById(R.id.coordcotacao), "Produto adicionado na filial", Snackbar.LENGTH_LONG)
                        .setTextColor(Color.WHITE)
                        .setActionTextColor(Color.RED)
                        .setBackgroundTint(Color.BLACK);
                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                params.setMargins(8, 8, 8, 8);
                snackbar.getView().setLayoutParams(params);
                snackbar.show();
                // This clears the slot on the reply object, not on `cotacao`, so the quantity
                // copied into the list below is unaffected.
                switch (filialSelecionada){
                    case "1":
                        cotacao_model.setQt_f1("");
                        break;
                    case "2":
                        cotacao_model.setQt_f2("");
                        break;
                    case "3":
                        cotacao_model.setQt_f3("");
                        break;
                    case "4":
                        cotacao_model.setQt_f4("");
                        break;
                    case "5":
                        cotacao_model.setQt_f5("");
                        break;
                    case "6":
                        cotacao_model.setQt_f6("");
                        break;
                    case "7":
                        cotacao_model.setQt_f7("");
                        break;
                    case "8":
                        cotacao_model.setQt_f8("");
                        break;
                }
                if(switch_exibir_produtos.isChecked()== true){
                    cotacaoModelList.get(position).setQt_f1(cotacao.getQt_f1());
                    cotacaoModelList.get(position).setQt_f2(cotacao.getQt_f2());
                    cotacaoModelList.get(position).setQt_f3(cotacao.getQt_f3());
                    cotacaoModelList.get(position).setQt_f7(cotacao.getQt_f7());
                    cotacaoModelList.get(position).setQt_f8(cotacao.getQt_f8());
                    cotacaoModelList.get(position).setQt_f4(cotacao.getQt_f4());
                    cotacaoModelList.get(position).setQt_f5(cotacao.getQt_f5());
                    cotacaoModelList.get(position).setQt_f6(cotacao.getQt_f6());
                    atualizaRecycleFilias();
                }
                else{
                    atualizaRecycle();
                }
            }
            else if(!"ok".equals(status)) {
                Snackbar snackbar = Snackbar
                        .make(findViewById(R.id.coordcotacao), "Sem conexão com o servidor !", Snackbar.LENGTH_INDEFINITE)
                        .setTextColor(Color.WHITE)
                        .setActionTextColor(Color.RED)
                        .setBackgroundTint(Color.BLACK);
                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                params.setMargins(8, 8, 8, 8);
                snackbar.getView().setLayoutParams(params);
                snackbar.setAction("Tentar novamente", new TentarAdicionar());
                snackbar.show();
            }
        }
    }

    /**
     * Hides the overlay and reports a failed insert, with no retry action.
     */
    @Override
    public void onErrorAdd() {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        Snackbar snackbar = Snackbar
                .make(findViewById(R.id.coordcotacao), "Sem conexão com o servidor !", Snackbar.LENGTH_LONG);
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
        params.setMargins(8, 8, 8, 8);
        snackbar.getView().setLayoutParams(params);
        snackbar.show();
    }

    /**
     * Failure path of the item fetch: hides the overlay and leaves the list as it was.
     */
    @Override
    public void onError() {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        Snackbar snackbar = Snackbar
                .make(findViewById(R.id.coordcotacao), "Sem conexão com o servidor !", Snackbar.LENGTH_LONG);
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
        params.setMargins(8, 8, 8, 8);
        snackbar.getView().setLayoutParams(params);
        snackbar.show();
    }

    /**
     * Asks to confirm removing the clicked product. Both buttons only dismiss the dialog; no
     * request is sent from here.
     */
    @Override
    public void onItemClick(final AdapterView<?> parent, View view, int position, long id) {
        TextView qtCodProd = view.findViewById(R.id.txtcodprod);
        TextView qtDescricao = view.findViewById(R.id.txtdescricao);
        String txtcodprod = qtCodProd.getText().toString();
        final String textDesc = qtDescricao.getText().toString();
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Excluir");
            builder.setMessage("Deseja excluir o produto " + textDesc + " da cotação ?");
            builder.setPositiveButton("SIM", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton("NÃO", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
    }

    /**
     * Sends the delete request. The anonymous task shows the overlay before the request, then
     * parses the reply as a single item. On "ok", it clears the tapped branch slot in `cotacao`
     * and refreshes the list; on any other status, it shows an error dialog.
     */
    public void excluirDados(String url) {
        textProgress.setText("Excluindo item da cotação, aguarde !");
        LoadProdutoCotacao loadProdutoCotacao = new LoadProdutoCotacao(){
            @Override
            protected void onPreExecute() {
                inAnimation = new AlphaAnimation(0f, 1f);
                inAnimation.setDuration(200);
                progressBarHolder.setAnimation(inAnimation);
                progressBarHolder.setVisibility(View.VISIBLE);
            }

            @Override
            protected void onPostExecute(String result) {
                progressBarHolder.setAnimation(outAnimation);
                progressBarHolder.setVisibility(View.GONE);
                // Logs the raw reply, or an empty string when it is null.
                Log.i("JSON", result != null ? result : "");
                try {
                    Gson gson2 = new Gson();
                    Cotacao_model jsonList;
                    jsonList = new Cotacao_model();
                    Type type = new TypeToken<Cotacao_model>() {
                    }.getType();
                    // Gson returns null for a null reply, so reading the status then throws. The
                    // empty catch below swallows that, and no message is shown.
                    jsonList = gson2.fromJson(result, type);
                    jsonList.getSTATUS();
                    if("ok".equals(jsonList.status)){
                        Snackbar snackbar2 = Snackbar
                                .make(findViewById(R.id.coordcotacao), "Produto excluido da cotação", Snackbar.LENGTH_LONG);
                        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar2.getView().getLayoutParams();
                        params.setMargins(8, 8, 8, 8);
                        snackbar2.getView().setLayoutParams(params);
                        snackbar2.show();
                        // Clearing the slot makes the item count as having no quantity in that
                        // branch, so a branch-filtered view drops it after the refresh.
                        switch (filialSelecionada){
                            case "1":
                                cotacao.setQt_f1("");
                                break;
                            case "2":
                                cotacao.setQt_f2("");
                                break;
                            case "3":
                                cotacao.setQt_f3("");
                                break;
                            case "4":
                                cotacao.setQt_f4("");
                                break;
                            case "5":
                                cotacao.setQt_f5("");
                                break;
                            case "6":
                                cotacao.setQt_f6("");
                                break;
                            case "7":
                                cotacao.setQt_f7("");
                                break;
                            case "8":
                                cotacao.setQt_f8("");
                                break;
                        }
                        if(switch_exibir_produtos.isChecked()== true){
                            cotacaoModelList.get(position).setQt_f1(cotacao.getQt_f1());
                            cotacaoModelList.get(position).setQt_f2(cotacao.getQt_f2());
                            cotacaoModelList.get(position).setQt_f3(cotacao.getQt_f3());
                            cotacaoModelList.get(position).setQt_f7(cotacao.getQt_f7());
                            cotacaoModelList.get(position).setQt_f8(cotacao.getQt_f8());
                            cotacaoModelList.get(position).setQt_f4(cotacao.getQt_f4());
                            cotacaoModelList.get(position).setQt_f5(cotacao.getQt_f5());
                            cotacaoModelList.get(position).setQt_f6(cotacao.getQt_f6());
                            atualizaRecycleFilias();
                        }
                        else{
                            atualizaRecycle();
                        }
                    }
                    else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(CotacaoOnline_itens.this);
                        builder.setTitle("Erro ao excluir:");
                        builder.setMessage("Tente novamente !");
                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        AlertDialog dialog = builder.create();
                        dialog.show();
                    }
                }
                catch (Exception e){

                }
            }
        };
        loadProdutoCotacao.execute(url);
    }

    /**
     * Opens the search box already expanded and sends each text change to onQueryTextChange.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_cotacao_pesquisar, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        final SearchView searchView = (androidx.appcompat.widget.SearchView) searchItem.getActionView();
        searchView.setQueryHint("Informe a descrição");
        searchView.setOnQueryTextListener(this);
        searchView.setIconified(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        // The toolbar up button goes through onBackPressed, so the same result is set as for the
        // hardware back key.
        if(id == android.R.id.home){
            onBackPressed();
        }
        else if(id == R.id.action_search){}

        return super.onOptionsItemSelected(item);
    }

    /**
     * Any return from request 1 reloads the list, whatever the result code. `data` must carry
     * extras, because "mensagem" is read from them. The adapter and the map list are cleared
     * before the fetch, so onLoaded starts from empty.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            String res = data.getExtras().getString("mensagem");
            lv.setAdapter(null);
            cotacaoList.clear();
            EnviarDados("http://cotacao-server.example:8246/WebApp/webresources/generic/buscaCotacaoItens/get/" + filiais + "/" + numCotacao);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns result code 1 with an empty "mensagem" extra to the caller.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("mensagem", "");
        setResult(1, intent);
        super.onBackPressed();
    }

    /**
     * Copies the eight branch slots from `cotacao` into the entry at `position`, then shows the
     * full list through setfilter.
     */
    public void atualizaRecycle(){
        cotacaoModelList.get(position).setQt_f1(cotacao.getQt_f1());
        cotacaoModelList.get(position).setQt_f2(cotacao.getQt_f2());
        cotacaoModelList.get(position).setQt_f3(cotacao.getQt_f3());
        cotacaoModelList.get(position).setQt_f7(cotacao.getQt_f7());
        cotacaoModelList.get(position).setQt_f8(cotacao.getQt_f8());
        cotacaoModelList.get(position).setQt_f4(cotacao.getQt_f4());
        cotacaoModelList.get(position).setQt_f5(cotacao.getQt_f5());
        cotacaoModelList.get(position).setQt_f6(cotacao.getQt_f6());
        cotacaoItens.setfilter(cotacaoModelList);
    }

    /**
     * Submitting does nothing extra, because filtering already happens as the text changes.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        return true;
    }

    /**
     * Always filters from the full list, so search results are not limited by the branch switch.
     * Clearing the text resets the adapter to every item.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        if(TextUtils.isEmpty(newText)){
            cotacaoItens.resetList(cotacaoModelList);
        }
        else{
            List<Cotacao_model> cotFiltradas = filter(cotacaoModelList, newText);
            cotacaoItens.setfilter(cotFiltradas);
        }
        return false;
    }

    /**
     * Upper-cases the query and keeps items whose description contains it, with a case-sensitive
     * match. For example, "arroz" becomes "ARROZ", which matches "ARROZ TIPO 1" but not "Arroz
     * tipo 1".
     */
    private List<Cotacao_model> filter(List<Cotacao_model> cot, String query) {
        String qr = query.toUpperCase();

        final List<Cotacao_model> cotacao_models = new ArrayList<>();
        for (Cotacao_model model : cot) {
            final String text = model.getDescricao();
            if (text.contains(qr)) {
                cotacao_models.add(model);
            }
        }
        return cotacao_models;
    }

    /**
     * On: show only items with a quantity in branch `cod`. Off: show every loaded item, unless
     * nothing is loaded.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(isChecked == true){
            atualizaRecycleFilias();
        }
        else if(isChecked == false){
            if(cotacaoModelList.size()>0){
                cotacaoItens.resetList(cotacaoModelList);
            }
        }
    }

    /**
     * Keeps the items whose slot for the activity's own branch `cod` is non-empty, not the branch
     * of the last tap. For example, with cod "2", an item with Qt_f2 "" is dropped and one with
     * "4" is kept. A `cod` outside "1"–"8" leaves "0" and so keeps every item.
     */
    public void atualizaRecycleFilias(){
        List<Cotacao_model> cot = new ArrayList<>();
        String codFilial;
        for(int i =0;i<cotacaoModelList.size();i++){
            codFilial = cod;
            String quantidade = "0";
            switch (codFilial){
                case "1":
                    quantidade = cotacaoModelList.get(i).getQt_f1();
                    break;
                case "2":
                    quantidade = cotacaoModelList.get(i).getQt_f2();
                    break;
                case "3":
                    quantidade = cotacaoModelList.get(i).getQt_f3();
                    break;
                case "4":
                    quantidade = cotacaoModelList.get(i).getQt_f4();
                    break;
                case "5":
                    quantidade = cotacaoModelList.get(i).getQt_f5();
                    break;
                case "6":
                    quantidade = cotacaoModelList.get(i).getQt_f6();
                    break;
                case "7":
                    quantidade = cotacaoModelList.get(i).getQt_f7();
                    break;
                case "8":
                    quantidade = cotacaoModelList.get(i).getQt_f8();
                    break;
            }
            if(TextUtils.isEmpty(quantidade)){
                quantidade = "n";
            }
            if(!quantidade.equals("n")){
                   cot.add(cotacaoModelList.get(i));
                }
        }
        cotacaoItens.setfilter(cot);
    }

    /**
     * Hides the keyboard through the window token of `view`. It is static, so it needs the
     * activity passed in to reach the input service.
     */
    public static void hideSoftKeyboard(Activity activity, View view) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(
                view.getApplicationWindowToken(), 0);
    }
}
