// Backend stand-in: a small working replacement of the BePalace app's REST backend for this machine.
package stubs.backend;

import com.google.gson.*;
import java.text.*;
import java.util.*;
import java.util.stream.*;
import stubs.backend.Router.ApiError;
import stubs.backend.Router.Req;
import static stubs.backend.Store.*;

/** Session, profile, material, schools, divisions/areas, statements, notifications and benefit endpoints. */
final class Api {
    private final Store st;
    private final Games games;

    Api(Store st, Games games, Router r) {
        this.st = st;
        this.games = games;
        r.add("POST", "collaborators/authenticate", this::login);
        r.add("PUT", "collaborators/firebase", q -> { JsonObject c = st.me(q); c.addProperty("firebase_token", q.field("firebase_token")); return loginData(c, q.token); });
        r.add("PUT", "collaborators/{cid}/terms_and_conditions", this::terms);
        r.add("GET", "collaborators/{cid}/profile", q -> profile(st.me(q, "cid")));
        r.add("PUT", "collaborators/{cid}/contact", this::contact);
        r.add("GET", "collaborators/logout", q -> { st.me(q); st.endToken(q.token); return JsonNull.INSTANCE; });
        r.add("GET", "collaborators/divisions", q -> arr(st.where("divisions", "hotel_id", i(st.me(q), "hotel_id"))));
        r.add("GET", "divisions/{did}/areas", this::areas);
        r.add("GET", "collaborators/categories/{pid}", this::materialCategories);
        r.add("GET", "materials/categories/{catid}/positions/{pid}/subcategories", this::materialSubcategories);
        r.add("GET", "collaborators/{cid}/materials/subcategories/{sid}/positions/{pid}", this::materialFiles);
        r.add("GET", "positions/{pid}/schools", this::schools);
        r.add("GET", "collaborators/{cid}/statements", this::statements);
        r.add("GET", "collaborators/{cid}/statements/{id}", q -> statement(st.need("statements", q.pi("id"), "Comunicado"), st.me(q, "cid")));
        r.add("PUT", "collaborators/statements/{id}/read", this::readStatement);
        r.add("GET", "collaborators/notifications", q -> notifications(st.me(q), q.qi("page", 1)));
        r.add("GET", "collaborators/notifications/unread", this::unread);
        r.add("PUT", "collaborators/notifications/{id}/read", q -> { ownNotification(q).addProperty("readed", true); return notifications(st.me(q), 1); });
        r.add("DELETE", "collaborators/notifications/{id}", q -> { st.db.getAsJsonArray("notifications").remove(ownNotification(q)); return notifications(st.me(q), 1); });
        r.add("GET", "benefitcategories", q -> { st.me(q); return st.page(named(st.all("benefit_categories")), q.qi("page", 1), "benefitcategories", null); });
        r.add("GET", "benefits/subcategory/{id}", this::benefitSubcategories);
        r.add("GET", "benefits/city/{cat}/{sub}", this::benefitCities);
        r.add("GET", "benefits/app", this::benefits);
        r.add("GET", "collaboratorbenefits/benefits", this::topBenefits);
        r.add("POST", "collaboratorbenefits/benefits/{id}", this::addTop);
        r.add("DELETE", "collaboratorbenefits/benefits/{id}", this::deleteTop);
    }

    /** Matches collaborator_id against id or palace_id (an "ID:" prefix is tolerated) and the birthday by date value. */
    private JsonElement login(Req q) throws ApiError {
        String who = q.field("collaborator_id").trim().replaceFirst("(?i)^ID:\\s*", "");
        int[] day = ymd(q.field("birthday"));
        for (JsonObject c : st.all("collaborators")) {
            boolean idOk = String.valueOf(i(c, "id")).equals(who) || s(c, "palace_id").equalsIgnoreCase(who);
            if (idOk && day != null && Arrays.equals(day, ymd(s(c, "birthday")))) return loginData(c, st.newToken(i(c, "id")));
        }
        throw new ApiError(400, "Tu número de colaborador o tu fecha de nacimiento no son correctos");
    }

    /** "5-3-1990" (the app's d-M-yyyy), "05/03/1990" or "1990-03-05" → {1990, 3, 5}; null if not a date. */
    static int[] ymd(String text) {
        String[] p = text.trim().split("[-/]");
        if (p.length != 3) return null;
        try {
            int a = Integer.parseInt(p[0]), b = Integer.parseInt(p[1]), c = Integer.parseInt(p[2]);
            return p[0].length() == 4 ? new int[]{a, b, c} : new int[]{c, b, a};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** LogInResponse: the collaborator plus hotel and the session token. */
    private JsonObject loginData(JsonObject c, String token) {
        JsonObject pos = st.position(i(c, "position_id"), false);
        JsonObject hotel = st.hotel(i(c, "hotel_id"));
        return obj("hotel", hotel, "birthday", s(c, "birthday"), "gender", s(c, "gender"), "name", s(c, "name"),
                "last_name", s(c, "last_name"), "location", s(hotel, "name"), "id", i(c, "id"),
                "department", s(st.area(i(pos, "area_id")), "name"), "job", s(pos, "name"),
                "palace_id", s(c, "palace_id"), "rfc", s(c, "rfc"), "token", token);
    }

    private JsonElement terms(Req q) throws ApiError {
        JsonObject c = st.me(q, "cid");
        try {
            c.addProperty("accept_terms_and_conditions", Integer.parseInt(q.field("accept_terms_and_conditions").trim()));
        } catch (NumberFormatException e) {
            throw new ApiError(400, "accept_terms_and_conditions debe ser 0 o 1");
        }
        return loginData(c, q.token);
    }

    private JsonElement contact(Req q) throws ApiError {
        JsonObject c = st.me(q, "cid");
        c.addProperty("contact_name", q.field("contact_name").trim());
        c.addProperty("contact_phone", q.field("contact_phone").trim());
        return profile(c);
    }

    /** CollaboratorEntity. level = the subscribed level, else the home level (the own position's), else null. */
    JsonObject profile(JsonObject c) {
        JsonObject pos = st.position(i(c, "position_id"), false);
        Integer lv = games.profileLevel(c);
        return obj("birthday", s(c, "birthday"), "contact_name", s(c, "contact_name"), "gender", s(c, "gender"),
                "contact_phone", s(c, "contact_phone"), "level", lv == null ? null : games.levelEntity(lv),
                "name", s(c, "name"), "is_for_grow_path", b(c, "is_for_grow_path"), "last_name", s(c, "last_name"),
                "hotel", st.hotel(i(c, "hotel_id")), "id", i(c, "id"), "position", pos, "area", st.area(i(pos, "area_id")),
                "palace_id", s(c, "palace_id"), "rfc", s(c, "rfc"), "image_url", c.get("image_url"),
                "accept_terms_and_conditions", i(c, "accept_terms_and_conditions"));
    }

    private JsonElement areas(Req q) throws ApiError {
        st.me(q);
        st.need("divisions", q.pi("did"), "División");
        return arr(st.where("areas", "division_id", q.pi("did")).stream().map(a -> st.area(i(a, "id"))).collect(Collectors.toList()));
    }

    private JsonElement materialCategories(Req q) throws ApiError {
        st.me(q);
        int pid = q.pi("pid");
        return arr(st.all("material_categories").stream().filter(m -> contains(m, "position_ids", pid))
                .map(m -> obj("id", i(m, "id"), "name", s(m, "name"), "image_url", m.get("image_url"))).collect(Collectors.toList()));
    }

    /** Subcategories of a category, empty when the category is not meant for that position. */
    private JsonElement materialSubcategories(Req q) throws ApiError {
        st.me(q);
        JsonObject cat = st.need("material_categories", q.pi("catid"), "Categoría");
        if (!contains(cat, "position_ids", q.pi("pid"))) return new JsonArray();
        return arr(named(st.where("material_subcategories", "category_id", i(cat, "id"))));
    }

    /** FilesPDFResponse; data null ("Categoría vacía" in the app) when there are no files for that position. */
    private JsonElement materialFiles(Req q) throws ApiError {
        st.me(q, "cid");
        JsonObject sub = st.need("material_subcategories", q.pi("sid"), "Subcategoría");
        JsonObject cat = st.find("material_categories", i(sub, "category_id"));
        List<JsonObject> files = st.where("material_files", "subcategory_id", i(sub, "id"));
        if (files.isEmpty() || !contains(cat, "position_ids", q.pi("pid"))) return JsonNull.INSTANCE;
        return obj("id", i(sub, "id"), "subcategory", named(sub),
                "files", arr(files.stream().map(f -> obj("id", i(f, "id"), "name", s(f, "name"), "file_url", s(f, "file_url"))).collect(Collectors.toList())));
    }

    private JsonElement schools(Req q) throws ApiError {
        st.me(q);
        int pid = q.pi("pid");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject sc : st.all("schools")) {
            if (!contains(sc, "position_ids", pid)) continue;
            JsonObject o = sc.deepCopy();
            o.remove("position_ids");
            o.remove("sponsor_ids");
            JsonArray sponsors = new JsonArray();
            for (JsonElement id : sc.getAsJsonArray("sponsor_ids")) sponsors.add(st.find("sponsors", id.getAsInt()));
            o.add("sponsors", sponsors);
            out.add(o);
        }
        return arr(out);
    }

    /** StatementsEntity with this collaborator's "readed" flag and sponsors expanded. */
    private JsonObject statement(JsonObject s, JsonObject c) {
        JsonObject o = s.deepCopy();
        o.remove("sponsor_ids");
        JsonArray sponsors = new JsonArray();
        for (JsonElement id : s.getAsJsonArray("sponsor_ids")) sponsors.add(st.find("sponsors", id.getAsInt()));
        o.add("sponsors", sponsors);
        o.addProperty("readed", contains(c, "read_statement_ids", i(s, "id")));
        return o;
    }

    /** Newest first; "title" filters by case- and accent-insensitive substring. */
    private JsonElement statements(Req q) throws ApiError {
        JsonObject c = st.me(q, "cid");
        String title = q.query.getOrDefault("title", "");
        List<JsonObject> list = st.all("statements").stream()
                .filter(s -> fold(s(s, "title")).contains(fold(title)))
                .sorted(Comparator.comparing((JsonObject s) -> s(s, "created_at")).reversed())
                .map(s -> statement(s, c)).collect(Collectors.toList());
        String extra = title.isEmpty() ? null : "&title=" + java.net.URLEncoder.encode(title, java.nio.charset.StandardCharsets.UTF_8);
        return st.page(list, q.qi("page", 1), "collaborators/" + i(c, "id") + "/statements", extra);
    }

    private static String fold(String s) {
        return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
    }

    private JsonElement readStatement(Req q) throws ApiError {
        JsonObject c = st.me(q);
        JsonObject s = st.need("statements", q.pi("id"), "Comunicado");
        if (!contains(c, "read_statement_ids", i(s, "id"))) c.getAsJsonArray("read_statement_ids").add(i(s, "id"));
        return statement(s, c);
    }

    /** NotificationData: a page of {id, description, created_at, readed}, newest first. */
    private JsonObject notifications(JsonObject c, int page) {
        List<JsonObject> list = st.where("notifications", "collaborator_id", i(c, "id")).stream()
                .sorted(Comparator.comparing((JsonObject n) -> s(n, "created_at")).reversed())
                .map(n -> obj("id", i(n, "id"), "description", s(n, "description"), "created_at", s(n, "created_at"), "readed", b(n, "readed")))
                .collect(Collectors.toList());
        return st.page(list, page, "collaborators/notifications", null);
    }

    private JsonObject ownNotification(Req q) throws ApiError {
        JsonObject n = st.find("notifications", q.pi("id"));
        if (n == null || i(n, "collaborator_id") != i(st.me(q), "id")) throw new ApiError(404, "Notificación no encontrada");
        return n;
    }

    private JsonElement unread(Req q) throws ApiError {
        boolean any = st.where("notifications", "collaborator_id", i(st.me(q), "id")).stream().anyMatch(n -> !b(n, "readed"));
        return obj("unread", any);
    }

    private static JsonObject named(JsonObject o) { return obj("id", i(o, "id"), "name", s(o, "name")); }

    private static List<JsonObject> named(List<JsonObject> l) { return l.stream().map(Api::named).collect(Collectors.toList()); }

    /** Benefit: {id, name, attachment_url (default: the placeholder PDF, made distinct by ?id=), category, subcategory, city}. */
    private JsonObject benefit(JsonObject b) {
        String pdf = has(b, "attachment_url") ? s(b, "attachment_url") : st.base + "/files/beneficio.pdf?id=" + i(b, "id");
        return obj("id", i(b, "id"), "name", s(b, "name"), "attachment_url", pdf,
                "category", named(st.find("benefit_categories", i(b, "category_id"))),
                "subcategory", named(st.find("benefit_subcategories", i(b, "subcategory_id"))),
                "city", named(st.find("cities", i(b, "city_id"))));
    }

    private JsonElement benefitSubcategories(Req q) throws ApiError {
        st.me(q);
        int cat = i(st.need("benefit_categories", q.pi("id"), "Categoría"), "id");
        return st.page(named(st.where("benefit_subcategories", "category_id", cat)), q.qi("page", 1), "benefits/subcategory/" + cat, null);
    }

    /** Cities that have at least one benefit of that category and subcategory. */
    private JsonElement benefitCities(Req q) throws ApiError {
        st.me(q);
        int cat = q.pi("cat"), sub = q.pi("sub");
        List<JsonObject> cities = st.all("cities").stream().filter(city -> st.all("benefits").stream().anyMatch(b ->
                i(b, "category_id") == cat && i(b, "subcategory_id") == sub && i(b, "city_id") == i(city, "id")))
                .map(Api::named).collect(Collectors.toList());
        return st.page(cities, q.qi("page", 1), "benefits/city/" + cat + "/" + sub, null);
    }

    /** All benefits of a category, subcategory and city (a plain list, as ApiResponse2 wants); an optional page= gives one page of it. */
    private JsonElement benefits(Req q) throws ApiError {
        st.me(q);
        int cat = q.qreq("category_id"), sub = q.qreq("subcategory_id"), city = q.qreq("city");
        List<JsonObject> list = st.all("benefits").stream()
                .filter(b -> i(b, "category_id") == cat && i(b, "subcategory_id") == sub && i(b, "city_id") == city)
                .map(this::benefit).collect(Collectors.toList());
        if (q.query.containsKey("page")) {
            int p = Math.max(1, q.qi("page", 1));
            list = list.subList(Math.min(list.size(), (p - 1) * PER_PAGE), Math.min(list.size(), p * PER_PAGE));
        }
        return arr(list);
    }

    private JsonElement topBenefits(Req q) throws ApiError {
        JsonObject c = st.me(q);
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement id : c.getAsJsonArray("top_benefit_ids")) list.add(benefit(st.find("benefits", id.getAsInt())));
        return st.page(list, q.qi("page", 1), "collaboratorbenefits/benefits", null);
    }

    /** Adds a benefit to the collaborator's top list (idempotent) and returns it. */
    private JsonElement addTop(Req q) throws ApiError {
        JsonObject c = st.me(q);
        JsonObject b = st.need("benefits", q.pi("id"), "Beneficio");
        if (!contains(c, "top_benefit_ids", i(b, "id"))) c.getAsJsonArray("top_benefit_ids").add(i(b, "id"));
        return benefit(b);
    }

    private JsonElement deleteTop(Req q) throws ApiError {
        if (!removeFrom(st.me(q), "top_benefit_ids", q.pi("id"))) throw new ApiError(404, "Ese beneficio no está en tus favoritos");
        return JsonNull.INSTANCE;
    }
}
