package com.bt.seacher.httpservice.impl;

import com.bt.seacher.domain.BtResourceDetail;
import com.bt.seacher.httpservice.HttpService;
import com.bt.seacher.util.PubFun;
import com.google.gson.Gson;

/**
 * Reads the server's encoded detail of one BT resource.
 */
public class BtResourceDetailService implements HttpService {

	@Override
	public Object handle(String text) {
		return new Gson().fromJson(PubFun.decrypt(text), BtResourceDetail.class);
	}
}
