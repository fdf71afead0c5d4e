package com.norsaza.luckmom.pregnant;

import java.util.Arrays;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Before Robolectric sets up the next test, waits until the last test's requests, picture loads and other background
 * work have ended: Robolectric runs what they hand to the main looper during the set-up, before the new application
 * exists, so a late answer of one test would fail the next one.
 */
public final class BackgroundWorkEnded implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end && underWay()) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /**
     * Whether a request or a picture load (the stand-ins' worker threads) or other work of the app (a thread in its own
     * code: background tasks, requests, the banner's slide-out) is under way, apart from the older version's task loop
     * waiting for a task.
     */
    static boolean underWay() {
        return Thread.getAllStackTraces().entrySet().stream().anyMatch(t -> t.getKey() != Thread.currentThread()
                && (t.getKey().getName().startsWith("HttpUtils") || t.getKey().getName().startsWith("BitmapUtils")
                        || appCode(t.getValue())));
    }

    private static boolean appCode(StackTraceElement[] stack) {
        boolean idleTaskLoop = stack.length > 1 && stack[0].getMethodName().equals("sleep")
                && stack[1].getClassName().equals("com.quavibex.luckymom.login.MainService");
        return !idleTaskLoop && Arrays.stream(stack).anyMatch(f -> f.getClassName().startsWith("com.norsaza.luckmom.")
                || f.getClassName().startsWith("com.quavibex.luckymom."));
    }
}
