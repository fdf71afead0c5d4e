/*
 * Shows the static lucky-card explanation layout under a title bar with a back button.
 */
package com.norsaza.luckmom.pregnant.activity;

import android.os.Bundle;

import com.quavibex.luckymom.R;
import com.norsaza.luckmom.pregnant.application.BaseActivity;

public class MyLuckyCardExplainActivity extends BaseActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myluckcard_explain);
		createTitle();
	}
	@Override
	public void createTitle() {
		mBlnTitleGoBack=true;
		mStrTitle=getString(R.string.card_explain);
		initTitleView();
	}
	
	

}
