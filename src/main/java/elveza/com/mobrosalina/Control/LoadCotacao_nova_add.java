/*
 * Downloads quotation JSON on a background thread from the URL given as params[0]. It wraps the
 * text under a "cotacao" array key and parses it with Gson into a Response. On the UI thread, the
 * list goes to onLoadedCotAdd, or onErrorAdd is called when the result is null. Its Listener
 * declares the same method names as LoadCotacao_add_item.Listener. A class implementing both
 * interfaces therefore handles results from both tasks in one onLoadedCotAdd and one onErrorAdd.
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

public class LoadCotacao_nova_add extends AsyncTask<String, Void, Response> {

    private LoadCotacao_nova_add.Listener mListener;

    public LoadCotacao_nova_add(LoadCotacao_nova_add.Listener listener) {
        this.mListener = listener;
    }

    @Override
    protected Response doInBackground(String... params) {
        try {
            // An empty argument array throws before either catch can apply.
            String json = loadJSON(params[0]);
            // Wrapping accepts one object or a comma-separated run of objects. For example,
            // {"a":1} becomes {"cotacao":[{"a":1}]}, and an empty body gives an empty list.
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
            mListener.onLoadedCotAdd(response.getList_cotacao());
        } else {
            mListener.onErrorAdd();
        }
    }

    private String loadJSON(String url) throws IOException {
        HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
        // Allows 20 s each for connecting and reading.
        con.setReadTimeout(20000);
        con.setConnectTimeout(20000);
        con.setRequestMethod("GET");
        con.setDoInput(true);
        try {
            con.connect();
            BufferedReader br = new BufferedReader(new InputStreamReader(con.getInputStream(), "UTF-8"));
            StringBuilder jsonBuilder = new StringBuilder();
            try {
                String linha;
                while ((linha = br.readLine()) != null) {
                    // readLine drops the line breaks. JSON stays parseable because those breaks
                    // are only whitespace.
                    jsonBuilder.append(linha);
                }
            } finally {
                // Closed before the text is returned, while the outer finally still disconnects.
                br.close();
            }
            return jsonBuilder.toString();
        } finally {
            con.disconnect();
        }
    }

    public interface Listener {
        void onLoadedCotAdd(List<Cotacao_model> cotacoes);

        void onErrorAdd();
    }
}
