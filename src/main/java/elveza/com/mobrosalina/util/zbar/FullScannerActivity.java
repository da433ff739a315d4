package elveza.com.mobrosalina.util.zbar;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.budiyev.android.codescanner.CodeScanner;
import com.budiyev.android.codescanner.CodeScannerView;
import com.budiyev.android.codescanner.DecodeCallback;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.util.ArrayList;
import java.util.List;

/**
 * Leitor de código de barras em tela cheia. Devolve o código lido no extra "barcode" com o
 * resultado 0 (RESULT_CANCELED), que é o que as telas chamadoras esperam; voltar sem leitura
 * devolve RESULT_CANCELED sem dados. O extra opcional "SCAN_FORMATS" limita os formatos aceitos
 * (nomes de BarcodeFormat separados por vírgula).
 */
public class FullScannerActivity extends AppCompatActivity {
    private CodeScanner leitor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CodeScannerView camera = new CodeScannerView(this);
        setContentView(camera);

        leitor = new CodeScanner(this, camera);
        String formatos = getIntent().getStringExtra("SCAN_FORMATS");
        if (formatos != null) {
            List<BarcodeFormat> lista = new ArrayList<>();
            for (String formato : formatos.split(",")) {
                lista.add(BarcodeFormat.valueOf(formato.trim()));
            }
            leitor.setFormats(lista);
        }
        leitor.setDecodeCallback(new DecodeCallback() {
            @Override
            public void onDecoded(@NonNull final Result result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent retorno = new Intent();
                        retorno.putExtra("barcode", result.getText());
                        setResult(RESULT_CANCELED, retorno);
                        finish();
                    }
                });
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        leitor.startPreview();
    }

    @Override
    protected void onPause() {
        leitor.releaseResources();
        super.onPause();
    }
}
