package elveza.com.mobrosalina.Control;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Runs a GET on a background thread and returns the raw response body as text, with no listener
 * and no JSON parsing. chamadaGet starts the task with execute and blocks on get until
 * doInBackground finishes. It maps a null result or any exception to an empty string.
 */
public class LoadProdutoCotacao extends AsyncTask<String, Void, String> {

    // Executa o GET e aguarda o json da resposta; em caso de falha retorna texto vazio
    public String chamadaGet(String url) {
        try {
            String json = execute(url).get();
            // doInBackground returns null after an IOException, and that null becomes an empty
            // string here.
            return json != null ? json : "";
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    @Override
    protected String doInBackground(String... params) {
        HttpURLConnection con = null;
        BufferedReader br = null;
        try {
            con = (HttpURLConnection) new URL(params[0]).openConnection();
            // Connecting and reading each give up after 10 s, much sooner than the other GET
            // loaders in the document.
            con.setReadTimeout(10000);
            con.setConnectTimeout(10000);
            con.setRequestMethod("GET");
            con.setDoInput(true);
            con.connect();
            // An error status makes getInputStream throw IOException, which ends as null.
            br = new BufferedReader(new InputStreamReader(con.getInputStream(), "UTF-8"));
            StringBuilder jsonBuilder = new StringBuilder();
            String linha;
            while ((linha = br.readLine()) != null) {
                jsonBuilder.append(linha);
            }
            return jsonBuilder.toString();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // A close failure is ignored so that it cannot replace the result already being
            // returned.
            if (br != null) {
                try {
                    br.close();
                } catch (IOException ignored) {
                }
            }
            if (con != null) {
                con.disconnect();
            }
        }
    }
}
