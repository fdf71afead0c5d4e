package com.norsaza.luckmom.pregnant.bean;

/**
 * The newest chat message of a consult, as the consult list previews it.
 */
public class ChartHisBean extends BaseBean {
	private String content;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
