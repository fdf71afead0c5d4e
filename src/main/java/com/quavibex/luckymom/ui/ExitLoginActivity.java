package com.quavibex.luckymom.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.quavibex.luckymom.MainActivity;
import com.quavibex.luckymom.R;
import com.quavibex.luckymom.login.BaseActivity;

/**
 * 账号：显示登录的手机号，退出登录后清除保存的登录信息并回到首页
 */
public class ExitLoginActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exit_login);
		TextView phone = (TextView) findViewById(R.id.exit_phone);
		phone.setText(appContext.isLogin() ? appContext.getLoginInfo().getUser_phone() : "未登录");
		TextView exit = (TextView) findViewById(R.id.exit_login);
		exit.setEnabled(appContext.isLogin());
		exit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		appContext.cleanLoginInfo();
		Toast.makeText(this, "已退出登录", Toast.LENGTH_SHORT).show();
		startActivity(new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		finish();
	}

	@Override
	public void refresh(Object... param) {
	}
}
