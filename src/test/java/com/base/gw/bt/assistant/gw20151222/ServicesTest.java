/*
 * Calls the app's network helpers straight from the test thread against the stub server, with no
 * screen: the BT site's list and item pages, the VIP JSON search, the redirect lookup and
 * local-address setting for requests, the MP4 and movie site readers, and the servlet's BT
 * operations. The last two tests cover the download screen and the download records in the app's
 * database. ids lists a page's result ids in order, so a page is checked as one string.
 */
package com.base.gw.bt.assistant.gw20151222;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Intent;

import com.base.network.db.service.DownladingFileDbService;
import com.base.sign.gw.DowladVideoActivity;
import com.bt.seacher.domain.BtResource;
import com.bt.seacher.domain.BtResourceDetail;
import com.bt.seacher.domain.MP4;
import com.bt.seacher.domain.Pagination;
import com.bt.seacher.domain.VideoDomain;
import com.bt.seacher.domain.YeSkyMovie;
import com.bt.seacher.domain.YeSkyResource;
import com.bt.seacher.httpservice.impl.BtResourceDetailService;
import com.bt.seacher.httpservice.impl.BtResourceService;
import com.bt.seacher.util.HttpUtils;
import com.bt.seacher.util.BtSearchUtil;
import com.bt.seacher.util.PubFun;
import com.bt.seacher.util.YesykCrealer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.http.client.methods.HttpPost;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ServicesTest extends AppTestBase {

	private static List<String> ids(Pagination pagination) {
		List<String> ids = new ArrayList<String>();
		for (BtResource row : pagination.getRows()) {
			ids.add(row.getId());
		}
		return ids;
	}

	@Test
	public void btSiteSearchSkipsTheNoticeItemAndPagesByTheRedirectAddress() {
		// A null address means the first page; the list address it reached comes back as
		// searcherUrl for later pages.
		Pagination first = BtSearchUtil.getBtResource("3", "变形金刚", null);
		assertEquals(1, first.getCurrentPage());
		// Only 101 and 102: the notice item the site puts first is not counted as a result.
		assertEquals("[101, 102]", ids(first).toString());
		assertEquals("3.5 GB", first.getRows().get(0).getSize());
		assertEquals("magnet:?xt=urn:btih:aaaa000000000000000000000000000000000101", first.getRows().get(0).getMagnetoDownLink());
		assertTrue(first.getSearcherUrl(), first.getSearcherUrl().startsWith("http://diggbt.com/list/"));

		// page 2 is read from .../2/0.html; the "protected" result is dropped
		Pagination second = BtSearchUtil.getBtResource("2", "变形金刚", first.getSearcherUrl());
		assertEquals(2, second.getCurrentPage());
		assertEquals("[104]", ids(second).toString());
		// Page 3 has no results and is reported with msg "2"; the keyword is empty here, so the
		// saved address alone names the search.
		assertEquals("2", BtSearchUtil.getBtResource("3", "", first.getSearcherUrl()).getMsg());
	}

	@Test
	public void btSiteDetailReadsLinksAndFiles() {
		BtResourceDetail detail = BtSearchUtil.getBtResourceItem("http://diggbt.com/item/101.html");
		assertEquals("magnet:?xt=urn:btih:aaaa000000000000000000000000000000000101", detail.getDownloadLink());
		assertEquals("http://diggbt.com/torrent/101.torrent", detail.getTorrentUrl());
		assertTrue(detail.getXunleiloadLink().startsWith("thunder://"));
		assertEquals(2, detail.getResourceItems().size());
		assertEquals("字幕.srt", detail.getResourceItems().get(1).getFileName());
		assertEquals("80 KB", detail.getResourceItems().get(1).getFileSize());
	}

	@Test
	public void vipSearchAndLocationAndVisitIp() throws Exception {
		Pagination vip = BtSearchUtil.getBt_VIPResource("1", "变形金刚");
		// total counts every match while rows hold only this page.
		assertEquals(4, vip.getTotal());
		assertEquals("[101, 102]", ids(vip).toString());
		BtResourceDetail detail = vip.getRows().get(0).getBtResourceDetail();
		// Each VIP row arrives with its detail already filled, the file size taken from the file
		// entry's text.
		assertEquals("3.4 GB", detail.getResourceItems().get(0).getFileSize());
		assertEquals(vip.getRows().get(0).getMagnetoDownLink(), detail.getDownloadLink());

		HashMap<String, String> param = new HashMap<String, String>();
		param.put("s", "变形金刚");
		String location = BtSearchUtil.getLocation(PubFun.BT_ADDREEURL, param, true, "utf-8", null);
		assertTrue(location, location.endsWith(".html"));

		HttpPost request = new HttpPost(PubFun.BT_ADDREEURL);
		// The address is stored as the request's local-address parameter; an InetAddress prints
		// with a leading slash.
		assertTrue(BtSearchUtil.setVisitIP(request, "127.0.0.1"));
		assertEquals("/127.0.0.1", String.valueOf(request.getParams().getParameter("http.route.local-address")));
		try {
			BtSearchUtil.setVisitIP(request, "127.0.1");
			fail("a three-part address is refused");
		} catch (Exception expected) {
			assertEquals("输入地址非法！", expected.getMessage());
		}
	}

	@Test
	public void mp4SearchAndTheMovieSiteProbe() {
		// An empty category matches every type: two matches on page 1, the third on page 2, and
		// none for a category no match has.
		ArrayList<MP4> mp4s = YesykCrealer.getMp4ByCatagroyAndKey("", "1", "速度与激情");
		assertEquals(2, mp4s.size());
		assertEquals("速度与激情7.HD1280高清国英双语", mp4s.get(0).getMovieName());
		assertEquals(1, YesykCrealer.getMp4ByCatagroyAndKey("", "2", "速度与激情").size());
		assertEquals(0, YesykCrealer.getMp4ByCatagroyAndKey("科幻", "1", "速度与激情").size());

		// main only prints, so System.out is swapped for a buffer and restored in finally even if
		// main throws.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			YesykCrealer.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		// two pages of 爱情 movies; page 10 is past the end
		assertEquals("2\n0\n", printed.toString().replace("\r", ""));
		// Names under .invalid never resolve, so the request fails and searchMovie returns null.
		assertNull(YesykCrealer.searchMovie(PubFun.SEARCH_YESKY_URL, "http://nowhere.invalid/search", "爱情", 1));

		// each resource and each movie has its own id, however fast the rows are read
		Set<Long> ids = new HashSet<Long>(), movieIds = new HashSet<Long>();
		// The same page is read five times; with three resources and two movies a read, the sets
		// reach 15 and 10 only if no id repeats between reads.
		for (int i = 0; i < 5; i++) {
			for (YeSkyMovie movie : YesykCrealer.searchMovie(PubFun.SEARCH_YESKY_URL, PubFun.SEARCH_YESKY_URL + "/search", "爱情", 1)) {
				movieIds.add(movie.getMovieid());
				for (YeSkyResource resource : movie.getYeSkyResources()) {
					ids.add(resource.getId());
				}
			}
		}
		assertEquals("15 10", ids.size() + " " + movieIds.size());
	}

	@Test
	public void serverSideBtSearchListsPagesAndDetails() throws Exception {
		// Set so the search tab runs a BT search, as the Pagination extra below shows.
		PubFun.SEARCH_TYPE = "BT";
		PubFun.BT_SEARTTYPE = "2";
		MovieFlowTest.search(MainActivityTest.launch(), "变形金刚");
		Intent list = waitForStartedActivity();
		Pagination first = (Pagination) list.getSerializableExtra("Pagination");
		assertEquals("[101, 102]", ids(first).toString());

		// Page 2 goes straight to the servlet with only the first page's searcherUrl, from which
		// the stub reads the keyword back.
		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put("operaType", "SEARCH_BT");
		parameters.put("currentPage", "2");
		parameters.put("searchrUrl", first.getSearcherUrl());
		Pagination second = (Pagination) HttpUtils.httpPost("http://search-service.example/NetworkTvServlet", parameters,
				new BtResourceService());
		// Unlike the site reader's page 2, the servlet's page 2 keeps 103.
		assertEquals("[103, 104]", ids(second).toString());

		parameters.clear();
		parameters.put("operaType", "SEARCHITEM_BT");
		parameters.put("searchrUrl", second.getRows().get(1).getResourceLink());
		BtResourceDetail detail = (BtResourceDetail) HttpUtils.httpPost("http://api.example/NetworkTvServlet", parameters,
				new BtResourceDetailService());
		assertEquals("magnet:?xt=urn:btih:aaaa000000000000000000000000000000000104", detail.getDownloadLink());
		assertEquals("变形金刚2.rmvb", detail.getResourceItems().get(0).getFileName());
	}

	@Test
	public void downloadScreenOpensOverItsFragments() {
		// Built with no intent: the app name as title, no action-bar tabs, and the pager shown.
		DowladVideoActivity activity = Robolectric.buildActivity(DowladVideoActivity.class).setup().get();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.app_name), activity.getTitle().toString());
		assertEquals(0, activity.getSupportActionBar().getTabCount());
		assertTrue(activity.findViewById(R.id.viewpager).isShown());
	}

	/**
	 * The file path is /sdcard/ plus the name, so a test can check the stored file.
	 */
	private static VideoDomain video(long id, String youkuid, String name, String completeSize) {
		VideoDomain video = new VideoDomain();
		video.setId(id);
		video.setYoukuid(youkuid);
		video.setFileName(name);
		video.setCompleteSize(completeSize);
		video.setCountSize("100");
		video.setRate("10KB/s");
		video.setVideoFile(new File("/sdcard/" + name));
		return video;
	}

	@Test
	public void downloadRecordsInsertUpdateProgressAndDelete() {
		DownladingFileDbService records = new DownladingFileDbService(RuntimeEnvironment.getApplication());
		records.insertOrUpdate(video(1, "y1", "a.mp4", "10"));
		records.insertOrUpdate(video(2, "y2", "b.mp4", "0"));
		// Same youkuid y1 as the first record: an update returning 1, leaving two records, not
		// three.
		assertEquals(1, records.insertOrUpdate(video(3, "y1", "renamed.mp4", "55")));
		List<VideoDomain> all = records.findAllVideoDomains();
		assertEquals(2, all.size());
		// The first record is y1; name and file stay from the first insert while completeSize
		// becomes 55.
		assertEquals("only the progress changes", "a.mp4", all.get(0).getFileName());
		assertEquals("55", all.get(0).getCompleteSize());
		assertEquals("/sdcard/a.mp4", all.get(0).getVideoFile().getPath());

		// delete matches by youkuid and returns the count removed; deleteAll then removes the one
		// left.
		assertEquals(1, records.delete("y1"));
		assertTrue(records.isExistByYoukuid("y2"));
		assertEquals(1, records.deleteAll());
		assertEquals(0, records.findAllVideoDomains().size());
	}
}
