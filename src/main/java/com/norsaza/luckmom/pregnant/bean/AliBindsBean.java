/*
 * Holds an alipay_bind status string from data plus a local isChecked selection flag that starts
 * false.
 */
package com.norsaza.luckmom.pregnant.bean;

public class AliBindsBean extends BaseBean{
	private String alipay_bind;//"已绑定"
	private boolean isChecked;//是否选中
	
	public String getAlipay_bind() {
		return alipay_bind;
	}
	public void setAlipay_bind(String alipay_bind) {
		this.alipay_bind = alipay_bind;
	}
	public boolean isChecked() {
		return isChecked;
	}
	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}
}
