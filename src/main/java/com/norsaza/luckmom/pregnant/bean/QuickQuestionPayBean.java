package com.norsaza.luckmom.pregnant.bean;

/**
 * A quick question on its way to payment: the new question from the question screen, or an unpaid
 * one (apply_id) from the consult history. current_parmas=current_parmas_value is the chosen tag.
 */
public class QuickQuestionPayBean extends BaseBean {
	private int apply_id;
	private int consult_type;
	private String content;
	private String current_parmas;
	private String current_parmas_value;
	private String img_file_ids;
	private double price;

	public int getApply_id() {
		return apply_id;
	}

	public void setApply_id(int apply_id) {
		this.apply_id = apply_id;
	}

	public void setConsult_type(int consult_type) {
		this.consult_type = consult_type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCurrent_parmas() {
		return current_parmas;
	}

	public void setCurrent_parmas(String current_parmas) {
		this.current_parmas = current_parmas;
	}

	public String getCurrent_parmas_value() {
		return current_parmas_value;
	}

	public void setCurrent_parmas_value(String current_parmas_value) {
		this.current_parmas_value = current_parmas_value;
	}

	public String getImg_file_ids() {
		return img_file_ids;
	}

	public void setImg_file_ids(String img_file_ids) {
		this.img_file_ids = img_file_ids;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}
}
