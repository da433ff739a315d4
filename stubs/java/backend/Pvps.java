/* Stand-in backend (see Servidor): the endpoints of PVPS (expiry control). */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/*
 * Tables: pvps (the headers: numpvps, codfilial, descricao, DTCADASTRO, DTINIVIGENCIA, DTFIMVIGENCIA,
 * finalizada "0"/"1") and pvps_itens (numpvps, codfilial, numitem, Codprod, Codauxiliar, DTVALIDADE, qtcontagem,
 * qtcontagemTotal, fator, observacao, codfunclanc, DTCADASTRO, poferta). Descriptions, prices, cost and stock
 * come from the catalogue (produtos, fields per branch); sales since the start of the PVPS from vendas.
 * The current PVPS of a branch is the open one asked for, else its newest open one.
 */
final class Pvps {

    private static final DateTimeFormatter DATA = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    private static final DateTimeFormatter DATA_TRACO = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    private static final String[] SITUACOES = {"1VENCIDO", "2VENCENDO", "35DIAS", "4MAIS5DIAS"};

    private Pvps() {
    }

    static void registrar() {
        Servidor.get("buscaPVPSItensNovo/get/{cf}/{numpvps}/{ordenacao}", p -> {
            JsonObject cab = atual(p.v("cf"), p.v("numpvps"));
            List<JsonObject> r = new ArrayList<>();
            if (cab != null) {
                for (JsonObject i : itens(cab)) r.add(item(i, cab));
            }
            ordenar(r, p.v("ordenacao"));
            return Banco.envelope("pvps", r);
        });
        Servidor.get("buscaPVPSItensFinalizar/get/{cf}/{numpvps}/{ordenacao}", p -> {
            JsonObject cab = Banco.primeiro("pvps", "codfilial", p.v("cf"), "numpvps", p.v("numpvps"));
            List<JsonObject> r = new ArrayList<>();
            if (cab != null) {
                for (JsonObject i : itens(cab)) r.add(itemFinalizar(i, cab));
            }
            ordenar(r, p.v("ordenacao"));
            return Banco.envelope("pvps", r);
        });
        Servidor.get("ProdutoCodigoPVPSNovo/get/{cf}/{codigo}/{numpvps}", p -> {
            JsonObject prod = produto(p.v("codigo"));
            if (prod == null) return new JsonObject();
            String f = p.v("cf");
            JsonObject o = new JsonObject();
            o.addProperty("CodProd", Banco.texto(prod, "CodProd"));
            o.addProperty("CodAuxiliar", Banco.texto(prod, "CodAuxiliar"));
            o.addProperty("Descricaoecf", Banco.texto(prod, "Descricaoecf"));
            o.addProperty("classe", Banco.texto(prod, "classeVenda"));
            o.addProperty("qtest", Banco.texto(prod, "qtestger_f" + f));
            o.addProperty("fator", Banco.texto(prod, "fator_f" + f));
            return Banco.envelope("produtos", List.of(o));
        });
        Servidor.get("ProdutoCodigoPVPS/get/{cf}/{codigo}/{numpvps}", p -> {
            JsonObject prod = produto(p.v("codigo"));
            if (prod == null) return "null";
            String f = p.v("cf");
            JsonObject o = new JsonObject();
            o.addProperty("CodProd", Banco.texto(prod, "CodProd"));
            o.addProperty("CodAuxiliar", Banco.texto(prod, "CodAuxiliar"));
            o.addProperty("Descricaoecf", Banco.texto(prod, "Descricaoecf"));
            o.addProperty("Unidade", Banco.texto(prod, "Unidade"));
            o.addProperty("Pvenda", Banco.texto(prod, "Pvenda_f" + f));
            o.addProperty("Custo", Banco.texto(prod, "Custo_f" + f));
            o.addProperty("qtestger", Banco.texto(prod, "qtestger_f" + f));
            o.addProperty("FatorConversao", Banco.texto(prod, "fator_f" + f));
            o.addProperty("classeVenda", Banco.texto(prod, "classeVenda"));
            o.addProperty("Dtultent", Banco.texto(prod, "Dtultent_f" + f));
            JsonObject cab = atual(f, p.v("numpvps"));
            o.addProperty("qt", cab == null ? "0" : anterior(cab, Banco.texto(prod, "CodAuxiliar")));
            o.addProperty("numpvps", "0");
            for (JsonObject i : cab == null ? List.<JsonObject>of() : itens(cab)) {
                if (!Banco.texto(prod, "CodAuxiliar").equals(Banco.texto(i, "Codauxiliar"))) continue;
                o.addProperty("numpvps", String.valueOf(numero(cab)));
                o.addProperty("dtvalidade", Banco.texto(i, "DTVALIDADE"));
            }
            return o.toString();
        });
        Servidor.get("ProdDescCotacao/get/{cf}/{texto}/{numcotacao}", p -> {
            String padrao = "(?i).*" + Pattern.quote(p.v("texto")).replace("%", "\\E.*\\Q") + ".*";
            String f = p.v("cf");
            List<JsonObject> r = new ArrayList<>();
            for (JsonObject prod : Banco.tabela("produtos")) {
                if (!Banco.texto(prod, "Descricaoecf").matches(padrao)) continue;
                JsonObject o = new JsonObject();
                for (String c : new String[]{"CodProd", "CodAuxiliar", "Descricaoecf", "classeVenda"}) {
                    o.addProperty(c, Banco.texto(prod, c));
                }
                o.addProperty("Custo", Banco.texto(prod, "Custo_f" + f));
                o.addProperty("Pvenda", Banco.texto(prod, "Pvenda_f" + f));
                o.addProperty("Dtultent", Banco.texto(prod, "Dtultent_f" + f));
                o.addProperty("Qtultent", Banco.texto(prod, "Qtultent_f" + f));
                o.addProperty("qtestger", Banco.texto(prod, "qtestger_f" + f));
                o.addProperty("cust_ant", Banco.texto(prod, "valorultent_f" + f));
                boolean naCotacao = Banco.primeiro("cotacao_itens", "numcotacao", p.v("numcotacao"), "Filial", f,
                        "Codprod", Banco.texto(prod, "CodProd")) != null;
                o.addProperty("numcotacao", naCotacao ? p.v("numcotacao") : "0");
                r.add(o);
            }
            return Banco.semColchetes(r);
        });
        Servidor.put("novoPVPSItemNovo/incluir", p -> Banco.envelope("pvps", List.of(incluir(lista(p.json())))));
        Servidor.put("PVPSItem/incluir", p -> incluir(lista(p.json())).toString());
        Servidor.put("PVPSItemNovo/alterar", p -> {
            JsonElement corpo = p.json();
            JsonObject r = alterar(lista(corpo));
            return corpo.isJsonObject() && corpo.getAsJsonObject().has("pvps") ? Banco.envelope("pvps", List.of(r)) : r.toString();
        });
        Ruptura.tipoContagem(corpo -> corpo.isJsonArray() && corpo.getAsJsonArray().size() > 0
                && corpo.getAsJsonArray().get(0).getAsJsonObject().has("numpvps"), p -> encerrar(lista(p.json())).toString());
        Servidor.get("buscaPVPS/get", p -> Banco.semColchetes(Banco.tabela("pvps")));
        Servidor.get("buscaPVPS/get/{cf}", p -> Banco.semColchetes(Banco.onde("pvps", "codfilial", p.v("cf"))));
        Servidor.get("buscaPVPSItens/get/{cf}/{numpvps}", p -> {
            JsonObject cab = Banco.primeiro("pvps", "codfilial", p.v("cf"), "numpvps", p.v("numpvps"));
            List<JsonObject> r = new ArrayList<>();
            if (cab != null) {
                for (JsonObject i : itens(cab)) {
                    JsonObject o = new JsonObject();
                    for (String c : new String[]{"codfilial", "numpvps", "Codprod", "Codauxiliar", "codfunclanc", "qtcontagem", "qtcontagemTotal", "DTVALIDADE", "fator"}) {
                        o.add(c, i.get(c));
                    }
                    o.addProperty("qtcontagemAnt", anterior(cab, Banco.texto(i, "Codauxiliar")));
                    o.addProperty("DTINCLUSAO", Banco.texto(i, "DTCADASTRO"));
                    o.addProperty("pfuturo", Banco.texto(i, "poferta"));
                    o.addProperty("urgente", "1VENCIDO".equals(situacao(Banco.texto(i, "DTVALIDADE"))) ? 1 : 0);
                    r.add(o);
                }
            }
            return Banco.semColchetes(r);
        });
    }

    /** The dashboard's row "PVPS": VLVENDA_MES, VLVENDA_ACUM and vlvenda_projetado, figures of the branch's PVPS. */
    static JsonObject painel(String cf) {
        int[] n = new int[SITUACOES.length];
        JsonObject cab = atual(cf, null);
        if (cab != null) {
            for (JsonObject i : itens(cab)) {
                String s = situacao(Banco.texto(i, "DTVALIDADE"));
                for (int k = 0; k < SITUACOES.length; k++) if (SITUACOES[k].equals(s)) n[k]++;
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("Data", "PVPS");
        o.addProperty("VLVENDA_MES", String.valueOf(n[0]));
        o.addProperty("VLVENDA_ACUM", String.valueOf(n[1]));
        o.addProperty("vlvenda_projetado", String.valueOf(n[2]));
        return o;
    }

    /** The open PVPS of the branch with this number, else the newest open one of the branch. */
    private static JsonObject atual(String cf, String numpvps) {
        JsonObject r = null;
        for (JsonObject c : Banco.onde("pvps", "codfilial", cf)) {
            if ("1".equals(Banco.texto(c, "finalizada"))) continue;
            if (Banco.texto(c, "numpvps").equals(numpvps)) return c;
            if (r == null || numero(c) > numero(r)) r = c;
        }
        return r;
    }

    private static long numero(JsonObject cab) {
        return Long.parseLong(Banco.texto(cab, "numpvps"));
    }

    private static List<JsonObject> itens(JsonObject cab) {
        return Banco.onde("pvps_itens", "codfilial", Banco.texto(cab, "codfilial"), "numpvps", Banco.texto(cab, "numpvps"));
    }

    private static JsonObject produto(String codigo) {
        for (JsonObject prod : Banco.tabela("produtos")) {
            if (codigo.equals(Banco.texto(prod, "CodAuxiliar")) || codigo.equals(Banco.texto(prod, "CodProd"))) return prod;
        }
        return null;
    }

    /** Vencido, vencendo hoje, nos próximos 5 dias or com mais de 5 dias, by the expiry date against today. */
    private static String situacao(String validade) {
        long dias = ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(validade, DATA));
        return dias < 0 ? SITUACOES[0] : dias == 0 ? SITUACOES[1] : dias <= 5 ? SITUACOES[2] : SITUACOES[3];
    }

    /** The count of the product in the branch's PVPS before this one ("0" when it was not there). */
    private static String anterior(JsonObject cab, String codauxiliar) {
        JsonObject antes = null;
        for (JsonObject c : Banco.onde("pvps", "codfilial", Banco.texto(cab, "codfilial"))) {
            if (numero(c) < numero(cab) && (antes == null || numero(c) > numero(antes))) antes = c;
        }
        if (antes == null) return "0";
        double soma = 0;
        for (JsonObject i : itens(antes)) {
            String q = Banco.texto(i, "qtcontagemTotal");
            if (codauxiliar.equals(Banco.texto(i, "Codauxiliar")) && q != null && !q.isEmpty()) soma += Double.parseDouble(q);
        }
        return texto(soma);
    }

    private static JsonObject item(JsonObject i, JsonObject cab) {
        JsonObject prod = produto(Banco.texto(i, "Codauxiliar"));
        String f = Banco.texto(cab, "codfilial");
        JsonObject o = new JsonObject();
        o.addProperty("numpvps", numero(cab));
        o.addProperty("codfilial", f);
        for (String c : new String[]{"numitem", "Codprod", "Codauxiliar", "DTVALIDADE", "qtcontagem", "qtcontagemTotal", "fator", "observacao"}) {
            o.add(c, i.get(c));
        }
        o.addProperty("descricao", Banco.texto(prod, "Descricaoecf"));
        o.addProperty("curva", Banco.texto(prod, "classeVenda"));
        o.addProperty("qtest", Banco.texto(prod, "qtestger_f" + f));
        o.addProperty("departamento", Banco.texto(Banco.primeiro("departamentos", "Codepto", Banco.texto(prod, "Codepto")), "Departamento"));
        o.addProperty("qtdias", String.valueOf(ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(Banco.texto(i, "DTVALIDADE"), DATA))));
        o.addProperty("situacao", situacao(Banco.texto(i, "DTVALIDADE")));
        o.addProperty("qtcontagemAnt", anterior(cab, Banco.texto(i, "Codauxiliar")));
        return o;
    }

    /**
     * An item with the prices of the branch, the entries of the catalogue and the sales since the PVPS began; an item
     * expiring within 5 days gets a suggested future price halfway between its cost and its price.
     */
    private static JsonObject itemFinalizar(JsonObject i, JsonObject cab) {
        JsonObject o = item(i, cab);
        JsonObject prod = produto(Banco.texto(i, "Codauxiliar"));
        String f = Banco.texto(cab, "codfilial");
        LocalDate inicio = LocalDate.parse(Banco.texto(cab, "DTINIVIGENCIA"), DATA);
        o.addProperty("custounit", Banco.texto(prod, "Custo_f" + f));
        o.addProperty("PRECO", Banco.texto(prod, "Pvenda_f" + f));
        o.add("poferta", i.get("poferta"));
        if (!SITUACOES[3].equals(Banco.texto(o, "situacao"))) {
            double custo = Double.parseDouble(Banco.texto(prod, "Custo_f" + f));
            double preco = Double.parseDouble(Banco.texto(prod, "Pvenda_f" + f));
            o.addProperty("pfuturo", String.format(Locale.ROOT, "%.2f", custo + (preco - custo) / 2));
        }
        String ultent = Banco.texto(prod, "Dtultent_f" + f);
        boolean entrou = ultent != null && !LocalDate.parse(ultent, DATA).isBefore(inicio);
        o.addProperty("qtentrada", entrou ? Banco.texto(prod, "Qtultent_f" + f) : "0");
        double vendido = 0;
        for (JsonObject v : Banco.onde("vendas", "codfilial", f, "CodProd", Banco.texto(i, "Codprod"))) {
            if (!LocalDate.parse(Banco.texto(v, "data"), DATA_TRACO).isBefore(inicio)) vendido += Double.parseDouble(Banco.texto(v, "qt"));
        }
        o.addProperty("qtsaida", texto(vendido));
        return o;
    }

    /** Ordenação "1": by situation, then description; "2": by description, then expiry date. */
    private static void ordenar(List<JsonObject> r, String ordenacao) {
        Comparator<JsonObject> porDescricao = Comparator.comparing(o -> Banco.texto(o, "descricao"));
        Comparator<JsonObject> porValidade = Comparator.comparing(o -> LocalDate.parse(Banco.texto(o, "DTVALIDADE"), DATA));
        if ("1".equals(ordenacao)) {
            r.sort(Comparator.comparing((JsonObject o) -> Banco.texto(o, "situacao")).thenComparing(porDescricao));
        } else {
            r.sort(porDescricao.thenComparing(porValidade));
        }
    }

    /** The rows of a body: {"pvps":[..]}, a JSON array or one object. */
    private static List<JsonObject> lista(JsonElement corpo) {
        List<JsonObject> r = new ArrayList<>();
        JsonElement e = corpo.isJsonObject() && corpo.getAsJsonObject().has("pvps") ? corpo.getAsJsonObject().get("pvps") : corpo;
        if (e.isJsonArray()) {
            for (JsonElement x : (JsonArray) e) r.add(x.getAsJsonObject());
        } else {
            r.add(e.getAsJsonObject());
        }
        return r;
    }

    /** New items in the branch's current PVPS; a product already listed with the same expiry date gets the new count. */
    private static JsonObject incluir(List<JsonObject> novos) {
        for (JsonObject n : novos) {
            JsonObject cab = atual(Banco.texto(n, "codfilial"), Banco.texto(n, "numpvps"));
            if (cab == null || produto(Banco.texto(n, "Codauxiliar")) == null) return situacaoErro();
            JsonObject linha = new JsonObject();
            for (String c : new String[]{"qtcontagem", "qtcontagemTotal", "DTVALIDADE", "fator", "observacao", "codfunclanc", "DTCADASTRO", "Codprod", "Codauxiliar"}) {
                linha.addProperty(c, Banco.texto(n, c) == null ? "" : Banco.texto(n, c));
            }
            JsonObject igual = Banco.primeiro("pvps_itens", "codfilial", Banco.texto(cab, "codfilial"), "numpvps", Banco.texto(cab, "numpvps"),
                    "Codauxiliar", Banco.texto(n, "Codauxiliar"), "DTVALIDADE", Banco.texto(n, "DTVALIDADE"));
            if (igual != null) {
                Banco.atualizar("pvps_itens", linha, "numitem", Banco.texto(igual, "numitem"));
            } else {
                linha.addProperty("numpvps", numero(cab));
                linha.addProperty("codfilial", Banco.texto(cab, "codfilial"));
                linha.addProperty("numitem", String.valueOf(Banco.proximo("pvps_itens", "numitem")));
                Banco.inserir("pvps_itens", linha);
            }
        }
        return ok();
    }

    /** The new count, total, factor, expiry date and note of items, found by branch, PVPS and item number. */
    private static JsonObject alterar(List<JsonObject> itens) {
        for (JsonObject n : itens) {
            if (Banco.texto(n, "numitem") == null) return situacaoErro();
            JsonObject linha = new JsonObject();
            for (String c : new String[]{"qtcontagem", "qtcontagemTotal", "DTVALIDADE", "fator", "observacao", "codfunclanc"}) {
                if (n.has(c)) linha.add(c, n.get(c));
            }
            if (Banco.atualizar("pvps_itens", linha, "codfilial", Banco.texto(n, "codfilial"), "numpvps", Banco.texto(n, "numpvps"),
                    "numitem", Banco.texto(n, "numitem")) == 0) {
                return situacaoErro();
            }
        }
        return ok();
    }

    /** Contagem/atualizar with PVPS items: their totals counted on the device, then the PVPS is closed. */
    private static JsonObject encerrar(List<JsonObject> itens) {
        JsonObject cab = Banco.primeiro("pvps", "codfilial", Banco.texto(itens.get(0), "codfilial"), "numpvps", Banco.texto(itens.get(0), "numpvps"));
        if (cab == null || "1".equals(Banco.texto(cab, "finalizada"))) return situacaoErro();
        for (JsonObject n : itens) {
            String total = Banco.texto(n, "qtcontagem");
            if (total == null || total.isEmpty()) continue;
            JsonObject linha = new JsonObject();
            linha.addProperty("qtcontagemTotal", total);
            linha.addProperty("codfunclanc", Banco.texto(n, "codfunclanc"));
            Banco.atualizar("pvps_itens", linha, "codfilial", Banco.texto(cab, "codfilial"), "numpvps", Banco.texto(cab, "numpvps"),
                    "Codprod", Banco.texto(n, "Codprod"), "DTVALIDADE", Banco.texto(n, "DTVALIDADE"));
        }
        JsonObject fim = new JsonObject();
        fim.addProperty("finalizada", "1");
        Banco.atualizar("pvps", fim, "codfilial", Banco.texto(cab, "codfilial"), "numpvps", Banco.texto(cab, "numpvps"));
        return ok();
    }

    private static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("status", "ok");
        return o;
    }

    private static JsonObject situacaoErro() {
        JsonObject o = new JsonObject();
        o.addProperty("status", "erro");
        return o;
    }

    private static String texto(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(v);
    }
}
