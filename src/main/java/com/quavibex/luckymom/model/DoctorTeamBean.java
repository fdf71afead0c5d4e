/*
 * Parses a team listing reply into DoctorTeamBean objects. getTeamList runs the text through
 * Result.parse, then builds one bean per element of result.list, copying each key only when
 * present and not JSON null. team_service does not come from a key of that name: it is set to the
 * number of entries in my_services. parseObject always returns null, so getTeamList is the only
 * way this file fills a bean.
 */
package com.quavibex.luckymom.model;

import com.quavibex.luckymom.app.AppException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 医生团队
 * 
 */
public class DoctorTeamBean extends Base {
	/**
	 * team_service holds a count of services, not an id.
	 */
	private int team_id,team_service;
	private String team_name,team_leader_logo,team_leader_desc;
	
	@Override
	public Base parseObject(JSONObject bizdata) throws AppException {
		return null;
	}

	public int getTeam_id() {
		return team_id;
	}

	public void setTeam_id(int team_id) {
		this.team_id = team_id;
	}

	public String getTeam_name() {
		return team_name;
	}

	public void setTeam_name(String team_name) {
		this.team_name = team_name;
	}

	public String getTeam_leader_logo() {
		return team_leader_logo;
	}

	public void setTeam_leader_logo(String team_leader_logo) {
		this.team_leader_logo = team_leader_logo;
	}

	public String getTeam_leader_desc() {
		return team_leader_desc;
	}

	public void setTeam_leader_desc(String team_leader_desc) {
		this.team_leader_desc = team_leader_desc;
	}

	public int getTeam_service() {
		return team_service;
	}

	public void setTeam_service(int team_service) {
		this.team_service = team_service;
	}

	/**
	 * 返回 医生团队列表
	 * 
	 * @param result
	 *            json文本
	 * @return 医生团队实体集合
	 * @throws AppException
	 *             
	 * @throws JSONException
	 */
	public static List getTeamList(String result)
			throws AppException, JSONException {

		JSONObject object = Result.parse(result);

		// A raw List, so callers must cast each element to DoctorTeamBean. It stays empty when
		// result is missing or null.
		List list = new ArrayList();

		if (!object.isNull("result")) {

			JSONObject _contents = object.getJSONObject("result");

			// When result is present but has no list, getJSONArray throws JSONException.
			JSONArray array = _contents.getJSONArray("list");

			for (int i = 0; i < array.length(); i++) {
				JSONObject json = array.getJSONObject(i);
				// A bean is added for every element, even one with none of the keys, leaving its
				// fields at 0 and null.
				DoctorTeamBean DoctorTeam = new DoctorTeamBean();
								
				if (!json.isNull("team_id")) {
					DoctorTeam.setTeam_id(json.getInt("team_id"));
				}
				if (!json.isNull("team_name")) {
					DoctorTeam.setTeam_name(json.getString("team_name"));
				}
				if (!json.isNull("team_leader_logo")) {
					DoctorTeam.setTeam_leader_logo(json.getString("team_leader_logo"));
				}
				if (!json.isNull("team_leader_desc")) {
					DoctorTeam.setTeam_leader_desc(json
							.getString("team_leader_desc"));
				}
				// 服务数量取自 my_services 数组的长度
				if (!json.isNull("my_services")) {
					// Example: a my_services array with three entries gives 3; an absent or null
					// my_services leaves 0.
					JSONArray services_array = json.getJSONArray("my_services");
					DoctorTeam.setTeam_service(services_array.length());
				}
				

				
				list.add(DoctorTeam);
			}
		}
		return list;
	}

	

}
