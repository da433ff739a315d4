package elveza.com.mobrosalina.Control;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import elveza.com.mobrosalina.Model.ProdutoModel;
import elveza.com.mobrosalina.Model.Response;

public class LoadProdutoBlue extends AsyncTask<String, Void, Response> {

    private Listener mListener;
    private ApiAuthenticationClient apiAuthenticationClient;

    public LoadProdutoBlue(Listener listener, ApiAuthenticationClient client) {
        this.apiAuthenticationClient = client;
        this.mListener = listener;
    }

    @Override
    protected Response doInBackground(String... params) {
        try {
            String json = apiAuthenticationClient.execute();
            if (json == null) {
                // A autenticação não foi bem-sucedida, lidar com o erro aqui
                return null;
            }



            // Transforma o objeto tipoUnidadeMedida em uma lista para o parse
            String json2 = json.replaceAll("\"tipoUnidadeMedida\":\\{\"tipoUnidadeMedidaKey\":\"un\",\"descricao\":\"Unidade\",\"fator\":1\\},",
                    "\"tipoUnidadeMedida\":[\\{\"tipoUnidadeMedidaKey\":\"un\",\"descricao\":\"Unidade\",\"fator\":1\\}],");

            String  repos = "{\"produtoBlue\":[" + json2 + "]}";

            JsonParser parser = new JsonParser();
            // Crie uma instância de Gson
            Gson gson = new Gson();
            // Converte o resultado para uma instancia de Response
            return gson.fromJson(repos, Response.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    public static List<ProdutoModel> parseJson(String json) {
        Gson gson = new Gson();
        Type listType = new TypeToken<List<ProdutoModel>>(){}.getType();
        return gson.fromJson(json, listType);
    }

    @Override
    protected void onPostExecute(Response response) {
        // Ou o parse foi executado com sucesso e retornamos os produtos para a activity
        // Ou deu errado. E neste caso chamamos o metodo onErrorProdutoBlue() da activity
        if (response != null) {
            mListener.onLoadedProdutoBlue(response.getList_produtoBlue());
        } else {
            mListener.onErrorProdutoBlue();
        }
    }

    // Interface responsável para ligar esta classe com a activity
    // Assim podemos implementar os metodos onLoaded e onError
    public interface Listener {
        // Metodo executado quando o parse foi executado com sucesso
        void onLoadedProdutoBlue(List<ProdutoModel> produtoBlue);
        // Executado em caso de erro
        void onErrorProdutoBlue();
    }
}
