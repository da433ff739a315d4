/*
 * Runs a price-audit screen that reads product codes from the camera (QR, EAN-13, EAN-8) or from a
 * text field, looks each one up for the user's branch and records the outcome under the audit
 * number received in the launching Intent. Reads longer than 13 characters are treated as labels
 * carrying a code and a price and go to tratarCodigo, which compares the label price with the
 * registered one. Shorter numeric reads go to registraCodigo, which records the product at its
 * registered price. Both paths save through validaProduto, which fills the shared produto_model
 * from the last lookup and inserts or updates the audit row. The result screen can close this one,
 * and onBackPressed hands retornoFinalizar back as the result code.
 */
package elveza.com.mobrosalina.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import cdflynn.android.library.checkview.CheckView;

import com.budiyev.android.codescanner.CodeScanner;
import com.budiyev.android.codescanner.CodeScannerView;
import com.budiyev.android.codescanner.DecodeCallback;
import com.budiyev.android.codescanner.ScanMode;
import com.google.android.material.snackbar.Snackbar;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import elveza.com.mobrosalina.Model.Produto_model;
import elveza.com.mobrosalina.Model.Usuario_model;
import elveza.com.mobrosalina.R;
import elveza.com.mobrosalina.dao.Produto_dao;
import elveza.com.mobrosalina.util.Mascaras;
import elveza.com.mobrosalina.util.Permissoes;

public class AuditoriaPreco_camera extends AppCompatActivity {
    /**
     * Created in onCreate; the preview is started in onResume and its resources are released in
     * onPause.
     */
    private CodeScanner mCodeScanner;
    /**
     * Name of the private preferences file handed to Permissoes, which then supplies the user
     * model and the branch code.
     */
    public static final String NOME_PREFERENCE = "INFORMACOES_LOGIN_AUTOMATICO_ELVEZA";
    SharedPreferences prefs;
    Mascaras mascaras = new Mascaras();
    /**
     * Last text read, shared by the camera and the manual field; it is never reset, so the same
     * code read twice in a row is ignored until a different code comes in.
     */
    String capturaAnterior = "";
    /**
     * Branch code from Permissoes; tratarCodigo declares a local cod that shadows it, so there the
     * branch is reached as this.cod.
     */
    String cod = "";
    /**
     * numauditoria must parse as an integer, because validaProduto calls Integer.valueOf on it;
     * codfunc is the user's matricula, saved as usuariodb.
     */
    String numauditoria, codfunc;
    /**
     * Replaced by every lookup and then mutated by validaProduto before saving, so it always holds
     * the latest product read.
     */
    Produto_model produto_model;
    Usuario_model usuarioModel;
    Produto_dao produto_dao;
    /**
     * Result code sent back by onBackPressed: 1 by default, 2 after the result screen answers with
     * 2.
     */
    int retornoFinalizar;
    CheckView check;
    ConstraintLayout constraintLayout, layout_leitor, layout_camera;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_qrcode2);

        // Keeps the display awake while the user keeps scanning.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // getExtras() is null if the Intent has no extras, so this screen must be started with a
        // bundle holding NUMAUDITORIA.
        numauditoria = getIntent().getExtras().getString("NUMAUDITORIA");
        prefs = getSharedPreferences(NOME_PREFERENCE, Context.MODE_PRIVATE);
        Permissoes permissoes = new Permissoes();
        // permissoes(prefs) must run before retornoPermissoes and retornaCodfilial, which return
        // what it loaded.
        permissoes.permissoes(prefs);
        retornoFinalizar = 1;
        usuarioModel = permissoes.retornoPermissoes();
        codfunc = usuarioModel.getMatricula();
        produto_dao = new Produto_dao(getApplicationContext());
        produto_model = new Produto_model();


        CodeScannerView scannerView = findViewById(R.id.scanner_view);

        constraintLayout = findViewById(R.id.linearLayout);
        layout_leitor = findViewById(R.id.layout_leitor);
        layout_camera = findViewById(R.id.layout_camera);
        mCodeScanner = new CodeScanner(this, scannerView);
        List<BarcodeFormat> formats = new ArrayList<BarcodeFormat>();
        formats.add(BarcodeFormat.QR_CODE);
        formats.add(BarcodeFormat.EAN_13);
        formats.add(BarcodeFormat.EAN_8);
        mCodeScanner.setFormats(formats);
        // In continuous mode the callback fires again for every frame in which a code stays in
        // view, which is why each read is checked against capturaAnterior.
        mCodeScanner.setScanMode(ScanMode.CONTINUOUS);
        check = findViewById(R.id.check);
        Button bt_resultado = findViewById(R.id.bt_resultado);
        Button bt_leitor = findViewById(R.id.bt_leitor);
        Button bt_leitor1 = findViewById(R.id.bt_leitor1);
        Button bt_resultado1 = findViewById(R.id.bt_resultado1);
        EditText t_codauxiliar = (EditText) findViewById(R.id.t_codauxiliar);
        cod = permissoes.retornaCodfilial();
        mCodeScanner.setDecodeCallback(new DecodeCallback() {
            @Override
            public void onDecoded(@NonNull final Result result) {
                // Decoding is delivered off the main thread, so the work moves to the UI thread,
                // where the views and Snackbars are touched.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mCodeScanner.getFormats();
                        String resul = result.getText();
                        if (!resul.equals(capturaAnterior)) {
                            capturaAnterior = resul;
                            // A plain EAN-13 is exactly 13 characters and skips this branch; only
                            // longer texts such as "7891234567890;12.50" are parsed as labels.
                            if (resul.length() > 13) {
                                tratarCodigo(resul);
                            } else if (mascaras.verificarNumeros(resul)) {
                                // For a numeric code starting with "2", characters 2 to 6 are kept
                                // and removerZeros is applied. For example, "2012345000015"
                                // becomes "12345" before it is looked up.
                                if (resul.substring(0, 1).equals("2")) {
                                    resul = resul.substring(2, 7);
                                    resul = mascaras.removerZeros(resul);
                                }
                                registraCodigo(resul);
                            } else {
                                // Covers any read of 13 characters or fewer that verificarNumeros
                                // rejects.
                                codigoInvalido();
                            }
                        }
                        // Empties and refocuses the manual field after every camera read, so the
                        // next manual entry starts clean.
                        t_codauxiliar.clearFocus();
                        t_codauxiliar.requestFocus();
                        t_codauxiliar.setText("");
                    }
                });
            }
        });
        t_codauxiliar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                t_codauxiliar.clearFocus();
                t_codauxiliar.requestFocus();
            }
        });
        t_codauxiliar.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                String resul = t_codauxiliar.getText().toString();
                // Turns any "ç" into the ";" separator that tratarCodigo splits on.
                resul = resul.replaceAll("ç", ";");
                if (!resul.equals(capturaAnterior)) {
                    capturaAnterior = resul;
                    if (resul.length() > 13) {
                        tratarCodigo(resul);
                    } else if (mascaras.verificarNumeros(resul)) {
                        // Unlike the camera path, manual entry does not cut down codes that start
                        // with "2"; the whole text is looked up.
                        registraCodigo(resul);
                    } else {
                        codigoInvalido();
                    }
                }
                t_codauxiliar.clearFocus();
                t_codauxiliar.requestFocus();
                t_codauxiliar.setText("");
                // Returning false leaves the editor's default action handling in place.
                return false;
            }
        });
        // Both result buttons open the same screen with request code 2, which onActivityResult
        // checks for.
        bt_resultado.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AuditoriaPreco_camera.this, AuditoriaPreco_resultado.class);
                Bundle bundle = new Bundle();
                bundle.putString("NUMAUDITORIA", numauditoria);
                intent.putExtras(bundle);
                startActivityForResult(intent, 2);
            }
        });
        bt_resultado1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AuditoriaPreco_camera.this, AuditoriaPreco_resultado.class);
                Bundle bundle = new Bundle();
                bundle.putString("NUMAUDITORIA", numauditoria);
                intent.putExtras(bundle);
                startActivityForResult(intent, 2);
            }
        });
        // Switches to the manual-reader layout and focuses the input so typed or wedged codes land
        // in it.
        bt_leitor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                layout_leitor.setVisibility(View.VISIBLE);
                layout_camera.setVisibility(View.GONE);

                t_codauxiliar.clearFocus();
                t_codauxiliar.requestFocus();
            }
        });
        // Switches back to the camera layout.
        bt_leitor1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                layout_leitor.setVisibility(View.GONE);
                layout_camera.setVisibility(View.VISIBLE);
            }
        });

        // A tap on the scanner view restarts the camera preview.
        scannerView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mCodeScanner.startPreview();
            }
        });
    }

    private void registraCodigo(String resul) {
        produto_model = produto_dao.buscaProdutoCodigo(cod, resul);
        Snackbar snackbar;
        // A product counts as found when getCodProd is non-null. The audit row then gets the
        // product's own auxiliary code and registered price with situation 4. An unknown code only
        // shows a red Snackbar and saves nothing.
        if (produto_model.getCodProd() != null) {
            validaProduto(cod, produto_model.getCodAuxiliar(), produto_model.getPvenda(), 4);
            snackbar = Snackbar.make(findViewById(R.id.coordcamera), "Código: " + resul + " com preço:" + produto_model.getPvenda() + ", adicionado na lista.", Snackbar.LENGTH_LONG).setTextColor(Color.BLACK).setActionTextColor(Color.BLACK).setBackgroundTint(Color.GREEN);
        } else {
            snackbar = Snackbar.make(findViewById(R.id.coordcamera), "Código: " + resul + ": Não Cadastrado.", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.BLACK).setBackgroundTint(Color.RED);
        }
        // The cast assumes the Snackbar sits in a CoordinatorLayout; margins are 8 px on the sides
        // and top and 200 px at the bottom.
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
        params.setMargins(8, 8, 8, 200);
        snackbar.getView().setLayoutParams(params);
        snackbar.show();
    }

    private void codigoInvalido() {
        Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcamera), "QRCODE inválido.", Snackbar.LENGTH_SHORT).setTextColor(Color.RED).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
        params.setMargins(8, 8, 8, 200);
        snackbar.getView().setLayoutParams(params);
        snackbar.show();
    }

    // Conteúdo lido no formato "codigo;...;preco" ou "codigo;preco"
    public void tratarCodigo(String conteudo) {
        String cod = "0", valor = "0";
        // Spaces are removed before splitting, so "789 123;12.50" becomes "789123;12.50", giving
        // cod "789123" and valor "12,50".
        conteudo = conteudo.replaceAll(" ", "");
        // String.split drops trailing empty parts, so "789123;" yields one part and is reported as
        // invalid.
        String[] parts = conteudo.split(Pattern.quote(";"));

        // With three parts the middle one is read but ignored.
        if (parts.length == 3) {
            int cont = 1;
            for (String info : parts) {
                switch (cont) {
                    case 1:
                        cod = info;
                        break;
                    case 2:
                        break;
                    case 3:
                        valor = info;
                        // Dots become commas before the text is passed to the mascaras rounding
                        // helper.
                        valor = valor.replace(".", ",");
                        break;
                }
                cont++;
            }
        } else if (parts.length == 2) {
            int cont = 1;
            for (String info : parts) {
                switch (cont) {
                    case 1:
                        cod = info;
                        break;
                    case 2:
                        valor = info;
                        valor = valor.replace(".", ",");
                        break;
                }
                cont++;
            }
        } else {
            // Any part count other than 2 or 3 shows the invalid message and saves nothing.
            codigoInvalido();
            return;
        }
        produto_model = produto_dao.buscaProdutoCodigo(this.cod, cod);
        if (produto_model.getCodProd() != null) {
            // The rounded label price is compared by exact double equality with the registered
            // pvenda parsed through Double.valueOf. Equal prices are saved as situation 1 and
            // different prices as situation 2.
            if (mascaras.arredondamentoDComPontoDuasCasas(valor).doubleValue() == Double.valueOf(produto_model.getPvenda()).doubleValue()) {
                validaProduto(this.cod, cod, valor, 1);
                // Shows the check panel, which no shown code hides again.
                constraintLayout.setVisibility(View.VISIBLE);
                check.check();
                Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcamera), "Produto: " + produto_model.getDescricaoecf() + ": Ok", Snackbar.LENGTH_LONG).setTextColor(Color.BLACK).setActionTextColor(Color.BLACK).setBackgroundTint(Color.GREEN);
                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                params.setMargins(8, 8, 8, 200);
                snackbar.getView().setLayoutParams(params);
                snackbar.show();
            } else {
                validaProduto(this.cod, cod, valor, 2);
                constraintLayout.setVisibility(View.VISIBLE);
                check.check();
                Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcamera), "Produto: " + produto_model.getDescricaoecf() + ": Divergencia", Snackbar.LENGTH_LONG).setTextColor(Color.BLACK).setActionTextColor(Color.BLACK).setBackgroundTint(Color.YELLOW);
                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                params.setMargins(8, 8, 8, 200);
                snackbar.getView().setLayoutParams(params);
                snackbar.show();
            }
        } else {
            // An unregistered but numeric code is still saved, with the label price and situation
            // 3.
            if (mascaras.verificarNumeros(cod)) {
                validaProduto(this.cod, cod, valor, 3);
                Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcamera), "Produto: " + cod + ": Não Cadastrado.", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setActionTextColor(Color.BLACK).setBackgroundTint(Color.RED);
                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                params.setMargins(8, 8, 8, 200);
                snackbar.getView().setLayoutParams(params);
                snackbar.show();
            } else {
                // A non-numeric code is rejected without saving.
                Snackbar snackbar = Snackbar.make(findViewById(R.id.coordcamera), "QRCODE inválido.", Snackbar.LENGTH_SHORT).setTextColor(Color.RED).setActionTextColor(Color.RED).setBackgroundTint(Color.BLACK);
                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                params.setMargins(8, 8, 8, 200);
                snackbar.getView().setLayoutParams(params);
                snackbar.show();
            }
        }
    }

    /**
     * Situation values used by the callers here: 1 price matches, 2 price differs, 3 product
     * unregistered, 4 plain barcode saved at the registered price.
     */
    public void validaProduto(String filial, String cod, String preco, int situacao) {
        // A TOTPROD of "0" means the product has no row in this audit yet and gets inserted.
        // Otherwise the existing row is updated, so a later read of the same product replaces the
        // earlier outcome.
        Produto_model prod = produto_dao.verificaAuditoriaProd(cod, numauditoria);
        produto_model.setCodfilial(filial);
        // Throws NumberFormatException if the audit number is not an integer string.
        produto_model.setNumauditoria(Integer.valueOf(numauditoria));
        produto_model.setCodAuxiliar(cod);
        produto_model.setDtemissao(mascaras.retornarData());
        produto_model.setPvenda(preco);
        produto_model.setSITUACAO(situacao);
        produto_model.setusuariodb(codfunc);
        if (prod.getTOTPROD().equals("0")) {
            produto_dao.inserirAuditoriaProd(produto_model);
        } else {
            produto_dao.atualizarAuditoriaProd(produto_model);
        }
    }

    /**
     * Hides the soft keyboard for the window that the given view belongs to.
     */
    public static void hideSoftKeyboard(Activity activity, View view) {
        InputMethodManager imm =
                (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Reset on every return, so only the case below closes this screen with 2.
        retornoFinalizar = 1;
        if (resultCode == 2) {
            if (requestCode == 2) {
                retornoFinalizar = 2;
                // Closes this screen right away so that code 2 is passed on to the caller through
                // onBackPressed.
                onBackPressed();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mCodeScanner.startPreview();
    }

    @Override
    protected void onPause() {
        // Frees the camera before the activity pauses; onResume starts the preview again.
        mCodeScanner.releaseResources();
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("mensagem", "");
        // The caller receives retornoFinalizar as the result code, along with an empty "mensagem"
        // extra.
        setResult(retornoFinalizar, returnIntent);
        super.onBackPressed();
    }


}
