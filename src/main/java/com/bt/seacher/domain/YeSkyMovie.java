/*
 * Serializable bean for one movie: a numeric id, display fields as text, and the list of its
 * downloads. Every accessor stores or returns the value it is given, the list included. A caller
 * that changes the list after calling setYeSkyResources therefore changes this movie's list too.
 */
package com.bt.seacher.domain;

import java.io.Serializable;
import java.util.List;

/**
 * A movie read from the movie site, with its downloads.
 */
public class YeSkyMovie implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * A primitive long, so an unset id reads as 0, never null.
	 */
	private long movieid;
	private String moviename;
	/**
	 * The score is text, so no numeric range or format is enforced here.
	 */
	private String score;
	private String doubanimgurl;
	private String imgurl;
	private String director;
	private String starring;
	private String type;
	private String region;
	private String year;
	private String describe;
	/**
	 * Null until set; an empty list and a null list are distinct states to callers.
	 */
	private List<YeSkyResource> yeSkyResources;

	public long getMovieid() {
		return movieid;
	}

	public void setMovieid(long movieid) {
		this.movieid = movieid;
	}

	public String getMoviename() {
		return moviename;
	}

	public void setMoviename(String moviename) {
		this.moviename = moviename;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getDoubanimgurl() {
		return doubanimgurl;
	}

	public void setDoubanimgurl(String doubanimgurl) {
		this.doubanimgurl = doubanimgurl;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getDirector() {
		return director;
	}

	public void setDirector(String director) {
		this.director = director;
	}

	public String getStarring() {
		return starring;
	}

	public void setStarring(String starring) {
		this.starring = starring;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public String getDescribe() {
		return describe;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	public List<YeSkyResource> getYeSkyResources() {
		return yeSkyResources;
	}

	public void setYeSkyResources(List<YeSkyResource> yeSkyResources) {
		this.yeSkyResources = yeSkyResources;
	}

}
