/*
 * Shows three conception-type rows (natural, artificial and tube) with a check mark on the chosen
 * one. It returns the choice as a label and a number 1, 2 or 3. onCreate sets the natural label as
 * the default, then ViewUtils.inject binds the check boxes and the click handler, and only after
 * that can ShowCheck touch the views. The incoming "ingraChoose" label preselects a row, row taps
 * move the mark and update both values, and the confirm button returns them with result code 666.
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

public class IngravidationTypeActivity extends BaseActivity {

	@ViewInject(R.id.ingra_cb_naturally)
	private CheckBox cb_naturally;
	@ViewInject(R.id.ingra_cb_artificial)
	private CheckBox cb_artificial;
	@ViewInject(R.id.ingra_cb_tube)
	private CheckBox cb_tube;

	private String ingraType;
	/**
	 * Defaults match the natural option, so confirming without tapping a row and without an
	 * earlier choice returns natural and 1.
	 */
	private int ingraTypeNum = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ingravidation_type);
		createTitle();
		ingraType = getString(R.string.ly_natural);
		// This must run before ShowCheck, since the check-box fields stay null until injection
		// fills them.
		ViewUtils.inject(this);
		ShowCheck();
	}

	@Override
	public void createTitle() {

		mBlnTitleGoBack = true;
		mStrTitleRight = getString(R.string.sure);
		initTitleView();
	}

	/**
	 * The incoming choice sets which check mark is shown and the values returned until a row is
	 * tapped.
	 */
	private void ShowCheck() {

		String ingraChoose  = getIntent().getStringExtra("ingraChoose");
		// The natural branch only shows the mark because the fields already hold its values; a
		// missing or unmatched label shows no mark but still returns natural and 1.
		if(getString(R.string.ly_natural).equals(ingraChoose)){
			cb_naturally.setVisibility(View.VISIBLE);
		}else if(getString(R.string.ly_Artificial).equals(ingraChoose)){
			cb_artificial.setVisibility(View.VISIBLE);
			ingraType = getString(R.string.ly_Artificial);
			ingraTypeNum = 2;
			
		}else if(getString(R.string.ly_tube).equals(ingraChoose)){
			cb_tube.setVisibility(View.VISIBLE);
			ingraType = getString(R.string.ly_tube);
			ingraTypeNum = 3;
		}
	}

	@OnClick({ R.id.ingra_layoutR_naturally, R.id.ingra_layoutR_artificial, R.id.ingra_layoutR_tube,
			R.id.title_right_text })
	public void onClick(View v) {
		// Each row case hides the other two marks, so one mark at most is visible and it matches
		// the values that will be returned.
		switch (v.getId()) {
		case R.id.ingra_layoutR_naturally:

			cb_naturally.setVisibility(View.VISIBLE);
			cb_artificial.setVisibility(View.GONE);
			cb_tube.setVisibility(View.GONE);
			ingraType = getString(R.string.ly_natural);
			ingraTypeNum = 1;
			break;
		case R.id.ingra_layoutR_artificial:

			cb_naturally.setVisibility(View.GONE);
			cb_artificial.setVisibility(View.VISIBLE);
			cb_tube.setVisibility(View.GONE);
			ingraType = getString(R.string.ly_Artificial);
			ingraTypeNum = 2;
			break;
		case R.id.ingra_layoutR_tube:

			cb_naturally.setVisibility(View.GONE);
			cb_artificial.setVisibility(View.GONE);
			cb_tube.setVisibility(View.VISIBLE);
			ingraType = getString(R.string.ly_tube);
			ingraTypeNum = 3;
			break;
		// The title's right text is bound by id in the annotation above, so confirming goes
		// through this switch rather than a separate listener.
		case R.id.title_right_text:
			Intent ingraIntent = new Intent();
			ingraIntent.putExtra("ingraType", ingraType);
			ingraIntent.putExtra("ingraTypeNum", ingraTypeNum);
			setResult(666, ingraIntent);
			finish();
			break;
		}

	}

}
