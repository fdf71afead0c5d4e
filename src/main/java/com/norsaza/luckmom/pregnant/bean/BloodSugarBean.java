/*
 * Holds a date range, a last-menstruation date and four lists of blood-sugar values. Every list is
 * null until its setter runs, and setters store the caller's list rather than a copy of it.
 */
package com.norsaza.luckmom.pregnant.bean;

import java.util.List;

public class BloodSugarBean extends BaseBean {

	private String from_date;
	private String to_date;
	private String last_menstruation;
	private List<Double> bs_values1;
	private List<Double> bs_values2;
	private List<Double> bs_values3;
	private List<Double> bs_values4;

	public void setFrom_date(String from_date) {
		this.from_date = from_date;
	}

	public String getFrom_date() {
		return from_date;
	}

	public void setTo_date(String to_date) {
		this.to_date = to_date;
	}

	public String getTo_date() {
		return to_date;
	}

	public void setLast_menstruation(String last_menstruation) {
		this.last_menstruation = last_menstruation;
	}

	public String getLast_menstruation() {
		return last_menstruation;
	}

	public void setBs_values1(List<Double> bs_values1) {
		this.bs_values1 = bs_values1;
	}

	/**
	 * The getters are spelled getbs_valuesN with a lowercase b, while the setters use
	 * setBs_valuesN; callers must use those exact names.
	 */
	public List<Double> getbs_values1() {
		return bs_values1;
	}

	public void setBs_values2(List<Double> bs_values2) {
		this.bs_values2 = bs_values2;
	}

	public List<Double> getbs_values2() {
		return bs_values2;
	}

	public void setBs_values3(List<Double> bs_values3) {
		this.bs_values3 = bs_values3;
	}

	public List<Double> getbs_values3() {
		return bs_values3;
	}

	public void setBs_values4(List<Double> bs_values4) {
		this.bs_values4 = bs_values4;
	}

	public List<Double> getbs_values4() {
		return bs_values4;
	}

}
