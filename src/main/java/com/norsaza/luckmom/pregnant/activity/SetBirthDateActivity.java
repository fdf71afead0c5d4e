/*
 * Lets the user set either the expected birth date or the last menstruation date, keeping the two
 * linked, and saves the last menstruation date to the server. initView fills both date texts from
 * a HomeResultBean passed in the intent. initDatePicker then seeds the pickers from that text, so
 * it must run after initView. One change listener serves all pickers and writes to the field
 * chosen by mIntDatePickerFlag, which onClick sets, then derives the other date. The title's
 * confirm text checks both fields and calls sendPregDatas, which updates the cached login info on
 * success and opens MainActivity.
 */
package com.norsaza.luckmom.pregnant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.quavibex.luckymom.R;
import com.norsaza.luckmom.pregnant.application.BaseActivity;
import com.norsaza.luckmom.pregnant.application.LMApplication;
import com.norsaza.luckmom.pregnant.bean.ErrorBean;
import com.norsaza.luckmom.pregnant.bean.HomeResultBean;
import com.norsaza.luckmom.pregnant.bean.PregnantMesssageBean;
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

public class SetBirthDateActivity extends BaseActivity{
	@ViewInject(R.id.birthPicker)
	private DatePicker mDtPkBirth;
	@ViewInject(R.id.lastmensPicker)
	private DatePicker mDtPkLastMenstruation;
	@ViewInject(R.id.birth_count_warning)
	private ViewGroup mLayBirthCountWarning;
	@ViewInject(R.id.setBirthDate_tv_date)
	private TextView mTxtBirthDate;
	@ViewInject(R.id.set_last_menstruation_date)
	private TextView mTxtLastMenstruation;
	@ViewInject(R.id.check_birth_count_cal)
	private TextView mTxtBirthDateCal;
	private TextView mTxtDay;
	private ImageView mImgViewBirthArrow;
	private ImageView mImgViewLastMArrow;
	/**
	 * Picker inside the date popup; when mIntDatePickerFlag is 3, the shared listener writes its
	 * changes to mTxtDay.
	 */
	private DatePicker mDtPkBabyDate;
	private View datePopView;
	private View diaPopView;
	private PopupWindow datepopWindow;
	private PopupWindow diapopWindow;
	private Calendar mCalendar;
	/**
	 * Birth date derived from the stored last menstruation date in initView; only used to fill
	 * mTxtBirthDate.
	 */
	private String mStrBirthDate;
	private String mStrLastMensDate;
	//datepicker标志  1:birthpicker 2:lastmenpicker
	private int mIntDatePickerFlag=1;
	//是否从未设置怀孕周期引导过来 默认为false
	private boolean isFromNoSetting = false;
	/**
	 * Null when the resultBean extra is missing, and then initView leaves both date texts as the
	 * layout defines them.
	 */
	private HomeResultBean mHomeResult;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_birthdate_setting);
		createTitle();
		// Injection must come before initView, which uses injected views such as
		// mLayBirthCountWarning and the two date texts.
		ViewUtils.inject(this);
		initView();
		// Runs after initView because each picker is seeded from the date text that initView sets.
		initDatePicker();
	}

	@Override
	public void createTitle() {
		// Back button plus a right-hand confirm text, whose click reaches onClick as
		// R.id.title_right_text.
		mBlnTitleGoBack = true;
		mStrTitle = getString(R.string.title_birthdate);
		mStrTitleRight = getString(R.string.ly_ok);
		initTitleView();
	}

	private void initView() {
		mImgViewBirthArrow = (ImageView) findViewById(R.id.birth_more);
		mImgViewBirthArrow.setImageResource(R.drawable.ly_drop_down);
		mImgViewLastMArrow = (ImageView) findViewById(R.id.birthlast_more);
		mImgViewLastMArrow.setImageResource(R.drawable.ly_drop_down);
		// The warning layout is shown only when the no_pre_birth extra is true; a missing extra
		// counts as false.
		isFromNoSetting = getIntent().getBooleanExtra("no_pre_birth", false);
		if(isFromNoSetting){
			mLayBirthCountWarning.setVisibility(View.VISIBLE);
		}else{
			mLayBirthCountWarning.setVisibility(View.GONE);
		}
		// 下划线
		mTxtBirthDateCal.getPaint().setFlags(8);

		LayoutInflater inflater = getLayoutInflater();
		datePopView = inflater.inflate(R.layout.datepicker_base, null);
		diaPopView = inflater.inflate(R.layout.item_birth_dialog, null);
		datepopWindow = new PopupWindow(datePopView, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		diapopWindow = new PopupWindow(diaPopView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		datePopView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 点到外面关闭datepopView
				datepopWindow.dismiss();
			}
		});
		mDtPkBabyDate = (DatePicker)datePopView.findViewById(R.id.chooseBirthPicker);
		mTxtDay = (TextView)diaPopView.findViewById(R.id.birthDialog_tv_day);
		Bundle bundle  = getIntent().getExtras();
		if ( bundle != null ){
			mHomeResult = (HomeResultBean)bundle.getSerializable("resultBean");
			if(mHomeResult != null){
				mStrLastMensDate = mHomeResult.getLast_menstruation();
				
				if(mStrLastMensDate != null){
					// Expected birth date comes from DateUtils.plusDay, the same derivation the
					// listener uses when the last menstruation picker changes.
					mStrBirthDate =DateUtils.plusDay(mStrLastMensDate);
				}
				mTxtLastMenstruation.setText(mHomeResult.getLast_menstruation());
				// An empty date shows placeholder strings in both fields; initDatePicker and the
				// confirm check compare against these exact strings.
				if(StringUtils.isEmpty(mStrLastMensDate)){
					mTxtBirthDate.setText(R.string.ly_setting_pre_birth);
					mTxtLastMenstruation.setText(R.string.ly_setting_last_menstruation);
				}else{
					mTxtBirthDate.setText(mStrBirthDate);
					mTxtLastMenstruation.setText(mHomeResult.getLast_menstruation());
				}
			}
		}

	}


	/**
	 * Each picker starts at the date in its text view, or at today when the text is empty or a
	 * placeholder; any other text must be parseable by DateUtils into year, month and day.
	 */
	private void initDatePicker() {
		mCalendar = Calendar.getInstance();
		int year = mCalendar.get(Calendar.YEAR);
		int monthOfYear = mCalendar.get(Calendar.MONTH);
		int dayOfMonth = mCalendar.get(Calendar.DAY_OF_MONTH);
		String birthdate = mTxtBirthDate.getText().toString();
		if(!StringUtils.isEmpty(birthdate) && !getString(R.string.ly_setting_pre_birth).equals(birthdate)){
			// DateUtils.getMonth gives a 1-based month while the picker takes a 0-based one, so a
			// March date (month 3) is passed as 2.
			mDtPkBirth.init(Integer.parseInt(DateUtils.getYear(birthdate)), Integer.parseInt(DateUtils.getMonth(birthdate))-1, Integer.parseInt(DateUtils.getDay(birthdate)),changedListener);
		}else{
			mDtPkBirth.init(year, monthOfYear, dayOfMonth,changedListener);
		}

		String lastdate = mTxtLastMenstruation.getText().toString();
		if(!StringUtils.isEmpty(lastdate) && !getString(R.string.ly_setting_last_menstruation).equals(lastdate)){
			mDtPkLastMenstruation.init(Integer.parseInt(DateUtils.getYear(lastdate)), Integer.parseInt(DateUtils.getMonth(lastdate))-1, Integer.parseInt(DateUtils.getDay(lastdate)),changedListener);
		}else{
			mDtPkLastMenstruation.init(year, monthOfYear, dayOfMonth, changedListener);
		}
		// mTxtDay gets no text earlier in this class, so this picker starts at today unless its
		// layout supplies a date.
		String babydate = mTxtDay.getText().toString();
		if(StringUtils.isEmpty(babydate)){
			mDtPkBabyDate.init(year, monthOfYear, dayOfMonth, changedListener);
		}else{
			mDtPkBabyDate.init(Integer.parseInt(DateUtils.getYear(babydate)), Integer.parseInt(DateUtils.getMonth(babydate))-1, Integer.parseInt(DateUtils.getDay(babydate)),changedListener);
		}

	}

	@OnClick({R.id.birth_birth_date, R.id.birth_last_menstruation,
		R.id.check_birth_count_cal, R.id.title_right_text})
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.birth_birth_date:
			if (mDtPkBirth.getVisibility() == View.VISIBLE) {
				mDtPkBirth.setVisibility(View.GONE);
				mImgViewBirthArrow.setImageResource(R.drawable.ly_drop_down);
			} else {
				mDtPkBirth.setVisibility(View.VISIBLE);
				mImgViewBirthArrow.setImageResource(R.drawable.ly_pull_up);
			}
			mDtPkLastMenstruation.setVisibility(View.GONE);
			mImgViewLastMArrow.setImageResource(R.drawable.ly_drop_down);
			// Flag 1 makes picker changes set the birth date and recompute the last menstruation
			// date.
			mIntDatePickerFlag = 1;
			break;
		case R.id.birth_last_menstruation:
			if (mDtPkLastMenstruation.getVisibility() == View.VISIBLE) {
				mDtPkLastMenstruation.setVisibility(View.GONE);
				mImgViewLastMArrow.setImageResource(R.drawable.ly_drop_down);
			} else {
				mDtPkLastMenstruation.setVisibility(View.VISIBLE);
				mImgViewLastMArrow.setImageResource(R.drawable.ly_pull_up);
			}
			mDtPkBirth.setVisibility(View.GONE);
			mImgViewBirthArrow.setImageResource(R.drawable.ly_drop_down);
			// Flag 2 does the reverse: picker changes set the last menstruation date and recompute
			// the birth date.
			mIntDatePickerFlag = 2;
			break;
		case R.id.check_birth_count_cal:
			// Opens the due-date calculator web page, passing the page address in a bundle and the
			// title as a separate extra.
			Intent lIntent = new Intent(this, WebActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("url", "http://app.example/users/getcalexpectedchildbirth");
			lIntent.putExtra("title", getString(R.string.ly_cal_pre_birth));
			lIntent.putExtras(bundle);

			startActivity(lIntent);
			break;
		case R.id.title_right_text:
			String lastmensdate = mTxtLastMenstruation.getText().toString();
			// days stays 0 when no user is logged in or either date fails to parse, so then only
			// the placeholder checks can block saving.
			int days = 0;
			if( lastmensdate !=null && LMApplication.getInstance().getLoginInfo() != null){
				UserInfoBean l_user = LMApplication.getInstance().getLoginInfo();
				Date last = StringUtils.toDate2(lastmensdate);
				// The comparison date is the current date held in the cached login info, not the
				// device clock.
				Date today = StringUtils.toDate2(l_user.getCurrent_date());
				if(last != null && today != null){
					days = DateUtils.nDaysBetweenTwoDate(last, today);
				}else{
					days = 0;
				}
			}
			// Checks run in order: birth date missing, last menstruation missing, both missing,
			// then a negative day count; the date is sent only when none of them match.
			if(getString(R.string.ly_setting_pre_birth).equals(mTxtBirthDate.getText())
					&&!getString(R.string.ly_setting_last_menstruation).equals(mTxtLastMenstruation.getText())){
				Toast.makeText(this, getString(R.string.please_setting_pre_birth), Toast.LENGTH_LONG).show();
			}else if(getString(R.string.ly_setting_last_menstruation).equals(mTxtLastMenstruation.getText())
					&&!getString(R.string.ly_setting_pre_birth).equals(mTxtBirthDate.getText())){
				Toast.makeText(this, getString(R.string.please_setting_last_menstruation), Toast.LENGTH_LONG).show();
			}else if(getString(R.string.ly_setting_last_menstruation).equals(mTxtLastMenstruation.getText())
					&&getString(R.string.ly_setting_pre_birth).equals(mTxtBirthDate.getText())){
				Toast.makeText(this, getString(R.string.please_setting_all), Toast.LENGTH_LONG).show();
			}else if(days<0){
				Toast.makeText(this, getString(R.string.last_menstruation_over), Toast.LENGTH_LONG).show();
			}else{
				sendPregDatas(lastmensdate);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Posts the user id, pregnant_stage 4 and the last menstruation date; the birth date is not
	 * sent and reaches MainActivity only as an extra.
	 */
	private void sendPregDatas(final String lastmensdate){
		UserInfoBean l_user = LMApplication.getInstance().getLoginInfo();
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("user_id",String.valueOf(l_user.getUser_id())));
		list.add(new BasicNameValuePair("pregnant_stage",String.valueOf(4)));
		list.add(new BasicNameValuePair("last_menstruation",lastmensdate));
		ApiClient.postNormal(this,"http://app.example/users/modify_pregnant",list,new NetWorkLisner() {
			@Override
			public void onStop() {
				hideLoad();
			}

			@Override
			public void onStart() {
				// showLoad and hideLoad bracket the request through the listener's start and stop
				// callbacks.
				showLoad();
			}

			@Override
			public void onResultSuccess(JsonElement bizdata) {
				// A JSON null result is ignored, leaving the user on this screen with no message.
				if(!bizdata.isJsonNull()){
					PregnantMesssageBean l_pregmessage = new PregnantMesssageBean();
					l_pregmessage.setPregnant_stage(4);
					l_pregmessage.setLast_menstruation(lastmensdate);
					if(LMApplication.getInstance().getLoginInfo() != null){
						UserInfoBean l_user = LMApplication.getInstance().getLoginInfo();
						// Copies the stage and date into the cached login info and saves it, so
						// the stored copy matches what was posted.
						l_user.setPregnant_stage(4);
						l_user.setLast_menstruation(lastmensdate);
						mApplication.saveLoginInfo(l_user);
					}
					Intent birthIntent = new Intent(SetBirthDateActivity.this,MainActivity.class);
					birthIntent.putExtra("birthDate",mTxtBirthDate.getText().toString());
					birthIntent.putExtra("mensDate",lastmensdate);
					// Result code 666 is set for a caller waiting on a result, and MainActivity is
					// also started directly with the same extras.
					SetBirthDateActivity.this.setResult(666, birthIntent);
					startActivity(birthIntent);
				}
			}

			@Override
			public void onFail() {
			}

			@Override
			public void onError(ErrorBean errorBean) {
				// Falls back to the default error handling in NetWorkLisner.
				super.onError(errorBean);
			}
		});
	}

	/**
	 * The target field comes from mIntDatePickerFlag, not from which picker fired, so the flag
	 * must be set before a picker is used.
	 */
	private DatePicker.OnDateChangedListener changedListener = new DatePicker.OnDateChangedListener() {
		@Override
		public void onDateChanged(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// Formats the picked date into the text form held in the date views, which
			// initDatePicker parses again.
			String bac_birth_date = DateUtils.monthPluszero(year, monthOfYear,
					dayOfMonth);
			switch (mIntDatePickerFlag) {
			case 1:
				mTxtBirthDate.setText(bac_birth_date);

				// Editing one date rewrites the other, so the two texts stay linked through
				// DateUtils.minusDay and plusDay.
				String last_birthdate = DateUtils.minusDay(bac_birth_date);
				mTxtLastMenstruation.setText(last_birthdate);
				break;
			case 2:
				mTxtLastMenstruation.setText(bac_birth_date);

				String birthdate = DateUtils.plusDay(bac_birth_date);
				mTxtBirthDate.setText(birthdate);
				break;
			case 3:
				mTxtDay.setText(bac_birth_date);
				break;
			default:
				break;
			}
		}
	};
}
