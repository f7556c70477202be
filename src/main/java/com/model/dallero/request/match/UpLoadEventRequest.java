/*
 * Submits an entry to an event and reports whether the server accepted it. The constructor
 * captures all form values, and getRequest posts them as a multipart body to the event's join
 * address. convertJsonStr turns the reply into true or false. Nothing is cached: store ignores its
 * input, isLocalValid returns false and local returns null.
 */
package com.model.dallero.request.match;

import com.model.dallero.request.BaseRequest;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONException;
import org.json.JSONObject;

public class UpLoadEventRequest extends BaseRequest<Boolean> {
    /**
     * The %s takes the event id, not the pet id or the repo id.
     */
    private String url = "http://api.ifpet.com/ios/event/%s/join";

    private String petId;


    private String eventId;
    private String repoId;

    private String text;

    /**
     * Sent as its decimal string in the sns part; the server decides what the value means.
     */
    private int sns;

    public UpLoadEventRequest(String eventId, String petId, String repoId, String text, int sns) {
        this.eventId = eventId;
        this.petId = petId;
        this.repoId = repoId;
        this.text = text;
        this.sns = sns;
    }

    @Override
    protected Boolean convertJsonStr(String jsonData) throws JSONException {
        // An invalid body throws.
        JSONObject jsonObject = new JSONObject(jsonData);

        // Success is a substring test: true if talk or entry appears in the raw text. An error
        // reply is a failure, whatever words its message holds.
        if (null!=jsonObject&&!jsonObject.has("errors")&&null!=jsonData&&(jsonData.contains("talk")||jsonData.contains("entry"))) {

           return true;
        }else {
            return false;
        }
    }

    @Override
    public HttpUriRequest getRequest() {
        HttpPost request = new HttpPost(String.format(url,eventId));

        // Only text is given an explicit UTF-8 charset; repo_id, pet_id and sns use the default
        // charset of StringBody.
        MultipartEntity entity = new MultipartEntity();
        try {
            entity.addPart("text", new StringBody(text, Charset.forName("UTF-8")));
            entity.addPart("repo_id", new StringBody(repoId));
            entity.addPart("pet_id", new StringBody(petId));
            entity.addPart("sns", new StringBody(String.valueOf(sns)));
        } catch (UnsupportedEncodingException e) {
        }
        request.setEntity(entity);

        return request;
    }


    @Override
    public void store(Boolean data) {

    }


    @Override
    public boolean isLocalValid() {
        return false;
    }

    @Override
    public Boolean local() {
        return null;
    }

}
