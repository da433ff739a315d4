/*
 * Shows the weekly counting types loaded from a web service and lets the user create a new type
 * (floating button) or edit one (tapping a row), both through the same dialog. onCreate starts the
 * list load, and onLoaded builds the adapter from the result. Confirming the dialog copies the
 * inputs into desc and numc, puts a verification URL in ChamadaWS and calls verificaCotacao.
 * onLoadedVerifica then either inserts (editar 1) or updates by codc (editar 0), and each success
 * reloads the list. Each network step reads fields set just before it, so ChamadaWS, desc, numc,
 * codc and editar must be assigned in that order, and leaving the screen returns result code 2.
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

public class ContagemSemanal_gerenciar_tipo extends AppCompatActivity implements LoadContagem.Listener, LoadCotacao_nova_add.Listener, LoadContagemTipo_atualizar.Listener, LoadVerificaCotacao.Listener {

    List<Cotacao_model> listcontagems = new ArrayList<>();
    /**
     * Null until the first list load finishes, which is why the floating button checks it.
     * onLoaded replaces it with a new adapter on every reload.
     */
    private RecycleAdapterContagemTipoEditar adaptercontagem;
    RecyclerView rv_contagem;
    /**
     * Holds the URL for the next server call. verificaCotacao and InserirContagem read this field
     * instead of taking a parameter, so it must be assigned right before they are called.
     */
    String ChamadaWS, codconcorSelecionado, concorSelecionado;

    String textoProgress;

    /**
     * 1 when the dialog was opened from the floating button (create) and 0 when it was opened from
     * a row (update). onLoadedVerifica reads it after verification to pick insert or update.
     */
    int editar = 0;

    private Toolbar mToolbar;

    List<String> itemList = new ArrayList<>();
    private MaterialSpinner spinner_contagem;
    FloatingActionButton fab;

    /**
     * Filled from the dialog when it is confirmed (desc, numc) or from a tapped row (codc). They
     * outlive the dialog because the insert and update URLs are built from them only after
     * verification returns, and the retry actions rebuild from them again.
     */
    String desc ="", numc = "", codc = "";

    /**
     * Replaced with a fresh fade-in inside each task's onPreExecute, so it always belongs to the
     * most recent call.
     */
    AlphaAnimation inAnimation;
    AlphaAnimation outAnimation;
    ConstraintLayout progressBarHolder;
    TextView textProgress;
    String json;
    /**
     * Row index of the last tapped item, stored together with codc by the row callback in
     * onLoaded.
     */
    int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_contagem_semanal_tipo);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle("Contagem Semanal");

        setSupportActionBar(mToolbar);
        // The Up arrow arrives in onOptionsItemSelected as android.R.id.home and is routed to
        // onBackPressed so the caller still gets a result.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //recuperando a view de progressBar
        progressBarHolder = (ConstraintLayout) findViewById(R.id.progressBarHolder);
        //recuperando a TextView de progressBar
        textProgress = (TextView) findViewById(R.id.textView111);

        fab = (FloatingActionButton) findViewById(R.id.fab2);

        // A span count of 1 makes the grid a single-column list.
        GridLayoutManager layoutManager = new GridLayoutManager(ContagemSemanal_gerenciar_tipo.this, 1);
        rv_contagem = (RecyclerView) findViewById(R.id.rv_contagem);
        rv_contagem.setLayoutManager(layoutManager);
        rv_contagem.setItemAnimator(new DefaultItemAnimator());
        rv_contagem.setBackgroundColor(5);

        //buscar todos os tipos de contagem
        ChamadaWS = "http://servidor.example:8246/WebApp/webresources/generic/buscaContagemSem/get/";
        // First load of the types. The answer comes back in onLoaded, or in onError on failure.
        EnviarDados(ChamadaWS);


        //criar novo tipo de contagem
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Retornar os itens selecionados
                if (adaptercontagem != null) {
                    adaptercontagem.getItensSelecionados();
                }

                // Create mode, so that after the quote number is verified onLoadedVerifica inserts
                // instead of updating.
                editar = 1;

                // Empty strings give a blank dialog for a new type.
                ExibeDialog("","");

            }
        });
    }

    /**
     * Builds a fresh dialog on each call, prefilled with the given values. The Done key on the
     * quote field and the save button run the same checks and the same verification call, so a
     * change to one path must also be made to the other.
     */
    private void ExibeDialog(String descricao ,String numcotacao){

        final Dialog dialog = new Dialog(ContagemSemanal_gerenciar_tipo.this);
        dialog.setContentView(R.layout.dialog_contagem_semanal_tipo);

        //exibe o teclado ao abrir o dialog
        dialog.getWindow()
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        // Closes without saving. desc and numc keep whatever the last confirmed dialog stored.
        final ImageButton b_fechar = (ImageButton) dialog.findViewById(R.id.b_fechar);
        final Button b_salvar = (Button) dialog.findViewById(R.id.b_salvar);

        final EditText txtdescricao = (EditText) dialog.findViewById(R.id.t_descricao);
        final EditText txtcotacao = (EditText) dialog.findViewById(R.id.t_cotacao);

        // For an edit these are the row's description and quote number passed in by the adapter
        // callback; for a new type both are empty.
        txtdescricao.setText(descricao);
        txtcotacao.setText(numcotacao);

        //foco inicial na descrição
        txtdescricao.requestFocus();

        // Lets the user confirm from the keyboard's Done key on the quote field without pressing
        // save.
        txtcotacao.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;

                // Copied on every editor action, before the action id is checked, because the
                // later callbacks build their URLs from these fields after the dialog is gone.
                desc = txtdescricao.getText().toString();
                numc = txtcotacao.getText().toString();

                switch (actionId) {
                    case EditorInfo.IME_ACTION_DONE:

                        // "0" is rejected just like an empty field. The quote number is checked
                        // before the description, so when both are empty only the quote message
                        // appears.
                        if  (numc.equals("") | numc.equals("0")) {
                            Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcontagem), "\u00c9 necess\u00e1rio informar um n\u00famero de cota\u00e7\u00e3o para continuar.", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);

                            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView()
                                    .getLayoutParams();
                            // setMargins takes pixels here, in the order left, top, right, bottom.
                            params.setMargins(8, 8, 8, 72);
                            snackbar.getView().setLayoutParams(params);
                            snackbar.show();
                        }else {
                            if  (desc.equals("")) {
                                Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcontagem), "\u00c9 necess\u00e1rio informar uma descri\u00e7\u00e3o para continuar.", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);

                                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView()
                                        .getLayoutParams();
                                params.setMargins(8, 8, 8, 72);
                                snackbar.getView().setLayoutParams(params);
                                snackbar.show();
                            } else {

                                // Uri.encode escapes reserved characters, so a value like "12/3"
                                // becomes "12%2F3" and stays a single path segment.
                                ChamadaWS = "http://servidor.example:8246/WebApp/webresources/generic/Cotacao/verificar/"+ Uri.encode(numc);

                                // verificaCotacao takes its URL from ChamadaWS, so the assignment
                                // above must come first.
                                verificaCotacao();

                                // The dialog closes at once; the outcome is shown later by
                                // onLoadedVerifica or onErrorVerifica.
                                dialog.dismiss();

                                hideSoftKeyboard(ContagemSemanal_gerenciar_tipo.this, v);
                            }
                        }
                        // Only the Done action is consumed. Any other action returns false and
                        // keeps the keyboard's default behaviour.
                        handled = true;
                        break;
                }
                return handled;
            }
        });

        // Same validation and verification as the Done key path above, started from the save
        // button.
        b_salvar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //obtem valor do campo descrição
                desc = txtdescricao.getText().toString();
                numc = txtcotacao.getText().toString();

                //verificar campos
                if  (numc.equals("") | numc.equals("0")) {
                    Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcontagem), "\u00c9 necess\u00e1rio informar um n\u00famero de cota\u00e7\u00e3o para continuar.", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);

                    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView()
                            .getLayoutParams();
                    params.setMargins(8, 8, 8, 72);
                    snackbar.getView().setLayoutParams(params);
                    snackbar.show();
                }else {
                    if  (desc.equals("")) {
                        Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcontagem), "\u00c9 necess\u00e1rio informar uma descri\u00e7\u00e3o para continuar.", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);

                        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView()
                                .getLayoutParams();
                        params.setMargins(8, 8, 8, 72);
                        snackbar.getView().setLayoutParams(params);
                        snackbar.show();
                    } else {
                        // Same encoding as the Done path: a quote typed as "12/3" is sent as
                        // "12%2F3".
                        ChamadaWS = "http://servidor.example:8246/WebApp/webresources/generic/Cotacao/verificar/"+ Uri.encode(numc);
                        verificaCotacao();
                        dialog.dismiss();

                        hideSoftKeyboard(ContagemSemanal_gerenciar_tipo.this, v);
                    }
                }
            }
        });

        b_fechar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses without validating; editar keeps the mode set when the dialog was
                // opened.
                dialog.dismiss();
            }
        });

        // The dialog is shown only after both confirm listeners are attached.
        dialog.show();
    }

    @Override
    public void onLoadedVerifica(List<Cotacao_model> cotacao) {
        //esconder o progressBar
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);

        // Only the first returned item is checked. "naook" means the quote number was not found;
        // any other status is accepted and the save continues.
        if(cotacao.get(0).getSTATUS().equals("naook")) {
            Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcontagem), "N\u00famero da cota\u00e7\u00e3o n\u00e3o localizado, verifique o n\u00famero na rotina 245.", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
            params.setMargins(8, 8, 8, 72);
            snackbar.getView().setLayoutParams(params);
            snackbar.show();
        } else {
            // editar chooses the next call: 1 inserts a new type from desc and numc, 0 updates the
            // row whose code is in codc.
            if(editar == 1) {
                //add contagem

                ChamadaWS = "http://servidor.example:8246/WebApp/webresources/generic/NovaContagemSem/get/" + Uri.encode(desc) + "/" + Uri.encode(numc);
                // Reads the insert URL assigned just above. For example, desc "Semana A" and numc
                // "123" give a path ending in "Semana%20A/123", because Uri.encode turns the space
                // into %20.
                InserirContagem();

            } else{
                //atualizar
                atualizarContagem();
            }
        }



    }

    /**
     * Rebuilds the update URL from codc, desc and numc on every call, so the retry action reruns
     * the same update without repeating the quote check. codc is placed in the path without
     * encoding.
     */
    public void atualizarContagem() {

        ChamadaWS = "http://servidor.example:8246/WebApp/webresources/generic/ContagemSem/atualizar/" + codc + "/" + Uri.encode(desc) + "/" + Uri.encode(numc);

        // The catch only sees exceptions thrown on this thread while the task is being started. A
        // failed request is reported through onErrorTipo instead.
        try {
            //texto que será exibido no progressBar
            textProgress.setText("Atualizando, aguarde !");
            //chamada assincrona ao servidor
            new LoadContagemTipo_atualizar(ContagemSemanal_gerenciar_tipo.this) {
                //precisar ser por aqui, pois este processo apesar de rápido precisa ser assincrono

                @Override
                protected void onPreExecute() {
                    //criando a aninação
                    inAnimation = new AlphaAnimation(0f, 1f);
                    // 200 ms fade-in for the progress overlay, also used by the other three calls.
                    inAnimation.setDuration(200);
                    //colocando o progressbar
                    progressBarHolder.setAnimation(inAnimation);
                    //deixando ele visivel
                    progressBarHolder.setVisibility(View.VISIBLE);
                }

            }.execute(ChamadaWS);

        } catch (Exception exc) {

            Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcontagem), "Sem conex\u00e3o com o servidor, tente novamente !", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);

            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView()
                    .getLayoutParams();
            params.setMargins(8, 8, 8, 8);
            snackbar.getView().setLayoutParams(params);
            snackbar.show();
        }

    }

    @Override
    public void onLoadedTipo(List<Cotacao_model> cotacao) {

        // The overlay is hidden before the items are read, so an empty result leaves the screen
        // idle with no message.
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);

        // Each item is handled on its own. Every "ok" item shows the success message and starts a
        // reload, and any other status shows a failure message with a retry action.
        for (Cotacao_model dados_cot : cotacao) {

            String status = dados_cot.getSTATUS();


            if(status.equals("ok")) {
                //exibe a snackBar de sucesso
                Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcontagem), "Tipo de contagem atualizada!", Snackbar.LENGTH_SHORT).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
                CoordinatorLayout.LayoutParams paramsVerifyUser = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                paramsVerifyUser.setMargins(8, 8, 8, 8);
                snackbar.getView().setLayoutParams(paramsVerifyUser);
                snackbar.show();

                //recarregar a lista
                ChamadaWS = "http://servidor.example:8246/WebApp/webresources/generic/buscaContagemSem/get/";
                // Reloads so the edited row shows the new values; onLoaded builds a new adapter
                // from the fresh data.
                EnviarDados(ChamadaWS);

            } else {
                progressBarHolder.setAnimation(outAnimation);
                progressBarHolder.setVisibility(View.GONE);

                //exibe a snackBar de erro ao atualizar
                Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcontagem), "Erro ao atualizar !", Snackbar.LENGTH_INDEFINITE).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
                CoordinatorLayout.LayoutParams paramsVerifyUser = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                paramsVerifyUser.setMargins(8, 8, 8, 8);
                snackbar.getView().setLayoutParams(paramsVerifyUser);
                // The retry calls atualizarContagem again with the codc, desc and numc still
                // stored in the fields.
                snackbar.setAction("Tentar novamente", new ContagemSemanal_gerenciar_tipo.TentarNovamenteAtualizar());
                snackbar.show();

                progressBarHolder.setAnimation(outAnimation);
                progressBarHolder.setVisibility(View.GONE);

            }
        }
    }

    /**
     * No retry action is offered here because the dialog has already been dismissed, so the user
     * must open it again to resend.
     */
    @Override
    public void onErrorVerifica() {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);

        //exibe a snackBar de erro de conexão ao server
        Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcontagem), "Erro de conex\u00e3o, tente novamente !", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);

        CoordinatorLayout.LayoutParams paramsVerifyUser = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
        paramsVerifyUser.setMargins(8, 8, 8, 72);
        snackbar.getView().setLayoutParams(paramsVerifyUser);
        snackbar.show();
    }

    /**
     * Failure path for the update request. The message is the same as the verification failure and
     * offers no retry.
     */
    @Override
    public void onErrorTipo() {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);

        //exibe a snackBar de erro de conexão ao server
        Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcontagem), "Erro de conex\u00e3o, tente novamente !", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);

        CoordinatorLayout.LayoutParams paramsVerifyUser = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
        paramsVerifyUser.setMargins(8, 8, 8, 72);
        snackbar.getView().setLayoutParams(paramsVerifyUser);
        snackbar.show();

    }

    //metodo para abrir o http enviando dados e recupeando os dados vindo por json
    public void EnviarDados(String ChamadaWS) {
        // The parameter hides the ChamadaWS field, so the URL passed in is used even if the field
        // is changed later.
        try {
            String url = ChamadaWS;

            //texto que será exibido no progressBar
            textProgress.setText(textoProgress);

            //chamada assincrona para baixar os tipos de contagem
            new LoadContagem(ContagemSemanal_gerenciar_tipo.this) {
                //precisar ser por aqui, pois este processo apesar de rápido precisa ser assincrono
                @Override
                protected void onPreExecute() {
                    //criando a aninação
                    inAnimation = new AlphaAnimation(0f, 1f);
                    inAnimation.setDuration(200);
                    //colocando o progressbar
                    progressBarHolder.setAnimation(inAnimation);
                    //deixando ele visivel
                    progressBarHolder.setVisibility(View.VISIBLE);
                }

            }.execute(url);

        } catch (Exception exc) {

            Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcontagem), "Sem conex\u00e3o com o servidor, tente novamente !", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);

            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView()
                    .getLayoutParams();
            params.setMargins(8, 8, 8, 8);
            snackbar.getView().setLayoutParams(params);
            snackbar.show();
        }
    }

    /**
     * Takes the URL from ChamadaWS, which onLoadedVerifica set to the insert address. The
     * tentarCriar retry calls this again and depends on ChamadaWS still holding that address.
     */
    public void InserirContagem() {

        //é tipo de contagem -> controle semanal

        try {

            //texto que será exibido no progressBar
            textProgress.setText("Criando tipo de contagem, aguarde");
            //chamada assincrona ao servidor

            new LoadCotacao_nova_add(ContagemSemanal_gerenciar_tipo.this) {
                //precisar ser por aqui, pois este processo apesar de rápido precisa ser assincrono
                @Override
                protected void onPreExecute() {
                    //criando a aninação
                    inAnimation = new AlphaAnimation(0f, 1f);
                    inAnimation.setDuration(200);
                    //colocando o progressbar
                    progressBarHolder.setAnimation(inAnimation);
                    //deixando ele visivel
                    progressBarHolder.setVisibility(View.VISIBLE);
                }

            }.execute(ChamadaWS);


        } catch (Exception exc) {

            //exibe a snackBar de erro de conexão ao server
            Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcontagem), "Sem conex\u00e3o com o servidor !", Snackbar.LENGTH_INDEFINITE).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
            CoordinatorLayout.LayoutParams paramsVerifyUser = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
            paramsVerifyUser.setMargins(8, 8, 8, 8);
            snackbar.getView().setLayoutParams(paramsVerifyUser);
            // Indefinite length so the retry stays visible until the user acts on it.
            snackbar.setAction("Tentar novamente", new ContagemSemanal_gerenciar_tipo.tentarCriar());
            snackbar.show();
        }

    }

    //método auxiliar para saber quando finalizar a tela
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode é o que mandei lá
        // resultCode foi o resultado que eu defini
        if (resultCode == 1) {

            //voltar para a tela anterior
            onBackPressed();
            // Reached only when the result code is 1, after onBackPressed has already set result 2
            // and started closing the screen. Any other result code is ignored without calling
            // super.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    //botão voltar (seta)
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the Up/Home item is handled here; every other item goes to the superclass.
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        //retorna os dados para a tela que fez a chamada
        Intent returnIntent = new Intent();
        returnIntent.putExtra("mensagem", "");
        // Result code 2 with an empty "mensagem" extra is set before super.onBackPressed, so the
        // calling screen receives it whether the user went back by the Up arrow or the back key.
        setResult(2, returnIntent);
        super.onBackPressed();
    }

    @Override
    public void onLoaded(List<Contagem_model> contagem) {
        // Hides the overlay shown by EnviarDados, whichever call started it.
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);

        List<Contagem_model> novacontagem = new ArrayList<>();
        for(Contagem_model con : contagem) {
            // Every item is reset to "0" (not selected) before the adapter is built, so a reload
            // clears earlier selections.
            con.setSelecionado("0");
            novacontagem.add(con);
        }

        // The lambda's parameters hide the fields of the same name, so this. is needed to store
        // them. The callback switches to edit mode and reopens the dialog with the row's values.
        adaptercontagem = new RecycleAdapterContagemTipoEditar(ContagemSemanal_gerenciar_tipo.this, getApplicationContext(),novacontagem, (view, position, codc, desc, cotacao) -> {
            this.position = position;
            this.codc = codc;
            // Update mode, so onLoadedVerifica calls atualizarContagem with the codc stored just
            // above.
            editar = 0;
            ExibeDialog(desc, cotacao);
        });
        rv_contagem.setAdapter(adaptercontagem);

        //função para esconder o botão flutuante ao rolar a tela
        rv_contagem.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            // A positive dy means the list scrolled toward later items, which hides the button; a
            // negative dy scrolling back shows it again. The visibility checks avoid repeating the
            // animation on every scroll event.
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //esconder o menu ao rolar a tela
                if (dy > 0 && fab.getVisibility() == View.VISIBLE) {
                    fab.hide();
                    //mostrar o menu ao deslizar pra cima
                } else if (dy < 0 && fab.getVisibility() != View.VISIBLE) {
                    fab.show();
                }
            }
        });
    }

    /**
     * Failure path for the list load. The retry action runs tentar, which sets the list URL again
     * before reloading.
     */
    @Override
    public void onError() {

        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);

        //exibe a snackBar de erro ao buscar os dados
        Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcontagem), "Erro ao buscar dados !", Snackbar.LENGTH_INDEFINITE).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
        CoordinatorLayout.LayoutParams paramsVerifyUser = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
        paramsVerifyUser.setMargins(8, 8, 8, 8);
        snackbar.getView().setLayoutParams(paramsVerifyUser);
        snackbar.setAction("Tentar novamente", new ContagemSemanal_gerenciar_tipo.tentar());
        snackbar.show();

        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);

    }

    /**
     * Sends the URL placed in ChamadaWS by the dialog. The answer arrives in onLoadedVerifica,
     * which continues with insert or update, or in onErrorVerifica.
     */
    public void verificaCotacao() {
        try {
            //texto que será exibido no progressBar
            textProgress.setText("Verificando n\u00famero da cota\u00e7\u00e3o, aguarde !");
            //chamada assincrona ao servidor
            new LoadVerificaCotacao(ContagemSemanal_gerenciar_tipo.this) {
                //precisar ser por aqui, pois este processo apesar de rápido precisa ser assincrono

                @Override
                protected void onPreExecute() {
                    //criando a aninação
                    inAnimation = new AlphaAnimation(0f, 1f);
                    inAnimation.setDuration(200);
                    //colocando o progressbar
                    progressBarHolder.setAnimation(inAnimation);
                    //deixando ele visivel
                    progressBarHolder.setVisibility(View.VISIBLE);
                }

            }.execute(ChamadaWS);

        } catch (Exception exc) {

            Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcontagem), "Sem conex\u00e3o com o servidor, tente novamente !", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);

            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView()
                    .getLayoutParams();
            params.setMargins(8, 8, 8, 8);
            snackbar.getView().setLayoutParams(params);
            snackbar.show();
        }
    }

    @Override
    public void onLoadedCotAdd(List<Cotacao_model> cotacao) {

        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);

        for (Cotacao_model dados_cot : cotacao) {

            // Reads the status field directly, unlike onLoadedTipo, which uses getSTATUS.
            String status = dados_cot.status;

            // "ok".equals tolerates a null status, so a missing status counts as a failure and
            // does not throw.
            if ("ok".equals(status)) {
                //exibe a snackBar de sucesso
                Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcontagem), "tipo de contagem criada com sucesso!", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
                CoordinatorLayout.LayoutParams paramsVerifyUser = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                paramsVerifyUser.setMargins(8, 8, 8, 8);
                snackbar.getView().setLayoutParams(paramsVerifyUser);
                snackbar.show();

                //recarregar a lista
                ChamadaWS = "http://servidor.example:8246/WebApp/webresources/generic/buscaContagemSem/get/";
                // Reloads so the new type appears; EnviarDados is given the list URL directly.
                EnviarDados(ChamadaWS);


            } else if (!"ok".equals(status)) {

                //exibe a snackBar de erro ao criar
                Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcontagem), "Erro ao criar tipo de contagem !", Snackbar.LENGTH_INDEFINITE).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
                CoordinatorLayout.LayoutParams paramsVerifyUser = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                paramsVerifyUser.setMargins(8, 8, 8, 8);
                snackbar.getView().setLayoutParams(paramsVerifyUser);
                // The retry reruns InserirContagem, which resends whatever URL is still in
                // ChamadaWS.
                snackbar.setAction("Tentar novamente", new ContagemSemanal_gerenciar_tipo.tentarCriar());
                snackbar.show();

            }
        }
    }

    @Override
    public void onErrorAdd() {

        // Failure path for the insert request. Its retry has the same ChamadaWS dependency as the
        // one in onLoadedCotAdd.
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);

        //exibe a snackBar de erro ao criar
        Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcontagem), "Erro ao criar tipo de contagem !", Snackbar.LENGTH_INDEFINITE).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
        CoordinatorLayout.LayoutParams paramsVerifyUser = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
        paramsVerifyUser.setMargins(8, 8, 8, 8);
        snackbar.getView().setLayoutParams(paramsVerifyUser);
        snackbar.setAction("Tentar novamente", new ContagemSemanal_gerenciar_tipo.tentarCriar());
        snackbar.show();

    }

    /**
     * Uses the window token of the view that was acted on, either the quote field on Done or the
     * save button, to close the keyboard opened by the dialog.
     */
    public static void hideSoftKeyboard(Activity activity, View view)
    {
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(
                view.getApplicationWindowToken(), 0);
    }

    //EVENTOS DOS BOTÕES DA SNACKBAR
    /*atualizar*/
    public class TentarNovamenteAtualizar implements View.OnClickListener {
        /**
         * An inner class, so it can call the activity's methods directly. It repeats the update
         * without repeating the quote check.
         */
        @Override
        public void onClick(View v) {
            atualizarContagem();
        }
    }

    /**
     * Snackbar action that repeats the insert, used by the connection failure in InserirContagem
     * and by both insert failure callbacks.
     */
    public class tentarCriar implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            InserirContagem();
        }
    }

    /*buscar os dados novamente*/
    public class tentar implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Sets the list URL again before reloading, because ChamadaWS may hold a verification,
            // insert or update URL by this time.
            ChamadaWS = "http://servidor.example:8246/WebApp/webresources/generic/buscaContagemSem/get/";

            EnviarDados(ChamadaWS);
        }
    }
}
