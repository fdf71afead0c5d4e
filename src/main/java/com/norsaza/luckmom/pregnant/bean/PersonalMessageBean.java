/*
 * Mutable contact record in which every field has a setter, so a screen can edit it in place.
 * occupation, education and pay_kind are index strings that must be parsed to int before indexing
 * their arrays, and an empty or null value has no entry.
 */
package com.norsaza.luckmom.pregnant.bean;

/**
 * 个人联系信息（users/get_contact）。occupation、education、pay_kind 为数组 ly_occupation、ly_education、
 * ly_pay_kind 中的下标（数字字符串）。
 */
public class PersonalMessageBean extends BaseBean {
	private String real_name;
	private String address;
	private String mobile;
	private String email;
	private String birthday;
	/**
	 * For example, "2" selects ly_occupation[2], the third entry.
	 */
	private String occupation;
	private String education;
	private String pay_kind;
	private String nation;

	public String getReal_name() {
		return real_name;
	}

	public void setReal_name(String real_name) {
		this.real_name = real_name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getOccupation() {
		return occupation;
	}

	public void setOccupation(String occupation) {
		this.occupation = occupation;
	}

	public String getEducation() {
		return education;
	}

	public void setEducation(String education) {
		this.education = education;
	}

	public String getPay_kind() {
		return pay_kind;
	}

	public void setPay_kind(String pay_kind) {
		this.pay_kind = pay_kind;
	}

	public String getNation() {
		return nation;
	}

	public void setNation(String nation) {
		this.nation = nation;
	}
}
