/*
 * Holds one diary entry: an id, int self_feel and pregnant_circle values, a mood_evalue string and
 * a list of picture-id beans. Each is read and written through plain accessors.
 */
package com.norsaza.luckmom.pregnant.bean;

import java.util.List;

public class PregnantDiaryDetailBean extends BaseBean {
	private int id;
	private int self_feel;
	private int pregnant_circle;
	private String mood_evalue;
	/**
	 * setImg_list stores the list it is given without copying it, so later edits by the caller
	 * show through getImg_list. The list is null until it is set.
	 */
	private List<PictureIdBean> img_list;

	public String getMood_evalue() {
		return mood_evalue;
	}

	public void setMood_evalue(String mood_evalue) {
		this.mood_evalue = mood_evalue;
	}
	

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getSelf_feel() {
		return self_feel;
	}

	public void setSelf_feel(int self_feel) {
		this.self_feel = self_feel;
	}

	public int getPregnant_circle() {
		return pregnant_circle;
	}

	public void setPregnant_circle(int pregnant_circle) {
		this.pregnant_circle = pregnant_circle;
	}

	public List<PictureIdBean> getImg_list() {
		return img_list;
	}

	public void setImg_list(List<PictureIdBean> img_list) {
		this.img_list = img_list;
	}


}
