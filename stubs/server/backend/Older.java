package backend;

import backend.Backend.Raw;
import backend.Backend.Req;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import static backend.Backend.fail;
import static backend.Store.*;

/**
 * Paths of the older app version (com.quavibex.luckymom: Users/*, UserExam/*, Meal/*, Sports/*, Guid/*,
 * Article/*, ...) on the same data, in the shapes its model parsers read. Paths that both versions
 * use (Users/login, BloodPressure/addBp, ...) are served once, by Accounts and Services.
 */
final class Older {
    final Store db;
    final Accounts acc;
    final Services svc;

    Older(Backend b, Accounts acc, Services svc) {
        this.db = b.db;
        this.acc = acc;
        this.svc = svc;
        b.on("Users/checkVeryfy", true, r -> {
            String code = db.codes.get("pwd:" + r.s("tel_no"));
            if (code == null || !code.equals(r.s("code"))) throw fail("验证码错误");
            return obj("status", 1);
        });
        b.on("Users/registerAdd", false, r -> {
            Accounts.set(r, r.user, "height", "birthday", "last_menstruation");
            if (r.has("weight")) r.user.addProperty("weight_beforepreg", r.s("weight"));
            if (r.has("boby_time")) r.user.addProperty("delivery_date", Accounts.day(r, "boby_time"));
            if (r.has("pregnant_stage")) r.user.addProperty("pregnant_stage", r.i("pregnant_stage", 0));
            acc.circle(r.user);
            return acc.userInfo(r.user);
        });
        b.on("Users/dayReport", false, this::dayReport);

        b.on("UserExam/getExamList", false, r -> {
            JsonObject p = Services.page(r, db.mine("exam", r.uid(), x -> true), x -> x);
            JsonObject weeks = new JsonObject();
            for (JsonElement e : p.getAsJsonArray("list")) {
                JsonObject x = e.getAsJsonObject();
                int day = pregDay(r.user, date(s(x, "exam_date")));
                String week = String.valueOf(Math.max(1, Math.min(40, (day + 6) / 7)));
                if (!weeks.has(week)) weeks.add(week, new JsonArray());
                weeks.getAsJsonArray(week).add(obj("id", i(x, "id"), "exam_id", i(x, "exam_id"), "exam_date", s(x, "exam_date"),
                        "exam_week", Integer.parseInt(week), "exam_name", name(x), "pregnant_times", i(x, "pregnant_circle"),
                        "first_img_id", Accounts.pics(s(x, "img_files")).isEmpty() ? 0
                                : i(Accounts.pics(s(x, "img_files")).get(0).getAsJsonObject(), "img_file_id")));
            }
            p.add("list", weeks);
            return p;
        });
        b.on("UserExam/addCustomExam", false, r -> {
            JsonObject x = acc.add(r, "exam");
            x.addProperty("exam_date", Accounts.day(r, "exam_date"));
            x.addProperty("exam_id", 0);
            x.addProperty("exam_name", r.need("exam_name", "产检名称"));
            x.addProperty("description", "");
            x.addProperty("img_files", "");
            return x;
        });
        b.on("UserExam/getExamDetail", false, r -> {
            JsonObject x = acc.own(r, "exam", "user_exam_id");
            JsonArray items = new JsonArray();
            String[] e = i(x, "exam_id") < EXAMS.length ? EXAMS[i(x, "exam_id")] : new String[0];
            for (int k = 1; k + 1 < e.length; k += 2) {
                items.add(obj("item_name", e[k + 1], "result_val", s(x, e[k]), "result_unit", s(x, e[k] + "_UNIT")));
            }
            return obj("examInfo", obj("id", i(x, "id"), "exam_id", i(x, "exam_id"), "exam_name", name(x), "exam_date", s(x, "exam_date")),
                    "examImgList", arr(pics(r, "exam", x)), "examItemList", items);
        });
        b.on("UserExam/modifyExamItems", false, r -> {
            JsonObject x = acc.own(r, "exam", "user_exam_id");
            r.p.forEach((k, v) -> {
                if (k.matches("[A-Z][A-Z0-9]*(_VAL|_UNIT)?")) x.addProperty(k, v.trim());
            });
            return x;
        });
        b.on("UserExam/addExamFile", false, r -> {
            JsonObject x = r.has("user_exam_id") ? acc.own(r, "exam", "user_exam_id") : acc.add(r, "exam");
            if (!r.has("user_exam_id")) {
                x.addProperty("exam_date", Accounts.day(r, "exam_date"));
                x.addProperty("exam_id", r.i("exam_id", 0));
                x.addProperty("description", "");
                x.addProperty("img_files", "");
            }
            addPic(r, "exam", x, "img_files");
            return arr(pics(r, "exam", x));
        });
        b.on("UserExam/modifyExamFile", false, r -> arr(List.of(setPic(r))));
        b.on("UserExam/deleteExamFile", false, r -> arr(List.of(delPic(r, "exam", "img_files"))));

        b.on("Meal/getMealList", false, r -> arr(db.mine("meal", r.uid(), x -> s(x, "meal_date").equals(Accounts.day(r, "meal_date")))
                .stream().map(x -> obj("id", i(x, "id"), "meal_type", s(x, "meal_type"), "meal_date", s(x, "meal_date"),
                        "meal_time", s(x, "meal_time"), "first_img_id", firstPic(s(x, "img_file_ids")))).toList()));
        b.on("Meal/getMealDetailList", false, r -> {
            JsonObject m = meal(r, false);
            return m == null ? new JsonArray() : arr(pics(r, "meal", m));
        });
        b.on("Meal/addMealDetail", false, r -> {
            JsonObject m = meal(r, true);
            addPic(r, "meal", m, "img_file_ids");
            return arr(pics(r, "meal", m));
        });
        b.on("Meal/modifyMealDetail", false, r -> arr(List.of(setPic(r))));
        b.on("Meal/delMealDetail", false, r -> arr(List.of(delPic(r, "meal", "img_file_ids"))));

        b.on("Sports/getDayTypeSummary", false, r -> {
            String day = Accounts.day(r, "sports_date");
            List<JsonObject> rows = db.mine("sport", r.uid(), x -> s(x, "sports_date").equals(day));
            JsonObject cfg = db.first("sportcfg", x -> i(x, "user_id") == r.uid());
            JsonObject consume = consume(r.user, LocalDate.parse(day), rows);
            JsonArray out = new JsonArray();
            for (int t = 1; t <= 4; t++) {
                final int type = t;
                List<JsonObject> of = rows.stream().filter(x -> i(x, "sport_type") == type).toList();
                if (of.isEmpty()) continue; // only the types done that day; the screen shows the others as to add
                out.add(obj("sport_type", t, "duration_time_sum", of.stream().mapToInt(x -> i(x, "duration_time")).sum(),
                        "calorieio_sm", round(of.stream().mapToDouble(x -> d(x, "calorieio")).sum()), "res_num", of.size(),
                        "consume", obj("consume_total", s(consume, "consume_total")), "config", cfg == null ? "" : "1"));
            }
            // a day without sports still answers the day's energy use and whether the settings are made
            if (out.isEmpty()) out.add(obj("duration_time_sum", 0, "res_num", 0,
                    "consume", obj("consume_total", s(consume, "consume_total")), "config", cfg == null ? "" : "1"));
            return out;
        });
        b.on("Sports/get9DaysSummary", false, r -> sportDays(r, 9));
        b.on("Sports/get30DaysSummary", false, r -> sportDays(r, 30));
        b.on("Sports/getPrivateConfig", false, r -> arr(db.mine("sportcfg", r.uid(), x -> true)));
        b.on("Sports/configPrivate", false, r -> {
            JsonObject c = db.first("sportcfg", x -> i(x, "user_id") == r.uid());
            if (c == null) c = db.add("sportcfg", obj("user_id", r.uid(), "work_type", 1, "life_habit", 1, "base_heart_beat", ""));
            for (String k : new String[]{"work_type", "life_habit"}) if (r.has(k)) c.addProperty(k, r.i(k, 1));
            Accounts.set(r, c, "base_heart_beat");
            return Accounts.one(c);
        });
        b.on("Mood/getMoodList", false, r -> Services.page(r, moods(r), x -> x));

        b.on("BloodPressure/get9TimesValues", false, r -> times(r, "bp", 9));
        b.on("BloodPressure/get30TimesValues", false, r -> times(r, "bp", 30));
        b.on("BloodSugar/get9TimesValues", false, r -> times(r, "bs", 9));
        b.on("BloodSugar/get30TimesValues", false, r -> times(r, "bs", 30));

        b.on("Article/getDayArticleList", true, r -> articles(r, 1));
        b.on("Article/getAllProfessional Article/getProfessionalArticleList", true, r -> articles(r, 2));
        b.on("Article/getMyFollowCount", false, r -> Accounts.one(obj("day_count", follows(r, 1), "major_count", follows(r, 2))));

        b.on("Guid/getAllTeams", true, r -> Services.page(r, db.t("team"), t -> obj("team_id", i(t, "id"), "team_name", s(t, "team_name"),
                "team_leader_logo", s(t, "team_leader_logo"), "team_leader_desc", s(t, "team_leader_desc"),
                "my_services", arr(db.all("teamsvc", x -> r.user != null && i(x, "user_id") == r.uid() && i(x, "team_id") == i(t, "id"))))));
        b.on("Guid/getTeamDetail", true, r -> {
            JsonObject t = team(r.i("team_id", 0));
            JsonObject info = t.deepCopy();
            info.remove("member_list");
            info.remove("service_list");
            info.addProperty("team_id", i(t, "id"));
            return obj("team_info", info, "member_list", t.get("member_list"), "service_list", t.get("service_list"));
        });
        b.on("Guid/payconfirm22", false, this::buyService);
        b.on("Users/getMyChatInfo", false, this::chatInfo);
        b.on("Guid/addChat", false, r -> Accounts.one(chat(r, 0)));
        b.on("Guid/addCs", false, r -> Accounts.one(chat(r, Math.max(1, r.i("cs_type", 1)))));
        b.on("Guid/getChatList", false, r -> chats(r, false));
        b.on("Guid/getCsList", false, r -> chats(r, true));
        b.on("Guid/getFreshCsList", false, r -> obj("list", arr(db.all("chat", c -> i(c, "user_id") == r.uid()
                && i(c, "team_id") == r.i("team_id", 0) && i(c, "id") > r.i("last_id", 0)))));
    }

    /** The older version's exams by exam_id (as its bundled lm.db lists them): the name, then each item's code and name, in order. */
    private static final String[][] EXAMS = {{"产检"}, {"超声检查"}, {"血压", "SBP", "收缩压", "DBP", "舒张压"}, {"体重", "WEIGHT", "体重"},
            {"宫高腹围", "FH", "宫高", "AC", "腹围"}, {"尿常规", "PRO", "尿蛋白", "GLU", "尿糖", "KET", "尿酮体"},
            {"血常规", "HGB", "血红蛋白", "WBC", "白细胞", "PLT", "血小板", "ABO", "血型抗体"}};

    private static String name(JsonObject x) {
        int id = i(x, "exam_id");
        return !s(x, "exam_name").isEmpty() ? s(x, "exam_name") : id == 14 ? "宫高腹围" : id == 13 ? "B超" : EXAMS[id < EXAMS.length ? id : 0][0];
    }

    private static int firstPic(String ids) {
        JsonArray a = Accounts.pics(ids);
        return a.isEmpty() ? 0 : i(a.get(0).getAsJsonObject(), "img_file_id");
    }

    static double round(double v) {
        return Math.round(v * 10) / 10.0;
    }

    // ---- pictures of a meal or an exam, with a description each ----

    /** The picture rows of a record, made for every id in its picture list (the list is the authority). */
    private List<JsonObject> pics(Req r, String owner, JsonObject x) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : Accounts.pics(s(x, owner.equals("meal") ? "img_file_ids" : "img_files"))) {
            int f = i(e.getAsJsonObject(), "img_file_id");
            JsonObject p = db.first("pic", y -> s(y, "owner").equals(owner) && i(y, "owner_id") == i(x, "id") && i(y, "img_file_id") == f);
            if (p == null) p = db.add("pic", obj("user_id", r.uid(), "owner", owner, "owner_id", i(x, "id"), "img_file_id", f,
                    "img_file_desc", "", "desc", "", "meal_time", s(x, "meal_time"), "exam_date", s(x, "exam_date")));
            if (owner.equals("exam")) {
                p.addProperty("user_exam_id", i(x, "id"));
                p.addProperty("exam_id", i(x, "exam_id"));
            }
            out.add(p);
        }
        return out;
    }

    private void addPic(Req r, String owner, JsonObject x, String listKey) {
        JsonObject f = db.byId("file", r.i("img_file_id", 0));
        if (f == null || i(f, "user_id") != r.uid()) throw fail("图片不存在");
        String ids = s(x, listKey);
        x.addProperty(listKey, ids.isEmpty() ? String.valueOf(i(f, "id")) : ids + "," + i(f, "id"));
        JsonObject p = pics(r, owner, x).stream().filter(y -> i(y, "img_file_id") == i(f, "id")).findFirst().orElseThrow();
        p.addProperty("img_file_desc", r.s("img_file_desc"));
        p.addProperty("desc", r.s("img_file_desc"));
        if (r.has("meal_time")) p.addProperty("meal_time", r.s("meal_time"));
    }

    private JsonObject setPic(Req r) {
        JsonObject p = acc.own(r, "pic", "id");
        if (r.p.containsKey("img_file_desc")) p.addProperty("desc", r.s("img_file_desc"));
        Accounts.set(r, p, "img_file_desc", "meal_time", "exam_date");
        return p;
    }

    private JsonObject delPic(Req r, String owner, String listKey) {
        JsonObject p = acc.del(r, "pic", "id");
        JsonObject x = db.byId(owner, i(p, "owner_id"));
        if (x != null) {
            List<String> ids = new ArrayList<>(List.of(s(x, listKey).split(",")));
            ids.remove(String.valueOf(i(p, "img_file_id")));
            x.addProperty(listKey, String.join(",", ids));
        }
        return p;
    }

    /** The meal of the sent date and type; made on demand when a picture is added. */
    private JsonObject meal(Req r, boolean make) {
        String day = Accounts.day(r, "meal_date");
        int type = Accounts.type(r, "meal_type", 6);
        JsonObject m = db.first("meal", x -> i(x, "user_id") == r.uid() && s(x, "meal_date").equals(day) && i(x, "meal_type") == type);
        if (m == null && make) {
            m = acc.add(r, "meal");
            m.addProperty("meal_type", type);
            m.addProperty("meal_date", day);
            m.addProperty("meal_time", r.s("meal_time"));
            m.addProperty("desc", "");
            m.addProperty("img_file_ids", "");
        }
        return m;
    }

    // ---- sports ----

    /** A day's energy use: resting need (Mifflin-St Jeor, work type, pregnancy trimester) plus sports. */
    private JsonObject consume(JsonObject u, LocalDate day, List<JsonObject> sports) {
        JsonObject cfg = db.first("sportcfg", x -> i(x, "user_id") == i(u, "user_id"));
        LocalDate born = date(s(u, "birthday"));
        int age = born == null ? 28 : Period.between(born, day).getYears();
        double h = d(u, "height") > 0 ? d(u, "height") : 160;
        double base = (10 * acc.weight(u) + 6.25 * h - 5 * age - 161) * new double[]{1.2, 1.2, 1.375, 1.55}[Math.min(3, Math.max(0, i(cfg, "work_type")))];
        int pd = pregDay(u, day);
        base += pd > 27 * 7 ? 452 : pd > 13 * 7 ? 340 : 0;
        double sport = sports.stream().mapToDouble(x -> d(x, "calorieio")).sum();
        return obj("consume_base", round(base), "consume_sports", round(sport), "consume_total", String.valueOf(Math.round(base + sport)),
                "base_sports_comsume", round(base + sport));
    }

    private JsonArray sportDays(Req r, int n) {
        JsonArray out = new JsonArray();
        for (int k = n - 1; k >= 0; k--) {
            LocalDate day = today().minusDays(k);
            List<JsonObject> rows = db.mine("sport", r.uid(), x -> s(x, "sports_date").equals(day.toString()));
            JsonObject o = consume(r.user, day, rows);
            o.addProperty("sports_date", day.toString());
            o.addProperty("duration_time_sum", rows.stream().mapToInt(x -> i(x, "duration_time")).sum());
            o.addProperty("calorieio_sm", d(o, "consume_sports"));
            o.addProperty("res_num", rows.size());
            o.add("consume", obj("consume_total", Math.round(d(o, "base_sports_comsume"))));
            out.add(o);
        }
        return out;
    }

    // ---- mood, blood values, articles ----

    private List<JsonObject> moods(Req r) {
        List<JsonObject> out = db.mine("mood", r.uid(), x -> true);
        for (JsonObject m : out) for (String k : new String[]{"mood_key", "mood_log"}) if (!m.has(k)) m.addProperty(k, "");
        out.sort((x, y) -> s(y, "mood_date").compareTo(s(x, "mood_date")));
        return out;
    }

    /** The last n days with readings up to the sent date, each with its values by type ("1".."4"). */
    private JsonArray times(Req r, String t, int n) {
        String key = t + "_date", to = Accounts.day(r, key);
        TreeMap<String, JsonObject> days = new TreeMap<>();
        for (JsonObject x : db.mine(t, r.uid(), y -> s(y, key).compareTo(to) <= 0)) {
            JsonObject day = days.computeIfAbsent(s(x, key), k -> obj(key, k));
            String type = String.valueOf(i(x, t + "_type"));
            if (t.equals("bp")) day.add(type, obj("bp_systolic", i(x, "bp_systolic"), "bp_diastolic", i(x, "bp_diastolic")));
            else day.addProperty(type, d(x, "bs_value"));
        }
        List<JsonObject> list = new ArrayList<>(days.values());
        return arr(list.subList(Math.max(0, list.size() - n), list.size()));
    }

    private JsonObject articles(Req r, int type) {
        return Services.page(r, db.all("article", a -> i(a, "article_type") == type
                && (s(a, "title") + s(a, "digest")).contains(r.s("keyword"))), a -> {
            JsonObject o = Services.article(db, a, r);
            o.addProperty("is_follow", s(o, "is_follow").equals("1") ? "y" : "n"); // this version reads y/n
            return o;
        });
    }

    private int follows(Req r, int type) {
        return db.all("follow", f -> i(f, "user_id") == r.uid() && f.has("article_id") && i(f, "article_type") == type).size();
    }

    // ---- daily report ----

    private Raw dayReport(Req r) {
        String day = Accounts.day(r, "report_date");
        StringBuilder h = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>今日报告</title></head><body><h2>" + day + " 今日报告</h2>");
        int pd = pregDay(r.user, LocalDate.parse(day));
        if (pd > 0) h.append("<p>怀孕第").append(pd).append("天（").append(Accounts.weekDay(pd)).append("）</p>");
        List<JsonObject> list = acc.entries(r.uid(), 0).stream().filter(e -> s(e, "date").equals(day)).toList();
        h.append(list.isEmpty() ? "<p>当天还没有记录。</p>" : "<ul>");
        for (JsonObject e : list) {
            int lh = i(e, "low_height");
            h.append("<li>").append(s(e, "content")).append(lh == 1 ? "（偏低）" : lh == 2 ? "（偏高）" : "").append("</li>");
        }
        return Raw.html(h.append(list.isEmpty() ? "" : "</ul>").append("</body></html>").toString());
    }

    // ---- doctor teams and their chats ----

    private JsonObject team(int id) {
        JsonObject t = db.byId("team", id);
        if (t == null) throw fail("团队不存在");
        return t;
    }

    private Raw buyService(Req r) {
        JsonObject svc = null, team = null;
        for (JsonObject t : db.t("team")) {
            for (JsonElement e : t.getAsJsonArray("service_list")) {
                if (i(e.getAsJsonObject(), "si_id") == r.i("si_id", 0)) {
                    svc = e.getAsJsonObject();
                    team = t;
                }
            }
        }
        String msg;
        try {
            if (svc == null) throw fail("服务不存在");
            this.svc.transfer(r.user, -d(svc, "si_price"), 2, "S" + i(svc, "si_id"), "购买团队服务", s(team, "team_name"));
            db.add("teamsvc", obj("user_id", r.uid(), "team_id", i(team, "id"), "si_id", i(svc, "si_id"), "si_name", s(svc, "si_name"), "add_time", now()));
            msg = "购买成功：" + s(team, "team_name") + " " + s(svc, "si_name") + "，账户余额" + money(d(r.user, "free_money")) + "元";
        } catch (Backend.Fail f) {
            msg = "购买失败：" + f.getMessage();
        }
        return Raw.html("<html><head><meta charset=\"utf-8\"></head><body><h3>" + msg + "</h3></body></html>");
    }

    private JsonObject last(Req r, int team, int guide, boolean cs) {
        JsonObject m = null;
        for (JsonObject c : db.all("chat", c -> i(c, "user_id") == r.uid() && (cs ? i(c, "cs_type") > 0
                : i(c, "team_id") == team && i(c, "cs_type") == 0 && i(c, "guide_type") == guide))) m = c;
        return m == null ? null : obj("content", s(m, "content"), "img_file_id", i(m, "img_file_id"), "add_time", s(m, "add_time"));
    }

    private JsonObject chatInfo(Req r) {
        JsonArray teams = new JsonArray();
        for (JsonObject t : db.t("team")) {
            if (db.first("teamsvc", x -> i(x, "user_id") == r.uid() && i(x, "team_id") == i(t, "id")) == null) continue;
            JsonObject guide = new JsonObject();
            for (int g = 1; g <= 2; g++) {
                JsonObject m = last(r, i(t, "id"), g, false); // a bought team's chats are listed before any message
                guide.add("type_" + g, m != null ? m : new JsonObject());
            }
            teams.add(obj("team_id", i(t, "id"), "team_name", s(t, "team_name"), "team_logo", s(t, "team_leader_logo"), "guide", guide));
        }
        JsonObject cs = last(r, 0, 0, true);
        return obj("guide_info", teams, "cs_info", cs == null ? obj("content", "", "img_file_id", 0, "add_time", "") : cs);
    }

    private JsonObject chat(Req r, int csType) {
        if (csType == 0 && db.first("teamsvc", x -> i(x, "user_id") == r.uid() && i(x, "team_id") == r.i("team_id", 0)) == null)
            throw fail("请先购买该团队的服务");
        if (!r.has("content") && r.i("img_file_id", 0) == 0) throw fail("请输入内容");
        return db.add("chat", obj("user_id", r.uid(), "team_id", r.i("team_id", 0), "cs_type", csType, "guide_type", r.i("guide_type", 1),
                "thread_id", r.i("team_id", 0), "repy_id", 0, "content", r.s("content"), "img_file_id", String.valueOf(r.i("img_file_id", 0)),
                "admin_id", 0, "status", 0, "add_time", now()));
    }

    private JsonObject chats(Req r, boolean cs) {
        List<JsonObject> all = db.mine("chat", r.uid(), c -> i(c, "team_id") == r.i("team_id", 0) && (cs ? i(c, "cs_type") > 0
                && (!r.has("cs_type") || i(c, "cs_type") == r.i("cs_type", 0)) : i(c, "cs_type") == 0 && i(c, "guide_type") == r.i("guide_type", 1)));
        JsonObject p = Services.page(r, all, x -> x);
        List<JsonElement> page = new ArrayList<>();
        p.getAsJsonArray("list").forEach(page::add);
        java.util.Collections.reverse(page);
        JsonArray list = new JsonArray();
        page.forEach(list::add);
        p.add("list", list);
        return p;
    }
}
