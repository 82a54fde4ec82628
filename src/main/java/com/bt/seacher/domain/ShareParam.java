package com.bt.seacher.domain;

import java.io.Serializable;

/**
 * Carries a name and a page number together.
 */
public class ShareParam implements Serializable {

	private String btname;
	private int currentPage;
	/**
	 * Leaves btname null and currentPage 0.
	 */
	public ShareParam() {
		
	}
	
	
	/**
	 * @param btname
	 * @param currentPage
	 */
	public ShareParam(String btname, int currentPage) {
		super();
		this.btname = btname;
		this.currentPage = currentPage;
	}


	/**
	 * @return the btname
	 */
	public String getBtname() {
		return btname;
	}
	/**
	 * @param btname the btname to set
	 */
	public void setBtname(String btname) {
		this.btname = btname;
	}
	/**
	 * @return the currentPage
	 */
	public int getCurrentPage() {
		return currentPage;
	}
	/**
	 * @param currentPage the currentPage to set
	 */
	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}
}
