/*
 * Read-only exam record. Measurement values are strings filled only for the exam that carries them
 * and stay null otherwise. Gson maps keys by field name, so renaming an upper-case field breaks
 * the mapping unless the JSON key changes too.
 */
package com.norsaza.luckmom.pregnant.bean;

/**
 * 产检历史记录（UserExam/getExamListByDay 的一项）。exam_id 13 带 B 超值 BCTR*，14 带宫高 GG、腹围 FW。
 */
public class RecordExamHistoryBean extends BaseBean {
	private int id; // 产检记录id
	private int user_id;
	private String description; // 检查描述
	private String exam_date;
	/**
	 * Must be split on commas before use; an empty value means no pictures.
	 */
	private String img_files; // 图片id，逗号分隔
	private String BCTRTW; // 头围
	private String BCTRFW; // 腹围
	private String BCTRGGT; // 股骨长
	private String BCTRSDJ; // 双顶径
	private String BCTRYSZS; // 羊水指数
	private String GG; // 宫高
	private String FW; // 腹围

	public int getId() {
		return id;
	}

	public int getUser_id() {
		return user_id;
	}

	public String getDescription() {
		return description;
	}

	public String getExam_date() {
		return exam_date;
	}

	public String getImg_files() {
		return img_files;
	}

	public String getBCTRTW() {
		return BCTRTW;
	}

	public String getBCTRFW() {
		return BCTRFW;
	}

	public String getBCTRGGT() {
		return BCTRGGT;
	}

	public String getBCTRSDJ() {
		return BCTRSDJ;
	}

	public String getBCTRYSZS() {
		return BCTRYSZS;
	}

	public String getGG() {
		return GG;
	}

	public String getFW() {
		return FW;
	}
}
