/*
 * Follows a movie search through the app's screens against the stub's movie site: the search tab,
 * the results list with its paging and its own search box, and the detail screen with its copy,
 * download and play buttons. Robolectric records started activities without running them, so
 * movieList and firstMovieDetail take each recorded intent and build the next activity from it.
 * search is also used by the other test classes to start a search from the first tab.
 */
package com.base.gw.bt.assistant.gw20151222;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.sign.gw.YeSkyDetailAcitivy;
import com.base.sign.gw.YeSkyListAcitivy;
import com.bt.seacher.domain.YeSkyResource;
import com.example.slidingmenu.ui.MainActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

public class MovieFlowTest extends AppTestBase {

	/** Types the keyword into the search tab and presses search. */
	static void search(MainActivity activity, String keyword) {
		// Position 0 is the search tab; the keyword is set unchanged, so blank keywords can be
		// tested too.
		android.support.v4.app.Fragment search = MainActivityTest.page(activity, 0);
		((EditText) search.getView().findViewById(R.id.searchermain_keywordid)).setText(keyword);
		search.getView().findViewById(R.id.searchermain_searcherbtnid).performClick();
	}

	static YeSkyListAcitivy movieList(String keyword) throws Exception {
		search(MainActivityTest.launch(), keyword);
		// The intent the search started is built into the list screen and set up, so its rows
		// exist on return.
		return Robolectric.buildActivity(YeSkyListAcitivy.class, waitForStartedActivity()).setup().get();
	}

	static Intent firstMovieDetail() throws Exception {
		YeSkyListAcitivy list = movieList("爱情");
		PullToRefreshListView rows = (PullToRefreshListView) list.findViewById(R.id.pull_refresh_list);
		// ListView positions count header views, so the first data row is at getHeaderViewsCount,
		// not 0.
		rows.getRefreshableView().performItemClick(null, rows.getRefreshableView().getHeaderViewsCount(), 0);
		return shadowOf(list).getNextStartedActivity();
	}

	@Test
	public void movieSearchOpensTheListWithItsPageCount() throws Exception {
		search(MainActivityTest.launch(), "爱情");
		Intent list = waitForStartedActivity();
		assertEquals(YeSkyListAcitivy.class.getName(), list.getComponent().getClassName());
		// The page count travels with the intent, so the list screen can tell where paging ends.
		assertEquals(2, list.getIntExtra("countPage", 0));
		assertEquals("爱情", list.getStringExtra("keyword"));
		assertTrue(list.getStringExtra("YeSkyMovies").contains("爱情呼叫转移"));
	}

	@Test
	public void movieSearchRefusesAnEmptyKeywordAndReportsNoResult() throws Exception {
		MainActivity activity = MainActivityTest.launch();
		// A single space counts as empty: the expected toast, and no progress dialog shown.
		search(activity, " ");
		assertEquals(string(R.string.not_be_empty), ShadowToast.getTextOfLatestToast());
		assertNull("no search started", ShadowDialog.getLatestDialog());
		search(activity, "没有这部电影");
		// ProgressDialog extends AlertDialog, so while the search runs the latest alert dialog is
		// the progress one; the wait ends when a plain dialog follows it.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
			}
		});
		assertEquals(string(R.string.no_result), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void movieListPagesUpToCountPageSearchesAndOpensTheDetail() throws Exception {
		YeSkyListAcitivy list = movieList("爱情");
		final PullToRefreshListView rows = (PullToRefreshListView) list.findViewById(R.id.pull_refresh_list);
		assertEquals(3, rows(rows.getRefreshableView()).size());

		// page 2 fails to load once (its movie's page answers 500), then is asked for again
		JsonObject pageTwoMovie = StubServer.data.getAsJsonArray("movies").get(2).getAsJsonObject();
		// The removed element is kept and added back in finally, so only this one pull sees the
		// failure.
		JsonElement resources = pageTwoMovie.remove("resources");
		try {
			MainActivityTest.pull(rows, true);
			waitForToast(string(R.string.search_failed));
		} finally {
			pageTwoMovie.add("resources", resources);
		}
		// Four rows after the retry show the failed page was not counted as loaded.
		MainActivityTest.pull(rows, true);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows(rows.getRefreshableView()).size() == 4;
			}
		});
		MainActivityTest.pull(rows, true);
		// Checked with no wait: page 2 of 2 was reached, so the toast comes without a request.
		assertEquals("page 2 of 2 was the last", string(R.string.no_more_resources), ShadowToast.getTextOfLatestToast());

		EditText keyword = (EditText) list.findViewById(R.id.resource_keyword);
		keyword.setText("");
		list.findViewById(R.id.resource_searchbtn).performClick();
		assertEquals(string(R.string.pelase_enter_keyword), ShadowToast.getTextOfLatestToast());
		keyword.setText("功夫");
		list.findViewById(R.id.resource_searchbtn).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows(rows.getRefreshableView()).size() == 1;
			}
		});
		assertEquals("功夫.1080p.mkv", ((YeSkyResource) rows(rows.getRefreshableView()).get(0)).getResname());
		keyword.setText("没有这部电影");
		// setRefreshing(false) puts the list in its refreshing state without scrolling, as a real
		// pull would before onRefresh; the assert below shows a failed search ends that state too.
		rows.setRefreshing(false);
		MainActivityTest.pull(rows, false);
		// The refresh uses the box's current keyword, which has no match.
		waitForToast(string(R.string.search_failed));
		assertFalse("the refresh ends on no result too", rows.isRefreshing());

		// The rows are still those of 功夫, so the failed refresh kept the list and the click opens
		// its only resource.
		rows.getRefreshableView().performItemClick(null, rows.getRefreshableView().getHeaderViewsCount(), 0);
		Intent detail = shadowOf(list).getNextStartedActivity();
		assertEquals(YeSkyDetailAcitivy.class.getName(), detail.getComponent().getClassName());
		assertEquals("功夫.1080p.mkv", ((YeSkyResource) detail.getSerializableExtra("YeSkyResource")).getResname());
	}

	@Test
	public void movieDetailShowsTheMovieAndHandsOnItsLinks() throws Exception {
		final YeSkyDetailAcitivy detail = Robolectric.buildActivity(YeSkyDetailAcitivy.class, firstMovieDetail()).setup().get();
		assertEquals("片名：爱情公寓", ((TextView) detail.findViewById(R.id.moviename)).getText().toString());
		assertEquals("导演：韦正", ((TextView) detail.findViewById(R.id.moviedirector)).getText().toString());
		assertEquals("类型：爱情", ((TextView) detail.findViewById(R.id.movietype)).getText().toString());
		assertEquals("简介：一群年轻人在爱情公寓里的欢乐生活。", ((TextView) detail.findViewById(R.id.moviedescribe)).getText().toString());
		// The poster loads in the background, so the view holds some other drawable until the
		// bitmap arrives.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((ImageView) detail.findViewById(R.id.movieimg)).getDrawable() instanceof BitmapDrawable;
			}
		});

		String magnet = "magnet:?xt=urn:btih:1111111111111111111111111111111111111111";
		detail.findViewById(R.id.detail_copy).performClick();
		ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(magnet, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals(string(R.string.copy_download_link_success), ShadowToast.getTextOfLatestToast());

		// Each of these buttons starts an activity; the intents are only recorded, so each is read
		// back right after its click.
		detail.findViewById(R.id.detail_xunleidownloadbtn).performClick();
		assertEquals(magnet, shadowOf(detail).getNextStartedActivity().getDataString());
		detail.findViewById(R.id.detail_xunleiyunbo).performClick();
		Intent cloud = shadowOf(detail).getNextStartedActivity();
		assertEquals(magnet, cloud.getDataString());
		assertEquals("爱情公寓", cloud.getStringExtra(Intent.EXTRA_TITLE));
		detail.findViewById(R.id.detail_onlinebtn).performClick();
		Intent play = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals("http://www.yesyk.com/play/1.mp4", play.getDataString());

		// From here Robolectric throws ActivityNotFoundException for an intent that no activity
		// handles, so the same button now ends in the app's failure toast.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		detail.findViewById(R.id.detail_onlinebtn).performClick();
		assertEquals("启动云播失败，可能是地址错误，请观看别的资源！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void onlinePlayTwoLooksUpTheAddressAndToastsWhenThereIsNone() throws Exception {
		Intent intent = firstMovieDetail();
		YeSkyDetailAcitivy known = Robolectric.buildActivity(YeSkyDetailAcitivy.class, intent).setup().get();
		// This button shows a progress dialog while it asks the stub's PLAYER_BT operation, which
		// gives an address only for a 40-character hash found in its data.
		known.findViewById(R.id.detail_onlinebtn2).performClick();
		final AlertDialog progress = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !progress.isShowing();
			}
		});
		// A known hash: the dialog closes with no toast and the m3u8 address built from the hash
		// is started.
		assertNull(ShadowToast.getTextOfLatestToast());
		assertEquals("http://app-host.example/play/1111111111111111111111111111111111111111.m3u8",
				shadowOf(known).getNextStartedActivity().getDataString());

		YeSkyResource unknown = (YeSkyResource) intent.getSerializableExtra("YeSkyResource");
		unknown.setDownloadurl("magnet:?xt=urn:btih:ffffffffffffffffffffffffffffffffffffffff");
		// The extra is put back so the second screen reads the changed resource, whose hash the
		// data does not hold.
		intent.putExtra("YeSkyResource", unknown);
		YeSkyDetailAcitivy detail = Robolectric.buildActivity(YeSkyDetailAcitivy.class, intent).setup().get();
		detail.findViewById(R.id.detail_onlinebtn2).performClick();
		waitForToast("视频地址获取失败，请更换别的资源！");
	}
}
