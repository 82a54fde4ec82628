/*
 * Serializable bean for one download of a movie, with plain accessors. It holds a long id, the
 * owning movie's id, and quality, size, name and the two addresses as text.
 */
package com.bt.seacher.domain;

import java.io.Serializable;

/**
 * One download of a movie from the movie site; movieid links it to its YeSkyMovie.
 */
public class YeSkyResource implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Both ids are primitives, so they read as 0 when unset, never null.
	 */
	private long id;
	private long movieid;
	private String quality;
	private String size;
	private String downloadurl;
	private String resname;
	private String videourl;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getMovieid() {
		return movieid;
	}

	public void setMovieid(long movieid) {
		this.movieid = movieid;
	}

	public String getQuality() {
		return quality;
	}

	public void setQuality(String quality) {
		this.quality = quality;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getDownloadurl() {
		return downloadurl;
	}

	public void setDownloadurl(String downloadurl) {
		this.downloadurl = downloadurl;
	}

	public String getResname() {
		return resname;
	}

	public void setResname(String resname) {
		this.resname = resname;
	}

	public String getVideourl() {
		return videourl;
	}

	public void setVideourl(String videourl) {
		this.videourl = videourl;
	}

}
