/*
 * Posts a delete for one group topic comment, identified by id in the URL path. The result is true
 * when data holds a message key and null otherwise, never false.
 */
package com.model.dallero.request.group;

import com.model.dallero.request.BaseRequest;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONException;
import org.json.JSONObject;

public class DelGroupCommentReqeust extends BaseRequest<Boolean> {

	private String id;
	public DelGroupCommentReqeust(String id){
		this.id = id;
	}
	
	@Override
	protected Boolean convertJsonStr(String responseBody) throws JSONException {
		JSONObject json = new JSONObject(responseBody);
		JSONObject dataObj = json.getJSONObject("data");
		if(!dataObj.has("message")){
			// Null rather than false, so callers must handle null; a missing data object throws
			// JSONException instead.
			return null;
		}
		return true;
	}

	@Override
	public HttpUriRequest getRequest() {
		return new HttpPost("http://api.backend.example/api/group/topic/comment/" + id + "/delete");
	}

}
