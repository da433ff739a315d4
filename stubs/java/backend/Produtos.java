/*
 * Stand-in backend (see Servidor): the endpoints of product screen, invoices, stock statement, labels, prices, bonus and user data.
 * Tables: produtos (the catalogue, read), produto_filial (offer, damage, CMV %, minimum stock, industry stock,
 * validity per product and branch), produto_familia (CodProd -> CodProdPrincipal), produto_ptabela (table prices
 * written by precoTabela), produto_notas (purchase invoice lines), produto_extrato (stock movements), vendas (sales,
 * read), etiquetas_impressas (label print jobs), bonus (supplier bonus lines), usuarios (read).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Produtos {

    private static final DateTimeFormatter TRACO = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    private static final DateTimeFormatter BARRA = DateTimeFormatter.ofPattern("dd/MM/yyyy");

    private Produtos() {
    }

    static void registrar() {
        Servidor.get("buscarProdutoNovo/get/{cf}/{filiais}/{matricula}/{codigo}", p -> {
            JsonObject prod = produto(p.v("codigo"));
            if (prod == null) return "{}";
            List<JsonObject> r = new ArrayList<>();
            for (String f : p.v("filiais").split("[;,\\s]+")) {
                if (!f.isEmpty()) r.add(porFilial(prod, f));
            }
            return Banco.semColchetes(r);
        });
        Servidor.get("buscarNotasProduto/get/{cf}/{codprod}", p -> {
            List<JsonObject> r = new ArrayList<>();
            for (JsonObject n : Banco.onde("produto_notas", "codfilial", p.v("cf"), "CodProd", p.v("codprod"))) {
                JsonObject o = new JsonObject();
                for (String c : new String[]{"numnota", "codfornec", "Fornec", "Dtemissao", "dtmov", "qt", "VLUNITARIO"}) {
                    o.addProperty(c, Banco.texto(n, c));
                }
                o.addProperty("VlTotal", dinheiro(valorItem(n)));
                r.add(o);
            }
            r.sort(Comparator.comparing(o -> LocalDate.parse(Banco.texto(o, "dtmov"), BARRA)));
            return Banco.semColchetes(r);
        });
        Servidor.get("buscaNF/get/{cf}/{numnota}/{codfornec}", p -> nota(p.v("cf"), p.v("numnota"), p.v("codfornec")));
        Servidor.get("buscaNFPML/get/{numnota}/{codfornec}", p -> nota("2", p.v("numnota"), p.v("codfornec")));
        Servidor.get("buscaNFNES/get/{numnota}/{codfornec}", p -> nota("3", p.v("numnota"), p.v("codfornec")));
        Servidor.get("buscaNFSJC/get/{numnota}/{codfornec}", p -> nota("4", p.v("numnota"), p.v("codfornec")));
        Servidor.get("ExtratoProdCodprod/get/{cf}/{codprod}/{dtini}/{dtfim}", p -> {
            LocalDate ini = LocalDate.parse(p.v("dtini"), TRACO);
            LocalDate fim = LocalDate.parse(p.v("dtfim").replace("null", ""), TRACO);
            Map<String, double[]> porOperacao = new LinkedHashMap<>();
            for (JsonObject m : Banco.onde("produto_extrato", "codfilial", p.v("cf"), "CodProd", p.v("codprod"))) {
                LocalDate d = LocalDate.parse(Banco.texto(m, "data"), TRACO);
                if (d.isBefore(ini) || d.isAfter(fim)) continue;
                double[] s = porOperacao.computeIfAbsent(Banco.texto(m, "nomecodoper"), k -> new double[2]);
                s[0] += Double.parseDouble(Banco.texto(m, "qt"));
                s[1] += Double.parseDouble(Banco.texto(m, "valor"));
            }
            List<JsonObject> r = new ArrayList<>();
            for (Map.Entry<String, double[]> e : porOperacao.entrySet()) {
                JsonObject o = new JsonObject();
                o.addProperty("nomecodoper", e.getKey());
                o.addProperty("qt", numero(e.getValue()[0]));
                o.addProperty("pmedio", dinheiro(e.getValue()[1] / e.getValue()[0]));
                o.addProperty("total", dinheiro(e.getValue()[1]));
                r.add(o);
            }
            return Banco.semColchetes(r);
        });
        Servidor.get("etiqueta/get/{cf}/{codigos}/{tipo}", p -> {
            int tipo = Integer.parseInt(p.v("tipo"));
            if (tipo < 1 || tipo > 8) return "{\"status\":\"tipo de etiqueta invalido\"}";
            List<JsonObject> etiquetas = new ArrayList<>();
            for (String codigo : p.v("codigos").split(",")) {
                if (codigo.isEmpty() || codigo.equals("null")) continue;
                JsonObject prod = produto(codigo);
                if (prod == null) return "{\"status\":\"produto nao cadastrado: " + codigo + "\"}";
                JsonObject e = new JsonObject();
                e.addProperty("codfilial", p.v("cf"));
                e.addProperty("CodProd", Banco.texto(prod, "CodProd"));
                e.addProperty("CodAuxiliar", Banco.texto(prod, "CodAuxiliar"));
                e.addProperty("Descricaoecf", Banco.texto(prod, "Descricaoecf"));
                e.addProperty("Pvenda", Banco.texto(prod, "Pvenda_f" + p.v("cf")));
                e.addProperty("tipo", tipo);
                e.addProperty("data", LocalDate.now().format(BARRA));
                etiquetas.add(e);
            }
            if (etiquetas.isEmpty()) return "{\"status\":\"nenhum produto informado\"}";
            for (JsonObject e : etiquetas) Banco.inserir("etiquetas_impressas", e);
            return "{\"status\":\"ok\"}";
        });
        Servidor.get("atualizaPrecoTabela/get/{codprod}/{codauxiliar}/{preco}/{filial}/{matricula}", p -> {
            if (Banco.primeiro("produtos", "CodProd", p.v("codprod")) == null) return new Servidor.Resposta(404, "");
            precoTabela(p.v("codprod"), p.v("filial"), new BigDecimal(p.v("preco").replace(",", ".")), p.v("matricula"));
            return "{\"status\":\"ok\"}";
        });
        Servidor.get("atualizaPrecoFamilia/get/{principal}/{preco}/{filiais}/{matricula}", p -> {
            BigDecimal preco = new BigDecimal(p.v("preco").replace(",", "."));
            JsonArray r = new JsonArray();
            for (JsonObject membro : Banco.onde("produto_familia", "CodProdPrincipal", p.v("principal"))) {
                for (String f : p.v("filiais").split(",")) {
                    if (f.isEmpty() || f.equals("0")) continue;
                    JsonObject o = precoTabela(Banco.texto(membro, "CodProd"), f, preco, p.v("matricula")).deepCopy();
                    o.addProperty("CodFilial", f);
                    o.addProperty("STATUS", "ok");
                    r.add(o);
                }
            }
            return r.toString();
        });
        Servidor.get("Bonus/get/{cf}/{numbonus}", p -> {
            List<JsonObject> r = new ArrayList<>();
            for (JsonObject b : Banco.onde("bonus", "Filial", p.v("cf"), "Bonus", p.v("numbonus"))) {
                JsonObject o = b.deepCopy();
                JsonObject prod = Banco.primeiro("produtos", "CodProd", Banco.texto(b, "Codprod"));
                o.addProperty("Codauxiliar", Banco.texto(prod, "CodAuxiliar"));
                o.addProperty("Descricao", Banco.texto(prod, "Descricaoecf"));
                o.addProperty("Embalagem", Banco.texto(prod, "Unidade"));
                r.add(o);
            }
            return Banco.semColchetes(r);
        });
        Servidor.put("Bonus/atualizar", p -> {
            JsonObject dados = p.json().getAsJsonObject();
            JsonObject prod = Banco.primeiro("produtos", "CodAuxiliar", Banco.texto(dados, "Codauxiliar"));
            if (prod == null) return new Servidor.Resposta(404, "");
            JsonObject novos = new JsonObject();
            novos.addProperty("Quant", numero(Double.parseDouble(Banco.texto(dados, "Quant").replace(",", "."))));
            novos.addProperty("Validade", Banco.texto(dados, "Validade"));
            int n = Banco.atualizar("bonus", novos, "Bonus", Banco.texto(dados, "Bonus"), "Codprod", Banco.texto(prod, "CodProd"));
            return n == 0 ? new Servidor.Resposta(404, "") : "{\"status\":\"ok\"}";
        });
        Servidor.get("buscarDadosUsuario/get/{usuario}", p -> {
            List<JsonObject> r = new ArrayList<>();
            for (JsonObject u : Banco.filtrar("usuarios", u -> Banco.texto(u, "UsuarioDB").equalsIgnoreCase(p.v("usuario")))) {
                JsonObject o = new JsonObject();
                for (String c : new String[]{"Matricula", "Nome_guerra", "Nome", "Cfp", "DataNasc"}) {
                    o.addProperty(c, Banco.texto(u, c));
                }
                r.add(o);
            }
            return Banco.semColchetes(r);
        });
    }

    /** The catalogue row of a barcode, or of a product code. */
    private static JsonObject produto(String codigo) {
        JsonObject prod = Banco.primeiro("produtos", "CodAuxiliar", codigo);
        return prod != null ? prod : Banco.primeiro("produtos", "CodProd", codigo);
    }

    private static JsonObject porFilial(JsonObject prod, String f) {
        String codprod = Banco.texto(prod, "CodProd");
        JsonObject o = new JsonObject();
        o.addProperty("CodFilial", f);
        for (String c : new String[]{"CodProd", "CodAuxiliar", "Descricaoecf", "Unidade", "classeVenda"}) {
            o.addProperty(c, Banco.texto(prod, c));
        }
        String pvenda = Banco.texto(prod, "Pvenda_f" + f);
        String custo = Banco.texto(prod, "Custo_f" + f);
        o.addProperty("Pvenda", pvenda);
        o.addProperty("Custo", custo);
        o.addProperty("Estoque", Banco.texto(prod, "qtestger_f" + f));
        JsonObject tabela = Banco.primeiro("produto_ptabela", "CodProd", codprod, "codfilial", f);
        o.addProperty("Ptabela", tabela != null ? Banco.texto(tabela, "Ptabela") : pvenda);
        if (pvenda != null && custo != null) {
            double v = Double.parseDouble(pvenda);
            o.addProperty("Margem", dinheiro((v - Double.parseDouble(custo)) / v * 100));
        }
        JsonObject extra = Banco.primeiro("produto_filial", "CodProd", codprod, "codfilial", f);
        o.addProperty("Poferta", extra != null ? Banco.texto(extra, "Poferta") : "0");
        o.addProperty("Avaria", extra != null ? Banco.texto(extra, "Avaria") : "0");
        o.addProperty("percCMV", extra != null ? Banco.texto(extra, "percCMV") : "0");
        o.addProperty("estminimo", extra != null ? Banco.texto(extra, "estminimo") : "0");
        if (extra != null) {
            o.addProperty("setqtindustria", Banco.texto(extra, "setqtindustria"));
            o.addProperty("dtvalidade", Banco.texto(extra, "dtvalidade"));
        }
        JsonObject familia = Banco.primeiro("produto_familia", "CodProd", codprod);
        if (familia != null) {
            String principal = Banco.texto(familia, "CodProdPrincipal");
            o.addProperty("CodProdPrincipal", principal);
            o.addProperty("quantFamilia", String.valueOf(Banco.onde("produto_familia", "CodProdPrincipal", principal).size()));
        }
        JsonObject ultimaNota = null;
        for (JsonObject n : Banco.onde("produto_notas", "codfilial", f, "CodProd", codprod)) {
            if (ultimaNota == null || !LocalDate.parse(Banco.texto(n, "dtmov"), BARRA).isBefore(LocalDate.parse(Banco.texto(ultimaNota, "dtmov"), BARRA))) {
                ultimaNota = n;
            }
        }
        if (ultimaNota != null) o.addProperty("codfornec", Banco.texto(ultimaNota, "codfornec"));
        LocalDate hoje = LocalDate.now();
        double[] meses = new double[4];
        LocalDate ultimaVenda = null;
        for (JsonObject v : Banco.onde("vendas", "codfilial", f, "CodProd", codprod)) {
            LocalDate d = LocalDate.parse(Banco.texto(v, "data"), TRACO);
            long m = ChronoUnit.MONTHS.between(d.withDayOfMonth(1), hoje.withDayOfMonth(1));
            if (m >= 0 && m < 4) meses[(int) m] += Double.parseDouble(Banco.texto(v, "qt"));
            if (ultimaVenda == null || d.isAfter(ultimaVenda)) ultimaVenda = d;
        }
        o.addProperty("MESATUAL", numero(meses[0]));
        o.addProperty("MES1", numero(meses[1]));
        o.addProperty("MES2", numero(meses[2]));
        o.addProperty("MES3", numero(meses[3]));
        if (ultimaVenda != null) o.addProperty("numdiasmov", String.valueOf(ChronoUnit.DAYS.between(ultimaVenda, hoje)));
        return o;
    }

    private static String nota(String cf, String numnota, String codfornec) {
        List<JsonObject> itens = Banco.onde("produto_notas", "codfilial", cf, "numnota", numnota, "codfornec", codfornec);
        double total = 0;
        for (JsonObject n : itens) total += valorItem(n);
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject n : itens) {
            JsonObject prod = Banco.primeiro("produtos", "CodProd", Banco.texto(n, "CodProd"));
            JsonObject o = new JsonObject();
            o.addProperty("CodProd", Banco.texto(n, "CodProd"));
            o.addProperty("CodAuxiliar", Banco.texto(prod, "CodAuxiliar"));
            o.addProperty("Descricaoecf", Banco.texto(prod, "Descricaoecf"));
            o.addProperty("Embalagem", Banco.texto(n, "Embalagem"));
            o.addProperty("codoper", Banco.texto(n, "codoper"));
            o.addProperty("Custo", Banco.texto(n, "VLUNITARIO"));
            o.addProperty("Qtultent", Banco.texto(n, "qt"));
            o.addProperty("VlTotal", dinheiro(valorItem(n)));
            o.addProperty("total", dinheiro(total));
            r.add(o);
        }
        return Banco.semColchetes(r);
    }

    private static double valorItem(JsonObject n) {
        return Double.parseDouble(Banco.texto(n, "qt")) * Double.parseDouble(Banco.texto(n, "VLUNITARIO"));
    }

    /** Writes the table price of a product at a branch (one row each) and returns the row. */
    private static JsonObject precoTabela(String codprod, String filial, BigDecimal preco, String matricula) {
        JsonObject novos = new JsonObject();
        novos.addProperty("CodProd", codprod);
        novos.addProperty("codfilial", filial);
        novos.addProperty("Ptabela", preco.setScale(2, java.math.RoundingMode.HALF_UP).toPlainString());
        novos.addProperty("matricula", matricula);
        novos.addProperty("data", LocalDate.now().format(BARRA));
        if (Banco.atualizar("produto_ptabela", novos, "CodProd", codprod, "codfilial", filial) == 0) {
            Banco.inserir("produto_ptabela", novos);
        }
        return Banco.primeiro("produto_ptabela", "CodProd", codprod, "codfilial", filial);
    }

    private static String dinheiro(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    private static String numero(double v) {
        return new BigDecimal(String.valueOf(v)).stripTrailingZeros().toPlainString();
    }
}
