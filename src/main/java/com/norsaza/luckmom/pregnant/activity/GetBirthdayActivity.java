/*
 * Lets the user pick a date on a wheel picker, shows the pick as text and hands that text back to
 * the caller. onCreate fills the text view from the "birthday" extra first, because initDatePicker
 * reads that text to position the picker. Each picker change rewrites the text. The title's
 * confirm button writes the text into the cached login record and returns it under "text" with
 * RESULT_OK.
 */
package com.norsaza.luckmom.pregnant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quavibex.luckymom.R;
import com.norsaza.luckmom.pregnant.application.BaseActivity;
import com.norsaza.luckmom.pregnant.application.LMApplication;
import com.norsaza.luckmom.pregnant.bean.UserInfoBean;
import com.norsaza.luckmom.pregnant.utils.DateUtils;
import com.norsaza.luckmom.pregnant.utils.StringUtils;

import net.simonvt.datepicker.DatePicker;

public class GetBirthdayActivity  extends BaseActivity {
	private DatePicker dateNewPicker;
	private TextView textView = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_getbirthday);
		createTitle();
		dateNewPicker = (DatePicker) findViewById(R.id.birthday_birthPicker);
		textView = (TextView) findViewById(R.id.personal_tv_getbithday);
		
		String birthday = getIntent().getStringExtra("birthday");
		// A missing, empty or all-zero date falls back to a fixed default, so initDatePicker still
		// gets text to parse.
		if(StringUtils.isEmpty(birthday) || "0000-00-00".equals(birthday)){
			textView.setText("1990-01-01");
		}else{
			
			textView.setText(birthday);
		}
		
		initDatePicker();
	}
	
	@Override
	public void createTitle() {
		mBlnTitleGoBack = true;
		mStrTitleRight = getString(R.string.sure);
		initTitleView();
		mVTitleRight.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				UserInfoBean l_user = LMApplication.getInstance().getLoginInfo();
				// With no cached user the record update is skipped, but the date is still returned
				// to the caller.
				if(l_user != null){
					l_user.setLast_menstruation(textView.getText().toString());
					mApplication.saveLoginInfo(l_user);
				}
				
				Intent birthdayIntent = new Intent();
				birthdayIntent.putExtra("text", textView.getText().toString());
				setResult(RESULT_OK, birthdayIntent);
				finish();
			}
		});
	}
	
	private DatePicker.OnDateChangedListener changedListener = 
		    new DatePicker.OnDateChangedListener() {
		        @Override
		        public void onDateChanged(DatePicker view, int year,
		                                  int monthOfYear, int dayOfMonth) {

		          String ChooseDAte = DateUtils.monthPluszero(year, monthOfYear, dayOfMonth);
		          textView.setText(StringUtils.isEmpty(ChooseDAte) ? "" : ChooseDAte);
		        }
		    };

	private void initDatePicker() {
		    dateNewPicker.setVisibility(View.VISIBLE);

		    String date = textView.getText().toString();
		    if(StringUtils.isEmpty(date)){
		    	dateNewPicker.init(1990, 0, 1, changedListener);
		    }else{
		    	// The text holds one-based months while the picker counts from zero, so a month of
		    	// 03 is passed as 2; non-numeric parts make Integer.parseInt throw
		    	// NumberFormatException.
		    	dateNewPicker.init(Integer.parseInt(DateUtils.getYear(date)), Integer.parseInt(DateUtils.getMonth(date))-1, Integer.parseInt(DateUtils.getDay(date)), changedListener);
		    }
		    
		  }
}
