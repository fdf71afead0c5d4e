/*
 * Holds one push notice as stored in lm_notice. UserSqlManager.add writes the three fields, and
 * findWithBean rebuilds a notice through the three-argument constructor in type, content, other_id
 * order.
 */
package com.norsaza.luckmom.pregnant.bean;

/**
 * 推送通知（JPush附加字段），本地存于lm_notice
 */
public class UserSQL extends BaseBean {
	private int notice_type;// 通知类型，见Constant.NOTICE_TYPE_*
	private String notice_content;
	private int other_id;// 关联ID（咨询单、账户记录等）

	public UserSQL() {
	}

	public UserSQL(int notice_type, String notice_content, int other_id) {
		this.notice_type = notice_type;
		this.notice_content = notice_content;
		this.other_id = other_id;
	}

	public int getNotice_type() {
		return notice_type;
	}

	public String getNotice_content() {
		return notice_content;
	}

	public int getOther_id() {
		return other_id;
	}
}
