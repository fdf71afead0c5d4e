/*
 * Shows a menu whose rows open other screens: the account row opens ExitLoginActivity, the problem
 * row opens MoreFAQActivity and the about row opens AboutActivity. A label shows whether
 * appContext reports a logged-in user, and it is set once while the views are built in onCreate.
 */
package com.quavibex.luckymom.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavibex.luckymom.R;
import com.quavibex.luckymom.login.BaseActivity;

public class MoreActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout about_relative;
	private RelativeLayout account_relative;
	private RelativeLayout setting_relative;
	private RelativeLayout problem_relative;
	private RelativeLayout user_relative;
	private TextView islogin_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more);
		initView();

	}

	/**
	 * Called from onCreate right after setContentView, since findViewById needs the inflated
	 * layout; it routes all five rows to this activity's onClick.
	 */
	private void initView() {
		account_relative = (RelativeLayout) findViewById(R.id.account_relative);
		account_relative.setOnClickListener(this);
		setting_relative = (RelativeLayout) findViewById(R.id.setting_relative);
		setting_relative.setOnClickListener(this);
		problem_relative = (RelativeLayout) findViewById(R.id.problem_relative);
		problem_relative.setOnClickListener(this);
		user_relative = (RelativeLayout) findViewById(R.id.user_relative);
		user_relative.setOnClickListener(this);
		about_relative = (RelativeLayout) findViewById(R.id.about_relative);
		about_relative.setOnClickListener(this);
		//判断，是否登录。。。
		islogin_tv = (TextView) findViewById(R.id.islogin_tv);
		// The label is chosen only here, so it reflects the login state at creation; a logout done
		// in ExitLoginActivity leaves it unchanged until this activity is created again.
		if (appContext.isLogin()) {
			islogin_tv.setText("已登录");
		}else {
			islogin_tv.setText("未登录");
		}
		
	}

	@Override
	public void init() {

	}

	@Override
	public void refresh(Object... param) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.account_relative:
			Intent intent = new Intent(this, ExitLoginActivity.class);
			startActivity(intent);
			break;
		case R.id.setting_relative:
			break;
		case R.id.problem_relative:
			Intent intent2 = new Intent(this, MoreFAQActivity.class);
			startActivity(intent2);
			break;
		case R.id.user_relative:
			break;
		case R.id.about_relative:
			Intent intent_about = new Intent(this, AboutActivity.class);
			startActivity(intent_about);
			break;
		default:
			break;
		}
	}
}
