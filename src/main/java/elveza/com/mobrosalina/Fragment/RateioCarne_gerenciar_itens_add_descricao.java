/*
 * Searches products by a typed or spoken description and submits a chosen one, with a percentage
 * and two ICMS values, for the list identified by RateioCarne_gerenciar_itens_add.codtipo. A
 * search builds a GET URL from codf, the encoded text and codtipo, runs LoadCotacao, and onLoaded
 * fills the RecyclerView with an adapter whose click handler stores the tapped product in fields
 * and opens an input dialog. Confirming the dialog goes through verificaProdutoCotacao, then
 * InserirProduto serializes one Contagem_model to JSON for LoadRateio_add_item, and onLoadedCotAdd
 * reports each returned status and marks the tapped row. Fields carry the state between these
 * steps, so a row must be tapped before the dialog, the check or the insert run.
 */
package elveza.com.mobrosalina.Fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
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
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;

import elveza.com.mobrosalina.Activity.RateioCarne_gerenciar_itens_add;
import elveza.com.mobrosalina.Adapter.RecycleAdapterRateioProdutos;
import elveza.com.mobrosalina.Control.LoadCotacao;
import elveza.com.mobrosalina.Control.LoadRateio_add_item;
import elveza.com.mobrosalina.Model.Contagem_model;
import elveza.com.mobrosalina.Model.Cotacao_model;
import elveza.com.mobrosalina.Model.Produto_model;
import elveza.com.mobrosalina.R;

/**
 * Receives the callbacks of both background tasks, which hide the progress overlay and then report
 * results or errors.
 */
public class RateioCarne_gerenciar_itens_add_descricao extends Fragment implements LoadRateio_add_item.Listener, LoadCotacao.Listener {

    private static final String Codauxiliar = "Codauxiliar";
    private static final String Descricao = "Descricao";
    private static final String Codprod = "Codprod";
    private static final String Pvenda = "Pvenda";
    private static final String Estoque = "Estoque";
    public static final String Custo = "Custo";
    public static final String NOME_PREFERENCE = "INFORMACOES_LOGIN_AUTOMATICO_ELVEZA";
    private EditText txtDescricao;

    /**
     * Static, so shared by every instance of this fragment: onLoaded sets the list and adapter,
     * the row click sets position, and atualizaRecycle reads all three to update the tapped row.
     */
    public static RecycleAdapterRateioProdutos cotacaoItens;

    public static List<Produto_model> produtoModelList;
    private  RecyclerView recyclerProd;
    public static int  position;

    View rootView;

    ImageButton b_voz;

    AlphaAnimation inAnimation;
    AlphaAnimation outAnimation;

    ConstraintLayout progressBarHolder;
    TextView textProgress;

    Produto_model produto;
    /**
     * Working state for one add: the row click fills produto, codprod, codbarras, icmsent and
     * icmssaida, the dialog then overwrites perc and both ICMS values, and InserirProduto reads
     * them all.
     */
    String ChamadaWSSAL, descricao, perc="", codprod, codbarras, icmsent, icmssaida, resposta, json;

    SharedPreferences prefs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_cotacao_descricao, container, false);

        ImageButton  button=(ImageButton)rootView.findViewById(R.id.b_pesquisar);


        progressBarHolder = rootView.findViewById(R.id.progressBarHolder);
        textProgress = rootView.findViewById(R.id.textView111);

       recyclerProd = rootView.findViewById(R.id.listdescricao);
        // One column, so the grid behaves as a plain vertical list.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(),1);
        recyclerProd.setLayoutManager(gridLayoutManager);
        recyclerProd.setItemAnimator( new DefaultItemAnimator());
        recyclerProd.setBackgroundColor(5);


        progressBarHolder = rootView.findViewById(R.id.progressBarHolder);
        b_voz = rootView.findViewById(R.id.b_voz);

        txtDescricao = rootView.findViewById(R.id.t_descricao);
        // Focuses the search field at once so the user can start typing without tapping it.
        txtDescricao.requestFocus();

        txtDescricao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (txtDescricao.isFocused()){
                    txtDescricao.clearFocus();
                    txtDescricao.requestFocus();
                }else {
                    txtDescricao.requestFocus();
                    txtDescricao.clearFocus();
                }
            }
        });


        // The keyboard action key runs the same search as the search button; returning false
        // leaves the event unconsumed, so the editor's default handling still runs.
        txtDescricao.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // The keyboard is hidden before the request so the result list is not covered.
                hideSoftKeyboard(getActivity(), textView);

                String str = txtDescricao.getText().toString();
                String     strSemAcentos = str.replaceAll("%", "%25");
                // Only this encoded value goes into the URL; codificaBusca shows how spaces are
                // turned into % signs.
                String       strSemEspaco = codificaBusca(str);

                // The emptiness test uses the raw text, so an input of a single space passes and
                // is sent as %25.
                if (str.isEmpty()){
                    ExiberErro();
                }else {

                    // Path layout is base/codf/term/codtipo; for example codf 3, text "CARNE
                    // MOIDA" and codtipo 7 give .../get/3/CARNE%25MOIDA/7.
                    ChamadaWSSAL = "http://app-server.example:8246/WebApp/webresources/generic/ProdDescRateio/get/" + RateioCarne_gerenciar_itens_add.codf + "/" + strSemEspaco + "/" + RateioCarne_gerenciar_itens_add.codtipo;
                       buscaProduto(ChamadaWSSAL);
                   }

                return false;
            }
        });

        b_voz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, "pt-BR");
                // Up to five candidates are requested, but onActivityResult only uses the first.
                intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 5);
                intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Fale uma palavra chave para pesquisar o produto");


                try {
                    // Request code 1 is the value onActivityResult checks before reading the
                    // recognized text.
                    startActivityForResult(intent, 1);
                } catch (ActivityNotFoundException a) {
                    // Reached when no speech recognizer is installed to handle the intent.
                    Toast.makeText(getContext(),
                            "Não há suporte",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Same validation and URL as the keyboard action, so either path produces an identical
        // request.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                hideSoftKeyboard(getActivity(), view);

                String str = txtDescricao.getText().toString();
                String     strSemAcentos = str.replaceAll("%", "%25");
                String       strSemEspaco = codificaBusca(str);

                if (str.isEmpty()){
                    ExiberErro();
                }else {

                    ChamadaWSSAL = "http://app-server.example:8246/WebApp/webresources/generic/ProdDescRateio/get/" + RateioCarne_gerenciar_itens_add.codf + "/" + strSemEspaco + "/" + RateioCarne_gerenciar_itens_add.codtipo;
                    buscaProduto(ChamadaWSSAL);
                }
            }
        });
        return rootView;
    }

    /**
     * Same request as the search button but without the empty-text check; onActivityResult calls
     * it after writing the recognized text into the field.
     */
    public void pesquisa(){
        String str = txtDescricao.getText().toString();
        String     strSemAcentos = str.replaceAll("%", "%25");
        String       strSemEspaco = codificaBusca(str);

        ChamadaWSSAL = "http://app-server.example:8246/WebApp/webresources/generic/ProdDescRateio/get/" + RateioCarne_gerenciar_itens_add.codf + "/" + strSemEspaco + "/" + RateioCarne_gerenciar_itens_add.codtipo;
        buscaProduto(ChamadaWSSAL);
    }

    public void buscaProduto(String ChamadaWSSAL){

        // Detaching the adapter hides the previous results while the new request runs; onLoaded
        // attaches a fresh one.
        recyclerProd.setAdapter(null);

        try{
            textProgress.setText("Buscando dados, aguarde !");

            inAnimation = new AlphaAnimation(0f, 1f);
            inAnimation.setDuration(200);
            progressBarHolder.setAnimation(inAnimation);
            progressBarHolder.setVisibility(View.VISIBLE);

            // The overlay shown above stays up until onLoaded or onError, which both hide it.
            new LoadCotacao(this).execute(ChamadaWSSAL);

        }catch (Exception e){
            Snackbar snackbar = Snackbar.make(rootView.findViewById(R.id.coordcotacao), "Sem conexão com o servidor !",Snackbar.LENGTH_LONG);

            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
            params.setMargins(8, 8, 8, 8);

            snackbar.getView().setLayoutParams(params);

            snackbar.show();
        }
    }

    private void ExibeDialogIncluirProd (String codbarras, String codprod, String descricao ) {

        Dialog dialog = new Dialog(getContext());
        dialog.setContentView(R.layout.dialog_rateio_inserir_item);
        dialog.setTitle("Incluir produto:");
        // Opens the keyboard together with the dialog so the percentage can be typed immediately.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        ImageButton b_fechar = (ImageButton) dialog.findViewById(R.id.b_fechar);
        Button salvar = (Button) dialog.findViewById(R.id.b_salvar);
        TextView txtdescricao = (TextView) dialog.findViewById(R.id.txtdescricao);
        TextView txtcodbarras = (TextView) dialog.findViewById(R.id.txtcodauxiliar);
        TextView txtcodprod = (TextView) dialog.findViewById(R.id.txtcodprod);
        final EditText t_perc = (EditText) dialog.findViewById(R.id.t_perc);
        final EditText t_icmsent = (EditText) dialog.findViewById(R.id.t_icmsent);
        final EditText t_icmssaida = (EditText) dialog.findViewById(R.id.t_icmssaida);

        // The percentage starts at 0, so confirming without typing submits 0 rather than an empty
        // value.
        t_perc.setText("0");

        t_perc.requestFocus();

        this.descricao = descricao;

        txtdescricao.setText(descricao);
        // Reads the codbarras field set by the row click, which holds the same value passed in as
        // the argument.
        txtcodbarras.setText(this.codbarras);
        txtcodprod.setText( codprod);
        // ICMS fields are prefilled with the tapped product's values and can be edited before
        // saving.
        t_icmsent.setText(icmsent);
        t_icmssaida.setText(icmssaida);

        t_perc.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                hideSoftKeyboard(getActivity(), textView);

                // Both the keyboard action and the save button copy the three inputs back into the
                // fields before the duplicate check reads them.
                perc = t_perc.getText().toString();
                icmsent = t_icmsent.getText().toString();
                icmssaida = t_icmssaida.getText().toString();

                // An empty percentage aborts with the error snackbar; empty ICMS values are still
                // accepted and sent.
                if (perc.isEmpty()){
                    ExiberErro();
                }else {
                    verificaProdutoCotacao();
                }

                // The dialog closes in both branches, so after an empty-percentage error the user
                // must tap the product again.
                dialog.dismiss();

                return false;
            }
        });

        salvar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                hideSoftKeyboard(getActivity(), v);

               perc = t_perc.getText().toString();
                icmsent = t_icmsent.getText().toString();
                icmssaida = t_icmssaida.getText().toString();

                if (perc.isEmpty()){
                    ExiberErro();
                }else {
                    verificaProdutoCotacao();
                }

                dialog.dismiss();
            }

        });

        // Closing discards the typed values; perc keeps whatever the previous confirmed dialog
        // stored.
        b_fechar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    public void InserirProduto() {

        // The payload is a list even though it always carries one item, so Gson writes a JSON
        // array with a single object.
        List<Contagem_model> produtocontagemlis = new ArrayList<>();
        Contagem_model contagem = new Contagem_model();
        contagem.setCodtipo(RateioCarne_gerenciar_itens_add.codtipo);
        contagem.setCodProd(codprod);
        contagem.setCodAuxiliar(codbarras);
        contagem.setDescricao(descricao);
        contagem.setPerc(perc);
        contagem.setIcmsent(icmsent);
        contagem.setIcmssaida(icmssaida);

        Gson gson = new Gson();

        produtocontagemlis.add(contagem);
        json = gson.toJson(produtocontagemlis);

        try {

            textProgress.setText("Adicionando item, aguarde");

            inAnimation = new AlphaAnimation(0f, 1f);
            inAnimation.setDuration(200);
            progressBarHolder.setAnimation(inAnimation);
            progressBarHolder.setVisibility(View.VISIBLE);

            // The overlay is hidden again by onLoadedCotAdd or onErrorAdd.
            new LoadRateio_add_item(this).execute(json);

        } catch (Exception e) {
            // Indefinite length keeps the message visible until the user acts on the retry button
            // or dismisses it.
            Snackbar snackbar = Snackbar.make(rootView.findViewById(R.id.coordcotacao), "Sem conexão com o servidor !", Snackbar.LENGTH_INDEFINITE)
                    .setTextColor(Color.WHITE)
                    .setActionTextColor(Color.RED)
                    .setBackgroundTint(Color.BLACK);
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
            params.setMargins(8, 8, 8, 8);

            snackbar.getView().setLayoutParams(params);

            // Retry runs the whole duplicate check and insert again with the values stored from
            // the last dialog.
            snackbar.setAction("Tentar novamente", new MyUndoListener());

            snackbar.show();
        }
    }

    /**
     * Local duplicate guard that needs produto set by a row click. If the current codtipo is "7",
     * a product reporting "7" is rejected here without any request, while one reporting "5" goes
     * on to InserirProduto.
     */
    public void verificaProdutoCotacao(){

        String codtipo;

        codtipo = produto.getCodtipo();

        if (codtipo.equals(RateioCarne_gerenciar_itens_add.codtipo)){

            Snackbar snackbar =  Snackbar.make(rootView.findViewById(R.id.coordcotacao), "Erro ao adicionar ! O produto já incluso.", Snackbar.LENGTH_LONG)
                    .setTextColor(Color.WHITE)
                    .setActionTextColor(Color.RED)
                    .setBackgroundTint(Color.BLACK);

            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
            params.setMargins(8, 8, 8, 72);

            snackbar.getView().setLayoutParams(params);

            snackbar.show();

        }else {
            InserirProduto();
        }
    }

    /**
     * Retry action for the failed insert snackbar; it reuses the stored fields instead of
     * reopening the dialog.
     */
    public class MyUndoListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            verificaProdutoCotacao();
        }}

    /**
     * Handles each returned status separately; with an empty list only the overlay is hidden and
     * nothing is shown.
     */
    @Override
    public void onLoadedCotAdd(List<Cotacao_model> contagemMovil) {

        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);

        for (Cotacao_model produtoMovel : contagemMovil){

            String status = produtoMovel.status;

            // Comparing with the literal first means a null status falls into the error branch
            // instead of throwing.
            if ("ok".equals(status)) {

                Snackbar snackbar =  Snackbar.make(   rootView.findViewById(R.id.coordcotacao), "Produto adicionado.", Snackbar.LENGTH_LONG)
                        .setTextColor(Color.WHITE)
                        .setActionTextColor(Color.RED)
                        .setBackgroundTint(Color.BLACK);

                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                params.setMargins(8, 8, 8, 8);
                snackbar.getView().setLayoutParams(params);

                snackbar.show();
                // Marks the tapped row so a second tap on it is caught by verificaProdutoCotacao.
                atualizaRecycle();

            }else if (!"ok".equals(status)){
                AlertDialog.Builder resp = new AlertDialog.Builder(getContext());
                resp.setTitle("Erro ao adicionar:");
                resp.setMessage("O produto já foi incluso na lista !");
                resp.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                resp.create().show();
            }
        }
    }

    /**
     * Only hides the overlay; no message is shown for a failed insert here.
     */
    @Override
    public void onErrorAdd() { // ao retornar error.

        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
    }


    /**
     * Sets the current codtipo on the tapped item and passes the same list to the adapter to
     * redraw it. position must still index produtoModelList, so a new search between the click and
     * the reply changes which item is touched.
     */
    public void atualizaRecycle(){

        produtoModelList.get(position).setCodtipo(RateioCarne_gerenciar_itens_add.codtipo);
        cotacaoItens.setfilter(produtoModelList);

    }

    /**
     * Shared by the empty search text check and the empty percentage check, so both show this same
     * message.
     */
    private void ExiberErro() {
        Snackbar snackbar =Snackbar.make(rootView.findViewById(R.id.coordcotacao), "Informe alguma palavra para pesquisar", Snackbar.LENGTH_LONG)
                .setTextColor(Color.WHITE)
                .setActionTextColor(Color.RED)
                .setBackgroundTint(Color.BLACK);

        //Seta a margem do snackbar.
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
        params.setMargins(8, 8, 8, 8);
        snackbar.getView().setLayoutParams(params);
        snackbar.show();
    }


    @Override
    public void onLoaded(final List<Produto_model> contagemMovil) {

        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);

        // Stored before any check because atualizaRecycle later indexes this list with position.
        produtoModelList = contagemMovil;

        if (contagemMovil.size() > 0) {

            for (Produto_model produtoMovel : contagemMovil) {


                if (produtoMovel != null) {

                    // A new adapter over the whole list, null entries included, is built and
                    // attached for each non-null element; with three non-null items three adapters
                    // are created and the last one remains.
                    cotacaoItens = new RecycleAdapterRateioProdutos(contagemMovil, (view, position, produto, codprod, codtipo) -> {

                        // The row click copies the tapped product's data into the fields that the
                        // dialog, the duplicate check and the insert read later.
                        this.produto = produto;
                        RateioCarne_gerenciar_itens_add_descricao.position = position;
                        this.codprod = codprod;
                        this.codbarras = produto.getCodAuxiliar();
                        this.icmsent   = produto.getIcmsent();
                        this.icmssaida = produto.getIcmssaida();


                        ExibeDialogIncluirProd(    this.codbarras,
                               this.codprod,
                                this.produto.getDescricaoecf()
                               );
                    });

                    recyclerProd.setAdapter(cotacaoItens);

                } else {

                    // Shown once per null entry; if every entry is null no adapter is attached, so
                    // the list stays empty after buscaProduto cleared it.
                    Snackbar snackbar =Snackbar.make(rootView.findViewById(R.id.coordcotacao), "Produto não localizado!", Snackbar.LENGTH_LONG)
                            .setTextColor(Color.WHITE)
                            .setActionTextColor(Color.RED)
                            .setBackgroundTint(Color.BLACK);

                    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                    params.setMargins(8, 8, 8, 8);
                    snackbar.getView().setLayoutParams(params);

                    snackbar.show();

                }
            }
        } else {

            // An empty result shows the not-found message and leaves the list empty.
            Snackbar snackbar =Snackbar.make(rootView.findViewById(R.id.coordcotacao), "Produto não localizado!", Snackbar.LENGTH_LONG)
                    .setTextColor(Color.WHITE)
                    .setActionTextColor(Color.RED)
                    .setBackgroundTint(Color.BLACK);

            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
            params.setMargins(8, 8, 8, 8);
            snackbar.getView().setLayoutParams(params);

            snackbar.show();
        }
    }

    @Override
    public void onError() { // ao retornar error.

        // Hides the overlay and reports a connection failure for the search request.
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);

        Snackbar snackbar =Snackbar.make(rootView.findViewById(R.id.coordcotacao), "Sem conexão com o servidor !", Snackbar.LENGTH_LONG)
                .setTextColor(Color.WHITE)
                .setActionTextColor(Color.RED)
                .setBackgroundTint(Color.BLACK);
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
        params.setMargins(8, 8, 8, 8);
        snackbar.getView().setLayoutParams(params);
        snackbar.show();
    }


    public static void hideSoftKeyboard(Activity activity, View view) {
        // getActivity returns null once the fragment is detached, so the keyboard is then left
        // alone.
        if (activity != null) {
            InputMethodManager inputMethodManager =
                    (InputMethodManager) activity.getSystemService(
                            Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(
                    view.getApplicationWindowToken(), 0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only handles the speech request started by the voice button with code 1, and only when
        // it succeeded.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            // Normalizes spoken text: "-" and the word "espaço" become spaces, " porcentagem "
            // becomes %, then it is upper-cased and stripped of accents. Example: "carne
            // porcentagem moída" becomes "carne%moída", then "CARNE%MOÍDA", then "CARNE%MOIDA".
            String str = result.get(0).replace("-", " ");
            String str1 = str.replace("espaço"," ");
            // One pass only: a run of three spaces becomes two, not one.
            String str2 = str1.replace("  ", " ");
            // The spaces around "porcentagem" are consumed too, so the word must stand between two
            // other words to be replaced.
            String str3 = str2.replace(" porcentagem ","%");
            String str4= str3.toUpperCase();
       String     s = removerAcentos(str4);
            txtDescricao.setText(s);
            pesquisa();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * NFD splits an accented letter into its base letter plus a combining mark, and the regex
     * drops every non-ASCII char; "AÇÚCAR" becomes "ACUCAR", while other non-ASCII symbols vanish
     * entirely.
     */
    public static String removerAcentos(String str) {
        return Normalizer.normalize(str, Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "");
    }

    private static String codificaBusca(String str) {
        try {
            // Spaces become % before encoding, so each space and each typed % both reach the URL
            // as %25; other reserved characters are escaped as well, for example "/" as %2F.
            return URLEncoder.encode(str.replace(" ", "%"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // The fallback escapes only % and spaces, both as %25, and leaves every other
            // character as typed.
            return str.replace("%", "%25").replace(" ", "%25");
        }
    }

    }
