/*
 * Searches products by barcode within the quotation chosen in Cotacao_nova_add, then adds a chosen
 * product to that quotation with one quantity row per checked branch chip. A code comes from typed
 * text, the FullScannerActivity scanner or speech recognition, and in each case lands in resposta
 * before buscaProduto queries Produto_dao. Tapping a result opens ExibeDialogIncluirProd, where
 * chip checks and quantity edits keep the fields f1 to f8 in step with the chip labels. Saving
 * runs InserirCotacao, which turns checked chips into Cotacao_model rows for Cotacao_dao and
 * offers a retry action through MyUndoListener when any insert fails.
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

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import elveza.com.mobrosalina.Activity.Cotacao_nova_add;
import elveza.com.mobrosalina.Adapter.RecycleAdapterCotacaoItensDescricao;
import elveza.com.mobrosalina.Model.Cotacao_model;
import elveza.com.mobrosalina.Model.Produto_model;
import elveza.com.mobrosalina.R;
import elveza.com.mobrosalina.dao.Cotacao_dao;
import elveza.com.mobrosalina.dao.Produto_dao;
import elveza.com.mobrosalina.util.zbar.FullScannerActivity;

public class Cotacao_codbarras extends Fragment {

    /**
     * Inflated layout; every snackbar in this fragment is anchored to its coordcotacao view, which
     * must be inside a CoordinatorLayout for the LayoutParams casts to succeed.
     */
    View rootView;
    public EditText txPesquisa;
    /**
     * Set when a search result is tapped and copied into every Cotacao_model row that
     * InserirCotacao builds.
     */
    public String codbarras,codprod;
    String quantidade;
    /**
     * Shared scratch text: it holds the search code for buscaProduto, and the dialog also writes
     * the quantity text into it before saving.
     */
    String resposta = "";
    TextView cod, textProgress;
    ConstraintLayout progressBarHolder;
    SharedPreferences prefs;
    /**
     * Name of the private SharedPreferences file, read here for the codfiliais entry that decides
     * which branch chips are shown.
     */
    public static final String NOME_PREFERENCE = "INFORMACOES_LOGIN_AUTOMATICO_ELVEZA";

    Cotacao_dao cotacao_dao;
    /**
     * Static, so one value is shared by every instance of this fragment; the adapter callback
     * writes the tapped row position into it.
     */
    public static int position;
    AlphaAnimation inAnimation;
    AlphaAnimation outAnimation;
    Produto_dao produto_dao;
    /**
     * Speech requests use code 1 and scanner requests use code 0, so onActivityResult can tell the
     * two results apart.
     */
    private final int REQ_CODE_SPEECH_INPUT = 1;
    /**
     * Reused for each row built in InserirCotacao; every checked chip gets a new model object
     * assigned here before it is added to the list.
     */
    Cotacao_model u;
    String ChamadaWSPML, ChamadaWSNES, ChamadaWSSAL, ChamadaWSSJC;

    Produto_model produto;



    ChipGroup chipGroupFilial;
    Chip chip_1, chip_2, chip_3, chip_4, chip_5, chip_6, chip_7, chip_8;

    ConstraintLayout layoutQuantidade;

    private TextView txtCodauxiliar, txtDescricaoECF;

    /**
     * Replaced on each search by the list returned from Produto_dao, and handed to the adapter as
     * its data.
     */
    List<Produto_model> listProduto = new ArrayList<>();
    private List<HashMap<String, String>> produtoList = new ArrayList<>();
    private final static String CodProd = "CodProd";
    private final static String Custo = "Custo";
    private final static String Pvenda = "Pvenda";
    private final static String Codauxiliar = "Codauxiliar";
    private final static String Descricao = "Descricao";
    private final static String Estoque = "Estoque";
    private final static String Unidade = "Unidade";
    private RecyclerView recyclerProd;

    /**
     * Static adapter for the latest non-empty search, replaced each time buscaProduto finds
     * products.
     */
    public static RecycleAdapterCotacaoItensDescricao cotacaoItens;

    String json = "";

    /**
     * Per-branch quantity text for chips 1 to 8; "0" means no quantity, and only a checked chip
     * with a value other than "0" becomes a row.
     */
    String f1 ="0",f2="0",f3="0",f4="0",f5="0",f6="0",f7="0",f8="0";




    public Cotacao_codbarras() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_cotacao_codbarras, container, false);

        produtoList = new ArrayList<HashMap<String, String>>();
        cotacao_dao = new Cotacao_dao(getContext());
        produto_dao = new Produto_dao(getContext());
        recyclerProd = (RecyclerView) rootView.findViewById(R.id.listcodbarras);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 1);
        recyclerProd.setLayoutManager(layoutManager);
        recyclerProd.setItemAnimator(new DefaultItemAnimator());
        recyclerProd.setBackgroundColor(5);
        progressBarHolder = (ConstraintLayout) rootView.findViewById(R.id.progressBarHolder);
        textProgress = (TextView) rootView.findViewById(R.id.textView111);

        prefs = this.getActivity().getSharedPreferences(NOME_PREFERENCE, Context.MODE_PRIVATE);

        txPesquisa = (EditText) rootView.findViewById(R.id.t_codauxiliar);

        TextInputLayout textInputLayout = rootView.findViewById(R.id.i_codauxiliar);
        // The end icon of the code field starts the barcode scanner; its result comes back to
        // onActivityResult with request code 0.
        textInputLayout.setEndIconOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent mIntent = new Intent(getActivity(), FullScannerActivity.class);
                startActivityForResult(mIntent, 0);

            }
        });

        ImageButton btnPesquisar = (ImageButton) rootView.findViewById(R.id.b_pesquisar);

        ImageButton btnVoz = (ImageButton) rootView.findViewById(R.id.b_voz);
        // Asks for free-form speech in Brazilian Portuguese with up to five candidates; only the
        // first one is used in onActivityResult.
        btnVoz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                        RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, "pt-BR");
                intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 5);

                intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Fale o código de barras do produto");
                try {
                    startActivityForResult(intent, REQ_CODE_SPEECH_INPUT);
                } catch (ActivityNotFoundException a) {
                    Toast.makeText(getContext(),
                            "Não há suporte",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });


        txPesquisa.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {

                // Showing the keyboard is posted so it runs after the focus change is done;
                // getActivity is checked because the fragment may be detached by the time the
                // runnable runs.
                txPesquisa.post(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() != null) {
                            ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(txPesquisa, InputMethodManager.SHOW_IMPLICIT);
                        }
                    }
                });

            }
        });

        // Focus is requested on creation so the focus listener can show the keyboard for the code
        // field.
        txPesquisa.requestFocus();
        txPesquisa.requestFocus();

        txPesquisa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each branch changes focus twice, so the focus listener fires again and shows the
                // keyboard even when the field already had focus.
                if (txPesquisa.isFocused()) {
                    txPesquisa.clearFocus();
                    txPesquisa.requestFocus();
                } else {
                    txPesquisa.requestFocus();
                    txPesquisa.clearFocus();
                }
            }
        });


        // The keyboard action and the search button run the same check: empty text shows the error
        // snackbar, anything else goes to buscaProduto. Returning false lets the framework also
        // handle the action.
        txPesquisa.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                hideSoftKeyboard(getActivity(), v);
                resposta = txPesquisa.getText().toString();
                if (resposta.isEmpty()) {
                    ExiberErro();
                } else {
                    buscaProduto();
                }
                return false;
            }
        });


        btnPesquisar.setOnClickListener(new View.OnClickListener() {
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
     * Shows the empty-code message in a black snackbar with an 8 pixel margin on every side.
     */
    private void ExiberErro() {
        Snackbar snackbar = Snackbar
                .make(rootView.findViewById(R.id.coordcotacao), "Informe um código de barras para pesquisar", Snackbar.LENGTH_LONG)
                .setTextColor(Color.WHITE)
                .setActionTextColor(Color.RED)
                .setBackgroundTint(Color.BLACK);
        View view = snackbar.getView();
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) view.getLayoutParams();
        params.setMargins(8, 8, 8, 8);
        view.setLayoutParams(params);
        snackbar.show();
    }

    /**
     * Shows the progress overlay, clears the list, then queries Produto_dao with the values from
     * Cotacao_nova_add and resposta; a non-empty result fills the list, an empty one shows "not
     * found".
     */
    public void buscaProduto() {
        textProgress.setText("Buscando dados, aguarde !");
        inAnimation = new AlphaAnimation(0f, 1f);
        inAnimation.setDuration(200);
        progressBarHolder.setAnimation(inAnimation);
        progressBarHolder.setVisibility(View.VISIBLE);

        // The old adapter is detached first so the list is blank while the lookup runs.
        recyclerProd.setAdapter(null);
        listProduto.clear();
        listProduto = produto_dao.buscaProdutoCodigo(Cotacao_nova_add.codf,resposta,Cotacao_nova_add.numcotacao);
        if (listProduto.size() > 0) {
            progressBarHolder.setAnimation(outAnimation);
            progressBarHolder.setVisibility(View.GONE);
            // The row callback stores the tapped product, its position and code in fields, because
            // the dialog buttons and InserirCotacao read them later rather than taking parameters.
            cotacaoItens = new RecycleAdapterCotacaoItensDescricao(listProduto, (listener, position, p, codprod, condicao) -> {
                produto =  p;

                Cotacao_codbarras.position = position;

                this.codprod= codprod;
                // The barcode stored for saving comes from the product itself, not from the typed
                // search text.
                codbarras = produto.getCodAuxiliar();



                ExibeDialogIncluirProd(codbarras,produto.getclasseVenda(),produto.getDescricaoecf(),produto.getUnidade());

            });

            recyclerProd.setAdapter(cotacaoItens);
        } else {
            progressBarHolder.setAnimation(outAnimation);
            progressBarHolder.setVisibility(View.GONE);
            Snackbar snackbar = Snackbar
                    .make(rootView.findViewById(R.id.coordcotacao), "Produto não localizado!", Snackbar.LENGTH_LONG)
                    .setTextColor(Color.WHITE)
                    .setActionTextColor(Color.RED)
                    .setBackgroundTint(Color.BLACK);
            View view = snackbar.getView();
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) view.getLayoutParams();
            params.setMargins(8, 8, 8, 8);
            view.setLayoutParams(params);
            snackbar.show();
        }

    }


    /**
     * Builds the add-product dialog: shows product details, resets f1 to f8, checks the chip that
     * matches Cotacao_nova_add.codf, shows the branches listed in preferences, then keeps
     * quantities and chip labels in step until Save or the keyboard action.
     */
    private void ExibeDialogIncluirProd(String codigoBarras, String classeVenda, String descricao, String unidade) {
        Dialog dialogInserir = new Dialog(getContext());
        dialogInserir.setContentView(R.layout.dialog_inserir_item_cotacao);
        dialogInserir.setTitle("Incluir produto:");
        dialogInserir.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        //componentes
        ImageButton btnFechar = dialogInserir.findViewById(R.id.b_fechar);
        Button btnSalvar = dialogInserir.findViewById(R.id.b_salvar);
        TextView txtDescricao = dialogInserir.findViewById(R.id.txtdescricao);
        TextView txtCodBarras = dialogInserir.findViewById(R.id.txtcodbarras);
        TextView txtUnid = dialogInserir.findViewById(R.id.txtunid);
        EditText editQuant = dialogInserir.findViewById(R.id.editQuant);
        TextView txtClasseVenda = dialogInserir.findViewById(R.id.txtclassevendad);
        // The quantity starts at "1", so the pre-checked chip gets "1" before the user types
        // anything.
        editQuant.setText("1");
        editQuant.requestFocus();

        //filiais
        //chips
        chipGroupFilial = (ChipGroup) dialogInserir.findViewById(R.id.chipGroup);

        chip_1 = (Chip) dialogInserir.findViewById(R.id.escolha1);
        chip_2 = (Chip) dialogInserir.findViewById(R.id.escolha2);
        chip_3 = (Chip) dialogInserir.findViewById(R.id.escolha3);
        chip_4 = (Chip) dialogInserir.findViewById(R.id.escolha4);
        chip_5 = (Chip) dialogInserir.findViewById(R.id.escolha5);
        chip_6 = (Chip) dialogInserir.findViewById(R.id.escolha6);
        chip_7 = (Chip) dialogInserir.findViewById(R.id.escolha7);
        chip_8 = (Chip) dialogInserir.findViewById(R.id.escolha8);

        // Quantities are reset on each dialog open so values from an earlier product never carry
        // over into this one.
        f1 = "0";
        f2 = "0";
        f3 = "0";
        f4 = "0";
        f5 = "0";
        f6 = "0";
        f7 = "0";
        f8 = "0";

        // Only codes "1" to "8" check a chip; any other value leaves every chip unchecked, and
        // then no row can be saved until the user checks one.
        switch (Cotacao_nova_add.codf){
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


        // The codfiliais preference entry must be present, because replaceAll is called on it
        // directly; a missing entry would stop the dialog here.
        SharedPreferences sp = getActivity().getSharedPreferences(NOME_PREFERENCE, Context.MODE_PRIVATE);
        String codfiliais = sp.getString("codfiliais", null);
        String filiaisUsuario2 = codfiliais.replaceAll(" ", "");
        String escolha = "";


        // Spaces are removed and the text is split on ";", so "1; 3;5" becomes "1", "3" and "5",
        // making chips 1, 3 and 5 visible with the plain label "Filial n: ".
        String[] arrayFiliais = filiaisUsuario2.split(Pattern.quote(";"));
        for (String s : arrayFiliais) {
            escolha = s;
            // Each code "1" to "8" shows the chip at the same position.
            if(escolha.equals("1")){
                chip_1.setVisibility(View.VISIBLE);
                chip_1.setText("Filial 1: ");
            }
            if(escolha.equals("2")){
                chip_2.setVisibility(View.VISIBLE);
                chip_2.setText("Filial 2: ");
            }
            if(escolha.equals("3")){
                chip_3.setVisibility(View.VISIBLE);
                chip_3.setText("Filial 3: ");
            }
            if(escolha.equals("4")){
                chip_4.setVisibility(View.VISIBLE);
                chip_4.setText("Filial 4: ");
            }
            if(escolha.equals("5")){
                chip_5.setVisibility(View.VISIBLE);
                chip_5.setText("Filial 5: ");
            }
            if(escolha.equals("6")){
                chip_6.setVisibility(View.VISIBLE);
                chip_6.setText("Filial 6: ");
            }
            if(escolha.equals("7")){
                chip_7.setVisibility(View.VISIBLE);
                chip_7.setText("Filial 7: ");
            }
            if(escolha.equals("8")){
                chip_8.setVisibility(View.VISIBLE);
                chip_8.setText("Filial 8: ");
            }
        }


        // Shows the values passed in by the adapter callback: barcode, sales class, description
        // and unit of the tapped product.
        txtDescricao.setText(descricao);
        txtCodBarras.setText(codigoBarras);
        txtUnid.setText(unidade);
        txtClasseVenda.setText(classeVenda);


        //chips defini filial e quantidade
        if (chip_1.isChecked()) {
            chip_1.setText("Filial 1: " + editQuant.getText().toString());
            f1 = editQuant.getText().toString();
        }

        if (chip_2.isChecked()) {
            chip_2.setText("Filial 2: " + editQuant.getText().toString());
            f2 = editQuant.getText().toString();
        }

        if (chip_3.isChecked()) {
            chip_3.setText("Filial 3: " + editQuant.getText().toString());
            f3 = editQuant.getText().toString();
        }
        if (chip_4.isChecked()) {
            chip_4.setText("Filial 4: " + editQuant.getText().toString());
            f4 = editQuant.getText().toString();
        }
        if (chip_5.isChecked()) {
            chip_5.setText("Filial 5: " + editQuant.getText().toString());
            f5 = editQuant.getText().toString();
        }
        if (chip_6.isChecked()) {
            chip_6.setText("Filial 6: " + editQuant.getText().toString());
            f6 = editQuant.getText().toString();
        }
        if (chip_7.isChecked()) {
            chip_7.setText("Filial 7: " + editQuant.getText().toString());
            f7 = editQuant.getText().toString();
        }
        if (chip_8.isChecked()) {
            chip_8.setText("Filial 8: " + editQuant.getText().toString());
            f8 = editQuant.getText().toString();
        }


        // On each check change, every checked chip takes the current quantity in its label and its
        // f field. A chip that gets unchecked keeps its last f value, but InserirCotacao only
        // reads checked chips.
        chipGroupFilial.setOnCheckedChangeListener(new ChipGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ChipGroup group, int checkedId) {
                Chip chip = group.findViewById(checkedId);
                if (chip != null && chip_1.isChecked()) {
                    String rest = "Filial 1: " + editQuant.getText().toString();
                    chip_1.setText(rest);
                    f1 = editQuant.getText().toString();

                }
                if (chip_2.isChecked()) {
                    String rest = "Filial 2: " + editQuant.getText().toString();
                    chip_2.setText(rest);
                    f2 = editQuant.getText().toString();
                }
                if (chip_3.isChecked()) {
                    String rest = "Filial 3: " + editQuant.getText().toString();
                    chip_3.setText(rest);
                    f3 = editQuant.getText().toString();
                }
                if (chip_4.isChecked()) {
                    String rest = "Filial 4: " + editQuant.getText().toString();
                    chip_4.setText(rest);
                    f4 = editQuant.getText().toString();
                }
                if (chip_5.isChecked()) {
                    String rest = "Filial 5: " + editQuant.getText().toString();
                    chip_5.setText(rest);
                    f5 = editQuant.getText().toString();
                }
                if (chip_6.isChecked()) {
                    String rest = "Filial 6: " + editQuant.getText().toString();
                    chip_6.setText(rest);
                    f6 = editQuant.getText().toString();
                }
                if (chip_7.isChecked()) {
                    String rest = "Filial 7: " + editQuant.getText().toString();
                    chip_7.setText(rest);
                    f7 = editQuant.getText().toString();
                }
                if (chip_8.isChecked()) {
                    String rest = "Filial 8: " + editQuant.getText().toString();
                    chip_8.setText(rest);
                    f8 = editQuant.getText().toString();
                }

                // Clearing and then requesting focus returns the cursor to the quantity field
                // after a chip is tapped.
                editQuant.clearFocus();
                editQuant.requestFocus();
            }
        });


        new ChipGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ChipGroup group, int checkedId) {
            }

        };


        // Keeps the checked chips in step with the quantity as the user types.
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
            public void afterTextChanged(Editable editable) {

                if (chip_1.isChecked()) {
                    chip_1.setText("Filial 1: " + editQuant.getText().toString());
                    f1 = editQuant.getText().toString();
                }
                if (chip_2.isChecked()) {
                    chip_2.setText("Filial 2: " + editQuant.getText().toString());
                    f2 = editQuant.getText().toString();
                }
                if (chip_3.isChecked()) {
                    chip_3.setText("Filial 3: " + editQuant.getText().toString());
                    f3 = editQuant.getText().toString();

                }
                if (chip_4.isChecked()) {
                    chip_4.setText("Filial 4: " + editQuant.getText().toString());
                    f4 = editQuant.getText().toString();
                }
                if (chip_5.isChecked()) {
                    chip_5.setText("Filial 5: " + editQuant.getText().toString());
                    f5 = editQuant.getText().toString();
                }
                if (chip_6.isChecked()) {
                    chip_6.setText("Filial 6: " + editQuant.getText().toString());
                    f6 = editQuant.getText().toString();
                }
                if (chip_7.isChecked()) {
                    chip_7.setText("Filial 7: " + editQuant.getText().toString());
                    f7 = editQuant.getText().toString();
                }
                if (chip_8.isChecked()) {
                    chip_8.setText("Filial 8: " + editQuant.getText().toString());
                    f8 = editQuant.getText().toString();
                }
            }
        });

        // The keyboard action on the quantity field does the same as the Save button, then
        // dismisses the dialog whatever the outcome.
        editQuant.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                hideSoftKeyboard(getActivity(), v);
                resposta = editQuant.getText().toString();
                if (resposta.isEmpty()) {
                    ExiberErro();
                } else {

                    // getNumcotacao must return integer text; a nonzero value makes the product
                    // count as already in the quotation, so nothing is inserted and a snackbar
                    // with a larger bottom margin is shown.
                    if(Integer.valueOf(produto.getNumcotacao())!=0){
                        Snackbar snackbar = Snackbar
                                .make(rootView.findViewById(R.id.coordcotacao), "Erro ao adicionar ! O produto já está na cotação.", Snackbar.LENGTH_LONG)
                                .setTextColor(Color.WHITE)
                                .setActionTextColor(Color.RED)
                                .setBackgroundTint(Color.BLACK);

                        View view = snackbar.getView();
                        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) view.getLayoutParams();
                        params.setMargins(8, 8, 8, 72);
                        view.setLayoutParams(params);
                        snackbar.show();

                    }else{
                        InserirCotacao();
                    }


                }
                dialogInserir.dismiss();
                return false;
            }
        });

        // Save: an empty quantity shows the error snackbar, a product that is already in the
        // quotation is refused, and otherwise InserirCotacao runs. The dialog closes in every
        // case.
        btnSalvar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyboard(getActivity(), v);
                resposta = editQuant.getText().toString();
                if (resposta.isEmpty()) {
                    ExiberErro();
                } else {

                    if(Integer.valueOf(produto.getNumcotacao())!=0){
                        Snackbar snackbar = Snackbar
                                .make(rootView.findViewById(R.id.coordcotacao), "Erro ao adicionar ! O produto já está na cotação.", Snackbar.LENGTH_LONG)
                                .setTextColor(Color.WHITE)
                                .setActionTextColor(Color.RED)
                                .setBackgroundTint(Color.BLACK);

                        View view = snackbar.getView();
                        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) view.getLayoutParams();
                        params.setMargins(8, 8, 8, 72);
                        view.setLayoutParams(params);
                        snackbar.show();

                    }else{
                        InserirCotacao();
                    }
                }
                dialogInserir.dismiss();
            }
        });


        // Closing the dialog discards nothing in f1 to f8 until the next dialog open resets them.
        btnFechar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogInserir.dismiss();
            }
        });
        dialogInserir.show();
    }

    /**
     * Builds one Cotacao_model per checked branch with a usable quantity, inserts each through
     * Cotacao_dao, and reports success or failure on a snackbar. Reads codbarras, codprod and the
     * chip states set by the dialog, so it must run after ExibeDialogIncluirProd has opened.
     */
    public void InserirCotacao() {

        List<Cotacao_model> listitens = new ArrayList<>();
        Gson gson = new Gson();

        // A checked branch gets a row when its quantity differs from "0"; filial codes "1" to "8"
        // here follow the chip numbers, not the codes read from preferences.
        if(chip_1.isChecked() && ((!f1.equals("0")) || (f1.equals("")))){
            // Example: chip 1 checked with f1 "3" and chip 2 checked with f2 "0" gives one row,
            // for branch "1" with quantity "3".
            u = new Cotacao_model();
            u.setCodfilial("1");
            u.setnumCotacao(Cotacao_nova_add.numcotacao);
            u.setCodAuxiliar(codbarras);
            u.setCodProd(codprod);
            u.setQTPEDIDA(f1);
            listitens.add(u);
        }
        if(chip_2.isChecked() && ((!f2.equals("0")) || (f2.equals("")))) {
            u = new Cotacao_model();
            u.setCodfilial("2");
            u.setnumCotacao(Cotacao_nova_add.numcotacao);
            u.setCodAuxiliar(codbarras);
            u.setCodProd(codprod);
            u.setQTPEDIDA(f2);
            listitens.add(u);
        }
        if(chip_3.isChecked() && ((!f3.equals("0")) || (f3.equals("")))){
            u = new Cotacao_model();
            u.setCodfilial("3");
            u.setnumCotacao(Cotacao_nova_add.numcotacao);
            u.setCodAuxiliar(codbarras);
            u.setCodProd(codprod);
            u.setQTPEDIDA(f3);
            listitens.add(u);
        }
        if(chip_4.isChecked() && ((!f4.equals("0")) || (f4.equals("")))){
            u = new Cotacao_model();
            u.setCodfilial("4");
            u.setnumCotacao(Cotacao_nova_add.numcotacao);
            u.setCodAuxiliar(codbarras);
            u.setCodProd(codprod);
            u.setQTPEDIDA(f4);
            listitens.add(u);
        }
        if(chip_5.isChecked() && ((!f5.equals("0")) || (f5.equals("")))){
            u = new Cotacao_model();
            u.setCodfilial("5");
            u.setnumCotacao(Cotacao_nova_add.numcotacao);
            u.setCodAuxiliar(codbarras);
            u.setCodProd(codprod);
            u.setQTPEDIDA(f5);
            listitens.add(u);
        }
        if(chip_6.isChecked() && ((!f6.equals("0")) || (f6.equals("")))){
            u = new Cotacao_model();
            u.setCodfilial("6");
            u.setnumCotacao(Cotacao_nova_add.numcotacao);
            u.setCodAuxiliar(codbarras);
            u.setCodProd(codprod);
            u.setQTPEDIDA(f6);
            listitens.add(u);
        }
        if(chip_7.isChecked() && ((!f7.equals("0")) || (f7.equals("")))){
            u = new Cotacao_model();
            u.setCodfilial("7");
            u.setnumCotacao(Cotacao_nova_add.numcotacao);
            u.setCodAuxiliar(codbarras);
            u.setCodProd(codprod);
            u.setQTPEDIDA(f7);
            listitens.add(u);
        }
        if(chip_8.isChecked() && ((!f8.equals("0")) || (f8.equals("")))){
            u = new Cotacao_model();
            u.setCodfilial("8");
            u.setnumCotacao(Cotacao_nova_add.numcotacao);
            u.setCodAuxiliar(codbarras);
            u.setCodProd(codprod);
            u.setQTPEDIDA(f8);
            listitens.add(u);
        }

        // Every model built above is looked at here; an empty quantity on it is sent as
        // "1" instead of an empty string.
        for (Cotacao_model item : listitens) {
            if(item.getQTPEDIDA().isEmpty()){
                item.setQTPEDIDA("1");
                if(item.getQTPEDIDA().equals("0")){
                    item.setQTPEDIDA("1");
                }
            }
        }






        // An empty list starts result as false, so when no checked branch has a quantity the user
        // sees the error snackbar with the retry action.
        boolean result = !listitens.isEmpty();

        textProgress.setText("Adicionando item na cotação, aguarde");
        inAnimation = new AlphaAnimation(0f, 1f);
        inAnimation.setDuration(200);
        progressBarHolder.setAnimation(inAnimation);
        progressBarHolder.setVisibility(View.VISIBLE);
        // Every branch row is inserted in turn; a saved row has its branch quantity set back to
        // "0", and result is true only when every row was saved.
        for (Cotacao_model p : listitens){
            // A failed insert does not stop the loop; the other rows are still tried, and only the
            // overall result records the failure.
            if (cotacao_dao.insereItens(p)) {
                zeraFilial(p.getCodfilial());
            } else {
                result = false;
            }
        }
        // On full success the list is cleared and all eight quantities are reset, so a second save
        // for the same product builds no rows.
        if (result) {
            progressBarHolder.setAnimation(outAnimation);
            progressBarHolder.setVisibility(View.GONE);
            Snackbar snackbar = Snackbar
                    .make(rootView.findViewById(R.id.coordcotacao), "Produto adicionado na cotação", Snackbar.LENGTH_LONG)
                    .setTextColor(Color.WHITE)
                    .setActionTextColor(Color.RED)
                    .setBackgroundTint(Color.BLACK);

            View view = snackbar.getView();
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) view.getLayoutParams();
            params.setMargins(8, 8, 8, 8);
            view.setLayoutParams(params);
            snackbar.show();

            recyclerProd.setAdapter(null);
            f1 = "0";
            f2 = "0";
            f3 = "0";
            f4 = "0";
            f5 = "0";
            f6 = "0";
            f7 = "0";
            f8 = "0";
            cotacaoItens.notifyDataSetChanged();

        } else {

            progressBarHolder.setAnimation(outAnimation);
            progressBarHolder.setVisibility(View.GONE);
            // The error snackbar stays until dismissed or acted on, since it is shown with
            // LENGTH_INDEFINITE.
            Snackbar snackbar = Snackbar
                    .make(rootView.findViewById(R.id.coordcotacao), "Erro ao adicionar o produto.", Snackbar.LENGTH_INDEFINITE)
                    .setTextColor(Color.WHITE)
                    .setActionTextColor(Color.RED)
                    .setBackgroundTint(Color.BLACK);

            View view = snackbar.getView();
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) view.getLayoutParams();
            params.setMargins(8, 8, 8, 8);
            view.setLayoutParams(params);

            // The retry action calls InserirCotacao again with the same product and the f1..f8
            // values of the rows that were not saved, since only saved rows are reset.
            snackbar.setAction("Tentar novamente", new MyUndoListener());
            snackbar.show();


        }
    }


    /**
     * Sets the quantity of one branch back to "0" after its row is saved; codes other than "1" to
     * "8" change nothing.
     */
    private void zeraFilial(String codfilial) {
        switch (codfilial) {
            case "1": f1 = "0"; break;
            case "2": f2 = "0"; break;
            case "3": f3 = "0"; break;
            case "4": f4 = "0"; break;
            case "5": f5 = "0"; break;
            case "6": f6 = "0"; break;
            case "7": f7 = "0"; break;
            case "8": f8 = "0"; break;
        }
    }


    /**
     * Retry action for the error snackbar: it checks the stored product against the quotation
     * again before calling InserirCotacao.
     */
    public class MyUndoListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            // The check reads the same product object that was stored when the row was tapped, so
            // its quotation number is the value from the last search.
            if(Integer.valueOf(produto.getNumcotacao())!=0){
                Snackbar snackbar = Snackbar
                        .make(rootView.findViewById(R.id.coordcotacao), "Erro ao adicionar ! O produto já está na cotação.", Snackbar.LENGTH_LONG)
                        .setTextColor(Color.WHITE)
                        .setActionTextColor(Color.RED)
                        .setBackgroundTint(Color.BLACK);

                View view = snackbar.getView();
                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) view.getLayoutParams();
                params.setMargins(8, 8, 8, 72);
                view.setLayoutParams(params);
                snackbar.show();

            }else{
                InserirCotacao();
            }


        }
    }


    /**
     * Hides the keyboard for the window that holds the view; activity must be non-null, because
     * getSystemService is called on it directly.
     */
    public static void hideSoftKeyboard(Activity activity, View view) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(
                        Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(
                view.getApplicationWindowToken(), 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 is the scanner and REQ_CODE_SPEECH_INPUT is speech; both put the code
        // into resposta and run buscaProduto.
        switch (requestCode) {
            case (0): {
                if (resultCode == CommonStatusCodes.SUCCESS) {
                    if (data != null) {
                        // The scanner returns the code in the "barcode" extra; the search runs
                        // first and the text field is filled afterwards.
                        String result = data.getExtras().getString("barcode");
                        resposta = result;
                        buscaProduto();
                        txPesquisa.setText(result);

                    } else {
                        Snackbar snackbar = Snackbar
                                .make(rootView.findViewById(R.id.coordcotacao), "Codigo não capturado, tente novamente !", Snackbar.LENGTH_LONG)
                                .setTextColor(Color.WHITE)
                                .setActionTextColor(Color.RED)
                                .setBackgroundTint(Color.BLACK);

                        View view = snackbar.getView();
                        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) view.getLayoutParams();
                        params.setMargins(8, 8, 8, 8);
                        view.setLayoutParams(params);
                        snackbar.show();
                        txPesquisa.setText("");
                    }
                }
            }
            case REQ_CODE_SPEECH_INPUT: {
                if (resultCode == Activity.RESULT_OK) {
                    ArrayList<String> result = data
                            .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    // Takes the first recognized phrase and removes spaces and hyphens, so "789
                    // 1234-5" becomes "78912345" before it is shown and searched.
                    resposta = result.get(0).replace(" ", "").replace("-", "");
                    txPesquisa.setText(resposta);
                    buscaProduto();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
