/*
 * Displays the bundled FAQ page in a WebView, loaded once in onCreate.
 */
package com.quavibex.luckymom.ui;

import android.os.Bundle;
import android.webkit.WebView;

import com.quavibex.luckymom.R;
import com.quavibex.luckymom.login.BaseActivity;

public class MoreFAQActivity extends BaseActivity {

	private WebView tv_problem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_faq);
		tv_problem= (WebView) findViewById(R.id.tv_problem);
		tv_problem.loadUrl("file:///android_asset/faq.html");
	}
	
	@Override
	public void refresh(Object... param) {

	}

}
