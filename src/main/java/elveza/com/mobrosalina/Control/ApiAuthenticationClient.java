/*
 * Sends one HTTP request with the method given at construction and returns the whole response body
 * as a string. It returns the body only for status 200 and null otherwise. execute stores the
 * status code as text for getRetorno, so read getRetorno after calling execute.
 */
package elveza.com.mobrosalina.Control;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class ApiAuthenticationClient {

    private String baseUrl;
    private String httpMethod;
    private String retorno;

    public ApiAuthenticationClient(String baseUrl, String httpMethod) {
        this.baseUrl = baseUrl;
        this.httpMethod = httpMethod;
    }

    // Retorna o corpo da resposta da API, ou null quando a requisição não foi aceita
    public String execute() {
        HttpURLConnection con = null;
        BufferedReader br = null;
        try {
            con = (HttpURLConnection) new URL(baseUrl).openConnection();
            // The timeouts are in milliseconds: 40 s to read and 45 s to connect.
            con.setReadTimeout(40000);
            con.setConnectTimeout(45000);
            con.setRequestMethod(httpMethod);
            con.setRequestProperty("Accept", "application/json");
            int status = con.getResponseCode();
            // The code is stored before the 200 check, so a rejected call still reports it. If the
            // connection fails before a response arrives, the value from an earlier call stays.
            retorno = String.valueOf(status);
            if (status != HttpURLConnection.HTTP_OK) {
                return null;
            }
            br = new BufferedReader(new InputStreamReader(con.getInputStream(), "UTF-8"));
            StringBuilder jsonBuilder = new StringBuilder();
            String linha;
            while ((linha = br.readLine()) != null) {
                // Lines are joined without their line breaks.
                jsonBuilder.append(linha);
            }
            return jsonBuilder.toString();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException ignored) {
                }
            }
            if (con != null) {
                con.disconnect();
            }
        }
    }

    // Código HTTP da última execução, em texto
    public String getRetorno() {
        return retorno;
    }
}
