/*
 * Stand-in for the vendor's content-update server (the real one cannot be had here).
 * It answers GET /q/update.php?ref=updateAndroid&app=ID&command=Quotes&updatesSince=UNIX
 * from the data in stubs/update-data.json, filtered the way the app expects:
 * the config of the requested app, its quotes newer than updatesSince, their answers and
 * the backgrounds of the app's backgroundSet.
 *
 * The app keeps its hard-coded URL (http://updates.example/...) and reaches this server
 * through the JVM proxy settings: -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT.
 * The request line then arrives in absolute form; the context still matches on the path.
 */
package updateserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class UpdateServer {

    private UpdateServer() {}

    /** Binds 127.0.0.1:port (0 = any free port) and starts serving; read the port back from getAddress(). */
    public static HttpServer start(int port, final File dataFile) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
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
        return server;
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

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8099;
        File data = new File(args.length > 1 ? args[1] : "stubs/update-data.json");
        HttpServer server = start(port, data);
        System.out.println("update server on 127.0.0.1:" + server.getAddress().getPort());
    }
}
