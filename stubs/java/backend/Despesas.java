/* Stand-in backend (see Servidor): the endpoints of expense control. */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

final class Despesas {

    private static final String EQUIPAMENTOS = "despesa_equipamentos";
    private static final String PRESTADORES = "despesa_prestadores";
    private static final String MOTIVOS = "despesa_motivos";
    private static final String SETORES = "despesa_setores";
    private static final String REQUISICOES = "despesa_requisicoes";
    private static final DateTimeFormatter DATA = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    private static final String[] EQUIPAMENTO = {"codEquipamento", "descricao", "dtExclusao", "marca", "obs1", "obs2", "codAtivo", "codFilial"};
    private static final String[] LISTA_REQUISICAO = {"numReq", "codAtivo", "dataCadastro", "situacao", "codFilial", "motivoAprovacao"};

    private Despesas() {
    }

    static void registrar() {
        Servidor.get("buscarEquipamento2/get/{cf}/{tipo}", p -> Banco.envelope("equipamento", equipamentos(p.v("cf"), p.v("tipo"))));
        Servidor.get("buscarEquipamento/get/{cf}", p -> Banco.envelope("equipamento", equipamentos(p.v("cf"), "1")));
        Servidor.get("buscarVeiculo/get/{cf}", p -> Banco.envelope("equipamento", equipamentos(p.v("cf"), "3")));
        Servidor.get("buscarEquipamentoCod/get/{cod}", p -> {
            List<JsonObject> r = new ArrayList<>();
            JsonObject e = Banco.primeiro(EQUIPAMENTOS, "codEquipamento", p.v("cod"));
            if (e != null) r.add(e);
            return Banco.envelope("equipamento", r);
        });
        Servidor.put("Equipamento/novo", p -> novoEquipamento(registro(p, "equipamento"), "1"));
        Servidor.put("Veiculo/novo", p -> novoEquipamento(registro(p, "equipamento"), "3"));
        Servidor.put("Equipamento/atualizar", p -> atualizarEquipamento(registro(p, "equipamento"), "1"));
        Servidor.put("Veiculo/atualizar", p -> atualizarEquipamento(registro(p, "equipamento"), "3"));

        Servidor.get("buscarSetor/get", p -> Banco.envelope("equipamento", Banco.tabela(SETORES)));
        Servidor.put("Setor/novo", p -> novo(SETORES, "codsetor", registro(p, "equipamento"), "descricao", "situacao"));
        Servidor.put("Setor/atualizar", p -> atualizar(SETORES, "codsetor", registro(p, "equipamento"), "descricao", "situacao"));

        Servidor.get("buscarRequisicaoMotivo/get", p -> Banco.envelope("equipamento", Banco.tabela(MOTIVOS)));
        Servidor.get("buscarRequisicaoMotivo/get/{tipo}", p ->
                Banco.envelope("equipamento", Banco.onde(MOTIVOS, "codAtivo", p.v("tipo"), "situacao", "S")));
        Servidor.put("Motivo/novo", p -> novo(MOTIVOS, "codsetor", registro(p, "equipamento"), "descricao", "codAtivo", "situacao"));
        Servidor.put("Motivo/atualizar", p -> atualizar(MOTIVOS, "codsetor", registro(p, "equipamento"), "descricao", "codAtivo", "situacao"));

        Servidor.get("buscarPrestador/get", p -> Banco.envelope("equipamento", Banco.tabela(PRESTADORES)));
        Servidor.get("buscarPrestadorRequisicao/get", p -> Banco.envelope("equipamento", Banco.onde(PRESTADORES, "situacao", "true")));
        Servidor.put("Prestador/novo", p -> {
            JsonObject r = registro(p, "equipamento");
            if (!Banco.onde(PRESTADORES, "cpfCnpj", Banco.texto(r, "cpfCnpj")).isEmpty()) {
                return situacao("equipamento", "CPF/CNPJ já cadastrado");
            }
            r.addProperty("situacao", "true");
            return novo(PRESTADORES, "codEquipamento", r, "descricao", "nome", "cpfCnpj", "situacao");
        });
        Servidor.put("Prestador/atualizar", p -> atualizar(PRESTADORES, "codEquipamento", registro(p, "equipamento"), "descricao", "nome", "cpfCnpj"));

        Servidor.get("buscarRequisicao/get/{cf}/{codfunc}/{tipo}", p -> {
            Set<String> filiais = lista(p.v("cf"));
            List<JsonObject> r = new ArrayList<>();
            for (JsonObject q : Banco.onde(REQUISICOES, "ativo", "S")) {
                String situacao = Banco.texto(q, "situacao");
                boolean entra;
                switch (p.v("tipo")) {
                    case "1":
                        entra = filiais.contains(Banco.texto(q, "codFilial")) && p.v("codfunc").equals(Banco.texto(q, "codFuncRequisicao"));
                        break;
                    case "2":
                        entra = filiaisDoUsuario(p.v("codfunc")).contains(Banco.texto(q, "codFilial")) && !"C".equals(situacao);
                        break;
                    default:
                        entra = filiaisDoUsuario(p.v("codfunc")).contains(Banco.texto(q, "codFilial"))
                                && Arrays.asList("A", "AR", "C").contains(situacao);
                }
                if (!entra) continue;
                JsonObject o = copia(q, LISTA_REQUISICAO);
                o.addProperty("descricao", descricao(q));
                r.add(o);
            }
            return Banco.envelope("requisicao", r);
        });
        Servidor.get("buscarRequisicao/get/{codreq}", p -> {
            List<JsonObject> r = new ArrayList<>();
            JsonObject q = Banco.primeiro(REQUISICOES, "numReq", p.v("codreq"));
            if (q != null) {
                JsonObject o = q.deepCopy();
                o.remove("ativo");
                o.addProperty("descricao", descricao(q));
                o.addProperty("descricao2", Banco.texto(q, "descricao"));
                JsonObject motivo = Banco.primeiro(MOTIVOS, "codsetor", Banco.texto(q, "motivo"));
                if (motivo != null) o.addProperty("descmotivo", Banco.texto(motivo, "descricao"));
                JsonObject prestador = Banco.primeiro(PRESTADORES, "codEquipamento", Banco.texto(q, "codPrestador"));
                if (prestador != null) {
                    o.addProperty("codPrestador", Banco.texto(prestador, "codEquipamento") + " - " + Banco.texto(prestador, "descricao")
                            + " - " + Banco.texto(prestador, "cpfCnpj"));
                }
                String[][] nomes = {{"codFuncRequisicao", "funcRequisicao"}, {"codFuncOrcamento", "funcOrcamento"},
                        {"codFuncAprovado", "funcAprovador"}, {"codFuncFinalizado", "funcFinalizador"}};
                for (String[] n : nomes) {
                    JsonObject u = Banco.primeiro("usuarios", "Matricula", Banco.texto(q, n[0]));
                    if (u != null) o.addProperty(n[1], Banco.texto(u, "Nome"));
                }
                r.add(o);
            }
            return Banco.envelope("requisicao", r);
        });
        Servidor.put("Requisicao/novo", p -> {
            JsonObject r = registro(p, "requisicao");
            r.remove("numReq");
            r.addProperty("numReq", Banco.proximo(REQUISICOES, "numReq"));
            r.addProperty("dataCadastro", LocalDate.now().format(DATA));
            r.addProperty("ativo", "S");
            Banco.inserir(REQUISICOES, r);
            return situacao("requisicao", "ok");
        });
        Servidor.put("Requisicao/atualizar", p -> {
            JsonObject r = registro(p, "requisicao");
            JsonObject q = Banco.primeiro(REQUISICOES, "numReq", Banco.texto(r, "numReq"), "ativo", "S");
            if (q == null) return situacao("requisicao", "Requisição não encontrada");
            if ("C".equals(Banco.texto(q, "situacao"))) return situacao("requisicao", "Requisição já concluída");
            r.remove("dataCadastro");
            Banco.atualizar(REQUISICOES, r, "numReq", Banco.texto(q, "numReq"));
            return situacao("requisicao", "ok");
        });
        Servidor.put("Requisicao/aprovacao", p -> {
            JsonObject r = registro(p, "requisicao");
            JsonObject q = Banco.primeiro(REQUISICOES, "numReq", Banco.texto(r, "numReq"), "ativo", "S");
            if (q == null) return situacao("requisicao", "Requisição não encontrada");
            if (!"O".equals(Banco.texto(q, "situacao"))) {
                return situacao("requisicao", "Requisição sem orçamento, não é possível aprovar");
            }
            Banco.atualizar(REQUISICOES, copia(r, "situacao", "codFuncAprovado", "motivoAprovacao", "numNota"), "numReq", Banco.texto(q, "numReq"));
            return situacao("requisicao", "ok");
        });
        Servidor.put("RequisicaoNota/aprovacao", p -> {
            JsonObject r = registro(p, "requisicao");
            JsonObject q = Banco.primeiro(REQUISICOES, "numReq", Banco.texto(r, "numReq"), "situacao", "C");
            if (q == null) return situacao("requisicao", "Requisição não concluída");
            Banco.atualizar(REQUISICOES, copia(r, "numNota"), "numReq", Banco.texto(q, "numReq"));
            return situacao("requisicao", "ok");
        });
        Servidor.get("desativarRequisicao/get/{codreq}", p -> {
            JsonObject q = Banco.primeiro(REQUISICOES, "numReq", p.v("codreq"), "ativo", "S");
            if (q == null) return situacao("requisicao", "Requisição não encontrada");
            if (Arrays.asList("A", "AR", "C").contains(Banco.texto(q, "situacao"))) {
                return situacao("requisicao", "Não é possível desativar a requisição " + Banco.texto(q, "situacao"));
            }
            q.addProperty("ativo", "N");
            return situacao("requisicao", "ok");
        });
    }

    /** Equipment (tipo 1) or vehicles (3) of the branch; for works (2) and materials (4) what the branch asked before. */
    private static List<JsonObject> equipamentos(String cf, String tipo) {
        List<JsonObject> r = new ArrayList<>();
        if ("1".equals(tipo) || "3".equals(tipo)) {
            for (JsonObject e : Banco.onde(EQUIPAMENTOS, "codFilial", cf, "tipo", tipo)) {
                JsonObject o = copia(e, EQUIPAMENTO);
                JsonObject setor = Banco.primeiro(SETORES, "codsetor", Banco.texto(e, "codAtivo"));
                if (setor != null) o.addProperty("setor", Banco.texto(setor, "descricao"));
                r.add(o);
            }
            return r;
        }
        Set<String> vistos = new LinkedHashSet<>();
        for (JsonObject q : Banco.onde(REQUISICOES, "codFilial", cf, "codAtivo", tipo)) {
            if ("2".equals(tipo)) {
                vistos.add(Banco.texto(q, "descricao"));
            } else if (Banco.texto(q, "itens_consumo") != null) {
                for (String item : Banco.texto(q, "itens_consumo").split(";")) {
                    if (item.contains("-")) vistos.add(item.substring(0, item.lastIndexOf('-')));
                }
            }
        }
        for (String d : vistos) {
            if (d == null || d.isEmpty()) continue;
            JsonObject o = new JsonObject();
            o.addProperty("descricao", d);
            r.add(o);
        }
        return r;
    }

    private static Object novoEquipamento(JsonObject r, String tipo) {
        if (r.get("codEquipamento").getAsInt() <= 0) {
            r.addProperty("codEquipamento", Banco.proximo(EQUIPAMENTOS, "codEquipamento"));
        } else if (Banco.primeiro(EQUIPAMENTOS, "codEquipamento", Banco.texto(r, "codEquipamento")) != null) {
            return situacao("equipamento", "Patrimônio " + Banco.texto(r, "codEquipamento") + " já cadastrado");
        }
        JsonObject e = copia(r, "codEquipamento", "descricao", "marca", "obs1", "obs2", "codAtivo", "codFilial", "imagem", "codFuncInclusao");
        e.addProperty("tipo", tipo);
        e.addProperty("dtInclusao", LocalDate.now().format(DATA));
        Banco.inserir(EQUIPAMENTOS, e);
        return situacao("equipamento", "ok");
    }

    private static Object atualizarEquipamento(JsonObject r, String tipo) {
        JsonObject novos = copia(r, "descricao", "marca", "obs1", "obs2", "codAtivo", "codFilial", "imagem");
        novos.addProperty("codFuncAlteracao", Banco.texto(r, "codFuncInclusao"));
        novos.addProperty("dtAlteracao", LocalDate.now().format(DATA));
        if (Banco.atualizar(EQUIPAMENTOS, novos, "codEquipamento", Banco.texto(r, "codEquipamento"), "tipo", tipo) == 0) {
            return situacao("equipamento", "Cadastro " + Banco.texto(r, "codEquipamento") + " não encontrado");
        }
        return situacao("equipamento", "ok");
    }

    private static Object novo(String tabela, String chave, JsonObject r, String... campos) {
        JsonObject o = copia(r, campos);
        o.addProperty(chave, Banco.proximo(tabela, chave));
        Banco.inserir(tabela, o);
        return situacao("equipamento", "ok");
    }

    private static Object atualizar(String tabela, String chave, JsonObject r, String... campos) {
        if (Banco.atualizar(tabela, copia(r, campos), chave, Banco.texto(r, chave)) == 0) {
            return situacao("equipamento", "Cadastro " + Banco.texto(r, chave) + " não encontrado");
        }
        return situacao("equipamento", "ok");
    }

    /** The one record of a Retrofit body "*{"key":[{...}]}*". */
    private static JsonObject registro(Servidor.Pedido p, String chave) {
        return p.json().getAsJsonObject().getAsJsonArray(chave).get(0).getAsJsonObject();
    }

    private static JsonObject situacao(String chave, String situacao) {
        JsonObject o = new JsonObject();
        o.addProperty("situacao", situacao);
        return Banco.envelope(chave, List.of(o));
    }

    private static JsonObject copia(JsonObject de, String... campos) {
        JsonObject o = new JsonObject();
        for (String c : campos) {
            JsonElement v = de.get(c);
            if (v != null && !v.isJsonNull()) o.add(c, v);
        }
        return o;
    }

    /** For equipment and vehicles the item as the form lists it ("code - name"); else the text asked for. */
    private static String descricao(JsonObject q) {
        String tipo = Banco.texto(q, "codAtivo");
        if ("1".equals(tipo) || "3".equals(tipo)) {
            JsonObject e = Banco.primeiro(EQUIPAMENTOS, "codEquipamento", Banco.texto(q, "codEquipamento"));
            if (e != null) return Banco.texto(e, "codEquipamento") + " - " + Banco.texto(e, "descricao");
        }
        return Banco.texto(q, "descricao");
    }

    private static Set<String> lista(String filiais) {
        return new LinkedHashSet<>(Arrays.asList(filiais.replace(" ", "").split("[;,]")));
    }

    private static Set<String> filiaisDoUsuario(String matricula) {
        JsonObject u = Banco.primeiro("usuarios", "Matricula", matricula);
        return u == null ? Set.of() : lista(Banco.texto(u, "CODFILIAIS"));
    }
}
