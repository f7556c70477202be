/*
 * Fetches one user's profile by id with a GET and parses it into a User, with a local cache in the
 * ProfileDb table of the inherited daoSession. store serialises the User to JSON with Gson and
 * writes it keyed by uid, stamped with the current time. isLocalValid loads the row by the request
 * id and accepts it while its age in milliseconds is under Consts.VALIDITY. local turns that row
 * back into a User. Reads use the constructor id and writes use the parsed uid, so the two must be
 * equal for a cached entry to be found.
 */
package com.model.dallero.request.account;

import com.dallero.ProfileDb;
import com.google.gson.Gson;
import com.model.dallero.request.BaseRequest;
import com.model.dallero.request.Consts;
import com.model.dallero.request.pet.Pet;
import com.model.dallero.request.timeline.TimeLineUtils;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileRequest extends BaseRequest<User> {
    /**
     * The %s is replaced by the id in getRequest.
     */
    private String URL = "http://api.ifpet.com/ios/user/%s";
    private String id;
    public ProfileRequest(String id ) {
        this.id = id;
    }

    @Override
    protected User convertJsonStr(String str) throws JSONException {
        JSONObject data = new JSONObject(str).getJSONObject("data").getJSONObject("user");
        User user = new User();

        // LOGO
        user.imageInfo = TimeLineUtils.getImageInfo(data.getJSONObject("avatar"));

        user.uid = data.getString("identity");
        user.userName = data.getString("username");
        if (data.has("active"))
            user.active = data.getInt("active");
        // followingNos comes from following.number; without a following object it stays 0.
        if (data.has("following"))
            user.followingNos = data.getJSONObject("following").getInt("number");
        user.created = data.getLong("created");
        user.desc = data.getString("description");
        // pets is required here, unlike in LoginParseUtils. getJSONArray throws JSONException when
        // the key is missing rather than returning null.
        JSONArray array = data.getJSONArray("pets");
        if (array != null && array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                Pet pet = new Pet();
                JSONObject petObject = array.getJSONObject(i);
                pet.imageInfo = TimeLineUtils.getImageInfo(petObject.getJSONObject("avatar"));
                pet.name = petObject.getString("nickname");
                pet.id = petObject.getString("identity");

                // Each pet is appended to the list that User creates at construction.
                user.pets.add(pet);
            }
        }

        return user;
    }

	@Override
	public HttpUriRequest getRequest() {
        return new HttpGet(String.format(URL, id));
	}

	@Override
	public void store(User data) {
        if(data!=null) {
            ProfileDb profileDb = new ProfileDb();
            profileDb.setId(data.uid);
            profileDb.setSerializableString(new Gson().toJson(data));
            profileDb.setLastModified(System.currentTimeMillis());
            daoSession.getProfileDbDao().insertOrReplace(profileDb);
        }
	}

	@Override
	public boolean isLocalValid() {
        ProfileDb profileDb = daoSession.getProfileDbDao().load(id);
        // cached profile stays valid for 10 hours
        return profileDb != null && ( System.currentTimeMillis() - profileDb.getLastModified() < Consts.VALIDITY);
	}

	@Override
	public User local() {
        ProfileDb profileDb = daoSession.getProfileDbDao().load(id);
        return new Gson().fromJson(profileDb.getSerializableString(), User.class);
	}

}
