/*
 * Lists service providers fetched from a web service and lets the user create or edit one in a
 * dialog. onCreate reads the branch code, sets up the toolbar, list and permissions, then calls
 * buscarPrestadores, whose response goes to exibirDados to build the list adapter. Tapping an item
 * or the floating button opens ExibeDialogNovo, which validates input and calls salvarPrestador;
 * onLoadedIncluir reports the result and reloads the list. The fields novo, prestador_model,
 * dialog and the EditTexts are shared state: the dialog and list callbacks set them, and the save
 * reads them, so a dialog must be open before a save starts.
 */
package elveza.com.mobrosalina.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import elveza.com.mobrosalina.Adapter.RecycleAdapterControleDespesa_setor;
import elveza.com.mobrosalina.Control.ApiService;
import elveza.com.mobrosalina.Model.Equipamento_model;
import elveza.com.mobrosalina.Model.Usuario_model;
import elveza.com.mobrosalina.R;
import elveza.com.mobrosalina.util.Permissoes;

public class ControleDespesa_prestador extends AppCompatActivity {
    private Toolbar mToolbar;
    /**
     * Last action code passed in by the adapter callback (1 opens the edit dialog, 2 recomputes
     * situacao).
     */
    int condicao;
    SharedPreferences prefs;
    public static final String NOME_PREFERENCE = "INFORMACOES_LOGIN_AUTOMATICO_ELVEZA";
    String codSetor;

    /**
     * Rebound each time ExibeDialogNovo builds a dialog, so salvarPrestador and its retry read the
     * most recently opened dialog.
     */
    EditText txtcnpj,txtrazao,txtfantasia,txtcodprestador;
    private RecycleAdapterControleDespesa_setor adapterSetor;
    RecyclerView rv_checklist;
    String desc="";

    AlphaAnimation inAnimation;
    AlphaAnimation outAnimation;
    ConstraintLayout progressBarHolder;
    Dialog dialog;
    /**
     * Item last tapped in the list; ExibeDialogNovo copies its values into the fields when it is
     * given a non-empty description.
     */
    Equipamento_model prestador_model;
    String situacao="1";
    String cod;
    List<Equipamento_model> listEquipamento=new ArrayList<>();
    FloatingActionButton fab;
    /**
     * 1 means insert (set by the floating button), 0 means update (set by the list callback); it
     * picks the endpoint, the progress text and the success message.
     */
    int novo=0;
    Double codfilial;
    String log;
    int tentarNovamente=1;
    Usuario_model usuarioModel;
    String filiais;
    TextView textProgress;
    String ChamadaWS;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_controle_despesa_setor);

        // The launching Intent must carry "codfilial" as a numeric string, e.g. "3" becomes 3.0; a
        // missing extra or non-numeric text throws here and the screen does not open.
        Bundle bundle = getIntent().getExtras();
        cod=bundle.getString("codfilial");
        codfilial= Double.valueOf(cod.toString());

        progressBarHolder = (ConstraintLayout) findViewById(R.id.progressBarHolder);

        textProgress = findViewById(R.id.textView111);


        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle("Controle despesas - Prestadores");
        setSupportActionBar(mToolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        prefs=getSharedPreferences(NOME_PREFERENCE, MODE_PRIVATE);
        GridLayoutManager layoutManager=new GridLayoutManager(this,1);
        rv_checklist         =(RecyclerView) findViewById(R.id.list_checklist);
        rv_checklist.setLayoutManager(layoutManager);
        rv_checklist.setItemAnimator(new DefaultItemAnimator());
        rv_checklist.setBackgroundColor(5);

        // The user model and branch list are read from the Permissoes object after it has loaded
        // the shared login preferences.
        Permissoes permissoes=new Permissoes();
        permissoes.permissoes(prefs);
        usuarioModel=permissoes.retornoPermissoes();
        filiais=permissoes.retornaCodfilial();

        ImageButton bt_ajuda =(ImageButton) findViewById(R.id.bt_ajuda);

        // The fetch is asynchronous and its callback runs on the main thread after onCreate
        // returns, so fab is already bound when exibirDados attaches the scroll listener that uses
        // it.
        buscarPrestadores();

        fab=(FloatingActionButton) findViewById(R.id.fab9);

        // An empty description makes the dialog open with blank fields, and novo=1 routes the save
        // to the insert endpoint.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                novo=1;
                ExibeDialogNovo("");
            }
        });
    }

    /**
     * Shows the progress overlay, builds a client with 60-second connect, read and write timeouts,
     * and enqueues obterPrestador. A 2xx response passes the body's inner list to exibirDados. A
     * non-2xx response or a transport failure hides the overlay and shows an indefinite snackbar
     * whose action calls this method again.
     */
    public void buscarPrestadores(){
        textProgress.setText("Buscando prestadores, aguarde !");
        inAnimation = new AlphaAnimation(0f, 1f);
        inAnimation.setDuration(200);
        progressBarHolder.setAnimation(inAnimation);
        progressBarHolder.setVisibility(View.VISIBLE);

        OkHttpClient okClient = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();

        Retrofit retrofit = new Retrofit.Builder().baseUrl("http://servidor.example:8246/WebApp/webresources/generic/")
                .addConverterFactory(GsonConverterFactory.create()).client(okClient)
                .build();

        ApiService service = retrofit.create(ApiService.class);
        Call<Equipamento_model> call = service.obterPrestador();
        call.enqueue(new Callback<Equipamento_model>() {
            @Override
            public void onResponse(Call<Equipamento_model> call, Response<Equipamento_model> response) {
                if (response.isSuccessful()) {
                    progressBarHolder.setAnimation(outAnimation);
                    progressBarHolder.setVisibility(View.GONE);
                    Equipamento_model rps = response.body();
                    exibirDados(rps.getEquipamento());

                } else {
                    progressBarHolder.setAnimation(outAnimation);
                    progressBarHolder.setVisibility(View.GONE);
                    // Shows the HTTP status and reason, e.g. "Erro ao obter dados. Erro: 500
                    // Internal Server Error".
                    Snackbar snackbar=Snackbar.make(findViewById(R.id.coordcontrole),"Erro ao obter dados. Erro: " +
                            response.code() + " " + response.message(),Snackbar.LENGTH_INDEFINITE)
                            .setTextColor(Color.WHITE)
                            .setActionTextColor(Color.BLACK)
                            .setBackgroundTint(ContextCompat.getColor(getBaseContext(),R.color.colorAccent));
                    // The cast holds only when Snackbar.make attaches to a CoordinatorLayout, so
                    // coordcontrole must be or sit inside one for the 8px margins to apply.
                    CoordinatorLayout.LayoutParams layoutParams=(CoordinatorLayout.LayoutParams)snackbar.getView().getLayoutParams();
                    layoutParams.setMargins(8,8,8,8);
                    snackbar.getView().setLayoutParams(layoutParams);
                    snackbar.setAction("Tentar novamente", new tentar());
                    snackbar.show();
                }

            }

            @Override
            public void onFailure(Call<Equipamento_model> call, Throwable t) {
                progressBarHolder.setAnimation(outAnimation);
                progressBarHolder.setVisibility(View.GONE);
                Snackbar snackbar=Snackbar.make(findViewById(R.id.coordcontrole),"Erro ao obter dados. Erro: "+t.getMessage(),Snackbar.LENGTH_INDEFINITE)
                        .setTextColor(Color.WHITE)
                        .setActionTextColor(Color.BLACK)
                        .setBackgroundTint(ContextCompat.getColor(getBaseContext(),R.color.colorAccent));
                CoordinatorLayout.LayoutParams layoutParams=(CoordinatorLayout.LayoutParams)snackbar.getView().getLayoutParams();
                layoutParams.setMargins(8,8,8,8);
                snackbar.getView().setLayoutParams(layoutParams);
                snackbar.setAction("Tentar novamente", new tentar());
                snackbar.show();
            }
        });

    }

    /**
     * Retry action for the list fetch; each tap starts a new request and shows the overlay again.
     */
    public class tentar implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            buscarPrestadores();
        }
    }

    /**
     * Keeps the received list in listEquipamento, hides the overlay and replaces the adapter. Its
     * callback records the tapped item and the action code in fields. Code 1 opens the edit
     * dialog; code 2 only recomputes situacao.
     */
    public void exibirDados(List<Equipamento_model> resultado){
        List<Equipamento_model> list = new ArrayList<Equipamento_model>();
        listEquipamento=resultado;

        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);

        adapterSetor = new RecycleAdapterControleDespesa_setor(this,
                getApplicationContext(),resultado, (view, posicao, prestador,tag,condicao)->{
            codSetor=String.valueOf(prestador.getCodsetor());
            desc=prestador.getDescricao();

            // The qualified name is required because the lambda parameter condicao shadows the
            // field.
            ControleDespesa_prestador.this.condicao= condicao;
            prestador_model=prestador;

            // The dialog fills its fields only when desc is non-empty, so an item with an empty
            // description opens a blank edit form.
            if(condicao==1){//atualiza o prestador
                novo=0;
                ExibeDialogNovo(desc);
            }else if(condicao==2){//alterna a situação
                novo=0;
                // Flips the item's state: "S" gives "N", and any other value gives "S".
                if(prestador.getSituacao().equals("S")){
                    situacao="N";
                }else{
                    situacao="S";
                }
            }
        });

        rv_checklist.setAdapter(adapterSetor);

        // exibirDados runs again after every successful save, so old listeners are cleared first
        // to keep them from stacking.
        rv_checklist.clearOnScrollListeners();
        rv_checklist.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // A downward scroll (dy > 0) hides the button and an upward scroll (dy < 0) shows
                // it; dy == 0 leaves it unchanged.
                if (dy > 0 && fab.getVisibility() == View.VISIBLE) {
                    fab.setVisibility(View.GONE);
                } else if (dy < 0 && fab.getVisibility() != View.VISIBLE) {
                    fab.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    /**
     * Opens a context menu for the clicked view on a plain click, then unregisters so the view
     * does not keep the context menu on long-press.
     */
    public void onButtonClickEvent(View view) {
        registerForContextMenu(view);
        openContextMenu(view);
        unregisterForContextMenu(view);
    }

    /**
     * Builds a fresh Dialog on each call and opens the keyboard with it. Fields are prefilled from
     * prestador_model only for a non-empty desc. Save validates CNPJ/CPF, company name and trade
     * name in that order, and the first empty one shows its message and stops; the provider code
     * is not checked here.
     */
    private void ExibeDialogNovo(String desc){
        dialog= new Dialog(this);
        dialog.setContentView(R.layout.dialog_despesas_prestador);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        ImageButton bt_fechar=(ImageButton)    dialog.findViewById(R.id.b_fechar);
        Button bt_salvar=(Button)    dialog.findViewById(R.id.b_salvar);

        txtcnpj          =(EditText) dialog.findViewById(R.id.t_cnpj);
        txtrazao    =(EditText) dialog.findViewById(R.id.t_razao);
        txtfantasia         =(EditText) dialog.findViewById(R.id.t_fantasia);
        txtcodprestador=(EditText) dialog.findViewById(R.id.t_codprestador);

        if(!desc.equals("")){
            txtcnpj.setText(prestador_model.getCpfCnpj());
            txtrazao.setText(prestador_model.getNome());
            txtcodprestador.setText(String.valueOf(prestador_model.getCodEquipamento()));
            txtfantasia.setText(prestador_model.getDescricao());
        }

        // Reset each time a dialog opens, so a value set by the code-2 branch is replaced by "S".
        situacao="S";

        bt_salvar.setOnClickListener(view -> {
            if(txtcnpj.getText().toString().equals("")){
                mensagemDialog("\u00c9 necess\u00e1rio informar um cpf ou cnpj para continuar.");
            }else if(txtrazao.getText().toString().equals("")){
                mensagemDialog("\u00c9 necess\u00e1rio informar a raz\u00e3o social para continuar.");
            }else if(txtfantasia.getText().toString().equals("")){
                mensagemDialog("\u00c9 necess\u00e1rio informar o nome fantasia para continuar.");
            }else{
                salvarPrestador();
                // The dialog stays open after the request starts; onLoadedIncluir dismisses it
                // only when the server answers "ok".
                hideSoftKeyboard(ControleDespesa_prestador.this,view);
            }
        });
        bt_fechar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Shows validation text inside the open dialog's coordcontroled layout, with a 72px bottom
     * margin where the other snackbars use 8px.
     */
    public void mensagemDialog(String mensagem){
        Snackbar snackbar=Snackbar.make(dialog.findViewById(R.id.coordcontroled),mensagem,Snackbar.LENGTH_LONG)
                .setTextColor(Color.WHITE)
                .setActionTextColor(Color.RED)
                .setBackgroundTint(Color.BLACK);
        CoordinatorLayout.LayoutParams layoutParams=(CoordinatorLayout.LayoutParams)snackbar.getView().getLayoutParams();
        layoutParams.setMargins(8,8,8,72);
        snackbar.getView().setLayoutParams(layoutParams);
        snackbar.show();
    }

    /**
     * Retry action for a failed save; it re-reads the current dialog fields rather than reusing
     * the earlier payload.
     */
    public class TentarNovamenteSalvar implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            salvarPrestador();
        }
    }

    /**
     * Builds the payload from the dialog fields and sends it to the insert or update endpoint
     * chosen by novo. A successful response goes to onLoadedIncluir, and errors show a retry
     * snackbar that calls this method again.
     */
    public void salvarPrestador(){
        inAnimation = new AlphaAnimation(0f, 1f);
        inAnimation.setDuration(200);
        progressBarHolder.setAnimation(inAnimation);
        progressBarHolder.setVisibility(View.VISIBLE);

        Equipamento_model prestador=new Equipamento_model();

        prestador.setDescricao(txtfantasia.getText().toString());
        prestador.setNome(txtrazao.getText().toString());
        prestador.setCpfCnpj(txtcnpj.getText().toString());
        if(novo==0){
            // Only updates send the code. Integer.valueOf throws on empty or non-numeric text; the
            // field is normally filled from getCodEquipamento when editing.
            prestador.setCodEquipamento(Integer.valueOf(txtcodprestador.getText().toString()));
        }

        Gson gson = new Gson();
        if(novo==1){
            textProgress.setText("Salvando prestador, aguarde !");
        }else{
            textProgress.setText("Alterando prestador, aguarde !");
        }


        // Gson leaves out null fields by default, so a new provider is serialized without a code.
        String json = gson.toJson(prestador);

        OkHttpClient okClient = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();
        ApiService service = new Retrofit.Builder()
                .baseUrl("http://servidor.example:8246/WebApp/webresources/generic/")
                .addConverterFactory(GsonConverterFactory.create()).client(okClient)
                .build()
                .create(ApiService.class);
        Call<Equipamento_model> call;

        // Wraps the object in an array under "equipamento" and adds an asterisk at each end; for a
        // json of {...} the string sent is *{"equipamento":[{...}]}*.
        String listaJSON="*{\"equipamento\":["+json+"]}*";
        if(novo==1){
            call = service.salvarPrestador(listaJSON);//incluir
        }else{
            call = service.atualizarPrestador(listaJSON);//atualizar
        }

        call.enqueue(new Callback<Equipamento_model>() {
            @Override
            public void onResponse(Call<Equipamento_model> call, Response<Equipamento_model> response) {
                if (response.isSuccessful()) {
                    progressBarHolder.setAnimation(outAnimation);
                    progressBarHolder.setVisibility(View.GONE);
                    Equipamento_model retorno = response.body();
                    // Each entry in the returned list carries its own situacao, which
                    // onLoadedIncluir checks.
                    onLoadedIncluir(retorno.getEquipamento());
                } else {
                    progressBarHolder.setAnimation(outAnimation);
                    progressBarHolder.setVisibility(View.GONE);
                    Snackbar snackbar=Snackbar.make(findViewById(R.id.coordcontrole),"Erro ao obter dados. Erro: " +
                            response.code() + " " + response.message(),Snackbar.LENGTH_INDEFINITE)
                            .setTextColor(Color.WHITE)
                            .setActionTextColor(Color.BLACK)
                            .setBackgroundTint(ContextCompat.getColor(getBaseContext(),R.color.colorAccent));
                    CoordinatorLayout.LayoutParams layoutParams=(CoordinatorLayout.LayoutParams)snackbar.getView().getLayoutParams();
                    layoutParams.setMargins(8,8,8,8);
                    snackbar.getView().setLayoutParams(layoutParams);
                    snackbar.setAction("Tentar novamente", new TentarNovamenteSalvar());
                    snackbar.show();
                }

            }

            @Override
            public void onFailure(Call<Equipamento_model> call, Throwable t) {
                progressBarHolder.setAnimation(outAnimation);
                progressBarHolder.setVisibility(View.GONE);
                // Transport failures (timeouts, no connection) land here with the exception
                // message instead of an HTTP code.
                Snackbar snackbar=Snackbar.make(findViewById(R.id.coordcontrole),"Erro ao obter dados. Erro: "+t.getMessage(),Snackbar.LENGTH_INDEFINITE)
                        .setTextColor(Color.WHITE)
                        .setActionTextColor(Color.BLACK)
                        .setBackgroundTint(ContextCompat.getColor(getBaseContext(),R.color.colorAccent));
                CoordinatorLayout.LayoutParams layoutParams=(CoordinatorLayout.LayoutParams)snackbar.getView().getLayoutParams();
                layoutParams.setMargins(8,8,8,8);
                snackbar.getView().setLayoutParams(layoutParams);
                snackbar.setAction("Tentar novamente", new TentarNovamenteSalvar());
                snackbar.show();
            }
        });

    }

    /**
     * Handles each returned entry separately. "ok" dismisses the dialog, shows the create or edit
     * message on the main screen and reloads the list. Any other value shows an error with a save
     * retry inside the dialog. An empty list shows nothing and leaves the dialog open.
     */
    public void onLoadedIncluir(List<Equipamento_model> retornoWS) {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);


        for (Equipamento_model post : retornoWS) {
            if ("ok".equals(post.getSituacao())) {
                if(dialog!=null){
                    dialog.dismiss();
                }
                if(novo==1){
                    log="Prestador criado com sucesso.";
                }else{
                    log="Prestador alterado com sucesso.";
                }

                Snackbar snackbar=Snackbar.make(findViewById(R.id.coordcontrole),log,Snackbar.LENGTH_LONG)
                        .setTextColor(Color.WHITE)
                        .setActionTextColor(Color.RED)
                        .setBackgroundTint(Color.BLACK);
                CoordinatorLayout.LayoutParams layoutParams=(CoordinatorLayout.LayoutParams)snackbar.getView().getLayoutParams();
                layoutParams.setMargins(8,8,8,72);
                snackbar.getView().setLayoutParams(layoutParams);
                snackbar.show();

                // The reload replaces the adapter, so the edited or new provider appears with the
                // server's current data.
                buscarPrestadores();

            }else if(post.getSituacao()==null){
                // The error is anchored in the dialog's coordcheckg layout; dialog is set because
                // a save starts only from the dialog or its retry.
                Snackbar snackbar=Snackbar.make(dialog.findViewById(R.id.coordcheckg),"Erro ao salvar setor.",Snackbar.LENGTH_INDEFINITE)
                        .setTextColor(Color.WHITE)
                        .setActionTextColor(Color.RED)
                        .setBackgroundTint(Color.BLACK);
                CoordinatorLayout.LayoutParams layoutParams=(CoordinatorLayout.LayoutParams)snackbar.getView().getLayoutParams();
                layoutParams.setMargins(8,8,8,8);
                snackbar.getView().setLayoutParams(layoutParams);
                snackbar.setAction("Tentar novamente", new TentarNovamenteSalvar());
                snackbar.show();
                progressBarHolder.setAnimation(outAnimation);
                progressBarHolder.setVisibility(View.GONE);
            }else if(!post.getSituacao().equals("ok")){
                Snackbar snackbar=Snackbar.make(dialog.findViewById(R.id.coordcheckg),"Erro ao salvar setor.",Snackbar.LENGTH_INDEFINITE)
                        .setTextColor(Color.WHITE)
                        .setActionTextColor(Color.RED)
                        .setBackgroundTint(Color.BLACK);
                CoordinatorLayout.LayoutParams layoutParams=(CoordinatorLayout.LayoutParams)snackbar.getView().getLayoutParams();
                layoutParams.setMargins(8,8,8,8);
                snackbar.getView().setLayoutParams(layoutParams);
                snackbar.setAction("Tentar novamente", new TentarNovamenteSalvar());
                snackbar.show();
                progressBarHolder.setAnimation(outAnimation);
                progressBarHolder.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Switches on resultCode, not requestCode. Code 1 needs a non-null Intent carrying extras and
     * clears the cached list; code 2 and any other code change nothing. The list is then fetched
     * again in every case.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (resultCode)
        {
            case 1:
                tentarNovamente=1;
                Bundle bundle = data.getExtras();
                bundle.getString("mensagem");
                listEquipamento.clear();
                tentarNovamente=1;
                break;
            case 2:
                tentarNovamente=1;
                break;
        }

        buscarPrestadores();
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Hides the keyboard using the given view's window token; flags 0 means no special hide
     * conditions.
     */
    public static void hideSoftKeyboard(Activity activity, View view) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(
                view.getApplicationWindowToken(), 0);
    }

    /**
     * Inflates menu_filtro; onOptionsItemSelected handles only the Up button, so the other items
     * go to the default handling.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {//menu
        getMenuInflater().inflate(R.menu.menu_filtro, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow goes through onBackPressed so the caller gets the same result as a hardware
        // back.
        if(item.getItemId()==android.R.id.home){
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);

    }
    /**
     * Returns result code 1 with an empty "mensagem" extra, the same convention this activity's
     * own onActivityResult reads for code 1.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("mensagem","");
        setResult(1,intent);
        super.onBackPressed();
    }

}
