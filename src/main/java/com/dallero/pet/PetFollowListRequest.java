/*
 * Fetches one page of a pet's followers with an HTTP GET, turns the JSON into User objects and
 * caches them through daoSession. store writes an index row that lists the users' ids under the
 * base URL, plus one Gson-serialized row per user. local reverses this by splitting the id list
 * and decoding each user. The constructor's page is zero-based and only shapes the query string.
 */
package com.dallero.pet;

import android.net.Uri;
import android.text.TextUtils;

import com.dallero.FollowUserDb;
import com.dallero.FollowUserRequestDb;
import com.google.gson.Gson;
import com.model.dallero.request.BaseRequest;
import com.model.dallero.request.account.User;
import com.model.dallero.request.timeline.TimeLineUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PetFollowListRequest extends BaseRequest<List<User>> {
    private String url;
    private int page;

    public PetFollowListRequest(String url, int page) {
        this.page = page;
        this.url = url;
    }

    @Override
    protected List<User> convertJsonStr(String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);
        JSONArray petFansArray = jsonObject.getJSONObject("data").getJSONArray("followers");
        List<User> fans = new ArrayList<>();
        if (petFansArray != null && petFansArray.length() > 0) {
            for (int i = 0; i < petFansArray.length(); i++) {
                JSONObject child = petFansArray.getJSONObject(i);
                User fanUser = new User();
                fanUser.userName = child.getString("username");
                fanUser.uid = child.getString("identity");
                fanUser.imageInfo = TimeLineUtils.getImageInfo(child.getJSONObject("avatar"));
                fans.add(fanUser);
            }
        }
        return fans;
    }

    private String getUrl(){
        Uri uri = Uri.parse(url);
        Uri.Builder builder = uri.buildUpon();
        // Page 0 becomes ?page=1&pagination=20, and page 2 becomes page=3.
        builder.appendQueryParameter("page", String.valueOf(page + 1));
        builder.appendQueryParameter("pagination", "20");
        return builder.toString();
    }

    @Override
    public HttpUriRequest getRequest() {
        return  new HttpGet(getUrl());
    }

    @Override
    public void store(List<User> data) {
        if (data != null) {
            FollowUserRequestDb followUserRequest = new FollowUserRequestDb();
            followUserRequest.setIds(joinIds(data));
            followUserRequest.setLastModified(System.currentTimeMillis());
            // The key is the URL given to the constructor, without the page query. Every page of
            // one pet's followers therefore writes the same index row, and insertOrReplace keeps
            // only the last page stored.
            followUserRequest.setUriKey(makeKey(url));
            daoSession.getFollowUserRequestDbDao().insertOrReplace(followUserRequest);

            List<FollowUserDb> followUsers = new ArrayList<>();
            for (User user : data) {
                FollowUserDb followUser = new FollowUserDb();
                followUser.setId(user.uid);
                followUser.setSerializableString(new Gson().toJson(user));
                followUsers.add(followUser);
            }
            // User rows are keyed by uid and written in one transaction, so a user stored again is
            // replaced rather than duplicated.
            daoSession.getFollowUserDbDao().insertOrReplaceInTx(followUsers);
        }
    }

    private String makeKey(String uri) {
        return uri;
    }

    /**
     * Leaves a trailing comma, as in "a,b,". local's split drops the trailing empty piece and gets
     * ["a","b"].
     */
    private String joinIds(List<User> data) {
        StringBuilder sb = new StringBuilder();
        for (User user : data) {
            sb.append(user.uid).append(",");
        }
        return sb.toString();
    }

    @Override
    public boolean isLocalValid() {
        return false;
    }

    /**
     * Returns null when no index row exists or its id list is empty. Otherwise it returns the
     * users in stored id order.
     */
    @Override
    public List<User> local() {
        String urlKey = makeKey(url);
        FollowUserRequestDb followUserRequest = daoSession.getFollowUserRequestDbDao()
                .load(urlKey);
        if (followUserRequest != null) {
            String idStrings = followUserRequest.getIds();
            if (!TextUtils.isEmpty(idStrings)) {
                String[] ids = idStrings.split(",");
                List<User> list = new ArrayList<>();
                for (String id : ids) {
                    FollowUserDb followUser = daoSession.getFollowUserDbDao().load(id);
                    String serializable = followUser.getSerializableString();
                    list.add(new Gson().fromJson(serializable, User.class));
                }
                return list;
            }
        }
        return null;
    }
}
