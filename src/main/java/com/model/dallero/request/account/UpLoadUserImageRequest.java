/*
 * Sends an id as the multipart part repo_id to the avatar update endpoint. It returns the
 * ImageInfo built from data.avatar in the reply and keeps no local copy.
 */
package com.model.dallero.request.account;

import com.model.dallero.request.BaseRequest;
import com.model.dallero.request.timeline.ImageInfo;
import com.model.dallero.request.timeline.TimeLineUtils;

import java.io.UnsupportedEncodingException;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONException;
import org.json.JSONObject;

public class UpLoadUserImageRequest extends BaseRequest<ImageInfo> {

    private String id;
    @Override
    protected ImageInfo convertJsonStr(String str) throws JSONException {
        // Throws JSONException if data or avatar is missing; TimeLineUtils.getImageInfo does the
        // field mapping.
        JSONObject avatar = new JSONObject(str).getJSONObject("data").getJSONObject("avatar");
        return TimeLineUtils.getImageInfo(avatar);
    }

    public UpLoadUserImageRequest(String id) {
        this.id = id;
    }
    @Override
    public HttpUriRequest getRequest() {
        HttpPost post = new HttpPost("http://api.ifpet.com/ios/user/avatar/update");
        MultipartEntity values = new MultipartEntity();
        try {
            // StringBody(String) uses its default charset. If the part cannot be built, the post
            // is still sent with an empty multipart body.
            values.addPart("repo_id", new StringBody(id));
        } catch (UnsupportedEncodingException e) {

        }

        post.setEntity(values);
        return post;
    }

    @Override
    public void store(ImageInfo data) {

    }

    @Override
    public boolean isLocalValid() {
        return false;
    }

    @Override
    public ImageInfo local() {
        return null;
    }
}
