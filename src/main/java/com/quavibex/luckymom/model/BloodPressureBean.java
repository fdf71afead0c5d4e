/*
 * Holds one blood-pressure reading and turns server responses into readings. Every static parser
 * passes the response string through Result.parse and reads the "result" entry of the returned
 * object, setting a field only when its key is present and not JSON null, so missing keys leave 0
 * or null. The parsers produce either one bean per array element, one bean folded from all
 * elements, or three lists in a bloodPressureTimesBean keyed by the sub-objects "1", "2" and "3".
 */
package com.quavibex.luckymom.model;

import com.quavibex.luckymom.app.AppException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BloodPressureBean extends Base {
	private long id;
	private String bp_date;
	/**
	 * Set from the "bp_type" key by the record parsers; parseTimesValus never sets it and uses the
	 * key "1", "2" or "3" to pick a list instead.
	 */
	private int bp_type;
	private int bp_diastolic;
	private int bp_systolic;
	private String bp_time;
	
	
	
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getBp_date() {
		return bp_date;
	}
	public void setBp_date(String bp_date) {
		this.bp_date = bp_date;
	}
	public int getBp_type() {
		return bp_type;
	}
	public void setBp_type(int bp_type) {
		this.bp_type = bp_type;
	}
	
	public int getBp_diastolic() {
		return bp_diastolic;
	}
	public void setBp_diastolic(int bp_diastolic) {
		this.bp_diastolic = bp_diastolic;
	}
	public int getBp_systolic() {
		return bp_systolic;
	}
	public void setBp_systolic(int bp_systolic) {
		this.bp_systolic = bp_systolic;
	}
	
	
	
	public String getBp_time() {
		return bp_time;
	}
	public void setBp_time(String bp_time) {
		this.bp_time = bp_time;
	}

	
	
	/**
	 * Returns null, not an empty list, when there is no "result" key; an empty array gives an
	 * empty list. Example: a result array of two objects yields a two-element list in the same
	 * order, with a new bean per element.
	 */
	public static List<BloodPressureBean> parseBloodBp(String result) throws AppException, JSONException{
		List<BloodPressureBean> bloodPressureList = new ArrayList<BloodPressureBean>();
		JSONObject jsonObject = Result.parse(result);
		if (jsonObject.has("result")) {
			JSONArray jsonArray = jsonObject.getJSONArray("result");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject obj = jsonArray.getJSONObject(i);
				BloodPressureBean bloodPressureBean = new BloodPressureBean();
				if (!obj.isNull("id")) {
					bloodPressureBean.setId(obj.getLong("id"));
				}
				
				if (!obj.isNull("bp_date")) {
					bloodPressureBean.setBp_date(obj.getString("bp_date"));
				}
				
				if (!obj.isNull("bp_type")) {
					bloodPressureBean.setBp_type(obj.getInt("bp_type"));
				}
				
				if (!obj.isNull("bp_diastolic")) {
					bloodPressureBean.setBp_diastolic(obj.getInt("bp_diastolic"));
				}
				
				if (!obj.isNull("bp_systolic")) {
					bloodPressureBean.setBp_systolic(obj.getInt("bp_systolic"));
				}
				
				if (!obj.isNull("bp_time")) {
					bloodPressureBean.setBp_time(obj.getString("bp_time"));
				}
				bloodPressureList.add(bloodPressureBean);
			}
		} else {
			bloodPressureList = null;
		}
		return bloodPressureList;
	}
	@Override
	public Base parseObject(JSONObject jsonObject) throws AppException {
		return null;
	}
	
	
	/**
	 * One bean is reused for every element, so each later element overwrites the fields it
	 * carries: elements {id:1, bp_systolic:120} then {id:2} give id 2 and systolic 120. Without
	 * "result", or with an empty array, an all-default bean comes back, never null.
	 */
	public static BloodPressureBean parseBloodPressure(String result)throws JSONException, AppException{
		JSONObject jsonObject = Result.parse(result);
		BloodPressureBean bloodPressureBean = new BloodPressureBean();
		if (jsonObject.has("result")) {
			JSONArray jsonArray = jsonObject.getJSONArray("result");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject obj = jsonArray.getJSONObject(i);
				
				if (!obj.isNull("id")) {
					bloodPressureBean.setId(obj.getLong("id"));
				}
				
				if (!obj.isNull("bp_date")) {
					bloodPressureBean.setBp_date(obj.getString("bp_date"));
				}
				
				if (!obj.isNull("bp_type")) {
					bloodPressureBean.setBp_type(obj.getInt("bp_type"));
				}
				
				if (!obj.isNull("bp_diastolic")) {
					bloodPressureBean.setBp_diastolic(obj.getInt("bp_diastolic"));
				}
				
				if (!obj.isNull("bp_systolic")) {
					bloodPressureBean.setBp_systolic(obj.getInt("bp_systolic"));
				}
				
				if (!obj.isNull("bp_time")) {
					bloodPressureBean.setBp_time(obj.getString("bp_time"));
				}
				
			}
		}
		return bloodPressureBean;
	}
	
	/**
	 * The object Result.parse returns is discarded; any AppException thrown here can only come
	 * from that call.
	 */
	public static void parse(String result) throws AppException {
		Result.parse(result);
		
	}
	
	
	
	/**
	 * Each present sub-object under "1", "2" or "3" becomes a bean with only diastolic, systolic
	 * and date, added to list1, list2 or list3. Example: [{bp_date:d1, "1":{...}}, {bp_date:d2,
	 * "1":{...}, "3":{...}}] gives list1 of 2, list2 empty and list3 of 1, so the lists can differ
	 * in length and one index need not mean one date.
	 */
	public static bloodPressureTimesBean parseTimesValus(String result) throws AppException, JSONException {
		bloodPressureTimesBean blood = new bloodPressureTimesBean();
		JSONObject jsonObject = Result.parse(result);
		if (jsonObject.has("result")) {
			JSONArray jsonArray = jsonObject.getJSONArray("result");
			// Declared outside the loop, so an element without "bp_date" takes the date read from
			// an earlier element, or null if none was read yet.
			String bp_date = null;
			List<BloodPressureBean> list1=new ArrayList<BloodPressureBean>();
			List<BloodPressureBean> list2=new ArrayList<BloodPressureBean>();
			List<BloodPressureBean> list3=new ArrayList<BloodPressureBean>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject obj = jsonArray.getJSONObject(i);
				if (!obj.isNull("bp_date")) {
					bp_date = obj.getString("bp_date");
				}
				
				if (!obj.isNull("2")){
					JSONObject jsonObj2 = obj.getJSONObject("2");
					
					
					BloodPressureBean bloodPressureBean = new BloodPressureBean();
					if (!jsonObj2.isNull("bp_diastolic")) {
						bloodPressureBean.setBp_diastolic(jsonObj2.getInt("bp_diastolic"));
					}
					if (!jsonObj2.isNull("bp_systolic")) {
						bloodPressureBean.setBp_systolic(jsonObj2.getInt("bp_systolic"));
					}
					
					bloodPressureBean.setBp_date(bp_date);
					
					list2.add(bloodPressureBean);
				}
				
				if (!obj.isNull("1")) {
					JSONObject jsonObj1 = obj.getJSONObject("1");
					BloodPressureBean bloodPressureBean = new BloodPressureBean();
					if (!jsonObj1.isNull("bp_diastolic")) {
						bloodPressureBean.setBp_diastolic(jsonObj1.getInt("bp_diastolic"));
					}
					if (!jsonObj1.isNull("bp_systolic")) {
						bloodPressureBean.setBp_systolic(jsonObj1.getInt("bp_systolic"));
					}
					
					bloodPressureBean.setBp_date(bp_date);
					
					list1.add(bloodPressureBean);
				}
				
				if (!obj.isNull("3")) {
					JSONObject jsonObj3 = obj.getJSONObject("3");
					BloodPressureBean bloodPressureBean = new BloodPressureBean();
					if (!jsonObj3.isNull("bp_diastolic")) {
						bloodPressureBean.setBp_diastolic(jsonObj3.getInt("bp_diastolic"));
					}
					if (!jsonObj3.isNull("bp_systolic")) {
						bloodPressureBean.setBp_systolic(jsonObj3.getInt("bp_systolic"));
					}
					
					bloodPressureBean.setBp_date(bp_date);
					
					list3.add(bloodPressureBean);
				}
				
			}
			// Without a "result" key the holder is returned without these setters having been
			// called.
			blood.setFirtTypeList(list1);
			blood.setSecondTypeList(list2);
			blood.setThirdTypeList(list3);
		}
		return blood;
	}
	@Override
	public String toString() {
		return "BloodPressureBean [id=" + id + ", bp_date=" + bp_date + ", bp_type=" + bp_type + ", bp_diastolic="
				+ bp_diastolic + ", bp_systolic=" + bp_systolic + ", bp_time=" + bp_time + "]";
	}
	
	

}
