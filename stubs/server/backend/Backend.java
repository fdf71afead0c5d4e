package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Working replacement of the app's backend (the real one cannot be had). One instance per JVM
 * serves http on port 80 and https on 443 of the address that the hosts setting gives api.example
 * (127.0.0.1); the host name is ignored and the path, matched without regard to case, picks the handler. Requests are POST forms (UTF-8) or multipart,
 * with query-string parameters merged in. Answers use the app's envelope
 * {"status":0,"data":{"BIZDATA":{"result":...}}} or {"status":-1,"data":{"ERROR":{...}}}, or status 1 with both
 * when the data was saved with advice to show (a weight outside the week's expected range); a call
 * that needs a session and has none gets error_code "000001". The session is the LMSESSID cookie
 * set by login/register (Domain=.example, so every host of the app sends it back).
 * Segments after the first two of a path are read as name/value pairs (".../user_id/5").
 *
 * Paths of the consult payment, wallet, thanks, discover and record-editing screens (the names in net/RequireType),
 * all POST forms as above:
 * - guid/applyconsultXizhou: doctor_id, consult_type (2 personal doctor | 3 full care), buy_weeks [, coupon_id,
 *   content, img_file_ids] -> the new application awaiting payment, as in ask/getServiceList (apply_id, status 0,
 *   price = week_price * buy_weeks - coupon, week_price, buy_weeks, coupon_id, deduct_money, doctor_*).
 * - guid/applyconsulttopic: content, price [, img_file_ids, expect_doctor_id | a tag's field=val] -> the same,
 *   a quick question (consult_type 1). ask/createquestion with pay_type=2 also pays it at once from the wallet.
 * - pay/payOrderByAccount: apply_id [, coupon_id] -> {apply_id, status (4 in service, 1 for a question to no doctor),
 *   pay_time, free_money}; pays from the wallet; error "余额不足" when the balance is short (nothing is charged then).
 * - pay/applyRecharge: money [, pay_type] -> {order_no, money, notify_url}: a recharge order, credited when the
 *   payment service calls pay/native_pay_notifyurl with out_trade_no (= order_no), trade_status
 *   (TRADE_SUCCESS | TRADE_FINISHED) and total_fee (answered with plain "success" / "fail").
 * - ask/thankdoctor: doctor_id, gift_type (a key of doctor/getdoctordetail4thanks gift_type_list) [, content,
 *   apply_id] -> {thank_id, price, free_money}; the gift's unit_price is paid from the wallet.
 * - account/applycash: money, alipay_bind -> {log_id, free_money}: a withdrawal from the wallet.
 * - users/getalibinds: none -> [{alipay_bind}], the accounts used by applycash.
 * - article/getArticleList: page_size, page_no [, keyword, article_type] -> {pageinfo, list:[DiscoverMainBean]}.
 * - article/addFollow, article/cancelFollow: article_id [, article_type] -> [{id, article_id, is_follow, favorite_cnt}].
 * - system/getBannerCircleImg: none -> [{title, gourl, imgurl}].
 * - mood/getMood: mood_date -> [{id, mood_date, mood_evalue, mood_key, mood_log}] (the day's mood, or []).
 * - BloodPressure/modifyBp: id [, bp_diastolic, bp_systolic, bp_time, bp_type, bp_date] -> [the reading].
 * - BloodSugar/modifyBs: id [, bs_value, bs_time, bs_type, bs_date] -> [the reading].
 * Wallet log: flow_type 1 income, 2 expense; voucher_type 1 recharge, 2 consult, 3 thanks, 4 withdrawal, 5 refund.
 * Consult status: 0 awaiting payment, 1 paid and waiting for a doctor (a quick question without one), 4 in service
 * (paying with a doctor leads here, and only here can it be finished), 5 finished, 6 cancelled (a paid one is refunded);
 * ask/getServiceList service_status 1 -> status 0, 6 -> 1 and 4, 5 -> 5, 4 -> 6.
 */
public final class Backend {
    static final String NOT_LOGGED_IN = "000001";
    private static Backend running;

    final Store db;
    private final Map<String, Route> routes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    interface Handler {
        Object run(Req r) throws Exception;
    }

    record Route(boolean pub, Handler h) {
    }

    /** A raw (not enveloped) answer: HTML pages, images, plain text. */
    record Raw(String type, byte[] body) {
        static Raw html(String s) {
            return new Raw("text/html; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** An error answer: status -1 with data.ERROR. */
    static final class Fail extends RuntimeException {
        final String code;

        Fail(String code, String info) {
            super(info);
            this.code = code;
        }
    }

    static Fail fail(String info) {
        return new Fail("000002", info);
    }

    /** One request: merged parameters, uploaded parts and the session's user (null without one). */
    static final class Req {
        final Map<String, String> p = new HashMap<>();
        final Map<String, Part> files = new HashMap<>();
        JsonObject user;
        String cookie;
        /** Advice on what was saved: answered as status 1 with data.ERROR.error_info, which the app shows in a dialog. */
        String advice;

        String s(String k) {
            String v = p.get(k);
            return v == null ? "" : v.trim();
        }

        boolean has(String k) {
            return !s(k).isEmpty();
        }

        int i(String k, int def) {
            try {
                return has(k) ? (int) Double.parseDouble(s(k)) : def;
            } catch (NumberFormatException e) {
                return def;
            }
        }

        double d(String k) {
            try {
                return Double.parseDouble(s(k));
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        int uid() {
            return Store.i(user, "user_id");
        }

        String need(String k, String what) {
            if (!has(k)) throw fail("请填写" + what);
            return s(k);
        }
    }

    record Part(String filename, String type, byte[] data) {
    }

    /** Starts the server once per JVM; null when another class loader of this JVM already serves. */
    public static synchronized Backend start() {
        if (running != null) return running;
        try {
            Backend b = new Backend(new Store(Path.of("stubs/server/backend/seed.json")));
            InetAddress at = InetAddress.getByName("api.example"); // where the hosts setting points the app's hosts
            HttpServer http = HttpServer.create(new InetSocketAddress(at, 80), 50);
            HttpsServer https = HttpsServer.create(new InetSocketAddress(at, 443), 50);
            KeyStore ks = KeyStore.getInstance("PKCS12");
            char[] pw = "luckymom".toCharArray();
            try (InputStream in = new FileInputStream(System.getProperty("backend.keystore", "target/server.p12"))) {
                ks.load(in, pw);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, pw);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            for (HttpServer s : new HttpServer[]{http, https}) {
                s.createContext("/", b::serve);
                s.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "backend");
                    t.setDaemon(true);
                    return t;
                }));
                s.start();
            }
            running = b;
            System.setProperty("backend.serving", "yes");
            return b;
        } catch (java.net.BindException e) {
            if (System.getProperty("backend.serving") == null) { // not this JVM (another Robolectric sandbox) but another process
                System.err.println("backend: ports 80/443 are held by another process, which answers this one (see BACKEND_ADDR)");
            }
            return null;
        } catch (Exception e) {
            throw new IllegalStateException("backend could not start", e);
        }
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("backend listening on " + InetAddress.getByName("api.example").getHostAddress() + ":80 and :443");
        Thread.currentThread().join();
    }

    private Backend(Store db) {
        this.db = db;
        new Older(this, new Accounts(this), new Services(this));
    }

    /** Registers a handler under one or more paths (separated by spaces). */
    void on(String paths, boolean pub, Handler h) {
        for (String p : paths.split(" ")) routes.put(p.toLowerCase(Locale.ROOT), new Route(pub, h));
    }

    /** Opens a session for a user and returns its id; the answer carries the cookie. */
    String login(Req r, JsonObject user) {
        String sid = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        db.sessions.put(sid, Store.i(user, "user_id"));
        r.cookie = "LMSESSID=" + sid + "; Domain=.example; Path=/";
        user.addProperty("session_id", sid);
        r.user = user;
        return sid;
    }

    private void serve(HttpExchange ex) {
        Object out;
        Req r = new Req();
        try {
            String path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "").toLowerCase(Locale.ROOT);
            form(r, ex.getRequestURI().getRawQuery());
            byte[] body = ex.getRequestBody().readAllBytes();
            String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (ct.toLowerCase(Locale.ROOT).startsWith("multipart/")) multipart(r, body, ct);
            else form(r, new String(body, StandardCharsets.UTF_8));
            Route route = routes.get(path);
            if (route == null) {
                String[] seg = path.split("/");
                if (seg.length > 2) route = routes.get(seg[0] + "/" + seg[1]);
                for (int k = 2; k + 1 < seg.length; k += 2) r.p.put(seg[k], seg[k + 1]);
            }
            synchronized (db) {
                r.user = db.byId("user", db.sessions.getOrDefault(cookie(ex), 0));
                if (route == null) throw new Fail("000404", "接口不存在: " + path);
                if (!route.pub && r.user == null) throw new Fail(NOT_LOGGED_IN, "请先登录");
                db.fresh.clear();
                try {
                    out = route.h.run(r);
                } catch (Exception e) { // a refused request leaves no half-made rows behind
                    db.fresh.forEach(f -> db.t(f.getKey()).removeIf(x -> x == f.getValue()));
                    throw e;
                }
            }
            if (!(out instanceof Raw)) out = envelope(out == null ? new JsonObject() : (JsonElement) out);
            if (r.advice != null) {
                ((JsonObject) out).addProperty("status", 1);
                ((JsonObject) out).getAsJsonObject("data").add("ERROR", Store.obj("error_code", "000000", "error_info", r.advice));
            }
        } catch (Fail f) {
            out = error(f.code, f.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            out = error("000500", "服务器错误: " + e);
        }
        try (ex) {
            Raw raw = out instanceof Raw ? (Raw) out
                    : new Raw("application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
            if (r.cookie != null) ex.getResponseHeaders().add("Set-Cookie", r.cookie);
            ex.getResponseHeaders().set("Content-Type", raw.type());
            ex.sendResponseHeaders(200, raw.body().length);
            ex.getResponseBody().write(raw.body());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static JsonObject envelope(JsonElement result) {
        return Store.obj("status", 0, "data", Store.obj("BIZDATA", Store.obj("result", result)));
    }

    static JsonObject error(String code, String info) {
        return Store.obj("status", -1, "data", Store.obj("ERROR", Store.obj("error_code", code, "error_info", info)));
    }

    private static String cookie(HttpExchange ex) {
        for (String h : ex.getRequestHeaders().getOrDefault("Cookie", java.util.List.of())) {
            for (String c : h.split(";")) {
                String[] kv = c.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals("LMSESSID")) return kv[1];
            }
        }
        return "";
    }

    private static void form(Req r, String s) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            String[] kv = pair.split("=", 2);
            if (!kv[0].isEmpty()) r.p.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
    }

    /** Splits a multipart/form-data body into text fields and file parts. */
    private static void multipart(Req r, byte[] body, String ct) {
        String b = ct.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        byte[] sep = ("--" + b).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, sep, 0);
        while (at >= 0) {
            int start = at + sep.length + 2;
            int next = indexOf(body, sep, start);
            if (next < 0 || start >= body.length) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] data = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
            String name = head.replaceAll("(?is).*?\\bname=\"([^\"]*)\".*", "$1");
            if (head.matches("(?is).*filename=\".*")) {
                String type = head.matches("(?is).*content-type:.*") ? head.replaceAll("(?is).*content-type:\\s*([^\\r\\n;]+).*", "$1") : "";
                r.files.put(name, new Part(head.replaceAll("(?is).*filename=\"([^\"]*)\".*", "$1"), type.trim(), data));
            } else {
                r.p.put(name, new String(data, StandardCharsets.UTF_8));
            }
            at = next;
        }
    }

    private static int indexOf(byte[] a, byte[] k, int from) {
        outer:
        for (int x = Math.max(from, 0); x <= a.length - k.length; x++) {
            for (int y = 0; y < k.length; y++) if (a[x + y] != k[y]) continue outer;
            return x;
        }
        return -1;
    }
}
