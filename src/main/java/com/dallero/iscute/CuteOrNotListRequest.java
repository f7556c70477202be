/*
 * Fetches the posts to vote on with a GET request and turns the JSON reply into TimeLine objects.
 * Each item needs type, text, created, channel, identity, like_count and comment_count. The image,
 * user and pet details are read only when their blocks are present.
 */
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

public class CuteOrNotListRequest extends BaseRequest<List<TimeLine>> {


    @Override
    protected List<TimeLine> convertJsonStr(String jsonStr) throws JSONException {
        JSONObject result = new JSONObject(jsonStr);
        JSONArray items;
        if (result.has("data")) {
            items = result.getJSONObject("data").getJSONArray("items");
        } else {
            items = result.getJSONArray("items");
        }
        return convertTimeLine(items);
    }

    @Override
    public HttpUriRequest getRequest() {
        return new HttpGet(getUrl());
    }

    protected String getUrl() {
        return "http://api.petapp.example/api/timeline/vote";
    }

    /**
     * Converts items in array order. A null array gives an empty list, and one bad item aborts the
     * whole batch with JSONException.
     */
    private List<TimeLine> convertTimeLine(JSONArray items) throws JSONException {
        List<TimeLine> list = new ArrayList<TimeLine>();
        if (items != null) {
            for (int i = 0; i < items.length(); i++) {
                list.add(convertTimeLineObject(items.getJSONObject(i)));
            }
        }
        return list;
    }

    private TimeLine convertTimeLineObject(JSONObject item) throws JSONException {
        TimeLine timeLine = new TimeLine();
        timeLine.type = item.getString("type");
        timeLine.text = item.getString("text");
        timeLine.created = item.getLong("created");
        timeLine.channel = item.getString("channel");

        timeLine.id = item.getString("identity");
        timeLine.likeCount = item.getInt("like_count");
        timeLine.commentCount = item.getInt("comment_count");
        // When a block is present, its inner objects (images, avatar) are required. A missing
        // block leaves those fields unset on the TimeLine.
        if (item.has("entities")) {

            timeLine.imageInfo = TimeLineUtils.getImageInfo(item.getJSONObject("entities").getJSONObject("images"));
        }
        if (item.has("user")) {
            final JSONObject user = item.getJSONObject("user");
            timeLine.userName = user.getString("username");
            timeLine.userId = user.getString("identity");
            timeLine.userAvatar = TimeLineUtils.getImageInfo(item.getJSONObject("user").getJSONObject("avatar"));
        }
        if (item.has("pet")) {
            timeLine.petName = item.getJSONObject("pet").getString("nickname");
            timeLine.petId = item.getJSONObject("pet").getString("identity");
            timeLine.petImage = TimeLineUtils.getImageInfo(item.getJSONObject("pet").getJSONObject("avatar"));
        }
        return timeLine;
    }
}
