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

import elveza.com.mobrosalina.Model.Produto_model;
import elveza.com.mobrosalina.Model.Response;

public class AtualizarDadosProduto extends AsyncTask<String, Void, Response> {


    private AtualizarDadosProduto.Listener mListener;
    String mUrl;
    String JsonResponse = null;
    private Exception exception;

    public AtualizarDadosProduto(AtualizarDadosProduto.Listener listener, String url) {
        this.mUrl = url ;
        this.mListener = listener;
    }

    @Override
    protected Response doInBackground(String... params) {
        String jsonString = params[0];
        HttpURLConnection con = null;
        try {

            //Criar a conexão
            URL url = new URL(mUrl);
            con = (HttpURLConnection)url.openConnection();

            con.setDoOutput(true);
            con.setReadTimeout(10000);
            con.setConnectTimeout(10000);

            if (mUrl.equals("http://loja-exemplo.example:8246/WebLoja/webresources/generic/buscaPrecificacao/get")){
                con.setReadTimeout(15000);
                con.setConnectTimeout(15000);
            }
            con.setRequestMethod("PUT");
            con.setRequestProperty("User-Agent", "Mozilla/5.0 ( compatible ) ");
            con.setRequestProperty("Accept", "*/*");
            con.setRequestProperty("Content-Type", "application/json"); // Define o cabeçalho Content-Type
            Writer out = new BufferedWriter(new OutputStreamWriter(con.getOutputStream(),"UTF-8"));
            out.write(params[0]);
            out.close();

            int HttpResult = con.getResponseCode();
            if (HttpResult >= HttpURLConnection.HTTP_OK && HttpResult < HttpURLConnection.HTTP_BAD_REQUEST) {
                InputStream inputStream = con.getInputStream();
                StringBuffer buffer = new StringBuffer();
                if (inputStream == null) {
                    // Nothing to do.
                    return null;
                }
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));

                String line;
                while ((line = reader.readLine()) != null) {
                    // Since it's JSON, adding a newline isn't necessary (it won't affect parsing)
                    // But it does make debugging a *lot* easier if you print out the completed
                    // buffer for debugging.
                    buffer.append(line + "\n");
                }
                reader.close();
                if (buffer.length() == 0) {
                    return null;
                }
                JsonResponse = buffer.toString();
                Log.i("ContentValues", JsonResponse);

                // Envolve o json recebido na chave "produto"
                String  repos = "{\"produto\":[" + JsonResponse + "]}";
                if (mUrl.equals("http://loja-exemplo.example:8246/WebLoja/webresources/generic/buscaPrecificacao/get")) {
                    repos = "{\"produto\":" + JsonResponse + "}";
                }
                Gson gson = new Gson();
                // Converte o resultado para uma instancia de Response
                return gson.fromJson(repos, Response.class);
            } else {
                InputStream errorStream = con.getErrorStream();
                if (errorStream != null) {
                    errorStream.close();
                }
            }
        }catch(Exception e){
            exception = e;

        } finally {
            if (con != null) {
                con.disconnect();
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Response response) {
        // Ou o parse foi executado com sucesso e retornamos os produtos para a activity
        // Ou deu errado. E neste caso chamamos o metodo onErrorAtualizar() da activity
        if (response != null) {
            mListener.onLoadedAtualizar(response.getList_produto());
        } else {
            mListener.onErrorAtualizar();
        }
    }


    // Interface responsável para ligar esta classe com a activity
    // Assim podemos implementar os metodos onLoaded e onError
    public interface Listener {
        // Metodo executado quando o parse foi executado com sucesso
        void onLoadedAtualizar(List<Produto_model> produtos);

        // Executado em caso de erro
        void onErrorAtualizar();
    }
}
