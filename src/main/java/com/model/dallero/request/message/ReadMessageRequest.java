/*
 * Marks notifications as read with a body-less POST and reports true only when data.message in the
 * response equals "success". It has no cache: store does nothing and local returns null.
 */
package com.model.dallero.request.message;

import com.model.dallero.request.BaseRequest;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONException;
import org.json.JSONObject;

public class ReadMessageRequest extends BaseRequest<Boolean> {

    private String URL = "http://api.appservice.example/ios/user/notification/read";

    @Override
    protected Boolean convertJsonStr(String str) throws JSONException {
        JSONObject object = new JSONObject(str);
        String message = object.getJSONObject("data").getString("message");
        // Any other message gives false, while a missing data or message key throws JSONException
        // instead.
        return "success".equals(message);
    }

    @Override
    public HttpUriRequest getRequest() {
        return new HttpPost(URL);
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
