/*
 * Combines the details shown for one doctor: profile, follow state, user comments, comment and
 * service counts, and the services offered as a ConsultBean. Accessor names keep the commnent_list
 * spelling.
 */
package com.norsaza.luckmom.pregnant.bean;

import java.util.List;

public class ConsultDoctorDetailBean extends BaseBean{
	private DoctorBean doctor_info;//医生信息
	
	/**
	 * An int, not a boolean, so the follow state is read from its number.
	 */
	private int followed;//是否关注
	private List<UserReplyBean> commnent_list;//用户评论列表
	/**
	 * Stored apart from commnent_list, so it may differ from that list's size, for example when
	 * only some of the comments are included.
	 */
	private int comment_count;//评论数量
	private int service_count;//咨询（服务）次数
	private ConsultBean service_list;//服务列表
	public DoctorBean getDoctor_info() {
		return doctor_info;
	}
	public void setDoctor_info(DoctorBean doctor_info) {
		this.doctor_info = doctor_info;
	}
	public int getFollowed() {
		return followed;
	}
	public void setFollowed(int followed) {
		this.followed = followed;
	}
	public List<UserReplyBean> getCommnent_list() {
		return commnent_list;
	}
	public void setCommnent_list(List<UserReplyBean> commnent_list) {
		this.commnent_list = commnent_list;
	}
	public int getComment_count() {
		return comment_count;
	}
	public void setComment_count(int comment_count) {
		this.comment_count = comment_count;
	}
	public int getService_count() {
		return service_count;
	}
	public void setService_count(int service_count) {
		this.service_count = service_count;
	}
	public ConsultBean getService_list() {
		return service_list;
	}
	public void setService_list(ConsultBean service_list) {
		this.service_list = service_list;
	}
	
	
}
