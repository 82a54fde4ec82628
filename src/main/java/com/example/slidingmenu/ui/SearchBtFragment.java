/*
 * Runs a keyword search against one of several backends chosen through the shared
 * PubFun.SEARCH_TYPE and opens a result screen. A click on the search button shows a spinner and
 * calls startThread, which does the network work on a new thread and posts one message to
 * SearchHandler. The handler then runs on the looper of the thread that built the fragment, starts
 * the matching result activity or shows an error dialog, and dismisses the spinner. The radio
 * group writes SEARCH_TYPE, so it must be set before the click.
 */
package com.example.slidingmenu.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.base.gw.bt.assistant.gw20151222.R;
import com.base.sign.gw.BtResourceAcitivy;
import com.base.sign.gw.YeSkyListAcitivy;
import com.bt.seacher.domain.Pagination;
import com.bt.seacher.domain.YeSkyMovie;
import com.bt.seacher.httpservice.impl.TextHttpService;
import com.bt.seacher.util.BtSearchUtil;
import com.bt.seacher.util.HdMp4Utils;
import com.bt.seacher.util.HttpUtils;
import com.bt.seacher.util.PubFun;
import com.bt.seacher.util.YesykCrealer;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <p>
 * Description: 搜索BT
 * </p>
 */
public class SearchBtFragment extends Fragment implements View.OnClickListener {

	private EditText keyword = null;
	private Button searchBtn = null;
	/**
	 * Created with the fragment, so it is bound to the looper of the creating thread; every worker
	 * thread reports back through it.
	 */
	private SearchHandler searchHandler = new SearchHandler();
	/**
	 * Message codes: SEARCH_OK carries a Pagination, SEARCH_YESKY_OK carries a list of YeSkyMovie,
	 * and SEARCH_ERROR carries nothing.
	 */
	private static final int SEARCH_OK = 1;
	private static final int SEARCH_ERROR = 2;
	private static final int SEARCH_YESKY_OK = 3;
	/**
	 * Written by the YESKY worker thread and read later by the handler, which forwards it to the
	 * list screen.
	 */
	private int countPage;
	/**
	 * startThread searches only while this is 1, and nothing in this class changes it.
	 */
	private int page = 1;
	private ProgressDialog m_pDialog;
	private RadioGroup radioGroup;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.bt_search, null);
		keyword = (EditText) view.findViewById(R.id.searchermain_keywordid);
		searchBtn = (Button) view.findViewById(R.id.searchermain_searcherbtnid);
		radioGroup = (RadioGroup) view.findViewById(R.id.radioGroupid);
		// Choosing radio1 needs PubFun.CURRENT_SCORE above zero. Otherwise check(radio0) fires
		// this listener again, which sets SEARCH_TYPE to YESKY.
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Reads the group's checked id instead of checkedId, so after the check() call
				// below the current selection is used.
				int id = group.getCheckedRadioButtonId();
				if (id == R.id.radio0) {
					PubFun.SEARCH_TYPE="YESKY";
				} else if (id == R.id.radio1) {
					if(PubFun.CURRENT_SCORE<=0){
						group.check(R.id.radio0);
					}else{
						PubFun.SEARCH_TYPE="BT_VIP";
					}
				}
			}
		});
		// Built once per view and shown on each valid click; every handler branch dismisses it.
		m_pDialog = new ProgressDialog(getActivity());
		m_pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		m_pDialog.setMessage(getResources().getString(R.string.loading));
		m_pDialog.setIndeterminate(false);
		m_pDialog.setCancelable(true);
		m_pDialog.setCanceledOnTouchOutside(false);

		searchBtn.setOnClickListener(this);
		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * <p>
	 * Description: 开启线程
	 * </p>
	 */
	public void startThread() {
		// SEARCH_TYPE picks the branch. A value other than BT, YESKY or BT_VIP starts no thread
		// and sends no message.
		if (page == 1){
			if(PubFun.SEARCH_TYPE.equals("BT")){
				new Thread(new Runnable() {
					@Override
					public void run() {
						Pagination pagination = null;
						try {
							// When BT_SEARTTYPE is "1", the search uses BtSearchUtil directly.
							// Otherwise it posts keyWord, operaType SEARCH_BTLIST and page 1,
							// decrypts the reply and parses the JSON into a Pagination.
							if (PubFun.BT_SEARTTYPE.equals("1")) {
								pagination = BtSearchUtil.getBtResource("1",keyword.getEditableText().toString(), null);
							} else {
								Map<String, String> parameters = new HashMap<String, String>();
								parameters.put("keyWord",keyword.getEditableText().toString());
								parameters.put("operaType", "SEARCH_BTLIST");
								parameters.put("currentPage", "1");
								String json = (String) HttpUtils.httpPost("http://btsearch.example/NetworkTvServlet", parameters, new TextHttpService());
								Gson gson = new Gson();
								pagination = gson.fromJson(PubFun.decrypt(json), Pagination.class);
							}
						} catch (Exception e) {
						}
						// Any exception above leaves pagination null, so it is reported as
						// SEARCH_ERROR.
						Message msg = searchHandler.obtainMessage();
						if (pagination == null) {
							msg.what = SEARCH_ERROR;
						} else {
							msg.what = SEARCH_OK;
							msg.obj = pagination;
						}
						searchHandler.sendMessage(msg);
					}
				}).start();
			}else if(PubFun.SEARCH_TYPE.equals("YESKY")){
				new Thread(new Runnable() {
					@Override
					public void run() {
						// A page count of 0 counts as no results. Page 1 of the movie list is
						// fetched only when the count is at least 1.
						countPage = YesykCrealer.searchCountPages(PubFun.SEARCH_YESKY_URL, PubFun.SEARCH_YESKY_URL+"/search", keyword.getEditableText().toString());
						Message msg = searchHandler.obtainMessage();
						if (countPage == 0) {
							msg.what = SEARCH_ERROR;
						} else {
							ArrayList<YeSkyMovie> yesykMovies=YesykCrealer.searchMovie(PubFun.SEARCH_YESKY_URL, PubFun.SEARCH_YESKY_URL+"/search", keyword.getEditableText().toString(), 1);
							if(yesykMovies==null){
								msg.what = SEARCH_ERROR;
							}else{
								msg.what = SEARCH_YESKY_OK;	
								msg.obj = yesykMovies;
							}
						}
						searchHandler.sendMessage(msg);
					}
				}).start();
			}else if(PubFun.SEARCH_TYPE.equals("BT_VIP")){
				new Thread(new Runnable() {
					@Override
					public void run() {
						Pagination pagination = null;
						try {
							// The BT_VIP search sends an empty category and page "1" along with
							// the keyword.
							pagination = HdMp4Utils.getMp4ByCatagroyAndKey("","1",keyword.getEditableText().toString());
						} catch (Exception e) {
						}
						Message msg = searchHandler.obtainMessage();
						if (pagination == null) {
							msg.what = SEARCH_ERROR;
						} else {
							msg.what = SEARCH_OK;
							msg.obj = pagination;
						}
						searchHandler.sendMessage(msg);
					}
				}).start();
			}
		}
	}

	/**
	 * Runs on the handler's looper, so it may touch views. It reads keyword again when it forwards
	 * the search text, so edits made during the search are what get passed on.
	 */
	class SearchHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// A search that ends after the fragment has left its activity has no screen to show on.
			if (getActivity() == null)
				return;
			switch (msg.what) {
			case SEARCH_OK:
				Intent intent=new Intent(getActivity(),BtResourceAcitivy.class);
				intent.putExtra("Pagination",(Pagination)msg.obj);
				intent.putExtra("keyword",keyword.getEditableText().toString());
				getActivity().startActivity(intent);
				m_pDialog.dismiss();
				break;
			case SEARCH_YESKY_OK:
				PubFun.hideSoftInputFrom(getActivity());
				Intent yeSkyIntent=new Intent(getActivity(),YeSkyListAcitivy.class);
				Gson gson=new Gson();
				// The movie list is sent to YeSkyListAcitivy as a JSON string, together with the
				// total page count and the keyword.
				String json=gson.toJson(msg.obj);
				yeSkyIntent.putExtra("YeSkyMovies",json);
				yeSkyIntent.putExtra("countPage",countPage);
				yeSkyIntent.putExtra("keyword",keyword.getEditableText().toString());
				getActivity().startActivity(yeSkyIntent);
				m_pDialog.dismiss();
				break;
			case SEARCH_ERROR:
				// Shown for an empty result and for a failed request alike, with one plain confirm
				// button.
				new AlertDialog.Builder(getActivity())
						.setTitle(getResources().getString(R.string.enter_your_tip))
						.setMessage(getResources().getString(R.string.no_result))
						.setPositiveButton(getResources().getString(R.string.submit),
								null).show();
				m_pDialog.dismiss();
				break;
			}
		}
	}

	/**
	 * 监听事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.searchermain_searcherbtnid:
			// An empty keyword only shows a toast. Otherwise the spinner is shown before the
			// thread starts, so it covers the whole search.
			if (PubFun.isEmpty(keyword.getEditableText().toString())){
				Toast.makeText(getActivity(),getResources().getString(R.string.not_be_empty),Toast.LENGTH_SHORT).show();
			}else{
				m_pDialog.show();
				startThread();
			}
			break;
		}
	}

	/**
	 * <p>
	 * Description: 判断是否有中文
	 * </p>
	 */
	public boolean isChineseChar(String str) {
		// Returns true as soon as any character in the range U+4E00 to U+9FA5 appears; an empty
		// string gives false. The pattern is compiled again on each call.
		Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
		Matcher m = p.matcher(str);
		return m.find();
	}
}
