/*
 * Holds one recorded exercise session and parses a list of them from a server reply. ParseDayType
 * reads the "result" array from Result.parse's payload and copies each element's non-null fields
 * into a new bean, leaving the rest at defaults. parseCommon only runs Result.parse, so its sole
 * effect is to throw AppException on an error reply or unreadable text. worktype and
 * singleTypeTime are not filled by the parser and change only through their setters.
 */
package com.quavibex.luckymom.model;

import com.quavibex.luckymom.app.AppException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SportsDatatypeListBean extends Base {
    private long id;
    private int sport_type;
    private String end_time;
    private String sports_date;
    private int duration_time;
    private int self_feel;
    private double calorieio;
    private int worktype;

    private int singleTypeTime;

    public int getSingleTypeTime() {
        return singleTypeTime;
    }

    public void setSingleTypeTime(int singleTypeTime) {
        this.singleTypeTime = singleTypeTime;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getSport_type() {
        return sport_type;
    }

    public void setSport_type(int sport_type) {
        this.sport_type = sport_type;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getSports_date() {
        return sports_date;
    }

    public void setSports_date(String sports_date) {
        this.sports_date = sports_date;
    }

    public int getDuration_time() {
        return duration_time;
    }

    public void setDuration_time(int duration_time) {
        this.duration_time = duration_time;
    }

    public int getSelf_feel() {
        return self_feel;
    }

    public void setSelf_feel(int self_feel) {
        this.self_feel = self_feel;
    }

    public double getCalorieio() {
        return calorieio;
    }

    public void setCalorieio(double calorieio) {
        this.calorieio = calorieio;
    }

    public int getWorktype() {
        return worktype;
    }

    public void setWorktype(int worktype) {
        this.worktype = worktype;
    }

    @Override
    public Base parseObject(JSONObject object) throws AppException {
        return null;
    }

    /**
     * Returns null when "result" is null or absent, and an empty list for an empty array, so
     * callers check for null before iterating. Beans follow array order. For example
     * {"id":7,"sport_type":2,"duration_time":30,"calorieio":120.5} gives id 7, sport_type 2,
     * duration_time 30 and calorieio 120.5, with end_time, sports_date, self_feel and heart_rate
     * left at null or 0.
     */
    public static List<SportsDatatypeListBean> ParseDayType(String result) throws AppException, JSONException {
        JSONObject bizdate = Result.parse(result);
        List<SportsDatatypeListBean> list = new ArrayList<SportsDatatypeListBean>();
        if (!bizdate.isNull("result")) {
            JSONArray array = bizdate.getJSONArray("result");
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                SportsDatatypeListBean bean = new SportsDatatypeListBean();
                // Each read is guarded by isNull, which covers a missing key and JSON null alike;
                // a value of the wrong type, such as non-numeric text for duration_time, still
                // throws JSONException.
                if (!object.isNull("id")) {
                    bean.setId(object.getLong("id"));
                }
                if (!object.isNull("sport_type")) {
                    bean.setSport_type(object.getInt("sport_type"));
                }
                if (!object.isNull("end_time")) {
                    bean.setEnd_time(object.getString("end_time"));
                }
                if (!object.isNull("sports_date")) {
                    bean.setSports_date(object.getString("sports_date"));
                }
                if (!object.isNull("duration_time")) {
                    bean.setDuration_time(object.getInt("duration_time"));
                }
                if (!object.isNull("calorieio")) {
                    bean.setCalorieio(object.getDouble("calorieio"));
                }
                if (!object.isNull("self_feel")) {
                    bean.setSelf_feel(object.getInt("self_feel"));
                }
                if (!object.isNull("heart_rate")) {
                    bean.setHeart_rate(object.getDouble("heart_rate"));
                }
                list.add(bean);
            }
        } else {
            list = null;
        }
        return list;
    }

    /**
     * Declared after the parser but filled by it like the other fields, from the heart_rate key as
     * a double.
     */
    private double heart_rate;

    public double getHeart_rate() {
        return heart_rate;
    }

    public void setHeart_rate(double heart_rate) {
        this.heart_rate = heart_rate;
    }

    /**
     * Returns nothing on success, since a status 0 reply needs no payload; errors reach the caller
     * as AppException from Result.parse.
     */
    public static void parseCommon(String result)
            throws AppException {
        Result.parse(result);
    }

    @Override
    public String toString() {
        return "SportsDatatypeListBean [id=" + id + ", sport_type=" + sport_type + ", end_time=" + end_time
                + ", sports_date=" + sports_date + ", duration_time=" + duration_time + ", self_feel=" + self_feel
                + ", calorieio=" + calorieio + ", worktype=" + worktype + ", singleTypeTime=" + singleTypeTime
                + ", heart_rate=" + heart_rate + "]";
    }

}
