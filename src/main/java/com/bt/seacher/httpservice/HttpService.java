package com.bt.seacher.httpservice;

/**
 * Turns the body of a server reply into what the caller of HttpUtils asked for.
 */
public interface HttpService {

	Object handle(String text) throws Exception;
}
