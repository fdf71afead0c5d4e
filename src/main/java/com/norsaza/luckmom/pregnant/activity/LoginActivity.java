/*
 * Handles phone-and-password login. The form is prefilled from saved login info. login() checks
 * the phone number, sets the push alias, and posts the credentials with a device-derived token. On
 * a non-null success response it saves the user's details, sets up the user database, starts the
 * chat login with a LoginConfig prepared in onResume, and opens MainActivity. The other buttons
 * open RegisterActivity, either to register or to reset a forgotten password.
 */
package com.norsaza.luckmom.pregnant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.quavibex.luckymom.R;
import com.norsaza.luckmom.pregnant.application.BaseActivity;
import com.norsaza.luckmom.pregnant.application.LMApplication;
import com.norsaza.luckmom.pregnant.bean.Constant;
import com.norsaza.luckmom.pregnant.bean.ErrorBean;
import com.norsaza.luckmom.pregnant.bean.LoginConfig;
import com.norsaza.luckmom.pregnant.bean.UserInfoBean;
import com.norsaza.luckmom.pregnant.db.UserSqlManager;
import com.norsaza.luckmom.pregnant.im.LoginTask;
import com.norsaza.luckmom.pregnant.im.XmppConnectionManager;
import com.norsaza.luckmom.pregnant.net.ApiClient;
import com.norsaza.luckmom.pregnant.net.NetWorkLisner;
import com.norsaza.luckmom.pregnant.utils.CommonUtils;
import com.norsaza.luckmom.pregnant.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LoginActivity extends BaseActivity {

	@ViewInject(R.id.login_telephone)
	private EditText mEditLoginTelephone;
	@ViewInject(R.id.login_password)
	private EditText mEditLoginPassword;
	private LoginConfig mLoginConfig;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		createTitle();
		ViewUtils.inject(this);
		initView();
	}

	@Override
	public void createTitle() {
		mBlnTitleGoBack = true;
		mStrTitle = getString(R.string.login);
		initTitleView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// mLoginConfig is read here and changed later by the login success handler, which sets the
		// chat username and password on it.
		mLoginConfig = LMApplication.getInstance().getLoginConfig();
		XmppConnectionManager.getInstance().init(mLoginConfig);
	}

	private void initView() {
		// Prefills the phone and password saved by a previous successful login.
		if (mApplication.getLoginInfo() != null) {
			UserInfoBean l_user = mApplication.getLoginInfo();
			if (l_user != null) {
				mEditLoginTelephone.setText(l_user.getUser_phone());
				mEditLoginPassword.setText(l_user.getPassword());
			}
		}
	}

	/**
	 * Both buttons open RegisterActivity. The "isRegister" extra tells sign-up apart from password
	 * reset, and the reset path also passes the phone number typed so far.
	 */
	@OnClick({ R.id.login_register, R.id.login_forgetPwd })
	private void onlick(View view) {
		Intent tempIntent = null;
		switch (view.getId()) {
			case R.id.login_register:
				tempIntent = new Intent(LoginActivity.this, RegisterActivity.class);
				tempIntent.putExtra("isRegister", true);
				startActivity(tempIntent);
				break;
			case R.id.login_forgetPwd:
				tempIntent = new Intent(LoginActivity.this, RegisterActivity.class);
				tempIntent.putExtra("isRegister", false);
				tempIntent.putExtra("phone", mEditLoginTelephone.getText().toString());
				startActivity(tempIntent);
				break;
		}

	}

	// 登录
	@OnClick(R.id.login_login)
	public void login(View view) {
		final String strTel = mEditLoginTelephone.getText().toString();
		// An invalid phone number only shows a toast, and no request is sent.
		if (!StringUtils.isTelNum(strTel)) {
			CommonUtils.toastMsg(this, getString(R.string.ly_input_correct_phone));
		} else {
			final String strPwd = mEditLoginPassword.getText().toString();
			String strDeviceID = CommonUtils.getDeviceId(getApplicationContext());
			Log.i("aa", "hello====device====");
			// The same MD5 of device id plus phone is used as the push alias and as the "token"
			// parameter below.
			JPushInterface.setAliasAndTags(LoginActivity.this, StringUtils.MD5(strDeviceID + strTel), null, null);
			List<NameValuePair> list = new ArrayList<NameValuePair>();
			list.add(new BasicNameValuePair("tel_no", strTel));
			list.add(new BasicNameValuePair("password", strPwd));
			list.add(new BasicNameValuePair("client_version", CommonUtils.getVersion(this)));
			list.add(new BasicNameValuePair("token", StringUtils.MD5(strDeviceID + strTel)));
			list.add(new BasicNameValuePair("client_type", "android"));
			ApiClient.postNormal(this, "http://app-server.example/users/login", list, new NetWorkLisner() {

				@Override
				public void onStop() {
					// onStart and onStop show and hide the loading indicator around the request.
					hideLoad();
					LMApplication.getInstance().setIsLogin(false);
				}

				@Override
				public void onStart() {
					showLoad();
				}

				@Override
				public void onResultSuccess(JsonElement responseData) {
					LMApplication.getInstance().setIsLogin(true);
					Gson gson = new Gson();
					// A JSON null response sets the login flag but saves nothing and stays on this
					// screen.
					if (!responseData.isJsonNull()) {
						UserInfoBean loginBean = gson.fromJson(responseData,
								UserInfoBean.class);
						loginBean.setUser_phone(strTel);
						loginBean.setPassword(strPwd);
						// The saved bean keeps the typed phone and password, which initView later
						// uses to prefill the form.
						loginBean.setRegister(true);
						mApplication.saveLoginInfo(loginBean);
						mApplication.mBltPasswordWrong = false;
						// The user database is set up only after the login info is saved.
						initSql();
						LMApplication.getInstance().mIntHaveToPay = loginBean
								.getHavetopay();
						// The chat account name is "p" plus the phone number, and it uses the
						// fixed Constant.CHAT_PASSWORD rather than the user's password.
						mLoginConfig.setUsername("p" + strTel);
						mLoginConfig.setPassword(Constant.CHAT_PASSWORD);
						LoginTask loginTask = new LoginTask(LoginActivity.this,
								mLoginConfig);
						loginTask.execute();
						Intent tempIntent = new Intent(LoginActivity.this,
								MainActivity.class);
						startActivity(tempIntent);
						// Finishing removes the login screen, so Back from MainActivity does not
						// return to it.
						finish();
					}
				}

				@Override
				public void onFail() {
					LMApplication.getInstance().setIsLogin(false);
				}

				@Override
				public void onError(ErrorBean errorBean) {
					super.onError(errorBean);
					LMApplication.getInstance().setIsLogin(false);
				}
			});
		}
	}

	private void initSql() {
		UserSqlManager.SetInstance();
	}
}
