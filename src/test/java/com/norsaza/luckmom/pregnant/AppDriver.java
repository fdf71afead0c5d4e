package com.norsaza.luckmom.pregnant;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import backend.Backend;

import com.google.gson.JsonElement;
import com.norsaza.luckmom.pregnant.net.ApiClient;
import com.norsaza.luckmom.pregnant.net.NetWorkLisner;
import com.norsaza.luckmom.pregnant.net.RequireType;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import com.norsaza.luckmom.pregnant.activity.AppStart;
import com.norsaza.luckmom.pregnant.application.LMApplication;
import com.norsaza.luckmom.pregnant.bean.UserInfoBean;

/** Drives the app as a person would: starts screens the way the app starts them and waits for the backend's answers. */
public final class AppDriver {
    private AppDriver() {
    }

    /** Starts the backend replacement (once per JVM). */
    public static void backend() {
        Backend.start();
    }

    public static final String PASSWORD = "secret1";
    private static int sPhones;

    /** A new phone number for a new account. */
    public static String newPhone() {
        return String.format("139%04d%04d", (System.nanoTime() / 1000) % 10000, ++sPhones);
    }

    /** Registers an account on the backend (verify code, then register), as the register screen does. */
    public static void register(String phone) {
        backend();
        String reply = post("users/getRegVerify", "tel_no=" + phone);
        String code = reply.replaceAll("(?s).*\"rand\"\\s*:\\s*\"?([0-9]+).*", "$1");
        post("users/register", "tel_no=" + phone + "&password=" + PASSWORD + "&code=" + code);
    }

    /**
     * A user whose login the app has stored (as it does after a login) starts the app from its launcher:
     * AppStart logs in by itself and opens the home screen, which is returned.
     */
    public static Activity loggedIn(String phone) {
        register(phone);
        UserInfoBean user = new UserInfoBean();
        user.setUser_phone(phone);
        user.setPassword(PASSWORD);
        user.setRegister(true);
        LMApplication.getInstance().saveLoginInfo(user);
        Activity start = start(AppStart.class);
        idle(2500);
        waitFor(() -> shadowOf(start).peekNextStartedActivity() != null);
        Activity main = next(start);
        waitFor(() -> LMApplication.getInstance().isLogin());
        return main;
    }

    private static String post(String path, String form) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://api.example/" + path).openConnection();
            c.setDoOutput(true);
            c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
            try (InputStream in = c.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Posts with the app's session (its own ApiClient) and returns the server's result. */
    public static JsonElement api(Activity a, String url, String... kv) {
        List<NameValuePair> list = new ArrayList<>();
        for (int i = 0; i < kv.length; i += 2) list.add(new BasicNameValuePair(kv[i], kv[i + 1]));
        AtomicReference<JsonElement> out = new AtomicReference<>();
        ApiClient.postNormal(a, url, list, new NetWorkLisner() {
            public void onStop() { }
            public void onStart() { }
            public void onResultSuccess(JsonElement r) { out.set(r); }
            public void onFail() { }
        });
        if (!waitFor(() -> out.get() != null)) {
            throw new AssertionError("no answer from " + url);
        }
        return out.get();
    }

    /** Money into the wallet: a recharge order, confirmed as the payment service confirms it. */
    public static void topUp(Activity a, String money) {
        paid(api(a, RequireType.APPLY_RECHARGE, "money", money).getAsJsonObject().get("order_no").getAsString(), money);
    }

    /** The payment service confirms recharge order {@code order} (its notify call): the server credits the wallet. */
    public static void paid(String order, String money) {
        try (InputStream in = new URL("http://api.example/pay/native_pay_notifyurl?trade_status=TRADE_SUCCESS&out_trade_no="
                + order + "&total_fee=" + money).openStream()) {
            if (!"success".equals(new String(in.readAllBytes(), StandardCharsets.UTF_8))) {
                throw new AssertionError("recharge " + order + " not credited");
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** A week of the doctor's personal service (week price {@code price}), paid from the wallet after a top-up of that price; returns its apply_id. */
    public static int paidService(Activity a, int doctor, String price) {
        topUp(a, price);
        int apply = api(a, RequireType.APPLY_CONSULT, "doctor_id", "" + doctor, "consult_type", "2", "buy_weeks", "1")
                .getAsJsonObject().get("apply_id").getAsInt();
        api(a, RequireType.PAY_ORDER_BY_ACCOUNT, "apply_id", "" + apply);
        return apply;
    }

    public static <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        idle(0);
        return c.get();
    }

    /** Starts the activity that {@code from} asked for last, as the system would. */
    @SuppressWarnings("unchecked")
    public static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        if (intent == null) {
            return null;
        }
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return start(cls, intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Hands what {@code child} (started for a result, now finished) set as its result to {@code caller}, as the system does. */
    public static void back(Activity caller, Activity child) {
        if (!child.isFinishing()) {
            throw new AssertionError(child.getClass().getSimpleName() + " did not finish");
        }
        shadowOf(caller).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle(0);
    }

    /** Runs the main looper for {@code millis} of app time. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Lets background work (network) finish and its results reach the main thread, until {@code done} holds. */
    public static boolean waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 30000; // generous: a loaded machine answers slowly
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return false;
    }

    /** Waits until no request is under way, e.g. a screen's second fetch of the same list, whose late answer would refill it. */
    public static void quiet() {
        waitFor(() -> !BackgroundWorkEnded.underWay());
    }

    /** Comes back to the screen, which asks the server again, and leaves it at once (as after a rotation); then the
     *  late answers arrive. */
    public static void leaveWhileLoading(ActivityController<? extends Activity> screen) {
        quiet();
        screen.pause().resume().postResume();
        screen.pause().stop().destroy();
        quiet();
        idle(0);
    }

    /** A small photo file, as a gallery would hand one to the app. */
    public static File png() throws Exception {
        File png = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap b = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
            b.eraseColor(0xff3399cc);
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return png;
    }

    /** Writes what the activity shows to a PNG. */
    public static void screenshot(Activity a, String path) throws Exception {
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap b = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        try (FileOutputStream out = new FileOutputStream(path)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
