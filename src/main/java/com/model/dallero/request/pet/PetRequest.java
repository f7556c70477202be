/*
 * Fetches one pet's profile by id with a GET and parses data.pet into a Pet. There is no cache:
 * store does nothing, isLocalValid returns false and local returns null.
 */
package com.model.dallero.request.pet;

import com.model.dallero.request.BaseRequest;
import com.model.dallero.request.timeline.TimeLineUtils;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONException;
import org.json.JSONObject;

public class PetRequest extends BaseRequest<Pet> {

    private String url="http://api.appservice.example/ios/pet/%s";

    private String petId;

    public PetRequest(String petId) {
        this.petId = petId;
    }

    @Override
    protected Pet convertJsonStr(String jsonStr) throws JSONException {
        // Every key read below is required, including the nested avatar, user.identity,
        // user.username, active_index.index and followers.number. Any missing one throws
        // JSONException, so no partial Pet is returned.
        JSONObject object = new JSONObject(jsonStr).getJSONObject("data").getJSONObject("pet");
        Pet pet = new Pet();

        pet.type = object.getString("type");
        pet.gender = object.getString("gender");
        pet.birthday = object.getLong("birth_date");
        pet.created = object.getLong("created");
        pet.id = object.getString("identity");
        pet.canReName = object.getBoolean("can_rename");
        pet.name = object.getString("nickname");
        pet.desc=object.getString("description");
        pet.imageInfo = TimeLineUtils.getImageInfo(object.getJSONObject("avatar"));
        pet.userId = object.getJSONObject("user").getString("identity");
        pet.userName = object.getJSONObject("user").getString("username");
        pet.followed = object.getBoolean("followed");
        // The two private counters go through setters, unlike the public fields above.
        pet.setActiveIndex(object.getJSONObject("active_index").getInt("index"));
        pet.setFollowersCount(object.getJSONObject("followers").getInt("number"));

        return pet;
    }

    @Override
    public HttpUriRequest getRequest() {


        // String.format puts petId in place of %s, e.g. petId "p1" gives .../ios/pet/p1.
        return new HttpGet(String.format(url,petId));
    }

    @Override
    public void store(Pet data) {

    }

    @Override
    public boolean isLocalValid() {
        return false;
    }

    @Override
    public Pet local() {
        return null;
    }
}
