/*
 * Lists checklist sectors fetched from a web service and lets the user create a sector, rename
 * one, or switch its situation between "1" and "0". EnviarDados shows the progress overlay and
 * starts LoadChecklist, which answers through onLoaded or onError; onLoaded builds the adapter
 * whose row callback either opens the edit dialog or toggles and saves at once. salvarSetor turns
 * the fields codSetor, desc and situacao into JSON and sends it through InserirDados, whose result
 * comes back in onLoadedIncluir or onErrorIncluir, and a successful save reloads the list. Those
 * fields and the flag novo are shared between the dialog, the row callback and the save, so they
 * must be set before salvarSetor runs.
 */
package elveza.com.mobrosalina.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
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

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import elveza.com.mobrosalina.Adapter.RecycleAdapterChecklist_grupo;
import elveza.com.mobrosalina.Control.InserirDados;
import elveza.com.mobrosalina.Control.LoadChecklist;
import elveza.com.mobrosalina.Model.Checklist_model;
import elveza.com.mobrosalina.Model.Cotacao_model;
import elveza.com.mobrosalina.Model.Usuario_model;
import elveza.com.mobrosalina.R;
import elveza.com.mobrosalina.util.Permissoes;

public class CheckList_setor extends AppCompatActivity implements LoadChecklist.Listener, InserirDados.Listener{

    private RecycleAdapterChecklist_grupo adapterChecklist;
    private Toolbar mToolbar;
    /**
     * Replaced by the list from each successful load and emptied when a child screen returns
     * result code 1.
     */
    List<Checklist_model> listChecklist = new ArrayList<>();
    ConstraintLayout progressBarHolder;
    AlphaAnimation inAnimation;
    AlphaAnimation outAnimation;
    String log;
    Dialog dialog;
    /**
     * Sector name last typed in the dialog or handed over by a row callback; salvarSetor sends it
     * as the group name.
     */
    String desc = "";
    /**
     * Situation sent with every save; a toggle flips it, for example "1" becomes "0", and a new
     * sector always starts at "1".
     */
    String situacao = "1";
    String codSetor, filiais;
    FloatingActionButton fab;
    /**
     * Address of the list query, reused by every reload and retry; salvarSetor uses its own local
     * variable, so this field keeps the list address.
     */
    String ChamadaWS;
    Usuario_model usuarioModel;
    /**
     * 1 while the sector being saved was started from the floating button, 0 when it came from a
     * row; it picks the include or alter address and the success message.
     */
    int novo = 0;
    SharedPreferences prefs;
    String acessoLocal;
    RecyclerView rv_checklist;
    public static final String NOME_PREFERENCE = "INFORMACOES_LOGIN_AUTOMATICO_ELVEZA";
    /**
     * Attempt counter for loading: starting at 1, a first failure makes it 2 and retries, a second
     * makes it 3 and retries, and a third shows the retry snackbar, so three attempts run before
     * the user is asked.
     */
    int tentarNovamente = 1;
    String cod;
    /**
     * Parsed from the "codfilial" extra, which must be present and numeric or onCreate throws.
     */
    Double codfilial;
    /**
     * Last action code passed by the adapter; 1 means edit and 2 means toggle.
     */
    int condicao;
    TextView textProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checklist_grupo);

        Intent intent1 = getIntent();
        Bundle extras = intent1.getExtras();
        // The launching Intent must carry extras, since getExtras is dereferenced without a check.
        cod = extras.getString("codfilial");
        codfilial = Double.valueOf(cod.toString());


        progressBarHolder = findViewById(R.id.progressBarHolder);
        textProgress = findViewById(R.id.textView111);

       // Toolbar
        mToolbar = findViewById(R.id.toolbar);
        mToolbar.setTitle("Check-list - Setor");

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        prefs = getSharedPreferences(NOME_PREFERENCE, MODE_PRIVATE);
        // Null when the preference was never stored.
        acessoLocal = prefs.getString("AcessoLocal", null);

        int numeroColunas = 1;
        GridLayoutManager layoutManager = new GridLayoutManager(this, numeroColunas);

        rv_checklist = (RecyclerView) findViewById(R.id.list_checklist);
        rv_checklist.setLayoutManager(layoutManager);
        rv_checklist.setItemAnimator(new DefaultItemAnimator());
        rv_checklist.setBackgroundColor(5);

        // Reads the stored login preferences to get the user model and the branch codes for this
        // session.
        Permissoes permissoes = new Permissoes();
        permissoes.permissoes(prefs);
        usuarioModel = permissoes.retornoPermissoes();
        filiais = permissoes.retornaCodfilial();

        ImageButton bt_ajuda= (ImageButton)findViewById(R.id.bt_ajuda);

        fab = (FloatingActionButton) findViewById(R.id.fab6);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set before the dialog opens so the dialog forces situacao to "1" and the save
                // goes to the include address.
                novo  = 1;
                ExibeDialogNovo("");
            }
        });

       textProgress.setText("Buscando, aguarde !");
        // First load of the sector list as soon as the screen opens.
        ChamadaWS = "http://servidor-loja.example:8246/WebLoja/webresources/generic/buscaChecklistGrupoEditar/get/";
        EnviarDados(ChamadaWS);
    }


    /**
     * Registering, opening and then unregistering lets a plain click show the view's context menu
     * without leaving it registered for long presses.
     */
    public void onButtonClickEvent(View v)
    {
        registerForContextMenu(v);
        openContextMenu(v);
        unregisterForContextMenu(v);
    }


    /**
     * Fades the overlay in over 200 ms and starts the asynchronous load; the result arrives later
     * in onLoaded or onError, and the catch only covers failures while starting the task.
     */
    public  void EnviarDados(String ChamadaWS) {
        try{
            textProgress.setText("Buscando grupos, aguarde !");
            inAnimation = new AlphaAnimation(0f, 1f);
            inAnimation.setDuration(200);
            progressBarHolder.setAnimation(inAnimation);
            progressBarHolder.setVisibility(View.VISIBLE);
            new LoadChecklist(this).execute(ChamadaWS);
        } catch (Exception e){
            Snackbar snackbar = Snackbar.make(this.findViewById(R.id.coordcheck), "Sem conexão com o servidor, tente novamente !", Snackbar.LENGTH_LONG);
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
            params.setMargins(8,8,8,8);
            snackbar.getView().setLayoutParams(params);
            snackbar.show();
        }
    }

    /**
     * Resets the retry counter so later failures get three fresh attempts again, hides the overlay
     * and builds a new adapter from the returned list.
     */
    @Override
    public void onLoaded(List<Checklist_model> checklist) {
        List<Checklist_model> check = new ArrayList<>();

        this.listChecklist = checklist;
        tentarNovamente = 1;

        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);

        // Every row action first records the row's code, name and action code; action 1 opens the
        // dialog prefilled with the name and keeps the row's situation, action 2 flips the
        // situation and saves immediately with the name the adapter passed, and any other code
        // only records those fields.
        adapterChecklist = new RecycleAdapterChecklist_grupo(this, getApplicationContext(), checklist, (view, position, checklist_model, desc, condicao) -> {

            codSetor = checklist_model.getCodgrupo();
            this.desc = desc;
            this.condicao = condicao;
            if (condicao == 1){
                novo = 0;
                situacao = checklist_model.getSituacao();
                ExibeDialogNovo(desc);
            } else if (condicao == 2){
                novo = 0;
                if (checklist_model.getSituacao().equals("1")){
                    situacao = "0";
                } else {
                    situacao = "1";
                }
                salvarSetor();
            }

        });
        rv_checklist.setAdapter(adapterChecklist);
        rv_checklist.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Scrolling down (positive dy) hides the floating button and scrolling up shows it
                // again, so it never covers the rows being read.
                if (dy > 0 && fab.getVisibility() == View.VISIBLE) {
                    fab.setVisibility(View.GONE);
                } else if (dy < 0 && fab.getVisibility() != View.VISIBLE) {
                    fab.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Retries automatically while the counter is below 3, then shows an indefinite snackbar with a
     * manual retry.
     */
    @Override
    public void onError() {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        if (tentarNovamente < 3){
            tentarNovamente += 1;
            EnviarDados(ChamadaWS);
        } else {
            Snackbar snackbar = Snackbar.make(this.findViewById(R.id.coordcheck), "Erro ao buscar dados !", Snackbar.LENGTH_INDEFINITE).setTextColor(Color.WHITE)
                    .setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
            ;
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
            params.setMargins(8,8,8,8);
            snackbar.getView().setLayoutParams(params);
            snackbar.setAction("Tentar novamente", new  tentar());

            snackbar.show();
        }

    }
    /**
     * Manual retry from the snackbar; it does not reset the counter, so if it fails again the
     * snackbar returns at once.
     */
    public class tentar implements  View.OnClickListener{

        @Override
        public void onClick(View view) {
            EnviarDados(ChamadaWS);
        }
    }

    /**
     * Builds a fresh dialog on each call and keeps it in the field so onLoadedIncluir can dismiss
     * it after a successful save; d prefills the name field, empty for a new sector.
     */
    private void ExibeDialogNovo(String d) {

        dialog = new Dialog(CheckList_setor.this);
        dialog.setContentView(R.layout.dialog_checklist_grupo_novo);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        ImageButton Fechar = (ImageButton) dialog.findViewById(R.id.b_fechar);
        Button salvar = (Button) dialog.findViewById(R.id.b_salvar);
        final EditText txtdescricao = (EditText) dialog.findViewById(R.id.t_descricao);
        txtdescricao.setText(d);

        txtdescricao.requestFocus();

        // A new sector is saved with situacao "1". A rename keeps the sector's current situation.
        if (novo == 1) situacao = "1";
        // The keyboard's Done action runs the same check and save as the Save button, so both
        // paths need the same rules.
        txtdescricao.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    desc = txtdescricao.getText().toString();
                    // Only an exactly empty name is rejected; a name of spaces passes and is
                    // saved.
                    if (desc.equals("")){
                        Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcheckg), "É necessário informar o nome do setor para continuar.", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE)
                                .setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
                        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                        params.setMargins(8,8,8,72);
                        snackbar.getView().setLayoutParams(params);
                        snackbar.show();
                    } else {
                        salvarSetor();

                        hideSoftKeyboard(CheckList_setor.this, textView);
                    }

                    // set a flag
                    handled = true;
                }
                // Done is reported as handled even when the name was rejected, so the keyboard
                // does not run its default action as well.
                return handled;
            }
        });

        salvar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                desc = txtdescricao.getText().toString();
                if (desc.equals("")){
                    Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcheckg), "É necessário informar o nome do setor para continuar.", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE)
                            .setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
                    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                    params.setMargins(8,8,8,72);
                    snackbar.getView().setLayoutParams(params);
                    snackbar.show();
                } else {
                    salvarSetor();

                    hideSoftKeyboard(CheckList_setor.this, v);
                }
            }
        });



        // Closing only dismisses the dialog; no field set so far is rolled back and nothing is
        // sent.
        Fechar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // fechar dialog
                dialog.dismiss();
            }
        });

        dialog.show();

    }

    /**
     * Sends the current codSetor, desc and situacao; the reply arrives in onLoadedIncluir or
     * onErrorIncluir, and the snackbar retry calls this again with whatever those fields hold
     * then.
     */
    public void salvarSetor(){
        Checklist_model checklist = new Checklist_model();

        checklist.setCodgrupo(codSetor);
        checklist.setGrupo(desc);
        checklist.setSituacao(situacao);

        Gson gson = new Gson();
        String json = gson.toJson(checklist);
        // Local variable that shadows the field, so the list address used by the reload after
        // saving is left unchanged.
        String ChamadaWS = "";

        try {
           if (novo == 1){
                ChamadaWS = "http://servidor-loja.example:8246/WebLoja/webresources/generic/ChecklistGrupo/incluir";
               textProgress.setText("Salvando setor, aguarde !");

            }else {
                ChamadaWS = "http://servidor-loja.example:8246/WebLoja/webresources/generic/ChecklistGrupo/alterar";
                textProgress.setText("Alterando setor, aguarde !");

           }

            inAnimation = new AlphaAnimation(0f, 1f);
            inAnimation.setDuration(200);
            progressBarHolder.setAnimation(inAnimation);
            progressBarHolder.setVisibility(View.VISIBLE);
            new InserirDados(this, ChamadaWS).execute(json);

        }catch (Exception e){
            Snackbar snackbar = Snackbar.make(this.findViewById(R.id.coordcheckg), "Sem conexão com o servidor, tente novamente !", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE)
                    .setActionTextColor(Color.WHITE).setBackgroundTint(Color.BLACK);
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
            params.setMargins(8,8,8,8);
            snackbar.getView().setLayoutParams(params);
            snackbar.show();
        }
    }

    /**
     * Handles each returned item on its own: a non-null status counts as success, closes the
     * dialog, shows a message chosen by novo and reloads the list, while a null status shows an
     * indefinite error with a retry that resubmits; an empty reply only hides the overlay.
     */
    @Override
    public void onLoadedIncluir(List<Cotacao_model> retorno) {

        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);

        for (Cotacao_model ocor : retorno){

            if (ocor.status != null ) {

                if (dialog != null){
                    dialog.dismiss();
                }

                if (novo == 1){
                    log = "Setor criado com sucesso.";
                }else {
                    log = "Setor alterado com sucesso.";
                }

                Snackbar snackbar = Snackbar.make(this.findViewById(R.id.coordcheck), log, Snackbar.LENGTH_LONG).setTextColor(Color.WHITE)
                        .setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                params.setMargins(8,8,8,72);
                snackbar.getView().setLayoutParams(params);
                snackbar.show();

                EnviarDados(ChamadaWS);
            } else if (ocor.status == null) {

                Snackbar snackbar = Snackbar.make(this.findViewById(R.id.coordcheckg), "Erro ao salvar setor.", Snackbar.LENGTH_INDEFINITE).setTextColor(Color.WHITE)
                        .setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
                ;
                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                params.setMargins(8,8,8,8);
                snackbar.getView().setLayoutParams(params);
                snackbar.setAction("Tentar novamente", new  TentarNovamenteSalvar());

                snackbar.show();
                progressBarHolder.setAnimation(outAnimation);
                progressBarHolder.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Transport failure while saving; the retry action resubmits the same fields through
     * salvarSetor.
     */
    @Override
    public void onErrorIncluir() {

        Snackbar snackbar = Snackbar.make(this.findViewById(R.id.coordcheckg), "Erro ao salvar pergunta.", Snackbar.LENGTH_INDEFINITE).setTextColor(Color.WHITE)
                .setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
        params.setMargins(8,8,8,8);
        snackbar.getView().setLayoutParams(params);
        snackbar.setAction("Tentar novamente", new  TentarNovamenteSalvar());

        snackbar.show();
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
    }

    public class TentarNovamenteSalvar implements  View.OnClickListener{

        @Override
        public void onClick(View view) {
            salvarSetor();
        }
    }


    /**
     * Every returning child screen triggers a reload; result 1 also empties the current list,
     * result 2 only resets the counter, and any other code reloads without resetting it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode){
            case 1 :
                tentarNovamente = 1;
                String mensagem = data.getExtras().getString("mensagem");

                listChecklist.clear();
                tentarNovamente = 1;
                break;
            case 2 :
                tentarNovamente = 1;
                break;
        }
        EnviarDados(ChamadaWS);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Hides the keyboard through the window token of the given view, so any view still attached to
     * the window works.
     */
    public static void hideSoftKeyboard(Activity activity, View view) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(
                        Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(
                view.getApplicationWindowToken(), 0);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_filtro, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {

            onBackPressed();

            return true;
        }


        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns result code 1 with an empty "mensagem" extra, the same convention onActivityResult
     * in this class handles for its own child screens.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("mensagem", "");
        setResult(1, intent);
        super.onBackPressed();
    }
}
