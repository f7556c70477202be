/*
 * Fetches a group's details and one page of its topics by GET. convertJsonStr parses data.group
 * into a Group and data.topics into GroupComment entries, then reverses the list. The static
 * getGroup reads the same group fields and is also used by GroupCommentListRequest; convertJsonStr
 * repeats those reads inline, so a change to the group fields has to be made in both places.
 */
package com.model.dallero.request.group;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.model.dallero.request.BlobRequestBase;
import com.model.dallero.request.account.LoginParseUtils;
import com.model.dallero.request.timeline.TimeLineUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupDetailRequest extends BlobRequestBase<GroupDetail> {

	/**
	 * Base only; getUrl appends the id and "/topics", so id 9 gives .../api/group/9/topics.
	 */
	private static final String URL = "http://api.backend.example/api/group/";
	
	private String id;
	private String cursor;
	private String timestamp;

	@Override
	protected String getUrl() {
		Uri uri = Uri.parse(URL + id + "/topics");
		Uri.Builder builder = uri.buildUpon();

		// timestamp is sent only together with a non-empty cursor; with no cursor both are left
		// out and the first page is requested.
		if (!TextUtils.isEmpty(cursor)) {
			builder.appendQueryParameter("cursor", cursor);
			builder.appendQueryParameter("timestamp", timestamp);
		}
		return builder.toString();
	}
	
	public GroupDetailRequest(Context context, String id, String cursor,
			String timestamp) {
		super(context);
		this.id = id;
		this.cursor = cursor;
		this.timestamp = timestamp;
	}

	/**
	 * Every key is required, and JSONException propagates to the caller; it does not set counts,
	 * ia_applied, updated or type.
	 */
	public static Group getGroup(JSONObject groupObj) throws JSONException{
		Group group = new Group();
		group.created = groupObj.getLong("created");
		group.description = groupObj.getString("description");
		group.hot = groupObj.getInt("hot");
		group.identity = groupObj.getString("identity");
		group.image = TimeLineUtils.getImageInfo(groupObj.getJSONObject("image"));
		group.name = groupObj.getString("name");
		group.user = LoginParseUtils.getUser(groupObj.getJSONObject("user"));
		group.summary = groupObj.getString("summary");
		group.is_member = groupObj.getBoolean("is_member");
		group.self_link = groupObj.getString("self_link");
		return group;
	}
	
	@Override
	protected GroupDetail convertJsonStr(String responseBody)
			throws JSONException {
		GroupDetail detail = new GroupDetail();
		
		JSONObject groupObj = new JSONObject(responseBody).getJSONObject("data").getJSONObject("group");
		Group group = new Group();
		group.created = groupObj.getLong("created");
		group.description = groupObj.getString("description");
		group.hot = groupObj.getInt("hot");
		group.identity = groupObj.getString("identity");
		group.image = TimeLineUtils.getImageInfo(groupObj.getJSONObject("image"));
		group.name = groupObj.getString("name");
		group.user = LoginParseUtils.getUser(groupObj.getJSONObject("user"));
		group.summary = groupObj.getString("summary");
		group.is_member = groupObj.getBoolean("is_member");
		group.self_link = groupObj.getString("self_link");
		
		// The response is parsed a second time here to reach the topics array.
		JSONArray jsonArray = new JSONObject(responseBody).getJSONObject("data").getJSONArray("topics");
		List<GroupComment> comments = new ArrayList<GroupComment>();
		for(int i = 0; i < jsonArray.length(); i++){
			JSONObject jsonObject = jsonArray.getJSONObject(i);
			GroupComment comment = new GroupComment();
			comment.created = jsonObject.getLong("created");
			// Topics carry updated, which the comment parsers in GroupCommentListRequest and
			// GroupCommentRequest do not read.
			comment.updated = jsonObject.getLong("updated");
			comment.identity = jsonObject.getString("identity");
			comment.title = jsonObject.getString("title");
			comment.user = LoginParseUtils.getUser(jsonObject.getJSONObject("user"));
			comments.add(comment);
		}
		
		detail.group = group;
		detail.commentList = comments;
		// Reverses in place after parsing, so server order t1, t2, t3 becomes t3, t2, t1.
		Collections.reverse(detail.commentList);
		return detail;
	}

	@Override
	public HttpUriRequest getRequest() {
		return new HttpGet(getUrl());
	}
}
