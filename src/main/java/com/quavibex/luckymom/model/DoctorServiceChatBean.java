/*
 * Pulls the result part out of a chat reply and hands it back as JSON text rather than as beans.
 * getChat returns result as an object, getChatBack returns it as an array, and getFreshChat
 * returns the list array inside result. Each first runs the text through Result.parse and falls
 * back to "{}" or "[]" when result is missing or null. The bean fields describe one message but,
 * in this file, are filled only by the setters and the two-argument constructor.
 */
package com.quavibex.luckymom.model;

import android.util.Log;

import com.quavibex.luckymom.app.AppException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 医生对话
 * 
 */
public class DoctorServiceChatBean extends Base {
	
	private int id,user_id,team_id,cs_type,thread_id,repy_id;
	/**
	 * img_file_id is text here, unlike the int of the same name in DoctorChatListBean.
	 */
	private String content,img_file_id;
	private int admin_id; 
	private int status;
	/**
	 * add_time is a long here, while the chat list rows keep it as a string.
	 */
	private long add_time;
	
	public DoctorServiceChatBean(){
		
	}
	
	/**
	 * Sets only content and status; every other field keeps 0 or null.
	 */
	public DoctorServiceChatBean(String content, int status){
		this.content = content;
		this.status = status;
	}
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getUser_id() {
		return user_id;
	}
	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}
	public int getTeam_id() {
		return team_id;
	}
	public void setTeam_id(int team_id) {
		this.team_id = team_id;
	}
	public int getCs_type() {
		return cs_type;
	}
	public void setCs_type(int cs_type) {
		this.cs_type = cs_type;
	}
	public int getThread_id() {
		return thread_id;
	}
	public void setThread_id(int thread_id) {
		this.thread_id = thread_id;
	}
	public int getRepy_id() {
		return repy_id;
	}
	public void setRepy_id(int repy_id) {
		this.repy_id = repy_id;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getImg_file_id() {
		return img_file_id;
	}
	public void setImg_file_id(String img_file_id) {
		this.img_file_id = img_file_id;
	}
	public int getAdmin_id() {
		return admin_id;
	}
	public void setAdmin_id(int admin_id) {
		this.admin_id = admin_id;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public long getAdd_time() {
		return add_time;
	}
	public void setAdd_time(long add_time) {
		this.add_time = add_time;
	}	
	
	

	@Override
	public Base parseObject(JSONObject bizdata) throws AppException {
		return null;
	}

	/**
	 * 返回 当前医生对话
	 * 
	 * @param result
	 *            json文本
	 * @return 医生对话json文本
	 * @throws AppException
	 *             
	 * @throws JSONException
	 */
	public static String getChat(String result)
			throws AppException, JSONException {
		
		JSONObject JSONResult = Result.parse(result);
		// Logs the whole parsed reply at verbose level before extracting result.
		Log.v("--ChatDetailBean", JSONResult.toString());
		// Starting from an empty object makes a reply without result return "{}" instead of
		// failing.
		JSONObject object = new JSONObject();
		
		if (!JSONResult.isNull("result")) {
			object = JSONResult.getJSONObject("result");
			Log.v("--ChatServiceString", object.toString());
		
		}
		return object.toString();
		
	}
	
public static String getChatBack(String result)
		throws AppException, JSONException {
		JSONObject JSONResult = Result.parse(result);
		JSONArray array = new JSONArray();
		
		if (!JSONResult.isNull("result")) {
			// Here result must be an array; if it is an object, getJSONArray throws JSONException.
			array = JSONResult.getJSONArray("result");
		}
		return array.toString();
		
	}
	
	
	
	
public static String getFreshChat(String result)
		throws AppException, JSONException {
	
	JSONObject JSONResult = Result.parse(result);
	Log.v("--ChatDetailBean", JSONResult.toString());
	JSONArray array = new JSONArray();
	
	if (!JSONResult.isNull("result")) {
		// result must be an object holding a list array. When list is missing, getJSONArray throws
		// JSONException, so the "[]" fallback covers only a missing result.
		array = JSONResult.getJSONObject("result").getJSONArray("list");
		Log.v("--ChatServiceString", array.toString());
	}
	return array.toString();
	
	
}
	



	@Override
	public String toString() {
		return "DoctorServiceChatBean [id=" + id + ", user_id=" + user_id
				+ ", team_id=" + team_id + ", cs_type=" + cs_type
				+ ", thread_id=" + thread_id + ", repy_id=" + repy_id
				+ ", content=" + content + ", img_file_id=" + img_file_id
				+ ", admin_id=" + admin_id + ", status=" + status
				+ ", add_time=" + add_time + "]";
	}

}
