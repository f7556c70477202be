/*
 * Fetches one market item by id, parses it and its comments into MarketDetail, and caches the
 * result in the MarketDetailDb table. store writes the whole object as Gson JSON under the item
 * id, with the current time. isLocalValid checks that row's age against Consts.VALIDITY, and local
 * turns the JSON back into a MarketDetail. local expects the row to exist, so it belongs after
 * isLocalValid returns true.
 */
package com.model.dallero.request.market;

import com.dallero.MarketDetailDb;
import com.google.gson.Gson;
import com.model.dallero.request.BaseRequest;
import com.model.dallero.request.Consts;
import com.model.dallero.request.timeline.Comment;
import com.model.dallero.request.timeline.TimeLineUtils;

import java.util.ArrayList;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MarketDetailRequest extends BaseRequest<MarketDetail > {

    /**
     * The item id is appended directly, e.g. id 42 gives .../ios/sharing/42.
     */
    private static final String URL = "http://api.service.example/ios/sharing/";
    private String id;

    public MarketDetailRequest(String id) {
        this.id = id;
    }



    @Override
    protected MarketDetail convertJsonStr(String str) throws JSONException {
        JSONObject object = new JSONObject(str).getJSONObject("data").getJSONObject("item");
        MarketDetail detail = new MarketDetail();
        detail.created = object.getLong("created");
        detail.id =object.getString("identity");
        detail.name = object.getString("name");
        detail.imageInfo = TimeLineUtils.getImageInfo(object.getJSONObject("image"));
        detail.likeCounts = object.getInt("likes_count");
        detail.userId = object.getJSONObject("user").getString("identity");
        detail.userName = object.getJSONObject("user").getString("username");
        detail.desc = object.getString("description");
        // price is read with getInt and widened to float, so a reply price of 12.5 is stored as
        // 12.0.
        detail.price = object.getInt("price");
        detail.isLiked = object.getBoolean("isliked");
        detail.originalUrl = object.getString("origin_url");
        detail.commentList = new ArrayList<Comment>();
        // comments is a required key. An empty array leaves commentList empty, never null.
        JSONArray array = object.getJSONArray("comments");
        if(array != null && array.length() > 0){
            for(int i=0;i< array.length(); i++){
                Comment comment = new Comment();
                JSONObject item = array.getJSONObject(i);
                comment.text = item.getString("text");
                comment.created = item.getLong("created");
                // Each comment keeps its feed_id, and its author fields come from the nested user
                // object.
                comment.feedId = item.getString("feed_id");
                comment.userName = item.getJSONObject("user").getString("username");
                comment.userId = item.getJSONObject("user").getString("identity");
                comment.userImageInfo = TimeLineUtils.getImageInfo(item.getJSONObject("user").getJSONObject("avatar"));
                detail.commentList.add(comment);
            }
        }
        return detail;
    }

    @Override
    public HttpUriRequest getRequest() {
        return new HttpGet(URL+id);
    }

    @Override
    public void store(MarketDetail data) {
        // insertOrReplace keys by item id, so fetching the same item again overwrites its row and
        // refreshes the timestamp.
        MarketDetailDb detailDb = new MarketDetailDb();
        detailDb.setId(data.id);
        detailDb.setSerializableString(new Gson().toJson(data));
        detailDb.setLastModified(System.currentTimeMillis());
        daoSession.getMarketDetailDbDao().insertOrReplace(detailDb);
    }

    @Override
    public boolean isLocalValid() {
        MarketDetailDb detailDb =  daoSession.getMarketDetailDbDao().load(id);
        // Consts.VALIDITY is 10 hours. An entry exactly that old already counts as stale, unlike the
        // list cache.
        return detailDb != null && System.currentTimeMillis() - detailDb.getLastModified() < Consts.VALIDITY;

    }

    @Override
    public MarketDetail local() {
        MarketDetailDb detailDb = daoSession.getMarketDetailDbDao().load(id);


        // Gson rebuilds the nested comments and image from the stored JSON.
        return new Gson().fromJson(detailDb.getSerializableString(),MarketDetail.class);

    }
}
