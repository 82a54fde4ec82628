/*
 * Scrapes BT search results and detail pages into Pagination, BtResource and BtResourceDetail
 * objects. getBtResource either posts a keyword search, using getLocation to learn the result
 * address, or fetches a numbered page built from that address; it then parses the item blocks with
 * Jsoup and returns the address in the Pagination so callers can pass it back for later pages.
 * getBtResourceItem parses one detail page into download links and a file list. getBt_VIPResource
 * instead reads a JSON endpoint through HttpUtils and fills each detail directly from it.
 * getBtResource, getBtResourceItem and getLocation print caught exceptions and return null.
 */
package com.bt.seacher.util;

import com.bt.seacher.domain.BtResource;
import com.bt.seacher.domain.BtResourceDetail;
import com.bt.seacher.domain.Pagination;
import com.bt.seacher.domain.ResourceItem;
import com.bt.seacher.httpservice.impl.TextHttpService;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

/**
 * BT资源搜索帮助类
 */
public class BtSearchUtil {

	/**
	 * 获取BT资源搜索接口
	 * 
	 * @param currentPage
	 *            当前页
	 * @param keyWord
	 *            关键字
	 * @param searchrUrl
	 *            搜索结果地址，为空时重新搜索并返回第1页
	 * @return 返回值 Pagination 类型
	 */
	public static Pagination getBtResource(String currentPage,
			String keyWord, String searchrUrl) {
		// Any exception in fetching or parsing, such as a detail block with fewer than six spans,
		// ends in a printed trace and a null return.
		try {
			Document doc = null;
			// 如果searchrUrl不存在，那么先要去请求searchrUrl
			if (searchrUrl == null || searchrUrl.equals("")) {
				// A new search always starts at page 1, whatever currentPage was passed, so the
				// later parseInt reads "1".
				currentPage = "1";
				HashMap<String, String> param = new HashMap<String, String>();
				param.put("s", keyWord);
				int num = 0;
				// Up to 10 attempts, each thrown exception adding one; with ignoreHttpErrors set,
				// error status codes return a document instead of throwing, so only failures to
				// connect or read use up attempts.
				while (doc == null && num < 10) {
					try {
						doc = Jsoup
								.connect(PubFun.BT_ADDREEURL)
								.data(param)
								.followRedirects(true)
								.ignoreContentType(true)
								.ignoreHttpErrors(true)
								.header(
										"User-Agent",
										"Mozilla/5.0 (Linux; U; Android 4.1.1; zh-CN; MI 2S Build/JRO03L) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 UCBrowser/9.9.6.495 U3/0.8.0 Mobile Safari/533.1")
								.header(
										"Accept",
										"text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,*/*;q=0.8")
								.header("Accept-Encoding", "gzip,deflate,sdch")
								.header("Accept-Language",
										"zh-CN,zh;q=0.8,en;q=0.6")
								.header("Cache-Control", "max-age=0")
								.header("Content-Type",
										"application/x-www-form-urlencoded")
								.header("Host", "diggbt.com")
								.referrer(PubFun.BT_ADDREEURL).post();
					} catch (Exception e) {
						num++;
					}
				}
				num = 0;

				// Reset so the loop runs: the same form is posted again up to 8 times until
				// getLocation returns a non-null Location header, while the document from the
				// first post supplies the page 1 rows.
				searchrUrl = null;
				// 连接8次
				while (searchrUrl == null && num < 8) {
					searchrUrl = getLocation(PubFun.BT_ADDREEURL, param, true,
							"utf-8", null);
					num++;
				}
			} else {
				// 如果仅仅获取第1页的页面，那么不替换，获取所有的页面，则进行替换url
				try {
					// Example: a result address ".../abc.html" with currentPage "3" becomes
					// ".../abc/3/0.html"; if ".html" is absent, indexOf gives -1 and substring
					// throws, which the outer catch of this branch prints.
					String pageUrl = searchrUrl.substring(0,
							searchrUrl.indexOf(".html"))
							+ "/" + currentPage + "/0.html";
					// 连接10次
					int num = 0;
					// Also up to 10 attempts, but without ignoreHttpErrors, so Jsoup throws on
					// error status codes and these count as attempts too.
					while (doc == null && num < 10) {
						try {
							doc = Jsoup
									.connect(pageUrl)
									.userAgent(
											"Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/31.0.1650.57 Safari/537.36")
									.get();
						} catch (Exception e) {
							e.printStackTrace();
							num++;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Titles and details come from separate selections and are paired by index i, so the
			// two lists must line up one to one.
			Elements item_titles = doc.select("div.item > div.item-title");
			Elements item_details = doc.select("div.item > div.item-detail");
			List<BtResource> btResources = new ArrayList<BtResource>();
			BtResource btResource;
			// Starts at 1, so the first matched item is never included.
			for (int i = 1; i < item_titles.size(); i++) {
				btResource = new BtResource();
				btResource.setId(item_titles.get(i).getElementsByTag("span")
						.text().trim());
				btResource.setResourceName(item_titles.get(i)
						.getElementsByTag("a").text().trim());
				btResource.setResourceLink(item_titles.get(i)
						.getElementsByTag("a").attr("href"));
				// Spans are read by position: 0 gives the magnet link, then 1 to 5 give date,
				// size, file count, speed and hot, each from the span's b element.
				Elements spans = item_details.get(i).select("span");
				btResource.setMagnetoDownLink(spans.get(0)
						.getElementsByTag("a").attr("href"));

				btResource
						.setCreateDate(spans.get(1).getElementsByTag("b")
								.text());
				btResource.setSize(spans.get(2).getElementsByTag("b").text());
				btResource.setFileNum(spans.get(3).getElementsByTag("b")
						.text());
				btResource.setSpeed(spans.get(4).getElementsByTag("b").text());
				btResource.setHot(spans.get(5).getElementsByTag("b").text());

				// Items whose name contains "protected" are left out of the returned rows.
				if (btResource.getResourceName().indexOf("protected") == -1) {
					btResources.add(btResource);
				}
			}
			Pagination pg = new Pagination();
			pg.setCurrentPage(Integer.parseInt(currentPage));
			pg.setRows(btResources);
			pg.setSearcherUrl(searchrUrl);
			// msg "2" marks a page with no rows and "1" a page with at least one.
			if (btResources == null || btResources.size() == 0)
				pg.setMsg("2");
			else
				pg.setMsg("1");

			System.out.println("searchrUrl-----------" + searchrUrl);
			return pg;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 获取每个BT在补在单元地址
	 * 
	 * @param searchrItemUrl
	 *            当前搜索单元的详情地址
	 * @return 返回值 BtResourceDetail 类
	 */
	public static BtResourceDetail getBtResourceItem(String searchrItemUrl) {
		BtResourceDetail btResourceDetail;
		try {
			Document doc = null;
			int num = 0;
			// Up to 10 attempts; only thrown exceptions count.
			while (doc == null && num < 10) {
				try {
					doc = Jsoup
							.connect(searchrItemUrl)
							.followRedirects(true)
							.userAgent(
									"Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/31.0.1650.57 Safari/537.36")
							.get();
				} catch (Exception e) {
					num++;
				}
			}
			// Each detail row is classified by the text of its t1 cell: a row containing "下载种子"
			// holds two links in its second td, and a row containing "磁力链接" holds the magnet link.
			Elements trs = doc
					.select("div.content > table.detail > tbody > tr");
			Elements filelistTrs = doc
					.select("dl.filelist > dd > table > tbody > tr");
			btResourceDetail = new BtResourceDetail();
			for (int i = 0; i < trs.size(); i++) {
				if (trs.get(i).getElementsByClass("t1").text()
						.contains("下载种子")) {
					// Elements.attr returns the attribute of the first matched element that has
					// it, or an empty string when none does, so a missing link leaves an empty
					// value rather than null.
					btResourceDetail.setXunleiloadLink(trs.get(i)
							.getElementsByTag("td").get(1)
							.getElementsContainingText("迅雷下载").attr("href"));
					btResourceDetail.setTorrentUrl(trs.get(i)
							.getElementsByTag("td").get(1)
							.getElementsContainingText("下载种子文件")
							.attr("href"));

				} else if (trs.get(i).getElementsByClass("t1").text()
						.contains("磁力链接")) {
					String contentString = trs.get(i).getElementsByTag("td")
							.get(1).getElementsContainingText("magnet")
							.attr("href");
					btResourceDetail.setDownloadLink(contentString);
				}
			}
			ArrayList<ResourceItem> resourceItems = new ArrayList<ResourceItem>();
			ResourceItem resourceItem;
			// Row 0 is skipped; column 1 gives the name and column 0 the size, and ids follow i,
			// so the first kept row gets id "1".
			for (int i = 1; i < filelistTrs.size(); i++) {
				resourceItem = new ResourceItem();
				resourceItem.setFileName(filelistTrs.get(i).child(1).text());
				resourceItem.setFileSize(filelistTrs.get(i).child(0).text());
				resourceItem.setId(i + "");
				resourceItems.add(resourceItem);
			}
			btResourceDetail.setResourceItems(resourceItems);

			return btResourceDetail;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Posts the form and returns the value of the response's last Location header; when there is
	 * none, getLastHeader gives null and the resulting exception makes the method return null.
	 */
	public static String getLocation(String httpaddress,
			HashMap<String, String> param, boolean isSetSession,
			String charset, String visitIP) {
		DefaultHttpClient httpClient = null;
		HttpPost httppost = null;
		try {
			httpClient = new DefaultHttpClient();
			httppost = new HttpPost(httpaddress);
			// 设置请求头伪造
			httppost.setHeader(
					"User-Agent",
					"Mozilla/5.0 (Linux; U; Android 4.1.1; zh-CN; MI 2S Build/JRO03L) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 UCBrowser/9.9.6.495 U3/0.8.0 Mobile Safari/533.1");
			httppost.setHeader("Accept",
					"text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,*/*;q=0.8");
			httppost.setHeader("Accept-Encoding", "gzip,deflate,sdch");
			httppost.setHeader("Accept-Language", "zh-CN,zh;q=0.8,en;q=0.6");
			httppost.setHeader("Cache-Control", "max-age=0");
			httppost.setHeader("Content-Type",
					"application/x-www-form-urlencoded");
			httppost.setHeader("Host", "diggbt.com");
			httppost.setHeader("Referer", PubFun.BT_ADDREEURL);
			httppost.setHeader("Origin", PubFun.BT_ADDREEURL);
			httppost.setHeader(
					"Cookie",
					"__cfduid=d06fcd1526928efd0fa8f35443c91f1381422416218; lzstat_uv=317734968295482655|2994045; a2202_pages=6; a2202_times=9; lzstat_ss=1752817302_5_1422455669_2994045");
			List<BasicNameValuePair> nvps = new ArrayList<BasicNameValuePair>();
			// A null param map yields an empty form body.
			if (param != null) {
				Iterator<String> it = param.keySet().iterator();
				while (it.hasNext()) {
					String key = it.next();
					String value = param.get(key);
					nvps.add(new BasicNameValuePair(key, value));
				}
			}
			// charset names the encoding for the form body; an unsupported name throws, so the
			// method returns null.
			UrlEncodedFormEntity uEntity = new UrlEncodedFormEntity(nvps,
					charset);
			httppost.setEntity(uEntity);
			// 发送Post获取响应
			HttpResponse response = httpClient.execute(httppost);
			// 打印Response状态
			printResponseStatus(response);
			// 查看最后一次跳转的地址
			String location = response.getLastHeader("Location").getValue();
			// The connection is released once the header has been read; any error from abort is
			// ignored so location is still returned.
			try {
				// 释放连接
				httppost.abort();
			} catch (Exception e) {
			}
			return location;
		} catch (Exception e) {
			e.printStackTrace();
			if (httppost != null) {
				// 释放连接
				httppost.abort();
			}
		} finally {
			// Runs on every path, including after the successful return, so each call's client is
			// shut down.
			if (httpClient != null) {
				// 释放连接池
				httpClient.getConnectionManager().shutdown();
			}
		}
		return null;
	}

	/**
	 * 输出响应状态信息
	 * 
	 * @param response
	 *            HttpResponse对象
	 */
	public static void printResponseStatus(HttpResponse response) {
		System.out.println("-----------服务器返回状态------------------------");
		System.out.println(response.getStatusLine());
		System.out.println("-----------服务器返回状态------------------------");
	}

	/**
	 * 设置当前请求的对应IP地址
	 * 
	 * @param ip
	 *            客户端的IP地址
	 * @return 设置成功返回true
	 * @throws Exception
	 *             如果IP地址非法，将返回Exception或他的子类异常
	 */
	public static boolean setVisitIP(HttpPost request, String ip)
			throws Exception {
		// The byte cast keeps only the low 8 bits, so 192 becomes -64, which is the same byte
		// InetAddress expects. Values above 255 wrap, so 256 becomes 0.
		byte[] addr = new byte[4];
		// The dot is escaped because split takes a regex; anything other than exactly four parts
		// throws, and a non-numeric part throws NumberFormatException from parseInt.
		String[] ips = ip.split("\\.");
		if (ips != null && ips.length == 4) {
			int ip1 = Integer.parseInt(ips[0]);
			int ip2 = Integer.parseInt(ips[1]);
			int ip3 = Integer.parseInt(ips[2]);
			int ip4 = Integer.parseInt(ips[3]);
			addr[0] = (byte) ip1;
			addr[1] = (byte) ip2;
			addr[2] = (byte) ip3;
			addr[3] = (byte) ip4;
			HttpParams httpParams = request.getParams();
			InetAddress localhost = InetAddress.getByAddress(addr);
			// Sets the local address the request's connection is bound to, under the
			// "http.route.local-address" parameter; getByAddress with four raw bytes performs no
			// name lookup.
			httpParams.setParameter("http.route.local-address", localhost);
			request.setParams(httpParams);
			return true;
		} else {
			throw new Exception("输入地址非法！");
		}
	}

	// 获取vip网站的查询结果
	public static Pagination getBt_VIPResource(String page, String keyword) {
		Map<String, String> param = new HashMap<String, String>();
		param.put("key", keyword);
		param.put("p", page);
		// 可以根据网站的变化，设置新的参数
		param.put("user_id", "YOUR_USER_ID");
		// The reply is cast to String and parsed as a JSON object; a reply that is not valid JSON
		// throws JSONException, which is caught below so null is returned.
		String jsonString = (String) HttpUtils.httpGet(
				PubFun.SEARCH_TYPE_BT_VIP_URL, param, new TextHttpService());
		Pagination pagination;
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			pagination = new Pagination();

			// getString, getInt and getJSONArray throw when a key is missing, so msg, total, page
			// and list are all required, as are every field read for each entry.
			pagination.setMsg(jsonObject.getString("msg"));
			pagination.setTotal(jsonObject.getInt("total"));
			pagination.setCurrentPage(jsonObject.getInt("page"));

			List<BtResource> rows = new ArrayList<BtResource>();
			BtResource btResource;
			JSONArray arry = jsonObject.getJSONArray("list");
			JSONObject bt;
			for (int i = 0; i < arry.length(); i++) {
				bt = arry.getJSONObject(i);
				btResource = new BtResource();
				btResource.setFileNum(bt.getString("fileCount"));
				btResource.setSize(bt.getString("fileSize"));
				btResource.setHot(bt.getString("hot"));
				btResource.setId(bt.getString("id"));
				btResource.setResourceName(bt.getString("title"));
				btResource.setMagnetoDownLink(bt.getString("url"));
				// The JSON has no speed field, so a value from PubFun.getRandomSpeed fills it.
				btResource.setSpeed(PubFun.getRandomSpeed());
				// The detail is built from the list entry itself, with all three links set to the
				// same url, so no detail page needs fetching.
				BtResourceDetail btResourceDetail = new BtResourceDetail();
				btResourceDetail.setDownloadLink(btResource
						.getMagnetoDownLink());
				btResourceDetail.setXunleiloadLink(btResource
						.getMagnetoDownLink());
				btResourceDetail.setTorrentUrl(btResource.getMagnetoDownLink());

				ArrayList<ResourceItem> resourceItems = new ArrayList<ResourceItem>();
				ResourceItem resourceItem;
				JSONArray files = bt.getJSONArray("files");
				for (int j = 0; j < files.length(); j++) {
					resourceItem = new ResourceItem();
					// Each file entry is a plain string: the whole string becomes the name,
					// PubFun.splitFileSize derives the size from it, and ids run from "1".
					resourceItem.setFileName(files.getString(j));
					resourceItem.setFileSize(PubFun
							.splitFileSize(files.getString(j)));
					resourceItem.setId((j + 1) + "");
					resourceItems.add(resourceItem);
				}
				btResourceDetail.setResourceItems(resourceItems);
				btResource.setBtResourceDetail(btResourceDetail);
				rows.add(btResource);
			}
			pagination.setRows(rows);
			return pagination;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
}
