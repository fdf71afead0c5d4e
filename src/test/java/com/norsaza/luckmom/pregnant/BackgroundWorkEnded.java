package com.norsaza.luckmom.pregnant;

import java.util.Arrays;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Before Robolectric sets up the next test, waits until the last test's requests, picture loads and background tasks
 * have ended: Robolectric runs what they hand to the main looper during the set-up before the new application exists,
 * so a late answer of one test would fail the next one.
 */
public final class BackgroundWorkEnded implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end && Thread.getAllStackTraces().entrySet().stream().anyMatch(t ->
                t.getKey().getName().startsWith("HttpUtils") || t.getKey().getName().startsWith("BitmapUtils")
                        || Arrays.stream(t.getValue()).anyMatch(f -> f.getMethodName().equals("doInBackground")
                                || f.getClassName().endsWith(".net.ApiClient")))) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }
}
