/*
 * Lets the user review the locally stored product prices for one branch and send them to a web
 * service for the branches they pick. onCreate reads the branch code and date from the launching
 * intent, shows only the branch chips listed in the saved preferences and checks the chip of the
 * launching branch. It then loads that branch's pending products from Produto_dao into the
 * RecyclerView through onLoadedProd. Price edits made in the list are written straight back
 * through Produto_dao. The save button builds a comma list of checked branches, stamps it on every
 * pending product and posts them as JSON through AtualizarDadosProduto. Its callbacks set retorno
 * and close the screen, so the caller gets that value as the result code.
 */
package elveza.com.mobrosalina.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.Chip;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import elveza.com.mobrosalina.Adapter.RecycleAdapterPrecificacao_revisao;
import elveza.com.mobrosalina.Control.AtualizarDadosProduto;
import elveza.com.mobrosalina.Control.LoadProdutoNota;
import elveza.com.mobrosalina.Model.Produto_model;
import elveza.com.mobrosalina.R;
import elveza.com.mobrosalina.dao.Produto_dao;
import elveza.com.mobrosalina.util.Mascaras;
import elveza.com.mobrosalina.util.Permissoes;

/**
 * Listens to three sources: product loading, text typed in the search box, and the result of the
 * price upload.
 */
public class Precificacao_revisao extends AppCompatActivity implements LoadProdutoNota.Listener, SearchView.OnQueryTextListener, AtualizarDadosProduto.Listener {

    double margemInformada = 0;
    int atualizacao = 1;
    /**
     * Name of the private SharedPreferences file that onCreate reads for the allowed branch list
     * under "codfiliais" and for the permission settings.
     */
    public static final String
            NOME_PREFERENCE = "INFORMACOES_LOGIN_AUTOMATICO_ELVEZA";
    /**
     * Comma list of the branches a save targets, rebuilt on every save. While it still equals "0",
     * no branch has been chosen.
     */
    String filiaisAlteracao;
    AlphaAnimation inAnimation, outAnimation;
    Mascaras mascaras = new Mascaras();
    Button botao_salvar;
    /**
     * Branch code the screen was opened for. Every DAO read and write uses it, and it decides
     * which chip click keeps its chip checked.
     */
    String filiais, codfilialSelecionadaPreco, data;
    private Toolbar mToolbar;
    RecyclerView rv_nota;
    private RecycleAdapterPrecificacao_revisao adapter;
    String codprodutos = "0", codfilialSelec;
    /**
     * Full unfiltered list given to the adapter. The search filter always reads from it, so
     * clearing the query brings back every item.
     */
    List<Produto_model> produtosNota = new ArrayList<>();
    Switch sw_familia;
    Produto_dao produto_dao;
    SharedPreferences prefs;
    int posicaoFilial;
    Chip chip_f1, chip_f2, chip_f3, chip_f4, chip_f5, chip_f6, chip_f7, chip_f8;
    ConstraintLayout progressBarHolder, progressBarHolderAtualizacao;
    String curvaSelecionada;
    TextView textProgress;
    List<Produto_model> produtosAtualizar = new ArrayList<>();
    List<Produto_model> produtosAtualizarFamilia = new ArrayList<>();
    List<Produto_model> produtosNotaLocal = new ArrayList<>();
    TextView textView236, txtCodfilial, txtfornec, txtnumnota;
    /**
     * retorno is the result code sent in onBackPressed: 1 by default, 2 after a successful upload
     * and 3 after an upload error.
     */
    int tempesquisa = 0, quantFilial, retorno = 1, busca = 1;
    Permissoes permissoes = new Permissoes();

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_precificacao_revisao);

        // The launching intent is expected to carry "codfilial" and "data" extras.
        Bundle extras = getIntent().getExtras();
        String filial = extras.getString("codfilial");
        data = extras.getString("data");
        codfilialSelecionadaPreco = filial;
        produto_dao = new Produto_dao(getBaseContext());
        progressBarHolder = (ConstraintLayout) findViewById(R.id.progressBarHolder);
        progressBarHolderAtualizacao = (ConstraintLayout) findViewById(R.id.progressBarHolder);
        textProgress = (TextView) findViewById (R.id.textView111);
        textView236 = (TextView) findViewById (R.id.textView236);
        mToolbar = (Toolbar) findViewById (R.id.toolbar);

        mToolbar.setTitle("Pricing - Revisão");
        setSupportActionBar (mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Loads the permission values from the preference file into permissoes before the defaults
        // below are checked.
        prefs = getSharedPreferences (NOME_PREFERENCE, Context.MODE_PRIVATE);
        filiais = prefs.getString("codfiliais", null);
        permissoes.permissoes(prefs);

        // When no rounding setting has been saved yet, "N" is stored and the permissions are
        // reloaded, so later reads see the saved value instead of null.
        if (permissoes.getArredonda_preco() == null) {
            permissoes.salvarArredondamento("N", "", "");
            permissoes.permissoes(prefs);
        }

        // The same first-run default applies to the minimum-margin setting.
        if (permissoes.getMargem_min() == null) {
            permissoes.salvarMargemmin("N");
            permissoes.permissoes(prefs);
        }

        chip_f1 = (Chip) findViewById (R.id.escolha1);
        chip_f2 = (Chip) findViewById (R.id.escolha2);
        chip_f3 = (Chip) findViewById (R.id.escolha3);
        chip_f4 = (Chip) findViewById (R.id.escolha4);
        chip_f5 = (Chip) findViewById (R.id.escolha5);
        chip_f6 = (Chip) findViewById (R.id.escolha6);
        chip_f7 = (Chip) findViewById (R.id.escolha7);
        chip_f8 = (Chip) findViewById (R.id.escolha8);
        botao_salvar = findViewById (R.id.b_salvar);
        sw_familia = findViewById (R.id.sw_familia);

        rv_nota = (RecyclerView) findViewById (R.id.list_nota);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1);
        rv_nota.setLayoutManager(gridLayoutManager);
        rv_nota.setItemAnimator(new DefaultItemAnimator());
        rv_nota.setBackgroundColor(5);

        // Runs after all eight chips are bound, because verificaFilialPreco changes their
        // visibility.
        filiaisAlteracao = "0";
        verificaFilialPreco(filiais);

        int indiceChip;

        // Maps branch codes "1" to "8" onto chip indexes 0 to 7. For example, "3" gives index 2
        // and checks chip_f3. Any other code gives -1, which matches no case below, so no chip
        // starts checked.
        switch (filial) {
            case "1":
                indiceChip = 0;
                break;

            case "2":
                indiceChip = 1;
                break;

            case "3":
                indiceChip = 2;
                break;

            case "4":
                indiceChip = 3;
                break;

            case "5":
                indiceChip = 4;
                break;

            case "6":
                indiceChip = 5;
                break;

            case "7":
                indiceChip = 6;
                break;

            case "8":
                indiceChip = 7;
                break;

            default:
                indiceChip = -1;
                break;
        }

        switch (indiceChip) {

            case 0:
                chip_f1.setChecked(true);
                break;

            case 1:
                chip_f2.setChecked(true);
                break;

            case 2:
                chip_f3.setChecked(true);
                break;

            case 3:
                chip_f4.setChecked(true);
                break;

            case 4:
                chip_f5.setChecked(true);
                break;

            case 5:
                chip_f6.setChecked(true);
                break;

            case 6:
                chip_f7.setChecked(true);
                break;

            case 7:
                chip_f8.setChecked(true);
                break;
        }

        // Each chip listener acts only when its own chip is the launching branch. Clicking that
        // chip re-checks it, so the launching branch cannot be deselected, while the other visible
        // chips toggle freely.
        chip_f1.setOnClickListener (new View.OnClickListener() {
            public void onClick(View view) {
                if(codfilialSelecionadaPreco.equals("1")) {
                    chip_f1.setChecked(true);
                }
            }
        });

        chip_f2.setOnClickListener (new View.OnClickListener() {
            public void onClick(View view) {
                if(codfilialSelecionadaPreco.equals("2")) {
                    chip_f2.setChecked(true);
                }
            }
        });

        chip_f3.setOnClickListener (new View.OnClickListener() {
            public void onClick(View view) {
                if(codfilialSelecionadaPreco.equals("3")) {
                    chip_f3.setChecked(true);
                }
            }
        });

        chip_f4.setOnClickListener (new View.OnClickListener() {
            public void onClick(View view) {
                if(codfilialSelecionadaPreco.equals("4")) {
                    chip_f4.setChecked(true);
                }
            }
        });

        chip_f5.setOnClickListener (new View.OnClickListener() {
            public void onClick(View view) {
                if(codfilialSelecionadaPreco.equals("5")) {
                    chip_f5.setChecked(true);
                }
            }
        });

        chip_f6.setOnClickListener (new View.OnClickListener() {
            public void onClick(View view) {
                if(codfilialSelecionadaPreco.equals("6")) {
                    chip_f6.setChecked(true);
                }
            }
        });

        chip_f7.setOnClickListener (new View.OnClickListener() {
            public void onClick(View view) {
                if(codfilialSelecionadaPreco.equals("7")) {
                    chip_f7.setChecked(true);
                }
            }
        });

        chip_f8.setOnClickListener (new View.OnClickListener() {
            public void onClick(View view) {
                if(codfilialSelecionadaPreco.equals("8")) {
                    chip_f8.setChecked(true);
                }
            }
        });

        // Fills the list from local storage straight away, through the same callback used for
        // loaded products.
        verificaLocal();

        botao_salvar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saving starts only from this button, after the chips and the list are ready.
                validarFiliaisSelecionadas();
            }
        });
    }

    /**
     * Shows a short snackbar in the primary color with an 8 px margin on every side. The cast of
     * its layout params assumes the snackbar attaches to a CoordinatorLayout.
     */
    public void mensagem(String mensagem) {

        final Snackbar snackBar = Snackbar.make(findViewById(R.id.coordprecificacao), mensagem, Snackbar.LENGTH_SHORT)
                .setTextColor(Color.WHITE)
                .setActionTextColor(Color.BLACK)
                .setBackgroundTint(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));

        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackBar.getView().getLayoutParams();
        params.setMargins(8,8,8,8);
        snackBar.getView().setLayoutParams(params);
        snackBar.show ( );
    }

    public void verificaLocal() {
        // Reads the branch's pending products from the DAO and passes them to onLoadedProd as if
        // they had just been loaded.
        produtosNotaLocal = produto_dao.buscaPrecificacaoEnviar(codfilialSelecionadaPreco);
        onLoadedProd(produtosNotaLocal);
    }

    @Override
    public void onLoadedProd(final List<Produto_model> produtosNota) {

        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility (View.GONE);

        this.produtosNota = produtosNota;

        // The count shown is that of the full list, not of any later filtered view.
        textView236.setText("Quantidade de itens: " + this.produtosNota.size());

        adapter = new RecycleAdapterPrecificacao_revisao(getWindow().getDecorView().findViewById(android.R.id.content), Precificacao_revisao.this, produtosNota, codfilialSelecionadaPreco, new RecycleAdapterPrecificacao_revisao.TableHeaderListener() {
            @Override
            public void onHeaderClick(View view, int position, Produto_model produto_model, String novoPreco, int acao) {

                // Only action 3 is handled. It saves the new sale price with the product's code,
                // auxiliary code, cost and previous price. It passes "S" or "N" as the product's
                // selection flag reads.
                if (acao == 3) {
                    if (produto_model.getSelecionado().equals("S")) {
                        if (produto_dao.atualizarProduto(novoPreco, produto_model.getCodProd(), codfilialSelecionadaPreco, produto_model.getCodAuxiliar(), "S", produto_model.getCusto(), produto_model.getPvenda())
                                ) {
                            // The in-memory price changes only after the DAO reports that the
                            // write succeeded, so the list and storage stay in step.
                            produtosNota.get(position).setPvenda(novoPreco);
                        } else {
                            mensagem("Erro ao atualizar produto");
                        }
                    } else {
                        if (produto_dao.atualizarProduto(novoPreco, produto_model.getCodProd(), codfilialSelecionadaPreco, produto_model.getCodAuxiliar(), "N", produto_model.getCusto(), produto_model.getPvenda())
                                ) {
                            produtosNota.get(position).setPvenda(novoPreco);
                        } else {
                            mensagem("Erro ao atualizar produto");
                        }
                    }
                }
            }
        });
        rv_nota.setAdapter (adapter);
    }

    @Override
    public void onErrorProd() {mensagem("Erro ao buscar dados");}

    @Override
    public void onLoadedAtualizar(List<Produto_model> produtos) {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility (View.GONE);

        if (!produtos.isEmpty()) {

            if (produtos.get(0).getStatus().equals("ok")) {
                retorno = 2;
                onBackPressed();
            }
        }
    }

    @Override
    public void onErrorAtualizar() {
        // Any upload failure hides the overlay and closes the screen with result 3.
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility (View.GONE);
        retorno = 3;
        onBackPressed();
    }

    public void validarFiliaisSelecionadas() {

        // The "0" seed keeps the string non-empty, so "still equals 0" means no chip is checked.
        // Each checked chip appends its own branch code. For example, chip_f1 and chip_f5 checked
        // give "0,1,5".
        filiaisAlteracao = "0";

        if (chip_f1.isChecked()) {
            filiaisAlteracao = filiaisAlteracao + "," + "1";
        }

        if (chip_f2.isChecked()) {
            filiaisAlteracao = filiaisAlteracao + "," + "2";
        }

        if (chip_f3.isChecked()) {
            filiaisAlteracao = filiaisAlteracao + "," + "3";
        }

        if (chip_f4.isChecked()) {
            filiaisAlteracao = filiaisAlteracao + "," + "4";
        }

        if (chip_f5.isChecked()) {
            filiaisAlteracao = filiaisAlteracao + "," + "5";
        }

        if (chip_f6.isChecked()) {
            filiaisAlteracao = filiaisAlteracao + "," + "6";
        }

        if (chip_f7.isChecked()) {
            filiaisAlteracao = filiaisAlteracao + "," + "7";
        }

        if (chip_f8.isChecked()) {
            filiaisAlteracao = filiaisAlteracao + "," + "8";
        }

        // Goes on only when at least one chip added a branch code to the "0" seed.
        if (!filiaisAlteracao.equals("0")) {

            String[] filiaisSelec;

            filiaisAlteracao = filiaisAlteracao.replaceAll(" ", "");
            filiaisSelec = filiaisAlteracao.split(Pattern.quote(","));

            produtosAtualizar = new ArrayList<>();
            produtosAtualizarFamilia = new ArrayList<>();
            String url;

            // Products are read again from the DAO rather than taken from the adapter, so what is
            // sent is what storage holds after the edits.
            produtosAtualizar = produto_dao.buscaPrecificacaoEnviar(codfilialSelecionadaPreco);

            // Every product carries the whole branch list, for example "0,1,5", plus the user's
            // registration number from the permissions.
            for (int i = 0; i < produtosAtualizar.size(); i++) {
                produtosAtualizar.get(i).setCodfilial(filiaisAlteracao);
                produtosAtualizar.get(i).setusuariodb(permissoes.retornoPermissoes().getMatricula());
            }

            // The family switch only chooses the endpoint and progress text. Both paths send the
            // same product list.
            if (sw_familia.isChecked()) {
                textProgress.setText("Atualizando preços da família, aguarde !");
                url = "http://servidor.example:8246/WebServidor/webresources/generic/" +
                        "atualizaPrecoPrecificacaoFamilia" + "/" +
                        "atualizar";
            } else {
                textProgress.setText("Atualizando preços, aguarde !");
                url = "http://servidor.example:8246/WebServidor/webresources/generic/" +
                        "atualizaPrecoPrecificacao" + "/" +
                        "atualizar";
            }

            atualizaPreco(produtosAtualizar, url);
        } else {
            final Snackbar snackBar = Snackbar.make(findViewById(R.id.coordprecificacao), "È necessário selecionar uma filial para continuar.", Snackbar.LENGTH_SHORT)
                    .setTextColor(Color.WHITE)
                    .setActionTextColor(Color.BLACK)
                    .setBackgroundTint(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));

            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackBar.getView().getLayoutParams();
            params.setMargins(8, 8, 8, 8);
            snackBar.getView().setLayoutParams(params);
            snackBar.show();
        }
    }

    /**
     * Serializes the list to JSON with Gson, fades in the overlay over 200 ms and starts
     * AtualizarDadosProduto. Its result comes later through onLoadedAtualizar or onErrorAtualizar.
     * The catch covers only exceptions thrown while the task is being started.
     */
    public void atualizaPreco (List<Produto_model> produtosAlt, String url) {
        Gson gson = new Gson();
        String json = gson.toJson(produtosAlt);
        try {
            inAnimation = new AlphaAnimation (0f, 1f);
            inAnimation.setDuration (200);
            progressBarHolder.setAnimation (inAnimation);
            progressBarHolder.setVisibility (View.VISIBLE);
            // This text replaces the family or plain message set earlier in
            // validarFiliaisSelecionadas.
            textProgress.setText("Atualizando preços, aguarde !");

            new AtualizarDadosProduto(this, url).execute(json);
        }
        catch (Exception e) {
            final Snackbar snackBar = Snackbar.make(findViewById(R.id.coordprecificacao), "Sem conexão com o servidor !", Snackbar.LENGTH_SHORT)
                    .setTextColor(Color.WHITE)
                    .setActionTextColor(Color.BLACK)
                    .setBackgroundTint(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));

            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackBar.getView().getLayoutParams();
            params.setMargins(8, 8, 8, 8);
            snackBar.getView().setLayoutParams(params);
            snackBar.show();
        }
    }

    /**
     * Sends produtosAtualizar as the last save filled it, and sets busca to 4 before doing so.
     */
    public void atualizaPrecoFamilia () {
        busca = 4;
        Gson gson = new Gson();
        String json = gson.toJson(produtosAtualizar);
        try {
            inAnimation = new AlphaAnimation (0f, 1f);
            inAnimation.setDuration (200);
            progressBarHolder.setAnimation (inAnimation);
            progressBarHolder.setVisibility (View.VISIBLE);
            // Shows the overlay with a family-specific message while the task runs. The result
            // comes through the same two upload callbacks.
            textProgress.setText("Atualizando preço da Família, aguarde !");

            new AtualizarDadosProduto(this, " ").execute(json);
        }
        catch (Exception e) {
            final Snackbar snackBar = Snackbar.make(findViewById(R.id.coordprecificacao), "Sem conexão com o servidor !", Snackbar.LENGTH_SHORT)
                    .setTextColor(Color.WHITE)
                    .setActionTextColor(Color.BLACK)
                    .setBackgroundTint(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));

            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackBar.getView().getLayoutParams();
            params.setMargins(8, 8, 8, 8);
            snackBar.getView().setLayoutParams(params);
            snackBar.show();
        }
    }

    /**
     * Removes spaces and splits the saved branch list on semicolons, so "1; 3;5" gives 1, 3 and 5,
     * and makes only those chips visible. No chip is hidden here, and the method returns false on
     * every path.
     */
    public boolean verificaFilialPreco(String filiaisSelecionadas) {

        String[] filiaisSelec;

        filiaisSelecionadas = filiaisSelecionadas.replaceAll(" ", "");
        filiaisSelec = filiaisSelecionadas.split(Pattern.quote(";"));

        for (String s : filiaisSelec) {

            if (s.equals("1")) {
                chip_f1.setVisibility(View.VISIBLE);
            }

            if (s.equals("2")) {
                chip_f2.setVisibility(View.VISIBLE);
            }

            if (s.equals("3")) {
                chip_f3.setVisibility(View.VISIBLE);
            }

            if (s.equals("4")) {
                chip_f4.setVisibility(View.VISIBLE);
            }

            if (s.equals("5")) {
                chip_f5.setVisibility(View.VISIBLE);
            }

            if (s.equals("6")) {
                chip_f6.setVisibility(View.VISIBLE);
            }

            if (s.equals("7")) {
                chip_f7.setVisibility(View.VISIBLE);
            }

            if (s.equals("8")) {
                chip_f8.setVisibility(View.VISIBLE);
            }
        }
        return false;
    }

    //MENU.................................................................................

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_precificacao_revisao, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView)searchItem.getActionView();
        searchView.setQueryHint("Informe a descrição");
        searchView.setOnQueryTextListener(this);
        searchView.setIconified(false);
        return true;
    }


    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId())
        {
            case R.id.salvar:

                break;

            // Leaves through onBackPressed, so the current retorno goes back to the caller.
            case android.R.id.home:
                onBackPressed();
                break;

            case R.id.action_search:

                // Pins the search action to the toolbar once it has been selected.
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Submitting only shows a toast. Filtering already happens as the user types.
        Toast.makeText(this, "Query Inserted", Toast.LENGTH_SHORT).show();
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        if (TextUtils.isEmpty(newText)) {
            adapter.setfilter(produtosNota);
        } else {
            List<Produto_model> filteredModelList = filter(produtosNota, newText);
            adapter.setfilter(filteredModelList);
        }
        return false;
    }

    /**
     * Upper-cases the query and keeps the products whose ECF description contains it. For example,
     * "arroz" becomes "ARROZ" and matches "ARROZ TIPO 1".
     */
    private List<Produto_model> filter(List<Produto_model> models, String query) {
        query = query.toUpperCase();

        final List<Produto_model> filteredModelList = new ArrayList<>();
        for (Produto_model model : models) {
            final String text = model.getDescricaoecf();
            if (text.contains(query)) {
                filteredModelList.add(model);
            }
        }
        return filteredModelList;
    }

    /**
     * Click listener that leaves the screen the same way as the back key, returning the current
     * result code.
     */
    public class MyUndoListenerVoltar implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    }

    /**
     * Every exit passes through here, including the two upload callbacks. It returns retorno as
     * the result code, with an empty "mensagem" extra.
     */
    public void onBackPressed() {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("mensagem","");
        setResult(retorno,returnIntent);
        super.onBackPressed();
    }
}
