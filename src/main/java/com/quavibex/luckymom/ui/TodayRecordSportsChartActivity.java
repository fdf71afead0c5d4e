/*
 * Draws a line chart of calorie totals for the last 9 or the last 30 records, switched by a check
 * box. initview wires the check box and starts two LoadingActivity tasks: 37 fetches the 30-entry
 * summary and 38 the 9-entry one. onActivityResult stores each list. Only the 9-entry reply draws
 * at once, so the 30 list appears only after the box is checked. refreshValues turns a list into
 * one series with dates on the x axis and replaces any chart the container holds.
 */
package com.quavibex.luckymom.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavibex.luckymom.R;
import com.quavibex.luckymom.app.AppException;
import com.quavibex.luckymom.login.BaseActivity;
import com.quavibex.luckymom.login.Task;
import com.quavibex.luckymom.model.SportsCalorieBean;
import com.quavibex.luckymom.utils.AchartEngineSports;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.achartengine.GraphicalView;

/**
 * 运动图表
 */
public class TodayRecordSportsChartActivity extends BaseActivity {

	private LinearLayout achart_linear;

	private AchartEngineSports achartEngine = new AchartEngineSports();

	private GraphicalView chartView;

	private CheckBox blood_jr_cb; // checkbox

	private TextView chart_title_tv; // 曲线图的标题

	/**
	 * Null until the reply to request 37 arrives. After a successful reply it is never null.
	 */
	private List<SportsCalorieBean> sports30list;

	/**
	 * Null until the reply to request 38 arrives. It is set the same way as sports30list.
	 */
	private List<SportsCalorieBean> sports9list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_record_sports_chart);
		initview();
	}

	private void initview() {
		achart_linear = (LinearLayout) findViewById(R.id.achart_linear);

		blood_jr_cb = (CheckBox) findViewById(R.id.blood_jr_cb);
		chart_title_tv = (TextView) findViewById(R.id.chart_title_tv);

		blood_jr_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				// If the box is toggled before the matching reply arrives, the list is still null.
				// refreshValues then keeps the chart it already shows, but the title below still
				// changes.
				if (isChecked) {
					refreshValues(sports30list);

					chart_title_tv.setText("近30次热量消耗");

				} else {
					refreshValues(sports9list);

					chart_title_tv.setText("近9次热量消耗");
				}

			}
		});

		// Both requests start together. Each reply writes only its own list, so they may come back
		// in either order.
		requestSpots_30chart();
		requestSpots_9chart();
	}

	@Override
	public void init() {

	}

	@Override
	public void refresh(Object... param) {

	}

	// 获取运动曲线
	private void requestSpots_30chart() {
		Intent intent = new Intent(this, LoadingActivity.class);
		Bundle mBundle = new Bundle();
		HashMap<String, Object> params = new HashMap<String, Object>();
		Task task = new Task(37, params, 2, "Sports/get30DaysSummary",
				SportsCalorieBean.class, "parseChartList");
		params.put("user_id", appContext.getLoginUid());
		mBundle.putSerializable("task", task);
		intent.putExtras(mBundle);
		startActivityForResult(intent, 37);
	}

	// 获取运动曲线
	private void requestSpots_9chart() {
		Intent intent = new Intent(this, LoadingActivity.class);
		Bundle mBundle = new Bundle();
		HashMap<String, Object> params = new HashMap<String, Object>();
		Task task = new Task(38, params, 2, "Sports/get9DaysSummary",
				SportsCalorieBean.class, "parseChartList");
		params.put("user_id", appContext.getLoginUid());
		mBundle.putSerializable("task", task);
		intent.putExtras(mBundle);
		startActivityForResult(intent, 38);
	}

	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 37) {

			if (resultCode == 1) {

				sports30list = (List<SportsCalorieBean>) data
						.getSerializableExtra("result");
				// A missing result becomes an empty list. refreshValues skips an empty list just
				// as it skips null.
				if (sports30list == null) {

					sports30list = new ArrayList<SportsCalorieBean>();
				}

			} else if (resultCode == -1) {
				AppException exception = (AppException) data
						.getSerializableExtra("error");
				exception.makeToast(appContext);
			}
		}

		if (requestCode == 38) {

			if (resultCode == 1) {

				sports9list = (List<SportsCalorieBean>) data
						.getSerializableExtra("result");
				if (sports9list != null) {

					// The 9-entry chart is drawn as soon as its data arrives. The 30-entry data
					// waits for the check box.
					refreshValues(sports9list);

				} else {

					sports9list = new ArrayList<SportsCalorieBean>();
				}

			} else if (resultCode == -1) {
				AppException exception = (AppException) data
						.getSerializableExtra("error");
				exception.makeToast(appContext);
			}
		}
	}

	// 设置曲线的值
	private void refreshValues(List<SportsCalorieBean> list) {
		List<double[]> values = new ArrayList<double[]>();
		// For a null or empty list nothing is drawn, and the container keeps its previous chart.
		if (list != null && list.size() != 0) {

			String[] stringX = new String[list.size()];

			double[] doubleArray1 = new double[list.size()];

			for (int i = 0; i < list.size(); i++) {
				// consume_total must be numeric text. Otherwise parseDouble throws
				// NumberFormatException.
				doubleArray1[i] = Double.parseDouble(list.get(i)
						.getConsume_total());
				stringX[i] = list.get(i).getSports_date();
			}

			values.add(doubleArray1);

			double max = 0;

			double min = 0;

			// values holds a single array, so the outer loop runs once. The first element (i and j
			// both 0) seeds both max and min.
			for (int j = 0; j < values.size(); j++) {
				for (int i = 0; i < doubleArray1.length; i++) {

					if (i == 0 && j == 0) {
						max = doubleArray1[i];
						min = doubleArray1[i];
					} else {

						if (doubleArray1[i] > max) {
							max = doubleArray1[i];
						}

						if (doubleArray1[i] < min) {
							min = doubleArray1[i];
						}
					}
				}
			}
			// The y bounds are truncated to int and padded by 100 on each side. For totals 250.7
			// and 400 this gives min 150 and max 500.
			int[] intySet = { 10, (int) min - 100, (int) max + 100 };

			chartView = achartEngine.lineView(appContext, values, intySet,
					stringX);

			// The chart takes the container's current width and height.
			chartView.setLayoutParams(new ViewGroup.LayoutParams(achart_linear.getWidth(),
					achart_linear.getHeight()));

			// Clearing the container first makes each toggle replace the chart instead of stacking
			// a new one beneath it.
			achart_linear.removeAllViews();
			achart_linear.addView(chartView);
		}
	}

}
