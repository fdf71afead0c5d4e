/*
 * Holds one mood record and turns a server reply into a list of them. parseMoodList passes the raw
 * reply to Result.parse, which unwraps the business payload. It then walks result.list and copies
 * each non-null field into a fresh bean, so absent fields keep Java defaults (0 or null).
 */
package com.quavibex.luckymom.model;

import com.quavibex.luckymom.app.AppException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecordMoodBean extends Base {

    private long id;
    private String mood_date;
    private int mood_evalue;
    private String mood_key;
    private String mood_log;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getMood_date() {
        return mood_date;
    }

    public void setMood_date(String mood_date) {
        this.mood_date = mood_date;
    }

    public int getMood_evalue() {
        return mood_evalue;
    }

    public void setMood_evalue(int mood_evalue) {
        this.mood_evalue = mood_evalue;
    }

    public String getMood_key() {
        return mood_key;
    }

    public void setMood_key(String mood_key) {
        this.mood_key = mood_key;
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
     * Returns null, not an empty list, when Result.parse gives null or when "result" or its "list"
     * is missing; an empty list array gives an empty list. The element type is Base, so callers
     * cast to RecordMoodBean. Here "result" must be an object, unlike the weight parsers that read
     * it as an array; getJSONObject throws JSONException otherwise.
     */
    public static List<Base> parseMoodList(String result) throws AppException, JSONException {
        JSONObject bizdate = Result.parse(result);
        if (bizdate != null && bizdate.has("result")) {
            JSONObject objectList = bizdate.getJSONObject("result");
            if (objectList.has("list")) {
                List<Base> list = new ArrayList<Base>();
                JSONArray array = objectList.getJSONArray("list");
                for (int i = 0; i < array.length(); i++) {
                    RecordMoodBean bean = new RecordMoodBean();
                    JSONObject object = array.getJSONObject(i);
                    // isNull is true both for a missing key and for JSON null, so either case
                    // leaves the default (id 0, mood_evalue 0, strings null).
                    if (!object.isNull("id")) {
                        bean.setId(object.getLong("id"));
                    }
                    if (!object.isNull("mood_date")) {
                        bean.setMood_date(object.getString("mood_date"));
                    }
                    if (!object.isNull("mood_evalue")) {
                        bean.setMood_evalue(object.getInt("mood_evalue"));
                    }
                    if (!object.isNull("mood_key")) {
                        bean.setMood_key(object.getString("mood_key"));
                    }
                    if (!object.isNull("mood_log")) {
                        bean.setMood_log(object.getString("mood_log"));
                    }
                    list.add(bean);
                }
                return list;
            }
        }
        return null;
    }
}
