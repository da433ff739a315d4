/* Stand-in backend (see Servidor): the endpoints of log in, access log, dashboard, catalogue sync and product search. */
package backend;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

final class Acesso {

    private static final DateTimeFormatter DATA = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    private static final String[] POR_FILIAL = {"Dtultent_f", "Qtultent_f", "Custo_f", "valorultent_f", "Pvenda_f", "qtestger_f", "fator_f"};

    private Acesso() {
    }

    static void registrar() {
        Servidor.get("acessoUsuario/get/{senha}/{usuario}/{filial}", p -> {
            for (JsonObject u : Banco.tabela("usuarios")) {
                if (Banco.texto(u, "UsuarioDB").equalsIgnoreCase(p.v("usuario")) && Banco.texto(u, "SENHABD").equals(p.v("senha"))) {
                    JsonObject acesso = u.deepCopy();
                    acesso.remove("SENHABD");
                    acesso.addProperty("CodFilial", p.v("filial"));
                    return Banco.envelope("acesso", List.of(acesso));
                }
            }
            return new Servidor.Resposta(401, "");
        });
        Servidor.get("salvarLogAcesso/get/{usuario}/{dispositivo}", p -> {
            JsonObject log = new JsonObject();
            log.addProperty("usuario", p.v("usuario"));
            log.addProperty("dispositivo", p.v("dispositivo"));
            log.addProperty("data", LocalDate.now().format(DATA));
            Banco.inserir("acessos", log);
            return "{\"status\":\"ok\"}";
        });
        Servidor.get("buscarDashboard/get/{cf}/{codfunc}", p -> {
            List<JsonObject> linhas = new ArrayList<>();
            linhas.add(Relatorios.painel(p.v("cf")));
            linhas.add(Pvps.painel(p.v("cf")));
            linhas.add(Checklist.painel(p.v("cf"), p.v("codfunc")));
            return Banco.envelope("vendas", linhas);
        });
        Servidor.get("buscaCadastroProdutos/get/{filiais}", p -> catalogo(p.v("filiais"), null));
        Servidor.get("buscaCadastroProdutosBlue/get/{filiais}", p -> catalogo(p.v("filiais"), null));
        Servidor.get("buscaCadastroProdutosAtualizacao2/get/{filiais}/{data}", p -> catalogo(p.v("filiais"), LocalDate.parse(p.v("data"), DATA)));
        Servidor.get("BuscaDepartamento/get", p -> Banco.semColchetes(Banco.tabela("departamentos")));
        Servidor.get("buscarCadastroExcluidos/get/{data}", p -> {
            LocalDate desde = LocalDate.parse(p.v("data"), DATA);
            List<JsonObject> r = new ArrayList<>();
            for (JsonObject e : Banco.tabela("produtos_excluidos")) {
                if (!LocalDate.parse(Banco.texto(e, "data"), DATA).isBefore(desde)) {
                    JsonObject o = new JsonObject();
                    o.addProperty("CodProd", Banco.texto(e, "CodProd"));
                    r.add(o);
                }
            }
            return Banco.semColchetes(r);
        });
        Servidor.get("ProdDesc/get/{cf}/{texto}", p -> {
            String padrao = "(?i)" + java.util.regex.Pattern.quote(p.v("texto")).replace("%", "\\E.*\\Q");
            String f = p.v("cf");
            List<JsonObject> r = new ArrayList<>();
            for (JsonObject prod : Banco.tabela("produtos")) {
                if (!Banco.texto(prod, "Descricaoecf").matches(".*" + padrao + ".*")) continue;
                JsonObject o = new JsonObject();
                for (String c : new String[]{"CodProd", "CodAuxiliar", "Descricaoecf", "Unidade", "Codepto", "classeVenda"}) {
                    o.addProperty(c, Banco.texto(prod, c));
                }
                o.addProperty("Pvenda", Banco.texto(prod, "Pvenda_f" + f));
                o.addProperty("Custo", Banco.texto(prod, "Custo_f" + f));
                o.addProperty("CustoAnt", Banco.texto(prod, "valorultent_f" + f));
                o.addProperty("Estoque", Banco.texto(prod, "qtestger_f" + f));
                o.addProperty("Dtultent", Banco.texto(prod, "Dtultent_f" + f));
                r.add(o);
            }
            return Banco.semColchetes(r);
        });
    }

    /** The catalogue with the fields of the asked branches; since a date: only what changed, prodnovo 1 when new. */
    private static String catalogo(String filiais, LocalDate desde) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject prod : Banco.tabela("produtos")) {
            if (desde != null && LocalDate.parse(Banco.texto(prod, "DtAlteracao"), DATA).isBefore(desde)) continue;
            JsonObject o = new JsonObject();
            for (String c : new String[]{"Codepto", "CodProd", "CodAuxiliar", "Descricaoecf", "Unidade", "classe", "classeVenda"}) {
                o.addProperty(c, Banco.texto(prod, c));
            }
            for (String f : filiais.split(",")) {
                for (String c : POR_FILIAL) {
                    if (prod.has(c + f.trim())) o.addProperty(c + f.trim(), Banco.texto(prod, c + f.trim()));
                }
            }
            if (desde != null) {
                o.addProperty("prodnovo", LocalDate.parse(Banco.texto(prod, "DtCadastro"), DATA).isBefore(desde) ? 0 : 1);
            }
            r.add(o);
        }
        return Banco.semColchetes(r);
    }
}
