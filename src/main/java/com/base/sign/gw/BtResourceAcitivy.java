/*
 * Shows a pull-to-refresh list of BtResource search results, seeded from the Pagination passed in
 * the intent, and lets the user search again, reload, page forward or open an item. SearchDataTask
 * fetches page 1 and replaces the list; GetDataTask fetches currentPage and appends to it. Both
 * tasks read and update the shared searchUrl and currentPage fields. Both also fill btResources,
 * the same list the adapter displays, so notifyDataSetChanged follows each change. Item clicks
 * open BtResourceDetailAcitivy with the chosen BtResource.
 */
package com.base.sign.gw;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.base.gw.bt.assistant.gw20151222.R;
import com.bt.seacher.adapter.BtResourceItemListAdapter;
import com.bt.seacher.domain.BtResource;
import com.bt.seacher.domain.Pagination;
import com.bt.seacher.httpservice.impl.BtResourceService;
import com.bt.seacher.util.BtSearchUtil;
import com.bt.seacher.util.HdMp4Utils;
import com.bt.seacher.util.HttpUtils;
import com.bt.seacher.util.PubFun;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BtResourceAcitivy extends SherlockActivity
{
	/**
	 * Source URL for the next query, taken from the incoming Pagination and replaced by the one
	 * each successful result carries.
	 */
	private String searchUrl=null;
	/**
	 * Holds the next page to fetch, not the page on screen: an incoming page 1 sets it to 2, and
	 * each successful GetDataTask raises it by one.
	 */
	private int currentPage=1;
	private PullToRefreshListView mPullRefreshListView;
	/**
	 * Backing list of the adapter; the tasks change it in place, so the adapter keeps seeing the
	 * same list.
	 */
	private ArrayList<BtResource> btResources;
	private BtResourceItemListAdapter adapter;
	private ListView actualListView; 
	private ProgressDialog progressDialog = null;
	private EditText keyWordText=null;
    private Button resource_searchbtn;
    private Intent innerIntent;
	/**
	 * Kept so the last-item listener can tell whether a page load is still running.
	 */
	private GetDataTask getDataTask;
	private String mangDownlink="";
	// 插屏广告
	public void showInterstitialAd(Intent intent)
	{		
		startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Set before super.onCreate and setContentView so the layout is inflated with this theme.
		this.setTheme(R.style.MyTheme);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.resource);
		
		setTitle(R.string.search_title);// 设置资源
		// 使主页面能返回，其中android.R.id.home是返回按钮的ID，都是默认返回主页，如果需要做其他事情，需重新写
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(false);// 隐藏Home
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// Both tasks check this value, so while it holds BT_VIP they take the HdMp4Utils branch.
		PubFun.SEARCH_TYPE="BT_VIP";
		Intent intent = getIntent();
		// The intent must carry a Pagination; its page, URL and rows seed the screen state.
		Pagination pagination=(Pagination) intent.getSerializableExtra("Pagination");	
		 searchUrl=pagination.getSearcherUrl();
		currentPage=pagination.getCurrentPage()+1;
		// These rows become the adapter's backing list directly, so later appends and clears
		// change this same list.
		btResources=(ArrayList<BtResource>) pagination.getRows();
		adapter =new BtResourceItemListAdapter(this,btResources);

		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getResources().getString(R.string.loading));
		// The back key can cancel the dialog, but a touch outside it cannot.
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		
		keyWordText=(EditText) findViewById(R.id.resource_keyword);
		resource_searchbtn=(Button) findViewById(R.id.resource_searchbtn);
		keyWordText.setText(intent.getStringExtra("keyword"));
		
		resource_searchbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A blank keyword only shows a toast; no task starts.
				if(PubFun.isEmpty(keyWordText.getEditableText().toString())){
					Toast.makeText(BtResourceAcitivy.this,"请输入要查询的关键字！", Toast.LENGTH_SHORT).show();
				}else{
					PubFun.hideSoftInputFrom(BtResourceAcitivy.this);
					progressDialog.show();
					new SearchDataTask().execute();
				}	
		     }
		});
		
		mPullRefreshListView =  (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
		{
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView)
			{
				// The last-updated label shows the current date and time in abbreviated form.
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

				// Do work to refresh the list here.
				new SearchDataTask().execute();
			}
		});

		// Add an end-of-list listener
		mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener()
		{
			@Override
			public void onLastItemVisible()
			{
				// One next page at a time: the page number advances only when the running load ends.
				if (getDataTask != null && getDataTask.getStatus() != AsyncTask.Status.FINISHED)
					return;
				PubFun.checkInBT(BtResourceAcitivy.this);
				getDataTask = new GetDataTask();
				getDataTask.execute();
				progressDialog.show();
			}
		});
		
		actualListView =mPullRefreshListView.getRefreshableView();
		actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The clicked BtResource reaches the detail screen as an intent extra under the
				// key BtResource.
				BtResource btResource = (BtResource) actualListView.getItemAtPosition(position);
				innerIntent = new Intent(BtResourceAcitivy.this, BtResourceDetailAcitivy.class);
				innerIntent.putExtra("BtResource", btResource);
				
				// PubFun.count is a static click counter: clicks that bring it to 1, 2 and 3 send
				// only the count of 2 through showInterstitialAd. Both routes end in the same
				// startActivity.
				PubFun.count+=1;
				
				if(PubFun.count%2==0){
					showInterstitialAd(innerIntent);
				}else{
					startActivity(innerIntent);
				}
				
			}
		});
		// The list is registered for a context menu, then given the adapter built from the
		// incoming rows.
		registerForContextMenu(actualListView);		
        actualListView.setAdapter(adapter);	
        
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
		// Unlike the item click handling, the home button closes this screen.
		case android.R.id.home:
			// App icon in action bar clicked; close this screen
			this.finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		return true;
	}

	@Override
	protected void onDestroy()
	{
		// Closed with the screen, so a task that finishes later finds no dialog left to close.
		progressDialog.dismiss();
		super.onDestroy();
	}
     
	
	/**
	 * 加载下一页数据
	 */
	private class GetDataTask extends AsyncTask<Void, Void, Pagination>
	{
		private BtResourceService btResourceService = new BtResourceService();
		@Override
		protected Pagination doInBackground(Void... params)
		{
			Pagination pagination=null;
			
			
			try	{	
					
				// When SEARCH_TYPE is not BT_VIP, a BT_SEARTTYPE of 1 queries through BtSearchUtil
				// with the keyword or an empty string. Any other value posts the page and
				// searchUrl to the servlet.
				if(!PubFun.SEARCH_TYPE.equals("BT_VIP")){
					if (PubFun.BT_SEARTTYPE.equals("1"))
					{
						if (PubFun.isEmpty(keyWordText.getEditableText().toString())){
							pagination=	BtSearchUtil.getBtResource(currentPage+"","",searchUrl);
						}else{
							pagination=	BtSearchUtil.getBtResource(currentPage+"",keyWordText.getEditableText().toString(),searchUrl);
						}
						
					}else{
						Map<String, String> parameters = new HashMap<String, String>();
						parameters.put("operaType", "SEARCH_BT");
						parameters.put("currentPage",currentPage+ "");
						parameters.put("searchrUrl", searchUrl);
						
						pagination= (Pagination)HttpUtils.httpPost("http://search-service.example/NetworkTvServlet", parameters,btResourceService);
					}
				}else{
				  	// The BT_VIP branch passes an empty category, the page number and the current
				  	// keyword.
				  	pagination=HdMp4Utils.getMp4ByCatagroyAndKey("",currentPage+"",keyWordText.getEditableText().toString());
				}	
				
				
			} catch (Exception e) {
				// Any failure becomes null, which onPostExecute reports as a failed search.
				return null;
			}
			return pagination;
		}

		@Override
		protected void onPostExecute(Pagination pagination)
		{
			// Dismissed first, so the dialog closes on every outcome.
			progressDialog.dismiss();
			// Only a non-empty page advances currentPage; after an empty or failed result it stays
			// put, and the next scroll to the end asks for the same page. Example: with
			// currentPage 3, a page with rows sets it to 4, while no rows leaves it at 3.
			if (pagination!=null&&pagination.getRows()!=null&& pagination.getRows().size() != 0)
			{
				searchUrl =pagination.getSearcherUrl();
				currentPage+=1;
				for (BtResource btResource : pagination.getRows())
				{
					btResources.add(btResource);
				}
				adapter.notifyDataSetChanged();
				// Call onRefreshComplete when the list has been refreshed.
				mPullRefreshListView.onRefreshComplete();
			}
			else if (pagination == null)
			{
				// A null result, from an exception or from the service, reports search_failed; a
				// result with no rows reports that there are no more records.
				Toast.makeText(BtResourceAcitivy.this,getResources().getString(R.string.search_failed), Toast.LENGTH_SHORT).show();
			}
			else
			{
				Toast.makeText(BtResourceAcitivy.this,"no more records！", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	
	/**
	 * 搜索并重新加载第一页数据
	 */
	private class SearchDataTask extends AsyncTask<Void, Void, Pagination>
	{
		
		private BtResourceService btResourceService = new BtResourceService();
		@Override
		protected Pagination doInBackground(Void... params)
		{
			Pagination pagination=null;
			
			try	{	
				
				if(!PubFun.SEARCH_TYPE.equals("BT_VIP")){
					if (PubFun.BT_SEARTTYPE.equals("1"))
					{
						if (PubFun.isEmpty(keyWordText.getEditableText().toString())){
							pagination=	BtSearchUtil.getBtResource("1","",searchUrl);
						}else{
							pagination=	BtSearchUtil.getBtResource("1",keyWordText.getEditableText().toString(),searchUrl);
						}
						
					}else{
						Map<String, String> parameters = new HashMap<String, String>();
						// In the servlet branch a non-blank keyword is sent instead of searchrUrl,
						// never both.
						if (PubFun.isEmpty(keyWordText.getEditableText().toString())){
							parameters.put("searchrUrl", searchUrl);
						}else {
							parameters.put("keyWord", keyWordText.getEditableText().toString());
						}
						
						parameters.put("operaType", "SEARCH_BT");
						parameters.put("currentPage","1");
						pagination= (Pagination)HttpUtils.httpPost("http://search-service.example/NetworkTvServlet", parameters,btResourceService);
					}
				}else{
				  	// Always requests page 1, whatever currentPage holds.
				  	pagination=HdMp4Utils.getMp4ByCatagroyAndKey("","1",keyWordText.getEditableText().toString());
				}	
								
				
			} catch (Exception e) {
				return null;
			}
			return pagination;
		}

		@Override
		protected void onPostExecute(Pagination pagination)
		{
			if (pagination!=null&&pagination.getRows()!=null&& pagination.getRows().size() != 0)
			{
				// Taken from the result: a returned page 1 gives 2, so GetDataTask continues from
				// there.
				currentPage=pagination.getCurrentPage()+1;
				searchUrl =pagination.getSearcherUrl();
				// Old rows are cleared only after a non-empty result, so a failed search leaves
				// the previous list on screen.
				btResources.clear();
				for (BtResource btResource : pagination.getRows())
				{
					btResources.add(btResource);
				}
				adapter.notifyDataSetChanged();
				// Call onRefreshComplete when the list has been refreshed.				
				mPullRefreshListView.onRefreshComplete();
				progressDialog.dismiss();
			}
			else
			{
				// Failed and empty results both end the refresh animation and show
				// no_more_resources.
				progressDialog.dismiss();
				mPullRefreshListView.onRefreshComplete();
				Toast.makeText(BtResourceAcitivy.this,getResources().getString(R.string.no_more_resources), Toast.LENGTH_SHORT).show();
			}
		}
	}


}
