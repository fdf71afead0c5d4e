/*
 * Stores chat messages in table im_msg_his of the database named by Constant.DB_SHAIXUANNAME and
 * reads them back by thread id. Each method opens the database through DBManager, runs one
 * statement and closes it, so no connection is kept between calls. Paging and the latest-message
 * lookup order by msg_time, then _id, so messages within the same second keep their insert order.
 */
package com.norsaza.luckmom.pregnant.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norsaza.luckmom.pregnant.bean.ChartHisBean;
import com.norsaza.luckmom.pregnant.bean.Constant;
import com.norsaza.luckmom.pregnant.bean.IMMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天记录存储，表 im_msg_his，按咨询单号(thread_id)分组
 */
public class MessageManager {
	private static MessageManager mInstance;
	private DBManager mDbManager;

	private MessageManager(Context context) {
		mDbManager = DBManager.getInstance(context, Constant.DB_SHAIXUANNAME);
	}

	public static synchronized MessageManager getInstance(Context context) {
		// Created once, with the first Context passed; later calls ignore their argument.
		if (mInstance == null) {
			mInstance = new MessageManager(context);
		}
		return mInstance;
	}

	// 保存消息，并把生成的_id写回消息
	public void saveIMMessage(IMMessage msg) {
		ContentValues values = new ContentValues();
		values.put("content", msg.getContent());
		values.put("msg_from", msg.getFromSubJid());
		values.put("msg_time", msg.getTime());
		values.put("msg_type", msg.getMsgType());
		values.put("thread_id", msg.getThread_id());
		values.put("isSendFailed", msg.getIsSendFailed());
		values.put("isSystem", msg.getIsSystem());
		values.put("isUnreadAudio", msg.getIsUnreadAudio());
		SQLiteDatabase db = mDbManager.openDatabase();
		// insert returns the new row id, or -1 when the row could not be written, and that value
		// is stored on the message.
		msg.set_id((int) db.insert("im_msg_his", null, values));
		db.close();
	}

	// 分页取某会话的消息，第pageNo页（从1开始）为最新的一页；页内按发送先后（同一秒内按存入先后）
	public List<IMMessage> getMessageListByThreadId(int threadId, int pageNo, int pageSize) {
		SQLiteDatabase db = mDbManager.openDatabase();
		// The inner query takes one page counting back from the newest message, and the outer
		// query puts it oldest first. With pageNo 2 and pageSize 20, the 20 newest are skipped and
		// the next 20 come back in time order.
		Cursor cursor = db.rawQuery("select * from (select _id, content, msg_from, msg_time, msg_type, isSendFailed, isSystem, isUnreadAudio"
				+ " from im_msg_his where thread_id = ? order by msg_time desc, _id desc limit ? offset ?) order by msg_time, _id",
				new String[] { String.valueOf(threadId), String.valueOf(pageSize), String.valueOf((pageNo - 1) * pageSize) });
		List<IMMessage> list = new ArrayList<IMMessage>();
		while (cursor.moveToNext()) {
			IMMessage msg = new IMMessage();
			msg.set_id(cursor.getInt(0));
			msg.setContent(cursor.getString(1));
			msg.setFromSubJid(cursor.getString(2));
			msg.setTime(cursor.getString(3));
			msg.setMsgType(cursor.getInt(4));
			// thread_id is not selected, so it is copied from the argument.
			msg.setThread_id(threadId);
			msg.setIsSendFailed(cursor.getInt(5));
			msg.setIsSystem(cursor.getInt(6));
			msg.setIsUnreadAudio(cursor.getInt(7));
			list.add(msg);
		}
		cursor.close();
		db.close();
		return list;
	}

	// 某会话最近一条消息，没有返回null
	public ChartHisBean getRecentMsgToThread(int threadId) {
		SQLiteDatabase db = mDbManager.openDatabase();
		Cursor cursor = db.rawQuery("select content from im_msg_his where thread_id = ? order by msg_time desc, _id desc limit 1",
				new String[] { String.valueOf(threadId) });
		ChartHisBean bean = cursor.moveToFirst() ? new ChartHisBean(cursor.getString(0)) : null;
		cursor.close();
		db.close();
		return bean;
	}

	// 更新消息的标志字段（isUnreadAudio 或 isSendFailed）
	public void updateIsUnreadAudio(String id, int value, String field) {
		SQLiteDatabase db = mDbManager.openDatabase();
		// field is placed in the statement text rather than bound, so it must be an im_msg_his
		// column name such as isUnreadAudio or isSendFailed; value and id are bound.
		db.execSQL("update im_msg_his set " + field + " = ? where _id = ?", new Object[] { value, id });
		db.close();
	}
}
