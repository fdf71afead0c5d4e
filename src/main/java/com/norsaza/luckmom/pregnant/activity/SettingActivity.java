/*
 * Shows the settings screen and handles its rows: two notification switches, account security,
 * cache clearing, the about page and logout. The two switch states live in the default
 * SharedPreferences, and onCreate reads them to pick each row's on or off image. A click computes
 * the opposite value and posts it to the server; only the success callback changes the image and
 * the stored value. Logout ends the server session, the background service, the XMPP connection,
 * the stored login and the WebView session cookies, then finishes the open activities and reopens
 * MainActivity.
 */
package com.norsaza.luckmom.pregnant.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.quavibex.luckymom.R;
import com.norsaza.luckmom.pregnant.application.AppManager;
import com.norsaza.luckmom.pregnant.application.BaseActivity;
import com.norsaza.luckmom.pregnant.application.LMApplication;
import com.norsaza.luckmom.pregnant.bean.ErrorBean;
import com.norsaza.luckmom.pregnant.bean.UserInfoBean;
import com.norsaza.luckmom.pregnant.im.XmppConnectionManager;
import com.norsaza.luckmom.pregnant.net.ApiClient;
import com.norsaza.luckmom.pregnant.net.NetWorkLisner;
import com.norsaza.luckmom.pregnant.utils.LYConstant;
import com.norsaza.luckmom.pregnant.widget.LYLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 名 称:设置界面
 * 功 能:设置界面
 */
public class SettingActivity extends BaseActivity {

    private static final String TAG = "SettingActivity";
	@ViewInject(R.id.setting_notify_iv)
	private ImageView mImgViewNotify;
	@ViewInject(R.id.setting_warn_iv)
	private ImageView mImgViewWarn;
	private SharedPreferences spNotifySwitch;
	/**
	 * Stored value 0 means notices are received (switch shown on) and 1 means they are rejected;
	 * the value is sent to the server as reject_notice.
	 */
	private final String strNotifySwitchKey = "notify";
	/**
	 * Uses the opposite encoding to the notify key: 1 means reminders on and 0 means off; the
	 * value is sent as alert_record.
	 */
	private final String strRecordSwitchKey = "record_notify";
	/**
	 * Default for the notify key, so a user who never toggled it sees the switch on.
	 */
	private final int intNotifySwitchOpen = 0;
	/**
	 * Default for the record key, so this switch also shows on until a 0 is stored.
	 */
	private final int intRecordSwitchOpen = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		createTitle();
		// Must run after setContentView so the annotated ImageViews exist before the preference
		// reads below set their images.
		ViewUtils.inject(SettingActivity.this);
		spNotifySwitch = PreferenceManager.getDefaultSharedPreferences(this);
		//0:接收提醒 1:不接收提醒
		if (spNotifySwitch.getInt(strNotifySwitchKey, intNotifySwitchOpen) == 0) {
			mImgViewNotify.setImageResource(R.drawable.btn_on);
		} else {
			mImgViewNotify.setImageResource(R.drawable.btn_off);
		}
		//0:不提醒 1:提醒
		if (intRecordSwitchOpen == spNotifySwitch.getInt(strRecordSwitchKey, intRecordSwitchOpen)) {
			mImgViewWarn.setImageResource(R.drawable.btn_on);
		} else {
			mImgViewWarn.setImageResource(R.drawable.btn_off);
		}
	}

	@Override
	public void createTitle() {
		mBlnTitleGoBack = true;
		mStrTitle = getString(R.string.my_setting);
		initTitleView();
	}

	@OnClick({ R.id.setting_relative_account_security, R.id.setting_relative_msg_notify,
			R.id.setting_relative_record_warn, R.id.setting_relative_cahce_clean, R.id.setting_relative_about_mom,
			R.id.setting_relative_login_out })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_relative_account_security:
			//账号与安全
			if (0 == LMApplication.getInstance().getNetworkType()) {
				showNetwork();
				return;
			}
			Intent intent1 = new Intent(SettingActivity.this, SetModifyPwdActivity.class);
			startActivity(intent1);
			break;
		case R.id.setting_relative_msg_notify:
			int notify = 0;
			//接收提醒
			notify = spNotifySwitch.getInt(strNotifySwitchKey, intNotifySwitchOpen);
			if (notify == 0) {
				//接收提醒->不接收提醒
				notify = 1;
			} else {
				//不接收提醒->接收提醒
				notify = 0;
			}
			// Example: a stored 0 (receiving) becomes 1, which is sent; the stored value stays 0
			// until the request succeeds, so a failed request leaves the switch unchanged.
			requestNotify(notify);
			break;
		case R.id.setting_relative_record_warn:
			//孕期提醒
			int recordNotify = 0;
			recordNotify = spNotifySwitch.getInt(strRecordSwitchKey, intRecordSwitchOpen);
			// Any stored value other than 1 becomes 1, and 1 becomes 0.
			if (recordNotify != 1) {
				//不接收提醒->接收提醒
				recordNotify = 1;
			} else {
				//接收提醒->不接收提醒
				recordNotify = 0;
			}
			requestRecordNotify(recordNotify);
			break;
		case R.id.setting_relative_cahce_clean:
			cleanCache();
			break;
		case R.id.setting_relative_about_mom:
			//关于幸孕妈妈
			Intent intent3 = new Intent(SettingActivity.this, SetAboutMomActivity.class);
			startActivity(intent3);
			break;
		case R.id.setting_relative_login_out:
			//退出登录
			loginOut();
			break;
		}
	}

	/**
	 * 退出登陆
	 */
	private void loginOut() {
		//发退出请求
		ApiClient.requestLogout(SettingActivity.this, false);
		//停止服务
		LMApplication.getInstance().stopService(this);
		// XMPPLogin Connection Disconnect
		XmppConnectionManager.getInstance().disconnect();
		LMApplication.getInstance().Logout();
		LMApplication.getInstance().setIsLogin(false);
		//清除登录信息
		LMApplication.getInstance().cleanLoginInfo();
		//清楚webview登录cookie
		CookieManager cookieManager = CookieManager.getInstance();  
		// Removing session cookies keeps WebView pages from staying signed in after the app's own
		// login info is cleared.
		cookieManager.removeSessionCookie(); 
		
		LYLog.i("SettingActivity", "清除登录信息后login状态为===="+LMApplication.getInstance().isLogin());
		// finishAllActivity runs before MainActivity is started, so the new MainActivity is
		// launched afterwards and is not finished by that call.
		AppManager.getAppManager().finishAllActivity();
		Intent l_Intent = new Intent(SettingActivity.this, MainActivity.class);
		startActivity(l_Intent);  
		
		
	}

	/**
	 * 清除缓存
	 */
	private void cleanCache() {
		// The start and end toasts bracket a deletion that runs synchronously on the calling
		// thread.
		Toast.makeText(this, getString(R.string.ly_clear_cache_start), Toast.LENGTH_SHORT).show();
		//清空图片文件
		File fileDir = new File(LYConstant.DEFAULT_SAVE_IMAGE_PATH);
		// Only direct children of the image directory are deleted; File.delete returns false for a
		// non-empty subdirectory, and the result is not checked.
		if (null != fileDir && fileDir.exists() && fileDir.isDirectory()) {
			for (File file : fileDir.listFiles()) {
				file.delete();
			}
		}
		//清空用户目录
		String user_phone = "guest";
		// The user directory is named by the logged-in user's phone; with no login info it falls
		// back to guest, e.g. DEFAULT_SD_PATH/guest.
		UserInfoBean userinfoBean = LMApplication.getInstance().getLoginInfo();
		if (null != userinfoBean) {
			user_phone = LMApplication.getInstance().getLoginInfo().getUser_phone();

		}
		File fileInfo = new File(LYConstant.DEFAULT_SD_PATH + "/" + user_phone);
		// The boolean from deleteDir is not checked, so the end toast appears even if only part of
		// the tree was removed.
		deleteDir(fileInfo);
		Toast.makeText(this, getString(R.string.ly_clear_cache_end), Toast.LENGTH_SHORT).show();
	}

	/**
	 * Deletes depth-first, children before the directory itself. The first child that fails stops
	 * the walk and returns false, leaving later siblings and every ancestor in place. A plain file
	 * skips the loop and is deleted directly.
	 */
	private boolean deleteDir(File dir) {
		if (dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteDir(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
		}
		// 目录此时为空，可以删除
		return dir.delete();
	}

	/**
	 * 请求开启/关闭消息通知
	 */
	private void requestNotify(final int notify) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		UserInfoBean loginInfo = LMApplication.getInstance().getLoginInfo();
		// With no login info nothing is sent, and the switch keeps its old image and stored value.
		if (null == loginInfo) {
			return;
		}
		list.add(new BasicNameValuePair("user_id", String.valueOf(loginInfo.getUser_id())));
		list.add(new BasicNameValuePair("reject_notice", "" + notify));
		ApiClient.postNormal(this, "http://app-server.example/users/modify_rejectnotice", list, new NetWorkLisner() {

			@Override
			public void onStop() {

			}

			@Override
			public void onStart() {
			}

			@Override
			public void onResultSuccess(JsonElement bizdata) {
				// The image and stored value change only here. A failed or errored request leaves
				// both at the old value, so the next click computes the same toggle again.
				if (notify == 0) {
					//接受提醒
					mImgViewNotify.setImageResource(R.drawable.btn_on);
				} else {
					//不接受提醒
					mImgViewNotify.setImageResource(R.drawable.btn_off);
				}
				SharedPreferences.Editor editor = spNotifySwitch.edit();
				editor.putInt(strNotifySwitchKey, notify);
				// commit writes synchronously, so the next read in onClick sees the new value.
				editor.commit();
			}

			@Override
			public void onFail() {
			}

			@Override
			public void onError(ErrorBean errorBean) {
				super.onError(errorBean);
			}

		});

	}

	/**
	 * 请求开启接收体征提醒
	 */
	private void requestRecordNotify(final int notify) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		UserInfoBean loginInfo = LMApplication.getInstance().getLoginInfo();
		if (null == loginInfo) {
			return;
		}
		list.add(new BasicNameValuePair("user_id", String.valueOf(loginInfo.getUser_id())));
		list.add(new BasicNameValuePair("alert_record", "" + notify));
		ApiClient.postNormal(this, "http://app-server.example/users/modify_alert_record", list, new NetWorkLisner() {

			@Override
			public void onStop() {

			}

			@Override
			public void onStart() {
			}

			@Override
			public void onResultSuccess(JsonElement bizdata) {
				//修改缓存
				if (notify == 1) {
					//接受提醒
					mImgViewWarn.setImageResource(R.drawable.btn_on);
				} else {
					//不接受提醒
					mImgViewWarn.setImageResource(R.drawable.btn_off);
				}

				// Works the same way as requestNotify, but here 1 is the on state, matching the
				// record key's encoding.
				SharedPreferences.Editor editor = spNotifySwitch.edit();
				editor.putInt(strRecordSwitchKey, notify);
				editor.commit();
			}

			@Override
			public void onFail() {

			}

			@Override
			public void onError(ErrorBean errorBean) {
				super.onError(errorBean);
			}
		});
	}
}
