/*
 * Mutable data holder for one reading record, with a plain getter and setter for each private
 * field and no validation or logic between them. Accessor names keep the underscores of the fields
 * they wrap, as in getBs_value.
 */
package com.norsaza.luckmom.pregnant.bean;

public class RecordBloodSugerBean extends BaseBean {
    private int id;
    private int user_id;
    private String bs_date;
    /**
     * Stored as a bare int with no range check, and an unset instance reads 0.
     */
    private int bs_type;
    /**
     * Kept as a float, so it holds float precision only; an unset instance reads 0.0f.
     */
    private float bs_value;
    private String bs_time;
    /**
     * Held as text, unlike the int pregnant_circle below, so an unset instance reads null rather
     * than 0.
     */
    private String pregnant_times;
    private int pregnant_circle;
    /**
     * Plain int with no meaning enforced here; it defaults to 0 until set.
     */
    private int timeline_flag;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getBs_date() {
        return bs_date;
    }

    public void setBs_date(String bs_date) {
        this.bs_date = bs_date;
    }

    public int getBs_type() {
        return bs_type;
    }

    public void setBs_type(int bs_type) {
        this.bs_type = bs_type;
    }

    public float getBs_value() {
        return bs_value;
    }

    public void setBs_value(float bs_value) {
        this.bs_value = bs_value;
    }

    public String getBs_time() {
        return bs_time;
    }

    public void setBs_time(String bs_time) {
        this.bs_time = bs_time;
    }

    public String getPregnant_times() {
        return pregnant_times;
    }

    public void setPregnant_times(String pregnant_times) {
        this.pregnant_times = pregnant_times;
    }

    public int getPregnant_circle() {
        return pregnant_circle;
    }

    public void setPregnant_circle(int pregnant_circle) {
        this.pregnant_circle = pregnant_circle;
    }

    public int getTimeline_flag() {
        return timeline_flag;
    }

    public void setTimeline_flag(int timeline_flag) {
        this.timeline_flag = timeline_flag;
    }
}
