/*
 * Fetches the districts of one city and turns the JSON reply into a list of districts, each
 * holding its regions. getRequest issues a GET to the URL from getUrl, which carries the city as a
 * query parameter. convertJsonStr then maps data.districts into Districts objects in array order.
 */
package com.model.dallero.request.market;

import android.net.Uri;

import com.model.dallero.request.BaseRequest;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegionRequest extends BaseRequest<List<Districts>>{
	private static final String API_HOST = "http://api.shopfinder.example";
	private static final String URL = API_HOST + "/api/business/districts";
	private static final String GET_PARM_CITY = "city";

	
	private String cityName;
	
	/**
	 * The city is stored as given, and getUrl appends it without an emptiness check.
	 */
	public RegionRequest(String city) {
		this.cityName = city;
	}

	@Override
	protected List<Districts> convertJsonStr(String str)
			throws JSONException {
		JSONObject jsonObj = new JSONObject(str);
		JSONObject data = jsonObj.getJSONObject("data");
		JSONArray districts = data.getJSONArray("districts");
		
		// An empty districts array yields an empty list, not null. A missing key or wrong-typed
		// value makes a get method throw JSONException, which aborts the whole parse.
		List<Districts> list = new ArrayList<Districts>();
		if (districts != null && districts.length() > 0) {
			for (int i = 0; i < districts.length(); i++) {
				Districts district = new Districts();
				JSONObject districtObj = districts.getJSONObject(i);
				district.setDistrictName(districtObj.getString("district_name"));
				district.setOrder(districtObj.getInt("order"));
				district.setRegionId(districtObj.getString("dianping_district_id"));
				JSONArray regions = districtObj.getJSONArray("regions");
				if (regions != null && regions.length() > 0) {
					List<Region> regionList = new ArrayList<Region>();
					for (int j = 0; j < regions.length(); j++) {
						Region region = new Region();
						JSONObject regionObj = regions.getJSONObject(j);
						region.setRegionId(regionObj.getString("dianping_region_id"));
						region.setOrder(regionObj.getInt("order"));
						region.setRegionName(regionObj.getString("region_name"));
						regionList.add(region);
						// The same list is handed over on each pass, so the district ends up with
						// all its regions. A district with an empty regions array never has
						// setRegions called.
						district.setRegions(regionList);
					}
				}
				list.add(district);
			}
		}
		return list;
	}

	@Override
	public HttpUriRequest getRequest() {
		return new HttpGet(getUrl());
	}
	
	protected String getUrl() {
		Uri uri = Uri.parse(URL);
		Uri.Builder builder = uri.buildUpon();
		// Uri.Builder percent-encodes the value, so a city "San Jose" becomes city=San%20Jose.
		builder.appendQueryParameter(GET_PARM_CITY, cityName);
		return builder.toString();
	}
	
}
