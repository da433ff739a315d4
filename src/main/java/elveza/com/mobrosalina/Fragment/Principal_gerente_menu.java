/*
 * Builds the manager's home screen: a two-column grid of routine cards from a fixed JSON menu, a
 * greeting and store label for the logged-in user, and a bottom-sheet product search. Login data
 * come from Permissoes reading the shared preferences, and they must be loaded before the branch
 * code is parsed. Text typed in the sheet is escaped and then routed. Numeric text or a scanned
 * barcode opens Consulta_produtos directly, and other text goes to a local DAO lookup or to an
 * asynchronous web lookup whose callbacks fill the product list. Picking a listed product opens
 * Consulta_produtos with the branch code and the product's auxiliary code as extras.
 */
package elveza.com.mobrosalina.Fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.List;

import elveza.com.mobrosalina.Activity.Consulta_produtos;
import elveza.com.mobrosalina.Activity.Principal_gerente;
import elveza.com.mobrosalina.Adapter.CardAdapterMenuPrincipal;
import elveza.com.mobrosalina.Adapter.RecycleAdapterProdutosDescricao;
import elveza.com.mobrosalina.Control.LoadProdutoLista;
import elveza.com.mobrosalina.Model.Produto_model;
import elveza.com.mobrosalina.Model.Response;
import elveza.com.mobrosalina.Model.Usuario_model;
import elveza.com.mobrosalina.R;
import elveza.com.mobrosalina.dao.Produto_dao;
import elveza.com.mobrosalina.util.Mascaras;
import elveza.com.mobrosalina.util.Permissoes;
import elveza.com.mobrosalina.util.zbar.FullScannerActivity;

/**
 * Acts as the host activity's back-press listener and as the callback target of LoadProdutoLista,
 * so the activity and the loader both call back into this instance.
 */
public class Principal_gerente_menu extends Fragment implements Principal_gerente.OnBackPressedListener, LoadProdutoLista.Listener {

    /**
     * Bundle keys shared by newInstance and onCreate; both must use the same strings or the
     * arguments are lost.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Static, so the adapter outlives this fragment instance and is visible to other classes; each
     * search replaces it.
     */
    public static RecycleAdapterProdutosDescricao produtoItens;
    ConstraintLayout progressBarHolder, layoutQuantidade;
    TextView txtinformacoes2, textProgress, txtFilial;
    View view;
    /**
     * Search box inside the bottom sheet; the scanner result is also written back into it.
     */
    public EditText txPesquisa_sheet;
    /////////////TAKE PHOTO/////
    static final int REQUEST_TAKE_PHOTO = 4;
    static final int REQUEST_IMAGE_CAPTURE = 1;
    ////////////////////////////
    public String codfunc, user, usernome, codbarras, codprod;
    /**
     * Parsed from the login data in onCreateView; values 1 to 8 select a fixed store label.
     */
    int codfilial;
    /**
     * Name of the preference file that holds the saved login; Permissoes reads its data from here.
     */
    public static final String NOME_PREFERENCE = "INFORMACOES_LOGIN_AUTOMATICO_ELVEZA";
    private String mParam1;
    private String mParam2;
    BottomSheetBehavior bottomSheetBehavior;
    private RecyclerView recyclerProd;
    /**
     * Static like produtoItens; it records the row last tapped in the product list.
     */
    public static int position;
    /**
     * listProduto backs the product list; onLoadedProduto replaces the reference with the loader's
     * list instead of copying into it.
     */
    List<Produto_model> listProduto = new ArrayList<>(), produtosLista = new ArrayList<>(), produtosNovoLista = new ArrayList<>(), produtosExcluidoLista = new ArrayList<>();
    /**
     * acessoLocal decides the text-search route: "S" means the on-device DAO, anything else means
     * the web service.
     */
    String resposta = "", acessoLocal;//variavel da busca no bottomsheet
    Produto_model produto;
    Produto_dao produto_dao;
    Mascaras mascaras = new Mascaras();
    Response response;
    Usuario_model usuarioModel;
    Permissoes permissoes = new Permissoes();
    AlphaAnimation inAnimation, outAnimation;
    SharedPreferences prefs;
    private static int RESULTADO_IMAGEM_CARREGADA = 1;
    private static int RESULTADO_IMAGEM_CORTADA = 2;
    private CardAdapterMenuPrincipal adapterMenu;
    private RecyclerView cardBotoes;

    public Principal_gerente_menu() {

    }

    /**
     * Standard fragment factory: the two strings ride in the arguments Bundle so they survive
     * recreation, and onCreate reads them back.
     */
    public static Principal_gerente_menu newInstance(String param1, String param2) {
        Principal_gerente_menu fragment = new Principal_gerente_menu();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the no-arg constructor is used directly, so the params stay
        // null in that case.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_tab_gerente_menu, container, false);//nome do layout
        // The login data read by Permissoes comes from this preference file.
        prefs = getActivity().getSharedPreferences(NOME_PREFERENCE, Context.MODE_PRIVATE);
        permissoes.permissoes(prefs);
        // Integer.parseInt throws NumberFormatException if the stored branch code is not a plain
        // decimal string, so the login data must hold one.
        codfilial = Integer.parseInt(permissoes.retornoPermissoes().getCodFilial());
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        cardBotoes = view.findViewById(R.id.card_botoes);
        cardBotoes.setLayoutManager(gridLayoutManager);
        cardBotoes.setItemAnimator(new DefaultItemAnimator());
        cardBotoes.setBackgroundColor(5);
        recyclerProd = view.findViewById(R.id.rec_itens);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 1);
        recyclerProd.setLayoutManager(layoutManager);
        recyclerProd.setItemAnimator(new DefaultItemAnimator());
        recyclerProd.setBackgroundColor(5);
        // Needs cardBotoes to have its layout manager already, because the parsed menu is bound to
        // it immediately.
        carregarMenu();
        acessoLocal = permissoes.retornaAcessoLocal();
        produto_dao = new Produto_dao(getContext());
        // The same loading call is made again here so its returned Response is kept in the field.
        response = permissoes.permissoes(prefs);
        ////////PROGRESS///////
        progressBarHolder = view.findViewById(R.id.progressBarHolder);
        textProgress = view.findViewById(R.id.textView111);
        ////////////////////////////
        ////////BOTOTOM SHEET////////
        View bottomSheet = view.findViewById(R.id.bottom_sheet);
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
        bottomSheetBehavior.setHideable(false);
        // The sheet starts hidden; the search methods expand it when results are shown.
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        txtinformacoes2 = view.findViewById(R.id.txtinformacoes2);
        txtFilial = view.findViewById(R.id.txtfilial);
        txtinformacoes2.setText(permissoes.retornoPermissoes().getNome() + ", selecione uma rotina para iniciar");
        // Only codes 1 to 8 set a label; any other code leaves the layout's default text.
        if (codfilial == 1) {
            txtFilial.setText("Loja 1 - Interlagos");
        }
        if (codfilial == 2) {
            txtFilial.setText("Loja 2 - Vila Sinhá");
        }
        if (codfilial == 3) {
            txtFilial.setText("Loja 3 - Morumbi");
        }
        if (codfilial == 4) {
            txtFilial.setText("Loja 4 - Ilhabela");
        }
        if (codfilial == 5) {
            txtFilial.setText("Loja 5 - Cruzeiro");
        }
        if (codfilial == 6) {
            txtFilial.setText("Loja 6 - Bosque");
        }
        if (codfilial == 7) {
            txtFilial.setText("Loja 7 - Lorena");
        }
        if (codfilial == 8) {
            txtFilial.setText("Loja 8 - Pinda");
        }
        txPesquisa_sheet = view.findViewById(R.id.t_pesquisa_sheet);
        TextInputLayout textInputLayout = view.findViewById(R.id.i_pesquisa_sheet);
        textInputLayout.setEndIconOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent telaScanner = new Intent(getContext(), FullScannerActivity.class);
                startActivityForResult(telaScanner, 0);
            }
        });
        // Registering a second end-icon listener replaces the first, so this one handles taps on
        // the icon; request code 0 is what onActivityResult matches.
        textInputLayout.setEndIconOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent telaScanner = new Intent(getContext(), FullScannerActivity.class);
                startActivityForResult(telaScanner, 0);
            }
        });
        txPesquisa_sheet.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                txPesquisa_sheet.post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        });
        txPesquisa_sheet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles focus on each tap, clearing and re-requesting it when focused, and
                // requesting then clearing it otherwise.
                if (txPesquisa_sheet.isFocused() == true) {
                    txPesquisa_sheet.clearFocus();
                    txPesquisa_sheet.requestFocus();
                } else {
                    txPesquisa_sheet.requestFocus();
                    txPesquisa_sheet.clearFocus();
                }
            }
        });
        txPesquisa_sheet.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Handles the keyboard action: hides the keyboard, escapes the text and picks a
                // search route.
                hideSoftKeyboard(getActivity(), textView);
                resposta = txPesquisa_sheet.getText().toString();
                // Both "%" and spaces become "%25", so "arroz branco" turns into "arroz%25branco".
                // An empty box stays empty and reaches ExiberErro.
                String consulta = resposta.replaceAll("%", "%25");
                consulta = consulta.replaceAll(" ", "%25");
                resposta = consulta;
                if (resposta.isEmpty()) {
                    ExiberErro();
                } else {
                    // Mascaras strips special characters first, then verificarNumeros decides the
                    // route. Numeric text is treated as a barcode and goes straight to
                    // Consulta_produtos, and other text is a description search.
                    resposta = mascaras.removerCaractereEspeciais(resposta);
                    boolean numero = mascaras.verificarNumeros(resposta);
                    if (numero == true) {
                        buscaProduto();
                    } else {
                        if (acessoLocal.equals("S")) {
                            buscaProdutoDescricaoLocal();
                        } else {
                            buscaProdutoDescricao();
                        }

                    }
                }
                // Returning false leaves the editor action unconsumed, so the platform's default
                // handling still runs.
                return false;
            }
        });
        return view;
    }

    /**
     * Synchronous search through Produto_dao for the logged-in branch, using the escaped text in
     * resposta as the code.
     */
    public void buscaProdutoDescricaoLocal() {
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        textProgress.setText("Buscando dados, aguarde !");
        inAnimation = new AlphaAnimation(0f, 1f);
        inAnimation.setDuration(200);
        progressBarHolder.setAnimation(inAnimation);
        progressBarHolder.setVisibility(View.VISIBLE);
        recyclerProd.setAdapter(null);
        listProduto.clear();
        // The DAO result is added as-is, so the list holds exactly one element, the returned
        // produto.
        produto = produto_dao.buscaProdutoCodigo(permissoes.retornoPermissoes().getCodFilial(), resposta);
        listProduto.add(produto);
        if (listProduto.size() > 0) {
            progressBarHolder.setAnimation(outAnimation);
            progressBarHolder.setVisibility(View.GONE);
            // Each row tap stores the product, its position and codes, then opens
            // Consulta_produtos with the branch code and the row's auxiliary code.
            produtoItens = new RecycleAdapterProdutosDescricao(listProduto, (view, position, produto, codprod, color) -> {
                this.produto = produto;
                Principal_gerente_menu.position = position;
                this.codprod = codprod;
                codbarras = produto.getCodAuxiliar();
                Intent telaInfo_prod = new Intent(view.getContext(), Consulta_produtos.class);
                Bundle bundle = new Bundle();
                bundle.putString("codfilial", permissoes.retornoPermissoes().getCodFilial());
                bundle.putString("codauxiliar", codbarras);
                telaInfo_prod.putExtras(bundle);
                startActivity(telaInfo_prod);

            });
            recyclerProd.setAdapter(produtoItens);

        } else {
            progressBarHolder.setAnimation(outAnimation);
            progressBarHolder.setVisibility(View.GONE);
            // The cast below assumes the snackbar's view sits in a CoordinatorLayout; the 8-pixel
            // margins lift it off the screen edges.
            Snackbar snackBar = Snackbar.make(view.findViewById(R.id.coordinicio), "Produto não localizado!", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackBar.getView().getLayoutParams();
            params.setMargins(8, 8, 8, 8);
            snackBar.getView().setLayoutParams(params);
            snackBar.show();
        }

    }

    /**
     * Loader success callback. An empty list shows a message; one product opens Consulta_produtos
     * at once; two or more fill the list in the expanded sheet.
     */
    @Override
    public void onLoadedProduto(List<Produto_model> list_produto) {
        listProduto = list_produto;
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        if (listProduto.isEmpty() == true) {
            Snackbar snackBar = Snackbar.make(view.findViewById(R.id.coordinicio), "Nenhum produto localizado, verique a descrição digitada !", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackBar.getView().getLayoutParams();
            params.setMargins(8, 8, 8, 8);
            snackBar.getView().setLayoutParams(params);
            snackBar.show();
        }
        if (listProduto.size() > 0) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            progressBarHolder.setAnimation(outAnimation);
            progressBarHolder.setVisibility(View.GONE);
            // A single hit skips the list and opens the detail screen with that product's
            // auxiliary code.
            if (listProduto.size() == 1) {
                codprod = listProduto.get(0).getCodProd();
                codbarras = listProduto.get(0).getCodAuxiliar();
                Intent telaInfo_prod = new Intent(getContext(), Consulta_produtos.class);
                Bundle bundle = new Bundle();
                bundle.putString("codfilial", permissoes.retornoPermissoes().getCodFilial());
                bundle.putString("codauxiliar", codbarras);
                telaInfo_prod.putExtras(bundle);
                startActivity(telaInfo_prod);

            } else {
                produtoItens = new RecycleAdapterProdutosDescricao(listProduto, (view, position, produto, codprod, color) -> {
                    this.produto = produto;
                    Principal_gerente_menu.position = position;
                    this.codprod = codprod;
                    codbarras = produto.getCodAuxiliar();
                    Intent telaInfo_prod = new Intent(view.getContext(), Consulta_produtos.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("codfilial", permissoes.retornoPermissoes().getCodFilial());
                    bundle.putString("codauxiliar", codbarras);
                    telaInfo_prod.putExtras(bundle);
                    startActivity(telaInfo_prod);

                });
                recyclerProd.setAdapter(produtoItens);
            }


        } else {
            progressBarHolder.setAnimation(outAnimation);
            progressBarHolder.setVisibility(View.GONE);
            Snackbar snackBar = Snackbar.make(view.findViewById(R.id.coordinicio), "Produto não localizado!", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackBar.getView().getLayoutParams();
            params.setMargins(8, 8, 8, 8);
            snackBar.getView().setLayoutParams(params);
            snackBar.show();
        }
    }

    /**
     * Loader failure callback: hides the progress overlay and reports the failed search.
     */
    @Override
    public void onErrorProduto() {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        Snackbar snackBar = Snackbar.make(view.findViewById(R.id.coordinicio), "Erro ao pesquisar", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackBar.getView().getLayoutParams();
        params.setMargins(8, 8, 8, 8);
        snackBar.getView().setLayoutParams(params);
        snackBar.show();
    }

    /**
     * Barcode route: no lookup happens here; resposta goes to Consulta_produtos as "codauxiliar"
     * along with the branch code.
     */
    public void buscaProduto() {
        Intent telaInfo_prod = new Intent(getContext(), Consulta_produtos.class);
        Bundle bundle = new Bundle();
        bundle.putString("codauxiliar", resposta);
        bundle.putString("codfilial", permissoes.retornoPermissoes().getCodFilial());
        telaInfo_prod.putExtras(bundle);
        startActivity(telaInfo_prod);
    }

    public void buscaProdutoDescricao() {
        // Clears the old results before the asynchronous request so stale rows do not show while
        // waiting.
        recyclerProd.setAdapter(null);
        listProduto.clear();
        try {

            textProgress.setText("Buscando dados, aguarde !");
            inAnimation = new AlphaAnimation(0f, 1f);
            inAnimation.setDuration(200);
            progressBarHolder.setAnimation(inAnimation);
            progressBarHolder.setVisibility(View.VISIBLE);
            // The loader is given this fragment as its listener, so the fragment's view must still
            // exist when the callbacks run.
            LoadProdutoLista loadProdutoLista = new LoadProdutoLista(this);
            // The branch code and the already-encoded search text are path segments; "/", "?" and
            // "#" are escaped so the text stays one segment. Results arrive later through
            // onLoadedProduto or onErrorProduto.
            loadProdutoLista.execute(new String[]{"http://server.example:8246/WebApp/webresources/generic/ProdDesc/get/" + permissoes.retornoPermissoes().getCodFilial() + "/" + resposta.replace("/", "%2F").replace("?", "%3F").replace("#", "%23")});

        } catch (Exception e) {
            Snackbar snackBar = Snackbar.make(view.findViewById(R.id.coordinicio), "Sem conexão com o servidor !", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackBar.getView().getLayoutParams();
            params.setMargins(8, 8, 8, 8);
            snackBar.getView().setLayoutParams(params);
            snackBar.show();
        }
    }

    /**
     * Shown when the search box was empty after escaping.
     */
    private void ExiberErro() {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        Snackbar snackBar = Snackbar.make(view.findViewById(R.id.coordinicio), "Informe um código de barras ou descrição para pesquisar", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackBar.getView().getLayoutParams();
        params.setMargins(8, 8, 8, 8);
        snackBar.getView().setLayoutParams(params);
        snackBar.show();
    }

    /**
     * Hides the keyboard using the given view's application window token, so the view must be
     * attached to a window.
     */
    public static void hideSoftKeyboard(Activity activity, View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
    }

    /**
     * Parses a fixed JSON list of 13 menu entries with Gson, then onPostExecute and onLoaded bind
     * it to the card grid. A syntax error is only printed, which leaves the grid without an
     * adapter.
     */
    public Response carregarMenu() {


        String JSON_CONV = "{\"produto\":[{\"Botao\":\"Auditoria de Preço\",\"DescBotao\":\"Auditar a etiqueta de preços\"},{\"Botao\":\"Mapa de Resultados\",\"DescBotao\":\"Mapa de Resultados\"},{\"Botao\":\"Inventário\",\"DescBotao\":\"Criar inventário de produtos\"},{\"Botao\":\"Controle de ruptura\",\"DescBotao\":\"ruptura\"},{\"Botao\":\"Contagem semanal\",\"DescBotao\":\"Contagem semanal\"},{\"Botao\":\"Pesquisa de concorrente\",\"DescBotao\":\"concorrente\"},{\"Botao\":\"PVPS\",\"DescBotao\":\"PVPS\"},{\"Botao\":\"Checklist\",\"DescBotao\":\"Checklist\"},{\"Botao\":\"Relatórios\",\"DescBotao\":\"Relatórios\"},{\"Botao\":\"Controle de despesas\",\"DescBotao\":\"despesas\"},{\"Botao\":\"Precificação\",\"DescBotao\":\"Precificação\"},{\"Botao\":\"Rateio da carne\",\"DescBotao\":\"Rateio\"},{\"Botao\":\"Sobre\",\"DescBotao\":\"Sobre o aplicativo\"}]}";
        Gson gson = new Gson();


        try {
            Response item = gson.fromJson(JSON_CONV, Response.class);


            onPostExecute(item);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();

        }
        return null;
    }

    /**
     * Skips binding when Gson produced no Response, as it does for empty JSON.
     */
    protected void onPostExecute(Response response) {
        if (response != null) {
            onLoaded(response.getList_produto());
        }
    }

    /**
     * Builds the card adapter with the activity, context, menu entries and root view, and attaches
     * it to the two-column grid.
     */
    public void onLoaded(List<Produto_model> list_produto) {
        adapterMenu = new CardAdapterMenuPrincipal(getActivity(),getContext(), list_produto,view);
        cardBotoes.setAdapter(adapterMenu);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only request code 0, the scanner, and only when result code 0 comes with a
        // non-null Intent; the scanner puts the code under the "barcode" extra.
        if (requestCode == 0 && resultCode == 0 && data != null) {
            String barcode = data.getExtras().getString("barcode");
            // Codes starting with "2" keep characters 1 to 4 with zeros removed by Mascaras. For
            // example, "2001234567890" gives "0012" before removerZeros.
            if (barcode.length() > 0 && barcode.substring(0, 1).equals("2")) {
                barcode = mascaras.removerZeros(barcode.substring(1, 5));
            }
            resposta = barcode;
            // The scan bypasses the text route and always opens Consulta_produtos; the box is then
            // updated to show what was searched.
            buscaProduto();
            txPesquisa_sheet.setText(barcode);
        }
    }

    @Override
    public void doBack() {
        // The cast requires the host activity to be Principal_gerente; otherwise it throws
        // ClassCastException.
        Principal_gerente principal_gerente = (Principal_gerente) getActivity();
        principal_gerente.setOnBackPressedListener(this);
    }
}
