/*
 * Holds per-sport calorie and duration totals, and parses two reply shapes into lists of them.
 * parseCalorie builds one bean per result element. It takes the nested consume.consume_total only
 * when the last element carries a config string. parseChartList builds one bean per dated element
 * and fills the base, sports and total consumption fields. Fields a parser does not name keep
 * their defaults; consume_total and config start as "" rather than null.
 */
package com.quavibex.luckymom.model;

import com.quavibex.luckymom.app.AppException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 运动 卡路里队形
 *
 */
public class SportsCalorieBean extends Base {

    private int sport_type; // 运动类别
    private int duration_time_sum;
    /**
     * Both parsers fill calorieio from the calorieio_sm key.
     */
    private double calorieio;
    private int res_num;
    private String sports_date;
    /**
     * Starts as "" so an omitted total reads as an empty string rather than null.
     */
    private String consume_total = "";

    /**
     * Also "" by default; parseCalorie copies each element's own config here, separately from the
     * local config taken from the last element.
     */
    private String config = "";

    private double consume_base;
    private double consume_sports;
    private double base_sports_comsume;


    public String getSports_date() {
        return sports_date;
    }

    public void setSports_date(String sports_date) {
        this.sports_date = sports_date;
    }

    public int getSport_type() {
        return sport_type;
    }

    public void setSport_type(int sport_type) {
        this.sport_type = sport_type;
    }

    public int getDuration_time_sum() {
        return duration_time_sum;
    }

    public void setDuration_time_sum(int duration_time_sum) {
        this.duration_time_sum = duration_time_sum;
    }

    public double getCalorieio() {
        return calorieio;
    }

    public void setCalorieio(double calorieio) {
        this.calorieio = calorieio;
    }

    public int getRes_num() {
        return res_num;
    }

    public void setRes_num(int res_num) {
        this.res_num = res_num;
    }

    public String getConsume_total() {
        return consume_total;
    }

    public void setConsume_total(String consume_total) {
        this.consume_total = consume_total;
    }

    public String getConfig() {
        return config;
    }

    public void setConfig(String config) {
        this.config = config;
    }

    public double getConsume_base() {
        return consume_base;
    }

    public void setConsume_base(double consume_base) {
        this.consume_base = consume_base;
    }

    public double getConsume_sports() {
        return consume_sports;
    }

    public void setConsume_sports(double consume_sports) {
        this.consume_sports = consume_sports;
    }

    public double getBase_sports_comsume() {
        return base_sports_comsume;
    }

    public void setBase_sports_comsume(double base_sports_comsume) {
        this.base_sports_comsume = base_sports_comsume;
    }

    @Override
    public Base parseObject(JSONObject object) throws AppException {
        return null;
    }

    /**
     * Returns an empty list, never null, when "result" is null or absent, unlike parseChartList.
     * An empty "result" array also gives an empty list.
     */
    public static List<SportsCalorieBean> parseCalorie(String result) throws AppException, JSONException {
        List<SportsCalorieBean> list = new ArrayList<SportsCalorieBean>();
        JSONObject bizdate = Result.parse(result);
        String config = "";
        if (!bizdate.isNull("result")) {
            JSONArray array = bizdate.getJSONArray("result");
            // The config flag comes only from the last element, so it governs every bean in the
            // list; an empty array gives null here and config stays "".
            JSONObject lastObject = array.length() > 0 ? array.getJSONObject(array.length() - 1) : null;

            if (lastObject != null && !lastObject.isNull("config")) {
                config = lastObject.getString("config");
            }

            for (int i = 0; i < array.length(); i++) {
                SportsCalorieBean bean = new SportsCalorieBean();
                JSONObject object = array.getJSONObject(i);
                if (!object.isNull("duration_time_sum")) {
                    bean.setDuration_time_sum(object.getInt("duration_time_sum"));
                }
                if (!object.isNull("sport_type")) {
                    bean.setSport_type(object.getInt("sport_type"));
                }

                if (!object.isNull("calorieio_sm")) {
                    bean.setCalorieio(object.getDouble("calorieio_sm"));
                }
                if (!object.isNull("res_num")) {
                    bean.setRes_num(object.getInt("res_num"));
                }

                // With config empty, the consume object is not read and consume_total is set to
                // ""; otherwise consume must be an object and its non-null consume_total is
                // copied. E.g. a last element {"config":"x"} plus an element
                // {"consume":{"consume_total":"320"}} gives "320"; without that config the same
                // element gives "".
                if (!object.isNull("consume")) {
                    if (config.length() == 0) {
                        bean.setConsume_total("");
                    } else {
                        JSONObject consumeObject = object.getJSONObject("consume");
                        if (!consumeObject.isNull("consume_total")) {
                            bean.setConsume_total(consumeObject.getString("consume_total"));
                        }
                    }
                }

                // Each bean keeps its own element's config, which may differ from the last
                // element's value used for the flag above.
                if (!object.isNull("config")) {
                    bean.setConfig(object.getString("config"));
                }

                list.add(bean);
            }
        }

        return list;
    }


    /**
     * Returns an empty list for an empty array. Each element fills duration, sports_date,
     * calorieio, res_num and the consumption fields; sport_type is not read here and stays 0.
     */
    public static List<SportsCalorieBean> parseChartList(String result) throws AppException, JSONException {
        List<SportsCalorieBean> list = new ArrayList<SportsCalorieBean>();
        JSONObject bizdate = Result.parse(result);
        if (!bizdate.isNull("result")) {
            JSONArray array = bizdate.getJSONArray("result");
            for (int i = 0; i < array.length(); i++) {
                SportsCalorieBean bean = new SportsCalorieBean();
                JSONObject object = array.getJSONObject(i);
                if (!object.isNull("duration_time_sum")) {
                    bean.setDuration_time_sum(object.getInt("duration_time_sum"));
                }
                if (!object.isNull("sports_date")) {
                    bean.setSports_date(object.getString("sports_date"));
                }

                if (!object.isNull("calorieio_sm")) {
                    bean.setCalorieio(object.getDouble("calorieio_sm"));
                }
                if (!object.isNull("res_num")) {
                    bean.setRes_num(object.getInt("res_num"));
                }
                if (!object.isNull("consume_base")) {
                    bean.setConsume_base(object.getDouble("consume_base"));
                }
                if (!object.isNull("consume_sports")) {
                    bean.setConsume_sports(object.getDouble("consume_sports"));
                }
                if (!object.isNull("consume_total")) {
                    bean.setConsume_total(object.getString("consume_total"));
                }
                // The JSON key is spelled the same as the field, base_sports_comsume, so renaming
                // either one breaks the match.
                if (!object.isNull("base_sports_comsume")) {
                    bean.setBase_sports_comsume(object.getDouble("base_sports_comsume"));
                }

                // This runs after the top-level consume_total is read. A non-null
                // consume.consume_total therefore replaces it, as parseCalorie reads it.
                if (!object.isNull("consume")) {
                    JSONObject consumeObject = object.getJSONObject("consume");
                    if (!consumeObject.isNull("consume_total")) {
                        bean.setConsume_total(consumeObject.getString("consume_total"));
                    }
                }
                list.add(bean);
            }
        } else {
            list = null;
        }
        return list;
    }

    @Override
    public String toString() {
        // Only six fields are printed; config and the three consumption doubles are left out.
        return "SportsCalorieBean [sport_type=" + sport_type + ", duration_time_sum=" + duration_time_sum
                + ", calorieio=" + calorieio + ", res_num=" + res_num + ", sports_date=" + sports_date
                + ", consume_total=" + consume_total + "]";
    }


}
