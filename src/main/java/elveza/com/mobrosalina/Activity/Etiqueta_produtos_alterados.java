/*
 * Shows the products changed in a date range for one branch and sends label print requests for the
 * rows the user ticks. onCreate reads the branch code and date range from the intent, then
 * buscarProdutos fetches the list over Retrofit and installs RecycleAdapterItens; the floating
 * button opens a calendar whose pick runs the fetch again. The adapter records ticked rows in
 * etiquetasList, the imprimir menu action joins their codAuxiliar values into codEtiqueta, and the
 * dialog that follows picks the label type and builds the URL. EnviarEtiqueta hands that URL to
 * LoadEtiqueta, whose results come back through onLoadedEtiqueta or onErrorEtiqueta. The static
 * branch code cod is shared by the fetch, the price column shown in each row and the print URL.
 */
package elveza.com.mobrosalina.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bignerdranch.android.multiselector.MultiSelector;
import com.bignerdranch.android.multiselector.SingleSelector;
import com.bignerdranch.android.multiselector.SwappingHolder;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import elveza.com.mobrosalina.Control.ApiService;
import elveza.com.mobrosalina.Control.LoadEtiqueta;
import elveza.com.mobrosalina.Fragment.CalendarioDialog;
import elveza.com.mobrosalina.Model.Produto_model;
import elveza.com.mobrosalina.Model.Usuario_model;
import elveza.com.mobrosalina.R;
import elveza.com.mobrosalina.util.Permissoes;

public class Etiqueta_produtos_alterados extends AppCompatActivity implements SearchView.OnQueryTextListener, CalendarioDialog.Callback, LoadEtiqueta.Listener {

    /**
     * Name of the SharedPreferences file passed to Permissoes in onCreate to load the user model
     * that gates the floating button.
     */
    public static final String NOME_PREFERENCE = "INFORMACOES_LOGIN_AUTOMATICO_ELVEZA";
    
    private static final String TAG = "Ofertas_itens";

    private static final String CODOFERTA = "CODOFERTA";
    private static final String CODAUXILIAR = "CODAUXILIAR";
    private static final String DESCRICAO = "DESCRICAO";
    private static final String CODPROD = "CODPROD";
    private static final String CODFILIAL = "CODFILIAL";
    private static final String VLOFERTA = "VLOFERTA";
    private static final String CODITEM = "CODITEM";

    String codOferta;
    String desc;
    String dtinicial;
    String dtfinal;
    /**
     * Static, so it belongs to the class rather than to one screen: a second instance of this
     * activity overwrites the branch code for every instance.
     */
    static String cod;
    AlphaAnimation inAnimation;
    AlphaAnimation outAnimation;
    ConstraintLayout progressBarHolder;
    TextView textProgress;
    File myFile;
    Double codfilial;
    String NomeArq;
    ConstraintLayout etiqueta1;
    ConstraintLayout etiqueta2;
    ConstraintLayout etiqueta3;
    ConstraintLayout etiqueta4;
    FloatingActionButton fab;
    ArrayAdapter<String> adapter;
    SharedPreferences prefs;
    Usuario_model usuarioModel;
    MenuItem selectedItemCount;
    private Toolbar mToolbar;
    Produto_model u = new Produto_model();
    List<Produto_model> prodModelList;
    private RecyclerView rv_ofertas;
    private RecycleAdapterItens adapterProdutos;
    private List<Produto_model> itemList;
    private ActionMode actionMode;
    String ChamadaWS;
    /**
     * Label type sent as the last URL segment; the dialog sets it to 1, 2, 3 or 4 before each
     * request.
     */
    int tipoEtiqueta = 1;
    /**
     * Toggle for the selecionar action: 1 means the next tap selects all rows, 0 means the next
     * tap clears them. onLoadedEtiqueta puts it back to 1 after it clears the selection.
     */
    int marcadosCheck = 1;
    /**
     * Comma-joined codAuxiliar values of the ticked rows, rebuilt by the imprimir action before
     * the label dialog opens.
     */
    String codEtiqueta = "0";
    Permissoes permissoes = new Permissoes();
    String numitem = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_produtos_lista);

        Bundle extras = getIntent().getExtras();
        cod = extras.getString("codfilial");
        dtinicial = extras.getString("dtinicial");
        dtfinal = extras.getString("dtfinal");
        codfilial = Double.valueOf(cod.toString());

        progressBarHolder = (ConstraintLayout) findViewById(R.id.progressBarHolder);
        textProgress = (TextView) findViewById(R.id.textView111);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle("Imprimir etiquetas");
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        GridLayoutManager layoutManager = new GridLayoutManager(this, 1);

        prefs = getSharedPreferences(NOME_PREFERENCE, Context.MODE_PRIVATE);

        // The preferences must be loaded before retornoPermissoes is read, and the returned model
        // is later used by the scroll listener to decide whether the floating button may reappear.
        permissoes.permissoes(prefs);
        usuarioModel = permissoes.retornoPermissoes();

        rv_ofertas = (RecyclerView) findViewById(R.id.rec_ofertas_itens);
        // adapterProdutos is still null here. The real adapter is set when buscarProdutos
        // succeeds, and until then menu actions that use it do nothing.
        rv_ofertas.setAdapter(adapterProdutos);
        rv_ofertas.setHasFixedSize(true);
        rv_ofertas.setLayoutManager(layoutManager);
        rv_ofertas.setItemAnimator(new DefaultItemAnimator());
        rv_ofertas.setBackgroundColor(5);
        // Runs asynchronously; the adapter and list fields stay null until its callback succeeds,
        // which is why the menu and search handlers check adapterProdutos first.
        buscarProdutos();

        final TextView txtdesc = (TextView) findViewById(R.id.txtdescricaoof);
        // Shows the range as received in the intent; later calendar picks change dtinicial and
        // dtfinal but not this label.
        txtdesc.setText(dtinicial + " á " + dtfinal);

        fab = (FloatingActionButton) findViewById(R.id.fab);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CalendarioDialog calendarioDialog = new CalendarioDialog();
                // setSingle(false) asks for a range; the dialog reports back through
                // onDataSelected on this activity.
                calendarioDialog.setSingle(false).setStartDate(new Date()).setFirstMonday(false).setCallback(Etiqueta_produtos_alterados.this).show(getSupportFragmentManager(), "TAG_SLYCALENDAR");
            }
        });
    }

    @Override
    public void onDataSelected(Calendar firstDate, Calendar secondDate, int hours, int minutes) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        if (firstDate != null) {
            Intent intent = new Intent(this, Etiqueta_produtos_alterados.class);
            Bundle bundle = new Bundle();
            dtinicial = sdf.format(firstDate.getTime());
            dtfinal = secondDate != null ? sdf.format(secondDate.getTime()) : dtinicial;
            buscarProdutos();
        }
    }

    public void buscarProdutos() {
        // Shows the overlay before the request so the list cannot be used while it is loading;
        // every callback path below hides it again.
        textProgress.setText("Buscando produtos, aguarde !");
        inAnimation = new AlphaAnimation(0f, 1f);
        inAnimation.setDuration(200);
        progressBarHolder.setAnimation(inAnimation);
        progressBarHolder.setVisibility(View.VISIBLE);

        // Each fetch builds a fresh client with 60-second connect, read and write timeouts, so a
        // stalled server keeps the overlay up for at most about a minute per phase before
        // onFailure runs.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://servidor-loja.example:8246/WebElveza/webresources/generic/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build();

        ApiService apiService = retrofit.create(ApiService.class);
        // The branch code and both dates go to the server as given, so their text form must match
        // what the service expects.
        Call<Produto_model> call = apiService.obterDadosProdutosAlterados(cod, dtinicial, dtfinal);
        call.enqueue(new Callback<Produto_model>() {
            @Override
            public void onResponse(Call<Produto_model> call, Response<Produto_model> response) {
                // Only a 2xx response reaches here; any other status is treated as a connection
                // error in the else branch.
                if (response.isSuccessful()) {
                    progressBarHolder.setAnimation(outAnimation);
                    progressBarHolder.setVisibility(View.GONE);
                    Produto_model dadosModel = response.body();
                    // prodModelList and itemList both point at the same list from the response,
                    // and the adapter is built over that list too, so until a filter replaces the
                    // adapter's list, changes made through the adapter also show up in these
                    // fields.
                    prodModelList = dadosModel.getProdutos();
                    progressBarHolder.setAnimation(outAnimation);
                    progressBarHolder.setVisibility(View.GONE);
                    itemList = dadosModel.getProdutos();
                    adapterProdutos = new RecycleAdapterItens(Etiqueta_produtos_alterados.this, prodModelList);
                    rv_ofertas.setAdapter(adapterProdutos);
                    // A scroll listener is added on each successful fetch.
                    rv_ofertas.addOnScrollListener(
                            new RecyclerView.OnScrollListener() {
                                @Override
                                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                                    super.onScrollStateChanged(recyclerView, newState);
                                }

                                @Override
                                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                                    super.onScrolled(recyclerView, dx, dy);
                                    // Scrolling down hides the button. Scrolling up shows it again
                                    // only when the user's R2011_20 permission is exactly "S"; a
                                    // null or any other value leaves it hidden.
                                    if (dy > 0 && fab.getVisibility() == View.VISIBLE) {
                                        fab.setVisibility(View.GONE);
                                    } else if (dy < 0 && fab.getVisibility() != View.VISIBLE) {
                                        String permissao = usuarioModel.getR2011_20();
                                        if (permissao != null) {
                                            if (permissao.equals("S")) {
                                                fab.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    }
                                }
                            }
                    );
                } else {
                    progressBarHolder.setAnimation(outAnimation);
                    progressBarHolder.setVisibility(View.GONE);
                    // Shows a snackbar whose retry action calls buscarProdutos again.
                    erroConexao("Sem Conexão");
                }
            }

            @Override
            public void onFailure(Call<Produto_model> call, Throwable t) {
                progressBarHolder.setAnimation(outAnimation);
                progressBarHolder.setVisibility(View.GONE);
                // Network failures and conversion errors land here, and the exception text is
                // shown to the user.
                erroConexao(t.toString());
            }
        });
    }

    /**
     * Must run after the imprimir action has filled codEtiqueta. Each of the four tiles fixes
     * tipoEtiqueta, builds the request URL, sends it and closes the dialog; the close button only
     * dismisses.
     */
    private void exibeDialogEtiqueta() {
        final Dialog dialog = new Dialog(Etiqueta_produtos_alterados.this);
        dialog.setContentView(R.layout.dialog_etiqueta);
        dialog.setTitle("Comentario");

        // Asks the window to show the soft keyboard when the dialog opens.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        ImageButton dialogButton = (ImageButton) dialog.findViewById(R.id.b_fechar);

        etiqueta1 = (ConstraintLayout) dialog.findViewById(R.id.etiqueta1);
        etiqueta2 = (ConstraintLayout) dialog.findViewById(R.id.etiqueta2);
        etiqueta3 = (ConstraintLayout) dialog.findViewById(R.id.etiqueta3);
        etiqueta4 = (ConstraintLayout) dialog.findViewById(R.id.etiqueta4);

        etiqueta1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipoEtiqueta = 1;
                // The path is built as cod / codEtiqueta / tipoEtiqueta, e.g. branch 2, items
                // "A,B" and type 3 give .../get/2/A,B/3. ChamadaWS is kept so the retry
                // action can resend exactly this request.
                ChamadaWS = "http://servidor-loja.example:8246/WebElveza/webresources/generic/etiqueta/get/" + cod + "/" + codEtiqueta + "/" + tipoEtiqueta;
                EnviarEtiqueta(ChamadaWS);
                dialog.dismiss();
            }
        });

        etiqueta2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipoEtiqueta = 2;
                ChamadaWS = "http://servidor-loja.example:8246/WebElveza/webresources/generic/etiqueta/get/" + cod + "/" + codEtiqueta + "/" + tipoEtiqueta;
                EnviarEtiqueta(ChamadaWS);
                dialog.dismiss();
            }
        });
        etiqueta3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipoEtiqueta = 3;
                ChamadaWS = "http://servidor-loja.example:8246/WebElveza/webresources/generic/etiqueta/get/" + cod + "/" + codEtiqueta + "/" + tipoEtiqueta;
                EnviarEtiqueta(ChamadaWS);
                dialog.dismiss();
            }
        });
        etiqueta4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipoEtiqueta = 4;
                ChamadaWS = "http://servidor-loja.example:8246/WebElveza/webresources/generic/etiqueta/get/" + cod + "/" + codEtiqueta + "/" + tipoEtiqueta;
                EnviarEtiqueta(ChamadaWS);
                dialog.dismiss();
            }
        });

        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Expects the full request URL. LoadEtiqueta is given this activity as its listener, so its
     * results arrive in onLoadedEtiqueta, onErrorEtiqueta or onCancelled. The catch branch covers
     * an exception while starting the task and offers the same retry as onErrorEtiqueta.
     */
    public void EnviarEtiqueta(String v) {
        try {
            textProgress.setText("Enviando dados, aguarde !");
            inAnimation = new AlphaAnimation(0f, 1f);
            inAnimation.setDuration(200);
            progressBarHolder.setAnimation(inAnimation);
            progressBarHolder.setVisibility(View.VISIBLE);
            new LoadEtiqueta(this).execute(v);
        } catch (Exception e) {
            progressBarHolder.setAnimation(outAnimation);
            progressBarHolder.setVisibility(View.GONE);
            Snackbar snackbar = Snackbar.make(findViewById(R.id.coordprod), "Sem conexão com o servidor !", Snackbar.LENGTH_SHORT).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
            params.setMargins(8, 8, 8, 8);
            snackbar.getView().setLayoutParams(params);
            snackbar.setAction("Tentar novamente", new tentarEtiqueta());
            snackbar.show();
        }
    }

    @Override
    public void onCancelled() {

    }

    @Override
    public void onLoadedEtiqueta(List<Produto_model> result) {
        marcadosCheck = 1;
        adapterProdutos.desmarcarTodos();
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        for (Produto_model c : result) {
            if (c.getStatus() == null) {
                progressBarHolder.setAnimation(outAnimation);
                progressBarHolder.setVisibility(View.GONE);
                Snackbar snackbar = Snackbar.make(findViewById(R.id.coordprod), "Erro ao enviar impressão, tente novamente!", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                params.setMargins(8, 8, 8, 8);
                snackbar.getView().setLayoutParams(params);
                snackbar.show();
            } else if (c.getStatus().equals("ok")) {
                progressBarHolder.setAnimation(outAnimation);
                progressBarHolder.setVisibility(View.GONE);
                Snackbar snackbar = Snackbar.make(findViewById(R.id.coordprod), "Impressão realizada com sucesso, verifique na impressora", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                params.setMargins(8, 8, 8, 8);
                snackbar.getView().setLayoutParams(params);
                snackbar.show();
            } else {
                progressBarHolder.setAnimation(outAnimation);
                progressBarHolder.setVisibility(View.GONE);
                Snackbar snackbar = Snackbar.make(findViewById(R.id.coordprod), "Erro ao enviar impressão, tente novamente!", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                params.setMargins(8, 8, 8, 8);
                snackbar.getView().setLayoutParams(params);
                snackbar.show();
            }
        }
    }

    @Override
    public void onErrorEtiqueta() {
        Snackbar snackbar = Snackbar.make(findViewById(R.id.coordprod), "Sem conexão com o servidor !", Snackbar.LENGTH_INDEFINITE).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
        params.setMargins(8, 8, 8, 8);
        snackbar.getView().setLayoutParams(params);
        snackbar.setAction("Tentar novamente", new tentarEtiqueta());
        snackbar.show();
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
    }

    /**
     * Used for product-list fetch errors; unlike the print errors, its retry action reruns
     * buscarProdutos rather than resending a label request.
     */
    public void erroConexao(String erro) {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        Snackbar snackbar = Snackbar.make(findViewById(R.id.coordprod), "Erro ao retornar: " + erro, Snackbar.LENGTH_INDEFINITE).setTextColor(Color.WHITE).setActionTextColor(Color.BLACK).setBackgroundTint(getBaseContext().getResources().getColor(R.color.colorPrimary));
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
        params.setMargins(8, 8, 8, 8);
        snackbar.getView().setLayoutParams(params);
        snackbar.setAction("Tentar novamente", new MyUndoListener());
        snackbar.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_ofertas, menu);
        final SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setQueryHint("Informe a descrição");
        searchView.setOnQueryTextListener(Etiqueta_produtos_alterados.this);
        // Opens the search field expanded at once, so typing filters the list without first
        // tapping the icon.
        searchView.setIconified(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
        } else if (id == R.id.action_search) {

        } else if (id == R.id.selecionar && adapterProdutos != null) {
            if (marcadosCheck == 1) {
                marcadosCheck = 0;
                adapterProdutos.selecionarTodos();
            } else {
                marcadosCheck = 1;
                adapterProdutos.desmarcarTodos();
            }
        } else if (id == R.id.imprimir && adapterProdutos != null) {
            // Starts from the literal "null", which the first selected item overwrites. Later
            // items are appended, e.g. A and B give "A,B", and that whole
            // string becomes one path segment of the label request.
            codEtiqueta = "null";
            if (adapterProdutos.etiquetasList != null) {
                if (adapterProdutos.etiquetasList.size() >= 1) {
                    // The order follows etiquetasList, which is the order the boxes were ticked.
                    // After "select all", selecionarTodos rebuilds it from the selection flags
                    // in list order.
                    for (int i = 0; i < adapterProdutos.etiquetasList.size(); i++) {
                        // The first item replaces the value and every later one is appended.
                        if (i == 0) {
                            codEtiqueta = adapterProdutos.etiquetasList.get(i).getCodAuxiliar();
                        } else {
                            codEtiqueta = codEtiqueta + "," + adapterProdutos.etiquetasList.get(i).getCodAuxiliar();
                        }
                    }
                    exibeDialogEtiqueta();
                } else {
                    Snackbar snackbar = Snackbar.make(findViewById(R.id.coordprod), "Selecione algum item para imprimir.", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
                    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                    params.setMargins(8, 8, 8, 8);
                    snackbar.getView().setLayoutParams(params);
                    snackbar.show();
                }
            }
        }
        // Each branch above falls through to the superclass call, so the handled items are still
        // reported to the framework as well.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Submitting does no filtering; the list is filtered on each keystroke in
        // onQueryTextChange.
        Toast.makeText(this, "Query Inserted", Toast.LENGTH_SHORT).show();
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        if (adapterProdutos == null) {
            return false;
        }
        if (TextUtils.isEmpty(newText)) {
            adapterProdutos.resetList(prodModelList);
        } else {
            List<Produto_model> filteredModelList = filter(prodModelList, newText);
            adapterProdutos.setfilter(filteredModelList);
        }
        return false;
    }

    /**
     * Upper-cases the query and keeps products whose descricaoecf contains it, comparing
     * case-sensitively, so only upper-case description text can match. For example, the query
     * "arroz" becomes "ARROZ" and matches "ARROZ TIPO 1" but not "Arroz tipo 1". An empty input
     * list gives an empty result.
     */
    private List<Produto_model> filter(List<Produto_model> produtos, String query) {
        query = query.toUpperCase();

        final List<Produto_model> filteredModelList = new ArrayList<>();
        for (Produto_model produto : produtos) {

            final String text = produto.getDescricaoecf();
            if (text.contains(query)) {
                filteredModelList.add(produto);
            }
        }

        return filteredModelList;
    }

    public void setMenuItemTitle(int checkBoxesChecked) {
        selectedItemCount.setTitle("" + checkBoxesChecked);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
    }

    @Override
    public void onBackPressed() {
        // Returns result code 1 with an empty "mensagem" extra to the caller before the normal
        // back handling.
        Intent intent = new Intent();
        intent.putExtra("mensagem", "");
        setResult(1, intent);
        super.onBackPressed();
    }

    /**
     * Holds the rows being shown in produtoList, which a filter swaps for a copy, and the ticked
     * rows in etiquetasList. The outer imprimir action reads etiquetasList directly, and
     * selecionarTodos and desmarcarTodos rebuild it.
     */
    public class RecycleAdapterItens extends RecyclerView.Adapter<RecycleAdapterItens.MyViewHolder> {

        private List<Produto_model> produtoList;
        private Context mContext;
        private List<Produto_model> etiquetasList = new ArrayList<>();
        private MultiSelector mMultiSelector = new MultiSelector();
        private MultiSelector mSingleSelector = new SingleSelector();
        /**
         * Last holder passed to onBindViewHolder; the select and clear methods set its checkbox
         * before rebinding everything.
         */
        MyViewHolder myViewHolder;

        public RecycleAdapterItens(Context context, List<Produto_model> lista) {
            mContext = context;
            produtoList = lista;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_produtos_etiqueta, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            myViewHolder = holder;
            final Produto_model produto = produtoList.get(position);
            holder.txtcodauxiliar.setText(produto.getCodAuxiliar());
            holder.txtdescricao.setText(produto.getDescricaoecf());
            holder.txtemb.setText(produto.getUnidade());
            // The branch code picks which price column the row shows: "1" shows getPvenda_f1 and
            // so on up to "8". Any other code leaves the price text as it was.
            switch (cod) {
                case "1":
                    holder.txtvlvenda.setText(produto.getPvenda_f1());
                    break;
                case "2":
                    holder.txtvlvenda.setText(produto.getPvenda_f2());
                    break;
                case "3":
                    holder.txtvlvenda.setText(produto.getPvenda_f3());
                    break;
                case "4":
                    holder.txtvlvenda.setText(produto.getPvenda_f4());
                    break;
                case "5":
                    holder.txtvlvenda.setText(produto.getPvenda_f5());
                    break;
                case "6":
                    holder.txtvlvenda.setText(produto.getPvenda_f6());
                    break;
                case "7":
                    holder.txtvlvenda.setText(produto.getPvenda_f7());
                    break;
                case "8":
                    holder.txtvlvenda.setText(produto.getPvenda_f8());
                    break;
            }

            holder.cbselecionado.setOnCheckedChangeListener(null); //reset the listener, so we are not triggered when we change states
            holder.cbselecionado.setChecked(produto.isSelected()); // then set the state, be it true or false
            holder.cbselecionado.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Ticking sets the flag and appends a new model carrying only codAuxiliar and
                    // descricaoecf, so the print list keeps tick order. Unticking clears nothing
                    // on the product's flag in this branch and only removes the matching entries
                    // from etiquetasList.
                    if (isChecked) {
                        produto.setSelected(isChecked);
                        Produto_model etiqueta = new Produto_model();
                        String captarCodAuxiliar = produto.getCodAuxiliar();
                        String captarDescricao = produto.getDescricaoecf();
                        etiqueta.setCodAuxiliar(captarCodAuxiliar);
                        etiqueta.setDescricaoecf(captarDescricao);
                        etiquetasList.add(etiqueta);
                    } else {
                        if (etiquetasList.size() > 0) {
                            // Removing by index walks backwards, so no entry shifts past the
                            // loop. Every entry with this codAuxiliar is removed.
                            for (int i = etiquetasList.size() - 1; i >= 0; i--) {
                                if (etiquetasList.get(i).getCodAuxiliar().equals(produto.getCodAuxiliar())) {
                                    etiquetasList.remove(i);
                                }
                            }
                        }
                    }
                }
            });

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Returns false, so the long press is not consumed and normal click handling
                    // can still follow.
                    mMultiSelector.isSelectable();
                    return false;
                }
            });
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }

        /**
         * Empties the list the adapter shows. Until a filter or reset replaces produtoList, that
         * list is the same object as prodModelList and itemList, so those are emptied too.
         */
        public void clear() {
            int size = produtoList.size();
            produtoList.clear();
            notifyItemRangeRemoved(0, size);
        }

        @Override
        public int getItemCount() {
            return produtoList.size();
        }

        /**
         * Appends the given model itself, not a copy, to the print list.
         */
        public void getIncluirList(Produto_model model) {
            etiquetasList.add(model);
        }

        /**
         * Flags every shown row, which after a filter means only the matching rows. The print list
         * is then rebuilt from the full fetched list by flag, in list order, so rows ticked before
         * the filter stay included. Unlike ticking by hand, this stores the product objects
         * themselves.
         */
        public void selecionarTodos() {
            for (int i = 0; i < produtoList.size(); i++) {
                produtoList.get(i).setSelected(true);
            }
            // no holder exists yet when the list came back empty
            if (myViewHolder != null) {
                myViewHolder.cbselecionado.setChecked(true);
            }
            etiquetasList = new ArrayList<>();
            for (Produto_model p : prodModelList) {
                if (p.isSelected()) {
                    etiquetasList.add(p);
                }
            }
            notifyDataSetChanged();
        }

        /**
         * Clears the flags only on the shown rows, so rows hidden by an active filter keep their
         * flags, while the print list is emptied in full. It then rebinds all rows so every
         * checkbox matches the flags.
         */
        public void desmarcarTodos() {
            for (int i = 0; i < produtoList.size(); i++) {
                produtoList.get(i).setSelected(false);
            }
            adapterProdutos.etiquetasList = new ArrayList<Produto_model>();
            if (myViewHolder != null) {
                myViewHolder.cbselecionado.setChecked(false);
            }
            notifyDataSetChanged();
        }

        /**
         * Shows a copy of the given list. The products inside are the same objects as in the full
         * list, so ticking them updates the shared flags.
         */
        public void setfilter(List<Produto_model> filtro) {
            produtoList = new ArrayList<>();
            produtoList.addAll(filtro);
            notifyDataSetChanged();
        }

        /**
         * Restores the shown rows from the given list through a copy, leaving the caller's list
         * untouched when rows are later cleared.
         */
        public void resetList(List<Produto_model> lista) {
            produtoList = new ArrayList<>();
            produtoList.addAll(lista);
            notifyDataSetChanged();
        }

        /**
         * Row holder tied to the adapter's MultiSelector through SwappingHolder. It is made
         * long-clickable and looks up the four text fields and the checkbox once per row view.
         */
        public class MyViewHolder extends SwappingHolder {

            TextView txtemb;
            TextView txtcodauxiliar;
            TextView txtdescricao;
            TextView txtvlvenda;
            CheckBox cbselecionado;

            public MyViewHolder(View view) {
                super(view, mMultiSelector);
                view.setLongClickable(true);

                txtemb = (TextView) view.findViewById(R.id.txtemb);
                txtcodauxiliar = (TextView) view.findViewById(R.id.txtcodauxiliar);
                txtdescricao = (TextView) view.findViewById(R.id.txtdescricao);
                txtvlvenda = (TextView) view.findViewById(R.id.txtvendaatual);
                cbselecionado = (CheckBox) view.findViewById(R.id.cb_enviar);
            }
        }
    }

    /**
     * Retry action for label requests: sends the URL stored in ChamadaWS by the last dialog choice
     * again, with the same items and label type.
     */
    public class tentarEtiqueta implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            EnviarEtiqueta(ChamadaWS);
        }
    }

    /**
     * Retry action for the product list: runs the whole fetch again with the current branch and
     * date range.
     */
    public class MyUndoListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            buscarProdutos();
        }
    }

    /**
     * Has an empty click handler, so attaching it to an action would do nothing when tapped.
     */
    public class MyUndoListenerEtiqueta implements View.OnClickListener {
        @Override
        public void onClick(View v) {
        }
    }
}
