/*
 * Opens the app's SQLite database with the name and version from SysConstant and creates the
 * downloading table on first use. Any version change, up or down in number, drops that table and
 * builds it again, so its stored rows are lost.
 */
package com.base.network.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bt.seacher.sys.SysConstant;

/**
 * The database of download records.
 */
public class DBHelper extends SQLiteOpenHelper {

	public DBHelper(Context context) {
		super(context, SysConstant.DB.DB_NAME, null, SysConstant.DB.DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(SysConstant.Table_DOWNLOADING.CREATE_DOWNLOADING_TABLE_SQL);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL(SysConstant.Table_DOWNLOADING.DROP_DOWNLOADING_TABLE);
		onCreate(db);
	}
}
