/*
 * Holds the app's shared constants as compile-time values, grouped into nested static classes:
 * system code and version, service addresses, text encoding, the downloading-file database name
 * and version, the SQL that creates and drops its table, a shared-preference key, page size and
 * resource-type codes.
 */
package com.bt.seacher.sys;

/**
 * 系统数据变量
 * 
 */
public class SysConstant {
	// 系统编码
	public static final String SYS_CODE = "TYF";

	// 版本
	public static class Version {
		public static final String VERSION = "v2.0";
	}

	// 获取系统变量的基础访问地址
	public static class Http {
		// bt资源获取
		public static final String HTTPADDRESS_BT = "http://app-host.example/NetworkTvServlet";
		// 赠送他人软件
		public static final String OTHER_SOFT = "http://app-host.example/recommend.html";
	}
	// 广告位
	public static final class AD {

	}
	
	/**
	 * A standard charset name, usable wherever Java looks up a charset by name.
	 */
	public static class Encodeing {
		public static final String ENCODE = "UTF-8";
	}

	public static class DB {
		public static final String DB_NAME = "DOWNLOADING_FILE";
		public static final int DB_VERSION = 1;
	}

	/**
	 * These key constants hold their own names as values, as do BT_TIP, SEARCHITEM_BT, SEARCH_BT
	 * and PLAYER_BT below, so a key and its value stay in step.
	 */
	public static final String SYS_CONFIG = "SYS_CONFIG";

	public static final String SYS_VARNAME = "SYS_VARNAME";

	public static final String BT_TYPE = "gw20151222";

	// 表的常量
	public static class Table_DOWNLOADING {
		public static final String DOWNLOADING_TABLE_NAME = "t_downloading_file";

		public static final String ID = "id";

		public static final String FILE_NAME = "file_name";

		public static final String COMPLETE_SIZE = "complete_size";

		public static final String COUNT_SIZE = "count_size";

		public static final String CURRENT_POS = "current_pos";
		// 下载速率
		public static final String RATE = "rate";
		// 下载成功后，文件在本地的存储路径。不为空时，表示已经成功下载该文件
		public static final String FILE_LOCAL_PATH = "file_local_path";

		public static final String FILE_DOWNLADING_PATH = "file_downlading_path";
		// 优酷视频
		public static final String YOUKU_ID = "youku_id";

		public static final String FILE_IMAGE_PATH = "file_image_path";

		/**
		 * Built once from the column constants above, so renaming a column constant also changes
		 * this schema string; all columns except the autoincrement integer id are text, sizes and
		 * positions included, and "if not exists" lets it run again on an existing table without
		 * error.
		 */
		public static final String CREATE_DOWNLOADING_TABLE_SQL = "create table if not exists "
				+ DOWNLOADING_TABLE_NAME + " (" + ID
				+ " integer primary key autoincrement, " + FILE_NAME
				+ " text, " + COMPLETE_SIZE + " text, " + COUNT_SIZE
				+ " text, " + CURRENT_POS + " text, " + RATE
				+ " text, " + FILE_LOCAL_PATH + " text, "
				+ FILE_DOWNLADING_PATH + " text ," + FILE_IMAGE_PATH
				+ " text ," + YOUKU_ID + " text ) ";

		/**
		 * Lacks "if exists", so in SQLite running it when the table is absent raises an error.
		 */
		public static final String DROP_DOWNLOADING_TABLE = " drop table "
				+ DOWNLOADING_TABLE_NAME;
	}
	// 共享存储常量
	public static class SharedPre {
		public static final String LOGIN_USER = "login_user";
	}
	public static final String BT_TIP = "BT_TIP";
	public static final String SEARCHITEM_BT = "SEARCHITEM_BT";

	public static final String SEARCH_BT = "SEARCH_BT";
	public static final String PLAYER_BT = "PLAYER_BT";
	public static final int PAGE_SIZE = 20;

	// 资源类型
		public final static String AUDIO_TYPE = "1";
		/**
		 * The resource-type codes, audio "1" through novel "4", are strings, so they are compared
		 * with equals rather than as numbers.
		 */
		public final static String VIDEO_TYPE = "2";
		public final static String IMG_TYPE = "3";
		public final static String NOVEL_TYPE = "4";
}
