/*
 * Offers a static getString that returns the response string unchanged without parsing it, next to
 * Base's parseObject override.
 */
package com.quavibex.luckymom.model;

import com.quavibex.luckymom.app.AppException;

import org.json.JSONException;
import org.json.JSONObject;

public class DoctorBackString extends Base{
	
	public static String getString(String result) throws AppException, JSONException {
		
		String value=result;
		return value;
	}

	@Override
	public Base parseObject(JSONObject jsonObject) throws AppException {
		
		return null;
	}

}
