package com.quavibex.luckymom.utils;

/**
 * 文件操作工具包
 */
public class FileUtils {
	/** 根据文件绝对路径获取文件名 */
	public static String getFileName(String filePath) {
		return filePath == null ? "" : filePath.substring(filePath.lastIndexOf('/') + 1);
	}
}
