/*
 * Lets the user choose one of three pregnancy states (not pregnant, preparing, pregnant), each
 * marked by its own check box, and returns the choice with result code 666. The initial mark comes
 * from the "stateChoose" extra. Taps move the mark and update both the label text and a numeric
 * stage (1, 2 or 4). Confirming a switch from an incoming pregnant state to not-pregnant instead
 * opens a dimmed dialog asking for the baby's birth date, which is posted to the server. On
 * success the cached login info is updated and the result returned. The dialog and a bottom date
 * picker are recreated on each such confirm and dismissed on finish or destroy.
 */
package com.norsaza.luckmom.pregnant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager.LayoutParams;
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
import com.norsaza.luckmom.pregnant.net.ApiClient;
import com.norsaza.luckmom.pregnant.net.NetWorkLisner;
import com.norsaza.luckmom.pregnant.utils.CommonUtils;
import com.norsaza.luckmom.pregnant.utils.DateUtils;
import com.norsaza.luckmom.pregnant.utils.StringUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.simonvt.datepicker.DatePicker;
import net.simonvt.datepicker.DatePicker.OnDateChangedListener;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * @ClassName HealthPregnantStateActivity
 * @Description 孕期状态
 * 
 */
public class HealthPregnantStateActivity extends BaseActivity{
		/**
		 * Each tap shows one of these three marks and hides the other two.
		 */
		@ViewInject(R.id.health_cb_notpreg)
		private CheckBox mChkNotPreg;
		@ViewInject(R.id.health_cb_preg)
		private CheckBox mChkPreg;
		@ViewInject(R.id.health_cb_preparepreg)
		private CheckBox mChkPreparePreg;
		/**
		 * Numeric stage returned as stateContentNum: 1 not pregnant, 2 preparing, 4 pregnant.
		 */
		private int mIntPregStage;
		/**
		 * Label of the chosen state, matched against string resources, so it must equal one of
		 * them exactly.
		 */
		private String mStrPregStageContent;
		//弹出的生日对话框  
		private String mStrBirthday;
		/**
		 * Both popups are created together in showPopWindow, so a non-null diapopWindow implies
		 * datepopWindow is non-null too.
		 */
		private PopupWindow datepopWindow;
		private View datePopView;
		private PopupWindow diapopWindow;
		private View diaPopView;
		private TextView mTxtBirthday;
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_pregnant_state);
			createTitle();
			// Injection has to come before initView, which uses the check-box fields.
			ViewUtils.inject(this);
			initView();
		}
		
		@Override
		public void createTitle() {
			mBlnTitleGoBack = true;
			mStrTitleRight = getString(R.string.sure);
			initTitleView();
		}
		
		private void initView(){
			mStrPregStageContent = getIntent().getStringExtra("stateChoose");
			// The stage number defaults to 2 when the extra is absent.
			mIntPregStage = getIntent().getIntExtra("stateNumChoose", 2);
			UserInfoBean l_userBean = LMApplication.getInstance().getLoginInfo();
			mStrBirthday = DateUtils.plusDay(l_userBean.getLast_menstruation());
			// Anything other than the not-pregnant or preparing labels, including a missing extra,
			// shows the pregnant mark.
			if(!StringUtils.isEmpty(mStrPregStageContent) && getString(R.string.ly_non_yunchan_term).equals(mStrPregStageContent)){
				mChkNotPreg.setVisibility(View.VISIBLE);
			}else if(!StringUtils.isEmpty(mStrPregStageContent) && getString(R.string.ly_preparation_pregnant_term).equals(mStrPregStageContent)){
				mChkPreparePreg.setVisibility(View.VISIBLE);
			}else{
				mChkPreg.setVisibility(View.VISIBLE);
			}
		}
		@OnClick({
			R.id.health_layoutR_state_notpreg,
			R.id.health_layoutR_state_preg,
			R.id.health_layoutR_state_preparepreg,
			R.id.title_right_text})
		public void onClick(View v){
			switch(v.getId()){
			case R.id.health_layoutR_state_notpreg:
				mChkNotPreg.setVisibility(View.VISIBLE);
				mChkPreparePreg.setVisibility(View.GONE);
				mChkPreg.setVisibility(View.GONE);
				mStrPregStageContent = getString(R.string.ly_non_yunchan_term);
				mIntPregStage = 1;
				break;
			case R.id.health_layoutR_state_preparepreg:
				// Switching to preparing is refused with a toast when the stored stage is 4,
				// leaving the marks and values unchanged.
				if(LMApplication.getInstance().getLoginInfo().getPregnant_stage()==4){
					CommonUtils.toastMsg(HealthPregnantStateActivity.this, getString(R.string.ly_pregnant_status_no_switch));
				}else{
					mChkNotPreg.setVisibility(View.GONE);
					mChkPreparePreg.setVisibility(View.VISIBLE);
					mChkPreg.setVisibility(View.GONE);
					mStrPregStageContent = getString(R.string.ly_preparation_pregnant_term);
					mIntPregStage = 2;
				}
				break;
			case R.id.health_layoutR_state_preg:
				mChkNotPreg.setVisibility(View.GONE);
				mChkPreparePreg.setVisibility(View.GONE);
				mChkPreg.setVisibility(View.VISIBLE);
				mStrPregStageContent = getString(R.string.ly_pregnant_term);
				mIntPregStage = 4;
				break;
			case R.id.title_right_text:
				// The birth dialog is needed only when the incoming extra was pregnant and
				// not-pregnant is now marked. Every other combination returns the choice at once.
				// The test reads the original extra, not mStrPregStageContent.
				if(!StringUtils.isEmpty(getIntent().getStringExtra("stateChoose")) && getString(R.string.ly_pregnant_term).equals(getIntent().getStringExtra("stateChoose"))
						&& mChkNotPreg.getVisibility()==View.VISIBLE){
					showPopWindow();
					// Must run after showPopWindow, which creates datePopView and fills
					// mTxtBirthday, both read by the picker setup.
					initDatePicker();
				}else{
					Intent stateIntent = new Intent();
					stateIntent.putExtra("stateContent", mStrPregStageContent);
					stateIntent.putExtra("stateContentNum", mIntPregStage);
					setResult(666, stateIntent);
					finish();
				}
				break;
			}
		}
		protected void showPopWindow() {
			LayoutInflater inflater = getLayoutInflater();
			// Closes popups left from an earlier confirm before new ones replace the references.
			if (diapopWindow != null) {
				diapopWindow.dismiss();
				datepopWindow.dismiss();
			}
			datePopView = inflater.inflate(R.layout.datepicker_base, null);
			diaPopView = inflater.inflate(R.layout.item_birth_dialog, null);
			datepopWindow = new PopupWindow(datePopView, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			diapopWindow = new PopupWindow(diaPopView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// Tapping the picker's own view closes it.
			datePopView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					datepopWindow.dismiss();
				}
			});
			mTxtBirthday = (TextView) diaPopView.findViewById(R.id.birthDialog_tv_day);
			Button pos = (Button) diaPopView.findViewById(R.id.btn_pos);
			Button neg = (Button) diaPopView.findViewById(R.id.btn_neg);

			// An empty derived birthday leaves the text blank, which also steers initDatePicker to
			// today's date.
			mTxtBirthday.setText(StringUtils.isEmpty(mStrBirthday)?"":mStrBirthday);
			mTxtBirthday.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Toggles the bottom date picker open or closed.
					showButtomPopWindow();
				}
			});
			pos.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Both popups close here and the window is undimmed, whatever the request's
					// outcome.
					requestBabyBirth(mTxtBirthday.getText().toString());
					datepopWindow.dismiss();
					diapopWindow.dismiss();
					LayoutParams lp = getWindow().getAttributes();
					lp.alpha = 1;
					getWindow().setAttributes(lp);
				}
			});
			neg.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					datepopWindow.dismiss();
					diapopWindow.dismiss();
					LayoutParams lp = getWindow().getAttributes();
					lp.alpha = 1;
					getWindow().setAttributes(lp);
				}
			});

			LayoutParams lp = getWindow().getAttributes();
			// The window is dimmed while the dialog is open. The confirm and cancel buttons set the
			// alpha back to 1.
			lp.alpha = 0.7f;
			getWindow().setAttributes(lp);
			// Only the dialog is shown here; the date picker appears when the date text is tapped.
			diapopWindow.showAtLocation(diaPopView, Gravity.CENTER, 0, 0);
		}

		protected void showButtomPopWindow() {
			if (datepopWindow.isShowing()) {
				datepopWindow.dismiss();
			} else {
				datepopWindow.showAtLocation(datePopView, Gravity.BOTTOM, 0, 0);
			}
		}
		/**
		 * 请求修改宝宝生日
		 * @param day  
		 */
		protected void requestBabyBirth(String day) {
			UserInfoBean l_user = LMApplication.getInstance().getLoginInfo();
			List<NameValuePair> list = new ArrayList<NameValuePair>();
			list.add(new BasicNameValuePair("user_id",String.valueOf(l_user.getUser_id())));  //用户的id
			// Stage 1 is sent because this request records the switch to not-pregnant.
			list.add(new BasicNameValuePair("pregnant_stage", String.valueOf(1)));
			// The date is whatever text the dialog shows, which is empty when no birthday was
			// derived and none was picked.
			list.add(new BasicNameValuePair("delivery_date", day));
			ApiClient.postNormal(HealthPregnantStateActivity.this, "http://api.example/users/modify_pregnant", list,  new NetWorkLisner() {
				@Override
				public void onStart() {
					showLoad();
				}

				@Override
				public void onStop() {
					hideLoad();
				}

				@Override
				public void onResultSuccess(JsonElement bizdata) {
					// The cached login info is set to stage 1 and saved, so later checks such as
					// the stage-4 guard see the new state.
					if (LMApplication.getInstance().getLoginInfo() != null) {
						UserInfoBean l_user = LMApplication.getInstance().getLoginInfo();
						l_user.setPregnant_stage(1);
						mApplication.saveLoginInfo(l_user);
					}
					Intent stateIntent = new Intent();
					// The returned values are fixed to not-pregnant, independent of the local
					// fields.
					stateIntent.putExtra("stateContent", getString(R.string.ly_non_yunchan_term));
					stateIntent.putExtra("stateContentNum", 1);
					setResult(666, stateIntent);
					// Dismisses both popups before finishing.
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
		//生日日期变化监听
		private OnDateChangedListener changedListener = new OnDateChangedListener() {
			@Override
			public void onDateChanged(DatePicker view, int year, int month, int day) {
				// Formatting is left to DateUtils. The result replaces the dialog's date text,
				// which is what gets submitted.
				String dateDay = DateUtils.monthPluszero(year, month, day);
				mTxtBirthday.setText(StringUtils.isEmpty(dateDay)?"":dateDay);
			}
		};
		private void initDatePicker() {
			Calendar mCalendar = Calendar.getInstance();
			int year = mCalendar.get(Calendar.YEAR);
			// Calendar.MONTH is zero-based, the form DatePicker.init is given here.
			int month = mCalendar.get(Calendar.MONTH);
			int day = mCalendar.get(Calendar.DAY_OF_MONTH);
			DatePicker choose_dateNewPicker = (DatePicker) datePopView.findViewById(R.id.chooseBirthPicker);
			 
			String babydate = mTxtBirthday.getText().toString();
			// Today is used when no birthday was derived. Otherwise the dialog text, which
			// showPopWindow set to mStrBirthday, is parsed back into year, month and day, and the
			// month is lowered by one to the zero-based form, so a month part of 3 becomes index
			// 2.
			if(StringUtils.isEmpty(mStrBirthday)){
				choose_dateNewPicker.init(year, month, day, changedListener);
			}else{
				choose_dateNewPicker.init(Integer.parseInt(DateUtils.getYear(babydate)), Integer.parseInt(DateUtils.getMonth(babydate))-1, Integer.parseInt(DateUtils.getDay(babydate)), changedListener);
			}
		}
		private void myFinish(){
			diapopWindow.dismiss();
			datepopWindow.dismiss();
			finish();
		}

		@Override
		protected void onDestroy() {
			// Covers the case where the dialog was never opened. Both popups exist together, so
			// one check suffices.
			if (diapopWindow != null) {
				diapopWindow.dismiss();
				datepopWindow.dismiss();
			}
			super.onDestroy();
		}
}
