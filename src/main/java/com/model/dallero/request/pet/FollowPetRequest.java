/*
 * Follows a pet with a body-less POST to the URL given by the caller and reports success when the
 * response has a non-empty data.message. There is no cache: store does nothing and local returns
 * null.
 */
package com.model.dallero.request.pet;

import android.text.TextUtils;

import com.model.dallero.request.BaseRequest;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONException;
import org.json.JSONObject;

public class FollowPetRequest extends BaseRequest<Boolean> {

    private String url;

    public FollowPetRequest(String url) {
        this.url = url;
    }

    @Override
    protected Boolean convertJsonStr(String str) throws JSONException {
        // Any parse failure is swallowed, so malformed JSON, a missing data or message key, or an
        // empty message all give false rather than an exception.
        try {
            JSONObject jsonObject = new JSONObject(str);
            String message = jsonObject.getJSONObject("data").getString("message");
            if (!TextUtils.isEmpty(message)) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    @Override
    public HttpUriRequest getRequest() {
        return new HttpPost(url);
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
