package com.norsaza.luckmom.pregnant.bean;

/**
 * A thanks gift: key 1 flower, 2 badge, 3 cup, with its price in yuan.
 */
public class ConsultThanksGiftBean extends BaseBean {
	private int key;
	private String name;
	private int unit_price;

	public int getKey() {
		return key;
	}

	public String getName() {
		return name;
	}

	public int getUnit_price() {
		return unit_price;
	}
}
