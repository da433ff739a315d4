/*
 * Posts a product quotation check as JSON with HTTP PUT to a fixed endpoint on a background
 * thread. A 2xx or 3xx reply with at least one line is wrapped as one element of a "cotacao" array
 * and mapped with Gson onto Response. Exceptions, other statuses and empty replies all yield null,
 * which onPostExecute reports through onErrorVerifica.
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

import elveza.com.mobrosalina.Model.Cotacao_model;
import elveza.com.mobrosalina.Model.Response;

public class VerificaCotacaoProduto extends AsyncTask<String, Void, Response> {

    private Listener mListener;
    /**
     * Fixed endpoint for every request; params[0] carries the JSON payload.
     */
    String mUrl = "http://cotacao-server.example:8246/WebApp/webresources/generic/CotacaoProduto/verificar";

    public VerificaCotacaoProduto(Listener listener) {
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
            // Requires one execute argument holding the body text. Without it the exception is
            // caught below and reported as an error.
            Writer out = new BufferedWriter(new OutputStreamWriter(con.getOutputStream(), "UTF-8"));
            out.write(params[0]);
            // Closing flushes and finishes the request body before the status is read.
            out.close();

            int HttpResult = con.getResponseCode();
            // Status 200 to 399 is read. Example: 200 parses the body, while 400 or higher goes
            // straight to the final null.
            if (HttpResult >= HttpURLConnection.HTTP_OK && HttpResult < HttpURLConnection.HTTP_BAD_REQUEST) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream(), "UTF-8"));
                StringBuilder buffer = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    // Appending "\n" per line keeps line breaks, so any line, even a blank one,
                    // leaves the buffer non-empty.
                    buffer.append(line).append("\n");
                }
                reader.close();
                // Only a reply with zero lines reaches this branch; a 204 reply, for example, ends
                // as an error callback.
                if (buffer.length() == 0) {
                    return null;
                }
                // Envolve o json recebido na chave "cotacao"
                String repos = "{\"cotacao\":[" + buffer + "]}";
                Gson gson = new Gson();
                // A malformed body throws inside Gson and is caught by the generic handler below.
                return gson.fromJson(repos, Response.class);
            }
        } catch (Exception e) {
            // All exceptions collapse into a null result.
            e.printStackTrace();
        } finally {
            if (con != null) {
                // Runs on every path, after any return value has been computed.
                con.disconnect();
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Response response) {
        if (response != null) {
            mListener.onLoadedVerifica(response.getList_cotacao());
        } else {
            mListener.onErrorVerifica();
        }
    }

    // Interface responsável para ligar esta classe com a activity
    public interface Listener {
        void onLoadedVerifica(List<Cotacao_model> cotacao);

        void onErrorVerifica();
    }
}
