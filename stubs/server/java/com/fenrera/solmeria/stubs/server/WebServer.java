// Stand-in for the chat service's web servers (service/UrlConfig's https hosts, which stubs/server/hosts points at
// 127.0.0.1): JSON-RPC 2.0 at /json/rpc.php (service/store/StoreApi) and plain GET / POST paths, over HTTPS on port
// 443 with the key in stubs/server/web.p12 (the tests' trust store, named in pom.xml's argLine). A caller is known by
// its auth_cookie, the web token that its session got from ChatServer (onReady -> TOKEN_REQUEST -> sendText).
// Methods and paths are looked up by name: each job registers its own in the static block below.
package com.fenrera.solmeria.stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class WebServer {

    public static final int PORT = 443;
    static final String KEY_STORE = "stubs/server/web.p12";
    static final char[] KEY_PASSWORD = "solmeria".toCharArray();

    /** JSON-RPC error codes of the protocol itself. */
    static final int METHOD_NOT_FOUND = -32601;
    static final int INVALID_PARAMS = -32602;
    /** A call without a known auth_cookie (a code that GiveGiftResult and BuyStickerResult read as unknown). */
    static final int NOT_SIGNED_ON = -32002;

    /** A JSON-RPC method: its result, from the caller's account (null when the cookie is unknown) and params. */
    interface Method {
        Object call(ChatServer server, ChatServer.Account caller, JSONObject params) throws RpcError;
    }

    /** A plain path: the body of its answer, from the query's parameters and the request body. */
    interface Path {
        String serve(ChatServer server, Map<String, String> query, String body) throws RpcError;
    }

    /** A POST whose body is bytes (e.g. a picture): its answer, from the caller's account and the body. */
    interface Upload {
        String serve(ChatServer server, ChatServer.Account caller, byte[] body) throws RpcError, IOException;
    }

    /** A blob of the image hosts (GET <directory>/<id>): its bytes, null when there is none. */
    interface Blob {
        byte[] serve(ChatServer server, long id) throws IOException;
    }

    static final class RpcError extends Exception {
        final int code;

        RpcError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    static final Map<String, Method> METHODS = new HashMap<>();
    static final Map<String, Path> PATHS = new HashMap<>();
    static final Map<String, Upload> UPLOADS = new HashMap<>();
    /** Blob directories of the image hosts, e.g. "/dpi160". */
    static final Map<String, Blob> BLOBS = new HashMap<>();

    static {
        StoreService.register();
        StickerPages.register();
        ContactBook.register();
    }

    private final ChatServer server;
    private final HttpsServer https;
    private final ExecutorService threads = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "WebServer");
        t.setDaemon(true);
        return t;
    });
    private final Map<String, ChatServer.Account> tokens = new ConcurrentHashMap<>();

    WebServer(ChatServer server) throws IOException {
        this.server = server;
        https = HttpsServer.create(new InetSocketAddress(InetAddress.getByName(ChatServer.HOST), PORT), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        https.setExecutor(threads);
        https.createContext("/", this::handle);
        for (String directory : BLOBS.keySet())
            if (!directory.isEmpty()) // the root's blobs: handle
                https.createContext(directory + "/", this::blob);
        https.start();
    }

    private static SSLContext sslContext() throws IOException {
        try (InputStream in = new java.io.FileInputStream(KEY_STORE)) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, KEY_PASSWORD);
            KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            factory.init(keys, KEY_PASSWORD);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(factory.getKeyManagers(), null, null);
            return context;
        } catch (java.security.GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    void stop() {
        https.stop(0);
        threads.shutdownNow();
    }

    /** A new web token for a signed-on account, which its web calls send as auth_cookie. */
    String issueToken(ChatServer.Account account) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, account);
        return token;
    }

    ChatServer.Account accountOf(String token) {
        return token == null ? null : tokens.get(token);
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] raw = readAll(exchange.getRequestBody());
        String body = new String(raw, StandardCharsets.UTF_8);
        String path = exchange.getRequestURI().getPath();
        int status = 200;
        String type = "application/json";
        String answer;
        if (path.equals("/json/rpc.php")) {
            answer = rpc(body);
        } else if (UPLOADS.containsKey(path)) {
            try {
                answer = UPLOADS.get(path).serve(server,
                        accountOf(query(exchange.getRequestURI().getRawQuery()).get("auth_cookie")), raw);
            } catch (RpcError e) {
                status = 400;
                answer = e.getMessage();
            }
        } else if (PATHS.containsKey(path)) {
            try {
                answer = PATHS.get(path).serve(server, query(exchange.getRequestURI().getRawQuery()), body);
            } catch (RpcError e) {
                status = 400;
                answer = e.getMessage();
            }
        } else if (BLOBS.containsKey(path.substring(0, path.lastIndexOf('/')))) {
            blob(exchange);
            return;
        } else {
            status = 404;
            type = "text/plain";
            answer = "not found";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** GET <directory>/<id>: the blob of that id, or 404. */
    private void blob(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        int slash = path.lastIndexOf('/');
        Blob blob = BLOBS.get(path.substring(0, slash));
        byte[] bytes = null;
        try {
            if (blob != null)
                bytes = blob.serve(server, Long.parseLong(path.substring(slash + 1)));
        } catch (NumberFormatException e) {
            // not an id: not found
        }
        int status = bytes == null ? 404 : 200;
        exchange.getResponseHeaders().set("Content-Type", bytes == null ? "text/plain" : "application/octet-stream");
        if (bytes == null)
            bytes = "not found".getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** One JSON-RPC 2.0 request: its method from the table, the caller from auth_cookie. */
    private String rpc(String body) {
        JSONObject request = (JSONObject) JSONValue.parse(body);
        JSONObject response = new JSONObject();
        response.put("jsonrpc", "2.0");
        response.put("id", request.get("id"));
        Object params = request.get("params");
        JSONObject named = params instanceof JSONObject ? (JSONObject) params : new JSONObject();
        try {
            Method method = METHODS.get(String.valueOf(request.get("method")));
            if (method == null)
                throw new RpcError(METHOD_NOT_FOUND, "Method not found");
            response.put("result", method.call(server, accountOf((String) named.get("auth_cookie")), named));
        } catch (RpcError e) {
            JSONObject error = new JSONObject();
            error.put("code", e.code);
            error.put("message", e.getMessage());
            response.put("error", error);
        }
        return response.toJSONString();
    }

    /** The caller's account, or the error that a call without a known cookie gets. */
    static ChatServer.Account signedOn(ChatServer.Account caller) throws RpcError {
        if (caller == null)
            throw new RpcError(NOT_SIGNED_ON, "Not signed on");
        return caller;
    }

    static long longParam(JSONObject params, String name) throws RpcError {
        try {
            return Long.parseLong(String.valueOf(params.get(name)));
        } catch (NumberFormatException e) {
            throw new RpcError(INVALID_PARAMS, "Invalid params: " + name);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                query.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; )
            bytes.write(buffer, 0, n);
        return bytes.toByteArray();
    }
}
