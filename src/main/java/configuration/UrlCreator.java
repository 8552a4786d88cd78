/*
 * Builds request URLs as plain strings from a fixed host, a path prefix such as "/api/feed/" and
 * query parameters, using String.format; no request is sent here. Each method logs the finished
 * URL with Log.d under the tag "url : " and returns it. Parameters are inserted exactly as given,
 * with no URL encoding, so values containing spaces, & or = change the query. The Extras variants
 * put a caller-supplied type into the path itself, either as the whole endpoint name or as its
 * prefix.
 */
package configuration;

import android.util.Log;

import com.ralrelio.tat210.application.ApplicationConfig;

public class UrlCreator
{
	public static String getDetailFeed(String AttractionID, String menuID)
	{
		String subText = "/api/feed/";
		// Example: getDetailFeed("12", "3") gives the host followed by
		// /api/feed/content_listview?place_id=12&menu_id=3.
		String url = String.format("%s%scontent_listview?place_id=%s&menu_id=%s", "http://www.api-server.example", subText, AttractionID, menuID);
		Log.d("url : ", url);
		return url;
	}
	
	public static String getItemFeed(String appID, String Latitude, String Longitude, String menuID, int page_num)
	{
		String subText = "/api/feed/";
		// page_num is turned into a string with page_num+"" to fill a %s slot, so page 2 becomes
		// page_num=2. The query order is app_id, lat, long, menu_id, page_num, matching the
		// argument order.
		String url = String.format("%s%smain_listview?app_id=%s&lat=%s&long=%s&menu_id=%s&page_num=%s", "http://www.api-server.example", subText, appID,Latitude, Longitude, menuID, page_num+"");
		Log.d("url : ", url);
		return url;
	} 
	
	public static String getDestination(String menuID, String appID ) //get destination list
	{ 
		String subText = "/api/feed/";
		// menuID comes before appID in both the signature and the query.
		String url = String.format("%s%sget_category_parent?menu_id=%s&app_id=%s", "http://www.api-server.example", subText, menuID, appID );
		Log.d("url : ", url);
		return url;
	}

	public static String getItemFeedFilter(String appID, String menuID, String cat_id, String lat, String lng)
	{
		String subText = "/api/feed/";
		String url = String.format("%s%scategory_listview?app_id=%s&menu_id=%s&cat_id=%s&lat=%s&long=%s", "http://www.api-server.example", subText, appID,menuID, cat_id, lat, lng);
		Log.d("url : ", url);
		return url;
	}
	
	public static String getSearchFilter(String appID, String menuID, String keyword) //search
	{
		String subText = "/api/feed/";
		String url = String.format("%s%ssearch?app_id=%s&menu_id=%s&keyword=%s", "http://www.api-server.example", subText, appID, menuID, keyword );
		Log.d("url : ", url);
		return url;
	}
	
	public static String getSearchListViewFilter(String appID, String menuID, String keyword,String lat, String lon, String page_num)
	{
		String subText = "/api/feed/";
		// The query puts page_num before lat and long, unlike the parameter list, so the format
		// arguments are ordered page_num, lat, lon to match.
		String url = String.format("%s%ssearch_listview?app_id=%s&menu_id=%s&keyword=%s&page_num=%s&lat=%s&long=%s", "http://www.api-server.example", subText, appID,menuID, keyword,page_num,lat,lon);
		Log.d("url : ", url);
		return url;
	}
	
	public static String getMapFeed(String appID, String lat, String lng, String menuID,String num) //map view
	{
		String subText = "/api/feed/";
		String url = String.format("%s%smap_listview?app_id=%s&lat=%s&long=%s&menu_id=%s&page_num=%s", "http://www.api-server.example", subText, appID,lat,lng,menuID,num );
		Log.d("url : ", url);
		return url;
	}

	public static String getCleintIGFeed(String tags)
	{
		String subText = "/api/tags/keyword/";
		// tags is joined into the pattern rather than passed as an argument, so it must contain no
		// % sign or String.format will treat it as a specifier. Example: tags "beach" gives the
		// host plus /api/tags/keyword/beach.
		String url = String.format("%s%s"+tags, "http://www.api-server.example", subText);
		Log.d("url : ", url);
		return url;
	}
	
	public static String getIGFeed(String tags, String clientID, String next_id)
	{
		String subText = "/v1/tags/"+tags+"/media/";
		String url;
		// An empty next_id requests the first page; any other value is sent as max_tag_id to
		// continue from that point. The comparison ignores case, but only the empty string
		// matches, and next_id must be non-null.
		if(next_id.equalsIgnoreCase("")){
			url = String.format("https://api.instagram.com/%srecent?client_id=%s", subText, clientID);
			Log.d("url : ", url);
		}
		else{
			url = String.format("https://api.instagram.com/%srecent?client_id=%s&max_tag_id=%s", subText, clientID,next_id );
			Log.d("url : ", url);
		}
		return url;
	}
	
	public static String getAPPID_Info(String appid) {
		String subText = "/api/feed/";
		String url = String.format("%s%sget_app_child?app_id=%s", "http://www.api-server.example", subText, appid );
		Log.d("url : ", url);
		return url;
	}
	
	public static String getHashTags(String appid)
	{
		String subText = "/api/tags/";
		String url = String.format("%s%slive_hashtag?app_id=%s", "http://www.api-server.example", subText, appid);
		Log.d("url : ", url);
		return url;
	}

	public static String getThailandFeed(String appid) //thailand
	{
		String subText = "/api/feed/";
		String url = String.format("%s%sthailand_content?app_id=%s", "http://www.api-server.example", subText, appid);
		Log.d("url : ", url);
		return url;
	}
	
	public static String getARContent(String appid, String logo) //ARcontent
	{
		String subText = "/api/feed/";
		String url = String.format("%s%sar_content?app_id=%s&logo=%s", "http://www.api-server.example", subText, appid,logo);
		Log.d("url : ", url);
		return url;
	}
	
	public static String getNearbySuggestion(String appid,String lat,String lng,String menu_id,String place_id) //Suggest for nearby
	{
		String subText = "/api/feed/";
		String url = String.format("%s%snearby_dest_listview?app_id=%s&lat=%s&long=%s&menu_id=%s&place_id=%s", "http://www.api-server.example", subText, appid,lat,lng,menu_id,place_id);
		Log.d("url : ", url);
		return url;
	}
	
	public static String getHilightFeed(String appid) //highlight
	{
		String subText = "/api/feed/";
		String url = String.format("%s%shighlight_listview?app_id=%s", "http://www.api-server.example", subText, appid);
		Log.d("url : ", url);
		return url;
	}
	
	public static String getTripListFeed() {
		String subText = "/api/feed/";
		// The app id comes from ApplicationConfig.APPLICATION_ID instead of a parameter; the trip
		// detail URL below does the same.
		String url = String.format("%s%strip_listview?app_id=%s", "http://www.api-server.example", subText, ApplicationConfig.APPLICATION_ID);
		Log.d("url : ", url);
		return url;
	}
	
	public static String getTripDetailFeed(String trip_id,String day) {
		String subText = "/api/feed/";
		String url = String.format("%s%strip_content?app_id=%s&trip_id=%s&day=%s", "http://www.api-server.example", subText, ApplicationConfig.APPLICATION_ID,trip_id,day);
		Log.d("url : ", url);
		return url;
	}

	//--------------------------- Extras Sub  ----------------------------------
	public static String getExtrasListView(String type ,String lat, String lon, String menu_id, int page_num) {
		 // type is joined into the pattern as the whole endpoint name, so type "x" yields
		 // /api/feed/x?lat=...; as pattern text it must contain no %. No app_id is sent.
		 String subText = "/api/feed/";
		 String url = String.format("%s%s"+type+"?lat=%s&long=%s&menu_id=%s&page_num=%s", "http://www.api-server.example", subText, lat,lon,menu_id,page_num+"");
		 Log.d("url : ", url);
		 return url;
	 }
	
	public static String getExtrasHilight(String appid) //hilight
	{
		String subText = "/api/feed/";
		// Same endpoint as getHilightFeed, with logo=0 placed before app_id.
		String url = String.format("%s%shighlight_listview?logo=0&app_id=%s", "http://www.api-server.example", subText, appid);
		Log.d("url : ", url);
		return url;
	}
	
	public static String getDestinationExtra(String type , String menuID ) //get destination list
	{ 
		String subText = "/api/feed/";
		// type becomes a prefix of the endpoint name: type "x" and menuID "5" give
		// /api/feed/x_get_category_parent?menu_id=5.
		String url = String.format("%s%s"+type+"_get_category_parent?menu_id=%s", "http://www.api-server.example", subText, menuID);
		Log.d("url : ", url);
		return url;
	}
	public static String getItemFeedFilterExtra(String type, String menuID, String cat_id, String lat, String lng)
	{
		String subText = "/api/feed/";
		// Builds the same URL as getItemFeedFilterExtras for the same arguments.
		String url = String.format("%s%s"+type+"_category_listview?menu_id=%s&cat_id=%s&lat=%s&long=%s", "http://www.api-server.example", subText,menuID,cat_id,lat,lng);
		Log.d("url : ", url);
		return url;
	}
	
	public static String getMapFeedExtras(String type, String lat, String lng, String menuID,String num) //map view
	{
		String subText = "/api/feed/";
		// menu_id leads the query here, whereas getMapFeed puts it after long.
		String url = String.format("%s%s"+type+"_map_listview?menu_id=%s&lat=%s&long=%s&page_num=%s", "http://www.api-server.example", subText, menuID,lat,lng,num );
		Log.d("url : ", url);
		return url;
	}
	
	public static String getSearchListViewFilterExtras(String type, String menuID, String keyword,String lat, String lon, String page_num)
	{
		String subText = "/api/feed/";
		// As in getSearchListViewFilter, page_num precedes lat and long in the query.
		String url = String.format("%s%s"+type+"_search_listview?menu_id=%s&keyword=%s&page_num=%s&lat=%s&long=%s", "http://www.api-server.example", subText, menuID, keyword,page_num,lat,lon);
		Log.d("url : ", url);
		return url;
	}
	
	public static String getSearchFilterExtra(String type ,String menuID, String keyword) //search
	{
	  String subText = "/api/feed/";
	  String url = String.format("%s%s"+type+"_search?menu_id=%s&keyword=%s", "http://www.api-server.example", subText, menuID, keyword );
	  Log.d("url : ", url);
	  return url;
	}
	
	public static String getHashTagsExtras(String appid)
	{
		String subText = "/api/tags/";
		// Produces the same URL as getHashTags for the same app id.
		String url = String.format("%s%slive_hashtag?app_id=%s", "http://www.api-server.example", subText, appid);
		Log.d("url : ", url);
		return url;
	}
	
	public static String getAPPID_5_app() {
		String subText = "/api/feed/";
		// Takes no query parameters; the format only joins the host and prefix to get_5app.
		String url = String.format("%s%sget_5app", "http://www.api-server.example", subText);
		Log.d("url : ", url);
		return url;
	}
	
	public static String getNearbySuggestionExtras(String type, String lat,String lng,String menu_id,String place_id) //Suggest for nearby
	{
		String subText = "/api/feed/";
		// No app_id is sent; type prefixes the nearby endpoint name, as in the other Extras
		// builders.
		String url = String.format("%s%s"+type+"_nearby_dest_listview?lat=%s&long=%s&menu_id=%s&place_id=%s", "http://www.api-server.example", subText, lat,lng,menu_id,place_id);
		Log.d("url : ", url);
		return url;
	}
	
	public static String getItemFeedFilterExtras(String type, String menuID, String cat_id, String lat, String lng)
	{
		String subText = "/api/feed/";
		String url = String.format("%s%s"+type+"_category_listview?menu_id=%s&cat_id=%s&lat=%s&long=%s", "http://www.api-server.example", subText,menuID,cat_id,lat,lng);
		Log.d("url : ", url);
		return url;
	}
}
