/*
 * Loads one page of the event list and splits the reply into banners, main events and
 * recommendations inside an EventContainer. getUrl adds the page number as a query parameter, and
 * getRequest sends a GET to that address. Banners and events are parsed the same way, from a
 * banner image; recommendations use a thumb image. The recommendation list is then shuffled, so
 * its order can change from call to call.
 */
package com.model.dallero.request.match;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.model.dallero.request.BlobRequestBase;
import com.model.dallero.request.timeline.ImageInfo;
import com.model.dallero.request.timeline.TimeLineUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MatchListRequest extends BlobRequestBase<EventContainer> {

    private final static String URL = "http://api.ifpet.com/api/event/list";


    // 表示第几页数
    private int page;


    /**
     * page is sent exactly as given, with no range check, so zero or negative values reach the
     * server unchanged.
     */
    public MatchListRequest(Context context, int page) {
        super(context);
        this.page = page;
    }


    @Override
    protected EventContainer convertJsonStr(String jsonData) throws JSONException {
        JSONObject object = new JSONObject(jsonData);

        JSONObject data = object.getJSONObject("data");
        EventContainer eventContainer = new EventContainer();

        // All three arrays must exist in data, or getJSONArray throws and the whole page fails to
        // parse.
        JSONArray banners = data.getJSONArray("banners");
        JSONArray recommends = data.getJSONArray("recommends");
        JSONArray events = data.getJSONArray("events");

        eventContainer.setBanners(getEventList(banners));
        eventContainer.setEvents(getEventList(events));
        eventContainer.setRecommends(randomList(getRecommendsEventList(recommends)));//随机 排序的list列表

        return eventContainer;
    }

    private List<Event> getEventList(JSONArray array) throws JSONException {
        List<Event> list = new ArrayList<Event>();
        // An error inside the loop ends parsing quietly and keeps the events built so far. For
        // example, a missing title at index 2 of 5 returns only the first two events.
        try {
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                Event event = new Event();
                ImageInfo imageInfo = TimeLineUtils.getImageInfo(jsonObject.getJSONObject("banner"));
                event.setImageInfo(imageInfo);
                event.setCounts(jsonObject.getInt("counts"));
                event.setLikes(jsonObject.getInt("likes"));
                event.setIdentity(jsonObject.getString("identity"));
                event.setDescription(jsonObject.getString("description"));
                event.setTitle(jsonObject.getString("title"));
                list.add(event);
            }
        }catch (Exception e){
            Log.d("test","");
        }
        return list;

    }


    private List<Event> getRecommendsEventList(JSONArray recommends) throws JSONException {
        List<Event> list = new ArrayList<Event>();
        try {
            for (int i = 0; i < recommends.length(); i++) {
                JSONObject jsonObject = recommends.getJSONObject(i);
                Event event = new Event();
                // Reads the image from thumb instead of banner and otherwise matches getEventList,
                // including keeping the partial list on error.
                ImageInfo imageInfo = TimeLineUtils.getImageInfo(jsonObject.getJSONObject("thumb"));
                event.setImageInfo(imageInfo);
                event.setCounts(jsonObject.getInt("counts"));
                event.setLikes(jsonObject.getInt("likes"));
                event.setIdentity(jsonObject.getString("identity"));
                event.setDescription(jsonObject.getString("description"));
                event.setTitle(jsonObject.getString("title"));

                list.add(event);
            }
        }catch (Exception e){
            Log.d("test","");
        }
        return list;

    }


    //随机打乱列表顺序（会清空传入的列表）
    public static <V> List<V> randomList(List<V> list) {
        List<V> randomList;

        // Null or empty input yields a new empty list, so the caller never receives null.
        if (null == list || list.isEmpty()) {
            randomList = new ArrayList<V>();
        } else {
            randomList = new ArrayList<V>(list.size());

            // Each pass removes a random remaining element and appends it, so after n passes the
            // output holds all n elements. For [a,b,c], picking index 1, then 0, then 0 gives
            // b,a,c.
            do {
                int index = Math.abs(new Random().nextInt(list.size()));
                randomList.add(list.remove(index));
            } while (list.size() > 0);
        }
        return randomList;

    }


    @Override
    public HttpUriRequest getRequest() {
        return new HttpGet(getUrl());
    }

    @Override
    protected String getUrl() {
        // Page 2, for example, appends ?page=2 to the list address; appendQueryParameter encodes
        // the value.
        Uri uri = Uri.parse(URL);
        Uri.Builder builder = uri.buildUpon();
        builder.appendQueryParameter("page", String.valueOf(page));
        return builder.toString();
    }
}
