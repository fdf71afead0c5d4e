/*
 * Shows one day's blood pressure readings in three slots (morning, noon and evening, bp_type 1 to
 * 3) and a line chart of recent days, and lets the user add, edit, retime or delete a reading.
 * Taps in onClick open DialogHelper pickers, each tagged with a flag string, and refresh
 * dispatches on those same strings to start the matching request. Add, modify, delete and chart
 * requests go through LoadingActivity with startActivityForResult under codes 40 and 42 to 45.
 * onActivityResult then updates the shared list and the cached 9-day and 30-day chart data. The
 * day's list and the chart refetch after an edit are loaded synchronously through ApiClient, and
 * every redraw rebuilds the chart view in refreshValuesShou or refreshValuesFang, chosen by the
 * two checkboxes.
 */
package com.quavibex.luckymom.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavibex.luckymom.R;
import com.quavibex.luckymom.app.AppException;
import com.quavibex.luckymom.login.BaseActivity;
import com.quavibex.luckymom.login.Task;
import com.quavibex.luckymom.model.BloodPressureBean;
import com.quavibex.luckymom.model.bloodPressureTimesBean;
import com.quavibex.luckymom.net.ApiClient;
import com.quavibex.luckymom.utils.AchartEnginedd;
import com.quavibex.luckymom.utils.DialogHelper;
import com.quavibex.luckymom.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

import org.achartengine.GraphicalView;

/**
 * 记录血压界面
 */
public class TodayRecordBloodPressureActivity extends BaseActivity implements View.OnClickListener {
	/** 用于显示最近N次血压 */
	private TextView recent_bp_tv;
	/** 用于记录第一次血压的记录按钮 */
	private TextView first_blood_unrecord_tv;
	/** 用于记录第二次血压的记录按钮 */
	private TextView second_blood_unrecord_tv;
	/** 用于记录第三次血压的记录按钮 */
	private TextView third_blood_unrecord_tv;
	/** 用于显示已记录的血压 */
	private LinearLayout first__blood_record_relative;
	/**
	 * Container shown instead of second_blood_unrecord_tv once a noon reading exists; refreshUI
	 * makes it visible and a successful delete hides it again.
	 */
	private LinearLayout second__blood_record_relative;
	/**
	 * Container for the recorded evening reading, toggled against third_blood_unrecord_tv in the
	 * same way.
	 */
	private LinearLayout third__blood_record_relative;
	/** 记录了第一次血压的信息 */
	private TextView first_blood_record_tv;
	/**
	 * Shows the noon reading as systolic/diastolic with mmHg; tapping it opens the edit picker for
	 * that reading.
	 */
	private TextView second_blood_record_tv;
	/**
	 * Shows the evening reading in the same form; tapping it opens the edit picker for that
	 * reading.
	 */
	private TextView third_blood_record_tv;
	/** 用于显示日历按钮 */
	private TextView blood_pressure_date_tv;
	/** 第一次测量时间 */
	private TextView first_blood_time_tv;
	/** 第二次测量时间 */
	private TextView second_blood_time_tv;
	/** 第三次测量时间 */
	private TextView third_blood_time_tv;
	/** 最近9次/30次数据切换按钮 */
	private CheckBox blood_jr_cb;
	/** 收缩压/舒张压切换按钮 */
	private CheckBox blood__jr_shoufang_cb;
	/** 用于将图表加入到的布局文件中 */
	private LinearLayout achart_linear;
	/** 获取折线图图表类 */
	private AchartEnginedd achartEngine = new AchartEnginedd();
	/** 弹出框帮助类 */
	private DialogHelper dialogHelper;
	/** 图表类 */
	private GraphicalView chartView;
	/** 当天的血压记录 */
	private List<BloodPressureBean> list;
	/**
	 * Chart data for the most recent 9 days, null until the code-44 result or refreshBloodPicture
	 * fills it; the chart methods draw nothing while it is null.
	 */
	private bloodPressureTimesBean times9Bean;
	/**
	 * Chart data for 30 days, filled by the code-45 result and reused by later toggles while
	 * isAllListFirst stays true.
	 */
	private bloodPressureTimesBean times30Bean;
	/** 血压记录的ID号 */
	private long currentId;
	/** 此标识区分早上，中午，晚上 */
	private int type;
	private Timer timer;
	/** 是否已加载最近30次数据 */
	private Boolean isAllListFirst = false;

	/**
	 * initview must run first, because requestBlood9Times reads the date label that initview fills
	 * and the code-44 result draws into achart_linear, which initview looks up.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_record_bloodpressure);
		initview();
		requestBlood9Times();
	}

	/**
	 * Binds views and listeners, then loads the day's readings. requesBloodGetByDate is called
	 * only after the date label and all slot views are bound, because it reads the date and
	 * refreshUI writes into those views.
	 */
	private void initview() {
		recent_bp_tv = (TextView) findViewById(R.id.recent_bp_tv);
		blood_pressure_date_tv = (TextView) findViewById(R.id.blood_pressure_date_tv);
		// This label text is the bp_date that every request in this class sends, so it has to be
		// set before any request is built.
		blood_pressure_date_tv.setText(getIntent().getStringExtra("data"));
		first_blood_unrecord_tv = (TextView) findViewById(R.id.first_blood_unrecord_tv);
		second_blood_unrecord_tv = (TextView) findViewById(R.id.second_blood_unrecord_tv);
		third_blood_unrecord_tv = (TextView) findViewById(R.id.third_blood_unrecord_tv);
		first_blood_unrecord_tv.setOnClickListener(this);
		second_blood_unrecord_tv.setOnClickListener(this);
		third_blood_unrecord_tv.setOnClickListener(this);
		first__blood_record_relative = (LinearLayout) findViewById(R.id.first__blood_record_relative);
		second__blood_record_relative = (LinearLayout) findViewById(R.id.second__blood_record_relative);
		third__blood_record_relative = (LinearLayout) findViewById(R.id.third__blood_record_relative);
		first_blood_time_tv = (TextView) findViewById(R.id.first_blood_time_tv);
		second_blood_time_tv = (TextView) findViewById(R.id.second_blood_time_tv);
		third_blood_time_tv = (TextView) findViewById(R.id.third_blood_time_tv);
		first_blood_record_tv = (TextView) findViewById(R.id.first_blood_record_tv);
		second_blood_record_tv = (TextView) findViewById(R.id.second_blood_record_tv);
		third_blood_record_tv = (TextView) findViewById(R.id.third_blood_record_tv);
		first_blood_time_tv.setOnClickListener(this);
		second_blood_time_tv.setOnClickListener(this);
		third_blood_time_tv.setOnClickListener(this);
		first_blood_record_tv.setOnClickListener(this);
		second_blood_record_tv.setOnClickListener(this);
		third_blood_record_tv.setOnClickListener(this);
		// 获取屏幕宽度
		WindowManager wm = this.getWindowManager();
		int width = wm.getDefaultDisplay().getWidth();
		dialogHelper = new DialogHelper(this, appContext, width);
		// list must exist before requesBloodGetByDate fills it and before any click handler or
		// result handler iterates it.
		list = new ArrayList<BloodPressureBean>();
		requesBloodGetByDate();
		//用于存放折线图图表
		achart_linear = (LinearLayout) findViewById(R.id.achart_linear);
		blood_jr_cb = (CheckBox) findViewById(R.id.blood_jr_cb);
		blood__jr_shoufang_cb = (CheckBox) findViewById(R.id.blood__jr_shoufang_cb);
		/** 切换最近9次/30次数据 **/
		blood_jr_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			// Checked means 30 days and unchecked means 9; whether systolic or diastolic is drawn
			// comes from blood__jr_shoufang_cb.
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					// The first switch to 30 only starts the fetch; chart and label are set in
					// onActivityResult for code 45. The flag is set at once, so later toggles
					// redraw the cached times30Bean; a failed fetch or an edit clears it again.
					if (!isAllListFirst) {
						requestBlood30Times();
						isAllListFirst = true;
					} else {
						if (blood__jr_shoufang_cb.isChecked()) {
							refreshValuesFang(times30Bean,30);
						} else {
							refreshValuesShou(times30Bean,30);
						}
						recent_bp_tv.setText("最近30次血压数据");
					}
				} else {
					// Back to 9 days: redraws from the cached times9Bean with no refetch, in the
					// pressure kind the other box selects.
					if (blood__jr_shoufang_cb.isChecked()) {
						refreshValuesFang(times9Bean,9);
					} else {
						refreshValuesShou(times9Bean,9);
					}
					recent_bp_tv.setText("最近9次血压数据");
				}
			}
		});
		/** 切换收缩压/舒张压图表 **/
		blood__jr_shoufang_cb
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					// Checked draws diastolic through refreshValuesFang and unchecked draws
					// systolic; the day span comes from blood_jr_cb. If the 30-day data has not
					// arrived yet, times30Bean is null and the chart stays as it was.
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							if (blood_jr_cb.isChecked()) {
								refreshValuesFang(times30Bean,30);
							} else {
								refreshValuesFang(times9Bean,9);
							}
						} else {
							if (blood_jr_cb.isChecked()) {
								refreshValuesShou(times30Bean,30);
							} else {
								refreshValuesShou(times9Bean,9);
							}
						}
					}
				});
	}
	

	@Override
	public void init() {

	}

	/**
	 * Dispatches on param[0], compared against the flag strings that onClick passes to
	 * dialogHelper. param[1] and param[2] are read as diastolic and systolic text, so the array
	 * must hold at least three entries. Edits and deletes act on currentId, which the last slot
	 * tap stored.
	 */
	@Override
	public void refresh(Object... param) {
		String strFlag = (String) param[0];
		String bp_diastolic = String.valueOf(param[1]);
		String bp_systolic = String.valueOf(param[2]);
		System.out.println("-----11110000---->>>" + bp_diastolic);
		System.out.println("---11111113333--->>>" + bp_systolic);

		if (strFlag.equals("addBpFirst")) {
			System.out.println("-------1111------>>>"
					+ bp_diastolic.toString().length());
			System.out.println("--------2222----->>>"
					+ bp_systolic.toString().length());

			if (bp_diastolic.toString() != null && bp_systolic.toString() != null) {
				requesBloodPressureAddBp(1, bp_diastolic, bp_systolic);
			} else {
				Toast.makeText(this, "请输入参数", 0).show();
			}
		}
		if (strFlag.equals("addBpSecond")) {
			requesBloodPressureAddBp(2, bp_diastolic, bp_systolic);
		}
		if (strFlag.equals("addBpThird")) {
			requesBloodPressureAddBp(3, bp_diastolic, bp_systolic);
		}
		if (strFlag.equals("modifyBpFirst")) {
			// Value edits send no bp_time, so only the id and the two values go out; the three
			// modify flags differ only in which slot's picker produced them.
			requesBloodModifyBp(bp_diastolic, bp_systolic, null);
		}
		if (strFlag.equals("modifyBpSecond")) {
			requesBloodModifyBp(bp_diastolic, bp_systolic, null);
		}
		if (strFlag.equals("modifyBpThird")) {
			requesBloodModifyBp(bp_diastolic, bp_systolic, null);
		}
		// Deletes the reading whose id the last slot tap stored in currentId.
		if (strFlag.equals("BpDel")) {
			requesBloodDelBp();
		}
		// For a time edit, param[1] carries the picked time and is sent as bp_time, while the
		// slot's current values are resent unchanged; type, set by the time tap, selects the slot.
		if (strFlag.equals("modifyTime")) {
			for (int i = 0; i < list.size(); i++) {
				BloodPressureBean bean = list.get(i);
				if (bean.getBp_type() == type) {
					requesBloodModifyBp("" + bean.getBp_diastolic(), ""
							+ bean.getBp_systolic(), bp_diastolic);
				}
			}

		}
	}

	/**
	 * Unrecorded labels open an empty picker that adds a reading. Time and value labels take the
	 * first list entry with the slot's bp_type, store its id in currentId and open the matching
	 * picker. If list has no entry of that type, those taps do nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		/** 早上血压 **/
		case R.id.first_blood_unrecord_tv:
			dialogHelper.showTooEditPicker("早上血压", null,
					"TodayRecordBloodPressureActivity", "addBpFirst");
			break;
		case R.id.first_blood_time_tv:
			// 手动录入时间
			for (int i = 0; i < list.size(); i++) {
				BloodPressureBean bean = list.get(i);
				if (bean.getBp_type() == 1) {
					currentId = bean.getId();
					// type is set only by time taps and is read only by refresh for the modifyTime
					// flag.
					type = 1;
					dialogHelper.showTimeSPickerBlood(
							"TodayRecordBloodPressureActivity", "modifyTime",
							"时间(时分)");
					break;
				}
			}
			break;
		case R.id.first_blood_record_tv:
			// 点击具体血压数值
			for (int i = 0; i < list.size(); i++) {
				BloodPressureBean bean = list.get(i);
				if (bean.getBp_type() == 1) {
					// The picker receives systolic first and diastolic second, the same order the
					// slot label shows.
					double[] strArray = { bean.getBp_systolic(),
							bean.getBp_diastolic() };
					currentId = bean.getId();
					dialogHelper.showTooEditPicker("早上血压", strArray,
							"TodayRecordBloodPressureActivity",
							"modifyBpFirst");
					break;
				}
			}
			break;
		/** 中午血压 **/
		case R.id.second_blood_unrecord_tv:
			dialogHelper.showTooEditPicker("中午血压", null,
					"TodayRecordBloodPressureActivity", "addBpSecond");
			break;
		case R.id.second_blood_time_tv:
			// 手动录入时间
			for (int i = 0; i < list.size(); i++) {
				BloodPressureBean bean = list.get(i);
				if (bean.getBp_type() == 2) {
					currentId = bean.getId();
					type = 2;
					dialogHelper.showTimeSPickerBlood(
							"TodayRecordBloodPressureActivity", "modifyTime",
							"时间(时分)");
					break;
				}
			}
			break;
		case R.id.second_blood_record_tv:
			// 录入血压
			for (int i = 0; i < list.size(); i++) {
				BloodPressureBean bean = list.get(i);
				if (bean.getBp_type() == 2) {
					double[] strArray = { bean.getBp_systolic(),
							bean.getBp_diastolic() };
					currentId = bean.getId();
					dialogHelper.showTooEditPicker("中午血压", strArray,
							"TodayRecordBloodPressureActivity",
							"modifyBpSecond");
					break;
				}
			}
			break;
		/** 晚上血压 **/
		case R.id.third_blood_unrecord_tv:
			dialogHelper.showTooEditPicker("晚上血压", null,
					"TodayRecordBloodPressureActivity", "addBpThird");
			break;
		case R.id.third_blood_time_tv:
			// 手动录入时间
			for (int i = 0; i < list.size(); i++) {
				BloodPressureBean bean = list.get(i);
				if (bean.getBp_type() == 3) {
					currentId = bean.getId();
					type = 3;
					dialogHelper.showTimeSPickerBlood(
							"TodayRecordBloodPressureActivity", "modifyTime",
							"时间(时分)");
					break;
				}
			}
			break;
		case R.id.third_blood_record_tv:
			// 录入血压
			for (int i = 0; i < list.size(); i++) {
				BloodPressureBean bean = list.get(i);
				if (bean.getBp_type() == 3) {
					double[] strArray = { bean.getBp_systolic(),
							bean.getBp_diastolic() };
					currentId = bean.getId();
					dialogHelper.showTooEditPicker("晚上血压", strArray,
							"TodayRecordBloodPressureActivity",
							"modifyBpThird");
					break;
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Sends a new reading for slot bp_type (1 morning, 2 noon, 3 evening) through LoadingActivity
	 * under request code 40, the same number given to the Task, so the outcome returns to the
	 * code-40 branch of onActivityResult. bp_time is the device clock when saving, formatted HH:mm
	 * (for example 07:05), not a time the user picked.
	 */
	private void requesBloodPressureAddBp(int bp_type, String bp_diastolic,
			String bp_systolic) {
		Intent intent = new Intent(this, LoadingActivity.class);
		Bundle mBundle = new Bundle();
		HashMap<String, Object> params = new HashMap<String, Object>();
		Task task = new Task(40, params, 2, "BloodPressure/addBp",
				BloodPressureBean.class, "parseBloodPressure");
		params.put("user_id", appContext.getLoginUid());
		SimpleDateFormat sing = new SimpleDateFormat("HH:mm");
		String date = sing.format(new Date());
		params.put("bp_diastolic", bp_diastolic);
		params.put("bp_systolic", bp_systolic);
		params.put("bp_time", date);
		params.put("bp_date", blood_pressure_date_tv.getText().toString());
		params.put("bp_type", bp_type);
		mBundle.putSerializable("task", task);
		intent.putExtras(mBundle);
		startActivityForResult(intent, 40);

	}

	/**
	 * Fetches the chosen day's readings synchronously on the calling thread and replaces list with
	 * them. On an AppException, list keeps its previous contents and the slots are left untouched.
	 */
	private void requesBloodGetByDate() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", appContext.getLoginUid());
		params.put("bp_date", blood_pressure_date_tv.getText().toString());
		try {
			List<BloodPressureBean> beans = ApiClient.getDataList(appContext,
					params, "BloodPressure/getBpByDate",
					BloodPressureBean.class, "parseBloodBp");
			list.clear();
			list.addAll(beans);
			refreshUI();
		} catch (AppException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Builds a code-42 modify request for the reading currentId. bp_time is sent only when
	 * non-null, which happens only for time edits, and the two values are sent unless both are
	 * null.
	 */
	private void requesBloodModifyBp(String bp_diastolic, String bp_systolic,
			String bp_time) {
		Intent intent = new Intent(this, LoadingActivity.class);
		Bundle mBundle = new Bundle();
		HashMap<String, Object> params = new HashMap<String, Object>();
		Task task = new Task(42, params, 2, "BloodPressure/modifyBp",
				BloodPressureBean.class, "parseBloodPressure");
		params.put("user_id", appContext.getLoginUid());
		if (bp_time != null) {
			params.put("bp_time", bp_time);
		}
		params.put("id", currentId);
		if (!(bp_diastolic == null & bp_systolic == null)) {
			params.put("bp_diastolic", bp_diastolic);
			params.put("bp_systolic", bp_systolic);
		}
		mBundle.putSerializable("task", task);
		intent.putExtras(mBundle);
		startActivityForResult(intent, 42);
	}

	/**
	 * Requests deletion of currentId under code 43; the slots are updated only when the result
	 * reports success.
	 */
	private void requesBloodDelBp() {
		Intent intent = new Intent(this, LoadingActivity.class);
		Bundle mBundle = new Bundle();
		HashMap<String, Object> params = new HashMap<String, Object>();
		Task task = new Task(43, params, 2, "BloodPressure/delBp",
				BloodPressureBean.class, "parseTimesValus");
		params.put("user_id", appContext.getLoginUid());
		params.put("id", currentId);
		mBundle.putSerializable("task", task);
		intent.putExtras(mBundle);
		startActivityForResult(intent, 43);
	}

	/**
	 * Requests the 9-day chart data under code 44; the result is cached in times9Bean.
	 */
	private void requestBlood9Times() {
		Intent intent = new Intent(this, LoadingActivity.class);
		Bundle mBundle = new Bundle();
		HashMap<String, Object> params = new HashMap<String, Object>();
		Task task = new Task(44, params, 2,
				"BloodPressure/get9TimesValues", BloodPressureBean.class,
				"parseTimesValus");
		params.put("user_id", appContext.getLoginUid());
		params.put("bp_date", blood_pressure_date_tv.getText().toString());
		mBundle.putSerializable("task", task);
		intent.putExtras(mBundle);
		startActivityForResult(intent, 44);
	}

	/**
	 * Requests the 30-day chart data under code 45; it is called only from the first switch to 30
	 * while isAllListFirst is false.
	 */
	private void requestBlood30Times() {
		Intent intent = new Intent(this, LoadingActivity.class);
		Bundle mBundle = new Bundle();
		HashMap<String, Object> params = new HashMap<String, Object>();
		Task task = new Task(45, params, 2,
				"BloodPressure/get30TimesValues", BloodPressureBean.class,
				"parseTimesValus");
		params.put("user_id", appContext.getLoginUid());
		params.put("bp_date", blood_pressure_date_tv.getText().toString());
		mBundle.putSerializable("task", task);
		intent.putExtras(mBundle);
		startActivityForResult(intent, 45);
	}

	/**
	 * A resultCode of 1 carries the response in the "result" extra, and -1 carries an AppException
	 * in "error" that is shown as a toast. Any other code changes nothing, except that for code 45
	 * it also clears isAllListFirst.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 40) {
			if (resultCode == 1) {
				BloodPressureBean bean = (BloodPressureBean) data
						.getSerializableExtra("result");
				// The new reading is appended and its slot switched to recorded, then the chart is
				// refetched so the 9-day view includes it.
				list.add(bean);
				refreshUI();
				refreshBloodPicture();
			} else {
				if (resultCode == -1) {
					AppException appException = (AppException) data
							.getSerializableExtra("error");
					appException.makeToast(appContext);
				}
			}
		}
		if (requestCode == 41) {

			if (resultCode == 1) {
				List<BloodPressureBean> beans = new ArrayList<BloodPressureBean>();
				beans = (List<BloodPressureBean>) data
						.getSerializableExtra("result");
				list.clear();
				list.addAll(beans);
				refreshUI();
			} else {
				if (resultCode == -1) {
					AppException appException = (AppException) data
							.getSerializableExtra("error");
					appException.makeToast(appContext);
				}
			}
		}
		if (requestCode == 42) {
			if (resultCode == 1) {
				BloodPressureBean bean = (BloodPressureBean) data
						.getSerializableExtra("result");
				// Replaces the entry whose id equals currentId with the returned bean, so the
				// slot's text and time show the server's values.
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i).getId() == currentId) {
						list.set(i, bean);
					}
				}
				refreshUI();
				refreshBloodPicture();
			} else {
				if (resultCode == -1) {
					AppException appException = (AppException) data
							.getSerializableExtra("error");
					appException.makeToast(appContext);
				}
			}

		}
		if (requestCode == 43) {
			
			if (resultCode == 1) {
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i).getId() == currentId) {
						list.remove(i);
					}
				}
				// refreshUI only switches slots to recorded, never back, so all three are reset to
				// unrecorded first; refreshUI then re-shows the slots whose readings remain.
				first_blood_unrecord_tv.setVisibility(View.VISIBLE);
				first__blood_record_relative.setVisibility(View.GONE);
				second_blood_unrecord_tv.setVisibility(View.VISIBLE);
				second__blood_record_relative.setVisibility(View.GONE);
				third_blood_unrecord_tv.setVisibility(View.VISIBLE);
				third__blood_record_relative.setVisibility(View.GONE);
				refreshUI();
				refreshBloodPicture();
			} else {
				if (resultCode == -1) {
					AppException appException = (AppException) data
							.getSerializableExtra("error");
					appException.makeToast(appContext);
				}
			}
		}
		if (requestCode == 44) {
			if (resultCode == 1) {
				times9Bean = (bloodPressureTimesBean) data
						.getSerializableExtra("result");
				// The first chart after start is drawn as systolic, whatever the boxes show.
				refreshValuesShou(times9Bean,9);
			} else {
				if (resultCode == -1) {
					AppException appException = (AppException) data
							.getSerializableExtra("error");
					appException.makeToast(appContext);
				}
			}
		}
		if (requestCode == 45) {
			if (resultCode == 1) {
				times30Bean = (bloodPressureTimesBean) data
						.getSerializableExtra("result");
				if (blood__jr_shoufang_cb.isChecked()) {
					refreshValuesFang(times30Bean,30);
				} else {
					refreshValuesShou(times30Bean,30);
				}
				recent_bp_tv.setText("最近30次血压数据");
			} else {
				// A 30-day fetch that does not succeed clears the flag, so the next switch to 30
				// tries again; the label keeps its previous text.
				isAllListFirst = false;
				if (resultCode == -1) {
					AppException appException = (AppException) data
							.getSerializableExtra("error");
					appException.makeToast(appContext);
				}
			}
		}

	}

	/**
	 * Refetches the 9-day data synchronously after an add, modify or delete and returns the chart
	 * to the 9-day systolic view. The explicit refreshValuesShou is needed because
	 * setChecked(false) on a box that is already unchecked fires no listener. On an AppException
	 * the boxes, chart and cache stay as they were.
	 */
	private void refreshBloodPicture() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		new Task(44, params, 2,
				"BloodPressure/get9TimesValues", BloodPressureBean.class,
				"parseTimesValus");
		params.put("user_id", appContext.getLoginUid());
		params.put("bp_date", blood_pressure_date_tv.getText().toString());
		try {
			times9Bean = (bloodPressureTimesBean) ApiClient.requestBeanData(
					appContext, params, "BloodPressure/get9TimesValues",
					BloodPressureBean.class, "parseTimesValus");
			// times9Bean is assigned before these calls, so a listener fired by a changed box
			// redraws from the new data. Clearing isAllListFirst makes the next switch to 30 fetch
			// again, because the cached times30Bean may predate this edit.
			blood_jr_cb.setChecked(false);
			blood__jr_shoufang_cb.setChecked(false);
			refreshValuesShou(times9Bean,9);
			isAllListFirst = false;
		} catch (AppException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fills each slot from the list entry with that bp_type; if two entries share a type, the
	 * later one wins. Slots without an entry keep whatever visibility they already had.
	 */
	private void refreshUI() {
		for (int i = 0; i < list.size(); i++) {
			BloodPressureBean bean = list.get(i);
			if (bean.getBp_type() == 1) {
				first_blood_unrecord_tv.setVisibility(View.GONE);
				first__blood_record_relative.setVisibility(View.VISIBLE);
				first_blood_record_tv.setText("早上血压:" + bean.getBp_systolic()
						+ "/" + bean.getBp_diastolic() + "mmHg");
				first_blood_time_tv.setText(bean.getBp_time());
			} else if (bean.getBp_type() == 2) {
				second_blood_unrecord_tv.setVisibility(View.GONE);
				second__blood_record_relative.setVisibility(View.VISIBLE);
				second_blood_record_tv.setText("中午血压:"
						+ bean.getBp_systolic() + "/" + bean.getBp_diastolic()
						+ "mmHg");
				second_blood_time_tv.setText(bean.getBp_time());

			} else if (bean.getBp_type() == 3) {
				third__blood_record_relative.setVisibility(View.VISIBLE);
				third_blood_unrecord_tv.setVisibility(View.GONE);
				third_blood_record_tv.setText("晚上血压:" + bean.getBp_systolic()
						+ "/" + bean.getBp_diastolic() + "mmHg");
				third_blood_time_tv.setText(bean.getBp_time());
			}
		}
	}
	/** 绘制舒张压变化折线图 **/
	private void refreshValuesFang(bloodPressureTimesBean times,int tiems) {
		// No chart until its values have been fetched.
		if (times == null) return;
		List<double[]> values = new ArrayList<double[]>();
		String[] stringX = new String[tiems];
		long time = System.currentTimeMillis();
		// The x labels run from oldest to newest: slot j is today minus (tiems-1-j) days, so with
		// tiems 9, slot 8 is today and slot 0 is eight days back.
		for (int j = tiems - 1; j >= 0; j--) {
			// The 24L factors keep the arithmetic in long. With tiems 30 the largest offset is 29
			// days, 2,505,600,000 ms, which would overflow int.
			long s = (tiems - 1 - j) * 24L * 60L * 60L * 1000L;
			String date = StringUtils.getDate(time - s);
			stringX[j] = date;
		}
		// 舒张压
		double[] strXTFirstTop = new double[tiems];
		// Each day slot takes the diastolic value of the morning entry whose bp_date text equals
		// its label; a day without a match stays 0, and with several matches the last one wins.
		// Matching needs bp_date in the same text form that StringUtils.getDate produces.
		for (int j = 0; j < tiems; j++) {
			strXTFirstTop[j] = 0;
			for (int i = 0; i < times.getFirtTypeList().size(); i++) {
				if (stringX[j].equals(((BloodPressureBean) times.getFirtTypeList().get(i))
						.getBp_date())) {
					strXTFirstTop[j] = ((BloodPressureBean) times.getFirtTypeList().get(i))
							.getBp_diastolic();
				}
			}
		}
		// Same per-day lookup for the noon list; the evening list follows below.
		double[] strXTSecondTop = new double[tiems];
		for (int j = 0; j < tiems; j++) {
			strXTSecondTop[j] = 0;
			for (int i = 0; i < times.getSecondTypeList().size(); i++) {
				if (stringX[j].equals(((BloodPressureBean) times.getSecondTypeList().get(i))
						.getBp_date())) {
					strXTSecondTop[j] = ((BloodPressureBean) times.getSecondTypeList().get(i))
							.getBp_diastolic();
				}
			}
		}
		double[] strXTThirdTop = new double[tiems];
		for (int j = 0; j < tiems; j++) {
			strXTThirdTop[j] = 0;
			for (int i = 0; i < times.getThirdTypeList().size(); i++) {
				if (stringX[j].equals(((BloodPressureBean) times.getThirdTypeList().get(i))
						.getBp_date())) {
					strXTThirdTop[j] = ((BloodPressureBean) times.getThirdTypeList().get(i))
							.getBp_diastolic();
				}
			}
		}
		// 最高压警告压
		double[] strTop = new double[tiems];
		// Constant rows at 90 and 60 are the warning lines drawn alongside the three readings. The
		// five series go to lineView in the order they are added below.
		for (int j = 0; j < tiems; j++) {
			strTop[j] = 90L;
		}
		// 最低压警告压
		double[] strLowest = new double[tiems];
		for (int j = 0; j < tiems; j++) {
			strLowest[j] = 60L;
		}
		values.add(strXTFirstTop);
		values.add(strXTSecondTop);
		values.add(strXTThirdTop);
		values.add(strTop);
		values.add(strLowest);
		// Scans all five rows for the y range and ignores zeros, which mark days without a
		// reading. The 90 and 60 rows are always included, so the range always covers at least 60
		// to 90 and the start values never decide the result. With no readings: max 90 and min 60,
		// giving strY {10, 55, 95}.
		double max80 = 80;
		double min60 = 70;
		for (int i = 0; i < values.size(); i++) {
			for (int j = 0; j < values.get(i).length; j++) {
				if (0.0 != values.get(i)[j]) {
					if (j == 0 && i == 0) {
						max80 = values.get(i)[j];
						min60 = values.get(i)[j];
					} else {
						if (values.get(i)[j] > max80) {
							max80 = values.get(i)[j];
						}
						if (values.get(i)[j] < min60) {
							min60 = values.get(i)[j];
						}
					}
				}
			}
		}
		// The second and third entries widen the found range by 5 on each side, and the cast
		// truncates first; a minimum of 58.7 gives 53.
		int[] strY = new int[] { 10, (int) min60-5, (int) max80+5 };
		// A new chart view is built on every call and sized to the container's current width and
		// height.
		chartView = achartEngine.lineView(appContext, values, strY, stringX);
		chartView.setLayoutParams(new ViewGroup.LayoutParams(achart_linear.getWidth(),
				achart_linear.getHeight()));
		// Removing the old views first keeps exactly one chart in the container.
		achart_linear.removeAllViews();
		achart_linear.addView(chartView);
	}
	/** 绘制收缩压变化折线图 **/
	private void refreshValuesShou(bloodPressureTimesBean times,int tiems) {
		// No chart until its values have been fetched.
		if (times == null) return;
		List<double[]> values = new ArrayList<double[]>();
		String[] stringX = new String[tiems];
		long time = System.currentTimeMillis();
		for (int j = tiems - 1; j >= 0; j--) {
			long s = (tiems - 1 - j) * 24L * 60L * 60L * 1000L;
			String date = StringUtils.getDate(time - s);
			stringX[j] = date;
		}
		// 收缩压
		double[] strXTFirstTop = new double[tiems];
		// Same per-day lookup as the diastolic chart, but taking systolic values from the morning,
		// noon and evening lists.
		for (int j = 0; j < tiems; j++) {
			strXTFirstTop[j] = 0;
			for (int i = 0; i < times.getFirtTypeList().size(); i++) {
				if (stringX[j].equals(((BloodPressureBean) times.getFirtTypeList().get(i))
						.getBp_date())) {
					strXTFirstTop[j] = ((BloodPressureBean) times.getFirtTypeList().get(i))
							.getBp_systolic();
				}
			}
		}
		double[] strXTSecondTop = new double[tiems];
		for (int j = 0; j < tiems; j++) {
			strXTSecondTop[j] = 0;
			for (int i = 0; i < times.getSecondTypeList().size(); i++) {
				if (stringX[j].equals(((BloodPressureBean) times.getSecondTypeList().get(i))
						.getBp_date())) {
					strXTSecondTop[j] = ((BloodPressureBean) times.getSecondTypeList().get(i))
							.getBp_systolic();
				}
			}
		}
		double[] strXTThirdTop = new double[tiems];
		for (int j = 0; j < tiems; j++) {
			strXTThirdTop[j] = 0;
			for (int i = 0; i < times.getThirdTypeList().size(); i++) {
				if (stringX[j].equals(((BloodPressureBean) times.getThirdTypeList().get(i))
						.getBp_date())) {
					strXTThirdTop[j] = ((BloodPressureBean) times.getThirdTypeList().get(i))
							.getBp_systolic();
				}
			}
		}
		// 最高压警告压
		double[] strTop = new double[tiems];
		// Systolic warning lines at 140 and 90.
		for (int j = 0; j < tiems; j++) {
			strTop[j] = 140L;
		}
		// 最低压警告压
		double[] strLowest = new double[tiems];
		for (int j = 0; j < tiems; j++) {
			strLowest[j] = 90L;
		}
		values.add(strXTFirstTop);
		values.add(strXTSecondTop);
		values.add(strXTThirdTop);
		values.add(strTop);
		values.add(strLowest);
		// Because the 140 and 90 rows are always present, the range covers at least 90 to 140.
		// With one morning reading of 150 on the oldest day, cell (0,0) sets both bounds to 150,
		// the 140 row lowers the minimum to 140 and the 90 row lowers it to 90, giving strY {10,
		// 85, 155}.
		double max170 = 100;
		double min160 = 90;
		for (int i = 0; i < values.size(); i++) {
			for (int j = 0; j < values.get(i).length; j++) {
				if (0.0 != values.get(i)[j]) {
					if (j == 0 && i == 0) {
						max170 = values.get(i)[j];
						min160 = values.get(i)[j];
					} else {
						if (values.get(i)[j] > max170) {
							max170 = values.get(i)[j];
						}
						if (values.get(i)[j] < min160) {
							min160 = values.get(i)[j];
						}
					}
				}
			}
		}
		int[] strY = new int[] { 10, (int) min160-5, (int) max170+5 };
		chartView = achartEngine.lineView(appContext, values, strY, stringX);
		chartView.setLayoutParams(new ViewGroup.LayoutParams(achart_linear.getWidth(),
				achart_linear.getHeight()));
		achart_linear.removeAllViews();
		achart_linear.addView(chartView);
	}
}
