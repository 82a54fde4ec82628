/*
 * Lists search results as rows of resources, pages through further results and opens a detail
 * screen for a tapped row. onCreate takes the first page as a JSON list of movies, plus the page
 * count and the keyword, from the Intent. It flattens every movie's resources into yeSkyResources,
 * which the adapter shows row by row, while allYeSkyMovies keeps each loaded movie so that a
 * tapped resource can be matched to its movie by id. SearchDataTask reruns the search for the
 * typed keyword and replaces both lists, while GetDataTask fetches the next page and appends to
 * them. currentPage and countPage are shared by both tasks and the end-of-list listener to decide
 * whether more pages exist.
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
import com.bt.seacher.adapter.YeSkyItemListAdapter;
import com.bt.seacher.domain.YeSkyMovie;
import com.bt.seacher.domain.YeSkyResource;
import com.bt.seacher.util.PubFun;
import com.bt.seacher.util.YesykCrealer;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

public class YeSkyListAcitivy extends SherlockActivity {
	private PullToRefreshListView mPullRefreshListView;
	private ArrayList<YeSkyResource> yeSkyResources;
	private ArrayList<YeSkyMovie> yeSkyMovies;
	private YeSkyMovie yeSkyMovie;
	
	private ArrayList<YeSkyMovie> allYeSkyMovies = new ArrayList<YeSkyMovie>();
	private YeSkyItemListAdapter adapter;
	private Button resource_searchbtn;
	/**
	 * currentPage starts at 1 because the Intent delivers page 1. countPage comes from the Intent
	 * and is replaced by each new search.
	 */
	private int currentPage = 1, countPage;
	
	private ListView actualListView;
	private ProgressDialog progressDialog = null;
	private EditText keyWordText = null;	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		setTheme(R.style.MyTheme);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yesky);
		setTitle(R.string.search_title);	
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		Intent intent = getIntent();
		// Gson turns the "YeSkyMovies" string back into a list, and the TypeToken keeps YeSkyMovie
		// as the element type. If the extra is missing, fromJson returns null and the addAll below
		// throws.
		yeSkyMovies = new Gson().fromJson(
				intent.getStringExtra("YeSkyMovies"), 
				new TypeToken<ArrayList<YeSkyMovie>>(){}.getType()
				);		

		this.allYeSkyMovies.clear();
		this.allYeSkyMovies.addAll( this.yeSkyMovies );
		// This defaults to 0 when the extra is absent, in which case the end-of-list listener
		// never loads another page.
		this.countPage = intent.getIntExtra("countPage", 0);
		currentPage = 1;
		yeSkyResources = new ArrayList<YeSkyResource>();
		
		// The rows are the resources of all movies in movie order. For example, two movies with 3
		// and 2 resources give 5 rows.
		for( int i = 0; i < yeSkyMovies.size(); i++ ){
			yeSkyResources.addAll(yeSkyMovies.get(i).getYeSkyResources());
		}
		
		// The adapter holds these list references, so the tasks change the lists in place and call
		// notifyDataSetChanged rather than building new lists.
		adapter = new YeSkyItemListAdapter(this, yeSkyMovies, yeSkyResources);
		progressDialog = new ProgressDialog(this);		
		progressDialog.setMessage(this.getResources().getString(R.string.loading));
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		
		keyWordText = (EditText) this.findViewById(R.id.resource_keyword);
		resource_searchbtn = (Button) this.findViewById(R.id.resource_searchbtn);
		keyWordText.setText(intent.getStringExtra("keyword"));
		
		resource_searchbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// A blank keyword only shows a toast; no search task is started.
				if (PubFun.isEmpty(YeSkyListAcitivy.this.keyWordText.getEditableText().toString())) {
					Toast.makeText(
							YeSkyListAcitivy.this, YeSkyListAcitivy.this.getResources().getString(R.string.pelase_enter_keyword),
							Toast.LENGTH_SHORT).show();
				} else {
					PubFun.checkInBT(YeSkyListAcitivy.this);	
					PubFun.hideSoftInputFrom(YeSkyListAcitivy.this);
					// The dialog is shown before the task starts, and SearchDataTask.onPostExecute
					// dismisses it on both its success and failure paths.
					progressDialog.show();
					new SearchDataTask().execute();
					
				}
			}
		});
				
		mPullRefreshListView = (PullToRefreshListView) this.findViewById(R.id.pull_refresh_list);
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Update the LastUpdatedLabel
				String label = DateUtils.formatDateTime(
						getApplicationContext(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);

				// The pull header's label shows the time of this refresh.
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

				// Do work to refresh the list here.
				new SearchDataTask().execute();
			}
		});

		// Add an end-of-list listener
		mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				// Another page is loaded only while currentPage < countPage. For example, with
				// countPage 3, reaching the end loads page 2 and then page 3, after which the
				// no-more toast appears.
				if( currentPage < countPage ){
					new GetDataTask().execute();
					progressDialog.show();
				}else{
					Toast.makeText(
							YeSkyListAcitivy.this, YeSkyListAcitivy.this.getResources().getString(R.string.no_more_resources),
							Toast.LENGTH_SHORT).show();
				}
				
			}
		});
		
		actualListView = mPullRefreshListView.getRefreshableView();
		actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        @Override
	        public void onItemClick(AdapterView<?> parentView, View childView, int position, long id) {
	            
	        	// Rows are resources, so the item is a YeSkyResource. Its movie is looked up by id
	        	// among all loaded movies, and both are passed on to the detail screen.
	        	currentYeSkyResource = (YeSkyResource)actualListView.getItemAtPosition(position);
	        	yeSkyMovie = getSkyMovie(currentYeSkyResource);
	        	showInterstitialAd();
	        }
	    });
		registerForContextMenu(actualListView);
		actualListView.setAdapter(adapter);
		
	}

	public void showInterstitialAd() {
		Intent intent = new Intent(this, YeSkyDetailAcitivy.class);
		// These keys must match the ones the detail screen reads with getSerializableExtra.
		intent.putExtra("YeSkyResource", currentYeSkyResource );
		intent.putExtra("yeSkyMovie", yeSkyMovie );
		startActivity(intent);
	}
	private YeSkyMovie getSkyMovie( YeSkyResource currentYeSkyResource ) {
		// This is a linear scan that returns the first loaded movie whose movieid matches. If no
		// loaded movie matches, it returns null.
		for( int i = 0; i < allYeSkyMovies.size(); i++ ){
			if( allYeSkyMovies.get(i).getMovieid() ==  currentYeSkyResource.getMovieid()){
				return allYeSkyMovies.get(i);
			}
		}
		return null;
	}
	
	@Override
	protected void onDestroy() {
		// Closed with the screen, so a task that finishes later finds no dialog left to close.
		progressDialog.dismiss();
		super.onDestroy();
	}

	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true without adding items lets the options menu be shown while keeping it
		// empty.
		return true;
	}
	
		
	private class GetDataTask extends AsyncTask<Void, Void, ArrayList<YeSkyMovie>> {

		@Override
		protected ArrayList<YeSkyMovie> doInBackground(Void... params) {
			// A null result tells onPostExecute that the load failed. Exceptions are swallowed,
			// and the list is returned as it stood when the exception occurred, or null.
			ArrayList<YeSkyMovie> yeSkyMovies = null;
			try{
				
				if (!PubFun.isEmpty(keyWordText.getEditableText().toString())) {
					// The counter is raised before the request so that the following page is asked
					// for. For example, a currentPage of 1 requests page 2.
					currentPage++;
					yeSkyMovies = YesykCrealer.searchMovie(PubFun.SEARCH_YESKY_URL, PubFun.SEARCH_YESKY_URL+"/search", keyWordText.getEditableText().toString(), currentPage);	
					// A page that failed to load is asked for again next time.
					if (yeSkyMovies == null) currentPage--;
				}
			}catch(Exception ex){}
			return yeSkyMovies;
		}

		@Override
		protected void onPostExecute(ArrayList<YeSkyMovie> yeSkyMovies) {
			// onPostExecute runs on the main thread, so it may touch the dialog, the adapter and
			// the list view.
			progressDialog.dismiss();
			if (yeSkyMovies != null) {
				for (int i = 0 ; i < yeSkyMovies.size(); i++) {
					// Each movie's resources are appended as new rows, and the movie itself is
					// added to allYeSkyMovies, so taps on the new rows still find their movie.
					for (YeSkyResource yeSkyResource : yeSkyMovies.get(i).getYeSkyResources()) {
						yeSkyResources.add(yeSkyResource);
					}
					allYeSkyMovies.add(yeSkyMovies.get(i));
				}
				
				adapter.notifyDataSetChanged();
				
				// Call onRefreshComplete when the list has been refreshed.
				mPullRefreshListView.onRefreshComplete();
				progressDialog.dismiss();
			}else{
				// On failure, the rows already shown are kept and only a toast is added.
				Toast.makeText(
						YeSkyListAcitivy.this, 
						YeSkyListAcitivy.this.getResources().getString(R.string.search_failed),
						Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	//--------------------EO new Class GetDataTask()---------------------------------
	private YeSkyResource currentYeSkyResource;
	//--------------------BO new Class SearchDataTask()-----------------------------
	
	private class SearchDataTask extends AsyncTask<Void, Void, ArrayList<YeSkyMovie>> {

		@Override
		protected ArrayList<YeSkyMovie> doInBackground(Void... params) {
			ArrayList<YeSkyMovie> yeSkyMovies = null;
			
			try{
				// A blank keyword returns null early, and so does a page count of 0 below;
				// onPostExecute treats either as a failure.
				if (PubFun.isEmpty(keyWordText.getEditableText().toString())) 
					return null;
				// The page count is fetched and stored before page 1 is loaded, so the end-of-list
				// check uses the new search's total.
				countPage = YesykCrealer.searchCountPages(PubFun.SEARCH_YESKY_URL, PubFun.SEARCH_YESKY_URL+"/search", 
						keyWordText.getEditableText().toString()); 
				if (countPage == 0) return null;
				// Paging restarts at 1 for the new keyword, so later GetDataTask runs request page
				// 2 onward.
				currentPage = 1;
				yeSkyMovies = YesykCrealer.searchMovie(PubFun.SEARCH_YESKY_URL, PubFun.SEARCH_YESKY_URL+"/search", keyWordText.getEditableText().toString(), currentPage);
			}catch(Exception ex){}
			return yeSkyMovies;
		}

		@Override
		protected void onPostExecute(ArrayList<YeSkyMovie> yeSkyMovies) {
			
			// A new search replaces the results rather than appending: both lists are cleared and
			// refilled from the new first page.
			if (yeSkyMovies != null) {
				//初始化所有的电影下的资源到yeSkyResources中
				yeSkyResources.clear();
				for( int i = 0; i < yeSkyMovies.size(); i++ ){
					yeSkyResources.addAll(yeSkyMovies.get(i).getYeSkyResources());
				}
				//把yeSkyMovies插入到allYeSkyMovies中
				allYeSkyMovies.clear();
				allYeSkyMovies.addAll(yeSkyMovies);
				adapter.notifyDataSetChanged();
				// Call onRefreshComplete when the list has been refreshed.
				mPullRefreshListView.onRefreshComplete();
				progressDialog.dismiss();
			} else {
				// The dialog and the pull indicator are also closed on failure, so neither is left
				// running.
				progressDialog.dismiss();
				mPullRefreshListView.onRefreshComplete();
				Toast.makeText(
						YeSkyListAcitivy.this, 
						YeSkyListAcitivy.this.getResources().getString(R.string.search_failed),
						Toast.LENGTH_SHORT).show();
			}
		}
	}
	//-----------------EO new Class SearchDataTask()--------------------------------
}
