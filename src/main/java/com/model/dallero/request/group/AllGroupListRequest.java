/*
 * Requests one page of groups for a channel by GET and turns data.groups into Group objects.
 * getUrl builds the query from the fixed base URL plus page and channel, and getRequest reuses it.
 * Every key read is required, so one missing field throws JSONException and fails the whole page.
 */
package com.model.dallero.request.group;

import android.content.Context;
import android.net.Uri;

import com.model.dallero.request.BlobRequestBase;
import com.model.dallero.request.timeline.TimeLineUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllGroupListRequest extends BlobRequestBase<List<Group>> {

	private static final String URL = "http://api.backend.example/api/group/list";
	
	private int page;
	private String channel;
	
	public AllGroupListRequest(Context context, int page, String channel) {
		super(context);
		this.page = page;
		this.channel = channel;
	}

	@Override
	protected String getUrl() {
		Uri uri = Uri.parse(URL);
		Uri.Builder builder = uri.buildUpon();

		// The page is sent as given, without the +1 that UserFollowListRequest applies.
		builder.appendQueryParameter("page",
				String.valueOf(page));
		builder.appendQueryParameter("channel", channel);
		return builder.toString();
	}

	@Override
	protected List<Group> convertJsonStr(String responseBody)
			throws JSONException {
		List<Group> groupList = new ArrayList<Group>();
		JSONObject json = new JSONObject(responseBody);
		JSONObject dataObj = json.getJSONObject("data");
		JSONArray jsonArray = dataObj.getJSONArray("groups");
		for(int i = 0; i < jsonArray.length(); i++){
			JSONObject jsonObject = jsonArray.getJSONObject(i);
			Group group = new Group();
			group.updated = jsonObject.getLong("updated");
			group.name = jsonObject.getString("name");
			group.created = jsonObject.getLong("created");
			group.description = jsonObject.getString("description");
			// The server key is_applied is stored in the field ia_applied.
			group.ia_applied = jsonObject.getBoolean("is_applied");
			group.identity = jsonObject.getString("identity");
			group.summary = jsonObject.getString("summary");
			
			// These totals come from the data object, not the group entry, so every group in the
			// list carries the same two counts.
			group.public_group_count = dataObj.getInt("public_group_count");
			group.total_member_count = dataObj.getInt("total_member_count");
			
			group.image = TimeLineUtils.getImageInfo(jsonObject.getJSONObject("image"));
			
			groupList.add(group);
		}
		return groupList;
	}

	@Override
	public HttpUriRequest getRequest() {
		return new HttpGet(getUrl());
	}

}
