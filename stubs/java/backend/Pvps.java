/* Stand-in backend (see Servidor): the endpoints of PVPS (expiry control). */
package backend;

import com.google.gson.JsonObject;

final class Pvps {

    private Pvps() {
    }

    static void registrar() {
    }

    /** The dashboard's row "PVPS" (E003): VLVENDA_MES, VLVENDA_ACUM and vlvenda_projetado, figures of the branch's PVPS. */
    static JsonObject painel(String cf) {
        JsonObject o = new JsonObject();
        o.addProperty("Data", "PVPS");
        o.addProperty("VLVENDA_MES", "0");
        o.addProperty("VLVENDA_ACUM", "0");
        o.addProperty("vlvenda_projetado", "0");
        return o;
    }
}
