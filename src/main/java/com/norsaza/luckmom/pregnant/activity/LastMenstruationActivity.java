/*
 * Picks a date for either the pregnancy flow or the cycle settings, chosen by the "from" extra.
 * With from 0 the date starts from "preg_last" and is returned to the caller. With 1 it edits the
 * last menstruation and with 2 the delivery date; both send a cycle update to the server and close
 * on success. onCreate must fill showdate before initDatePicker reads it, and picker changes then
 * rewrite the showdate text that the confirm handler sends or returns.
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
import com.norsaza.luckmom.pregnant.calendarutils.DateUtil;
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

public class LastMenstruationActivity extends BaseActivity {
  
  @ViewInject(R.id.last_birthPicker) private DatePicker dateNewPicker;
  @ViewInject(R.id.lastmens_tv_show) private TextView showdate;
  /**
   * Mode switch: 1 sends last_menstruation and 2 sends delivery_date, while any other value
   * returns the date locally; values other than 0 and 1 seed the text from circle_birth.
   */
  private int from;
  /**
   * The cycle value is passed through unchanged as pregnant_circle in the update request.
   */
  private int circle;
  /**
   * Both incoming dates are kept so the confirm call can pass the one not being edited, though the
   * request itself adds only the field that matches from.
   */
  private String circle_last, circle_birth;
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_lastmenstruation);
    createTitle();
    ViewUtils.inject(this);
    
    from = getIntent().getIntExtra("from", 0);
    circle = getIntent().getIntExtra("circle", 0);
    circle_last = getIntent().getStringExtra("circle_lastmens");
    circle_birth = getIntent().getStringExtra("circle_birth");
    if(from == 0){
      showdate.setText(getIntent().getStringExtra("preg_last"));
    }else{
      if(1 == from){
        showdate.setText(getIntent().getStringExtra("circle_lastmens"));
      }else{
        showdate.setText(getIntent().getStringExtra("circle_birth"));
      }
    }
    
    
    initDatePicker();
  }

  @Override
  public void createTitle() {
    mBlnTitleGoBack = true;
    mStrTitleRight = getString(R.string.sure);
    initTitleView();
  }
  
  private void initDatePicker() {
    dateNewPicker.setVisibility(View.VISIBLE);
    Calendar mCalendar = Calendar.getInstance();
    int year = mCalendar.get(Calendar.YEAR);
    int monthOfYear = mCalendar.get(Calendar.MONTH);
    int dayOfMonth = mCalendar.get(Calendar.DAY_OF_MONTH);
    String lastdate = showdate.getText().toString();
    // An empty or all-zero date starts the picker on today and writes today unpadded: month index
    // 2 and day 5 give year-3-5, while picker changes later write padded text.
    if(StringUtils.isEmpty(lastdate) || "0000-00-00".equals(lastdate)){
      dateNewPicker.init(year, monthOfYear, dayOfMonth, changedListener);
      showdate.setText(year+"-"+(monthOfYear+1)+"-"+dayOfMonth);
    }else{
      // The text has one-based months, so one is subtracted for the picker; non-numeric parts make
      // Integer.parseInt throw NumberFormatException.
      dateNewPicker.init(Integer.parseInt(DateUtils.getYear(lastdate)),
          Integer.parseInt(DateUtils.getMonth(lastdate)) - 1,
          Integer.parseInt(DateUtils.getDay(lastdate)),
          changedListener);
    }
  }
  
  private DatePicker.OnDateChangedListener changedListener = 
      new DatePicker.OnDateChangedListener() {
          @Override
          public void onDateChanged(DatePicker view, int year,
                                    int monthOfYear, int dayOfMonth) {
            // Pads month and day to two digits, so monthOfYear 2 and dayOfMonth 5 give year-03-05,
            // the layout initDatePicker parses back.
            String dateString = new StringBuilder().append(year).append("-")
                .append((monthOfYear + 1) > 9 ? (monthOfYear + 1) : ("0" + (monthOfYear + 1))).append("-")
                .append((dayOfMonth > 9 ? dayOfMonth : "0" + dayOfMonth)).toString();
          	showdate.setText(dateString);
          }
      };
  
  @OnClick({R.id.title_right_text})
  public void onClick(View v){
    switch (v.getId()) {
    
    case R.id.title_right_text:
      // Modes 1 and 2 close only from the request's success callback, while every other mode
      // returns the shown date at once with result code 666.
      if(1 == from){
        requestModifyPregCircle(circle, showdate.getText().toString(), circle_birth);
      }else if(2 == from){
        requestModifyPregCircle(circle, circle_last, showdate.getText().toString());
      }else{
        Intent lastmensIntent = new Intent();
        lastmensIntent.putExtra("lastmensDate", showdate.getText().toString());
        setResult(666, lastmensIntent);
        finish();
      }
      
      break;
    }
    
  }
  
  private void requestModifyPregCircle(int circle, String last, String birth) {
      List<NameValuePair> list = new ArrayList<NameValuePair>();
      list.add(new BasicNameValuePair("pregnant_circle", String.valueOf(circle)));
      // Only the field matching from is added, and only when it is non-empty; otherwise the
      // request carries just the cycle value.
      if(1 == from && !StringUtils.isEmpty(last)){
        list.add(new BasicNameValuePair("last_menstruation", last));
      }else if(2 == from && !StringUtils.isEmpty(birth)){
	    list.add(new BasicNameValuePair("delivery_date", birth));
	  }
      String url = "http://luckymom.example/users/modify_pregnant_circle";
      ApiClient.postNormal(LastMenstruationActivity.this, url, list, new NetWorkLisner() {
        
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
          // Nothing is stored and the screen stays open when no user is cached; onFail does
          // nothing either, so a failed request also leaves it open.
          if(null != LMApplication.getInstance().getLoginInfo()){
            UserInfoBean l_user = LMApplication.getInstance().getLoginInfo();
            Date currentDay = StringUtils.toDate2(l_user.getCurrent_date());
            // One is added to the day difference between the new last period and the user's
            // current date, then the result is rounded up to whole weeks: 15 days gives 15/7.0 ≈
            // 2.14, so 3 weeks.
            int days=DateUtil.nDaysBetweenTwoDate(StringUtils.toDate2(last), currentDay)+1;
      	    int weeks=(int) Math.ceil(days/7.0);
        	// Only mode 1 stores the new date and week count, while mode 2 just closes after the
        	// server accepts the change.
        	if(1 == from && null != l_user){
        		l_user.setLast_menstruation(last);
        		l_user.setWeeks(String.valueOf(weeks));
        		LMApplication.getInstance().saveLoginInfo(l_user);
        	}
            finish();
          }
        }
        
        @Override
        public void onFail() {
          
        }
      });
    }

}
