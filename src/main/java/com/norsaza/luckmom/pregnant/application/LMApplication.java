/*
 * Holds process-wide state reached through getInstance, which is set in onCreate. The logged-in
 * user is cached as Gson JSON in the login_info preferences; initLoginInfo must run before
 * getLoginUid or getLoginConfig can see a cached user. The XMPP login configuration is built
 * lazily once from saved server settings. Logout clears the session flags and XMPP credentials but
 * keeps the cached user.
 */
package com.norsaza.luckmom.pregnant.application;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.norsaza.luckmom.pregnant.bean.Constant;
import com.norsaza.luckmom.pregnant.bean.LoginConfig;
import com.norsaza.luckmom.pregnant.bean.UserInfoBean;
import com.norsaza.luckmom.pregnant.net.RequireType;
import com.norsaza.luckmom.pregnant.service.IMChatService;
import com.norsaza.luckmom.pregnant.service.IMContactService;
import com.norsaza.luckmom.pregnant.service.IMSystemMsgService;
import com.norsaza.luckmom.pregnant.service.ReConnectService;
import com.norsaza.luckmom.pregnant.utils.BitmapLoader;

/**
 * 全局Application：登录信息缓存、登录状态、XMPP配置、网络状态
 */
public class LMApplication extends Application {
	private static final String PREF_LOGIN = "login_info";// 登录信息SharedPreferences名
	private static final String KEY_USER = "user";
	/**
	 * Null until onCreate runs, so getInstance must not be called before the application is
	 * created.
	 */
	private static LMApplication mInstance;

	public BitmapLoader mBitmapLoader;// 网络图片异步加载
	public int mIntHaveToPay = 0;// 待支付的咨询数（红点）
	public boolean mBltHasLoginInfo = false;// 是否有缓存的登录信息
	public boolean mBltPasswordWrong = false;// 自动重新登录时密码错误，不再自动登录
	public int position = 0;// 孕期列表的位置

	private UserInfoBean mUserInfo;
	private LoginConfig mLoginConfig;
	private boolean mBlnIsLogin = false;// 服务器会话是否有效

	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;
		mBitmapLoader = new BitmapLoader();
		JPushInterface.init(this);
	}

	public static LMApplication getInstance() {
		return mInstance;
	}

	public boolean isLogin() {
		return mBlnIsLogin;
	}

	public void setIsLogin(boolean isLogin) {
		mBlnIsLogin = isLogin;
	}

	// 读取缓存的登录信息
	public void initLoginInfo() {
		String json = getSharedPreferences(PREF_LOGIN, MODE_PRIVATE).getString(KEY_USER, null);
		// A missing key yields a null user, which also leaves mBltHasLoginInfo false.
		mUserInfo = json == null ? null : new Gson().fromJson(json, UserInfoBean.class);
		mBltHasLoginInfo = mUserInfo != null;
	}

	public UserInfoBean getLoginInfo() {
		return mUserInfo;
	}

	public void saveLoginInfo(UserInfoBean user) {
		mUserInfo = user;
		mBltHasLoginInfo = user != null;
		// Fields are updated before the write, and commit writes synchronously, so the cache is on
		// disk when the method returns.
		getSharedPreferences(PREF_LOGIN, MODE_PRIVATE).edit().putString(KEY_USER, new Gson().toJson(user)).commit();
	}

	public void cleanLoginInfo() {
		mUserInfo = null;
		mBltHasLoginInfo = false;
		// clear() wipes every key in login_info, not only the user entry.
		getSharedPreferences(PREF_LOGIN, MODE_PRIVATE).edit().clear().commit();
	}

	public int getLoginUid() {
		// Returns 0 when no user is cached, so 0 means "not logged in" to callers.
		return mUserInfo == null ? 0 : mUserInfo.getUser_id();
	}

	/**
	 * XMPP登录配置：服务器取自eim_login_set，默认RequireType；用户名为"p"+手机号
	 */
	public LoginConfig getLoginConfig() {
		// The configuration is built on the first call and then reused. Server values and the
		// username are read only at that moment, so if no user was cached then, the username stays
		// unset. For a phone "123", the username is "p123".
		if (mLoginConfig == null) {
			SharedPreferences sp = getSharedPreferences(Constant.LOGIN_SET, MODE_PRIVATE);
			mLoginConfig = new LoginConfig(sp.getString(Constant.XMPP_HOST, RequireType.XMPP_HOST),
					sp.getInt(Constant.XMPP_PORT, RequireType.XMPP_PORT),
					sp.getString(Constant.XMPP_SEIVICE_NAME, RequireType.XMPP_SERVICE_NAME));
			if (mUserInfo != null) {
				mLoginConfig.setUsername("p" + mUserInfo.getUser_phone());
				mLoginConfig.setPassword(Constant.CHAT_PASSWORD);
			}
		}
		return mLoginConfig;
	}

	/**
	 * @return 0 无网络，1 WIFI，2 其他网络
	 */
	public int getNetworkType() {
		NetworkInfo info = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// No active network, or one that is not connected, both count as 0.
		if (info == null || !info.isConnected()) {
			return 0;
		}
		return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
	}

	// 退出登录：清除会话状态和XMPP账号，断线重连和请求都不再自动登录（下次启动仍可用缓存的登录信息）
	public void Logout() {
		mBlnIsLogin = false;
		mBltHasLoginInfo = false;
		mIntHaveToPay = 0;
		// The cached config is kept with null credentials. Because getLoginConfig rebuilds only
		// when the config is null, later calls return it without a username unless the credentials
		// are set again.
		if (mLoginConfig != null) {
			mLoginConfig.setUsername(null);
			mLoginConfig.setPassword(null);
		}
	}

	// 停止IM后台服务
	public void stopService(Context context) {
		// stopService on a service that is not running simply returns false, so all four calls are
		// made unconditionally.
		context.stopService(new Intent(context, IMContactService.class));
		context.stopService(new Intent(context, IMChatService.class));
		context.stopService(new Intent(context, ReConnectService.class));
		context.stopService(new Intent(context, IMSystemMsgService.class));
	}
}
