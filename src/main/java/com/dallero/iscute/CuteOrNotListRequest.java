package com.dallero.iscute;

import com.model.dallero.request.BaseRequest;
import com.model.dallero.request.timeline.TimeLine;
import com.model.dallero.request.timeline.TimeLineUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches one batch of items for the swipe voting screen. The activity indexes the list by
 * position, so the order must match the JSON array.
 */
public class CuteOrNotListRequest extends BaseRequest<List<TimeLine>> {


    @Override
    protected List<TimeLine> convertJsonStr(String jsonStr) throws JSONException {
        // Accepts either {"data":{"items":[...]}} or a top-level "items" array. Any other shape
        // throws JSONException.
        JSONObject result = new JSONObject(jsonStr);
        JSONArray items;
        if (result.has("data")) {
            items = result.getJSONObject("data").getJSONArray("items");
        } else {
            items = result.getJSONArray("items");
        }
        List<TimeLine> timeLine = convertTimeLine(items);
        return timeLine;
    }

    @Override
    public HttpUriRequest getRequest() {
        return new HttpGet(getUrl());
    }

    protected String getUrl() {
        return "http://api.petapp.example/api/timeline/vote";
    }

    private List<TimeLine> convertTimeLine(JSONArray items) throws JSONException {
        // A null array gives an empty list.
        List<TimeLine> list = new ArrayList<TimeLine>();
        if (items != null) {
            for (int i = 0; i < items.length(); i++) {
                JSONObject obj = items.getJSONObject(i);
                TimeLine time = convertTimeLineObject(obj);
                list.add(time);
            }
        }
        return list;
    }

    /**
     * type, text, created, channel, identity, like_count and comment_count are required. If any is
     * missing, the whole batch fails with JSONException.
     */
    private TimeLine convertTimeLineObject(JSONObject obj) throws JSONException {
        TimeLine time = new TimeLine();
        time.type = obj.getString("type");
        time.text = obj.getString("text");
        time.created = obj.getLong("created");
        time.channel = obj.getString("channel");

        time.id = obj.getString("identity");
        time.likeCount = obj.getInt("like_count");
        time.commentCount = obj.getInt("comment_count");
        // The entities, user and pet blocks are optional. When a block is absent, its fields keep
        // the TimeLine defaults, yet the activity reads imageInfo and petName directly.
        if (obj.has("entities")) {

            time.imageInfo = TimeLineUtils.getImageInfo(obj.getJSONObject("entities").getJSONObject("images"));
        }
        if (obj.has("user")) {
            final JSONObject user = obj.getJSONObject("user");
            time.userName = user.getString("username");
            time.userId = user.getString("identity");
            time.userAvatar = TimeLineUtils.getImageInfo(obj.getJSONObject("user").getJSONObject("avatar"));
        }
        if (obj.has("pet")) {
            obj.getJSONObject("pet");
            time.petName = obj.getJSONObject("pet").getString("nickname");
            time.petId = obj.getJSONObject("pet").getString("identity");
            time.petImage = TimeLineUtils.getImageInfo(obj.getJSONObject("pet").getJSONObject("avatar"));
        }
        return time;
    }
}
