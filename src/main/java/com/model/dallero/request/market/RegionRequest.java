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

/**
 * Fetches the districts of one city, each with its nested regions, as a list in the order the
 * server sends.
 */
public class RegionRequest extends BaseRequest<List<Districts>>{
	private static final String API_HOST = "http://api.shopfinder.example";
	private static final String URL = API_HOST + "/api/business/districts";
	private static final String GET_PARM_CITY = "city";

	
	private String cityName;
	
	public RegionRequest(String city) {
		this.cityName = city;
	}

	@Override
	protected List<Districts> convertJsonStr(String str)
			throws JSONException {
		JSONObject o = new JSONObject(str);
		JSONObject data = o.getJSONObject("data");
		JSONArray r = data.getJSONArray("districts");
		
		List<Districts> list = new ArrayList<Districts>();
		// getJSONArray throws when the key is absent rather than returning null, so this only
		// guards the empty case, which yields an empty list.
		if (r != null && r.length() > 0) {
			for (int i = 0; i < r.length(); i++) {
				Districts dis = new Districts();
				JSONObject js = r.getJSONObject(i);
				dis.setDistrictName(js.getString("district_name"));
				dis.setOrder(js.getInt("order"));
				dis.setRegionId(js.getString("dianping_district_id"));
				JSONArray rs = js.getJSONArray("regions");
				// A district with an empty regions array never has setRegions called.
				if (rs != null && rs.length() > 0) {
					List<Region> list2 = new ArrayList<Region>();
					for (int s = 0; s < rs.length(); s++) {
						Region dRegion = new Region();
						JSONObject rj = rs.getJSONObject(s);
						dRegion.setRegionId(rj.getString("dianping_region_id"));
						dRegion.setOrder(rj.getInt("order"));
						dRegion.setRegionName(rj.getString("region_name"));
						list2.add(dRegion);
						dis.setRegions(list2);
					}
				}
				list.add(dis);
			}
		}
		return list;
	}

	@Override
	public HttpUriRequest getRequest() {
		return new HttpGet(getUrl());
	}
	
	/**
	 * For city "Shanghai" this yields .../api/business/districts?city=Shanghai; the builder
	 * percent-encodes the value.
	 */
	protected String getUrl() {
		Uri uri = Uri.parse(URL);
		Uri.Builder builder = uri.buildUpon();
		builder.appendQueryParameter(GET_PARM_CITY, cityName);
		return builder.toString();
	}
	
}
