/*
 * Shows a branch's list of reports and opens the screen for the report the user taps. onCreate
 * reads the branch code passed in, loads the user's permissions from shared preferences and builds
 * the web-service address from the user's matricula. EnviarDados shows a progress overlay and
 * starts LoadVenda, which reports back through onLoaded or onError. onLoaded fills the list, and
 * each row's click starts the matching report activity only when the user's flag for that report
 * is "S". onError retries on its own before offering a manual retry.
 */
package elveza.com.mobrosalina.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import java.util.List;

import elveza.com.mobrosalina.Adapter.RecycleAdapterRelatorio;
import elveza.com.mobrosalina.Control.LoadVenda;
import elveza.com.mobrosalina.Model.Usuario_model;
import elveza.com.mobrosalina.Model.Venda_model;
import elveza.com.mobrosalina.R;
import elveza.com.mobrosalina.util.Permissoes;

public class Relatorio extends AppCompatActivity implements LoadVenda.Listener {
    private Toolbar mToolbar;
    private RecycleAdapterRelatorio adapterRelatorio;
    RecyclerView rv_relatorio;
    String cod, filiais, json, numrelatorio, ChamadaWS;
    Double codfilial;
    int position;
    /**
     * Preference file read in onCreate; login data must be stored under this same name for the
     * permission lookup to find it.
     */
    public static final String NOME_PREFERENCE = "INFORMACOES_LOGIN_AUTOMATICO_ELVEZA";
    SharedPreferences prefs;
    ConstraintLayout progressBarHolder;
    AlphaAnimation inAnimation;
    AlphaAnimation outAnimation;
    TextView textProgress;
    Permissoes permissoes = new Permissoes();
    Usuario_model usuarioModel;
    /**
     * Counts request attempts starting at 1; onError compares it with 3 and it is never reset, so
     * the manual retry does not restore the automatic ones.
     */
    int tentarNovamente = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_relatorio);

        // The caller must pass a "codfilial" extra that parses as a number. Without the extras
        // bundle or the key this fails, and text such as "A1" makes Double.valueOf throw; "12"
        // gives 12.0.
        Bundle extras = getIntent().getExtras();
        cod = extras.getString("codfilial");
        codfilial = Double.valueOf(cod.toString());


        progressBarHolder = findViewById(R.id.progressBarHolder);
        textProgress = findViewById(R.id.textView111);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle("Relatórios - Filial " + cod);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        prefs = getSharedPreferences(NOME_PREFERENCE, Context.MODE_PRIVATE);

        GridLayoutManager layout = new GridLayoutManager(Relatorio.this, 1);
        rv_relatorio = findViewById(R.id.list_checklist);
        rv_relatorio.setLayoutManager(layout);
        rv_relatorio.setItemAnimator(new DefaultItemAnimator());
        rv_relatorio.setBackgroundColor(5);

        // The preferences go to the helper first; the two reads that follow then take the user
        // model and the branch codes from it.
        permissoes.permissoes(prefs);
        usuarioModel = permissoes.retornoPermissoes();
        filiais = permissoes.retornaCodfilial();

        textProgress.setText("Buscando, aguarde !");
        // Kept in a field so both the automatic retries in onError and the snackbar action resend
        // the same request.
        ChamadaWS = "http://servidor.example:8246/WebApp/webresources/generic/Relatorio/get/" + permissoes.retornoPermissoes().getMatricula();
        EnviarDados(ChamadaWS);

    }

    /**
     * Builds a help dialog from its layout whose close button dismisses it; the soft-input flag
     * asks for the keyboard to be shown when the dialog window takes focus.
     */
    private void exibeDialogAjuda() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_checklist_dica);
        dialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        Button bt = dialog.findViewById(R.id.b_fechar);
        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        dialog.show();
    }

    /**
     * Opens the context menu on a normal click. The view is unregistered right after opening so it
     * does not keep a long-press menu.
     */
    public void onButtonClickEvent(View view) {
        this.registerForContextMenu(view);
        this.openContextMenu(view);
        this.unregisterForContextMenu(view);
    }


    /**
     * Fades the overlay in over 200 ms and starts a new LoadVenda with this activity as listener.
     * The result arrives later in onLoaded or onError, which hide the overlay again.
     */
    public void EnviarDados(String urlServidor) {
        try {
            textProgress.setText("Buscando Relatórios, aguarde !");
            inAnimation = new AlphaAnimation(0f, 1f);
            inAnimation.setDuration(200);
            progressBarHolder.setAnimation(inAnimation);
            progressBarHolder.setVisibility(View.VISIBLE);
            LoadVenda asyncTask = new LoadVenda(this);
            asyncTask.execute(urlServidor);
        } catch (Exception e) {
            // Reached only if starting the request throws; shows a short snackbar with an 8-pixel
            // margin on each side.
            CoordinatorLayout.LayoutParams params;
            Snackbar snackBar = Snackbar.make(findViewById(R.id.coordrelatorio), "Sem conexão com o servidor, tente novamente !",
                    Snackbar.LENGTH_SHORT);
            params = (CoordinatorLayout.LayoutParams) snackBar.getView().getLayoutParams();
            params.setMargins(8, 8, 8, 8);
            snackBar.getView().setLayoutParams(params);
            snackBar.show();
        }

    }

    @Override
    public void onLoaded(List<Venda_model> result) {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        // Row clicks store the position and choose a screen by the report number string. A number
        // not handled here, or a permission flag other than "S", leaves the click with no effect.
        // For example "8136" with getR8136() returning "S" opens Relatorio_DRE. Each started
        // screen gets the branch code as the "codfilial" string extra and request code 1.
        adapterRelatorio = new RecycleAdapterRelatorio(this, getApplicationContext(), result, (view, position, venda_model, numRelatorio, i) -> {
            this.position = position;
            if (numRelatorio.equals("146")) {
                if (permissoes.retornoPermissoes().getR146().equals("S")) {
                    Intent intent = new Intent(this, Relatorio_Vendas.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("codfilial", cod);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 1);

                }
            } else if (numRelatorio.equals("8058")) {
                if (permissoes.retornoPermissoes().getR8058().equals("S")) {
                    Intent intent = new Intent(this, Relatorio_8058.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("codfilial", cod);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 1);
                }
            } else if (numRelatorio.equals("8007")) {
                if (permissoes.retornoPermissoes().getR8007().equals("S")) {
                    Intent intent = new Intent(this, Relatorio_8007.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("codfilial", cod);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 1);
                }
            } else if (numRelatorio.equals("8036")) {
                if (permissoes.retornoPermissoes().getR8036().equals("S")) {
                    Intent intent = new Intent(this, Relatorio_8036.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("codfilial", cod);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 1);
                }
            } else if (numRelatorio.equals("8136")) {
                if (permissoes.retornoPermissoes().getR8136().equals("S")) {
                    Intent intent = new Intent(this, Relatorio_DRE.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("codfilial", cod);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 1);
                }
            } else if (numRelatorio.equals("8012")) {
                if (permissoes.retornoPermissoes().getR8012().equals("S")) {
                    Intent intent = new Intent(this, Relatorio_8012_Inicio.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("codfilial", cod);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 1);
                }
            } else if (numRelatorio.equals("8150")) {
                if (permissoes.retornoPermissoes().getR8150().equals("S")) {
                    Intent intent = new Intent(this, Relatorio_movimento_Inicio.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("codfilial", cod);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 1);


                }
            }
        });
        // Setting the adapter replaces any list shown before.
        rv_relatorio.setAdapter(adapterRelatorio);


    }

    @Override
    public void onError() {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        // retry automatically a couple of times before offering a manual retry
        if (tentarNovamente < 3) {
            // With the counter at 1, the first failure raises it to 2 and retries, and the second
            // raises it to 3 and retries. The third failure falls through to the snackbar, so
            // three requests are made in all.
            tentarNovamente++;
            EnviarDados(ChamadaWS);
        } else {
            CoordinatorLayout.LayoutParams params;
            // Stays on screen until dismissed or its action is used, because the automatic retries
            // are used up.
            Snackbar snackBar = Snackbar.make(findViewById(R.id.coordrelatorio), "Erro ao buscar dados !",
                    Snackbar.LENGTH_INDEFINITE)
                    .setTextColor(Color.WHITE)
                    .setActionTextColor(Color.RED)
                    .setBackgroundTint(Color.BLACK);

            params = (CoordinatorLayout.LayoutParams) snackBar.getView().getLayoutParams();
            params.setMargins(8, 8, 8, 8);
            snackBar.getView().setLayoutParams(params);
            snackBar.setAction("Tentar novamente", new Relatorio.tentar());
            snackBar.show();
        }
    }

    /**
     * Snackbar action that resends the stored request. The counter stays at 3, so a failed manual
     * retry brings the snackbar straight back.
     */
    public class tentar implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            EnviarDados(ChamadaWS);
        }
    }

    /**
     * Only passes results to the superclass; nothing returned by the report screens is read here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's up arrow goes through onBackPressed, so it also sets the result
                // below.
                onBackPressed();
                return true;

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sets result code 1 with an empty "mensagem" extra before finishing, so the calling activity
     * receives a result both from the back key and from the up arrow.
     */
    @Override
    public void onBackPressed() {
        Intent back = new Intent();
        back.putExtra("mensagem", "");
        setResult(1, back);
        super.onBackPressed();
    }

}
