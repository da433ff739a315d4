/* Stand-in backend (see Servidor): the endpoints of price audits. */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/*
 * Tables: auditorias (the price audits a device sent: CODFILIAL, NUMAUDITORIA, DTCADASTRO, DTTRANSMISSAO, the counts
 * QTETIQUETAS, QTDIVERGENTE, QTSEMCADASTRO, QTCAPTURACODBARRAS, CODFUNC, CODBARRAS, tipoEtiqueta), etiquetas_impressas
 * (label print jobs, one per product, as etiqueta/get writes them), precos_alterados (sale price changes: CodProd, codfilial,
 * data dd/MM/yyyy, precoAnterior, precoNovo), produtos (the catalogue, read).
 */
final class Auditoria {

    private static final DateTimeFormatter BARRA = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    private static final DateTimeFormatter TRACO = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    /** The fixed first entry of an audit's CODBARRAS: no product. */
    private static final String SEM_PRODUTO = "999999999999999";

    private Auditoria() {
    }

    static void registrar() {
        Servidor.put("Auditoria/incluir", p -> {
            JsonElement corpo = p.json();
            if (!corpo.isJsonArray() || corpo.getAsJsonArray().isEmpty()) return new Servidor.Resposta(400, "");
            List<JsonObject> r = new ArrayList<>();
            for (JsonElement e : corpo.getAsJsonArray()) {
                JsonObject a = e.getAsJsonObject();
                String filial = Banco.texto(a, "CODFILIAL");
                String tipo = Banco.texto(a, "tipoEtiqueta");
                if (filial == null || !a.has("NUMAUDITORIA") || tipo == null || !tipo.matches("[1-8]")) {
                    return new Servidor.Resposta(400, "");
                }
                JsonObject linha = a.deepCopy();
                linha.addProperty("DTTRANSMISSAO", LocalDate.now().format(BARRA));
                Banco.inserir("auditorias", linha);
                int etiquetas = 0;
                for (String codigo : codigos(Banco.texto(a, "CODBARRAS"))) {
                    JsonObject prod = Banco.primeiro("produtos", "CodAuxiliar", codigo);
                    if (prod == null) continue;
                    JsonObject et = new JsonObject();
                    et.addProperty("codfilial", filial);
                    et.addProperty("CodProd", Banco.texto(prod, "CodProd"));
                    et.addProperty("CodAuxiliar", codigo);
                    et.addProperty("Descricaoecf", Banco.texto(prod, "Descricaoecf"));
                    et.addProperty("Pvenda", Banco.texto(prod, "Pvenda_f" + filial));
                    et.addProperty("tipo", Integer.parseInt(tipo));
                    et.addProperty("data", LocalDate.now().format(BARRA));
                    et.addProperty("numauditoria", Banco.texto(a, "NUMAUDITORIA"));
                    Banco.inserir("etiquetas_impressas", et);
                    etiquetas++;
                }
                JsonObject o = new JsonObject();
                o.addProperty("CODFILIAL", filial);
                o.addProperty("NUMAUDITORIA", a.get("NUMAUDITORIA").getAsInt());
                o.addProperty("QTETIQUETAS", String.valueOf(etiquetas));
                o.addProperty("status", "ok");
                r.add(o);
            }
            return Banco.semColchetes(r);
        });
        Servidor.get("buscaProdutosAlterados/get/{cf}/{dtini}/{dtfim}", p -> {
            LocalDate ini = LocalDate.parse(p.v("dtini"), TRACO);
            LocalDate fim = LocalDate.parse(p.v("dtfim"), TRACO);
            Set<String> alterados = new LinkedHashSet<>();
            for (JsonObject a : Banco.onde("precos_alterados", "codfilial", p.v("cf"))) {
                LocalDate d = LocalDate.parse(Banco.texto(a, "data"), BARRA);
                if (!d.isBefore(ini) && !d.isAfter(fim)) alterados.add(Banco.texto(a, "CodProd"));
            }
            List<JsonObject> r = new ArrayList<>();
            for (String codprod : alterados) {
                JsonObject prod = Banco.primeiro("produtos", "CodProd", codprod);
                if (prod == null) continue;
                JsonObject o = new JsonObject();
                for (String c : new String[]{"CodProd", "CodAuxiliar", "Descricaoecf", "Unidade"}) {
                    o.addProperty(c, Banco.texto(prod, c));
                }
                for (int f = 1; f <= 8; f++) {
                    o.addProperty("Pvenda_f" + f, Banco.texto(prod, "Pvenda_f" + f));
                }
                r.add(o);
            }
            return Banco.envelope("produtos", r);
        });
    }

    /** The product codes of an audit's CODBARRAS ("999999999999999,<code>,..."), each once. */
    private static Set<String> codigos(String codbarras) {
        Set<String> r = new LinkedHashSet<>();
        if (codbarras == null) return r;
        for (String c : codbarras.split(",")) {
            c = c.trim();
            if (!c.isEmpty() && !c.equals(SEM_PRODUTO)) r.add(c);
        }
        return r;
    }
}
