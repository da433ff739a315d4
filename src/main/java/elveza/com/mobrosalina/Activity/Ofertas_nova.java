/*
 * Lets the user start a new offer for a branch by entering a name and choosing a date range, then
 * asks a web service to create it. The branch code comes from the launching intent, and the user's
 * registration number comes from the login preferences through Permissoes. Tapping advance
 * validates the fields, builds a path-style request and runs LoadOfertasNova with this activity as
 * its listener. The result arrives through onLoadedNova or onErrorNova. On success a dialog opens
 * Ofertas_nova_add with the new offer code; on failure an indefinite snackbar offers a retry that
 * resends the same request.
 */
package elveza.com.mobrosalina.Activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.Snackbar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import elveza.com.mobrosalina.Control.LoadOfertasNova;
import elveza.com.mobrosalina.Fragment.CalendarioDialog;
import elveza.com.mobrosalina.Model.Ofertas_model;
import elveza.com.mobrosalina.Model.Usuario_model;
import elveza.com.mobrosalina.R;
import elveza.com.mobrosalina.util.Permissoes;

public class Ofertas_nova extends AppCompatActivity implements CalendarioDialog.Callback, LoadOfertasNova.Listener {


    private static final String NUMOferta = "NUMOferta";
    private static final String STATUS = "STATUS";
    /**
     * Public name of the SharedPreferences file that holds the login data, from which the user's
     * permissions and registration number are read in onCreate.
     */
    public static final String NOME_PREFERENCE = "INFORMACOES_LOGIN_AUTOMATICO_ELVEZA";
    private static final String TOTPROD = "TOTPROD";
    private static final String TOTFORNEC = "TOTFORNEC";
    private static final String DTINIVIGENCIA = "DTINIVIGENCIA";
    private static final String DTFIMVIGENCIA = "DTFIMVIGENCIA";
    private static final String DTCADASTRO = "DTCADASTRO";


    String dados;
    TextView t_dtinicio,t_dtfinal;
    public static Date data = new Date();
    String NomeArq;
    private Toolbar mToolbar;
    EditText txtnome_oferta;

    private List<HashMap<String, String>> OfertaList = new ArrayList<>();

    String ChamadaWS;

    SharedPreferences prefs;

    ArrayAdapter<String> adapter;

    Permissoes permissoes = new Permissoes();
    Usuario_model usuarioModel;

    AlphaAnimation inAnimation;
    AlphaAnimation outAnimation;

    ConstraintLayout progressBarHolder;

    TextView textProgress;

    /**
     * Dashes, not slashes, keep each formatted date to a single segment when it is placed in the
     * request path.
     */
    SimpleDateFormat formataData = new SimpleDateFormat("dd-MM-yyyy");

    /**
     * cod is the branch code from the intent extra "codf"; dt_inicial and dt_final hold the
     * formatted period that is sent to the service and forwarded to the next screen.
     */
    String cod,dt_inicial,dt_final;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_ofertas_nova);

        Bundle extras = getIntent().getExtras();
        // getExtras() and getString() can return null; the call on the next line would then throw
        // a NullPointerException, and a non-numeric code would throw NumberFormatException, so the
        // activity needs a numeric "codf" extra to start.
        cod = extras.getString("codf");
        // Validates that the branch code is numeric
        Double.valueOf(cod.toString());


        OfertaList = new ArrayList<>();
        txtnome_oferta = findViewById(R.id.t_nome_oferta);
        t_dtinicio = findViewById(R.id.t_dtinicial);
        t_dtfinal = findViewById(R.id.t_dtfinal);

        mToolbar = findViewById(R.id.toolbar);
        mToolbar.setTitle("Criar oferta - Filial "+cod);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        progressBarHolder = findViewById(R.id.progressBarHolder);

        textProgress = findViewById(R.id.textView111);

        Button b_data = findViewById(R.id.b_data);
        Button b_avancar = findViewById(R.id.b_avancar);

        prefs = getSharedPreferences(NOME_PREFERENCE, MODE_PRIVATE);

        permissoes.permissoes(prefs);
        // usuarioModel must be set before enviaCriarOferta runs, because its registration number
        // is the last segment of the request path.
        usuarioModel = permissoes.retornoPermissoes();

        b_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CalendarioDialog dialog = new CalendarioDialog()
                        .setSingle(false)
                        .setStartDate(new Date())
                        .setFirstMonday(false)
                        .setCallback(Ofertas_nova.this);
                dialog.show(getSupportFragmentManager(), "TAG_SLYCALENDAR");

            }
        });
        b_avancar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ChamadaWS is stored in the field here so the retry action in mensagem can resend
                // to the same base address.
                ChamadaWS = "http://ofertas.example:8246/WebApp/webresources/generic/NovaOferta/get/";
                enviaCriarOferta(ChamadaWS);
            }
        });
    }

    @Override
    public void onDataSelected(Calendar startDate, Calendar endDate, int hour, int minute) {
        if (startDate != null) {
            if (endDate == null) {
                t_dtinicio.setText(formataData.format(startDate.getTime()));
                t_dtfinal.setText(formataData.format(startDate.getTime()));
                dt_final = formataData.format(startDate.getTime());
                dt_inicial = formataData.format(startDate.getTime());
            }
            else {
                t_dtinicio.setText(formataData.format(startDate.getTime()));
                dt_inicial = t_dtinicio.getText().toString();
                t_dtfinal.setText(formataData.format(endDate.getTime()));
                dt_final = t_dtfinal.getText().toString();
            }
        }
    }

    public void enviaCriarOferta(String ChamadaWS){
        // The dates are read back from the text views rather than taken from the fields, so the
        // request always uses what is on screen.
        dt_inicial = t_dtinicio.getText().toString();
        dt_final = t_dtfinal.getText().toString();
        String nome = txtnome_oferta.getText().toString();
        // matches("") is true only for an empty string. The name is checked before the period, so
        // one tap reports at most one missing field. Only the start date is checked, because
        // onDataSelected always fills both dates together.
        if(nome.matches("")){
            ExiberErro();
        }else if(dt_inicial.matches("")){
            Snackbar.make(findViewById(R.id.coordofertas), "É necessário selecionar o período da oferta para continuar !", Snackbar.LENGTH_LONG).show();
        }else {
            String nomeCodificado = Uri.encode(nome);

            // For example, branch "12", name "Promo verão", 01-03-2024 to 10-03-2024 and
            // registration 345 give 12/Promo%20ver%C3%A3o/01-03-2024/10-03-2024/345, which is
            // appended to the base address. Uri.encode stops spaces or slashes in the name from
            // breaking the path.
            dados = (cod + "/" + nomeCodificado + "/" + dt_inicial + "/" + dt_final + "/" + usuarioModel.getMatricula());
            try {
                textProgress.setText("Gerando oferta, aguarde !");
                inAnimation = new AlphaAnimation(0f, 1f);
                inAnimation.setDuration(200);
                progressBarHolder.setAnimation(inAnimation);
                // The overlay stays visible until onLoadedNova, onErrorNova or mensagem sets it to
                // GONE.
                progressBarHolder.setVisibility(View.VISIBLE);

                new LoadOfertasNova(this).execute(new String[]{ChamadaWS + dados});
            } catch (Exception e) {
                mensagem("Sem conexão! ");
            }
        }
    }

    /**
     * Shows a snackbar for a missing offer name. The cast requires the coordofertas view to be a
     * CoordinatorLayout, and the 8-pixel margins inset the bar from the screen edges.
     */
    private void ExiberErro() {

        Snackbar snackbar = Snackbar
                .make(findViewById(R.id.coordofertas), "É necessário informar o nome da oferta para continuar !", Snackbar.LENGTH_LONG)
                .setTextColor(Color.WHITE)
                .setActionTextColor(Color.RED)
                .setBackgroundTint(getBaseContext().getResources().getColor(R.color.colorPrimary));

        View sbView = snackbar.getView();
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) sbView.getLayoutParams();
        params.setMargins(8, 8, 8, 8);
        sbView.setLayoutParams(params);
        snackbar.show();
    }

    @Override
    public void onCancelled() {

    }

    @Override
    public void onLoadedNova(final List<Ofertas_model> Oferta) {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        for (Ofertas_model oferta : Oferta) {
            if(oferta.getSTATUS() != null) {
                if (oferta.getSTATUS().equals("naook") == false) {
                    AlertDialog.Builder alert = new AlertDialog.Builder(Ofertas_nova.this);
                    alert.setTitle("Oferta");
                    alert.setMessage("Oferta criada com sucesso, agora informe os produtos na próxima tela ");
                    alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // The next screen gets the branch, the period, the name as currently
                            // typed and the new offer code under the extra keys that
                            // Ofertas_nova_add reads.
                            Intent i = new Intent(Ofertas_nova.this, Ofertas_nova_add.class);
                            Bundle bd = new Bundle();
                            bd.putString("codfilial", cod);
                            bd.putString("dtinicial", dt_inicial);
                            bd.putString("dtfinal", dt_final);
                            bd.putString("descoferta", txtnome_oferta.getText().toString());
                            bd.putString("codoferta", oferta.getSTATUS());
                            i.putExtras(bd);
                            startActivity(i);
                        }
                    });
                    AlertDialog alerta = alert.create();
                    alerta.show();
                } else {
                    mensagem("Erro ao gerar a oferta !");
                }
            }else if(oferta.getSTATUS() == null){
                mensagem("Erro ao gerar a oferta !");
            }
        }
    }

    @Override
    public void onErrorNova() {
        mensagem("Sem conexão!");
    }

    /**
     * Hides the progress overlay first, because every caller reaches here with the request
     * finished or failed. LENGTH_INDEFINITE keeps the message up until the user acts.
     */
    public void mensagem(String texto) {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        Snackbar snackbar = Snackbar
                .make(findViewById(R.id.coordofertas), texto, Snackbar.LENGTH_INDEFINITE)
                .setTextColor(Color.WHITE)
                .setActionTextColor(Color.WHITE)
                .setBackgroundTint(getBaseContext().getResources().getColor(R.color.colorAccent));

        View sbView = snackbar.getView();
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) sbView.getLayoutParams();
        params.setMargins(8, 8, 8, 8);
        sbView.setLayoutParams(params);
        snackbar.setAction("Tentar novamente", new Ofertas_nova.TentarNovamenteGerar());
        snackbar.show();
    }//mensagem

    public class TentarNovamenteGerar implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Uses the base address stored when advance was tapped and revalidates the current
            // form, so edits made after the failure are included.
            enviaCriarOferta(ChamadaWS);
        }
    }//TentarNovamenteGerar

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("mensagem", "");
        setResult(1, intent);

        super.onBackPressed();
    }



}
