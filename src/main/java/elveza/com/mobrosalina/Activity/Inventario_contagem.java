/*
 * Shows the count-selection screen for one inventory. It reads the branch code, inventory number,
 * date, employee code and an int status from the launching Intent, sets up the toolbar and three
 * chips, and checks the lot field and the chip choice when the advance button is pressed. All user
 * feedback goes through Snackbars placed on the coordinator layout. LoadSalvardb walks
 * inventarioModelList, hands each item to Inventario_dao with the "LOCAL" tag and posts progress
 * to textProgress, then either restores the screen or calls the DAO's local-deletion method for
 * this inventory number. Leaving by back or home always returns result code 1 with an empty
 * "mensagem" extra.
 */
package elveza.com.mobrosalina.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import elveza.com.mobrosalina.Control.LoadInventarioBlue;
import elveza.com.mobrosalina.Model.Inventario_model;
import elveza.com.mobrosalina.Model.Usuario_model;
import elveza.com.mobrosalina.R;
import elveza.com.mobrosalina.dao.Inventario_dao;

public class Inventario_contagem extends AppCompatActivity implements LoadInventarioBlue.Listener, SearchView.OnQueryTextListener {

    private Toolbar mToolbar;
    Button b_avancar;
    List<Inventario_model> inventarioModelList;
    private List<HashMap<String, String>> inventarioList = new ArrayList<>();
    int alteracaoQuantidade = 0;
    ArrayAdapter<String> adapter;
    AlphaAnimation inAnimation;
    AlphaAnimation outAnimation;
    ConstraintLayout progressBarHolder;
    TextView textProgress;
    public List<Usuario_model> acessoModelList;
    String acessoLocal;
    /**
     * Name of the shared-preferences file; Inventario_inicio uses the same string, so both screens
     * read the same stored values.
     */
    public static final String NOME_PREFERENCE = "INFORMACOES_LOGIN_AUTOMATICO_ELVEZA";
    String cod, numinvent, dataInvent, tipo,codfunc;
    /**
     * statusInvent comes from the int extra "INVENTNOVO"; Bundle.getInt gives 0 when that key is
     * absent.
     */
    int posicaoItem, statusInvent;
    Double codfilial;
    Inventario_dao dao;

    String ChamadaWS, filiais;
    ChipGroup chipGroup;
    Chip chip_1,chip_2,chip_3;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_inventario_online_itens);

        // The launching Intent must carry extras, because every value below is read from this
        // Bundle without a null check.
        Bundle bundle = getIntent().getExtras();
        cod = bundle.getString("codfilial");
        numinvent = bundle.getString("numinvent");
        dataInvent = bundle.getString("DATA");
        codfunc = bundle.getString("codfunc");
        statusInvent = bundle.getInt("INVENTNOVO");

        // Parses the branch string into a Double, so "12" becomes 12.0; a missing or non-numeric
        // "codfilial" throws here and ends onCreate.
        codfilial = Double.valueOf(cod.toString());

        chipGroup = findViewById(R.id.chipGroup);

        chip_1 = findViewById(R.id.escolha1);
        chip_2 = findViewById(R.id.escolha2);
        chip_3 = findViewById(R.id.escolha3);

        mToolbar = findViewById(R.id.toolbar);
        mToolbar.setTitle(numinvent +": "+ tipo);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        SharedPreferences prefs = getSharedPreferences(NOME_PREFERENCE, Context.MODE_PRIVATE);
        // Stays null when the "AcessoLocal" key was never stored.
        acessoLocal = prefs.getString("AcessoLocal", null);

        progressBarHolder = findViewById(R.id.progressBarHolder);
        textProgress = findViewById(R.id.textView111);

        EditText t_numlote = findViewById(R.id.t_numlote);
        b_avancar = findViewById(R.id.b_avancar);
        dao = new Inventario_dao(this);

        b_avancar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String lote = t_numlote.getText().toString();
                int chip = 0;

                // The checks run in order and each overwrites chip, so the highest checked chip
                // wins: with chips 1 and 3 checked, chip ends as 3. A value of 0 means no chip is
                // checked.
                if (chip_1.isChecked() == true) { chip = 1; }
                if (chip_2.isChecked() == true) { chip = 2; }
                if (chip_3.isChecked() == true) { chip = 3; }

                // An empty lot is reported first; the chip choice is checked only when some lot
                // text was typed.
                if (!lote.equals("") ) {
                    if(chip == 0){
                        mensagem("É necessário selecionar uma contagem.");
                    }
                }
                else {
                    mensagem("É necessário informar o número do lote.");
                }
            }
        });
    }
    public void mensagem(String mensagem){
        // Primary-colour Snackbar shown for a long duration; setMargins takes pixels, giving an 8
        // px gap on every side.
        Snackbar snackbar = Snackbar.make(findViewById(R.id.coordinventario), mensagem,Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.BLACK).setBackgroundTint(ContextCompat.getColor(getApplicationContext(),R.color.colorPrimary));
        // The cast needs the Snackbar's parent to be a CoordinatorLayout; any other parent would
        // throw ClassCastException here.
        CoordinatorLayout.LayoutParams param = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
        param.setMargins(8,8,8,8);
        snackbar.getView().setLayoutParams(param);
        snackbar.show();
    }

    public void mensagemErro(String mensagem){
        // Same layout as mensagem, but with the accent colour so that errors stand out from normal
        // notices.
        Snackbar snackbar = Snackbar.make(findViewById(R.id.coordinventario), mensagem,Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.BLACK).setBackgroundTint(ContextCompat.getColor(getApplicationContext(),R.color.colorAccent));
        CoordinatorLayout.LayoutParams param = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
        param.setMargins(8,8,8,8);
        snackbar.getView().setLayoutParams(param);
        snackbar.show();
    }

    public static void hideSoftKeyboard(Activity activity, View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Uses the given view's window token; flag 0 requests a plain hide with no extra
        // conditions.
        inputMethodManager.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
    }

    public void executarSalvardb(){

        // Only failures while creating or starting the task reach this catch, including the
        // tamanho initializer reading inventarioModelList; exceptions inside doInBackground are
        // not caught here.
        try {
            LoadSalvardb load = new LoadSalvardb();
            load.execute();

        }catch (Exception e){

            // LENGTH_INDEFINITE keeps the notice on screen until it is dismissed or replaced, so
            // the retry action stays available.
            Snackbar snackbar = Snackbar.make(findViewById(R.id.coordinventario),"Sem conexão com o servidor !",Snackbar.LENGTH_INDEFINITE).setTextColor(Color.WHITE).setActionTextColor(Color.BLACK).setBackgroundTint(ContextCompat.getColor(getApplicationContext(),R.color.colorAccent));
            CoordinatorLayout.LayoutParams param = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
            param.setMargins(8,8,8,8);
            snackbar.getView().setLayoutParams(param);
            snackbar.setAction("Tentar novamente", new tentarNovamente());
            snackbar.show();

        }
    }

    private class LoadSalvardb extends AsyncTask<Void, Void, Void> {

        TextView txtView;
        /**
         * The item count is read once, when the task is constructed, so the loop bound is fixed
         * before execute runs.
         */
        int tamanho = inventarioModelList.size();
        /**
         * Kept as a field so onPostExecute can compare the final index with tamanho.
         */
        int posicao = 0;

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground, so it can set the text directly.
            textProgress.setText("Salvando dados, aguarde !");
            b_avancar.setVisibility(View.GONE);
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            for (posicao = 0; posicao < tamanho; posicao++) {
                // n is the 1-based number for display: the third item has posicao 2, and with 10
                // items the message reads "Salvando o item 3/10".
                int n = posicao + 1;

                dao.insereItens(inventarioModelList.get(posicao), "LOCAL");

                // Built fresh on each pass as an effectively final local, so each Runnable shows
                // its own iteration's count.
                String log = "Salvando o item " + n + "/" + inventarioModelList.size() + ", aguarde !";

                // Views may only be changed on the UI thread, so progress text is posted there
                // from the background loop.
                runOnUiThread(new Runnable() {
                    public void run() {
                        textProgress.setText(log);
                    }
                });
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            // Equality holds only when the loop reached the end; any other value takes the error
            // path and calls the DAO's local-deletion method with numinvent.
            if (tamanho == posicao) {
                // Hides the progress overlay and shows the advance button again, which
                // onPreExecute had set to GONE.
                progressBarHolder.setAnimation(outAnimation);
                progressBarHolder.setVisibility(View.GONE);
                b_avancar.setVisibility(View.VISIBLE);
                mensagem("Inventário salvo localmente");


            } else {
                mensagemErro("Erro ao salvar localmente");
                dao.excluirInventarioLocal(numinvent);

            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_menu, menu);

        // Returning true makes the inflated menu visible.
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem menu) {

        int id = menu.getItemId();

        // The toolbar's up arrow is routed to onBackPressed, so it returns the same result as the
        // back key.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(menu);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onBackPressed() {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("mensagem","");
        // setResult has to come before super.onBackPressed, which finishes the activity and
        // delivers this result code 1 to the caller.
        setResult(1,returnIntent);
        super.onBackPressed();

    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Submitting a query is reported as handled; returning false for text changes leaves them
        // to the SearchView's default behaviour.
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        return false;
    }
    @Override
    public void onLoadedInventarioBlue(List<Inventario_model> inventario_models) {

    }


    /**
     * Click listener attached as the "Tentar novamente" action of the no-connection Snackbar.
     */
    public class tentarNovamente implements View.OnClickListener {

        @Override
        public void onClick(View v) {

        }


    }

    @Override
    public void onErrorInventarioBlue() {

    }
}
