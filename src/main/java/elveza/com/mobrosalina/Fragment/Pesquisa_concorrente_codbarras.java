/*
 * Fragment that looks up a product by barcode and adds the chosen product to the competitor price
 * survey identified by the static fields of PesquisaConcorrente_itens_add. The code comes from
 * typed input, the scanner activity or speech recognition, is kept in resposta, and buscaProduto
 * sends it to the server through LoadCotacao_cod, whose answer arrives in onLoaded or onError and
 * fills the list. Tapping a row copies its codes into the static codbarras and codprod, and
 * InserirItem posts them as JSON through LoadPesquisa_add_item, answered in onLoadedPesqAdd or
 * onErrorPesqAdd. Each loader's onPreExecute override shows the shared progress overlay, and each
 * of the four callbacks hides it again.
 */
package elveza.com.mobrosalina.Fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import elveza.com.mobrosalina.Activity.PesquisaConcorrente_itens_add;
import elveza.com.mobrosalina.Control.LoadCotacao_cod;
import elveza.com.mobrosalina.Control.LoadPesquisa_add_item;
import elveza.com.mobrosalina.Model.Cotacao_model;
import elveza.com.mobrosalina.Model.Produto_model;
import elveza.com.mobrosalina.R;
import elveza.com.mobrosalina.util.zbar.FullScannerActivity;

public class Pesquisa_concorrente_codbarras extends Fragment implements LoadPesquisa_add_item.Listener, LoadCotacao_cod.Listener, View.OnClickListener, AdapterView.OnItemClickListener {
    public Pesquisa_concorrente_codbarras() {}
    /**
     * Request code for the speech recognizer; the barcode scanner is started with the literal 0,
     * so onActivityResult tells the two apart by these values.
     */
    private final int REQ_CODE_SPEECH_INPUT = 1;
    private ListView listView;
    private TextView txtCodauxiliar, txtDescricaoECF;
    String json = "";
    String f1 = "0";
    String f2 = "0";
    String f3 = "0";
    String f4 = "0";
    String f5 = "0";
    String f6 = "0";
    String f7 = "0";
    String f8 = "0";
    Chip chip_1;
    Chip chip_2;
    Chip chip_3;
    Chip chip_4;
    Chip chip_5;
    Chip chip_6;
    Chip chip_7;
    Chip chip_8;
    ChipGroup chipGroupFilial;
    String ChamadaWSNES, ChamadaWSSAL, ChamadaWSPML, ChamadaWSSJC;
    ConstraintLayout progressBarHolder;
    AlphaAnimation inAnimation;
    AlphaAnimation outAnimation;
    /**
     * Static, so it refers to the search field of whichever instance last ran onCreateView.
     */
    public static EditText txPesquisa;
    /**
     * Code being searched; written by the editor action, the search button, the scanner result and
     * the speech result, and read by buscaProduto to build the request path.
     */
    String resposta = "";
    public static final String NOME_PREFERENCE = "INFORMACOES_LOGIN_AUTOMATICO_ELVEZA";
    TextView textProgress;
    View rootView;

    //lista
    private static final String CodProd = "CodProd";
    /**
     * Map keys for each list row; loadListView binds them, in the same order, to the row's view
     * ids.
     */
    private static final String Unidade = "Unidade";
    private static final String Codauxiliar = "Codauxiliar";
    private static final String Descricao = "Descricao";
    private static final String Pvenda = "Pvenda";
    private static final String Custo = "Custo";
    private static final String Estoque = "Estoque";

    /**
     * Static codes of the product picked in the list; onLoaded sets codprod to the last non-null
     * product it receives, onItemClick overwrites both from the tapped row, and InserirItem reads
     * both.
     */
    public static String codbarras;
    public static String codprod;



    /**
     * Backing data for the SimpleAdapter: one map per product, keyed by the constants above.
     */
    private List<HashMap<String, String>> produtoList = new ArrayList<>();
    TextView cod;
    Cotacao_model cotacao;
    /**
     * Inflates the layout, wires the scanner, speech, field and button listeners, and requests
     * focus on the search field so its focus listener opens the keyboard as soon as the view is
     * shown.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_pesquisa_codbarras, container, false);

        produtoList = new ArrayList<>();
        listView = (ListView) rootView.findViewById(R.id.listcodbarras);
        listView.setOnItemClickListener(this);

        progressBarHolder = (ConstraintLayout) rootView.findViewById(R.id.progressBarHolder);
        textProgress = (TextView) rootView.findViewById(R.id.textView111);

        txPesquisa = (EditText) rootView.findViewById(R.id.t_codauxiliar);
        final ImageButton btnpesquisar = (ImageButton)rootView.findViewById(R.id.b_pesquisar);
        ImageButton btnfloat = (ImageButton)rootView. findViewById(R.id.mainButton);

        TextInputLayout icodauxiliar = (TextInputLayout) rootView.findViewById(R.id.i_codauxiliar);
        // The end icon of the text layout opens the scanner with request code 0; its answer is
        // read in onActivityResult case 0.
        icodauxiliar.setEndIconOnClickListener (new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent open = new Intent(getActivity(), FullScannerActivity.class);
                startActivityForResult(open, 0);
            }
        });


   btnfloat.setOnClickListener(new View.OnClickListener() {
       @Override
       public void onClick(View v) {

           // Free-form recognition in Brazilian Portuguese asking for up to 5 candidates;
           // onActivityResult uses only the first.
           Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
           intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
           intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, "pt-BR");
           intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 5);
           intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Fale o código de barras do produto");

           try {
               startActivityForResult(intent, REQ_CODE_SPEECH_INPUT);

           } catch (ActivityNotFoundException a) {
               Toast t = Toast.makeText(getContext(), "Não há suporte", Toast.LENGTH_SHORT);
               t.show();
           }

       }
   });

        txPesquisa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Either branch moves focus away and back, firing the focus listener and so
                // posting another request to show the keyboard.
                if (txPesquisa.isFocused()) {
                    txPesquisa.clearFocus();
                    txPesquisa.requestFocus();
                } else {
                    txPesquisa.requestFocus();
                    txPesquisa.clearFocus();
                }
            }
        });

        txPesquisa.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Posted to the view's queue so the keyboard request runs after the focus change
                // has settled; it runs on both gaining and losing focus, and is skipped once the
                // fragment has no activity.
                txPesquisa.post(new Runnable() {
                    @Override
                    public void run() {
                        if (null != getActivity()) {
                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(txPesquisa, InputMethodManager.SHOW_IMPLICIT);
                        }
                    }
                });
            }
        });
        txPesquisa.requestFocus();

        txPesquisa.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                hideSoftKeyboard(getActivity(),v);
                resposta = txPesquisa.getText().toString();

                // An empty field only shows the error snackbar; no request is sent.
                if (resposta.isEmpty()) {
                    ExiberErro();

                } else {
                    buscaProduto();
                }

                // Returning false leaves the editor action unconsumed, so the default handling
                // still runs after the search starts.
                return false;
            }



        });

        // Same flow as the keyboard action: hide the keyboard, read the field, and search or warn
        // when it is empty.
        btnpesquisar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyboard(getActivity(),v);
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
     * Shows the empty-code warning as a black snackbar with white text and 8 px margins inside the
     * coordinator layout, the same style used by every snackbar here.
     */
    private void ExiberErro() {
        Snackbar snackbar = Snackbar.make(rootView.findViewById(R.id.coordconcorrente), "Informe um código de barras para pesquisar", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
        View sbView = snackbar.getView();
        CoordinatorLayout.LayoutParams params=(CoordinatorLayout.LayoutParams) sbView.getLayoutParams();
        params.setMargins(8,8,8,8);
        sbView.setLayoutParams(params);
        snackbar.show();
    }


    /**
     * Clears the previous result first so the list is empty while the request runs, then builds
     * the request path from the survey's branch code (PesquisaConcorrente_itens_add.codf) followed
     * by resposta, e.g. branch 3 and code 7891234 give a path ending in /3/7891234.
     */
    public void buscaProduto() {

        listView.setAdapter(null);
        produtoList.clear();


        String[] urls = { "http://servidor-mercado.example:8246/WebLoja/webresources/generic/ProdutoCod/get/"+ PesquisaConcorrente_itens_add.codf + "/" + resposta };

        try {

            textProgress.setText("Buscando dados, aguarde !");

            new LoadCotacao_cod(this) {//classe q faz a pesquisa
                @Override
                protected void onPreExecute() {

                    inAnimation = new AlphaAnimation(0f, 1f);
                    inAnimation.setDuration(200);
                    progressBarHolder.setAnimation(inAnimation);
                    progressBarHolder.setVisibility(View.VISIBLE);
                }
            }.execute(urls);
        } catch (Exception e) {



            Snackbar snackbar = Snackbar.make(rootView.findViewById(R.id.coordconcorrente), "Sem conexão com o servidor !", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
            View sbView = snackbar.getView();
            CoordinatorLayout.LayoutParams params=(CoordinatorLayout.LayoutParams) sbView.getLayoutParams();
            params.setMargins(8,8,8,8);
            sbView.setLayoutParams(params);
            snackbar.show();
        }
    }

    @Override
    public void onLoaded(List<Produto_model> produto_model_list) {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        for (Produto_model cr : produto_model_list) {
            if (cr != null) {
                HashMap<String, String> number = new HashMap<>();


                number.put(CodProd, cr.getCodProd());
                number.put(Codauxiliar, cr.getCodAuxiliar());
                number.put(Descricao, cr.getDescricaoecf());
                number.put(Unidade, cr.getUnidade());
                number.put(Pvenda, cr.getPvenda());
                number.put(Custo, cr.getCusto());
                number.put(Estoque, cr.getQtestger());

                produtoList.add(number);

               codprod = cr.getCodProd();

            } else {
                progressBarHolder.setAnimation(outAnimation);
                progressBarHolder.setVisibility(View.GONE);
                Snackbar snackbar = Snackbar.make(rootView.findViewById(R.id.coordconcorrente), "Produto não localizado!", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
                View sbView = snackbar.getView();
                CoordinatorLayout.LayoutParams params=(CoordinatorLayout.LayoutParams) sbView.getLayoutParams();
                params.setMargins(8,8,8,8);
                sbView.setLayoutParams(params);
                snackbar.show();

            }

        }
        loadListView();
    }

    public void loadListView() {
        // The callback may arrive after the fragment is detached; without an activity the adapter
        // cannot be built, so nothing is shown.
        if (getActivity() == null) {
            return;
        }

        // The key array and the id array must stay the same length and order, since SimpleAdapter
        // pairs them by position: CodProd goes to txtcodprod, Estoque to txt_estoque.
        ListAdapter adapter = new SimpleAdapter(getActivity(), produtoList, R.layout.list_prod_cotacao, new String[]{CodProd, Codauxiliar, Descricao, Unidade, Pvenda, Custo, Estoque}, new int[]{R.id.txtcodprod, R.id.txtcodauxiliar, R.id.txtdescricao, R.id.txtunid, R.id.txt_pvenda, R.id.txt_custo, R.id.txt_estoque});
        listView.setAdapter(adapter);

    }

    @Override
    public void onError() {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        Snackbar snackbar = Snackbar.make(rootView.findViewById(R.id.coordconcorrente), "Sem conexão com o servidor !", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
        View sbView = snackbar.getView();
        CoordinatorLayout.LayoutParams params=(CoordinatorLayout.LayoutParams) sbView.getLayoutParams();
        params.setMargins(8,8,8,8);
        sbView.setLayoutParams(params);
        snackbar.show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        TextView descricao = (TextView) view.findViewById(R.id.txtdescricao);
        cod = (TextView) view.findViewById(R.id.txtcodauxiliar);
        TextView codprod = (TextView) view.findViewById(R.id.txtcodprod);
        TextView unid = (TextView) view.findViewById(R.id.txtunid);

        codbarras = cod.getText().toString();
        Pesquisa_concorrente_codbarras.codprod = codprod.getText().toString();

        listView.setAdapter(null);
        produtoList.clear();
        InserirItem();
    }



    /**
     * Wraps the survey branch, number, description and employee from PesquisaConcorrente_itens_add
     * plus the static codprod and codbarras in a one-element list, so Gson produces a JSON array
     * holding one object, which is what LoadPesquisa_add_item receives.
     */
    public void InserirItem() {

        List<Cotacao_model> cotacao_model_lista = new ArrayList<Cotacao_model>();
        Gson gson = new Gson();

        cotacao = new Cotacao_model();

        cotacao.setCodfilial(PesquisaConcorrente_itens_add.codf);
        cotacao.setNumpesquisa(PesquisaConcorrente_itens_add.numpesquisa);
        cotacao.setDescricaopesq(PesquisaConcorrente_itens_add.descricaopesquisa);
        cotacao.setCodfunclanc(PesquisaConcorrente_itens_add.codfunc);
        cotacao.setCodProd(codprod);
        cotacao.setCodAuxiliar(codbarras);
        cotacao_model_lista.add(cotacao);
        json = gson.toJson(cotacao_model_lista);

        try {
            textProgress.setText("Adicionando item na pesquisa, aguarde");
            new LoadPesquisa_add_item(this) {
                @Override
                protected void onPreExecute() {
                    inAnimation = new AlphaAnimation(0f, 1f);
                    inAnimation.setDuration(200);
                    progressBarHolder.setAnimation(inAnimation);
                    progressBarHolder.setVisibility(View.VISIBLE);
                }
            }.execute(json);

        } catch (Exception e) {
            // This snackbar stays until dismissed and offers a retry action, which calls
            // InserirItem again with the same static codes.
            Snackbar snackbar = Snackbar.make(rootView.findViewById(R.id.coordconcorrente), "Sem conexão com o servidor !", Snackbar.LENGTH_INDEFINITE).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
            View sbView = snackbar.getView();
            CoordinatorLayout.LayoutParams params=(CoordinatorLayout.LayoutParams) sbView.getLayoutParams();
            params.setMargins(8,8,8,8);
            sbView.setLayoutParams(params);
            snackbar.setAction("Tentar novamente", new MyUndoListener());
            snackbar.show();

        }

    }

    @Override
    public void onLoadedPesqAdd(List<Cotacao_model> cotacao_model_lista) {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);

        for (Cotacao_model cmodel : cotacao_model_lista) {
            String statusreq = cmodel.status;

            if ("ok".equals(statusreq)) {
                Snackbar snackbar = Snackbar.make(rootView.findViewById(R.id.coordconcorrente), "Produto adicionado na pesquisa", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
                View sbView = snackbar.getView();
                CoordinatorLayout.LayoutParams params=(CoordinatorLayout.LayoutParams) sbView.getLayoutParams();
                params.setMargins(8,8,8,8);
                sbView.setLayoutParams(params);
                snackbar.show();

                listView.setAdapter(null);

            } else if (!"ok".equals(statusreq) && getContext() != null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle("Erro ao adicionar:");
                builder.setMessage("O produto já foi incluso na pesquisa !");
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                builder.create().show();
            }
        }
    }

    @Override
    public void onErrorPesqAdd() {

        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        Snackbar snackbar = Snackbar.make(rootView.findViewById(R.id.coordconcorrente), "Sem conexão com o servidor !", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
        View sbView = snackbar.getView();
        CoordinatorLayout.LayoutParams params=(CoordinatorLayout.LayoutParams) sbView.getLayoutParams();
        params.setMargins(8,8,8,8);
        sbView.setLayoutParams(params);
        snackbar.show();
    }

    private void ExibeDialog() {

        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Erro ao pesquisar:");
        builder.setMessage("Produto não cadastrado, ou sem conexão com o servidor, tente novamente.");

        builder.create().show();

    }

    /**
     * Hides the keyboard using the window token of the given view; the activity must be non-null
     * for the system service lookup.
     */
    public static void hideSoftKeyboard(Activity activity, View view){
        InputMethodManager inputMethodManager =(InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
    }
    /**
     * Retry action for a failed insert; it repeats InserirItem with the current static codes.
     */
    public class MyUndoListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            InserirItem();
        }
    }

    // requestCode 0: leitor de código de barras; 1: reconhecimento de voz
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Case 0 handles the scanner: resultCode 0 with data searches the returned barcode extra,
        // and resultCode 0 without data warns and clears the field. Unknown request codes go
        // straight to the superclass and return.
        switch (requestCode) {
            case 0:
                if (resultCode == 0) {
                    if (data != null) {
                        String barcode = data.getExtras().getString("barcode");
                        resposta = barcode;
                        // buscaProduto reads resposta, which is already set, so filling the field
                        // after the call does not change what is searched.
                        buscaProduto();
                        txPesquisa.setText(barcode);
                    } else {
                        Snackbar snackbar = Snackbar.make(rootView.findViewById(R.id.coordconcorrente), "Codigo não capturado, tente novamente !", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
                        View sbView = snackbar.getView();
                        CoordinatorLayout.LayoutParams params=(CoordinatorLayout.LayoutParams) sbView.getLayoutParams();
                        params.setMargins(8,8,8,8);
                        sbView.setLayoutParams(params);
                        snackbar.show();
                        txPesquisa.setText("");
                    }
                }
                break;
            case REQ_CODE_SPEECH_INPUT:
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                return;
        }
        // Reached for both request codes; whenever resultCode is RESULT_OK the first recognition
        // candidate has its spaces and hyphens removed, e.g. "789 1234-5" becomes "78912345", and
        // is then shown and searched.
        if (resultCode == Activity.RESULT_OK) {
            ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            resposta = result.get(0).replace(" ", "").replace("-","");
            txPesquisa.setText(resposta);
            buscaProduto();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {


    }
}
