/*
 * Carries four lists of blood-sugar readings, one per slot, as filled by
 * BloodSugarBean.parseTimesValus from the keys "1" to "4" in that order. When that parser fills
 * them they all have the same length, and a given index refers to the same date in each list.
 */
package com.quavibex.luckymom.model;

import com.quavibex.luckymom.app.AppException;

import java.util.List;

import org.json.JSONObject;

public class BloodSugarTimesBean extends Base{
	
	private List<BloodSugarBean> firtTypeList;
	private List<BloodSugarBean> secondTypeList;
	private List<BloodSugarBean> thirdTypeList;
	private List<BloodSugarBean> fourthTypeList;
	
	
	public List<BloodSugarBean> getFirtTypeList() {
		return firtTypeList;
	}
	public void setFirtTypeList(List<BloodSugarBean> firtTypeList) {
		this.firtTypeList = firtTypeList;
	}
	public List<BloodSugarBean> getSecondTypeList() {
		return secondTypeList;
	}
	public void setSecondTypeList(List<BloodSugarBean> secondTypeList) {
		this.secondTypeList = secondTypeList;
	}
	public List<BloodSugarBean> getThirdTypeList() {
		return thirdTypeList;
	}
	public void setThirdTypeList(List<BloodSugarBean> thirdTypeList) {
		this.thirdTypeList = thirdTypeList;
	}
	public List<BloodSugarBean> getFourthTypeList() {
		return fourthTypeList;
	}
	public void setFourthTypeList(List<BloodSugarBean> fourthTypeList) {
		this.fourthTypeList = fourthTypeList;
	}
	@Override
	public Base parseObject(JSONObject jsonObject) throws AppException {
		return null;
	}
	
}
