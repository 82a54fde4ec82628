/*
 * Fetches the server's version on a background thread by posting a VERSION request,
 * Base64-decoding the reply and parsing it as JSON. When that version differs from
 * SysConstant.Version.VERSION, it shows an offer on the main thread; choosing download opens the
 * returned url.
 */
package com.bt.seacher.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.bt.seacher.httpservice.impl.TextHttpService;
import com.bt.seacher.sys.SysConstant;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Asks the app's server for the current version and offers it when it differs from this one.
 */
public class UpdateManager {

	private Context mContext;
	/**
	 * Bound to the main looper, so the dialog is built on the UI thread rather than the worker
	 * thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	public UpdateManager(Context context) {
		mContext = context;
	}

	public void checkUpdateInfo() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("operaType", "VERSION");
				// A null reply, bad Base64, bad JSON or a missing "version" or "url" key all throw
				// and end here silently.
				try {
					JSONObject info = new JSONObject(PubFun.decrypt((String) HttpUtils.httpPost(
							SysConstant.Http.HTTPADDRESS_BT, params, new TextHttpService())));
					final String version = info.getString("version");
					final String url = info.getString("url");
					// Any difference triggers the offer, including a server version older than
					// this one.
					if (!SysConstant.Version.VERSION.equals(version)) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								showNoticeDialog(version, url);
							}
						});
					}
				} catch (Exception e) {
					// no answer from the server: nothing to offer
				}
			}
		}).start();
	}

	private void showNoticeDialog(String version, final String url) {
		new AlertDialog.Builder(mContext).setTitle("软件版本更新")
				.setMessage("发现新版本 " + version + "，现在下载吗？")
				.setPositiveButton("下载", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					}
				}).setNegativeButton("以后再说", null).show();
	}
}
