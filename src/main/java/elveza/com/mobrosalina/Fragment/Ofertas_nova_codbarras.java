/*
 * Lets the user find a product by barcode or code (typed, scanned with FullScannerActivity or
 * spoken), lists the matches, and adds a tapped product to the current offer at prices entered in
 * a dialog. The flow runs busca → onLoadedProduto → loadListView → onItemClick →
 * ExibeDialogInclusao → VerificaItemOferta → onLoadedOf → InserirOferta → onLoadedNova, with each
 * web call answering through a listener callback. The field ChamadaWS always holds the most
 * recently built request path, and the three retry listeners resend it. The fields cod, vloferta
 * and vlofertaclube are filled by the dialog's save button and read later in onLoadedOf, so that
 * save step must run before the check returns.
 */
package elveza.com.mobrosalina.Fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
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

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import elveza.com.mobrosalina.Activity.Ofertas_nova_add;
import elveza.com.mobrosalina.Control.LoadOfertas;
import elveza.com.mobrosalina.Control.LoadOfertasNova;
import elveza.com.mobrosalina.Control.LoadProduto;
import elveza.com.mobrosalina.Model.Ofertas_model;
import elveza.com.mobrosalina.Model.Produto_model;
import elveza.com.mobrosalina.R;
import elveza.com.mobrosalina.util.zbar.FullScannerActivity;

/**
 * Implements three loader listener interfaces, one per web call: product search, already-in-offer
 * check and insertion. Each has its own loaded and error callback, so all three share the single
 * progress overlay and status text.
 */
public class Ofertas_nova_codbarras extends Fragment implements LoadOfertasNova.Listener, LoadOfertas.Listener, LoadProduto.Listener, AdapterView.OnItemClickListener {

    /**
     * Map keys for one product row in produtoList. loadListView binds each key to a view id in the
     * row layout, so a key changed here must also change in that binding.
     */
    public static final String Codprod = "Codprod";
    public static final String Codauxiliar = "Codauxiliar";
    public static final String Descricao = "Descricao";
    public static final String Pvenda = "Pvenda";
    public static final String Custo = "Custo";
    public static final String Estoque = "Estoque";
    /**
     * Static and mutable: onLoadedOf overwrites it with each status it receives, so the value is
     * shared by every instance of this fragment.
     */
    public static String STATUS = "status";
    public EditText txPesquisa;
    View rootView;
    ConstraintLayout progressBarHolder;
    /**
     * Rows for the results list, one map per product keyed by the constants above. Each search
     * entry point clears it before a new query because onLoadedProduto only appends.
     */
    private List<HashMap<String, String>> produtoList = new ArrayList<HashMap<String, String>>();
    private ListView listView;
    private TextView txtDescricaoECF;
    /**
     * ChamadaWS is the last request path built by any flow and is what the retry snackbars resend;
     * resposta holds the code last typed, scanned or read back.
     */
    String ChamadaWS, resposta;
    /**
     * Set by the dialog's save button and consumed by onLoadedOf when it builds the insertion
     * path, so these carry state between two asynchronous calls.
     */
    String codprod, cod, vloferta, vlofertaclube;
    TextView textProgress;
    AlphaAnimation inAnimation;
    AlphaAnimation outAnimation;
    /**
     * Request code for the speech recognizer; the barcode scanner uses request code 0, and
     * onActivityResult tells the two apart by these values.
     */
    private final int REQ_CODE_SPEECH_INPUT = 1;
    int pesquisa = 1;

    public Ofertas_nova_codbarras() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(
                R.layout.fragment_oferta_add_cod, container, false);

        // Both the list and its adapter are reset here so that a recreated view starts with no
        // results from an earlier search.
        produtoList = new ArrayList<HashMap<String, String>>();
        listView = (ListView) rootView.findViewById(R.id.listcodbarras);
        listView.setOnItemClickListener(this);
        listView.setAdapter(null);
        progressBarHolder = (ConstraintLayout) rootView.findViewById(R.id.progressBarHolder);
        textProgress = (TextView) rootView.findViewById(R.id.textView111);
        produtoList.clear();
        txPesquisa = (EditText) rootView.findViewById(R.id.t_codauxiliar);
        ImageButton b_pesquisar = (ImageButton) rootView.findViewById(R.id.b_pesquisar);
        ImageButton b_voz = rootView.findViewById(R.id.b_voz);
        TextInputLayout i_codauxiliar = rootView.findViewById(R.id.i_codauxiliar);
        // The end icon of the code field opens the barcode scanner; its result comes back to
        // onActivityResult under request code 0.
        i_codauxiliar.setEndIconOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), FullScannerActivity.class);
                startActivityForResult(intent, 0);
            }
        });

        b_voz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                // Asks for free-form recognition in Brazilian Portuguese with up to 5 candidates;
                // onActivityResult uses only the first one.
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                        RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, "pt-BR");
                intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 5);
                intent.putExtra(RecognizerIntent.EXTRA_PROMPT,
                        "Fale o código de barras do produto");
                // Devices without a speech recognition activity throw ActivityNotFoundException
                // here, which shows a short toast instead of crashing.
                try {
                    startActivityForResult(intent, REQ_CODE_SPEECH_INPUT);

                } catch (ActivityNotFoundException a) {
                    Toast t = Toast.makeText(getContext(),
                            "Não há suporte",
                            Toast.LENGTH_SHORT);
                    t.show();
                }
            }
        });
        //PESQUISA PELO TECLADO
        txPesquisa.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Searches on either a hardware Enter key event or the keyboard's Done action.
                // Returning false keeps the default editor handling.
                if ((event != null && (KeyEvent.KEYCODE_ENTER == event.getKeyCode())) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                    hideSoftKeyboard(getActivity(), v);
                    listView.setAdapter(null);
                    produtoList.clear();

                    resposta = txPesquisa.getText().toString();
                    // Builds the search path from the branch code and the typed text. The replace
                    // strips a ".0" suffix, so a branch value printed as "12.0" becomes "12".
                    // Uri.encode makes the code a single path segment, so "789 12" is sent as
                    // "789%2012".
                    ChamadaWS = "http://servidor-ofertas.example:8246/WebLoja/webresources/generic/ProdutoCod/get" + "/" + Ofertas_nova_add.codfilial.toString().replace(".0","") + "/" + Uri.encode(resposta);
                    busca(ChamadaWS);

                }
                return false;
            }
        });

        //PESQUISA PELO BOTÃO
        b_pesquisar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyboard(getActivity(), v);
                listView.setAdapter(null);
                produtoList.clear();
                resposta = txPesquisa.getText().toString();
                // Same path as the keyboard search, so both entry points query identical data for
                // the same text.
                ChamadaWS = "http://servidor-ofertas.example:8246/WebLoja/webresources/generic/ProdutoCod/get" + "/" + Ofertas_nova_add.codfilial.toString().replace(".0","") + "/" + Uri.encode(resposta);
                busca(ChamadaWS);
            }
        });
        return rootView;
    }

    /**
     * Shows the progress overlay with a search message and starts the product load. The result
     * arrives in onLoadedProduto or onErrorProduto. Only an exception thrown while starting the
     * load is caught here.
     */
    public void busca(String uri) {
        pesquisa = 1;
        textProgress.setText("Pesquisando produto, aguarde!");
        inAnimation = new AlphaAnimation(0f, 1f);
        inAnimation.setDuration(200);
        progressBarHolder.setAnimation(inAnimation);
        progressBarHolder.setVisibility(View.VISIBLE);
        try {
            LoadProduto loadproduto = new LoadProduto(this);
            loadproduto.execute(uri);
        } catch (Exception ex) {
            mensagemPesquisa("Sem conexão ");
        }
    }

    /**
     * Hides the overlay and shows an indefinite snackbar whose retry button resends ChamadaWS as a
     * product search. The cast to CoordinatorLayout.LayoutParams needs the snackbar's parent to be
     * a CoordinatorLayout, and the 8-pixel margins keep it off the screen edges.
     */
    public void mensagemPesquisa(String msg) {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        Snackbar snackbar = Snackbar.make(rootView.findViewById(R.id.coordofertas), msg, Snackbar.LENGTH_INDEFINITE).setTextColor(Color.WHITE).setActionTextColor(Color.WHITE).setBackgroundTint(getContext().getResources().getColor(R.color.colorAccent));
        View sbView = snackbar.getView();
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
        params.setMargins(8, 8, 8, 8);
        sbView.setLayoutParams(params);
        snackbar.setAction("Tentar novamente", new TentarNovamentePesquisa());
        snackbar.show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads the code, description and sale price from the tapped row's views rather than from
        // produtoList, so the dialog receives exactly the text shown in the row.
        TextView txtCodAuxiliar = (TextView) view.findViewById(R.id.txtcodauxiliar);
        TextView txtDescricao = (TextView) view.findViewById(R.id.txtdescricao);
        TextView txtPreco = (TextView) view.findViewById(R.id.txt_pvenda);
        ExibeDialogInclusao(txtCodAuxiliar.getText().toString(), txtDescricao.getText().toString(), txtPreco.getText().toString());

    }

    /**
     * Shows the offer dialog for one product with both price fields pre-filled with the current
     * sale price, so saving without edits submits the regular price as both the offer and the club
     * price.
     */
    public void ExibeDialogInclusao(String cod, String desc, String preco) {
        Dialog dialog = new Dialog(getContext());
        dialog.setContentView(R.layout.dialog_alt_oferta);
        dialog.setTitle("Informe o preço de oferta:");

        ImageButton bClose = (ImageButton) dialog.findViewById(R.id.b_fechar);
        Button bSalvar = (Button) dialog.findViewById(R.id.b_salvar);
        TextView txtDescricao = (TextView) dialog.findViewById(R.id.txtdescricao);
        TextView txtCodBarras = (TextView) dialog.findViewById(R.id.txtcodbarras);
        TextView txtvenda = (TextView) dialog.findViewById(R.id.txtvenda);

        EditText vlclube = dialog.findViewById(R.id.txt_fut2);
        EditText txoferta = (EditText) dialog.findViewById(R.id.txt_fut);

        txtDescricao.setText(desc);
        txtCodBarras.setText(cod);
        txtvenda.setText(preco);
        txoferta.setText(preco);
        vlclube.setText(preco);

        bSalvar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Qualified with the outer instance because the cod parameter shadows the field;
                // the field is what onLoadedOf reads later.
                Ofertas_nova_codbarras.this.cod = txtCodBarras.getText().toString();
                vloferta = txoferta.getText().toString();
                // Decimal commas become points, so "4,99" is stored as "4.99" before it goes into
                // the request path.
                vloferta = vloferta.replace(',', '.');
                vlofertaclube = vlclube.getText().toString();
                vlofertaclube = vlofertaclube.replace(',', '.');
                // The check path combines the encoded code with the branch and date range read
                // from Ofertas_nova_add's static fields at click time. The dialog closes right
                // after the check starts, whatever its outcome.
                ChamadaWS = "http://servidor-ofertas.example:8246/WebLoja/webresources/generic/verificaItemOferta/get" + "/" + Uri.encode(Ofertas_nova_codbarras.this.cod) + "/" + Ofertas_nova_add.codf + "/" + Ofertas_nova_add.dtinicial + "/" + Ofertas_nova_add.dtfinal;
                VerificaItemOferta(ChamadaWS);
                dialog.dismiss();

            }
        });
        bClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Shows the overlay with an adding message and starts the insertion load, which answers in
     * onLoadedNova or onErrorNova. A failure while starting is shown with the insertion retry
     * snackbar.
     */
    public void InserirOferta(String uri) {
        textProgress.setText("Adicionando produto na oferta, aguarde!");
        inAnimation = new AlphaAnimation(0f, 1f);
        inAnimation.setDuration(200);
        progressBarHolder.setAnimation(inAnimation);
        progressBarHolder.setVisibility(View.VISIBLE);
        try {
            LoadOfertasNova loadorfertasnova = new LoadOfertasNova(this);
            loadorfertasnova.execute(uri);
        } catch (Exception ex) {
            mensagemSalvar("Sem conexão! ");
        }


    }

    @Override
    public void onLoadedNova(List<Ofertas_model> ofertas) {
        // Returns early when the fragment is no longer attached, since both the snackbar colour
        // and the alert dialog need a Context.
        if (getContext() == null) {
            return;
        }
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);

        // Each returned status is handled on its own: "ok" gives a confirmation snackbar, "not ok"
        // gives an error alert, and any other value shows nothing.
        for (Ofertas_model obj_mic : ofertas) {
            if (obj_mic.status.equals("ok")) {
                Snackbar snackbar = Snackbar.make(rootView.findViewById(R.id.coordofertas), "Produto adicionado", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(getContext().getResources().getColor(R.color.colorPrimary));
                View sbView = snackbar.getView();
                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                params.setMargins(8, 8, 8, 8);
                sbView.setLayoutParams(params);
                snackbar.show();

            } else if (obj_mic.status.equals("not ok")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle("Erro ao adicionar:");
                builder.setMessage("Erro ao adicionar o produto na oferta !");
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
            }

        }
    }

    @Override
    public void onLoadedProduto(List<Produto_model> produto) {
        if (getContext() == null) {
            return;
        }
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        // Null entries are skipped and the others are appended as row maps, then the list is
        // rebuilt; an empty result shows a short not-found snackbar instead.
        if (produto.size() > 0) {
            if (!produto.isEmpty()) {
                for (Produto_model obj_mic : produto) {
                    if (obj_mic != null) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put(Codprod, obj_mic.getCodProd());
                        map.put(Codauxiliar, obj_mic.getCodAuxiliar());
                        map.put(Descricao, obj_mic.getDescricaoecf());
                        map.put(Pvenda, obj_mic.getPvenda());
                        map.put(Custo, obj_mic.getCusto());
                        map.put(Estoque, obj_mic.getQtest());
                        produtoList.add(map);

                    }

                }
                loadListView();
            } else {
                progressBarHolder.setAnimation(outAnimation);
                progressBarHolder.setVisibility(View.GONE);
                Snackbar snackbar = Snackbar.make(rootView.findViewById(R.id.coordofertas), "Não foi localizado nenhum produto.", Snackbar.LENGTH_SHORT).setTextColor(Color.WHITE).setActionTextColor(Color.WHITE).setBackgroundTint(getContext().getResources().getColor(R.color.colorPrimary));
                View sbView = snackbar.getView();
                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                params.setMargins(8, 8, 8, 8);
                sbView.setLayoutParams(params);
                snackbar.show();

            }
        } else {
            progressBarHolder.setAnimation(outAnimation);
            progressBarHolder.setVisibility(View.GONE);
            Snackbar snackbar = Snackbar.make(rootView.findViewById(R.id.coordofertas), "Não foi localizado nenhum produto.", Snackbar.LENGTH_SHORT).setTextColor(Color.WHITE).setActionTextColor(Color.WHITE).setBackgroundTint(getContext().getResources().getColor(R.color.colorPrimary));
            View sbView = snackbar.getView();
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
            params.setMargins(8, 8, 8, 8);
            sbView.setLayoutParams(params);
            snackbar.show();

        }


    }

    /**
     * Binds produtoList to the row layout with SimpleAdapter, pairing each key with the view id in
     * the same array position, for example Estoque with txt_estoque. An empty list shows the
     * not-found snackbar and leaves the adapter unset.
     */
    public void loadListView() {
        if (produtoList.size() > 0) {
            ListAdapter adapter = new SimpleAdapter(getActivity(), produtoList, R.layout.listview_pesquisa, new String[]{Codprod, Estoque, Codauxiliar, Descricao, Pvenda, Custo}, new int[]{R.id.txtcodprod, R.id.txt_estoque, R.id.txtcodauxiliar, R.id.txtdescricao, R.id.txt_pvenda, R.id.txt_custo});
            listView.setAdapter(adapter);

        } else {
            progressBarHolder.setAnimation(outAnimation);
            progressBarHolder.setVisibility(View.GONE);
            Snackbar snackbar = Snackbar.make(rootView.findViewById(R.id.coordofertas), "Não foi localizado nenhum produto.", Snackbar.LENGTH_SHORT).setTextColor(Color.WHITE).setActionTextColor(Color.WHITE).setBackgroundTint(getContext().getResources().getColor(R.color.colorPrimary));
            View sbView = snackbar.getView();
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
            params.setMargins(8, 8, 8, 8);
            sbView.setLayoutParams(params);
            snackbar.show();
        }
    }


    /**
     * Same layout as mensagemPesquisa, but its retry resends ChamadaWS through InserirOferta.
     */
    public void mensagemSalvar(String msg) {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        Snackbar snackbar = Snackbar.make(rootView.findViewById(R.id.coordofertas), msg, Snackbar.LENGTH_INDEFINITE).setTextColor(Color.WHITE).setActionTextColor(Color.WHITE).setBackgroundTint(getContext().getResources().getColor(R.color.colorAccent));
        View sbView = snackbar.getView();
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
        params.setMargins(8, 8, 8, 8);
        sbView.setLayoutParams(params);
        snackbar.setAction("Tentar novamente", new TentarNovamenteGerar());
        snackbar.show();

    }

    /**
     * Same layout again, with a retry that resends ChamadaWS as the already-in-offer check.
     */
    public void mensagemVerificar(String msg) {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        Snackbar snackbar = Snackbar.make(rootView.findViewById(R.id.coordofertas), msg, Snackbar.LENGTH_INDEFINITE).setTextColor(Color.WHITE).setActionTextColor(Color.WHITE).setBackgroundTint(getContext().getResources().getColor(R.color.colorAccent));
        View sbView = snackbar.getView();
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
        params.setMargins(8, 8, 8, 8);
        sbView.setLayoutParams(params);
        snackbar.setAction("Tentar novamente", new TentarNovamenteVerificar());
        snackbar.show();

    }
    //TENTANDO NOVAMENTE - VIA SNACKBAR

    public class TentarNovamentePesquisa implements View.OnClickListener {

        /**
         * Runs at click time with the current ChamadaWS, so it resends whatever path was built
         * last, normally the search path that just failed.
         */
        @Override
        public void onClick(View v) {
            busca(ChamadaWS);
        }
    }

    /**
     * onLoadedOf replaces ChamadaWS with the insertion path before calling InserirOferta, so this
     * retry resends that insertion.
     */
    public class TentarNovamenteGerar implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            InserirOferta(ChamadaWS);
        }
    }

    /**
     * Used after the check fails, when ChamadaWS still holds the check path built by the dialog's
     * save button.
     */
    public class TentarNovamenteVerificar implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            VerificaItemOferta(ChamadaWS);
        }
    }

    /**
     * Failure callback of the product search; it offers a search retry through mensagemPesquisa.
     */
    @Override
    public void onErrorProduto() {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        mensagemPesquisa("Sem conexão!");
    }

    /**
     * Failure callback of the already-in-offer check, shown with the check retry.
     */
    @Override
    public void onError() {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        mensagemVerificar("Sem conexão!");
    }

    /**
     * Failure callback of the insertion, shown with the insertion retry.
     */
    @Override
    public void onErrorNova() {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        mensagemSalvar("Sem conexão!");
    }


    /**
     * Starts the already-in-offer check for the product saved in the dialog; its answer goes to
     * onLoadedOf or onError.
     */
    public void VerificaItemOferta(String uri) {
        textProgress.setText("Verificando se o item já está em oferta, aguarde!");
        inAnimation = new AlphaAnimation(0f, 1f);
        inAnimation.setDuration(200);
        progressBarHolder.setAnimation(inAnimation);
        progressBarHolder.setVisibility(View.VISIBLE);
        try {
            LoadOfertas loadofertas = new LoadOfertas(this);
            loadofertas.execute(uri);
        } catch (Exception ex) {
            mensagemVerificar("Sem conexão");
        }

    }

    @Override
    public void onLoadedOf(List<Ofertas_model> ofertas) {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        // The status must be numeric text. Zero means the product is not yet in the offer, so the
        // insertion path is built from the offer code, branch, product code, offer description and
        // both prices, and sent at once. Any other number shows the already-included alert, but
        // only while the fragment is still attached.
        for (Ofertas_model obj_mic : ofertas) {
            STATUS = obj_mic.status;
            if (Double.valueOf(STATUS) == 0) {
                ChamadaWS = "http://servidor-ofertas.example:8246/WebLoja/webresources/generic/NovaOfertaItens/get" + "/" + Ofertas_nova_add.codoferta + "/" + Ofertas_nova_add.codf + "/" + Uri.encode(cod) + "/" + Uri.encode(String.valueOf(Ofertas_nova_add.descoferta)) + "/" + Uri.encode(vloferta.replaceAll(",", ".")) + "/" + Uri.encode(vlofertaclube.replaceAll(",", "."));
                InserirOferta(ChamadaWS);

            } else if (getContext() != null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle("Erro ao adicionar:");
                builder.setMessage("O produto já foi incluso na oferta !");
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();

            }

        }
    }

    /**
     * Hides the soft keyboard for the window that holds the given view; the flag 0 sets no extra
     * hiding rules.
     */
    public static void hideSoftKeyboard(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 is the barcode scanner and REQ_CODE_SPEECH_INPUT is the speech
        // recognizer, both started from onCreateView.
        switch (requestCode) {
            case 0:
                if (resultCode == 0) {
                    if (data != null) {
                        Bundle extras = data.getExtras();
                        // The scanner returns the code in the "barcode" extra. It is only placed
                        // in the field and the old results are cleared; the user still has to run
                        // the search.
                        resposta = extras.getString("barcode");
                        listView.setAdapter(null);
                        produtoList.clear();
                        txPesquisa.setText(resposta);
                    } else {
                        Snackbar snackbar = Snackbar.make(rootView.findViewById(R.id.coordofertas), "Codigo não capturado, tente novamente !", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
                        View sbView = snackbar.getView();
                        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                        params.setMargins(8, 8, 8, 8);
                        sbView.setLayoutParams(params);
                        snackbar.show();
                        txPesquisa.setText("");
                    }
                }
                // sem break: segue para o tratamento do resultado de voz
            case REQ_CODE_SPEECH_INPUT:
                if (resultCode == Activity.RESULT_OK) {
                    ArrayList<String> result = data
                            .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    // Takes the first candidate and removes spaces and hyphens, so a spoken "789
                    // 123-45" fills the field with "78912345". Like the scanner result, it does
                    // not start a search.
                    String fala = result.get(0);
                    fala = fala.replace(" ", "");
                    fala = fala.replace("-", "");
                    listView.setAdapter(null);
                    produtoList.clear();
                    txPesquisa.setText(fala);
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
