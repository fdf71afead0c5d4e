/*
 * Holds three lists of blood pressure readings, one per reading type, filled and read through
 * plain accessors.
 */
package com.quavibex.luckymom.model;

import com.quavibex.luckymom.app.AppException;

import java.util.List;

import org.json.JSONObject;

/**
 * Per-type blood pressure lists (types 1 to 3: morning, noon, evening) built by
 * BloodPressureBean.parseTimesValus. parseObject returns null.
 */
public class bloodPressureTimesBean extends Base {

	/**
	 * Null until its setter runs.
	 */
	private List<BloodPressureBean> firtTypeList;
	private List<BloodPressureBean> secondTypeList;
	private List<BloodPressureBean> thirdTypeList;

	public List<BloodPressureBean> getFirtTypeList() {
		return firtTypeList;
	}
	public void setFirtTypeList(List<BloodPressureBean> firtTypeList) {
		this.firtTypeList = firtTypeList;
	}
	public List<BloodPressureBean> getSecondTypeList() {
		return secondTypeList;
	}
	public void setSecondTypeList(List<BloodPressureBean> secondTypeList) {
		this.secondTypeList = secondTypeList;
	}
	public List<BloodPressureBean> getThirdTypeList() {
		return thirdTypeList;
	}
	public void setThirdTypeList(List<BloodPressureBean> thirdTypeList) {
		this.thirdTypeList = thirdTypeList;
	}
	/**
	 * Always returns null, so this bean is not built from a JSON object through the Base contract;
	 * its lists have to be filled through the setters.
	 */
	@Override
	public Base parseObject(JSONObject jsonObject) throws AppException {
		return null;
	}
}
