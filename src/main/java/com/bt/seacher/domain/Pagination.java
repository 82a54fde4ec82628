package com.bt.seacher.domain;

import java.io.Serializable;
import java.util.List;

/**
 * One page of BT results with the address that fetches the following pages.
 */
public class Pagination implements Serializable {

	private static final long serialVersionUID = 1L;

	private int currentPage;
	private List<BtResource> rows;
	private String searcherUrl;
	/**
	 * "1" when the page holds rows, "2" when it is empty.
	 */
	private String msg;
	private int total;

	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public List<BtResource> getRows() {
		return rows;
	}

	public void setRows(List<BtResource> rows) {
		this.rows = rows;
	}

	public String getSearcherUrl() {
		return searcherUrl;
	}

	public void setSearcherUrl(String searcherUrl) {
		this.searcherUrl = searcherUrl;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

}
