/*
 * Shows a menu of expense-control registries (equipment, service provider, sector, reason,
 * vehicle) and opens the screen for each one the user is allowed to use. onCreate reads the branch
 * code from the launch intent, loads the user's permission model from the login preferences, and
 * attaches one click listener per tile. Each listener checks a permission flag for "S" when
 * clicked, then either starts the target activity with branch and "tipo" extras or shows an alert
 * snackbar. Results from started screens are forwarded to attached fragments, and leaving returns
 * result code 1.
 */
package elveza.com.mobrosalina.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;

import java.util.List;

import elveza.com.mobrosalina.Model.Usuario_model;
import elveza.com.mobrosalina.R;
import elveza.com.mobrosalina.util.Permissoes;

public class ControleDespesa_gerenciar extends AppCompatActivity{

    /**
     * Static, so the branch code and user model set in onCreate stay reachable through the class
     * from other code; each new instance overwrites them.
     */
    public static String codfilial;
    public static Usuario_model usuarioModel;
    /**
     * Set to 1 right before the sector screen opens, as a public static the opened screen can
     * read.
     */
    public static int OpcaoSelecionada;
    String cod, filiais;
    String ChamadaWS, ChamadaWSAvaliador;
    Permissoes permissoes = new Permissoes();
    SharedPreferences prefs;
    int position;
    private Toolbar mToolbar;
    int tentarNovamente=1;
    /**
     * Name of the SharedPreferences file read in onCreate; the start screen uses the same name, so
     * both read the same stored login data.
     */
    public final static String NOME_PREFERENCE = "INFORMACOES_LOGIN_AUTOMATICO_ELVEZA";
    TextView textProgress;

    ConstraintLayout layout_equipamento, layout_prestador, layout_setor, layout_motivo, layout_veiculo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_controle_despesa_ger);

        // The launching intent must carry extras with "codfilial" (the start screen supplies it);
        // without extras getExtras() returns null and the next line throws.
        Bundle extras = getIntent().getExtras();
        cod = extras.getString("codfilial");
        codfilial = cod;

        textProgress = (TextView)findViewById(R.id.textView111);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle("Controle de despesas");
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        layout_equipamento = (ConstraintLayout) findViewById(R.id.layout_equipamento);
        layout_prestador = (ConstraintLayout) findViewById(R.id.layout_prestador);
        layout_setor = (ConstraintLayout) findViewById(R.id.layout_setor);
        layout_motivo = (ConstraintLayout) findViewById(R.id.layout_motivo);
        layout_veiculo = (ConstraintLayout) findViewById(R.id.layout_veiculo);

        // Permissoes receives prefs first; the user model and branch list below are then read from
        // that same instance.
        prefs  = getSharedPreferences(NOME_PREFERENCE, Context.MODE_PRIVATE);
        // Permissoes
        permissoes.permissoes(prefs);
        usuarioModel = permissoes.retornoPermissoes();
        filiais = permissoes.retornaCodfilial();

        layout_equipamento.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The model is fetched again on every click instead of using usuarioModel.
                // Equipment, provider and vehicle share the getR3420_5 flag, while reason and
                // sector use getR3420_4.
                if(permissoes.retornoPermissoes().getR3420_5().equals("S")){
                    Intent intent = new Intent(v.getContext(), ControleDespesa_equipamento.class);
                    Bundle bundle = new Bundle();
                    // The branch passed on comes from the permission model, not from the
                    // "codfilial" this screen received.
                    bundle.putString("codfilial",permissoes.retornoPermissoes().getCodFilial());
                    bundle.putString("tipo","2");
                    intent.putExtras(bundle);
                    v.getContext().startActivity(intent);
                }else{
                    mensagemAlerta("Sem permissão para cadastrar equipamento (5)");
                }
            }
        });

        layout_prestador.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(permissoes.retornoPermissoes().getR3420_5().equals("S")){
                    Intent intent = new Intent(v.getContext(), ControleDespesa_prestador.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("codfilial",permissoes.retornoPermissoes().getCodFilial());
                    bundle.putString("tipo","2");
                    intent.putExtras(bundle);
                    v.getContext().startActivity(intent);
                }else{
                    mensagemAlerta("Sem permissão para cadastrar prestador (5)");
                }
            }
        });

        layout_motivo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(permissoes.retornoPermissoes().getR3420_4().equals("S")){
                    Intent intent = new Intent(v.getContext(), ControleDespesa_motivo.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("codfilial",permissoes.retornoPermissoes().getCodFilial());
                    bundle.putString("tipo","1");
                    intent.putExtras(bundle);
                    v.getContext().startActivity(intent);
                }else{
                    mensagemAlerta("Sem permissão para cadastrar motivo (4)");
                }
            }
        });

        layout_setor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(permissoes.retornoPermissoes().getR3420_4().equals("S")){

                    // Unlike the other tiles, the sector screen gets the branch this activity
                    // received (cod) and no "tipo" extra. It is started for a result with request
                    // code 3, which arrives in onActivityResult below.
                    OpcaoSelecionada = 1;
                    Intent intent = new Intent(v.getContext(), ControleDespesa_setor.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("codfilial",cod);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 3);

                }else{
                    mensagemAlerta("Sem permissão para cadastrar setor (4)");
                }
            }
        });

        layout_veiculo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(permissoes.retornoPermissoes().getR3420_5().equals("S")){
                    Intent intent = new Intent(v.getContext(), ControleDespesa_veiculo.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("codfilial",permissoes.retornoPermissoes().getCodFilial());
                    bundle.putString("tipo","1");
                    intent.putExtras(bundle);
                    v.getContext().startActivity(intent);
                }else{
                    mensagemAlerta("Sem permissão para cadastrar veiculo (5)");
                }
            }
        });

    }

    /**
     * Long orange alert with black text, used for every permission denial on this screen. The
     * layout-params cast only works when the snackbar's parent is a CoordinatorLayout; otherwise
     * it throws ClassCastException. setMargins takes pixels.
     */
    public void mensagemAlerta(String mensagem) {
        Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcontrole), mensagem , Snackbar.LENGTH_LONG)
                .setTextColor(Color.BLACK).setActionTextColor(Color.RED)
                .setBackgroundTint(ContextCompat.getColor(getBaseContext(), R.color.colorOrangeInfo));
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView()
                .getLayoutParams();
        params.setMargins(8, 8, 8, 8); snackbar.getView().setLayoutParams(params); ;
        snackbar.show();
    }

    /**
     * Short white-on-accent counterpart of mensagemAlerta, with the same 8 px margins.
     */
    public void mensagemErro(String mensagem){
        Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcontrole),mensagem
                , Snackbar.LENGTH_SHORT).setTextColor(Color.WHITE).setActionTextColor(Color.WHITE)
                .setBackgroundTint(getBaseContext().getResources().getColor(R.color.colorAccent));
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView()
                .getLayoutParams();
        params.setMargins(8, 8, 8, 8);
        snackbar.getView().setLayoutParams(params);;
        snackbar.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Relays every result, including request code 3 from the sector screen, to each fragment
        // attached to the support fragment manager; with no fragments the loop does nothing.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar's up arrow goes through onBackPressed, so both exits report the same result.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {

        // setResult must run before super.onBackPressed, which finishes the activity; the caller
        // gets result code 1 with an empty "mensagem" on either exit.
        Intent data = new Intent();
        data.putExtra("mensagem", "");
        setResult(1, data);
        super.onBackPressed();
    }

}
