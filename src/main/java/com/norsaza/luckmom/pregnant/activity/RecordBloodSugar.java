/*
 * Lets the user record one blood-sugar value for a meal slot and date from the starting intent,
 * either read from a BLE meter or set on a scale, and posts it. onCreate builds the title and
 * scale, applies any earlier value, names the slot and requests the day's readings; the cached
 * copy of that reply supplies the element for this slot. While the activity is resumed and BLE
 * exists, a broadcast receiver tracks the connection in connected and in the icon, and feeds
 * measured values into the text view and the scale. The confirm button sends the text view's
 * one-decimal value.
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
import android.text.format.Time;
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
import com.norsaza.luckmom.pregnant.utils.DateUtils;
import com.norsaza.luckmom.pregnant.utils.HorizontalScaleView;
import com.norsaza.luckmom.pregnant.utils.SampleGattAttributes;
import com.norsaza.luckmom.pregnant.widget.LYLog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 记录血糖
 */
public class RecordBloodSugar extends BaseActivity {
	private static final String TAG = "RecordBloodSugar";
	BLE ble;

	TextView icon;
	TextView tv;
	HorizontalScaleView scaleView;
	/**
	 * Slot code from the "click" extra, default 1; it selects the title, the cached element and
	 * bs_type.
	 */
	int from;// 1空腹；2早餐后；3中餐后；4晚餐后；
	/**
	 * Earlier value from the "bean" extra; 0, which is also the default, means none and keeps the
	 * scale default of 5.
	 */
	float valueBefore;
	/**
	 * Set only by the receiver: true after a GATT connect, false after a disconnect or an adapter
	 * state change. While it is true, icon taps do nothing.
	 */
	boolean connected = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_record_bloodsugar);
		createTitle();
		init();
		from = getIntent().getIntExtra("click", 1);
		valueBefore = getIntent().getFloatExtra("bean", 0);
		if (valueBefore != 0) {
			scaleView.setScaleDefault(valueBefore);
		}

		TextView titletv = ((TextView) findViewById(R.id.title_middle_text));
		String title = "";
		// Replaces the title set by createTitle with the slot name; a slot outside 1 to 4 leaves
		// it empty.
		switch (from) {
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
		}
		titletv.setText(title);

		// Runs after from is read, because both the request and the cache lookup depend on it.
		initRequest();
	}

	@Override
	public void createTitle() {
		mBlnTitleGoBack = true;
		mStrTitle = getString(R.string.suger);
		mStrTitleRight = getString(R.string.sure);
		initTitleView();
		mVTitleRight.setOnClickListener(new SureRequest());
	}

	private Handler mHandler;

	private void init() {
		mHandler = new Handler();
		icon = (TextView) findViewById(R.id.bluetooth_on_off);
		tv = (TextView) findViewById(R.id.record_tv_show);
		icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// ble is created only on API 18 and above; on older devices a tap just shows a
				// toast.
				if (ble == null) {
					Toast.makeText(RecordBloodSugar.this,
							getString(R.string.ly_bluetooth_situation),
							Toast.LENGTH_LONG).show();
				} else {
					// While scanning or connected, taps are ignored, so a second check is not
					// started.
					if (ble.mScanning || connected) {
						return;
					}
					ble.check();
				}
			}
		});
		scaleView = (HorizontalScaleView) findViewById(R.id.record_weight_scaleview);
		scaleView.setScaleDefault(5);
		scaleView.setOnScaleChangeListener(new HorizontalScaleView.OnScaleValueListener() {

			@Override
			public String getValueText(float value) {
				// Labels truncate to an int, while the text view keeps one decimal.
				return String.valueOf((int) value);
			}

			// Rounds to one decimal: 5.46 becomes Math.round(54.6) = 55, and dividing by 10.0
			// gives 5.5. That text is what is submitted as bs_value.
			@Override
			public void onValueChange(float value) {
				// 保留小数点后一位
				tv.setText(Math.round(value * 10) / 10.0 + "");
			}

		});
		if (Build.VERSION.SDK_INT >= 18) {
			ble = new BLE(this, mHandler);
			ble.business = SampleGattAttributes.BUSINESS_BLOODPRESSURE;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results for request code 1: cancelled shows the off text, and OK shows the on text and
		// starts a BLE scan. Both restore the idle icon style.
		if (requestCode == 1 && resultCode == RESULT_CANCELED) {
			icon.setText(R.string.bluetoothoff);
			initBluetoothOnOff();
		}

		else if (requestCode == 1
				&& resultCode == RESULT_OK) {
			icon.setText(R.string.bluetoothon);
			initBluetoothOnOff();
			ble.scanLeDevice(true);
		}

		else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	public void go_back() {
		this.finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This registration and the unregister in onPause use the same ble != null test, and ble
		// is cleared only in onDestroy, after onPause, so the two calls stay paired.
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

		// Unbinds the BLE helper once, when the activity is destroyed.
		if (ble != null) {
			ble.unbind();
			ble = null;
		}
	}

	private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {

				// Connected: the icon switches to the pink, centred, white-text connected style,
				// and connected is set so icon taps stop starting checks.
				icon.setBackgroundResource(R.drawable.bluetooth_pink);
				icon.setText(getResources().getString(R.string.bluetoothed));
				icon.setTextColor(getResources().getColor(R.color.white));
				icon.setGravity(Gravity.CENTER);
				Drawable bluetooth_icon = getResources().getDrawable(
						R.drawable.blue_tooth_icon_white);
				// The bounds are set because setCompoundDrawables uses them to draw the icon.
				bluetooth_icon.setBounds(0, 0,
						bluetooth_icon.getMinimumWidth(),
						bluetooth_icon.getMinimumHeight());
				icon.setCompoundDrawables(bluetooth_icon, null, null, null);

				connected = true;

			} else if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(action)) {
				// Disconnected: the icon goes back to the on text and the idle style, and taps may
				// start a check again.
				icon.setText(R.string.bluetoothon);
				initBluetoothOnOff();
				connected = false;
			} else if ("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED"
					.equals(action)) {
				// nothing to do when services are discovered
			} else if ("com.example.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {
				// The measured value arrives as a string extra; the same string is both shown and
				// parsed to a float to select it on the scale.
				tv.setText(intent
						.getStringExtra("com.example.bluetooth.le.EXTRA_DATA"));
				scaleView.setScaleSelectValue(Float.valueOf(intent
						.getStringExtra("com.example.bluetooth.le.EXTRA_DATA")));
			}

			// Checked separately from the chain above. An adapter state change clears connected;
			// off and on reset the icon text and style, the turning states are only logged, and an
			// unknown state leaves msg null.
			if (BluetoothAdapter.ACTION_STATE_CHANGED.endsWith(action)) {
				LYLog.i(TAG, "蓝牙状态改变");
				connected = false;
				int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
				String msg = null;
				switch (state) {
				case BluetoothAdapter.STATE_OFF:
					icon.setText(R.string.bluetoothoff);
					initBluetoothOnOff();
					msg = "off";
					break;
				case BluetoothAdapter.STATE_ON:
					icon.setText(R.string.bluetoothon);
					initBluetoothOnOff();
					msg = "on";
					break;
				case BluetoothAdapter.STATE_TURNING_OFF:
					msg = "turning off";
					break;
				case BluetoothAdapter.STATE_TURNING_ON:
					msg = "turning on";
					break;
				}
				LYLog.i(TAG, msg);
			}
		}
	};

	/**
	 * Lists the four GATT actions the receiver handles plus adapter state changes; an action not
	 * added here never reaches onReceive.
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

	/**
	 * Idle style: white background, pink text and a pink icon sized to its minimum bounds.
	 */
	private void initBluetoothOnOff() {
		icon.setBackgroundResource(R.drawable.bluetooth_white);
		icon.setTextColor(getResources().getColor(R.color.pink));
		Drawable bluetooth_icon = getResources().getDrawable(
				R.drawable.bluetooth_icon_pink);
		bluetooth_icon.setBounds(0, 0, bluetooth_icon.getMinimumWidth(),
				bluetooth_icon.getMinimumHeight());
		icon.setCompoundDrawables(bluetooth_icon, null, null, null);

	}

	private void initRequest() {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("user_id", String.valueOf(LMApplication.getInstance()
				.getLoginInfo().getUser_id())));
		list.add(new BasicNameValuePair("bp_type", from + ""));
		list.add(new BasicNameValuePair("bs_date", getIntent().getStringExtra(
				"date")));
		// Only the cached reply is used; the other callbacks do nothing.
		ApiClient.postHaveCache(true, this, "http://api.example/BloodSugar/getBsByDate", list,
				new NetWorkLisner() {

					@Override
					public void onResultSuccess(JsonElement bizdata) {

					}

					@Override
					public void onStart() {

					}

					@Override
					public void onStop() {

					}

					@Override
					public void onReadCache(String cacheStr, boolean gotCache) {
						if (gotCache) {
							Gson gson = new Gson();
							JsonElement js = gson.fromJson(cacheStr,
									JsonElement.class);
							String json = gson.toJson(js);
							try {
								// The cached array is indexed by slot: from 3 reads element 2. An
								// array shorter than that gives null, and the scale keeps its
								// value.
								JSONObject jobj = new JSONArray(json)
										.optJSONObject(from - 1);
								if (jobj != null) {
									String value1 = jobj.optString("bs_value");
									// Only a positive bs_value moves the scale; a missing field
									// gives an empty string whose parse throws and is caught.
									if (Float.valueOf(value1) > 0) {
										scaleView.setScaleSelectValue(Float
												.valueOf(value1));
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFail() {

					}
				});
	}

	// 发布
	private class SureRequest implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			List<NameValuePair> list = new ArrayList<NameValuePair>();
			list.add(new BasicNameValuePair("user_id", String.valueOf(LMApplication.getInstance()
					.getLoginInfo().getUser_id())));
			list.add(new BasicNameValuePair("bs_type", from + ""));
			// Sends the text view's rounded one-decimal string. The current hour and minute are
			// each passed through DateUtils.timeFomat and joined by a colon.
			list.add(new BasicNameValuePair("bs_value", tv.getText().toString()));
			Time time = new Time();
			time.setToNow();
			list.add(new BasicNameValuePair("bs_time", DateUtils.timeFomat(time.hour)+":"+DateUtils.timeFomat(time.minute)));
			list.add(new BasicNameValuePair("bs_date", getIntent()
					.getStringExtra("date")));
			ApiClient.postNormal(RecordBloodSugar.this,
					"http://api.example/BloodSugar/addBs", list, new NetWorkLisner() {

						@Override
						public void onStop() {
							
						}

						@Override
						public void onStart() {
							
						}

						@Override
						public void onResultSuccess(JsonElement bizdata) {
							// On success the screen closes and the diary opens on log type 2; a
							// failure does nothing.
							finish();
							Intent r_intent=new Intent(RecordBloodSugar.this,PregnantDiaryActivity.class);
							r_intent.putExtra("currentLogType", 2);//血糖
							startActivity(r_intent);
						}

						@Override
						public void onFail() {
							
						}
					});
		}
	}
}
