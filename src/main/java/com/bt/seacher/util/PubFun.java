package com.bt.seacher.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.bt.seacher.httpservice.impl.TextHttpService;
import com.bt.seacher.sys.SysConstant;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Shared state and helpers of the app.
 */
public class PubFun {

	/** "YESKY" (movie site, radio0), "BT" or "BT_VIP" (radio1) */
	public static String SEARCH_TYPE = "YESKY";
	/** "1": read the BT site with BtSearchUtil; anything else asks the app's server */
	public static String BT_SEARTTYPE = "1";
	/** Ad points; the points wall is not part of this app, so nothing here raises them. */
	public static int CURRENT_SCORE = 0;
	/** "2" for a member; billing is not part of this app, so nothing here sets it. */
	public static String IS_VIP = "0";
	/** "1" for a member's player; nothing here sets it. */
	public static String VIP_PLAYER = "0";
	public static int count = 0;

	public static final String BT_ADDREEURL = "http://diggbt.com/s";
	public static final String SEARCH_YESKY_URL = "http://www.yesyk.com";
	public static final String SEARCH_TYPE_BT_VIP_URL = "http://btvip.example/api/search";

	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Called before a network search: without a connection the user is told so.
	 */
	public static void checkInBT(Context context) {
		if (!isNetworkConnected(context)) {
			Toast.makeText(context, "网络故障，请检查您的网络是否正常！", Toast.LENGTH_SHORT).show();
		}
	}

	public static void hideSoftInputFrom(Activity activity) {
		View view = activity.getCurrentFocus();
		if (view != null) {
			((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	public static void copy(String text, Context context) {
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setPrimaryClip(ClipData.newPlainText("url", text));
	}

	/**
	 * Reads the server's encoded reply: Base64 of the UTF-8 JSON text.
	 */
	public static String decrypt(String text) {
		return new String(Base64.decode(text, Base64.DEFAULT), Charset.forName(SysConstant.Encodeing.ENCODE));
	}

	public static String getRandomSpeed() {
		return (new Random().nextInt(900) + 100) + "KB/s";
	}

	/**
	 * The size a file line of the VIP feed carries in its last brackets: "a.mkv (1.2 GB)" gives
	 * "1.2 GB"; a line without one gives "".
	 */
	public static String splitFileSize(String file) {
		int start = file.lastIndexOf('(');
		int end = file.lastIndexOf(')');
		return start >= 0 && end > start ? file.substring(start + 1, end).trim() : "";
	}

	/**
	 * Asks the app's server for the play address of the magnet: "downurl" and its "key". An empty
	 * map when the server has none or can't be reached.
	 */
	public static Map<String, String> getDownUrlAndKeyTwo(String magnet) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("operaType", SysConstant.PLAYER_BT);
		params.put("magnet", magnet);
		try {
			String json = decrypt((String) HttpUtils.httpPost(SysConstant.Http.HTTPADDRESS_BT, params,
					new TextHttpService()));
			return new Gson().fromJson(json, new TypeToken<HashMap<String, String>>() {}.getType());
		} catch (Exception e) {
			return new HashMap<String, String>();
		}
	}

	public static String getSanBoUrl(String magnet) {
		return getDownUrlAndKeyTwo(magnet).get("downurl");
	}

	public static void startXunLei(Context context, String magnet, String xunleiUrl) {
		startView(context, isEmpty(xunleiUrl) ? magnet : xunleiUrl, null);
	}

	public static void startXunLeiLixian(Context context, String magnet) {
		startView(context, magnet, null);
	}

	public static void startXunLeiYunBo(Context context, String magnet, String xunleiUrl, String name) {
		startView(context, isEmpty(xunleiUrl) ? magnet : xunleiUrl, name);
	}

	public static void startYunBo(Context context, String magnet) {
		startView(context, magnet, null);
	}

	/**
	 * Hands the link to the downloader or player app; a toast when none takes it.
	 */
	private static void startView(Context context, String url, String title) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			intent.putExtra(Intent.EXTRA_TITLE, title);
			context.startActivity(intent);
		} catch (Exception e) {
			Toast.makeText(context, "启动失败，请先安装迅雷或播放器！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Offers membership. Billing is not part of this app: both buttons only close the dialog.
	 */
	public static void showJoinVipDiaglog(Context context, String message, String title) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton("立即加入", null).setNegativeButton("稍后再说", null).show();
	}
}
