/*
 * Read-only pregnancy circle entry: the circle number, plus the last menstruation and delivery
 * dates as text that callers parse.
 */
package com.norsaza.luckmom.pregnant.bean;

/**
 * 孕圈（users/getpregcirclelist 的 list 项）
 */
public class PregcircleBean extends BaseBean {
	private int pregnant_circle;
	private String last_menstruation;
	private String delivery_date;

	public int getPregnant_circle() {
		return pregnant_circle;
	}

	public String getLast_menstruation() {
		return last_menstruation;
	}

	public String getDelivery_date() {
		return delivery_date;
	}
}
