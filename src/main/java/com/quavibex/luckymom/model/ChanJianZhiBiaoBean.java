/*
 * Plain data holder for one check indicator; ChanJianZhiBiaoAdapter reads name, detail, unit and
 * inputtype_id to build its row text.
 */
package com.quavibex.luckymom.model;

/**
 * 产检指标：来自本地库lm_check_items。inputtype_id 9及以上为选项（lm_inputtype），否则手动输入，
 * detail 为填写的值，shuzhi 为选项的数值。
 */
public class ChanJianZhiBiaoBean {

	private String name;
	private String sort;
	private int inputtype_id;
	private String unit;
	private String detail;
	/**
	 * An Integer, so it can be null when no option value has been set.
	 */
	private Integer shuzhi;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getSort() {
		return sort;
	}
	public void setSort(String sort) {
		this.sort = sort;
	}
	public int getInputtype_id() {
		return inputtype_id;
	}
	public void setInputtype_id(int inputtype_id) {
		this.inputtype_id = inputtype_id;
	}
	public String getUnit() {
		return unit;
	}
	public void setUnit(String unit) {
		this.unit = unit;
	}
	public String getDetail() {
		return detail;
	}
	public void setDetail(String detail) {
		this.detail = detail;
	}
	public void setShuzhi(Integer shuzhi) {
		this.shuzhi = shuzhi;
	}
}
