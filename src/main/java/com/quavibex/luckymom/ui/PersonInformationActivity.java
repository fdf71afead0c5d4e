/*
 * Collects height, birthday, weight and maternity stage through DialogHelper pickers, then either
 * submits them or hands them on to a second screen. The next button reads the chosen stage text.
 * Pregnancy and postpartum pass the values to PersonInformationSecondActivtity with stage codes 4
 * and 8. The other two stages are posted straight to Users/registerAdd with codes 1 and 2 under
 * request code 11, and a result of 1 toasts and opens MainActivity.
 */
package com.quavibex.luckymom.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.quavibex.luckymom.MainActivity;
import com.quavibex.luckymom.R;
import com.quavibex.luckymom.app.AppException;
import com.quavibex.luckymom.login.BaseActivity;
import com.quavibex.luckymom.login.Task;
import com.quavibex.luckymom.model.TbUser;
import com.quavibex.luckymom.utils.DialogHelper;

import java.util.HashMap;

public class PersonInformationActivity extends BaseActivity implements View.OnClickListener {

	private TextView selector_height_tv;
	private TextView selector_birthday_tv;
	private TextView selector_staged_tv;
	private TextView selector_weight_tv;

	private TextView next_step;
	/**
	 * Screen width in pixels, measured in init and passed to DialogHelper when it is first built.
	 */
	private int screenWidth;
	/**
	 * Created lazily by the first picker tap and reused by all four pickers after that.
	 */
	private DialogHelper dialogHelper;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_information);

	}

	@Override
	public void init() {

		selector_staged_tv = (TextView) findViewById(R.id.selector_staged_tv);
		selector_birthday_tv = (TextView) findViewById(R.id.selector_birthday_tv);
		selector_weight_tv= (TextView) findViewById(R.id.selector_weight_tv);
		selector_height_tv = (TextView) findViewById(R.id.selector_height_tv);
		next_step = (TextView) findViewById(R.id.next_step);
		selector_height_tv.setOnClickListener(this);
		selector_birthday_tv.setOnClickListener(this);
		selector_staged_tv.setOnClickListener(this);
		next_step.setOnClickListener(this);
		selector_weight_tv.setOnClickListener(this);
		
	     // Measured once in init, after the views are looked up, so it exists before any picker
	     // can be tapped.
	     WindowManager wm = this.getWindowManager();  
		 screenWidth = wm.getDefaultDisplay().getWidth();  
	}

	@Override
	public void refresh(Object... param) {

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.next_step:
			clickNextStep();
			break;
		case R.id.selector_height_tv:
			if (dialogHelper == null){
			 	dialogHelper = new DialogHelper(this, appContext,screenWidth);
			 }
			// The target TextView is passed in, and later steps read the chosen values back from
			// these views' text.
			dialogHelper.showHeightPicker(selector_height_tv);
			break;
		case R.id.selector_weight_tv:
			if (dialogHelper == null){
			 	dialogHelper = new DialogHelper(this, appContext,screenWidth);
			 }
			dialogHelper.showWeightPicker(selector_weight_tv,"孕前体重", "请输入你的体重(kg)", "千克");
			break;
		case R.id.selector_birthday_tv:
			if (dialogHelper == null){
			 	dialogHelper = new DialogHelper(this, appContext,screenWidth);
			 }
			dialogHelper.showDateTimePicker(selector_birthday_tv, "日   期", 1985, 5, 15);
			break;
		case R.id.selector_staged_tv:
			if (dialogHelper == null){
			 	dialogHelper = new DialogHelper(this, appContext,screenWidth);
			 }
			// The stage is later recognised by comparing selector_staged_tv's text with these
			// exact strings, so a change here needs the matching equals checks changed too.
			String[] strarr={"非孕产期","备孕期","怀孕期","产褥期"};
			dialogHelper.showRadioButtonPicker(selector_staged_tv, strarr, "孕产状态");
			break;

		default:
			break;
		}
	}

	/**
	 * 处理 下一步
	 */
	private void clickNextStep() {
		// Pregnancy sends stage "4" with isPregnant true, and postpartum sends "8" with isPregnant
		// false; the key "hegiht" is spelled exactly as PersonInformationSecondActivtity reads it,
		// so both must change together.
		if ("怀孕期".equals(selector_staged_tv.getText().toString())) {
			Bundle bundle = new Bundle();
			bundle.putString("hegiht", selector_height_tv.getText().toString());
			bundle.putString("birthday", selector_birthday_tv.getText().toString());
			bundle.putString("pregnant_stage", "4");
			bundle.putString("weight", selector_weight_tv.getText().toString());
			bundle.putBoolean("isPregnant", true);
			Intent intent = new Intent(this, PersonInformationSecondActivtity.class);
			intent.putExtras(bundle);
			startActivity(intent);
		} else if ("产褥期".equals(selector_staged_tv.getText().toString())) {
			Bundle bundle = new Bundle();
			bundle.putString("hegiht", selector_height_tv.getText().toString());
			bundle.putString("birthday", selector_birthday_tv.getText().toString());
			bundle.putString("pregnant_stage", "8");
			bundle.putString("weight", selector_weight_tv.getText().toString());
			bundle.putBoolean("isPregnant", false);
			Intent intent = new Intent(this, PersonInformationSecondActivtity.class);
			intent.putExtras(bundle);
			startActivity(intent);
		} else {
			// The non-pregnant and preparing stages, plus any text that matches no stage, land
			// here, and the direct submit rejects the last case.
			requestUsersRegisterAdd();
		}
	}

	/**
	 * 提交信息(处理非怀孕期和备孕期)
	 */
	@SuppressWarnings("unchecked")
	private void requestUsersRegisterAdd() {
		String strStage = "";
		// For example, choosing "备孕期" sends pregnant_stage "2"; if the label holds neither of
		// these two stages, a toast is shown and nothing is sent.
		if ("非孕产期".equals(selector_staged_tv.getText().toString())) {
			strStage = "1";
		} else if ("备孕期".equals(selector_staged_tv.getText().toString())) {
			strStage = "2";
		} else {
			Toast.makeText(appContext, "请输入孕产日期", Toast.LENGTH_SHORT).show();
			return;
		}

		Intent intent = new Intent(this, LoadingActivity.class);
		Bundle mBundle = new Bundle();

		HashMap<String, Object> parmas = new HashMap<String, Object>();
		// Each value is whatever text the view currently shows, so an untouched picker sends its
		// initial label.
		parmas.put("height", selector_height_tv.getText().toString());
		parmas.put("birthday", selector_birthday_tv.getText().toString());
		parmas.put("pregnant_stage", strStage);
		parmas.put("user_id", appContext.getLoginUid());
		parmas.put("weight", selector_weight_tv.getText().toString());
		String url = "Users/registerAdd";
		// Task id 11 matches request code 11, the only code onActivityResult handles here.
		Task task = new Task(11, parmas, 2, url, TbUser.class, "parseForgetPass");
		mBundle.putSerializable("task", task);
		intent.putExtras(mBundle);
		startActivityForResult(intent, 11);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 11) {
			if (resultCode == 1) {
				Toast.makeText(appContext, "成功", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(this, MainActivity.class);
				startActivity(intent);
				finish();
			} else if (resultCode == -1) {
				((AppException) data.getSerializableExtra("error")).makeToast(this);
			}			
		}
	}

}
