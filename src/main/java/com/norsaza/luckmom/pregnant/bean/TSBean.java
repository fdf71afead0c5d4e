/*
 * Data holder that pairs a week number with three double readings named by the hour suffixes 0h,
 * 1h and 2h. Because it implements Serializable, instances can go through Java object streams.
 */
package com.norsaza.luckmom.pregnant.bean;

import java.io.Serializable;

public class TSBean extends BaseBean implements Serializable {
    private int pregnant_week;
    /**
     * Doubles default to 0.0, so an unset reading looks the same as a recorded zero.
     */
    private double ts_0h;
    private double ts_1h;
    private double ts_2h;
    public int getPregnant_week() {
	return pregnant_week;
    }
    public void setPregnant_week(int pregnant_week) {
	this.pregnant_week = pregnant_week;
    }
    public double getTs_0h() {
	return ts_0h;
    }
    public void setTs_0h(double ts_0h) {
	this.ts_0h = ts_0h;
    }
    public double getTs_1h() {
	return ts_1h;
    }
    public void setTs_1h(double ts_1h) {
	this.ts_1h = ts_1h;
    }
    public double getTs_2h() {
	return ts_2h;
    }
    public void setTs_2h(double ts_2h) {
	this.ts_2h = ts_2h;
    }

}
