/*
 * Holds the details of one BT resource: a download link, the xunleiloadLink, the torrent URL and
 * the list of files it contains. All of these are set and read through plain accessors.
 */
package com.bt.seacher.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class BtResourceDetail implements Serializable {

	/**
	 * A fixed version id keeps serialized copies readable for as long as the field layout stays
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String downloadLink;
	
	private String xunleiloadLink;
	
	/**
	 * Stored by reference, so the getter and setter share this list with the caller.
	 */
	private ArrayList<ResourceItem> resourceItems;
	
	private String torrentUrl;
	
	public String getDownloadLink() {
		return downloadLink;
	}

	public void setDownloadLink(String downloadLink) {
		this.downloadLink = downloadLink;
	}

	public ArrayList<ResourceItem> getResourceItems() {
		return resourceItems;
	}

	public void setResourceItems(ArrayList<ResourceItem> resourceItems) {
		this.resourceItems = resourceItems;
	}

	
	public String getXunleiloadLink() {
		return xunleiloadLink;
	}

	public void setXunleiloadLink(String xunleiloadLink) {
		this.xunleiloadLink = xunleiloadLink;
	}
	

	public String getTorrentUrl() {
		return torrentUrl;
	}

	public void setTorrentUrl(String torrentUrl) {
		this.torrentUrl = torrentUrl;
	}

	@Override
	public String toString() {
		return "BtResourceDetail [downloadLink=" + downloadLink
				+ ", xunleiloadLink=" + xunleiloadLink + ", resourceItems="
				+ resourceItems + ", torrentUrl=" + torrentUrl + "]";
	}

}
