/*
 * Fetches one page of a user's followed accounts with a GET and turns the users array into
 * WeiboFriend objects through Gson. The token, uid and paging offset come from the constructor and
 * become query parameters. The reply is read with the inherited parser field, and results are not
 * cached.
 */
package com.model.dallero.request.setting;

import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.model.dallero.request.BaseRequest;

import java.util.List;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONException;

/**
 * 微博关注列表
 */

public class WeiboFriendsListRequest extends BaseRequest<List<WeiboFriend>> {

	private String URL = "https://api.weibo.com/2/friendships/friends.json";

	private String token;
	private String uid;
	private int offset;

	public WeiboFriendsListRequest(String token, String uid, int offset) {
		this.uid = uid;
		this.token = token;
		this.offset = offset;
	}

	@Override
	protected List<WeiboFriend> convertJsonStr(String jsonStr) throws JSONException {
		// Expects a users array at the top level; if the key is missing, get returns null and the
		// getAsJsonArray call on it throws.
		JsonElement jsonElement = parser.parse(jsonStr).getAsJsonObject().get("users").getAsJsonArray();
		return new Gson().fromJson(jsonElement, new TypeToken<List<WeiboFriend>>() {}.getType());
	}

	@Override
	public HttpUriRequest getRequest() {
		Uri uri = Uri.parse(URL);
		Uri.Builder builder = uri.buildUpon();
		builder.appendQueryParameter("source", "appkey");
		builder.appendQueryParameter("access_token", token);
		builder.appendQueryParameter("uid", uid);
		// The page size is fixed at 20, and offset is passed straight through as the cursor value.
		builder.appendQueryParameter("count", "20");
		builder.appendQueryParameter("cursor", String.valueOf(offset));
		return new HttpGet(builder.toString());
	}

	@Override
	public void store(List<WeiboFriend> data) {
	}

	@Override
	public boolean isLocalValid() {
		return false;
	}

	@Override
	public List<WeiboFriend> local() {
		return null;
	}
}
