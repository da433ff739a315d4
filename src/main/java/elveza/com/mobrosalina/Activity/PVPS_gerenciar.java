/*
 * Shows a list of weekly counting types loaded from a web service, and lets the user create a new
 * type or edit an existing one through a single dialog. Every server call follows one pattern: a
 * URL is written into ChamadaWS, a loader task is started with it, a fading overlay is shown, and
 * one of the listener callbacks below hides the overlay and reacts to the reply. Saving always
 * takes two round trips in a fixed order. The dialog stores desc and numc, the cotação number is
 * verified first, and only onLoadedVerifica decides from the editar flag whether to insert or
 * update. After a successful insert or update the whole list is reloaded and the adapter is
 * rebuilt.
 */
package elveza.com.mobrosalina.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dev.materialspinner.MaterialSpinner;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;

import elveza.com.mobrosalina.Adapter.RecycleAdapterContagemTipoEditar;
import elveza.com.mobrosalina.Control.LoadContagem;
import elveza.com.mobrosalina.Control.LoadContagemTipo_atualizar;
import elveza.com.mobrosalina.Control.LoadCotacao_nova_add;
import elveza.com.mobrosalina.Control.LoadVerificaCotacao;
import elveza.com.mobrosalina.Model.Contagem_model;
import elveza.com.mobrosalina.Model.Cotacao_model;
import elveza.com.mobrosalina.R;

/**
 * Tela de gerenciamento dos tipos de contagem semanal: lista, cria e edita
 * tipos de contagem, verificando o número da cotação antes de salvar.
 */
public class PVPS_gerenciar extends AppCompatActivity implements
        LoadContagem.Listener,
LoadCotacao_nova_add.Listener,
        LoadContagemTipo_atualizar.Listener,
        LoadVerificaCotacao.Listener {
    /**
     * Text typed in the dialog (desc, numc) and the code of the item being edited (codc). They are
     * read later by onLoadedVerifica and atualizarContagem, after the dialog has closed, so they
     * must be set before verificaCotacao starts.
     */
    String desc = "", numc = "", codc = "";
    private Toolbar mToolbar;
    /**
     * Overlay shown while any request runs; every listener callback sets it back to GONE.
     */
    ConstraintLayout progressBarHolder;
    TextView textProgress;
    String textoProgress;
    AlphaAnimation inAnimation;
    AlphaAnimation outAnimation;
    /**
     * URL for the next request. Each step overwrites it just before starting a task, and the
     * tentarCriar retry reuses whatever it holds at that moment, so a retried insert depends on no
     * other step having replaced it in between.
     */
    String ChamadaWS;
    // Adapter do Recycle.
    private RecycleAdapterContagemTipoEditar adaptercontagem;
    RecyclerView rv_contagem;
    FloatingActionButton fab;

    String json;
    int position;
    List<String> itemList = new ArrayList<>();
    String concorSelecionado, codconcorSelecionado;
    /**
     * Mode flag read in onLoadedVerifica. The floating button sets 1, meaning a new type is
     * created; tapping a list item sets 0, meaning the tapped type is updated.
     */
    int editar = 0;

    List<Cotacao_model> listcontagems = new ArrayList<>();
    private MaterialSpinner spinner_contagem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or they find no views.
        setContentView(R.layout.activity_pvps_finalizar);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle("Contagem Semanal");
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        progressBarHolder = (ConstraintLayout) findViewById(R.id.progressBarHolder);
        textProgress = (TextView) findViewById(R.id.textView111);
        fab = (FloatingActionButton) findViewById(R.id.fab2);

        // A span count of 1 lays the grid out as a single column, one item per row.
        GridLayoutManager iLayoutManager = new GridLayoutManager(this, 1);
        rv_contagem = (RecyclerView) findViewById(R.id.rv_contagem);
        rv_contagem.setLayoutManager(iLayoutManager);
        rv_contagem.setItemAnimator(new DefaultItemAnimator());
        rv_contagem.setBackgroundColor(5);
        // Initial load of the list; its reply arrives in onLoaded or onError.
        ChamadaWS = "http://server.example:8246/WebApp/webresources/generic/buscaContagemSem/get/";
        EnviarDados(ChamadaWS);

        //FloatingButton
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (adaptercontagem != null) {
                    adaptercontagem.getItensSelecionados();
                }

                // Create mode. The dialog opens with empty fields, and codc is left untouched
                // because the insert URL does not use it.
                editar = 1;
                ExibeDialog("", "");

            }
        });
    }

    /**
     * Builds a fresh dialog on every call, used both for creating (empty strings) and editing (the
     * tapped item's values). The Done action of the cotação field and the save button run the same
     * checks, cotação first and then descrição. Only when both pass does it write the verification
     * URL, start verificaCotacao and close the dialog. The dialog closes before the server
     * answers, so after a rejected cotação the user has to open it again.
     */
    private void ExibeDialog(String descricao, String cotacao){

        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_contagem_semanal_tipo);
        // Asks for the soft keyboard to be shown as soon as the dialog window appears.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        ImageButton b_fechar = (ImageButton) dialog.findViewById(R.id.b_fechar);
        Button b_salvar = (Button) dialog.findViewById(R.id.b_salvar);

        final EditText txtdescricao = (EditText) dialog.findViewById(R.id.t_descricao);
        final EditText txtcotacao = (EditText) dialog.findViewById(R.id.t_cotacao);

        txtdescricao.setText(descricao);
        txtcotacao.setText(cotacao);

        txtdescricao.requestFocus();

        txtcotacao.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                boolean handled = false;

                // Both fields are copied into the activity fields on every editor action, not only
                // Done, so desc and numc hold the latest text whichever action fired.
                desc = txtdescricao.getText().toString();
                numc = txtcotacao.getText().toString();

                if (id == EditorInfo.IME_ACTION_DONE) {
                    // The cotação is compared as text, so "" and "0" are rejected while "00"
                    // passes. Example: numc "0" with desc "" shows only the cotação message,
                    // because the description is checked only in the following else branch.
                    if (numc.equals("") | numc.equals("0")){
                        Snackbar snackbar = Snackbar
                                .make(findViewById(R.id.coordcontagem), "É necessário informar um número de cotação para continuar.", Snackbar.LENGTH_LONG)
                                .setTextColor(Color.WHITE)
                                .setActionTextColor(Color.RED)
                                .setBackgroundTint(Color.BLACK);

                        // Margins of 8 px on the left, top and right and 72 px at the bottom. The
                        // cast requires the snackbar view to sit in a CoordinatorLayout, reached
                        // from R.id.coordcontagem.
                        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                        int margem = 8;
                        int marginbot = 72;
                        params.setMargins(margem, margem, margem, marginbot);
                        snackbar.getView().setLayoutParams(params);
                        snackbar.show();
                    }else if(desc.equals("")){
                        Snackbar snackbar = Snackbar
                                .make(findViewById(R.id.coordcontagem), "É necessário informar uma descrição para continuar.", Snackbar.LENGTH_LONG)
                                .setTextColor(Color.WHITE)
                                .setActionTextColor(Color.RED)
                                .setBackgroundTint(Color.BLACK);

                        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                        int margem = 8;
                        int marginbot = 72;
                        params.setMargins(margem, margem, margem, marginbot);
                        snackbar.getView().setLayoutParams(params);
                        snackbar.show();
                    }else{
                        // The cotação becomes the last path segment, e.g. numc "123" gives
                        // .../Cotacao/verificar/123.
                        ChamadaWS = "http://server.example:8246/WebApp/webresources/generic/Cotacao/verificar/"+numc;
                        verificaCotacao();
                        dialog.dismiss();
                        // The keyboard is hidden with the window token of the field that raised
                        // the Done action.
                        hideSoftKeyboard(PVPS_gerenciar.this, textView);
                    }
                    // Returning true only for Done lets every other editor action keep its default
                    // handling.
                    handled = true;
                }
                return handled;
            }
        });

        // Runs the same validation as the Done action above; v serves only as the source of a
        // window token for hiding the keyboard.
        b_salvar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                desc = txtdescricao.getText().toString();
                numc = txtcotacao.getText().toString();

                if (numc.equals("") | numc.equals("0")){
                    Snackbar snackbar = Snackbar
                            .make(findViewById(R.id.coordcontagem), "É necessário informar um número de cotação para continuar.", Snackbar.LENGTH_LONG)
                            .setTextColor(Color.WHITE)
                            .setActionTextColor(Color.RED)
                            .setBackgroundTint(Color.BLACK);

                    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                    int margem = 8;
                    int marginbot = 72;
                    params.setMargins(margem, margem, margem, marginbot);
                    snackbar.getView().setLayoutParams(params);
                    snackbar.show();
                }else if(desc.equals("")){
                    Snackbar snackbar = Snackbar
                            .make(findViewById(R.id.coordcontagem), "É necessário informar uma descrição para continuar.", Snackbar.LENGTH_LONG)
                            .setTextColor(Color.WHITE)
                            .setActionTextColor(Color.RED)
                            .setBackgroundTint(Color.BLACK);

                    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                    int margem = 8;
                    int marginbot = 72;
                    params.setMargins(margem, margem, margem, marginbot);
                    snackbar.getView().setLayoutParams(params);
                    snackbar.show();
                }else{
                    ChamadaWS = "http://server.example:8246/WebApp/webresources/generic/Cotacao/verificar/"+numc;
                    verificaCotacao();
                    dialog.dismiss();
                    hideSoftKeyboard(PVPS_gerenciar.this, v);
                }

            }
        });

        // Closing the dialog sends nothing. desc and numc keep whatever the last editor action or
        // save attempt stored.
        b_fechar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Reads only the first element, so the reply must hold at least one item. Every status except
     * the exact text "naook" counts as a valid cotação, e.g. "ok" or "erro" both go on to insert
     * or update. No message is shown on success here; that comes from the insert or update
     * callback.
     */
    @Override
    public void onLoadedVerifica(List<Cotacao_model> contagem) {
        //esconde progresso
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);

        if (contagem.get(0).getSTATUS().equals("naook")){
            Snackbar snackbar = Snackbar
                    .make(findViewById(R.id.coordcontagem), "Número da cotação não localizado, verifique o número na rotina 245.", Snackbar.LENGTH_LONG)
                    .setTextColor(Color.WHITE)
                    .setActionTextColor(Color.RED)
                    .setBackgroundTint(Color.BLACK);

            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
            int margem = 8;
            int marginbot = 72;
            params.setMargins(margem, margem, margem, marginbot);
            snackbar.getView().setLayoutParams(params);
            snackbar.show();
        }else{

            // When editar is 1 the insert URL is built here and InserirContagem is started. Any
            // other value goes to atualizarContagem, which builds its own URL from codc.
            if (editar == 1){
                // desc goes in as an encoded path segment and numc as a raw one, e.g. desc "Frios"
                // and numc "123" give .../NovaContagemSem/get/Frios/123.
                ChamadaWS = "http://server.example:8246/WebApp/webresources/generic/NovaContagemSem/get/"+Uri.encode(desc)+"/"+numc;
                InserirContagem();
            }else {
                atualizarContagem();
            }
        }
    }

    /**
     * Builds the update URL from codc, desc and numc each time it runs, so the
     * TentarNovamenteAtualizar retry resends the current values rather than a stored URL. Example:
     * codc "7", desc "Frios", numc "123" give .../ContagemSem/atualizar/7/Frios/123.
     */
    public void atualizarContagem(){
        ChamadaWS = "http://server.example:8246/WebApp/webresources/generic/ContagemSem/atualizar/"+codc+"/"+Uri.encode(desc)+"/"+numc;

        try{
            textProgress.setText("Atualizando, aguarde !");
            // The anonymous subclass overrides onPreExecute so the overlay fades in over 200 ms
            // when the task starts. The activity is passed in as its listener, and onLoadedTipo or
            // onErrorTipo hides the overlay again.
            new LoadContagemTipo_atualizar(PVPS_gerenciar.this) {
                protected void onPreExecute(){
                    inAnimation = new AlphaAnimation(0f, 1f);
                    inAnimation.setDuration(200);
                    progressBarHolder.setAnimation(inAnimation);
                    progressBarHolder.setVisibility(View.VISIBLE);
                }
            }.execute(ChamadaWS);
        }catch (Exception e){
            //send message error
            Snackbar snackbar = Snackbar
                    .make(findViewById(R.id.coordcontagem), "Sem conexão com o servidor, tente novamente !", Snackbar.LENGTH_LONG)
                    .setTextColor(Color.WHITE)
                    .setActionTextColor(Color.RED)
                    .setBackgroundTint(Color.BLACK);

            // A failure while starting the update shows a long message with 8 px margins on every
            // side and no retry action.
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
            int margem = 8;
            params.setMargins(margem, margem, margem, margem);
            snackbar.getView().setLayoutParams(params);
            snackbar.show();
        }
    }

    /**
     * Handles the update reply element by element. Each element with status "ok" shows a
     * confirmation and triggers a full reload through EnviarDados. Any other status shows an
     * indefinite error whose action calls atualizarContagem again. A reply with two "ok" elements
     * reloads twice; an empty reply only hides the overlay.
     */
    @Override
    public void onLoadedTipo(List<Cotacao_model> contagem) {
        //esconde progresso
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);

        for (Cotacao_model item : contagem) {
            // Only the exact text "ok" counts as success.
            if (item.getSTATUS().equals("ok")) {
                Snackbar snackbar = Snackbar
                        .make(findViewById(R.id.coordcontagem), "Tipo de contagem atualizada!", Snackbar.LENGTH_SHORT)
                        .setTextColor(Color.WHITE)
                        .setActionTextColor(Color.RED)
                        .setBackgroundTint(Color.BLACK);

                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                int margem = 8;
                params.setMargins(margem, margem, margem, margem);
                snackbar.getView().setLayoutParams(params);
                snackbar.show();
                // The reload rebuilds the adapter, so the edited row shows the values the server
                // now returns.
                ChamadaWS = "http://server.example:8246/WebApp/webresources/generic/buscaContagemSem/get/";
                EnviarDados(ChamadaWS);
            } else {
                //esconde progresso
                progressBarHolder.setAnimation(outAnimation);
                progressBarHolder.setVisibility(View.GONE);
                // LENGTH_INDEFINITE keeps the error on screen until it is dismissed or the retry
                // is tapped.
                Snackbar snackbar = Snackbar
                        .make(findViewById(R.id.coordcontagem), "Erro ao atualizar !", Snackbar.LENGTH_INDEFINITE)
                        .setTextColor(Color.WHITE)
                        .setActionTextColor(Color.RED)
                        .setBackgroundTint(Color.BLACK);

                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                int margem = 8;
                params.setMargins(margem, margem, margem, margem);
                snackbar.getView().setLayoutParams(params);
                // The retry rebuilds the update URL from codc, desc and numc as they are when the
                // action is tapped.
                snackbar.setAction("Tentar novamente", new PVPS_gerenciar.TentarNovamenteAtualizar());
                snackbar.show();
                //esconde progresso
                progressBarHolder.setAnimation(outAnimation);
                progressBarHolder.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Called when the verification request itself fails. The dialog is already closed and no retry
     * action is offered, so saving again means reopening the dialog.
     */
    @Override
    public void onErrorVerifica() {
        //esconde progresso
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        //send message error
        Snackbar snackbar = Snackbar
                .make(findViewById(R.id.coordcontagem), "Erro de conexão, tente novamente !", Snackbar.LENGTH_LONG)
                .setTextColor(Color.WHITE)
                .setActionTextColor(Color.RED)
                .setBackgroundTint(Color.BLACK);

        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
        int margem = 8;
        int marginbot = 72;
        params.setMargins(margem, margem, margem, marginbot);
        snackbar.getView().setLayoutParams(params);
        snackbar.show();
    }

    /**
     * Failure of the update request itself. Unlike a non-"ok" reply in onLoadedTipo, no retry
     * action is attached.
     */
    @Override
    public void onErrorTipo() {
        //esconde progresso
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        //send message error
        Snackbar snackbar = Snackbar
                .make(findViewById(R.id.coordcontagem), "Erro de conexão, tente novamente !", Snackbar.LENGTH_LONG)
                .setTextColor(Color.WHITE)
                .setActionTextColor(Color.RED)
                .setBackgroundTint(Color.BLACK);

        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
        int margem = 8;
        int marginbot = 72;
        params.setMargins(margem, margem, margem, marginbot);
        snackbar.getView().setLayoutParams(params);
        snackbar.show();
    }

    /**
     * Starts the list load for the given URL; the reply arrives in onLoaded or onError. The
     * overlay fades in from onPreExecute, so it appears only once the task starts.
     */
    public void EnviarDados(String remoteurl) {
        try{
            textProgress.setText(textoProgress);
            new LoadContagem(PVPS_gerenciar.this) {
                protected void onPreExecute(){
                    inAnimation = new AlphaAnimation(0f, 1f);
                    inAnimation.setDuration(200);
                    progressBarHolder.setAnimation(inAnimation);
                    progressBarHolder.setVisibility(View.VISIBLE);
                }
            }.execute(remoteurl);
        }catch (Exception e){
            //send message error
            Snackbar snackbar = Snackbar
                    .make(findViewById(R.id.coordcontagem), "Sem conexão com o servidor, tente novamente !", Snackbar.LENGTH_LONG)
                    .setTextColor(Color.WHITE)
                    .setActionTextColor(Color.RED)
                    .setBackgroundTint(Color.BLACK);

            // A failure while starting the load shows a message with no retry action, unlike the
            // retry offered in onError.
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
            int margem = 8;
            params.setMargins(margem, margem, margem, margem);
            snackbar.getView().setLayoutParams(params);
            snackbar.show();
        }
    }

    /**
     * Retry action for creation. It calls InserirContagem again, which sends whatever URL
     * ChamadaWS holds at that moment.
     */
    public class tentarCriar implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            InserirContagem();
        }
    }

    /**
     * Shows the overlay itself before starting the task, instead of in onPreExecute. It sends the
     * insert URL that onLoadedVerifica placed in ChamadaWS, and the reply goes to onLoadedCotAdd
     * or onErrorAdd.
     */
    public void InserirContagem(){
        try {
            //ativa VIEW
            textProgress.setText("Criando tipo de contagem, aguarde");
            // Fade from fully transparent to fully opaque over 200 ms.
            inAnimation = new AlphaAnimation(0f, 1f);
            inAnimation.setDuration(200);
            progressBarHolder.setAnimation(inAnimation);
            progressBarHolder.setVisibility(View.VISIBLE);

            new LoadCotacao_nova_add(PVPS_gerenciar.this).execute(ChamadaWS);
        }catch (Exception e){
            // A failure while starting the insert keeps an indefinite message on screen, and its
            // action retries through tentarCriar.
            Snackbar snackbar;
            snackbar = Snackbar
                    .make(findViewById(R.id.coordcontagem), "Sem conexão com o servidor !", Snackbar.LENGTH_INDEFINITE)
                    .setTextColor(Color.WHITE)
                    .setActionTextColor(Color.RED)
                    .setBackgroundTint(Color.BLACK);

            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
            int margem = 8;
            params.setMargins(margem, margem, margem, margem);
            snackbar.getView().setLayoutParams(params);
            snackbar.setAction("Tentar novamente", new tentarCriar());
            snackbar.show();
        }
    }

    /**
     * Result code 1 from a screen started from here also closes this one, through onBackPressed,
     * which reports result 2 to this screen's own caller. Other result codes are ignored.
     */
    @Override
    public void onActivityResult(final int requestCode,
                                 final int resultCode, final Intent data) {
        if (resultCode == 1) {
            onBackPressed();
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The toolbar's up arrow, enabled in onCreate, takes the same path as the back key, so the
     * caller still receives result 2.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Every exit sets result code 2 with an empty "mensagem" extra. setResult has to come before
     * super.onBackPressed so the result is in place when the activity finishes.
     */
    @Override
    public void onBackPressed() {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("mensagem", "");
        setResult(2, returnIntent);
        super.onBackPressed();

    }

    /**
     * Rebuilds the list from the server reply. Each item is marked unselected ("0") and copied
     * into a new list, and a new adapter replaces the old one, so selection state never survives a
     * reload. Tapping an item stores its position and code, switches to edit mode and opens the
     * dialog filled with its description and cotação.
     */
    @Override
    public void onLoaded(List<Contagem_model> contagem) {
        //esconde progresso
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);

        // The adapter is given its own list, filled below, rather than the list the loader passed
        // in.
        List<Contagem_model> lc = new ArrayList<>();

        for(Contagem_model c : contagem) {
            c.setSelecionado("0");
            lc.add(c);
        }

        // Criando e setando Adapter para a Recyclerview
        adaptercontagem = new RecycleAdapterContagemTipoEditar(PVPS_gerenciar.this, getApplicationContext(), lc, new RecycleAdapterContagemTipoEditar.onItemClickListener() {
            @Override
            public void onItemClick(View v, int position, String cod, String descricao, String cotacao) {
                PVPS_gerenciar.this.position = position;
                codc = cod;
                // Edit mode makes onLoadedVerifica send the save to atualizarContagem, which uses
                // the codc set just above.
                editar = 0;
                ExibeDialog(descricao,cotacao);
            }
        });

        rv_contagem.setAdapter(adaptercontagem);

        rv_contagem.clearOnScrollListeners();
        rv_contagem.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Scrolling down (dy > 0, e.g. dy = 15) hides the button and scrolling up (dy < 0)
                // shows it again. The visibility checks stop hide or show from repeating while a
                // scroll keeps going one way; dy = 0 changes nothing.
                if (dy > 0 && fab.getVisibility() == View.VISIBLE) {
                    fab.hide();
                } else if (dy < 0 && fab.getVisibility() != View.VISIBLE){
                    fab.show();
                }
            }
        });

    }

    /**
     * A failed load keeps an indefinite message on screen. Its action, tentar, writes the list URL
     * back into ChamadaWS and loads again.
     */
    @Override
    public void onError() {
        //esconde progresso
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        //send message error
        Snackbar snackbar = Snackbar
                .make(findViewById(R.id.coordcontagem), "Erro ao buscar dados !", Snackbar.LENGTH_INDEFINITE)
                .setTextColor(Color.WHITE)
                .setActionTextColor(Color.RED)
                .setBackgroundTint(Color.BLACK);

        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
        int margem = 8;
        params.setMargins(margem, margem, margem, margem);
        snackbar.getView().setLayoutParams(params);
        snackbar.setAction("Tentar novamente", new tentar());
        snackbar.show();
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);

    }

    /**
     * Shows the overlay directly, then sends the verification URL that the dialog wrote into
     * ChamadaWS. The reply goes to onLoadedVerifica or onErrorVerifica, and only those decide
     * whether anything is saved.
     */
    public void verificaCotacao(){
        try{
            textProgress.setText("Verificando número da cotação, aguarde !");
            inAnimation = new AlphaAnimation(0f, 1f);
            inAnimation.setDuration(200);
            progressBarHolder.setAnimation(inAnimation);
            progressBarHolder.setVisibility(View.VISIBLE);

            new LoadVerificaCotacao(PVPS_gerenciar.this).execute(ChamadaWS);
        }catch (Exception e){
            //send message error
            Snackbar snackbar = Snackbar
                    .make(findViewById(R.id.coordcontagem), "Sem conexão com o servidor, tente novamente !", Snackbar.LENGTH_LONG)
                    .setTextColor(Color.WHITE)
                    .setActionTextColor(Color.RED)
                    .setBackgroundTint(Color.BLACK);

            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
            int margem = 8;
            params.setMargins(margem, margem, margem, margem);
            snackbar.getView().setLayoutParams(params);
            snackbar.show();
        }
    }

    /**
     * Handles the insert reply element by element. Status is read from the field and compared with
     * "ok".equals, so a null status counts as a failure instead of throwing. On success a
     * confirmation is shown and the list is reloaded, which also puts the list URL into ChamadaWS.
     * On failure ChamadaWS keeps the insert URL, so the tentarCriar action resends the same
     * request.
     */
    @Override
    public void onLoadedCotAdd(List<Cotacao_model> contagem) {
        //esconde progresso
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);

        for (Cotacao_model item : contagem) {
            String status = item.status;
            if ("ok".equals(status)) {
                Snackbar snackbar = Snackbar
                        .make(findViewById(R.id.coordcontagem), "tipo de contagem criada com sucesso!", Snackbar.LENGTH_LONG)
                        .setTextColor(Color.WHITE)
                        .setActionTextColor(Color.RED)
                        .setBackgroundTint(Color.BLACK);

                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                int margem = 8;
                params.setMargins(margem, margem, margem, margem);
                snackbar.getView().setLayoutParams(params);
                snackbar.show();
                // Reloading writes the list URL into ChamadaWS, so the insert URL is no longer
                // held after a success.
                ChamadaWS = "http://server.example:8246/WebApp/webresources/generic/buscaContagemSem/get/";
                EnviarDados(ChamadaWS);
            } else if (!"ok".equals(status)) {
                Snackbar snackbar = Snackbar
                        .make(findViewById(R.id.coordcontagem), "Erro ao criar tipo de contagem !", Snackbar.LENGTH_INDEFINITE)
                        .setTextColor(Color.WHITE)
                        .setActionTextColor(Color.RED)
                        .setBackgroundTint(Color.BLACK);

                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                int margem = 8;
                params.setMargins(margem, margem, margem, margem);
                snackbar.getView().setLayoutParams(params);
                snackbar.setAction("Tentar novamente", new tentarCriar());
                snackbar.show();

            }
        }
    }

    /**
     * Failure of the insert request itself. ChamadaWS still holds the insert URL, so the retry
     * action resends the same description and cotação.
     */
    @Override
    public void onErrorAdd() {
        //esconde progresso
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        Snackbar snackbar = Snackbar
                .make(findViewById(R.id.coordcontagem), "Erro ao criar tipo de contagem !", Snackbar.LENGTH_INDEFINITE)
                .setTextColor(Color.WHITE)
                .setActionTextColor(Color.RED)
                .setBackgroundTint(Color.BLACK);

        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
        int margem = 8;
        params.setMargins(margem, margem, margem, margem);
        snackbar.getView().setLayoutParams(params);
        snackbar.setAction("Tentar novamente", new tentarCriar());
        snackbar.show();

    }

    /**
     * Retry action for the list load. It writes the list URL back into ChamadaWS before reloading,
     * because the save steps may have replaced it.
     */
    public class tentar implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            ChamadaWS = "http://server.example:8246/WebApp/webresources/generic/buscaContagemSem/get/";
            EnviarDados(ChamadaWS);
        }
    }

    /**
     * Static, so it uses no activity fields and only needs an activity for the system service. It
     * hides the keyboard through the window token of the given view; the 0 passed as the second
     * argument means no extra flags.
     */
    public static void hideSoftKeyboard(Activity activity, View view) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(
                        Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(
                view.getApplicationWindowToken(), 0);
    }

    /**
     * Retry action for an update that the server did not confirm. atualizarContagem rebuilds the
     * URL from the current codc, desc and numc.
     */
    public class TentarNovamenteAtualizar implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            atualizarContagem();
        }
    }

}
