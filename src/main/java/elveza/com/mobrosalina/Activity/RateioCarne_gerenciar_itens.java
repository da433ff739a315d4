/*
 * Shows the items of one rateio type fetched from a web service, with the sum of their
 * percentages, and lets the user filter them by description, edit, delete, or add new ones.
 * onCreate reads the codtipo, tipo and visualiza extras, parses the stored permissions, then calls
 * EnviarDados. EnviarDados shows the progress overlay and starts LoadCotacaoOnline_itens, whose
 * reply arrives in onLoaded or onError. onLoaded stores the list, recomputes the total and builds
 * the adapter; the adapter's callback either sends the edited item as JSON through
 * AtualizarRateioTipoProd or opens the delete dialog that leads to excluirDados. The fields
 * cotacaoModelList, cotacao, json and perctotal are shared by these callbacks, and the add
 * screen's result triggers a full reload.
 */
package elveza.com.mobrosalina.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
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
import android.view.inputmethod.InputMethodManager;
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import elveza.com.mobrosalina.Adapter.RecycleAdapterRateioGerenciarItens;
import elveza.com.mobrosalina.Control.AtualizarRateioTipoProd;
import elveza.com.mobrosalina.Control.LoadCotacaoOnline_itens;
import elveza.com.mobrosalina.Control.LoadProdutoCotacao;
import elveza.com.mobrosalina.Model.Cotacao_model;
import elveza.com.mobrosalina.Model.Response;
import elveza.com.mobrosalina.Model.Usuario_model;
import elveza.com.mobrosalina.R;
import elveza.com.mobrosalina.util.Mascaras;

public class RateioCarne_gerenciar_itens extends AppCompatActivity implements LoadCotacaoOnline_itens.Listener, AtualizarRateioTipoProd.Listener, SearchView.OnQueryTextListener {


    private Toolbar mToolbar;
    /**
     * ChamadaWS keeps the load URL built in onCreate, so onActivityResult can reload the same
     * list.
     */
    String tipo, codtipo,ChamadaWS;
    /**
     * The value "1" puts the screen in read-only mode: the add button is hidden and the scroll
     * listener never shows it again.
     */
    String visualiza="0";
    int position;
    RecycleAdapterRateioGerenciarItens adapterRateio;

    private List<HashMap<String, String>> inventarioList= new ArrayList<HashMap<String, String>>();
    private RecyclerView rv_produto;
    ConstraintLayout progressBarHolder;
    FloatingActionButton fab;
    /**
     * Sum of every item's percentage, rebuilt from scratch by recarculaPercentual each time the
     * list changes.
     */
    Double perctotal=0.00;
    TextView txtperctotal;
    Mascaras mascaras =new Mascaras();
    /**
     * Item last tapped in the adapter; when a delete succeeds, this exact object is removed from
     * cotacaoModelList.
     */
    Cotacao_model cotacao;
    /**
     * A new fade-in is created each time the overlay is shown; the same field is reused for
     * loading, updating and deleting.
     */
    AlphaAnimation inAnimation;
    AlphaAnimation outAnimation;
    /**
     * Full, unfiltered list: the adapter, the search filter, the delete handler and the update
     * handler all read or change this same list object.
     */
    List<Cotacao_model> cotacaoModelList=new ArrayList<>();
    public List<Usuario_model> acessoModelList;
    /**
     * JSON of the last item sent for update; the retry action of the update-failure snackbar sends
     * it again.
     */
    String json;

    /**
     * Branch codes of the first permission entry, with each ';' turned into ','.
     */
    String filiais;
    String filialSelecionada;
    /**
     * SharedPreferences file holding the "Permissoes" entry read in onCreate.
     */
    public static final String NOME_PREFERENCE = "INFORMACOES_LOGIN_AUTOMATICO_ELVEZA";
    String permissao;
    TextView textProgress;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rateio_gerenciar_itens);

        // The extras codtipo, tipo and visualiza are all read here; the title and both web-service
        // URLs are built from codtipo.
        Bundle bundle = this.getIntent().getExtras();
        codtipo = bundle.getString("codtipo");
        tipo = bundle.getString("tipo");
        visualiza=bundle.getString("visualiza");
        inventarioList = new ArrayList<HashMap<String, String>>();



        rv_produto = (RecyclerView) findViewById(R.id.list_rateio);
        txtperctotal = (TextView) findViewById(R.id.txtperctotal);
        rv_produto.setHasFixedSize(true);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        rv_produto.setLayoutManager(layoutManager);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        // For example, codtipo "12" and tipo "X" give the title "12: X".
        mToolbar.setTitle(codtipo + ": " + tipo);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        SharedPreferences sharedPreferences = getSharedPreferences(NOME_PREFERENCE, Context.MODE_PRIVATE);
        permissao = sharedPreferences.getString("Permissoes", null);

        // Runs before the views below are looked up; it only parses text and sets acessoModelList
        // and filiais, so it touches no view.
        permissoes();
        progressBarHolder = (ConstraintLayout) findViewById(R.id.progressBarHolder);
        textProgress=(TextView)findViewById(R.id.textView111);

        fab = (FloatingActionButton) findViewById(R.id.fab);
        // Read-only mode hides the add button from the start.
        if (visualiza.equals("1")) {
            fab.setVisibility(View.GONE);
        }
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent myIntent = new Intent(RateioCarne_gerenciar_itens.this, RateioCarne_gerenciar_itens_add.class);
                Bundle b = new Bundle();
                b.putString("codtipo", codtipo);
                b.putString("tipo", tipo);
                myIntent.putExtras(b);
                // Request code 1 is the one onActivityResult checks before reloading the list.
                startActivityForResult(myIntent, 1);
            }
        });
        // The type code is the last path segment; the URL is kept in the field for later reloads.
        ChamadaWS = "http://erp-server.example:8246/WebApp/webresources/generic/buscaRateioTipoItens/get/" + codtipo;


        EnviarDados(ChamadaWS);
    }

    /**
     * Shows the overlay with a 200 ms fade-in and starts the loader, which calls back onLoaded on
     * success or onError on failure. The catch only handles exceptions thrown while starting the
     * task, not failures of the request itself.
     */
    public void EnviarDados(String ws) {


        try {
            textProgress.setText("Buscando dados, aguarde !");
            inAnimation = new AlphaAnimation(0f, 1f);
            inAnimation.setDuration(200);
            progressBarHolder.setAnimation(inAnimation);
            progressBarHolder.setVisibility(View.VISIBLE);

            LoadCotacaoOnline_itens loadCotacaoOnline_itens = new LoadCotacaoOnline_itens(this);
            loadCotacaoOnline_itens.execute(ws);

        } catch (Exception ex) {

            Snackbar snackbar = Snackbar.make(findViewById(R.id.coordrateio), "Sem conexão com o servidor !", Snackbar.LENGTH_LONG);
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
            params.setMargins(8, 8, 8, 8);
            snackbar.getView().setLayoutParams(params);
            snackbar.show();

        }


    }
    /*Permisoes*/
    protected void onPostExecutePermissao(Response response) {


        // A null response leaves acessoModelList and filiais unchanged.
        if (response == null) {

        } else {
            this.onLoadedPermissao(response.getList_acesso());
        }

    }


    /**
     * Wraps the stored text in {"acesso":[...]} so a comma-separated run of JSON objects becomes
     * an array; for example {"a":1},{"a":2} becomes a two-element list. The parsed result goes
     * through onPostExecutePermissao, and the method always returns null. Malformed JSON is only
     * logged, so filiais stays unset.
     */
    public Response permissoes() {

        String jsonAcesso;
        try {

            jsonAcesso = "{\"acesso\":[" + permissao + "]}";


            Gson gson = new Gson();
            Response response = gson.fromJson(jsonAcesso, Response.class);
            this.onPostExecutePermissao(gson.fromJson(jsonAcesso, Response.class));


            return null;


        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void onLoadedPermissao(List<Usuario_model> acessoModelList) {
        this.acessoModelList = acessoModelList;
        // Only the first permission entry is used; for example "1;3;5" becomes "1,3,5".
        filiais = this.acessoModelList.get(0).getCODFILIAIS().replaceAll(";", ",");

    }
    /*fim de permisoes */


    @Override
    public void onLoaded(final List<Cotacao_model> cotacaoModelList) {


        // Hides the overlay shown by EnviarDados before the list is rebuilt.
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        // The reference is replaced, and the new list is handed to the adapter below, so later
        // deletes and updates change the same list the adapter displays.
        this.cotacaoModelList = cotacaoModelList;
        ArrayList<String> locais = new ArrayList<>();
        recarculaPercentual();
        Collections.sort(locais);
        txtperctotal.setText(mascaras.arredondamentoComPontoDuasCasasString(perctotal) +"%");
        rv_produto.setHasFixedSize(true);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        rv_produto.setLayoutManager(layoutManager);
        // A callback value num of "1" means edit; any other value means delete.
        adapterRateio = new RecycleAdapterRateioGerenciarItens(this, cotacaoModelList, new RecycleAdapterRateioGerenciarItens.AdapterCallback() {
            @Override
            public void onMethodCallback(View view, int posicao, String num, String db, Cotacao_model cotacao, int fint) {

                // Records the tapped item so the delete handler in excluirDados can remove it
                // later.
                position=posicao;
                RateioCarne_gerenciar_itens.this.cotacao=cotacao;
                TextView txtcodauxiliar =(TextView)view.getRootView().findViewById(R.id.txtcodprod);
                TextView txtdescricao =(TextView) view.getRootView().findViewById(R.id.txtdescricao);
                if (num.equals("1")) {
                    //Editar
                    Gson gson = new Gson();
                    // The serialized item is kept in the json field so a failed update can be
                    // retried with the same body.
                    json = gson.toJson(cotacao);

                    chamarAsyncTask(json);

                } else {
                    //Excluir
                    DialogExcluir(cotacao.getCodAuxiliar(), cotacao.getDescricao());
                }


            }
        });
        rv_produto.setAdapter(adapterRateio);
        rv_produto.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Scrolling down hides the add button and scrolling up shows it again. In
                // read-only mode the button stays GONE.
                if (dy > 0 && fab.getVisibility() == View.VISIBLE) {
                    fab.hide();
                } else if (dy < 0 && fab.getVisibility() != View.VISIBLE && !"1".equals(visualiza)) {
                    fab.show();
                }
            }
        });


    }

    /**
     * Takes the JSON of the item to update, not a URL, and passes it to AtualizarRateioTipoProd;
     * the reply arrives in onLoadedAtualizarProd or onErrorAtualizarProd. The catch only handles
     * failures while starting the task.
     */
    private void chamarAsyncTask(String ws) {

        try {
            textProgress.setText("Atualizando no servidor, aguarde !");
            inAnimation = new AlphaAnimation(0f, 1f);
            inAnimation.setDuration(200);
            progressBarHolder.setAnimation(inAnimation);
            progressBarHolder.setVisibility(View.VISIBLE);

            AtualizarRateioTipoProd atualizarRateioTipoProd = new AtualizarRateioTipoProd(this);
            //O .execute vai chamar o doInBackground()
            atualizarRateioTipoProd.execute(ws);

        } catch (Exception ex) {

            Snackbar snackbar = Snackbar.make(findViewById(R.id.coordrateio), "Sem conexão com o servidor, tente novamente !", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
            params.setMargins(8, 8, 8, 8);
            snackbar.getView().setLayoutParams(params);
            snackbar.show();

        }


    }

    /**
     * Asks for confirmation before deleting; "Não" only closes the dialog, and "Sim" calls
     * excluirDados with a URL built from the type code and the item's codAuxiliar.
     */
    public void DialogExcluir(final String codigo, String descricao) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Selecione uma opção");
        builder.setMessage("Deseja excluir o produto "+descricao+" da lista ?");

        builder.setPositiveButton("Sim",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // For example, codtipo "12" and codigo "345" end the URL with /get/12/345.
                        String ChamadaWS="http://erp-server.example:8246/WebApp/webresources/generic/excluirRateioItem/get/" + codtipo+"/"+codigo;
                        excluirDados(ChamadaWS);
                        dialog.dismiss();

                    }
                });
        builder.setNegativeButton("Não",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }



    /**
     * Runs the GET in the background; its reply is handled in onPostExecute on the main thread. Any
     * parse or response error hides the overlay and shows a message.
     */
    public void excluirDados(String ChamadaWS) {

        textProgress.setText("Excluindo item, aguarde !");
        inAnimation = new AlphaAnimation(0f, 1f);
        inAnimation.setDuration(200);
        progressBarHolder.setAnimation(inAnimation);
        progressBarHolder.setVisibility(View.VISIBLE);


        // An anonymous subclass overrides onPostExecute, so the delete reply is handled here on
        // the main thread instead of through a listener interface.
        LoadProdutoCotacao loadProdutoCotacao = new LoadProdutoCotacao() {
            @Override
            protected void onPostExecute(String json) {


                Log.i("JSON", String.valueOf(json));
                try {

                    Gson gson = new Gson();
                    Cotacao_model cotacao_model = new Cotacao_model();
                    // The reply is parsed as a single Cotacao_model; a null reply makes gson
                    // return null, and the status read then throws into the catch below.
                    cotacao_model = gson.fromJson(json, new TypeToken<Cotacao_model>() {
                    }.getType());
                    String STATUS = cotacao_model.getSTATUS();

                    // Any status other than the empty string counts as success, a null status
                    // included.
                    if (!"".equals(cotacao_model.status))
                    {
                        progressBarHolder.setAnimation(outAnimation);
                        progressBarHolder.setVisibility(View.GONE);

                        Snackbar snackbar1 = Snackbar.make(findViewById(R.id.coordrateio), "Produto excluido.", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
                        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar1.getView().getLayoutParams();
                        params.setMargins(8, 8, 8, 8);
                        snackbar1.getView().setLayoutParams(params);
                        snackbar1.show();
                        // Removes the item stored by the adapter callback, then refreshes the
                        // adapter and the percentage total from the shortened list.
                        cotacaoModelList.remove(cotacao);
                        adapterRateio.resetList(cotacaoModelList);
                        recarculaPercentual();

                    }
                    else if("".equals(cotacao_model.status)){
                        progressBarHolder.setAnimation(outAnimation);
                        progressBarHolder.setVisibility(View.GONE);
                        AlertDialog.Builder builder = new AlertDialog.Builder(RateioCarne_gerenciar_itens.this);
                        builder.setTitle("Erro ao excluir:");
                        builder.setMessage("Tente novamente !");
                        builder.setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                        AlertDialog alert = builder.create();
                        alert.show();
                    }

                } catch (Exception e) {
                    progressBarHolder.setAnimation(outAnimation);
                    progressBarHolder.setVisibility(View.GONE);
                    Snackbar.make(findViewById(R.id.coordrateio), "Erro ao excluir, tente novamente !", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK).show();
                }
            }
        };
        loadProdutoCotacao.execute(ChamadaWS);
    }

    /**
     * Called when the list load fails; the overlay is hidden and the list already shown stays as
     * it was.
     */
    @Override
    public void onError() {

        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);

        Snackbar snackbar = Snackbar.make(findViewById(R.id.coordrateio), "Sem conexão com o servidor !", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
        params.setMargins(8, 8, 8, 8);
        snackbar.getView().setLayoutParams(params);
        snackbar.show();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar's up arrow goes through onBackPressed, so the caller receives the same
        // result as with the back key.
        if (item.getItemId() == android.R.id.home){
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode,int resultCode, final Intent data) {

        // Any return from the add screen (request code 1) reloads the list, whatever the result
        // code; the adapter is detached first, and onLoaded builds a new one.
        if (requestCode==1) {
            String res=data.getExtras().getString("mensagem");
            rv_produto.setAdapter(null);
            inventarioList.clear();
            EnviarDados(ChamadaWS);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Returns result code 1 with an empty "mensagem" to the caller; setResult must run before
        // super, which finishes the activity.
        Intent data = new Intent();
        data.putExtra("mensagem", "");
        setResult(1,data);
        super.onBackPressed();
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Submitting does nothing extra, because filtering already happens on every text change.
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // An empty query puts the full list back in the adapter; any other text shows only the
        // matching subset, while cotacaoModelList itself is left whole.
        if (TextUtils.isEmpty(newText)) {
            adapterRateio.resetList(cotacaoModelList);
        } else {
            List<Cotacao_model> filterlist = filter(cotacaoModelList, newText);
            adapterRateio.setfilter(filterlist);
        }
        return false;
    }
    private List<Cotacao_model> filter(List<Cotacao_model> pl, String query) {
        // Only the query is upper-cased, so the match is case-sensitive on the description: "bov"
        // becomes "BOV", which matches "CARNE BOVINA" but not "carne bovina".
        query = query.toUpperCase();
        final List<Cotacao_model> filteredModelList = new ArrayList<>();
        for (Cotacao_model model : pl) {
            final String text = model.getDescricao();
            if (text.contains(query)) {
                filteredModelList.add(model);
            }
        }
        return filteredModelList;
    }

    /**
     * Hides the soft keyboard of the window that holds the given view.
     */
    public static void hideSoftKeyboard(Activity activity, View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
    }


    @Override
    public void onLoadedAtualizarProd(List<Cotacao_model> cotacaoModelList) {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        String stat = cotacaoModelList.get(0).getCodProd();
        if (stat != null)
        {
            for (int i = 0; i < this.cotacaoModelList.size(); i++) {
                {
                    // The updated item is matched by codtipo plus codAuxiliar; it replaces the old
                    // entry at the same index, so the list order is kept.
                    if (cotacaoModelList.get(0).getCodtipo().equals(this.cotacaoModelList.get(i).getCodtipo())  && (cotacaoModelList.get(0).getCodAuxiliar().equals(this.cotacaoModelList.get(i).getCodAuxiliar())) )

                    {

                        this.cotacaoModelList.remove(i);
                        this.cotacaoModelList.add(i,cotacaoModelList.get(0));

                        // The adapter is given the full list, so any filter typed in the search is
                        // no longer applied after an update.
                        adapterRateio.setfilter(this.cotacaoModelList);

                        Snackbar snackbar1 = Snackbar.make(findViewById(R.id.coordrateio), "Atualizado !", Snackbar.LENGTH_SHORT).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);

                        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar1.getView().getLayoutParams();
                        params.setMargins(8, 8, 8, 8);
                        snackbar1.getView().setLayoutParams(params);
                        snackbar1.show();
                        // Stops after the first match; if nothing matches, no entry changes, but
                        // the total is still recomputed.
                        break;
                    }
                }

            }
            recarculaPercentual();
        }


    }

    /**
     * Sums each item's perc string and writes the total with "%" through Mascaras. A null perc is
     * stored back as "0" in the model and counts as zero; for example, "12.5", null and "30" add
     * up to 42.5. Values must parse with Double.valueOf, so text such as "12,5" throws
     * NumberFormatException.
     */
    public void recarculaPercentual() {
        perctotal=0.00;
        for (Cotacao_model cotacao_model : cotacaoModelList) {
            double percentual;
            if(cotacao_model.getPerc() == null){
                cotacao_model.setPerc("0");
                percentual=0.00;
            }else{
                percentual= Double.valueOf(cotacao_model.getPerc());
            }

            perctotal=perctotal+percentual;
        }

        txtperctotal.setText(mascaras.arredondamentoComPontoDuasCasasString(perctotal) +"%");
    }

    @Override
    public void onErrorAtualizarProd() {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);

        Snackbar snackbar = Snackbar.make(findViewById(R.id.coordrateio), "Sem conexão com o servidor!", Snackbar.LENGTH_INDEFINITE).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
        params.setMargins(8, 8, 8, 8);
        snackbar.getView().setLayoutParams(params);
        snackbar.setAction("Tentar novamente", new RateioCarne_gerenciar_itens.TentarNovamenteAtualizar());
        snackbar.show();
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);


    }

    /**
     * An inner class, so it can call chamarAsyncTask on this activity with the json stored by the
     * last edit.
     */
    public class TentarNovamenteAtualizar implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            chamarAsyncTask(json);
        }

    }

}
