/*
 * Opens lm.db in the app's database directory and fills it from the text asset on first use.
 * openDatabase looks for the lm_check_exam table in sqlite_master and runs load only while that
 * table is missing; closeDatabase releases the handle.
 */
package com.quavibex.luckymom.db;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Collections;

/**
 * 本地库lm.db（产检项目、指标和选项，GenericDAO读取）。第一次打开时按assets/lm_db.txt建表并写入：
 * "@表名 列定义,..."开始一张表，其后每行是一条记录，各值以Tab分隔。
 */
public class DBManager {

	public static final String DB_NAME = "lm.db";
	private final Context context;
	private SQLiteDatabase database;

	public DBManager(Context context) {
		this.context = context;
	}

	public void openDatabase() {
		File file = context.getDatabasePath(DB_NAME);
		// Creates the databases directory so openOrCreateDatabase has a parent to create the file
		// in.
		file.getParentFile().mkdirs();
		database = SQLiteDatabase.openOrCreateDatabase(file, null);
		if (DatabaseUtils.queryNumEntries(database, "sqlite_master", "name=?", new String[] { "lm_check_exam" }) == 0) {
			try {
				load();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private void load() throws IOException {
		BufferedReader in = new BufferedReader(new InputStreamReader(context.getAssets().open("lm_db.txt"), "UTF-8"));
		database.beginTransaction();
		try {
			String line, insert = null;
			while ((line = in.readLine()) != null) {
				if (line.startsWith("@")) {
					String[] def = line.substring(1).split(" ", 2);
					database.execSQL("CREATE TABLE " + def[0] + " (" + def[1] + ")");
					// One placeholder per comma-separated column definition: "id INTEGER,name
					// TEXT" gives VALUES (?,?).
					insert = "INSERT INTO " + def[0] + " VALUES ("
							+ TextUtils.join(",", Collections.nCopies(def[1].split(",").length, "?")) + ")";
				} else if (line.length() > 0) {
					// The -1 limit keeps trailing empty fields, so a row ending in a Tab still
					// supplies every column.
					database.execSQL(insert, line.split("\t", -1));
				}
			}
			// All tables commit together; an IOException or SQL error rolls everything back,
			// leaving lm_check_exam missing so the next open loads again.
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
			in.close();
		}
	}

	public void closeDatabase() {
		if (database != null) {
			database.close();
		}
	}
}
