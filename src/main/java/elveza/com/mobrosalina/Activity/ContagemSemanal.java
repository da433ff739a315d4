/*
 * Lists a branch's weekly stock counts and moves each count between the web service, the device
 * database and the item-counting screen. The source depends on the stored "AcessoLocal" flag: with
 * "N", EnviarDados runs LoadContagem and its result reaches onLoaded or onError; otherwise
 * buscaContagemLocal reads the DAO and calls onLoaded directly. The condicaoContagem field decides
 * what onLoaded does with a result: 1 builds the list, 2 treats the result as the items of the
 * tapped count and saves them through LoadSalvardb, which then opens ContagemSemanal_itens. The
 * selected-count fields are set when a row is tapped, and the download, save, close and delete
 * steps all reuse them. Closing a count sends the locally counted products as JSON through
 * AtualizarContagem, and onLoadedAtualizar then deletes the local copy and reloads the list.
 */
package elveza.com.mobrosalina.Activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.OvershootInterpolator;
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

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import elveza.com.mobrosalina.Adapter.RecycleAdapterContagem;
import elveza.com.mobrosalina.Control.AtualizarContagem;
import elveza.com.mobrosalina.Control.LoadContagem;
import elveza.com.mobrosalina.Model.Contagem_model;
import elveza.com.mobrosalina.Model.Cotacao_model;
import elveza.com.mobrosalina.Model.Usuario_model;
import elveza.com.mobrosalina.R;
import elveza.com.mobrosalina.dao.Contagem_dao;
import elveza.com.mobrosalina.util.Permissoes;

/**
 * Acts as the listener for both async tasks, so LoadContagem reports through onLoaded and onError
 * and AtualizarContagem reports through onLoadedAtualizar and onErrorAtualizar.
 */
public class ContagemSemanal extends AppCompatActivity implements LoadContagem.Listener, AtualizarContagem.Listener {

    ConstraintLayout progressBarHolder;
    /**
     * Cleared each time a child screen returns a result, and recreated in onCreate.
     */
    private List<HashMap<String, String>> cotacaoList = new ArrayList<HashMap<String, String>>();
    /**
     * A new 200 ms fade-in is built each time the progress overlay is shown, in EnviarDados,
     * buscaContagemLocal, buscaProdutos and chamarAsyncTask.
     */
    AlphaAnimation inAnimation;
    AlphaAnimation outAnimation;
    /**
     * ChamadaWS keeps the last URL sent, so onError can rebuild it. The three *Select fields
     * describe the row last tapped, and the item download, save, close and delete steps all read
     * them. numcontagem is the comma list built in onLoaded, and json keeps the last close payload
     * so a retry can resend it.
     */
    String cod, ChamadaWS, numcontagemSelect, desccontagemSelect, codcontagemSelect,numcontagem,
            json, filiais,acessoLocal;
    private Toolbar mToolbar;
    RecyclerView rv_contagem;
    private RecycleAdapterContagem adapterContagem;
    Usuario_model usuarioModel;
    /**
     * Numeric form of the branch code. Double.valueOf throws NumberFormatException if the extra is
     * not a number.
     */
    Double codfilial;
    /**
     * Result of verificaContagemLocal, which the adapter receives next to the list so it can tell
     * which counts already have a local copy.
     */
    List<Contagem_model> contagemlocal = new ArrayList<>();
    /**
     * The list currently shown or being saved. Each onLoaded call and buscaProdutos replace it,
     * and LoadSalvardb reads it while inserting items.
     */
    List<Contagem_model> listContagem = new ArrayList<>();
    /**
     * Rows the DAO returns for this branch when working offline.
     */
    List<Contagem_model> listContagemLocal = new ArrayList<>();
    TextView textProgress;
    Contagem_dao contagem_dao;
    /**
     * tentarNovamente counts attempts at a web-service fetch, starting at 1. onError retries only
     * while it is below 3, and it is set back to 1 when a child screen returns. OpcaoSelecionada
     * records which floating button was used (1, 2 or 3), and position is the last tapped row.
     */
    int tentarNovamente = 1, OpcaoSelecionada = 0,position;
    private FloatingActionMenu menuRed;
    private FloatingActionButton fab_contagem, fab_tipo, fab_liberar;
    private List<FloatingActionMenu> menus = new ArrayList<>();
    private Handler mUiHandler = new Handler();
    /**
     * 1 means the next onLoaded result is the list of counts to display. 2 means it is the item
     * list of the selected count, to be stored locally. onError also uses this value to pick which
     * URL to retry.
     */
    int condicaoContagem = 1;
    /**
     * Name of the SharedPreferences file that holds the AcessoLocal flag and the data Permissoes
     * turns into the user model.
     */
    public static final String NOME_PREFERENCE = "INFORMACOES_LOGIN_AUTOMATICO_ELVEZA";
    SharedPreferences prefs;
    /**
     * Hidden when working online.
     */
    ConstraintLayout layout_local;

    /**
     * Reads the branch code, sets up the toolbar, list, permissions and floating menu, then starts
     * the first load, from the server when AcessoLocal is "N" and from the device database
     * otherwise.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contagem_semanal);

        // ------------------------------- dados enviados pela activity anterior
        final Intent i = getIntent();
        Bundle extras = i.getExtras();
        // The caller must pass "codfilial". It is used in the title, in every URL and in every DAO
        // query.
        cod = extras.getString("codfilial");
        codfilial = Double.valueOf(cod.toString());

        cotacaoList = new ArrayList<HashMap<String, String>>();
        progressBarHolder = (ConstraintLayout) findViewById(R.id.progressBarHolder);
        textProgress = (TextView) findViewById(R.id.textView111);
        // ------------------------------- titulo da toolbar
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle("Contagem Semanal - Filial " + cod);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        layout_local = (ConstraintLayout) findViewById(R.id.layout_local);

        // AcessoLocal must already be stored as "S" or "N", because later code compares it with
        // equals in many places.
        prefs = getSharedPreferences(NOME_PREFERENCE, Context.MODE_PRIVATE);
        acessoLocal = prefs.getString("AcessoLocal", null);

        ////// LISTA DE ITENS *****************
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1);
        rv_contagem = (RecyclerView) findViewById(R.id.list_contagem);
        rv_contagem.setLayoutManager(gridLayoutManager);
        rv_contagem.setItemAnimator(new DefaultItemAnimator());
        rv_contagem.setBackgroundColor(5);

        // The same DAO instance serves every local read, insert and delete in this screen.
        contagem_dao = new Contagem_dao(getBaseContext());
        // verificar permissões do usuario -------------------------------------------
        Permissoes permissoes = new Permissoes();
        permissoes.permissoes(prefs);
        usuarioModel = permissoes.retornoPermissoes();


        filiais = permissoes.retornaCodfilial();

        //FLOAT BUTTON AÇÕES========================================>

        menuRed = (FloatingActionMenu) findViewById(R.id.menu_red);
        menuRed.getMenuIconView().setImageResource(R.drawable.ic_menu);

        ImageButton bt_ajuda = (ImageButton) findViewById(R.id.bt_ajuda);

        fab_contagem = (FloatingActionButton) findViewById(R.id.fab_contagem);
        fab_tipo = (FloatingActionButton) findViewById(R.id.fab_tipo);
        fab_liberar = (FloatingActionButton) findViewById(R.id.fab_liberar);

        // One shared listener serves all three buttons and picks the action by view id.
        fab_contagem.setOnClickListener(clickListener);
        fab_tipo.setOnClickListener(clickListener);
        fab_liberar.setOnClickListener(clickListener);

        // Staggers the appearance of the menus, the first at 400 ms and each next one 150 ms
        // later. With three menus they would appear at 400, 550 and 700 ms.
        int delay = 400;
        for (final FloatingActionMenu menu : menus) {
            mUiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    menu.showMenuButton(true);
                }
            }, delay);
            delay += 150;
        }

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, delay += 150);
        // Only a permission value of "S" opens the menu, and "N" shows a notice. Any other value
        // does nothing, and equals requires the value to be non-null.
        menuRed.setOnMenuButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String perm = usuarioModel.getR6081_50();

                if (perm.equals("S")) {

                    if (menuRed.isOpened()) {
                    }

                    menuRed.toggle(true);

                } else if (perm.equals("N")) {
                    Snackbar snackbar;
                    snackbar = Snackbar.make(findViewById(R.id.coordcotacao), "Sem permissão para gerenciar. (Rotina 6081 - 50)", Snackbar.LENGTH_LONG)
                            .setTextColor(Color.WHITE)
                            .setActionTextColor(Color.RED)
                            .setBackgroundTint(Color.BLACK);

                    //COLOCAR BARRA NUMA PARTE ESPECIFICA DA TELA SOBREPOSTA
                    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                    params.setMargins(8, 8, 8, 8);
                    snackbar.getView().setLayoutParams(params);
                    snackbar.show();
                }
            }
        });
        // Must run after menuRed is found, because it attaches the icon animation to that menu.
        createCustomAnimation();

        // Online mode. condicaoContagem 1 makes the coming onLoaded build the list, and the
        // local-data panel is hidden.
        if (acessoLocal.equals("N")) {
            // 1 busca cabeçalho
            condicaoContagem = 1;
            layout_local.setVisibility(View.GONE);
            textProgress.setText("Buscando, aguarde !");
            // URL for the list of counts of this branch, with the branch code as the last path
            // segment.
            ChamadaWS = "http://servidor-loja.example:8246/WebLoja/webresources/generic/buscaContagem/get/" + cod;
            EnviarDados(ChamadaWS);

        } else {
            // BUSCAR CONTAGEM LOCAL
            menuRed.hideMenuButton(true);
            buscaContagemLocal();
        }

        bt_ajuda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exibeDialogAjuda();
            }
        });


    }

    // DIALOG DE AJUDA
    private void exibeDialogAjuda() {
        // Shows the tips dialog. SOFT_INPUT_STATE_VISIBLE asks the window to show the soft
        // keyboard when it opens.
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_contagem_semanal_dica);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        Button b_fechar = (Button) dialog.findViewById(R.id.b_fechar);

        b_fechar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();

    }

    /**
     * Registers the view only long enough to open its context menu. Unregistering right after
     * means a later long press on the view does not open the menu by itself.
     */
    public void onButtonClickEvent(View v) {
        registerForContextMenu(v);
        openContextMenu(v);
        unregisterForContextMenu(v);
    }


    /**
     * Loads the counts saved on the device for this branch and hands them to onLoaded. An empty
     * result hides the overlay and shows an indefinite notice instead.
     */
    public void buscaContagemLocal() {
        textProgress.setText("Buscando dados, aguarde !");
        inAnimation = new AlphaAnimation(0f, 1f);
        inAnimation.setDuration(200);
        progressBarHolder.setAnimation(inAnimation);
        progressBarHolder.setVisibility(View.VISIBLE);

        if (acessoLocal.equals("S")) {


            // In offline mode the in-memory lists are emptied before the database read refills
            // them.
            listContagem.clear();
            listContagemLocal.clear();
        }
        //verifica se tem dados -------------------------------------
        listContagemLocal = contagem_dao.buscaContagemLocal(cod);

        if (acessoLocal.equals("S")) {
            onLoaded(listContagemLocal);

        }

        if (listContagemLocal.size() > 0) {
            // Forces list mode, so onLoaded builds the adapter instead of saving items.
            condicaoContagem = 1;
            onLoaded(listContagemLocal);

        } else {
            progressBarHolder.setAnimation(outAnimation);
            progressBarHolder.setVisibility(View.GONE);

            Snackbar snackbar;
            snackbar = Snackbar.make(findViewById(R.id.coordcotacao), "Sem contagem salva no dispositivo ", Snackbar.LENGTH_INDEFINITE)
                    .setTextColor(Color.WHITE)
                    .setActionTextColor(Color.RED)
                    .setBackgroundTint(Color.BLACK);

            //COLOCAR BARRA NUMA PARTE ESPECIFICA DA TELA SOBREPOSTA
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
            params.setMargins(8, 8, 8, 8);
            snackbar.getView().setLayoutParams(params);
            snackbar.show();

        }
    }

    // GERAR ANIMAÇÃO DO MENU FLOAT
    private void createCustomAnimation() {
        // The menu icon shrinks to 20% in 50 ms, then grows back to full size in 150 ms. The
        // overshoot interpolator with tension 2 makes it bounce slightly past full size.
        AnimatorSet set = new AnimatorSet();

        ObjectAnimator scaleOutX = ObjectAnimator.ofFloat(menuRed.getMenuIconView(), "scaleX", 1f, 0.2f);
        ObjectAnimator scaleOutY = ObjectAnimator.ofFloat(menuRed.getMenuIconView(), "scaleY", 1f, 0.2f);

        ObjectAnimator scaleInX = ObjectAnimator.ofFloat(menuRed.getMenuIconView(), "scaleX", 0.2f, 1f);
        ObjectAnimator scaleInY = ObjectAnimator.ofFloat(menuRed.getMenuIconView(), "scaleY", 0.2f, 1f);

        scaleOutX.setDuration(50);
        scaleOutY.setDuration(50);

        scaleInX.setDuration(150);
        scaleInY.setDuration(150);

        // Swaps the drawable at the moment the grow phase starts, so the change is hidden while
        // the icon is smallest. It chooses ic_menu when the menu reports open and ic_close
        // otherwise.
        scaleInX.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                menuRed.getMenuIconView().setImageResource(menuRed.isOpened()
                        ? R.drawable.ic_menu : R.drawable.ic_close);
            }
        });

        set.play(scaleOutX).with(scaleOutY);
        // after(scaleOutX) orders the grow pair behind the shrink pair, and with() keeps the X and
        // Y animators of each pair in step.
        set.play(scaleInX).with(scaleInY).after(scaleOutX);
        set.setInterpolator(new OvershootInterpolator(2));

        // toggle(true) on the menu plays this set.
        menuRed.setIconToggleAnimatorSet(set);
    }

    //ENVIAR DADOS AO WEB SERVICE --------------
    public void EnviarDados(String ChamadaWS) {

        try {
            textProgress.setText("Buscando contagem, aguarde !");
            inAnimation = new AlphaAnimation(0f, 1f);
            inAnimation.setDuration(200);
            progressBarHolder.setAnimation(inAnimation);
            progressBarHolder.setVisibility(View.VISIBLE);

            new LoadContagem(ContagemSemanal.this).execute(ChamadaWS);
        } catch (Exception ex) {
            Snackbar snackbar;
            snackbar = Snackbar.make(findViewById(R.id.coordcotacao), "Sem conexão com o servidor, tente novamente !", Snackbar.LENGTH_LONG);
            //COLOCAR BARRA NUMA PARTE ESPECIFICA DA TELA SOBREPOSTA
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
            params.setMargins(8, 8, 8, 8);
            snackbar.getView().setLayoutParams(params);
            snackbar.show();
        }
    }

    // DADOS WEB SERVICE
    @Override
    public void onLoaded(List<Contagem_model> listContagem) {

        List<Contagem_model> listnovaContagem = new ArrayList<>();
        // Keeps the received list in the field, because LoadSalvardb and the row callbacks read it
        // later.
        this.listContagem = listContagem;


        switch (condicaoContagem) {
            case 1:

                progressBarHolder.setAnimation(outAnimation);
                progressBarHolder.setVisibility(View.GONE);

                // Builds a comma list of count numbers prefixed with "0", so counts 12 and 15 give
                // "0,12,15" and an empty list gives "0". The DAO uses this list to find which of
                // these counts already exist locally.
                Iterator iterator = listContagem.iterator(); // Obter um iterador para a lista. Idêntico ao Enumerator
                String numcontagem = "0";
                while (iterator.hasNext()) { // Verificar se existe próximo
                    numcontagem = numcontagem + "," + ((Contagem_model) iterator.next()).getNumcontagem();
                }

                this.numcontagem = numcontagem;

                //  LISTA DE CONTAGEM
                contagemlocal = contagem_dao.verificaContagemLocal(cod, numcontagem);
                // Rebuilt on every list load. The callback passes the tapped row, its model, its
                // number and the chosen option, and the chosen count is copied into the *Select
                // fields before the switch.
                adapterContagem = new RecycleAdapterContagem(this, getApplicationContext(), listContagem, contagemlocal, acessoLocal, new RecycleAdapterContagem.listaItemsContagemClickListener() {

                    @Override
                    public void onclickAbrirContagem(View v, int position, Contagem_model cotacao, String numcontagemSelect, int OpcaoSelecionada) {

                        ContagemSemanal.this.position = position;

                        List<Contagem_model> list_contagem_itens = new ArrayList<>();
                        ContagemSemanal.this.position = position;

                        // A null local number means the count has no header on the device yet, so
                        // it must be downloaded first. Otherwise the saved copy is opened
                        // directly.
                        String contagemlocal = cotacao.getNumcontagemLocal();

                        List<Contagem_model> list_contagemCab = new ArrayList<>();
                        ContagemSemanal.this.numcontagemSelect = numcontagemSelect;
                        codcontagemSelect = cotacao.getCodcontagem();
                        desccontagemSelect = cotacao.getDesccontagem();

                        // -1 ABRIR CONTAGEM
                        // 1 ENCERRAR CONTAGEM
                        // 2 EXCLUIR CONTAGEM LOCAL
                        switch (OpcaoSelecionada) {

                            case -1:
                                //BUSCAR SE CABEÇALHO JÁ EXISTE

                                if (contagemlocal == null) {

                                    String finalizada;
                                    // An empty finalizada value is treated as "0" and written back
                                    // into the row. Only "0" allows a download, and any other
                                    // value shows the closed-count notice.
                                    if (TextUtils.isEmpty(cotacao.getFinalizada())) {
                                        listContagem.get(position).setFinalizada("0");
                                        finalizada = "0";
                                    } else {
                                        finalizada = cotacao.getFinalizada();
                                    }

                                    if (finalizada.equals("0")) {


                                        // The header is stored before the items are requested.
                                        // Switching to 2 makes the next onLoaded save those items.
                                        // If the header insert fails, any local data for this
                                        // count is removed.
                                        if (contagem_dao.insereCabecalho(cotacao)) {

                                            condicaoContagem = 2;
                                            textProgress.setText("Buscando produtos, aguarde !");
                                            // Item URL made of branch, count number and count
                                            // code, in that order. onError rebuilds the same shape
                                            // from the *Select fields when it retries.
                                            ChamadaWS = "http://servidor-loja.example:8246/WebLoja/webresources/generic/buscaContagemItens/get/" + cod + "/" + numcontagemSelect + "/" + cotacao.getCodcontagem();
                                            EnviarDados(ChamadaWS);

                                        } else {
                                            Snackbar snackbar;
                                            snackbar = Snackbar.make(findViewById(R.id.coordcotacao), "Erro ao salvar cabeçalho, tente novamente.", Snackbar.LENGTH_LONG)
                                                    .setTextColor(Color.WHITE)
                                                    .setActionTextColor(Color.RED)
                                                    .setBackgroundTint(Color.BLACK);

                                            //COLOCAR BARRA NUMA PARTE ESPECIFICA DA TELA SOBREPOSTA
                                            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                                            params.setMargins(8, 8, 8, 72);
                                            snackbar.getView().setLayoutParams(params);
                                            snackbar.show();

                                            contagem_dao.excluirContagemLocal(codcontagemSelect, numcontagemSelect);
                                        }

                                    } else {
                                        Snackbar snackbar;
                                        snackbar = Snackbar.make(findViewById(R.id.coordcotacao), "Contagem encerrada, não é possível editar.", Snackbar.LENGTH_LONG)
                                                .setTextColor(Color.WHITE)
                                                .setActionTextColor(Color.RED)
                                                .setBackgroundTint(Color.BLACK);

                                        //COLOCAR BARRA NUMA PARTE ESPECIFICA DA TELA SOBREPOSTA
                                        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                                        params.setMargins(8, 8, 8, 72);
                                        snackbar.getView().setLayoutParams(params);
                                        snackbar.show();

                                    }

                                } else {

                                    // Opens the counting screen for the existing local copy. The
                                    // request code is 1 online and 2 offline, and onActivityResult
                                    // shows the "Contagem criada" notice only for request code 2.
                                    Intent intent = new Intent(ContagemSemanal.this, ContagemSemanal_itens.class);
                                    Bundle bundle = new Bundle();

                                    bundle.putString("numcontagem", ContagemSemanal.this.numcontagemSelect);
                                    bundle.putString("codfilial", cod); // ENVIAR A PROXIMA TELA O CODIGO DA FILIAL LOGADA
                                    bundle.putString("deccontagem", desccontagemSelect);
                                    bundle.putString("codcontagem", codcontagemSelect);

                                    bundle.putString("visualiza", "0");
                                    intent.putExtras(bundle);

                                    if (acessoLocal.equals("N")) {
                                        startActivityForResult(intent, 1);
                                    } else {
                                        startActivityForResult(intent, 2);
                                    }
                                }

                                break;

                            case 1:


                                // Closing needs the server, so offline mode only shows a notice.
                                if (acessoLocal.equals("N")) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(ContagemSemanal.this);
                                    builder.setTitle("Encerrar a contagem");
                                    builder.setMessage("Deseja encerrar ? Após esse processo, não será possível editar a lista.");
                                    builder.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {

                                            // The DAO result carries, in codProd, how many
                                            // products still have no quantity. Null or "0" lets
                                            // the close go ahead, while "3", for example, blocks
                                            // it. Integer.valueOf requires the value to be
                                            // numeric.
                                            Contagem_model contagem_model = contagem_dao.buscaContagemSemQuantidade(cod, numcontagemSelect, codcontagemSelect);
                                            String contaSemQAnt = contagem_model.getCodProd();

                                            if (contaSemQAnt == null) {
                                                buscaProdutos();

                                            } else {

                                                if (Integer.valueOf(contaSemQAnt) > 0) {

                                                    Snackbar snackbar;
                                                    snackbar = Snackbar.make(findViewById(R.id.coordcotacao), "Existem produtos sem contagem, valide antes de encerrar.", Snackbar.LENGTH_INDEFINITE)
                                                            .setTextColor(Color.BLACK)
                                                            .setActionTextColor(Color.BLACK)
                                                            .setBackgroundTint(getResources().getColor(R.color.holo_orange_light));

                                                    //COLOCAR BARRA NUMA PARTE ESPECIFICA DA TELA SOBREPOSTA
                                                    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                                                    params.setMargins(8, 8, 8, 8);
                                                    snackbar.getView().setLayoutParams(params);
                                                    // The "Ok." action has an empty handler. It gives
                                                    // the indefinite Snackbar a button, and Snackbar
                                                    // dismisses itself when its action is clicked.
                                                    snackbar.setAction("Ok.", new ContagemSemanal.Ok());
                                                    snackbar.show();
                                                } else {
                                                    buscaProdutos();
                                                }
                                            }
                                        }
                                    });
                                    builder.setNegativeButton("Não", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {    // NÃO FAZER NADA
                                        }
                                    });
                                    builder.create().show();
                                } else {
                                    Snackbar snackbar;
                                    snackbar = Snackbar.make(findViewById(R.id.coordcotacao), "É necessário acessar pelo servidor para encerrar a contagem.", Snackbar.LENGTH_LONG)
                                            .setTextColor(Color.WHITE)
                                            .setActionTextColor(Color.RED)
                                            .setBackgroundTint(Color.BLACK);

                                    //COLOCAR BARRA NUMA PARTE ESPECIFICA DA TELA SOBREPOSTA
                                    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                                    params.setMargins(8, 8, 8, 8);
                                    snackbar.getView().setLayoutParams(params);
                                    snackbar.show();
                                }

                                break;

                            case 2:

                                // After a successful delete the list is reloaded from the server
                                // or the device, depending on the mode, so the row shows it no
                                // longer has a local copy.
                                AlertDialog.Builder builder = new AlertDialog.Builder(ContagemSemanal.this);
                                builder.setTitle("EXCLUIR");
                                builder.setMessage("Deseja EXCLUIR a contagem local ?");
                                builder.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {

                                        if (contagem_dao.excluirContagemLocal(codcontagemSelect, numcontagemSelect)) {

                                            Snackbar snackbar;
                                            snackbar = Snackbar.make(findViewById(R.id.coordcotacao), "contagem excluída da base local", Snackbar.LENGTH_LONG)
                                                    .setTextColor(Color.WHITE)
                                                    .setActionTextColor(Color.RED)
                                                    .setBackgroundTint(Color.BLACK);

                                            //COLOCAR BARRA NUMA PARTE ESPECIFICA DA TELA SOBREPOSTA
                                            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                                            params.setMargins(8, 8, 8, 8);
                                            snackbar.getView().setLayoutParams(params);
                                            snackbar.show();

                                            if (acessoLocal.equals("N")) {
                                                condicaoContagem = 1;
                                                textProgress.setText("Buscando contagem, aguarde !");
                                                ChamadaWS = "http://servidor-loja.example:8246/WebLoja/webresources/generic/buscaContagem/get/" + cod;
                                                EnviarDados(ChamadaWS);
                                            } else {
                                                buscaContagemLocal();
                                            }

                                        } else {

                                            Snackbar snackbar;
                                            snackbar = Snackbar.make(findViewById(R.id.coordcotacao), "Erro ao excluir", Snackbar.LENGTH_LONG)
                                                    .setTextColor(Color.WHITE)
                                                    .setActionTextColor(Color.RED)
                                                    .setBackgroundTint(Color.BLACK);

                                            //COLOCAR BARRA NUMA PARTE ESPECIFICA DA TELA SOBREPOSTA
                                            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                                            params.setMargins(8, 8, 8, 8);
                                            snackbar.getView().setLayoutParams(params);
                                            snackbar.show();
                                        }

                                    }
                                });
                                builder.setNegativeButton("Não", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {    // NÃO FAZER NADA
                                    }
                                });
                                builder.create().show();

                                break;

                        }

                    }
                });
                // Old scroll listeners are removed first, so repeated list loads do not stack
                // several listeners on the same RecyclerView.
                rv_contagem.setAdapter(adapterContagem);
                rv_contagem.clearOnScrollListeners();

                rv_contagem.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                    }
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);


                        // Positive dy means scrolling down the list, which hides the menu, and
                        // scrolling back up shows it again.
                        if (dy > 0 && menuRed.getVisibility() == View.VISIBLE) {
                            menuRed.setVisibility(View.GONE);
                        } else if (dy < 0 && menuRed.getVisibility() != View.VISIBLE) {
                            menuRed.setVisibility(View.VISIBLE);
                        }


                    }
                });


                break;
            // The items of the tapped count have arrived and the header is already stored, so each
            // item is enriched and then the whole list is saved.
            case 2:
                for (int i = 0; i < this.listContagem.size(); i++) {

                    // inserir nos campos recyclerView para demonstrar a contagem indpendente
                    if (this.listContagem.get(i).getULTIMASCONT() != null) {

                        // Pattern.quote is needed because "|" alone is regex alternation. The
                        // values fill from the right: "7" sets CONTANT3=7, "5|7" sets CONTANT2=5
                        // and CONTANT3=7, and "4|5|7" fills all three. With four or more parts
                        // none is set, and "5|" splits to one part because trailing empties are
                        // dropped.
                        String[] ultimasContagens = this.listContagem.get(i).getULTIMASCONT().split(Pattern.quote("|"));
                        int cont = 1;
                        for (String element : ultimasContagens) {

                            if (ultimasContagens.length == 1) {
                                this.listContagem.get(i).setCONTANT3(element);
                            } else if (ultimasContagens.length == 2) {
                                if (cont == 1) {
                                    this.listContagem.get(i).setCONTANT2(element);
                                } else if (cont == 2) {
                                    this.listContagem.get(i).setCONTANT3(element);
                                }
                            } else if (ultimasContagens.length == 3) {
                                if (cont == 1) {
                                    this.listContagem.get(i).setCONTANT1(element);
                                } else if (cont == 2) {
                                    this.listContagem.get(i).setCONTANT2(element);
                                } else if (cont == 3) {
                                    this.listContagem.get(i).setCONTANT3(element);
                                }
                            }

                            cont += 1;
                        }


                    }
                }

                // Saving runs off the UI thread, and its onPostExecute opens the counting screen
                // when every item is saved.
                executarSalvardb();

                break;
        }

    }

    /**
     * The catch only sees a failure to start the task. Insert failures are handled in
     * LoadSalvardb.onPostExecute.
     */
    public void executarSalvardb() {
        // SALVAR DADOS NO BANCO LOCAL
        try {
            new LoadSalvardb().execute();
        } catch (Exception ex) {

            Snackbar snackbar;
            snackbar = Snackbar.make(findViewById(R.id.coordcotacao), "Erro ao salvar.", Snackbar.LENGTH_LONG)
                    .setTextColor(Color.WHITE)
                    .setActionTextColor(Color.RED)
                    .setBackgroundTint(Color.BLACK);

            //COLOCAR BARRA NUMA PARTE ESPECIFICA DA TELA SOBREPOSTA
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
            params.setMargins(8, 8, 8, 72);
            snackbar.getView().setLayoutParams(params);
            snackbar.show();

        }


    }

    /**
     * tentarNovamente starts at 1, so the first and second failures retry automatically and the
     * third shows the Snackbar, for at most three requests in a row. The URL chosen depends on
     * whether the list or the items were being fetched.
     */
    @Override
    public void onError() {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        if (tentarNovamente < 3) {
            if (condicaoContagem == 2) {
                ChamadaWS = "http://servidor-loja.example:8246/WebLoja/webresources/generic/buscaContagemItens/get/" + cod + "/" + numcontagemSelect + "/" + codcontagemSelect;
            } else {
                ChamadaWS = "http://servidor-loja.example:8246/WebLoja/webresources/generic/buscaContagem/get/" + cod;
            }
            tentarNovamente += 1;
            EnviarDados(ChamadaWS);
        } else {
            Snackbar snackbar;
            snackbar = Snackbar.make(findViewById(R.id.coordcotacao), "Erro ao buscar dados !", Snackbar.LENGTH_INDEFINITE)
                    .setTextColor(Color.WHITE)
                    .setActionTextColor(Color.RED)
                    .setBackgroundTint(Color.BLACK);

            //COLOCAR BARRA NUMA PARTE ESPECIFICA DA TELA SOBREPOSTA
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
            params.setMargins(8, 8, 8, 8);
            snackbar.getView().setLayoutParams(params);
            // The tentar action always requests the list of counts and leaves tentarNovamente
            // unchanged, so a further failure shows this Snackbar again without automatic retries.
            snackbar.setAction("Tentar novamente", new ContagemSemanal.tentar());
            snackbar.show();

        }

    }

    // SALVAR DADOS LOCALMENTE=================================================
    private class LoadSalvardb extends AsyncTask<Void, Void, Void> {

        TextView Txtview;
        int tamanho = listContagem.size();
        int posicao = 0;

        @Override
        protected void onPreExecute() {

            menuRed.setVisibility(View.GONE);
            textProgress.setText("Salvando dados, aguarde !");
        }

        @Override
        protected Void doInBackground(Void... params) {

            // Inserts items in order and stops at the first insert that fails, so posicao ends as
            // the number saved. If the 13th of 40 fails, posicao is 12.
            int i = 0;
            while (i < tamanho) {
                if (!contagem_dao.insereItens(listContagem.get(i))) {
                    break;
                }
                posicao = ++i;

                final String texto;
                texto = "Salvando o item " + posicao + "/" + listContagem.size() + ", aguarde !";
                // Views may only be touched on the UI thread, so each progress text such as
                // "Salvando o item 3/40, aguarde !" is posted there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        textProgress.setText(texto);
                    }
                });
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void v) {

            // Every item was saved only when posicao reached tamanho. Then the counting screen
            // opens and condicaoContagem returns to 1, so the next load is treated as a list
            // again.
            menuRed.setVisibility(View.VISIBLE);
            // TODOS OS ITENS SALVOS
            if (tamanho == posicao) {

                progressBarHolder.setAnimation(outAnimation);
                progressBarHolder.setVisibility(View.GONE);

                Intent intent = new Intent(ContagemSemanal.this, ContagemSemanal_itens.class);
                Bundle bundle = new Bundle();

                bundle.putString("numcontagem", numcontagemSelect);
                bundle.putString("codfilial", cod); // ENVIAR A PROXIMA TELA O CODIGO DA FILIAL LOGADA
                bundle.putString("deccontagem", desccontagemSelect);
                bundle.putString("codcontagem", codcontagemSelect);

                bundle.putString("visualiza", "0");
                intent.putExtras(bundle);

                condicaoContagem = 1;
                if (acessoLocal.equals("N")) {
                    startActivityForResult(intent, 1);
                } else {
                    startActivityForResult(intent, 2);
                }

            } else {

                Snackbar snackbar;
                snackbar = Snackbar.make(findViewById(R.id.coordcotacao), "Erro ao salvar localmente", Snackbar.LENGTH_LONG)
                        .setTextColor(Color.WHITE)
                        .setActionTextColor(Color.RED)
                        .setBackgroundTint(Color.BLACK);

                //COLOCAR BARRA NUMA PARTE ESPECIFICA DA TELA SOBREPOSTA
                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                params.setMargins(8, 8, 8, 72);
                snackbar.getView().setLayoutParams(params);
                snackbar.show();

                // A partial save is removed, so the count has no incomplete local copy.
                contagem_dao.excluirContagemLocal(codcontagemSelect, numcontagemSelect);

            }
        }
    }

    /**
     * Retry action for a failed fetch. It always asks for the list of counts, even when items were
     * being fetched.
     */
    public class tentar implements View.OnClickListener {        // TENTAR NOVAMENTE CASO DÊ ERRO
        @Override
        public void onClick(View v) {

            ChamadaWS = "http://servidor-loja.example:8246/WebLoja/webresources/generic/buscaContagem/get/" + cod;
            EnviarDados(ChamadaWS);
        }
    }

    /**
     * Empty action, used so the Snackbar shows a button that dismisses it.
     */
    public class Ok implements View.OnClickListener {
        @Override
        public void onClick(View v) {

        }

    }

    /**
     * Collects the products counted on the device for the selected count and the current user's
     * matricula. It serializes them with Gson, keeps the JSON in the json field for retries and
     * sends it. An empty result only shows a notice.
     */
    public void buscaProdutos() {


        //ENVIAR DADOS PARA ATUALIZAR ********
        textProgress.setText("Buscando dados, aguarde !");
        inAnimation = new AlphaAnimation(0f, 1f);
        inAnimation.setDuration(200);
        progressBarHolder.setAnimation(inAnimation);
        progressBarHolder.setVisibility(View.VISIBLE);


        //BUSCAR ITENS DA CONTAGEM (SE TIVER LACANÇADO)
        listContagem = contagem_dao.buscaContagemProdutosEnviarLocal(cod, numcontagemSelect, codcontagemSelect, usuarioModel.getMatricula());
        if (listContagem.size() > 0) {

            json = new Gson().toJson(listContagem);
            chamarAsyncTask(json);
        } else {
            progressBarHolder.setAnimation(outAnimation);
            progressBarHolder.setVisibility(View.GONE);

            Snackbar snackbar;
            snackbar = Snackbar.make(findViewById(R.id.coordcotacao), "Sem itens para enviar ao servidor, realize a contagem e volte para enviar.", Snackbar.LENGTH_SHORT)
                    .setTextColor(Color.WHITE)
                    .setActionTextColor(Color.RED)
                    .setBackgroundTint(Color.BLACK);

            //COLOCAR BARRA NUMA PARTE ESPECIFICA DA TELA SOBREPOSTA
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
            params.setMargins(8, 8, 8, 8);
            snackbar.getView().setLayoutParams(params);
            snackbar.show();


        }

    }

    /**
     * Resends the JSON stored by buscaProdutos, so it needs a close attempt to have run first.
     */
    public class TentarNovamenteAtualizar implements View.OnClickListener {        // TENTAR NOVAMENTE CASO DÊ ERRO
        @Override
        public void onClick(View v) {
            // ---------------enviar ao WEB SERVICE
            chamarAsyncTask(json);
        }

    }

    /**
     * Hides the menu, shows the overlay and starts AtualizarContagem. The server reply reaches
     * onLoadedAtualizar or onErrorAtualizar.
     */
    private void chamarAsyncTask(String json_enviar) {
        try {
            menuRed.setVisibility(View.GONE);
            textProgress.setText("Atualizando no servidor, aguarde !");

            inAnimation = new AlphaAnimation(0f, 1f);
            inAnimation.setDuration(200);
            progressBarHolder.setAnimation(inAnimation);
            progressBarHolder.setVisibility(View.VISIBLE);

            new AtualizarContagem(ContagemSemanal.this).execute(json_enviar);
        } catch (Exception ex) {
            Snackbar snackbar;
            snackbar = Snackbar.make(findViewById(R.id.coordcotacao), "Sem conexão com o servidor, tente novamente !", Snackbar.LENGTH_LONG)
                    .setTextColor(Color.WHITE)
                    .setActionTextColor(Color.RED)
                    .setBackgroundTint(Color.BLACK);

            //COLOCAR BARRA NUMA PARTE ESPECIFICA DA TELA SOBREPOSTA
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
            params.setMargins(8, 8, 8, 8);
            snackbar.getView().setLayoutParams(params);
            snackbar.show();
        }

    }

    /**
     * Each status entry is handled separately. "ok" deletes the local copy, notifies the user and
     * reloads the list from the server, and any other status opens the retry Snackbar. An empty
     * reply only hides the overlay, and getSTATUS must not be null.
     */
    @Override
    public void onLoadedAtualizar(List<Cotacao_model> cotacao) {     // MUDAR A TELA APÓS CONCLUSÃO
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        menuRed.setVisibility(View.VISIBLE);
        for (Cotacao_model cotacao_model : cotacao) {

            if (cotacao_model.getSTATUS().equals("ok")) {

                //EXCLUIR BD LOCAL
                if (contagem_dao.excluirContagemLocal(codcontagemSelect, numcontagemSelect)) {

                    Snackbar snackbar;
                    snackbar = Snackbar.make(findViewById(R.id.coordcotacao), "Contagem Finalizada!", Snackbar.LENGTH_SHORT)
                            .setTextColor(Color.WHITE)
                            .setActionTextColor(Color.RED)
                            .setBackgroundTint(Color.BLACK);

                    //COLOCAR BARRA NUMA PARTE ESPECIFICA DA TELA SOBREPOSTA
                    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                    params.setMargins(8, 8, 8, 8);
                    snackbar.getView().setLayoutParams(params);
                    snackbar.show();


                } else {
                    error();
                }

                condicaoContagem = 1;
                listContagem.clear();
                textProgress.setText("Buscando contagem, aguarde !");
                ChamadaWS = "http://servidor-loja.example:8246/WebLoja/webresources/generic/buscaContagem/get/" + cod;
                EnviarDados(ChamadaWS);

            } else {
                error();

            }
        }

    }

    /**
     * Shows an indefinite Snackbar whose action resends the stored JSON through
     * TentarNovamenteAtualizar.
     */
    public void error() {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);

        Snackbar snackbar;
        snackbar = Snackbar.make(findViewById(R.id.coordcotacao), "Erro ao atualizar !", Snackbar.LENGTH_INDEFINITE)
                .setTextColor(Color.WHITE)
                .setActionTextColor(Color.RED)
                .setBackgroundTint(Color.BLACK);

        //COLOCAR BARRA NUMA PARTE ESPECIFICA DA TELA SOBREPOSTA
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
        params.setMargins(8, 8, 8, 8);
        snackbar.getView().setLayoutParams(params);
        snackbar.setAction("Tentar novamente", new TentarNovamenteAtualizar());
        snackbar.show();
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
    }

    /**
     * Failure callback from AtualizarContagem. It offers the same resend action as error().
     */
    @Override
    public void onErrorAtualizar() {    // ERRO CASO NÃO TENHA SUCESSO

        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);

        Snackbar snackbar;
        snackbar = Snackbar.make(findViewById(R.id.coordcotacao), "Erro ao atualizar !", Snackbar.LENGTH_INDEFINITE)
                .setTextColor(Color.WHITE)
                .setActionTextColor(Color.RED)
                .setBackgroundTint(Color.BLACK);

        //COLOCAR BARRA NUMA PARTE ESPECIFICA DA TELA SOBREPOSTA
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
        params.setMargins(8, 8, 8, 8);
        snackbar.getView().setLayoutParams(params);
        snackbar.setAction("Tentar novamente", new ContagemSemanal.TentarNovamenteAtualizar());
        snackbar.show();
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
    }

    // FUNÇÃO DE RETORNO DE QUAL BOTÃO FOI SELECIONADO
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent;
            switch (view.getId()) {
                case R.id.fab_contagem:

                    menuRed.close(true);
                    menuRed.getMenuIconView().setImageResource(R.drawable.ic_menu);
                    OpcaoSelecionada = 1;
                    //chamar a nova contagem
                    intent = new Intent(ContagemSemanal.this, ContagemSemanal_nova.class);
                    startActivityForResult(intent, 1);
                    break;
                case R.id.fab_tipo:
                    menuRed.close(true);
                    menuRed.getMenuIconView().setImageResource(R.drawable.ic_menu);
                    OpcaoSelecionada = 2;
                    //chamar o gerenciamento de tipos
                    intent = new Intent(ContagemSemanal.this, ContagemSemanal_gerenciar_tipo.class);
                    startActivityForResult(intent, 1);
                    break;
                case R.id.fab_liberar:
                    menuRed.close(true);
                    menuRed.getMenuIconView().setImageResource(R.drawable.ic_menu);
                    OpcaoSelecionada = 3;

                    intent = new Intent(ContagemSemanal.this, ContagemSemanal_gerenciar_liberar.class);
                    Bundle bundle = new Bundle();

                    bundle.putString("codfilial", cod);

                    intent.putExtras(bundle);

                    startActivityForResult(intent, 1);
                    break;
            }

        }
    };

    /**
     * The switch uses the result code the child sets. Result 1 falls through into 2, and 3 means
     * the count was closed. Every branch that reads data.getExtras() requires the child to return
     * an Intent with extras.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (resultCode) {
            case 1:
                tentarNovamente = 1;
                String mensagem = data.getExtras().getString("mensagem");
                cotacaoList.clear();
                // segue para as mensagens do case 2
            case 2:
                tentarNovamente = 1;
                if (requestCode == 2) {

                    Snackbar snackbar;
                    snackbar = Snackbar.make(findViewById(R.id.coordcotacao), "Contagem criada, agora localize na lista para iniciar!", Snackbar.LENGTH_LONG)
                            .setTextColor(Color.WHITE)
                            .setActionTextColor(Color.RED)
                            .setBackgroundTint(Color.BLACK);

                    //COLOCAR BARRA NUMA PARTE ESPECIFICA DA TELA SOBREPOSTA
                    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                    params.setMargins(8, 8, 8, 8);
                    snackbar.getView().setLayoutParams(params);
                    snackbar.show();

                    mensagem = data.getExtras().getString("mensagem");
                    cotacaoList.clear();
                } else if (requestCode == 3) {

                    Snackbar snackbar;
                    snackbar = Snackbar.make(findViewById(R.id.coordcotacao), "Contagens liberada.", Snackbar.LENGTH_LONG)
                            .setTextColor(Color.WHITE)
                            .setActionTextColor(Color.RED)
                            .setBackgroundTint(Color.BLACK);

                    //COLOCAR BARRA NUMA PARTE ESPECIFICA DA TELA SOBREPOSTA
                    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                    params.setMargins(8, 8, 8, 8);
                    snackbar.getView().setLayoutParams(params);
                    snackbar.show();


                    mensagem = data.getExtras().getString("mensagem");
                    cotacaoList.clear();
                }

                break;

            case 3:
                //MENSGAME CONTAGEM FECHADA
                Snackbar snackbar;
                snackbar = Snackbar.make(findViewById(R.id.coordcotacao), "Contagem encerrada!", Snackbar.LENGTH_LONG)
                        .setTextColor(Color.WHITE)
                        .setActionTextColor(Color.RED)
                        .setBackgroundTint(Color.BLACK);

                //COLOCAR BARRA NUMA PARTE ESPECIFICA DA TELA SOBREPOSTA
                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                params.setMargins(8, 8, 8, 8);
                snackbar.getView().setLayoutParams(params);
                snackbar.show();


                mensagem = data.getExtras().getString("mensagem");
                cotacaoList.clear();
                break;
        }
        // Runs for every result code, including a cancelled one, so the list always reflects what
        // the child screen changed.
        if (acessoLocal.equals("N")) {
            ChamadaWS = "http://servidor-loja.example:8246/WebLoja/webresources/generic/buscaContagem/get/" + cod;
            EnviarDados(ChamadaWS);
        } else {
            buscaContagemLocal();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    // BOTÃO VOLTAR DA TOOLBAR
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar up arrow follows the same path as the back key, so the caller also receives
        // result 1.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);

    }

    @Override
    public void onBackPressed() {

        // Returns result code 1 with an empty "mensagem" extra, the same shape this class reads
        // from its own child screens under result code 1.
        Intent intent = new Intent();
        intent.putExtra("mensagem", "");
        setResult(1, intent);
        super.onBackPressed();
    }

}
