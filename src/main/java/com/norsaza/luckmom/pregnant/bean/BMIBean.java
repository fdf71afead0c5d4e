/*
 * Read-only holder filled by deserialization. All four values come as text, so callers parse them
 * and must check for the unset forms themselves before using a number.
 */
package com.norsaza.luckmom.pregnant.bean;

/**
 * 孕前体重、身高、生日、胎儿数（users/get_bmi），都按字符串读取；""、"0"、"0.00" 表示未填。
 */
public class BMIBean extends BaseBean {
	private String weight_beforepreg;
	private String height;
	private String birthday;
	private String foetu_num;

	public String getWeight_beforepreg() {
		return weight_beforepreg;
	}

	public String getHeight() {
		return height;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getFoetu_num() {
		return foetu_num;
	}
}
