/*
 * Shows an about screen with a fixed credit label and the app version prefixed with "V", read
 * through CommonUtils.getVersion. Taps on two rows either open the contact screen or open
 * WebActivity with the terms URL, a title and a flag. The view fields are null until
 * ViewUtils.inject runs in onCreate.
 */
package com.norsaza.luckmom.pregnant.activity;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.quavibex.luckymom.R;
import com.norsaza.luckmom.pregnant.application.BaseActivity;
import com.norsaza.luckmom.pregnant.utils.CommonUtils;

public class AboutMomActivity extends BaseActivity {
	
	@ViewInject(value = R.id.about_tv_liangyu)
	private TextView liangyu;
	
	@ViewInject(value = R.id.about_tv_version)
	private TextView about_tv_version;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_mom);
		// Must follow setContentView so the @ViewInject fields are found in the inflated layout;
		// any use of them before this line hits null.
		ViewUtils.inject(this);
		liangyu.setText("@Example Studio");
	
		String str = "V" + CommonUtils.getVersion(this);
		about_tv_version.setText(str);
	}

	@OnClick(value = { R.id.about_relative_contact_info, R.id.about_relative_service_terms })
	
	public void onClick(View v){
		switch (v.getId()) {
		case R.id.about_relative_contact_info:
			Intent contactIntent = new Intent(AboutMomActivity.this, ContactInfoActivity.class);
			startActivity(contactIntent);
			break;
		case R.id.about_relative_service_terms:
			// WebActivity gets the page address in a Bundle under "url", while title and flag are
			// set as direct extras; all three end up in the same extras map.
			Intent lIntent = new Intent(AboutMomActivity.this,
					WebActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("url",
					"http://app.example/users/getterms");
			lIntent.putExtras(bundle);
			lIntent.putExtra("title", "服务条款");
			lIntent.putExtra("flag", "service_item");
			startActivity(lIntent);			
			break;
		default:
			break;
		}
	}

	// Reads the UMENG_CHANNEL value from the manifest meta-data
	private String getPlaceName() {
		ApplicationInfo appInfo = null;
		try {
			appInfo = this.getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Bundle.get returns null for a missing key, and String.valueOf turns that into the text
		// "null" rather than a null reference.
		String msg = String.valueOf(appInfo.metaData.get("UMENG_CHANNEL"));
		return msg;
	}
	
}
