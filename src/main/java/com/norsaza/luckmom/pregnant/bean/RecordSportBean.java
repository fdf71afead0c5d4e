/*
 * Mutable data holder for one exercise entry, exposing each private field through a getter and
 * setter without validation.
 */
package com.norsaza.luckmom.pregnant.bean;

public class RecordSportBean extends BaseBean {
    /**
     * 运动记录的javabean
     */
    private int id; //运动记录id
    /**
     * Codes 1 to 4 are listed but not checked; an unset instance reads 0.
     */
    private int sport_type;//类别，1、钢琴，2、棒球，3、桌球，4、游泳
    private int user_id;//用户ID
    /**
     * The example format is documentation only, because the setter stores any string, including
     * null.
     */
    private String sports_date;//运动日期（格式2012-10-29）
    /**
     * Whole minutes as an int, so 90 means an hour and a half and fractions of a minute cannot be
     * held.
     */
    private int duration_time;//持续时间（以min为单位）
    /**
     * The 1 to 5 scale is not enforced, and the default of 0 falls outside it.
     */
    private int self_feel;//自我感觉（1为很累，2为比较累，3为一般，4为比较轻松，5为很轻松）
    private String end_time;//运动结束时间

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getSport_type() {
        return sport_type;
    }

    public void setSport_type(int sport_type) {
        this.sport_type = sport_type;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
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

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }
}
