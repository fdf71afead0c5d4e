/*
 * Defines the app's SQLite schema through SQLiteOpenHelper. onCreate builds five tables the first
 * time the database file is created. onUpgrade runs when the version passed to the constructor is
 * higher than the stored one. No table is dropped or rebuilt on upgrade; the only change is an
 * added column on an existing person table.
 */
package com.norsaza.luckmom.pregnant.db;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SQLite extends SQLiteOpenHelper {

    /**
     * name, factory and version go straight to SQLiteOpenHelper; raising version is what makes
     * onUpgrade run on an existing file.
     */
    public SQLite(Context context, String name, SQLiteDatabase.CursorFactory factory,
                  int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every column here is NOT NULL with a default, so an insert may leave out any field.
        db.execSQL("CREATE TABLE lm_notice ("
                + "  id INTEGER PRIMARY KEY AUTOINCREMENT ," //主键
                + "  server_client int NOT NULL default 0 , "
                + "  from_user_type int NOT NULL default 0 , "
                + "  from_user_id int NOT NULL default 0,"  // 来自用户ID, 默认0
                + "  other_id int NOT NULL default 0,"      // 其他ID, 默认0
                + "  notice_type int NOT NULL default 0,"
                + "  notice_content varchar(256) NOT NULL default ' ' , "
                + "  add_time datetime not null default '2015-08-01', "
                + "  update_time datetime not null default '2015-08-01'"
                + ");"
        );
        db.execSQL("CREATE TABLE [im_msg_his] (" + "	[_id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," +
                "   [content] TEXT, " + "	[msg_from] NVARCHAR, " + "	[msg_to] NVARCHAR, " + "	[msg_time] TEXT, "
                + "	[msg_type] INTEGER," + "	[thread_id] INTEGER," + "   [isSendFailed]  INTEGER," +
                "   [isSystem]      INTEGER," + "   [isUnreadAudio]  INTEGER" + ");"
        );

        db.execSQL("CREATE TABLE [im_notice] " + " ([_id] INTEGER NOT NULL  PRIMARY KEY AUTOINCREMENT, "
                + "	[type] INTEGER, " + "	[title] NVARCHAR, " + "	[content] TEXT, " + "	[notice_from] NVARCHAR, "
                + "	[notice_to] NVARCHAR, " + "	[notice_time] TEXT, " + "	[thread_id] INTEGER,"
                + "	[status] INTEGER" + ");"
        );

        // apply_id is the primary key without AUTOINCREMENT, so rows are keyed by the supplied id
        // and a plain insert of an existing id fails; the column order matches the positional
        // reads in ChatItemManager.selectChatItem.
        db.execSQL("CREATE TABLE talking_list (" + "apply_id INTEGER PRIMARY KEY," + "message_add_time INTEGER,"
                + "last_message TEXT," + "doctor_id INTEGER, " + "doctor_phone TEXT," + "doctor_name TEXT,"
                + "status INTEGER," + "doc_rank_name TEXT," + "depart TEXT," + "hospital TEXT,"
                + "img_file_ids TEXT," + "content  TEXT," + "price TEXT);"
        );
        // UNIQUE on search_values makes a second insert of the same text fail, which
        // ShaiXuanManager.addMessage surfaces as an exception from execSQL.
        db.execSQL("CREATE TABLE search_history (\r\n"
                + "    id            integer PRIMARY KEY,\r\n"
                + "    search_values VARCHAR (30) UNIQUE\r\n" + ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // sqlite_master is checked first so the ALTER runs only when a table named person exists;
        // onCreate never creates one, so on a database built by this class the upgrade changes
        // nothing.
        if (DatabaseUtils.queryNumEntries(db, "sqlite_master", "type=? AND name=?", new String[]{"table", "person"}) > 0) {
            db.execSQL("ALTER TABLE person ADD phone VARCHAR(12) NULL");
        }
    }

}
