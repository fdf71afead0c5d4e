/*
 * Abstract Serializable base for model objects that subclasses fill from a parsed JSON object.
 */
package com.quavibex.luckymom.model;

import com.quavibex.luckymom.app.AppException;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 基础抽像类
 */
public abstract class Base implements Serializable {
	
	public static final String UTF8 = "UTF-8";
	public static final String NODE_ROOT ="Base";
	
	private static final long serialVersionUID = 1L;
	public abstract Base parseObject(JSONObject jsonObject)  throws AppException;		
	/**
	 * Converts the raw string with Result.parse and returns, unchanged, whatever the subclass's
	 * parseObject(JSONObject) produces.
	 */
	public Base parseObject(String jsonString)  throws AppException  {

		JSONObject jsonObject = null;
		jsonObject = Result.parse(jsonString);
		return parseObject(jsonObject);
	}
}
