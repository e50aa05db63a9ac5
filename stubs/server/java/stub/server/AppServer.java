package stub.server;

import com.icegreen.greenmail.util.GreenMail;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the app's server, which can't be had here: one HTTP server on loopback that keeps
 * its state in memory and answers each request from what it holds. Requests name their job by a
 * "flag" field and prove it with a "key" (SHA-256 hex of the flag and its fields); the server
 * computes both on its own. Bodies come as JSON, as a form, as multipart, or as the app's "var"
 * envelope (AES of the JSON, answered in kind). Each feature registers its flags (see the
 * register methods of the classes beside this one). Starting it points the app at it through the
 * app's one server setting, the system property app.server.url.
 */
public final class AppServer implements Closeable {

    /** Answers one request. */
    public interface Handler {
        JSONObject handle(Request request) throws Exception;
    }

    /** What a key is computed over, given the request: the flag and its fields in order. */
    public interface KeyRule {
        String keyText(Request request);
    }

    /** A refused request: the HTTP status and the message the app shows. */
    public static final class Fault extends Exception {
        final int status;

        public Fault(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** One file part of a multipart body. */
    public static final class Upload {
        public final String field;
        public final String fileName;
        public final byte[] bytes;

        Upload(String field, String fileName, byte[] bytes) {
            this.field = field;
            this.fileName = fileName;
            this.bytes = bytes;
        }
    }

    public static final class Request {
        public final String path;
        public final JSONObject params;
        public final Map<String, byte[]> files = new HashMap<>();
        public final Map<String, String> fileNames = new HashMap<>();
        /** Every file part in order, also several under one field name (files keeps the last). */
        public final List<Upload> uploads = new ArrayList<>();
        boolean encrypted;

        Request(String path, JSONObject params) {
            this.path = path;
            this.params = params;
        }

        public String get(String name) {
            return params.optString(name, "");
        }
    }

    static final String AES_KEY = "REPLACE_WITH_KEY";

    private final HttpServer server;
    private final Map<String, Handler> flags = new HashMap<>();
    private final Map<String, KeyRule> keyRules = new HashMap<>();
    private final Map<String, Handler> paths = new HashMap<>();

    private AppServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serve);
    }

    /** Starts a server with every feature's flags and points the app at it. */
    public static AppServer start() throws IOException {
        return start(null);
    }

    /** The same, with the mail server (GreenMail in this JVM) whose mailboxes the mail flags change. */
    public static AppServer start(GreenMail mail) throws IOException {
        AppServer appServer = new AppServer();
        RadioFlags.register(appServer);
        StorageFlags.register(appServer);
        LoginFlags.register(appServer);
        MailFlags.register(appServer, mail);
        NoteFlags.register(appServer);
        ComposeFlags.register(appServer);
        SecretFlags.register(appServer);
        AccountFlags.register(appServer);
        appServer.server.start();
        System.setProperty("app.server.url", appServer.url());
        return appServer;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @Override
    public void close() {
        server.stop(0);
        System.clearProperty("app.server.url");
    }

    /** Registers a flag; with a key rule, a request whose key differs is refused. */
    public void on(String flag, KeyRule keyRule, Handler handler) {
        flags.put(flag, handler);
        if (keyRule != null) {
            keyRules.put(flag, keyRule);
        }
    }

    /**
     * Registers a path that carries no flag; one ending in '/' answers every file directly in that
     * folder. An answer {"file": bytes, "type": mime} is sent as that file.
     */
    public void onPath(String path, Handler handler) {
        paths.put(path, handler);
    }

    /** The usual key rule: the flag followed by the named fields' values. */
    public static KeyRule fields(String flag, String... names) {
        return request -> {
            StringBuilder text = new StringBuilder(flag);
            for (String name : names) {
                text.append(request.get(name));
            }
            return text.toString();
        };
    }

    public static String sha256Hex(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String encrypt(String plain) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(AES_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
        return Base64.getEncoder().encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
    }

    static String decrypt(String encoded) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(AES_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
        return new String(cipher.doFinal(Base64.getMimeDecoder().decode(encoded)), StandardCharsets.UTF_8);
    }

    private void serve(HttpExchange exchange) throws IOException {
        int status = 200;
        JSONObject answer;
        Request request = null;
        try {
            request = parse(exchange);
            answer = dispatch(request);
            if (request.encrypted && !(answer.opt("file") instanceof byte[])) {
                answer = new JSONObject().put("var", encrypt(answer.toString()));
            }
        } catch (Fault fault) {
            status = fault.status;
            answer = error(fault.getMessage());
        } catch (Exception e) {
            status = 500;
            answer = error(String.valueOf(e));
        }
        boolean file = answer.opt("file") instanceof byte[];
        byte[] body = file ? (byte[]) answer.opt("file") : answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", file ? answer.optString("type") : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The usual answer of a flag: its status and message. */
    static JSONObject answer(boolean status, Object message) throws Exception {
        return new JSONObject().put("status", status).put("message", message);
    }

    private static JSONObject error(String message) {
        try {
            return answer(false, message);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private JSONObject dispatch(Request request) throws Exception {
        Handler byPath = paths.get(request.path);
        if (byPath == null) {
            byPath = paths.get(request.path.substring(0, request.path.lastIndexOf('/') + 1));
        }
        if (byPath != null) {
            return byPath.handle(request);
        }
        String flag = request.get("flag");
        Handler handler = flags.get(flag);
        if (handler == null) {
            throw new Fault(400, "unknown flag: " + flag);
        }
        KeyRule rule = keyRules.get(flag);
        if (rule != null && !sha256Hex(rule.keyText(request)).equals(request.get("key"))) {
            throw new Fault(403, "invalid key");
        }
        return handler.handle(request);
    }

    private static Request parse(HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        byte[] body = readAll(exchange.getRequestBody());
        Request request;
        if (type.startsWith("multipart/form-data")) {
            request = new Request(path, new JSONObject());
            Multipart.parse(body, type, request);
        } else if (type.startsWith("application/x-www-form-urlencoded")) {
            request = new Request(path, form(new String(body, StandardCharsets.UTF_8)));
        } else if (body.length > 0) {
            request = new Request(path, new JSONObject(new String(body, StandardCharsets.UTF_8)));
        } else {
            String query = exchange.getRequestURI().getRawQuery();
            request = new Request(path, form(query == null ? "" : query));
        }
        if (request.params.length() == 1 && request.params.has("var")) {
            request = new Request(path, new JSONObject(decrypt(request.get("var"))));
            request.encrypted = true;
        }
        return request;
    }

    private static JSONObject form(String text) throws Exception {
        JSONObject params = new JSONObject();
        for (String pair : text.split("&")) {
            if (!pair.isEmpty()) {
                int eq = pair.indexOf('=');
                String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                params.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
