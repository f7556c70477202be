/*
 * Loads one topic and a page of its comments by GET, continuing from a cursor when one is given.
 * convertJsonStr fills the container from data.topic and builds the comment list from
 * data.comments. The nested group is parsed by GroupDetailRequest.getGroup and each user by
 * LoginParseUtils.getUser, so their required keys must also be present.
 */
package com.model.dallero.request.group;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.model.dallero.request.BlobRequestBase;
import com.model.dallero.request.account.LoginParseUtils;
import com.model.dallero.request.timeline.TimeLineUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupCommentListRequest extends BlobRequestBase<GroupCommentContainer> {

	/**
	 * Base only; getUrl appends the id and "/comments", so id 42 gives
	 * .../group/topic/42/comments.
	 */
	private String URL = "http://api.backend.example/api/group/topic/";
	private String id;
	private String cursor;

	public GroupCommentListRequest(Context context, String id, String cursor) {
		super(context);
		this.id = id;
		this.cursor = cursor;
	}

	@Override
	protected String getUrl() {
		Uri uri = Uri.parse(URL + id + "/comments");
		Uri.Builder builder = uri.buildUpon();

		// A null or empty cursor leaves the parameter out, which requests the first page.
		if (!TextUtils.isEmpty(cursor)) {
			builder.appendQueryParameter("cursor", cursor);
		}
		return builder.toString();
	}

	@Override
	protected GroupCommentContainer convertJsonStr(String responseBody)
			throws JSONException {
		JSONObject dataObj = new JSONObject(responseBody)
				.getJSONObject("data");
		
		GroupCommentContainer commentContainer = new GroupCommentContainer();
		commentContainer.created = dataObj.getJSONObject("topic").getLong("created");
		commentContainer.identity = dataObj.getJSONObject("topic").getString("identity");
		commentContainer.content = dataObj.getJSONObject("topic").getString("content");
		// image and rich_content are optional; every other topic field is required and throws
		// JSONException when absent.
		if(dataObj.getJSONObject("topic").has("image")){
			commentContainer.image = TimeLineUtils.getImageInfo(dataObj.getJSONObject("topic").getJSONObject("image"));
		}
		commentContainer.is_liked = dataObj.getJSONObject("topic").getBoolean("is_liked");
		// getGroup needs hot, user, is_member and self_link in the nested group object, or the
		// whole parse fails.
		commentContainer.group = GroupDetailRequest.getGroup(dataObj.getJSONObject("topic").getJSONObject("group"));
		commentContainer.title = dataObj.getJSONObject("topic").getString("title");
		
		if(dataObj.getJSONObject("topic").has("rich_content")){
			commentContainer.rich_content = dataObj.getJSONObject("topic").getString("rich_content");
		}
		commentContainer.likers = dataObj.getJSONObject("topic").getJSONObject("likers").getInt("count");
		commentContainer.user = LoginParseUtils.getUser(dataObj.getJSONObject("topic").getJSONObject("user"));
		
		List<GroupComment> comments = new ArrayList<GroupComment>();
		JSONArray jsonArray = dataObj.getJSONArray("comments");
		for(int i = 0; i < jsonArray.length(); i++){
			JSONObject temp = jsonArray.getJSONObject(i);
			GroupComment comment = new GroupComment();
			comment.created = temp.getLong("created");
			comment.identity = temp.getString("identity");
			comment.user = LoginParseUtils.getUser(temp.getJSONObject("user"));
			// The server's text key goes into title, matching GroupCommentRequest.
			comment.title = temp.getString("text");
			comments.add(comment);
		}
		commentContainer.comments = comments;
		return commentContainer;
	}

	@Override
	public HttpUriRequest getRequest() {
		return new HttpGet(getUrl());
	}

}
