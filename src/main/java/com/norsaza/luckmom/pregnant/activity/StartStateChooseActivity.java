/*
 * Lets the user pick a starting stage and records it as pregnant_stage in the saved login info
 * before moving on. The birthed and prepare buttons share one path, which also posts stage 2 to
 * the server and opens MainActivity. The pregnant button stores stage 4 only locally and opens
 * SetBirthDateActivity.
 */
package com.norsaza.luckmom.pregnant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.gson.JsonElement;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.quavibex.luckymom.R;
import com.norsaza.luckmom.pregnant.application.BaseActivity;
import com.norsaza.luckmom.pregnant.application.LMApplication;
import com.norsaza.luckmom.pregnant.bean.ErrorBean;
import com.norsaza.luckmom.pregnant.bean.UserInfoBean;
import com.norsaza.luckmom.pregnant.net.ApiClient;
import com.norsaza.luckmom.pregnant.net.NetWorkLisner;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class StartStateChooseActivity extends BaseActivity {

	/**
	 * Read once in onCreate; it stays null when no login info exists, and then the clicks only
	 * navigate.
	 */
	private UserInfoBean mUserInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_state_choose);
		ViewUtils.inject(this);
		if (null != LMApplication.getInstance().getLoginInfo()) {
			mUserInfo = LMApplication.getInstance().getLoginInfo();
		}
	}

	@OnClick({ R.id.start_birthed, R.id.start_prepare, R.id.start_pregnant })
	private void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		// With no break, start_birthed falls through and behaves exactly like start_prepare, stage
		// 2 included.
		case R.id.start_birthed:

		case R.id.start_prepare:
			//备孕
			intent = new Intent(this, MainActivity.class);
			// The server update is not awaited; the local stage is saved and the next screen
			// opened whatever the request's outcome.
			modifyPregDatas(2);
			if (null != mUserInfo) {
				mUserInfo.setUser_id(mUserInfo.getUser_id());
				mUserInfo.setPregnant_stage(2);
				mApplication.saveLoginInfo(mUserInfo);
			}
			startActivity(intent);
			break;
		case R.id.start_pregnant:
			intent = new Intent(this, SetBirthDateActivity.class);
			if (null != mUserInfo) {
				mUserInfo.setPregnant_stage(4);
				mUserInfo.setUser_id(mUserInfo.getUser_id());
				mApplication.saveLoginInfo(mUserInfo);
			}
			startActivity(intent);
			// Only this path finishes the chooser, so going back from SetBirthDateActivity does
			// not return here, while the prepare path leaves the chooser on the back stack.
			finish();
			break;
		}
	}

	private void modifyPregDatas(int state) {
		UserInfoBean l_user = LMApplication.getInstance().getLoginInfo();
		// Without login info there is no user_id to send, so nothing is posted.
		if (null == l_user) {
			return;
		}
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("user_id", String.valueOf(l_user.getUser_id())));
		list.add(new BasicNameValuePair("pregnant_stage", String.valueOf(state)));
		ApiClient.postNormal(this, "http://app-server.example/users/modify_pregnant", list, new NetWorkLisner() {

			@Override
			public void onStop() {

			}

			@Override
			public void onStart() {
			}

			@Override
			public void onResultSuccess(JsonElement bizdata) {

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
