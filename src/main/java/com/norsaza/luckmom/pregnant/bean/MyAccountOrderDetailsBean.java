/*
 * One class serves both the summary and each detail row. The summary fills only money, and a row
 * fills key, value and pre_value; fields absent from a given object stay null. money keeps its
 * sign as text, such as "-20.00".
 */
package com.norsaza.luckmom.pregnant.bean;

/**
 * 订单详情：summary 里的 money（带符号的金额），detail_list 每行的 key（标题）、value（值）、pre_value（备注）
 */
public class MyAccountOrderDetailsBean extends BaseBean {
	private String money;
	private String key;
	private String value;
	private String pre_value;

	public String getMoney() {
		return money;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}

	public String getPre_value() {
		return pre_value;
	}
}
