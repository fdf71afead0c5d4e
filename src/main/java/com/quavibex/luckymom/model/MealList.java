/*
 * Turns meal replies into MealList beans in several shapes. getList makes one bean per element of
 * the result array. parseChanJian and getList_del instead fold every element into a single bean,
 * so later elements overwrite earlier ones field by field. parseObjectstr reads rand from a result
 * object, and parseForgetPass only passes the text to Result.parse. The reply key meal_time lands
 * in meal_date in getList and parseChanJian, but in Meal_time in getList_del.
 */
package com.quavibex.luckymom.model;

import com.quavibex.luckymom.app.AppException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MealList extends Base {

	/**
	 * Only getList_del sets this field.
	 */
	private String Meal_time;
	private String img_file_desc;
	private int id, user_id;
	private String img_file_id, meal_date;

	@Override
	public Base parseObject(JSONObject bizdata) throws AppException {
		return null;
	}

	public String getMeal_time() {
		return Meal_time;
	}

	public void setMeal_time(String meal_time) {
		Meal_time = meal_time;
	}

	public String getImg_file_desc() {
		return img_file_desc;
	}

	public void setImg_file_desc(String img_file_desc) {
		this.img_file_desc = img_file_desc;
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

	public String getImg_file_id() {
		return img_file_id;
	}

	public void setImg_file_id(String img_file_id) {
		this.img_file_id = img_file_id;
	}

	public String getMeal_date() {
		return meal_date;
	}

	public void setMeal_date(String meal_date) {
		this.meal_date = meal_date;
	}

	public static MealList getList_del(String result) throws AppException,
			JSONException {
		JSONObject bizdate = Result.parse(result);
		JSONObject json = null;
		// Created before the check, so getList_del returns a bean with 0 and null fields even when
		// result is missing.
		MealList event = new MealList();

		if (!bizdate.isNull("result")) {
			JSONArray object2 = bizdate.getJSONArray("result");
			// Example: [{user_id:5, meal_time:"a"}, {user_id:7}] gives user_id 7 with meal time
			// "a", because the second element has no meal_time to overwrite the first.
			for (int i = 0; i < object2.length(); i++) {
				json = object2.getJSONObject(i);
				if (!json.isNull("user_id")) {
					event.setUser_id(json.getInt("user_id"));
				}
				if (!json.isNull("meal_time")) {
					event.setMeal_time(json.getString("meal_time"));
				}

			}

		}
		return event;
	}

	/**
	 * 返回 result数组中的数据，后一项覆盖前一项
	 * 
	 * @param result
	 *            json文本
	 * @return 实体，没有result时为null
	 * @throws AppException
	 *             
	 * @throws JSONException
	 */
	public static MealList parseChanJian(String result) throws AppException,
			JSONException {
		JSONObject bizdate = Result.parse(result);
		JSONObject json = null;
		// Stays null when result is missing or null, unlike the bean from getList_del.
		MealList list = null;

		if (!bizdate.isNull("result")) {
			JSONArray object2 = bizdate.getJSONArray("result");
			list = new MealList();
			// Fields missing from a later element keep the earlier element's values, so the
			// returned bean can mix data from different entries.
			for (int i = 0; i < object2.length(); i++) {
				json = object2.getJSONObject(i);
				if (!json.isNull("id")) {
					list.setId(json.getInt("id"));
				}
				if (!json.isNull("user_id")) {
					list.setUser_id(json.getInt("user_id"));
				}
				if (!json.isNull("img_file_id")) {
					list.setImg_file_id(json.getString("img_file_id"));
				}
				if (!json.isNull("meal_time")) {
					list.setMeal_date("" + json.getString("meal_time"));

				}
				if (!json.isNull("img_file_desc")) {
					list.setImg_file_desc("" + json.getString("img_file_desc"));

				}

			}

		}
		return list;
	}

	/**
	 * 返回 列表
	 * 
	 * @param result
	 *            json文本
	 * @return 实体集合
	 * @throws AppException
	 *             
	 * @throws JSONException
	 */
	public static List getList(String result) throws AppException,
			JSONException {
		JSONObject bizdate = Result.parse(result);
		JSONObject json = null;
		MealList event;
		// A raw List of MealList; it is empty when result is missing, null or has no elements.
		List list = new ArrayList();

		if (!bizdate.isNull("result")) {
			JSONArray object2 = bizdate.getJSONArray("result");
			for (int i = 0; i < object2.length(); i++) {
				json = object2.getJSONObject(i);
				// A new bean per element keeps fields from different elements apart.
				event = new MealList();
				if (!json.isNull("id")) {
					event.setId(json.getInt("id"));
				}
				if (!json.isNull("user_id")) {
					event.setUser_id(json.getInt("user_id"));
				}
				if (!json.isNull("img_file_id")) {
					event.setImg_file_id(json.getString("img_file_id"));
				}
				if (!json.isNull("meal_time")) {
					event.setMeal_date("" + json.getString("meal_time"));

				}
				if (!json.isNull("img_file_desc")) {
					event.setImg_file_desc("" + json.getString("img_file_desc"));

				}

				list.add(event);
			}

		}
		return list;
	}

	/**
	 * 返回 rand字段
	 * 
	 * @param result
	 *            json文本
	 * @return rand，没有时为null
	 * @throws AppException
	 *             
	 * @throws JSONException
	 */
	public static String parseObjectstr(String result) throws AppException,
			JSONException {
		JSONObject bizdate = Result.parse(result);

		String str = null;
		JSONObject json = null;
		if (!bizdate.isNull("result")) {
			// Here result must be an object, while the other parsers read it as an array.
			json = bizdate.getJSONObject("result");
			if (!json.isNull("rand")) {
				str = json.getString("rand");
			}
			if (!json.isNull("session_id")) {
				json.getString("session_id");
			}
		}
		return str;
	}

	/**
	 * 返回 忘记密码
	 * 
	 * @param result
	 *            json文本
	 * @throws AppException
	 *             
	 */
	public static void parseForgetPass(String result) throws AppException {
		// The parsed object is discarded, so the outcome is only what Result.parse does, including
		// any AppException it throws.
		Result.parse(result);

	}
}
