/*
 * Fetches the user's group topics for one channel and turns the JSON reply into Topic objects.
 * getRequest builds the GET and convertJsonStr parses the body. The cache overrides keep nothing:
 * store is empty, isLocalValid always returns false and local returns null.
 */
package com.model.dallero.request.group;

import com.model.dallero.request.BaseRequest;
import com.model.dallero.request.account.LoginParseUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//我的圈子列表
public class MyGroupListRequest extends BaseRequest<List<Topic> > {
    private String URL = "http://api.service.example/api/group/topic/list?channel=";
    /**
     * Appended as-is as the channel query value and not URL-encoded, e.g. type hot gives
     * ...list?channel=hot.
     */
    private String type;
    public MyGroupListRequest(String type) {
        this.type = type;
    }

    @Override
    protected List<Topic> convertJsonStr(String str) throws JSONException {
        JSONObject jsonObject = new JSONObject(str).getJSONObject("data");
        List<Topic> dataList= new ArrayList<Topic>();
        // A reply without topics yields an empty list, not null; a missing data object throws
        // JSONException instead.
        if(jsonObject.has("topics")){
            JSONArray array = jsonObject.getJSONArray("topics");
            for(int i =0;i < array.length(); i++){
                // Reusing jsonObject is harmless because the array was already taken from the
                // outer object. content, created, identity, self_link, title and user are all
                // required, so one missing key fails the whole list. Image is not read here.
                jsonObject = array.getJSONObject(i);
                Topic topic = new Topic();
                topic.content = jsonObject.getString("content");
                topic.created = jsonObject.getLong("created");
                topic.identity = jsonObject.getString("identity");
                topic.self_link = jsonObject.getString("self_link");
                topic.title = jsonObject.getString("title");
                topic.user = LoginParseUtils.getUser(jsonObject.getJSONObject("user"));
                dataList.add(topic);
            }
        }

        return dataList;
    }

    @Override
    public HttpUriRequest getRequest() {
        return new HttpGet(URL+ type);


    }


    @Override
    public void store(List<Topic> data) {

    }

    @Override
    public boolean isLocalValid() {
        return false;
    }

    @Override
    public List<Topic> local() {
        return null;
    }
}
