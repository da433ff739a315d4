/*
 * Loads access and pricing settings from SharedPreferences and serves them through getters.
 * permissoes caches each stored string, wraps the stored permission text in a JSON array, parses
 * it with Gson into a Response and keeps the first Usuario_model. The save methods write back
 * through the same preferences object, so permissoes must have run first.
 */
package elveza.com.mobrosalina.util;

import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.List;

import elveza.com.mobrosalina.Model.Response;
import elveza.com.mobrosalina.Model.Usuario_model;

public class Permissoes{

    Usuario_model usuarioModel;
    SharedPreferences prefs;
    String permissao;
    String codfilial;
    String acessoLocal;
    String codfiliais;
    private String arredonda_1;
    private String arredonda_2;
    private String arredonda_preco;
    private String margem_min;

    /**
     * Must run before the save methods, since it sets prefs; each missing key is cached as null.
     * Always returns null, so results are read through the getters.
     */
    public Response permissoes(SharedPreferences preferences) {
        prefs = preferences;
        permissao = prefs.getString("Permissoes", null);
        codfilial = prefs.getString("Filial", null);
        codfiliais = prefs.getString("codfiliais", null);
        acessoLocal = prefs.getString("AcessoLocal", null);
        margem_min = prefs.getString("margem_min", null);
        arredonda_preco = prefs.getString("arredonda_preco", null);
        setArredonda_1(prefs.getString("arredonda_1", null));
        setArredonda_2(prefs.getString("arredonda_2", null));

        try {

            // For example, stored text {"a":1} becomes {"acesso":[{"a":1}]}; a missing key
            // concatenates as {"acesso":[null]}.
            String json = "{\"acesso\":[" +
                    permissao + "]}";

            Gson gson = new Gson();
            onPostExecutePermissao(gson.fromJson(json, Response.class));

        } catch (JsonSyntaxException e2) {
            e2.printStackTrace();
        }

        return null;
    }

    protected void onPostExecutePermissao(Response response) {

        if (response != null) {
            onLoadedPermissao(response.getList_acesso());
        }
    }

    public void onLoadedPermissao(List<Usuario_model> permissoes) {
        // Only the first entry is kept; an empty list makes get(0) throw.
        this.usuarioModel = permissoes.get(0);
    }

    public Usuario_model retornoPermissoes() {
        return usuarioModel;
    }

    public String retornaCodfilial(){
        return codfilial;
    }

    public String retornaCodfiliais(){
        return codfiliais;
    }

    public String retornaAcessoLocal() {
        return acessoLocal;

    }
    public String getArredonda_1() {
        return arredonda_1;
    }

    public void setArredonda_1(String arredonda_1) {
        this.arredonda_1 = arredonda_1;
    }

    public String getArredonda_2() {
        return arredonda_2;
    }

    public void setArredonda_2(String arredonda_2) {
        this.arredonda_2 = arredonda_2;
    }

    public String getArredonda_preco() {
        return arredonda_preco;
    }

    public void setArredonda_preco(String arredonda_preco) {
        this.arredonda_preco = arredonda_preco;
    }

    public boolean ValidarArredondamento() {
        // True only for exactly "S"; null or any other value gives false.
        return (getArredonda_preco() != null && getArredonda_preco().equals("S"));
    }

    /**
     * A null flag throws on equals. For "S" all three keys are written; otherwise only the flag is
     * written, leaving stored levels in place. Cached fields are not refreshed until permissoes
     * runs again.
     */
    public boolean salvarArredondamento(String niv_arredonda, String arredond1, String arredond2) {

        SharedPreferences.Editor editor  = prefs.edit();

        if (niv_arredonda.equals("S")) {
            editor.putString("arredonda_preco", niv_arredonda);
            editor.putString("arredonda_1", arredond1);
            editor.putString("arredonda_2", arredond2);
            editor.commit();

        } else {
            editor.putString("arredonda_preco", niv_arredonda);
            editor.commit();
        }
        return true;
    }

    /**
     * Returns true whatever commit reports; getMargem_min still returns the value cached by
     * permissoes.
     */
    public boolean salvarMargemmin(String margem_mim) {
        SharedPreferences.Editor editor  = prefs.edit();
        editor.putString("margem_min", margem_mim);
        editor.commit();


        return true;
    }

    public String getMargem_min() {
        return margem_min;
    }

    public void setMargem_min(String margem_min) {
        this.margem_min = margem_min;
    }
}
