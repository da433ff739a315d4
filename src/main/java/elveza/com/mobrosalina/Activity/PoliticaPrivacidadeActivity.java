/*
 * Shows the privacy policy, kept as an HTML string resource, in a WebView loaded as UTF-8 with no
 * base URL.
 */
package elveza.com.mobrosalina.Activity;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import elveza.com.mobrosalina.R;

public class PoliticaPrivacidadeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_politica_privacidade);

        WebView wv_content = findViewById(R.id.wv_content);
        wv_content.loadDataWithBaseURL(null, getString(R.string.politica_privacidade), "text/html", "UTF-8", null);
    }
}
