/* Stand-in backend (see Servidor): the endpoints of stock-out checks (with report 8036) and weekly counts. */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.WeekFields;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

/*
 * Tables: rupturas (a stock-out check of one branch: numcontagem, Filial, DTCADASTRO, DTINIVIGENCIA, DTFIMVIGENCIA,
 * qtcontagem = its number of items, finalizada "0" open / "1" closed, bloqueada "1" once downloaded), ruptura_itens
 * (numcontagem, Filial, codepto, departamento, Codprod, Codauxiliar, Descricao, UNIDADE, codfunclanc, VERIFICADO =
 * found on the shelf "S"/"N", VERIFICADODEP = found in the stock room), contagem_tipos (codcontagem, desccontagem,
 * numcotacao), contagens (a weekly count of one type and branch: numcontagem, codcontagem, desccontagem, Filial,
 * numsemana, dates, finalizada), contagem_itens (its products: curva, fator, qtsugestao, ULTIMASCONT = the last three
 * counted totals "a|b|c" newest last, and once sent qtcontagem = units, qtcontagemTotal = units x fator), cotacoes and
 * cotacao_itens (the purchase quotations of rotina 245: numcotacao; numcotacao, Filial, Codprod, QTPEDIDA): a count
 * type counts the items of its quotation.
 */
final class Ruptura {

    private static final DateTimeFormatter DATA = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    private static final DateTimeFormatter DATA_ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final String OK = "{\"status\":\"ok\"}";
    private static final String ERRO = "{\"status\":\"erro\"}";

    /** The kinds of body that Contagem/atualizar serves: a test on the body and the work it asks. */
    private static final List<Predicate<JsonElement>> TIPOS = new ArrayList<>();
    private static final List<Servidor.Acao> ACOES = new ArrayList<>();

    private Ruptura() {
    }

    /**
     * Contagem/atualizar is one URL for several unrelated bodies (weekly counts here; PVPS, checklist photos,
     * expense retries elsewhere). An area serves its own body by calling this from its registrar with a test that
     * recognises it (by its fields) and the work to do; the first kind whose test holds answers.
     */
    static synchronized void tipoContagem(Predicate<JsonElement> tipo, Servidor.Acao acao) {
        TIPOS.add(tipo);
        ACOES.add(acao);
    }

    static void registrar() {
        controleRuptura();
        relatorio8036();
        contagemSemanal();
        tipoContagem(corpo -> todos(corpo, "numcontagem", "codcontagem", "Codprod"), Ruptura::encerrarContagem);
        Servidor.put("Contagem/atualizar", p -> {
            JsonElement corpo = p.json();
            synchronized (Ruptura.class) {
                for (int i = 0; i < TIPOS.size(); i++) {
                    if (TIPOS.get(i).test(corpo)) return ACOES.get(i).responder(p);
                }
            }
            System.err.println("stubs: Contagem/atualizar sem tipo para " + p.corpo);
            return new Servidor.Resposta(400, "");
        });
    }

    private static void controleRuptura() {
        Servidor.get("NovoControle/get/{dias}/{filiais}", p -> {
            int dias;
            try {
                dias = Integer.parseInt(p.v("dias").trim());
            } catch (NumberFormatException e) {
                return ERRO;
            }
            List<String> filiais = lista(p.v("filiais"));
            if (dias <= 0 || filiais.isEmpty()) return ERRO;
            String num = String.valueOf(Banco.proximo("rupturas", "numcontagem"));
            LocalDate hoje = LocalDate.now();
            for (String f : filiais) {
                List<JsonObject> itens = new ArrayList<>();
                for (JsonObject prod : Banco.tabela("produtos")) {
                    if (valor(prod, "qtestger_f" + f) <= 0) continue;
                    JsonObject i = produto(prod, num, f);
                    i.addProperty("VERIFICADO", "N");
                    i.addProperty("VERIFICADODEP", "N");
                    itens.add(i);
                }
                JsonObject c = new JsonObject();
                c.addProperty("numcontagem", num);
                c.addProperty("Filial", f);
                c.addProperty("DTCADASTRO", hoje.format(DATA));
                c.addProperty("DTINIVIGENCIA", hoje.format(DATA));
                c.addProperty("DTFIMVIGENCIA", hoje.plusDays(dias).format(DATA));
                c.addProperty("qtcontagem", String.valueOf(itens.size()));
                c.addProperty("finalizada", "0");
                c.addProperty("bloqueada", "0");
                Banco.inserir("rupturas", c);
                for (JsonObject i : itens) Banco.inserir("ruptura_itens", i);
            }
            return OK;
        });
        Servidor.get("buscaControleRuptura/get/{cf}", p -> Banco.semColchetes(ordenar(Banco.onde("rupturas", "Filial", p.v("cf")))));
        Servidor.get("buscaControleRupturaItens/get/{cf}/{num}", p ->
                Banco.semColchetes(Banco.onde("ruptura_itens", "Filial", p.v("cf"), "numcontagem", p.v("num"))));
        Servidor.get("StatusControleRuptura/get/{cf}/{num}/{bloqueada}/{finalizada}", p -> {
            JsonObject novos = new JsonObject();
            novos.addProperty("bloqueada", p.v("bloqueada"));
            novos.addProperty("finalizada", p.v("finalizada"));
            int n = Banco.atualizar("rupturas", novos, "Filial", p.v("cf"), "numcontagem", p.v("num"));
            return n == 0 ? new Servidor.Resposta(404, "") : OK;
        });
        Servidor.put("ControleRuptura/atualizar", p -> {
            JsonArray itens = p.json().getAsJsonArray();
            if (itens.size() == 0) return ERRO;
            JsonObject primeiro = itens.get(0).getAsJsonObject();
            String cf = Banco.texto(primeiro, "Filial");
            String num = Banco.texto(primeiro, "numcontagem");
            JsonObject cab = Banco.primeiro("rupturas", "Filial", cf, "numcontagem", num);
            if (cab == null || "1".equals(Banco.texto(cab, "finalizada"))) return ERRO;
            for (JsonElement e : itens) {
                JsonObject i = e.getAsJsonObject();
                JsonObject novos = new JsonObject();
                for (String campo : new String[]{"VERIFICADO", "VERIFICADODEP", "codfunclanc", "QTPEDIDA"}) {
                    if (i.has(campo)) novos.add(campo, i.get(campo));
                }
                Banco.atualizar("ruptura_itens", novos, "Filial", cf, "numcontagem", num, "Codprod", Banco.texto(i, "Codprod"));
            }
            cab.addProperty("finalizada", "1");
            cab.addProperty("DTFINALIZACAO", LocalDate.now().format(DATA));
            return OK;
        });
    }

    private static void relatorio8036() {
        Servidor.get("buscaControleRupturaFinalizada/get/{cf}/{matricula}", p -> {
            JsonObject u = Banco.primeiro("usuarios", "Matricula", p.v("matricula"));
            if (u == null || !lista(Banco.texto(u, "CODFILIAIS")).contains(p.v("cf"))) return "";
            return Banco.semColchetes(ordenar(Banco.onde("rupturas", "Filial", p.v("cf"), "finalizada", "1")));
        });
        Servidor.get("buscaControleRupturaFinalizadaItens/get/{cf}/{num}", p -> Banco.semColchetes(analise(p.v("cf"), p.v("num"))));
        Servidor.get("buscaControleRupturaFinalizadaItensRel/get/{cf}/{num}", p -> {
            List<JsonObject> itens = analise(p.v("cf"), p.v("num"));
            List<String> linhas = new ArrayList<>();
            linhas.add("Analise de Ruptura " + p.v("num") + " - Filial " + p.v("cf"));
            if (!itens.isEmpty()) {
                JsonObject r = itens.get(0);
                linhas.add("Itens: " + Banco.texto(r, "quantitens") + "  Ruptura: " + Banco.texto(r, "quantruptura") + "  %: " + Banco.texto(r, "perc"));
            }
            String depto = null;
            for (JsonObject i : itens) {
                if (!Banco.texto(i, "departamento").equals(depto)) {
                    depto = Banco.texto(i, "departamento");
                    linhas.add(depto);
                }
                linhas.add("  " + Banco.texto(i, "Codprod") + " " + Banco.texto(i, "Descricao") + " - "
                        + ("1".equals(Banco.texto(i, "VERIFICADO")) ? "OK" : "RUPTURA"));
            }
            JsonObject o = new JsonObject();
            o.addProperty("IncomingFile", Base64.getEncoder().encodeToString(Banco.pdf(linhas)));
            return Banco.envelope("compra", List.of(o));
        });
    }

    private static void contagemSemanal() {
        Servidor.get("buscaContagemSem/get", p -> Banco.semColchetes(ordenar(Banco.tabela("contagem_tipos"), "codcontagem")));
        Servidor.get("Cotacao/verificar/{numc}", p ->
                Banco.primeiro("cotacoes", "numcotacao", p.v("numc").trim()) == null ? "{\"status\":\"naook\"}" : OK);
        Servidor.get("NovaContagemSem/get/{desc}/{numc}", p -> {
            JsonObject t = new JsonObject();
            t.addProperty("codcontagem", String.valueOf(Banco.proximo("contagem_tipos", "codcontagem")));
            t.addProperty("desccontagem", p.v("desc"));
            t.addProperty("numcotacao", p.v("numc"));
            Banco.inserir("contagem_tipos", t);
            return OK;
        });
        Servidor.get("ContagemSem/atualizar/{codc}/{desc}/{numc}", p -> {
            JsonObject novos = new JsonObject();
            novos.addProperty("desccontagem", p.v("desc"));
            novos.addProperty("numcotacao", p.v("numc"));
            return Banco.atualizar("contagem_tipos", novos, "codcontagem", p.v("codc")) == 0 ? ERRO : OK;
        });
        Servidor.get("NovaContagemC/get/{tipos}/{filiais}", p -> {
            List<JsonObject> tipos = new ArrayList<>();
            for (String cod : lista(p.v("tipos"))) {
                JsonObject t = Banco.primeiro("contagem_tipos", "codcontagem", cod);
                if (t != null) tipos.add(t);
            }
            List<String> filiais = lista(p.v("filiais"));
            if (tipos.isEmpty() || filiais.isEmpty()) return ERRO;
            String num = String.valueOf(Banco.proximo("contagens", "numcontagem"));
            LocalDate hoje = LocalDate.now();
            for (String f : filiais) {
                for (JsonObject t : tipos) {
                    String cod = Banco.texto(t, "codcontagem");
                    JsonObject c = new JsonObject();
                    c.addProperty("numcontagem", num);
                    c.addProperty("codcontagem", cod);
                    c.addProperty("desccontagem", Banco.texto(t, "desccontagem"));
                    c.addProperty("Filial", f);
                    c.addProperty("numsemana", String.valueOf(hoje.get(WeekFields.ISO.weekOfWeekBasedYear())));
                    c.addProperty("DTCADASTRO", hoje.format(DATA));
                    c.addProperty("DTINIVIGENCIA", hoje.format(DATA));
                    c.addProperty("DTFIMVIGENCIA", hoje.plusDays(6).format(DATA));
                    c.addProperty("finalizada", "0");
                    for (JsonObject q : Banco.onde("cotacao_itens", "numcotacao", Banco.texto(t, "numcotacao"), "Filial", f)) {
                        JsonObject prod = Banco.primeiro("produtos", "CodProd", Banco.texto(q, "Codprod"));
                        if (prod == null) continue;
                        JsonObject i = produto(prod, num, f);
                        i.addProperty("codcontagem", cod);
                        i.addProperty("curva", Banco.texto(prod, "classeVenda"));
                        i.addProperty("fator", Banco.texto(prod, "fator_f" + f));
                        i.addProperty("qtsugestao", Banco.texto(q, "QTPEDIDA"));
                        String ultimas = ultimasContagens(f, cod, Banco.texto(prod, "CodProd"));
                        if (!ultimas.isEmpty()) i.addProperty("ULTIMASCONT", ultimas);
                        Banco.inserir("contagem_itens", i);
                    }
                    Banco.inserir("contagens", c);
                }
            }
            return OK;
        });
        Servidor.get("buscaContagem/get/{cf}", p -> Banco.semColchetes(ordenar(Banco.onde("contagens", "Filial", p.v("cf")))));
        Servidor.get("buscaContagemItens/get/{cf}/{num}/{codc}", p -> Banco.semColchetes(porDepartamento(
                Banco.onde("contagem_itens", "Filial", p.v("cf"), "numcontagem", p.v("num"), "codcontagem", p.v("codc")))));
        Servidor.get("buscaContagemFinalizada/get/{cf}", p -> {
            List<JsonObject> r = new ArrayList<>();
            for (JsonObject t : ordenar(Banco.tabela("contagem_tipos"), "codcontagem")) {
                JsonObject c = ultimaEncerrada(p.v("cf"), Banco.texto(t, "codcontagem"));
                if (c != null) r.add(c);
            }
            return Banco.semColchetes(r);
        });
        Servidor.get("liberarContagem/get/{cf}/{tipos}", p -> {
            int liberadas = 0;
            for (String cod : lista(p.v("tipos"))) {
                JsonObject c = ultimaEncerrada(p.v("cf"), cod);
                if (c == null) continue;
                c.addProperty("finalizada", "0");
                liberadas++;
            }
            return liberadas == 0 ? ERRO : OK;
        });
    }

    /** Contagem/atualizar for the weekly count: the quantities of its items, then the count is closed. */
    private static Object encerrarContagem(Servidor.Pedido p) {
        JsonArray itens = p.json().getAsJsonArray();
        List<JsonObject> cabecalhos = new ArrayList<>();
        for (JsonElement e : itens) {
            JsonObject i = e.getAsJsonObject();
            JsonObject cab = Banco.primeiro("contagens", "Filial", Banco.texto(i, "Filial"),
                    "numcontagem", Banco.texto(i, "numcontagem"), "codcontagem", Banco.texto(i, "codcontagem"));
            if (cab == null || "1".equals(Banco.texto(cab, "finalizada"))) return ERRO;
            if (!cabecalhos.contains(cab)) cabecalhos.add(cab);
            JsonObject novos = new JsonObject();
            novos.addProperty("qtcontagem", Banco.texto(i, "quantunit"));
            novos.addProperty("qtcontagemTotal", Banco.texto(i, "qtcontagem"));
            for (String campo : new String[]{"qtsugestao", "fator", "codfunclanc"}) {
                if (i.has(campo)) novos.add(campo, i.get(campo));
            }
            Banco.atualizar("contagem_itens", novos, "Filial", Banco.texto(i, "Filial"), "numcontagem", Banco.texto(i, "numcontagem"),
                    "codcontagem", Banco.texto(i, "codcontagem"), "Codprod", Banco.texto(i, "Codprod"));
        }
        for (JsonObject cab : cabecalhos) cab.addProperty("finalizada", "1");
        return OK;
    }

    /** The finished items of a check for report 8036, by department, with the stock-out figures on each row. */
    private static List<JsonObject> analise(String cf, String num) {
        List<JsonObject> r = new ArrayList<>();
        int ruptura = 0;
        for (JsonObject i : porDepartamento(Banco.onde("ruptura_itens", "Filial", cf, "numcontagem", num))) {
            JsonObject o = new JsonObject();
            for (String c : new String[]{"departamento", "Codprod", "Codauxiliar", "Descricao"}) o.addProperty(c, Banco.texto(i, c));
            boolean naGondola = "S".equals(Banco.texto(i, "VERIFICADO"));
            if (!naGondola) ruptura++;
            o.addProperty("VERIFICADO", naGondola ? "1" : "0");
            JsonObject prod = Banco.primeiro("produtos", "CodProd", Banco.texto(i, "Codprod"));
            String entrada = prod == null ? null : Banco.texto(prod, "Dtultent_f" + cf);
            if (entrada != null) o.addProperty("dtentrada", LocalDate.parse(entrada, DATA).format(DATA_ISO));
            LocalDate venda = null;
            for (JsonObject v : Banco.onde("vendas", "codfilial", cf, "CodProd", Banco.texto(i, "Codprod"))) {
                LocalDate d = LocalDate.parse(Banco.texto(v, "data").replace('/', '-'), DateTimeFormatter.ofPattern("dd-MM-yyyy"));
                if (venda == null || d.isAfter(venda)) venda = d;
            }
            if (venda != null) o.addProperty("dtvenda", venda.format(DATA_ISO));
            r.add(o);
        }
        for (JsonObject o : r) {
            o.addProperty("quantitens", String.valueOf(r.size()));
            o.addProperty("quantruptura", String.valueOf(ruptura));
            o.addProperty("perc", String.format(Locale.US, "%.2f", 100.0 * ruptura / r.size()));
        }
        return r;
    }

    /** The counted totals of a product in the last three finished counts of its type and branch, oldest first. */
    private static String ultimasContagens(String cf, String cod, String codprod) {
        List<String> totais = new ArrayList<>();
        for (JsonObject c : ordenar(Banco.onde("contagens", "Filial", cf, "codcontagem", cod, "finalizada", "1"))) {
            JsonObject i = Banco.primeiro("contagem_itens", "Filial", cf, "numcontagem", Banco.texto(c, "numcontagem"),
                    "codcontagem", cod, "Codprod", codprod);
            if (i != null && Banco.texto(i, "qtcontagemTotal") != null && totais.size() < 3) totais.add(0, Banco.texto(i, "qtcontagemTotal"));
        }
        return String.join("|", totais);
    }

    private static JsonObject ultimaEncerrada(String cf, String cod) {
        List<JsonObject> c = ordenar(Banco.onde("contagens", "Filial", cf, "codcontagem", cod, "finalizada", "1"));
        return c.isEmpty() ? null : c.get(0);
    }

    /** A product of the catalogue as an item of a check or count. */
    private static JsonObject produto(JsonObject prod, String num, String cf) {
        JsonObject i = new JsonObject();
        i.addProperty("numcontagem", num);
        i.addProperty("Filial", cf);
        i.addProperty("codepto", Banco.texto(prod, "Codepto"));
        JsonObject d = Banco.primeiro("departamentos", "Codepto", Banco.texto(prod, "Codepto"));
        i.addProperty("departamento", d == null ? null : Banco.texto(d, "Departamento"));
        i.addProperty("Codprod", Banco.texto(prod, "CodProd"));
        i.addProperty("Codauxiliar", Banco.texto(prod, "CodAuxiliar"));
        i.addProperty("Descricao", Banco.texto(prod, "Descricaoecf"));
        i.addProperty("UNIDADE", Banco.texto(prod, "Unidade"));
        return i;
    }

    /** Newest number first. */
    private static List<JsonObject> ordenar(List<JsonObject> linhas) {
        List<JsonObject> r = new ArrayList<>(linhas);
        r.sort(Comparator.comparingDouble((JsonObject o) -> valor(o, "numcontagem")).reversed());
        return r;
    }

    private static List<JsonObject> ordenar(List<JsonObject> linhas, String campo) {
        List<JsonObject> r = new ArrayList<>(linhas);
        r.sort(Comparator.comparingDouble(o -> valor(o, campo)));
        return r;
    }

    private static List<JsonObject> porDepartamento(List<JsonObject> linhas) {
        List<JsonObject> r = new ArrayList<>(linhas);
        r.sort(Comparator.comparing((JsonObject o) -> String.valueOf(Banco.texto(o, "departamento")))
                .thenComparing(o -> String.valueOf(Banco.texto(o, "Descricao"))));
        return r;
    }

    private static boolean todos(JsonElement corpo, String... campos) {
        if (!corpo.isJsonArray() || corpo.getAsJsonArray().size() == 0) return false;
        for (JsonElement e : corpo.getAsJsonArray()) {
            if (!e.isJsonObject()) return false;
            for (String c : campos) {
                if (!e.getAsJsonObject().has(c)) return false;
            }
        }
        return true;
    }

    /** Codes of a "0,1,3" or "1;2" list; "0" and blanks name nothing. */
    private static List<String> lista(String s) {
        List<String> r = new ArrayList<>();
        if (s == null) return r;
        for (String c : s.split("[;,]")) {
            if (!c.trim().isEmpty() && !c.trim().equals("0")) r.add(c.trim());
        }
        return r;
    }

    private static double valor(JsonObject o, String campo) {
        String t = Banco.texto(o, campo);
        return t == null || t.isEmpty() ? 0 : Double.parseDouble(t.replace(",", "."));
    }
}
