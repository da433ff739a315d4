/*
 * Loads a branch's inventory text file, looks up each counted code on the store web service and
 * lists the server's stock beside the counted quantity. onCreate reads the file named in the
 * intent from Documents/MOBROSALINA/INVENTARIO into lista. ExibirList then pulls out the code and
 * quantity columns and sends one request per code through ExibirDados. Each request reports back
 * through onLoadedProduto or onErrorProduto, and both advance linhaResposta, the shared cursor
 * that pairs a response with its file line, so results must arrive in the order the requests were
 * sent. listView rebuilds the adapter from estoqueList after every row.
 */
package elveza.com.mobrosalina.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.Snackbar;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import elveza.com.mobrosalina.Control.LoadProduto;
import elveza.com.mobrosalina.Model.Produto_model;
import elveza.com.mobrosalina.R;
import elveza.com.mobrosalina.util.Mascaras;

public class Inventario_validar extends AppCompatActivity implements LoadProduto.Listener, AdapterView.OnItemClickListener {

    String ChamadaWSSAL;
    String ChamadaWSPML;
    String ChamadaWSNES;
    String ChamadaWSSJC;
    /**
     * Branch code as text from the intent; codfilial holds its integer form, which picks the
     * service path in ExibirList.
     */
    String codf;
    String NomeArq;
    public int codfilial;
    private Toolbar mToolbar;
    Mascaras mascaras = new Mascaras();
    Produto_model u = new Produto_model();
    private ProgressDialog dialog;
    private static final String CODAUXILIAR = "CODAUXILIAR";
    private static final String DESCRICAO = "DESCRICAO";
    private static final String QTESTOQUE = "ESTOQUE";
    private ListView lv;
    ListAdapter adapter;
    /**
     * One map per displayed row, keyed by CODAUXILIAR, DESCRICAO, ESTOQUE and qtest; it grows with
     * each response and is not cleared in this class.
     */
    private List<HashMap<String, String>> estoqueList = new ArrayList<HashMap<String, String>>();
    TextView txtcodauxiliar, txtdescricao, txtqtestoque;
    ArrayAdapter<Integer> adapter1;
    AlphaAnimation inAnimation;
    AlphaAnimation outAnimation;
    ConstraintLayout progressBarHolder;
    TextView textProgress;
    Uri urll;
    BufferedReader br;
    InputStream inputStream;
    ArrayAdapter<String> adapter2;

    private static String[] cod;
    List<String[]> lista = new ArrayList<String[]>();
    /**
     * Codes (token 0) of the usable file lines, in file order; secondColumn holds the counted
     * quantities (token 2) at the same indexes.
     */
    List<String> firstColumn = new ArrayList<String>();
    List<String> secondColumn = new ArrayList<String>();
    /**
     * Its value equals the CODAUXILIAR key, so a not-found row puts the file code in the same
     * column as a found code.
     */
    private String codigo = "CODAUXILIAR";
    /**
     * Key for the counted quantity from the file; listView binds it to t_quant.
     */
    private String qt = "qtest";
    private static String[] quant;
    /**
     * Index of the file line that the next response belongs to; both listener callbacks advance
     * it.
     */
    int linhaResposta = 0;
    File currentDir = null;
    public static final int PICK_TEXT = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inventario_validar);

        Bundle extras = getIntent().getExtras();
        codf = extras.getString("codfilial");
        NomeArq = extras.getString("nomearq");

        try {
            // If the conversion throws, codfilial keeps its default 0, which matches no branch in
            // ExibirList, so no lookups are made.
            codfilial = mascaras.converteInteiroString(codf);
        } catch (Exception e) {
            Toast.makeText(this, "Erro ao detectar filial, volte e tente novamente ", Toast.LENGTH_LONG).show();
        }
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Validar Inventário - Filial " + codf);

        progressBarHolder = (ConstraintLayout) findViewById(R.id.progressBarHolder);
        textProgress = (TextView) findViewById(R.id.textView111);

        ImageButton localizar = (ImageButton) findViewById(R.id.b_localizar);


        lv = (ListView) findViewById(R.id.listestoque);
        lv.setOnItemClickListener(this);

        currentDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS+"/MOBROSALINA/INVENTARIO/");


        try {

            // The file is opened through the content resolver using a file Uri built from the
            // public Documents folder and the name from the intent.
            urll = Uri.fromFile(new File(currentDir + "/" +NomeArq));

            inputStream = getContentResolver().openInputStream(urll);
            if (inputStream != null) {

                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));

                String s;

                while ((s = reader.readLine()) != null) {
                    // split takes a regular expression, and " | " matches a single space, so the
                    // line "789 | 5" gives the tokens "789", "|", "5"; token 0 is the code and
                    // token 2 the quantity.
                    String[] parts = s.split(" | ");
                    lista.add(parts);
                }

                reader.close();
            }
            // Runs only after the whole file is read; an IOException from reading or from
            // ExibirList ends in the toast below.
            ExibirList();
        }catch(IOException e){
            Toast.makeText(this, "erro ", Toast.LENGTH_LONG).show();

        }
    }


    public void ExibirList() throws IOException{

        File nam = new File(currentDir, NomeArq);
        LineNumberReader lnr = new LineNumberReader(new FileReader(nam));

        lnr.skip(nam.length());
        lnr.getLineNumber();
        lnr.close();

        progressBarHolder.setAnimation(inAnimation);
        progressBarHolder.setVisibility(View.VISIBLE);


        int i = 0;
        // Every line needs at least three tokens; a shorter line is skipped.
        for ( String[] line : lista) {
            if (line.length < 3) {
                continue;
            }
            firstColumn.add(line[0]);
            // firstColumn and secondColumn stay index-aligned with the lines kept. onLoadedProduto
            // depends on this to pair each response with its quantity.
            secondColumn.add(line[2]);
        }

        // One request per kept line, in file order. Values 1 to 4 of codfilial each choose their
        // own service path, and any other value sends nothing, so the list stays empty.
        for (i = 0; i < firstColumn.size(); i++) {

            String cod = firstColumn.get(i);
            progressBarHolder.setAnimation(inAnimation);
            progressBarHolder.setVisibility(View.VISIBLE);

            if (codfilial == 1) {
                // For example, code 789 at branch 1 requests .../generic/Produto/get/789.
                ChamadaWSSAL = "http://store-server.example:8246/WebStore/webresources/generic/Produto/get/" + cod;
                ExibirDados(ChamadaWSSAL);

            } else if (codfilial == 2) {
                ChamadaWSPML = "http://store-server.example:8246/WebStore/webresources/generic/ProdutoPML/get/" + cod;
                ExibirDados(ChamadaWSPML);

            } else if (codfilial == 3) {
                ChamadaWSNES = "http://store-server.example:8246/WebStore/webresources/generic/ProdutoNES/get/" + cod;
                ExibirDados(ChamadaWSNES);
            }else if (codfilial == 4) {
                ChamadaWSSJC = "http://store-server.example:8246/WebStore/webresources/generic/ProdutoSJC/get/" + cod;
                ExibirDados(ChamadaWSSJC);
            }

        }
    }

        public void ExibirDados(String ChamadaWS) {
            try {

                textProgress.setText("Buscando dados, aguarde !");
                // Each call queues its own asynchronous load; execute runs them one after another,
                // in call order.
                new LoadProduto(this).execute(ChamadaWS);

            } catch (Exception e) {
                // A synchronous failure while starting the task shows a connection message, but no
                // callback runs, so linhaResposta is not advanced for that line.
                Snackbar snackbar = Snackbar
                        .make(findViewById(R.id.coordinventario_validar), "Sem conexão com o servidor!", Snackbar.LENGTH_LONG);
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) snackbar.getView().getLayoutParams();
                params.setMargins(8, 8, 8, 8);
                snackbar.getView().setLayoutParams(params);
                snackbar.show();
            }
        }

    /**
     * Each response (or failure) answers the next file line, as the requests run one after another
     * in file order; linhaResposta is that line's index into the file columns.
     */
    @Override
    public void onLoadedProduto(List<Produto_model> model) {

        for (Produto_model product : model) {
            HashMap<String, String> map = new HashMap<String, String>();
            // A found product shows the server's code, description and stock, plus the counted
            // quantity from the matching file line.
            if (product != null) {

                map.put(CODAUXILIAR, product.getCodAuxiliar());
                map.put(DESCRICAO, product.getDescricaoecf());
                 map.put(QTESTOQUE, product.getEstoque());
                map.put(qt, secondColumn.get(linhaResposta));

            } else if (product == null) {

                map.put(codigo, firstColumn.get(linhaResposta));
                map.put(DESCRICAO, "CÓDIGO INVÁLIDO, OU NÃO CADASTRADO");
                map.put(QTESTOQUE, "0");
                 map.put(qt, secondColumn.get(linhaResposta));
            }

            estoqueList.add(map);
            // The adapter is rebuilt after each added row, so the list fills in as responses
            // arrive.
            listView();

            if (dialog != null) {
                dialog.dismiss();

            }
        }
        // Advanced once per callback, not once per product, so each response counts as one file
        // line; an empty list adds no row but still uses up its line.
        linhaResposta++;

    }

    public void listView() {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);

        // Binds DESCRICAO, CODAUXILIAR, ESTOQUE and qtest, in that order, to t_descricao, txtcod,
        // txtestoque and t_quant in each row layout.
        adapter = new SimpleAdapter(
                this, estoqueList,
                R.layout.list_estoque_visualizar, new String[]{DESCRICAO,
                CODAUXILIAR, QTESTOQUE, qt}, new int[]{R.id.t_descricao,
                R.id.txtcod, R.id.txtestoque, R.id.t_quant});

        lv.setAdapter(adapter);
    }

    @Override
    public void onErrorProduto() {
        // Advanced first so that a failed lookup still uses up its file line and later responses
        // stay paired with the right quantity.
        linhaResposta++;

        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);

        Snackbar snackbar = Snackbar
                .make(findViewById(R.id.coordinventario_validar), "Sem conexão com o servidor!", Snackbar.LENGTH_LONG);
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
        params.setMargins(8, 8, 8, 8);
        snackbar.getView().setLayoutParams(params);
        snackbar.show();

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }

    //implementando o botão voltar no toolbar
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Sending the toolbar home arrow to onBackPressed makes it return the same result as the
        // system back key.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        //Devolve o resultado com a mensagem vazia
        Intent it = new Intent();
        it.putExtra("mensagem", "");
        // The caller receives RESULT_FIRST_USER with an empty "mensagem" extra.
        setResult(RESULT_FIRST_USER, it);
        super.onBackPressed();
    }
}
