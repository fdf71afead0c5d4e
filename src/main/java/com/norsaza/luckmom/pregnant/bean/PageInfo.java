/*
 * Paging state read from a list response; either value defaults to 0 when absent.
 */
package com.norsaza.luckmom.pregnant.bean;

/**
 * 分页信息：当前页和总页数
 */
public class PageInfo extends BaseBean {
	private int page_no;
	private int page_total;

	public int getPage_no() {
		return page_no;
	}

	public int getPage_total() {
		return page_total;
	}
}
