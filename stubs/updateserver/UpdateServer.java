/*
 * Stand-in for the vendor's content-update server (the real one cannot be had here).
 * It answers GET /q/update.php?ref=updateAndroid&app=ID&command=Quotes&updatesSince=UNIX
 * from the data in stubs/update-data.json, filtered the way the app expects:
 * the config of the requested app, its quotes newer than updatesSince, their answers and
 * the backgrounds of the app's backgroundSet.
 *
 * The app keeps its hard-coded URL (https://updates.example/...) and reaches this server
 * through the JVM proxy settings: -Dhttps.proxyHost=127.0.0.1 -Dhttps.proxyPort=PORT.
 * PORT takes the proxy's CONNECT and relays the tunnel to an HTTPS server on another local port,
 * whose certificate for updates.example keytool makes once in target/update-server.p12;
 * trust() gives an SSLContext that trusts it.
 */
package updateserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public final class UpdateServer {

    private static final File KEYSTORE = new File("target/update-server.p12");
    private static final char[] PASSWORD = "update-server".toCharArray();

    private final HttpsServer https;
    private final ServerSocket proxy;

    private UpdateServer(HttpsServer https, ServerSocket proxy) {
        this.https = https;
        this.proxy = proxy;
    }

    public int getPort() {
        return proxy.getLocalPort();
    }

    public void stop() throws IOException {
        proxy.close();
        https.stop(0);
    }

    /** The stand-in's certificate, made by keytool the first time. */
    static KeyStore keyStore() throws IOException, GeneralSecurityException, InterruptedException {
        if (!KEYSTORE.exists()) {
            KEYSTORE.getParentFile().mkdirs();
            Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
                    "-genkeypair", "-keystore", KEYSTORE.getPath(), "-storetype", "PKCS12",
                    "-storepass", new String(PASSWORD), "-alias", "updates", "-keyalg", "RSA", "-keysize", "2048",
                    "-validity", "3650", "-dname", "CN=updates.example", "-ext", "SAN=dns:updates.example")
                    .inheritIO().start();
            if (keytool.waitFor() != 0) throw new IOException("keytool failed");
        }
        KeyStore store = KeyStore.getInstance("PKCS12");
        InputStream in = new FileInputStream(KEYSTORE);
        try { store.load(in, PASSWORD); } finally { in.close(); }
        return store;
    }

    /** An SSLContext that trusts the stand-in's certificate, for the client side. */
    public static SSLContext trust() throws Exception {
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(keyStore());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, tmf.getTrustManagers(), null);
        return context;
    }

    /** Binds the proxy on 127.0.0.1:port (0 = any free port) and starts serving; read the port back from getPort(). */
    public static UpdateServer start(int port, final File dataFile) throws Exception {
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore(), PASSWORD);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(context));
        server.createContext("/q/update.php", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                try {
                    Map<String, String> q = parseQuery(ex.getRequestURI().getRawQuery());
                    String app = q.containsKey("app") ? q.get("app") : "";
                    long since = q.containsKey("updatesSince") ? Long.parseLong(q.get("updatesSince").trim()) : 0L;
                    send(ex, 200, new Gson().toJson(answer(load(dataFile), app, since)));
                } catch (Exception e) {
                    send(ex, 500, "{\"error\":\"" + e.getClass().getSimpleName() + "\"}");
                }
            }
        });
        server.start();
        final UpdateServer stand = new UpdateServer(server, new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1")));
        Thread accept = new Thread(() -> {
            while (!stand.proxy.isClosed()) {
                try {
                    stand.tunnel(stand.proxy.accept());
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        });
        accept.setDaemon(true);
        accept.start();
        return stand;
    }

    /** Reads the CONNECT request's head, answers 200 and relays the bytes both ways to the HTTPS server. */
    private void tunnel(final Socket client) throws IOException {
        InputStream in = client.getInputStream();
        StringBuilder head = new StringBuilder();
        int c;
        while (head.indexOf("\r\n\r\n") < 0 && (c = in.read()) != -1) head.append((char) c);
        if (!head.toString().startsWith("CONNECT ")) {
            client.getOutputStream().write("HTTP/1.1 405 Method Not Allowed\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            client.close();
            return;
        }
        final Socket target = new Socket("127.0.0.1", https.getAddress().getPort());
        client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
        pump(client, target);
        pump(target, client);
    }

    private static void pump(final Socket from, final Socket to) {
        Thread t = new Thread(() -> {
            byte[] buffer = new byte[8192];
            try {
                int n;
                while ((n = from.getInputStream().read(buffer)) != -1) to.getOutputStream().write(buffer, 0, n);
            } catch (IOException e) {
                // the other side closed
            } finally {
                try { from.close(); to.close(); } catch (IOException e) { /* already closed */ }
            }
        });
        t.setDaemon(true);
        t.start();
    }

    static JsonObject answer(JsonObject data, String app, long since) {
        JsonObject out = new JsonObject();
        JsonArray apps = new JsonArray();
        JsonObject config = null;
        for (JsonElement e : array(data, "applications")) {
            if (app.equals(str(e.getAsJsonObject(), "applicationId"))) {
                apps.add(e);
                if (config == null) config = e.getAsJsonObject();
            }
        }
        JsonObject quotes = new JsonObject();
        for (Map.Entry<String, JsonElement> e : object(data, "quotes").entrySet()) {
            JsonObject quote = e.getValue().getAsJsonObject();
            if (app.equals(str(quote, "applicationId")) && parseLong(str(quote, "updateTime")) > since) {
                quotes.add(e.getKey(), quote);
            }
        }
        JsonObject answers = new JsonObject();
        for (Map.Entry<String, JsonElement> e : object(data, "answers").entrySet()) {
            if (quotes.has(str(e.getValue().getAsJsonObject(), "quoteId"))) answers.add(e.getKey(), e.getValue());
        }
        JsonArray backgrounds = new JsonArray();
        for (JsonElement e : array(data, "backgrounds")) {
            if (config == null || str(config, "backgroundSet").equals(str(e.getAsJsonObject(), "setName"))) backgrounds.add(e);
        }
        out.add("quotes", quotes);
        out.add("answers", answers);
        out.add("applications", apps);
        out.add("backgrounds", backgrounds);
        out.add("photos", array(data, "photos"));
        out.add("assets", array(data, "assets"));
        return out;
    }

    static JsonObject load(File f) throws IOException {
        Reader r = new InputStreamReader(new FileInputStream(f), StandardCharsets.UTF_8);
        try {
            return new Gson().fromJson(r, JsonObject.class);
        } finally {
            r.close();
        }
    }

    private static Map<String, String> parseQuery(String raw) throws IOException {
        Map<String, String> m = new HashMap<String, String>();
        if (raw == null) return m;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) m.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
        return m;
    }

    private static JsonArray array(JsonObject o, String k) { return o.has(k) && o.get(k).isJsonArray() ? o.getAsJsonArray(k) : new JsonArray(); }
    private static JsonObject object(JsonObject o, String k) { return o.has(k) && o.get(k).isJsonObject() ? o.getAsJsonObject(k) : new JsonObject(); }
    private static String str(JsonObject o, String k) { return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : ""; }
    private static long parseLong(String s) { try { return Long.parseLong(s.trim()); } catch (NumberFormatException e) { return Long.MIN_VALUE; } }

    private static void send(HttpExchange ex, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        OutputStream os = ex.getResponseBody();
        try { os.write(bytes); } finally { os.close(); }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8099;
        File data = new File(args.length > 1 ? args[1] : "stubs/update-data.json");
        UpdateServer server = start(port, data);
        System.out.println("update server on 127.0.0.1:" + server.getPort());
    }
}
