/*
 * Acts as a menu for the checklist screens. It reads the branch code from the launching intent and
 * loads the user's permissions from shared preferences. Four layout taps then each open another
 * screen with a bundle of string extras. Only the new-checklist screen is started for a result,
 * and that result is passed on to every attached fragment. Leaving by the toolbar arrow or the
 * device back button always returns result code 1 with an empty "mensagem" extra.
 */
package elveza.com.mobrosalina.Activity;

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
import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;

import elveza.com.mobrosalina.Model.Checklist_model;
import elveza.com.mobrosalina.Model.Usuario_model;
import elveza.com.mobrosalina.R;
import elveza.com.mobrosalina.dao.Checklist_dao;
import elveza.com.mobrosalina.util.Arquivos;
import elveza.com.mobrosalina.util.Permissoes;

public class CheckList_gerenciar extends AppCompatActivity {

    /**
     * Public static so other classes can read it; it is replaced every time onCreate runs.
     */
    public static Usuario_model usuarioModel;
    public static String codfilial;
    public static final String NOME_PREFERENCE = "INFORMACOES_LOGIN_AUTOMATICO_ELVEZA";
    /**
     * Set to 1 only by the new-checklist tap; no other path here resets it, so it keeps its last
     * value.
     */
    public static int OpcaoSelecionada;
    String ChamadaWS, ChamadaWSAvaliador, filiais, cod, json;
    int position;
    private Toolbar mToolbar;
    TextView textProgress;
    ConstraintLayout layout_setor, layout_novo, layout_programado, layout_pergunta;

    SharedPreferences prefs;
    int tentarNovamente = 1;
    Checklist_model checklist_model = new Checklist_model();
    Checklist_dao checklist_dao;
    Permissoes permissoes = new Permissoes();
    Arquivos arquivos = new Arquivos();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_checklist_gerenciar);

        // The caller must pass extras holding "codfilial"; getExtras() returns null without
        // extras, and this line would then throw a NullPointerException.
        cod = getIntent().getExtras().getString("codfilial");
        codfilial = cod;

        textProgress = findViewById(R.id.textView111);

        mToolbar = findViewById(R.id.toolbar);
        mToolbar.setTitle("Checklist");
        setSupportActionBar(mToolbar);
        // Safe to dereference because setSupportActionBar was called just before; this enables the
        // arrow handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        layout_setor = findViewById(R.id.layout_gerenciar);
        layout_novo = findViewById(R.id.layout_avaliador);
        layout_programado = findViewById(R.id.layout_realizar);
        layout_pergunta = findViewById(R.id.layout_pergunta);
        prefs = getSharedPreferences(NOME_PREFERENCE, MODE_PRIVATE);


        checklist_dao = new Checklist_dao(getBaseContext());
        // Must run before the two calls below, which read from the same Permissoes instance that
        // this call fills from prefs.
        permissoes.permissoes(prefs);
        usuarioModel = permissoes.retornoPermissoes();
        filiais = permissoes.retornaCodfilial();

        layout_setor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(view.getContext(), CheckList_setor.class);
                Bundle bundle = new Bundle();
                // The branch sent here comes from the user's permissions, not from the intent's
                // cod, so the two can differ.
                bundle.putString("codfilial", permissoes.retornoPermissoes().getCodFilial());
                bundle.putString("tipo", "2");
                intent.putExtras(bundle);//levar uma informação
                view.getContext().startActivity(intent);//startar a proxima tela

            }
        });

        layout_novo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OpcaoSelecionada = 1;
                Intent intent = new Intent(view.getContext(), Checklist_novo.class);
                Bundle bundle = new Bundle();
                // Unlike the other taps, this one forwards the intent's branch code. The
                // numchecklist value "0" and programado "N" are sent as strings.
                bundle.putString("codfilial", cod);
                bundle.putString("numchecklist", "0");
                bundle.putString("programado", "N");
                intent.putExtras(bundle);//levar uma informação
                // Request code 3; the reply reaches onActivityResult below, which relays it to the
                // fragments.
                startActivityForResult(intent, 3);

            }
        });

        layout_programado.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(view.getContext(), CheckList_programado.class);
                Bundle bundle = new Bundle();
                bundle.putString("codfilial", permissoes.retornoPermissoes().getCodFilial());
                bundle.putString("tipo", "1");
                intent.putExtras(bundle);//levar uma informação
                view.getContext().startActivity(intent);//startar a proxima tela

            }
        });

        layout_pergunta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(view.getContext(), CheckList_pergunta.class);
                Bundle bundle = new Bundle();
                bundle.putString("codfilial", permissoes.retornoPermissoes().getCodFilial());
                bundle.putString("tipo", "2");
                intent.putExtras(bundle);//levar uma informação
                view.getContext().startActivity(intent);//startar a proxima tela

            }
        });

    }



    /**
     * Shows a short white-text snackbar anchored on coordcheck, tinted with colorAccent.
     */
    public void mensagemErro(String mensagem) {
        Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcheck),
                mensagem,
                Snackbar.LENGTH_SHORT).setTextColor(Color.WHITE).setActionTextColor(Color.WHITE)
                .setBackgroundTint(getBaseContext().getResources().getColor(R.color.colorAccent));

        // The cast assumes the snackbar view has CoordinatorLayout layout params; other params
        // would throw a ClassCastException.
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
        // setMargins takes raw pixels, so the 8-pixel gap looks smaller on dense screens.
        params.setMargins(8, 8, 8, 8);
        snackbar.getView().setLayoutParams(params);
        snackbar.show();
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // repassa o resultado aos fragments
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            // Every fragment receives every result whatever the request code, so each fragment
            // must check requestCode itself.
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow goes through onBackPressed, so it sets the same result as the hardware
            // back button.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // previous activity
        Intent returnIntent = new Intent();
        returnIntent.putExtra("mensagem", "");
        // Code 1 is neither RESULT_OK (-1) nor RESULT_CANCELED (0), so the caller must test for 1.
        // It is set before super.onBackPressed() so it is recorded before the activity finishes.
        setResult(1, returnIntent);
        super.onBackPressed();
    }

}
