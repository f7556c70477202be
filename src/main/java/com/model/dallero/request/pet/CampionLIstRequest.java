/*
 * Fetches a ranking list for one channel and turns it into Campion entries for either users or
 * pets. getUrl puts the channel passed to the constructor into the query string and getRequest
 * sends a GET to it. convertJsonStr reads data.users or data.pets; for pets it also appends the
 * last_champion entry when one can be parsed.
 */
package com.model.dallero.request.pet;

import android.content.Context;

import com.model.dallero.request.BlobRequestBase;
import com.model.dallero.request.timeline.TimeLineUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CampionLIstRequest extends BlobRequestBase<List<Campion>> {

    private String type;

    public CampionLIstRequest(Context context,String type) {
        super(context);
        this.type=type;
    }

    @Override
    protected List<Campion> convertJsonStr(String jsonStr) throws JSONException {
        List<Campion> result = new ArrayList<Campion>();
        JSONObject jsonObject = new JSONObject(jsonStr);
        JSONObject data = jsonObject.getJSONObject("data");
        // users is checked first, so a response holding both arrays is parsed as users only; one
        // holding neither gives an empty list.
        if(data.has("users")){//如果是人的列表
            JSONArray array = new JSONObject(jsonStr).getJSONObject("data").getJSONArray("users");
            for (int i=0;i<array.length();i++){
                JSONObject o = array.getJSONObject(i);
                Campion campion = new Campion();
                // For users, active is a plain number and no petName is set, so petName stays
                // null.
                campion.active = o.getInt("active");
                campion.userName = o.getString("username");
                campion.identity = o.getString("identity");
                campion.avatar = TimeLineUtils.getImageInfo(o.getJSONObject("avatar"));
                result.add(campion);
            }
        }else if (data.has("pets")){//如果是宠物的列表
            JSONArray array = new JSONObject(jsonStr).getJSONObject("data").getJSONArray("pets");
            for (int i=0;i<array.length();i++){
                JSONObject o = array.getJSONObject(i);
                Campion campion = new Campion();
                // For pets, active is read from the nested active.index instead of a plain number.
                campion.active = o.getJSONObject("active").getInt("index");
                campion.userName = o.getJSONObject("user").getString("username");
                campion.petName = o.getString("nickname");
                campion.avatar = TimeLineUtils.getImageInfo(o.getJSONObject("avatar"));
                campion.identity = o.getString("identity");
                result.add(campion);
            }

            // The last_champion entry always goes at the end of the list with isLastCampion =
            // true. If it is absent or any field fails, the exception is swallowed, nothing is
            // added, and the pet list is still returned.
            try{//last_champion 信息
                JSONObject lastCampion =  new JSONObject(jsonStr).getJSONObject("data").getJSONObject("last_champion");
                Campion campion = new Campion();
                campion.active = lastCampion.getJSONObject("active").getInt("index");
                campion.userName = lastCampion.getJSONObject("user").getString("username");
                campion.petName = lastCampion.getString("nickname");
                campion.avatar = TimeLineUtils.getImageInfo(lastCampion.getJSONObject("avatar"));
                campion.identity = lastCampion.getString("identity");
                campion.isLastCampion = true;
                result.add(campion);
            }catch (Exception e){

            }

        }

        return result;
    }

    @Override
    protected String getUrl() {
        // type is appended without encoding, e.g. type "pet" gives .../api/rank?channel=pet.
        return "http://api.appservice.example/api/rank?channel="+type;
    }

    @Override
    public HttpUriRequest getRequest() {
        return new HttpGet(getUrl());
    }

}
