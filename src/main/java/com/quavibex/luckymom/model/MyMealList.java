/*
 * Turns server response strings into meal-booking and pregnancy data through static parsers, each
 * of which first passes the string to Result.parse and then reads its "result" member. getList_del
 * and MyFollowCount each return a new MyMealList filled from the result array. gePregnant and
 * gePregnant_new fill and return the static lists list and list_getPregnant, each clearing its own
 * list on every call, so all callers share those instances. parseObjectstr reads a single result
 * object rather than an array, and parseForgetPass keeps nothing from the parse.
 */
package com.quavibex.luckymom.model;

import com.quavibex.luckymom.app.AppException;
import com.quavibex.luckymom.utils.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我订餐功能的逻辑层
 *
 */

public class MyMealList extends Base {
    private int user_id;//餐位记录id
    private Date last_menstruation;//最后一次月经时间
    private int pregnant_stage;//妊娠阶段
    private String pregnant_times;//孕次

    /**
     * Both counts stay 0 unless MyFollowCount finds them in the response.
     */
    private int day_count;//当月宝宝数
    private int major_count;//预约餐的准妈妈数
    /**
     * Static and shared by every caller. gePregnant clears and fills this list and returns this
     * same instance, so entries from earlier calls do not stay in it.
     */
    public static List list = new ArrayList();
    /**
     * Shared result list of gePregnant_new, cleared at the start of each call; unlike list, an
     * absent field adds no entry, so positions are not fixed.
     */
    public static List list_getPregnant = new ArrayList();


    public String meal_time; //订餐时间

    public int getDay_count() {
        return day_count;
    }

    public void setDay_count(int day_count) {
        this.day_count = day_count;
    }

    public int getMajor_count() {
        return major_count;
    }

    public void setMajor_count(int major_count) {
        this.major_count = major_count;
    }

    public String getMeal_time() {
        return meal_time;
    }

    public void setMeal_time(String meal_time) {
        this.meal_time = meal_time;
    }

    public Date getLast_menstruation() {
        return last_menstruation;
    }

    public void setLast_menstruation(Date last_menstruation) {
        this.last_menstruation = last_menstruation;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public int getPregnant_stage() {
        return pregnant_stage;
    }

    public void setPregnant_stage(int pregnant_stage) {
        this.pregnant_stage = pregnant_stage;
    }

    public String getPregnant_times() {
        return pregnant_times;
    }

    public void setPregnant_times(String pregnant_times) {
        this.pregnant_times = pregnant_times;
    }

    /**
     * Always returns null; instances here are built by the static parsers instead.
     */
    @Override
    public Base parseObject(JSONObject jsonObject) throws AppException {
        return null;
    }

    /**
     * 删除订餐的逻辑判断
     * @param result
     * @return
     * @throws AppException
     * @throws JSONException
     */
    public static MyMealList getList_del(String result)
            throws AppException, JSONException {
        JSONObject jsonObject = Result.parse(result);
        MyMealList com = new MyMealList();

        // A result member that is absent or JSON null leaves com at its defaults: user_id 0 and
        // meal_time null.
        if (!jsonObject.isNull("result")) {
            JSONArray status = jsonObject.getJSONArray("result");
            // Every element writes into the same object, so the last element carrying a field
            // wins; with [{user_id:3},{user_id:5}] the returned object has user_id 5.
            for (int i = 0; i < status.length(); i++) {
                JSONObject curJs = status.getJSONObject(i);
                if (!curJs.isNull("user_id")) {
                    com.setUser_id(curJs.getInt("user_id"));
                }
                if (!curJs.isNull("meal_time")) {
                    com.setMeal_time(curJs.getString("meal_time"));
                }
            }
        }
        return com;
    }

    /**
     * 计算当月和当月的孕妈人数
     * @param result
     * @return
     * @throws AppException
     * @throws JSONException
     */
    public static MyMealList MyFollowCount(String result)
            throws AppException, JSONException {
        JSONObject jsonObject = Result.parse(result);
        MyMealList com = new MyMealList();

        if (!jsonObject.isNull("result")) {
            JSONArray status = jsonObject.getJSONArray("result");
            // Same last-one-wins loop as getList_del: missing fields stay 0, and an empty array
            // returns both counts as 0.
            for (int i = 0; i < status.length(); i++) {
                JSONObject curJs = status.getJSONObject(i);
                if (!curJs.isNull("day_count")) {
                    com.setDay_count(curJs.getInt("day_count"));
                }
                if (!curJs.isNull("major_count")) {
                    com.setMajor_count(curJs.getInt("major_count"));
                }
            }
        }
        return com;
    }

    /**
     * 获取孕期和末次月经时间
     * @param result
     * @return
     * @throws AppException
     * @throws JSONException
     */
    public static List gePregnant(String result) throws AppException, JSONException {
        JSONObject jsonObject = Result.parse(result);

        list.clear();
        // An absent or null result leaves the just-cleared list empty.
        if (!jsonObject.isNull("result")) {
            JSONArray status = jsonObject.getJSONArray("result");
            for (int i = 0; i < status.length(); i++) {
                JSONObject curJs = status.getJSONObject(i);
                if (!curJs.isNull("pregnant_stage")) {//妊娠阶段
                    // add(index, value) inserts and shifts; it does not replace. A missing stage
                    // or times is filled with 0 (未设置) or "", so every element adds three entries
                    // and index 1 and 2 always exist.
                    // Two full elements give [stage2, times2, date2, stage1, times1, date1].
                    list.add(0, curJs.getInt("pregnant_stage"));
                } else {
                    list.add(0, 0);
                }
                if (!curJs.isNull("pregnant_times")) {//孕次
                    // Appending "" turns a numeric or string pregnant_times into its string form.
                    list.add(1, curJs.get("pregnant_times") + "");
                } else {
                    list.add(1, "");
                }
                if (!curJs.isNull("last_menstruation")) {//最后一次月经时间
                    list.add(2, curJs.getString("last_menstruation") + "");
                } else {
                    // A missing last_menstruation is replaced with the string form of
                    // StringUtils.getDate(), so index 2 always holds a String.
                    list.add(2, StringUtils.getDate() + "");
                }

            }
        }
        return list;
    }

    public static List gePregnant_new(String result)
            throws AppException, JSONException {
        JSONObject jsonObject = Result.parse(result);
        list_getPregnant.clear();
        if (!jsonObject.isNull("result")) {
            JSONArray status = jsonObject.getJSONArray("result");
            for (int i = 0; i < status.length(); i++) {
                JSONObject curJs = status.getJSONObject(i);
                if (!curJs.isNull("pregnant_stage")) {//妊娠阶段
                    list_getPregnant.add(0, curJs.getInt("pregnant_stage"));
                }
                if (!curJs.isNull("pregnant_times")) {//孕次
                    // Math.min clamps the index to the current size, so add does not throw when
                    // earlier fields were skipped; an element with only pregnant_times, added to
                    // an empty list, lands at index 0.
                    list_getPregnant.add(Math.min(1, list_getPregnant.size()), curJs.get("pregnant_times") + "");
                }
                if (!curJs.isNull("last_menstruation")) {//最后一次月经时间
                    // With stage and date but no times on an empty list, the date goes to index 1,
                    // giving [stage, date].
                    list_getPregnant.add(Math.min(2, list_getPregnant.size()), curJs.getString("last_menstruation") + "");
                }

            }
        }
        return list_getPregnant;
    }

    /**
     * 解析返回结果中的 rand 字段
     *
     * @param result
     * @return
     * @throws AppException
     * @throws JSONException
     */
    public static String parseObjectstr(String result)
            throws AppException, JSONException {
        JSONObject jsonObject = Result.parse(result);
        String rand = null;

        // Here result must be a JSON object, not an array, or getJSONObject throws JSONException;
        // rand stays null when result or rand is absent or null.
        if (!jsonObject.isNull("result")) {
            JSONObject curJs = jsonObject.getJSONObject("result");
            if (!curJs.isNull("rand")) {
                rand = curJs.getString("rand");
            }

            if (!curJs.isNull("session_id")) {
                curJs.getString("session_id");
            }
        }
        return rand;
    }

    /**
     * 找回密码时直接进行逻辑判断
     *
     * @param str
     */
    public static void parseForgetPass(String str) throws AppException {
        // The parsed object is dropped, so the method's only effect is whatever Result.parse does,
        // including any AppException it throws.
        Result.parse(str);
    }


}
