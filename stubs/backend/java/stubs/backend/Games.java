// Backend stand-in: a small working replacement of the BePalace app's REST backend for this machine.
package stubs.backend;

import com.google.gson.*;
import java.util.*;
import java.util.stream.*;
import stubs.backend.Router.ApiError;
import stubs.backend.Router.Req;
import static stubs.backend.Store.*;

/**
 * Levels, games, scoring, golden tickets and the grow path.
 *
 * Collaborator fields used: position_id (the job), home_level_id (the level of the own position, or
 * null), level_id (the level subscribed to, or null), crowned_level_ids. Level status, per
 * collaborator, for the levels of one area sorted by order:
 *   4 crowned: in crowned_level_ids, or below the home level in the home level's area;
 *   2 active challenges: the subscribed level;
 *   3 own position without crown: the home level;
 *   5 open to subscribe: the lowest level not yet 4, when no uncrowned home/subscribed level is in the area;
 *   1 locked: everything else.
 * A game's passing score is approvatory_questions × question_score, its total questions × question_score.
 */
final class Games {
    private final Store st;

    Games(Store st, Router r) {
        this.st = st;
        r.add("GET", "areas/{aid}/levels", q -> levelsOfArea(st.me(q), i(st.need("areas", q.pi("aid"), "Área"), "id")));
        r.add("PUT", "levels/{lid}/subscribe", this::subscribe);
        r.add("GET", "collaborators/{cid}/levels/{lid}/games", this::levelGames);
        r.add("GET", "collaborators/{cid}/games/{gid}", q -> game(st.me(q, "cid"), st.need("games", q.pi("gid"), "Juego"), true));
        r.add("GET", "collaborators/{cid}/games/{gid}/information", q -> game(st.me(q, "cid"), st.need("games", q.pi("gid"), "Juego"), false));
        r.add("GET", "home/games", this::home);
        r.add("POST", "collaborators/{cid}/games/{gid}", this::finish);
        r.add("POST", "home/{cid}/games/finish/{gid}", this::finish);
        r.add("PUT", "collaborators/golden-tickets/{tid}/redeem", this::redeem);
        r.add("GET", "collaborators/{cid}/is-certified", this::isCertified);
        r.add("POST", "collaborators/{cid}/change-grow-path", this::changeGrowPath);
    }

    Integer profileLevel(JsonObject c) {
        Integer l = iOrNull(c, "level_id");
        return l != null ? l : iOrNull(c, "home_level_id");
    }

    private int areaOf(JsonObject level) { return i(st.find("positions", i(level, "position_id")), "area_id"); }

    private List<JsonObject> areaLevels(int areaId) {
        return st.all("levels").stream().filter(l -> areaOf(l) == areaId)
                .sorted(Comparator.comparingInt(l -> i(l, "order"))).collect(Collectors.toList());
    }

    private List<JsonObject> gamesOf(int levelId) { return st.where("games", "level_id", levelId); }

    private static int qscore(JsonObject g) { return i(g, "question_score"); }
    private static int total(JsonObject g) { return g.getAsJsonArray("questions").size() * qscore(g); }
    private static int passing(JsonObject g) { return i(g, "approvatory_questions") * qscore(g); }

    /** LevelEntity: {passing_score, name, total_score, id, order, area}; scores summed over the level's games. */
    JsonObject levelEntity(int levelId) {
        JsonObject l = st.find("levels", levelId);
        List<JsonObject> gs = gamesOf(levelId);
        return obj("passing_score", gs.stream().mapToInt(Games::passing).sum(), "name", s(l, "name"),
                "total_score", gs.stream().mapToInt(Games::total).sum(), "id", levelId, "order", i(l, "order"), "area", st.area(areaOf(l)));
    }

    int status(JsonObject c, JsonObject level) { return statusIn(c, areaLevels(areaOf(level)), level); }

    private int statusIn(JsonObject c, List<JsonObject> levels, JsonObject level) {
        int home = i(c, "home_level_id"), sub = i(c, "level_id"), id = i(level, "id"); // 0 = none
        JsonObject homeLevel = st.find("levels", home);
        Set<Integer> crowned = new HashSet<>();
        boolean busy = false; // an uncrowned home or subscribed level in this area
        for (JsonObject l : levels) {
            int lid = i(l, "id");
            if (contains(c, "crowned_level_ids", lid) || homeLevel != null && areaOf(homeLevel) == areaOf(l) && i(l, "order") < i(homeLevel, "order")) crowned.add(lid);
            else if (lid == home || lid == sub) busy = true;
        }
        if (crowned.contains(id)) return 4;
        if (id == sub) return 2;
        if (id == home) return 3;
        JsonObject next = levels.stream().filter(l -> !crowned.contains(i(l, "id"))).findFirst().orElse(null);
        return !busy && next != null && i(next, "id") == id ? 5 : 1;
    }

    /** LevelsResEntity list of one area with this collaborator's statuses. */
    private JsonElement levelsOfArea(JsonObject c, int areaId) {
        List<JsonObject> levels = areaLevels(areaId);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject l : levels) {
            JsonObject e = levelEntity(i(l, "id"));
            out.add(obj("area", e.get("area"), "passing_score", e.get("passing_score"), "name", s(l, "name"),
                    "is_first_level", i(l, "id") == i(c, "home_level_id"),
                    "total_score", e.get("total_score"), "id", i(l, "id"), "position", st.position(i(l, "position_id"), false),
                    "order", i(l, "order"), "status", statusIn(c, levels, l)));
        }
        return arr(out);
    }

    /** Only a level with status 5 can be subscribed to; it becomes the collaborator's level (status 2). */
    private JsonElement subscribe(Req q) throws ApiError {
        JsonObject c = st.me(q);
        JsonObject level = st.need("levels", q.pi("lid"), "Nivel");
        if (status(c, level) != 5) throw new ApiError(403, "Este nivel no está disponible para suscribirte");
        c.addProperty("level_id", i(level, "id"));
        return levelsOfArea(c, areaOf(level));
    }

    private JsonObject latest(JsonObject c, int gameId) {
        for (JsonObject s : st.where("scores", "collaborator_id", i(c, "id"))) if (i(s, "game_id") == gameId) return s;
        return null;
    }

    private JsonObject ticket(JsonObject c, int levelId) {
        for (JsonObject t : st.where("golden_tickets", "collaborator_id", i(c, "id"))) if (i(t, "level_id") == levelId) return t;
        return null;
    }

    /** The position a game belongs to: its level's, or for home games the collaborator's own. */
    private int positionOf(JsonObject c, JsonObject g) {
        return has(g, "level_id") ? i(st.find("levels", i(g, "level_id")), "position_id") : i(c, "position_id");
    }

    /** GamesItemEntity (games of a level). */
    private JsonObject gameItem(JsonObject c, JsonObject g) {
        JsonObject s = latest(c, i(g, "id"));
        return obj("latest_score", s == null ? null : obj("score", i(s, "score"), "score_type", s(s, "score_type")),
                "instructions", s(g, "instructions"), "category_id", i(g, "category_id"), "passing_score", passing(g),
                "total_score", total(g), "time_to_answer", i(g, "time_to_answer"), "id", i(g, "id"),
                "game_type", s(g, "game_type"), "position_id", positionOf(c, g));
    }

    /** GameDataEntity: categories with the collaborator's scores, overall score and the level's golden ticket. */
    private JsonElement levelGames(Req q) throws ApiError {
        JsonObject c = st.me(q, "cid");
        JsonObject level = st.need("levels", q.pi("lid"), "Nivel");
        List<JsonObject> gs = gamesOf(i(level, "id"));
        int got = 0, max = 0;
        List<JsonObject> cats = new ArrayList<>();
        for (JsonObject cat : st.all("game_categories")) {
            List<JsonObject> in = gs.stream().filter(g -> i(g, "category_id") == i(cat, "id")).collect(Collectors.toList());
            if (in.isEmpty()) continue;
            int catGot = in.stream().mapToInt(g -> { JsonObject s = latest(c, i(g, "id")); return s == null ? 0 : i(s, "score"); }).sum();
            int catMax = in.stream().mapToInt(Games::total).sum();
            got += catGot;
            max += catMax;
            cats.add(obj("image_url", s(cat, "image_url"), "name", s(cat, "name"), "id", i(cat, "id"), "current_score", catGot,
                    "total_score", catMax, "games", arr(in.stream().map(g -> gameItem(c, g)).collect(Collectors.toList()))));
        }
        return obj("area", st.area(areaOf(level)),
                "score", obj("score_percentage", max == 0 ? 0 : Math.min(100, got * 100 / max), "total_passing_score", got),
                "categories", arr(cats), "golden_ticket", ticket(c, i(level, "id")));
    }

    /** Game detail (one union object for all six types, backend-api.md §3.15) or, without questions, its "information". */
    private JsonElement game(JsonObject c, JsonObject g, boolean withQuestions) {
        JsonObject s = latest(c, i(g, "id"));
        JsonObject t = has(g, "level_id") ? ticket(c, i(g, "level_id")) : null;
        JsonObject cat = st.find("game_categories", i(g, "category_id"));
        String type = s(g, "game_type");
        JsonObject o = gameItem(c, g);
        o.add("latest_score", s == null ? JsonNull.INSTANCE : obj("score", i(s, "score"), "score_type", s(s, "score_type"),
                "golden_ticked_redeemed", t != null && b(t, "redeemed") ? 1 : 0));
        o.add("position", st.position(positionOf(c, g), true));
        o.add("category", obj("id", i(cat, "id"), "name", s(cat, "name")));
        if (!withQuestions) return o;
        o.addProperty("approvatory_questions", i(g, "approvatory_questions"));
        o.addProperty("publicated", i(g, "publicated"));
        if (type.equals("enserie")) o.addProperty("passing_score", total(g)); // DataEnserie maps passing_score to totalScore
        JsonArray qs = new JsonArray();
        List<JsonObject> questions = objs(g, "questions");
        for (int k = 0; k < questions.size(); k++) qs.add(question(g, questions.get(k), k, questions.size()));
        o.add("questions", qs);
        return o;
    }

    private static final Map<String, String> PARENT_KEY = Map.of("trivia", "trivia_question_id", "descarte", "discard_question_id",
            "enserie", "serially_question_id", "invasor", "invasor_question_id", "multipack", "multi_pack_question_id");

    /**
     * A stored question plus the keys the app's class for that game type expects. Pictures the seed
     * leaves out (true_false questions; descarte, enserie and invasor answers) get the placeholder image.
     */
    private JsonObject question(JsonObject g, JsonObject q, int index, int count) {
        String type = s(g, "game_type"), img = st.base + "/files/imagen.png";
        JsonObject o = q.deepCopy();
        o.addProperty("score", qscore(g));
        o.addProperty("game_id", i(g, "id"));
        if (type.equals("true_false") && !has(o, "image_url")) o.addProperty("image_url", img);
        int correct = 0;
        for (JsonObject a : objs(o, "answers")) {
            a.addProperty(PARENT_KEY.get(type), i(q, "id"));
            if (b(a, "correct_answer")) correct++;
            if (!has(a, "image_url") && Set.of("descarte", "enserie", "invasor").contains(type)) a.addProperty("image_url", img);
        }
        if (type.equals("true_false") || type.equals("multipack")) o.addProperty("serie", 1);
        if (type.equals("multipack")) o.addProperty("serie_questions", count);
        if (type.equals("trivia")) o.addProperty("position_question", index + 1);
        if (Set.of("trivia", "invasor", "multipack").contains(type)) o.addProperty("answers_correct", correct);
        return o;
    }

    /** GetGameHomeResponse: one row per game category that has home games (games without level). */
    private JsonElement home(Req q) throws ApiError {
        JsonObject c = st.me(q);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject cat : st.all("game_categories")) {
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject g : st.all("games")) {
                if (has(g, "level_id") || i(g, "category_id") != i(cat, "id")) continue;
                JsonObject it = gameItem(c, g);
                it.remove("latest_score");
                it.addProperty("publicated", i(g, "publicated"));
                it.addProperty("approvatory_questions", i(g, "approvatory_questions"));
                items.add(it);
            }
            if (items.isEmpty()) continue;
            rows.add(obj("image_url", s(cat, "image_url"), "name", s(cat, "name"), "id", i(cat, "id"),
                    "categories", arr(List.of(obj("id", i(cat, "id"), "name", s(cat, "name"), "games", arr(items))))));
        }
        return arr(rows);
    }

    /**
     * Scores the submitted answers (backend-api.md §4), stores them as the latest score and decides
     * score_type. level_up rule: the game belongs to a level that is not crowned yet, and now every
     * game of that level has a latest score at or above its passing score; the level is then crowned
     * (status 4, the next one opens with 5) and a golden ticket is granted for it.
     */
    private JsonElement finish(Req q) throws ApiError {
        JsonObject c = st.me(q, "cid");
        JsonObject g = st.need("games", q.pi("gid"), "Juego");
        int right;
        try {
            JsonArray sent = new JsonParser().parse(q.body).getAsJsonObject().getAsJsonArray("questions");
            Set<Integer> ok = new HashSet<>();
            for (JsonElement e : sent) {
                JsonObject a = e.getAsJsonObject();
                for (JsonObject stored : objs(g, "questions"))
                    if (i(stored, "id") == i(a, "id") && isCorrect(s(g, "game_type"), stored, a)) ok.add(i(a, "id"));
            }
            right = ok.size();
        } catch (RuntimeException e) {
            throw new ApiError(400, "No se pudieron leer tus respuestas");
        }
        int score = right * qscore(g);
        String type = score >= total(g) ? "passed_max_score" : score >= passing(g) ? "passed" : "failed";
        JsonObject rec = latest(c, i(g, "id"));
        if (rec == null) {
            rec = obj("id", st.newId("scores"), "collaborator_id", i(c, "id"), "game_id", i(g, "id"));
            st.db.getAsJsonArray("scores").add(rec);
        }
        rec.addProperty("score", score);
        rec.addProperty("score_type", type);
        boolean levelUp = false;
        if (has(g, "level_id") && !contains(c, "crowned_level_ids", i(g, "level_id"))) {
            int levelId = i(g, "level_id");
            levelUp = gamesOf(levelId).stream().allMatch(x -> { JsonObject s = latest(c, i(x, "id")); return s != null && i(s, "score") >= passing(x); });
            if (levelUp) {
                c.getAsJsonArray("crowned_level_ids").add(levelId);
                if (ticket(c, levelId) == null) st.db.getAsJsonArray("golden_tickets").add(obj("id", st.newId("golden_tickets"),
                        "collaborator_id", i(c, "id"), "level_id", levelId, "approved", true, "redeemed", false));
            }
        }
        return obj("collaborator_id", i(c, "id"), "score", score, "id", i(rec, "id"), "game_id", i(g, "id"), "score_type", type, "level_up", levelUp);
    }

    /** Whether one submitted question entry is right, per game type. */
    private static boolean isCorrect(String type, JsonObject q, JsonObject sent) {
        List<JsonObject> answers = objs(q, "answers");
        switch (type) {
            case "true_false":
                return sent.has("answer") && sent.get("answer").getAsBoolean() == b(q, "correct_answer");
            case "descarte":
                return answers.stream().anyMatch(a -> i(a, "id") == i(sent, "discard_answer") && b(a, "correct_answer"));
            case "enserie": {
                Map<Integer, Integer> order = new HashMap<>();
                for (JsonObject a : objs(sent, "answers")) order.put(i(a, "id"), i(a, "correct_order"));
                return order.size() == answers.size() && answers.stream().allMatch(a -> Integer.valueOf(i(a, "correct_order")).equals(order.get(i(a, "id"))));
            }
            default: { // trivia, invasor, multipack: the picked ids are exactly the correct ones
                Set<Integer> picked = objs(sent, "answers").stream().map(a -> i(a, "id")).collect(Collectors.toSet());
                Set<Integer> right = answers.stream().filter(a -> b(a, "correct_answer")).map(a -> i(a, "id")).collect(Collectors.toSet());
                return picked.equals(right);
            }
        }
    }

    private JsonElement redeem(Req q) throws ApiError {
        JsonObject c = st.me(q);
        JsonObject t = st.find("golden_tickets", q.pi("tid"));
        if (t == null || i(t, "collaborator_id") != i(c, "id")) throw new ApiError(404, "Boleto dorado no encontrado");
        if (!b(t, "approved")) throw new ApiError(403, "Este boleto dorado aún no está aprobado");
        if (b(t, "redeemed")) throw new ApiError(403, "Este boleto dorado ya fue canjeado");
        t.addProperty("redeemed", true);
        return t;
    }

    /** Certified = at least one crowned level; the magic button shows while fewer than 3 path changes were used. */
    private JsonElement isCertified(Req q) throws ApiError {
        JsonObject c = st.me(q, "cid");
        boolean certified = c.getAsJsonArray("crowned_level_ids").size() > 0;
        int changes = i(c, "grow_path_changes");
        return obj("is_certified", certified, "show_magic_button", certified && changes < 3 && !b(c, "change_request"),
                "grow_path_changes", changes, "change_request", b(c, "change_request"));
    }

    /** Leaves the current path: no level, scores back to zero, one more of the 3 allowed changes used. */
    private JsonElement changeGrowPath(Req q) throws ApiError {
        JsonObject c = st.me(q, "cid");
        if (i(c, "grow_path_changes") >= 3) throw new ApiError(403, "Ya usaste tus 3 oportunidades de cambiar de ruta");
        c.add("level_id", JsonNull.INSTANCE);
        c.add("home_level_id", JsonNull.INSTANCE);
        c.addProperty("is_for_grow_path", true);
        c.addProperty("grow_path_changes", i(c, "grow_path_changes") + 1);
        JsonArray scores = st.db.getAsJsonArray("scores");
        for (JsonObject s : st.where("scores", "collaborator_id", i(c, "id"))) scores.remove(s);
        return JsonNull.INSTANCE;
    }
}
