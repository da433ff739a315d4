/*
 * PUTs the JSON given as params[0] to a fixed endpoint on a background thread and hands the
 * outcome to a listener. Only statuses 200 to 399 have their body read. A non-empty body is
 * wrapped as the single element of a "cotacao" array and parsed by Gson into a Response.
 * onPostExecute passes that Response's list to onLoadedIncluir, and any null to onErrorIncluir.
 */
package elveza.com.mobrosalina.Control;

import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import elveza.com.mobrosalina.Model.Cotacao_model;
import elveza.com.mobrosalina.Model.Response;

public class InserirPesqConcorrente_nova extends AsyncTask<String, Void, Response> {

    private InserirPesqConcorrente_nova.Listener mListener;
    /**
     * Not final and package-visible, so same-package code may change it on an instance before
     * execute.
     */
    String mUrl = "http://loja.example:8246/WebLoja/webresources/generic/PesqConcorrente/incluir";

    public InserirPesqConcorrente_nova(InserirPesqConcorrente_nova.Listener listener) {
        this.mListener = listener;
    }

    @Override
    protected Response doInBackground(String... params) {
        try {
            HttpURLConnection con = (HttpURLConnection) new URL(mUrl).openConnection();
            con.setDoOutput(true);
            con.setReadTimeout(10000);
            con.setConnectTimeout(10000);
            con.setRequestMethod("PUT");
            con.setRequestProperty("User-Agent", "Mozilla/5.0 ( compatible ) ");
            con.setRequestProperty("Accept", "*/*");
            con.setRequestProperty("Content-Type", "application/json");
            // Closing this writer flushes the body. It has to happen before getResponseCode, which
            // completes the request and blocks for the status.
            Writer out = new BufferedWriter(new OutputStreamWriter(con.getOutputStream(), "UTF-8"));
            out.write(params[0]);
            out.close();

            int HttpResult = con.getResponseCode();
            // Example: 201 passes and the body is read. 404 or 500 skips the block and yields
            // null, and so does 204 once its empty body is found.
            if (HttpResult >= HttpURLConnection.HTTP_OK && HttpResult < HttpURLConnection.HTTP_BAD_REQUEST) {
                InputStream inputStream = con.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                StringBuilder buffer = new StringBuilder();
                try {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        // The newline re-added per line leaves only whitespace after the JSON,
                        // which Gson accepts.
                        buffer.append(line).append("\n");
                    }
                } finally {
                    reader.close();
                    con.disconnect();
                }
                // An empty reply counts as failure here, so the listener gets onErrorIncluir
                // instead of an empty list.
                if (buffer.length() == 0) {
                    return null;
                }
                String JsonResponse = buffer.toString();
                Log.i("InserirPesqConcorrente_nova", JsonResponse);

                // A body {"n":2} turns into {"cotacao":[{"n":2}]}, giving a list of one element
                // for getList_cotacao.
                String repos = "{\"cotacao\":[" + JsonResponse + "]}";
                return new Gson().fromJson(repos, Response.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Response response) {
        if (response != null) {
            mListener.onLoadedIncluir(response.getList_cotacao());
        } else {
            mListener.onErrorIncluir();
        }
    }

    public interface Listener {
        void onLoadedIncluir(List<Cotacao_model> cotacoes);

        void onErrorIncluir();
    }
}
