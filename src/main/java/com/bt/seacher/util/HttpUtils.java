/*
 * Builds POST or GET requests from a parameter map and runs each on a new DefaultHttpClient. It
 * then passes the reply body, read as text, to the HttpService the caller chose for parsing. The
 * client's connection manager is shut down after every request, so no connection is reused between
 * calls.
 */
package com.bt.seacher.util;

import com.bt.seacher.httpservice.HttpService;
import com.bt.seacher.httpservice.impl.TextHttpService;
import com.bt.seacher.sys.SysConstant;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * Form-encoded UTF-8 requests. The reply body goes through the given service; any failure of the
 * request or of the service gives null.
 */
public class HttpUtils {

	/**
	 * One charset from SysConstant encodes the parameters and decodes the reply body, so both ends
	 * must agree on it.
	 */
	private static final Charset CHARSET = Charset.forName(SysConstant.Encodeing.ENCODE);

	public static Object httpPost(String url, Map<String, String> params, HttpService service) {
		HttpPost post = new HttpPost(url);
		// POST sends the pairs form-encoded in the request body.
		post.setEntity(new UrlEncodedFormEntity(toPairs(params), CHARSET));
		return execute(post, service);
	}

	/**
	 * Posts and hands back the reply text, or null; never throws.
	 */
	public static Object httpPost(String url, Map<String, String> params) {
		return httpPost(url, params, new TextHttpService());
	}

	public static Object httpGet(String url, Map<String, String> params, HttpService service) {
		// GET appends the encoded pairs after "?"; an empty map still leaves a bare trailing "?".
		return execute(new HttpGet(url + "?" + URLEncodedUtils.format(toPairs(params), CHARSET)), service);
	}

	/**
	 * Pairs follow the map's iteration order, which a HashMap does not fix.
	 */
	private static List<NameValuePair> toPairs(Map<String, String> params) {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		for (Map.Entry<String, String> param : params.entrySet()) {
			pairs.add(new BasicNameValuePair(param.getKey(), param.getValue()));
		}
		return pairs;
	}

	private static Object execute(HttpUriRequest request, HttpService service) {
		DefaultHttpClient httpClient = new DefaultHttpClient();
		try {
			HttpResponse response = httpClient.execute(request);
			// The body is read whatever the HTTP status, so an error page also reaches the service
			// and usually fails there.
			return service.handle(EntityUtils.toString(response.getEntity(), CHARSET));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// Runs on success and on failure alike, freeing the connection once the reply has been
			// read.
			httpClient.getConnectionManager().shutdown();
		}
	}
}
