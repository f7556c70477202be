/*
 * Builds a GET request for a timeline URL and turns the JSON reply into a list of TimeLine
 * objects. getRequest supplies the HTTP request, and convertJsonStr parses a response body,
 * locates its items array and hands it to convertTimeLine, which maps each element through
 * convertTimeLineObject.
 */
package com.model.dallero.request.timeline;

import com.model.dallero.request.BaseRequest;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches a timeline from the given URL with a GET and parses the response into TimeLine
 * items.
 */
public class TimeLineListRequest extends BaseRequest<List<TimeLine>> {
	
	private String url;
	
	public TimeLineListRequest(String url) {
		this.url = url;
	}
	
	/**
	 * The seven top-level keys read first are required and throw JSONException when absent; the
	 * nested user, event and pet blocks are read only when present, otherwise their fields stay
	 * unset here.
	 */
	private TimeLine convertTimeLineObject(JSONObject jsonObject) throws JSONException {
		TimeLine timeLine = new TimeLine();
		timeLine.type = jsonObject.getString("type");
		timeLine.text = jsonObject.getString("text");
		timeLine.created = jsonObject.getLong("created");
		timeLine.channel = jsonObject.getString("channel");
		timeLine.id = jsonObject.getString("identity");
		timeLine.likeCount = jsonObject.getInt("like_count");
		timeLine.commentCount = jsonObject.getInt("comment_count");
		if (jsonObject.has("entities")) {
			// Once "entities" exists it must contain an "images" object, or this throws.
			timeLine.imageInfo = TimeLineUtils.getImageInfo(jsonObject.getJSONObject("entities").getJSONObject("images"));
		}
		if (jsonObject.has("user")) {
			timeLine.userName = jsonObject.getJSONObject("user").getString("username");
			timeLine.userId = jsonObject.getJSONObject("user").getString("identity");
			timeLine.userAvatar = TimeLineUtils.getImageInfo(jsonObject.getJSONObject("user").getJSONObject("avatar"));
		}
		if (jsonObject.has("event")) {
			timeLine.eventId = jsonObject.getJSONObject("event").getString("identity");
			timeLine.eventName = jsonObject.getJSONObject("event").getString("event_name");
		}
		if (jsonObject.has("pet")) {
			JSONObject petObj = jsonObject.getJSONObject("pet");
			timeLine.petName = jsonObject.getJSONObject("pet").getString("nickname");
			timeLine.petId = jsonObject.getJSONObject("pet").getString("identity");
			// Inside "pet", nickname, identity and avatar are all required.
			timeLine.petImage = TimeLineUtils.getImageInfo(jsonObject.getJSONObject("pet").getJSONObject("avatar"));
			// The pet's owner takes precedence over the top-level user
			if (petObj.has("user")) {
				// Only name and id are replaced, so userAvatar still comes from the top-level
				// user.
				timeLine.userName = petObj.getJSONObject("user").getString("username");
				timeLine.userId = petObj.getJSONObject("user").getString("identity");
			}
		}
		
		return timeLine;
	}
	
	private List<TimeLine> convertTimeLine(JSONArray array) throws JSONException {
		List<TimeLine> timeLines = new ArrayList<TimeLine>();
		
		// A null array yields an empty list; one bad element aborts the whole conversion with
		// JSONException, returning no partial list.
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject jsonObject = array.getJSONObject(i);
				timeLines.add(convertTimeLineObject(jsonObject));
			}
		}
		
		return timeLines;
	}
		
	@Override
	protected List<TimeLine> convertJsonStr(String str) throws JSONException {
		JSONObject object = new JSONObject(str);
		
		// Items are either wrapped in a "data" object or at the top level
		JSONArray array = null;
		// If "data" exists without "items", this throws rather than trying the top-level array.
		if (object.has("data")) {
			array = object.getJSONObject("data").getJSONArray("items");
		} else {
			array = object.getJSONArray("items");
		}
		
		return convertTimeLine(array);
	}

	@Override
	public HttpUriRequest getRequest() {
		// The URL passed to the constructor is used unchanged.
		return new HttpGet(url);
	}

}
