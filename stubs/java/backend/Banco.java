/*
 * Data store of the stand-in backend (see Servidor): tables of JSON rows, each seeded from
 * stubs/dados/<table>.json (a JSON array) the first time it is used; reiniciar() goes back to the seed.
 * A seed text "@hoje", "@hoje-N" or "@hoje+N", optionally followed by "|pattern" (default dd/MM/yyyy), is
 * read as that date, so the seed stays current.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public final class Banco {

    private static final Map<String, List<JsonObject>> tabelas = new HashMap<>();

    private Banco() {
    }

    public static String pasta() {
        return System.getProperty("stubs.dir", "stubs");
    }

    public static synchronized void reiniciar() {
        tabelas.clear();
    }

    /** The rows of a table (live: changes stay until reiniciar()). */
    public static synchronized List<JsonObject> tabela(String nome) {
        return tabelas.computeIfAbsent(nome, n -> {
            List<JsonObject> linhas = new ArrayList<>();
            File f = new File(pasta() + "/dados/" + n + ".json");
            if (f.exists()) {
                try {
                    JsonArray a = JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)).getAsJsonArray();
                    for (JsonElement e : a) {
                        JsonObject o = e.getAsJsonObject();
                        for (Map.Entry<String, JsonElement> c : o.entrySet()) {
                            if (c.getValue().isJsonPrimitive() && c.getValue().getAsString().startsWith("@hoje")) {
                                c.setValue(new JsonPrimitive(data(c.getValue().getAsString())));
                            }
                        }
                        linhas.add(o);
                    }
                } catch (Exception e) {
                    throw new IllegalStateException("stubs: " + f, e);
                }
            }
            return linhas;
        });
    }

    private static String data(String seed) {
        String[] partes = seed.substring("@hoje".length()).split("\\|");
        int dias = partes[0].isEmpty() ? 0 : Integer.parseInt(partes[0].replace("+", ""));
        String padrao = partes.length > 1 ? partes[1] : "dd/MM/yyyy";
        return LocalDate.now().plusDays(dias).format(DateTimeFormatter.ofPattern(padrao));
    }

    /** Rows whose fields equal the given values (pairs: field, value; compared as text, a null value matches all). */
    public static synchronized List<JsonObject> onde(String nome, String... camposValores) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject o : tabela(nome)) {
            if (casa(o, camposValores)) r.add(o);
        }
        return r;
    }

    public static synchronized List<JsonObject> filtrar(String nome, Predicate<JsonObject> teste) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject o : tabela(nome)) {
            if (teste.test(o)) r.add(o);
        }
        return r;
    }

    public static synchronized JsonObject primeiro(String nome, String... camposValores) {
        List<JsonObject> r = onde(nome, camposValores);
        return r.isEmpty() ? null : r.get(0);
    }

    public static synchronized JsonObject inserir(String nome, JsonObject linha) {
        tabela(nome).add(linha);
        return linha;
    }

    /** Copies the fields of novos into every matching row; returns how many rows changed. */
    public static synchronized int atualizar(String nome, JsonObject novos, String... camposValores) {
        int n = 0;
        for (JsonObject o : onde(nome, camposValores)) {
            for (Map.Entry<String, JsonElement> e : novos.entrySet()) o.add(e.getKey(), e.getValue());
            n++;
        }
        return n;
    }

    public static synchronized int excluir(String nome, String... camposValores) {
        List<JsonObject> t = tabela(nome);
        int antes = t.size();
        t.removeIf(o -> casa(o, camposValores));
        return antes - t.size();
    }

    /** The next number of a numeric field: its highest value in the table plus one. */
    public static synchronized long proximo(String nome, String campo) {
        long max = 0;
        for (JsonObject o : tabela(nome)) {
            if (o.has(campo) && !o.get(campo).isJsonNull()) max = Math.max(max, (long) Double.parseDouble(texto(o, campo)));
        }
        return max + 1;
    }

    public static double somar(Collection<JsonObject> linhas, String campo) {
        double s = 0;
        for (JsonObject o : linhas) {
            String t = texto(o, campo);
            if (t != null && !t.isEmpty()) s += Double.parseDouble(t.replace(",", "."));
        }
        return s;
    }

    public static String texto(JsonObject o, String campo) {
        JsonElement e = o.get(campo);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** The body of the app's own loaders: rows joined by commas, no brackets (they wrap it); "null" for none where asked. */
    public static String semColchetes(Collection<JsonObject> linhas) {
        StringBuilder b = new StringBuilder();
        for (JsonObject o : linhas) {
            if (b.length() > 0) b.append(',');
            b.append(o);
        }
        return b.toString();
    }

    /** A Retrofit envelope: {"chave":[rows]}. */
    public static JsonObject envelope(String chave, Collection<JsonObject> linhas) {
        JsonArray a = new JsonArray();
        for (JsonObject o : linhas) a.add(o);
        JsonObject r = new JsonObject();
        r.add(chave, a);
        return r;
    }

    /** A one-page PDF (Helvetica) with the given lines: the reports' IncomingFile. */
    public static byte[] pdf(List<String> linhas) {
        StringBuilder conteudo = new StringBuilder("BT /F1 9 Tf 30 800 Td 13 TL\n");
        for (String l : linhas) {
            conteudo.append('(').append(l.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") Tj T*\n");
        }
        conteudo.append("ET");
        String fluxo = conteudo.toString();
        String[] objetos = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>",
                "<< /Length " + fluxo.getBytes(StandardCharsets.ISO_8859_1).length + " >>\nstream\n" + fluxo + "\nendstream"};
        StringBuilder b = new StringBuilder("%PDF-1.4\n");
        int[] pos = new int[objetos.length];
        for (int i = 0; i < objetos.length; i++) {
            pos[i] = b.toString().getBytes(StandardCharsets.ISO_8859_1).length;
            b.append(i + 1).append(" 0 obj\n").append(objetos[i]).append("\nendobj\n");
        }
        int xref = b.toString().getBytes(StandardCharsets.ISO_8859_1).length;
        b.append("xref\n0 ").append(objetos.length + 1).append("\n0000000000 65535 f \n");
        for (int p : pos) b.append(String.format("%010d 00000 n \n", p));
        b.append("trailer\n<< /Size ").append(objetos.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return b.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    private static boolean casa(JsonObject o, String... camposValores) {
        for (int i = 0; i + 1 < camposValores.length; i += 2) {
            String v = camposValores[i + 1];
            if (v == null) continue;
            String t = texto(o, camposValores[i]);
            if (t == null || !t.equals(v)) return false;
        }
        return true;
    }
}
