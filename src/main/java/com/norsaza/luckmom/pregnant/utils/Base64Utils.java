/*
 * Encodes a byte array as one line of Base64 text with no line breaks.
 */
package com.norsaza.luckmom.pregnant.utils;

import android.util.Base64;

/**
 * Base64编码工具
 */
public class Base64Utils {

	// 字节数组转为Base64字符串（不换行）
	public static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}
}
