/*
 * Stand-in for the store backend (REST/JSON at http://<name>.example:8246/<App>/webresources/generic/...,
 * every App name) and for the ERP API (https://erp.bluesoft.com.br/loja/api/...). A small HTTP server on
 * 127.0.0.1:8246 and an HTTPS one on 127.0.0.1:443 (certificate in stubs/tls); stubs/hosts points the
 * names at this machine (the build copies it; builds side by side get other loopback addresses). Each endpoint does its work on the data store of Banco. The request line is read
 * raw (text between the first and the last space), as the app puts typed text into paths unescaped.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Routes registered through get, put, post and delete are kept in one static list; iniciar fills
 * that list once from the feature classes and then binds both sockets, each served by a daemon
 * accept thread that hands connections to a shared pool. Each request is matched by method and
 * segment count, and a {braced} segment takes the decoded path value. The handler's result becomes
 * the reply: a Resposta gives its own status and body, null gives an empty body, a String is sent
 * as is, and any other object is sent as Gson JSON. A request with no matching route gets 404, and
 * a handler that throws gets 500 with the exception text.
 */
public final class Servidor {

    public interface Acao {
        Object responder(Pedido p) throws Exception;
    }

    /** A reply with a status other than 200. */
    public static final class Resposta {
        final int status;
        final String corpo;

        public Resposta(int status, String corpo) {
            this.status = status;
            this.corpo = corpo;
        }
    }

    public static final class Pedido {
        public final String metodo;
        public final String corpo;
        final Map<String, String> valores = new HashMap<>();
        final Map<String, String> consulta = new HashMap<>();

        Pedido(String metodo, String corpo) {
            this.metodo = metodo;
            this.corpo = corpo;
        }

        /** A path value, by the name in the route's {braces}. */
        public String v(String nome) {
            return valores.get(nome);
        }

        /** A query string value. */
        public String q(String nome) {
            return consulta.get(nome);
        }

        /** The body as JSON; a Retrofit @Body String ("*{...}*" sent as a JSON string) is unwrapped. */
        public JsonElement json() {
            JsonElement e = JsonParser.parseString(corpo);
            if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
                String s = e.getAsString().trim();
                if (s.startsWith("*") && s.endsWith("*")) s = s.substring(1, s.length() - 1);
                e = JsonParser.parseString(s);
            }
            return e;
        }
    }

    private static final class Rota {
        final String metodo;
        final String[] partes;
        final Acao acao;

        Rota(String metodo, String modelo, Acao acao) {
            this.metodo = metodo;
            this.partes = aparar(modelo).split("/", -1);
            this.acao = acao;
        }
    }

    public static final int PORTA = 8246;
    private static final List<Rota> rotas = new ArrayList<>();
    private static final Gson gson = new Gson();
    private static final List<ServerSocket> abertos = new ArrayList<>();
    private static boolean iniciado;

    private Servidor() {
    }

    public static void get(String modelo, Acao acao) {
        rota("GET", modelo, acao);
    }

    public static void put(String modelo, Acao acao) {
        rota("PUT", modelo, acao);
    }

    public static void post(String modelo, Acao acao) {
        rota("POST", modelo, acao);
    }

    public static void delete(String modelo, Acao acao) {
        rota("DELETE", modelo, acao);
    }

    private static void rota(String metodo, String modelo, Acao acao) {
        for (Rota r : rotas) {
            if (r.metodo.equals(metodo) && String.join("/", r.partes).equals(aparar(modelo))) {
                System.err.println("stubs: rota repetida " + metodo + " " + modelo);
            }
        }
        rotas.add(new Rota(metodo, modelo, acao));
    }

    /**
     * Starts both servers. A JVM may load this class more than once (one copy per Robolectric sandbox): the copy
     * that starts stops the one that served before, so the data store served is always that of the caller.
     */
    public static synchronized void iniciar() {
        if (iniciado) return;
        Object anterior = System.getProperties().get("stubs.parar");
        if (anterior instanceof Runnable) ((Runnable) anterior).run();
        try {
            if (rotas.isEmpty()) {
                Acesso.registrar();
                Produtos.registrar();
                Auditoria.registrar();
                Inventario.registrar();
                Ruptura.registrar();
                Concorrente.registrar();
                Pvps.registrar();
                Checklist.registrar();
                Despesas.registrar();
                Precificacao.registrar();
                Relatorios.registrar();
                Cotacao.registrar();
            }

            ExecutorService fila = Executors.newCachedThreadPool();
            InetAddress local = InetAddress.getByName("servidor.example");
            ServerSocket http = new ServerSocket();
            http.setReuseAddress(true);
            http.bind(new InetSocketAddress(local, PORTA), 50);
            ouvir(http, fila);

            char[] senha = "stubs123".toCharArray();
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (FileInputStream in = new FileInputStream(Banco.pasta() + "/tls/servidor.p12")) {
                ks.load(in, senha);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, senha);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            ServerSocket https = ssl.getServerSocketFactory().createServerSocket();
            https.setReuseAddress(true);
            https.bind(new InetSocketAddress(local, 443), 50);
            ouvir(https, fila);
        } catch (Exception e) {
            throw new IllegalStateException("stubs: o servidor não iniciou", e);
        }
        iniciado = true;
        System.getProperties().put("stubs.parar", (Runnable) Servidor::parar);
    }

    private static String aparar(String caminho) {
        String c = caminho;
        while (c.startsWith("/")) c = c.substring(1);
        while (c.endsWith("/")) c = c.substring(0, c.length() - 1);
        return c;
    }

    private static String decodificar(String s) {
        return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
    }

    private static synchronized void parar() {
        for (ServerSocket s : abertos) {
            try {
                s.close();
            } catch (IOException e) {
                System.err.println("stubs: " + e);
            }
        }
        abertos.clear();
        iniciado = false;
    }

    private static void ouvir(ServerSocket servidor, ExecutorService fila) {
        abertos.add(servidor);
        Thread t = new Thread(() -> {
            while (true) {
                try {
                    Socket s = servidor.accept();
                    fila.execute(() -> atender(s));
                } catch (IOException e) {
                    return;
                }
            }
        }, "stubs-" + servidor.getLocalPort());
        t.setDaemon(true);
        t.start();
    }

    private static String linha(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') b.write(c);
        }
        return c == -1 && b.size() == 0 ? null : b.toString(StandardCharsets.UTF_8);
    }

    private static void atender(Socket s) {
        try (Socket socket = s) {
            InputStream in = socket.getInputStream();
            String pedido = linha(in);
            if (pedido == null || pedido.isEmpty()) return;
            int tamanho = 0;
            String cabecalho;
            while ((cabecalho = linha(in)) != null && !cabecalho.isEmpty()) {
                if (cabecalho.toLowerCase(Locale.ROOT).startsWith("content-length:")) {
                    tamanho = Integer.parseInt(cabecalho.substring(15).trim());
                }
            }
            String corpo = new String(in.readNBytes(tamanho), StandardCharsets.UTF_8);
            int i = pedido.indexOf(' ');
            int j = pedido.lastIndexOf(' ');
            String metodo = pedido.substring(0, i);
            String alvo = j > i ? pedido.substring(i + 1, j) : pedido.substring(i + 1);
            Object[] r = responder(metodo, alvo, corpo);
            byte[] bytes = ((String) r[1]).getBytes(StandardCharsets.UTF_8);
            OutputStream out = socket.getOutputStream();
            out.write(("HTTP/1.1 " + r[0] + " " + (r[0].equals(200) ? "OK" : "Erro") + "\r\n"
                    + "Content-Type: application/json; charset=UTF-8\r\n"
                    + "Content-Length: " + bytes.length + "\r\n"
                    + "Connection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            out.write(bytes);
            out.flush();
        } catch (IOException e) {
            System.err.println("stubs: " + e);
        }
    }

    private static Object[] responder(String metodo, String alvo, String corpo) {
        int status = 200;
        String saida;
        try {
            int q = alvo.indexOf('?');
            String cru = q >= 0 ? alvo.substring(0, q) : alvo;
            int i = cru.indexOf("/webresources/generic/");
            String caminho = aparar(i >= 0 ? cru.substring(i + "/webresources/generic/".length()) : cru);
            Pedido p = new Pedido(metodo, corpo);
            if (q >= 0) {
                for (String par : alvo.substring(q + 1).split("&")) {
                    String[] kv = par.split("=", 2);
                    p.consulta.put(decodificar(kv[0]), kv.length > 1 ? decodificar(kv[1]) : "");
                }
            }
            Rota achada = achar(p, caminho.split("/", -1));
            if (achada == null) {
                System.err.println("stubs: sem rota " + metodo + " " + cru);
                status = 404;
                saida = "";
            } else {
                Object r = achada.acao.responder(p);
                if (r instanceof Resposta) {
                    status = ((Resposta) r).status;
                    saida = ((Resposta) r).corpo;
                } else if (r == null) {
                    saida = "";
                } else if (r instanceof String) {
                    saida = (String) r;
                } else {
                    saida = gson.toJson(r);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            saida = String.valueOf(e);
        }
        return new Object[]{status, saida};
    }

    private static Rota achar(Pedido p, String[] partes) {
        for (Rota r : rotas) {
            if (!r.metodo.equals(p.metodo) || r.partes.length != partes.length) continue;
            Map<String, String> valores = new HashMap<>();
            boolean ok = true;
            for (int i = 0; i < partes.length && ok; i++) {
                String m = r.partes[i];
                if (m.startsWith("{") && m.endsWith("}")) {
                    valores.put(m.substring(1, m.length() - 1), decodificar(partes[i]));
                } else {
                    ok = m.equals(partes[i]);
                }
            }
            if (ok) {
                p.valores.putAll(valores);
                return r;
            }
        }
        return null;
    }
}
