/*
 * Builds a multipart HTTP POST that casts one vote on an item id to a fixed vote URL. The
 * constructor stores the id and vote direction, and getRequest reads both when it builds the body.
 * convertJsonStr returns null, so a vote yields no timeline list.
 */
package com.dallero.iscute;

import com.model.dallero.request.BaseRequest;
import com.model.dallero.request.timeline.TimeLine;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.List;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;

public class CuteOrNotVoteRequest extends BaseRequest<List<TimeLine>> {


    /**
     * The item identifier, sent as the value of the single form part.
     */
    private String id;
    private boolean isCute;

    /**
     * Package-private, so only classes in com.dallero.iscute can build a vote request.
     */
    CuteOrNotVoteRequest(String id, boolean isCute){
        this.id = id;
        this.isCute = isCute;
    }

    @Override
    protected List<TimeLine> convertJsonStr(String jsonStr) throws JSONException {
        return null;
    }

    @Override
    public HttpUriRequest getRequest() {
        HttpPost postRequest = new HttpPost(getUrl());
        MultipartEntity muEntity = new MultipartEntity();
        try {
            // The vote direction only picks the form field name: true sends the id under vote_ups,
            // false under vote_downs, so each request carries exactly one part.
            if (isCute) {
                muEntity.addPart("vote_ups", new StringBody(id, Charset.forName(HTTP.UTF_8)));
            } else {
                muEntity.addPart("vote_downs", new StringBody(id, Charset.forName(HTTP.UTF_8)));
            }
        } catch (UnsupportedEncodingException e) {
        }
        postRequest.setEntity(muEntity);
        return postRequest;
    }


    /**
     * The same endpoint is used for every vote, whichever way it goes.
     */
    protected String getUrl() {
        return "http://api.vote-service.example/api/timeline/vote";
    }

}
