package com.model.dallero.request.match;

import com.model.dallero.request.BaseRequest;
import com.model.dallero.request.timeline.TimeLineUtils;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads one event by id from data.event; nothing is cached, since store ignores its data,
 * isLocalValid is always false and local is always null.
 */
public class MatchDetailRequest extends BaseRequest<Event> {

    private String url = "http://api.ifpet.com/ios/event/%s";

    private String id;

    public MatchDetailRequest(String id) {
        this.id = id;
    }

    @Override
    protected Event convertJsonStr(String jsonData) throws JSONException {
        JSONObject object = new JSONObject(jsonData);

        JSONObject data = object.getJSONObject("data");

        JSONObject feeds = data.getJSONObject("event");
        Event timeLine = new Event();
        timeLine.setTitle(feeds.getString("title"));
        timeLine.setIdentity(feeds.getString("identity"));
        timeLine.setLikes(feeds.getInt("likes"));
        timeLine.setIsliked(feeds.getBoolean("isliked"));
        timeLine.setDescription(feeds.getString("description"));
        timeLine.setCounts(feeds.getInt("counts"));
        timeLine.setShares(feeds.getInt("shares"));
        timeLine.setImageInfo(TimeLineUtils.getImageInfo(feeds.getJSONObject("banner")));

        return timeLine;
    }

    @Override
    public HttpUriRequest getRequest() {
        HttpGet get = new HttpGet(String.format(url, id));
        return get;
    }

    @Override
    public void store(Event data) {

    }

    @Override
    public boolean isLocalValid() {
        return false;
    }

    @Override
    public Event local() {
        return null;
    }
}
