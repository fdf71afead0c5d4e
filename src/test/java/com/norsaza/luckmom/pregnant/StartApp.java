package com.norsaza.luckmom.pregnant;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (scripts/start.sh): launches the manifest's launcher, or the activity named by
 * -Dstart.activity, follows the screens it opens and writes a PNG of the one it reaches (-Dstart.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        AppDriver.backend();
        String name = System.getProperty("start.activity", "");
        Intent launch = name.isEmpty()
                ? RuntimeEnvironment.getApplication().getPackageManager()
                        .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName())
                : new Intent().setClassName(RuntimeEnvironment.getApplication(), name);
        Activity screen = AppDriver.start((Class<? extends Activity>) Class.forName(launch.getComponent().getClassName()), launch);
        for (Activity next = screen; next != null; next = AppDriver.next(screen)) {
            screen = next;
            AppDriver.idle(3000);
            long settle = System.currentTimeMillis() + 3000; // the screen's requests answer
            AppDriver.waitFor(() -> System.currentTimeMillis() > settle);
        }
        String png = System.getProperty("start.png", "target/screen.png");
        AppDriver.screenshot(screen, png);
        System.out.println("Reached " + screen.getClass().getName() + ", screen written to " + png);
    }
}
