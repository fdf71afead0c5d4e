/*
 * Lets the user record a weight, either by dragging a horizontal scale or from readings that
 * arrive as Bluetooth LE broadcasts, then posts it to the server for a date passed in by the
 * caller. On create, the screen loads the user's last saved weight to preset the scale. While the
 * activity is resumed, and only if a BLE helper exists, a broadcast receiver updates the Bluetooth
 * icon's style and the shared `connected` flag, and pushes readings into the text view and scale.
 * The confirm button sends whatever text the weight view holds, then opens the diary screen.
 */
package com.norsaza.luckmom.pregnant.activity;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.quavibex.luckymom.R;
import com.norsaza.luckmom.pregnant.application.BaseActivity;
import com.norsaza.luckmom.pregnant.application.LMApplication;
import com.norsaza.luckmom.pregnant.net.ApiClient;
import com.norsaza.luckmom.pregnant.net.NetWorkLisner;
import com.norsaza.luckmom.pregnant.utils.BLE;
import com.norsaza.luckmom.pregnant.utils.HorizontalScaleView;
import com.norsaza.luckmom.pregnant.utils.SampleGattAttributes;
import com.norsaza.luckmom.pregnant.utils.StringUtils;
import com.norsaza.luckmom.pregnant.widget.LYLog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class RecordWeight extends BaseActivity {

    private static final String TAG = "RecordWeight";
    /**
     * Null when the device is below API 18 or after onDestroy; every use is guarded on that null.
     */
    BLE ble;
    HorizontalScaleView scaleView;
    TextView tv;
    TextView icon;
    /**
     * Set by the receiver; while true, taps on the icon do not start another device check.
     */
    boolean connected = false;
    private Handler mHandler;
    /**
     * Handles four custom GATT action strings in an if/else chain, then separately checks for the
     * system adapter state change, so one intent can pass through both parts.
     */
    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {

                // Connected style: pink background with white text and a white Bluetooth icon.
                // initBluetoothOnOff restores the opposite style.
                icon.setBackgroundResource(R.drawable.bluetooth_pink);
                icon.setText(getResources().getString(R.string.bluetoothed));
                icon.setTextColor(getResources().getColor(R.color.white));
                icon.setGravity(Gravity.CENTER);

                // Compound drawables are only drawn after bounds are set, so the bounds use the
                // drawable's own minimum size.
                Drawable bluetooth_icon = getResources().getDrawable(R.drawable.blue_tooth_icon_white);
                bluetooth_icon.setBounds(0, 0, bluetooth_icon.getMinimumWidth(),
                        bluetooth_icon.getMinimumHeight());
                icon.setCompoundDrawables(bluetooth_icon, null, null, null);

                connected = true;
            } else if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(action)) {

                // The label is set before initBluetoothOnOff, because that method changes only
                // colours and the icon, not the text.
                icon.setText(R.string.bluetoothon);
                initBluetoothOnOff();

                connected = false;
            } else if ("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
                // Nothing to show when services are discovered.
            } else if ("com.example.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {
                // The same extra is shown as text and parsed with Float.valueOf to move the scale,
                // so it is expected to be a decimal string such as "56.3".
                tv.setText(intent.getStringExtra("com.example.bluetooth.le.EXTRA_DATA"));
                scaleView.setScaleSelectValue(Float.valueOf(intent.getStringExtra("com.example.bluetooth.le.EXTRA_DATA")));
            }
            //检测本机蓝牙的打开关闭状态
            if (BluetoothAdapter.ACTION_STATE_CHANGED.endsWith(action)) {
                String ss = null;
                LYLog.i(TAG, "蓝牙状态改变");

                // Any adapter state change clears the flag, so a later icon tap can run
                // ble.check() again.
                connected = false;
                // If the extra is missing, -1 falls through every case, and ss is logged as null.
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                switch (state) {
                    case BluetoothAdapter.STATE_OFF:
                        ss = "off";
                        icon.setText(R.string.bluetoothoff);
                        initBluetoothOnOff();
                        break;
                    case BluetoothAdapter.STATE_ON:
                        ss = "on";
                        icon.setText(R.string.bluetoothon);
                        initBluetoothOnOff();
                        break;
                    case BluetoothAdapter.STATE_TURNING_ON:
                        ss = "turning on";
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        ss = "turning off";
                        break;
                }
                LYLog.i(TAG, ss);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_weight);

        createTitle();

        init();
        initRequest();
    }

    @Override
    public void createTitle() {
        // The title fields must be set before initTitleView, which builds the bar from them. The
        // right-hand button is wired only after that.
        mBlnTitleGoBack = true;
        mStrTitle = getString(R.string.weight);
        mStrTitleRight = getString(R.string.sure);

        initTitleView();

        mVTitleRight.setOnClickListener(new SureRequest());
    }

    private void init() {
        mHandler = new Handler();

        icon = (TextView) findViewById(R.id.bluetooth_on_off);
        tv = (TextView) findViewById(R.id.record_weight_tv_show);

        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A null ble means no BLE support (SDK below 18), so the user gets a toast instead
                // of a check.
                if (ble == null) {
                    Toast.makeText(RecordWeight.this, getString(R.string.ly_bluetooth_situation), Toast.LENGTH_LONG).show();
                } else if (ble.mScanning || connected) {
                    LYLog.i("RecordWeight", ble.mScanning + "scanning,connected " + connected);
                } else {
                    ble.check();
                }


            }
        });

        scaleView = (HorizontalScaleView) findViewById(R.id.record_weight_scaleview);
        // Default shown until getLastWeight returns a positive value or a BLE reading arrives.
        scaleView.setScaleDefault(55f);
        scaleView.setOnScaleChangeListener(new HorizontalScaleView.OnScaleValueListener() {
            @Override
            public void onValueChange(float value) {

                //四舍五入
                tv.setText("" + Math.round(value * 10) / 10d);
            }

            @Override
            public String getValueText(float value) {
                // Scale labels drop the fraction by casting, so 55.9 is labelled "55".
                return String.valueOf((int) value);
            }
        });


        // Android added the Bluetooth LE APIs in API 18, so the helper is created only from that
        // level up.
        if (android.os.Build.VERSION.SDK_INT >= 18) {
            ble = new BLE(this, mHandler);
            ble.business = SampleGattAttributes.business1;//连接体重仪的蓝牙
        }
    }

    public void go_back() {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering and unregistering use the same null check, so the two stay paired. onDestroy
        // nulls ble only after onPause has run.
        if (ble != null) {
            registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (ble != null) {
            unregisterReceiver(mGattUpdateReceiver);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (ble != null) {
            // Clearing the reference after unbind makes every later null check treat the activity
            // as having no BLE.
            ble.unbind();
            ble = null;
        }

    }

    /**
     * Lists exactly the actions the receiver branches on. An action missing here would never reach
     * onReceive.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_CONNECTED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_DATA_AVAILABLE");
        //蓝牙状态改变
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        return intentFilter;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is handled as the enable-Bluetooth prompt: cancel shows the off state,
        // and OK shows the on state and starts a LE scan.
        if (requestCode == 1
                && resultCode == Activity.RESULT_CANCELED) {
            //请求打开蓝牙时
            icon.setText(R.string.bluetoothoff);
            initBluetoothOnOff();
        } else if (requestCode == 1
                && resultCode == Activity.RESULT_OK) {
            icon.setText(R.string.bluetoothon);
            initBluetoothOnOff();
            ble.scanLeDevice(true);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Shared "not connected" style, used for disconnect, adapter on/off and prompt results. Each
     * caller sets the label text itself.
     */
    private void initBluetoothOnOff() {
        icon.setBackgroundResource(R.drawable.bluetooth_white);
        icon.setTextColor(getResources().getColor(R.color.pink));

        Drawable bluetooth_icon = getResources().getDrawable(R.drawable.bluetooth_icon_pink);
        bluetooth_icon.setBounds(0, 0, bluetooth_icon.getMinimumWidth(),
                bluetooth_icon.getMinimumHeight());
        icon.setCompoundDrawables(bluetooth_icon, null, null, null);
    }

    private class SureRequest implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The request carries the user id from cached login info, the "date" extra supplied by
            // the launching intent, and the weight view's current text, whether that came from the
            // scale or from BLE.
            List<NameValuePair> list = new ArrayList<>();
            list.add(new BasicNameValuePair("user_id", String.valueOf(LMApplication.getInstance().getLoginInfo().getUser_id())));
            list.add(new BasicNameValuePair("weight_date", getIntent().getStringExtra("date")));
            list.add(new BasicNameValuePair("weight", tv.getText().toString()));

            ApiClient.postNormal(RecordWeight.this, "http://api.example/weight/configWeight", list, new NetWorkLisner() {
                @Override
                public void onStop() {

                }

                @Override
                public void onStart() {

                }

                @Override
                public void onResultSuccess(JsonElement bizdata) {
                    // Finishes this screen before starting the diary. The extra currentLogType 1
                    // is passed to PregnantDiaryActivity.
                    finish();
                    Intent r_intent = new Intent(RecordWeight.this, PregnantDiaryActivity.class);
                    r_intent.putExtra("currentLogType", 1);
                    startActivity(r_intent);
                }

                @Override
                public void onFail() {

                }
            });
        }
    }

    /**
     * Fetches the last recorded weight so the scale starts near it instead of at the 55 default.
     */
    private void initRequest() {
        List<NameValuePair> list = new ArrayList<>();
        list.add(new BasicNameValuePair("user_id", String.valueOf(LMApplication.getInstance().getLoginInfo().getUser_id())));

        ApiClient.postNormal(this, "http://api.example/weight/getLastWeight", list, new NetWorkLisner() {
            @Override
            public void onStop() {

            }

            @Override
            public void onStart() {

            }

            @Override
            public void onResultSuccess(JsonElement bizdata) {
                // The Gson element is re-serialized and parsed with org.json. optString returns an
                // empty string when "weight" is absent, and a parse failure also leaves it empty.
                String json = new Gson().toJson(bizdata);
                String weight = "";
                try {
                    weight = new JSONObject(json).optString("weight");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Only a non-empty, positive value moves the scale. For example, "0" or "" keeps
                // the 55 default.
                if (!StringUtils.isEmpty(weight) && Float.valueOf(weight) > 0) {
                    scaleView.setScaleSelectValue(Float.valueOf(weight));

                }
            }

            @Override
            public void onFail() {

            }
        });
    }
}
