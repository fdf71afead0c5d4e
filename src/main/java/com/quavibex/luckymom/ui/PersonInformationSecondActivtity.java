/*
 * Finishes registration for pregnant or postpartum users. It receives the first screen's height,
 * birthday, weight, stage and isPregnant flag, asks for one date, and posts everything to
 * Users/registerAdd through LoadingActivity under request code 11. The isPregnant flag picks both
 * the prompt text and whether the date is sent as last_menstruation or boby_time. On result 1 it
 * toasts and opens MainActivity; on -1 it shows the returned AppException.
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

public class PersonInformationSecondActivtity extends BaseActivity implements View.OnClickListener {

	/**
	 * Extras from PersonInformationActivity, read in init and used again on every click and on
	 * submit.
	 */
	private Bundle bundle;
	private TextView selector_last_yuejing;
	private TextView success;
	private int screenWidth;
	private DialogHelper dialogHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_information_second);

	}

	@Override
	public void init() {
		bundle = getIntent().getExtras();
		selector_last_yuejing = (TextView) findViewById(R.id.selector_last_yuejing);
		selector_last_yuejing.setOnClickListener(this);
		success = (TextView) findViewById(R.id.success);
		success.setOnClickListener(this);

		// The prompt written here also serves as the "no date picked" marker that
		// requestUsersRegisterAdd checks for.
		if (bundle.getBoolean("isPregnant")) {
			selector_last_yuejing.setText("请输入末次月经时间");
		} else {
			selector_last_yuejing.setText("请输入产子时间");
		}
		WindowManager wm = this.getWindowManager();
		screenWidth = wm.getDefaultDisplay().getWidth();
	}

	@Override
	public void refresh(Object... param) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.selector_last_yuejing:
			if (dialogHelper == null) {
				dialogHelper = new DialogHelper(this, appContext, screenWidth);
			}
			if (bundle.getBoolean("isPregnant")) {
				dialogHelper.showDateTimePicker(selector_last_yuejing, "末次月经时间");
			} else {
				dialogHelper.showDateTimePicker(selector_last_yuejing, "产子时间");
			}
			break;
		case R.id.success:
			requestUsersRegisterAdd();
			break;
		default:
			break;
		}
	}

	private void requestUsersRegisterAdd() {
		String dateText = selector_last_yuejing.getText().toString();
		// If the label still equals either prompt, no date was picked, so the prompt itself is
		// shown as the toast and nothing is sent; these strings must match the ones set in init.
		if (dateText.equals("请输入末次月经时间") || dateText.equals("请输入产子时间")) {
			Toast.makeText(appContext, dateText, Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(this, LoadingActivity.class);
		Bundle mBundle = new Bundle();

		HashMap<String, Object> parmas = new HashMap<String, Object>();
		// The key "hegiht" is the same key the first screen writes, so a rename must change both
		// places.
		parmas.put("height", bundle.getString("hegiht"));
		parmas.put("birthday", bundle.getString("birthday"));
		parmas.put("pregnant_stage", bundle.getString("pregnant_stage"));
		parmas.put("user_id", appContext.getLoginUid());
		parmas.put("weight",  bundle.getString("weight"));
		if (bundle.getBoolean("isPregnant")) {
			parmas.put("last_menstruation", selector_last_yuejing.getText().toString());
		} else {
			parmas.put("boby_time", selector_last_yuejing.getText().toString());
		}

		String url = "Users/registerAdd";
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
				Toast.makeText(appContext, "信息填写成功", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(this, MainActivity.class);
				startActivity(intent);
				finish();
			} else if (resultCode == -1) {
				((AppException) data.getSerializableExtra("error")).makeToast(appContext);
			}
		}
	}

}
