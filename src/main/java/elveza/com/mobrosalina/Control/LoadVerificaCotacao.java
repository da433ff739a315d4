/*
 * Fetches quotation JSON with a background HTTP GET to the URL given as the first execute
 * argument. The body is wrapped as one element of a "cotacao" array and parsed with Gson into
 * Response. The listener gets the quotation list through onLoadedVerifica, or onErrorVerifica when
 * an IOException or JSON syntax error was thrown.
 */
package elveza.com.mobrosalina.Control;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import elveza.com.mobrosalina.Model.Cotacao_model;
import elveza.com.mobrosalina.Model.Response;

public class LoadVerificaCotacao extends AsyncTask<String, Void, Response> {

    private Listener mListener;

    public LoadVerificaCotacao(Listener listener) {
        this.mListener = listener;
    }

    @Override
    protected Response doInBackground(String... params) {
        try {
            // params[0] holds the URL; calling execute with no argument throws an exception that
            // is not caught.
            String json = loadJSON(params[0]);
            // Example: {"p":7} becomes {"cotacao":[{"p":7}]}. An empty body becomes {"cotacao":[]}
            // and still goes to onLoadedVerifica.
            String repos = "{\"cotacao\":[" + json + "]}";
            Gson gson = new Gson();
            // Converte o resultado para uma instancia de Response
            return gson.fromJson(repos, Response.class);
        } catch (IOException | JsonSyntaxException e) {
            e.printStackTrace();
            // The null return is what routes to onErrorVerifica.
            return null;
        }
    }

    @Override
    protected void onPostExecute(Response response) {
        if (response != null) {
            // Executed on the main thread.
            mListener.onLoadedVerifica(response.getList_cotacao());
        } else {
            mListener.onErrorVerifica();
        }
    }

    // Efetua o download do json a partir do caminho (url) informado
    private String loadJSON(String url) throws IOException {
        HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
        con.setReadTimeout(40000);
        // Both timeouts are in milliseconds: 40 s read and 45 s connect.
        con.setConnectTimeout(45000);
        con.setRequestMethod("GET");
        con.setDoInput(true);
        // Remains null if connect or getInputStream fails, so the cleanup skips the close.
        BufferedReader br = null;
        try {
            con.connect();
            br = new BufferedReader(new InputStreamReader(con.getInputStream(), "UTF-8"));
            StringBuilder jsonBuilder = new StringBuilder();
            String linha;
            while ((linha = br.readLine()) != null) {
                // The lines are appended back to back without terminators.
                jsonBuilder.append(linha);
            }
            return jsonBuilder.toString();
        } finally {
            try {
                if (br != null) {
                    br.close();
                }
            } finally {
                con.disconnect();
            }
        }
    }

    // Interface responsável para ligar esta classe com a activity
    public interface Listener {
        void onLoadedVerifica(List<Cotacao_model> cotacao);

        void onErrorVerifica();
    }
}
