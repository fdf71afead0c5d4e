/*
 * Records one blood-sugar reading of a given type (1 to 4) for a date passed in the launching
 * intent, letting the user pick a value and a time on two horizontal rulers or receive a value
 * pushed from a BLE device. onCreate reads the type, binds the views, asks the server for readings
 * already stored on that date and then fixes the time ruler's window for the type. A broadcast
 * receiver, registered only while the screen is resumed and only when BLE exists, restyles the
 * Bluetooth button and copies incoming device values onto the screen. The confirm button in the
 * title bar posts the displayed value and time once per pending request, and on success the screen
 * closes and opens the diary screen.
 */
package com.norsaza.luckmom.pregnant.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.Time;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.quavibex.luckymom.R;
import com.norsaza.luckmom.pregnant.application.BaseActivity;
import com.norsaza.luckmom.pregnant.application.LMApplication;
import com.norsaza.luckmom.pregnant.bean.ErrorBean;
import com.norsaza.luckmom.pregnant.bean.RecordBloodSugerBean;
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

/**
 * 记录血糖的界面
 */
public class RecordBloodSugarActivity extends BaseActivity {

    private static final String TAG = "RecordBloodSugar";
    /**
     * Reading type from the intent extra "sugerType", defaulting to 1; it picks the title, the
     * allowed time window and the defaults, and is sent as bs_type. Values outside 1 to 4 fall
     * through every switch, leaving an empty title and an unconfigured time ruler.
     */
    private int mIntSugerType;//血糖类型
    private TextView mTxtBluetooth;// 蓝牙图标
    private TextView mTxtRecordSuger;// 血糖值
    /**
     * Set true only by the GATT connected broadcast and cleared by disconnect or any adapter state
     * change; while true, tapping the Bluetooth button starts no new check.
     */
    private boolean isConnected = false; //蓝牙连接状态
    private Handler mHandler;
    private HorizontalScaleView mSugerRuler, mTimeRuler;
    private TextView mTxtRecordTime;
    private RecordBloodSugerBean mBloodSugerBean;
    /**
     * Float passed as the "bean" extra; 0 means none was given, so a stored zero cannot be told
     * apart from absence.
     */
    private float mIntValueBefore;
    private BLE mBle;
    /**
     * Guard against double submission: true from the moment a submit starts until one of the
     * network callbacks reports a result.
     */
    private boolean isSubmitFinish = false;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_bloodsugar);
        createTitle();
        // The type must be read before initView and initRequest, and initView must bind every view
        // before initRequest and initSugerRecordScale touch the rulers and time text.
        mIntSugerType = getIntent().getIntExtra("sugerType",1);
        initView();
        initRequest();
        initSugerRecordScale();
        mIntValueBefore = getIntent().getFloatExtra("bean",0.0f);

        // Runs after initView has set the ruler default to 5.0, so a non-zero passed value, for
        // example 6.4, replaces that default; a zero leaves 5.0 in place.
        if (mIntValueBefore != 0.0) {
            mSugerRuler.setScaleDefault(mIntValueBefore);
        }
    }

    /**
     * 须重写该方法定制Title
     */
    @Override
    public void createTitle() {
        mBlnTitleGoBack = true;
        mStrTitle = getString(R.string.suger);
        mStrTitleRight = getString(R.string.sure);
        initTitleView();
        // The right-hand title view serves as the confirm button and hands each tap to
        // SureRequest, which lets through only one submission at a time.
        mVTitleRight.setOnClickListener(new SureRequest());

    }

    /**
     * 初始化视图
     */
    @SuppressLint("NewApi")
    private void initView() {
        // A fresh empty bean; initRequest later overwrites this field with each cached entry it
        // reads.
        mBloodSugerBean = new RecordBloodSugerBean();
        TextView titletv = (TextView) findViewById(R.id.title_middle_text);
        String title = "";

        // Type 1 is fasting in the morning, types 2 to 4 are after breakfast, lunch and dinner,
        // judging by the string resources used here and the time windows set in
        // initSugerRecordScale.
        switch (mIntSugerType) {
            case 1:
                title = getString(R.string.ly_early_limosis);
                break;
            case 2:
                title = getString(R.string.ly_early_meal_after);
                break;
            case 3:
                title = getString(R.string.ly_midday_meal_after);
                break;
            case 4:
                title = getString(R.string.ly_night_meal_after);
                break;

            default:
                break;
        }
        titletv.setText(title);

        mHandler = new Handler();
        mTxtBluetooth = (TextView) findViewById(R.id.bluetooth_on_off);// 蓝牙连接按钮
        mTxtRecordSuger = (TextView) findViewById(R.id.record_tv_show);// 显示血糖数字

        mTxtBluetooth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // mBle stays null below API 18, so the tap only shows a notice there; otherwise a
                // check is started only when no scan is running and no device is connected.
                if (mBle == null) {
                    Toast.makeText(RecordBloodSugarActivity.this, getString(R.string.ly_bluetooth_situation), Toast.LENGTH_LONG).show();
                } else {
                    if (!mBle.mScanning && !isConnected)
                        mBle.check();
                }
            }

        });

        // BLE needs API 18, so mBle is created only inside this branch. Both rulers and the time
        // view are bound on every API level.
        if (Build.VERSION.SDK_INT >= 18) {
            mBle = new BLE(RecordBloodSugarActivity.this, mHandler);
            mBle.business = SampleGattAttributes.BUSINESS_BLOODPRESSURE;
        }

        mTxtRecordTime = (TextView) findViewById(R.id.record_suger_tv_time);// 显示时间的TextView
        mTimeRuler = (HorizontalScaleView) findViewById(R.id.record_suger_scaleview_time);
        mSugerRuler = (HorizontalScaleView) findViewById(R.id.record_weight_scaleview);
        // Default starting value of 5.0 on the value ruler; onCreate may move it afterwards from
        // the "bean" extra.
        mSugerRuler.setScaleDefault(5.0f);
        mSugerRuler.setOnScaleChangeListener(new OnScaleValueListener() {

            // The displayed text keeps one decimal by scaling to tenths and rounding: 5.26 gives
            // round(52.6) = 53, shown as 5.3. This text, not the ruler, is what submitBloodSugar
            // sends as bs_value.
            @Override
            public void onValueChange(float value) {
                // 保留一位小数
                mTxtRecordSuger.setText(String.valueOf(Math.round(10 * value) / 10.0));

            }

            // Ruler labels show only whole units, truncating the float, so 5.7 is labelled "5".
            @Override
            public String getValueText(float value) {
                return String.valueOf((int) value);
            }
        });
        // Reset here so a freshly built screen always accepts its first confirm tap.
        isSubmitFinish = false;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Registration is paired with unregisterReceiver in onPause. Both are guarded by mBle,
        // so the receiver exists only when BLE was created.
        if (mBle != null)
            registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
    }

    /**
     * 设置血糖记录初始时间及上下限
     */
    private void initSugerRecordScale() {
        // Each type gets a default time and a four-hour window two hours either side: type 1 sits
        // at 6:00 within 4 to 8, type 2 at 7:00 within 5 to 9, type 3 at 12:00 within 10 to 14 and
        // type 4 at 19:00 within 17 to 21.
        switch (mIntSugerType) {
            case 1:
                mTimeRuler.setScaleDefault(6.0f);
                sugerRecordScaleListener(4,8);
                break;
            case 2:
                mTimeRuler.setScaleDefault(7.0f);
                sugerRecordScaleListener(5,9);
                break;
            case 3:
                mTimeRuler.setScaleDefault(12.0f);
                sugerRecordScaleListener(10, 14);
                break;
            case 4:
                mTimeRuler.setScaleDefault(19);
                sugerRecordScaleListener(17,21);
                break;

            default:
                break;
        }
    }

    @SuppressLint("NewApi")
    @Override
    protected void onPause() {
        super.onPause();
        if (mBle != null) {
            unregisterReceiver(mGattUpdateReceiver);
        }
    }

    /**
     * Limits the time ruler to the given hours and installs a listener that turns the ruler's
     * float position into an hour and a minute rounded to the nearest quarter hour, shown in
     * mTxtRecordTime.
     */
    private void sugerRecordScaleListener(int scaleStart, int scaleEnd) {
        mTimeRuler.setScaleStart(scaleStart);
        mTimeRuler.setScaleEnd(scaleEnd);
        mTimeRuler.setOnScaleChangeListener(new OnScaleValueListener() {

            @Override
            public void onValueChange(float value) {
               // The whole hour is the integer part of the value. For example, 6.5 gives 6.
               // The minutes come from the fractional part: 0.5 × 60 = 30, so the display reads
               // 6:30.
               int hour =  (int) Math.floor(value);
                long minutes = Math.round((value - Math.floor(value)) * 60);
                // 分钟按15分钟取整显示
                if (minutes % 15 == 0) {
                    // Minutes already on a quarter are shown as they are, padded to two digits, so
                    // 7.25 gives 15 and reads 7:15, and 7.0 gives 0 and reads 7:00.
                    mTxtRecordTime.setText(String.format(getResources().getString(R.string.ly_hour_colon_minute, hour, minutes > 9 ? minutes : "0" + minutes)));
                } else if (minutes % 15 > 0 && minutes % 15 <= 7) {
                    // A remainder of 1 to 7 rounds down to the quarter below: 6.1 gives 6 minutes,
                    // 6 / 15 × 15 = 0, so 6:00 is shown; 37 minutes give 30.
                    mTxtRecordTime.setText(String.format(getResources().getString(R.string.ly_hour_colon_minute, hour,
                            ((minutes / 15) * 15) > 9 ? ((minutes / 15) * 15) : "0" + ((minutes / 15) * 15))));
                } else {
                    // A remainder above 7 with minutes of 45 or more (that is, 53 to 59) would
                    // round up to 60, so "00" of the next hour is shown instead.
                    if(minutes/15 >= 3){
                        mTxtRecordTime.setText(String.format(getResources().getString(R.string.ly_hour_colon_minute,hour + 1,"00")));
                    }else{
                        // A remainder of 8 to 14 below 45 minutes rounds up to the next quarter:
                        // 38 minutes give 38 / 15 = 2, then 15 × 3 = 45, so the display reads
                        // hour:45; 12 minutes give 15.
                        mTxtRecordTime.setText(String.format(getResources().getString(R.string.ly_hour_colon_minute, hour,
                                (15 * (minutes / 15 + 1)) > 9 ? (15 * (minutes / 15 + 1)) : "0" + (15 * (minutes / 15 + 1)))));
                    }

                }
            }

            @Override
            public String getValueText(float value) {
                // Ruler labels mark whole hours only, so 6.5 is labelled "6:00".
                return String.valueOf((int) value + ":00");
            }
        });
    }

    /**
     * Listens for the actions listed in makeGattUpdateIntentFilter; the four custom action strings
     * here must match that filter exactly or the matching branch never runs.
     */
    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        @SuppressLint("NewApi")
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // 蓝牙连接成功
            if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {
                // Connected state uses a pink background, white text and a white icon;
                // initBluetoothOnOff restores the white-and-pink look on disconnect or adapter
                // change.
                mTxtBluetooth.setBackgroundResource(R.drawable.bluetooth_pink);
                mTxtBluetooth.setText(getResources().getString(R.string.bluetoothed));
                mTxtBluetooth.setTextColor(getResources().getColor(R.color.white));
                mTxtBluetooth.setGravity(Gravity.CENTER);
                Drawable bluetooth_icon = getResources().getDrawable(R.drawable.blue_tooth_icon_white);
                // 这一步必须要做,否则不会显示.
                bluetooth_icon.setBounds(0, 0, bluetooth_icon.getMinimumWidth(), bluetooth_icon.getMinimumHeight());
                mTxtBluetooth.setCompoundDrawables(bluetooth_icon, null,
                        null, null);
                isConnected = true;
            }
            // 成功断开了蓝牙连接
            else if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(action)) {
                // The text is set before initBluetoothOnOff, which changes only background, colour
                // and icon, not the text.
                mTxtBluetooth.setText(R.string.bluetoothon);
                initBluetoothOnOff();
                isConnected = false;
            }
            // 成功搜到支持的服务
            else if ("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {

            }
            // 接收数据
            else if ("com.example.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {
                // The same EXTRA_DATA string is shown as-is and parsed as a float to move the
                // value ruler, so it must be a plain decimal number for Float.valueOf to accept
                // it.
                mTxtRecordSuger.setText(intent.getStringExtra("com.example.bluetooth.le.EXTRA_DATA"));
                mSugerRuler.setScaleSelectValue(Float.valueOf(intent.getStringExtra("com.example.bluetooth.le.EXTRA_DATA")));
            }
            // 手机蓝牙状态的改变
            if (BluetoothAdapter.ACTION_STATE_CHANGED.endsWith(action)) {
                // Checked on its own after the GATT chain rather than as another else branch; any
                // adapter state change clears isConnected, so the button accepts a new check
                // afterwards.
                LYLog.i(TAG, "蓝牙状态改变");
                isConnected = false;
                // Only the off and on states restyle the button; the two turning states are logged
                // only, and any other value leaves state null for the log call.
                String state = null;
                switch (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1)) {
                    // 手机蓝牙关闭
                    case BluetoothAdapter.STATE_OFF:
                        mTxtBluetooth.setText(R.string.bluetoothoff);
                        initBluetoothOnOff();
                        state = "off";
                        break;
                    // 手机蓝牙打开
                    case BluetoothAdapter.STATE_ON:
                        mTxtBluetooth.setText(R.string.bluetoothon);
                        initBluetoothOnOff();
                        state = "on";
                        break;
                    // 正在关闭手机蓝牙
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        state = "turning off";
                        break;
                    // 正在打开手机蓝牙
                    case BluetoothAdapter.STATE_TURNING_ON:
                        state = "turning on";
                        break;
                }
                LYLog.i(TAG, state);
            }

        }
    };
    private static IntentFilter makeGattUpdateIntentFilter() {
        // Built fresh on each onResume; it covers the four GATT actions handled in
        // mGattUpdateReceiver plus the system adapter state change.
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_CONNECTED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_DATA_AVAILABLE");
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);

        return intentFilter;
    }
    private void initBluetoothOnOff() {
        // Shared styling for the not-connected look; callers set the button text themselves before
        // or after calling this.
        mTxtBluetooth.setBackgroundResource(R.drawable.bluetooth_white);
        mTxtBluetooth.setTextColor(getResources().getColor(R.color.pink));
        Drawable bluetooth_icon = getResources().getDrawable(R.drawable.bluetooth_icon_pink);
        // 这一步必须要做,否则不会显示.
        bluetooth_icon.setBounds(0, 0, bluetooth_icon.getMinimumWidth(), bluetooth_icon.getMinimumHeight());
        mTxtBluetooth.setCompoundDrawables(bluetooth_icon, null, null, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 is handled here: cancelled shows the off label, success shows the on
        // label and starts a device scan through mBle; every other result goes to the superclass.
        if (requestCode == 1
                && resultCode == Activity.RESULT_CANCELED) {
            mTxtBluetooth.setText(R.string.bluetoothoff);
            initBluetoothOnOff();
        } else if (requestCode == 1
                && resultCode == Activity.RESULT_OK) {
            mTxtBluetooth.setText(R.string.bluetoothon);
            initBluetoothOnOff();
            mBle.scanLeDevice(true);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private class SureRequest implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            // The flag is set before the request is sent and reset in each result callback, so
            // taps while a request is in flight are ignored.
            if (!isSubmitFinish) {
                isSubmitFinish = true;
                submitBloodSugar();
            }
        }

    }

    /**
     * 提交血糖记录到数据库
     */
    private void submitBloodSugar() {
        // Builds the form fields sent to the add endpoint: the logged-in user's id, the type, the
        // shown value, the date from the intent and the shown time.
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("user_id", String.valueOf(LMApplication.getInstance().getLoginInfo().getUser_id())));
        list.add(new BasicNameValuePair("bs_type", "" + mIntSugerType));
        // Sends the displayed text rather than the ruler value, so a BLE reading or the
        // one-decimal rounding is exactly what gets stored.
        list.add(new BasicNameValuePair("bs_value", mTxtRecordSuger.getText().toString()));
        Time time = new Time();
        time.setToNow();
        // The date comes unchanged from the launching intent's "date" extra; the Time set to now
        // on the lines above is not added to the list.
        list.add(new BasicNameValuePair("bs_date", getIntent().getStringExtra("date")));
        final String recordTime = mTxtRecordTime.getText().toString();
        // The displayed hour:minute text is passed through StringUtils.timeFormat before being
        // sent as bs_time.
        list.add(new BasicNameValuePair("bs_time", StringUtils.timeFormat(recordTime)));
        // Each result callback clears isSubmitFinish so a later tap can try again; both success
        // callbacks also close the screen through addDataSuccess, while onStart and onStop leave
        // the flag alone.
        ApiClient.postNormal(this, "http://api.example/BloodSugar/addBs", list, new NetWorkLisner() {

            @Override
            public void onStop() {
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onResultAllSuccess(JsonObject responseData) {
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
                // On failure the screen stays open with its values intact so the user can confirm
                // again.
                isSubmitFinish = false;
            }

            @Override
            public void onError(ErrorBean errorBean) {
                super.onError(errorBean);
                isSubmitFinish = false;

            }


        });
    }


    private void addDataSuccess() {
        // The screen finishes before the diary screen starts, so Back from the diary does not
        // return here; the extra currentLogType 2 is passed to the diary screen.
        finish();
        Intent r_intent = new Intent(RecordBloodSugarActivity.this, PregnantDiaryActivity.class);
        r_intent.putExtra("currentLogType", 2);
        startActivity(r_intent);
    }

    /**
     * 获取服务器存储的血糖值
     */

    private void initRequest() {
        // Asks for the readings stored for this user and date; only the cached copy delivered to
        // onReadCache fills the screen, since onResultSuccess and onFail are empty.
        List<NameValuePair> list = new ArrayList<NameValuePair>();

        list.add(new BasicNameValuePair("user_id", String.valueOf(LMApplication.getInstance().getLoginInfo().getUser_id())));
        // The type is sent under the key bp_type here, whereas submitBloodSugar uses bs_type.
        list.add(new BasicNameValuePair("bp_type", "" + mIntSugerType));
        list.add(new BasicNameValuePair("bs_date", getIntent().getStringExtra("date")));

        ApiClient.postHaveCache(true, this, "http://api.example/BloodSugar/getBsByDate", list, new NetWorkLisner() {

            @Override
            public void onStop() {
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onFail() {

            }

            @Override
            public void onReadCache(String cacheStr, boolean gotCache) {
                // Parses the cached string as a JSON array of beans; nothing happens when no cache
                // is available or it parses to null.
                if (gotCache) {
                    Gson gson = new Gson();
                    JsonElement js = gson.fromJson(cacheStr, JsonElement.class);

                    if (js != null) {
                        JsonElement sugerEle = js.getAsJsonArray();
                        List<RecordBloodSugerBean> sugerList
                                = gson.fromJson(sugerEle, new TypeToken<List<RecordBloodSugerBean>>() {
                        }.getType());

                        if (sugerList != null && sugerList.size() > 0) {
                            // Every entry whose bs_type equals the screen's type updates the
                            // rulers, so when several match, the last one in the list wins;
                            // mBloodSugerBean is left holding the last entry looked at.
                            for (int i = 0; i < sugerList.size(); i++) {
                                mBloodSugerBean = sugerList.get(i);
                                try {
                                    if (mBloodSugerBean != null && mBloodSugerBean.getBs_type() == mIntSugerType) {

                                        float sugerValue = sugerList.get(i).getBs_value();
                                        String sugerTime = sugerList.get(i).getBs_time();

                                        // A stored value of zero or below is treated as absent and
                                        // leaves the ruler at its current value.
                                        if (Float.valueOf(sugerValue) > 0) {
                                            mSugerRuler.setScaleSelectValue(Float.valueOf(sugerValue));
                                        }
                                        if (!StringUtils.isEmpty(sugerTime)) {
                                            /*** 获取小时与分钟并转化为float类型*/
                                            int hour = Integer.valueOf(sugerTime.substring(0, 2));
                                            // The time string is read as two-digit hour and minute
                                            // at fixed positions: "07:30" gives hour 7, minute 30
                                            // and finalTime 7 + 30 / 60 = 7.5.
                                            int minute = Integer.valueOf(sugerTime.substring(3, 5));
                                            float finalTime = hour + minute / 60f;

                                            switch (mIntSugerType) {
                                                case 1:
                                                    // A stored hour is kept only inside the type's
                                                    // window, using strict bounds: type 1 accepts hours
                                                    // 4 to 7, type 2 5 to 8, type 3 10 to 13 and type 4
                                                    // 17 to 20. Outside it, the default 6, 7, 12 or 19
                                                    // o'clock is shown. The kept text is hour, colon and
                                                    // minute without padding, so 07:05 reads 7:5.
                                                    if (hour > 3 && hour < 8) {
                                                        mTxtRecordTime.setText(hour + getResources().getString(R.string.ly_colon) + minute);
                                                        mTimeRuler.setScaleSelectValue(finalTime);


                                                    } else {
                                                        mTxtRecordTime.setText(getResources().getString(R.string.ly_six_oclock));
                                                        mTimeRuler.setScaleSelectValue(6f);
                                                    }
                                                    break;
                                                case 2:
                                                    if (hour > 4 && hour < 9) {
                                                        mTxtRecordTime.setText(hour + getResources().getString(R.string.ly_colon) + minute);
                                                        mTimeRuler.setScaleSelectValue(finalTime);
                                                    } else {
                                                        mTxtRecordTime.setText(getResources().getString(R.string.ly_seven_oclock));
                                                        mTimeRuler.setScaleSelectValue(7f);
                                                    }
                                                    break;
                                                case 3:
                                                    if (hour > 9 && hour < 14) {
                                                        mTxtRecordTime.setText(hour + getResources().getString(R.string.ly_colon) + minute);
                                                        mTimeRuler.setScaleSelectValue(finalTime);
                                                    } else {
                                                        mTxtRecordTime.setText(getResources().getString(R.string.ly_twelve_oclock));
                                                        mTimeRuler.setScaleSelectValue(12f);
                                                    }
                                                    break;
                                                case 4:
                                                    if (hour > 16 && hour < 21) {
                                                        mTxtRecordTime.setText(hour + getResources().getString(R.string.ly_colon) + minute);
                                                        mTimeRuler.setScaleSelectValue(finalTime);
                                                    } else {
                                                        mTxtRecordTime.setText(getResources().getString(R.string.ly_nineteen_oclock));
                                                        mTimeRuler.setScaleSelectValue(19f);
                                                    }
                                                    break;

                                                default:
                                                    break;
                                            }
                                        } else {
                                            // With no stored time the type's default hour is shown
                                            // and selected, the same defaults used for
                                            // out-of-window hours above.
                                            switch (mIntSugerType) {
                                                case 1:
                                                    mTxtRecordTime.setText(getResources().getString(R.string.ly_six_oclock));
                                                    mTimeRuler.setScaleSelectValue(6f);
                                                    break;
                                                case 2:
                                                    mTxtRecordTime.setText(getResources().getString(R.string.ly_seven_oclock));
                                                    mTimeRuler.setScaleSelectValue(7f);
                                                    break;
                                                case 3:
                                                    mTxtRecordTime.setText(getResources().getString(R.string.ly_twelve_oclock));
                                                    mTimeRuler.setScaleSelectValue(12f);
                                                    break;
                                                case 4:
                                                    mTxtRecordTime.setText(getResources().getString(R.string.ly_nineteen_oclock));
                                                    mTimeRuler.setScaleSelectValue(19f);
                                                    break;

                                                default:
                                                    break;
                                            }
                                        }

                                    }

                                } catch (Exception e) {
                                    // The try sits inside the loop, so an entry whose time string
                                    // is too short or not numeric is skipped and the remaining
                                    // entries are still processed.
                                    e.printStackTrace();
                                }
                            }

                        }

                    }

                }

            }

            @Override
            public void onResultSuccess(JsonElement bizdata) {

            }

        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the BLE helper and drops the reference once the screen is destroyed; below API
        // 18 there is nothing to release.
        if (mBle != null) {
            mBle.unbind();
            mBle = null;
        }
    }


}
