/*
 * Lets the user search products by description, typed or spoken, and add a chosen product to the
 * current quotation with a quantity for each branch. A search sends the text to Produto_dao, with
 * each space turned into '%'. It also sends the branch code and quotation number held in static
 * fields of Cotacao_nova_add, then lists the results. Tapping a product whose quotation number is
 * 0 opens a dialog whose eight chips stand for branch positions 1 to 8, and the quantity typed is
 * copied into each checked chip's label and its f field. Saving turns every checked chip with a
 * quantity into a Cotacao_model, inserts it through Cotacao_dao and offers a retry on failure. The
 * tapped product, its codes and f1 to f8 are fields shared across these steps, so the dialog must
 * follow a tap and the insert must follow the dialog.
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

import androidx.annotation.Nullable;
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

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import elveza.com.mobrosalina.Activity.Cotacao_nova_add;
import elveza.com.mobrosalina.Adapter.RecycleAdapterCotacaoItensDescricao;
import elveza.com.mobrosalina.Model.Cotacao_model;
import elveza.com.mobrosalina.Model.Produto_model;
import elveza.com.mobrosalina.R;
import elveza.com.mobrosalina.dao.Cotacao_dao;
import elveza.com.mobrosalina.dao.Produto_dao;

public class Cotacao_descricao extends Fragment {
    /**
     * Name of the private SharedPreferences file from which the include dialog reads the
     * "codfiliais" list.
     */
    public static final String NOME_PREFERENCE = "INFORMACOES_LOGIN_AUTOMATICO_ELVEZA";
    //Shared preferences
    SharedPreferences prefs;
    // Constants //

    public static final String Custo ="Custo";
    private static final String Descricao = "Descricao";
    private static final String Pvenda ="Pvenda";
    private static final String Estoque ="Estoque";
    private static final String Codprod = "Codprod";
    private static final String Codauxiliar ="Codauxiliar";


    String ChamadaWSPML, ChamadaWSSJC, ChamadaWSSAL, ChamadaWSNES;
    /**
     * One chip per branch position 1 to 8. These fields are rebound to the views of each new
     * include dialog, so they always refer to the dialog opened last.
     */
    Chip chip_1, chip_2, chip_3, chip_4, chip_5,chip_6,chip_7,chip_8;
    ChipGroup chipGroupFilial;
    public String descricao;
    /**
     * Product code of the last tapped row, set in the row listener and copied into every item
     * InserirCotacao builds, as is codbarras below.
     */
    public String codprod;
    public String codbarras;
    /**
     * Item being built. InserirCotacao replaces it with a new instance for each branch, so after
     * that call it is the last item added.
     */
    Cotacao_model cotacao;
    /**
     * Adapter created anew by each search that finds products. atualizaRecycle and the success
     * path of InserirCotacao go through it.
     */
    public RecycleAdapterCotacaoItensDescricao cotacaoItens;
    AlphaAnimation inAnimation;
    AlphaAnimation outAnimation;
    ImageButton b_voz;
    Cotacao_dao cotacao_dao;
    /**
     * Quantity text read when the dialog is confirmed. It is only tested for being empty; the
     * per-branch values come from f1 to f8.
     */
    String resposta;
    /**
     * Quantity typed for each branch position, kept as text. Both "0" and "" mean nothing to
     * insert for that branch.
     */
    String f1 = "0", f2 = "0", f3 = "0", f4 = "0", f5 = "0", f6 = "0", f7 = "0", f8 = "0", json = "";

    ConstraintLayout progressBarHolder;
    private RecyclerView recyclerProd;
    /**
     * Replaced by the result list of each search; the row listener's position indexes into it.
     */
    public List<Produto_model> produtoModelList;
    /**
     * Index of the last tapped row. It is static, so every instance of this fragment shares it,
     * and it keeps its value through a new search until the next tap.
     */
    public static int position;
    private final String USER_AGENT = "Mozilla/5.0";
    private EditText txtDescricao;
    View rootView;
    Produto_dao produto_dao;
    /**
     * Product of the last tapped row. The dialog's save paths and MyUndoListener check its
     * quotation number again before inserting.
     */
    Produto_model produto;
    TextView textProgress;

    /**
     * Inflates the search screen and creates both DAOs for the current context. It wires three
     * ways to start a search: the keyboard action, the search button and a speech result, each
     * ending in pesquisa.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_cotacao_descricao, container, false);
        ImageButton btnPesquisar;
        btnPesquisar = rootView.findViewById(R.id.b_pesquisar);

        progressBarHolder = (ConstraintLayout) rootView.findViewById(R.id.progressBarHolder);
        textProgress = (TextView) rootView.findViewById(R.id.textView111);
        recyclerProd = (RecyclerView) rootView.findViewById(R.id.listdescricao);

        // A span count of 1 makes the grid a single-column list.
        GridLayoutManager manager = new GridLayoutManager(getContext(), 1);
        recyclerProd.setLayoutManager(manager);
        recyclerProd.setItemAnimator(new DefaultItemAnimator());
        // As an ARGB int, 5 has an alpha of 0, so this background is fully transparent.
        recyclerProd.setBackgroundColor(5);

        progressBarHolder = (ConstraintLayout) rootView.findViewById(R.id.progressBarHolder);
        b_voz = (ImageButton) rootView.findViewById(R.id.b_voz);
        cotacao_dao = new Cotacao_dao(getContext());
        produto_dao = new Produto_dao(getContext());
        produtoModelList = new ArrayList<>();
        txtDescricao = (EditText) rootView.findViewById(R.id.t_descricao);

        // Focus starts in the search field so typing can begin at once.
        txtDescricao.requestFocus();
        txtDescricao.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The two branches run the same pair of calls in opposite order. A field that had
                // focus ends with it, and one that lacked it ends after clearFocus.
                if (txtDescricao.isFocused()) {
                    txtDescricao.clearFocus();
                    txtDescricao.requestFocus();
                } else {
                    txtDescricao.requestFocus();
                    txtDescricao.clearFocus();
                }
            }
        });
        txtDescricao.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard is hidden before either outcome. Only an empty string is refused;
                // text made only of spaces reaches pesquisa and becomes a run of '%'.
                hideSoftKeyboard(getActivity(), v);
                if (txtDescricao.getText().toString().isEmpty()) {
                    ExiberErro();
                } else {
                    pesquisa();
                }
                // Returning false leaves the action unconsumed, so the system's default handling
                // for it still runs.
                return false;
            }
        });

        b_voz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(
                        RecognizerIntent.ACTION_RECOGNIZE_SPEECH);

                // Free-form model with a Brazilian Portuguese preference and at most five
                // candidates; onActivityResult uses only the first.
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                        RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, "pt-BR");
                intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 5);
                intent.putExtra(RecognizerIntent.EXTRA_PROMPT,
                        "Fale uma palavra chave para pesquisar o produto");
                try {
                    // Request code 1 is the value onActivityResult checks for. Without an
                    // installed recognizer the launch throws ActivityNotFoundException, and a
                    // short toast is shown instead.
                    startActivityForResult(intent, 1);
                } catch (ActivityNotFoundException a) {
                    Toast.makeText(getContext(),
                            "Não há suporte",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
        btnPesquisar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same rule as the keyboard action: hide the keyboard, then search unless the
                // field is empty.
                hideSoftKeyboard(getActivity(), v);
                if (txtDescricao.getText().toString().isEmpty()) {

                    ExiberErro();
                } else {
                    pesquisa();

                }
            }
        });

        return rootView;
    }

    /**
     * Runs one search on the calling thread and rebuilds the list. Each space becomes '%', so
     * "ARROZ TIPO 1" is sent as "ARROZ%TIPO%1", and leading or trailing spaces become a leading or
     * trailing '%'.
     */
    public void pesquisa() {
        String newDesc = txtDescricao.getText().toString().replaceAll(" ", "%");
        // Detaching the old adapter empties the list while the search runs.
        recyclerProd.setAdapter(null);
        textProgress.setText("Buscando dados, aguarde !");
        inAnimation = new AlphaAnimation(0f, 1f);
        inAnimation.setDuration(200);
        progressBarHolder.setAnimation(inAnimation);

        // runOnUiThread runs the action at once when called from the main thread, as these
        // listeners are, and posts it otherwise.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressBarHolder.setVisibility(View.VISIBLE);
            }
        });
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                textProgress.setText("Buscando dados, aguarde !");
            }
        });

        // Cotacao_nova_add must have set its static branch code and quotation number before this
        // call. A non-empty result gets a new adapter, and an empty one gets the not-found
        // snackbar.
        produtoModelList = produto_dao.buscaProdutoDescricao(Cotacao_nova_add.codf, newDesc, Cotacao_nova_add.numcotacao);
        if (produtoModelList.size() > 0) {
            progressBarHolder.setAnimation(outAnimation);
            progressBarHolder.setVisibility(View.GONE);
            // Row listener: stores the tapped product, its row index and its codes for the dialog
            // and for InserirCotacao. getNumcotacao must parse as an integer. A value of 0 opens
            // the include dialog, and any other value only shows a snackbar.
            cotacaoItens = new RecycleAdapterCotacaoItensDescricao(produtoModelList, (view, position, produto, codprod, condicao) -> {

                this.produto = produto;
                Cotacao_descricao.position = position;
                this.codprod = codprod;
                // codbarras comes from the product's auxiliary code, not from the adapter's
                // callback arguments.
                this.codbarras = this.produto.getCodAuxiliar();
                if (Integer.valueOf(this.produto.getNumcotacao()) != 0) {
                    Snackbar snackbar = Snackbar.make(rootView.findViewById(R.id.coordcotacao), "O produto já está na cotação.", Snackbar.LENGTH_LONG)
                            .setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
                    CoordinatorLayout.LayoutParams marginParamsBtn = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                    marginParamsBtn.setMargins(8, 8, 8, 72);
                    snackbar.getView().setLayoutParams(marginParamsBtn);
                    snackbar.show();
                } else {
                    // Arguments follow the dialog's parameter order: auxiliary code, sales class,
                    // description, unit.
                    ExibeDialogIncluirProd(codbarras, this.produto.getclasseVenda(), this.produto.getDescricaoecf(), this.produto.getUnidade());
                }
            });
            recyclerProd.setAdapter(cotacaoItens);

        } else {
            progressBarHolder.setAnimation(outAnimation);
            progressBarHolder.setVisibility(View.GONE);
            Snackbar snackbar = Snackbar.make(rootView.findViewById(R.id.coordcotacao), "Produto não localizado!", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
            CoordinatorLayout.LayoutParams marginParamsBtn = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
            marginParamsBtn.setMargins(8, 8, 8, 8);
            snackbar.getView().setLayoutParams(marginParamsBtn);
            snackbar.show();
        }
    }

    /**
     * Builds a new dialog on each call, rebinds the eight chip fields to it and resets f1 to f8,
     * so quantities from an earlier dialog never carry over. It then checks the chip of the
     * current branch and shows one chip per stored branch code. Listeners keep the checked chips'
     * labels and f fields in step with the quantity field.
     */
    private void ExibeDialogIncluirProd(String codbarras, String classedevenda, String descricao2, String unid) {
        ImageButton btnFechar;
        Button btnSalvar;
        EditText editQuant;
        TextView txtCodBarras;
        TextView txtDescricao, txtunid, txtClasseVendaD;
        Dialog dialogInserir = new Dialog(getContext());
        dialogInserir.setContentView(R.layout.dialog_inserir_item_cotacao);
        dialogInserir.setTitle("Incluir produto:");
        // Asks for the soft keyboard to show when the dialog opens, since focus goes to the
        // quantity field.
        dialogInserir.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        btnFechar = (ImageButton) dialogInserir.findViewById(R.id.b_fechar);
        btnSalvar = (Button) dialogInserir.findViewById(R.id.b_salvar);

        // These local views shadow the fragment's txtDescricao field inside this method.
        txtDescricao = (TextView) dialogInserir.findViewById(R.id.txtdescricao);
        txtCodBarras = (TextView) dialogInserir.findViewById(R.id.txtcodbarras);
        txtunid = (TextView) dialogInserir.findViewById(R.id.txtunid);
        editQuant = (EditText) dialogInserir.findViewById(R.id.editQuant);
        txtClasseVendaD =  (TextView) dialogInserir.findViewById(R.id.txtclassevendad);
        editQuant.requestFocus();
        chipGroupFilial = (ChipGroup) dialogInserir.findViewById(R.id.chipGroup);
        chip_1 = (Chip) dialogInserir.findViewById(R.id.escolha1);
        chip_2 = (Chip) dialogInserir.findViewById(R.id.escolha2);
        chip_3 = (Chip) dialogInserir.findViewById(R.id.escolha3);
        chip_4 = (Chip) dialogInserir.findViewById(R.id.escolha4);
        chip_5 = (Chip) dialogInserir.findViewById(R.id.escolha5);
        chip_6 = (Chip) dialogInserir.findViewById(R.id.escolha6);
        chip_7 = (Chip) dialogInserir.findViewById(R.id.escolha7);
        chip_8 = (Chip) dialogInserir.findViewById(R.id.escolha8);
        f1 = "0";
        f2 = "0";
        f3 = "0";
        f4 = "0";
        f5 = "0";
        f6 = "0";
        f7 = "0";
        f8 = "0";

        // Checks the chip whose position equals the current branch code. A value outside "1" to
        // "8" leaves every chip unchecked.
        switch (Cotacao_nova_add.codf) {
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
        // The local prefs shadows the field of the same name. The "codfiliais" key must exist,
        // since a null result would fail on replaceAll. Spaces are removed and the rest is split
        // on a literal ';', so "1; 3;5" gives "1", "3" and "5".
        SharedPreferences prefs = getActivity().getSharedPreferences(NOME_PREFERENCE, Context.MODE_PRIVATE);
        String codfiliais = prefs.getString("codfiliais", null);
        codfiliais = codfiliais.replaceAll(" ", "");
        String[] arrayFiliais = codfiliais.split(Pattern.quote(";"));
        // Each stored code "1" to "8" shows the chip at the same position. A code without a
        // branch here shows no chip.
        for (String codfilial : arrayFiliais) {
            if (codfilial.equals("1")) {
                chip_1.setVisibility(View.VISIBLE);
                chip_1.setText("Filial 1: ");
            }
            if (codfilial.equals("2")) {
                chip_2.setVisibility(View.VISIBLE);
                chip_2.setText("Filial 2: ");
            }
            if (codfilial.equals("3")) {
                chip_3.setVisibility(View.VISIBLE);
                chip_3.setText("Filial 3: ");
            }
            if (codfilial.equals("4")) {
                chip_4.setVisibility(View.VISIBLE);
                chip_4.setText("Filial 4: ");
            }
            if (codfilial.equals("5")) {
                chip_5.setVisibility(View.VISIBLE);
                chip_5.setText("Filial 5: ");
            }
            if (codfilial.equals("6")) {
                chip_6.setVisibility(View.VISIBLE);
                chip_6.setText("Filial 6: ");
            }
            if (codfilial.equals("7")) {
                chip_7.setVisibility(View.VISIBLE);
                chip_7.setText("Filial 7: ");
            }
            if (codfilial.equals("8")) {
                chip_8.setVisibility(View.VISIBLE);
                chip_8.setText("Filial 8: ");
            }
        }
        txtDescricao.setText(descricao2);
        txtCodBarras.setText(codbarras);
        txtunid.setText(unid);
        txtClasseVendaD.setText(classedevenda);
        // Initial sync. The quantity field is still empty here, so the checked chip reads "Filial
        // n: " and its f field becomes "", which InserirCotacao treats like "0".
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
        // On any change of checked chips, each chip still checked takes the current quantity into
        // its label and f field. A chip that gets unchecked keeps its last label and value, and
        // InserirCotacao skips it because it also tests isChecked.
        chipGroupFilial.setOnCheckedChangeListener(new ChipGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ChipGroup group, int checkedId) {

                Chip chip = group.findViewById(checkedId);

                if (chip != null) {
                    if (chip_1.isChecked()) {
                        chip_1.setText("Filial 1: " + editQuant.getText().toString());
                        f1 = editQuant.getText().toString();
                    }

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
                // Focus is cleared and requested again so typing goes on in the quantity field
                // after a chip tap.
                editQuant.clearFocus();
                editQuant.requestFocus();
            }
        });

        ChipGroup.OnCheckedChangeListener checkedChangeListener = new ChipGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ChipGroup group, int checkedId) {
            }
        };

        // Copies the quantity into each checked chip after every edit. With chip 3 checked, typing
        // "12" sets its label to "Filial 3: 12" and f3 to "12".
        editQuant.addTextChangedListener(new TextWatcher() {

            int SpannedLength = 0, chipLength = 0;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == SpannedLength - chipLength)
                    SpannedLength = s.length();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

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


        // Keyboard action on the quantity field. An empty quantity shows the shared error
        // snackbar; otherwise the product's quotation number is checked again before
        // InserirCotacao. The dialog is dismissed in every case, including the empty one.
        editQuant.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                hideSoftKeyboard(getActivity(), v);
                resposta = editQuant.getText().toString();
                if (resposta.isEmpty()) {
                    ExiberErro();
                } else {
                    if (Integer.valueOf(produto.getNumcotacao()) != 0) {
                        Snackbar snackbar = Snackbar.make(rootView.findViewById(R.id.coordcotacao), "O produto já está na cotação.", Snackbar.LENGTH_LONG)
                                .setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
                        CoordinatorLayout.LayoutParams marginParamsBtn = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                        marginParamsBtn.setMargins(8, 8, 8, 72);
                        snackbar.getView().setLayoutParams(marginParamsBtn);
                        snackbar.show();
                    } else {
                        InserirCotacao();
                    }
                }

                dialogInserir.dismiss();
                return false;
            }
        });
        // The save button runs the same steps as the keyboard action above.
        btnSalvar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyboard(getActivity(), v);
                resposta = editQuant.getText().toString();
                if (resposta.isEmpty()) {
                    ExiberErro();
                } else {
                    if (Integer.valueOf(produto.getNumcotacao()) != 0) {
                        Snackbar snackbar = Snackbar.make(rootView.findViewById(R.id.coordcotacao), "O produto já está na cotação.", Snackbar.LENGTH_LONG)
                                .setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
                        CoordinatorLayout.LayoutParams marginParamsBtn = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                        marginParamsBtn.setMargins(8, 8, 8, 72);
                        snackbar.getView().setLayoutParams(marginParamsBtn);
                        snackbar.show();
                    } else {
                        InserirCotacao();
                    }
                }

                dialogInserir.dismiss();

            }
        });
        // Closing drops the dialog without inserting. f1 to f8 keep what was typed until the next
        // dialog resets them.
        btnFechar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogInserir.dismiss();

            }
        });
        dialogInserir.show();

    }

    /**
     * Builds one item for each checked branch with a quantity other than "0" or "". The branch code stored
     * is the chip position "1" to "8", not the code from preferences.
     */
    public void InserirCotacao() {
        // A quantity is taken as typed, so any text other than exactly "0" or "", such as "05" or
        // "00", becomes an item.
        List<Cotacao_model> listaItens = new ArrayList<Cotacao_model>();
        Gson gson = new Gson();
        if (f1.equals("0") || f1.equals("") || !chip_1.isChecked()) {
        } else {
            cotacao = new Cotacao_model();
            cotacao.setCodfilial("1");
            // Every item carries the same quotation number, product code and auxiliary code; only
            // the branch and quantity differ.
            cotacao.setnumCotacao(Cotacao_nova_add.numcotacao);
            cotacao.setCodProd(codprod);
            cotacao.setCodAuxiliar(codbarras);
            cotacao.setQTPEDIDA(f1);
            listaItens.add(cotacao);
        }

        if (f2.equals("0") || f2.equals("") || !chip_2.isChecked()) {
        } else {
            cotacao = new Cotacao_model();
            cotacao.setCodfilial("2");
            cotacao.setnumCotacao(Cotacao_nova_add.numcotacao);
            cotacao.setCodProd(codprod);
            cotacao.setCodAuxiliar(codbarras);
            cotacao.setQTPEDIDA(f2);
            listaItens.add(cotacao);
        }
        if (f3.equals("0") || f3.equals("") || !chip_3.isChecked()) {
        } else {
            cotacao = new Cotacao_model();
            cotacao.setCodfilial("3");
            cotacao.setnumCotacao(Cotacao_nova_add.numcotacao);
            cotacao.setCodProd(codprod);
            cotacao.setCodAuxiliar(codbarras);
            cotacao.setQTPEDIDA(f3);
            listaItens.add(cotacao);
        }
        if (f4.equals("0") || f4.equals("") || !chip_4.isChecked()) {
        } else {
            cotacao = new Cotacao_model();
            cotacao.setCodfilial("4");
            cotacao.setnumCotacao(Cotacao_nova_add.numcotacao);
            cotacao.setCodProd(codprod);
            cotacao.setCodAuxiliar(codbarras);
            cotacao.setQTPEDIDA(f4);
            listaItens.add(cotacao);
        }
        if (f5.equals("0") || f5.equals("") || !chip_5.isChecked()) {
        } else {
            cotacao = new Cotacao_model();
            cotacao.setCodfilial("5");
            cotacao.setnumCotacao(Cotacao_nova_add.numcotacao);
            cotacao.setCodProd(codprod);
            cotacao.setCodAuxiliar(codbarras);
            cotacao.setQTPEDIDA(f5);
            listaItens.add(cotacao);
        }
        if (f6.equals("0") || f6.equals("") || !chip_6.isChecked()) {
        } else {
            cotacao = new Cotacao_model();
            cotacao.setCodfilial("6");
            cotacao.setnumCotacao(Cotacao_nova_add.numcotacao);
            cotacao.setCodProd(codprod);
            cotacao.setCodAuxiliar(codbarras);
            cotacao.setQTPEDIDA(f6);
            listaItens.add(cotacao);
        }
        if (f7.equals("0") || f7.equals("") || !chip_7.isChecked()) {
        } else {
            cotacao = new Cotacao_model();
            cotacao.setCodfilial("7");
            cotacao.setnumCotacao(Cotacao_nova_add.numcotacao);
            cotacao.setCodProd(codprod);
            cotacao.setCodAuxiliar(codbarras);
            cotacao.setQTPEDIDA(f7);
            listaItens.add(cotacao);
        }

        if (f8.equals("0") || f8.equals("") || !chip_8.isChecked()) {
        } else {
            cotacao = new Cotacao_model();
            cotacao.setCodfilial("8");
            cotacao.setnumCotacao(Cotacao_nova_add.numcotacao);
            cotacao.setCodProd(codprod);
            cotacao.setCodAuxiliar(codbarras);
            cotacao.setQTPEDIDA(f8);
            listaItens.add(cotacao);

        }
        // The overlay is shown before the inserts, which run one by one on the calling thread.
        textProgress.setText("Adicionando item na cotação, aguarde");
        inAnimation = new AlphaAnimation(0f, 1f);
        inAnimation.setDuration(200);
        progressBarHolder.setAnimation(inAnimation);
        progressBarHolder.setVisibility(View.VISIBLE);
        // r is true only if every insert succeeds. Each inserted item has its f field reset, and
        // an empty list leaves r false and shows the error.
        boolean r = !listaItens.isEmpty();
        for (Cotacao_model c : listaItens) {
            if (cotacao_dao.insereItens(c)) {
                // The item's branch code is the chip position, which zeraFilial maps back to its f
                // field.
                zeraFilial(c.getCodfilial());
            } else {
                r = false;
            }
        }
        // On success the overlay is hidden and the confirmation shown. The list is then cleared
        // and every quantity reset, so the next product starts from zero.
        if (r) {
            progressBarHolder.setAnimation(outAnimation);
            progressBarHolder.setVisibility(View.GONE);
            Snackbar snackbar = Snackbar.make(rootView.findViewById(R.id.coordcotacao), "Produto adicionado na cotação", Snackbar.LENGTH_LONG)
                    .setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
            CoordinatorLayout.LayoutParams marginParamsBtn = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
            marginParamsBtn.setMargins(8, 8, 8, 8);
            snackbar.getView().setLayoutParams(marginParamsBtn);
            snackbar.show();
            // Each f field is reset once its item is inserted, so a retry from the error snackbar
            // sends only the items that failed.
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

            // On failure the overlay is hidden, and the snackbar stays until the user taps
            // "Tentar novamente" or another snackbar replaces it.
            progressBarHolder.setAnimation(outAnimation);
            progressBarHolder.setVisibility(View.GONE);
            Snackbar snackbar = Snackbar.make(rootView.findViewById(R.id.coordcotacao), "Erro ao adicionar o produto.", Snackbar.LENGTH_INDEFINITE)
                    .setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
            CoordinatorLayout.LayoutParams marginParamsBtn = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
            marginParamsBtn.setMargins(8, 8, 8, 8);
            snackbar.getView().setLayoutParams(marginParamsBtn);
            // The retry runs InserirCotacao again with the quantities still held. If the list was
            // empty because no checked chip had a quantity, the retry builds an empty list again
            // and ends here once more.
            snackbar.setAction("Tentar novamente", new Cotacao_descricao.MyUndoListener());
            snackbar.show();
        }
    }

    /**
     * Resets the f field for a branch code from "1" to "8"; any other code changes nothing.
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
     * Marks the product at the last tapped row as part of the current quotation and passes the
     * list back to the adapter. It needs a search with results and a tapped row first, since the
     * list index and cotacaoItens both come from them.
     */
    public void atualizaRecycle() {
        produtoModelList.get(position).setNumcotacao(Cotacao_nova_add.numcotacao);
        cotacaoItens.setfilter(produtoModelList);
    }


    /**
     * Shared snackbar for empty input, used for both an empty search field and an empty quantity.
     */
    private void ExiberErro() {
        Snackbar snackbar = Snackbar.make(rootView.findViewById(R.id.coordcotacao), "Informe alguma palavra para pesquisar", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
        CoordinatorLayout.LayoutParams marginParamsBtn = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
        marginParamsBtn.setMargins(8, 8, 8, 8);
        snackbar.getView().setLayoutParams(marginParamsBtn);
        snackbar.show();
    }

    /**
     * Static, so any caller can hide the keyboard for the window that holds the given view. A null
     * activity, which getActivity returns when the fragment is detached, makes it a no-op.
     */
    public static void hideSoftKeyboard(Activity activity, View view) {
        if (activity != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
        }
    }

    /**
     * Handles the speech result started with request code 1. Other codes and cancelled results go
     * straight to the superclass call, which runs in every case.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                ArrayList<String> matches = data
                        .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                // Takes the top candidate and turns it into search text. Dashes and the spoken
                // word "espaço" become spaces, one pass turns each pair of spaces into one, and
                // "porcentagem" between spaces becomes '%'. Then the text is uppercased and its
                // accents stripped, so "feijão-preto" becomes "FEIJAO PRETO". The words are
                // matched in lower case because the replacements run before toUpperCase.
                String resultado = matches.get(0);
                resultado = resultado.replace("-", " ");
                resultado = resultado.replace("espaço", " ");
                resultado = resultado.replace("  ", " ");
                resultado = resultado.replace(" porcentagem ", "%");
                resultado = resultado.toUpperCase();
                resultado = removerAcentos(resultado);
                // Setting the text and calling pesquisa directly runs the search without a tap.
                txtDescricao.setText(resultado);
                pesquisa();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Action of the failure snackbar. It checks that the tapped product's quotation number is
     * still 0, then repeats InserirCotacao with the f fields as they are.
     */
    public class MyUndoListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (Integer.valueOf(produto.getNumcotacao()) != 0) {
                Snackbar snackbar = Snackbar.make(rootView.findViewById(R.id.coordcotacao), "O produto já está na cotação.", Snackbar.LENGTH_LONG)
                        .setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
                CoordinatorLayout.LayoutParams marginParamsBtn = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                marginParamsBtn.setMargins(8, 8, 8, 72);
                snackbar.getView().setLayoutParams(marginParamsBtn);
                snackbar.show();
            } else {
                InserirCotacao();
            }
        }
    }

    /**
     * NFD splits an accented letter into its base letter and a combining mark, and removing every
     * non-ASCII character drops the marks, so "AÇÚCAR" becomes "ACUCAR". Any other non-ASCII
     * character is dropped as well.
     */
    public static String removerAcentos(String str) {
        return Normalizer.normalize(str, Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "");
    }

}
