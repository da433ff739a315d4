/*
 * Lets the user enter a number of days and pick branches on chips, then asks the web service to
 * create a rupture control, reporting back through the LoadCotacao_nova_add.Listener callbacks.
 * Login data read from SharedPreferences through Permissoes gives the user model and own branch
 * code, and visualizarFiliais uses them to show only the user's branch chips and to pre-check the
 * own branch. The button click builds the request into ChamadaWS, and InserirControle, including
 * every "Tentar novamente" retry, sends whatever ChamadaWS last held. A reply with status "ok"
 * sets contagemcriada to 1 and closes the screen, returning that value as the result code.
 */
package elveza.com.mobrosalina.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.snackbar.Snackbar;

import java.util.List;
import java.util.regex.Pattern;

import elveza.com.mobrosalina.Control.LoadCotacao_nova_add;
import elveza.com.mobrosalina.Model.Cotacao_model;
import elveza.com.mobrosalina.Model.Usuario_model;
import elveza.com.mobrosalina.R;
import elveza.com.mobrosalina.util.Permissoes;

/**
 * Receives onLoadedCotAdd and onErrorAdd from the LoadCotacao_nova_add started in InserirControle;
 * both callbacks hide the progress overlay before reacting.
 */
public class ControleRuptura_nova extends AppCompatActivity implements LoadCotacao_nova_add.Listener{

    /**
     * Same preferences file name as in CotacaoOnline, so both screens read the same stored login
     * data.
     */
    public static final String NOME_PREFERENCE = "INFORMACOES_LOGIN_AUTOMATICO_ELVEZA";

    SharedPreferences prefs;
    ConstraintLayout progressBarHolder;
    TextView textProgress;
    AlphaAnimation inAnimation;
    AlphaAnimation outAnimation;
    EditText txtquantDias;
    /**
     * Set only by the button click; retries reuse it unchanged, so they resend the days and
     * branches chosen at the last click even if the chips were changed since.
     */
    String ChamadaWS;
    ChipGroup chipGroupFilial;
    Chip chip_1,chip_2,chip_3,chip_4,chip_5,chip_6,chip_7,chip_8;
    private Toolbar mToolbar;
    /**
     * The user's own branch code; it appears in the toolbar title and selects which chip
     * visualizarFiliais checks.
     */
    String cod;
    /**
     * Stays 0 until a reply with status "ok" arrives, then becomes 1; onBackPressed sends it as
     * both the result code and the "mensagem" extra.
     */
    int contagemcriada = 0;
    Usuario_model usuarioModel;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_controle_ruptura_nova);

        progressBarHolder = (ConstraintLayout) findViewById(R.id.progressBarHolder);
        textProgress = (TextView) findViewById(R.id.textView111);
        txtquantDias = (EditText) findViewById(R.id.editQuant);
        Button btt = (Button) findViewById(R.id.b_avancar);
        chipGroupFilial = (ChipGroup) findViewById(R.id.chipGroup);

        chip_1 = (Chip) findViewById(R.id.escolha1);
        chip_2 = (Chip) findViewById(R.id.escolha2);
        chip_3 = (Chip) findViewById(R.id.escolha3);
        chip_4 = (Chip) findViewById(R.id.escolha4);
        chip_5 = (Chip) findViewById(R.id.escolha5);
        chip_6 = (Chip) findViewById(R.id.escolha6);
        chip_7 = (Chip) findViewById(R.id.escolha7);
        chip_8 = (Chip) findViewById(R.id.escolha8);

        prefs = getSharedPreferences(NOME_PREFERENCE, Context.MODE_PRIVATE);

        // permissoes(prefs) must run before retornoPermissoes so the user model is loaded;
        // usuarioModel and cod must both be set before visualizarFiliais runs below.
        Permissoes permissoes = new Permissoes();
        permissoes.permissoes(prefs);
        usuarioModel = permissoes.retornoPermissoes();
        cod = permissoes.retornoPermissoes().getCodFilial();

        //CONFIGURAÇÕES TOOLBAR
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle("Controle de Ruptura - Filial " + cod);

        setSupportActionBar(mToolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);//ativar o botão na toolbar

        // Runs after the chip fields and usuarioModel are assigned, since it reads both.
        visualizarFiliais();

        btt.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                String TxtDias = txtquantDias.getText().toString();
                // Only the exact strings "" and "0" are rejected here; any other text is placed
                // into the request path as typed.
                if (TxtDias.equals("") || TxtDias.equals("0")){
                    Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcontrole),"É necessário informar uma quantidade maior que 0!", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.WHITE).setBackgroundTint(Color.BLACK);
                    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                    params.setMargins(8, 8, 8, 8);
                    snackbar.getView().setLayoutParams(params);
                    snackbar.show();
                    // Clearing and then requesting focus returns the cursor to the days field so
                    // the user can correct it at once.
                    txtquantDias.clearFocus();
                    txtquantDias.requestFocus();
                }else {
                    // The path ends with the days and the branch list, e.g. 7 days with chips 1
                    // and 3 checked ends in "/7/0,1,3".
                    ChamadaWS = "http://servidor-mercado.example:8246/WebApp/webresources/generic/NovoControle/get/" + TxtDias + "/" + filialSelecionada();
                    InserirControle();

                }  ;
            }
        });


    }

    /**
     * Action of the error snackbars; it resends the request already stored in ChamadaWS without
     * rebuilding it from the screen.
     */
    public class tentarCriar implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            InserirControle();
        }
    }

    /**
     * Shows the overlay with its message and starts the load; the overlay is hidden again in
     * onLoadedCotAdd or onErrorAdd, or in the catch below if starting the load throws.
     */
    public void InserirControle(){
        try {
            textProgress.setText("Criando controle de ruptura, aguarde");
            inAnimation = new AlphaAnimation(0f, 1f);
            inAnimation.setDuration(200);
            progressBarHolder.setAnimation(inAnimation);
            progressBarHolder.setVisibility(View.VISIBLE);
            new LoadCotacao_nova_add(this).execute(ChamadaWS);
        }catch (Exception v){

            progressBarHolder.setAnimation(outAnimation);
            progressBarHolder.setVisibility(View.GONE);

            Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcontrole),"Sem conexão com o servidor !",Snackbar.LENGTH_INDEFINITE).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
            params.setMargins(8, 8, 8, 8);
            snackbar.getView().setLayoutParams(params);
            snackbar.setAction("Tentar novamente",new tentarCriar());
            snackbar.show();
        }
    }

    public void visualizarFiliais(){
        // Spaces are stripped and the list split on ';', e.g. "1; 3;5" gives "1","3","5"; split
        // takes a regex, so the separator is quoted.
        String [] CODFILIAIS = usuarioModel.getCODFILIAIS().replaceAll(" ", "").split(Pattern.quote(";"));
        // Each code from 1 to 8 makes its chip visible and labels it; any other code matches no
        // chip and is ignored, and chips not listed keep their layout visibility.
        for (String ContaFiliais:CODFILIAIS){
            if (ContaFiliais.equals("1")){
                chip_1.setVisibility(View.VISIBLE);
                chip_1.setText(" 1");
            }
            if (ContaFiliais.equals("2")){
                chip_2.setVisibility(View.VISIBLE);
                chip_2.setText(" 2");
            }
            if (ContaFiliais.equals("3")){
                chip_3.setVisibility(View.VISIBLE);
                chip_3.setText(" 3");
            }
            if (ContaFiliais.equals("4")){
                chip_4.setVisibility(View.VISIBLE);
                chip_4.setText(" 4");
            }
            if (ContaFiliais.equals("5")){
                chip_5.setVisibility(View.VISIBLE);
                chip_5.setText(" 5");
            }
            if (ContaFiliais.equals("6")){
                chip_6.setVisibility(View.VISIBLE);
                chip_6.setText(" 6");
            }
            if (ContaFiliais.equals("7")){
                chip_7.setVisibility(View.VISIBLE);
                chip_7.setText(" 7");
            }
            if (ContaFiliais.equals("8")){
                chip_8.setVisibility(View.VISIBLE);
                chip_8.setText(" 8");
            }
        }
        // Pre-checks the chip of the own branch; a switch on a String throws NullPointerException
        // if cod is null, so the stored branch code must be present.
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

    /**
     * Starts from "0" so the result is never empty, then appends each checked chip in order: chips
     * 2 and 5 give "0,2,5", no chip gives "0".
     */
    public String filialSelecionada(){
        String ITENSFILIAIS ="0";
        if (chip_1.isChecked()){
            ITENSFILIAIS= ITENSFILIAIS + ",1" ;
        }
        if (chip_2.isChecked()){
            ITENSFILIAIS= ITENSFILIAIS + ",2" ;
        }
        if (chip_3.isChecked()){
            ITENSFILIAIS= ITENSFILIAIS + ",3" ;
        }
        if (chip_4.isChecked()){
            ITENSFILIAIS= ITENSFILIAIS + ",4" ;
        }
        if (chip_5.isChecked()){
            ITENSFILIAIS= ITENSFILIAIS + ",5" ;
        }
        if (chip_6.isChecked()){
            ITENSFILIAIS= ITENSFILIAIS + ",6" ;
        }
        if (chip_7.isChecked()){
            ITENSFILIAIS= ITENSFILIAIS + ",7" ;
        }
        if (chip_8.isChecked()){
            ITENSFILIAIS= ITENSFILIAIS + ",8" ;
        }
        return ITENSFILIAIS;

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 1 from a screen started here closes this one as well; for any other
        // code neither onBackPressed nor super is called.
        if (resultCode == 1) {
            onBackPressed();
            super.onActivityResult(requestCode, resultCode, data);
        }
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
        // contagemcriada is put as an int extra and also used as the result code, so a caller sees
        // 1 after a successful creation and 0 otherwise.
        Intent intent = new Intent();
        intent.putExtra("mensagem", contagemcriada);
        setResult(contagemcriada, intent);
        super.onBackPressed();
    }

    @Override
    public void onLoadedCotAdd(List<Cotacao_model> itensControle) {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        for(Cotacao_model item:itensControle){
            String status = item.status;
            if("ok".equals(status)){
                contagemcriada =1;
                onBackPressed();
            }else if(!"ok".equals(status)){
                Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcontrole),"Erro ao criar controle de ruptura !",Snackbar.LENGTH_INDEFINITE).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                params.setMargins(8, 8, 8, 8);
                snackbar.getView().setLayoutParams(params);
                snackbar.setAction("Tentar novamente",new tentarCriar());
                snackbar.show();
            }
        }
    }

    @Override
    public void onErrorAdd() {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);

        Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcontrole),"Erro ao criar controle de ruptura !",Snackbar.LENGTH_INDEFINITE).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
        params.setMargins(8, 8, 8, 8);
        snackbar.getView().setLayoutParams(params);
        snackbar.setAction("Tentar novamente",new tentarCriar());
        snackbar.show();

    }
}
