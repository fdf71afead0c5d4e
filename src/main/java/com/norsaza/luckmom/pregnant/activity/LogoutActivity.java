/*
 * As soon as it is created, shows a logout prompt that cannot be cancelled; this activity sets no
 * layout of its own. Its button closes every activity tracked by AppManager, then starts
 * MainActivity and finishes itself.
 */
package com.norsaza.luckmom.pregnant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.quavibex.luckymom.R;
import com.norsaza.luckmom.pregnant.application.AppManager;
import com.norsaza.luckmom.pregnant.application.BaseActivity;
import com.norsaza.luckmom.pregnant.widget.AlertDialog;

public class LogoutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		new AlertDialog(this)
				.builder()
				.setCancelable(false)
				.setMsg(getString(R.string.ly_logout_prompt))
				.setNegativeButton(getString(R.string.ly_ok),
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								exitAccount();
							}
						}).show();
	}

	/**
	 * 退出账号
	 *
	 */
	private void exitAccount() {
		// Tracked activities are closed before MainActivity is started, so the newly started
		// MainActivity is not among those closed.
		AppManager.getAppManager().finishAllActivity();
		Intent l_Intent = new Intent(this, MainActivity.class);
		startActivity(l_Intent);
		finish();
	}
}
