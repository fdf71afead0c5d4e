/*
 * Unwraps the reply envelope for each static parse method in these files and turns server errors
 * into AppException. parse reads "status" and "data". Status 0 returns data.BIZDATA; any other
 * status throws when data.ERROR exists; every other case returns null.
 */
package com.quavibex.luckymom.model;

import com.quavibex.luckymom.app.AppException;

import org.json.JSONException;
import org.json.JSONObject;

public class Result extends Base {

    private int errorCode;

    private String errorMessage;

    public boolean OK() {
        return errorCode == 1;
    }

    /**
     * Example: {"status":0,"data":{"BIZDATA":{"result":[]}}} returns {"result":[]}. With status 2
     * and ERROR {"error_code":"E","error_info":"msg"}, it throws with message "Emsg". A missing
     * status or data, or malformed text, becomes AppException.json.
     */
    public static JSONObject parse(String result) throws AppException {
        try {
            JSONObject res = new JSONObject(result);
            int errorCode = res.getInt("status");
            JSONObject data = res.getJSONObject("data");
            if (errorCode == 0) {
                // The fetched user_info is not kept; the call throws, and so ends as
                // AppException.json, when user_info is not an object.
                if (data.has("user_info")) {
                    data.getJSONObject("user_info");
                }
                if (data.has("BIZDATA")) {
                    data.getJSONObject("BIZDATA");
                    return data.getJSONObject("BIZDATA");
                }
            } else {
                if (data.has("ERROR")) {
                    JSONObject error = data.getJSONObject("ERROR");
                    error.getString("error_code");
                    throw AppException.data(new Exception(error.getString("error_code") + error.getString("error_info")));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            throw AppException.json(e);
        }
        return null;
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
    public Base parseObject(JSONObject object) throws AppException {
        return null;
    }


}
