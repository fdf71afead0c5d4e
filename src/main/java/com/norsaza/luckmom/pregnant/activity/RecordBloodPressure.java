/*
 * Lets the user record one blood-pressure reading, systolic and diastolic, for a time slot and
 * date given in the starting intent, and posts it to the server. onCreate builds the title and
 * scales, applies any earlier reading from the "bean" extra, names the slot and requests that
 * day's reading; only the cached copy of that reply moves the scales. Each scale writes its
 * integer value into a text view, and the confirm button sends those texts, so the text views hold
 * what is submitted.
 */
package com.norsaza.luckmom.pregnant.activity;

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
 * 记录血压
 */
public class RecordBloodPressure extends BaseActivity {
	private static final String TAG = "RecordBloodPressure";
	BLE ble;

	TextView icon;
	TextView tv;
	TextView tv2;
	HorizontalScaleView scaleView;
	HorizontalScaleView scaleView2;
	/**
	 * Slot code from the "click" extra, default 1; it is sent as bp_type in both requests.
	 */
	int from;// 1 morning;2 noon;3 night
	String valueBefore;
	/**
	 * When true, taps on the Bluetooth control do nothing.
	 */
	boolean connected = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_record_bloodpressure);
		createTitle();
		// init must come first: it creates the scales with defaults 120 and 70, which the earlier
		// reading below then replaces.
		init();
		from = getIntent().getIntExtra("click", 1);
		valueBefore = getIntent().getStringExtra("bean");
		if (valueBefore != null) {
			// The extra has the form diastolic,systolic: for 80,125 the systolic scale gets 125
			// and the diastolic scale gets 80. It needs at least two numeric parts, or the parse
			// throws.
			String[] value = valueBefore.split(",");
			scaleView.setScaleDefault(Float.valueOf(value[1]));
			scaleView2.setScaleDefault(Float.valueOf(value[0]));
		}

		// Rewrites the middle title set by createTitle with the slot name as a prefix; a slot
		// other than 1 to 3 leaves it empty.
		TextView titletv = ((TextView) findViewById(R.id.title_middle_text));
		String title = "";
		switch (from) {
		case 1:
			title = getString(R.string.morning) + getString(R.string.blood);
			break;
		case 2:
			title = getString(R.string.noon) + getString(R.string.blood);
			break;
		case 3:
			title = getString(R.string.night) + getString(R.string.blood);
			break;
		}
		titletv.setText(title);
		
		// Runs last because the request sends from, which is only set above.
		initRequest();
	}

	@Override
	public void createTitle() {
		mBlnTitleGoBack = true;
		mStrTitle = getString(R.string.blood);
		mStrTitleRight = getString(R.string.sure);
		initTitleView();
		mVTitleRight.setOnClickListener(new SureRequest());
	}

	private Handler mHandler;

	private void init() {
		mHandler = new Handler();
		icon = (TextView) findViewById(R.id.bluetooth_on_off);
		tv = (TextView) findViewById(R.id.record_pressure_tv_show);
		tv2 = (TextView) findViewById(R.id.record_pressure_show2);
		icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// ble stays null below API 18 (JELLY_BEAN_MR2), so on those devices a tap only
				// shows a toast.
				if (ble == null) {
					Toast.makeText(RecordBloodPressure.this,
							getString(R.string.ly_bluetooth_situation),
							Toast.LENGTH_LONG).show();
				} else {
					// While a scan is in progress or a device is connected, repeated taps are
					// ignored.
					if (ble.mScanning || connected) {
						return;
					}
					ble.check();
				}
			}
		});
		scaleView = (HorizontalScaleView) findViewById(R.id.record_weight_scaleview);
		scaleView2 = (HorizontalScaleView) findViewById(R.id.record_weight_scaleview2);
		scaleView.setScaleDefault(120);
		scaleView2.setScaleDefault(70);
		scaleView.setOnScaleChangeListener(new HorizontalScaleView.OnScaleValueListener() {

			@Override
			public String getValueText(float value) {
				// Scale labels show the value truncated to an int.
				return String.valueOf((int) value);
			}

			@Override
			public void onValueChange(float value) {
				// 收缩压
				LYLog.i(TAG, "....");
				// Shows the systolic value truncated, so 118.7 displays as 118; this text is what
				// gets submitted as bp_systolic.
				tv.setText(((int)value)+"");
			}
		});
		scaleView2.setOnScaleChangeListener(new HorizontalScaleView.OnScaleValueListener() {

			@Override
			public String getValueText(float value) {
				return String.valueOf((int) value);
			}

			@Override
			public void onValueChange(float value) {
				tv2.setText((int) value + "");
			}
		});
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			ble = new BLE(this, mHandler);
			ble.business = SampleGattAttributes.BUSINESS_BLOODPRESSURE;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results for request code 1: cancelled restores the off text and the idle icon style, and
		// OK switches to the on text and starts a BLE scan.
		if (requestCode == 1 && resultCode == RESULT_CANCELED) {
			icon.setText(R.string.bluetoothoff);
			initBluetoothOnOff();
		}

		else if (requestCode == 1
				&& resultCode == RESULT_OK) {
			icon.setBackgroundResource(R.drawable.bluetooth_white);
			icon.setText(R.string.bluetoothon);
			ble.scanLeDevice(true);
		}

		else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	private void initBluetoothOnOff() {
		icon.setBackgroundResource(R.drawable.bluetooth_white);
		icon.setTextColor(getResources().getColor(R.color.pink));
		Drawable bluetooth_icon = getResources().getDrawable(
				R.drawable.bluetooth_icon_pink);
		// setCompoundDrawables draws using the drawable's bounds, so they are set to its minimum
		// size first, or the icon would not appear.
		bluetooth_icon.setBounds(0, 0, bluetooth_icon.getMinimumWidth(),
				bluetooth_icon.getMinimumHeight());
		icon.setCompoundDrawables(bluetooth_icon, null, null, null);

	}

	public void go_back() {
		this.finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void initRequest() {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("user_id", String
				.valueOf(LMApplication.getInstance().getLoginInfo().getUser_id())));
		list.add(new BasicNameValuePair("bp_type", from + ""));
		list.add(new BasicNameValuePair("bp_date", getIntent().getStringExtra(
				"date")));
		// Only the cached reply is used; the success, start, stop and failure callbacks do
		// nothing.
		ApiClient.postHaveCache(true, this, "http://api.example/BloodPressure/getBpByDate", list,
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
							// The cached string is parsed by Gson and serialised again so that
							// org.json can read it as an array.
							String json = gson.toJson(js);
							try {
								// Only the first array element is read; if it is missing, the
								// result is null and nothing changes.
								JSONObject jobj = new JSONArray(json)
										.optJSONObject(0);
								if (jobj != null) {
									String value2 = jobj
											.optString("bp_diastolic");
									String value1 = jobj
											.optString("bp_systolic");
									// Only positive values move the scales, e.g. bp_systolic 118
									// and bp_diastolic 76 select 118 and 76. A missing field gives
									// an empty string whose parse throws a caught
									// NumberFormatException. Systolic is parsed first, so its
									// failure also skips diastolic.
									if (Float.valueOf(value1) > 0) {
										scaleView.setScaleSelectValue(Float
												.valueOf(value1));
									}
									if (Float.valueOf(value2) > 0) {
										scaleView2.setScaleSelectValue(Float
												.valueOf(value2));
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
			// Posts the texts of tv2 and tv, not the scale positions. The current hour and minute
			// are each passed through DateUtils.timeFomat and joined by a colon.
			List<NameValuePair> list = new ArrayList<NameValuePair>();
			list.add(new BasicNameValuePair("user_id", String.valueOf(LMApplication.getInstance()
					.getLoginInfo().getUser_id())));
			list.add(new BasicNameValuePair("bp_type", from + ""));
			list.add(new BasicNameValuePair("bp_diastolic", tv2.getText()
					.toString()));
			list.add(new BasicNameValuePair("bp_systolic", tv.getText()
					.toString()));
			Time time = new Time();
			time.setToNow();
			list.add(new BasicNameValuePair("bp_time", DateUtils.timeFomat(time.hour)+":"+DateUtils.timeFomat(time.minute)));
			list.add(new BasicNameValuePair("bp_date", getIntent()
					.getStringExtra("date")));
			ApiClient.postNormal(RecordBloodPressure.this,
					"http://api.example/BloodPressure/addBp", list, new NetWorkLisner() {

						@Override
						public void onStop() {
							
						}

						@Override
						public void onStart() {
							
						}

						@Override
						public void onResultSuccess(JsonElement bizdata) {
							// On success the screen closes and the diary opens on log type 3; on
							// failure nothing happens and the screen stays open.
							finish();
							Intent r_intent=new Intent(RecordBloodPressure.this,PregnantDiaryActivity.class);
							r_intent.putExtra("currentLogType", 3);//血压
							startActivity(r_intent);
						}

						@Override
						public void onFail() {
							
						}
					});
		}
	}
}
