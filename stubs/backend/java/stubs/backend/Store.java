// Backend stand-in: a small working replacement of the BePalace app's REST backend for this machine.
package stubs.backend;

import com.google.gson.*;
import java.io.*;
import java.math.*;
import java.nio.charset.*;
import java.security.*;
import java.util.*;
import stubs.backend.Router.ApiError;
import stubs.backend.Router.Req;

/**
 * The in-memory database: a fresh copy of seed.json (tables are JSON arrays of objects, changed in
 * place), the live session tokens, and small JSON helpers shared by Api and Games.
 */
final class Store {
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    static final int PER_PAGE = 5;

    final String base;
    final JsonObject db;
    private final Map<String, Integer> tokens = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    private Store(String base, JsonObject db) { this.base = base; this.db = db; }

    /** Loads /stubs/backend/seed.json from the class path, with every "{base}" replaced by the server's URL. */
    static Store load(String base) {
        try (InputStream in = Store.class.getResourceAsStream("/stubs/backend/seed.json")) {
            if (in == null) throw new IllegalStateException("seed.json not on the class path");
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("{base}", base);
            return new Store(base, new JsonParser().parse(text).getAsJsonObject());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    String newToken(int collaboratorId) {
        String t = new BigInteger(160, random).toString(16);
        tokens.put(t, collaboratorId);
        return t;
    }

    void endToken(String token) { tokens.remove(token); }

    /** The collaborator of the request's bearer token; 403 (not 401, which the app swallows) when there is none. */
    JsonObject me(Req r) throws ApiError {
        Integer id = r.token == null ? null : tokens.get(r.token);
        if (id == null) throw new ApiError(403, "Tu sesión no es válida, inicia sesión de nuevo");
        return find("collaborators", id);
    }

    /** Like me(), and the path variable must name the same collaborator. */
    JsonObject me(Req r, String pathVar) throws ApiError {
        JsonObject c = me(r);
        if (r.pi(pathVar) != i(c, "id")) throw new ApiError(403, "No puedes consultar datos de otro colaborador");
        return c;
    }

    List<JsonObject> all(String table) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : db.getAsJsonArray(table)) out.add(e.getAsJsonObject());
        return out;
    }

    List<JsonObject> where(String table, String key, int value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : all(table)) if (has(o, key) && i(o, key) == value) out.add(o);
        return out;
    }

    JsonObject find(String table, int id) {
        List<JsonObject> l = where(table, "id", id);
        return l.isEmpty() ? null : l.get(0);
    }

    JsonObject need(String table, int id, String what) throws ApiError {
        JsonObject o = find(table, id);
        if (o == null) throw new ApiError(404, what + " no encontrado");
        return o;
    }

    int newId(String table) {
        int max = 0;
        for (JsonObject o : all(table)) max = Math.max(max, i(o, "id"));
        return max + 1;
    }

    JsonObject area(int id) {
        JsonObject a = find("areas", id);
        return obj("id", id, "name", s(a, "name"), "image_url", a.get("image_url"));
    }

    /** A position as PositionTwoEntity ({id, name, area_id, description}); with "area" added when withArea. */
    JsonObject position(int id, boolean withArea) {
        JsonObject p = find("positions", id).deepCopy();
        if (withArea) p.add("area", area(i(p, "area_id")));
        return p;
    }

    JsonObject hotel(int id) { return find("hotels", id).deepCopy(); }

    /** A Laravel-style page (DataStatements / DataResponse keys). next_page_url is null on the last page, prev_page_url "" on the first. */
    JsonObject page(List<? extends JsonElement> items, int page, String path, String extraQuery) {
        int total = items.size(), last = Math.max(1, (total + PER_PAGE - 1) / PER_PAGE), p = Math.max(1, page);
        int fromIdx = Math.min(total, (p - 1) * PER_PAGE), toIdx = Math.min(total, p * PER_PAGE);
        String url = base + "/" + path, q = extraQuery == null ? "" : extraQuery;
        JsonArray data = new JsonArray();
        for (JsonElement e : items.subList(fromIdx, toIdx)) data.add(e);
        return obj("current_page", p, "data", data,
                "first_page_url", url + "?page=1" + q, "from", toIdx > fromIdx ? fromIdx + 1 : 0,
                "last_page", last, "last_page_url", url + "?page=" + last + q,
                "next_page_url", p < last ? url + "?page=" + (p + 1) + q : null, "path", url, "per_page", PER_PAGE,
                "prev_page_url", p > 1 ? url + "?page=" + (p - 1) + q : "", "to", toIdx > fromIdx ? toIdx : 0, "total", total);
    }

    /** {k1: v1, k2: v2, ...}; values may be JsonElements, Java values or null. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int k = 0; k < kv.length; k += 2) {
            Object v = kv[k + 1];
            o.add((String) kv[k], v == null ? JsonNull.INSTANCE : v instanceof JsonElement ? (JsonElement) v : GSON.toJsonTree(v));
        }
        return o;
    }

    static JsonArray arr(List<? extends JsonElement> l) {
        JsonArray a = new JsonArray();
        l.forEach(a::add);
        return a;
    }

    static boolean has(JsonObject o, String k) { return o != null && o.has(k) && !o.get(k).isJsonNull(); }
    static int i(JsonObject o, String k) { return has(o, k) ? o.get(k).getAsInt() : 0; }
    static String s(JsonObject o, String k) { return has(o, k) ? o.get(k).getAsString() : ""; }
    static boolean b(JsonObject o, String k) { return has(o, k) && o.get(k).getAsBoolean(); }
    static Integer iOrNull(JsonObject o, String k) { return has(o, k) ? o.get(k).getAsInt() : null; }

    static List<JsonObject> objs(JsonObject o, String k) {
        List<JsonObject> out = new ArrayList<>();
        if (has(o, k)) for (JsonElement e : o.getAsJsonArray(k)) out.add(e.getAsJsonObject());
        return out;
    }

    static boolean contains(JsonObject o, String arrayKey, int value) {
        if (has(o, arrayKey)) for (JsonElement e : o.getAsJsonArray(arrayKey)) if (e.getAsInt() == value) return true;
        return false;
    }

    /** Removes value from an int array; true if it was there. */
    static boolean removeFrom(JsonObject o, String arrayKey, int value) {
        JsonArray a = o.getAsJsonArray(arrayKey);
        for (int k = 0; k < a.size(); k++) if (a.get(k).getAsInt() == value) { a.remove(k); return true; }
        return false;
    }
}
