/*
 * Wraps request failures in one checked exception tagged with a type and, for HTTP errors, the
 * status code; makeToast turns the type into a message for the user. Instances come only from the
 * four static factories, since the constructor is private.
 */
package com.quavibex.luckymom.app;

import android.content.Context;
import android.widget.Toast;

/**
 * 应用程序异常：请求、解析或服务端返回的错误。可序列化，随Intent的"error"传回调用界面。
 */
public class AppException extends Exception {

	private static final long serialVersionUID = 1L;
	public static final byte TYPE_NETWORK = 1;
	public static final byte TYPE_HTTP_CODE = 2;
	public static final byte TYPE_JSON = 3;
	public static final byte TYPE_DATA = 4;

	private final byte type;
	private final int code;

	private AppException(byte type, int code, Throwable excp) {
		// Copies the cause's message when there is a cause; http() passes none, so its message is
		// null and its toast uses the code instead.
		super(excp == null ? null : excp.getMessage(), excp);
		this.type = type;
		this.code = code;
	}

	public byte getType() {
		return type;
	}

	/** 提示异常信息 */
	public void makeToast(Context ctx) {
		String msg;
		switch (type) {
		case TYPE_NETWORK:
			msg = "网络连接失败，请检查网络设置";
			break;
		case TYPE_HTTP_CODE:
			msg = "网络异常，错误码：" + code;
			break;
		case TYPE_JSON:
			msg = "数据解析异常";
			break;
		default:
			// Data errors show the cause's message, which may be null.
			msg = getMessage();
		}
		Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
	}

	public static AppException network(Exception e) {
		return new AppException(TYPE_NETWORK, 0, e);
	}

	public static AppException http(int code) {
		return new AppException(TYPE_HTTP_CODE, code, null);
	}

	public static AppException json(Throwable e) {
		return new AppException(TYPE_JSON, 0, e);
	}

	public static AppException data(Exception e) {
		return new AppException(TYPE_DATA, 0, e);
	}
}
