/* Stand-in backend (see Servidor): the endpoints of reports and the results map. */
package backend;

import com.google.gson.JsonObject;

final class Relatorios {

    private Relatorios() {
    }

    static void registrar() {
    }

    /** The dashboard's row "META" (E003): today's, the month's and the year's sales as a percentage of their goals. */
    static JsonObject painel(String cf) {
        JsonObject o = new JsonObject();
        o.addProperty("Data", "META");
        o.addProperty("vlvenda_projetado", "0");
        o.addProperty("vlvenda_projetado_mes", "0");
        o.addProperty("vlvenda_dif", "0");
        return o;
    }
}
