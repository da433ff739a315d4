/*
 * Sends a new inventory entry as JSON by HTTP PUT off the UI thread and hands the reply to a
 * listener as Inventario_model items. doInBackground writes params[0], reads the reply only for
 * statuses 200 to 399, wraps it under "inventario" and parses it with Gson. Every failure or empty
 * reply returns null. An outer finally closes the reader and connection whichever path is taken.
 * onPostExecute calls onErrorIncluir for null and onLoadedIncluir otherwise.
 */
package elveza.com.mobrosalina.Control;

import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import elveza.com.mobrosalina.Model.Inventario_model;
import elveza.com.mobrosalina.Model.Response;

public class InserirInventarioProdutoNovo extends AsyncTask<String, Void, Response> {

    private InserirInventarioProdutoNovo.Listener mListener;
    /**
     * Package-private, so same-package code may redirect the task before it executes.
     */
    String mUrl = "http://api.example:8246/WebApp/webresources/generic/InventarioProdutoNovo/incluir";

    public InserirInventarioProdutoNovo(InserirInventarioProdutoNovo.Listener listener) {
        this.mListener = listener;
    }

    @Override
    protected Response doInBackground(String... params) {
        // Declared before the try so the finally block can reach them; they stay null if the
        // failure comes before they are assigned.
        HttpURLConnection con = null;
        BufferedReader reader = null;
        try {
            con = (HttpURLConnection) new URL(mUrl).openConnection();
            con.setDoOutput(true);
            con.setReadTimeout(10000);
            // 10000 ms limits for connect and read; a timeout throws and ends in the error
            // callback.
            con.setConnectTimeout(10000);
            con.setRequestMethod("PUT");
            con.setRequestProperty("User-Agent", "Mozilla/5.0 ( compatible ) ");
            con.setRequestProperty("Accept", "*/*");
            con.setRequestProperty("Content-Type", "application/json");
            Writer out = new BufferedWriter(new OutputStreamWriter(con.getOutputStream(), "UTF-8"));
            // The first argument must be the serialized JSON body, encoded as UTF-8.
            out.write(params[0]);
            out.close();

            int HttpResult = con.getResponseCode();
            // Both 2xx and 3xx are taken as success; 400 and above skip reading and return null.
            if (HttpResult >= HttpURLConnection.HTTP_OK && HttpResult < HttpURLConnection.HTTP_BAD_REQUEST) {
                InputStream inputStream = con.getInputStream();
                reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                StringBuilder buffer = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    buffer.append(line).append("\n");
                }
                // Returns null when no line arrived; a blank line leaves "\n" and goes on to Gson.
                if (buffer.length() == 0) {
                    return null;
                }
                String JsonResponse = buffer.toString();
                Log.i("InserirInventarioProdutoNovo", JsonResponse);

                // Wraps the reply as the single element of an "inventario" array, so {"v":4} is
                // read as {"inventario":[{"v":4}]}.
                String repos = "{\"inventario\":[" + JsonResponse + "]}";
                return new Gson().fromJson(repos, Response.class);
            }
        } catch (Exception e) {
            // Gson syntax errors, I/O failures and timeouts all land here, so the method returns
            // null.
            e.printStackTrace();
        } finally {
            // Runs on every exit, after the early return and the Gson return too, so the reader is
            // closed and the connection dropped whatever happened.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
            if (con != null) {
                con.disconnect();
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Response response) {
        // Runs on the UI thread; exactly one callback fires per completed task.
        if (response != null) {
            mListener.onLoadedIncluir(response.getList_inventario());
        } else {
            mListener.onErrorIncluir();
        }
    }

    public interface Listener {
        void onLoadedIncluir(List<Inventario_model> inventarios);

        void onErrorIncluir();
    }
}
