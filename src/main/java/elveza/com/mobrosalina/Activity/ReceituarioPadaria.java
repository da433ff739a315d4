/*
 * Lists bakery recipe products for the logged-in user's branch. onCreate takes the user and branch
 * code from the saved login preferences through Permissoes, then calls EnviarDados, which shows a
 * progress overlay and starts LoadProdutoCadastro. The loader answers through
 * onLoadedProdutoCadastro or onErrorProdutoCadastro. On success the full list is kept in
 * produtoLista and handed to a RecycleAdapterReceituario, and tapping an item opens
 * ReceituarioPadaria_Item for that product. The toolbar search narrows the adapter's rows by
 * description without changing produtoLista, and the error path offers a retry that repeats the
 * same request.
 */
package elveza.com.mobrosalina.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;

import elveza.com.mobrosalina.Adapter.RecycleAdapterReceituario;
import elveza.com.mobrosalina.Control.LoadProdutoCadastro;
import elveza.com.mobrosalina.Model.Produto_model;
import elveza.com.mobrosalina.Model.Usuario_model;
import elveza.com.mobrosalina.R;
import elveza.com.mobrosalina.dao.Produto_dao;
import elveza.com.mobrosalina.util.Permissoes;

public class ReceituarioPadaria extends AppCompatActivity implements LoadProdutoCadastro.Listener, SearchView.OnQueryTextListener{

    private Toolbar mToolbar;
    public static final String NOME_PREFERENCE = "INFORMACOES_LOGIN_AUTOMATICO_ELVEZA";
    SharedPreferences prefs;
    RecyclerView rv_receituario;
    private RecycleAdapterReceituario adapterReceituario;
    private Handler mUiHandler = new Handler();
    /**
     * Full list from the last successful load; the adapter is reset to it whenever the search text
     * is cleared or the search item expands or collapses.
     */
    List<Produto_model> produtoLista = new ArrayList<>();
    List<Produto_model> filteredModelList = new ArrayList<>();
    Usuario_model usuarioModel;
    Double codfilial;
    String codfunc;
    Produto_dao produto_dao;
    AlphaAnimation inAnimation, outAnimation;
    ConstraintLayout progressBarHolder;
    /**
     * ChamadaWS keeps the request address so the retry action can send the same call again.
     */
    String json, cod, acessoLocal;
    String textoProgress, ChamadaWS;
    /**
     * position is set from the item-click callback to the index of the last tapped row.
     */
    int position, condicaoPesquisa = 1;
    TextView textProgress;
    FloatingActionButton fab;
    SearchView searchView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receituario);

        // The prefs are handed to Permissoes before its getters are called, and both usuarioModel
        // and cod come from that object.
        prefs = this.getSharedPreferences(NOME_PREFERENCE, MODE_PRIVATE);
        Permissoes permissoes = new Permissoes();
        permissoes.permissoes(prefs);
        acessoLocal = prefs.getString("AcessoLocal",null);
        usuarioModel = permissoes.retornoPermissoes();
        cod = permissoes.retornaCodfilial();
        codfunc = usuarioModel.getMatricula();
        // Double.valueOf throws NumberFormatException if the branch code is not numeric, and a
        // null cod fails at toString, so a bad saved login stops onCreate here.
        codfilial = Double.valueOf(cod.toString());

        progressBarHolder = findViewById(R.id.progressBarHolder);
        textProgress = findViewById(R.id.textView111);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle("Receituário Padaria" + " - Filial " + cod);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // A grid with a span count of 1 lays the rows out as a single column.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 1);
        rv_receituario = (RecyclerView) findViewById(R.id.list_rateio);
        rv_receituario.setLayoutManager(layoutManager);
        rv_receituario.setItemAnimator(new DefaultItemAnimator());
        rv_receituario.setBackgroundColor(5);
        // Registering the list lets a long press open the context menu that onContextItemSelected
        // handles.
        registerForContextMenu(rv_receituario);

        prefs = this.getSharedPreferences(NOME_PREFERENCE, MODE_PRIVATE);
        fab = findViewById(R.id.fab7);
        fab.setVisibility(View.GONE);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Adding a recipe needs the R1122_4 flag to equal "S". In that case the item
                // screen opens with codprod "0" under request code 1; otherwise a snackbar
                // refuses.
                if (usuarioModel.getR1122_4().equals("S")) {

                    Intent intent = new Intent(ReceituarioPadaria.this, ReceituarioPadaria_Item.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("codprod", "0");
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 1);
                } else {
                    Snackbar snackbar = Snackbar.make(findViewById(R.id.coordreceituario), "Você não possui permissão para adicionar receita (1122 - 4)", Snackbar.LENGTH_LONG)
                            .setTextColor(Color.WHITE)
                            .setActionTextColor(Color.RED)
                            .setBackgroundTint(Color.BLACK);
                    // The cast only holds when the snackbar sits in a CoordinatorLayout; the
                    // 8-pixel margins keep it off the screen edges.
                    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                    params.setMargins(8, 8, 8, 8);
                    snackbar.getView().setLayoutParams(params);
                    snackbar.show();
                }
            }
        });

        // textoProgress must be set before EnviarDados, because that method copies it into the
        // overlay's text.
        condicaoPesquisa = 1;
        textoProgress = "Buscando receituário, aguarde !";
        ChamadaWS     = "http://servidor.example:8246/WebApp/webresources/generic/buscarReceituarioPadaria/get";
        EnviarDados(ChamadaWS);
    }

    /**
     * Fades the overlay in over 200 ms and then starts the loader. The catch only covers failures
     * while starting the loader; a failed request is reported later through
     * onErrorProdutoCadastro.
     */
    public void EnviarDados(String url){
        try {

            textProgress.setText(textoProgress);
            inAnimation = new AlphaAnimation(0f, 1f);
            inAnimation.setDuration(200);
            progressBarHolder.setAnimation(inAnimation);
            progressBarHolder.setVisibility(View.VISIBLE);
            new LoadProdutoCadastro(this).execute(url);

        }catch (Exception e){

            Snackbar snackbar = Snackbar.make(findViewById(R.id.coordreceituario), "Sem conexão com o servidor, tente novamente !", Snackbar.LENGTH_LONG)
                    .setTextColor(Color.WHITE)
                    .setActionTextColor(Color.RED)
                    .setBackgroundTint(Color.BLACK);
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
            params.setMargins(8, 8, 8, 8);
            snackbar.getView().setLayoutParams(params);
            snackbar.show();
        }

    }

    @Override
    public void onLoadedProdutoCadastro(List<Produto_model> produto_model) {

        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        // produtoLista and the adapter get the same list instance, so resetList(produtoLista)
        // brings back every loaded row.
        produtoLista = produto_model;

        // Each row tap records the row index and sends the branch code, the product code and the
        // receitanova value to the item screen under request code 1.
        adapterReceituario = new RecycleAdapterReceituario(this, getApplicationContext(), produto_model, (v, position, codprod, receitanova, produto, reducao) -> {
            Intent intent = new Intent(ReceituarioPadaria.this, ReceituarioPadaria_Item.class);
            Bundle bundle = new Bundle();
            ReceituarioPadaria.this.position = position;
            bundle.putString("codfilial", cod);
            bundle.putString("codprod",codprod);
            bundle.putString("receitanova",receitanova);
            intent.putExtras(bundle);
            startActivityForResult(intent, 1);
        });

        rv_receituario.setAdapter(adapterReceituario);
    }

    /**
     * This needs a finished load, because adapterReceituario is created only in
     * onLoadedProdutoCadastro.
     */
    public void filtrar(String text) {

        filteredModelList = new ArrayList<>();
        filteredModelList = filter(produtoLista, text);
        adapterReceituario.resetList(filteredModelList);
    }

    /**
     * Only the query is upper-cased, and contains is case-sensitive. For example, "pao" becomes
     * "PAO", which matches "PAO FRANCES" but not "Pao frances". Matches keep their original order,
     * and a null description throws a NullPointerException.
     */
    private List<Produto_model> filter(List<Produto_model> models, String query) {

        query = query.toUpperCase();
        final List<Produto_model> filteredModelList = new ArrayList<>();
        String nameSearch = "";

        for (Produto_model model : models) {
            nameSearch = model.getDescricaoecf();
            if (nameSearch.contains(query)) {
                filteredModelList.add(model);
            }
        }

        return filteredModelList;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Empty text restores the full list instead of filtering for an empty string. Returning
        // false leaves the SearchView's default handling in place.
        if (adapterReceituario == null) return false;
        if (!TextUtils.isEmpty(newText)) {
            filtrar(newText);
        } else {
            adapterReceituario.resetList(produtoLista);
        }
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Submitting does nothing extra, because filtering already happens as the user types.
        return false;
    }

    @Override
    public void onErrorProdutoCadastro() {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);

        // LENGTH_INDEFINITE keeps the message on screen until the user picks the retry action.
        Snackbar snackbar = Snackbar.make(findViewById(R.id.coordreceituario), "Sem conexão com o servidor!", Snackbar.LENGTH_INDEFINITE)
                .setTextColor(Color.WHITE)
                .setActionTextColor(Color.RED)
                .setBackgroundTint(Color.BLACK);
        CoordinatorLayout.LayoutParams params1 = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
        params1.setMargins(8, 8, 8, 8);
        snackbar.getView().setLayoutParams(params1);
        snackbar.setAction("Tentar novamente", new ReceituarioPadaria.TentarNovamente());
        snackbar.show();

        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
    }

    /**
     * The retry reuses ChamadaWS and textoProgress, so it repeats the last request with the same
     * overlay text.
     */
    public class TentarNovamente implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            EnviarDados(ChamadaWS);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only request code 2 with result code 1 shows the "Receita criada." message; other
        // results fall through to the superclass.
        if (requestCode == 2) {
            if (resultCode == 1) {

                Snackbar snackbar = Snackbar.make(findViewById(R.id.coordreceituario), "Receita criada.", Snackbar.LENGTH_LONG);
                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                params.setMargins(8, 8, 8, 8);
                snackbar.getView().setLayoutParams(params);
                snackbar.show();
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_cotacao_pesquisar, menu);
        MenuItem search = menu.findItem(R.id.action_search);

        searchView = (SearchView) search.getActionView();
        searchView.setQueryHint("Informe a descrição");
        searchView.setOnQueryTextListener(this);
        // setIconified(false) opens the search field as soon as the menu is built.
        searchView.setIconified(false);
        // Expanding and collapsing both reset the adapter to produtoLista, so an old filter never
        // carries over. Returning true allows the action to proceed.
        MenuItemCompat.setOnActionExpandListener(search, new MenuItemCompat.OnActionExpandListener() {

            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                if (adapterReceituario != null) adapterReceituario.resetList(produtoLista);
                return true;

            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                if (adapterReceituario != null) adapterReceituario.resetList(produtoLista);
                return true;
            }
        });

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow goes through onBackPressed, so it returns the same result as
            // the back key.
            case android.R.id.home:
                onBackPressed();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Leaving always returns result code 1 with an empty "mensagem" extra to the caller.
        Intent intent = new Intent();
        intent.putExtra("mensagem", "");
        setResult(1, intent);
        super.onBackPressed();
    }


    @Override
    public boolean onContextItemSelected(MenuItem item) {

        try {

            // If the cast fails or there is no menu info, the exception is logged and the item
            // goes to the default handling before the switch is reached.
            RecycleAdapterReceituario.MyViewHolder holder = (RecycleAdapterReceituario.MyViewHolder) item.getMenuInfo();
            holder.getAdapterPosition();

        } catch (Exception e) {

            Log.d("tag", e.getLocalizedMessage(), e);
            return super.onContextItemSelected(item);
        }

        switch (item.getItemId()) {

            // Choosing ac_editar closes this screen through onBackPressed, which returns result
            // code 1.
            case R.id.ac_editar:

                onBackPressed();
                break;
        }

        return super.onContextItemSelected(item);
    }
}
