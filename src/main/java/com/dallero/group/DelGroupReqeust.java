/*
 * Builds a POST request that deletes the group topic with the given id, and turns the JSON reply
 * into true or null.
 */
package com.dallero.group;

import com.model.dallero.request.BaseRequest;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONException;
import org.json.JSONObject;

public class DelGroupReqeust extends BaseRequest<Boolean> {

    private String id;

    public DelGroupReqeust(String id) {
        this.id = id;
    }

    @Override
    protected Boolean convertJsonStr(String jsontxt) throws JSONException {
        JSONObject response = new JSONObject(jsontxt);
        response = response.getJSONObject("data");
        // Success means a message key inside data; otherwise the result is null, not false, and a
        // reply without data throws JSONException.
        if (response.has("message"))
            return true;
        else
            return null;
    }

    @Override
    public HttpUriRequest getRequest() {
        return new HttpPost("http://api.sample-host.example/api/group/topic/" + id + "/delete");
    }
}
