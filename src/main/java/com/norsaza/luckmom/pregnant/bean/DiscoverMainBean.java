/*
 * Carries one discover-list article as mutable properties: id, title, digest, thumbnail and link
 * strings, favorite count, article type, follow flag and video details. Each field is read and
 * written through plain accessors with no checks, and unset fields stay zero or null.
 */
package com.norsaza.luckmom.pregnant.bean;

public class DiscoverMainBean extends BaseBean {

	private int id;
	private String title;
	private String digest;
	private String ar_thumb_img;
	private String ar_url;
	/**
	 * add_time is a String here, whereas ConsultHistoryBean stores its add_time as a long. Code
	 * moving values between the two must convert.
	 */
	private String add_time;
	private int favorite_cnt;
	/**
	 * have_video is an int rather than a boolean, and nothing here limits it to particular values.
	 */
	private int have_video;
	private String video_url;
	private String video_img_url;
	private int video_time;
	private int video_size;
	private String video_tags;
	private int article_type;
	private String is_follow;

	public int getArticle_type() {
		return article_type;
	}

	public void setArticle_type(int articleType) {
		this.article_type = articleType;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDigest() {
		return digest;
	}

	public void setDigest(String digest) {
		this.digest = digest;
	}

	public String getAr_thumb_img() {
		return ar_thumb_img;
	}

	public void setAr_thumb_img(String arThumbImg) {
		this.ar_thumb_img = arThumbImg;
	}

	public String getAr_url() {
		return ar_url;
	}

	public void setAr_url(String arUrl) {
		this.ar_url = arUrl;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String addTime) {
		this.add_time = addTime;
	}

	public String getIs_follow() {
		return is_follow;
	}

	public void setIs_follow(String isFollow) {
		this.is_follow = isFollow;
	}

	public int getFavorite_cnt() {
		return favorite_cnt;
	}

	public void setFavorite_cnt(int favoriteCnt) {
		this.favorite_cnt = favoriteCnt;
	}

	public int getHave_video() {
		return have_video;
	}

	public void setHave_video(int have_video) {
		this.have_video = have_video;
	}

	public String getVideo_url() {
		return video_url;
	}

	public void setVideo_url(String video_url) {
		this.video_url = video_url;
	}

	public String getVideo_img_url() {
		return video_img_url;
	}

	public void setVideo_img_url(String video_img_url) {
		this.video_img_url = video_img_url;
	}

	public int getVideo_time() {
		return video_time;
	}

	public void setVideo_time(int video_time) {
		this.video_time = video_time;
	}

	/**
	 * The getter widens the int video_size to long, while setVideo_size still takes an int. A size
	 * is therefore capped at 2147483647 even though it is read back as a long.
	 */
	public long getVideo_size() {
		return video_size;
	}

	public String getVideo_tags() {
		return video_tags;
	}

	public void setVideo_tags(String video_tags) {
		this.video_tags = video_tags;
	}

	public void setVideo_size(int video_size) {
		this.video_size = video_size;
	}
}
