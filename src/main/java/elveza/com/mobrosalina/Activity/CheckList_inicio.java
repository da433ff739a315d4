/*
 * Shows a checklist start menu with three tiles: one to carry out a checklist, one to evaluate or
 * view checklists, and one to manage them. In onCreate it keeps the branch code passed by the
 * caller, loads the user's permission flags from the login preferences through Permissoes, and
 * wires the tiles. On each click the tile re-reads a permission flag; when the flag is "S" it
 * starts the target screen with the branch code and a "tipo" value, otherwise it shows an error
 * snackbar. Activity results are forwarded to every attached fragment, and going back sets result
 * code 1.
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
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.snackbar.Snackbar;

import java.util.List;

import elveza.com.mobrosalina.Model.Checklist_model;
import elveza.com.mobrosalina.Model.Usuario_model;
import elveza.com.mobrosalina.R;
import elveza.com.mobrosalina.dao.Checklist_dao;
import elveza.com.mobrosalina.util.Arquivos;
import elveza.com.mobrosalina.util.Permissoes;

public class CheckList_inicio extends AppCompatActivity {

    /**
     * Static, so other classes can read the logged-in user's permission model without holding this
     * activity; it is refreshed on every onCreate.
     */
    public static Usuario_model usuarioModel;
    private Toolbar mToolbar;
    String cod;
    TextView textProgress;
    public static int OpcaoSelecionada;
    public static String codfilial;
    String  filiais;
    ConstraintLayout layout_gerenciar, layout_avaliador, layout_responsavel;
    String ChamadaWS, json;
    /**
     * The same preference file name is declared in CheckList_pergunta, so both screens read one
     * login store.
     */
    public static final String NOME_PREFERENCE = "INFORMACOES_LOGIN_AUTOMATICO_ELVEZA";
    SharedPreferences prefs;
    int tentarNovamente =1, position;
    Checklist_dao checklist_dao;
    Checklist_model checklist_model = new Checklist_model();
    String ChamadaWSAvaliador;
    Permissoes permissoes = new Permissoes();
    Arquivos arquivos = new Arquivos();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.activity_checklist_inicio);
         // The launching intent must carry extras with "codfilial", or getExtras() returns null
         // and this line throws; the value is also copied into the static codfilial.
         cod        = getIntent().getExtras().getString("codfilial");
         codfilial  = cod;

        textProgress    = findViewById(R.id.textView111);

        mToolbar        = findViewById(R.id.toolbar);
        mToolbar.setTitle("Checklist");
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        this.layout_gerenciar       = findViewById(R.id.layout_gerenciar);
        this.layout_avaliador       = findViewById(R.id.layout_avaliador);
        this.layout_responsavel     = findViewById(R.id.layout_realizar);

        prefs           = getSharedPreferences(NOME_PREFERENCE, Context.MODE_PRIVATE);
        checklist_dao   = new Checklist_dao(getBaseContext());

        // permissoes(prefs) runs before the two getters are read; the click handlers below call
        // retornoPermissoes() again on each click instead of using usuarioModel.
        permissoes.permissoes(prefs);
        usuarioModel    =permissoes.retornoPermissoes();
        filiais         =permissoes.retornaCodfilial();

        // Opening the carry-out screen needs flag R6098_3 == "S"; the branch code sent comes from
        // the user model, not from the intent's cod, and tipo is "1".
        this.layout_responsavel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (permissoes.retornoPermissoes().getR6098_3().equals("S")) {
                    Intent intent = new Intent(view.getContext(), CheckList_responsavel.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("codfilial", permissoes.retornoPermissoes().getCodFilial());
                    bundle.putString("tipo", "1");
                    intent.putExtras(bundle);
                    view.getContext().startActivity(intent);
                }else{
                    mensagemErro("Você não possui acesso a realizar checklist");
                }
            }
        });

        // Two flags can open the same screen with a different tipo: R6098_4 == "S" opens it with
        // tipo "2"; failing that, R6098_2 == "S" opens it with tipo "1". Only with neither flag
        // set is the error shown.
        this.layout_avaliador.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (permissoes.retornoPermissoes().getR6098_4().equals("S")) {
                    Intent intent = new Intent(view.getContext(), CheckList_avaliador.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("codfilial", permissoes.retornoPermissoes().getCodFilial());
                    bundle.putString("tipo", "2");
                    intent.putExtras(bundle);
                    view.getContext().startActivity(intent);
                }else{
                    if (permissoes.retornoPermissoes().getR6098_2().equals("S")) {
                        Intent intent = new Intent(view.getContext(), CheckList_avaliador.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("codfilial", permissoes.retornoPermissoes().getCodFilial());
                        bundle.putString("tipo", "1");
                        intent.putExtras(bundle);
                        view.getContext().startActivity(intent);
                    }else{
                        mensagemErro("Você não possui acesso a avaliar ou visualizar checklist");
                    }
                }
            }
        });

        // Opening the manage screen needs flag R6098_1 == "S" and passes tipo "2".
        this.layout_gerenciar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (permissoes.retornoPermissoes().getR6098_1().equals("S")) {
                    Intent intent = new Intent(view.getContext(), CheckList_gerenciar.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("codfilial", permissoes.retornoPermissoes().getCodFilial());
                    bundle.putString("tipo", "2");
                    intent.putExtras(bundle);
                    view.getContext().startActivity(intent);
                }else{
                    mensagemErro("Você não possui acesso a gerenciar checklist");
                }
            }
        });
    }

    /**
     * The snackbar is anchored on coordcheck and its layout params are cast to
     * CoordinatorLayout.LayoutParams, so that view must sit inside a CoordinatorLayout; the
     * margins are 8 pixels on every side.
     */
    public void mensagemErro(String mensagem) {
        Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcheck), mensagem, Snackbar.LENGTH_SHORT)
                .setTextColor(Color.WHITE).setActionTextColor(Color.WHITE).setBackgroundTint(getBaseContext().getResources().getColor(R.color.colorAccent));
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
        params.setMargins(8, 8, 8, 8);
        snackbar.getView().setLayoutParams(params);
        snackbar.show();
    }

    /**
     * Hands the result on to every fragment the support FragmentManager holds, so a fragment that
     * started an activity still receives its result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FragmentManager fragmentManager = getSupportFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        for (Fragment fragment : fragments) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * The toolbar's up arrow goes through onBackPressed, so it returns the same result as the
     * system back button.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Result code 1 with an empty "mensagem" extra matches what
     * CheckList_pergunta.onActivityResult reads for code 1, so a caller can read getExtras()
     * without getting null.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("mensagem", "");
        setResult(1, intent);
        super.onBackPressed();
    }

}
