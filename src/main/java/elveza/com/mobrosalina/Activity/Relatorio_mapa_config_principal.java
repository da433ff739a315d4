/*
 * Collects a purchase value and a sale value for a store branch and hands them to the next report
 * screen. The sale field is prefilled with the total of `vlvenda` across the goals that
 * `LoadExtrato` fetches for the selected branch. The branch starts as the `codfilial` intent
 * extra, and the branch chips replace it. The chips shown are only those the user's permissions
 * list. `codfilialSelecionada` is the shared state: `buscaDados` reads it for each request, and
 * the advance button passes it on.
 */
package elveza.com.mobrosalina.Activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.google.android.material.chip.Chip;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import elveza.com.mobrosalina.Control.LoadExtrato;
import elveza.com.mobrosalina.Model.Produto_model;
import elveza.com.mobrosalina.R;
import elveza.com.mobrosalina.util.Mascaras;
import elveza.com.mobrosalina.util.Permissoes;

/**
 * Implements `LoadExtrato.Listener` so that each request started in `buscaDados` reports back to
 * `onLoaded` on success or to `onError` on failure.
 */
public class Relatorio_mapa_config_principal extends AppCompatActivity implements LoadExtrato.Listener {

    AlphaAnimation inAnimation;
    AlphaAnimation outAnimation;
    SharedPreferences prefs;
    /**
     * Name of the private `SharedPreferences` file opened in `onCreate` and given to `Permissoes`.
     */
    public static final String NOME_PREFERENCE = "INFORMACOES_LOGIN_AUTOMATICO_ELVEZA";
    File myFile;
    View view;
    String NomeArq;
    ArrayList<String>lines;
    String codfornec;
    String dtfinal;
    /**
     * Holds one branch code such as "3" after `onCreate` or a chip click.
     * `validarFiliaisSelecionadas` instead writes a comma list such as "0,1,3". Whatever it holds
     * ends up in the request URL and in the extras sent to the next screen.
     */
    String codfilialSelecionada;
    String Fornec;
    String ChamadaWSPML;
    String ChamadaWSSJC;
    String ChamadaWSSAL;
    String ChamadaWSNES;
    Chip chip_f1;
    Chip chip_f2;
    Chip chip_f3;
    Chip chip_f4;
    Chip chip_f5;
    Chip chip_f6;
    ConstraintLayout progressBarHolder;
    TextView textProgress;
    private CoordinatorLayout coordinatorLayout;
    Button b_avancar;
    private List<HashMap<String, String>> FornecedorList = new ArrayList<>();
    int busca = 1;
    EditText txt_compra;
    EditText txt_venda;
    TextView txtfornec;

    Mascaras mascaras = new Mascaras();
    int buscaFornecedor = 0;
    Permissoes permissoes = new Permissoes ();

    private Toolbar mToolbar;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_relatorio_mapa_config_principal);

        Bundle extras = getIntent().getExtras();
        // The `codfilial` extra must be present: `visualizarFiliais` switches on this string, and
        // a Java switch on a null `String` throws a `NullPointerException`.
        codfilialSelecionada = extras.getString("codfilial");

        this.prefs = getSharedPreferences(NOME_PREFERENCE, MODE_PRIVATE);

        mToolbar = findViewById(R.id.toolbar);
        mToolbar.setTitle("Mapa de Resultados - Config.");
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        txtfornec = findViewById(R.id.txtfornec);

        chip_f1 = findViewById(R.id.escolha1);
        chip_f2 = findViewById(R.id.escolha2);
        chip_f3 = findViewById(R.id.escolha3);
        chip_f4 = findViewById(R.id.escolha4);
        chip_f5 = findViewById(R.id.escolha5);
        chip_f6 = findViewById(R.id.escolha6);

        progressBarHolder = findViewById(R.id.progressBarHolder);
        textProgress = findViewById(R.id.textView111);

        this.txt_compra = findViewById(R.id.txt_compra);
        this.txt_venda = findViewById(R.id.txt_venda);

        // Runs before `visualizarFiliais`, which reads the allowed branch list from this same
        // `Permissoes` instance.
        permissoes.permissoes(prefs);

        FornecedorList = new ArrayList<HashMap<String, String>>();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        b_avancar = findViewById(R.id.b_avancar3);
        // Purchase is validated before sale, so only the first empty field is reported and
        // focused. The check is for an empty string only, so text of just spaces passes.
        b_avancar.setOnClickListener(view -> {
            if (txt_compra.getText().toString().equals("")) {
                mensagem("É necessário informar o valor de compra.");
                txt_compra.requestFocus();
            } else {
                if (txt_venda.getText().toString().equals("")) {
                    mensagem("É necessário informar o valor de venda.");
                    txt_venda.requestFocus();
                } else {
                    Intent intent = new Intent(Relatorio_mapa_config_principal.this, Relatorio_mapa_config_dia.class);
                    Bundle param = new Bundle();
                    param.putString("codfilial", codfilialSelecionada);
                    param.putString("vlvenda", txt_venda.getText().toString());
                    param.putString("vlcompra", txt_compra.getText().toString());
                    intent.putExtras(param);
                    // Request code 1. `onActivityResult` only delegates to super, so this screen
                    // does not read the result that comes back.
                    startActivityForResult(intent, 1);
                }
            }
        });

        // Listeners are attached first, then the allowed chips are shown and the current branch's
        // chip checked, then the first fetch runs for the branch from the intent.
        intentChipFilial();
        visualizarFiliais();
        buscaDados();

    }


    /**
     * Short snackbar used for validation messages. It is anchored to the `coordmapa` coordinator
     * so the cast of its layout params to `CoordinatorLayout.LayoutParams` below holds.
     */
    public void mensagem(String mensagem) {
        Snackbar snackbar = Snackbar.make(findViewById(R.id.coordmapa), mensagem, Snackbar.LENGTH_SHORT).setTextColor(Color.WHITE)
                .setActionTextColor(Color.RED)
                .setBackgroundTint(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
        // `setMargins` takes pixels, so this gap is 8 px on each side whatever the screen density.
        params.setMargins(8, 8, 8, 8);
        snackbar.getView().setLayoutParams(params);
        snackbar.show();
    }


    /**
     * Each chip sets a single branch code and immediately refetches. The fields are not cleared
     * here, so `txt_venda` keeps its old value until `onLoaded` overwrites it.
     */
    public void intentChipFilial() {
        chip_f1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                codfilialSelecionada = "1";
                buscaDados();
            }
        });
        chip_f2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                codfilialSelecionada = "2";
                buscaDados();
            }
        });
        chip_f3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                codfilialSelecionada = "3";
                buscaDados();
            }
        });
        chip_f4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                codfilialSelecionada = "4";
                buscaDados();
            }
        });
        chip_f5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                codfilialSelecionada = "5";
                buscaDados();
            }
        });
    }

    /**
     * Shows the loading overlay with a 200 ms fade-in, then requests the goals of the current
     * branch. The overlay is hidden again in `onLoaded` or `onError`.
     */
    public void buscaDados() {
        //Efeito
        inAnimation = new AlphaAnimation(0f, 1f);
        inAnimation.setDuration(200);
        progressBarHolder.setAnimation(inAnimation);
        progressBarHolder.setVisibility(View.VISIBLE);
        textProgress.setText("Buscando metas e sugestões, aguarde !");

        // Busca as metas da filial selecionada
        String url = "http://servidor.example:8246/WebServico/webresources/generic/buscarMeta/get/" + codfilialSelecionada;
        // Each call starts a new task, so rapid chip clicks can have several requests in flight.
        // Whichever finishes last sets the sale field.
        new LoadExtrato(this).execute(url);
    }




    /**
     * Spaces are stripped and the permission string is split on ";". For example "1; 3" becomes
     * "1;3", then ["1","3"], so chips 1 and 3 become visible with the texts " 1" and " 3". Codes
     * outside 1 to 5 match no chip and are ignored.
     */
    public void visualizarFiliais() {
        //Visualizar - Filiais
        String codfil = permissoes.retornaCodfiliais();
        codfil = codfil.replaceAll(" ", "");
        String[] split = codfil.split( Pattern.quote(";") );
        for (String filial : split) {
            if (filial.equals("1")) {
                chip_f1.setVisibility(View.VISIBLE);
                chip_f1.setText(" 1");
            }
            if (filial.equals("2")) {
                chip_f2.setVisibility(View.VISIBLE);
                chip_f2.setText(" 2");
            }
            if (filial.equals("3")) {
                chip_f3.setVisibility(View.VISIBLE);
                chip_f3.setText(" 3");
            }
            if (filial.equals("4")) {
                chip_f4.setVisibility(View.VISIBLE);
                chip_f4.setText(" 4");
            }
            if (filial.equals("5")) {
                chip_f5.setVisibility(View.VISIBLE);
                chip_f5.setText(" 5");
            }
        }

        //Chip selecionado
        switch (codfilialSelecionada) {
            // A branch code with no matching case, such as "7", leaves every chip unchecked.
            case "1":
                chip_f1.setChecked(true);
                break;
            case "2":
                chip_f2.setChecked(true);
                break;
            case "3":
                chip_f3.setChecked(true);
                break;
            case "4":
                chip_f4.setChecked(true);
                break;
            case "5":
                chip_f5.setChecked(true);
                break;
        }
    }

    /**
     * Builds a comma list from the checked chips, starting from "0" so the result is never empty.
     * For example, with chips 2 and 5 checked it yields "0,2,5", and with none checked just "0".
     */
    public void validarFiliaisSelecionadas () {
        codfilialSelecionada = "0";

        if ( chip_f1.isChecked() ) {
            codfilialSelecionada = codfilialSelecionada + ",1";
        }
        if ( chip_f2.isChecked() ) {
            codfilialSelecionada = codfilialSelecionada + ",2";
        }
        if ( chip_f3.isChecked() ) {
            codfilialSelecionada = codfilialSelecionada + ",3";
        }
        if ( chip_f4.isChecked() ) {
            codfilialSelecionada = codfilialSelecionada + ",4";
        }
        if ( chip_f5.isChecked() ) {
            codfilialSelecionada = codfilialSelecionada + ",5";
        }
    }

    /**
     * Hides the keyboard using the window token of the given view. The view must be attached to
     * the window for the token to be valid.
     */
    public static void hideSoftKeyboard(Activity activity, View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
    }


    @Override
    public void onLoaded(List<Produto_model> resultado) {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);

        if (!resultado.isEmpty()) {
            double total = 0;
            for ( Produto_model item : resultado ) {
                // A value that fails to parse is skipped silently rather than stopping the sum.
                // For example "10.5", "abc" and "4" add up to 14.5.
                try {total = total + Double.parseDouble(item.getVlvenda());}catch (Exception ex){}
            }
            // `String.valueOf` on the double gives text such as "14.5", which `Mascaras` then
            // formats as currency.
            txt_venda.setText(mascaras.arredondamentoMoedaString(String.valueOf(total)));
        }
    }

    @Override
    public void onError() {
        // `LENGTH_INDEFINITE` keeps the message on screen until it is dismissed or its action is
        // tapped, unlike the short messages from `mensagem`.
        Snackbar snackbar = Snackbar.make(findViewById(R.id.coordmapa), "Sem conexão com o servidor !", Snackbar.LENGTH_INDEFINITE).setTextColor(Color.WHITE)
                .setActionTextColor(Color.RED)
                .setBackgroundTint(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
        params.setMargins(8, 8, 8, 8);
        snackbar.getView().setLayoutParams(params);
        // Tapping a snackbar action dismisses the snackbar. This listener's own `onClick` body is
        // empty.
        snackbar.setAction("Tentar novamente", new MyUndoListener());
        snackbar.show();

        // The overlay is hidden even on failure, so the fields become usable again.
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
    }

    /**
     * Falls back to a new unattached `View` when nothing has focus, which gives the hide call a
     * window token to work with.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_fechar, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Both the toolbar's up arrow and the close item go through `onBackPressed`, so the caller
        // always receives the same result.
        if (id == android.R.id.home) {
            onBackPressed();
        } else if (id == R.id.fechar) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Returns result code 1 with an empty `mensagem` extra to the screen that started this
        // one, before finishing.
        Intent intent = new Intent();
        intent.putExtra("mensagem", "");
        setResult(1, intent);
        super.onBackPressed();
    }



    public class ImprimirPedido implements View.OnClickListener  {
        @Override public void onClick(View view) {
        }
    }

    public class MyUndoListenerPed implements View.OnClickListener {
        @Override public void onClick(View view) {

        }
    }

    public class MyUndoListener implements View.OnClickListener {
        @Override public void onClick(View view) {

        }
    }



}
