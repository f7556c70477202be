/*
 * Loads one page of hot-channel topics together with slide ads by GET from the topic list URL,
 * with channel fixed to hot. Each section is parsed only when its key is present, so an absent
 * section leaves its container field null while an empty array gives an empty list. Inside each
 * entry most keys are required, and a missing one throws JSONException for the whole response.
 */
package com.model.dallero.request.group;

import android.content.Context;
import android.net.Uri;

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

public class HotGroupListRequest extends BlobRequestBase<HotGroupContainer> {

	private static final String URL = "http://api.backend.example/api/group/topic/list";
	
	/**
	 * Sent unchanged as the page parameter.
	 */
	private int offset;
	
	public HotGroupListRequest(Context context, int offset){
		super(context);
		this.offset = offset;
	}
	
	@Override
	protected String getUrl() {
		Uri uri = Uri.parse(URL);
		Uri.Builder builder = uri.buildUpon();
		
		builder.appendQueryParameter("page", String.valueOf(offset));
		builder.appendQueryParameter("channel", "hot");
		return builder.toString();
	}

	@Override
	protected HotGroupContainer convertJsonStr(String responseBody)
			throws JSONException {
		JSONObject dataObj = new JSONObject(responseBody).getJSONObject("data");
		HotGroupContainer groupContainer = new HotGroupContainer();
		// Presence check only; an empty slide_ads array still produces an empty list.
		if(dataObj.has("slide_ads")){
			JSONArray jsonArray = dataObj.getJSONArray("slide_ads");
			List<Ad> adList = new ArrayList<Ad>();
			for(int i = 0; i < jsonArray.length(); i++){
				Ad ad = new Ad();
				JSONObject jsonObj = jsonArray.getJSONObject(i);
				ad.created = jsonObj.getLong("created");
				ad.image = TimeLineUtils.getImageInfo(jsonObj.getJSONObject("image"));
				ad.link_type = jsonObj.getString("link_type");
				ad.link_uri = jsonObj.getString("link_uri");
				ad.name = jsonObj.getString("name");
				// The order value is copied as given; the ad list keeps server order and is not
				// sorted here.
				ad.order = jsonObj.getInt("order");
				adList.add(ad);
			}
			groupContainer.ads = adList;
		}
		if(dataObj.has("topics")){
			JSONArray jsonArray = dataObj.getJSONArray("topics");
			List<Topic> topicList = new ArrayList<Topic>();
			for(int i = 0; i < jsonArray.length(); i++){
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				Topic topic = new Topic();
				topic.content = jsonObject.getString("content");
				topic.created = jsonObject.getLong("created");
				topic.identity = jsonObject.getString("identity");
				topic.self_link = jsonObject.getString("self_link");
				topic.title = jsonObject.getString("title");
				topic.user = LoginParseUtils.getUser(jsonObject.getJSONObject("user"));
				// image is the only optional topic field; content, self_link, title and user must
				// be present.
				if(jsonObject.has("image")){
					topic.image = TimeLineUtils.getImageInfo(jsonObject.getJSONObject("image"));
				}
				topicList.add(topic);
			}
			groupContainer.topicList = topicList;
		}
		return groupContainer;
	}

	@Override
	public HttpUriRequest getRequest() {
		return new HttpGet(getUrl());
	}

}
