/*
 * Loads the consolidated items of the inventory whose number is held in
 * InventarioOnline_gerenciar.numinvent, and shows them in two lists: the full item list in
 * rv_inventario and a three-row summary (collected, without count, zeroed) in rv_invent.
 * buscaDados shows the progress overlay and starts LoadInventario with this fragment as listener.
 * The result comes back through onLoadedInventario, which stores it in the static
 * inventarioModelList and builds both adapters, or through onErrorInventario, which offers a
 * retry. The chips and the toolbar search both filter that shared list into adapterInventario, so
 * they do nothing until a load has finished. gerarArquivoTXT exports the same list to a
 * semicolon-separated text file.
 */
package elveza.com.mobrosalina.Fragment;

import android.app.SearchManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.snackbar.Snackbar;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

import elveza.com.mobrosalina.Activity.InventarioOnline_gerenciar;
import elveza.com.mobrosalina.Adapter.RecycleAdapterInventarioGerenciarItens;
import elveza.com.mobrosalina.Adapter.RecycleAdapterInventarioValidar;
import elveza.com.mobrosalina.Control.LoadInventario;
import elveza.com.mobrosalina.Model.Inventario_model;
import elveza.com.mobrosalina.R;
import elveza.com.mobrosalina.util.Mascaras;

public class Inventario_gerenciar_itens extends Fragment implements LoadInventario.Listener{
    public TextView textProgress;
    public RecyclerView rv_inventario, rv_invent;
    public ConstraintLayout progressBarHolder;
    AlphaAnimation inAnimation;
    AlphaAnimation outAnimation;
    TextView textView263;
    RecycleAdapterInventarioGerenciarItens adapterInventario;
    private elveza.com.mobrosalina.Adapter.RecycleAdapterInventarioValidar adapterInventResumo;
    String ChamadaWS;
    View rootView;
    ChipGroup chipGroup;
    Chip chip_1, chip_2, chip_3;
    Mascaras mascaras =  new Mascaras();
    public static final String NOME_PREFERENCE = "INFORMACOES_LOGIN_AUTOMATICO_ELVEZA";
    private SearchView searchView;
    private MenuItem menuItem;

    /**
     * Static, so it is shared by every instance of this fragment and outlives view recreation.
     * Each load replaces it as a whole, and it is the source for the chip filters, the search and
     * the text export.
     */
    public static List<Inventario_model> inventarioModelList = new ArrayList<Inventario_model>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

     rootView = inflater.inflate(R.layout.tab_inventario_gerenciar_itens, container, false);
     progressBarHolder = rootView.findViewById(R.id.progressBarHolder);
     rv_inventario = rootView.findViewById(R.id.rec_inventario);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 1);
        rv_inventario.setLayoutManager(gridLayoutManager);
        rv_inventario.setItemAnimator(new DefaultItemAnimator());
        rv_inventario.setBackgroundColor(5);

        GridLayoutManager gridLayoutManager2 = new GridLayoutManager(getContext(), 1);
        rv_invent = rootView.findViewById(R.id.rv_invent);
        rv_invent.setLayoutManager(gridLayoutManager2);
        rv_invent.setItemAnimator(new DefaultItemAnimator());
        rv_invent.setBackgroundColor(5);

        textProgress = rootView.findViewById(R.id.textView111);
        textView263 = rootView.findViewById(R.id.textView263);

        chipGroup  = rootView.findViewById(R.id.chipGroup);
        chip_1 = rootView.findViewById(R.id.escolha1);
        chip_2 = rootView.findViewById(R.id.escolha2);
        chip_3 = rootView.findViewById(R.id.escolha3);

        // The first chip is checked before the listener is registered on the next step, so this
        // default selection does not run a filter.
        chip_1.setChecked(true);

        chipGroup.setOnCheckedChangeListener(new ChipGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ChipGroup chipGroup1, int i) {
                // The chip is looked up by the id the group passes. When the selection is cleared,
                // no chip matches that id and the block is skipped.
                Chip chip = chipGroup1.findViewById(i);

                if(chip != null && adapterInventario != null) {
                    String txt = chip.getText().toString();

                    // The filter is chosen by the chip's visible label, so a chip whose label in
                    // the layout does not match one of these cases has no effect.
                    switch (txt) {
                        case "Coletados":
                            // The filter needs adapterInventario, which only exists after
                            // onLoadedInventario; a chip tap before the load finishes is ignored.
                            List<Inventario_model> filterdNames = filtercoletados(inventarioModelList);
                            adapterInventario.setfilter(filterdNames);
                            filtercoletados(inventarioModelList);
                            break;
                        case "Todos":
                            // resetList gives the adapter the full loaded list rather than a
                            // filtered copy.
                            adapterInventario.resetList(inventarioModelList);
                            break;
                        case "Não coletados":
                            List<Inventario_model> filterdNames2 = filterSemcontagem(inventarioModelList);
                            adapterInventario.setfilter(filterdNames2);
                            filterSemcontagem(inventarioModelList);
                            break;

                    }
                }
            }
        });


            // The load starts every time the view is created, so coming back to this fragment
            // fetches the items again.
            buscaDados();
        return rootView;
    }


    public void gerarArquivoTXT() {
        File DIRETORIO = null;
        try {

            DIRETORIO = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS+"/MOBROSALINA/INVENTARIO/");
            DIRETORIO.mkdirs();

            File MAINARQUIVO = new File(DIRETORIO, "inventario_"+InventarioOnline_gerenciar.numinvent+".txt");

            if (MAINARQUIVO.exists()) {
                MAINARQUIVO.createNewFile();
            } else {
                try {

                    FileOutputStream fOut = new FileOutputStream(MAINARQUIVO, true);
                    OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut);
                    BufferedReader entrada = new BufferedReader(new FileReader(MAINARQUIVO));

                    for (Inventario_model item : inventarioModelList) {
                        myOutWriter.append(item.getLoteKey() + ";" + item.getCodauxiliar() + ";" + item.getQT1() + System.getProperty("line.separator"));
                    }

                    myOutWriter.close();
                    fOut.close();
                    entrada.close();

                    // The success message is shown only when no exception occurred before it; any
                    // failure in the inner block shows an error message instead.
                    Snackbar snackbar = Snackbar.make(rootView.findViewById(R.id.coordinventario), "Arquivo criado com sucesso", Snackbar.LENGTH_SHORT);

                    snackbar.setTextColor(Color.WHITE )
                            .setActionTextColor(Color.WHITE)
                            .setBackgroundTint(getResources().getColor(R.color.colorPrimary));

                    // The layout params are cast to CoordinatorLayout params, so the view with id
                    // coordinventario must sit inside a CoordinatorLayout. The 8-pixel margins
                    // keep the snackbar off the screen edges.
                    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                    params.setMargins(8, 8, 8, 8);
                    snackbar.getView().setLayoutParams(params);

                    snackbar.show();

                } catch (Exception e) {
                    Snackbar.make(rootView.findViewById(R.id.coordinventario), "Erro ao criar arquivo", Snackbar.LENGTH_SHORT).show();

                }

            }

        } catch (IOException e) {

        }
    }


    /**
     * The fragment asks for an options menu before super.onCreate, so the host calls
     * onCreateOptionsMenu and the search item gets added.
     */
    public void onCreate(Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_cotacao_pesquisar, menu);
        menuItem = menu.findItem(R.id.action_search);
        // The search item's action view must be the androidx SearchView, otherwise this cast
        // fails.
        searchView = (SearchView) MenuItemCompat.getActionView(menuItem);
        searchView.setIconified(true);

        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        // Connects the search box to the host activity's searchable configuration, looked up
        // through SearchManager.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));

        searchView.setOnQueryTextListener(new androidx.appcompat.widget.SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to the default SearchView handling, because
                // filtering already happens on every keystroke.
                return false;

            }


            @Override
            public boolean onQueryTextChange(String query) {

                // There is no adapter until the first load finishes, so typing before that is
                // ignored.
                if (adapterInventario == null) {
                    return false;
                }

                // Clearing the query brings back the full list.
                if(TextUtils.isEmpty(query)) {
                    adapterInventario.resetList(inventarioModelList);
                } else {

                    /**
                     * Trata o nome do produto vindo da pesquisa
                     */
                    List<Inventario_model> filterdNames = filter(inventarioModelList, query);
                    adapterInventario.setfilter(filterdNames);
                }

                return false;
            }
        });

        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Upper-cases the query and keeps the items whose description contains it. The contains check
     * is case-sensitive, so only upper-case descriptions can match. Example: the query arroz
     * becomes ARROZ and keeps an item described ARROZ TIPO 1 but not one described Arroz tipo 1.
     * The result is a new list and the input is not changed.
     */
    private List<Inventario_model> filter(List<Inventario_model> pl, String query) {
        String nomeProdPesquisa = query.toUpperCase();

        final List<Inventario_model> Listafiltrado = new ArrayList<>();

        for (Inventario_model b : pl) {
            final String text = b.getDescricao();
            if (text.contains(nomeProdPesquisa)) {
                Listafiltrado.add(b);
            }
        }

        return Listafiltrado;
    }

    /**
     * Função filtro ao selecioar o CHIP
     */

    private List<Inventario_model> filterSemcontagem(List<Inventario_model> data) {

        // Declare a new array to store filtered items
        final List<Inventario_model> Listafiltrado = new ArrayList<>();

        // Keep only items without any count
        for (Inventario_model b : data) {
            // An item counts as not collected only when all three quantity fields are null. An
            // empty string counts as a value here, unlike in the summary counting.
            if (b.getQT1() == null && b.getQT2() == null && b.getQT3() == null) {
                Listafiltrado.add(b);
            }
        }

        return Listafiltrado;
    }

    private List<Inventario_model> filtercoletados(List<Inventario_model> data) {

        // Declare a new array to store filtered items
        final List<Inventario_model> Listafiltrado = new ArrayList<>();

        // Keep only items with at least one count
        for (Inventario_model b : data) {
            // The non-short-circuit | evaluates all three checks but gives the same result as ||.
            // It keeps exactly the items that filterSemcontagem drops, so the two chip lists
            // together cover the whole list.
            if (b.getQT1() != null | b.getQT2()  != null | b.getQT3()  != null) {
                Listafiltrado.add(b);
            }
        }

        return Listafiltrado;
    }

    /**
     * Returns the same list object, not a copy.
     */
    private List<Inventario_model> filterTodos(List<Inventario_model> data) {

        return data;
    }


    public void buscaDados() {

        // numinvent is read from the static field of InventarioOnline_gerenciar, which must be set
        // before this fragment loads. Concatenating it with an empty string turns it into the last
        // path segment of the URL.
        String numinvent = InventarioOnline_gerenciar.numinvent+"";

        ChamadaWS = "http://inventory-server.example:8246/WebInventario/webresources/generic/buscaInventarioFilhosConsolidado/get/"+numinvent;

        try {
            inAnimation = new AlphaAnimation(0f, 1f);
            inAnimation.setDuration(200);
            progressBarHolder.setAnimation(inAnimation);
            progressBarHolder.setVisibility(View.VISIBLE);
            textProgress.setText("Buscando itens do inventário, aguarde !");
            // The task reports back to this fragment through the LoadInventario.Listener
            // callbacks, onLoadedInventario or onErrorInventario.
            new LoadInventario(this).execute(ChamadaWS);
        } catch (Exception e) {

            // Only a failure while starting the request ends up here. The indefinite snackbar
            // stays on screen, and its retry action calls buscaDados again.
            Snackbar snackbar = Snackbar.make(rootView.findViewById(R.id.coordinventario), "Sem conexão com o servidor !", Snackbar.LENGTH_INDEFINITE);
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
            params.setMargins(8, 8, 8, 8);
            snackbar.getView().setLayoutParams(params);
            snackbar.setAction("Tentar novamente", new MyUndoListener());
            snackbar.show();
        }
    }


/**
 * Listener que contrala a classe assynctask
 */

    @Override
    public void onLoadedInventario(final List<Inventario_model> inventario_models) {

        /**
         * Interface do Usuário
         */
        progressBarHolder.setAnimation(outAnimation);
        // The overlay is hidden before anything else, so it goes away even when the result is
        // null.
        progressBarHolder.setVisibility(View.GONE);

        // Replaces the shared list with the received one, so the chip and search filters that run
        // afterwards work on this result.
        inventarioModelList = inventario_models;

        Inventario_model mInvent = new Inventario_model();

        /**
         * Popular o recycleview resumo inventario
         */
        List<Inventario_model> list_produtos_validar = new ArrayList<>();

        Inventario_model list_prod_resumo_inventario = new Inventario_model();

        /**
         * Instanciar o Adapter, passando o ArrayList como parâmetro
         */

        adapterInventario = new RecycleAdapterInventarioGerenciarItens(this.getContext(), inventario_models, rootView);

        /**
         * Associar o adapter ao RecyclerView
         */

        rv_inventario.setAdapter(adapterInventario);



        /***********************************************************************
         *
         *
         * Parte de validar
         */

        int cont_produtos_coletados = 0;
        int cont_produtos_semcontagem = 0;
        int cont_produtos_zerados =0;

        // With a null result the summary list stays empty and the header text is not updated.
        if(inventario_models != null) {
            textView263.setText("Resumo do inventário - Quantidade: "+inventarioModelList.size());


            // Each item is classified by QT1 alone. Null or empty adds to the without-count
            // counter. A value that mascaras.arredondamentoDComPontoDuasCasas turns into a number
            // above zero adds to collected, and any other value adds to zeroed. Because QT2 and
            // QT3 are ignored here, these counts can differ from the sizes of the chip-filtered
            // lists.
            for (Inventario_model fv : inventario_models) {

                /**
                 * Algoritmo que contabiliza a quantidade de produtos com estoque zerados e sem estoque na loja coletora
                 */

                if(fv.getQT1() == null || fv.getQT1().equals("")) {
                    cont_produtos_semcontagem++;
                } else {
                    if(mascaras.arredondamentoDComPontoDuasCasas(fv.getQT1()) > 0 ) {
                        cont_produtos_coletados++;
                    } else {
                        cont_produtos_zerados++;
                    }
                }
            }

            // The summary rows reuse Inventario_model, with the label in descricao and the count
            // as text in qtfunc. They are inserted at fixed positions 0, 1 and 2, in the order
            // collected, without count, zeroed.
            list_prod_resumo_inventario.setDescricao("Produtos coletados");
            list_prod_resumo_inventario.setQtfunc(String.valueOf(cont_produtos_coletados));
            list_produtos_validar.add(0, list_prod_resumo_inventario);

            Inventario_model list_prod_resumo_inventario2 = new Inventario_model();
            list_prod_resumo_inventario2.setDescricao("Produtos sem contagem");
            list_prod_resumo_inventario2.setQtfunc(String.valueOf(cont_produtos_semcontagem));
            list_produtos_validar.add(1, list_prod_resumo_inventario2);

            Inventario_model list_prod_resumo_inventario3 = new Inventario_model();
            list_prod_resumo_inventario3.setDescricao("Produtos zerados");
            list_prod_resumo_inventario3.setQtfunc(String.valueOf(cont_produtos_zerados));
            list_produtos_validar.add(2, list_prod_resumo_inventario3);

        }

        /*
          Instanciar o Adapter, passando o ArrayList como parâmetro
         */

        adapterInventResumo = new RecycleAdapterInventarioValidar(getContext(), getActivity(), list_produtos_validar , InventarioOnline_gerenciar.codfunc, (itemView, pos, o, resultado, numinvent) -> {
        });


        /*
         Associar o adapter ao RecyclerView
         */

        rv_invent.setAdapter(adapterInventResumo);

    }

    @Override
    public void onErrorInventario() {
        // Hides the progress overlay, then shows an indefinite snackbar whose retry action runs
        // buscaDados again.
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);

        Snackbar snackbar = Snackbar.make(rootView.findViewById(R.id.coordinventario), "Sem conexão com o servidor !", Snackbar.LENGTH_INDEFINITE);
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
        params.setMargins(8, 8, 8, 8);
        snackbar.getView().setLayoutParams(params);
        snackbar.setAction("Tentar novamente", new MyUndoListener());
        snackbar.show();
    }

    /**
     * Método callback do snackbar
     */

    public class MyUndoListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // A retry starts a new load with whatever inventory number is currently set.
            buscaDados();
        }
    }
}
