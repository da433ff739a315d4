/*
 * Lets the user pick a competitor for one survey and moves on to that competitor's item screen. On
 * creation it reads the branch code and survey number from the launching intent, opens the local
 * database and fills the spinner from the pcconcor table. The spinner listener splits the chosen
 * entry into competitor code and name in the shared fields codconcorSelecionado and
 * concorSelecionado. The advance button reads those fields and either warns or starts
 * PesquisaConcorrente_itens with them.
 */
package elveza.com.mobrosalina.Activity;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.dev.materialspinner.MaterialSpinner;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import elveza.com.mobrosalina.Control.DatabaseHelper;
import elveza.com.mobrosalina.Model.Cotacao_model;
import elveza.com.mobrosalina.R;

public class PesquisaConcorrente_Conc extends AppCompatActivity {
    private SQLiteDatabase db;
    Cursor cursor;
    private DatabaseHelper banco;
    String cod, numpesquisa, codconc, codconcorSelecionado, concorSelecionado;
    List<Cotacao_model> listConcorrentes = new ArrayList<Cotacao_model>();
    List<String> itemList = new ArrayList<String>();
    ConstraintLayout progressBarHolder;
    TextView textProgress;
    AlphaAnimation inAnimation;
    AlphaAnimation outAnimation;
    private MaterialSpinner spinner_concorrente;
    private Toolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pesquisa_concorrente_conc);

        mToolbar = findViewById(R.id.toolbar);

        // The activity must be started with extras holding "codfilial" and "numpesquisa"; the
        // survey number both titles the toolbar and filters the competitor query.
        Bundle bundle12 = this.getIntent().getExtras();
        cod = bundle12.getString("codfilial");
        numpesquisa = bundle12.getString("numpesquisa");
        mToolbar.setTitle("Concorrentes - Pesq: " + numpesquisa);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        progressBarHolder = findViewById(R.id.progressBarHolder);
        textProgress = findViewById(R.id.textView111);
        Button btn_avancar = findViewById(R.id.b_avancar);

        spinner_concorrente = (MaterialSpinner) findViewById(R.id.spinner_concorrente);

        banco = new DatabaseHelper(getBaseContext());
        db = banco.getWritableDatabase();

        // Runs only after db is opened and spinner_concorrente is found, because it queries the
        // database and attaches the adapter to the spinner.
        itemList = VerificaConcorrente();

        spinner_concorrente.getSpinner().setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                codconcorSelecionado = parent.getItemAtPosition(position).toString();


                // The placeholder entry keeps concorSelecionado at the sentinel text, so the
                // advance button refuses to continue.
                if (codconcorSelecionado.equals("Selecione um concorrente")) {
                    concorSelecionado = "Selecione um concorrente";
                } else {
                    codconcorSelecionado.replace("-", "");

                    // Items have the form "<codigo> - <nome>"
                    int tamstr = codconcorSelecionado.length();
                    // The first '-' is taken as the separator, so a code containing a dash would
                    // split in the wrong place.
                    int tracostr = codconcorSelecionado.indexOf("-");

                    // Skips the dash and the following space. For "123 - Mercado X" the length is
                    // 15 and the dash is at 4, so the name is substring(6, 15) = "Mercado X".
                    concorSelecionado = codconcorSelecionado.substring(tracostr + 2, tamstr);
                    // Drops the space before the dash, giving substring(0, 3) = "123" for the same
                    // example.
                    codconcorSelecionado = codconcorSelecionado.substring(0, tracostr - 1);

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        btn_avancar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The sentinel value comes from VerificaConcorrente or from choosing the
                // placeholder, so concorSelecionado is already set before any click.
                if (concorSelecionado.matches("Selecione um concorrente")) {
                    Snackbar snackbar = Snackbar
                            .make(findViewById(R.id.coordconcorrente), "É necessário selecionar o concorrente para continuar!", Snackbar.LENGTH_LONG)
                            .setTextColor(Color.WHITE)
                            .setActionTextColor(Color.WHITE)
                            .setBackgroundTint(Color.BLACK);

                    CoordinatorLayout.LayoutParams sbMarg = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                    // The margin values are in pixels.
                    sbMarg.setMargins(8, 8, 8, 8);
                    snackbar.getView().setLayoutParams(sbMarg);

                    snackbar.show();
                } else {
                    Intent intent = new Intent(PesquisaConcorrente_Conc.this, PesquisaConcorrente_itens.class);

                    Bundle bundle = new Bundle();
                    bundle.putString("codfilial", cod);
                    bundle.putString("numpesquisa", numpesquisa);
                    bundle.putString("codconc", codconcorSelecionado);
                    bundle.putString("conc", concorSelecionado);

                    intent.putExtras(bundle);
                    // Forwards the branch, the survey, and the split code and name. Request code 2
                    // tags the result that comes back from the items screen.
                    startActivityForResult(intent, 2);
                }
            }
        });
    }


    /**
     * Adds the placeholder first and then one "<codigo> - <nome>" entry per competitor of the
     * current survey, sorted by name, and binds them to the spinner through itemList. It also
     * resets concorSelecionado to the sentinel.
     */
    public List<String> VerificaConcorrente () {
        List<String> vconcorrente = new ArrayList<String>();

        String sql = "";

        sql = "select numpesquisa, codconcor, concorrente from pcconcor where numpesquisa=?\n" +
                "order by concorrente;";



        // The survey number is passed as a bound argument for the '?' placeholder rather than
        // joined into the SQL.
        cursor = db.rawQuery(sql, new String[]{String.valueOf(numpesquisa)});
        // With no matching rows the cursor is already after the last row, so the loop is skipped
        // and the spinner shows only the placeholder.
        cursor.moveToFirst();

        itemList.add("Selecione um concorrente");
        concorSelecionado = "Selecione um concorrente";

        while (!cursor.isAfterLast()) {
            Map<String, Object> lstConcorrentes = new HashMap<>();
            Cotacao_model lconcorrentes = new Cotacao_model();

            lconcorrentes.setNumpesquisalocal(cursor.getString(0));
            lconcorrentes.setCodconcor(cursor.getString(1));
            lconcorrentes.setConcorrente(cursor.getString(2));

            itemList.add(lconcorrentes.getCodconcor() + " - " + lconcorrentes.getConcorrente());

            cursor.moveToNext();
        }

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
                this, android.R.layout.simple_spinner_item, itemList);

        dataAdapter.setDropDownViewResource(android.R.layout.simple_expandable_list_item_1);

        // attaching data adapter to spinner
        spinner_concorrente.setAdapter(dataAdapter);

        // Closed here because every row has already been copied into itemList.
        cursor.close();

        return vconcorrente;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        Intent i = new Intent();

        i.putExtra("mensagem", "");
        // Returns result code 1 with an empty "mensagem" extra to the caller, both for the system
        // back action and for the toolbar Up button.
        setResult(1, i);

        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // The database handle is closed before its helper.
        if (db != null) {
            db.close();
        }
        if (banco != null) {
            banco.close();
        }
        super.onDestroy();
    }
}
