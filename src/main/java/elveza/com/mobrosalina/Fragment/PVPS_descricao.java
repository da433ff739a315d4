/*
 * Searches products by description for the current quote and adds a chosen product to it with one
 * quantity per branch. The search text comes from typing or from speech; buscaProduto sends it
 * through LoadCotacao, and onLoaded shows the results in the list. Tapping a result opens
 * ExibeDialogIncluirProd. Saving in that dialog starts verificaProdutoCotacao, whose answer in
 * onLoadedVerifica either reports a duplicate or calls InserirCotacao; onLoadedCotAdd then reports
 * each row and refreshes the list. The branch code codf and quote number numcotacao are static
 * fields of CotacaoOnline_nova_add, and the static codprod, position, produtoModelList and
 * cotacaoItens carry the chosen product between these steps.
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

import elveza.com.mobrosalina.Adapter.RecycleAdapterCotacaoItensDescricao;
import elveza.com.mobrosalina.Control.LoadCotacao;
import elveza.com.mobrosalina.Control.LoadCotacao_add_item;
import elveza.com.mobrosalina.Control.VerificaCotacaoProduto;
import elveza.com.mobrosalina.Model.Cotacao_model;
import elveza.com.mobrosalina.Model.Produto_model;
import elveza.com.mobrosalina.R;

import static elveza.com.mobrosalina.Activity.CotacaoOnline_nova_add.codf;
import static elveza.com.mobrosalina.Activity.CotacaoOnline_nova_add.numcotacao;

/**
 * A simple {@link Fragment} subclass.
 */
public class PVPS_descricao extends Fragment implements LoadCotacao_add_item.Listener, VerificaCotacaoProduto.Listener, LoadCotacao.Listener, AdapterView.OnItemClickListener {
    /**
     * Name of the private SharedPreferences file from which ExibeDialogIncluirProd reads the saved
     * branch list under the key "codfiliais".
     */
    public static final String NOME_PREFERENCE = "INFORMACOES_LOGIN_AUTOMATICO_ELVEZA";
    private final String USER_AGENT = "Mozilla/5.0";
    SharedPreferences prefs;
    TextView textProgress;
    /**
     * Holds the last search URL. Each search path overwrites it just before handing it to
     * buscaProduto.
     */
    String ChamadaWSSAL;
    private RecyclerView recyclerProd;
    String ChamadaWSNES;
    String ChamadaWSSJC;
    String ChamadaWSPML;
    ImageButton b_voz;
    String resposta;

    /**
     * These are static, so every instance of this fragment shares them and they outlive it. A tap
     * on a result row sets codprod and position, and verificaProdutoCotacao, InserirCotacao and
     * atualizaRecycle read them later.
     */
    public static String codprod;
    public static String descricao;
    public static String codbarras;
    public static int position;

    private EditText txtDescricao;
    View rootView;
    /**
     * The latest search result, replaced as a whole in onLoaded. atualizaRecycle changes the entry
     * at position and refilters the adapter with this list.
     */
    public static List<Produto_model> produtoModelList;
    Cotacao_model u;
    ConstraintLayout progressBarHolder;
    /**
     * Rebuilt in onLoaded and set to null in onDestroy, so atualizaRecycle skips refiltering when
     * no adapter from a live fragment exists.
     */
    public static  RecycleAdapterCotacaoItensDescricao cotacaoItens;
    public static final String Custo = "Custo";
    private static final String Codprod = "Codprod";
    private static final String Pvenda = "Pvenda";
    private static final String Estoque = "Estoque";
    private static final String Descricao = "Descricao";
    private static final String Codauxiliar = "Codauxiliar";
    /**
     * Each task's onPreExecute creates a fresh inAnimation for the fade-in. The callbacks pass
     * outAnimation when they hide the progress holder.
     */
    AlphaAnimation inAnimation;
    AlphaAnimation outAnimation;
    Produto_model produto;
    String json = "";
    /**
     * Quantity text per branch chip, f1 for branch 1 through f8 for branch 8. "0" means no
     * quantity was taken, and InserirCotacao skips both "0" and "".
     */
    String f1 = "0", f2 = "0", f3 = "0", f4 = "0", f5 = "0", f6 = "0", f7 = "0", f8 = "0";
    /**
     * Chips 1 to 8 stand for branch codes 1 to 8. They are looked up again each time the dialog
     * opens, so they always point at the views of the newest dialog.
     */
    Chip chip_1;
    Chip chip_2;
    Chip chip_3;
    Chip chip_4;
    Chip chip_5;
    Chip chip_6;
    Chip chip_7;
    Chip chip_8;
    ChipGroup chipGroupFilial;

    public PVPS_descricao() {
        // Required empty public constructor
    }

    @Override
    public void onDestroy() {
        // Clearing the static adapter keeps later calls to atualizaRecycle from touching an
        // adapter whose list has gone with this view.
        cotacaoItens = null;
        super.onDestroy();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_cotacao_descricao, container, false);
        ImageButton btnPesquisar = rootView.findViewById(R.id.b_pesquisar);


        progressBarHolder = (ConstraintLayout) rootView.findViewById(R.id.progressBarHolder);

        textProgress = rootView.findViewById(R.id.textView111);


        recyclerProd = rootView.findViewById(R.id.listdescricao);


        // A grid with one column, so the results show as a single vertical list.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 1);
        recyclerProd.setLayoutManager(layoutManager);
        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        recyclerProd.setItemAnimator(itemAnimator);
        recyclerProd.setBackgroundColor(5);

        progressBarHolder = (ConstraintLayout) rootView.findViewById(R.id.progressBarHolder);


        b_voz = rootView.findViewById(R.id.b_voz);


        txtDescricao = rootView.findViewById(R.id.t_descricao);

        txtDescricao.requestFocus();

        txtDescricao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A focused field loses focus and takes it back. An unfocused one takes focus and
                // drops it at once, so a tap only changes anything when the field already has
                // focus.
                if (txtDescricao.isFocused()) {

                    txtDescricao.clearFocus();
                    txtDescricao.requestFocus();

                } else {
                    txtDescricao.requestFocus();
                    txtDescricao.clearFocus();
                }
            }
        });


        // The keyboard's action key runs the same search as the search button.
        txtDescricao.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                hideSoftKeyboard(getActivity(), textView);
                String pesquisa = txtDescricao.getText().toString();
                // "%" is replaced first, so the "%" in codes added later is not encoded twice.
                // Spaces also become "%25": "ARROZ 5KG" becomes "ARROZ%255KG", and "A/B" becomes
                // "A%2FB".
                pesquisa = pesquisa.replaceAll("%", "%25").replaceAll(" ", "%25").replaceAll("/", "%2F").replaceAll("\\?", "%3F").replaceAll("#", "%23");

                // The check runs after encoding, but encoding never empties a non-empty text. Only
                // an empty field reaches ExiberErro; a field holding just a space is searched as
                // "%25".
                if (pesquisa.isEmpty()) {
                    ExiberErro();

                } else {

                    // The path holds the branch code, the encoded search text and the quote
                    // number, in that order.
                    ChamadaWSSAL = "http://api.example:8246/WebApp/webresources/generic/ProdDescCotacao/get/" + codf + "/" + pesquisa + "/" + numcotacao;
                    buscaProduto(ChamadaWSSAL);

                }
                // Returning false leaves the editor action unconsumed, so the system's default
                // handling for the key still runs.
                return false;
            }
        });


        b_voz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A free-form speech request for Brazilian Portuguese. Its result arrives in
                // onActivityResult under request code 1.
                Intent intent_voice = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);

                // Define o modelo de linguagem livre para o reconhecimento
                intent_voice.putExtra(
                        RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                        RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);

                // Informa o idioma a ser reconhecido pelo aplicativo via microfone
                intent_voice.putExtra(
                        RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE,
                        "pt-BR");

                // Up to five alternatives may come back, but onActivityResult uses only the first.
                intent_voice.putExtra(
                        RecognizerIntent.EXTRA_MAX_RESULTS, 5);

                intent_voice.putExtra(
                        RecognizerIntent.EXTRA_PROMPT,
                        "Fale uma palavra chave para pesquisar o produto");

                // Devices without a speech recognizer throw ActivityNotFoundException here; a
                // short toast is shown instead of crashing.
                try {
                    startActivityForResult(intent_voice, 1);

                } catch (ActivityNotFoundException erro) {
                    Toast.makeText(getContext(), "Não há suporte", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Hides the keyboard, then runs the same encoding, empty check and URL build as the
        // keyboard action.
        btnPesquisar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyboard(getActivity(), v);
                String pesquisa = txtDescricao.getText().toString();
                pesquisa = pesquisa.replaceAll("%", "%25").replaceAll(" ", "%25").replaceAll("/", "%2F").replaceAll("\\?", "%3F").replaceAll("#", "%23");

                if (pesquisa.isEmpty()) {
                    ExiberErro();

                } else {

                    ChamadaWSSAL = "http://api.example:8246/WebApp/webresources/generic/ProdDescCotacao/get/" + codf + "/" + pesquisa + "/" + numcotacao;
                    buscaProduto(ChamadaWSSAL);

                }

            }
        });


        return rootView;
    }


    /**
     * Used after speech input. It builds the URL the same way as the listeners but has no empty
     * check, so an empty field still sends a request with an empty search segment.
     */
    public void pesquisa() {

        String pesquisa = txtDescricao.getText().toString();
        pesquisa = pesquisa.replaceAll("%", "%25").replaceAll(" ", "%25").replaceAll("/", "%2F").replaceAll("\\?", "%3F").replaceAll("#", "%23");

        ChamadaWSSAL = "http://api.example:8246/WebApp/webresources/generic/ProdDescCotacao/get/" + codf + "/" + pesquisa + "/" + numcotacao;
        buscaProduto(ChamadaWSSAL);


    }


    /**
     * Starts the product search for a ready-made URL. The task gets this fragment as its listener,
     * so onLoaded or onError receives the outcome.
     */
    public void buscaProduto(String url) {

        // Detaching the adapter clears the old results while the new request runs.
        recyclerProd.setAdapter(null);

        try {

            textProgress.setText("Buscando dados, aguarde !");

            // An anonymous subclass only to fade in the progress overlay over 200 ms before the
            // request. The callbacks hide it again.
            LoadCotacao listCotProd = new LoadCotacao(this) {
                @Override
                protected void onPreExecute() {

                    inAnimation = new AlphaAnimation(0f, 1f);
                    inAnimation.setDuration(200);
                    progressBarHolder.setAnimation(inAnimation);
                    progressBarHolder.setVisibility(View.VISIBLE);
                }
            };
            listCotProd.execute(url);

        } catch (Exception e) {

            // Reached only when building or starting the task throws at this point. The snackbar
            // needs the coordinator layout's params, which is why the cast to
            // CoordinatorLayout.LayoutParams works.
            Snackbar snackbar = Snackbar.make(rootView.findViewById(R.id.coordcotacao), "Sem conexão com o servidor !", Snackbar.LENGTH_LONG);

            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();

            layoutParams.setMargins(8, 8, 8, 8);
            snackbar.getView().setLayoutParams(layoutParams);
            snackbar.show();
        }

    }


    /**
     * Builds a fresh dialog on each call. It asks for a quantity per branch chip and keeps those
     * quantities in f1 to f8 and the chip fields, where InserirCotacao later reads them.
     */
    private void ExibeDialogIncluirProd(String codbarraProd, String codprod, String desc, String unid) {

        final Dialog dialog = new Dialog(getContext());
        dialog.setContentView(R.layout.dialog_inserir_item_cotacao);
        dialog.setTitle("Incluir produto:");
        // Showing the soft keyboard right away lets the user type the quantity without tapping the
        // field first.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        ImageButton btFechar = (ImageButton) dialog.findViewById(R.id.b_fechar);
        Button btsalvar = (Button) dialog.findViewById(R.id.b_salvar);
        TextView descricao = (TextView) dialog.findViewById(R.id.txtdescricao);
        TextView codbarrasProd = (TextView) dialog.findViewById(R.id.txtcodbarras);
        TextView unidade = (TextView) dialog.findViewById(R.id.txtunid);

        EditText editText = (EditText) dialog.findViewById(R.id.editQuant);
        editText.requestFocus();


        chipGroupFilial = dialog.findViewById(R.id.chipGroup);
        chip_1 = dialog.findViewById(R.id.escolha1);
        chip_2 = dialog.findViewById(R.id.escolha2);
        chip_3 = dialog.findViewById(R.id.escolha3);
        chip_4 = dialog.findViewById(R.id.escolha4);
        chip_5 = dialog.findViewById(R.id.escolha5);
        chip_6 = dialog.findViewById(R.id.escolha6);
        chip_7 = dialog.findViewById(R.id.escolha7);
        chip_8 = dialog.findViewById(R.id.escolha8);

        // Every quantity goes back to "0" so values from an earlier dialog are never sent for this
        // product.
        f1 = "0";
        f2 = "0";
        f3 = "0";
        f4 = "0";
        f5 = "0";
        f6 = "0";
        f7 = "0";
        f8 = "0";

        // codf picks the chip that starts checked: codes 1 to 8 map to their own chips. Any other
        // code leaves no chip checked, and a null codf throws NullPointerException on the switch.
        switch (codf) {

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

        // A missing "codfiliais" entry gives null, and the replaceAll call that follows then
        // throws NullPointerException.
        SharedPreferences prefs = getActivity().getSharedPreferences(NOME_PREFERENCE, Context.MODE_PRIVATE);
        String codfiliais = prefs.getString("codfiliais", null); //resgata as filiais salvas
        // Spaces are removed before splitting on ";". For example, "1; 3;5" gives ["1", "3", "5"],
        // which shows chips 1, 3 and 5. Chips for codes not in the list keep the visibility set by
        // the layout.
        String[] arrayFiliais = codfiliais.replaceAll(" ", "").split(Pattern.quote(";"));
        // Code "N" shows chip_N, labelled branch N.
        for (String n : arrayFiliais) {

            if (n.equals("1")) {
                chip_1.setVisibility(View.VISIBLE);
                chip_1.setText("Filial 1: ");
            }

            if (n.equals("2")) {
                chip_2.setVisibility(View.VISIBLE);
                chip_2.setText("Filial 2: ");
            }
            if (n.equals("3")) {
                chip_3.setVisibility(View.VISIBLE);
                chip_3.setText("Filial 3: ");
            }
            if (n.equals("4")) {
                chip_4.setVisibility(View.VISIBLE);
                chip_4.setText("Filial 4: ");

            }
            if (n.equals("5")) {
                chip_5.setVisibility(View.VISIBLE);
                chip_5.setText("Filial 5: ");

            }
            if (n.equals("6")) {
                chip_6.setVisibility(View.VISIBLE);
                chip_6.setText("Filial 6: ");
            }
            if (n.equals("7")) {
                chip_7.setVisibility(View.VISIBLE);
                chip_7.setText("Filial 7: ");
            }
            if (n.equals("8")) {
                chip_8.setVisibility(View.VISIBLE);
                chip_8.setText("Filial 8: ");
            }
        }


        // The dialog's three labels show the values passed in. The codprod parameter is not read
        // here; the static codprod is.
        descricao.setText(desc);
        codbarrasProd.setText(codbarraProd);
        unidade.setText(unid);

        // The quantity field is still empty at this point. The pre-checked chip therefore gets the
        // label "Filial N: " and its f field becomes "", which InserirCotacao skips until a number
        // is typed.
        if (chip_1.isChecked()) {
            chip_1.setText("Filial 1: " + editText.getText().toString());
            f1 = editText.getText().toString();

        }

        if (chip_2.isChecked()) {
            chip_2.setText("Filial 2: " + editText.getText().toString());
            f2 = editText.getText().toString();

        }

        if (chip_3.isChecked()) {
            chip_3.setText("Filial 3: " + editText.getText().toString());
            f3 = editText.getText().toString();
        }

        if (chip_4.isChecked()) {
            chip_4.setText("Filial 4: " + editText.getText().toString());
            f4 = editText.getText().toString();
        }


        if (chip_5.isChecked()) {
            chip_5.setText("Filial 5: " + editText.getText().toString());
            f5 = editText.getText().toString();

        }

        if (chip_6.isChecked()) {
            chip_6.setText("Filial 6: " + editText.getText().toString());
            f6 = editText.getText().toString();
        }
        if (chip_7.isChecked()) {
            chip_7.setText("Filial 7: " + editText.getText().toString());
            f7 = editText.getText().toString();
        }
        if (chip_8.isChecked()) {
            chip_8.setText("Filial 8: " + editText.getText().toString());
            f8 = editText.getText().toString();
        }


        // After any check change, every chip that is checked takes the current quantity. A chip
        // unchecked later keeps the last value it took, but InserirCotacao skips unchecked chips.
        chipGroupFilial.setOnCheckedChangeListener(new ChipGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ChipGroup chipGroup, int i) {

                // Only the chip_1 update depends on finding a chip for the id passed in. The other
                // seven blocks run on every check change.
                Chip chip = chipGroup.findViewById(i);
                if (chip != null) {
                    if (chip_1.isChecked()) {
                        chip_1.setText("Filial 1: " + editText.getText().toString());
                        f1 = editText.getText().toString();

                    }
                }

                if (chip_2.isChecked()) {
                    chip_2.setText("Filial 2: " + editText.getText().toString());
                    f2 = editText.getText().toString();

                }

                if (chip_3.isChecked()) {
                    chip_3.setText("Filial 3: " + editText.getText().toString());
                    f3 = editText.getText().toString();
                }

                if (chip_4.isChecked()) {
                    chip_4.setText("Filial 4: " + editText.getText().toString());
                    f4 = editText.getText().toString();
                }


                if (chip_5.isChecked()) {
                    chip_5.setText("Filial 5: " + editText.getText().toString());
                    f5 = editText.getText().toString();

                }

                if (chip_6.isChecked()) {
                    chip_6.setText("Filial 6: " + editText.getText().toString());
                    f6 = editText.getText().toString();
                }
                if (chip_7.isChecked()) {
                    chip_7.setText("Filial 7: " + editText.getText().toString());
                    f7 = editText.getText().toString();
                }
                if (chip_8.isChecked()) {
                    chip_8.setText("Filial 8: " + editText.getText().toString());
                    f8 = editText.getText().toString();
                }
            }
        });

        ChipGroup.OnCheckedChangeListener selectedChipListener = new ChipGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ChipGroup group, int checkedId) {
            }
        };


        // Each edit copies the whole quantity text into every checked chip. For example, with codf
        // "3" and "12" typed, chip_3 reads "Filial 3: 12" and f3 holds "12".
        editText.addTextChangedListener(new TextWatcher() {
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

            // Runs after each keystroke, so checked chips always hold the full current text, never
            // a partial value.
            @Override
            public void afterTextChanged(Editable s) {

                if (chip_1.isChecked()) {
                    chip_1.setText("Filial 1: " + editText.getText().toString());
                    f1 = editText.getText().toString();

                }

                if (chip_2.isChecked()) {
                    chip_2.setText("Filial 2: " + editText.getText().toString());
                    f2 = editText.getText().toString();

                }

                if (chip_3.isChecked()) {
                    chip_3.setText("Filial 3: " + editText.getText().toString());
                    f3 = editText.getText().toString();
                }

                if (chip_4.isChecked()) {
                    chip_4.setText("Filial 4: " + editText.getText().toString());
                    f4 = editText.getText().toString();
                }


                if (chip_5.isChecked()) {
                    chip_5.setText("Filial 5: " + editText.getText().toString());
                    f5 = editText.getText().toString();

                }

                if (chip_6.isChecked()) {
                    chip_6.setText("Filial 6: " + editText.getText().toString());
                    f6 = editText.getText().toString();
                }
                if (chip_7.isChecked()) {
                    chip_7.setText("Filial 7: " + editText.getText().toString());
                    f7 = editText.getText().toString();
                }
                if (chip_8.isChecked()) {
                    chip_8.setText("Filial 8: " + editText.getText().toString());
                    f8 = editText.getText().toString();
                }
            }
        });


        // The keyboard action on the quantity field works like the save button: an empty quantity
        // shows the error snackbar, anything else starts the duplicate check.
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                hideSoftKeyboard(getActivity(), textView);
                resposta = editText.getText().toString();

                if (resposta.isEmpty()) {
                    ExiberErro();

                } else {
                    verificaProdutoCotacao();
                }

                // The dialog closes in both branches, so after an empty quantity the user has to
                // reopen it from the list.
                dialog.dismiss();
                return false;
            }
        });


        // resposta is read only for the empty check. The quantities sent come from f1 to f8.
        btsalvar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyboard(getActivity(), v);
                resposta = editText.getText().toString();

                if (resposta.isEmpty()) {
                    ExiberErro();

                } else {
                    verificaProdutoCotacao();
                }

                dialog.dismiss();

            }
        });

        btFechar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }


    /**
     * Asks the server whether the product at codprod is already in quote numcotacao for branch
     * codf. It sends one Cotacao_model as JSON, and the answer goes to onLoadedVerifica or
     * onErrorVerifica.
     */
    public void verificaProdutoCotacao() {

        Gson gson2 = new Gson();

        Cotacao_model c = new Cotacao_model();
        // The TypeToken resolves to plain Cotacao_model, so Gson serializes the object exactly as
        // it would with the class itself.
        Type type = new TypeToken<Cotacao_model>() {
        }.getType();

        c.setCodfilial(codf);
        c.setnumCotacao(numcotacao);
        c.setCodProd(codprod);

        String jsonCot = gson2.toJson(c, type);

        try {

            textProgress.setText("Verificando produto, aguarde !");

            VerificaCotacaoProduto verificaCotacaoProduto = new VerificaCotacaoProduto(this) {
                @Override
                protected void onPreExecute() {

                    inAnimation = new AlphaAnimation(0f, 1f);
                    inAnimation.setDuration(200);
                    progressBarHolder.setAnimation(inAnimation);
                    progressBarHolder.setVisibility(View.VISIBLE);
                }
            };
            // Runs asynchronously. The progress overlay stays visible until one of the two verify
            // callbacks hides it.
            verificaCotacaoProduto.execute(jsonCot);

        } catch (Exception e) {

            Snackbar snackbar = Snackbar.make(rootView.findViewById(R.id.coordcotacao), "Sem conexão com o servidor, tente novamente !", Snackbar.LENGTH_LONG)
                    .setTextColor(Color.WHITE)
                    .setActionTextColor(Color.RED)
                    .setBackgroundTint(Color.BLACK);

            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();

            layoutParams.setMargins(8, 8, 8, 8);
            snackbar.getView().setLayoutParams(layoutParams);
            snackbar.show();
        }

    }


    /**
     * Only the first element decides. STATUS "ok" means the product is already in the quote, so
     * nothing is inserted; any other value goes on to InserirCotacao. An empty list throws
     * IndexOutOfBoundsException at get(0).
     */
    @Override
    public void onLoadedVerifica(List<Cotacao_model> mList) {

        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);


        if (mList.get(0).getSTATUS().equals("ok")) {
            Snackbar snackbar = Snackbar.make(rootView.findViewById(R.id.coordcotacao), "Erro ao adicionar ! O produto já está na cotação.", Snackbar.LENGTH_LONG)
                    .setTextColor(Color.WHITE)
                    .setActionTextColor(Color.RED)
                    .setBackgroundTint(Color.BLACK);


            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();

            // The verify messages use a bottom margin of 72 px instead of 8, which places them
            // higher on the screen than the other snackbars.
            layoutParams.setMargins(8, 8, 8, 72);
            snackbar.getView().setLayoutParams(layoutParams);
            snackbar.show();

        } else {
            InserirCotacao();
        }
    }


    @Override
    public void onErrorVerifica() {

        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);

        Snackbar snackbar = Snackbar.make(rootView.findViewById(R.id.coordcotacao), "Erro de conexão, tente novamente !", Snackbar.LENGTH_LONG)
                .setTextColor(Color.WHITE)
                .setActionTextColor(Color.RED)
                .setBackgroundTint(Color.BLACK);


        CoordinatorLayout.LayoutParams layoutParams =
                (CoordinatorLayout.LayoutParams) snackbar.getView()
                        .getLayoutParams();


        layoutParams.setMargins(8, 8, 8, 72);
        snackbar.getView().setLayoutParams(layoutParams);
        snackbar.show();

    }


    /**
     * One row is built per checked chip whose f field is neither "0" nor an empty string. Field
     * fN is sent as branch code N. The rows are sent as
     * one JSON array.
     */
    public void InserirCotacao() {

        // Builds the rows from the chip and quantity state left behind by the last
        // ExibeDialogIncluirProd, so it must run only after that dialog has been opened.
        List<Cotacao_model> lc = new ArrayList<>();
        Gson gson = new Gson();

        // For example, chip_1 checked with f1 "5" adds a row for branch "1" with QTPEDIDA "5".
        // Chip_2 checked with f2 "" adds nothing.
        if (chip_1.isChecked() && !f1.equals("0") && !f1.equals("")) {
            u = new Cotacao_model();
            u.setCodfilial("1");
            u.setnumCotacao(numcotacao);
            u.setCodProd(codprod);
            u.setQTPEDIDA(f1);
            lc.add(u);
        }

        if (chip_2.isChecked() && !f2.equals("0") && !f2.equals("")) {
            u = new Cotacao_model();
            u.setCodfilial("2");
            u.setnumCotacao(numcotacao);
            u.setCodProd(codprod);
            u.setQTPEDIDA(f2);
            lc.add(u);
        }

        if (chip_3.isChecked() && !f3.equals("0") && !f3.equals("")) {
            u = new Cotacao_model();
            u.setCodfilial("3");
            u.setnumCotacao(numcotacao);
            u.setCodProd(codprod);
            u.setQTPEDIDA(f3);
            lc.add(u);
        }

        if (chip_4.isChecked() && !f4.equals("0") && !f4.equals("")) {
            u = new Cotacao_model();
            u.setCodfilial("4");
            u.setnumCotacao(numcotacao);
            u.setCodProd(codprod);
            u.setQTPEDIDA(f4);
            lc.add(u);
        }

        if (chip_5.isChecked() && !f5.equals("0") && !f5.equals("")) {
            u = new Cotacao_model();
            u.setCodfilial("5");
            u.setnumCotacao(numcotacao);
            u.setCodProd(codprod);
            u.setQTPEDIDA(f5);
            lc.add(u);
        }

        if (chip_6.isChecked() && !f6.equals("0") && !f6.equals("")) {
            u = new Cotacao_model();
            u.setCodfilial("6");
            u.setnumCotacao(numcotacao);
            u.setCodProd(codprod);
            u.setQTPEDIDA(f6);
            lc.add(u);
        }

        if (chip_7.isChecked() && !f7.equals("0") && !f7.equals("")) {
            u = new Cotacao_model();
            u.setCodfilial("7");
            u.setnumCotacao(numcotacao);
            u.setCodProd(codprod);
            u.setQTPEDIDA(f7);
            lc.add(u);
        }

        if (chip_8.isChecked() && !f8.equals("0") && !f8.equals("")) {
            u = new Cotacao_model();
            u.setCodfilial("8");
            u.setnumCotacao(numcotacao);
            u.setCodProd(codprod);
            u.setQTPEDIDA(f8);
            lc.add(u);
        }

        // When no chip qualifies, lc is empty and "[]" is still sent.
        json = gson.toJson(lc);

        try {

            textProgress.setText("Adicionando item na cotação, aguarde");

            // The task gets this fragment as its listener, so the outcome reaches onLoadedCotAdd
            // or onErrorAdd.
            LoadCotacao_add_item lc_add = new LoadCotacao_add_item(this) {
                @Override
                protected void onPreExecute() {

                    inAnimation = new AlphaAnimation(0f, 1f);
                    inAnimation.setDuration(200);
                    progressBarHolder.setAnimation(inAnimation);
                    progressBarHolder.setVisibility(View.VISIBLE);
                }
            };
            lc_add.execute(json);

        } catch (Exception e) {

            Snackbar snackbar = Snackbar.make(rootView.findViewById(R.id.coordcotacao), "Sem conexão com o servidor !", Snackbar.LENGTH_INDEFINITE)
                    .setTextColor(Color.WHITE)
                    .setActionTextColor(Color.RED)
                    .setBackgroundTint(Color.BLACK);


            CoordinatorLayout.LayoutParams layoutParams =
                    (CoordinatorLayout.LayoutParams) snackbar.getView()
                            .getLayoutParams();


            layoutParams.setMargins(8, 8, 8, 8);
            snackbar.getView().setLayoutParams(layoutParams);
            // The snackbar stays until dismissed. Its retry action goes back to
            // verificaProdutoCotacao, so the duplicate check runs again before inserting.
            snackbar.setAction("Tentar novamente", new MyUndoListener());
            snackbar.show();


        }
    }


    /**
     * Handles the reply to the insert, one reply row at a time.
     */
    @Override
    public void onLoadedCotAdd(List<Cotacao_model> m) {

        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);


        // Each row produces its own message. Several rows can therefore stack snackbars, open
        // several dialogs, or call atualizaRecycle once for every "ok" row.
        for (Cotacao_model mount : m) {

            String sta = mount.status;

            if ("ok".equals(sta)) {

                Snackbar snackbar = Snackbar.make(rootView.findViewById(R.id.coordcotacao), "Produto adicionado na cotação", Snackbar.LENGTH_LONG)
                        .setTextColor(Color.WHITE)
                        .setActionTextColor(Color.RED)
                        .setBackgroundTint(Color.BLACK);

                CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();

                layoutParams.setMargins(8, 8, 8, 8);
                snackbar.getView().setLayoutParams(layoutParams);
                snackbar.show();

                atualizaRecycle();

            } else if (!"ok".equals(sta)) {

                // Every status other than "ok", null included, opens a modal dialog that only
                // needs to be dismissed.
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle("Erro ao adicionar:");
                builder.setMessage("O produto já foi incluso na cotação !");
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }

        }

    }


    /**
     * Hides the progress overlay that was shown before the insert, then reports the connection
     * error.
     */
    @Override
    public void onErrorAdd() {

        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);

        Snackbar snackbar = Snackbar.make(rootView.findViewById(R.id.coordcotacao), "Erro de conexão, tente novamente !", Snackbar.LENGTH_LONG)
                .setTextColor(Color.WHITE)
                .setActionTextColor(Color.RED)
                .setBackgroundTint(Color.BLACK);

        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();

        layoutParams.setMargins(8, 8, 8, 8);
        snackbar.getView().setLayoutParams(layoutParams);
        snackbar.show();
    }


    /**
     * The retry action used by InserirCotacao's error snackbar.
     */
    public class MyUndoListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            verificaProdutoCotacao();

        }
    }


    /**
     * Marks the tapped product as belonging to the current quote and pushes the list back into the
     * adapter.
     */
    public void atualizaRecycle() {

        // position must be a valid index into produtoModelList. Both are set by a search and a row
        // tap in this fragment, and a stale or out-of-range value throws here.
        produtoModelList.get(position).setNumcotacao(numcotacao);
        if (cotacaoItens != null) {
            cotacaoItens.setfilter(produtoModelList);
        }

    }

    /**
     * Shared by the empty-search and the empty-quantity paths, so both show the same prompt to
     * type a word.
     */
    private void ExiberErro() {
        Snackbar snackbar = Snackbar.make(rootView.findViewById(R.id.coordcotacao), "Informe alguma palavra para pesquisar", Snackbar.LENGTH_LONG)
                .setTextColor(Color.WHITE)
                .setActionTextColor(Color.RED)
                .setBackgroundTint(Color.BLACK);


        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();

        layoutParams.setMargins(8, 8, 8, 8);
        snackbar.getView().setLayoutParams(layoutParams);
        snackbar.show();
    }


    /**
     * Reads the product's code, barcode, description and unit from the tapped row's text views,
     * then opens the quantity dialog. It does not change position.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        TextView codbarrasProd = view.findViewById(R.id.txtcodauxiliar);
        TextView descricao = view.findViewById(R.id.txtdescricao);

        codprod = ((TextView) view.findViewById(R.id.txtcodprod)).getText().toString();
        codbarras = codbarrasProd.getText().toString();
        // The static field is named with its class because a local variable called descricao hides
        // it here.
        PVPS_descricao.descricao = descricao.getText().toString();
        TextView unidade = view.findViewById(R.id.txtunid);
        String descr = descricao.getText().toString();
        String uni = unidade.getText().toString();

        ExibeDialogIncluirProd(codbarras, codprod, descr, uni);
    }


    /**
     * Receives the search result. It stores the list in produtoModelList, then fills the
     * RecyclerView or reports that nothing was found.
     */
    @Override
    public void onLoaded(List<Produto_model> lpr) {

        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);

        produtoModelList = lpr;


        if (lpr.size() > 0) {

            // Each non-null entry builds a new adapter over the whole list and attaches it, so the
            // one left attached is from the last non-null entry. Each null entry shows a not-found
            // snackbar.
            for (Produto_model item : lpr) {
                if (item != null) {

                    // The row callback records the tapped product and its index in the static
                    // fields that atualizaRecycle and InserirCotacao read later.
                    cotacaoItens = new RecycleAdapterCotacaoItensDescricao(lpr, (v, pos, p, codProd, condicao) -> {

                        produto = p;
                        position = pos;
                        codprod = codProd;
                        // codbarras is passed from the static field as it stands, which holds the
                        // value from the last onItemClick, not a value taken from p.
                        ExibeDialogIncluirProd(codbarras, codprod, p.getDescricaoecf(), p.getUnidade());

                    });

                    recyclerProd.setAdapter(cotacaoItens);

                } else {

                    Snackbar snackbar = Snackbar.make(rootView.findViewById(R.id.coordcotacao), "Produto não localizado!", Snackbar.LENGTH_LONG)
                            .setTextColor(Color.WHITE)
                            .setActionTextColor(Color.RED)
                            .setBackgroundTint(Color.BLACK);

                    CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();

                    layoutParams.setMargins(8, 8, 8, 8);
                    snackbar.getView().setLayoutParams(layoutParams);
                    snackbar.show();
                }

            }

        } else {
            // An empty result list shows the not-found snackbar once and leaves the list empty.
            Snackbar snackbar = Snackbar.make(rootView.findViewById(R.id.coordcotacao), "Produto não localizado!", Snackbar.LENGTH_LONG)
                    .setTextColor(Color.WHITE)
                    .setActionTextColor(Color.RED)
                    .setBackgroundTint(Color.BLACK);

            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();

            layoutParams.setMargins(8, 8, 8, 8);
            snackbar.getView().setLayoutParams(layoutParams);
            snackbar.show();
        }


    }


    /**
     * Search failure reported by LoadCotacao. It hides the overlay that buscaProduto showed and
     * tells the user there is no connection.
     */
    @Override
    public void onError() {

        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);


        Snackbar snackbar = Snackbar.make(rootView.findViewById(R.id.coordcotacao), "Sem conexão com o servidor !", Snackbar.LENGTH_LONG)
                .setTextColor(Color.WHITE)
                .setActionTextColor(Color.RED)
                .setBackgroundTint(Color.BLACK);

        CoordinatorLayout.LayoutParams layoutParams =
                (CoordinatorLayout.LayoutParams) snackbar.getView()
                        .getLayoutParams();


        layoutParams.setMargins(8, 8, 8, 8);
        snackbar.getView().setLayoutParams(layoutParams);
        snackbar.show();
    }


    /**
     * Does nothing when the fragment has no activity, for example once it is detached.
     */
    public static void hideSoftKeyboard(Activity activity, View view) {
        if (activity != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // A token from any view in the window works, so the tapped view or the text field can
            // be passed in.
            imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
        }
    }


    /**
     * Request code 1 with RESULT_OK carries the speech results. Any other result, including a
     * cancelled one, is passed on to the superclass only.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request code 1 matches the speech intent started by b_voz.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {

            ArrayList<String> resultados =
                    data.getStringArrayListExtra(

                            RecognizerIntent.EXTRA_RESULTS);

            // Uses the first alternative only. For example, "arroz-branco" becomes "arroz branco"
            // and then "ARROZ BRANCO"; " porcentagem " becomes "%", which pesquisa then encodes as
            // "%25".
            String strVoz = resultados.get(0)
                    .replace("-", " ")
                    .replace("espaço", " ")
                    .replace("  ", " ")
                    .replace(" porcentagem ", "%")
                    .toUpperCase();

            // Accent removal runs after upper-casing, so "AÇÚCAR" ends as "ACUCAR".
            strVoz = removerAcentos(strVoz);

            txtDescricao.setText(strVoz);

            // Searches straight away with the transcribed text. This path skips the empty check
            // that the typing paths use.
            pesquisa();

        }

        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * NFD splits each accented letter into its base letter and a combining mark. Removing every
     * non-ASCII character then drops the marks, and also any other non-ASCII symbol in the text.
     */
    public static String removerAcentos(String str) {
        return Normalizer.normalize(str, Normalizer.Form.NFD)
                .replaceAll("[^\\p{ASCII}]", "");
    }


    public static void main(String[] args) throws Exception {
    }

}
