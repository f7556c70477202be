/*
 * Fetches one event's detail by id and maps data.event into an Event, taking the image from its
 * banner object. Only network results are used: store does nothing, isLocalValid always returns
 * false and local returns null, so this class caches nothing.
 */
package com.model.dallero.request.match;

import com.model.dallero.request.BaseRequest;
import com.model.dallero.request.timeline.TimeLineUtils;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONException;
import org.json.JSONObject;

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

        // Every key read below must be present with a usable type; otherwise JSONException is
        // thrown and no Event is returned.
        JSONObject eventObject = data.getJSONObject("event");
        Event event = new Event();
        event.setTitle(eventObject.getString("title"));
        event.setIdentity(eventObject.getString("identity"));
        event.setLikes(eventObject.getInt("likes"));
        event.setIsliked(eventObject.getBoolean("isliked"));
        event.setDescription(eventObject.getString("description"));
        event.setCounts(eventObject.getInt("counts"));
        event.setShares(eventObject.getInt("shares"));
        event.setImageInfo(TimeLineUtils.getImageInfo(eventObject.getJSONObject("banner")));

        return event;
    }

    @Override
    public HttpUriRequest getRequest() {
        // The id fills the %s, so id 7 gives a path ending in /event/7.
        return new HttpGet(String.format(url, id));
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
