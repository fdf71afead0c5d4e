/*
 * Holds one exam's detail as filled by ChanJianDetailBean.parseDetail: the exam id, its image
 * entries, and three string lists describing result items.
 */
package com.quavibex.luckymom.model;

import com.quavibex.luckymom.app.AppException;

import java.util.List;

import org.json.JSONObject;

public class ChanjianBean extends Base{
	private List<ChanJianDetailBean> list;
	private int exam_id;
	/**
	 * The three item lists are filled together, one entry per item, so one index gives an item's
	 * name, value and unit; they must keep the same length.
	 */
	private List<String>   itemNameList;
	private List<String>  itemValList;
	private List<String>  itemUnitList;
	
	public List<String> getItemUnitList() {
		return itemUnitList;
	}

	public void setItemUnitList(List<String> itemUnitList) {
		this.itemUnitList = itemUnitList;
	}

	public int getExam_id() {
		return exam_id;
	}

	public void setExam_id(int exam_id) {
		this.exam_id = exam_id;
	}

	public List<String> getItemNameList() {
		return itemNameList;
	}

	public void setItemNameList(List<String> itemNameList) {
		this.itemNameList = itemNameList;
	}

	public List<String> getItemValList() {
		return itemValList;
	}

	public void setItemValList(List<String> itemValList) {
		this.itemValList = itemValList;
	}

	public List<ChanJianDetailBean> getList() {
		return list;
	}

	public void setList(List<ChanJianDetailBean> list) {
		this.list = list;
	}

	@Override
	public Base parseObject(JSONObject jsonObject) throws AppException {
		return null;
	}
	
}
