/*
 * Shows the items of one competitor price survey fetched from a web service, and lets the user
 * search the list, add items and delete them. onCreate reads the survey number, branch code and
 * view-only flag from the intent extras, decodes the stored permission JSON into the add and
 * delete flags, and starts the item fetch. LoadCotacaoOnline_itens then calls back onLoaded or
 * onError. onLoaded builds the RecyclerView adapter over the received list, and that list is then
 * the source for search filtering and for removal after a delete. Tapping an item stores it in
 * fields that the confirmation dialog and excluirDados read later, and coming back from the add
 * screen with request code 1 clears and reloads the list.
 */
package elveza.com.mobrosalina.Activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.CompoundButton;
import android.widget.TextView;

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

import elveza.com.mobrosalina.Adapter.RecycleAdapterPCItens_editar;
import elveza.com.mobrosalina.Control.LoadCotacaoOnline_itens;
import elveza.com.mobrosalina.Control.LoadProdutoCotacao;
import elveza.com.mobrosalina.Model.Cotacao_model;
import elveza.com.mobrosalina.Model.Response;
import elveza.com.mobrosalina.Model.Usuario_model;
import elveza.com.mobrosalina.R;

/**
 * The activity is the load listener passed to LoadCotacaoOnline_itens in EnviarDados, and the
 * SearchView text listener registered in onCreateOptionsMenu.
 */
public class PesquisaConcorrente_itens_editar extends AppCompatActivity implements
        LoadCotacaoOnline_itens.Listener,
        CompoundButton.OnCheckedChangeListener,
        SearchView.OnQueryTextListener {

    private Toolbar mToolbar;
    /**
     * Keys for the per-item HashMaps that onLoaded builds from each Cotacao_model.
     */
    private static final String DESCRICAO = "DESCRICAO";
    private static final String CODAUXILIAR = "CODAUXILIAR";
    private static final String CODPROD = "CODPROD";
    private static final String CODFILIAL = "CODFILIAL";
    private static final String QTPEDIDA = "QTPEDIDA";
    private static final String PEDIDOGERADO = "PEDIDOGERADO";
    private RecyclerView lv;
    /**
     * onLoaded appends to this list, so onActivityResult clears it before reloading; otherwise
     * every reload would add the items again.
     */
    private List<HashMap<String, String>> cotacaoList = new ArrayList<>();
    /**
     * The default value is replaced in onCreate by the "numpesquisa" extra, which is appended to
     * every web-service URL.
     */
    String numpesquisa="numpesquisa";
    String ChamadaWS;
    TextView textProgress;
    ConstraintLayout progressBarHolder;
    AlphaAnimation inAnimation;
    AlphaAnimation outAnimation;
    /**
     * Replaced in onLoaded by the exact list handed to the adapter, so search filtering, resets
     * and delete removal all work on the data being shown.
     */
    List<Cotacao_model> cotacaoModelList = new ArrayList<>() ;
    String cod;
    Double codfilial;
    String json;
    ArrayList<String> lines;
    int position;
    /**
     * The item tapped most recently; a successful delete removes this object from
     * cotacaoModelList.
     */
    Cotacao_model cotacao;
    String descricaopesquisa;
    String codp;
    String coda;
    String quantatual;
    String permissao;
    String filiais;
    public static final String NOME_PREFERENCE   = "INFORMACOES_LOGIN_AUTOMATICO_ELVEZA";
    public List<Usuario_model> acessoModelList;
    /**
     * Both flags start at "N", so add and delete are refused unless the stored permission entry
     * sets them to "S".
     */
    String permissao_novo="N";
    String permissao_excluir="N";
    RecycleAdapterPCItens_editar pesquisaItens;
    int opcaoSelecionada=0;
    @Override
    protected void onCreate (Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pesquisa_concorrente_itens_editar);

        // The extras must include numpesquisa, codfilial and visualiza, and the last two must be
        // numeric strings: a missing value fails at toString() and a non-numeric one makes
        // Double.valueOf throw NumberFormatException.
        Bundle extras = getIntent().getExtras();
        numpesquisa = extras.getString("numpesquisa");
        descricaopesquisa = extras.getString("descricaopesquisa");
        cod = extras.getString("codfilial");
        String visualiza = extras.getString("visualiza");
        // The parsed Double is kept, but URLs and the add screen get the raw string cod, so "1" is
        // sent as "1" and not as "1.0".
        codfilial = Double.valueOf(cod.toString());
        Double visualizaNumero= Double.valueOf(visualiza.toString());
        cotacaoList = new ArrayList<>();

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle("Itens da Pesquisa - "+numpesquisa);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The "Permissoes" preference holds the body of a JSON array, one or more objects without
        // the brackets, which permissoes() wraps before parsing.
        SharedPreferences preferences = getSharedPreferences(NOME_PREFERENCE, MODE_PRIVATE);
        permissao = preferences.getString("Permissoes", null);

        permissoes();

        FloatingActionButton fabAddItens = (FloatingActionButton) findViewById(R.id.fab);
        progressBarHolder = findViewById(R.id.progressBarHolder);
        textProgress = findViewById(R.id.textView111);

        // The Double is unboxed for the comparison, so "1" or "1.0" gives 1.0 and hides the add
        // button, while "0" gives 0.0 and shows it.
        if (visualizaNumero == 1) {
            fabAddItens.setVisibility(View.INVISIBLE);
        }else {
            fabAddItens.setVisibility(View.VISIBLE);
        }
        fabAddItens.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is checked on each click, but permissoes() sets it only once in
                // onCreate, so preferences changed later do not take effect until the activity is
                // created again.
                if ("S".equals(permissao_novo)) {
                    Intent ipesquisa = new Intent(PesquisaConcorrente_itens_editar.this, PesquisaConcorrente_itens_add.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("codfilial", cod);
                    bundle.putString("editar", "1");
                    bundle.putString("numpesquisa", numpesquisa);
                    bundle.putString("descricaopesquisa", descricaopesquisa);
                    ipesquisa.putExtras(bundle);
                    // Request code 1 is the one onActivityResult checks before reloading the list.
                    startActivityForResult(ipesquisa,1);
                } else {
                    Snackbar snackbar = Snackbar.make(findViewById(R.id.coordconcorrente), "Você não possui acesso para adicionar produtos na lista! (2)", Snackbar.LENGTH_LONG)
                            .setTextColor(Color.WHITE)
                            .setActionTextColor(Color.RED)
                            .setBackgroundTint(Color.BLACK);
                    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                    params.setMargins(8, 8, 8, 8);
                    snackbar.getView().setLayoutParams(params);
                    snackbar.show();
                }
            }
        });

        ChamadaWS = "http://server.example:8246/WebApp/webresources/generic/buscaConcorrenteItens/get/"+numpesquisa;
        EnviarDados(ChamadaWS);
    }

    /**
     * Only a non-null parse result is forwarded, so a null Response leaves the default permissions
     * unchanged.
     */
    protected void onPostExecutePermissao(Response response) {
        if (response != null) {
            onLoadedPermissao(response.getList_acesso());
        }
    }

    /**
     * Wraps the stored string into an object, for example {"CODFILIAIS":"1;2"} becomes
     * {"acesso":[{"CODFILIAIS":"1;2"}]}, and parses it into Response. Malformed JSON is caught and
     * logged, and then the flags stay "N".
     */
    public Response permissoes(){
        try{
            String newjson = "{\"acesso\":["+ permissao+"]}";
            Gson gson = new Gson();
            Response response = gson.fromJson(newjson,Response.class);
            onPostExecutePermissao(response) ;
        }
        catch ( JsonSyntaxException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads only the first access entry, so the list must have at least one. Semicolon-separated
     * branches become comma-separated, for example "1;2;3" becomes "1,2,3".
     */
    public void onLoadedPermissao(List<Usuario_model> acessoModelList) {
        this.acessoModelList = acessoModelList;
        filiais =acessoModelList.get(0).getCODFILIAIS();
        filiais = filiais.replaceAll(";", ",");
        permissao_novo = acessoModelList.get(0).getR2054_2();
        permissao_excluir = acessoModelList.get(0).getR2054_4();
    }

    /**
     * The progress text is set before the task starts, and the overlay is shown in onPreExecute.
     * The catch covers only exceptions raised while starting the task; failures reported by the
     * task itself come back through onError.
     */
    public void EnviarDados(String url) {
        try {
            textProgress.setText("Buscando dados, aguarde !");
            new LoadCotacaoOnline_itens(this) {

                @Override
                protected void onPreExecute() {
                    inAnimation = new AlphaAnimation(0f, 1f);
                    inAnimation.setDuration(200);
                    progressBarHolder.setAnimation(inAnimation);
                    progressBarHolder.setVisibility(View.VISIBLE);
                }

            }.execute(url);
        } catch (Exception e) {
            Snackbar snackbar = Snackbar.make(findViewById(R.id.coordconcorrente), "Sem conexão com o servidor !", Snackbar.LENGTH_LONG);
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
            params.setMargins(8, 8, 8, 8);
            snackbar.getView().setLayoutParams(params);
            snackbar.show();
        }
    }

    @Override
    public void onLoaded(List<Cotacao_model> cotacaoModels) {

        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);

        cotacaoModelList = cotacaoModels;
        List<String> listForSort = new ArrayList<>();
        for (Cotacao_model cotacaoModel : cotacaoModels) {
            HashMap<String, String> cotacoesAtributo = new HashMap<>();
            cotacoesAtributo.put(CODPROD, cotacaoModel.getCodProd());
            cotacoesAtributo.put(CODAUXILIAR, cotacaoModel.getCodAuxiliar());
            cotacoesAtributo.put(DESCRICAO, cotacaoModel.getDescricao());
            cotacaoList.add(cotacoesAtributo);
        }
        for (Cotacao_model cotacaoModel : cotacaoModels) {
            HashMap<String, String> categoriasStrings = new HashMap<>();
            categoriasStrings.put(DESCRICAO, cotacaoModel.getDescricao());
            listForSort.add(String.valueOf(categoriasStrings));
        }
        Collections.sort(listForSort);
        lv = (RecyclerView) findViewById(R.id.rvitens_contagem);
        lv.setHasFixedSize(true);
        RecyclerView.LayoutManager llm = new LinearLayoutManager(getApplicationContext());
        lv.setLayoutManager(llm);
        // The adapter gets the same list object stored in cotacaoModelList, and a new adapter is
        // built on every load.
        pesquisaItens = new RecycleAdapterPCItens_editar(cotacaoModels, new RecycleAdapterPCItens_editar.OnRecyclerItemClickListener() {
            @Override
            public void onItemClickRSC(View view, int position, String textoItem, String textoAuxiliar, Cotacao_model cotacaomodel, int quantidade) {
                // The tapped item and its codes are saved in fields because the dialog's Yes
                // callback and excluirDados run later and read them from there; a new tap
                // overwrites them.
                PesquisaConcorrente_itens_editar.this.position = position;
                cotacao = cotacaomodel;
                codp = cotacaomodel.getCodProd();
                coda = cotacaomodel.getCodAuxiliar();
                String descricao = cotacaomodel.getDescricao();
                 if ("S".equals(permissao_excluir)) {
                     DialogExcluir(descricao);
                 } else {
                     Snackbar snackbar = Snackbar.make(findViewById(R.id.coordconcorrente), "Você não possui acesso para excluir produtos! (4)", Snackbar.LENGTH_LONG)
                             .setTextColor(Color.WHITE)
                             .setActionTextColor(Color.RED)
                             .setBackgroundTint(Color.BLACK);
                     CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                     params.setMargins(8, 8, 8, 8);
                     snackbar.getView().setLayoutParams(params);
                     snackbar.show();
                 }
            }
        });

        lv.setAdapter(pesquisaItens);
    }

    /**
     * Confirms deletion of the item last tapped. Only "Sim" calls the service, and "Não" just
     * closes the dialog.
     */
    public void DialogExcluir (String descricao) {
        AlertDialog.Builder dialog=new AlertDialog.Builder(this);
        dialog.setTitle("Selecione uma opção");
        dialog.setMessage("Deseja excluir o produto "+descricao+" da pesquisa ?");
        dialog.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Path segments are branch, survey, product code and auxiliary code, for example
                // cod "1", numpesquisa "25", codp "100", coda "789" give
                // .../excluirPesquisaItem/get/1/25/100/789.
                String ChamadaWsExcluir = "http://server.example:8246/WebApp/webresources/generic/excluirPesquisaItem/get/"+cod+"/"+numpesquisa+"/"+codp+"/"+coda;
                excluirDados(ChamadaWsExcluir);
                dialog.dismiss();
            }
        });
        dialog.setNegativeButton("Não", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = dialog.create();
        alertDialog.show();
    }

    @Override
    public void onError() {

        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        Snackbar snackbar = Snackbar.make(findViewById(R.id.coordconcorrente), "Sem conexão com o servidor !", Snackbar.LENGTH_LONG)
                .setTextColor(Color.WHITE)
                .setActionTextColor(Color.RED)
                .setBackgroundTint(Color.BLACK);
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
        params.setMargins(8, 8, 8, 8);
        snackbar.getView().setLayoutParams(params);
        snackbar.show();
    }

    /**
     * Sends the delete request and reads the reply as a Cotacao_model. On success it takes the
     * item out of the local list without fetching everything again.
     */
    public void excluirDados(String url) {
        textProgress.setText("Excluindo item da pesquisa, aguarde !");
        new LoadProdutoCotacao() {

            @Override
            protected void onPreExecute() {
                inAnimation = new AlphaAnimation(0f, 1f);
                inAnimation.setDuration(200);
                progressBarHolder.setAnimation(inAnimation);
                progressBarHolder.setVisibility(View.VISIBLE);
            }


            @Override
            protected void onPostExecute(String JSON) {
                progressBarHolder.setAnimation(outAnimation);
                progressBarHolder.setVisibility(View.GONE);
                // A null reply is logged as an empty string because Android's Log rejects a null
                // message.
                Log.i("JSON", JSON != null ? JSON : "");
                try {
                    Gson gson = new Gson();
                    Type type = new TypeToken<Cotacao_model>(){}.getType();
                    // For a null reply Gson gives null, so the next line throws and the catch
                    // block shows the error snackbar.
                    Cotacao_model response = gson.fromJson(JSON, type);
                    response.getSTATUS();
                    // Any non-empty status counts as success, for example "OK" removes the item,
                    // while an empty status opens the retry dialog and keeps the list as it is.
                    if (!"".equals(response.status)){
                        Snackbar snackbar = Snackbar.make(findViewById(R.id.coordconcorrente),
                                "Produto excluído da pesquisa", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE)
                                .setActionTextColor(Color.RED)
                                .setBackgroundTint(Color.BLACK);

                        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                        params.setMargins(8, 8, 8, 8);
                        snackbar.getView().setLayoutParams(params);
                        snackbar.show();

                            // The item is removed from the list the adapter was built with, and
                            // resetList then refreshes what is shown.
                            cotacaoModelList.remove(cotacao);
                            pesquisaItens.resetList(cotacaoModelList);
                    } else if ("".equals(response.status)) {
                        AlertDialog.Builder dialog=new AlertDialog.Builder(PesquisaConcorrente_itens_editar.this);
                        dialog.setTitle("Erro ao excluir:");
                        dialog.setMessage("Tente novamente !");
                        dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        AlertDialog alertDialog = dialog.create();
                        alertDialog.show();
                    }
                } catch (Exception e) {
                    Log.e("JSON", "Erro ao excluir item", e);
                    progressBarHolder.setAnimation(outAnimation);
                    progressBarHolder.setVisibility(View.GONE);
                    Snackbar snackbar = Snackbar.make(findViewById(R.id.coordconcorrente),
                            "Erro ao excluir, tente novamente !", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE)
                            .setActionTextColor(Color.RED)
                            .setBackgroundTint(Color.BLACK);
                    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                    params.setMargins(8, 8, 8, 8);
                    snackbar.getView().setLayoutParams(params);
                    snackbar.show();
                }
            }

        }.execute(url);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_cotacao_pesquisar, menu);
        MenuItem myActionMenuItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) myActionMenuItem.getActionView();
        searchView.setQueryHint("Informe a descrição");
        searchView.setOnQueryTextListener(this);
        // Opens the search field at once, so the user can type without first tapping the search
        // icon.
        searchView.setIconified(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // Up navigation goes through onBackPressed so the caller still gets the result set
                // there.
                onBackPressed();
                break;
            case R.id.action_search:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Resets only when data has been loaded, since pesquisaItens exists only after onLoaded.
        if (cotacaoModelList.size()>0) {
            pesquisaItens.resetList(cotacaoModelList);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the add screen uses request code 1. The adapter is detached and the map list
        // cleared before the new fetch, so onLoaded rebuilds both from scratch.
        if(requestCode==1) {
            Bundle mensagem= data.getExtras();
            String msg= mensagem.getString("mensagem");
            lv.setAdapter(null);
            cotacaoList.clear();
            EnviarDados("http://server.example:8246/WebApp/webresources/generic/buscaConcorrenteItens/get/"+numpesquisa);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed () {
        // The caller always gets result code 1 with an empty "mensagem" extra.
        Intent i = new Intent();
        i.putExtra("mensagem", "");
        setResult(1, i);
        super.onBackPressed();
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Text typed before the first load is ignored, because there is no adapter yet to filter.
        if (pesquisaItens == null) {
            return false;
        }
        // Clearing the search text shows the full list again.
        if (TextUtils.isEmpty(newText)) {
            pesquisaItens.resetList(cotacaoModelList);
        }
        else {
            List<Cotacao_model> filterModeList = filter(cotacaoModelList, newText);
            pesquisaItens.setfilter(filterModeList);
        }
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // The query is consumed here because filtering already happens on every text change.
        return true;
    }

    /**
     * Returns a new list of the items whose description contains the query, in their original
     * order, and leaves the source list unchanged.
     */
    private List<Cotacao_model> filter(List<Cotacao_model>models, String query) {
        query = query.toUpperCase();
        final List<Cotacao_model> filteredModelList = new ArrayList<>();
        for (Cotacao_model model : models) {
            final String textoItem = model.getDescricao();
            // The query is upper-cased, but the description is used as stored, so "arroz" becomes
            // "ARROZ", which matches "ARROZ TIPO 1" and not "Arroz tipo 1".
            if (textoItem.contains(query)) {
                filteredModelList.add(model);
            }
        }
        return filteredModelList;
    }
}
