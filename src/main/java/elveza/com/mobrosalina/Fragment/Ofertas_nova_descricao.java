/*
 * Lets the user find products by description and add one to the offer being built in
 * Ofertas_nova_add, whose static fields supply the branch, offer, description and date parts of
 * the request URLs. A search can start from the keyboard action, the search button or a
 * speech-recognition result, and goes through buscaDescricao; onLoadedVer turns the returned
 * Produto_model rows into maps, and loadListView binds them to the list. Tapping a row opens a
 * price dialog whose save stores cod, vloferta and vlofertaClube and calls VerificaItemOferta.
 * onLoadedOf then either inserts the item through InserirOferta or reports that it is already
 * included, and onLoadedNova reports how the insert went. ChamadaWS holds the URL built last,
 * which each retry snackbar resends, and a progress overlay is shown before each request and
 * hidden in the callbacks.
 */
package elveza.com.mobrosalina.Fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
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
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import elveza.com.mobrosalina.Activity.Ofertas_nova_add;
import elveza.com.mobrosalina.Control.LoadOfertas;
import elveza.com.mobrosalina.Control.LoadOfertasDesc;
import elveza.com.mobrosalina.Control.LoadOfertasNova;
import elveza.com.mobrosalina.Model.Ofertas_model;
import elveza.com.mobrosalina.Model.Produto_model;
import elveza.com.mobrosalina.R;

/**
 * Implements the three loader listener interfaces so each background request reports back to this
 * fragment; its own onClick is empty because every button gets an anonymous listener.
 */
public class Ofertas_nova_descricao extends Fragment implements LoadOfertasDesc.Listener, LoadOfertasNova.Listener, LoadOfertas.Listener, View.OnClickListener, AdapterView.OnItemClickListener {

    View rootView;
    private ListView lv;
    /**
     * Map keys for one product row. loadListView binds them by the same literal names, so renaming
     * a value here without changing that array leaves the matching column blank.
     */
    private static final String Codprod = "Codprod";
    public static final String Estoque = "Estoque";
    private static final String Codauxiliar = "Codauxiliar";
    private static final String Descricao = "Descricao";
    private static final String Pvenda = "Pvenda";
    public static final String Custo = "Custo";
    private final String USER_AGENT = "Mozilla/5.0";
    /**
     * Backing data for the product list: one map per product from the latest search, cleared by
     * each search entry point before the request starts.
     */
    private List<HashMap<String, String>> produtoList = new ArrayList<>();
    private EditText txtDescricao;
    /**
     * ChamadaWS is the URL built last, whichever step built it; the retry listeners resend it, so
     * a retry repeats the step that set it.
     */
    String ChamadaWS, vloferta, valorComVirgula, vlofertaClube, valorComVirgulaClube;
    /**
     * Captured when the price dialog is saved and read later in onLoadedOf to build the insert
     * URL, so it must be set before the verification result arrives.
     */
    String cod;
    ImageButton b_voz;
    /**
     * Static, so the status read last in onLoadedOf is shared by every instance of this fragment.
     */
    public static String STATUS = "status";
    AlphaAnimation inAnimation;
    AlphaAnimation outAnimation;
    ConstraintLayout progressBarHolder;
    TextView textProgress;

    public Ofertas_nova_descricao() {
        // Required empty public constructor
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_oferta_add_des, container, false);
        ImageButton b_pesquisar = (ImageButton) rootView.findViewById(R.id.b_pesquisar);

        // Recreated for each new view so the list does not start with entries from an earlier
        // view.
        produtoList = new ArrayList<>();

        lv = (ListView) rootView.findViewById(R.id.listdescricao);
        lv.setOnItemClickListener(this);

        lv.setAdapter(null);
        produtoList.clear();
        progressBarHolder = (ConstraintLayout) rootView.findViewById(R.id.progressBarHolder);
        textProgress = (TextView) rootView.findViewById(R.id.textView111);
        b_voz = (ImageButton) rootView.findViewById(R.id.b_voz);
        txtDescricao = (EditText) rootView.findViewById(R.id.t_descricao);
        txtDescricao.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Fires for a hardware Enter key event or the IME Done action; returning false
                // lets the editor keep its default handling of the action too.
                if ((keyEvent != null && (keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (i == EditorInfo.IME_ACTION_DONE)) {
                    hideSoftKeyboard(getActivity(), textView);
                    lv.setAdapter(null);
                    produtoList.clear();
                    String Filial;
                    // Uri.encode turns the typed text into one path segment, e.g. in "LEITE
                    // 1L/UHT" the space and slash are percent-encoded, so the server receives one
                    // description.
                    String DescricaoPr = Uri.encode(txtDescricao.getText().toString());
                    // codfilial is printed and any ".0" is removed, so a branch that prints as
                    // "3.0" goes into the URL as "3".
                    Filial = Ofertas_nova_add.codfilial.toString().replace(".0", "");
                    ChamadaWS = "http://loja-server.example:8246/WebElveza/webresources/generic/ProdDesc/get/" + Filial + "/" + DescricaoPr;
                    buscaDescricao(ChamadaWS);
                }
                return false;
            }
        });
        b_voz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Asks the system speech recognizer for up to five free-form results in Brazilian
                // Portuguese; onActivityResult uses only the first.
                Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, "pt-BR");
                intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 5);
                intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Fale uma palavra chave para pesquisar o produto");

                try {

                    // Request code 1 is the value onActivityResult checks; changing one without
                    // the other drops the result.
                    startActivityForResult(intent, 1);

                } catch (ActivityNotFoundException a) {

                    // Thrown when no activity on the device handles speech recognition.
                    Toast.makeText(getContext(), "Não há suporte", Toast.LENGTH_SHORT).show();
                }

            }
        });
        b_pesquisar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same search path as the keyboard action: hide the keyboard, empty the list,
                // build the description URL and search.
                hideSoftKeyboard(getActivity(), view);
                lv.setAdapter(null);
                produtoList.clear();
                String Filial;
                String DescricaoPr = Uri.encode(txtDescricao.getText().toString());
                hideSoftKeyboard(getActivity(), view);
                Filial = Ofertas_nova_add.codfilial.toString().replace(".0", "");
                ChamadaWS = "http://loja-server.example:8246/WebElveza/webresources/generic/ProdDesc/get/" + Filial + "/" + DescricaoPr;
                buscaDescricao(ChamadaWS);
            }
        });
        return rootView;
    }

    /**
     * Opens the price dialog for one product row. Both price fields start with the regular sale
     * price, so the user edits only the value that changes, and an untouched field submits the
     * current price.
     */
    public void ExibeDialogInclusao(String codbarras, String desc, String pvenda) {
        final Dialog dialog = new Dialog(getContext());
        dialog.setContentView(R.layout.dialog_alt_oferta);
        dialog.setTitle("Informe o preço de oferta:");
        ImageButton b_fechar = (ImageButton) dialog.findViewById(R.id.b_fechar);
        Button b_salvar = (Button) dialog.findViewById(R.id.b_salvar);
        final TextView txtdescricao = (TextView) dialog.findViewById(R.id.txtdescricao);
        final TextView txtcodbarras = (TextView) dialog.findViewById(R.id.txtcodbarras);
        final TextView txtvenda = (TextView) dialog.findViewById(R.id.txtvenda);
        final EditText txtvloferta = (EditText) dialog.findViewById(R.id.txt_fut);
        final EditText txtvlclube = (EditText) dialog.findViewById(R.id.txt_fut2);
        txtdescricao.setText(desc);
        txtcodbarras.setText(codbarras);
        txtvenda.setText(pvenda);
        txtvloferta.setText(pvenda);
        txtvlclube.setText(pvenda);
        b_salvar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The values go into fields here because the insert happens later, in onLoadedOf,
                // after the verification request returns.
                cod = txtcodbarras.getText().toString();
                vloferta = txtvloferta.getText().toString();
                vlofertaClube = txtvlclube.getText().toString();
                valorComVirgula = vloferta.replace(',', '.');
                valorComVirgulaClube = vlofertaClube.replace(',', '.');
                // Verification URL: the encoded barcode, then the offer's codf and its start and
                // end dates, which are inserted without encoding.
                ChamadaWS = "http://loja-server.example:8246/WebElveza/webresources/generic/verificaItemOferta/get/" + Uri.encode(cod) + "/" + Ofertas_nova_add.codf + "/" + Ofertas_nova_add.dtinicial + "/" + Ofertas_nova_add.dtfinal;
                VerificaItemOferta(ChamadaWS);
                // The dialog closes as soon as the check starts; its outcome is shown later from
                // onLoadedOf.
                dialog.dismiss();

            }
        });
        b_fechar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * Sets the overlay text, fades the overlay in over 200 ms and starts LoadOfertasDesc with the
     * URL. If starting the task throws, the search retry snackbar is shown instead.
     */
    public void buscaDescricao(String destino) {
        textProgress.setText("Pesquisando produto, aguarde!");

        inAnimation = new AlphaAnimation(0f, 1f);
        inAnimation.setDuration(200);
        progressBarHolder.setAnimation(inAnimation);
        progressBarHolder.setVisibility(View.VISIBLE);
        try {
            new LoadOfertasDesc(this).execute(destino);
        } catch (Exception ex) {

            mensagemPesquisa("Sem conexão ");
        }

    }

    /**
     * Same pattern as buscaDescricao, but runs LoadOfertas for the already-in-offer check and
     * falls back to the verification retry snackbar.
     */
    public void VerificaItemOferta(String destino) {
        textProgress.setText("Verificando se o produto já está em oferta, aguarde!");

        inAnimation = new AlphaAnimation(0f, 1f);
        inAnimation.setDuration(200);
        progressBarHolder.setAnimation(inAnimation);
        progressBarHolder.setVisibility(View.VISIBLE);
        try {
            new LoadOfertas(this).execute(destino);
        } catch (Exception ex) {

            mensagemVerificar("Sem conexão !");
        }

    }

    /**
     * Same pattern again with LoadOfertasNova for the insert; a failure to start shows the insert
     * retry snackbar.
     */
    public void InserirOferta(String destino) {
        textProgress.setText("Adicionando produto na oferta, aguarde!");

        inAnimation = new AlphaAnimation(0f, 1f);
        inAnimation.setDuration(200);
        progressBarHolder.setAnimation(inAnimation);
        progressBarHolder.setVisibility(View.VISIBLE);
        try {
            new LoadOfertasNova(this).execute(destino);
        } catch (Exception ex) {
            mensagemSalvar("Sem conexão !");

        }

    }


    /**
     * Hides the overlay and shows an indefinite snackbar that stays until dismissed or retried;
     * its action reruns buscaDescricao with ChamadaWS.
     */
    public void mensagemPesquisa(String mensagem) {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        Snackbar snackbar = Snackbar
                .make(rootView.findViewById(R.id.coordofertas), mensagem, Snackbar.LENGTH_INDEFINITE)
                .setTextColor(Color.WHITE)
                .setActionTextColor(Color.WHITE)
                .setBackgroundTint(getContext().getResources().getColor(R.color.colorAccent));
        View sbView = snackbar.getView();
        // The cast holds only when the snackbar sits in a CoordinatorLayout, so coordofertas must
        // be one; the margins are in pixels.
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) sbView.getLayoutParams();
        params.setMargins(8, 8, 8, 8);
        sbView.setLayoutParams(params);
        snackbar.setAction("Tentar novamente", new TentarNovamentePesquisa());
        snackbar.show();
    }

    /**
     * Same snackbar as mensagemPesquisa, but its retry reruns InserirOferta.
     */
    public void mensagemSalvar(String mensagem) {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        Snackbar snackbar = Snackbar
                .make(rootView.findViewById(R.id.coordofertas), mensagem, Snackbar.LENGTH_INDEFINITE)
                .setTextColor(Color.WHITE)
                .setActionTextColor(Color.WHITE)
                .setBackgroundTint(getContext().getResources().getColor(R.color.colorAccent));
        View sbView = snackbar.getView();
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) sbView.getLayoutParams();
        params.setMargins(8, 8, 8, 8);
        sbView.setLayoutParams(params);
        snackbar.setAction("Tentar novamente", new TentarNovamenteGerar());
        snackbar.show();
    }

    /**
     * Same snackbar as mensagemPesquisa, but its retry reruns VerificaItemOferta.
     */
    public void mensagemVerificar(String mensagem) {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        Snackbar snackbar = Snackbar
                .make(rootView.findViewById(R.id.coordofertas), mensagem, Snackbar.LENGTH_INDEFINITE)
                .setTextColor(Color.WHITE)
                .setActionTextColor(Color.WHITE)
                .setBackgroundTint(getContext().getResources().getColor(R.color.colorAccent));
        View sbView = snackbar.getView();
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) sbView.getLayoutParams();
        params.setMargins(8, 8, 8, 8);
        sbView.setLayoutParams(params);
        snackbar.setAction("Tentar novamente", new TentarNovamenteVerificar());
        snackbar.show();
    }

    /**
     * Each retry action reruns its step with whatever ChamadaWS holds at click time, e.g. after a
     * failed insert it holds the NovaOfertaItens URL built in onLoadedOf.
     */
    public class TentarNovamentePesquisa implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            buscaDescricao(ChamadaWS);
        }
    }

    public class TentarNovamenteGerar implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            InserirOferta(ChamadaWS);
        }
    }

    public class TentarNovamenteVerificar implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            VerificaItemOferta(ChamadaWS);
        }
    }

    @Override
    public void onLoadedNova(List<Ofertas_model> list) {
        if (getContext() == null) {
            return;
        }
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        for (Ofertas_model itens : list) {
            if (itens.status.equals("ok")) {
                Snackbar snackbar = Snackbar
                        .make(rootView.findViewById(R.id.coordofertas), "Produto adicionado", Snackbar.LENGTH_LONG)
                        .setTextColor(Color.WHITE).setActionTextColor(Color.RED)
                        .setBackgroundTint(getContext().getResources().getColor(R.color.colorPrimary));
                View sbView = snackbar.getView();
                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) sbView.getLayoutParams();
                params.setMargins(8, 8, 8, 8);
                sbView.setLayoutParams(params);
                snackbar.show();
            } else if (itens.status.equals("not ok")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle("Erro ao adicionar:");
                builder.setMessage("O produto já foi incluso na oferta !");
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                AlertDialog alerta = builder.create();
                alerta.show();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Values are read from the tapped row's views rather than from produtoList, so they are
        // the strings the adapter bound, e.g. the price exactly as the server sent it.
        TextView txtcodauxiliar = (TextView) view.findViewById(R.id.txtcodauxiliar);
        TextView txtdescricao = (TextView) view.findViewById(R.id.txtdescricao);
        TextView txtpvenda = (TextView) view.findViewById(R.id.txt_pvenda);
        ExibeDialogInclusao(txtcodauxiliar.getText().toString(), txtdescricao.getText().toString(), txtpvenda.getText().toString());
    }

    @Override
    public void onLoadedOf(List<Ofertas_model> list) {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        for (Ofertas_model itens : list) {
            // The status must be numeric text: "0" or "0.0" gives 0 and leads to the insert, "1"
            // leads to the already-included alert, and non-numeric text makes Double.valueOf throw
            // NumberFormatException.
            STATUS = itens.status;
            // A status of 0 means the product is not yet in the offer
            if (Double.valueOf(STATUS) == 0) {
                // Insert URL: offer code, codf, barcode, offer description and both prices with
                // commas turned into dots, e.g. "4,99" becomes "4.99"; barcode, description and
                // prices are encoded.
                ChamadaWS = "http://loja-server.example:8246/WebElveza/webresources/generic/NovaOfertaItens/get/"
                        + Ofertas_nova_add.codoferta + "/" + Ofertas_nova_add.codf + "/" + Uri.encode(cod) + "/" + Uri.encode(String.valueOf(Ofertas_nova_add.descoferta)) +
                        "/" + Uri.encode(vloferta.replaceAll(",", ".")) + "/" + Uri.encode(vlofertaClube.replaceAll(",", "."));
                InserirOferta(ChamadaWS);

            } else if (getContext() != null) {

                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle("Erro ao adicionar:");
                builder.setMessage("O produto já foi incluso na oferta !");
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                AlertDialog alerta = builder.create();
                alerta.show();

            }
        }
    }


    /**
     * Binds produtoList to rows of listview_pesquisa, pairing each key with the view id at the
     * same position. With no entries, for example when every returned item was null, it hides the
     * overlay and says no product was found.
     */
    public void loadListView() {
        if (produtoList.size() > 0) {
            SimpleAdapter adapter = new SimpleAdapter(getActivity(), produtoList, R.layout.listview_pesquisa,
                    new String[]{"Codprod", Estoque, "Codauxiliar", "Descricao", "Pvenda", "Custo"},
                    new int[]{R.id.txtcodprod, R.id.txt_estoque, R.id.txtcodauxiliar, R.id.txtdescricao, R.id.txt_pvenda, R.id.txt_custo});
            lv.setAdapter(adapter);
        } else {
            progressBarHolder.setAnimation(outAnimation);
            progressBarHolder.setVisibility(View.GONE);
            Snackbar snackbar = Snackbar
                    .make(rootView.findViewById(R.id.coordofertas), "Não foi localizado nenhum produto.", Snackbar.LENGTH_SHORT)
                    .setTextColor(Color.WHITE).setActionTextColor(Color.WHITE)
                    .setBackgroundTint(getContext().getResources().getColor(R.color.colorPrimary));
            View sbView = snackbar.getView();
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) sbView.getLayoutParams();
            params.setMargins(8, 8, 8, 8);
            sbView.setLayoutParams(params);
            snackbar.show();

        }
    }

    @Override
    public void onLoadedVer(List<Produto_model> list) {
        if (getContext() == null) {
            return;
        }
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        if (list.size() > 0) {


            if (!list.isEmpty()) {
                for (Produto_model itens : list) {
                    if (itens != null) {
                        HashMap<String, String> tasks = new HashMap<>();
                        tasks.put(Codprod, itens.getCodProd());
                        tasks.put(Codauxiliar, itens.getCodAuxiliar());
                        tasks.put(Descricao, itens.getDescricaoecf());
                        tasks.put(Pvenda, itens.getPvenda());
                        tasks.put(Custo, itens.getCusto());
                        tasks.put(Estoque, itens.getEstoque());
                        produtoList.add(tasks);
                    }
                }
                loadListView();
            } else {
                progressBarHolder.setAnimation(outAnimation);
                progressBarHolder.setVisibility(View.GONE);

                Snackbar snackbar = Snackbar
                        .make(rootView.findViewById(R.id.coordofertas), "Não foi localizado nenhum produto.", Snackbar.LENGTH_SHORT)
                        .setTextColor(Color.WHITE).setActionTextColor(Color.WHITE)
                        .setBackgroundTint(getContext().getResources().getColor(R.color.colorPrimary));
                View sbView = snackbar.getView();
                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) sbView.getLayoutParams();
                params.setMargins(8, 8, 8, 8);
                sbView.setLayoutParams(params);
                snackbar.show();
            }

        } else {
            // An empty result shows the same "no product found" snackbar as loadListView, without
            // a retry action.
            progressBarHolder.setAnimation(outAnimation);
            progressBarHolder.setVisibility(View.GONE);
            Snackbar snackbar = Snackbar
                    .make(rootView.findViewById(R.id.coordofertas), "Não foi localizado nenhum produto.", Snackbar.LENGTH_SHORT)
                    .setTextColor(Color.WHITE).setActionTextColor(Color.WHITE)
                    .setBackgroundTint(getContext().getResources().getColor(R.color.colorPrimary));
            View sbView = snackbar.getView();
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) sbView.getLayoutParams();
            params.setMargins(8, 8, 8, 8);
            sbView.setLayoutParams(params);
            snackbar.show();
        }

    }

    @Override
    public void onError() {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        mensagemVerificar("Sem conexão!");
    }

    @Override
    public void onErrorVer() {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        mensagemPesquisa("Sem conexão!");

    }

    @Override
    public void onErrorNova() {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        mensagemSalvar("Sem conexão!");
    }

    /**
     * Needs an attached fragment, since the callers pass getActivity(), which returns null once
     * the fragment is detached; the view only supplies the window token.
     */
    public static void hideSoftKeyboard(Activity activity, View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {

            ArrayList<String> Lista = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            String r = Lista.get(0);
            // These replacements run before upper-casing, so "espaço" and " porcentagem " match
            // only in lower case, and "  " is collapsed in one pass, so three spaces become two.
            // For example, "leite 0 porcentagem gordura" becomes "leite 0%gordura".
            r = r.replace("-", " ");
            r = r.replace("espaço", " ");
            r = r.replace("  ", " ");
            r = r.replace(" porcentagem ", "%");
            // E.g. "pão de açúcar" becomes "PAO DE ACUCAR" before it is shown and sent.
            String novoTexto = removerAcentos(r.toUpperCase());
            txtDescricao.setText(novoTexto);
            String DescricaoProd, Filial;
            lv.setAdapter(null);
            produtoList.clear();
            DescricaoProd = Uri.encode(txtDescricao.getText().toString());
            Filial = Ofertas_nova_add.codfilial.toString().replace(".0", "");
            ChamadaWS = "http://loja-server.example:8246/WebElveza/webresources/generic/ProdDesc/get/" + Filial + "/" + DescricaoProd;
            buscaDescricao(ChamadaWS);


        }
        // Called for every request code, so results this fragment does not handle still reach the
        // base class.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * NFD splits accented letters into a base letter plus combining marks, and the regex then
     * drops every non-ASCII character, so the marks go and any other non-ASCII character is
     * removed as well.
     */
    public static String removerAcentos(String str) {
        return Normalizer.normalize(str, Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "");
    }


}
