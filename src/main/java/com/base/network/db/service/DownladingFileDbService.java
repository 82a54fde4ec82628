/*
 * Persists download records in the t_downloading_file table through a DBHelper, one row per video,
 * with youku_id as the lookup column. Every method gets a database from the helper, runs one
 * statement and closes the database before returning. The database handle and the ContentValues
 * sit in instance fields that the next call overwrites. insertOrUpdate chains isExistByYoukuid
 * with update or insert, and findAllVideoDomains rebuilds VideoDomain objects from the same
 * columns that insert writes.
 */
package com.base.network.db.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.base.network.db.DBHelper;
import com.bt.seacher.domain.VideoDomain;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 这是一个对下载文件在数据库操作中的一系列操作
 * 
 */
public class DownladingFileDbService
{
	/**
	 * Created once in the constructor; each method asks it for a fresh database handle.
	 */
	private DBHelper dbHelper;
	/**
	 * Reassigned by every method, so it holds only the handle of the latest call; only delete,
	 * deleteAll and insertOrUpdate are synchronized.
	 */
	private SQLiteDatabase sqliteDatabase;
	private ContentValues values = null;

	/**
	 * 初始化创建实例DBHelper数据库帮助类对象
	 * 
	 * @param context
	 */
	public DownladingFileDbService(Context context)
	{
		dbHelper = new DBHelper(context);
	}

	/**
	 * 该方法用于存下载文件的id,文件名，文件的完成的大小，文件总大小，文件下载当前位置，下载速度，本地存放目录，下载地址，图片地址，优酷id
	 * 入数据库中
	 * 
	 * @param videoDomain
	 * @return 新插入行的行号
	 */
	public long insert(VideoDomain videoDomain)
	{
		sqliteDatabase = dbHelper.getWritableDatabase();// 获取底层可写的SQLiteDatabase对象
		values = new ContentValues();
		values.put("id", videoDomain.getId());
		values.put("file_name", videoDomain.getFileName());
		values.put("complete_size", videoDomain.getCompleteSize());
		values.put("count_size", videoDomain.getCountSize());
		values.put("current_pos", videoDomain.getCurrentPos());
		values.put("rate", videoDomain.getRate());
		// getVideoFile() must return a File here; only its absolute path is stored, and
		// findAllVideoDomains turns that path back into a File.
		values.put("file_local_path", videoDomain.getVideoFile().getAbsolutePath());
		values.put("file_downlading_path", videoDomain.getDownladUrl());
		values.put("file_image_path", videoDomain.getImageUrl());
		values.put("youku_id", videoDomain.getYoukuid());
		// SQLiteDatabase.insert returns the new row id, or -1 if the row could not be inserted.
		long rowid = sqliteDatabase.insert("t_downloading_file", null, values);
		sqliteDatabase.close();
		return rowid;
	}

	/**
	 * 该方法根据优酷id去删除效应数据
	 * 
	 * @param youkuid
	 * @return 删除的行数
	 */
	public synchronized int delete(String youkuid)
	{
		sqliteDatabase = dbHelper.getWritableDatabase();// 获取底层可写的SQLiteDatabase对象
		// Concatenation turns a null id into the text "null", so it matches only rows that hold
		// that string.
		int rowAffect = sqliteDatabase.delete("t_downloading_file", "youku_id=?", new String[]
		{ youkuid + "" });
		sqliteDatabase.close();
		return rowAffect;
	}

	/**
	 * 该方法删除全部数据库记录
	 * 
	 * @return 删除的行数
	 */
	public synchronized int deleteAll()
	{
		sqliteDatabase = dbHelper.getWritableDatabase();// 获取底层可写的SQLiteDatabase对象
		// A null where clause deletes every row, and the returned count is the number removed.
		int rowAffect = sqliteDatabase.delete("t_downloading_file", null, null);
		sqliteDatabase.close();
		return rowAffect;
	}

	/**
	 * 记录已存在时更新，否则插入新记录
	 * 
	 * @param videoDomain
	 * @return
	 */
	public synchronized long insertOrUpdate(VideoDomain videoDomain)
	{
		// The existence query closes its handle before update or insert opens another. On a match,
		// update's row count is returned, widened to long; otherwise insert's new row id is
		// returned. Callers get a row count or a row id depending on the branch.
		if (isExistByYoukuid(videoDomain.getYoukuid()))
		{
			return update(videoDomain);
		}
		else
		{
			return insert(videoDomain);
		}
		
	}	
	
	/**
	 * 更新数据（文件完成大小，完成百分比）
	 * 
	 * @param videoDomain
	 * @return 更新的行数
	 */
	public int update(VideoDomain videoDomain)
	{
		sqliteDatabase = dbHelper.getWritableDatabase();// 获取底层可写的SQLiteDatabase对象
		// Only complete_size and rate are written; the name, paths and sizes keep the values from
		// the first insert.
		values = new ContentValues();
		values.put("complete_size", videoDomain.getCompleteSize());
		values.put("rate", videoDomain.getRate());
		
		int rowAffect = sqliteDatabase.update("t_downloading_file", values, "youku_id=?", new String[]
		{ videoDomain.getYoukuid() + "" });
		
		sqliteDatabase.close();
		return rowAffect;
	}

	/**
	 * 查询所有下载的文件信息
	 * 
	 * @return
	 */
	public List<VideoDomain> findAllVideoDomains()
	{
		sqliteDatabase = dbHelper.getReadableDatabase();// 获取底层可读的SQLiteDatabase对象
		// There is no order clause, so rows come back in whatever order SQLite returns them.
		Cursor cursor = sqliteDatabase.query("t_downloading_file", new String[]
		{ "id", "file_name", "complete_size", "count_size",
				"current_pos", "rate", "file_local_path", "file_downlading_path",
				"file_image_path", "youku_id" }, null, null, null, null, null, null);
		List<VideoDomain> videos = new ArrayList<VideoDomain>();
		VideoDomain videoDomain;
		// Each row becomes a new VideoDomain; an empty table yields an empty list, never null.
		while (cursor.moveToNext())
		{
			videoDomain = new VideoDomain();
			// Columns are looked up by name, so the projection above must keep every name read
			// here.
			videoDomain.setId(cursor.getLong(cursor.getColumnIndex("id")));
			videoDomain.setFileName(cursor.getString(cursor.getColumnIndex("file_name")));
			videoDomain.setCompleteSize(cursor.getString(cursor.getColumnIndex("complete_size")));
			videoDomain.setCountSize(cursor.getString(cursor.getColumnIndex("count_size")));
			videoDomain.setCurrentPos(cursor.getString(cursor.getColumnIndex("current_pos")));
			videoDomain.setRate(cursor.getString(cursor.getColumnIndex("rate")));
			videoDomain.setVideoFile(new File(cursor.getString(cursor.getColumnIndex("file_local_path"))));
			videoDomain.setDownladUrl(cursor.getString(cursor.getColumnIndex("file_downlading_path")));
			videoDomain.setImageUrl(cursor.getString(cursor.getColumnIndex("file_image_path")));
			videoDomain.setYoukuid(cursor.getString(cursor.getColumnIndex("youku_id")));
			videos.add(videoDomain);
		}
		cursor.close();
		sqliteDatabase.close();
		return videos;
	}

	/**
	 * 根据优酷id判断数据库中是否存在该条记录
	 * 
	 * @param youkuid
	 * @return
	 */
	public boolean isExistByYoukuid(String youkuid)
	{
		sqliteDatabase = dbHelper.getReadableDatabase();// 获取底层可读的SQLiteDatabase对象
		// SELECT 字段列表 FROM 表名 WHERE 字段名=?
		Cursor cursor = sqliteDatabase.query("t_downloading_file", new String[]
		{ "id", "file_name", "complete_size", "count_size",
				"current_pos", "rate", "file_local_path", "file_downlading_path",
				"file_image_path", "youku_id" }, "youku_id=?", new String[]
		{ youkuid }, null, null, null, null);
		// The full projection is fetched only to count matches; any count above zero means the
		// youku_id is present.
		int count = cursor.getCount();
		cursor.close();
		sqliteDatabase.close();

		return (count > 0);
	}
}
