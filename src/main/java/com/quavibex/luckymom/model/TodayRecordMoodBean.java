/*
 * Holds today's mood key, score and log and parses them from a server reply into one bean.
 * ParseMood walks the "result" array and copies each element's non-null fields, so when several
 * elements arrive the later values win field by field.
 */
package com.quavibex.luckymom.model;

import com.quavibex.luckymom.app.AppException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TodayRecordMoodBean extends Base {

    private String mood_key;
    private int mood_evalue;
    private String mood_log;

    public String getMood_key() {
        return mood_key;
    }

    public void setMood_key(String mood_key) {
        this.mood_key = mood_key;
    }

    public int getMood_evalue() {
        return mood_evalue;
    }

    public void setMood_evalue(int mood_evalue) {
        this.mood_evalue = mood_evalue;
    }

    public String getMood_log() {
        return mood_log;
    }

    public void setMood_log(String mood_log) {
        this.mood_log = mood_log;
    }

    @Override
    public Base parseObject(JSONObject object) throws AppException {
        return null;
    }

    /**
     * Returns a bean even when "result" is absent, with all fields null or 0; a "result" holding
     * JSON null passes has() and makes getJSONArray throw JSONException. With
     * [{"mood_key":"a","mood_evalue":3},{"mood_evalue":5}] the bean ends with mood_key "a" and
     * mood_evalue 5.
     */
    public static TodayRecordMoodBean ParseMood(String result) throws AppException, JSONException {
        JSONObject bizdate = Result.parse(result);
        TodayRecordMoodBean bean = new TodayRecordMoodBean();
        if (bizdate.has("result")) {
            JSONArray array = bizdate.getJSONArray("result");
            for (int i = 0; i < array.length(); i++) {

                JSONObject object = array.getJSONObject(i);

                if (!object.isNull("mood_key")) {
                    bean.setMood_key(object.getString("mood_key"));
                }
                if (!object.isNull("mood_evalue")) {

                    bean.setMood_evalue(object.getInt("mood_evalue"));
                }
                if (!object.isNull("mood_log")) {
                    bean.setMood_log(object.getString("mood_log"));
                }
            }
        }
        return bean;
    }

}
