/*
 * Read-only coupon record. The two amounts have different types: week_price is a double and
 * deduct_money is text, so a caller choosing by deduct_type parses only the second. expired and
 * used are ints, so checks compare them with 1 rather than testing a boolean.
 */
package com.norsaza.luckmom.pregnant.bean;

/**
 * 幸运卡：consult_type 2 私人医生 / 3 全程看护，deduct_type 1 按周价抵扣（否则 deduct_money），
 * expired、used 为 0/1，expired_date 为 yyyy-MM-dd
 */
public class LuckyCardBean extends BaseBean {
	private int coupon_id;
	private int consult_type;
	private int deduct_type;
	private String deduct_money;
	private int doctor_id;
	private String doctor_name;
	private double week_price;
	private int expired;
	private int used;
	private String expired_date;

	public int getCoupon_id() {
		return coupon_id;
	}

	public int getConsult_type() {
		return consult_type;
	}

	public int getDeduct_type() {
		return deduct_type;
	}

	public String getDeduct_money() {
		return deduct_money;
	}

	public int getDoctor_id() {
		return doctor_id;
	}

	public String getDoctor_name() {
		return doctor_name;
	}

	public double getWeek_price() {
		return week_price;
	}

	public int getExpired() {
		return expired;
	}

	public int getUsed() {
		return used;
	}

	public String getExpired_date() {
		return expired_date;
	}
}
