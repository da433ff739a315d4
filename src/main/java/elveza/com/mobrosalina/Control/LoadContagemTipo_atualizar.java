/*
 * Downloads JSON with a GET from the URL given to execute, on a background thread, and passes
 * quote entries to a listener. loadJSON returns the body text. doInBackground wraps it under a
 * "cotacao" array, parses a Response with Gson, and returns null on I/O or syntax errors.
 * onPostExecute calls onLoadedTipo with getList_cotacao, or onErrorTipo on null.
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

public class LoadContagemTipo_atualizar extends AsyncTask<String, Void, Response> {

    private LoadContagemTipo_atualizar.Listener mListener;

    public LoadContagemTipo_atualizar(LoadContagemTipo_atualizar.Listener listener) {
        this.mListener = listener;
    }

    @Override
    protected Response doInBackground(String... params) {
        try {
            String json = loadJSON(params[0]);
            // Example: {"id":6} becomes {"cotacao":[{"id":6}]}. An empty body becomes an empty
            // array, reported through onLoadedTipo.
            String repos = "{\"cotacao\":[" + json + "]}";
            return new Gson().fromJson(repos, Response.class);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(Response response) {
        if (response != null) {
            mListener.onLoadedTipo(response.getList_cotacao());
        } else {
            mListener.onErrorTipo();
        }
    }

    private String loadJSON(String url) throws IOException {
        HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
        // The setup calls sit inside this try, so disconnect runs for any failure after
        // openConnection.
        try {
            // Twenty-second limits; a timeout throws an IOException that leads to onErrorTipo.
            con.setReadTimeout(20000);
            con.setConnectTimeout(20000);
            con.setRequestMethod("GET");
            con.setDoInput(true);
            con.connect();
            // getInputStream throws when the server answers 4xx or 5xx, so no body is read.
            BufferedReader br = new BufferedReader(new InputStreamReader(con.getInputStream(), "UTF-8"));
            try {
                StringBuilder jsonBuilder = new StringBuilder();
                String linha;
                while ((linha = br.readLine()) != null) {
                    // Lines are concatenated without separators, which JSON accepts.
                    jsonBuilder.append(linha);
                }
                return jsonBuilder.toString();
            } finally {
                br.close();
            }
        } finally {
            con.disconnect();
        }
    }

    public interface Listener {
        void onLoadedTipo(List<Cotacao_model> cotacoes);

        void onErrorTipo();
    }
}
