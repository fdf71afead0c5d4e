/*
 * Receives JPush broadcasts and acts on two of them: a delivered notification is parsed from its
 * JSON extras and either ends the user's session or is stored and announced locally, and an opened
 * notification launches the app with the url taken from those extras. Other actions are only
 * logged. The static helpers forward to JPushInterface for push hours, the number of kept
 * notifications, local notifications, and alias and tags.
 */
package com.norsaza.luckmom.pregnant.service;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.webkit.CookieManager;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.jpush.android.data.JPushLocalNotification;

import com.google.gson.Gson;
import com.norsaza.luckmom.pregnant.activity.AppStart;
import com.norsaza.luckmom.pregnant.activity.LogoutActivity;
import com.norsaza.luckmom.pregnant.activity.MainActivity;
import com.norsaza.luckmom.pregnant.application.LMApplication;
import com.norsaza.luckmom.pregnant.bean.UserSQL;
import com.norsaza.luckmom.pregnant.db.UserSqlManager;
import com.norsaza.luckmom.pregnant.im.XmppConnectionManager;
import com.norsaza.luckmom.pregnant.net.ApiClient;
import com.norsaza.luckmom.pregnant.widget.LYLog;

import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public class JPushService extends BroadcastReceiver {

    private final String URL_KEY = "url";

    private static final String TAG = "JPushService";
    private NotificationManager mNManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (mNManager == null) {
            mNManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        Bundle bundle = intent.getExtras();
        // Only the intent action picks the branch; registration and custom-message actions are
        // logged and nothing else is done with them.
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            LYLog.d(TAG, "JPush用户注册成功");
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            LYLog.d(TAG, "接受到推送下来的自定义消");
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            LYLog.d(TAG, "接受到推送下来的通知");
            //接受通知
            receivingNotification(context, bundle);
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            LYLog.d(TAG, "用户点击打开了");
            //点击通知
            openNotification(context, bundle);
        } else {
            LYLog.d(TAG, "Unhandled intent - " + intent.getAction());
        }
    }

    /**
     * Notice type 31 ends the session: a logout request, the XMPP link closed, the app's login
     * state cleared, session cookies removed, and LogoutActivity started. Any other notice that
     * has content is saved through UserSqlManager, then a local "refresh" broadcast is sent.
     */
    private void receivingNotification(Context context, Bundle bundle) {
        String title = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
        String message = bundle.getString(JPushInterface.EXTRA_ALERT);
        String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
        UserSQL userSQL = new UserSQL();
        Gson gson = new Gson();
        // Gson returns null when extras is null or empty, which is why each branch below checks
        // userSQL for null.
        userSQL = gson.fromJson(extras, UserSQL.class);
        if (userSQL != null && userSQL.getNotice_type() == 31) {
            ApiClient.requestLogout(context,false);
            XmppConnectionManager.getInstance().disconnect();
            LMApplication.getInstance().Logout();
            LMApplication.getInstance().setIsLogin(false);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeSessionCookie();
            Intent toHome = new Intent(LMApplication.getInstance(), LogoutActivity.class);
            // The receiver's context is not an activity, so FLAG_ACTIVITY_NEW_TASK is required to
            // start an activity from it.
            toHome.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(toHome);
        } else {
            // Notices without content, and extras that parse to null, are not stored, but the
            // refresh broadcast below is still sent for them.
            if (userSQL != null && userSQL.getNotice_content()!= null) {
                UserSqlManager.getInstance().add(userSQL);
            }
            // Sent through LocalBroadcastManager, so only receivers registered in this app for the
            // "refresh" action get it.
            Intent intent1 = new Intent("refresh");
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent1);
        }
    }

    /**
     * Null or non-JSON extras throw inside the try and the method returns without opening
     * anything; a missing url field gives an empty string from optString, not null.
     */
    private void openNotification(Context context, Bundle bundle) {
        // 附带数据中的 url 字段决定打开后跳转的页面
        String extraData = bundle.getString(JPushInterface.EXTRA_EXTRA);
        String url = null;
        try {
            JSONObject jsonObjectDataSum = new JSONObject(extraData);
            url = jsonObjectDataSum.optString(URL_KEY);
            LYLog.d(TAG, extraData.toString());

        } catch (Exception e) {
            return;
        }
        // When the app is found running, MainActivity is started; otherwise AppStart is; both
        // receive the url under the same "url" key.
        if (isRunning()) {
            Intent toHome = new Intent(context, MainActivity.class);
            toHome.putExtra(URL_KEY, url);
            toHome.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(toHome);
        } else {
            Intent toHome = new Intent(context, AppStart.class);
            toHome.putExtra(URL_KEY, url);
            toHome.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(toHome);
        }
    }

    /**
     * 设置推送时间
     **/
    public static void setPushTime(Context context, Set<Integer> weekDays, int startHour, int endHour) {
        JPushInterface.setPushTime(context, weekDays, startHour, endHour);

    }

    public static void setLatestNotificationNumber(Context context, int num) {
        // Calls init first, so the count is applied even if nothing else has initialised JPush
        // yet.
        JPushInterface.init(context);
        JPushInterface.setLatestNotificationNumber(context, num);
    }

    /**
     * 添加本地通知
     **/
    public static void addLocalNotification(Context context, JPushLocalNotification ln) {
        JPushInterface.addLocalNotification(context, ln);
    }

    /**
     * 设置别名和标签
     */
    public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
        JPushInterface.setAliasAndTags(context, alias, tags, callback);
    }

    /**
     * Looks through up to 100 running tasks and returns true if the top or base activity of any of
     * them belongs to the package string below; it compares against that fixed string, not the
     * context's own package name.
     */
    private boolean isRunning() {
        List<ActivityManager.RunningTaskInfo> tasks = ((ActivityManager) LMApplication.getInstance()
                .getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(100);
        String MY_PKG_NAME = "com.quavibex.luckymom";
        boolean isAppRunning = false;
        for (ActivityManager.RunningTaskInfo info : tasks) {
            if (info.topActivity.getPackageName().equals(MY_PKG_NAME) || info.baseActivity.getPackageName().equals(MY_PKG_NAME)) {
                isAppRunning = true;
                LYLog.i(TAG, info.topActivity.getPackageName() + " info.baseActivity.getPackageName()=" + info.baseActivity.getPackageName());
            }
        }
        return isAppRunning;
    }
}
