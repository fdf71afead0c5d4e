/*
 * Holds one blood-sugar reading and converts server responses into a single reading, a list of
 * readings, or four per-slot lists. Each static parser hands the response string to Result.parse,
 * reads the "result" key of the returned object, and sets a field only when its key is present and
 * not JSON null. The reading comes under "bs_value" in the record parsers but under the slot keys
 * "1" to "4" in parseTimesValus, and is kept as a double in bs_valuel.
 */
package com.quavibex.luckymom.model;

import com.quavibex.luckymom.app.AppException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BloodSugarBean extends Base{
	private long id;
	private String bs_date;
	private int bs_type;
	/**
	 * Stays 0.0 when neither "bs_value" nor the slot key is present.
	 */
	private double bs_valuel;
	private String bs_time;
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getBs_date() {
		return bs_date;
	}
	public void setBs_date(String bs_date) {
		this.bs_date = bs_date;
	}
	public int getBs_type() {
		return bs_type;
	}
	public void setBs_type(int bs_type) {
		this.bs_type = bs_type;
	}
	public double getBs_valuel() {
		return bs_valuel;
	}
	public void setBs_valuel(double bs_valuel) {
		this.bs_valuel = bs_valuel;
	}
	public String getBs_time() {
		return bs_time;
	}
	public void setBs_time(String bs_time) {
		this.bs_time = bs_time;
	}
	@Override
	public Base parseObject(JSONObject jsonObject) throws AppException {
		return null;
	}
	
	
	
	/**
	 * Returns null without a "result" key; otherwise every array element is written into one bean
	 * in turn, so the last element carrying a key decides that field, and an empty array gives an
	 * all-default bean.
	 */
	public static BloodSugarBean parseAddBs(String result)throws AppException, JSONException{
		JSONObject jsonObject = Result.parse(result);
		BloodSugarBean bloodSugarBean = new BloodSugarBean();
		if (jsonObject.has("result")) {
			JSONArray jsonArray = jsonObject.getJSONArray("result");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject obj = jsonArray.getJSONObject(i);
				
				if (!obj.isNull("id")) {
					bloodSugarBean.setId(obj.getLong("id"));
				}
				
				if (!obj.isNull("bs_date")) {
					bloodSugarBean.setBs_date(obj.getString("bs_date"));
				}
				
				if (!obj.isNull("bs_type")) {
					bloodSugarBean.setBs_type(obj.getInt("bs_type"));
				}
				
				if (!obj.isNull("bs_time")) {
					bloodSugarBean.setBs_time(obj.getString("bs_time"));
				}
				
				if (!obj.isNull("bs_value")) {
					bloodSugarBean.setBs_valuel(obj.getDouble("bs_value"));
				}
				
			}
		}else{
			bloodSugarBean = null;
		}
		return bloodSugarBean;
	}
	
	
	/**
	 * Creates a new bean per element and keeps array order; the list stays null when "result" is
	 * missing and is empty for an empty array.
	 */
	public static List<BloodSugarBean> parsegetByDate(String result)throws AppException, JSONException{
		JSONObject jsonObject = Result.parse(result);
		List<BloodSugarBean> list = null;
		if (jsonObject.has("result")) {
			JSONArray jsonArray = jsonObject.getJSONArray("result");
			list = new ArrayList<BloodSugarBean>();
			for (int i = 0; i < jsonArray.length(); i++) {
				BloodSugarBean bloodSugarBean = new BloodSugarBean();
				JSONObject obj = jsonArray.getJSONObject(i);
				
				if (!obj.isNull("id")) {
					bloodSugarBean.setId(obj.getLong("id"));
				}
				
				if (!obj.isNull("bs_date")) {
					bloodSugarBean.setBs_date(obj.getString("bs_date"));
				}
				
				if (!obj.isNull("bs_type")) {
					bloodSugarBean.setBs_type(obj.getInt("bs_type"));
				}
				
				if (!obj.isNull("bs_time")) {
					bloodSugarBean.setBs_time(obj.getString("bs_time"));
				}
				
				if (!obj.isNull("bs_value")) {
					bloodSugarBean.setBs_valuel(obj.getDouble("bs_value"));
				}
				
				list.add(bloodSugarBean);
				
			}
		}
		return list;
	}
	
	/**
	 * Each element adds exactly one bean to each of the four lists even when its slot key is
	 * missing, so all lists match the array length and index i means the same date in each.
	 * Example: [{bs_date:d1, "1":5.6, "3":7.2}] gives four one-element lists valued 5.6, 0.0, 7.2
	 * and 0.0, all dated d1.
	 */
	public static BloodSugarTimesBean parseTimesValus(String result) throws AppException, JSONException {
		BloodSugarTimesBean blood = new BloodSugarTimesBean();
		JSONObject jsonObject = Result.parse(result);
		if (jsonObject.has("result")) {
			JSONArray jsonArray = jsonObject.getJSONArray("result");
			
			List<BloodSugarBean> list1=new ArrayList<BloodSugarBean>();
			List<BloodSugarBean> list2=new ArrayList<BloodSugarBean>();
			List<BloodSugarBean> list3=new ArrayList<BloodSugarBean>();
			List<BloodSugarBean> list4=new ArrayList<BloodSugarBean>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject obj = jsonArray.getJSONObject(i);
				BloodSugarBean bloodSugarBean1 = new BloodSugarBean();
				BloodSugarBean bloodSugarBean2 = new BloodSugarBean();
				BloodSugarBean bloodSugarBean3 = new BloodSugarBean();
				BloodSugarBean bloodSugarBean4 = new BloodSugarBean();
				if (!obj.isNull("bs_date")){
					bloodSugarBean1.setBs_date(obj.getString("bs_date"));
					bloodSugarBean2.setBs_date(obj.getString("bs_date"));
					bloodSugarBean3.setBs_date(obj.getString("bs_date"));
					bloodSugarBean4.setBs_date(obj.getString("bs_date"));
				}
				
				if (!obj.isNull("1")) {
					bloodSugarBean1.setBs_valuel(obj.getDouble("1"));
				}
				if (!obj.isNull("2")) {
					bloodSugarBean2.setBs_valuel(obj.getDouble("2"));
				}
				if (!obj.isNull("3")) {
					bloodSugarBean3.setBs_valuel(obj.getDouble("3"));
				}
				if (!obj.isNull("4")) {
					bloodSugarBean4.setBs_valuel(obj.getDouble("4"));
				}
				list1.add(bloodSugarBean1);
				list2.add(bloodSugarBean2);
				list3.add(bloodSugarBean3);
				list4.add(bloodSugarBean4);
			}
			blood.setFirtTypeList(list1);
			blood.setSecondTypeList(list2);
			blood.setThirdTypeList(list3);
			blood.setFourthTypeList(list4);
		}
		return blood;
	}
	
}
