/*
 * Holds one home-screen article as mutable properties read and written by plain accessors: ids,
 * title, digest, follow flag, image and link strings, gestational week and day, favorite count and
 * article type. No setter validates or converts its input. Unset ints stay 0 and strings stay
 * null.
 */
package com.norsaza.luckmom.pregnant.bean;

public class HomeAriticleBean extends BaseBean {
	/**
	 * id and article_id are separate fields with their own accessors. Setting one never changes
	 * the other.
	 */
	private int id;
	private int article_id;
	/**
	 * abstractt has two accessor pairs: getAbstractt/setAbstractt and getAbstract/setAbstract.
	 * Both read and write this same field.
	 */
	private String abstractt;
	private String is_follow;
	private String title;
	private String ar_thumb_img;
	private String ar_url;
	private String digest;
	private int gestational_week_start;
	private int gestational_day;
	private int favorite_cnt;
	private int article_type;
	
	 public int getArticle_id() {
			return article_id;
		}
		public void setArticle_id(int article_id) {
			this.article_id = article_id;
		}
	public String getAbstractt() {
		return abstractt;
	}
	public void setAbstractt(String abstractt) {
		this.abstractt = abstractt;
	}
	public String getDigest() {
		return digest;
	}
	public void setDigest(String digest) {
		this.digest = digest;
	}
	public int getGestational_week_start() {
		return gestational_week_start;
	}
	public void setGestational_week_start(int gestational_week_start) {
		this.gestational_week_start = gestational_week_start;
	}
	public int getGestational_day() {
		return gestational_day;
	}
	public void setGestational_day(int gestational_day) {
		this.gestational_day = gestational_day;
	}
	public int getFavorite_cnt() {
		return favorite_cnt;
	}
	public void setFavorite_cnt(int favorite_cnt) {
		this.favorite_cnt = favorite_cnt;
	}

	public void setId(int id)
	{
		this.id=id;
	}

	public void setArticle_type(int article_type) {
		this.article_type = article_type;
	}

	public int getId(){
		return this.id;
	}

	public int getArticle_type() {
		return article_type;
	}

	public String getIs_follow() {
		return is_follow;
	}
	public void setIs_follow(String is_follow) {
		this.is_follow = is_follow;
	}
	/**
	 * setAbstract("a") followed by getAbstractt() returns "a", because both names share the
	 * abstractt field.
	 */
	public String getAbstract() {
		return abstractt;
	}
	public void setAbstract(String ay_abstract) {
		this.abstractt = ay_abstract;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getAr_thumb_img() {
		return ar_thumb_img;
	}
	public void setAr_thumb_img(String ar_thumb_img) {
		this.ar_thumb_img = ar_thumb_img;
	}

	public String getAr_url() {
		return ar_url;
	}
	public void setAr_url(String ar_url) {
		this.ar_url = ar_url;
	}

}
