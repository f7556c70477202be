/*
 * Fetches a market list from the URL it is given and caches it in two tables. store saves one
 * MarketRequest row, keyed by the URL, holding the item ids joined by commas and a timestamp. It
 * also saves one MarketDb row per item holding its Gson JSON, keyed by identity. local reads the
 * id string back and loads each item in the stored order. Items are shared by identity, so a later
 * list containing the same item overwrites its row.
 */
package com.model.dallero.request.market;

import android.text.TextUtils;

import com.dallero.MarketDb;
import com.dallero.MarketRequest;
import com.google.gson.Gson;
import com.model.dallero.request.BaseRequest;
import com.model.dallero.request.Consts;
import com.model.dallero.request.timeline.TimeLineUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MarketListRequest extends BaseRequest<List<MarketItem > >{


	private String url;
	public MarketListRequest(String url) {
		this.url = url;
	}

	@Override
	protected List<MarketItem>  convertJsonStr(String str) throws JSONException {
		JSONObject jsonObject = new JSONObject(str);
		JSONArray data = jsonObject.getJSONObject("data").getJSONArray("items");
		List<MarketItem> marketItems = new ArrayList<MarketItem>();
		if (data != null && data.length() > 0) {
			for (int i = 0; i < data.length(); i++) {
				JSONObject json = data.getJSONObject(i);
				MarketItem marketItem = new MarketItem();
				marketItem.created = json.getLong("created");
				marketItem.identity = json.getString("identity");
				marketItem.name = json.getString("name");
				marketItem.likeCount = json.getInt("likes_count");
				marketItem.imageInfo = TimeLineUtils.getImageInfo(json.getJSONObject("image"));
				marketItems.add(marketItem);
			}
		}
		return marketItems;
	}

	@Override
	public HttpUriRequest getRequest() {
		return new HttpGet(url);
	}

	@Override
	public void store(List<MarketItem> data) {
		// A null list stores nothing. An empty list stores an empty id string, which local later
		// treats as no cache.
		if (data != null) {
			MarketRequest marketRequest = new MarketRequest();
			marketRequest.setIds(joinIds(data));
			marketRequest.setLastModified(System.currentTimeMillis());
			marketRequest.setUriKey(makeKey(url));
			daoSession.getMarketRequestDao().insertOrReplace(marketRequest);
			List<MarketDb> daoList = new ArrayList<MarketDb>();
			for (MarketItem item : data) {
				MarketDb dao = new MarketDb();
				dao.setId(item.identity);
				dao.setSerializableString(new Gson().toJson(item));
				daoList.add(dao);
			}
			// All item rows are written in one transaction.
			daoSession.getMarketDbDao().insertOrReplaceInTx(daoList);
		}
	}

	/**
	 * The cache key is the request URL unchanged, so two URLs that differ only in query order get
	 * separate entries.
	 */
	private String makeKey(String url) {
		return url;
	}

	/**
	 * Each id is followed by a comma, e.g. ids a and b give "a,b,"; split(",") in local drops the
	 * trailing empty part.
	 */
	private String joinIds(List<MarketItem> data) {
		StringBuilder sb = new StringBuilder();
		for (MarketItem item : data) {
			sb.append(item.identity).append(",");
		}
		return sb.toString();
	}

	@Override
	public boolean isLocalValid() {
		String urlKey = makeKey(url);
		MarketRequest request = daoSession.getMarketRequestDao().load(urlKey);
		// Consts.VALIDITY is 10 hours, still valid at exactly that age.
		return request != null && System.currentTimeMillis() - request.getLastModified() <= Consts.VALIDITY;
	}

	@Override
	public List<MarketItem> local() {
		String urlKey = makeKey(url);
		MarketRequest marketRequest = daoSession.getMarketRequestDao().load(urlKey);
		if (marketRequest != null) {
			String idStrings = marketRequest.getIds();
			if (!TextUtils.isEmpty(idStrings)) {
				// Each listed id needs a MarketDb row, which store writes for every id it joins.
				String[] ids = idStrings.split(",");
				List<MarketItem> list = new ArrayList<MarketItem>();
				for (String id : ids) {
					MarketDb dao = daoSession.getMarketDbDao().load(id);
					String str = dao.getSerializableString();
					list.add(new Gson().fromJson(str, MarketItem.class));
				}
				return  list;
			}
		}
		// Returns null, not an empty list, when there is no row or no ids.
		return null;
	}
}
