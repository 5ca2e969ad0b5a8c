package com.lz.beauty.compare.shop.support.utils.widget.gridview.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lz.beauty.compare.shop.support.model.found.ChannelItemModel;
import com.lz.beauty.compare.shop.support.utils.widget.gridview.db.SQLHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads and writes the channel table. Rows come back in the order they were added, each as a map
 * from column name to its text.
 */
public class ChannelDao {

	private SQLHelper helper;

	public ChannelDao(Context context) {
		helper = new SQLHelper(context);
	}

	public boolean addCache(ChannelItemModel.Channel channel) {
		ContentValues values = new ContentValues();
		values.put(SQLHelper.ID, String.valueOf(channel.channel_id));
		values.put(SQLHelper.NAME, channel.name);
		values.put(SQLHelper.PIC, channel.image_url);
		values.put(SQLHelper.COMMENT, channel.comment);
		values.put(SQLHelper.SELECTED, String.valueOf(channel.selected));
		return helper.getWritableDatabase().insert(SQLHelper.TABLE_CHANNEL, null, values) != -1;
	}

	/**
	 * @return one map per matching row; empty when none matches
	 */
	public List<Map<String, String>> listCache(String selection, String[] selectionArgs) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		Cursor cursor = helper.getReadableDatabase().query(SQLHelper.TABLE_CHANNEL, null,
				selection, selectionArgs, null, null, "_id");
		try {
			while (cursor.moveToNext()) {
				Map<String, String> map = new HashMap<String, String>();
				for (int i = 0; i < cursor.getColumnCount(); i++) {
					map.put(cursor.getColumnName(i), cursor.getString(i));
				}
				list.add(map);
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	public void clearFeedTable() {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.delete(SQLHelper.TABLE_CHANNEL, null, null);
		db.delete("sqlite_sequence", "name = ?", new String[] { SQLHelper.TABLE_CHANNEL });
	}
}
