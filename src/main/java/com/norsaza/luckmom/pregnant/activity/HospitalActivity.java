/*
 * Collects a hospital name typed by the user and returns it to the caller under "hospitalName"
 * with result code 666 when the confirm text is tapped.
 */
package com.norsaza.luckmom.pregnant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.quavibex.luckymom.R;
import com.norsaza.luckmom.pregnant.application.BaseActivity;

/**
 * 填写医院名称
 * 
 */
public class HospitalActivity extends BaseActivity {

	// 填写医院
	@ViewInject(R.id.hospital_et_hospital)
	private EditText et_hospital;

	@ViewInject(R.id.hospital_tv_sure)
	private TextView hospital_sure;
	
	// 保存医院名称
	private String hospitalName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hospital);
		// 进行依赖注入 把所有组件全部实例化
		ViewUtils.inject(HospitalActivity.this);
	}

	@OnClick({ R.id.hospital_tv_sure })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hospital_tv_sure:
			Intent startDateIntent = new Intent();
			// The text is read only at confirm time, so an empty field returns an empty string.
			// The value is also logged under the tag "tt".
			hospitalName = et_hospital.getText().toString();
			startDateIntent.putExtra("hospitalName", hospitalName);
			Log.i("tt", hospitalName);
			setResult(666, startDateIntent);
			finish();
			break;

		default:
			break;
		}

	}
}
