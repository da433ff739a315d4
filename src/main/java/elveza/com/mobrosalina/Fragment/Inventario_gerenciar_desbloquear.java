/*
 * Shows the finished counts of the inventory whose number the activity holds in numinvent, and
 * lets the user pick users whose counting is unlocked again. Creating the view reads the login
 * preferences, sets up the list and starts an asynchronous load through LoadInventario; its result
 * arrives in onLoadedInventario, which builds the adapter. The button reads the selected codes
 * from that adapter and sends them through LoadInventarioProx, whose result arrives in
 * onInventarioProx. Both request paths are kept in fields so the retry listeners can resend them.
 * Each request shows the progress overlay, and each of the four callbacks hides it.
 */
package elveza.com.mobrosalina.Fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;

import elveza.com.mobrosalina.Activity.InventarioOnline_gerenciar;
import elveza.com.mobrosalina.Adapter.RecycleAdapterInventarioDesbloquear;
import elveza.com.mobrosalina.Control.LoadInventario;
import elveza.com.mobrosalina.Control.LoadInventarioProx;
import elveza.com.mobrosalina.Model.Inventario_model;
import elveza.com.mobrosalina.Model.Response;
import elveza.com.mobrosalina.R;
import elveza.com.mobrosalina.util.CustomSpinner;
import elveza.com.mobrosalina.util.Permissoes;

/**
 * Implementing both listener interfaces lets this one instance receive the callbacks of the list
 * loader and of the unlock loader.
 */
public class Inventario_gerenciar_desbloquear extends Fragment implements LoadInventario.Listener , LoadInventarioProx.Listener {


    Response response;
    Permissoes permissoes = new Permissoes();
    public TextView textProgress;
    public ConstraintLayout progressBarHolder;
    AlphaAnimation inAnimation;
    AlphaAnimation outAnimation;
    private RecycleAdapterInventarioDesbloquear adapterInventarioDesbloquear;
    ArrayAdapter<String> dataAdapter;
    /**
     * Name of the private preferences file that onCreateView reads the "Permissoes" entry from.
     */
    public static final String NOME_PREFERENCE = "INFORMACOES_LOGIN_AUTOMATICO_ELVEZA";
    RecyclerView rv_invent;
    String permissao;
    /**
     * "0" is the value meaning nothing is selected; every button press overwrites it with the
     * adapter's answer.
     */
    String codfuncionarios = "0";
    /**
     * Last unlock request path, kept so TentarNovamente can send the same request again.
     */
    String ChamadaWS;
    /**
     * List request path, set once per view creation and reused by MyUndoListener and after a
     * successful unlock.
     */
    String ChamadaWSSAL;
    View rootView;
    CustomSpinner spinner;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.tab_inventario_desbloquear, container, false);

        progressBarHolder = rootView.findViewById(R.id.progressBarHolder);
        getActivity().getSharedPreferences(NOME_PREFERENCE, Context.MODE_PRIVATE);
        spinner = rootView.findViewById(R.id.spinner_usuarios);
        textProgress = rootView.findViewById(R.id.textView111);

        SharedPreferences sharedpreferences = getActivity().getSharedPreferences(NOME_PREFERENCE,Context.MODE_PRIVATE);
        // Null when the preferences hold no "Permissoes" entry.
        permissao = sharedpreferences.getString("Permissoes",null);
        response = permissoes.permissoes(sharedpreferences);

        // A grid with a span count of 1 lays the items out as a single column.
        final GridLayoutManager mLayoutManagerSearch = new GridLayoutManager(getContext(), 1);
        rv_invent = rootView.findViewById(R.id.rv_usuarios);
        rv_invent.setLayoutManager(mLayoutManagerSearch);
        rv_invent.setItemAnimator(new DefaultItemAnimator());
        rv_invent.setBackgroundColor(5);


        Button b_avancar = rootView.findViewById(R.id.b_avancar);
        b_avancar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The list may not be loaded yet; treat that as no selection
                codfuncionarios = adapterInventarioDesbloquear != null ? adapterInventarioDesbloquear.getItensSelecionados() : "0";

                // matches is a whole-string regex match, so only exactly "0" counts as no
                // selection; a value such as "10" goes on to the unlock request.
                if (codfuncionarios.matches("0")) {

                    Snackbar snackbar = Snackbar.make(
                            rootView.findViewById(R.id.coordinventario),
                            "É necessário selecionar um usuário para continuar!", Snackbar.LENGTH_LONG);

                    snackbar.setTextColor(Color.WHITE);
                    snackbar.setActionTextColor(Color.WHITE);
                    snackbar.setBackgroundTint(Color.BLACK);

                    View layout = snackbar.getView();
                    // The cast holds only when the snackbar is attached to a CoordinatorLayout
                    // parent, which make picks when the coordinventario view is or sits inside
                    // one; any other parent throws ClassCastException.
                    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) layout.getLayoutParams();
                    // setMargins takes pixels, so this is 8 px on every side, not density-scaled.
                    params.setMargins(8, 8, 8, 8);

                    layout.setLayoutParams(params);

                    snackbar.show();

                } else {

                    // The inventory number and the selected codes become the last two path
                    // segments; for example, inventory 15 and codes "3" give a path ending in
                    // /get/15/3.
                    ChamadaWS = "http://inventory-server.example:8246/WebService/webresources/generic/desbloquearInventarioFilho/get/" + InventarioOnline_gerenciar.numinvent + "/" + codfuncionarios;
                    desbloquear(ChamadaWS);

                }

            }
        });


        // numinvent is read once here, so a later change in the activity has no effect until the
        // view is created again.
        ChamadaWSSAL = "http://inventory-server.example:8246/WebService/webresources/generic/buscaInventarioFilhoFinalizado/get/" + InventarioOnline_gerenciar.numinvent;
        // The call returns at once; the data reaches onLoadedInventario, or a failure reaches
        // onErrorInventario.
        EnviarDados(ChamadaWSSAL);


        return rootView;
    }


    /**
     * Action of the failure snackbar in onInventarioProx; it resends the unlock request stored in
     * the ChamadaWS field.
     */
    public class TentarNovamente implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            desbloquear(ChamadaWS);
        }
    }

    /**
     * Action of the snackbar in onErrorInventario; it requests the list again with the stored
     * ChamadaWSSAL.
     */
    public class MyUndoListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            EnviarDados(ChamadaWSSAL);
        }
    }

    /**
     * The parameter hides the ChamadaWS field, so here it is the list path. The catch only covers
     * exceptions thrown while the request is started; server failures come back through
     * onErrorInventario.
     */
    public void EnviarDados(String ChamadaWS) {
        try {

            textProgress.setText("Buscando dados, aguarde !");
            inAnimation = new AlphaAnimation(0f, 1f);
            inAnimation.setDuration(200);
            progressBarHolder.setAnimation(inAnimation);
            progressBarHolder.setVisibility(View.VISIBLE);
            // A new loader is created for each call, with this fragment as its listener.
            LoadInventario loadInventario = new LoadInventario(this);

            loadInventario.execute(ChamadaWS);

        }catch (Exception e) {

            Snackbar snackbar = Snackbar.make(rootView.findViewById(R.id.coordinventario), "Sem conexão com o servidor, tente novamente !", Snackbar.LENGTH_LONG);
            snackbar.setTextColor(Color.WHITE);
            snackbar.setActionTextColor(Color.RED);
            snackbar.setBackgroundTint(Color.BLACK);
            View layout = snackbar.getView();
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) layout.getLayoutParams();
            params.setMargins(8, 8, 8, 8);
            layout.setLayoutParams(params);
            snackbar.show();

        }
    }

    /**
     * Sets the overlay text before the loader starts, so the text is already in place when
     * onPreExecute shows the overlay.
     */
    private void desbloquear(String ChamadaWS) {
        try {

            textProgress.setText("Desbloqueando contagem para os usuários, aguarde !");
            // The overlay is shown from onPreExecute, which runs on the UI thread before the
            // background work begins.
            LoadInventarioProx loadBarcode = new LoadInventarioProx(this) {

                @Override
                protected void onPreExecute() {
                    inAnimation = new AlphaAnimation(0f, 1f);
                    inAnimation.setDuration(200);
                    progressBarHolder.setAnimation(inAnimation);
                    progressBarHolder.setVisibility(View.VISIBLE);
                }
            };

            loadBarcode.execute(ChamadaWS);

        }catch (Exception e) {

            Snackbar snackbar = Snackbar.make(rootView.findViewById(R.id.coordinventario), "Sem conexão com o servidor, tente novamente !", Snackbar.LENGTH_LONG);
            snackbar.setTextColor(Color.WHITE);
            snackbar.setActionTextColor(Color.RED);
            snackbar.setBackgroundTint(Color.BLACK);
            View layout = snackbar.getView();
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) layout.getLayoutParams();
            // The larger bottom margin of 72 px places this snackbar higher than the ones that use
            // 8 px.
            params.setMargins(8, 8, 8, 72);
            layout.setLayoutParams(params);
            snackbar.show();

        }
    }


    /**
     * Each returned item is handled on its own, so a result with several items starts several
     * reloads and shows several snackbars in turn, each replacing the one before. An empty result
     * only hides the overlay.
     */
    @Override
    public void onInventarioProx(List<Inventario_model> inventario_modelList) {

        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);

        for(Inventario_model usuarios: inventario_modelList){

            // Because the comparison is written as "ok".equals, a null status does not throw and
            // falls into the error branch.
            String status = usuarios.getStatus();

            if("ok".equals(status)) {

                // Reloads the list so it shows the state after the unlock; onLoadedInventario then
                // replaces the current adapter.
                EnviarDados(ChamadaWSSAL);

                adapterInventarioDesbloquear.notifyDataSetChanged();
                // Hides the overlay that EnviarDados has just made visible, so the reload runs
                // without it.
                progressBarHolder.setAnimation(outAnimation);
                progressBarHolder.setVisibility(View.GONE);

                Snackbar snackbar = Snackbar.make(rootView.findViewById(R.id.coordinventario), "Usuários desbloqueados!", Snackbar.LENGTH_LONG);
                snackbar.setTextColor(Color.WHITE);
                snackbar.setActionTextColor(Color.RED);
                snackbar.setBackgroundTint(Color.BLACK);
                View layout = snackbar.getView();
                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) layout.getLayoutParams();
                params.setMargins(8, 8, 8, 72);
                layout.setLayoutParams(params);
                snackbar.show();

            } else if (!"ok".equals(status)) {

                // LENGTH_INDEFINITE keeps the message on screen until the retry action is pressed
                // or the snackbar is dismissed.
                Snackbar snackbar = Snackbar.make(rootView.findViewById(R.id.coordinventario), "Erro ao desbloquear !", Snackbar.LENGTH_INDEFINITE);
                snackbar.setTextColor(Color.WHITE);
                snackbar.setActionTextColor(Color.RED);
                snackbar.setBackgroundTint(Color.BLACK);
                View layout = snackbar.getView();
                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) layout.getLayoutParams();
                params.setMargins(8, 8, 8, 8);
                layout.setLayoutParams(params);
                snackbar.setAction("Tentar novamente", new TentarNovamente());
                snackbar.show();

            }
        }

    }

    /**
     * A connection failure of the unlock request shows a timed message with no retry action,
     * unlike a failure status reported inside the result.
     */
    @Override
    public void onErrorInventarioProx() {

        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);

        Snackbar snackbar = Snackbar.make(rootView.findViewById(R.id.coordinventario), "Sem conexão com o servidor, tente novamente!", Snackbar.LENGTH_LONG);
        snackbar.setTextColor(Color.WHITE);
        snackbar.setActionTextColor(Color.RED);
        snackbar.setBackgroundTint(Color.BLACK);
        View layout = snackbar.getView();
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) layout.getLayoutParams();
        params.setMargins(8, 8, 8, 72);
        layout.setLayoutParams(params);
        snackbar.show();

    }

    /**
     * A new adapter is built on every load, so any selection from the previous list is not kept.
     * The click callback receives the view, the position and the id.
     */
    @Override
    public void onLoadedInventario(List<Inventario_model> inventario) {

        List<String> list = new ArrayList<>();


        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);

        adapterInventarioDesbloquear = new RecycleAdapterInventarioDesbloquear(
                getActivity(),
                getContext(),
                inventario,
                (view, position, id) -> {

                    List<String> listB = new ArrayList<>();


                });

        // Replacing the adapter drops the previous one from the RecyclerView.
        rv_invent.setAdapter(adapterInventarioDesbloquear);

    }

    /**
     * The colors are left at the Snackbar defaults here. The indefinite message stays until the
     * user retries with MyUndoListener or dismisses it.
     */
    @Override
    public void onErrorInventario() {

        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);

        Snackbar snackbar = Snackbar.make(rootView.findViewById(R.id.coordinventario), "Sem conexão com o servidor !", Snackbar.LENGTH_INDEFINITE);
        View layout = snackbar.getView();
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) layout.getLayoutParams();
        params.setMargins(8, 8, 8, 8);
        layout.setLayoutParams(params);
        snackbar.setAction("Tentar novamente", new MyUndoListener());
        snackbar.show();

    }

}
