package com.quavibex.luckymom.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.quavibex.luckymom.R;
import com.quavibex.luckymom.login.BaseActivity;
import com.quavibex.luckymom.utils.StringUtils;

import java.util.Calendar;

/**
 * 今日记录：选择日期（不能晚于今天），进入当天的血压、血糖、心情、运动、饮食记录和今日报告，
 * 日期以extra "data"（yyyy-MM-dd）传入。
 */
public class TodayRecorddActivity extends BaseActivity implements View.OnClickListener {

	private static final int[] ENTRIES = { R.id.record_blood_pressure, R.id.record_blood_sugar, R.id.record_mood,
			R.id.record_sport, R.id.record_diet, R.id.record_report };
	private static final Class<?>[] SCREENS = { TodayRecordBloodPressureActivity.class,
			TodayRecordBloodSugarActivity.class, TodayRecordMoodActivity.class, ToadyRecordSportActivity.class,
			LifeDietActivity.class, TodayReportActivity.class };
	private final Calendar calendar = Calendar.getInstance();
	private TextView record_date;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_today_recordd);
		record_date = (TextView) findViewById(R.id.record_date);
		record_date.setText(StringUtils.getDate());
		findViewById(R.id.record_date_left).setOnClickListener(this);
		findViewById(R.id.record_date_right).setOnClickListener(this);
		for (int id : ENTRIES) {
			findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.record_date_left || v.getId() == R.id.record_date_right) {
			calendar.add(Calendar.DAY_OF_MONTH, v.getId() == R.id.record_date_left ? -1 : 1);
			if (calendar.getTimeInMillis() > System.currentTimeMillis()) {
				calendar.add(Calendar.DAY_OF_MONTH, -1);
				Toast.makeText(this, "不可以选择今后的日期", Toast.LENGTH_SHORT).show();
			}
			record_date.setText(StringUtils.getDate(calendar.getTimeInMillis()));
			return;
		}
		for (int i = 0; i < ENTRIES.length; i++) {
			if (v.getId() == ENTRIES[i]) {
				startActivity(new Intent(this, SCREENS[i]).putExtra("data", record_date.getText().toString()));
			}
		}
	}

	@Override
	public void refresh(Object... param) {
	}
}
