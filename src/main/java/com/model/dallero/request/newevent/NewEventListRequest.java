/*
 * Loads a list of new-event items from a caller-given URL and keeps the last parsed list in a
 * local database so it can be served again. convertJsonStr turns data.items into NewItem objects.
 * store writes an index row keyed by the URL plus one JSON row per item, isLocalValid checks the
 * index row's age, and local rebuilds the list from those rows. isLocalValid and local depend on
 * store having run for the same URL.
 */
package com.model.dallero.request.newevent;

import android.text.TextUtils;

import com.dallero.NewEventDb;
import com.dallero.NewEventRequest;
import com.google.gson.Gson;
import com.model.dallero.request.BaseRequest;
import com.model.dallero.request.Consts;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewEventListRequest extends BaseRequest<List<NewItem>> {

    private String url;

    public NewEventListRequest(String url) {
        this.url = url;
    }

    @Override
    protected List<NewItem> convertJsonStr(String jsonStr) throws JSONException {
        JSONObject jsonObject = new JSONObject(jsonStr);
        // Each item needs author, description, title, link, identity and a thumb with url, height
        // and width; any missing key throws JSONException and aborts the whole list.
        JSONArray array = jsonObject.getJSONObject("data").getJSONArray("items");
        List<NewItem> result = new ArrayList<NewItem>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject itemObj = array.getJSONObject(i);
                NewItem item = new NewItem();
                item.author = itemObj.getString("author");
                item.description = itemObj.getString("description");
                item.title = itemObj.getString("title");
                item.link = itemObj.getString("link");
                item.identity = itemObj.getString("identity");
                JSONObject thumb = itemObj.getJSONObject("thumb");
                item.imageUrl = thumb.getString("url");
                item.imageHeight = thumb.getInt("height");
                item.imageWidth = thumb.getInt("width");

                result.add(item);
            }
        }
        return result;
    }

    @Override
    public HttpUriRequest getRequest() {
        return new HttpGet(url);
    }

    @Override
    public void store(List<NewItem> items) {
        // A null list writes nothing. An empty list still writes an index row with empty ids,
        // which local later turns into null.
        if (items != null) {
            //这里只缓存一页请求

            //先存timeline
            NewEventRequest eventRequest = new NewEventRequest();
            eventRequest.setIds(joinIds(items));
            eventRequest.setLastModified(System.currentTimeMillis());
            eventRequest.setUriKey(makeKey(url));
            // insertOrReplace overwrites the previous index row for the same URL, so only the
            // latest list and its timestamp are kept per URL.
            daoSession.getNewEventRequestDao().insertOrReplace(eventRequest);

            List<NewEventDb> beans = new ArrayList<NewEventDb>();
            for (NewItem item : items) {
                NewEventDb eventDb = new NewEventDb();
                eventDb.setId(item.identity);
                // Each item is stored as its full Gson JSON under its identity; an item with the
                // same identity from another URL overwrites the same row.
                eventDb.setSerializableString(new Gson().toJson(item));
                beans.add(eventDb);
            }

            daoSession.getNewEventDbDao().insertOrReplaceInTx(beans);
        }
    }

    /**
     * The key is the URL exactly as given, so URLs differing in any character get separate index
     * rows.
     */
    private String makeKey(String url) {
        return url;
    }

    /**
     * Joins ids with a trailing comma, e.g. ids a and b give "a,b,"; String.split in local drops
     * the trailing empty piece and yields [a, b].
     */
    private String joinIds(List<NewItem> items) {
        StringBuilder sb = new StringBuilder();
        for (NewItem item : items) {
            sb.append(item.identity).append(",");
        }
        return sb.toString();
    }

    @Override
    public boolean isLocalValid() {
        String urlKey = makeKey(url);

        // With no index row for this URL, nothing was stored yet and the cache counts as invalid.
        NewEventRequest eventRequest = daoSession.getNewEventRequestDao().load(urlKey);
        if (eventRequest == null) {
            return false;
        }

        // Fresh for ten hours (Consts.VALIDITY ms), still at exactly that age.
        return (System.currentTimeMillis() - eventRequest.getLastModified() <= Consts.VALIDITY);
    }

    @Override
    public List<NewItem> local() {
        String urlKey = makeKey(url);
        NewEventRequest eventRequest = daoSession.getNewEventRequestDao().load(urlKey);
        // Items come back in the stored order by loading each id's row and deserializing its JSON.
        // Null is returned when there is no index row or when its ids string is empty.
        if (eventRequest != null) {
            String idStrings = eventRequest.getIds();
            if (!TextUtils.isEmpty(idStrings)) {
                String[] ids = idStrings.split(",");
                List<NewItem> items = new ArrayList<NewItem>();
                for (String id : ids) {
                    NewEventDb eventDb = daoSession.getNewEventDbDao().load(id);
                    items.add(new Gson().fromJson(eventDb.getSerializableString(), NewItem.class));
                }
                return items;
            } else {
                return null;
            }
        }

        return null;
    }
}
