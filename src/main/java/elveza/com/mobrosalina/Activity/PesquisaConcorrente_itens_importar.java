/*
 * Imports product codes from a file the caller picks, checks them against the server and adds the
 * accepted list to a competitor price survey. onCreate reads the file through carregarDados, which
 * stores each line's split fields in lista. ExibirList turns the first field of each line into a
 * Cotacao_model, joins the codes into one request and starts LoadCotacao. onLoaded fills in the
 * rows the server returned and builds the adapter, after which the user may delete or filter rows.
 * Confirming serializes produtosList with Gson and sends it through InserirPesqConcorrenteProduto,
 * whose callback closes the screen with result 5 on success.
 */
package elveza.com.mobrosalina.Activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.CompoundButton;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import elveza.com.mobrosalina.Adapter.RecycleAdapterPCItens_importar;
import elveza.com.mobrosalina.Control.InserirPesqConcorrenteProduto;
import elveza.com.mobrosalina.Control.LoadCotacao;
import elveza.com.mobrosalina.Model.Cotacao_model;
import elveza.com.mobrosalina.Model.Produto_model;
import elveza.com.mobrosalina.R;

/**
 * Receives the callbacks of both background tasks and of the search box; the task callbacks hide
 * the progress overlay that the task's onPreExecute showed.
 */
public class PesquisaConcorrente_itens_importar extends AppCompatActivity implements LoadCotacao.Listener, InserirPesqConcorrenteProduto.Listener, CompoundButton.OnCheckedChangeListener, SearchView.OnQueryTextListener {

    ConstraintLayout progressBarHolder;
    TextView textProgress;
    AlphaAnimation inAnimation;
    AlphaAnimation outAnimation;
    private RecyclerView recyclerProd;
    /**
     * The one list of imported rows: filled by ExibirList, completed in place by onLoaded, shown
     * by the adapter, shrunk by DialogExcluir and serialized on confirm, so every step works on
     * the same objects.
     */
    private List<Cotacao_model> produtosList = new ArrayList<>();
    Cotacao_model produtoc = new Cotacao_model();
    /**
     * Static, so it outlives this instance and can be reached from other classes; it stays null
     * until onLoaded creates it.
     */
    public static RecycleAdapterPCItens_importar adapterProdutos;
    private List<Cotacao_model> produtosListAlterada = new ArrayList<>();
    /**
     * Raw lines of the file, each already split into fields; only the first field of each is used.
     */
    List<String[]> lista = new ArrayList<String[]>();
    /**
     * codigo starts at "0" and grows by ",code" for each imported row; codigobarras ends up
     * holding the last code read.
     */
    private String codigo = "0", codigoAlterado = "0", codigobarras = "CODAUXILIAR";
    String codfunc, coda, descricaopesquisa,numpesquisa;
    /**
     * Branch code as received in the intent; onActivityResult may replace it, and onLoaded copies
     * it into every matched row.
     */
    public static String cod;
    public static Double codfilial;
    /**
     * Result code handed back in onBackPressed: 4 unless an insert succeeded, which sets 5.
     */
    int retorno = 4,position;
    ListAdapter adapter;
    Uri urll;
    InputStream inputStream;
    TextView txtarquivo;
    /**
     * Last payload built by the confirm dialog, kept so the retry action can resend the same text.
     */
    String json;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pesquisa_concorrente_itens_importar);

        Intent i = getIntent();
        Bundle extra = i.getExtras();
        // The extras bundle must be present and codfilial must parse as a number, or the
        // Double.valueOf call below throws and the screen fails to open.
        cod = extra.getString("codfilial");
        numpesquisa = extra.getString("numpesquisa");
        descricaopesquisa = extra.getString("descricaopesquisa");
        codfunc = extra.getString("codfunc");
        // caminho holds the content URI of the file to import; carregarDados opens it through the
        // content resolver.
        urll = i.getParcelableExtra("caminho");

        codfilial = Double.valueOf(cod);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Importar CSV - Pesquisa: " + numpesquisa);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        progressBarHolder = findViewById(R.id.progressBarHolder);
        textProgress = findViewById(R.id.textView111);
        txtarquivo = findViewById(R.id.txtarquivo);
        txtarquivo.setText("Produtos localizados no arquivo:");

        recyclerProd = findViewById(R.id.listproduto);
        GridLayoutManager manager = new GridLayoutManager(this,1);
        recyclerProd.setLayoutManager(manager);
        recyclerProd.setItemAnimator(new DefaultItemAnimator());
        recyclerProd.setBackgroundColor(5);

        // Runs only after textProgress, progressBarHolder and the recycler are found, because the
        // loading chain writes to them.
        carregarDados();

        FloatingActionButton b_confirmar = findViewById(R.id.b_confirmar);
        b_confirmar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Confirming an empty list shows a message instead of asking, so an empty list is
                // never sent.
                if(produtosList.isEmpty()){
                    Snackbar snackbar = Snackbar.make(findViewById(R.id.coordconcorrente), "Sem produtos na lista para incluir.", Snackbar.LENGTH_LONG)
                            .setTextColor(Color.WHITE)
                            .setActionTextColor(Color.RED)
                            .setBackgroundTint(Color.BLACK);

                    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams)snackbar.getView().getLayoutParams();
                    params.setMargins(8,8,8,8);
                    snackbar.getView().setLayoutParams(params);

                    snackbar.show();
                } else {
                    ExibeDialog();
                }
            }
        });

    }

    private void ExibeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(PesquisaConcorrente_itens_importar.this);
        builder.setTitle("Pesquisa de concorrente - N: " + numpesquisa);
        builder.setMessage("Confirma a inclusão dos itens na pesquisa ? ");
        builder.setPositiveButton("CONFIRMAR", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                Gson gson = new Gson();
                // The whole produtosList goes out, matched or not, with whatever fields onLoaded
                // filled; the JSON is kept in the field for the retry action.
                json = gson.toJson(produtosList);

                chamarAsyncTask(json);

            }
        });
        builder.setNegativeButton("CANCELAR", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    public class TentarNovamenteItens implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Resends the payload stored by the last confirm rather than serializing the list
            // again.
            chamarAsyncTask(json);
        }
    }

    /**
     * Starts the insert task; its outcome arrives in onLoadedIncluirProd or onErrorIncluirProd.
     */
    private void chamarAsyncTask(String json) {
        try{
            textProgress.setText("Atualizando no servidor, aguarde !");
            new InserirPesqConcorrenteProduto(this){
                @Override
                protected void onPreExecute() {
                    inAnimation = new AlphaAnimation(0f, 1f);
                    inAnimation.setDuration(200);
                    progressBarHolder.setAnimation(inAnimation);
                    progressBarHolder.setVisibility(View.VISIBLE);
                }
            }.execute(json);

        }catch (Exception e){
            Snackbar snackbar = Snackbar.make(findViewById(R.id.coordconcorrente), "Sem conexão com o servidor, tente novamente !", Snackbar.LENGTH_LONG)
                    .setTextColor(Color.WHITE)
                    .setActionTextColor(Color.RED)
                    .setBackgroundTint(Color.BLACK);

            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams)snackbar.getView().getLayoutParams();
            params.setMargins(8,8,8,8);
            snackbar.getView().setLayoutParams(params);

            snackbar.show();
        }
    }


    /**
     * Reads the file line by line and ends by calling ExibirList; if the resolver returns null,
     * nothing is loaded and no request is made, while a read failure only shows a message.
     */
    public void carregarDados(){
        try{
            inputStream = getContentResolver().openInputStream(urll);
            if(inputStream != null){
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                String linha = "";

                while ((linha = reader.readLine()) != null){

                    String[] conteudo = linha.split(" | ");

                    lista.add(conteudo);
                }
                // Closing the reader also closes the underlying stream held in inputStream.
                reader.close();


                // Only reached after the whole file has been read, so ExibirList sees every line.
                ExibirList();
            }
        }catch (IOException e){
            Snackbar snackbar = Snackbar.make(findViewById(R.id.coordconcorrente), "Erro ao ler o arquivo.", Snackbar.LENGTH_LONG)
                    .setTextColor(Color.WHITE)
                    .setActionTextColor(Color.RED)
                    .setBackgroundTint(Color.BLACK);

            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams)snackbar.getView().getLayoutParams();
            params.setMargins(8,8,8,8);
            snackbar.getView().setLayoutParams(params);

            snackbar.show();
        }
    }


    /**
     * Builds one Cotacao_model per file line carrying only its code, then asks the server for all
     * those codes in a single request; the rows exist before validation, so unmatched codes stay
     * in the list.
     */
    public void ExibirList(){

        List<String> listacod = new ArrayList<>();
        List<String> listabarras = new ArrayList<>();

        for (String[] item : lista){
            // Takes the first field of each line as the product code; the rest of the line is
            // ignored.
            String cod = item[0];
            listacod.add(cod);
        }


        for (int j = 0; j <listacod.size(); j++) {
            Cotacao_model pesquisaNota = new Cotacao_model();

            // With the file codes 111 and 222 this yields "0,111,222"; the leading "0" comes from
            // the field's start value.
            codigo = codigo+","+listacod.get(j);
            codigobarras = listacod.get(j);

            pesquisaNota.setCodAuxiliar(codigobarras);
            produtosList.add(pesquisaNota);
        }

        // The joined code list becomes the last path segment, after a value read from
        // PesquisaConcorrente_itens_add.
        String urlf = "http://api.example:8246/WebApp/webresources/generic/buscaCadastro/get/"+PesquisaConcorrente_itens_add.codf+"/"+codigo;
        try{
            textProgress.setText("Validando produtos, aguarde !");
            // LoadCotacao reports back through onLoaded or onError; onPreExecute fades the overlay
            // in just as the insert task does.
            new LoadCotacao(this){
                @Override
                protected void onPreExecute() {
                    inAnimation = new AlphaAnimation(0f, 1f);
                    inAnimation.setDuration(200);
                    progressBarHolder.setAnimation(inAnimation);
                    progressBarHolder.setVisibility(View.VISIBLE);
                }
            }.execute(urlf);

        }catch (Exception e){
            Snackbar snackbar = Snackbar.make(findViewById(R.id.coordconcorrente), "Sem conexão com o servidor !", Snackbar.LENGTH_LONG)
                    .setTextColor(Color.WHITE)
                    .setActionTextColor(Color.RED)
                    .setBackgroundTint(Color.BLACK);

            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams)snackbar.getView().getLayoutParams();
            params.setMargins(8,8,8,8);
            snackbar.getView().setLayoutParams(params);

            snackbar.show();
        }
    }

    @Override
    public void onLoaded(List<Produto_model> produtosListAll) {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        Integer resposta=0,tamanho;

        // With no result, the rows are left unmatched and a message is shown, but the
        // adapter below is still built so the list appears.
        if(produtosListAll.size() > 0){

            // This is the same list object, not a copy, so the setters below change the rows in
            // produtosList itself.
            List<Cotacao_model> produtosListAlterada = produtosList;

            tamanho = produtosListAlterada.size();

            for (int i = 0; i < tamanho; i++) {

                List<String> itens = new ArrayList<>();

                for (int j = 0; j < produtosListAll.size(); j++) {

                    Produto_model prod_lista = new Produto_model();
                    prod_lista = produtosListAll.get(j);

                    String codi = prod_lista.getCodAuxiliar();

                    // Item do arquivo encontrado no cadastro: completa os dados da pesquisa
                    if(produtosListAlterada.get(i).getCodAuxiliar().equals(codi)){
                        produtosListAlterada.get(i).setNumpesquisa(numpesquisa);
                        produtosListAlterada.get(i).setCodfilial(cod);
                        produtosListAlterada.get(i).setDescricaopesq(descricaopesquisa);
                        produtosListAlterada.get(i).setCodProd(prod_lista.getCodProd());
                        produtosListAlterada.get(i).setDescricao(prod_lista.getDescricaoecf());
                        produtosListAlterada.get(i).setLocalizado(1);
                        produtosListAlterada.get(i).setCodfunclanc(codfunc);
                        resposta++;
                    }
                }
            }
            // For example, 5 rows with 3 found give "Quant. Produtos:5 - Não localizados:2".
            String resultado = "Quant. Produtos:"+tamanho+" - Não localizados:"+(tamanho-resposta);
            txtarquivo.setText(resultado);

        } else {
            progressBarHolder.setAnimation(outAnimation);
            progressBarHolder.setVisibility(View.GONE);
            Snackbar snackbar = Snackbar.make(findViewById(R.id.coordconcorrente), "Produto não localizado!", Snackbar.LENGTH_LONG)
                    .setTextColor(Color.WHITE)
                    .setActionTextColor(Color.RED)
                    .setBackgroundTint(Color.BLACK);

            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams)snackbar.getView().getLayoutParams();
            params.setMargins(8,8,8,8);
            snackbar.getView().setLayoutParams(params);

            snackbar.show();
        }

        // The adapter is created here, after validation, and is the one the search and delete code
        // use; tapping a row remembers it and asks whether to delete it.
        adapterProdutos = new RecycleAdapterPCItens_importar(produtosList, (view, position1, desc, grupo, produto, filial) -> {

            position = position1;
            produtoc = produto;
            coda = produtoc.getCodAuxiliar();

            DialogExcluir();

        });
        recyclerProd.setAdapter(adapterProdutos);

    }

    /**
     * Asks before removing the tapped row stored in produtoc; removal matches that object in
     * produtosList, and the adapter is then refreshed.
     */
    public void DialogExcluir(){
        AlertDialog.Builder builder = new AlertDialog.Builder(PesquisaConcorrente_itens_importar.this);
        builder.setTitle("Selecione uma opção");
        builder.setMessage("Deseja excluir o código "+coda+" da lista ?");
        builder.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                for(int i=0; i < produtosList.size();i++) {

                    produtosList.remove(produtoc);
                    if (produtosList.size() > 0) {
                        adapterProdutos.resetList(produtosList);
                    }
                }
                adapterProdutos.resetList(produtosList);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("Não", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Pushes the full list back into the adapter through setfilter; it needs the adapter built by
     * onLoaded.
     */
    public void atualizaRecycle(){
        adapterProdutos.setfilter(produtosList);
    }


    @Override
    public void onError() {

        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        Snackbar snackbar = Snackbar.make(findViewById(R.id.coordconcorrente), "Sem conexão com o servidor !", Snackbar.LENGTH_LONG)
                .setTextColor(Color.WHITE)
                .setActionTextColor(Color.RED)
                .setBackgroundTint(Color.BLACK);

        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams)snackbar.getView().getLayoutParams();
        params.setMargins(8,8,8,8);
        snackbar.getView().setLayoutParams(params);

        snackbar.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The search box filters the rows by description through onQueryTextChange;
        // setIconified(false) opens it already expanded.
        getMenuInflater().inflate(R.menu.menu_cotacao_pesquisar, menu);

        MenuItem item = menu.findItem(R.id.action_search);

        SearchView sv = (SearchView)item.getActionView();
        sv.setQueryHint("Informe a descrição");
        sv.setOnQueryTextListener(this);
        sv.setIconified(false);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        switch (itemId) {
            // The toolbar's up arrow goes through onBackPressed so the result code is still set.
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only a result for request 1 with resultCode 0, which equals RESULT_CANCELED, and with
        // data replaces the branch code; codfilial is not recomputed.
        if(requestCode == 1 && resultCode == 0 && data != null){

            Bundle extra = data.getExtras();
            cod = extra.getString("codfilial");

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Every way out reports back with mensagem "ok"; the caller tells success from a plain
        // exit by the code, 5 or 4.
        Intent it = new Intent();
        it.putExtra("mensagem", "ok");
        setResult(retorno, it);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (recyclerProd != null && recyclerProd.getAdapter() == adapterProdutos) adapterProdutos = null;
    }

    @Override
    public void onLoadedIncluirProd(List<Cotacao_model> produtosList) {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);

        for (Cotacao_model pend : produtosList){
            if("ok".equals(pend.status)){
                retorno = 5;
                onBackPressed();
            } else if(!"ok".equals(pend.status)){
                Snackbar snackbar = Snackbar.make(findViewById(R.id.coordconcorrente), "Erro ao importar itens !", Snackbar.LENGTH_INDEFINITE)
                        .setTextColor(Color.WHITE)
                        .setActionTextColor(Color.RED)
                        .setBackgroundTint(Color.BLACK);

                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams)snackbar.getView().getLayoutParams();
                params.setMargins(8,8,8,8);
                snackbar.getView().setLayoutParams(params);
                snackbar.setAction("Tentar novamente",new TentarNovamenteItens());

                snackbar.show();
            }
        }
    }

    @Override
    public void onErrorIncluirProd() {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        Snackbar snackbar = Snackbar.make(findViewById(R.id.coordconcorrente), "Sem conexão com o servidor !", Snackbar.LENGTH_LONG)
                .setTextColor(Color.WHITE)
                .setActionTextColor(Color.WHITE)
                .setBackgroundTint(Color.BLACK);

        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams)snackbar.getView().getLayoutParams();
        params.setMargins(8,8,8,8);
        snackbar.getView().setLayoutParams(params);

        snackbar.show();
    }


    @Override
    public boolean onQueryTextSubmit(String query) {
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        if (adapterProdutos == null) return false;
        // An empty query restores every row; otherwise a filtered copy is shown while produtosList
        // itself is untouched.
        if (TextUtils.isEmpty(newText)) {
            adapterProdutos.resetList(produtosList);
        } else {
            List<Cotacao_model> filteredModelList = filter(produtosList, newText);
            adapterProdutos.setfilter(filteredModelList);
        }
        return false;
    }

    /**
     * Upper-cases only the query and checks whether each row's description contains it, so
     * matching is case sensitive on the description, and rows without a description count as empty
     * and never match a non-empty query. For example, the query "arroz" becomes "ARROZ" and
     * matches "ARROZ TIPO 1" but not "Arroz tipo 1".
     */
    private List<Cotacao_model> filter(List<Cotacao_model> models, String query) {
        final String upperCaseQuery = query.toUpperCase();

        final List<Cotacao_model> filteredModelList = new ArrayList<>();
        for (Cotacao_model model : models) {
            String text = model.getDescricao() == null? "": model.getDescricao();
            if (text.contains(upperCaseQuery)) {
                filteredModelList.add(model);
            }
        }
        return filteredModelList;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(produtosList.size() > 0){
            adapterProdutos.resetList(produtosList);
        }
    }

}
