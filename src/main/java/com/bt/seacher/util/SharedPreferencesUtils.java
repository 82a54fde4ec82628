/*
 * Keeps a play counter in the SYS_CONFIG preferences file. canPlay stays true while fewer than
 * FREE_PLAYS plays have been saved, and each savePlay call adds one. A missing count reads as 0.
 */
package com.bt.seacher.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.bt.seacher.sys.SysConstant;

/**
 * Counts the free online plays; once they are used up, playing needs membership.
 */
public class SharedPreferencesUtils {

	public static final int FREE_PLAYS = 3;
	private static final String PLAY_COUNT = "PLAY_COUNT";

	public static boolean canPlay(Context context) {
		return preferences(context).getInt(PLAY_COUNT, 0) < FREE_PLAYS;
	}

	public static void savePlay(Context context) {
		SharedPreferences preferences = preferences(context);
		// commit writes synchronously, so canPlay on a new screen sees the new count at once.
		preferences.edit().putInt(PLAY_COUNT, preferences.getInt(PLAY_COUNT, 0) + 1).commit();
	}

	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences(SysConstant.SYS_CONFIG, Context.MODE_PRIVATE);
	}
}
