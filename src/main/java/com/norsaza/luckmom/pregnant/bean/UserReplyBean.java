package com.norsaza.luckmom.pregnant.bean;

/**
 * One user's comment (score 1/3/5) or thanks (gift_type 1 flower, 2 badge, 3 cup) for a doctor.
 */
public class UserReplyBean extends BaseBean {
	private int user_id;
	private String user_phone;
	private String content;
	private String desc;
	private int score;
	private int gift_type;

	public int getUser_id() {
		return user_id;
	}

	public String getUser_phone() {
		return user_phone;
	}

	public String getContent() {
		return content;
	}

	public String getDesc() {
		return desc;
	}

	public int getScore() {
		return score;
	}

	public int getGift_type() {
		return gift_type;
	}
}
