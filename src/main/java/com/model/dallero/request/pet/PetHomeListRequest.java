/*
 * Loads a pet's feed from a caller-given URL and keeps the last parsed list in a local database so
 * it can be served again. convertJsonStr turns data.feeds into PetTimeLine objects. store writes
 * an index row keyed by the URL plus one JSON row per entry, isLocalValid checks the index row's
 * age, and local rebuilds the list from those rows. isLocalValid and local depend on store having
 * run for the same URL.
 */
package com.model.dallero.request.pet;

import android.text.TextUtils;

import com.dallero.PetTimeLineDb;
import com.dallero.PetTimeLineDbRequest;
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

public class PetHomeListRequest extends BaseRequest<List<PetTimeLine>> {

    private String url;

    public PetHomeListRequest(String url) {
        this.url = url;
    }

    @Override
    protected List<PetTimeLine> convertJsonStr(String jsonStr) throws JSONException {
        JSONArray array = new JSONObject(jsonStr).getJSONObject("data").getJSONArray("feeds");
        List<PetTimeLine> result = new ArrayList<PetTimeLine>();
        // An empty feeds array gives an empty list. A missing feeds key throws JSONException
        // before this check.
        if (array != null && array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                PetTimeLine timeLine = new PetTimeLine();
                timeLine.channle = object.getString("channel");
                timeLine.commenCount = object.getInt("comment_count");
                timeLine.created = object.getLong("created");
                // event and user are optional: without them eventId, eventName and userName stay
                // null.
                if (object.has("event")) {
                    timeLine.eventId = object.getJSONObject("event").getString("event_id");
                    timeLine.eventName = object.getJSONObject("event").getString("event_name");
                }
                timeLine.id = object.getString("identity");
                if (object.has("user")) {
                    timeLine.userName = object.getJSONObject("user").getString("username");
                }

                // Unlike event and user, entities.images is required, as are channel,
                // comment_count, created, identity, like_count, text and type; a missing one
                // aborts the whole list with JSONException.
                timeLine.imageInfo = TimeLineUtils.getImageInfo(object.getJSONObject("entities").getJSONObject("images"));
                timeLine.likeCount = object.getInt("like_count");
                timeLine.text = object.getString("text");
                timeLine.type = object.getString("type");

                result.add(timeLine);
            }
        }

        return result;

    }

    @Override
    public HttpUriRequest getRequest() {
        return new HttpGet(url);
    }


    @Override
    public void store(List<PetTimeLine> timeLines) {
        // A null list writes nothing. An empty list still writes an index row with empty ids,
        // which local later turns into null.
        if (timeLines != null) {
            //这里只缓存一页请求

            //先存timeline
            PetTimeLineDbRequest timeLineRequest = new PetTimeLineDbRequest();
            timeLineRequest.setIds(joinIds(timeLines));
            timeLineRequest.setLastModified(System.currentTimeMillis());
            timeLineRequest.setUriKey(makeKey(url));
            // insertOrReplace overwrites the previous index row for the same URL, so only the
            // latest list and its timestamp are kept per URL.
            daoSession.getPetTimeLineDbRequestDao().insertOrReplace(timeLineRequest);

            List<PetTimeLineDb> beans = new ArrayList<PetTimeLineDb>();
            for (PetTimeLine timeLine : timeLines) {
                PetTimeLineDb petTimeLineDb = new PetTimeLineDb();
                petTimeLineDb.setId(timeLine.id);
                // Each entry is stored as its full Gson JSON under its id, including the nested
                // imageInfo; an entry with the same id from another URL overwrites the same row.
                petTimeLineDb.setSerializableString(new Gson().toJson(timeLine));
                beans.add(petTimeLineDb);
            }

            daoSession.getPetTimeLineDbDao().insertOrReplaceInTx(beans);
        }
    }

    /**
     * The key is the URL exactly as given, so URLs differing in any character, query included, get
     * separate index rows.
     */
    private String makeKey(String url) {
        return url;
    }

    /**
     * Joins ids with a trailing comma, e.g. ids x and y give "x,y,"; String.split in local drops
     * the trailing empty piece and yields [x, y].
     */
    private String joinIds(List<PetTimeLine> timeLines) {
        StringBuilder sb = new StringBuilder();
        for (PetTimeLine timeLine : timeLines) {
            sb.append(timeLine.id).append(",");
        }
        return sb.toString();
    }

    @Override
    public boolean isLocalValid() {
        String urlKey = makeKey(url);

        // With no index row for this URL, nothing was stored yet and the cache counts as invalid.
        PetTimeLineDbRequest timeLineRequest = daoSession.getPetTimeLineDbRequestDao().load(urlKey);
        if (timeLineRequest == null) {
            return false;
        }

        // Fresh for ten hours (Consts.VALIDITY ms), still at exactly that age.
        return (System.currentTimeMillis() - timeLineRequest.getLastModified() <= Consts.VALIDITY);
    }

    @Override
    public List<PetTimeLine> local() {
        String urlKey = makeKey(url);
        PetTimeLineDbRequest timeLineRequest = daoSession.getPetTimeLineDbRequestDao().load(urlKey);
        // Entries come back in the stored order by loading each id's row and deserializing its
        // JSON. Null is returned when there is no index row or when its ids string is empty.
        if (timeLineRequest != null) {
            String idStrings = timeLineRequest.getIds();
            if (!TextUtils.isEmpty(idStrings)) {
                String[] ids = idStrings.split(",");
                List<PetTimeLine> timeLines = new ArrayList<PetTimeLine>();
                for (String id : ids) {
                    PetTimeLineDb petTimeLineDb = daoSession.getPetTimeLineDbDao().load(id);
                    String s = petTimeLineDb.getSerializableString();
                    timeLines.add(new Gson().fromJson(s, PetTimeLine.class));
                }
                return timeLines;
            } else {
                return null;
            }
        }

        return null;
    }
}
