/*
 * Holds three comma-separated code strings, each with a setter so a screen can edit them. toString
 * joins them into one snapshot string for comparison.
 */
package com.norsaza.luckmom.pregnant.bean;

/**
 * 病例情况（users/get_condition）：孕产史、家族史、个人史，各为逗号分隔的编号，如 "3,8"。
 */
public class LifeMessageBean extends BaseBean {
	private String pregnant_history;
	private String famil_dease;
	private String private_dease;

	public String getPregnant_history() {
		return pregnant_history;
	}

	public void setPregnant_history(String pregnant_history) {
		this.pregnant_history = pregnant_history;
	}

	public String getFamil_dease() {
		return famil_dease;
	}

	public void setFamil_dease(String famil_dease) {
		this.famil_dease = famil_dease;
	}

	public String getPrivate_dease() {
		return private_dease;
	}

	public void setPrivate_dease(String private_dease) {
		this.private_dease = private_dease;
	}

	/** HealthMessageActivity 比较此串判断病例是否被修改过 */
	@Override
	public String toString() {
		// For example, "3,8", "" and "1" give "3,8;;1". A null field appears as "null", so a null
		// field and an empty one compare as different.
		return pregnant_history + ";" + famil_dease + ";" + private_dease;
	}
}
