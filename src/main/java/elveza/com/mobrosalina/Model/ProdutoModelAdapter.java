/*
 * Builds a ProdutoModel from a Gson JSON tree and is meant to be registered as a Gson deserializer
 * for that type. The product fields come by position from the "data" array inside the top-level
 * "produto" object, so the element order of that array is the contract with the sender.
 */
package elveza.com.mobrosalina.Model;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.lang.reflect.Type;

public class ProdutoModelAdapter implements JsonDeserializer<ProdutoModel> {
    @Override
    public ProdutoModel deserialize(JsonElement element, Type type,
                                    JsonDeserializationContext context) throws JsonParseException {
        JsonObject json = element.getAsJsonObject();

        JsonObject result = new JsonObject();
        // The empty object created just above is replaced at once. If "produto" is absent, get
        // returns null and the chained call throws NullPointerException rather than
        // JsonParseException.
        result = json.getAsJsonObject().get("produto").getAsJsonObject();

        // Strip the outer wrapper characters of "produto" and re-parse it to reach the "data" array
        JsonObject jsonKey1 = JsonParser.parseString("{" + result.toString()
                .substring(1, result.toString().length() - 1)
                + "}").getAsJsonObject();
        JsonArray arr = jsonKey1.getAsJsonArray("data");

        ProdutoModel model = new ProdutoModel();
        // Positions 0 to 3 hold the key, main GTIN, description and CEST. An array with fewer than
        // four elements throws IndexOutOfBoundsException.
        model.setProdutoKey(arr.get(0).getAsInt());
        model.setGtinPrincipal(arr.get(1).getAsString());
        model.setDescricao(arr.get(2).getAsString());
        model.setCest(arr.get(3).getAsString());


        JsonObject und =  json.get("tipoUnidadeMedida").getAsJsonObject();
        TipoUnidadeMedida tipoUnidadeMedida= new TipoUnidadeMedida();
        tipoUnidadeMedida.setTipoUnidadeMedidaKey(und.get("tipoUnidadeMedidaKey").getAsString());
        tipoUnidadeMedida.setDescricao(und.get("descricao").getAsString());
        tipoUnidadeMedida.setFator(und.get("fator").getAsInt());
        return model;
    }
}
