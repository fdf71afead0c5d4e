/*
 * Represents one money-flow entry of an account. It holds ids, a voucher number and type, a flow
 * type, dates, a comment, a descrip text, the flow amount and the final amount. Each field has a
 * plain getter and setter, and no method relates one field to another.
 */
package com.norsaza.luckmom.pregnant.bean;

public class MyAccountMoneyDeatilsBean extends BaseBean {

	private int log_id;
	private String final_free_money;
	private String ym;
	private String add_date;
	private String voucher_no;
	private int flow_type;
	private String comment;
	private int voucher_type;
	/**
	 * flow_free_money is a double, while final_free_money is a String. Nothing here checks that
	 * the final amount agrees with the flow amounts.
	 */
	private double flow_free_money;
	private String descrip;
	/**
	 * account_id has the same name as MyAccountBean's field, but nothing in this class ties an
	 * entry to such an object.
	 */
	private int account_id;

	public int getVoucher_type() {
		return voucher_type;
	}

	public void setVoucher_type(int voucherType) {
		this.voucher_type = voucherType;
	}

	public double getFlow_free_money() {
		return flow_free_money;
	}

	public void setFlow_free_money(double flowFreeMoney) {
		this.flow_free_money = flowFreeMoney;
	}

	public String getDescrip() {
		return descrip;
	}

	public void setDescrip(String descrip) {
		this.descrip = descrip;
	}

	public int getAccount_id() {
		return account_id;
	}

	public void setAccount_id(int accountId) {
		this.account_id = accountId;
	}

	public int getLog_id() {
		return log_id;
	}

	public void setLog_id(int logId) {
		this.log_id = logId;
	}

	public String getFinal_free_money() {
		return final_free_money;
	}

	public void setFinal_free_money(String finalFreeMoney) {
		this.final_free_money = finalFreeMoney;
	}

	public String getYm() {
		return ym;
	}

	public void setYm(String ym) {
		this.ym = ym;
	}

	public String getAdd_date() {
		return add_date;
	}

	public void setAdd_date(String addDate) {
		this.add_date = addDate;
	}

	public String getVoucher_no() {
		return voucher_no;
	}

	public void setVoucher_no(String voucherNo) {
		this.voucher_no = voucherNo;
	}

	public int getFlow_type() {
		return flow_type;
	}

	public void setFlow_type(int flowType) {
		this.flow_type = flowType;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

}
