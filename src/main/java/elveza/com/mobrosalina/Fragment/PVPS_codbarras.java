/*
 * Looks up one product by barcode inside the current PVPS list and adds a counted entry for it. A
 * code comes from the text field, from the scanner activity (request 0) or from speech (request
 * 1). It is stored in resposta, and buscaProduto builds a request URL from it. onLoaded fills the
 * results list with an adapter, and tapping a row opens the quantity dialog. That dialog
 * multiplies quantity by factor and takes a validity date, and on save InserirProduto posts a
 * PVPS_model, with onLoadedCotAdd or onErrorAdd reporting the outcome. Both requests read context
 * from static fields of PVPS_itens_add, and the adapter, row position and product codes are static
 * here, so every instance shares them.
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
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CalendarView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.ChipGroup;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import elveza.com.mobrosalina.Activity.PVPS_itens_add;
import elveza.com.mobrosalina.Adapter.RecycleAdapterPVPS_novo;
import elveza.com.mobrosalina.Control.LoadCotacao_cod;
import elveza.com.mobrosalina.Control.LoadPVPS_add_item;
import elveza.com.mobrosalina.Model.PVPS_model;
import elveza.com.mobrosalina.Model.Produto_model;
import elveza.com.mobrosalina.R;
import elveza.com.mobrosalina.util.Mascaras;
import elveza.com.mobrosalina.util.SlyCalendarData;
import elveza.com.mobrosalina.util.zbar.FullScannerActivity;

/**
 * Acts as the listener for both loaders. LoadCotacao_cod reports search results through onLoaded
 * or onError, and LoadPVPS_add_item reports insert results through onLoadedCotAdd or onErrorAdd.
 * Every request shows progressBarHolder before it starts, and each of these four callbacks hides
 * it again.
 */
public class PVPS_codbarras extends Fragment implements LoadPVPS_add_item.Listener, LoadCotacao_cod.Listener {


    View rootView;
    public  EditText txPesquisa ;
    /**
     * Static, so code outside this instance can reach the current result adapter. It is rebuilt on
     * every search result and set to null in onDestroy.
     */
    public static RecycleAdapterPVPS_novo cotacaoItens;
    /**
     * Holds one map per non-null search result, keyed by the constants below, and is cleared at
     * the start of every search.
     */
    private List<HashMap<String, String>> produtoList = new ArrayList<>();
    private static final String CodProd = "CodProd";
    private static final String Codauxiliar = "Codauxiliar";
    private static final String Descricao = "Descricao";
    private static final String Unidade = "Unidade";
    private static final String Pvenda = "Pvenda";
    private static final String Custo = "Custo";
    private static final String Estoque = "Estoque";
    /**
     * Request code for voice input. The barcode scanner uses request code 0.
     */
    private final int REQ_CODE_SPEECH_INPUT=1;
    /**
     * Static, so all instances share these values. They are set when a result row is tapped, and
     * codprod is overwritten again from the dialog's product-code label on Done or Save.
     */
    public  static String codbarras,codprod;
    public static int position;
    private TextView  txtCodauxiliar,txtDescricaoECF;
    private RecyclerView recyclerProd;
    String dtvalidade;
    String dtAtual;
    Mascaras mascaras = new Mascaras();
    /**
     * Working values for the quantity dialog: quantD is the typed quantity, qtfator the factor,
     * and quantTotal their product. All three are reset to zero each time the dialog opens.
     */
    double qtfator = 0;
    double quantTotal = 0;
    double quantD = 0;
    /**
     * Reused by every dialog. The calendar listener sets day, month and year before each format,
     * so an earlier pick never leaks into the shown date.
     */
    Calendar dateTime = Calendar.getInstance();
    SharedPreferences prefs ;
    int day,year,month;
    Calendar C = Calendar.getInstance();
    /**
     * Name of the shared-preferences file opened in onCreateView.
     */
    public static final String NOME_PREFERENCE = "INFORMACOES_LOGIN_AUTOMATICO_ELVEZA";
    Produto_model produto;
    /**
     * Holds the model of the last tapped row, which the dialog reads for the previous count,
     * curve, total and factor. After Save it holds the saved item instead, and that is what the
     * retry action resends.
     */
    PVPS_model pvps_model = new PVPS_model();
    ConstraintLayout progressBarHolder;
    TextView textProgress;
    com.google.android.material.switchmaterial.SwitchMaterial switch_fator;
    ConstraintLayout layoutQuantidade;
    ChipGroup chipGroupFilial;
    String fatorProd;
    String quant;
    String quantidade;
    String quanttotal;
    String dataFormatada;
    AlphaAnimation inAnimation;
    AlphaAnimation outAnimation;

    String ChamadaWSNES,ChamadaWSPML,ChamadaWSSJC,ChamadaWSSAL;
    /**
     * The code being searched. It is set from the text field, the scanner reply or the voice
     * reply, and buscaProduto reads it to build the request path.
     */
    String resposta ="";

    /**
     * Last JSON produced. InserirProduto overwrites the value set by Save with the list form it
     * actually sends.
     */
    String json;

    public PVPS_codbarras() {
    }

    @Override
    public void onDestroy() {
        // The static adapter's click handler captures this fragment, so clearing it stops the
        // fragment from being held after it is destroyed.
        cotacaoItens = null;
        super.onDestroy();
    }
    /**
     * Wires three ways to get a code: typing (search button or IME action), the scanner end icon,
     * and the microphone button. Every path ends by setting resposta and calling buscaProduto; the
     * scanner and voice paths get there through onActivityResult.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_cotacao_codbarras, container, false);
        produtoList = new ArrayList<>();
        recyclerProd = (RecyclerView) rootView.findViewById(R.id.listcodbarras);


        // A single-column grid, which lays the results out as a plain vertical list.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 1);

        recyclerProd.setLayoutManager(gridLayoutManager);

        recyclerProd.setItemAnimator(new DefaultItemAnimator());
        recyclerProd.setBackgroundColor(5);
        progressBarHolder = (ConstraintLayout) rootView.findViewById(R.id.progressBarHolder);
        progressBarHolder = (ConstraintLayout) rootView.findViewById(R.id.progressBarHolder);
        textProgress = rootView.findViewById(R.id.textView111);
        prefs = getActivity().getSharedPreferences(NOME_PREFERENCE, Context.MODE_PRIVATE);
        txPesquisa = rootView.findViewById(R.id.t_codauxiliar);

        TextInputLayout layout = rootView.findViewById(R.id.i_codauxiliar);

        layout.setEndIconOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Request code 0 sends the scanner's reply to the first case in onActivityResult.
                Intent it = new Intent(getActivity(), FullScannerActivity.class);
                startActivityForResult(it, 0);
            }
        });

        ImageButton bBuscar = rootView.findViewById(R.id.b_pesquisar);
        ImageButton   b_voz = rootView.findViewById(R.id.b_voz);

        b_voz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for free-form Brazilian Portuguese speech with up to five candidate
                // transcriptions; onActivityResult uses only the first.
                Intent i = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                i.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,  RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                i.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, "pt-BR");
                i.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS,5);
                i.putExtra(RecognizerIntent.EXTRA_PROMPT,"Fale o código de barras do produto");
                try {
                    // ActivityNotFoundException means no speech recognizer is installed, and the
                    // user gets a short toast instead of a crash.
                    startActivityForResult(i,REQ_CODE_SPEECH_INPUT);
                } catch(ActivityNotFoundException a) {
                    Toast.makeText(getContext(),"Não há suporte", Toast.LENGTH_SHORT).show();
                }

            }
        });




        txPesquisa.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {

                // Posting delays the keyboard request until after the focus change has been
                // applied. The null check covers the runnable running after the fragment has left
                // its activity.
                txPesquisa.post(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() != null){
                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.
                                    INPUT_METHOD_SERVICE);
                            imm.showSoftInput(txPesquisa, InputMethodManager.SHOW_IMPLICIT);
                        }


                    }
                });
            }
        });
        txPesquisa.requestFocus();

        txPesquisa.requestFocus();

        txPesquisa.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                // Clearing and then re-requesting focus fires the focus listener again, which asks
                // for the keyboard even when the field was already focused.
                if (txPesquisa.isFocused()) {
                    txPesquisa.clearFocus();
                    txPesquisa.requestFocus();

                } else {
                    txPesquisa.requestFocus();
                    txPesquisa.clearFocus();

                }
            }
        });


        // Reacts to any IME action id, not only search or done. It returns false so the keyboard's
        // default handling for the action still runs.
        txPesquisa.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {

                hideSoftKeyboard(getActivity(), textView);
                resposta =txPesquisa.getText().toString();
                // An empty field never reaches the server; a snackbar asks for a code instead.
                if (resposta.equals("")){
                    ExiberErro();

                }else{
                    buscaProduto();
                }
                return false;
            }
        });


        bBuscar.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                hideSoftKeyboard(getActivity(), v);
                resposta =txPesquisa.getText().toString();
                if (resposta.equals("")){
                    ExiberErro();

                }else{
                    buscaProduto();
                }


            }
        });



        return rootView;

    }
    /**
     * Used by both search triggers when the field is empty. The 8-pixel margins keep the bar away
     * from the screen edges.
     */
    private void ExiberErro() {
//----------------------------------------------------------
//Snackbar / Erro
//----------------------------------------------------------
        Snackbar snackbar = Snackbar.make(rootView.findViewById(R.id.coordcotacao), "Informe um código de barras para pesquisar",Snackbar.LENGTH_LONG)
                .setTextColor(Color.WHITE)
                .setActionTextColor(Color.RED)
                .setBackgroundTint(Color.BLACK);

        View snackBarview = snackbar.getView();
        CoordinatorLayout.LayoutParams params=(CoordinatorLayout.LayoutParams) snackBarview.getLayoutParams();
        params.setMargins(8,8,8,8);
        snackBarview.setLayoutParams(params);
        snackbar.show();

    }


    /**
     * Detaching the adapter and clearing the list first makes stale rows disappear while the
     * request runs. resposta goes into the request path between PVPS_itens_add.codf and
     * PVPS_itens_add.numpvps. The catch only covers starting the request; its outcome is reported
     * later through this class's listener methods.
     */
    public void buscaProduto() {

        recyclerProd.setAdapter(null);
        produtoList.clear();


        String urls[] = {"http://servidor.example:8246/WebApp/webresources/generic/ProdutoCodigoPVPS/get/" +PVPS_itens_add.codf+"/"+resposta+"/"+PVPS_itens_add.numpvps};

        try{
            textProgress.setText("Buscando dados, aguarde !");
            // Fades the overlay in over 200 ms, and the caption tells the user a search is
            // running.
            inAnimation= new AlphaAnimation(0f, 1f);
            inAnimation.setDuration(200);
            progressBarHolder.setAnimation(inAnimation);
            progressBarHolder.setVisibility(View.VISIBLE);
            new LoadCotacao_cod(this).execute(urls);
        }catch(Exception ex){
            Snackbar snackbar = Snackbar.make(rootView.findViewById(R.id.coordcotacao), "Sem conexão com o servidor !",Snackbar.LENGTH_LONG)
                    .setTextColor(Color.WHITE)
                    .setActionTextColor(Color.RED)
                    .setBackgroundTint(Color.BLACK);

            View snackBarview = snackbar.getView();
            CoordinatorLayout.LayoutParams params=(CoordinatorLayout.LayoutParams) snackBarview.getLayoutParams();
            params.setMargins(8,8,8,8);
            snackBarview.setLayoutParams(params);
            snackbar.show();

        }
    }




    /**
     * For each non-null product, records a map in produtoList and rebuilds the adapter over the
     * whole returned list, so the final attached adapter covers every entry. Each null entry shows
     * a "not found" snackbar instead. An empty list only hides the overlay and leaves the results
     * area empty, since buscaProduto already cleared it.
     */
    @Override
    public void onLoaded(List<Produto_model> ProdutoModels) {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        for (Produto_model produtomodel: ProdutoModels) {
            if (produtomodel != null){


                HashMap<String, String> produto = new HashMap<>();
                produto.put(CodProd, produtomodel.getCodProd());
                produto.put(Codauxiliar, produtomodel.getCodAuxiliar());
                produto.put(Descricao, produtomodel.getDescricaoecf());
                produto.put(Unidade,produtomodel.getUnidade());
                produto.put(Pvenda,produtomodel.getPvenda());
                produto.put(Custo,produtomodel.getCusto());
                produto.put(Estoque,produtomodel.getQtestger());
                produtoList.add(produto);

                // The static codprod holds the last non-null product's code until a row is tapped.
                codprod = produtomodel.getCodProd();

                // The callback stores the tapped row's model first, because ExibeDialogIncluirProd
                // reads pvps_model for its labels and factor. The description is taken from
                // ProdutoModels at the tapped position, so positions must match the list the
                // adapter was built on.
                cotacaoItens  = new RecycleAdapterPVPS_novo(ProdutoModels, (itemView, position, pvps_model,codprod, acao)->{
                    this.pvps_model = pvps_model;
                    PVPS_codbarras.position = position;
                    PVPS_codbarras.codprod = codprod;
                    codbarras = pvps_model.getCodauxiliar();
                    ExibeDialogIncluirProd(codprod, codbarras,ProdutoModels.get(position).getDescricaoecf(), "");



                });
                recyclerProd.setAdapter(cotacaoItens);

            }else{
                progressBarHolder.setAnimation(outAnimation);
                progressBarHolder.setVisibility(View.GONE);
                Snackbar snackbar = Snackbar.make(rootView.findViewById(R.id.coordcotacao), "Produto não localizado!",Snackbar.LENGTH_LONG)
                        .setTextColor(Color.WHITE)
                        .setActionTextColor(Color.RED)
                        .setBackgroundTint(Color.BLACK);

                View snackBarview = snackbar.getView();
                CoordinatorLayout.LayoutParams params=(CoordinatorLayout.LayoutParams) snackBarview.getLayoutParams();
                params.setMargins(8,8,8,8);
                snackBarview.setLayoutParams(params);
                snackbar.show();

            }
        }

    }

    /**
     * Called when the search request fails. Hides the overlay and reports no connection, leaving
     * the results area empty.
     */
    @Override
    public void onError() {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        Snackbar snackbar = Snackbar.make(rootView.findViewById(R.id.coordcotacao), "Sem conexão com o servidor !",Snackbar.LENGTH_LONG)
                .setTextColor(Color.WHITE)
                .setActionTextColor(Color.RED)
                .setBackgroundTint(Color.BLACK);

        View snackBarview = snackbar.getView();
        CoordinatorLayout.LayoutParams params=(CoordinatorLayout.LayoutParams) snackBarview.getLayoutParams();
        params.setMargins(8,8,8,8);
        snackBarview.setLayoutParams(params);
        snackbar.show();

    }



    /**
     * The dialog opens with quantity 0, the factor from pvps_model (1 when it cannot be parsed)
     * and today's date as validity. The calendar replaces the date, the two watchers keep the
     * total equal to quantity times factor, and Save builds a new PVPS_model for InserirProduto.
     */
    private void ExibeDialogIncluirProd(String codProd, String codBarras, String nomeProd, String descProduto) {
        final Dialog dialog = new Dialog(getContext());
        dialog.setContentView(R.layout.dialog_pvps_item_quant);
        SlyCalendarData slyCalendarData= new SlyCalendarData();


        dialog.setTitle("Incluir produto:");
        // Asks for the keyboard to be visible when the dialog window gets focus, so the quantity
        // can be typed at once.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        ImageButton b_fechar = (ImageButton) dialog.findViewById(R.id.b_fechar);
        Button b_salvar = (Button) dialog.findViewById(R.id.b_salvar);
        TextView lblFator = (TextView) dialog.findViewById(R.id.textView95);
        TextView txtqttotal = (TextView) dialog.findViewById(R.id.txtqttotal);
        TextInputLayout lblQtFator = (TextInputLayout) dialog.findViewById(R.id.i_fator);
        TextView txtdescricao = dialog.findViewById(R.id.txtdescricao);
        TextView txtcodbarras = dialog.findViewById(R.id.txtcodbarras);
        TextView txtcodprod = dialog.findViewById(R.id.txtcodprod);
        TextView txtcurva = dialog.findViewById(R.id.txtcurva);
        TextView txtcontagem1 = dialog.findViewById(R.id.txtcontagem1);
        TextView txtdtvalidade = dialog.findViewById(R.id.txtdtvalidade);
        EditText editQuant = dialog.findViewById(R.id.editQuant);
        EditText editfator = dialog.findViewById(R.id.editfator);
        switch_fator= (com.google.android.material.switchmaterial.SwitchMaterial) dialog.findViewById(R.id.sw_cx);

        // These labels come from the row model stored by the adapter callback in onLoaded.
        txtcontagem1.setText(pvps_model.getQtcontagemAnt());
        txtcurva.setText(pvps_model.getCurva());

        CalendarView calendarView=dialog.findViewById(R.id.calendario_pvps_item);
        // Days before now cannot be selected, so the validity date is today or later.
        calendarView.setMinDate(System.currentTimeMillis());

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");

        // Splits the current date text on '/' and reads day, month and year from positions 0, 1
        // and 2, so retornarData must return day/month/year order. Calendar months are zero-based,
        // hence month - 1: month text "03" becomes index 2.
        String data = mascaras.retornarData();
        String[] separadordata = data.split("/");
        day = Integer.parseInt(separadordata[0]);
        month = Integer.parseInt(separadordata[1]);
        year = Integer.parseInt(separadordata[2]);

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR,year);
        calendar.set(Calendar.MONTH,month - 1);
        calendar.set(Calendar.DAY_OF_MONTH,day);
        calendarView.setDate(calendar.getTimeInMillis(),true,true);
        // CalendarView also reports a zero-based month, so it goes into Calendar.MONTH unchanged.
        // The picked day is shown as dd/MM/yyyy. The lambda's year and month parameters shadow the
        // fields of the same names.
        calendarView.setOnDateChangeListener((view1, year, month, dayOfMonth) -> { dateTime.set(Calendar.DAY_OF_MONTH,dayOfMonth);
            dateTime.set(Calendar.MONTH,month);
            dateTime.set(Calendar.YEAR,year);
            dataFormatada =simpleDateFormat.format(dateTime.getTime());
            txtdtvalidade.setText(dataFormatada);});

        txtdescricao.setText(nomeProd);
        txtcodbarras.setText(codBarras);
        txtcodprod.setText(codProd);
        // Until the user picks a day, the validity date is today's date text.
        txtdtvalidade.setText(data);

        String sQTUNITCX = pvps_model.getQtcontagemTotal();
        String sPRODVENDAPOR_QTUNITCX = pvps_model.getFator();


        // Both fields are filled before their watchers are attached below, so these setText calls
        // do not recompute the total. The first total is computed explicitly further down.
        editQuant.setText("0");
        editQuant.requestFocus();
        qtfator = 0;
        quantTotal = 0;
        quantD = 0;


        if (sQTUNITCX == null) {
            sQTUNITCX = "0";
        }

        sQTUNITCX.equals("");

        // A factor that does not parse as a number falls back to 1, and the factor field then
        // shows "1" as well.
        try {
            qtfator = Double.parseDouble(sPRODVENDAPOR_QTUNITCX);
        } catch (NumberFormatException nfe) {
            qtfator = 1;
            sPRODVENDAPOR_QTUNITCX  = "1";
        }
        try {
            quantD = Double.parseDouble("0");
        } catch (NumberFormatException nfe) {
            quantD = 1;

        }

        if (sPRODVENDAPOR_QTUNITCX == null) {
            sPRODVENDAPOR_QTUNITCX = "1";

        }


        // A factor above 1 starts with the switch on and the factor views visible: factor "12"
        // shows them, while "1" or the fallback hides them. The switch listener only changes
        // visibility and focus; editfator keeps its text, so the total and the saved factor still
        // use it while hidden.
        if (qtfator> 1) {
            switch_fator.setChecked(true);
            lblFator.setVisibility(View.VISIBLE);
            txtqttotal.setVisibility(View.VISIBLE);
            lblQtFator.setVisibility(View.VISIBLE);
            editfator.setVisibility(View.VISIBLE);

        } else {
            switch_fator.setChecked(false);
            lblFator.setVisibility(View.GONE);
            lblQtFator.setVisibility(View.GONE);
            editfator.setVisibility(View.GONE);
            txtqttotal.setVisibility(View.GONE);
        }

        switch_fator.setOnCheckedChangeListener((compoundButton, b) -> {
            if (b) {
                lblFator.setVisibility(View.VISIBLE);
                txtqttotal.setVisibility(View.VISIBLE);
                lblQtFator.setVisibility(View.VISIBLE);
                editfator.setVisibility(View.VISIBLE);
                editfator.clearFocus();
                editfator.requestFocus();

            } else if (!b) {
                lblFator.setVisibility(View.GONE);
                txtqttotal.setVisibility(View.GONE);
                lblQtFator.setVisibility(View.GONE);
                editfator.setVisibility(View.GONE);
                editQuant.clearFocus();
                editQuant.requestFocus();
            }
        });

        editfator.setText(sPRODVENDAPOR_QTUNITCX);






        // quantD is 0 here, so the first total shown is 0 for any nonzero factor. A zero factor
        // leaves the total label as it is in the layout.
        if (qtfator != 0) {
            quantTotal = quantD * qtfator;
            txtqttotal.setText(mascaras.arredondamentoComPontoDuasCasasString(quantTotal));
        }
        // Recomputes the total from both fields after every factor edit. Text that does not parse,
        // an empty field included, counts as 1. Quantity "3" with factor "12" gives 36; clearing
        // the factor gives 3. A factor of 0 leaves the total label at its previous value.
        editfator.addTextChangedListener(new TextWatcher() {
            int chipLength = 0 ;
            int SpannedLength = 0 ;
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //string length should be equal to each other if editText has no changes
                if (s.length() == SpannedLength-chipLength) {
                    SpannedLength = s.length();
                }
            }
            @Override public void beforeTextChanged(CharSequence s, int start, int count,
                                                    int after) {}
            @Override
            public void afterTextChanged(Editable s) {

                String quantidade = editQuant.getText().toString();
                String fator = editfator.getText().toString();
                try {
                    qtfator = Double.parseDouble(fator);
                } catch (NumberFormatException nfe) {
                    qtfator = 1;
                    fator = "1";
                }

                try {
                    quantD = Double.parseDouble(quantidade);
                } catch (NumberFormatException nfe) {
                    quantD = 1;
                    quantidade  = "1";

                }

                if (fator == null) {
                    fator = "1";
                }

                if(quantidade == null)
                    quantidade = "1";

                // This parse cannot throw, because text that failed the parse above was already
                // replaced with "1".
                if (!quantidade.equals("")) {
                    quantD = Double.parseDouble(quantidade);
                } else {
                    quantD = 1;
                }

                if (!fator.equals("")) {
                    qtfator = Double.parseDouble(fator);
                } else {
                    qtfator = 1;
                }
                if (qtfator != 0) {
                    quantTotal = quantD * qtfator;
                    txtqttotal.setText(mascaras.arredondamentoComPontoDuasCasasString(quantTotal));
                }
            }
        });

        // Runs the same recomputation for quantity edits, so the total follows whichever field
        // changes. Clearing the quantity with factor 12 shows 12, because empty text counts as 1.
        // Quantity "2.5" with factor 4 gives 10, while a comma decimal such as "2,5" fails to
        // parse and also counts as 1.
        editQuant.addTextChangedListener(new TextWatcher() {
            int chipLength = 0 ;
            int SpannedLength = 0 ;
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //string length should be equal to each other if editText has no changes
                if (s.length() == SpannedLength-chipLength) {
                    SpannedLength = s.length();
                }
            }
            @Override public void beforeTextChanged(CharSequence s, int start, int count,
                                                    int after) {}
            @Override
            public void afterTextChanged(Editable s) {

                String quantidade = editQuant.getText().toString();
                String fator = editfator.getText().toString();
                try {
                    qtfator = Double.parseDouble(fator);
                } catch (NumberFormatException nfe) {
                    qtfator = 1;
                    fator = "1";
                }

                try {
                    quantD = Double.parseDouble(quantidade);
                } catch (NumberFormatException nfe) {
                    quantD = 1;
                    quantidade  = "1";

                }

                if (fator == null) {
                    fator = "1";
                }

                if(quantidade == null)
                    quantidade = "1";


                if (!quantidade.equals("")) {
                    quantD = Double.parseDouble(quantidade);
                } else {
                    quantD = 1;
                }

                if (!fator.equals("")) {
                    qtfator = Double.parseDouble(fator);
                } else {
                    qtfator = 1;
                }
                if (qtfator != 0) {
                    quantTotal = quantD * qtfator;
                    txtqttotal.setText(mascaras.arredondamentoComPontoDuasCasasString(quantTotal));
                }
            }
        });

        // Done on the quantity keyboard captures the current values into fields and hides the
        // keyboard; it does not save. Here an empty factor becomes "1", whereas Save stores an
        // empty factor as "0".
        editQuant.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    quant = editQuant.getText().toString();
                    quanttotal = txtqttotal.getText().toString();
                    fatorProd = editfator.getText().toString();

                    if (fatorProd.equals("")) {
                        fatorProd = "1";
                    }
                    dtvalidade = txtdtvalidade.getText().toString();
                    if (dtvalidade.equals("")) {
                        dtvalidade = "0";
                    }
                    codprod  = txtcodprod.getText().toString();
                    calendarView.isFocusable();
                    hideSoftKeyboard(getActivity(), textView);
                    handled = true;
                }
                return handled;
            }
        });


        // Done on the factor keyboard moves focus back to the quantity field.
        editfator.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    editQuant.clearFocus();
                    editQuant.requestFocus();

                    handled = true;
                }
                return handled;
            }
        });


        // Save rereads every field, so the values are current even if Done was never pressed.
        // Removing ",00" turns text such as "12,00" into "12". Codauxiliar is the barcode passed
        // to this dialog, codfunc, codf and numpvps come from PVPS_itens_add, and numpvps goes
        // through Integer.valueOf.
        b_salvar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Mascaras mascaras = new Mascaras();
                quant= editQuant.getText().toString();
                quanttotal =txtqttotal.getText().toString();
                dtvalidade = txtdtvalidade.getText().toString();
                fatorProd = editfator.getText().toString();
                if (dtvalidade.equals("")) {
                    dtvalidade = "0";
                }
                if (fatorProd.equals("")) {
                    fatorProd = "0";
                }
                codprod  = txtcodprod.getText().toString();
                Gson gson = new Gson();
                // A fresh model replaces the field, so the retry action in MyUndoListener resends
                // exactly this item.
                pvps_model = new PVPS_model();
                pvps_model.setQtcontagem(quant.replaceAll(",00",""));
                pvps_model.setQtcontagemTotal(quanttotal.replaceAll(",00",""));
                pvps_model.setDTVALIDADE(dtvalidade);
                pvps_model.setFator(fatorProd);
                dtAtual = mascaras.retornarData();
                pvps_model.setDTCADASTRO(dtAtual);
                pvps_model.setCodfunclanc(PVPS_itens_add.codfunc);
                pvps_model.setCodprod(codprod);
                pvps_model.setCodauxiliar(codBarras);
                pvps_model.setCodfilial(PVPS_itens_add.codf);
                pvps_model.setNumpvps(Integer.valueOf(PVPS_itens_add.numpvps));
                json = gson.toJson(pvps_model);

                InserirProduto(pvps_model);

                // The dialog closes as soon as the request starts. Success or failure is reported
                // by snackbar afterwards.
                dialog.dismiss();
            }
        });
        b_fechar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                dialog.dismiss();
            }
        });
        dialog.show();
    }



    /**
     * Sends a one-element JSON array holding the model through LoadPVPS_add_item; the result
     * arrives in onLoadedCotAdd or onErrorAdd. If starting the request throws, an indefinite
     * snackbar offers a retry that calls this method again with the pvps_model field rather than
     * this parameter.
     */
    public void InserirProduto(PVPS_model pvps_model) {


        List<PVPS_model> PVPS_models = new ArrayList<>();
        Gson gson = new Gson();

        PVPS_models.add(pvps_model);
        json = gson.toJson(PVPS_models);


        try{
            textProgress.setText("Adicionando item na lista, aguarde.");
            inAnimation= new AlphaAnimation(0f, 1f);
            inAnimation.setDuration(200);
            progressBarHolder.setAnimation(inAnimation);
            progressBarHolder.setVisibility(View.VISIBLE);
            new LoadPVPS_add_item(this).execute(json);
        }catch(Exception ex){
            Snackbar snackbar = Snackbar.make(rootView.findViewById(R.id.coordcotacao), "Sem conexão com o servidor !",Snackbar.LENGTH_INDEFINITE)
                    .setTextColor(Color.WHITE)
                    .setActionTextColor(Color.RED)
                    .setBackgroundTint(Color.BLACK);

            View snackBarview = snackbar.getView();
            CoordinatorLayout.LayoutParams params=(CoordinatorLayout.LayoutParams) snackBarview.getLayoutParams();
            params.setMargins(8,8,8,8);
            snackBarview.setLayoutParams(params);
            snackbar.setAction("Tentar novamente",new PVPS_codbarras.MyUndoListener());
            snackbar.show();

        }
    }
    /**
     * Shows one snackbar per returned entry. Status "ok" confirms the add and detaches the adapter
     * so the results list empties, ready for the next code. Any other status, a missing one
     * included since the constant-first equals accepts null, shows an indefinite error with a
     * retry. An empty list only hides the overlay.
     */
    @Override
    public void onLoadedCotAdd(List<PVPS_model> CotacaoAddModel) {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        for (PVPS_model cotacao: CotacaoAddModel) {
            String statuscotadd = cotacao.getStatus();
            if ("ok".equals(statuscotadd)) {
                Snackbar snackbar = Snackbar.make(rootView.findViewById(R.id.coordcotacao), "Produto adicionado na cotação", Snackbar.LENGTH_LONG)
                        .setTextColor(Color.WHITE)
                        .setActionTextColor(Color.RED)
                        .setBackgroundTint(Color.BLACK);

                View snackBarview = snackbar.getView();
                CoordinatorLayout.LayoutParams params=(CoordinatorLayout.LayoutParams) snackBarview.getLayoutParams();
                params.setMargins(8,8,8,8);
                snackBarview.setLayoutParams(params);
                snackbar.show();
                recyclerProd.setAdapter(null);
                if (cotacaoItens != null) {
                    cotacaoItens.notifyDataSetChanged();
                }


            } else if (!"ok".equals(statuscotadd)) {
                Snackbar snackbar = Snackbar.make(rootView.findViewById(R.id.coordcotacao), "Erro ao adicionar o produto.", Snackbar.LENGTH_INDEFINITE)
                        .setTextColor(Color.WHITE)
                        .setActionTextColor(Color.RED)
                        .setBackgroundTint(Color.BLACK);

                View snackBarview = snackbar.getView();
                CoordinatorLayout.LayoutParams params=(CoordinatorLayout.LayoutParams) snackBarview.getLayoutParams();
                params.setMargins(8,8,8,8);
                snackBarview.setLayoutParams(params);
                snackbar.setAction("Tentar novamente",new PVPS_codbarras.MyUndoListener());
                snackbar.show();
            }

        }
    }





    /**
     * Retry action for the add snackbars. It resends whatever pvps_model holds when tapped, which
     * is the last model built by Save unless a row has been tapped since then.
     */
    public class MyUndoListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
// Retry sending the last item
            InserirProduto(pvps_model);
        }
    }

    /**
     * Called when the add request fails. Hides the overlay and shows a timed no-connection
     * snackbar, without the retry action the other add-failure paths offer.
     */
    @Override
    public void onErrorAdd() {

        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        Snackbar snackbar = Snackbar.make(rootView.findViewById(R.id.coordcotacao), "Sem conexão com o servidor !",Snackbar.LENGTH_LONG)
                .setTextColor(Color.WHITE)
                .setActionTextColor(Color.RED)
                .setBackgroundTint(Color.BLACK);

        View snackBarview = snackbar.getView();
        CoordinatorLayout.LayoutParams params=(CoordinatorLayout.LayoutParams) snackBarview.getLayoutParams();
        params.setMargins(8,8,8,8);
        snackBarview.setLayoutParams(params);
        snackbar.show();

    }

    /**
     * Hides the keyboard attached to view's window. activity must be non-null, since callers pass
     * getActivity() in directly.
     */
    public static void hideSoftKeyboard(Activity activity, View view) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(
                        Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(
                view.getApplicationWindowToken(), 0);
    }



    /**
     * Scanner replies arrive with request code 0 and the code in the "barcode" extra; voice
     * replies arrive with REQ_CODE_SPEECH_INPUT.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // cases fall through on purpose: every handled request also reaches super
        switch (requestCode) {
            case 0: {
                // The scanner branch acts only when the result code is 0. buscaProduto runs before
                // the text is set because it reads resposta, not the field. A null intent shows a
                // try-again message and empties the field.
                if (resultCode == 0) {

                    if (data != null){
                        resposta =data.getExtras().getString("barcode");
                        buscaProduto();
                        txPesquisa.setText(resposta);
                    }else{
                        Snackbar snackbar = Snackbar.make(rootView.findViewById(R.id.coordcotacao), "Codigo não capturado, tente novamente !",Snackbar.LENGTH_LONG)
                                .setTextColor(Color.WHITE)
                                .setActionTextColor(Color.RED)
                                .setBackgroundTint(Color.BLACK);

                        View snackBarview = snackbar.getView();
                        CoordinatorLayout.LayoutParams params=(CoordinatorLayout.LayoutParams) snackBarview.getLayoutParams();
                        params.setMargins(8,8,8,8);
                        snackBarview.setLayoutParams(params);
                        snackbar.show();
                        txPesquisa.setText("");
                    }
                }
            }
            case REQ_CODE_SPEECH_INPUT:{
                if(resultCode==Activity.RESULT_OK)
                {
                    ArrayList<String> result= data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    // Takes the first transcription and removes spaces and hyphens, so a spoken
                    // "789 1234-5" becomes "78912345" before the search.
                    resposta = result.get(0).replace(" ","").replace("-","");
                    txPesquisa.setText(resposta);
                    buscaProduto();
                }
            }
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

}
