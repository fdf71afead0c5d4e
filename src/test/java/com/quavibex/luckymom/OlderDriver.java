package com.quavibex.luckymom;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.norsaza.luckmom.pregnant.AppDriver;
import com.quavibex.luckymom.app.AppContext;
import com.quavibex.luckymom.login.MainService;
import com.quavibex.luckymom.model.TbUser;
import com.quavibex.luckymom.ui.AppStart;
import com.quavibex.luckymom.ui.LoadingActivity;
import com.quavibex.luckymom.wheelview.WheelView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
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
        for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
            ShadowActivity.IntentForResult r; // the same start with its request code (later ones a test took are passed)
            do {
                r = shadowOf(from).getNextStartedActivityForResult();
            } while (r.intent != i);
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

    /** Taps {@code choose} (a camera item): the camera takes a picture where the screen asked and hands it back. */
    public static void camera(Activity screen, View choose) throws IOException {
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        choose.performClick();
        Intent shot = shadowOf(screen).getNextStartedActivity();
        if (!MediaStore.ACTION_IMAGE_CAPTURE.equals(shot.getAction())) {
            throw new AssertionError("no camera: " + shot);
        }
        Bitmap b = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.rgb(200, 120, 160));
        File f = new File(((Uri) shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(screen).receiveResult(shot, Activity.RESULT_OK, null);
    }

    /** The device's media store, as far as a camera request needs it: the file the camera is to write gets an address. */
    public static class Media extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle b = new Bundle();
            b.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return b;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            return null;
        }

        @Override
        public String getType(Uri u) {
            return null;
        }

        @Override
        public Uri insert(Uri u, ContentValues v) {
            return null;
        }

        @Override
        public int delete(Uri u, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri u, ContentValues v, String s, String[] a) {
            return 0;
        }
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
