/*
 * Shows the scheduled offers of one branch in a single-column list and lets the user switch branch
 * with eight chips, each shown only if its number appears in the user's branch list. Every load
 * goes through EnviarDados, which clears the list, shows a progress overlay and starts a
 * LoadOfertas request; the result comes back through onLoadedOf or onError of the
 * LoadOfertas.Listener this class implements. codFilialSelecionada is the state shared by the
 * chips, retry, reload and both child screens, so each of them targets the branch currently
 * picked. Returning from the new-offer or offer-items screen (request code 1) reloads the same
 * branch.
 */
package elveza.com.mobrosalina.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.Chip;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import elveza.com.mobrosalina.Adapter.RecycleAdapterOferta;
import elveza.com.mobrosalina.Control.LoadOfertas;
import elveza.com.mobrosalina.Model.Ofertas_model;
import elveza.com.mobrosalina.Model.Usuario_model;
import elveza.com.mobrosalina.R;
import elveza.com.mobrosalina.util.Permissoes;

public class Ofertas extends AppCompatActivity implements LoadOfertas.Listener {
   private RecycleAdapterOferta adapterOferta;
   private CoordinatorLayout coordinatorLayout;
   /**
    * Reassigned in onCreate; elsewhere it is only cleared before a reload.
    */
   private List<HashMap<String, String>> ofertasList = new ArrayList();
   /**
    * Holds the adapter position of the last tapped offer, written by the item click callback in
    * onLoadedOf.
    */
   int position;
   private Toolbar mToolbar;
   ConstraintLayout progressBarHolder;
   TextView textProgress;
   AlphaAnimation inAnimation, outAnimation;
   private static final String CODOFERTA = "CODOFERTA";
   private static final String DESCRICAO = "DESCRICAO";
   private static final String DTINICIAL = "DTINICIAL";
   private static final String DTFINAL = "DTFINAL";
   private static final String CODFILIAL = "CODFILIAL";
   Double codf;
   ArrayAdapter<String> adapter;
   RecyclerView rv_oferta;
   FloatingActionButton fab;
   SharedPreferences prefs;
   public static final String NOME_PREFERENCE = "INFORMACOES_LOGIN_AUTOMATICO_ELVEZA";
   Usuario_model usuarioModel;
   Chip chip_1, chip_2, chip_3, chip_4, chip_5, chip_6, chip_7, chip_8;
   /**
    * ChamadaWS always holds the last request URL; cod keeps the branch received in the intent,
    * while codFilialSelecionada starts equal to it and then follows chip clicks.
    */
   String ChamadaWS, cod, filiais, NomeArq, codFilialSelecionada;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ofertas);
        // Requires the starting intent to carry extras with "codfilial"; both branch fields start
        // from that value.
        codFilialSelecionada=cod = getIntent().getExtras().getString("codfilial");
        this.ofertasList = new ArrayList<>();

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle("Ofertas Programadas");
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        //Progress
        progressBarHolder = (ConstraintLayout) findViewById(R.id.progressBarHolder);
        textProgress = (TextView) findViewById(R.id.textView111);
        GridLayoutManager mGridLayoutManager = new GridLayoutManager(this, 1);
        rv_oferta = (RecyclerView)findViewById(R.id.list_ofertas);
        rv_oferta.setLayoutManager(mGridLayoutManager);
        rv_oferta.setItemAnimator(new DefaultItemAnimator());
        rv_oferta.setBackgroundColor(5);

        prefs = getSharedPreferences(
                NOME_PREFERENCE, MODE_PRIVATE);
        // permissoes must run before retornoPermissoes and retornaCodfiliais, since those two read
        // what it loaded from the stored login preferences.
        Permissoes permissoes = new Permissoes();
        permissoes.permissoes(prefs);
        usuarioModel = permissoes.retornoPermissoes();
        filiais=permissoes.retornaCodfiliais();

        fab = (FloatingActionButton) findViewById(R.id.fab);

        // The new-offer button stays visible only when this value is exactly "S"; null or any
        // other value hides it.
        String r2011_20=usuarioModel.getR2011_20();
        if(r2011_20!=null){
            if(r2011_20.equals("S")){
                fab.setVisibility(FloatingActionButton.VISIBLE);
            }else{
                fab.setVisibility(FloatingActionButton.GONE);
            }
        }else{
            fab.setVisibility(FloatingActionButton.GONE); //Default - Bloqueando
        }

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The new-offer screen receives the selected branch under "codf"; request code 1
                // makes onActivityResult reload the list on return.
                Intent intentNovo = new Intent(Ofertas.this, Ofertas_nova.class);
                Bundle params = new Bundle();
                params.putString("codf",codFilialSelecionada);
                intentNovo.putExtras(params);
                startActivityForResult(intentNovo, 1);
            }
        });
        // Must run after filiais and cod are set, because it builds the chips from filiais and
        // checks the chip matching cod.
        exibirFiliais();
        // The first load uses the branch from the intent; checking a chip in exibirFiliais does
        // not fire its click listener, so this call is what fills the list at startup.
        ChamadaWS="http://ofertas-app.example:8246/WebApp/webresources/generic/buscaOfertas/get/"+codFilialSelecionada;
        EnviarDados(ChamadaWS);
    }

    /**
     * Binds the eight chips, shows those listed in filiais, attaches their click handlers and
     * checks the one for the starting branch.
     */
    public void exibirFiliais(){
        chip_1 = (Chip)findViewById(R.id.escolha1);
        chip_2 = (Chip)findViewById(R.id.escolha2);
        chip_3 = (Chip)findViewById(R.id.escolha3);
        chip_4 = (Chip)findViewById(R.id.escolha4);
        chip_5 = (Chip)findViewById(R.id.escolha5);
        chip_6 = (Chip)findViewById(R.id.escolha6);
        chip_7 = (Chip)findViewById(R.id.escolha7);
        chip_8 = (Chip)findViewById(R.id.escolha8);
        // Spaces are removed before splitting on ";", so "1; 3;5" becomes ["1","3","5"] and chips
        // 1, 3 and 5 become visible with texts " 1", " 3" and " 5".
        String[] VetFiliais = filiais.replaceAll(" ", "").split(Pattern.quote(";"));
        // Each token is compared with "1" to "8" in turn; any other token matches no chip and is
        // ignored.
        for (String numFiliais: VetFiliais) {
            if(numFiliais.equals("1")){
                chip_1.setVisibility(Chip.VISIBLE);
                chip_1.setText(" " + numFiliais);
            }
           if(numFiliais.equals("2")){
                chip_2.setVisibility(Chip.VISIBLE);
                chip_2.setText(" " + numFiliais);
            }
           if(numFiliais.equals("3")){
                chip_3.setVisibility(Chip.VISIBLE);
                chip_3.setText(" " + numFiliais);
            }
           if(numFiliais.equals("4")){
                chip_4.setVisibility(Chip.VISIBLE);
                chip_4.setText(" " + numFiliais);
            }
           if(numFiliais.equals("5")){
                chip_5.setVisibility(Chip.VISIBLE);
                chip_5.setText(" " + numFiliais);
            }
           if(numFiliais.equals("6")){
                chip_6.setVisibility(Chip.VISIBLE);
                chip_6.setText(" " + numFiliais);
            }
           if(numFiliais.equals("7")){
                chip_7.setVisibility(Chip.VISIBLE);
                chip_7.setText(" " + numFiliais);
            }
           if(numFiliais.equals("8")){
                chip_8.setVisibility(Chip.VISIBLE);
                chip_8.setText(" " + numFiliais);
           }
        }//Fim Exibe Chip

        intentChipFilial();


        // A cod outside "1" to "8" leaves every chip unchecked; the load itself still happens in
        // onCreate.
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
     * Each chip click stores its branch number first and then requests that branch, so later
     * retries, reloads and child screens use the clicked branch.
     */
    public void intentChipFilial(){
        chip_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                codFilialSelecionada="1";
                ChamadaWS="http://ofertas-app.example:8246/WebApp/webresources/generic/buscaOfertas/get/1";
                EnviarDados(ChamadaWS);
            }
        });
        chip_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                codFilialSelecionada="2";
                ChamadaWS="http://ofertas-app.example:8246/WebApp/webresources/generic/buscaOfertas/get/2";
                EnviarDados(ChamadaWS);
            }
        });
        chip_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                codFilialSelecionada="3";
                ChamadaWS="http://ofertas-app.example:8246/WebApp/webresources/generic/buscaOfertas/get/3";
                EnviarDados(ChamadaWS);
            }
        });
        chip_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                codFilialSelecionada="4";
                ChamadaWS="http://ofertas-app.example:8246/WebApp/webresources/generic/buscaOfertas/get/4";
                EnviarDados(ChamadaWS);
            }
        });
        chip_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                codFilialSelecionada="5";
                ChamadaWS="http://ofertas-app.example:8246/WebApp/webresources/generic/buscaOfertas/get/5";
                EnviarDados(ChamadaWS);
            }
        });
        chip_6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                codFilialSelecionada="6";
                ChamadaWS="http://ofertas-app.example:8246/WebApp/webresources/generic/buscaOfertas/get/6";
                EnviarDados(ChamadaWS);
            }
        });
        chip_7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                codFilialSelecionada="7";
                ChamadaWS="http://ofertas-app.example:8246/WebApp/webresources/generic/buscaOfertas/get/7";
                EnviarDados(ChamadaWS);
            }
        });
        chip_8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                codFilialSelecionada="8";
                ChamadaWS="http://ofertas-app.example:8246/WebApp/webresources/generic/buscaOfertas/get/8";
                EnviarDados(ChamadaWS);
            }
        });
    }

    /**
     * Clears the current list, fades in the progress overlay with the message "Buscando ofertas"
     * and starts one LoadOfertas request for the given URL.
     */
    public void EnviarDados(String Chamada){

        try {
            // Removing the adapter first keeps the previous branch's offers from showing while the
            // new request runs.
            rv_oferta.setAdapter(null);
            textProgress.setText("Buscando ofertas, aguarde !");
            // Alpha goes from 0 to 1 over 200 ms, so the overlay fades in instead of popping up.
            inAnimation = new AlphaAnimation(0f, 1f);
            inAnimation.setDuration(200);
            progressBarHolder.setAnimation(inAnimation);
            progressBarHolder.setVisibility(View.VISIBLE);

            // A new LoadOfertas is created on every call, with this activity as the listener that
            // receives onLoadedOf or onError.
            LoadOfertas carregandoOfertas = new LoadOfertas(this);
            carregandoOfertas.execute(Chamada);
        }catch (Exception ex){

            // Only an exception thrown while starting the request lands here; it hides the overlay
            // and offers a retry that stays until dismissed.
            progressBarHolder.setAnimation(outAnimation);
            progressBarHolder.setVisibility(View.GONE);
            Snackbar snack = Snackbar.make(findViewById(R.id.coordofertas), "Sem conexão com o servidor !", Snackbar.LENGTH_INDEFINITE).setTextColor(Color.WHITE).setActionTextColor(Color.RED)
                    .setBackgroundTint(Color.BLACK);
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snack.getView().getLayoutParams();
            params.setMargins(8, 8, 8, 8);
            snack.getView().setLayoutParams(params);
            snack.setAction("Tentar novamente", new MyUndoListener());
            snack.show();
        }

    }
    /**
     * Retry action for the connection snackbars in EnviarDados and onError.
     */
    public class MyUndoListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The URL is rebuilt from codFilialSelecionada at click time, so a retry targets the
            // branch currently chosen, not the one from the intent.
            ChamadaWS="http://ofertas-app.example:8246/WebApp/webresources/generic/buscaOfertas/get/"+codFilialSelecionada;
            EnviarDados(ChamadaWS);
        }
    }

    /**
     * Hides the overlay in both outcomes; an empty result gives a short "Nenhuma oferta
     * localizada." notice and leaves the list empty, otherwise a new adapter and scroll listener
     * are attached.
     */
    @Override
    public void onLoadedOf(List<Ofertas_model> ofertas) {

        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        if(ofertas.isEmpty()){
            Snackbar snack = Snackbar.make(findViewById(R.id.coordofertas), "Nenhuma oferta localizada.", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED)
                    .setBackgroundTint(Color.BLACK);
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snack.getView().getLayoutParams();
            params.setMargins(8, 8, 8, 8);
            snack.getView().setLayoutParams(params);
            snack.show();
        }else {
            // The click callback reads the offer data from the tapped row's TextViews rather than
            // from the model list.
            adapterOferta = new RecycleAdapterOferta(Ofertas.this, ofertas, (view, position, obj, pos) -> {
                this.position = position;

                TextView mcodoferta = (TextView) view.findViewById(R.id.txtcodoferta);
                TextView mdescricaooferta = (TextView) view.findViewById(R.id.txtnomeoferta);
                TextView mdtinicial = (TextView) view.findViewById(R.id.txtdtinicial);
                TextView mdtfinal = (TextView) view.findViewById(R.id.txtdtfinal);

                String dataInicial= mdtinicial.getText().toString();
                String dataFinal= mdtfinal.getText().toString();

                // Slashes become hyphens, so a date shown as dd/MM/yyyy is passed on as
                // dd-MM-yyyy.
                dataInicial=dataInicial.replaceAll("/","-");
                dataFinal=dataFinal.replaceAll("/","-");

                Intent intent = new Intent(Ofertas.this, Ofertas_itens.class);
                Bundle params = new Bundle();
                params.putString("codoferta", mcodoferta.getText().toString());
                params.putString("descricaoof", mdescricaooferta.getText().toString());
                // The branch sent is the one selected when the row is tapped.
                params.putString("codfilial",codFilialSelecionada);
                params.putString("dtinicial", dataInicial);
                params.putString("dtfinal", dataFinal);
                // "visualiza" is always sent as "0" from this screen.
                params.putString("visualiza","0");
                intent.putExtras(params);
                // Same request code as the new-offer screen, so coming back from the items screen
                // also reloads the list.
                startActivityForResult(intent, 1);

            });

            rv_oferta.setAdapter(adapterOferta);
            // Each successful load attaches a listener; clearing first keeps them from piling up
            // across reloads.
            rv_oferta.clearOnScrollListeners();
            //calls scrollListener
            rv_oferta.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);

                }

                // Scrolling down (dy > 0) hides a visible button; scrolling up (dy < 0) shows it
                // again only when the user's value is "S", so scrolling never reveals it for users
                // without it.
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // hide fab if scrolling DOWN and show if scrolling UP

                    if (dy > 0 && fab.getVisibility() == FloatingActionButton.VISIBLE) {
                        fab.setVisibility(FloatingActionButton.GONE);

                    } else if (dy < 0 && fab.getVisibility() != FloatingActionButton.VISIBLE) {
                        //verifica Segurança
                        String r2011_20=usuarioModel.getR2011_20();
                        if(r2011_20!=null){
                            if(r2011_20.equals("S")){//Verifica Permissão
                                fab.setVisibility(FloatingActionButton.VISIBLE);
                            }
                        }

                    }

                }
            });
        }



    }

    /**
     * Called when LoadOfertas reports a failure: hides the overlay and shows the same persistent
     * retry snackbar as EnviarDados' catch block.
     */
    @Override
    public void onError() {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        Snackbar snack = Snackbar.make(findViewById(R.id.coordofertas), "Sem conexão com o servidor !", Snackbar.LENGTH_INDEFINITE).setTextColor(Color.WHITE).setActionTextColor(Color.RED)
                .setBackgroundTint(Color.BLACK);
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snack.getView().getLayoutParams();
        params.setMargins(8, 8, 8, 8);
        snack.getView().setLayoutParams(params);
        snack.setAction("Tentar novamente", new MyUndoListener());
        snack.show();
    }
    /**
     * Request code 1 covers both child screens; any return from them reloads the offers of the
     * selected branch, whatever resultCode is.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){

        switch(requestCode){

            case 1:

                // Reads the "mensagem" extra of the returned intent; both this screen's
                // onBackPressed and, by the same convention, the child screens supply one.
                String Recebimento = data.getExtras().getString("mensagem");
                rv_oferta.setAdapter(null);
                ofertasList.clear();
                // Rebuilt from codFilialSelecionada so the reload matches the branch the child
                // screen was opened with.
                ChamadaWS="http://ofertas-app.example:8246/WebApp/webresources/generic/buscaOfertas/get/"+codFilialSelecionada;
                EnviarDados(ChamadaWS);
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * The toolbar's up arrow goes through onBackPressed, so it returns the same result as the back
     * button.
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
     * Always reports result code 1 with an empty "mensagem" extra, so the calling screen receives
     * an intent that carries that key.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("mensagem", "");
        setResult(1, intent);

        super.onBackPressed();
    }
}
