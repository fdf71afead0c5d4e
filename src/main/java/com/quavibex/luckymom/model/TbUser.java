/*
 * Holds account data and parses several account replies. Each parser first runs Result.parse, so
 * error replies surface as AppException before any field is read. parseRegister fills session_id,
 * user_id and user_phone, parseObjectstr returns the "rand" value, parseStr reports "ok" when a
 * status key is present, and parseForgetPass only checks the reply. user_password and code are
 * never set from JSON here.
 */
package com.quavibex.luckymom.model;

import com.quavibex.luckymom.app.AppException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户信息
 *
 */
public class TbUser extends Base {
    private String session_id;
    private String user_phone;
    private String user_password;
    private long user_id;
    private int code;

    @Override
    public Base parseObject(JSONObject object) throws AppException {
        return null;
    }

    public String getSession_id() {
        return session_id;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }

    public long getUser_id() {
        return user_id;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public String getUser_phone() {
        return user_phone;
    }

    public void setUser_phone(String user_phone) {
        this.user_phone = user_phone;
    }

    public String getUser_password() {
        return user_password;
    }

    public void setUser_password(String user_password) {
        this.user_password = user_password;
    }

    /**
     * Never returns null: when "result" is null or absent it returns a bean whose fields are null
     * or 0. "result" must be an object here, not an array.
     */
    public static TbUser parseRegister(String result) throws AppException, JSONException {
        JSONObject bizdate = Result.parse(result);
        TbUser user = new TbUser();
        if (!bizdate.isNull("result")) {
            JSONObject object = bizdate.getJSONObject("result");
            if (!object.isNull("session_id")) {
                user.setSession_id(object.getString("session_id"));
            }
            if (!object.isNull("user_id")) {
                user.setUser_id(object.getLong("user_id"));
            }
            if (!object.isNull("user_phone")) {
                user.setUser_phone(object.getString("user_phone"));
            }
        }
        return user;
    }

    /**
     * Returns the "rand" value as a string, or null when "result" or "rand" is null or missing.
     */
    public static String parseObjectstr(String result) throws AppException, JSONException {
        JSONObject bizdate = Result.parse(result);
        String str = null;
        if (!bizdate.isNull("result")) {
            JSONObject object = bizdate.getJSONObject("result");
            if (!object.isNull("rand")) {
                str = object.getString("rand");
            }
            if (!object.isNull("session_id")) {
                object.getString("session_id");
            }
        }
        return str;
    }


    /**
     * Returns "ok" only when result.status exists and is non-null, otherwise ""; the value itself
     * is not inspected, so {"status":0} inside result also gives "ok".
     */
    public static String parseStr(String result)
            throws AppException, JSONException {
        JSONObject bizdate = Result.parse(result);
        String str = "";
        if (!bizdate.isNull("result")) {
            JSONObject object = bizdate.getJSONObject("result");
            if (!object.isNull("status")) {
                str = "ok";
            }
        }
        return str;
    }

    public static void parseForgetPass(String result)
            throws AppException {
        Result.parse(result);
    }
}
