// Backend stand-in: a small working replacement of the BePalace app's REST backend for this machine.
package stubs.backend;

import com.google.gson.*;
import com.sun.net.httpserver.*;
import java.io.*;
import java.net.*;
import java.nio.charset.*;
import java.util.*;

/** Matches "a/{x}/b" patterns against request paths; a handler returns the "data" of a 200 body. */
final class Router {
    interface Handler { JsonElement handle(Req r) throws ApiError; }

    /** Answered as HTTP N {"status": N, "error": {"message": ...}}; never N = 401, which the app drops silently. */
    static final class ApiError extends Exception {
        private static final long serialVersionUID = 1L;
        final int status;
        ApiError(int status, String message) { super(message); this.status = status; }
    }

    /** One request: method, decoded path segments and variables, query, form fields, raw body, bearer token. */
    static final class Req {
        String method, body, token;
        String[] segs;
        Map<String, String> vars = new HashMap<>(), query, form = new HashMap<>();

        static Req from(HttpExchange ex) throws IOException {
            Req r = new Req();
            r.method = ex.getRequestMethod().toUpperCase();
            String path = ex.getRequestURI().getRawPath().replaceAll("^/+|/+$", "");
            r.segs = path.isEmpty() ? new String[0] : path.split("/+");
            for (int i = 0; i < r.segs.length; i++) r.segs[i] = decode(r.segs[i]);
            r.query = parse(ex.getRequestURI().getRawQuery());
            r.body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).contains("x-www-form-urlencoded")) r.form = parse(r.body);
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            if (auth != null && auth.regionMatches(true, 0, "Bearer ", 0, 7)) r.token = auth.substring(7).trim();
            return r;
        }

        static Map<String, String> parse(String s) {
            Map<String, String> m = new HashMap<>();
            if (s != null && !s.isEmpty()) for (String kv : s.split("&")) {
                int eq = kv.indexOf('=');
                m.put(decode(eq < 0 ? kv : kv.substring(0, eq)), eq < 0 ? "" : decode(kv.substring(eq + 1)));
            }
            return m;
        }

        static String decode(String s) { return URLDecoder.decode(s, StandardCharsets.UTF_8); }

        /** Integer path variable. */
        int pi(String name) throws ApiError { return toInt(vars.get(name), name); }

        /** Integer query parameter, def when absent. */
        int qi(String name, int def) throws ApiError {
            String v = query.get(name);
            return v == null || v.isEmpty() ? def : toInt(v, name);
        }

        /** Required integer query parameter. */
        int qreq(String name) throws ApiError { return toInt(query.get(name), name); }

        /** Required form field (may be empty). */
        String field(String name) throws ApiError {
            if (!form.containsKey(name)) throw new ApiError(400, "Falta el campo " + name);
            return form.get(name);
        }

        private static int toInt(String v, String name) throws ApiError {
            try { return Integer.parseInt(v.trim()); } catch (RuntimeException e) { throw new ApiError(400, "Falta o no es válido: " + name); }
        }
    }

    private final List<Object[]> routes = new ArrayList<>(); // {method, pattern parts, handler}

    void add(String method, String pattern, Handler h) { routes.add(new Object[]{method, pattern.split("/"), h}); }

    JsonElement dispatch(Req r) throws ApiError {
        boolean pathKnown = false;
        for (Object[] rt : routes) {
            String[] parts = (String[]) rt[1];
            if (parts.length != r.segs.length) continue;
            Map<String, String> vars = new HashMap<>();
            for (int i = 0; i < parts.length && vars != null; i++)
                if (parts[i].startsWith("{")) vars.put(parts[i].substring(1, parts[i].length() - 1), r.segs[i]);
                else if (!parts[i].equals(r.segs[i])) vars = null;
            if (vars == null) continue;
            pathKnown = true;
            if (!rt[0].equals(r.method)) continue;
            r.vars = vars;
            return ((Handler) rt[2]).handle(r);
        }
        if (pathKnown) throw new ApiError(405, "Método no permitido: " + r.method);
        throw new ApiError(404, "Ruta no encontrada: /" + String.join("/", r.segs));
    }
}
