/*
 * Keeps one DBManager per database name in a static map, each wrapping a helper built with
 * DB_VERSION 1. openDatabase hands out a writable database, which the caller closes.
 */
package com.norsaza.luckmom.pregnant.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.Map;

/**
 * 按数据库名管理SQLite，每个库一个实例
 */
public class DBManager {
	private static final int DB_VERSION = 1;
	private static Map<String, DBManager> mInstances = new HashMap<String, DBManager>();
	private SQLite mSQLite;

	private DBManager(Context context, String dbName) {
		// The application context is used because the instance stays in the static map for the
		// whole process.
		mSQLite = new SQLite(context.getApplicationContext(), dbName, null, DB_VERSION);
	}

	public static synchronized DBManager getInstance(Context context, String dbName) {
		DBManager manager = mInstances.get(dbName);
		if (manager == null) {
			manager = new DBManager(context, dbName);
			mInstances.put(dbName, manager);
		}
		return manager;
	}

	// 使用者用完后自行close
	public SQLiteDatabase openDatabase() {
		return mSQLite.getWritableDatabase();
	}
}
