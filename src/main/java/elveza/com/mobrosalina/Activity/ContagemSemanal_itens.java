/*
 * An Android screen for one count list: it loads the list's products from the local Contagem_dao,
 * lets the user type a counted quantity for each product in a dialog, and saves each value locally
 * straight away. When the count is closed, it sends the whole list to the server through
 * AtualizarContagem and deletes the local copy. Products are shown either grouped by department
 * (RecycleAdapterContagemItens, fed by getDepartamento and then getList) or as a flat list sorted
 * by description (RecycleAdapterContagemItensProd). The chips choose the mode, and the choice is
 * stored in shared preferences as "1" or "2". cotacaoModelList holds the full list,
 * filteredModelList the subset on screen, and pesquisaAtiva says which of the two a save updates.
 * buscaProdutos must create the adapter for the current mode before any search, switch or save
 * callback runs, because those callbacks use that adapter directly.
 */
package elveza.com.mobrosalina.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import elveza.com.mobrosalina.Adapter.RecycleAdapterContagemItens;
import elveza.com.mobrosalina.Adapter.RecycleAdapterContagemItensProd;
import elveza.com.mobrosalina.Control.AtualizarContagem;
import elveza.com.mobrosalina.Model.Contagem_model;
import elveza.com.mobrosalina.Model.Cotacao_model;
import elveza.com.mobrosalina.Model.RecycleDataPai;
import elveza.com.mobrosalina.R;
import elveza.com.mobrosalina.dao.Contagem_dao;
import elveza.com.mobrosalina.util.Mascaras;

/**
 * Acts as the SearchView text listener for the toolbar search, and as the
 * AtualizarContagem.Listener that receives the server's reply when a count is closed.
 */
public class ContagemSemanal_itens extends AppCompatActivity implements SearchView.OnQueryTextListener,
        AtualizarContagem.Listener{
    String chamadaWS;
    private static final String CODFILIAL = "CODFILIAL";
    private static final String CODPROD = "CODPROD";
    private static final String CODAUXILIAR = "CODAUXILIAR";
    private static final String DESCRICAO = "DESCRICAO";
    private static final String QTSUGESTAO = "QTSUGESTAO";
    private static final String QTPEDIDA = "QTPEDIDA";
    private static final String CURVA = "CURVA";

    RecycleAdapterContagemItensProd contagemItensProd;
    RecycleAdapterContagemItens contagemItens;
    /**
     * Timestamp taken once in onCreate, so every item saved while this screen stays open gets the
     * same DTCADASTRO value.
     */
    String dtAtual;

    /**
     * codprod, quant, quanttotal, qtsugestao and fatorProd are filled by the dialog's save paths
     * just before atualizarProduto runs, and atualizarProduto reads them from these fields rather
     * than from parameters.
     */
    String codprod;
    String NomeArq;
    private ListView lv;
    File myFile;
    ArrayList<String> lines;

    String quant;
    String quanttotal;
    String fatorProd;
    int i = 0;
    String qtsugestao;
    /**
     * Scratch values for the open quantity dialog, reset each time a dialog opens and rewritten by
     * its text watchers: the factor, the typed quantity, and their product.
     */
    double qtfator= 0.0, quantTotal = 0.0, quantD = 0.0;
    private static final String numcontagem = "numContagem";
    /**
     * Adapter position of the item last tapped, set by the item click callback and passed to
     * contagemItens.altera when a save refreshes the grouped view.
     */
    int position;
    Switch switch_fator, switch_sem_quant;

    Double codfilial;
    String cod;
    String codfunc;
    String decContagem, numContagem, codcontagem;
    AlphaAnimation inAnimation;
    AlphaAnimation outAnimation;
    ConstraintLayout constraintLayout7,progressBarHolder, layout_pesquisa;
    TextView textProgress,txtlimpar;
    SearchView searchView;
    Contagem_dao contagem_dao;
    public static final String NOME_PREFERENCE = "INFORMACOES_LOGIN_AUTOMATICO_ELVEZA";
    /**
     * Display mode: "1" groups by department, "2" is the flat list by description; it decides
     * which adapter every refresh path uses.
     */
    String ordenacao;
    /**
     * Read from preferences; closing a count is offered only when it equals "N".
     */
    String acessoLocal;
    /**
     * Gson payload of the last close attempt, kept so the "Tentar novamente" action can resend the
     * same data.
     */
    String json;
    Chip chip_1,chip_2;
    /**
     * Running marker shared by getDepartamento and getList; it is never reset between rebuilds,
     * and getList leaves it holding a status-prefixed title.
     */
    String departamento="";
    int  qtdepartamento = 0;
    ChipGroup chipGroup;
    /**
     * 0 when the full list is shown, 1 when a search or the uncounted-only switch is active; it
     * decides whether a save updates cotacaoModelList or filteredModelList.
     */
    int pesquisaAtiva;

    private List<HashMap<String, String>> cotacaoList = new ArrayList<>();
    /**
     * Full product list for this count as last loaded by buscaProdutos; the text search and the
     * uncounted filter both start from it.
     */
    List<Contagem_model> cotacaoModelList = new ArrayList<Contagem_model>();
    private Toolbar mToolbar;
    /**
     * Subset on screen; filter and filtroSemQuantidade add the same Contagem_model objects held in
     * cotacaoModelList, so editing an entry here also changes the full list.
     */
    List<Contagem_model> filteredModelList = new ArrayList<Contagem_model>();

    List<Contagem_model> listContagem = new ArrayList<Contagem_model>();

    /**
     * list_parent holds one empty parent per department (from getDepartamento), list_parent2 the
     * filled parents (from getList), and list is given the list_parent2 object itself, so clearing
     * one of them clears the other; every rebuild clears all three first.
     */
    List<RecycleDataPai> list_parent = new ArrayList<>();
    List<RecycleDataPai> list_parent2 = new ArrayList<>();
    List<RecycleDataPai> list = new ArrayList<>();
    Date data;


    Mascaras mascaras = new Mascaras();

    private FastScrollRecyclerView rvitens;
    /**
     * Result code passed to setResult in onBackPressed: 1 by default, 3 once the count was closed
     * on the server and its local copy deleted.
     */
    int retorno =1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        data = new Date();
        pesquisaAtiva = 0;
        ordenacao = "1";
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contagem_semanal_itens);

        rvitens = (FastScrollRecyclerView) findViewById(R.id.rvitens_contagem);
        GridLayoutManager mGridLayoutManager = new GridLayoutManager(this, 1);
        rvitens.setLayoutManager(mGridLayoutManager);
        rvitens.setItemAnimator(new DefaultItemAnimator());
        rvitens.setBackgroundColor(5);


        Button bt_finalizar = (Button) findViewById(R.id.bt_finalizar2);
        switch_sem_quant = (Switch) findViewById(R.id.switch_sem_quant);

        // The launching Intent must carry numcontagem, codcontagem, deccontagem, codfilial and
        // visualiza; codfilial and visualiza must be numeric text, because Double.valueOf throws
        // otherwise.
        Intent intent = getIntent();
        Bundle params = intent.getExtras();
        numContagem = params.getString("numcontagem");
        codcontagem = params.getString("codcontagem");
        decContagem = params.getString("deccontagem");
        cod = params.getString("codfilial");
        String visualiza = params.getString("visualiza");
        codfilial = Double.valueOf(cod.toString());
        Double visualizaa = Double.valueOf(visualiza.toString());

        chipGroup = findViewById(R.id.chipGroup);
        chip_1 = findViewById(R.id.escolha1);
        chip_2 = findViewById(R.id.escolha2);




        cotacaoList = new ArrayList<>();
        contagem_dao = new Contagem_dao(getBaseContext());
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle("Lista: " + numContagem + " " + decContagem);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The login preferences supply the user's matricula (sent with every saved item), the
        // stored display mode and the AcessoLocal flag.
        SharedPreferences prefs = getSharedPreferences(NOME_PREFERENCE, MODE_PRIVATE);
        codfunc = prefs.getString("matricula", null);
        ordenacao = prefs.getString("ordenacaoProd", null);
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        progressBarHolder = (ConstraintLayout) findViewById(R.id.progressBarHolder);

        layout_pesquisa = (ConstraintLayout) findViewById(R.id.layout_pesquisa);
        constraintLayout7 = (ConstraintLayout) findViewById(R.id.constraintLayout7);


        layout_pesquisa.setVisibility(View.GONE);
        textProgress = (TextView) findViewById(R.id.textView111);

        txtlimpar = (TextView) findViewById(R.id.txtlimpar);

        dtAtual = mascaras.retornarDataHora();

        acessoLocal =prefs.getString("AcessoLocal", null);
        // Checked before its listener is attached, so no filtering runs yet; the filter is applied
        // later when exibir calls atualizarQuant after the adapter exists.
        switch_sem_quant.setChecked(true);
// Restores the saved mode; the chip is checked before the ChipGroup listener is attached, so no
// reload fires here, and buscaProdutos at the end of onCreate does the first load. A missing
// preference counts as "1" and is written back.
if(ordenacao == null){
    ordenacao = "1";
    constraintLayout7.setVisibility(View.VISIBLE);
    this.chip_1.setChecked(true);
    salvarPreferencia("1");
}else if(ordenacao.equals("1")){
    constraintLayout7.setVisibility(View.VISIBLE);
    ordenacao = "1";
    this.chip_1.setChecked(true);
}else if(ordenacao.equals("2")){
    constraintLayout7.setVisibility(View.GONE);
    ordenacao = "2";
    this.chip_2.setChecked(true);
}
        // Toggling the switch re-filters the visible list between "only items without a count" and
        // all items.
        switch_sem_quant.setOnCheckedChangeListener((buttonView, isChecked) -> {
            atualizarQuant();
        });

        // Rebuilds the department grouping from the full list. In grouped mode it shows every
        // item; in flat mode it shows filteredModelList, the current subset.
        txtlimpar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (atualizarLista()) {
                    if(ordenacao.equals("1")){
                        constraintLayout7.setVisibility(View.VISIBLE);
                        contagemItens.filtrar(list);
                    }else{
                        constraintLayout7.setVisibility(View.GONE);
                        contagemItensProd.resetList(filteredModelList);
                    }
                }
            }
        });




        // Closing is blocked while uncounted products remain. The DAO's answer carries the figure
        // in its codProd field: null, or an integer not above zero, lets encerrarContagem proceed.
        // Otherwise the uncounted filter is forced on so the user sees the missing items.
        bt_finalizar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Contagem_model listP;
                listP = contagem_dao.buscaContagemSemQuantidade(cod,numContagem,codcontagem);
                String qtSemQuantidade = listP.getCodProd();
                if (qtSemQuantidade == null) {
                    encerrarContagem();
                }else {
                    if (Integer.valueOf(qtSemQuantidade)>0) {
                        // setChecked(true) on a switch that is already checked does not fire its
                        // listener, so atualizarQuant is called explicitly to refresh the filter.
                        switch_sem_quant.setChecked(true);
                        atualizarQuant();
                        Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcotacao), "Existem produtos sem contagem, valide antes de encerrar.", Snackbar.LENGTH_INDEFINITE).setTextColor(Color.BLACK).setActionTextColor(Color.BLACK).setBackgroundTint(getResources().getColor(R.color.holo_orange_light));
                        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                        params.setMargins(8, 8, 8, 8);
                        snackbar.getView().setLayoutParams(params);
                        snackbar.setAction("Ok.", new ContagemSemanal_itens.Ok());
                        snackbar.show();
                    }else{
                        encerrarContagem();
                    }
                }

            }
        });

        // The chip's visible text picks the action, so a change to the labels "Produto" or
        // "Depart." in the layout must also change these cases. buscaProdutos reads the mode from
        // chip_1's checked state; the preference write only stores it for the next visit.
        chipGroup.setOnCheckedChangeListener(new ChipGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ChipGroup group, int checkedId) {
                Chip chip = group.findViewById(checkedId);
                if (chip != null) {
                    String select = chip.getText().toString();
                    switch (select) {
                        case "Produto":
                            buscaProdutos();
                            salvarPreferencia("2");
                            break;
                        case "Depart.":
                            buscaProdutos();
                            salvarPreferencia("1");
                            break;
                    }
                }
            }
        });

        buscaProdutos();



        File diretorio = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS+"/MOBROSALINA/COTAÇÃO/");
        myFile = new File(diretorio, numContagem + ".txt");

    }
    /**
     * commit writes the preference synchronously, so the value is on disk before the next line
     * runs.
     */
    public void salvarPreferencia(String preferencia){
        SharedPreferences prefs = getSharedPreferences(NOME_PREFERENCE, MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("ordenacaoProd", preferencia);
        editor.commit();
    }


    /**
     * Shows the progress overlay, derives the mode and the SQL-style ordering from chip_1, and
     * loads the items from the local DAO. Mode "1" orders by department first, which
     * getDepartamento needs so that each department forms one contiguous run. A non-empty result
     * goes to exibir; an empty one hides the overlay, shows a snackbar that stays until
     * dismissed, and also goes to exibir so the adapter for the current mode exists.
     */
    public void buscaProdutos(){
        textProgress.setText("Buscando dados, aguarde !");
        inAnimation = new AlphaAnimation(0f, 1f);
        inAnimation.setDuration(200);
        progressBarHolder.setAnimation(inAnimation);
        progressBarHolder.setVisibility(View.VISIBLE);
        String ordenar;
        if(chip_1.isChecked()){
            ordenacao = "1";
            constraintLayout7.setVisibility(View.VISIBLE);
            ordenar = "departamento, descricao";
        }else{
            ordenacao = "2";
            constraintLayout7.setVisibility(View.GONE);
            ordenar = "descricao";
        }
        cotacaoModelList = contagem_dao.buscaContagemProdutosLocal(cod,numContagem,codcontagem,ordenar);
        if (cotacaoModelList.size() > 0) {
            exibir();
        }else {
            progressBarHolder.setAnimation(outAnimation);
            progressBarHolder.setVisibility(View.GONE);
            exibir();
            Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcotacao), "Sem produtos na lista. Inclua os itens na cotação responsável pela rotina 245.", Snackbar.LENGTH_INDEFINITE).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
            params.setMargins(8, 8, 8, 8);
            snackbar.getView().setLayoutParams(params);
            snackbar.show();

        }
    }

    /**
     * Builds the adapter for the current mode, attaches it to rvitens and then calls
     * atualizarQuant, which applies the uncounted-only filter since the switch starts checked.
     * Each time it is called, it replaces the adapter and layout manager, so the scroll position
     * resets.
     */
    public void exibir() {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        cotacaoModelList = cotacaoModelList;
        List<RecycleDataPai>menuitens=new ArrayList<RecycleDataPai>();
        List<String>itensOrdenado=new ArrayList<String>();
        if (cotacaoModelList != null) {
            if (ordenacao.equals("1")) {
                list.clear();
                list_parent.clear();
                list_parent2.clear();
                // The grouped adapter gets the parents from getList; if any item has a null
                // department, getDepartamento returns false and list stays empty.
                if (getDepartamento(cotacaoModelList)) {
                    list = getList(cotacaoModelList);
                    HashMap<String, String> map;
                        for (Contagem_model a : cotacaoModelList) {
                            String departamento = a.getDepartamento();
                            map = new HashMap<String, String>();
                            menuitens.add(new RecycleDataPai(departamento, cotacaoModelList));
                        }
                }


                    // The click callback copies the card's text fields into the quantity dialog.
                    // categoryPos is used as an index into cotacaoModelList to pick the model
                    // whose older counts and factor the dialog displays.
                    contagemItens = new RecycleAdapterContagemItens(this, list, getWindow().getDecorView().findViewById(android.R.id.content), cotacaoModelList, (view, posicao, categoryPos) -> {
            position = posicao;
            // Extracting name from cardView
            TextView code1 = view.findViewById(R.id.txtcodprod);
            TextView code2 = view.findViewById(R.id.txtcodauxiliar);
            TextView code3 = view.findViewById(R.id.txtdescricao);
            TextView code4 = view.findViewById(R.id.txtqtsugestao);
            TextView code5 = view.findViewById(R.id.txtqtpedida);
            TextView code6 = view.findViewById(R.id.txtcurva2);
            ExibeDialogIncluirProd(code1.getText().toString(), code2.getText().toString(), code3.getText().toString(), cotacaoModelList.get(categoryPos), code4.getText().toString(), code5.getText().toString(),code6.getText().toString());
        });
                    GridLayoutManager mGridLayoutManager = new GridLayoutManager(this, 1);
                    rvitens.setLayoutManager(mGridLayoutManager);
                    rvitens.setItemAnimator(new DefaultItemAnimator());
                    rvitens.setBackgroundColor(5);
                    rvitens.setAdapter(contagemItens);

                    // Fast scroll is off for the grouped view and on for the flat list below.
                    rvitens.setFastScrollEnabled(false);
                    atualizarQuant();
            }else {

                for (Contagem_model a : cotacaoModelList) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    String descricao = a.getDescricao();
                    map.put(DESCRICAO, descricao);
                    itensOrdenado.add(String.valueOf(map));
                }
                Collections.sort(itensOrdenado);
                contagemItensProd = new RecycleAdapterContagemItensProd(cotacaoModelList, (view, posicao, categoryPos) -> {
                    position = posicao;
                    // Extracting name from cardView
                    TextView code1 = view.findViewById(R.id.txtcodprod);
                    TextView code2 = view.findViewById(R.id.txtcodauxiliar);
                    TextView code3 = view.findViewById(R.id.txtdescricao);
                    TextView code4 = view.findViewById(R.id.txtqtsugestao);
                    TextView code5 = view.findViewById(R.id.txtqtpedida);
                    TextView code6 = view.findViewById(R.id.txtcurva2);
                    ExibeDialogIncluirProd( code1.getText().toString(), code2.getText().toString(), code3.getText().toString(), contagemItensProd.contagemList.get(categoryPos), code4.getText().toString(), code5.getText().toString(),code6.getText().toString());
                });
                GridLayoutManager mGridLayoutManager = new GridLayoutManager(this, 1);
                rvitens.setLayoutManager(mGridLayoutManager);
                rvitens.setItemAnimator(new DefaultItemAnimator());
                rvitens.setBackgroundColor(5);
                rvitens.setAdapter(contagemItensProd);

                rvitens.setFastScrollEnabled(true);
                atualizarQuant();
            }
        }
    }

    /**
     * Adds one empty parent to list_parent each time the department changes from the previous one,
     * so only consecutive repeats merge. For the order A, A, B, A it yields the parents A, B and
     * A. It returns false at the first null department and keeps the parents already added; the
     * caller then skips getList.
     */
    private boolean getDepartamento(List<Contagem_model> models) {
        for (Contagem_model model : models) {
            String departamento = model.getDepartamento();
            if (departamento != null) {
                if (!this.departamento.equals(departamento)) {
                    List<Contagem_model> arrayList = new ArrayList<>();

                    list_parent.add(new RecycleDataPai(model.getDepartamento(), arrayList));
                    this.departamento = model.getDepartamento();
                }
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * For each parent, scans every model, which costs parents × models steps. It collects the
     * models of that department as new Contagem_model objects built from a ";"-joined string in
     * this order: codprod, codauxiliar, descricao, counted total, sugestao, curva. It then appends
     * the parent, titled with a status prefix, to list_parent2 and returns that same list object,
     * so callers must clear list_parent2 first.
     */
    private List<RecycleDataPai> getList(List<Contagem_model> models) {

        for (int d = 0; d < list_parent.size(); d++) {
            List<Contagem_model> arrayList = new ArrayList<>();
            int k;
            int qtprojeto=0;
            int isDepartamento=0;
            int qtprojetoNull=0;
            int qtprojetoTotal=0;
            for (k = 0; k < models.size(); k++) {
                String item = "";
                String departamento = models.get(k).getDepartamento();
                String qtcontagem = models.get(k).getQtcontagemTotal();
                // A null or empty counted total becomes a single space, which both marks the item
                // as uncounted in the tallies below and keeps the field position in the joined
                // string.
                if(qtcontagem==null){
                    qtcontagem = " ";
                }if(qtcontagem.equals("")){
                    qtcontagem = " ";
                }
                if (list_parent.get(d).getTitle().equals(departamento)) {
                    qtprojetoTotal+=1;
                    if(qtcontagem.equals(" ")) {
                        qtprojetoNull += 1;
                    }else if (!qtcontagem.equals(" ")){
                        qtprojeto += 1;
                    }

                    this.departamento = models.get(k).getDepartamento();
                    item = models.get(k).getCodProd() + ";" + models.get(k).getCodAuxiliar() + ";" + models.get(k).getDescricao()+ ";" + qtcontagem+ ";" + models.get(k).getQtsugestao() + ";" + models.get(k).getCurva();
                    arrayList.add(new Contagem_model(item));
                }
            }
            // Prefix marks the department status: 0 nothing counted, 2 all counted, 1 partially counted
            if(qtprojetoNull==qtprojetoTotal) {
                this.departamento = "0" + this.departamento;
            }else if (qtprojeto==qtprojetoTotal){
                this.departamento = "2" + this.departamento;
            }else{
                this.departamento = "1" + this.departamento;
            }
            list_parent2.add(new RecycleDataPai(this.departamento, arrayList));
        }
        return list_parent2;
    }


    /**
     * Hides the progress overlay and shows a short "no server connection" snackbar.
     */
    public void onError() {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcotacao), "Sem conexão com o servidor !", Snackbar.LENGTH_LONG);
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
        params.setMargins(8, 8, 8, 8);
        snackbar.getView().setLayoutParams(params);
        snackbar.show();

    }

    /**
     * Opens the per-product dialog. It shows the product data and the three earlier counts,
     * pre-fills the quantity and the factor, and keeps a live total of quantity × factor. Three
     * actions save: the keyboard's Done on the quantity field, Done on the suggestion field, and
     * the save button. Each copies the fields into the activity fields and calls atualizarProduto
     * on the list picked by pesquisaAtiva.
     */
    private void ExibeDialogIncluirProd(String codigo, String codauxiliar, String descricao2, Contagem_model dados, String Sugestao, String Quantidade, String curva) {
        Dialog dialogProduto = new Dialog(ContagemSemanal_itens.this);
        dialogProduto.setContentView(R.layout.dialog_contagem_semanal_quant);
        dialogProduto.setTitle("Incluir produto:");
        dialogProduto.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);


        ImageButton fechar = (ImageButton) dialogProduto.findViewById(R.id.b_fechar);
        Button salvar = (Button) dialogProduto.findViewById(R.id.b_salvar);
        TextView text95 = dialogProduto.findViewById(R.id.textView95);
        TextView txtqttotal = dialogProduto.findViewById(R.id.txtqttotal);
        TextInputLayout i_fator = dialogProduto.findViewById(R.id.i_fator);
        TextView txtdescricao = dialogProduto.findViewById(R.id.txtdescricao);
        TextView txtcodbarras = dialogProduto.findViewById(R.id.txtcodbarras);
        TextView txtcodprod = dialogProduto.findViewById(R.id.txtcodprod);
        TextView txtcurva = dialogProduto.findViewById(R.id.txtcurva);
        TextView txtcontagem1 = dialogProduto.findViewById(R.id.txtcontagem1);
        TextView txtcontagem2 = dialogProduto.findViewById(R.id.txtcontagem2);
        TextView txtcontagem3 = dialogProduto.findViewById(R.id.txtcontagem3);
        EditText editQuant = dialogProduto.findViewById(R.id.editQuant);
        EditText editsugestao = dialogProduto.findViewById(R.id.editsugestao);
        EditText editFator = dialogProduto.findViewById(R.id.editfator);
        switch_fator = dialogProduto.findViewById(R.id.sw_cx);
        switch_fator.setVisibility(View.GONE);
        txtdescricao.setText(descricao2);
        txtcodbarras.setText(codauxiliar);
        txtcodprod.setText(codigo);
        editsugestao.setText(Sugestao);
        txtcurva.setText(curva);
        // The earlier counts are shown in reverse: the first line gets CONTANT3 and the third gets
        // CONTANT1.
        txtcontagem1.setText(dados.getCONTANT3());
        txtcontagem2.setText(dados.getCONTANT2());
        txtcontagem3.setText(dados.getCONTANT1());
        String qtTotal = dados.getQtcontagemTotal();

        String fatorSalvo = dados.getFator();
        editQuant.setText(Quantidade);
        editQuant.requestFocus();
        qtfator = 0.0;
        quantTotal = 0.0;
        quantD = 0.0;
        if (Quantidade == null) {
            Quantidade = "0";
        }
        if (qtTotal == null) {
            qtTotal = Quantidade;
        }
        if(qtTotal.equals("")){

        }
        // A factor that does not parse falls back to 1, so the total equals the quantity.
        try {
            qtfator = Double.parseDouble(fatorSalvo);
        } catch (NumberFormatException nfe) {
            qtfator = 1.0;
            fatorSalvo = "1";
        }
        try {
            quantD = Double.parseDouble(Quantidade);
        } catch (NumberFormatException nfe) {
            quantD = 0.0;
        }


        if(fatorSalvo == null){
            fatorSalvo = "1";
        }

        // The factor controls (switch, factor field and total) are shown only when the stored
        // factor is above 1; for example, a factor of 12 shows them and a factor of 1 hides them.
        if(qtfator > 1){
            switch_fator.setChecked(true);
            text95.setVisibility(View.VISIBLE);
            txtqttotal.setVisibility(View.VISIBLE);
            i_fator.setVisibility(View.VISIBLE);
            editFator.setVisibility(View.VISIBLE);
        }else{
           switch_fator.setChecked(false);
            text95.setVisibility(View.GONE);
            txtqttotal.setVisibility(View.GONE);
            i_fator.setVisibility(View.GONE);
            editFator.setVisibility(View.GONE);
        }

        // Turning the switch off resets the factor to "1"; that setText fires the factor watcher,
        // which recomputes the total as quantity × 1.
        switch_fator.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    text95.setVisibility(View.VISIBLE);
                    txtqttotal.setVisibility(View.VISIBLE);
                    i_fator.setVisibility(View.VISIBLE);
                    editFator.setVisibility(View.VISIBLE);
                    editFator.clearFocus();
                    editFator.requestFocus();
                }else if (!isChecked) {
                    text95.setVisibility(View.GONE);
                    txtqttotal.setVisibility(View.GONE);
                    i_fator.setVisibility(View.GONE);
                    editFator.setVisibility(View.GONE);
                    editQuant.clearFocus();
                    editQuant.requestFocus();
                    editFator.setText("1");
                    qtfator = 1.0;
                }
            }
        });

        editFator.setText(fatorSalvo);
        // Example: quantity "3" with factor "12" gives a total of 36, formatted by
        // mascaras.arredondamentoComPontoDuasCasasString; quantity 0 shows "0"; factor 0 leaves
        // the total text unchanged.
        if (qtfator != 0) {
            if (quantD != 0) {
                quantTotal = quantD * qtfator;
                txtqttotal.setText(mascaras.arredondamentoComPontoDuasCasasString(quantTotal));
            } else {
                quantTotal = 0;
                txtqttotal.setText("0");
            }
        }


        // Recomputes the total after every edit of the quantity, reading both fields, because the
        // total depends on each of them. Text that does not parse (for example an empty field) is
        // treated as quantity 0 and factor 1.
        editQuant.addTextChangedListener(new TextWatcher() {
            int SpannedLength = 0;
            int chipLength = 0;

            @Override
            public void beforeTextChanged(
                    CharSequence s, int start, int count, int after) {


            }


            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == SpannedLength - chipLength) {
                    SpannedLength = s.length();
                }
            }

            @Override
            public void afterTextChanged(Editable ed) {

                String quantidade = editQuant.getText().toString();
                String fator = editFator.getText().toString();
                try {
                    qtfator = Double.parseDouble(fator);
                } catch (NumberFormatException nfe) {
                    qtfator = 1.0;
                    fator = "1";
                }
                try {
                    quantD = Double.parseDouble(quantidade);
                } catch (NumberFormatException nfe) {
                    quantD = 0.0;
                    quantidade = "0";
                }
                if (fator == null) {
                    fator = "1";
                }
                if (quantidade == null) {
                    quantidade = "0";
                }

                if (!quantidade.equals("")) {

                    quantD = Double.parseDouble(quantidade);

                } else {
                    quantD = 0.0;
                }
                if (!fator.equals("")) {

                    qtfator = Double.parseDouble(fator);

                } else {
                    qtfator = 1.0;
                }

                if (qtfator != 0){
                    if (quantD != 0) {

                        quantTotal = quantD * qtfator;
                        txtqttotal.setText(mascaras.arredondamentoComPontoDuasCasasString(quantTotal));
                    }else {
                        quantTotal =0;
                        txtqttotal.setText("0");
                    }

                }

            }
        });

        // Mirror of the quantity watcher for edits to the factor, so the total follows whichever
        // field changes.
        editFator.addTextChangedListener(new TextWatcher() {
            int SpannedLength = 0;
            int chipLength = 0;

            @Override
            public void beforeTextChanged(
                    CharSequence s, int start, int count, int after) {
            }


            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == SpannedLength - chipLength) {
                    SpannedLength = s.length();
                }
            }

            @Override
            public void afterTextChanged(Editable ed) {

                String quantidade = editQuant.getText().toString();
                String fator = editFator.getText().toString();
                try {
                    qtfator = Double.parseDouble(fator);
                } catch (NumberFormatException nfe) {
                    qtfator = 1.0;
                    fator = "1";
                }
                try {
                    quantD = Double.parseDouble(quantidade);
                } catch (NumberFormatException nfe) {
                    quantD = 0.0;
                    quantidade = "0";
                }
                if (fator == null) {
                    fator = "1";
                }

                if (!quantidade.equals("")) {
                    quantD = Double.parseDouble(quantidade);

                } else {
                    quantD = 0.0;
                }
                if (!fator.equals("")) {
                    qtfator = Double.parseDouble(fator);

                } else {
                    qtfator = 1.0;
                }

                if (qtfator != 0) {
                    if (quantD != 0) {

                        quantTotal = quantD * qtfator;

                        txtqttotal.setText(mascaras.arredondamentoComPontoDuasCasasString(quantTotal));
                    } else {
                        quantTotal = 0;
                        txtqttotal.setText("0");
                    }
                }

            }
        });

        // Done on the quantity field saves and closes the dialog. On this path an empty factor or
        // suggestion becomes "1", while the suggestion-field and button paths below use "0".
        editQuant.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    quant = editQuant.getText().toString();
                    quanttotal = txtqttotal.getText().toString();
                    qtsugestao = editsugestao.getText().toString();
                    fatorProd = editFator.getText().toString();
                    if (fatorProd.equals("")) {
                        fatorProd = "1";
                    }
                    if (qtsugestao.equals("")) {
                        qtsugestao = "1";
                    }
                    codprod = txtcodprod.getText().toString();

                    if(pesquisaAtiva == 0){
                        atualizarProduto(cotacaoModelList);
                    } else{
                        atualizarProduto(filteredModelList);
                    }
                    dialogProduto.dismiss();
                    ContagemSemanal_itens.hideSoftKeyboard(ContagemSemanal_itens.this, v);

                    return true;
                }
                return false;
            }
        });

        // Done on the factor field does not save; it only moves focus back to the quantity field.
        editFator.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {

                    editQuant.clearFocus();
                    editQuant.requestFocus();
                    return true;
                }
                return false;
            }
        });

        // Done on the suggestion field saves like the quantity path, but an empty factor or
        // suggestion becomes "0".
        editsugestao.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    quant = editQuant.getText().toString();
                    quanttotal = txtqttotal.getText().toString();
                    qtsugestao = editsugestao.getText().toString();
                    fatorProd = editFator.getText().toString();
                    if (fatorProd.equals("")) {
                        fatorProd = "0";
                    }
                    if (qtsugestao.equals("")) {
                        qtsugestao = "0";
                    }
                    codprod = txtcodprod.getText().toString();
                    if(pesquisaAtiva == 0){
                        atualizarProduto(cotacaoModelList);
                    } else{
                        atualizarProduto(filteredModelList);
                    }
                    dialogProduto.dismiss();
                    ContagemSemanal_itens.hideSoftKeyboard(ContagemSemanal_itens.this, v);

                    return true;
                }
                return false;
            }
        });


        // The save button stores the same fields as the Done paths, with "0" for empty values, but
        // leaves the soft keyboard as it is.
        salvar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                Mascaras mascaras = new Mascaras();
                    quant = editQuant.getText().toString();
                    quanttotal =     txtqttotal.getText().toString();
                    qtsugestao = editsugestao.getText().toString();
                    fatorProd = editFator.getText().toString();
                    if(qtsugestao.equals("")){qtsugestao = "0";}
                    if(fatorProd.equals("")){fatorProd = "0";}
                    codprod = txtcodprod.getText().toString();
                    if(pesquisaAtiva == 0){
                        atualizarProduto(cotacaoModelList);
                    } else{
                        atualizarProduto(filteredModelList);
                    }
                    dialogProduto.dismiss();
            }
        });

        fechar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogProduto.dismiss();
            }
        });

        dialogProduto.show();

    }


    /**
     * Writes the dialog values to the local DB, keyed by product, branch, count number and count
     * code. Only when the DAO reports success does it copy the values into the first in-memory
     * model with that codprod, refresh the adapter, and re-run the uncounted filter. With that
     * filter on, the item just counted then drops out of view, because its qtcontagem is no longer
     * null.
     */
    public void atualizarProduto(List<Contagem_model> listContagem){
        Contagem_model produto = new Contagem_model();
        produto.setQtcontagem(quant.replace(",00", ""));
        produto.setQtcontagemTotal(quanttotal.replace(",00", ""));
        produto.setQtsugestao(qtsugestao);
        produto.setFator(fatorProd);
        produto.setDTCADASTRO(dtAtual);
        produto.setCodfunclanc(codfunc);
        produto.setCodProd(codprod);
        produto.setCodfilial(cod);
        produto.setNumcontagem(numContagem);
        produto.setCodcontagem(codcontagem);
        boolean inseriu = contagem_dao.atualizarItem(produto);

        if (inseriu) {
            Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcotacao), "Produto atualizado", Snackbar.LENGTH_LONG).setTextColor(Color.BLACK).setActionTextColor(Color.RED).setBackgroundTint(Color.GREEN);
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
            params.setMargins(8, 8, 8, 72);
            snackbar.getView().setLayoutParams(params);
            snackbar.show();

            for(int i = 0; i<listContagem.size(); i++){
                if(listContagem.get(i).getCodProd().equals(codprod)){
                    // The in-memory copies drop ",00", so "5,00" is stored as "5".
                    listContagem.get(i).setQtcontagem( quant.replace(",00", ""));
                    listContagem.get(i).setQtcontagemTotal(quanttotal.replace(",00", ""));
                    listContagem.get(i).setFator(fatorProd);
                    listContagem.get(i).setQtsugestao(qtsugestao);
                    break;
                }
            }
            atualizaRecycle(listContagem);
            atualizarQuant();
        } else {
            Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcotacao), "Erro ao atualizar", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
            params.setMargins(8, 8, 8, 72);
            snackbar.getView().setLayoutParams(params);
            snackbar.show();
        }
    }

    /**
     * Inflates the search menu and wires this activity as the SearchView's query listener, opened
     * from the start by setIconified(false).
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.

        getMenuInflater().inflate(R.menu.menu_cotacao_pesquisar, menu);
        final   MenuItem myActionMenuItem = menu.findItem( R.id.action_search);
        searchView = (SearchView) myActionMenuItem.getActionView();


        searchView.setQueryHint("Informe a descrição");
        searchView.setOnQueryTextListener(this);
        searchView.setIconified(false);

// Expanding or collapsing the search view shows the full list again, in grouped mode through a
// fresh rebuild and in flat mode by resetting to cotacaoModelList.
MenuItemCompat.setOnActionExpandListener(myActionMenuItem, new MenuItemCompat.OnActionExpandListener() {
    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        if(ordenacao.equals("1")){
            if (atualizarLista()) {
                contagemItens.filtrar(list);
            }
        }else{
            contagemItensProd.resetList(cotacaoModelList);
        }

        return true;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        if(ordenacao.equals("1")){
            if (atualizarLista()) {
                contagemItens.filtrar(list);
            }
        }else{
            contagemItensProd.resetList(cotacaoModelList);
        }
        return true;
    }
});

    return true;
    }

    /**
     * Rebuilds the department grouping from the full list. It always returns true, so callers'
     * checks never skip their refresh.
     */
    public boolean atualizarLista() {
        list.clear();
        list_parent.clear();
        list_parent2.clear();
        if (getDepartamento(cotacaoModelList)) {
            list = getList(cotacaoModelList);
        }
        return true;
    }

    /**
     * Same as the overload above, but groups the given list; the parameter hides the field of the
     * same name.
     */
    public boolean atualizarLista(List<Contagem_model> cotacaoModelList) {
        list.clear();
        list_parent.clear();
        list_parent2.clear();
        if (getDepartamento(cotacaoModelList)) {
            list = getList(cotacaoModelList);
        }
        return true;
    }

    /**
     * Refreshes the view after a save. Grouped mode rebuilds the parents and passes the new total,
     * suggestion and tapped position to contagemItens.altera; flat mode resets the adapter to the
     * given list.
     */
    public void atualizaRecycle(List<Contagem_model> listContagem){
        if(ordenacao.equals("1")){
            if(atualizarLista(listContagem)) {
                contagemItens.altera(quanttotal.replace(",00", ""), qtsugestao, position, list);
            }
        }else{
                contagemItensProd.resetList(listContagem);
        }

    }

    /**
     * A non-empty submit filters the list and hides the keyboard. Returning true marks the submit
     * as handled by this listener.
     */
    @Override
    public boolean onQueryTextSubmit(String s) {
        if (!TextUtils.isEmpty(s)) {
            filtrar(s);
            hideSoftKeyboard(this, searchView);
        } else {
            // An empty query clears the search state and shows the whole list, whatever the
            // uncounted-only switch says.
            pesquisaAtiva = 0;
            list.clear();
            list_parent.clear();
            list_parent2.clear();
            if (getDepartamento(cotacaoModelList)) {
                list   = getList(cotacaoModelList);
            }
            if(ordenacao.equals("1")){
                contagemItens.filtrar(list);
                // Expands every group, from the last to the first; expandGroup skips groups
                // already open.
                for (int f =contagemItens.getGroups().size()-1; f>= 0; f--) {

                    expandGroup(f);
                }
            }else{
                contagemItensProd.resetList(cotacaoModelList);
            }

        }
        return true;
    }

    /**
     * Filters on every keystroke the same way as submit, without hiding the keyboard; returning
     * false leaves SearchView's default handling in place.
     */
    @Override
    public boolean onQueryTextChange(String s) {
        if(!TextUtils.isEmpty(s)){

            filtrar(s);
        }else {
            pesquisaAtiva = 0;
            list.clear();
            list_parent.clear();
            list_parent2.clear();
            if (getDepartamento(cotacaoModelList)) {
                list   = getList(cotacaoModelList);
            }
            if(ordenacao.equals("1")){
                contagemItens.filtrar(list);
                for (int f =contagemItens.getGroups().size()-1; f>= 0; f--) {

                    expandGroup(f);
                }
            }else{
                contagemItensProd.resetList(cotacaoModelList);
            }
        }
        return false;
    }

    /**
     * Sets pesquisaAtiva to 1 so that saves update filteredModelList, then shows only the matching
     * items in the current mode, with every group expanded in grouped mode.
     */
    public void filtrar(String s) {
            pesquisaAtiva = 1;
            filteredModelList = new ArrayList<>();
            filteredModelList = filter(cotacaoModelList, s);
            list.clear();
            list_parent.clear();
            list_parent2.clear();
            if (getDepartamento(filteredModelList)) {
                list = getList(filteredModelList);
            }
            if (ordenacao.equals("1")) {
                contagemItens.filtrar(list);
                for (int f = contagemItens.getGroups().size() - 1; f >= 0; f--) {
                    expandGroup(f);
                }
            } else {
                contagemItensProd.resetList(filteredModelList);
            }

    }

    /**
     * Expands a group only if it is closed, because toggleGroup on an open group would collapse
     * it.
     */
    public void expandGroup(int groupPosition) {
        boolean isExpanded = contagemItens.isGroupExpanded(groupPosition);
        if(isExpanded) {
            return;
        }
        contagemItens.toggleGroup(groupPosition);
    }


    /**
     * The query is upper-cased but the description is not, so the match is case-sensitive on the
     * stored text. For example, "arroz" becomes "ARROZ", which matches "ARROZ TIPO 1" but not
     * "Arroz tipo 1".
     */
    private List<Contagem_model> filter(List<Contagem_model> models, String query) {
        query = query.toUpperCase();

        final List<Contagem_model> filteredModelList = new ArrayList<>();
        for (Contagem_model model : models) {


            final String text = model.getDescricao();
            if (text.contains(query)) {
                filteredModelList.add(model);
            }

        }
        return filteredModelList;
    }


    /**
     * Keeps only models whose qtcontagem is null; an empty string counts as counted here, even
     * though getList treats an empty total as uncounted.
     */
    private List<Contagem_model> filtroSemQuantidade(List<Contagem_model> models) {

        final List<Contagem_model> filteredModelList = new ArrayList<>();
        for (Contagem_model model : models) {

            final String text = model.getQtcontagem();
            if (text == null) {
                filteredModelList.add(model);
            }

        }
        return filteredModelList;
    }

    /**
     * Hides the soft keyboard using the window token of the given view; the view must be attached
     * to a window.
     */
    public static void hideSoftKeyboard(Activity activity, View view) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(
                view.getApplicationWindowToken(), 0);
    }

    /**
     * When AcessoLocal is "N", asks for confirmation before sending, because after closing the
     * list can no longer be edited; "Não" only dismisses the dialog. Any other value shows a
     * snackbar asking the user to connect through the server.
     */
    public void encerrarContagem(){

        if(acessoLocal.equals("N")){
            android.app.AlertDialog.Builder builder = new
                    android.app.AlertDialog.Builder(ContagemSemanal_itens.this);
            builder.setTitle("Encerrar a contagem");
            builder.setMessage("Deseja encerrar ? Após esse processo, não será possível editar a lista.");
            builder.setPositiveButton("Sim",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            buscaProdutosEncerrar();
                        }
                    });

            builder.setNegativeButton("Não",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                        }
                    });

            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }else{
            Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcotacao), "É necessário acessar pelo servidor para encerrar a contagem.", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
            params.setMargins(8, 8, 8, 8);
            snackbar.getView().setLayoutParams(params);
            snackbar.show();
        }

    }


    /**
     * Loads the items to send for this user from the local DB and serializes them with Gson; the
     * JSON is kept in the json field for retries. An empty result hides the overlay and shows a
     * message instead of calling the server.
     */
    public void buscaProdutosEncerrar(){
        textProgress.setText("Buscando dados, aguarde !");
        inAnimation = new AlphaAnimation(0f, 1f);
        inAnimation.setDuration(200);
        progressBarHolder.setAnimation(inAnimation);
        progressBarHolder.setVisibility(View.VISIBLE);
        listContagem= contagem_dao.buscaContagemProdutosEnviarLocal(cod,numContagem,codcontagem,codfunc);
        if (listContagem.size()>0){
            Gson gson = new Gson();
            json = gson.toJson(listContagem);
            chamarAsyncTask(json);
        }else
        {
            progressBarHolder.setAnimation(outAnimation);
            progressBarHolder.setVisibility(View.GONE);
            Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcotacao), "Sem itens para enviar ao servidor, realize a análise da contagem e volte para enviar.", Snackbar.LENGTH_SHORT).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
            params.setMargins(8, 8, 8, 8);
            snackbar.getView().setLayoutParams(params);
            snackbar.show();

        }
    }

    /**
     * Starts a new AtualizarContagem for each attempt, with this activity as its listener; the
     * result arrives in onLoadedAtualizar or onErrorAtualizar. The catch handles only exceptions
     * thrown while the task is being started.
     */
    private void chamarAsyncTask(String json) {
        try {
            textProgress.setText("Atualizando no servidor, aguarde !");
            inAnimation = new AlphaAnimation(0f, 1f);
            inAnimation.setDuration(200);
            progressBarHolder.setAnimation(inAnimation);
            progressBarHolder.setVisibility(View.VISIBLE);
            AtualizarContagem task = new AtualizarContagem(ContagemSemanal_itens.this);
            task.execute(json);

        }catch (Exception e){
            Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcotacao), "Sem conexão com o servidor, tente novamente !", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
            params.setMargins(8, 8, 8, 8);
            snackbar.getView().setLayoutParams(params);
            snackbar.show();
        }
    }

    /**
     * Reads the status entries returned by the server. An "ok" deletes the local count and leaves
     * with result code 3; any other status, or a failed local delete, shows the retry snackbar. An
     * empty reply only hides the overlay.
     */
    @Override
    public void onLoadedAtualizar(List<Cotacao_model> cotacoes) {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);

            for (Cotacao_model cotacao : cotacoes) {
                if (cotacao.getSTATUS().equals("ok")) {
                    if (contagem_dao.excluirContagemLocal(codcontagem, numContagem)) {
                        retorno = 3;
                        onBackPressed();
                    }else{
                        error();
                    }
                }else{
                    error();
                }
            }

    }



    /**
     * Snackbar action that resends the JSON kept from the last close attempt.
     */
    public class TentarNovamenteAtualizar implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            chamarAsyncTask(json);
        }

    }
    /**
     * Snackbar action with an empty handler; tapping it only dismisses the snackbar.
     */
    public class Ok implements View.OnClickListener {
        @Override
        public void onClick(View v) {

        }
    }


    /**
     * Shows "Erro ao atualizar !" with a "Tentar novamente" action that calls chamarAsyncTask
     * again with the stored json.
     */
    public void error() {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcotacao), "Erro ao atualizar !", Snackbar.LENGTH_INDEFINITE).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
        params.setMargins(8, 8, 8, 8);
        snackbar.getView().setLayoutParams(params);
        snackbar.setAction("Tentar novamente", new ContagemSemanal_itens.TentarNovamenteAtualizar());
        snackbar.show();
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
    }

    /**
     * Listener callback for a failed server update; it shows the same retry snackbar as error.
     */
    @Override
    public void onErrorAtualizar() {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcotacao), "Erro ao atualizar !", Snackbar.LENGTH_INDEFINITE).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
        params.setMargins(8, 8, 8, 8);
        snackbar.getView().setLayoutParams(params);
        snackbar.setAction("Tentar novamente", new ContagemSemanal_itens.TentarNovamenteAtualizar());
        snackbar.show();
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);

    }


    /**
     * Applies the uncounted-only switch to the current mode. When on, it shows the models with a
     * null qtcontagem and sets pesquisaAtiva to 1. When off, filteredModelList becomes the same
     * object as cotacaoModelList and pesquisaAtiva keeps its value. An empty full list with the
     * switch off changes nothing. The adapter for the current mode must already exist.
     */
    public void atualizarQuant(){
        ordenacao.equals("1");
                if(switch_sem_quant.isChecked()){
                    pesquisaAtiva = 1;
                    filteredModelList = new ArrayList<>();
                    filteredModelList = filtroSemQuantidade(cotacaoModelList);
                    list.clear();
                    list_parent.clear();
                    list_parent2.clear();
                    if (getDepartamento(filteredModelList)) {
                        list = getList(filteredModelList);
                    }
                    if (ordenacao.equals("1")) {
                        contagemItens.filtrar(list);

                        for (int f = contagemItens.getGroups().size() - 1; f >= 0; f--) {

                            expandGroup(f);
                        }
                    } else {
                        contagemItensProd.resetList(filteredModelList);
                    }



                } else if (cotacaoModelList.size() > 0) {
                    filteredModelList = new ArrayList<>();
                    filteredModelList = cotacaoModelList;
                    list.clear();
                    list_parent.clear();
                    list_parent2.clear();
                    if (getDepartamento(filteredModelList)) {
                        list = getList(filteredModelList);
                    }
                    if (ordenacao.equals("1")) {
                        contagemItens.filtrar(list);

                        for (int f = contagemItens.getGroups().size() - 1; f >= 0; f--) {

                            expandGroup(f);
                        }
                    } else {
                        contagemItensProd.resetList(filteredModelList);
                    }

                }
    }

    /**
     * The toolbar's up arrow goes through onBackPressed, so the result code is set on this path as
     * well.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {

            onBackPressed();


        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 1) {
            Bundle params = data.getExtras();
            String mensagem = params.getString("mensagem");
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Every exit returns retorno as the result code, with an empty "mensagem" extra, so the caller
     * can tell a closed count (3) from a normal exit (1).
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("mensagem", "");
        setResult(retorno, intent);

        super.onBackPressed();
    }

}
