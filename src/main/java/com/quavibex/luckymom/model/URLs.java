/*
 * Holds the backend base address and the file-stream prefix built on it; callers build request and
 * image addresses by appending to them.
 */
package com.quavibex.luckymom.model;

/**
 * 接口地址：业务请求为 URL_HOST_BIZ + 业务名（如 "Users/login"）
 */
public class URLs {
	public final static String URL_HOST_BIZ = "http://api-host.example/";
	/** 图片地址前缀，后接文件id */
	public final static String SJTDFILE = URL_HOST_BIZ + "Sjtdfile/getFileSteamById?file_id=";
	public final static String SJTDFILE_NEW = URL_HOST_BIZ + "Sjtdfile/getFileSteamById?file_id=";
}
