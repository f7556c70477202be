/*
 * Posts to the group URL with id and type as the last two path segments, and reports success when
 * the response has data.group. Nothing is cached: local returns null and store does nothing.
 */
package com.model.dallero.request.group;

import com.model.dallero.request.BaseRequest;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONException;
import org.json.JSONObject;

public class JoinGroupRequest extends BaseRequest<Boolean> {

	private String id;
	private String type;
	
	public JoinGroupRequest(String id, String type){
		this.id = id;
		this.type = type;
	}
	
	@Override
	protected Boolean convertJsonStr(String responseBody) throws JSONException {
		// Invalid JSON throws JSONException; a missing data or group key returns false.
		JSONObject json = new JSONObject(responseBody);
		if(json.has("data")){
			if(json.getJSONObject("data").has("group")){
				return true;
			}
		}
		return false;
	}

	@Override
	public HttpUriRequest getRequest() {
		// For id 7 and type t the URL ends in /api/group/7/t; type is appended unencoded.
		return new HttpPost("http://api.backend.example/api/group/" + id + "/" + type);
	}

	@Override
	public boolean isLocalValid() {
		return false;
	}

	@Override
	public Boolean local() {
		return null;
	}

	@Override
	public void store(Boolean data) {
	
	}

	
}
