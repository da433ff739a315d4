/*
 * Consolidates an online inventory through a web service. When the view is created it asks for the
 * users of inventory InventarioOnline_gerenciar.numinvent and puts them in a spinner. The confirm
 * button then sends a consolidation request built from the chosen user, the count picked in the
 * radio group and the lock flag from the checkbox. Each request shows the progress overlay and
 * runs in a loader task: LoadInventario for users and LoadInventarioProx for consolidation. These
 * report back through the Listener methods below. The outcome goes into
 * InventarioOnline_gerenciar.retornoConsolidar: 2 for an ok status, 1 otherwise. The fragment then
 * backs out, except that a non-ok status keeps the screen open with a retry action.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;

import elveza.com.mobrosalina.Activity.InventarioOnline_gerenciar;
import elveza.com.mobrosalina.Control.LoadInventario;
import elveza.com.mobrosalina.Control.LoadInventarioProx;
import elveza.com.mobrosalina.Model.Inventario_model;
import elveza.com.mobrosalina.Model.Response;
import elveza.com.mobrosalina.R;
import elveza.com.mobrosalina.util.CustomSpinner;
import elveza.com.mobrosalina.util.Permissoes;

/**
 * Both request flows share one progress overlay and one snackbar style. ChamadaWS and ChamadaWSSAL
 * keep the last URLs so the retry actions can send them again.
 */
public class Inventario_gerenciar_consolidar extends Fragment implements LoadInventario.Listener,
        LoadInventarioProx.Listener{
    View rootView;
    public ConstraintLayout progressBarHolder;
    public TextView textProgress;
    AlphaAnimation inAnimation;
    AlphaAnimation outAnimation;
    /**
     * Name of the SharedPreferences file that the "Permissoes" entry and the Permissoes helper
     * read from.
     */
    public static final String NOME_PREFERENCE = "INFORMACOES_LOGIN_AUTOMATICO_ELVEZA";
    String ChamadaWS;
    String ChamadaWSSAL;
    ArrayAdapter<String> dataAdapter;
    CustomSpinner spinner;
    List<Inventario_model> listaUsuarios;
    Permissoes permissoes = new Permissoes();
    Response response;
    String permissao;
    RadioGroup rd_group;
    RadioButton rd_cont_1;
    RadioButton rd_cont_2;
    RadioButton rd_cont_3;
    RadioButton rd_cont_todas;
    public CheckBox cb_bloqueado;
    /**
     * User sent in the consolidation URL path: "0" for all users, else the chosen user's codfunc.
     * It starts empty until the spinner reports a selection.
     */
    String usuario = "";
    /**
     * Set to "S" or "N" from the checkbox each time confirm is pressed, and sent as a path
     * segment.
     */
    String atualizarBloq = "N";
    /**
     * Count sent to the service: 0 for "todas", otherwise 1 to 3. It stays 0 until the radio group
     * reports a change.
     */
    int contagem = 0;

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {

        rootView = inflater.inflate(
                R.layout.tab_inventario_gerenciar_consolidar, container, false);
        progressBarHolder = (ConstraintLayout) rootView.findViewById(R.id.progressBarHolder);
        getActivity().getSharedPreferences(NOME_PREFERENCE, Context.MODE_PRIVATE);
        spinner = (CustomSpinner) rootView.findViewById(R.id.spinner_usuarios);
        textProgress = (TextView) rootView.findViewById(R.id.textView111);
        SharedPreferences prefs = getActivity().getSharedPreferences(NOME_PREFERENCE, Context.MODE_PRIVATE);

        permissao = prefs.getString("Permissoes", null);

        response = permissoes.permissoes(prefs);

        rd_group = (RadioGroup) rootView.findViewById(R.id.radioGroup);

        rd_cont_1 = (RadioButton) rootView.findViewById(R.id.r_contagem_1);
        rd_cont_2 = (RadioButton) rootView.findViewById(R.id.r_contagem_2);
        rd_cont_3 = (RadioButton) rootView.findViewById(R.id.r_contagem_3);
        rd_cont_todas = (RadioButton) rootView.findViewById(R.id.r_contagem_todas);
        cb_bloqueado = (CheckBox) rootView.findViewById(R.id.check_bloqueado);
        // Checked by default, so a confirm without touching the box sends "S".
        cb_bloqueado.setChecked(true);

        rd_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Ids not listed here leave contagem unchanged.
                if(checkedId == R.id.r_contagem_todas)
                    contagem = 0;
                else if(checkedId == R.id.r_contagem_1)
                    contagem = 1;
                else if(checkedId == R.id.r_contagem_2)
                    contagem = 2;
                else if(checkedId == R.id.r_contagem_3)
                    contagem = 3;
            }
        });

        Button bt = rootView.findViewById(R.id.bt_confirmar);
        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // usuario stays empty until the spinner reports a selection, so a confirm before
                // the user list has loaded and a choice is made is refused.
                if (usuario.isEmpty()) {
                    Toast.makeText(getContext(), "Selecione o usuário !", Toast.LENGTH_SHORT).show();
                    return;
                }

                if(cb_bloqueado.isChecked())
                    atualizarBloq = "S";
                else
                    atualizarBloq = "N";

                // Example: numinvent 15, all users ("0"), box checked, codfunc 7 and count 2 give
                // .../consolidarInventarioRaiz/get/15/0/S/7/2.
                ChamadaWS = "http://servidor.example:8246/WebApp/webresources/generic/consolidarInventarioRaiz/get/" +
                        InventarioOnline_gerenciar.numinvent + "/" + usuario + "/" + atualizarBloq + "/" + InventarioOnline_gerenciar.codfunc + "/" + contagem;
                finalizar(ChamadaWS);
            }

        });




        // The user list for this inventory is requested as soon as the view is built.
        ChamadaWSSAL = "http://servidor.example:8246/WebApp/webresources/generic/buscaInventarioFilhoUsuarios/get/" + InventarioOnline_gerenciar.numinvent;

        EnviarDados(ChamadaWSSAL);

        return rootView;
    }


    /**
     * Fades in the overlay over 200 ms and starts LoadInventario. Its results come back through
     * onLoadedInventario or onErrorInventario. The catch covers only exceptions thrown while
     * starting the task; errors the task reports later arrive through those callbacks.
     */
    public void EnviarDados(String url){

        try {
            textProgress.setText("Buscando dados, aguarde !");
            inAnimation = new AlphaAnimation(0f, 1f);
            inAnimation.setDuration(200);
            progressBarHolder.setAnimation(inAnimation);
            progressBarHolder.setVisibility(View.VISIBLE);

            LoadInventario loadInventario = new LoadInventario(this);

            loadInventario.execute(url);
        }
        catch(Exception e){
            final Snackbar snackbar = Snackbar
                    .make(rootView.findViewById(R.id.coordinventario), "Sem conexão com o servidor, tente novamente !", Snackbar.LENGTH_LONG)
                    .setTextColor(Color.WHITE)
                    .setActionTextColor(Color.RED)
                    .setBackgroundTint(Color.BLACK);
            View layout = snackbar.getView();
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) layout.getLayoutParams();
            params.setMargins(8, 8, 8, 8);
            layout.setLayoutParams(params);

            snackbar.show();
        }
    }

    /**
     * Retry action for a consolidation whose status was not ok. It sends the last consolidation
     * URL again.
     */
    public class TentarNovamente implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            finalizar(ChamadaWS);
        }
    }

    /**
     * Retry action offered by onErrorInventario. It asks for the user list again.
     */
    public class MyUndoListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            EnviarDados(ChamadaWSSAL);
        }
    }
    /**
     * Uses the same overlay pattern as EnviarDados but starts LoadInventarioProx, so results
     * arrive in onInventarioProx or onErrorInventarioProx. Its snackbar sits 72 pixels above the
     * bottom instead of 8.
     */
    private void finalizar(String url) {
        try{
            textProgress.setText("Consolidando inventário Raiz, aguarde !");
            inAnimation = new AlphaAnimation(0f, 1f);
            inAnimation.setDuration(200);
            progressBarHolder.setAnimation(inAnimation);
            progressBarHolder.setVisibility(View.VISIBLE);

            LoadInventarioProx loadInventarioProx = new LoadInventarioProx(this);

            loadInventarioProx.execute(url);

        }
        catch (Exception e) {
            final Snackbar snackbar = Snackbar
                    .make(rootView.findViewById(R.id.coordinventario), "Sem conexão com o servidor, tente novamente !", Snackbar.LENGTH_LONG)
                    .setTextColor(Color.WHITE)
                    .setActionTextColor(Color.RED)
                    .setBackgroundTint(Color.BLACK);
            View layout = snackbar.getView();
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) layout.getLayoutParams();
            params.setMargins(8, 8, 8, 72);
            layout.setLayoutParams(params);

            snackbar.show();
        }

    }

    @Override
    public void onInventarioProx(List<Inventario_model> inventario) {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);

        // Each returned row is checked in order. The first "ok" records 2 and leaves the screen.
        // Any other status, null included because "ok".equals(null) is false, records 1 and shows
        // a retry snackbar. An empty list only hides the overlay.
        for (Inventario_model invent : inventario) {
            String stat = invent.getStatus();


            if ("ok".equals(stat)){
                InventarioOnline_gerenciar.retornoConsolidar = 2;
                // With the fragment detached there is no activity to back out of. The result has
                // already been recorded.
                if (getActivity() == null)
                    return;
                getActivity().onBackPressed();
            }
            else if (!"ok".equals(stat)){
                InventarioOnline_gerenciar.retornoConsolidar = 1;

                final Snackbar snackbar = Snackbar
                        .make(rootView.findViewById(R.id.coordinventario), "Erro ao finalizar !", Snackbar.LENGTH_INDEFINITE)
                        .setTextColor(Color.WHITE)
                        .setActionTextColor(Color.RED)
                        .setBackgroundTint(Color.BLACK);
                View layout = snackbar.getView();
                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) layout.getLayoutParams();
                params.setMargins(8, 8, 8, 8);
                layout.setLayoutParams(params);
                snackbar.setAction("Tentar novamente", new TentarNovamente());
                snackbar.show();
            }


        }
    }

    @Override
    public void onErrorInventarioProx() {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        InventarioOnline_gerenciar.retornoConsolidar = 1;
        if (getActivity() == null)
            return;
        getActivity().onBackPressed();
    }


    /**
     * Returns early if the fragment is detached. Otherwise it binds the names and mirrors the
     * spinner's open or closed state in its selected flag.
     */
    public void loadSpinner(List<String> nome) {
                if (getContext() == null)
                    return;
                dataAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, nome);
                dataAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                spinner.setAdapter(dataAdapter);

                spinner.setSpinnerEventsListener(new CustomSpinner.OnSpinnerEventsListener() {
                    @Override
                    public void onSpinnerOpened() {
                        spinner.setSelected(true);
                    }

                    @Override
                    public void onSpinnerClosed() {
                        spinner.setSelected(false);
                    }
                });

                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView parent, View view, int position, long id) {
                        if (position == 0){
                            usuario = "0";
                        } else {
                            usuario = listaUsuarios.get(position - 1).getCodfunc();
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView parent) {
                        Toast.makeText(getContext(), "Nothing selected", Toast.LENGTH_SHORT).show();
                    }
                });
            }


    @Override
    public void onLoadedInventario(List<Inventario_model> inventario) {
        List<String> nome = new ArrayList<String>();
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        nome.add("Todos os usuários");
        listaUsuarios = inventario;
        for (final Inventario_model invent : inventario) {
            nome.add(invent.getNomefunc());


        }
        loadSpinner(nome);
    }

    @Override
    public void onErrorInventario() {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);

        final Snackbar snackbar = Snackbar
                .make(rootView.findViewById(R.id.coordinventario), "Sem conexão com o servidor !", Snackbar.LENGTH_INDEFINITE);
        View layout = snackbar.getView();
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) layout.getLayoutParams();
        params.setMargins(8, 8, 8, 8);
        layout.setLayoutParams(params);
        snackbar.setAction("Tentar novamente", new MyUndoListener());
        snackbar.show();
    }

}
