/*
 * Sends a JSON string as the body of a PUT to a fixed endpoint on a background thread. Only the
 * status code is logged; no result is returned and no caller is notified.
 */
package elveza.com.mobrosalina.Control;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;

public class AtualizarBonus extends AsyncTask<String, Void, Void> {

    String mUrl = "http://server.example:8246/WebApp/webresources/generic/Bonus/atualizar";

    @Override
    protected Void doInBackground(String... params) {
        try {
            HttpURLConnection con = (HttpURLConnection) new URL(mUrl).openConnection();
            con.setDoOutput(true);
            con.setReadTimeout(10000);
            con.setConnectTimeout(10000);
            con.setRequestMethod("PUT");
            con.setRequestProperty("User-Agent", "Mozilla/5.0 ( compatible ) ");
            con.setRequestProperty("Accept", "*/*");
            con.setRequestProperty("Content-Type", "application/json");
            try {
                Writer out = new BufferedWriter(new OutputStreamWriter(con.getOutputStream(), "UTF-8"));
                try {
                    // The body is the first argument to execute. With no argument, the index error
                    // is caught below like any other failure.
                    out.write(params[0]);
                } finally {
                    // Closing the writer finishes the body before getResponseCode waits for the
                    // reply.
                    out.close();
                }

                Log.i("AtualizarBonus", String.valueOf(con.getResponseCode()));
            } finally {
                con.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
