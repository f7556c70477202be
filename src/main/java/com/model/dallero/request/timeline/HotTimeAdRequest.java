/*
 * Reads the slide ads from the hot timeline channel and returns them as Ad objects. Unlike the
 * other requests here, it extends BlobRequestBase, which is built with a Context. getRequest
 * issues a plain GET on the URL from getUrl.
 */
package com.model.dallero.request.timeline;

import android.content.Context;

import com.model.dallero.request.BlobRequestBase;
import com.model.dallero.request.group.Ad;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotTimeAdRequest extends BlobRequestBase<List<Ad>> {

	public HotTimeAdRequest(Context context) {
		super(context);
	}

	@Override
	protected String getUrl() {
		// The page value is a fixed constant, so every call requests the same URL.
		return "http://api.ifpet.com/api/timeline?channel=hot&page=" + 11111;
	}

	@Override
	protected List<Ad> convertJsonStr(String jsonStr) throws JSONException {
		JSONObject jsonObject = new JSONObject(jsonStr).getJSONObject("data");
		List<Ad> adList = new ArrayList<Ad>();
		// A missing slide_ads key gives an empty list rather than an error. Ads keep the server's
		// array order, and each one must carry all six fields or JSONException is thrown.
		if (jsonObject.has("slide_ads")) {
			JSONArray jsonArray = jsonObject.getJSONArray("slide_ads");
			for (int i = 0; i < jsonArray.length(); i++) {
				Ad ad = new Ad();
				JSONObject adObj = jsonArray.getJSONObject(i);
				ad.created = adObj.getLong("created");
				ad.image = TimeLineUtils.getImageInfo(adObj.getJSONObject("image"));
				ad.link_type = adObj.getString("link_type");
				ad.link_uri = adObj.getString("link_uri");
				ad.name = adObj.getString("name");
				ad.order = adObj.getInt("order");
				adList.add(ad);
			}
		}

		return adList;
	}

	@Override
	public HttpUriRequest getRequest() {
		return new HttpGet(getUrl());
	}
}
