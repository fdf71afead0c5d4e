/*
 * Holds one blood-sugar reading: its date string, an int type code and the measured double value,
 * with plain accessors on top of BaseBean.
 */
package com.norsaza.luckmom.pregnant.bean;

/**
 * @Description: 血糖详情
 */
public class BloodSugarDetailBean extends BaseBean {
	private String bs_date ;
	private int bs_type ;
	private double bs_value ;
	public String getBs_date() {
		return bs_date;
	}
	public void setBs_date(String bs_date) {
		this.bs_date = bs_date;
	}
	public int getBs_type() {
		return bs_type;
	}
	public void setBs_type(int bs_type) {
		this.bs_type = bs_type;
	}
	public double getBs_value() {
		return bs_value;
	}
	public void setBs_value(double bs_value) {
		this.bs_value = bs_value;
	}
	
	
	
}
