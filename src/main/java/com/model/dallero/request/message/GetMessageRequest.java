/*
 * Fetches one page of the user's notifications over GET and turns the JSON response into
 * Notification objects. getRequest builds the URL from the type and page passed to the
 * constructor, and convertJsonStr parses data.notification, dropping entries by read state and
 * type. The type also changes parsing: with "all", only notifications already read are kept.
 * Nothing is cached: store ignores its input, isLocalValid returns false and local returns null.
 */
package com.model.dallero.request.message;

import android.net.Uri;

import com.model.dallero.request.BaseRequest;
import com.model.dallero.request.timeline.TimeLineUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetMessageRequest extends BaseRequest<List<Notification>> {

    private String URL = "http://api.appservice.example/ios/user/notification";

    private String type = "all";
    private int page = 1;

    public GetMessageRequest(String type, int page) {
        this.type = type;
        this.page = page;
    }

    @Override
    protected List<Notification> convertJsonStr(String str) throws JSONException {
        List<Notification> list = new ArrayList<Notification>();
        JSONObject jsonObject = new JSONObject(str);
        // A missing data or notification key, or any missing sender, type, created, identity, item
        // or unread field below, throws JSONException and discards the whole page, not just one
        // entry.
        JSONArray array = jsonObject.getJSONObject("data").getJSONArray("notification");
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);
            Notification notification = new Notification();
            notification.userId = object.getJSONObject("sender").getString("identity");
            notification.userName = object.getJSONObject("sender").getString("username");
            notification.userImage = TimeLineUtils.getImageInfo(object.getJSONObject("sender").getJSONObject("avatar"));
            notification.type = object.getString("type");
            notification.created = object.getString("created");
            notification.id = object.getString("identity");
            notification.typeId = object.getString("item");
            // read is the inverse of the server flag, so unread:false gives read = true.
            notification.read = !object.getBoolean("unread");
            // With type "all", unread entries are skipped, so the list holds read ones only; any
            // other type keeps both read and unread entries.
            if("all".equals(type) && !notification.read){
                continue;
            }
            if("TOPIC".equals(notification.type)){
                continue;
            }
            // The pet object is optional. If any pet field fails, the exception is swallowed,
            // fields set before the failure keep their values, and the notification is still
            // added.
            if (object.has("pet")) {
                try {
                    notification.petId = object.getJSONObject("pet").getString("identity");
                    notification.petName = object.getJSONObject("pet").getString("nickname");
                    notification.petImage = TimeLineUtils.getImageInfo(object.getJSONObject("pet").getJSONObject("avatar"));
                } catch (Exception e) {
                }

            }
            list.add(notification);
        }
        return list;
    }

    @Override
    public HttpUriRequest getRequest() {
        Uri uri = Uri.parse(URL);
        Uri.Builder builder = uri.buildUpon();
        // Uri.Builder encodes each value, so type "all" and page 2 give
        // .../user/notification?type=all&page=2.
        builder.appendQueryParameter("type", type);
        builder.appendQueryParameter("page", String.valueOf(page));
        return new HttpGet(builder.toString());
    }

    @Override
    public void store(List<Notification> data) {

    }

    @Override
    public boolean isLocalValid() {
        return false;
    }

    @Override
    public List<Notification> local() {
        return null;
    }
}
