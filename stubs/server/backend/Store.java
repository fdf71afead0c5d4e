package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * In-memory data of the backend replacement: tables of JSON rows (each row carries its own "id"),
 * the uploaded file bytes, sessions and issued verify codes. Rows are the objects that the
 * handlers answer with, so their field names are the ones the app's beans read.
 * Doctors, articles, tags, gifts, coupon templates and doctor teams come from seed.json.
 */
final class Store {
    final Map<String, List<JsonObject>> tables = new HashMap<>();
    final Map<String, Integer> seq = new HashMap<>();
    final Map<Integer, byte[]> bytes = new HashMap<>();
    final Map<String, Integer> sessions = new HashMap<>();
    final Map<String, String> codes = new HashMap<>();
    final JsonObject seed;
    /** Rows added while serving the current request (table, row). */
    final List<Map.Entry<String, JsonObject>> fresh = new ArrayList<>();
    int added;

    Store(Path seedFile) throws Exception {
        seed = JsonParser.parseString(Files.readString(seedFile, StandardCharsets.UTF_8)).getAsJsonObject();
        for (String t : new String[]{"doctor", "article", "tag", "gift", "team"}) {
            for (JsonElement e : seed.getAsJsonArray(t)) add(t, e.getAsJsonObject().deepCopy());
        }
    }

    List<JsonObject> t(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    JsonObject add(String table, JsonObject row) {
        int id = row.has("id") ? i(row, "id") : seq.getOrDefault(table, 0) + 1;
        seq.put(table, Math.max(id, seq.getOrDefault(table, 0)));
        row.addProperty("id", id);
        t(table).add(row);
        fresh.add(Map.entry(table, row));
        return row;
    }

    JsonObject byId(String table, int id) {
        return first(table, r -> i(r, "id") == id);
    }

    JsonObject first(String table, Predicate<JsonObject> p) {
        for (JsonObject r : t(table)) if (p.test(r)) return r;
        return null;
    }

    List<JsonObject> all(String table, Predicate<JsonObject> p) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : t(table)) if (p.test(r)) out.add(r);
        return out;
    }

    /** Rows of one user in a table, newest (highest id) first. */
    List<JsonObject> mine(String table, int uid, Predicate<JsonObject> p) {
        List<JsonObject> out = all(table, r -> i(r, "user_id") == uid && p.test(r));
        out.sort(Comparator.comparingInt((JsonObject r) -> i(r, "id")).reversed());
        return out;
    }

    // ---- row helpers ----

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int i(JsonObject o, String k) {
        try {
            return (int) Double.parseDouble(s(o, k));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static double d(JsonObject o, String k) {
        try {
            return Double.parseDouble(s(o, k));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Builds an object from key, value pairs; a null value leaves the key out. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int k = 0; k < kv.length; k += 2) put(o, (String) kv[k], kv[k + 1]);
        return o;
    }

    static void put(JsonObject o, String k, Object v) {
        if (v instanceof JsonElement) o.add(k, (JsonElement) v);
        else if (v instanceof Number) o.addProperty(k, (Number) v);
        else if (v instanceof Boolean) o.addProperty(k, (Boolean) v);
        else if (v != null) o.addProperty(k, v.toString());
    }

    static JsonArray arr(List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        rows.forEach(a::add);
        return a;
    }

    static String money(double v) {
        return String.format("%.2f", v);
    }

    // ---- dates ----

    static LocalDate today() {
        return LocalDate.now();
    }

    static LocalDate date(String s) {
        try {
            return LocalDate.parse(s.length() > 10 ? s.substring(0, 10) : s);
        } catch (RuntimeException e) {
            return null;
        }
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** Day of pregnancy on a date, counting the last menstruation as day 1; 0 when unknown. */
    static int pregDay(JsonObject user, LocalDate on) {
        LocalDate lm = date(s(user, "last_menstruation"));
        return lm == null || i(user, "pregnant_stage") != 4 ? 0 : (int) ChronoUnit.DAYS.between(lm, on) + 1;
    }
}
