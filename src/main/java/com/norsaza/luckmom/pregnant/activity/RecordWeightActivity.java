/*
 * Records the user's weight for a date, taken either from a horizontal scale ruler or from
 * readings broadcast by a Bluetooth LE scale helper, and posts it to the server. On create it
 * builds the title, wires the views, creates the BLE helper only on API 18 or later, and asks the
 * server for the last saved weight to preselect on the ruler. While the screen is resumed, a
 * broadcast receiver turns GATT connection events, data events and adapter-state events into
 * button styling, the isConnected flag, and label and ruler updates. The confirm button sends the
 * text shown in the weight label. The isSubmitFinish flag makes repeated taps do nothing until a
 * callback clears it, and on success the screen opens the diary with log type 1.
 */
package com.norsaza.luckmom.pregnant.activity;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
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
import org.json.JSONException;
import org.json.JSONObject;

public class RecordWeightActivity extends BaseActivity {
    private TextView mTxtBluetoothContent, mTxtWeight;
    private HorizontalScaleView mSlideRuler;
    private BLE mBluetooth;
    /**
     * Set true on a GATT connected broadcast and false on a disconnect or on any adapter state
     * change; taps on the Bluetooth button are ignored while it is true.
     */
    private boolean isConnected = false;
    private static final String TAG = "RecordWeight";
    private Handler mHandler;
    /**
     * True from a confirm tap until a submit callback clears it; while true, further confirm taps
     * send nothing.
     */
    private boolean isSubmitFinish = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_weight);
        createTitle();
        initView();
        // Sent after initView because its callback writes to mSlideRuler, which must already be
        // found.
        initRequest();
    }

    @Override
    public void createTitle() {
        mBlnTitleGoBack = true;
        mStrTitle = getString(R.string.weight);
        mStrTitleRight = getString(R.string.sure);
        initTitleView();
        // The right-hand title action becomes the confirm button that submits the weight.
        mVTitleRight.setOnClickListener(new SureRequest());
    }

    private void initView() {
        mHandler = new Handler();
        mTxtBluetoothContent = (TextView) findViewById(R.id.bluetooth_on_off);
        mTxtWeight = (TextView) findViewById(R.id.record_weight_tv_show);
        mTxtBluetoothContent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // mBluetooth stays null below API 18 and after onDestroy, so a tap then only shows
                // a notice.
                if (mBluetooth == null) {
                    Toast.makeText(
                            RecordWeightActivity.this,
                            getString(R.string.ly_bluetooth_situation),
                            Toast.LENGTH_LONG).show();
                    return;
                }
                // A tap during a scan or with a live connection is logged and dropped, so check()
                // is not started again on top of it.
                if (mBluetooth.mScanning || isConnected) {
                    LYLog.i(TAG, mBluetooth.mScanning + "scanning,connected "
                            + isConnected);
                    return;
                }
                mBluetooth.check();
            }
        });

        mSlideRuler = (HorizontalScaleView) findViewById(R.id.record_weight_scaleview);
        // The ruler starts at 55 until the last-weight request or a scale reading moves it.
        mSlideRuler.setScaleDefault(55);
        mSlideRuler.setOnScaleChangeListener(new OnScaleValueListener() {

            @Override
            public void onValueChange(float value) {
                // Rounds to one decimal for the label: value 55.37 gives Math.round(553.7) = 554,
                // then 554 / 10.0 = 55.4, shown as "55.4". This label text is what submitWeight
                // sends.
                mTxtWeight.setText("" + (Math.round(value * 10)) / 10.0);
            }

            @Override
            public String getValueText(float value) {
                // Tick labels truncate toward zero, so 55.9 is labelled "55".
                return String.valueOf((int) value);
            }

        });

        // The BLE helper needs API 18; below that mBluetooth stays null, and the button handler
        // and lifecycle methods test for null before using it.
        if (Build.VERSION.SDK_INT >= 18) {
            mBluetooth = new BLE(RecordWeightActivity.this, mHandler);
            mBluetooth.business = SampleGattAttributes.business1;
            isSubmitFinish = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mBluetooth != null) {
            // Registered only when a helper exists, the same condition onPause tests, so register
            // and unregister stay paired.
            registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mBluetooth != null) {
            unregisterReceiver(mGattUpdateReceiver);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mBluetooth != null) {
            // Releases the helper and nulls it so the null checks treat Bluetooth as gone from
            // here on.
            mBluetooth.unbind();
            mBluetooth = null;
            isSubmitFinish = false;
        }
    }

    /**
     * Lists the four GATT action strings onReceive compares against plus the system adapter state
     * change; a branch in onReceive whose action is not listed here would never run.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_CONNECTED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_DATA_AVAILABLE");
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        return intentFilter;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result for request code 1: a cancel shows the off text with the unconnected styling, and
        // OK shows the on text with the same styling and starts an LE scan.
        if (requestCode == 1 && resultCode == RESULT_CANCELED) {
            mTxtBluetoothContent.setText(R.string.bluetoothoff);
            initBluetoothOnOff();
        } else if (requestCode == 1 && resultCode == RESULT_OK) {
            mTxtBluetoothContent.setText(R.string.bluetoothon);
            initBluetoothOnOff();
            mBluetooth.scanLeDevice(true);
        } else {
            // Any other request code goes to the base class.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Registered without a handler, so onReceive runs on the main thread and can touch the views
     * directly.
     */
    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // Connected: pink background, white text and white icon mark the live link, and
            // isConnected then blocks further taps on the button.
            if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {
                mTxtBluetoothContent
                        .setBackgroundResource(R.drawable.bluetooth_pink);
                mTxtBluetoothContent.setText(getResources().getString(
                        R.string.bluetoothed));
                mTxtBluetoothContent.setTextColor(getResources().getColor(
                        R.color.white));
                mTxtBluetoothContent.setGravity(Gravity.CENTER);
                Drawable drawable = RecordWeightActivity.this.getResources()
                        .getDrawable(R.drawable.blue_tooth_icon_white);
                // setCompoundDrawables draws nothing unless bounds are set, so the bounds take the
                // drawable's minimum size.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                        drawable.getMinimumHeight());
                mTxtBluetoothContent.setCompoundDrawables(drawable, null, null,
                        null);
                isConnected = true;
            } else if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(action)) {
                // A disconnect returns to the on text and the unconnected look, and clearing
                // isConnected lets the button start a new scan.
                mTxtBluetoothContent.setText(R.string.bluetoothon);
                initBluetoothOnOff();
                isConnected = false;
            } else if ("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
                // nothing to do for this action
            } else if ("com.example.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {
                // The same extra is shown as-is in the label and parsed as a float to move the
                // ruler.
                mTxtWeight.setText(intent
                        .getStringExtra("com.example.bluetooth.le.EXTRA_DATA"));
                mSlideRuler.setScaleSelectValue(Float.valueOf(intent
                        .getStringExtra("com.example.bluetooth.le.EXTRA_DATA")));
            }

            // Checked outside the if-chain above, so it runs for whichever action arrived; it is
            // true for the adapter state-change broadcast.
            if (BluetoothAdapter.ACTION_STATE_CHANGED.endsWith(action)) {
                LYLog.i(TAG, "蓝牙状态改变");
                String showMessage = null;
                // Every adapter state change drops the connection flag, including the turning-on
                // and turning-off states.
                isConnected = false;
                // A missing extra gives -1, which matches no case and leaves showMessage null.
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                switch (state) {
                    case BluetoothAdapter.STATE_OFF:
                        mTxtBluetoothContent.setText(R.string.bluetoothoff);
                        initBluetoothOnOff();
                        showMessage = "off";
                        break;

                    case BluetoothAdapter.STATE_TURNING_OFF:
                        showMessage = "turning off";
                        break;

                    case BluetoothAdapter.STATE_ON:
                        mTxtBluetoothContent.setText(R.string.bluetoothon);
                        initBluetoothOnOff();
                        showMessage = "on";
                        break;

                    case BluetoothAdapter.STATE_TURNING_ON:
                        showMessage = "turning on";
                        break;
                }
                LYLog.i(TAG, showMessage);
            }
        }
    };

    private class SureRequest implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The first tap sets the flag and sends; later taps do nothing until a callback in
            // submitWeight clears it.
            if (!isSubmitFinish) {
                isSubmitFinish = true;
                submitWeight();
            }
        }

    }

    /**
     * Resets the button to the unconnected look (white background, pink text and pink icon);
     * callers set the text themselves.
     */
    private void initBluetoothOnOff() {
        mTxtBluetoothContent.setBackgroundResource(R.drawable.bluetooth_white);
        mTxtBluetoothContent.setTextColor(getResources().getColor(
                R.color.pink));
        Drawable drawable = RecordWeightActivity.this.getResources()
                .getDrawable(R.drawable.bluetooth_icon_pink);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());
        mTxtBluetoothContent.setCompoundDrawables(drawable, null, null,
                null);
    }

    /**
     * finish() does not end the method, so the diary still opens with log type 1 while this screen
     * leaves the back stack.
     */
    private void addDataSuccess() {
        finish();
        Intent r_intent = new Intent(this, PregnantDiaryActivity.class);
        r_intent.putExtra("currentLogType", 1);
        startActivity(r_intent);
    }

    private void submitWeight() {
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("user_id", String
                .valueOf(LMApplication.getInstance().getLoginInfo()
                        .getUser_id())));
        // The date comes from the launching intent's "date" extra.
        list.add(new BasicNameValuePair("weight_date",
                getIntent().getStringExtra("date")));
        // Sends the label text, meaning the last rounded ruler value or the raw scale reading, not
        // the ruler's float.
        list.add(new BasicNameValuePair("weight", mTxtWeight.getText()
                .toString()));

        ApiClient
                .postNormal(RecordWeightActivity.this,
                        "http://api.example/weight/configWeight", list,
                        new NetWorkLisner() {

                            @Override
                            public void onStop() {

                            }

                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onResultAllSuccess(
                                    JsonObject responseData) {
                                // Either success callback clears the guard and moves on to the
                                // diary.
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
                                // Failure only clears the guard, so the user can tap confirm
                                // again.
                                isSubmitFinish = false;
                            }

                            @Override
                            public void onError(ErrorBean errorBean) {
                                super.onError(errorBean);
                                // Clears the guard after the base error handling has run.
                                isSubmitFinish = false;
                            }
                        });
    }

    /**
     * Fetches the user's last saved weight so the ruler can start there.
     */
    private void initRequest() {
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("user_id", String
                .valueOf(LMApplication.getInstance().getLoginInfo()
                        .getUser_id())));

        ApiClient
                .postNormal(RecordWeightActivity.this,
                        "http://api.example/weight/getLastWeight", list,
                        new NetWorkLisner() {

                            @Override
                            public void onStop() {

                            }

                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onResultSuccess(
                                    final JsonElement bizdata) {
                                Gson gson = new Gson();
                                // bizdata is serialized back to text and parsed with org.json, so
                                // optString returns "" instead of throwing when "weight" is
                                // absent.
                                String dataJson = gson.toJson(bizdata);
                                String weight = "";
                                try {
                                    JSONObject tempobj = new JSONObject(
                                            dataJson);
                                    weight = tempobj.optString("weight");
                                } catch (JSONException e) {
                                    // A parse failure leaves weight as "" and the ruler untouched.
                                    e.printStackTrace();
                                }
                                // Only a non-empty value above zero moves the ruler; "" or "0"
                                // keeps the default 55.
                                if (!StringUtils
                                        .isEmpty(weight)
                                        && Float.valueOf(weight) > 0) {
                                    mSlideRuler.setScaleSelectValue(Float
                                            .valueOf(weight));
                                }
                            }

                            @Override
                            public void onFail() {

                            }
                        });
    }

}
