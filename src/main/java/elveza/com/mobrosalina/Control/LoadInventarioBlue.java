package elveza.com.mobrosalina.Control;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import elveza.com.mobrosalina.Model.Inventario_model;
import elveza.com.mobrosalina.Model.Response;

public class LoadInventarioBlue extends AsyncTask<String, Void, Response> {

    private Listener mListener;
    private ApiAuthenticationClient apiAuthenticationClient;

    public LoadInventarioBlue(Listener listener, ApiAuthenticationClient client) {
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



            String  repos = "{\"inventario\":[" + json + "]}";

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

    public static List<Inventario_model> parseJson(String json) {
        Gson gson = new Gson();
        Type listType = new TypeToken<List<Inventario_model>>(){}.getType();
        return gson.fromJson(json, listType);
    }

    @Override
    protected void onPostExecute(Response response) {
        // Ou o parse foi executado com sucesso e retornamos os dados do primeiro inventario para a activity
        // Ou deu errado. E neste caso chamamos o metodo onErrorInventarioBlue() da activity
        if (response != null) {
            int totalInventarios = response.getList_inventario().size();
            if (totalInventarios > 0) {
                mListener.onLoadedInventarioBlue(response.getList_inventario().get(0).getData());
            } else {
                mListener.onErrorInventarioBlue();
            }
        } else {
            mListener.onErrorInventarioBlue();
        }
    }

    // Interface responsável para ligar esta classe com a activity
    // Assim podemos implementar os metodos onLoaded e onError
    public interface Listener {
        // Metodo executado quando o parse foi executado com sucesso
        void onLoadedInventarioBlue(List<Inventario_model> inventarioBlue);
        // Executado em caso de erro
        void onErrorInventarioBlue();
    }

}
