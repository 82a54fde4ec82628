/*
 * Shows the details of one search result passed in the launching intent, loads its links off the
 * UI thread and lists its files. GetDataTask fills the shared fields magneticUrl, torrentUrl and
 * xunleiDownloadUrl in onPostExecute, and every button and long-press action reads them, so they
 * stay null until that task has finished. Many actions check two static PubFun flags: VIP_PLAYER
 * "1" together with IS_VIP "2" allows the action, IS_VIP "2" alone shows an error toast or still
 * runs it, and any other value offers membership. Online play starts a GetPathThread that looks up
 * a playable address in the background and reports to getPathHandler, which closes the progress
 * dialog and then starts playback or shows a failure toast.
 */
package com.base.sign.gw;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.base.gw.bt.assistant.gw20151222.R;
import com.bt.seacher.adapter.BtResourceItemDetailListAdapter;
import com.bt.seacher.domain.BtResource;
import com.bt.seacher.domain.BtResourceDetail;
import com.bt.seacher.httpservice.impl.BtResourceDetailService;
import com.bt.seacher.util.BtSearchUtil;
import com.bt.seacher.util.HttpUtils;
import com.bt.seacher.util.PubFun;
import com.bt.seacher.util.SharedPreferencesUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 资源详情信息界面
 */
public class BtResourceDetailAcitivy extends SherlockActivity {

	/** 磁力链接 */
	private String magneticUrl;
	/**
	 * Torrent link filled by GetDataTask; the torrent button opens it through an ACTION_VIEW
	 * intent.
	 */
	private String torrentUrl;

	/**
	 * Result read from the intent extra "BtResource"; onCreate reads its name, file count and
	 * link, so a launch without that extra throws a NullPointerException there.
	 */
	private BtResource btResource;
	/** 迅雷下载链接 */
	private String xunleiDownloadUrl;

	private Button detail_onlinebtn, detail_onlinebtn2;
	private Button detail_xunleidownloadbtn;
	private Button detail_xunleiyunbobtn;

	private TextView detail_resourcename, detail_filecount;
	private ListView detail_Listview;

	private BtResourceItemDetailListAdapter adapter;

	/**
	 * Shared by GetDataTask and both online buttons: shown before background work and closed by
	 * onPostExecute or getPathHandler.
	 */
	private ProgressDialog progressDialog = null;

	/**
	 * Set to 1 by the first online button and to 2 by the second.
	 */
	private int onlineType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate so it applies to the views inflated by
		// setContentView.
		setTheme(R.style.MyTheme);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.resource_detail);
		setTitle(R.string.reource_detail);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		// With SEARCH_TYPE set here, GetDataTask takes the detail already carried by btResource
		// instead of fetching it.
		PubFun.SEARCH_TYPE = "BT_VIP";
		detail_Listview = (ListView) findViewById(R.id.detail_Listview);
		detail_resourcename = (TextView) findViewById(R.id.detail_resourcename);
		detail_filecount = (TextView) findViewById(R.id.detail_filecount);
		detail_xunleiyunbobtn = (Button) findViewById(R.id.detail_xunleiyunbo);
		detail_xunleidownloadbtn = (Button) findViewById(R.id.detail_xunleidownloadbtn);
		detail_onlinebtn = (Button) findViewById(R.id.detail_onlinebtn);
		detail_onlinebtn2 = (Button) findViewById(R.id.detail_onlinebtn2);
		detail_xunleiyunbobtn.setOnClickListener(new MyOnclickListener());
		detail_xunleidownloadbtn.setOnClickListener(new MyOnclickListener());
		detail_onlinebtn.setOnClickListener(new MyOnclickListener());
		detail_onlinebtn2.setOnClickListener(new MyOnclickListener());
		// Each clickable view gets its own listener instance; the listener holds no state and
		// picks its action from the view id, so any instance behaves the same.
		findViewById(R.id.torrentid).setOnClickListener(new MyOnclickListener());
		findViewById(R.id.detail_115downloadbtn).setOnClickListener(
				new MyOnclickListener());
		findViewById(R.id.detail_copy_url).setOnClickListener(
				new MyOnclickListener());
		// The dialog can be cancelled with the back key but not by touching outside it.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getResources().getString(R.string.loading));
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		Intent intent = getIntent();
		btResource = (BtResource) intent.getSerializableExtra("BtResource");

		detail_resourcename.setText(btResource.getResourceName());
		detail_filecount.setText("文件数量：" + btResource.getFileNum());
		// The resource link becomes params[0], which only the fetch branches of doInBackground
		// use.
		new GetDataTask().execute(btResource.getResourceLink());

		detail_Listview
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					@SuppressWarnings("deprecation")
					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						// A long press on a file row opens a single-choice list of operations. The
						// action is chosen by comparing the picked label with fixed strings, so
						// the entries in R.array.oprations must match them exactly. Every action
						// uses the whole resource's magnet link, not the row that was pressed.
						new AlertDialog.Builder(BtResourceDetailAcitivy.this)
								.setSingleChoiceItems(
										R.array.oprations,
										-1,
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												if (getResources()
														.getStringArray(
																R.array.oprations)[which]
														.equals("迅雷离线下载")) {
													if (PubFun.VIP_PLAYER
															.equals("1")
															&& PubFun.IS_VIP
																	.equals("2")) {
														PubFun.startXunLeiLixian(
																BtResourceDetailAcitivy.this,
																magneticUrl);
													} else {
														if (PubFun.IS_VIP.equals("2")) {
															Toast.makeText(
																	BtResourceDetailAcitivy.this,
																	"下载出错！",
																	Toast.LENGTH_LONG).show();
														} else {
															PubFun.showJoinVipDiaglog(
																	BtResourceDetailAcitivy.this,
																	"加入会员可以免费下载所有资源,现在加入吗？",
																	"基友提示：");
														}
													}
												} else if (getResources()
														.getStringArray(
																R.array.oprations)[which]
														.equals("迅雷下载")) {
													if (PubFun.VIP_PLAYER
															.equals("1")
															&& PubFun.IS_VIP
																	.equals("2")) {
														PubFun.startXunLei(
																BtResourceDetailAcitivy.this,
																magneticUrl,
																xunleiDownloadUrl);
													} else {
														if (PubFun.IS_VIP.equals("2")) {
															Toast.makeText(
																	BtResourceDetailAcitivy.this,
																	"下载出错！",
																	Toast.LENGTH_LONG).show();
														} else {
															PubFun.showJoinVipDiaglog(
																	BtResourceDetailAcitivy.this,
																	"加入会员可以免费下载所有资源,现在加入吗？",
																	"基友提示：");
														}
													}
												} else if (getResources()
														.getStringArray(
																R.array.oprations)[which]
														.equals("在线云播")) {
													if (PubFun.VIP_PLAYER
															.equals("1")
															&& PubFun.IS_VIP
																	.equals("2")) {
														// The play counter grows only on the allowed path
														// here, unlike the online buttons, which count
														// before they check.
														PubFun.count++;
														PubFun.startYunBo(
																BtResourceDetailAcitivy.this,
																magneticUrl);
													} else {
														if (PubFun.IS_VIP.equals("2")) {
															Toast.makeText(
																	BtResourceDetailAcitivy.this,
																	"下载出错！",
																	Toast.LENGTH_LONG).show();
														} else {
															PubFun.showJoinVipDiaglog(
																	BtResourceDetailAcitivy.this,
																	"加入会员可以免费下载所有资源,现在加入吗？",
																	"基友提示：");
														}
													}

												} else if (getResources()
														.getStringArray(
																R.array.oprations)[which]
														.equals("复制资源连接")) {
													PubFun.copy(
															magneticUrl,
															BtResourceDetailAcitivy.this);
													Toast.makeText(
															BtResourceDetailAcitivy.this,
															"资源链接复制成功！",
															Toast.LENGTH_SHORT)
															.show();
												}
												// The dialog closes after every choice, including a
												// label that matches none of the branches.
												dialog.dismiss();
											}
										}).show();
						// Returning false reports the long press as not consumed.
						return false;
					}
				});

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The up arrow in the action bar closes the screen.
		case android.R.id.home: {
			finish();
			return true;
		}
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// No items are added, so the menu holds only what the superclass supplies.
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		// Closed with the screen, so a lookup that answers later finds no dialog left to close.
		progressDialog.dismiss();
		super.onDestroy();
	}

	/**
	 * Created while the activity is built on the main thread, so the handler runs there and
	 * GetPathThread's results can touch the UI.
	 */
	private Handler getPathHandler = new Handler() {
		public void handleMessage(Message msg) {
			// The dialog closes before the switch, so it closes for every code, including unknown
			// ones.
			progressDialog.dismiss();
			switch (msg.what) {
			case 1: {
				Toast.makeText(BtResourceDetailAcitivy.this,
						"视频地址获取失败，请更换别的资源！", Toast.LENGTH_SHORT).show();
				break;
			}
			// Code 3 comes only from a successful type-2 lookup and counts a free play; both codes
			// play the address found.
			case 3: {
				SharedPreferencesUtils.canPlay(BtResourceDetailAcitivy.this);
				SharedPreferencesUtils.savePlay(BtResourceDetailAcitivy.this);
				PubFun.startYunBo(BtResourceDetailAcitivy.this, (String) msg.obj);
				break;
			}
			case 2: {
				PubFun.startYunBo(BtResourceDetailAcitivy.this, (String) msg.obj);
				break;
			}
			default:
				break;
			}
		}
	};

	/**
	 * Type 1 takes the "downurl" entry from the map returned by PubFun.getDownUrlAndKeyTwo and
	 * reports code 2. Type 2 uses PubFun.getSanBoUrl and reports code 3. An exception or an empty
	 * address reports code 1. Any other type sends no message, so the progress dialog stays open.
	 */
	class GetPathThread extends Thread {
		private int type = 0;

		public GetPathThread(int type) {
			super();
			this.type = type;
		}

		@Override
		public void run() {
			if (type == 1) {
				String downurl = null;
				// The exception is swallowed, so a failed lookup leaves downurl null and falls
				// through to the empty check and code 1.
				try {
					downurl = PubFun.getDownUrlAndKeyTwo(magneticUrl).get(
							"downurl");
				} catch (Exception e) {
				}
				// obtainMessage takes a pooled Message that already targets getPathHandler.
				Message msg = getPathHandler.obtainMessage();
				if (PubFun.isEmpty(downurl)) {
					msg.what = 1;
					getPathHandler.sendMessage(msg);
				} else {
					msg.what = 2;
					msg.obj = downurl;
					getPathHandler.sendMessage(msg);
				}
			} else if (type == 2) {
				String downurl = null;
				try {
					downurl = PubFun.getSanBoUrl(magneticUrl);
				} catch (Exception e) {
				}
				Message msg = getPathHandler.obtainMessage();
				if (PubFun.isEmpty(downurl)) {
					msg.what = 1;
					getPathHandler.sendMessage(msg);
				} else {
					msg.what = 3;
					msg.obj = downurl;
					getPathHandler.sendMessage(msg);
				}
			}

		}
	}

	class MyOnclickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			// Opens the torrent link for full members. If torrentUrl is still null, or no app
			// handles the link, the exception is caught and only logged.
			case R.id.torrentid: {
				if (PubFun.VIP_PLAYER.equals("1")
						&& PubFun.IS_VIP.equals("2")) {
					try {
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						intent.addCategory(Intent.CATEGORY_DEFAULT);
						intent.setData(Uri.parse(torrentUrl));
						startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					if (PubFun.IS_VIP.equals("2")) {
						Toast.makeText(BtResourceDetailAcitivy.this, "下载出错！", Toast.LENGTH_LONG)
								.show();
					} else {
						PubFun.showJoinVipDiaglog(BtResourceDetailAcitivy.this,
								"加入会员可以免费下载所有资源,现在加入吗？", "基友提示：");
					}
				}
				break;
			}
			case R.id.detail_xunleiyunbo: {
				if (PubFun.VIP_PLAYER.equals("1")
						&& PubFun.IS_VIP.equals("2")) {
					try {
						PubFun.startXunLeiYunBo(BtResourceDetailAcitivy.this,
								magneticUrl, xunleiDownloadUrl,
								btResource.getResourceName());
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					// Unlike the other actions, IS_VIP "2" without VIP_PLAYER still starts this
					// stream.
					if (PubFun.IS_VIP.equals("2")) {
						PubFun.startXunLeiYunBo(BtResourceDetailAcitivy.this,
								magneticUrl, xunleiDownloadUrl,
								btResource.getResourceName());
					} else {
						PubFun.showJoinVipDiaglog(BtResourceDetailAcitivy.this,
								"加入会员可以免费下载所有资源,现在加入吗？", "基友提示：");
					}
				}
				break;
			}
			case R.id.detail_copy_url: {
				PubFun.copy(magneticUrl, BtResourceDetailAcitivy.this);
				Toast.makeText(
						BtResourceDetailAcitivy.this,
						getResources().getString(
								R.string.copy_download_link_success),
						Toast.LENGTH_LONG).show();
				break;
			}
			case R.id.detail_xunleidownloadbtn: {
				// Starts the download and then calls checkInBT, but only when the score is
				// positive. With zero or less nothing happens and no message appears.
				if (PubFun.CURRENT_SCORE > 0) {
					PubFun.startXunLei(BtResourceDetailAcitivy.this,
							magneticUrl, xunleiDownloadUrl);
					PubFun.checkInBT(BtResourceDetailAcitivy.this);
				}
				break;
			}
			// Both allowed branches open the magnet link the same way, and any launch failure
			// shows a toast.
			case R.id.detail_115downloadbtn: {
				if (PubFun.VIP_PLAYER.equals("1")
						&& PubFun.IS_VIP.equals("2")) {
					try {
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						intent.addCategory(Intent.CATEGORY_DEFAULT);
						intent.setData(Uri.parse(magneticUrl));
						startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(BtResourceDetailAcitivy.this,
								"启动下载失败！", Toast.LENGTH_LONG).show();
					}
				} else {
					if (PubFun.IS_VIP.equals("2")) {
						try {
							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_VIEW);
							intent.addCategory(Intent.CATEGORY_DEFAULT);
							intent.setData(Uri.parse(magneticUrl));
							startActivity(intent);
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(BtResourceDetailAcitivy.this,
									"启动下载失败！", Toast.LENGTH_LONG).show();
						}
					} else {
						PubFun.showJoinVipDiaglog(BtResourceDetailAcitivy.this,
								"加入会员可以免费下载所有资源,现在加入吗？", "基友提示：");
					}
				}
				break;
			}
			// PubFun.count grows before the check, so it also grows when play is refused. Allowed
			// play runs a type-2 lookup, and its success is recorded through handler code 3.
			case R.id.detail_onlinebtn: {
				onlineType = 1;
				PubFun.count++;
				if (SharedPreferencesUtils
						.canPlay(BtResourceDetailAcitivy.this)) {
					progressDialog.show();
					new GetPathThread(2).start();
				} else {
					// Both buttons only close the dialog.
					new AlertDialog.Builder(BtResourceDetailAcitivy.this)
							.setTitle("温馨提示：")
							.setMessage(
									"免费云播次数已经用完，若想使用该功能，请购买vip会员!\n注：8快以上才会赠送会员！")
							.setCancelable(false)
							.setIcon(R.drawable.ic_dialog_info)
							.setNeutralButton("立即购买",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									})
							.setNegativeButton("稍后再说",
									new DialogInterface.OnClickListener() {

										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();

										}
									}).show();
				}
				break;
			}
			// Members only. This runs a type-1 lookup that reports code 2 and does not record a
			// free play.
			case R.id.detail_onlinebtn2: {
				onlineType = 2;
				PubFun.count++;
				if (PubFun.IS_VIP.equals("2")) {
					progressDialog.show();
					new GetPathThread(1).start();
				} else {
					PubFun.showJoinVipDiaglog(BtResourceDetailAcitivy.this,
							"加入会员可以免费才能享受云播服务,现在加入吗？", "基友提示：");
				}
				break;
			}
			}
		}

		private void subscore(int score) {
			int currentScore = PubFun.CURRENT_SCORE;
		}

	}

	/**
	 * Gets the resource detail in the background and then publishes its links and file list. The
	 * progress dialog covers the whole run.
	 */
	private class GetDataTask extends AsyncTask<String, Void, BtResourceDetail> {
		private BtResourceDetailService btResourceDetailService = new BtResourceDetailService();

		@Override
		protected void onPreExecute() {
			progressDialog.show();
		}

		@Override
		protected BtResourceDetail doInBackground(String... params) {

			BtResourceDetail btResourceDetail = null;
			try {
				// Any other search type fetches the detail from the resource link, either by
				// parsing it with BtSearchUtil or by posting it to the servlet.
				if (PubFun.SEARCH_TYPE.equals("BT_VIP")) {
					btResourceDetail = btResource.getBtResourceDetail();
				} else {
					if (PubFun.BT_SEARTTYPE.equals("1")) {
						btResourceDetail = BtSearchUtil
								.getBtResourceItem(params[0]);
					} else {
						Map<String, String> parameters = new HashMap<String, String>();
						parameters.put("operaType", "SEARCHITEM_BT");
						parameters.put("searchrUrl", params[0]);
						btResourceDetail = (BtResourceDetail) HttpUtils
								.httpPost("http://api.example/NetworkTvServlet", parameters,
										btResourceDetailService);
					}
				}
			} catch (Exception e) {
			}

			// Any exception leaves the result null, so the list stays empty and every link field
			// stays null.
			return btResourceDetail;
		}

		@Override
		protected void onPostExecute(BtResourceDetail btResourceDetail) {
			progressDialog.dismiss();
			System.out.println(btResourceDetail); 
			if (btResourceDetail != null) {

				// Every action reads these three fields from here on. Before this point they are
				// null.
				xunleiDownloadUrl = btResourceDetail.getXunleiloadLink();

				magneticUrl = btResourceDetail.getDownloadLink();
				torrentUrl = btResourceDetail.getTorrentUrl();
				// The adapter lists the resource's items. It is replaced only if the task runs
				// again.
				adapter = new BtResourceItemDetailListAdapter(
						BtResourceDetailAcitivy.this, btResourceDetail
								.getResourceItems());
				detail_Listview.setAdapter(adapter);

			}
		}
	}
}
