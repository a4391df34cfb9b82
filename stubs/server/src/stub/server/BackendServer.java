// Stand-in for the app's backend (not the real service), for tests and the start command:
// an HTTP server on 127.0.0.1 answering the app's form POSTs from catalogue.json and in-memory state.
package stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackendServer {
    public static final int DEFAULT_PORT = 18080;
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    /** Version the stand-in treats as the latest release (users/init, upgrade/getgrade). */
    public String currentVersion = System.getProperty("stub.server.version", "1.0");
    final Catalogue cat;
    final Files files;
    final UserApi users;
    final ContentApi content;
    final Map<String, Route> routes = new HashMap<>();
    private HttpServer server;
    private ExecutorService pool;
    int port;

    interface Route {
        Object handle(Req r) throws Exception;
    }

    /** An answer with a non-200 HTTP code: the app's onError path. JSON status 2004 (token invalid) for 401, else 1. */
    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** One request's parameters: query string and form body merged. */
    static class Req {
        final Map<String, List<String>> params = new HashMap<>();

        /** First non-empty value of a parameter, or "". */
        String p(String name) {
            List<String> vs = params.get(name);
            if (vs != null) {
                for (String v : vs) {
                    if (v != null && !v.isEmpty()) return v;
                }
            }
            return "";
        }

        int i(String name, int def) {
            try {
                return Integer.parseInt(p(name).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    public BackendServer() {
        this(defaultCatalogue());
    }

    public BackendServer(String cataloguePath) {
        cat = Catalogue.load(cataloguePath);
        files = new Files(cat);
        users = new UserApi(this);
        users.register();
        content = new ContentApi(this);
        content.register();
    }

    /** The value, or a 404 answer when a looked-up id is unknown. */
    static <T> T need(T value, String what) {
        if (value == null) throw new Fail(404, "unknown " + what);
        return value;
    }

    /** A JSON object from key/value pairs, in order. */
    static Map<String, Object> o(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** The start/len page of a list. */
    static <T> List<T> page(List<T> all, Req q) {
        int from = Math.max(0, Math.min(all.size(), q.i("start", 0)));
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + Math.max(0, q.i("len", 10)))));
    }

    static String now() {
        return Catalogue.time(System.currentTimeMillis());
    }

    static String defaultCatalogue() {
        String p = System.getProperty("stub.server.catalogue");
        if (p != null) return p;
        File f = new File("stubs/server/catalogue.json");
        return f.exists() ? f.getPath() : "catalogue.json";
    }

    public synchronized void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
        this.port = server.getAddress().getPort();
        pool = Executors.newCachedThreadPool();
        server.setExecutor(pool);
        server.createContext("/", this::serve);
        server.start();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            pool.shutdownNow();
            server = null;
        }
    }

    /** e.g. http://127.0.0.1:18080/ */
    public String baseUrl() {
        return "http://127.0.0.1:" + port + "/";
    }

    /** Catalogue paths ("files/...") become absolute URLs on this server. */
    String url(String s) {
        return s != null && s.startsWith("files/") ? baseUrl() + s : s;
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceAll("^/+", "");
            if (path.startsWith("files/")) {
                files.get(ex, path);
                return;
            }
            byte[] body = readAll(ex.getRequestBody());
            String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (path.equals("upload1")) {
                send(ex, 200, "text/plain", files.upload(this, ct, body).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Route route = routes.get(path);
            if (route == null) throw new Fail(404, "no such path: " + path);
            Req r = new Req();
            parse(r.params, ex.getRequestURI().getRawQuery());
            if (!ct.startsWith("multipart/")) parse(r.params, new String(body, StandardCharsets.UTF_8));
            Object out;
            synchronized (this) {
                out = route.handle(r);
            }
            String text = out instanceof String ? (String) out : GSON.toJson(out); // a String answer is sent as-is
            send(ex, 200, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        } catch (Fail f) {
            String text = GSON.toJson(o("status", f.code == 401 ? 2004 : 1, "msg", f.getMessage()));
            send(ex, f.code, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    static void parse(Map<String, List<String>> into, String s) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            into.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(code, head ? -1 : data.length == 0 ? -1 : data.length);
        try (OutputStream os = ex.getResponseBody()) {
            if (!head) os.write(data);
        }
    }

    /** Args: [port] [catalogue path]. Properties: stub.server.catalogue, stub.server.version. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        BackendServer s = args.length > 1 ? new BackendServer(args[1]) : new BackendServer();
        s.start(port);
        System.out.println("Backend stand-in listening on " + s.baseUrl() + " (version " + s.currentVersion + ")");
    }
}
