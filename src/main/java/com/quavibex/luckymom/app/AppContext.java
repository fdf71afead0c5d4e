/*
 * Holds app-wide login state, a preferences file for settings and login data, and the HTTP cookie
 * store that ApiClient uses. getInstance keeps one static instance and builds a fresh one attached
 * to the application context whenever none exists or the application context differs, so in-memory
 * fields such as login last only as long as that instance. saveLoginInfo and cleanLoginInfo write
 * the stored login and also set the login flag and uid; initLoginInfo reloads only the uid from
 * storage.
 */
package com.quavibex.luckymom.app;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.quavibex.luckymom.model.TbUser;

import org.apache.http.impl.client.BasicCookieStore;

/**
 * 全局应用程序上下文：登录信息、配置属性和网络请求的cookie。
 * The manifest's application is the main version's, so this one is made by getInstance and
 * attached to the application's context; every caller of the older version shares it.
 */
public class AppContext extends Application {

	private static AppContext instance;
	/** 登录状态：由登录请求的结果设置 */
	public boolean login = false;
	private long loginUid = 0;
	private final BasicCookieStore cookieStore = new BasicCookieStore();

	public static AppContext getInstance(Context context) {
		Context app = context.getApplicationContext();
		if (instance == null || instance.getBaseContext() != app) {
			instance = new AppContext();
			// Attaching the application context gives this object working getSharedPreferences and
			// getSystemService calls.
			instance.attachBaseContext(app);
		}
		return instance;
	}

	private SharedPreferences prefs() {
		return getSharedPreferences("app_config", Context.MODE_PRIVATE);
	}

	/** 检测网络是否可用 */
	public boolean isNetworkConnected() {
		NetworkInfo ni = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return ni != null && ni.isConnectedOrConnecting();
	}

	/** 请求地址：只有一个后台地址（URLs.URL_HOST_BIZ），不需切换 */
	public void setCurrentUrl() {
	}

	/** 获取保存的登录信息 */
	public TbUser getLoginInfo() {
		SharedPreferences p = prefs();
		TbUser user = new TbUser();
		// Missing entries come back as uid 0 and a null phone and password.
		user.setUser_id(p.getLong("user.uid", 0));
		user.setUser_phone(p.getString("user.phone", null));
		user.setUser_password(p.getString("user.pwd", null));
		return user;
	}

	/** 保存登录信息 */
	public void saveLoginInfo(TbUser user) {
		prefs().edit().putLong("user.uid", user.getUser_id()).putString("user.phone", user.getUser_phone())
				.putString("user.pwd", user.getUser_password()).apply();
		loginUid = user.getUser_id();
		login = true;
	}

	/** 清除登录信息 */
	public void cleanLoginInfo() {
		prefs().edit().remove("user.uid").remove("user.phone").remove("user.pwd").apply();
		cookieStore.clear();
		// Also empties the saved cookie text, so that property no longer holds the old session's
		// cookies.
		setProperty("cookie", "");
		loginUid = 0;
		login = false;
	}

	/** 初始化用户登录信息 */
	public void initLoginInfo() {
		// Does not set login; the flag stays as it was.
		loginUid = getLoginInfo().getUser_id();
	}

	public boolean isLogin() {
		return login;
	}

	public long getLoginUid() {
		return loginUid;
	}

	public String getProperty(String key) {
		return prefs().getString(key, null);
	}

	public void setProperty(String key, String value) {
		prefs().edit().putString(key, value).apply();
	}

	/** ApiClient的cookie：每次请求后写入属性"cookie"，供WebView同步 */
	public BasicCookieStore getCookieStore() {
		return cookieStore;
	}

	/** dip转为px */
	public static int dip2px(Context context, float dpValue) {
		// Adds 0.5 before truncating to round to nearest: 3 dp at density 1.5 is 4.5, giving 5.
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
