/*
 * Holds a profile of mutable properties read and written through plain accessors with no
 * validation: stage, dates, counts, blood_type and blood_rh, three diabetes75g strings with a week
 * number, file_sn, boby_time, and float height, weight_beforepreg and bmi. The field declarations
 * are spread between accessor groups, which does not affect behaviour. toString joins only some of
 * the fields into one string.
 */
package com.norsaza.luckmom.pregnant.bean;

public class PregnantMesssageBean extends BaseBean {
	private int pregnant_stage;
	private String current_date;
	private long current_time;
	private String last_menstruation;
	private String delivery_date;
	private int foetu_num;
	private int ingravidation_type;
	/**
	 * first_ingravidation is a boolean, so its getter is named isFirst_ingravidation, while every
	 * other getter uses the get prefix.
	 */
	private boolean first_ingravidation;
	private int blood_type;

	public int getPregnant_stage() {
		return pregnant_stage;
	}

	public void setPregnant_stage(int pregnant_stage) {
		this.pregnant_stage = pregnant_stage;
	}

	public String getLast_menstruation() {
		return last_menstruation;
	}

	public void setLast_menstruation(String last_menstruation) {
		this.last_menstruation = last_menstruation;
	}

	public String getDelivery_date() {
		return delivery_date;
	}

	public void setDelivery_date(String delivery_date) {
		this.delivery_date = delivery_date;
	}

	public int getFoetu_num() {
		return foetu_num;
	}

	public void setFoetu_num(int foetu_num) {
		this.foetu_num = foetu_num;
	}

	public int getIngravidation_type() {
		return ingravidation_type;
	}

	public void setIngravidation_type(int ingravidation_type) {
		this.ingravidation_type = ingravidation_type;
	}

	public boolean isFirst_ingravidation() {
		return first_ingravidation;
	}

	public void setFirst_ingravidation(boolean first_ingravidation) {
		this.first_ingravidation = first_ingravidation;
	}

	public int getBlood_type() {
		return blood_type;
	}

	public void setBlood_type(int blood_type) {
		this.blood_type = blood_type;
	}

	public int getBlood_rh() {
		return blood_rh;
	}

	public void setBlood_rh(int blood_rh) {
		this.blood_rh = blood_rh;
	}

	public String getDiabetes75g0h() {
		return diabetes75g0h;
	}

	public void setDiabetes75g0h(String diabetes75g0h) {
		this.diabetes75g0h = diabetes75g0h;
	}

	public String getDiabetes75g1h() {
		return diabetes75g1h;
	}

	public void setDiabetes75g1h(String diabetes75g1h) {
		this.diabetes75g1h = diabetes75g1h;
	}

	public String getDiabetes75g2h() {
		return diabetes75g2h;
	}

	public void setDiabetes75g2h(String diabetes75g2h) {
		this.diabetes75g2h = diabetes75g2h;
	}

	public int getDiabetes75gweek() {
		return diabetes75gweek;
	}

	public void setDiabetes75gweek(int diabetes75gweek) {
		this.diabetes75gweek = diabetes75gweek;
	}

	public String getFile_sn() {
		return file_sn;
	}

	public void setFile_sn(String file_sn) {
		this.file_sn = file_sn;
	}

	public String getBoby_time() {
		return boby_time;
	}

	public void setBoby_time(String boby_time) {
		this.boby_time = boby_time;
	}

	public String getPregnant_count() {
		return pregnant_count;
	}

	public void setPregnant_count(String pregnant_count) {
		this.pregnant_count = pregnant_count;
	}

	public String getDelivery_count() {
		return delivery_count;
	}

	public void setDelivery_count(String delivery_count) {
		this.delivery_count = delivery_count;
	}

	public float getWeight_beforepreg() {
		return weight_beforepreg;
	}

	public void setWeight_beforepreg(float weight_beforepreg) {
		this.weight_beforepreg = weight_beforepreg;
	}

	private int blood_rh;
	private String diabetes75g0h;
	private String diabetes75g1h;
	private String diabetes75g2h;
	private int diabetes75gweek;
	/**
	 * height, weight_beforepreg and bmi are independent floats. bmi is stored as it is set and is
	 * not computed from the other two here.
	 */
	private float height;

	public float getHeight() {
		return height;
	}

	public void setHeight(float height) {
		this.height = height;
	}

	private String file_sn;
	private String boby_time;
	private String pregnant_count;
	private String delivery_count;
	private float weight_beforepreg;

	public float getBmi() {
		return bmi;
	}

	public void setBmi(float bmi) {
		this.bmi = bmi;
	}

	private float bmi;

	public long getCurrent_time() {
		return current_time;
	}

	public void setCurrent_time(long current_time) {
		this.current_time = current_time;
	}

	public String getCurrent_date() {
		return current_date;
	}

	public void setCurrent_date(String current_date) {
		this.current_date = current_date;
	}


	/**
	 * Concatenates pregnant_stage, last_menstruation, foetu_num, bmi, ingravidation_type,
	 * pregnant_count, delivery_count, blood_type and blood_rh with no separators, then adds the
	 * three diabetes strings after commas. For example, values 2, "x", 1, 21.5f, 0, "1", "0", 3,
	 * 1, "a", "b", "c" give "2x121.501031,a,b,c". Null strings print as "null".
	 */
	@Override
	public String toString()
	{
		return ""+pregnant_stage+last_menstruation
				+foetu_num+bmi+ingravidation_type+pregnant_count+delivery_count+blood_type
				+blood_rh+","+diabetes75g0h+","+diabetes75g1h+","+diabetes75g2h;
	}

}
