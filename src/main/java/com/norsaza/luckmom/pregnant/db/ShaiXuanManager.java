/*
 * Keeps search history in search_history through a lazily created singleton. addMessage inserts
 * one search string, and selectMessage runs a caller-supplied query and returns column 1 of each
 * row, opening and closing the database on every call.
 */
package com.norsaza.luckmom.pregnant.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class ShaiXuanManager {
    private static DBManager mDbManager = null;
    private static ShaiXuanManager mInstance = null;

    private ShaiXuanManager(Context context) {
        mDbManager = DBManager.getInstance(context, "db_shaixuan_name");
    }

    public static ShaiXuanManager getInstance(Context context) {
        if (null == mInstance) {
            mInstance = new ShaiXuanManager(context);
        }
        return mInstance;
    }

    public void addMessage(String message) {
        SQLiteDatabase dataBase = mDbManager.openDatabase();
        // The text is bound as a parameter, so quotes in a search need no escaping.
        String sql = "insert into search_history  (search_values) values(?)";
        try {
            dataBase.execSQL(sql, new Object[]{message});
        } finally {
            dataBase.close();
        }
    }

    public List<String> selectMessage(String sql) {

        SQLiteDatabase dataBase = mDbManager.openDatabase();
        Cursor cursor = dataBase.rawQuery(sql, null);
        List<String> list = new ArrayList<String>();
        while (cursor.moveToNext()) {
            // Index 1 is search_values when the query selects * from search_history, since id is
            // column 0.
            list.add(cursor.getString(1));
        }
        cursor.close();
        dataBase.close();
        return list;
    }
}
