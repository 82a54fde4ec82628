/*
 * Holds one TV channel entry: id, name, link URL, hot and speed text, an ordering number and an
 * icon URL, read and written through plain accessors.
 */
package com.bt.seacher.domain;

import java.io.Serializable;

/**
 * 网络电视
 */
public class NetworkTv implements Serializable {

	/**
	 * A long id, which NetworkTvItemListAdapter uses directly as the row id with no parsing.
	 */
	private long id;
	
	private String tvName;
	
	private String linkUrl;
	
	private String hot;
	
	private String speed;
	
	private int tvOrder;
	
	/**
	 * When PubFun.isEmpty accepts this value, the list row shows the tv drawable instead of
	 * loading an icon.
	 */
	private String tvIconUrl;
	
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getTvName() {
		return tvName;
	}

	public void setTvName(String tvName) {
		this.tvName = tvName;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public String getHot() {
		return hot;
	}

	public void setHot(String hot) {
		this.hot = hot;
	}

	public String getSpeed() {
		return speed;
	}

	public void setSpeed(String speed) {
		this.speed = speed;
	}

	public int getTvOrder() {
		return tvOrder;
	}

	public void setTvOrder(int tvOrder) {
		this.tvOrder = tvOrder;
	}
	

	public String getTvIconUrl() {
		return tvIconUrl;
	}

	public void setTvIconUrl(String tvIconUrl) {
		this.tvIconUrl = tvIconUrl;
	}
	

	@Override
	public String toString() {
		return "NetworkTv [id=" + id + ", tvName=" + tvName + ", linkUrl="
				+ linkUrl + ", hot=" + hot + ", speed=" + speed + ", tvOrder="
				+ tvOrder + ", tvIconUrl=" + tvIconUrl + "]";
	}

}
