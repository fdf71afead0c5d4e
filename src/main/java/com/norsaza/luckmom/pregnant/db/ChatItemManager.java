/*
 * Wraps a DBManager handle in a lazily created singleton and runs SQL through it. Each call opens
 * the database, does its work and closes it again, so no connection is held between calls.
 */
package com.norsaza.luckmom.pregnant.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norsaza.luckmom.pregnant.bean.ChatItemBean;

import java.util.ArrayList;
import java.util.List;

public class ChatItemManager {
    /**
     * Static, so every instance shares it; only the private constructor sets it, and getInstance
     * runs that constructor on its first call.
     */
    private static DBManager mDbManager = null;
    private static ChatItemManager mChatItmeManager = null;

    private ChatItemManager(Context context) {
        mDbManager = DBManager.getInstance(context, "db_shaixuan_name");
    }

    /**
     * Only the first call's context is used; later calls return the same object whatever context
     * they pass.
     */
    public static ChatItemManager getInstance(Context context) {
        if (null == mChatItmeManager) {
            mChatItmeManager = new ChatItemManager(context);
        }
        return mChatItmeManager;
    }

    public void execSql(String sql) {
        SQLiteDatabase dataBase = mDbManager.openDatabase();
        try {
            dataBase.execSQL(sql);
        } finally {
            // The close is in finally so the database is released even when execSQL throws on bad
            // SQL.
            dataBase.close();
        }
    }

    public void execSql(String sql, Object[] bindArgs) {
        SQLiteDatabase dataBase = mDbManager.openDatabase();
        try {
            dataBase.execSQL(sql, bindArgs);
        } finally {
            dataBase.close();
        }
    }

    public List<ChatItemBean> selectChatItem(String sql) {

        SQLiteDatabase dataBase = mDbManager.openDatabase();
        Cursor cursor = dataBase.rawQuery(sql, null);
        List<ChatItemBean> list = new ArrayList<>();

        while (cursor.moveToNext()) {
            // Columns are read by position, so the query must return at least 13 columns in this
            // order, with integers at 0, 1, 3 and 6; the talking_list layout in SQLite.onCreate
            // fits this pattern.
            ChatItemBean messageBean = new ChatItemBean(cursor.getInt(0),
                    cursor.getInt(1), cursor.getString(2), cursor.getInt(3),
                    cursor.getString(4), cursor.getString(5), cursor.getInt(6),
                    cursor.getString(7), cursor.getString(8),
                    cursor.getString(9), cursor.getString(10),
                    cursor.getString(11), cursor.getString(12));
            list.add(messageBean);
        }

        cursor.close();
        dataBase.close();
        return list;
    }

}
