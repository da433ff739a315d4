package elveza.com.mobrosalina.Activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.OvershootInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CalendarView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.clans.fab.FloatingActionMenu;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import elveza.com.mobrosalina.Adapter.RecycleAdapterPVPSItens;
import elveza.com.mobrosalina.Adapter.RecycleAdapterPVPSItensProd;
import elveza.com.mobrosalina.Control.ApiService;
import elveza.com.mobrosalina.Control.AtualizarPVPS_item;
import elveza.com.mobrosalina.Model.PVPS_model;
import elveza.com.mobrosalina.Model.Produto_model;
import elveza.com.mobrosalina.Model.RecycleDataPaiPVPS;
import elveza.com.mobrosalina.Model.Usuario_model;
import elveza.com.mobrosalina.R;
import elveza.com.mobrosalina.dao.PVPS_dao;
import elveza.com.mobrosalina.util.Mascaras;
import elveza.com.mobrosalina.util.Permissoes;
import elveza.com.mobrosalina.util.SlyCalendarData;
import elveza.com.mobrosalina.util.zbar.FullScannerActivity;

/**
 * Implements SearchView.OnQueryTextListener to filter the loaded items as the user types, and
 * AtualizarPVPS_item.Listener to receive the outcome of the item updates that chamarAsyncTask
 * starts.
 */
public class PVPS_itens extends AppCompatActivity implements SearchView.OnQueryTextListener, AtualizarPVPS_item.Listener {

    String acessoLocal;
    private Toolbar mToolbar;
    /**
     * Branch code taken from the "codfilial" extra; it goes with every list fetch, product search
     * and save, and is handed on to PVPS_finalizar.
     */
    String cod;
    /**
     * Set by onLoaded from the found product; codprod is later overwritten by the dialogs with the
     * product code they display.
     */
    public String codbarras;
    public String codprod;
    String dtvalidade;

    Double codfilial;
    String codfunc;
    /**
     * quant, quanttotal, fatorProd and observacao, together with dtvalidade, hold the last values
     * read from a dialog; onLoadedAtualizarProd copies them into the matching list entry once the
     * server confirms, so they must stay unchanged between sending an update and that callback.
     */
    String quant;
    String quanttotal;
    String fatorProd;
    String observacao;
    /**
     * Last JSON body sent; TentarNovamenteAtualizar resends it, and InserirProduto overwrites it
     * with its one-element array.
     */
    String json;
    /**
     * Today's date as text from Mascaras.retornarData; ExibeDialogIncluirProd splits it on "/"
     * into day, month and year, and both dialogs send it as the registration date.
     */
    String dtAtual;
    /**
     * Item number of the item in focus; the dialogs set it from pvps_model, the add dialog's
     * duplicate check replaces it with the matching item's number, and onLoadedAtualizarProd uses
     * it to find the list entry to update.
     */
    String numitem;
    /**
     * Value of getR6108_2 from the user's permissions; only "S" lets validarAdicionar open the
     * search bar.
     */
    String permissao_novo;
    int i = 0;
    private RecyclerView rvitens;
    PVPS_dao pvps_dao;
    int qtdepartamento = 0;
    public EditText txPesquisa_sheet;
    /**
     * Preference file shared with the login; this screen reads "matricula" and reads and writes
     * "ordenacaoProd".
     */
    public static final String NOME_PREFERENCE = "INFORMACOES_LOGIN_AUTOMATICO_ELVEZA";

    FloatingActionButton fab;

    String dataFormatada;
    AlphaAnimation inAnimation;
    AlphaAnimation outAnimation;
    Usuario_model usuarioModel;

    ConstraintLayout progressBarHolder, constraintLayout7, constraintLayoutPesquisa;

    TextView textProgress;

    ChipGroup chipGroup, chipGroupOBS;

    Chip chip_1, chip_2, chip_1obs, chip_2obs;

    /**
     * Set to 1 while a typed product search is running so the keyboard action cannot start a
     * second one; onLoaded, each failure branch of buscaProduto and onQueryTextChange put it back
     * to 0.
     */
    int pesquisaAtiva = 0;

    /**
     * Count number; onCreate starts it at "1", exibirProdPVPS replaces it with the first fetched
     * item's number, and later fetches, searches and saves send it; the save handlers parse it as
     * an int.
     */
    String numpvps;

    /**
     * Last list fetched from the server; exibirProdPVPS replaces it, onLoadedAtualizarProd edits
     * its entries in place, and the filters, the expired switch and the search reset all start
     * from it.
     */
    List<PVPS_model> pvpsModelList = new ArrayList<>();


    /**
     * "1" shows items grouped by situation through RecycleAdapterPVPSItens, "2" a flat product
     * list through RecycleAdapterPVPSItensProd; onCreate replaces this default with the saved
     * preference, which can be null.
     */
    String ordenacao = "1";
    int retorno = 1;

    /**
     * When checked the full pvpsModelList is shown; when unchecked, the product list first goes
     * through filtroNaovencidos.
     */
    Switch switch_vencido;

    private List<FloatingActionMenu> menus = new ArrayList<>();
    private Handler mUiHandler = new Handler();

    private FloatingActionMenu menuRed;

    private com.github.clans.fab.FloatingActionButton fab_finalizar, fab_adicionar;

    /**
     * Scratch value shared by getSituacao and getList: first the last situation seen while
     * grouping, then the display title of the group being filled.
     */
    String departamento = "";
    /**
     * Search text that buscaProduto sends; it comes either from the search field with special
     * characters removed or from a scanned barcode.
     */
    String resposta = "";

    com.google.android.material.switchmaterial.SwitchMaterial switch_fator;

    /**
     * Click handler shared by the two buttons of menuRed; both close the menu and reset its icon
     * before acting. Finalizar opens PVPS_finalizar with request code 1, and its return makes
     * onActivityResult reload the list; Adicionar goes through the same permission check as the
     * single add button.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.fab_finalizar:
                    menuRed.close(true);
                    menuRed.getMenuIconView().setImageResource(R.drawable.ic_menu);
                    Intent intent = new Intent(PVPS_itens.this, PVPS_finalizar.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("codfilial", cod);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 1);
                    break;
                case R.id.fab_adicionar:
                    menuRed.close(true);
                    menuRed.getMenuIconView().setImageResource(R.drawable.ic_menu);
                    validarAdicionar();
                    break;

                default:
                    break;
            }
        }
    };

    SearchView searchView;
    /**
     * exibirProdPVPS builds only the adapter for the current ordering; the other keeps its
     * previous value, which is null if that ordering was never loaded.
     */
    RecycleAdapterPVPSItens contagemItens;
    RecycleAdapterPVPSItensProd contagemItensProd;
    /**
     * Builds the screen, reads the branch code, employee id and saved ordering, wires every
     * listener and starts the first fetch through validarBusca.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_pvps_itens);
        int spanCount = 1; // 1 columns
        GridLayoutManager mLayoutManager = new GridLayoutManager(this, spanCount);
        rvitens = (RecyclerView) findViewById(R.id.rvitens_contagem);
        rvitens.setLayoutManager(mLayoutManager);
        rvitens.setItemAnimator(new DefaultItemAnimator());
        rvitens.setBackgroundColor(5);

        Bundle bundle = getIntent().getExtras();

        numpvps = "1";

        // The "codfilial" extra is required and is parsed as a Double right away, so it must be
        // numeric text.
        cod = bundle.getString("codfilial");

        codfilial = Double.valueOf(cod.toString());

        pvps_dao = new PVPS_dao(getBaseContext());

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        // The title shows "1" until the first fetch brings the real count number.
        mToolbar.setTitle("PVPS - " + numpvps);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        SharedPreferences SP = getSharedPreferences(NOME_PREFERENCE, MODE_PRIVATE);
        // Employee id stored at login; it is sent as the author of every saved item.
        codfunc = SP.getString("matricula", null);

        // Loads the permissions from the preferences; this must run before retornoPermissoes,
        // which supplies the user model read just below.
        permissoes.permissoes(SP);

        // Null when nothing was saved yet; validarBusca then falls back to "1" and saves it.
        ordenacao = SP.getString("ordenacaoProd",null);

        usuarioModel = permissoes.retornoPermissoes();

        permissao_novo = usuarioModel.getR6108_2();

        chipGroup = findViewById(R.id.chipGroup);
        chip_1 = findViewById(R.id.escolha1);

        chip_2 = findViewById(R.id.escolha2);

        switch_vencido = (Switch) findViewById(R.id.switch_vencido);
        // Starts checked so the first product list shows every item.
        switch_vencido.setChecked(true);

        fab = findViewById(R.id.fab4);

        menuRed = (FloatingActionMenu) findViewById(R.id.menu_red);
        menuRed.getMenuIconView().setImageResource(R.drawable.ic_menu);

        fab_finalizar = (com.github.clans.fab.FloatingActionButton) findViewById(R.id.fab_finalizar);
        fab_adicionar = (com.github.clans.fab.FloatingActionButton) findViewById(R.id.fab_adicionar);

        fab_adicionar.setOnClickListener(clickListener);
        fab_finalizar.setOnClickListener(clickListener);


        progressBarHolder = (ConstraintLayout) findViewById(R.id.progressBarHolder);
        textProgress = (TextView) findViewById(R.id.textView111);

        constraintLayout7 = findViewById(R.id.constraintLayout7);
        constraintLayoutPesquisa = findViewById(R.id.constraintLayoutPesquisa);
        // The search bar stays hidden until validarAdicionar opens it.
        constraintLayoutPesquisa.setVisibility(View.GONE);

        // Today's date is read once here and reused by the add dialog and by every save.
        dtAtual = mascaras.retornarData();

        txPesquisa_sheet = (EditText) findViewById(R.id.t_pesquisa_sheet);

        // Must run after the chips, the switch and the layouts above are bound, because it checks
        // a chip, toggles those views and starts the fetch.
        validarBusca();


        // Swaps the product adapter's rows between the full list and the filtroNaovencidos result;
        // buscaProdutosPVPS shows this switch only for the product ordering.
        switch_vencido.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if(switch_vencido.isChecked()){
                contagemItensProd.resetList(pvpsModelList);
            } else{
                contagemItensProd.resetList(filtroNaovencidos());
            }
        });

        // Users whose getR6108_50 is "S" get the two-action menu; everyone else gets the single
        // add button, which still passes through validarAdicionar's own permission check.
        if (permissoes.retornoPermissoes().getR6108_50().equals("S")) {
            menuRed.setVisibility(View.VISIBLE);
            fab.setVisibility(View.GONE);
        } else {
            menuRed.setVisibility(View.GONE);
            fab.setVisibility(View.VISIBLE);
        }

        // The chip text selects the ordering: "Agrupado" reloads grouped and saves "1"; "Produto"
        // first rechecks the expired switch so the new flat list starts unfiltered, then reloads
        // and saves "2". buscaProdutosPVPS reads the checked chip, so the fetch follows the chip
        // rather than the saved value.
        chipGroup.setOnCheckedChangeListener(new ChipGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ChipGroup group, int checkedId) {
                Chip chip = group.findViewById(checkedId);
                if (chip != null) {
                    String chipText = chip.getText().toString();
                    switch (chipText) {
                        case "Agrupado":
                            buscaProdutosPVPS();
                            salvarPreferencia("1");
                            break;
                        case "Produto":
                            switch_vencido.setChecked(true);
                            buscaProdutosPVPS();
                            salvarPreferencia("2");
                            break;
                    }
                }
            }
        });

        // The single add button goes through the same permission check as the menu's add action.
        fab.setOnClickListener(v -> {

            validarAdicionar();

        });

        // The end icon of the search field opens the barcode scanner with request code 0;
        // onActivityResult searches the code it returns.
        TextInputLayout layout = findViewById(R.id.i_pesquisa_sheet);

        layout.setEndIconOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PVPS_itens.this, FullScannerActivity.class);
                startActivityForResult(intent, 0);
            }
        });

        txPesquisa_sheet.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Posting defers the keyboard request until the focus change has been processed.
                txPesquisa_sheet.post(new Runnable() {
                    @Override
                    public void run() {
                        /* Force keyboard if needed */
                        InputMethodManager inputMethodManager
                                = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        inputMethodManager.showSoftInput(txPesquisa_sheet, InputMethodManager.SHOW_IMPLICIT);
                    }
                });
            }
        });


        // A click on the already focused field drops and regains focus and selects the whole text,
        // so a new code typed or scanned replaces the old one.
        txPesquisa_sheet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (txPesquisa_sheet.isFocused()) {
                    // Clear focus here from edittext

                    txPesquisa_sheet.clearFocus();
                    txPesquisa_sheet.requestFocus();
                    txPesquisa_sheet.selectAll();
                } else {
                    // Request focus for the edittext
                    txPesquisa_sheet.requestFocus();
                    txPesquisa_sheet.clearFocus();
                }
            }
        });

        //pesquisar o produto ao confirmar no teclado virtual

        txPesquisa_sheet.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                hideSoftKeyboard(PVPS_itens.this, v);

                // The keyboard action hides the keyboard and strips special characters; empty text
                // shows a hint, otherwise a search starts unless one is already running.
                resposta = txPesquisa_sheet.getText().toString();

                resposta = mascaras.removerCaractereEspeciais(resposta);

                if(!resposta.equals("")){
                    if(pesquisaAtiva == 0){
                        pesquisaAtiva = 1;

                        buscaProduto();
                    }
                } else{
                    ExiberErro();
                }

                // Returning false leaves the default editor action handling in place.
                return false;
            }
        });

        // Each menu in menus appears 150 ms after the one before, starting at 400 ms.
        int delay = 400;
        //Show each FloatingActionMenu button with a staggered delay.
        for (final FloatingActionMenu menu : menus) {
            mUiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    menu.showMenuButton(true);
                }
            }, delay);
            delay += 150;


        }

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

            }
        }, delay+=150);


         /* Create custom animation for open/close */
        createCustomAnimation();

        // The menu opens or closes only for users whose getR6108_50 is "S"; "N" shows a
        // no-permission message, and any other value does nothing.
        menuRed.setOnMenuButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String R6108_50 = usuarioModel.getR6108_50();

                if (R6108_50.equals("S")) {
                    if (menuRed.isOpened()) {
                    }

                    menuRed.toggle(true);
                } else {
                    if (R6108_50.equals("N")) {
                        Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcotacao), "Sem permissão para gerenciar. (Rotina 6108 - 50)", Snackbar.LENGTH_LONG)
                                .setTextColor(Color.WHITE)
                                .setActionTextColor(Color.RED)
                                .setBackgroundTint(Color.BLACK);


                        View snackBarView = snackbar.getView();
                        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackBarView.getLayoutParams();
                        // The 8-pixel margins on every side keep the message off the screen edges;
                        // the same layout adjustment repeats for each snackbar in this class.
                        params.setMargins(8, 8, 8, 8);
                        snackBarView.setLayoutParams(params);


                        snackbar.show();
                    }
                }

            }
        });

    }


    /**
     * Needs getR6108_2 "S": shows and clears the search bar, asks for the keyboard and focuses the
     * field, and hides the single add button while the bar is open. prodIncluido and
     * onLoadedAtualizarProd restore the buttons to their permission-based state afterwards.
     */
    public void validarAdicionar() {
        if (permissao_novo.equals("S")) {
            constraintLayoutPesquisa.setVisibility(View.VISIBLE);
            txPesquisa_sheet.setText("");
            InputMethodManager inputMethodManager
                    = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.showSoftInput(txPesquisa_sheet, InputMethodManager.SHOW_IMPLICIT);
            // Dropping focus before requesting it makes the field gain focus anew, which fires its
            // focus listener and with it the keyboard request.
            txPesquisa_sheet.clearFocus();
            txPesquisa_sheet.requestFocus();
            fab.setVisibility(View.GONE);
        } else {
            Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcotacao), "Você não possui acesso para adicionar produtos! (2)", Snackbar.LENGTH_LONG)
                    .setTextColor(Color.WHITE)
                    .setActionTextColor(Color.RED)
                    .setBackgroundTint(Color.BLACK);


            View snackBarView = snackbar.getView();
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackBarView.getLayoutParams();
            params.setMargins(8, 8, 8, 8);
            snackBarView.setLayoutParams(params);


            snackbar.show();
        }
    }

    /**
     * Checks the chip that matches the saved ordering, falling back to "1" and saving it when
     * nothing was saved, then fetches. An unrecognised saved value checks no chip; if none is
     * checked, buscaProdutosPVPS sends an empty ordering and leaves the field as it was.
     */
    public void validarBusca() {

        if(ordenacao == null){
            ordenacao = "1";
            constraintLayout7.setVisibility(View.VISIBLE);
            chip_1.setChecked(true);
            switch_vencido.setVisibility(View.GONE);
            salvarPreferencia("1");
        } else{
            if (ordenacao.equals("1")) {
                constraintLayout7.setVisibility(View.VISIBLE);
                switch_vencido.setVisibility(View.GONE);
                ordenacao = "1";
                chip_1.setChecked(true);
            } else{
                if (ordenacao.equals("2")) {
                    switch_vencido.setVisibility(View.VISIBLE);
                    constraintLayout7.setVisibility(View.VISIBLE);
                    ordenacao = "2";
                    chip_2.setChecked(true);
                }
            }
        }

        buscaProdutosPVPS();
    }

    /**
     * commit writes synchronously, so the next launch reads the ordering just chosen under
     * "ordenacaoProd".
     */
    public void salvarPreferencia(String acesso) {
        SharedPreferences SP = getSharedPreferences(NOME_PREFERENCE, MODE_PRIVATE);
        SharedPreferences.Editor ed = SP.edit();
        ed.putString("ordenacaoProd", acesso);
        ed.commit();

    }

    /**
     * Sends the ordering of the checked chip together with the branch and the count number, and
     * keeps this.ordenacao in step so exibirProdPVPS builds the matching adapter. The progress
     * overlay stays up until the response; errors hide it and show a persistent message whose
     * retry calls this method again.
     */
    public void buscaProdutosPVPS() {
        String ordenacao = "";
        if (chip_1.isChecked()) {
            ordenacao = "1";
            this.ordenacao = "1";
            switch_vencido.setVisibility(View.GONE);
            constraintLayout7.setVisibility(View.GONE);
        } else {
            if (chip_2.isChecked()) {
                ordenacao = "2";
                this.ordenacao = "2";
                switch_vencido.setVisibility(View.VISIBLE);
                constraintLayout7.setVisibility(View.VISIBLE);
            }
        }

        inAnimation = new AlphaAnimation(0f, 1f);
        inAnimation.setDuration(200);
        progressBarHolder.setAnimation(inAnimation);
        // The overlay with its fade-in covers the list while the request runs; each result path
        // hides it again.
        progressBarHolder.setVisibility(View.VISIBLE);

        textProgress.setText("Buscando itens, aguarde !");

        // my ok http client builder here
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build(); // *** here i also set my time out ***

        // A client with 60-second connect, read and write timeouts and a fresh Retrofit instance
        // are built on every call; buscaProduto and InserirProduto repeat the same setup.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://server.example:8246/WebApp/webresources/generic/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build();
        ApiService api = retrofit.create(ApiService.class);

        // Parameters are branch code, count number and ordering, in that order.
        Call<PVPS_model> call = api.obterbuscaPVPSItens(cod,numpvps,ordenacao);

        call.enqueue(new Callback<PVPS_model>() {
            @Override
            public void onResponse(Call<PVPS_model> call, Response<PVPS_model> response) {

                if (response.isSuccessful()) {
                    PVPS_model dadosModel = response.body();
                    // The body's getPvps list goes straight to exibirProdPVPS, which hides the
                    // overlay and rebuilds the adapter.
                    exibirProdPVPS(dadosModel.getPvps());
                } else {
                    progressBarHolder.setAnimation(outAnimation);
                    progressBarHolder.setVisibility(View.GONE);
                    // An HTTP error shows its code and message in a snackbar that stays until
                    // dismissed or retried.
                    Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcotacao), "Erro ao obter dados. Erro: " + response.code() + " " + response.message(), Snackbar.LENGTH_INDEFINITE)
                            .setTextColor(Color.WHITE)
                            .setActionTextColor(Color.BLACK)
                            .setBackgroundTint(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));

                    View snackBarView = snackbar.getView();
                    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackBarView.getLayoutParams();
                    params.setMargins(8, 8, 8, 8);
                    snackBarView.setLayoutParams(params);

                    snackbar.setAction("Tentar novamente", new PVPS_itens.TentarNovamente());

                    snackbar.show();
                }
            }

            @Override
            public void onFailure(Call<PVPS_model> call, Throwable t) {
                // Network failures, including the 60-second timeouts, end up here with the
                // exception message.
                progressBarHolder.setAnimation(outAnimation);
                progressBarHolder.setVisibility(View.GONE);
                Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcotacao), "Erro ao obter dados. Erro: " + t.getMessage(), Snackbar.LENGTH_INDEFINITE)
                        .setTextColor(Color.WHITE)
                        .setActionTextColor(Color.BLACK)
                        .setBackgroundTint(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));

                View snackBarView = snackbar.getView();
                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackBarView.getLayoutParams();
                params.setMargins(8, 8, 8, 8);
                snackBarView.setLayoutParams(params);

                snackbar.setAction("Tentar novamente", new PVPS_itens.TentarNovamente());

                snackbar.show();
            }
        });

    }


    /**
     * Replaces the menu icon's toggle animation: the icon shrinks to 20% in 50 ms, then grows back
     * to full size over 150 ms with an overshoot of 2. The image is swapped when the growth
     * starts, choosing the menu icon if isOpened is true at that moment and the close icon
     * otherwise.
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

        scaleInX.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                menuRed.getMenuIconView().setImageResource(menuRed.isOpened()
                        ? R.drawable.ic_menu : R.drawable.ic_close);
            }
        });

        set.play(scaleOutX).with(scaleOutY);
        // The growth starts only after the shrink ends, so the image change is hidden while the
        // icon is small.
        set.play(scaleInX).with(scaleInY).after(scaleOutX);
        set.setInterpolator(new OvershootInterpolator(2));

        menuRed.setIconToggleAnimatorSet(set);
    }


    /**
     * Shared by both dialogs' calendar listeners; each date pick sets day, month and year on it
     * before it is formatted.
     */
    Calendar dateTime = Calendar.getInstance();
    Calendar calendar = Calendar.getInstance();
    Date data = new Date();
    Mascaras mascaras = new Mascaras();
    Permissoes permissoes = new Permissoes();
    /**
     * Item in focus: set by an adapter click, read by both dialogs for prefilled values, replaced
     * by the add dialog's new model on save, and posted again by tentarNovamenteAdd.
     */
    PVPS_model pvps_model = new PVPS_model();
    /**
     * Working numbers of the open dialog: the parsed factor, the parsed quantity and their
     * product, which is shown as the total.
     */
    double qtfator = 0,quantTotal = 0,quantD = 0;
    int day,month,year;

    /**
     * Result of the last text filter, rebuilt by filtrar on each change.
     */
    List<PVPS_model> filteredModelList = new ArrayList<>();
    /**
     * list_parent holds one empty group per situation from getSituacao, and getList fills
     * list_parent2 with titled groups and returns it, so after a rebuild list is the same object
     * as list_parent2. Every rebuild clears all three first.
     */
    List<elveza.com.mobrosalina.Model.RecycleDataPaiPVPS> list_parent = new ArrayList<elveza.com.mobrosalina.Model.RecycleDataPaiPVPS>();

    List<elveza.com.mobrosalina.Model.RecycleDataPaiPVPS> list_parent2 = new ArrayList<elveza.com.mobrosalina.Model.RecycleDataPaiPVPS>();

    List<elveza.com.mobrosalina.Model.RecycleDataPaiPVPS> list = new ArrayList<>();

    /**
     * Takes the fetched items as the new pvpsModelList, puts the count number of the first item
     * into the title, and installs a fresh adapter for the current ordering. An empty list leaves
     * numpvps and the title unchanged and gives an empty adapter; grouped rows are built only when
     * every item has a situation.
     */
    public void exibirProdPVPS(List<PVPS_model> produtosModels) {

        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);

        this.pvpsModelList = produtosModels;

        // Removes the scroll listeners of earlier loads so each load ends with only the ones added
        // here.
        rvitens.clearOnScrollListeners();

        List<PVPS_model> pvps_models = new ArrayList<>();

        List<String> descrProdutos = new ArrayList<String>();

        if (ordenacao.equals("1")) {
            list.clear();
            list_parent.clear();
            list_parent2.clear();
            //lista com a ordenação das contagens
            if (produtosModels.size() > 0) {
                // The count number shown in the title and sent by later requests comes from the
                // first item of the response.
                numpvps = String.valueOf(produtosModels.get(0).getNumpvps());

                mToolbar.setTitle("PVPS - " + numpvps);
                // getSituacao fills list_parent first; getList needs those groups to know which
                // titles to build.
                if (getSituacao(produtosModels)) {
                    list = getList(produtosModels);
                }
            }
            // Row clicks record the adapter position for atualizaRecycle, look up the item whose
            // item number equals the row's item text (the last match wins), and open the edit
            // dialog with the row's texts unless the adapter reports the row as expired (vencido
            // 1).
            contagemItens =
                    new RecycleAdapterPVPSItens(this, list, getWindow().getDecorView().findViewById(android.R.id.content), produtosModels,
                            ((view, position, produtoModel, massa2, vencido) -> {
                                this.position = position;
                                pvps_model = produtoModel;
                                TextView codprod = view.findViewById(R.id.txtcodprod);
                                TextView codauxiliar = view.findViewById(R.id.txtcodauxiliar);
                                TextView descricao = view.findViewById(R.id.txtdescricao);
                                TextView dtvalidade = view.findViewById(R.id.txtdatavenc);
                                TextView curva = view.findViewById(R.id.txtcurva);
                                TextView qtdpedida = view.findViewById(R.id.txtqtpedida);
                                TextView qtdanterior = view.findViewById(R.id.txtqtanterior);

                                TextView numitem = view.findViewById(R.id.txtitem);


                                for (PVPS_model pvps_model1 : produtosModels) {
                                    if (pvps_model1.getNumitem().equals(numitem.getText().toString())) {
                                        pvps_model = pvps_model1;
                                    }
                                }
                                if (vencido == 1) {
                                    snackbarMensagem("Não é possível alterar produto vencido, informado na lista anterior.");
                                } else {
                                    ExibeDialogEditarProd(codprod.getText().toString(), codauxiliar.getText().toString(), descricao.getText().toString(), dtvalidade.getText().toString(), curva.getText().toString(), qtdpedida.getText().toString(), qtdanterior.getText().toString());
                                }

                            })

                    );

            rvitens.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);

                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    if (dy > 0 && menuRed.getVisibility() == View.VISIBLE) {

                    } else if (dy < 0 && menuRed.getVisibility() != View.VISIBLE) {

                    }
                }
            });

            int spanCount = 1; // 1 column
            GridLayoutManager mLayoutManager = new GridLayoutManager(this, spanCount);
            rvitens.setLayoutManager(mLayoutManager);
            rvitens.setItemAnimator(new DefaultItemAnimator());
            rvitens.setBackgroundColor(5);
            // The grouped adapter receives the item list as well as the groups, plus the content
            // view for its own use.
            rvitens.setAdapter(contagemItens);

            //Ordenação por produto
        } else {
            // The product ordering also builds the groups, so the title and the situation labels
            // of the items are updated the same way as in grouped mode.
            if (produtosModels.size() > 0) {
                numpvps = String.valueOf(produtosModels.get(0).getNumpvps());
                mToolbar.setTitle("PVPS - " + numpvps);
                if (getSituacao(produtosModels)) {
                    list = getList(produtosModels);
                }
            }

            for (PVPS_model produtoModels : produtosModels) {
                Map<String, String> gMap = new HashMap();
                gMap.put("DESCRICAO", produtoModels.getDescricao());
                descrProdutos.add(String.valueOf(gMap));
            }

            Collections.sort(descrProdutos);


            // Same click handling as the grouped adapter, built on the item list alone without
            // groups.
            contagemItensProd =
                    new RecycleAdapterPVPSItensProd(produtosModels, ((view, position, vencido) -> {
                        this.position = position;
                        TextView codprod = view.findViewById(R.id.txtcodprod);
                        TextView codauxiliar = view.findViewById(R.id.txtcodauxiliar);
                        TextView descricao = view.findViewById(R.id.txtdescricao);
                        TextView dtvalidade = view.findViewById(R.id.txtdatavenc);
                        TextView curva = view.findViewById(R.id.txtcurva);
                        TextView qtdpedida = view.findViewById(R.id.txtqtpedida);
                        TextView qtdanterior = view.findViewById(R.id.txtqtanterior);

                        TextView numitem = view.findViewById(R.id.txtitem);


                        for (PVPS_model pvps_model1 : produtosModels) {
                            if (pvps_model1.getNumitem().equals(numitem.getText().toString())) {
                                pvps_model = pvps_model1;
                            }
                        }
                        if (vencido == 1) {
                            snackbarMensagem("Não é possível alterar produto vencido, informado na lista anterior.");
                        } else {
                            ExibeDialogEditarProd(codprod.getText().toString(), codauxiliar.getText().toString(), descricao.getText().toString(), dtvalidade.getText().toString(), curva.getText().toString(), qtdpedida.getText().toString(), qtdanterior.getText().toString());
                        }

                    })

                    );



            int spanCount = 1; // 1 column
            GridLayoutManager mLayoutManager = new GridLayoutManager(this, spanCount);
            rvitens.setLayoutManager(mLayoutManager);
            rvitens.setItemAnimator(new DefaultItemAnimator());
            rvitens.setBackgroundColor(5);
            rvitens.setAdapter(contagemItensProd);
        }

        // Hides menuRed while the list scrolls down and shows it again when it scrolls up, in both
        // orderings.
        rvitens.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (dy > 0 && menuRed.getVisibility() == View.VISIBLE) {

                    menuRed.setVisibility(View.GONE);
                } else if (dy < 0 && menuRed.getVisibility() != View.VISIBLE) {

                    menuRed.setVisibility(View.VISIBLE);

                }
            }
        });
    }

    /**
     * Adds an empty group to list_parent each time an item's situation differs from the one
     * before, so items must arrive sorted by situation to get one group each; situations A, A, B,
     * A give groups A, B, A. Returns false at the first item with no situation, leaving the groups
     * added so far in place.
     */
    private boolean getSituacao(List<PVPS_model> listaPVPS) {
        // Reset so that the first item always opens a group.
        departamento = "";
        for (int i = 0; i < listaPVPS.size(); i++) {

            String situacao = listaPVPS.get(i).getSituacao();

            if (situacao != null) {

                if (!departamento.equals(listaPVPS.get(i).getSituacao())) { // add a group whenever the situation changes

                    ArrayList<PVPS_model> singleItem = new ArrayList<PVPS_model>();
                    list_parent.add(new elveza.com.mobrosalina.Model.RecycleDataPaiPVPS(listaPVPS.get(i).getSituacao(), singleItem));
                    departamento = listaPVPS.get(i).getSituacao();

                }

            } else {

                return false;

            }
        }
        return true;
    }

    /**
     * For each group in list_parent, collects the items whose situation equals the group title
     * into row models and appends a titled group to list_parent2, which it returns. Each row model
     * is built from one ";"-joined string of product code, auxiliary code, description, counted
     * total, expiry, item number and days left, in that order.
     */
    private List<RecycleDataPaiPVPS> getList(List<PVPS_model> list_s_c) {
        for (int i = 0; i < list_parent.size(); i++) {
            List<PVPS_model> single_list = new ArrayList<PVPS_model>();

            for (int j = 0; j < list_s_c.size(); j++) {
                String situacao = list_s_c.get(j).getSituacao();
                String qtdcontagem = list_s_c.get(j).getQtcontagemTotal();

                // A null or empty counted total becomes a single space, and that space is what
                // goes into the row string.
                if(qtdcontagem == null){
                    qtdcontagem = " ";
                }

                if(qtdcontagem.equals("")){
                    qtdcontagem = " ";
                }

                if (list_parent.get(i).getTitle().equals(situacao)) {
                    String dados ="";

                    if(!qtdcontagem.equals(" ")){
                        dados = "\n-" + "Qtd: " + qtdcontagem;
                    } else{
                        if(qtdcontagem.equals(" ")){
                            dados = "\n-" + "Não conferido";
                        }
                    }



                    // Maps the server's situation codes and the display titles alike to a display
                    // title, so a later rebuild over items that an earlier pass already relabelled
                    // still groups them. An unlisted situation keeps the previous value of
                    // departamento, which is the last title mapped or, for the first item, the
                    // last situation getSituacao saw.
                    switch (list_s_c.get(j).getSituacao()) {
                        case "1VENCIDO":
                            departamento = "Vencido";
                            break;
                        case "2VENCENDO":
                            departamento = "Vencendo hoje";
                            break;
                        case "35DIAS":
                            departamento = "Vence nos próximos 5 dias";
                            break;
                        case "4MAIS5DIAS":
                            departamento = "Com mais de 5 dias";
                            break;
                        case "Vencido":
                            departamento = "Vencido";
                            break;
                        case "Vencendo hoje":
                            departamento = "Vencendo hoje";
                            break;
                        case "Vence nos próximos 5 dias":
                            departamento = "Vence nos próximos 5 dias";
                            break;
                        case "Com mais de 5 dias":
                            departamento = "Com mais de 5 dias";
                            break;
                    }

                    // The item is relabelled in place, and pvpsModelList holds the same objects,
                    // so later rebuilds see display titles rather than codes; the title cases
                    // above cover that.
                    list_s_c.get(j).setSituacao(departamento);

                    String dataFutura = list_s_c.get(j).getDTVALIDADE();

                    Date m1 = mascaras.converterDataStringParaDateUtil(dataFutura);

                    Date m2 = mascaras.converterDataStringParaDateUtil(mascaras.retornarData());

                    // Days from today's date to the expiry date through Mascaras.diasEntreDatas;
                    // the stored value is one less, so a result of 6 is stored as "5".
                    int dias = mascaras.diasEntreDatas(m2,m1);

                    String qtdias = String.valueOf(dias-1);

                    list_s_c.get(j).setQtdias(qtdias);

                    single_list.add(new PVPS_model(
                            list_s_c.get(j).getCodprod() + ";" + list_s_c.get(j).getCodauxiliar() + ";" +
                                    list_s_c.get(j).getDescricao() + ";" + qtdcontagem+ ";" + list_s_c.get(j).getDTVALIDADE() + ";" + list_s_c.get(j).getNumitem()+ ";" +
                                    list_s_c.get(j).getQtdias()
                    ));

                }
            }

            // The group title is the display title of the last item matched for it.
            list_parent2.add(new RecycleDataPaiPVPS(departamento, single_list));
        }

        return list_parent2;
    }

    /**
     * Handles a product search result: clears the running-search flag and opens the add dialog for
     * the first product when it has an auxiliary code. An empty list shows nothing at all, and a
     * null first entry shows "not found".
     */
    public void onLoaded(List<Produto_model> caixas_models) {

        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);

        pesquisaAtiva = 0;

        if (caixas_models.size() > 0) {
            Produto_model produtoModel = caixas_models.get(0);

            if (produtoModel != null) {
                codprod = produtoModel.getCodProd();
                codbarras = produtoModel.getCodAuxiliar();

                // The auxiliary code becomes the barcode of the new item and the key of the
                // duplicate check when saving, so a product without one cannot be added.
                if (codbarras != null) {

                    String codprod = this.codprod;
                    String codigobarras = this.codbarras;
                    String descricao = produtoModel.getDescricaoecf();
                    String pesobalanca = "";
                    String curva = produtoModel.getClasse();

                    String estoque = produtoModel.getQtest();

                    ExibeDialogIncluirProd(codprod, codigobarras, descricao, pesobalanca, curva, estoque);
                } else {
                    snackbarMensagem("Erro ao obter o codigo de barras do produto. Verifique.");
                }
            } else {

                progressBarHolder.setAnimation(outAnimation);
                progressBarHolder.setVisibility(View.GONE);

                Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcotacao), "Produto não localizado!", Snackbar.LENGTH_LONG)
                        .setTextColor(Color.WHITE)
                        .setActionTextColor(Color.RED)
                        .setBackgroundTint(Color.BLACK);

                View snackBarView = snackbar.getView();
                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackBarView.getLayoutParams();
                params.setMargins(8, 8, 8, 8);
                snackBarView.setLayoutParams(params);

                snackbar.show();

            }
        }

    }

    /**
     * Also hides the progress overlay, so any pending wait ends when the message appears.
     */
    public void snackbarMensagem(String mensagemGerada) {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcotacao), mensagemGerada, Snackbar.LENGTH_LONG)
                .setTextColor(Color.WHITE)
                .setActionTextColor(Color.RED)
                .setBackgroundTint(Color.BLACK);

        View snackBarView = snackbar.getView();
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackBarView.getLayoutParams();
        params.setMargins(8, 8, 8, 8);
        snackBarView.setLayoutParams(params);

        snackbar.show();
    }

    /**
     * Puts the add buttons back to their permission-based state, then handles each returned
     * status: "ok" reloads the list, hides the search bar and confirms; anything else shows a
     * persistent error whose retry reposts pvps_model through tentarNovamenteAdd. A response with
     * several entries therefore gives one reload or message per entry.
     */
    public void prodIncluido(List<PVPS_model> produtos_incluidos) {

        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);

        if (permissoes.retornoPermissoes().getR6108_50().equals("S")) {
            menuRed.setVisibility(View.VISIBLE);
            fab.setVisibility(View.GONE);
        } else {
            menuRed.setVisibility(View.GONE);
            fab.setVisibility(View.VISIBLE);
        }

        for (PVPS_model pvps_model : produtos_incluidos) {

            if ("ok".equals(pvps_model.getStatus())) {
                buscaProdutosPVPS();
                constraintLayoutPesquisa.setVisibility(View.GONE);
                Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcotacao), "Produto adicionado na lista", Snackbar.LENGTH_LONG)
                        .setTextColor(Color.WHITE)
                        .setActionTextColor(Color.BLACK)
                        .setBackgroundTint(ContextCompat.getColor(getBaseContext(), R.color.colorPrimary));

                View snackBarView = snackbar.getView();
                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackBarView.getLayoutParams();
                params.setMargins(8, 8, 8, 8);
                snackBarView.setLayoutParams(params);


                snackbar.show();
            } else {
                if ("ok".equals(pvps_model.getStatus())) {

                } else {
                    Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcotacao), "Erro ao adicionar o produto.", Snackbar.LENGTH_INDEFINITE)
                            .setTextColor(Color.WHITE)
                            .setActionTextColor(Color.BLACK)
                            .setBackgroundTint(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));

                    View snackBarView = snackbar.getView();
                    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackBarView.getLayoutParams();
                    params.setMargins(8, 8, 8, 8);
                    snackBarView.setLayoutParams(params);

                    snackbar.setAction("Tentar novamente", new tentarNovamenteAdd());

                    snackbar.show();
                }

            }

        }


    }

    /**
     * Shows a persistent no-connection message whose retry reloads the list.
     */
    public void onErrorPVPS() {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcotacao), "Sem conexão com o servidor !", Snackbar.LENGTH_INDEFINITE)
                .setTextColor(Color.WHITE)
                .setActionTextColor(Color.BLACK)
                .setBackgroundTint(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));

        View snackBarView = snackbar.getView();
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackBarView.getLayoutParams();
        params.setMargins(8, 8, 8, 8);
        snackBarView.setLayoutParams(params);

        snackbar.setAction("Tentar novamente", new TentarNovamente());

        snackbar.show();
    }

    /**
     * Dialog for adding a found product. The quantity starts at 0, the expiry calendar starts on
     * today and cannot go earlier, and the previous count and factor come from pvps_model, the
     * item last selected or saved, not from the found product. Saving refuses an empty or "0"
     * quantity, then updates the listed item with the same barcode and expiry, or inserts a new
     * one.
     */
    private void ExibeDialogIncluirProd(String codprod, String codigosbarra, String descricao, String pesobalanca, String curva, String estoque){
        // custom dialog
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_pvps_inserir_item);

        SlyCalendarData mSlyCalendarData = new SlyCalendarData();

        dialog.setTitle("Incluir produto:");
        // Asks for the soft keyboard as soon as the dialog window gets focus.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        // set the custom dialog components - text, image and button
        chipGroupOBS = dialog.findViewById(R.id.chipGroup);
        chip_1obs = dialog.findViewById(R.id.escolha1);

        chip_2obs = dialog.findViewById(R.id.escolha2);

        ImageButton fechar = dialog.findViewById(R.id.b_fechar);
        Button salvar = dialog.findViewById(R.id.b_salvar);

        TextView txtestoque = dialog.findViewById(R.id.txtestoque);

        TextView fator = dialog.findViewById(R.id.textView95);
        TextView qttotal = dialog.findViewById(R.id.txtqttotal);
        TextInputLayout qtd_fator = dialog.findViewById(R.id.i_fator);


        TextView descricaoProd = dialog.findViewById(R.id.txtdescricao);
        TextView codbarras = dialog.findViewById(R.id.txtcodbarras);
        TextView codprd = dialog.findViewById(R.id.txtcodprod);
        TextView curv = dialog.findViewById(R.id.txtcurva);
        TextView contagem1 = dialog.findViewById(R.id.txtcontagem1);
        TextView data_validade = dialog.findViewById(R.id.txtdtvalidade);

        EditText editquant = dialog.findViewById(R.id.editQuant);
        EditText editfator = dialog.findViewById(R.id.editfator);

        switch_fator = (com.google.android.material.switchmaterial.SwitchMaterial) dialog.findViewById(R.id.sw_cx);

        contagem1.setText(pvps_model.getQtcontagemAnt());
        curv.setText(curva);
        txtestoque.setText(estoque);
        //receber a data (calendarView)
        CalendarView calendarView = (CalendarView) dialog.findViewById(R.id.calendario_pvps_item);


        final Calendar calendar_cv = Calendar.getInstance();

        calendar_cv.set(Calendar.DAY_OF_MONTH, calendar_cv.getActualMinimum(Calendar.DAY_OF_MONTH));
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
        // dtAtual must be in dd/MM/yyyy form; its parts set the earliest selectable date and the
        // calendar's starting date.
        String[] dt = dtAtual.split("/");

        day = Integer.parseInt(dt[0]);
        month = Integer.parseInt(dt[1]);
        year = Integer.parseInt(dt[2]);


        //Cria uma data minima a partir da data atual
        calendar_cv.set(Calendar.YEAR, year); // Seta ano
        calendar_cv.set(Calendar.MONTH, month - 1); // Seta mes diminuindo 1 pois a função considera o mes igual 1 novamente, como se fosse do 0 a 11
        calendar_cv.set(Calendar.DAY_OF_MONTH, day); // Seta dia

        long agora = calendar_cv.getTimeInMillis();

        calendarView.setMinDate(agora);
        calendarView.setDate(agora, true, true);

        // CalendarView passes a zero-based month, matching Calendar, and the pick is written into
        // the date text as dd/MM/yyyy; the save handler sends that text as the expiry.
        calendarView.setOnDateChangeListener((view, year, month, dayOfMonth) -> {
            dateTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            dateTime.set(Calendar.MONTH, month);
            dateTime.set(Calendar.YEAR,year);
            dataFormatada = simpleDateFormat.format(dateTime.getTime());
            data_validade.setText(dataFormatada);

        });
        descricaoProd.setText(descricao);
        codbarras.setText(codigosbarra);
        codprd.setText(codprod);
        // Until a date is picked the expiry shown, and sent, is today's date.
        data_validade.setText(dtAtual);
        numitem = pvps_model.getNumitem();

        String qtdcontagem = pvps_model.getQtcontagemTotal();
        String fatorPdv = pvps_model.getFator();

        // A missing factor, and below an unparsable one, becomes "1".
        if (fatorPdv == null) {
            fatorPdv = "1";
        }

        editquant.setText("0");
        editquant.requestFocus();

        qtfator = 0;
        quantTotal = 0;
        quantD = 0;


        if(qtdcontagem == null){
            qtdcontagem = "0";
        }
        if(qtdcontagem.equals("")){
            qtdcontagem = "0";
        }



        try {
            qtfator = Double.parseDouble(fatorPdv);
        } catch (NumberFormatException e) {
            // Not a number.
            qtfator = 1;
            fatorPdv = "1";
        }

        try {
            quantD = Double.parseDouble("0");
        } catch (NumberFormatException e) {
            // Not a number.
            quantD = 1;
        }

        if (fatorPdv == null) {
            fatorPdv = "1";
        }

        // The box switch starts on only when the factor is above 1; a factor of 12, for example,
        // shows the factor field and a total of quantity times 12.
        if(qtfator > 1){
            switch_fator.setChecked(true);
            fator.setVisibility(View.VISIBLE);
            qttotal.setVisibility(View.VISIBLE);
            qtd_fator.setVisibility(View.VISIBLE);
            editfator.setVisibility(View.VISIBLE);
        } else{
            switch_fator.setChecked(false);
            fator.setVisibility(View.GONE);
            qttotal.setVisibility(View.GONE);
            qtd_fator.setVisibility(View.GONE);
            editfator.setVisibility(View.GONE);
        }

        // The switch only shows or hides the factor views and moves focus; the total is still
        // computed with whatever factor the field holds.
        switch_fator.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                fator.setVisibility(View.VISIBLE);
                qttotal.setVisibility(View.VISIBLE);
                qtd_fator.setVisibility(View.VISIBLE);
                editfator.setVisibility(View.VISIBLE);
                editfator.clearFocus();
                editfator.requestFocus();

            } else if(!isChecked){
                fator.setVisibility(View.GONE);
                qttotal.setVisibility(View.GONE);
                qtd_fator.setVisibility(View.GONE);
                editfator.setVisibility(View.GONE);
                editquant.clearFocus();
                editquant.requestFocus();

            }
        });

        editfator.setText(fatorPdv);

        // With the quantity starting at 0, the first total shown is 0 formatted by Mascaras.
        if (qtfator != 0) {

            quantTotal = (quantD * qtfator);

            qttotal.setText(mascaras.arredondamentoComPontoDuasCasasString(quantTotal));
        }

        // Recomputes the total after each edit: an empty or unparsable factor counts as 1, and so
        // does an empty or unparsable quantity. Quantity 3 with factor 12 gives 36, quantity 3
        // with an empty factor gives 3, and a factor of 0 leaves the previous total on screen.
        editfator.addTextChangedListener(new TextWatcher() {
            int SpannedLength = 0; //Tamanho anterior
            final int chipLength = 0;

            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (s.length() == SpannedLength - chipLength) {
                    SpannedLength = s.length();
                }

            }

            public void afterTextChanged(Editable s) {

                String quant = editquant.getText().toString();
                String fator = editfator.getText().toString();

                try {
                    qtfator = Double.parseDouble(fator);
                } catch (NumberFormatException e) {
                    // Not a number.
                    qtfator = 1;
                    fator = "1";
                }

                try {
                    quantD = Double.parseDouble(quant);
                } catch (NumberFormatException e) {
                    // Not a number.
                    quantD = 1;
                    quant = "1";
                }

                if (fator == null) {
                    fator = "1";
                }


                if (quant != null) {

                } else {
                    quant = "1";
                }

                if (!quant.equals("")) {

                    quantD = Double.parseDouble(quant);

                } else{
                    quantD = 1;
                }

                if (!fator.equals("")) {

                    qtfator = Double.parseDouble(fator);

                } else{
                    qtfator = 1;
                }


                if (qtfator != 0) {
                    quantTotal = (quantD * qtfator);

                    qttotal.setText(mascaras.arredondamentoComPontoDuasCasasString(quantTotal));
                }

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
        });

        // Same recomputation when the quantity changes; clearing the quantity counts it as 1, so
        // the total then equals the factor.
        editquant.addTextChangedListener(new TextWatcher() {
            int SpannedLength = 0; //Tamanho anterior
            final int chipLength = 0;

            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (s.length() == SpannedLength - chipLength) {
                    SpannedLength = s.length();
                }

            }

            public void afterTextChanged(Editable s) {

                String quant = editquant.getText().toString();
                String fator = editfator.getText().toString();

                try {
                    qtfator = Double.parseDouble(fator);
                } catch (NumberFormatException e) {
                    // Not a number.
                    qtfator = 1;
                    fator = "1";
                }

                try {
                    quantD = Double.parseDouble(quant);
                } catch (NumberFormatException e) {
                    // Not a number.
                    quantD = 1;
                    quant = "1";
                }

                if (fator == null) {
                    fator = "1";
                }


                if (quant != null) {

                } else {
                    quant = "1";
                }

                if (!quant.equals("")) {

                    quantD = Double.parseDouble(quant);

                } else{
                    quantD = 1;
                }

                if (!fator.equals("")) {

                    qtfator = Double.parseDouble(fator);

                } else{
                    qtfator = 1;
                }


                if (qtfator != 0) {
                    quantTotal = (quantD * qtfator);

                    qttotal.setText(mascaras.arredondamentoComPontoDuasCasasString(quantTotal));
                }

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
        });


        // The keyboard's Done only copies the fields into the shared values and hides the
        // keyboard; nothing is sent until Salvar, which reads the fields again.
        editquant.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    quant = editquant.getText().toString();

                    observacao = observacao();

                    quanttotal = qttotal.getText().toString();


                    fatorProd = editfator.getText().toString();

                    // An empty factor becomes "1" here, while the save handler turns an empty
                    // factor into "0".
                    if (fatorProd.equals("")) {
                        fatorProd = "1";
                    }

                    dtvalidade = data_validade.getText().toString();
                    if (dtvalidade.equals("")) {
                        dtvalidade = "0";
                    }

                    PVPS_itens.this.codprod = codprd.getText().toString();

                    calendarView.isFocusable();

                    hideSoftKeyboard(PVPS_itens.this, v);

                    return true;
                }
                return false;
            }
        });

        // Done in the factor field moves focus to the quantity field.
        editfator.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    editquant.clearFocus();
                    editquant.requestFocus();

                    return true;
                }
                return false;
            }
        });

        // Save reads every field afresh; empty expiry and factor are sent as "0".
        salvar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Mascaras mascaras = new Mascaras();

                quant = editquant.getText().toString();
                observacao = observacao();
                quanttotal = qttotal.getText().toString();
                dtvalidade = data_validade.getText().toString();

                fatorProd = editfator.getText().toString();


                // The check compares raw text, so only exactly "0" or an empty field is refused.
                if (quant.equals("0")) {
                    editquant.hasFocus();
                    Snackbar snackbar = Snackbar.make(dialog.findViewById(R.id.coordrateio), "Informe uma quantidade maior que zero para continuar.", Snackbar.LENGTH_LONG)
                            .setTextColor(Color.WHITE)
                            .setActionTextColor(Color.RED)
                            .setBackgroundTint(Color.BLACK);

                    View snackBarView = snackbar.getView();
                    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackBarView.getLayoutParams();
                    params.setMargins(8, 8, 8, 8);
                    snackBarView.setLayoutParams(params);

                    snackbar.show();
                } else {
                    if (quant.equals("")) {
                        editquant.hasFocus();
                        Snackbar snackbar = Snackbar.make(dialog.findViewById(R.id.coordrateio), "Informe uma quantidade para continuar.", Snackbar.LENGTH_LONG)
                                .setTextColor(Color.WHITE)
                                .setActionTextColor(Color.RED)
                                .setBackgroundTint(Color.BLACK);

                        View snackBarView = snackbar.getView();
                        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackBarView.getLayoutParams();
                        params.setMargins(8, 8, 8, 8);
                        snackBarView.setLayoutParams(params);

                        snackbar.show();
                    } else {
                        if (dtvalidade.equals("")) {
                            dtvalidade = "0";
                        }

                        if (fatorProd.equals("")) {
                            fatorProd = "0";
                        }

                        PVPS_itens.this.codprod = codprd.getText().toString();

                        Gson gson = new Gson();
                        pvps_model = new PVPS_model();
                        // ",00" is removed from quantity and total text, so "36,00" is sent as
                        // "36".
                        pvps_model.setQtcontagem(quant.replaceAll(",00", ""));
                        pvps_model.setQtcontagemTotal(quanttotal.replaceAll(",00", ""));
                        pvps_model.setDTVALIDADE(dtvalidade);
                        pvps_model.setFator(fatorProd);
                        pvps_model.setDTCADASTRO(dtAtual);
                        pvps_model.setCodfunclanc(codfunc);
                        pvps_model.setCodprod(PVPS_itens.this.codprod);
                        pvps_model.setCodauxiliar(codigosbarra);
                        pvps_model.setCodfilial(cod);
                        pvps_model.setObservacao(observacao());
                        // numpvps must be numeric here, as parseInt throws on anything else.
                        pvps_model.setNumpvps(Integer.parseInt(numpvps));

                        boolean adicionar;
                        int n = 0;

                        //um item com o mesmo codigo de barras e validade e atualizado em vez de incluido
                        if (pvpsModelList.size() > 0) {
                            // n ends at 1 on the first match; a miss on every item leaves it at 2,
                            // and since the loop stops at a match, a later miss cannot reset it.
                            // On a match numitem is set so that onLoadedAtualizarProd updates that
                            // entry.
                            for (PVPS_model pvps_model_lista : pvpsModelList) {
                                if (pvps_model.getCodauxiliar().equals(pvps_model_lista.getCodauxiliar()) && pvps_model.getDTVALIDADE().equals(pvps_model_lista.getDTVALIDADE())) {
                                    pvps_model.setNumitem(pvps_model_lista.getNumitem());
                                    numitem = pvps_model_lista.getNumitem();
                                    n = 1;
                                    break;
                                }else{
                                    n = 2;
                                }
                            }

                            if (n == 1) {
                                json = gson.toJson(pvps_model);
                                // The duplicate path sends a single object, not the array that
                                // InserirProduto sends.
                                chamarAsyncTask(json);
                            } else{
                                if(n == 2){
                                    InserirProduto(pvps_model);
                                }
                            }

                        } else{
                            InserirProduto(pvps_model);
                        }

                        // The dialog closes as soon as the request starts; outcomes are reported
                        // on the activity's snackbar.
                        dialog.dismiss();
                    }
                }
            }

        });

        fechar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });
        dialog.show();

    }

    /**
     * Posts the item as a one-element array inside a {"pvps": ...} object wrapped between "*"
     * characters as the salvarPVPSItem body. A successful response goes to prodIncluido; HTTP
     * errors and failures show a persistent message whose retry reposts pvps_model.
     */
    public void InserirProduto(PVPS_model contagemModel) {
        Gson gson = new Gson();

        List<PVPS_model> pvps_models = new ArrayList<>();
        pvps_models.add(contagemModel);

        json = gson.toJson(pvps_models);


        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build(); // *** here i also set my time out ***

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://server.example:8246/WebApp/webresources/generic/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build();

        ApiService api = retrofit.create(ApiService.class);
        textProgress.setText("incluindo produto, aguarde !");
        Call<PVPS_model> call = api.salvarPVPSItem("*{\"pvps\":" + json + "}*");

        inAnimation = new AlphaAnimation(0f, 1f);
        inAnimation.setDuration(200);
        progressBarHolder.setAnimation(inAnimation);
        progressBarHolder.setVisibility(View.VISIBLE);
        call.enqueue(new Callback<PVPS_model>() {
            @Override
            public void onResponse(Call<PVPS_model> call, Response<PVPS_model> response) {
                if (response.isSuccessful()) {
                    progressBarHolder.setAnimation(outAnimation);
                    progressBarHolder.setVisibility(View.GONE);
                    PVPS_model dadosModel = response.body();
                    // The response body carries a list of statuses that prodIncluido handles one
                    // by one.
                    prodIncluido(dadosModel.getPvps());

                } else {
                    progressBarHolder.setAnimation(outAnimation);
                    progressBarHolder.setVisibility(View.GONE);
                    Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcotacao), "Erro ao incluir. Erro: " + response.code() + " " + response.message(), Snackbar.LENGTH_INDEFINITE)
                            .setTextColor(Color.WHITE)
                            .setActionTextColor(Color.BLACK)
                            .setBackgroundTint(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));

                    View snackBarView = snackbar.getView();
                    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackBarView.getLayoutParams();
                    params.setMargins(8, 8, 8, 8);
                    snackBarView.setLayoutParams(params);

                    snackbar.setAction("Tentar novamente", new tentarNovamenteAdd());

                    snackbar.show();
                }
            }

            @Override
            public void onFailure(Call<PVPS_model> call, Throwable t) {
                progressBarHolder.setAnimation(outAnimation);
                progressBarHolder.setVisibility(View.GONE);
                Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcotacao), "Erro ao obter dados. Erro: " + t.getMessage(), Snackbar.LENGTH_INDEFINITE)
                        .setTextColor(Color.WHITE)
                        .setActionTextColor(Color.BLACK)
                        .setBackgroundTint(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));

                View snackBarView = snackbar.getView();
                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackBarView.getLayoutParams();
                params.setMargins(8, 8, 8, 8);
                snackBarView.setLayoutParams(params);

                snackbar.setAction("Tentar novamente", new tentarNovamenteAdd());

                snackbar.show();

            }
        });

    }

    /**
     * Dialog for editing a listed item, filled from the row texts and from pvps_model, which the
     * click handler set to the item with that row's item number. Saving always takes the update
     * path with that item number; only an empty quantity is refused, so 0 is accepted here.
     */
    private void ExibeDialogEditarProd(String codprod, String codigosbarra, String descricao, String dataValidade, String curva, String quant_pedida, String quantAnterior){
        // custom dialog
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_pvps_item_quant);

        SlyCalendarData mSlyCalendarData = new SlyCalendarData();

        dialog.setTitle("Incluir produto:");
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        // set the custom dialog components - text, image and button
        chipGroupOBS = dialog.findViewById(R.id.chipGroup);
        chip_1obs = dialog.findViewById(R.id.escolha1);

        chip_2obs = dialog.findViewById(R.id.escolha2);


        // The chips mirror the stored observation: "Sem venda" checks the first, "Excesso" the
        // second, and null or any other text leaves both unchecked.
        if (pvps_model.getObservacao() == null) {
            chip_2obs.setChecked(false);
            chip_1obs.setChecked(false);
        } else {
            if (pvps_model.getObservacao().equals("Sem venda")) {
                chip_1obs.setChecked(true);
            } else {
                if (pvps_model.getObservacao().equals("Excesso")) {
                    chip_2obs.setChecked(true);
                } else {
                    chip_2obs.setChecked(false);
                    chip_1obs.setChecked(false);
                }
            }
        }
        ImageButton fechar = dialog.findViewById(R.id.b_fechar);
        Button salvar = dialog.findViewById(R.id.b_salvar);

        TextView nitem = dialog.findViewById(R.id.txtnumitem);
        TextView estoque = dialog.findViewById(R.id.txtestoque);

        TextView fator = dialog.findViewById(R.id.textView95);
        TextView qttotal = dialog.findViewById(R.id.txtqttotal);
        TextInputLayout qtd_fator = dialog.findViewById(R.id.i_fator);


        TextView descricaoProd = dialog.findViewById(R.id.txtdescricao);
        TextView codbarras = dialog.findViewById(R.id.txtcodbarras);
        TextView codprd = dialog.findViewById(R.id.txtcodprod);
        TextView curv = dialog.findViewById(R.id.txtcurva);
        TextView contagem1 = dialog.findViewById(R.id.txtcontagem1);
        TextView data_validade = dialog.findViewById(R.id.txtdtvalidade);

        EditText editquant = dialog.findViewById(R.id.editQuant);
        EditText editfator = dialog.findViewById(R.id.editfator);

        switch_fator = (com.google.android.material.switchmaterial.SwitchMaterial) dialog.findViewById(R.id.sw_cx);

        estoque.setText(pvps_model.getQtest());
        contagem1.setText(pvps_model.getQtcontagemAnt());
        curv.setText(pvps_model.getCurva());
        //receber a data (calendarView)
        CalendarView calendarView = (CalendarView) dialog.findViewById(R.id.calendario_pvps_item);

        // Unlike the add dialog, the earliest selectable date is the device clock's current time
        // rather than dtAtual.
        calendarView.setMinDate(System.currentTimeMillis());

        final Calendar calendar_cv = Calendar.getInstance();


        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
        // A non-null expiry text must be dd/MM/yyyy; it places the calendar on that date.
        if (dataValidade != null) {
            String[] dt = dataValidade.split("/");

            int day = Integer.parseInt(dt[0]);
            int month = Integer.parseInt(dt[1]);
            int year = Integer.parseInt(dt[2]);


            calendar_cv.set(Calendar.YEAR, year); // Seta ano
            calendar_cv.set(Calendar.MONTH, month - 1); // Seta mes diminuindo 1 pois a função considera o mes igual 1 novamente, como se fosse do 0 a 11
            calendar_cv.set(Calendar.DAY_OF_MONTH, day); // Seta dia

            long agora = calendar_cv.getTimeInMillis();

            calendarView.setDate(agora, true, true);
        }

        calendarView.setOnDateChangeListener((view, year, month, dayOfMonth) -> {
            dateTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            dateTime.set(Calendar.MONTH, month);
            dateTime.set(Calendar.YEAR,year);
            dataFormatada = simpleDateFormat.format(dateTime.getTime());
            data_validade.setText(dataFormatada);

        });
        descricaoProd.setText(descricao);
        codbarras.setText(codigosbarra);
        codprd.setText(codprod);
        data_validade.setText(dataValidade);
        numitem = pvps_model.getNumitem();

        String qtdcontagem = pvps_model.getQtcontagemTotal();
        String fatorPdv = pvps_model.getFator();

        nitem.setText(numitem);
        editquant.setText(quant_pedida);
        editquant.requestFocus();

        qtfator = 0;
        quantTotal = 0;
        quantD = 0;

        // A null quantity counts as "0" here, and an unparsable one as 0 below, where the add
        // dialog uses 1.
        if(quant_pedida == null){
            quant_pedida = "0";
        }

        // A missing counted total falls back to the quantity from the row.
        if(qtdcontagem == null){
            qtdcontagem = quant_pedida;
        }
        if(qtdcontagem.equals("")){
            qtdcontagem = quant_pedida;
        }

        if (fatorPdv == null) {
            fatorPdv = "1";
        }

        try {
            qtfator = Double.parseDouble(fatorPdv);
        } catch (NumberFormatException e) {
            // Not a number.
            qtfator = 1;
            fatorPdv = "1";
        }

        try {
            quantD = Double.parseDouble(quant_pedida);
        } catch (NumberFormatException e) {
            // Not a number.
            quantD = 0;
        }

        if (fatorPdv == null) {
            fatorPdv = "1";
        }

        // As in the add dialog, the box switch starts on only for a factor above 1.
        if(qtfator > 1){
            switch_fator.setChecked(true);
            fator.setVisibility(View.VISIBLE);
            qttotal.setVisibility(View.VISIBLE);
            qtd_fator.setVisibility(View.VISIBLE);
            editfator.setVisibility(View.VISIBLE);
        } else{
            switch_fator.setChecked(false);
            fator.setVisibility(View.GONE);
            qttotal.setVisibility(View.GONE);
            qtd_fator.setVisibility(View.GONE);
            editfator.setVisibility(View.GONE);
        }

        switch_fator.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                fator.setVisibility(View.VISIBLE);
                qttotal.setVisibility(View.VISIBLE);
                qtd_fator.setVisibility(View.VISIBLE);
                editfator.setVisibility(View.VISIBLE);
                editfator.clearFocus();
                editfator.requestFocus();

            } else if(!isChecked){
                fator.setVisibility(View.GONE);
                qttotal.setVisibility(View.GONE);
                qtd_fator.setVisibility(View.GONE);
                editfator.setVisibility(View.GONE);
                editquant.clearFocus();
                editquant.requestFocus();

            }
        });

        editfator.setText(fatorPdv);

        // A zero quantity shows "0" instead of a formatted total.
        if (qtfator != 0) {
            if(quantD != 0){
                quantTotal = (quantD * qtfator);

                qttotal.setText(mascaras.arredondamentoComPontoDuasCasasString(quantTotal));
            } else{
                quantTotal = 0;

                qttotal.setText("0");
            }

        }

        // Same recomputation as in the add dialog, except that an empty or unparsable quantity
        // counts as 0 and the total then shows "0"; quantity 2 with factor 6 gives 12, and an
        // empty factor still counts as 1.
        editfator.addTextChangedListener(new TextWatcher() {
            int SpannedLength = 0; //Tamanho anterior
            final int chipLength = 0;

            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (s.length() == SpannedLength - chipLength) {
                    SpannedLength = s.length();
                }

            }

            public void afterTextChanged(Editable s) {

                String quant = editquant.getText().toString();
                String fator = editfator.getText().toString();

                try {
                    qtfator = Double.parseDouble(fator);
                } catch (NumberFormatException e) {
                    // Not a number.
                    qtfator = 1;
                    fator = "1";
                }

                try {
                    quantD = Double.parseDouble(quant);
                } catch (NumberFormatException e) {
                    // Not a number.
                    quantD = 0;
                    quant = "0";
                }

                if (fator == null) {
                    fator = "1";
                }


                if (quant != null) {

                } else {
                    quant = "0";
                }

                if (!quant.equals("")) {

                    quantD = Double.parseDouble(quant);

                } else{
                    quantD = 0;
                }

                if (!fator.equals("")) {

                    qtfator = Double.parseDouble(fator);

                } else{
                    qtfator = 1;
                }


                if (qtfator != 0) {
                    if(quantD != 0){
                        quantTotal = (quantD * qtfator);

                        qttotal.setText(mascaras.arredondamentoComPontoDuasCasasString(quantTotal));
                    } else{
                        quantTotal = 0;

                        qttotal.setText("0");
                    }
                }

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
        });

        // Same rules when the quantity changes; clearing the quantity sets the total to "0".
        editquant.addTextChangedListener(new TextWatcher() {
            int SpannedLength = 0; //Tamanho anterior
            final int chipLength = 0;

            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (s.length() == SpannedLength - chipLength) {
                    SpannedLength = s.length();
                }

            }

            public void afterTextChanged(Editable s) {

                String quant = editquant.getText().toString();
                String fator = editfator.getText().toString();

                try {
                    qtfator = Double.parseDouble(fator);
                } catch (NumberFormatException e) {
                    // Not a number.
                    qtfator = 1;
                    fator = "1";
                }

                try {
                    quantD = Double.parseDouble(quant);
                } catch (NumberFormatException e) {
                    // Not a number.
                    quantD = 0;
                    quant = "0";
                }

                if (fator == null) {
                    fator = "1";
                }

                if (quant == null) {
                    quant = "0";

                }

                if (!quant.equals("")) {

                    quantD = Double.parseDouble(quant);

                } else{
                    quantD = 0;
                }

                if (!fator.equals("")) {

                    qtfator = Double.parseDouble(fator);

                } else{
                    qtfator = 1;
                }


                if (qtfator != 0) {
                    if(quantD != 0){
                        quantTotal = (quantD * qtfator);

                        qttotal.setText(mascaras.arredondamentoComPontoDuasCasasString(quantTotal));
                    } else{
                        quantTotal = 0;

                        qttotal.setText("0");
                    }
                }

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
        });


        editquant.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    quant = editquant.getText().toString();

                    observacao = observacao();

                    quanttotal = qttotal.getText().toString();


                    fatorProd = editfator.getText().toString();

                    if (fatorProd.equals("")) {
                        fatorProd = "1";
                    }

                    dtvalidade = data_validade.getText().toString();
                    if (dtvalidade.equals("")) {
                        dtvalidade = "0";
                    }

                    PVPS_itens.this.codprod = codprd.getText().toString();

                    calendarView.isFocusable();

                    hideSoftKeyboard(PVPS_itens.this, v);

                    return true;
                }
                return false;
            }
        });

        editfator.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    editquant.clearFocus();
                    editquant.requestFocus();

                    return true;
                }
                return false;
            }
        });

        // Builds a new model carrying the item number from pvps_model and sends it through
        // chamarAsyncTask. The local model shadows the field, so pvps_model stays the listed item.
        salvar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Mascaras mascaras = new Mascaras();

                quant = editquant.getText().toString();
                observacao = observacao();
                quanttotal = qttotal.getText().toString();
                dtvalidade = data_validade.getText().toString();

                fatorProd = editfator.getText().toString();



                // Only an empty quantity is refused; any other text, including "0", is sent.
                if (quant.equals("")) {
                    editquant.hasFocus();
                    Snackbar snackbar = Snackbar.make(dialog.findViewById(R.id.coordrateio), "Informe uma quantidade para continuar.", Snackbar.LENGTH_LONG)
                            .setTextColor(Color.WHITE)
                            .setActionTextColor(Color.RED)
                            .setBackgroundTint(Color.BLACK);

                    View snackBarView = snackbar.getView();
                    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackBarView.getLayoutParams();
                    params.setMargins(8, 8, 8, 8);
                    snackBarView.setLayoutParams(params);

                    snackbar.show();
                } else {
                    if (dtvalidade.equals("")) {
                        dtvalidade = "0";
                    }

                    if (fatorProd.equals("")) {
                        fatorProd = "0";
                    }

                    PVPS_itens.this.codprod = codprd.getText().toString();

                    Gson gson = new Gson();
                    PVPS_model pvps_model = new PVPS_model();
                    pvps_model.setQtcontagem(quant.replaceAll(",00", ""));
                    pvps_model.setQtcontagemTotal(quanttotal.replaceAll(",00", ""));
                    pvps_model.setDTVALIDADE(dtvalidade);
                    pvps_model.setFator(fatorProd);
                    pvps_model.setDTCADASTRO(dtAtual);
                    pvps_model.setCodfunclanc(codfunc);
                    pvps_model.setCodprod(PVPS_itens.this.codprod);
                    pvps_model.setCodauxiliar(codigosbarra);
                    pvps_model.setCodfilial(cod);

                    // The item number taken from pvps_model tells the server and
                    // onLoadedAtualizarProd which entry to change.
                    pvps_model.setNumitem(numitem);

                    pvps_model.setObservacao(observacao());
                    pvps_model.setNumpvps(Integer.valueOf(numpvps));
                    json = gson.toJson(pvps_model);
                    chamarAsyncTask(json);


                    dialog.dismiss();
                }
            }

        });

        fechar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });
        dialog.show();

    }

    //Async task

    private void chamarAsyncTask(String json) {
        // Shows the progress overlay and starts AtualizarPVPS_item with this activity as its
        // listener; onLoadedAtualizarProd and onErrorAtualizarProd are the Listener methods that
        // receive the outcome. Only an exception thrown while starting the task is caught here.
        try {

            textProgress.setText("Atualizando no servidor, aguarde !");
            inAnimation = new AlphaAnimation(0f, 1f);
            inAnimation.setDuration(200);
            progressBarHolder.setAnimation(inAnimation);
            progressBarHolder.setVisibility(View.VISIBLE);

            new AtualizarPVPS_item(this).execute(json);
        } catch (Exception e) {
            Snackbar snackbar = Snackbar.make(findViewById(R.id.coordrateio), "Sem conexão com o servidor, tente novamente !", Snackbar.LENGTH_LONG)
                    .setTextColor(Color.WHITE)
                    .setActionTextColor(Color.RED)
                    .setBackgroundTint(Color.BLACK);

            View snackBarView = snackbar.getView();
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackBarView.getLayoutParams();
            params.setMargins(8, 8, 8, 8);
            snackBarView.setLayoutParams(params);

            snackbar.show();
        }
    }

    /**
     * On an "ok" status in the first returned entry, copies the last sent values into the
     * pvpsModelList entry with the same item number, hides the search bar, restores the buttons
     * and redraws. Any other non-null status shows a persistent error whose retry resends json; a
     * null status only hides the overlay. The returned list must not be empty, as get(0) is read
     * first.
     */
    @Override
    public void onLoadedAtualizarProd(List<PVPS_model> contagemModels) {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);

        if (contagemModels.get(0).getStatus() != null) {
            if (contagemModels.get(0).getStatus().equals("ok")) {

                Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcotacao), "Produto atualizado", Snackbar.LENGTH_LONG)
                        .setTextColor(Color.WHITE)
                        .setActionTextColor(Color.RED)
                        .setBackgroundTint(Color.BLACK);

                View snackBarView = snackbar.getView();
                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackBarView.getLayoutParams();
                params.setMargins(8, 8, 8, 72);
                snackBarView.setLayoutParams(params);


                snackbar.show();

                //Atualizando a lista
                List<PVPS_model> pvpsModels_up = new ArrayList<>();

                // Both branches update the same entry; they differ only in whether the redraw gets
                // the full list or the filtroNaovencidos result.
                if (switch_vencido.isChecked()) {
                    //Dados para atualização

                    for (int i = 0; i < pvpsModelList.size(); i++) {
                        // Entries are matched by item number, so every entry needs a non-null one;
                        // the loop stops at the first match.
                        if (pvpsModelList.get(i).getNumitem().equals(numitem)) {
                            pvpsModelList.get(i).setQtcontagem(quant.replaceAll(",00", ""));
                            pvpsModelList.get(i).setObservacao(observacao);
                            pvpsModelList.get(i).setQtcontagemTotal(quanttotal.replaceAll(",00", ""));
                            pvpsModelList.get(i).setFator(fatorProd);

                            pvpsModelList.get(i).setDTVALIDADE(dtvalidade);


                            break;
                        }
                    }

                    pvpsModels_up = pvpsModelList;
                } else {
                    for (int i = 0; i < pvpsModelList.size(); i++) {
                        if (pvpsModelList.get(i).getNumitem().equals(numitem)) {
                            pvpsModelList.get(i).setQtcontagem(quant.replaceAll(",00", ""));
                            pvpsModelList.get(i).setObservacao(observacao);
                            pvpsModelList.get(i).setQtcontagemTotal(quanttotal.replaceAll(",00", ""));
                            pvpsModelList.get(i).setFator(fatorProd);

                            pvpsModelList.get(i).setDTVALIDADE(dtvalidade);

                            break;
                        }
                    }
                    pvpsModels_up = filtroNaovencidos();
                }

                constraintLayoutPesquisa.setVisibility(View.GONE);
                if (permissoes.retornoPermissoes().getR6108_50().equals("S")) {
                    menuRed.setVisibility(View.VISIBLE);
                    fab.setVisibility(View.GONE);
                } else {
                    menuRed.setVisibility(View.GONE);
                    fab.setVisibility(View.VISIBLE);
                }
                // In grouped mode atualizaRecycle rebuilds from pvpsModelList itself and ignores
                // this argument.
                atualizaRecycle(pvpsModels_up);
            } else {
                Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcotacao), "Sem conexão com o servidor!", Snackbar.LENGTH_INDEFINITE)
                        .setTextColor(Color.WHITE)
                        .setActionTextColor(Color.RED)
                        .setBackgroundTint(Color.BLACK);

                View snackBarView = snackbar.getView();
                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackBarView.getLayoutParams();
                params.setMargins(8, 8, 8, 8);
                snackBarView.setLayoutParams(params);

                snackbar.setAction("Tentar novamente", new TentarNovamenteAtualizar());

                snackbar.show();
            }

        }

    }

    /**
     * Shows a persistent no-connection message whose retry resends the last update body.
     */
    @Override
    public void onErrorAtualizarProd() {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);

        Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcotacao), "Sem conexão com o servidor!", Snackbar.LENGTH_INDEFINITE)
                .setTextColor(Color.WHITE)
                .setActionTextColor(Color.RED)
                .setBackgroundTint(Color.BLACK);

        View snackBarView = snackbar.getView();
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackBarView.getLayoutParams();
        params.setMargins(8, 8, 8, 8);
        snackBarView.setLayoutParams(params);

        snackbar.setAction("Tentar novamente", new TentarNovamenteAtualizar());

        snackbar.show();
    }

    /**
     * Attaches this activity as the search listener. Expanding or collapsing the search item
     * resets the list: grouped mode rebuilds the groups from pvpsModelList, and product mode shows
     * the full list whatever the expired switch says.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_cotacao_pesquisar, menu);
        MenuItem menuItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) menuItem.getActionView();
        searchView.setOnQueryTextListener(this);
        menuItem.collapseActionView();

        MenuItemCompat.setOnActionExpandListener(menuItem,
                new MenuItemCompat.OnActionExpandListener() {
                    @Override
                    public boolean onMenuItemActionExpand(MenuItem item) {

                        if(ordenacao.equals("1")){
                            if (atualizarLista()) {
                                contagemItens.filtrar(list);

                            }
                        } else {
                            contagemItensProd.resetList(pvpsModelList);
                        }
                        return true;
                    }

                    @Override
                    public boolean onMenuItemActionCollapse(MenuItem item) {

                        if(ordenacao.equals("1")){
                            if (atualizarLista()) {
                                contagemItens.filtrar(list);

                            }
                        } else {
                            contagemItensProd.resetList(pvpsModelList);
                        }
                        return true;
                    }
                });

        return true;
    }

    // This will occur on the string written on the SearchView field
    @Override
    public boolean onQueryTextChange(String newText) {
        // Here is where we are going to implement the filter logic

        if (!TextUtils.isEmpty(newText)) {
            // Typing clears the running-search flag and filters by description through filtrar.
            pesquisaAtiva = 0;

            filtrar(newText);


        } else {

            // Clearing the text restores the unfiltered view: all groups rebuilt and expanded, or
            // the product list the expired switch selects.
            pesquisaAtiva = 0;
            if (ordenacao.equals("1")) {
                atualizarLista();

                contagemItens.filtrar(list);
                for (int i = contagemItens.getGroups().size() - 1; i >= 0; i--) {
                    expandGroup(i);
                }
            } else{
                if (switch_vencido.isChecked()) {
                    contagemItensProd.resetList(pvpsModelList);
                } else {
                    contagemItensProd.resetList(filtroNaovencidos());
                }
            }

        }

        return false;
    }


    // This will occur on the string written on te searchView when you press "enter"
    @Override
    public boolean onQueryTextSubmit(String query) {

        // Filtering already follows each change, so submitting does nothing more; returning true
        // marks the submit as handled.
        return true;
    }

    /**
     * Rebuilds list from the whole pvpsModelList; it always returns true, so the callers' checks
     * always pass, and list ends empty when some item has no situation.
     */
    public boolean atualizarLista() {
        list.clear();
        list_parent.clear();
        list_parent2.clear();

        if (getSituacao(pvpsModelList)) {
            list = getList(pvpsModelList);
        }
        return true;
    }

    /**
     * Same rebuild from a given list, which shadows the field of the same name.
     */
    public boolean atualizarLista(List<PVPS_model> pvpsModelList) {
        list.clear();
        list_parent.clear();
        list_parent2.clear();

        if (getSituacao(pvpsModelList)) {
            list = getList(pvpsModelList);
        }
        return true;
    }

    /**
     * Adapter position of the last clicked row, set by the click handlers in exibirProdPVPS.
     */
    int position;
    /**
     * Grouped mode rebuilds the groups from the whole pvpsModelList, ignoring the argument, and
     * passes the new total without ",00", the expiry and the clicked position to the adapter's
     * altera; product mode replaces the rows with the given list.
     */
    public void atualizaRecycle(List<PVPS_model> pvpsModelList){
        if (ordenacao.equals("1")) {
            if (atualizarLista()) {
                contagemItens.altera(
                        quanttotal.replaceAll(",00",""),
                        dtvalidade,
                        position,
                        list);
            }
        } else {
            contagemItensProd.resetList(pvpsModelList);
        }
    }
    private void ExiberErro(){
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcotacao), "Informe um código de barras ou descrição para pesquisar", Snackbar.LENGTH_LONG)
                .setTextColor(Color.WHITE)
                .setActionTextColor(Color.RED)
                .setBackgroundTint(Color.BLACK);

        View snackBarView = snackbar.getView();
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackBarView.getLayoutParams();
        params.setMargins(8, 8, 8, 8);
        snackBarView.setLayoutParams(params);

        snackbar.show();
    }

    /**
     * The Up arrow goes through onBackPressed so the calling screen receives result code 1.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        if (id == R.id.action_search) {
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Request 0 is the scanner: on result code 0 with data, the "barcode" extra is searched right
     * away, and without data a retry hint is shown. Both a scanner return and the finalize
     * screen's return (request 1) then reload the list through validarBusca.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case 0:
                if (resultCode == 0) {
                    if (data != null) {
                        String barcode = data.getExtras().getString("barcode");
                        resposta = barcode;
                        // This search does not set pesquisaAtiva, so it can run alongside a typed
                        // one.
                        buscaProduto();
                        // The field is filled after the request starts; buscaProduto has already
                        // read resposta.
                        txPesquisa_sheet.setText(barcode);
                    } else {
                        Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcotacao), "Codigo não capturado, tente novamente !", Snackbar.LENGTH_LONG)
                                .setTextColor(Color.WHITE)
                                .setActionTextColor(Color.RED)
                                .setBackgroundTint(Color.BLACK);

                        View snackBarView = snackbar.getView();
                        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackBarView.getLayoutParams();
                        params.setMargins(8, 8, 8, 8);
                        snackBarView.setLayoutParams(params);

                        snackbar.show();
                        txPesquisa_sheet.setText("");
                    }

                }
                validarBusca();

                break;

            case 1:
                validarBusca();
                break;

            default:
                break;
        }



        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Searches the product in resposta for this branch and count. A non-null product list goes to
     * onLoaded, a null one shows "not found"; every failure branch clears pesquisaAtiva so a new
     * search can start, and offers a retry that searches the same text again.
     */
    public void buscaProduto(){

        textProgress.setText("Buscando produto, aguarde !");
        inAnimation = new AlphaAnimation(0f, 1f);
        inAnimation.setDuration(200);
        progressBarHolder.setAnimation(inAnimation);
        progressBarHolder.setVisibility(View.VISIBLE);

        // my ok http client builder here
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build(); // *** here i also set my time out ***

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://server.example:8246/WebApp/webresources/generic/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build();
        ApiService api = retrofit.create(ApiService.class);

        // Parameters are branch code, search text and count number, in that order.
        Call<Produto_model> call = api.obterbuscaProdutoPVPS(cod,resposta,numpvps);

        call.enqueue(new Callback<Produto_model>() {
            @Override
            public void onResponse(Call<Produto_model> call, Response<Produto_model> response) {

                if (response.isSuccessful()) {
                    progressBarHolder.setAnimation(outAnimation);
                    progressBarHolder.setVisibility(View.GONE);
                    Produto_model dadosModel = response.body();

                    if(dadosModel.getProdutos() != null){
                        onLoaded(dadosModel.getProdutos());
                    } else{
                        pesquisaAtiva = 0;
                        progressBarHolder.setAnimation(outAnimation);
                        progressBarHolder.setVisibility(View.GONE);
                        Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcotacao), "Nenhum produto localizado, verifique o código.", Snackbar.LENGTH_SHORT)
                                .setTextColor(Color.WHITE)
                                .setActionTextColor(Color.BLACK)
                                .setBackgroundTint(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));

                        View snackBarView = snackbar.getView();
                        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackBarView.getLayoutParams();
                        params.setMargins(8, 8, 8, 8);
                        snackBarView.setLayoutParams(params);


                        snackbar.show();
                    }
                } else {
                    pesquisaAtiva = 0;
                    progressBarHolder.setAnimation(outAnimation);
                    progressBarHolder.setVisibility(View.GONE);
                    Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcotacao), "Erro ao obter dados. Erro: " + response.code() + " " + response.message(), Snackbar.LENGTH_INDEFINITE)
                            .setTextColor(Color.WHITE)
                            .setActionTextColor(Color.BLACK)
                            .setBackgroundTint(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));

                    View snackBarView = snackbar.getView();
                    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackBarView.getLayoutParams();
                    params.setMargins(8, 8, 8, 8);
                    snackBarView.setLayoutParams(params);

                    snackbar.setAction("Tentar novamente", new PVPS_itens.TentarNovamenteProduto());

                    snackbar.show();
                }
            }

            @Override
            public void onFailure(Call<Produto_model> call, Throwable t) {
                pesquisaAtiva = 0;
                progressBarHolder.setAnimation(outAnimation);
                progressBarHolder.setVisibility(View.GONE);
                Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcotacao), "Erro ao obter dados. Erro: " + t.getMessage(), Snackbar.LENGTH_INDEFINITE)
                        .setTextColor(Color.WHITE)
                        .setActionTextColor(Color.BLACK)
                        .setBackgroundTint(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));

                View snackBarView = snackbar.getView();
                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackBarView.getLayoutParams();
                params.setMargins(8, 8, 8, 8);
                snackBarView.setLayoutParams(params);

                snackbar.setAction("Tentar novamente", new PVPS_itens.TentarNovamenteProduto());

                snackbar.show();
            }
        });
    }

    /**
     * Returns result code 1 with an empty "mensagem" extra before closing the screen.
     */
    @Override
    public void onBackPressed() {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("mensagem", "");
        setResult(1, returnIntent);
        super.onBackPressed();
    }

    /**
     * The first chip wins: "Sem venda" if it is checked, otherwise "Excesso" if the second one is,
     * else an empty string. It reads the chips of the dialog built last.
     */
    public String observacao() {
        String obs = "";

        if (chip_1obs.isChecked()) {

            obs = "Sem venda";
        } else {
            if (chip_2obs.isChecked()) {
                obs = "Excesso";
            }
        }


        return obs;
    }

    /**
     * Keeps the pvpsModelList items for which Mascaras.verificaVencidos returns true given the
     * item's expiry and today's date; the result is a new list holding the same item objects.
     */
    private List<PVPS_model> filtroNaovencidos(){
        List<PVPS_model> filteredModels = new ArrayList<>();

        for (PVPS_model model : pvpsModelList) {
            // Filtrar itens pelo campo desejado

            if (mascaras.verificaVencidos(mascaras.converterDataStringParaDateUtil(model.getDTVALIDADE()),mascaras.retornarDate())) {
                filteredModels.add(model);
            }

        }

        return filteredModels;
    }

    //Filtro de produtos por lista

    public void filtrar(String pesquisa) {

        // Filters descriptions from the full list or from the filtroNaovencidos result, as the
        // switch selects, then regroups the matches and updates the adapter of the current
        // ordering, expanding every group in grouped mode.
        filteredModelList = new ArrayList<>();
        String textoDigitado = pesquisa;
        if (switch_vencido.isChecked()){
            filteredModelList = filter(pvpsModelList, textoDigitado);
        } else{
            filteredModelList = filter(filtroNaovencidos(), textoDigitado);
        }

        //Atualiza a lista list do recycle

        list.clear();
        list_parent.clear();
        list_parent2.clear();

        // Regrouping relabels the matched items in place, as it does in exibirProdPVPS.
        if (getSituacao(filteredModelList)) {
            list = getList(filteredModelList);
        }


        if(ordenacao.equals("1")){
            // The grouped adapter exists only once a grouped load has run, hence the null check.
            if (contagemItens != null) {
                contagemItens.filtrar(list);
                for (int i = (contagemItens.getGroups().size() - 1); i >= 0; i--) {
                    expandGroup(i);
                }
            }
        } else{
            contagemItensProd.resetList(filteredModelList);
        }


    }
    /**
     * toggleGroup would collapse an open group, so it is only called on a closed one.
     */
    public void expandGroup(int i) {

        if(contagemItens.isGroupExpanded(i)){

            return;


        } else {
            contagemItens.toggleGroup(i);

            return;
        }

    }


    /**
     * Case-sensitive contains on the description against the upper-cased query, so only upper-case
     * text matches; the query "arroz" becomes "ARROZ" and matches "ARROZ 5KG" but not "Arroz".
     */
    private List<PVPS_model> filter(List<PVPS_model> models, String query) {
        query = query.toUpperCase();

        final List<PVPS_model> filteredModelList = new ArrayList<>();
        for (PVPS_model model : models) {
            final String text = model.getDescricao();
            if (text.contains(query)) {


                filteredModelList.add(model);
            }
        }
        return filteredModelList;
    }

    /**
     * Uses the view's application window token, so a view from the activity or from one of the
     * dialogs both work.
     */
    public static void hideSoftKeyboard(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
    }

    /**
     * Retry action of the list fetch errors; it fetches again with the chip and count number
     * current at click time.
     */
    public class TentarNovamente implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            buscaProdutosPVPS();
        }
    }

    /**
     * Resends json, which holds the last update body unless InserirProduto has replaced it since.
     */
    public class TentarNovamenteAtualizar implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            chamarAsyncTask(json);
        }
    }

    /**
     * Posts pvps_model again, the model the add dialog set just before inserting.
     */
    public class tentarNovamenteAdd implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            InserirProduto(pvps_model);
        }
    }

    /**
     * Runs the product search again with resposta as it stands at click time.
     */
    public class TentarNovamenteProduto implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            buscaProduto();
        }
    }
}
