/*
 * Requests one page of the shop list, filtered by whichever of city, region, category, keyword,
 * sort and location were supplied. It parses the businesses array into a ShopList of ShopItems.
 * The constructor only stores the criteria, and the Context goes to BlobRequestBase. getUrl
 * assembles the query string when getRequest builds the GET, and convertJsonStr maps each business
 * in array order.
 */
package com.model.dallero.request.market;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.model.dallero.request.BlobRequestBase;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopListRequest extends BlobRequestBase<ShopList> {
	private static final String APIHOST = "http://api.shopfinder.example";
	private static final String URL = APIHOST + "/api/business/list";
	private static final String GET_PARM_PAGE = "page";
	private static final String GET_PARM_CITY = "city";
	private static final String GET_PARM_REGION = "region";
	private static final String GET_PARM_CATEGORY = "category";
	private static final String GET_PARM_KEYWORD = "keyword";
	private static final String GET_PARM_SORT= "sort";
	private static final String GET_PARM_LAT = "lat";
	private static final String GET_PARM_LON = "long";
	private static final String GET_PARM_RADIUS = "radius";
	private int page;
	private String city;
	private String region;
	private String category;
	private String keyword;
	private double lat;
	private double lon;
	private String sort;
	private String radius;

	private static final String JSON_PARM_DATA = "data";
	private static final String JSON_PARM_BUSINESSES = "businesses";
	private static final String JSON_PARM_IMAGE_URL = "image_uri";
	private static final String JSON_PARM_COORDINATES = "coordinates";
	private static final String JSON_PARM_RATING = "avg_rating";
	private static final String JSON_PARM_IS_LIKED = "is_liked";
	private static final String JSON_PARM_IS_CHECKED_IN = "is_checked_in";
	private static final String JSON_PARM_IDENTITY = "identity";
	private static final String JSON_PARM_GEO = "geo";
	private static final String JSON_PARM_REGIONS = "regions";
	private static final String JSON_PARM_CATEGORIES = "categories";
	private static final String JSON_PARM_NAME = "name";

	public ShopListRequest(Context context, String city, String region,
			String category, String keyword, double lat, double lon, int page, String sort) {
		super(context);
		this.page = page;
		this.city = city;
		this.region = region;
		this.keyword = keyword;
		this.category = category;
		this.sort = sort;
		this.lat = lat;
		this.lon = lon;
	}

	@Override
	protected ShopList convertJsonStr(String str) throws JSONException {
		// When the businesses array is empty, the ShopList is returned without setItems ever being
		// called.
		ShopList shopList = new ShopList();
		JSONObject jsonObj = new JSONObject(str);
		JSONObject data = jsonObj.getJSONObject(JSON_PARM_DATA);
		JSONArray businesses = data.getJSONArray(JSON_PARM_BUSINESSES);
		
		if (businesses != null && businesses.length() > 0) {
			List<ShopItem> items = new ArrayList<ShopItem>();
			for (int i = 0; i < businesses.length(); i++) {
				JSONObject business = businesses.getJSONObject(i);
				ShopItem item = new ShopItem();
				// Every field in this block uses a throwing getter. A single business lacking,
				// say, image_uri or avg_rating makes the whole page fail with JSONException.
				item.setName(business.getString(JSON_PARM_NAME));
				item.setImageUrl(business.getString(JSON_PARM_IMAGE_URL));
				item.setRating(business.getDouble(JSON_PARM_RATING));
				item.setShopId(business.getString(JSON_PARM_IDENTITY));
				item.setLiked(business.getBoolean(JSON_PARM_IS_LIKED));
				item.setCheckedin(business.getBoolean(JSON_PARM_IS_CHECKED_IN));
				
				// Regions and categories are arrays of plain strings. Each list keeps the server's
				// order and is set on the item only when it is non-empty.
				JSONArray regions = business.getJSONArray(JSON_PARM_REGIONS);
				if (regions != null && regions.length() > 0) {
					List<String> list = new ArrayList<String>();
					for (int m = 0; m < regions.length(); m++) {
						list.add(regions.getString(m));
						item.setRegion(list);
					}
				}
				
				JSONArray categories = business.getJSONArray(JSON_PARM_CATEGORIES);
				if (categories != null && categories.length() > 0) {
					List<String> list = new ArrayList<String>();
					for (int m = 0; m < categories.length(); m++) {
						list.add(categories.getString(m));
						item.setCategories(list);
					}
				}
				
				// geo is required and must contain a coordinates array, whose values are copied as
				// doubles in array order.
				JSONArray coordinates = business.getJSONObject(JSON_PARM_GEO).getJSONArray(JSON_PARM_COORDINATES);
				if (coordinates != null && coordinates.length() > 0) {
					List<Double> list = new ArrayList<Double>();
					for (int m = 0; m < coordinates.length(); m++) {
						list.add(coordinates.getDouble(m));
						item.setCoordinates(list);
					}
				}
				items.add(item);
				// setItems receives the same growing list on each pass, so after the loop the
				// ShopList holds every item.
				shopList.setItems(items);
			}
		}
		return shopList;
	}

	@Override
	public HttpUriRequest getRequest() {
		return new HttpGet(getUrl());
	}

	@Override
	protected String getUrl() {
		Uri uri = Uri.parse(URL);
		Uri.Builder builder = uri.buildUpon();
		// Page is always sent. For example, page 2 and city "shanghai", with the other strings
		// empty and lat and lon 0, give .../api/business/list?page=2&city=shanghai. Parameters
		// appear in the order appended here.
		builder.appendQueryParameter(GET_PARM_PAGE, String.valueOf(page));
		// TextUtils.isEmpty is true for both null and "", so either one drops the parameter.
		if (!TextUtils.isEmpty(city)) {
			builder.appendQueryParameter(GET_PARM_CITY, city);
		}
		if (!TextUtils.isEmpty(region)) {
			builder.appendQueryParameter(GET_PARM_REGION, region);
		}
		if (!TextUtils.isEmpty(category)) {
			builder.appendQueryParameter(GET_PARM_CATEGORY, category);
		}
		if (!TextUtils.isEmpty(keyword)) {
			builder.appendQueryParameter(GET_PARM_KEYWORD, keyword);
		}
		if (!TextUtils.isEmpty(sort)) {
			builder.appendQueryParameter(GET_PARM_SORT, sort);
		}
		// A coordinate of exactly 0 counts as absent, and lat and lon are checked independently,
		// so lat 31.2 with lon 0 sends only lat.
		if (lat != 0) {
			builder.appendQueryParameter(GET_PARM_LAT, String.valueOf(lat));
		}
		if (lon != 0) {
			builder.appendQueryParameter(GET_PARM_LON, String.valueOf(lon));
		}
		return builder.toString();
	}
}
