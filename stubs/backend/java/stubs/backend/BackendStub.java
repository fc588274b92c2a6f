// Backend stand-in: a small working replacement of the BePalace app's REST backend for this machine.
package stubs.backend;

import com.google.gson.*;
import com.sun.net.httpserver.*;
import java.io.*;
import java.net.*;
import java.nio.charset.*;
import java.util.*;
import java.util.concurrent.*;
import stubs.backend.Router.ApiError;
import static stubs.backend.Store.obj;

/**
 * Serves every endpoint of the app's PalaceWebServices on 127.0.0.1 (JDK HttpServer + Gson only),
 * plus /files/NAME from the class path folder /stubs/backend/files/. Requests are handled one at a
 * time on the server's dispatcher thread, so the in-memory Store needs no locking.
 * Success: HTTP 200 {"status": 200, "data": ...}; error: HTTP N {"status": N, "error": {"message": ...}}.
 */
public final class BackendStub {
    private static final Map<String, String> TYPES = Map.of("pdf", "application/pdf", "png", "image/png", "mp4", "video/mp4");

    private final HttpServer server;
    private final Router router = new Router();

    private BackendStub(HttpServer server) { this.server = server; }

    /** Binds 127.0.0.1:port (0 = any free port) and serves a fresh copy of the seed data. */
    public static BackendStub start(int port) {
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            BackendStub stub = new BackendStub(server);
            Store store = Store.load("http://localhost:" + server.getAddress().getPort());
            new Api(store, new Games(store, stub.router), stub.router);
            server.createContext("/", stub::handle);
            server.start();
            return stub;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() { return server.getAddress().getPort(); }

    /** The app's base_url for this server, e.g. "http://localhost:8089/". */
    public String baseUrl() { return "http://localhost:" + port() + "/"; }

    public void stop() { server.stop(0); }

    /** Starts on port 8089 (or args[0]) and blocks until the process is stopped. */
    public static void main(String[] args) throws InterruptedException {
        BackendStub stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        CountDownLatch done = new CountDownLatch(1);
        Runtime.getRuntime().addShutdownHook(new Thread(() -> { stub.stop(); done.countDown(); }));
        System.out.println("Backend stand-in listening on " + stub.baseUrl() + " (logins: 1001/5-3-1990, 1002/23-11-1995, 1003/14-7-1988)");
        done.await();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/")) { serveFile(ex, path.substring("/files/".length())); return; }
            JsonElement data;
            try {
                data = router.dispatch(Router.Req.from(ex));
            } catch (ApiError e) {
                send(ex, e.status, obj("status", e.status, "error", obj("message", e.getMessage())));
                return;
            } catch (RuntimeException e) {
                e.printStackTrace();
                send(ex, 500, obj("status", 500, "error", obj("message", "Error interno del servidor: " + e)));
                return;
            }
            send(ex, 200, obj("status", 200, "data", data));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, JsonObject body) throws IOException {
        write(ex, code, "application/json; charset=utf-8", Store.GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void write(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(bytes); }
    }

    /** Files shipped in resources/stubs/backend/files; the query string (used to make URLs distinct) is ignored. */
    private static void serveFile(HttpExchange ex, String name) throws IOException {
        InputStream in = name.matches("[A-Za-z0-9._-]+") && !name.startsWith(".")
                ? BackendStub.class.getResourceAsStream("/stubs/backend/files/" + name) : null;
        if (in == null) {
            send(ex, 404, obj("status", 404, "error", obj("message", "Archivo no encontrado: " + name)));
            return;
        }
        try (in) {
            String ext = name.substring(name.lastIndexOf('.') + 1);
            write(ex, 200, TYPES.getOrDefault(ext, "application/octet-stream"), in.readAllBytes());
        }
    }
}
