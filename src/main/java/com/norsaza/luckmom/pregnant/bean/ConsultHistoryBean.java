/*
 * Holds one consult record as plain mutable properties. Every private field has a public getter
 * and setter that read or write it directly, with no validation or conversion. Unset fields keep
 * Java's defaults of zero or null. Instances share no state and need no call order, so each getter
 * returns whatever its setter last stored. Accessor names follow the snake_case field names, so
 * getApply_id reads apply_id.
 */
package com.norsaza.luckmom.pregnant.bean;

public class ConsultHistoryBean extends BaseBean {
	private int apply_id;
	private int doctor_id;
	private String doctor_name;
	private String apply_desc;
	/**
	 * price is kept as text, while ds_custom_price is a double. A caller that needs arithmetic on
	 * price must parse the string itself, because the getter returns it exactly as it was set.
	 */
	private String price;
	private int status;
	private long add_time;
	private int ds_days;
	private double ds_custom_price;
	private int consult_type;
	/**
	 * expired_time is an int, unlike the long add_time, current_time, pay_time and finish_time. It
	 * therefore cannot hold values above 2147483647.
	 */
	private int expired_time;
	private int hospital_rank;
	private String doc_rank;

	/**
	 * These accessors come before the doctor_phone field, which is declared further down. Java
	 * resolves fields anywhere in the class body, so moving the declaration does not change
	 * behaviour.
	 */
	public String getDoctor_phone() {
		return doctor_phone;
	}

	public void setDoctor_phone(String doctor_phone) {
		this.doctor_phone = doctor_phone;
	}

	private String hospital_rank_name;
	private String doc_rank_name;
	private String hospital;
	private String depart;
	private String duty;
	private String doctor_phone;
	private int score;
	private String user_phone;

	/**
	 * Like doctor_phone, the user_name field is declared after its accessors, and the order has no
	 * effect.
	 */
	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	private String user_name;
	private int actor;
	private String content;
	private String backcom;
	private int user_id;
	/**
	 * img_file_ids is a single String, not a list. Nothing in this class splits or parses it.
	 */
	private String img_file_ids;
	/**
	 * price_type and buy_weeks are ints, while week_price is text. Nothing here combines them, for
	 * example to compute a total; callers do that themselves.
	 */
	private int price_type;
	private int buy_weeks;
	private String week_price;
	private long current_time;
	private long pay_time;
	private long finish_time;
	private int coupon_id;

	public int getApply_id() {
		return apply_id;
	}

	public void setApply_id(int apply_id) {
		this.apply_id = apply_id;
	}

	public int getDoctor_id() {
		return doctor_id;
	}

	public void setDoctor_id(int doctor_id) {
		this.doctor_id = doctor_id;
	}

	public String getDoctor_name() {
		return doctor_name;
	}

	public void setDoctor_name(String doctor_name) {
		this.doctor_name = doctor_name;
	}

	public String getApply_desc() {
		return apply_desc;
	}

	public void setApply_desc(String apply_desc) {
		this.apply_desc = apply_desc;
	}



	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}


	public long getAdd_time() {
		return add_time;
	}

	public void setAdd_time(long add_time) {
		this.add_time = add_time;
	}

	public int getDs_days() {
		return ds_days;
	}

	public void setDs_days(int ds_days) {
		this.ds_days = ds_days;
	}

	public double getDs_custom_price() {
		return ds_custom_price;
	}

	public void setDs_custom_price(double ds_custom_price) {
		this.ds_custom_price = ds_custom_price;
	}

	public int getConsult_type() {
		return consult_type;
	}

	public void setConsult_type(int consult_type) {
		this.consult_type = consult_type;
	}

	public int getExpired_time() {
		return expired_time;
	}

	public void setExpired_time(int expired_time) {
		this.expired_time = expired_time;
	}

	public int getHospital_rank() {
		return hospital_rank;
	}

	public void setHospital_rank(int hospital_rank) {
		this.hospital_rank = hospital_rank;
	}

	public String getDoc_rank() {
		return doc_rank;
	}

	public void setDoc_rank(String doc_rank) {
		this.doc_rank = doc_rank;
	}

	public String getHospital_rank_name() {
		return hospital_rank_name;
	}

	public void setHospital_rank_name(String hospital_rank_name) {
		this.hospital_rank_name = hospital_rank_name;
	}

	public String getDoc_rank_name() {
		return doc_rank_name;
	}

	public void setDoc_rank_name(String doc_rank_name) {
		this.doc_rank_name = doc_rank_name;
	}

	public String getHospital() {
		return hospital;
	}

	public void setHospital(String hospital) {
		this.hospital = hospital;
	}

	public String getDepart() {
		return depart;
	}

	public void setDepart(String depart) {
		this.depart = depart;
	}

	public String getDuty() {
		return duty;
	}

	public void setDuty(String duty) {
		this.duty = duty;
	}

	public String getUser_phone() {
		return user_phone;
	}

	public void setUser_phone(String user_phone) {
		this.user_phone = user_phone;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public String getImg_file_ids() {
		return img_file_ids;
	}

	public void setImg_file_ids(String img_file_ids) {
		this.img_file_ids = img_file_ids;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public int getActor() {
		return actor;
	}

	public void setActor(int actor) {
		this.actor = actor;
	}

	public String getBackcom() {
		return backcom;
	}

	public void setBackcom(String backcom) {
		this.backcom = backcom;
	}

	public int getUser_id() {
		return user_id;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

	public void setPrice_type(int price_type)
	{
		this.price_type=price_type;
	}
	
	public int getPrice_type()
	{
		return this.price_type;
	}
	
	public void setBuy_weeks(int buy_weeks)
	{
		this.buy_weeks=buy_weeks;
	}
	
	public int getBuy_weeks()
	{
		return this.buy_weeks;
	}
	public void setWeek_price(String week_price)
	{
		this.week_price=week_price;
	}
	
	public String getWeek_price()
	{
		return this.week_price;
	}
	
	public void setCurrent_time(long current_time)
	{
		this.current_time=current_time;
	}
	
	public long getCurrent_time(){
		return this.current_time;
	}
	
	public void setPay_time(long pay_time)
	{
		this.pay_time=pay_time;
	}
	
	public long getPay_time(){
		return this.pay_time;
	}
	
	public void setFinish_time(long finish_time)
	{
		this.finish_time=finish_time;
	}
	
	public long getFinish_time(){
		return this.finish_time;
	}

	public void setCoupon_id(int coupon_id) {
		this.coupon_id = coupon_id;
	}

	/**
	 * The getter widens the int field to long, while the setter still takes an int. So
	 * setCoupon_id(7) makes getCoupon_id() return 7L, and a caller assigning the result to an int
	 * needs a cast.
	 */
	public long getCoupon_id(){
		return this.coupon_id;
	}
}
