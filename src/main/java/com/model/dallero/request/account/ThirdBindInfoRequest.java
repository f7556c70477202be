/*
 * Fetches which social providers are bound to the account with a GET. It returns a map from four
 * fixed provider keys to booleans. No local copy is kept.
 */
package com.model.dallero.request.account;

import com.model.dallero.request.BaseRequest;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONException;
import org.json.JSONObject;

public class ThirdBindInfoRequest extends BaseRequest<Map<String, Boolean>> {

	private String URL = "http://api.ifpet.com/ios/social/info";
	
	@Override
	protected Map<String, Boolean> convertJsonStr(String str) throws JSONException {
		// Each of the four keys must be present in data as a boolean; otherwise getBoolean throws
		// JSONException and no map is returned.
		JSONObject data = new JSONObject(str).getJSONObject("data");
		Map<String, Boolean> values = new HashMap<String, Boolean>();
		values.put("weibo", data.getBoolean("weibo"));
		values.put("qq", data.getBoolean("qq"));
		values.put("douban2", data.getBoolean("douban2"));
		values.put("renren", data.getBoolean("renren"));
		return values;
	}

	@Override
	public HttpUriRequest getRequest() {
		return new HttpGet(URL);
	}

	@Override
	public void store(Map<String, Boolean> data) {
	
	}

	@Override
	public boolean isLocalValid() {
		return false;
	}

	@Override
	public Map<String, Boolean> local() {
		return null;
	}

}
