/*
 * Holds one consult row. Gson fills it through the empty constructor, and the local table fills it
 * through the full constructor. Only apply_id, doctor_id and doctor_name can be changed
 * afterwards; the other fields stay as constructed.
 */
package com.norsaza.luckmom.pregnant.bean;

/**
 * A consult with a doctor serving the user, from ask/getMyServicingDoctor and the local
 * talking_list table (whose column order the full constructor follows). status 4 = in service.
 */
public class ChatItemBean extends BaseBean {
	private int apply_id;
	private long add_time;
	private String last_message;
	private int doctor_id;
	private String doctor_phone;
	private String doctor_name;
	private int status;
	private String doc_rank_name;
	private String depart;
	private String hospital;
	private String img_file_ids;
	private String content;
	private String price;

	/**
	 * Leaves every field at its default, 0 or null, for deserialization to fill.
	 */
	public ChatItemBean() {
	}

	/**
	 * Arguments follow the table's column order. Swapping two int or two String arguments still
	 * compiles but puts values in the wrong fields, so a cursor reader must keep the same
	 * sequence.
	 */
	public ChatItemBean(int apply_id, long add_time, String last_message, int doctor_id, String doctor_phone,
			String doctor_name, int status, String doc_rank_name, String depart, String hospital,
			String img_file_ids, String content, String price) {
		this.apply_id = apply_id;
		this.add_time = add_time;
		this.last_message = last_message;
		this.doctor_id = doctor_id;
		this.doctor_phone = doctor_phone;
		this.doctor_name = doctor_name;
		this.status = status;
		this.doc_rank_name = doc_rank_name;
		this.depart = depart;
		this.hospital = hospital;
		this.img_file_ids = img_file_ids;
		this.content = content;
		this.price = price;
	}

	public int getApply_id() {
		return apply_id;
	}

	public void setApply_id(int apply_id) {
		this.apply_id = apply_id;
	}

	public long getAdd_time() {
		return add_time;
	}

	public int getDoctor_id() {
		return doctor_id;
	}

	public void setDoctor_id(int doctor_id) {
		this.doctor_id = doctor_id;
	}

	public String getDoctor_phone() {
		return doctor_phone;
	}

	public String getDoctor_name() {
		return doctor_name;
	}

	public void setDoctor_name(String doctor_name) {
		this.doctor_name = doctor_name;
	}

	public int getStatus() {
		return status;
	}

	public String getDoc_rank_name() {
		return doc_rank_name;
	}

	public String getDepart() {
		return depart;
	}

	public String getHospital() {
		return hospital;
	}

	public String getImg_file_ids() {
		return img_file_ids;
	}

	public String getContent() {
		return content;
	}

	public String getPrice() {
		return price;
	}
}
