package com.norsaza.luckmom.pregnant.bean;

/**
 * A doctor's service (consult_type 2 personal doctor, 3 full care) as the detail screen receives it
 * (provide 1 = on offer, week_price); the pay screen also gets the order it resumes (ds_id, days).
 */
public class ConsultTypeBean extends BaseBean {
	private int provide;
	private double week_price;
	private int consult_type;
	private int ds_id;
	private int days;
	private String name;

	public int getProvide() {
		return provide;
	}

	public double getWeek_price() {
		return week_price;
	}

	public void setWeek_price(double week_price) {
		this.week_price = week_price;
	}

	public int getConsult_type() {
		return consult_type;
	}

	public void setConsult_type(int consult_type) {
		this.consult_type = consult_type;
	}

	public int getDs_id() {
		return ds_id;
	}

	public void setDs_id(int ds_id) {
		this.ds_id = ds_id;
	}

	public void setDays(int days) {
		this.days = days;
	}

	public void setName(String name) {
		this.name = name;
	}
}
