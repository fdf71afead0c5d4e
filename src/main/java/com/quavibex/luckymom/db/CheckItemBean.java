/*
 * Plain data holder for one check-item row: id, name, sort key and display position, with getters
 * only for id and name.
 */
package com.quavibex.luckymom.db;

/**
 * 产检项目：本地库lm_check_exam的一行
 */
public class CheckItemBean {

	private int id;
	private String name;
	private String sort;
	private int displayposition;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setSort(String sort) {
		this.sort = sort;
	}
	public void setDisplayposition(int displayposition) {
		this.displayposition = displayposition;
	}
}
