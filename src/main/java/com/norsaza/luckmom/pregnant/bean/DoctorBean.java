/*
 * Read-only doctor record filled from JSON and identified by doctor_id; real_name is the text the
 * search adapter shows. Counts arrive as strings, so they display without parsing, but comparing
 * or summing them needs a parse first.
 */
package com.norsaza.luckmom.pregnant.bean;

/**
 * A doctor as the search lists, the detail and the thanks screens receive it. follow_cnt and
 * thanks_total arrive as text.
 */
public class DoctorBean extends BaseBean {
	private int doctor_id;
	private String real_name;
	private String duty;
	private String depart;
	private String hospital;
	private String hospital_rank_name;
	private String doc_rank_name;
	private String introduce;
	private String skill;
	private String follow_cnt;
	private String thanks_total;

	public int getDoctor_id() {
		return doctor_id;
	}

	public String getReal_name() {
		return real_name;
	}

	public String getDuty() {
		return duty;
	}

	public String getDepart() {
		return depart;
	}

	public String getHospital() {
		return hospital;
	}

	public String getHospital_rank_name() {
		return hospital_rank_name;
	}

	public String getDoc_rank_name() {
		return doc_rank_name;
	}

	public String getIntroduce() {
		return introduce;
	}

	public String getSkill() {
		return skill;
	}

	public String getFollow_cnt() {
		return follow_cnt;
	}

	public String getThanks_total() {
		return thanks_total;
	}
}
