/*
 * Stores push-notice flags in table lm_notice of a per-user database named Constant.DB_NAME plus
 * the logged-in phone, or guest when nobody is logged in. Public methods turn UserSQL records,
 * types and id lists into bound SQL. exec and exists open the database, run one statement and
 * close it on every call. Comma-separated arguments become IN clauses with one placeholder per
 * item. The database is fixed when the instance is built, so SetInstance must run after a login
 * for later calls to reach that user's database.
 */
package com.norsaza.luckmom.pregnant.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norsaza.luckmom.pregnant.application.LMApplication;
import com.norsaza.luckmom.pregnant.bean.Constant;
import com.norsaza.luckmom.pregnant.bean.UserInfoBean;
import com.norsaza.luckmom.pregnant.bean.UserSQL;

import java.util.ArrayList;
import java.util.List;

/**
 * 推送通知（未读提示）存储，表 lm_notice，每个用户一个库
 */
public class UserSqlManager {
	private static UserSqlManager mInstance;
	private DBManager mDbManager;

	private UserSqlManager() {
		UserInfoBean user = LMApplication.getInstance().getLoginInfo();
		mDbManager = DBManager.getInstance(LMApplication.getInstance(),
				Constant.DB_NAME + "_" + (user == null ? "guest" : user.getUser_phone()));
	}

	// 登录后切换到当前用户的库
	public static void SetInstance() {
		// Replaces any earlier instance outright, which switches the database; getInstance builds
		// one only when none exists yet.
		mInstance = new UserSqlManager();
	}

	public static UserSqlManager getInstance() {
		if (mInstance == null) {
			SetInstance();
		}
		return mInstance;
	}

	public void add(UserSQL bean) {
		exec("insert into lm_notice (other_id, notice_type, notice_content) values (?, ?, ?)",
				bean.getOther_id(), bean.getNotice_type(), bean.getNotice_content());
	}

	// 是否有某类型的通知
	public boolean findLook(String type) {
		return exists("select 1 from lm_notice where notice_type = ?", type);
	}

	public boolean findLook(int type, int otherId) {
		return exists("select 1 from lm_notice where notice_type = ? and other_id = ?", String.valueOf(type),
				String.valueOf(otherId));
	}

	public void deleteType(int type) {
		exec("delete from lm_notice where notice_type = ?", type);
	}

	public void deleteType(int type, int otherId) {
		exec("delete from lm_notice where notice_type = ? and other_id = ?", type, otherId);
	}

	// otherIds 为逗号分隔的多个ID
	public void deleteType(int type, String otherIds) {
		String[] ids = otherIds.split(",");
		// Example: otherIds "3,7" gives "other_id in (?,?)" with arguments type, "3", "7"; concat
		// puts type first to match the first placeholder.
		exec("delete from lm_notice where notice_type = ? and other_id in (" + marks(ids.length) + ")",
				concat(String.valueOf(type), ids));
	}

	// types 为逗号分隔的多个类型
	public List<UserSQL> findWithBean(String types) {
		String[] arr = types.split(",");
		SQLiteDatabase db = mDbManager.openDatabase();
		Cursor cursor = db.rawQuery("select notice_type, notice_content, other_id from lm_notice where notice_type in ("
				+ marks(arr.length) + ")", arr);
		List<UserSQL> list = new ArrayList<UserSQL>();
		while (cursor.moveToNext()) {
			list.add(new UserSQL(cursor.getInt(0), cursor.getString(1), cursor.getInt(2)));
		}
		cursor.close();
		db.close();
		return list;
	}

	public void deleteByTypes(int otherId, String types) {
		String[] arr = types.split(",");
		// Here other_id comes first in the SQL, so it leads the argument array ahead of the types.
		exec("delete from lm_notice where other_id = ? and notice_type in (" + marks(arr.length) + ")",
				concat(String.valueOf(otherId), arr));
	}

	private void exec(String sql, Object... args) {
		SQLiteDatabase db = mDbManager.openDatabase();
		db.execSQL(sql, args);
		db.close();
	}

	private boolean exists(String sql, String... args) {
		SQLiteDatabase db = mDbManager.openDatabase();
		Cursor cursor = db.rawQuery(sql, args);
		// True as soon as one row matches; the row's content is never read.
		boolean found = cursor.moveToFirst();
		cursor.close();
		db.close();
		return found;
	}

	private static String marks(int count) {
		// One placeholder per value: count 3 gives "?,?,?", and count 1 gives a single "?".
		StringBuilder sb = new StringBuilder("?");
		for (int i = 1; i < count; i++) {
			sb.append(",?");
		}
		return sb.toString();
	}

	private static Object[] concat(String first, String[] rest) {
		Object[] all = new Object[rest.length + 1];
		all[0] = first;
		System.arraycopy(rest, 0, all, 1, rest.length);
		return all;
	}
}
