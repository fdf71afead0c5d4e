/*
 * Holds one priced service item of a doctor team: its team and item ids, plus its name, price,
 * description, stage and unit as text. No parsing is done here. parseObject always returns null,
 * so instances are filled only through the setters.
 */
package com.quavibex.luckymom.model;

import com.quavibex.luckymom.app.AppException;

import org.json.JSONObject;

/**
 * 医生团队服务价格
 * 
 */
public class DoctorTeamPriceBean extends Base {
	private int team_id, si_id;
	/**
	 * si_price is a string, so any arithmetic needs the caller to parse it first.
	 */
	private String si_name, si_price, si_desc, si_stage, si_unit;

	public int getTeam_id() {
		return team_id;
	}

	public void setTeam_id(int team_id) {
		this.team_id = team_id;
	}

	public int getSi_id() {
		return si_id;
	}

	public void setSi_id(int si_id) {
		this.si_id = si_id;
	}

	public String getSi_name() {
		return si_name;
	}

	public void setSi_name(String si_name) {
		this.si_name = si_name;
	}

	public String getSi_price() {
		return si_price;
	}

	public void setSi_price(String si_price) {
		this.si_price = si_price;
	}

	public String getSi_desc() {
		return si_desc;
	}

	public void setSi_desc(String si_desc) {
		this.si_desc = si_desc;
	}

	public String getSi_stage() {
		return si_stage;
	}

	public void setSi_stage(String si_stage) {
		this.si_stage = si_stage;
	}

	public String getSi_unit() {
		return si_unit;
	}

	public void setSi_unit(String si_unit) {
		this.si_unit = si_unit;
	}

	@Override
	public Base parseObject(JSONObject bizdata) throws AppException {
		return null;
	}

}
