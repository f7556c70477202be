/*
 * Fetches the replies under one review and returns them as a list of Comment objects in the order
 * the server sent them. The review id is substituted into the URL with String.format, so id "abc"
 * gives .../api/business/review/abc/comments.
 */
package com.model.dallero.request.market;

import com.model.dallero.request.BaseRequest;
import com.model.dallero.request.timeline.Comment;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UnfoldReplyRequest extends BaseRequest<List<Comment>>{
	private static final String API_HOST = "http://api.shopfinder.example/";
	private static final String URL = API_HOST+ "api/business/review/%s/comments";
	private static final String JSON_PARM_DATA = "data";
	private static final String JSON_PARM_COMMENTS = "comments";
	
	private String id;
	
	public UnfoldReplyRequest(String id) {
		this.id = id;
	}
	
	@Override
	protected List<Comment> convertJsonStr(String str) throws JSONException {
		JSONObject jsonObj = new JSONObject(str);
		JSONObject data = jsonObj.getJSONObject(JSON_PARM_DATA);
		JSONArray comments = data.getJSONArray(JSON_PARM_COMMENTS);
		// An empty comments array gives an empty list, not null. A reply missing text,
		// user.username, user.identity or identity aborts the parse with JSONException. Only these
		// four fields are filled, unlike the reviews in ShopDetailRequest, which also get a
		// rating, created time and avatar.
		List<Comment> listComment = new ArrayList<Comment>();
		if(comments != null && comments.length() > 0){
			for(int i = 0; i < comments.length(); i++){
				Comment comment = new Comment();
				JSONObject commentJsonObject = comments.getJSONObject(i);
				comment.text = commentJsonObject.getString("text");
				comment.userName = commentJsonObject.getJSONObject("user").getString("username");
				comment.userId = commentJsonObject.getJSONObject("user").getString("identity");
				comment.id = commentJsonObject.getString("identity");
				listComment.add(comment);
			}
		}
		return listComment;
	}

	@Override
	public HttpUriRequest getRequest() {
		return new HttpGet(String.format(URL, id));
	}

}
