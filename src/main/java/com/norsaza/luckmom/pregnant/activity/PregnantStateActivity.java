/*
 * Lets the user switch between not pregnant, preparing and pregnant, shown as three rows with one
 * check mark. It returns the choice as a label and a number (1, 2 or 4) with result code 666.
 * Moving from pregnant to not pregnant instead opens a centred dialog holding a suggested birth
 * date; tapping that date toggles a bottom date picker. Confirming the dialog posts the birth date
 * and stage 1, stores stage 1 locally and returns the not-pregnant result. Both popups are built
 * together in showPopWindow, which must run before initDatePicker, and both are dismissed on
 * finish and in onDestroy.
 */
package com.norsaza.luckmom.pregnant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.quavibex.luckymom.R;
import com.norsaza.luckmom.pregnant.application.BaseActivity;
import com.norsaza.luckmom.pregnant.application.LMApplication;
import com.norsaza.luckmom.pregnant.bean.ErrorBean;
import com.norsaza.luckmom.pregnant.bean.UserInfoBean;
import com.norsaza.luckmom.pregnant.calendarutils.DateUtil;
import com.norsaza.luckmom.pregnant.net.ApiClient;
import com.norsaza.luckmom.pregnant.net.NetWorkLisner;
import com.norsaza.luckmom.pregnant.tools.LYUtils;
import com.norsaza.luckmom.pregnant.utils.DateUtils;
import com.norsaza.luckmom.pregnant.utils.StringUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.simonvt.datepicker.DatePicker;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PregnantStateActivity extends BaseActivity {

  /** pregnant choose */
  @ViewInject(R.id.health_cb_notpreg)
  private CheckBox cb_notpreg;
  @ViewInject(R.id.health_cb_preparepreg)
  private CheckBox cb_preparepreg;
  @ViewInject(R.id.health_cb_preg)
  private CheckBox cb_preg;

  /**
   * These hold the current label and number returned on confirm; they start from the caller's
   * extras, and the number defaults to 2.
   */
  private String stateContent;
  private int stateContentNum;
  /**
   * Derived from the cached last menstruation, this seeds the birth date shown in the dialog.
   */
  private String birth_day;

  /**
   * The two popups are always created and replaced together, so a non-null dialog means the date
   * popup exists too.
   */
  private PopupWindow datepopWindow, diapopWindow;
  private View datePopView, diaPopView;
  private TextView tv_day;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_pregnant_state);
    createTitle();
    ViewUtils.inject(this);
    
    initView();
  }

  @Override
  public void createTitle() {
    mBlnTitleGoBack = true;
    mStrTitleRight = getString(R.string.sure);
    initTitleView();
  }

  private void initView() {
    stateContent = getIntent().getStringExtra("stateChoose");
    stateContentNum = getIntent().getIntExtra("stateNumChoose", 2);
    UserInfoBean l_userBean = LMApplication.getInstance().getLoginInfo();
    birth_day = DateUtil.plusDay(l_userBean.getLast_menstruation());
    ShowCheck();
  }

  private void ShowCheck() {

    // Any label other than the two matched here, including a missing one, marks the pregnant row.
    if (!StringUtils.isEmpty(stateContent) && getString(R.string.ly_non_yunchan_term).equals(stateContent)) {
      cb_notpreg.setVisibility(View.VISIBLE);
    } else if (!StringUtils.isEmpty(stateContent)
        && getString(R.string.ly_preparation_pregnant_term).equals(stateContent)) {
      cb_preparepreg.setVisibility(View.VISIBLE);

    } else {
      cb_preg.setVisibility(View.VISIBLE);
    }
  }

  @OnClick({ R.id.health_layoutR_state_notpreg, R.id.health_layoutR_state_preparepreg, R.id.health_layoutR_state_preg,
      R.id.title_right_text })
  public void onClick(View v) {
    switch (v.getId()) {
    case R.id.health_layoutR_state_notpreg:

      cb_notpreg.setVisibility(View.VISIBLE);
      cb_preparepreg.setVisibility(View.GONE);
      cb_preg.setVisibility(View.GONE);
      stateContent = getString(R.string.ly_non_yunchan_term);
      stateContentNum = 1;
      break;
    case R.id.health_layoutR_state_preparepreg:
    	// A stored stage of 4 blocks switching to preparing; a toast is shown and both the mark
    	// and the values stay as they were.
    	if(LMApplication.getInstance().getLoginInfo().getPregnant_stage() == 4){
    		LYUtils.toastMsg(this, getString(R.string.ly_pregnant_status_no_switch));
    	}else{
    		cb_notpreg.setVisibility(View.GONE);
            cb_preparepreg.setVisibility(View.VISIBLE);
            cb_preg.setVisibility(View.GONE);
            stateContent = getString(R.string.ly_preparation_pregnant_term);
            stateContentNum = 2;
    	}
      
      break;
    case R.id.health_layoutR_state_preg:
      cb_notpreg.setVisibility(View.GONE);
      cb_preparepreg.setVisibility(View.GONE);
      cb_preg.setVisibility(View.VISIBLE);
      stateContent = getString(R.string.ly_pregnant_term);
      // The pregnant row returns 4, the same stage value checked in the preparing case above.
      stateContentNum = 4;
      break;
    case R.id.title_right_text:
      // This compares against the label the screen opened with, not the current pick, so only a
      // pregnant-to-not-pregnant change opens the birth dialog and every other choice returns at
      // once.
      if (!StringUtils.isEmpty(getIntent().getStringExtra("stateChoose"))
          && getString(R.string.ly_pregnant_term).equals(getIntent().getStringExtra("stateChoose"))
          && cb_notpreg.getVisibility() == View.VISIBLE) {

        // initDatePicker has to follow, because it reads datePopView and tv_day, which are created
        // here.
        showPopWindow();
        initDatePicker();

      } else {
        Intent stateIntent = new Intent();
        stateIntent.putExtra("stateContent", stateContent);
        stateIntent.putExtra("stateContentNum", stateContentNum);
        setResult(666, stateIntent);
        finish();
      }
      break;
    }

  }

  protected void showPopWindow() {
    LayoutInflater inflater = getLayoutInflater();
    // A pair left from an earlier confirm is closed before new ones are built, so repeated
    // confirms do not stack windows.
    if (diapopWindow != null) {
      diapopWindow.dismiss();
      datepopWindow.dismiss();
    }
    
    datePopView = inflater.inflate(R.layout.datepicker_base, null);
    diaPopView = inflater.inflate(R.layout.item_birth_dialog, null);
    // The picker popup spans the full width and appears at the bottom only when tv_day is tapped,
    // while the dialog is shown centred straight away.
    datepopWindow = new PopupWindow(datePopView, LayoutParams.MATCH_PARENT,
                           LayoutParams.WRAP_CONTENT);
    diapopWindow = new PopupWindow(diaPopView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    // Tapping the picker popup's root closes it and leaves the chosen date in tv_day.
    datePopView.setOnClickListener(new View.OnClickListener() {
      
      @Override
      public void onClick(View v) {
        datepopWindow.dismiss();
      }
    });
    tv_day = (TextView)diaPopView.findViewById(R.id.birthDialog_tv_day);
    Button pos = (Button)diaPopView.findViewById(R.id.btn_pos);
    Button neg = (Button)diaPopView.findViewById(R.id.btn_neg);
    tv_day.setText(StringUtils.isEmpty(birth_day) ? "" : birth_day);
    tv_day.setOnClickListener(new View.OnClickListener() {
      
      @Override
      public void onClick(View v) {
        showButtomPopWindow();
      }
    });
    // Posts the date currently shown, closes both popups and restores full window opacity; the
    // request's success callback later returns the result and finishes.
    pos.setOnClickListener(new View.OnClickListener() {
      
      @Override
      public void onClick(View v) {
        requestBabyBirth(tv_day.getText().toString());
        datepopWindow.dismiss();
        diapopWindow.dismiss();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 1f;
        getWindow().setAttributes(lp);
      }
    });
    neg.setOnClickListener(new View.OnClickListener() {
      
      @Override
      public void onClick(View v) {
        datepopWindow.dismiss();
        diapopWindow.dismiss();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 1f;
        getWindow().setAttributes(lp);
      }
    });

    // Dims the activity to 70% while the dialog is up; both dialog buttons reset alpha to 1.
    WindowManager.LayoutParams lp = getWindow().getAttributes();
    lp.alpha = 0.7f;
    getWindow().setAttributes(lp);
    diapopWindow.showAtLocation(diaPopView, Gravity.CENTER, 0, 0);
  }
  
  
  protected void showButtomPopWindow() {
    // Tapping the date a second time hides the picker again.
    if(datepopWindow.isShowing()){
      datepopWindow.dismiss();
    }else{
      datepopWindow.showAtLocation(datePopView, Gravity.BOTTOM, 0, 0);
    }
    
  }
  
  protected void requestBabyBirth(String day) {
    UserInfoBean l_user = LMApplication.getInstance().getLoginInfo();
    List<NameValuePair> list = new ArrayList<NameValuePair>();
    // Stage 1 is sent with the chosen delivery date, and the same stage is stored locally on
    // success.
    list.add(new BasicNameValuePair("user_id", String.valueOf(l_user.getUser_id())));
    list.add(new BasicNameValuePair("pregnant_stage", String.valueOf(1)));
    list.add(new BasicNameValuePair("delivery_date", day));
    ApiClient.postNormal(PregnantStateActivity.this, "http://luckymom.example/users/modify_pregnant", list,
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
            if (null != LMApplication.getInstance().getLoginInfo()) {
              UserInfoBean l_user = LMApplication.getInstance().getLoginInfo();
              l_user.setPregnant_stage(1);
              mApplication.saveLoginInfo(l_user);
              
            }
            // The caller receives the not-pregnant label and 1, the same values a direct
            // not-pregnant pick returns.
            Intent stateIntent = new Intent();
            stateIntent.putExtra("stateContent", getString(R.string.ly_non_yunchan_term));
            stateIntent.putExtra("stateContentNum", 1);
            setResult(666, stateIntent);
            myFinish();
          }

          @Override
          public void onFail() {

          }
          
          @Override
          public void onError(ErrorBean errorBean) {
        	  super.onError(errorBean);
          }
        });
  }

  private void initDatePicker() {
      Calendar mCalendar = Calendar.getInstance();
      int year = mCalendar.get(Calendar.YEAR);
      int monthOfYear = mCalendar.get(Calendar.MONTH);
      int dayOfMonth = mCalendar.get(Calendar.DAY_OF_MONTH);
      DatePicker choose_dateNewPicker = (DatePicker) datePopView.findViewById(R.id.chooseBirthPicker);
      String babydate = tv_day.getText().toString();
      // This checks birth_day but parses tv_day, which showPopWindow has just filled from
      // birth_day, so both agree; when birth_day is empty the picker starts on today.
      if(StringUtils.isEmpty(birth_day)){
        choose_dateNewPicker.init(year, monthOfYear, dayOfMonth, changedListener);
      }else{
        // The text has one-based months, so one is subtracted for the picker; non-numeric parts
        // make Integer.parseInt throw NumberFormatException.
        choose_dateNewPicker.init(Integer.parseInt(DateUtils.getYear(babydate)), 
            Integer.parseInt(DateUtils.getMonth(babydate))-1, 
            Integer.parseInt(DateUtils.getDay(babydate)), 
            changedListener);
      }
  }
  
/**
 * Writes each picker change into the dialog's date text, which the dialog's confirm button sends.
 */
private DatePicker.OnDateChangedListener changedListener = 
  new DatePicker.OnDateChangedListener() {
      @Override
      public void onDateChanged(DatePicker view, int year,
                                int monthOfYear, int dayOfMonth) {

        String ChooseDAte = DateUtils.monthPluszero(year, monthOfYear, dayOfMonth);
        tv_day.setText(StringUtils.isEmpty(ChooseDAte) ? "" : ChooseDAte);
      }
  };

  /**
   * Both popups are dismissed without a null check, which holds because this is only reached from
   * a request started inside the dialog that showPopWindow built.
   */
  private void myFinish() {
    diapopWindow.dismiss();
    datepopWindow.dismiss();
    finish();
  }

  @Override
  protected void onDestroy() {
    // Popups still showing when the activity is destroyed would leak their windows, so they are
    // dismissed first; the null check covers a screen where the dialog never opened.
    if (diapopWindow != null) {
      diapopWindow.dismiss();
      datepopWindow.dismiss();
    }
    super.onDestroy();
  }
}
