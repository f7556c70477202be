/*
 * Posts a comment's text to one of three comment endpoints and parses the created comment from the
 * reply. The constructor picks the endpoint from the type and formats the id into it once, so url
 * stays fixed for the life of the object. getRequest sends only the text, as a UTF-8 multipart
 * part. Nothing is cached.
 */
package com.model.dallero.request.timeline;

import com.model.dallero.request.BaseRequest;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentRequest extends BaseRequest<Comment> {

	private String url;
	private String comment;

	/**
	 * @param comment
	 * @param type    talk:动态,sharing:分享,其他:活动
	 * @param id
	 */
	public CommentRequest(String comment, String type, String id) {
		this.comment = comment;
		// The match is exact and case-sensitive: talk and sharing get their own paths, and any
		// other value, including null, falls through to the event entry path.
		if ("talk".equals(type)) {
			url = String.format("http://api.ifpet.com/ios/talk/status/%s/comment", id);
		} else if ("sharing".equals(type)) {
			url = String.format("http://api.ifpet.com/ios/sharing/%s/comment", id);
		} else {
			url = String.format("http://api.ifpet.com/ios/event/entry/%s/comment", id);
		}
	}

	@Override
	protected Comment convertJsonStr(String jsonStr) throws JSONException {
		Comment commentInfo = new Comment();
		JSONObject jsonObject = new JSONObject(jsonStr);
		// The comment sits under data.comment, and its author's name, identity and avatar come
		// from the nested user object. Any missing key throws JSONException.
		JSONObject commentObj = jsonObject.getJSONObject("data").getJSONObject("comment");
		commentInfo.text = commentObj.getString("text");
		commentInfo.created = commentObj.getLong("created");
		commentInfo.id = commentObj.getString("identity");
		commentInfo.feedId = commentObj.getString("feed_id");
		commentInfo.userName = commentObj.getJSONObject("user").getString("username");
		commentInfo.userId = commentObj.getJSONObject("user").getString("identity");
		commentInfo.userImageInfo = TimeLineUtils.getImageInfo(commentObj.getJSONObject("user").getJSONObject("avatar"));
		return commentInfo;
	}

	@Override
	public HttpUriRequest getRequest() {
		HttpPost httprequest = new HttpPost(url);
		MultipartEntity mpEntity = new MultipartEntity();
		try {
			mpEntity.addPart("text", new StringBody(comment, Charset.forName("UTF-8")));
		} catch (UnsupportedEncodingException e) {

		}
		httprequest.setEntity(mpEntity);
		return httprequest;
	}

	@Override
	public void store(Comment data) {

	}

	@Override
	public boolean isLocalValid() {
		return false;
	}

	@Override
	public Comment local() {
		return null;
	}
}
