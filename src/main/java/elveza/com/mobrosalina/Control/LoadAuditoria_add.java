/*
 * Uploads a JSON text with HTTP PUT to a fixed endpoint on a background thread and reports the
 * reply to a listener. doInBackground writes params[0] and accepts statuses 200 to 399. It then
 * places the body inside an "auditoria" array and lets Gson build a Response from it.
 * onPostExecute hands getList_auditoria to onLoadedCotAdd, or calls onErrorAdd when doInBackground
 * returned null.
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

import elveza.com.mobrosalina.Model.AuditoriaPreco_model;
import elveza.com.mobrosalina.Model.Response;

public class LoadAuditoria_add extends AsyncTask<String, Void, Response> {

    private LoadAuditoria_add.Listener mListener;
    /**
     * A plain instance field, not final, so same-package code can retarget one task before it
     * runs.
     */
    String mUrl = "http://servidor.example:8246/WebServicos/webresources/generic/Auditoria/incluir";

    public LoadAuditoria_add(LoadAuditoria_add.Listener listener) {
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
            // The body can be written only because setDoOutput was set. Closing the writer flushes
            // it before getResponseCode waits for the server.
            Writer out = new BufferedWriter(new OutputStreamWriter(con.getOutputStream(), "UTF-8"));
            out.write(params[0]);
            out.close();

            int HttpResult = con.getResponseCode();
            // For 200 to 399 the body is read. Any other status, or a 204 with an empty body, ends
            // as null and reaches onErrorAdd.
            if (HttpResult >= HttpURLConnection.HTTP_OK && HttpResult < HttpURLConnection.HTTP_BAD_REQUEST) {
                InputStream inputStream = con.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                StringBuilder buffer = new StringBuilder();
                try {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        buffer.append(line).append("\n");
                    }
                } finally {
                    reader.close();
                    con.disconnect();
                }
                // Empty replies are treated as errors rather than as an empty list.
                if (buffer.length() == 0) {
                    return null;
                }
                String JsonResponse = buffer.toString();
                Log.i("LoadAuditoria_add", JsonResponse);

                // Example: {"id":7} becomes {"auditoria":[{"id":7}]}, which onPostExecute reads
                // through getList_auditoria.
                String repos = "{\"auditoria\":[" + JsonResponse + "]}";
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
            mListener.onLoadedCotAdd(response.getList_auditoria());
        } else {
            mListener.onErrorAdd();
        }
    }

    public interface Listener {
        void onLoadedCotAdd(List<AuditoriaPreco_model> auditorias);

        void onErrorAdd();
    }
}
