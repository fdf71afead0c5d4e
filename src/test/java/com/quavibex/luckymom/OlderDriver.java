package com.quavibex.luckymom;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.norsaza.luckmom.pregnant.AppDriver;
import com.quavibex.luckymom.app.AppContext;
import com.quavibex.luckymom.login.MainService;
import com.quavibex.luckymom.model.TbUser;
import com.quavibex.luckymom.ui.AppStart;
import com.quavibex.luckymom.ui.LoadingActivity;
import com.quavibex.luckymom.wheelview.WheelView;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * Plays the system for the older version: starts its screens and the MainService they start (created once, each
 * start delivered to it, as the system does), runs the LoadingActivity requests a screen starts and hands their
 * results back to it, and destroys what finishes.
 */
public final class OlderDriver {
    private static final Map<Activity, ActivityController<?>> open = new HashMap<>();
    private static ServiceController<MainService> service;
    private static int starts;

    private OlderDriver() {
    }

    public static AppContext app() {
        return AppContext.getInstance(RuntimeEnvironment.getApplication());
    }

    /** A registered user whose login the app has stored starts the app: AppStart logs in and opens the home. */
    public static MainActivity loggedIn(String phone) {
        AppDriver.register(phone);
        TbUser user = new TbUser();
        user.setUser_phone(phone);
        user.setUser_password(AppDriver.PASSWORD);
        app().saveLoginInfo(user);
        return (MainActivity) next(start(AppStart.class));
    }

    public static <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        AppDriver.backend();
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        open.put(c.get(), c);
        Intent i;
        while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (service == null) {
                service = Robolectric.buildService(MainService.class, i).create();
            }
            service.withIntent(i).startCommand(0, ++starts);
        }
        AppDriver.idle(0);
        return c.get();
    }

    /**
     * Follows what {@code from} started, in order: each request (LoadingActivity) runs until it finishes and its
     * result goes back to {@code from}; then the screen started last is started and returned (null if none).
     */
    @SuppressWarnings("unchecked")
    public static Activity next(Activity from) {
        List<ShadowActivity.IntentForResult> started = new ArrayList<>();
        for (ShadowActivity.IntentForResult r; (r = shadowOf(from).getNextStartedActivityForResult()) != null; ) {
            shadowOf(from).getNextStartedActivity(); // the same start, in the plain list
            started.add(0, r);
        }
        Intent screen = null;
        boolean requests = false;
        for (ShadowActivity.IntentForResult r : started) {
            Intent i = r.intent;
            if (!i.getComponent().getClassName().equals(LoadingActivity.class.getName())) {
                screen = i;
                continue;
            }
            requests = true;
            LoadingActivity loading = start(LoadingActivity.class, i);
            if (!AppDriver.waitFor(loading::isFinishing)) {
                throw new AssertionError("request did not return");
            }
            ShadowActivity s = shadowOf(loading);
            open.remove(loading).pause().stop().destroy();
            // by the request code: two requests of one screen are equal intents apart from their task
            shadowOf(from).callOnActivityResult(r.requestCode, s.getResultCode(), s.getResultIntent());
            AppDriver.idle(0);
        }
        Activity after = requests ? next(from) : null;
        if (after != null || screen == null) {
            return after;
        }
        try {
            return start((Class<? extends Activity>) Class.forName(screen.getComponent().getClassName()), screen);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The screen over {@code a} has closed: {@code a} comes to the front again (restart, start, resume), as the system brings it back. */
    public static void returnTo(Activity a) {
        open.get(a).pause().stop().restart().resume();
        AppDriver.idle(0);
    }

    /** Sets the date wheels of the open date dialog and confirms. */
    public static void pickDate(LocalDate d) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((WheelView) dialog.findViewById(R.id.year)).setCurrentItem(d.getYear() - 1945);
        ((WheelView) dialog.findViewById(R.id.month)).setCurrentItem(d.getMonthValue() - 1);
        ((WheelView) dialog.findViewById(R.id.day)).setCurrentItem(d.getDayOfMonth() - 1);
        dialog.findViewById(R.id.sure_tv).performClick();
    }

    /** Ends the service and its worker threads and forgets the screens (call after each test). */
    public static void stop() throws InterruptedException {
        if (service != null) {
            service.destroy();
            service = null;
        }
        for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
            for (StackTraceElement e : t.getValue()) {
                if (e.getClassName().equals(MainService.class.getName()) && e.getMethodName().equals("run")) {
                    t.getKey().interrupt();
                    t.getKey().join();
                    break;
                }
            }
        }
        open.clear();
    }
}
