/* Stand-in backend (see Servidor): the endpoints of checklists. */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/*
 * Tables: checklist_grupos (sectors), checklist_perguntas (questions, codgrupos "1,2"), checklists (one row
 * per checklist and sector: finalizado is the checklist's state A/B/S/C, setorfinalizado the sector's S/N),
 * checklist_respostas, checklist_imagens (photos by name, base64), checklists_programados.
 */
final class Checklist {

    private static final DateTimeFormatter DATA = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    private static final String OK = "{\"status\":\"ok\"}";

    private Checklist() {
    }

    static void registrar() {
        Servidor.get("buscaChecklistNovo/get/{cf}/{codfunc}/{dias}", p -> doResponsavel(p.v("cf"), p.v("codfunc"), Integer.parseInt(p.v("dias"))));
        Servidor.get("buscaChecklistNovo/get/{cf}/{codfunc}", p -> doResponsavel(p.v("cf"), p.v("codfunc"), -1));
        Servidor.get("buscaChecklist/get/{cf}/{codfunc}", p -> doResponsavel(p.v("cf"), p.v("codfunc"), -1));
        Servidor.get("buscaChecklistSetor/get/{cf}/{num}/{codfunc}/{codgrupos}", p -> {
            List<String> grupos = lista(p.v("codgrupos"));
            List<JsonObject> r = new ArrayList<>();
            for (JsonObject s : setoresPendentes(p.v("cf"), p.v("num"), p.v("codfunc"))) {
                if (!grupos.contains(Banco.texto(s, "codgrupo"))) continue;
                JsonObject o = copia(s, "numchecklist", "dtcadastro", "dtfim", "codfilial", "codgrupo", "descricao", "agendamento", "finalizado");
                o.addProperty("grupo", nomeGrupo(Banco.texto(s, "codgrupo")));
                r.add(o);
            }
            return Banco.semColchetes(r);
        });
        Servidor.get("buscaChecklistItensNovo/get/{cf}/{codfunc}/{num}", p -> {
            List<JsonObject> r = new ArrayList<>();
            for (JsonObject s : setoresPendentes(p.v("cf"), p.v("num"), p.v("codfunc"))) {
                for (String n : lista(Banco.texto(s, "numperguntaSelecionadas"))) {
                    JsonObject perg = Banco.primeiro("checklist_perguntas", "numpergunta", n);
                    if (perg == null) continue;
                    JsonObject o = copia(perg, "numpergunta", "dica", "pergunta", "escalaavaliativa", "imagem", "comentario", "obrigatorio");
                    o.addProperty("numchecklist", p.v("num"));
                    o.addProperty("codfilial", p.v("cf"));
                    o.addProperty("codgrupo", Banco.texto(s, "codgrupo"));
                    o.addProperty("grupo", nomeGrupo(Banco.texto(s, "codgrupo")));
                    r.add(o);
                }
            }
            return Banco.semColchetes(r);
        });
        Servidor.put("ChecklistResposta/alterar", p -> {
            JsonElement corpo = p.json();
            if (corpo.isJsonObject()) {
                guardarImagem(Banco.texto(corpo.getAsJsonObject(), "FileName"), Banco.texto(corpo.getAsJsonObject(), "IncomingFile"));
                return OK;
            }
            for (JsonElement e : corpo.getAsJsonArray()) {
                JsonObject item = e.getAsJsonObject();
                responder(item);
                for (int i = 1; i <= 3; i++) guardarImagem(Banco.texto(item, "nomeimagem" + i), Banco.texto(item, "imagem" + i));
            }
            return OK;
        });
        Servidor.put("ChecklistFinalizar/alterar", p -> {
            String hoje = LocalDate.now().format(DATA);
            JsonArray itens = p.json().getAsJsonArray();
            JsonObject primeiro = itens.get(0).getAsJsonObject();
            for (JsonElement e : itens) responder(e.getAsJsonObject());
            String num = Banco.texto(primeiro, "numchecklist"), cf = Banco.texto(primeiro, "codfilial");
            JsonObject setor = new JsonObject();
            setor.addProperty("setorfinalizado", "S");
            setor.addProperty("dtfinalizado", hoje);
            setor.addProperty("dispositivo", Banco.texto(primeiro, "dispositivo"));
            Banco.atualizar("checklists", setor, "numchecklist", num, "codfilial", cf, "codgrupo", Banco.texto(primeiro, "codgrupo"));
            if (Banco.filtrar("checklists", s -> num.equals(Banco.texto(s, "numchecklist")) && cf.equals(Banco.texto(s, "codfilial"))
                    && !"S".equals(Banco.texto(s, "setorfinalizado"))).isEmpty()) {
                JsonObject fim = new JsonObject();
                fim.addProperty("finalizado", "S");
                fim.addProperty("nota", String.valueOf(nota(num, cf)));
                Banco.atualizar("checklists", fim, "numchecklist", num, "codfilial", cf);
            }
            return OK;
        });
        Servidor.get("buscaChecklistAvaliador/get/{cf}/{codfunc}/{dias}", p -> doAvaliador(p.v("cf"), p.v("codfunc"), Integer.parseInt(p.v("dias"))));
        Servidor.get("buscaChecklistAvaliador/get/{cf}/{codfunc}", p -> doAvaliador(p.v("cf"), p.v("codfunc"), -1));
        Servidor.get("buscaChecklistVisualizador/get/{cf}/{codfunc}/{dias}", p ->
                Banco.semColchetes(resumos(Banco.filtrar("checklists", s -> p.v("cf").equals(Banco.texto(s, "codfilial"))
                        && recente(s, Integer.parseInt(p.v("dias")))))));
        Servidor.get("liberarChecklist/get/{num}/{cf}", p -> {
            JsonObject o = new JsonObject();
            o.addProperty("finalizado", "A");
            o.addProperty("setorfinalizado", "N");
            o.addProperty("dtfim", LocalDate.now().plusDays(7).format(DATA));
            return Banco.atualizar("checklists", o, "numchecklist", p.v("num"), "codfilial", p.v("cf")) > 0 ? OK : "{\"status\":\"naook\"}";
        });
        Servidor.get("clonarChecklist/get/{cf}/{codfunc}/{num}", p -> {
            List<JsonObject> origem = Banco.onde("checklists", "numchecklist", p.v("num"), "codfilial", p.v("cf"));
            if (origem.isEmpty()) return "{\"status\":\"N\"}";
            String novo = String.valueOf(Banco.proximo("checklists", "numchecklist"));
            for (JsonObject s : origem) {
                JsonObject c = copia(s, "descricao", "codfilial", "codgrupo", "codresponsavel", "codavaliador", "codvisualizador",
                        "agendamento", "diaagendamento", "numperguntaSelecionadas");
                abrir(c, novo, p.v("codfunc"));
                Banco.inserir("checklists", c);
            }
            return "{\"status\":\"S\"}";
        });
        Servidor.get("checklistFinalizado/get/{cf}/{num}/{matricula}/{codgrupos}", p -> {
            List<String> grupos = lista(p.v("codgrupos"));
            List<JsonObject> r = new ArrayList<>();
            for (JsonObject s : Banco.onde("checklists", "numchecklist", p.v("num"), "codfilial", p.v("cf"))) {
                if (!grupos.contains(Banco.texto(s, "codgrupo"))) continue;
                for (String n : lista(Banco.texto(s, "numperguntaSelecionadas"))) {
                    JsonObject perg = Banco.primeiro("checklist_perguntas", "numpergunta", n);
                    if (perg == null) continue;
                    JsonObject o = copia(s, "numchecklist", "descricao", "nota", "dtcadastro", "dtfinalizado", "codavaliador", "codresponsavel", "comentariofinal", "codgrupo");
                    o.addProperty("responsavel", nomeUsuario(Banco.texto(s, "codresponsavel")));
                    o.addProperty("grupo", nomeGrupo(Banco.texto(s, "codgrupo")));
                    for (String c : new String[]{"numpergunta", "pergunta", "escalaavaliativa", "obrigatorio", "comentario", "imagem"}) {
                        o.addProperty(c, Banco.texto(perg, c));
                    }
                    JsonObject resp = Banco.primeiro("checklist_respostas", "numchecklist", p.v("num"), "codfilial", p.v("cf"),
                            "codgrupo", Banco.texto(s, "codgrupo"), "numpergunta", n);
                    for (String c : new String[]{"resposta", "resposta_comentario", "resposta_imagem"}) {
                        String v = resp == null ? null : Banco.texto(resp, c);
                        o.addProperty(c, v == null ? "null" : v);
                    }
                    r.add(o);
                }
            }
            return Banco.semColchetes(r);
        });
        Servidor.get("buscaImagemChecklist/get/{nome}", p -> {
            JsonObject img = Banco.primeiro("checklist_imagens", "nome", p.v("nome"));
            if (img == null) return new Servidor.Resposta(404, "");
            JsonObject o = new JsonObject();
            o.addProperty("imagem", Banco.texto(img, "imagem"));
            return o;
        });
        Servidor.get("checklistPDFNovo/get/{cf}/{num}/{codgrupos}", p -> {
            List<String> grupos = lista(p.v("codgrupos"));
            List<JsonObject> setores = Banco.filtrar("checklists", s -> p.v("num").equals(Banco.texto(s, "numchecklist"))
                    && p.v("cf").equals(Banco.texto(s, "codfilial")) && grupos.contains(Banco.texto(s, "codgrupo")));
            if (setores.isEmpty()) return new Servidor.Resposta(404, "");
            JsonObject cab = setores.get(0);
            List<String> linhas = new ArrayList<>();
            linhas.add("CHECKLIST " + p.v("num") + " - " + Banco.texto(cab, "descricao") + " - FILIAL " + p.v("cf"));
            linhas.add("Periodo: " + Banco.texto(cab, "dtcadastro") + " a " + Banco.texto(cab, "dtfinalizado") + "   Nota: " + Banco.texto(cab, "nota") + "%");
            linhas.add("Responsavel: " + nomeUsuario(Banco.texto(cab, "codresponsavel")));
            for (JsonObject s : setores) {
                linhas.add("Setor " + Banco.texto(s, "codgrupo") + " | " + nomeGrupo(Banco.texto(s, "codgrupo")));
                for (String n : lista(Banco.texto(s, "numperguntaSelecionadas"))) {
                    JsonObject perg = Banco.primeiro("checklist_perguntas", "numpergunta", n);
                    JsonObject resp = Banco.primeiro("checklist_respostas", "numchecklist", p.v("num"), "codfilial", p.v("cf"),
                            "codgrupo", Banco.texto(s, "codgrupo"), "numpergunta", n);
                    linhas.add("  " + n + "-" + (perg == null ? "" : Banco.texto(perg, "pergunta")) + ": "
                            + (resp == null ? "sem resposta" : textoResposta(perg, Banco.texto(resp, "resposta"))));
                }
            }
            if (Banco.texto(cab, "comentariofinal") != null) linhas.add("Comentario final: " + Banco.texto(cab, "comentariofinal"));
            JsonObject o = new JsonObject();
            o.addProperty("IncomingFile", Base64.getEncoder().encodeToString(Banco.pdf(linhas)));
            return o;
        });
        Servidor.put("ChecklistConcluir/alterar", p -> {
            JsonObject c = p.json().getAsJsonObject();
            List<String> grupos = lista(Banco.texto(c, "codgrupos"));
            JsonObject o = new JsonObject();
            o.addProperty("finalizado", "C");
            o.addProperty("comentariofinal", Banco.texto(c, "comentario"));
            int n = 0;
            for (String g : grupos) {
                n += Banco.atualizar("checklists", o, "numchecklist", Banco.texto(c, "numchecklist"), "codfilial", Banco.texto(c, "codfilial"), "codgrupo", g);
            }
            return n > 0 ? OK : "{\"status\":\"naook\"}";
        });
        Servidor.get("buscaChecklistConcluido/get/{cf}/{matricula}", p -> Banco.semColchetes(resumos(Banco.filtrar("checklists", s ->
                p.v("cf").equals(Banco.texto(s, "codfilial")) && "C".equals(Banco.texto(s, "finalizado")) && envolvido(s, p.v("matricula"))))));

        Servidor.get("buscaChecklistGrupo/get", p -> Banco.semColchetes(Banco.onde("checklist_grupos", "situacao", "1")));
        Servidor.get("buscaChecklistGrupoEditar/get", p -> Banco.semColchetes(Banco.tabela("checklist_grupos")));
        Servidor.put("ChecklistGrupo/incluir", p -> {
            JsonObject g = p.json().getAsJsonObject();
            JsonObject o = new JsonObject();
            o.addProperty("codgrupo", String.valueOf(Banco.proximo("checklist_grupos", "codgrupo")));
            o.addProperty("grupo", Banco.texto(g, "grupo"));
            o.addProperty("situacao", Banco.texto(g, "situacao") == null ? "1" : Banco.texto(g, "situacao"));
            Banco.inserir("checklist_grupos", o);
            return OK;
        });
        Servidor.put("ChecklistGrupo/alterar", p -> {
            JsonObject g = p.json().getAsJsonObject();
            JsonObject o = copia(g, "grupo", "situacao");
            return Banco.atualizar("checklist_grupos", o, "codgrupo", Banco.texto(g, "codgrupo")) > 0 ? OK : "{\"status\":null}";
        });
        Servidor.get("buscaChecklistPergunta/get/{situacao}", p -> {
            List<JsonObject> r = new ArrayList<>();
            for (JsonObject perg : Banco.tabela("checklist_perguntas")) {
                if (!"0".equals(p.v("situacao")) && !p.v("situacao").equals(Banco.texto(perg, "situacao"))) continue;
                JsonObject o = perg.deepCopy();
                List<String> nomes = new ArrayList<>();
                for (String g : lista(Banco.texto(perg, "codgrupos"))) nomes.add(nomeGrupo(g));
                o.addProperty("codgrupo", String.join(";", lista(Banco.texto(perg, "codgrupos"))));
                o.addProperty("grupo", String.join(", ", nomes));
                r.add(o);
            }
            return Banco.semColchetes(r);
        });
        Servidor.get("buscaChecklistPerguntaAtiva/get/{codgrupo}", p -> Banco.semColchetes(Banco.filtrar("checklist_perguntas", perg ->
                "1".equals(Banco.texto(perg, "situacao")) && lista(Banco.texto(perg, "codgrupos")).contains(p.v("codgrupo")))));
        Servidor.put("ChecklistPerguntaAD/alterar", p -> {
            JsonObject perg = p.json().getAsJsonObject();
            return Banco.atualizar("checklist_perguntas", copia(perg, "situacao"), "numpergunta", Banco.texto(perg, "numpergunta")) > 0 ? OK : "{\"status\":null}";
        });
        Servidor.put("ChecklistPergunta/incluir", p -> {
            JsonObject perg = p.json().getAsJsonObject();
            JsonObject o = copia(perg, "pergunta", "obrigatorio", "escalaavaliativa", "imagem", "comentario", "codgrupos", "dica");
            String num = Banco.texto(perg, "numpergunta");
            if (num != null && !num.equals("0") && Banco.atualizar("checklist_perguntas", o, "numpergunta", num) > 0) return OK;
            o.addProperty("numpergunta", String.valueOf(Banco.proximo("checklist_perguntas", "numpergunta")));
            o.addProperty("situacao", "1");
            Banco.inserir("checklist_perguntas", o);
            return OK;
        });
        Servidor.get("usuarioChecklist/get/{cf}", p -> {
            List<JsonObject> r = new ArrayList<>();
            for (JsonObject u : Banco.tabela("usuarios")) {
                if (!lista(Banco.texto(u, "CODFILIAIS")).contains(p.v("cf"))) continue;
                JsonObject o = new JsonObject();
                o.addProperty("codresponsavel", Banco.texto(u, "Matricula"));
                o.addProperty("comentario", Banco.texto(u, "Nome"));
                r.add(o);
            }
            return Banco.semColchetes(r);
        });
        Servidor.put("Checklist/incluir", p -> {
            String num = String.valueOf(Banco.proximo("checklists", "numchecklist"));
            for (JsonElement e : p.json().getAsJsonArray()) {
                JsonObject c = novoSetor(e.getAsJsonObject());
                abrir(c, num, null);
                Banco.inserir("checklists", c);
            }
            return OK;
        });
        Servidor.put("Checklist/editar", p -> {
            JsonArray setores = p.json().getAsJsonArray();
            String num = Banco.texto(setores.get(0).getAsJsonObject(), "numchecklist");
            List<JsonObject> antes = Banco.onde("checklists", "numchecklist", num);
            if (antes.isEmpty()) return "{\"status\":\"naook\"}";
            Banco.excluir("checklists", "numchecklist", num);
            for (JsonElement e : setores) {
                JsonObject c = novoSetor(e.getAsJsonObject());
                for (String f : new String[]{"numchecklist", "dtcadastro", "dtfim", "finalizado", "codfunclanc"}) c.addProperty(f, Banco.texto(antes.get(0), f));
                c.addProperty("setorfinalizado", "N");
                for (JsonObject a : antes) {
                    if (Banco.texto(a, "codgrupo").equals(Banco.texto(c, "codgrupo"))) c.addProperty("setorfinalizado", Banco.texto(a, "setorfinalizado"));
                }
                Banco.inserir("checklists", c);
            }
            return OK;
        });
        Servidor.put("ChecklistProgramado/incluir", p -> {
            String num = String.valueOf(Banco.proximo("checklists_programados", "numchecklist"));
            for (JsonElement e : p.json().getAsJsonArray()) {
                JsonObject c = novoSetor(e.getAsJsonObject());
                c.addProperty("numchecklist", num);
                c.addProperty("dtcadastro", LocalDate.now().format(DATA));
                Banco.inserir("checklists_programados", c);
            }
            return OK;
        });
        Servidor.put("ChecklistProgramado/editar", p -> {
            JsonArray setores = p.json().getAsJsonArray();
            String num = Banco.texto(setores.get(0).getAsJsonObject(), "numchecklist");
            List<JsonObject> antes = Banco.onde("checklists_programados", "numchecklist", num);
            if (antes.isEmpty()) return "{\"status\":\"naook\"}";
            Banco.excluir("checklists_programados", "numchecklist", num);
            for (JsonElement e : setores) {
                JsonObject c = novoSetor(e.getAsJsonObject());
                c.addProperty("numchecklist", num);
                c.addProperty("dtcadastro", Banco.texto(antes.get(0), "dtcadastro"));
                Banco.inserir("checklists_programados", c);
            }
            return OK;
        });
        Servidor.get("buscaChecklistEditar/get", p -> Banco.semColchetes(resumos(Banco.tabela("checklists_programados"))));
        Servidor.get("buscaChecklistEditar2/get/{cf}/{num}", p -> perguntasPorSetor(Banco.onde("checklists", "numchecklist", p.v("num"), "codfilial", p.v("cf"))));
        Servidor.get("buscaChecklistEditar2Prog/get/{cf}/{num}", p -> perguntasPorSetor(Banco.onde("checklists_programados", "numchecklist", p.v("num"), "codfilial", p.v("cf"))));
        Servidor.get("excluirChecklistProgramado/get/{num}", p ->
                Banco.excluir("checklists_programados", "numchecklist", p.v("num")) > 0 ? OK : "{\"status\":\"naook\"}");
    }

    /** The dashboard's row "CHECKLIST": today's checklists done ("0" = none), the month's and the year's percentages. */
    static JsonObject painel(String cf, String codfunc) {
        LocalDate hoje = LocalDate.now();
        Map<String, JsonObject> daFilial = new LinkedHashMap<>();
        for (JsonObject s : Banco.onde("checklists", "codfilial", cf)) daFilial.putIfAbsent(Banco.texto(s, "numchecklist"), s);
        int feitosHoje = 0, mes = 0, mesFeitos = 0, ano = 0, anoFeitos = 0;
        for (JsonObject c : daFilial.values()) {
            boolean feito = "S".equals(Banco.texto(c, "finalizado")) || "C".equals(Banco.texto(c, "finalizado"));
            if (feito && hoje.format(DATA).equals(Banco.texto(c, "dtfinalizado"))) feitosHoje++;
            LocalDate cad = LocalDate.parse(Banco.texto(c, "dtcadastro"), DATA);
            if (cad.getYear() != hoje.getYear()) continue;
            ano++;
            if (feito) anoFeitos++;
            if (cad.getMonthValue() == hoje.getMonthValue()) {
                mes++;
                if (feito) mesFeitos++;
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("Data", "CHECKLIST");
        o.addProperty("vlvenda_projetado", String.valueOf(feitosHoje));
        o.addProperty("vlvenda_projetado_mes", String.valueOf(mes == 0 ? 0 : Math.round(100.0 * mesFeitos / mes)));
        o.addProperty("vlvenda_dif", String.valueOf(ano == 0 ? 0 : Math.round(100.0 * anoFeitos / ano)));
        return o;
    }

    private static String doResponsavel(String cf, String codfunc, int dias) {
        return Banco.semColchetes(resumos(Banco.filtrar("checklists", s -> cf.equals(Banco.texto(s, "codfilial"))
                && codfunc.equals(Banco.texto(s, "codresponsavel")) && recente(s, dias))));
    }

    private static String doAvaliador(String cf, String codfunc, int dias) {
        return Banco.semColchetes(resumos(Banco.filtrar("checklists", s -> cf.equals(Banco.texto(s, "codfilial"))
                && codfunc.equals(Banco.texto(s, "codavaliador")) && recente(s, dias))));
    }

    /** One row per checklist: its first sector's fields, codgrupos "g1;g2" and the questions of all its sectors. */
    private static List<JsonObject> resumos(List<JsonObject> setores) {
        Map<String, JsonObject> r = new LinkedHashMap<>();
        for (JsonObject s : setores) {
            String chave = Banco.texto(s, "numchecklist") + "/" + Banco.texto(s, "codfilial");
            JsonObject o = r.get(chave);
            if (o == null) {
                o = s.deepCopy();
                o.remove("setorfinalizado");
                o.addProperty("grupo", nomeGrupo(Banco.texto(s, "codgrupo")));
                o.addProperty("codgrupos", Banco.texto(s, "codgrupo"));
                r.put(chave, o);
            } else {
                o.addProperty("codgrupos", Banco.texto(o, "codgrupos") + ";" + Banco.texto(s, "codgrupo"));
                o.addProperty("numperguntaSelecionadas", Banco.texto(o, "numperguntaSelecionadas") + "," + Banco.texto(s, "numperguntaSelecionadas"));
            }
        }
        return new ArrayList<>(r.values());
    }

    private static String perguntasPorSetor(List<JsonObject> setores) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject s : setores) {
            JsonObject o = new JsonObject();
            o.addProperty("codgrupo", Banco.texto(s, "codgrupo"));
            o.addProperty("numpergunta", Banco.texto(s, "numperguntaSelecionadas"));
            r.add(o);
        }
        return Banco.semColchetes(r);
    }

    private static List<JsonObject> setoresPendentes(String cf, String num, String codfunc) {
        return Banco.filtrar("checklists", s -> num.equals(Banco.texto(s, "numchecklist")) && cf.equals(Banco.texto(s, "codfilial"))
                && codfunc.equals(Banco.texto(s, "codresponsavel")) && !"S".equals(Banco.texto(s, "setorfinalizado"))
                && !"S".equals(Banco.texto(s, "finalizado")) && !"C".equals(Banco.texto(s, "finalizado")));
    }

    private static boolean recente(JsonObject s, int dias) {
        return dias < 0 || !LocalDate.parse(Banco.texto(s, "dtcadastro"), DATA).isBefore(LocalDate.now().minusDays(dias));
    }

    private static boolean envolvido(JsonObject s, String codfunc) {
        return codfunc.equals(Banco.texto(s, "codresponsavel")) || codfunc.equals(Banco.texto(s, "codavaliador"))
                || codfunc.equals(Banco.texto(s, "codvisualizador"));
    }

    /** A sector row from what Checklist_novo sends; the app's codes may carry spaces ("101 "), an unset viewer is "0". */
    private static JsonObject novoSetor(JsonObject e) {
        JsonObject c = new JsonObject();
        for (String f : new String[]{"descricao", "codfilial", "codgrupo", "codresponsavel", "codavaliador", "codvisualizador",
                "agendamento", "diaagendamento", "numperguntaSelecionadas"}) {
            String v = Banco.texto(e, f);
            c.addProperty(f, v == null ? null : v.trim());
        }
        String vis = Banco.texto(c, "codvisualizador");
        if (vis == null || !vis.matches("\\d+")) c.addProperty("codvisualizador", "0");
        return c;
    }

    private static void abrir(JsonObject c, String num, String codfunc) {
        c.addProperty("numchecklist", num);
        c.addProperty("dtcadastro", LocalDate.now().format(DATA));
        c.addProperty("dtfim", LocalDate.now().plusDays(7).format(DATA));
        c.addProperty("finalizado", "A");
        c.addProperty("setorfinalizado", "N");
        if (codfunc != null) c.addProperty("codfunclanc", codfunc);
    }

    private static void responder(JsonObject item) {
        String[] chave = {"numchecklist", Banco.texto(item, "numchecklist"), "codfilial", Banco.texto(item, "codfilial"),
                "codgrupo", Banco.texto(item, "codgrupo"), "numpergunta", Banco.texto(item, "numpergunta")};
        JsonObject o = copia(item, "numchecklist", "codfilial", "codgrupo", "numpergunta", "resposta", "resposta_comentario", "resposta_imagem");
        if (Banco.atualizar("checklist_respostas", o, chave) == 0) Banco.inserir("checklist_respostas", o);
    }

    private static void guardarImagem(String nome, String base64) {
        if (nome == null || base64 == null) return;
        String chave = nome.endsWith(".jpg") ? nome.substring(0, nome.length() - 4) : nome;
        Banco.excluir("checklist_imagens", "nome", chave);
        JsonObject o = new JsonObject();
        o.addProperty("nome", chave);
        o.addProperty("imagem", base64);
        Banco.inserir("checklist_imagens", o);
    }

    /** The score in %: scale questions (1: 2 good, 3 fair, 4 bad, 1 = n/a) and yes/no questions (1 yes); text answers don't count. */
    private static long nota(String num, String cf) {
        double pontos = 0;
        int contadas = 0;
        for (JsonObject r : Banco.onde("checklist_respostas", "numchecklist", num, "codfilial", cf)) {
            JsonObject perg = Banco.primeiro("checklist_perguntas", "numpergunta", Banco.texto(r, "numpergunta"));
            String resp = Banco.texto(r, "resposta");
            if (perg == null || resp == null) continue;
            String escala = Banco.texto(perg, "escalaavaliativa");
            if ("1".equals(escala) && Arrays.asList("2", "3", "4").contains(resp)) {
                pontos += resp.equals("2") ? 1 : resp.equals("3") ? 0.5 : 0;
                contadas++;
            } else if ("2".equals(escala) && Arrays.asList("0", "1").contains(resp)) {
                pontos += resp.equals("1") ? 1 : 0;
                contadas++;
            }
        }
        return contadas == 0 ? 0 : Math.round(100 * pontos / contadas);
    }

    private static String textoResposta(JsonObject perg, String resp) {
        if (resp == null || perg == null) return "sem resposta";
        String escala = Banco.texto(perg, "escalaavaliativa");
        if ("2".equals(escala)) return resp.equals("1") ? "Sim" : "Nao";
        if ("1".equals(escala)) return resp.equals("2") ? "Bom" : resp.equals("3") ? "Regular" : resp.equals("4") ? "Ruim" : "Nao se aplica";
        return resp;
    }

    private static List<String> lista(String s) {
        List<String> r = new ArrayList<>();
        if (s == null) return r;
        for (String p : s.split("[;,]")) {
            if (!p.trim().isEmpty()) r.add(p.trim());
        }
        return r;
    }

    private static JsonObject copia(JsonObject de, String... campos) {
        JsonObject o = new JsonObject();
        for (String c : campos) {
            if (de.has(c)) o.add(c, de.get(c));
        }
        return o;
    }

    private static String nomeGrupo(String codgrupo) {
        JsonObject g = Banco.primeiro("checklist_grupos", "codgrupo", codgrupo);
        return g == null ? "" : Banco.texto(g, "grupo");
    }

    private static String nomeUsuario(String matricula) {
        JsonObject u = Banco.primeiro("usuarios", "Matricula", matricula);
        return u == null ? matricula : Banco.texto(u, "Nome");
    }
}
