/*
 * Shows one day's exercise summary for the date passed in the launching intent under "data". There
 * are four activity rows, for sport types 1 to 4, and each shows either its icon or a recorded
 * duration, plus a calorie line. init() resets the rows and fetches the summary through
 * LoadingActivity with request code 36. onActivityResult then fills the rows, the shared list and
 * isNotSetInfo. onRestart calls the same endpoint directly through ApiClient without the loading
 * screen. A row tap opens the add screen with a bean built from the date, the current time and
 * that type's duration in list, unless isNotSetInfo blocks it with a dialog.
 */
package com.quavibex.luckymom.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavibex.luckymom.R;
import com.quavibex.luckymom.app.AppException;
import com.quavibex.luckymom.login.BaseActivity;
import com.quavibex.luckymom.login.Task;
import com.quavibex.luckymom.model.SportsCalorieBean;
import com.quavibex.luckymom.model.SportsDatatypeListBean;
import com.quavibex.luckymom.model.SportsModifyBean;
import com.quavibex.luckymom.net.ApiClient;
import com.quavibex.luckymom.utils.DialogHelper;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ToadyRecordSportActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageButton sport_modification_ib;
	private ImageButton sport_chart_ib;
	private TextView sport_calorie_tv;
	private LinearLayout low_speed_lin;
	private LinearLayout middle_speed_lin;
	private LinearLayout sport_Pregnant_lin;
	private LinearLayout sport_swimming_lin;
	/**
	 * Last sport type chosen by a row tap, 1 to 4. It is written just before the bean for the add
	 * screen is built.
	 */
	private int sport_type;
	private DialogHelper dialogHelper;
	/**
	 * Summary entries from the most recent load, replaced as a whole by clear and addAll on each
	 * load. onClick reads each type's summed duration from it.
	 */
	private List<SportsCalorieBean> list;
	private ImageView mansu_src_iv;
	private ImageView zhongsu_src_iv;
	private ImageView yunfucao_src_iv;
	private ImageView swimming_src_iv;
	private LinearLayout mansu_time_linear;
	private TextView mansu_time_tv;
	private LinearLayout zhongsu_time_linear;
	private TextView zhongsu_time_tv;
	private LinearLayout yunfucao_time_linear;
	private TextView yunfucao_time_tv;
	private LinearLayout swimming_time_linear;
	private TextView swimming_time_tv;
	private TextView sport_date_tv;

	/**
	 * Also set by a request-27 result when the work type or life habit is 0. The direct reload in
	 * onRestart leaves it unchanged.
	 */
	private boolean isNotSetInfo = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_record_sport);
		// 获得屏幕宽度
		WindowManager wm = this.getWindowManager();
		int width = wm.getDefaultDisplay().getWidth();
		dialogHelper = new DialogHelper(this, appContext, width);
		
		// initView must run before init() and onClick, because both read sport_date_tv and the row
		// views it binds here.
		initView();
		
	}

	private void initView() {

		sport_date_tv = (TextView) findViewById(R.id.sport_date_tv);
		// The text of this view is the date sent with every summary request and placed in every
		// bean, so it must hold the intent's "data" value before any load.
		sport_date_tv.setText(getIntent().getStringExtra("data"));
		list = new ArrayList<SportsCalorieBean>();

		low_speed_lin = (LinearLayout) findViewById(R.id.low_speed_lin);
		low_speed_lin.setOnClickListener(this);

		middle_speed_lin = (LinearLayout) findViewById(R.id.middle_speed_lin);
		middle_speed_lin.setOnClickListener(this);

		sport_Pregnant_lin = (LinearLayout) findViewById(R.id.sport_Pregnant_lin);
		sport_Pregnant_lin.setOnClickListener(this);

		sport_swimming_lin = (LinearLayout) findViewById(R.id.sport_swimming_lin);
		sport_swimming_lin.setOnClickListener(this);

		sport_calorie_tv = (TextView) findViewById(R.id.sport_calorie_tv);

		sport_modification_ib = (ImageButton) findViewById(R.id.sport_modification_ib);
		sport_modification_ib.setOnClickListener(this);

		sport_chart_ib = (ImageButton) findViewById(R.id.sport_chart_ib);
		sport_chart_ib.setOnClickListener(this);

		mansu_src_iv = (ImageView) findViewById(R.id.mansu_src_iv);
		mansu_time_linear = (LinearLayout) findViewById(R.id.mansu_time_linear);
		mansu_time_tv = (TextView) findViewById(R.id.mansu_time_tv);

		zhongsu_src_iv = (ImageView) findViewById(R.id.zhongsu_src_iv);
		zhongsu_time_linear = (LinearLayout) findViewById(R.id.zhongsu_time_linear);
		zhongsu_time_tv = (TextView) findViewById(R.id.zhongsu_time_tv);

		yunfucao_src_iv = (ImageView) findViewById(R.id.yunfucao_src_iv);
		yunfucao_time_linear = (LinearLayout) findViewById(R.id.yunfucao_time_linear);
		yunfucao_time_tv = (TextView) findViewById(R.id.yunfucao_time_tv);

		swimming_src_iv = (ImageView) findViewById(R.id.swimming_src_iv);
		swimming_time_linear = (LinearLayout) findViewById(R.id.swimming_time_linear);
		swimming_time_tv = (TextView) findViewById(R.id.swimming_time_tv);

	}
	
	/**
	 * Puts every row back to its icon state and shows 0 kcal before the request, so a type missing
	 * from the new result does not keep an old duration.
	 */
	@Override
	public void init() {

		// 设置初始化时的图标和间距
		mansu_src_iv.setVisibility(View.VISIBLE);//显示图标
		mansu_time_linear.setVisibility(View.GONE);//隐藏间距
		mansu_time_tv.setText("");
		zhongsu_src_iv.setVisibility(View.VISIBLE);
		zhongsu_time_linear.setVisibility(View.GONE);
		zhongsu_time_tv.setText("");
		yunfucao_src_iv.setVisibility(View.VISIBLE);
		yunfucao_time_linear.setVisibility(View.GONE);
		yunfucao_time_tv.setText("");
		swimming_src_iv.setVisibility(View.VISIBLE);
		swimming_time_linear.setVisibility(View.GONE);
		swimming_time_tv.setText("");
		// 设置初始化的今日热量消耗
		sport_calorie_tv.setText("今日热量消耗约" + 0 + "千卡");

		requestSportsDayTypeSummary();
	}

	@Override
	public void refresh(Object... param) {
		// Ignores its parameters and opens the modification screen.
		setModification();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloads on the UI thread and without the loading screen. This keeps the rows current
		// after returning from the add or modification screens.
		requestDayTypeSummaryNodiaog();
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sport_modification_ib:
			setModification();
			break;
		case R.id.sport_chart_ib:
			if(isNotSetInfo){
				// While user info counts as unset, every chart or add tap shows this dialog
				// instead of navigating.
				dialogHelper.showIsSetInfo("ToadyRecordSportActivity", "isSetInfo");
			}else{
			Intent intent= new Intent(ToadyRecordSportActivity.this,TodayRecordSportsChartActivity.class);
			startActivity(intent);
			}
			break;
		case R.id.low_speed_lin:
			if(isNotSetInfo){
				dialogHelper.showIsSetInfo("ToadyRecordSportActivity", "isSetInfo");
			}else{
			Intent intent1 = new Intent(ToadyRecordSportActivity.this,
					TodayRecordSportAddActivity.class);
			Bundle bundle1 = new Bundle();
			// The four add cases differ only in this type value, 1 to 4, and in which row was
			// tapped.
			sport_type = 1;
			SportsDatatypeListBean bean1 = new SportsDatatypeListBean();
			bean1.setSport_type(sport_type);
			bean1.setSports_date(sport_date_tv.getText().toString());
			// The end time is the current clock time as hours and minutes, for example 14:05, even
			// when sport_date is another day.
			SimpleDateFormat dateFormat1 = new SimpleDateFormat("HH:mm");
			String date1 = dateFormat1.format(new Date());
			bean1.setEnd_time(date1);
			// If several entries share the type, the last one's duration wins. If none match,
			// singleTypeTime is left unset on the new bean.
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).getSport_type() == sport_type) {
					bean1.setSingleTypeTime(list.get(i).getDuration_time_sum());
				}
			}
			bundle1.putSerializable("SportsBean", bean1);
			// The add screen gets the bean under "SportsBean" and false under "isModifyFlag".
			bundle1.putBoolean("isModifyFlag", false);
			intent1.putExtras(bundle1);
			startActivity(intent1);
			}
			break;
		case R.id.middle_speed_lin:
			if(isNotSetInfo){
				dialogHelper.showIsSetInfo("ToadyRecordSportActivity", "isSetInfo");
			}else{
			Intent intent2 = new Intent(ToadyRecordSportActivity.this,
					TodayRecordSportAddActivity.class);
			Bundle bundle2 = new Bundle();
			sport_type = 2;
			SportsDatatypeListBean bean2 = new SportsDatatypeListBean();
			bean2.setSport_type(sport_type);
			bean2.setSports_date(sport_date_tv.getText().toString());
			SimpleDateFormat dateFormat2 = new SimpleDateFormat("HH:mm");
			String date2 = dateFormat2.format(new Date());
			bean2.setEnd_time(date2);

			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).getSport_type() == sport_type) {
					bean2.setSingleTypeTime(list.get(i).getDuration_time_sum());
				}
			}
			bundle2.putSerializable("SportsBean", bean2);
			bundle2.putBoolean("isModifyFlag", false);
			intent2.putExtras(bundle2);
			startActivity(intent2);
			}
			break;
		case R.id.sport_Pregnant_lin:
			if(isNotSetInfo){
				dialogHelper.showIsSetInfo("ToadyRecordSportActivity", "isSetInfo");
			}else{
			Intent intent3 = new Intent(ToadyRecordSportActivity.this,
					TodayRecordSportAddActivity.class);
			Bundle bundle3 = new Bundle();
			sport_type = 3;
			SportsDatatypeListBean bean3 = new SportsDatatypeListBean();
			bean3.setSport_type(sport_type);
			bean3.setSports_date(sport_date_tv.getText().toString());
			SimpleDateFormat dateFormat3 = new SimpleDateFormat("HH:mm");
			String date3 = dateFormat3.format(new Date());
			bean3.setEnd_time(date3);

			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).getSport_type() == sport_type) {
					bean3.setSingleTypeTime(list.get(i).getDuration_time_sum());
				}
			}
			bundle3.putSerializable("SportsBean", bean3);
			bundle3.putBoolean("isModifyFlag", false);
			intent3.putExtras(bundle3);
			startActivity(intent3);
			}
			break;
		case R.id.sport_swimming_lin:
			if(isNotSetInfo){
				dialogHelper.showIsSetInfo("ToadyRecordSportActivity", "isSetInfo");
			}else{
			Intent intent4 = new Intent(ToadyRecordSportActivity.this,
					TodayRecordSportAddActivity.class);
			Bundle bundle4 = new Bundle();
			sport_type = 4;
			SportsDatatypeListBean bean4 = new SportsDatatypeListBean();
			bean4.setSport_type(sport_type);
			bean4.setSports_date(sport_date_tv.getText().toString());
			SimpleDateFormat dateFormat4 = new SimpleDateFormat("HH:mm");
			String date4 = dateFormat4.format(new Date());
			bean4.setEnd_time(date4);

			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).getSport_type() == sport_type) {
					bean4.setSingleTypeTime(list.get(i).getDuration_time_sum());
				}
			}
			bundle4.putSerializable("SportsBean", bean4);
			bundle4.putBoolean("isModifyFlag", false);
			intent4.putExtras(bundle4);
			startActivity(intent4);
			}
			break;
		}

	}

	private void requestSportsDayTypeSummary() {
		
		Intent intent = new Intent(ToadyRecordSportActivity.this,
				LoadingActivity.class);
		Bundle mBundle = new Bundle();
		HashMap<String, Object> params = new HashMap<String, Object>();
		// Request code 36 ties this Task to the branch in onActivityResult that rebuilds the rows.
		// The same endpoint and parser name are used by the direct reload.
		Task task = new Task(36, params,
				2,
				"Sports/getDayTypeSummary", SportsCalorieBean.class , "parseCalorie");
		params.put("user_id", appContext.getLoginUid());
		params.put("sports_date", sport_date_tv.getText().toString());

		mBundle.putSerializable("task", task);

		intent.putExtras(mBundle);

		// LoadingActivity answers with result code 1 and the entry list under "result", or with -1
		// and an AppException under "error".
		startActivityForResult(intent, 36);
	}

	private void requestDayTypeSummaryNodiaog() {
		Bundle data = new Bundle();
		HashMap<String, Object> params = new HashMap<String, Object>();
		Task task = new Task(36, params,
				2,
				"Sports/getDayTypeSummary", SportsCalorieBean.class , "parseCalorie");
		params.put("user_id", appContext.getLoginUid());
		params.put("sports_date", sport_date_tv.getText().toString());
		
		try {
			// This is a blocking call that returns the parsed entries. It is cast to a raw List of
			// SportsCalorieBean.
			List<SportsCalorieBean> listbean = (List) ApiClient.requestBeanData(appContext,params,"Sports/getDayTypeSummary",SportsCalorieBean.class,"parseCalorie");
			list.clear();
			list.addAll(listbean);
			// Each non-empty consume_total overwrites this value, so the number shown comes from
			// the last entry with a total and is not a sum. For example, totals "120.5", "", "200"
			// give 200.0.
			double caloreio = 0;
			for (int i = 0; i < list.size(); i++) {
				SportsCalorieBean bean = list.get(i);
				// Only rows whose type appears in the result switch to the duration view. The
				// others stay as they were.
				if (1 == bean.getSport_type()) {
					//显示间距去除图标
					mansu_src_iv.setVisibility(View.GONE);
					mansu_time_linear.setVisibility(View.VISIBLE);
					mansu_time_tv.setText(""+bean.getDuration_time_sum());
				}
				if (2 == bean.getSport_type()) {
					zhongsu_src_iv.setVisibility(View.GONE);
					zhongsu_time_linear.setVisibility(View.VISIBLE);
					zhongsu_time_tv.setText(""+bean.getDuration_time_sum());
				}
				if (3 == bean.getSport_type()) {
					yunfucao_src_iv.setVisibility(View.GONE);
					yunfucao_time_linear.setVisibility(View.VISIBLE);
					yunfucao_time_tv.setText(""+bean.getDuration_time_sum());
				}
				if (4 == bean.getSport_type()) {
					swimming_src_iv.setVisibility(View.GONE);
					swimming_time_linear.setVisibility(View.VISIBLE);
					swimming_time_tv.setText(""+bean.getDuration_time_sum());
				}
				if (!bean.getConsume_total().equals("")) {
					caloreio = Double.parseDouble(bean.getConsume_total());
				}
			}
			// The "#.0" pattern always gives one decimal and drops a zero integer part. For
			// example 0 shows as ".0", 200 as "200.0" and 12.34 as "12.3".
			DecimalFormat df = new DecimalFormat("#.0");
			sport_calorie_tv.setText("今日热量消耗约" + df.format(caloreio)
					+ "千卡");
		} catch (AppException e) {
			e.printStackTrace();
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// This rebuilds the rows the same way as the direct reload, and also derives isNotSetInfo
		// from the data.
		if (requestCode == 36) {// 设置今日运动界面的四个条目
			if (resultCode == 1) {

				List<SportsCalorieBean> listbean = (List<SportsCalorieBean>) data
						.getSerializableExtra("result");
				Log.v("listbean", listbean.toString());
				list.clear();
				list.addAll(listbean);

				double caloreio = 0;
				for (int i = 0; i < list.size(); i++) {
					SportsCalorieBean bean = list.get(i);
					if (1 == bean.getSport_type()) {
						//显示间距去除图标
						mansu_src_iv.setVisibility(View.GONE);
						mansu_time_linear.setVisibility(View.VISIBLE);
						mansu_time_tv.setText(""+bean.getDuration_time_sum());
					}
					if (2 == bean.getSport_type()) {
						zhongsu_src_iv.setVisibility(View.GONE);
						zhongsu_time_linear.setVisibility(View.VISIBLE);
						zhongsu_time_tv.setText(""+bean.getDuration_time_sum());
					}
					if (3 == bean.getSport_type()) {
						yunfucao_src_iv.setVisibility(View.GONE);
						yunfucao_time_linear.setVisibility(View.VISIBLE);
						yunfucao_time_tv.setText(""+bean.getDuration_time_sum());
					}
					if (4 == bean.getSport_type()) {
						swimming_src_iv.setVisibility(View.GONE);
						swimming_time_linear.setVisibility(View.VISIBLE);
						swimming_time_tv.setText(""+bean.getDuration_time_sum());
					}
					Log.v("bean.setConsume_total", bean.getConsume_total());
					// As in the direct reload, the calorie value is taken from the last entry
					// whose total is non-empty.
					if (!bean.getConsume_total().equals("")) {
						caloreio = Double.parseDouble(bean.getConsume_total());
					}
				}
				
				// The last entry's config decides the flag. An empty config means the user info is
				// not set, and chart and add taps then show the set-info dialog. An empty list
				// leaves the info counted as set.
				if(!list.isEmpty() && list.get(list.size()-1).getConfig().length()==0){
					isNotSetInfo = true;
				}else{
					isNotSetInfo =false;
				}
				DecimalFormat df = new DecimalFormat("#.0");
				Log.v("caloreio", caloreio + "");
				Log.v("df.format(caloreio)", df.format(caloreio) + "");

				sport_calorie_tv.setText("今日热量消耗约" + df.format(caloreio)
						+ "千卡");
			} else if (resultCode == -1) {


				AppException exception = (AppException) data
						.getSerializableExtra("error");

				// The error carried back from the loading screen is shown as a toast, and the
				// current display is kept.
				exception.makeToast(appContext);
			}
		}
		
				// A request-27 result carries a SportsModifyBean. User info counts as unset when
				// either its work type or its life habit is 0.
				if (requestCode == 27) {
					if (resultCode == 1) {
						SportsModifyBean bean =(SportsModifyBean) data.getSerializableExtra("result");
						
						Log.v("bean.getWork_type() ", bean.getWork_type()+"---"+bean.getLife_habit());
						
							if(bean.getWork_type() ==0 || bean.getLife_habit() ==0){
								isNotSetInfo = true;
							}else{
								isNotSetInfo=false;
						}
						
						
					} else if (resultCode == -1) {

						AppException appException = (AppException) data.getSerializableExtra("error");
						appException.makeToast(appContext);
					}
				}
		
	}
	
	/**
	 * Started without a request code, so no result from this screen reaches onActivityResult.
	 */
	private void setModification() {
		Intent intent = new Intent(ToadyRecordSportActivity.this,
				TodayRecordSportModificationActivity.class);
		startActivity(intent);
	}


}
