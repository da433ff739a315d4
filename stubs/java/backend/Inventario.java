/* Stand-in backend (see Servidor): the endpoints of inventories, counts and the ERP API's inventories and lots. */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Inventario {

    private static final String ERP = "inventarios_erp";
    private static final String LOTES = "inventario_lotes";
    private static final String INVENTARIOS = "inventarios";
    private static final String CONTAGENS = "inventario_contagens";
    private static final String CONSOLIDADO = "inventario_consolidado";
    private static final DateTimeFormatter BR = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    private static final String OK = "{\"status\":\"ok\"}";

    private Inventario() {
    }

    static void registrar() {
        Servidor.get("loja/api/estoques/inventarios", p -> {
            JsonArray dados = new JsonArray();
            for (JsonObject i : Banco.onde(ERP, "lojaKey", p.q("lojaKey"))) dados.add(i);
            JsonObject r = new JsonObject();
            r.add("data", dados);
            return r;
        });
        Servidor.get("loja/api/estoques/inventarios/{numinvent}/{tamanho}/lotes/{lote}", p -> {
            JsonArray dados = new JsonArray();
            for (JsonObject i : itensLote(p.v("numinvent"), Set.of(p.v("lote")), null, null)) dados.add(i);
            JsonObject r = new JsonObject();
            r.add("data", dados);
            return r;
        });

        Servidor.get("buscaInventario/get/{cf}/{codfunc}", p -> {
            List<JsonObject> r = new ArrayList<>();
            for (JsonObject i : Banco.onde(INVENTARIOS, "codfilial", p.v("cf"), "codfunc", p.v("codfunc"))) {
                r.add(campos(i, "NUMINVENT", "finalizada"));
            }
            return Banco.semColchetes(r);
        });
        Servidor.get("obterInventarioItensBlueNovo/get/{numinvent}/{lotes}/{codfunc}/{cf}", p -> {
            String num = p.v("numinvent");
            Set<String> lotes = new LinkedHashSet<>(Arrays.asList(p.v("lotes").split(",")));
            List<JsonObject> itens = itensLote(num, lotes, p.v("cf"), p.v("codfunc"));
            if (!itens.isEmpty()) contador(num, p.v("cf"), p.v("codfunc"));
            return Banco.semColchetes(itens);
        });
        Servidor.get("buscaInventarioFilhoItens/get/{cf}/{numinvent}/{codfunc}", p ->
                Banco.semColchetes(contados(Banco.onde(CONTAGENS, "codfilial", p.v("cf"), "NUMINVENT", p.v("numinvent"), "codfunc", p.v("codfunc")))));
        Servidor.get("buscaInventarioItens/get/{cf}/{numinvent}", p ->
                Banco.semColchetes(contados(Banco.onde(CONTAGENS, "codfilial", p.v("cf"), "NUMINVENT", p.v("numinvent")))));
        Servidor.get("ProdutoCodComRestricao/get/{cf}/{codigo}", p -> {
            JsonObject prod = produto(p.v("codigo"));
            if (prod == null) return "null";
            String f = p.v("cf");
            JsonObject o = campos(prod, "CodProd", "CodAuxiliar", "Descricaoecf", "Unidade");
            o.addProperty("FatorConversao", Banco.texto(prod, "fator_f" + f));
            o.addProperty("qtest", Banco.texto(prod, "qtestger_f" + f));
            o.addProperty("qtestger", Banco.texto(prod, "qtestger_f" + f));
            o.addProperty("CustoInvent", Banco.texto(prod, "Custo_f" + f));
            return o;
        });
        Servidor.get("proxInventario", p -> {
            long n = Math.max(Banco.proximo(ERP, "inventarioKey"), Math.max(Banco.proximo(INVENTARIOS, "NUMINVENT"), Banco.proximo(CONTAGENS, "NUMINVENT")));
            JsonObject o = new JsonObject();
            o.addProperty("NUMINVENT", String.valueOf(n));
            return o;
        });
        Servidor.put("InventarioProduto/verificar", p -> {
            JsonObject u = p.json().getAsJsonObject();
            String cf = Banco.texto(u, "codfilial");
            String codprod = Banco.texto(u, "Codprod");
            for (JsonObject erp : Banco.onde(ERP, "lojaKey", cf)) {
                String num = Banco.texto(erp, "inventarioKey");
                if (Banco.primeiro(LOTES, "inventarioKey", num, "Codprod", codprod) != null) return numero(num);
            }
            JsonObject contado = Banco.primeiro(CONTAGENS, "codfilial", cf, "Codprod", codprod);
            return contado == null ? "null" : numero(Banco.texto(contado, "NUMINVENT"));
        });
        Servidor.put("InventarioProduto/incluir", p -> incluir(p.json().getAsJsonObject()));
        Servidor.put("InventarioProdutoNovo/incluir", p -> incluir(p.json().getAsJsonObject()));
        Servidor.put("InventarioQuantidade/atualizar", p -> {
            JsonArray linhas = p.json().getAsJsonArray();
            if (linhas.size() == 0) return "{\"status\":\"Sem itens\"}";
            for (JsonElement e : linhas) {
                JsonObject u = e.getAsJsonObject();
                String num = Banco.texto(u, "NUMINVENT");
                String codfunc = Banco.texto(u, "codfunc");
                JsonObject novos = new JsonObject();
                for (String c : new String[]{"codfilial", "QT1", "QT2", "QT3", "DATACONT", "DATACONT2", "DATACONT3", "alteroucontagem"}) {
                    if (u.has(c)) novos.add(c, u.get(c));
                }
                if (Banco.atualizar(CONTAGENS, novos, "NUMINVENT", num, "codfunc", codfunc, "Codprod", Banco.texto(u, "Codprod")) == 0) {
                    JsonObject linha = campos(u, "NUMINVENT", "codfunc", "Codprod", "Codauxiliar");
                    for (Map.Entry<String, JsonElement> c : novos.entrySet()) linha.add(c.getKey(), c.getValue());
                    JsonObject prod = produto(Banco.texto(u, "Codprod"));
                    if (Banco.texto(linha, "Codauxiliar") == null && prod != null) linha.addProperty("Codauxiliar", Banco.texto(prod, "CodAuxiliar"));
                    Banco.inserir(CONTAGENS, linha);
                }
                contador(num, Banco.texto(u, "codfilial"), codfunc);
                JsonObject fim = new JsonObject();
                fim.addProperty("finalizada", "S");
                Banco.atualizar(INVENTARIOS, fim, "NUMINVENT", num, "codfunc", codfunc);
            }
            return OK;
        });

        Servidor.get("buscaInventarioFilhoUsuarios/get/{numinvent}", p ->
                Banco.semColchetes(usuarios(Banco.onde(CONTAGENS, "NUMINVENT", p.v("numinvent")))));
        Servidor.get("consolidarInventarioRaiz/get/{numinvent}/{usuario}/{bloquear}/{codfunc}/{contagem}", p -> {
            String num = p.v("numinvent");
            String usuario = p.v("usuario").isEmpty() || p.v("usuario").equals("0") ? null : p.v("usuario");
            List<JsonObject> contagens = Banco.onde(CONTAGENS, "NUMINVENT", num, "codfunc", usuario);
            if (contagens.isEmpty()) return "{\"status\":\"Sem contagens para consolidar\"}";
            int c = Integer.parseInt(p.v("contagem"));
            List<String> qts = c == 0 ? List.of("QT1", "QT2", "QT3") : List.of("QT" + c);
            Map<String, String> itens = new LinkedHashMap<>();
            for (JsonObject l : Banco.onde(LOTES, "inventarioKey", num)) itens.put(Banco.texto(l, "Codprod"), Banco.texto(l, "loteKey"));
            for (JsonObject l : contagens) itens.putIfAbsent(Banco.texto(l, "Codprod"), Banco.texto(l, "loteKey"));
            for (Map.Entry<String, String> item : itens.entrySet()) {
                JsonObject novos = new JsonObject();
                for (String qt : qts) {
                    List<JsonObject> doProduto = new ArrayList<>();
                    for (JsonObject l : contagens) {
                        if (item.getKey().equals(Banco.texto(l, "Codprod")) && Banco.texto(l, qt) != null) doProduto.add(l);
                    }
                    novos.addProperty(qt, doProduto.isEmpty() ? null : numeroTexto(Banco.somar(doProduto, qt)));
                }
                novos.addProperty("codfuncconsolidou", p.v("codfunc"));
                if (Banco.atualizar(CONSOLIDADO, novos, "NUMINVENT", num, "Codprod", item.getKey()) == 0) {
                    JsonObject prod = produto(item.getKey());
                    JsonObject linha = new JsonObject();
                    linha.addProperty("NUMINVENT", num);
                    linha.addProperty("loteKey", item.getValue());
                    linha.addProperty("Codprod", item.getKey());
                    linha.addProperty("Codauxiliar", prod == null ? null : Banco.texto(prod, "CodAuxiliar"));
                    linha.addProperty("descricao", prod == null ? null : Banco.texto(prod, "Descricaoecf"));
                    for (Map.Entry<String, JsonElement> e : novos.entrySet()) linha.add(e.getKey(), e.getValue());
                    Banco.inserir(CONSOLIDADO, linha);
                }
            }
            if (p.v("bloquear").equals("S")) {
                JsonObject fim = new JsonObject();
                fim.addProperty("finalizada", "S");
                for (JsonObject l : contagens) {
                    contador(num, Banco.texto(l, "codfilial"), Banco.texto(l, "codfunc"));
                    Banco.atualizar(INVENTARIOS, fim, "NUMINVENT", num, "codfunc", Banco.texto(l, "codfunc"));
                }
            }
            return OK;
        });
        Servidor.get("buscaInventarioFilhosConsolidado/get/{numinvent}", p -> {
            List<JsonObject> r = new ArrayList<>();
            for (JsonObject l : Banco.onde(CONSOLIDADO, "NUMINVENT", p.v("numinvent"))) {
                r.add(campos(l, "Codprod", "Codauxiliar", "descricao", "QT1", "QT2", "QT3", "loteKey"));
            }
            return Banco.semColchetes(r);
        });
        Servidor.get("buscaInventarioFilhoFinalizado/get/{numinvent}", p ->
                Banco.semColchetes(usuarios(Banco.onde(INVENTARIOS, "NUMINVENT", p.v("numinvent"), "finalizada", "S"))));
        Servidor.get("desbloquearInventarioFilho/get/{numinvent}/{codfuncs}", p -> {
            JsonObject aberta = new JsonObject();
            aberta.addProperty("finalizada", "N");
            int n = 0;
            for (String codfunc : p.v("codfuncs").split(",")) {
                n += Banco.atualizar(INVENTARIOS, aberta, "NUMINVENT", p.v("numinvent"), "codfunc", codfunc);
            }
            return n > 0 ? OK : "{\"status\":\"Nenhum usuário desbloqueado\"}";
        });

        String[] filiais = {"Produto", "ProdutoPML", "ProdutoNES", "ProdutoSJC"};
        for (int i = 0; i < filiais.length; i++) {
            String f = String.valueOf(i + 1);
            Servidor.get(filiais[i] + "/get/{codigo}", p -> {
                JsonObject prod = Banco.primeiro("produtos", "CodAuxiliar", p.v("codigo"));
                if (prod == null) return "null";
                JsonObject o = campos(prod, "CodAuxiliar", "Descricaoecf");
                o.addProperty("Estoque", Banco.texto(prod, "qtestger_f" + f));
                return o;
            });
        }
    }

    /** The items of an inventory's lots as the count screens save them, with what this user has already counted. */
    private static List<JsonObject> itensLote(String num, Set<String> lotes, String cf, String codfunc) {
        JsonObject erp = Banco.primeiro(ERP, "inventarioKey", num);
        String data = erp == null ? null : LocalDate.parse(Banco.texto(erp, "dataAbertura"), BR).toString();
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject l : Banco.filtrar(LOTES, l -> num.equals(Banco.texto(l, "inventarioKey")) && lotes.contains(Banco.texto(l, "loteKey")))) {
            JsonObject prod = produto(Banco.texto(l, "Codprod"));
            JsonObject o = new JsonObject();
            o.addProperty("NUMINVENT", num);
            o.addProperty("codfilial", cf == null ? Banco.texto(erp, "lojaKey") : cf);
            o.addProperty("Codprod", Banco.texto(l, "Codprod"));
            o.addProperty("Codauxiliar", Banco.texto(prod, "CodAuxiliar"));
            o.addProperty("descricao", Banco.texto(prod, "Descricaoecf"));
            o.addProperty("EMBALAGEM", Banco.texto(prod, "Unidade"));
            JsonObject contado = codfunc == null ? null : Banco.primeiro(CONTAGENS, "NUMINVENT", num, "codfunc", codfunc, "Codprod", Banco.texto(l, "Codprod"));
            for (String qt : new String[]{"QT1", "QT2", "QT3", "DATACONT"}) {
                o.addProperty(qt, contado == null ? null : Banco.texto(contado, qt));
            }
            o.addProperty("DATA", data);
            o.addProperty("NUMSEQ", String.valueOf(r.size() + 1));
            o.addProperty("loteKey", Banco.texto(l, "loteKey"));
            o.addProperty("alteroucontagem", "N");
            r.add(o);
        }
        return r;
    }

    private static Object incluir(JsonObject u) {
        String num = Banco.texto(u, "NUMINVENT");
        String codfunc = Banco.texto(u, "codfunc");
        JsonObject prod = produto(Banco.texto(u, "Codprod"));
        if (prod == null) return "{\"status\":\"Produto não cadastrado\"}";
        if (Banco.primeiro(CONTAGENS, "NUMINVENT", num, "codfunc", codfunc, "Codprod", Banco.texto(u, "Codprod")) != null) {
            return "{\"status\":\"Produto já incluído\"}";
        }
        JsonObject linha = campos(u, "NUMINVENT", "codfilial", "codfunc", "Codprod", "Codauxiliar", "loteKey", "NUMSEQ", "CUSTO", "QTEST", "QTESTGER", "QT1", "QT2", "QT3");
        linha.addProperty("descricao", Banco.texto(prod, "Descricaoecf"));
        linha.addProperty("DATACONT", LocalDate.now().format(BR));
        Banco.inserir(CONTAGENS, linha);
        contador(num, Banco.texto(u, "codfilial"), codfunc);
        return OK;
    }

    /** Registers a user as a counter of an inventory (open) unless already registered. */
    private static void contador(String num, String cf, String codfunc) {
        if (Banco.primeiro(INVENTARIOS, "NUMINVENT", num, "codfunc", codfunc) != null) return;
        JsonObject i = new JsonObject();
        i.addProperty("NUMINVENT", num);
        i.addProperty("codfilial", cf);
        i.addProperty("codfunc", codfunc);
        i.addProperty("finalizada", "N");
        Banco.inserir(INVENTARIOS, i);
    }

    private static List<JsonObject> contados(List<JsonObject> linhas) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject l : linhas) {
            JsonObject o = campos(l, "NUMINVENT", "codfilial", "Codprod", "Codauxiliar", "descricao", "QT1", "QT2", "QT3", "DATACONT", "NUMSEQ", "loteKey", "alteroucontagem");
            JsonObject prod = produto(Banco.texto(l, "Codprod"));
            if (prod != null) {
                o.addProperty("descricao", Banco.texto(prod, "Descricaoecf"));
                o.addProperty("EMBALAGEM", Banco.texto(prod, "Unidade"));
            }
            r.add(o);
        }
        return r;
    }

    /** One row per user of the given rows: codfunc and the user's name. */
    private static List<JsonObject> usuarios(List<JsonObject> linhas) {
        Map<String, JsonObject> r = new LinkedHashMap<>();
        for (JsonObject l : linhas) {
            String codfunc = Banco.texto(l, "codfunc");
            JsonObject u = Banco.primeiro("usuarios", "Matricula", codfunc);
            JsonObject o = new JsonObject();
            o.addProperty("codfunc", codfunc);
            o.addProperty("nomefunc", u == null ? codfunc : Banco.texto(u, "Nome"));
            r.putIfAbsent(codfunc, o);
        }
        return new ArrayList<>(r.values());
    }

    /** A product of the catalogue by its barcode or its code. */
    private static JsonObject produto(String codigo) {
        JsonObject p = Banco.primeiro("produtos", "CodAuxiliar", codigo);
        return p != null ? p : Banco.primeiro("produtos", "CodProd", codigo);
    }

    private static JsonObject numero(String num) {
        JsonObject o = new JsonObject();
        o.addProperty("NUMINVENT", num);
        return o;
    }

    private static String numeroTexto(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(v);
    }

    private static JsonObject campos(JsonObject origem, String... nomes) {
        JsonObject o = new JsonObject();
        for (String n : nomes) {
            if (origem.has(n)) o.add(n, origem.get(n));
        }
        return o;
    }
}
