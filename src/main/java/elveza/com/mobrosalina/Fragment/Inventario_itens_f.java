/*
 * Loads inventory items from the web service through LoadInventario and shows them in the static
 * RecyclerView rv_itens. buscaDadosWinthor builds the request URL and starts the task, which shows
 * the progress overlay from its onPreExecute hook. onLoadedInventario then hides the overlay and
 * binds a new RecycleAdapterInventarioItens, while onErrorInventario offers a retry snackbar.
 * atualizarAdapter and the snackbar action both run the same load again.
 */
package elveza.com.mobrosalina.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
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

import elveza.com.mobrosalina.Adapter.RecycleAdapterInventarioItens;
import elveza.com.mobrosalina.Control.LoadInventario;
import elveza.com.mobrosalina.Model.Inventario_model;
import elveza.com.mobrosalina.R;

public class Inventario_itens_f extends Fragment implements LoadInventario.Listener{

    ConstraintLayout progressBarHolder;
    /**
     * Public and static, so other classes can reach the list view. It points to the view of the
     * instance whose onCreateView ran most recently.
     */
    public static RecyclerView rv_itens ;
    AlphaAnimation inAnimation;
    AlphaAnimation outAnimation;
    TextView textProgress;
    RecycleAdapterInventarioItens adapterInventario;
    String ChamadaWS;
    /**
     * Holds the last non-empty result; an empty result leaves its earlier content unchanged.
     */
    public static List<Inventario_model> inventarioModelList = new ArrayList<Inventario_model>();
    View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_inventario_online_itens, container, false);
        rv_itens = rootView.findViewById(R.id.rec_inventario_itens);
        GridLayoutManager gridLayoutManager2 = new GridLayoutManager(getContext(), 1);
        rv_itens.setLayoutManager(gridLayoutManager2);
        rv_itens.setItemAnimator(new DefaultItemAnimator());
        rv_itens.setBackgroundColor(5);

        progressBarHolder = rootView.findViewById(R.id.progressBarHolder);
        textProgress = rootView.findViewById(R.id.textView111);

        // The load starts on every view creation.
        buscaDadosWinthor();

        return rootView;
    }


    @Override
    public void onLoadedInventario(final List<Inventario_model> inventario_models) {

        /**
         * Interface do Usuário
         */
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);

        Inventario_model mInvent = new Inventario_model();

        // An empty result is shown as a single placeholder item whose NUMINVENT is Erro, so the
        // adapter still has one row. The static list keeps its previous content in that case.
        if(inventario_models.size() >0) {
            inventarioModelList = inventario_models;
        } else {
            mInvent.setNUMINVENT("Erro");
            inventario_models.add(mInvent);
        }

        /**
         * Instanciar o Adapter, passando o ArrayList como parâmetro
         */
        adapterInventario = new RecycleAdapterInventarioItens(this.getContext(), inventario_models, rootView);

        /**
         * Associar o adapter ao RecyclerView
         */
        rv_itens.setAdapter(adapterInventario);
    }

    @Override
    public void onErrorInventario() {

        // The cast on the next line requires the view with id coorditens to sit inside a
        // CoordinatorLayout. The snackbar stays until the user taps the retry action or dismisses
        // it.
        Snackbar snackbar = Snackbar.make(rootView.findViewById(R.id.coorditens), "Sem conexão com o servidor !", Snackbar.LENGTH_INDEFINITE);
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
        params.setMargins(8, 8, 8, 8);
        snackbar.getView().setLayoutParams(params);
        snackbar.setAction("Tentar novamente", new MyUndoListener());
        snackbar.show();
    }

    public void buscaDadosWinthor() {

        String wskm = "cod";
        String wsNmEmpresa = "numinvent";

        // The path ends with the values of wskm and wsNmEmpresa, joined by a slash.
        ChamadaWS = "http://inventory-server.example:8246/WebInventario/webresources/generic/buscaInventarioItens/get/"+wskm+"/"+wsNmEmpresa;

        try {
          textProgress.setText("Buscando dados, aguarde !");
            new LoadInventario(this){
                @Override
                protected void onPreExecute() {
                    inAnimation = new AlphaAnimation(0f, 1f);
                    inAnimation.setDuration(200);
                    progressBarHolder.setAnimation(inAnimation);
                    progressBarHolder.setVisibility(View.VISIBLE);
                }
            }.execute(ChamadaWS);
        } catch (Exception e) {

            // Only a failure while starting the task ends up here, and the retry action calls
            // buscaDadosWinthor again.
            Snackbar snackbar = Snackbar.make(rootView.findViewById(R.id.coorditens), "Sem conexão com o servidor !", Snackbar.LENGTH_INDEFINITE);
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
            params.setMargins(8, 8, 8, 8);
            snackbar.getView().setLayoutParams(params);
            snackbar.setAction("Tentar novamente", new MyUndoListener());
            snackbar.show();
        }
    }

    public class MyUndoListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            buscaDadosWinthor();
        }
    }


    /**
     * Public entry point for reloading the list; it runs the same web service load again and
     * rebinds the adapter when the result arrives.
     */
    public void  atualizarAdapter() {
        buscaDadosWinthor();
    }
}
