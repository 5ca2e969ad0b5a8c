package com.lz.beauty.compare.shop.support.utils.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lz.beauty.compare.shop.support.utils.widget.gridview.db.SQLHelper;

/**
 * Offline copy of API replies (the home reply under key "1"), shown before the network answers.
 */
public class HomeDBManager {

	private SQLHelper helper;

	public HomeDBManager(Context context) {
		helper = new SQLHelper(context);
	}

	/**
	 * Stores response under key, replacing what was there.
	 */
	public void add(String response, String key) {
		// Writes a single row holding key and response.
		ContentValues values = new ContentValues();
		values.put(SQLHelper.KEY, key);
		values.put(SQLHelper.RESPONSE, response);
		helper.getWritableDatabase().insertWithOnConflict(SQLHelper.TABLE_HOME, null, values,
				SQLiteDatabase.CONFLICT_REPLACE);
	}

	/**
	 * @return the stored reply, or null
	 */
	public String getHomeResponse(String key) {
		Cursor cursor = helper.getReadableDatabase().query(SQLHelper.TABLE_HOME,
				new String[] { SQLHelper.RESPONSE }, SQLHelper.KEY + " = ?", new String[] { key },
				null, null, null);
		// The finally block closes the cursor on every path, also when reading the column throws.
		try {
			// Only the first matching row is read; with no row the result is null.
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}
}
