/*
 * Returns the result part of a team detail reply as JSON text: getDetail runs the text through
 * Result.parse and serialises result, or gives "{}" when it is missing or null; parseObject always
 * returns null.
 */
package com.quavibex.luckymom.model;

import com.quavibex.luckymom.app.AppException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 医生团队详情
 * 
 */
public class DoctorTeamDetailBean extends Base {

	@Override
	public Base parseObject(JSONObject bizdata) throws AppException {
		return null;
	}


	/**
	 * 返回 医生团队详情
	 * 
	 * @param result
	 *            json文本
	 * @return 医生团队详情
	 * @throws AppException
	 *             
	 * @throws JSONException
	 */
	public static String getDetail(String result)
			throws AppException, JSONException {
		
		JSONObject JSONResult = Result.parse(result);
		JSONObject object = new JSONObject();
		
		if (!JSONResult.isNull("result")) {
			object = JSONResult.getJSONObject("result");
		}
		return object.toString();
		
	}

	

}
