/*
 * Shows the expected birth date and the current pregnancy week as digit images, and offers ways to
 * change the date or record the birth. initBirthDate reads the HomeResultBean extra once in
 * onCreate and picks a layout from the pregnancy stage. onResume loads the tips text and picture
 * each time the screen comes back, acting only on the cached response. Clicks lead to
 * SetBirthDateActivity or to a dialog whose picker keeps mStrBirthDate current; confirming the
 * dialog posts that date through requestBabyBirth and closes the screen.
 */
package com.norsaza.luckmom.pregnant.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.quavibex.luckymom.R;
import com.norsaza.luckmom.pregnant.application.BaseActivity;
import com.norsaza.luckmom.pregnant.application.LMApplication;
import com.norsaza.luckmom.pregnant.bean.ErrorBean;
import com.norsaza.luckmom.pregnant.bean.HomeResultBean;
import com.norsaza.luckmom.pregnant.bean.ShowBirthDateBean;
import com.norsaza.luckmom.pregnant.bean.UserInfoBean;
import com.norsaza.luckmom.pregnant.net.ApiClient;
import com.norsaza.luckmom.pregnant.net.NetWorkLisner;
import com.norsaza.luckmom.pregnant.utils.DateUtils;
import com.norsaza.luckmom.pregnant.utils.StringUtils;
import com.norsaza.luckmom.pregnant.widget.AlertDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.simonvt.datepicker.DatePicker;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class HomeShowBirthDateActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Date chosen in the birth dialog as zero-padded text. It is set to today when the dialog
	 * opens and replaced on each picker change.
	 */
	private String mStrBirthDate = null;
	/**
	 * Home data received under "resultBean", kept so that the revise click can forward it to
	 * SetBirthDateActivity.
	 */
	private HomeResultBean mHomeResult;
	@ViewInject(R.id.show_birth_relative_baby_birth)
	private RelativeLayout mLayBabyBirth;// 宝宝出生布局
	@ViewInject(R.id.show_birth_linear_to_revise)
	private LinearLayout mLayToRevise;// 父布局
	@ViewInject(R.id.show_birth_relative_to_revise)
	private RelativeLayout mLayModifyRevise;// 修改布局

	@ViewInject(R.id.show_birth_to_set)
	private RelativeLayout mLayToSet;// 不知道宝宝什么时候出生
	@ViewInject(R.id.show_birth_view_week)
	private RelativeLayout mLayWeek;// 孕周
	@ViewInject(R.id.show_birth_view_week_day)
	private RelativeLayout mLayWeekDay;// 孕周
	@ViewInject(R.id.show_birth_no_set)
	private ImageView mImgViewNoSet;// 不知道宝宝什么时候出生显示图像
	/**
	 * Looked up by hand in onCreate instead of injected. The cache callback hides it when the tips
	 * text is empty.
	 */
	private ViewGroup mLayBirthTips;// 小提示内容的父布局
	@ViewInject(R.id.show_birth_tips)
	private TextView mTxtTips;// 小提示内容
	@ViewInject(R.id.show_birth_picture)
	private ImageView mImgViewPicture;
	/**
	 * Recreated each time the dialog is built, so it always belongs to the dialog currently
	 * showing.
	 */
	private DatePicker mBirthDatePicker;

	/**
	 * Indexed by digit value 0 to 9 to draw each character of the due date in large type.
	 */
	private int mAarrDateNumBig[] = { R.drawable.birth_date_big0,
			R.drawable.birth_date_big1, R.drawable.birth_date_big2,
			R.drawable.birth_date_big3, R.drawable.birth_date_big4,
			R.drawable.birth_date_big5, R.drawable.birth_date_big6,
			R.drawable.birth_date_big7, R.drawable.birth_date_big8,
			R.drawable.birth_date_big9 };

	/**
	 * The same digit-to-image mapping in small type, used for the week and day counts.
	 */
	private int mDateNumSmall[] = { R.drawable.birth_date_small0,
			R.drawable.birth_date_small1, R.drawable.birth_date_small2,
			R.drawable.birth_date_small3, R.drawable.birth_date_small4,
			R.drawable.birth_date_small5, R.drawable.birth_date_small6,
			R.drawable.birth_date_small7, R.drawable.birth_date_small8,
			R.drawable.birth_date_small9 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_birth_date);
		createTitle();
		ViewUtils.inject(this);
		mLayBirthTips = (ViewGroup) findViewById(R.id.linearlayout_birth_tips);
		// Runs after ViewUtils.inject because it writes straight to the injected views.
		initBirthDate();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the tips refresh after returning from SetBirthDateActivity. The
		// date views do not, because initBirthDate runs only in onCreate.
		getPpregnantSetinfo();
	}

	@Override
	public void createTitle() {
		mBlnTitleGoBack = true;
		mStrTitle = getString(R.string.title_birthdate);
		initTitleView();

	}

	@SuppressLint("NewApi")
	private void initBirthDate() {
		// getExtras() is dereferenced directly, so the launching intent must carry extras; a
		// missing bean leaves the layout at its defaults.
		mHomeResult = (HomeResultBean) getIntent().getExtras().getSerializable(
				"resultBean");
		if (mHomeResult != null) {
			int pregnant_stage = mHomeResult.getPregnant_stage();
			switch (pregnant_stage) {
			// Stages 1 and 2 have no date to show, so the week views are hidden and the set-up
			// entry becomes clickable. Stages other than 1, 2 and 4 change nothing here.
			case 1:
			case 2:
				mLayWeek.setVisibility(View.GONE);
				mLayWeekDay.setVisibility(View.GONE);
				mImgViewNoSet.setVisibility(View.VISIBLE);
				mLayToSet.setVisibility(View.VISIBLE);
				mLayToSet.setOnClickListener(this);

				break;
			case 4:
				String strBirthDate = mHomeResult.getLast_menstruation();
				if (!StringUtils.isEmpty(strBirthDate)) {
					// plusDay derives the due-date string from the last period; an empty result
					// skips the digit images but still fills in the week count below.
					String birthDate = DateUtils.plusDay(strBirthDate);
					if (!StringUtils.isEmpty(birthDate)) {
						LinearLayout linear = (LinearLayout) findViewById(R.id.show_birth_linear_date);
						ImageView[] arrImgViewPic = new ImageView[birthDate
								.length()];
						for (int i = 0; i < arrImgViewPic.length; i++) {
							ImageView imgViewPic = new ImageView(this);
							imgViewPic.setLayoutParams(new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.WRAP_CONTENT,
									LinearLayout.LayoutParams.WRAP_CONTENT));
							imgViewPic.setBaselineAlignBottom(true);
							arrImgViewPic[i] = imgViewPic;
							// Each character becomes one image, a hyphen as the dot and a digit as
							// its big drawable. The string must hold only digits and hyphens, or
							// Integer.valueOf throws.
							if ("-".equals(birthDate.substring(i, i + 1))) {
								imgViewPic
										.setImageResource(R.drawable.birth_date_big_dot);
							} else {
								imgViewPic
										.setImageResource(mAarrDateNumBig[Integer
												.valueOf(birthDate.substring(i,
														i + 1))]);
							}
							linear.addView(imgViewPic);
						}
					}

					Date currentDay = StringUtils.toDate2(mHomeResult
							.getCurrent_date());
					Date lastMensDate = StringUtils.toDate2(strBirthDate);
					if (currentDay != null && lastMensDate != null) {
						// 算出孕周的int值
						int days = DateUtils.nDaysBetweenTwoDate(lastMensDate,
								currentDay) + 1;
						// days counts inclusively from the last period to the current date. A
						// whole number of weeks uses the week-only layout, and any remainder uses
						// the week-plus-day layout.
						if (days % 7 == 0) {
							mLayWeek.setVisibility(View.VISIBLE);
							mLayWeekDay.setVisibility(View.GONE);
							ImageView week_justOne = (ImageView) findViewById(R.id.show_birth_tv_week_justone);
							ImageView week_first = (ImageView) findViewById(R.id.show_birth_tv_week_first);
							ImageView week_second = (ImageView) findViewById(R.id.show_birth_tv_week_second);
							// Weeks below 10 use one image; higher counts use a tens and a ones
							// image, so 84 days gives 12 weeks drawn as 1 and 2. Only two digits
							// are drawn, so at 100 or more weeks the hundreds are dropped.
							if (days / 7 >= 0 && days / 7 < 10) {
								week_justOne.setVisibility(View.VISIBLE);
								week_first.setVisibility(View.GONE);
								week_second.setVisibility(View.GONE);

								week_justOne
										.setBackgroundResource(mDateNumSmall[days / 7]);
							} else {
								week_justOne.setVisibility(View.GONE);
								week_first.setVisibility(View.VISIBLE);
								week_second.setVisibility(View.VISIBLE);

								week_first
										.setBackgroundResource(mDateNumSmall[days
												/ 7 / 10 % 10]);
								week_second
										.setBackgroundResource(mDateNumSmall[days / 7 % 10]);
							}
						} else {
							mLayWeek.setVisibility(View.GONE);
							mLayWeekDay.setVisibility(View.VISIBLE);
							ImageView week_day_justOne = (ImageView) findViewById(R.id.show_birth_tv_week_day_justone);
							ImageView week_day_first = (ImageView) findViewById(R.id.show_birth_tv_week_day_first);
							ImageView week_day_second = (ImageView) findViewById(R.id.show_birth_tv_week_day_second);
							ImageView week_day_day = (ImageView) findViewById(R.id.show_birth_tv_day);
							// Remaining days, 1 to 6 here. For 45 days, 45 % 7 = 3 days and 45 / 7
							// = 6 weeks, so the single-digit week image shows 6.
							week_day_day
									.setBackgroundResource(mDateNumSmall[days % 7]);
							if (days / 7 >= 0 && days / 7 < 10) {
								week_day_justOne.setVisibility(View.VISIBLE);
								week_day_first.setVisibility(View.GONE);
								week_day_second.setVisibility(View.GONE);

								week_day_justOne
										.setBackgroundResource(mDateNumSmall[days / 7]);
							} else {
								week_day_justOne.setVisibility(View.GONE);
								week_day_first.setVisibility(View.VISIBLE);
								week_day_second.setVisibility(View.VISIBLE);

								week_day_first
										.setBackgroundResource(mDateNumSmall[days
												/ 7 / 10 % 10]);
								week_day_second
										.setBackgroundResource(mDateNumSmall[days / 7 % 10]);
							}
						}
					}
					// The revise and birth actions are enabled only for stage 4 with a non-empty
					// last period.
					mLayToRevise.setVisibility(View.VISIBLE);
					mLayModifyRevise.setOnClickListener(this);
					mLayBabyBirth.setOnClickListener(this);
				}

				break;
			}
		}

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.show_birth_to_set:
		case R.id.show_birth_relative_to_revise:
			Intent setBirthIntent = new Intent(this, SetBirthDateActivity.class);
			// Only the revise entry forwards the home data; the set-up entry opens
			// SetBirthDateActivity without it.
			if (view.getId() == R.id.show_birth_relative_to_revise) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("resultBean", mHomeResult);
				setBirthIntent.putExtras(bundle);
			}
			startActivity(setBirthIntent);
			break;
		case R.id.show_birth_relative_baby_birth:
			showPopWindow();
			break;
		default:
			break;
		}
	}

	private void showPopWindow() {
		// The dialog body is inflated fresh each time, so its picker always starts at today and
		// not at the previous choice.
		AlertDialog dialog = new AlertDialog(this).builder();
		dialog.setPositiveButton(getString(R.string.ly_ok),
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (mStrBirthDate != null)
							requestBabyBirth(mStrBirthDate);
						// finish is called right after requestBabyBirth returns, whatever the
						// request's outcome.
						finish();
					}
				});
		dialog.setNegativeButton(getString(R.string.ly_cancel),
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {

					}
				});
		View view = LayoutInflater.from(this).inflate(
				R.layout.view_birth_date_setting, null);
		mBirthDatePicker = (DatePicker) view.findViewById(R.id.birthDayPicker);
		Calendar mCalendar = Calendar.getInstance();
		int year = mCalendar.get(Calendar.YEAR);
		int monthOfYear = mCalendar.get(Calendar.MONTH);
		int dayOfMonth = mCalendar.get(Calendar.DAY_OF_MONTH);
		// Seeded with today so that confirming without touching the picker still sends a date.
		// monthPluszero receives the zero-based month unchanged.
		mStrBirthDate = DateUtils.monthPluszero(year, monthOfYear, dayOfMonth);
		mBirthDatePicker.init(year, monthOfYear, dayOfMonth,
				new DatePicker.OnDateChangedListener() {
					@Override
					public void onDateChanged(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {

						mStrBirthDate = DateUtils.monthPluszero(year,
								monthOfYear, dayOfMonth);
					}
				});
		dialog.setView(view);
		dialog.show();
	}

	private void getPpregnantSetinfo() {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		// Sends no parameters. The network callbacks here are empty, so the screen is filled only
		// from onReadCache when a cache entry exists.
		ApiClient.postHaveCache(true, this,
				"http://api.example/users/get_pregnant_setinfo", list, new NetWorkLisner() {

					@Override
					public void onStop() {

					}

					@Override
					public void onStart() {

					}

					@Override
					public void onResultSuccess(JsonElement bizdata) {

					}

					@Override
					public void onFail() {

					}

					public void onError(ErrorBean errorBean) {

					}

					@Override
					public void onReadCache(String cacheStr, boolean gotCache) {
						if (gotCache) {
							Gson gson = new Gson();
							JsonElement js = gson.fromJson(cacheStr,
									JsonElement.class);
							// A JSON null cache entry is skipped; otherwise the bean supplies the
							// tips text and the picture address.
							if (!js.isJsonNull()) {
								ShowBirthDateBean showBirthBean = gson
										.fromJson(js, ShowBirthDateBean.class);
								if (showBirthBean != null) {

									String imgUri = showBirthBean.getImg_url();
									String setInfo = showBirthBean
											.getSet_info();
									System.out.println("setInfo===="+setInfo);
									// Empty tips hide the whole tips container instead of showing
									// a blank line.
									if (StringUtils.isEmpty(setInfo)) {
										mLayBirthTips.setVisibility(View.GONE);
									} else {
										mLayBirthTips
												.setVisibility(View.VISIBLE);
										mTxtTips.setText(StringUtils
												.isEmpty(setInfo) ? ""
												: setInfo);
									}
									if (!StringUtils.isEmpty(imgUri)) {
										// The loader receives the image view and a placeholder
										// drawable. A bitmap it returns right away is applied
										// directly here.
										Bitmap bitmap = LMApplication
												.getInstance().mBitmapLoader
												.loadImage(
														mImgViewPicture,
														imgUri,
														R.drawable.show_birth_date_picture);
										if (bitmap != null) {
											mImgViewPicture
													.setImageBitmap(bitmap);
										}
									}

								}
							}
						}

					}
				});

	}

	protected void requestBabyBirth(String day) {
		// Login info is dereferenced for user_id, so a user must be logged in before the dialog is
		// confirmed.
		final UserInfoBean l_user = LMApplication.getInstance().getLoginInfo();
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("user_id", String
				.valueOf(l_user.getUser_id())));
		// Sends stage 1 together with the date chosen in the dialog.
		list.add(new BasicNameValuePair("pregnant_stage", String.valueOf(1)));
		list.add(new BasicNameValuePair("delivery_date", day));
		ApiClient.postNormal(this, "http://api.example/users/modify_pregnant", list,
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
							// The saved login info is re-read and its stage set to 1, so the
							// stored copy matches the stage just posted.
							l_user.setPregnant_stage(1);
							mApplication.saveLoginInfo(l_user);
						}
					}

					@Override
					public void onFail() {

					}

					public void onError(ErrorBean errorBean) {
						super.onError(errorBean);
					};
				});
	}

}
