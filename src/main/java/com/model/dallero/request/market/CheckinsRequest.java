/*
 * Fetches the check-ins for one business and maps each to a Comment that carries only the
 * visitor's name, identity and avatar. The business id fills the %s in URL, so id 7 yields
 * api/business/7/checkins.
 */
package com.model.dallero.request.market;

import com.model.dallero.request.BaseRequest;
import com.model.dallero.request.timeline.Comment;
import com.model.dallero.request.timeline.TimeLineUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckinsRequest extends BaseRequest<List<Comment> > {

    private static final String API_HOST = "http://api.service.example/";
    private static final String JSON_PARM_DATA = "data";
    private static final String JSON_PARM_AVATAR = "avatar";
    private static final String JSON_PARM_USER_NAME = "username";
    private static final String JSON_PARM_IDENTITY = "identity";
    private static final String JSON_PARM_CHECKINS = "checkins" ;
    private static final String URL = API_HOST +"api/business/%s/checkins";
    private String id;

    public CheckinsRequest(String id) {
        this.id = id;

    }

    @Override
    protected List<Comment> convertJsonStr(String str) throws JSONException {
        // data and checkins are required keys, and a missing one throws JSONException. An empty
        // checkins array gives an empty list.
        JSONArray array = new JSONObject(str).getJSONObject(JSON_PARM_DATA).getJSONArray(JSON_PARM_CHECKINS);
        List<Comment> list = new ArrayList<Comment>();
        if(array != null && array.length() > 0){
            for (int i = 0; i < array.length(); i++){
                Comment comment = new Comment();
                JSONObject object = array.getJSONObject(i);
                // The check-in's identity is stored as the user id. text, created and rating keep
                // their defaults.
                comment.userName= object.getString(JSON_PARM_USER_NAME);
                comment.userId =  object.getString(JSON_PARM_IDENTITY);
                comment.userImageInfo =   TimeLineUtils.getImageInfo(object.getJSONObject(JSON_PARM_AVATAR)) ;
                list.add(comment);
            }
        }
        return list;
    }

    @Override
    public HttpUriRequest getRequest() {
        return new HttpGet(String.format(URL, id));
    }
}
