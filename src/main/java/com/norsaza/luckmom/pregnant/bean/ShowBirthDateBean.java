/*
 * Holds two strings, an image address and a text value, each with a plain getter and setter and
 * each null until set.
 */
package com.norsaza.luckmom.pregnant.bean;

public class ShowBirthDateBean extends BaseBean {

    private String img_url;
    private String set_info;

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getSet_info() {
        return set_info;
    }

    public void setSet_info(String set_info) {
        this.set_info = set_info;
    }
}
