/*
 * Lets the user pick an Rh value, positive or negative, and returns it to the calling screen.
 * onCreate shows the tick for any earlier choice passed in the "rh" extra. Tapping a row moves the
 * tick and updates the rh text and the rhNum code (1 for positive, 0 for negative), and the
 * confirm text in the title sends both back and closes the screen.
 */
package com.norsaza.luckmom.pregnant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.quavibex.luckymom.R;
import com.norsaza.luckmom.pregnant.application.BaseActivity;
import com.norsaza.luckmom.pregnant.utils.StringUtils;

public class RHActivity extends BaseActivity {
	@ViewInject(R.id.rh_cb_yang)
	private CheckBox cb_yang;
	@ViewInject(R.id.rh_cb_yin)
	private CheckBox cb_yin;
	/**
	 * Display text of the current choice; it starts as the positive string, so confirming without
	 * any tap returns positive with rhNum 1.
	 */
	private String rh;
	private int rhNum = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rh);
		createTitle();
		rh = getString(R.string.ly_positive);
		// Injection fills cb_yang and cb_yin and binds onClick, so ShowCheck must run after it or
		// the checkbox fields would still be null.
		ViewUtils.inject(this);
		ShowCheck();
	}

	@Override
	public void createTitle() {
		mBlnTitleGoBack = true;
		mStrTitleRight = getString(R.string.sure);
		initTitleView();
	}

	// 回显选中的情况
	private void ShowCheck() {
		// Only the exact negative string switches to negative; the positive string keeps the
		// defaults, and a value matching neither leaves both ticks as the layout sets them.
		String rhChoose = getIntent().getStringExtra("rh");
		if (!StringUtils.isEmpty(rhChoose) && getString(R.string.ly_negative).equals(rhChoose)) {
			cb_yin.setVisibility(View.VISIBLE);
			cb_yang.setVisibility(View.GONE);
			rh = getString(R.string.ly_negative);
			rhNum = 0;
		} else if (getString(R.string.ly_positive).equals(rhChoose)) {
			cb_yang.setVisibility(View.VISIBLE);
			cb_yin.setVisibility(View.GONE);
		}
	}

	@OnClick({ R.id.rh_layoutR_yin, R.id.rh_layoutR_yang, R.id.title_right_text })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rh_layoutR_yin:
			cb_yin.setVisibility(View.VISIBLE);
			cb_yang.setVisibility(View.GONE);
			rh = getString(R.string.ly_negative);
			rhNum = 0;
			break;
		case R.id.rh_layoutR_yang:
			cb_yang.setVisibility(View.VISIBLE);
			cb_yin.setVisibility(View.GONE);
			rh = getString(R.string.ly_positive);
			rhNum = 1;
			break;
		case R.id.title_right_text:
			Intent sureIntent = new Intent();
			sureIntent.putExtra("rh", rh);
			sureIntent.putExtra("rhNum", rhNum);
			// The result carries both the display string and the numeric code under the fixed
			// result code 666.
			setResult(666, sureIntent);
			finish();
			break;
		}
	}
}
