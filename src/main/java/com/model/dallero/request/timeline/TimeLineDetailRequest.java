/*
 * Loads the full detail of a talk status or an event entry and caches each parsed result in a
 * local table. The type chosen at construction decides both the URL and which JSON branch
 * convertJsonStr reads. store saves the detail as Gson JSON with a timestamp, and isLocalValid
 * checks that timestamp against Consts.VALIDITY. local rebuilds the object from the saved JSON.
 */
package com.model.dallero.request.timeline;

import com.dallero.TimeLineDetailDb;
import com.google.gson.Gson;
import com.model.dallero.request.BaseRequest;
import com.model.dallero.request.Consts;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TimeLineDetailRequest extends BaseRequest<TimeLineDetail> {

	private String id;
	private String type;
	private String url;

	public TimeLineDetailRequest(String type, String id) {
		this.type = type;
		this.id = id;
		// The URL is fixed here, from the type and id given to the constructor.
		this.url = getDetailUrl();
	}

	public String getDetailUrl() {
		// Any type other than talk, including null, selects the event entry path.
		if ("talk".equals(type)) {
			return "http://api.ifpet.com/ios/talk/status/" + id;
		} else {
			return "http://api.ifpet.com/ios/event/entry/" + id;
		}
	}

	@Override
	protected TimeLineDetail convertJsonStr(String jsonStr) throws JSONException {
		JSONObject detailObj;
		// Talk replies keep the post under data.status, and every other type keeps it under
		// data.entry.
		if ("talk".equals(type)) {
			detailObj = new JSONObject(jsonStr).getJSONObject("data").getJSONObject("status");
		} else {
			detailObj = new JSONObject(jsonStr).getJSONObject("data").getJSONObject("entry");
		}
		TimeLineDetail detail = new TimeLineDetail();
		detail.text = detailObj.getString("text");
		detail.petName = detailObj.getString("pet_name");
		detail.userName = detailObj.getString("username");
		detail.created = detailObj.getLong("created");
		detail.identity = detailObj.getString("identity");
		detail.likeCount = detailObj.getInt("like_count");
		// The pet object is named pets in talk replies but pet in entries; either way it must
		// carry avatar and identity.
		if ("talk".equals(type)) {
			detail.petImageInfo = TimeLineUtils.getImageInfo(detailObj.getJSONObject("pets").getJSONObject("avatar"));
			detail.petId = detailObj.getJSONObject("pets").getString("identity");
		} else {
			detail.petImageInfo = TimeLineUtils.getImageInfo(detailObj.getJSONObject("pet").getJSONObject("avatar"));
			detail.petId = detailObj.getJSONObject("pet").getString("identity");
		}

		detail.userId = detailObj.getJSONObject("user").getString("identity");
		detail.userImageInfo = TimeLineUtils.getImageInfo(detailObj.getJSONObject("user").getJSONObject("avatar"));
		// event is optional: without it, eventId and eventName stay null. Every other key read
		// here is required, and a missing one throws JSONException.
		if (detailObj.has("event")) {
			detail.eventId = detailObj.getJSONObject("event").getString("event_id");
			detail.eventName = detailObj.getJSONObject("event").getString("event_name");
		}
		detail.entityImageInfo = TimeLineUtils.getImageInfo(detailObj.getJSONObject("entities").getJSONObject("images"));
		detail.isLiked = detailObj.getBoolean("isliked");
		JSONArray likeArray = detailObj.getJSONArray("likes");
		// A missing likes key throws before this point; an empty array skips the loop and leaves
		// likeInfos empty.
		if (likeArray != null && likeArray.length() > 0) {
			for (int i = 0; i < likeArray.length(); i++) {
				LikeInfo likeInfo = new LikeInfo();
				JSONObject likeObj = likeArray.getJSONObject(i);
				likeInfo.userName = likeObj.getString("username");
				likeInfo.imageInfo = TimeLineUtils.getImageInfo(likeObj.getJSONObject("avatar"));
				likeInfo.id = likeObj.getString("identity");
				detail.likeInfos.add(likeInfo);
			}
		}
		JSONArray commentArray = detailObj.getJSONArray("comments");
		if (commentArray != null && commentArray.length() > 0) {
			for (int i = 0; i < commentArray.length(); i++) {
				// Comments are built the same way as in CommentRequest, except that each one sits
				// directly in the array rather than under data.comment.
				Comment commentInfo = new Comment();
				JSONObject commentObj = commentArray.getJSONObject(i);
				commentInfo.text = commentObj.getString("text");
				commentInfo.created = commentObj.getLong("created");
				commentInfo.id = commentObj.getString("identity");
				commentInfo.feedId = commentObj.getString("feed_id");
				commentInfo.userName = commentObj.getJSONObject("user").getString("username");
				commentInfo.userId = commentObj.getJSONObject("user").getString("identity");
				commentInfo.userImageInfo = TimeLineUtils.getImageInfo(commentObj.getJSONObject("user").getJSONObject("avatar"));
				detail.commentList.add(commentInfo);
			}
		}
		return detail;
	}

	@Override
	public HttpUriRequest getRequest() {
		return new HttpGet(url);
	}

	@Override
	public void store(TimeLineDetail data) {
		//更新数据库字段
		TimeLineDetailDb dbInfo = new TimeLineDetailDb();
		// Rows are keyed by the identity from the reply, while isLocalValid and local look them up
		// by the constructor id, so a cache hit needs the two to be equal.
		dbInfo.setId(data.identity);
		dbInfo.setSerializableString(new Gson().toJson(data));
		dbInfo.setLastModified(System.currentTimeMillis());
		// insertOrReplace overwrites any earlier row with the same id, which also refreshes its
		// timestamp.
		daoSession.getTimeLineDetailDbDao().insertOrReplace(dbInfo);
	}

	@Override
	public boolean isLocalValid() {
		TimeLineDetailDb dbInfo = daoSession.getTimeLineDetailDbDao().load(id);
		if (dbInfo == null) {
			return false;
		} else if (System.currentTimeMillis() - dbInfo.getLastModified() < Consts.VALIDITY) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public TimeLineDetail local() {
		TimeLineDetailDb dbInfo = daoSession.getTimeLineDetailDbDao().load(id);
		// There is no null check: if no row exists, this throws NullPointerException, so call it
		// only after isLocalValid has returned true for the same id.
		return new Gson().fromJson(dbInfo.getSerializableString(), TimeLineDetail.class);
	}
}
