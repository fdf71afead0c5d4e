/*
 * Holds an account_id and a free_money amount kept as a String. Both are exposed by plain getters
 * and setters with no parsing or validation.
 */
package com.norsaza.luckmom.pregnant.bean;

public class MyAccountBean extends BaseBean {

	private int account_id;
	private String free_money;

	public int getAccount_id() {
		return account_id;
	}

	public void setAccount_id(int accountId) {
		this.account_id = accountId;
	}

	public String getFree_money() {
		return free_money;
	}

	public void setFree_money(String freeMoney) {
		this.free_money = freeMoney;
	}

}
