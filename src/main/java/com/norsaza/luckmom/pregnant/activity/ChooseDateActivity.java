/*
 * Date selection screen. It shows the date passed in the "birthday" extra, or 1990-01-01 when that
 * extra is empty or "0000-00-00", and initializes the picker from that text. The picker's change
 * listener writes each new date back into the text view. Confirming stores the text as the cached
 * user's last menstruation date and returns it as the "text" extra with RESULT_OK.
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

public class ChooseDateActivity extends BaseActivity{
    private static final String TAG = "GetBirthdayActivity";
    private TextView mTxtDate = null;// the date view
    private DatePicker mDateNewPicker; // the new date picker view

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_getbirthday);
        createTitle();
        initView();
    }
    @Override
    public void createTitle(){
        // These title fields must be set before initTitleView, which builds mVTitleRight, the view
        // that gets the click listener below.
        mBlnTitleGoBack = true;
        mStrTitleRight = getString(R.string.sure);
        initTitleView();
        mVTitleRight.setOnClickListener(new View.OnClickListener() { // 确定
                @Override
                public void onClick(View v) {
                    UserInfoBean lUserInfo = LMApplication.getInstance().getLoginInfo();
                    if (null != lUserInfo) {
                        // The displayed text is saved as-is, whether or not the user changed the
                        // date.
                        lUserInfo.setLast_menstruation(mTxtDate.getText()
                                .toString());
                        mApplication.saveLoginInfo(lUserInfo);
                    }

                    Intent birthdayIntent = new Intent();
                    // The result is returned even when no user info is cached.
                    birthdayIntent.putExtra("text", mTxtDate.getText().toString());
                    setResult(RESULT_OK, birthdayIntent);
                    finish();
                }
            });
    }

    /**
     * Init all the controls.
     */
    private void initView() {
        mDateNewPicker = (DatePicker) this.findViewById(R.id.birthday_birthPicker);
        mTxtDate = (TextView) this.findViewById(R.id.personal_tv_getbithday);
        String birthday = getIntent().getStringExtra("birthday");
        // The all-zero date is treated like a missing value and replaced by the default.
        if (!StringUtils.isEmpty(birthday) && !"0000-00-00".equals(birthday)) {
            mTxtDate.setText(birthday);
        } else {
            mTxtDate.setText("1990-01-01");
        }

        // Must run after the text is set, because initDatePicker reads the starting date from the
        // text view.
        initDatePicker();//初始化新的日期控件
    }
    /**
     * 日期改变的监听
     */
    private DatePicker.OnDateChangedListener changedListener = new DatePicker.OnDateChangedListener() {

        @Override
        public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            String date = DateUtils.monthPluszero(year, monthOfYear, dayOfMonth);
            // The picker's values are formatted through monthPluszero. An empty result leaves the
            // text blank.
            mTxtDate.setText(StringUtils.isEmpty(date) ? "" : date);
        }
    };

    /**
     * 初始化时间控件
     */
    private void initDatePicker() {
        mDateNewPicker.setVisibility(View.VISIBLE);
        String date = mTxtDate.getText().toString();
        if (StringUtils.isEmpty(date)) {
            mDateNewPicker.init(1990, 1, 1, changedListener);
        } else {
            // The text must split into numeric year, month and day parts; a non-numeric part makes
            // parseInt throw.
            int iaYear = Integer.parseInt(DateUtils.getYear(date));
            // 月份减一
            int intMonth = Integer.parseInt(DateUtils.getMonth(date)) - 1;
            int iaDay = Integer.parseInt(DateUtils.getDay(date));
            mDateNewPicker.init(iaYear, intMonth, iaDay, changedListener);
        }
    }
}
