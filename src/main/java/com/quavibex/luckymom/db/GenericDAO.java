/*
 * Holds one process-wide SQLite connection to lm.db and reads the exam checklist tables through
 * it. getInstance builds the helper once, opens the writable database and stores it in the static
 * db field, which every query method and insert use, so getInstance must have succeeded before any
 * of them is called. getlm_check lists exams, getItemCheckDetail lists the items joined to one
 * exam, and getItemetail turns an input type's JSON option list into a text-to-value map. onCreate
 * and onUpgrade do nothing, so the tables must already exist in the database file.
 */
package com.quavibex.luckymom.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.quavibex.luckymom.model.ChanJianZhiBiaoBean;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * This class is used to do actual database work
 */
public class GenericDAO extends SQLiteOpenHelper {

	/**
	 * Assigned only inside getInstance and shared by every instance; it is null until then, so
	 * insert and the queries throw NullPointerException if called first.
	 */
	public static SQLiteDatabase db;
	public static final String KEY_ID = "id";
	private static final String DATABASE_NAME = "lm.db";
	public static final int DATABASE_VERSION = 1;

	/**
	 * volatile lets a thread that reads a non-null instance outside the lock see a fully
	 * constructed helper.
	 */
	private static volatile GenericDAO instance = null;
	// The lock for singleton mode.
	private static Object lock = new Object();

	private Context context;

	public GenericDAO(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
	}

	/**
	 * Singleton pattern.
	 * 
	 * @param context
	 *            The context.
	 * 
	 * @return The instance of GenericDAO.
	 */
	public static GenericDAO getInstance(Context context) {
		// The second null test inside the lock stops two threads that both saw null from building
		// two helpers. db is assigned before instance, so any thread that sees a non-null instance
		// also sees db set. If opening the database throws, the error is only printed and null is
		// returned; the next call tries again.
		try {
			if (instance == null) {
				synchronized (lock) {
					if (instance == null) {
						GenericDAO dao = new GenericDAO(context);
						db = dao.getWritableDatabase();
						instance = dao;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return instance;
	}

	private void onDown() {
	}

	@Override
	public void onCreate(SQLiteDatabase sql) {
	}

	/**
	 * 逐行执行原始资源文件中的SQL语句
	 */
	private void load(SQLiteDatabase sql_db, int res_id)
			throws UnsupportedEncodingException, IOException {
		// Each line of the raw resource is run as one SQL statement, so every statement must fit
		// on one line. The catch sits outside the loop, so the first failing line stops all later
		// lines and the error never reaches the caller.
		BufferedReader is = null;
		String temp = null;
		try {
			InputStream in = this.context.getResources().openRawResource(res_id);
			is = new BufferedReader(new InputStreamReader(in, "utf-8"));
			while ((temp = is.readLine()) != null) {
				Log.d("luckmom", "temp = " + temp);
				sql_db.execSQL(temp);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("luckmom", "e====" + e);
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception e2) {
					e2.printStackTrace();
				}

			}
		}
	}

	public long insert(String tableName, ContentValues values) {
		// Returns the new row id, or -1 when SQLiteDatabase.insert reports a failure instead of
		// throwing.
		long primaryId = db.insert(tableName, null, values);
		return primaryId;
	}

	/**
	 * For DATABASE_VERSION changes
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	public List<CheckItemBean> getlm_check() {
		List<CheckItemBean> list = new ArrayList<CheckItemBean>();
		Cursor cursor = db
				.rawQuery(
						"select id,name,sort,displayposition from lm_check_exam ORDER BY displayposition ASC ",
						null);
		// The loop makes exactly getCount moves, one bean per row, in displayposition order.
		for (int i = 0; i < cursor.getCount(); i++) {
			if (cursor.moveToNext()) {
				CheckItemBean b = new CheckItemBean();
				b.setId(cursor.getInt(0));
				b.setName(cursor.getString(1));
				b.setSort(cursor.getString(2));
				b.setDisplayposition(cursor.getInt(3));
				list.add(b);
			}
		}

		cursor.close();
		return list;
	}

	public List<ChanJianZhiBiaoBean> getItemCheckDetail(int exam_id) {
		List<ChanJianZhiBiaoBean> list = new ArrayList<ChanJianZhiBiaoBean>();
		Cursor cursor = db
				.rawQuery(
						"SELECT * FROM lm_check_items I INNER JOIN lm_check_exam_item  EI ON EI.item_id=I.id AND EI.exam_id="
								+ exam_id, null);
		// Indices 3 to 6 are positions in SELECT * over the join, where the lm_check_items columns
		// come first, so they depend on that table's column order.
		for (int i = 0; i < cursor.getCount(); i++) {
			ChanJianZhiBiaoBean b = new ChanJianZhiBiaoBean();
			if (cursor.moveToNext()) {
				b.setName(cursor.getString(3));
				b.setSort(cursor.getString(4));
				b.setInputtype_id(cursor.getInt(5));
				b.setUnit(cursor.getString(6));
			}
			list.add(b);
		}
		cursor.close();
		return list;
	}

	/**
	 * 选择项的内容
	 * 
	 * @param inputtype_id
	 *            输入类型id
	 * @return 选项文本到选项值的映射，没有该类型时为null
	 * @throws JSONException
	 */
	public Map<String, Integer> getItemetail(int inputtype_id)
			throws JSONException {
		// Stays null when no lm_inputtype row has this id, so callers must check; a row holding an
		// empty array gives an empty map.
		Map<String, Integer> _map = null;
		Cursor cu = db.rawQuery(
				"SELECT * FROM lm_inputtype where id =" + inputtype_id, null);
		try {
			if (cu.moveToNext()) {
				// Column 2 must hold a JSON array of objects; anything else throws JSONException
				// to the caller, and the finally block still closes the cursor.
				String option = cu.getString(2);
				JSONArray json_option = new JSONArray(option);
				_map = new HashMap<String, Integer>();
				for (int j = 0; j < json_option.length(); j++) {
					JSONObject json = json_option.getJSONObject(j);
					// Entries lacking either key are skipped and a repeated text keeps the last
					// val: [{"text":"A","val":1},{"text":"B"},{"text":"A","val":3}] yields {A=3}.
					if (!json.isNull("val") && !json.isNull("text")) {
						_map.put(json.getString("text"), json.getInt("val"));
					}
				}
			}
		} finally {
			cu.close();
		}
		return _map;
	}
}
