/*
 * Mutable data holder for a single meal entry, with one getter and setter per private field and no
 * checks.
 */
package com.norsaza.luckmom.pregnant.bean;

public class RecordMealBean extends BaseBean {

    /**
     * 饮食记录的javabean
     */
    private int id;// 饮食记录ID
    /**
     * Codes 1 to 4 are documented but not enforced, so any int is accepted; an unset instance
     * reads 0, which matches no listed code.
     */
    private int meal_type;// 餐别，1、早餐，2，午餐，3，晚餐，4，加餐
    private String meal_date;// 饮食发生日期
    private String meal_time;// 饮食发生时间
    /**
     * Both time fields are floats, while the meal's own date and time are strings, so callers
     * convert between the two forms.
     */
    private float add_time;//添加时间
    private float update_time;//更新时间
    private String desc;// 备注

    public String getMeal_time() {
        return meal_time;
    }

    public void setMeal_time(String meal_time) {
        this.meal_time = meal_time;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getMeal_type() {
        return meal_type;
    }

    public void setMeal_type(int meal_type) {
        this.meal_type = meal_type;
    }

    public String getMeal_date() {
        return meal_date;
    }

    public void setMeal_date(String meal_date) {
        this.meal_date = meal_date;
    }

    public float getAdd_time() {
        return add_time;
    }

    public void setAdd_time(float add_time) {
        this.add_time = add_time;
    }

    public float getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(float update_time) {
        this.update_time = update_time;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

}
