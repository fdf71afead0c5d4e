package com.norsaza.luckmom.pregnant.utils;

/**
 * 蓝牙设备的 GATT 服务和特征值 UUID（蓝牙技术联盟分配的标准号）。business* 是 BLE.business 可选的服务。
 */
public class SampleGattAttributes {
	// 体重秤服务 (Weight Scale)
	public static final String business1 = "0000181d-0000-1000-8000-00805f9b34fb";
	// 血压计服务 (Blood Pressure)
	public static final String BUSINESS_BLOODPRESSURE = "00001810-0000-1000-8000-00805f9b34fb";
	// 体重测量值 (Weight Measurement)
	public static final String WEIGHT_MEASUREMENT = "00002a9d-0000-1000-8000-00805f9b34fb";
	// 血压测量值 (Blood Pressure Measurement)
	public static final String BLOOD_PRESSURE_MEASUREMENT = "00002a35-0000-1000-8000-00805f9b34fb";
	// 通知/指示开关描述符 (Client Characteristic Configuration)
	public static final String CLIENT_CHARACTERISTIC_CONFIG = "00002902-0000-1000-8000-00805f9b34fb";
}
