/*
 * Holds a meal picture's file id, which stays 0 when the item has none.
 */
package com.norsaza.luckmom.pregnant.bean;

/**
 * 饮食记录的图片（meal/getMealDetail 的 detail_list 一项）
 */
public class RecordMealPicBean extends BaseBean {
	private int img_file_id;

	public int getImg_file_id() {
		return img_file_id;
	}
}
