/*
 * Holds a date range, a last-menstruation date and three systolic and three diastolic lists of
 * integer readings. The dates are kept as unparsed strings. Setters store the given list
 * references, and getters return those same lists.
 */
package com.norsaza.luckmom.pregnant.bean;

import java.util.List;

public class BloodPressureBean extends BaseBean{
	
	private String from_date;
	private String to_date;
	/**
	 * Kept as text; any parsing or week calculation happens outside this class.
	 */
	private String last_menstruation;
	/**
	 * Each numbered list is stored on its own; nothing here checks that systolic and diastolic
	 * lists of the same number have equal length.
	 */
	private List<Integer> bp_systolic1;
	private List<Integer> bp_systolic2;
	private List<Integer> bp_systolic3;
	private List<Integer> bp_diastolic1;
	private List<Integer> bp_diastolic2;
	private List<Integer> bp_diastolic3;
	
	
	public void setFrom_date(String from_date) {
		this.from_date = from_date;
	}
	public String getFrom_date(){
		return from_date;
	}
	public void setTo_date(String to_date) {
		this.to_date = to_date;
	}
	public String getTo_date(){
		return to_date;
	}
	public void setLast_menstruation(String last_menstruation) {
		this.last_menstruation = last_menstruation;
	}
	public String getLast_menstruation(){
		return last_menstruation;
	}
	public void setBp_systolic1(List<Integer> bp_systolic1) {
		this.bp_systolic1 = bp_systolic1;
	}
	public List<Integer> getBp_systolic1(){
		return bp_systolic1;
	}
	public void setBp_systolic2(List<Integer> bp_systolic2) {
		this.bp_systolic2 = bp_systolic2;
	}
	public List<Integer> getBp_systolic2(){
		return bp_systolic2;
	}
	public void setBp_systolic3(List<Integer> bp_systolic3) {
		this.bp_systolic3 = bp_systolic3;
	}
	public List<Integer> getBp_systolic3(){
		return bp_systolic3;
	}
	public void setBp_diastolic1(List<Integer> bp_diastolic1) {
		this.bp_diastolic1 = bp_diastolic1;
	}
	public List<Integer> getBp_diastolic1(){
		return bp_diastolic1;
	}
	public void setBp_diastolic2(List<Integer> bp_diastolic2) {
		this.bp_diastolic2 = bp_diastolic2;
	}
	public List<Integer> getBp_diastolic2(){
		return bp_diastolic2;
	}
	public void setBp_diastolic3(List<Integer> bp_diastolic3) {
		this.bp_diastolic3 = bp_diastolic3;
	}
	public List<Integer> getBp_diastolic3(){
		return bp_diastolic3;
	}
	
}
