/*
 * Holds a picture's title, gourl and imgurl strings, each exposed through unchecked getters and
 * setters.
 */
package com.norsaza.luckmom.pregnant.bean;

public class PictureBean extends BaseBean {
	private String title;
	private String gourl;
	private String imgurl;
	
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getGourl() {
		return gourl;
	}
	public void setGourl(String gourl) {
		this.gourl = gourl;
	}
	public String getImgurl() {
		return imgurl;
	}
	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}
	

}
