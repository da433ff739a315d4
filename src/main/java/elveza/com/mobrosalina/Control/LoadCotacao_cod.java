/*
 * Fetches JSON on a background thread from the URL given as the first execute argument. It wraps
 * the text under a "produto" array key and has Gson build a Response from it. On the UI thread,
 * the product list from getList_produto goes to the Listener's onLoaded. A null result from any
 * network or JSON failure goes to onError instead.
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

import elveza.com.mobrosalina.Model.Produto_model;
import elveza.com.mobrosalina.Model.Response;

public class LoadCotacao_cod extends AsyncTask<String, Void, Response> {

    private LoadCotacao_cod.Listener mListener;

    public LoadCotacao_cod(LoadCotacao_cod.Listener listener) {
        this.mListener = listener;
    }

    @Override
    protected Response doInBackground(String... params) {
        try {
            // The URL must be params[0]. An empty argument array throws outside both catches, so
            // onError is not called.
            String json = loadJSON(params[0]);
            // An object body {"a":1} becomes {"produto":[{"a":1}]}. An empty body parses to an
            // empty list rather than reaching onError.
            String repos = "{\"produto\":[" + json + "]}";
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
            mListener.onLoaded(response.getList_produto());
        } else {
            mListener.onError();
        }
    }

    private String loadJSON(String url) throws IOException {
        HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
        // Allows 20 s each for connecting and reading, half the connect limit used by the 45 s
        // loaders above.
        con.setReadTimeout(20000);
        con.setConnectTimeout(20000);
        con.setRequestMethod("GET");
        con.setDoInput(true);
        try {
            con.connect();
            BufferedReader br = new BufferedReader(new InputStreamReader(con.getInputStream(), "UTF-8"));
            try {
                StringBuilder jsonBuilder = new StringBuilder();
                String linha;
                while ((linha = br.readLine()) != null) {
                    // Lines are joined without their breaks, which valid JSON never depends on.
                    jsonBuilder.append(linha);
                }
                return jsonBuilder.toString();
            } finally {
                // The reader is closed before the outer finally disconnects.
                br.close();
            }
        } finally {
            con.disconnect();
        }
    }

    public interface Listener {
        void onLoaded(List<Produto_model> produtos);

        void onError();
    }
}
