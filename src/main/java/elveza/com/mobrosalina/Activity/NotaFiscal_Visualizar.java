/*
 * Shows the products of one invoice for a branch, using the branch, invoice number and supplier
 * passed in the intent. onCreate fills the header fields and starts the load through ExibirDados,
 * which shows the progress overlay and runs LoadProdutoCadastro. The outcome comes back through
 * onLoadedProdutoCadastro or onErrorProdutoCadastro, and both hide the overlay. A failure offers a
 * retry through MyUndoListener, which builds a URL from codfilial. An invoice with no products
 * offers a way back through MyUndoListenerVoltar.
 */
package elveza.com.mobrosalina.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import java.util.List;

import elveza.com.mobrosalina.Adapter.RecycleAdapterProdutosNota;
import elveza.com.mobrosalina.Control.LoadProdutoCadastro;
import elveza.com.mobrosalina.Model.Produto_model;
import elveza.com.mobrosalina.R;

public class NotaFiscal_Visualizar extends AppCompatActivity implements LoadProdutoCadastro.Listener, AdapterView.OnItemClickListener {


    private Toolbar mToolbar;
    RecyclerView rv_nota;
    private RecycleAdapterProdutosNota adapter;
    AlphaAnimation inAnimation;
    AlphaAnimation outAnimation;
    ConstraintLayout progressBarHolder;
    TextView textProgress;
    TextView txtnumnota;
    TextView txtfornec;
    TextView txtdata;
    TextView txtcodoper;
    TextView txtdataemissao;
    TextView txtvalortotal;

    String cod;
    String numnota;
    String codfornec;
    String fornec;
    String dataemissao;
    String data;
    String ChamadaWSSAL;
    String ChamadaWSPML;
    String ChamadaWSNES;
    String ChamadaWSSJC;
    /**
     * Numeric form of cod, compared against 1 to 4 when retrying.
     */
    Double codfilial;
    /**
     * Passed unchanged to the product adapter.
     */
    String codprod;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.visualizar_notafiscal);

        Bundle extras = getIntent().getExtras();
        cod = extras.getString("codfilial");
        numnota = extras.getString("numnota");
        codfornec = extras.getString("codfornec");
        fornec = extras.getString("fornec");
        data = extras.getString("data");
        dataemissao = extras.getString("dataemissao");
        codprod = extras.getString("codprod");
        // Double.valueOf throws NumberFormatException for non-numeric text and
        // NullPointerException for a missing extra, either of which ends onCreate.
        codfilial = Double.valueOf(cod);

        progressBarHolder = (ConstraintLayout) findViewById(R.id.progressBarHolder);
        textProgress = (TextView)findViewById(R.id.textView111);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle("Detalhes da N.F. - Filial " + cod);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        rv_nota = (RecyclerView) findViewById(R.id.list_nota);
        // A grid with span 1 lays the products out as a single-column list.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1);
        rv_nota.setLayoutManager(gridLayoutManager);
        rv_nota.setItemAnimator(new DefaultItemAnimator());
        rv_nota.setBackgroundColor(5);

        txtnumnota = (TextView)findViewById(R.id.txtnumnota);
        txtfornec = (TextView)findViewById(R.id.txtfornec);
        txtdata = (TextView)findViewById(R.id.txtdata);
        txtdataemissao = (TextView)findViewById(R.id.txtdataemissao);
        txtvalortotal = (TextView)findViewById(R.id.txtvalor);
        txtvalortotal = (TextView)findViewById(R.id.txtvalortotal);

        txtfornec.setText(fornec);
        txtnumnota.setText(numnota);
        txtdata.setText(data);
        txtdataemissao.setText(dataemissao);

        // The first load always uses the buscaNF path with the branch code included. For example,
        // cod "2", numnota "1500" and codfornec "30" give .../buscaNF/get/2/1500/30.
        ExibirDados(ChamadaWSSAL = "http://store-server.example:8246/WebStore/webresources/generic/buscaNF/get/" + cod + "/" + numnota + "/" + codfornec);


    }

    @Override
    public void onLoadedProdutoCadastro(List<Produto_model> model) {

        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);


        // An empty result keeps an indefinite snackbar on screen until its "Voltar" action is
        // used.
        if (model.size() == 0) {
            // exibe a snackbar com a opção de voltar
            Snackbar snackbar = Snackbar.make(findViewById(R.id.coordvisualizanf), "Nota fiscal não possui produtos !", Snackbar.LENGTH_INDEFINITE);
            snackbar.setTextColor(Color.WHITE);
            snackbar.setActionTextColor(Color.RED);
            snackbar.setBackgroundTint(Color.BLACK);
            CoordinatorLayout.LayoutParams params =(CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
            params.setMargins(8, 8, 8, 8);
            snackbar.getView().setLayoutParams(params);
            snackbar.setAction("Voltar", new MyUndoListenerVoltar());
            snackbar.show();

        }else{

            // Each product is tagged with the branch, and the total text is overwritten on every
            // pass, so the last product's gettotal is what stays shown.
            for (int i = 0; i < model.size(); i++){
                // atribui a filial a cada produto e exibe o total da nota
                model.get(i).setCodfilial(cod);
                txtvalortotal.setText(model.get(i).gettotal());
            }

            // The adapter receives the activity's content root view, this context, the products
            // and codprod.
            adapter = new RecycleAdapterProdutosNota(getWindow().getDecorView().findViewById(android.R.id.content), this, model, codprod);
            rv_nota.setAdapter(adapter);
        }

    }

    @Override
    public void onErrorProdutoCadastro() {

        // Indefinite duration keeps the retry action available until the user taps it.
        Snackbar snackbar = Snackbar.make(findViewById(R.id.coordvisualizanf), "Sem conexão com o servidor !", Snackbar.LENGTH_INDEFINITE);
        snackbar.setTextColor(Color.WHITE);
        snackbar.setActionTextColor(Color.RED);
        snackbar.setBackgroundTint(Color.BLACK);
        CoordinatorLayout.LayoutParams params =(CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
        params.setMargins(8, 8, 8, 8);
        snackbar.getView().setLayoutParams(params);
        snackbar.setAction("Tentar novamente", new MyUndoListener());
        snackbar.show();

        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
    }

    public class MyUndoListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            // codfilial is unboxed for the comparison. Branch 1 repeats the first URL; branches 2
            // to 4 use their own paths without the branch code, e.g. .../buscaNFPML/get/1500/30,
            // and any other value sends no request.
            if (codfilial == 1) {
                ChamadaWSSAL = "http://store-server.example:8246/WebStore/webresources/generic/buscaNF/get/" + cod + "/" + numnota + "/" + codfornec ;
                ExibirDados(ChamadaWSSAL);
            }else if(codfilial == 2){
                ChamadaWSPML = "http://store-server.example:8246/WebStore/webresources/generic/buscaNFPML/get/"  + numnota + "/" + codfornec ;
                ExibirDados(ChamadaWSPML);
            }else if (codfilial == 3){
                ChamadaWSNES = "http://store-server.example:8246/WebStore/webresources/generic/buscaNFNES/get/"  + numnota + "/" + codfornec ;
                ExibirDados(ChamadaWSNES);
            }if (codfilial == 4){
                ChamadaWSSJC = "http://store-server.example:8246/WebStore/webresources/generic/buscaNFSJC/get/"  + numnota + "/" + codfornec ;
                ExibirDados(ChamadaWSSJC);
            }

        }
    }

    public class MyUndoListenerVoltar implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            onBackPressed();

        }
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Reads the code shown in the clicked row and opens Consulta_produtos with that code and
        // the branch.
        TextView code1 = (TextView)view.findViewById(R.id.txtcodauxiliar);
        Bundle params = new Bundle();
        params.putString("codauxiliar",code1.getText().toString());
        params.putString("codfilial",cod);
        Intent x = new Intent(this, Consulta_produtos.class);
        x.putExtras(params);
        startActivity(x);
    }

    public void ExibirDados(String ChamadaWS) {
        try {

            // A fresh 200 ms fade-in is created on every call, including retries.
            inAnimation = new AlphaAnimation(0f, 1f);
            inAnimation.setDuration(200);
            progressBarHolder.setAnimation(inAnimation);
            progressBarHolder.setVisibility(View.VISIBLE);

            textProgress.setText("Buscando produtos da NF, aguarde !");
            // The result arrives asynchronously through the listener methods of this activity.
            new LoadProdutoCadastro(this).execute(ChamadaWS);

        } catch (Exception e){

            // A failure while starting the task offers the same retry snackbar as
            // onErrorProdutoCadastro.
            Snackbar snackbar = Snackbar.make(findViewById(R.id.coordvisualizanf), "Sem conexão com o servidor !", Snackbar.LENGTH_INDEFINITE);
            snackbar.setTextColor(Color.WHITE);
            snackbar.setActionTextColor(Color.RED);
            snackbar.setBackgroundTint(Color.BLACK);
            CoordinatorLayout.LayoutParams params =(CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
            params.setMargins(8, 8, 8, 8);
            snackbar.getView().setLayoutParams(params);
            snackbar.setAction("Tentar novamente", new MyUndoListener());
            snackbar.show();
        }
    }

    //implementando o botão voltar no toolbar
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home arrow behaves like the system back key.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }
}
