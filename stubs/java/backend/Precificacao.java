/* Stand-in backend (see Servidor): the endpoints of pricing and meat cost allocation. */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/*
 * Pricing. Tables: curvas (the ABC curve thresholds: Descricaoecf = letter, classe = value), precificacao (the
 * products that are priced: CodProd, CodProdPrincipal, qt (units of the package), aceitaprecoreplicado,
 * DescricaoAuxiliar, classe_cat, custo_ant (cost before the last change), dtaltcusto (dd-MM-yyyy), VOLUME_F1 and
 * VLVENDA_F1 (sales of the month)) and margens (the ideal margin of a product in a branch: CodProd, Filial, Margem).
 * Names, prices and costs come from the catalogue (produtos, fields per branch), sections and categories from
 * classificacao, competitor prices from the closed surveys (pesquisa_precos, pesquisas, concorrentes).
 * The suggested price is the last entry cost over (1 - ideal margin); with no ideal margin, the current price.
 *
 * Meat cost allocation. Tables: rateio_tipos (codtipo, tipo), rateio_tipo_itens (the cuts of a type: codtipo,
 * Codprod, Codauxiliar, Descricao, perc (share of the carcass weight), icmsent, icmssaida), rateios (numrateio,
 * codtipo, tipo, DTCADASTRO, finalizada "N"/"S"), rateio_filiais (the carcass bought by a branch: numrateio, Filial,
 * QTPEDIDA kg, VLCUSTO per kg, VLCUSTOTOTAL), rateio_itens (future prices: numrateio, Filial, Codauxiliar, pfuturo),
 * rateio_entradas (the purchase invoices: codtipo, Filial, numnota, DTENTRADA, VLCUSTO, quantunit) and ptabela (the
 * table price of a product in a branch: Codauxiliar, Filial, PTABELA; else the catalogue's price).
 * The total cost of a branch is spread over the cuts by their share of the sales value (weight x price).
 */
final class Precificacao {

    private static final DateTimeFormatter DATA = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    private static final DateTimeFormatter DATA_TRACO = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    private static final String OK = "{\"status\":\"ok\"}";
    private static final String[] FILIAIS_RATEIO = {"1", "2", "3"};

    private Precificacao() {
    }

    static void registrar() {
        precificacao();
        rateio();
        tiposDeRateio();
    }

    private static void precificacao() {
        Servidor.get("BuscaSecao/get", p -> Banco.semColchetes(classificacao("codsecao", "secao", "Codepto", "Departamento")));
        Servidor.get("BuscaCategoria/get", p -> Banco.semColchetes(classificacao("codcategoria", "categoria", "codsecao", "secao")));
        Servidor.get("buscaCurva/get", p -> Banco.semColchetes(Banco.tabela("curvas")));
        Servidor.get("buscaPesquisaConcorrente/get/{cf}", p -> Banco.semColchetes(concorrentes(p.v("cf"))));
        Servidor.put("buscaPrecificacao/get", p -> {
            List<JsonObject> r = aPrecificar(p.json().getAsJsonObject());
            return r.isEmpty() ? " " : Banco.semColchetes(r);
        });
        Servidor.put("AtualizarMargem/atualizar", p -> {
            JsonObject prod = p.json().getAsJsonObject();
            for (String f : lista(Banco.texto(prod, "CodFilial"))) {
                String cod = Banco.texto(prod, "CodProd");
                JsonObject m = new JsonObject();
                m.addProperty("CodProd", cod);
                m.addProperty("Filial", f);
                m.addProperty("Margem", numero(Banco.texto(prod, "Margem")));
                if (Banco.atualizar("margens", m, "CodProd", cod, "Filial", f) == 0) Banco.inserir("margens", m);
            }
            return OK;
        });
        Servidor.put("AtualizarCurva/atualizar", p -> {
            for (JsonElement e : p.json().getAsJsonArray()) {
                JsonObject novo = new JsonObject();
                novo.addProperty("classe", Banco.texto(e.getAsJsonObject(), "classe"));
                Banco.atualizar("curvas", novo, "Descricaoecf", Banco.texto(e.getAsJsonObject(), "Descricaoecf"));
            }
            return OK;
        });
        Servidor.put("atualizaPrecoPrecificacao/atualizar", p -> novosPrecos(p.json(), false));
        Servidor.put("atualizaPrecoPrecificacaoFamilia/atualizar", p -> novosPrecos(p.json(), true));
    }

    /** The distinct sections (or categories) of the catalogue, with the level above them. */
    private static List<JsonObject> classificacao(String cod, String nome, String codPai, String nomePai) {
        Map<String, JsonObject> r = new LinkedHashMap<>();
        for (JsonObject c : Banco.tabela("classificacao")) {
            JsonObject prod = Banco.primeiro("produtos", "CodProd", Banco.texto(c, "CodProd"));
            if (prod == null || r.containsKey(Banco.texto(c, cod))) continue;
            JsonObject o = new JsonObject();
            o.addProperty(cod, Banco.texto(c, cod));
            o.addProperty(nome, Banco.texto(c, nome));
            if (codPai.equals("Codepto")) {
                String d = Banco.texto(prod, "Codepto");
                o.addProperty(codPai, d);
                o.addProperty(nomePai, Banco.texto(Banco.primeiro("departamentos", "Codepto", d), "Departamento"));
            } else {
                o.addProperty(codPai, Banco.texto(c, codPai));
                o.addProperty(nomePai, Banco.texto(c, nomePai));
            }
            r.put(Banco.texto(c, cod), o);
        }
        return new ArrayList<>(r.values());
    }

    /** The prices of the newest closed survey of the branch that has each product (up to five competitors). */
    private static List<JsonObject> concorrentes(String cf) {
        Map<String, JsonObject> r = new LinkedHashMap<>();
        List<JsonObject> precos = Banco.onde("pesquisa_precos", "Filial", cf);
        precos.sort(Comparator.comparingLong((JsonObject o) -> Long.parseLong(Banco.texto(o, "numpesquisa"))).reversed());
        Map<String, String> pesquisaDoProduto = new LinkedHashMap<>();
        for (JsonObject pr : precos) {
            String cod = Banco.texto(pr, "Codprod");
            pesquisaDoProduto.putIfAbsent(cod, Banco.texto(pr, "numpesquisa"));
            if (!pesquisaDoProduto.get(cod).equals(Banco.texto(pr, "numpesquisa"))) continue;
            JsonObject o = r.get(cod);
            if (o == null) {
                o = new JsonObject();
                o.addProperty("CodProd", cod);
                o.addProperty("CodAuxiliar", Banco.texto(pr, "Codauxiliar"));
                JsonObject pesq = Banco.primeiro("pesquisas", "numpesquisa", Banco.texto(pr, "numpesquisa"));
                o.addProperty("Dtemissao", pesq == null ? "" : Banco.texto(pesq, "DTCADASTRO"));
                o.addProperty("n", 0);
                r.put(cod, o);
            }
            int n = o.get("n").getAsInt() + 1;
            if (n > 5) continue;
            o.addProperty("n", n);
            JsonObject conc = Banco.primeiro("concorrentes", "codconcor", Banco.texto(pr, "codconcor"));
            o.addProperty("precoconcorrente_" + n, numero(Banco.texto(pr, "PRECO")));
            o.addProperty("nomeconcorrente_" + n, conc == null ? "" : Banco.texto(conc, "concorrente"));
            o.addProperty("observacaoconcorrente_" + n, Banco.texto(pr, "observacao"));
            String menor = Banco.texto(o, "menorvalor");
            if (menor == null || valor(Banco.texto(pr, "PRECO")) < valor(menor)) o.addProperty("menorvalor", numero(Banco.texto(pr, "PRECO")));
        }
        for (JsonObject o : r.values()) o.remove("n");
        return new ArrayList<>(r.values());
    }

    /** The products of the pricing filter, with what the pricing screen shows for the filter's branch. */
    private static List<JsonObject> aPrecificar(JsonObject filtro) {
        String f = Banco.texto(filtro, "CodFilial");
        List<String> deptos = lista(Banco.texto(filtro, "Codepto"));
        List<String> secoes = lista(Banco.texto(filtro, "codsecao"));
        List<String> categorias = lista(Banco.texto(filtro, "codcategoria"));
        String classes = Banco.texto(filtro, "classe") == null ? "" : Banco.texto(filtro, "classe");
        String tipo = Banco.texto(filtro, "tipo_ent") == null ? "" : Banco.texto(filtro, "tipo_ent");
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject pr : Banco.tabela("precificacao")) {
            JsonObject prod = Banco.primeiro("produtos", "CodProd", Banco.texto(pr, "CodProd"));
            JsonObject c = Banco.primeiro("classificacao", "CodProd", Banco.texto(pr, "CodProd"));
            if (prod == null || c == null) continue;
            if (!deptos.isEmpty() && !deptos.contains(Banco.texto(prod, "Codepto"))) continue;
            if (!secoes.isEmpty() && !secoes.contains(Banco.texto(c, "codsecao"))) continue;
            if (!categorias.isEmpty() && !categorias.contains(Banco.texto(c, "codcategoria"))) continue;
            if (!classes.isEmpty() && !classes.contains(Banco.texto(prod, "classe"))) continue;
            if (tipo.equals("1") && !noPeriodo(LocalDate.parse(Banco.texto(prod, "Dtultent_f" + f), DATA), filtro)) continue;
            if (tipo.equals("2") && !noPeriodo(LocalDate.parse(Banco.texto(pr, "dtaltcusto"), DATA_TRACO), filtro)) continue;
            r.add(produtoAPrecificar(prod, pr, c, f));
        }
        return r;
    }

    private static boolean noPeriodo(LocalDate d, JsonObject filtro) {
        return !d.isBefore(LocalDate.parse(Banco.texto(filtro, "dtinicial"), DATA_TRACO))
                && !d.isAfter(LocalDate.parse(Banco.texto(filtro, "dtfinal"), DATA_TRACO));
    }

    private static JsonObject produtoAPrecificar(JsonObject prod, JsonObject pr, JsonObject c, String f) {
        JsonObject o = new JsonObject();
        for (String campo : new String[]{"CodProd", "CodAuxiliar", "Descricaoecf", "Unidade", "classe"}) {
            o.addProperty(campo, Banco.texto(prod, campo));
        }
        for (String campo : new String[]{"CodProdPrincipal", "qt", "aceitaprecoreplicado", "DescricaoAuxiliar", "classe_cat", "VOLUME_F1", "VLVENDA_F1"}) {
            o.addProperty(campo, Banco.texto(pr, campo));
        }
        o.addProperty("CodFilial", f);
        o.addProperty("Departamento", Banco.texto(Banco.primeiro("departamentos", "Codepto", Banco.texto(prod, "Codepto")), "Departamento"));
        o.addProperty("secao", Banco.texto(c, "secao"));
        o.addProperty("categoria", Banco.texto(c, "categoria"));
        for (int i = 1; i <= 8; i++) o.addProperty("Pvenda_f" + i, Banco.texto(prod, "Pvenda_f" + i));
        double custo = valor(Banco.texto(prod, "valorultent_f" + f));
        double anterior = valor(Banco.texto(pr, "custo_ant"));
        String pvenda = Banco.texto(prod, "Pvenda_f" + f);
        o.addProperty("Custo", Banco.texto(prod, "Custo_f" + f));
        o.addProperty("Custo_f1", Banco.texto(prod, "Custo_f" + f));
        o.addProperty("valorultent_f1", numero(custo));
        o.addProperty("Pvenda", pvenda);
        o.addProperty("perc", anterior == 0 ? "0.00" : numero((custo / anterior - 1) * 100));
        JsonObject m = Banco.primeiro("margens", "CodProd", Banco.texto(prod, "CodProd"), "Filial", f);
        String margem = m == null ? "" : Banco.texto(m, "Margem");
        o.addProperty("Margem", margem);
        o.addProperty("psugestao_f1", margem.isEmpty() ? pvenda : numero(custo / (1 - valor(margem) / 100)));
        return o;
    }

    /** The table price of each product sent becomes its price in every branch of its CodFilial list; with family, also in the other packages of its family (per unit). */
    private static String novosPrecos(JsonElement corpo, boolean familia) {
        for (JsonElement e : corpo.getAsJsonArray()) {
            JsonObject prod = e.getAsJsonObject();
            double preco = valor(Banco.texto(prod, "Ptabela"));
            List<String> filiais = lista(Banco.texto(prod, "CodFilial"));
            JsonObject pr = Banco.primeiro("precificacao", "CodProd", Banco.texto(prod, "CodProd"));
            List<JsonObject> alvos = new ArrayList<>();
            if (familia && pr != null) {
                alvos.addAll(Banco.onde("precificacao", "CodProdPrincipal", Banco.texto(pr, "CodProdPrincipal")));
            } else {
                JsonObject so = new JsonObject();
                so.addProperty("CodProd", Banco.texto(prod, "CodProd"));
                so.addProperty("qt", pr == null ? "1" : Banco.texto(pr, "qt"));
                alvos.add(so);
            }
            double qt = pr == null ? 1 : valor(Banco.texto(pr, "qt"));
            for (JsonObject alvo : alvos) {
                JsonObject novo = new JsonObject();
                for (String f : filiais) novo.addProperty("Pvenda_f" + f, numero(preco / qt * valor(Banco.texto(alvo, "qt"))));
                Banco.atualizar("produtos", novo, "CodProd", Banco.texto(alvo, "CodProd"));
            }
        }
        return OK;
    }

    private static void rateio() {
        Servidor.get("buscaRateio", p -> {
            List<JsonObject> r = new ArrayList<>(Banco.tabela("rateios"));
            r.sort(Comparator.comparingLong((JsonObject o) -> Long.parseLong(Banco.texto(o, "numrateio"))).reversed());
            List<JsonObject> saida = new ArrayList<>();
            for (JsonObject o : r) {
                JsonObject c = o.deepCopy();
                c.addProperty("numpesquisa", Banco.texto(o, "numrateio"));
                saida.add(c);
            }
            return Banco.semColchetes(saida);
        });
        Servidor.get("buscaRateioTipo", p -> Banco.semColchetes(Banco.tabela("rateio_tipos")));
        Servidor.get("NovaRateioItem/get/{codtipo}", p -> {
            List<JsonObject> r = new ArrayList<>();
            for (String codtipo : lista(p.v("codtipo"))) {
                JsonObject tipo = Banco.primeiro("rateio_tipos", "codtipo", codtipo);
                if (tipo == null) continue;
                String num = String.valueOf(Banco.proximo("rateios", "numrateio"));
                JsonObject o = new JsonObject();
                o.addProperty("numrateio", num);
                o.addProperty("codtipo", codtipo);
                o.addProperty("tipo", Banco.texto(tipo, "tipo"));
                o.addProperty("DTCADASTRO", LocalDate.now().format(DATA));
                o.addProperty("finalizada", "N");
                r.add(Banco.inserir("rateios", o));
                for (String f : FILIAIS_RATEIO) compra(num, f);
            }
            return Banco.semColchetes(r);
        });
        Servidor.get("buscaRateioItens/get/{codtipo}/{numrateio}", p -> Banco.semColchetes(itensDoRateio(p.v("codtipo"), p.v("numrateio"))));
        Servidor.get("buscaUltEntradaRateio/get/{codtipo}/{filial}", p -> {
            Map<String, JsonObject> ultima = new LinkedHashMap<>();
            for (JsonObject e : Banco.onde("rateio_entradas", "codtipo", p.v("codtipo"), "Filial", "0".equals(p.v("filial")) ? null : p.v("filial"))) {
                JsonObject atual = ultima.get(Banco.texto(e, "Filial"));
                if (atual == null || LocalDate.parse(Banco.texto(e, "DTENTRADA"), DATA).isAfter(LocalDate.parse(Banco.texto(atual, "DTENTRADA"), DATA))) {
                    ultima.put(Banco.texto(e, "Filial"), e);
                }
            }
            return Banco.semColchetes(ultima.values());
        });
        Servidor.put("Rateio/atualizar", p -> {
            JsonObject r = p.json().getAsJsonObject();
            JsonObject c = compra(Banco.texto(r, "numrateio"), Banco.texto(r, "Filial"));
            for (String campo : new String[]{"QTPEDIDA", "VLCUSTO", "VLCUSTOTOTAL"}) c.addProperty(campo, numero(Banco.texto(r, campo)));
            return Banco.semColchetes(itensDoRateio(Banco.texto(r, "codtipo"), Banco.texto(r, "numrateio")));
        });
        Servidor.put("RateioPTabela/atualizar", p -> {
            JsonObject r = p.json().getAsJsonObject();
            String num = Banco.texto(r, "numrateio");
            String f = Banco.texto(r, "Filial");
            futuro(num, f, Banco.texto(r, "Codauxiliar"), Banco.texto(r, "pfuturo"));
            for (JsonObject i : itensDoRateio(Banco.texto(r, "codtipo"), num)) {
                if (f.equals(Banco.texto(i, "Filial")) && Banco.texto(r, "Codauxiliar").equals(Banco.texto(i, "Codauxiliar"))) return i.toString();
            }
            return null;
        });
        Servidor.put("PTabela/atualizar", p -> {
            List<JsonObject> r = new ArrayList<>();
            for (JsonElement e : p.json().getAsJsonArray()) {
                JsonObject i = e.getAsJsonObject();
                if (vazio(Banco.texto(i, "pfuturo"))) continue;
                tabela(Banco.texto(i, "Codauxiliar"), Banco.texto(i, "Filial"), Banco.texto(i, "pfuturo"));
                r.add(i);
            }
            return r.isEmpty() ? OK : Banco.semColchetes(r);
        });
        Servidor.put("RateioFilial/replicar", p -> {
            JsonObject r = p.json().getAsJsonObject();
            String num = Banco.texto(r, "numrateio");
            String origem = Banco.texto(r, "Filial");
            JsonObject fonte = compra(num, origem);
            for (String f : lista(Banco.texto(r, "codFiliais"))) {
                if (f.equals(origem)) continue;
                JsonObject c = compra(num, f);
                for (String campo : new String[]{"QTPEDIDA", "VLCUSTO", "VLCUSTOTOTAL"}) c.addProperty(campo, Banco.texto(fonte, campo));
                for (JsonObject i : Banco.onde("rateio_itens", "numrateio", num, "Filial", origem)) {
                    futuro(num, f, Banco.texto(i, "Codauxiliar"), Banco.texto(i, "pfuturo"));
                }
            }
            return OK;
        });
        Servidor.get("AtualizarPtabela/get/{codtipo}/{numrateio}/{filiais}/{codfunc}", p -> {
            String num = p.v("numrateio");
            JsonObject rateio = Banco.primeiro("rateios", "numrateio", num, "codtipo", p.v("codtipo"));
            if (rateio == null) return "{\"status\":\"naook\"}";
            for (String f : lista(p.v("filiais"))) {
                for (JsonObject i : Banco.onde("rateio_itens", "numrateio", num, "Filial", f)) {
                    if (!vazio(Banco.texto(i, "pfuturo"))) tabela(Banco.texto(i, "Codauxiliar"), f, Banco.texto(i, "pfuturo"));
                }
            }
            rateio.addProperty("finalizada", "S");
            rateio.addProperty("codfunc", p.v("codfunc"));
            return OK;
        });
    }

    /** The purchase of a branch in an allocation (created empty on first use). */
    private static JsonObject compra(String num, String f) {
        JsonObject c = Banco.primeiro("rateio_filiais", "numrateio", num, "Filial", f);
        if (c == null) {
            c = new JsonObject();
            c.addProperty("numrateio", num);
            c.addProperty("Filial", f);
            c.addProperty("QTPEDIDA", "0.00");
            c.addProperty("VLCUSTO", "0.00");
            c.addProperty("VLCUSTOTOTAL", "0.00");
            Banco.inserir("rateio_filiais", c);
        }
        return c;
    }

    private static void futuro(String num, String f, String codauxiliar, String pfuturo) {
        JsonObject i = new JsonObject();
        i.addProperty("numrateio", num);
        i.addProperty("Filial", f);
        i.addProperty("Codauxiliar", codauxiliar);
        i.addProperty("pfuturo", numero(pfuturo));
        if (Banco.atualizar("rateio_itens", i, "numrateio", num, "Filial", f, "Codauxiliar", codauxiliar) == 0) Banco.inserir("rateio_itens", i);
    }

    private static void tabela(String codauxiliar, String f, String preco) {
        JsonObject t = new JsonObject();
        t.addProperty("Codauxiliar", codauxiliar);
        t.addProperty("Filial", f);
        t.addProperty("PTABELA", numero(preco));
        if (Banco.atualizar("ptabela", t, "Codauxiliar", codauxiliar, "Filial", f) == 0) Banco.inserir("ptabela", t);
    }

    private static String preco(JsonObject item, String f) {
        JsonObject t = Banco.primeiro("ptabela", "Codauxiliar", Banco.texto(item, "Codauxiliar"), "Filial", f);
        if (t != null) return Banco.texto(t, "PTABELA");
        JsonObject prod = Banco.primeiro("produtos", "CodAuxiliar", Banco.texto(item, "Codauxiliar"));
        return prod == null || !prod.has("Pvenda_f" + f) ? "0.00" : Banco.texto(prod, "Pvenda_f" + f);
    }

    /** One row per cut and branch: its weight, sales value and share of the branch's cost. */
    private static List<JsonObject> itensDoRateio(String codtipo, String num) {
        List<JsonObject> r = new ArrayList<>();
        List<JsonObject> cortes = Banco.onde("rateio_tipo_itens", "codtipo", codtipo);
        List<JsonObject> compras = Banco.onde("rateio_filiais", "numrateio", num);
        compras.sort(Comparator.comparingInt(c -> Integer.parseInt(Banco.texto(c, "Filial"))));
        for (JsonObject c : compras) {
            String f = Banco.texto(c, "Filial");
            double qt = valor(Banco.texto(c, "QTPEDIDA"));
            double custoTotal = valor(Banco.texto(c, "VLCUSTOTOTAL"));
            List<JsonObject> linhas = new ArrayList<>();
            double venda = 0;
            for (JsonObject corte : cortes) {
                JsonObject i = Banco.primeiro("rateio_itens", "numrateio", num, "Filial", f, "Codauxiliar", Banco.texto(corte, "Codauxiliar"));
                String pfuturo = i == null ? null : Banco.texto(i, "pfuturo");
                String preco = preco(corte, f);
                double peso = qt * valor(Banco.texto(corte, "perc")) / 100;
                double vl = peso * valor(vazio(pfuturo) ? preco : pfuturo);
                venda += vl;
                JsonObject o = new JsonObject();
                o.addProperty("Filial", f);
                o.addProperty("numrateio", num);
                for (String campo : new String[]{"codtipo", "Codprod", "Codauxiliar", "Descricao", "perc", "icmsent", "icmssaida"}) {
                    o.addProperty(campo, Banco.texto(corte, campo));
                }
                o.addProperty("PRECO", preco);
                if (pfuturo != null) o.addProperty("pfuturo", pfuturo);
                o.addProperty("quantunit", numero(peso));
                o.addProperty("vltotal", numero(vl));
                linhas.add(o);
            }
            for (JsonObject o : linhas) {
                double vl = valor(Banco.texto(o, "vltotal"));
                double peso = valor(Banco.texto(o, "quantunit"));
                double part = venda == 0 ? 0 : vl / venda;
                double custo = custoTotal * part;
                double cmv = custo * (1 - valor(Banco.texto(o, "icmsent")) / 100);
                double lucro = vl * (1 - valor(Banco.texto(o, "icmssaida")) / 100) - cmv;
                o.addProperty("partvenda", numero(part * 100));
                o.addProperty("custotunit", numero(custo));
                o.addProperty("custounit", numero(peso == 0 ? 0 : custo / peso));
                o.addProperty("cmv", numero(cmv));
                o.addProperty("lucro", numero(lucro));
                o.addProperty("margem", numero(vl == 0 ? 0 : lucro / vl * 100));
                for (String campo : new String[]{"QTPEDIDA", "VLCUSTO", "VLCUSTOTOTAL"}) o.addProperty(campo, Banco.texto(c, campo));
                o.addProperty("vendatotal", numero(venda));
                r.add(o);
            }
        }
        return r;
    }

    private static void tiposDeRateio() {
        Servidor.get("buscaRateioTipoProd", p -> Banco.semColchetes(Banco.tabela("rateio_tipos")));
        Servidor.get("buscaRateioTipoItens/get/{codtipo}", p -> Banco.semColchetes(Banco.onde("rateio_tipo_itens", "codtipo", p.v("codtipo"))));
        Servidor.put("RateioTipoProd/atualizar", p -> {
            JsonObject c = p.json().getAsJsonObject();
            JsonObject novo = new JsonObject();
            for (String campo : new String[]{"perc", "icmsent", "icmssaida"}) novo.addProperty(campo, numero(Banco.texto(c, campo)));
            Banco.atualizar("rateio_tipo_itens", novo, "codtipo", Banco.texto(c, "codtipo"), "Codauxiliar", Banco.texto(c, "Codauxiliar"));
            JsonObject item = Banco.primeiro("rateio_tipo_itens", "codtipo", Banco.texto(c, "codtipo"), "Codauxiliar", Banco.texto(c, "Codauxiliar"));
            return item == null ? "{}" : item.toString();
        });
        Servidor.get("excluirRateioItem/get/{codtipo}/{codauxiliar}", p ->
                Banco.excluir("rateio_tipo_itens", "codtipo", p.v("codtipo"), "Codauxiliar", p.v("codauxiliar")) > 0 ? OK : "{\"status\":\"\"}");
        Servidor.get("ProdutoCodigoRateio/get/{cf}/{codigo}/{codtipo}", p -> {
            for (JsonObject prod : Banco.tabela("produtos")) {
                if (p.v("codigo").equals(Banco.texto(prod, "CodAuxiliar")) || p.v("codigo").equals(Banco.texto(prod, "CodProd"))) {
                    return produtoDoRateio(prod, p.v("cf"), p.v("codtipo")).toString();
                }
            }
            return "null";
        });
        Servidor.get("ProdDescRateio/get/{cf}/{texto}/{codtipo}", p -> {
            String padrao = "(?i).*" + java.util.regex.Pattern.quote(p.v("texto")).replace("%", "\\E.*\\Q") + ".*";
            List<JsonObject> r = new ArrayList<>();
            for (JsonObject prod : Banco.tabela("produtos")) {
                if (Banco.texto(prod, "Descricaoecf").matches(padrao)) r.add(produtoDoRateio(prod, p.v("cf"), p.v("codtipo")));
            }
            return Banco.semColchetes(r);
        });
        Servidor.put("RateioItem/incluir", p -> {
            for (JsonElement e : p.json().getAsJsonArray()) {
                JsonObject c = e.getAsJsonObject();
                if (Banco.primeiro("rateio_tipo_itens", "codtipo", Banco.texto(c, "codtipo"), "Codauxiliar", Banco.texto(c, "Codauxiliar")) != null) {
                    return "{\"status\":\"incluso\"}";
                }
                JsonObject o = new JsonObject();
                for (String campo : new String[]{"codtipo", "Codprod", "Codauxiliar", "Descricao"}) o.addProperty(campo, Banco.texto(c, campo));
                for (String campo : new String[]{"perc", "icmsent", "icmssaida"}) o.addProperty(campo, numero(Banco.texto(c, campo)));
                Banco.inserir("rateio_tipo_itens", o);
            }
            return OK;
        });
    }

    /** A catalogue product as the allocation type screens show it; codtipo is the type it is in (this one first), else "0". */
    private static JsonObject produtoDoRateio(JsonObject prod, String f, String codtipo) {
        JsonObject o = new JsonObject();
        for (String campo : new String[]{"CodProd", "CodAuxiliar", "Descricaoecf", "Unidade", "classeVenda"}) o.addProperty(campo, Banco.texto(prod, campo));
        o.addProperty("Custo", Banco.texto(prod, "Custo_f" + f));
        o.addProperty("cust_ant", Banco.texto(prod, "valorultent_f" + f));
        o.addProperty("Pvenda", Banco.texto(prod, "Pvenda_f" + f));
        o.addProperty("Estoque", Banco.texto(prod, "qtestger_f" + f));
        o.addProperty("Dtultent", Banco.texto(prod, "Dtultent_f" + f));
        List<JsonObject> tipos = Banco.onde("rateio_tipo_itens", "Codauxiliar", Banco.texto(prod, "CodAuxiliar"));
        String tipo = "0";
        for (JsonObject t : tipos) {
            if (tipo.equals("0") || Banco.texto(t, "codtipo").equals(codtipo)) tipo = Banco.texto(t, "codtipo");
        }
        o.addProperty("codtipo", tipo);
        return o;
    }

    /** A comma list of codes without the leading "0" the app puts in front. */
    private static List<String> lista(String codigos) {
        List<String> r = new ArrayList<>();
        if (codigos == null) return r;
        for (String c : Arrays.asList(codigos.replace(" ", "").split(","))) {
            if (!c.isEmpty() && !c.equals("0")) r.add(c);
        }
        return r;
    }

    private static boolean vazio(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** A number as the app sends it (decimal comma or point). */
    private static double valor(String s) {
        return vazio(s) ? 0 : Double.parseDouble(s.trim().replace(",", "."));
    }

    private static String numero(String s) {
        return numero(valor(s));
    }

    private static String numero(double v) {
        return String.format(Locale.US, "%.2f", v);
    }
}
