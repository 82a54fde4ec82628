/*
 * Shows one search result's movie details and offers actions on its links. onCreate reads a
 * YeSkyResource and a YeSkyMovie from the launching Intent and fills the views from the movie. It
 * keeps the resource's download and video addresses in fields that the shared click listener
 * reads. Most buttons hand those addresses straight to PubFun or to an ACTION_VIEW intent. The
 * second online button instead starts GetPathThread, which resolves a playable address off the
 * main thread and reports back through getPathHandler, which closes the progress dialog and then
 * shows a toast or starts playback.
 */
package com.base.sign.gw;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.base.gw.bt.assistant.gw20151222.R;
import com.bt.seacher.domain.YeSkyMovie;
import com.bt.seacher.domain.YeSkyResource;
import com.bt.seacher.util.PubFun;
import com.loopj.android.image.SmartImageView;

public class YeSkyDetailAcitivy extends SherlockActivity {
	private SmartImageView movieimg;
	private TextView moviename, moviedirector, moviestarring, movietype, movieregion, movieyear, moviescore;
	private TextView moviedescribe;
	/**
	 * Each button gets its own YeSkyOnClickListener instance, which picks its action from the
	 * clicked view's id, so every id wired here must have a case there.
	 */
	private Button detail_copybtn,detail_xunleiyunbobtn, detail_xunleidownloadbtn,detail_onlinebtn,detail_onlinebtn2; 
	/**
	 * magneticUrl and videoUrl are filled from the resource in onCreate, before any click can read
	 * them.
	 */
	private String xunleiDownloadUrl, magneticUrl, videoUrl;
	private YeSkyResource yeSkyResource;
	private YeSkyMovie yeSkyMovie;
	private ProgressDialog progressDialog = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// The theme is set before super.onCreate and setContentView so that it applies to the
		// inflated views.
		setTheme(R.style.MyTheme);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yesky_detail);
		setTitle(R.string.base_vip_title);	
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(false);	
		// The dialog is built here but shown only from the detail_onlinebtn2 branch. It is
		// cancelable by the back key but not by touches outside it.
		progressDialog = new ProgressDialog(this);		
		progressDialog.setMessage(this.getResources().getString(R.string.loading));
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		
		movieimg = (SmartImageView) this.findViewById(R.id.movieimg);
		moviename = (TextView) this.findViewById(R.id.moviename);
		moviedirector = (TextView) this.findViewById(R.id.moviedirector);
		moviestarring = (TextView) this.findViewById(R.id.moviestarring);
		movietype = (TextView) this.findViewById(R.id.movietype);
		movieregion = (TextView) this.findViewById(R.id.movieregion);
		movieyear = (TextView) this.findViewById(R.id.movieyear);
		moviescore = (TextView) this.findViewById(R.id.moviescore);
		moviedescribe = (TextView) this.findViewById(R.id.moviedescribe);
		
		detail_copybtn = (Button) this.findViewById(R.id.detail_copy);
		detail_xunleiyunbobtn = (Button) this.findViewById(R.id.detail_xunleiyunbo);
		detail_xunleidownloadbtn = (Button) this.findViewById(R.id.detail_xunleidownloadbtn);
		detail_onlinebtn = (Button) this.findViewById(R.id.detail_onlinebtn);
		detail_onlinebtn2 = (Button) this.findViewById(R.id.detail_onlinebtn2);
		detail_copybtn.setOnClickListener(new YeSkyOnClickListener());
		detail_xunleiyunbobtn.setOnClickListener(new YeSkyOnClickListener());
		detail_xunleidownloadbtn.setOnClickListener(new YeSkyOnClickListener());
		detail_onlinebtn.setOnClickListener(new YeSkyOnClickListener());
		detail_onlinebtn2.setOnClickListener(new YeSkyOnClickListener());
		
		Intent intent = getIntent();
		// The keys differ in case ("YeSkyResource" and "yeSkyMovie") and must match the ones the
		// list screen puts. If either extra is missing, the getter calls below throw.
		yeSkyResource = (YeSkyResource) intent.getSerializableExtra("YeSkyResource");
		yeSkyMovie = (YeSkyMovie) intent.getSerializableExtra("yeSkyMovie");
		
		magneticUrl = yeSkyResource.getDownloadurl();
		videoUrl = yeSkyResource.getVideourl();
		
		// Only the image load is guarded. If it fails, the error is printed and the text fields
		// are still filled.
		try{
			movieimg.setImageUrl(yeSkyMovie.getImgurl());
		}catch ( Exception ex ){
			ex.printStackTrace();
		}
		
		moviename.setText("片名："+yeSkyMovie.getMoviename());
		moviedirector.setText("导演："+yeSkyMovie.getDirector());
		moviestarring.setText("主演："+yeSkyMovie.getStarring());
		movietype.setText("类型："+yeSkyMovie.getType());
		movieregion.setText("地区："+yeSkyMovie.getRegion());
		movieyear.setText("年份："+yeSkyMovie.getYear());
		moviescore.setText("评分："+yeSkyMovie.getScore());
		moviedescribe.setText(yeSkyMovie.getDescribe());
		moviedescribe.setMovementMethod(ScrollingMovementMethod.getInstance()); //让TextView可以滚动
		progressDialog.dismiss();
	}
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The action bar's up arrow just finishes this screen, returning to whatever started it.
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		// Closed with the screen, so a lookup that answers later finds no dialog left to close.
		progressDialog.dismiss();
		super.onDestroy();
	}

	//--------------下面是响应人们点击的事件头------------------------------
		
	class YeSkyOnClickListener implements View.OnClickListener {
		public void onClick(View view) {
			switch( view.getId() )
			{
			// PubFun.count is raised by every action except the detail_xunleiyunbo one.
			case R.id.detail_copy:
				PubFun.copy(magneticUrl, YeSkyDetailAcitivy.this);
				Toast.makeText(YeSkyDetailAcitivy.this, YeSkyDetailAcitivy.this.getResources().getString(R.string.copy_download_link_success), Toast.LENGTH_LONG).show();
				PubFun.count++;
				break;
			case R.id.detail_xunleidownloadbtn:
				PubFun.startXunLei(YeSkyDetailAcitivy.this, magneticUrl, xunleiDownloadUrl);				
				PubFun.count++;
				break;			
			case R.id.detail_xunleiyunbo:
				PubFun.startXunLeiYunBo(YeSkyDetailAcitivy.this, magneticUrl, xunleiDownloadUrl, yeSkyMovie.getMoviename());
				break;
			// Opens videoUrl with whatever app handles ACTION_VIEW for it. If Uri.parse or
			// startActivity throws, for example when no app matches or the address is null, a
			// toast is shown instead.
			case R.id.detail_onlinebtn:
				onlineType = 1;
				PubFun.count++;
				try{
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					intent.addCategory(Intent.CATEGORY_DEFAULT);
					intent.setData(Uri.parse(videoUrl));
					startActivity(intent);					
				}catch( Exception e )
				{
					Toast.makeText(YeSkyDetailAcitivy.this,
							 "启动云播失败，可能是地址错误，请观看别的资源！",
							 Toast.LENGTH_LONG).show();
				}		
				break;
			// The dialog is shown before the thread starts, so the handler's dismiss has something
			// to close. Because the dialog is cancelable, the user may close it early, and the
			// result is still delivered afterwards.
			case R.id.detail_onlinebtn2:
				onlineType = 2;
				PubFun.count++;
				progressDialog.show();
				new GetPathThread().start();
				break;
			}
		}
	}	
	
	private int onlineType;
	/**
	 * This field is initialised while the activity is constructed on the main thread, so the
	 * handler runs there. That is why it may touch the dialog and show toasts. Code 1 gets a
	 * toast; code 2 plays the address found.
	 */
	private Handler getPathHandler = new Handler(){
		  // The dialog is dismissed before the switch, so both outcomes close it. The what codes
		  // match those set in GetPathThread.run.
		  public void handleMessage(Message msg){
			  progressDialog.dismiss();
			  switch( msg.what )
				{
				case 1: 
					Toast.makeText(YeSkyDetailAcitivy.this, "视频地址获取失败，请更换别的资源！", Toast.LENGTH_SHORT).show();
					break;
				case 2:
					// obj carries the address, which PubFun.isEmpty judged non-empty in
					// GetPathThread.run.
					PubFun.startYunBo(YeSkyDetailAcitivy.this, (String) msg.obj);
					break;
				}
		  }
	};
	
	class GetPathThread extends Thread
	{
		/**
		 * The lookup runs on this worker thread. It reaches the UI only by posting to
		 * getPathHandler, because views and toasts must be touched on the main thread.
		 */
		public void run() {
			// Takes the "downurl" entry from the map returned for magneticUrl. A value that
			// PubFun.isEmpty rejects is sent as code 1; any other value is sent as code 2 with the
			// address in obj.
			String downurl = PubFun.getDownUrlAndKeyTwo(magneticUrl).get("downurl");
			Message msg = getPathHandler.obtainMessage();
			if (!PubFun.isEmpty(downurl)) {
				msg.what = 2;
				msg.obj = downurl;
				getPathHandler.sendMessage(msg);
			}else {
				msg.what = 1;
				getPathHandler.sendMessage(msg);
			}			
		}
	}
}
