/*
 * Wraps a single int img_file_id with a getter and setter; PregnantDiaryDetailBean keeps a list of
 * these as img_list.
 */
package com.norsaza.luckmom.pregnant.bean;

public class PictureIdBean extends BaseBean {
	private int img_file_id;

	public int getImg_file_id() {
		return img_file_id;
	}

	public void setImg_file_id(int img_file_id) {
		this.img_file_id = img_file_id;
	}

	
}
