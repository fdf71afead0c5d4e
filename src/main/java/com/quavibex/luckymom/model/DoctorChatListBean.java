/*
 * Turns a JSON reply into a flat list of chat rows for a doctor chat list. getChatList runs the
 * text through Result.parse, walks result.guide_info, and for each team emits up to two rows: one
 * from guide.type_1 with Type 1 and one from guide.type_2 with Type 2. Each of these rows carries
 * its team's id, name and logo. After the loop, if guide_info had any element and result.cs_info
 * is present, one customer-service row is appended last. Every field is copied only when its key
 * is present and not JSON null, so absent keys leave the field defaults in place.
 */
package com.quavibex.luckymom.model;

import com.quavibex.luckymom.app.AppException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DoctorChatListBean extends Base {
	private int team_id;
	private String team_name,content;
	private int img_file_id = 0;
	/**
	 * Stays 0 unless getChatList sets it: 1 for a type_1 row, 2 for a type_2 row; the cs_info row
	 * keeps 0.
	 */
	private int Type = 0; 
	/**
	 * Only team_logo starts as an empty string; add_time starts null. The cs_info row never sets a
	 * logo, so its team_logo stays empty rather than null.
	 */
	private String add_time,team_logo = "";
	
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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getImg_file_id() {
		return img_file_id;
	}

	public void setImg_file_id(int img_file_id) {
		this.img_file_id = img_file_id;
	}
	

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public int getType() {
		return Type;
	}

	public void setType(int type) {
		Type = type;
	}

	

	public String getTeam_logo() {
		return team_logo;
	}

	public void setTeam_logo(String team_logo) {
		this.team_logo = team_logo;
	}

	@Override
	public Base parseObject(JSONObject bizdata) throws AppException {
		return null;
	}

	/**
	 * 返回 医生对话列表
	 * 
	 * @param result
	 *            json文本
	 * @return 医生对话实体列表
	 * @throws AppException
	 *             
	 * @throws JSONException
	 */
	public static List<DoctorChatListBean> getChatList(String result)
			throws AppException, JSONException {

		JSONObject object = Result.parse(result);

		List<DoctorChatListBean> list = new ArrayList<DoctorChatListBean>();

		// A missing or null result, or a missing or null guide_info, returns the empty list.
		if (!object.isNull("result")) {

			object = object.getJSONObject("result");

			if (!object.isNull("guide_info")) {
				JSONArray team_list = object.getJSONArray("guide_info");

				for (int i = 0; i < team_list.length(); i++) {

					JSONObject team = team_list.getJSONObject(i);

					// A team with no guide adds no rows, but it still counts toward the length
					// check after the loop.
					if (!team.isNull("guide")) {

						JSONObject guide = team.getJSONObject("guide");

						// type_1 is tested before type_2, so a team with both yields its Type 1
						// row directly ahead of its Type 2 row.
						if (!guide.isNull("type_1")) {
							DoctorChatListBean bean  = new DoctorChatListBean();
							bean.setType(1);
							JSONObject type_1 = guide.getJSONObject("type_1");
							
							
							if (!type_1.isNull("content")) {
								bean.setContent(type_1.getString("content"));
							}
							if (!type_1.isNull("img_file_id")) {
								bean.setImg_file_id(type_1.getInt("img_file_id"));
							}
							if (!type_1.isNull("add_time")) {
								bean.setAdd_time(type_1.getString("add_time"));
							}
							if (!team.isNull("team_id")) {
								bean.setTeam_id(team.getInt("team_id"));
							}
							if (!team.isNull("team_name")) {
								bean.setTeam_name(team.getString("team_name"));
							}
							if (!team.isNull("team_logo")) {
								bean.setTeam_logo(team.getString("team_logo"));
							}
							list.add(bean);
						}
						
						if (!guide.isNull("type_2")) {
							DoctorChatListBean bean  = new DoctorChatListBean();
							bean.setType(2);
							JSONObject type_2 = guide.getJSONObject("type_2");
							
							
							if (!type_2.isNull("content")) {
								bean.setContent(type_2.getString("content"));
							}
							if (!type_2.isNull("img_file_id")) {
								bean.setImg_file_id(type_2.getInt("img_file_id"));
							}
							if (!type_2.isNull("add_time")) {
								bean.setAdd_time(type_2.getString("add_time"));
							}
							if (!team.isNull("team_id")) {
								bean.setTeam_id(team.getInt("team_id"));
							}
							if (!team.isNull("team_name")) {
								bean.setTeam_name(team.getString("team_name"));
							}
							if (!team.isNull("team_logo")) {
								bean.setTeam_logo(team.getString("team_logo"));
							}
							list.add(bean);
						}
						
						
					}		

				}
				
				// Example: two teams, each with type_1 and type_2, plus cs_info give five rows,
				// with the customer-service row at index 4. An empty guide_info gives no rows at
				// all, even when cs_info is present.
				if (team_list.length() > 0) {


					if (!object.isNull("cs_info")) {
						JSONObject cs_info = object.getJSONObject("cs_info");
						DoctorChatListBean bean = new DoctorChatListBean();
						// Team id 0 and the fixed name are what mark the customer-service row.
						bean.setTeam_id(0);
						bean.setTeam_name("幸运妈咪客服");
						
						if (!cs_info.isNull("content")) {
							bean.setContent(cs_info.getString("content"));
						}
						if (!cs_info.isNull("img_file_id")) {
							bean.setImg_file_id(cs_info.getInt("img_file_id"));
						}
						if (!cs_info.isNull("add_time")) {
							bean.setAdd_time(cs_info.getString("add_time"));
						}
						
						list.add(bean);

					}
				}
			}

		}
		return list;
	}

	@Override
	public String toString() {
		return "DoctorChatListBean [team_id=" + team_id + ", team_name="
				+ team_name + ", content=" + content + ", img_file_id="
				+ img_file_id + ", add_time=" + add_time + ", Type=" + Type
				+ "]";
	}


}
