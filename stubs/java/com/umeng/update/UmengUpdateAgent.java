// Stand-in for Umeng's UmengUpdateAgent (update check): no update is ever found; written from the app's calls.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

    public static void update(Context context) {
    }
}
