package com.norsaza.luckmom.pregnant.bean;

/**
 * A search tag: its title is shown, and field=val is sent with a new question (for example
 * expect_doctor_id=doctor id).
 */
public class ConsultCommonTagBean extends BaseBean {
	private String title;
	private String field;
	private int val;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getField() {
		return field;
	}

	public void setField(String field) {
		this.field = field;
	}

	public int getVal() {
		return val;
	}

	public void setVal(int val) {
		this.val = val;
	}
}
