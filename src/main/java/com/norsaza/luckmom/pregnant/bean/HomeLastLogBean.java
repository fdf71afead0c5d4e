/*
 * Holds a log_type, two int identifiers named depend_id and depend_detail_id, and a content
 * string, each exposed through unchecked accessors. HomeResultBean stores one of these as its
 * last_life_log.
 */
package com.norsaza.luckmom.pregnant.bean;

public class HomeLastLogBean extends BaseBean {
	private int log_type;
	private int depend_id;
	private int depend_detail_id;
	private String content;
	public int getLog_type() {
		return log_type;
	}
	public void setLog_type(int log_type) {
		this.log_type = log_type;
	}
	public int getDepend_id() {
		return depend_id;
	}
	public void setDepend_id(int depend_id) {
		this.depend_id = depend_id;
	}
	public int getDepend_detail_id() {
		return depend_detail_id;
	}
	public void setDepend_detail_id(int depend_detail_id) {
		this.depend_detail_id = depend_detail_id;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	
	

	
}
