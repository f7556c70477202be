/*
 * Fetches one page of a user's follow list by HTTP GET, turns data.follows into User objects, and
 * caches the result in two tables. store writes one row keyed by the request URL holding the
 * comma-joined user ids, plus one row per user holding that user serialized by Gson. local
 * reverses this: it loads the URL row, splits the ids and rebuilds each user from its stored JSON.
 * The key is the full URL including the page parameters, so each page is cached separately, and
 * isLocalValid reports the cache as not valid.
 */
package com.model.dallero.request.account;

import android.net.Uri;
import android.text.TextUtils;

import com.dallero.FollowUserDb;
import com.dallero.FollowUserRequestDb;
import com.google.gson.Gson;
import com.model.dallero.request.BaseRequest;
import com.model.dallero.request.timeline.TimeLineUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserFollowListRequest extends BaseRequest<List<User>> {

	/**
	 * Zero-based on the caller's side; getUrl sends page + 1 to the server.
	 */
	private int page;
	private String url;

	public UserFollowListRequest(String url, int page) {
		this.page = page;
		this.url = url;
	}

	@Override
	protected List<User> convertJsonStr(String responseBody)
			throws JSONException {
		JSONObject json = new JSONObject(responseBody);
		// getJSONObject and getJSONArray throw JSONException when data or follows is missing; an
		// empty follows array yields an empty list.
		JSONArray follows = json.getJSONObject("data").getJSONArray("follows");
		List<User> users = new ArrayList<User>();
		if (follows != null && follows.length() > 0) {
			for (int i = 0; i < follows.length(); i++) {
				JSONObject follow = follows.getJSONObject(i);
				User user = new User();
				user.userName = follow.getString("nickname");
				user.uid = follow.getString("identity");
				user.imageInfo = TimeLineUtils.getImageInfo(follow.getJSONObject("avatar"));
				users.add(user);
			}
		}
		return users;
	}
	
	private String getUrl(){
		Uri uri = Uri.parse(url);
		Uri.Builder builder = uri.buildUpon();
		// Page 0 becomes page=1 with a fixed page size of 20, so page 2 asks for the third block
		// of 20 users.
		builder.appendQueryParameter("page", String.valueOf(page + 1));
		builder.appendQueryParameter("pagination", "20");
		return builder.toString();
	}

	@Override
	public HttpUriRequest getRequest() {
		return new HttpGet(getUrl());
	}

	@Override
	public void store(List<User> data) {
		if(data == null){
			return;
		}
		FollowUserRequestDb followRequest = new FollowUserRequestDb();
		followRequest.setIds(joinIds(data));
		followRequest.setLastModified(System.currentTimeMillis());
		// Built from the same getUrl as local(), so a cached page is found only by a request with
		// the same url and page.
		followRequest.setUriKey(makeKey(getUrl()));

		daoSession.getFollowUserRequestDbDao().insertOrReplace(
				followRequest);

		List<FollowUserDb> userDbs = new ArrayList<FollowUserDb>();
		for (User user : data) {
			FollowUserDb userDb = new FollowUserDb();
			userDb.setId(user.uid);
			// Each user is stored as JSON under its uid; insertOrReplace overwrites a user already
			// cached from another page.
			userDb.setSerializableString(new Gson().toJson(user));
			userDbs.add(userDb);
		}
		daoSession.getFollowUserDbDao().insertOrReplaceInTx(userDbs);
	}
	
	private String makeKey(String url){
		return url;
	}
	
	/**
	 * Every id gets a trailing comma: uids a and b give "a,b,", and String.split drops the
	 * trailing empty piece, so local() gets back ["a", "b"]. An empty list gives "", which local()
	 * treats as no cache.
	 */
	private String joinIds(List<User> data) {
		StringBuilder sb = new StringBuilder();
		for (User user : data) {
			sb.append(user.uid).append(",");
		}
		return sb.toString();
	}

	@Override
	public boolean isLocalValid() {
		return false;
	}

	@Override
	public List<User> local() {
		String urlKey = makeKey(getUrl());
		FollowUserRequestDb followRequest = daoSession
				.getFollowUserRequestDbDao().load(urlKey);

		// Returns null when no row exists for this URL or its id list is empty; the rebuilt list
		// keeps the stored id order.
		if (followRequest != null) {
			String idStrings = followRequest.getIds();
			if (!TextUtils.isEmpty(idStrings)) {
				String[] ids = idStrings.split(",");
				// find users by ids
				List<User> list = new ArrayList<User>();
				for (String id : ids) {
					FollowUserDb userDb = daoSession.getFollowUserDbDao()
							.load(id);

					String serializableString = userDb.getSerializableString();
					list.add(new Gson().fromJson(serializableString,
							User.class));
				}
				return list;
			}
		}
		return null;
	}

}
