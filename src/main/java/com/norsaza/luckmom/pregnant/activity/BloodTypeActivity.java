/*
 * Single-choice blood type picker. Tapping one of four rows shows that row's check mark, hides the
 * other three, and records a letter code plus a number from 1 to 4. The confirm button returns
 * both values with result code 666 and finishes. An incoming "bloodChoose" extra preselects a row
 * when it matches "A", "B", "AB" or "O".
 */
package com.norsaza.luckmom.pregnant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.quavibex.luckymom.R;
import com.norsaza.luckmom.pregnant.application.BaseActivity;

public class BloodTypeActivity extends BaseActivity {
	
	@ViewInject(R.id.bloodtype_tv_sure)
	private TextView			blood_sure;
	
	@ViewInject(R.id.blood_cb_a)
	private CheckBox			cb_a;
	@ViewInject(R.id.blood_cb_b)
	private CheckBox			cb_b;
	@ViewInject(R.id.blood_cb_ab)
	private CheckBox			cb_ab;
	@ViewInject(R.id.blood_cb_o)
	private CheckBox			cb_o;
	/**
	 * Defaults used if nothing matches on start and no row is tapped; confirming then returns
	 * lowercase "a" with 1.
	 */
	private String bloodType = "a";
	private int bloodTypeNum = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_blood_type);
		ViewUtils.inject(this);
		ShowCheck();
	}
	
	/**
	 * Only makes the matching check mark visible and hides none. An absent or unrecognised value
	 * leaves the defaults and every check mark as the layout set it.
	 */
	private void ShowCheck() {
		String bloodChoose = getIntent().getStringExtra("bloodChoose");
		if("A".equals(bloodChoose)) {
			cb_a.setVisibility(View.VISIBLE);
			bloodType = "A";
			bloodTypeNum = 1;
		}
		else if("B".equals(bloodChoose)) {
			cb_b.setVisibility(View.VISIBLE);
			bloodType = "B";
			bloodTypeNum = 2;
		}
		else if("AB".equals(bloodChoose)) {
			cb_ab.setVisibility(View.VISIBLE);
			bloodType = "AB";
			bloodTypeNum = 3;
		}
		else if("O".equals(bloodChoose)) {
			cb_o.setVisibility(View.VISIBLE);
			bloodType = "O";
			bloodTypeNum = 4;
		}
	}
	
	@OnClick({R.id.bloodtype_tv_sure,
		R.id.blood_layoutR_a,
		R.id.blood_layoutR_b,
		R.id.blood_layoutR_ab,
		R.id.blood_layoutR_o})
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.bloodtype_tv_sure:
			Intent bloodIntent = new Intent();
			bloodIntent.putExtra("bloodType",bloodType);
			bloodIntent.putExtra("bloodTypeNum",bloodTypeNum);
			// Uses the custom result code 666 rather than RESULT_OK, so the caller must test for
			// 666 to read "bloodType" and "bloodTypeNum".
			setResult(666,bloodIntent);
			finish();
			break;
		// Every row case hides the other three marks, so after any tap exactly one check mark is
		// visible and it agrees with bloodType.
		case R.id.blood_layoutR_a:
			cb_a.setVisibility(View.VISIBLE);
			cb_b.setVisibility(View.GONE);
			cb_ab.setVisibility(View.GONE);
			cb_o.setVisibility(View.GONE);
			
			bloodType = "A";
			bloodTypeNum = 1;
			break;
		case R.id.blood_layoutR_b:
			cb_a.setVisibility(View.GONE);
			cb_b.setVisibility(View.VISIBLE);
			cb_ab.setVisibility(View.GONE);
			cb_o.setVisibility(View.GONE);
			bloodType = "B";
			bloodTypeNum = 2;
			break;
		case R.id.blood_layoutR_ab:
			cb_a.setVisibility(View.GONE);
			cb_b.setVisibility(View.GONE);
			cb_ab.setVisibility(View.VISIBLE);
			cb_o.setVisibility(View.GONE);
			bloodType = "AB";
			bloodTypeNum = 3;
			break;
		case R.id.blood_layoutR_o:
			cb_a.setVisibility(View.GONE);
			cb_b.setVisibility(View.GONE);
			cb_ab.setVisibility(View.GONE);
			cb_o.setVisibility(View.VISIBLE);
			bloodType = "O";
			bloodTypeNum = 4;
			break;
		default:
			break;
		}
	}
	
}
