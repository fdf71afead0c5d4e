/*
 * Shows and edits one day's blood sugar readings for the logged-in user in four slots keyed by
 * bs_type 1 to 4 (fasting, after breakfast, after lunch, after dinner), with a line chart of
 * recent readings below them. The day's records are fetched synchronously into list and painted by
 * refreshUI. Adds, edits and deletes go through LoadingActivity with a serialized Task and come
 * back in onActivityResult, which updates list and the chart. DialogHelper dialogs report user
 * input through refresh with a flag string, and currentID carries the slot or record that dialog
 * is about. Two checkboxes pick the chart's span (9 or 30 days) and its series (fasting or
 * after-meal).
 */
package com.quavibex.luckymom.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavibex.luckymom.R;
import com.quavibex.luckymom.app.AppException;
import com.quavibex.luckymom.login.BaseActivity;
import com.quavibex.luckymom.login.Task;
import com.quavibex.luckymom.model.BloodPressureBean;
import com.quavibex.luckymom.model.BloodSugarBean;
import com.quavibex.luckymom.model.BloodSugarTimesBean;
import com.quavibex.luckymom.net.ApiClient;
import com.quavibex.luckymom.utils.AchartEnginedd;
import com.quavibex.luckymom.utils.DialogHelper;
import com.quavibex.luckymom.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.achartengine.GraphicalView;

/**
 * Implements OnClickListener itself, so every slot view wired in initView goes to the single
 * onClick switch.
 */
public class TodayRecordBloodSugarActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView blood_sugar_date_tv;
	private TextView first_blood_time_tv;
	private TextView second_blood_time_tv;
	private TextView third_blood_time_tv;
	private TextView first_blood_record_tv;
	private TextView second_blood_record_tv;
	private TextView third_blood_record_tv;
	private TextView fourth_blood_record_tv;
	private TextView fourth_blood_time_tv;
	private LinearLayout first__blood_record_relative;
	private LinearLayout second__blood_record_relative;
	private LinearLayout third__blood_record_relative;
	private LinearLayout fourth_blood_record_relative;
	private TextView first_blood_unrecord_tv;
	private TextView second_blood_unrecord_tv;
	private TextView third_blood_unrecord_tv;
	private TextView fourth_blood_unrecord_tv;
	private TextView recent_bs_tv;
	/**
	 * Holds a slot type (1 to 4) after an "unrecord" tap, which requesBloodSugarAddBs sends as
	 * bs_type, but a record id after a time or value tap, which the modify and delete requests
	 * send as id and onActivityResult matches against list.
	 */
	private long currentID;
	/**
	 * The chosen day's records as returned by the server; refreshUI paints each by its bs_type and
	 * the click handlers search it for a slot's record.
	 */
	private List<BloodSugarBean> list;
	/**
	 * The dialog opened by the latest onClick; onActivityResult dismisses it only on a success
	 * result, so after an error it stays open for another try.
	 */
	private Dialog dialogCur;
	private DialogHelper dialogHelper;
	private LinearLayout achart_linear;
	private AchartEnginedd achartEngine = new AchartEnginedd();
	/**
	 * Replaced on every redraw; only the newest chart is kept inside achart_linear.
	 */
	private GraphicalView chartView;
	/**
	 * Checked selects the 30-day span from times30Bean, unchecked the 9-day span from times9Bean.
	 */
	private CheckBox blood_jr_cb;
	/**
	 * Checked selects the after-meal chart (refreshValuesFang), unchecked the fasting chart
	 * (refreshValuesFirst).
	 */
	private CheckBox blood__jr_shoufang_cb;
	/**
	 * Shown with the after-meal chart; canqian_linear below is shown with the fasting chart, and
	 * the second checkbox listener swaps them.
	 */
	private LinearLayout zhengchang_linear;
	private LinearLayout canqian_linear;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_record_bloodsugar);
		// initView must run first: both requests read the date back from blood_sugar_date_tv.
		initView();
		// Runs synchronously, while the 9-day chart data arrives later through LoadingActivity as
		// result code 50.
		requesBloodGetByDate();
		requestBlood9Times();
	}

	private void initView() {
		zhengchang_linear = (LinearLayout) findViewById(R.id.zhengchang_linear);
		canqian_linear = (LinearLayout) findViewById(R.id.canqian_linear);
		recent_bs_tv = (TextView) findViewById(R.id.recent_bs_tv);
		blood_sugar_date_tv = (TextView) findViewById(R.id.blood_sugar_date_tv);
		// Every request takes its bs_date from this view's text, so this is the only source of the
		// day being shown.
		blood_sugar_date_tv.setText(getIntent().getStringExtra("data"));
		// Empty beans so the checkbox listeners have something to pass before codes 50 and 51
		// arrive; the chart methods return early while their fasting list is null.
		times9Bean = new BloodSugarTimesBean();
		times30Bean = new BloodSugarTimesBean();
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

		fourth_blood_record_relative = (LinearLayout) findViewById(R.id.fourth_blood_record_relative);
		fourth_blood_record_tv = (TextView) findViewById(R.id.fourth_blood_record_tv);
		fourth_blood_time_tv = (TextView) findViewById(R.id.fourth_blood_time_tv);
		fourth_blood_unrecord_tv = (TextView) findViewById(R.id.fourth_blood_unrecord_tv);
		fourth_blood_record_tv.setOnClickListener(this);
		fourth_blood_time_tv.setOnClickListener(this);
		fourth_blood_unrecord_tv.setOnClickListener(this);
		achart_linear = (LinearLayout) findViewById(R.id.achart_linear);
		WindowManager wm = this.getWindowManager();
		int screenWidth = wm.getDefaultDisplay().getWidth();
		System.out.println(screenWidth);
		// The helper gets the screen width so its dialogs can size themselves.
		dialogHelper = new DialogHelper(this, appContext, screenWidth);
		list = new ArrayList<BloodSugarBean>();
		blood_jr_cb = (CheckBox) findViewById(R.id.blood_jr_cb);
		blood__jr_shoufang_cb = (CheckBox) findViewById(R.id.blood__jr_shoufang_cb);
		// Redraws the chart for the new span while keeping the series chosen by the shoufang
		// checkbox, and updates the label over the chart.
		blood_jr_cb
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							// The 30-times data is fetched only on the first check. The result is
							// drawn in onActivityResult (code 51), and later toggles reuse
							// times30Bean; a failed fetch clears the flag again.
							if (isAllListFirst == false) {
								requestBlood30Times();
								isAllListFirst = true;
							} else {
								if (blood__jr_shoufang_cb.isChecked()) {
									refreshValuesFang(times30Bean, 30);
								} else {
									refreshValuesFirst(times30Bean, 30);
								}
								recent_bs_tv.setText("最近30次血糖数据");
							}
						} else {
							// Unchecking never fetches: times9Bean is always filled by result code
							// 50 or by refreshPicture.
							System.out.println("9天的");
							if (blood__jr_shoufang_cb.isChecked()) {
						refreshValuesFang(times9Bean, 9);
							} else {
								refreshValuesFirst(times9Bean, 9);
							}
							recent_bs_tv.setText("最近9次血糖数据");
						}

					}
				});
		// Redraws with the span blood_jr_cb selects, then swaps the two legend layouts so the one
		// matching the series is visible.
		blood__jr_shoufang_cb
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							if (blood_jr_cb.isChecked()) {
								refreshValuesFang(times30Bean, 30);
							} else {
								refreshValuesFang(times9Bean, 9);
							}
							zhengchang_linear.setVisibility(View.VISIBLE);
							canqian_linear.setVisibility(View.GONE);
						} else {
							if (blood_jr_cb.isChecked()) {
								refreshValuesFirst(times30Bean, 30);
							} else {
								refreshValuesFirst(times9Bean, 9);
							}
							canqian_linear.setVisibility(View.VISIBLE);
							zhengchang_linear.setVisibility(View.GONE);
						}
					}
				});
	}

	private BloodSugarTimesBean times9Bean;
	private BloodSugarTimesBean times30Bean;
	/**
	 * True once a 30-day fetch has been started; a failed code 51 result and refreshPicture reset
	 * it so the next 30-day check fetches again.
	 */
	private Boolean isAllListFirst = false;

	@Override
	public void init() {

	}

	@Override
	public void refresh(Object... param) {
		String flag = (String) param[0];
		if ("addBs".equals(flag)) {
			String bs_value = (String) param[1];
			requesBloodSugarAddBs(bs_value);

		}
		if ("modifyBs".equals(flag)) {
			String bs_value = (String) param[1];
			// A null time means only bs_value is sent.
			requesBloodSugarModifyBs(bs_value, null);
		}
		if ("BsDel".equals(flag)) {
			requesBloodDelBs();
		}
		if ("modifyTime".equals(flag)) {
			String bs_time = (String) param[1];
			// A null value means only bs_time is sent.
			requesBloodSugarModifyBs(null, bs_time);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// currentID becomes slot type 1 here, not a record id; the picker starts at 0.0 and its
		// "addBs" flag leads to requesBloodSugarAddBs.
		case R.id.first_blood_unrecord_tv:
			currentID = 1;
			dialogCur = dialogHelper.showSingleEditPicker("餐前空腹血糖", 0.0,
					"TodayRecordBloodSugarActivity", "addBs");
			break;
		// Finds the first record of slot 1 in list and opens the time picker for it; the inner
		// break leaves only the for loop. With no such record nothing opens and currentID keeps
		// its old value.
		case R.id.first_blood_time_tv:
			for (int i = 0; i < list.size(); i++) {
				BloodSugarBean bean = list.get(i);
				if (bean.getBs_type() == 1) {
					currentID = bean.getId();
					dialogCur = dialogHelper
							.showTimeSPickerBlood(
									"TodayRecordBloodSugarActivity",
									"modifyTime", "时间(时分)");
					break;
				}
			}
			break;
		// Same search, but opens the value picker pre-filled with the record's current value,
		// leading to a "modifyBs" request.
		case R.id.first_blood_record_tv:
			for (int i = 0; i < list.size(); i++) {
				BloodSugarBean bean = list.get(i);
				if (bean.getBs_type() == 1) {
					currentID = bean.getId();
					dialogCur = dialogHelper.showSingleEditPicker("餐前空腹血糖",
							bean.getBs_valuel(),
							"TodayRecordBloodSugarActivity", "modifyBs");
					break;
				}
			}
			break;
		// Slots 2 to 4 below repeat the slot-1 pattern with their own bs_type and title.
		case R.id.second_blood_unrecord_tv:
			currentID = 2;
			dialogCur = dialogHelper.showSingleEditPicker("早餐后血糖", 0.0,
					"TodayRecordBloodSugarActivity", "addBs");
			break;
		case R.id.second_blood_time_tv:
			for (int i = 0; i < list.size(); i++) {
				BloodSugarBean bean = list.get(i);
				if (bean.getBs_type() == 2) {
					currentID = bean.getId();
					dialogCur = dialogHelper
							.showTimeSPickerBlood(
									"TodayRecordBloodSugarActivity",
									"modifyTime", "时间(时分)");
					break;
				}
			}
			break;
		case R.id.second_blood_record_tv:
			for (int i = 0; i < list.size(); i++) {
				BloodSugarBean bean = list.get(i);
				if (bean.getBs_type() == 2) {
					currentID = bean.getId();
					dialogCur = dialogHelper.showSingleEditPicker("早餐后血糖",
							bean.getBs_valuel(),
							"TodayRecordBloodSugarActivity", "modifyBs");
					break;
				}
			}
			break;
		case R.id.third_blood_unrecord_tv:
			currentID = 3;
			dialogCur = dialogHelper.showSingleEditPicker("午餐后血糖", 0.0,
					"TodayRecordBloodSugarActivity", "addBs");
			break;
		case R.id.third_blood_time_tv:
			for (int i = 0; i < list.size(); i++) {
				BloodSugarBean bean = list.get(i);
				if (bean.getBs_type() == 3) {
					currentID = bean.getId();
					dialogCur = dialogHelper
							.showTimeSPickerBlood(
									"TodayRecordBloodSugarActivity",
									"modifyTime", "时间(时分)");
					break;
				}
			}
			break;
		case R.id.third_blood_record_tv:
			for (int i = 0; i < list.size(); i++) {
				BloodSugarBean bean = list.get(i);
				if (bean.getBs_type() == 3) {
					currentID = bean.getId();
					dialogCur = dialogHelper.showSingleEditPicker("午餐后血糖",
							bean.getBs_valuel(),
							"TodayRecordBloodSugarActivity", "modifyBs");
					break;
				}
			}
			break;
		case R.id.fourth_blood_unrecord_tv:
			currentID = 4;
			dialogCur = dialogHelper.showSingleEditPicker("晚餐后血糖", 0.0,
					"TodayRecordBloodSugarActivity", "addBs");
			break;
		case R.id.fourth_blood_time_tv:
			for (int i = 0; i < list.size(); i++) {
				BloodSugarBean bean = list.get(i);
				if (bean.getBs_type() == 4) {
					currentID = bean.getId();
					dialogCur = dialogHelper
							.showTimeSPickerBlood("TodayRecordBloodSugarActivity",
									"modifyTime", "时间(时分)");
					break;
				}
			}
			break;
		case R.id.fourth_blood_record_tv:
			for (int i = 0; i < list.size(); i++) {
				BloodSugarBean bean = list.get(i);
				if (bean.getBs_type() == 4) {
					currentID = bean.getId();
					dialogCur = dialogHelper.showSingleEditPicker("晚餐后血糖",
							bean.getBs_valuel(),
							"TodayRecordBloodSugarActivity", "modifyBs");
					break;
				}
			}
			break;

		default:
			break;
		}
	}

	private void requesBloodSugarAddBs(String bs_value) {
		// The time sent is the phone's clock at submission formatted as HH:mm (for example 14:05),
		// not a picked time; bs_type is the slot number left in currentID by the unrecord tap.
		Intent intent = new Intent(TodayRecordBloodSugarActivity.this,
				LoadingActivity.class);
		Bundle mBundle = new Bundle();
		Map<String, Object> params = new HashMap<String, Object>();
		// The Task's first argument equals the request code given to startActivityForResult, here
		// and in every request method below.
		Task task = new Task(46, params, 2,
				"BloodSugar/addBs", BloodSugarBean.class,
				"parseAddBs");
		params.put("user_id", appContext.getLoginUid());
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		Date date = new Date();
		String s = sdf.format(date);
		params.put("bs_value", bs_value);
		params.put("bs_time", s);
		params.put("bs_date", blood_sugar_date_tv.getText().toString());
		params.put("bs_type", currentID);
		mBundle.putSerializable("task", task);
		intent.putExtras(mBundle);
		this.startActivityForResult(intent, 46);
	}

	/**
	 * Only non-null arguments become parameters, so one method serves the value edit (time null)
	 * and the time edit (value null); id is the record id held in currentID.
	 */
	private void requesBloodSugarModifyBs(String bs_value, String bs_time) {
		Intent intent = new Intent(TodayRecordBloodSugarActivity.this,
				LoadingActivity.class);
		Bundle mBundle = new Bundle();
		Map<String, Object> params = new HashMap<String, Object>();
		Task task = new Task(47, params, 2,
				"BloodSugar/modifyBs", BloodSugarBean.class,
				"parseAddBs");
		params.put("user_id", appContext.getLoginUid());
		if (bs_time != null) {
			params.put("bs_time", bs_time);
		}
		params.put("id", currentID);
		if (bs_value != null) {
			params.put("bs_value", bs_value);
		}
		mBundle.putSerializable("task", task);
		intent.putExtras(mBundle);
		this.startActivityForResult(intent, 47);
	}

	/**
	 * Sends the record id in currentID; on success, result code 48 removes that record locally.
	 */
	private void requesBloodDelBs() {
		Intent intent = new Intent(TodayRecordBloodSugarActivity.this,
				LoadingActivity.class);
		Bundle mBundle = new Bundle();
		Map<String, Object> params = new HashMap<String, Object>();
		Task task = new Task(48, params, 2,
				"BloodSugar/delBs", BloodPressureBean.class,
				"parse");
		params.put("user_id", appContext.getLoginUid());
		params.put("id", currentID);
		mBundle.putSerializable("task", task);
		intent.putExtras(mBundle);
		this.startActivityForResult(intent, 48);
	}

	/**
	 * Blocking call; on AppException the trace is printed, list keeps its previous contents and
	 * refreshUI still runs.
	 */
	private void requesBloodGetByDate() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", appContext.getLoginUid());
		params.put("bs_date", blood_sugar_date_tv.getText().toString());
		try {
			List<BloodSugarBean> beans = (List<BloodSugarBean>) ApiClient
					.requestBeanData(appContext, params,
							"BloodSugar/getBsByDate",
							BloodSugarBean.class,
							"parsegetByDate");
			list.clear();
			list.addAll(beans);
		} catch (AppException e) {
			e.printStackTrace();
		}
		refreshUI();
	}

	/**
	 * The result arrives as code 50 and becomes times9Bean; requestBlood30Times below does the
	 * same for code 51 and times30Bean.
	 */
	private void requestBlood9Times() {
		Intent intent = new Intent(TodayRecordBloodSugarActivity.this,
				LoadingActivity.class);
		Bundle mBundle = new Bundle();
		Map<String, Object> params = new HashMap<String, Object>();
		Task task = new Task(50, params, 2,
				"BloodSugar/get9TimesValues",
				BloodSugarBean.class, "parseTimesValus");
		params.put("user_id", appContext.getLoginUid());
		params.put("bs_date", blood_sugar_date_tv.getText().toString());
		mBundle.putSerializable("task", task);
		intent.putExtras(mBundle);
		this.startActivityForResult(intent, 50);
	}

	private void requestBlood30Times() {
		Intent intent = new Intent(TodayRecordBloodSugarActivity.this,
				LoadingActivity.class);
		Bundle mBundle = new Bundle();
		Map<String, Object> params = new HashMap<String, Object>();
		Task task = new Task(51, params, 2,
				"BloodSugar/get30TimesValues",
				BloodSugarBean.class, "parseTimesValus");
		params.put("user_id", appContext.getLoginUid());
		params.put("bs_date", blood_sugar_date_tv.getText().toString());
		mBundle.putSerializable("task", task);
		intent.putExtras(mBundle);
		this.startActivityForResult(intent, 51);
	}

	/**
	 * Only ever reveals slots: for each record it hides that slot's "unrecord" view and fills
	 * value and time, but never hides a slot whose record is gone, which is why the delete branch
	 * resets all four first. With two records of one type, the later one in list wins. A value of
	 * 5.6 in slot 1 shows as "空腹时血糖值:5.6mmol/L".
	 */
	private void refreshUI() {
		for (int i = 0; i < list.size(); i++) {
			BloodSugarBean bean = list.get(i);
			if (bean.getBs_type() == 1) {
				first_blood_unrecord_tv.setVisibility(View.GONE);
				first__blood_record_relative.setVisibility(View.VISIBLE);
				first_blood_record_tv.setText("空腹时血糖值:" + bean.getBs_valuel()
						+ "mmol/L");
				first_blood_time_tv.setText(bean.getBs_time());
			} else if (bean.getBs_type() == 2) {
				second_blood_unrecord_tv.setVisibility(View.GONE);
				second__blood_record_relative.setVisibility(View.VISIBLE);
				second_blood_record_tv.setText("早餐后血糖值:" + bean.getBs_valuel()
						+ "mmol/L");
				second_blood_time_tv.setText(bean.getBs_time());
			} else if (bean.getBs_type() == 3) {
				third__blood_record_relative.setVisibility(View.VISIBLE);
				third_blood_unrecord_tv.setVisibility(View.GONE);
				third_blood_record_tv.setText("午餐后血糖值:" + bean.getBs_valuel()
						+ "mmol/L");
				third_blood_time_tv.setText(bean.getBs_time());
			} else if (bean.getBs_type() == 4) {
				fourth_blood_record_relative.setVisibility(View.VISIBLE);
				fourth_blood_unrecord_tv.setVisibility(View.GONE);
				fourth_blood_record_tv.setText("晚餐后血糖值:" + bean.getBs_valuel()
						+ "mmol/L");
				fourth_blood_time_tv.setText(bean.getBs_time());
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every LoadingActivity result arrives here: resultCode 1 carries the parsed object under
		// "result", -1 an AppException under "error" that is shown as a toast, and other result
		// codes are ignored.
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 46) {
			if (resultCode == 1) {
				BloodSugarBean bean = (BloodSugarBean) data
						.getSerializableExtra("result");
				// A new record is appended and its slot revealed; refreshPicture then switches the
				// chart to the series of that slot.
				list.add(bean);
				dialogCur.dismiss();
				refreshUI();
				refreshPicture(bean.getBs_type());
			} else if (resultCode == -1) {
				AppException e = (AppException) data
						.getSerializableExtra("error");
				e.makeToast(appContext);
			}
		}
		if (requestCode == 47) {
			if (resultCode == 1) {
				BloodSugarBean bean = (BloodSugarBean) data
						.getSerializableExtra("result");
				// Replaces every entry whose id matches the edited record with the returned bean.
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i).getId() == currentID) {
						list.set(i, bean);
					}
				}
				dialogCur.dismiss();
				refreshUI();
				refreshPicture(bean.getBs_type());
			} else if (resultCode == -1) {
				AppException e = (AppException) data
						.getSerializableExtra("error");
				e.makeToast(appContext);
			}
		}
		if (requestCode == 48) {
			if (resultCode == 1) {
				// Defaults to 1 when the id is not found in list, so the chart then falls back to
				// the fasting series.
				int bs_type = 1;
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i).getId() == currentID) {
						bs_type = list.get(i).getBs_type();
						list.remove(i);
					}
				}
				dialogCur.dismiss();
				// All slots go back to unrecorded before refreshUI re-reveals those still in list;
				// otherwise the deleted slot would keep showing its old value.
				first_blood_unrecord_tv.setVisibility(View.VISIBLE);
				first__blood_record_relative.setVisibility(View.GONE);
				second_blood_unrecord_tv.setVisibility(View.VISIBLE);
				second__blood_record_relative.setVisibility(View.GONE);
				third_blood_unrecord_tv.setVisibility(View.VISIBLE);
				third__blood_record_relative.setVisibility(View.GONE);
				fourth_blood_unrecord_tv.setVisibility(View.VISIBLE);
				fourth_blood_record_relative.setVisibility(View.GONE);
				refreshUI();
				refreshPicture(bs_type);
			} else if (resultCode == -1) {
				AppException e = (AppException) data
						.getSerializableExtra("error");
				e.makeToast(appContext);
			}
		}
		if (requestCode == 49) {
			if (resultCode == 1) {
				List<BloodSugarBean> beans = new ArrayList<BloodSugarBean>();
				beans = (List<BloodSugarBean>) data
						.getSerializableExtra("result");
				// Code 49 replaces the whole day's list rather than merging.
				list.clear();
				list.addAll(beans);
				refreshUI();
			} else if (resultCode == -1) {
				AppException e = (AppException) data
						.getSerializableExtra("error");
				e.makeToast(appContext);
			}
		}
		if (requestCode == 50) {
			if (resultCode == 1) {
				times9Bean = (BloodSugarTimesBean) data
						.getSerializableExtra("result");
				// Drawn as the fasting series whatever the shoufang checkbox currently shows.
				refreshValuesFirst(times9Bean, 9);
			} else if (resultCode == -1) {
				AppException e = (AppException) data
						.getSerializableExtra("error");
				e.makeToast(appContext);
			}
		}
		if (requestCode == 51) {
			if (resultCode == 1) {
				times30Bean = (BloodSugarTimesBean) data
						.getSerializableExtra("result");
				if (blood__jr_shoufang_cb.isChecked()) {
					refreshValuesFang(times30Bean, 30);
				} else {
					refreshValuesFirst(times30Bean, 30);
				}
				recent_bs_tv.setText("最近30次血糖数据");
			} else if (resultCode == -1) {
				// Clearing the flag lets the next 30-day check try the fetch again.
				isAllListFirst = false;
				AppException e = (AppException) data
						.getSerializableExtra("error");
				e.makeToast(appContext);
			}
		}

	}
	/**
	 * 
	 * @param bs_type 根据哪个时间段的进行刷新
	 */
	private void refreshPicture(int bs_type) {
		// After a record changes, refetches the 9-day values synchronously and switches the chart
		// to the 9-day span and to the changed slot's series: type 1 selects the fasting chart,
		// types 2 to 4 the after-meal chart. On AppException nothing is redrawn.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", appContext.getLoginUid());
		params.put("bs_date", blood_sugar_date_tv.getText().toString());
		try {
			// times9Bean must be replaced before the checkboxes change, because setChecked runs
			// their listeners only when the state flips, and those listeners redraw from
			// times9Bean.
			times9Bean = (BloodSugarTimesBean) ApiClient
					.requestBeanData(appContext, params,
							"BloodSugar/get9TimesValues",
							BloodSugarBean.class, "parseTimesValus");
			blood_jr_cb.setChecked(false);
			if (bs_type==1) {
				blood__jr_shoufang_cb.setChecked(false);
				// The explicit redraw covers the case where neither checkbox changed state, so no
				// listener ran.
				refreshValuesFirst(times9Bean, 9);
			}else {
				blood__jr_shoufang_cb.setChecked(true);
				refreshValuesFang(times9Bean, 9);
			}
		
			// Any cached 30-day data is now stale, so the next 30-day check fetches it again.
			isAllListFirst=false;
		} catch (AppException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Draws the after-meal chart: three series from the second, third and fourth type lists plus
	 * flat reference lines at 4.4 and 6.7, over length days ending today.
	 */
	private void refreshValuesFang(BloodSugarTimesBean timesBean, int length) {
		// No chart until its values have been fetched.
		if (timesBean.getFirtTypeList() == null) return;

		List<double[]> values = new ArrayList<double[]>();
		String[] stringX = new String[length];
		long dateTime = System.currentTimeMillis();
		// stringX[i] is the date of today minus (length-1-i) days, so for length 9 index 0 is 8
		// days ago and index 8 is today, by the phone's clock rather than the screen's date. The
		// Long keeps the product in long arithmetic: 29 days times 86,400,000 ms is 2,505,600,000,
		// beyond the int limit of 2,147,483,647.
		for (int i = length - 1; i >= 0; i--) {
			long dateNum = new Long((length - 1) - i) * 24 * 60 * 60 * 1000;
			stringX[i] = StringUtils.getDate(dateTime - (dateNum));
		}
		double[] doubleArray1 = new double[length];
		// A day without a reading stays 0; with several readings on one day, the last match in the
		// list wins.
		for (int i = 0; i < length; i++) {
			doubleArray1[i] = 0;
			for (int k = 0; k < timesBean.getSecondTypeList().size(); k++) {
				if (stringX[i].equals(((BloodSugarBean) timesBean.getSecondTypeList().get(k))
						.getBs_date())) {
					doubleArray1[i] = ((BloodSugarBean) timesBean.getSecondTypeList().get(k))
							.getBs_valuel();
				}
			}
		}

		double[] doubleArray2 = new double[length];
		for (int i = 0; i < length; i++) {
			doubleArray2[i] = 0;
			for (int k = 0; k < timesBean.getThirdTypeList().size(); k++) {
				if (stringX[i].equals(((BloodSugarBean) timesBean.getThirdTypeList().get(k))
						.getBs_date())) {
					doubleArray2[i] = ((BloodSugarBean) timesBean.getThirdTypeList().get(k))
							.getBs_valuel();
				}
			}
		}
		double[] doubleArray3 = new double[length];
		for (int i = 0; i < length; i++) {
			doubleArray3[i] = 0;
			for (int k = 0; k < timesBean.getFourthTypeList().size(); k++) {
				if (stringX[i].equals(((BloodSugarBean) timesBean.getFourthTypeList().get(k))
						.getBs_date())) {
					doubleArray3[i] = ((BloodSugarBean) timesBean.getFourthTypeList().get(k))
							.getBs_valuel();
				}
			}
		}
		double[] doubleArray4 = new double[length];
		for (int i = 0; i < length; i++) {
			doubleArray4[i] = 4.4;
		}
		double[] doubleArray5 = new double[length];
		for (int i = 0; i < length; i++) {
			doubleArray5[i] = 6.7;
		}
		values.add(doubleArray1);
		values.add(doubleArray2);
		values.add(doubleArray3);
		values.add(doubleArray4);
		values.add(doubleArray5);
		// Finds the plotted range over all five series, skipping zeros. The start values 5 and 4
		// are replaced only when the first point of the first series is non-zero, and the
		// reference lines always take part. Example: first day empty, peak 8.1 gives max 8.1 and
		// min 4, so the bounds become 3 and 10.
		double max = 5;
		double min = 4;
		for (int j = 0; j < values.size(); j++) {
			for (int i = 0; i < values.get(j).length; i++) {
				if (0 != values.get(j)[i]) {
					if (i == 0 && j == 0) {
						max = values.get(j)[i];
						min = values.get(j)[i];
					} else {
						if (values.get(j)[i] > max) {
							max = values.get(j)[i];
						}
						if (values.get(j)[i] < min) {
							min = values.get(j)[i];
						}
					}
				}

			}
		}
		// Truncation then -1 and +2 leave a margin: with no readings, min 4 and max 6.7 give 3 and
		// 8.
		int[] intySet = { 10, (int) min - 1, (int) max + 2 };
		chartView = achartEngine.lineView(appContext, values, intySet, stringX);
		System.out.println(achart_linear.getWidth() + "_______________________"
				+ achart_linear.getHeight());
		// The chart takes the container's current size, and the old chart is removed first so only
		// one is shown.
		chartView.setLayoutParams(new ViewGroup.LayoutParams(achart_linear
				.getWidth(), achart_linear.getHeight()));
		achart_linear.removeAllViews();
		achart_linear.addView(chartView);
	}

	/**
	 * Draws the fasting chart from the first type list with reference lines at 3.3 and 5.3;
	 * labels, day matching and range work as in refreshValuesFang. Example: no readings gives max
	 * 5.3 and min 3.3, so bounds 2 and 7; a first-day reading of 7.2 gives bounds 2 and 9.
	 */
	private void refreshValuesFirst(BloodSugarTimesBean timesBean, int length) {
		// No chart until its values have been fetched.
		if (timesBean.getFirtTypeList() == null) return;
		List<double[]> values = new ArrayList<double[]>();
		String[] stringX = new String[length];
		long dateTime = System.currentTimeMillis();
		for (int i = length - 1; i >= 0; i--) {
			long dateNum = new Long((length - 1) - i) * 24 * 60 * 60 * 1000;
			stringX[i] = StringUtils.getDate(dateTime - (dateNum));
		}
		double[] doubleArray1 = new double[length];
		for (int i = 0; i < length; i++) {
			doubleArray1[i] = 0;
			for (int k = 0; k < timesBean.getFirtTypeList().size(); k++) {
				if (stringX[i].equals(((BloodSugarBean) timesBean.getFirtTypeList().get(k))
						.getBs_date())) {
					doubleArray1[i] = ((BloodSugarBean) timesBean.getFirtTypeList().get(k))
							.getBs_valuel();
				}
			}
		}
		double[] doubleArray2 = new double[length];
		for (int i = 0; i < length; i++) {
			// These flat lines join the range search below, so the axis always spans at least 3.3
			// to 5.3.
			doubleArray2[i] = 3.3;
		}
		double[] doubleArray3 = new double[length];
		for (int i = 0; i < length; i++) {
			doubleArray3[i] = 5.3;
		}
		values.add(doubleArray1);
		values.add(doubleArray2);
		values.add(doubleArray3);
		double max = 5;
		double min = 4;
		for (int j = 0; j < values.size(); j++) {
			for (int i = 0; i < values.get(j).length; i++) {
				if (0 != values.get(j)[i]) {
					if (i == 0 && j == 0) {
						max = values.get(j)[i];
						min = values.get(j)[i];
					} else {
						if (values.get(j)[i] > max) {
							max = values.get(j)[i];
						}
						if (values.get(j)[i] < min) {
							min = values.get(j)[i];
						}
					}
				}

			}
		}
		int[] intySet = { 10, (int) min - 1, (int) max + 2 };
		chartView = achartEngine.lineView(appContext, values, intySet, stringX);
		System.out.println(achart_linear.getWidth() + "_______________________"
				+ achart_linear.getHeight());
		chartView.setLayoutParams(new ViewGroup.LayoutParams(achart_linear
				.getWidth(), achart_linear.getHeight()));
		achart_linear.removeAllViews();
		achart_linear.addView(chartView);
	}
}
