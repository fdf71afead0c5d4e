/*
 * Holds three parallel lists of daily doubles, where index i in each list is the same day. A chart
 * plots weight[i] between expect_weight_min[i] and expect_weight_max[i]. In a 30-day list, index
 * 29 is to_date and index 0 is 29 days earlier. A list the response omits stays null.
 */
package com.norsaza.luckmom.pregnant.bean;

import java.util.List;

/**
 * 体重曲线（weight/get30DaysWeight、weight/getNearDaysWeight）：每天一个值，最后一天是 to_date；
 * expect_weight_max/min 为同样下标的建议体重上下限。
 */
public class DiaryWeightBean extends BaseBean {
	private List<Double> weight;
	private List<Double> expect_weight_max;
	private List<Double> expect_weight_min;
	private String last_menstruation;
	private String to_date;

	public List<Double> getWeight() {
		return weight;
	}

	public List<Double> getExpect_weight_max() {
		return expect_weight_max;
	}

	public List<Double> getExpect_weight_min() {
		return expect_weight_min;
	}

	public String getLast_menstruation() {
		return last_menstruation;
	}

	public String getTo_date() {
		return to_date;
	}
}
