package elveza.com.mobrosalina.Control;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import elveza.com.mobrosalina.Model.Inventario_model;
import elveza.com.mobrosalina.Model.Response;

public class LoadInventarioProx extends AsyncTask<String, Void, Response> {


    private Context mContext;
    private LoadInventarioProx.Listener mListener;

    public LoadInventarioProx(LoadInventarioProx.Listener listener) {
        this.mListener = listener;
    }

    @Override
    protected Response doInBackground(String... params) {
        try {

            String json = loadJSON(params[0]);
            String  repos = "{\"inventario\":[" + json + "]}";
            Gson gson = new Gson();
            // Converte o resultado para uma instancia de Response
            return gson.fromJson(repos, Response.class);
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
        // Ou o parse foi executado com sucesso e retornamos os inventario para a activity
        // Ou deu errado. E neste caso chamamos o metodo onErrorInventarioProx() da activity
        if (response != null) {
            mListener.onInventarioProx(response.getList_inventario());
        } else {
            mListener.onErrorInventarioProx();
        }
    }

    // Efetua o download do json a partir do caminho (url) informado
    private String loadJSON(String url) throws IOException {
        // Criando a conexão a partir da url informada
        HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
        BufferedReader br = null;
        try {
            con.setReadTimeout(40000);
            con.setConnectTimeout(45000);
            con.setRequestMethod("GET");
            // Realiza a conexão
            con.setDoInput(true);
            con.connect();
            // Realiza leitura do json
            br = new BufferedReader(new InputStreamReader(con.getInputStream()));
            StringBuilder jsonBuilder = new StringBuilder();
            String linha = null;
            // recupera o json em forma de string
            while ((linha = br.readLine()) != null) {
                jsonBuilder.append(linha);
            }
            // retorna a string do json para o metodo doInBackgound
            return jsonBuilder.toString();
        } finally {
            if (br != null) {
                br.close();
            }
            con.disconnect();
        }
    }

    // Interface responsável para ligar esta classe com a activity
    // Assim podemos implementar os metodos onLoaded e onError
    public interface Listener {
        // Metodo executado quando o parse foi executado com sucesso
        void onInventarioProx(List<Inventario_model> produtos);

        // Executado em caso de erro
        void onErrorInventarioProx();
    }
}
