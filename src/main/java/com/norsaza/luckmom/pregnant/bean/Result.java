/*
 * Unwraps the server's JSON envelope. parse reads the numeric status and the data object, returns
 * data's BIZDATA object when status is 0, and turns an ERROR object into an AppException for any
 * other status. The errorCode fields and OK are separate from parse and hold only what a setter
 * stored.
 */
package com.norsaza.luckmom.pregnant.bean;

import com.norsaza.luckmom.pregnant.application.AppException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用操作结果实体类
 */
public class Result extends Base {

    private int errorCode;
    private String errorMessage;

    /**
     * 返回是否操作成功，errorCode==1即为成功
     *
     * @return
     */
    public boolean OK() {
        // Here 1 means success, unlike the status field that parse reads, where 0 does.
        return errorCode == 1;
    }

    /**
     * 返回处理结果中的BIZDATA,没有BIZDATA时返回null
     *
     * @param result
     * @return
     * @throws AppException
     */
    public static JSONObject parse(String result) throws AppException {
        JSONObject jObject = null;
        try {
            JSONObject json = new JSONObject(result);
            // getInt and getJSONObject throw when status or data is missing, which ends in the
            // AppException.json below.
            int status = json.getInt("status"); //0表示成功
            JSONObject data = json.getJSONObject("data");
            if (status == 0) {//如果是登陆，返回客户信息，
                if (data.has("user_info")) {
                    data.getJSONObject("user_info");
                }
                if (data.has("BIZDATA")) {
                    data.getJSONObject("BIZDATA");
                    jObject = data.getJSONObject("BIZDATA");
                }
            } else {//请求失败
                if (data.has("ERROR")) {
                    JSONObject error = data.getJSONObject("ERROR");
                    error.getString("error_code");
                    // The message joins error_code and error_info with no separator, so code "101"
                    // with info "timeout" gives "101timeout".
                    throw AppException.data(new Exception(error.getString("error_code") + error.getString("error_info")));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            throw AppException.json(e);

        }
        // Null when status is 0 but there is no BIZDATA, or when status is non-zero but there is
        // no ERROR.
        return jObject;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return String.format("RESULT: CODE:%d,MSG:%s", errorCode, errorMessage);
    }

    @Override
    public Base parseObject(JSONObject jObject) throws AppException {
        return null;
    }

}
