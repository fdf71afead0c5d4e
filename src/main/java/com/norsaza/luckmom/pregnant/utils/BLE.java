/*
 * Finds one BLE scale or blood-pressure meter advertising the service in business, connects to it
 * and subscribes to its measurement characteristic, then turns each reading into a one-decimal
 * string broadcast to the app. Callers set business first, call check, and call unbind when
 * leaving; scanning stops by itself after SCAN_PERIOD or as soon as a device is found. The scan
 * callback, the GATT callback and unbind share mGatt, whose null value means no device is
 * connected.
 */
package com.norsaza.luckmom.pregnant.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import java.util.UUID;

/**
 * 蓝牙4.0（BLE）连接体重秤和血压计：扫描带 business 服务的设备，连接 GATT，打开测量值的通知，
 * 把连接状态和读数以广播 com.example.bluetooth.le.ACTION_GATT_* / ACTION_DATA_AVAILABLE 发给界面，
 * 读数（公斤或收缩压 mmHg，十进制字符串）放在 EXTRA_DATA 中。
 */
@TargetApi(18)
public class BLE {
	private static final String ACTION = "com.example.bluetooth.le.";
	private static final long SCAN_PERIOD = 10000; // 扫描10秒后停止

	public String business; // 要连接的服务，SampleGattAttributes.business1 / BUSINESS_BLOODPRESSURE
	public boolean mScanning; // 是否正在扫描

	private final Activity mActivity;
	private final Handler mHandler;
	private final BluetoothAdapter mAdapter;
	private BluetoothGatt mGatt;

	public BLE(Activity activity, Handler handler) {
		mActivity = activity;
		mHandler = handler;
		mAdapter = ((BluetoothManager) activity.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
	}

	/**
	 * 蓝牙未打开时请求用户打开（结果回到界面的 onActivityResult，请求码1），已打开则直接扫描
	 */
	public void check() {
		if (mAdapter == null) {
			return;
		}
		if (!mAdapter.isEnabled()) {
			mActivity.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 1);
		} else {
			scanLeDevice(true);
		}
	}

	@SuppressWarnings("deprecation")
	public void scanLeDevice(boolean enable) {
		// Any pending stop is removed first, so a new scan gets a full ten seconds and at most one
		// stop is queued.
		mHandler.removeCallbacks(mStopScan);
		if (enable) {
			mHandler.postDelayed(mStopScan, SCAN_PERIOD);
			mScanning = true;
			// UUID.fromString throws on a null business, so business must be set before scanning.
			mAdapter.startLeScan(new UUID[] { UUID.fromString(business) }, mScanCallback);
		} else {
			mScanning = false;
			mAdapter.stopLeScan(mScanCallback);
		}
	}

	/**
	 * 停止扫描并断开设备
	 */
	public void unbind() {
		if (mScanning) {
			scanLeDevice(false);
		}
		if (mGatt != null) {
			mGatt.disconnect();
			mGatt.close();
			mGatt = null;
		}
	}

	private final Runnable mStopScan = new Runnable() {
		@Override
		public void run() {
			scanLeDevice(false);
		}
	};

	private final BluetoothAdapter.LeScanCallback mScanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
			// 连接扫到的第一台设备
			if (mGatt == null) {
				// The scan stops before connecting, and the now non-null mGatt makes any further
				// scan results skip this block.
				scanLeDevice(false);
				mGatt = device.connectGatt(mActivity, false, mGattCallback);
			}
		}
	};

	private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				broadcast("ACTION_GATT_CONNECTED", null);
				gatt.discoverServices();
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				// Closing and clearing mGatt lets the next scan connect to a new device.
				gatt.close();
				mGatt = null;
				broadcast("ACTION_GATT_DISCONNECTED", null);
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			broadcast("ACTION_GATT_SERVICES_DISCOVERED", null);
			BluetoothGattService service = gatt.getService(UUID.fromString(business));
			if (service == null) {
				return;
			}
			// The weight characteristic is used when business is business1, otherwise the
			// blood-pressure one.
			BluetoothGattCharacteristic measurement = service.getCharacteristic(UUID.fromString(SampleGattAttributes.business1
					.equals(business) ? SampleGattAttributes.WEIGHT_MEASUREMENT : SampleGattAttributes.BLOOD_PRESSURE_MEASUREMENT));
			if (measurement == null) {
				return;
			}
			gatt.setCharacteristicNotification(measurement, true);
			BluetoothGattDescriptor config = measurement.getDescriptor(UUID
					.fromString(SampleGattAttributes.CLIENT_CHARACTERISTIC_CONFIG));
			if (config != null) {
				// Writing the client configuration descriptor is what makes the device send
				// values; indications are used when the characteristic supports them, otherwise
				// notifications.
				config.setValue((measurement.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0 ? BluetoothGattDescriptor.ENABLE_INDICATION_VALUE
						: BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
				gatt.writeDescriptor(config);
			}
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic c) {
			int flags = c.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0);
			double value;
			if (SampleGattAttributes.WEIGHT_MEASUREMENT.equals(c.getUuid().toString())) {
				// 标志位0：0 公斤（0.005kg一格），1 磅（0.01lb一格）
				int raw = c.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, 1);
				// Example: raw 12000 in kilograms gives 60.0; raw 13228 in pounds gives 132.28 lb
				// times 0.45359237, about 60.0012 kg.
				value = (flags & 1) == 0 ? raw * 0.005 : raw * 0.01 * 0.45359237;
			} else {
				// 收缩压；标志位0：0 mmHg，1 kPa
				value = c.getFloatValue(BluetoothGattCharacteristic.FORMAT_SFLOAT, 1) * ((flags & 1) == 0 ? 1 : 7.50062);
			}
			// Rounds to one decimal: 60.0012 becomes 600 tenths and then 60.0, and a pressure of
			// 16.0 kPa times 7.50062 gives 120.01, sent as 120.0.
			broadcast("ACTION_DATA_AVAILABLE", String.valueOf(Math.round(value * 10) / 10.0));
		}
	};

	private void broadcast(String action, String data) {
		Intent intent = new Intent(ACTION + action);
		if (data != null) {
			intent.putExtra(ACTION + "EXTRA_DATA", data);
		}
		// The package restriction keeps the broadcast within this app.
		intent.setPackage(mActivity.getPackageName());
		mActivity.sendBroadcast(intent);
	}
}
