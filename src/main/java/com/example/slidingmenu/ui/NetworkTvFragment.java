/*
 * Shows a searchable, paged list of network TV entries fetched from a remote service.
 * SearchDataTask loads page 1 on creation, on the search button and on pull-to-refresh, and
 * replaces the list; GetDataTask runs when the last item becomes visible, requests currentPage+1
 * and appends. Both tasks post the optional keyword and an operation type, decrypt the reply with
 * PubFun.decrypt and parse it with Gson in the background. Results go into the shared networkTvs
 * list, which the adapter wraps, only in onPostExecute on the main thread. currentPage records the
 * last page loaded, so it advances only when a next page returns rows.
 */
package com.example.slidingmenu.ui;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.base.gw.bt.assistant.gw20151222.R;
import com.bt.seacher.adapter.NetworkTvItemListAdapter;
import com.bt.seacher.domain.NetworkTv;
import com.bt.seacher.httpservice.impl.TextHttpService;
import com.bt.seacher.util.HttpUtils;
import com.bt.seacher.util.PubFun;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class NetworkTvFragment extends Fragment {
	private Button resource_searchbtn;
	private EditText keyWordText;
	private PullToRefreshListView mPullRefreshListView;
	private ListView actualListView;
	/**
	 * Filled and cleared in place, never reassigned, so the adapter built on it sees changes after
	 * notifyDataSetChanged.
	 */
	private ArrayList<NetworkTv> networkTvs;
	/**
	 * Last page loaded so far; reset to 1 by every page-1 load that returns rows.
	 */
	private int currentPage=1;
	private ProgressDialog progressDialog = null;
	private NetworkTvItemListAdapter adapter;
	/**
	 * Entry last tapped in the list, set by the item click listener.
	 */
	private NetworkTv networkTv;
	/**
	 * Most recent next-page load, kept so a new one starts only after it has finished.
	 */
	private GetDataTask getDataTask;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.network_tv, null);
		keyWordText = (EditText) view.findViewById(R.id.resource_keyword);
		resource_searchbtn = (Button) view.findViewById(R.id.resource_searchbtn);
		// Resetting here makes a recreated view start from page 1 with an empty list rather than
		// keep earlier rows.
		currentPage=1;
		networkTvs=new ArrayList<NetworkTv>();
		adapter =   new NetworkTvItemListAdapter(getActivity(),networkTvs);
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage(getResources().getString(
				R.string.loading));
		// The back key can dismiss the dialog, but a touch outside it cannot.
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		resource_searchbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view)
			{
				PubFun.checkInBT(getActivity());
				PubFun.hideSoftInputFrom(getActivity());
				 progressDialog.show();
				new SearchDataTask().execute();
				
			}
		});
		mPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);
		// Set a listener to be invoked when the list should be refreshed.
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Pull-to-refresh reruns the page-1 search without the dialog; SearchDataTask ends
				// the refresh indicator whatever the outcome.
				new SearchDataTask().execute();
			}
		});
		// Add an end-of-list listener
		mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// One next page at a time: the page number advances only when the running load ends.
				if (getDataTask != null && getDataTask.getStatus() != AsyncTask.Status.FINISHED)
					return;
				getDataTask = new GetDataTask();
				getDataTask.execute();
				 progressDialog.show();
			}
		});
		actualListView = mPullRefreshListView.getRefreshableView();
		 actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	            @Override
	            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	            	networkTv=(NetworkTv)actualListView.getItemAtPosition(position);
	            }
		 });
		registerForContextMenu(actualListView);
		actualListView.setAdapter(adapter);
		// Initial load; with the keyword field empty, no tvName is sent.
		new SearchDataTask().execute();
		return view;
	}
	
       private class GetDataTask extends AsyncTask<Void, Void,ArrayList<NetworkTv>> {

		@Override
		protected ArrayList<NetworkTv> doInBackground(Void... voids) {
			ArrayList<NetworkTv> nTvs=null;
			try {
				Map<String,String> params=new HashMap<String, String>();
				// tvName is sent only for a non-empty keyword.
				if(!PubFun.isEmpty( keyWordText.getEditableText().toString()))
					params.put("tvName", keyWordText.getEditableText().toString());
				params.put("operaType", "SEARCH_TVLIST");
				// currentPage is the last page already loaded, so request the next one
				params.put("currentPage", (currentPage+1)+"");
				String result = (String) HttpUtils.httpPost("http://search-service.example/NetworkTvServlet", params, new TextHttpService());
				result=PubFun.decrypt(result);
				Type type = new TypeToken<ArrayList<NetworkTv>>() {}.getType();
				Gson gson = new Gson();
				nTvs = gson.fromJson(result, type);
				
			} catch (Exception e) {
				
				// Any failure in the request, decryption or parsing becomes null, which
				// onPostExecute reports as a failed search.
				nTvs=null;
			}
			return nTvs;
		}

		@Override
		protected void onPostExecute(ArrayList<NetworkTv> nTvs) {
			// A load that ends after the fragment has left its activity has no screen to show on.
			if (getActivity() == null)
				return;
			progressDialog.dismiss();
			// Null means the load failed and an empty list means there are no more rows; neither
			// case changes currentPage. Example: with currentPage 1 the request asks for page 2;
			// ten rows make currentPage 2, so the next scroll asks for page 3, but an empty reply
			// leaves it at 1 and page 2 is requested again.
			if(nTvs==null){
				Toast.makeText(getActivity(), getResources().getString(R.string.search_failed), Toast.LENGTH_SHORT).show();
			}else if(nTvs.size()!=0){
				currentPage++;
				for (int i = 0; i < nTvs.size(); i++) {
					networkTvs.add(nTvs.get(i));
				}
				adapter.notifyDataSetChanged();
				mPullRefreshListView.onRefreshComplete();
				progressDialog.dismiss();
			}else {
				 Toast.makeText(getActivity(), getResources().getString(R.string.no_more_resources), Toast.LENGTH_SHORT).show();
			}
		}
		
	}
	
	private class SearchDataTask extends AsyncTask<Void, Void,ArrayList<NetworkTv>> {

		@Override
		protected ArrayList<NetworkTv> doInBackground(Void... voids) {
			ArrayList<NetworkTv> nTvs=null;
			try {
				Map<String,String> params=new HashMap<String, String>();
				if(!PubFun.isEmpty( keyWordText.getEditableText().toString()))
					params.put("tvName", keyWordText.getEditableText().toString());
				params.put("operaType", "SEARCH_TVLIST");
				params.put("currentPage", "1");
				String result = (String) HttpUtils.httpPost("http://search-service.example/NetworkTvServlet", params, new TextHttpService());
				result=PubFun.decrypt(result);
				Type type = new TypeToken<ArrayList<NetworkTv>>() {}.getType();
				Gson gson = new Gson();
				nTvs = gson.fromJson(result, type);
				
			} catch (Exception e) {
				
				nTvs=null;
			}
			return nTvs;
		}

		@Override
		protected void onPostExecute(ArrayList<NetworkTv> nTvs) {
			// A load that ends after the fragment has left its activity has no screen to show on.
			if (getActivity() == null)
				return;
			progressDialog.dismiss();
			// Called before the result is checked, so the pull indicator stops on failure and on
			// empty replies too.
			mPullRefreshListView.onRefreshComplete();
			if(nTvs==null){
				Toast.makeText(getActivity(), getResources().getString(R.string.search_failed), Toast.LENGTH_SHORT).show();
			}else if(nTvs.size()!=0){
				// Only a non-empty page 1 replaces the list; a failed or empty search keeps the
				// rows already shown.
				currentPage=1;
				networkTvs.clear();
				for (int i = 0; i < nTvs.size(); i++) {
					networkTvs.add(nTvs.get(i));
				}
				adapter.notifyDataSetChanged();
				progressDialog.dismiss();
			}else {
				 Toast.makeText(getActivity(), getResources().getString(R.string.no_more_resources), Toast.LENGTH_SHORT).show();
			}
		}
		
	}
}
