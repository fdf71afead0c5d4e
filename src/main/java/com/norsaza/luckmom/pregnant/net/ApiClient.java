/*
 * Sends form-encoded POST requests and multipart file uploads through one shared HttpUtils and
 * reports each outcome to a NetWorkLisner. Every send first installs the saved cookie store, and
 * each successful response copies the client's cookie store back through checkCookieStore, so a
 * session cookie carries from one request to the next. Responses are parsed into ResultBean:
 * status 0 hands BIZDATA.result to the listener, while other statuses read the ERROR object. Error
 * code "000001" can start a silent re-login with the saved phone and password. postHaveCache also
 * keeps the last good result on disk, keyed per user and per request.
 */
package com.norsaza.luckmom.pregnant.net;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.quavibex.luckymom.R;
import com.norsaza.luckmom.pregnant.activity.LoginActivity;
import com.norsaza.luckmom.pregnant.application.BaseActivity;
import com.norsaza.luckmom.pregnant.application.BaseFrameActivity;
import com.norsaza.luckmom.pregnant.application.LMApplication;
import com.norsaza.luckmom.pregnant.bean.Constant;
import com.norsaza.luckmom.pregnant.bean.ErrorBean;
import com.norsaza.luckmom.pregnant.bean.LoginConfig;
import com.norsaza.luckmom.pregnant.bean.ResultBean;
import com.norsaza.luckmom.pregnant.bean.UserInfoBean;
import com.norsaza.luckmom.pregnant.db.UserSqlManager;
import com.norsaza.luckmom.pregnant.im.LoginTask;
import com.norsaza.luckmom.pregnant.utils.ACache;
import com.norsaza.luckmom.pregnant.utils.CommonUtils;
import com.norsaza.luckmom.pregnant.utils.LYConstant;
import com.norsaza.luckmom.pregnant.utils.StringUtils;
import com.norsaza.luckmom.pregnant.widget.AlertDialog;
import com.norsaza.luckmom.pregnant.widget.LYLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class ApiClient {
	private static final String TAG = "ApiClient";

	/**
	 * One client is shared by every request, so the cookie store set on it before a send applies
	 * to all requests that follow.
	 */
	private static HttpUtils http = new HttpUtils();
	/**
	 * The session cookie store copied from the client after each successful response and installed
	 * again before each send.
	 */
	private static CookieStore appCookie;

	/**
	 * Forgets the saved store; checkCookieStore fills it again after the next successful response.
	 */
	public static void cleanCookie() {
		appCookie = null;
	}

	/**
	 * The argument is not read; the static store is returned as it is.
	 */
	public static CookieStore getCookie(LMApplication appContext) {
		return appCookie;
	}

	/**
	 * Sends the file as the multipart part "param", with its file name as file_title; there is no
	 * network-type check here.
	 */
	public static void uploadFile(final ContextWrapper context, String url, File mFile, String file_type, String audio_time, final NetWorkLisner mLisner) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("param", mFile);
		params.addBodyParameter("file_title", mFile.getName());
		params.addBodyParameter("file_type", file_type);
		// audio_time is sent only when it is non-empty.
		if (!StringUtils.isEmpty(audio_time)){
			params.addBodyParameter("audio_time", audio_time);
		}
		http.configCookieStore(appCookie);
		http.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
						mLisner.onStart();
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// On transport failure the listener gets onStop and then onFail, but never
						// onError.
						mLisner.onStop();
						mLisner.onFail();
					}

					@Override
					public void onSuccess(
							ResponseInfo<String> arg0) {
						// The cookie store is captured before parsing, so a session cookie is kept
						// even if the body later fails to parse.
						checkCookieStore();
						LYLog.d(TAG, "arg0 = " + arg0.result);
						mLisner.onStop();
						try {
							Gson gson = new Gson();
							ResultBean result = gson.fromJson(
									arg0.result, ResultBean.class);
							if (result != null) {
								JsonObject data = result.getData();
								// Status 0 means success, and only BIZDATA.result is passed on; a
								// missing BIZDATA throws into the catch below.
								if (result.getStatus() == 0) {
									JsonObject mBizData = data
											.getAsJsonObject("BIZDATA");
									JsonElement bizResult = mBizData
											.get("result");
									mLisner.onResultSuccess(bizResult);
								} else {
									// On a non-zero status error_info is only shown as a toast,
									// and no listener callback follows.
									JsonObject err = data.getAsJsonObject("ERROR");
									ErrorBean error = gson.fromJson(err, ErrorBean.class);
									if (error != null){
										CommonUtils.toastMsg(LMApplication.getInstance(),error.getError_info());
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							// Any parse or lookup exception becomes an ErrorBean that is sent to
							// onError.
							ErrorBean error = new ErrorBean();
							error.setError_info("解析错误" + e);
							mLisner.onError(error);
						}
					}
				});
	}

	/**
	 * Copies the client's current cookie store into the static field, so the next send reuses the
	 * session.
	 */
	public static void checkCookieStore() {
		DefaultHttpClient dh = (DefaultHttpClient) http.getHttpClient();
		CookieStore appCookie = dh.getCookieStore();
		ApiClient.appCookie = appCookie;
	}

	/**
	 * 无缓存，支持多键值对
	 *
	 * @param url
	 * @param list
	 * @param mLisner
	 */
	public static void postNormal(final Context context, final String url,
			List<NameValuePair> list, final NetWorkLisner mLisner) {
		// client_version is appended to the caller's own list, so a list that is reused gains one
		// more entry on each call.
		list.add(new BasicNameValuePair("client_version", getVersion()));
		LYLog.d(TAG, "url==" + url);
		RequestParams params = new RequestParams();
		params.addBodyParameter(list);
		// Network type 0 is treated as offline: the hosting activity shows its network prompt, the
		// listener gets onFail, and no request is sent.
		if (LMApplication.getInstance().getNetworkType() == 0) {
			if (context instanceof BaseActivity){
				((BaseActivity) context).showNetwork();
			}else if (context instanceof BaseFrameActivity){
				((BaseFrameActivity) context).showNetwork();
			}
			mLisner.onFail();
			return;
		}
		http.configCookieStore(appCookie);
		http.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
						mLisner.onStart();
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// Here onFail comes before onStop, the opposite order to uploadFile.
						mLisner.onFail();
						mLisner.onStop();
						LYLog.d(TAG, arg1);
					}

					@Override
					public void onSuccess(
							ResponseInfo<String> arg0) {
						checkCookieStore();
						LYLog.d(TAG, "arg0 = " + arg0.result);
						mLisner.onStop();
						try {
							Gson gson = new Gson();
							ResultBean result = gson.fromJson(
									arg0.result, ResultBean.class);
							if (result != null) {
								JsonObject data = result.getData();
								JsonObject mBizData;
								// Status 0 delivers BIZDATA.result; an exception thrown by the
								// listener is logged, so it never reaches the outer catch.
								if (result.getStatus() == 0) {
									mBizData = data
											.getAsJsonObject("BIZDATA");
									JsonElement bizResult = mBizData
											.get("result");
									try {
										mLisner.onResultSuccess(bizResult);
									} catch (Exception e) {
										LYLog.d(TAG, "error==>" + e);
									}
								} else if (result.getStatus() > 0) {
									JsonObject err = data.getAsJsonObject("ERROR");
									ErrorBean error = gson.fromJson(err, ErrorBean.class);
									if (error != null) {
										final String mMsg = error.getError_info();
										if (!mMsg.equals("")) {
											showAlertDialog(context, mMsg, mLisner, data);
										} else {
											try {
												mLisner.onResultAllSuccess(data);
											} catch (Exception e) {
												LYLog.d(TAG, "error==>" + e);
											}
										}
									}
								} else {
									// A negative status reports the error, then may log in again
									// in the background.
									JsonObject err = data.getAsJsonObject("ERROR");
									ErrorBean error = gson.fromJson(err, ErrorBean.class);
									if (error != null) {
										LYLog.d(TAG, error.getError_info().toString());
										mLisner.onError(error);
										// Re-login happens only for code "000001", only while the
										// last login has not been marked a wrong password, and
										// only when saved login info exists.
										if (!LMApplication.getInstance().mBltPasswordWrong &&
												"000001".equals(error.getError_code())) {
											if (LMApplication.getInstance().getLoginInfo() != null) {
												String tel = LMApplication.getInstance().getLoginInfo().getUser_phone(); //登陆手机号
												String pwd = LMApplication.getInstance().getLoginInfo().getPassword();  //登入密码
												if (LMApplication.getInstance().mBltHasLoginInfo) {
													if (!LMApplication.getInstance().isLogin()) {
														login(context, tel, pwd);
													} else {
														// An app that still thinks it is logged in is first
														// marked as logged out, so either branch ends in the
														// same login call.
														LMApplication.getInstance().setIsLogin(false);
														login(context, tel, pwd);
													}
												}
											}
										}
									}
								}
							}

						} catch (Exception e) {
							e.printStackTrace();
							LYLog.d(TAG, "error==>" + e);
							// onStop was already called above this try, so a parse failure makes
							// the listener see onStop twice.
							ErrorBean error = new ErrorBean();
							error.setError_info("解析错误");
							mLisner.onStop();
							mLisner.onError(error);
						}
					}

					// A modal dialog with one button that cannot be cancelled; the full response
					// data reaches onResultAllSuccess only after the user taps the button.
					private void showAlertDialog(Context context, final String mMsg, final NetWorkLisner mLisner, final JsonObject responseData) {
						new AlertDialog(context).builder()
								.setCancelable(false)
								.setMsg(mMsg)
								.setNegativeButton(context.getString(R.string.ly_ok),
										new View.OnClickListener() {
											public void onClick(View v) {
												try {
													mLisner.onResultAllSuccess(responseData);
												} catch (Exception e) {
													LYLog.d(TAG, "error==>" + e);
												}
											}
										}).show();
					}

				});
	}

	/**
	 * 有缓存
	 *
	 * @param isSinglePage true根据url读取一个缓存
	 * @param context
	 * @param url
	 * @param list
	 * @param mLisner
	 */
	private static ACache mCache;

	/**
	 * Cached POST: when isSinglePage is true the stored result is offered at once through
	 * onReadCache, the request then runs, and a fresh result is stored and offered through
	 * onReadCache again. onResultSuccess is never called here.
	 */
	public static void postHaveCache(final boolean isSinglePage, final Context context, final String url,
			List<NameValuePair> list, final NetWorkLisner mLisner) {
		list.add(new BasicNameValuePair("client_version", getVersion()));
		LYLog.d(TAG, "url==" + url);
		String user_phone = "", cacheParams = "";
		// Builds "name,value;" for each pair, client_version included; for example [a=1,
		// client_version=2.0] gives "a,1;client_version,2.0;".
		for (int i = 0; i < list.size(); i++) {
			cacheParams = cacheParams + list.get(i).getName() + "," + list.get(i).getValue() + ";";
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter(list);
		// The cache key is the MD5 of the URL followed by that parameter string, so the same URL
		// with different parameters gets separate entries.
		final String cacheKey = StringUtils.MD5(url + cacheParams);
		// Each logged-in user gets a cache folder named after their phone number; without login
		// info the folder "guest" is used.
		if (LMApplication.getInstance().getLoginInfo() != null) { //用户登入过，取user_phone字段
			if (user_phone != null) {
				user_phone = LMApplication.getInstance().getLoginInfo().getUser_phone();
			} else { //显示默认缓存
				user_phone = "guest";
			}
		} else { //未登入显示guest缓存
			user_phone = "guest";
		}
		File file = new File(LYConstant.DEFAULT_SD_PATH + "/" + user_phone);
		if (!file.exists()) {
			file.mkdirs();
		}
		// The static cache is switched to this user's folder on every call, so the callbacks below
		// read the folder chosen by the most recent call.
		mCache = ACache.get(file);
		//初次进入显示缓存数据
		if (isSinglePage) {
			// When isSinglePage is set, the page can draw cached data before the network answers;
			// the boolean is true only for a non-empty string.
			if (mCache != null) {
				strCacheSave = mCache.getAsString(cacheKey);
			}
			mLisner.onReadCache(strCacheSave, StringUtils.isEmpty(strCacheSave) ? false : true);
		}
		// When offline, the cached value is offered and then onFail is called; onStart and onStop
		// never fire on this path.
		if (LMApplication.getInstance().getNetworkType() == 0) {
			if (context instanceof BaseActivity) {
				((BaseActivity) context).showNetwork();
			} else if (context instanceof BaseFrameActivity) {
				((BaseFrameActivity) context).showNetwork();
			}
			if (mCache != null) {
				strCacheSave = mCache.getAsString(cacheKey);
			}
			mLisner.onReadCache(strCacheSave, StringUtils.isEmpty(strCacheSave) ? false : true);
			mLisner.onFail();
		} else {
			http.configCookieStore(appCookie);
			http.send(HttpRequest.HttpMethod.POST, url, params,
					new MyRequestCallBack(cacheKey, cacheParams) {
						@Override
						public void onStart() {
							super.onStart();
							mLisner.onStart();
						}

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							// A transport failure falls back to the cached copy before onFail and
							// onStop.
							if (mCache != null) {
								strCacheSave = mCache.getAsString(cacheKey);
							}
							mLisner.onReadCache(strCacheSave, StringUtils.isEmpty(strCacheSave) ? false : true);
							mLisner.onFail();
							mLisner.onStop();
							LYLog.d(TAG, arg1);
						}

						@Override
						public void onSuccess(
								ResponseInfo<String> arg0) {
							checkCookieStore();
							LYLog.d(TAG, "arg0 = " + arg0.result);
							mLisner.onStop();
							try {
								Gson gson = new Gson();
								ResultBean result = gson.fromJson(
										arg0.result, ResultBean.class);
								if (result != null) {
									JsonObject data = result.getData();
									JsonObject mBizData;
									// On success the result's JSON text replaces the cache entry
									// and is read back, so the listener gets the stored string and
									// not the JsonElement.
									if (result.getStatus() == 0) {
										mBizData = data
												.getAsJsonObject("BIZDATA");
										JsonElement bizResult = mBizData
												.get("result");
										if (mCache != null) {
											mCache.remove(cacheKey);
											mCache.put(cacheKey, bizResult.toString());
											strCacheSave = mCache.getAsString(cacheKey);
										}
										mLisner.onReadCache(strCacheSave, StringUtils.isEmpty(strCacheSave) ? false : true);
									} else {
										JsonObject err = data.getAsJsonObject("ERROR");
										ErrorBean error = gson.fromJson(err, ErrorBean.class);
										if (error != null) {
											LYLog.d(TAG, error.getError_info());
											mLisner.onError(error);
											// The same "000001" re-login rule as postNormal, with
											// the login-info check moved into the same condition.
											if (LMApplication.getInstance().getLoginInfo() != null &&
													!LMApplication.getInstance().mBltPasswordWrong &&
													"000001".equals(error.getError_code())) {
												if (LMApplication.getInstance().mBltHasLoginInfo) { //登入过的用户
													String tel = LMApplication.getInstance().getLoginInfo().getUser_phone(); //登陆手机号
													String pwd = LMApplication.getInstance().getLoginInfo().getPassword();  //登入密码
													if (!LMApplication.getInstance().isLogin()) {
														login(context, tel, pwd);
													} else {
														LMApplication.getInstance().setIsLogin(false);
														login(context, tel, pwd);
													}
												}
											}
										}
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
								LYLog.d(TAG, "error==>" + e);
								//读取缓存数据展示UI
								if (LMApplication.getInstance().mBltHasLoginInfo) {
									if (mCache != null) {
										strCacheSave = mCache.getAsString(cacheKey);
									}
									mLisner.onReadCache(strCacheSave, StringUtils.isEmpty(strCacheSave) ? false : true);
								}
								ErrorBean error = new ErrorBean();
								error.setError_info("解析错误");
								mLisner.onStop();
								mLisner.onError(error);
							}
						}
					});
		}
	}

	/**
	 * The last cache string read or written by postHaveCache, shared by all calls; it keeps its
	 * old value when no cache is open.
	 */
	private static String strCacheSave = "";

	/**
	 * Base type for the postHaveCache callback: it stores the cache key and parameter string, and
	 * its empty result hooks are overridden by the anonymous subclass.
	 */
	static class MyRequestCallBack extends RequestCallBack<String> {
		private String cacheKey;
		private String cacheStr;

		public MyRequestCallBack(String key, String cacheParams) {
			this.cacheKey = key;
			this.cacheStr = cacheParams;
		}

		@Override
		public void onFailure(HttpException arg0, String arg1) {
		}

		@Override
		public void onSuccess(ResponseInfo<String> arg0) {
		}
	}

	/**
	 * 需要重新登录的接口
	 *
	 * @param context
	 * @param url
	 * @param list
	 * @param requestCount 允许重新登录的次数
	 * @param mLisner
	 */
	private static int intRequestCount = 0;

	/**
	 * Allows at most one automatic re-login before the counter is reset.
	 */
	public static void post(Context context, String url, List<NameValuePair> list, NetWorkLisner mLisner) {
		post(context, 1, url, list, mLisner);
	}

	/**
	 * POST that can log in again for code "000001". requestCount caps the background logins
	 * started through this method, counted in the static intRequestCount that only a successful
	 * login resets.
	 */
	public static void post(final Context context, final int requestCount,
			final String url, List<NameValuePair> list,
			final NetWorkLisner mLisner) {
		list.add(new BasicNameValuePair("client_version", getVersion()));
		LYLog.d(TAG, "url==" + url);
		RequestParams params = new RequestParams();
		params.addBodyParameter(list);
		// Unlike postNormal, there is no offline check, so the request is sent regardless of
		// network type.
		http.configCookieStore(appCookie);
		http.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
						mLisner.onStart();
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						mLisner.onFail();
						mLisner.onStop();
						LYLog.d(TAG, arg1);
					}

					@Override
					public void onSuccess(
							ResponseInfo<String> arg0) {
						checkCookieStore();
						LYLog.d(TAG, "arg0 = " + arg0.result);
						mLisner.onStop();
						try {
							Gson gson = new Gson();
							ResultBean result = gson.fromJson(
									arg0.result, ResultBean.class);
							if (result != null) {
								JsonObject data = result.getData();
								JsonObject mBizData;
								if (result.getStatus() == 0) {
									mBizData = data
											.getAsJsonObject("BIZDATA");
									JsonElement bizResult = mBizData
											.get("result");
									try {
										mLisner.onResultSuccess(bizResult);
									} catch (Exception e) {
										LYLog.d(TAG, "error==>" + e);
									}
								} else {
									JsonObject err = data.getAsJsonObject("ERROR");
									ErrorBean error = gson.fromJson(err, ErrorBean.class);
									if (error != null) {
										LYLog.d(TAG, error.getError_info().toString());
										mLisner.onError(error);
										//登录失效时重新登录
										LMApplication application = LMApplication.getInstance();
										// This path does not check mBltPasswordWrong; it needs
										// only the code, saved login info and the has-logged-in
										// flag.
										if ("000001".equals(error.getError_code()) &&
												application.getLoginInfo() != null && application.mBltHasLoginInfo
												) { //登录过的用户
											String tel = application.getLoginInfo().getUser_phone(); //登陆手机号
											String pwd = application.getLoginInfo().getPassword();  //登入密码
											// With requestCount 1 the first "000001" error finds
											// the count at 0, so it logs in and raises the count
											// to 1; later errors find 1 < 1 false until a
											// successful login resets the count to 0.
											if (intRequestCount < requestCount) {
												login(context, tel, pwd);
												intRequestCount++;
											}
										}
									}
								}
							}

						} catch (Exception e) {
							// A parse failure is reported as onStop followed by onFail, and
							// onError is not called.
							e.printStackTrace();
							LYLog.d(TAG, "error==>" + e);
							ErrorBean b = new ErrorBean();
							b.setError_info("解析错误");
							mLisner.onStop();
							mLisner.onFail();
						}
					}
				});
	}

	/**
	 * 用以当token缺失，重新登录时，过期调用其他接口时调用
	 *
	 * @param context
	 * @param l_strTel 获取的电话号码
	 * @param l_strPwd 获取的密码
	 */
	private static boolean isReadyLogin = false;

	/**
	 * Background login using the saved credentials. isReadyLogin together with synchronized lets
	 * only one login run at a time, and a call that arrives while one is pending is dropped.
	 */
	synchronized public static void login(final Context context, final String l_strTel, final String l_strPwd) {
		if (!isReadyLogin) {
			isReadyLogin = true;

			String token = "";
			String szImei = CommonUtils.getDeviceId(context);
			// The token is the MD5 of the device id followed by the phone number; requestLogout
			// builds the same value.
			token = StringUtils.MD5(szImei + l_strTel);

			// The push alias is set to that token before the login request goes out.
			JPushInterface.setAliasAndTags(context, token, null, null);

			final SharedPreferences sp = context.getSharedPreferences("flag", Context.MODE_PRIVATE);
			List<NameValuePair> list = new ArrayList<NameValuePair>();
			list.add(new BasicNameValuePair("tel_no", l_strTel));
			list.add(new BasicNameValuePair("password", l_strPwd));
			list.add(new BasicNameValuePair("client_version", getVersion()));
			list.add(new BasicNameValuePair("token", StringUtils.MD5(szImei + l_strTel)));
			list.add(new BasicNameValuePair("client_type", "android"));

			// Uses post with a count of 2, so a "000001" reply to the login call itself can start
			// further logins, bounded by the shared counter.
			ApiClient.post(context, 2, "http://api.example/users/login", list, new NetWorkLisner() {

				@Override
				public void onStop() {
					// post calls onStop before onResultSuccess, so this reset to logged-out is
					// overridden by the success handler below.
					isReadyLogin = false;
					LMApplication.getInstance().setIsLogin(false);
				}

				@Override
				public void onStart() {
				}

				@Override
				public void onResultSuccess(JsonElement bizdata) {
					checkCookieStore();
					// A successful login resets the shared re-login counter used by post.
					intRequestCount = 0;
					LMApplication.getInstance().setIsLogin(true);
					LMApplication.getInstance().mBltPasswordWrong = false;
					Gson gson = new Gson();
					// A JSON null result leaves the flag, the saved user and the chat login
					// untouched.
					if (!bizdata.isJsonNull()) {
						flag = true;
						SharedPreferences.Editor editor = sp.edit();
						editor.putBoolean("flag", flag);
						editor.commit();
						UserInfoBean l_user = gson.fromJson(bizdata, UserInfoBean.class);
						if (l_user != null) {
							// The response does not supply the password, so the one used to log in
							// is stored with the user.
							l_user.setPassword(l_strPwd);
							l_user.setRegister(true);
							LMApplication.getInstance().saveLoginInfo(l_user);
						}
						initSql();
						mLoginConfig = LMApplication.getInstance().getLoginConfig();
						// The chat login uses the phone number prefixed with "p" and a fixed
						// password constant, and LoginTask runs it with that config.
						mLoginConfig.setUsername("p" + l_strTel);
						mLoginConfig.setPassword(Constant.CHAT_PASSWORD);
						LoginTask loginTask = new LoginTask(context, mLoginConfig);
						loginTask.execute();
						isReadyLogin = false;
					}
				}

				@Override
				public void onFail() {
					LMApplication.getInstance().setIsLogin(false);
					isReadyLogin = false;
				}

				@Override
				public void onError(ErrorBean errorBean) {
					LMApplication.getInstance().setIsLogin(false);
					// Marks the password as wrong, which stops postNormal and postHaveCache from
					// starting further re-logins until a login succeeds.
					LMApplication.getInstance().mBltPasswordWrong = true;
					CommonUtils.toastMsg(context, errorBean.getError_info());
					isReadyLogin = false;
				}
			});
		}
	}

	/**
	 * Sets up the user database after each successful login.
	 */
	private static void initSql() {
		UserSqlManager.SetInstance();
	}

	/**
	 * Returns the installed versionName; "0.0" is used when the package manager or package info is
	 * missing or the lookup throws.
	 */
	public static String getVersion() {
		String version;
		try {
			PackageManager manager = LMApplication.getInstance().getPackageManager();
			if (manager == null) {
				return "0.0";
			}
			PackageInfo info = manager.getPackageInfo(LMApplication.getInstance().getPackageName(), 0);
			if (info != null) {
				version = info.versionName;
			} else {
				version = "0.0";
			}
		} catch (Exception e) {
			e.printStackTrace();
			version = "0.0";
		}

		return version;
	}

	/**
	 * Uploads a file with the phone number and reports any HTTP success as onResultSuccess(null)
	 * without reading the body; a failure only calls onStop.
	 */
	public static void uploadLogFile(Context context, String url, String file_type, File mFile, String tel_no, final NetWorkLisner mLisner) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("file_type", file_type);
		params.addBodyParameter("param", mFile);
		params.addBodyParameter("file_title", mFile.getName());
		params.addBodyParameter("tel_no", tel_no);

		http.configCookieStore(appCookie);
		http.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
						mLisner.onStart();
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						mLisner.onStop();
					}

					@Override
					public void onSuccess(
							ResponseInfo<String> arg0) {
						checkCookieStore();
						LYLog.d(TAG, "arg0 = " + arg0.result);
						mLisner.onStop();
						mLisner.onResultSuccess(null);
					}
				});
	}

	/**
	 * Logs out on the server with the device token; when isSkip is true, a successful reply also
	 * clears the login state and opens LoginActivity.
	 */
	public static void requestLogout(final Context context, final boolean isSkip) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		String szImei = CommonUtils.getDeviceId(context);
		String user_phone = "";
		if (LMApplication.getInstance().getLoginInfo() != null) { //登录过的用户
			if (user_phone != null) {
				user_phone = LMApplication.getInstance().getLoginInfo().getUser_phone(); //登陆手机号
			}
			// Same token formula as login, so the server can match it to the session created at
			// login.
			String token = StringUtils.MD5(szImei + user_phone);
			list.add(new BasicNameValuePair("token", token));
		}
		// Sent through postNormal, so when offline it ends in the empty onFail and nothing changes
		// locally.
		ApiClient.postNormal(context, "http://api.example/users/logout", list, new NetWorkLisner() {

			@Override
			public void onStop() {
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onResultSuccess(JsonElement responseData) {
				// Clears mIntHaveToPay on every successful logout, whether or not isSkip is set.
				LMApplication.getInstance().mIntHaveToPay = 0;
				if (isSkip) {
					LMApplication.getInstance().setIsLogin(false);
					Intent l_Intent = new Intent(context, LoginActivity.class);
					context.startActivity(l_Intent);
				}
			}

			@Override
			public void onFail() {
			}

		});

	}

	/**
	 * Chat login settings taken from the application after each successful login and handed to
	 * LoginTask.
	 */
	private static LoginConfig mLoginConfig;
	/**
	 * Set to true after a successful login and saved under "flag" in the "flag" preferences.
	 */
	private static boolean flag = false;
}
