/*
 * Holds the signed-in user as parsed from login or register replies and cached on the device, with
 * plain getters and setters. Other screens read the pregnancy fields: MainMyFragment shows
 * pregnant_stage and weeks. last_menstruation uses the yyyy-MM-dd form that DateUtil.plusDay
 * takes.
 */
package com.norsaza.luckmom.pregnant.bean;

/**
 * 登录/注册返回的用户信息，本地缓存（密码和register在本地设置）
 */
public class UserInfoBean extends BaseBean {
	private int user_id;
	private String user_phone;
	private String password;
	private boolean register;// 是否已登录过
	private int status;
	private int pregnant_stage;// 1 未怀孕，2 备孕，4 孕中
	private String last_menstruation;// yyyy-MM-dd
	private String current_date;// yyyy-MM-dd
	/**
	 * Kept as a String; MainMyFragment shows it as is, and blank when it is empty.
	 */
	private String weeks;// 孕周
	private String user_name;
	private int havetopay;// 待支付的咨询数

	public int getUser_id() {
		return user_id;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

	public String getUser_phone() {
		return user_phone;
	}

	public void setUser_phone(String user_phone) {
		this.user_phone = user_phone;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * register and status have setters only; nothing in this class reads them back.
	 */
	public void setRegister(boolean register) {
		this.register = register;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getPregnant_stage() {
		return pregnant_stage;
	}

	public void setPregnant_stage(int pregnant_stage) {
		this.pregnant_stage = pregnant_stage;
	}

	public String getLast_menstruation() {
		return last_menstruation;
	}

	public void setLast_menstruation(String last_menstruation) {
		this.last_menstruation = last_menstruation;
	}

	public String getCurrent_date() {
		return current_date;
	}

	public void setCurrent_date(String current_date) {
		this.current_date = current_date;
	}

	public String getWeeks() {
		return weeks;
	}

	public void setWeeks(String weeks) {
		this.weeks = weeks;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	/**
	 * havetopay has only a getter, so its value comes only from the parsed server data.
	 */
	public int getHavetopay() {
		return havetopay;
	}
}
