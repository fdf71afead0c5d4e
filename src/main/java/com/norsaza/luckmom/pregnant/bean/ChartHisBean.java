/*
 * Holds one text value, which is set only through the constructor and never changed.
 */
package com.norsaza.luckmom.pregnant.bean;

/**
 * 咨询会话的最近一条聊天记录
 */
public class ChartHisBean extends BaseBean {
	private String content;

	public ChartHisBean(String content) {
		this.content = content;
	}

	public String getContent() {
		return content;
	}
}
