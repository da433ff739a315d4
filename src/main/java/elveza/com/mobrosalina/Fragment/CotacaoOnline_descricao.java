/*
 * Searches products by description for the quotation set in CotacaoOnline_nova_add and adds a
 * chosen product to it, with a quantity per branch. Typed or spoken text is encoded into a search
 * URL and passed to LoadCotacao, whose result onLoaded shows in the recycler. Tapping a row opens
 * a dialog with branch chips and a quantity field; saving runs VerificaCotacaoProduto, and only
 * when the product is not yet in the quotation does InserirCotacao post it through
 * LoadCotacao_add_item. The add result then marks the row through atualizaRecycle. Product code,
 * row position, result list and adapter are static fields shared by these callbacks, so a search
 * must finish before a row can be added.
 */
package elveza.com.mobrosalina.Fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.AdapterView;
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
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import elveza.com.mobrosalina.Activity.CotacaoOnline_nova_add;
import elveza.com.mobrosalina.Adapter.RecycleAdapterCotacaoItensDescricao;
import elveza.com.mobrosalina.Control.LoadCotacao;
import elveza.com.mobrosalina.Control.LoadCotacao_add_item;
import elveza.com.mobrosalina.Control.VerificaCotacaoProduto;
import elveza.com.mobrosalina.Model.Cotacao_model;
import elveza.com.mobrosalina.Model.Produto_model;
import elveza.com.mobrosalina.R;

/**
 * Acts as the listener for all three background loaders and for AdapterView row clicks, so every
 * result or error comes back into this one instance.
 */
public class CotacaoOnline_descricao extends Fragment implements LoadCotacao_add_item.Listener, VerificaCotacaoProduto.Listener, LoadCotacao.Listener, AdapterView.OnItemClickListener
{
    // Variaveis Globais
    private EditText txtDescricao;
    /**
     * Chip views are looked up again each time the add dialog opens, so these fields always point
     * at the chips of the most recent dialog.
     */
    ChipGroup chipGroupFilial;
    Chip chip_1, chip_2, chip_3, chip_4, chip_5, chip_6, chip_7, chip_8;
    /**
     * Quantity text read when the dialog is confirmed; it is only tested for being empty.
     */
    String resposta;
    /**
     * Quantity text for branch slots 1 to 8, where "0" means no quantity. The chip and
     * quantity-field listeners write them and InserirCotacao reads them. They are reset to "0"
     * each time the dialog opens.
     */
    String f1 = "0";
    String f2 = "0";
    String f3 = "0";
    String f4 = "0";
    String f5 = "0";
    String f6 = "0";
    String f7 = "0";
    String f8 = "0";
    /**
     * Code of the product being added. onItemClick and the recycler click callback set it, and
     * verificaProdutoCotacao and InserirCotacao send it to the server.
     */
    public static String codprod;
    public static String codbarras;
    public static String descricao;
    private static final String Codprod = "Codprod";
    private static final String Codauxiliar = "Codauxiliar";
    private static final String Descricao = "Descricao";
    private static final String Pvenda = "Pvenda";
    public static final String Custo = "Custo";
    private static final String Estoque = "Estoque";
    /**
     * Name of the SharedPreferences file that holds the "codfiliais" entry, which lists the
     * branches whose chips the dialog shows.
     */
    public static final String NOME_PREFERENCE = "INFORMACOES_LOGIN_AUTOMATICO_ELVEZA";
    /**
     * Holds the last search URL built, which is then passed to buscaProduto.
     */
    String ChamadaWSSAL;
    String ChamadaWSSJC;
    String ChamadaWSPML;
    String ChamadaWSNES;
    SharedPreferences prefs;
    /**
     * Reused by InserirCotacao for each record it builds; each record is a new instance, so the
     * list keeps them apart.
     */
    Cotacao_model cotacao;
    /**
     * Index into produtoModelList of the row last tapped in the recycler; atualizaRecycle uses it
     * to mark that product once it has been added.
     */
    public static int position;
    ImageButton b_voz;
    private final String USER_AGENT = "Mozilla/5.0";
    ConstraintLayout progressBarHolder;
    AlphaAnimation inAnimation;
    AlphaAnimation outAnimation;
    TextView textProgress;
    /**
     * Adapter currently installed on the recycler. onDestroy sets it to null, and atualizaRecycle
     * then skips the refresh.
     */
    public static RecycleAdapterCotacaoItensDescricao cotacaoItens;
    /**
     * Last JSON array built by InserirCotacao and sent to the add-item loader.
     */
    String json = "";
    private RecyclerView recyclerProd;
    /**
     * Latest search result. It is shared with the adapter built in onLoaded and is updated in
     * place by atualizaRecycle.
     */
    public static List<Produto_model> produtoModelList;
    /**
     * Product row last tapped in the recycler, stored by the click callback in onLoaded.
     */
    Produto_model produto;
    View rootView ;

    @Override
    public void onDestroy() {
        // Clears the static adapter before the fragment goes away, so a late add result does not
        // call setfilter on an adapter from a destroyed view.
        cotacaoItens = null;
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

        // The root view is kept in a field because every snackbar in this class finds its
        // coordcotacao anchor through it.
        rootView = inflater.inflate(R.layout.fragment_cotacao_descricao, container, false);

        ImageButton b_pesquisar = (ImageButton) rootView.findViewById(R.id.b_pesquisar);
        progressBarHolder = (ConstraintLayout) rootView.findViewById(R.id.progressBarHolder);
        textProgress = (TextView) rootView.findViewById(R.id.textView111);

        //Inicia RecycleView
        recyclerProd = (RecyclerView) rootView.findViewById(R.id.listdescricao);
        GridLayoutManager llm = new GridLayoutManager(getContext(), 1);
        recyclerProd.setLayoutManager(llm);
        recyclerProd.setItemAnimator(new DefaultItemAnimator());
        recyclerProd.setBackgroundColor(5);
        progressBarHolder = (ConstraintLayout) rootView.findViewById(R.id.progressBarHolder);
        b_voz = (ImageButton) rootView.findViewById(R.id.b_voz);
        txtDescricao = (EditText) rootView.findViewById(R.id.t_descricao);
        // Focuses the description field as soon as the view is built, so the user can start typing
        // right away.
        txtDescricao.requestFocus();
        txtDescricao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if (txtDescricao.isFocused()) {
                    txtDescricao.clearFocus();
                    txtDescricao.requestFocus();
                }
                else
                {
                    txtDescricao.requestFocus();
                    txtDescricao.clearFocus();
                }
            }
        });
        // The keyboard action key runs the same search as b_pesquisar.
        txtDescricao.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                hideSoftKeyboard(getActivity(), v);
                String texto = txtDescricao.getText().toString();
                // The order of these replacements matters: "%" is encoded first, so the "%25",
                // "%2F", "%3F" and "%23" inserted afterwards are not encoded a second time. Each
                // space also becomes "%25", which is the URL form of "%". Example: "leite 1/2"
                // becomes "leite%251%2F2".
                String textofinal = texto.replaceAll("%", "%25").replaceAll(" ", "%25").replaceAll("/", "%2F").replaceAll("\\?", "%3F").replaceAll("#", "%23");

                // The emptiness check uses the raw text, so a single space still passes even
                // though it encodes to "%25".
                if (texto.isEmpty()) {
                    ExiberErro();
                }
                else {
                    // The path has three segments: the branch code, the encoded search text and
                    // the quotation number, the last two taken from CotacaoOnline_nova_add.
                    ChamadaWSSAL  = "http://cotacao-server.example:8246/WebApp/webresources/generic/ProdDescCotacao/get/" + CotacaoOnline_nova_add.codf +"/" + textofinal +"/" + CotacaoOnline_nova_add.numcotacao;
                    buscaProduto(ChamadaWSSAL);
                }

                // Returning false leaves the action unconsumed, so the IME's default handling of
                // the key still runs.
                return false;
            }
        });
        b_voz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Starts the platform speech recognizer for free-form Brazilian Portuguese. The
                // answer arrives in onActivityResult under request code 1.
                Intent i = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                i.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                i.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE,"pt-BR");
                // Up to five alternatives are requested, but onActivityResult uses only the first.
                i.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS,5);
                i.putExtra(RecognizerIntent.EXTRA_PROMPT,"Fale uma palavra chave para pesquisar o produto");

                try{
                    // The request code must match the check in onActivityResult, or the spoken
                    // text is ignored.
                    startActivityForResult(i,1);
                }
                catch (ActivityNotFoundException a){
                    // Reached when no app on the device can handle speech recognition.
                    Toast t = Toast.makeText(getContext(), "Não há suporte", Toast.LENGTH_SHORT);
                    t.show();
                }
            }
        });

        b_pesquisar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as the editor action: hide the keyboard, encode the text, refuse empty
                // input, then search.
                hideSoftKeyboard(getActivity(), v);
                String texto = txtDescricao.getText().toString();
                String textofinal = texto.replaceAll("%", "%25").replaceAll(" ", "%25").replaceAll("/", "%2F").replaceAll("\\?", "%3F").replaceAll("#", "%23");

                if (texto.isEmpty()) {
                    ExiberErro();
                }
                else {
                    ChamadaWSSAL  = "http://cotacao-server.example:8246/WebApp/webresources/generic/ProdDescCotacao/get/" + CotacaoOnline_nova_add.codf +"/" + textofinal +"/" + CotacaoOnline_nova_add.numcotacao;
                    buscaProduto(ChamadaWSSAL);
                }
            }
        });

        return rootView;
    }

    public void pesquisa(){

        String texto = txtDescricao.getText().toString();
        String textofinal = texto.replaceAll("%", "%25").replaceAll(" ", "%25").replaceAll("/", "%2F").replaceAll("\\?", "%3F").replaceAll("#", "%23");
        ChamadaWSSAL  = "http://cotacao-server.example:8246/WebApp/webresources/generic/ProdDescCotacao/get/" + CotacaoOnline_nova_add.codf +"/" + textofinal +"/" + CotacaoOnline_nova_add.numcotacao;
        buscaProduto(ChamadaWSSAL);
    }

    //Método busca protudo
    public void buscaProduto(String url) {
        // Removes the previous results before the request starts, so old rows are not visible
        // while the overlay is shown.
        recyclerProd.setAdapter(null);
        try {
            textProgress.setText("Buscando dados, aguarde !");
            // An anonymous subclass overrides onPreExecute to fade the progress overlay in over
            // 200 ms before the request runs. The outcome comes back through onLoaded or onError.
            new LoadCotacao(this) {
                @Override
                protected void onPreExecute() {
                    inAnimation = new AlphaAnimation(0f, 1f);
                    inAnimation.setDuration(200);
                    progressBarHolder.setAnimation(inAnimation);
                    progressBarHolder.setVisibility(View.VISIBLE);
                }
            }.execute(url);
        } catch (Exception e) {
            // This catch only covers exceptions thrown while execute is being called. Failures
            // during the request are reported through onError.
            Snackbar snackbar = Snackbar.make(rootView.findViewById(R.id.coordcotacao), "Sem conexão com o servidor !", Snackbar.LENGTH_LONG);
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
            params.setMargins(8, 8, 8, 8);
            snackbar.getView().setLayoutParams(params);
            snackbar.show();
        }
    }
    //Método exibe dialog inserir
    private void ExibeDialogIncluirProd(final String cod_barra_prod, final String codprod, String prod, String unid) {

        // Builds the add dialog for one product: its description, barcode and unit, branch chips
        // and a quantity field.
        final Dialog dialog = new Dialog(getContext());
        dialog.setContentView(R.layout.dialog_inserir_item_cotacao);

        dialog.setTitle("Incluir produto:");
        // Opens the soft keyboard together with the dialog, since the quantity field gets focus at
        // once.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        //Dados componentes
        ImageButton b_close = (ImageButton) dialog.findViewById(R.id.b_fechar);
        Button b_salvar = (Button) dialog.findViewById(R.id.b_salvar);
        final TextView labelDescricao = (TextView) dialog.findViewById(R.id.txtdescricao);
        final TextView cod_barras = (TextView) dialog.findViewById(R.id.txtcodbarras);
        final TextView labelunid = (TextView) dialog.findViewById(R.id.txtunid);
        final EditText editQuant = (EditText) dialog.findViewById(R.id.editQuant);
        editQuant.requestFocus();

        //Chips Data
        chipGroupFilial = (ChipGroup) dialog.findViewById(R.id.chipGroup);
        chip_1 = (Chip) dialog.findViewById(R.id.escolha1);
        chip_2 = (Chip) dialog.findViewById(R.id.escolha2);
        chip_3 = (Chip) dialog.findViewById(R.id.escolha3);
        chip_4 = (Chip) dialog.findViewById(R.id.escolha4);
        chip_5 = (Chip) dialog.findViewById(R.id.escolha5);
        chip_6 = (Chip) dialog.findViewById(R.id.escolha6);
        chip_7 = (Chip) dialog.findViewById(R.id.escolha7);
        chip_8 = (Chip) dialog.findViewById(R.id.escolha8);

        // Clears every quantity slot, so values typed for an earlier product cannot reach
        // InserirCotacao for this one.
        f1 = "0";
        f2 = "0";
        f3 = "0";
        f4 = "0";
        f5 = "0";
        f6 = "0";
        f7 = "0";
        f8 = "0";

        // Pre-checks the chip for the quotation's own branch. A code outside "1" to "8" leaves
        // every chip unchecked.
        switch(CotacaoOnline_nova_add.codf) {
            case "1":
                chip_1.setChecked(true);
                break;
            case "2":
                chip_2.setChecked(true);
                break;
            case "3" :
                chip_3.setChecked(true);
                break;
            case "4" :
                chip_4.setChecked(true);
                break;
            case "5" :
                chip_5.setChecked(true);
                break;
            case "6" :
                chip_6.setChecked(true);
                break;
            case "7" :
                chip_7.setChecked(true);
                break;
            case "8" :
                chip_8.setChecked(true);
                break;
            default :
                break;
        }

        // Reads the allowed branches from preferences and strips all spaces before splitting.
        // Example: "1; 3" becomes "1;3" and splits into "1" and "3".
        String filiais = getActivity().getSharedPreferences(NOME_PREFERENCE, Context.MODE_PRIVATE).getString("codfiliais", null).replaceAll(" ", "");

        // Pattern.quote makes the separator a literal semicolon. Chips for codes not in the list
        // keep the visibility set in the layout.
        String filialssemp[] = filiais.split(Pattern.quote(";"));
        for(String temp: filialssemp) {
            if(temp.equals("1")) {
                chip_1.setVisibility(View.VISIBLE);
                chip_1.setText("Filial 1: ");
            }
            if(temp.equals("2")) {
                chip_2.setVisibility(View.VISIBLE);
                chip_2.setText("Filial 2: ");
            }
            if(temp.equals("3")) {
                chip_3.setVisibility(View.VISIBLE);
                chip_3.setText("Filial 3: ");
            }
            if(temp.equals("4")) {
                chip_4.setVisibility(View.VISIBLE);
                chip_4.setText("Filial 4: ");
            }
            if(temp.equals("5")) {
                chip_5.setVisibility(View.VISIBLE);
                chip_5.setText("Filial 5: ");
            }
            if(temp.equals("6")) {
                chip_6.setVisibility(View.VISIBLE);
                chip_6.setText("Filial 6: ");
            }
            if(temp.equals("7")) {
                chip_7.setVisibility(View.VISIBLE);
                chip_7.setText("Filial 7: ");
            }
            if (temp.equals("8")) {
                chip_8.setVisibility(View.VISIBLE);
                chip_8.setText("Filial 8: ");
            }
        }

        // Shows the product details passed in by the caller.
        labelDescricao.setText(prod);
        cod_barras.setText(cod_barra_prod);
        labelunid.setText(unid);

        // Copies the current quantity text into the label and slot of each checked chip. The same
        // eight checks appear again in the checked-change listener and in afterTextChanged.
        if (chip_1.isChecked()){
            chip_1.setText("Filial 1: " + editQuant.getText().toString());
            f1 = editQuant.getText().toString();
        }
        if (chip_2.isChecked()){
            chip_2.setText("Filial 2: " + editQuant.getText().toString());
            f2 = editQuant.getText().toString();
        }
        if (chip_3.isChecked()){
            chip_3.setText("Filial 3: " + editQuant.getText().toString());
            f3 = editQuant.getText().toString();
        }
        if (chip_4.isChecked()){
            chip_4.setText("Filial 4: " + editQuant.getText().toString());
            f4 = editQuant.getText().toString();
        }
        if (chip_5.isChecked()){
            chip_5.setText("Filial 5: " + editQuant.getText().toString());
            f5 = editQuant.getText().toString();
        }
        if (chip_6.isChecked()){
            chip_6.setText("Filial 6: " + editQuant.getText().toString());
            f6 = editQuant.getText().toString();
        }
        if (chip_7.isChecked()){
            chip_7.setText("Filial 7: " + editQuant.getText().toString());
            f7 = editQuant.getText().toString();
        }
        if (chip_8.isChecked()){
            chip_8.setText("Filial 8: " + editQuant.getText().toString());
            f8 = editQuant.getText().toString();
        }

        // Runs when the checked chip changes. Each chip that is still checked gets the current
        // quantity in its label and slot. A chip that becomes unchecked keeps its old slot value,
        // but InserirCotacao also requires isChecked, so that value is not sent.
        chipGroupFilial.setOnCheckedChangeListener(new ChipGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ChipGroup group, int checkedId)
            {
                // checkedId resolves to no chip when the selection is cleared. Only the chip_1
                // update depends on this null test; the checks for chips 2 to 8 run either way.
                Chip chip = group.findViewById(checkedId);
                if (chip != null) {
                    if (chip_1.isChecked()) {
                        chip_1.setText("Filial 1: " + editQuant.getText().toString());
                        f1 = editQuant.getText().toString();
                    }
                }
                if (chip_2.isChecked()){
                    chip_2.setText("Filial 2: " + editQuant.getText().toString());
                    f2 = editQuant.getText().toString();
                }
                if (chip_3.isChecked()){
                    chip_3.setText("Filial 3: " + editQuant.getText().toString());
                    f3 = editQuant.getText().toString();
                }
                if (chip_4.isChecked()){
                    chip_4.setText("Filial 4: " + editQuant.getText().toString());
                    f4 = editQuant.getText().toString();
                }
                if (chip_5.isChecked()){
                    chip_5.setText("Filial 5: " + editQuant.getText().toString());
                    f5 = editQuant.getText().toString();
                }
                if (chip_6.isChecked()){
                    chip_6.setText("Filial 6: " + editQuant.getText().toString());
                    f6 = editQuant.getText().toString();
                }
                if (chip_7.isChecked()){
                    chip_7.setText("Filial 7: " + editQuant.getText().toString());
                    f7 = editQuant.getText().toString();
                }
                if (chip_8.isChecked()){
                    chip_8.setText("Filial 8: " + editQuant.getText().toString());
                    f8 = editQuant.getText().toString();
                }
            }
        });
        ChipGroup.OnCheckedChangeListener checkedChangeListener = new ChipGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ChipGroup group, int checkedId) {
            }
        };

        // Keeps labels and slots in step with typing. Example: with chip_3 checked, typing "12"
        // sets the label to "Filial 3: 12" and f3 to "12".
        editQuant.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            int chipLength = 0;
            int SpannedLength = 0;
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == (SpannedLength - chipLength)) {
                    SpannedLength = s.length();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (chip_1.isChecked()){
                    chip_1.setText("Filial 1: " + editQuant.getText().toString());
                    f1 = editQuant.getText().toString();
                }
                if (chip_2.isChecked()){
                    chip_2.setText("Filial 2: " + editQuant.getText().toString());
                    f2 = editQuant.getText().toString();
                }
                if (chip_3.isChecked()){
                    chip_3.setText("Filial 3: " + editQuant.getText().toString());
                    f3 = editQuant.getText().toString();
                }
                if (chip_4.isChecked()){
                    chip_4.setText("Filial 4: " + editQuant.getText().toString());
                    f4 = editQuant.getText().toString();
                }
                if (chip_5.isChecked()){
                    chip_5.setText("Filial 5: " + editQuant.getText().toString());
                    f5 = editQuant.getText().toString();
                }
                if (chip_6.isChecked()){
                    chip_6.setText("Filial 6: " + editQuant.getText().toString());
                    f6 = editQuant.getText().toString();
                }
                if (chip_7.isChecked()){
                    chip_7.setText("Filial 7: " + editQuant.getText().toString());
                    f7 = editQuant.getText().toString();
                }
                if (chip_8.isChecked()){
                    chip_8.setText("Filial 8: " + editQuant.getText().toString());
                    f8 = editQuant.getText().toString();
                }
            }
        });

        // The keyboard action key confirms the quantity the same way b_salvar does.
        editQuant.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                hideSoftKeyboard(getActivity(), v);
                // Only the text being empty is tested here. A non-numeric value still reaches the
                // slots as typed.
                resposta = editQuant.getText().toString();
                if (resposta.isEmpty()) {
                    ExiberErro();
                } else {
                    verificaProdutoCotacao();
                }
                // The dialog closes in both branches. An empty quantity therefore ends the dialog
                // after the snackbar appears.
                dialog.dismiss();
                return false;
            }
        });

        // Saving does not post the record directly: verificaProdutoCotacao first checks whether
        // the product is already in the quotation, and its callback decides whether InserirCotacao
        // runs.
        b_salvar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Aqui envia valores ao webservice
                hideSoftKeyboard(getActivity(), v);
                resposta = editQuant.getText().toString();
                if (resposta.isEmpty()) {
                    ExiberErro();
                }
                else
                {
                    verificaProdutoCotacao();
                }

                dialog.dismiss();
            }
        });
        b_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });

        dialog.show(); // Mostra dialog
    }

    //Método verifica produto cotacao....
    public void verificaProdutoCotacao(){

        // Sends branch, quotation number and product code as one JSON object. The result comes
        // back in onLoadedVerifica or onErrorVerifica.
        Gson gsonCot = new Gson();
        Cotacao_model cot = new Cotacao_model();
        // The explicit TypeToken tells Gson which type to use for serialization, instead of
        // leaving it to the runtime class.
        Type requestType7 = new TypeToken<Cotacao_model>(){}.getType();
        cot.setCodfilial(CotacaoOnline_nova_add.codf);
        cot.setnumCotacao(CotacaoOnline_nova_add.numcotacao);
        cot.setCodProd(codprod);

        String json = gsonCot.toJson(cot, requestType7);
        // As in buscaProduto, this catch only covers exceptions thrown while execute is being
        // called.
        try{
            textProgress.setText("Verificando produto, aguarde !");
            new VerificaCotacaoProduto(this) {
                @Override
                protected void onPreExecute() {
                    inAnimation = new AlphaAnimation(0f, 1f);
                    inAnimation.setDuration(200);
                    progressBarHolder.setAnimation(inAnimation);
                    progressBarHolder.setVisibility(View.VISIBLE);
                }
            }.execute(json);

        }catch (Exception e){
            Snackbar snackbar = Snackbar.make(rootView.findViewById(R.id.coordcotacao), "Sem conexão com o servidor, tente novamente !", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
            params.setMargins(8, 8, 8, 8);
            snackbar.getView().setLayoutParams(params);
            snackbar.show();
        }
    }
    //Retorno verifica cotacao....
    @Override
    public void onLoadedVerifica(List<Cotacao_model> produtoModelList) {
        // Hides the progress overlay before acting on the answer.
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        // Only the first returned entry is checked. A status of "ok" means the product is already
        // in the quotation, so it is not inserted again. Any other status goes on to
        // InserirCotacao.
        if (produtoModelList.get(0).getSTATUS().equals("ok")){
            Snackbar snackbar = Snackbar.make(rootView.findViewById(R.id.coordcotacao), "Erro ao adicionar ! O produto já está na cotação.", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
            // The extra 64 on the bottom margin raises this snackbar above the usual 8-pixel
            // inset.
            params.setMargins(8, 8, 8, 8 + 64);
            snackbar.getView().setLayoutParams(params);
            snackbar.show();
        }
        else
        {
            // Insertion runs only after the server reports that the product is absent.
            InserirCotacao();
        }
    }

    @Override
    public void onErrorVerifica() {
        // Connection failure while checking; nothing is inserted.
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        Snackbar snackbar = Snackbar.make(rootView.findViewById(R.id.coordcotacao), "Erro de conexão, tente novamente !", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
        params.setMargins(8, 8, 8, 8 + 64);
        snackbar.getView().setLayoutParams(params);
        snackbar.show();
    }

    //Método inserirr cotação
    public void InserirCotacao(){

        // Builds one record per checked chip whose quantity is neither "0" nor empty, each mapping a
        // chip slot to a branch code. All records are posted together as one JSON array.
        List<Cotacao_model>cotacoes = new ArrayList<Cotacao_model>();
        final Gson gson = new Gson();

        //filial 1
        if (chip_1.isChecked() && !f1.equals("0") && !f1.equals("")) {
            // Each branch block creates a new record for the same product and quotation number,
            // differing only in branch code and quantity. Example: chip_2 checked with f2 "5" and
            // chip_4 checked with f4 "0" produce a single record, for branch "2" with quantity
            // "5".
            cotacao = new Cotacao_model();
            cotacao.setCodfilial("1");
            cotacao.setnumCotacao(CotacaoOnline_nova_add.numcotacao);
            cotacao.setCodProd(codprod);
            cotacao.setQTPEDIDA(f1);
            cotacoes.add(cotacao);
        }
        //filial 2
        if (chip_2.isChecked() && !f2.equals("0") && !f2.equals("")) {
            cotacao = new Cotacao_model();
            cotacao.setCodfilial("2");
            cotacao.setnumCotacao(CotacaoOnline_nova_add.numcotacao);
            cotacao.setCodProd(codprod);
            cotacao.setQTPEDIDA(f2);
            cotacoes.add(cotacao);
        }
        //filial 3
        if (chip_3.isChecked() && !f3.equals("0") && !f3.equals("")) {
            cotacao = new Cotacao_model();
            cotacao.setCodfilial("3");
            cotacao.setnumCotacao(CotacaoOnline_nova_add.numcotacao);
            cotacao.setCodProd(codprod);
            cotacao.setQTPEDIDA(f3);
            cotacoes.add(cotacao);
        }
        //filial 4
        if (chip_4.isChecked() && !f4.equals("0") && !f4.equals("")) {
            cotacao = new Cotacao_model();
            cotacao.setCodfilial("4");
            cotacao.setnumCotacao(CotacaoOnline_nova_add.numcotacao);
            cotacao.setCodProd(codprod);
            cotacao.setQTPEDIDA(f4);
            cotacoes.add(cotacao);
        }
        //filial 5
        if (chip_5.isChecked() && !f5.equals("0") && !f5.equals("")) {
            cotacao = new Cotacao_model();
            cotacao.setCodfilial("5");
            cotacao.setnumCotacao(CotacaoOnline_nova_add.numcotacao);
            cotacao.setCodProd(codprod);
            cotacao.setQTPEDIDA(f5);
            cotacoes.add(cotacao);
        }

        //filial 6
        if (chip_6.isChecked() && !f6.equals("0") && !f6.equals("")) {
            cotacao = new Cotacao_model();
            cotacao.setCodfilial("6");
            cotacao.setnumCotacao(CotacaoOnline_nova_add.numcotacao);
            cotacao.setCodProd(codprod);
            cotacao.setQTPEDIDA(f6);
            cotacoes.add(cotacao);
        }
        //filial 7
        if (chip_7.isChecked() && !f7.equals("0") && !f7.equals("")) {
            cotacao = new Cotacao_model();
            cotacao.setCodfilial("7");
            cotacao.setnumCotacao(CotacaoOnline_nova_add.numcotacao);
            cotacao.setCodProd(codprod);
            cotacao.setQTPEDIDA(f7);
            cotacoes.add(cotacao);
        }

        //filial 8
        if (chip_8.isChecked() && !f8.equals("0") && !f8.equals("")) {
            cotacao = new Cotacao_model();
            cotacao.setCodfilial("8");
            cotacao.setnumCotacao(CotacaoOnline_nova_add.numcotacao);
            cotacao.setCodProd(codprod);
            cotacao.setQTPEDIDA(f8);
            cotacoes.add(cotacao);
        }

        // Gson writes the list as a JSON array. If no chip passes the checks, the array is "[]"
        // and it is still sent.
        json = gson.toJson(cotacoes);
        try{
            textProgress.setText("Adicionando item na cotação, aguarde");
            // Posts the array. The answer comes back in onLoadedCotAdd or onErrorAdd.
            new LoadCotacao_add_item(this) {
                @Override
                protected void onPreExecute() {
                    inAnimation = new AlphaAnimation(0f, 1f);
                    inAnimation.setDuration(200);
                    progressBarHolder.setAnimation(inAnimation);
                    progressBarHolder.setVisibility(View.VISIBLE);
                }
            }.execute(json);

        }catch (Exception e){
            // The snackbar stays until dismissed and offers a retry.
            Snackbar snackbar = Snackbar.make(rootView.findViewById(R.id.coordcotacao), "Sem conexão com o servidor !", Snackbar.LENGTH_INDEFINITE).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
            params.setMargins(8, 8, 8, 8);
            snackbar.getView().setLayoutParams(params);
            // The retry goes through MyUndoListener, which starts again from the duplicate check,
            // not from the insert.
            snackbar.setAction("Tentar novamente", new MyUndoListener());
            snackbar.show();
        }
    }

    @Override
    public void onLoadedCotAdd(List<Cotacao_model> cotacaoadd) {
        // Hides the overlay before handling the per-record statuses.
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        // Each record in the response is handled on its own, so a request for two branches can
        // show two snackbars, two dialogs, or one of each.
        for (Cotacao_model cotacao : cotacaoadd) {
            String status = cotacao.status;
            // An "ok" record confirms the insert and marks the tapped row through atualizaRecycle.
            // The refresh runs once for each "ok" record.
            if("ok".equals(status)) {
                Snackbar snackbar = Snackbar.make(rootView.findViewById(R.id.coordcotacao), "Produto adicionado na cotação", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                params.setMargins(8, 8, 8, 8);
                snackbar.getView().setLayoutParams(params);
                snackbar.show();
                atualizaRecycle();
            }else if(!"ok".equals(status)){
                // Any status other than "ok" is shown to the user as the product already being in
                // the quotation.
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle("Erro ao adicionar:");
                builder.setMessage("O produto já foi incluso na cotação !");
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }
        }
    }

    @Override
    public void onErrorAdd() {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        Snackbar snackbar = Snackbar.make(rootView.findViewById(R.id.coordcotacao), "Erro de conexão, tente novamente !", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
        params.setMargins(8, 8, 8, 8);
        snackbar.getView().setLayoutParams(params);
        snackbar.show();
    }

    //Atualiza recycle
    public void atualizaRecycle()
    {
        // Stamps the current quotation number on the product at the stored row index, then gives
        // the list back to the adapter so the row shows the change. position comes from the
        // recycler click callback.
        produtoModelList.get(position).setNumcotacao(CotacaoOnline_nova_add.numcotacao);
        // The adapter is null after onDestroy, and also before any search has returned a non-null
        // product.
        if (cotacaoItens != null) {
            cotacaoItens.setfilter(produtoModelList);
        }

    }
    //Método exibir erro
    private void ExiberErro() {
            // Shared empty-input message. It is used both for an empty search and for an empty
            // quantity.
            Snackbar snackbar = Snackbar.make(rootView.findViewById(R.id.coordcotacao), "Informe alguma palavra para pesquisar", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
            params.setMargins(8, 8,8, 8);
            snackbar.getView().setLayoutParams(params);
            snackbar.show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Reads code, barcode and description from the tapped row's views, not from the data list,
        // and stores them in the static fields before opening the dialog.
        TextView codauxiliar = view.findViewById(R.id.txtcodauxiliar);
        TextView descricao = view.findViewById(R.id.txtdescricao);
        TextView codprod = view.findViewById(R.id.txtcodprod);

        CotacaoOnline_descricao.codprod = codprod.getText().toString();
        CotacaoOnline_descricao.codbarras = codauxiliar.getText().toString();
        CotacaoOnline_descricao.descricao = descricao.getText().toString();

        TextView unid = view.findViewById(R.id.txtunid);
        String prod = descricao.getText().toString();
        String unide = unid.getText().toString();

        // The barcode passed here is the static field written just above.
        ExibeDialogIncluirProd(codbarras, CotacaoOnline_descricao.codprod, prod, unide);
    }

    ///Interface Método buscar produtos
    @Override
    public void onLoaded(List<Produto_model> produtos) {

        // Hides the overlay whatever the result turns out to be.
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);

        // The static list is replaced before the size check, so even an empty result becomes the
        // list that atualizaRecycle and the adapter see.
        produtoModelList = produtos;

        // Every non-null entry builds an adapter over the whole list and installs it, so the
        // adapter left in place comes from the last non-null entry. Each null entry shows a "not
        // found" snackbar.
        if (produtos.size() > 0) {

            for (Produto_model pro : produtos) {
                if (pro != null) {
                    // The click callback stores the tapped item, its row index and its product
                    // code in fields, so the later check, insert and row refresh all work on that
                    // product.
                    cotacaoItens = new RecycleAdapterCotacaoItensDescricao(produtoModelList, (view, p, item, cod, condicao) -> {
                        produto = item;
                        position = p;
                        codprod = cod;
                        ExibeDialogIncluirProd(codbarras, codprod, item.getDescricaoecf(), item.getUnidade());
                    });
                    recyclerProd.setAdapter(cotacaoItens);

                } else {
                    Snackbar snackbar = Snackbar.make(rootView.findViewById(R.id.coordcotacao), "Produto não localizado!", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
                    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                    params.setMargins(8, 8,8, 8);
                    snackbar.getView().setLayoutParams(params);
                    snackbar.show();
                }
            }
        }
        else{
            // An empty result list shows the same "not found" message as a null entry.
            Snackbar snackbar = Snackbar.make(rootView.findViewById(R.id.coordcotacao), "Produto não localizado!", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
            params.setMargins(8, 8,8, 8);
            snackbar.getView().setLayoutParams(params);
            snackbar.show();
        }
    }
    /// Interface Erro ao recuperar produto

    @Override
    public void onError() {
        // Request failure for the product search; the recycler stays empty because buscaProduto
        // removed the adapter before the request.
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        Snackbar snackbar = Snackbar.make(rootView.findViewById(R.id.coordcotacao), "Sem conexão com o servidor !", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
        params.setMargins(8, 8,8, 8);
        snackbar.getView().setLayoutParams(params);
        snackbar.show();
    }
    public static void hideSoftKeyboard(Activity activity, View view) { /// Método ocultar teclado
        // getActivity() is null when the fragment is detached; in that case the keyboard is left
        // alone.
        if(activity!=null){
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            // Any view in the window supplies the token, which is why the button or text view from
            // the click handlers can be passed here.
            inputMethodManager.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){ ///Método voz

        // Only the speech request started by b_voz, and only a successful one, triggers a search.
        if(requestCode == 1 && resultCode ==  Activity.RESULT_OK){
            ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

            String firstResult = result.get(0);
            // Normalises the spoken text before searching. Example: "pão-de queijo" becomes "pão
            // de queijo", then "PÃO DE QUEIJO", then "PAO DE QUEIJO". The spoken word "espaço"
            // becomes a space and " porcentagem " becomes "%". These replacements run before
            // toUpperCase, so they match the lowercase words only. The double-space replacement
            // makes one pass, so three spaces end up as two.
            firstResult = removerAcentos(firstResult.replace("-"," ").replace("espaço"," ").replace("  "," ").replace(" porcentagem ", "%").toUpperCase());

            txtDescricao.setText(firstResult);

            // pesquisa encodes this text as the search buttons do, so a "%" from "porcentagem" is
            // sent as "%25". Unlike the buttons, it runs without an empty-text check.
            pesquisa();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    public static String removerAcentos(String str) { ///Método remover acentos
        // NFD splits accented letters into a base letter plus a combining mark, and the regex then
        // drops every non-ASCII character. Example: "AÇÃO" becomes "ACAO". A non-ASCII symbol that
        // has no base letter, such as "€", is removed completely.
        return Normalizer.normalize(str, Normalizer.Form.NFD)
                .replaceAll("[^\\p{ASCII}]", "");
    }

    public class MyUndoListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // A retry from the indefinite snackbar repeats the duplicate check, which leads back
            // to InserirCotacao if the product is still absent.
            verificaProdutoCotacao();
        }
    }

    public static void main(String[] args)
            throws Exception
    {

    }
}
