/*
 * Lets the user look up a product by code, whether typed, scanned with FullScannerActivity or
 * spoken, and then add it through LoadRateio_add_item. A search sets resposta and calls
 * buscaProduto, which shows a progress overlay and starts LoadCotacao_cod with a path built from
 * the static codf and codtipo of RateioCarne_gerenciar_itens_add. onLoaded receives the
 * Produto_model list and fills the RecyclerView. Tapping a row stores that product and its codes
 * in fields and opens a dialog for the percentage and ICMS values. verificaProduto then either
 * refuses the product or serializes one Contagem_model to JSON for the add task, and snackbars
 * report the outcome, with a retry that reuses the same stored fields.
 */
package elveza.com.mobrosalina.Fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import elveza.com.mobrosalina.Activity.RateioCarne_gerenciar_itens_add;
import elveza.com.mobrosalina.Adapter.RecycleAdapterRateioProdutos;
import elveza.com.mobrosalina.Control.LoadCotacao_cod;
import elveza.com.mobrosalina.Control.LoadRateio_add_item;
import elveza.com.mobrosalina.Model.Contagem_model;
import elveza.com.mobrosalina.Model.Cotacao_model;
import elveza.com.mobrosalina.Model.Produto_model;
import elveza.com.mobrosalina.R;
import elveza.com.mobrosalina.util.zbar.FullScannerActivity;

public class RateioCarne_gerenciar_itens_add_codbarras extends Fragment implements LoadRateio_add_item.Listener,LoadCotacao_cod.Listener{

    /**
     * Keys for the per-product HashMap rows that onLoaded appends to produtoList; the adapter
     * itself is built from the Produto_model list, not from these maps.
     */
    private static final String CodProd = "CodProd";
    private static final String Codauxiliar = "Codauxiliar";
    private static final String Descricao= "Descricao" ;
    private static final String Unidade= "Unidade" ;
    private static final String Pvenda= "Pvenda" ;
    private static final String Custo= "Custo" ;
    private static final String Estoque= "Estoque" ;
    /**
     * resposta holds the code being searched; codprod, codbarras, descricao, icmsent and icmssaida
     * are filled by a row click and the dialog and then read by InserirProduto, so they always
     * describe the last product the user picked.
     */
    String resposta, ChamadaWSNES,ChamadaWSSJC,ChamadaWSSAL,ChamadaWSPML,codprod,descricao,codbarras,icmsent,icmssaida;
    public int position;
    public static final String NOME_PREFERENCE = "INFORMACOES_LOGIN_AUTOMATICO_ELVEZA";
    TextView textProgress,cod;
    View rootView;
    SharedPreferences prefs;
    ConstraintLayout progressBarHolder,layoutQuantidade;
    /**
     * The Produto_model of the clicked row; verificaProduto reads its codtipo, so a row click must
     * set it before the dialog actions run.
     */
    Produto_model produto;
    Contagem_model contagem;
    /**
     * Static and public, so the same adapter instance is reachable from outside this fragment;
     * onLoaded replaces it on each lookup.
     */
    public static RecycleAdapterRateioProdutos cotacaoItens;
    AlphaAnimation inAnimation,outAnimation;
    /**
     * Percentage typed in the include dialog, kept as text and sent unchanged in the
     * Contagem_model.
     */
    String perc = "";
    private List<HashMap<String, String>> produtoList = new ArrayList<>();
    private RecyclerView recyclerProd;
    public EditText txPesquisa;
    /**
     * Request code for the speech recognizer; the scanner uses request code 0, and
     * onActivityResult tells the two apart by these values.
     */
    private final int REQ_CODE_SPEECH_INPUT = 1;
    String json ="";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // inflate the layout
        rootView = inflater.inflate(R.layout.fragment_cotacao_codbarras, container, false);
        // Starts each view creation with an empty list; buscaProduto clears it again before every
        // search.
        produtoList = new ArrayList<>();
        recyclerProd = (RecyclerView) rootView.findViewById(R.id.listcodbarras);
        // A one-column grid lays the rows out like a vertical list.
        RecyclerView.LayoutManager recyce = new GridLayoutManager(getContext(), 1);
        recyclerProd.setLayoutManager(recyce);
        recyclerProd.setItemAnimator(new DefaultItemAnimator());
        recyclerProd.setBackgroundColor(5);
        progressBarHolder = (ConstraintLayout) rootView.findViewById(R.id.progressBarHolder);
        progressBarHolder = (ConstraintLayout) rootView.findViewById(R.id.progressBarHolder);
        textProgress = (TextView) rootView.findViewById(R.id.textView111);
        prefs = getActivity().getSharedPreferences(
                NOME_PREFERENCE, Context.MODE_PRIVATE);
        txPesquisa = (EditText) rootView.findViewById(R.id.t_codauxiliar);
        TextInputLayout icodauxiliar = (TextInputLayout) rootView.findViewById(R.id.i_codauxiliar);
        // The end icon of the text field opens the barcode scanner, whose answer comes back to
        // onActivityResult with request code 0.
        icodauxiliar.setEndIconOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), FullScannerActivity.class);
                startActivityForResult(i, 0);
            }
        });
        ImageButton button = (ImageButton) rootView.findViewById(R.id.b_pesquisar);
        ImageButton vbutton =  (ImageButton) rootView.findViewById(R.id.b_voz);
        vbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for free-form recognition in Brazilian Portuguese with up to five
                // candidates, and onActivityResult uses only the first. If no activity can handle
                // the intent, ActivityNotFoundException is caught and a short toast is shown
                // instead.
                Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                        RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, "pt-BR");
                intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 5);
                intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Fale o código de barras do produto");
                try {
                    startActivityForResult(intent, REQ_CODE_SPEECH_INPUT);
                    //startActivityForResult intent and set request code
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getContext(),
                            "Não há suporte",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Runs both when the field gains focus and when it loses it. The keyboard request is
        // posted so that it runs after the focus change has finished, and the getActivity check
        // skips it once the fragment is detached.
        txPesquisa.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                txPesquisa.post(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() != null) {
                            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputMethodManager.showSoftInput(txPesquisa, InputMethodManager.SHOW_IMPLICIT);
                        }
                    }

                });
            }
        });
        txPesquisa.requestFocus();
        txPesquisa.requestFocus();
        // Toggling focus on each tap fires the focus listener again, so a tap opens the keyboard
        // even when the field already had focus.
        txPesquisa.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (txPesquisa.isFocused()) {
                    txPesquisa.clearFocus();
                    txPesquisa.requestFocus();

                } else {
                    txPesquisa.requestFocus();
                    txPesquisa.clearFocus();
                }
            }
        });
        // Pressing the keyboard action key searches the same way the search button does; returning
        // false leaves the default action handling to the system.
        txPesquisa.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent events) {
                hideSoftKeyboard(getActivity(), v);
                // The text is used exactly as typed with no trimming, so only a fully empty field
                // counts as missing, and a code containing spaces is sent with them.
                resposta = txPesquisa.getText().toString();
                if (resposta.isEmpty()) {
                    ExiberErro();
                } else {
                    buscaProduto();
                }
                return false;
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyboard(getActivity(), v);
                resposta = txPesquisa.getText().toString();
                if (resposta.isEmpty()) {
                    ExiberErro();
                } else {
                    buscaProduto();
                }
            }
        });
        return rootView;
    }

    /**
     * Shows a long black snackbar with an 8-pixel margin on every side, anchored to the
     * coordcotacao view; the other snackbars in this class follow the same styling.
     */
    private void ExiberErro(){
        Snackbar snackbar =
                Snackbar.make(rootView.findViewById(R.id.coordcotacao), "Informe um código de barras para pesquisar", Snackbar.LENGTH_LONG)
                        .setTextColor(Color.WHITE)
                        .setActionTextColor(Color.RED)
                        .setBackgroundTint(Color.BLACK);
        View snackbar_view = snackbar.getView();
        CoordinatorLayout.LayoutParams paramss = (CoordinatorLayout.LayoutParams) snackbar_view.getLayoutParams();
        paramss.setMargins(8, 8, 8, 8);
        snackbar_view.setLayoutParams(paramss);
        snackbar.show();}
    /**
     * Starts a lookup for the code already stored in resposta, so callers must set resposta first,
     * as the button, the editor action and both activity results do.
     */
    public void buscaProduto() {
        // Detaching the adapter and clearing produtoList before the request keeps old results off
        // the screen while the new lookup runs.
        recyclerProd.setAdapter(null);
        produtoList.clear();
        // The request path ends with three segments in this order: the activity's codf, the
        // searched code, and the activity's codtipo. For example, codf 3, code 789100 and codtipo
        // 2 give a path ending in get/3/789100/2. resposta is concatenated without any encoding.
        String[] urls = {"http://server.example:8246/WebApp/webresources/generic/ProdutoCodigoRateio/get/" + RateioCarne_gerenciar_itens_add.codf + "/" + resposta+"/"+RateioCarne_gerenciar_itens_add.codtipo};
        try {
            textProgress.setText("Buscando dados, aguarde !");
            inAnimation = new AlphaAnimation(0f, 1f);
            inAnimation.setDuration(200);
            progressBarHolder.setAnimation(inAnimation);
            progressBarHolder.setVisibility(View.VISIBLE);
            // The task receives this fragment as its listener and reports back through the
            // listener methods. The catch only covers failures raised while the task is being
            // started.
            LoadCotacao_cod task = new LoadCotacao_cod(this);
            task.execute(urls);
        } catch (Exception e) {
            Snackbar snackbar =
                    Snackbar.make(rootView.findViewById(R.id.coordcotacao), "Sem conexão com o servidor !", Snackbar.LENGTH_LONG)
                            .setTextColor(Color.WHITE)
                            .setActionTextColor(Color.RED)
                            .setBackgroundTint(Color.BLACK);
            View snackbar_view = snackbar.getView();
            CoordinatorLayout.LayoutParams paramss = (CoordinatorLayout.LayoutParams) snackbar_view.getLayoutParams();
            paramss.setMargins(8, 8, 8, 8);
            snackbar_view.setLayoutParams(paramss);
            snackbar.show();
        }
    }
    @Override
    public void onLoaded(List<Produto_model> produto) {
        // Hides the overlay before looking at the list, so an empty result simply leaves an empty
        // list with no message.
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        for (Produto_model produto_model : produto) {
            // A null entry in the answer is taken to mean the product was not found, and it
            // produces the not-located snackbar for that entry; non-null entries are added to
            // produtoList.
            if (produto_model != null) {
                HashMap<String,String> retproduto = new HashMap<>();
                retproduto.put(CodProd, produto_model.getCodProd());
                retproduto.put(Codauxiliar, produto_model.getCodAuxiliar());
                retproduto.put(Descricao, produto_model.getDescricaoecf());
                retproduto.put(Unidade, produto_model.getUnidade());
                retproduto.put(Pvenda, produto_model.getPvenda());
                retproduto.put(Custo, produto_model.getCusto());
                retproduto.put(Estoque, produto_model.getQtestger());
                produtoList.add(retproduto);
                codprod=produto_model.getCodProd();
                // A new adapter is built over the whole result list and set again on every pass
                // through the loop. The click lambda takes codbarras, icmsent, icmssaida,
                // the description and codprod1 from the row that was clicked.
                cotacaoItens = new RecycleAdapterRateioProdutos(produto, (view, position, produto1,codprod1,codauxiliar ) -> {
                    // The clicked row's product, position and codes are stored before the dialog
                    // opens, because verificaProduto and InserirProduto read them from fields
                    // rather than from parameters.
                    this.produto=produto1;
                    this.position=position;
                    codprod=codprod1;
                    codbarras=produto1.getCodAuxiliar();
                    icmsent=produto1.getIcmsent();
                    icmssaida=produto1.getIcmssaida();
                    ExibeDialogIncluirProd(codbarras,codprod1,produto1.getDescricaoecf());
                });
                recyclerProd.setAdapter(cotacaoItens);
            } else {
                progressBarHolder.setAnimation(outAnimation);
                progressBarHolder.setVisibility(View.GONE);
                Snackbar snackbar =
                        Snackbar.make(rootView.findViewById(R.id.coordcotacao), "Produto não localizado!", Snackbar.LENGTH_LONG)
                                .setTextColor(Color.WHITE)
                                .setActionTextColor(Color.RED)
                                .setBackgroundTint(Color.BLACK);
                View snackbar_view = snackbar.getView();
                CoordinatorLayout.LayoutParams paramss = (CoordinatorLayout.LayoutParams) snackbar_view.getLayoutParams();
                paramss.setMargins(8, 8, 8, 8);
                snackbar_view.setLayoutParams(paramss);
                snackbar.show();
            }
        }
    }
    /**
     * Hides the overlay and reports a connection failure of the lookup; no retry action is
     * offered, so the user has to search again.
     */
    @Override
    public void onError() {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        Snackbar snackbar =
                Snackbar.make(rootView.findViewById(R.id.coordcotacao), "Sem conexão com o servidor !", Snackbar.LENGTH_LONG)
                        .setTextColor(Color.WHITE)
                        .setActionTextColor(Color.RED)
                        .setBackgroundTint(Color.BLACK);
        View snackbar_view = snackbar.getView();
        CoordinatorLayout.LayoutParams paramss = (CoordinatorLayout.LayoutParams) snackbar_view.getLayoutParams();
        paramss.setMargins(8, 8, 8, 8);
        snackbar_view.setLayoutParams(paramss);
        snackbar.show();
    }
    /**
     * Builds a new include dialog on each row click and pre-fills it with the product codes and
     * its ICMS values. The percentage starts at "0", so saving without editing sends zero.
     */
    private void ExibeDialogIncluirProd(String codbarras, String codprod, String descricao){
        Dialog dialog = new Dialog(getContext());
        dialog.setContentView(R.layout.dialog_rateio_inserir_item);
        dialog.setTitle("Incluir produto:");
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        ImageButton b_fechar = (ImageButton) dialog.findViewById(R.id.b_fechar);
        Button bp_inserir = (Button) dialog.findViewById(R.id.b_salvar);
        TextView txdescricao = (TextView) dialog.findViewById(R.id.txtdescricao);
        TextView txcodauxiliar = (TextView) dialog.findViewById(R.id.txtcodauxiliar);
        TextView txcodprod = (TextView) dialog.findViewById(R.id.txtcodprod);
        final EditText t_perc = (EditText) dialog.findViewById(R.id.t_perc);
        final EditText t_icmsent = (EditText) dialog.findViewById(R.id.t_icmsent);
        final EditText t_icmssaida = (EditText) dialog.findViewById(R.id.t_icmssaida);
        t_perc.setText("0");
        t_perc.requestFocus();
        this.descricao = descricao;
        txdescricao.setText(descricao);
        // Shows the field codbarras, which the click handler sets just before calling this method,
        // so it matches the codbarras parameter.
        txcodauxiliar.setText(this.codbarras);
        txcodprod.setText(codprod);
        t_icmsent.setText(icmsent);
        t_icmssaida.setText(icmssaida);
        // Both the keyboard action and the save button read the three inputs into fields, then run
        // verificaProduto unless the percentage is empty. The dialog is dismissed in every case,
        // so after an empty percentage the user has to reopen it from the list.
        t_perc.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent events) {
                hideSoftKeyboard(getActivity(), v);
                perc = t_perc.getText().toString();
                icmsent = t_icmsent.getText().toString();
                icmssaida = t_icmssaida.getText().toString();
                if (perc.isEmpty()) {
                    ExiberErro();
                } else {
                    verificaProduto();
                }
                dialog.dismiss();
                return false;
            }
        });
        bp_inserir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyboard(getActivity(),  v);
                perc = t_perc.getText().toString();
                icmsent = t_icmsent.getText().toString();
                icmssaida = t_icmssaida.getText().toString();
                if (perc.isEmpty()) {
                    ExiberErro();
                } else {
                    verificaProduto();
                }
                dialog.dismiss();
            }
        });
        b_fechar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }
    /**
     * Wraps one Contagem_model in a list so that Gson emits a JSON array holding a single object,
     * which is the payload handed to LoadRateio_add_item. Every value comes from fields set by the
     * last row click and dialog.
     */
    public void InserirProduto(){
        List<Contagem_model> contagens = new ArrayList<Contagem_model>();
        Contagem_model contagem = new Contagem_model();
        contagem.setCodtipo(RateioCarne_gerenciar_itens_add.codtipo);
        contagem.setCodProd(codprod);
        contagem.setCodAuxiliar(codbarras);
        contagem.setDescricao(descricao);
        contagem.setPerc(perc);
        contagem.setIcmsent(icmsent);
        contagem.setIcmssaida(icmssaida);
        Gson gson = new Gson();
        contagens.add(contagem);
        json = gson.toJson(contagens);
        try {
            // The overlay fades in over 200 ms with this text while the add request runs; the
            // response callbacks hide it again.
            textProgress.setText("Adicionando item, aguarde");
            inAnimation = new AlphaAnimation(0f, 1f);
            inAnimation.setDuration(200);
            progressBarHolder.setAnimation(inAnimation);
            progressBarHolder.setVisibility(View.VISIBLE);
            LoadRateio_add_item task = new LoadRateio_add_item(this);
            task.execute(json);
        } catch (Exception e) {
            Snackbar snackbar =
                    Snackbar.make(rootView.findViewById(R.id.coordcotacao), "Sem conexão com o servidor !", Snackbar.LENGTH_INDEFINITE)
                            .setTextColor(Color.WHITE)
                            .setActionTextColor(Color.RED)
                            .setBackgroundTint(Color.BLACK);
            View snackbar_view = snackbar.getView();
            CoordinatorLayout.LayoutParams paramss = (CoordinatorLayout.LayoutParams) snackbar_view.getLayoutParams();
            paramss.setMargins(8, 8, 8, 8);
            snackbar_view.setLayoutParams(paramss);
            // This snackbar is indefinite and has a retry action that calls verificaProduto, which
            // repeats the check and the send with the same stored values.
            snackbar.setAction("Tentar novamente", new MyUndoListener());
            snackbar.show();
        }
    }
    /**
     * A product whose codtipo already equals the activity's codtipo is refused with a snackbar
     * raised 72 pixels from the bottom; any other product goes on to InserirProduto. produto must
     * be non-null here, so this depends on a row having been clicked.
     */
    public void verificaProduto(){
        if(produto.getCodtipo().equals(RateioCarne_gerenciar_itens_add.codtipo)){
            Snackbar snackbar =
                    Snackbar.make(rootView.findViewById(R.id.coordcotacao), "Erro ao adicionar ! O produto já incluso.", Snackbar.LENGTH_LONG)
                            .setTextColor(Color.WHITE)
                            .setActionTextColor(Color.RED)
                            .setBackgroundTint(Color.BLACK);
            View snackbar_view = snackbar.getView();
            CoordinatorLayout.LayoutParams paramss = (CoordinatorLayout.LayoutParams) snackbar_view.getLayoutParams();
            paramss.setMargins(8, 8, 8, 72);
            snackbar_view.setLayoutParams(paramss);
            snackbar.show();
        }else {
            InserirProduto();
        }
    }
    /**
     * Retry action shared by the add-failure snackbars; it relies on the fields from the previous
     * attempt still being set.
     */
    public class MyUndoListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // retry adding the product
            verificaProduto();
        }
    }
    @Override
    public void onLoadedCotAdd(List<Cotacao_model> cotacao) {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        // Each entry in the answer produces its own snackbar. A status of exactly "ok" counts as
        // success, and anything else, null included, is treated as a failure with a retry action.
        for (Cotacao_model cotacao_model : cotacao) {
            String status = cotacao_model.status;
            if ("ok".equals(status)) {
                Snackbar snackbar =
                        Snackbar.make(rootView.findViewById(R.id.coordcotacao), "Produto adicionado.", Snackbar.LENGTH_LONG)
                                .setTextColor(Color.WHITE)
                                .setActionTextColor(Color.RED)
                                .setBackgroundTint(Color.BLACK);
                View snackbar_view = snackbar.getView();
                CoordinatorLayout.LayoutParams paramss = (CoordinatorLayout.LayoutParams) snackbar_view.getLayoutParams();
                paramss.setMargins(8, 8, 8, 8);
                snackbar_view.setLayoutParams(paramss);
                snackbar.show();
                // After a successful add the adapter is detached from the RecyclerView, so the
                // user has to search again to see products.
                recyclerProd.setAdapter(null);
                cotacaoItens.notifyDataSetChanged();
            } else if (!"ok".equals(status)) {
                Snackbar snackbar =
                        Snackbar.make(rootView.findViewById(R.id.coordcotacao), "Erro ao adicionar o produto.", Snackbar.LENGTH_INDEFINITE)
                                .setTextColor(Color.WHITE)
                                .setActionTextColor(Color.RED)
                                .setBackgroundTint(Color.BLACK);
                View snackbar_view = snackbar.getView();
                CoordinatorLayout.LayoutParams paramss = (CoordinatorLayout.LayoutParams) snackbar_view.getLayoutParams();
                paramss.setMargins(8, 8, 8, 8);
                snackbar_view.setLayoutParams(paramss);
                snackbar.setAction("Tentar novamente", new MyUndoListener());
                snackbar.show();
            }
        }
    }
    /**
     * Failure of the add request: hides the overlay and shows a long snackbar without a retry
     * action, unlike the failed-status path in onLoadedCotAdd.
     */
    @Override
    public void onErrorAdd() {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        Snackbar snackbar =
                Snackbar.make(rootView.findViewById(R.id.coordcotacao), "Sem conexão com o servidor !", Snackbar.LENGTH_LONG)
                        .setTextColor(Color.WHITE)
                        .setActionTextColor(Color.RED)
                        .setBackgroundTint(Color.BLACK);
        View snackbar_view = snackbar.getView();
        CoordinatorLayout.LayoutParams paramss = (CoordinatorLayout.LayoutParams) snackbar_view.getLayoutParams();
        paramss.setMargins(8, 8, 8, 8);
        snackbar_view.setLayoutParams(paramss);
        snackbar.show();
    }
    /**
     * Static helper that closes the soft keyboard using the window token of any view in the
     * window; the activity passed in must not be null.
     */
    public static void hideSoftKeyboard(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Scanner results use request code 0 and speech results use REQ_CODE_SPEECH_INPUT; any
        // other code is passed straight to the superclass before returning.
        switch (requestCode) {
            case 0:
                // The scanner answer is accepted only with result code 0, and the code is read
                // from the "barcode" extra. resposta is set before buscaProduto runs, so the
                // search uses the scanned code even though the text field is filled afterwards.
                if (resultCode == 0) {
                        if (data != null) {
                            resposta = data.getExtras().getString("barcode");
                            buscaProduto();
                            txPesquisa.setText(resposta);
                        } else {
                        Snackbar snackbar =
                                Snackbar.make(rootView.findViewById(R.id.coordcotacao), "Codigo não capturado, tente novamente !", Snackbar.LENGTH_LONG)
                                        .setTextColor(Color.WHITE)
                                        .setActionTextColor(Color.RED)
                                        .setBackgroundTint(Color.BLACK);
                        View snackbar_view = snackbar.getView();
                        CoordinatorLayout.LayoutParams paramss = (CoordinatorLayout.LayoutParams) snackbar_view.getLayoutParams();
                        paramss.setMargins(8, 8, 8, 8);
                        snackbar_view.setLayoutParams(paramss);
                        snackbar.show();
                        txPesquisa.setText("");
                    }
                }
                break;
            // The speech case only breaks out of the switch; its result is handled by the
            // RESULT_OK block that follows.
            case REQ_CODE_SPEECH_INPUT: {
                break;
            }
            default:
                super.onActivityResult(requestCode, resultCode, data);
                return;
        }
        // Spaces and hyphens are removed from the first recognizer candidate before searching, so
        // the spoken text "789 100-5" becomes "7891005".
        if (resultCode == Activity.RESULT_OK) {
            ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            resposta = result.get(0).replace(" ","").replace("-","");
            txPesquisa.setText(resposta);
            buscaProduto();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
