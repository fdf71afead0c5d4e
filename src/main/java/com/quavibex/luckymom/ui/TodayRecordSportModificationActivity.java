/*
 * Lets the user edit a work type, a life type and a base heart rate, and sends them to the server.
 * init wires the three rows and the submit button to this click listener, builds a DialogHelper
 * with the screen width, and at once asks LoadingActivity to run the "Sports/getPrivateConfig"
 * task. That reply, under request code 27, fills the three text views. Submit reads the same text
 * views back, turns the chosen texts into 1-based codes and runs "Sports/configPrivate" under
 * request code 33, closing the screen when that succeeds.
 */
package com.quavibex.luckymom.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavibex.luckymom.R;
import com.quavibex.luckymom.app.AppException;
import com.quavibex.luckymom.login.BaseActivity;
import com.quavibex.luckymom.login.Task;
import com.quavibex.luckymom.model.PersonalInfoamicationContactBean;
import com.quavibex.luckymom.model.SportsModifyBean;
import com.quavibex.luckymom.utils.DialogHelper;

import java.util.HashMap;

public class TodayRecordSportModificationActivity extends BaseActivity
		implements View.OnClickListener {
	private RelativeLayout work_type_relative; // 工作

	private TextView work_type_text_tv; // 工作

	private RelativeLayout life_type_relative; // 生活

	private TextView life_type_text_tv; // 生活

	private TextView sport_modify_tijiao;

	private RelativeLayout jichu_xinlv_relative; // 基础心率

	private TextView jichu_xinlv_tv; // 基础心率

	private DialogHelper dialogHelper;

	/**
	 * The order of these choices sets the codes: entry i is sent and received as i + 1. Reordering
	 * them changes what the server stores and what a loaded code shows.
	 */
	private String[] strArrayWork = { "极轻体力工作者(长时间坐在办公室,教室)",
			"轻体力工作者(售货员,化验室操作,讲课老师)", "中体力工作者(司机,电工,安装工)", "重体力工作者(炼钢,舞蹈,体育运动)" };

	/**
	 * Codes 1 to 3, by position, the same way as strArrayWork.
	 */
	private String[] strArrayLife = { "宅,看电视,坐站躺,看书", "每天逛街或打扫房间",
			"每天承担大量家务" };

	private String[] strArrayWorkCurrent = { "极轻体力工作", "轻体力工作者",
			"中体力工作者", "重体力工作者" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_record_sport_modification);
	}

	@Override
	public void init() {
		work_type_relative = (RelativeLayout) findViewById(R.id.work_type_relative);
		work_type_relative.setOnClickListener(this);
		work_type_text_tv = (TextView) findViewById(R.id.work_type_text_tv);
		life_type_relative = (RelativeLayout) findViewById(R.id.life_type_relative);
		life_type_relative.setOnClickListener(this);
		life_type_text_tv = (TextView) findViewById(R.id.life_type_text_tv);
		sport_modify_tijiao = (TextView) findViewById(R.id.sport_modify_tijiao);
		sport_modify_tijiao.setOnClickListener(this);
		jichu_xinlv_relative = (RelativeLayout) findViewById(R.id.jichu_xinlv_relative);
		jichu_xinlv_relative.setOnClickListener(this);
		jichu_xinlv_tv = (TextView) findViewById(R.id.jichu_xinlv_tv);
		// 完整显示警告框
		WindowManager wm = this.getWindowManager();
		int screenWidth = wm.getDefaultDisplay().getWidth();
		dialogHelper = new DialogHelper(this, appContext, screenWidth);
		// Loading runs only after every view is found, because the code-27 reply writes straight
		// into these text views.
		requesGetPrivateConfig();
	}

	@Override
	public void refresh(Object... param) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.work_type_relative:

			// The text view is handed to the picker. Submit later reads its text and compares it
			// with strArrayWork exactly, so the picker and the array must hold identical strings.
			dialogHelper.showRadioButtonPicker(work_type_text_tv,
					strArrayWork, "工作类型");

			break;
		case R.id.life_type_relative:

			dialogHelper.showRadioButtonPicker(life_type_text_tv,
					strArrayLife, "生活类型");
			break;
		case R.id.jichu_xinlv_relative:

			// The heart rate is sent as whatever text ends up in jichu_xinlv_tv; it is not parsed
			// here.
			dialogHelper.showWeightPicker(jichu_xinlv_tv, "基础心率",
					"请输入基础心率", "", "number");

			break;
		case R.id.sport_modify_tijiao:

			requesSportsConfigPrivate();
			break;
		}
	}

	// 设置运动信息
	private void requesSportsConfigPrivate() {
		Intent intent = new Intent(this, LoadingActivity.class);
		Bundle mBundle = new Bundle();
		HashMap<String, Object> params = new HashMap<String, Object>();
		// 33 is passed both to the Task and to startActivityForResult below. onActivityResult uses
		// it to tell this reply from the load at 27.
		Task task = new Task(33, params, 2, "Sports/configPrivate",
				PersonalInfoamicationContactBean.class, "parseCondition");
		params.put("user_id", appContext.getLoginUid());

		// work_type is sent only when the shown text equals an entry of strArrayWork, the texts the
		// picker shows, as its 1-based position. With no match the key is left out.
		for (int i = 0; i < strArrayWork.length; i++) {

			if (work_type_text_tv.getText().toString()
					.equals(strArrayWork[i])) {
				params.put("work_type", (i + 1));
			}
		}

		// This works like the work-type loop. For example, "每天逛街或打扫房间" is sent as life_habit 2.
		for (int i = 0; i < strArrayLife.length; i++) {
			if (life_type_text_tv.getText().toString().equals(strArrayLife[i])) {
				params.put("life_habit", (i + 1));
			}
		}

		// An empty heart-rate text leaves base_heart_beat out of the request. Any other text is
		// sent as a String.
		if (jichu_xinlv_tv.getText().toString() != null
				&& !"".equals(jichu_xinlv_tv.getText().toString())) {
			params.put("base_heart_beat", jichu_xinlv_tv.getText().toString());
		}

		mBundle.putSerializable("task", task);
		intent.putExtras(mBundle);
		startActivityForResult(intent, 33);
	}

	// 获取运动信息
	private void requesGetPrivateConfig() {
		Intent intent = new Intent(this, LoadingActivity.class);
		Bundle mBundle = new Bundle();
		HashMap<String, Object> params = new HashMap<String, Object>();
		Task task = new Task(27, params, 2, "Sports/getPrivateConfig",
				SportsModifyBean.class, "parseGetModify");
		params.put("user_id", appContext.getLoginUid());

		mBundle.putSerializable("task", task);
		intent.putExtras(mBundle);
		startActivityForResult(intent, 27);
	}

	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Result 1 shows a toast and closes the screen. Result -1 toasts the AppException stored
		// under "error". Any other result code is ignored.
		if (requestCode == 33) {

			if (resultCode == 1) {

				Toast.makeText(appContext, "提交成功", Toast.LENGTH_SHORT).show();
				this.finish();
			} else if (resultCode == -1) {
				AppException exception = (AppException) data
						.getSerializableExtra("error");
				exception.makeToast(appContext);
			}
		}

		if (requestCode == 27) {
			if (resultCode == 1) {
				SportsModifyBean bean = (SportsModifyBean) data
						.getSerializableExtra("result");
				// A code of 0 leaves the current text alone. A code n shows strArrayWork[n - 1],
				// so 3 shows "中体力工作者(司机,电工,安装工)".
				if (bean.getWork_type() != 0) {
					work_type_text_tv
							.setText(strArrayWork[bean.getWork_type() - 1]);
				}
				if (bean.getLife_habit() != 0) {
					life_type_text_tv
							.setText(strArrayLife[bean.getLife_habit() - 1]);
				}
				// Unlike the two type codes, the heart rate is written even when the server sends
				// an empty value.
				jichu_xinlv_tv.setText(bean.getBase_heart_beat());

			} else if (resultCode == -1) {
				AppException exception = (AppException) data
						.getSerializableExtra("error");
				exception.makeToast(appContext);
			}
		}
	}

}
