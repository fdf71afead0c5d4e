/*
 * Updates notice rows in table im_notice, in the same database MessageManager uses, through the
 * shared DBManager for Constant.DB_SHAIXUANNAME.
 */
package com.norsaza.luckmom.pregnant.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.norsaza.luckmom.pregnant.bean.Constant;

/**
 * 聊天通知存储，表 im_notice
 */
public class NoticeManager {
	private static NoticeManager mInstance;
	private DBManager mDbManager;

	private NoticeManager(Context context) {
		mDbManager = DBManager.getInstance(context, Constant.DB_SHAIXUANNAME);
	}

	public static synchronized NoticeManager getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new NoticeManager(context);
		}
		return mInstance;
	}

	// 更新来自某人的通知状态（如置为已读0）
	public void updateStatusByFrom(String from, int status) {
		SQLiteDatabase db = mDbManager.openDatabase();
		// Every row whose notice_from matches gets the new status, not only the latest one.
		db.execSQL("update im_notice set status = ? where notice_from = ?", new Object[] { status, from });
		db.close();
	}
}
