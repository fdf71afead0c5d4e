/*
 * Lets the user step a week count up or down, showing the count, a date derived from today and
 * that many weeks, and an explanatory note, then returns the count to the caller. The count starts
 * from the "weeks" intent extra, or 40 if it is absent. Every change redraws all three texts. The
 * title's right button puts the count back on the same intent under "weeks" and finishes with
 * RESULT_OK.
 */
package com.norsaza.luckmom.pregnant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.quavibex.luckymom.R;
import com.norsaza.luckmom.pregnant.application.BaseActivity;
import com.norsaza.luckmom.pregnant.utils.StringUtils;

/**
 * 类描述: 查看的周数 - 页面
 */
public class ConsultFullWeekCountActivity extends BaseActivity{

    @ViewInject(R.id.txt_week_count)
    private TextView mTxtWeeks;
    @ViewInject(R.id.txt_end_time)
    private TextView mTxtEndTime;
    @ViewInject(R.id.txt_weeks_explain)
    private TextView mTxtWeeksExplain;

    /**
     * The buttons keep this between 4 and 50, though the starting extra is not range-checked.
     */
    private int mIntLookWeeks;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_week_count);
        createTitle();
        ViewUtils.inject(this);
        initView();
    }

    @Override
    public void createTitle() {
        mBlnTitleGoBack = true;
        mStrTitle = getString(R.string.choose_week);
        // The right title text acts as the confirm button handled in onClick.
        mStrTitleRight = getString(R.string.sure);
        initTitleView();
    }

    private void initView(){
        mIntLookWeeks = getIntent().getIntExtra("weeks", 40);
        mTxtWeeks.setText(mIntLookWeeks + getString(R.string.ly_week));
        // The end date is today plus weeks * 7 days; for example, 40 weeks lies 280 days ahead.
        String endtime = StringUtils.minusDay(StringUtils.currentDate(), mIntLookWeeks * 7);
        mTxtEndTime.setText(endtime);
        mTxtWeeksExplain.setText(String.format(getString(R.string.choose_week_explain), mIntLookWeeks));
    }

    @OnClick(value = {R.id.txt_minus_oneweek, R.id.txt_plus_oneweek, R.id.title_right_text})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.txt_minus_oneweek:
                // Lower bound is 4: at 4 a tap leaves the value unchanged, but the text, date and
                // note are still refreshed.
                if (mIntLookWeeks > 4) {
                    mIntLookWeeks--;
                }
                mTxtWeeks.setText(mIntLookWeeks + getString(R.string.ly_week));
                String endtime = StringUtils.minusDay(StringUtils.currentDate(), mIntLookWeeks * 7);
                mTxtEndTime.setText(endtime);
                mTxtWeeksExplain.setText(String.format(getString(R.string.choose_week_explain), mIntLookWeeks));
                break;
            //+1周
            case R.id.txt_plus_oneweek:
                // Raises the count by one up to 50; at 50, or when the count is 0 or less, it is
                // set to 50, e.g. 49 becomes 50 and 50 stays 50.
                if (mIntLookWeeks > 0 && mIntLookWeeks < 50) {
                    mIntLookWeeks++;
                } else {
                    mIntLookWeeks = 50;
                }
                mTxtWeeks.setText(mIntLookWeeks + getString(R.string.ly_week));
                endtime = StringUtils.minusDay(StringUtils.currentDate(), mIntLookWeeks * 7);
                mTxtEndTime.setText(endtime);
                mTxtWeeksExplain.setText(String.format(getString(R.string.choose_week_explain), mIntLookWeeks));
                break;
            case R.id.title_right_text:
                // Reusing the launch intent returns its original extras together with the updated
                // weeks.
                Intent intent = getIntent();
                intent.putExtra("weeks",mIntLookWeeks);
                setResult(RESULT_OK,intent);
                finish();
                break;

        }
    }
}
