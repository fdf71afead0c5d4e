/*
 * Lets the user pick a date, which is either the last menstrual period or the due date depending
 * on the "from" extra, and then either hands it back to the caller or posts it to the server.
 * onCreate seeds the text view from the matching extra, and initDatePicker positions the picker
 * from that text. The picker listener then rewrites the text on each change, so the text view is
 * the one value the title confirm button reads. Modes 1 and 2 send the date through
 * requestModifyPregCircle, which updates the saved login info and closes the screen on success;
 * any other mode returns it through setResult with code 666.
 */
package com.norsaza.luckmom.pregnant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.quavibex.luckymom.R;
import com.norsaza.luckmom.pregnant.application.BaseActivity;
import com.norsaza.luckmom.pregnant.application.LMApplication;
import com.norsaza.luckmom.pregnant.bean.UserInfoBean;
import com.norsaza.luckmom.pregnant.net.ApiClient;
import com.norsaza.luckmom.pregnant.net.NetWorkLisner;
import com.norsaza.luckmom.pregnant.utils.DateUtils;
import com.norsaza.luckmom.pregnant.utils.StringUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.simonvt.datepicker.DatePicker;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class HomeLastMenstruationActivity extends BaseActivity {

	/**
	 * Mode from the "from" extra. 1 edits the last period and 2 edits the due date; 0 and any
	 * other value return the date to the caller, though a value other than 0 or 1 seeds the text
	 * from the due-date extra.
	 */
	private int mIntPagerSource;
	private int mIntCircle;
	/**
	 * Keeps the saved last period so that a mode 2 confirm can pass it on, where it also feeds the
	 * week count after success.
	 */
	private String mStrCircleLast;
	/**
	 * Keeps the saved due date that a mode 1 confirm passes along unchanged.
	 */
	private String mStrCircleBirth;
	@ViewInject(R.id.last_birthPicker)
	private DatePicker mDatePicker;
	@ViewInject(R.id.lastmens_tv_show)
	private TextView mTxtShowDate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lastmenstruation);
		createTitle();
		ViewUtils.inject(this);
		mIntPagerSource = getIntent().getIntExtra("from", 0); // 0 表示孕期自己登记
																// 1
																// 表示从圈子跳过来修改末次月经
																// 2 表示从圈子跳过来修改预产期
		mIntCircle = getIntent().getIntExtra("circle", 0); // 圈子最后一次确定的孕周
		mStrCircleLast = getIntent().getStringExtra("circle_lastmens");// 从圈子跳过来修改末次月经
																		// 保存的默认选中日期末次月经
		mStrCircleBirth = getIntent().getStringExtra("circle_birth");// 从圈子跳过来修改预产期
																		// 保存的默认选中日期预产期
		if (mIntPagerSource == 0)
			mTxtShowDate.setText(getIntent().getStringExtra("preg_last"));
		else if (1 == mIntPagerSource)
			mTxtShowDate.setText(getIntent().getStringExtra("circle_lastmens"));
		else
			mTxtShowDate.setText(getIntent().getStringExtra("circle_birth"));

		initDatePicker();
	}

	@Override
	public void createTitle() {
		mBlnTitleGoBack = true;
		mStrTitleRight = getString(R.string.sure);
		initTitleView();
	}

	/**
	 * 初始化日历控件
	 */
	private void initDatePicker() {

		mDatePicker.setVisibility(View.VISIBLE);
		Calendar mCalendar = Calendar.getInstance();
		int year = mCalendar.get(Calendar.YEAR);
		int monthOfYear = mCalendar.get(Calendar.MONTH);
		int dayOfMonth = mCalendar.get(Calendar.DAY_OF_MONTH);
		String lastdate = mTxtShowDate.getText().toString();
		// An empty or all-zero date falls back to today. The text is written unpadded here, so
		// month index 2 and day 5 give "-3-5", unlike the padded form the listener writes.
		if (StringUtils.isEmpty(lastdate) || "0000-00-00".equals(lastdate)) {
			mDatePicker.init(year, monthOfYear, dayOfMonth, changedListener);
			mTxtShowDate.setText(year + "-" + (monthOfYear + 1) + "-"
					+ dayOfMonth);

		} else {
			// The picker takes zero-based months, so the parsed month is reduced by one. parseInt
			// throws if those parts of the stored text are not numeric.
			mDatePicker.init(Integer.parseInt(DateUtils.getYear(lastdate)),
					Integer.parseInt(DateUtils.getMonth(lastdate)) - 1,
					Integer.parseInt(DateUtils.getDay(lastdate)),
					changedListener);
		}

	}

	/**
	 * 日期变更监听
	 */
	private DatePicker.OnDateChangedListener changedListener = new DatePicker.OnDateChangedListener() {
		public void onDateChanged(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {

			// Pads month and day to two digits, turning month index 2 and day 5 into "-03-05"; the
			// +1 converts the zero-based month.
			String strImgAll = year
					+ "-"
					+ (monthOfYear + 1 > 9 ? monthOfYear + 1 : "0"
							+ (monthOfYear + 1))
					+ "-"
					+ (dayOfMonth > 9 ? dayOfMonth
							: ("0" + dayOfMonth));

			mTxtShowDate.setText(strImgAll);
		}
	};

	@OnClick({ R.id.title_right_text })
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_right_text:
			// Mode 1 posts the picked date as the last period and mode 2 as the due date; every
			// other mode returns it to the caller.
			if (1 == mIntPagerSource) {
				requestModifyPregCircle(mIntCircle, mTxtShowDate.getText()
						.toString(), mStrCircleBirth);
			} else if (2 == mIntPagerSource) {
				requestModifyPregCircle(mIntCircle, mStrCircleLast, mTxtShowDate
						.getText().toString());
			} else {
				Intent lastmensIntent = new Intent();
				lastmensIntent.putExtra("lastmensDate", mTxtShowDate.getText()
						.toString());
				setResult(666, lastmensIntent);
				finish();
			}

			break;
		default:
			break;
		}
	}

	// 网络请求 修改登记的末次月经或预产期
	private void requestModifyPregCircle(int circle, final String last,
			final String birth) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("pregnant_circle", String
				.valueOf(circle)));

		// Only the field for the current mode is posted, and only when it is non-empty; otherwise
		// just the circle value is sent.
		if (1 == mIntPagerSource && !StringUtils.isEmpty(last)) {
			list.add(new BasicNameValuePair("last_menstruation", last));
		} else if (2 == mIntPagerSource && !StringUtils.isEmpty(birth)) {
			list.add(new BasicNameValuePair("delivery_date", birth));
		}
		ApiClient.postNormal(this, "http://api.example/users/modify_pregnant_circle", list,
				new NetWorkLisner() {

					@Override
					public void onStop() {
						hideLoad();
					}

					@Override
					public void onStart() {
						showLoad();
					}

					@Override
					public void onResultSuccess(JsonElement bizdata) {
						if (LMApplication.getInstance().getLoginInfo() != null) {
							UserInfoBean l_user = LMApplication.getInstance()
									.getLoginInfo();
							Date currentDay = StringUtils.toDate2(l_user
									.getCurrent_date());
							// 算出孕周的int值
							int days = DateUtils.nDaysBetweenTwoDate(
									StringUtils.toDate2(last), currentDay) + 1;
							// Days are counted inclusively from the last period to the stored
							// current date, then rounded up to whole weeks: 15 days gives
							// ceil(15/7.0) = 3.
							int weeks = (int) Math.ceil(days / 7.0);
							// Only mode 1 writes the new last period and week count into the saved
							// login info. In mode 2 the week value is computed from the old last
							// period and then dropped.
							if (1 == mIntPagerSource && l_user != null) {
								l_user.setLast_menstruation(last);
								l_user.setWeeks(String.valueOf(weeks));
								LMApplication.getInstance().saveLoginInfo(
										l_user);
							}
							// The screen closes only when login info exists; without it the
							// activity stays open after a successful post.
							finish();
						}

					}

					@Override
					public void onFail() {

					}
				});
	}

}
