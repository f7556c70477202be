/*
 * Sends a GET to one review's comments endpoint, with the review id substituted into the URL, and
 * reduces the reply to a single message string.
 */
package com.model.dallero.request.market;

import com.model.dallero.request.BaseRequest;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReplyCommentRequest  extends BaseRequest<String>{
	private static final String API_HOST = "http://api.shopfinder.example/";
	private String content;
	private static final String URL = API_HOST+ "api/business/review/%s/comments";
	private String id;
	
	public ReplyCommentRequest(String id) {
		this.id = id;
	}
	
	@Override
	protected String convertJsonStr(String str) throws JSONException {
		JSONObject jsonObj = new JSONObject(str);
		String strReplyComment = null;
		// A reply with a data object yields data.message. Otherwise the fixed fallback text is
		// replaced by the first entry of the errors array when it can be read. Any failure there,
		// such as a missing or empty array, keeps the fallback.
		if(jsonObj.has("data")){
			JSONObject data = jsonObj.getJSONObject("data");
			strReplyComment = data.getString("message");
		}else{
			strReplyComment = "失败了！";
			try {
				JSONArray errors = jsonObj.getJSONArray("errors");
				JSONObject errMsg = (JSONObject) errors.get(0);
				strReplyComment = errMsg.getString("message");
			} catch (Exception e) {
			}
		}
		return strReplyComment;
	}

	@Override
	public HttpUriRequest getRequest() {
		return new HttpGet(String.format(URL, id));
	}

}
