/*
 * Aggregate holder that joins per-user summary values with five public nested holders, for the
 * weight, pressure, sugar, meal and sport entries named in their comments. The top-level strings
 * and int go through getters and setters, while the nested objects are public fields read and
 * written directly. None of them is created here, so each stays null until something assigns it.
 */
package com.norsaza.luckmom.pregnant.bean;

public class RecordInit extends BaseBean {

    private String user_id;//用户ID
    /**
     * Nothing here checks that the value is -1, 0 or 1; an unset instance reads 0, which means
     * normal, not unassessed.
     */
    private int mood_evalue;//情绪测评，-1、未评估，0、正常，1、抑郁

    private String mood_last_info;//最后更新心情显示信息

    private String exam_last_info;//最后一次产检

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }


    public int getMood_evalue() {
        return mood_evalue;
    }

    public void setMood_evalue(int mood_evalue) {
        this.mood_evalue = mood_evalue;
    }

    public String getMood_last_info() {
        return mood_last_info;
    }

    public void setMood_last_info(String mood_last_info) {
        this.mood_last_info = mood_last_info;
    }

    public String getExam_last_info() {
        return exam_last_info;
    }

    public void setExam_last_info(String exam_last_info) {
        this.exam_last_info = exam_last_info;
    }

    /**
     * These five fields have no accessors and no initial value, so a read such as
     * weight_info.last_info needs a null check on the holder first.
     */
    public Weight_info weight_info;//体重记录页
    public Bp_info bp_info;//血压记录
    public Bs_info bs_info;//血糖记录
    public Meal_info meal_info;//饮食记录
    public Sport_info sport_info;//运动记录


    //体重
    public static class Weight_info {
        public String last_info;//最后结果字符串

    }

    //血压
    public static class Bp_info {
        public String bp_type_1;//血压
        public String bp_type_2;//血压
        public String bp_type_3;//<单一压>血压
        public String last_info;//最后一次记录时间

    }

    //血糖
    public static class Bs_info {
        /**
         * Four float slots distinguished only by suffix; any slot that is not set reads 0.0f.
         */
        public float bs_type_1;
        public float bs_type_2;
        public float bs_type_3;
        public float bs_type_4;
        public String last_info;//最后更新血糖显示信息
    }

    //饮食
    public static class Meal_info extends BaseBean {
        public int meal_type_1;
        public int meal_type_2;
        public int meal_type_3;
        public int meal_type_4;
        public int meal_type_5;
        public int meal_type_6;
        public String last_info;//饮食记录
    }

    public static class Sport_info {
        /**
         * Four int slots distinguished by suffix, each defaulting to 0.
         */
        public int sport_type_1;
        public int sport_type_2;
        public int sport_type_3;
        public int sport_type_4;
        public String last_info;//最后一次记录时间


    }


}
