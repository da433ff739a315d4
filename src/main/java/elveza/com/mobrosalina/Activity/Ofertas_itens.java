/*
 * Shows the items of one store offer as a list, lets the user search them by description, tick
 * rows to print shelf labels, and change an item's offer prices in a dialog. onCreate reads the
 * offer and filial codes from the intent, then EnviarDados starts LoadOfertas, and its onLoadedOf
 * callback builds the RecycleAdapterOfertaItens adapter. Ticked rows collect in the adapter's
 * etiquetasList, which the print menu joins into codEtiqueta before the label-type dialog sends it
 * through LoadEtiqueta. A price edit fills the shared Ofertas_model u, which enviarAlteracao turns
 * into JSON for AtualizarPrecoOferta, and on success onLoadedAtualizar copies the new prices back
 * into itemList. Each request shows progressBarHolder, and each callback hides it again.
 */
package elveza.com.mobrosalina.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bignerdranch.android.multiselector.MultiSelector;
import com.bignerdranch.android.multiselector.SingleSelector;
import com.bignerdranch.android.multiselector.SwappingHolder;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import elveza.com.mobrosalina.Control.AtualizarPrecoOferta;
import elveza.com.mobrosalina.Control.LoadEtiqueta;
import elveza.com.mobrosalina.Control.LoadOfertas;
import elveza.com.mobrosalina.Model.Ofertas_model;
import elveza.com.mobrosalina.Model.Produto_model;
import elveza.com.mobrosalina.Model.Usuario_model;
import elveza.com.mobrosalina.R;
import elveza.com.mobrosalina.util.Permissoes;

/**
 * Acts as the listener for all three background loaders and for the toolbar search box, so every
 * network result comes back here through one of the onLoaded or onError methods.
 */
public class Ofertas_itens extends AppCompatActivity implements LoadOfertas.Listener, SearchView.OnQueryTextListener, LoadEtiqueta.Listener, AtualizarPrecoOferta.Listener {

    private static final String CODOFERTA = "CODOFERTA";
    private static final String CODFILIAL = "CODFILIAL";
    private static final String VLOFERTA = "VLOFERTA";
    private static final String CODPROD = "CODPROD";
    private static final String CODAUXILIAR = "CODAUXILIAR";
    private static final String DESCRICAO = "DESCRICAO";
    private static final String CODITEM = "CODITEM";
    private static final String TAG = "Ofertas_itens";

    private RecyclerView rv_ofertas;

    /**
     * Full list from the last successful load; the search filters against it, and an empty query
     * restores it.
     */
    List<Ofertas_model> OfertasModelList;

    private Toolbar mToolbar;
    /**
     * Same list object as OfertasModelList after a load; onLoadedAtualizar patches prices in it,
     * and onActivityResult clears it before reloading.
     */
    private List<Ofertas_model> itemList;
    private RecycleAdapterOfertaItens adapterOfertas;
    private ActionMode actionMode;
    MenuItem selectedItemCount;
    ArrayAdapter<String> adapter;
    Usuario_model usuarioModel;
    SharedPreferences prefs;
    FloatingActionButton fab;
    /**
     * Numeric copy of the filial code parsed in onCreate; cod keeps the text form that every URL
     * uses.
     */
    Double codfilial;
    String codOferta;
    /**
     * Static, so it holds the filial code of whichever instance ran onCreate last; every request
     * URL and the price payload read it.
     */
    static String cod;
    String desc;
    String dtinicial;
    String dtfinal;
    /**
     * Single price-change payload reused across edits: the save button overwrites its fields,
     * enviarAlteracao serializes it, retries resend it unchanged, and onLoadedAtualizar reads its
     * CODITEM and prices to update the matching row.
     */
    Ofertas_model u = new Ofertas_model();
    ConstraintLayout etiqueta1, etiqueta2, etiqueta3, etiqueta4;
    /**
     * Label layout chosen in the label dialog, from 1 to 4, appended as the last path segment of
     * the label request.
     */
    int tipoEtiqueta = 1;
    /**
     * Toggle for the select menu item: 1 means the next tap selects every row and 0 means it
     * clears them; a finished print resets it to 1.
     */
    int marcadosCheck = 1;
    /**
     * Comma-joined CODAUXILIAR codes of the ticked rows, built in onOptionsItemSelected before the
     * label dialog opens.
     */
    String codEtiqueta = "0";
    Permissoes permissoes = new Permissoes();
    /**
     * CODITEM of the row last tapped, taken from its text view and copied into u when the price
     * change is saved.
     */
    String numitem = "";

    /**
     * Name of the SharedPreferences file that Permissoes reads to build the user's access flags.
     */
    public static final String NOME_PREFERENCE = "INFORMACOES_LOGIN_AUTOMATICO_ELVEZA";

    ConstraintLayout progressBarHolder;
    TextView textProgress;
    /**
     * ChamadaWS keeps the last label request URL so tentarEtiqueta can send it again.
     */
    String NomeArq, ChamadaWS;
    File myFile;

    AlphaAnimation inAnimation;
    AlphaAnimation outAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ofertas_itens);

        //Recebe os valores enviados pela tela anterior.
        Bundle extras = getIntent().getExtras();

        codOferta = extras.getString("codoferta");
        cod = extras.getString("codfilial");
        desc = extras.getString("descricaoof");
        String visualiza = extras.getString("visualiza");
        dtinicial = extras.getString("dtinicial");
        dtfinal = extras.getString("dtfinal");

        codfilial = Double.valueOf(cod.toString());
        Double dVisualiza = Double.valueOf(visualiza.toString());

        progressBarHolder = findViewById(R.id.progressBarHolder);
        // The overlay and its text view are shared by every request, and each request writes its
        // own message before showing the overlay.
        textProgress = findViewById(R.id.textView111);

        mToolbar = findViewById(R.id.toolbar);
        mToolbar.setTitle("Produtos na Oferta");

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // A grid with a single column, so the rows stack as a plain vertical list.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 1);

        prefs = getSharedPreferences(NOME_PREFERENCE, Context.MODE_PRIVATE);

        // Permissions are loaded from prefs here, before anything below reads usuarioModel for the
        // add button or the row-tap check.
        permissoes.permissoes(prefs);
        usuarioModel = permissoes.retornoPermissoes();

        rv_ofertas = findViewById(R.id.rec_ofertas_itens);

        // adapterOfertas has not been created yet at this point; the list gets its real adapter in
        // onLoadedOf once the items arrive.
        rv_ofertas.setAdapter(adapterOfertas);
        rv_ofertas.setHasFixedSize(true);
        rv_ofertas.setLayoutManager(layoutManager);
        rv_ofertas.setItemAnimator(new DefaultItemAnimator());

        rv_ofertas.setBackgroundColor(5);

        // The items URL takes the filial code and then the offer code as its last two path
        // segments; MyUndoListener and onActivityResult rebuild the same URL for reloads.
        String urlCompleta = "http://servidor.example:8246/WebServico/webresources/generic/buscaOfertasItens/get/" + cod + "/" + codOferta;

        EnviarDados(urlCompleta);

        TextView txtDescricao = findViewById(R.id.txtdescricaoof);

        // Header text joins offer code, description and filial, e.g. offer "10", description
        // "Natal" and filial "1" give "10-Natal | Filial: 1".
        txtDescricao.setText(codOferta + "-" + desc + " | Filial: " + cod);

        fab = findViewById(R.id.fab);

        // The boxed Double is unboxed for the comparison, so visualiza "1" (1.0) means view-only
        // mode with no add button; any other number shows the button only when the user's R2011_20
        // flag is exactly "S", and a null flag hides it.
        if (dVisualiza == 1) {
            fab.setVisibility(View.GONE);
        } else {
            String r2011_20 = usuarioModel.getR2011_20();

            if (r2011_20 != null) {
                if (r2011_20.equals("S")) {
                    fab.setVisibility(View.VISIBLE);
                } else {
                    fab.setVisibility(View.GONE);
                }
            } else {
                fab.setVisibility(View.GONE);
            }
        }

        // Opens Ofertas_nova_add with the current offer's codes, description and dates; request
        // code 1 makes onActivityResult reload the item list when that screen returns.
        fab.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent myIntent;
                        myIntent = new Intent(Ofertas_itens.this, Ofertas_nova_add.class);
                        Bundle b = new Bundle();
                        b.putString("codfilial", cod);
                        b.putString("codoferta", codOferta);
                        b.putString("descoferta", desc);
                        b.putString("dtinicial", dtinicial);
                        b.putString("dtfinal", dtfinal);
                        myIntent.putExtras(b); //Associa o Bundle à Intent
                        startActivityForResult(myIntent, 1);
                    }
                }
        );

    }

    /**
     * Shows the progress overlay with a 200 ms fade-in and starts the item loader; results come
     * back through onLoadedOf or onError. The catch covers only exceptions thrown while starting
     * the task, and shows an indefinite snackbar whose retry reloads the same items.
     */
    public void EnviarDados(String url) {
        try {
            textProgress.setText("Buscando itens da oferta, aguarde !");
            inAnimation = new AlphaAnimation(0f, 1f);
            inAnimation.setDuration(200);
            progressBarHolder.setAnimation(inAnimation);
            progressBarHolder.setVisibility(View.VISIBLE);
            new LoadOfertas(Ofertas_itens.this).execute(url);
        } catch (Exception e1) {
            progressBarHolder.setAnimation(outAnimation);
            progressBarHolder.setVisibility(View.GONE);
            Snackbar msg = Snackbar.make(findViewById(R.id.coordofertasitens), "Sem conexão com o servidor !", Snackbar.LENGTH_INDEFINITE)
                    .setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
            View snack = msg.getView();
            // The cast needs the snackbar's view to sit inside a CoordinatorLayout; the same
            // 8-pixel margins are applied to every snackbar on this screen.
            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) snack.getLayoutParams();
            layoutParams.setMargins(8, 8, 8, 8);
            snack.setLayoutParams(layoutParams);
            msg.setAction("Tentar novamente", new MyUndoListener());
            msg.show();
        }
    }

    /**
     * Retry action for failed item loads: rebuilds the items URL from the current cod and
     * codOferta and calls EnviarDados again.
     */
    public class MyUndoListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            String urlCompleta = "http://servidor.example:8246/WebServico/webresources/generic/buscaOfertasItens/get/" + cod + "/" + codOferta;
            EnviarDados(urlCompleta);
        }
    }

    @Override
    public void onLoadedOf(List<Ofertas_model> OfertaList) {

        OfertasModelList = OfertaList;

        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);

        itemList = OfertaList;

        adapterOfertas = new RecycleAdapterOfertaItens(this, OfertaList);
        rv_ofertas.setAdapter(adapterOfertas);

        // Removing the old scroll listeners first stops each reload from adding another listener.
        rv_ofertas.clearOnScrollListeners();
        rv_ofertas.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                super.onScrolled(recyclerView, dx, dy);
                // Scrolling down (dy > 0) hides a visible add button; scrolling up brings it back
                // only when R2011_20 is "S", and otherwise leaves it hidden.
                if (dy > 0 && fab.getVisibility() == View.VISIBLE) {
                    fab.setVisibility(View.GONE);
                } else if (dy < 0 && fab.getVisibility() != View.VISIBLE) {
                    String r2011_20 = usuarioModel.getR2011_20();

                    if (r2011_20 != null) {
                        if (r2011_20.equals("S")) {
                            fab.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onLoadedAtualizar(List<Ofertas_model> OfertaList) {

        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);

        if (OfertaList.size() > 0) {

            if (OfertaList.get(0).getSTATUS() == null) {
                OfertaList.get(0).setSTATUS("");
            }

            if (!OfertaList.get(0).getSTATUS().equals("")) {
                Snackbar msg = Snackbar.make(findViewById(R.id.coordofertasitens), "Preço alterado.", Snackbar.LENGTH_LONG)
                        .setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
                View snack = msg.getView();
                CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) snack.getLayoutParams();
                layoutParams.setMargins(8, 8, 8, 8);
                snack.setLayoutParams(layoutParams);
                msg.show();

                // Finds the row whose CODITEM equals the one just saved and copies the new retail
                // and club prices from u; only the first match is updated.
                for (int i = 0; i < itemList.size(); i++) {
                    if (itemList.get(i).getCODITEM().equals(u.getCODITEM())) {
                        itemList.get(i).setVLOFERTA(u.getVLOFERTA());
                        itemList.get(i).setVLOFERTAATAC(u.getVLOFERTAATAC());
                        break;
                    }
                }

                // Gives the adapter a copy of the whole itemList so the new prices appear; because
                // the full list is passed, any active search filter is dropped from the display.
                adapterOfertas.setfilter(itemList);
            } else if (OfertaList.get(0).getSTATUS().equals("")) {
                Snackbar msg = Snackbar.make(findViewById(R.id.coordofertasitens), "Erro ao alterar preço.", Snackbar.LENGTH_LONG)
                        .setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
                View snack = msg.getView();
                CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) snack.getLayoutParams();
                layoutParams.setMargins(8, 8, 8, 8);
                snack.setLayoutParams(layoutParams);
                msg.setAction("Tentar novamente", new tentarAlteracao());
                msg.show();
            }
        } else {
            Snackbar msg = Snackbar.make(findViewById(R.id.coordofertasitens), "Erro ao alterar preço.", Snackbar.LENGTH_LONG)
                    .setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
            View snack = msg.getView();
            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) snack.getLayoutParams();
            layoutParams.setMargins(8, 8, 8, 8);
            snack.setLayoutParams(layoutParams);
            msg.setAction("Tentar novamente", new tentarAlteracao());
            msg.show();
        }
    }

    @Override
    public void onErrorAtualizar() {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        Snackbar msg = Snackbar.make(findViewById(R.id.coordofertasitens), "Erro ao alterar preço.", Snackbar.LENGTH_LONG)
                .setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
        View snack = msg.getView();
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) snack.getLayoutParams();
        layoutParams.setMargins(8, 8, 8, 8);
        snack.setLayoutParams(layoutParams);
        msg.setAction("Tentar novamente", new tentarAlteracao());
        msg.show();
    }

    /**
     * Offers four label layouts. Tapping one stores its number in tipoEtiqueta, builds the label
     * URL from cod, the joined codEtiqueta and the type, keeps that URL in ChamadaWS for retries,
     * sends it and closes the dialog.
     */
    private void exibeDialogEtiqueta() {

        final Dialog dialog = new Dialog(Ofertas_itens.this);
        dialog.setContentView(R.layout.dialog_etiqueta);
        dialog.setTitle("Comentario");
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        final ImageButton fechar = dialog.findViewById(R.id.b_fechar);
        etiqueta1 = dialog.findViewById(R.id.etiqueta1);
        etiqueta2 = dialog.findViewById(R.id.etiqueta2);
        etiqueta3 = dialog.findViewById(R.id.etiqueta3);
        etiqueta4 = dialog.findViewById(R.id.etiqueta4);

        etiqueta1.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        tipoEtiqueta = 1;

                        // Example: filial "1", ticked codes "789,456" and layout 1 give a path
                        // ending in etiqueta/get/1/789,456/1.
                        ChamadaWS = "http://servidor.example:8246/WebServico/webresources/generic/etiqueta/get/" + cod + "/" + codEtiqueta + "/" + tipoEtiqueta;

                        EnviarEtiqueta(ChamadaWS);
                        dialog.dismiss();
                    }
                }
        );

        etiqueta2.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        tipoEtiqueta = 2;

                        ChamadaWS = "http://servidor.example:8246/WebServico/webresources/generic/etiqueta/get/" + cod + "/" + codEtiqueta + "/" + tipoEtiqueta;

                        EnviarEtiqueta(ChamadaWS);
                        dialog.dismiss();
                    }
                }
        );

        etiqueta3.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        tipoEtiqueta = 3;

                        ChamadaWS = "http://servidor.example:8246/WebServico/webresources/generic/etiqueta/get/" + cod + "/" + codEtiqueta + "/" + tipoEtiqueta;

                        EnviarEtiqueta(ChamadaWS);
                        dialog.dismiss();
                    }
                }
        );

        etiqueta4.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        tipoEtiqueta = 4;

                        ChamadaWS = "http://servidor.example:8246/WebServico/webresources/generic/etiqueta/get/" + cod + "/" + codEtiqueta + "/" + tipoEtiqueta;

                        EnviarEtiqueta(ChamadaWS);
                        dialog.dismiss();
                    }
                }
        );

        fechar.setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                }

        );

        dialog.show();

    }

    /**
     * Same progress handling as EnviarDados, but for the label loader, whose answer arrives in
     * onLoadedEtiqueta or onErrorEtiqueta; the retry action resends ChamadaWS.
     */
    public void EnviarEtiqueta(String url) {
        try {
            textProgress.setText("Enviando dados, aguarde !");
            inAnimation = new AlphaAnimation(0f, 1f);
            inAnimation.setDuration(200);
            progressBarHolder.setAnimation(inAnimation);
            progressBarHolder.setVisibility(View.VISIBLE);
            new LoadEtiqueta(Ofertas_itens.this).execute(url);
        } catch (Exception e1) {
            progressBarHolder.setAnimation(outAnimation);
            progressBarHolder.setVisibility(View.GONE);
            Snackbar msg = Snackbar.make(findViewById(R.id.coordofertasitens), "Sem conexão com o servidor !", Snackbar.LENGTH_SHORT)
                    .setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
            View snack = msg.getView();
            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) snack.getLayoutParams();
            layoutParams.setMargins(8, 8, 8, 8);
            snack.setLayoutParams(layoutParams);
            msg.setAction("Tentar novamente", new tentarEtiqueta());
            msg.show();
        }
    }

    @Override
    public void onLoadedEtiqueta(List<Produto_model> produtoList) {

        marcadosCheck = 1;

        adapterOfertas.desmarcarTodos();

        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);

        // Shows one snackbar for each returned entry: status "ok" reports a successful print,
        // while a null or any other status reports an error with no retry action.
        for (Produto_model u : produtoList) {

            if (u.getStatus() == null) {
                progressBarHolder.setAnimation(outAnimation);
                progressBarHolder.setVisibility(View.GONE);
                Snackbar msg = Snackbar.make(findViewById(R.id.coordofertasitens), "Erro ao enviar impressão, tente novamente!", Snackbar.LENGTH_LONG)
                        .setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
                View snack = msg.getView();
                CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) snack.getLayoutParams();
                layoutParams.setMargins(8, 8, 8, 8);
                snack.setLayoutParams(layoutParams);
                msg.show();
            } else if (u.getStatus().equals("ok")) {
                progressBarHolder.setAnimation(outAnimation);
                progressBarHolder.setVisibility(View.GONE);
                Snackbar msg = Snackbar.make(findViewById(R.id.coordofertasitens), "Impressão realizada com sucesso, verifique na impressora", Snackbar.LENGTH_LONG)
                        .setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
                View snack = msg.getView();
                CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) snack.getLayoutParams();
                layoutParams.setMargins(8, 8, 8, 8);
                snack.setLayoutParams(layoutParams);
                msg.show();
            } else {
                progressBarHolder.setAnimation(outAnimation);
                progressBarHolder.setVisibility(View.GONE);
                Snackbar msg = Snackbar.make(findViewById(R.id.coordofertasitens), "Erro ao enviar impressão, tente novamente!", Snackbar.LENGTH_LONG)
                        .setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
                View snack = msg.getView();
                CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) snack.getLayoutParams();
                layoutParams.setMargins(8, 8, 8, 8);
                snack.setLayoutParams(layoutParams);
                msg.show();
            }
        }
    }

    @Override
    public void onErrorEtiqueta() {
        Snackbar msg = Snackbar.make(findViewById(R.id.coordofertasitens), "Sem conexão com o servidor !", Snackbar.LENGTH_INDEFINITE)
                .setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
        View snack = msg.getView();
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) snack.getLayoutParams();
        layoutParams.setMargins(8, 8, 8, 8);
        snack.setLayoutParams(layoutParams);
        msg.setAction("Tentar novamente", new tentarEtiqueta());
        msg.show();
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
    }

    @Override
    public void onError() {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        Snackbar msg = Snackbar.make(findViewById(R.id.coordofertasitens), "Sem conexão com o servidor !", Snackbar.LENGTH_INDEFINITE)
                .setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
        View snack = msg.getView();
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) snack.getLayoutParams();
        layoutParams.setMargins(8, 8, 8, 8);
        snack.setLayoutParams(layoutParams);
        msg.setAction("Tentar novamente", new MyUndoListener());
        msg.show();
    }

    /**
     * Retry action for label printing; resends the URL that the last label choice stored in
     * ChamadaWS.
     */
    public class tentarEtiqueta implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            EnviarEtiqueta(ChamadaWS);
        }
    }

    public class MyUndoListenerEtiqueta implements View.OnClickListener {
        @Override
        public void onClick(View v) {
        }
    }

    /**
     * Fills the price dialog with the tapped row's data: barcode, description and retail price
     * appear in TextViews, while the two offer prices are editable. The codOferta parameter
     * shadows the field of the same name.
     */
    private void ExibeDialogAlteracao(String codOferta, String codBarras, String desc, String venda, String fut, String futclube) {

        final Dialog dialog = new Dialog(Ofertas_itens.this);
        dialog.setContentView(R.layout.dialog_alt_oferta);
        dialog.setTitle("Alteração de Preço Oferta:");

        final ImageButton fechar = dialog.findViewById(R.id.b_fechar);
        final Button salvar = dialog.findViewById(R.id.b_salvar);
        final TextView txtDescricao = dialog.findViewById(R.id.txtdescricao);
        final TextView txtcodbarras = dialog.findViewById(R.id.txtcodbarras);
        final TextView txtVenda = dialog.findViewById(R.id.txtvenda);
        final EditText txt_futclube = dialog.findViewById(R.id.txt_fut2);
        final EditText txt_fut2 = dialog.findViewById(R.id.txt_fut);

        txtDescricao.setText(desc);
        txtcodbarras.setText(codBarras);
        txtVenda.setText(venda);
        txt_fut2.setText(fut);
        txt_futclube.setText(futclube);

        salvar.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Reads the barcode back from the dialog along with the edited prices, so
                        // the saved values are whatever the fields hold when save is tapped.
                        String codauxiliar = txtcodbarras.getText().toString();
                        String fut = txt_fut2.getText().toString();
                        String futclube = txt_futclube.getText().toString();

                        String modelo = Build.MODEL;
                        String fabricante = Build.MANUFACTURER;

                        // Decimal commas become dots before sending, e.g. "12,99" becomes "12.99";
                        // no other check is made on the text.
                        String vloferta = fut.replace(',', '.');
                        String vlofertaclube = futclube.replace(',', '.');

                        u.setVLOFERTA(vloferta);
                        u.setVLOFERTAATAC(vlofertaclube);
                        u.setusuariodb(usuarioModel.getMatricula());
                        u.setCODAUXILIAR(codauxiliar);
                        u.setCODOFERTA(codOferta);
                        u.setCODFILIAL(cod);
                        // CODITEM comes from numitem, set when the row was tapped, and it is the
                        // key onLoadedAtualizar uses to find the row to update.
                        u.setCODITEM(numitem);
                        // Device model and manufacturer are joined with an underscore into one
                        // field of the payload.
                        u.setModelo_celular(modelo + "_" + fabricante);

                        // The request is started before the dialog is dismissed; enviarAlteracao
                        // shows the overlay itself.
                        enviarAlteracao();
                        dialog.dismiss();
                    }
                }
        );

        fechar.setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                }

        );
        dialog.show();
    }

    /**
     * Serializes the current u to JSON with Gson and hands the string to AtualizarPrecoOferta;
     * each call sends the fields as they are at that moment, so a retry repeats the last save.
     */
    public void enviarAlteracao() {

        //envia o produto selecionado para o serviço REST.
        Gson gson = new Gson();

        // The TypeToken gives toJson Ofertas_model as the declared type of u.
        Type listType = new TypeToken<Ofertas_model>() {
        }.getType();
        String dados = gson.toJson(u, listType);
        textProgress.setText("Buscando ofertas, aguarde !");
        inAnimation = new AlphaAnimation(0f, 1f);
        inAnimation.setDuration(200);
        progressBarHolder.setAnimation(inAnimation);
        progressBarHolder.setVisibility(View.VISIBLE);
        new AtualizarPrecoOferta(Ofertas_itens.this).execute(dados);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_ofertas, menu);

        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setQueryHint("Informe a descrição");
        searchView.setOnQueryTextListener(this);
        searchView.setIconified(false);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        } else if (id == R.id.action_search) {
        } else if (id == R.id.selecionar && adapterOfertas != null) {
            // Tapping select alternates: the first tap selects every row, the next clears them
            // all, and so on.
            if (marcadosCheck == 1) {
                marcadosCheck = 0;
                adapterOfertas.selecionarTodos();
            } else {
                marcadosCheck = 1;
                adapterOfertas.desmarcarTodos();
            }
        } else if (id == R.id.imprimir && adapterOfertas != null) {

            // Starts as the text "null" and is overwritten below when rows are ticked; with no
            // rows ticked the dialog does not open.
            codEtiqueta = "null";

            if (adapterOfertas.etiquetasList != null) {
                if (adapterOfertas.etiquetasList.size() >= 1) {
                    // Joins the barcodes in tick order, e.g. ticked rows with codes 789, 456 and
                    // 123 give "789,456,123".
                    for (int i = 0; i < adapterOfertas.etiquetasList.size(); i++) {

                        if (i == 0) {
                            codEtiqueta = adapterOfertas.etiquetasList.get(i).getCODAUXILIAR();
                        } else {
                            codEtiqueta = codEtiqueta + "," + adapterOfertas.etiquetasList.get(i).getCODAUXILIAR();
                        }
                    }

                    exibeDialogEtiqueta();
                } else {
                    Snackbar msg = Snackbar.make(findViewById(R.id.coordofertasitens), "Selecione algum item para imprimir.", Snackbar.LENGTH_LONG)
                            .setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
                    View snack = msg.getView();
                    CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) snack.getLayoutParams();
                    layoutParams.setMargins(8, 8, 8, 8);
                    snack.setLayoutParams(layoutParams);
                    msg.show();
                }
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        //Aqui recupero a resposta devolvida pela Segunda tela
        if (requestCode == 1) {
            // The adapter exists only after a first successful load, so before that only the
            // reload runs.
            if (adapterOfertas != null) {
                adapterOfertas.clear();
                itemList.clear();
            }
            String urlCompleta = "http://servidor.example:8246/WebServico/webresources/generic/buscaOfertasItens/get/" + cod + "/" + codOferta;
            EnviarDados(urlCompleta);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Retry action for price changes; resends u through enviarAlteracao.
     */
    public class tentarAlteracao implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            enviarAlteracao();
        }
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        Toast.makeText(this, "Query Inserted", Toast.LENGTH_SHORT).show();
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {

        if (adapterOfertas == null || OfertasModelList == null) {
            return false;
        }

        if (TextUtils.isEmpty(newText)) {
            adapterOfertas.resetList(OfertasModelList);

        } else {
            List<Ofertas_model> filteredModelList = filter(OfertasModelList, newText);
            adapterOfertas.setfilter(filteredModelList);
        }

        return false;
    }

    /**
     * Upper-cases the query and keeps the models whose DESCRICAO contains it, comparing
     * case-sensitively against the description as stored, e.g. typing "arroz" matches "ARROZ TIPO
     * 1" but not a lower-case description.
     */
    private List<Ofertas_model> filter(List<Ofertas_model> models, String query) {
        query = query.toUpperCase();

        final List<Ofertas_model> filteredModelList = new ArrayList<>();
        for (Ofertas_model model : models) {
            final String text = model.getDESCRICAO();

            if (text.contains(query)) {

                filteredModelList.add(model);
            }
        }

        return filteredModelList;
    }


    /**
     * Adapter for the offer item rows. ofertasList is what is shown, and etiquetasList separately
     * holds a small copy (CODAUXILIAR, DESCRICAO, CODITEM) of each ticked row for label printing.
     */
    public class RecycleAdapterOfertaItens extends RecyclerView.Adapter<RecycleAdapterOfertaItens.MyViewHolder> {

        /**
         * Private, but the enclosing activity reads and replaces it directly, because an outer
         * class can see the private members of its inner classes.
         */
        private List<Ofertas_model> etiquetasList = new ArrayList<>();
        private Context mContext;
        private List<Ofertas_model> ofertasList;
        private MultiSelector mMultiSelector = new MultiSelector();
        private MultiSelector mSingleSelector = new SingleSelector();
        /**
         * Holder bound most recently; selecionarTodos and desmarcarTodos set only its checkbox
         * directly, and the other rows update through notifyDataSetChanged.
         */
        MyViewHolder myViewHolder;

        public RecycleAdapterOfertaItens(Context mContext, List<Ofertas_model> ofertaList) {
            this.mContext = mContext;
            this.ofertasList = ofertaList;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // infla o layout do item e cria o holder
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_ofertas_itens, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            myViewHolder = holder;

            final Ofertas_model oferta = ofertasList.get(position);

            holder.txtvloferta.setText(oferta.getVLOFERTA());
            holder.txtcodprod.setText(oferta.getCODPROD());
            holder.txtcodauxiliar.setText(oferta.getCODAUXILIAR());
            holder.txtdescricao.setText(oferta.getDESCRICAO());
            holder.txtcoditem.setText(oferta.getCODITEM());
            holder.txtvlofertaatac.setText(oferta.getVLOFERTAATAC());
            holder.txtvlvenda.setText(oferta.getpVenda());

            // The old listener is removed before setChecked so that restoring a recycled row's
            // state does not fire it and add or remove label entries.
            holder.cbOfertas.setOnCheckedChangeListener(null);
            //set check as per true false
            holder.cbOfertas.setChecked(oferta.isSelected());
            holder.cbOfertas.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                    // Ticking adds a new label entry for the row; unticking removes entries whose
                    // CODITEM matches this row.
                    if (b) {
                        oferta.setSelected(b);
                        Ofertas_model etiqueta = new Ofertas_model();

                        String coauxiliar = oferta.getCODAUXILIAR();
                        String desc = oferta.getDESCRICAO();

                        etiqueta.setCODAUXILIAR(coauxiliar);
                        etiqueta.setDESCRICAO(desc);
                        etiqueta.setCODITEM(oferta.getCODITEM());

                        etiquetasList.add(etiqueta);
                    } else {
                        if (etiquetasList.size() > 0) {
                            for (int i = 0; i < etiquetasList.size(); i++) {
                                if (etiquetasList.get(i).getCODITEM().equals(oferta.getCODITEM())) {
                                    etiquetasList.remove(i);
                                }
                            }
                        }
                    }
                }
            });

            // Returns false, so the long press is not consumed.
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    mMultiSelector.isSelectable();
                    return false;
                }
            });

            //implement setOnClickListeners on itemView
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String desc = holder.txtdescricao.getText().toString();
                    String codauxiliar = holder.txtcodauxiliar.getText().toString();
                    String vloferta = holder.txtvloferta.getText().toString();
                    String vlclube = holder.txtvlofertaatac.getText().toString();
                    String venda = holder.txtvlvenda.getText().toString();
                    numitem = holder.txtcoditem.getText().toString();
                    String consultaPreco = usuarioModel.getR2011_1();

                    if (consultaPreco == null) {
                        Snackbar msg = Snackbar.make(findViewById(R.id.coordofertasitens), "Você não tem acesso para alteração preço, verifique a liberação de acesso ! (2011 1)", Snackbar.LENGTH_LONG)
                                .setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
                        View snack = msg.getView();
                        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) snack.getLayoutParams();
                        layoutParams.setMargins(8, 8, 8, 8);
                        snack.setLayoutParams(layoutParams);
                        msg.show();
                    } else if (consultaPreco.equals("N")) {
                        Snackbar msg = Snackbar.make(findViewById(R.id.coordofertasitens), "Você não tem acesso para alteração preço, verifique a liberação de acesso ! (2011 1)", Snackbar.LENGTH_LONG)
                                .setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
                        View snack = msg.getView();
                        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) snack.getLayoutParams();
                        layoutParams.setMargins(8, 8, 8, 8);
                        snack.setLayoutParams(layoutParams);
                        msg.show();
                    } else if (consultaPreco.equals("S")) {
                        ExibeDialogAlteracao(codOferta, codauxiliar, desc, venda, vloferta, vlclube);
                    }
                }
            });
        }

        /**
         * Takes the size before clearing so the removal notification covers every former row.
         */
        public void clear() {
            final int size = ofertasList.size();
            ofertasList.clear();
            notifyItemRangeRemoved(0, size);
        }

        @Override
        public int getItemCount() {
            return ofertasList.size();
        }



        /**
         * Appends an entry to the label list without changing any row's selection.
         */
        public void getIncluirList(Ofertas_model ofertas_model) {
            this.etiquetasList.add(ofertas_model);
        }

        /**
         * Marks every row selected and rebuilds etiquetasList from scratch, so rows ticked earlier
         * are not listed twice.
         */
        public void selecionarTodos() {

            for (int i = 0; i < ofertasList.size(); i++) {
                ofertasList.get(i).setSelected(true);
            }

            if (myViewHolder != null) {
                myViewHolder.cbOfertas.setChecked(true);
            }

            etiquetasList = new ArrayList<>();
            for (Ofertas_model item : ofertasList) {
                Ofertas_model etiqueta = new Ofertas_model();
                etiqueta.setCODAUXILIAR(item.getCODAUXILIAR());
                etiqueta.setDESCRICAO(item.getDESCRICAO());
                etiqueta.setCODITEM(item.getCODITEM());
                etiquetasList.add(etiqueta);
            }

            notifyDataSetChanged();
        }

        /**
         * Unselects every row and resets the label list to empty, so the next print needs new
         * ticks.
         */
        public void desmarcarTodos() {

            for (int i = 0; i < ofertasList.size(); i++) {
                ofertasList.get(i).setSelected(false);
            }
            // Reaches the list through the activity's adapterOfertas field, which refers to this
            // adapter once onLoadedOf has run.
            adapterOfertas.etiquetasList = new ArrayList<>();

            if (myViewHolder != null) {
                myViewHolder.cbOfertas.setChecked(false);
            }

            notifyDataSetChanged();
        }

        /**
         * Row holder registered with mMultiSelector through SwappingHolder; it holds the row's
         * text views and checkbox.
         */
        public class MyViewHolder extends SwappingHolder {
            TextView txtcodauxiliar, txtcoditem, txtdescricao, txtvlofertaatac, txtcodprod, txtvloferta, txtvlvenda;
            CheckBox cbOfertas;

            public MyViewHolder(View itemView) {

                super(itemView, mMultiSelector);
                itemView.setLongClickable(true);

                txtcoditem = itemView.findViewById(R.id.txtcoditem);
                txtcodprod = itemView.findViewById(R.id.txtcodprod);
                txtcodauxiliar = itemView.findViewById(R.id.txtcodauxiliar);
                txtdescricao = itemView.findViewById(R.id.txtdescricao);
                txtvloferta = itemView.findViewById(R.id.txtvloferta);
                txtvlvenda = itemView.findViewById(R.id.txtvlvenda);
                txtvlofertaatac = itemView.findViewById(R.id.txtvlofertaclube);
                cbOfertas = itemView.findViewById(R.id.cb_ofertas);

            }
        }

        /**
         * Replaces the shown rows with a copy of the given list, so later changes to the adapter's
         * list leave the caller's list untouched.
         */
        public void setfilter(List<Ofertas_model> filteredModels) {
            ofertasList = new ArrayList<>();
            ofertasList.addAll(filteredModels);
            notifyDataSetChanged();
        }

        /**
         * Same as setfilter; called when the search text is cleared, to show the full list again.
         */
        public void resetList(List<Ofertas_model> filteredModels) {
            ofertasList = new ArrayList<>();
            ofertasList.addAll(filteredModels);
            notifyDataSetChanged();
        }
    }

    public void excluirDados(String urlWebService) {

    }

    public void setMenuItemTitle(int count) {
        selectedItemCount.setTitle(count + "");
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("mensagem", "");
        setResult(1, intent);
        super.onBackPressed();
    }
}
