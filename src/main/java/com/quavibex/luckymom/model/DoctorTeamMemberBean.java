/*
 * Builds member beans from a JSON array of team members. Unlike its sibling parsers, parseMember
 * takes an array already pulled out of a reply rather than the reply text, so finding that array
 * is the caller's job. Each element becomes one bean, with each key copied only when present and
 * not JSON null. The element's raw JSON is logged after its bean is added. parseObject always
 * returns null.
 */
package com.quavibex.luckymom.model;

import android.util.Log;

import com.quavibex.luckymom.app.AppException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 医生详情
 * 
 */
public class DoctorTeamMemberBean extends Base {
	/**
	 * Both ids stay 0 when their keys are absent or JSON null.
	 */
	private int team_id , admin_id;
	private String admin_name ,department, actor ,jobtitle ,sex ,about,pic,goodat,hospital;
	
	
	
	public int getTeam_id() {
		return team_id;
	}

	public void setTeam_id(int team_id) {
		this.team_id = team_id;
	}

	public int getAdmin_id() {
		return admin_id;
	}

	public void setAdmin_id(int admin_id) {
		this.admin_id = admin_id;
	}

	public String getAdmin_name() {
		return admin_name;
	}

	public void setAdmin_name(String admin_name) {
		this.admin_name = admin_name;
	}

	

	public String getDepartment() {
		return department;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public String getActor() {
		return actor;
	}

	public void setActor(String actor) {
		this.actor = actor;
	}

	public String getJobtitle() {
		return jobtitle;
	}

	public void setJobtitle(String jobtitle) {
		this.jobtitle = jobtitle;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getAbout() {
		return about;
	}

	public void setAbout(String about) {
		this.about = about;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getGoodat() {
		return goodat;
	}

	public void setGoodat(String goodat) {
		this.goodat = goodat;
	}

	public String getHospital() {
		return hospital;
	}

	public void setHospital(String hospital) {
		this.hospital = hospital;
	}

	/**
	 * 返回 医生列表
	 * 
	 * @param member_list
	 *            医生json数组
	 * @return 医生列表实体集合
	 * @throws AppException
	 *             
	 * @throws JSONException
	 */
	public static List<DoctorTeamMemberBean> parseMember(JSONArray member_list)
			throws AppException, JSONException {

		// An empty array gives an empty list; a null array throws NullPointerException at
		// length().
		List<DoctorTeamMemberBean>  list = new ArrayList<DoctorTeamMemberBean>();

			for (int i = 0; i < member_list.length(); i++) {
				// An element that is not a JSON object makes getJSONObject throw JSONException,
				// which ends the whole parse and discards the rows built so far.
				JSONObject json = member_list.getJSONObject(i);
				// A bean is added for every element, even one with none of the known keys.
				DoctorTeamMemberBean bean = new DoctorTeamMemberBean();
				
				if (!json.isNull("team_id")) {
					bean.setTeam_id(json.getInt("team_id"));
				}				
				if (!json.isNull("admin_id")) {
					bean.setAdmin_id(json.getInt("admin_id"));
				}
					
				if (!json.isNull("admin_name")) {
					bean.setAdmin_name(json.getString("admin_name"));
				}
				if (!json.isNull("department")) {
					bean.setDepartment(json.getString("department"));
				}
				if (!json.isNull("actor")) {
					bean.setActor(json.getString("actor"));
				}
				if (!json.isNull("jobtitle")) {
					bean.setJobtitle(json.getString("jobtitle"));	
				}
				
				if (!json.isNull("pic")) {
					bean.setPic(json.getString("pic"));
				}
				if (!json.isNull("sex")) {
					bean.setSex(json.getString("sex"));
				}
				if (!json.isNull("about")) {
					bean.setAbout(json.getString("about"));
				}
				if (!json.isNull("goodat")) {
					bean.setGoodat(json.getString("goodat"));
				}
				if (!json.isNull("hospital")) {
					bean.setHospital(json.getString("hospital"));
				}
								
				list.add(bean);
				// Logs each element at verbose level, after it has been added to the list.
				Log.v("member", json.toString());
			}
		return list;
	}

	@Override
	public Base parseObject(JSONObject bizdata) throws AppException {
		return null;
	}



}
