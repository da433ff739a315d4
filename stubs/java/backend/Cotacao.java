/* Stand-in backend (see Servidor): the endpoints of quotations, offers and bakery recipes. */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

/*
 * Tables: cotacoes and cotacao_itens (the purchase quotations of rotina 245, shared with the weekly counts:
 * numcotacao, DTCADASTRO, DTINIVIGENCIA, DTFIMVIGENCIA dd/MM/yyyy; numcotacao, Filial, Codprod, QTPEDIDA, qtsugestao),
 * ofertas (an offer of one branch: CODOFERTA, CODFILIAL, DESCRICAO, DTINICIAL, DTFINAL dd/MM/yyyy, matricula),
 * oferta_itens (CODOFERTA, CODFILIAL, CODITEM, CODPROD, CODAUXILIAR, DESCRICAO, VLOFERTA, VLOFERTAATAC), receitas
 * (the bakery's finished products: CodProd, CodAuxiliar, Descricaoecf, Unidade, ativo) and receita_itens (their raw
 * materials: CodProdAcab, CodProdMP, Descricaoecf, DescricaoAuxiliar, Unidade, qt).
 */
final class Cotacao {

    private static final DateTimeFormatter DATA = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    private static final DateTimeFormatter DATA_COTACAO = DateTimeFormatter.ofPattern("d-M-yyyy");
    private static final DateTimeFormatter DATA_OFERTA = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    private static final String OK = "{\"status\":\"ok\"}";
    private static final String NAO = "{\"status\":\"naook\"}";

    private Cotacao() {
    }

    static void registrar() {
        cotacoes();
        ofertas();
        receitas();
    }

    private static void cotacoes() {
        Servidor.get("buscaCotacao/{cf}", p -> {
            List<JsonObject> r = new ArrayList<>();
            for (JsonObject c : Banco.filtrar("cotacoes", o -> !data(o, "DTFIMVIGENCIA").isBefore(LocalDate.now()))) {
                JsonObject o = c.deepCopy();
                o.addProperty("Filial", p.v("cf"));
                Set<String> produtos = new LinkedHashSet<>();
                for (JsonObject i : Banco.onde("cotacao_itens", "numcotacao", Banco.texto(c, "numcotacao"), "Filial", p.v("cf"))) {
                    produtos.add(Banco.texto(i, "Codprod"));
                }
                o.addProperty("TOTPROD", String.valueOf(produtos.size()));
                r.add(o);
            }
            r.sort(Comparator.comparingLong((JsonObject o) -> Long.parseLong(Banco.texto(o, "numcotacao"))).reversed());
            return Banco.semColchetes(r);
        });
        Servidor.get("buscaCotacaoItens/get/{filiais}/{num}", p -> {
            List<String> filiais = Arrays.asList(p.v("filiais").replace(" ", "").split("[,;]"));
            List<JsonObject> r = new ArrayList<>();
            for (JsonObject i : Banco.filtrar("cotacao_itens", o -> p.v("num").equals(Banco.texto(o, "numcotacao"))
                    && filiais.contains(Banco.texto(o, "Filial")))) {
                JsonObject prod = Banco.primeiro("produtos", "CodProd", Banco.texto(i, "Codprod"));
                if (prod == null) continue;
                JsonObject o = i.deepCopy();
                o.addProperty("Codauxiliar", Banco.texto(prod, "CodAuxiliar"));
                o.addProperty("Descricao", Banco.texto(prod, "Descricaoecf"));
                o.addProperty("UNIDADE", Banco.texto(prod, "Unidade"));
                o.addProperty("qt_f" + Banco.texto(i, "Filial"), Banco.texto(i, "QTPEDIDA"));
                r.add(o);
            }
            r.sort(Comparator.comparing((JsonObject o) -> Banco.texto(o, "Descricao")).thenComparing(o -> Banco.texto(o, "Filial")));
            return Banco.semColchetes(r);
        });
        Servidor.get("proxCotacao", p -> "{\"numcotacao\":\"" + Banco.proximo("cotacoes", "numcotacao") + "\"}");
        Servidor.get("NovaCotacao/get/{num}", p -> "{}");
        Servidor.get("NovaCotacao/get/{num}/{dtini}", p -> "{}");
        Servidor.get("NovaCotacao/get/{num}/{dtini}/{dtfim}", p -> {
            LocalDate ini;
            LocalDate fim;
            try {
                ini = LocalDate.parse(p.v("dtini"), DATA_COTACAO);
                fim = LocalDate.parse(p.v("dtfim"), DATA_COTACAO);
            } catch (DateTimeParseException e) {
                return "{}";
            }
            if (!p.v("num").matches("\\d+") || fim.isBefore(ini) || Banco.primeiro("cotacoes", "numcotacao", p.v("num")) != null) {
                return "{}";
            }
            JsonObject c = new JsonObject();
            c.addProperty("numcotacao", p.v("num"));
            c.addProperty("DTCADASTRO", LocalDate.now().format(DATA));
            c.addProperty("DTINIVIGENCIA", ini.format(DATA));
            c.addProperty("DTFIMVIGENCIA", fim.format(DATA));
            Banco.inserir("cotacoes", c);
            return OK;
        });
        Servidor.get("ProdutoCodigo/get/{cf}/{codigo}/{num}", p -> {
            JsonObject prod = Banco.primeiro("produtos", "CodAuxiliar", p.v("codigo"));
            if (prod == null) return "null";
            JsonObject o = produto(prod, p.v("cf"));
            boolean tem = Banco.primeiro("cotacao_itens", "numcotacao", p.v("num"), "Filial", p.v("cf"), "Codprod", Banco.texto(prod, "CodProd")) != null;
            o.addProperty("numcotacao", tem ? p.v("num") : "0");
            return o.toString();
        });
        Servidor.get("excluirCotacaoItens/get/{filial}/{num}/{codprod}", p ->
                Banco.excluir("cotacao_itens", "numcotacao", p.v("num"), "Filial", p.v("filial"), "Codprod", p.v("codprod")) == 0
                        ? "{\"status\":\"\"}" : OK);
        Servidor.put("CotacaoItem/incluir", p -> {
            List<JsonObject> itens = new ArrayList<>();
            for (JsonElement e : p.json().getAsJsonArray()) itens.add(e.getAsJsonObject());
            for (JsonObject i : itens) {
                String num = Banco.texto(i, "numcotacao");
                if (num == null || Banco.primeiro("cotacoes", "numcotacao", num.trim()) == null
                        || Banco.primeiro("produtos", "CodProd", Banco.texto(i, "Codprod")) == null
                        || !numero(Banco.texto(i, "QTPEDIDA"))) {
                    return NAO;
                }
            }
            for (JsonObject i : itens) {
                JsonObject novo = new JsonObject();
                novo.addProperty("numcotacao", Banco.texto(i, "numcotacao").trim());
                novo.addProperty("Filial", Banco.texto(i, "Filial"));
                novo.addProperty("Codprod", Banco.texto(i, "Codprod"));
                novo.addProperty("QTPEDIDA", Banco.texto(i, "QTPEDIDA"));
                if (Banco.texto(i, "qtsugestao") != null) novo.addProperty("qtsugestao", Banco.texto(i, "qtsugestao"));
                if (Banco.atualizar("cotacao_itens", novo, "numcotacao", Banco.texto(novo, "numcotacao"),
                        "Filial", Banco.texto(novo, "Filial"), "Codprod", Banco.texto(novo, "Codprod")) == 0) {
                    Banco.inserir("cotacao_itens", novo);
                }
            }
            return OK;
        });
        Servidor.put("CotacaoProduto/verificar", p -> {
            JsonObject c = p.json().getAsJsonObject();
            return Banco.primeiro("cotacao_itens", "numcotacao", Banco.texto(c, "numcotacao"), "Filial", Banco.texto(c, "Filial"),
                    "Codprod", Banco.texto(c, "Codprod")) == null ? NAO : OK;
        });
        Servidor.put("Cotacao/atualizar", p -> {
            JsonObject c = p.json().getAsJsonObject();
            if (!numero(Banco.texto(c, "QTPEDIDA"))) return NAO;
            JsonObject novos = new JsonObject();
            novos.addProperty("QTPEDIDA", Banco.texto(c, "QTPEDIDA"));
            return Banco.atualizar("cotacao_itens", novos, "numcotacao", Banco.texto(c, "numcotacao"), "Filial", Banco.texto(c, "Filial"),
                    "Codprod", Banco.texto(c, "Codprod")) == 0 ? NAO : OK;
        });
    }

    private static void ofertas() {
        Servidor.get("buscaOfertas/get/{cf}", p -> {
            List<JsonObject> r = Banco.filtrar("ofertas", o -> p.v("cf").equals(Banco.texto(o, "CODFILIAL"))
                    && !data(o, "DTFINAL").isBefore(LocalDate.now()));
            r.sort(Comparator.comparingLong((JsonObject o) -> Long.parseLong(Banco.texto(o, "CODOFERTA"))).reversed());
            return Banco.semColchetes(r);
        });
        Servidor.get("NovaOferta/get/{cf}/{nome}/{dtini}/{dtfim}/{matricula}", p -> {
            LocalDate ini;
            LocalDate fim;
            try {
                ini = LocalDate.parse(p.v("dtini"), DATA_OFERTA);
                fim = LocalDate.parse(p.v("dtfim"), DATA_OFERTA);
            } catch (DateTimeParseException e) {
                return NAO;
            }
            if (p.v("nome").trim().isEmpty() || fim.isBefore(ini)) return NAO;
            String cod = String.valueOf(Banco.proximo("ofertas", "CODOFERTA"));
            JsonObject o = new JsonObject();
            o.addProperty("CODOFERTA", cod);
            o.addProperty("CODFILIAL", p.v("cf"));
            o.addProperty("DESCRICAO", p.v("nome"));
            o.addProperty("DTINICIAL", ini.format(DATA));
            o.addProperty("DTFINAL", fim.format(DATA));
            o.addProperty("matricula", p.v("matricula"));
            Banco.inserir("ofertas", o);
            return "{\"status\":\"" + cod + "\"}";
        });
        Servidor.get("verificaItemOferta/get/{codigo}/{cf}/{dtini}/{dtfim}", p -> {
            LocalDate ini = LocalDate.parse(p.v("dtini"), DATA_OFERTA);
            LocalDate fim = LocalDate.parse(p.v("dtfim"), DATA_OFERTA);
            int n = 0;
            for (JsonObject i : Banco.onde("oferta_itens", "CODFILIAL", p.v("cf"), "CODAUXILIAR", p.v("codigo"))) {
                JsonObject o = Banco.primeiro("ofertas", "CODOFERTA", Banco.texto(i, "CODOFERTA"));
                if (o != null && !data(o, "DTINICIAL").isAfter(fim) && !data(o, "DTFINAL").isBefore(ini)) n++;
            }
            return "{\"status\":\"" + n + "\"}";
        });
        Servidor.get("NovaOfertaItens/get/{codoferta}/{cf}/{codigo}/{desc}/{vloferta}/{vlclube}", p -> {
            JsonObject oferta = Banco.primeiro("ofertas", "CODOFERTA", p.v("codoferta"), "CODFILIAL", p.v("cf"));
            JsonObject prod = Banco.primeiro("produtos", "CodAuxiliar", p.v("codigo"));
            if (oferta == null || prod == null || !numero(p.v("vloferta")) || !numero(p.v("vlclube"))) {
                return "{\"status\":\"not ok\"}";
            }
            JsonObject i = new JsonObject();
            i.addProperty("CODOFERTA", p.v("codoferta"));
            i.addProperty("CODFILIAL", p.v("cf"));
            i.addProperty("CODITEM", String.valueOf(Banco.proximo("oferta_itens", "CODITEM")));
            i.addProperty("CODPROD", Banco.texto(prod, "CodProd"));
            i.addProperty("CODAUXILIAR", Banco.texto(prod, "CodAuxiliar"));
            i.addProperty("DESCRICAO", Banco.texto(prod, "Descricaoecf"));
            i.addProperty("VLOFERTA", p.v("vloferta"));
            i.addProperty("VLOFERTAATAC", p.v("vlclube"));
            Banco.inserir("oferta_itens", i);
            return OK;
        });
        Servidor.get("buscaOfertasItens/get/{cf}/{codoferta}", p -> {
            List<JsonObject> r = new ArrayList<>();
            for (JsonObject i : Banco.onde("oferta_itens", "CODFILIAL", p.v("cf"), "CODOFERTA", p.v("codoferta"))) {
                JsonObject o = i.deepCopy();
                JsonObject prod = Banco.primeiro("produtos", "CodProd", Banco.texto(i, "CODPROD"));
                if (prod != null) o.addProperty("pVenda", Banco.texto(prod, "Pvenda_f" + p.v("cf")));
                r.add(o);
            }
            r.sort(Comparator.comparing(o -> Banco.texto(o, "DESCRICAO")));
            return Banco.semColchetes(r);
        });
        Servidor.put("PrecoOferta/atualizar", p -> {
            JsonObject u = p.json().getAsJsonObject();
            if (!numero(Banco.texto(u, "VLOFERTA")) || !numero(Banco.texto(u, "VLOFERTAATAC"))) return "{\"status\":\"\"}";
            JsonObject novos = new JsonObject();
            novos.addProperty("VLOFERTA", Banco.texto(u, "VLOFERTA"));
            novos.addProperty("VLOFERTAATAC", Banco.texto(u, "VLOFERTAATAC"));
            return Banco.atualizar("oferta_itens", novos, "CODOFERTA", Banco.texto(u, "CODOFERTA"), "CODFILIAL", Banco.texto(u, "CODFILIAL"),
                    "CODITEM", Banco.texto(u, "CODITEM")) == 0 ? "{\"status\":\"\"}" : OK;
        });
    }

    private static void receitas() {
        Servidor.get("buscarReceituarioPadaria/get", p -> {
            List<JsonObject> r = new ArrayList<>(Banco.tabela("receitas"));
            r.sort(Comparator.comparing(o -> Banco.texto(o, "Descricaoecf")));
            return Banco.semColchetes(r);
        });
        Servidor.get("buscarReceituarioPadariaProd/get/{cf}/{codprod}", p -> {
            JsonObject receita = Banco.primeiro("receitas", "CodProd", p.v("codprod"));
            List<JsonObject> r = new ArrayList<>();
            if (receita == null) return "";
            for (JsonObject i : Banco.onde("receita_itens", "CodProdAcab", p.v("codprod"))) {
                JsonObject o = i.deepCopy();
                o.add("DescricaoAcab", receita.get("Descricaoecf"));
                o.add("CodAuxiliar", receita.get("CodAuxiliar"));
                r.add(o);
            }
            return Banco.semColchetes(r);
        });
        Servidor.get("buscarReceita/get/{cf}/{codprod}", p -> {
            JsonObject receita = Banco.primeiro("receitas", "CodProd", p.v("codprod"));
            return receita == null ? "" : cabecalho(receita).toString();
        });
        Servidor.get("buscarReceitaProd/get/{cf}/{codprod}", p -> Banco.semColchetes(Banco.onde("receita_itens", "CodProdAcab", p.v("codprod"))));
        Servidor.get("ProdutoCodigoReceituario/get/{cf}/{codigo}", p -> {
            JsonObject prod = Banco.primeiro("produtos", "CodAuxiliar", p.v("codigo"));
            return prod == null ? "" : produto(prod, p.v("cf")).toString();
        });
        Servidor.get("ProdDescReceituario/get/{cf}/{texto}", p -> {
            String padrao = "(?i).*" + Pattern.quote(p.v("texto")).replace("%", "\\E.*\\Q") + ".*";
            List<JsonObject> r = new ArrayList<>();
            for (JsonObject prod : Banco.filtrar("produtos", o -> Banco.texto(o, "Descricaoecf").matches(padrao))) {
                r.add(produto(prod, p.v("cf")));
            }
            return Banco.semColchetes(r);
        });
    }

    private static JsonObject cabecalho(JsonObject receita) {
        JsonObject o = new JsonObject();
        o.add("CodProdAcab", receita.get("CodProd"));
        o.add("DescricaoAcab", receita.get("Descricaoecf"));
        o.add("CodAuxiliar", receita.get("CodAuxiliar"));
        o.add("Unidade", receita.get("Unidade"));
        return o;
    }

    /** A catalogue product with the fields of branch cf. */
    private static JsonObject produto(JsonObject prod, String cf) {
        JsonObject o = new JsonObject();
        for (String c : new String[]{"CodProd", "CodAuxiliar", "Descricaoecf", "Unidade", "classeVenda"}) o.addProperty(c, Banco.texto(prod, c));
        o.addProperty("Pvenda", Banco.texto(prod, "Pvenda_f" + cf));
        o.addProperty("Custo", Banco.texto(prod, "Custo_f" + cf));
        o.addProperty("qtestger", Banco.texto(prod, "qtestger_f" + cf));
        return o;
    }

    private static LocalDate data(JsonObject o, String campo) {
        return LocalDate.parse(Banco.texto(o, campo), DATA);
    }

    private static boolean numero(String s) {
        if (s == null) return false;
        try {
            return Double.parseDouble(s.replace(",", ".")) > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
