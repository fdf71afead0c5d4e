package com.norsaza.luckmom.pregnant.bean;

import com.google.gson.JsonObject;

/**
 * 接口返回外层：status 0 成功；data 含 BIZDATA 或 ERROR
 */
public class ResultBean extends BaseBean {
	private int status;
	private JsonObject data;

	public int getStatus() {
		return status;
	}

	public JsonObject getData() {
		return data;
	}
}
