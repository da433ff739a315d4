/*
 * Sends a JSON body with HTTP PUT to a fixed replication endpoint on a background thread. A 2xx or
 * 3xx reply is read, wrapped as one element of a "contagem" array and parsed with Gson into
 * Response. Any exception, any other status, or a reply with no lines produces null. onPostExecute
 * maps that null to onErrorReplicarRateio; otherwise the listener receives the count list.
 */
package elveza.com.mobrosalina.Control;

import android.os.AsyncTask;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import elveza.com.mobrosalina.Model.Contagem_model;
import elveza.com.mobrosalina.Model.Response;

public class ReplicarRateioFilial extends AsyncTask<String, Void, Response> {

    private Listener mListener;
    /**
     * Fixed target of every request; the first execute argument is the request body, not a URL.
     */
    String mUrl = "http://servidor.example:8246/WebApp/webresources/generic/RateioFilial/replicar";

    public ReplicarRateioFilial(Listener listener) {
        this.mListener = listener;
    }

    @Override
    protected Response doInBackground(String... params) {
        HttpURLConnection con = null;
        try {
            con = (HttpURLConnection) new URL(mUrl).openConnection();
            con.setDoOutput(true);
            con.setReadTimeout(10000);
            con.setConnectTimeout(10000);
            con.setRequestMethod("PUT");
            con.setRequestProperty("User-Agent", "Mozilla/5.0 ( compatible ) ");
            con.setRequestProperty("Accept", "*/*");
            con.setRequestProperty("Content-Type", "application/json");
            // params[0] must be the JSON text to send. A missing argument throws here and lands in
            // the generic catch, which ends in the error callback.
            Writer out = new BufferedWriter(new OutputStreamWriter(con.getOutputStream(), "UTF-8"));
            out.write(params[0]);
            // Closing the writer flushes the buffered body, which must be written before
            // getResponseCode completes the exchange.
            out.close();

            int HttpResult = con.getResponseCode();
            // Accepts statuses 200 to 399. Example: 201 is read here, while 404 or 500 skips this
            // block and falls through to the final return null.
            if (HttpResult >= HttpURLConnection.HTTP_OK && HttpResult < HttpURLConnection.HTTP_BAD_REQUEST) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream(), "UTF-8"));
                try {
                    StringBuilder buffer = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        // Each line is appended with "\n", so even a blank line makes the buffer
                        // non-empty.
                        buffer.append(line).append("\n");
                    }
                    // True only when the server sent no lines at all. Example: a 204 reply with no
                    // body ends here and reaches the error callback.
                    if (buffer.length() == 0) {
                        return null;
                    }
                    // Envolve o json recebido na chave "contagem"
                    String repos = "{\"contagem\":[" + buffer + "]}";
                    Gson gson = new Gson();
                    return gson.fromJson(repos, Response.class);
                } finally {
                    // Closes the reader before the outer finally disconnects, including when
                    // parsing throws.
                    reader.close();
                }
            }
        } catch (Exception e) {
            // Every failure, including JSON syntax errors, is absorbed here and becomes a null
            // result.
            e.printStackTrace();
        } finally {
            if (con != null) {
                // Runs after the return value has been computed, so the connection is released on
                // every path.
                con.disconnect();
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Response response) {
        if (response != null) {
            mListener.onLoadedReplicarRateio(response.getList_contagem());
        } else {
            mListener.onErrorReplicarRateio();
        }
    }

    // Interface responsável para ligar esta classe com a activity
    public interface Listener {
        void onLoadedReplicarRateio(List<Contagem_model> contagem);

        void onErrorReplicarRateio();
    }
}
