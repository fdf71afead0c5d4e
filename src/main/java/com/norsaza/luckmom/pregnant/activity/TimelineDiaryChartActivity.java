/*
 * Shows a chart of the logged-in user's recent weight, blood sugar or blood pressure records.
 * Three type tabs and three range tabs (33, 93 or 365 days) drive it. Each type or range change
 * calls request, which posts the user id, a date and the day count to that type's endpoint.
 * onReadCache then parses the reply into the matching bean, and addView draws a chart view and a
 * headline value from it. Slot buttons on the right set mIntCurrentFlag to pick the sugar or
 * pressure series, and redraw from the bean already held without a new request. The intent's
 * "currentLogType" sets the first type in onCreate and is applied again 300 ms after each
 * onResume, which also resets the range to 33 days.
 */
package com.norsaza.luckmom.pregnant.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.quavibex.luckymom.R;
import com.norsaza.luckmom.pregnant.application.BaseActivity;
import com.norsaza.luckmom.pregnant.application.LMApplication;
import com.norsaza.luckmom.pregnant.bean.BloodPressureBean;
import com.norsaza.luckmom.pregnant.bean.BloodSugarBean;
import com.norsaza.luckmom.pregnant.bean.DiaryWeightBean;
import com.norsaza.luckmom.pregnant.bean.ErrorBean;
import com.norsaza.luckmom.pregnant.net.ApiClient;
import com.norsaza.luckmom.pregnant.net.NetWorkLisner;
import com.norsaza.luckmom.pregnant.utils.CommonUtils;
import com.norsaza.luckmom.pregnant.utils.StringUtils;
import com.norsaza.luckmom.pregnant.widget.LYLog;
import com.norsaza.luckmom.pregnant.widget.RecordBloodPressView;
import com.norsaza.luckmom.pregnant.widget.RecordBloodSugarView;
import com.norsaza.luckmom.pregnant.widget.RecordWeightView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 生活关键数据
 */
public class TimelineDiaryChartActivity extends BaseActivity implements
        View.OnClickListener {
    /**
     * The Weight, Press and Sugar tabs below are bound in findview to the views of the same ids.
     */
    private TextView mTxtDiaryChartTitleWeight, mTxtDiaryChartTitlePress,
            mTxtDiaryChartTitleSugar;
    /**
     * Time shows the date set once in onCreate. TimeStatus shows the selected slot's name and is
     * emptied and hidden for weight. Status shows the newest value, or ly_unfilled in gray.
     */
    private TextView mTxtDiaryChartTitleTime, mTxtDiaryChartTitleTimeStatus,
            mTxtDiaryChartTitleStatus;
    /**
     * Pressure slot buttons; rightClick maps them to flags 1, 2 and 3 in order.
     */
    private TextView mTxtRightPress0, mTxtRightPress1, mTxtRightPress2;
    /**
     * Sugar slot buttons; rightClick maps them to flags 1 to 4 in order.
     */
    private TextView mTxtRightSuggar0, mTxtRightSuggar1, mTxtRightSuggar2,
            mTxtRightSuggar3;
    /**
     * Range tabs for 365, 93 and 33 days. The selected one is coloured lightblack and the other
     * two gray_support.
     */
    private TextView mTxtYear, mTxtMonth3, mTxtMonth1;
    /**
     * mLayDiaryChart holds at most one chart view and is emptied before every request and every
     * redraw. Col3 and Col4 show the second series column and are visible only for sugar and
     * pressure.
     */
    private ViewGroup mLayDiaryChart,mLayChartLine2Col3, mLayChartLine2Col4;
    /**
     * At most one of the two slot button groups is shown at a time: pressure for type 3, sugar for
     * type 2, neither for weight.
     */
    private ViewGroup mLayDiaryChartRightbtnPress;
    private ViewGroup mLayDiaryChartRightbtnSuggar;
    /**
     * Col1 labels the first series (weight, before-meal sugar or systolic) and Col3 labels the
     * second.
     */
    private TextView mTxtChartLine2Col1,mTxtChartLine2Col3;
    /**
     * Filled from the ly_unit format string with the kg, mmol or mmhg string as its argument.
     */
    private TextView mTxtChartLine2Unit;

    /**
     * Latest parsed reply for each type. A reply replaces only its own type's bean, so a slot
     * change can redraw from memory.
     */
    private DiaryWeightBean mDiaryWeight;
    private BloodSugarBean mBloodSugar;
    private BloodPressureBean mBloodPressure;

    private static final String TAG = "DiaryChartAct";

    /**
     * Holds 1 to 4 for sugar and 1 to 3 for pressure. It is reset to 1 when switching to either of
     * those types and is not read for weight.
     */
    private int mIntCurrentFlag = 1;//记录时间详细的哪一个
    private int mIntCurrentLogType = 1;// 1 体重, 2 血糖, 3 血压
    /**
     * Takes 33, 93 or 365 from the range tabs and is sent as near_days. A value of 33 is also the
     * one case where request and addView get showCircle true.
     */
    private int mIntCurrentTime = 33;// 要多少近期数据（以天为单位）
    /**
     * Sent as the user_id parameter of every request.
     */
    private long mIntCurrentTypeUserId;
    /**
     * Order: the three pressure buttons, then the four sugar buttons. initRightView grays them all
     * by walking this array.
     */
    private TextView[] mArrTxtRightBtns;//方便初始化七个TextView

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.diary_chart);

        // The type is read before findview, because findview styles the tabs and labels for it.
        // With no extra it stays 0, which matches no case in findview or in request's URL switch.
        mIntCurrentLogType = getIntent().getIntExtra("currentLogType", 0);

        // Must be set before request below, which sends it as user_id.
        mIntCurrentTypeUserId = LMApplication.getInstance().getLoginUid();
        findview();

        // 设置时间
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd");
        // Only the title shows this date. request sends its own date taken from
        // StringUtils.currentDate.
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        String str = formatter.format(curDate);
        mTxtDiaryChartTitleTime.setText(str);

        // The first load uses the 33-day range, so showCircle is true.
        request(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new Handler is made on every resume, and each one posts the runnable once, 300 ms
        // later.
        Handler mHandler = new Handler();
        mHandler.postDelayed(initRunnable, 300);
    }

    /**
     * Re-applies the intent's type and puts the range back to 33 days. Trace: the user chose the
     * year range and stayed on pressure, and the intent says 3. Then reload is true, the pressure
     * click does nothing because the type is already 3, and the final request(true) reloads at 33
     * days. If the user had moved to sugar, the pressure click itself requests at 33 days,
     * typeBefore differs, and no second request is made.
     */
    private Runnable initRunnable = new Runnable() {
        @Override
        public void run() {

            // The default here is 3, unlike onCreate's 0. With no extra, onCreate leaves the type
            // at 0, and this click then switches to pressure.
            int currentLogType = getIntent().getIntExtra("currentLogType", 3);
            // Computed before the reset on the next line, since afterwards the comparison would
            // always be false.
            boolean reload = mIntCurrentTime != 33;
            mIntCurrentTime = 33;
            // Lets the check at the end tell whether a type click below already sent a request.
            int typeBefore = mIntCurrentLogType;
            switch (currentLogType) {
                case 1:
                    onClick(mTxtDiaryChartTitleWeight);
                    break;
                case 2:
                    // Type 2 goes through the sugar view's id.
                    onClick(mTxtDiaryChartTitleSugar);
                    break;
                case 3:
                    // Type 3 goes through the pressure view's id.
                    onClick(mTxtDiaryChartTitlePress);
                    break;
                default:
                    break;
            }
            // The range was reset to 33 above; here the tab colours follow it. If the range
            // changed and no type click reloaded, the chart is requested again.
            mTxtMonth3.setTextColor(getResources().getColor(
                    R.color.gray_support));
            mTxtYear.setTextColor(getResources().getColor(R.color.gray_support));
            mTxtMonth1.setTextColor(getResources().getColor(R.color.lightblack));
            if (reload && typeBefore == mIntCurrentLogType) {
                request(true);
            }
        }
    };

    /**
     * Must run after setContentView so the ids resolve. It binds the views, sends all seven slot
     * buttons to rightClick, and styles the starting type the same way onClick's type branches do.
     */
    private void findview() {
        mTxtDiaryChartTitleWeight = (TextView) findViewById(R.id.diary_chart_title_weight);
        mTxtDiaryChartTitlePress = (TextView) findViewById(R.id.diary_chart_title_press);
        mTxtDiaryChartTitleSugar = (TextView) findViewById(R.id.diary_chart_title_sugar);
        mTxtDiaryChartTitleTime = (TextView) findViewById(R.id.diary_chart_title_time);
        mTxtDiaryChartTitleTimeStatus = (TextView) findViewById(R.id.diary_chart_title_time_status);
        mTxtDiaryChartTitleStatus = (TextView) findViewById(R.id.diary_chart_title_status);
        mTxtYear = (TextView) findViewById(R.id.diary_chart_year);
        mTxtMonth3 = (TextView) findViewById(R.id.diary_chart_month3);
        mTxtMonth1 = (TextView) findViewById(R.id.diary_chart_month1);
        mLayDiaryChart = (ViewGroup) findViewById(R.id.diary_chart_relativelayout);
        mLayDiaryChartRightbtnPress = (ViewGroup) findViewById(R.id.diary_chart_rightbtn_press);
        mLayDiaryChartRightbtnSuggar = (ViewGroup) findViewById(R.id.diary_chart_rightbtn_sugar);
        mLayChartLine2Col3 = (ViewGroup)findViewById(R.id.chart_line2_col3);
        mLayChartLine2Col4 = (ViewGroup)findViewById(R.id.chart_line2_col4);
        mTxtChartLine2Unit = (TextView)findViewById(R.id.chart_line2_unit);
        mTxtChartLine2Col1 = (TextView) findViewById(R.id.chart_line2_col1_text);
        mTxtChartLine2Col3 = (TextView) findViewById(R.id.chart_line2_col3_text);
        
        mTxtRightPress0 = (TextView) findViewById(R.id.diary_chart_right_press0);
        mTxtRightPress1 = (TextView) findViewById(R.id.diary_chart_right_press1);
        mTxtRightPress2 = (TextView) findViewById(R.id.diary_chart_right_press2);

        mTxtRightSuggar0 = (TextView) findViewById(R.id.diary_chart_right_sugar0);
        mTxtRightSuggar1 = (TextView) findViewById(R.id.diary_chart_right_sugar1);
        mTxtRightSuggar2 = (TextView) findViewById(R.id.diary_chart_right_sugar2);
        mTxtRightSuggar3 = (TextView) findViewById(R.id.diary_chart_right_sugar3);
        mArrTxtRightBtns = new TextView[] { mTxtRightPress0, mTxtRightPress1,
                mTxtRightPress2, mTxtRightSuggar0, mTxtRightSuggar1,
                mTxtRightSuggar2, mTxtRightSuggar3 };
        // The null case is only logged; the listener is set on every entry anyway.
        for (int i = 0; i < mArrTxtRightBtns.length; i++) {
            if(mArrTxtRightBtns[i]==null){
                LYLog.i(TAG, "wei " + " null");
            }
            mArrTxtRightBtns[i].setOnClickListener(rightClick);
        }

        // Mirrors onClick's type branches for the starting type, but without initTitle because no
        // tab is highlighted yet. It sends no request; onCreate does that after this returns.
        switch (mIntCurrentLogType) {
            case 1:

                mTxtDiaryChartTitleWeight.setBackgroundColor(Color.WHITE);
                mTxtDiaryChartTitleWeight.setTextColor(getResources().getColor(
                        R.color.lightblack));
                mTxtDiaryChartTitleTimeStatus.setText("");
                mLayChartLine2Col3.setVisibility(View.GONE);
                mLayChartLine2Col4.setVisibility(View.GONE);
                mTxtDiaryChartTitleTimeStatus.setVisibility(View.GONE);
                mTxtChartLine2Col1.setText(R.string.weight);
                mTxtChartLine2Unit.setText(String.format(getString(R.string.ly_unit), getString(R.string.ly_kg)));

                break;
            case 2:
                mTxtDiaryChartTitleSugar.setBackgroundColor(Color.WHITE);
                mTxtDiaryChartTitleSugar.setTextColor(getResources().getColor(
                        R.color.lightblack));
                mTxtDiaryChartTitleTimeStatus.setText(R.string.ly_early_limosis);
                mLayChartLine2Col3.setVisibility(View.VISIBLE);
                mLayChartLine2Col4.setVisibility(View.VISIBLE);
                mTxtDiaryChartTitleTimeStatus.setVisibility(View.VISIBLE);
                mTxtChartLine2Col1.setText(R.string.ly_before_meal_limosis);
                mTxtChartLine2Col3.setText(R.string.ly_after_meal);
                mTxtChartLine2Unit.setText(String.format(getString(R.string.ly_unit), getString(R.string.ly_mmol)));
                mLayDiaryChartRightbtnSuggar.setVisibility(View.VISIBLE);
                // Grays all seven slot buttons, then the first sugar button is marked as selected,
                // matching mIntCurrentFlag's initial 1.
                initRightView();
                mTxtRightSuggar0.setTextColor(getResources().getColor(
                        R.color.lightblack));

                break;
            case 3:
                mTxtDiaryChartTitlePress.setBackgroundColor(Color.WHITE);
                mTxtDiaryChartTitlePress.setTextColor(getResources().getColor(
                        R.color.lightblack));
                mTxtDiaryChartTitleTimeStatus.setText(R.string.morning);
                mLayChartLine2Col3.setVisibility(View.VISIBLE);
                mLayChartLine2Col4.setVisibility(View.VISIBLE);
                mTxtDiaryChartTitleTimeStatus.setVisibility(View.VISIBLE);
                mTxtChartLine2Col1.setText(R.string.ly_systolic_pressure);
                mTxtChartLine2Col3.setText(R.string.ly_diastolic_pressure);
                mTxtChartLine2Unit.setText(String.format(getString(R.string.ly_unit), getString(R.string.ly_mmhg)));
                mLayDiaryChartRightbtnPress.setVisibility(View.VISIBLE);
                initRightView();
                mTxtRightPress0.setTextColor(getResources().getColor(
                        R.color.lightblack));

                break;
            default:
                break;
        }

        // Type and range tabs go to the activity's onClick; slot buttons were given rightClick
        // above.
        mTxtDiaryChartTitleWeight.setOnClickListener(this);
        mTxtDiaryChartTitlePress.setOnClickListener(this);
        mTxtDiaryChartTitleSugar.setOnClickListener(this);

        mTxtYear.setOnClickListener(this);
        mTxtMonth3.setOnClickListener(this);
        mTxtMonth1.setOnClickListener(this);

    }

    /**
     * Every branch acts only when the choice actually changes, so clicking the current tab again,
     * or the runnable clicking it, does nothing. Type branches restyle the tabs and labels and
     * then request. Range branches set the day count, recolour the range tabs and then request.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.diary_chart_title_weight:
                // Unlike the other type branches, this does not reset mIntCurrentFlag; addView's
                // weight case never reads it.
                if (1 != mIntCurrentLogType) {
                    mIntCurrentLogType = 1;
                    initTitle();
                    mLayDiaryChartRightbtnPress.setVisibility(View.GONE);
                    mLayDiaryChartRightbtnSuggar.setVisibility(View.GONE);
                    mTxtDiaryChartTitleTimeStatus.setVisibility(View.GONE);
                    mTxtDiaryChartTitleTimeStatus.setText("");
                    mTxtDiaryChartTitleWeight.setBackgroundColor(Color.WHITE);
                    mTxtDiaryChartTitleWeight
                            .setTextColor(getResources().getColor(
                                    R.color.lightblack));
                    mLayChartLine2Col3.setVisibility(View.GONE);
                    mLayChartLine2Col4.setVisibility(View.GONE);
                    mTxtChartLine2Col1.setText(R.string.weight);
                    mTxtChartLine2Unit.setText(String.format(getString(R.string.ly_unit), getString(R.string.ly_kg)));
                    // showCircle is true exactly when the range is 33 days. The other type
                    // branches and rightClick follow the same rule.
                    if (mIntCurrentTime == 33) {
                        request(true);
                    }else{
                        request(false);
                    }
                    // Runs after request has been called, emptying the chart container once more.
                    mLayDiaryChart.removeAllViews();
                }
                break;
            case R.id.diary_chart_title_sugar:// 点击后为血糖
                // The selection goes back to the first sugar button, and the slot with it.
                if (2 != mIntCurrentLogType) {
                    mIntCurrentLogType = 2;
                    mIntCurrentFlag = 1;
                    initTitle();
                    mLayDiaryChartRightbtnPress.setVisibility(View.GONE);
                    mLayDiaryChartRightbtnSuggar.setVisibility(View.VISIBLE);
                    mTxtDiaryChartTitleTimeStatus.setVisibility(View.VISIBLE);
                    initRightView();
                    mTxtRightSuggar0.setTextColor(getResources().getColor(
                            R.color.lightblack));
                    mTxtDiaryChartTitleTimeStatus
                            .setText(R.string.ly_early_limosis);
                    mTxtDiaryChartTitleSugar.setBackgroundColor(Color.WHITE);
                    mTxtDiaryChartTitleSugar.setTextColor(getResources()
                            .getColor(R.color.lightblack));
                    mLayChartLine2Col3.setVisibility(View.VISIBLE);
                    mLayChartLine2Col4.setVisibility(View.VISIBLE);
                    mTxtChartLine2Col1.setText(R.string.ly_before_meal_limosis);
                    mTxtChartLine2Col3.setText(R.string.ly_after_meal);
                    mTxtChartLine2Unit.setText(String.format(getString(R.string.ly_unit), getString(R.string.ly_mmol)));
                    if (mIntCurrentTime == 33) {
                        request(true);
                    }else{
                        request(false);
                    }
                }
                break;
            case R.id.diary_chart_title_press:// 点击后为血压
                // The selection goes back to the first pressure button, and the slot with it.
                if (3 != mIntCurrentLogType) {
                    mIntCurrentLogType = 3;
                    mIntCurrentFlag = 1;
                    initTitle();
                    mLayDiaryChartRightbtnSuggar.setVisibility(View.GONE);
                    mLayDiaryChartRightbtnPress.setVisibility(View.VISIBLE);
                    mTxtDiaryChartTitleTimeStatus.setVisibility(View.VISIBLE);
                    initRightView();
                    mTxtRightPress0.setTextColor(getResources().getColor(
                            R.color.lightblack));

                    mTxtDiaryChartTitleTimeStatus.setText(R.string.morning);
                    mTxtDiaryChartTitlePress.setBackgroundColor(Color.WHITE);
                    mTxtDiaryChartTitlePress.setTextColor(getResources()
                            .getColor(R.color.lightblack));
                    mLayChartLine2Col3.setVisibility(View.VISIBLE);
                    mLayChartLine2Col4.setVisibility(View.VISIBLE);
                    mTxtChartLine2Col1.setText(R.string.ly_systolic_pressure);
                    mTxtChartLine2Col3.setText(R.string.ly_diastolic_pressure);
                    mTxtChartLine2Unit.setText(String.format(getString(R.string.ly_unit), getString(R.string.ly_mmhg)));
                    if (mIntCurrentTime == 33) {
                        request(true);
                    }else{
                        request(false);
                    }
                }
                break;

            case R.id.diary_chart_year: // 点击年
                // Year range. request gets false because the range is no longer 33.
                if (365 != mIntCurrentTime) {
                    mIntCurrentTime = 365;

                    mTxtMonth3.setTextColor(getResources().getColor(
                            R.color.gray_support));
                    mTxtMonth1.setTextColor(getResources().getColor(
                            R.color.gray_support));
                    mTxtYear.setTextColor(getResources().getColor(
                            R.color.lightblack));
                    request(false);
                }
                break;
            case R.id.diary_chart_month3: // 点击季
                // Quarter range of 93 days.
                if (93 != mIntCurrentTime) {
                    mIntCurrentTime = 93;
                    mTxtYear.setTextColor(getResources().getColor(
                            R.color.gray_support));
                    mTxtMonth1.setTextColor(getResources().getColor(
                            R.color.gray_support));
                    mTxtMonth3.setTextColor(getResources().getColor(
                            R.color.lightblack));
                    request(false);
                }
                break;
            case R.id.diary_chart_month1: // 点击月
                // Month range of 33 days; the only range branch that passes true.
                if (33 != mIntCurrentTime) {
                    mIntCurrentTime = 33;
                    mTxtMonth3.setTextColor(getResources().getColor(
                            R.color.gray_support));
                    mTxtYear.setTextColor(getResources().getColor(
                            R.color.gray_support));
                    mTxtMonth1.setTextColor(getResources().getColor(
                            R.color.lightblack));
                    request(true);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Un-highlights all three type tabs and clears the slot title. Callers then highlight the tab
     * just chosen.
     */
    private void initTitle() {
        mTxtDiaryChartTitleWeight.setBackgroundColor(Color.TRANSPARENT);
        mTxtDiaryChartTitlePress.setBackgroundColor(Color.TRANSPARENT);
        mTxtDiaryChartTitleSugar.setBackgroundColor(Color.TRANSPARENT);

        mTxtDiaryChartTitleWeight.setTextColor(getResources().getColor(
                R.color.gray));
        mTxtDiaryChartTitlePress.setTextColor(getResources().getColor(
                R.color.gray));
        mTxtDiaryChartTitleSugar.setTextColor(getResources().getColor(
                R.color.gray));


        mTxtDiaryChartTitleTimeStatus.setText("");
    }

    /**
     * Grays all seven slot buttons, including the ones in the hidden group. Callers then mark the
     * selected one.
     */
    private void initRightView() {
        for (int i = 0; i < mArrTxtRightBtns.length; i++) {
            mArrTxtRightBtns[i].setTextColor(getResources().getColor(
                    R.color.gray_support));

        }
    }

    /**
     * Empties the container and builds the chart view for the current type from the container
     * height, the range and, for sugar and pressure, the slot. The view is added only when that
     * type's bean is non-null. The headline then shows the last element of the chosen list as the
     * newest value.
     */
    private void addView(boolean showCircle) {
        mLayDiaryChart.removeAllViews();
        switch (mIntCurrentLogType) {
            case 1:
                // The height is whatever the container reports at this moment; Android reports 0
                // before the view's first layout pass.
                RecordWeightView weightView = new RecordWeightView(this,
                        mDiaryWeight, mLayDiaryChart.getHeight(),
                        mIntCurrentTime, true);
                if (weightView != null && mDiaryWeight != null) {
                    mLayDiaryChart.addView(weightView);
                    // Stays 0 when the list is null, so the headline shows ly_unfilled. Example: a
                    // list of 55.0 and 56.5 gives 56.5, shown as "56.5" followed by the ly_kg
                    // string.
                    double currentWeight = 0;
                    if (mDiaryWeight.getWeight() != null) {
                        currentWeight = (Double) mDiaryWeight.getWeight().get(
                                mDiaryWeight.getWeight().size() - 1);
                    }
                    if (currentWeight > 0) {
                        String weight = currentWeight + getString(R.string.ly_kg);
                        mTxtDiaryChartTitleStatus.setText(weight);
                        mTxtDiaryChartTitleStatus.setTextColor(getResources()
                                .getColor(R.color.lightblack));
                    } else {
                        mTxtDiaryChartTitleStatus.setText(R.string.ly_unfilled);
                        mTxtDiaryChartTitleStatus.setTextColor(getResources()
                                .getColor(R.color.gray));
                    }
                }
                break;
            case 2:
                RecordBloodSugarView sugarView = new RecordBloodSugarView(this,
                        mBloodSugar, mLayDiaryChart.getHeight(),
                        mIntCurrentFlag, mIntCurrentTime, true);
                if (sugarView != null && mBloodSugar != null) {
                    mLayDiaryChart.addView(sugarView);
                    double bs_values = 0;
                    // Flags 1 to 4 select bs_values1 to 4, matching rightClick's order sugar0 to
                    // sugar3. Any other flag leaves 0 and shows ly_unfilled.
                    switch (mIntCurrentFlag) {
                        case 1:
                            if (mBloodSugar.getbs_values1() != null) {

                                bs_values = (Double) mBloodSugar.getbs_values1().get(
                                        mBloodSugar.getbs_values1().size() - 1);
                            }
                            break;
                        case 2:
                            if (mBloodSugar.getbs_values2() != null) {
                                bs_values = (Double) mBloodSugar.getbs_values2().get(
                                        mBloodSugar.getbs_values2().size() - 1);
                            }
                            break;
                        case 3:
                            if (mBloodSugar.getbs_values3() != null) {
                                bs_values = (Double) mBloodSugar.getbs_values3().get(
                                        mBloodSugar.getbs_values3().size() - 1);
                            }
                            break;
                        case 4:
                            if (mBloodSugar.getbs_values4() != null) {
                                bs_values = (Double) mBloodSugar.getbs_values4().get(
                                        mBloodSugar.getbs_values4().size() - 1);
                            }
                            break;
                        default:
                            break;
                    }
                    // Only a positive value is shown. For example, 5.2 becomes "5.2" followed by
                    // the ly_mmol string; 0 or below shows ly_unfilled in gray.
                    if (bs_values > 0) {
                        String sugar = bs_values + getString(R.string.ly_mmol);
                        mTxtDiaryChartTitleStatus.setText(sugar);
                        mTxtDiaryChartTitleStatus.setTextColor(getResources()
                                .getColor(R.color.lightblack));
                    } else {
                        mTxtDiaryChartTitleStatus.setText(R.string.ly_unfilled);
                        mTxtDiaryChartTitleStatus.setTextColor(getResources()
                                .getColor(R.color.gray));
                    }
                }
                break;
            case 3:
                RecordBloodPressView pressView = new RecordBloodPressView(this,
                        mBloodPressure, mLayDiaryChart.getHeight(),
                        mIntCurrentFlag, mIntCurrentTime, true);
                if (pressView != null && mBloodPressure != null) {
                    mLayDiaryChart.addView(pressView);
                    int Bp_diastolic = 0, Bp_systolic = 0;
                    // Flags 1 to 3 select the diastolic and systolic lists with the same suffix,
                    // matching rightClick's order press0 to press2.
                    switch (mIntCurrentFlag) {
                        case 1:
                            if (mBloodPressure.getBp_diastolic1() != null) {
                                Bp_diastolic = (Integer) mBloodPressure.getBp_diastolic1()
                                        .get(
                                                mBloodPressure
                                                        .getBp_diastolic1()
                                                        .size() - 1);
                                Bp_systolic = (Integer) mBloodPressure.getBp_systolic1()
                                        .get(
                                                mBloodPressure.getBp_systolic1()
                                                        .size() - 1);
                            }

                            break;
                        case 2:
                            if (mBloodPressure.getBp_diastolic2() != null) {
                                Bp_diastolic = (Integer) mBloodPressure.getBp_diastolic2()
                                        .get(
                                                mBloodPressure
                                                        .getBp_diastolic2()
                                                        .size() - 1);
                                Bp_systolic = (Integer) mBloodPressure.getBp_systolic2()
                                        .get(
                                                mBloodPressure.getBp_systolic2()
                                                        .size() - 1);
                            }

                            break;
                        case 3:
                            if (mBloodPressure.getBp_diastolic3() != null) {
                                Bp_diastolic = (Integer) mBloodPressure.getBp_diastolic3()
                                        .get(
                                                mBloodPressure
                                                        .getBp_diastolic3()
                                                        .size() - 1);
                                Bp_systolic = (Integer) mBloodPressure.getBp_systolic3()
                                        .get(
                                                mBloodPressure.getBp_systolic3()
                                                        .size() - 1);
                            }

                            break;
                        default:
                            break;
                    }
                    // Shown when either value is positive. Example: systolic 118 and diastolic 76
                    // give "118/76" plus the mmhg string. Html.fromHtml turns each font tag into a
                    // coloured span that keeps its colour over the lightblack default set below.
                    if (Bp_diastolic > 0 || Bp_systolic > 0) {
                        String bloodPress = "<font color='#F0B2BB'>"
                                + Bp_systolic + "</font>/<font color='#9ED9E2'>"
                                + Bp_diastolic + "</font>"
                                + getString(R.string.ly_mmhg);
                        mTxtDiaryChartTitleStatus.setText(Html.fromHtml(bloodPress));
                        mTxtDiaryChartTitleStatus.setTextColor(getResources()
                                .getColor(R.color.lightblack));
                    } else {
                        mTxtDiaryChartTitleStatus.setText(R.string.ly_unfilled);
                        mTxtDiaryChartTitleStatus.setTextColor(getResources()
                                .getColor(R.color.gray));
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Empties the chart, picks the endpoint for the current type, and posts the user id, a date
     * and the range. The reply is handled asynchronously in onReadCache.
     */
    private void request(final boolean showCircle) {
        mLayDiaryChart.removeAllViews();
        String URL = "";
        switch (mIntCurrentLogType) {
            case 1:// 体重
                URL = "https://api.service.example/weight/getNearDaysWeight";
                break;
            case 2:// 血糖
                URL = "https://api.service.example/BloodSugar/getNearDaysValues";
                break;
            case 3:// 血压
                URL = "https://api.service.example/BloodPressure/getNearDaysValues";
                break;
            default:
                break;
        }
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("user_id", String.valueOf(mIntCurrentTypeUserId)));//long 型转化为 str 型
        // Uses StringUtils.currentDate rather than the title's formatter.
        list.add(new BasicNameValuePair("date", StringUtils.currentDate()));
        list.add(new BasicNameValuePair("near_days", mIntCurrentTime + ""));
        // Captured so a late reply for a type the user has left is dropped. Example: weight is
        // requested, the user switches to sugar, and the weight reply arrives with requestType 1
        // against a current type of 2, so onReadCache ignores it.
        final int requestType = mIntCurrentLogType;
        // Of the callbacks, only onReadCache and onError do any work.
        ApiClient.postHaveCache(true,this,URL , list, new NetWorkLisner() {
            @Override
            public void onStart() {

            }

            @Override
            public void onResultSuccess(JsonElement bizdata) {

            }

            @Override
            public void onReadCache(String cacheStr,boolean isCache) {
                // Data is used only when isCache is true and the type is still the one requested;
                // other calls are ignored.
                if(isCache && requestType == mIntCurrentLogType) {
                    Gson gson = new Gson();
                    // The reply is parsed into a tree first, so a JSON null reply leaves the held
                    // beans and the chart unchanged.
                    JsonElement js = gson.fromJson(cacheStr, JsonElement.class);
                    if (!js.isJsonNull()) {
                        // The type here equals the one in effect when the request was sent.
                        switch (mIntCurrentLogType) {
                            case 1:// 体重
                                // Replaces only this type's bean; the other two keep their last
                                // replies.
                                mDiaryWeight = gson.fromJson(js,DiaryWeightBean.class);
                                if (mDiaryWeight != null) {
                                    addView(showCircle);
                                }
                                break;
                            case 2:// 血糖
                                mBloodSugar = gson.fromJson(js, BloodSugarBean.class);
                                if (mBloodSugar != null) {
                                    addView(showCircle);
                                }
                                break;
                            case 3:// 血压
                                mBloodPressure = gson.fromJson(js,BloodPressureBean.class);
                                if (mBloodPressure != null) {
                                    addView(showCircle);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }
            }

            @Override
            public void onError(ErrorBean errorBean) {
                // Shows the server's error_info text as a toast; the chart is left empty from the
                // clearing at the start of request.
                CommonUtils.toastMsg(TimelineDiaryChartActivity.this, errorBean.getError_info());
            }

            @Override
            public void onFail() {

            }

            @Override
            public void onStop() {

            }
        });
    }

    /**
     * Selects a slot and redraws from the bean already in memory, without a new request. The
     * clicked button gets black_text, while the others get gray_support from initRightView.
     * Example: sugar2 sets flag 3 and title ly_midday_meal_after, and addView reads bs_values3.
     */
    View.OnClickListener rightClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            initRightView();
            ((TextView) v).setTextColor(getResources()
                    .getColor(R.color.black_text));
            // An id outside the seven buttons leaves the title empty and the flag unchanged.
            String title = "";
            switch (v.getId()) {
                case R.id.diary_chart_right_sugar0:// 空腹血糖
                    mIntCurrentFlag = 1;
                    title = getString(R.string.ly_early_limosis);
                    break;
                case R.id.diary_chart_right_sugar1:// 早餐血糖
                    mIntCurrentFlag = 2;
                    title = getString(R.string.ly_early_meal_after);
                    break;
                case R.id.diary_chart_right_sugar2:// 中餐血糖
                    mIntCurrentFlag = 3;
                    title = getString(R.string.ly_midday_meal_after);
                    break;
                case R.id.diary_chart_right_sugar3:// 晚餐血糖
                    mIntCurrentFlag = 4;
                    title = getString(R.string.ly_night_meal_after);
                    break;
                case R.id.diary_chart_right_press0:
                    mIntCurrentFlag = 1;
                    title = getString(R.string.morning);
                    break;
                case R.id.diary_chart_right_press1:
                    mIntCurrentFlag = 2;
                    title = getString(R.string.noon);
                    break;
                case R.id.diary_chart_right_press2:
                    mIntCurrentFlag = 3;
                    title = getString(R.string.night);
                    break;
                default:
                    break;
            }

            mTxtDiaryChartTitleTimeStatus.setText(title);
            // The same 33-day rule for showCircle as in onClick.
            if (mIntCurrentTime == 33) {
                addView(true);
            } else {
                addView(false);
            }
        }
    };

}
