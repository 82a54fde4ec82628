package com.bt.seacher.util;

import com.bt.seacher.domain.MP4;
import com.bt.seacher.domain.YeSkyMovie;
import com.bt.seacher.domain.YeSkyResource;
import com.bt.seacher.httpservice.impl.TextHttpService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Movie search helpers: a remote MP4 search service and a scraper for movie listing pages.
 */
public class YesykCrealer {
	/** Movie and resource ids: unique in the process, however fast the rows are read. */
	private static final AtomicLong ID = new AtomicLong(System.currentTimeMillis());
	
	 
    /**
     * Posts the search to the remote service and parses the reply as a JSON list of MP4 after
     * PubFun.decrypt. Returns null if the request, decryption or parsing throws.
     */
    public static ArrayList<MP4> getMp4ByCatagroyAndKey(String category, String page, String keyWord) {
        
    	ArrayList<MP4> mp4List=null;
    	Map<String,String> map=new HashMap<String, String>();
    	map.put("keyword", keyWord);
    	map.put("category", category);
    	map.put("page", page);
    	map.put("operaType", "MP4SEARCH");
    	
    	try {
    		String result=(String) HttpUtils.httpPost("http://search-service.example/NetworkTvServlet", map, new TextHttpService());
    		result=PubFun.decrypt(result);
    		Type listType = new TypeToken<ArrayList<MP4>>() {}.getType();
    		Gson gson = new Gson();
    		mp4List=gson.fromJson(result, listType);
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return mp4List;
    }
    
    /**
     * Returns the highest page number in the pagination for keyword at searchUrl. Returns 0 when no
     * page loads, the pagination is missing or has fewer than two items, or the label is not a number.
     */
    public static int searchCountPages(String defaultPath,String searchUrl ,String keyword){
		Document document = null;
		// up to 5 attempts to load the search page
		for (int i = 0; i < 5; i++) {
			if (document != null)
				break;
			try {
				document = Jsoup.connect(searchUrl).data("q", keyword).get();
			} catch (Exception e) {
				continue;
			}
		}
		try {
			Elements elements = document.select("main > ul.am-pagination > li");
			if(elements.size()==0){
				return 0;
			}
			// the last item is the "next" link, the one before it holds the last page number
			Element element=elements.get(elements.size()-2);
			// For items "1 2 3 12 next", size-2 picks "12". Non-numeric text makes parseInt throw,
			// and the catch returns 0.
			return Integer.parseInt(element.text());
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}
    
    /**
     * Searches movies on the given result page and loads the resources of each movie from its detail page.
     * @return the movies found, or null on failure
     */
    public static ArrayList<YeSkyMovie> searchMovie(String defaultPath,String searchUrl ,String keyword,int page){
    	ArrayList<YeSkyMovie> moviesList = null;
		Document document;
		try {
			document=null;
			// Tries up to five times. If none succeeds, document stays null, the select below
			// throws and the method returns null.
			for (int i = 0; i < 5; i++) {
				if (document != null)
					break;
				try {
					document = Jsoup.connect(searchUrl).data("q", keyword).data("page", page+"").get();
				} catch (Exception e) {
					e.printStackTrace();
					document=null;
					continue;
				}
			}
			// Each top-level div in main, except the centered one, is one movie entry. An entry
			// missing any expected child throws, and the whole call then returns null rather than
			// a partial list.
			Elements elements=document.select("main > div:not([style=text-align:center;])");
			moviesList=new ArrayList<YeSkyMovie>();
			for (Element element : elements) {
				
				YeSkyMovie yeSkyMovie=new YeSkyMovie();
				yeSkyMovie.setMovieid(ID.incrementAndGet());
			
				// Expected layout: div 0 holds the title links, div 1 the poster, div 2 the info
				// paragraphs.
				Elements divs=element.select("> div");
				Elements titleLinks=divs.get(0).select("h3 > a");
				yeSkyMovie.setMoviename(titleLinks.get(0).text());
				// The second title link carries both the score text and its image.
				yeSkyMovie.setScore(titleLinks.get(1).text());
				yeSkyMovie.setDoubanimgurl(titleLinks.get(1).getElementsByTag("img").get(0).attr("src"));
				
				yeSkyMovie.setImgurl(divs.get(1).select("a > img").get(0).attr("src"));
				
				
				yeSkyMovie.setDirector(divs.get(2).select("p > a[href*=directors]").text());
				yeSkyMovie.setStarring(divs.get(2).select("p > a[href*=casts]").text());
				yeSkyMovie.setType(divs.get(2).select("p > a[href*=genres]").text());
				yeSkyMovie.setRegion(divs.get(2).select("p > a[href*=countries]").text());
				yeSkyMovie.setYear(divs.get(2).select("p > a[href*=year]").text());
				// The sixth info paragraph is only a first value; the detail page's intro, when it
				// has one, replaces it.
				yeSkyMovie.setDescribe(divs.get(2).select("> p").get(5).text());
				String urlString=defaultPath+titleLinks.get(0).attr("href");
				
				Document detailDocument=null;
				for (int i = 0; i < 5; i++) {
					if (detailDocument != null)
						break;
					try {
						detailDocument=Jsoup.connect(urlString).get();
					} catch (Exception e) {
						continue;
					}
				}
				Elements rows=detailDocument.select("table > tbody > tr");
				Elements descElements=detailDocument.select("p:contains(简介)");
				String descString=descElements.text();
				if(!PubFun.isEmpty(descString)){
					yeSkyMovie.setDescribe(descString);
				}
				List<YeSkyResource> yeSkyResources=new ArrayList<YeSkyResource>();
				for (Element row : rows) {
					YeSkyResource yeSkyResource=new YeSkyResource();
					yeSkyResource.setMovieid(yeSkyMovie.getMovieid());
					yeSkyResource.setId(ID.incrementAndGet());
					// Row cells are quality, size, download link with its name, and video link. A
					// row with fewer than four cells throws.
					yeSkyResource.setQuality(row.select(" > td").get(0).text());
					yeSkyResource.setSize(row.select(" > td").get(1).text());
					yeSkyResource.setDownloadurl(row.select(" > td ").get(2).select("  a ").attr("href"));
					yeSkyResource.setResname(row.select(" > td ").get(2).select(" > a[href] ").text());
                    yeSkyResource.setVideourl(row.select(" > td ").get(3).select("  a ").attr("href"));
					yeSkyResources.add(yeSkyResource);
				}				
				yeSkyMovie.setYeSkyResources(yeSkyResources);
				moviesList.add(yeSkyMovie);
			}

		} catch (Exception e) {
			e.printStackTrace();
			moviesList=null;
		}
    	return moviesList;
    }
     
	public static void main(String[] args) {
		System.out.println(YesykCrealer.searchCountPages("http://www.yesyk.com", "http://www.yesyk.com/search", "爱情"));
		List<YeSkyMovie> yeSkyMovies=YesykCrealer.searchMovie("http://www.yesyk.com", "http://www.yesyk.com/search", "爱情", 10);
		System.out.println(yeSkyMovies == null ? 0 : yeSkyMovies.size());
	}
    
   
    
}
