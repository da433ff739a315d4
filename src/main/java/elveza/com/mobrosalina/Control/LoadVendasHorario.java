/*
 * Loads sales JSON by time of day through a background HTTP GET, wraps it under a "venda" array
 * and parses it into Response with Gson. The first execute argument is the URL. On the main thread
 * the listener receives the list through onLoadedHorario, or onErrorHorario when the download or
 * parse threw.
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

import elveza.com.mobrosalina.Model.Response;
import elveza.com.mobrosalina.Model.Venda_model;

public class LoadVendasHorario extends AsyncTask<String, Void, Response> {

    private Listener mListener;

    public LoadVendasHorario(Listener listener) {
        this.mListener = listener;
    }

    @Override
    protected Response doInBackground(String... params) {
        try {
            // The URL must be supplied as params[0].
            String json = loadJSON(params[0]);
            // Example: {"h":9} becomes {"venda":[{"h":9}]}. An empty reply gives {"venda":[]},
            // which is still a success.
            String repos = "{\"venda\":[" + json + "]}";
            Gson gson = new Gson();
            // Converte o resultado para uma instancia de Response
            return gson.fromJson(repos, Response.class);
        } catch (IOException | JsonSyntaxException e) {
            e.printStackTrace();
            // Null tells onPostExecute to report an error.
            return null;
        }
    }

    @Override
    protected void onPostExecute(Response response) {
        if (response != null) {
            mListener.onLoadedHorario(response.getList_venda());
        } else {
            mListener.onErrorHorario();
        }
    }

    // Efetua o download do json a partir do caminho (url) informado
    private String loadJSON(String url) throws IOException {
        HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
        con.setReadTimeout(40000);
        // Milliseconds: 40 s to read, 45 s to connect.
        con.setConnectTimeout(45000);
        con.setRequestMethod("GET");
        con.setDoInput(true);
        con.connect();
        // Null until the input stream opens; the finally block closes it only when it was created.
        BufferedReader br = null;
        try {
            br = new BufferedReader(new InputStreamReader(con.getInputStream(), "UTF-8"));
            StringBuilder jsonBuilder = new StringBuilder();
            String linha;
            while ((linha = br.readLine()) != null) {
                // readLine strips terminators, so lines are concatenated directly.
                jsonBuilder.append(linha);
            }
            return jsonBuilder.toString();
        } finally {
            if (br != null) {
                br.close();
            }
            // Runs after the reader closes, both on normal return and when reading throws.
            con.disconnect();
        }
    }

    // Interface responsável para ligar esta classe com a activity
    public interface Listener {
        void onLoadedHorario(List<Venda_model> vendas);

        void onErrorHorario();
    }
}
