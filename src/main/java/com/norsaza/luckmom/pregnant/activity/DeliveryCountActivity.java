/*
 * Lets the user type a value into a phone-style field and returns it to the calling activity.
 * ViewUtils.inject fills the annotated fields and binds onClick to the confirm view. It therefore
 * runs after setContentView and before et_delicount is used. A confirm tap sends the raw text back
 * as the "delicount" extra with result code 666, then finishes.
 */
package com.norsaza.luckmom.pregnant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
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
 * 胎数
 * 
 */
public class DeliveryCountActivity extends BaseActivity {

	@ViewInject(R.id.delicount_et_delicount)
	private EditText et_delicount;
	@ViewInject(R.id.delicount_tv_sure)
	private TextView delicount_sure;

	private String delicount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_deliverycount);
		 ViewUtils.inject(this); //注入view和事件
		 // The phone input type brings up a numeric-style keypad. The text is not checked, so any
		 // string, including an empty one, is returned.
		 et_delicount.setInputType( InputType.TYPE_CLASS_PHONE);	
	}
	
	@OnClick(R.id.delicount_tv_sure)
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.delicount_tv_sure:
			Intent delicountIntent = new Intent();
			delicount = et_delicount.getText().toString();
			delicountIntent.putExtra("delicount", delicount);
			Log.i("tt", delicount);
			// The caller must check for result code 666, not RESULT_OK, to read the value.
			setResult(666, delicountIntent);
			finish();
			break;

		default:
			break;
		}
	}
}
