package com.model.dallero.request.match;

import android.text.TextUtils;

import com.dallero.MatchDetailListDbRequest;
import com.dallero.MatchDetailListItemDb;
import com.google.gson.Gson;
import com.model.dallero.request.BaseRequest;
import com.model.dallero.request.timeline.TimeLineUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches a feed list from the given URL and caches it for ten hours, keyed by that URL.
 */
public class MatchDetailListRequest extends BaseRequest<List<EventItem>> {

    private String url = "";

    public MatchDetailListRequest(String url) {
        this.url = url;
    }

    @Override
    protected List<EventItem> convertJsonStr(String jsonData) throws JSONException {
        JSONObject object = new JSONObject(jsonData);
        JSONObject data = object.getJSONObject("data");

        List<EventItem> data1 = null;
        JSONArray feeds = data.getJSONArray("feeds");
        data1 = new ArrayList<EventItem>();
        if (feeds != null) {
            int len = feeds.length();
            if (len > 0) {
                for (int i = 0; i < len; i++) {
                    JSONObject avatarObject = feeds.getJSONObject(i);
                    EventItem timeLine = new EventItem();
                    timeLine.text = avatarObject.getString("text");
                    timeLine.created = avatarObject.getLong("created");
                    timeLine.id = avatarObject.getString("identity");
                    timeLine.petId = avatarObject.getJSONObject("pet").getString("identity");
                    timeLine.petName = avatarObject.getJSONObject("pet").getString("nickname");
                    timeLine.petImage = TimeLineUtils.getImageInfo(avatarObject.getJSONObject("pet").getJSONObject("avatar"));
                    timeLine.userImage = TimeLineUtils.getImageInfo(avatarObject.getJSONObject("user").getJSONObject("avatar"));
                    timeLine.likeCount = avatarObject.getInt("like_count");
                        timeLine.userName = avatarObject.getJSONObject("user").getString("username");
                    timeLine.userId = avatarObject.getJSONObject("user").getString("identity");
                    timeLine.imageInfo = TimeLineUtils.getImageInfo(avatarObject.getJSONObject("entities").getJSONObject("images"));
                    data1.add(timeLine);
                }
            }
        }
        return data1;
    }

    @Override
    public HttpUriRequest getRequest() {
        HttpGet get = new HttpGet(url);
        return get;
    }

    @Override
    public void store(List<EventItem> data) {
        if (data != null) {
            MatchDetailListDbRequest timeLineRequest = new MatchDetailListDbRequest();
            timeLineRequest.setIds(joinIds(data));
            timeLineRequest.setLastModified(System.currentTimeMillis());
            timeLineRequest.setUriKey(makeKey(url));
            daoSession.getMatchDetailListDbRequestDao().insertOrReplace(timeLineRequest);

            List<MatchDetailListItemDb> daoList = new ArrayList<MatchDetailListItemDb>();
            for (EventItem timeLine : data) {
                MatchDetailListItemDb dao = new MatchDetailListItemDb();
                dao.setId(timeLine.id);
                dao.setSerializableString(new Gson().toJson(timeLine));
                daoList.add(dao);

            }
            daoSession.getMatchDetailListItemDbDao().insertOrReplaceInTx(daoList);
        }
    }

    /**
     * The raw URL is the cache key, so each distinct URL, including its query, gets its own entry.
     */
    private String makeKey(String url){
        return url;
    }

    /**
     * Leaves a trailing comma, e.g. ids a and b give "a,b,".
     */
    private String joinIds(List<EventItem> data) {
        StringBuilder sb = new StringBuilder();
        for (EventItem timeLine : data) {
            sb.append(timeLine.id).append(",");
        }
        return sb.toString();
    }

    @Override
    public boolean isLocalValid() {
        String urlKye = makeKey(url);
        MatchDetailListDbRequest request = daoSession.getMatchDetailListDbRequestDao().load(urlKye);
        if(null==request)
            return false;
        // 缓存10小时内有效
        return !(System.currentTimeMillis()-request.getLastModified() > 1000 * 60 * 60 * 10);
    }

    @Override
    public List<EventItem> local() {
        String urlKye = makeKey(url);
        MatchDetailListDbRequest timeLineRequest = daoSession.getMatchDetailListDbRequestDao().load(urlKye);
        if (null != timeLineRequest) {
            String idStrings = timeLineRequest.getIds();
            if (!TextUtils.isEmpty(idStrings)) {
                // split drops the trailing empty piece, so "a,b," yields ["a","b"] in stored
                // order.
                String[] ids = idStrings.split(",");
                List<EventItem> list = new ArrayList<EventItem>();
                for (String id : ids) {
                    MatchDetailListItemDb dao = daoSession.getMatchDetailListItemDbDao().load(id);
                    String str = dao.getSerializableString();
                    EventItem timeLine = new Gson().fromJson(str, EventItem.class);
                    list.add(timeLine);
                }
                return list;
            }
        }
        return null;
    }
}
