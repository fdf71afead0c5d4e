/*
 * Holds the work type, life habit and base heart beat settings and parses them from a server
 * reply. parseGetModify merges every element of the "result" array into one bean, with later
 * non-null values replacing earlier ones. It returns null when "result" is null or absent. An
 * empty array gives a bean with work_type 0, life_habit 0 and a null base_heart_beat.
 */
package com.quavibex.luckymom.model;

import com.quavibex.luckymom.app.AppException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SportsModifyBean extends Base {
    private int work_type = 0;
    private int life_habit = 0;
    private String base_heart_beat;

    public int getWork_type() {
        return work_type;
    }

    public void setWork_type(int work_type) {
        this.work_type = work_type;
    }

    public int getLife_habit() {
        return life_habit;
    }

    public void setLife_habit(int life_habit) {
        this.life_habit = life_habit;
    }

    public String getBase_heart_beat() {
        return base_heart_beat;
    }

    public void setBase_heart_beat(String base_heart_beat) {
        this.base_heart_beat = base_heart_beat;
    }

    public static SportsModifyBean parseGetModify(String result) throws AppException, JSONException {
        SportsModifyBean bean = new SportsModifyBean();
        JSONObject bizdate = Result.parse(result);
        if (!bizdate.isNull("result")) {
            JSONArray array = bizdate.getJSONArray("result");
            // With [{"work_type":1},{"work_type":3,"life_habit":2}] the bean ends with work_type 3
            // and life_habit 2.
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                if (!object.isNull("work_type")) {
                    bean.setWork_type(object.getInt("work_type"));
                }
                if (!object.isNull("life_habit")) {
                    bean.setLife_habit(object.getInt("life_habit"));
                }
                if (!object.isNull("base_heart_beat")) {
                    bean.setBase_heart_beat(object.getString("base_heart_beat"));
                }
            }
        } else {
            bean = null;
        }
        return bean;
    }

    @Override
    public Base parseObject(JSONObject object) throws AppException {
        return null;
    }
}
