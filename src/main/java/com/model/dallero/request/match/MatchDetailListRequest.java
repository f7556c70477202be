/*
 * Fetches a list of feed entries from a caller-given URL, parses them into EventItem objects and
 * caches them in two database tables. store writes one header row keyed by the URL, holding the
 * comma-joined entry ids and a timestamp, plus one row per entry holding its Gson JSON. local
 * rebuilds the list in id order from those rows, and isLocalValid checks the age of the timestamp.
 * The URL is both the HTTP target and the cache key, so each distinct URL is cached separately.
 */
package com.model.dallero.request.match;

import android.text.TextUtils;

import com.dallero.MatchDetailListDbRequest;
import com.dallero.MatchDetailListItemDb;
import com.google.gson.Gson;
import com.model.dallero.request.BaseRequest;
import com.model.dallero.request.Consts;
import com.model.dallero.request.timeline.TimeLineUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MatchDetailListRequest extends BaseRequest<List<EventItem>> {

    /**
     * Also used as the cache key through makeKey, so two requests with the same URL share one
     * header row.
     */
    private String url = "";

    public MatchDetailListRequest(String url) {
        this.url = url;
    }

    @Override
    protected List<EventItem> convertJsonStr(String jsonData) throws JSONException {
        JSONObject object = new JSONObject(jsonData);
        JSONObject data = object.getJSONObject("data");

        List<EventItem> items = null;
        // An empty feeds array gives an empty list, not null.
        JSONArray feeds = data.getJSONArray("feeds");
        items = new ArrayList<EventItem>();
        if (feeds != null) {
            int len = feeds.length();
            if (len > 0) {
                for (int i = 0; i < len; i++) {
                    JSONObject feed = feeds.getJSONObject(i);
                    EventItem item = new EventItem();
                    // Each getter here throws on a missing key, so one incomplete feed fails the
                    // whole parse. id comes from identity, and channel, commentCount, place and
                    // type are left unset.
                    item.text = feed.getString("text");
                    item.created = feed.getLong("created");
                    item.id = feed.getString("identity");
                    item.petId = feed.getJSONObject("pet").getString("identity");
                    item.petName = feed.getJSONObject("pet").getString("nickname");
                    item.petImage = TimeLineUtils.getImageInfo(feed.getJSONObject("pet").getJSONObject("avatar"));
                    item.userImage = TimeLineUtils.getImageInfo(feed.getJSONObject("user").getJSONObject("avatar"));
                    item.likeCount = feed.getInt("like_count");
                        item.userName = feed.getJSONObject("user").getString("username");
                    item.userId = feed.getJSONObject("user").getString("identity");
                    item.imageInfo = TimeLineUtils.getImageInfo(feed.getJSONObject("entities").getJSONObject("images"));
                    items.add(item);
                }
            }
        }
        return items;
    }

    @Override
    public HttpUriRequest getRequest() {
        return new HttpGet(url);
    }

    @Override
    public void store(List<EventItem> data) {
        // A null list stores nothing. An empty list stores a header with an empty id string, which
        // local treats as no cache and answers with null.
        if (data != null) {
            MatchDetailListDbRequest dbRequest = new MatchDetailListDbRequest();
            // Ids are joined with a trailing comma, so a and b become "a,b,"; String.split in
            // local drops the trailing empty piece.
            dbRequest.setIds(joinIds(data));
            dbRequest.setLastModified(System.currentTimeMillis());
            dbRequest.setUriKey(makeKey(url));
            // insertOrReplace overwrites any earlier header for the same URL, so a refetch
            // replaces both the id order and the timestamp.
            daoSession.getMatchDetailListDbRequestDao().insertOrReplace(dbRequest);

            List<MatchDetailListItemDb> daoList = new ArrayList<MatchDetailListItemDb>();
            for (EventItem item : data) {
                MatchDetailListItemDb dao = new MatchDetailListItemDb();
                dao.setId(item.id);
                dao.setSerializableString(new Gson().toJson(item));
                daoList.add(dao);

            }
            // Item rows are keyed by entry id alone, so an entry that appears under several URLs
            // is stored as one row, and the last write wins.
            daoSession.getMatchDetailListItemDbDao().insertOrReplaceInTx(daoList);
        }
    }

    private String makeKey(String url){
        return url;
    }

    private String joinIds(List<EventItem> data) {
        StringBuilder sb = new StringBuilder();
        for (EventItem item : data) {
            sb.append(item.id).append(",");
        }
        return sb.toString();
    }

    @Override
    public boolean isLocalValid() {
        String urlKey = makeKey(url);
        // The cache counts as valid only when a header exists and its age in milliseconds is at
        // most Consts.VALIDITY; an age exactly equal to it still counts as valid.
        MatchDetailListDbRequest request = daoSession.getMatchDetailListDbRequestDao().load(urlKey);
        if(null==request)
            return false;
        // 缓存10小时内有效
        return !(System.currentTimeMillis()-request.getLastModified() > Consts.VALIDITY);
    }

    @Override
    public List<EventItem> local() {
        String urlKey = makeKey(url);
        MatchDetailListDbRequest dbRequest = daoSession.getMatchDetailListDbRequestDao().load(urlKey);
        if (null != dbRequest) {
            String idStrings = dbRequest.getIds();
            if (!TextUtils.isEmpty(idStrings)) {
                // Items are loaded one at a time in the stored order and decoded with Gson, so the
                // returned list keeps the order of the original response.
                String[] ids = idStrings.split(",");
                List<EventItem> list = new ArrayList<EventItem>();
                for (String id : ids) {
                    MatchDetailListItemDb dao = daoSession.getMatchDetailListItemDbDao().load(id);
                    String str = dao.getSerializableString();
                    EventItem item = new Gson().fromJson(str, EventItem.class);
                    list.add(item);
                }
                return list;
            }
        }
        // A missing header and an empty id string both give null rather than an empty list.
        return null;
    }
}
