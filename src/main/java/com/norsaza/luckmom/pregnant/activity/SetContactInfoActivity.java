/*
 * Shows the contact information layout under a title bar with a back button and adds no other
 * behavior.
 */
package com.norsaza.luckmom.pregnant.activity;

import android.os.Bundle;

import com.quavibex.luckymom.R;
import com.norsaza.luckmom.pregnant.application.BaseActivity;

public class SetContactInfoActivity extends BaseActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact_info);
		createTitle();
	}

	@Override
	public void createTitle() {
		mBlnTitleGoBack = true;
		mStrTitle = getString(R.string.contactinfo);
		initTitleView();
	}
}
