/*
 * Describes one article entry: id, title, author, source, thumbnail, digest, content address, time
 * added, favorite count, follow status and article type. Numeric fields default to 0 and string
 * fields to null when unset.
 */
package com.norsaza.luckmom.pregnant.bean;

public class CollectBean extends BaseBean{
	 private int id;
	 private String title;// 文章标题
	 private String author;// 医生(作者)名字
	 private String ar_source;// 文章来源
     private String ar_thumb_img;// 封图
     private String digest;// 文章摘要
     private String ar_url;// 文章详细内容地址
     private String add_time;//添加时间
     private int favorite_cnt;
     /**
      * A String, not a boolean, so checks of the follow state must compare text values.
      */
     private String is_follow;//	是否收藏
     /**
      * Plain int code; this class gives no meaning to its values.
      */
     private int  article_type;// 文章类型

	public int getArticle_type() {
		return article_type;
	}

	public void setArticle_type(int article_type) {
		this.article_type = article_type;
	}

	public String getIs_follow() {
		return is_follow;
	}

	public void setIs_follow(String is_follow) {
		this.is_follow = is_follow;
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

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getAr_source() {
		return ar_source;
	}

	public void setAr_source(String ar_source) {
		this.ar_source = ar_source;
	}

	public String getAr_thumb_img() {
		return ar_thumb_img;
	}

	public void setAr_thumb_img(String ar_thumb_img) {
		this.ar_thumb_img = ar_thumb_img;
	}

	public String getDigest() {
		return digest;
	}

	public void setDigest(String digest) {
		this.digest = digest;
	}

	public String getAr_url() {
		return ar_url;
	}

	public void setAr_url(String ar_url) {
		this.ar_url = ar_url;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public int getFavorite_cnt() {
		return favorite_cnt;
	}

	public void setFavorite_cnt(int favorite_cnt) {
		this.favorite_cnt = favorite_cnt;
	}
}
