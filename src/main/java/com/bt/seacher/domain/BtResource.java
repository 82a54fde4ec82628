/*
 * Serializable holder for one search result, so a whole result, detail included, can travel as an
 * Intent extra, as the tests pass it under "BtResource". Every field except the nested detail is a
 * String, and each accessor reads or assigns its field directly, with no checks.
 */
package com.bt.seacher.domain;

import java.io.Serializable;

/**
 * One BT search result. id is a decimal number kept as text; sizes, dates, speed and heat stay as
 * display text. The detail is filled in where the feed already carries it.
 */
public class BtResource implements Serializable {

	/**
	 * A fixed serial version keeps Java serialization from deriving one from the class shape, so
	 * adding a field later still reads older serialized forms.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String resourceName;
	private String resourceLink;
	/**
	 * A full magnet URI; HdMp4Utils builds it from the btih prefix and the MP4 hash.
	 */
	private String magnetoDownLink;
	private String createDate;
	private String size;
	private String fileNum;
	private String speed;
	private String hot;
	/**
	 * Null unless set; HdMp4Utils fills it for every VIP result it builds.
	 */
	private BtResourceDetail btResourceDetail;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getResourceName() {
		return resourceName;
	}

	public void setResourceName(String resourceName) {
		this.resourceName = resourceName;
	}

	public String getResourceLink() {
		return resourceLink;
	}

	public void setResourceLink(String resourceLink) {
		this.resourceLink = resourceLink;
	}

	public String getMagnetoDownLink() {
		return magnetoDownLink;
	}

	public void setMagnetoDownLink(String magnetoDownLink) {
		this.magnetoDownLink = magnetoDownLink;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getFileNum() {
		return fileNum;
	}

	public void setFileNum(String fileNum) {
		this.fileNum = fileNum;
	}

	public String getSpeed() {
		return speed;
	}

	public void setSpeed(String speed) {
		this.speed = speed;
	}

	public String getHot() {
		return hot;
	}

	public void setHot(String hot) {
		this.hot = hot;
	}

	public BtResourceDetail getBtResourceDetail() {
		return btResourceDetail;
	}

	public void setBtResourceDetail(BtResourceDetail btResourceDetail) {
		this.btResourceDetail = btResourceDetail;
	}

	@Override
	public String toString() {
		// Leaves out date, speed, hot and the detail.
		return "BtResource [id=" + id + ", resourceName=" + resourceName
				+ ", resourceLink=" + resourceLink + ", magnetoDownLink="
				+ magnetoDownLink + ", size=" + size + ", fileNum=" + fileNum + "]";
	}

}
