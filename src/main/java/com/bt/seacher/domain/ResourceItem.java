/*
 * Serializable record of one file in a result's file list, with id, name and size all kept as text
 * behind plain accessors. HdMp4Utils builds exactly one per MP4 from that MP4's id, name and size.
 */
package com.bt.seacher.domain;

import java.io.Serializable;

/**
 * One file of a BT resource. id is a decimal number kept as text.
 */
public class ResourceItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String fileName;
	private String fileSize;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileSize() {
		return fileSize;
	}

	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}

	@Override
	public String toString() {
		return "ResourceItem [id=" + id + ", fileName=" + fileName
				+ ", fileSize=" + fileSize + "]";
	}

}
