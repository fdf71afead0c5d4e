/*
 * Wraps a caught exception with a "data" or "json" prefix in its message and keeps it as the
 * cause. The private constructor limits creation to the two factories; for example, json(e) with
 * message "x" gives "json: x".
 */
package com.norsaza.luckmom.pregnant.application;

/**
 * 应用异常：数据错误或JSON解析错误
 */
public class AppException extends Exception {
	private AppException(String type, Exception e) {
		super(type + ": " + e.getMessage(), e);
	}

	public static AppException data(Exception e) {
		return new AppException("data", e);
	}

	public static AppException json(Exception e) {
		return new AppException("json", e);
	}
}
