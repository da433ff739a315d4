/*
 * Start screen of expense control, routing the user to new requisition, approval,
 * finalized-requisition or management screens. onCreate reads the branch code from the launch
 * intent, loads the permission model from the login preferences, and attaches a click listener to
 * each of the four tiles. Three tiles check their own permission flag for "S" when clicked and
 * show an error snackbar if it is missing. The management tile opens ControleDespesa_gerenciar
 * with no check. Results are relayed to attached fragments, and leaving returns result code 1.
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

import com.google.android.material.snackbar.Snackbar;

import java.util.List;

import elveza.com.mobrosalina.Model.Checklist_model;
import elveza.com.mobrosalina.Model.Usuario_model;
import elveza.com.mobrosalina.R;
import elveza.com.mobrosalina.util.Arquivos;
import elveza.com.mobrosalina.util.Permissoes;

public class ControleDespesa_inicio extends AppCompatActivity{

    /**
     * Static copies of the branch code and user model, separate from the same-named fields of
     * ControleDespesa_gerenciar; each onCreate overwrites them.
     */
    public static String codfilial;
    public static Usuario_model usuarioModel;
    public static int OpcaoSelecionada;
    String cod, filiais,json;
    String ChamadaWS, ChamadaWSAvaliador;
    int position;
    private Toolbar mToolbar;
    int tentarNovamente=1;

    Checklist_model checklist_model = new Checklist_model();
    public final static String NOME_PREFERENCE = "INFORMACOES_LOGIN_AUTOMATICO_ELVEZA";

    SharedPreferences prefs;
    TextView textProgress;
    Permissoes permissoes = new Permissoes();
    Arquivos arquivos = new Arquivos();
    ConstraintLayout layout_aprovacao, layout_finalizado, layout_gerenciar, layout_requisicao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_controle_despesa_inicio);
        // The launching intent must carry extras with "codfilial"; without extras getExtras()
        // returns null and the next line throws.
        Bundle extras = getIntent().getExtras();
        cod = extras.getString("codfilial");
        codfilial = cod;

        textProgress = (TextView)findViewById(R.id.textView111);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle("Controle de Despesas");
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        layout_gerenciar = (ConstraintLayout) findViewById(R.id.layout_gerenciar);
        layout_aprovacao = (ConstraintLayout) findViewById(R.id.layout_aprovacao);
        layout_finalizado = (ConstraintLayout) findViewById(R.id.layout_finalizado);
        layout_requisicao = (ConstraintLayout) findViewById(R.id.layout_requisicao);

        // Same preference file as ControleDespesa_gerenciar; Permissoes receives prefs before the
        // model and branch list are read from it.
        prefs  = getSharedPreferences(NOME_PREFERENCE, Context.MODE_PRIVATE);
        // Permissoes
        permissoes.permissoes(prefs);
        usuarioModel = permissoes.retornoPermissoes();
        filiais = permissoes.retornaCodfilial();

        layout_requisicao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tile checks a different flag on a freshly fetched model (requisition
                // getR3420_1, approval getR3420_2, finalized getR3420_3) and sends a matching
                // "tipo" of "1", "2" or "3".
                if(permissoes.retornoPermissoes().getR3420_1().equals("S")){
                    Intent intent = new Intent(v.getContext(), ControleDespesa_requisicao.class);
                    Bundle bundle = new Bundle();
                    // The branch passed on comes from the permission model, not from the cod this
                    // screen was opened with.
                    bundle.putString("codfilial",permissoes.retornoPermissoes().getCodFilial());
                    bundle.putString("tipo","1");
                    intent.putExtras(bundle);
                    v.getContext().startActivity(intent);
                }else{
                    mensagemErro("Você não possui acesso para incluir uma requisição");
                }
            }
        });

        layout_aprovacao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(permissoes.retornoPermissoes().getR3420_2().equals("S")){
                    Intent intent = new Intent(v.getContext(), ControleDespesa_requisicao_aprovador.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("codfilial",permissoes.retornoPermissoes().getCodFilial());
                    bundle.putString("tipo","2");
                    intent.putExtras(bundle);
                    v.getContext().startActivity(intent);
                }else{
                    mensagemErro("Você não possui acesso para aprovar orçamentos");
                }
            }
        });

        layout_finalizado.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(permissoes.retornoPermissoes().getR3420_3().equals("S")){
                    Intent intent = new Intent(v.getContext(), ControleDespesa_requisicao_finalizado.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("codfilial",permissoes.retornoPermissoes().getCodFilial());
                    bundle.putString("tipo","3");
                    intent.putExtras(bundle);
                    v.getContext().startActivity(intent);
                }else{
                    mensagemErro("Você não possui acesso para visualizar orçamentos finalizados");
                }
            }
        });

        layout_gerenciar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No permission check here; the management screen checks its own flags per tile
                // and needs the "codfilial" extra set below.
                Intent intent = new Intent(v.getContext(), ControleDespesa_gerenciar.class);
                Bundle bundle = new Bundle();
                bundle.putString("codfilial",permissoes.retornoPermissoes().getCodFilial());
                bundle.putString("tipo","2");
                intent.putExtras(bundle);
                v.getContext().startActivity(intent);
            }
        });
    }

    /**
     * Short white text on the accent color with 8 px margins; the layout-params cast throws
     * ClassCastException unless the snackbar's parent is a CoordinatorLayout.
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

        // Relays each result to every attached fragment. This screen starts nothing for a result
        // itself, because every tile uses startActivity.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The up arrow reuses onBackPressed, so both exits return the same result.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {

        // Result code 1 with an empty "mensagem" is set before super.onBackPressed finishes the
        // activity; if it were set afterwards, the caller would not receive it.
        Intent data = new Intent();
        data.putExtra("mensagem", "");
        setResult(1, data);
        super.onBackPressed();
    }

}
