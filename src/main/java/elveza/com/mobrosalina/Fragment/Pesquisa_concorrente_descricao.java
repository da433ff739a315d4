/*
 * Lets the user search products by description, typed or spoken, and add a tapped result to the
 * competitor price survey identified by static fields of PesquisaConcorrente_itens_add. A search
 * escapes the typed text into a URL path and hands it to LoadCotacao, whose results return through
 * onLoaded or onError, which fill produtoList and bind it to the ListView. Tapping a row copies
 * its code, barcode and description into static fields, and InserirItem sends them, with the
 * survey identifiers, as a one-element JSON array through LoadPesquisa_add_item, answered by
 * onLoadedPesqAdd or onErrorPesqAdd. Each request shows the progressBarHolder overlay, and each of
 * these four callbacks hides it again. Speech input goes through startActivityForResult and
 * onActivityResult, which cleans the recognized phrase and runs pesquisa.
 */
package elveza.com.mobrosalina.Fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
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
import com.google.gson.Gson;

import java.io.File;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import elveza.com.mobrosalina.Activity.PesquisaConcorrente_itens_add;
import elveza.com.mobrosalina.Control.LoadCotacao;
import elveza.com.mobrosalina.Control.LoadPesquisa_add_item;
import elveza.com.mobrosalina.Model.Cotacao_model;
import elveza.com.mobrosalina.Model.Produto_model;
import elveza.com.mobrosalina.R;

public class Pesquisa_concorrente_descricao extends Fragment implements LoadPesquisa_add_item.Listener, LoadCotacao.Listener, AdapterView.OnItemClickListener {

    public static final String NOME_PREFERENCE = "INFORMACOES_LOGIN_AUTOMATICO_ELVEZA";
    /**
     * Map keys shared by onLoaded, which writes each result row, and loadListView, whose
     * SimpleAdapter reads the same keys to fill the row views.
     */
    private static final String Codprod = "Codprod";
    private static final String Codauxiliar = "Codauxiliar";
    private static final String Descricao = "Descricao";
    private static final String Pvenda = "Pvenda";
    public static final String Custo = "Custo";
    private static final String Estoque = "Estoque";
    /**
     * Search result rows, one map per product; it is cleared before each new search because
     * onLoaded only appends to it.
     */
    private List<HashMap<String, String>> produtoList;
    private ListView lv;
    View rootView;
    private final String USER_AGENT = "Mozilla/5.0";
    String json = "";
    ConstraintLayout progressBarHolder;
    AlphaAnimation inAnimation;
    AlphaAnimation outAnimation;
    TextView textProgress;
    ChipGroup chipGroupFilial;
    Chip chip_1;
    Chip chip_2;
    Chip chip_3;
    Chip chip_4;
    Chip chip_5;
    Chip chip_6;
    Chip chip_7;
    Chip chip_8;
    String ChamadaWSSAL;
    String ChamadaWSNES;
    String ChamadaWSPML;
    String ChamadaWSSJC;
    /**
     * Static, so the row picked in onItemClick stays readable by InserirItem and by a later retry
     * from MyUndoListener, and is shared across instances of this fragment.
     */
    public static String codprod, codbarras, descricao;
    /**
     * Holds the last model built by InserirItem.
     */
    Cotacao_model u;
    String f1 = "0";
    String f2 = "0";
    String f3 = "0";
    String f4 = "0";
    String f5 = "0";
    String f6 = "0";
    String f7 = "0";
    String f8 = "0";
    private EditText txtDescricao;
    ImageButton b_voz;

    public Pesquisa_concorrente_descricao() {
        produtoList = new ArrayList<HashMap<String, String>>();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_pesquisa_descricao, container, false);
        // Kept final because the anonymous click listener below captures it.
        final ImageButton b_pesquisa = rootView.findViewById(R.id.b_pesquisar);
        produtoList = new ArrayList<HashMap<String, String>>();
        lv = rootView.findViewById(R.id.listdescricao);
        lv.setOnItemClickListener(this);
        lv.setAdapter(null);
        produtoList.clear();
        progressBarHolder = rootView.findViewById(R.id.progressBarHolder);
        textProgress = (TextView) rootView.findViewById(R.id.textView111);
        b_voz = rootView.findViewById(R.id.b_voz);
        txtDescricao = rootView.findViewById(R.id.t_descricao);
        // Focuses the description field and asks the input method to show the keyboard without
        // forcing it, so the user can type at once.
        txtDescricao.requestFocus();

        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.showSoftInput(txtDescricao, InputMethodManager.SHOW_IMPLICIT);

        txtDescricao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Focus on the field is dropped and then taken back when it already had it, and
                // taken and then dropped when it did not.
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
            public boolean onEditorAction(TextView tv, int actionId, KeyEvent event) {
                // Runs for the keyboard's action key and does the same work as the search button.
                hideSoftKeyboard(getActivity(), tv);
                lv.setAdapter(null);
                produtoList.clear();
                String vr = txtDescricao.getText().toString();
                // The percent sign is escaped first, so the '%' characters introduced by the later
                // replacements are not escaped again. Example: "50% A/B" becomes "50%25 A%2FB"
                // here.
                String vrr = vr.replaceAll("%", "%25").replace("/", "%2F").replace("#", "%23").replace("?", "%3F").replace("&", "%26");
                // Spaces become "%25" as well, so "50%25 A%2FB" becomes "50%25%25A%2FB" in the
                // final path segment.
                final String dados = vrr.replaceAll(" ", "%25");
                // The emptiness check uses the raw text, so only a truly empty field is refused; a
                // field holding only spaces is still sent.
                if (vr.isEmpty()) {
                    ExiberErro();
                } else {
                    // The branch code of the survey comes from PesquisaConcorrente_itens_add and
                    // precedes the escaped description in the path.
                    ChamadaWSSAL = "http://store-api.example:8246/WebStore/webresources/generic/ProdDesc/get/" + PesquisaConcorrente_itens_add.codf+"/"+dados;
                    buscaProduto(ChamadaWSSAL);
                }
                // Returning false leaves the action unconsumed, so the default editor behaviour
                // for that action still runs.
                return false;
            }
        });
        b_voz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks any installed speech recognizer for up to five free-form Brazilian
                // Portuguese transcriptions; the request code 1 is matched in onActivityResult.
                Intent i = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                i.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                i.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, "pt-BR");
                i.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 5);
                i.putExtra(RecognizerIntent.EXTRA_PROMPT, "Fale uma palavra chave para pesquisar o produto");
                try {
                    startActivityForResult(i, 1);
                } catch (ActivityNotFoundException a) {
                    Toast.makeText(getContext(), "Não há suporte", Toast.LENGTH_SHORT).show();
                }
            }
        });

        b_pesquisa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyboard(getActivity(), v);
                lv.setAdapter(null);
                produtoList.clear();
                String vr = txtDescricao.getText().toString();
                String vrr = vr.replaceAll("%", "%25").replace("/", "%2F").replace("#", "%23").replace("?", "%3F").replace("&", "%26");
                final String dados = vrr.replaceAll(" ", "%25");
                if (vr.isEmpty()) {
                    ExiberErro();
                } else {
                    ChamadaWSSAL = "http://store-api.example:8246/WebStore/webresources/generic/ProdDesc/get/" + PesquisaConcorrente_itens_add.codf+"/"+dados;
                    buscaProduto(ChamadaWSSAL);
                }
            }
        });
        return rootView;
    }
    /**
     * Same search as the button and editor action, but without the empty-text check or hiding the
     * keyboard; onActivityResult calls it after filling the field.
     */
    public void pesquisa(){
        lv.setAdapter(null);
        produtoList.clear();
        String vr = txtDescricao.getText().toString();
        String vrr = vr.replaceAll("%", "%25").replace("/", "%2F").replace("#", "%23").replace("?", "%3F").replace("&", "%26");
        final String dados = vrr.replaceAll(" ", "%25");
        ChamadaWSSAL = "http://store-api.example:8246/WebStore/webresources/generic/ProdDesc/get/" + PesquisaConcorrente_itens_add.codf+"/"+dados;
        buscaProduto(ChamadaWSSAL);
    }
    /**
     * The anonymous subclass overrides onPreExecute to fade the overlay in over 200 ms before the
     * request runs. Results arrive in onLoaded or onError because this fragment is passed as the
     * listener.
     */
    public void buscaProduto(String caminho) {
        try {
            textProgress.setText("Buscando dados, aguarde !");

            new LoadCotacao(this) {
                protected void onPreExecute() {
                    inAnimation = new AlphaAnimation(0f, 1f);
                    inAnimation.setDuration(200);
                    progressBarHolder.setAnimation(inAnimation);
                    progressBarHolder.setVisibility(View.VISIBLE);
                }
            }.execute(caminho);
        } catch (Exception e) {

            Snackbar snackbar = Snackbar.make((rootView.findViewById(R.id.coordconcorrente)), "Sem conexão com o servidor !", Snackbar.LENGTH_LONG);
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
            params.setMargins(8, 8, 8, 8);
            snackbar.getView().setLayoutParams(params);
            snackbar.show();
        }
    }

    /**
     * Builds one Cotacao_model from the survey fields of PesquisaConcorrente_itens_add plus the
     * static codprod and codbarras set by onItemClick, so it must run after a row has been picked.
     */
    public void InserirItem() {

        List<Cotacao_model> list = new ArrayList<Cotacao_model>();
        Gson gson = new Gson();
        u = new Cotacao_model();
        u.setCodfilial(PesquisaConcorrente_itens_add.codf);
        u.setNumpesquisa(PesquisaConcorrente_itens_add.numpesquisa);
        u.setDescricaopesq(PesquisaConcorrente_itens_add.descricaopesquisa);
        u.setCodfunclanc(PesquisaConcorrente_itens_add.codfunc);
        u.setCodProd(codprod);
        u.setCodAuxiliar(codbarras);
        list.add(u);
        // Gson serializes the list, so the payload is a JSON array holding a single object.
        json = gson.toJson(list);

        try {
            textProgress.setText("Adicionando item na pesquisa, aguarde");
            new LoadPesquisa_add_item(this) {
                protected void onPreExecute() {
                    inAnimation = new AlphaAnimation(0f, 1f);
                    inAnimation.setDuration(200);
                    progressBarHolder.setAnimation(inAnimation);
                    progressBarHolder.setVisibility(View.VISIBLE);
                }
            }.execute(json);
        } catch (Exception e) {
            Snackbar snackbar = Snackbar
                    .make((rootView.findViewById(R.id.coordconcorrente)), "Sem conexão com o servidor !", Snackbar.LENGTH_INDEFINITE)
                    .setTextColor(Color.WHITE)
                    .setActionTextColor(Color.RED)
                    .setBackgroundTint(Color.BLACK);

            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
            params.setMargins(8, 8, 8, 8);
            snackbar.getView().setLayoutParams(params);
            snackbar.setAction("Tentar novamente", new MyUndoListener());
            snackbar.show();
        }

    }

    /**
     * Each returned model is checked on its own: status "ok" shows a confirmation snackbar, while
     * any other value, null included, shows a dialog saying the product is already in the survey.
     * An empty list only hides the overlay.
     */
    @Override
    public void onLoadedPesqAdd(List<Cotacao_model> list) {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        for (final Cotacao_model cotacao : list) {
            String status = cotacao.status;
            if ("ok".equals(status)) {

                Snackbar snackbar = Snackbar.make((rootView.findViewById(R.id.coordconcorrente)), "Produto adicionado na pesquisa", Snackbar.LENGTH_LONG)
                        .setTextColor(Color.WHITE)
                        .setActionTextColor(Color.RED)
                        .setBackgroundTint(Color.BLACK);

                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                params.setMargins(8, 8, 8, 8);
                snackbar.getView().setLayoutParams(params);
                snackbar.show();
            }else{
                // getContext() is null once the fragment is detached, and the dialog builder needs
                // a context, so the dialog is skipped then.
                if (!"ok".equals(status) && getContext() != null) {
                    AlertDialog.Builder dlg = new AlertDialog.Builder(getContext());
                    dlg.setTitle("Erro ao adicionar:");
                    dlg.setMessage("O produto já foi incluso na pesquisa !");
                    dlg.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                        }
                    });
                    dlg.create().show();
                }
            }
        }
    }
    @Override
    public void onErrorPesqAdd() {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);

    }

    /**
     * Shown when the search text is empty, instead of sending a request.
     */
    private void ExiberErro(){
        Snackbar snackbar = Snackbar
                .make((rootView.findViewById(R.id.coordconcorrente)), "Informe alguma palavra para pesquisar", Snackbar.LENGTH_LONG)
                .setTextColor(Color.WHITE)
                .setActionTextColor(Color.RED)
                .setBackgroundTint(Color.BLACK);
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
        params.setMargins(8, 8, 8, 8);
        snackbar.getView().setLayoutParams(params);
        snackbar.show();
    }
    /**
     * The values are read back from the tapped row's TextViews, which the SimpleAdapter filled
     * from produtoList, and the item is then submitted immediately with no confirmation.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        TextView p_codauxiliar = view.findViewById(R.id.txtcodauxiliar);
        TextView p_descricao = view.findViewById(R.id.txtdescricao);
        TextView p_codprod = view.findViewById(R.id.txtcodprod);
        codprod = p_codprod.getText().toString();
        codbarras = p_codauxiliar.getText().toString();
        descricao = p_descricao.getText().toString();
        InserirItem();

    }

    /**
     * Retry action for the indefinite snackbar in InserirItem; each tap starts a new insert
     * request.
     */
    public class MyUndoListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            InserirItem();
        }
    }

    /**
     * Appends every product that has a code to produtoList; a product without a code shows a "not
     * found" snackbar in its place, and an empty list shows the same message once.
     */
    @Override
    public void onLoaded(List<Produto_model> produtos) {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);

        Produto_model produto_model;
        if (produtos.size() > 0) {
            for (Produto_model p : produtos) {
                produto_model = p;
                if (produto_model.getCodProd() != null) {
                    HashMap<String, String> pedidos = new HashMap<String, String>();
                    pedidos.put(Codprod, produto_model.getCodProd());
                    pedidos.put(Codauxiliar,produto_model.getCodAuxiliar());
                    pedidos.put(Descricao,produto_model.getDescricaoecf());
                    pedidos.put(Pvenda,produto_model.getPvenda());
                    pedidos.put(Custo,produto_model.getCusto());
                    pedidos.put(Estoque,produto_model.getEstoque());
                    produtoList.add(pedidos);
                } else {
                    Snackbar snackbar = Snackbar
                            .make((rootView.findViewById(R.id.coordconcorrente)), "Produto não localizado!", Snackbar.LENGTH_LONG)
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
            Snackbar snackbar = Snackbar
                    .make((rootView.findViewById(R.id.coordconcorrente)), "Produto não localizado!", Snackbar.LENGTH_LONG)
                    .setTextColor(Color.WHITE)
                    .setActionTextColor(Color.RED)
                    .setBackgroundTint(Color.BLACK);
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
            params.setMargins(8, 8, 8, 8);
            snackbar.getView().setLayoutParams(params);
            snackbar.show();
        }
        // Runs in every case, so products with a code are still listed even when some entries in
        // the same response had none.
        loadListView();
    }
    /**
     * Rebuilds the adapter from the whole produtoList; the from-keys and to-view IDs are paired by
     * position, e.g. Pvenda fills R.id.txt_pvenda.
     */
    public void loadListView(){
        // The adapter needs the activity as its context, so nothing is bound if the fragment was
        // detached before the response arrived.
        if (getActivity() == null) {
            return;
        }
        ListAdapter adapter = new SimpleAdapter(getActivity(), produtoList, R.layout.list_prod_cotacao, new String[]{Codprod, Codauxiliar, Descricao, Pvenda, Custo, Estoque}, new int[]{R.id.txtcodprod, R.id.txtcodauxiliar, R.id.txtdescricao, R.id.txt_pvenda, R.id.txt_custo, R.id.txt_estoque});
        lv.setAdapter(adapter);
    }
    @Override
    public void onError() {
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        Snackbar snackbar = Snackbar
                .make((rootView.findViewById(R.id.coordconcorrente)), "Sem conexão com o servidor !", Snackbar.LENGTH_LONG)
                .setTextColor(Color.WHITE)
                .setActionTextColor(Color.RED)
                .setBackgroundTint(Color.BLACK);

        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
        params.setMargins(8, 8, 8, 8);
        snackbar.getView().setLayoutParams(params);
        snackbar.show();
    }

    /**
     * Returns Documents/MOBROSALINA/pesquisa on shared storage, creating the folders when absent,
     * or null when the external storage state is not MEDIA_MOUNTED.
     */
    private File getDirFromSDCard() {
        File file = null;
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).getAbsoluteFile();
            file = new File(file, "MOBROSALINA" + File.separator + "pesquisa");
            if (!file.exists()) {
                file.mkdirs();
            }
            return file;
        }
        return file;
    }

    /**
     * Does nothing when the fragment has no activity; otherwise closes the keyboard for the window
     * that holds the given view.
     */
    public static void hideSoftKeyboard(Activity activity, View v) {
        if (activity != null) {
            InputMethodManager inputMethodManager =
                    (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);

            inputMethodManager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Matches the request code passed to startActivityForResult; a cancelled recognition
        // returns a different result code and is ignored.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            // Only the first of the returned transcriptions is used.
            String voz = result.get(0);
            String v1 = voz.replace("-", " ");
            String v2 = v1.replace("espaço", " ");
            // Replaces each non-overlapping pair of spaces once, so two spaces become one but
            // three become two.
            String v3 = v2.replace("  ", " ");
            // A spoken "porcentagem" between words becomes a percent sign, e.g. "arroz porcentagem
            // tipo" becomes "arroz%tipo".
            String v4 = v3.replace(" porcentagem ", "%");
            String v5 = v4.toUpperCase();

            // Example: "sabão-em pó" becomes "sabão em pó", then "SABÃO EM PÓ", then "SABAO EM PO"
            // after removerAcentos, and that text is searched at once.
            txtDescricao.setText(removerAcentos(v5));
            pesquisa();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * NFD splits accented letters into a base letter plus a combining mark, and the regex then
     * drops every non-ASCII character, so "Ç" becomes "C" and a symbol with no ASCII base is
     * removed entirely.
     */
    public static String removerAcentos(String str) {
        return Normalizer.normalize(str, Normalizer.Form.NFD)
                .replaceAll("[^\\p{ASCII}]", "");
    }

    public static void main(String[] args) throws Exception {

    }
}
