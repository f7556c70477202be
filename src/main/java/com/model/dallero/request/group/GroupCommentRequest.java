/*
 * Posts a new comment on a topic as a multipart form with a single UTF-8 field named content, then
 * parses the created comment from data.comment. Nothing is cached: isLocalValid is false, local
 * returns null and store does nothing.
 */
package com.model.dallero.request.group;

import com.model.dallero.request.BaseRequest;
import com.model.dallero.request.account.LoginParseUtils;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupCommentRequest extends BaseRequest<GroupComment> {

	private String id;
	private String comment;

	public GroupCommentRequest(String id, String comment){
		this.id = id;
		this.comment = comment;
	}
	
	@Override
	protected GroupComment convertJsonStr(String responseBody)
			throws JSONException {
		GroupComment comment = new GroupComment();
		JSONObject dataObj = new JSONObject(responseBody);
		JSONObject commentObj = dataObj.getJSONObject("data").getJSONObject("comment");
		comment.created = commentObj.getLong("created");
		comment.identity = commentObj.getString("identity");
		comment.user = LoginParseUtils.getUser(commentObj.getJSONObject("user"));
		// The text key is stored in title, the same mapping GroupCommentListRequest uses.
		comment.title = commentObj.getString("text");
		return comment;
	}

	@Override
	public HttpUriRequest getRequest() {
		HttpPost post = new HttpPost(String.format(
				"http://api.backend.example/api/group/topic/%s/comment", id));
		MultipartEntity entity = new MultipartEntity();
		try {
			// If building the StringBody throws, the exception is ignored and the entity goes out
			// with no content part.
			entity.addPart("content", new StringBody(this.comment, Charset.forName(("UTF-8"))));
		} catch (UnsupportedEncodingException e) {
		}
		post.setEntity(entity);
		return post;
	}

	@Override
	public boolean isLocalValid() {
		return false;
	}

	@Override
	public GroupComment local() {
		return null;
	}

	@Override
	public void store(GroupComment data) {
	
	}

}
