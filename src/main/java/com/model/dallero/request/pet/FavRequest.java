/*
 * Sends a like for one post with a body-less POST and reports whether it succeeded. The
 * constructor picks the endpoint from the post type and id, and convertJsonStr decides success
 * from the response text. It has no cache: store does nothing and local returns null.
 */
package com.model.dallero.request.pet;

import com.model.dallero.request.BaseRequest;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONException;
import org.json.JSONObject;

public class FavRequest extends BaseRequest<Boolean> {

    private String url;

    public FavRequest(String type,String timeLineId) {
        // Example: type "sharing" and id "42" give .../ios/sharing/42/like. A null or unrecognised
        // type falls through to the event endpoint.
        if("talk".equals(type)){
            url = "http://api.appservice.example/ios/talk/status/"+timeLineId+"/like";
        }else if ("sharing".equals(type)){
            url = "http://api.appservice.example/ios/sharing/"+timeLineId+"/like";
        }else if ("group".equals(type)){
            url="http://api.appservice.example/api/group/topic/"+timeLineId+"/like";
        }else{// 除了talk sharing group 以外的全部认为请求是event
            url = "http://api.appservice.example/ios/event/entry/"+timeLineId+"/like";
        }
    }

    @Override
    protected Boolean convertJsonStr(String jsonStr) throws JSONException {
        // Success is any response that parses and has a data object.
        try{
            JSONObject jsonObject = new JSONObject(jsonStr);
            JSONObject data = jsonObject.getJSONObject("data");
            if (data != null) {
                return true;
            }
        }catch (Exception e){
            // If the text is not JSON or has no data object, it still counts as success when the
            // raw text contains "topic"; otherwise the result is false.
            if(jsonStr.contains("topic")){
                return true;
            }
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
