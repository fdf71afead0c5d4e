/*
 * Stores one value per key as a Java-serialized file in a chosen directory, named by the MD5 of
 * the key so any key string gives a valid file name. Writing a key again overwrites its file;
 * reads return null when the file is missing, cannot be read or holds another type.
 */
package com.norsaza.luckmom.pregnant.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 简单文件缓存：每个key一个文件（文件名为key的MD5），存字符串或可序列化对象
 */
public class ACache {
	private File mDir;

	private ACache(File dir) {
		mDir = dir;
		mDir.mkdirs();
	}

	// 应用缓存目录下的ACache
	public static ACache get(Context context) {
		return new ACache(new File(context.getCacheDir(), "ACache"));
	}

	public static ACache get(File dir) {
		return new ACache(dir);
	}

	private File file(String key) {
		return new File(mDir, StringUtils.MD5(key));
	}

	public void put(String key, String value) {
		// Strings take the serialized-object path too, which is why getAsString can read them back
		// through getAsObject.
		put(key, (Serializable) value);
	}

	public void put(String key, Serializable value) {
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(key)))) {
			out.writeObject(value);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 没有缓存或读取失败返回null
	public Object getAsObject(String key) {
		File f = file(key);
		if (!f.exists()) {
			return null;
		}
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(f))) {
			return in.readObject();
		} catch (Exception e) {
			return null;
		}
	}

	public String getAsString(String key) {
		Object value = getAsObject(key);
		return value instanceof String ? (String) value : null;
	}

	public void remove(String key) {
		file(key).delete();
	}
}
