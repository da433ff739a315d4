/*
 * Lists the quotations of the user's branch: onCreate builds a request from the branch code read
 * via Permissoes and starts LoadCotacaoOnline, whose onLoadedCotacao callback fills the
 * RecyclerView through RecycleAdapterCotacao. Tapping an item opens CotacaoOnline_itens and the
 * floating button opens CotacaoOnline_nova, both with request code 1. When either returns,
 * onActivityResult clears the list and reloads it from the server. Leaving the screen returns
 * result code 1 with an empty "mensagem" extra.
 */
package elveza.com.mobrosalina.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import elveza.com.mobrosalina.Adapter.RecycleAdapterCotacao;
import elveza.com.mobrosalina.Control.LoadCotacaoOnline;
import elveza.com.mobrosalina.Model.Cotacao_model;
import elveza.com.mobrosalina.Model.Usuario_model;
import elveza.com.mobrosalina.R;
import elveza.com.mobrosalina.util.Permissoes;

public class CotacaoOnline extends AppCompatActivity implements LoadCotacaoOnline.Listener {

    //Nomes campos tabela
    private static final String NUMCOTACAO = "NUMCOTACAO";
    /**
     * Map keys used when each received quotation is copied into cotacaoList.
     */
    private static final String DTINIVIGENCIA = "DTINIVIGENCIA";
    private static final String DTFIMVIGENCIA = "DTFIMVIGENCIA";
    private static final String DTCADASTRO ="DTCADASTRO";
    private static final String TOTPROD = "TOTPROD";
    private static final String TOTFORNEC = "TOTFORNEC";
    private static final String STATUS ="STATUS";

    //Nome preferences
    public static final String NOME_PREFERENCE = "INFORMACOES_LOGIN_AUTOMATICO_ELVEZA";

    //webservice chamada
    String ChamadaWS;

    //TOOLBAR
    private Toolbar mToolbar;

    //lista cotacao
    private List<HashMap<String, String>> cotacaoList = new ArrayList<>();

    //Recycle view cotação
    private RecyclerView lv;

    //adapter
    ArrayAdapter<String> adapter;

    SharedPreferences prefs;

    //Filial(CÓDIGO)
    String cod;

    //carregamento propress dialog
    ConstraintLayout progressBarHolder;
    TextView textProgress;
    AlphaAnimation inAnimation;
    AlphaAnimation outAnimation;

    //Adapter RecyclerView
    RecycleAdapterCotacao cotacaoAdapter;
    Usuario_model usuarioModel;

    String NomeArq;

    /**
     * Parsed from the same branch code as cod; Double.valueOf throws NumberFormatException if that
     * code is not numeric, which would abort onCreate.
     */
    Double codfilial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cotacao_online);

        GridLayoutManager layoutManager = new GridLayoutManager(this, 1);
        lv = (RecyclerView) findViewById(R.id.list_cotacao);
        lv.setLayoutManager(layoutManager);
        lv.setItemAnimator(new DefaultItemAnimator());
        lv.setBackgroundColor(5);

        prefs = getSharedPreferences(NOME_PREFERENCE, Context.MODE_PRIVATE);

        Permissoes permissoes = new Permissoes();
        permissoes.permissoes(prefs);
        usuarioModel = permissoes.retornoPermissoes();
        cod = permissoes.retornaCodfilial();
        codfilial = Double.valueOf(permissoes.retornaCodfilial());

        cotacaoList = new ArrayList<>();
        progressBarHolder = (ConstraintLayout) findViewById(R.id.progressBarHolder);
        textProgress = (TextView) findViewById(R.id.textView111);

        //CONFIGURAÇÕES TOOLBAR
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle("Cotação - Filial " + cod);

        setSupportActionBar(mToolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);//ativar o botão na toolbar

        //botão flutuante nova cotação
        FloatingActionButton fab;
        fab = (FloatingActionButton) findViewById(R.id.fab);
        // Opens the new-quotation screen with the branch code under "codf"; request code 1 matches
        // item clicks so onActivityResult reloads after either screen returns.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CotacaoOnline.this, CotacaoOnline_nova.class);
                Bundle bundle = new Bundle();
                bundle.putString("codf", cod);
                intent.putExtras(bundle);
                startActivityForResult(intent, 1);
            }
        });

            // The request path ends with the branch code, so only that branch's quotations are
            // fetched.
            ChamadaWS = "http://servidor-mercado.example:8246/WebApp/webresources/generic/buscaCotacao/" + cod;

            EnviarDados(ChamadaWS);


    }

    /**
     * Shows the overlay and starts the load; the overlay is hidden again by onLoadedCotacao or
     * onError, while the catch here only shows a snackbar for an exception thrown while starting.
     */
    public void EnviarDados(String urlWebService) {
        try {
            textProgress.setText("Buscando cotações, aguarde !");
            inAnimation = new AlphaAnimation(0f, 1f);
            inAnimation.setDuration(200);
            progressBarHolder.setAnimation(inAnimation);
            progressBarHolder.setVisibility(View.VISIBLE);
            new LoadCotacaoOnline(this).execute(urlWebService);
        } catch (Exception e) {
            Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcotacao), "Sem conexão com o servidor, tente novamente !", Snackbar.LENGTH_LONG);
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
            params.setMargins(8, 8, 8, 8);
            snackbar.getView().setLayoutParams(params);
            snackbar.show();
        }
    }

    @Override
    public void onLoadedCotacao(List<Cotacao_model> itensRecebidos) {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);

        for (Cotacao_model cotacao : itensRecebidos) {
            HashMap<String, String> map = new HashMap<>();
            map.put(NUMCOTACAO, cotacao.getnumCotacao());
            map.put(DTINIVIGENCIA, cotacao.getDTINIVIGENCIA());
            map.put(DTFIMVIGENCIA, cotacao.getDTFIMVIGENCIA());
            map.put(DTCADASTRO, cotacao.getDTCADASTRO());
            map.put(TOTPROD, cotacao.getTOTPROD());
            cotacaoList.add(map);
        }

        cotacaoAdapter = new RecycleAdapterCotacao(itensRecebidos, new RecycleAdapterCotacao.OnItemClickListener() {

            @Override
            public void onItemClick(View itemView, int position, String numCotacao, String tipo, Cotacao_model cotacaoModel, int acao) {
                Intent intent = new Intent(CotacaoOnline.this, CotacaoOnline_itens.class);
                Bundle bundle = new Bundle();
                bundle.putString("numcotacao", numCotacao);
                bundle.putString("codfilial",cod);
                bundle.putString("visualiza","0");
                intent.putExtras(bundle);
                startActivityForResult(intent, 1);
            }
        });
        lv.setAdapter(cotacaoAdapter);

    }

    @Override
    public void onError() {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);

        Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcotacao), "Sem conexão com o servidor, tente novamente !", Snackbar.LENGTH_LONG);
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
        params.setMargins(8, 8, 8, 8);
        snackbar.getView().setLayoutParams(params);
        snackbar.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both child screens use request code 1, so any return triggers a reload; data.getExtras()
        // requires the child to return an Intent with extras, otherwise it throws
        // NullPointerException.
        if(requestCode == 1){
            Bundle extra = data.getExtras();
            String mensagem = extra.getString("mensagem");
            // Detaching the adapter and clearing the map list before reloading keeps the previous
            // quotations from showing or accumulating alongside the new reply.
            lv.setAdapter(null);
            cotacaoList.clear();
            ChamadaWS = "http://servidor-mercado.example:8246/WebApp/webresources/generic/buscaCotacao/" + cod;

            EnviarDados(ChamadaWS);
            }
        // Called for every request code, including those not handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        if (id == android.R.id.home) {//caso seja pressionado o botão da Toolbar
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onBackPressed() {
        // Result code 1 and an empty "mensagem" tell the caller this screen was closed normally.
        Intent intent = new Intent();
        intent.putExtra("mensagem", "");
        setResult(1, intent);
        super.onBackPressed();

    }
}
