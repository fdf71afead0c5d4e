/*
 * Registers the account, pregnancy-profile and daily-record handlers on the Backend and keeps
 * their data as JSON rows in the Store's tables (user, circle, coupon, weight, bp, bs, meal,
 * sport, mood, exam, medicine). A handler reads the request's parameters and session user, checks
 * them, then creates, finds or edits a row owned by that user and returns it. A rejected request
 * ends in throw fail(...) with a message for the screen. Rows made through add carry the user's
 * current pregnancy circle and a number from one counter shared by all tables, which orders diary
 * entries on the same date. The home page, day summary, monthly timeline and chart series are
 * worked out from these rows on each read, with normal ranges from the pregnancy day and the
 * pre-pregnancy BMI.
 */
package backend;

import backend.Backend.Req;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Consumer;

import static backend.Backend.fail;
import static backend.Store.*;

/** Accounts, pregnancy data and the user's daily records, with the summaries and series made from them. */
final class Accounts {
    /**
     * Display names by type number. Index 0 is empty so a stored type 1..n indexes directly, and
     * type() caps bp, bs, meal and sport types at 3, 4, 6 and 4, the last index of each array.
     */
    static final String[] BP_NAME = {"", "早上", "中午", "晚上"};
    static final String[] BS_NAME = {"", "空腹", "早餐后", "午餐后", "晚餐后"};
    static final String[] MEAL_NAME = {"", "早餐", "早加餐", "午餐", "午加餐", "晚餐", "晚加餐"};
    static final String[] SPORT_NAME = {"", "慢走", "中速走", "孕妇操", "游泳"};
    /**
     * Only keys 1 to 5 are valid moods: logMood refuses any other mood_evalue.
     */
    static final Map<Integer, String> MOOD_NAME = Map.of(1, "开心", 2, "不错", 3, "轻松", 4, "烦躁", 5, "难受");
    /**
     * Energy cost per sport type (MET), multiplied in sport() by the mother's weight and the
     * minutes to give calorieio.
     */
    static final Map<Integer, Double> MET = Map.of(1, 2.5, 2, 3.5, 3, 3.0, 4, 6.0);
    /**
     * Maps a table name to its date column; the sport table uses sports_date and medicine uses
     * take_date. Map.of iterates in no fixed order, so entries() sorts its result and summary()
     * looks each table up by name.
     */
    static final Map<String, String> DATE_KEY = Map.of("weight", "weight_date", "bp", "bp_date", "bs", "bs_date",
            "meal", "meal_date", "sport", "sports_date", "mood", "mood_date", "exam", "exam_date", "medicine", "take_date");
    /**
     * Profile fields that modifyPregnant stores as numbers (only when sent as digits) and as text
     * (unless sent as the word null).
     */
    static final String[] PREGNANT_INTS = {"pregnant_stage", "foetu_num", "ingravidation_type", "blood_type", "blood_rh", "diabetes75gweek"};
    static final String[] PREGNANT_STRS = {"last_menstruation", "delivery_date", "pregnant_count", "delivery_count",
            "diabetes75g0h", "diabetes75g1h", "diabetes75g2h", "hospital", "first_ingravidation", "file_sn"};
    /**
     * Fields read and written by get_contact and modify_contact; CONDITION below plays the same
     * part for get_condition and modify_condition.
     */
    static final String[] CONTACT = {"real_name", "address", "mobile", "email", "birthday", "occupation", "education", "pay_kind",
            "nation", "certificate_no", "height", "work_field"};
    static final String[] CONDITION = {"pregnant_history", "famil_dease", "private_dease", "psychology", "diet", "sports_type", "marriage"};

    final Backend b;
    final Store db;

    /**
     * Routes registered with true are the ones used before signing in (codes, register, login,
     * logout, password reset, home page); getIndexInfo and logout cope with a null r.user
     * themselves, while handlers registered with false read r.user directly.
     */
    Accounts(Backend b) {
        this.b = b;
        this.db = b.db;
        b.on("users/getRegVerify", true, r -> code(r, "reg"));
        b.on("users/getVerify", true, r -> code(r, "pwd"));
        b.on("users/register", true, this::register);
        b.on("users/login", true, this::login);
        b.on("users/logout", true, r -> {
            // Drops every session that maps to this user; with no session user the test is false,
            // so nothing is removed.
            db.sessions.values().removeIf(id -> r.user != null && id == r.uid());
            return new com.google.gson.JsonPrimitive(true);
        });
        b.on("users/getMypass", true, r -> {
            // Resetting needs the pwd code for the phone; afterwards all of that user's sessions
            // are removed, so earlier logins stop working.
            JsonObject u = checkCode(r, "pwd");
            u.addProperty("password", r.need("password", "新密码"));
            db.sessions.values().removeIf(id -> id == i(u, "user_id"));
            return obj("user_id", i(u, "user_id"));
        });
        b.on("users/modifypwd", false, r -> {
            // The old password must match the stored text exactly before new_password is required
            // and stored.
            if (!s(r.user, "password").equals(r.s("password"))) throw fail("原密码错误");
            r.user.addProperty("password", r.need("new_password", "新密码"));
            return obj("user_id", r.uid());
        });
        b.on("users/getIndexInfo", true, this::index);
        b.on("users/get_pregnant", false, r -> one(pregnant(r.user)));
        b.on("users/modify_pregnant", false, this::modifyPregnant);
        b.on("users/get_condition", false, r -> one(pick(r.user, CONDITION)));
        b.on("users/modify_condition", false, r -> setUser(r, CONDITION));
        b.on("users/get_bmi", false, r -> zero(pick(r.user, "weight_beforepreg", "height", "birthday", "foetu_num"), "weight_beforepreg", "height"));
        b.on("users/modify_bmi", false, r -> setUser(r, "weight_beforepreg", "height", "birthday", "foetu_num"));
        b.on("users/get_contact", false, r -> {
            JsonObject c = zero(pick(r.user, CONTACT), "occupation", "education", "pay_kind");
            // A missing birthday is sent as 0000-00-00 rather than as an empty string.
            if (s(c, "birthday").isEmpty()) c.addProperty("birthday", "0000-00-00");
            return one(c);
        });
        b.on("users/modify_contact", false, r -> {
            if (r.has("real_name")) r.user.addProperty("user_name", r.s("real_name")); // the name the app greets the user by
            return setUser(r, CONTACT);
        });
        b.on("users/modify_header", false, r -> {
            // The picture must be a file row uploaded by this user; a missing user_img reads as id
            // 0.
            JsonObject f = db.byId("file", r.i("user_img", 0));
            if (f == null || i(f, "user_id") != r.uid()) throw fail("图片不存在");
            r.user.addProperty("user_img", i(f, "id"));
            return obj("user_img", i(f, "id"));
        });
        b.on("users/modify_rejectnotice", false, r -> setUser(r, "reject_notice"));
        b.on("users/modify_alert_record", false, r -> setUser(r, "alert_record"));
        b.on("users/modify_pregnant_circle", false, this::modifyCircle);
        b.on("users/getpregcirclelist", false, r -> {
            // circle() makes circle 1 for a user who has none, so such a user still gets one
            // circle listed.
            circle(r.user);
            return obj("list", arr(db.mine("circle", r.uid(), c -> true)));
        });
        b.on("users/get_pregnant_setinfo", false, r -> {
            int day = pregDay(r.user, today());
            String due = due(r.user);
            // (day - 1) / 7 + 1 maps days 1–7 to week 1 and days 8–14 to week 2; Math.max keeps
            // the number at 0 or more for days well before the start. The day text is appended
            // only when day > 0.
            return obj("img_url", "http://files.example/system/getimg/name/week" + Math.max(0, (day - 1) / 7 + 1),
                    "set_info", due.isEmpty() ? "尚未设置预产期" : "预产期：" + due + (day > 0 ? "，今天是怀孕第" + day + "天（" + weekDay(day) + "）" : ""));
        });
        b.on("users/getrecordsummary", false, this::summary);
        b.on("users/getTimeLineDataByMonth", false, this::timeline);

        b.on("weight/configWeight", false, r -> {
            // The date must parse and only its first 10 characters are kept; a weight that is
            // missing, 0 or negative is refused.
            String day = day(r, "weight_date");
            if (r.d("weight") <= 0) throw fail("请填写体重");
            // One weight row per user and date: sending the same date again overwrites that row.
            JsonObject w = upsert(r, "weight", x -> s(x, "weight_date").equals(day));
            w.addProperty("weight_date", day);
            w.addProperty("weight", r.s("weight"));
            // range() returns 1 (below) or 2 (above) the expected range; when expected() has no
            // range (no height, no pre-pregnancy weight or no positive pregnancy day) it returns 0
            // and no advice is set.
            int k = range("weight", w, r.user);
            double[] e = expected(r.user, date(day));
            if (k > 0) r.advice = "体重" + (k == 1 ? "低于" : "高于") + "本孕周的建议范围（" + e[0] + "-" + e[1] + "kg），请注意饮食和运动";
            return w;
        });
        b.on("weight/getLastWeight", false, r -> {
            List<JsonObject> all = db.mine("weight", r.uid(), x -> true);
            // ISO dates compare as text in date order, so the newest row comes first; with no rows
            // an empty object is returned.
            all.sort((x, y) -> s(y, "weight_date").compareTo(s(x, "weight_date")));
            return all.isEmpty() ? new JsonObject() : all.get(0);
        });
        b.on("weight/get30DaysWeight", false, r -> weightSeries(r.user, today(), 30));
        // near_days defaults to 30 and date to today.
        b.on("weight/getNearDaysWeight", false, r -> weightSeries(r.user, dayOr(r, "date"), r.i("near_days", 30)));

        b.on("BloodPressure/addBp", false, r -> {
            String day = day(r, "bp_date");
            // The type must be 1..3; there is one row per user, date and type, so a second reading
            // of the same type on the same day replaces the first.
            int t = type(r, "bp_type", 3);
            return one(bp(r, upsert(r, "bp", x -> s(x, "bp_date").equals(day) && i(x, "bp_type") == t)));
        });
        b.on("BloodPressure/modifyBp", false, r -> one(bp(r, own(r, "bp", "id"))));
        b.on("BloodPressure/delBp", false, r -> one(del(r, "bp", "id")));
        // An empty bp_type lists all three types of the day.
        b.on("BloodPressure/getBpByDate", false, r -> arr(db.mine("bp", r.uid(), x -> s(x, "bp_date").equals(day(r, "bp_date"))
                && (!r.has("bp_type") || i(x, "bp_type") == r.i("bp_type", 0)))));
        b.on("BloodPressure/get30DaysValues", false, r -> bpSeries(r.user, today(), 30));
        b.on("BloodPressure/getNearDaysValues", false, r -> bpSeries(r.user, dayOr(r, "date"), r.i("near_days", 30)));

        b.on("BloodSugar/addBs", false, r -> {
            String day = day(r, "bs_date");
            // Works like addBp, with blood-sugar types 1..4.
            int t = type(r, "bs_type", 4);
            return one(bs(r, upsert(r, "bs", x -> s(x, "bs_date").equals(day) && i(x, "bs_type") == t)));
        });
        b.on("BloodSugar/modifyBs", false, r -> one(bs(r, own(r, "bs", "id"))));
        b.on("BloodSugar/delBs", false, r -> del(r, "bs", "id"));
        b.on("BloodSugar/getBsByDate", false, r -> {
            List<JsonObject> day = db.mine("bs", r.uid(), x -> s(x, "bs_date").equals(day(r, "bs_date")));
            // Sorted by bs_type so the day's readings come in type order.
            day.sort((x, y) -> i(x, "bs_type") - i(y, "bs_type"));
            return arr(day);
        });
        b.on("BloodSugar/get30DaysValues", false, r -> bsSeries(r.user, today(), 30));
        b.on("BloodSugar/getNearDaysValues", false, r -> bsSeries(r.user, dayOr(r, "date"), r.i("near_days", 30)));

        b.on("meal/getMealDetail", false, r -> {
            // Finds the meal of one date and type. Without one, only an empty detail_list is sent;
            // with one, the row is sent along with its picture ids as objects.
            JsonObject m = db.first("meal", x -> i(x, "user_id") == r.uid() && s(x, "meal_date").equals(day(r, "meal_date"))
                    && i(x, "meal_type") == r.i("meal_type", 0));
            return m == null ? obj("detail_list", new JsonArray()) : obj("main_data", m, "detail_list", pics(s(m, "img_file_ids")));
        });
        b.on("meal/addMeal", false, r -> {
            String day = day(r, "meal_date");
            int t = type(r, "meal_type", 6);
            // One row per user, date and meal type.
            return meal(r, upsert(r, "meal", x -> s(x, "meal_date").equals(day) && i(x, "meal_type") == t));
        });
        b.on("meal/modifyMeal", false, r -> meal(r, own(r, "meal", "id")));

        // Sports are added, not upserted, so several sessions of one type on a day stay separate
        // rows and summary() adds up their minutes.
        b.on("sports/getDayTypeSports", false, r -> arr(db.mine("sport", r.uid(), x -> s(x, "sports_date").equals(day(r, "sports_date"))
                && (!r.has("sport_type") || i(x, "sport_type") == r.i("sport_type", 0)))));
        b.on("sports/addSports", false, r -> sport(r, add(r, "sport")));
        b.on("sports/modifySports", false, r -> sport(r, own(r, "sport", "id")));
        b.on("sports/delSports", false, r -> del(r, "sport", "id"));

        b.on("mood/logMood", false, r -> {
            String day = day(r, "mood_date");
            // Missing or unknown mood values are refused.
            int v = r.i("mood_evalue", 0);
            if (!MOOD_NAME.containsKey(v)) throw fail("请选择心情");
            JsonObject m = upsert(r, "mood", x -> s(x, "mood_date").equals(day));
            put(m, "mood_date", day);
            put(m, "mood_evalue", v);
            // mood_key and mood_log are replaced whenever the key was sent, even empty, which
            // clears them; otherwise the stored value (or s()'s result on a new row) is written
            // back.
            for (String k : new String[]{"mood_key", "mood_log"}) put(m, k, r.p.containsKey(k) ? r.s(k) : s(m, k));
            return m;
        });
        b.on("mood/getMood", false, r -> {
            return arr(db.mine("mood", r.uid(), x -> s(x, "mood_date").equals(day(r, "mood_date"))));
        });

        b.on("userExam/addExam", false, r -> exam(r, add(r, "exam")));
        b.on("UserExam/modifyExam", false, r -> exam(r, own(r, "exam", "user_exam_id")));
        b.on("UserExam/delExam", false, r -> del(r, "exam", "user_exam_id"));
        b.on("UserExam/getExamListByDay", false, r -> arr(db.mine("exam", r.uid(), x -> s(x, "exam_date").equals(day(r, "exam_date"))
                && (r.has("exam_id") ? i(x, "exam_id") == r.i("exam_id", 0) : i(x, "exam_id") != 14)))); // 14: fundal height and girth, not a prenatal check

        b.on("Medicine/addMedicine", false, r -> medicine(r, add(r, "medicine")));
        b.on("Medicine/modifyMedicine", false, r -> medicine(r, own(r, "medicine", "id")));
        b.on("Medicine/deleteMedicine", false, r -> del(r, "medicine", "id"));
        b.on("Medicine/getMedicine", false, r -> arr(db.mine("medicine", r.uid(), x -> s(x, "take_date").equals(day(r, "take_date")))));
    }

    // ---- accounts ----

    private JsonObject code(Req r, String kind) {
        // reg codes need an unregistered phone, pwd codes a registered one.
        String tel = tel(r);
        boolean known = user(tel) != null;
        if (kind.equals("reg") && known) throw fail("该手机号已注册");
        if (kind.equals("pwd") && !known) throw fail("该手机号未注册");
        // A random number from 0 to 999999 padded to six digits, so 42 becomes 000042.
        String code = String.format("%06d", new java.util.Random().nextInt(1000000));
        // Stored under kind:phone, so a new request replaces the previous code of that kind for
        // the phone; the code is also returned in the response as rand.
        db.codes.put(kind + ":" + tel, code);
        return obj("rand", code);
    }

    private String tel(Req r) {
        // Either tel_no or telno is accepted; the number must be 11 digits starting with 1.
        String tel = r.has("tel_no") ? r.s("tel_no") : r.s("telno");
        if (!tel.matches("1\\d{10}")) throw fail("请输入正确的手机号");
        return tel;
    }

    JsonObject user(String tel) {
        return db.first("user", u -> s(u, "user_phone").equals(tel));
    }

    /** Checks (and uses up) the verify code issued for this phone; returns the phone's user, if any. */
    JsonObject checkCode(Req r, String kind) {
        String tel = tel(r);
        String code = db.codes.get(kind + ":" + tel);
        // A wrong code fails before the remove below, so the code stays valid for another try;
        // only a successful check removes it.
        if (code == null || !code.equals(r.s("code"))) throw fail("验证码错误");
        JsonObject u = user(tel);
        // For reg the result is null when the phone is new.
        if (kind.equals("pwd") && u == null) throw fail("该手机号未注册");
        db.codes.remove(kind + ":" + tel);
        return u;
    }

    private JsonObject register(Req r) {
        // Order matters: the phone and password are checked before checkCode, so a request missing
        // its password leaves the code unused.
        if (user(tel(r)) != null) throw fail("该手机号已注册");
        String pw = r.need("password", "密码");
        checkCode(r, "reg");
        // New accounts start at pregnant_stage 0 with blood_rh 1 and empty dates.
        JsonObject u = db.add("user", obj("user_phone", tel(r), "password", pw, "user_name", "", "pregnant_stage", 0, "blood_rh", 1,
                "last_menstruation", "", "delivery_date", "", "free_money", 0, "add_time", now()));
        // user_id mirrors the id db.add assigned, since user-owned rows and lookups go by user_id.
        u.addProperty("user_id", i(u, "id"));
        // Each seed coupon is copied for the new user, unused and expiring valid_days from today.
        // The template's id is removed so db.add gives the copy its own id, which coupon_id
        // repeats.
        for (var e : db.seed.getAsJsonArray("coupon")) {
            JsonObject c = e.getAsJsonObject().deepCopy();
            c.addProperty("user_id", i(u, "id"));
            c.addProperty("used", 0);
            c.addProperty("expired_date", today().plusDays(i(c, "valid_days")).toString());
            c.remove("id");
            c.addProperty("coupon_id", i(db.add("coupon", c), "id"));
        }
        // userInfo reads session_id from the row, so it is built after b.login.
        b.login(r, u);
        return userInfo(u);
    }

    private JsonObject login(Req r) {
        JsonObject u = user(tel(r));
        if (u == null) throw fail("该手机号未注册");
        if (!s(u, "password").equals(r.s("password"))) throw fail("密码错误");
        // Only token, client_type and client_version are copied, and only when sent non-empty.
        for (String k : new String[]{"token", "client_type", "client_version"}) if (r.has(k)) u.addProperty(k, r.s(k));
        b.login(r, u);
        return userInfo(u);
    }

    JsonObject userInfo(JsonObject u) {
        int day = pregDay(u, today());
        // weeks rounds the day up to whole weeks: (day + 6) / 7 gives 1 for days 1–7 and 2 for day
        // 8, and 0 until the day is positive. havetopay counts this user's apply rows with status
        // 0.
        return obj("user_id", i(u, "user_id"), "user_phone", s(u, "user_phone"), "session_id", s(u, "session_id"), "status", 1,
                "pregnant_stage", i(u, "pregnant_stage"), "last_menstruation", s(u, "last_menstruation"),
                "delivery_date", s(u, "delivery_date"), "current_date", today().toString(),
                "weeks", String.valueOf(day > 0 ? (day + 6) / 7 : 0), "user_name", s(u, "user_name"),
                "havetopay", db.all("apply", a -> i(a, "user_id") == i(u, "user_id") && i(a, "status") == 0).size());
    }

    // ---- pregnancy ----

    private JsonObject index(Req r) {
        JsonObject u = r.user;
        // Without a session the home page still answers, with day 0 and the type 1 article, and it
        // returns before any user field is read.
        int day = u == null ? 0 : pregDay(u, today());
        JsonObject res = obj("isLogin", u == null ? 0 : 1, "user_id", u == null ? 0 : r.uid(), "current_date", today().toString(),
                "current_time", now(), "days", day, "weeks", day > 0 ? (day + 6) / 7 : 0,
                "article", articleFor(u, day, 1, r), "resolved_count", 0, "pregnant_stage", 0);
        if (u == null) return res;
        // resolved_count counts this user's apply rows with status 5.
        res.addProperty("resolved_count", db.all("apply", a -> i(a, "user_id") == r.uid() && i(a, "status") == 5).size());
        res.addProperty("pregnant_stage", i(u, "pregnant_stage"));
        res.addProperty("last_menstruation", s(u, "last_menstruation"));
        res.addProperty("user_name", s(u, "user_name"));
        // Type 3 articles are the ones sent as pregnant_week_article.
        JsonObject week = articleFor(u, day, 3, r);
        if (week != null) res.add("pregnant_week_article", obj("title", s(week, "title"), "ar_url", s(week, "ar_url")));
        JsonObject last = null;
        // The latest record of any type is the one with the largest add_no.
        for (JsonObject e : entries(r.uid(), 0)) if (last == null || i(e, "add_no") > i(last, "add_no")) last = e;
        if (last != null) res.add("last_life_log", obj("log_type", i(last, "log_type"), "depend_id", i(last, "depend_id"),
                "depend_detail_id", 0, "content", s(last, "content")));
        return res;
    }

    /** The article of a type for the user's pregnancy week: the latest one whose week has begun. */
    private JsonObject articleFor(JsonObject u, int day, int type, Req r) {
        // Starts from the first article of the type and replaces it with any whose start week
        // times 7 is below the day and whose start week is later. For example, on day 50 with
        // start weeks 0, 4 and 8 in that order, week 4 wins (28 < 50) and week 8 does not (56 ≥
        // 50). With day 0 or less the first article stays.
        JsonObject best = null;
        for (JsonObject a : db.all("article", a -> i(a, "article_type") == type)) {
            if (best == null || (day > 0 && i(a, "gestational_week_start") * 7 < day
                    && i(a, "gestational_week_start") > i(best, "gestational_week_start"))) best = a;
        }
        // When there is no article of the type the result is null, which index() checks for the
        // week article.
        if (best == null) return null;
        JsonObject a = Services.article(db, best, r);
        a.addProperty("article_id", i(best, "id"));
        a.addProperty("abstractt", s(best, "digest"));
        return a;
    }

    JsonObject pregnant(JsonObject u) {
        JsonObject p = new JsonObject(); // unset texts are left out (null): HealthMessageActivity copies only set ones to compare
        for (String k : PREGNANT_STRS) if (!s(u, k).isEmpty()) p.addProperty(k, s(u, k));
        for (String k : PREGNANT_INTS) p.addProperty(k, i(u, k));
        double h = d(u, "height"), w = d(u, "weight_beforepreg");
        put(p, "current_date", today().toString());
        put(p, "current_time", now());
        // When first_ingravidation was never set, it is worked out from pregnant_count (1 or less
        // means first); otherwise only 1 or true count as yes.
        put(p, "first_ingravidation", s(u, "first_ingravidation").isEmpty() ? i(u, "pregnant_count") <= 1
                : s(u, "first_ingravidation").matches("1|true"));
        int day = pregDay(u, today());
        put(p, "pregnant_times", day > 0 ? weekDay(day) : "");
        put(p, "height", h);
        put(p, "weight_beforepreg", w);
        // BMI is kg over metres squared, to one decimal: 55 kg at 160 cm gives 55 / 2.56 = 21.48,
        // sent as 21.5. It is 0 without a height.
        put(p, "bmi", h > 0 ? Math.round(w / (h / 100 * h / 100) * 10) / 10.0 : 0);
        // Without a stored file_sn, one is made from user_id, so 42 gives LM00000042.
        put(p, "file_sn", s(u, "file_sn").isEmpty() ? String.format("LM%08d", i(u, "user_id")) : s(u, "file_sn"));
        put(p, "boby_time", s(u, "delivery_date"));
        put(p, "pregnant_circle", i(circleOf(u), "pregnant_circle"));
        return p;
    }

    private JsonArray modifyPregnant(Req r) {
        JsonObject u = r.user;
        // Numbers are taken only when all digits, and text unless it is the word null; both are
        // written straight to the user row.
        for (String k : PREGNANT_INTS) if (r.has(k) && r.s(k).matches("\\d+")) u.addProperty(k, r.i(k, 0));
        for (String k : PREGNANT_STRS) if (r.has(k) && !r.s(k).equals("null")) u.addProperty(k, r.s(k));
        set(r, u, "weight_beforepreg");
        // The two dates are checked here, after they were copied; a bad one fails the request.
        for (String k : new String[]{"last_menstruation", "delivery_date"}) if (r.has(k)) day(r, k);
        JsonObject c = circle(u);
        int stage = i(u, "pregnant_stage");
        // For stage 4, a new last_menstruation starts a new circle (number + 1, no delivery date)
        // when the current circle already has a delivery date and a different last period, and it
        // clears the user's delivery_date. The date then goes on whichever circle is current.
        if (stage == 4 && r.has("last_menstruation")) {
            if (!s(c, "delivery_date").isEmpty() && !s(c, "last_menstruation").equals(r.s("last_menstruation"))) {
                c = db.add("circle", obj("user_id", r.uid(), "pregnant_circle", i(c, "pregnant_circle") + 1, "delivery_date", ""));
                u.addProperty("delivery_date", "");
            }
            c.addProperty("last_menstruation", r.s("last_menstruation"));
        }
        // For stage 1 the delivery date is kept on the current circle.
        if (stage == 1 && r.has("delivery_date")) c.addProperty("delivery_date", r.s("delivery_date"));
        return one(pregnant(u));
    }

    private JsonObject modifyCircle(Req r) {
        circle(r.user);
        // A missing pregnant_circle reads as -1 and matches no circle.
        JsonObject c = db.first("circle", x -> i(x, "user_id") == r.uid() && i(x, "pregnant_circle") == r.i("pregnant_circle", -1));
        if (c == null) throw fail("孕期记录不存在");
        // Only when the edited circle is the current one are its dates mirrored to the user row.
        boolean current = c == circle(r.user);
        for (String k : new String[]{"last_menstruation", "delivery_date"}) {
            if (!r.has(k)) continue;
            // The circle gets the date cut to 10 characters, while the user row gets the value as
            // sent.
            c.addProperty(k, day(r, k));
            if (current) r.user.addProperty(k, r.s(k));
        }
        return c;
    }

    /** The user's current (latest) pregnancy circle, made on first use. */
    JsonObject circle(JsonObject u) {
        // circleOf takes the first circle row db.mine returns for the user; when there is none,
        // circle 1 is made from the user's current dates.
        JsonObject c = circleOf(u);
        return c != null ? c : db.add("circle", obj("user_id", i(u, "user_id"), "pregnant_circle", 1,
                "last_menstruation", s(u, "last_menstruation"), "delivery_date", s(u, "delivery_date")));
    }

    JsonObject circleOf(JsonObject u) {
        return db.mine("circle", i(u, "user_id"), c -> true).stream().findFirst().orElse(null);
    }

    static String due(JsonObject u) {
        LocalDate lm = date(s(u, "last_menstruation"));
        // Stage 1 uses the stored delivery_date, as does a missing or unreadable last period;
        // otherwise the due date is 280 days (40 weeks) after the last period.
        if (i(u, "pregnant_stage") == 1 || lm == null) return s(u, "delivery_date");
        return lm.plusDays(280).toString();
    }

    /** Day {@code day} of the pregnancy as the app counts it: whole weeks and the days over. */
    static String weekDay(int day) {
        // Day 45 gives 孕6周3天 (45 / 7 = 6, 45 % 7 = 3).
        return "孕" + day / 7 + "周" + day % 7 + "天";
    }

    // ---- records ----

    static JsonArray one(JsonObject o) {
        // Several routes answer with a one-element array holding the row.
        JsonArray a = new JsonArray();
        a.add(o);
        return a;
    }

    static JsonObject pick(JsonObject u, String... keys) {
        JsonObject o = new JsonObject();
        // Copies the values as text, so numbers come back as strings.
        for (String k : keys) o.addProperty(k, s(u, k));
        return o;
    }

    /** Unset numbers are sent as "0": the screens read them with Float.valueOf / Integer.valueOf. */
    static JsonObject zero(JsonObject o, String... keys) {
        for (String k : keys) if (s(o, k).isEmpty()) o.addProperty(k, "0");
        return o;
    }

    /** Copies the given parameters that were sent (non-empty) into a row. */
    static JsonObject set(Req r, JsonObject row, String... keys) {
        // r.has skips empty values, so set cannot clear a field.
        for (String k : keys) if (r.has(k)) row.addProperty(k, r.s(k));
        return row;
    }

    static JsonObject setUser(Req r, String... keys) {
        // Writes the sent keys into the session user and answers with just those keys.
        return pick(set(r, r.user, keys), keys);
    }

    static String day(Req r, String k) {
        // The value must parse as a date; callers store its first 10 characters, the yyyy-MM-dd
        // part.
        if (date(r.s(k)) == null) throw fail("日期格式错误");
        return r.s(k).substring(0, 10);
    }

    static LocalDate dayOr(Req r, String k) {
        // Without the parameter the series ends today.
        return r.has(k) ? LocalDate.parse(day(r, k)) : today();
    }

    static int type(Req r, String k, int max) {
        // A missing type reads as 0 and fails, as does anything above max.
        int t = r.i(k, 0);
        if (t < 1 || t > max) throw fail("类型错误");
        return t;
    }

    JsonObject add(Req r, String table) {
        // Each new record is tagged with the user's current circle number (made if absent).
        // db.added is one counter for all tables, so add_no orders records across tables by
        // creation.
        JsonObject c = circle(r.user);
        return db.add(table, obj("user_id", r.uid(), "pregnant_circle", i(c, "pregnant_circle"), "add_time", now(), "add_no", ++db.added));
    }

    private JsonObject upsert(Req r, String table, java.util.function.Predicate<JsonObject> same) {
        // The first row of the user for which same holds is reused, otherwise a new one is added.
        // This is why the weight, bp, bs, meal and mood add routes overwrite the earlier entry of
        // the same day (and type).
        JsonObject x = db.first(table, y -> i(y, "user_id") == r.uid() && same.test(y));
        return x != null ? x : add(r, table);
    }

    JsonObject own(Req r, String table, String idKey) {
        // The row of the given id must belong to the session user; update_time is stamped before
        // the caller applies and checks the new values.
        JsonObject x = db.byId(table, r.i(idKey, 0));
        if (x == null || i(x, "user_id") != r.uid()) throw fail("记录不存在");
        x.addProperty("update_time", now());
        return x;
    }

    JsonObject del(Req r, String table, String idKey) {
        JsonObject x = own(r, table, idKey);
        // The row is taken out of the table's list and returned as it was.
        db.t(table).remove(x);
        return x;
    }

    private JsonObject bp(Req r, JsonObject x) {
        // Type and date are replaced only when sent.
        if (r.has("bp_type")) x.addProperty("bp_type", type(r, "bp_type", 3));
        if (r.has("bp_date")) x.addProperty("bp_date", day(r, "bp_date"));
        for (String k : new String[]{"bp_systolic", "bp_diastolic"}) {
            // Each value is needed when sent or when the row lacks it (a new row), and it must be
            // a positive whole number. A modify that sends neither value keeps the stored ones.
            if (r.has(k) || !x.has(k)) {
                if (r.i(k, 0) <= 0) throw fail("请填写血压");
                x.addProperty(k, r.i(k, 0));
            }
        }
        set(r, x, "bp_time");
        return x;
    }

    private JsonObject bs(Req r, JsonObject x) {
        if (r.has("bs_type")) x.addProperty("bs_type", type(r, "bs_type", 4));
        if (r.has("bs_date")) x.addProperty("bs_date", day(r, "bs_date"));
        // The same rule holds for bs_value, which is stored as a float.
        if (r.has("bs_value") || !x.has("bs_value")) {
            if (r.d("bs_value") <= 0) throw fail("请填写血糖");
            x.addProperty("bs_value", (float) r.d("bs_value"));
        }
        set(r, x, "bs_time");
        // pregnant_times is worked out for the reading's own date, not for today.
        int day = pregDay(r.user, date(s(x, "bs_date")));
        x.addProperty("pregnant_times", day > 0 ? weekDay(day) : "");
        x.addProperty("timeline_flag", 1);
        return x;
    }

    private JsonObject meal(Req r, JsonObject x) {
        if (r.has("meal_type")) x.addProperty("meal_type", type(r, "meal_type", 6));
        // meal_date is required on every call, modify included.
        x.addProperty("meal_date", day(r, "meal_date"));
        set(r, x, "meal_time");
        // desc and picture ids are replaced whenever sent, even empty.
        for (String k : new String[]{"desc", "img_file_ids"}) if (r.p.containsKey(k)) x.addProperty(k, r.s(k));
        // New rows get an update_time here; rows reached through own already have a fresh one.
        if (!x.has("update_time")) x.addProperty("update_time", now());
        return x;
    }

    private JsonObject sport(Req r, JsonObject x) {
        // Type, date and a positive duration are required on every call; self_feel and heart_rate
        // keep their stored values when not sent.
        x.addProperty("sport_type", type(r, "sport_type", 4));
        x.addProperty("sports_date", day(r, "sports_date"));
        if (r.i("duration_time", 0) <= 0) throw fail("请填写运动时长");
        x.addProperty("duration_time", r.i("duration_time", 0));
        x.addProperty("self_feel", r.i("self_feel", i(x, "self_feel")));
        x.addProperty("heart_rate", r.has("heart_rate") ? r.d("heart_rate") : d(x, "heart_rate"));
        // Calories are MET × kg × minutes / 60 to one decimal. Type 2 (3.5) for 30 minutes at 60
        // kg gives 3.5 × 60 × 30 = 6300, then / 6 = 1050 rounded, then / 10 = 105.0.
        x.addProperty("calorieio", Math.round(MET.get(i(x, "sport_type")) * weight(r.user) * i(x, "duration_time") / 6.0) / 10.0);
        set(r, x, "end_time");
        return x;
    }

    private JsonObject exam(Req r, JsonObject x) {
        // The date is required every time. exam_desc is stored as description and img_file_ids as
        // img_files, both replaced when sent, even empty.
        x.addProperty("exam_date", day(r, "exam_date"));
        if (r.has("exam_id")) x.addProperty("exam_id", r.i("exam_id", 0));
        if (r.p.containsKey("exam_desc")) x.addProperty("description", r.s("exam_desc"));
        if (r.p.containsKey("img_file_ids")) x.addProperty("img_files", r.s("img_file_ids"));
        set(r, x, "BCTRTW", "BCTRFW", "BCTRGGT", "BCTRSDJ", "BCTRYSZS", "GG", "FW");
        // New rows get an empty description and img_files so that readers find both keys.
        if (!x.has("description")) x.addProperty("description", "");
        if (!x.has("img_files")) x.addProperty("img_files", "");
        return x;
    }

    private JsonObject medicine(Req r, JsonObject x) {
        // Date and content are required on both add and modify.
        x.addProperty("take_date", day(r, "take_date"));
        x.addProperty("content", r.need("content", "用药内容"));
        return x;
    }

    /** The mother's latest recorded weight (pre-pregnancy weight, or 55 kg, when none). */
    double weight(JsonObject u) {
        // Takes the newest weight by date; without any, the pre-pregnancy weight; without that, 55
        // kg.
        List<JsonObject> w = db.mine("weight", i(u, "user_id"), x -> true);
        w.sort((x, y) -> s(y, "weight_date").compareTo(s(x, "weight_date")));
        return !w.isEmpty() ? d(w.get(0), "weight") : d(u, "weight_beforepreg") > 0 ? d(u, "weight_beforepreg") : 55;
    }

    static JsonArray pics(String ids) {
        JsonArray a = new JsonArray();
        // Only all-digit ids are kept: "3, 5,x" gives ids 3 and 5, and an empty string gives an
        // empty array.
        for (String id : ids.split(",")) if (id.trim().matches("\\d+")) a.add(obj("img_file_id", Integer.parseInt(id.trim())));
        return a;
    }

    // ---- summaries, timeline and series ----

    private JsonObject summary(Req r) {
        // The day defaults to today.
        String day = r.has("date") ? day(r, "date") : today().toString();
        int uid = r.uid();
        // user_id is sent as text; the mood and exam fields start empty and are filled only when
        // the day has such a row.
        JsonObject res = obj("user_id", String.valueOf(uid), "mood_evalue", 0, "mood_last_info", "", "exam_last_info", "");
        Map<String, List<JsonObject>> rows = new LinkedHashMap<>();
        // Collects each table's rows for that day under its own date column.
        for (String t : DATE_KEY.keySet()) rows.put(t, db.mine(t, uid, x -> s(x, DATE_KEY.get(t)).equals(day)));
        // The last_info texts come from the first row db.mine returns for the day.
        res.add("weight_info", obj("last_info", rows.get("weight").isEmpty() ? "" : content("weight", rows.get("weight").get(0))));
        JsonObject bp = obj("last_info", rows.get("bp").isEmpty() ? "" : content("bp", rows.get("bp").get(0)));
        JsonObject bs = obj("last_info", rows.get("bs").isEmpty() ? "" : content("bs", rows.get("bs").get(0)));
        JsonObject meal = obj("last_info", rows.get("meal").isEmpty() ? "" : content("meal", rows.get("meal").get(0)));
        JsonObject sport = new JsonObject();
        // One loop up to 6, the number of meal types: bp types stop at 3, blood sugar and sport at
        // 4.
        for (int t = 1; t <= 6; t++) {
            final int type = t;
            // A blood-pressure slot reads diastolic,systolic, such as "80,120", and is empty when
            // that type has no reading.
            if (t <= 3) bp.addProperty("bp_type_" + t, rows.get("bp").stream().filter(x -> i(x, "bp_type") == type)
                    .map(x -> i(x, "bp_diastolic") + "," + i(x, "bp_systolic")).findFirst().orElse(""));
            if (t <= 4) bs.addProperty("bs_type_" + t, rows.get("bs").stream().filter(x -> i(x, "bs_type") == type)
                    .mapToDouble(x -> d(x, "bs_value")).findFirst().orElse(0));
            // Sport minutes are summed per type because sessions are not merged; blood sugar gives
            // the first value or 0, and meals give the row id or 0.
            if (t <= 4) sport.addProperty("sport_type_" + t, rows.get("sport").stream().filter(x -> i(x, "sport_type") == type)
                    .mapToInt(x -> i(x, "duration_time")).sum());
            meal.addProperty("meal_type_" + t, rows.get("meal").stream().filter(x -> i(x, "meal_type") == type)
                    .mapToInt(x -> i(x, "id")).findFirst().orElse(0));
        }
        int minutes = rows.get("sport").stream().mapToInt(x -> i(x, "duration_time")).sum();
        sport.addProperty("last_info", minutes > 0 ? "今日运动" + minutes + "分钟" : "");
        res.add("bp_info", bp);
        res.add("bs_info", bs);
        res.add("meal_info", meal);
        res.add("sport_info", sport);
        if (!rows.get("mood").isEmpty()) {
            res.addProperty("mood_evalue", i(rows.get("mood").get(0), "mood_evalue"));
            res.addProperty("mood_last_info", content("mood", rows.get("mood").get(0)));
        }
        if (!rows.get("exam").isEmpty()) res.addProperty("exam_last_info", content("exam", rows.get("exam").get(0)));
        return res;
    }

    /**
     * Diary type numbers; in entries() exams get 7, or 8 for exam_id 14.
     */
    static final Map<String, Integer> LOG_TYPE = Map.of("weight", 1, "bs", 2, "bp", 3, "meal", 4, "sport", 5, "mood", 6, "medicine", 9);

    /** All of a user's records as diary entries (log_type 1..9, 0 = all), each with its date and text. */
    List<JsonObject> entries(int uid, int logType) {
        List<JsonObject> out = new ArrayList<>();
        // The user row is needed for the weight range in range().
        JsonObject u = db.byId("user", uid);
        for (String t : DATE_KEY.keySet()) {
            for (JsonObject x : db.mine(t, uid, y -> true)) {
                int type = t.equals("exam") ? (i(x, "exam_id") == 14 ? 8 : 7) : LOG_TYPE.get(t);
                if (logType != 0 && logType != type) continue;
                // Meals keep picture ids under img_file_ids, the other tables under img_files.
                String pics = t.equals("meal") ? s(x, "img_file_ids") : s(x, "img_files");
                out.add(obj("date", s(x, DATE_KEY.get(t)), "add_no", i(x, "add_no"), "log_type", type,
                        "depend_id", i(x, "id"), "content", content(t, x), "low_height", range(t, x, u),
                        "object_data", obj("id", i(x, "id"), "self_feel", i(x, "self_feel"), "pregnant_circle",
                                i(x, "pregnant_circle"), "mood_evalue", s(x, "mood_evalue"), "img_list", pics(pics))));
            }
        }
        // Newest date first, and within a date the larger add_no (the later record) first.
        out.sort((x, y) -> s(y, "date").compareTo(s(x, "date")) != 0 ? s(y, "date").compareTo(s(x, "date"))
                : i(y, "add_no") - i(x, "add_no"));
        return out;
    }

    static String content(String t, JsonObject x) {
        switch (t) {
            case "weight": return "体重" + s(x, "weight") + "kg";
            case "bp": return BP_NAME[i(x, "bp_type")] + "血压" + i(x, "bp_systolic") + "/" + i(x, "bp_diastolic") + "mmHg";
            case "bs": return BS_NAME[i(x, "bs_type")] + "血糖" + s(x, "bs_value") + "mmol/L";
            case "meal": return MEAL_NAME[i(x, "meal_type")] + "：" + s(x, "desc");
            case "sport": return SPORT_NAME[i(x, "sport_type")] + i(x, "duration_time") + "分钟";
            case "mood": return "心情：" + MOOD_NAME.getOrDefault(i(x, "mood_evalue"), "") + (s(x, "mood_log").isEmpty() ? "" : " " + s(x, "mood_log"));
            case "medicine": return s(x, "content");
            default:
                // exam_id 14 is shown as fundal height and girth; other exams show their name (产检
                // when none) plus the description.
                if (i(x, "exam_id") == 14) return "宫高" + s(x, "GG") + "cm 腹围" + s(x, "FW") + "cm";
                String name = s(x, "exam_name").isEmpty() ? "产检" : s(x, "exam_name");
                return s(x, "description").isEmpty() ? name : name + "：" + s(x, "description");
        }
    }

    /** 0 normal, 1 low, 2 high: blood pressure, blood sugar (pregnancy targets) and weight against the expected range. */
    static int range(String t, JsonObject x, JsonObject u) {
        switch (t) {
            case "bp":
                // High is tested first: 145/85 gives 2, 100/55 gives 1 (diastolic under 60), and
                // 120/80 gives 0.
                return i(x, "bp_systolic") >= 140 || i(x, "bp_diastolic") >= 90 ? 2 : i(x, "bp_systolic") < 90 || i(x, "bp_diastolic") < 60 ? 1 : 0;
            case "bs":
                double v = d(x, "bs_value");
                // Below 3.3 is low. Fasting (type 1) is high above 5.3 and other times above 6.7,
                // so 6.0 is high when fasting but normal after a meal.
                return v < 3.3 ? 1 : v > (i(x, "bs_type") == 1 ? 5.3 : 6.7) ? 2 : 0;
            case "weight":
                double[] e = expected(u, date(s(x, "weight_date")));
                double w = d(x, "weight");
                // With no expected range (e[0] is 0) the weight counts as normal.
                return e[0] <= 0 ? 0 : w < e[0] ? 1 : w > e[1] ? 2 : 0;
            default:
                return 0;
        }
    }

    /** Expected weight range on a date from pre-pregnancy weight and BMI (gain by BMI class, slower in weeks 1-13). */
    static double[] expected(JsonObject u, LocalDate on) {
        double w0 = d(u, "weight_beforepreg"), h = d(u, "height") / 100;
        int day = on == null ? 0 : pregDay(u, on);
        // Without a pre-pregnancy weight, a height or a positive pregnancy day, there is no range.
        if (w0 <= 0 || h <= 0 || day <= 0) return new double[]{0, 0};
        // week is capped at 40, so the gain stops at the BMI class total.
        double bmi = w0 / (h * h), week = Math.min(day / 7.0, 40);
        // Total gain range by BMI class: under 18.5, under 25, under 30, and 30 or over.
        double[] total = bmi < 18.5 ? new double[]{12.5, 18} : bmi < 25 ? new double[]{11.5, 16} : bmi < 30 ? new double[]{7, 11.5} : new double[]{5, 9};
        double[] out = new double[2];
        for (int k = 0; k < 2; k++) {
            double first = k == 0 ? 0.5 : 2;
            // The lower bound gains 0.5 kg and the upper 2 kg over weeks 0–13, then the rest
            // evenly over the 27 weeks to week 40. For 55 kg and 160 cm (BMI 21.5, total 11.5–16)
            // in week 26: lower is 55 + 0.5 + 11 × 13 / 27 = 60.8 and upper is 55 + 2 + 14 × 13 /
            // 27 = 63.7.
            double gain = week <= 13 ? first * week / 13 : first + (total[k] - first) * (week - 13) / 27;
            out[k] = Math.round((w0 + gain) * 10) / 10.0;
        }
        return out;
    }

    private JsonObject timeline(Req r) {
        TreeMap<String, TreeMap<String, List<JsonObject>>> months = new TreeMap<>();
        // Groups entries by month (yyyy-MM) and then by date; each date's list keeps the
        // newest-first order of entries().
        for (JsonObject e : entries(r.uid(), r.i("log_type", 0))) {
            months.computeIfAbsent(s(e, "date").substring(0, 7), k -> new TreeMap<>())
                    .computeIfAbsent(s(e, "date"), k -> new ArrayList<>()).add(e);
        }
        // last_month is the month already shown; without it, 9999-99 sorts after every real month.
        // lowerKey is strictly earlier, so each call returns the next earlier month that has
        // entries, skipping empty months.
        String before = r.has("last_month") ? r.s("last_month").substring(0, Math.min(7, r.s("last_month").length())) : "9999-99";
        String month = months.lowerKey(before);
        JsonArray data = new JsonArray();
        if (month != null) {
            JsonArray days = new JsonArray();
            // Dates come newest first; date and add_no serve only grouping and sorting and are
            // removed before sending.
            months.get(month).descendingMap().forEach((date, list) -> {
                list.forEach(e -> {
                    e.remove("date");
                    e.remove("add_no");
                });
                days.add(obj("month", month, "date", date, "date_data_list", arr(list)));
            });
            data.add(obj("month_data_list", days));
        }
        // period.from is the month sent, or the current month on a first call with no entries, or
        // the asked month when nothing earlier exists.
        String from = month != null ? month : before.startsWith("9") ? today().toString().substring(0, 7) : before;
        // have_more is 1 while an even earlier month has entries.
        return obj("data", data, "period", obj("from", from + "-01"),
                "have_more", month != null && months.lowerKey(month) != null ? 1 : 0);
    }

    private JsonObject series(JsonObject u, LocalDate to, int n, Consumer<LocalDate> perDay) {
        // Days are visited oldest first: n = 3 ending on day D gives D-2, D-1, D, and from_date is
        // D-2.
        for (int k = n - 1; k >= 0; k--) perDay.accept(to.minusDays(k));
        return obj("from_date", to.minusDays(n - 1).toString(), "to_date", to.toString(), "last_menstruation", s(u, "last_menstruation"));
    }

    private JsonObject weightSeries(JsonObject u, LocalDate to, int n) {
        JsonArray w = new JsonArray(), min = new JsonArray(), max = new JsonArray();
        // Math.max(1, n) keeps at least one day when near_days is 0 or negative.
        JsonObject o = series(u, to, Math.max(1, n), day -> {
            JsonObject x = db.first("weight", y -> i(y, "user_id") == i(u, "user_id") && s(y, "weight_date").equals(day.toString()));
            double[] e = expected(u, day);
            // A day without a weight gives 0; the expected min and max arrays run parallel to it.
            w.add(x == null ? 0 : d(x, "weight"));
            min.add(e[0]);
            max.add(e[1]);
        });
        o.add("weight", w);
        o.add("expect_weight_min", min);
        o.add("expect_weight_max", max);
        return o;
    }

    private JsonObject bpSeries(JsonObject u, LocalDate to, int n) {
        JsonArray[] sys = {new JsonArray(), new JsonArray(), new JsonArray()}, dia = {new JsonArray(), new JsonArray(), new JsonArray()};
        JsonObject o = series(u, to, Math.max(1, n), day -> {
            for (int t = 1; t <= 3; t++) {
                final int type = t;
                // Builds bp_systolic1..3 and bp_diastolic1..3 with one entry per day in each,
                // taken from the first matching row of that type.
                JsonObject x = db.first("bp", y -> i(y, "user_id") == i(u, "user_id") && s(y, "bp_date").equals(day.toString()) && i(y, "bp_type") == type);
                sys[t - 1].add(i(x, "bp_systolic"));
                dia[t - 1].add(i(x, "bp_diastolic"));
            }
        });
        for (int t = 1; t <= 3; t++) {
            o.add("bp_systolic" + t, sys[t - 1]);
            o.add("bp_diastolic" + t, dia[t - 1]);
        }
        return o;
    }

    private JsonObject bsSeries(JsonObject u, LocalDate to, int n) {
        JsonArray[] v = {new JsonArray(), new JsonArray(), new JsonArray(), new JsonArray()};
        JsonObject o = series(u, to, Math.max(1, n), day -> {
            // Builds four arrays, bs_values1..4, with one entry per day in each.
            for (int t = 1; t <= 4; t++) {
                final int type = t;
                JsonObject x = db.first("bs", y -> i(y, "user_id") == i(u, "user_id") && s(y, "bs_date").equals(day.toString()) && i(y, "bs_type") == type);
                v[t - 1].add(d(x, "bs_value"));
            }
        });
        for (int t = 1; t <= 4; t++) o.add("bs_values" + t, v[t - 1]);
        return o;
    }
}
