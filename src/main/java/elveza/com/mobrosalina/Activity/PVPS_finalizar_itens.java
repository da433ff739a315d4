/*
 * Loads the items of one PVPS for one branch from a REST service and shows them in a RecyclerView
 * where a future price can be typed per product. Rows that share an auxiliary code are merged into
 * one, and prices already saved locally are restored. The toolbar menu filters by description,
 * imports prices from a spreadsheet, or repeats the same fetch with tipoOrdenacao "2" so the
 * response is exported to an .xls file and shared instead. The advance button collects the priced
 * items and opens a dialog that creates an offer, then sends one item request per priced product.
 * Fields such as tipoOrdenacao, listapvps, pvpsListaOferta and codoferta carry state between the
 * asynchronous callbacks, so each must be set before the request whose response reads it.
 */
package elveza.com.mobrosalina.Activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.gson.Gson;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import elveza.com.mobrosalina.Adapter.RecycleAdapterPVPS_finalizar_itens;
import elveza.com.mobrosalina.Control.ApiService;
import elveza.com.mobrosalina.Control.AtualizarPVPS_item;
import elveza.com.mobrosalina.Control.LoadCotacao_cod;
import elveza.com.mobrosalina.Control.LoadOfertasNova;
import elveza.com.mobrosalina.Control.LoadPVPS_add_item;
import elveza.com.mobrosalina.Model.Ofertas_model;
import elveza.com.mobrosalina.Model.PVPS_model;
import elveza.com.mobrosalina.Model.Produto_model;
import elveza.com.mobrosalina.Model.RecycleDataPaiPVPS;
import elveza.com.mobrosalina.Model.Usuario_model;
import elveza.com.mobrosalina.R;
import elveza.com.mobrosalina.dao.PVPS_dao;
import elveza.com.mobrosalina.util.Arquivos;
import elveza.com.mobrosalina.util.Mascaras;
import elveza.com.mobrosalina.util.Permissoes;

public class PVPS_finalizar_itens extends AppCompatActivity implements SearchView.OnQueryTextListener, LoadCotacao_cod.Listener , LoadPVPS_add_item.Listener,AtualizarPVPS_item.Listener, LoadOfertasNova.Listener{
    /**
     * Name of the preferences file read in onCreate for the login "matricula" and the saved
     * "ordenacaoProd" value, and written by salvarPreferencia.
     */
    public static final String NOME_PREFERENCE = "INFORMACOES_LOGIN_AUTOMATICO_ELVEZA";
    /**
     * tipoOrdenacao is also sent to the server. In onLoadedPVPS, "1" builds the on-screen list and
     * any other value takes the export-to-spreadsheet branch.
     */
    String ordenacao = "1", acessoLocal, tipoOrdenacao = "1";
    /**
     * Set by onLoaded from the first product returned. codprod is also the key
     * onLoadedAtualizarProd uses to find the row to update.
     */
    public String codprod, codbarras;
    EditText t_nome_oferta;
    String fatorProd;
    SwitchMaterial switch_fator;
    private RecyclerView rvitens;
    /**
     * Stays null until a load returns at least one item, which is why the menu, search and refresh
     * code check for null first.
     */
    RecycleAdapterPVPS_finalizar_itens contagemItensProd;
    /**
     * This field has the same name as its class. It is the instance the item callback uses to
     * insert or update prices, while pvps_dao below reads saved prices and handles the import.
     */
    PVPS_dao PVPS_dao;
    private int mYearIni, mMonthIni, mDayIni;
    private int sYearIni, sMonthIni, sDayIni;
    /**
     * Loading overlay. It is made visible before each request and hidden again in every success
     * and error callback.
     */
    ConstraintLayout progressBarHolder;
    TextView textProgress, t_dtinicio, t_dtfinal;
    AlphaAnimation inAnimation;
    AlphaAnimation outAnimation;
    Usuario_model usuarioModel;
    String codfunc;
    ConstraintLayout constraintLayout7;
    String cod;
    String permissao_novo;
    double qtfator, quantTotal, quantD;
    String json, dtAtual;
    /**
     * Holds the latest server response. The screen branch edits it in place (merged names,
     * restored prices) and then makes it the same object as listapvps.
     */
    List<PVPS_model> listaPVPSOriginal = new ArrayList<>();
    List<PVPS_model> listpvps_alterado = new ArrayList<>();
    /**
     * The list shown, searched and imported into. After a screen load it is the same object as
     * listaPVPSOriginal, so a change made through either one is seen through both.
     */
    List<PVPS_model> listapvps = new ArrayList<>();
    /**
     * Items with a future price, filled by the advance button. onLoadedNova sends one offer-item
     * request for each entry.
     */
    List<PVPS_model> pvpsListaOferta = new ArrayList<>();
    List<PVPS_model> lista_pvpsImportado = new ArrayList<>();
    /**
     * numpvps comes from the launching Intent and is replaced by the first item's number after a
     * load. codoferta is null until the first successful offer response and decides how
     * onLoadedNova reads each response.
     */
    String numpvps, codoferta;
    int position;
    SearchView searchView;
    String resposta = "";
    /**
     * Start and end dates kept by the two date pickers. They start at the current date, and each
     * picker reopens at the date last chosen.
     */
    Calendar dateTime = Calendar.getInstance();
    Calendar dateTimef = Calendar.getInstance();
    Calendar calendar = Calendar.getInstance();
    int day, month, year, i = 0, qtdepartamento = 0;
    /**
     * list_parent receives group headers from getSituacao, and list_parent2 receives the filled
     * groups from getList. Neither list is cleared here, so they keep growing across reloads. list
     * holds the result that gets sorted.
     */
    List<RecycleDataPaiPVPS> list_parent = new ArrayList<>();
    List<RecycleDataPaiPVPS> list_parent2 = new ArrayList<>();
    List<RecycleDataPaiPVPS> list = new ArrayList<>();
    Date data = new Date();
    Arquivos arquivos = new Arquivos();
    /**
     * departamento carries the last status seen from getSituacao into getList, where it is
     * overwritten with the label and its prefix digit.
     */
    String departamento = "", numitem, quant, quanttotal, dtvalidade, dataCadastro, dataFormatada;
    Mascaras mascaras = new Mascaras();
    Double codfilial;
    /**
     * The product that tentarNovamenteAdd sends again through InserirProduto.
     */
    PVPS_model pvps_model = new PVPS_model();
    int pesquisaAtiva = 0;
    private Toolbar mToolbar;
    int retorno = 1;
    PVPS_dao pvps_dao;
    /**
     * Request code for the spreadsheet picker. onActivityResult acts only when it receives this
     * code.
     */
    public static final int PICK_TEXT = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The launching Intent must carry "numpvps", "dataCadastro" and "codfilial". codfilial
        // must be numeric text, because Double.valueOf throws NumberFormatException on anything
        // else.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pvps_finalizar_itens);
        GridLayoutManager grid_manager1 = new GridLayoutManager(PVPS_finalizar_itens.this, 1);
        rvitens = (RecyclerView) findViewById(R.id.rvitens_contagem);
        rvitens.setLayoutManager(grid_manager1);
        rvitens.setItemAnimator(new DefaultItemAnimator());
        rvitens.setBackgroundColor(5);

        Bundle extras = getIntent().getExtras();
        numpvps = extras.getString("numpvps");
        dataCadastro = extras.getString("dataCadastro");
        cod = extras.getString("codfilial");
        codfilial = Double.valueOf(cod.toString());
        this.pvps_dao = new PVPS_dao(this.getBaseContext());
        mToolbar = findViewById(R.id.toolbar);
        mToolbar.setTitle("PVPS");
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Permissoes reads the login preferences and returns the user model. Its matricula goes
        // into offer requests and its getR6108_2 value is kept in permissao_novo.
        SharedPreferences sharedPreferences = getSharedPreferences(NOME_PREFERENCE, Context.MODE_PRIVATE);
        codfunc = sharedPreferences.getString("matricula", null);
        Permissoes permissoes = new Permissoes();
        permissoes.permissoes(sharedPreferences);
        // This is null when no order has been saved yet. validarBusca then defaults it to "1" and
        // shows constraintLayout7.
        ordenacao = sharedPreferences.getString("ordenacaoProd", null);
        usuarioModel = permissoes.retornoPermissoes();
        TextView t_numpvps = (TextView) findViewById(R.id.textView180);
        t_numpvps.setText("PVPS: " + numpvps + " | Filial: " + cod);
        permissao_novo = usuarioModel.getR6108_2();

        progressBarHolder = (ConstraintLayout) findViewById(R.id.progressBarHolder);
        textProgress = (TextView) findViewById(R.id.textView111);
        constraintLayout7 = (ConstraintLayout) findViewById(R.id.constraintLayout7);
        dtAtual = mascaras.retornarData();
        PVPS_dao = new PVPS_dao(this.getBaseContext());

        // The advance button leads to the offer dialog only when at least one listed item has a
        // future price. Otherwise it shows a snackbar asking for a price.
        Button b_avancar2 = (Button) findViewById(R.id.b_avancar2);
        b_avancar2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every item with a non-empty future price is added to pvpsListaOferta.
                pvpsListaOferta.clear();
                for (PVPS_model pvps : listapvps) {
                    if (pvps.getPfuturo() != null && !pvps.getPfuturo().equals("")) {
                        pvpsListaOferta.add(pvps);
                    }
                }
                if (pvpsListaOferta.size() > 0) {

                    for (PVPS_model p : pvpsListaOferta) {
                    }

                    ExibeDialogOferta();
                } else {
                    Snackbar snackbar;
                    snackbar = Snackbar
                            .make(findViewById(R.id.coordpvps), "É necessário informar o preço em algum produto para gerar as ofertas.", Snackbar.LENGTH_LONG)
                            .setTextColor(Color.WHITE)
                            .setActionTextColor(Color.RED)
                            .setBackgroundTint(Color.BLACK);
                    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                    params.setMargins(8, 8, 8, 72);
                    snackbar.getView().setLayoutParams(params);
                    snackbar.show();
                }
            }
        });

        // Starts the first load as a screen load, because validarBusca always sets tipoOrdenacao
        // to "1".
        validarBusca();
    }

    /**
     * Builds the dialog that names the offer and picks its dates. t_dtinicio, t_dtfinal and
     * t_nome_oferta are stored in fields because the picker listeners and gerarOferta read them
     * later. The name field is prefilled with "PVPS " followed by the current date from Mascaras.
     */
    private void ExibeDialogOferta() {
        Dialog dialog;
        // custom dialog
        dialog = new Dialog(PVPS_finalizar_itens.this);
        dialog.setContentView(R.layout.dialog_pvps_oferta_nova);
        dialog.setTitle("Incluir produto:");
        dialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        ImageButton b_fechar3 = (ImageButton) dialog.findViewById(R.id.b_fechar3);
        Button b_avancar = (Button) dialog.findViewById(R.id.b_avancar);
        t_dtinicio = (TextView) dialog.findViewById(R.id.t_dtinicial);
        t_dtfinal = (TextView) dialog.findViewById(R.id.t_dtfinal);
        t_nome_oferta = (EditText) dialog.findViewById(R.id.t_nome_oferta);

        sMonthIni = calendar.get(Calendar.MONTH);
        sDayIni = calendar.get(Calendar.DAY_OF_MONTH);
        sYearIni = calendar.get(Calendar.YEAR);
        Button btn_data = (Button) dialog.findViewById(R.id.b_data);
        String data = mascaras.retornarData();
       t_nome_oferta.setText("PVPS "+data);

        // One tap opens the start-date picker, which opens the end-date picker after a date is
        // chosen, so both dates are set from this single button.
        btn_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateDateIni();

            }
        });

        // gerarOferta reads the name and date texts from the dialog views before the dialog is
        // dismissed. If either date is not in d-M-yyyy form, its parse fails and gerarOferta shows
        // its error message.
        b_avancar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gerarOferta();
                dialog.dismiss();
            }
        });

        b_fechar3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Retry actions also come through here and always reset tipoOrdenacao to "1". A failed export
     * fetch is therefore retried as a normal screen load.
     */
    public void validarBusca() {
        if (ordenacao == null) {
            ordenacao = "1";
            constraintLayout7.setVisibility(View.VISIBLE);
        }
        tipoOrdenacao = "1";
        buscaDados();
    }

    /**
     * Saves the sort order under the key onCreate reads. commit writes it synchronously.
     */
    public void salvarPreferencia(String order) {
        SharedPreferences.Editor editor = getSharedPreferences(NOME_PREFERENCE, Context.MODE_PRIVATE).edit();
        editor.putString("ordenacaoProd", order);
        editor.commit();
    }

    /**
     * Shows the overlay, then asynchronously asks the service for this branch's PVPS items with
     * the current tipoOrdenacao. A successful body's getPvps list goes to onLoadedPVPS. An HTTP
     * error or a network failure hides the overlay and shows an indefinite snackbar whose retry
     * calls validarBusca. Retrofit on Android runs these callbacks on the main thread, so they can
     * update views directly.
     */
    public void buscaDados() {
        inAnimation = new AlphaAnimation(0f, 1f);
        inAnimation.setDuration(200);
        progressBarHolder.setAnimation(inAnimation);
        progressBarHolder.setVisibility(View.VISIBLE);
        textProgress.setText("Buscando itens, aguarde !");

        // Connect, read and write timeouts are each 60 seconds, so a stalled request waits up to a
        // minute before onFailure runs.
        OkHttpClient client = new OkHttpClient.Builder().connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS).writeTimeout(60, TimeUnit.SECONDS).build();

        Retrofit retrofit = new Retrofit.Builder().baseUrl("http://api.example:8246/WebApp/webresources/generic/").
                addConverterFactory(GsonConverterFactory.create()).client(client).build();
        ApiService apiService = retrofit.create(ApiService.class);
        Call<PVPS_model> call = apiService.obterbuscaPVPSItensFinalizar(cod, numpvps, tipoOrdenacao);
        call.enqueue(new Callback<PVPS_model>() {
            @Override
            public void onResponse(Call<PVPS_model> call, Response<PVPS_model> response) {
                if (response.isSuccessful()) {
                    PVPS_model dadosModel = response.body();
                    onLoadedPVPS(dadosModel.getPvps());
                } else {
                    progressBarHolder.setAnimation(outAnimation);
                    progressBarHolder.setVisibility(View.GONE);
                    Snackbar snackbar;
                    snackbar = Snackbar
                            .make(findViewById(R.id.coordcotacao), "Erro ao obter dados. Erro: " + response.code() + " " + response.message(), Snackbar.LENGTH_INDEFINITE)
                            .setTextColor(Color.WHITE)
                            .setActionTextColor(Color.BLACK)
                            .setBackgroundTint(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
                    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                    params.setMargins(8, 8, 8, 8);
                    snackbar.getView().setLayoutParams(params);
                    snackbar.setAction("Tentar novamente", new tentarNovamente());
                    snackbar.show();
                }
            }

            @Override
            public void onFailure(Call<PVPS_model> call, Throwable t) {
                progressBarHolder.setAnimation(outAnimation);
                progressBarHolder.setVisibility(View.GONE);
                Snackbar snackbar;
                snackbar = Snackbar
                        .make(findViewById(R.id.coordcotacao), "Erro ao obter dados. Erro: " + t.getMessage(), Snackbar.LENGTH_INDEFINITE)
                        .setTextColor(Color.WHITE)
                        .setActionTextColor(Color.BLACK)
                        .setBackgroundTint(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                params.setMargins(8, 8, 8, 8);
                snackbar.getView().setLayoutParams(params);
                snackbar.setAction("Tentar novamente", new tentarNovamente());
                snackbar.show();

            }
        });
    }


    public class tentarNovamente implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            validarBusca();
        }
    }


    /**
     * Opens at the date last stored in dateTime. With no choice made yet, that is the date when
     * the activity was created.
     */
    private void updateDateIni() {
        new DatePickerDialog(PVPS_finalizar_itens.this,
                dateIniListener,
                dateTime.get(Calendar.YEAR),
                dateTime.get(Calendar.MONTH),
                dateTime.get(Calendar.DAY_OF_MONTH))
                .show();
    }

    DatePickerDialog.OnDateSetListener dateIniListener =
            new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year,
                                      int monthOfYear, int dayOfMonth) {
                    // Calendar months are zero-based, so one is added for display. Day 5 with
                    // month index 2 is shown as "5-3-" followed by the year, without zero padding.
                    // This is the d-M-yyyy form that gerarOferta parses.
                    dateTime.set(Calendar.YEAR, year);
                    dateTime.set(Calendar.MONTH, monthOfYear);
                    dateTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    t_dtinicio.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" +
                            year);

                    // The end-date picker is opened only after a start date is set, which keeps
                    // the two choices in that order.
                    updateDateFim();
                }
            };

    private void updateDateFim() {
        new DatePickerDialog(PVPS_finalizar_itens.this,
                dateFimListener,
                dateTimef.get(Calendar.YEAR),
                dateTimef.get(Calendar.MONTH),
                dateTimef.get(Calendar.DAY_OF_MONTH))
                .show();
    }

    DatePickerDialog.OnDateSetListener dateFimListener =
            new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year,
                                      int monthOfYear, int dayOfMonth) {
                    dateTimef.set(Calendar.YEAR, year);
                    dateTimef.set(Calendar.MONTH, monthOfYear);
                    dateTimef.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    // Same unpadded d-M-yyyy text as the start date, so gerarOferta can parse it
                    // with the same pattern.
                    t_dtfinal.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" +
                            year);
                }
            };



    /**
     * Adds a header to list_parent each time an item's status differs from the previous one held
     * in departamento. Equal adjacent statuses therefore share a header, while a status that comes
     * back later gets another one: A, A, B, A gives headers A, B, A. It returns false at the first
     * null status, and the headers added before that point stay in the list.
     */
    private boolean getSituacao(List<PVPS_model> lista) {

        for (PVPS_model pvps : lista) {
            String situacao = pvps.getSituacao();
            if (situacao != null) {
                if (!departamento.equals(situacao)) {
                    List<PVPS_model> list1 = new ArrayList<>();
                    list_parent.add(new RecycleDataPaiPVPS(pvps.getSituacao(), list1));
                    departamento = pvps.getSituacao();
                }
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * For each header, gathers the items whose status equals the header title and counts how many
     * are waiting (blank total count) and how many are finished. It relabels each item's status
     * and adds a child row built from a ";"-joined string. The group title gets a prefix digit:
     * "0" when all are waiting, "2" when all are finished, "1" otherwise. Example: three items
     * with one counted gives aguardando 2, finalizado 1, total 3, so the title becomes "1" plus
     * the label.
     */
    private List<RecycleDataPaiPVPS> getList(List<PVPS_model> lista) {
        int total = 0;
        for (int i = 0; i < list_parent.size(); i++) {
            List<PVPS_model> list1 = new ArrayList<>();
            int aguardando = 0, finalizado = 0, emAndamento = 0;
            for (int j = 0; j < lista.size(); j++) {
                String situacao = lista.get(j).getSituacao();
                String contagemtotal = lista.get(j).getQtcontagemTotal();
                // A null or empty total count is treated as " ", so both cases count as waiting.
                if (contagemtotal == null){
                    contagemtotal = " ";
                }

                if (contagemtotal.equals("")){
                    contagemtotal = " ";
                }
                if (list_parent.get(i).getTitle().equals(situacao)) {
                    total++;
                    if (contagemtotal.equals(" ")) {
                        aguardando++;
                    } else if (!contagemtotal.equals(" ")) {
                        finalizado++;
                    }

                    // A status code not listed here leaves departamento at its previous value, and
                    // that value is written to the item. Because the label replaces the code on
                    // the item, a later header with the same code finds no matching items.
                    switch (lista.get(j).getSituacao()) {
                        case "2VENCENDO":
                            departamento = "Vencendo hoje";
                            break;
                        case "4MAIS5DIAS":
                            departamento = "Com mais de 5 dias";
                            break;
                        case "35DIAS":
                            departamento = "Vence nos próximos 5 dias";
                            break;
                        case "1VENCIDO":
                            departamento = "Vencido";
                            break;
                    }

                    lista.get(j).setSituacao(departamento);
                    String dtvalidade = lista.get(j).getDTVALIDADE();
                    Date data2 = mascaras.converterDataStringParaDateUtil(dtvalidade);
                    Date data1 = mascaras.converterDataStringParaDateUtil(mascaras.retornarData());
                    // The days left are the days from today to the validity date as counted by
                    // Mascaras.diasEntreDatas, minus one.
                    String qtdias = String.valueOf(mascaras.diasEntreDatas(data1, data2) - 1);
                    lista.get(j).setQtdias(qtdias);
                    list1.add(new PVPS_model(lista.get(j).getCodprod() + ";" + lista.get(j).getCodauxiliar() + ";" + lista.get(j).getDescricao() + ";" + contagemtotal + ";" + lista.get(j).getDTVALIDADE() + ";" + lista.get(j).getNumitem() + ";" + lista.get(j).getQtdias()));
                }
            }
            // A header with no matching items has total 0, which equals aguardando, so it gets
            // prefix "0".
            if ((aguardando == total)) {
                departamento = ("0" + departamento);
            } else if (finalizado == total) {
                departamento = ("2" + departamento);
            } else {
                departamento = ("1" + departamento);
            }
            total = 0;
            list_parent2.add(new RecycleDataPaiPVPS(departamento, list1));
        }

        return list_parent2;
    }


    /**
     * Receives the server items. With tipoOrdenacao "1" it merges, restores prices and shows the
     * list. With any other value it exports the fresh response to a spreadsheet using the prices
     * currently on screen.
     */
    public void onLoadedPVPS(List<PVPS_model> produtoList) {
        listaPVPSOriginal = produtoList;
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        if (tipoOrdenacao.equals("1")) {
            listapvps = new ArrayList<>();
            List<PVPS_model> list_pvpsSobreposto = new ArrayList<>();
            List<PVPS_model> lista_especial = new ArrayList<>();
            List<PVPS_model> lista_prodBANCO = new ArrayList<>();
            List<PVPS_model> u_listapvps_repetido = new ArrayList<PVPS_model>();


            // Prices saved on this device for this branch and PVPS, restored below by auxiliary
            // code.
            lista_prodBANCO = pvps_dao.buscaPVPSProdutos(cod, numpvps);
            u_listapvps_repetido = new ArrayList<PVPS_model>();
            // For every pair of rows with the same auxiliary code, including a row paired with
            // itself, row i's date, count and note are appended to row j's name. Each row's name
            // then lists every row for its code. Two rows with dates d1 and d2 and counts q1 and
            // q2 both end with " | d1: q1 | d2: q2". Every row must have a non-null auxiliary
            // code.
            for (int i = 0; i < listaPVPSOriginal.size(); i++) {
                for (int j = 0; j < listaPVPSOriginal.size(); j++) {
                    if (listaPVPSOriginal.get(i).getCodauxiliar().equals(listaPVPSOriginal.get(j).getCodauxiliar())) {

                        String dataProd = listaPVPSOriginal.get(i).getDTVALIDADE();
                        String quantProd = "Sem quantidade";
                        String obs = "";

                        if (listaPVPSOriginal.get(i).getQtcontagem() != null) {
                            quantProd = listaPVPSOriginal.get(i).getQtcontagem();
                        }

                        if (listaPVPSOriginal.get(i).getObservacao() != null) {
                            obs = " | " + listaPVPSOriginal.get(i).getObservacao();
                        }

                        if (listaPVPSOriginal.get(j).getName() == null) {
                            listaPVPSOriginal.get(j).setName("");
                        }

                        listaPVPSOriginal.get(j).setName(listaPVPSOriginal.get(j).getName() + " | " + dataProd + ": " + quantProd + obs);
                    }
                }
            }

            // Marks each row that has a later row with the same auxiliary code, so only the last
            // occurrence per code survives removeAll. For three rows with one code at positions 0,
            // 1 and 2, rows 0 and 1 are marked and row 2 stays.
            for (int i = 0; i < listaPVPSOriginal.size(); i++) {
                for (int j = i + 1; j < listaPVPSOriginal.size(); j++) {
                    if (listaPVPSOriginal.get(i).getCodauxiliar().equals(listaPVPSOriginal.get(j).getCodauxiliar())) {
                        u_listapvps_repetido.add(listaPVPSOriginal.get(i));
                    }
                }
            }
            listaPVPSOriginal.removeAll(u_listapvps_repetido);
            System.out.println("Depois");
            // An empty response shows nothing new and leaves the adapter as it was.
            if (listaPVPSOriginal.size() > 0) {
                // When several saved rows share a code, the last match sets the price.
                if (lista_prodBANCO.size() > 0) {
                    for (int i = 0; i < listaPVPSOriginal.size(); i++) {
                        String codauxiliar = listaPVPSOriginal.get(i).getCodauxiliar();
                        for (PVPS_model produto_model : lista_prodBANCO) {
                            if (produto_model.getCodauxiliar().equals(codauxiliar)) {
                                listaPVPSOriginal.get(i).setPfuturo(produto_model.getPfuturo());
                            }
                        }
                    }
                }

                numpvps = String.valueOf(listaPVPSOriginal.get(0).getNumpvps());
                mToolbar.setTitle("PVPS - " + numpvps);
                // Groups are built only when every item has a status. listapvps is set either way,
                // so search and import still work without groups.
                if (getSituacao(listaPVPSOriginal)) {
                    list = getList(listaPVPSOriginal);
                }
                listapvps = listaPVPSOriginal;

                Collections.sort(list);
                // Each row callback reads the typed price from the row view and saves it locally,
                // updating when insereItens returns false. It then copies the price to every row
                // with the same product code so the shared list stays consistent.
                contagemItensProd = new RecycleAdapterPVPS_finalizar_itens(listaPVPSOriginal, (view, position, produtoModel, quantFormatada, posicao) -> {
                    PVPS_finalizar_itens.this.position = position;
                    TextView t_codprod = (TextView) view.findViewById(R.id.txtcodprod);
                    TextView t_codauxiliar = (TextView) view.findViewById(R.id.txtcodauxiliar);
                    TextView t_descricao = (TextView) view.findViewById(R.id.txtdescricao);
                    TextView t_datacad = (TextView) view.findViewById(R.id.txtdatavenc);
                    TextView t_curva = (TextView) view.findViewById(R.id.txtcurva);
                    TextView t_pfuturo = (TextView) view.findViewById(R.id.t_pfuturo);

                    String preco = t_pfuturo.getText().toString();
                    produtoModel.setPfuturo(preco);

                    boolean inserir = PVPS_dao.insereItens(produtoModel);
                    if (inserir == false) {
                        PVPS_dao.atualizarItem(produtoModel);
                    }
                    for (int k = 0; k < listaPVPSOriginal.size(); k++) {
                        if (listaPVPSOriginal.get(k).getCodprod().equals(produtoModel.getCodprod())) {
                            listaPVPSOriginal.get(k).setPfuturo(t_pfuturo.getText().toString());
                        }
                    }
                });

                // The layout manager is replaced and the new adapter attached on every screen
                // load, which drops any filter that was active.
                GridLayoutManager grid_manager1 = new GridLayoutManager(PVPS_finalizar_itens.this, 1);
                rvitens.setLayoutManager(grid_manager1);
                rvitens.setItemAnimator(new DefaultItemAnimator());
                rvitens.setBackgroundColor(5);
                rvitens.setAdapter(contagemItensProd);
            }
        } else {
            // The file name is built from the PVPS number, the branch and today's date with
            // slashes turned into dashes, because a slash cannot appear in a file name.
            String arquivo = "PVPS_" + numpvps + "_FILIAL_" + cod + "_" + mascaras.retornarData().replaceAll("/","-");
            // listapvps still holds the list shown before this fetch, so prices typed on screen
            // are copied into the fresh response by product code before it is written.
            for (PVPS_model produto : listaPVPSOriginal) {
                for (PVPS_model tela : listapvps) {
                    if (tela.getCodprod().equals(produto.getCodprod())) {
                        produto.setPfuturo(tela.getPfuturo());
                    }
                }
            }
            if (arquivos.CriarXLS(listaPVPSOriginal, arquivo)) {
                Snackbar snackbarARQ = Snackbar
                        .make(findViewById(R.id.coordpvps), "Arquivo criado: " + arquivo, Snackbar.LENGTH_LONG)
                        .setTextColor(Color.WHITE)
                        .setActionTextColor(Color.RED)
                        .setBackgroundTint(Color.BLACK);
                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbarARQ.getView().getLayoutParams();
                params.setMargins(8, 8, 8, 8);
                snackbarARQ.getView().setLayoutParams(params);
                snackbarARQ.show();

                File file;
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                // The shared file is Documents/MOBROSALINA/PVPS/<arquivo>.xls, so the share finds
                // the file only if CriarXLS saves it in that folder.
                file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS + "/MOBROSALINA/PVPS/"), arquivo + ".xls");
                // The file is shared through the FileProvider authority
                // "elveza.com.mobrosalina.provider2". That authority must match the provider
                // declared for this folder.
                intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(Objects.requireNonNull(getApplicationContext()), "elveza.com.mobrosalina.provider2", file));
                intent.setType("*/*");
                startActivity(intent);
            } else {
                Snackbar snackbarARQ = Snackbar
                        .make(findViewById(R.id.coordpvps), "Erro ao criar o arquivo.", Snackbar.LENGTH_LONG)
                        .setTextColor(Color.WHITE)
                        .setActionTextColor(Color.RED)
                        .setBackgroundTint(Color.BLACK);
                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbarARQ.getView().getLayoutParams();
                params.setMargins(8, 8, 8, 8);
                snackbarARQ.getView().setLayoutParams(params);
                snackbarARQ.show();
            }

        }
    }

    /**
     * Keeps only the first occurrence of pvps in listpvps_alterado by removing later copies from
     * the end. [A, B, A, A] becomes [A, B]. If pvps is absent, both indexes are -1 and nothing
     * happens. The int argument is not read.
     */
    public void adiciona(PVPS_model pvps, int i) {
        int primeiro = listpvps_alterado.indexOf(pvps);
        int ultimo = listpvps_alterado.lastIndexOf(pvps);
        while (ultimo > primeiro) {
            listpvps_alterado.remove(ultimo);
            ultimo = listpvps_alterado.lastIndexOf(pvps);
        }
    }

    /**
     * Product lookup result. Only the first entry is used. An empty list only hides the overlay,
     * and a null first entry shows "Produto não localizado!".
     */
    @Override
    public void onLoaded(List<Produto_model> produtoList) {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        pesquisaAtiva = 0;
        if (produtoList.size() > 0) {
            Produto_model produto_model = produtoList.get(0);
            if (produto_model != null) {
                codprod = produto_model.getCodProd();
                codbarras = produto_model.getCodAuxiliar();
            } else {
                progressBarHolder.setAnimation(outAnimation);
                progressBarHolder.setVisibility(View.GONE);
                Snackbar snackbar;
                snackbar = Snackbar
                        .make(findViewById(R.id.coordpvps), "Produto não localizado!", Snackbar.LENGTH_LONG)
                        .setTextColor(Color.WHITE)
                        .setActionTextColor(Color.RED)
                        .setBackgroundTint(Color.BLACK);
                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                params.setMargins(8, 8, 8, 8);
                snackbar.getView().setLayoutParams(params);
                snackbar.show();
            }
        }
    }

    /**
     * Shared message helper that hides the overlay first. The offer flow relies on it to end the
     * loading state on errors.
     */
    public void snackbarMensagem(String texto) {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        Snackbar snackbar;
        snackbar = Snackbar
                .make(findViewById(R.id.coordpvps), texto, Snackbar.LENGTH_LONG)
                .setTextColor(Color.WHITE)
                .setActionTextColor(Color.RED)
                .setBackgroundTint(Color.BLACK);
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
        params.setMargins(8, 8, 8, 8);
        snackbar.getView().setLayoutParams(params);
        snackbar.show();
    }

    @Override
    public void onError() {
        pesquisaAtiva = 0;
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        Snackbar snackbar;
        snackbar = Snackbar
                .make(findViewById(R.id.coordpvps), "Sem conexão com o servidor !", Snackbar.LENGTH_LONG)
                .setTextColor(Color.WHITE)
                .setActionTextColor(Color.RED)
                .setBackgroundTint(Color.BLACK);
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
        params.setMargins(8, 8, 8, 8);
        snackbar.getView().setLayoutParams(params);
        snackbar.show();
    }

    /**
     * Handles each status returned by the add request. "ok" reloads the screen list and confirms,
     * so several "ok" entries cause several reloads. Any other value, null included, shows an
     * indefinite error whose retry sends pvps_model again.
     */
    @Override
    public void onLoadedCotAdd(List<PVPS_model> listaret) {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        for (PVPS_model cot : listaret) {
            String respo = cot.getStatus();
            if (respo != null && "ok".equals((respo))) {
                tipoOrdenacao = "1";
                buscaDados();
                Snackbar snackbar;
                snackbar = Snackbar
                        .make(findViewById(R.id.coordpvps), "Produto adicionado na lista", Snackbar.LENGTH_LONG)
                        .setTextColor(Color.WHITE)
                        .setActionTextColor(Color.RED)
                        .setBackgroundTint(Color.BLACK);
                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                params.setMargins(8, 8, 8, 8);
                snackbar.getView().setLayoutParams(params);

                snackbar.show();
            } else if (!"ok".equals(respo)) {
                Snackbar snackbar;
                snackbar = Snackbar
                        .make(findViewById(R.id.coordpvps), "Erro ao adicionar o produto.", Snackbar.LENGTH_INDEFINITE)
                        .setTextColor(Color.WHITE)
                        .setActionTextColor(Color.RED)
                        .setBackgroundTint(Color.BLACK);
                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                params.setMargins(8, 8, 8, 8);
                snackbar.getView().setLayoutParams(params);
                snackbar.setAction("Tentar novamente", new tentarNovamenteAdd());
                snackbar.show();
            }

        }

    }

    @Override
    public void onErrorAdd() {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        Snackbar snackbar;
        snackbar = Snackbar
                .make(findViewById(R.id.coordpvps), "Sem conexão com o servidor !", Snackbar.LENGTH_LONG)
                .setTextColor(Color.WHITE)
                .setActionTextColor(Color.RED)
                .setBackgroundTint(Color.BLACK);
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
        params.setMargins(8, 8, 8, 8);
        snackbar.getView().setLayoutParams(params);
        snackbar.setAction("Tentar novamente", new tentarNovamenteAdd());
        snackbar.show();
    }

    public class tentarNovamenteAdd implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            InserirProduto(pvps_model);
        }
    }

    /**
     * Wraps the product in a one-element list, since the request carries a JSON array, and keeps
     * the JSON in json. It then starts LoadPVPS_add_item, whose result arrives in onLoadedCotAdd
     * or onErrorAdd. Any exception while starting shows the retry snackbar and hides the overlay.
     */
    public void InserirProduto(PVPS_model p) {


        List<PVPS_model> lista = new ArrayList<>();
        Gson gson = new Gson();
        lista.add(p);
        json = gson.toJson(lista);
        try {
            textProgress.setText("Adicionando item na lista, aguarde.");
            inAnimation = new AlphaAnimation(0f, 1f);
            inAnimation.setDuration(200);
            progressBarHolder.setAnimation(inAnimation);
            progressBarHolder.setVisibility(View.VISIBLE);
            LoadPVPS_add_item task = new LoadPVPS_add_item(this);
            task.execute(json);
        } catch (Exception e) {
            Snackbar snackbar;
            snackbar = Snackbar
                    .make(findViewById(R.id.coordpvps), "Sem conexão com o servidor !", Snackbar.LENGTH_INDEFINITE)
                    .setTextColor(Color.WHITE)
                    .setActionTextColor(Color.RED)
                    .setBackgroundTint(Color.BLACK);
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
            params.setMargins(8, 8, 8, 8);
            snackbar.getView().setLayoutParams(params);
            snackbar.setAction("Tentar novamente", new tentarNovamenteAdd());
            snackbar.show();
            progressBarHolder.setAnimation(outAnimation);
            progressBarHolder.setVisibility(View.GONE);
        }
    }


    /**
     * Needs at least one status entry and reads only the first. On "ok" it updates the first row
     * whose product code equals codprod, using the quant, quanttotal, fatorProd and dtvalidade
     * fields. These must already be set, and quant and quanttotal must be non-null. ",00" is
     * stripped from the counts, so "12,00" becomes "12". A null status only hides the overlay.
     */
    @Override
    public void onLoadedAtualizarProd(List<PVPS_model> obj) {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        if (obj.get(0).getStatus() != null) {
            if (obj.get(0).getStatus().equals("ok")) {
                Snackbar snackbar;
                snackbar = Snackbar
                        .make(findViewById(R.id.coordpvps), "Produto atualizado", Snackbar.LENGTH_LONG)
                        .setTextColor(Color.WHITE)
                        .setActionTextColor(Color.RED)
                        .setBackgroundTint(Color.BLACK);
                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                params.setMargins(8, 8, 8, 72);
                snackbar.getView().setLayoutParams(params);

                snackbar.show();
                for (int i = 0; i < listaPVPSOriginal.size(); i++) {
                    if (listaPVPSOriginal.get(i).getCodprod().equals(codprod)) {
                        listaPVPSOriginal.get(i).setQtcontagem(quant.replaceAll(",00", ""));
                        listaPVPSOriginal.get(i).setQtcontagemTotal(quanttotal.replaceAll(",00", ""));
                        listaPVPSOriginal.get(i).setFator(fatorProd);
                        listaPVPSOriginal.get(i).setDTVALIDADE(dtvalidade);
                        break;
                    }
                }

            } else {
                Snackbar snackbar;
                snackbar = Snackbar
                        .make(findViewById(R.id.coordpvps), "Sem conexão com o servidor!", Snackbar.LENGTH_INDEFINITE)
                        .setTextColor(Color.WHITE)
                        .setActionTextColor(Color.RED)
                        .setBackgroundTint(Color.BLACK);
                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                params.setMargins(8, 8, 8, 8);
                snackbar.getView().setLayoutParams(params);
                snackbar.setAction("Tentar novamente", new TentarNovamenteAtualizar());
                snackbar.show();
            }
        }
    }

    public class TentarNovamenteAtualizar implements View.OnClickListener {
        @Override
        public void onClick(View v) {
        }
    }

    @Override
    public void onErrorAtualizarProd() {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        Snackbar snackbar;
        snackbar = Snackbar
                .make(findViewById(R.id.coordpvps), "Sem conexão com o servidor!", Snackbar.LENGTH_INDEFINITE)
                .setTextColor(Color.WHITE)
                .setActionTextColor(Color.RED)
                .setBackgroundTint(Color.BLACK);
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
        params.setMargins(8, 8, 8, 8);
        snackbar.getView().setLayoutParams(params);
        snackbar.setAction("Tentar novamente", new TentarNovamenteAtualizar());
        snackbar.show();
    }

    /**
     * Expanding or collapsing the search view resets the adapter to the full listapvps, so a
     * leftover filter never hides rows. setIconified(false) opens the field expanded.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_pvps_itens, menu);
        MenuItem item = menu.findItem(R.id.action_search);
        searchView = (SearchView) item.getActionView();
        searchView.setQueryHint("Informe uma descrição");
        searchView.setOnQueryTextListener(this);
        searchView.setIconified(false);
        MenuItemCompat.OnActionExpandListener onActionExpandListener = new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                if (contagemItensProd != null) {
                    contagemItensProd.resetList(listapvps);
                }
                return true;  // Return true to expand action view
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                if (contagemItensProd != null) {
                    contagemItensProd.resetList(listapvps);
                }
                return true;  // Return true to collapse action view
            }
        };
        MenuItemCompat.setOnActionExpandListener(item, onActionExpandListener);
        return true;
    }

    /**
     * Does nothing until the first load has created the adapter.
     */
    public void atualizaRecycle() {
        if (contagemItensProd == null) {
            return;
        }
        contagemItensProd.resetList(listapvps);
    }

    /**
     * The report entry sets tipoOrdenacao to "2" before buscaDados because onLoadedPVPS reads the
     * field when the response arrives, which sends that response to the export branch.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        } else if (id == R.id.action_search) {
        } else if (id == R.id.importar) {
            importarXLS();
        } else if (id == R.id.relatorio) {
            tipoOrdenacao = "2";
            buscaDados();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The type is set to any file, and EXTRA_MIME_TYPES narrows the picker to the .xls and .xlsx
     * spreadsheet types. The chosen document comes back through onActivityResult with PICK_TEXT.
     */
    public void importarXLS() {
        String[] mimeTypes =
                {"application/vnd.ms-excel",
                        "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"};
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        startActivityForResult(Intent.createChooser(intent, "Selecione o arquivo Excel"), PICK_TEXT);
    }

    /**
     * Reads rows from the chosen spreadsheet. For each listed item and each imported row with the
     * same product code, it copies the price and updates the local record, so when a code repeats
     * in the sheet the last row wins. An empty sheet shows a message and then changes nothing. The
     * adapter is refreshed at the end.
     */
    public void carregarDados(final Uri uri) {
        lista_pvpsImportado = arquivos.abrirExcelPOI(uri, PVPS_finalizar_itens.this);
        if (lista_pvpsImportado.size() == 0) {
            Snackbar snackbarARQ = Snackbar
                    .make(findViewById(R.id.coordpvps), "Itens não localizados na planilha.", Snackbar.LENGTH_LONG)
                    .setTextColor(Color.WHITE)
                    .setActionTextColor(Color.RED)
                    .setBackgroundTint(Color.BLACK);
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbarARQ.getView().getLayoutParams();
            params.setMargins(8, 8, 8, 8);
            snackbarARQ.getView().setLayoutParams(params);
            snackbarARQ.show();
        }
        for (int i = 0; i < listapvps.size(); i++) {
            for (int j = 0; j < lista_pvpsImportado.size(); j++) {
                if (listapvps.get(i).getCodprod().equals(lista_pvpsImportado.get(j).getCodprod())) {
                    String qtd1 = lista_pvpsImportado.get(j).getPfuturo();
                    String qtd = listapvps.get(i).getPfuturo();
                    listapvps.get(i).setPfuturo(lista_pvpsImportado.get(j).getPfuturo());
                    pvps_dao.atualizarItem(listapvps.get(i));
                }
            }
        }
        atualizaRecycle();
    }

    /**
     * Only the spreadsheet request is handled, and a null result, such as after a cancelled pick,
     * is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        if (requestCode == PICK_TEXT) {
            if (resultData != null) {
                carregarDados(resultData.getData());
            }
        }
        super.onActivityResult(requestCode, resultCode, resultData);
    }

    /**
     * Reports RESULT_FIRST_USER with an empty "mensagem" extra to the caller, both from the back
     * key and from the toolbar home button.
     */
    @Override
    public void onBackPressed() {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("mensagem", "");
        setResult(Activity.RESULT_FIRST_USER, returnIntent);
        super.onBackPressed();
    }

    /**
     * Submitting only consumes the event, because filtering already happens on every text change.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        return true;
    }

    /**
     * Returns false before the adapter exists. An empty query restores the full list, and any
     * other text shows the filtered subset.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        if (contagemItensProd == null) {
            return false;
        }
        if (TextUtils.isEmpty(newText)) {
            contagemItensProd.resetList(listapvps);
        } else {
            List<PVPS_model> filteredModelList = filter(listapvps, newText);
            contagemItensProd.setfilter(filteredModelList);
        }
        return false;
    }

    /**
     * Only the query is upper-cased. The description is compared as stored, so "arroz" becomes
     * "ARROZ" and matches "ARROZ 5KG" but not "Arroz 5kg". Every description must be non-null.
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
     * Hides the keyboard for the window that holds the given view.
     */
    public static void hideSoftKeyboard(Activity activity, View view) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(
                        Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(
                view.getApplicationWindowToken(), 0);
    }

    /**
     * Clears codoferta so the next onLoadedNova response is read as offer creation. The request
     * carries the branch, the encoded offer name, the start and end dates and the user's
     * matricula. Dates are reparsed from the unpadded picker text into dd-MM-yyyy, so "5-3-" plus
     * the year becomes "05-03-" plus the year. A date that cannot be parsed lands in the catch and
     * shows the error message.
     */
    public void gerarOferta() {
        SimpleDateFormat formataData = new SimpleDateFormat("dd-MM-yyyy");
        SimpleDateFormat formataCampo = new SimpleDateFormat("d-M-yyyy");
        codoferta = null;
        try {
            String chamadaWS = "http://ofertas.example:8246/WebApp/webresources/generic/NovaOferta/get/" + cod + "/" + Uri.encode(t_nome_oferta.getText().toString()) + "/"
                    + formataData.format(formataCampo.parse(t_dtinicio.getText().toString())) + "/" + formataData.format(formataCampo.parse(t_dtfinal.getText().toString())) + "/" + usuarioModel.getMatricula();
            textProgress.setText("Gerando oferta, aguarde !");
            progressBarHolder.setVisibility(View.VISIBLE);
            new LoadOfertasNova(this).execute(chamadaWS);
        } catch (Exception e) {
            snackbarMensagem("Erro ao gerar a oferta !");
        }
    }

    /**
     * All offer requests report here, and codoferta tells the phases apart. While it is null, the
     * first successful status becomes the new offer code, and one item request is sent per priced
     * product. Later successes each confirm one added product. A null, "naook" or "not ok" status
     * shows an error that names the current phase.
     */
    @Override
    public void onLoadedNova(List<Ofertas_model> ofertas) {
        progressBarHolder.setVisibility(View.GONE);
        for (Ofertas_model oferta : ofertas) {
            if (oferta.getSTATUS() == null || oferta.getSTATUS().equals("naook") || oferta.getSTATUS().equals("not ok")) {
                snackbarMensagem(codoferta == null ? "Erro ao gerar a oferta !" : "Erro ao adicionar o produto na oferta !");
            } else if (codoferta == null) {
                codoferta = oferta.getSTATUS();
                textProgress.setText("Adicionando produto na oferta, aguarde!");
                progressBarHolder.setVisibility(View.VISIBLE);
                for (PVPS_model p : pvpsListaOferta) {
                    // The comma is turned into a dot before encoding, so "4,99" is sent as "4.99".
                    // The value fills both of the last two path segments.
                    String vloferta = Uri.encode(p.getPfuturo().replaceAll(",", "."));
                    new LoadOfertasNova(this).execute("http://servidor-ofertas.example:8246/WebLoja/webresources/generic/NovaOfertaItens/get/" + codoferta + "/" + cod + "/"
                            + Uri.encode(p.getCodauxiliar()) + "/" + Uri.encode(t_nome_oferta.getText().toString()) + "/" + vloferta + "/" + vloferta);
                }
            } else {
                snackbarMensagem("Produto adicionado");
            }
        }
    }

    @Override
    public void onErrorNova() {
        // Used for failures in both phases, so it does not say whether the offer or one of its
        // items failed.
        snackbarMensagem("Sem conexão!");
    }
}
