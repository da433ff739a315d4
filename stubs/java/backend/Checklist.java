/* Stand-in backend (see Servidor): the endpoints of checklists. */
package backend;

import com.google.gson.JsonObject;

final class Checklist {

    private Checklist() {
    }

    static void registrar() {
    }

    /** The dashboard's row "CHECKLIST" (E003): today's checklists done ("0" = none), the month's and the year's percentages. */
    static JsonObject painel(String cf, String codfunc) {
        JsonObject o = new JsonObject();
        o.addProperty("Data", "CHECKLIST");
        o.addProperty("vlvenda_projetado", "0");
        o.addProperty("vlvenda_projetado_mes", "0");
        o.addProperty("vlvenda_dif", "0");
        return o;
    }
}
