package com.lz.beauty.compare.shop.support.utils.widget.gridview.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app database: the forum channels (ChannelDao) and the cached home reply (HomeDBManager).
 */
public class SQLHelper extends SQLiteOpenHelper {

	public static final String DB_NAME = "selfbd.db";
	public static final int VERSION = 1;

	// selected: "1" = channel in use, "0" = other channel
	public static final String TABLE_CHANNEL = "channel";
	public static final String ID = "id";
	public static final String NAME = "name";
	public static final String PIC = "pic";
	public static final String COMMENT = "comment";
	public static final String SELECTED = "selected";

	public static final String TABLE_HOME = "home_cache";
	public static final String KEY = "cache_key";
	public static final String RESPONSE = "response";

	private Context context;

	public SQLHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_CHANNEL
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + ID + " TEXT, " + NAME + " TEXT, "
				+ PIC + " TEXT, " + COMMENT + " TEXT, " + SELECTED + " TEXT)");
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_HOME + " (" + KEY + " TEXT PRIMARY KEY, "
				+ RESPONSE + " TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_CHANNEL);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_HOME);
		onCreate(db);
	}
}
