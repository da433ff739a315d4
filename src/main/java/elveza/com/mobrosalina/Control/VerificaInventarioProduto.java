/*
 * Submits a product inventory check as a JSON PUT to a fixed endpoint on a background thread. A
 * 2xx or 3xx reply with at least one line is wrapped as one element of an "inventario" array and
 * parsed with Gson into Response. Every other outcome becomes null, and onPostExecute turns that
 * null into onErrorVerifica; otherwise the listener gets the inventory list.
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

import elveza.com.mobrosalina.Model.Inventario_model;
import elveza.com.mobrosalina.Model.Response;

public class VerificaInventarioProduto extends AsyncTask<String, Void, Response> {

    private Listener mListener;
    /**
     * Every request goes to this endpoint; the execute argument is the body, not a URL.
     */
    String mUrl = "http://api.example:8246/WebApp/webresources/generic/InventarioProduto/verificar";

    public VerificaInventarioProduto(Listener listener) {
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
            // params[0] must hold the JSON text. A missing argument throws here and ends in the
            // error callback through the generic catch.
            Writer out = new BufferedWriter(new OutputStreamWriter(con.getOutputStream(), "UTF-8"));
            out.write(params[0]);
            // Closing flushes the body, which has to be written before the response code is
            // requested.
            out.close();

            int HttpResult = con.getResponseCode();
            // Only statuses 200 to 399 are read. Example: 200 continues here, while 403 falls
            // through to return null.
            if (HttpResult >= HttpURLConnection.HTTP_OK && HttpResult < HttpURLConnection.HTTP_BAD_REQUEST) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream(), "UTF-8"));
                StringBuilder buffer = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    // The "\n" after each line means the buffer is empty only when no line
                    // arrived.
                    buffer.append(line).append("\n");
                }
                reader.close();
                // An empty reply, such as a 204, is treated as a failure, not as an empty list.
                if (buffer.length() == 0) {
                    return null;
                }
                // Envolve o json recebido na chave "inventario"
                String repos = "{\"inventario\":[" + buffer + "]}";
                Gson gson = new Gson();
                return gson.fromJson(repos, Response.class);
            }
        } catch (Exception e) {
            // Any exception, from I/O or from Gson, ends as a null result.
            e.printStackTrace();
        } finally {
            if (con != null) {
                // Always releases the connection, after the return value is ready.
                con.disconnect();
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Response response) {
        if (response != null) {
            mListener.onLoadedVerifica(response.getList_inventario());
        } else {
            mListener.onErrorVerifica();
        }
    }

    // Interface responsável para ligar esta classe com a activity
    public interface Listener {
        void onLoadedVerifica(List<Inventario_model> inventario);

        void onErrorVerifica();
    }
}
