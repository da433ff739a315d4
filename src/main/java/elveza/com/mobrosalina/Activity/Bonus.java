/*
 * Runs a receiving-check screen for one branch. The user types a bonus number, which is sent with
 * the branch code to a web service through LoadBonus, and the reply comes back in onLoaded (rows
 * copied into the static bonusList and shown in a RecyclerView) or onError. Each entry of barcode,
 * quantity and validity date is then checked and looked up in bonusList. A match is sent through
 * AtualizarBonus either as a replacement quantity (atualizarQt) or added to the stored one
 * (somarQt), and then the bonus is fetched again. The field q carries the stored quantity from
 * BuscaString to somarQt, so a lookup must always come before a sum.
 */
package elveza.com.mobrosalina.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import elveza.com.mobrosalina.Control.AtualizarBonus;
import elveza.com.mobrosalina.Control.LoadBonus;
import elveza.com.mobrosalina.Model.Bonus_model;
import elveza.com.mobrosalina.R;
import elveza.com.mobrosalina.util.Mascaras;
import elveza.com.mobrosalina.util.zbar.FullScannerActivity;

/**
 * Implements LoadBonus.Listener so the background load reports into onLoaded or onError; the
 * AdapterView listener is the ListView row-click path used by onItemClick.
 */
public class Bonus extends AppCompatActivity implements LoadBonus.Listener, AdapterView.OnItemClickListener{

    private EditText txtQuant, txtBonus;
    /**
     * Keys of a row map in bonusList. onLoaded writes rows with the same literal strings, and
     * loadListView reads them through these constants, so the two must stay identical.
     */
    private static final String Filial = "Filial";
    private static final String NumBonus = "Bonus";
    private static final String Codprod = "Codprod";
    private static final String Codauxiliar = "Codauxiliar";
    private static final String Descricao = "Descricao";
    private static final String Embalagem = "Embalagem";
    private static final String qtnf = "qtnf";
    private static final String Quant = "Quant";
    private static final String Avaria = "Avaria";
    private static final String Validade = "Validade";
    private static final String dtfechamento = "dtfechamento";
    static final int DATE_ID = 0;
    public static final int REQUEST_CODE = 0;
    /**
     * Static, so this view reference is shared by every Bonus instance, including the throwaway
     * instances made in atualizarQt and somarQt.
     */
    public static EditText txtCodbarras;
    /**
     * Static list of the loaded rows; onCreate replaces it, procura_bonus empties it, onLoaded appends to it, and
     * BuscaString and onItemClick read it by position and value.
     */
    public static List<HashMap<String, String>> bonusList = new ArrayList<>();
    public static ProgressDialog dialog;
    String ChamadaWS;
    RadioButton r_atualizar,r_somar;
    AlertDialog.Builder builder;
    TextView textProgress;
    TextView t_dtvalidade;
    RecyclerView rv_bonus;
    ConstraintLayout progressBarHolder;
    /**
     * Branch code as received from the launching intent, used in the toolbar title and as the
     * first path segment of the search URL.
     */
    String codf;
    Double codfilial;
    AlphaAnimation inAnimation;
    AlphaAnimation outAnimation;
    private RecycleAdapterBonus adapterBonus;
    private Toolbar mToolbar;
    private final String USER_AGENT = "Mozilla/5.0";
    private ListView lv;
    /**
     * The s* fields are filled in onCreate from C with the current month, day and year.
     */
    private int mYearIni, mMonthIni, mDayIni, sYearIni, sMonthIni, sDayIni;
    Mascaras mascaras = new Mascaras();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bonus);
        codf = getIntent().getExtras().getString("codfilial");
        // The launching intent must carry a "codfilial" extra holding a numeric string; a missing
        // extras bundle or a non-number makes this line throw and the screen does not open.
        codfilial = Double.valueOf(codf.toString());
        Button btnDate = (Button) findViewById(R.id.b_dtvalidade);
        t_dtvalidade = findViewById(R.id.t_datavalidade);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle("Conferência cega - Filial " + codf);
        setSupportActionBar(mToolbar);
        //Adicionando botão para trás
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        rv_bonus = findViewById(R.id.listbonus);
        // One column, so the grid behaves as a plain vertical list.
        GridLayoutManager glm = new GridLayoutManager(this,1);
        rv_bonus.setLayoutManager(glm);
        rv_bonus.setItemAnimator(new DefaultItemAnimator());
        rv_bonus.setBackgroundColor(5);
        progressBarHolder = findViewById(R.id.progressBarHolder);
        textProgress = findViewById(R.id.textView111);
        r_atualizar = findViewById(R.id.r_atualizar);
        r_somar = findViewById(R.id.r_somar);
        // Replace mode is the default; a matched entry overwrites the stored quantity unless the
        // user picks the sum option.
        r_atualizar.setChecked(true);
        ImageButton btn_search = findViewById(R.id.b_bonus);
        Button btn_add = findViewById(R.id.b_adicionar);
        // C is a field initialised at construction, before onCreate runs, so it already holds the
        // current time here.
        sMonthIni = C.get(Calendar.MONTH);
        sDayIni = C.get(Calendar.DAY_OF_MONTH);
        sYearIni = C.get(Calendar.YEAR);
        // Resets the shared static list so rows from an earlier visit to this screen are not
        // matched against.
        bonusList = new ArrayList<HashMap<String,String>>();
        txtBonus = (EditText) findViewById(R.id.t_num_bonus);
        txtCodbarras = (EditText) findViewById(R.id.t_codauxiliar);
        // Focus starts on the bonus number because nothing else can be checked until a bonus is
        // loaded.
        txtBonus.requestFocus();
        txtQuant = (EditText) findViewById(R.id.t_quant);
        TextInputLayout ti_barcode = findViewById(R.id.i_codauxiliar);
        // The end icon of the barcode field opens the scanner; its result arrives in
        // onActivityResult.
        ti_barcode.setEndIconOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Bonus.this, FullScannerActivity.class);
                // Request code 0 is the only one onActivityResult handles.
                startActivityForResult(i, 0);
            }
        });
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyboard(Bonus.this,v);
                ChamadaWS = "http://server.example:8246/WebApp/webresources/generic/Bonus/get/";
                procura_bonus(ChamadaWS);
            }
        });

        btnDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateDateIni();
            }
        });
        txtBonus.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts either a hardware Enter key event or the soft keyboard's Done action;
                // event is null for IME actions, hence the null check.
                if((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)){
                    hideSoftKeyboard(Bonus.this,v);
                    ChamadaWS = "http://server.example:8246/WebApp/webresources/generic/Bonus/get/";
                    procura_bonus(ChamadaWS);
                }
                // Returning false leaves the default editor action handling in place as well.
                return false;
            }
        });
        txtQuant.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)){
                    hideSoftKeyboard(Bonus.this,v);
                    final String codauxiliar = txtCodbarras.getText().toString();
                    final String quant = txtQuant.getText().toString();
                    final String bonus = txtBonus.getText().toString();
                    final String datavalidade = t_dtvalidade.getText().toString();
                    hideSoftKeyboard(Bonus.this,v);
                    // Validation runs in a fixed order (bonus, barcode, quantity, validity) and
                    // stops at the first empty field, so only one message shows at a time.
                    if(bonus.matches("")){
                        Snackbar snack = Snackbar.make(findViewById(R.id.coordbonus),"É necessário informar o número do Bonus",Snackbar.LENGTH_LONG)
                                .setTextColor(Color.WHITE)
                                .setActionTextColor(Color.RED)
                                .setBackgroundTint(Color.BLACK);
                        CoordinatorLayout.LayoutParams snackViewLayoutParams = (CoordinatorLayout.LayoutParams) snack.getView().getLayoutParams();
                        snackViewLayoutParams.setMargins(8, 8, 8, 8);
                        snack.getView().setLayoutParams(snackViewLayoutParams);
                        snack.show();
                    }
                    else if(codauxiliar.matches("")){
                        Snackbar snack = Snackbar.make(findViewById(R.id.coordbonus),"É necessário informar o código de barras",Snackbar.LENGTH_LONG)
                                .setTextColor(Color.WHITE)
                                .setActionTextColor(Color.RED)
                                .setBackgroundTint(Color.BLACK);
                        CoordinatorLayout.LayoutParams snackViewLayoutParams = (CoordinatorLayout.LayoutParams) snack.getView().getLayoutParams();
                        snackViewLayoutParams.setMargins(8, 8, 8, 8);
                        snack.getView().setLayoutParams(snackViewLayoutParams);
                        snack.show();
                    }
                    else if(quant.matches("")){
                        Snackbar snack = Snackbar.make(findViewById(R.id.coordbonus),"É necessário informar a quantidade",Snackbar.LENGTH_LONG)
                                .setTextColor(Color.WHITE)
                                .setActionTextColor(Color.RED)
                                .setBackgroundTint(Color.BLACK);
                        CoordinatorLayout.LayoutParams snackViewLayoutParams = (CoordinatorLayout.LayoutParams) snack.getView().getLayoutParams();
                        snackViewLayoutParams.setMargins(8, 8, 8, 8);
                        snack.getView().setLayoutParams(snackViewLayoutParams);
                        snack.show();
                    }
                    else if(datavalidade.matches("")){
                        Snackbar snack = Snackbar.make(findViewById(R.id.coordbonus),"É necessário a data de validade do produto",Snackbar.LENGTH_LONG)
                                .setTextColor(Color.WHITE)
                                .setActionTextColor(Color.RED)
                                .setBackgroundTint(Color.BLACK);
                        CoordinatorLayout.LayoutParams snackViewLayoutParams = (CoordinatorLayout.LayoutParams) snack.getView().getLayoutParams();
                        snackViewLayoutParams.setMargins(8, 8, 8, 8);
                        snack.getView().setLayoutParams(snackViewLayoutParams);
                        snack.show();
                    }
                    else if(BuscaString(bonusList,codauxiliar) == -1){
                        ExibeDialog();
                    }
                    else if(BuscaString(bonusList,codauxiliar) != -1){
                        // If neither option is checked nothing is sent; onCreate checks the
                        // replace option, so one is normally selected.
                        if(r_atualizar.isChecked()){
                            atualizarQt();
                        }
                        else if(r_somar.isChecked()){
                            somarQt();
                        }
                    }
                }
                return false;
            }
        });
        // Same validation and dispatch as the quantity field's Done action, for users who tap the
        // button instead.
        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String codauxiliar = txtCodbarras.getText().toString();
                final String quant = txtQuant.getText().toString();
                final String bonus = txtBonus.getText().toString();
                final String datavalidade = t_dtvalidade.getText().toString();
                hideSoftKeyboard(Bonus.this,v);
                if(bonus.matches("")){
                    Snackbar snack = Snackbar.make(findViewById(R.id.coordbonus),"É necessário informar o número do Bonus",Snackbar.LENGTH_LONG)
                            .setTextColor(Color.WHITE)
                            .setActionTextColor(Color.RED)
                            .setBackgroundTint(Color.BLACK);
                    CoordinatorLayout.LayoutParams snackViewLayoutParams = (CoordinatorLayout.LayoutParams) snack.getView().getLayoutParams();
                    snackViewLayoutParams.setMargins(8, 8, 8, 8);
                    snack.getView().setLayoutParams(snackViewLayoutParams);
                    snack.show();
                }

                else if(codauxiliar.matches("")){
                    Snackbar snack = Snackbar.make(findViewById(R.id.coordbonus),"É necessário informar o código de barras",Snackbar.LENGTH_LONG)
                            .setTextColor(Color.WHITE)
                            .setActionTextColor(Color.RED)
                            .setBackgroundTint(Color.BLACK);
                    CoordinatorLayout.LayoutParams snackViewLayoutParams = (CoordinatorLayout.LayoutParams) snack.getView().getLayoutParams();
                    snackViewLayoutParams.setMargins(8, 8, 8, 8);
                    snack.getView().setLayoutParams(snackViewLayoutParams);
                    snack.show();
                }
                else if(quant.matches("")){
                    Snackbar snack = Snackbar.make(findViewById(R.id.coordbonus),"É necessário informar a quantidade",Snackbar.LENGTH_LONG)
                            .setTextColor(Color.WHITE)
                            .setActionTextColor(Color.RED)
                            .setBackgroundTint(Color.BLACK);
                    CoordinatorLayout.LayoutParams snackViewLayoutParams = (CoordinatorLayout.LayoutParams) snack.getView().getLayoutParams();
                    snackViewLayoutParams.setMargins(8, 8, 8, 8);
                    snack.getView().setLayoutParams(snackViewLayoutParams);
                    snack.show();
                }
                else if(datavalidade.matches("")){
                    Snackbar snack = Snackbar.make(findViewById(R.id.coordbonus),"É necessário a data de validade do produto",Snackbar.LENGTH_LONG)
                            .setTextColor(Color.WHITE)
                            .setActionTextColor(Color.RED)
                            .setBackgroundTint(Color.BLACK);
                    CoordinatorLayout.LayoutParams snackViewLayoutParams = (CoordinatorLayout.LayoutParams) snack.getView().getLayoutParams();
                    snackViewLayoutParams.setMargins(8, 8, 8, 8);
                    snack.getView().setLayoutParams(snackViewLayoutParams);
                    snack.show();
                }

                else if(BuscaString(bonusList,codauxiliar) == -1){
                        ExibeDialog();
                }
                else if(BuscaString(bonusList,codauxiliar) != -1){
                    if(r_atualizar.isChecked()){
                            atualizarQt();
                    }
                    else if(r_somar.isChecked()){
                        somarQt();
                    }
                }
            }
        });
    }

    //-----------------------------------------------------------------------------
    //calendar
    Calendar C = Calendar.getInstance();
    private void updateDateIni(){
        // The picker opens on the last date chosen (dateTime), or on today if none has been chosen
        // yet.
        new DatePickerDialog(this, d_i,
                dateTime.get(Calendar.YEAR),
                dateTime.get(Calendar.MONTH),
                dateTime.get(Calendar.DAY_OF_MONTH))
                .show();
    }
    Calendar dateTime = Calendar.getInstance();
    /**
     * Stores the chosen date in dateTime so the next picker opens there, and writes it to the
     * validity field unpadded as day-month-year; for example day 7 with monthOfYear 0 is shown as
     * 7-1 followed by the year, because Calendar months start at 0.
     */
    DatePickerDialog.OnDateSetListener d_i =  new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            dateTime.set(Calendar.YEAR, year);
            dateTime.set(Calendar.MONTH, monthOfYear);
            dateTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            t_dtvalidade.setText(dayOfMonth + "-" + (monthOfYear +1) + "-" + year);
        }
    };
    //calendar final
    public void procura_bonus(String url) {
        // Clears the entry fields first so values typed for the previous item are not reused after
        // a refresh.
        txtCodbarras.setText("");
        txtQuant.setText("");
        t_dtvalidade.setText("");
        txtQuant.setText(null);
        // Removing the adapter empties the list while the new load is in progress.
        rv_bonus.setAdapter(null);
        bonusList.clear();
        // Path suffix is branch, slash, bonus number; with codf "1" and bonus "123" the request is
        // the base URL followed by "1/123".
        String bonus = codf + "/" + txtBonus.getText().toString();
        if (txtBonus.getText().toString().matches("")) {
            bonus = "";
        } else {
        try {
            //Ativando imagem de carregando
            textProgress.setText("Buscando bônus, aguarde !");
            inAnimation = new AlphaAnimation(0f, 1f);
            inAnimation.setDuration(200);
            progressBarHolder.setAnimation(inAnimation);
            // The overlay stays visible until onLoaded, onError or one of the dialogs hides it.
            progressBarHolder.setVisibility(View.VISIBLE);
            // Carrega o bônus em segundo plano; o resultado volta em onLoaded/onError
            new LoadBonus(this).execute(url + bonus);
        } catch (Exception e) {
            // Shown only if starting the load throws right away; failures during the request are
            // reported through onError instead.
            Snackbar snack = Snackbar.make(findViewById(R.id.coordbonus),"Sem conexão com o servidor, tente novamente !",Snackbar.LENGTH_LONG)
                    .setTextColor(Color.WHITE)
                    .setActionTextColor(Color.RED)
                    .setBackgroundTint(Color.BLACK);
            CoordinatorLayout.LayoutParams snackViewLayoutParams = (CoordinatorLayout.LayoutParams) snack.getView().getLayoutParams();
            snackViewLayoutParams.setMargins(8, 8, 8, 8);
            snack.getView().setLayoutParams(snackViewLayoutParams);
            snack.show();
        }
        }
        // Shown when no bonus number was typed; no request is issued in that case.
        if (bonus.matches("")) {
            Snackbar snack = Snackbar.make(findViewById(R.id.coordbonus),"É necessário digitar o número do Bônus para continuar!",Snackbar.LENGTH_LONG)
                    .setTextColor(Color.WHITE)
                    .setActionTextColor(Color.RED)
                    .setBackgroundTint(Color.BLACK);
            CoordinatorLayout.LayoutParams snackViewLayoutParams = (CoordinatorLayout.LayoutParams) snack.getView().getLayoutParams();
            snackViewLayoutParams.setMargins(8, 8, 8, 8);
            snack.getView().setLayoutParams(snackViewLayoutParams);
            snack.show();
        }
    }

    /**
     * Sends the typed quantity as the new stored quantity, then reloads the bonus so the list
     * reflects the server's state.
     */
    public void atualizarQt() {
        // chamarAsyncTask reads only its json argument and no instance state, so a fresh instance
        // is enough to call it.
        Bonus asyn = new Bonus();
        Gson g = new Gson();
        Bonus_model dados = new  Bonus_model();
        Type tipoBonus = new TypeToken<Bonus_model>(){}.getType();
        dados.setNumbonus(txtBonus.getText().toString());
        dados.setCodAuxiliar(txtCodbarras.getText().toString());
        dados.setQuant(txtQuant.getText().toString());
        dados.setValidade(t_dtvalidade.getText().toString());
        // Serialises the filled Bonus_model with Gson; this JSON string is the whole payload
        // passed to AtualizarBonus.
        String json = g.toJson(dados,tipoBonus);
        asyn.chamarAsyncTask(json,codfilial);
        ChamadaWS = "http://server.example:8246/WebApp/webresources/generic/Bonus/get/";
        // The reload starts straight after the update is queued, without waiting for it, and
        // procura_bonus clears the entry fields.
        procura_bonus(ChamadaWS);
    }

    /**
     * Adds the typed quantity to the stored quantity that BuscaString left in q and sends the
     * total. For example, q "3" and typed "2" give 3.0 + 2.0 = 5.0, sent as "5.0".
     */
    public void somarQt() {
        Bonus asyn = new Bonus();
        Gson g = new Gson();
        Bonus_model dados = new  Bonus_model();
        Type tipoBonus = new TypeToken<Bonus_model>(){}.getType();
        dados.setNumbonus(txtBonus.getText().toString());
        dados.setCodAuxiliar(txtCodbarras.getText().toString());
        dados.setValidade(t_dtvalidade.getText().toString());
        Double qt;
        // A matched row with no stored quantity counts as zero.
        if(q == null){
            qt = 0.0;
        }
        else {
        qt = Double.valueOf(q);
        }
        // Double.valueOf throws if the field holds text that is not a number; an empty field is
        // already rejected by the callers.
        Double quant = Double.valueOf(txtQuant.getText().toString());
        Double sum = qt+quant;
        dados.setQuant(sum.toString());
        String json = g.toJson(dados,tipoBonus);
        asyn.chamarAsyncTask(json,codfilial);
        ChamadaWS = "http://server.example:8246/WebApp/webresources/generic/Bonus/get/";
        procura_bonus(ChamadaWS);
        // Puts the cursor back on the barcode field, ready for the next item.
        txtCodbarras.requestFocus();
    }

    /**
     * Keeps the model objects from the latest load, in the same order as the rows added to
     * bonusList, for loadListView's colour checks.
     */
    private List<Bonus_model> bonusList2 = new ArrayList<Bonus_model>();
    /**
     * Called with the loaded items. An empty list only hides the overlay and shows nothing. The
     * first item's closing date decides the whole bonus: null means open and the items are listed;
     * any value means closed and only the warning is shown.
     */
    @Override
    public void onLoaded(List<Bonus_model> bonuses) {
        //Desativando imagem de carregando
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        bonusList2 = bonuses;
        if(bonuses.size() > 0) {
            if(bonuses.get(0).getDtfechamento() == null){
                        // Each item becomes a string map keyed like the constants above and is
                        // appended to bonusList for barcode lookups and row clicks.
                        for(Bonus_model b : bonuses){
                            HashMap<String,String> map = new HashMap<>();
                            map.put("Filial",(b.getCodfilial()));
                            map.put("Bonus",b.getNumbonus());
                            map.put("Codprod",(b.getCodProd()));
                            map.put("Codauxiliar",b.getCodAuxiliar());
                            map.put("Descricao",b.getDescricao());
                            map.put("Embalagem",b.getEmbalagem());
                            map.put("Validade",b.getValidade());
                            map.put("qtnf",b.getQtnf());
                            map.put("Quant",b.getQuant());
                            map.put("Avaria",b.getAvaria());
                            bonusList.add(map);
                        }

                        // The RecyclerView adapter gets the model list directly, not the maps.
                        adapterBonus = new RecycleAdapterBonus(getApplicationContext(), bonuses);
                        rv_bonus.setAdapter(adapterBonus);
                    }
            else{
                        ExibeDialogBonusFechado(bonuses.get(0).getNumbonus());
            }
            }
        }

    /**
     * Hides the loading overlay and shows a connection error; bonusList and the list view are left
     * as they were.
     */
    @Override
    public void onError() {
        //Desativando imagem de carregando
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        Snackbar snack = Snackbar.make(findViewById(R.id.coordbonus),"Erro de conexao!",Snackbar.LENGTH_LONG)
                .setTextColor(Color.WHITE)
                .setActionTextColor(Color.RED)
                .setBackgroundTint(Color.BLACK);
        CoordinatorLayout.LayoutParams snackViewLayoutParams = (CoordinatorLayout.LayoutParams) snack.getView().getLayoutParams();
        snackViewLayoutParams.setMargins(8, 8, 8, 8);
        snack.getView().setLayoutParams(snackViewLayoutParams);
        snack.show();
    }
    public static void main(String[] args) throws Exception {
    }

    /**
     * position indexes bonusList, so it relies on the ListView rows being built from that list in
     * the same order. The row's barcode is copied into the entry field and its description is
     * shown.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        txtCodbarras.setText(bonusList.get(position).get("Codauxiliar"));
        Snackbar snack = Snackbar.make(findViewById(R.id.coordbonus),bonusList.get(position).get("Descricao"),Snackbar.LENGTH_LONG)
                .setTextColor(Color.WHITE)
                .setActionTextColor(Color.RED)
                .setBackgroundTint(Color.BLACK);
        CoordinatorLayout.LayoutParams snackViewLayoutParams = (CoordinatorLayout.LayoutParams) snack.getView().getLayoutParams();
        snackViewLayoutParams.setMargins(8, 8, 8, 8);
        snack.getView().setLayoutParams(snackViewLayoutParams);
        snack.show();
    }

    /**
     * Binds bonusList to the ListView, one layout view per key. Then it colours the list red when
     * a line's quantity and invoice quantity differ, white when they match.
     */
    private void loadListView() {
    SimpleAdapter adapter = new SimpleAdapter(Bonus.this, bonusList, R.layout.list_bonus,new String[]{Codauxiliar,Descricao,Embalagem,qtnf,Quant,Codprod,Validade}, new int[]{R.id.txtcodaux, R.id.txtdescricao, R.id.txtunid, R.id.txtqtnf, R.id.txt_quant, R.id.txtcodprod, R.id.txtvalidade});
        lv.setAdapter(adapter);
        for(int i=0;i<bonusList2.size();i++){
            // Either value missing counts as a difference; the non-short-circuit | evaluates both
            // null checks.
            boolean ne = (bonusList2.get(i).getQtnf() == null) | (bonusList2.get(i).getQuant() == null);
            if(ne == true) {
                lv.setBackgroundColor(Color.RED);
            }
            else if(!bonusList2.get(i).getQuant().equals(bonusList2.get(i).getQtnf())){
                lv.setBackgroundColor(Color.RED);
            }
            else{
                // Each pass sets the background of the whole list, so the last element of
                // bonusList2 decides the final colour.
                lv.setBackgroundColor(Color.WHITE);
            }
        }
}

    //leitor de codigo de barras
    public void scan_codBarras(View view) {
        // Same scanner as the field's end icon, but limited through the SCAN_FORMATS extra to the
        // three barcode types listed.
        Intent i = new Intent(Bonus.this, FullScannerActivity.class);
        i.putExtra("SCAN_FORMATS", "EAN_13,EAN_8,UPC_A");
        startActivityForResult(i, 0);
    }

    /**
     * Only request code 0, the scanner, is handled; other request codes are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 0) {
            // The barcode is read only from a RESULT_CANCELED result: a null intent means nothing
            // was captured, otherwise the "barcode" extra goes into the field. Any other result
            // code is passed to the superclass.
            if (resultCode == RESULT_CANCELED) {
                if (intent == null) {
                    Snackbar snack = Snackbar.make(findViewById(R.id.coordbonus),"Codigo não capturado, tente novamente",Snackbar.LENGTH_LONG)
                            .setTextColor(Color.WHITE)
                            .setActionTextColor(Color.RED)
                            .setBackgroundTint(Color.BLACK);
                    CoordinatorLayout.LayoutParams snackViewLayoutParams = (CoordinatorLayout.LayoutParams) snack.getView().getLayoutParams();
                    snackViewLayoutParams.setMargins(8, 8, 8, 8);
                    snack.getView().setLayoutParams(snackViewLayoutParams);
                    snack.show();
                } else {
                    Bundle extras = intent.getExtras();
                    String barcodeScan = extras.getString("barcode");
                    txtCodbarras.setText(barcodeScan);
                }
            } else {
                super.onActivityResult(requestCode, resultCode, intent);
            }
        }
    }
    /**
     * Starts AtualizarBonus with the JSON payload and returns at once; nothing waits for its
     * result here.
     */
    private void chamarAsyncTask(final String json, Double codfilial) {
        AtualizarBonus asynctask=new AtualizarBonus();
        asynctask.execute(json);
    }
    /**
     * Stored quantity of the last row matched by BuscaString or BuscaPosicao; it keeps its old
     * value when a search finds nothing.
     */
    String q = null;
    /**
     * Returns the index of the first row holding valor in any column, not only Codauxiliar, and as
     * a side effect stores that row's "Quant" in q. Returns -1 when nothing matches, and then
     * leaves q unchanged.
     */
    public int BuscaString(List<HashMap<String,String>> array,String valor){
        for (int i = 0; i < array.size(); i++) {
            if(array.get(i).containsValue(valor)) {
               q = array.get(i).get("Quant");
               return i;
            }
        }
        return -1;
    }

    /**
     * Like BuscaString but returns the quantity instead of the index. With no match it returns
     * whatever q already held, possibly null.
     */
    public String BuscaPosicao(List<HashMap<String,String>> array,String valor){
        for (int i = 0; i < array.size(); i++) {
            if(array.get(i).containsValue(valor)) {
                return q = array.get(i).get("Quant");
            }
        }
        return q;
    }

    /**
     * Also hides the loading overlay before the warning, since this can follow a search.
     */
    public void ExibeDialog(){

        //Desativando imagem de carregando
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        AlertDialog.Builder dialogo = new AlertDialog.Builder(this);
        dialogo.setTitle("Atenção");
        dialogo.setMessage("Código não existe no Bonus ! ");
        dialogo.setNegativeButton("OK", new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Fechando a caixa de dialogo
                dialog.dismiss();
            }
        });
        dialogo.create().show();
    }

    /**
     * Called from onLoaded when the first item has a closing date; the message names the bonus
     * number from that item.
     */
    public void ExibeDialogBonusFechado(String nbonus){
        //Desativando imagem de carregando
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
        AlertDialog.Builder dialogo = new AlertDialog.Builder(this);
        dialogo.setTitle("Atenção");
        dialogo.setMessage("Bônus " + nbonus + " está fechado. Não é possível a conferência ! ");
        dialogo.setNegativeButton("OK", new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Fechando a caixa de dialogo
                dialog.dismiss();
            }
        });
        dialogo.create().show();
    }

    /**
     * The toolbar's up arrow is routed through onBackPressed so both exits return the same result.
     */
    @Override
    //Controle de saida da activity apertando botão na action bar
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if(id == android.R.id.home){
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    //Controle de saida da activity apertando botão da aparelho
    public void onBackPressed() {
        // Returns result code 1 with an empty "mensagem" extra to the calling activity.
        Intent return_main_menu = new Intent();
        //Parametro de saida
        String resultado ="";
        return_main_menu.putExtra("mensagem", resultado);
        setResult(1, return_main_menu);
        super.onBackPressed();
    }

    /**
     * Static so any activity can hide the keyboard using the window token of one of its views.
     */
    public static void hideSoftKeyboard(Activity activity, View view) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(
                        Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(
                view.getApplicationWindowToken(), 0);
    }

}
