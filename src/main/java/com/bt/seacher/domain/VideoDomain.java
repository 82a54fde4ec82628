/*
 * Holds the state of one video download: an id and file name, the downloaded size, total size,
 * current position and rate as text, a Bitmap, the local File, an image URL, a download URL and a
 * youkuid. All of these are read and written through plain accessors.
 */
package com.bt.seacher.domain;

import android.graphics.Bitmap;

import java.io.File;
import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape, and any field change
 * alters it.
 */
public class VideoDomain implements Serializable {

	/**
	 * A long id, with no rule on range or uniqueness applied here.
	 */
	private long id;
	private String fileName;
	/**
	 * Sizes, position and rate are strings, and nothing here parses or compares them, so callers
	 * convert them as needed.
	 */
	private String completeSize;//已下载大小
	private String countSize;//文件总长度
	private String currentPos;//当前位置
	private String rate; //下载速率
	private Bitmap bitmap;
	private File videoFile;
	private String imageUrl;//图片地址
	private String downladUrl;
	private String youkuid;
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getCompleteSize() {
		return completeSize;
	}

	public void setCompleteSize(String completeSize) {
		this.completeSize = completeSize;
	}

	public String getCountSize() {
		return countSize;
	}

	public void setCountSize(String countSize) {
		this.countSize = countSize;
	}

	public String getCurrentPos() {
		return currentPos;
	}

	public void setCurrentPos(String currentPos) {
		this.currentPos = currentPos;
	}

	public String getRate() {
		return rate;
	}

	public void setRate(String rate) {
		this.rate = rate;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public File getVideoFile() {
		return videoFile;
	}

	public void setVideoFile(File videoFile) {
		this.videoFile = videoFile;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getDownladUrl() {
		return downladUrl;
	}

	public void setDownladUrl(String downladUrl) {
		this.downladUrl = downladUrl;
	}
	
	

	public String getYoukuid() {
		return youkuid;
	}

	public void setYoukuid(String youkuid) {
		this.youkuid = youkuid;
	}

	@Override
	public String toString() {
		// Prints every field, calling the Bitmap's and the File's own toString, so a null for
		// either prints as "null".
		return "VideoDomain [id=" + id + ", fileName=" + fileName
				+ ", completeSize=" + completeSize + ", countSize="
				+ countSize + ", currentPos=" + currentPos + ", rate=" + rate
				+ ", bitmap=" + bitmap + ", videoFile=" + videoFile
				+ ", imageUrl=" + imageUrl + ", downladUrl=" + downladUrl 
				+ ", youkuid=" + youkuid + "]";
	}

}
