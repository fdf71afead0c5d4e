/*
 * Lets a logged-in user change the password by posting the old and new values when the complete
 * button is pressed. On success it shows a confirmation toast, copies the new password into the
 * cached login info and closes the screen. Server errors are shown as a toast with the returned
 * error text.
 */
package com.norsaza.luckmom.pregnant.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonElement;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.quavibex.luckymom.R;
import com.norsaza.luckmom.pregnant.application.BaseActivity;
import com.norsaza.luckmom.pregnant.application.LMApplication;
import com.norsaza.luckmom.pregnant.bean.ErrorBean;
import com.norsaza.luckmom.pregnant.bean.UserInfoBean;
import com.norsaza.luckmom.pregnant.net.ApiClient;
import com.norsaza.luckmom.pregnant.net.NetWorkLisner;
import com.norsaza.luckmom.pregnant.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 设置修改密码页面
 * 
 */
public class SetModifyPwdActivity extends BaseActivity {

	// 原密码
	@ViewInject(R.id.modifyPwd_old_password)
	private EditText mEdtTxtOldPwd;
	// 新密码
	@ViewInject(R.id.modifyPwd_new_password)
	private EditText mEdtTxtNewPwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_and_security);
		createTitle();
		// Injection runs after setContentView so the two EditText fields and the click handler
		// bind to views in this layout.
		ViewUtils.inject(this);
	}

	@Override
	public void createTitle() {
		mBlnTitleGoBack = true;
		mStrTitle = getString(R.string.modify_password);

		initTitleView();
	}

	@OnClick({ R.id.modifyPwd_complete })
	private void onClick(View view) {
		switch (view.getId()) {
		// 完成点击事件
		case R.id.modifyPwd_complete:
			requestModifyPwd();
			break;

		default:
			break;
		}

	}

	// 发起修改密码请求
	private void requestModifyPwd() {

		// Both fields are sent as typed, with no local check for empty or equal values.
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("password", mEdtTxtOldPwd.getText()
				.toString()));
		list.add(new BasicNameValuePair("new_password", mEdtTxtNewPwd.getText()
				.toString()));
		ApiClient.postNormal(this, "http://app.example/users/modifypwd", list,
				new NetWorkLisner() {
					@Override
					public void onStop() {
					}

					@Override
					public void onStart() {
					}

					@Override
					public void onResultSuccess(JsonElement bizdata) {
						CommonUtils.toastMsg(SetModifyPwdActivity.this,
								getString(R.string.ly_password_modify_success));
						// 保存新密码到useinfo 并关闭当前Activity
						if (LMApplication.getInstance().getLoginInfo() != null) {
							UserInfoBean l_user = LMApplication.getInstance()
									.getLoginInfo();
							l_user.setPassword(mEdtTxtNewPwd.getText()
									.toString());
							mApplication.saveLoginInfo(l_user);
							finish();
						}
					}

					@Override
					public void onFail() {
					}

					@Override
					public void onError(ErrorBean errorBean) {
						// The message is the error_info text carried by the ErrorBean from the
						// failed request.
						CommonUtils.toastMsg(SetModifyPwdActivity.this, errorBean.getError_info());
					}
				});
	}
}
