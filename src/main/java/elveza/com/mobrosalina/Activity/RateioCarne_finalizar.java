/*
 * Shows the branches the logged-in user may access as chips, pre-checks the one the screen was
 * opened with, and asks a web service to update PTABELA for the chosen branches of one rateio. The
 * confirm button opens a yes/no dialog; "Sim" builds a GET URL from the type code, rateio number,
 * checked branches and employee id and starts LoadCotacao_nova_add. The task reports back through
 * onLoadedCotAdd or onErrorAdd. An "ok" status sets contagemcriada to 1 and leaves the screen, and
 * onBackPressed hands that flag to the caller as the result code; any failure offers a retry that
 * resends the request.
 */
package elveza.com.mobrosalina.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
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
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import elveza.com.mobrosalina.Adapter.RecycleAdapterRateioItens;
import elveza.com.mobrosalina.Control.LoadCotacao_nova_add;
import elveza.com.mobrosalina.Model.Contagem_model;
import elveza.com.mobrosalina.Model.Cotacao_model;
import elveza.com.mobrosalina.Model.RecycleDataPai;
import elveza.com.mobrosalina.Model.Usuario_model;
import elveza.com.mobrosalina.R;
import elveza.com.mobrosalina.util.CustomSpinner;
import elveza.com.mobrosalina.util.Mascaras;
import elveza.com.mobrosalina.util.Permissoes;

/**
 * Implements the LoadCotacao_nova_add listener so the asynchronous request can call back into
 * onLoadedCotAdd and onErrorAdd on this instance.
 */
public class RateioCarne_finalizar extends AppCompatActivity implements LoadCotacao_nova_add.Listener {
    String cod,descricaopesquisa,dtAtual;
    String numRateio,codtipo,codfunc,chamadaWS,json;
    Double codfilial;
    Cursor cursor;
    File myFile;
    int position;
    String subtipo="";
    int i=0, condicao=1, qtsubtipo=0;
    Contagem_model concorrente = new Contagem_model();
    List<RecycleDataPai> list_parent = new ArrayList<>();
    List<RecycleDataPai> list_parent2 = new ArrayList<>();
    List<Contagem_model> listRateio = new ArrayList<>();
    List<RecycleDataPai> list2 = new ArrayList<>();
    List<Contagem_model> listRateioAlterada = new ArrayList<>();
    RecycleAdapterRateioItens adapterRateio;
    TextView txtcustototal,txtvendatotal;
    EditText txtvlcusto,txtquantidade;
    double custototal=0, quantidade=1, vendatotal=0;
    int filial=0;
    Date data = new Date();
    private Toolbar mToolbar;
    SimpleDateFormat formataData;
    ArrayList<String> lines;
    Chip chip_1,chip_2,chip_3,chip_4,chip_5,chip_6,chip_7,chip_8;
    ChipGroup chipGroupFilial;
    TextView textProgress;
    Usuario_model usuarioModel;
    Contagem_model rateio;
    SharedPreferences prefs;
    /**
     * Same preferences file name as RateioCarne_gerenciar, so both screens read the same login
     * data (permissions and "matricula").
     */
    public static final String NOME_PREFERENCE = "INFORMACOES_LOGIN_AUTOMATICO_ELVEZA";
    String NomeArq, ChamadaWSSAL;
    /**
     * Result code sent back in onBackPressed: stays 0 unless the server answers "ok", then becomes
     * 1.
     */
    int contagemcriada=0;
    ArrayAdapter<String> dataAdapter;
    AlphaAnimation inAnimation;
    AlphaAnimation outAnimation;
    private RecyclerView rvitens;
    CustomSpinner spinner;
    Button b_confirmar;
    Mascaras mascaras;
    List<Contagem_model> listRateioFilial;

    ConstraintLayout progressBarHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rateio_finalizar);
        formataData = new SimpleDateFormat("dd-MM-yyyy");
        listRateioFilial = new ArrayList<Contagem_model>();
        mascaras = new Mascaras();
        b_confirmar = (Button) findViewById(R.id.b_avancar);



        // The caller must supply numrateio, codfilial, codtipo and descricao; codfilial must be
        // numeric text, because it is dereferenced and parsed with Double.valueOf right below.
        Bundle extras = getIntent().getExtras();
        numRateio = extras.getString("numrateio");
        cod = extras.getString("codfilial");
        codtipo = extras.getString("codtipo");
        descricaopesquisa = extras.getString("descricao");
        codfilial = Double.valueOf(cod.toString());
        prefs = getSharedPreferences(NOME_PREFERENCE, MODE_PRIVATE);


        // Must run before visualizarFiliais, which reads the branch list from usuarioModel.
        Permissoes permissoes = new Permissoes();
        permissoes.permissoes(prefs);
        usuarioModel = permissoes.retornoPermissoes();

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle("Rateio: " + numRateio + " - " + descricaopesquisa);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);



        SharedPreferences sp = getSharedPreferences(NOME_PREFERENCE, MODE_PRIVATE);
        // Employee id becomes the last URL segment of the update call; if the preference is
        // missing, string concatenation writes "null" into the path.
        codfunc = sp.getString("matricula", null);



        chipGroupFilial = (ChipGroup) findViewById(R.id.chipGroup);
        chip_1 = (Chip) findViewById(R.id.escolha1);
        chip_2 = (Chip) findViewById(R.id.escolha2);
        chip_3 = (Chip) findViewById(R.id.escolha3);
        chip_4 = (Chip) findViewById(R.id.escolha4);
        chip_5 = (Chip) findViewById(R.id.escolha5);
        chip_6 = (Chip) findViewById(R.id.escolha6);
        chip_7 = (Chip) findViewById(R.id.escolha7);
        chip_8 = (Chip) findViewById(R.id.escolha8);

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);

        progressBarHolder = (ConstraintLayout) findViewById(R.id.progressBarHolder);
        textProgress = (TextView) findViewById(R.id.textView111);

        // Called only after the eight chips are looked up and usuarioModel is loaded, since it
        // uses both.
        visualizarFiliais();

        // Current date formatted as day-month-year separated by dashes, using the pattern set
        // above.
        dtAtual = formataData.format(data);



        // Ao confirmar, pergunta se deve atualizar o PTABELA
        b_confirmar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogAtualizarPTABELA();
            }
        });



    } // onCreate


    // Chama o WS para atualizar o PTABELA na PCEMBALAGEM
    private void atualizarPTabelaFinal() {
        try {
            // Path segments are codtipo, numRateio, the checked-branch list and codfunc; for
            // example, with chips 2 and 5 checked the branch segment is "0,2,5".
            ChamadaWSSAL = "http://erp-server.example:8246/WebApp/webresources/generic/AtualizarPtabela/get/"
                    + codtipo + "/" + numRateio + "/" + filialSelecionada() + "/" + codfunc;

            // Runs in the background, so the outcome arrives later through onLoadedCotAdd or
            // onErrorAdd, not here.
            new LoadCotacao_nova_add(RateioCarne_finalizar.this).execute(ChamadaWSSAL);

        } catch (Exception e) {
            Snackbar snackbar = Snackbar
                    .make(findViewById(R.id.coordrateio), "Sem conexão com o servidor, tente novamente !", Snackbar.LENGTH_LONG)
                    .setTextColor(Color.WHITE)
                    .setActionTextColor(Color.RED)
                    .setBackgroundTint(Color.BLACK);

            // Insets the snackbar 8 px from every edge; the same margin code recurs in each
            // failure handler.
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
            params.setMargins(8, 8, 8, 8);
            snackbar.getView().setLayoutParams(params);
            snackbar.show();
        }
    }


    /**
     * Only "Sim" sends the request; "Não" just closes the dialog, leaving contagemcriada at its
     * current value.
     */
    public void DialogAtualizarPTABELA() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("Selecione uma opção");
        builder.setMessage("Deseja atualizar o PTABELA na PCEMBALAGEM?");

        builder.setPositiveButton("Sim",
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {

                        atualizarPTabelaFinal();

                        dialog.dismiss();
                    }
                });

        builder.setNegativeButton("Não",
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();

                    }
                });

        final android.app.AlertDialog dialog = builder.create();
        dialog.show();


    }


    /**
     * Hides the progress overlay first, then inspects each returned item's status; an empty list
     * leaves the screen as it is, with no message.
     */
    public void onLoadedCotAdd(List<Cotacao_model> cotacao_list) {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        for (Cotacao_model cotacao : cotacao_list) {


            String st = cotacao.status;
            // Comparing from the literal side means a null status falls into the error branch
            // without throwing.
            if (("ok").equals(st)) {
                // Set before onBackPressed because that method sends contagemcriada as the result
                // code.
                contagemcriada=1;
              onBackPressed();
            } else if (!("ok").equals(st)) {
                Snackbar snackbar = Snackbar.make(findViewById(R.id.coordrateio), "Erro ao atualizar PTABELA !", Snackbar.LENGTH_INDEFINITE)
                        .setTextColor(Color.WHITE)
                        .setActionTextColor(Color.RED)
                        .setBackgroundTint(Color.BLACK);

                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                params.setMargins(8, 8, 8, 8);
                snackbar.getView().setLayoutParams(params);
                // The retry action resends the request using the chips checked at the moment of
                // the click.
                snackbar.setAction("Tentar novamente", new TentarNovamenteAtualizar());
                snackbar.show();
            }
        }
    }


    @Override
    public void onErrorAdd() {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);

        Snackbar snackbar = Snackbar.make(findViewById(R.id.coordrateio), "Sem conexão com o servidor!", Snackbar.LENGTH_INDEFINITE)
                .setTextColor(Color.WHITE)
                .setActionTextColor(Color.RED)
                .setBackgroundTint(Color.BLACK);
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
        params.setMargins(8, 8, 8, 8);
        snackbar.getView().setLayoutParams(params);

        snackbar.setAction("Tentar novamente", new TentarNovamenteAtualizar());
        snackbar.show();
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
    }

    /**
     * Shared retry listener for both failure paths; it only calls atualizarPTabelaFinal again.
     */
    public class TentarNovamenteAtualizar implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            atualizarPTabelaFinal();
        }
    }




    /**
     * Unlike onErrorAdd, this shows a timed message with no retry action.
     */
    public void onError() {

        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        Snackbar snackbar = Snackbar
                .make(findViewById(R.id.coordrateio), "Sem conexão com o servidor !", Snackbar.LENGTH_LONG);

        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
        params.setMargins(8, 8, 8, 8);
        snackbar.getView().setLayoutParams(params);

        snackbar.show();
    }

    public void visualizarFiliais() {
        // CODFILIAIS is a semicolon-separated list; for example "1; 3;8" loses its spaces, splits
        // into "1", "3", "8", and shows chips 1, 3 and 8 labelled " 1", " 3", " 8". Codes outside
        // 1–8 show no chip.
        String codigosFiliais = usuarioModel.getCODFILIAIS().replaceAll(" ", "");
        // Pattern.quote makes split treat the separator literally rather than as a regular
        // expression.
        String[] filiais = codigosFiliais.split(Pattern.quote(";"));


        for (String filial : filiais) {
            if (filial.equals("1")) {
                chip_1.setVisibility(View.VISIBLE);
                chip_1.setText(" 1");
            }
            if (filial.equals("2")) {
                chip_2.setVisibility(View.VISIBLE);
                chip_2.setText(" 2");
            }
            if (filial.equals("3")) {
                chip_3.setVisibility(View.VISIBLE);
                chip_3.setText(" 3");
            }
            if (filial.equals("4")) {
                chip_4.setVisibility(View.VISIBLE);
                chip_4.setText(" 4");
            }
            if (filial.equals("5")) {
                chip_5.setVisibility(View.VISIBLE);
                chip_5.setText(" 5");
            }
            if (filial.equals("6")) {
                chip_6.setVisibility(View.VISIBLE);
                chip_6.setText(" 6");
            }
            if (filial.equals("7")) {
                chip_7.setVisibility(View.VISIBLE);
                chip_7.setText(" 7");
            }
            if (filial.equals("8")) {
                chip_8.setVisibility(View.VISIBLE);
                chip_8.setText(" 8");
            }
        }

        // Pre-checks the chip for the branch the screen was opened with, so that branch is
        // selected by default.
        switch (cod) {
            case "1":
                chip_1.setChecked(true);
                break;
            case "2":
                chip_2.setChecked(true);
                break;
            case "3":
                chip_3.setChecked(true);
                break;
            case "4":
                chip_4.setChecked(true);
                break;
            case "5":
                chip_5.setChecked(true);
                break;
            case "6":
                chip_6.setChecked(true);
                break;
            case "7":
                chip_7.setChecked(true);
                break;
            case "8":
                chip_8.setChecked(true);
                break;
        }
    }

    // Cada chip corresponde ao código de filial que exibe (chip 4, filial 4)
    public String filialSelecionada() {
        String filial = "0";

        if (chip_1.isChecked())
            filial = filial + "," +"1";

        if (chip_2.isChecked())
            filial = filial + "," + "2";

        if (chip_3.isChecked())
            filial = filial + "," + "3";

        if (chip_4.isChecked())
            filial = filial + "," + "4";

        if (chip_5.isChecked())
            filial = filial + "," + "5";

        if (chip_6.isChecked())
            filial = filial + "," + "6";

        if (chip_7.isChecked())
            filial = filial + "," + "7";

        if (chip_8.isChecked())
            filial = filial + "," + "8";

        return filial;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating a menu, so the toolbar has only the up arrow.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Up arrow goes through onBackPressed so it returns the same result as the back button;
        // the method then still falls through to super.
        if (id == android.R.id.home) {
            onBackPressed();
        }

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_search) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Verifica qual requisição foi executada
        if (requestCode == 1) {
            // Obtém os dados da intent
            Bundle params = data.getExtras();
            // Obtém string
            String retorno_string = params.getString("mensagem");


        }
        super.onActivityResult(requestCode, resultCode, data);

    }

    public void onBackPressed() {


        Intent i = new Intent();
        i.putExtra("mensagem", "");
        // Result code is 0 (RESULT_CANCELED) after no update or a failed one, and 1
        // (RESULT_FIRST_USER) after an "ok" update; the mensagem extra is always empty.
        setResult(contagemcriada, i);

        super.onBackPressed();
    }

    /**
     * Keeps models whose getCodfilial exactly equals the upper-cased query; upper-casing only
     * affects letters, so "3" matches only "3". Returns a new list and leaves the input unchanged.
     */
    private List<Contagem_model> filter(List<Contagem_model> retorno, String query) {
        query = query.toUpperCase();
        final List<Contagem_model> filteredModelList = new ArrayList<Contagem_model>();
        for (Contagem_model model : retorno) {
            final String text = model.getCodfilial();
            if (text.equals(query)) {
                filteredModelList.add(model);
            }
        }
        return filteredModelList;
    }

    /**
     * Closes the on-screen keyboard using the window token of the given view; works from any
     * activity because it is static.
     */
    public static void hideSoftKeyboard(Activity activity, View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
    }
}
