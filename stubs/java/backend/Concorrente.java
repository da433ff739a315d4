/* Stand-in backend (see Servidor): the endpoints of competitor price surveys. */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/*
 * Tables: concorrentes (codconcor, concorrente), pesquisas (a survey of one branch: numpesquisa, Filial,
 * descricaopesq, finalizada "N" open / "S" closed, DTCADASTRO dd/MM/yyyy, tipo, codfunclanc), pesquisa_concorrentes
 * (numpesquisa, codconcor: the competitors it surveys), pesquisa_itens (its products: numpesquisa, Filial, codepto,
 * departamento, Codprod, Codauxiliar, Descricao, UNIDADE) and pesquisa_precos (the prices sent when it is closed:
 * numpesquisa, Filial, codconcor, Codprod, Codauxiliar, PRECO, observacao).
 */
final class Concorrente {

    private static final DateTimeFormatter DATA = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    private static final DateTimeFormatter DATA_PATH = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    private static final String OK = "{\"status\":\"ok\"}";
    private static final String ERRO = "{\"status\":\"erro\"}";

    private Concorrente() {
    }

    static void registrar() {
        pesquisas();
        produtos();
        gravacoes();
    }

    private static void pesquisas() {
        Servidor.get("buscaConcorrente/get/{cf}", p -> Banco.semColchetes(ordenar(Banco.onde("pesquisas", "Filial", p.v("cf")))));
        Servidor.get("buscaConcorrenteFiltro/get/{cf}/{num}/{dtini}/{dtfim}", p -> {
            String num = nulo(p.v("num"));
            LocalDate ini = nulo(p.v("dtini")) == null ? null : LocalDate.parse(p.v("dtini"), DATA_PATH);
            LocalDate fim = nulo(p.v("dtfim")) == null ? null : LocalDate.parse(p.v("dtfim"), DATA_PATH);
            return Banco.semColchetes(ordenar(Banco.filtrar("pesquisas", o -> {
                LocalDate d = LocalDate.parse(Banco.texto(o, "DTCADASTRO"), DATA);
                return p.v("cf").equals(Banco.texto(o, "Filial"))
                        && (num == null || num.equals(Banco.texto(o, "numpesquisa")))
                        && (ini == null || !d.isBefore(ini))
                        && (fim == null || !d.isAfter(fim));
            })));
        });
        Servidor.get("buscaConcorrenteConc", p -> Banco.semColchetes(Banco.tabela("concorrentes")));
        Servidor.get("buscaConcorrenteConc/get/{num}", p -> {
            List<JsonObject> r = new ArrayList<>();
            for (JsonObject c : Banco.onde("pesquisa_concorrentes", "numpesquisa", p.v("num"))) {
                JsonObject o = c.deepCopy();
                o.addProperty("concorrente", Banco.texto(Banco.primeiro("concorrentes", "codconcor", Banco.texto(c, "codconcor")), "concorrente"));
                r.add(o);
            }
            return Banco.semColchetes(r);
        });
        Servidor.get("buscaConcorrenteConcPesquisa/get/{num}", p -> Banco.semColchetes(Banco.onde("pesquisa_concorrentes", "numpesquisa", p.v("num"))));
        Servidor.get("buscaConcorrenteItens/get/{num}", p -> Banco.semColchetes(Banco.onde("pesquisa_itens", "numpesquisa", p.v("num"))));
        Servidor.get("proxPesquisa", p -> {
            JsonObject o = new JsonObject();
            o.addProperty("numpesquisa", String.valueOf(Banco.proximo("pesquisas", "numpesquisa")));
            return o;
        });
        Servidor.get("excluirPesquisaItem/get/{cf}/{num}/{codprod}/{codauxiliar}", p -> {
            if (aberta(p.v("num")) == null) return "{\"status\":\"\"}";
            int n = Banco.excluir("pesquisa_itens", "numpesquisa", p.v("num"), "Codprod", p.v("codprod"), "Codauxiliar", p.v("codauxiliar"));
            return n == 0 ? "{\"status\":\"\"}" : OK;
        });
    }

    private static void produtos() {
        Servidor.get("ProdutoCod/get/{cf}/{codigo}", p -> {
            JsonObject prod = Banco.primeiro("produtos", "CodAuxiliar", p.v("codigo"));
            if (prod == null) return "null";
            JsonObject o = new JsonObject();
            for (String c : new String[]{"CodProd", "CodAuxiliar", "Descricaoecf", "Unidade"}) o.addProperty(c, Banco.texto(prod, c));
            o.addProperty("Pvenda", Banco.texto(prod, "Pvenda_f" + p.v("cf")));
            o.addProperty("Custo", Banco.texto(prod, "Custo_f" + p.v("cf")));
            o.addProperty("qtestger", Banco.texto(prod, "qtestger_f" + p.v("cf")));
            o.addProperty("qtest", Banco.texto(prod, "qtestger_f" + p.v("cf")));
            return o.toString();
        });
        Servidor.get("buscaCadastro/get/{cf}/{codigos}", p -> {
            List<String> codigos = Arrays.asList(p.v("codigos").split(","));
            List<JsonObject> r = new ArrayList<>();
            for (JsonObject prod : Banco.filtrar("produtos", o -> codigos.contains(Banco.texto(o, "CodAuxiliar")))) {
                JsonObject o = new JsonObject();
                for (String c : new String[]{"CodAuxiliar", "CodProd", "Descricaoecf"}) o.addProperty(c, Banco.texto(prod, c));
                r.add(o);
            }
            return Banco.semColchetes(r);
        });
    }

    private static void gravacoes() {
        Servidor.put("PesqConcorrente/incluir", p -> {
            List<JsonObject> linhas = linhas(p.json());
            if (linhas.isEmpty()) return "{}";
            for (JsonObject l : linhas) {
                if (vazio(l, "numpesquisa") || vazio(l, "Filial") || Banco.primeiro("concorrentes", "codconcor", Banco.texto(l, "codconcor")) == null) return "{}";
            }
            JsonObject primeira = linhas.get(0);
            String num = Banco.texto(primeira, "numpesquisa");
            if (Banco.primeiro("pesquisas", "numpesquisa", num) == null) {
                JsonObject cab = new JsonObject();
                cab.addProperty("numpesquisa", num);
                cab.addProperty("Filial", Banco.texto(primeira, "Filial"));
                cab.addProperty("descricaopesq", Banco.texto(primeira, "descricaopesq"));
                cab.addProperty("finalizada", "N");
                cab.addProperty("DTCADASTRO", LocalDate.now().format(DATA));
                cab.addProperty("tipo", "1");
                cab.addProperty("codfunclanc", Banco.texto(primeira, "codfunclanc"));
                Banco.inserir("pesquisas", cab);
            }
            for (JsonObject l : linhas) {
                if (Banco.primeiro("pesquisa_concorrentes", "numpesquisa", num, "codconcor", Banco.texto(l, "codconcor")) != null) continue;
                JsonObject c = new JsonObject();
                c.addProperty("numpesquisa", num);
                c.addProperty("codconcor", Banco.texto(l, "codconcor"));
                Banco.inserir("pesquisa_concorrentes", c);
            }
            return OK;
        });
        Servidor.put("PesquisaItem/incluir", p -> {
            List<JsonObject> linhas = linhas(p.json());
            if (linhas.isEmpty() || aberta(Banco.texto(linhas.get(0), "numpesquisa")) == null) return ERRO;
            for (JsonObject l : linhas) {
                String num = Banco.texto(l, "numpesquisa");
                if (Banco.primeiro("pesquisa_itens", "numpesquisa", num, "Codprod", Banco.texto(l, "Codprod"), "Codauxiliar", Banco.texto(l, "Codauxiliar")) != null) {
                    return "{\"status\":\"incluso\"}";
                }
                JsonObject prod = Banco.primeiro("produtos", "CodProd", Banco.texto(l, "Codprod"));
                if (prod == null) return ERRO;
                Banco.inserir("pesquisa_itens", item(num, Banco.texto(l, "Filial"), prod, Banco.texto(l, "Codauxiliar")));
            }
            return OK;
        });
        Servidor.put("PesqConcorrenteProduto/incluir", p -> {
            List<JsonObject> achados = new ArrayList<>();
            for (JsonObject l : linhas(p.json())) {
                if (l.has("localizado") && l.get("localizado").getAsInt() == 1) achados.add(l);
            }
            if (achados.isEmpty() || aberta(Banco.texto(achados.get(0), "numpesquisa")) == null) return ERRO;
            for (JsonObject l : achados) {
                String num = Banco.texto(l, "numpesquisa");
                JsonObject prod = Banco.primeiro("produtos", "CodProd", Banco.texto(l, "Codprod"));
                if (prod == null || Banco.primeiro("pesquisa_itens", "numpesquisa", num, "Codprod", Banco.texto(l, "Codprod"), "Codauxiliar", Banco.texto(l, "Codauxiliar")) != null) continue;
                Banco.inserir("pesquisa_itens", item(num, Banco.texto(l, "Filial"), prod, Banco.texto(l, "Codauxiliar")));
            }
            return OK;
        });
        Servidor.put("PesquisaItem/clonar", p -> {
            List<JsonObject> linhas = linhas(p.json());
            if (linhas.isEmpty()) return ERRO;
            JsonObject primeira = linhas.get(0);
            String origem = Banco.texto(primeira, "numpesquisaclonar");
            String num = Banco.texto(primeira, "numpesquisa");
            String filial = Banco.texto(primeira, "Filial");
            if (Banco.primeiro("pesquisas", "numpesquisa", origem) == null || aberta(num) == null) return ERRO;
            if (!Banco.onde("pesquisa_itens", "numpesquisa", num).isEmpty()) return OK;
            for (JsonObject i : Banco.onde("pesquisa_itens", "numpesquisa", origem)) {
                JsonObject copia = i.deepCopy();
                copia.addProperty("numpesquisa", num);
                copia.addProperty("Filial", filial);
                Banco.inserir("pesquisa_itens", copia);
            }
            return OK;
        });
        Servidor.put("Concorrente/atualizar", p -> {
            List<JsonObject> linhas = linhas(p.json());
            if (linhas.isEmpty()) return ERRO;
            String num = Banco.texto(linhas.get(0), "numpesquisa");
            JsonObject cab = aberta(num);
            if (cab == null) return ERRO;
            for (JsonObject l : linhas) {
                if (vazio(l, "PRECO") || vazio(l, "codconcor")) continue;
                Banco.excluir("pesquisa_precos", "numpesquisa", num, "codconcor", Banco.texto(l, "codconcor"), "Codprod", Banco.texto(l, "Codprod"), "Codauxiliar", Banco.texto(l, "Codauxiliar"));
                JsonObject preco = new JsonObject();
                preco.addProperty("numpesquisa", num);
                preco.addProperty("Filial", Banco.texto(l, "Filial"));
                for (String c : new String[]{"codconcor", "Codprod", "Codauxiliar", "PRECO", "observacao"}) preco.addProperty(c, Banco.texto(l, c));
                Banco.inserir("pesquisa_precos", preco);
            }
            cab.addProperty("finalizada", "S");
            cab.addProperty("DTFINALIZACAO", LocalDate.now().format(DATA));
            return OK;
        });
    }

    private static JsonObject item(String num, String filial, JsonObject prod, String codauxiliar) {
        JsonObject i = new JsonObject();
        i.addProperty("numpesquisa", num);
        i.addProperty("Filial", filial);
        i.addProperty("codepto", Banco.texto(prod, "Codepto"));
        i.addProperty("departamento", Banco.texto(Banco.primeiro("departamentos", "Codepto", Banco.texto(prod, "Codepto")), "Departamento"));
        i.addProperty("Codprod", Banco.texto(prod, "CodProd"));
        i.addProperty("Codauxiliar", codauxiliar);
        i.addProperty("Descricao", Banco.texto(prod, "Descricaoecf"));
        i.addProperty("UNIDADE", Banco.texto(prod, "Unidade"));
        return i;
    }

    /** The survey when it exists and is still open. */
    private static JsonObject aberta(String num) {
        JsonObject cab = num == null ? null : Banco.primeiro("pesquisas", "numpesquisa", num);
        return cab == null || "S".equals(Banco.texto(cab, "finalizada")) ? null : cab;
    }

    private static List<JsonObject> linhas(JsonElement corpo) {
        List<JsonObject> r = new ArrayList<>();
        if (corpo.isJsonObject()) {
            r.add(corpo.getAsJsonObject());
        } else {
            for (JsonElement e : corpo.getAsJsonArray()) r.add(e.getAsJsonObject());
        }
        return r;
    }

    private static List<JsonObject> ordenar(List<JsonObject> pesquisas) {
        pesquisas.sort(Comparator.comparingLong((JsonObject o) -> Long.parseLong(Banco.texto(o, "numpesquisa"))).reversed());
        return pesquisas;
    }

    private static boolean vazio(JsonObject o, String campo) {
        String t = Banco.texto(o, campo);
        return t == null || t.trim().isEmpty();
    }

    private static String nulo(String valor) {
        return valor == null || valor.isEmpty() || "null".equals(valor) ? null : valor;
    }
}
