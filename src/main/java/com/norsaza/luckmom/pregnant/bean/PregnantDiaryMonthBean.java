/*
 * One diary day: its records grouped under a date, with month allowing days to be grouped under
 * month headings. date_data_list stays null if the response omits it, so callers check before
 * iterating.
 */
package com.norsaza.luckmom.pregnant.bean;

import java.util.List;

/**
 * 孕期日记中一天的记录（users/getTimeLineDataByMonth 的 month_data_list 一项）
 */
public class PregnantDiaryMonthBean extends BaseBean {
	private String month; // yyyy-MM
	private String date; // yyyy-MM-dd
	private List<PregnantDiaryDayBean> date_data_list;

	public String getMonth() {
		return month;
	}

	public String getDate() {
		return date;
	}

	public List<PregnantDiaryDayBean> getDate_data_list() {
		return date_data_list;
	}
}
