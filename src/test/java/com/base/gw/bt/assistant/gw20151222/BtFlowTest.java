/*
 * Drives the BT and VIP flows against the stub server: choosing the VIP search, paging, searching
 * and refreshing the result list, and opening a detail. It also covers copying the magnet and the
 * gates that points, IS_VIP, VIP_PLAYER and the free play count put on each download or play
 * button. Detail tests build the screen straight from the first HdMp4Utils result, so they skip
 * the search screens. Each test starts from AppTestBase's reset state and raises CURRENT_SCORE,
 * IS_VIP or VIP_PLAYER itself to unlock a path.
 */
package com.base.gw.bt.assistant.gw20151222;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.base.sign.gw.BtResourceAcitivy;
import com.base.sign.gw.BtResourceDetailAcitivy;
import com.bt.seacher.domain.BtResource;
import com.bt.seacher.domain.Pagination;
import com.bt.seacher.util.HdMp4Utils;
import com.bt.seacher.util.PubFun;
import com.example.slidingmenu.ui.MainActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class BtFlowTest extends AppTestBase {

	/**
	 * The magnet of the first VIP result: the btih prefix plus that result's hash.
	 */
	static final String MAGNET = "magnet:?xt=urn:btih:bbbb000000000000000000000000000000000201";
	/**
	 * The address the online play buttons are asserted to open for MAGNET.
	 */
	static final String PLAY = "http://app-host.example/play/bbbb000000000000000000000000000000000201.m3u8";

	/**
	 * Launches the main screen, checks the VIP radio on its first page and searches. The intent
	 * the search starts, the BT list, is returned. Callers must grant points first, or the radio
	 * springs back and no list opens.
	 */
	static Intent vipSearch(String keyword) throws Exception {
		MainActivity activity = MainActivityTest.launch();
		((RadioGroup) MainActivityTest.page(activity, 0).getView().findViewById(R.id.radioGroupid)).check(R.id.radio1);
		MovieFlowTest.search(activity, keyword);
		return waitForStartedActivity();
	}

	/** A detail screen for the first VIP result, started the way the BT list starts it. */
	static BtResourceDetailAcitivy detail() throws Exception {
		// Page "1" with an empty category. The row already carries its detail, so the screen needs
		// no detail request for it.
		BtResource resource = HdMp4Utils.getMp4ByCatagroyAndKey("", "1", "速度与激情").getRows().get(0);
		Intent intent = new Intent().putExtra("BtResource", resource);
		final BtResourceDetailAcitivy detail = Robolectric.buildActivity(BtResourceDetailAcitivy.class, intent).setup().get();
		// The screen counts as ready once its file list has an adapter.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((ListView) detail.findViewById(R.id.detail_Listview)).getAdapter() != null;
			}
		});
		return detail;
	}

	static String latestDialogTitle() {
		// Title of the newest AlertDialog as text, so a test can tell which prompt opened.
		return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	@Test
	public void vipRadioNeedsPointsThenTheSearchOpensTheBtList() throws Exception {
		MainActivity activity = MainActivityTest.launch();
		RadioGroup group = (RadioGroup) MainActivityTest.page(activity, 0).getView().findViewById(R.id.radioGroupid);
		group.check(R.id.radio1);
		// Without points the check is undone and the search type stays on the movie site.
		assertEquals("no points: back to movie search", R.id.radio0, group.getCheckedRadioButtonId());
		assertEquals("YESKY", PubFun.SEARCH_TYPE);

		// Ten points are enough to keep the VIP radio checked.
		PubFun.CURRENT_SCORE = 10;
		Intent list = vipSearch("速度与激情");
		assertEquals(BtResourceAcitivy.class.getName(), list.getComponent().getClassName());
		Pagination pagination = (Pagination) list.getSerializableExtra("Pagination");
		// The keyword gives two rows, and the first row's detail carries MAGNET as its download
		// link.
		assertEquals(2, pagination.getRows().size());
		assertEquals("速度与激情7.HD1280高清国英双语", pagination.getRows().get(0).getResourceName());
		assertEquals(MAGNET, pagination.getRows().get(0).getBtResourceDetail().getDownloadLink());
	}

	@Test
	public void btListPagesSearchesRefreshesAndOpensTheDetail() throws Exception {
		PubFun.CURRENT_SCORE = 10;
		BtResourceAcitivy list = Robolectric.buildActivity(BtResourceAcitivy.class, vipSearch("速度与激情")).setup().get();
		final PullToRefreshListView rows = (PullToRefreshListView) list.findViewById(R.id.pull_refresh_list);
		// The list first shows the two rows passed in the intent's Pagination.
		assertEquals(2, rows(rows.getRefreshableView()).size());
		// pull(rows, true) loads the next page, here one more row. The second such pull finds
		// none, shows a toast and leaves three rows.
		MainActivityTest.pull(rows, true);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows(rows.getRefreshableView()).size() == 3;
			}
		});
		MainActivityTest.pull(rows, true);
		waitForToast("no more records！");
		assertEquals(3, rows(rows.getRefreshableView()).size());

		EditText keyword = (EditText) list.findViewById(R.id.resource_keyword);
		keyword.setText("");
		// An empty keyword is refused with a toast, without changing the list.
		list.findViewById(R.id.resource_searchbtn).performClick();
		assertEquals("请输入要查询的关键字！", ShadowToast.getTextOfLatestToast());
		keyword.setText("复仇者");
		// A new keyword replaces the list with its one result.
		list.findViewById(R.id.resource_searchbtn).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows(rows.getRefreshableView()).size() == 1;
			}
		});
		keyword.setText("速度与激情");
		// pull(rows, false) reruns the search for the keyword now in the box, here giving two rows
		// again.
		MainActivityTest.pull(rows, false);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows(rows.getRefreshableView()).size() == 2;
			}
		});
		keyword.setText("没有这部电影");
		// A keyword with no results shows a toast and keeps the previous rows.
		list.findViewById(R.id.resource_searchbtn).performClick();
		waitForToast(string(R.string.no_more_resources));
		assertEquals("an empty search keeps the list", 2, rows(rows.getRefreshableView()).size());

		// Positions include the header views, so adding 1 picks the second data row, whose name is
		// then checked.
		rows.getRefreshableView().performItemClick(null, rows.getRefreshableView().getHeaderViewsCount() + 1, 0);
		Intent detail = shadowOf(list).getNextStartedActivity();
		assertEquals(BtResourceDetailAcitivy.class.getName(), detail.getComponent().getClassName());
		assertEquals("速度与激情6.BD720P", ((BtResource) detail.getSerializableExtra("BtResource")).getResourceName());
	}

	@Test
	public void btDetailShowsTheFilesAndCopiesTheLink() throws Exception {
		BtResourceDetailAcitivy detail = detail();
		assertEquals("速度与激情7.HD1280高清国英双语", ((TextView) detail.findViewById(R.id.detail_resourcename)).getText().toString());
		// VIP results always report one file, matching HdMp4Utils.
		assertEquals("文件数量：1", ((TextView) detail.findViewById(R.id.detail_filecount)).getText().toString());
		ListView files = (ListView) detail.findViewById(R.id.detail_Listview);
		assertEquals(1, files.getAdapter().getCount());

		// The copy button puts MAGNET on the clipboard and shows the success toast.
		detail.findViewById(R.id.detail_copy_url).performClick();
		assertEquals(string(R.string.copy_download_link_success), ShadowToast.getTextOfLatestToast());
		ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(MAGNET, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

		// Clearing the clipboard first proves that the long-press copy wrote it.
		clipboard.setPrimaryClip(ClipData.newPlainText("url", ""));
		files.getOnItemLongClickListener().onItemLongClick(files, null, 0, 0);
		AlertDialog choices = ShadowAlertDialog.getLatestAlertDialog();
		// A long press offers four choices, and the fourth copies the magnet.
		assertEquals(4, choices.getListView().getAdapter().getCount());
		shadowOf(choices).clickOnItem(3);
		assertEquals(MAGNET, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
	}

	@Test
	public void btDetailVipButtonsOfferMembershipOrFailForHalfMembers() throws Exception {
		BtResourceDetailAcitivy detail = detail();
		// For a non-member, each of these four buttons opens the same titled dialog instead of
		// starting anything.
		int[] vipButtons = { R.id.torrentid, R.id.detail_xunleiyunbo, R.id.detail_115downloadbtn, R.id.detail_onlinebtn2 };
		for (int button : vipButtons) {
			ShadowAlertDialog.reset();
			detail.findViewById(button).performClick();
			assertEquals("基友提示：", latestDialogTitle());
		}
		assertNull(shadowOf(detail).getNextStartedActivity());

		// IS_VIP "2" alone: the torrent button fails with a toast, while online play 2 opens PLAY.
		PubFun.IS_VIP = "2";
		detail.findViewById(R.id.torrentid).performClick();
		assertEquals("下载出错！", ShadowToast.getTextOfLatestToast());
		detail.findViewById(R.id.detail_onlinebtn2).performClick();
		assertEquals("online play 2 plays the address found", PLAY, waitForStartedActivity().getDataString());

		// With VIP_PLAYER "1" as well, the torrent button opens the torrent address and the 115
		// button opens the magnet.
		PubFun.VIP_PLAYER = "1";
		detail.findViewById(R.id.torrentid).performClick();
		assertEquals("http://btsearch.example/torrent/201.torrent", shadowOf(detail).getNextStartedActivity().getDataString());
		detail.findViewById(R.id.detail_115downloadbtn).performClick();
		assertEquals(MAGNET, shadowOf(detail).getNextStartedActivity().getDataString());
	}

	@Test
	public void xunleiDownloadNeedsPoints() throws Exception {
		BtResourceDetailAcitivy detail = detail();
		// Without points the Xunlei download starts nothing; with ten it opens the torrent address
		// as an ACTION_VIEW intent.
		detail.findViewById(R.id.detail_xunleidownloadbtn).performClick();
		assertNull(shadowOf(detail).getNextStartedActivity());
		PubFun.CURRENT_SCORE = 10;
		detail.findViewById(R.id.detail_xunleidownloadbtn).performClick();
		Intent download = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals("http://btsearch.example/torrent/201.torrent", download.getDataString());
	}

	@Test
	public void freeOnlinePlaysRunOutIntoThePurchaseDialog() throws Exception {
		BtResourceDetailAcitivy detail = detail();
		// Three plays match FREE_PLAYS. Each waits for the progress dialog to close, then checks
		// that PLAY was opened.
		for (int play = 0; play < 3; play++) {
			detail.findViewById(R.id.detail_onlinebtn).performClick();
			final AlertDialog progress = (AlertDialog) ShadowDialog.getLatestDialog();
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return !progress.isShowing();
				}
			});
			assertEquals(PLAY, shadowOf(detail).getNextStartedActivity().getDataString());
		}
		ShadowAlertDialog.reset();
		// The fourth click gets the purchase dialog instead of a play.
		detail.findViewById(R.id.detail_onlinebtn).performClick();
		assertEquals("温馨提示：", latestDialogTitle());
		// the count is kept: a new screen has no free play left either
		ShadowAlertDialog.reset();
		detail().findViewById(R.id.detail_onlinebtn).performClick();
		assertEquals("温馨提示：", latestDialogTitle());
	}
}
