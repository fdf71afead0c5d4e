/*
 * Shows an about screen with a version label and a formatted brief-name line. Two rows open the
 * service terms in WebActivity or open the contact screen.
 */
package com.norsaza.luckmom.pregnant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.quavibex.luckymom.R;
import com.norsaza.luckmom.pregnant.application.BaseActivity;
import com.norsaza.luckmom.pregnant.utils.CommonUtils;
import com.norsaza.luckmom.pregnant.utils.StringUtils;

/**
 * 关于妈妈
 * 
 **/
public class SetAboutMomActivity extends BaseActivity {

	@ViewInject(R.id.about_tv_version)
	private TextView mTxtAboutVersion;
	@ViewInject(R.id.about_tv_liangyu)
	private TextView mTxtLiangYu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_mom);
		createTitle();
		ViewUtils.inject(this);
		// Substitutes "@" into the placeholder of the brief-name string resource.
		mTxtLiangYu.setText(String.format(getResources().getString(R.string.ly_company_brief_name), "@"));
		// Shows "V" followed by the version, so version 2.0 becomes V2.0; an empty version leaves
		// the label blank. getVersion is called twice.
		mTxtAboutVersion.setText(StringUtils.isEmpty(CommonUtils.getVersion(SetAboutMomActivity.this)) ? "" : "V" + CommonUtils.getVersion(SetAboutMomActivity.this));
	}

	@Override
	public void createTitle() {
		mBlnTitleGoBack = true;
		mStrTitle = getString(R.string.about_mom);
		initTitleView();
	}

	/**
	 * xUtils binds this handler to both rows during inject.
	 */
	@OnClick({ R.id.about_relative_service_terms, R.id.about_relative_contact_info })
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.about_relative_service_terms:
			// 服务条款
			Intent lIntent = new Intent(this, WebActivity.class);
			Bundle bundle = new Bundle();
			// Uses the same extras as the terms link on the register screen: url in a Bundle, plus
			// separate title and flag extras.
			bundle.putString("url", "http://api.example/users/getterms");
			lIntent.putExtras(bundle);
			lIntent.putExtra("title", getResources().getString(R.string.ly_service_clause));
			lIntent.putExtra("flag", "service_item");
			startActivity(lIntent);
			break;
		case R.id.about_relative_contact_info:
			// 联系我们
			Intent contactIntent = new Intent(this, SetContactInfoActivity.class);
			startActivity(contactIntent);
			break;
		default:
			break;
		}

	}
}
