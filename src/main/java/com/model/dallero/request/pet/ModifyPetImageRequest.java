/*
 * Sets a pet's avatar with a multipart POST that carries the repo_id, and returns the new avatar
 * parsed from data.avatar. The pet id passed to the constructor goes into the URL path. There is
 * no cache: store does nothing and local returns null.
 */
package com.model.dallero.request.pet;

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

public class ModifyPetImageRequest extends BaseRequest<ImageInfo> {

    private String URL = "http://api.appservice.example/ios/pet/%s/avatar/update";

    private String repoId;

    private String petId;

    @Override
    protected ImageInfo convertJsonStr(String jsonStr) throws JSONException {

        JSONObject jsonObject = new JSONObject(jsonStr);
        JSONObject avatar = jsonObject.getJSONObject("data").getJSONObject("avatar");
        return TimeLineUtils.getImageInfo(avatar);
    }

    public ModifyPetImageRequest(String petId,String repoId) {
        this.petId = petId;
        this.repoId = repoId;
    }

    @Override
    public HttpUriRequest getRequest() {

        // String.format puts petId in place of %s, e.g. petId "p1" gives
        // .../ios/pet/p1/avatar/update.
        HttpPost post = new HttpPost(String.format(URL,petId));
        MultipartEntity entity = new MultipartEntity();
        // If building the text part throws UnsupportedEncodingException, the exception is
        // swallowed and the POST is sent without a repo_id part.
        try {
            entity.addPart("repo_id",new StringBody(repoId));
        } catch (UnsupportedEncodingException e) {
        }
        post.setEntity(entity);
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
