package backend;

import backend.Backend.Part;
import backend.Backend.Raw;
import backend.Backend.Req;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.URLConnection;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;

import static backend.Backend.fail;
import static backend.Store.*;

/** Files and pages, doctors and consultations, articles, the wallet with its payments, and coupons. */
final class Services {
    final Store db;

    Services(Backend b) {
        db = b.db;
        b.on("Sjtdfile/upload file/upload", false, this::upload);
        b.on("Sjtdfile/getFileSteamById", true, r -> {
            JsonObject f = db.byId("file", r.i("file_id", 0));
            if (f == null) throw fail("文件不存在");
            return new Raw(s(f, "content_type"), db.bytes.get(i(f, "id")));
        });
        b.on("sjtdfile/getuserheaderimg userfile/getuserheaderimg file/getuserheaderimg", true, r -> {
            JsonObject u = db.byId("user", r.i("user_id", 0));
            JsonObject f = db.byId("file", i(u, "user_img"));
            return f != null ? new Raw(s(f, "content_type"), db.bytes.get(i(f, "id"))) : png("user" + r.s("user_id"));
        });
        b.on("sjtdfile/getdocheaderimg", true, r -> png("doctor" + r.s("doctor_id")));
        b.on("system/getimg", true, r -> png(r.s("name")));
        b.on("users/getterms", true, r -> Raw.html(s(db.seed.getAsJsonObject("pages"), "getterms")));
        b.on("users/getPrivacyAgreement", true, r -> Raw.html(s(db.seed.getAsJsonObject("pages"), "getPrivacyAgreement")));
        b.on("users/getcalexpectedchildbirth", true, this::dueDatePage);
        b.on("article/view", true, r -> {
            JsonObject a = db.byId("article", r.i("id", 0));
            if (a == null) throw fail("文章不存在");
            return Raw.html("<html><head><meta charset=\"utf-8\"><title>" + s(a, "title") + "</title></head><body><h2>"
                    + s(a, "title") + "</h2><p>" + s(a, "author") + " " + s(a, "ar_source") + "</p>" + s(a, "content") + "</body></html>");
        });

        b.on("ask/searchDocList", true, r -> page(r, db.all("doctor", d -> r.s("key").isEmpty()
                || (s(d, "real_name") + s(d, "hospital") + s(d, "depart") + s(d, "skill") + s(d, "duty")).contains(r.s("key"))), this::doctor));
        b.on("ask/myfollowDoc", false, r -> page(r, db.all("doctor", d -> followed(r, "doctor_id", i(d, "id"))), this::doctor));
        b.on("doctor/getSearchTags", true, r -> arr(db.t("tag")));
        b.on("doctor/getdoctordetail", true, this::doctorDetail);
        b.on("doctor/follow", false, r -> follow(r, true));
        b.on("doctor/cancelfollow", false, r -> follow(r, false));
        b.on("doctor/getdoctorcommentlist", true, r -> page(r, comments("comment", r), x -> x));
        b.on("ask/getDocThanks", true, r -> {
            JsonObject p = page(r, comments("thanks", r), x -> x);
            return obj("page_info", p.get("pageinfo"), "thank_list", p.get("list"));
        });
        b.on("doctor/getdoctordetail4thanks", true, r -> {
            JsonArray gifts = arr(db.t("gift"));
            return obj("doctor_info", doctor(doc(r.i("doctor_id", 0))), "thank_list", arr(comments("thanks", r)), "gift_type_list", gifts);
        });
        b.on("ask/thankdoctor", false, this::thank);
        b.on("ask/commnentCousult", false, this::comment);
        b.on("ask/createquestion", false, r -> {
            if (r.i("pay_type", 0) == 2 && r.i("price", 0) > d(r.user, "free_money") + 1e-9) throw fail("余额不足");
            JsonObject a = question(r);
            if (r.i("pay_type", 0) == 2) pay(r, a);
            return row(a);
        });
        b.on("guid/applyconsulttopic", false, r -> row(question(r)));
        b.on("guid/applyconsultXizhou", false, this::applyDoctor);
        b.on("ask/finishCousult", false, r -> {
            JsonObject a = apply(r);
            if (i(a, "status") != 4) throw fail("该咨询不在进行中");
            a.addProperty("status", 5);
            a.addProperty("finish_time", now());
            return row(a);
        });
        b.on("guid/sendChatNoticeToDoc", false, r -> {
            JsonObject a = apply(r);
            db.add("notice", obj("apply_id", i(a, "id"), "doctor_id", i(a, "doctor_id"), "user_id", r.uid(), "add_time", now()));
            return obj("apply_id", i(a, "id"), "notice_count", db.all("notice", n -> i(n, "apply_id") == i(a, "id")).size());
        });
        b.on("ask/cancelApply", false, r -> {
            JsonObject a = apply(r);
            if (i(a, "status") == 1) {
                transfer(r.user, d(a, "paid_money"), 5, "T" + i(a, "id"), "咨询退款", s(a, "doctor_name"));
                JsonObject c = db.byId("coupon", i(a, "coupon_id"));
                if (c != null) c.addProperty("used", 0);
            } else if (i(a, "status") != 0) throw fail("该咨询不能取消");
            a.addProperty("status", 6);
            a.addProperty("finish_time", now());
            return row(a);
        });
        b.on("ask/getServiceList", false, r -> {
            int st = r.i("service_status", 1);
            List<Integer> wanted = st == 1 ? List.of(0) : st == 6 ? List.of(1, 4) : st == 5 ? List.of(5) : st == 4 ? List.of(6) : List.of();
            return page(r, db.mine("apply", r.uid(), a -> wanted.contains(i(a, "status"))), this::row);
        });
        b.on("ask/getMyServicingDoctor", false, r -> obj("list", arr(db.mine("apply", r.uid(), a -> (i(a, "status") == 1 || i(a, "status") == 4) && i(a, "doctor_id") != 0)
                .stream().map(this::row).toList())));
        b.on("guid/getMyCoupons", false, r -> page(r, db.mine("coupon", r.uid(), c -> (r.i("expired", 0) == 1) == (expired(c) || i(c, "used") == 1)
                && (!r.has("doctor_id") || i(c, "doctor_id") == 0 || i(c, "doctor_id") == r.i("doctor_id", 0))
                && (!r.has("consult_type") || i(c, "consult_type") == r.i("consult_type", 0))), this::coupon));

        b.on("article/getArticleList", true, r -> page(r, db.all("article", a -> (!r.has("article_type") || i(a, "article_type") == r.i("article_type", 0))
                && (s(a, "title") + s(a, "digest")).contains(r.s("keyword"))), a -> article(db, a, r)));
        b.on("article/getMyFollow", false, r -> page(r, db.all("article", a -> followed(r, "article_id", i(a, "id"))
                && (!r.has("article_type") || i(a, "article_type") == r.i("article_type", 0))
                && (s(a, "title") + s(a, "digest")).contains(r.s("keyword"))), a -> article(db, a, r)));
        b.on("article/addFollow", false, r -> followArticle(r, true));
        b.on("article/cancelFollow", false, r -> followArticle(r, false));
        b.on("system/getBannerCircleImg", true, r -> arr(db.all("article", a -> i(a, "banner") == 1).stream().map(a -> {
            JsonObject x = article(db, a, r);
            return obj("title", s(x, "title"), "gourl", s(x, "ar_url"), "imgurl", s(x, "ar_thumb_img"));
        }).toList()));

        b.on("account/getMyAccountInfo", false, r -> obj("account_id", r.uid(), "free_money", money(d(r.user, "free_money"))));
        b.on("account/getAccountLog", false, r -> page(r, db.mine("log", r.uid(), x -> true), x -> x));
        b.on("account/getlogdetail31", false, r -> {
            JsonObject l = db.byId("log", r.i("log_id", 0));
            if (l == null || i(l, "user_id") != r.uid()) throw fail("记录不存在");
            JsonArray rows = new JsonArray();
            rows.add(obj("key", s(l, "descrip"), "value", money(Math.abs(d(l, "flow_free_money"))), "pre_value", ""));
            rows.add(obj("key", "交易单号", "value", s(l, "voucher_no"), "pre_value", s(l, "comment").isEmpty() ? s(l, "descrip") : s(l, "comment")));
            rows.add(obj("key", "交易时间", "value", s(l, "add_date"), "pre_value", s(l, "ym")));
            rows.add(obj("key", "账户余额", "value", s(l, "final_free_money"), "pre_value", ""));
            return obj("summary", obj("money", money(d(l, "flow_free_money"))), "flow_type", i(l, "flow_type"), "detail_list", rows);
        });
        b.on("account/applycash", false, r -> {
            double m = r.d("money");
            String bind = r.need("alipay_bind", "支付宝账号");
            if (m <= 0) throw fail("请填写金额");
            if (m > d(r.user, "free_money") + 1e-9) throw fail("余额不足");
            if (db.first("alibind", x -> i(x, "user_id") == r.uid() && s(x, "alipay_bind").equals(bind)) == null)
                db.add("alibind", obj("user_id", r.uid(), "alipay_bind", bind));
            JsonObject l = transfer(r.user, -m, 4, "W" + now(), "提现", bind);
            return obj("log_id", i(l, "id"), "free_money", money(d(r.user, "free_money")));
        });
        b.on("users/getalibinds", false, r -> arr(db.mine("alibind", r.uid(), x -> true).stream()
                .map(x -> obj("alipay_bind", s(x, "alipay_bind"))).toList()));
        b.on("pay/applyRecharge", false, r -> {
            if (r.d("money") <= 0) throw fail("请填写充值金额");
            JsonObject o = db.add("recharge", obj("user_id", r.uid(), "money", money(r.d("money")), "paid", 0, "pay_type", r.s("pay_type")));
            o.addProperty("order_no", "R" + i(o, "id") + "T" + now());
            return obj("order_no", s(o, "order_no"), "money", s(o, "money"), "notify_url", "http://api-host.example/pay/native_pay_notifyurl");
        });
        b.on("pay/native_pay_notifyurl", true, r -> {
            JsonObject o = db.first("recharge", x -> s(x, "order_no").equals(r.s("out_trade_no")));
            boolean ok = o != null && r.s("trade_status").matches("TRADE_SUCCESS|TRADE_FINISHED")
                    && Math.abs(r.d("total_fee") - d(o, "money")) < 0.005;
            if (ok && i(o, "paid") == 0) {
                o.addProperty("paid", 1);
                transfer(db.byId("user", i(o, "user_id")), d(o, "money"), 1, s(o, "order_no"), "充值", "");
            }
            return new Raw("text/plain", (ok ? "success" : "fail").getBytes(java.nio.charset.StandardCharsets.UTF_8));
        });
        b.on("pay/payOrderByAccount", false, r -> {
            JsonObject a = apply(r);
            if (r.has("coupon_id") && i(a, "coupon_id") == 0) useCoupon(r, a);
            pay(r, a);
            return obj("apply_id", i(a, "id"), "status", i(a, "status"), "pay_time", i(a, "pay_time"), "free_money", money(d(r.user, "free_money")));
        });
    }

    // ---- files and pages ----

    private JsonObject upload(Req r) {
        Part p = r.files.get("param");
        if (p == null || p.data().length == 0) throw fail("请选择文件");
        String type = p.type().isEmpty() || p.type().equals("application/octet-stream") ? URLConnection.guessContentTypeFromName(p.filename()) : p.type();
        JsonObject f = db.add("file", obj("user_id", r.uid(), "file_title", r.has("file_title") ? r.s("file_title") : p.filename(),
                "file_type", r.i("file_type", 1), "audio_time", r.s("audio_time"), "tel_no", r.s("tel_no"),
                "content_type", type == null ? "application/octet-stream" : type, "size", p.data().length, "add_time", now()));
        db.bytes.put(i(f, "id"), p.data());
        f.addProperty("file_id", i(f, "id"));
        return obj("file_id", i(f, "id"), "file_type", i(f, "file_type"), "file_title", s(f, "file_title"));
    }

    /** A small one-colour PNG, its colour taken from the name (for pictures nobody uploaded). */
    static Raw png(String name) throws Exception {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.45f, 0.9f));
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return new Raw("image/png", out.toByteArray());
    }

    private Raw dueDatePage(Req r) {
        LocalDate lm = date(r.s("last_menstruation"));
        if (lm == null && r.user != null) lm = date(s(r.user, "last_menstruation"));
        int circle = Math.max(21, Math.min(45, r.i("pregnant_circle", 28)));
        String result = lm == null ? "" : "<p>预产期：" + lm.plusDays(280 + circle - 28) + "</p><p>今天是怀孕第"
                + (java.time.temporal.ChronoUnit.DAYS.between(lm, today()) + 1) + "天</p>";
        return Raw.html("<html><head><meta charset=\"utf-8\"><title>预产期计算</title></head><body><h2>预产期计算</h2>"
                + "<form method=\"get\">末次月经：<input type=\"date\" name=\"last_menstruation\" value=\"" + (lm == null ? "" : lm)
                + "\"> 月经周期：<input type=\"number\" name=\"pregnant_circle\" value=\"" + circle + "\"> <input type=\"submit\" value=\"计算\"></form>"
                + result + "<p>预产期按末次月经加280天计算，月经周期每多（少）一天，预产期推后（提前）一天。</p></body></html>");
    }

    // ---- lists ----

    /** A page of rows as {pageinfo:{page_no,page_total}, list:[...]}, page_size 20 unless sent. */
    static JsonObject page(Req r, List<JsonObject> rows, java.util.function.Function<JsonObject, JsonObject> map) {
        int size = Math.max(1, r.i("page_size", 20)), no = Math.max(1, r.i("page_no", r.i("page_number", 1)));
        JsonArray list = new JsonArray();
        for (int k = (no - 1) * size; k < Math.min(rows.size(), no * size); k++) list.add(map.apply(rows.get(k)));
        return obj("pageinfo", obj("page_no", no, "page_total", (rows.size() + size - 1) / size, "total", rows.size()), "list", list);
    }

    private boolean followed(Req r, String key, int id) {
        return r.user != null && db.first("follow", f -> i(f, "user_id") == r.uid() && i(f, key) == id) != null;
    }

    // ---- doctors ----

    private JsonObject doc(int id) {
        JsonObject d = db.byId("doctor", id);
        if (d == null) throw fail("医生不存在");
        return d;
    }

    private JsonObject doctor(JsonObject d) {
        JsonObject o = d.deepCopy();
        o.addProperty("doctor_id", i(d, "id"));
        o.addProperty("follow_cnt", String.valueOf(db.all("follow", f -> i(f, "doctor_id") == i(d, "id")).size()));
        o.addProperty("thanks_total", String.valueOf(db.all("thanks", f -> i(f, "doctor_id") == i(d, "id")).size()));
        return o;
    }

    private JsonObject doctorDetail(Req r) {
        JsonObject d = doc(r.i("doctor_id", 0));
        List<JsonObject> c = comments("comment", r);
        JsonObject services = new JsonObject();
        for (String k : new String[]{"consult_type_2", "consult_type_3"}) services.add(k, d.getAsJsonObject(k));
        return obj("doctor_info", doctor(d), "followed", followed(r, "doctor_id", i(d, "id")) ? 1 : 0,
                "commnent_list", arr(c.subList(0, Math.min(3, c.size()))), "comment_count", c.size(),
                "service_count", db.all("apply", a -> i(a, "doctor_id") == i(d, "id") && i(a, "pay_time") > 0).size(),
                "service_list", services);
    }

    private JsonObject follow(Req r, boolean on) {
        int id = i(doc(r.i("doctor_id", 0)), "id");
        db.t("follow").removeIf(f -> i(f, "user_id") == r.uid() && i(f, "doctor_id") == id);
        if (on) db.add("follow", obj("user_id", r.uid(), "doctor_id", id));
        return obj("doctor_id", id, "followed", on ? 1 : 0);
    }

    private List<JsonObject> comments(String table, Req r) {
        int id = i(doc(r.i("doctor_id", 0)), "id");
        List<JsonObject> out = db.all(table, c -> i(c, "doctor_id") == id);
        out.sort((x, y) -> i(y, "id") - i(x, "id"));
        return out;
    }

    private JsonObject comment(Req r) {
        JsonObject a = apply(r);
        if (i(a, "pay_time") == 0 || i(a, "status") == 6) throw fail("该咨询不能评价");
        int score = r.i("evalue_score", 0);
        a.addProperty("score", score);
        JsonObject c = db.first("comment", x -> i(x, "apply_id") == i(a, "id"));
        if (c == null) c = db.add("comment", obj("apply_id", i(a, "id"), "doctor_id", i(a, "doctor_id"), "user_id", r.uid(),
                "user_phone", s(r.user, "user_phone"), "add_time", now()));
        c.addProperty("score", score);
        c.addProperty("content", r.s("comments"));
        c.addProperty("desc", r.s("comments"));
        return c;
    }

    private JsonObject thank(Req r) {
        JsonObject d = doc(r.i("doctor_id", 0));
        JsonObject g = db.first("gift", x -> i(x, "key") == r.i("gift_type", 0));
        if (g == null) throw fail("请选择礼物");
        JsonObject l = transfer(r.user, -d(g, "unit_price"), 3, "G" + now(), "感谢医生", s(d, "real_name"));
        JsonObject t = db.add("thanks", obj("doctor_id", i(d, "id"), "user_id", r.uid(), "user_phone", s(r.user, "user_phone"),
                "gift_type", i(g, "key"), "desc", s(g, "name"), "content", r.s("content"), "score", 0,
                "apply_id", r.i("apply_id", 0), "price", i(g, "unit_price"), "log_id", i(l, "id"), "add_time", now()));
        return obj("thank_id", i(t, "id"), "price", money(d(g, "unit_price")), "free_money", money(d(r.user, "free_money")));
    }

    // ---- consultations ----

    private JsonObject apply(Req r) {
        JsonObject a = db.byId("apply", r.i("apply_id", 0));
        if (a == null || i(a, "user_id") != r.uid()) throw fail("咨询不存在");
        return a;
    }

    private JsonObject newApply(Req r, JsonObject d, int type) {
        JsonObject a = db.add("apply", obj("user_id", r.uid(), "user_phone", s(r.user, "user_phone"), "user_name", s(r.user, "user_name"),
                "consult_type", type, "status", 0, "add_time", now(), "pay_time", 0, "finish_time", 0, "score", 0, "coupon_id", 0,
                "content", r.s("content"), "apply_desc", r.s("content"), "img_file_ids", r.s("img_file_ids"), "actor", 1, "backcom", ""));
        a.addProperty("apply_id", i(a, "id"));
        a.addProperty("doctor_id", d == null ? 0 : i(d, "id"));
        for (String k : new String[]{"real_name", "doctor_phone", "hospital", "depart", "duty", "doc_rank", "doc_rank_name", "hospital_rank", "hospital_rank_name"})
            a.addProperty(k.equals("real_name") ? "doctor_name" : k, d == null ? "" : s(d, k));
        a.addProperty("hospital_rank", i(a, "hospital_rank"));
        return a;
    }

    private JsonObject question(Req r) {
        r.need("content", "问题");
        if (r.i("price", 0) <= 0) throw fail("请选择悬赏金额");
        JsonObject d = r.has("expect_doctor_id") ? doc(r.i("expect_doctor_id", 0)) : null;
        JsonObject a = newApply(r, d, 1);
        for (JsonObject t : db.t("tag")) if (r.has(s(t, "field"))) a.addProperty(s(t, "field"), r.s(s(t, "field")));
        a.addProperty("price_type", 0);
        a.addProperty("ds_custom_price", r.i("price", 0));
        a.addProperty("price", money(r.i("price", 0)));
        return a;
    }

    private JsonObject applyDoctor(Req r) {
        JsonObject d = doc(r.i("doctor_id", 0));
        int type = r.i("consult_type", 0), weeks = r.i("buy_weeks", 1);
        JsonObject service = d.getAsJsonObject("consult_type_" + type);
        if (service == null || i(service, "provide") != 1) throw fail("该医生暂不提供此服务");
        if (weeks < 1) throw fail("请选择周数");
        JsonObject a = newApply(r, d, type);
        a.addProperty("price_type", 1);
        a.addProperty("buy_weeks", weeks);
        a.addProperty("ds_days", weeks * 7);
        a.addProperty("week_price", money(d(service, "week_price")));
        a.addProperty("ds_custom_price", 0);
        a.addProperty("price", money(d(service, "week_price") * weeks));
        if (r.has("coupon_id")) useCoupon(r, a);
        return row(a);
    }

    /** Binds a usable coupon of the user to an unpaid application and lowers its price. */
    private void useCoupon(Req r, JsonObject a) {
        JsonObject c = db.byId("coupon", r.i("coupon_id", 0));
        if (c == null || i(c, "user_id") != r.uid() || i(c, "used") == 1 || expired(c) || i(a, "status") != 0
                || i(c, "consult_type") != i(a, "consult_type") || (i(c, "doctor_id") != 0 && i(c, "doctor_id") != i(a, "doctor_id")))
            throw fail("该幸运卡不可用");
        double deduct = Math.min(d(a, "price"), d(coupon(c), "deduct_money"));
        a.addProperty("coupon_id", i(c, "id"));
        a.addProperty("deduct_money", money(deduct));
        a.addProperty("price", money(d(a, "price") - deduct));
    }

    /** Pays an application from the wallet (nothing to pay when a coupon covers it). */
    private void pay(Req r, JsonObject a) {
        if (i(a, "status") != 0) throw fail("该订单无需支付");
        double price = d(a, "price");
        if (price > d(r.user, "free_money") + 1e-9) throw fail("余额不足");
        if (price > 0) transfer(r.user, -price, 2, "C" + i(a, "id"), i(a, "consult_type") == 1 ? "快速咨询" : "医生服务", s(a, "doctor_name"));
        JsonObject c = db.byId("coupon", i(a, "coupon_id"));
        if (c != null) c.addProperty("used", 1);
        a.addProperty("paid_money", price);
        a.addProperty("status", i(a, "doctor_id") == 0 ? 1 : 4); // the app reads 4 as in service (1 = paid, waiting for the doctor)
        a.addProperty("pay_time", now());
    }

    private JsonObject row(JsonObject a) {
        JsonObject o = a.deepCopy();
        o.addProperty("current_time", now());
        o.addProperty("expired_time", i(a, "pay_time") > 0 ? i(a, "pay_time") + 24 * 3600 : i(a, "add_time") + 1800);
        return o;
    }

    private boolean expired(JsonObject c) {
        return LocalDate.parse(s(c, "expired_date")).isBefore(today());
    }

    private JsonObject coupon(JsonObject c) {
        JsonObject o = c.deepCopy();
        JsonObject d = db.byId("doctor", i(c, "doctor_id"));
        JsonObject service = d == null ? null : d.getAsJsonObject("consult_type_" + i(c, "consult_type"));
        double week = service == null ? 0 : d(service, "week_price");
        o.addProperty("coupon_id", i(c, "id"));
        o.addProperty("expired", expired(c) ? 1 : 0);
        o.addProperty("doctor_name", s(d, "real_name"));
        o.addProperty("week_price", week);
        o.addProperty("deduct_money", i(c, "deduct_type") == 1 ? money(week) : money(d(c, "deduct_money")));
        return o;
    }

    // ---- wallet ----

    /** Moves money in (+) or out (-) of a user's wallet and writes the account log entry. */
    JsonObject transfer(JsonObject u, double amount, int voucherType, String voucherNo, String descrip, String comment) {
        double left = Math.round((d(u, "free_money") + amount) * 100) / 100.0;
        if (left < -1e-9) throw fail("余额不足");
        u.addProperty("free_money", left);
        LocalDateTime t = LocalDateTime.now();
        JsonObject l = db.add("log", obj("user_id", i(u, "user_id"), "account_id", i(u, "user_id"), "flow_type", amount >= 0 ? 1 : 2,
                "voucher_type", voucherType, "voucher_no", voucherNo, "flow_free_money", Math.round(amount * 100) / 100.0,
                "final_free_money", money(left), "ym", t.format(DateTimeFormatter.ofPattern("yyyy-MM")),
                "add_date", t.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")), "comment", comment, "descrip", descrip));
        l.addProperty("log_id", i(l, "id"));
        return l;
    }

    // ---- articles ----

    /** An article as the lists and the home page read it (content stays on its page). */
    static JsonObject article(Store db, JsonObject a, Req r) {
        JsonObject o = a.deepCopy();
        o.remove("content");
        int id = i(a, "id");
        o.addProperty("ar_url", "http://app.example/article/view/id/" + id);
        o.addProperty("ar_thumb_img", "http://files.example/system/getimg/name/article" + id);
        o.addProperty("favorite_cnt", db.all("follow", f -> i(f, "article_id") == id).size());
        o.addProperty("is_follow", r.user != null && db.first("follow", f -> i(f, "user_id") == r.uid() && i(f, "article_id") == id) != null ? "1" : "0");
        return o;
    }

    private JsonArray followArticle(Req r, boolean on) {
        JsonObject a = db.byId("article", r.i("article_id", r.i("id", 0)));
        if (a == null) throw fail("文章不存在");
        db.t("follow").removeIf(f -> i(f, "user_id") == r.uid() && i(f, "article_id") == i(a, "id"));
        if (on) db.add("follow", obj("user_id", r.uid(), "article_id", i(a, "id"), "article_type", i(a, "article_type"), "add_time", now()));
        JsonObject o = article(db, a, r);
        return Accounts.one(obj("id", i(a, "id"), "article_id", i(a, "id"), "is_follow", s(o, "is_follow"), "favorite_cnt", i(o, "favorite_cnt")));
    }
}
