/*
 * Holds one MP4 listing as text fields: id, release time, type, name, size, seed and download
 * counts, vip, hash and a BT download URL. Each field has a plain getter and setter, and toString
 * prints them all.
 */
package com.bt.seacher.domain;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape, and any change to its
 * fields changes that id.
 */
public class MP4 implements Serializable {

	private String id;

	private String releaseTime;

	private String movieType;

	private String movieName;

	private String movieSize;

	/**
	 * Seed and download counts are kept as strings, and nothing here parses them, so callers must
	 * convert them before doing arithmetic.
	 */
	private String seedNum;

	private String downNum;

	private String vip;

	private String hash;

	private String btdownloadUrl;

	public String getReleaseTime() {
		return releaseTime;
	}

	public void setReleaseTime(String releaseTime) {
		this.releaseTime = releaseTime;
	}

	public String getMovieType() {
		return movieType;
	}

	public void setMovieType(String movieType) {
		this.movieType = movieType;
	}

	public String getMovieName() {
		return movieName;
	}

	public void setMovieName(String movieName) {
		this.movieName = movieName;
	}

	public String getMovieSize() {
		return movieSize;
	}

	public void setMovieSize(String movieSize) {
		this.movieSize = movieSize;
	}

	public String getSeedNum() {
		return seedNum;
	}

	public void setSeedNum(String seedNum) {
		this.seedNum = seedNum;
	}

	public String getDownNum() {
		return downNum;
	}

	public void setDownNum(String downNum) {
		this.downNum = downNum;
	}

	public String getVip() {
		return vip;
	}

	public void setVip(String vip) {
		this.vip = vip;
	}

	public String getHash() {
		return hash;
	}

	public void setHash(String hash) {
		this.hash = hash;
	}

	public String getBtdownloadUrl() {
		return btdownloadUrl;
	}

	public void setBtdownloadUrl(String btdownloadUrl) {
		this.btdownloadUrl = btdownloadUrl;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	@Override
	public String toString() {
		// Prints every field in order, with a null field printed as "null".
		return "MP4 [id=" + id + ", releaseTime=" + releaseTime
				+ ", movieType=" + movieType + ", movieName=" + movieName
				+ ", movieSize=" + movieSize + ", seedNum=" + seedNum
				+ ", downNum=" + downNum + ", vip=" + vip + ", hash=" + hash
				+ ", btdownloadUrl=" + btdownloadUrl + "]";
	}

}
