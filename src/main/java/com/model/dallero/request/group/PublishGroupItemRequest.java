/*
 * Posts a new topic to the group identified by id as a UTF-8 form. Any non-empty reply body is
 * treated as success.
 */
package com.model.dallero.request.group;

import android.content.Context;
import android.text.TextUtils;

import com.model.dallero.request.BlobRequestBase;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

public class PublishGroupItemRequest extends BlobRequestBase<String  >{
    private String id;
    private   String content;
    private   String repoId;

    private String title;
    public PublishGroupItemRequest(Context context,String id, String content, String repoId, String title) {
        super(context);
        this.id = id;
        this.content = content;
        this.repoId = repoId;
        this.title = title;
    }


    @Override
    protected String getUrl() {
        return "http://api.service.example/api/group/"+id+"/create";
    }

    @Override
    protected String convertJsonStr(String str) throws JSONException {
        // A non-empty body returns an empty string. A null or empty body returns null, so callers
        // tell the outcome apart by null rather than by content.
        if(!TextUtils.isEmpty(str)){
            //成功
            return "";
        }
        return null;
    }

    @Override
    public HttpUriRequest getRequest() {
        HttpPost httpPost = new HttpPost(getUrl());
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("title",title));
        params.add(new BasicNameValuePair("content", content));
        // repo_id is sent only when a repository id was given; title and content are always added.
        if(repoId != null){
            params.add(new BasicNameValuePair("repo_id", repoId ));
        }
        // UTF-8 is a charset every Java platform must support, so this catch exists only because
        // the constructor declares the checked exception.
        try {
            httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
        }
        return httpPost;
    }
}
