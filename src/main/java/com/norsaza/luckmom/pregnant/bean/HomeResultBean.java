/*
 * Aggregates the home screen's data: a resolved count, pregnant stage, current date and time,
 * last_menstruation, login flag, user id and name. It also holds three nested beans,
 * pregnant_week_article, last_life_log and article. All fields are read and written through plain
 * accessors. The nested beans stay null until their setters are called.
 */
package com.norsaza.luckmom.pregnant.bean;

public class HomeResultBean extends BaseBean {
	private int resolved_count;
	private int pregnant_stage;
	private String current_date;
	private String last_menstruation;
	/**
	 * isLogin is an int, not a boolean, and nothing here restricts its values.
	 */
	private int isLogin;
	public int getIsLogin() {
		return isLogin;
	}
	public void setIsLogin(int isLogin) {
		this.isLogin = isLogin;
	}
	public int getUser_id() {
		return user_id;
	}
	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}
	public String getUser_name() {
		return user_name;
	}
	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}
	/**
	 * user_id and user_name are declared after their accessors; Java allows that order.
	 */
	private int user_id;
	private String user_name;
	public int getPregnant_stage() {
		return pregnant_stage;
	}
	public void setPregnant_stage(int pregnant_stage) {
		this.pregnant_stage = pregnant_stage;
	}
	public String getLast_menstruation() {
		return last_menstruation;
	}
	public void setLast_menstruation(String last_menstruation) {
		this.last_menstruation = last_menstruation;
	}
	/**
	 * The setters for these nested beans store the reference they are given. Later changes made
	 * through the caller's reference therefore show up through the getters too.
	 */
	private HomeWeekArticleBean pregnant_week_article;
	private HomeLastLogBean last_life_log;
	private HomeAriticleBean article;
	private long current_time;
	
	public int getResolved_count() {
		return resolved_count;
	}
	public long getCurrent_time() {
		return current_time;
	}
	public void setCurrent_time(long current_time) {
		this.current_time = current_time;
	}
	public String getCurrent_date() {
		return current_date;
	}
	public void setCurrent_date(String current_date) {
		this.current_date = current_date;
	}
	public void setResolved_count(int resolved_count) {
		this.resolved_count = resolved_count;
	}
	public HomeWeekArticleBean getPregnant_week_article() {
		return pregnant_week_article;
	}
	public void setPregnant_week_article(
			HomeWeekArticleBean pregnant_week_article) {
		this.pregnant_week_article = pregnant_week_article;
	}
	public HomeLastLogBean getLast_life_log() {
		return last_life_log;
	}
	public void setLast_life_log(HomeLastLogBean last_life_log) {
		this.last_life_log = last_life_log;
	}
	public HomeAriticleBean getArticle() {
		return article;
	}
	public void setArticle(HomeAriticleBean article) {
		this.article = article;
	}
	

}
