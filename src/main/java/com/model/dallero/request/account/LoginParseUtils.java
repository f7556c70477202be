/*
 * Builds a User from an account reply, used by the login, social login and register requests. It
 * reads a nested data.user object, or the given object itself when that path cannot be read.
 * username, avatar, created, last_login, identity and description are required and throw
 * JSONException when absent. email, new_register and pets are optional, and each pet entry becomes
 * a Pet with id, nickname and avatar.
 */
package com.model.dallero.request.account;

import com.model.dallero.request.pet.Pet;
import com.model.dallero.request.timeline.TimeLineUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginParseUtils {
	
	public static User getUser(JSONObject jsonObject)
			throws JSONException {
		User user = new User();
		JSONObject userObject = null;
		// Any failure on the data.user path falls back to using the argument itself as the user
		// object, not only a JSONException.
		try {
			userObject = jsonObject.getJSONObject("data").getJSONObject("user");
		} catch (Exception e) {
			userObject = jsonObject;
		}
		user.userName = userObject.getString("username");
		
		// LOGO
		user.imageInfo = TimeLineUtils.getImageInfo(userObject.getJSONObject("avatar"));
		
		user.created = userObject.getLong("created");
		user.lastLogin = userObject.getLong("last_login");
		if(userObject.has("email"))
			user.email = userObject.getString("email");
		user.token = userObject.getString("identity");
		// uid holds the same identity string as token.
		user.uid = user.token;
		user.desc = userObject.getString("description");
		if (userObject.has("new_register"))
			user.newRegister = userObject.getBoolean("new_register");
		
		if(userObject.has("pets")) {
			JSONArray array = userObject.getJSONArray("pets");
			if(array != null) {
				List<Pet> pets = new ArrayList<Pet>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject petObj = array.getJSONObject(i);
					Pet pet = new Pet();
					pet.id = petObj.getString("identity");
					pet.name = petObj.getString("nickname");
					pet.imageInfo = TimeLineUtils.getImageInfo(petObj.getJSONObject("avatar"));				
					pets.add(pet);
				}
				
				user.pets = pets;
			}
		}
		return user;
	}

}
