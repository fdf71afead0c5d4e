/*
 * Carries a server error's code and message. Only the message is settable, so local text can
 * replace it while the code is kept. The code is compared as text, keeping its leading zeros.
 */
package com.norsaza.luckmom.pregnant.bean;

/**
 * 接口错误信息（data.ERROR），error_code "000001" 表示登录失效
 */
public class ErrorBean extends BaseBean {
	private String error_code;
	private String error_info;

	public String getError_code() {
		return error_code;
	}

	public String getError_info() {
		return error_info;
	}

	public void setError_info(String error_info) {
		this.error_info = error_info;
	}
}
