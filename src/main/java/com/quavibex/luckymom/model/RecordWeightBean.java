/*
 * Holds a weight reading with an expected range, and parses three server reply shapes into it.
 * Each parser sends the reply through Result.parse and reads a "result" array of objects.
 * parseList and parseListYunChan build one bean per element, while paresWeight folds all elements
 * into one bean. parseListYunChan reuses the same fields for averaged values, putting
 * pregnant_weeks into the date string.
 */
package com.quavibex.luckymom.model;

import com.quavibex.luckymom.app.AppException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecordWeightBean extends Base {

    /**
     * weight_min and weight_max are filled from expect_weight_min/max or their avg_ forms; they
     * stay 0.0 when the server sends null or omits them.
     */
    private double weight;
    private String weight_date;
    private double weight_max;
    private double weight_min;

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public String getWeight_date() {
        return weight_date;
    }

    public void setWeight_date(String weight_date) {
        this.weight_date = weight_date;
    }

    @Override
    public Base parseObject(JSONObject object) throws AppException {
        return null;
    }

    /**
     * Returns null when Result.parse gives null or "result" is absent; a present but empty array
     * yields an empty list. For example
     * {"weight_date":"d","weight":55.5,"expect_weight_min":54,"expect_weight_max":57} gives weight
     * 55.5, weight_min 54.0 and weight_max 57.0.
     */
    public static List<RecordWeightBean> parseList(String result) throws AppException, JSONException {
        JSONObject bizdate = Result.parse(result);
        List<RecordWeightBean> list = new ArrayList<RecordWeightBean>();
        // has() checks only presence, so a "result" holding JSON null passes this test and
        // getJSONArray then throws JSONException.
        if (bizdate != null && bizdate.has("result")) {
            JSONArray array = bizdate.getJSONArray("result");
            for (int i = 0; i < array.length(); i++) {
                RecordWeightBean bean = new RecordWeightBean();
                JSONObject object = array.getJSONObject(i);
                if (!object.isNull("weight_date")) {
                    bean.setWeight_date(object.getString("weight_date"));
                }
                if (!object.isNull("weight")) {
                    bean.setWeight(object.getDouble("weight"));
                }
                if (!object.isNull("expect_weight_min")) {
                    bean.setWeight_min(object.getDouble("expect_weight_min"));
                }
                if (!object.isNull("expect_weight_max")) {
                    bean.setWeight_max(object.getDouble("expect_weight_max"));
                }
                list.add(bean);
            }
        } else {
            list = null;
        }
        return list;
    }

    /**
     * Same null and empty rules as parseList, but reads the averaged keys: pregnant_weeks goes
     * into weight_date and avg_weight into weight.
     */
    public static List<RecordWeightBean> parseListYunChan(String result) throws AppException, JSONException {
        JSONObject bizdate = Result.parse(result);
        List<RecordWeightBean> list = new ArrayList<RecordWeightBean>();
        if (bizdate != null && bizdate.has("result")) {
            JSONArray array = bizdate.getJSONArray("result");
            for (int i = 0; i < array.length(); i++) {
                RecordWeightBean bean = new RecordWeightBean();
                JSONObject object = array.getJSONObject(i);
                if (!object.isNull("pregnant_weeks")) {
                    bean.setWeight_date(object.getString("pregnant_weeks"));
                }
                if (!object.isNull("avg_weight")) {
                    bean.setWeight(object.getDouble("avg_weight"));
                }
                if (!object.isNull("avg_expect_weight_min")) {
                    bean.setWeight_min(object.getDouble("avg_expect_weight_min"));
                }
                if (!object.isNull("avg_expect_weight_max")) {
                    bean.setWeight_max(object.getDouble("avg_expect_weight_max"));
                }
                list.add(bean);
            }
        } else {
            list = null;
        }
        return list;
    }

    public double getWeight_min() {
        return weight_min;
    }

    public void setWeight_min(double weight_min) {
        this.weight_min = weight_min;
    }

    public double getWeight_max() {
        return weight_max;
    }

    public void setWeight_max(double weight_max) {
        this.weight_max = weight_max;
    }

    /**
     * Returns one bean, or null when Result.parse gives null or "result" is missing or JSON null
     * (tested with isNull, unlike parseList's has). Each element's non-null weight overwrites the
     * previous one, so [{"weight":50},{"weight":52}] yields 52.0, and an empty array leaves 0.0.
     */
    public static RecordWeightBean paresWeight(String result) throws AppException, JSONException {
        JSONObject bizdate = Result.parse(result);
        RecordWeightBean bean = new RecordWeightBean();
        if (bizdate != null && !bizdate.isNull("result")) {
            JSONArray array = bizdate.getJSONArray("result");
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                if (!object.isNull("weight")) {
                    bean.setWeight(object.getDouble("weight"));
                }
            }
        } else {
            bean = null;
        }
        return bean;
    }
}
