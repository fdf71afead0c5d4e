package com.norsaza.luckmom.pregnant.utils;

import android.os.Environment;

/**
 * 本地存储路径
 */
public class LYConstant {
	// 应用在SD卡上的根目录（以/结尾）
	public static final String DEFAULT_SD_PATH = Environment.getExternalStorageDirectory() + "/pregnant/";
	// 拍照、选图后压缩图片的保存目录
	public static final String DEFAULT_SAVE_IMAGE_PATH = DEFAULT_SD_PATH + "image";
	// LYLog写入的日志文件
	public static final String LogPath = DEFAULT_SD_PATH + "LYLog.txt";
}
