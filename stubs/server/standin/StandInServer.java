// Stand-in for the SDKs' servers, which can't be had here (a game's servers: plain, not rebuilt).
// It serves the middleware, passport, pay and Xo service hosts on 127.0.0.1 under their own path
// prefixes and points the app's host settings at itself. See README.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

public class StandInServer {

    /** What an endpoint answers: a JSONObject (sent as JSON), a String (HTML) or a byte[] (a file). */
    public interface Endpoint {
        Object answer(Call call) throws Exception;
    }

    /** One request: its raw URL query, its raw fields (query and form) and, for the signed hosts, the decoded "data". */
    public static class Call {
        public final String path;
        public final String query;
        public final Map<String, String> fields;
        public final JSONObject data;

        Call(String path, String query, Map<String, String> fields, JSONObject data) {
            this.path = path;
            this.query = query;
            this.fields = fields;
            this.data = data;
        }

        /** A value of the decoded data, else of the raw fields, "" when absent. */
        public String get(String key) {
            if (data != null && data.has(key)) {
                return data.optString(key);
            }
            String v = fields.get(key);
            return v == null ? "" : v;
        }
    }

    private static StandInServer instance;

    public final String appKey;
    private final HttpServer server;
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final List<String> signedPrefixes = new ArrayList<>();
    private final List<String> log = Collections.synchronizedList(new ArrayList<>());

    /**
     * The one server of this JVM (the app reads its host settings once): started on first use,
     * with the app's hosts pointed at it.
     */
    public static synchronized StandInServer get() throws IOException {
        if (instance == null) {
            instance = new StandInServer();
            System.setProperty("mwsdk.host", instance.url("mw"));
            System.setProperty("weldeno.passport", instance.url("passport"));
            System.setProperty("weldeno.pay", instance.url("pay"));
            System.setProperty("jallatro.host", instance.url("xo"));
        }
        return instance;
    }

    private StandInServer() throws IOException {
        Properties config = new Properties();
        try (InputStream in = new FileInputStream("src/main/assets/ch_developer_config.properties")) {
            config.load(in);
        }
        appKey = config.getProperty("CH_APPKEY");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        MiddlewareService.register(this);
        PassportService.register(this);
        PayService.register(this);
        XoService.register(this);
        server.start();
    }

    public String url(String prefix) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + prefix + "/";
    }

    /** Registers an endpoint, e.g. on("passport", "sdk/init", ...); returns the one it replaces, if any. */
    public Endpoint on(String prefix, String path, Endpoint endpoint) {
        return endpoints.put(prefix + "/" + path, endpoint);
    }

    /** The hosts whose calls carry the signed Base64 JSON "data" field. */
    public void signed(String prefix) {
        signedPrefixes.add(prefix);
    }

    /** The paths called so far, in order, e.g. "mw/login/userLogin". */
    public List<String> calls() {
        synchronized (log) {
            return new ArrayList<>(log);
        }
    }

    public static JSONObject ok(JSONObject data) throws Exception {
        return reply(200, "success", data);
    }

    public static JSONObject fail(int code, String msg) throws Exception {
        return reply(code, msg, null);
    }

    private static JSONObject reply(int code, String msg, JSONObject data) throws Exception {
        JSONObject o = new JSONObject();
        o.put("code", code);
        o.put("msg", msg);
        o.put("data", data == null ? new JSONObject() : data);
        return o;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        byte[] out;
        String type = "application/json; charset=utf-8";
        int status = 200;
        try {
            Map<String, String> fields = new HashMap<>();
            String query = exchange.getRequestURI().getRawQuery();
            parseForm(query, fields);
            parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), fields);
            log.add(path);
            Endpoint endpoint = endpoints.get(path);
            String prefix = path.substring(0, Math.max(path.indexOf('/'), 0));
            JSONObject data = null;
            Object answer;
            if (endpoint == null) {
                status = 404;
                answer = fail(404, "no such endpoint: " + path);
            } else if (signedPrefixes.contains(prefix)) {
                // a "data" sent in a URL query is not URL-encoded, so its "+" arrives as a space
                byte[] raw = Base64.getDecoder().decode(fields.get("data").replace(' ', '+'));
                data = new JSONObject(new String(raw, StandardCharsets.UTF_8));
                answer = signOk(data) ? endpoint.answer(new Call(path, query, fields, data)) : fail(401, "sign error");
            } else {
                answer = endpoint.answer(new Call(path, query, fields, null));
            }
            if (answer instanceof byte[]) {
                out = (byte[]) answer;
                type = "application/octet-stream";
            } else {
                out = String.valueOf(answer).getBytes(StandardCharsets.UTF_8);
                if (answer instanceof String) {
                    type = "text/html; charset=utf-8";
                }
            }
        } catch (Exception e) {
            status = 500;
            out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            type = "text/plain";
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /** "sn" is the upper-case MD5 of the other pairs sorted as k=v joined by "&", then the app key. */
    private boolean signOk(JSONObject data) throws Exception {
        Map<String, String> fields = new TreeMap<>();
        for (Iterator<String> it = data.keys(); it.hasNext(); ) {
            String k = it.next();
            fields.put(k, data.optString(k));
        }
        String sn = fields.remove("sn");
        return md5(sortedPairs(fields) + appKey).toUpperCase(Locale.ENGLISH).equals(sn);
    }

    /** The fields sorted by name as k=v joined by "&", the text both hosts' signatures hash. */
    public static String sortedPairs(Map<String, String> fields) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(fields).entrySet()) {
            sb.append(sb.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
        }
        return sb.toString();
    }

    public static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static void parseForm(String form, Map<String, String> into) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }
}
