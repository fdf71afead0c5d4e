/*
 * Abstract base for serializable data entities. parseObject(String) unwraps the server reply
 * through Result.parse and passes the extracted JSON object to the subclass's
 * parseObject(JSONObject).
 */
package com.norsaza.luckmom.pregnant.bean;

import com.norsaza.luckmom.pregnant.application.AppException;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 所有数据实体的基类，可序列化，从Json数据解析生成实体。
 */
public abstract class Base implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final String UTF8 = "UTF-8";

    public static final String NODE_ROOT = "Base";

    /**
     * 从返回的字符串中解析数据
     *
     * @param result
     * @throws AppException
     */
    public Base parseObject(String result) throws AppException {
        JSONObject obj = Result.parse(result);
        // obj is null when the reply has no BIZDATA, so subclasses receive a null argument in that
        // case.
        return parseObject(obj);
    }

    /**
     * 从Json对象中解析数据
     *
     * @param obj
     * @return
     * @throws AppException
     */
    public abstract Base parseObject(JSONObject obj) throws AppException;

}
