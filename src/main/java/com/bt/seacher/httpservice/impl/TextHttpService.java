package com.bt.seacher.httpservice.impl;

import com.bt.seacher.httpservice.HttpService;

/**
 * Hands back the reply text as it came.
 */
public class TextHttpService implements HttpService {

	@Override
	public Object handle(String text) {
		return text;
	}
}
