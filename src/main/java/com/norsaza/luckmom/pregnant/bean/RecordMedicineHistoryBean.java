/*
 * Read-only medicine record: id, owning user, content and take_date, exposed through getters only,
 * with no setters, so values come from parsed data.
 */
package com.norsaza.luckmom.pregnant.bean;

/**
 * 用药记录（Medicine/getMedicine 的一项）
 */
public class RecordMedicineHistoryBean extends BaseBean {
	private int id; // 用药记录id
	private int user_id;
	private String content; // 用药内容
	private String take_date;

	public int getId() {
		return id;
	}

	public int getUser_id() {
		return user_id;
	}

	public String getContent() {
		return content;
	}

	public String getTake_date() {
		return take_date;
	}
}
