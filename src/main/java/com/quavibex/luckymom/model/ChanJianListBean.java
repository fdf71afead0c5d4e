/*
 * Groups the exam details of one pregnancy week, built by ChanJianDetailBean.parseChanJianList,
 * which sets the week from the key it read and the details from that key's array.
 */
package com.quavibex.luckymom.model;

import com.quavibex.luckymom.app.AppException;

import java.util.List;

import org.json.JSONObject;

public class ChanJianListBean extends Base{
	private int yunchan_week;
	private List<ChanJianDetailBean> chanBean;
	public int getYunchan_week() {
		return yunchan_week;
	}
	public void setYunchan_week(int yunchan_week) {
		this.yunchan_week = yunchan_week;
	}
	public List<ChanJianDetailBean> getChanBean() {
		return chanBean;
	}
	public void setChanBean(List<ChanJianDetailBean> chanBean) {
		this.chanBean = chanBean;
	}
	@Override
	public Base parseObject(JSONObject jsonObject) throws AppException {
		return null;
	}
	
	
	
}
