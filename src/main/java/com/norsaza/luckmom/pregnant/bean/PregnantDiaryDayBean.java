package com.norsaza.luckmom.pregnant.bean;

/**
 * 孕期日记中的一条记录。log_type 1体重 2血糖 3血压 4饮食 5运动 6心情 7产检 8宫高 9用药；
 * low_height 0正常 1偏低 2偏高 3异常。
 */
public class PregnantDiaryDayBean extends BaseBean {
	private int log_type;
	private String content;
	private int low_height;
	private PregnantDiaryDetailBean object_data;

	public int getLog_type() {
		return log_type;
	}

	public String getContent() {
		return content;
	}

	public int getLow_height() {
		return low_height;
	}

	public PregnantDiaryDetailBean getObject_data() {
		return object_data;
	}
}
