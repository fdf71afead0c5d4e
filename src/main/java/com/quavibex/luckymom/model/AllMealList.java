/*
 * Parses JSON server responses into lists of AllMealList records, one field-holder type reused for
 * article reading lists, favourites, image ids and meal entries. Each static parser hands the raw
 * string to Result.parse, then walks either result.list or a result array. It creates one item per
 * JSON object and copies only the keys that are present and non-null, so absent keys leave the
 * field at 0 or null. When result is missing or null, the parsers that return a List return an
 * empty list rather than failing. The instance side is plain getters and setters, and parseObject
 * is not used to build items.
 */
package com.quavibex.luckymom.model;

import com.quavibex.luckymom.app.AppException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllMealList extends Base {

	private int user_id;
	private int id;
	private int first_img_id;

	private String title;
	private String ar_thumb_img;
	private int page_no;
	private int record_total;
	private String ar_url;
	private int image_id;
	private int article_id;
	private String meal_date;
	private String meal_time;
	private String meal_type;

	private String is_follow;

	public String getMeal_time() {
		return meal_time;
	}

	private String add_time;

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public void setMeal_time(String meal_time) {
		this.meal_time = meal_time;
	}

	public String getMeal_date() {
		return meal_date;
	}

	public void setMeal_date(String meal_date) {
		this.meal_date = meal_date;
	}

	public int getArticle_id() {
		return article_id;
	}

	public void setArticle_id(int article_id) {
		this.article_id = article_id;
	}

	public int getImage_id() {
		return image_id;
	}

	public void setImage_id(int image_id) {
		this.image_id = image_id;
	}

	public String getAr_url() {
		return ar_url;
	}

	public void setAr_url(String ar_url) {
		this.ar_url = ar_url;
	}

	public int getPage_no() {
		return page_no;
	}

	public void setPage_no(int page_no) {
		this.page_no = page_no;
	}

	public int getRecord_total() {
		return record_total;
	}

	public void setRecord_total(int record_total) {
		this.record_total = record_total;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAr_thumb_img() {
		return ar_thumb_img;
	}

	public void setAr_thumb_img(String ar_thumb_img) {
		this.ar_thumb_img = ar_thumb_img;
	}

	public int getUser_id() {
		return user_id;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getFirst_img_id() {
		return first_img_id;
	}

	public void setFirst_img_id(int first_img_id) {
		this.first_img_id = first_img_id;
	}

	public String getMeal_type() {
		return meal_type;
	}

	public void setMeal_type(String meal_type) {
		this.meal_type = meal_type;
	}

	public String getIs_follow() {
		return is_follow;
	}

	public void setIs_follow(String is_follow) {
		this.is_follow = is_follow;
	}

	/**
	 * Expects result to be an object holding a list array; a result that is an array instead makes
	 * getJSONObject throw JSONException. For a list entry with id 5 and title a, the item gets
	 * image_id 5 and title a, while id stays 0.
	 */
	public static List getToday_Read(String result) throws AppException,
			JSONException {
		JSONObject jsonRoot = Result.parse(result);
		List list = new ArrayList();
		if (!jsonRoot.isNull("result")) {
			JSONObject jsonResult = jsonRoot.getJSONObject("result");
			if (!jsonResult.isNull("list")) {
				JSONArray jsonArray = jsonResult.getJSONArray("list");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject data = jsonArray.getJSONObject(i);
					AllMealList item = new AllMealList();
					if (!data.isNull("title")) {
						item.setTitle(data.getString("title"));
					}
					if (!data.isNull("id")) {
						// The JSON id is stored as image_id, not id, so callers of this parser
						// must read getImage_id.
						item.setImage_id(data.getInt("id"));
					}
					if (!data.isNull("ar_thumb_img")) {
						// Concatenating with the empty string leaves the value unchanged; the text
						// is stored as getString returns it.
						item.setAr_thumb_img(""
								+ data.getString("ar_thumb_img"));
					}
					if (!data.isNull("ar_url")) {
						item.setAr_url("" + data.getString("ar_url"));
					}
					if (!data.isNull("add_time")) {
						item.setAdd_time("" + data.getString("add_time"));
					}
					if (!data.isNull("is_follow")) {
						item.setIs_follow(data.getString("is_follow"));
					}
					list.add(item);
				}
			}
		}
		return list;
	}

	/**
	 * Reads result as an array and uses only its first element, ignoring any others. An empty
	 * array makes getJSONObject(0) throw JSONException. Returns at most one item, carrying id and
	 * article_id, unlike the list parsers that map id to image_id.
	 */
	public static List cancelToday_Read(String result) throws AppException,
			JSONException {
		JSONObject jsonRoot = Result.parse(result);
		List list = new ArrayList();
		if (!jsonRoot.isNull("result")) {
			JSONArray jsonArray = jsonRoot.getJSONArray("result");
			AllMealList item = new AllMealList();
			JSONObject data = jsonArray.getJSONObject(0);
			if (!data.isNull("id")) {
				item.setId(data.getInt("id"));
			}
			if (!data.isNull("article_id")) {
				item.setArticle_id(data.getInt("article_id"));
			}
			list.add(item);
		}
		return list;
	}

	/**
	 * Same walk over result.list as getToday_Read, but copies only title, id (as image_id),
	 * thumbnail and url. add_time and is_follow stay null even when the response holds them.
	 */
	public static List getToday_Collection(String result) throws AppException,
			JSONException {
		JSONObject jsonRoot = Result.parse(result);
		List list = new ArrayList();
		if (!jsonRoot.isNull("result")) {
			JSONObject jsonResult = jsonRoot.getJSONObject("result");
			if (!jsonResult.isNull("list")) {
				JSONArray jsonArray = jsonResult.getJSONArray("list");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject data = jsonArray.getJSONObject(i);
					AllMealList item = new AllMealList();
					if (!data.isNull("title")) {
						item.setTitle(data.getString("title"));
					}
					if (!data.isNull("id")) {
						item.setImage_id(data.getInt("id"));
					}
					if (!data.isNull("ar_thumb_img")) {
						item.setAr_thumb_img(""
								+ data.getString("ar_thumb_img"));
					}
					if (!data.isNull("ar_url")) {
						item.setAr_url("" + data.getString("ar_url"));
					}
					list.add(item);
				}
			}
		}
		return list;
	}

	/**
	 * Copies each entry's id into both id and image_id, so either getter returns the same number.
	 * An entry without id leaves both at 0.
	 */
	public static List getImage_id_method(String result) throws AppException,
			JSONException {
		JSONObject jsonRoot = Result.parse(result);
		List list = new ArrayList();
		if (!jsonRoot.isNull("result")) {
			JSONArray jsonArray = jsonRoot.getJSONArray("result");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject data = jsonArray.getJSONObject(i);
				AllMealList item = new AllMealList();
				if (!data.isNull("id")) {
					item.setId(data.getInt("id"));
				}
				if (!data.isNull("id")) {
					item.setImage_id(data.getInt("id"));
				}
				list.add(item);
			}
		}
		return list;
	}

	/**
	 * Builds meal records from a result array. Unlike the reading parsers, it stores id as id and
	 * also fills first_img_id, meal_time, meal_date and meal_type.
	 */
	public static List getList(String result) throws AppException,
			JSONException {
		JSONObject jsonRoot = Result.parse(result);
		List list = new ArrayList();
		if (!jsonRoot.isNull("result")) {
			JSONArray jsonArray = jsonRoot.getJSONArray("result");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject data = jsonArray.getJSONObject(i);
				AllMealList item = new AllMealList();
				if (!data.isNull("id")) {
					item.setId(data.getInt("id"));
				}
				if (!data.isNull("first_img_id")) {
					item.setFirst_img_id(data.getInt("first_img_id"));
				}
				if (!data.isNull("meal_time")) {
					item.setMeal_time(data.getString("meal_time"));
				}
				if (!data.isNull("meal_date")) {
					item.setMeal_date(data.getString("meal_date"));
				}
				if (!data.isNull("meal_type")) {
					item.setMeal_type(data.getString("meal_type"));
				}
				list.add(item);
			}
		}
		return list;
	}

	/**
	 * Returns result.rand as a string, or null when result or rand is absent. session_id is read
	 * into a local variable and not returned.
	 */
	public static String parseObjectstr(String result) throws AppException,
			JSONException {
		JSONObject jsonRoot = Result.parse(result);
		String rand = null;

		if (!jsonRoot.isNull("result")) {
			JSONObject jsonResult = jsonRoot.getJSONObject("result");
			String session_id = null;
			if (!jsonResult.isNull("rand"))
				rand = jsonResult.getString("rand");
			if (!jsonResult.isNull("session_id"))
				session_id = jsonResult.getString("session_id");
		}
		return rand;
	}

	/**
	 * Runs Result.parse on the response and discards the parsed object. The only effect is
	 * whatever Result.parse does with the string, including any AppException it throws.
	 */
	public static void parseForgetPass(String result) throws AppException {
		JSONObject jsonRoot = Result.parse(result);
	}

	/**
	 * Returns null, so the inherited parseObject(String) also returns null for this type; items
	 * are built only by the static parsers.
	 */
	@Override
	public Base parseObject(JSONObject jsonObject) throws AppException {
		return null;
	}

	/**
	 * The text lists ids, paging, title, image, article and meal date and time fields, but leaves
	 * out meal_type, is_follow and add_time.
	 */
	@Override
	public String toString() {
		return "AllMealList [user_id=" + user_id + ", id=" + id
				+ ", first_img_id=" + first_img_id + ", title=" + title
				+ ", ar_thumb_img=" + ar_thumb_img + ", page_no=" + page_no
				+ ", record_total=" + record_total + ", ar_url=" + ar_url
				+ ", image_id=" + image_id + ", article_id=" + article_id
				+ ", meal_date=" + meal_date + ", meal_time=" + meal_time + "]";
	}
}
