/*
 * Shows the items of one quotation loaded from a local store and lets the user add, change or
 * delete each item's quantity per branch, with branches numbered 1 to 8. onCreate reads the
 * quotation number, the activity's branch code and a view-only flag from the Intent. It then
 * parses the permitted branches from the saved login permissions and calls buscaProdutos, which
 * loads the rows through Cotacao_dao and hands them to exibir to build the RecyclerView. A row
 * click stores the clicked model, its list index, its branch and its old quantity in fields. The
 * dialogs then go through atualizar to enviaInsercao or enviaAtualizacao, which write through the
 * DAO and either commit the new quantity or roll it back. The switch, the search box and the write
 * paths all push their result into the same adapter through setfilter or resetList.
 */
package elveza.com.mobrosalina.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import elveza.com.mobrosalina.Adapter.RecycleAdapterCotacaoItens;
import elveza.com.mobrosalina.Model.Cotacao_model;
import elveza.com.mobrosalina.Model.Response;
import elveza.com.mobrosalina.Model.Usuario_model;
import elveza.com.mobrosalina.R;
import elveza.com.mobrosalina.dao.Cotacao_dao;

/**
 * Acts as its own listener for the branch-only switch and the toolbar search, so both feed the
 * single adapter held in cotacaoItens.
 */
public class Cotacao_itens extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener, SearchView.OnQueryTextListener {
    /**
     * Name of the private SharedPreferences file from which onCreate reads the Permissoes entry.
     */
    public static final String NOME_PREFERENCE = "INFORMACOES_LOGIN_AUTOMATICO_ELVEZA";
    /**
     * filialSelecionada holds the branch of the last clicked row and drives every per-branch
     * switch below. cod is the activity's own branch from the Intent, used by the branch-only
     * filter and the add screen. quantatual is the quantity last sent, reapplied after a
     * successful write.
     */
    String permissao,filialSelecionada,dtAtual,numCotacao,cod,quantatual, json, ChamadaWS;
    private RecyclerView lv;
    public List<Usuario_model> acessoModelList;
    ArrayAdapter<String> adapter;
    ArrayList<String> lines;
    private Toolbar mToolbar;
    /**
     * Comma-separated branch codes taken from the first permission entry and passed to the DAO
     * query. It stays null if the permission JSON fails to parse.
     */
    String filiais;
    FloatingActionButton fab;
    Cotacao_dao cotacao_dao;
    private List<HashMap<String, String>> cotacaoList = new ArrayList<>();
    /**
     * Payload of the pending insert or update, rebuilt by atualizar and resent unchanged by the
     * retry actions.
     */
    Cotacao_model u = new Cotacao_model();
    /**
     * Model of the last clicked row. atualizar writes the new quantity straight into it before the
     * DAO call, so restauraQtFilial has something to undo.
     */
    Cotacao_model cotacao;
    /**
     * Index of cotacao within cotacaoModelList, not within the adapter's possibly filtered list;
     * used to copy quantities back into the full list.
     */
    int position;
    /**
     * Quantity the clicked branch held before editing, which is empty or null when the branch had
     * none.
     */
    String qtAnterior;
    RecycleAdapterCotacaoItens cotacaoItens;
    List<Cotacao_model> cotacaoModelList = new ArrayList<>();
    /**
     * 0 makes atualizar insert a new branch quantity and 1 makes it update an existing one.
     */
    int opcaoSelecionada = 0;
    Date data = new Date();
    SimpleDateFormat formataData = new SimpleDateFormat("dd-MM-yyyy");
    ConstraintLayout progressBarHolder;
    AlphaAnimation inAnimation;
    TextView         textProgress;
    AlphaAnimation outAnimation;
    Double codfilial;
    Switch switch_exibir_produtos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cotacao_online_itens);

        // All three extras must be present, because a missing one makes toString() throw.
        // codfilial and visualiza must also parse as numbers, or Double.valueOf throws
        // NumberFormatException.
        Bundle b = getIntent().getExtras();
        numCotacao = b.getString("numcotacao");
        cod = b.getString("codfilial");
        String visualiza = b.getString("visualiza");
        codfilial = Double.valueOf(cod.toString());
        Double dVisualiza = Double.valueOf(visualiza.toString());

        cotacaoList = new ArrayList<>();
        cotacao_dao = new Cotacao_dao(getBaseContext());
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle("Cotação - " + numCotacao);

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The permissions must be parsed before buscaProdutos runs, since the DAO query uses the
        // filiais value derived from them.
        SharedPreferences preferences = getSharedPreferences(NOME_PREFERENCE, MODE_PRIVATE);
        permissao = preferences.getString("Permissoes", null);
        permissoes();

        fab = (FloatingActionButton) findViewById(R.id.fab);
        progressBarHolder = (ConstraintLayout) findViewById(R.id.progressBarHolder);
        textProgress = (TextView) findViewById(R.id.textView111);

        switch_exibir_produtos = findViewById(R.id.sw_itens_filial);
        // Checking the switch before attaching the listener keeps this initial state from reaching
        // onCheckedChanged. exibir applies the branch filter itself once the list exists.
        switch_exibir_produtos.setChecked(true);
        switch_exibir_produtos.setOnCheckedChangeListener(this);

        switch_exibir_produtos.setText("Somente produtos da filial " + cod);
        dtAtual = formataData.format(data);

        // visualiza must parse to exactly 1.0 to hide the add button and open the quotation
        // read-only. For example, "1" hides it while "0" keeps it visible.
        if (dVisualiza == 1.0) {
            fab.setVisibility(View.INVISIBLE);
        } else {
            fab.setVisibility(View.VISIBLE);
        }

        buscaProdutos();
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Intent.putExtras merges the bundles, so both codfilial and numcotacao reach the
                // add screen. Request code 1 makes onActivityResult reload the list when that
                // screen returns.
                Intent mIntent = new Intent(Cotacao_itens.this, Cotacao_nova_add.class);
                Bundle p = new Bundle();
                p.putString("codfilial", cod);
                mIntent.putExtras(p);
                Bundle up = new Bundle();
                up.putString("numcotacao", numCotacao);
                mIntent.putExtras(up);
                startActivityForResult(mIntent, 1);
            }
        });
    }

    /**
     * Shows the progress overlay and queries the local store for this quotation's items across the
     * permitted branches. It then either builds the list or shows an empty-state message.
     */
    public void buscaProdutos() {
        textProgress.setText("Buscando dados, aguarde !");
        inAnimation = new AlphaAnimation(0f, 1f);
        inAnimation.setDuration(200);
        progressBarHolder.setAnimation(inAnimation);
        progressBarHolder.setVisibility(View.VISIBLE);
        ArrayList<String> aux = new ArrayList<>();
        // The result replaces cotacaoModelList, and every later position index refers to this new
        // list.
        cotacaoModelList =  cotacao_dao.buscaProdutosCotacaoLocal(filiais, numCotacao);
        if(cotacaoModelList.size() > 0 ){
            exibir();
        }else if(cotacaoModelList.size() == 0) {
            progressBarHolder.setAnimation(outAnimation);
            progressBarHolder.setVisibility(View.GONE);

            Snackbar snack = Snackbar.make(findViewById(R.id.coordcotacao), "Sem produtos na cotação", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snack.getView().getLayoutParams();
            params.setMargins(8, 8, 8, 8);
            snack.getView().setLayoutParams(params);
            snack.show();
        }
    }

    /**
     * Builds the RecyclerView over cotacaoModelList and wires the row-click callback that opens
     * either the insert dialog or the change/delete choice. It also hides the add button while the
     * list scrolls down.
     */
    public void exibir(){
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        List<String> aux = new ArrayList<>();
        for (Cotacao_model cotacao_model : cotacaoModelList) {
            HashMap<String, String> proSaida = new HashMap<>();
            proSaida.put("DESCRICAO", cotacao_model.getDescricao());
            aux.add(String.valueOf(proSaida));
        }

        Collections.sort(aux);
        lv = (RecyclerView) findViewById(R.id.list_cotacao);
        lv.setHasFixedSize(true);

        LinearLayoutManager llm = new LinearLayoutManager(getApplicationContext());
        lv.setLayoutManager(llm);
        // filial is the branch the user tapped on the row. The callback's position argument is not
        // used; the index is recomputed from the model because the adapter may be showing a
        // filtered subset.
        cotacaoItens = new RecycleAdapterCotacaoItens(cotacaoModelList, (view, position, filial, qt1ped, model, seguro) -> {
            String qt = "";

            // indexOf needs the adapter to pass back the same object held in cotacaoModelList. The
            // later get(position) calls depend on the model being found there.
            this.position = cotacaoModelList.indexOf(model);
            this.cotacao = model;
            this.filialSelecionada = filial;

            TextView produto = (TextView) view.getRootView().findViewById(R.id.txtcodprod);
            TextView barras = (TextView) view.getRootView().findViewById(R.id.txtcodauxiliar);
            TextView descricao = (TextView) view.getRootView().findViewById(R.id.txtdescricao);

            // A String switch throws NullPointerException on a null filial. For example, filial
            // "3" reads getQt_f3(), while a value outside 1 to 8 yields "0", which counts as an
            // existing quantity.
            switch (filialSelecionada) {
                case "1":
                    qt = model.getQt_f1();
                    break;
                case "2":
                    qt = model.getQt_f2();
                    break;
                case "3":
                    qt = model.getQt_f3();
                    break;
                case "4":
                    qt = model.getQt_f4();
                    break;
                case "5":
                    qt = model.getQt_f5();
                    break;
                case "6":
                    qt = model.getQt_f6();
                    break;
                case "7":
                    qt = model.getQt_f7();
                    break;
                case "8":
                    qt = model.getQt_f8();
                    break;
                default:
                    qt = "0";
            }
            // Kept so that a failed write can put this value back through restauraQtFilial.
            this.qtAnterior = qt;
            // TextUtils.isEmpty treats null and "" alike, so both map to the "n" marker. For
            // example, qt_f3 "12" goes to DialogChip, while null or "" takes the insert branch.
            String quantidade = TextUtils.isEmpty(qt) ? "n" : qt;
            if (quantidade.equals("n")) {
                // Sem quantidade na filial: abre o dialogo para informar a quantidade
                opcaoSelecionada = 0;
                ExibeDialogAtualizarProd(filialSelecionada, model.getCodProd(), model.getCodAuxiliar(), model.getDescricao(), Cotacao_nova_add.numcotacao, qt1ped);
            } else {
                DialogChip(model.getDescricao(), filialSelecionada, model.getCodProd(), model.getCodAuxiliar(), qt1ped);
            }
        });
        lv.setAdapter(cotacaoItens);

        // Hides the add button on a downward scroll (dy > 0) and shows it on an upward scroll (dy
        // < 0); a zero dy leaves it as it is.
        lv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy > 0 && fab.getVisibility() == View.VISIBLE) {
                    fab.hide();
                } else if (dy < 0 && fab.getVisibility() != View.VISIBLE) {
                    fab.show();
                }
            }
        });
        // Because the switch starts checked, the first display is already limited to items with a
        // quantity in the activity's branch.
        if (cotacaoModelList.size() > 0 && switch_exibir_produtos.isChecked()) {
            atualizaRecycleFilias();
        }
    }
    /**
     * Only a non-null parse result is passed on; a null one leaves acessoModelList and filiais
     * unset.
     */
    protected void onPostExecutePermissao(Response result) {
        if(result !=null){
            onLoadedPermissao(result.getList_acesso());
        }
    }

    /**
     * Wraps the stored permission text in {"acesso":[...]} so that Gson can read it as a Response,
     * and hands a second parse of it to onPostExecutePermissao. The method's only return value is
     * null. A JsonSyntaxException is just printed, which leaves filiais null.
     */
    public Response permissoes() {
        String jsonString = "";
        Response response = null;
        try{
            jsonString = ("{\"acesso\":" + "[" + permissao + "]" + "}");
            Gson gson = new Gson();
            response = gson.fromJson(jsonString, Response.class);
            onPostExecutePermissao(gson.fromJson(jsonString,Response.class));
        }catch(JsonSyntaxException e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Uses the first entry only and needs at least one entry to exist. For example, CODFILIAIS
     * "1;3;5" becomes "1,3,5".
     */
    public void onLoadedPermissao(List<Usuario_model> response) {
        this.acessoModelList = response;
        this.filiais = acessoModelList.get(0).getCODFILIAIS().replaceAll(";", ",");
    }

    /**
     * Offers Alterar and Excluir for a product that already has a quantity in the tapped branch.
     * qt is the row's quantity as given by the adapter and must not be null, since equals is
     * called on it.
     */
    public void DialogChip(String desc, String filial, String codp, String codaux, String qt) {
        AlertDialog.Builder altbx = new AlertDialog.Builder(this);
        altbx.setTitle("Selecione uma opção");
        altbx.setMessage("Deseja excluir ou alterar a quantidade do produto " + desc + " na filial " + filial + "?");

        altbx.setPositiveButton("Alterar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // An empty qt still goes through insert mode, and any other value switches
                // atualizar to update mode.
                if (qt.equals("")) {
                    opcaoSelecionada = 0;
                    ExibeDialogAtualizarProd(filial, codp, codaux, desc, Cotacao_nova_add.numcotacao, qt);
                } else {
                    if (!qt.equals("")) {
                        opcaoSelecionada = 1;
                        ExibeDialogAtualizarProd(filial, codp, codaux, desc, Cotacao_nova_add.numcotacao, qt);
                    }
                }
                dialog.dismiss();
            }
        });
        altbx.setNegativeButton("Excluir", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Deletes this product only for this branch and quotation. The model stays in the
                // list with that branch's quantity cleared.
                if (cotacao_dao.excluiritem(filial, codp, numCotacao) == true) {

                    Snackbar snack = Snackbar.make(findViewById(R.id.coordcotacao), "Produto excluido da cotação", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
                    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snack.getView().getLayoutParams();
                    params.setMargins(8, 8, 8, 8);
                    snack.getView().setLayoutParams(params);
                    snack.show();

                    // Uses the field set by the last row click, which matches the filial parameter
                    // when the dialog was opened from exibir.
                    switch (filialSelecionada) {
                        case "1":
                            cotacao.setQt_f1("");
                            break;
                        case "2":
                            cotacao.setQt_f2("");
                            break;

                        case "3":
                            cotacao.setQt_f3("");
                            break;

                        case "4":
                            cotacao.setQt_f4("");
                            break;

                        case "5":
                            cotacao.setQt_f5("");
                            break;

                        case "6":
                            cotacao.setQt_f6("");
                            break;

                        case "7":
                            cotacao.setQt_f7("");
                            break;

                        case "8":
                            cotacao.setQt_f8("");
                            break;

                    }
                    // With the switch on, the copy-back and refilter drop the row if the cleared
                    // branch is the activity's own branch. With the switch off, atualizaRecycle
                    // copies the quantities and shows the full list.
                    if (switch_exibir_produtos.isChecked()) {
                        cotacaoModelList.get(position).setQt_f1(cotacao.getQt_f1());
                        cotacaoModelList.get(position).setQt_f2(cotacao.getQt_f2());
                        cotacaoModelList.get(position).setQt_f3(cotacao.getQt_f3());
                        cotacaoModelList.get(position).setQt_f7(cotacao.getQt_f7());
                        cotacaoModelList.get(position).setQt_f8(cotacao.getQt_f8());
                        cotacaoModelList.get(position).setQt_f4(cotacao.getQt_f4());
                        cotacaoModelList.get(position).setQt_f5(cotacao.getQt_f5());
                        cotacaoModelList.get(position).setQt_f6(cotacao.getQt_f6());
                        atualizaRecycleFilias();
                    } else {
                        atualizaRecycle();
                    }
                } else {
                    // A failed delete leaves the model and the list untouched, and the dialog only
                    // offers to dismiss.
                    final AlertDialog.Builder altbx = new AlertDialog.Builder(Cotacao_itens.this);
                    altbx.setTitle("Erro ao excluir:");
                    altbx.setMessage("Tente novamente !");

                    altbx.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    altbx.create().show();
                }
                dialog.dismiss();
            }
        });
        altbx.create().show();
    }

    /**
     * Opens the quantity dialog prefilled with qt1ped and passes a valid entry to atualizar,
     * either from the keyboard action or from the save button. numcotacao is not read here; the
     * quotation number sent comes from cotacao in atualizar.
     */
    private void ExibeDialogAtualizarProd(String filial, String codp, String codaux, String descricao, String numcotacao, String qt1ped) {
        final Dialog PopUp = new Dialog(this);

        PopUp.setContentView(R.layout.dialog_cotacao_item_alterar);
        PopUp.setTitle("Incluir produto:");
        // Asks for the soft keyboard as soon as the dialog window shows.
        PopUp.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        ImageButton bfechar = (ImageButton) PopUp.findViewById(R.id.b_fechar);
        Button bsalvar = (Button) PopUp.findViewById(R.id.b_salvar);
        TextView txtdescricao = (TextView) PopUp.findViewById(R.id.txtdescricao);
        TextView txtcodbarras = (TextView) PopUp.findViewById(R.id.txtcodbarras);
        EditText etx_quant1 = (EditText) PopUp.findViewById(R.id.editQuant1);

        txtdescricao.setText(descricao);
        txtcodbarras.setText(codaux);
        etx_quant1.setText(qt1ped);
        etx_quant1.setOnFocusChangeListener(
                new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean hasFocus) {
                        // Posting defers the keyboard request until the field is attached and laid
                        // out, when showSoftInput can take effect.
                        etx_quant1.post(new Runnable() {
                            @Override
                            public void run() {
                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.showSoftInput(etx_quant1, InputMethodManager.SHOW_IMPLICIT);
                            }
                        });
                    }
                }
        );
        etx_quant1.requestFocus();
        etx_quant1.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String etxquant = etx_quant1.getText().toString();

                // Only an empty text or exactly "0" is rejected; values such as "00" or "0.5" pass
                // through as typed.
                if (etxquant.equals("") | etxquant.equals("0")) {
                    Snackbar.make(v, "É necessário informar uma quantidade para continuar.", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK).show();
                } else {
                    atualizar(etxquant, filial, codp, codaux);
                    hideSoftKeyboard(Cotacao_itens.this, v);
                    PopUp.dismiss();
                }
                // Returning false lets the system also run its default handling for the editor
                // action.
                return false;
            }
        });
        bsalvar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String etxquant = etx_quant1.getText().toString();
                // Same check as the keyboard path, and the two must stay in step.
                if (etxquant.equals("") | etxquant.equals("0")) {
                    Snackbar.make(v, "É necessário informar uma quantidade para continuar.", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK).show();
                } else {
                    atualizar(etxquant, filial, codp, codaux);
                    hideSoftKeyboard(Cotacao_itens.this, v);
                    PopUp.dismiss();
                }
            }
        });
        bfechar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing without saving only resets the adapter to the full list; no quantity or
                // mode field is changed.
                desmarcaChips();
                PopUp.dismiss();
            }
        });
        PopUp.show();
    }

    /**
     * Writes the typed quantity into the clicked model first, then builds the DAO payload u. It
     * sends u as an insert or an update depending on opcaoSelecionada.
     */
    private void atualizar(String quantidadePedida, String filial, String codp, String codAux) {
        textProgress.setText("Atualizando quantidade, aguarde !");
        // This write is optimistic: if the DAO call fails, restauraQtFilial puts qtAnterior back.
        // A branch outside 1 to 8 changes no field, but the payload is still sent.
        switch (filialSelecionada) {
            case "1":
                cotacao.setQt_f1(quantidadePedida);
                break;

                case "2":
                cotacao.setQt_f2(quantidadePedida);
                break;

                case "3":
                cotacao.setQt_f3(quantidadePedida);
                break;

                case "4":
                cotacao.setQt_f4(quantidadePedida);
                break;

                case "5":
                cotacao.setQt_f5(quantidadePedida);
                break;

                case "6":
                cotacao.setQt_f6(quantidadePedida);
                break;

                case "7":
                cotacao.setQt_f7(quantidadePedida);
                break;

                case "8":
                cotacao.setQt_f8(quantidadePedida);
                break;
        }
        // Mode 0 also keeps a one-element JSON array of the payload in json; the DAO insert itself
        // receives u.
        if (opcaoSelecionada == 0) {
            quantatual = quantidadePedida;
            List<Cotacao_model> list = new ArrayList<Cotacao_model>();
            Gson gson = new Gson();
            u = new Cotacao_model();
            u.setCodfilial(filial);
            u.setnumCotacao(cotacao.getnumCotacao());
            u.setCodProd(codp);
            u.setCodAuxiliar(codAux);
            u.setQTPEDIDA(quantidadePedida);
            list.add(u);
            json = gson.toJson(list);

            enviaInsercao();
        } else if (opcaoSelecionada == 1) {
            quantatual = quantidadePedida;
            Gson gson = new Gson();
            u = new Cotacao_model();
            u.setCodfilial(filial);
            u.setCodProd(codp);
            u.setCodAuxiliar(codAux);
            u.setnumCotacao(cotacao.getnumCotacao());
            u.setQTPEDIDA(quantidadePedida);
            enviaAtualizacao();
        }
    }

    /**
     * Undoes the optimistic write in atualizar by putting qtAnterior back into the clicked branch.
     * After a failed insert, this restores the earlier empty or null value.
     */
    private void restauraQtFilial() {
        switch (filialSelecionada) {
            case "1":
                cotacao.setQt_f1(qtAnterior);
                break;
            case "2":
                cotacao.setQt_f2(qtAnterior);
                break;
            case "3":
                cotacao.setQt_f3(qtAnterior);
                break;
            case "4":
                cotacao.setQt_f4(qtAnterior);
                break;
            case "5":
                cotacao.setQt_f5(qtAnterior);
                break;
            case "6":
                cotacao.setQt_f6(qtAnterior);
                break;
            case "7":
                cotacao.setQt_f7(qtAnterior);
                break;
            case "8":
                cotacao.setQt_f8(qtAnterior);
                break;
            default:
                break;
        }
    }

    /**
     * Sends u as an update and either commits quantatual to the model and the shown list or rolls
     * back and offers a retry.
     */
    public void enviaAtualizacao() {
        Boolean statusEnvio = false;
        // The success result comes straight from the local DAO. A false result restores the
        // model's previous quantity.
        statusEnvio = cotacao_dao.atualizarItem(u);
        if (statusEnvio) {
            Snackbar snack = Snackbar.make(findViewById(R.id.coordcotacao), "Quantidade atualizada!", Snackbar.LENGTH_SHORT).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snack.getView().getLayoutParams();
            params.setMargins(8, 8, 8, 8);
            snack.getView().setLayoutParams(params);
            snack.show();
            // Reapplying quantatual is needed because a retry after a failure runs this method
            // again after restauraQtFilial has reset the model.
            switch (filialSelecionada) {
                case "1":
                    cotacao.setQt_f1(quantatual);
                    break;
                case "2":
                    cotacao.setQt_f2(quantatual);
                    break;

                case "3":
                    cotacao.setQt_f3(quantatual);
                    break;


                case "4":
                    cotacao.setQt_f4(quantatual);
                    break;


                case "5":
                    cotacao.setQt_f5(quantatual);
                    break;


                case "6":
                    cotacao.setQt_f6(quantatual);
                    break;


                case "7":
                    cotacao.setQt_f7(quantatual);
                    break;


                case "8":
                    cotacao.setQt_f8(quantatual);
                    break;
                default:
                    break;
            }
            // Same copy-back as in atualizaRecycle, but followed by the branch-only filter instead
            // of the full list.
            if (switch_exibir_produtos.isChecked()) {
                cotacaoModelList.get(position).setQt_f1(cotacao.getQt_f1());
                cotacaoModelList.get(position).setQt_f2(cotacao.getQt_f2());
                cotacaoModelList.get(position).setQt_f3(cotacao.getQt_f3());
                cotacaoModelList.get(position).setQt_f7(cotacao.getQt_f7());
                cotacaoModelList.get(position).setQt_f8(cotacao.getQt_f8());
                cotacaoModelList.get(position).setQt_f4(cotacao.getQt_f4());
                cotacaoModelList.get(position).setQt_f5(cotacao.getQt_f5());
                cotacaoModelList.get(position).setQt_f6(cotacao.getQt_f6());
                atualizaRecycleFilias();
            } else {
                atualizaRecycle();
            }
        } else {
            progressBarHolder.setAnimation(outAnimation);
            progressBarHolder.setVisibility(View.GONE);

            restauraQtFilial();
            Snackbar snack = Snackbar.make(findViewById(R.id.coordcotacao), "Erro ao atualizar !", Snackbar.LENGTH_INDEFINITE).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snack.getView().getLayoutParams();
            params.setMargins(8, 8, 8, 8);
            snack.getView().setLayoutParams(params);
            // The retry reuses u, quantatual, cotacao, position and filialSelecionada as they are
            // when tapped. It therefore acts on whichever row was clicked last.
            snack.setAction("Tentar novamente", new TentarNovamenteAtualizar());
            snack.show();
            progressBarHolder.setAnimation(outAnimation);
            progressBarHolder.setVisibility(View.GONE);
        }

    }

    /**
     * Retry action for a failed update, rerunning the whole update with the current field values.
     */
    public class TentarNovamenteAtualizar implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            enviaAtualizacao();
        }
    }

    /**
     * Insert counterpart of enviaAtualizacao: sends u through insereItens, then commits or rolls
     * back the clicked branch's quantity in the same way.
     */
    public void enviaInsercao() {
        Boolean statusEnvio = false;
        statusEnvio = cotacao_dao.insereItens(u);
        if (statusEnvio) {
            Snackbar snack = Snackbar.make(findViewById(R.id.coordcotacao), "Produto adicionado na filial", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snack.getView().getLayoutParams();
            params.setMargins(8, 8, 8, 8);
            snack.getView().setLayoutParams(params);
            snack.show();
            switch (filialSelecionada) {
                case "1":
                    cotacao.setQt_f1(quantatual);
                    break;
                case "2":
                    cotacao.setQt_f2(quantatual);
                    break;

                case "3":
                    cotacao.setQt_f3(quantatual);
                    break;

                case "4":
                    cotacao.setQt_f4(quantatual);
                    break;

                case "5":
                    cotacao.setQt_f5(quantatual);
                    break;

                case "6":
                    cotacao.setQt_f6(quantatual);
                    break;

                case "7":
                    cotacao.setQt_f7(quantatual);
                    break;

                case "8":
                    cotacao.setQt_f8(quantatual);
                    break;
                default:
                    break;
            }
            if (switch_exibir_produtos.isChecked()) {
                cotacaoModelList.get(position).setQt_f1(cotacao.getQt_f1());
                cotacaoModelList.get(position).setQt_f2(cotacao.getQt_f2());
                cotacaoModelList.get(position).setQt_f3(cotacao.getQt_f3());
                cotacaoModelList.get(position).setQt_f7(cotacao.getQt_f7());
                cotacaoModelList.get(position).setQt_f8(cotacao.getQt_f8());
                cotacaoModelList.get(position).setQt_f4(cotacao.getQt_f4());
                cotacaoModelList.get(position).setQt_f5(cotacao.getQt_f5());
                cotacaoModelList.get(position).setQt_f6(cotacao.getQt_f6());
                atualizaRecycleFilias();
            } else {
                atualizaRecycle();
            }
        } else {
            // The rolled-back quantity is empty again, so tapping the row later still opens the
            // insert dialog.
            restauraQtFilial();
            Snackbar snack = Snackbar.make(findViewById(R.id.coordcotacao), "Erro ao incluir a quantidade na filial", Snackbar.LENGTH_INDEFINITE).setTextColor(Color.WHITE).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snack.getView().getLayoutParams();
            params.setMargins(8, 8, 8, 8);
            snack.getView().setLayoutParams(params);
            snack.setAction("Tentar novamente", new TentarAdicionar());
            snack.show();
        }
    }

    /**
     * Retry action for a failed insert, resending the same payload u.
     */
    public class TentarAdicionar implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            enviaInsercao();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_cotacao_pesquisar, menu);
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setQueryHint("Informe a descrição");
        searchView.setOnQueryTextListener(this);
        // setIconified(false) opens the search field already expanded instead of as an icon.
        searchView.setIconified(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Sends the toolbar up arrow through onBackPressed, so the caller gets the same result as
        // with the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else if (item.getItemId() == R.id.action_search) {

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1 is the add screen started from the add button, and returning from it reloads
        // the items from the local store. The returned Intent must carry extras, since getExtras()
        // is read without a check.
        if (requestCode == 1) {
            String mensagem = data.getExtras().getString("mensagem");
            cotacaoList.clear();
            buscaProdutos();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Returns result code 1 with an empty mensagem extra, so a caller that reads the extras
        // finds them present.
        Intent intent2 = new Intent();
        intent2.putExtra("mensagem", "");
        setResult(1, intent2);
        super.onBackPressed();
    }

    /**
     * Copies all eight branch quantities from cotacao into the list entry at position, then shows
     * the full list whatever the switch state.
     */
    public void atualizaRecycle() {
        cotacaoModelList.get(position).setQt_f1(cotacao.getQt_f1());
        cotacaoModelList.get(position).setQt_f2(cotacao.getQt_f2());
        cotacaoModelList.get(position).setQt_f3(cotacao.getQt_f3());
        cotacaoModelList.get(position).setQt_f7(cotacao.getQt_f7());
        cotacaoModelList.get(position).setQt_f8(cotacao.getQt_f8());
        cotacaoModelList.get(position).setQt_f4(cotacao.getQt_f4());
        cotacaoModelList.get(position).setQt_f5(cotacao.getQt_f5());
        cotacaoModelList.get(position).setQt_f6(cotacao.getQt_f6());
        cotacaoItens.setfilter(cotacaoModelList);
    }

    /**
     * Shows the full list again through setfilter.
     */
    public void desmarcaChips() {
        cotacaoItens.setfilter(cotacaoModelList);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return true;
    }

    /**
     * An empty query restores the full list through resetList. Any other query shows description
     * matches drawn from the full list, so the branch-only switch is not applied while searching.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        if (TextUtils.isEmpty(newText)) {
            cotacaoItens.resetList(cotacaoModelList);
        } else {
            List<Cotacao_model> cotacao_model_local = this.filter(cotacaoModelList, newText);
            cotacaoItens.setfilter(cotacao_model_local);
        }
        // Returning false leaves the SearchView's default handling in place.
        return false;
    }

    /**
     * Upper-cases only the query and runs a case-sensitive contains on the description as stored.
     * For example, "arroz" becomes "ARROZ" and matches "ARROZ TIPO 1" but not "Arroz tipo 1". A
     * null description throws NullPointerException.
     */
    private List<Cotacao_model> filter(List<Cotacao_model> models, String query) {
        String upperCaseQuery = query.toUpperCase();
        final List<Cotacao_model> filteredModelList = new ArrayList<>();

        for (Cotacao_model model : models) {
            final String text = model.getDescricao();
            if (text.contains(upperCaseQuery)) {
                filteredModelList.add(model);
            }
        }
        return filteredModelList;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checked limits the list to items with a quantity in the activity's branch, and unchecked
        // shows all items.
        if(isChecked){
            atualizaRecycleFilias();
        }else if(!isChecked){
            // A non-empty list means exibir has already created cotacaoItens, so resetList cannot
            // hit a null adapter.
            if(cotacaoModelList.size() > 0){
                cotacaoItens.resetList(cotacaoModelList);
            }
        }
    }

    /**
     * Filters by cod, the activity's branch from the Intent, not by the last clicked branch. An
     * item stays when its quantity there is non-empty: with cod "2", qt_f2 "5" keeps the row while
     * "" or null drops it. A cod outside 1 to 8 yields "0" and keeps every row.
     */
    public void atualizaRecycleFilias() {
        List<Cotacao_model> mCotacaoModelList = new ArrayList<>();
        for(int i = 0; i < cotacaoModelList.size(); i++){
            String qt1ped;

            switch (cod) {
                case "1":
                    qt1ped = cotacaoModelList.get(i).getQt_f1();
                    break;
                case "2":
                    qt1ped = cotacaoModelList.get(i).getQt_f2();
                    break;

                case "3":
                    qt1ped = cotacaoModelList.get(i).getQt_f3();
                    break;

                case "4":
                    qt1ped = cotacaoModelList.get(i).getQt_f4();
                    break;

                case "5":
                    qt1ped = cotacaoModelList.get(i).getQt_f5();
                    break;

                case "6":
                    qt1ped = cotacaoModelList.get(i).getQt_f6();
                    break;

                case "7":
                    qt1ped = cotacaoModelList.get(i).getQt_f7();
                    break;

                case "8":
                    qt1ped = cotacaoModelList.get(i).getQt_f8();
                    break;

                default:
                    qt1ped = "0";
            }

            String quantidade = TextUtils.isEmpty(qt1ped) ? "n" : qt1ped;


            if(!quantidade.equals("n")){
                mCotacaoModelList.add(cotacaoModelList.get(i));
            }
        }
        // The adapter is null until exibir has run once, for example when the switch is checked
        // again with no items loaded.
        if(cotacaoItens!=null){
            cotacaoItens.setfilter(mCotacaoModelList);
        }
    }

    /**
     * Hides the keyboard for the window that holds view; it is called after a quantity has been
     * accepted.
     */
    public static void hideSoftKeyboard(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
    }

}
