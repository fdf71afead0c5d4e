/*
 * Shows the contact information screen by inflating its layout; it keeps no state and handles no
 * events.
 */
package com.norsaza.luckmom.pregnant.activity;

import android.os.Bundle;

import com.quavibex.luckymom.R;
import com.norsaza.luckmom.pregnant.application.BaseActivity;

/**
 * 联系人信息
 */
public class ContactInfoActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact_info);
		
	}

}
