/*
 * Holds one resource record: an int id and text for its category, name, play URL, image, hot
 * value, speed, date, size, file count, BT file URL, magnet link, content text and video length.
 * Each field has a plain getter and setter, and toString prints them all.
 */
package com.bt.seacher.domain;

import java.io.Serializable;

public class Resource implements Serializable  {
	/**
	 * A fixed version id, so serialized copies stay readable for as long as the field layout stays
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * The only numeric field; every other value, sizes and counts included, is kept as text and
	 * never parsed here.
	 */
	private int    id;
    private String categoryid;    //栏目id
    private String resourcename;  //资源名称
    private String resourceurl;   //资源播放网址
	private String resourceImg;   //资源地址
    private String resourceHot;   //热度
	private String resourceSpeed; //下载时间
    private String resourceDate;  //时间
    private String resourceSize;  //大小
	/**
	 * A count kept as text, for example "3", so callers must convert it before comparing or
	 * adding.
	 */
	private String filenum;      //文件个数
    private String downUrl;      //bt文件下载地址
	private String mangtUrl;	 // 磁力链接
    /**
     * Free text for the resource, with no length or format rule applied here.
     */
    private String contentText;
    private String videoLength;//视频长度

	public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCategoryid() {
        return categoryid;
    }

    public void setCategoryid(String categoryid) {
        this.categoryid = categoryid;
    }

    public String getResourcename() {
        return resourcename;
    }

    public void setResourcename(String resourcename) {
        this.resourcename = resourcename;
    }

    public String getResourceurl() {
        return resourceurl;
    }

    public void setResourceurl(String resourceurl) {
        this.resourceurl = resourceurl;
    }

	public String getResourceImg() {
		return resourceImg;
	}

	public void setResourceImg(String resourceImg) {
		this.resourceImg = resourceImg;
	}

	public String getResourceHot() {
        return resourceHot;
    }

    public void setResourceHot(String resourceHot) {
        this.resourceHot = resourceHot;
    }

	public String getResourceSpeed() {
		return resourceSpeed;
	}

	public void setResourceSpeed(String resourceSpeed) {
		this.resourceSpeed = resourceSpeed;
	}

	public String getResourceDate() {
		return resourceDate;
	}

	public void setResourceDate(String resourceDate) {
		this.resourceDate = resourceDate;
	}

	public String getResourceSize() {
        return resourceSize;
    }

    public void setResourceSize(String resourceSize) {
        this.resourceSize = resourceSize;
    }

	public String getFilenum() {
		return filenum;
	}

	public void setFilenum(String filenum) {
		this.filenum = filenum;
	}


	public String getDownUrl() {
		return downUrl;
	}

	public void setDownUrl(String downUrl) {
		this.downUrl = downUrl;
	}


	public String getMangtUrl() {
		return mangtUrl;
	}

	public void setMangtUrl(String mangtUrl) {
		this.mangtUrl = mangtUrl;
	}


	public String getContentText() {
		return contentText;
	}

	public void setContentText(String contentText) {
		this.contentText = contentText;
	}

	

	@Override
	public String toString() {
		// Lists all fourteen fields in declaration order, videoLength included, with a null field
		// printed as "null".
		return "Resource [id=" + id + ", categoryid=" + categoryid
				+ ", resourcename=" + resourcename + ", resourceurl="
				+ resourceurl + ", resourceImg=" + resourceImg
				+ ", resourceHot=" + resourceHot + ", resourceSpeed="
				+ resourceSpeed + ", resourceDate=" + resourceDate
				+ ", resourceSize=" + resourceSize + ", filenum=" + filenum
				+ ", downUrl=" + downUrl + ", mangtUrl=" + mangtUrl
				+ ", contentText=" + contentText + ", videoLength="
				+ videoLength + "]";
	}

	/**
	 * The videoLength accessors sit after toString but work like the others.
	 */
	public String getVideoLength() {
		return videoLength;
	}

	public void setVideoLength(String videoLength) {
		this.videoLength = videoLength;
	}

}
