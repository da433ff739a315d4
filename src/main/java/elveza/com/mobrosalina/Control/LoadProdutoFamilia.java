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

import elveza.com.mobrosalina.Model.Produto_model;
import elveza.com.mobrosalina.Model.Response;

public class LoadProdutoFamilia extends AsyncTask<String, Void, Response> {


    private Context mContext;
    private Listener mListener;

    public LoadProdutoFamilia(Listener listener) {
        this.mListener = listener;
    }

    @Override
    protected Response doInBackground(String... params) {
        try {

            String json = loadJSON(params[0]);
            String  repos = "";
            if (json != null) {
                if (json.equals("{\"status\":\"ok\"}")) {
                    repos = "{\"produto\":[" + json + "]}";
                } else {
                    repos = "{\"produto\":" + json + "}";
                }
            }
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
        // Ou o parse foi executado com sucesso e retornamos os produtos para a activity
        // Ou deu errado. E neste caso chamamos o metodo onErrorProdutoFamilia() da activity
        if (response != null) {
            mListener.onLoadedProdutoFamilia(response.getList_produto());
        } else {
            mListener.onErrorProdutoFamilia();
        }
    }

    // Efetua o download do json a partir do caminho (url) informado
    private String loadJSON(String url) throws IOException {
        // Criando a conexão a partir da url informada
        HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
        con.setReadTimeout(5000);
        con.setConnectTimeout(5000);
        con.setRequestMethod("GET");
        // Realiza a conexão
        con.setDoInput(true);
        try {
            con.connect();
            // Realiza leitura do json
            BufferedReader br = new BufferedReader(new InputStreamReader(con.getInputStream()));
            StringBuilder jsonBuilder = new StringBuilder();
            try {
                String linha = null;
                // recupera o json em forma de string
                while ((linha = br.readLine()) != null) {
                    jsonBuilder.append(linha);
                }
            } finally {
                br.close();
            }
            // retorna a string do json para o metodo doInBackgound
            return jsonBuilder.toString();
        } finally {
            con.disconnect();
        }
    }

    // Interface responsável para ligar esta classe com a activity
    // Assim podemos implementar os metodos onLoaded e onError
    public interface Listener {
        // Metodo executado quando o parse foi executado com sucesso
        void onLoadedProdutoFamilia(List<Produto_model> produtos);

        // Executado em caso de erro
        void onErrorProdutoFamilia();
    }
}
