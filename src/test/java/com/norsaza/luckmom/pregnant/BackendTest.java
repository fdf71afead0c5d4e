/*
 * Tests the backend's rules through the app's own ApiClient, against the backend replacement that
 * setUp starts and that answers on several http and https host names. Most checks go through the
 * private post, which sends a form from the application context and blocks in AppDriver.waitFor
 * until the Call listener records a result, a whole envelope, an error, a cache read or a failure.
 * Because the session cookie is shared by the whole process, every test begins logged out. Tests
 * that need a logged-in app use AppDriver.loggedIn, which stores a login and lets AppStart sign in
 * by itself.
 */
package com.norsaza.luckmom.pregnant;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.norsaza.luckmom.pregnant.application.LMApplication;
import com.norsaza.luckmom.pregnant.bean.ErrorBean;
import com.norsaza.luckmom.pregnant.net.ApiClient;
import com.norsaza.luckmom.pregnant.net.NetWorkLisner;
import com.quavibex.luckymom.R;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The rules the jobs rest on, through the app's own ApiClient against the backend replacement (http and https hosts). */
@RunWith(RobolectricTestRunner.class)
public class BackendTest {
    /**
     * Context for calls that need no activity; with it the app cannot show dialogs, so envelope
     * advice is only tested with an activity.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * ISO date such as 2024-05-01, from LocalDate.toString, used as the record date the backend
     * files records under.
     */
    private final String today = LocalDate.now().toString();

    @Before
    public void setUp() {
        // AppDriver starts the backend once per JVM, so calling it before every test is harmless.
        AppDriver.backend();
        post("http://api.example/users/logout"); // the process-wide cookie jar may hold an earlier test's session
    }

    /** Calls without a session get 000001; a visitor is refused, a stored login is renewed silently by the app. */
    @Test
    public void sessionRequiredAndRenewedWithStoredLogin() throws Exception {
        // With no session the backend answers error 000001, and cache stays null because Call only
        // keeps a cache read that reports data.
        Call cached = new Call();
        ApiClient.postHaveCache(true, app, "https://api.example/users/getTimeLineDataByMonth", form(), cached);
        assertEquals("000001", cached.await().error.getError_code());
        assertNull(cached.cache);
        // Four known bytes, so the upload can later be checked byte for byte against what the file
        // host serves.
        File photo = File.createTempFile("photo", ".png");
        Files.write(photo.toPath(), new byte[]{1, 2, 3, 4});
        photo.deleteOnExit();
        Call upload = new Call();
        // Without a login the app refuses the upload locally with a toast, so the listener gets no
        // callback at all.
        ApiClient.uploadFile(app, "http://app-server.example/file/upload", photo, "1", null, upload);
        assertTrue(AppDriver.waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(upload.done());
        assertFalse(LMApplication.getInstance().isLogin());

        String phone = AppDriver.newPhone();
        // Registers the phone, stores its login and lets AppStart log in, leaving the app holding
        // a live session.
        Activity main = AppDriver.loggedIn(phone);
        post("http://api.example/users/logout"); // the session ends on the server; the app still holds the login
        // The server refuses this call, but the app, still holding the stored login, renews the
        // session in the background; the next line waits for that.
        Call refused = post("http://api.example/users/get_pregnant");
        assertEquals("000001", refused.error.getError_code());
        assertEquals("请先登录", refused.error.getError_info());
        assertTrue(AppDriver.waitFor(() -> LMApplication.getInstance().isLogin()));
        // The renewed session works on another host too, so the cookie is not tied to one host
        // name.
        assertTrue(post("https://records.example/users/get_bmi").result.getAsJsonObject().has("height"));
        // Unlike the server-side logout above, this logout goes through the app, yet a later
        // refused call still renews the session.
        ApiClient.requestLogout(main, true); // the app's logout ends the session; the stored login stays
        assertTrue(AppDriver.waitFor(() -> !LMApplication.getInstance().isLogin()));
        Call again = new Call();
        ApiClient.post(main, 1, "http://app.example/users/get_condition", form(), again);
        assertEquals("000001", again.await().error.getError_code());
        assertTrue(AppDriver.waitFor(() -> LMApplication.getInstance().isLogin()));
        cached = new Call();
        // Now that a session exists, the cached call reports stored data containing "period"
        // through onReadCache.
        ApiClient.postHaveCache(true, main, "https://api.example/users/getTimeLineDataByMonth", form(), cached);
        assertTrue(cached.await().cache.contains("\"period\""));

        upload = new Call();
        ApiClient.uploadFile(main, "http://app-server.example/file/upload", photo, "1", null, upload);
        // The server's file_id for the upload; fetching it from the file host must give back the
        // same four bytes.
        int id = upload.await().result.getAsJsonObject().get("file_id").getAsInt();
        try (InputStream in = new URL("http://files.example/Sjtdfile/getFileSteamById?file_id=" + id).openStream()) {
            assertArrayEquals(new byte[]{1, 2, 3, 4}, in.readAllBytes());
        }
    }

    /** A wrong password is refused with the server's message, also when the app renews a session with a stale one. */
    @Test
    public void wrongPasswordRefused() {
        String phone = AppDriver.newPhone();
        AppDriver.register(phone);
        // Logging in with a wrong password returns the server's own message in error_info.
        Call login = post("http://app-server.example/users/login", "tel_no", phone, "password", "wrong1");
        assertEquals("密码错误", login.error.getError_info());
        assertEquals("该手机号未注册", post("http://app-server.example/users/login", "tel_no", AppDriver.newPhone(),
                "password", AppDriver.PASSWORD).error.getError_info());

        AppDriver.loggedIn(phone);
        // the password is reset on another phone, which ends this phone's session
        String code = post("http://api.example/users/getVerify", "tel_no", phone).result.getAsJsonObject().get("rand").getAsString();
        assertNull(post("http://api.example/users/getMypass", "tel_no", phone, "code", code, "password", "newpass1").error);
        // The old session ends, so the app's automatic renewal now uses the stale stored password,
        // sets mBltPasswordWrong, shows the server's message and stays logged out.
        assertEquals("000001", post("http://api.example/users/get_pregnant").error.getError_code());
        assertTrue(AppDriver.waitFor(() -> LMApplication.getInstance().mBltPasswordWrong));
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(LMApplication.getInstance().isLogin());
    }

    /** A record is read back under its date and not another, and only by the user who stored it. */
    @Test
    public void recordsByDateAndByUser() {
        String a = AppDriver.newPhone(), b = AppDriver.newPhone();
        AppDriver.register(a);
        AppDriver.register(b);
        // Logging in also sets the session cookie; calls that follow act as this user.
        int idA = login(a);
        String yesterday = LocalDate.now().minusDays(1).toString();
        // Empty img_file_ids stores an exam with no photos.
        JsonObject exam = post("https://api.diary-service.example/userExam/addExam", "user_id", "" + idA,
                "exam_desc", "唐筛低风险", "img_file_ids", "", "exam_date", today).result.getAsJsonObject();
        JsonArray day = exams(idA, today);
        assertEquals(1, day.size());
        assertEquals("唐筛低风险", day.get(0).getAsJsonObject().get("description").getAsString());
        assertEquals(0, exams(idA, yesterday).size());
        assertTrue(post("https://records.example/users/getrecordsummary", "user_id", "" + idA, "date", today)
                .result.getAsJsonObject().get("exam_last_info").getAsString().contains("唐筛低风险"));
        // a refused record leaves nothing behind, and the diary still reads
        assertEquals("请填写用药内容", post("http://api.example/Medicine/addMedicine", "user_id", "" + idA, "content", "",
                "take_date", today).error.getError_info());
        // A sports record sent without a date is refused with a date error.
        assertEquals("日期格式错误", post("http://api.example/sports/addSports", "user_id", "" + idA, "sport_type", "1",
                "duration_time", "30").error.getError_info());
        assertEquals(0, post("http://api.example/Medicine/getMedicine", "user_id", "" + idA, "take_date", today).result.getAsJsonArray().size());
        assertEquals(1, post("https://api.example/users/getTimeLineDataByMonth", "user_id", "" + idA).result.getAsJsonObject()
                .getAsJsonArray("data").get(0).getAsJsonObject().getAsJsonArray("month_data_list").size());

        // Logging in as b replaces a's session, so a's user_id no longer reaches a's records:
        // reads come back empty, edits say the record does not exist, and the summary text is
        // empty.
        int idB = login(b);
        assertTrue(idB != idA);
        assertEquals(0, exams(idA, today).size());
        assertEquals("记录不存在", post("https://api.example/UserExam/modifyExam", "user_id", "" + idA, "user_exam_id",
                exam.get("id").getAsString(), "exam_desc", "改", "exam_date", today).error.getError_info());
        assertEquals("", post("https://records.example/users/getrecordsummary", "user_id", "" + idA, "date", today)
                .result.getAsJsonObject().get("exam_last_info").getAsString());

        // Logging back in as a shows the record was hidden from b, not deleted.
        login(a);
        assertEquals("唐筛低风险", exams(idA, today).get(0).getAsJsonObject().get("description").getAsString());
    }

    /** status > 0 with error_info: the app shows the server's text, and OK hands on the data; status < 0: onError. */
    @Test
    public void envelopeAdviceAndErrorBranches() {
        String phone = AppDriver.newPhone();
        Activity main = AppDriver.loggedIn(phone);
        int id = LMApplication.getInstance().getLoginUid();
        // Setting a stage and a last period 100 days ago, with 55 kg before pregnancy at 160 cm,
        // makes 70 kg (15 kg above) fall outside the backend's advised range.
        post("http://api.example/users/modify_pregnant", "pregnant_stage", "4", "last_menstruation", LocalDate.now().minusDays(100).toString());
        post("http://api.example/users/modify_bmi", "weight_beforepreg", "55", "height", "160");

        Call saved = new Call();
        ApiClient.postNormal(main, "http://api.example/weight/configWeight", form("user_id", "" + id, "weight_date", today, "weight", "70"), saved);
        // With an activity, a positive status with error_info makes the app show the message in a
        // dialog and hold the data back until a button is pressed.
        assertTrue(AppDriver.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.txt_msg) != null));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.txt_msg)).getText().toString().startsWith("体重高于本孕周的建议范围"));
        assertFalse(saved.done());
        // The button passes the whole envelope to onResultAllSuccess, so the saved weight is read
        // from BIZDATA.result.
        dialog.findViewById(R.id.btn_neg).performClick();
        assertEquals("70", saved.all.getAsJsonObject("BIZDATA").getAsJsonObject("result").get("weight").getAsString());
        assertEquals("70", post("http://api.example/weight/getLastWeight", "user_id", "" + id).result.getAsJsonObject().get("weight").getAsString());

        // 56.5 kg, 1.5 kg above the starting weight, gets no advice and arrives as a plain result.
        Call inRange = post("http://api.example/weight/configWeight", "user_id", "" + id, "weight_date", today, "weight", "56.5");
        assertEquals("56.5", inRange.result.getAsJsonObject().get("weight").getAsString());
        // A negative status goes to onError only, so the envelope field all stays null.
        Call refused = post("http://api.example/weight/configWeight", "user_id", "" + id, "weight_date", today, "weight", "");
        assertEquals("请填写体重", refused.error.getError_info());
        assertNull(refused.all);
    }

    private JsonArray exams(int uid, String date) {
        return post("https://api.example/UserExam/getExamListByDay", "user_id", "" + uid, "exam_date", date).result.getAsJsonArray();
    }

    /**
     * Logs in directly, without the app's stored login, and returns the server's user_id; the
     * session cookie now belongs to this phone.
     */
    private int login(String phone) {
        Call c = post("http://app-server.example/users/login", "tel_no", phone, "password", AppDriver.PASSWORD, "client_type", "android");
        return c.result.getAsJsonObject().get("user_id").getAsInt();
    }

    /**
     * Blocks until a callback arrives; await fails the test after AppDriver.waitFor's 30 seconds.
     */
    private Call post(String url, String... kv) {
        Call c = new Call();
        ApiClient.postNormal(app, url, form(kv), c);
        return c.await();
    }

    /**
     * kv alternates key and value; an odd count throws ArrayIndexOutOfBoundsException on the last
     * key.
     */
    private static List<NameValuePair> form(String... kv) {
        List<NameValuePair> list = new ArrayList<>();
        for (int k = 0; k < kv.length; k += 2) list.add(new BasicNameValuePair(kv[k], kv[k + 1]));
        return list;
    }

    /** What the app's listener was handed. */
    static final class Call extends NetWorkLisner {
        JsonElement result;
        JsonObject all;
        ErrorBean error;
        String cache;
        boolean failed;

        /**
         * onStart and onStop do not count, since they do not carry an outcome.
         */
        boolean done() {
            return result != null || all != null || error != null || cache != null || failed;
        }

        Call await() {
            assertTrue(AppDriver.waitFor(this::done));
            return this;
        }

        @Override public void onStop() {}
        @Override public void onStart() {}
        @Override public void onResultSuccess(JsonElement r) { result = r; }
        @Override public void onResultAllSuccess(JsonObject d) { all = d; }
        /**
         * A cache read that reports no data leaves cache null, so done stays false for it.
         */
        @Override public void onReadCache(String s, boolean has) { if (has) cache = s; }
        @Override public void onFail() { failed = true; }
        @Override public void onError(ErrorBean e) { error = e; }
    }
}
