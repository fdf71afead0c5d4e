/*
 * Lets the user record one blood-pressure reading (systolic, diastolic and time of day) for the
 * date and period passed in the launching intent. onCreate builds the views, seeds the rulers from
 * an optional "bean" extra, asks the server for that date's stored reading through a cached
 * request, and narrows the time ruler to the period's hour range. Ruler listeners copy the chosen
 * values into text views, and submitBloodPressure sends the contents of those text views when the
 * confirm title button is tapped. A shared isSubmitFinish flag blocks repeat posts until a network
 * callback clears it, and success closes this screen and opens the diary.
 */
package com.norsaza.luckmom.pregnant.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.Time;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quavibex.luckymom.R;
import com.norsaza.luckmom.pregnant.application.BaseActivity;
import com.norsaza.luckmom.pregnant.application.LMApplication;
import com.norsaza.luckmom.pregnant.bean.ErrorBean;
import com.norsaza.luckmom.pregnant.net.ApiClient;
import com.norsaza.luckmom.pregnant.net.NetWorkLisner;
import com.norsaza.luckmom.pregnant.utils.BLE;
import com.norsaza.luckmom.pregnant.utils.HorizontalScaleView;
import com.norsaza.luckmom.pregnant.utils.OnScaleValueListener;
import com.norsaza.luckmom.pregnant.utils.SampleGattAttributes;
import com.norsaza.luckmom.pregnant.utils.StringUtils;
import com.norsaza.luckmom.pregnant.widget.LYLog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:记录血压页面
 */
public class RecordBloodPressureActivity extends BaseActivity {
    /**
     * Created only on API 18 and above in initView, so it stays null on older devices and the
     * Bluetooth button then shows a toast instead of scanning.
     */
    private BLE mBle;
    /**
     * 1, 2 or 3, picking the morning, noon or night title, time range and default hour in
     * onCreate; it is also sent as bp_type in both requests.
     */
    private int mIntPressureType;//血压类型
    /**
     * Expected as "low,high": index 0 seeds the low ruler and index 1 the high ruler.
     */
    private String mStrValueBefore;//传过来的值
    /**
     * Read only by the Bluetooth button, which skips a new check while this is true.
     */
    private boolean isConnected = false;//是否已连接
    /**
     * Set to true by SureRequest before a post, and reset to false by every result callback of
     * that post, so only one submission is in flight at a time.
     */
    private boolean isSubmitFinish = false;// false表示 提交完数据,可以提交
    private TextView mTxtRecordTime;
    private TextView mTxtBluetooth;
    private TextView mTxtHighPressure;
    private TextView mTxtLowPressure;
    private HorizontalScaleView mRulerHigh;
    private HorizontalScaleView mRulerLow;
    private HorizontalScaleView mRulerTime;
    /**
     * Created in initView and handed to the BLE helper.
     */
    private Handler mHandler;
    private static final String TAG = "RecordBloodPressure";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before the extras are read, because the rulers it looks up are seeded
        // right after.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_bloodpressure);
        createTitle();
        initView();
        // A missing extra falls back to type 1, the morning reading.
        mIntPressureType = getIntent().getIntExtra("pressureType", 1);
        mStrValueBefore = getIntent().getStringExtra("bean");
        if (mStrValueBefore != null) {
            String[] value = mStrValueBefore.split(",");
            // A missing comma or a non-numeric part throws here, so callers must pass both
            // numbers.
            mRulerHigh.setScaleDefault(Float.valueOf(value[1]));
            mRulerLow.setScaleDefault(Float.valueOf(value[0]));
        }
        TextView titletv = (TextView) findViewById(R.id.title_middle_text);
        titletv.setText("");
        // Runs after mIntPressureType is read, because the request sends it as bp_type; the server
        // result later overrides the ruler values set above.
        initRequest();
        String title = "";
        // Each period restricts the time ruler and sets its default inside that range: morning 5
        // to 10 with 7, noon 10 to 15 with 12, night 17 to 22 with 19. Any other type leaves the
        // title empty and the time ruler without a range or listener.
        switch (mIntPressureType) {
            case 1:
                title = getString(R.string.morning) + getString(R.string.blood);
                mRulerTime.setScaleDefault(7);
                scaleViewListener(5, 10);
                break;
            case 2:
                title = getString(R.string.noon) + getString(R.string.blood);
                mRulerTime.setScaleDefault(12);
                scaleViewListener(10, 15);
                break;
            case 3:
                title = getString(R.string.night) + getString(R.string.blood);
                mRulerTime.setScaleDefault(19);
                scaleViewListener(17, 22);
                break;
        }
        titletv.setText(title);
        // Clears the guard so the first tap of the confirm button can submit.
        isSubmitFinish = false;
    }

    /**
     * initiating title
     * 初始化标题栏
     */
    @Override
    public void createTitle() {
        // Sets the base class's title fields, then calls initTitleView, then attaches SureRequest
        // to the right-hand title view, so tapping the confirm label submits the reading.
        mBlnTitleGoBack = true;
        mStrTitle = getString(R.string.blood);
        mStrTitleRight = getString(R.string.sure);
        initTitleView();
        mVTitleRight.setOnClickListener(new SureRequest());
    }

    /**
     * Looks up the views, wires the two pressure rulers to their text views, and sets up Bluetooth
     * when the platform supports it.
     */
    private void initView() {
        mHandler = new Handler();
        mTxtRecordTime = (TextView) findViewById(R.id.record_pressure_tv_time);
        mRulerTime = (HorizontalScaleView) findViewById(R.id.record_pressure_scaleview_time);

        mTxtBluetooth = (TextView) findViewById(R.id.bluetooth_on_off);

        mTxtHighPressure = (TextView) findViewById(R.id.record_pressure_tv_show);
        mTxtLowPressure = (TextView) findViewById(R.id.record_pressure_show2);
        mTxtBluetooth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (mBle == null) {
                    Toast.makeText(RecordBloodPressureActivity.this, getString(R.string.ly_bluetooth_situation), Toast.LENGTH_LONG).show();
                } else {
                    // Avoids starting a second check while a scan is running or a device is
                    // already connected.
                    if (!mBle.mScanning && !isConnected) {
                        mBle.check();
                    }
                }
            }
        });
        mRulerHigh = (HorizontalScaleView) findViewById(R.id.record_weight_scaleview);//高压
        mRulerLow = (HorizontalScaleView) findViewById(R.id.record_weight_scaleview2);//低压
        // Defaults of 120 over 70 apply unless the "bean" extra or the cached server reading
        // replaces them.
        mRulerHigh.setScaleDefault(120);
        mRulerLow.setScaleDefault(70);
        mRulerHigh.setOnScaleChangeListener(new OnScaleValueListener() {
            @Override
            public void onValueChange(float value) {
                LYLog.i(TAG, "....");

                // This text view, not the ruler, is the source of bp_systolic when submitting, so
                // it must be kept in step with every ruler change.
                mTxtHighPressure.setText("" + (int) value);
            }

            @Override
            public String getValueText(float value) {
                return String.valueOf((int) value);
            }
        });

        mRulerLow.setOnScaleChangeListener(new OnScaleValueListener() {
            @Override
            public void onValueChange(float value) {
                // Likewise the source of bp_diastolic on submit.
                mTxtLowPressure.setText("" + (int) value);
            }

            @Override
            public String getValueText(float value) {
                return String.valueOf((int) value);
            }
        });

        // The BLE helper needs API 18 (JELLY_BEAN_MR2) or higher.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {// 版本比较
            mBle = new BLE(this, mHandler);
            // Tells the shared BLE helper that readings here are blood-pressure data.
            mBle.business = SampleGattAttributes.BUSINESS_BLOODPRESSURE;
            isSubmitFinish = false;// 设置提交开关
        }

    }

    /**
     * 刻度尺的监听事件
     *
     * @param scaleStart 刻度尺开始刻度
     * @param scaleEnd 刻度尺的结束刻度
     */
    private void scaleViewListener(int scaleStart, int scaleEnd) {
        // Sets the hour range of the time ruler and installs a listener that turns the fractional
        // hour it reports into an "hour:minute" label snapped to quarter hours.
        mRulerTime.setScaleStart(scaleStart);
        mRulerTime.setScaleEnd(scaleEnd);
        mRulerTime.setOnScaleChangeListener(new OnScaleValueListener() {
            @Override
            public void onValueChange(float value) {
                // Rounds to one decimal and then drops the fraction through integer division, so
                // 7.94 gives hour 7 while 7.96 gives hour 8.
                int hour = Math.round(value * 10) / 10;
                // The fraction of the hour as whole minutes: 7.3 gives minute 18 and 7.7 gives
                // minute 42.
                long minute = Math.round(60 * (value - Math.floor(value)));
                // 分钟按15分钟取整显示
                if (minute % 15 == 0) {
                    // An exact quarter is shown as is, with a leading zero below 10, so minute 0
                    // shows "00".
                    mTxtRecordTime.setText(String.format(getResources().getString(R.string.ly_hour_colon_minute, hour, minute > 9 ? minute : "0" + minute)));
                } else if (minute % 15 > 0 && minute % 15 <= 7) {
                    // A remainder of 1 to 7 minutes rounds down to the quarter: minute 18 (value
                    // 7.3) has remainder 3 and shows 7:15.
                    mTxtRecordTime.setText(String.format(getResources().getString(R.string.ly_hour_colon_minute, hour, minute / 15 * 15 > 9 ? minute / 15 * 15 : "0" + minute / 15 * 15)));
                } else {
                    // A round-up past the 45 slot shows "00" of the next hour. So 7.9 (minute 54)
                    // displays 8:00.
                    if (minute / 15 >= 3) {
                        mTxtRecordTime.setText(String.format(getResources().getString(R.string.ly_hour_colon_minute, (int) Math.floor(value) + 1, "00")));
                    } else {
                        // A remainder of 8 to 14 minutes rounds up to the next quarter: minute 42
                        // (value 7.7) has remainder 12 and shows 7:45.
                        mTxtRecordTime.setText(String.format(getResources().getString(R.string.ly_hour_colon_minute, hour, ((minute / 15) + 1) * 15 > 9 ? ((minute / 15) + 1) * 15 : "0" + ((minute / 15) + 1) * 15)));
                    }
                }
            }

            @Override
            public String getValueText(float value) {
                // Ruler tick labels show whole hours only, such as "7:00".
                return ((int) value) + ":00";
            }

        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // User chose not to enable Bluetooth.
        if (requestCode == 1 && resultCode == Activity.RESULT_CANCELED) {
            // Shows the off label and restyles the button with the pink icon.
            mTxtBluetooth.setText(R.string.bluetoothoff);
            initBluetoothOnOff();
        } else if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            mTxtBluetooth.setBackgroundResource(R.drawable.bluetooth_white);
            mTxtBluetooth.setText(R.string.bluetoothon);
            // Once Bluetooth is on, scanning starts at once, without a second tap.
            mBle.scanLeDevice(true);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Gives the Bluetooth button a white background, pink text and a pink icon at the left. The
     * icon's bounds are set by hand because setCompoundDrawables does not size it.
     */
    private void initBluetoothOnOff() {
        mTxtBluetooth.setBackgroundResource(R.drawable.bluetooth_white);
        mTxtBluetooth.setTextColor(getResources().getColor(R.color.pink));
        Drawable drawable2 = getResources().getDrawable(
                R.drawable.bluetooth_icon_pink);
        drawable2.setBounds(0, 0, drawable2.getMinimumWidth(),
                drawable2.getMinimumHeight());
        mTxtBluetooth.setCompoundDrawables(drawable2, null, null, null);
    }

    /**
     * 返回
     */
    public void go_back() {
        finish();
    }

    /**
     * 记录血压
     */
    private void submitBloodPressure() {
        // Builds the form fields for the addBp call from the current text views, the pressure type
        // and the "date" extra.
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("user_id", String.valueOf(LMApplication.getInstance().getLoginInfo().getUser_id())));// 用户ID
        list.add(new BasicNameValuePair("bp_type", "" + mIntPressureType));// 血压类型
        list.add(new BasicNameValuePair("bp_diastolic", mTxtLowPressure.getText().toString()));//低压
        list.add(new BasicNameValuePair("bp_systolic", mTxtHighPressure.getText().toString()));//高压
        Time t = new Time();
        t.setToNow();// 取得系统时间
        list.add(new BasicNameValuePair("bp_date", getIntent().getStringExtra("date")));
        String recordTime = mTxtRecordTime.getText().toString();
        // The shown label, such as "7:15", goes through StringUtils.timeFormat before it is sent
        // as bp_time.
        list.add(new BasicNameValuePair("bp_time", StringUtils.timeFormat(recordTime)));
        ApiClient.postNormal(RecordBloodPressureActivity.this, "http://api.example/BloodPressure/addBp", list, new NetWorkLisner() {
            @Override
            public void onStop() {

            }

            @Override
            public void onStart() {

            }

            @Override
            public void onResultAllSuccess(JsonObject responseData) {
                // Both success callbacks clear the guard and then leave through addDataSuccess.
                isSubmitFinish = false;
                addDataSuccess();
            }

            @Override
            public void onResultSuccess(JsonElement bizdata) {
                isSubmitFinish = false;
                addDataSuccess();
            }

            @Override
            public void onFail() {
                // Failures only clear the guard, so the user stays on the screen and can tap
                // confirm again.
                isSubmitFinish = false;
            }

            @Override
            public void onError(ErrorBean errorBean) {
                super.onError(errorBean);
                isSubmitFinish = false;
            }
        });
    }

    /**
     * 记录血压成功的跳转
     */
    private void addDataSuccess() {
        // Closes this screen and opens the diary with currentLogType 3.
        finish();
        Intent r_intent = new Intent(this, PregnantDiaryActivity.class);
        r_intent.putExtra("currentLogType", 3);
        startActivity(r_intent);
    }

    /**
     * 初始化请求数据
     */
    private void initRequest() {
        // Asks for the reading already stored for this user, type and date; only the cached copy
        // handed to onReadCache updates the screen, since the success and fail callbacks are
        // empty.
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("user_id", String.valueOf(LMApplication.getInstance().getLoginInfo().getUser_id())));// 用户ID
        list.add(new BasicNameValuePair("bp_type", "" + mIntPressureType));// 血压类型

        list.add(new BasicNameValuePair("bp_date", getIntent().getStringExtra("date")));

        ApiClient.postHaveCache(true,RecordBloodPressureActivity.this, "http://api.example/BloodPressure/getBpByDate", list, new NetWorkLisner() {
            @Override
            public void onStop() {

            }

            @Override
            public void onStart() {

            }

            @Override
            public void onReadCache(String cacheStr, boolean gotCache) {
                if (gotCache) {
                    Gson gson = new Gson();
                    // Round-trips the cached text through Gson to get a JSON string, which
                    // org.json then reads as an array whose first element is the stored reading.
                    JsonElement js = gson.fromJson(cacheStr, JsonElement.class);
                    String json = gson.toJson(js);
                    try {
                        JSONArray arr = new JSONArray(json);
                        JSONObject jobj = arr.optJSONObject(0);
                        if (jobj!=null){

                            float value2 = (float) jobj.optDouble("bp_diastolic", 0);
                            float value1 = (float) jobj.optDouble("bp_systolic", 0);

                            String pressureTime =jobj.optString("bp_time");

                            // A missing field reads as 0 and is skipped, so the ruler keeps its
                            // earlier default.
                            if (Float.valueOf(value1) > 0) {
                                mRulerHigh.setScaleSelectValue(Float.valueOf(value1));
                            }
                            if (Float.valueOf(value2) > 0) {
                                mRulerLow.setScaleSelectValue(Float.valueOf(value2));
                            }
                            if (!StringUtils.isEmpty(pressureTime)){

                                // Expects bp_time as "HH:mm": characters 0 to 1 give the hour and
                                // 3 to 4 the minute, so "08:30" yields 8 and 30 and a ruler value
                                // of 8.5.
                                int hour = Integer.valueOf(pressureTime.substring(0, 2));
                                int minute = Integer.valueOf(pressureTime.substring(3, 5));
                                float finalTime = hour + ((float) minute / 60);

                                switch (mIntPressureType){
                                    case 1:
                                        // A stored time counts only inside the period's hours: 5
                                        // to 9 for morning, 10 to 14 for noon and 17 to 21 for
                                        // night. Anything else resets to 7:00, 12:00 or 19:00.
                                        if (hour > 4 && hour < 10) {
                                            mTxtRecordTime.setText(hour + getResources().getString(R.string.ly_colon) + minute);
                                            mRulerTime.setScaleSelectValue(finalTime);
                                        } else {
                                            mTxtRecordTime.setText(getResources().getString(R.string.ly_seven_oclock));
                                            mRulerTime.setScaleSelectValue(7);
                                        }
                                        break;
                                    case 2:
                                        if (hour > 9 && hour < 15) {
                                            // Noon shows the stored string as is, while morning
                                            // and night build their label from the parsed numbers.
                                            mTxtRecordTime.setText(pressureTime);
                                            mRulerTime.setScaleSelectValue(finalTime);
                                        } else {
                                            mTxtRecordTime.setText(getResources().getString(R.string.ly_twelve_oclock));
                                            mRulerTime.setScaleSelectValue(12);
                                        }
                                        break;
                                    case 3:
                                        if (hour > 16 && hour < 22) {
                                            mTxtRecordTime.setText(hour + getResources().getString(R.string.ly_colon) + minute);
                                            mRulerTime.setScaleSelectValue(finalTime);
                                        } else {
                                            mTxtRecordTime.setText(getResources().getString(R.string.ly_nineteen_oclock));
                                            mRulerTime.setScaleSelectValue(19);
                                        }
                                        break;
                                }
                            }else {
                                // With no stored time, each period falls back to its default hour.
                                switch (mIntPressureType){
                                    case 1:
                                        mTxtRecordTime.setText(getResources().getString(R.string.ly_seven_oclock));
                                        mRulerTime.setScaleSelectValue(7);
                                        break;
                                    case 2:
                                        mTxtRecordTime.setText(getResources().getString(R.string.ly_twelve_oclock));
                                        mRulerTime.setScaleSelectValue(12);
                                        break;
                                    case 3:
                                        mTxtRecordTime.setText(getResources().getString(R.string.ly_nineteen_oclock));
                                        mRulerTime.setScaleSelectValue(19);
                                        break;
                                }
                            }
                        }
                    } catch (JSONException e) {
                        // Malformed cache data is only logged, and the defaults set in onCreate
                        // stay.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onResultSuccess(JsonElement bizdata) {

            }

            @Override
            public void onFail() {

            }
        });
    }

    /**
     * Handles the confirm title button: the first tap sets the guard and posts, and later taps are
     * ignored until a callback of that post resets the guard.
     */
    private class SureRequest implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (isSubmitFinish == false) {
                isSubmitFinish = true;
                submitBloodPressure();
            }
        }
    }

}
