/*
 * Lets the user look up a product by barcode, typed, scanned or spoken, within the quotation and
 * branch held in CotacaoOnline_nova_add, then add it to that quotation with a quantity for each
 * branch. A search builds a request from the code and runs LoadCotacao_cod, and onLoaded fills the
 * list; tapping a row opens a dialog whose branch chips and quantity field set f1 to f8. Saving
 * runs VerificaCotacaoProduto first, and onLoadedVerifica either reports that the product is
 * already in the quotation or calls InserirCotacao, which sends the chosen branches through
 * LoadCotacao_add_item and reports the result in onLoadedCotAdd. Each request shows
 * progressBarHolder before it starts, and each of the six callbacks hides it again. The tapped
 * product code is kept in the static codprod, which the dialog, the check and the insert all read,
 * so they must run in that order for the same product.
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
import android.text.Editable;
import android.text.TextWatcher;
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

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import elveza.com.mobrosalina.Activity.CotacaoOnline_nova_add;
import elveza.com.mobrosalina.Adapter.RecycleAdapterCotacaoItensDescricao;
import elveza.com.mobrosalina.Control.LoadCotacao_add_item;
import elveza.com.mobrosalina.Control.LoadCotacao_cod;
import elveza.com.mobrosalina.Control.VerificaCotacaoProduto;
import elveza.com.mobrosalina.Model.Cotacao_model;
import elveza.com.mobrosalina.Model.Produto_model;
import elveza.com.mobrosalina.R;
import elveza.com.mobrosalina.util.zbar.FullScannerActivity;

public class CotacaoOnline_codbarras extends Fragment implements LoadCotacao_add_item.Listener,LoadCotacao_cod.Listener, VerificaCotacaoProduto.Listener {

    View rootView;
    private TextView txtDescricaoECF,txtCodauxiliar;

    String ChamadaWSPML;String ChamadaWSSJC;String ChamadaWSNES;String ChamadaWSSAL;String quantidade;

    ConstraintLayout layoutQuantidade;

    /**
     * Map keys for the per-product entries that onLoaded builds and adds to produtoList, one map
     * per non-null product returned by the search.
     */
    private static final String CodProd = "CodProd";
    private static final String Unidade = "Unidade";
    private static final String Codauxiliar = "Codauxiliar";
    private static final String Estoque = "Estoque";
    private static final String Descricao = "Descricao";
    private static final String Pvenda = "Pvenda";
    private static final String Custo = "Custo";
    /**
     * One chip per branch code 1 to 8. They are looked up again each time ExibeDialogIncluirProd
     * opens, so they refer to the chips of the most recent dialog.
     */
    Chip chip_1, chip_2, chip_3, chip_4, chip_5, chip_6, chip_7, chip_8;
    ChipGroup chipGroupFilial;

    /**
     * Holds the text last read from the search field, the scanner or speech, and it is the code
     * buscaProduto puts in the request. The dialog's save paths overwrite it with the quantity, so
     * after a save it no longer holds the barcode.
     */
    String resposta="";
    SharedPreferences prefs;
    /**
     * SharedPreferences file name. The same file is opened in onCreateView and in the dialog,
     * where the "codfiliais" entry decides which branch chips are visible.
     */
    public static final String NOME_PREFERENCE = "INFORMACOES_LOGIN_AUTOMATICO_ELVEZA";

    private List<HashMap<String, String>> produtoList = new ArrayList<>();
    /**
     * Request code for the speech recognizer. The scanner is started with request code 0, so
     * onActivityResult can tell the two results apart.
     */
    public EditText txPesquisa;private final int REQ_CODE_SPEECH_INPUT = 1;

    ConstraintLayout progressBarHolder;
    TextView textProgress, cod;
    AlphaAnimation inAnimation;
    AlphaAnimation outAnimation;
    /**
     * These statics are shared by every instance of the fragment. codprod and position are written
     * from the row-tap handler in onLoaded, and codprod is then read by the dialog, the duplicate
     * check and the insert.
     */
    public static String codbarras;
    public static String codprod;
    public static int position;
    private RecyclerView recyclerProd;
    public static RecycleAdapterCotacaoItensDescricao cotacaoItens;
    String json="";

    Produto_model produto;
    Cotacao_model cotacaoItem;
    /**
     * Quantities per branch, kept as strings, where "0" means nothing is ordered for that branch.
     * The dialog resets them to "0" when it opens, the chips and quantity field fill them in, and
     * InserirCotacao turns each checked, non-"0" entry into one item.
     */
    String f1="0",f2="0",f3="0",f4="0",f5="0",f6="0",f7="0",f8="0";

    @Override
    public void onDestroy() {
        // Clears the static adapter reference before the fragment goes away, because a static
        // field would otherwise keep the adapter alive past this instance.
        cotacaoItens = null;
        super.onDestroy();
    }
    /**
     * Inflates the search screen and connects its three input paths. Pressing the keyboard action
     * or the search button reads the field, the scanner icon starts FullScannerActivity, and the
     * voice button starts the speech recognizer. The last two come back through onActivityResult,
     * and every path ends in buscaProduto with resposta set.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView =inflater.inflate(R.layout.fragment_cotacao_codbarras, container, false);
        produtoList = new ArrayList<>();
        recyclerProd = (RecyclerView) rootView.findViewById(R.id.listcodbarras);
        GridLayoutManager mLayoutManager = new GridLayoutManager(getContext(), 1);
        recyclerProd.setLayoutManager(mLayoutManager);
        recyclerProd.setItemAnimator(new DefaultItemAnimator());
        recyclerProd.setBackgroundColor(5);
        progressBarHolder = (ConstraintLayout) rootView.findViewById(R.id.progressBarHolder);
        progressBarHolder = (ConstraintLayout) rootView.findViewById(R.id.progressBarHolder);
        textProgress = (TextView) rootView.findViewById(R.id.textView111);
        // Opens the app's private preference file. The reference is stored here, while the dialog
        // opens the same file again on its own.
        prefs = getActivity().getSharedPreferences(
                NOME_PREFERENCE, Context.MODE_PRIVATE);
        txPesquisa =(EditText)rootView.findViewById(R.id.t_codauxiliar);
        TextInputLayout cod_auxiliar =(TextInputLayout) rootView.findViewById(R.id.i_codauxiliar);
        // The end icon of the code field starts the barcode scanner with request code 0. The
        // captured code arrives in onActivityResult under the "barcode" extra.
        cod_auxiliar.setEndIconOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(getActivity(), FullScannerActivity.class);
                startActivityForResult(i, 0);
            }
        });
        ImageButton bt_pesquisar =(ImageButton)rootView.findViewById(R.id.b_pesquisar);
        ImageButton bt_voz =(ImageButton)rootView.findViewById(R.id.b_voz);

        bt_voz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for free-form recognition in pt-BR with up to five candidates.
                // onActivityResult uses only the first candidate.
                Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                        RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, "pt-BR");
                intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 5);
                intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Fale o código de barras do produto");

                // When no activity on the device handles speech recognition,
                // startActivityForResult throws ActivityNotFoundException, and the user gets a
                // short toast instead of a crash.
                try {
                    startActivityForResult(intent, REQ_CODE_SPEECH_INPUT);
                } catch (ActivityNotFoundException a) {
                    Toast.makeText(getContext(), "Não há suporte", Toast.LENGTH_SHORT).show();
                }
            }
        });
        txPesquisa.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Showing the keyboard is posted so it runs after the focus change has finished.
                // By then the fragment may be detached, so getActivity() is checked for null
                // before the InputMethodManager is fetched.
                txPesquisa.post(new Runnable() {
                    @Override
                    public void run() {
                        if(getActivity()!=null){
                            InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(txPesquisa, InputMethodManager.SHOW_IMPLICIT);}
                    }
                });
            }
        });
        txPesquisa.requestFocus();
        txPesquisa.requestFocus();

        // Cycling focus on each tap fires the focus listener above again, and that listener posts
        // another request to show the keyboard.
        txPesquisa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(txPesquisa.isFocused()){
                    txPesquisa.clearFocus();
                    txPesquisa.requestFocus();}
                else{
                    txPesquisa.requestFocus();
                    txPesquisa.clearFocus();
                }
            }
        });
        // Runs the search from the keyboard's action key with the same steps as the search button.
        // An empty field shows the prompt snackbar instead of sending a request.
        txPesquisa.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                hideSoftKeyboard(getActivity(),v);
                resposta=txPesquisa.getText().toString();
                if(resposta.isEmpty()){

                    ExiberErro();

                }else{
                    buscaProduto();

                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // for the key still runs after the search starts.
                return false;
            }
        });

        bt_pesquisar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyboard(getActivity(),v);
                resposta=txPesquisa.getText().toString();
                if(resposta.isEmpty()){
                    ExiberErro();
                }else{
                    buscaProduto();

                }

            }
        });

        return rootView;
    }
    /**
     * Shows a snackbar asking for a barcode. It is anchored to the coordcotacao view, and the cast
     * of its layout params to CoordinatorLayout.LayoutParams depends on that view being a
     * CoordinatorLayout.
     */
    private void ExiberErro(){
        Snackbar snackbar = Snackbar
                .make(rootView.findViewById(R.id.coordcotacao),
                        "Informe um código de barras para pesquisar", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(
                        Color.RED).setBackgroundTint(Color.BLACK);
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();

        // setMargins takes raw pixels, so the 8 px inset looks smaller on dense screens.
        params.setMargins(8, 8, 8, 8);
        snackbar.getView().setLayoutParams(params);
        snackbar.show();
    }
    /**
     * Starts an asynchronous product lookup for the code in resposta. It clears the old results,
     * builds the request path, shows the progress overlay and hands the request to
     * LoadCotacao_cod, which reports back through onLoaded or onError.
     */
    public void buscaProduto() {
        // Detaches the old adapter and empties produtoList, so results from an earlier search
        // never mix with the new ones.
        recyclerProd.setAdapter(null);
        produtoList.clear();
        // Path segments are joined as they stand, with no encoding. For example, branch "2", code
        // "7891000100103" and quotation "55" give a path ending in /get/2/7891000100103/55, so a
        // code with spaces or slashes changes the path.
        String urla ="http://store-server.example:8246/WebStore/webresources/generic/ProdutoCodigo/get/"+
                CotacaoOnline_nova_add.codf+"/" +resposta+"/"+CotacaoOnline_nova_add.numcotacao;
        String[] vetorUrls = {urla};
        try {
            textProgress.setText("Buscando dados, aguarde !");
            inAnimation = new AlphaAnimation(0f, 1f);
            inAnimation.setDuration(200);
            progressBarHolder.setAnimation(inAnimation);
            progressBarHolder.setVisibility(View.VISIBLE);
            // The URL array goes to the task as its parameters. The task's result comes back later
            // through onLoaded or onError, not as a return value here.
            new LoadCotacao_cod(this).execute(vetorUrls);
        }
        catch(Exception e){
            Snackbar snackbar = Snackbar
                    .make(rootView.findViewById(R.id.coordcotacao),
                            "Sem conexão com o servidor !", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(
                            Color.RED).setBackgroundTint(Color.BLACK);
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();

            params.setMargins(8, 8, 8, 8);
            snackbar.getView().setLayoutParams(params);
            snackbar.show();

        }

    }

    /**
     * Receives the products found for the searched code. Each non-null product is copied into a
     * key-value map in produtoList, and codprod is set to its code. Each null entry shows "Produto
     * não localizado!" instead of a row.
     */
    @Override
    public void onLoaded(List<Produto_model> listprod) {

        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        // A new adapter over the whole listprod is built and attached for every non-null product,
        // so the adapter attached on the last pass is the one that stays. codprod likewise ends up
        // holding the code of the last non-null product until a row is tapped.
        for (Produto_model produto : listprod) {
            if(produto !=null) {
                HashMap<String, String> produto_model = new HashMap<>();
                produto_model.put(CodProd, produto.getCodProd());
                produto_model.put(Codauxiliar, produto.getCodAuxiliar());
                produto_model.put(Descricao, produto.getDescricaoecf());
                produto_model.put(Unidade, produto.getUnidade());
                produto_model.put(Pvenda, produto.getPvenda());
                produto_model.put(Custo, produto.getCusto());
                produto_model.put(Estoque, produto.getQtestger());
                produtoList.add(produto_model);

                codprod = produto.getCodProd();

                // The lambda's codprod parameter shadows the field. The dialog text is taken from
                // the tapped product.
                cotacaoItens = new RecycleAdapterCotacaoItensDescricao(listprod, (v, posicao, produtoSelecionado, codprod, condicao) -> {
                    CotacaoOnline_codbarras.this.produto = produtoSelecionado;
                    CotacaoOnline_codbarras.position = posicao;
                    CotacaoOnline_codbarras.codprod = codprod;
                    ExibeDialogIncluirProd(codbarras,codprod,produtoSelecionado.getDescricaoecf(),produtoSelecionado.getUnidade());
                });
                recyclerProd.setAdapter(cotacaoItens);
            }else{
                progressBarHolder.setAnimation(outAnimation);
                progressBarHolder.setVisibility(View.GONE);
                Snackbar snackbar = Snackbar
                        .make(rootView.findViewById(R.id.coordcotacao),
                                "Produto não localizado!", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(
                                Color.RED).setBackgroundTint(Color.BLACK);
                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                params.setMargins(8, 8, 8, 8);
                snackbar.getView().setLayoutParams(params);
                snackbar.show();
            }
        }

    }

    /**
     * Callback for a failed product lookup. It hides the overlay and reports a connection failure,
     * and the cleared list from buscaProduto stays empty.
     */
    @Override
    public void onError() {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        Snackbar snackbar = Snackbar
                .make(rootView.findViewById(R.id.coordcotacao),
                        "Sem conexão com o servidor !", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(
                        Color.RED).
                setBackgroundTint(Color.BLACK);
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
        params.setMargins(8, 8, 8, 8);
        snackbar.getView().setLayoutParams(params);
        snackbar.show();
    }

    /**
     * Builds the dialog for adding the tapped product. It pre-checks the chip of the current
     * branch, shows only the branches listed in preferences, and keeps f1 to f8 and the chip
     * labels in step with the quantity field. Saving hides the keyboard, starts
     * verificaProdutoCotacao and dismisses the dialog.
     */
    private void ExibeDialogIncluirProd(String codbarras,String codprod,String descricaoecf,String unidade) {
        final Dialog dialog = new Dialog(getContext());
        dialog.setContentView(R.layout.dialog_inserir_item_cotacao);
        dialog.setTitle("Incluir produto:");

        // Requests that the soft keyboard be shown with the dialog, so the quantity field, which
        // takes focus below, can be typed into at once.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);


        final ImageButton bt_fechar = (ImageButton) dialog.findViewById(R.id.b_fechar);
        final Button bt_salvar = (Button) dialog.findViewById(R.id.b_salvar);
        final TextView txtdescricao = (TextView) dialog.findViewById(R.id.txtdescricao);
        final TextView txtcodbarras = (TextView) dialog.findViewById(R.id.txtcodbarras);
        final TextView txtunid = (TextView) dialog.findViewById(R.id.txtunid);
        final EditText editQuant = (EditText) dialog.findViewById(R.id.editQuant);
        // The default quantity of "1" is what the checked chip receives in the sync step further
        // down, unless the user edits it.
        editQuant.setText("1");
        editQuant.requestFocus();
        chipGroupFilial = (ChipGroup)dialog.findViewById(R.id.chipGroup) ;
        chip_1 = (Chip)dialog.findViewById(R.id.escolha1) ;
        chip_2 = (Chip)dialog.findViewById(R.id.escolha2) ;
        chip_3 = (Chip)dialog.findViewById(R.id.escolha3) ;
        chip_4 = (Chip)dialog.findViewById(R.id.escolha4) ;
        chip_5 = (Chip)dialog.findViewById(R.id.escolha5) ;
        chip_6 = (Chip)dialog.findViewById(R.id.escolha6) ;
        chip_7 = (Chip)dialog.findViewById(R.id.escolha7) ;
        chip_8 = (Chip)dialog.findViewById(R.id.escolha8) ;
        // Clears quantities left from an earlier dialog, so a branch chosen for a previous product
        // is not sent again for this one.
        f1="0";
        f2="0";
        f3="0";
        f4="0";
        f5="0";
        f6="0";
        f7="0";
        f8="0";
        // Pre-checks the chip matching the quotation's current branch. If codf is anything other
        // than "1" to "8", no chip starts checked, and every fN stays "0" until one is checked.
        switch(CotacaoOnline_nova_add.codf) {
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
        // codfiliais is a semicolon-separated list of branch codes. For example, "1; 3" becomes
        // "1;3" after spaces are removed, then splits into "1" and "3", so chips 1 and 3 become
        // visible with their labels. Codes outside 1 to 8 match no chip and are ignored.
        SharedPreferences shared = getActivity().getSharedPreferences(NOME_PREFERENCE,Context.MODE_PRIVATE);
        String storedf= shared.getString("codfiliais",null);
        storedf=storedf.replaceAll(" ","");
        String extrairCodf[] = storedf.split(Pattern.quote(";"));
        for (String codfv : extrairCodf) {
            if (codfv.equals("1")) {
                chip_1.setVisibility(View.VISIBLE);
                chip_1.setText("Filial 1: ");

            }
            if (codfv.equals("2")) {
                chip_2.setVisibility(View.VISIBLE);
                chip_2.setText("Filial 2: ");

            }
            if (codfv.equals("3")) {
                chip_3.setVisibility(View.VISIBLE);
                chip_3.setText("Filial 3: ");

            }
            if (codfv.equals("4")) {
                chip_4.setVisibility(View.VISIBLE);
                chip_4.setText("Filial 4: ");

            }
            if (codfv.equals("5")) {
                chip_5.setVisibility(View.VISIBLE);
                chip_5.setText("Filial 5: ");

            }
            if (codfv.equals("6")) {
                chip_6.setVisibility(View.VISIBLE);
                chip_6.setText("Filial 6: ");

            }
            if (codfv.equals("7")) {
                chip_7.setVisibility(View.VISIBLE);
                chip_7.setText("Filial 7: ");

            }
            if (codfv.equals("8")) {
                chip_8.setVisibility(View.VISIBLE);
                chip_8.setText("Filial 8: ");
            }
        }
        // The barcode shown comes from the codbarras argument, while the description and unit come
        // from the tapped product.
        txtdescricao.setText(descricaoecf);
        txtcodbarras.setText(codbarras);
        txtunid.setText(unidade);
        // Initial sync for the pre-checked chip. With codf "3" and the default quantity, chip_3
        // reads "Filial 3: 1" and f3 becomes "1", so saving without edits sends one unit for
        // branch 3.
        if (chip_1.isChecked()){
            chip_1.setText("Filial 1: "+editQuant.getText().toString());
            f1=editQuant.getText().toString();
        }
        if (chip_2.isChecked()){
            chip_2.setText("Filial 2: "+editQuant.getText().toString());
            f2=editQuant.getText().toString();
        }
        if (chip_3.isChecked()){
            chip_3.setText("Filial 3: "+editQuant.getText().toString());
            f3=editQuant.getText().toString();
        }
        if (chip_4.isChecked()){
            chip_4.setText("Filial 4: "+editQuant.getText().toString());
            f4=editQuant.getText().toString();
        }
        if (chip_5.isChecked()){
            chip_5.setText("Filial 5: "+editQuant.getText().toString());
            f5=editQuant.getText().toString();
        }
        if (chip_6.isChecked()){
            chip_6.setText("Filial 6: "+editQuant.getText().toString());
            f6=editQuant.getText().toString();
        }
        if (chip_7.isChecked()){
            chip_7.setText("Filial 7: "+editQuant.getText().toString());
            f7=editQuant.getText().toString();
        }
        if (chip_8.isChecked()){
            chip_8.setText("Filial 8: "+editQuant.getText().toString());
            f8=editQuant.getText().toString();
        }

        // When the checked chip changes, every chip that is now checked gets the current quantity
        // in its label and its fN. Chips that were unchecked keep whatever value they last had.
        chipGroupFilial.setOnCheckedChangeListener(new ChipGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ChipGroup chipGroup, int checkedId) {
                Chip chip = chipGroup.findViewById(checkedId);
                if (chip != null && chip_1.isChecked()){
                    String texto="Filial 1: ";
                    texto=texto+editQuant.getText().toString();
                    chip_1.setText(texto);
                    f1=editQuant.getText().toString();
                }
                if (chip_2.isChecked()){
                    String texto="Filial 2: ";
                    texto=texto+editQuant.getText().toString();
                    chip_2.setText(texto);
                    f2=editQuant.getText().toString();
                }
                if (chip_3.isChecked()){
                    String texto="Filial 3: ";
                    texto=texto+editQuant.getText().toString();
                    chip_3.setText(texto);
                    f3=editQuant.getText().toString();
                }
                if (chip_4.isChecked()){
                    String texto="Filial 4: ";
                    texto=texto+editQuant.getText().toString();

                    chip_4.setText(texto);
                    f4=editQuant.getText().toString();
                }
                if (chip_5.isChecked()){
                    String texto="Filial 5: ";
                    texto=texto+editQuant.getText().toString();
                    chip_5.setText(texto);
                    f5=editQuant.getText().toString();
                }
                if (chip_6.isChecked()){
                    String texto="Filial 6: ";
                    texto=texto+editQuant.getText().toString();
                    chip_6.setText(texto);
                    f6=editQuant.getText().toString();
                }
                if (chip_7.isChecked()){
                    String texto="Filial 7: ";
                    texto=texto+editQuant.getText().toString();
                    chip_7.setText(texto);
                    f7=editQuant.getText().toString();
                }
                if (chip_8.isChecked()){
                    String texto="Filial 8: ";
                    texto=texto+editQuant.getText().toString();
                    chip_8.setText(texto);
                    f8=editQuant.getText().toString();
                }
            }
        });
        ChipGroup.OnCheckedChangeListener checkedChangeListener = new ChipGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ChipGroup chipGroup, int checkedId) {
            }
        };


        editQuant.addTextChangedListener(new TextWatcher() {
            int SpannedLength = 0;
            int chipLength = 0;
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == SpannedLength - chipLength) {
                    SpannedLength = s.length();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                    if (chip_1.isChecked()){
                        String texto="Filial 1: ";
                        texto=texto+editQuant.getText().toString();
                        chip_1.setText(texto);
                        f1=editQuant.getText().toString();
                    }
                    if (chip_2.isChecked()){
                        String texto="Filial 2: ";
                        texto=texto+editQuant.getText().toString();
                        chip_2.setText(texto);
                        f2=editQuant.getText().toString();
                    }
                    if (chip_3.isChecked()){
                        String texto="Filial 3: ";
                        texto=texto+editQuant.getText().toString();
                        chip_3.setText(texto);
                        f3=editQuant.getText().toString();
                    }
                    if (chip_4.isChecked()){
                        String texto="Filial 4: ";
                        texto=texto+editQuant.getText().toString();
                        chip_4.setText(texto);
                        f4=editQuant.getText().toString();
                    }
                    if (chip_5.isChecked()){
                        String texto="Filial 5: ";
                        texto=texto+editQuant.getText().toString();
                        chip_5.setText(texto);
                        f5=editQuant.getText().toString();
                    }
                    if (chip_6.isChecked()){
                        String texto="Filial 6: ";
                        texto=texto+editQuant.getText().toString();
                        chip_6.setText(texto);
                        f6=editQuant.getText().toString();
                    }
                    if (chip_7.isChecked()){
                        String texto="Filial 7: ";
                        texto=texto+editQuant.getText().toString();
                        chip_7.setText(texto);
                        f7=editQuant.getText().toString();
                    }
                    if (chip_8.isChecked()){
                        String texto="Filial 8: ";
                        texto=texto+editQuant.getText().toString();
                        chip_8.setText(texto);
                        f8=editQuant.getText().toString();
                    }
            }
        });
        // The keyboard action on the quantity field saves just like the save button. In both paths
        // the dialog is dismissed at once, and the outcome is reported by snackbar on the fragment
        // after the network calls finish.
        editQuant.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                hideSoftKeyboard(getActivity(),v);
                resposta=editQuant.getText().toString();
                if(resposta==""){
                    ExiberErro();
                }else{
                    verificaProdutoCotacao();

                }
                dialog.dismiss();
                return false;
            }
        });
        bt_salvar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyboard(getActivity(),v);
                resposta=editQuant.getText().toString();
                if(resposta==""){
                    ExiberErro();
                }else{
                    verificaProdutoCotacao();

                }
                dialog.dismiss();


            }
        });
        // Closing discards the dialog without any request. The fN values keep whatever the dialog
        // set until the next dialog resets them.
        bt_fechar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        dialog.show();

    }

    /**
     * Builds one Cotacao_model per checked chip whose field is not "0" and posts them together as a
     * JSON array. For example, with f1 "2" and the rest "0", it sends a single item with branch "1",
     * quantity "2", the current quotation number and codprod. The cotacaoItem field ends up
     * holding the last item built.
     */
    public void InserirCotacao() {
        // Each block below assigns a new item to the cotacaoItem field before adding it, so after
        // the last block the field refers to the highest-numbered branch that was included.
        List<Cotacao_model> lista = new ArrayList<>();
        Gson gson = new Gson();
        if(chip_1.isChecked() && ((!f1.equals("0"))||(f1.equals("")))){
            cotacaoItem = new Cotacao_model();
            cotacaoItem.setCodfilial("1");
            cotacaoItem.setnumCotacao(CotacaoOnline_nova_add.numcotacao);
            cotacaoItem.setCodProd(codprod);
            cotacaoItem.setQTPEDIDA(f1);
            lista.add(cotacaoItem);
        }
        if(chip_2.isChecked() && ((!f2.equals("0"))||(f2.equals("")))){
            cotacaoItem = new Cotacao_model();
            cotacaoItem.setCodfilial("2");
            cotacaoItem.setnumCotacao(CotacaoOnline_nova_add.numcotacao);
            cotacaoItem.setCodProd(codprod);
            cotacaoItem.setQTPEDIDA(f2);
            lista.add(cotacaoItem);
        }
        if(chip_3.isChecked() && ((!f3.equals("0"))||(f3.equals("")))){
            cotacaoItem = new Cotacao_model();
            cotacaoItem.setCodfilial("3");
            cotacaoItem.setnumCotacao(CotacaoOnline_nova_add.numcotacao);
            cotacaoItem.setCodProd(codprod);
            cotacaoItem.setQTPEDIDA(f3);
            lista.add(cotacaoItem);
        }
        if(chip_4.isChecked() && ((!f4.equals("0"))||(f4.equals("")))){
            cotacaoItem = new Cotacao_model();
            cotacaoItem.setCodfilial("4");
            cotacaoItem.setnumCotacao(CotacaoOnline_nova_add.numcotacao);
            cotacaoItem.setCodProd(codprod);
            cotacaoItem.setQTPEDIDA(f4);
            lista.add(cotacaoItem);
        }
        if(chip_5.isChecked() && ((!f5.equals("0"))||(f5.equals("")))){
            cotacaoItem = new Cotacao_model();
            cotacaoItem.setCodfilial("5");
            cotacaoItem.setnumCotacao(CotacaoOnline_nova_add.numcotacao);
            cotacaoItem.setCodProd(codprod);
            cotacaoItem.setQTPEDIDA(f5);
            lista.add(cotacaoItem);
        }
        if(chip_6.isChecked() && ((!f6.equals("0"))||(f6.equals("")))){
            cotacaoItem = new Cotacao_model();
            cotacaoItem.setCodfilial("6");
            cotacaoItem.setnumCotacao(CotacaoOnline_nova_add.numcotacao);
            cotacaoItem.setCodProd(codprod);
            cotacaoItem.setQTPEDIDA(f6);
            lista.add(cotacaoItem);
        }
        if(chip_7.isChecked() && ((!f7.equals("0"))||(f7.equals("")))){
            cotacaoItem = new Cotacao_model();
            cotacaoItem.setCodfilial("7");
            cotacaoItem.setnumCotacao(CotacaoOnline_nova_add.numcotacao);
            cotacaoItem.setCodProd(codprod);
            cotacaoItem.setQTPEDIDA(f7);
            lista.add(cotacaoItem);
        }
        if(chip_8.isChecked() && ((!f8.equals("0"))||(f8.equals("")))){
            cotacaoItem = new Cotacao_model();
            cotacaoItem.setCodfilial("8");
            cotacaoItem.setnumCotacao(CotacaoOnline_nova_add.numcotacao);
            cotacaoItem.setCodProd(codprod);
            cotacaoItem.setQTPEDIDA(f8);
            lista.add(cotacaoItem);
        }
        // Only that last item is checked, so an empty quantity becomes "1" for the final branch in
        // the list, while earlier items are sent with whatever text they had.
        if(!lista.isEmpty() && (cotacaoItem.getQTPEDIDA().isEmpty())){
            cotacaoItem.setQTPEDIDA("1");
            if(cotacaoItem.getQTPEDIDA().equals("0")){
                cotacaoItem.setQTPEDIDA("1");
            }

        }
        // The whole list is serialized as one JSON array and sent in a single request, even when
        // several branches are included.
        json=  gson.toJson(lista);
        try {
            textProgress.setText("Adicionando item na cotação, aguarde");
            // The anonymous subclass overrides onPreExecute to show the overlay when the task
            // begins. The result returns through onLoadedCotAdd or onErrorAdd, where the overlay
            // is hidden again.
            new LoadCotacao_add_item(this) {
                @Override
                protected void onPreExecute() {
                    inAnimation = new AlphaAnimation(0f, 1f);
                    inAnimation.setDuration(200);
                    progressBarHolder.setAnimation(inAnimation);
                    progressBarHolder.setVisibility(View.VISIBLE);
                }
            }.execute(json);
        }
        catch(Exception e){
            Snackbar snackbar = Snackbar
                    .make(rootView.findViewById(R.id.coordcotacao),
                            "Sem conexão com o servidor !", Snackbar.LENGTH_INDEFINITE).
                    setTextColor(Color.WHITE).setActionTextColor(
                            Color.RED).setBackgroundTint(Color.BLACK);
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
            params.setMargins(8, 8, 8, 8);
            snackbar.getView().setLayoutParams(params);
            snackbar.setAction("Tentar novamente", new CotacaoOnline_codbarras.MyUndoListener());
            snackbar.show();

        }

    }

    /**
     * Asks the server whether the product in the static codprod is already in the current
     * quotation for the branch in codf. The answer arrives in onLoadedVerifica, which decides
     * whether InserirCotacao runs, or in onErrorVerifica.
     */
    public void verificaProdutoCotacao() {
        Gson gson = new Gson();
        Cotacao_model cotacao = new Cotacao_model();
        // The explicit TypeToken makes Gson serialize the object as a Cotacao_model with its
        // branch, quotation number and product code.
        Type token = new TypeToken<Cotacao_model>(){}.getType();
        cotacao.setCodfilial(CotacaoOnline_nova_add.codf);
        cotacao.setnumCotacao(CotacaoOnline_nova_add.numcotacao);
        cotacao.setCodProd(codprod);
        String json = gson.toJson(cotacao,token);
        // The JSON body itself is passed as the only task parameter, unlike buscaProduto, which
        // passes a URL.
        String[] vetorUrls = {json};
        try {
            textProgress.setText("Verificando produto, aguarde !");
            new VerificaCotacaoProduto(this) {
                @Override
                protected void onPreExecute() {
                    inAnimation = new AlphaAnimation(0f, 1f);
                    inAnimation.setDuration(200);
                    progressBarHolder.setAnimation(inAnimation);
                    progressBarHolder.setVisibility(View.VISIBLE);
                }
            }.execute(vetorUrls);
        }
        catch(Exception e){
            Snackbar snackbar = Snackbar
                    .make(rootView.findViewById(R.id.coordcotacao),
                            "Sem conexão com o servidor, tente novamente !", Snackbar.LENGTH_LONG).
                    setTextColor(Color.WHITE).setActionTextColor(
                            Color.RED).setBackgroundTint(Color.BLACK);
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
            params.setMargins(8, 8, 8, 8);
            snackbar.getView().setLayoutParams(params);
            snackbar.show();
        }

    }

    /**
     * Reads only the first element, so the task must return at least one entry. A STATUS of "ok"
     * means the product is already in the quotation and nothing is added. Any other value goes on
     * to InserirCotacao.
     */
    @Override
    public void onLoadedVerifica(List<Cotacao_model> lista) {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        if (lista.get(0).getSTATUS().equals("ok")) {
            Snackbar snackbar = Snackbar
                    .make(rootView.findViewById(R.id.coordcotacao),
                            "Erro ao adicionar ! O produto já está na cotação.", Snackbar.LENGTH_LONG).
                    setTextColor(Color.WHITE).setActionTextColor(
                            Color.RED).setBackgroundTint(Color.BLACK);
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
            params.setMargins(8, 8, 8, 72);
            snackbar.getView().setLayoutParams(params);
            snackbar.show();
        }else{

            InserirCotacao();
        }


    }

    /**
     * Callback for a failed duplicate check. Nothing is inserted, and the snackbar is raised with
     * a 72 px bottom margin, like the duplicate message above.
     */
    @Override
    public void onErrorVerifica() {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        Snackbar snackbar = Snackbar
                .make(rootView.findViewById(R.id.coordcotacao),
                        "Erro de conexão, tente novamente !", Snackbar.LENGTH_LONG).
                setTextColor(Color.WHITE).setActionTextColor(
                        Color.RED).setBackgroundTint(Color.BLACK);
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
        params.setMargins(8, 8, 8, 72);
        snackbar.getView().setLayoutParams(params);
        snackbar.show();

    }
    /**
     * Reports the insert result for each returned entry. "ok".equals is null-safe, so an entry
     * with no status is treated as a failure and gets the indefinite snackbar with a retry action.
     */
    @Override
    public void onLoadedCotAdd(List<Cotacao_model> lista) {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        for (Cotacao_model cotacao : lista) {
            String s=cotacao.status;
            if ("ok".equals(s)) {
                Snackbar snackbar = Snackbar
                        .make(rootView.findViewById(R.id.coordcotacao),
                                "Produto adicionado na cotação", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(
                                Color.RED).
                        setBackgroundTint(Color.BLACK);
                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                params.setMargins(8, 8, 8, 8);
                snackbar.getView().setLayoutParams(params);
                snackbar.show();
                // On success the result list is detached and f1 to f8 go back to "0". The user
                // then starts over with a new search, and stale quantities cannot reach a later
                // insert.
                recyclerProd.setAdapter(null);
                f1="0";
                f2="0";
                f3="0";
                f4="0";
                f5="0";
                f6="0";
                f7="0";
                f8="0";

                // cotacaoItens is static and cleared in onDestroy, so it can be null here.
                if (cotacaoItens != null) {
                    cotacaoItens.notifyDataSetChanged();
                }
            }else if(!"ok".equals(s)){
                Snackbar snackbar = Snackbar
                        .make(rootView.findViewById(R.id.coordcotacao),
                                "Erro ao adicionar o produto.", Snackbar.LENGTH_INDEFINITE).
                        setTextColor(Color.WHITE).setActionTextColor(
                                Color.RED).setBackgroundTint(Color.BLACK);
                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                params.setMargins(8, 8, 8, 8);
                snackbar.getView().setLayoutParams(params);
                snackbar.setAction("Tentar novamente", new CotacaoOnline_codbarras.MyUndoListener());
                snackbar.show();

            }
        }

    }

    /**
     * Callback for a failed insert. It hides the overlay and shows a timed snackbar with no retry
     * action, unlike the failure path in onLoadedCotAdd.
     */
    @Override
    public void onErrorAdd() {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        Snackbar snackbar = Snackbar
                .make(rootView.findViewById(R.id.coordcotacao),
                        "Sem conexão com o servidor !", Snackbar.LENGTH_LONG).
                setTextColor(Color.WHITE).setActionTextColor(
                        Color.RED).setBackgroundTint(Color.BLACK);
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
        params.setMargins(8, 8, 8, 8);
        snackbar.getView().setLayoutParams(params);
        snackbar.show();

    }

    /**
     * Static helper that hides the keyboard for the window the given view is attached to. Callers
     * pass getActivity(), so it needs the fragment to be attached when called.
     */
    public static void hideSoftKeyboard(Activity activity, View view)
    {
        InputMethodManager imm = (InputMethodManager)activity.getSystemService(
                Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);

    }
    /**
     * Retry action for the insert snackbars. It is an inner class so it can call
     * verificaProdutoCotacao on this fragment, and that call runs the duplicate check and then the
     * insert again with the current codprod and f1 to f8.
     */
    public class MyUndoListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            verificaProdutoCotacao();
        }
    }
    /**
     * Handles results from the scanner, request code 0, and from speech recognition, request code
     * 1. Both put the captured code in resposta, show it in the search field and start
     * buscaProduto.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        switch (requestCode) {

            case 0:
                // the scanner reports a captured code with result code 0
                if (resultCode == 0) {
                    if (intent != null) {
                        // The scanner returns the code in the "barcode" extra of the result
                        // intent, which becomes the search code before buscaProduto runs.
                        resposta=intent.getExtras().getString("barcode");
                        buscaProduto();
                        // The field is set after the search starts. buscaProduto reads resposta,
                        // not the field, so the order does not change the request.
                        txPesquisa.setText(resposta);
                    } else {
                        Snackbar snackbar = Snackbar
                                .make(rootView.findViewById(R.id.coordcotacao),
                                        "Codigo não capturado, tente novamente !", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(
                                        Color.RED).setBackgroundTint(Color.BLACK);
                        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                        params.setMargins(8, 8, 8, 8);
                        snackbar.getView().setLayoutParams(params);
                        snackbar.show();
                        txPesquisa.setText("");
                    }
                }
            case REQ_CODE_SPEECH_INPUT:
                if (resultCode == Activity.RESULT_OK) {
                    // Only the first candidate is used, with spaces and hyphens removed. For
                    // example, "789 1000-100103" becomes "7891000100103" before it is shown and
                    // searched.
                    ArrayList<String> result = intent.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    resposta=result.get(0);
                    resposta=resposta.replace(" ","");
                    resposta=resposta.replace("-","");
                    txPesquisa.setText(resposta);
                    buscaProduto();

                }
            default:
                super.onActivityResult(requestCode, resultCode, intent);
        }
    }

}
