package com.bt.seacher.httpservice.impl;

import com.bt.seacher.domain.Pagination;
import com.bt.seacher.httpservice.HttpService;
import com.bt.seacher.util.PubFun;
import com.google.gson.Gson;

/**
 * Reads the server's encoded page of BT results.
 */
public class BtResourceService implements HttpService {

	@Override
	public Object handle(String text) {
		return new Gson().fromJson(PubFun.decrypt(text), Pagination.class);
	}
}
