/* Stand-in backend (see Servidor): the endpoints of reports and the results map. */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Function;
import java.util.function.Predicate;

/*
 * Tables: relatorios (reports and the matriculas that see them), vendas (sale lines: data, hora, codfilial,
 * numcupom, CodProd, cobranca, qt, vlvenda, vlcusto, vlimposto), classificacao (section and category of each
 * product; its department is the catalogue's Codepto), sangrias (cash withdrawals), movimentos (stock movements
 * by codoper), metas_dia (the sales goal of each day and branch) and metas_secao (each department's share % of
 * the goal and its margin).
 */
final class Relatorios {

    private static final DateTimeFormatter DATA = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    private static final DateTimeFormatter DATA_BARRA = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    private static final String OK = "{\"status\":\"ok\"}";

    private Relatorios() {
    }

    /** A sale line with its product's department, section, category and curve. */
    private static final class Item {
        LocalDate data;
        int hora;
        String filial, cupom, codprod, codepto, depto, codsecao, secao, codcategoria, categoria, classe, cobranca;
        double qt, venda, custo, imposto;
    }

    /** The sums of a group of sale lines. */
    private static final class Soma {
        String codigo, nome;
        double venda, custo, imposto, qt;
        final Set<String> cupons = new HashSet<>();

        void somar(Item i) {
            venda += i.venda;
            custo += i.custo;
            imposto += i.imposto;
            qt += i.qt;
            cupons.add(i.filial + "/" + i.data + "/" + i.cupom);
        }

        double ticket() {
            return cupons.isEmpty() ? 0 : venda / cupons.size();
        }
    }

    static void registrar() {
        Servidor.get("Relatorio/get/{matricula}", p -> Banco.semColchetes(Banco.filtrar("relatorios",
                r -> lista(Banco.texto(r, "matriculas")).contains(p.v("matricula"))).stream().map(r -> copia(r, "CODRELATORIO", "NOMERELATORIO")).toList()));

        Servidor.get("Vendas/get/{filiais}/{dtini}/{dtfim}/{matricula}", p -> {
            List<JsonObject> r = new ArrayList<>();
            for (Soma s : agrupar(vendas(p.v("filiais"), data(p.v("dtini")), data(p.v("dtfim"))), i -> i.data.toString(), i -> i.data.format(DATA_BARRA)).values()) {
                JsonObject o = valores(s, "DTSAIDA");
                o.addProperty("MEDIO", num(s.ticket()));
                r.add(o);
            }
            return Banco.semColchetes(r);
        });
        Servidor.get("VendasDepartamento/get/{filiais}/{dtini}/{dtfim}/{matricula}", p ->
                porGrupo(vendas(p.v("filiais"), data(p.v("dtini")), data(p.v("dtfim"))), i -> i.codepto, i -> i.depto, "CODEPTO"));
        Servidor.get("BuscaSecao/get/{filiais}/{codepto}/{dtini}/{dtfim}", p -> porGrupo(filtrar(vendas(p.v("filiais"), data(p.v("dtini")), data(p.v("dtfim"))),
                i -> p.v("codepto").equals(i.codepto)), i -> i.codsecao, i -> i.secao, "CODSECAO"));
        Servidor.get("BuscaCategoria/get/{filiais}/{codsecao}/{dtini}/{dtfim}", p -> porGrupo(filtrar(vendas(p.v("filiais"), data(p.v("dtini")), data(p.v("dtfim"))),
                i -> p.v("codsecao").equals(i.codsecao)), i -> i.codcategoria, i -> i.categoria, "CODSECAO"));
        Servidor.get("VendasCobranca/get/{filiais}/{dtini}/{dtfim}/{matricula}", p -> {
            List<JsonObject> r = new ArrayList<>();
            for (Soma s : agrupar(vendas(p.v("filiais"), data(p.v("dtini")), data(p.v("dtfim"))), i -> i.cobranca, i -> i.cobranca).values()) {
                r.add(valores(s, "COBRANCA"));
            }
            return Banco.semColchetes(r);
        });
        Servidor.get("VendasHorario/get/{filiais}/{dtini}/{dtfim}", p -> {
            List<JsonObject> r = new ArrayList<>();
            for (Soma s : agrupar(vendas(p.v("filiais"), data(p.v("dtini")), data(p.v("dtfim"))), i -> String.format("%02d", i.hora), i -> String.valueOf(i.hora)).values()) {
                JsonObject o = new JsonObject();
                int h = Integer.parseInt(s.nome);
                o.addProperty("HORA", s.nome);
                o.addProperty("DESCRICAO", String.format("%02d:00 - %02d:59", h, h));
                o.addProperty("VLVENDA", num(s.venda));
                o.addProperty("QTVENDA", String.valueOf(s.cupons.size()));
                o.addProperty("MEDIO", num(s.ticket()));
                o.addProperty("MEDIAITEM", num(s.qt / s.cupons.size()));
                r.add(o);
            }
            return Banco.semColchetes(r);
        });

        Servidor.get("Relatorio8007/get/{cf}/{caixa}/{dtini}/{dtfim}", p -> {
            LocalDate ini = data(p.v("dtini")), fim = data(p.v("dtfim"));
            List<JsonObject> linhas = Banco.filtrar("sangrias", s -> p.v("cf").equals(Banco.texto(s, "codfilial")) && entre(data(Banco.texto(s, "data")), ini, fim)
                    && ("0".equals(p.v("caixa")) || p.v("caixa").equals(Banco.texto(s, "numcaixa"))));
            linhas.sort((a, b) -> (Banco.texto(a, "desccaixa") + Banco.texto(a, "nome") + Banco.texto(a, "hora"))
                    .compareTo(Banco.texto(b, "desccaixa") + Banco.texto(b, "nome") + Banco.texto(b, "hora")));
            Map<String, Double> porOperador = new LinkedHashMap<>();
            double total = 0;
            for (JsonObject s : linhas) {
                porOperador.merge(Banco.texto(s, "desccaixa") + ";" + Banco.texto(s, "nome"), valor(s, "valor"), Double::sum);
                total += valor(s, "valor");
            }
            List<JsonObject> r = new ArrayList<>();
            for (JsonObject s : linhas) {
                JsonObject o = copia(s, "desccaixa", "nome", "numvale", "codbanco", "nome_fiscal");
                o.addProperty("OPERADORA", Banco.texto(s, "nome"));
                o.addProperty("datacompleta", Banco.texto(s, "data").replace('-', '/') + " " + Banco.texto(s, "hora"));
                o.addProperty("valor", num(valor(s, "valor")));
                o.addProperty("valorOperador", num(porOperador.get(Banco.texto(s, "desccaixa") + ";" + Banco.texto(s, "nome"))));
                o.addProperty("valorTotal", num(total));
                r.add(o);
            }
            return Banco.semColchetes(r);
        });

        Servidor.get("buscaDRE/get/{filiais}/{matricula}", p -> {
            LocalDate hoje = LocalDate.now();
            List<Item> itens = vendas(p.v("filiais"), hoje.withDayOfMonth(1), hoje);
            if (itens.isEmpty()) return "";
            Soma t = new Soma();
            itens.forEach(t::somar);
            List<JsonObject> r = new ArrayList<>();
            r.add(linhaDre("0", "VENDA BRUTA", t.venda));
            r.add(linhaDre("0", "IMPOSTOS", t.imposto));
            r.add(linhaDre("0", "CMV", t.custo));
            r.add(linhaDre("0", "RECEITA LIQUIDA", t.venda - t.imposto));
            r.add(linhaDre("0", "LUCRO BRUTO", t.venda - t.imposto - t.custo));
            for (Soma s : agrupar(itens, i -> i.codepto, i -> i.depto).values()) {
                r.add(linhaDre(s.codigo, "LUCRO BRUTO " + s.nome, s.venda - s.imposto - s.custo));
            }
            return Banco.semColchetes(r);
        });

        Servidor.put("Relatorio8012/get", p -> {
            List<JsonObject> r = comparativo(p.json().getAsJsonObject());
            return r.isEmpty() ? " " : Banco.semColchetes(r);
        });
        Servidor.put("relatorio8012rel/get", p -> {
            JsonObject filtro = p.json().getAsJsonObject();
            List<String> linhas = new ArrayList<>();
            linhas.add("COMPARATIVO DE VENDA MENSAL (8012) - FILIAL " + Banco.texto(filtro, "CodFilial"));
            linhas.add("Descricao | Mes atual | Mes ant. | 2 meses | 3 meses | Ano ant. | Dif. | %");
            for (JsonObject o : comparativo(filtro)) {
                linhas.add(String.join(" | ", Banco.texto(o, "desctipo"), Banco.texto(o, "mesatual"), Banco.texto(o, "mesant"), Banco.texto(o, "mes"),
                        Banco.texto(o, "mes2"), Banco.texto(o, "anoant"), Banco.texto(o, "dif"), Banco.texto(o, "perc")));
            }
            JsonObject o = new JsonObject();
            o.addProperty("IncomingFile", Base64.getEncoder().encodeToString(Banco.pdf(linhas)));
            return o;
        });
        Servidor.get("Relatorio8058/get/{cf}", p -> {
            JsonObject filtro = new JsonObject();
            filtro.addProperty("CodFilial", p.v("cf"));
            filtro.addProperty("tipo", "1");
            filtro.addProperty("TipoValor", "1");
            List<JsonObject> r = comparativo(filtro);
            for (JsonObject o : r) o.add("DESCRICAO", o.remove("desctipo"));
            return Banco.semColchetes(r);
        });

        Servidor.put("RelatorioMovimento/get", p -> {
            JsonObject f = p.json().getAsJsonObject().getAsJsonArray("produtos").get(0).getAsJsonObject();
            List<String> operacoes = lista(Banco.texto(f, "tipomovimentokey"));
            List<String> deptos = lista(Banco.texto(f, "Codepto")), secoes = lista(Banco.texto(f, "codsecao")), categorias = lista(Banco.texto(f, "codcategoria"));
            LocalDate ini = data(Banco.texto(f, "DataIni")), fim = data(Banco.texto(f, "DataFim"));
            String tipo = Banco.texto(f, "tipo");
            Map<String, JsonObject> grupos = new TreeMap<>();
            for (JsonObject m : Banco.tabela("movimentos")) {
                if (!Banco.texto(m, "codfilial").equals(Banco.texto(f, "CodFilial")) || !operacoes.contains(Banco.texto(m, "codoper"))
                        || !entre(data(Banco.texto(m, "data")), ini, fim)) continue;
                Item i = item(Banco.texto(m, "CodProd"));
                if (!contem(deptos, i.codepto) || !contem(secoes, i.codsecao) || !contem(categorias, i.codcategoria)) continue;
                String[] g = "2".equals(tipo) ? new String[]{i.codsecao, i.secao} : "3".equals(tipo) ? new String[]{i.codcategoria, i.categoria}
                        : "4".equals(tipo) ? new String[]{i.codprod, Banco.texto(Banco.primeiro("produtos", "CodProd", i.codprod), "Descricaoecf")}
                        : new String[]{i.codepto, i.depto};
                JsonObject o = grupos.computeIfAbsent(g[0], k -> {
                    JsonObject n = new JsonObject();
                    n.addProperty("Codprod", g[0]);
                    n.addProperty("descricao", g[1]);
                    n.addProperty("quantidade", "0");
                    n.addProperty("valor", "0");
                    return n;
                });
                o.addProperty("quantidade", num(valor(o, "quantidade") + valor(m, "qt")));
                o.addProperty("valor", num(valor(o, "valor") + valor(m, "valor")));
            }
            return Banco.envelope("vendas", grupos.values());
        });

        Servidor.get("buscarMeta/get/{cf}", p -> Banco.semColchetes(metasDoMes(p.v("cf"))));
        Servidor.get("buscarMetaDia/get/{cf}", p -> Banco.semColchetes(metasDoMes(p.v("cf"))));
        Servidor.get("buscarSugestaoMetaDia/get/{cf}/{dtini}/{dtfim}", p -> {
            LocalDate ini = data(p.v("dtini")), fim = data(p.v("dtfim"));
            if (fim.isBefore(ini)) {
                fim = ini.minusDays(1);
                ini = ini.minusDays(28);
            }
            Map<LocalDate, Double> porDia = new TreeMap<>();
            for (Item i : vendas(p.v("cf"), ini, fim)) porDia.merge(i.data, i.venda, Double::sum);
            double[] soma = new double[8];
            int[] dias = new int[8];
            for (LocalDate d = ini; !d.isAfter(fim); d = d.plusDays(1)) {
                int w = d.getDayOfWeek().getValue();
                soma[w] += porDia.getOrDefault(d, 0.0);
                dias[w]++;
                soma[0] += porDia.getOrDefault(d, 0.0);
                dias[0]++;
            }
            YearMonth mes = YearMonth.now();
            List<JsonObject> r = new ArrayList<>();
            for (int dia = 1; dia <= mes.lengthOfMonth(); dia++) {
                int w = mes.atDay(dia).getDayOfWeek().getValue();
                JsonObject o = new JsonObject();
                o.addProperty("secao", String.valueOf(dia));
                o.addProperty("vlvenda", num(dias[w] > 0 ? soma[w] / dias[w] : dias[0] > 0 ? soma[0] / dias[0] : 0));
                r.add(o);
            }
            return Banco.semColchetes(r);
        });
        Servidor.put("MetaDia/atualizar", p -> {
            YearMonth mes = YearMonth.now();
            for (JsonElement e : p.json().getAsJsonArray()) {
                JsonObject m = e.getAsJsonObject();
                String cf = Banco.texto(m, "CodFilial");
                String dia = mes.atDay(Integer.parseInt(Banco.texto(m, "secao").trim().split("\\D")[0])).format(DATA);
                JsonObject o = new JsonObject();
                o.addProperty("codfilial", cf);
                o.addProperty("data", dia);
                o.addProperty("vlvenda", num(valor(m, "vlvenda")));
                if (Banco.atualizar("metas_dia", o, "codfilial", cf, "data", dia) == 0) Banco.inserir("metas_dia", o);
            }
            return OK;
        });
        Servidor.get("buscarMetaSecao/get/{cf}", p -> {
            List<JsonObject> guardadas = Banco.onde("metas_secao", "codfilial", p.v("cf"));
            List<JsonObject> r = new ArrayList<>();
            if (!guardadas.isEmpty()) {
                for (JsonObject m : guardadas) {
                    JsonObject o = copia(m, "secao", "codepto", "vlvenda", "Margem");
                    o.addProperty("CodFilial", p.v("cf"));
                    r.add(o);
                }
                return Banco.semColchetes(r);
            }
            LocalDate hoje = LocalDate.now();
            Map<String, Soma> deptos = agrupar(vendas(p.v("cf"), hoje.minusDays(90), hoje), i -> i.codepto, i -> i.depto);
            double total = deptos.values().stream().mapToDouble(s -> s.venda).sum(), resto = 100;
            int n = 0;
            for (Soma s : deptos.values()) {
                double perc = ++n == deptos.size() ? resto : Math.round(10000 * s.venda / total) / 100.0;
                resto -= perc;
                JsonObject o = new JsonObject();
                o.addProperty("secao", s.nome);
                o.addProperty("codepto", s.codigo);
                o.addProperty("vlvenda", num(perc));
                o.addProperty("Margem", num(s.venda == 0 ? 0 : 100 * (s.venda - s.custo) / s.venda));
                o.addProperty("CodFilial", p.v("cf"));
                r.add(o);
            }
            return Banco.semColchetes(r);
        });
        Servidor.put("MetaMes/atualizar", p -> {
            for (JsonElement e : p.json().getAsJsonArray()) {
                JsonObject m = e.getAsJsonObject();
                JsonObject o = copia(m, "secao", "codepto", "vlvenda", "Margem");
                o.addProperty("codfilial", Banco.texto(m, "CodFilial"));
                if (Banco.atualizar("metas_secao", o, "codfilial", Banco.texto(m, "CodFilial"), "secao", Banco.texto(m, "secao")) == 0) {
                    Banco.inserir("metas_secao", o);
                }
            }
            return OK;
        });

        Servidor.get("buscarMetaMes/get/{mes}/{codfunc}", p -> {
            YearMonth mes = YearMonth.parse(p.v("mes"), DateTimeFormatter.ofPattern("MM-yyyy"));
            JsonObject u = Banco.primeiro("usuarios", "Matricula", p.v("codfunc"));
            List<JsonObject> r = new ArrayList<>();
            for (String cf : u == null ? List.<String>of() : lista(Banco.texto(u, "CODFILIAIS"))) {
                JsonObject o = new JsonObject();
                o.addProperty("CodFilial", cf);
                o.addProperty("vlvenda", num(meta(cf, mes.atDay(1), mes.atEndOfMonth())));
                r.add(o);
            }
            return Banco.envelope("produtos", r);
        });
        Servidor.get("buscarMapa1Novo/get/{cf}/{dtini}/{dtfim}", p -> Banco.envelope("produtos", mapa(p.v("cf"), data(p.v("dtini")), data(p.v("dtfim")))));
        Servidor.get("buscarMapa2/get/{cf}/{dtini}/{dtfim}", p -> Banco.envelope("produtos", mapaDepartamentos(p.v("cf"), data(p.v("dtini")), data(p.v("dtfim")))));
        Servidor.get("mapaPDF/get/{cf}/{dtini}/{dtfim}", p -> {
            LocalDate ini = data(p.v("dtini")), fim = data(p.v("dtfim"));
            List<String> linhas = new ArrayList<>();
            linhas.add("MAPA DE RESULTADOS - FILIAL " + p.v("cf") + " - " + ini.format(DATA_BARRA) + " a " + fim.format(DATA_BARRA));
            for (JsonObject o : mapa(p.v("cf"), ini, fim)) linhas.add(linhaMapa(o));
            for (JsonObject o : mapaDepartamentos(p.v("cf"), ini, fim)) linhas.add(linhaMapa(o));
            JsonObject o = new JsonObject();
            o.addProperty("IncomingFile", Base64.getEncoder().encodeToString(Banco.pdf(linhas)));
            return Banco.envelope("produtos", List.of(o));
        });
    }

    /** The dashboard's row "META": today's, the month's and the year's sales as a percentage of their goals. */
    static JsonObject painel(String cf) {
        LocalDate hoje = LocalDate.now();
        JsonObject o = new JsonObject();
        o.addProperty("Data", "META");
        o.addProperty("vlvenda_projetado", perc(venda(cf, hoje, hoje), meta(cf, hoje, hoje)));
        o.addProperty("vlvenda_projetado_mes", perc(venda(cf, hoje.withDayOfMonth(1), hoje), meta(cf, hoje.withDayOfMonth(1), hoje.withDayOfMonth(hoje.lengthOfMonth()))));
        o.addProperty("vlvenda_dif", perc(venda(cf, hoje.withDayOfYear(1), hoje), meta(cf, hoje.withDayOfYear(1), hoje.withDayOfYear(hoje.lengthOfYear()))));
        return o;
    }

    /** The map's blocks DIA (the last day), MES (the month's goal against its sales so far) and PERIODO, each for VENDA and PMT (average ticket; goal: last month's). */
    private static List<JsonObject> mapa(String cf, LocalDate ini, LocalDate fim) {
        LocalDate inicioMes = fim.withDayOfMonth(1);
        YearMonth anterior = YearMonth.from(fim).minusMonths(1);
        Soma ref = soma(vendas(cf, anterior.atDay(1), anterior.atEndOfMonth()));
        List<JsonObject> r = new ArrayList<>();
        Object[][] blocos = {{"DIA", fim, fim, fim}, {"MES", inicioMes, fim, fim.withDayOfMonth(fim.lengthOfMonth())}, {"PERIODO", ini, fim, fim}};
        for (Object[] b : blocos) {
            Soma s = soma(vendas(cf, (LocalDate) b[1], (LocalDate) b[2]));
            double meta = meta(cf, (LocalDate) b[1], (LocalDate) b[3]);
            r.add(linhaMapa((String) b[0], "VENDA", meta, s.venda));
            r.add(linhaMapa((String) b[0], "PMT", ref.ticket(), s.ticket()));
        }
        return r;
    }

    /** Each department's part of the day's and the month's goal (its share in metas_secao) against its sales. */
    private static List<JsonObject> mapaDepartamentos(String cf, LocalDate ini, LocalDate fim) {
        List<JsonObject> r = new ArrayList<>();
        Object[][] blocos = {{"DIA", fim, fim, fim}, {"MES", fim.withDayOfMonth(1), fim, fim.withDayOfMonth(fim.lengthOfMonth())}};
        for (Object[] b : blocos) {
            double meta = meta(cf, (LocalDate) b[1], (LocalDate) b[3]);
            Map<String, Soma> vendido = agrupar(vendas(cf, (LocalDate) b[1], (LocalDate) b[2]), i -> i.codepto, i -> i.depto);
            for (JsonObject d : Banco.tabela("departamentos")) {
                JsonObject parte = Banco.primeiro("metas_secao", "codfilial", cf, "codepto", Banco.texto(d, "Codepto"));
                Soma s = vendido.get(Banco.texto(d, "Codepto"));
                r.add(linhaMapa((String) b[0], Banco.texto(d, "Departamento"), parte == null ? 0 : meta * valor(parte, "vlvenda") / 100, s == null ? 0 : s.venda));
            }
        }
        return r;
    }

    private static JsonObject linhaMapa(String tipo, String descricao, double meta, double realizado) {
        JsonObject o = new JsonObject();
        o.addProperty("TIPO", tipo);
        o.addProperty("DESCRICAO", descricao);
        o.addProperty("vlvenda_projetado", num(meta));
        o.addProperty("VLVENDA", num(realizado));
        o.addProperty("vlvenda_dif", num(realizado - meta));
        o.addProperty("perc", perc(realizado, meta));
        return o;
    }

    private static String linhaMapa(JsonObject o) {
        return Banco.texto(o, "TIPO") + " | " + Banco.texto(o, "DESCRICAO") + " | meta " + Banco.texto(o, "vlvenda_projetado")
                + " | realizado " + Banco.texto(o, "VLVENDA") + " | dif " + Banco.texto(o, "vlvenda_dif") + " | " + Banco.texto(o, "perc") + "%";
    }

    /** Report 8012 (and 8058): per department, section or category, this month so far, the three months before and this month last year. */
    private static List<JsonObject> comparativo(JsonObject f) {
        String tipo = Banco.texto(f, "tipo"), valor = Banco.texto(f, "TipoValor"), curva = Banco.texto(f, "classe");
        List<String> deptos = lista(Banco.texto(f, "Codepto")), secoes = lista(Banco.texto(f, "codsecao")), categorias = lista(Banco.texto(f, "codcategoria"));
        Predicate<Item> filtro = i -> contem(deptos, i.codepto) && contem(secoes, i.codsecao) && contem(categorias, i.codcategoria)
                && (curva == null || curva.isEmpty() || curva.contains(i.classe));
        Function<Item, String> chave = "2".equals(tipo) ? i -> i.codsecao : "3".equals(tipo) ? i -> i.codcategoria : i -> i.codepto;
        Function<Item, String> nome = "2".equals(tipo) ? i -> i.secao : "3".equals(tipo) ? i -> i.categoria : i -> i.depto;
        YearMonth atual = YearMonth.now();
        YearMonth[] meses = {atual, atual.minusMonths(1), atual.minusMonths(2), atual.minusMonths(3), atual.minusYears(1)};
        List<Map<String, Soma>> porMes = new ArrayList<>();
        Map<String, String> nomes = new TreeMap<>();
        for (YearMonth m : meses) {
            List<Item> itens = filtrar(vendas(Banco.texto(f, "CodFilial"), m.atDay(1), m == atual ? LocalDate.now() : m.atEndOfMonth()), filtro);
            Map<String, Soma> g = agrupar(itens, chave, nome);
            g.values().forEach(s -> nomes.put(s.codigo, s.nome));
            porMes.add(g);
        }
        List<JsonObject> r = new ArrayList<>();
        String[] colunas = {"mesatual", "mesant", "mes", "mes2", "anoant"};
        for (Map.Entry<String, String> g : nomes.entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("desctipo", g.getValue());
            double[] v = new double[5];
            for (int k = 0; k < 5; k++) {
                Soma s = porMes.get(k).get(g.getKey());
                double totalMes = porMes.get(k).values().stream().mapToDouble(x -> x.venda).sum();
                v[k] = s == null ? 0 : "2".equals(valor) ? 100 * s.venda / totalMes : "3".equals(valor) ? (s.venda == 0 ? 0 : 100 * (s.venda - s.custo) / s.venda)
                        : "4".equals(valor) ? s.qt : s.venda;
                o.addProperty(colunas[k], num(v[k]));
            }
            o.addProperty("dif", num(v[0] - v[1]));
            o.addProperty("perc", v[1] == 0 ? "0.00" : num((v[0] / v[1] - 1) * 100));
            r.add(o);
        }
        return r;
    }

    private static List<JsonObject> metasDoMes(String cf) {
        YearMonth mes = YearMonth.now();
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject m : Banco.onde("metas_dia", "codfilial", cf)) {
            LocalDate d = data(Banco.texto(m, "data"));
            if (!YearMonth.from(d).equals(mes)) continue;
            JsonObject o = new JsonObject();
            o.addProperty("secao", String.valueOf(d.getDayOfMonth()));
            o.addProperty("vlvenda", Banco.texto(m, "vlvenda"));
            o.addProperty("CodFilial", cf);
            r.add(o);
        }
        r.sort((a, b) -> Integer.parseInt(Banco.texto(a, "secao")) - Integer.parseInt(Banco.texto(b, "secao")));
        return r;
    }

    private static double meta(String cf, LocalDate ini, LocalDate fim) {
        return Banco.somar(Banco.filtrar("metas_dia", m -> cf.equals(Banco.texto(m, "codfilial")) && entre(data(Banco.texto(m, "data")), ini, fim)), "vlvenda");
    }

    private static double venda(String cf, LocalDate ini, LocalDate fim) {
        return soma(vendas(cf, ini, fim)).venda;
    }

    /** The sale lines of the branches (a "0,1,2" list) between two days. */
    private static List<Item> vendas(String filiais, LocalDate ini, LocalDate fim) {
        List<String> fs = lista(filiais);
        List<Item> r = new ArrayList<>();
        for (JsonObject v : Banco.tabela("vendas")) {
            LocalDate d = data(Banco.texto(v, "data"));
            if (!fs.contains(Banco.texto(v, "codfilial")) || !entre(d, ini, fim)) continue;
            Item i = item(Banco.texto(v, "CodProd"));
            i.data = d;
            i.hora = Integer.parseInt(Banco.texto(v, "hora"));
            i.filial = Banco.texto(v, "codfilial");
            i.cupom = Banco.texto(v, "numcupom");
            i.cobranca = Banco.texto(v, "cobranca");
            i.qt = valor(v, "qt");
            i.venda = valor(v, "vlvenda");
            i.custo = valor(v, "vlcusto");
            i.imposto = valor(v, "vlimposto");
            r.add(i);
        }
        return r;
    }

    /** A product's classification: department (catalogue), section and category (classificacao), curve. */
    private static Item item(String codprod) {
        Item i = new Item();
        JsonObject prod = Banco.primeiro("produtos", "CodProd", codprod);
        JsonObject c = Banco.primeiro("classificacao", "CodProd", codprod);
        i.codprod = codprod;
        i.codepto = prod == null ? "0" : Banco.texto(prod, "Codepto");
        JsonObject d = Banco.primeiro("departamentos", "Codepto", i.codepto);
        i.depto = d == null ? "SEM DEPARTAMENTO" : Banco.texto(d, "Departamento");
        i.classe = prod == null ? "" : Banco.texto(prod, "classeVenda");
        i.codsecao = c == null ? "0" : Banco.texto(c, "codsecao");
        i.secao = c == null ? "SEM SECAO" : Banco.texto(c, "secao");
        i.codcategoria = c == null ? "0" : Banco.texto(c, "codcategoria");
        i.categoria = c == null ? "SEM CATEGORIA" : Banco.texto(c, "categoria");
        return i;
    }

    private static List<Item> filtrar(List<Item> itens, Predicate<Item> teste) {
        List<Item> r = new ArrayList<>();
        for (Item i : itens) {
            if (teste.test(i)) r.add(i);
        }
        return r;
    }

    private static Map<String, Soma> agrupar(Collection<Item> itens, Function<Item, String> chave, Function<Item, String> nome) {
        Map<String, Soma> r = new TreeMap<>();
        for (Item i : itens) {
            Soma s = r.computeIfAbsent(chave.apply(i), k -> new Soma());
            s.codigo = chave.apply(i);
            s.nome = nome.apply(i);
            s.somar(i);
        }
        return r;
    }

    private static Soma soma(Collection<Item> itens) {
        Soma s = new Soma();
        itens.forEach(s::somar);
        return s;
    }

    private static String porGrupo(List<Item> itens, Function<Item, String> chave, Function<Item, String> nome, String campoCodigo) {
        List<JsonObject> r = new ArrayList<>();
        for (Soma s : agrupar(itens, chave, nome).values()) {
            JsonObject o = valores(s, "DEPTO");
            o.addProperty(campoCodigo, s.codigo);
            o.addProperty("QTITENS", num(s.qt));
            r.add(o);
        }
        return Banco.semColchetes(r);
    }

    private static JsonObject valores(Soma s, String campoNome) {
        JsonObject o = new JsonObject();
        o.addProperty(campoNome, s.nome);
        o.addProperty("QTCUPOM", String.valueOf(s.cupons.size()));
        o.addProperty("VLVENDA", num(s.venda));
        o.addProperty("VLCUSTO", num(s.custo));
        o.addProperty("VLLUCRO", num(s.venda - s.custo));
        return o;
    }

    private static JsonObject linhaDre(String codepto, String descricao, double valor) {
        JsonObject o = new JsonObject();
        o.addProperty("CODEPTO", codepto);
        o.addProperty("DESCRICAO", descricao);
        o.addProperty("VLVENDA", num(valor));
        return o;
    }

    /** A day written dd-MM-yyyy or dd/MM/yyyy. */
    private static LocalDate data(String s) {
        return LocalDate.parse(s.trim().replace('/', '-'), DATA);
    }

    private static boolean entre(LocalDate d, LocalDate ini, LocalDate fim) {
        return !d.isBefore(ini) && !d.isAfter(fim);
    }

    /** Codes of a "0,1,3" or "1;2" list; "0" and blanks name nothing. */
    private static List<String> lista(String s) {
        List<String> r = new ArrayList<>();
        if (s == null) return r;
        for (String p : s.split("[;,]")) {
            if (!p.trim().isEmpty() && !p.trim().equals("0")) r.add(p.trim());
        }
        return r;
    }

    /** An empty filter list takes every code. */
    private static boolean contem(List<String> filtro, String codigo) {
        return filtro.isEmpty() || filtro.contains(codigo);
    }

    private static double valor(JsonObject o, String campo) {
        String t = Banco.texto(o, campo);
        return t == null || t.isEmpty() ? 0 : Double.parseDouble(t.replace(",", "."));
    }

    private static String num(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    private static String perc(double realizado, double meta) {
        return String.valueOf(meta == 0 ? 0 : Math.round(100 * realizado / meta));
    }

    private static JsonObject copia(JsonObject de, String... campos) {
        JsonObject o = new JsonObject();
        for (String c : campos) {
            if (de.has(c)) o.add(c, de.get(c));
        }
        return o;
    }
}
