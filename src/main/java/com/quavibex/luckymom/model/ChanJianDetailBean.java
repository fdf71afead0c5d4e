/*
 * Describes one exam record or image entry and parses several server responses into it or into its
 * containers. Every parser passes the response string through Result.parse and reads the "result"
 * key, whose shape differs per call: an array folded into one bean, an object whose "list" maps
 * week numbers to arrays, an object with exam info, image and item parts, or a single object. Week
 * groups go into ChanJianListBean and exam details into ChanjianBean. Fields are set only for keys
 * present and not JSON null.
 */
package com.quavibex.luckymom.model;

import com.quavibex.luckymom.app.AppException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChanJianDetailBean extends Base{
	private int id;
	private int user_exam_id;
	/**
	 * Filled from the JSON key "img_file_id"; the field and key are spelled differently, so
	 * renaming one must not change the key string.
	 */
	private int ima_file_id;
	private String desc;
	private String exam_date;
	private int pregnant_times;
	private String exam_name;
	private String img_path;
	
	private int first_img_id;//首次检查图ID
	private int exam_week;//产检周数
	private int exam_id;//检查项目ID
	
	
	public int getId() {
		return id;
	}
	public int getPregnant_times() {
		return pregnant_times;
	}
	public void setPregnant_times(int pregnant_times) {
		this.pregnant_times = pregnant_times;
	}
	public String getExam_name() {
		return exam_name;
	}
	public void setExam_name(String exam_name) {
		this.exam_name = exam_name;
	}
	public String getImg_path() {
		return img_path;
	}
	public void setImg_path(String img_path) {
		this.img_path = img_path;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getUser_exam_id() {
		return user_exam_id;
	}
	public void setUser_exam_id(int user_exam_id) {
		this.user_exam_id = user_exam_id;
	}
	public int getIma_file_id() {
		return ima_file_id;
	}
	public void setIma_file_id(int ima_file_id) {
		this.ima_file_id = ima_file_id;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public String getExam_date() {
		return exam_date;
	}
	public void setExam_date(String exam_date) {
		this.exam_date = exam_date;
	}
	@Override
	public Base parseObject(JSONObject jsonObject) throws AppException {
		return null;
	}
	
	
	/**
	 * Returns null when "result" is missing; otherwise one bean takes every array element in turn,
	 * so later elements overwrite earlier values field by field and an empty array gives an
	 * all-default bean.
	 */
	public static ChanJianDetailBean parseChanJian(String result) throws AppException, JSONException{
		JSONObject jsonObject = Result.parse(result);
		ChanJianDetailBean chanJianDetailBean = null;
		if (jsonObject.has("result")) {
			JSONArray jsonArray = jsonObject.getJSONArray("result");
			chanJianDetailBean = new ChanJianDetailBean();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject obj = jsonArray.getJSONObject(i);
				
				if (!obj.isNull("id")) {
					chanJianDetailBean.setId(obj.getInt("id"));
				}
				
				if (!obj.isNull("user_exam_id")) {
					chanJianDetailBean.setUser_exam_id(obj.getInt("user_exam_id"));
				}
				
				if (!obj.isNull("img_file_id")) {
					chanJianDetailBean.setIma_file_id(obj.getInt("img_file_id"));
				}
				
				if (!obj.isNull("desc")) {
					chanJianDetailBean.setDesc(obj.getString("desc"));
				}
				
				if (!obj.isNull("exam_date")) {
					chanJianDetailBean.setExam_date(obj.getString("exam_date"));
				}
				
			}
		}
		return chanJianDetailBean;
	}
	
	/**
	 * Expects "result" to be an object whose "list" object maps week numbers as strings to arrays
	 * of exams; returns null if either key is missing, and week keys outside 1 to 40 are never
	 * read. Example: list {"12":[a], "30":[b,c]} gives two entries, week 30 with two details
	 * first, then week 12 with one.
	 */
	public static List<Base> parseChanJianList(String result) throws AppException, JSONException{
		List<Base> list = new ArrayList<Base>();
		JSONObject jsonObject = Result.parse(result);
		if (jsonObject.has("result")) {
			JSONObject jsonObj = jsonObject.getJSONObject("result");
			if(jsonObj.has("list")){
				// weeks are visited from 40 down to 1
				for (int k = 40;k > 0; k--) {
					// The same "list" object is fetched again for every week.
					JSONObject obj = jsonObj.getJSONObject("list");
					ChanJianListBean chanJianListBean = new ChanJianListBean();
					// A week whose key is absent or null adds no entry, so the result holds one
					// entry per week with data and may be empty.
					if (!obj.isNull(String.valueOf(k))) {
						chanJianListBean.setYunchan_week(k);
						JSONArray jsonArray = obj.getJSONArray(String.valueOf(k));
						List<ChanJianDetailBean> chanJianDetailList = new ArrayList<ChanJianDetailBean>();
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject obj1 = jsonArray.getJSONObject(i);
							ChanJianDetailBean chanJianDetailBean = new ChanJianDetailBean();
							// These entries carry exam_id, exam_week, exam_name, pregnant_times
							// and first_img_id, while user_exam_id, the image file id and desc
							// stay unset.
							if (!obj1.isNull("id")) {
								chanJianDetailBean.setId(obj1.getInt("id"));
							}
							if (!obj1.isNull("exam_id")) {
								chanJianDetailBean.setExam_id(obj1.getInt("exam_id"));
							}
							if (!obj1.isNull("exam_date")) {
								chanJianDetailBean.setExam_date(obj1.getString("exam_date"));
							}
							if (!obj1.isNull("exam_week")) {
								chanJianDetailBean.setExam_week(obj1.getInt("exam_week"));
							}
							if (!obj1.isNull("exam_name")) {
								chanJianDetailBean.setExam_name(obj1.getString("exam_name"));
							}
							if (!obj1.isNull("pregnant_times")) {
								chanJianDetailBean.setPregnant_times(obj1.getInt("pregnant_times"));
							}
							if (!obj1.isNull("first_img_id")) {
								chanJianDetailBean.setFirst_img_id(obj1.getInt("first_img_id"));
							}
							chanJianDetailList.add(chanJianDetailBean);
						}
						chanJianListBean.setChanBean(chanJianDetailList);
						list.add(chanJianListBean);
					} 
				}
				
			} else{
				list = null;
			}
		}else{
			list = null;
		}
		return list;
	}
	
	
	public int getFirst_img_id() {
		return first_img_id;
	}
	public void setFirst_img_id(int first_img_id) {
		this.first_img_id = first_img_id;
	}
	public int getExam_week() {
		return exam_week;
	}
	public void setExam_week(int exam_week) {
		this.exam_week = exam_week;
	}
	public int getExam_id() {
		return exam_id;
	}
	public void setExam_id(int exam_id) {
		this.exam_id = exam_id;
	}
	
	
	
	/**
	 * Parts of "result" are each optional: without "examInfo" exam_id stays 0, and without
	 * "examImgList" or "examItemList" the matching lists are set but empty. Without a "result" key
	 * the bean is returned with none of its setters called.
	 */
	public static ChanjianBean parseDetail(String result)throws AppException, JSONException{
		
		JSONObject jsonObject = Result.parse(result);
		ChanjianBean chanJianBean = new ChanjianBean();
		
		List<ChanJianDetailBean> list = new ArrayList<ChanJianDetailBean>();
		
		
		if (jsonObject.has("result")) {
			JSONObject obj = jsonObject.getJSONObject("result");
			if (obj.has("examInfo")) {
				JSONObject obj1 = obj.getJSONObject("examInfo");
				// isNull() is also true for an explicit JSON null, so such a field is skipped.
				if (!obj1.isNull("exam_id")) {
					chanJianBean.setExam_id(obj1.getInt("exam_id"));
				}
			}
			if (obj.has("examImgList")) {
				// Each image entry becomes its own detail bean in array order; "examInfo"
				// contributes only exam_id to the container.
				JSONArray jsonArray = obj.getJSONArray("examImgList");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject obj2 = jsonArray.getJSONObject(i);
					ChanJianDetailBean chanJianDetailBean = new ChanJianDetailBean();
					if (!obj2.isNull("id")) {
						chanJianDetailBean.setId(obj2.getInt("id"));
					}
					if (!obj2.isNull("exam_id")) {
						chanJianDetailBean.setExam_id(obj2.getInt("exam_id"));
					}
					if (!obj2.isNull("user_exam_id")) {
						chanJianDetailBean.setUser_exam_id(obj2.getInt("user_exam_id"));
					}
					if (!obj2.isNull("img_file_id")) {
						chanJianDetailBean.setIma_file_id(obj2.getInt("img_file_id"));
					}
					if (!obj2.isNull("desc")) {
						chanJianDetailBean.setDesc(obj2.getString("desc"));
					}
					if (!obj2.isNull("exam_date")) {
						chanJianDetailBean.setExam_date(obj2.getString("exam_date"));
					}
					list.add(chanJianDetailBean);
				}
			}
			
			
			// Each item adds one entry to every list, an empty string standing in for a null
			// field, so indexes line up across the three lists.
			List<String> itemNameList = new ArrayList<String>();
			List<String> itemValList = new ArrayList<String>();
			List<String> itemUnitList = new ArrayList<String>();
			if (obj.has("examItemList")) {
				JSONArray jsonArrayItem = obj.getJSONArray("examItemList");
				for (int i = 0; i < jsonArrayItem.length(); i++) {
					JSONObject obj3 = jsonArrayItem.getJSONObject(i);
					// Example: an item {item_name:"Hb", result_val:"120"} with no result_unit adds
					// "Hb", "120" and "" at the same index.
					itemNameList.add(obj3.isNull("item_name") ? "" : obj3.getString("item_name"));
					itemValList.add(obj3.isNull("result_val") ? "" : obj3.getString("result_val"));
					itemUnitList.add(obj3.isNull("result_unit") ? "" : obj3.getString("result_unit"));
				}
			}
			chanJianBean.setList(list);
			chanJianBean.setItemNameList(itemNameList);
			chanJianBean.setItemValList(itemValList);
			chanJianBean.setItemUnitList(itemUnitList);
			
		}
		return chanJianBean;
	}
	
	
	
	/**
	 * Reads a single object under "result", not an array, and stores its "id" as user_exam_id, so
	 * the returned bean's id stays 0 and that value is read through getUser_exam_id. A missing or
	 * null "result" returns an all-default bean, never null.
	 */
	public static ChanJianDetailBean parseAddExam(String result) throws AppException, JSONException{
		JSONObject jsonObject = Result.parse(result);
		ChanJianDetailBean chanJianDetailBean = new ChanJianDetailBean();
		
		// isNull rather than has, so a JSON null result is skipped instead of making getJSONObject
		// throw.
		if (!jsonObject.isNull("result")) {
			JSONObject jsonObj = jsonObject.getJSONObject("result");
			if (!jsonObj.isNull("id")) {
				chanJianDetailBean.setUser_exam_id(jsonObj.getInt("id"));
			}
			if (!jsonObj.isNull("exam_id")) {
				chanJianDetailBean.setExam_id(jsonObj.getInt("exam_id"));
			}
			if (!jsonObj.isNull("exam_name")) {
				chanJianDetailBean.setExam_name(jsonObj.getString("exam_name"));
			}
		}
		
		return chanJianDetailBean;
	}
}
