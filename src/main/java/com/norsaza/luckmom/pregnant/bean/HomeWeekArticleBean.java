/*
 * Read-only title and link for the home screen's weekly article, filled by deserialization.
 */
package com.norsaza.luckmom.pregnant.bean;

/**
 * 首页本周文章（getIndexInfo 的 pregnant_week_article）
 */
public class HomeWeekArticleBean extends BaseBean {
	private String title;
	private String ar_url;

	public String getTitle() {
		return title;
	}

	public String getAr_url() {
		return ar_url;
	}
}
