/*
 * Turns the MP4 list that YesykCrealer returns into BtResources, each carrying a one-file detail,
 * and wraps them in a Pagination for the requested page. A null crawl result is passed on as null.
 * An empty list still gives a Pagination.
 */
package com.bt.seacher.util;

import com.bt.seacher.domain.BtResource;
import com.bt.seacher.domain.BtResourceDetail;
import com.bt.seacher.domain.MP4;
import com.bt.seacher.domain.Pagination;
import com.bt.seacher.domain.ResourceItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The VIP search: the server's MP4 list as a page of BtResources that carry their detail.
 */
public class HdMp4Utils {

	public static Pagination getMp4ByCatagroyAndKey(String category, String page, String keyWord) {
		ArrayList<MP4> mp4List = YesykCrealer.getMp4ByCatagroyAndKey(category, page, keyWord);
		if (mp4List == null) {
			return null;
		}
		List<BtResource> rows = new ArrayList<BtResource>();
		for (MP4 mp4 : mp4List) {
			BtResource btResource = new BtResource();
			btResource.setId(mp4.getId());
			btResource.setResourceName(mp4.getMovieName());
			// The hash becomes a btih magnet URI, and the detail's download link copies it.
			btResource.setMagnetoDownLink("magnet:?xt=urn:btih:" + mp4.getHash());
			btResource.setCreateDate(mp4.getReleaseTime());
			btResource.setSize(mp4.getMovieSize());
			// Always "1", matching the single ResourceItem built below.
			btResource.setFileNum("1");
			// Random display text from 100 to 999 KB/s, drawn again on each call.
			btResource.setSpeed(PubFun.getRandomSpeed());
			btResource.setHot(mp4.getDownNum());
			BtResourceDetail btResourceDetail = new BtResourceDetail();
			btResourceDetail.setDownloadLink(btResource.getMagnetoDownLink());
			// The one torrent address fills both the Xunlei link and the torrent link.
			btResourceDetail.setXunleiloadLink(mp4.getBtdownloadUrl());
			btResourceDetail.setTorrentUrl(mp4.getBtdownloadUrl());
			ArrayList<ResourceItem> resourceItems = new ArrayList<ResourceItem>();
			ResourceItem resourceItem = new ResourceItem();
			resourceItem.setId(mp4.getId());
			resourceItem.setFileName(mp4.getMovieName());
			resourceItem.setFileSize(mp4.getMovieSize());
			resourceItems.add(resourceItem);
			btResourceDetail.setResourceItems(resourceItems);
			btResource.setBtResourceDetail(btResourceDetail);
			rows.add(btResource);
		}
		Pagination pagination = new Pagination();
		// page must be decimal text. "abc" throws NumberFormatException here, after the crawl has
		// already run.
		pagination.setCurrentPage(Integer.parseInt(page));
		pagination.setRows(rows);
		// Counts only this page's rows: a page of 2 reports a total of 2.
		pagination.setTotal(rows.size());
		pagination.setMsg(rows.size() == 0 ? "2" : "1");
		return pagination;
	}
}
