// Stand-in for Umeng's UmengUpdateAgent (update check): no update is ever found; written from the app's calls.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {
    private static UmengUpdateListener sListener;

    public static void setUpdateAutoPopup(boolean autoPopup) {
    }

    public static void setUpdateListener(UmengUpdateListener listener) {
        sListener = listener;
    }

    /** Asks the update service: it knows of no newer version. */
    public static void update(Context context) {
        if (sListener != null) {
            sListener.onUpdateReturned(UpdateStatus.No, null);
        }
    }
}
