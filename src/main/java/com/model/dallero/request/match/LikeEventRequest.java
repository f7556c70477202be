/*
 * Posts a like for one event and turns the reply into a message for display. getRequest fills the
 * event id into the URL template and sends a form body with like=1. On success convertJsonStr
 * reads data.message; otherwise it reads the first message under errors, and falls back to fixed
 * text if that message is missing.
 */
package com.model.dallero.request.match;

import com.model.dallero.request.BaseRequest;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LikeEventRequest extends BaseRequest<String> {

    /**
     * The single %s is replaced by the event id; a template given to the two-argument constructor
     * needs one %s for the id to appear.
     */
    private String url = "http://api.ifpet.com/ios/event/%s/like";

    private String id;


    @Override
    protected String convertJsonStr(String jsonData) throws JSONException {

        JSONObject jsonObject = new JSONObject(jsonData);

        String message;
        if (jsonObject.has("data")) {
            JSONObject dataObject = jsonObject.getJSONObject("data");

            message = dataObject.getString("message");
        }else{
            // Set before the try so that a missing or empty errors array, or a first entry without
            // message, still yields this text.
            message ="失败了！";

            JSONArray jsonArray = null;
            try {
                jsonArray = jsonObject.getJSONArray("errors");
                JSONObject object = (JSONObject) jsonArray.get(0);
                message = object.getString("message");
            } catch (Exception e) {
            }
        }


        return message;
    }

    public LikeEventRequest(String id) {
        this.id = id;
    }

    public LikeEventRequest(String id, String url) {
        this.id = id;
        this.url = url;
    }

    @Override
    public HttpUriRequest getRequest() {
        // For example, id 42 replaces %s, so the path ends in /event/42/like.
        HttpPost post = new HttpPost(String.format(url,id));
        List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
        pairs.add(new BasicNameValuePair("like", "1"));
        try {
            post.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
        }

        return post;
    }

}
